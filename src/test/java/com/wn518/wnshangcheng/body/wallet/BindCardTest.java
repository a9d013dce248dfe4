/*
 * Walks the wallet's card-binding flow: mine tab, wallet home, card list, bind screen, second step
 * and an SMS screen. Each hop clicks a control and builds the next activity from the intent
 * WalletTest.next returns for the previous screen, so screens are chained by their started intents
 * rather than by a running task. Three paths are covered: an SMS-bound debit card that is then
 * unbound from its details; a card of a bank that needs the one-cent check, which succeeds only
 * while billing is marked paid; and the input checks on each screen, including the credit-card
 * fields.
 */
package com.wn518.wnshangcheng.body.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.MINE_MineMainActivity;
import com.wn518.wnshangcheng.constant.AppConstants;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Binding cards from the card list (seed user 13800000410: pay password set, no cards). */
@RunWith(RobolectricTestRunner.class)
public class BindCardTest extends BackendTest {
    /**
     * Every test here logs in as this seed user through openCardList, which expects its balance to
     * be zero.
     */
    static final String MOBILE = "13800000410";

    static MW_CardListActivity openCardList() throws Exception {
        login(MOBILE);
        return cardList("￥0.00");
    }

    /** Mine tab (its wallet showing the balance given) → wallet → card list. */
    static MW_CardListActivity cardList(String balance) throws Exception {
        final MINE_MineMainActivity mine = Robolectric.buildActivity(MINE_MineMainActivity.class).setup().get();
        // The wallet text starts with the currency sign once the balance has arrived, so the exact
        // balance is compared only after that.
        idleUntil(() -> ((TextView) mine.findViewById(R.id.wn_wallet)).getText().toString().startsWith("￥"));
        assertEquals(balance, ((TextView) mine.findViewById(R.id.wn_wallet)).getText().toString());
        mine.findViewById(R.id.wn_wallet_ll).performClick();
        MW_HomeActivity home = Robolectric.buildActivity(MW_HomeActivity.class, WalletTest.next(mine)).setup().get();
        home.findViewById(R.id.r2_banklist).performClick();
        return Robolectric.buildActivity(MW_CardListActivity.class, WalletTest.next(home)).setup().get();
    }

