/*
 * Turns timestamps into Chinese display strings by comparing against the current clock; each call
 * builds fresh SimpleDateFormat instances, so no formatter is shared between threads.
 */
package com.wn518.wnshangcheng.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示。formatPostTime 的时间戳为毫秒，formatUpdateAgo 的参数为秒。
 */
public class TimeFormatUtils {

	/**
	 * 如 "2016-05-01"
	 */
	public static String formatDate(Date time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
	}

	/**
	 * 发布时间：1分钟内"刚刚"，1小时内"N分钟前"，今天"HH:mm"，今年"MM-dd"，更早"yyyy-MM-dd"；无时间为 ""。
	 */
	public static String formatPostTime(Long time) {
		if (time == null || time <= 0) {
			return "";
		}
		// A time in the future gives a negative diff, which passes the first check and shows 刚刚.
		long diff = System.currentTimeMillis() - time;
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Date date = new Date(time);
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
		// Same day is found by comparing formatted date strings in the device time zone, e.g. a
		// post at 23:00 with now 02:00 is three hours old but not today, so it shows MM-dd.
		if (day.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()))) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		if (day.substring(0, 4).equals(new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date()))) {
			// substring(5) drops the four-digit year and its dash, leaving MM-dd.
			return day.substring(5);
		}
		return day;
	}

	/**
	 * 更新于多久以前（参数为秒）：如 "刚刚更新"、"5分钟前更新"、"3小时前更新"、"2天前更新"。
	 */
	public static String formatUpdateAgo(long seconds) {
		// Seconds since the epoch; e.g. 7200 seconds ago gives 7200 / 3600 = 2, shown as 2小时前更新.
		long diff = System.currentTimeMillis() / 1000 - seconds;
		if (diff < 60) {
			return "刚刚更新";
		}
		if (diff < 60 * 60) {
			return diff / 60 + "分钟前更新";
		}
		if (diff < 24 * 60 * 60) {
			return diff / (60 * 60) + "小时前更新";
		}
		return diff / (24 * 60 * 60) + "天前更新";
	}
}
