/*
 * Checks byte and hex conversion, Base64 text, BOM skipping, the AES helper, URL and regex
 * helpers, identifiers, insets, sizes, popup values and window placement. Each assertion uses its
 * own literal input and fixes the exact output expected. The cipher check rebuilds decryption with
 * the JCE alone, so it pins down the byte layout of encryptAES.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JWindow;

import org.junit.jupiter.api.Test;

import com.zalralix.util.encoding.McBase64;
import com.zalralix.util.io.McStreamUtil;
import com.zalralix.util.layout.McInsets;
import com.zalralix.util.layout.McMargins;
import com.zalralix.util.layout.McSizes;
import com.zalralix.util.layout.MiInsets;
import com.zalralix.util.layout.MiPositionalContext;
import com.zalralix.util.net.McUrlUtil;
import com.zalralix.util.typesafe.McTypeSafe;

class McSmallUtilitiesTest {

	@Test
	void bytesTextAndUrlsConvert() throws IOException, GeneralSecurityException {
		// Lower-case hex is accepted, and the output is upper-case.
		assertEquals("00FF7F", McByteUtil.bytesToHexString(McByteUtil.stringToBytes("00ff7f")));
		assertThrows(IllegalArgumentException.class, () -> McByteUtil.stringToBytes("0g"));
		// With a limit of 2, splitting stops after the first comma: "a" becomes [97], and "b,c"
		// stays whole as [98, 44, 99].
		assertEquals("[[97], [98, 44, 99]]", McByteUtil.split("a,b,c".getBytes(StandardCharsets.US_ASCII), (byte) ',', 2).stream().map(Arrays::toString).toList().toString());
		// 258 needs two bytes, so builder and reader must agree on byte order to get it back.
		assertEquals(258L, McByteUtil.ByteArrayReader.wrap(new McByteUtil.ByteArrayBuilder().append(258L).getBytes()).getLong());

		// Whitespace around the Base64 text is ignored when decoding.
		assertEquals("\u00e6\u00f8\u00e5", McBase64.decode(" " + McBase64.encode("\u00e6\u00f8\u00e5") + "\n"));
		// A lone 0xC3 begins a two-byte UTF-8 sequence with nothing after it, and decoding throws
		// instead of substituting a character.
		assertThrows(CharacterCodingException.class, () -> McBase64.decode(Base64.getEncoder().encodeToString(new byte[] { (byte) 0xC3 })));
		// EF BB BF is the UTF-8 byte order mark, and skipBom drops it so only "data" is read.
		assertEquals("data", new String(McStreamUtil.readBytes(McStreamUtil.skipBom(new ByteArrayInputStream(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'd', 'a', 't', 'a' }))), StandardCharsets.UTF_8));

		// The decoded output is a 16-byte IV, then a 16-byte salt, then the ciphertext. Changing
		// this layout, the 1024 PBKDF2 iterations or the 128-bit key length in encryptAES breaks
		// this check.
		final byte[] combined = Base64.getDecoder().decode(McCipher.encryptAES("top secret", "pass", 128, McCipher.TRANSFORMATION_AES_CBC_PKCS5_PADDING));
		final byte[] salt = Arrays.copyOfRange(combined, 16, 32);
		final byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec("pass".toCharArray(), salt, 1024, 128)).getEncoded();
		final Cipher cipher = Cipher.getInstance(McCipher.TRANSFORMATION_AES_CBC_PKCS5_PADDING);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(combined, 16)));
		assertEquals("top secret", new String(cipher.doFinal(combined, 32, combined.length - 32), StandardCharsets.UTF_8));

		// A space becomes %20 rather than "+", and "." and "+" are percent-encoded too.
		assertEquals("a%20b%2Ec%2B", McUrlUtil.urlEncode("a b.c+", "UTF-8"));
		// The parameter "b" without "=" is accepted, and a value is split at its first "=", so c
		// maps to "x=y".
		assertEquals(McKey.key("x=y"), McUrlUtil.parseParameters("a=1&b&c=x=y").getTS(McKey.key("c")));
		// Only the port changes; path and query are kept.
		assertEquals("http://h:8081/p?q", McUrlUtil.substitutePortNumber(URI.create("http://h:80/p?q"), McOpt.opt(8081)).toString());
		// The result holds the captured groups, not the whole match.
		assertEquals("[1, 22]", Arrays.toString(McRegExpUtil.match("(\\d)-(\\d+)", "1-22")));
		// Each occurrence of group 1 is replaced, so "1" and "22" both become "#".
		assertEquals("a#b#c", McRegExpUtil.replaceGroup("a1b22c", Pattern.compile("(\\d+)"), 1, "#"));
		// The expected text shows "<" and ">" around the elements, "|" between them, and null
		// written as "null".
		assertEquals("<a|null>", McArrays.toString(new Object[] { "a", null }, "-", "<", ">", "|"));
	}

	@Test
	void asciiConversionRejectsBytesAbove127() {
		assertEquals("ok", McByteUtil.bytesToASCIIString("ok".getBytes(StandardCharsets.US_ASCII)));
		// Byte 0xE6 is above 127 and is rejected.
		assertThrows(IllegalArgumentException.class, () -> McByteUtil.bytesToASCIIString(new byte[] { 'a', (byte) 0xE6 }));
	}

	@Test
	void identifiersLayoutsAndValuesCompare() {
		assertTrue(McId.id("Order").equalsTS(McId.id("ORDER")));
		final McIdentifier first = new McIdentifier();
		// An identifier created later compares greater.
		assertTrue(first.compareTo(new McIdentifier()) < 0);
		// A row id built from the same ordering value is not equal to the identifier.
		assertNotEquals(McRowId.create(first.getOrderingValue()), first);

		final MiPositionalContext firstCell = new MiPositionalContext() {
			@Override
			public boolean isHorizontallyFirst() {
				return true;
			}

			@Override
			public boolean isHorizontallyLast() {
				return false;
			}

			@Override
			public boolean isVerticallyFirst() {
				return false;
			}

			@Override
			public boolean isVerticallyLast() {
				return true;
			}
		};
		// Commas and whitespace both separate the inset values. With this context the expected
		// result shows left gaining 10, top 60 and bottom 40, while right stays 2.
		final MiInsets insets = McInsets.parseString("1, 2,3\t4").add(McMargins.parseString("10,20,30,40,50,60"), firstCell);
		assertEquals("McInset: [left=11, right=2, top=63, bottom=44]", insets.toString());
		// Spaces around the three numbers are trimmed.
		assertEquals(McSizes.create(10, 20, 30), McSizes.fromString(" 10, 20 ,30", McTypeSafe.hashMap()));
		// The name lookup matches "none" to the key "NONE".
		assertEquals(McSizes.zero(), McSizes.fromString("none", McTypeSafe.singletonMap(McKey.key("NONE"), McSizes.zero())));

		final MiPopupValue empty = McPopupValue.empty(McKey.key("colour"));
		final MiPopupValue red = McPopupValue.create(McKey.key("colour"), 2, McText.text("Red"), McKey.key("red"));
		assertTrue(empty.isEmpty());
		// A real value sorts before an empty one.
		assertTrue(red.compareTo(empty) < 0);
		assertEquals(red, McPopupValue.copy(red));
	}

	@Test
	void windowsArePulledBackOntoTheScreen() {
		final JWindow window = new JWindow();
		try {
			// The window starts far off-screen, so placement has to move it until it overlaps the
			// available screen bounds.
			window.setBounds(-5000, -5000, 200, 100);
			McWindowUtil.placeFrameInsideAvailableScreenBounds(window);
			assertTrue(McWindowUtil.getAvailableScreenBounds().intersects(window.getBounds()), window.getBounds().toString());
		} finally {
			// Releases the window's native resources even when the assertion fails.
			window.dispose();
		}
	}
}
