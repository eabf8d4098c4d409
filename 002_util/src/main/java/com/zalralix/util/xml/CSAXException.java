/*
 * SAX exception whose three print overloads each follow the normal trace with the wrapped
 * exception's trace on the same console, stream or writer. That second trace is printed only when
 * getException returns one. Without a wrapped exception, the output is just the plain trace.
 */
package com.zalralix.util.xml;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.SAXException;

class CSAXException extends SAXException {
	public CSAXException(Exception exception) {
		super(exception);
	}

	public CSAXException(String message) {
		super(message);
	}

	public CSAXException(String message, Exception exception) {
		super(message, exception);
	}

	@Override
	public void printStackTrace() {
		super.printStackTrace();
		Exception exception = getException();
		if(exception != null) {
			exception.printStackTrace();
		}
	}

	@Override
	public void printStackTrace(PrintStream s) {
		super.printStackTrace(s);
		Exception exception = getException();
		if(exception != null) {
			exception.printStackTrace(s);
		}
	}

	@Override
	public void printStackTrace(PrintWriter s) {
		super.printStackTrace(s);
		Exception exception = getException();
		if(exception != null) {
			exception.printStackTrace(s);
		}
	}

}
