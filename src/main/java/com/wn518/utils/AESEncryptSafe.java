/*
 * Encrypts strings with AES under a key derived once from the given text.
 */
package com.wn518.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密钥为 key 的MD5（16字节），结果为Base64（无换行）。
 */
public class AESEncryptSafe {
	private SecretKeySpec keySpec;

	public AESEncryptSafe(String key) {
		try {
			// String.valueOf turns a null key into the text "null", so no exception is thrown
			// here; any key yields a 16-byte AES-128 key.
			byte[] k = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"));
			keySpec = new SecretKeySpec(k, "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			// Any failure, including a null text, is logged and returns "" instead of throwing.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			WnLogsUtils.e("" + e);
			return "";
		}
	}
}
