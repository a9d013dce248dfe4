/*
 * Drives a reservation end to end on the Robolectric backend: goods detail for goods 4005, the SKU
 * popup, the confirm screen, then the pay screen. It leans on OrderFlowTest for opening goods
 * detail and reading the popup, and on OrderTest's text and submit helpers. Each screen is built
 * from the intent the one before it started.
 */
package com.wn518.wnshangcheng.body.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;
import com.wn518.wnshangcheng.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reserving a SKU from goods detail, its deposit and the full-payment switch. */
@RunWith(RobolectricTestRunner.class)
public class OrderReserveTest extends BackendTest {

    /**
     * The reserved SKU's popup asks a 5.00 deposit a piece at the reserve price of 18.00; five make a
     * confirm screen of 25 now and 65 later; paying in full shows 90, and the pay screen then asks the whole.
     */
    @Test
    public void reserveShowsTheDepositAndPaysInFullWhenSwitched() throws Exception {
        login("13800002591");
        // This empties the saved purchase list, the same string that OrderTest.savePurchaseList
        // writes.
        CommonUtils.saveString("");
        final CD_CommodityDetailsActivity a = OrderFlowTest.goodsDetail(4005);
        a.findViewById(R.id.show_more_skuType).performClick();
        ((ViewGroup) a.findViewById(R.id.tag_groups)).getChildAt(2).performClick();
        // Only after the third SKU tag (index 2) is picked is the reserve button expected to be
        // shown.
        assertTrue(a.findViewById(R.id.tv_Reservations).isShown());
        a.findViewById(R.id.tv_Reservations).performClick();
        assertEquals("定金 ￥5.00", OrderFlowTest.popupText(R.id.tv_popwindow_price));
        ((EditText) OrderFlowTest.popup().findViewById(R.id.pop_num)).setText("5");
        // The deposit total is 5 pieces × 5.00 = 25.00.
        assertEquals("￥25.00", OrderFlowTest.popupText(R.id.tv_reserve_total_price));
        // The full price is 5 pieces × 18.00 = 90.00.
        assertEquals("￥90.00", OrderFlowTest.popupText(R.id.tv_total_price));
        OrderFlowTest.popup().findViewById(R.id.pop_ok).performClick();
        // The confirm screen may start after background work, so the test waits before taking the
        // intent.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TO_TradeOrderActivity.class.getName(), next.getComponent().getClassName());
        TO_TradeOrderActivity t = Robolectric.buildActivity(TO_TradeOrderActivity.class, next).setup().get();
        assertEquals("¥25.00", OrderTest.text(t, R.id.tv_to_shijifukuan));
        assertEquals(View.VISIBLE, t.findViewById(R.id.vat_invoice_first_pay_panel).getVisibility());
        assertEquals("¥25.00", OrderTest.text(t, R.id.stage_1_value));
        // The balance left to pay is 90.00 − 25.00 = 65.00.
        assertEquals("¥65.00", OrderTest.text(t, R.id.final_money_value));
        t.findViewById(R.id.select_all_money_panel).performClick();
        assertEquals("¥90.00", OrderTest.text(t, R.id.tv_to_shijifukuan));
        // A second click switches full payment back off, so the panel acts as a toggle.
        t.findViewById(R.id.select_all_money_panel).performClick();
        assertEquals("¥25.00", OrderTest.text(t, R.id.tv_to_shijifukuan));
        // This third click leaves full payment on for the submit, which is why the pay screen
        // expects 90.00.
        t.findViewById(R.id.select_all_money_panel).performClick();
        Intent pay = OrderTest.submit(t);
        assertEquals(MO_OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        MO_OrderPayActivity p = Robolectric.buildActivity(MO_OrderPayActivity.class, pay).setup().get();
        assertEquals("￥90.00", OrderTest.text(p, R.id.fact_pay));
    }
}