    /** The rows the card list shows once its list has come (none when it shows its empty view). */
    static java.util.List<String> rows(final MW_CardListActivity list) throws Exception {
        final ListView lv = (ListView) list.findViewById(R.id.card_listview);
        // The list either fills its adapter or shows its no-data view, so waiting on either
        // condition covers the empty case too.
        idleUntil(() -> lv.getAdapter() != null || list.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        // A list that has an adapter but is hidden also yields no rows.
        return lv.getAdapter() == null || lv.getVisibility() != View.VISIBLE ? new java.util.ArrayList<String>() : WalletTest.rows(lv);
    }

    /** Types digit by digit, as the keyboard does, so that CardNumberWatcher sees each one. */
    static void type(EditText e, String s) {
        // Setting the whole string would reach the watcher as a single change; appending one
        // character at a time triggers it per digit, which is how 6222020200114455 ends up grouped
        // as 6222 0202 0011 4455.
        for (char ch : s.toCharArray()) {
            e.append(String.valueOf(ch));
        }
    }

    static MW_BindCardActivity openBind(MW_CardListActivity list) throws Exception {
        list.findViewById(R.id.add_card_btn).performClick();
        final MW_BindCardActivity bind = Robolectric.buildActivity(MW_BindCardActivity.class, WalletTest.next(list)).setup().get();
        // The supported-bank text is filled from a request, so the bind screen is returned only
        // once that text is non-empty.
        idleUntil(() -> ((TextView) bind.findViewById(R.id.tv_chuxuka_list)).length() > 0);
        return bind;
    }

    @Test
    public void debitCardBindsBySmsCodeAndThenUnbindsFromItsDetails() throws Exception {
        final MW_CardListActivity list = openCardList();
        // Row texts are matched exactly, trailing space included.
        assertFalse(rows(list).contains("中国工商银行 储蓄卡 尾号 4455 "));
        final MW_BindCardActivity bind = openBind(list);
        assertEquals("中国工商银行, 中国建设银行, 招商银行", ((TextView) bind.findViewById(R.id.tv_chuxuka_list)).getText().toString());
        assertEquals("中国工商银行, 中国建设银行", ((TextView) bind.findViewById(R.id.tv_xinyongka_list)).getText().toString());

        EditText number = (EditText) bind.findViewById(R.id.card_number);
        type(number, "6222020200114455");
        assertEquals("6222 0202 0011 4455", number.getText().toString());
        bind.findViewById(R.id.add_card_next_btn).performClick();
        // The second step starts only after the card number has been looked up, so the wait is on
        // a started activity rather than on the click.
        idleUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        final MW_BindCardSecendStepActivity second = Robolectric.buildActivity(MW_BindCardSecendStepActivity.class, WalletTest.next(bind)).setup().get();
        assertEquals("中国工商银行 储蓄卡", ((EditText) second.findViewById(R.id.et_bank_name)).getText().toString());
        assertEquals("6222 0202 0011 4455", ((EditText) second.findViewById(R.id.et_bank_number)).getText().toString());
        // For a debit card the second step hides the credit-card block and shows the branch field;
        // the credit-card test below checks the reverse.
        assertEquals(View.GONE, second.findViewById(R.id.ll_xingyongka).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_zhihangxinxi).getVisibility());
        ((EditText) second.findViewById(R.id.et_bank_user_name)).setText("赵六");
        ((EditText) second.findViewById(R.id.et_bank_user_idcard)).setText("11010119900101123X");
        ((EditText) second.findViewById(R.id.et_bank_user_phone)).setText("13900000410");
        ((EditText) second.findViewById(R.id.et_bank_zhihang_info)).setText("东城支行");
        second.findViewById(R.id.add_card_btn).performClick();
        idleUntil(() -> shadowOf(second).peekNextStartedActivity() != null);

        final MW_BindCardSMSActivity sms = Robolectric.buildActivity(MW_BindCardSMSActivity.class, WalletTest.next(second)).setup().get();
        ((EditText) sms.findViewById(R.id.input_verify)).setText(smsCode("13900000410"));
        sms.findViewById(R.id.go_next).performClick();
        // step2_layout appears only on success, showing the bank, the card type and the last four
        // digits.
        idleUntil(() -> sms.findViewById(R.id.step2_layout).getVisibility() == View.VISIBLE);
        assertEquals("中国工商银行 储蓄卡(尾号4455)", ((TextView) sms.findViewById(R.id.tv_card_infomtion)).getText().toString());
        destroy(sms);

        // A new list built from a copy of the first list's intent reloads the cards, so the new
        // card shows up without going back through the wallet.
        final MW_CardListActivity after = Robolectric.buildActivity(MW_CardListActivity.class, new Intent(list.getIntent())).setup().get();
        final ListView lv = (ListView) after.findViewById(R.id.card_listview);
        idleUntil(() -> lv.getAdapter() != null);
        int row = rows(after).indexOf("中国工商银行 储蓄卡 尾号 4455 ");
        assertTrue(row >= 0);

        shadowOf(lv).performItemClick(row);
        final MW_CardDetailsActivity details = Robolectric.buildActivity(MW_CardDetailsActivity.class, WalletTest.next(after)).setup().get();
        // Unbinding from the details screen needs the authorization step that WalletTest.authorize
        // performs; only after it does the screen finish.
        details.findViewById(R.id.top_right_text).performClick();
        ShadowToast.reset();
        WalletTest.authorize(details, AppConstants.TAB_THREE, "AUTH4");
        idleUntil(() -> details.isFinishing());
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        MW_CardListActivity gone = Robolectric.buildActivity(MW_CardListActivity.class, new Intent(list.getIntent())).setup().get();
        assertFalse(rows(gone).contains("中国工商银行 储蓄卡 尾号 4455 "));
    }

    /**
     * Fills the holder fields shared by both second-step screens; callers vary only the phone,
     * which also decides where the SMS code is sent.
     */
    static void fillHolder(android.app.Activity a, String phone) {
        ((EditText) a.findViewById(R.id.et_bank_user_name)).setText("赵六");
        ((EditText) a.findViewById(R.id.et_bank_user_idcard)).setText("11010119900101123X");
        ((EditText) a.findViewById(R.id.et_bank_user_phone)).setText(phone);
    }

