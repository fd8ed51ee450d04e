/*
 * Hashes the text's UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two lowercase
 * hex digits, so the result always has 32 characters. A missing MD5 provider is rethrown unchecked
 * as IllegalStateException.
 */
package com.selbenia.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具类
 */
public class SecurityUtil {

	/**
	 * 文本的MD5摘要，小写十六进制
	 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
