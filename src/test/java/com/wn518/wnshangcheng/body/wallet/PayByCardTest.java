/*
 * Drives paying an order by bank card under Robolectric, against the backend that BackendTest
 * provides. Each step builds the next activity from the intent the previous screen started, taken
 * with WalletTest.next, and polls with idleUntil until the asynchronous replies have arrived.
 * Billing is switched on with setBillingPaid(true) only inside try blocks whose finally switches
 * it off again, so a failed assertion cannot leave it on for later tests. The static helpers
 * countdownEnds, refusal and centBundle are package-private, so other tests in this package can
 * reuse them.
 */
package com.wn518.wnshangcheng.body.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.order.MO_OrderPayActivity;
import com.wn518.wnshangcheng.body.order.OrderFinishOnlineActivity;
import com.wn518.wnshangcheng.body.order.OrderFlowTest;
import com.wn518.wnshangcheng.body.order.OrderTest;
import com.wn518.wnshangcheng.body.order.bean.SendObjToBindCardForPaySecendBean;
import com.wn518.wnshangcheng.body.order.bean.SendObjToOrderFinishOnLineBean;
import com.wn518.wnshangcheng.body.order.bean.SendObjToPayByBankCardSMSBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** Paying an order by a card bound on the way, its bill, and the pay SMS check (seed user 13800000510: 30.00, no card). */
@RunWith(RobolectricTestRunner.class)
public class PayByCardTest extends BackendTest {

    /**
     * A user without a card (30.00 in the wallet) pays a 90.00 order with the wallet on and binds a
     * new card on the way: pay takes the card from the form; unpaid, billing refuses; paid, the
     * new card's SMS code settles the order, takes the balance share and binds the card.
     */
    @Test
    public void newCardBoundWhilePayingIsRefusedUnpaidAndWhenPaidItsSmsCodeSettlesTheOrderAndBindsIt() throws Exception {
        login("13800000510");
        // The javadoc's 90.00 order; the bean read further down must report exactly this pay
        // amount.
        final MO_OrderPayActivity p = Robolectric.buildActivity(MO_OrderPayActivity.class,
                OrderTest.placeOnlineOrder(OrderTest.line(4003, 40031, 302, 2, 45.0))).setup().get();
        // The wallet toggle is clicked only after the available-balance text shows, so it acts on
        // a balance that has loaded.
        idleUntil(() -> ((TextView) p.findViewById(R.id.tv_pay_with_wallet)).getText().toString().startsWith("可用余额"));
        p.findViewById(R.id.toogle_pay_with_wallet).performClick();
        p.findViewById(R.id.submit).performClick();
        // With no card bound, submit starts the bind-for-pay screen, and its intent carries the
        // order into the bind flow.
        final MW_BindCardForPayActivity bind = Robolectric.buildActivity(MW_BindCardForPayActivity.class, WalletTest.next(p)).setup().get();
        BindCardTest.type((EditText) bind.findViewById(R.id.card_number), "6222020200119999");
        bind.findViewById(R.id.add_card_next_btn).performClick();
        // The card-number check answers asynchronously, so this waits until the next screen has
        // been started.
        idleUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent second = WalletTest.next(bind);
        SendObjToBindCardForPaySecendBean b = (SendObjToBindCardForPaySecendBean) second.getSerializableExtra("SendObjToBindCardForPaySecend");
        // Worked numbers: pay 90.0, balance 30.0 all used, card share 90.0 − 30.0 = 60.0. Joining
        // all five fields into one string puts every value in a failure message.
        assertEquals("90.0 30.0 60.0 30.0 true", b.getPayAmount() + " " + b.getBalance() + " " + b.getBankCardAmount() + " "
                + b.getBalanceUsed() + " " + b.isUseBalance());

        final MW_BindCardSecendStepForPayActivity step = Robolectric.buildActivity(MW_BindCardSecendStepForPayActivity.class, second).setup().get();
        // The bank name and card kind are filled from the typed card number; the expected text
        // keeps the two spaces between them.
        assertEquals("中国工商银行  储蓄卡", ((EditText) step.findViewById(R.id.et_bank_name)).getText().toString());
        // With billing unpaid, the bind-and-pay step shows a refusal dialog and starts nothing.
        assertEquals("支付服务暂未开通，请稍后再试", refusal(step));

        setBillingPaid(true);
        try {
            step.findViewById(R.id.add_card_btn).performClick();
            idleUntil(() -> shadowOf(step).peekNextStartedActivity() != null);
            final MW_PayByBankCardSMSActivity sms = Robolectric.buildActivity(MW_PayByBankCardSMSActivity.class, WalletTest.next(step)).setup().get();
            // refusal filled the holder with this phone, so the code the screen sent is read for
            // that number.
            String code = smsCode("13900000510");
            EditText verify = (EditText) sms.findViewById(R.id.input_verify);
            // Picks a wrong code that surely differs from the real one: 1111 if the real code is
            // 0000, otherwise 0000.
            verify.setText(code.equals("0000") ? "1111" : "0000");
            assertEquals("验证码错误", BindCardTest.check(sms));
            verify.setText(code);
            sms.findViewById(R.id.go_next).performClick();
            // The screen finishes only once the payment has gone through.
            idleUntil(() -> sms.isFinishing());
            assertEquals(OrderFinishOnlineActivity.class.getName(), WalletTest.next(sms).getComponent().getClassName());
            BindCardTest.destroy(sms);
        } finally {
            // Runs even when an assertion above fails, so billing never stays paid for other
            // tests.
            setBillingPaid(false);
        }
        ListView orders = OrderFlowTest.myOrders();
        // The order placed above is the first row of the order list.
        assertEquals("待买家确认", ((TextView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.order_status)).getText().toString());
        // The out bills for this month hold one payment of the whole 90.00, not separate balance
        // and card entries.
        assertEquals("本月 open: -90.00 支付 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 成功", WalletTest.outBills());

        // the bound card, chosen as a new card for the next order, is refused
        final MO_OrderPayActivity p2 = Robolectric.buildActivity(MO_OrderPayActivity.class,
                OrderTest.placeOnlineOrder(OrderTest.line(4003, 40031, 302, 2, 45.0))).setup().get();
        // Waits for the balance again before choosing a card, as for the first order.
        idleUntil(() -> ((TextView) p2.findViewById(R.id.tv_pay_with_wallet)).getText().toString().startsWith("可用余额"));
        p2.findViewById(R.id.ll_choose_creditcard).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The last row of the chooser dialog is the one taken as a new card.
        int last = choices.getAdapter().getCount() - 1;
        choices.performItemClick(choices.getAdapter().getView(last, null, choices), last, 0);
        final MW_BindCardForPayActivity again = Robolectric.buildActivity(MW_BindCardForPayActivity.class, WalletTest.next(p2)).setup().get();
        BindCardTest.type((EditText) again.findViewById(R.id.card_number), "6222020200119999");
        again.findViewById(R.id.add_card_next_btn).performClick();
        idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        final MW_BindCardSecendStepForPayActivity step2 = Robolectric.buildActivity(MW_BindCardSecendStepForPayActivity.class, WalletTest.next(again)).setup().get();
        // The card bound during the first payment is refused the second time.
        assertEquals("该银行卡已绑定", refusal(step2));
        // Exactly one card is listed, ending 9999, and the wallet shows ￥0.00 because its 30.00
        // went into the first order: 30.00 − 30.00.
        assertEquals(Arrays.asList("中国工商银行 储蓄卡 尾号 9999 "), BindCardTest.rows(BindCardTest.cardList("￥0.00")));
    }

