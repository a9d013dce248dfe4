/*
 * Eagerly created singleton wrapping the global universal-image-loader ImageLoader: display passes
 * straight through, and detectNetworkType tunes the loader from the active network.
 */
package com.wn518.wnshangcheng.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wn518.utils.SystemUtils;

/**
 * 图片加载（universal-image-loader，由 WSApplication 初始化）。
 */
public class WNImageLoader {
	private static WNImageLoader instance = new WNImageLoader();

	public static WNImageLoader getInstance() {
		return instance;
	}

	public void display(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 网络变化时调用：无网络时不下载图片，移动网络时按慢速网络处理。
	 */
	public static void detectNetworkType() {
		Context context = SystemUtils.mContext;
		// Returns without changes when SystemUtils.mContext is unset or the loader is not yet
		// initialized, so early calls do nothing.
		if (context == null || !ImageLoader.getInstance().isInited()) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// disconnected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		ImageLoader.getInstance().denyNetworkDownloads(!connected);
		// connected is checked first, so info is never dereferenced when null; any non-WiFi
		// connection counts as slow.
		ImageLoader.getInstance().handleSlowNetwork(connected && info.getType() != ConnectivityManager.TYPE_WIFI);
	}
}
