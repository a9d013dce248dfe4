/*
 * Static wrapper over one private SharedPreferences file, offering typed getters and setters plus
 * string variants that pass through a ShuffledCipher.
 */
package com.wn518.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.crypto.ShuffledCipher;
import app.crypto.StringCipher;

/**
 * 本地数据，一个 SharedPreferences 文件。...WithEncrypt 在同一个键下存加密后的文本，
 * 所以普通 set 写入的值（如登出时的 ""）会覆盖加密写入的值；"" 解密后仍为 ""。
 * 取不到时返回 "" / 0 / 0L / false。
 */
public class PreferencesUtils {
	private static final String PREFS_NAME = "wn_share_data";
	/**
	 * One instance, used by the encrypt methods for both writing and reading.
	 */
	private static final StringCipher cipher = new ShuffledCipher(
			ShuffledCipher.DIGITS + ShuffledCipher.LOWER_ALPHABET + ShuffledCipher.UPPER_ALPHABET, "wn_share_data");
	/**
	 * Null until init runs; every other method dereferences it, so init must be called first.
	 */
	private static SharedPreferences sp;

	public static void init(Context context) {
		// The application context keeps this static field from holding on to an Activity.
		sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getShareStringData(String key) {
		return sp.getString(key, "");
	}

	public static void setShareStringData(String key, String value) {
		// commit() writes synchronously and blocks until the file is written, unlike apply().
		sp.edit().putString(key, value).commit();
	}

	public static int getShareIntData(String key) {
		return sp.getInt(key, 0);
	}

	public static void setShareIntData(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static long getShareLongData(String key) {
		return sp.getLong(key, 0L);
	}

	public static void setShareLongData(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public static boolean getShareBooleanData(String key) {
		return sp.getBoolean(key, false);
	}

	public static void setShareBooleanData(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public static String getShareStringDataWithEncrypt(String key) {
		return cipher.decode(getShareStringData(key));
	}

	public static void setShareStringDataWithEncrypt(String key, String value) {
		// A null value is stored as "" without being encoded.
		setShareStringData(key, value == null ? "" : cipher.encode(value));
	}

	/**
	 * 加密存放的数字文本，如 user_id；为空或不是数字时返回 0。
	 */
	public static int getShareIntDataWithEncrypt(String key) {
		try {
			// trim drops whitespace around the digits, so " 42 " gives 42, while "abc" falls to
			// the catch and gives 0.
			return Integer.parseInt(getShareStringDataWithEncrypt(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Removes the key entirely, so later gets fall back to their defaults.
	 */
	public static void deleShareData(String key) {
		sp.edit().remove(key).commit();
	}
}
