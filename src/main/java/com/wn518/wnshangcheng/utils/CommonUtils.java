/*
 * Collects unrelated static helpers that share no state: money and number formatting, one string
 * slot kept in preferences, date-difference math on fixed text patterns, regex checks for names,
 * digits and phone numbers, app version lookup, device and network facts from Android system
 * services, cache-file name matching and a URL classifier. The version, IP, carrier, Wi-Fi and
 * network lookups catch their exceptions and return fixed fallback values, such as "null",
 * "no_net" or "0", instead of throwing.
 */
package com.wn518.wnshangcheng.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.wn518.utils.DecimalUtil;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.constant.AppConstants;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 常用的工具方法
 */

public class CommonUtils {

    /**
     * Reads the integer part from the value's text only to choose a pattern. Both patterns group
     * thousands with commas and print exactly two decimals, e.g. 1234.5 gives "1,234.50".
     */
    public static String formatMoney(Double money) {
        String str = String.valueOf(money);

        int dotIndex = str.lastIndexOf(".");
        String cent = str.substring(dotIndex + 1);

        int yuan = Integer.parseInt(str.substring(0, dotIndex));

        String style;

        // 整数部分为0时保留个位的0
        if (yuan == 0) {
            // With a plain # in the ones place, 0.5 would print as ".50"; the 0 forces "0.50".
            style = "###,###,###,###,###,###,###,##0.00";
        } else {
            style = "###,###,###,###,###,###,###,###.00";
        }

        DecimalFormat styleFormat = new DecimalFormat(style);
        return styleFormat.format(money);
    }

    public static String formatNumber(Float number) {
        // A float with no fractional part prints as a bare integer, e.g. 3.0f gives "3"; any other
        // value goes to DecimalUtil.formatDecimal2.
        int number_int = number.intValue();
        if (number_int - number == 0) {
            return number_int + "";
        }
        return DecimalUtil.formatDecimal2(number);
    }

    /**
     * Reads the single string slot stored in preferences under AppConstants.ORDER_KEY_2, the same
     * key that saveString writes.
     */
    public static String getSavedString() {
        return PreferencesUtils.getShareStringData(AppConstants.ORDER_KEY_2);
    }

    /**
     * Overwrites that slot. The result is true whatever the preference write does.
     */
    public static boolean saveString(String str) {
        PreferencesUtils.setShareStringData(AppConstants.ORDER_KEY_2, str);

        return true;
    }

    /**
     * Returns the absolute gap between two yyyy-MM-dd dates in whole days, truncated, so argument
     * order does not matter; a 36-hour gap yields 1. Parse failures are caught, printed and give
     * 0.
     */
    public static long daysBetween(String smdate, String bdate) throws Exception {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        long between_days = 0;
        try {
            Date bdate_date = sdf.parse(bdate);
            Date smdate_date = sdf.parse(smdate);

            long a = bdate_date.getTime();
            long b = smdate_date.getTime();
            long diff = (a < b ? (b - a) : (a - b));

            between_days = diff / (1000 * 60 * 60 * 24);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return between_days;
    }

    /**
     * Splits the absolute gap between two yyyy-MM-dd HH:mm:ss times into {days, hours, minutes,
     * seconds}. Each step subtracts the larger units already counted, so 90,061,000 ms gives {1,
     * 1, 1, 1}. Parse failures leave all four parts at 0.
     */
    public static long[] timeDiffParts(String startTime, String endTime) {

        long[] parts = new long[4];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long days = 0, hours = 0, min = 0, sec = 0;
        try {
            Date startDate = sdf.parse(startTime);
            Date endDate = sdf.parse(endTime);

            long a = startDate.getTime();
            long b = endDate.getTime();
            long diff = (a < b ? (b - a) : (a - b));

            days = diff / (1000 * 60 * 60 * 24);
            hours = (diff / (1000 * 60 * 60) - (days * 24));
            min = ((diff / (60 * 1000)) - (days * 24 * 60) - (hours * 60));
            sec = (diff / 1000 - (days * 24 * 60 * 60) - (hours * 60 * 60) - (min * 60));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        parts[0] = days;
        parts[1] = hours;
        parts[2] = min;
        parts[3] = sec;

        return parts;
    }

    /**
     * Uses the same breakdown as timeDiffParts and joins the parts with Chinese unit labels, e.g.
     * 90,061,000 ms gives "1天1小时1分1秒". Unparseable input gives zero in every field.
     */
    public static String timeDiffText(String startTime, String endTime) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long days = 0, hours = 0, min = 0, sec = 0;
        try {
            Date startDate = sdf.parse(startTime);
            Date endDate = sdf.parse(endTime);

            long a = startDate.getTime();
            long b = endDate.getTime();
            long diff = (a < b ? (b - a) : (a - b));

            days = diff / (1000 * 60 * 60 * 24);
            hours = (diff / (1000 * 60 * 60) - (days * 24));
            min = ((diff / (60 * 1000)) - (days * 24 * 60) - (hours * 60));
            sec = (diff / 1000 - (days * 24 * 60 * 60) - (hours * 60 * 60) - (min * 60));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String text = days + "天" + hours + "小时" + min + "分" + sec + "秒";

        return text;
    }

    /***
     * 验证字符串是否是中英文名称
     *
     * @param name
     *
     * @return
     */
    public static boolean isValidName(String name) {
        if (TextUtils.isEmpty(name))
            return false;
        // matches tests the whole string, which needs at least two characters, each an ASCII
        // letter or a CJK ideograph in the range u4e00 to u9fa5. Spaces, digits and single
        // characters fail.
        return name.matches("[a-zA-Z\u4e00-\u9fa5][a-zA-Z\u4e00-\u9fa5]+");
    }

    /***
     * 验证字符串是否是数字
     *
     * @param value
     *
     * @return
     */
    public static boolean isDigits(String value) {
        if (TextUtils.isEmpty(value))
            return false;
        // Accepts only ASCII digits, at least one. Signs, spaces and decimal points fail.
        return value.matches("[0-9]+");
    }


    /**
     * Looks up the fixed package name rather than the context's own package. If that package is
     * not found, the code stays 0 and "0" is returned.
     */
    public static String getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    "com.wn518.wnshangcheng", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode + "";
    }

    /**
     * Uses the same lookup as getVersionCode. A missing package yields an empty string.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    "com.wn518.wnshangcheng", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取手机本地IP
     *
     * @return
     */
    public static String getLocalIp() {
        // Returns the first non-loopback address in interface enumeration order, which may be
        // IPv6. When none is found, or on any exception, it returns the four-letter text "null",
        // not a null reference.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {

        }
        return "null";
    }