    /**
     * Runs the pay SMS screen: no new code while the countdown runs, a fresh code once it ends, a
     * wrong code keeps the screen open, and the right code finishes it with a refusal while
     * billing is unpaid. Only with billing paid does the finish screen open, carrying the amounts
     * unchanged.
     */
    @Test
    public void paySmsResendsAndChecksTheCodeAndOnlyAPaidBillingOpensTheFinishScreenWithTheAmounts() throws Exception {
        login("13800000510");
        // a card payment waiting for its SMS code, as the one-cent check keeps one
        final MW_BindCardSecendStepForPayForCentActivity cent = Robolectric.buildActivity(MW_BindCardSecendStepForPayForCentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MW_BindCardSecendStepForPayForCentActivity.class)
                        .putExtras(centBundle())).setup().get();
        // Uses a different holder phone from the first test, so the codes read here belong only to
        // this flow.
        BindCardTest.fillHolder(cent, "13900000511");
        cent.findViewById(R.id.add_card_btn).performClick();
        idleUntil(() -> shadowOf(cent).peekNextStartedActivity() != null);
        // The started intent carries cacheKey, mobile and pay_id, which are copied into the SMS
        // bean below; pay_id falls back to 0 if absent.
        Intent pending = WalletTest.next(cent);

        SendObjToPayByBankCardSMSBean bean = new SendObjToPayByBankCardSMSBean();
        bean.setCacheKey(pending.getStringExtra("cacheKey"));
        bean.setPhone(pending.getStringExtra("mobile"));
        bean.setPayId(pending.getIntExtra("pay_id", 0));
        // Card 70.0 plus balance 30.0, the amounts the finish screen must hand back.
        bean.setBankCardAmount(70.0);
        bean.setBalanceAmount(30.0);
        bean.setUseBalance(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SendObjToPayByBankCardSMS", bean);
        // This one intent starts both SMS screens, before and after billing is paid.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MW_PayByBankCardSMSActivity.class).putExtras(bundle);

        final MW_PayByBankCardSMSActivity sms = Robolectric.buildActivity(MW_PayByBankCardSMSActivity.class, start).setup().get();
        // The code current when the screen has opened, kept to compare against later codes.
        final String first = smsCode("13900000511");
        final TextView getCode = (TextView) sms.findViewById(R.id.change_password_getcode);
        idleUntil(() -> getCode.getText().toString().endsWith("秒"));
        // Tapped while the button still shows seconds, so no new code may be issued.
        getCode.performClick(); // still counting down: no new code
        countdownEnds(sms);
        // assertSame checks identity, so the very same String object proves no new code was
        // fetched.
        assertSame(first, smsCode("13900000511"));
        sms.findViewById(R.id.change_password_getcode).performClick();
        // Reference inequality means a new code object has arrived after the tap.
        idleUntil(() -> smsCode("13900000511") != first);
        EditText verify = (EditText) sms.findViewById(R.id.input_verify);
        // Enters a code that is surely wrong: "x" if the new code happens to equal the first,
        // otherwise the old first code.
        verify.setText(first.equals(smsCode("13900000511")) ? "x" : first);
        assertEquals("验证码错误", BindCardTest.check(sms));
        assertFalse(sms.isFinishing());
        verify.setText(smsCode("13900000511"));
        // The right code with billing unpaid gets the refusal and closes the screen.
        assertEquals("支付服务暂未开通，请稍后再试", BindCardTest.check(sms));
        assertTrue(sms.isFinishing());
        BindCardTest.destroy(sms);

        setBillingPaid(true);
        try {
            final MW_PayByBankCardSMSActivity again = Robolectric.buildActivity(MW_PayByBankCardSMSActivity.class, start).setup().get();
            // The code before the resend; the wait below needs a different object.
            final String used = smsCode("13900000511");
            countdownEnds(again);
            again.findViewById(R.id.change_password_getcode).performClick();
            idleUntil(() -> smsCode("13900000511") != used);
            ((EditText) again.findViewById(R.id.input_verify)).setText(smsCode("13900000511"));
            again.findViewById(R.id.go_next).performClick();
            idleUntil(() -> again.isFinishing());
            Intent done = WalletTest.next(again);
            assertEquals(OrderFinishOnlineActivity.class.getName(), done.getComponent().getClassName());
            SendObjToOrderFinishOnLineBean paid = (SendObjToOrderFinishOnLineBean) done.getSerializableExtra("SendObjToOrderFinishOnLineBean");
            // The card share, balance share and balance flag reach the finish screen unchanged
            // from the bean built above.
            assertEquals("70.0 30.0 true", paid.getBankCardAmount() + " " + paid.getBalanceAmount() + " " + paid.isUseBalance());
            BindCardTest.destroy(again);
        } finally {
            setBillingPaid(false);
        }
    }

