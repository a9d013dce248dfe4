/*
 * Registers this device with JPush under an alias and a set of tags built from stored login data.
 * setAlias reads the encrypted user id and the market id from preferences, adds a test tag for
 * test or development builds, and then calls JPushInterface.setAliasAndTags. One shared callback,
 * held by the eagerly created singleton, handles the result. That callback records a preference
 * flag only when JPush reports result code 0.
 */
package com.wn518.wnshangcheng.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.constant.AppConstants;

import java.util.HashSet;
import java.util.Set;

public class PushAliasHelper {
    private static PushAliasHelper instance = new PushAliasHelper();

    public static PushAliasHelper getInstance() {
        return instance;
    }

    /**
     * Result codes other than 0 are dropped, so the flag stays unchanged and nothing here retries
     * the alias.
     */
    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int rs, String alias, Set<String> tags) {
            switch (rs) {
                case 0:
                    WnLogsUtils.e("别名状态", "别名设置成功__-" + tags);
                    PreferencesUtils.setShareBooleanData("JPUSH_TAGSANDALIAS_FALG", true);
                    break;
                default:
                    break;
            }
        }
    };

    public void setAlias(Context context) {
        String alias;
        Set<String> tagsSet = new HashSet<>();
        String userId = PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY);
        int marketId = PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY);
        // A market id of 0 becomes the tag "_"; otherwise the tag is the id's digits, e.g. 12
        // gives "12".
        String tag = marketId == 0 ? "_" : String.valueOf(marketId);
        tagsSet.add(tag);
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String versionName = info.versionName;
            if (versionName.contains("测试") || versionName.contains("开发")) {
                tagsSet.add("WN_PUSH_TEST");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportCaughtException(e);
        }
        // An empty user id gives alias "_" and no LOG tag. Otherwise the alias is "V" plus the id,
        // e.g. "V123", and LOG is added.
        if ("".equals(userId)) {
            alias = "_";
        } else {
            tagsSet.add("LOG");
            alias = "V" + userId;
        }
        // This is logged before JPush answers, so the line does not mean the call succeeded.
        WnLogsUtils.e("别名设置成功", alias);
        JPushInterface.setAliasAndTags(context, alias, tagsSet, tagAliasCallback);
    }
}
