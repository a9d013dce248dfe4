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

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Wallet jobs of a user with a pay password, a balance, cards and bills (seed user 13800000110). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends BackendTest {
    static final String MOBILE = "13800000110";

    /** Mine tab → wallet: the home screen as the mine tab opens it once its user info has come. */
    static MW_HomeActivity openWalletHome() throws Exception {
        login(MOBILE);
        final MINE_MineMainActivity mine = Robolectric.buildActivity(MINE_MineMainActivity.class).setup().get();
        idleUntil(() -> mine.findViewById(R.id.mine_user_wallet).isEnabled());
        mine.findViewById(R.id.wn_wallet_ll).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(MW_HomeActivity.class.getName(), next.getComponent().getClassName());
        final MW_HomeActivity home = Robolectric.buildActivity(MW_HomeActivity.class, next).setup().get();
        idleUntil(() -> ((TextView) home.findViewById(R.id.tv_my_wallet_cards_num)).length() > 0);
        return home;
    }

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
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(MW_PAYNewWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(tab, started.intent.getIntExtra("whoNeedAuthorize", -1));
        MW_PAYNewWebViewActivity pay = Robolectric.buildActivity(MW_PAYNewWebViewActivity.class, started.intent).setup().get();
        WebView web = (WebView) pay.findViewById(R.id.wv_pay);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith(ApiConstants.PAY_BASE_URL + "authorize.wn?") && shadowOf(web).getLastLoadedUrl().contains("&type=" + tab + "&"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "js://_?" + URLEncoder.encode("{\"type\":\"authorize_done\",\"code\":\"" + code + "\"}", "UTF-8")));
        assertTrue(pay.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    static MW_CardListActivity openCardList() throws Exception {
        MW_HomeActivity home = openWalletHome();
        home.findViewById(R.id.r2_banklist).performClick();
        final MW_CardListActivity list = Robolectric.buildActivity(MW_CardListActivity.class, next(home)).setup().get();
        idleUntil(() -> ((ListView) list.findViewById(R.id.card_listview)).getAdapter() != null);
        return list;
    }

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
        assertEquals(Arrays.asList("中国工商银行 储蓄卡 尾号 2233 ", "中国建设银行 储蓄卡 尾号 2222 待绑定"), rows(lv));

        shadowOf(lv).performItemClick(0);
        MW_CardDetailsActivity details = Robolectric.buildActivity(MW_CardDetailsActivity.class, next(list)).setup().get();
        assertEquals("￥20000.00", ((TextView) details.findViewById(R.id.tv_danbi_xiane)).getText().toString());
        assertEquals("10次", ((TextView) details.findViewById(R.id.tv_danri_shangxian)).getText().toString());

        shadowOf(lv).performItemClick(1);
        Intent rebind = next(list);
        assertEquals(MW_BindCardActivity.class.getName(), rebind.getComponent().getClassName());
        assertEquals("6217000010002222", rebind.getStringExtra("oldCardNum"));

        list.findViewById(R.id.top_right_text).performClick();
        shadowOf(lv).performItemClick(1);
        ShadowToast.reset();
        authorize(list, AppConstants.TAB_THREE, "AUTH1");
        idleUntil(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()) && lv.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("中国工商银行 储蓄卡 尾号 2233 "), rows(lv));
    }

    @Test
    public void walletHomeShowsBalanceAndBoundCardsAndOpensItsFourScreens() throws Exception {
        MW_HomeActivity home = openWalletHome();
        assertEquals("￥560.50", ((TextView) home.findViewById(R.id.tv_my_wallet_account)).getText().toString());
        assertEquals("1张", ((TextView) home.findViewById(R.id.tv_my_wallet_cards_num)).getText().toString());
        int[] rows = {R.id.r2_banklist, R.id.r1_takecrash, R.id.r3_walletsafe, R.id.r4_walletbill};
        Class<?>[] screens = {MW_CardListActivity.class, MW_TakeCrashOutActivity.class,
                MW_AccountSecurityActivity.class, com.wn518.wnshangcheng.body.wallet.bill.MW_BillTabActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        assertTrue(!home.isFinishing());
    }
}
