/*
 * Lowercase hex encoding and decoding of byte arrays, through Bouncy Castle's Hex.
 */
package com.caldenia.vas.utils;

import org.bouncycastle.util.encoders.Hex;

public class B16 {
	public static String encode(byte[] data) {
		return Hex.toHexString(data);
	}

	public static byte[] decode(String hex) {
		return Hex.decode(hex);
	}
}
