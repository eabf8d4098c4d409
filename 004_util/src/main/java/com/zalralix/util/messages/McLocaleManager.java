package com.zalralix.util.messages;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McLocaleManager {
	
	private static final Logger logger = LoggerFactory.getLogger(McLocaleManager.class);

	/**
	 * There is no initial value. An unbound or null entry means the JVM default is used at read
	 * time, so setDefaultLocale also changes the result for unbound threads.
	 */
	private static final ThreadLocal<Locale> CLIENT_LOCALE = new ThreadLocal<Locale>();
	
	private McLocaleManager() {}
	
	/**
	 * Returns the viewer's locale for the current thread, or {@link Locale#getDefault()} 
	 * if there is no locale bound to the current thread.
	 * Never returns <code>null</code>.
	 * @return the current thread's viewer's locale -- never {@code null}
	 */
	public static Locale getClientLocale() {
		Locale locale = CLIENT_LOCALE.get();
		if(locale == null) {
			return Locale.getDefault();
		}
		return locale;
	}
	
	/**
	 * Binds the specified locale to the current thread.
	 * Unbind the locale to prevent memory leaks.
	 * @param locale The locale to be used in the current thread
	 */
	public static void setClientLocale(Locale locale) {
		if (logger.isDebugEnabled()) {
			logger.debug("Set client locale: {}", locale);
		}
		// Passing null makes getClientLocale fall back to Locale.getDefault() again for this
		// thread.
		CLIENT_LOCALE.set(locale);
	}

	/**
	 * Set the default {@link Locale} for all threads that don't have an client locale bound to the current thread.
	 * <b>Avoid using this method</b> as it will change the behavior for all threads. Regular users should use
	 * the thread bound {@link McLocaleManager#setClientLocale(Locale)}. 
	 * @param locale The default locale to use for all threads without a client locale 
	 * 
	 */
	public static void setDefaultLocale(Locale locale) {
		if (logger.isDebugEnabled()) {
			logger.debug("Set default locale: {}", locale);
		}
		Locale.setDefault(locale);
	}

	/**
	 * Creates a {@link Collator} that should be used for all sorting of information to present to a user.
	 * Uses <b>identical</b> strength level and <b>canonical</b> decomposition mode.
	 * <p>
	 * The Collator returned from this method is not thread safe. Each user should
	 * obtain its own instance, like in the example below
	 *   	<pre>
	 *   		private Collator collator = McLocaleManager.getClientCollator();
	 *   		public int compare(String s1, String s2) {
	 *   			return collator.compare(s1, s2);
	 *   		}
	 *   	</pre>
	 * @return A locale aware {@link Collator} for sorting of information to present to a user
	 */
	public static Collator getClientCollator() {
		// The client locale is read once, here. The collator keeps that locale even if it is later
		// used on another thread or after the client locale changes.
		Collator collator = Collator.getInstance(getClientLocale());
		collator.setStrength(Collator.IDENTICAL);
		collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
		return collator;
	}
	
	/**
	 * Create a comparator for {@link Locale} objects that compares the display name computed
	 * with respect to the current client's locale.
	 * <p>
	 * Because of {@link Collator} not being thread safe, this comparator cannot be static.
	 * @return A comparator for Locale
	 */
	public static Comparator<Locale> getLocaleComparator() {
		// Each comparator owns its own collator, fixed to the client locale at the time of this
		// call.
		final Collator clientCollator = getClientCollator();
		return new Comparator<Locale>() {
			@Override
			public int compare(Locale l1, Locale l2) {
				// Each locale's name is rendered in its own language, e.g. "Français (France)" for
				// fr_FR; only the ordering uses the client collator.
				return clientCollator.compare(McLocaleUtil.getDisplayName(l1), McLocaleUtil.getDisplayName(l2));
			}
		};
	}	
	
	
}
