package com.zalralix.util;

import com.zalralix.util.errorhandling.McError;

import java.security.AccessController;
import java.security.Principal;
import java.util.Arrays;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * Zalralix jass utiltities.
 */
public final class McJaasUtil {
	/**
	 * System-property for controlling if the default subject can be changed.
	 */
	public final static String WRITABLE_DEFAULT_SUBJECT_PROPERTY = "com.zalralix.writable-default-subject";

	/**
	 * Returns JAAS principal of given class for user in effect. See {@link #getSubject()}.
	 *
	 * @throws McError if no such principal exsists.
	 */
	public static <T extends Principal> T getPrincipal(final Class<T> clazz) {
		return getPrincipal(getSubject(), clazz);
	}

	/**
	 * Returns optional JAAS principal of given class for user in effect. See {@link #getSubject()}.
	 */
	public static <T extends Principal> MiOpt<T> getOptPrincipal(final Class<T> clazz) {
		return getOptPrincipal(getSubject(), clazz);
	}

	/**
	 * Returns JAAS principal of given class.
	 *
	 * @throws McError if no such principal exsists.
	 */
	public static <T extends Principal> T getPrincipal(final Subject subject, final Class<T> clazz) {
		final MiOpt<T> optPrincipal = getOptPrincipal(subject, clazz);
		if (optPrincipal.isDefined()) {
			return optPrincipal.get();
		}
		throw McError.create("No principal of type '" + clazz.getSimpleName() + "' in " + subject);
	}

	/**
	 * Returns optional JAAS principal of given class.
	 */
	public static <T extends Principal> MiOpt<T> getOptPrincipal(final Subject subject, final Class<T> clazz) {
		// Includes principals whose class is a subclass of clazz.
		final Set<T> principals = subject.getPrincipals(clazz);
		// Exactly one principal of the class is expected; more than one is an error, not a first
		// pick.
		switch (principals.size()) {
		case 0:
			return McOpt.none();
		case 1:
			return McOpt.opt(principals.iterator().next());
		default:
			throw McError.create("Multiple user principals of type '" + clazz.getSimpleName() + "' in " + subject);
		}
	}

	/**
	 * Gets the effective subject.
	 *
	 * The thread-subject if present, else the default subject is returned.
	 *
	 */
	public static Subject getSubject() {
		// Falls back to the default subject only when no thread subject is bound.
		return getThreadSubject().getElse(getDefaultSubject());
	}

	/**
	 * Returns the thread subject of the current thread.
	 */
	public static MiOpt<Subject> getThreadSubject() {
		// Subject.getSubject gives null when no subject is bound to the current access control
		// context.
		return McOpt.opt(Subject.getSubject(AccessController.getContext()));
	}

	/**
	 * Declared before the static block so it is set when setReadOnly runs.
	 */
	private static Subject DEFAULT_SUBJECT = createSubject();
	static {
		// Boolean.getBoolean is true only when the property equals "true", ignoring case, at class
		// load. Otherwise the default subject is read-only, and changing its principal or
		// credential sets throws IllegalStateException.
		if (!Boolean.getBoolean(WRITABLE_DEFAULT_SUBJECT_PROPERTY)) {
			getDefaultSubject().setReadOnly();
		}
	}

	/**
	 * Return the default, or fall-back subject.
	 */
	private static Subject getDefaultSubject() {
		return DEFAULT_SUBJECT;
	}

	/**
	 * Creates a subject of the principals supplied.
	 *
	 * @param principals the set of principals.
	 * @return the Subject
	 */
	public static Subject createSubject(Principal... principals) {
		final Subject subject = new Subject();
		// With no arguments the subject has no principals.
		subject.getPrincipals().addAll(Arrays.asList(principals));
		return subject;
	}
}
