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

import android.view.View;
import android.widget.GridView;

import com.wn518.wnshangcheng.bean.CategoryItemBean;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityCategoryActivity;

/** The web screens load their URL and answer their page's js://_ calls. */
@RunWith(RobolectricTestRunner.class)
public class WebTest extends BackendTest {

    /**
     * Every screen tested keeps its WebView under the id cordovaWebView.
     */
    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.cordovaWebView);
    }

    /** What the page does: navigates to js://_?{json}. */
    private static Intent page(Activity a, String json) {
        // The client must claim the bridge URL by returning true. The intent returned is null when
        // the call started nothing.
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
        // Idling the main looper runs any load the screen queued during setup, before the loaded
        // URL is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf(web(a)).getLastLoadedUrl());

        // The JSON id is the string 4001, and the started intent carries it as the int extra
        // good_id.
        Intent goods = page(a, "{\"type\":\"good\",\"id\":\"4001\"}");
        assertEquals(CD_CommodityDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(4001, goods.getIntExtra("good_id", 0));
        // news and award calls pass their page URL in id, which becomes news_id or lottery_id on
        // the started screen.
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
        // An activity call from the common page opens HuoDongActivity. Rebuilding that screen from
        // act shows that the key written is the key it reads.
        Intent act = page(common, "{\"type\":\"activity\",\"id\":\"http://h5.shop.example/activity?item_id=2\",\"data\":\"t\",\"contentID\":\"2\"}");
        assertEquals(HuoDongActivity.class.getName(), act.getComponent().getClassName());
        Activity huodong = Robolectric.buildActivity(HuoDongActivity.class, act).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://h5.shop.example/activity?item_id=2", shadowOf(web(huodong)).getLastLoadedUrl());

        Activity coupon = Robolectric.buildActivity(CouponOpenActivity.class, new Intent()
                .putExtra("news_id", "http://h5.shop.example/coupon_open?id=3").putExtra("title", "t")).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // is_app=1 is appended to the given URL before it is loaded.
        assertEquals("http://h5.shop.example/coupon_open?id=3&is_app=1", shadowOf(web(coupon)).getLastLoadedUrl()); // no user yet
        android.widget.ImageView share = (android.widget.ImageView) coupon.findViewById(R.id.top_right_img1);
        assertTrue(share.isShown());
        // The share icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.share, shadowOf(share.getDrawable()).getCreatedFromResId());
        Intent news = page(coupon, "{\"type\":\"news\",\"id\":\"http://h5.shop.example/news?item_id=4\",\"data\":\"t\",\"contentID\":\"4\"}");
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://h5.shop.example/news?item_id=4", news.getStringExtra("news_id"));
    }

    @Test
    public void commonPageOpenedByALinkWithoutIsShareLoadsItsUrl() throws Exception {
        Activity a = Robolectric.buildActivity(HuoDongActivity.class, new Intent()
                .putExtra("huodong_id", "http://h5.shop.example/activity?item_id=8")).setup().get();
        // This call has no isShare field, and the common screen built from it must still load its
        // URL.
        Intent common = page(a, "{\"type\":\"common\",\"id\":\"http://h5.shop.example/common?id=8\",\"data\":\"t\"}");
        Activity c = Robolectric.buildActivity(CommonWebActivity.class, common).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://h5.shop.example/common?id=8", shadowOf(web(c)).getLastLoadedUrl());
    }

    @Test
    public void aLinkWithAStrayPercentSignIsLeftToTheWebView() throws Exception {
        Activity common = Robolectric.buildActivity(CommonWebActivity.class, new Intent()
                .putExtra("common_id", "http://h5.shop.example/common?id=9").putExtra("isShare", "true")).setup().get();
        Activity huodong = Robolectric.buildActivity(HuoDongActivity.class, new Intent()
                .putExtra("huodong_id", "http://h5.shop.example/activity?item_id=9")).setup().get();
        Activity coupon = Robolectric.buildActivity(CouponOpenActivity.class, new Intent()
                .putExtra("news_id", "http://h5.shop.example/coupon_open?id=9")).setup().get();
        Activity category = Robolectric.buildActivity(CategoryWebActivity.class, new Intent()
                .putExtra("news_id", "http://h5.shop.example/goodslist?classify_id=9").putExtra("contentID", "9")).setup().get();
        Activity lottery = Robolectric.buildActivity(LotteryActivity.class, new Intent().putExtra("lottery_id", "http://h5.shop.example/award")).setup().get();
        Activity news = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("news_id", "http://h5.shop.example/news?item_id=5")).setup().get();
        // The xxproduct and toplist URLs are built on ApiConstants.H5_BASE_URL, as their screens
        // are opened elsewhere.
        Activity xx = Robolectric.buildActivity(XXPRODUCTWebActivity.class, new Intent().putExtra("huodong_id", ApiConstants.H5_BASE_URL + "xxproduct?id=5")).setup().get();
        Activity rank = Robolectric.buildActivity(RankListWebActivity.class, new Intent().putExtra("huodong_id", ApiConstants.H5_BASE_URL + "toplist?id=1")).setup().get();
        for (Activity a : new Activity[]{common, huodong, coupon, category, lottery, news, xx, rank}) {
            // The trailing % is not followed by two hex digits, so the link is not valid
            // percent-encoding. Every screen must return false rather than throw.
            String link = "http://h5.shop.example/activity?item_id=9&title=100%";
            // The screen's class name is the assertion message, so a failure names which of the
            // eight screens claimed the link.
            assertEquals(a.getLocalClassName(), false, shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), link));
        }
    }

    @Test
    public void lotteryAsksForLoginAndReloadsWithTheToken() throws Exception {
        Activity a = Robolectric.buildActivity(LotteryActivity.class, new Intent()
                .putExtra("lottery_id", "http://h5.shop.example/award").putExtra("title", "抽奖")).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://h5.shop.example/award", shadowOf(web(a)).getLastLoadedUrl());
        // A login call starts Login_Activity, and page returns that intent so it can be reused to
        // deliver the result.
        Intent login = page(a, "{\"type\":\"login\"}");
        assertEquals(Login_Activity.class.getName(), login.getComponent().getClassName());

        login("13800000412");
        // Result 1009 makes the lottery reload its URL with ?token= and the stored token. The
        // expected value reads the token back from encrypted preferences.
        shadowOf(a).receiveResult(login, 1009, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://h5.shop.example/award?token="
                + PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void leavingAWebScreenOpenedFromOutsideRebuildsTheAppThroughSplash() throws Exception {
        Activity a = Robolectric.buildActivity(NewsActivity.class, new Intent()
                .putExtra("news_id", "http://h5.shop.example/news?item_id=5").putExtra("title", "t")).setup().get();
        // A task whose base activity is this news screen makes the screen the root of its task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(a, NewsActivity.class); // started by a push or link, not the tab host
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // With the screen at its task's root, the back button finishes it and starts
        // SplashActivity.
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
        // onPageStarted, then onReceivedError with a host-lookup failure, walks the client through
        // a failed load in that order.
        client.onPageStarted(web(a), url, null);
        client.onReceivedError(web(a), WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.no_net).getVisibility());
        a.findViewById(R.id.loading_again).performClick();
        // The retry calls reload exactly once instead of loading the URL afresh.
        assertEquals(1, shadowOf(web(a)).getReloadInvocations());
    }

    /** The page fails to load: the no-network view shows, and its retry reloads. */
    private static void failAndRetry(Activity a) {
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        String url = shadowOf(web(a)).getLastLoadedUrl();
        client.onPageStarted(web(a), url, null);
        client.onReceivedError(web(a), WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_net).getVisibility());
        a.findViewById(R.id.loading_again).performClick();
        assertEquals(1, shadowOf(web(a)).getReloadInvocations());
    }

    /**
     * Compares the started class by name and one extra with equals. value must match the extra's
     * boxed type, e.g. Integer 4001 for an int extra.
     */
    private static void assertOpens(Intent started, Class<?> screen, String key, Object value) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(value, started.getExtras().get(key));
    }

    @Test
    public void categoryPageFromTheCategoryGridLoadsItsUrlAndOpensWhatThePageAsks() throws Exception {
        // Market 1 is stored before the category grid is built.
        PreferencesUtils.setShareIntData(AppConstants.MARKET_ID_KEY, 1);
        // base ends with classify_id=, so each category page URL is base plus a category id.
        String base = ApiConstants.H5_BASE_URL + "goodslist?classify_id=";
        // as HomeActivity opens the home page's "allclassify"
        Activity grid = Robolectric.buildActivity(CD_CommodityCategoryActivity.class, new Intent()
                .putExtra("huodong_id", base).putExtra("title", "分类")).setup().get();
        final GridView cells = (GridView) grid.findViewById(R.id.category_content);
        idleUntil(() -> cells.getAdapter().getCount() > 0);
        CategoryItemBean first = (CategoryItemBean) cells.getAdapter().getItem(0);
        // Clicking the first cell starts CategoryWebActivity, whose URL must be base followed by
        // that cell's id.
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        Activity a = Robolectric.buildActivity(CategoryWebActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(base + first.getId(), shadowOf(web(a)).getLastLoadedUrl());
        // both starters put source 1: a category page offers no share
        assertEquals(View.GONE, a.findViewById(R.id.top_right_img1).getVisibility());
        failAndRetry(a);

        assertOpens(page(a, "{\"type\":\"good\",\"id\":\"4001\"}"), CD_CommodityDetailsActivity.class, "good_id", 4001);
        // On a category page, both activity and news calls reopen CategoryWebActivity under
        // news_id. On the common page, by contrast, an activity call opens HuoDongActivity.
        assertOpens(page(a, "{\"type\":\"activity\",\"id\":\"" + base + "32\",\"data\":\"女装\"}"), CategoryWebActivity.class, "news_id", base + "32");
        assertOpens(page(a, "{\"type\":\"news\",\"id\":\"" + base + "33\",\"data\":\"童装\"}"), CategoryWebActivity.class, "news_id", base + "33");
        assertOpens(page(a, "{\"type\":\"award\",\"id\":\"http://h5.shop.example/award\"}"), LotteryActivity.class, "lottery_id", "http://h5.shop.example/award");
        assertOpens(page(a, "{\"type\":\"common\",\"id\":\"http://h5.shop.example/common?id=1\"}"), CommonWebActivity.class, "common_id", "http://h5.shop.example/common?id=1");
    }

    @Test
    public void xxproductPageLoadsItsUrlSharesAndOpensWhatThePageAsks() throws Exception {
        String url = ApiConstants.H5_BASE_URL + "xxproduct?id=5";
        // as HomeActivity opens the home page's "xxproduct"
        Activity a = Robolectric.buildActivity(XXPRODUCTWebActivity.class, new Intent()
                .putExtra("huodong_id", url).putExtra("title", "新品").putExtra("contentID", "5")).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf(web(a)).getLastLoadedUrl());
        final StringBuilder shared = new StringBuilder();
        // The listener appends "start " on onStart and the platform on onComplete, so the expected
        // string shows the share started and finished on SHARE_MEDIA.WEIXIN.
        UMServiceFactory.getUMSocialService("com.umeng.share").registerListener(new SocializeListeners.SnsPostListener() {
            public void onStart() { shared.append("start "); }
            public void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) { shared.append(platform); }
        });
        a.findViewById(R.id.top_right_img1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("start " + SHARE_MEDIA.WEIXIN, shared.toString());
        failAndRetry(a);

        assertOpens(page(a, "{\"type\":\"good\",\"id\":\"4002\"}"), CD_CommodityDetailsActivity.class, "good_id", 4002);
        // On the xxproduct page an activity call reopens XXPRODUCTWebActivity, with huodong_id set
        // to the id given, here url followed by 6.
        assertOpens(page(a, "{\"type\":\"activity\",\"id\":\"" + url + "6\",\"data\":\"t\"}"), XXPRODUCTWebActivity.class, "huodong_id", url + "6");
        assertOpens(page(a, "{\"type\":\"news\",\"id\":\"http://h5.shop.example/news?item_id=7\"}"), NewsActivity.class, "news_id", "http://h5.shop.example/news?item_id=7");
        assertOpens(page(a, "{\"type\":\"award\",\"id\":\"http://h5.shop.example/award\"}"), LotteryActivity.class, "lottery_id", "http://h5.shop.example/award");
        assertOpens(page(a, "{\"type\":\"common\",\"id\":\"http://h5.shop.example/common?id=2\"}"), CommonWebActivity.class, "common_id", "http://h5.shop.example/common?id=2");
    }

    @Test
    public void aBridgeCallOfAnotherTypeWithoutProductListOpensNothing() throws Exception {
        Activity xx = Robolectric.buildActivity(XXPRODUCTWebActivity.class, new Intent()
                .putExtra("huodong_id", ApiConstants.H5_BASE_URL + "xxproduct?id=5")).setup().get();
        // A share call is claimed on these two pages, but no screen is started, so the next
        // started intent is null.
        assertEquals(null, page(xx, "{\"type\":\"share\"}"));
        Activity rank = Robolectric.buildActivity(RankListWebActivity.class, new Intent()
                .putExtra("huodong_id", ApiConstants.H5_BASE_URL + "toplist?id=1")).setup().get();
        assertEquals(null, page(rank, "{\"type\":\"share\"}"));
    }
}
