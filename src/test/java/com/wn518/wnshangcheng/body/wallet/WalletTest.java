package com.wn518.wnshangcheng.body.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.MINE_MineMainActivity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.widget.ListAdapter;

import com.wn518.wnshangcheng.body.wallet.bill.MW_BillInputNewActivity;
import com.wn518.wnshangcheng.body.wallet.bill.MW_BillOutputNewActivity;
import com.wn518.wnshangcheng.body.wallet.bill.MW_BillTabActivity;
import com.wn518.wnshangcheng.view.PullToRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wallet of a user with a pay password, a balance, cards and bills (seed user 13800000110). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends BackendTest {
    static final String MOBILE = "13800000110";

    /** Mine tab → wallet: the home screen as the mine tab opens it once its user info has come. */
    static MW_HomeActivity openWalletHome() throws Exception {
        // Logs in as the user with the pay password, balance, cards and bills.
        login(MOBILE);
        final MINE_MineMainActivity mine = Robolectric.buildActivity(MINE_MineMainActivity.class).setup().get();
        // The currency sign on the wallet amount marks that the user info has come, and the tap is
        // made only after that.
        idleUntil(() -> ((TextView) mine.findViewById(R.id.wn_wallet)).getText().toString().startsWith("￥"));
        mine.findViewById(R.id.wn_wallet_ll).performClick();
        // Taking the intent removes it from the started queue, so later next calls see only newer
        // starts.
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(MW_HomeActivity.class.getName(), next.getComponent().getClassName());
        final MW_HomeActivity home = Robolectric.buildActivity(MW_HomeActivity.class, next).setup().get();
        // A non-empty card count marks that the wallet home's data has loaded.
        idleUntil(() -> ((TextView) home.findViewById(R.id.tv_my_wallet_cards_num)).length() > 0);
        return home;
    }

    /**
     * Pops the next started intent and fails with "nothing started" instead of a
     * NullPointerException further on. Each call consumes one intent, so two calls return
     * different starts.
     */
    static Intent next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    /**
     * The pay page the caller started for a result: checks the page it loads, then does what the
     * page does when the user has entered the pay password (js://_ with authorize_done) and hands
     * the result back to the caller.
     */
    static void authorize(Activity caller, int tab, String code) throws Exception {
        // The pay page was started for a result, so it is read from the for-result queue.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Drops the same start from the plain queue too, so a later next(caller) sees only starts
        // made after this one.
        shadowOf(caller).getNextStartedActivity();
        assertEquals(MW_PAYNewWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        // The default of -1 fails the check when the extra is missing.
        assertEquals(tab, started.intent.getIntExtra("whoNeedAuthorize", -1));
        MW_PAYNewWebViewActivity pay = Robolectric.buildActivity(MW_PAYNewWebViewActivity.class, started.intent).setup().get();
        WebView web = (WebView) pay.findViewById(R.id.wv_pay);
        // The page must be authorize.wn on the pay host, with the tab as its type parameter; the
        // URL itself is the failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith(ApiConstants.PAY_BASE_URL + "authorize.wn?") && shadowOf(web).getLastLoadedUrl().contains("&type=" + tab + "&"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "js://_?" + URLEncoder.encode("{\"type\":\"authorize_done\",\"code\":\"" + code + "\"}", "UTF-8")));
        assertTrue(pay.isFinishing());
        // Hands the pay page's result code and intent back to the caller, as onActivityResult
        // would receive them.
        shadowOf(caller).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    static MW_CardListActivity openCardList() throws Exception {
        MW_HomeActivity home = openWalletHome();
        home.findViewById(R.id.r2_banklist).performClick();
        final MW_CardListActivity list = Robolectric.buildActivity(MW_CardListActivity.class, next(home)).setup().get();
        // A non-null adapter marks that the card list has loaded.
        idleUntil(() -> ((ListView) list.findViewById(R.id.card_listview)).getAdapter() != null);
        return list;
    }

    /**
     * One string per row: bank, card type, last digits and status, space-joined. An empty status
     * leaves a trailing space, as in the bound card's row.
     */
    static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            rows.add(((TextView) v.findViewById(R.id.bank_name)).getText() + " " + ((TextView) v.findViewById(R.id.card_type)).getText()
                    + " " + ((TextView) v.findViewById(R.id.card_lastnum)).getText() + " " + ((TextView) v.findViewById(R.id.tv_status)).getText());
        }
        return rows;
    }

    @Test
    public void cardListOpensDetailsOrRebindAndUnbindsAfterAuthorization() throws Exception {
        final MW_CardListActivity list = openCardList();
        final ListView lv = (ListView) list.findViewById(R.id.card_listview);
        // The second card is still waiting to be bound, and only that row shows a status.
        assertEquals(Arrays.asList("中国工商银行 储蓄卡 尾号 2233 ", "中国建设银行 储蓄卡 尾号 2222 待绑定"), rows(lv));

        // A bound card opens its details, which show the per-payment limit and the daily count.
        shadowOf(lv).performItemClick(0);
        MW_CardDetailsActivity details = Robolectric.buildActivity(MW_CardDetailsActivity.class, next(list)).setup().get();
        assertEquals("￥20000.00", ((TextView) details.findViewById(R.id.tv_danbi_xiane)).getText().toString());
        assertEquals("10次", ((TextView) details.findViewById(R.id.tv_danri_shangxian)).getText().toString());

        // A card waiting to be bound opens the bind screen with its old number instead of details.
        shadowOf(lv).performItemClick(1);
        Intent rebind = next(list);
        assertEquals(MW_BindCardActivity.class.getName(), rebind.getComponent().getClassName());
        assertEquals("6217000010002222", rebind.getStringExtra("oldCardNum"));

        // After the top-right button, tapping a row starts the pay-password authorization rather
        // than opening the row.
        list.findViewById(R.id.top_right_text).performClick();
        shadowOf(lv).performItemClick(1);
        // Clears toasts, so the success toast awaited below comes from this unbind.
        ShadowToast.reset();
        authorize(list, AppConstants.TAB_THREE, "AUTH1");
        // Waits for both the success toast and the list shrinking to one card.
        idleUntil(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()) && lv.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("中国工商银行 储蓄卡 尾号 2233 "), rows(lv));
    }

    /** One month group of the bill list: its heading, whether it is open, and its rows (amount type date status). */
    static String group(ListView groups, int i) {
        // Each group view holds its own inner list; the heading gets " open:" or " closed:" from
        // that list's visibility. Rows are read even when the group is closed.
        View g = groups.getAdapter().getView(i, null, groups);
        ListView rows = (ListView) g.findViewById(R.id.listView_purchase_order_products_detail);
        StringBuilder s = new StringBuilder(((TextView) g.findViewById(R.id.item_time)).getText()
                + (rows.getVisibility() == View.VISIBLE ? " open:" : " closed:"));
        for (int r = 0; r < rows.getAdapter().getCount(); r++) {
            View row = rows.getAdapter().getView(r, null, rows);
            s.append(" ").append(((TextView) row.findViewById(R.id.item_user_name)).getText()).append(" ")
                    .append(((TextView) row.findViewById(R.id.bill_item)).getText()).append(" ")
                    .append(((TextView) row.findViewById(R.id.margin_small)).getText().toString().trim()).append(" ")
                    .append(((TextView) row.findViewById(R.id.margin_takcrash_status)).getText());
        }
        return s.toString();
    }

    /** The bills as the wallet home opens them: once the 收入 tab has loaded, the 支出 tab's first month. */
    public static String outBills() throws Exception {
        // Built directly rather than from the wallet home; its first tab is the income list.
        MW_BillTabActivity tabs = Robolectric.buildActivity(MW_BillTabActivity.class).setup().get();
        final Activity in = tabs.getCurrentActivity();
        // Waits for the income list or its no-data view, since a user may have no income bills.
        idleUntil(() -> ((ListView) in.findViewById(R.id.address_listview)).getAdapter() != null || in.findViewById(R.id.no_data).isShown());
        // Switches to the out tab, which loads its own list.
        tabs.findViewById(R.id.radio_need_pay_main).performClick();
        final ListView out = (ListView) tabs.getCurrentActivity().findViewById(R.id.address_listview);
        idleUntil(() -> out.getAdapter() != null);
        return group(out, 0);
    }

    @Test
    public void billsOf90DaysGroupByMonthOpenOnTapRefreshAndOpenTheDetail() throws Exception {
        MW_HomeActivity home = openWalletHome();
        home.findViewById(R.id.r4_walletbill).performClick();
        MW_BillTabActivity tabs = Robolectric.buildActivity(MW_BillTabActivity.class, next(home)).setup().get();
        final MW_BillInputNewActivity in = (MW_BillInputNewActivity) tabs.getCurrentActivity();
        final ListView groups = (ListView) in.findViewById(R.id.address_listview);
        idleUntil(() -> groups.getAdapter() != null);

        // Milliseconds in a day as a long: 45 × 86,400,000 = 3,888,000,000 exceeds the int maximum
        // of 2,147,483,647, so an int would overflow.
        long day = 24L * 3600 * 1000;
        Date today = new Date(), earlier = new Date(System.currentTimeMillis() - 45 * day);
        // A heading within the current year is "MM月", otherwise "yyyy年MM月"; on 10 February, 45
        // days back is 27 December of the year before, giving the year form. Since 45 days is
        // longer than any month, that date always falls in an earlier month, so two groups are
        // expected.
        String earlierMonth = new SimpleDateFormat("yyyy").format(earlier).equals(new SimpleDateFormat("yyyy").format(today))
                ? new SimpleDateFormat("MM月").format(earlier) : new SimpleDateFormat("yyyy年MM月").format(earlier);
        String d0 = new SimpleDateFormat("yyyy-MM-dd").format(today), d45 = new SimpleDateFormat("yyyy-MM-dd").format(earlier);
        // On a wrong count, the first group's text becomes the failure message.
        assertEquals(group(groups, 0), 2, groups.getAdapter().getCount());
        assertEquals("本月 open: +60.50 退款 " + d0 + " 成功 +300.00 充值 " + d0 + " 成功", group(groups, 0));
        assertEquals(earlierMonth + " closed: +200.00 充值 " + d45 + " 成功", group(groups, 1));

        // Tapping a closed group's border opens its rows.
        groups.getAdapter().getView(1, null, groups).findViewById(R.id.bill_item_border).performClick();
        assertTrue(group(groups, 1).startsWith(earlierMonth + " open:"));

        final PullToRefreshLayout pull = (PullToRefreshLayout) in.findViewById(R.id.refresh_view);
        final ListAdapter before = groups.getAdapter();
        ((PullToRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "refreshListener")).onRefresh(pull);
        idleUntil(() -> groups.getAdapter() != before);
        final ListAdapter refreshed = groups.getAdapter();
        // Loading more brings a new adapter but still two groups, so no older bills are added
        // within the range.
        pull.startLoading();
        idleUntil(() -> groups.getAdapter() != refreshed);
        assertEquals(2, groups.getAdapter().getCount());
        assertEquals("本月 open: +60.50 退款 " + d0 + " 成功 +300.00 充值 " + d0 + " 成功", group(groups, 0));

        View g = groups.getAdapter().getView(0, null, groups);
        ListView rows = (ListView) g.findViewById(R.id.listView_purchase_order_products_detail);
        // Tapping a row of this month's group starts the bill detail from the income screen.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        WM_BillDetailActivity detail = Robolectric.buildActivity(WM_BillDetailActivity.class, next(in)).setup().get();
        // The amount, type, unit, trade number and trimmed time are space-joined into one string
        // for comparison.
        assertEquals("+60.50 退款 元 9104 " + d0, ((TextView) detail.findViewById(R.id.bill_jine)).getText() + " "
                + ((TextView) detail.findViewById(R.id.bill_leixing)).getText() + " " + ((TextView) detail.findViewById(R.id.bill_danwei)).getText() + " "
                + ((TextView) detail.findViewById(R.id.bill_jiaoyidanhao)).getText() + " " + ((TextView) detail.findViewById(R.id.bill_shijian)).getText().toString().trim());

        tabs.findViewById(R.id.radio_need_pay_main).performClick();
        // Tab index 1 is the out tab selected by the radio button.
        assertEquals(1, tabs.getTabHost().getCurrentTab());
        MW_BillOutputNewActivity out = (MW_BillOutputNewActivity) tabs.getCurrentActivity();
        final ListView outGroups = (ListView) out.findViewById(R.id.address_listview);
        idleUntil(() -> outGroups.getAdapter() != null);
        // This month's out bills hold a single payment of 88.00 dated today.
        assertEquals("本月 open: -88.00 支付 " + d0 + " 成功", group(outGroups, 0));
    }

    /** Builds the pay page from the intent that started it; checks the page it loads. */
    static MW_PAYNewWebViewActivity payPage(Intent started, String page) {
        assertEquals(MW_PAYNewWebViewActivity.class.getName(), started.getComponent().getClassName());
        MW_PAYNewWebViewActivity pay = Robolectric.buildActivity(MW_PAYNewWebViewActivity.class, started).setup().get();
        // The URL must match exactly, query string included.
        assertEquals(ApiConstants.PAY_BASE_URL + page, shadowOf((WebView) pay.findViewById(R.id.wv_pay)).getLastLoadedUrl());
        return pay;
    }

    /** What the page does when it is done: navigates to js://_?{json}. */
    static boolean answer(MW_PAYNewWebViewActivity pay, String json) throws Exception {
        WebView web = (WebView) pay.findViewById(R.id.wv_pay);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://_?" + URLEncoder.encode(json, "UTF-8"));
    }

    @Test
    public void accountSecurityOpensTheModifyAndResetPasswordPagesWhichCloseWhenDone() throws Exception {
        MW_HomeActivity home = openWalletHome();
        home.findViewById(R.id.r3_walletsafe).performClick();
        MW_AccountSecurityActivity security = Robolectric.buildActivity(MW_AccountSecurityActivity.class, next(home)).setup().get();

        security.findViewById(R.id.wn_wallet_tv_change_password).performClick();
        // The modify-password page for account 5010 closes on modify_pwd_done.
        MW_PAYNewWebViewActivity modify = payPage(next(security), "show_modify_password.wn?account_id=5010");
        assertTrue(answer(modify, "{\"type\":\"modify_pwd_done\"}"));
        assertTrue(modify.isFinishing());

        security.findViewById(R.id.wn_wallet_tv_reset_password).performClick();
        MW_PAYNewWebViewActivity reset = payPage(next(security), "show_reset_password.wn?account_id=5010");
        // An unknown type is still handled, but the page stays open.
        assertTrue(answer(reset, "{\"type\":\"unknown\"}"));
        assertTrue(!reset.isFinishing());
        assertTrue(answer(reset, "{\"type\":\"reset_pwd_done\"}"));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void payPagesLoadOnThePayHostOnlyAndTheirAnswersCloseOrReturnTheCode() throws Exception {
        login(MOBILE);
        // The expected URL for tabs 1 to 3; tab 1 uses a different app_id from the other two.
        String[] pages = {"authorize.wn?app_id=YOUR_PAY_APP_ID&account_id=5010&type=1&redirect_url=js://_",
                "authorize.wn?app_id=YOUR_APP_ID&account_id=5010&type=2&redirect_url=js://_",
                "authorize.wn?app_id=YOUR_APP_ID&account_id=5010&type=3&redirect_url=js://_"};
        for (int tab = 1; tab <= 3; tab++) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), MW_PAYNewWebViewActivity.class).putExtra("whoNeedAuthorize", tab);
            // The tab number picks the page through index tab − 1.
            MW_PAYNewWebViewActivity pay = payPage(i, pages[tab - 1]);
            assertTrue(answer(pay, "{\"type\":\"authorize_done\",\"code\":\"C" + tab + "\"}"));
            assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
            // The authorization code comes back under the extra authorize_doneBean_Code.
            assertEquals("C" + tab, shadowOf(pay).getResultIntent().getStringExtra("authorize_doneBean_Code"));
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MW_PAYNewWebViewActivity.class).putExtra("whoNeedAuthorize", 1);
        MW_PAYNewWebViewActivity pay = payPage(i, pages[0]);
        WebView web = (WebView) pay.findViewById(R.id.wv_pay);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Requests to other hosts are answered with an AdBlockResponse.
        assertTrue(client.shouldInterceptRequest(web, "http://tracker.other.example/a.js") instanceof MW_PAYNewWebViewActivity.AdBlockResponse);
        // A host name that appears only in the path does not let a request through.
        assertTrue(client.shouldInterceptRequest(web, "http://10.1.2.3/shop.example/a.js") instanceof MW_PAYNewWebViewActivity.AdBlockResponse);
        // Script files on the pay host are served as JavaScript, and read() >= 0 shows at least
        // one byte.
        WebResourceResponse asset = client.shouldInterceptRequest(web, ApiConstants.PAY_BASE_URL + "js/zepto.min.js");
        assertEquals("application/x-javascript", asset.getMimeType());
        assertTrue(asset.getData().read() >= 0);
        // A pay-host page is not intercepted, so null lets the WebView load it normally.
        assertTrue(client.shouldInterceptRequest(web, ApiConstants.PAY_BASE_URL + "authorize.wn") == null);
        // Navigating to another pay-host page is left to the WebView.
        assertTrue(!client.shouldOverrideUrlLoading(web, ApiConstants.PAY_BASE_URL + "next.wn"));
        assertTrue(answer(pay, "{\"type\":\"close\"}"));
        assertTrue(pay.isFinishing());
        // close finishes the page with RESULT_CANCELED, unlike authorize_done's RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }

    @Test
    public void withoutAPayPasswordTheMineTabOpensTheSetPasswordPageWhoseDoneOpensTheWalletHome() throws Exception {
        // This user has no pay password.
        login("13800000710");
        final MINE_MineMainActivity mine = Robolectric.buildActivity(MINE_MineMainActivity.class).setup().get();
        idleUntil(() -> mine.findViewById(R.id.wn_wallet_no_set_password).getVisibility() == View.VISIBLE);
        // The wallet entry shows the no-password marker, and the user wallet row is disabled.
        assertTrue(!mine.findViewById(R.id.mine_user_wallet).isEnabled());
        mine.findViewById(R.id.wn_wallet_ll).performClick();
        Intent started = next(mine);
        // The set-password page is opened with authorization type TAB_FOUR.
        assertEquals(AppConstants.TAB_FOUR, started.getIntExtra("whoNeedAuthorize", -1));
        // The expected account id is read from the saved preferences rather than written out.
        MW_PAYNewWebViewActivity init = payPage(started, "show_init_password.wn?account_id="
                + com.wn518.utils.PreferencesUtils.getShareStringData(AppConstants.ACCOUNT_ID_KEY));
        assertTrue(answer(init, "{\"type\":\"init_pwd_done\"}"));
        assertTrue(init.isFinishing());
        // Finishing the set-password page starts the wallet home.
        assertEquals(MW_HomeActivity.class.getName(), next(init).getComponent().getClassName());
    }

    @Test
    public void walletHomeShowsBalanceAndBoundCardsAndOpensItsFourScreens() throws Exception {
        MW_HomeActivity home = openWalletHome();
        assertEquals("￥560.50", ((TextView) home.findViewById(R.id.tv_my_wallet_account)).getText().toString());
        // Counts only the bound card, not the one waiting to be bound.
        assertEquals("1张", ((TextView) home.findViewById(R.id.tv_my_wallet_cards_num)).getText().toString());
        int[] rows = {R.id.r2_banklist, R.id.r1_takecrash, R.id.r3_walletsafe, R.id.r4_walletbill};
        Class<?>[] screens = {MW_CardListActivity.class, MW_TakeCrashOutActivity.class,
                MW_AccountSecurityActivity.class, com.wn518.wnshangcheng.body.wallet.bill.MW_BillTabActivity.class};
        // The rows and screens arrays run in parallel, and next consumes each start, so each click
        // is checked against its own screen.
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        // Opening the four screens leaves the wallet home open.
        assertTrue(!home.isFinishing());
    }
}
