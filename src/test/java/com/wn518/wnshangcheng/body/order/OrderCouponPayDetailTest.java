/*
 * Robolectric checks of ordering past the basic flow. On the confirm screen, the chosen coupon
 * comes back from the use-coupon screen as an activity result and changes the total; it then
 * reaches the order detail along with the remark, and the used coupon leaves My coupons. With a
 * pay password set, a balance payment goes through the pay web page for authorization. On the
 * order detail, the same button ids act by order state, and every action ends the detail with
 * result code 1001, which is handed back to a paused My orders list that reloads on resume.
 * Results are never routed automatically here, so each one is passed with receiveResult.
 */
package com.wn518.wnshangcheng.body.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsarel.bean.coupon.AcquireCouponBean;
import com.jalsarel.bean.order.OrderConfirmParent;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.coupon.CouponTest;
import com.wn518.wnshangcheng.body.coupon.base.DC_TabActivity;
import com.wn518.wnshangcheng.body.coupon.DC_UseCouponActivity;
import com.wn518.wnshangcheng.body.coupon.DC_WNCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.webkit.WebView;
import java.net.URLEncoder;
import com.wn518.wnshangcheng.body.purchase.PO_Alone_Activity;
import com.wn518.wnshangcheng.body.wallet.MW_PAYNewWebViewActivity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.utils.CommonUtils;

/** The confirm screen's coupon line and remark; authorization of a payment; the order detail's buttons. */
@RunWith(RobolectricTestRunner.class)
public class OrderCouponPayDetailTest extends BackendTest {

