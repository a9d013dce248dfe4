/*
 * Static helpers for an Android app: package and signature queries through PackageManager, screen
 * size and dp/px conversion, network, vibration and device-id lookups, plain-text telephony and
 * settings reports, and checks for running apps and processes. Methods without a Context parameter
 * read the static mContext, which only the constructor assigns, so an instance must be built
 * before any of them runs. The telephony report methods share the static mTm, getDisplayMetrics
 * keeps its result in the static map, and getDeviceInfo joins the other report helpers into one
 * multi-line string.
 */
package com.wn518.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class SystemUtils {

	/**
	 * Assigning the static field means the latest constructed instance supplies the Context for
	 * every context-less static method, for all callers.
	 */
	public SystemUtils(Context con) {
		this.mContext = con;
	}

	/**
	 * Read without a null check by getAppName, the getAppVersion methods, isRelease, dip2px,
	 * px2dip, getBarHeight, Vibrate and getPhoneSettings.
	 */
	public static Context mContext;
	/**
	 * Creates my_order_info with an autoincrement id; order is bracketed because ORDER is a SQL
	 * keyword.
	 */
	public static final String CREATE_TABLE_ORDER_INFO="CREATE TABLE my_order_info( time TEXT(500),userid TEXT(500),id INTEGER PRIMARY KEY AUTOINCREMENT, [order] TEXT(5000))";
	public static final String MYTAG = "LLTAG";
	/**
	 * Evaluated once when the class loads: the external storage root path followed by "/tree.apk".
	 */
	public static final String APK_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/tree.apk";
	/**
	 * Keys under which getDisplayMetrics stores the width and height.
	 */
	public static final String systemWidth = "width";
	public static final String systemHeight = "height";
	
	// 目标堆内存利用率
	public static final float TARGET_HEAP_UTILIZATION = 0.75f;

	public static String UA = Build.MODEL;
	private static String mNetType, mNetwrokIso;
	private static String mSIM, mDeviceID, mIMEI, mMobileVersion;
	/**
	 * Read directly by getSimState, getPhoneType, getSimOpertorName and getCallState, so it must
	 * hold a TelephonyManager before any of them or getDeviceInfo is called.
	 */
	static TelephonyManager mTm = null;
	private static List<NeighboringCellInfo> mCellinfos;

	/**
	 * Filled by the first getDisplayMetrics call; later calls return this same map and ignore
	 * their Context, so the size is never re-measured.
	 */
	private static HashMap<String, Integer> map = null;

	/**
	 * Creates data_info with an autoincrement id and text columns for message, user, time,
	 * location and dial data.
	 */
	public static final String create_table_sql = "CREATE TABLE [data_info] ([msg] TEXT(5000), [userid] TEXT(500), [id] INTEGER PRIMARY KEY AUTOINCREMENT, [added_time] TEXT(500), [location] TEXT(5000),[dial] TEXT(5000))";

	/**
	 * 获取指定应用程序的版本号
	 * 
	 * @param con
	 * @return 版本号，找不到时返回 -1
	 */
	public static int getCurrentVersionCode(Context con) {

		// Queries one fixed package name rather than the caller's package or a parameter; -1 means
		// that package is not installed.
		try {
			PackageInfo pInfo = con.getPackageManager().getPackageInfo(
					"orientscape.treespurchase", 0);
			return pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			return -1;
		}
	}

	// 取得相关版本名称
	public static String getCurrentVersionName(Context con,
			String PackageName) {
		// An unknown package yields an empty string rather than null.
		try {
			PackageInfo pinfo = con.getPackageManager().getPackageInfo(
					PackageName, 0);
			return pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";

	}

	/**
	 * 获取应用程序名称
	 */
	public static String getAppName() {
		return getAppName(null);
	}

	/**
	 * [获取应用程序名称]
	 * 
	 * @param packageName
	 *            包名
	 * @return 返回包名所对应的应用程序名称
	 */
	public static String getAppName(String packageName) {
		// Null selects the calling app's own package.
		if (packageName == null)
			packageName = mContext.getPackageName();
		try {
			PackageManager mPackageManager = mContext.getPackageManager();
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
					packageName, 0);
			// Any exception inside the try, such as an unknown package, is logged and turned into
			// an empty string.
			return mPackageManager.getApplicationLabel(mPackageInfo.applicationInfo).toString();
		} catch (Exception e) {
			WnLogsUtils.e("" + e);
			return "";
		}
	}

	/**
	 * 获取应用程序当前版本名称
	 */
	public static String getAppVersionNumber() {
		return getAppVersionNumber(null);
	}

	/**
	 * 获取应用程序当前版本名称
	 * 
	 * @param packageName 包名
	 */
	public static String getAppVersionNumber(String packageName) {
		if (packageName == null)
			packageName = mContext.getPackageName();
		try {
			PackageManager mPackageManager = mContext.getPackageManager();
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
					packageName, 0);
			return mPackageInfo.versionName;
		} catch (Exception e) {
			WnLogsUtils.e("" + e);
			return "";
		}
	}

	/**
	 * 获取应用程序当前版本号
	 */
	public static String getAppVersionCode() {
		return getAppVersionCode(null);
	}

	/**
	 * 获取应用程序当前版本号
	 * 
	 * @param packageName
	 */
	public static String getAppVersionCode(String packageName) {
		if (packageName == null)
			packageName = mContext.getPackageName();
		try {
			PackageManager mPackageManager = mContext.getPackageManager();
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
					packageName, 0);
			// The integer code becomes its decimal text, e.g. 12 gives "12"; failure gives "", so
			// callers must check before parsing.
			return Integer.toString(mPackageInfo.versionCode);
		} catch (Exception e) {
			WnLogsUtils.e("" + e);
			return "";
		}
	}

	/**
	 * 获取当前系统sdk版本
	 */
	public static int getSdkVersion() {
		// Returned unchanged when the SDK_INT field cannot be read through reflection.
		int sdk = 3;
		try {
			Field mField;
			mField = Build.VERSION.class.getField("SDK_INT");
			sdk = mField.getInt(null);
		} catch (Exception e) {
			WnLogsUtils.e("" + e);

		}
		return sdk;
	}

	/**
	 * 判断当前APK是否为发布版本号
	 * 
	 * @param releaseSignature 发布签名串
	 * @return true : 发布版本号 false : 非发布版本
	 */
	public static boolean isRelease(String releaseSignature) {

		// A null or empty signature throws immediately instead of returning false.
		if (releaseSignature == null || releaseSignature.length() == 0) {
			throw new RuntimeException(
					"Release signature string is null or missing.");
		}
		Signature releaseSig;
		// The string is the hex text form of a signature, as produced by Signature.toCharsString.
		releaseSig = new Signature(releaseSignature);
		try {
			Signature[] mSignatures;
			PackageManager mPackageManager = mContext.getPackageManager();
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			mSignatures = mPackageInfo.signatures;
			// True as soon as any signing signature of this app equals the given one; otherwise
			// false after the loop.
			for (Signature sig : mSignatures) {
				if (sig.equals(releaseSig)) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			WnLogsUtils.e("" + e);
			return true;
		}
	}

	/**
	 * 是否为模拟器
	 */
	public static boolean isEmulator() {
		// Only the exact model strings "sdk" and "google_sdk" count; other emulator images return
		// false.
		return (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk"));
	}

	/**
	 * 获取手机参数信息
	 */
	public static String getMobileInfo() {

		StringBuffer sb = new StringBuffer();
		try {
			// 利用反射获取Build的所有属性
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {

				field.setAccessible(true);

				String name = field.getName();// 获取属性的名字
				// Produces one "name=value" line per field; an exception, for example from a null
				// value, stops the loop and the text collected so far is returned.
				String value = field.get(null).toString(); // 获取属性值
				sb.append(name + "=" + value);
				sb.append("\n");
			}
		} catch (Exception e) {
			WnLogsUtils.e("" + e);
		}
		return sb.toString();
	}

	/**
	 * 获取屏幕尺寸,像素px
	 * 
	 * @param con
	 */
	public static HashMap<String, Integer> getDisplayMetrics(Context con) {
		if (map == null) {
			map = new HashMap<>();
			WindowManager windowManager = (WindowManager) con
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Width and height of the default display in pixels, as reported when first measured.
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			map.put(systemWidth, screenWidth);
			map.put(systemHeight, screenHeight);
		}

		return map;
	}

	/**
	 * 根据分辨率将dip转换为像素px
	 * 
	 * @param dipValue
	 */
	public static int dip2px(float dipValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;

		// Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.0, so 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据分辨率将像素px转换为dip
	 * 
	 * @param pxValue
	 */
	public static int px2dip(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 5px at density 1.5 gives 3.33 + 0.5 = 3.83, so 3.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 返回状态栏的高度
	 */
	public static int getBarHeight() {
		int statusHeight = 0;
		try {
			// The field of the internal dimen class holds a resource id, which
			// getDimensionPixelSize turns into pixels; if any reflective step fails the result
			// stays 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusHeight = mContext.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			WnLogsUtils.e("" + e);
		}

		return statusHeight;
	}

	/**
	 * 判断是否联网
	 * 
	 * @param con
	 */
	public static boolean isNetworkAvailable(Context con) {
		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network; a network that is
		// still connecting also gives false.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * 手机震动
	 * 
	 * @param milliseconds
	 */
	public static void Vibrate(long milliseconds) {
		// Uses the static mContext and vibrates once for the given duration.
		Vibrator vib = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * 获取手机唯一识别码
	 * 
	 * @param con
	 */
	public static String getDeviceId(Context con) {
		// Returns Settings.Secure.ANDROID_ID rather than a telephony identifier.
		return android.provider.Settings.Secure.getString(
				con.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

	}

	/**
	 * 获取手机唯一识别码
	 */
	private static String getDeviceId() {
		return android.provider.Settings.Secure.getString(
				mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

	}

	/**
	 * These instance getters read the same static fields as the static getters below.
	 */
	public String getmDeviceID() {
		return mDeviceID;
	}

	public String getNetType() {
		return mNetType;
	}

	public static String getImei() {
		return mIMEI;
	}

	public static String getSIM() {
		return mSIM;
	}

	public static String getNetwrokIso() {
		return mNetwrokIso;
	}

	public static String getUA() {
		return UA;
	}

	/**
	 * 获得手机基本信息
	 */
	public static String getDeviceInfo() {

		// Sections are appended in a fixed order, each ending in "\n": IMEI, SIM, UA, version,
		// SDK, call state, SIM state, SIM again, operator block, phone type and settings.
		StringBuffer info = new StringBuffer();

		info.append("IMEI:").append(getImei());
		info.append("\n");
		info.append("SIM:").append(getSIM());
		info.append("\n");
		info.append("UA:").append(getUA());
		info.append("\n");
		info.append("MobileVersion:").append(mMobileVersion);
		info.append("\n");
		// Build.VERSION.SDK is the API level as a string.
		info.append("SDK: ").append(android.os.Build.VERSION.SDK);
		info.append("\n");

		// 通话状态
		info.append(getCallState());
		info.append("\n");

		// SIM: 状态：
		info.append("SIM_STATE: ").append(getSimState());
		info.append("\n");

		info.append("SIM: ").append(getSIM());
		info.append("\n");

		// 运营商
		info.append(getSimOpertorName());
		info.append("\n");
		// 手机类型
		info.append(getPhoneType());
		info.append("\n");

		info.append(getPhoneSettings());
		info.append("\n");

		return info.toString();
	}

	// sim 卡状态
	public static String getSimState() {
		String simStateString = "";
		// Each label ends with the platform's numeric value for that state; values not listed fall
		// to the unknown label.
		switch (mTm.getSimState()) {

		case TelephonyManager.SIM_STATE_ABSENT:// 没插SIM卡1
			simStateString = "没插SIM卡_1";
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:// 锁定SIM状态_需要网络的PIN码解锁_4
			simStateString = "锁定SIM状态_需要网络的PIN码解锁_4";
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:// 锁定SIM状态_需要用户的PIN码解锁_2
			simStateString = "锁定SIM状态_需要用户的PIN码解锁_2";
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:// 锁定SIM状态_需要用户的PUK码解锁_3
			simStateString = "锁定SIM状态_需要用户的PUK码解锁_3";
			break;
		case TelephonyManager.SIM_STATE_READY:// 就绪SIM状态_5
			simStateString = "就绪SIM状态_5";
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:// 未知SIM状态_0
			simStateString = "未知SIM状态_0";
			break;
		default:
			simStateString = "未知SIM状态_0";
			break;
		}

		return simStateString;
	}

	// 手机信号类型
	public static String getPhoneType() {
		String typeStr = "";
		// Only CDMA and GSM get their own labels; any other type, including NONE, produces the
		// "_0" label.
		switch (mTm.getPhoneType()) {
		case TelephonyManager.PHONE_TYPE_CDMA:// CDMA信号2
			typeStr = "PhoneType: CDMA信号_2";
			break;
		case TelephonyManager.PHONE_TYPE_GSM:// GSM信号1
			typeStr = "PhoneType: GSM信号_1";
			break;
		case TelephonyManager.PHONE_TYPE_NONE:// 无信号0
			typeStr = "PhoneType: 无信号_0";
			break;
		default:
			typeStr = "PhoneType: 无信号_0";
			break;
		}
		return typeStr;
	}

	public static String getSimOpertorName() {

		StringBuffer sb = new StringBuffer();
		String string = "";
		// Operator name, MCC+MNC and the line-1 number are read only when the SIM is ready;
		// otherwise two 未知 lines are written and no phone line.
		if (mTm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			sb.append("SimOperatorName: ").append(
					mTm.getSimOperatorName());// 运营商
			sb.append("\n");
			sb.append("SimOperator: ").append(
					mTm.getSimOperator());// mcc+mnc
			sb.append("\n");
			sb.append("Phone:").append(mTm.getLine1Number());// 手机号码
			string = sb.toString();
		} else {
			sb.append("SimOperatorName: ").append("未知");
			sb.append("\n");
			sb.append("SimOperator: ").append("未知");
			string = sb.toString();
		}
		return string;

	}

	/**
	 * 获取手机相关设置
	 */
	public static String getPhoneSettings() {

		StringBuffer sb = new StringBuffer();

		// 蓝牙是否打开
		String BTO = android.provider.Settings.Secure.getString(
				mContext.getContentResolver(), "bluetooth_on");
		// Any value other than the text "0" is reported as enabled.
		sb.append("蓝牙:");
		if (BTO.equals("0")) {
			sb.append("禁用");
		} else {
			sb.append("开启");
		}

		// WIFI是否打开？// WIFI未开启：0， WIFI开启：1，
		String WIFI = android.provider.Settings.Secure.getString(
				mContext.getContentResolver(), "wifi_on");
		// The raw setting text is appended with no separator, e.g. "蓝牙:开启WIFI:1APP位置来源:0".
		sb.append("WIFI:").append(WIFI);

		// 是否允许旁加安装程序
		String APP = android.provider.Settings.Secure.getString(
				mContext.getContentResolver(), "install_non_market_apps");
		sb.append("APP位置来源:").append(APP);

		return sb.toString();
	}
	public static String getCallState(){
		String callState="";
		// Maps the call state to a label; values outside the three known states get the unknown
		// label.
		switch (mTm.getCallState()) {
		case TelephonyManager.CALL_STATE_IDLE://无活动0
			callState="电话状态[CallState]: 无活动";
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK://摘机2
			callState="电话状态[CallState]: 摘机";
			break;
		case TelephonyManager.CALL_STATE_RINGING://响铃1
			callState="电话状态[CallState]: 响铃";
			break;

		default:
			callState="电话状态[CallState]: 未知";
			break;
		}
		return callState;
	}
	/**
	 * 判断某个应用程序是否在运行
	 */
	public static boolean isRunningApp(Context con,
			String packageName) {
		boolean isAppRunning = false;
		ActivityManager am = (ActivityManager) con
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks at most 100 tasks; a match needs both the top and base activity in the package.
		// From API 21 the platform returns only a limited set of tasks, mainly the caller's own.
		List<ActivityManager.RunningTaskInfo> appList = am.getRunningTasks(100);
		ComponentName cn;
		for (ActivityManager.RunningTaskInfo rti : appList) {
			cn = rti.topActivity;
			if (cn.getPackageName().equals(packageName)
					&& cn.getPackageName().equals(rti.baseActivity.getPackageName())) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}

	/**
	 * 判断某个应用是否在运行 包含判断 activiy 与service
	 * 
	 * @param con
	 * @param packageName 进程名
	 */
	public static boolean isAppAlive(Context con, String packageName) {
		boolean isAlive = false;
		ActivityManager mActivityManager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares process names exactly, so a process named with a suffix such as "pkg:remote"
		// does not count as the package.
		List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
		for (int i = 0; i < processInfos.size(); i++) {
			if (processInfos.get(i).processName.equals(packageName)) {
				isAlive = true;
				break;
			}
		}
		return isAlive;
	}

	/**
	 * 判断指定包名的程序是否位于栈顶任务
	 * 
	 * @param con
	 * @param packageName
	 */
	public static boolean isTopTask(Context con, String packageName) {
		ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the front task is examined; an empty list makes get(0) throw.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		ActivityManager.RunningTaskInfo currtentTaskInfo = tasks.get(0);
		ComponentName topActivity = currtentTaskInfo.topActivity;

		if (topActivity.getPackageName().equals(packageName)) {
			return true;
		}

		return false;
	}

	public static  void startDetailActivity(Context con,
			String pkg, String clsActivity, String action) {
	}

}
