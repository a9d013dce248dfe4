/*
 * Tests SMS-code login through Login_Activity against the backend. The helper login stores a
 * session, and the stored preferences are checked afterwards. A wrong code must surface the
 * server's message, while an empty mobile is rejected by the screen before any request.
 */
package com.wn518.wnshangcheng.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.constant.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Login by SMS code against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendTest {

    @Test
    public void loginStoresSessionAndTheUsersNameAndMobile() throws Exception {
        // The login helper comes from BackendTest; only what it leaves in preferences is checked
        // here.
        login("13800000061");
        assertFalse(PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).isEmpty());
        assertFalse(PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY).isEmpty());
        assertEquals("13800000061", PreferencesUtils.getShareStringData(AppConstants.MOBILE_KEY));
        assertFalse(PreferencesUtils.getShareStringData(AppConstants.USERNAME_KEY).isEmpty());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndEmptyPhoneTheScreensOwn() throws Exception {
        ActivityController<Login_Activity> c = Robolectric.buildActivity(Login_Activity.class).setup();
        final Login_Activity a = c.get();
        // With the mobile field still empty, "get code" fails the screen's own format check, so
        // the toast is there synchronously.
        a.findViewById(R.id.change_password_getcode).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.input_phone)).setText("13800000062");
        a.findViewById(R.id.change_password_getcode).performClick();
        // Waits until the backend has issued a code for this mobile, so the wrong-code choice
        // below can be made against it.
        idleUntil(() -> smsCode("13800000062") != null);
        // Guarantees a mismatch: "1111" when the issued code is "0000", "0000" otherwise.
        String wrong = smsCode("13800000062").equals("0000") ? "1111" : "0000";
        ((EditText) a.findViewById(R.id.input_verify)).setText(wrong);
        ShadowToast.reset();
        a.findViewById(R.id.go_next).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        c.pause().stop().destroy(); // its countdown's static flag (CAN_SEND_SMS) would block the next test's SMS
    }
}
