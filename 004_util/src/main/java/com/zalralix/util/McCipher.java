/*
 * Encrypts text with AES under a key derived by PBKDF2 from a secret and a fresh random salt,
 * returning Base64 of the IV, salt and ciphertext joined in that order. The salt length in bytes
 * is keyLength / 8 and the derived key has keyLength bits, so both sizes follow from the one
 * argument.
 */
package com.zalralix.util;

import com.google.common.io.BaseEncoding;

import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class McCipher {
	private static final Logger logger = LoggerFactory.getLogger(McCipher.class);

	public static final String TRANSFORMATION_AES_CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding";

	private static final String ALGORITHM_AES = "AES";
	private static final String KEY_ALGORITHM_PBKDF2_WITH_HMAC_SHA1 = "PBKDF2WithHmacSHA1";
	private static final int KEY_ALGORITHM_ROUND_COUNT = 1024;

	public static String encryptAES(final String cleartext, final String secret, final int keyLength, final String transformation) {
		try {
			final Cipher cipher = Cipher.getInstance(transformation);
			// E.g. keyLength 256 gives a 32-byte salt and, via generateKey, a 256-bit key.
			final byte[] saltBytes = generateSalt(keyLength / 8);
			final byte[] keyBytes = generateKey(secret.toCharArray(), saltBytes);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, ALGORITHM_AES));
			final AlgorithmParameters parameters = cipher.getParameters();
			// The cipher picks its own IV at init; it is read back so it can be stored in front of
			// the salt.
			final byte[] ivBytes = parameters.getParameterSpec(IvParameterSpec.class).getIV();
			final byte[] ciphertextBytes = cipher.doFinal(cleartext.getBytes(StandardCharsets.UTF_8));
			// Layout is IV, then salt, then ciphertext; with CBC and a 128-bit key that is 16 + 16
			// bytes before the padded ciphertext.
			final byte[] combined = new byte[ivBytes.length + saltBytes.length + ciphertextBytes.length];
			System.arraycopy(ivBytes, 0, combined, 0, ivBytes.length);
			System.arraycopy(saltBytes, 0, combined, ivBytes.length, saltBytes.length);
			System.arraycopy(ciphertextBytes, 0, combined, ivBytes.length + saltBytes.length, ciphertextBytes.length);
			return BaseEncoding.base64().encode(combined);
		} catch (final Exception e) {
			if(logger.isErrorEnabled()) {
				logger.error("Could not encrypt with AES using " + transformation + " transformation", e);
			}
			throw new IllegalStateException("Could not encrypt with AES using " + transformation + " transformation", e);
		}
	}

	private static byte[] generateSalt(int length) { // length in bytes
		byte[] saltBytes = new byte[length];
		final SecureRandom secureRandom = new SecureRandom();
		secureRandom.nextBytes(saltBytes);
		return saltBytes;
	}

	private static byte[] generateKey(final char[] secret, final byte[] saltBytes) {
		try {
			final SecretKeyFactory factory = SecretKeyFactory.getInstance(KEY_ALGORITHM_PBKDF2_WITH_HMAC_SHA1);
			final PBEKeySpec pbeKeySpec = new PBEKeySpec(secret, saltBytes, KEY_ALGORITHM_ROUND_COUNT, saltBytes.length * 8);
			final SecretKey secretKey = factory.generateSecret(pbeKeySpec);
			return secretKey.getEncoded();
		} catch (final Exception e) {
			if(logger.isErrorEnabled()) {
				logger.error("Could not generate the key for encryption using " + KEY_ALGORITHM_PBKDF2_WITH_HMAC_SHA1 + " algorithm with " + KEY_ALGORITHM_ROUND_COUNT + " rounds", e);
			}
			// On failure an empty key comes back, which SecretKeySpec rejects, so encryptAES still
			// ends in its IllegalStateException.
			return new byte[] {};
		}
	}

}
