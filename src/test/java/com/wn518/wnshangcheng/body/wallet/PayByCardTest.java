package com.wn518.wnshangcheng.body.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.order.OrderFinishOnlineActivity;
import com.wn518.wnshangcheng.body.order.bean.SendObjToBindCardForPayBean;
import com.wn518.wnshangcheng.body.order.bean.SendObjToBindCardForPaySecendBean;
import com.wn518.wnshangcheng.body.order.bean.SendObjToOrderFinishOnLineBean;
import com.wn518.wnshangcheng.body.order.bean.SendObjToPayByBankCardSMSBean;
import com.wn518.wnshangcheng.constant.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying an order by a card bound on the way, and the pay SMS check (user 13800000510). */
@RunWith(RobolectricTestRunner.class)
public class PayByCardTest extends BackendTest {

    /** The bind-for-pay screen as the order pay screen starts it: 100.00 to pay, 30.00 of it from the wallet. */
    static Intent bindForPay() {
        SendObjToBindCardForPayBean bean = new SendObjToBindCardForPayBean();
        bean.setPayAmount(100.0);
        bean.setFeeAmount(30.0);
        bean.setOrderNo("WN20240301001");
        bean.setCardType(555);
        bean.setFlagEnabled(true);
        bean.setPayType(2);
        bean.setTotalAmount(70.0);
        bean.setDiscount(30.0);
        bean.setOldCardNum(null);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SendObjToBindCardForPay", bean);
        return new Intent(RuntimeEnvironment.getApplication(), MW_BindCardForPayActivity.class).putExtras(bundle);
    }

    @Test
    public void cardBoundWhilePayingCarriesTheOrdersAmountsThroughAuthorizationToPayWhichIsNotPaid() throws Exception {
        login("13800000510");
        final MW_BindCardForPayActivity bind = Robolectric.buildActivity(MW_BindCardForPayActivity.class, bindForPay()).setup().get();
        BindCardTest.type((EditText) bind.findViewById(R.id.card_number), "6222020200119999");
        bind.findViewById(R.id.add_card_next_btn).performClick();
        idleUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent second = WalletTest.next(bind);
        SendObjToBindCardForPaySecendBean b = (SendObjToBindCardForPaySecendBean) second.getSerializableExtra("SendObjToBindCardForPaySecend");
        assertEquals("中国工商银行 DEBIT 6222020200119999 WN20240301001 555 2", b.getBankName() + " " + b.getCardType() + " "
                + b.getCardNumber() + " " + b.getOrderCode() + " " + b.getMainOrderId() + " " + b.getPayType());
        assertEquals("100.0 30.0 70.0 30.0 true", b.getPayAmount() + " " + b.getBalance() + " " + b.getBankCardAmount() + " "
                + b.getBalanceUsed() + " " + b.isUseBalance());

        final MW_BindCardSecendStepForPayActivity step = Robolectric.buildActivity(MW_BindCardSecendStepForPayActivity.class, second).setup().get();
        assertEquals("中国工商银行  储蓄卡", ((EditText) step.findViewById(R.id.et_bank_name)).getText().toString());
        BindCardTest.fillHolder(step, "13900000510");
        step.findViewById(R.id.add_card_btn).performClick();
        ShadowToast.reset();
        WalletTest.authorize(step, AppConstants.TAB_ONE, "PAY1");
        // pay answers unpaid: no paid or SMS screen opens, the screen stays with the message
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() != null);
        assertNull(shadowOf(step).peekNextStartedActivity());
        assertFalse(step.isFinishing());
    }

    @Test
    public void paySmsResendsAndChecksTheCodeAndOnlyAPaidBillingOpensTheFinishScreenWithTheAmounts() throws Exception {
        login("13800000510");
        // a card payment waiting for its SMS code, as the one-cent check keeps one
        final MW_BindCardSecendStepForPayForCentActivity cent = Robolectric.buildActivity(MW_BindCardSecendStepForPayForCentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MW_BindCardSecendStepForPayForCentActivity.class)
                        .putExtras(centBundle())).setup().get();
        BindCardTest.fillHolder(cent, "13900000511");
        cent.findViewById(R.id.add_card_btn).performClick();
        idleUntil(() -> shadowOf(cent).peekNextStartedActivity() != null);
        Intent pending = WalletTest.next(cent);

        SendObjToPayByBankCardSMSBean bean = new SendObjToPayByBankCardSMSBean();
        bean.setCacheKey(pending.getStringExtra("cacheKey"));
        bean.setPhone(pending.getStringExtra("mobile"));
        bean.setPayId(pending.getIntExtra("pay_id", 0));
        bean.setBankCardAmount(70.0);
        bean.setBalanceAmount(30.0);
        bean.setUseBalance(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SendObjToPayByBankCardSMS", bean);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MW_PayByBankCardSMSActivity.class).putExtras(bundle);

        final MW_PayByBankCardSMSActivity sms = Robolectric.buildActivity(MW_PayByBankCardSMSActivity.class, start).setup().get();
        final String first = smsCode("13900000511");
        sms.findViewById(R.id.change_password_getcode).performClick();
        idleUntil(() -> smsCode("13900000511") != first);
        EditText verify = (EditText) sms.findViewById(R.id.input_verify);
        verify.setText(first.equals(smsCode("13900000511")) ? "x" : first);
        assertEquals("验证码错误", BindCardTest.check(sms));
        assertFalse(sms.isFinishing());
        verify.setText(smsCode("13900000511"));
        assertEquals("支付服务暂未开通，请稍后再试", BindCardTest.check(sms));
        assertTrue(sms.isFinishing());
        BindCardTest.destroy(sms);

        setBillingPaid(true);
        try {
            final MW_PayByBankCardSMSActivity again = Robolectric.buildActivity(MW_PayByBankCardSMSActivity.class, start).setup().get();
            final String used = smsCode("13900000511");
            again.findViewById(R.id.change_password_getcode).performClick();
            idleUntil(() -> smsCode("13900000511") != used);
            ((EditText) again.findViewById(R.id.input_verify)).setText(smsCode("13900000511"));
            again.findViewById(R.id.go_next).performClick();
            idleUntil(() -> again.isFinishing());
            Intent done = WalletTest.next(again);
            assertEquals(OrderFinishOnlineActivity.class.getName(), done.getComponent().getClassName());
            SendObjToOrderFinishOnLineBean paid = (SendObjToOrderFinishOnLineBean) done.getSerializableExtra("SendObjToOrderFinishOnLineBean");
            assertEquals("70.0 30.0 true", paid.getBankCardAmount() + " " + paid.getBalanceAmount() + " " + paid.isUseBalance());
            BindCardTest.destroy(again);
        } finally {
            setBillingPaid(false);
        }
    }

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
