/*
 * Lazily created singleton holding four universal-image-loader DisplayImageOptions, all built when
 * the instance is constructed; getInstance is synchronized, so concurrent first calls still create
 * one instance. Each option set uses a single drawable for loading, empty URI and failure, caches
 * in memory and on disk, and decodes as RGB_565.
 */
package com.wn518.wnshangcheng.body.bshop;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.wn518.wnshangcheng.R;

/**
 * 店铺头像的四套显示选项，按店铺 id % 4 选用，加载中与失败时显示 store1..store4。
 */
public class ImageOptions {
	private static ImageOptions instance;
	private DisplayImageOptions storeOptions1 = build(R.drawable.store1);
	private DisplayImageOptions storeOptions2 = build(R.drawable.store2);
	private DisplayImageOptions storeOptions3 = build(R.drawable.store3);
	private DisplayImageOptions storeOptions4 = build(R.drawable.store4);

	public static synchronized ImageOptions getInstance() {
		if (instance == null) {
			instance = new ImageOptions();
		}
		return instance;
	}

	/**
	 * RGB_565 stores two bytes per pixel with no alpha channel, halving memory against ARGB_8888.
	 */
	private static DisplayImageOptions build(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public DisplayImageOptions getStoreOptions1() {
		return storeOptions1;
	}

	public DisplayImageOptions getStoreOptions2() {
		return storeOptions2;
	}

	public DisplayImageOptions getStoreOptions3() {
		return storeOptions3;
	}

	public DisplayImageOptions getStoreOptions4() {
		return storeOptions4;
	}
}
