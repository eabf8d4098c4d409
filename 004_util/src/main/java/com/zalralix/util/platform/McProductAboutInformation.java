/*
 * Holds a named product's about details as a map from string keys to entries, each either a string
 * value with a display title or a nested about object for a sub-product, so the details can form a
 * tree. The adders silently ignore null arguments, and reads and writes go through a private lock
 * object, which is transient and rebuilt on deserialization. Two about objects are equal only when
 * they are the same instance, while entries compare by key alone.
 */
package com.zalralix.util.platform;

import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafeMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class McProductAboutInformation implements Serializable {

	// TODO come up with a good serial version id scheme!
	private static final long serialVersionUID = 1L;

	/**
	 * Base of the map entries; the value type is bound to Serializable so entries serialize
	 * together with their owner.
	 */
	public static abstract class McKeyValue<T extends Serializable> implements Serializable {
		private static final long serialVersionUID = 1L;

		protected final String key;
		protected final T value;

		public McKeyValue(String key, T value) {
			McAssert.assertNotNull(key, "'key' must be != null");
			McAssert.assertNotNull(value, "'value' must be != null");

			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public T getValue() {
			return value;
		}

		/**
		 * Equality and hash use only the key, so entries with the same key and different values
		 * are equal.
		 */
		@Override
		public boolean equals(Object otherMcKeyValue) {
			if (otherMcKeyValue == this) {
				return true;
			} else if (otherMcKeyValue instanceof McKeyValue) {
				if (key != null) {
					return key.equals(((McKeyValue<?>) otherMcKeyValue).key);
				} else {
					if (key == ((McKeyValue<?>) otherMcKeyValue).key) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			if (key != null) {
				return key.hashCode();
			} else {
				return 0;
			}
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			// super.toString() here is Object's, adding the class name and identity hash.
			sb.append("McKeyValue: ")
				.append(super.toString())
				.append("key: ").append(key).append(" ")
				.append("value: ").append(value).append(" ");
			return sb.toString();
		}
	}

	public static class McKeyValueTitle extends McKeyValue<String> implements Serializable {

		private static final long serialVersionUID = 1L;

		private final MiText title;

		public McKeyValueTitle(String key, String value, MiText title) {
			super(key, value);

			McAssert.assertNotNull(title, "'title' must be != null");
			this.title = title;
		}

		public MiText getTitle() {
			return title;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("McKeyValueTitle: ")
				.append(super.toString())
				.append("title: ").append(title).append(" ");
			return sb.toString();
		}

	}

	/**
	 * Entry whose value is another about object, letting one product list a sub-product's details
	 * under a key.
	 */
	public static class McKeyProductAboutInformation extends McKeyValue<McProductAboutInformation> implements Serializable {

		private static final long serialVersionUID = 1L;

		public McKeyProductAboutInformation(String key, McProductAboutInformation productAboutInformation) {
			super(key, productAboutInformation);
		}

		public McProductAboutInformation getProductAboutInformation() {
			return value;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("McKeyProductAboutInformation: ")
				.append(super.toString());
			return sb.toString();
		}

	}

	/**
	 * The raw cast lets the map hold both entry subclasses as McKeyValue; each key is the same
	 * string stored inside its entry.
	 */
	private final McTypeSafeMap<String, McKeyValue> keyValueTitleMap = (McTypeSafeMap) new McTypeSafeMap<String, McKeyValue<? extends Serializable>>(new HashMap<String, McKeyValue<? extends Serializable>>());
	/**
	 * Transient because a plain Object is not serializable; it has to be recreated before any
	 * synchronized method runs on a deserialized copy.
	 */
	private transient Object lock;
	private final String product;
	private final MiText productTitle;

	private void initLock() {
		if (lock == null) {
			lock = new Object();
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Creates the lock, which default deserialization leaves null, so that synchronized
		// methods work on the restored object.
		initLock();
		in.defaultReadObject();
	}

	private void readObjectNoData() throws ObjectStreamException {
		initLock();
	}

	public McProductAboutInformation(String product, MiText productTitle) {

		McAssert.assertNotNull(product, "'product' must be != null");
		McAssert.assertNotNull(productTitle, "'productTitle' must be != null");
		initLock();
		this.product = product;
		this.productTitle = productTitle;
	}

	public String getProduct() {
		synchronized (lock) {
			return product;
		}
	}

	public MiText getProductTitle() {
		synchronized (lock) {
			return productTitle;
		}
	}

	public void addKeyProductAboutInformation(String key, McProductAboutInformation productAboutInformation) {
		synchronized (lock) {
			if (key != null && productAboutInformation != null) {
				keyValueTitleMap.put(key, new McKeyProductAboutInformation(key, productAboutInformation));
			} else {
				// No precondition on missing key or information
			}
		}
	}

	public void addKeyValueTitle(String key, String value, MiText title) {
		synchronized (lock) {
			if (key != null && value != null && title != null) {
				// getValue later returns this as the raw base type, so callers check whether it is
				// a title entry or a nested about entry.
				keyValueTitleMap.put(key, new McKeyValueTitle(key, value, title));
			} else {
				// No precondition on missing key, value and/or title
			}
		}
	}

	public McKeyValue getValue(String key) {
		synchronized (lock) {
			return keyValueTitleMap.getTS(key);
		}
	}

	public Set<String> keySet() {
		synchronized (lock) {
			// Returns a read-only snapshot taken under the lock, so later adds do not change it
			// and iterating it needs no locking.
			return Collections.unmodifiableSet(new HashSet<String>(keyValueTitleMap.keySet()));
		}
	}

	@Override
	public boolean equals(Object other) {
		// Identity based equality
		if (this == other) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Identity hash matches the identity-based equals above.
		return System.identityHashCode(this);
	}

	@Override
	public String toString() {
		synchronized (lock) {
			StringBuilder sb = new StringBuilder();
			sb.append("McProductAboutInformation: ")
				.append("product: ").append(product).append(" ")
				.append("productTitle: ").append(productTitle).append(" ")
				.append(keyValueTitleMap.toString());
			return sb.toString();
		}
	}
}
