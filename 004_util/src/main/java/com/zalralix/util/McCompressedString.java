/*
 * Holds a string as its length plus bytes deflated by MStringUtil, and gives back the text through
 * a lazy reference.
 */
package com.zalralix.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class McCompressedString implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int len;
	private final byte[] compressedData;
	/**
	 * Transient, so it is not serialized. After construction it returns the original string
	 * directly; after deserialization, readObject rebuilds it so that the first get() inflates
	 * compressedData.
	 */
	private transient MiLazyReference<String> cache;

	public McCompressedString(final String str) {
		len = str.length();
		compressedData = MStringUtil.deflate(str);
		cache = McLazyReference.create(new MiReference.MiInitializer<String>() {
			@Override
			public String initialize() {
				return str;
			}
		});
	}

	public String get() {
		return cache.get();
	}

	public int length() {
		return len;
	}

	public int getCompressedSize() {
		return compressedData.length;
	}

	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		cache = McLazyReference.create(new MiReference.MiInitializer<String>() {
			@Override
			public String initialize() {
				return MStringUtil.inflate(compressedData);
			}
		});
	}

}