    /** Waits out the pay SMS screen's 60-second countdown, after which its button asks for a code again. */
    static void countdownEnds(MW_PayByBankCardSMSActivity sms) throws Exception {
        TextView getCode = (TextView) sms.findViewById(R.id.change_password_getcode);
        // Allows 75 s, 15 s above the 60 s countdown, before failing.
        long end = System.currentTimeMillis() + 75000;
        while (!"重新获取".equals(getCode.getText().toString())) {
            assertTrue("countdown still running", System.currentTimeMillis() < end);
            // Idles the main looper every 100 ms, so posted countdown ticks run and the button
            // text updates.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** The holder filled in and "bind" tapped on the pay's second step: the refusal its dialog shows; nothing starts. */
    static String refusal(final MW_BindCardSecendStepForPayActivity step) throws Exception {
        BindCardTest.fillHolder(step, "13900000510");
        // Clears earlier dialogs, so the dialog waited for below comes from this tap.
        ShadowDialog.reset();
        step.findViewById(R.id.add_card_btn).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The refusal must not move on to any other screen.
        assertNull(shadowOf(step).peekNextStartedActivity());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString();
    }

    /**
     * Builds the card data for the one-cent step under the key SendObjForBind: a CMB debit card
     * marked as not supporting binding.
     */
    static Bundle centBundle() {
        com.wn518.wnshangcheng.body.wallet.bean.SendObjForBindBean bean = new com.wn518.wnshangcheng.body.wallet.bean.SendObjForBindBean();
        bean.setCardNumber("6214830011112222");
        bean.setBankName("招商银行");
        bean.setCardType("DEBIT");
        bean.setBankCode("CMB");
        bean.setBindSupported(false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SendObjForBind", bean);
        return bundle;
    }
}
