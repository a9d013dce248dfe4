/*
 * Static helper returning a string's MD5 digest as lowercase hex.
 */
package com.wn518.utils;

import java.security.MessageDigest;

public class MD5Util {
	/**
	 * 32位小写MD5（UTF-8）
	 */
	public static String MD5_32(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps each byte positive and %02x pads it, so 16 bytes give 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			WnLogsUtils.e("" + e);
			return "";
		}
	}
}
