/*
 * Unlike the Umeng share SDK, whose openShare opens a panel where the user picks one of the
 * configured platforms, this stub shows nothing and reports the first platform given to
 * setPlatforms, or null when none was set.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng's share SDK: holds what is to be shared and the listeners. There is no
 * sharing service here, so openShare tells each registered listener, on the main thread, that
 * sharing started and then ended without being shared (status NOT_SHARED).
 */
public class UMSocialService {
    public static final int NOT_SHARED = -1;
    private final Config config = new Config();
    private final List<WeiXinShareContent> media = new ArrayList<WeiXinShareContent>();
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();

    public static class Config {
        SHARE_MEDIA[] platforms = {};

        public void setPlatforms(SHARE_MEDIA... platforms) {
            this.platforms = platforms;
        }
    }

    public Config getConfig() {
        return config;
    }

    public void setShareMedia(WeiXinShareContent content) {
        media.add(content);
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
        listeners.remove(listener);
    }

    public void openShare(Activity activity, boolean directShare) {
        final List<SocializeListeners.SnsPostListener> told = new ArrayList<SocializeListeners.SnsPostListener>(listeners);
        final SHARE_MEDIA platform = config.platforms.length > 0 ? config.platforms[0] : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SocializeListeners.SnsPostListener listener : told) {
                    listener.onStart();
                }
                for (SocializeListeners.SnsPostListener listener : told) {
                    listener.onComplete(platform, NOT_SHARED, null);
                }
            }
        });
    }
}