    /** The last child row of the confirm screen's first order: pay ways, coupon line, remark. */
    static View orderFooter(TO_TradeOrderActivity t) {
        ExpandableListView list = (ExpandableListView) t.findViewById(R.id.trade_order_listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The view is built fresh with a null convertView, so it reflects the adapter's current
        // data after each change rather than a stale row.
        return adapter.getChildView(0, adapter.getChildrenCount(0) - 1, true, null, list);
    }

    /**
     * The server picks the larger coupon (满200减20); the coupon line opens the use-coupon screen for
     * this order, the platform coupon chosen there comes back and lowers the total by 5; the remark
     * and the coupon reach the order, and the used coupon leaves My coupons.
     */
    @Test
    public void chosenCouponAndRemarkReachTheOrder() throws Exception {
        login("13800002491");
        // Gives this user coupons through CouponTest.acquire before settling.
        CouponTest.acquire(0, 1);
        OrderTest.savePurchaseList(OrderTest.line(4002, 40021, 301, 20, 65.0));
        TO_TradeOrderActivity t = OrderTest.settle();
        // The confirm screen's total with the server's chosen 20 off already taken.
        assertEquals("¥1,140.00", OrderTest.text(t, R.id.tv_to_shijifukuan));
        assertEquals("2张可用 已抵用20元", ((TextView) orderFooter(t).findViewById(R.id.coupon_num)).getText().toString());
        // switching the pay way keeps the larger coupon
        t.findViewById(R.id.face_pay_type).performClick();
        assertEquals("2张可用 已抵用20元", ((TextView) orderFooter(t).findViewById(R.id.coupon_num)).getText().toString());
        t.findViewById(R.id.inline_pay_type).performClick();

        orderFooter(t).findViewById(R.id.use_coupon).performClick();
        // The click's work is posted to the main looper, so it is drained before the started
        // intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult use = shadowOf(t).getNextStartedActivityForResult();
        assertEquals(DC_UseCouponActivity.class.getName(), use.intent.getComponent().getClassName());
        // The order id rides on the coupon screen's intent and is later used to open this order's
        // detail.
        int orderId = use.intent.getIntExtra("coupon_current_orderID", 0);
        DC_UseCouponActivity u = Robolectric.buildActivity(DC_UseCouponActivity.class, use.intent).setup().get();
        ExpandableListView coupons = (ExpandableListView) u.findViewById(R.id.address_listview);
        View platform = null;
        // Scans every group and child for the coupon with discount 5; the last match wins, and
        // with no match platform stays null and the click below throws.
        for (int g = 0; g < coupons.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < coupons.getExpandableListAdapter().getChildrenCount(g); c++) {
                if (((AcquireCouponBean) coupons.getExpandableListAdapter().getChild(g, c)).getDiscount() == 5) {
                    platform = coupons.getExpandableListAdapter().getChildView(g, c, false, null, coupons);
                }
            }
        }
        platform.findViewById(R.id.coupon_use).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The use-coupon screen's result is handed to the confirm screen by hand, as Robolectric
        // does not deliver it.
        shadowOf(t).receiveResult(use.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        // Swapping the 20 coupon for the 5 coupon raises the total by 15: 1140 + 20 - 5 = 1155.
        assertEquals("¥1,155.00", OrderTest.text(t, R.id.tv_to_shijifukuan));
        assertEquals("-¥5.00", OrderTest.text(t, R.id.goods_discount_money_value));
        View footer = orderFooter(t);
        assertEquals("2张可用 已抵用5元", ((TextView) footer.findViewById(R.id.coupon_num)).getText().toString());
        ((EditText) footer.findViewById(R.id.remark_value)).setText("下午三点前送到");

        Intent pay = OrderTest.submit(t);
        // The amount sent to payment matches the screen's 1155, so the coupon reached the order.
        assertEquals(1155.0, ((OrderConfirmParent) pay.getSerializableExtra("orderConfirmParent")).getPayAmount(), 0.001);
        Intent detail = new Intent();
        detail.putExtra("order_id", orderId);
        final MO_OrderDetailActivity d = Robolectric.buildActivity(MO_OrderDetailActivity.class, detail).setup().get();
        // The remark comes from the backend on a later load, so the check waits for it to appear.
        idleUntil(() -> OrderTest.text(d, R.id.remark_show_value).contains("下午三点前送到"));
        assertEquals("-¥5.00", OrderTest.text(d, R.id.order_goods_discount));

        DC_TabActivity tabs = Robolectric.buildActivity(DC_TabActivity.class).setup().get();
        final DC_WNCouponActivity wn = (DC_WNCouponActivity) tabs.getCurrentActivity();
        idleUntil(() -> wn.findViewById(R.id.dc_entry_data).getVisibility() == View.VISIBLE);
        // A count of 1 means the list has no coupon rows left, only its footer.
        assertEquals(1, ((ListView) wn.findViewById(R.id.order_listview)).getAdapter().getCount()); // the history footer alone
    }

    /**
     * With a pay password set the balance asks for authorization: the pay page opens for TAB_ONE,
     * its authorize_done code is the token of the pay request (balance and card share the amount),
     * which then meets only the billing service's refusal.
     */
    @Test
    public void balancePaymentIsAuthorizedByThePayPage() throws Exception {
        login("13800000110");
        // Places an online order of 10 at 88.0 and opens its pay screen once the balance line has
        // loaded.
        final MO_OrderPayActivity p = OrderFlowTest.payScreen(OrderTest.placeOnlineOrder(OrderTest.line(4001, 40011, 301, 10, 88.0)));
        p.findViewById(R.id.toogle_pay_with_wallet).performClick();
        // With the wallet on, the bank card field shows only what is left after the balance.
        assertEquals("239.50", OrderTest.text(p, R.id.tv_bank_card_zhifu_jin_e));
        p.findViewById(R.id.submit).performClick();
        // Authorization is started for a result, so it is read from the for-result queue, not the
        // plain started one.
        ShadowActivity.IntentForResult auth = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(MW_PAYNewWebViewActivity.class.getName(), auth.intent.getComponent().getClassName());
        // -1 as the default makes a missing extra fail the check.
        assertEquals(AppConstants.TAB_ONE, auth.intent.getIntExtra("whoNeedAuthorize", -1));
        MW_PAYNewWebViewActivity page = Robolectric.buildActivity(MW_PAYNewWebViewActivity.class, auth.intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.wv_pay);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "js://_?" + URLEncoder.encode("{\"type\":\"authorize_done\",\"code\":\"AUTH-7\"}", "UTF-8"));
        // An authorize_done message ends the pay page at once.
        assertTrue(page.isFinishing());
        // The page's result carries the authorization code back to the pay screen, which then
        // sends the pay request.
        shadowOf(p).receiveResult(auth.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The request is refused by billing, so the check waits for the dialog with that text.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && OrderTest.dialogText().contains("支付服务暂未开通"));
    }

