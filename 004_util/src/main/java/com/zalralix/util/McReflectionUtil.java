/*
 * Wraps common reflection tasks in static helpers: building an object through a public
 * constructor, calling a public method by name, and turning an object into text from its declared
 * fields or from its bean getters. The helpers share no state and can be called in any order.
 * Construction returns null on failure, while the other helpers rethrow checked reflection
 * exceptions through McError.create.
 */
package com.zalralix.util;

import com.zalralix.util.errorhandling.McError;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Utility to hide cumbersome and standard reflection code.
 */
public final class McReflectionUtil {

	private McReflectionUtil() {
	}

	public static Object constructObjectByReflection(final Class<?> clazz, final Class<?>[] constructorParameterTypes,
			final Object[] constructorParameterValues)
	{
		try {
			// getConstructor only finds public constructors whose parameter types match the array
			// exactly and in order; an empty array selects the public no-argument constructor.
			final Constructor<?> constructor = clazz.getConstructor(constructorParameterTypes);
			assert (constructor != null) : "Internal consistency error, 'null' constructor returned from 'getConstructor'";
			// Every failure, from a missing constructor to an exception thrown inside it, becomes
			// a null result, so callers must check for null rather than catch.
			return constructor.newInstance(constructorParameterValues);
		}
		catch (SecurityException e) {
			return null;
		}
		catch (NoSuchMethodException e) {
			return null;
		}
		catch (IllegalArgumentException e) {
			return null;
		}
		catch (InstantiationException e) {
			return null;
		}
		catch (IllegalAccessException e) {
			return null;
		}
		catch (InvocationTargetException e) {
			return null;
		}
	}

	public static Object invokeMethodByReflection(final Class<?> clazz, final String methodName, final Object object,
			final Class<?>[] methodParameterTypes,
			final Object[] methodParameterValues)
	{
		try {
			// getMethod searches public methods, inherited ones included, by name and exact
			// parameter types; for a static method the object passed to invoke may be null.
			final Method method = clazz.getMethod(methodName, methodParameterTypes);
			assert (method != null) : "Internal consistency error, 'null' method returned from 'getMethod'";
			return method.invoke(object, methodParameterValues);
		}
		catch (SecurityException e) {
			// Each exception, including one thrown by the invoked method itself, is rethrown
			// through McError.create instead of yielding null.
			throw McError.create(e);
		}
		catch (NoSuchMethodException e) {
			throw McError.create(e);
		}
		catch (IllegalArgumentException e) {
			throw McError.create(e);
		}
		catch (IllegalAccessException e) {
			throw McError.create(e);
		}
		catch (InvocationTargetException e) {
			throw McError.create(e);
		}
	}

	public static String reflectionToString(final Object object, final ToStringStyle s, final boolean outputTransients) {
		ToStringStyle style = s;
		if (object == null) {
			throw new IllegalArgumentException("The object must not be null");
		}
		if (s == null) {
			style = ToStringBuilder.getDefaultStyle();
		}
		// Only fields declared by the runtime class itself are rendered; fields inherited from
		// superclasses are left out.
		final Field[] fields = object.getClass().getDeclaredFields();
		AccessibleObject.setAccessible(fields, true);
		final ToStringBuilder builder = new ToStringBuilder(object, style);
		for (int i = 0; i < fields.length; i++) {
			final Field f = fields[i];
			// Skips names starting with this$, such as the link an inner class keeps to its
			// enclosing instance, and static fields; transient fields are skipped unless
			// outputTransients is true.
			if (!f.getName().startsWith("this$") && (outputTransients || !Modifier.isTransient(f.getModifiers())) && !Modifier.isStatic(f.getModifiers())) {
				try {
					builder.append(f.getName(), f.get(object));
				}
				catch (final IllegalAccessException ex) {
					// Fields were made accessible above; rethrow as a runtime error
					throw McError.create(ex);
				}
			}
		}
		return builder.toString();
	}

	//use of the ITC bug handler since the whole reason for this method is
	//that we dont know which fields are present in the bean
	//and the fields list therefore is always empty
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("ITC")
	public static String toString(final Object o) {
		BeanInfo info = null;
		try {
			// Stopping introspection at Object keeps getClass from showing up as a property.
			info = Introspector.getBeanInfo(o.getClass(), Object.class);
		}
		catch (final IntrospectionException ex) {
			throw McError.create(ex);
		}
		final PropertyDescriptor[] props = info.getPropertyDescriptors();
		final StringBuilder buf = new StringBuilder(500);
		Object value = null;

		// Output is the class name, '@' and the decimal hashCode; a bean with getX returning 5
		// could give a.B@12345={x=5}.
		buf.append(o.getClass().getName());
		buf.append('@');
		buf.append(o.hashCode());
		buf.append("={");

		for (int idx = 0; idx < props.length; idx++) {
			if (idx != 0) {
				buf.append(", ");
			}

			buf.append(props[idx].getName());
			buf.append('=');
			final Method readMethod = props[idx].getReadMethod();
			// A property without a public getter still gets its name and '=' written, but no
			// value.
			if (readMethod != null && Modifier.isPublic(readMethod.getModifiers())) {
				try {
					value = readMethod.invoke(o, null);
					if (value instanceof Collection) {
						buf.append('{');
						final Iterator<?> iter = ((Collection<?>) value).iterator();
						while (iter.hasNext()) {
							final Object element = iter.next();
							buf.append(element);
						}
						buf.append('}');
					}
					else if (value instanceof Map) {
						buf.append('{');
						@SuppressWarnings("unchecked")
						final Map<Object, ?> map = (Map<Object, ?>) value;
						for (final Map.Entry<Object, ?> entry : map.entrySet()) {
							buf.append(entry.getKey()).append('=');
							buf.append(entry.getValue());
						}
						buf.append('}');
					}
					else {
						buf.append(value);
					}
				}
				catch (final IllegalAccessException iae) {
					buf.append("<unable to get value>");
				}
				catch (final InvocationTargetException e) {
					// a failing getter leaves the value empty
				}
			}
		}

		buf.append('}');
		return buf.toString();
	}
}
