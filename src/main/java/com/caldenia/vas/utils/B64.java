/*
 * Decodes standard Base64 text into bytes through one shared decoder.
 */
package com.caldenia.vas.utils;

import java.util.Base64;

public class B64 {
	private final static Base64.Decoder decoder = Base64.getDecoder();

	/**
	 * Invalid Base64 input throws IllegalArgumentException.
	 */
	public static byte[] decode(String base64) {
		return decoder.decode(base64);
	}
}