    /** The one-cent screen's button: pay_cent, then the SMS screen it opens. */
    static MW_BindCardSWithOneCentSMSActivity centSms(final MW_BindCardSecendStepForPayForCentActivity cent) throws Exception {
        cent.findViewById(R.id.add_card_btn).performClick();
        idleUntil(() -> shadowOf(cent).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MW_BindCardSWithOneCentSMSActivity.class, WalletTest.next(cent)).setup().get();
    }

    /** "Next" on an SMS screen; returns the message it shows. */
    static String check(android.app.Activity sms) throws Exception {
        // Resetting first makes the wait end on this click's toast rather than an older one, so
        // the returned text is never null.
        ShadowToast.reset();
        sms.findViewById(R.id.go_next).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Closes an SMS screen as leaving it does: finish stops its countdown, the ticks already sent
     * are handled, and onDestroy lets go of the app-wide SMS flag (Login's button waits on it).
     */
    static void destroy(android.app.Activity a) {
        a.finish();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // onDestroy is invoked by reflection rather than through an activity controller.
        ReflectionHelpers.callInstanceMethod(a, "onDestroy");
    }

    /** The list's "add card" with the number of a bank without SMS binding: its one-cent step. */
    static MW_BindCardSecendStepForPayForCentActivity centStep(MW_CardListActivity list) throws Exception {
        final MW_BindCardActivity bind = openBind(list);
        type((EditText) bind.findViewById(R.id.card_number), "6214830012345678");
        bind.findViewById(R.id.add_card_next_btn).performClick();
        idleUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MW_BindCardSecendStepForPayForCentActivity.class, WalletTest.next(bind)).setup().get();
    }

    @Test
    public void cardOfABankWithoutSmsBindingGoesThroughTheOneCentCheckWhichBillingRefusesUnlessPaid() throws Exception {
        final MW_CardListActivity list = openCardList();
        final MW_BindCardSecendStepForPayForCentActivity cent = centStep(list);
        assertEquals("招商银行  储蓄卡", ((EditText) cent.findViewById(R.id.et_bank_name)).getText().toString());
        assertEquals(View.VISIBLE, cent.findViewById(R.id.tv_is_support_bind).getVisibility());
        fillHolder(cent, "13900000411");
        MW_BindCardSWithOneCentSMSActivity sms = centSms(cent);
        String code = smsCode("13900000411");
        EditText verify = (EditText) sms.findViewById(R.id.input_verify);
        // The wrong code is whichever of two fixed values differs from the real one, so the first
        // attempt can never send the right code by chance.
        verify.setText(code.equals("0000") ? "1111" : "0000");
        assertEquals("验证码错误", check(sms));
        assertFalse(sms.isFinishing());
        verify.setText(code);
        // With the right code but billing unpaid, the one-cent payment is refused and the SMS
        // screen closes, so the retry has to open a fresh SMS screen from the same one-cent step.
        assertEquals("支付服务暂未开通，请稍后再试", check(sms));
        assertTrue(sms.isFinishing());
        destroy(sms);

        // The finally block restores unpaid billing for later tests even when an assertion inside
        // fails.
        setBillingPaid(true);
        try {
            sms = centSms(cent);
            ((EditText) sms.findViewById(R.id.input_verify)).setText(smsCode("13900000411"));
            sms.findViewById(R.id.go_next).performClick();
            // sms is reassigned, so an effectively final copy is needed for the lambda.
            final MW_BindCardSWithOneCentSMSActivity paid = sms;
            idleUntil(() -> paid.findViewById(R.id.step2_layout).getVisibility() == View.VISIBLE);
            assertTrue(((TextView) sms.findViewById(R.id.tv_card_infomtion)).getText().toString().endsWith("(尾号5678)"));
            destroy(sms);
        } finally {
            setBillingPaid(false);
        }
        // the card is listed once, and a second one-cent check of it is refused
        MW_CardListActivity after = Robolectric.buildActivity(MW_CardListActivity.class, new Intent(list.getIntent())).setup().get();
        // frequency rather than contains makes a duplicate entry left by the retry fail the test.
        assertEquals(1, java.util.Collections.frequency(rows(after), "招商银行 储蓄卡 尾号 5678 "));
        final MW_BindCardSecendStepForPayForCentActivity cent2 = centStep(after);
        fillHolder(cent2, "13900000411");
        ShadowToast.reset();
        cent2.findViewById(R.id.add_card_btn).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // An already bound card is refused on the one-cent step itself, and no SMS screen is
        // started.
        assertEquals("该银行卡已绑定", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cent2).peekNextStartedActivity());
    }

