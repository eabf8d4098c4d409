package com.zalralix.util.net;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;

public final class McUrlUtil {
	// IANA ports
	public static final int IANA_PORT_RANGE_START = 0;
	public static final int IANA_PORT_RANGE_END = 65535;
	public static final int IANA_EMPHERAL_PORT_RANGE_START = 49152;
	public static final int IANA_EMPHERAL_PORT_RANGE_END = 65535;

	private McUrlUtil() {
	}

	/**
	 * URL encodes the string, writing spaces as "%20" and dots as "%2E".
	 */
	public static String urlEncode(String encodeUrl, String charSet) throws UnsupportedEncodingException {
		// URLEncoder writes spaces as '+', so '+' is swapped for "%20" afterwards. A literal '+'
		// in the input has already become "%2B", so only spaces are affected. Example: "a b.c"
		// becomes "a%20b%2Ec".
		return StringUtils.replace(
			StringUtils.replace(URLEncoder.encode(encodeUrl, charSet), "+", "%20"),
			".", "%2E");
	}

	public static MiMap<MiKey, MiKey> parseParameters(String query) {
		return parseParametersImpl(query);
	}

	public static URI toUri(URL url) {
		try {
			// A URL without an explicit port reports -1, which the URI constructor treats as no
			// port. The method declares no checked exception, so a syntax error is rethrown
			// through McError.
			return new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
		} catch (URISyntaxException e) {
			throw McError.create(e);
		}
	}

	/**
	 * File URIs are turned into "file:" URLs holding the canonical path of the file.
	 */
	public static URL fromUri(URI uri) {
		try {
			// A file URI that has an authority, query or fragment makes new File throw, and so
			// does a failing getCanonicalPath. Both are caught below and rethrown through McError.
			if ("file".equals(uri.getScheme())) {
				File file = new File(uri);
				return new URL("file:" + file.getCanonicalPath());
			} else {
				return uri.toURL();
			}
		} catch (Exception e) {
			throw McError.create(e);
		}
	}

	/**
	 * A null query gives an empty map. Nothing is URL-decoded, and keys and values are trimmed. If
	 * a key repeats, the last occurrence wins. Example: "a=1&b&c=x=y" gives a to 1, b to undefined
	 * and c to "x=y".
	 */
	private static MiMap<MiKey, MiKey> parseParametersImpl(String query) {
		MiMap<MiKey, MiKey> res = McTypeSafe.<MiKey, MiKey>createHashMap();
		if (query == null) { return res; }
		String[] elements = query.split("&");
		for (String element : elements) {
			String[] components = element.split("=");
			MiKey key = McKey.key(components[0].trim());
			MiKey value;
			switch (components.length) {
			// This case also covers "a=", because split drops trailing empty strings.
			case 1:
				value = McKey.undefined();
				break;
			case 2:
				value = McKey.key(components[1].trim());
				break;
			default:
				// With more than one '=', everything after the first '=' is the value.
				value = McKey.key(element.substring(element.indexOf('=') + 1).trim());
			}
			res.put(key, value);
		}
		return res;
	}

	/**
	 * Substitute the port number in 'uri' with the port number in 'portNumber'.
	 * @param uri will have its port number substituted
	 * @param portNumber is the port to substitute, undefined is legal and will not cause a substitution
	 * @return a copy of 'uri' with port number substituted
	 */
	public static URI substitutePortNumber(URI uri, MiOpt<Integer> portNumber) {
		if (portNumber.isDefined()) {
			try {
				return new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), portNumber.get(), uri.getPath(), uri.getQuery(), uri.getFragment());
			} catch (URISyntaxException use) {
				throw McError.create("Could not substitute port", use);
			}
		} else {
			return uri;
		}
	}

	/**
	 * Substitute the port number in 'url' with the port number in 'portNumber'.
	 * @param url will have its port number substituted
	 * @param portNumber is the port to substitute, undefined is legal and will not cause a substitution
	 * @return a copy of 'url' with port number substituted
	 */
	public static URL substitutePortNumber(URL url, MiOpt<Integer> portNumber) {
		if (portNumber.isDefined()) {
			try {
				// The URL is converted to a URI and back, so both conversions can fail.
				return substitutePortNumber(url.toURI(), portNumber).toURL();
			} catch (MalformedURLException mue) {
				throw McError.create("Could not substitute port", mue);
			} catch (URISyntaxException use) {
				throw McError.create("Could not substitute port", use);
			}
		} else {
			return url;
		}
	}

}
