package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.Properties;

/**
 * Stand-in for Umeng's update SDK (an app-store service, not had here). update() compares the
 * installed version code (the app's PackageInfo versionCode) with the latest one, the setting
 * "update.latest_version_code" of the file that the system property "umeng.settings" names
 * (stubs/umeng.properties, set by the pom's backend.jvm; read on each check), and answers, on the
 * main thread, to the listener set at that time: has update (status 0, the latest version in the
 * UpdateResponse) or no update (1). On has update with auto popup on (the default) it shows its
 * dialog as showUpdateDialog does: a plain AlertDialog whose buttons tell the dialog listener
 * "update" (5) or "not now" (7). Nothing is downloaded.
 */
public class UmengUpdateAgent {
    public static final int STATUS_HAS_UPDATE = 0;
    public static final int STATUS_NO_UPDATE = 1;
    public static final int STATUS_UPDATE = 5;
    public static final int STATUS_NOT_NOW = 7;
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;
    private static boolean autoPopup = true;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    /** Nothing is downloaded here, so a delta and a full update are alike. */
    public static void setDeltaUpdate(boolean deltaUpdate) {
    }

    /** The app only turns wifi-only off, so every network may check. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(final Context context) {
        Properties settings = OnlineConfigAgent.settings();
        final int latest = Integer.parseInt(settings.getProperty("update.latest_version_code", "0").trim());
        final int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UpdateResponse response = new UpdateResponse();
                response.version = String.valueOf(latest);
                if (updateListener != null) {
                    updateListener.onUpdateReturned(latest > installed ? STATUS_HAS_UPDATE : STATUS_NO_UPDATE, response);
                }
                if (latest > installed && autoPopup) {
                    showUpdateDialog(context, response);
                }
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + updateInfo.version)
                .setPositiveButton("立即更新", button(STATUS_UPDATE))
                .setNegativeButton("以后再说", button(STATUS_NOT_NOW))
                .show();
    }

    private static DialogInterface.OnClickListener button(final int status) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogListener != null) {
                    dialogListener.onClick(status);
                }
            }
        };
    }
}