    @Test
    public void bindScreensCheckTheNumberTheBankAndTheHolderAndCreditCardsAskForCvv2AndExpiry() throws Exception {
        final MW_CardListActivity list = openCardList();
        final MW_BindCardActivity bind = openBind(list);
        EditText number = (EditText) bind.findViewById(R.id.card_number);
        // Each pair is an input and its expected toast, with the input doubling as the assertion
        // message; fifteen digits are refused as too short, while the sixteen-digit numbers
        // elsewhere pass.
        String[][] refused = {{"", "卡号不能为空"}, {"622202020011223", "卡号过短"}};
        for (String[] r : refused) {
            // Clearing the field first keeps the watcher from grouping the new digits onto the old
            // ones.
            number.setText("");
            type(number, r[0]);
            bind.findViewById(R.id.add_card_next_btn).performClick();
            assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
        }
        number.setText("");
        type(number, "9999888877776666");
        ShadowToast.reset();
        bind.findViewById(R.id.add_card_next_btn).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // An unknown number passes the local checks and is refused only after the lookup, which is
        // why this case needs a wait.
        assertEquals("不支持该银行卡进行绑定", ShadowToast.getTextOfLatestToast());

        number.setText("");
        // This number resolves to a credit card, which swaps the branch field for the CVV2 and
        // expiry block.
        type(number, "4367420012345678");
        bind.findViewById(R.id.add_card_next_btn).performClick();
        idleUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        final MW_BindCardSecendStepActivity second = Robolectric.buildActivity(MW_BindCardSecendStepActivity.class, WalletTest.next(bind)).setup().get();
        assertEquals("中国建设银行 信用卡", ((EditText) second.findViewById(R.id.et_bank_name)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_xingyongka).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.ll_zhihangxinxi).getVisibility());
        fillHolder(second, "1390000041");
        // A ten-digit phone is refused; once the phone is valid, the next refusal asks for the
        // three-digit code on the card back, so the phone is checked before CVV2.
        String[][] holder = {{"1390000041", "手机号格式错误"}, {"13900000412", "请输入信用卡背面三位数字"}};
        for (String[] h : holder) {
            ((EditText) second.findViewById(R.id.et_bank_user_phone)).setText(h[0]);
            ShadowToast.reset();
            second.findViewById(R.id.add_card_btn).performClick();
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(h[1], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) second.findViewById(R.id.et_bank_credit_three_num)).setText("123");
        second.findViewById(R.id.et_bank_credit_date).performClick();
        // The expiry field opens the app's own DatePickerDialog, whose picker is reached through
        // its private datePicker field.
        com.wn518.wnshangcheng.view.DatePickerDialog picker = (com.wn518.wnshangcheng.view.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) ReflectionHelpers.getField(picker, "datePicker")).updateDate(2029, 2, 1);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("0329", ((EditText) second.findViewById(R.id.et_bank_credit_date)).getText().toString());
        second.findViewById(R.id.add_card_btn).performClick();
        idleUntil(() -> shadowOf(second).peekNextStartedActivity() != null);
        final MW_BindCardSMSActivity sms = Robolectric.buildActivity(MW_BindCardSMSActivity.class, WalletTest.next(second)).setup().get();
        final String first = smsCode("13900000412");
        ((EditText) sms.findViewById(R.id.input_verify)).setText(first);
        sms.findViewById(R.id.change_password_getcode).performClick();
        idleUntil(() -> smsCode("13900000412") != first); // resend: the pre-bind again, a new code
        ShadowToast.reset();
        sms.findViewById(R.id.go_next).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Which toast is expected depends on whether the resend produced a new code: a changed
        // code makes the earlier one wrong.
        assertEquals(first.equals(smsCode("13900000412")) ? null : "验证码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.input_verify)).setText(smsCode("13900000412"));
        sms.findViewById(R.id.go_next).performClick();
        idleUntil(() -> sms.findViewById(R.id.step2_layout).getVisibility() == View.VISIBLE);
        destroy(sms);
    }
}
