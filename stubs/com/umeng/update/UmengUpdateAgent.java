package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng's update SDK (an app-store service, not had here): update() answers, on the
 * main thread, to the listener set at that time that there is no update (status 1), so no
 * update dialog is ever shown.
 */
public class UmengUpdateAgent {
    public static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener updateListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** The dialog is never shown here, so its buttons are never pressed. */
    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setDeltaUpdate(boolean deltaUpdate) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
                }
            }
        });
    }

    /** Only called for an update, which this stand-in never reports; shows nothing. */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
