package com.zalralix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

////////////////////////////////////////////////////////////////////
// MByteSerializer
////////////////////////////////////////////////////////////////////
//
// A very simple set of functions to convert between a hexadecimal string and byte[]
//

public class MByteSerializer {
	public static String convertBytesToString(byte[] array) {
		String result = "";
		for (int i = 0; i<array.length; i++) {
			// convert to hexadecimal representation, always two digits
			String str = Integer.toHexString(new Byte(array[i]).intValue());
			String opt;
			if (str.length() == 1) {
				opt = "0"+str;
			} else {
				opt = str.substring(str.length()-2, str.length());
			}
			result = result+opt;
		}
		return result;
	}

	public static byte[] convertStringToBytes(String value) throws IOException {
		ByteArrayOutputStream array = new ByteArrayOutputStream();
		// must be an even number
		if (value.length() % 2 != 0) {
			throw new IOException("convertStringToBytes : Error parsing string - length is uneven");
		}
		for (int i = 0; i<value.length(); i+=2) {
			// Digits may be upper or lower case. A non-hex pair throws NumberFormatException, not
			// IOException. write keeps the low 8 bits, so "ff" becomes byte -1.
			int inttmp = Integer.parseInt(value.substring(i, i+2), 16);
			array.write(inttmp);
		}
		return array.toByteArray();
	}

}
