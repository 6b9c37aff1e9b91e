/*
 * SHA-256 hashing, including the merchant id derived from a pass type identifier's ASCII bytes.
 */
package com.caldenia.vas.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256 {
	public static byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must support SHA-256, so the checked exception is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	// SHA256([pass type Id])
	public static byte[] merchantId(String passTypeIdentifier) {
		return digest(Bytes.ascii(passTypeIdentifier));
	}
}
