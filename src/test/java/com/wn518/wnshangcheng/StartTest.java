package com.wn518.wnshangcheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.body.MINE_MineMainActivity;
import com.wn518.wnshangcheng.body.bsearch.Search_Activity;
import com.wn518.wnshangcheng.body.home.MC_MarketChooseActivity;
import com.wn518.wnshangcheng.body.huodong.CategoryWebActivity;
import com.wn518.wnshangcheng.body.huodong.HuoDongActivity;
import com.wn518.wnshangcheng.body.infomation.InfomationActivity;
import com.wn518.wnshangcheng.body.purchase.PO_Activity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.shop.body.ShopTabActivity;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;
import com.wn518.wnshangcheng.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;

/** The start, the tabs, the market choice and the home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

    /** The launcher as a person opens it: SplashActivity hands on to ShopTabActivity. */
    static ActivityController<ShopTabActivity> startApp() {
        // setup runs create, start and resume; by then the splash has queued the tabs' start.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash must finish, so it does not stay behind the tabs.
        assertTrue(splash.isFinishing());
        // The tabs are built from the splash's own intent, so any extras it set carry over.
        return Robolectric.buildActivity(ShopTabActivity.class, next).setup();
    }

    /** Taps the market's cell in the chooser the home tab opened, and waits for it to close. */
    static void chooseMarket(Intent chooser, String market) throws Exception {
        final MC_MarketChooseActivity mc = Robolectric.buildActivity(MC_MarketChooseActivity.class, chooser).setup().get();
        final ListView list = mc.findViewById(R.id.list_location);
        // The market list arrives from the backend on another thread, so the adapter is only set
        // after the looper delivers the reply.
        idleUntil(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        // Rows and their grid cells are built straight from the adapters, not from the laid-out
        // list, so markets outside the visible area are found too.
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            android.widget.GridView grid = row.findViewById(R.id.gridView_listView);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                TextView cell = grid.getAdapter().getView(j, null, grid).findViewById(R.id.text);
                if (market.equals(cell.getText().toString())) {
                    cell.performClick();
                    idleUntil(mc::isFinishing);
                    return;
                }
            }
        }
        // No grid cell in any row had this name.
        throw new AssertionError("no market " + market);
    }

    /** Starts the app with no market, chooses one as a person would, and returns to the tabs. */
    static ActivityController<ShopTabActivity> startInMarket(String market) throws Exception {
        ActivityController<ShopTabActivity> tabs = startApp();
        // On a first start with no market stored, the tabs' first queued start is the chooser.
        Intent chooser = shadowOf((Activity) tabs.get()).getNextStartedActivity();
        assertEquals(MC_MarketChooseActivity.class.getName(), chooser.getComponent().getClassName());
        // Pausing and stopping the tabs while the chooser runs follows a device; restart and
        // resume then make the tabs read the newly stored market.
        tabs.pause().stop();
        chooseMarket(chooser, market);
        tabs.restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return tabs;
    }

    public static HomeActivity home(ShopTabActivity tabs) {
        // Looks up the home tab's child by its tab id; this is null if that tab's activity was
        // never started.
        return (HomeActivity) tabs.getLocalActivityManager().getActivity("activity_mine_oreder_all");
    }

    public static WebView webView(HomeActivity home) {
        return home.findViewById(R.id.cordovaWebView);
    }

    /** What a page does to talk to the app: it navigates to js://_?{json}. */
    static boolean page(HomeActivity home, String json) throws Exception {
        WebView w = webView(home);
        return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "js://_?" + URLEncoder.encode(json, "UTF-8"));
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launcherShowsFourTabsThatTheButtonsAndTheCloseBroadcastSwitch() throws Exception {
        ActivityController<ShopTabActivity> c = startApp();
        ShopTabActivity tabs = c.get();
        assertEquals(4, tabs.getTabHost().getTabWidget().getTabCount());
        HomeActivity home = home(tabs);
        assertSame(home, tabs.getLocalActivityManager().getCurrentActivity());
        // The home child's parent is the TabActivity, as LocalActivityManager set it.
        assertSame(tabs, home.getParent());

        tabs.findViewById(R.id.radio_message_main).performClick();
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof InfomationActivity);
        tabs.findViewById(R.id.radio_classify_main).performClick();
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof PO_Activity);
        tabs.findViewById(R.id.radio_mine_main).performClick();
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MINE_MineMainActivity);

        // The close broadcast with ShopTabsActivity 0 switches back to the first, home, tab.
        tabs.sendBroadcast(new Intent("CloseActivity").putExtra("ShopTabsActivity", 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(home, tabs.getLocalActivityManager().getCurrentActivity());
        // onResume sets the tabs up again: they stay four
        c.pause().resume();
        assertEquals(4, tabs.getTabHost().getTabWidget().getTabCount());
    }

    @Test
    public void firstStartChoosesAMarketAndTheHomeTabLoadsItsPage() throws Exception {
        ShopTabActivity tabs = startInMarket("西郊服装城").get();
        // The market named here is stored with id 2 and its city name, as the backend's market
        // list gives them.
        assertEquals(2, PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY));
        assertEquals("海淀区", PreferencesUtils.getShareStringData(AppConstants.MARKET_CITY_NAME_KEY));
        HomeActivity home = home(tabs);
        assertEquals("http://h5.shop.example/?market_id=2", shadowOf(webView(home)).getLastLoadedUrl());
        assertEquals("西郊服装城", ((TextView) home.findViewById(R.id.text_city)).getText().toString());
        boolean told = false;
        // Any recorded broadcast with this action counts, whatever its position.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= "MarketChangedForInfomation".equals(i.getAction());
        }
        assertTrue(told);
        // The page reports that it has loaded: the client handles the address, hides the
        // no-network view and shows the web view.
        assertTrue(page(home, "{\"type\":\"loadDown\"}"));
        assertEquals(View.GONE, home.findViewById(R.id.no_net).getVisibility());
        assertEquals(View.VISIBLE, webView(home).getVisibility());
    }

    @Test
    public void forcedUpdateOfTheInstalledVersionClosesTheHomeAndTheChooserOnTheDialogsOtherButton() throws Exception {
        // The latest version is set above the installed version code 1, with the upgrade mode this
        // test treats as forced.
        umengSettings("update.latest_version_code=2\nconfig.upgrade_mode=1f\n");
        ActivityController<ShopTabActivity> tabs = startApp();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        Intent chooser = shadowOf((Activity) tabs.get()).getNextStartedActivity();
        MC_MarketChooseActivity mc = Robolectric.buildActivity(MC_MarketChooseActivity.class, chooser).setup().get();
        // The dialog's negative button closes both the home tab and the chooser that was opened
        // beside it.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home(tabs.get()).isFinishing());
        assertTrue(mc.isFinishing());
    }

    @Test
    public void aLoggedInChoiceGoesIntoThePageAddressAndTheLocationLabelOpensTheChooser() throws Exception {
        // Logging in first stores the token and user id that must appear in the page address.
        login("13800000707");
        ShopTabActivity tabs = startInMarket("东城批发市场").get();
        HomeActivity home = home(tabs);
        String url = shadowOf(webView(home)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://h5.shop.example/?market_id=1&token="));
        assertTrue(url, url.endsWith("&user_id=" + PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY)));

        home.findViewById(R.id.setting_service_mode_location).performClick();
        Intent chooser = next();
        assertEquals(MC_MarketChooseActivity.class.getName(), chooser.getComponent().getClassName());
        // Opened from the location label, the chooser is told to show no back button (the default
        // passed here is true).
        assertTrue(!chooser.getBooleanExtra("isShowBack", true));
        home.findViewById(R.id.ll_search).performClick();
        assertEquals(Search_Activity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aVolumeKeyLeavesTheChooserThatTheLocationLabelOpenedOpen() throws Exception {
        HomeActivity home = home(startInMarket("东城批发市场").get());
        home.findViewById(R.id.setting_service_mode_location).performClick();
        MC_MarketChooseActivity mc = Robolectric.buildActivity(MC_MarketChooseActivity.class, next()).setup().get();
        // A volume key is not taken as leaving; only back finishes the chooser.
        mc.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(!mc.isFinishing());
        mc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(mc.isFinishing());
    }

    @Test
    public void pageLinksOpenTheirScreensWithTheExtrasTheyRead() throws Exception {
        HomeActivity home = home(startInMarket("东城批发市场").get());
        page(home, "{\"type\":\"good\",\"id\":\"4001\",\"contentID\":\"9\",\"position\":\"focus\"}");
        Intent good = next();
        assertEquals(CD_CommodityDetailsActivity.class.getName(), good.getComponent().getClassName());
        // The id string "4001" becomes the int extra good_id.
        assertEquals(4001, good.getIntExtra("good_id", 0));
        page(home, "{\"type\":\"good\",\"id\":\"x\"}");
        // An id that is not a number gives a good_id of -1.
        assertEquals(-1, next().getIntExtra("good_id", 0));
        page(home, "{\"type\":\"activity\",\"id\":\"http://h5.shop.example/activity?item_id=5\",\"data\":\"春季\",\"contentID\":\"5\"}");
        Intent act = next();
        assertEquals(HuoDongActivity.class.getName(), act.getComponent().getClassName());
        assertEquals("春季", act.getStringExtra("title"));
        assertEquals("5", act.getStringExtra("contentID"));
        page(home, "{\"type\":\"classify\",\"id\":\"3\",\"data\":\"鞋\"}");
        Intent cls = next();
        assertEquals(CategoryWebActivity.class.getName(), cls.getComponent().getClassName());
        // A classify page opens CategoryWebActivity with source 1.
        assertEquals(1, cls.getIntExtra("source", 0));
        // Each page type and the simple name of the activity it opens; the check is by suffix, so
        // packages need not be listed.
        String[][] types = {{"news", "NewsActivity"}, {"coupon_open", "CouponOpenActivity"}, {"award", "LotteryActivity"},
                {"shop", "ShopRecommendActivity"}, {"allclassify", "CD_CommodityCategoryActivity"},
                {"toplist", "CommodityRankListActivity"}, {"xxproduct", "XXPRODUCTWebActivity"},
                {"common", "CommonWebActivity"}, {"coupon", "DC_TabActivity"}};
        for (String[] t : types) {
            page(home, "{\"type\":\"" + t[0] + "\",\"id\":\"1\",\"data\":\"t\"}");
            Intent i = next();
            assertNotNull(t[0], i);
            assertTrue(t[0] + " " + i, i.getComponent().getClassName().endsWith("." + t[1]));
        }
        // no type, and a plain link, open nothing of the app's
        assertTrue(page(home, "{\"id\":\"1\"}"));
        // Nothing was started for a message with no type.
        assertNull(next());
    }

    @Test
    public void pageRequestsAreAnsweredFromAssetsTheH5CacheOrEmpty() throws Exception {
        HomeActivity home = home(startInMarket("东城批发市场").get());
        WebView w = webView(home);
        WebViewClient client = shadowOf(w).getWebViewClient();
        // A script the app ships is answered from its assets, not the network.
        WebResourceResponse asset = client.shouldInterceptRequest(w, "http://h5.shop.example/js/zepto.min.js");
        assertEquals(read(home.getAssets().open("zepto.min.js")), read(asset.getData()));
        WebResourceResponse outside = client.shouldInterceptRequest(w, "http://tracker.example.net/ad.js");
        // A host outside the shop's gets a response with no data, so nothing is loaded from it.
        assertNull(outside.getData());

        // Any other shop script is fetched and then cached, named after its byte length: a
        // 1234-byte home.js is kept as home_1234.js.
        WebResourceResponse js = client.shouldInterceptRequest(w, "http://h5.shop.example/js/home.js");
        String body = read(js.getData());
        assertTrue(body, body.contains("h5.shop.example/js/home.js"));
        boolean cached = false;
        for (File f : new File(WSApplication.h5CacheDir).listFiles()) {
            cached |= f.getName().equals("home_" + body.getBytes("UTF-8").length + ".js");
        }
        assertTrue(cached);
        // kept in the app's own storage, where no other app can change a cached script
        assertTrue(WSApplication.h5CacheDir.startsWith(home.getCacheDir().toString()));
    }

    @Test
    public void retryAndNoPageWithin15sShowTheNoNetworkViewAndBackTwiceLeaves() throws Exception {
        ActivityController<ShopTabActivity> c = startInMarket("东城批发市场");
        HomeActivity home = home(c.get());
        WebView w = webView(home);
        // Reload counts add up over the test, so the count before the click is the baseline.
        int reloads = shadowOf(w).getReloadInvocations();
        home.findViewById(R.id.loading_again).performClick();
        assertEquals(reloads + 1, shadowOf(w).getReloadInvocations());

        ShadowToast.reset();
        // The wait runs past the 15 s page timeout; the loop idles the looper so the timeout's
        // posted work can run.
        long end = System.currentTimeMillis() + 20000;
        while (!"请求网络超时".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("请求网络超时", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_net).getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back only shows the custom toast and keeps the home open; a second back
        // finishes it.
        assertTrue(ShadowToast.getLatestToast() instanceof com.wn518.wnshangcheng.view.CustomToast);
        assertTrue(!home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop; the bytes are decoded as
        // UTF-8 only once all have been read, so a character split across reads stays whole.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
