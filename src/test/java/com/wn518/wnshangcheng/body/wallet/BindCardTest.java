package com.wn518.wnshangcheng.body.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding cards from the card list (seed user 13800000410: pay password set, no cards). */
@RunWith(RobolectricTestRunner.class)
public class BindCardTest extends BackendTest {
    static final String MOBILE = "13800000410";

    static MW_CardListActivity openCardList() throws Exception {
        login(MOBILE);
        final MINE_MineMainActivity mine = Robolectric.buildActivity(MINE_MineMainActivity.class).setup().get();
        idleUntil(() -> mine.findViewById(R.id.mine_user_wallet).isEnabled());
        mine.findViewById(R.id.wn_wallet_ll).performClick();
        MW_HomeActivity home = Robolectric.buildActivity(MW_HomeActivity.class, WalletTest.next(mine)).setup().get();
        home.findViewById(R.id.r2_banklist).performClick();
        final MW_CardListActivity list = Robolectric.buildActivity(MW_CardListActivity.class, WalletTest.next(home)).setup().get();
        idleUntil(() -> ((ListView) list.findViewById(R.id.card_listview)).getAdapter() != null
                || list.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Types digit by digit, as the keyboard does, so that CardNumberWatcher sees each one. */
    static void type(EditText e, String s) {
        for (char ch : s.toCharArray()) {
            e.append(String.valueOf(ch));
        }
    }

    static MW_BindCardActivity openBind(MW_CardListActivity list) throws Exception {
        list.findViewById(R.id.add_card_btn).performClick();
        final MW_BindCardActivity bind = Robolectric.buildActivity(MW_BindCardActivity.class, WalletTest.next(list)).setup().get();
        idleUntil(() -> ((TextView) bind.findViewById(R.id.tv_chuxuka_list)).length() > 0);
        return bind;
    }

    @Test
    public void debitCardBindsBySmsCodeAndThenUnbindsFromItsDetails() throws Exception {
        final MW_CardListActivity list = openCardList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data).getVisibility());
        final MW_BindCardActivity bind = openBind(list);
        assertEquals("中国工商银行, 中国建设银行, 招商银行", ((TextView) bind.findViewById(R.id.tv_chuxuka_list)).getText().toString());
        assertEquals("中国工商银行, 中国建设银行", ((TextView) bind.findViewById(R.id.tv_xinyongka_list)).getText().toString());

        EditText number = (EditText) bind.findViewById(R.id.card_number);
        type(number, "6222020200114455");
        assertEquals("6222 0202 0011 4455", number.getText().toString());
        bind.findViewById(R.id.add_card_next_btn).performClick();
        idleUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        final MW_BindCardSecendStepActivity second = Robolectric.buildActivity(MW_BindCardSecendStepActivity.class, WalletTest.next(bind)).setup().get();
        assertEquals("中国工商银行 储蓄卡", ((EditText) second.findViewById(R.id.et_bank_name)).getText().toString());
        assertEquals("6222 0202 0011 4455", ((EditText) second.findViewById(R.id.et_bank_number)).getText().toString());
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
        idleUntil(() -> sms.findViewById(R.id.step2_layout).getVisibility() == View.VISIBLE);
        assertEquals("中国工商银行 储蓄卡(尾号4455)", ((TextView) sms.findViewById(R.id.tv_card_infomtion)).getText().toString());

        final MW_CardListActivity after = Robolectric.buildActivity(MW_CardListActivity.class, new Intent(list.getIntent())).setup().get();
        final ListView lv = (ListView) after.findViewById(R.id.card_listview);
        idleUntil(() -> lv.getAdapter() != null);
        assertEquals(Arrays.asList("中国工商银行 储蓄卡 尾号 4455 "), WalletTest.rows(lv));

        shadowOf(lv).performItemClick(0);
        final MW_CardDetailsActivity details = Robolectric.buildActivity(MW_CardDetailsActivity.class, WalletTest.next(after)).setup().get();
        details.findViewById(R.id.top_right_text).performClick();
        ShadowToast.reset();
        WalletTest.authorize(details, AppConstants.TAB_THREE, "AUTH4");
        idleUntil(() -> details.isFinishing());
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        final MW_CardListActivity gone = Robolectric.buildActivity(MW_CardListActivity.class, new Intent(list.getIntent())).setup().get();
        idleUntil(() -> gone.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }
}
