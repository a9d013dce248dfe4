/*
 * Drives the profile screen and its name and address editors. openProfile is the shared entry: it
 * opens the mine tab, follows the profile row and waits until the nickname is filled in from the
 * first reply. edit opens an editor from a profile row, pausing the profile while the editor runs
 * and resuming it afterwards, and the test then waits for the profile to show the saved value. The
 * last test builds the editors directly from intents to check their input limits and the offline
 * path.
 */
package com.wn518.wnshangcheng.body.profile;

import static com.wn518.wnshangcheng.body.MineTabTest.assertOpens;
import static com.wn518.wnshangcheng.body.MineTabTest.click;
import static com.wn518.wnshangcheng.body.MineTabTest.mine;
import static com.wn518.wnshangcheng.body.MineTabTest.openMineTab;
import static com.wn518.wnshangcheng.body.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.ChangePhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Profile, change name and change address, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends BackendTest {

    /** The profile as the mine tab opens it, its first myInfo reply shown. */
    public static ActivityController<MINE_MineProfileActivity> openProfile() throws Exception {
        Intent intent = click(mine(openMineTab()), R.id.mine_user_profile);
        assertOpens(MINE_MineProfileActivity.class, intent);
        final ActivityController<MINE_MineProfileActivity> c =
                Robolectric.buildActivity(MINE_MineProfileActivity.class, intent).setup();
        // The nickname text stays empty until the first reply is bound, so waiting on its length
        // means callers always see server data, either a real name or the no-name placeholder.
        idleUntil(() -> text(c.get(), R.id.tv_my_nickname).length() > 0);
        return c;
    }

    @Test
    public void profileShowsNameAddressPhoneAndRowsOpenTheirScreens() throws Exception {
        login("13800000411");
        MINE_MineProfileActivity profile = openProfile().get();
        assertEquals("王五", text(profile, R.id.tv_my_nickname));
        assertEquals("三号市场C区3号", text(profile, R.id.tv_my_address));
        // The phone number is shown masked, keeping its first three and last four digits.
        assertEquals("138****0411", text(profile, R.id.tv_telephone_change_phone_number));

        Intent name = click(profile, R.id.mine_user_name);
        assertOpens(MINE_ChangeNameActivity.class, name);
        // Each editor receives the value the profile currently displays as an extra,
        // nickNameDetail or addressDetail.
        assertEquals("王五", name.getStringExtra("nickNameDetail"));
        Intent address = click(profile, R.id.address_manage);
        assertOpens(MINE_ChangeAdressActivity.class, address);
        assertEquals("三号市场C区3号", address.getStringExtra("addressDetail"));
        assertOpens(MineScanCodeActivity.class, click(profile, R.id.mine_user_scanCode));
        // The phone row starts its screen for a result, so it is read from the for-result queue
        // along with its request code instead of through the click helper used for the other rows.
        profile.findViewById(R.id.change_phone_number).performClick();
        ShadowActivity.IntentForResult phone = shadowOf(profile).getNextStartedActivityForResult();
        assertOpens(ChangePhoneActivity.class, phone.intent);
        assertEquals(101, phone.requestCode);
    }

    /** Opens the editor from the profile row, types the value, saves, and waits for the editor to close. */
    private static void edit(ActivityController<MINE_MineProfileActivity> profile, int row, Class<? extends android.app.Activity> editor,
                             int save, String value) throws Exception {
        Intent intent = click(profile.get(), row);
        assertOpens(editor, intent);
        // Pausing before the editor is set up and resuming at the end puts the profile through the
        // same lifecycle a real switch of screens would.
        profile.pause();
        final android.app.Activity e = Robolectric.buildActivity(editor, intent).setup().get();
        // The input starts empty even though the current value arrives as an extra.
        assertEquals("", text(e, R.id.input_verify));
        ((EditText) e.findViewById(R.id.input_verify)).setText(value);
        // Resetting first makes the later assertion read the toast raised by this save, not one
        // left from earlier steps.
        ShadowToast.reset();
        e.findViewById(save).performClick();
        // The editor finishes only once the save request has completed, so the wait is on
        // isFinishing rather than on the click.
        idleUntil(() -> e.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        profile.resume();
    }

    @Test
    public void newNameAndAddressAreSavedAndShownOnTheProfile() throws Exception {
        login("13800000511");
        final ActivityController<MINE_MineProfileActivity> profile = openProfile();
        // This seed user has neither a name nor an address, so the profile shows both
        // placeholders.
        assertEquals("暂无昵称", text(profile.get(), R.id.tv_my_nickname));
        assertEquals("暂无地址", text(profile.get(), R.id.tv_my_address));

        edit(profile, R.id.mine_user_name, MINE_ChangeNameActivity.class, R.id.save_name, "小王");
        // The new name reaches the profile only after it has resumed and reloaded, hence a wait
        // instead of a direct assertion.
        idleUntil(() -> "小王".equals(text(profile.get(), R.id.tv_my_nickname)));
        edit(profile, R.id.address_manage, MINE_ChangeAdressActivity.class, R.id.save_address, "四号市场D区1号");
        idleUntil(() -> "四号市场D区1号".equals(text(profile.get(), R.id.tv_my_address)));
    }

    @Test
    public void editorsRefuseTooLongOrSpecialInputAndOfflineSaves() throws Exception {
        // No login is done here: each case is refused on the client, by validation or by the
        // network check.
        MINE_ChangeNameActivity name = Robolectric.buildActivity(MINE_ChangeNameActivity.class,
                new Intent().putExtra("nickNameDetail", "暂无昵称")).setup().get();
        EditText nameInput = (EditText) name.findViewById(R.id.input_verify);
        // Eleven characters, one over the ten-character limit the toast names.
        nameInput.setText("12345678901");
        name.findViewById(R.id.save_name).performClick();
        assertEquals("昵称不能超过10位", ShadowToast.getTextOfLatestToast());
        // A newline counts as a special character, so it is refused even though the text is within
        // the length limit.
        nameInput.setText("小\n王");
        name.findViewById(R.id.save_name).performClick();
        assertEquals("昵称不能包含特殊字符", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());

        MINE_ChangeAdressActivity address = Robolectric.buildActivity(MINE_ChangeAdressActivity.class,
                new Intent().putExtra("addressDetail", "暂无地址")).setup().get();
        EditText addressInput = (EditText) address.findViewById(R.id.input_verify);
        // Forty-one characters, one over the address limit of forty.
        addressInput.setText("12345678901234567890123456789012345678901");
        address.findViewById(R.id.save_address).performClick();
        assertEquals("地址不能超过40位", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a save that passes validation is refused with a network error
        // and the editor stays open, which the last assertion checks for both editors.
        shadowOf(cm).setActiveNetworkInfo(null);
        addressInput.setText("四号市场");
        address.findViewById(R.id.save_address).performClick();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // The name editor built earlier is reused, now with valid input, so only the network check
        // can refuse it.
        nameInput.setText("小王");
        name.findViewById(R.id.save_name).performClick();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertTrue(!address.isFinishing() && !name.isFinishing());
    }
}
