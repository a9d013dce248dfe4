/*
 * Tests changing the account's login mobile from the profile screen, driving real activities under
 * Robolectric against the backend. The happy path opens ChangePhoneActivity from the profile and
 * verifies the current mobile with its SMS code. It then enters a new mobile with that number's
 * code and hands the activity's result back to the profile. A second test checks that a too-short
 * code is rejected on the screen and a wrong one by the server.
 */
package com.wn518.wnshangcheng.body;

import static com.wn518.wnshangcheng.body.MineTabTest.assertOpens;
import static com.wn518.wnshangcheng.body.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.profile.MINE_MineProfileActivity;
import com.wn518.wnshangcheng.body.profile.ProfileTest;
import com.wn518.wnshangcheng.constant.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Change of the login mobile, from the profile, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest extends BackendTest {

    /**
     * Replaces the whole text of the EditText with the given id, as a person typing into an empty
     * field would.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** "Get code" and waits for the screen's own confirmation. */
    private static void getCode(Activity a) throws Exception {
        // Clearing first means the wait below can only be satisfied by a toast raised by this
        // click, not by one left over from an earlier step.
        ShadowToast.reset();
        a.findViewById(R.id.change_password_getcode).performClick();
        idleUntil(() -> "发送成功，请在5分钟内完成注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bothCodesMoveTheAccountToTheNewMobileAndTheProfileShowsIt() throws Exception {
        login("13800000711");
        String userId = PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY);
        ActivityController<MINE_MineProfileActivity> profile = ProfileTest.openProfile();
        profile.get().findViewById(R.id.change_phone_number).performClick();
        // Taken as a for-result start so the same intent can be answered at the end with the
        // change screen's result code.
        ShadowActivity.IntentForResult started = shadowOf(profile.get()).getNextStartedActivityForResult();
        assertOpens(ChangePhoneActivity.class, started.intent);
        // Pausing the profile mirrors real navigation, so the resume further down runs the
        // profile's own refresh path.
        profile.pause();

        ActivityController<ChangePhoneActivity> c = Robolectric.buildActivity(ChangePhoneActivity.class, started.intent).setup();
        final ChangePhoneActivity a = c.get();
        // The current mobile is shown masked, keeping the first three and last four digits.
        assertEquals("138****0711", text(a, R.id.input_phone));
        getCode(a);
        type(a, R.id.input_verify, smsCode("13800000711"));
        a.findViewById(R.id.go_next).performClick();
        // The button's label changes once the old mobile's code is accepted, which marks the move
        // to the second step.
        idleUntil(() -> "完成".equals(text(a, R.id.go_next)));

        type(a, R.id.input_phone, "13800000811");
        getCode(a);
        type(a, R.id.input_verify, smsCode("13800000811"));
        a.findViewById(R.id.go_next).performClick();
        idleUntil(() -> a.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();

        // Delivers the finished screen's result code to the waiting profile, as the framework
        // would on return.
        shadowOf(profile.get()).receiveResult(started.intent, shadowOf(a).getResultCode(), null);
        profile.resume();
        assertEquals("138****0811", text(profile.get(), R.id.tv_telephone_change_phone_number));
        // Logging in with the new mobile must give back the same user id, proving the account was
        // moved rather than a new one created.
        login("13800000811");
        assertEquals(userId, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY));
    }

    @Test
    public void shortCodeShowsTheScreensMessageAndWrongCodeTheServers() throws Exception {
        login("13800000911");
        ActivityController<ChangePhoneActivity> c = Robolectric.buildActivity(ChangePhoneActivity.class).setup();
        final ChangePhoneActivity a = c.get();
        getCode(a);
        // A two-digit code is refused by the screen itself, so the toast is checked at once
        // without waiting on the server.
        type(a, R.id.input_verify, "12");
        a.findViewById(R.id.go_next).performClick();
        assertEquals("验证码格式错误", ShadowToast.getTextOfLatestToast());

        // Picks a code that cannot match: if the SMS code is "0000" it types "1111", otherwise
        // "0000".
        type(a, R.id.input_verify, smsCode("13800000911").equals("0000") ? "1111" : "0000");
        ShadowToast.reset();
        a.findViewById(R.id.go_next).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After the rejection the screen stays on its first step, still showing the old masked
        // mobile.
        assertEquals("138****0911", text(a, R.id.input_phone));
        assertFalse(a.isFinishing());
        a.finish();
        idleUntil(() -> true);
        c.pause().stop().destroy();
    }
}
