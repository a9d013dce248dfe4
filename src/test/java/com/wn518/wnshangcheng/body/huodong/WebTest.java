package com.wn518.wnshangcheng.body.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.Login_Activity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;

import com.wn518.wnshangcheng.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Issue 12 job 7: the web screens load their URL and answer their page's js://_ calls. */
@RunWith(RobolectricTestRunner.class)
public class WebTest extends BackendTest {

    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.cordovaWebView);
    }

    /** What the page does: navigates to js://_?{json}. */
    private static Intent page(Activity a, String json) {
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web(a), "js://_?" + json));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void activityPageLoadsItsUrlAndOpensWhatThePageAsks() throws Exception {
        // as InfomationCardActivity opens a card of url_type 2
        String url = "http://h5.shop.example/activity?article_id=806&item_id=906";
        Activity a = Robolectric.buildActivity(HuoDongActivity.class, new Intent()
                .putExtra("huodong_id", url).putExtra("contentID", "906").putExtra("title", "东城市场周末促销")).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf(web(a)).getLastLoadedUrl());

        Intent goods = page(a, "{\"type\":\"good\",\"id\":\"4001\"}");
        assertEquals(CD_CommodityDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(4001, goods.getIntExtra("good_id", 0));
        Intent news = page(a, "{\"type\":\"news\",\"id\":\"http://h5.shop.example/news?article_id=1\",\"data\":\"快讯\",\"contentID\":\"1\"}");
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://h5.shop.example/news?article_id=1", news.getStringExtra("news_id"));
        Intent award = page(a, "{\"type\":\"award\",\"id\":\"http://h5.shop.example/award\",\"data\":\"抽奖\"}");
        assertEquals(LotteryActivity.class.getName(), award.getComponent().getClassName());
        assertEquals("http://h5.shop.example/award", award.getStringExtra("lottery_id"));
    }

    @Test
    public void jsActivityTypeOpensTheScreenUnderTheKeyItReads() throws Exception {
        Activity common = Robolectric.buildActivity(CommonWebActivity.class, new Intent()
                .putExtra("common_id", "http://h5.shop.example/common?id=1").putExtra("title", "t")).setup().get();
        Intent act = page(common, "{\"type\":\"activity\",\"id\":\"http://h5.shop.example/activity?item_id=2\",\"data\":\"t\",\"contentID\":\"2\"}");
        assertEquals(HuoDongActivity.class.getName(), act.getComponent().getClassName());
        Activity huodong = Robolectric.buildActivity(HuoDongActivity.class, act).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://h5.shop.example/activity?item_id=2", shadowOf(web(huodong)).getLastLoadedUrl());

        Activity coupon = Robolectric.buildActivity(CouponOpenActivity.class, new Intent()
                .putExtra("news_id", "http://h5.shop.example/coupon_open?id=3").putExtra("title", "t")).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://h5.shop.example/coupon_open?id=3&is_app=1", shadowOf(web(coupon)).getLastLoadedUrl()); // no user yet
        Intent news = page(coupon, "{\"type\":\"news\",\"id\":\"http://h5.shop.example/news?item_id=4\",\"data\":\"t\",\"contentID\":\"4\"}");
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://h5.shop.example/news?item_id=4", news.getStringExtra("news_id"));
    }

    @Test
    public void lotteryAsksForLoginAndReloadsWithTheToken() throws Exception {
        Activity a = Robolectric.buildActivity(LotteryActivity.class, new Intent()
                .putExtra("lottery_id", "http://h5.shop.example/award").putExtra("title", "抽奖")).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://h5.shop.example/award", shadowOf(web(a)).getLastLoadedUrl());
        Intent login = page(a, "{\"type\":\"login\"}");
        assertEquals(Login_Activity.class.getName(), login.getComponent().getClassName());

        login("13800000412");
        shadowOf(a).receiveResult(login, 1009, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://h5.shop.example/award?token="
                + PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void leavingAWebScreenOpenedFromOutsideRebuildsTheAppThroughSplash() throws Exception {
        Activity a = Robolectric.buildActivity(NewsActivity.class, new Intent()
                .putExtra("news_id", "http://h5.shop.example/news?item_id=5").putExtra("title", "t")).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(a, NewsActivity.class); // started by a push or link, not the tab host
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        a.findViewById(R.id.top_left_layout).performClick();
        assertTrue(a.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheNoNetViewWhoseRetryReloads() throws Exception {
        String url = "http://h5.shop.example/activity?item_id=6";
        Activity a = Robolectric.buildActivity(HuoDongActivity.class, new Intent().putExtra("huodong_id", url)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        client.onPageStarted(web(a), url, null);
        client.onReceivedError(web(a), WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.no_net).getVisibility());
        a.findViewById(R.id.loading_again).performClick();
        assertEquals(1, shadowOf(web(a)).getReloadInvocations());
    }
}
