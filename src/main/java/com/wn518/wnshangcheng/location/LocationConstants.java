/*
 * Coordinate type names passed to the Baidu location SDK, with gcj02 as LocationHelper's default,
 * plus a mutable array of scale levels.
 */
package com.wn518.wnshangcheng.location;

public class LocationConstants {
	public static final String GCJ02 = "gcj02";
	public static final String BD09LL = "bd09ll";
	public static final String BD09 = "bd09";

	public static float[] scaleLevels = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};
}
