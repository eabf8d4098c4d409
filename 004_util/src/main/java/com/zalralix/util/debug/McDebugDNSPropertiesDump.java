/*
 * Builds a text dump of the DNS servers and search suffixes the JVM sees, for debug output. It
 * first tries the internal resolver class, loaded and called entirely by reflection so that its
 * absence only produces nulls. If that yields nothing, it falls back to a JNDI DNS directory
 * context and reports the context's provider URL. Output goes through an indenting
 * McDebugStringWriter that getDebugDNSPropertiesDump creates, fills and closes.
 */
package com.zalralix.util.debug;

import com.zalralix.util.debug.McDebugFormattingUtil.McDebugStringWriter;
import com.zalralix.util.debug.McDebugFormattingUtil.MiDebugStringWriter;
import com.zalralix.util.errorhandling.McError;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

@SuppressWarnings({"checkstyle:JavadocMethod","checkstyle:MemberName"})
public class McDebugDNSPropertiesDump {

	private static final String EMPTY = "<empty>";

	// Declared to return Object so that each catch in invokeMethodByReflection can return this
	// null directly as the call's result.
	private static Object failWithInternalErrorIf(final Throwable throwable, final boolean failWithInternalError) throws McError {
		if (failWithInternalError) {
			throw McError.create(throwable);
		}
		return null;
	}

	// Loads through the thread's context class loader and returns null for an unknown class
	// instead of throwing.
	private static Class<?> loadClassByReflection(final String binaryClassName) {
		try {
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			assert classLoader != null : "Internal inconsistency error, no classloader for current thread";
			return classLoader.loadClass(binaryClassName);
		} catch (ClassNotFoundException cnfe) {
			return null;
		}
	}

	// Only public methods are found, because getMethod is used, and a null object invokes a static
	// method. With failWithInternalError false, every reflective failure returns null, which
	// callers cannot tell apart from a method that really returned null.
	public static Object invokeMethodByReflection(final Class<?> clazz, final String methodName, Object object, final Class[] methodParameterTypes, final Object[] methodParameterValues, final boolean failWithInternalError) {
		try {
			Method method = clazz.getMethod(methodName, methodParameterTypes);
			assert method != null : "Internal consistency error, 'null' method returned from 'getMethod'";
			return method.invoke(object, methodParameterValues);
		} catch (SecurityException e) {
			return failWithInternalErrorIf(e, failWithInternalError);
		} catch (NoSuchMethodException e) {
			return failWithInternalErrorIf(e, failWithInternalError);
		} catch (IllegalArgumentException e) {
			return failWithInternalErrorIf(e, failWithInternalError);
		} catch (IllegalAccessException e) {
			return failWithInternalErrorIf(e, failWithInternalError);
		} catch (InvocationTargetException e) {
			return failWithInternalErrorIf(e, failWithInternalError);
		}
	}

	// Writes the title, an underline, and then each String element one level deeper. Elements that
	// are not Strings are skipped. A value that is not a List, or an empty list, prints "<empty>",
	// while a list holding only non-Strings prints nothing under the underline.
	private static void appendListOfString(final MiDebugStringWriter dsw, final String title, final Object listOfStringsAsObject) {
		dsw.appendLine(title);

		// The underline matches the title length: "DNS Servers:" has 12 characters and gets 12
		// dashes.
		char[] underLiningAsArray = new char[title.length()];
		Arrays.fill(underLiningAsArray, '-');

		dsw.appendLine(new String(underLiningAsArray));
		final MiDebugStringWriter dsw2 = dsw.indent();
		if (listOfStringsAsObject instanceof List) {
			List<?> listOfStrings = (List<?>) listOfStringsAsObject;

			if (!(listOfStrings.isEmpty())) {
				for (final Object stringAsObject : listOfStrings) {
					if (stringAsObject instanceof String) {
						dsw2.appendLine((String) stringAsObject);
					}
				}
				return;
			}
			dsw2.appendLine(EMPTY);
		} else {
			dsw2.appendLine(EMPTY);
		}
	}

