/*
 * Gathers static helpers for loading classes, finding a class's file or base directory, finding
 * which class called a given class on the current stack, checked casts that return MiOpt or throw
 * McError, and widening collections and iterators to a supertype. Classes that use com.apple code
 * are loaded through a private chain of loaders. loadCocoaUsingClassByReflection builds an
 * MCDelegatingClassLoader that defines the named class itself and sends MJCocoaUtils to one shared
 * MCCocoaUtilsClassLoader. For com.apple classes its parent cannot find, it falls back to the
 * shared MCCocoaClassLoader. Caller lookup takes a stack snapshot from a SecurityManager subclass
 * and trims it with clipClassContext, and the widening helpers wrap the source in
 * McIterableAdapter and McIteratorAdapter.
 */
package com.zalralix.util;

import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.io.McStreamUtil;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.function.Function;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McClassUtil {

	private final static Logger logger = LoggerFactory.getLogger(McClassUtil.class);

	private McClassUtil() {
		// Hide constructor
	}

	/**
	 * Searches one fixed file URL directory with McDateUtil's loader as parent, is shared through
	 * a lazily created singleton, and is the last resort for com.apple names in
	 * MCDelegatingClassLoader.
	 */
	private static final class MCCocoaClassLoader extends URLClassLoader {

		/**
		 * Set once under the class lock in getCocoaClassLoader and never cleared.
		 */
		private static MCCocoaClassLoader cocoaClassLoader = null;// Singleton

		private MCCocoaClassLoader() throws MalformedURLException {
			// We give this System wide location, since we should, if we need to
			// work with Mac OS, load the entire needed Library...
			super(new URL[] { new URL("file:///System/Library/Java/") }, McDateUtil.class.getClassLoader());
		}

		@Override
		public synchronized Class<?> loadClass(final String binaryClassName, final boolean resolveClass) throws ClassNotFoundException {
			// Adds only a lock on this loader around the inherited parent-first lookup.
			return super.loadClass(binaryClassName, resolveClass);
		}

		@Override
		protected PermissionCollection getPermissions(final CodeSource codeSource) {
			// Every class this loader defines gets the permissions the superclass grants for its
			// code source, plus AllPermission.
			final PermissionCollection permissionCollection = super.getPermissions(codeSource);
			permissionCollection.add(new AllPermission());
			return permissionCollection;
		}

		@edu.umd.cs.findbugs.annotations.SuppressWarnings("DP")
		public static synchronized MCCocoaClassLoader getCocoaClassLoader() {
			// Because creation happens under the static lock, concurrent first calls still build a
			// single loader; a malformed URL is rethrown wrapped in McError.
			if (cocoaClassLoader == null) {
				try {
					cocoaClassLoader = new MCCocoaClassLoader();
				} catch (final MalformedURLException e) {
					throw McError.create(e);
				}
			}
			assert cocoaClassLoader != null : "internal consistency error, 'cocoaClassLoader' expected to be != null";
			return cocoaClassLoader;
		}

	}

	/**
	 * The parent is the caller's loader, and classes whose names begin with cocoaUsingClassName
	 * are defined here, so the JVM resolves their own references through this loader and reaches
	 * the com.apple fallback below.
	 */
	private static class MCDelegatingClassLoader extends ClassLoader {

		private final Class<?> callersClass;
		private final String cocoaUsingClassName;

		public MCDelegatingClassLoader(final Class<?> callersClass, final String cocoaUsingClassName) {
			super(callersClass.getClassLoader());
			assert (cocoaUsingClassName != null) : "'cocoaUsingClassName' expected must be != null";
			this.callersClass = callersClass;
			this.cocoaUsingClassName = cocoaUsingClassName;
		}

		@Override
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("LEST")
		protected synchronized Class<?> loadClass(final String binaryClassName, final boolean resolveClass) throws ClassNotFoundException {
			// This is a prefix match: with cocoaUsingClassName "a.B", both "a.B" and its nested
			// class "a.B$C" are defined here, and so is a name like "a.BX".
			if (binaryClassName.startsWith(cocoaUsingClassName)) {
				// Classes that use "apple" specific java classes are defined
				// by this class loader itself; "apple" classes that the parent
				// cannot find are loaded by the MCCocoaClassLoader (which looks
				// inside the "apple" java classes).

				// First check if we already is loaded that namespace (package +
				// class).
				Class<?> alreadyLoadedClass = findLoadedClass(binaryClassName);
				// Returning the earlier definition is required, because calling defineClass twice
				// for one name in the same loader throws LinkageError.
				if (alreadyLoadedClass != null) {
					return alreadyLoadedClass;
				}
				// Get class as a byte[]
				final InputStream resourceInputStream = getResourceAsStream(binaryClassName.replace(".", "/") + ".class");
				// The resource path is the binary name with dots turned into slashes, so "a.B$C"
				// becomes "a/B$C.class". getResourceAsStream searches the parent chain, and a
				// class file it cannot see ends here with ClassNotFoundException.
				if (resourceInputStream == null) {
					throw new ClassNotFoundException(binaryClassName);
				}
				// The bytes are defined under callersClass's protection domain, so the new class
				// carries the caller's code source and permissions.
				byte[] resourceBytes = McStreamUtil.readBytes(resourceInputStream);
				assert (resourceBytes != null) : "internal consistency error, 'resourceBytes' expected to be != null";
				// Create the class (in memory)
				alreadyLoadedClass = defineClass(binaryClassName, resourceBytes, 0, resourceBytes.length, callersClass.getProtectionDomain());
				// Resolve the ref. to other classes...
				if (resolveClass) {
					// Linking happens here only when asked; otherwise the JVM links the class on
					// first use.
					resolveClass(alreadyLoadedClass);
				}
				return alreadyLoadedClass;
			} else if (binaryClassName.equals("com.zalralix.util.MJCocoaUtils")) {
				// MJCocoaUtils always goes to the one shared MCCocoaUtilsClassLoader, where it
				// matches that loader's prefix branch, so every delegating loader sees the same
				// Class object for it.
				MCDelegatingClassLoader cocoaUtilsClassLoader = MCCocoaUtilsClassLoader.getCocoaUtilsClassLoader();
				assert cocoaUtilsClassLoader != null : "internal consistency error, 'cocoaUtilsClassLoader' expected to be != null";
				return cocoaUtilsClassLoader.loadClass(binaryClassName, resolveClass);
			} else {
				try {
					// Other names use normal parent delegation. Only when that fails does a
					// com.apple name get a second try in the shared MCCocoaClassLoader; any other
					// name rethrows the original exception.
					return super.loadClass(binaryClassName, resolveClass);
				} catch (final ClassNotFoundException e) {
					// If this is an apple specific class which we for some
					// reason have missed...
					if (binaryClassName.startsWith("com.apple")) {
						final MCCocoaClassLoader cocoaClassLoader = MCCocoaClassLoader.getCocoaClassLoader();
						assert cocoaClassLoader != null : "internal consistency error, 'cocoaClassLoader' expected to be != null";
						return cocoaClassLoader.loadClass(binaryClassName, resolveClass);
					} else {
						throw e;
					}
				}
			}
		}

	}

	/**
	 * The prefix is the MJCocoaUtils name and the parent is McDateUtil's loader, so that class is
	 * defined by this one loader and shared.
	 */
	private static final class MCCocoaUtilsClassLoader extends MCDelegatingClassLoader {

		/**
		 * Created lazily under the class lock and never reset.
		 */
		private static MCCocoaUtilsClassLoader cocoaUtilsClassLoader = null; // Singleton

		private MCCocoaUtilsClassLoader() {
			super(McDateUtil.class, "com.zalralix.util.MJCocoaUtils");
		}

		@edu.umd.cs.findbugs.annotations.SuppressWarnings("DP")
		public static synchronized MCCocoaUtilsClassLoader getCocoaUtilsClassLoader() {
			if (cocoaUtilsClassLoader == null) {
				cocoaUtilsClassLoader = new MCCocoaUtilsClassLoader();
			}
			assert cocoaUtilsClassLoader != null : "internal consistency error, 'cocoaUtilsClassLoader' expected to be != null";
			return cocoaUtilsClassLoader;
		}

	}

	// ----------------------------------------------------- //
	// object instance handling // // ----------------------------------------------------- //

	public static Class<?> loadClassByReflection(final String binaryClassName) {
		try {
			// Uses the thread's context loader rather than this class's loader; an unknown name
			// yields null instead of an exception.
			final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			assert (classLoader != null) : "Internal inconsistency error, no classloader for current thread";
			return classLoader.loadClass(binaryClassName);
		} catch (final ClassNotFoundException e) {
			return null;
		}
	}

	// Because of class loader, this method should not be used for non MAC OS X
	// specific classes...
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("DP")
	public static Class<?> loadCocoaUsingClassByReflection(final Class<?> callersClass, final String binaryClassName) {
		assert (callersClass != null) : "'callersClass' expected to be != null";
		assert (binaryClassName != null) : "'className' expected to be != null";
		try {
			// A new delegating loader is made per call, so the class is defined afresh each time
			// and two calls for the same name return distinct Class objects; a missing class
			// returns null.
			final ClassLoader delegatingClassLoader = new MCDelegatingClassLoader(callersClass, binaryClassName);
			return delegatingClassLoader.loadClass(binaryClassName);
		} catch (final ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Method to get the root (src) directory of the source file in which the
	 * class is defined.
	 *
	 * Example: Class com.zalralix.myapplication.Whatever defined in source
	 * /project/myapplication/src/com/zalralix/myapplication/Whatever.
	 * java
	 *
	 * Compiled classes resides in /project/myapplication/bin directory
	 *
	 * Will return /project/myapplication/bin directory for this class
	 */
	public static File getBaseDir(final Class<?> clazz) {
		final String fullClassName = clazz.getName();
		// The simple name is the text after the last dot, so getResource resolves it relative to
		// the class's own package; for "a.B$C" this gives "B$C.class".
		final String className = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
		final URL url = clazz.getResource(className + ".class");
		String path;
		// Directory example for a.b.Foo: URL file "/p/bin/a/b/Foo.class" loses its first character
		// to become "p/bin/a/b/Foo.class", and chomping "a/b/Foo.class" leaves "p/bin/".
		if ("file".equals(url.getProtocol())) {
			final String classFileName = fullClassName.replace('.', '/') + ".class";
			path = StringUtils.chomp(url.getFile().substring(1), classFileName);
		} else if ("jar".equals(url.getProtocol())) {
			// Jar example: for "file:/p/lib/x.jar!/a/b/Foo.class", dropping "file:/" and taking
			// the text before "!/" gives "p/lib/x.jar"; the chomps of "!" and "/" leave it
			// unchanged.
			path = StringUtils.chomp(StringUtils.chomp(StringUtils.substringBefore(url.getFile().substring("file:/".length()), "!/"), "!"), "/");
		} else {
			// Any other URL protocol fails with McError carrying the URL text.
			throw McError.create(url.toString());
		}
		return new File(path);
	}

	/**
	 * Method to get the jar or directory
	 *
	 * Will return directory or jar file in which the class is located
	 */
	public static File getFileForClass(final Class<?> c) {
		final String name = c.getName();
		final String className = name.substring(name.lastIndexOf('.') + 1);
		final URL url = c.getResource(className + ".class");

		// For a class in a jar, the jar file URL from JarURLConnection is percent-decoded, so
		// "/p/my%20lib.jar" becomes "/p/my lib.jar".
		if ("jar".equals(url.getProtocol())) {
			try {
				final JarURLConnection jarCon = (JarURLConnection) url.openConnection();
				return new File(URLDecoder.decode(jarCon.getJarFileURL().getFile(), "UTF-8"));
			} catch (final IOException e) {
				throw McError.create(e);
			}
		}

		// Any non-jar URL returns the decoded path of the .class file itself, not its directory.
		try {
			return new File(URLDecoder.decode(url.getFile(), "UTF-8"));
		} catch (final UnsupportedEncodingException e) {
			throw McError.create(e);
		}
	}

	public static MiOpt<Class<?>> getCallerOf(final Class<?> targetClass) {
		// Snapshots the current stack through getClassContext, which has already removed
		// McClassUtil's own frames.
		return getCallerOf(targetClass, getClassContext());
	}

	public static MiOpt<Class<?>> getCallerOf(final Class<?> targetClass, final Class<?>[] classContext) {
		// The array is copied into a new LinkedList and left untouched; the Deque overload, by
		// contrast, pops from the deque it is given.
		return getCallerOf(targetClass, new LinkedList<Class<?>>(Arrays.asList(classContext)));
	}

	public static MiOpt<Class<?>> getCallerOf(final Class<?> targetClass, final Deque<Class<?>> classContext) {
		if (logger.isDebugEnabled()) {
			logger.debug("Searching for caller of '{}' in class context: {}", targetClass, classContext);
		}
		// After clipping, the head is the first class below the run of target frames. With target
		// T, [X, T, T, Y, Z] leaves [Y, Z] and returns Y, while a context without T empties and
		// gives none.
		clipClassContext(targetClass, classContext);
		if (classContext.isEmpty()) {
			return McOpt.none();
		}
		return McOpt.opt(classContext.pop());
	}

	public static LinkedList<Class<?>> getClassContext() {
		// The raw stack starts with ClassContextGetter and then McClassUtil frames; clipping on
		// McClassUtil removes both, so the head is the code that called into this class.
		final LinkedList<Class<?>> classContext = new LinkedList<>(Arrays.asList(ClassContextGetter.get()));
		clipClassContext(McClassUtil.class, classContext);
		return classContext;
	}

	private static void clipClassContext(final Class<?> targetClass, final Deque<Class<?>> classContext) {
		// Classes are compared by name, so a same-named class from another loader counts as the
		// target.
		final String targetName = targetClass.getName();
		// The first loop drops frames above the first occurrence of the target. The second drops
		// the contiguous run of target frames, skipping the target's calls to itself. If the
		// target never appears, the deque ends empty.
		while (!classContext.isEmpty() && !classContext.peek().getName().equals(targetName)) {
			classContext.pop();
		}
		while (!classContext.isEmpty() && classContext.peek().getName().equals(targetName)) {
			classContext.pop();
		}
	}

	/**
	 * Extends SecurityManager only to reach its protected getClassContext, which lists the classes
	 * on the current thread's stack, innermost first; one instance is made when this class
	 * initialises and is reused.
	 */
	private static final class ClassContextGetter extends SecurityManager {

		private static final ClassContextGetter INSTANCE = new ClassContextGetter();

		public static Class<?>[] get() {
			return INSTANCE.getClassContext();
		}

	}

	// ----------------------------------------------------- //
	// class casting or conversion // // ----------------------------------------------------- //

	public static <SourceType, TargetType extends SourceType> TargetType classCast(final Class<TargetType> targetType, final SourceType source) {
		// A null source is never an instance, so it also ends in McError naming both values.
		final MiOpt<TargetType> classCastOpt = classCastOpt(targetType, source);
		if (classCastOpt.isDefined()) {
			return classCastOpt.get();
		}
		throw McError.create("Invalid class cast: Cannot cast " + source + " to " + targetType);
	}

	public static <SourceType, TargetType extends SourceType> MiOpt<TargetType> classCastOpt(final Class<TargetType> targetType, final MiOpt<SourceType> optSource) {
		// An empty option stays empty; a defined value is checked, and a type mismatch turns it
		// into none.
		if (optSource.isDefined()) {
			return classCastOpt(targetType, optSource.get());
		}
		return McOpt.none();
	}

	public static <SourceType, TargetType extends SourceType> MiOpt<TargetType> classCastOpt(final Class<TargetType> targetType, final SourceType source) {
		// isInstance is false both for null and for other types, and both cases give none rather
		// than an exception.
		if (targetType.isInstance(source)) {
			final TargetType target = targetType.cast(source);
			return McOpt.opt(target);
		}
		return McOpt.none();
	}

	public static <SourceType, TargetType extends SourceType> MiOpt<TargetType> castOpt(final Class<TargetType> targetType, final SourceType value) {
		return classCastOpt(targetType, value);
	}

	public static <SourceType, TargetType extends SourceType> Function<SourceType, MiOpt<TargetType>> castOpt(final Class<TargetType> targetType) {
		// Returns a function, for example for mapping a stream, that applies castOpt with the
		// fixed targetType on each call.
		return value -> castOpt(targetType, value);
	}

	// ----------------------------------------------------- //
	// casting or converting a collection up (to classes with a broader type) //
	// // ----------------------------------------------------- //

	@SuppressWarnings("null")
	public static <TO, FROM extends TO> MiCollection<TO> upCastCollection(final Iterable<FROM> iterable) {
		// The adapter only widens the element type, and McTypeSafe builds the resulting collection
		// from it.
		final Iterable<TO> convertIterable = convertIterable(iterable);
		final MiCollection<TO> toCollection = McTypeSafe.createCollection(convertIterable);
		return toCollection;
	}

	@SuppressWarnings("null")
	public static <TO, FROM extends TO> MiList<TO> upCastList(final Iterable<FROM> iterable) {
		final Iterable<TO> convertIterable = convertIterable(iterable);
		final MiList<TO> toList = McTypeSafe.createArrayList(convertIterable);
		return toList;
	}

	@SuppressWarnings("null")
	public static <TO, FROM extends TO> MiSet<TO> upCastSet(final Iterable<FROM> iterable) {
		final Iterable<TO> convertIterable = convertIterable(iterable);
		// Same widening as upCastCollection, built by McTypeSafe's hash-set factory.
		final MiSet<TO> toSet = McTypeSafe.createHashSet(convertIterable);
		return toSet;
	}

	// ----------------------------------------------------- //
	// object instance up (to classes with a broader type), casting or converting // // ----------------------------------------------------- //

	public static <TargetType, SourceType extends TargetType> MiOpt<TargetType> upCast(final Class<TargetType> targetType, final SourceType source) {
		// A null source fails isInstance and throws McError here instead of returning none.
		if (targetType.isInstance(source)) {
			final TargetType target = targetType.cast(source);
			return McOpt.opt(target);
		}
		throw McError.create("Invalid class cast: Cannot cast " + source + " to " + targetType);
	}

	public static <TargetType, SourceType extends TargetType> MiOpt<TargetType> upCastOpt(final Class<TargetType> targetType, final MiOpt<SourceType> optSource) {
		if (optSource.isDefined()) {
			// A defined value goes through upCast, so a failed check throws rather than giving
			// none.
			return upCast(targetType, optSource.get());
		}
		return McOpt.none();
	}

	// --------------------------------------------------------------- //
	// UNSAFE object instance, casting or converting (using with care)// //
	// --------------------------------------------------------------- //

	public static <SourceType, TargetType> MiOpt<TargetType> crossCastOpt(final Class<TargetType> targetType, final SourceType source) {
		// No type relation is required between the two types, so the check happens only at run
		// time; a mismatch or null gives none.
		if (targetType.isInstance(source)) {
			final TargetType target = targetType.cast(source);
			return McOpt.opt(target);
		}
		return McOpt.none();
	}

	public static <SourceType, TargetType> TargetType crossCast(final Class<TargetType> targetType, final SourceType source) {
		final MiOpt<TargetType> crossCastOpt = crossCastOpt(targetType, source);
		if (crossCastOpt.isDefined()) {
			return crossCastOpt.get();
		}
		throw McError.create("Invalid class cast: Cannot cast " + source + " to " + targetType);
	}

	public static <SourceType, TargetType> MiOpt<TargetType> crossCast(final Class<TargetType> targetType, final MiOpt<SourceType> optSource) {
		if (optSource.isDefined()) {
			// Unlike classCastOpt, a defined value of the wrong type throws McError here; only an
			// empty input yields none.
			return McOpt.opt(crossCast(targetType, optSource.get()));
		}
		return McOpt.none();
	}

	// ------------------------------------------ //
	// iteration over collection or iterator //
	// ------------------------------------------ //

	public static <TO, FROM extends TO> Iterable<TO> convertIterable(final Iterable<FROM> iterable) {
		// Returns a lazy view that reads nothing until iteration.
		return new McIterableAdapter<TO, FROM>(iterable);
	}

	private static final class McIterableAdapter<R, T extends R> implements Iterable<R> {

		private final Iterable<T> iterable;

		private McIterableAdapter(final Iterable<T> iterable) {
			this.iterable = iterable;
		}

		@Override
		public Iterator<R> iterator() {
			// A fresh source iterator on each call lets the view be traversed as often as the
			// source allows.
			return convertIterator(iterable.iterator());
		}

	}

	public static <TO, FROM extends TO> Iterator<TO> convertIterator(final Iterator<FROM> iterator) {
		return new McIteratorAdapter<TO, FROM>(iterator);
	}

	/**
	 * Exposes elements as the wider TO type by plain assignment from FROM, so no cast happens;
	 * nextFrom returns the same element at its narrow type and advances the same cursor.
	 */
	public static class McIteratorAdapter<TO, FROM extends TO> implements Iterator<TO> {

		private final Iterator<FROM> iterator;

		protected McIteratorAdapter(final Iterator<FROM> iterator) {
			this.iterator = iterator;
		}

		@Override
		public boolean hasNext() {
			return iterator.hasNext();
		}

		@Override
		public TO next() {
			return nextFrom();
		}

		public FROM nextFrom() {
			return iterator.next();
		}

		@Override
		public void remove() {
			// Removal is delegated, so it works only if the source iterator supports it.
			iterator.remove();
		}

	}

}
