/*
 * Immutable latitude/longitude pair. The constructor truncates each value toward zero to six
 * decimal places, so 39.9876549 becomes 39.987654.
 */
package com.wn518.wnshangcheng.bean;

public final class LatLng {
	/**
	 * 纬度
	 */
	public final double latitude;
	/**
	 * 经度
	 */
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = (int) (latitude * 1E6) / 1E6;
		this.longitude = (int) (longitude * 1E6) / 1E6;
	}

	@Override
	public String toString() {
		String str = new String("latitude: ");
		str += latitude;
		str += ", longitude: ";
		str += longitude;

		return str;
	}
}
