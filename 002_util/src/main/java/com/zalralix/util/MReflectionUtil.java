/*
 * Reflection helpers that construct objects and invoke public methods by name and exact parameter
 * types, and that render an object as text, either from its declared fields through commons-lang
 * ToStringBuilder or from its public bean getters. The construct and invoke helpers route each
 * reflective exception through failWithInternalErrorIf, which either throws MInternalError or
 * returns null, depending on a flag.
 */
package com.zalralix.util;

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
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public final class MReflectionUtil {

	/** Throws an internal error wrapping the given throwable if requested, otherwise returns null. */
	private static Object failWithInternalErrorIf(Throwable t, boolean doIt) throws MInternalError {
		if (doIt) {
			throw new MInternalError(t);
		} else {
			return null;
		}
	}

	/**
	 * Looks up the public constructor matching the exact parameter types and calls it. Failures
	 * are never reported here, so a missing constructor, bad arguments or an exception thrown
	 * inside the constructor all yield null.
	 */
	public static Object constructObjectByReflection(Class<?> clz, Class<?>[] constructorParameterTypes, Object[] constructorParameters) {
		Object result = null;
		try {
			Constructor<?> constructor = clz.getConstructor(constructorParameterTypes);
			assert constructor != null : "Internal consistency error, 'null' constructor returned from 'getConstructor'";
			result = constructor.newInstance(constructorParameters);
		} catch (SecurityException e) {
			return failWithInternalErrorIf(e, false);
		} catch (NoSuchMethodException e) {
			return failWithInternalErrorIf(e, false);
		} catch (IllegalArgumentException e) {
			return failWithInternalErrorIf(e, false);
		} catch (InstantiationException e) {
			return failWithInternalErrorIf(e, false);
		} catch (IllegalAccessException e) {
			return failWithInternalErrorIf(e, false);
		} catch (InvocationTargetException e) {
			return failWithInternalErrorIf(e, false);
		}
		return result;
	}

	/**
	 * Reports failures by default, so the caller gets MInternalError rather than a silent null.
	 */
	public static Object invokeMethodByReflection(Class<?> clz, String methodName, Object object, Class<?>[] methodParameterTypes, Object[] methodParameters) {
		return invokeMethodByReflection(clz, methodName, object, methodParameterTypes, methodParameters, true);
	}

	/**
	 * Finds a public method, inherited ones included, by name and exact parameter types and
	 * invokes it on object, which may be null for a static method. With reportFailure true, a
	 * missing method or an exception thrown inside it surfaces as MInternalError. With false the
	 * caller gets null, which cannot be told apart from a method that returned null or void.
	 */
	public static Object invokeMethodByReflection(Class<?> clz, String methodName, Object object, Class<?>[] methodParameterTypes, Object[] methodParameters, boolean reportFailure) {
		Object result = null;
		try {
			Method method = clz.getMethod(methodName, methodParameterTypes);
			assert method != null : "Internal consistency error, 'null' method returned from 'getMethod'";
			result = method.invoke(object, methodParameters);
		} catch (SecurityException e) {
			return failWithInternalErrorIf(e, reportFailure);
		} catch (NoSuchMethodException e) {
			return failWithInternalErrorIf(e, reportFailure);
		} catch (IllegalArgumentException e) {
			return failWithInternalErrorIf(e, reportFailure);
		} catch (IllegalAccessException e) {
			return failWithInternalErrorIf(e, reportFailure);
		} catch (InvocationTargetException e) {
			return failWithInternalErrorIf(e, reportFailure);
		}
		return result;
	}

	/**
	 * Lists only the fields declared by obj's own class, not inherited ones. Static fields are
	 * skipped, and transient fields are skipped too unless outputTransients is true. A null style
	 * falls back to the builder's default style.
	 */
	public static String reflectionToString(Object obj, ToStringStyle style,
			boolean outputTransients) {
		if (obj == null) {
			throw new IllegalArgumentException("The object must not be null");
		}
		if (style == null) {
			style = ToStringBuilder.getDefaultStyle();
		}
		final Field[] fields = obj.getClass().getDeclaredFields();
		// Makes private fields readable so that field.get below does not throw
		// IllegalAccessException.
		AccessibleObject.setAccessible(fields, true);
		final ToStringBuilder builder = new ToStringBuilder(obj, style);
		for (int i = 0; i < fields.length; i++) {
			final Field field = fields[i];
			// Leaves out the hidden reference an inner class keeps to its enclosing instance,
			// whose name starts with this$.
			if (!field.getName().startsWith("this$")) {
				// include the field if it is not static and either transients are requested or it is not transient
				if ((outputTransients || !Modifier.isTransient(field.getModifiers()))
						&& !Modifier.isStatic(field.getModifiers())) {
					try {
						builder.append(field.getName(), field.get(obj));
					} catch (IllegalAccessException ex) {
						throw new InternalError("Unexpected IllegalAccessException");
					}
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Writes obj as class name, '@', hashCode, then a braced list of name=value pairs taken from
	 * its bean properties, excluding those of Object such as getClass. Collection and map values
	 * are expanded one level inside braces; for example, a getter getTags returning [a, b] prints
	 * tags={a, b}. Any failure, including a getter that throws or a null obj, is rethrown as a
	 * RuntimeException carrying only the message text.
	 */
	public static String toString(Object obj) {
		try {
			PropertyDescriptor[] descriptors =
					Introspector.getBeanInfo(obj.getClass(), Object.class).getPropertyDescriptors();
			StringBuilder builder = new StringBuilder(500);
			Collection<?> col = null;
			Map<?, ?> map = null;
			builder.append(obj.getClass().getName());
			builder.append("@");
			builder.append(obj.hashCode());
			builder.append("={");
			for (int i = 0; i < descriptors.length; i++) {
				if (i != 0) {
					builder.append(", ");
				}
				builder.append(descriptors[i].getName());
				builder.append("=");
				Method method = descriptors[i].getReadMethod();
				// A property without a public getter still shows up as "name=" with an empty
				// value, because its name was already written.
				if (method == null || !Modifier.isPublic(method.getModifiers())) {
					continue;
				}
				try {
					Object value = method.invoke(obj, (Object[]) null);
					if (value instanceof Collection<?>) {
						builder.append("{");
						col = (Collection<?>) value;
						Iterator<?> iter = col.iterator();
						while (iter.hasNext()) {
							// Elements are separated by ", "; a null element is written as "null".
							builder.append(iter.next());
							if (iter.hasNext()) {
								builder.append(", ");
							}
						}
						builder.append("}");
					} else if (value instanceof Map<?, ?>) {
						builder.append("{");
						map = (Map<?, ?>) value;
						Set<?> set = map.keySet();
						Iterator<?> iter = set.iterator();
						while (iter.hasNext()) {
							Object varKey = iter.next();
							Object varValue = map.get(varKey);
							builder.append(varKey).append("=");
							// Entries are separated by ", "; a null map value is written as "null".
							builder.append(varValue);
							if (iter.hasNext()) {
								builder.append(", ");
							}
						}
						builder.append("}");
					} else {
						builder.append(value);
					}
				} catch (IllegalAccessException e) {
					// value could not be read
					builder.append("<unable to get value>");
				}
			}
			builder.append("}");
			return builder.toString();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