	private static boolean printlnDNSPropertiesFromResolverFactory(final MiDebugStringWriter dsw) {
		Class<?> resolverConfigurationClass = loadClassByReflection("sun.net.dns.ResolverConfiguration");

		if (resolverConfigurationClass != null) {
			// open is invoked with a null target, as a static method. Failures are swallowed
			// because the flag is false, so a missing class or method ends in false and triggers
			// the fallback.
			Object resolverConfiguration = invokeMethodByReflection(resolverConfigurationClass, "open", null, new Class[]{}, new Object[]{}, false);
			if (resolverConfiguration != null) {
				Object nameServersAsObject = invokeMethodByReflection(resolverConfigurationClass, "nameservers", resolverConfiguration, new Class[]{}, new Object[]{}, false);
				Object searchListAsObject = invokeMethodByReflection(resolverConfigurationClass, "searchlist", resolverConfiguration, new Class[]{}, new Object[]{}, false);

				// Both lists must be present before anything is written, so a failed attempt
				// leaves the writer untouched for the fallback.
				if ((nameServersAsObject != null) && (searchListAsObject != null)) {
					appendListOfString(dsw, "DNS Servers:", nameServersAsObject);
					dsw.appendLine();
					appendListOfString(dsw, "DNS Suffixes:", searchListAsObject);
					dsw.appendLine();
					return true;
				}
			}
		}
		return false;
	}

	private static boolean printlnDNSPropertiesFromDNSContextFactory(final MiDebugStringWriter dsw) {
		try {
			final Hashtable<String, String> initialEnvironment = new Hashtable<String, String>();
			// Asks JNDI for the DNS provider without giving a provider URL and then reads the
			// context's environment back.
			initialEnvironment.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
			final DirContext initialDirContext = new InitialDirContext(initialEnvironment);
			try {
				final Hashtable<?, ?> currentEnvironment = initialDirContext.getEnvironment();
				if (currentEnvironment == null) {
					return false;
				}
				// Only a non-blank String provider URL is printed, as one line. Any other value
				// prints "<empty>", and this path writes no suffix section.
				Object nameServersAsObject = currentEnvironment.get(javax.naming.Context.PROVIDER_URL);
				dsw.appendLine("DNS Servers:");
				dsw.appendLine("------------");
				if (nameServersAsObject instanceof String) {
					String nameServers = (String) nameServersAsObject;
					if (nameServers.trim().length() == 0) {
						dsw.indent().appendLine(EMPTY);
					} else {
						dsw.indent().appendLine(nameServersAsObject.toString());
					}
				} else {
					dsw.indent().appendLine(EMPTY);
				}
				dsw.appendLine();
				return true;
			} finally {
				try {
					initialDirContext.close();
				} catch (NamingException e) {
					// Ignore, the context is no longer needed
				}
			}
		} catch (NamingException e) {
			// Ignore and treat as if no DNS information could be created
			return false;
		}
	}

	private static MiDebugStringWriter appendDNSProperties(final MiDebugStringWriter dsw) {
		// Internal JRE dependency: "sun.net.dns.ResolverConfiguration" may be unavailable
		// Therefore: fall back to the DNS context factory if it fails

		if (!printlnDNSPropertiesFromResolverFactory(dsw)) {
			// The fallback's result is ignored, so when both sources fail the dump is an empty
			// string.
			printlnDNSPropertiesFromDNSContextFactory(dsw);
		}
		return dsw;

	}

	// The text is captured by toString before the finally block closes the writer.
	public static String getDebugDNSPropertiesDump(final String indentation, final String indentationDelta, final int indentationLevel) {
		final McDebugStringWriter dsw = new McDebugStringWriter(indentation, indentationDelta, indentationLevel);
		try {
			return appendDNSProperties(dsw).toString();
		} finally {
			dsw.close();
		}
	}

}
