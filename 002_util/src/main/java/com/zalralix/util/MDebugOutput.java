package com.zalralix.util;

import java.io.PrintStream;
import java.util.Locale;

/**
 * Writes text so that control characters can be seen and each line break is printed once.
 */
public final class MDebugOutput {

	public final PrintStream out;
	private boolean metACarriageReturn = false;

	public MDebugOutput(PrintStream out) {
		this.out = out;
	}

	public void print(char c) {
		boolean haveCarriageReturn = false;
		if (Character.isISOControl(c)) {
			if (c == '\r') {
				out.print('\n');
				haveCarriageReturn = true;
			}
			else if (c == '\n') {
				// A '\n' right after '\r' is dropped, so "\r\n" gives one newline.
				if (!metACarriageReturn) {
					out.print('\n');
				}
			}
			else if (c == '\t') {
				// print tab normally
				out.print(c);
			}
			else {
				// Other control characters are printed as escaped hex, for example char 7 becomes
				// "\0x07".
				String hex = Integer.toHexString((int) c).toUpperCase(Locale.US);
				if (hex.length() == 1) {
					hex = "0" + hex;
				}
				out.print("\\0x" + hex);
			}
		}
		else {
			out.print(c);
		}
		// Any character other than '\r' clears the flag.
		metACarriageReturn = haveCarriageReturn;
	}

	public void print(String s) {
		final int len = s.length();
		for (int i = 0; i < len; i++) {
			print(s.charAt(i));
		}
	}

	public void println(String s) {
		print(s);
		if (metACarriageReturn) {
			// The first '\n' is swallowed after a '\r', so "a\r" followed by this call ends with
			// two newlines, not three.
			print("\n\n");
		}
		else {
			print('\n');
		}
	}

	public void println() {
		println("");
	}

}
