/*
 * Application subclass that sets up shared helpers in a fixed order when the process starts, then
 * publishes image options, the H5 cache path and the hot-fix manager through static fields.
 * SystemUtils is constructed and PreferencesUtils initialised before anything else, and crash
 * handling is installed before the hot-fix, image, location and push steps. The static fields stay
 * null until onCreate has run.
 */
package com.wn518.wnshangcheng;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;

import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.SystemUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.location.LocationHelper;
import com.wn518.wnshangcheng.patch.CrashHandler;
import com.wn518.wnshangcheng.patch.HotFixManager;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.PushAliasHelper;
import com.wn518.wnshangcheng.utils.WNImageLoader;

import java.io.File;

/**
 * 应用入口：本地数据、图片加载、崩溃处理与上报、热修复、定位客户端、推送别名。
 */
public class WSApplication extends Application {
	private static final String CRASH_REPORT_APP_ID = "YOUR_BUGLY_APP_ID";

	// H5 缓存目录（以分隔符结尾），与 HomeActivity 清理的目录相同
	public static String h5CacheDir;
	public static DisplayImageOptions smallImageOptions;
	public static DisplayImageOptions smallImageOptionsNoLoading;
	public static DisplayImageOptions infoImageOptions;
	public static DisplayImageOptions defaultImageOptions;
	private static HotFixManager hotFixManager;
	/**
	 * Instance field, so reach it through the Application object rather than statically.
	 */
	public LocationClient locationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		new SystemUtils(this);
		PreferencesUtils.init(this);
		CrashHandler.getInstance().init(this);
		CrashReportUtils.initCrashReport(this, CRASH_REPORT_APP_ID, false, -1);
		hotFixManager = new HotFixManager(this);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Patches are applied for the installed versionCode; a failure is logged and reported
			// but does not stop startup.
			hotFixManager.applyForVersion(String.valueOf(info.versionCode));
		} catch (Exception e) {
			WnLogsUtils.e("" + e);
			CrashReportUtils.reportCaughtException(e);
		}
		// Always ends with a separator, e.g. <cache>/H5Cache/, so callers can append file names
		// directly.
		h5CacheDir = getCacheDir().toString()
				+ File.separator + "H5Cache" + File.separator;
		initImageLoader();
		locationClient = new LocationClient(this);
		locationClient.setLocOption(new LocationHelper(this).getDefaultOption());
		PushAliasHelper.getInstance().setAlias(this);
	}

	private void initImageLoader() {
		// NORM_PRIORITY - 2 is 3; LIFO serves the newest requests first, and the disk cache is 50
		// * 1024 * 1024 = 52,428,800 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		WNImageLoader.detectNetworkType();
		ColorDrawable loading = new ColorDrawable(0xFFEEEEEE);
		ColorDrawable failed = new ColorDrawable(0xFFCCCCCC);
		// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving bitmap memory; the grey
		// drawables show while loading and on failure.
		smallImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(loading)
				.showImageForEmptyUri(failed).showImageOnFail(failed).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Same as above, but without a loading placeholder or EXIF handling.
		smallImageOptionsNoLoading = new DisplayImageOptions.Builder().showImageForEmptyUri(failed)
				.showImageOnFail(failed).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		infoImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(loading)
				.showImageForEmptyUri(failed).showImageOnFail(failed).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// No placeholders, and the default bitmap config.
		defaultImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	public static HotFixManager getHotPatchGuard() {
		// Null if called before onCreate.
		return hotFixManager;
	}
}
