/*
 * Drives the stall screens under Robolectric: keyword search with suggestions and results, the
 * stall home (header, web page, collect and coupon buttons) and the stall detail screen. Each test
 * builds a screen through start or a helper. It waits through idleUntil for replies, then checks
 * views and the intents the screen fired. Later screens in a flow are built from those captured
 * intents, so the extras one screen writes are the ones the next one reads. When a login prompt
 * appears, the test logs in with login and hands result code 1009 back to the waiting activity.
 */
package com.wn518.wnshangcheng.body.bshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.Login_Activity;
import com.wn518.wnshangcheng.body.bsearch.Search_Activity;
import com.wn518.wnshangcheng.body.coupon.CouponTest;
import com.wn518.wnshangcheng.body.coupon.DC_AcquireMoreCouponActivity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Stall search, stall home, stall detail against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StallTest extends BackendTest {



    /**
     * Reads a view's text by id. If the id is not a TextView the cast throws, and if the layout
     * lacks the id the call throws, which fails the test at that point.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds c through create, start and resume with an explicit intent aimed at it. A non-null
     * extras intent is only used as a bag of extras, copied in by putExtras; null means the screen
     * starts with none.
     */
    static <T extends Activity> T start(Class<T> c, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    @Test
    public void searchSuggestsPagesAndOpensTheStallHome() throws Exception {
        // The market id goes into preferences before the screen is built, so this search runs for
        // market 1. The no-hits test stores market 2 instead.
        PreferencesUtils.setShareIntData(AppConstants.MARKET_ID_KEY, 1);
        final Search_Activity a = start(Search_Activity.class, null);
        final ListView suggestions = (ListView) a.findViewById(R.id.association_listview);
        ((EditText) a.findViewById(R.id.serch_sqd)).setText("T恤");
        // Typing alone fires the suggestion lookup. The wait ends only when exactly one suggestion
        // row is listed, not just any rows.
        idleUntil(() -> suggestions.getAdapter().getCount() == 1);

        // Clicking sec runs the search. The results adapter can still be null before the reply is
        // applied, hence the null check in the wait.
        a.findViewById(R.id.sec).performClick();
        final ListView results = (ListView) a.findViewById(R.id.aswer_listview);
        idleUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        // The result adapter reports stall 304 as the row's item id, and that same value is passed
        // on as stall_id when the row is clicked.
        assertEquals(304, results.getAdapter().getItemId(0));
        shadowOf(results).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(304, next.getIntExtra("stall_id", -1));
    }

    @Test
    public void stallHomeShowsHeaderAndPageAndCollectsAfterLogin() throws Exception {
        // A bare Intent carries stall_id and stall_name, and start copies both into the real
        // launch intent.
        Intent extras = new Intent();
        extras.putExtra("stall_id", 304);
        extras.putExtra("stall_name", "阿强T恤批发");
        final ShopHomeActivity a = start(ShopHomeActivity.class, extras);
        // The header name is the wait condition. Once it matches, the other header fields are read
        // without waiting again.
        idleUntil(() -> "阿强T恤批发".equals(text(a, R.id.bs_shop_home_header_bName)));
        assertEquals("D区6号", text(a, R.id.bs_address));
        assertEquals("0人", text(a, R.id.bs_home_collect_count));
        // Three service entries for this stall show as three child views of the service list.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.bs_shop_home_header_serviceList)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bs_go_discount).getVisibility());
        WebView web = (WebView) a.findViewById(R.id.bs_home_webview);
        // The expected URL fixes both the stall id and the screen_top value the screen appends to
        // the page address.
        assertEquals("http://h5.shop.example/stall?stall_id=304&screen_top=196.5", shadowOf(web).getLastLoadedUrl());

        // the page's goods link opens the goods detail
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://_?{\"type\":\"good\",\"id\":\"4005\"}");
        // The bridge JSON gives id as the string 4005, and the started intent carries it as the
        // int extra good_id, so the screen converts it.
        Intent goods = shadowOf(a).getNextStartedActivity();
        assertEquals(CD_CommodityDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(4005, goods.getIntExtra("good_id", 0));

        // logged out: collect asks for login first, then goes through
        a.findViewById(R.id.bs_shop_home_header_collect_panel).performClick();
        // While logged out, the collect tap starts Login_Activity for a result instead of
        // collecting. toLogin keeps that intent so the result can be delivered back to it.
        ShadowActivity.IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Login_Activity.class.getName(), toLogin.intent.getComponent().getClassName());
        login("13800000081");
        // Result 1009 after login resumes the pending collect. The count going from 0人 to 1人 and
        // the label changing to 已收藏 show that it went through.
        shadowOf(a).receiveResult(toLogin.intent, 1009, null);
        idleUntil(() -> "1人".equals(text(a, R.id.bs_home_collect_count)));
        assertEquals("已收藏", text(a, R.id.bs_shop_home_header_collect_label));

        // coupons, listed with their dates and taken into my coupons; then the header opens the stall detail
        a.findViewById(R.id.bs_go_discount).performClick();
        // takeFirst builds the acquire screen from the intent the coupon button started, taps 领 on
        // the first coupon and returns that row so its fields can be read.
        View coupon = CouponTest.takeFirst(shadowOf(a).getNextStartedActivity());
        // The validity line must be 有效期： followed by two yyyy-MM-dd dates joined by 至. The regex
        // checks only the format, not the dates themselves.
        assertTrue(((TextView) coupon.findViewById(R.id.coupon_time_limit)).getText().toString().matches("有效期：\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // firstStallCoupon opens My coupons on its stall tab, so this confirms the coupon just
        // taken is listed there.
        assertEquals("满300减30", CouponTest.firstStallCoupon());
        a.findViewById(R.id.bs_shop_home_header_bg).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The detail screen is built from the captured intent, so it reads exactly the extras the
        // header click put in.
        final ShopDetailActivity d = Robolectric.buildActivity(ShopDetailActivity.class, detail).setup().get();
        idleUntil(() -> "阿强T恤批发".equals(text(d, R.id.bs_about_bName)));
        assertEquals("纯棉T恤源头批发，支持定制印花。", text(d, R.id.bs_about_content));
        assertEquals("王强", text(d, R.id.bs_about_contact));
        assertEquals("13900000304", text(d, R.id.bs_about_telNumber));
        assertEquals("D区6号", text(d, R.id.bs_about_address));
        assertEquals(3, ((ViewGroup) d.findViewById(R.id.bs_about_serviceList)).getChildCount());
    }

    @Test
    public void aPageLinkWithABarePercentSignLeavesTheStallHomeOpen() throws Exception {
        // StallListTest.home opens the stall home for stall 304, so this test needs no search
        // first.
        ShopHomeActivity a = StallListTest.home(new Intent().putExtra("stall_id", 304));
        WebView web = (WebView) a.findViewById(R.id.bs_home_webview);
        // A link ending in a lone % is not valid percent-encoding. shouldOverrideUrlLoading must
        // return false, leaving the load to the WebView, and the screen must stay open.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h5.shop.example/stall?stall_id=304&tag=100%"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void couponButtonLoggedOutOpensCouponsAfterLogin() throws Exception {
        final ShopHomeActivity a = StallListTest.home(new Intent().putExtra("stall_id", 304));
        a.findViewById(R.id.bs_go_discount).performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
        // This login is started for a result with request code 1100. After result 1009 the coupon
        // list opens at once, with no second tap on the button.
        assertEquals(1100, toLogin.requestCode);
        login("13800000082");
        shadowOf(a).receiveResult(toLogin.intent, 1009, null);
        Intent coupons = shadowOf(a).getNextStartedActivity();
        assertEquals(DC_AcquireMoreCouponActivity.class.getName(), coupons.getComponent().getClassName());
        // The coupon list receives the stall id under coupon_acquire_stall_id_flag.
        assertEquals(304, coupons.getIntExtra("coupon_acquire_stall_id_flag", 0));
    }

    @Test
    public void noHitsShowsEmptyStateAndHistoryKeepsSevenThatCanBeCleared() throws Exception {
        // Searches here are run with market 2 stored, and none of them finds a stall.
        PreferencesUtils.setShareIntData(AppConstants.MARKET_ID_KEY, 2);
        final Search_Activity a = start(Search_Activity.class, null);
        EditText box = (EditText) a.findViewById(R.id.serch_sqd);
        // Eight searches are made while the history keeps seven entries, so the first one, 无此摊位1,
        // must drop out.
        for (int i = 1; i <= 8; i++) {
            box.setText("无此摊位" + i);
            a.findViewById(R.id.sec).performClick();
        }
        idleUntil(() -> a.findViewById(R.id.tag_no_search).getVisibility() == View.VISIBLE);
        // The history is read from the preferences file search_history2, under the key of the same
        // name.
        String history = a.getSharedPreferences("search_history2", 0).getString("search_history2", "");
        // Entries are stored newest first and comma-separated, each followed by a comma, the last
        // one included. After eight searches only 8 down to 2 remain.
        assertEquals("无此摊位8,无此摊位7,无此摊位6,无此摊位5,无此摊位4,无此摊位3,无此摊位2,", history);
        // Clearing the box shows the history list, with one row per stored entry.
        box.setText("");
        assertEquals(7, ((ListView) a.findViewById(R.id.auto_listview)).getAdapter().getCount());
        // delete_his empties both the shown list and the stored string.
        a.findViewById(R.id.delete_his).performClick();
        assertEquals(0, ((ListView) a.findViewById(R.id.auto_listview)).getAdapter().getCount());
        assertEquals("", a.getSharedPreferences("search_history2", 0).getString("search_history2", ""));
    }
}
