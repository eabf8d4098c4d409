package com.zalralix.util;

import edu.stanford.ejalbert.BrowserLauncher;
import edu.stanford.ejalbert.exception.BrowserLaunchingExecutionException;
import edu.stanford.ejalbert.exception.BrowserLaunchingInitializingException;
import edu.stanford.ejalbert.exception.UnsupportedOperatingSystemException;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class MURLUtil {
	
	/* Opens the url with the desktop if available, otherwise with the BrowserLauncher.
	 * */
	public static void standAloneShowURL(final URL url) {
		try {
			final MDesktop desktop = MDesktopFactory.getDesktop();
			// A null desktop means none is available, so the URL is handed to BrowserLauncher in
			// its external string form.
			if (desktop != null) {
				desktop.openURL(url);
			} 
			else {
				BrowserLauncher.openURL(url.toExternalForm());
			}
		} 
		catch (UnsupportedOperatingSystemException | BrowserLaunchingExecutionException | BrowserLaunchingInitializingException e) {
			// The three launcher exceptions are checked, so they are wrapped in MInternalError to
			// keep this method free of throws clauses.
			throw new MInternalError(e);
		} 
	}

	/**
	 * Display a url.
	 *
	 * @param url  is of type java.net.URL
	 * @param target is of type java.lang.String - not used
	 */
	public static void standAloneShowURL(URL url, String target) {
		standAloneShowURL(url);
	}
	
    private static String URLEncodeSpacesAndPeriods(String str)
    {
        if (str == null || str.length() <= 0)
            return str;
        // URLEncoder turns a space into '+' and a literal '+' into %2B, so every '+' left here was
        // a space. Example: "a b.c" encodes to "a+b.c", then becomes "a%20b%2Ec".
        str = StringUtils.replace(str, "+", "%20");
        str = StringUtils.replace(str, ".", "%2E");
        return str;
    }
    
    public static String URLEncodeString(String str) throws UnsupportedEncodingException
    {
        String encodedString = URLEncoder.encode(str, McCharacterConverter.getServerEncoding());
        encodedString = URLEncodeSpacesAndPeriods(encodedString);
        return encodedString;     
    }
    
    /**
     * Keyed by the original text, in insertion order, so once a put pushes the size past 1000 the
     * oldest inserted entry is dropped; reads do not refresh an entry.
     */
    private static Map<String, String> urlStrings = new LinkedHashMap<String, String>() {
    	/**
    	 * Limit the number of entries in the LinkedHashMap
    	 */
    	private static final int MAX_ENTRIES = 1000;

	    @Override
		protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
	       return size() > MAX_ENTRIES;
	    }        	
    };    
    
    public static boolean isURLString(String text) {
    	String urlString = createURLString(text);
    	return (null != urlString && urlString.length() > 0);
    }    

    public static String createURLString(String text){

    	// Texts over 255 characters or empty return "" without being cached; a null text throws on
    	// length().
    	if(text.length() > 255) return "";
    	if(text.length() == 0) return "";
    	String cachedResult = urlStrings.get(text);	
    	if(null != cachedResult) return cachedResult;
    	
    	StringBuilder url = new StringBuilder(text);
    	if(text.startsWith("www.")) {
    		url.insert(0, "http://");
    	}
    	else if(text.indexOf("@") > 0 && !text.startsWith("mailto:")){
    		url.insert(0, "mailto:");
    	}
          
    	try {      
    		String urlString = url.toString();
    		// The URL is built only to validate; a malformed one is cached as "" so the same text
    		// fails fast next time.
    		new URL(urlString);
    		urlStrings.put(text, urlString);
    		return urlString;
    	} 
    	catch (MalformedURLException e) {
    		urlStrings.put(text, "");
    		return "";
    	}
    }    

	private MURLUtil() {
	} // no contruction of this class
}