    /**
     * The detail's buttons each end with 1001 and the list reloads: pay opens payment for the
     * order, cancel drops the unpaid order; confirm finishes the taken one, contact calls its
     * stall, reorder fills the purchase list, delete removes it.
     */
    @Test
    public void detailButtonsReturnTheResultAndTheListReloads() throws Exception {
        login("13800002493");
        // One online order with two lines and one cash order give a list of two, with the unpaid
        // online order at row 1.
        OrderTest.placeOnlineOrder(OrderTest.line(4003, 40031, 302, 5, 45.0), OrderTest.line(4003, 40032, 302, 3, 45.0));
        OrderFlowTest.placeCashOrder(OrderTest.line(4004, 40041, 303, 10, 30.0));
        ActivityController<MO_AllActivity> c = Robolectric.buildActivity(MO_AllActivity.class).setup();
        final ListView list = (ListView) c.get().findViewById(R.id.order_listview);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        MO_OrderDetailActivity d = detail(c, list, 1);
        assertEquals("待付款", OrderTest.text(d, R.id.order_state));
        // Two goods rows, one for each line of the online order.
        assertEquals(2, ((ListView) d.findViewById(R.id.activity_order_detail)).getChildCount());
        // On an unpaid order this button pays: it opens MO_OrderPayActivity with fromMineOrder set
        // to 1.
        d.findViewById(R.id.order_cancel_btn).performClick();
        final MO_OrderDetailActivity unpaid = d;
        // The pay screen is opened after a reply, so the check waits until a start has been
        // recorded.
        idleUntil(() -> shadowOf(unpaid).peekNextStartedActivity() != null);
        Intent pay = shadowOf(d).getNextStartedActivity();
        assertEquals(MO_OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("fromMineOrder", 0));
        // On an unpaid order this button cancels it after the confirm dialog, and the detail then
        // finishes with 1001.
        d.findViewById(R.id.order_cancel_btn_for_finish_order_delete).performClick();
        OrderFlowTest.confirmDialog();
        back(c, d);
        // The cancelled order leaves the list after the reload.
        idleUntil(() -> list.getAdapter().getCount() == 1);

        d = detail(c, list, 0);
        // On the remaining cash order, which the seller has taken, the contact panel places a
        // phone call to the stall.
        d.findViewById(R.id.contact_merchant_panel).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000303", call.getDataString());
        // On a taken order this button confirms completion after the dialog.
        d.findViewById(R.id.order_cancel_btn_for_finish_order_delete).performClick();
        OrderFlowTest.confirmDialog();
        back(c, d);
        // The row is built fresh to read the reloaded status text.
        idleUntil(() -> "订单已完成".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.order_status)).getText().toString()));

        d = detail(c, list, 0);
        // Clears the saved purchase list so the reorder below is the only thing in it.
        CommonUtils.saveString("");
        // On a finished order this button reorders: the order's lines go into the purchase list
        // and PO_Alone_Activity opens.
        d.findViewById(R.id.order_cancel_btn).performClick();
        final MO_OrderDetailActivity finished = d;
        idleUntil(() -> shadowOf(finished).peekNextStartedActivity() != null);
        assertEquals(PO_Alone_Activity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // The reordered line keeps the order's quantity of 10.
        assertEquals(10, OrderFlowTest.savedList().getPo_sellerArrayList().get(0).getGoodBeanArrayList().get(0).getGoodSize().intValue());
        // On a finished order this button deletes the order after the dialog, leaving the list
        // empty.
        d.findViewById(R.id.order_cancel_btn_for_finish_order_delete).performClick();
        OrderFlowTest.confirmDialog();
        back(c, d);
        idleUntil(() -> list.getAdapter().getCount() == 0);
    }

    /** Taps the row as a person does; the detail screen it opens, loaded: all its goods rows laid out, amount and order time shown. */
    static MO_OrderDetailActivity detail(ActivityController<MO_AllActivity> c, ListView list, int row) throws Exception {
        // Passing the row's real view makes the click go through the same path as a tap.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        // The detail is started for a result, so it is read from the for-result queue.
        ShadowActivity.IntentForResult started = shadowOf(c.get()).getNextStartedActivityForResult();
        // Drains the matching plain started entry, so later getNextStartedActivity calls on the
        // list see only starts made after this tap.
        shadowOf(c.get()).getNextStartedActivity();
        // Clears old toasts so the null check below catches any error toast from the detail's
        // load.
        ShadowToast.reset();
        final MO_OrderDetailActivity d = Robolectric.buildActivity(MO_OrderDetailActivity.class, started.intent).setup().get();
        // An empty order state means the load has not finished.
        idleUntil(() -> !OrderTest.text(d, R.id.order_state).isEmpty());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        final ListView goods = (ListView) d.findViewById(R.id.activity_order_detail);
        // Waits until every goods row is laid out, so counts and clicks on rows see the whole
        // order.
        idleUntil(() -> goods.getChildCount() == goods.getAdapter().getCount());
        assertTrue(goods.getChildCount() > 0);
        assertTrue(d.findViewById(R.id.order_goods_money).isShown() && OrderTest.text(d, R.id.order_goods_money).startsWith("\u00A5"));
        assertTrue(d.findViewById(R.id.time_order).isShown() && OrderTest.text(d, R.id.time_order).trim().length() > 0);
        // The list is paused as it would be under the detail, so back() can resume it and trigger
        // the reload.
        c.pause();
        return d;
    }

    /** Waits for the detail to finish with its result, hands it to the list and resumes the list. */
    static void back(ActivityController<MO_AllActivity> c, final MO_OrderDetailActivity d) throws Exception {
        // Detail actions finish only after their backend reply, hence the wait.
        idleUntil(() -> d.isFinishing());
        assertEquals(1001, shadowOf(d).getResultCode());
        // The request intent only has to name the detail class; the result code and data come from
        // the finished detail.
        shadowOf(c.get()).receiveResult(new Intent(c.get(), MO_OrderDetailActivity.class), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        // Resuming the list is what reloads it after the 1001 result.
        c.resume();
    }
}
