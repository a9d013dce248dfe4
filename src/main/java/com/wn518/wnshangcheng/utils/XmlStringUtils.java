/*
 * Filters a string char by char against the XML 1.0 allowed ranges, keeping the order of what
 * remains and returning null for null input.
 */
package com.wn518.wnshangcheng.utils;

public class XmlStringUtils {
	/**
	 * 去掉 XML 1.0 不允许的字符（控制字符、代理对即表情符号、0xFFFE/0xFFFF）。
	 */
	public static String removeInvalidXmlChars(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
