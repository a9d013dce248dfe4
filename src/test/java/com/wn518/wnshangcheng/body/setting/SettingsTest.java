/*
 * Covers the settings screen reached from the mine tab: log out and how it clears the stored login
 * and the push alias, then the upgrade check, the about page, the service agreement and the
 * contact row. openSettings clicks the mine tab's settings row and builds the settings activity
 * after pausing the tab host, so a later tabs.resume() refreshes the mine tab as returning to it
 * would. lastAlias reads aliases back from the log, which is how the test sees what was sent to
 * JPush.
 */
package com.wn518.wnshangcheng.body.setting;

import static com.wn518.wnshangcheng.body.MineTabTest.assertOpens;
import static com.wn518.wnshangcheng.body.MineTabTest.click;
import static com.wn518.wnshangcheng.body.MineTabTest.mine;
import static com.wn518.wnshangcheng.body.MineTabTest.openMineTab;
import static com.wn518.wnshangcheng.body.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.StartTest;
import com.wn518.wnshangcheng.body.coupon.CouponTest;
import com.wn518.wnshangcheng.shop.body.ShopTabActivity;
import com.wn518.wnshangcheng.body.Login_Activity;
import com.wn518.wnshangcheng.body.MINE_MineMainActivity;
import com.wn518.wnshangcheng.body.order.OrderTest;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Settings, about and the service agreement, opened from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BackendTest {

    private static ActivityController<SettingsActivity> openSettings(ActivityController<ShopTabActivity> tabs) {
        Intent intent = click(mine(tabs), R.id.mine_settings);
        assertOpens(SettingsActivity.class, intent);
        tabs.pause();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    /** The alias PushAliasHelper last sent to JPush (it logs each one). */
    private static String lastAlias() {
        // The newest entry is last in the list; when nothing has been logged under the tag,
        // get(-1) throws.
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("别名设置成功");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void logOutClearsTheLoginAndTheMineTabShowsLoggedOut() throws Exception {
        login("13800001011");
        // An unpaid purchase line and a coupon are seeded so the mine tab shows an order badge and
        // a coupon count that logging out has to clear.
        OrderTest.savePurchaseList(OrderTest.line(4001, 40011, 301, 10, 88.0));
        CouponTest.acquire(0);
        final ActivityController<ShopTabActivity> tabs = openMineTab();
        final MINE_MineMainActivity mine = mine(tabs);
        // Once the user data arrives the mine tab shows the masked phone number in the name slot,
        // so this wait guarantees the logged-in state before anything else is checked.
        idleUntil(() -> "138****1011".equals(text(mine, R.id.mine_user_name)));
        assertEquals("1张可用", text(mine, R.id.coupon_num));
        SettingsActivity settings = openSettings(tabs).get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_log_out).getVisibility());

        // The user id is read before logging out, because logging out empties it.
        String userId = PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY);
        assertEquals("V" + userId, lastAlias()); // set at login
        // The flag is forced to false first, so seeing it true afterwards proves the alias
        // callback ran during this log out.
        PreferencesUtils.setShareBooleanData("JPUSH_TAGSANDALIAS_FALG", false);
        settings.findViewById(R.id.tv_log_out).performClick();
        // Log out finishes the settings screen at once; the alias callback only runs once the main
        // looper is idled.
        assertTrue(settings.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("_", lastAlias()); // the push alias of no user, and JPush told the helper it is set
        assertTrue(PreferencesUtils.getShareBooleanData("JPUSH_TAGSANDALIAS_FALG"));
        // Every stored login value is reset to the empty string and LOGIN_CHANGE_KEY is raised.
        assertEquals("", CommonUtils.getSavedString());
        assertEquals("", PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY));
        assertEquals("", PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.ACCOUNT_ID_KEY));
        assertEquals("", PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY));
        assertTrue(PreferencesUtils.getShareBooleanData(AppConstants.LOGIN_CHANGE_KEY));

        // Resuming the tab host redraws the mine tab for no user: the login label in place of a
        // name, no coupon text, no unpaid badge, and a profile row that leads to login.
        tabs.resume();
        assertEquals("登录", text(mine, R.id.mine_user_name));
        assertEquals("", text(mine, R.id.coupon_num));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_unPay_orderNum).getVisibility());
        assertOpens(Login_Activity.class, click(mine, R.id.mine_user_profile));
        // A fresh settings screen hides the log-out row while nobody is logged in.
        assertEquals(View.GONE, openSettings(tabs).get().findViewById(R.id.tv_log_out).getVisibility());
    }

    @Test
    public void upgradeAboutAgreementAndContactRows() throws Exception {
        // umengSettings supplies the online parameters the upgrade check reads; with a latest
        // version code of 1 the check reports no update, and raising it to 2 below brings up the
        // dialog.
        umengSettings("update.latest_version_code=1\nconfig.upgrade_mode=1f\n");
        ActivityController<ShopTabActivity> tabs = openMineTab();
        SettingsActivity settings = openSettings(tabs).get();
        assertEquals(View.GONE, settings.findViewById(R.id.tv_log_out).getVisibility());

        ShadowToast.reset();
        settings.findViewById(R.id.setting_upgrade).performClick();
        // The upgrade check answers asynchronously, so the test waits for any toast before reading
        // its text.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
        // a newer version: the update dialog; its update button has the home tab's listener reload the page
        umengSettings("update.latest_version_code=2\nconfig.upgrade_mode=1f\n");
        ShadowAlertDialog.reset();
        settings.findViewById(R.id.setting_upgrade).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        WebView home = StartTest.webView(StartTest.home(tabs.get()));
        // The reload count is taken before the click, so the assertion proves exactly one reload
        // comes from the dialog's button.
        int reloads = shadowOf(home).getReloadInvocations();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(reloads + 1, shadowOf(home).getReloadInvocations());

        Intent about = click(settings, R.id.setting_about_us);
        assertOpens(AboutUsActivity.class, about);
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("版本号：1.0", text(aboutUs, R.id.tv_about_us_version_code));

        Intent agreement = click(settings, R.id.setting_service_agreement);
        assertOpens(ServiceAgreementActivity.class, agreement);
        ServiceAgreementActivity page = Robolectric.buildActivity(ServiceAgreementActivity.class, agreement).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview_protocol);
        // The agreement is a bundled asset loaded by file URL; opening the asset afterwards makes
        // the test fail if service.html is absent from the assets.
        assertEquals("file:///android_asset/service.html", shadowOf(web).getLastLoadedUrl());
        page.getAssets().open("service.html").close();

        Intent call = click(settings, R.id.setting_contact_us);
        // Contact us yields a direct call intent carrying a tel: URI, not a dial intent.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
