/*
 * Maps a file to a MIME type. It first looks up the file's extension in a lazily loaded singleton
 * table read from the classpath resource /mime.types. Otherwise it samples the file's contents
 * through MIOUtils.isBinaryStream.
 */
package com.zalralix.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MMimeTypeMap {

	private final Properties props;
	private static MMimeTypeMap theMap = null;

	/**
	 * A missing resource throws MInternalError and leaves theMap null, so the next getInstance
	 * call tries again. A read error is only printed, and construction carries on.
	 */
	private MMimeTypeMap() {
		final InputStream stream = MMimeTypeMap.class.getResourceAsStream("/mime.types");
		props = new Properties();
		if (stream != null) {
			try {
				props.load(stream);
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				try {
					stream.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new MInternalError("Unable to open mime type map: mime.types");
		}
	}

	public static MMimeTypeMap getInstance() {
		if (theMap == null) {
			theMap = new MMimeTypeMap();
		}
		return theMap;
	}

	public boolean isTextMimeType(final File file) throws IOException {
		return getMimeType(file).startsWith("text/");
	}

	/**
	 * The key is the text after the last dot, so "notes.TAR.GZ" looks up "GZ" after
	 * MStringUtil.cachedToDanishLowerCase. A name without a dot, or with an unmapped extension,
	 * falls back to opening and reading the file.
	 */
	public String getMimeType(final File file) throws IOException {
		final String fileName = file.getName();
		final int dotIndex = fileName.lastIndexOf('.');
		if (dotIndex >= 0) {
			final String ext = MStringUtil.cachedToDanishLowerCase(fileName.substring(dotIndex + 1));
			final String mimeType = (String) props.get(ext);
			if (mimeType != null) {
				return mimeType;
			}
		}
		final InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
		try {
			return MIOUtils.isBinaryStream(inputStream, 100) ? "application/octet-stream" : "text/plain";
		} finally {
			inputStream.close();
		}
	}

}
