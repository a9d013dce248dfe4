/*
 * Tests the mine tab hosted inside ShopTabActivity, both logged out and logged in. The static
 * helpers open the tab, pick out the hosted activity, and read text. They also click a row and
 * capture the intent it started, and other test classes reuse them. The tests cover where each row
 * leads and the values loaded into the tab. They also cover a stale token clearing the stored
 * login, and badge and coupon counts built from orders and coupons the test creates.
 */
package com.wn518.wnshangcheng.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.bshop.ShopListActivity;
import com.wn518.wnshangcheng.body.coupon.CouponTest;
import com.wn518.wnshangcheng.body.coupon.base.DC_TabActivity;
import com.wn518.wnshangcheng.body.order.MO_TabActivity;
import com.wn518.wnshangcheng.body.order.OrderTest;
import com.wn518.wnshangcheng.body.order.TO_TradeOrderActivity;
import com.wn518.wnshangcheng.body.profile.MINE_MineProfileActivity;
import com.wn518.wnshangcheng.body.profile.MineScanCodeActivity;
import com.wn518.wnshangcheng.body.setting.SettingsActivity;
import com.wn518.wnshangcheng.body.wallet.MW_HomeActivity;
import com.wn518.wnshangcheng.body.wallet.MW_PAYNewWebViewActivity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.shop.body.ShopTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The mine tab inside ShopTabActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends BackendTest {

    /** The app's tab screen with the mine tab chosen, as a person taps it. */
    public static ActivityController<ShopTabActivity> openMineTab() {
        // setup drives the full create/start/resume lifecycle before the tab is clicked.
        ActivityController<ShopTabActivity> tabs = Robolectric.buildActivity(ShopTabActivity.class).setup();
        tabs.get().findViewById(R.id.radio_mine_main).performClick();
        // The click must have switched the tab host to the tab tagged "mine"; later helpers rely
        // on that being the current tab.
        assertEquals("mine", tabs.get().getTabHost().getCurrentTabTag());
        return tabs;
    }

    /** The mine screen that the tab host started for its mine tab. */
    public static MINE_MineMainActivity mine(ActivityController<ShopTabActivity> tabs) {
        // The tab host runs each tab as its own activity, so the mine screen is whatever activity
        // is current after openMineTab.
        return (MINE_MineMainActivity) tabs.get().getCurrentActivity();
    }

    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the row and returns the screen it started (class name and the intent). */
    public static Intent click(android.app.Activity a, int id) {
        // Clearing first makes the returned intent belong to this click alone; if the click starts
        // nothing, the result is null rather than an older intent.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    public static void assertOpens(Class<?> screen, Intent started) {
        // Compares only the target class name of the intent's component, ignoring extras.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void loggedOutEveryRowOpensLoginSettingsOpensAndBackTwiceLeaves() throws Exception {
        MINE_MineMainActivity mine = mine(openMineTab());
        assertEquals("登录", text(mine, R.id.mine_user_name));
        // Every one of these rows needs a login, so each must send a logged-out user to
        // Login_Activity.
        int[] rows = {R.id.mine_user_profile, R.id.mine_user_scanCode, R.id.mine_user_score,
                R.id.mine_order_all, R.id.mine_order_wait_pay, R.id.mine_order_wait_receive,
                R.id.mine_order_wait_comment, R.id.mine_discount_coupon, R.id.mine_store};
        for (int row : rows) {
            assertOpens(Login_Activity.class, click(mine, row));
        }
        // Settings is the one row here that opens without a login.
        assertOpens(SettingsActivity.class, click(mine, R.id.mine_settings));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and leaves the screen open; only the second one
        // finishes it.
        assertTrue(mine.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(mine.isFinishing());
        mine.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(mine.isFinishing());
    }

    @Test
    public void loggedInMyInfoFillsTheTabAndRowsOpenTheirScreens() throws Exception {
        login("13800000111");
        final MINE_MineMainActivity mine = mine(openMineTab());
        idleUntil(() -> "李四".equals(text(mine, R.id.mine_user_name)));
        assertEquals("￥88.50", text(mine, R.id.wn_wallet));
        assertEquals("35", text(mine, R.id.wn_grade));
        // This account has no unpaid orders, so the unpaid badge stays hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_unPay_orderNum).getVisibility());

        assertOpens(MINE_MineProfileActivity.class, click(mine, R.id.mine_user_profile));
        assertOpens(MineScanCodeActivity.class, click(mine, R.id.mine_user_scanCode));
        assertOpens(MW_HomeActivity.class, click(mine, R.id.wn_wallet_ll));
        int[] orderRows = {R.id.mine_order_all, R.id.mine_order_wait_pay, R.id.mine_order_wait_receive,
                R.id.mine_order_wait_comment};
        // The loop index doubles as the expected ORDER_STATE extra: all orders is 0, awaiting
        // payment 1, awaiting receipt 2, awaiting review 3.
        for (int state = 0; state < orderRows.length; state++) {
            Intent orders = click(mine, orderRows[state]);
            assertOpens(MO_TabActivity.class, orders);
            assertEquals(state, orders.getIntExtra("ORDER_STATE", -1));
        }
        assertOpens(DC_TabActivity.class, click(mine, R.id.mine_discount_coupon));
        assertOpens(ShopListActivity.class, click(mine, R.id.mine_store));
        assertOpens(SettingsActivity.class, click(mine, R.id.mine_settings));
    }

    @Test
    public void newUserSeesMaskedMobileAndWalletOpensThePasswordPage() throws Exception {
        login("13800000211");
        final MINE_MineMainActivity mine = mine(openMineTab());
        // A new account has no wallet password set, which shows the no-password view in place of
        // the balance.
        idleUntil(() -> mine.findViewById(R.id.wn_wallet_no_set_password).getVisibility() == View.VISIBLE);
        assertEquals("138****0211", text(mine, R.id.mine_user_name));
        assertEquals(View.GONE, mine.findViewById(R.id.wn_wallet).getVisibility());
        Intent wallet = click(mine, R.id.wn_wallet_ll);
        assertOpens(MW_PAYNewWebViewActivity.class, wallet);
        // The wallet row opens the password web page and tags the request with TAB_FOUR; 0 is only
        // the default when the extra is absent.
        assertEquals(AppConstants.TAB_FOUR, wallet.getIntExtra("whoNeedAuthorize", 0));
    }

    @Test
    public void tokenReplacedBySecondLoginClearsTheStoredLogin() throws Exception {
        login("13800000311");
        String stale = PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY);
        login("13800000311");
        // Putting back the token from the first login makes the stored session stale, because the
        // second login replaced it on the server.
        PreferencesUtils.setShareStringDataWithEncrypt(AppConstants.TOKEN_KEY, stale);
        final MINE_MineMainActivity mine = mine(openMineTab());
        // The tab's load with the rejected token must wipe the stored user id and token, after
        // which rows again lead to login.
        idleUntil(() -> PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).isEmpty());
        assertEquals("", PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY));
        assertOpens(Login_Activity.class, click(mine, R.id.mine_user_profile));
    }

    @Test
    public void orderBadgesAndUsableCouponsCountWhatTheUserPlacedAndTook() throws Exception {
        login("13800000411");
        // two unpaid orders and one the seller took for cash on the spot
        OrderTest.placeOnlineOrder(OrderTest.line(4001, 40011, 301, 10, 88.0));
        OrderTest.placeOnlineOrder(OrderTest.line(4003, 40031, 302, 2, 45.0));
        OrderTest.savePurchaseList(OrderTest.line(4004, 40041, 303, 10, 30.0));
        TO_TradeOrderActivity cash = OrderTest.settle();
        cash.findViewById(R.id.face_pay_type).performClick();
        OrderTest.submit(cash);
        CouponTest.acquire(0, 1); // the platform's coupon and the stall's

        ActivityController<ShopTabActivity> tabs = openMineTab();
        final MINE_MineMainActivity mine = mine(tabs);
        // Waits for the badge to appear, then checks the counts against the orders placed above:
        // two online orders unpaid and one cash order.
        idleUntil(() -> mine.findViewById(R.id.tv_unPay_orderNum).getVisibility() == View.VISIBLE);
        assertEquals("2", text(mine, R.id.tv_unPay_orderNum));
        assertEquals("1", text(mine, R.id.tv_unconfirmed_orderNum));
        assertEquals("2张可用", text(mine, R.id.coupon_num));

        // another account that holds no usable coupon sees no count of the last one
        tabs.pause();
        login("13800000111");
        tabs.resume();
        idleUntil(() -> "李四".equals(text(mine, R.id.mine_user_name)));
        // An account with no usable coupon shows an empty count instead of keeping the previous
        // account's figure.
        assertEquals("", text(mine, R.id.coupon_num));
    }
}