    /**
     * 设备型号
     *
     * @return
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号
     *
     * @return
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 运营商
     *
     * @param context
     *
     * @return
     */
    public static String getSimOperatorName(Context context) {
        // Maps the SIM's operator code to a carrier name for the four codes listed. Any other
        // code, a null code or an exception keeps the default text.
        String simOperatorName = "双卡|无卡";
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorInfo = telManager.getSimOperator();
            if (operatorInfo == null)
                return simOperatorName;
            if (operatorInfo.equals("46000") || operatorInfo.equals("46002")) {
                simOperatorName = "中国移动";
            } else if (operatorInfo.equals("46001")) {
                simOperatorName = "中国联通";
            } else if (operatorInfo.equals("46003")) {
                simOperatorName = "中国电信";
            } else {
                simOperatorName = "双卡|无卡";
            }
        } catch (Exception e) {
        }

        return simOperatorName;
    }

    /**
     * 获取连接的Wifi SSID
     *
     * @param context
     *
     * @return
     */
    public static String getWifiSsid(Context context) {
        String ssid = "no_connect_wifi";
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Returns the system's SSID value as given. The default text is kept only if one of
            // these calls throws.
            ssid = wm.getConnectionInfo().getSSID();
        } catch (Exception e) {

        }

        return ssid;
    }

    /**
     * 网络类型
     *
     * @param context
     *
     * @return
     */
    public static String getNetworkType(Context context) {
        // An active mobile network reports ni.getExtraInfo(), which may be null, and Wi-Fi gives
        // "Wifi". Other connection types, no active network or an exception leave "no_net".
        String networkType = "no_net";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                networkType = "no_net";
            } else {
                int nType = ni.getType();
                if (nType == ConnectivityManager.TYPE_MOBILE) {
                    networkType = ni.getExtraInfo();
                } else if (nType == ConnectivityManager.TYPE_WIFI) {
                    networkType = "Wifi";
                }
            }
        } catch (Exception e) {

        }

        return networkType;
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        // Only 11-character input reaches the pattern, which needs one of the listed three-digit
        // starts followed by eight digits. A null argument throws at length() before the empty
        // check runs.
        return phoneNumber.length() == 11 && !TextUtils.isEmpty(phoneNumber) ? phoneNumber.matches("^(0|86|17951)?(13[0-9]|15[012356789]|17[0-9]|18[0-9]|14[57])[0-9]{8}$") : false;
    }

    /** Whether a cache file, named base_size.ext, holds the requested base.ext. */
    public static boolean isCachedFileFor(String cachedName, String requestName) {
        // Example: the cached name "photo_200.jpg" keeps "photo" before the last underscore and
        // ".jpg" from the last dot, so it matches "photo.jpg". An underscore at index 0, no
        // underscore, or no dot after it gives false.
        int sizeAt = cachedName.lastIndexOf("_");
        int extAt = cachedName.lastIndexOf(".");
        return sizeAt > 0 && extAt > sizeAt
                && (cachedName.substring(0, sizeAt) + cachedName.substring(extAt)).equals(requestName);
    }

    /**
     * Returns true for URLs whose host is four dot-separated numbers, except 127.0.0.1. Returns
     * false for the listed domains, for loopback, and for any other URL containing "base64".
     * Returns true for everything else. The numeric check runs first, so a numeric-host URL
     * containing "base64" still returns true.
     */
    public static boolean isExternalUrl(String url) {
        boolean isIpv4Url = url.matches("[a-zA-z]+://((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)[^\\s]*");
        boolean isDottedNumberUrl = url.matches("[a-zA-z]+://(\\d{1,3}\\.){3}(\\d{1,3})[^\\s]*");
        // The listed domains match the URL's host or a subdomain of it; "base64" may stand anywhere.
        String host = Uri.parse(url).getHost();
        host = host == null ? "" : "." + host.toLowerCase(Locale.ROOT);
        boolean isTrustedHost = host.endsWith(".shop.example")
                || host.endsWith(".baidu.com")
                || host.endsWith(".eqxiu.com")
                || host.endsWith(".qpic.cn")
                || host.endsWith(".qq.com")
                || url.contains("base64")
                || host.equals(".127.0.0.1");
        if ((isIpv4Url || isDottedNumberUrl) && !host.equals(".127.0.0.1")) {
            return true;
        } else if (isTrustedHost) {
            return false;
        } else {
            return true;
        }

    }
}
