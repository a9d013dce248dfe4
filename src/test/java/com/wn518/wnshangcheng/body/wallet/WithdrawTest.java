package com.wn518.wnshangcheng.body.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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

/** Withdrawal from the wallet home (seed user 13800000310: balance 350.00, one bound credit card). */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends BackendTest {

    @Test
    public void withdrawalChecksTheAmountThenAuthorizesAndTheBillingSideRefusesUnlessPaid() throws Exception {
        login("13800000310");
        final MINE_MineMainActivity mine = Robolectric.buildActivity(MINE_MineMainActivity.class).setup().get();
        // The balance loads after setup, so waiting for the currency sign ensures the wallet row
        // is clicked on a loaded screen.
        idleUntil(() -> ((TextView) mine.findViewById(R.id.wn_wallet)).getText().toString().startsWith("￥"));
        mine.findViewById(R.id.wn_wallet_ll).performClick();
        // WalletTest.next returns the Intent the click started, so each screen is built with the
        // extras the app passed.
        MW_HomeActivity home = Robolectric.buildActivity(MW_HomeActivity.class, WalletTest.next(mine)).setup().get();
        home.findViewById(R.id.r1_takecrash).performClick();
        final MW_TakeCrashOutActivity out = Robolectric.buildActivity(MW_TakeCrashOutActivity.class, WalletTest.next(home)).setup().get();
        final TextView info = (TextView) out.findViewById(R.id.tv_take_crash_info);
        idleUntil(() -> info.length() > 0);
        assertEquals("可提现金额：￥350.00 每笔最少提现￥100.00", info.getText().toString());
        assertEquals("中国建设银行(尾号8888)", ((TextView) out.findViewById(R.id.user_card)).getText().toString());

        EditText amount = (EditText) out.findViewById(R.id.availeblity_money);
        // Each pair is an input and its expected toast: 99.99 is just under the 100.00 minimum and
        // 350.01 one cent over the 350.00 balance.
        String[][] refused = {{"", "提现金额应大于0"}, {"0", "提现金额应大于0"}, {"99.99", "提现金额必须大于100元"}, {"350.01", "提现金额大于可提现金额"}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            out.findViewById(R.id.submit).performClick();
            // The input is the assertion message, so a failure names the amount that gave the
            // wrong toast.
            assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
        }

        amount.setText("200");
        out.findViewById(R.id.submit).performClick();
        // Clearing the toasts makes the wait below end on the authorization's toast, not the last
        // refusal.
        ShadowToast.reset();
        WalletTest.authorize(out, AppConstants.TAB_TWO, "AUTH2");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付服务暂未开通，请稍后再试", ShadowToast.getTextOfLatestToast());
        // After the billing refusal the screen stays open, so the same 200 can be submitted again.
        assertFalse(out.isFinishing());

        setBillingPaid(true);
        try {
            out.findViewById(R.id.submit).performClick();
            WalletTest.authorize(out, AppConstants.TAB_TWO, "AUTH3");
            idleUntil(() -> out.isFinishing());
        } finally {
            setBillingPaid(false);
        }
        Intent finish = WalletTest.next(out);
        assertEquals(MW_TakeCrashFinishActivity.class.getName(), finish.getComponent().getClassName());
        MW_TakeCrashFinishActivity done = Robolectric.buildActivity(MW_TakeCrashFinishActivity.class, finish).setup().get();
        assertEquals("200", ((TextView) done.findViewById(R.id.mypay_count)).getText().toString());
    }
}
