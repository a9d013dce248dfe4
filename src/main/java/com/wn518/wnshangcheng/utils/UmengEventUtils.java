/*
 * Sends Umeng analytics events tagged with the market id and user id, read from preferences on
 * every call. recordEventWithParams adds one more key and value taken from the first two varargs
 * and ignores any extra arguments. Any exception, such as having fewer than two params, is caught
 * and printed, and the event is not sent.
 */
package com.wn518.wnshangcheng.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.constant.AppConstants;

import java.util.HashMap;

public class UmengEventUtils {

    public static void recordEvent(Context context, String event_id) {
        try {
            HashMap map = new HashMap<>();
            map.put("market_id", PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY));
            map.put("user_id", PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY));
            // Passes 0 as the event's numeric value.
            MobclickAgent.onEventValue(context, event_id, map, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void recordEventWithParams(Context context, String event_id, String... params) {
        try {
            HashMap map = new HashMap<>();
            map.put("market_id", PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY));
            map.put("user_id", PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY));
            map.put(params[0], params[1]);
            MobclickAgent.onEventValue(context, event_id, map, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
