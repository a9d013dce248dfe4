package com.wn518.wnshangcheng;

import com.wn518.wnshangcheng.shop.body.ShopTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Analytics. A class of its own, since Umeng's agent keeps the application of the first
 * test that calls it for the rest of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends BackendTest {

    /** The tab host's onResume starts a session (MobclickAgent), which Umeng keeps in its preferences. */
    @Test
    public void theLauncherStartsAnAnalyticsSession() throws Exception {
        ShopTabActivity tabs = StartTest.startApp().get();
        idleUntil(() -> tabs.getSharedPreferences("umeng_general_config", 0).getString("session_id", null) != null);
    }
}
