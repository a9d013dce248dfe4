/*
 * Wraps one Baidu LocationClient per instance. The constructor creates the client with a cached
 * default option set, and listeners are registered on and removed from it. start and stop toggle
 * the client, guarded by a per-instance lock and the client's started state. setOption swaps in
 * the caller's option and first stops a running client, so start must be called again to resume.
 */
package com.wn518.wnshangcheng.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
	private LocationClient locationClient = null;
	private LocationClientOption defaultOption;
	private LocationClientOption currentOption;
	private Object lock = new Object();

	public LocationHelper(Context context) {
		synchronized (lock) {
			if (locationClient == null) {
				locationClient = new LocationClient(context);
				locationClient.setLocOption(getDefaultOption());
			}
		}
	}

	public boolean addLocationListener(BDLocationListener listener) {
		if (listener != null) {
			locationClient.registerLocationListener(listener);
			return true;
		}

		return false;
	}

	public void removeLocationListener(BDLocationListener listener) {
		if (listener != null) {
			locationClient.unRegisterLocationListener(listener);
		}
	}

	public boolean setOption(LocationClientOption option) {
		if (option != null) {
			if (locationClient.isStarted()) {
				locationClient.stop();
			}
			currentOption = option;
			locationClient.setLocOption(option);
			return true;
		}
		return false;
	}

	/**
	 * Returns null until setOption succeeds; the default option applied in the constructor is not
	 * recorded here.
	 */
	public LocationClientOption getOption() {
		return currentOption;
	}

	public LocationClientOption getDefaultOption() {
		// Built once per instance: high-accuracy mode, gcj02 coordinates, and a scan span of 0 for
		// a single fix. It asks for no address, description, direction, POI list or fixed-rate GPS
		// output.
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();

			/**
			 * 设置定位模式为高精度
			 */
			defaultOption
					.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

			/**
			 * 设置定位坐标类型 gcj02：国测局坐标；
			 * bd09ll：百度经纬度坐标；
			 * bd09：百度墨卡托坐标；
			 */
			defaultOption.setCoorType(LocationConstants.GCJ02);

			/**
			 * 设置发起定位请求的间隔，单位ms，0 为单次定位
			 */
			defaultOption.setScanSpan(0);

			/**
			 * 不需要地址信息
			 */
			defaultOption.setIsNeedAddress(false);

			/**
			 * 不需要位置描述信息
			 */
			defaultOption.setIsNeedLocationDescribe(false);

			/**
			 * 不需要设备方向结果
			 */
			defaultOption.setNeedDeviceDirect(false);

			/**
			 * 不按固定频率输出GPS结果
			 */
			defaultOption.setLocationNotify(false);

			/**
			 * stop 时不忽略定位服务进程的结束
			 */
			defaultOption.setIgnoreKillProcess(false);

			/**
			 * 不需要位置描述信息
			 */
			defaultOption.setIsNeedLocationDescribe(false);

			/**
			 * 不需要周边POI列表
			 */
			defaultOption.setIsNeedLocationPoiList(false);

			defaultOption.SetIgnoreCacheException(false);
		}
		return defaultOption;
	}

	public void start() {
		synchronized (lock) {
			// start does nothing on a client that is already started, and stop does nothing on one
			// that is already stopped.
			if (locationClient != null && !locationClient.isStarted()) {
				locationClient.start();
			}
		}
	}

	public void stop() {
		synchronized (lock) {
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
			}
		}
	}
}
