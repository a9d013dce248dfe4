/*
 * Robolectric checks of the purchase list and orders past OrderTest's basic flow. They cover the
 * goods-detail cart popup, editing and settling the saved purchase list, row buttons in My orders,
 * and the pay screen's balance and no-card branches. The purchase list is kept as a JSON string
 * through CommonUtils. savedList turns it back into a PO_Order whose sellers' string lines are
 * parsed into GoodBean lists. Several helpers here, such as placeCashOrder, myOrders,
 * confirmDialog and payScreen, are shared with OrderCouponPayDetailTest.
 */
package com.wn518.wnshangcheng.body.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.PO_Order;
import com.jalsarel.bean.client.good.PO_Seller;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.Login_Activity;
import com.wn518.wnshangcheng.body.purchase.PO_Activity;
import com.wn518.wnshangcheng.body.purchase.PO_Alone_Activity;
import com.wn518.wnshangcheng.body.bshop.ShopHomeActivity;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;
import com.wn518.wnshangcheng.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders beyond OrderTest: goods detail into the list and the order, list editing, order buttons, pay branches, finished pages. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest extends BackendTest {

    static CD_CommodityDetailsActivity goodsDetail(int goodId) throws Exception {
        return com.wn518.wnshangcheng.body.bshop.GoodsDetailTest.open(goodId);
    }

    /** The popup the last button opened (CommodityPopupWindow's content). */
    static View popup() {
        // Reads the popup from the application shadow, so it finds the latest popup no matter
        // which activity showed it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String popupText(int id) {
        return ((TextView) popup().findViewById(id)).getText().toString();
    }

    /** The saved purchase list as PO_Order keeps it, its lines parsed. */
    static PO_Order savedList() {
        // Each seller stores its lines as JSON strings, so the object list is filled by parsing
        // them; the result is a fresh parse and never written back.
        PO_Order order = JSON.parseObject(CommonUtils.getSavedString(), PO_Order.class);
        for (PO_Seller seller : order.getPo_sellerArrayList()) {
            for (String line : seller.getGoodBeanStringArrayList()) {
                seller.getGoodBeanArrayList().add(JSON.parseObject(line, GoodBean.class));
            }
        }
        return order;
    }

    /** The cart popup prices by tier, holds the number to the stock, and merges the same SKU into one line under its seller. */
    @Test
    public void addToPurchaseListPricesByTierClampsAndMerges() throws Exception {
        // Starts from an empty purchase list so the merge counts below are exact.
        CommonUtils.saveString("");
        CD_CommodityDetailsActivity a = goodsDetail(4005);
        assertTrue(a.findViewById(R.id.join_the_receipt).isShown());
        a.findViewById(R.id.join_the_receipt).performClick();
        EditText number = (EditText) popup().findViewById(R.id.pop_num);
        assertEquals("1", number.getText().toString());
        // One piece at the base tier: ￥20.00.
        assertEquals("￥20.00", popupText(R.id.tv_total_price));
        number.setText("10");
        // Ten pieces reach a lower tier, 18.00 each: 10 × 18 = ￥180.00.
        assertEquals("￥180.00", popupText(R.id.tv_total_price));
        ShadowToast.reset();
        // 999 is above the stock, so the field is set back to 200 and a toast says so.
        number.setText("999");
        assertEquals("200", number.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_commodity_toast), ShadowToast.getTextOfLatestToast());
        // Reduce steps down from the clamped value: 200 − 1 = 199.
        popup().findViewById(R.id.pop_reduce).performClick();
        assertEquals("199", number.getText().toString());
        number.setText("10");
        popup().findViewById(R.id.pop_ok).performClick();
        // Adding the same SKU a second time, 5 more, must land on the first line.
        a.findViewById(R.id.join_the_receipt).performClick();
        ((EditText) popup().findViewById(R.id.pop_num)).setText("5");
        popup().findViewById(R.id.pop_ok).performClick();
        PO_Order list = savedList();
        assertEquals(1, list.getPo_sellerArrayList().size());
        PO_Seller seller = list.getPo_sellerArrayList().get(0);
        assertEquals(304, seller.getId().intValue());
        assertEquals(1, seller.getGoodBeanArrayList().size());
        // The two adds merge into one line under seller 304: 10 + 5 = 15.
        assertEquals(15, seller.getGoodBeanArrayList().get(0).getGoodSize().intValue());
        assertEquals(40051, seller.getGoodBeanArrayList().get(0).getGoods().getDefault_sku_id().intValue());
    }

    /** Order now posts a one-seller draft through preOrder and opens the confirm screen with its total. */
    @Test
    public void orderNowDraftsOneSellerIntoConfirmOrder() throws Exception {
        login("13800001901");
        CommonUtils.saveString("");
        final CD_CommodityDetailsActivity a = goodsDetail(4005);
        assertTrue(a.findViewById(R.id.order_instantly).isShown());
        a.findViewById(R.id.order_instantly).performClick();
        ((EditText) popup().findViewById(R.id.pop_num)).setText("12");
        popup().findViewById(R.id.pop_ok).performClick();
        // The draft goes through the backend before the confirm screen starts, so the start is
        // waited for.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TO_TradeOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("fromCommodity", 0));
        TO_TradeOrderActivity t = Robolectric.buildActivity(TO_TradeOrderActivity.class, next).setup().get();
        // Twelve pieces at the 18.00 tier: 12 × 18 = ¥216.00.
        assertEquals("¥216.00", ((TextView) t.findViewById(R.id.tv_to_shijifukuan)).getText().toString());
        // Ordering now does not touch the saved purchase list, which stays empty.
        assertEquals(0, savedList().getPo_sellerArrayList().size());
    }

    /** A line as goods detail saves it also carries the goods' SKU types (规格). */
    static GoodBean typed(GoodBean line) {
        com.jalsarel.bean.client.good.SkuType type = new com.jalsarel.bean.client.good.SkuType();
        type.setId(1);
        type.setName("规格");
        // A mutable list is used, since the singleton list alone cannot be changed.
        line.setSkuTypeList(new java.util.ArrayList<com.jalsarel.bean.client.good.SkuType>(java.util.Collections.singletonList(type)));
        return line;
    }

    static GoodBean child(PO_Activity a, int group, int child) {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.address_listview);
        return (GoodBean) list.getExpandableListAdapter().getChild(group, child);
    }

    static View childRow(PO_Activity a, int group, int child) {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.address_listview);
        // A fresh bind with no convertView; which row was bound last is part of the adapter's
        // state, and the check below depends on it.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /**
     * Purchase list rules: the number dialog holds a number to the tapped line's stock, +/- step it,
     * changing a line's SKU to one the seller already has merges the two, edit mode deletes,
     * select all and per seller change the total; logged out, settle opens Login.
     */
    @Test
    public void purchaseListEditsMergesSelectsAndAsksForLogin() throws Exception {
        OrderTest.savePurchaseList(OrderTest.line(4001, 40011, 301, 3, 88.0), typed(OrderTest.line(4001, 40012, 301, 2, 88.0)),
                OrderTest.line(4003, 40031, 302, 2, 45.0));
        final PO_Activity a = Robolectric.buildActivity(PO_Activity.class).setup().get();
        idleUntil(() -> OrderTest.text(a, R.id.tv_amount_size).equals("结算(3)"));
        // The three lines total 3 × 88 + 2 × 88 + 2 × 45 = 264 + 176 + 90 = ￥530.00.
        assertEquals("￥530.00", OrderTest.text(a, R.id.tv_amount).trim());
        // the number dialog of the first line (stock 50) while the last row bound is the dress (stock 40)
        childRow(a, 1, 0);
        View row = childRow(a, 0, 0);
        childRow(a, 1, 0);
        row.findViewById(R.id.item_product_count_item).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_product_num)).setText("999");
        d.findViewById(R.id.custom_dialog_positiveButton_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 999 is held to the first line's stock of 50.
        assertEquals(50, child(a, 0, 0).getGoodSize().intValue());
        childRow(a, 0, 0).findViewById(R.id.item_product_dec).performClick();
        childRow(a, 0, 0).findViewById(R.id.item_product_dec).performClick();
        // Each dec click works on a freshly bound row: 50 − 2 = 48.
        assertEquals(48, child(a, 0, 0).getGoodSize().intValue());
        childRow(a, 1, 0).findViewById(R.id.item_product_inc).performClick();
        assertEquals(3, child(a, 1, 0).getGoodSize().intValue());
        // the second shoe line changes to the first line's SKU: one line of 48 + 2
        childRow(a, 0, 1).findViewById(R.id.rl_choose_type_pop_window).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && popup().findViewById(R.id.tag_group) != null && popup().isShown());
        ((android.view.ViewGroup) popup().findViewById(R.id.tag_group)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popup().findViewById(R.id.tv_popwindow_purchase_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ExpandableListView) a.findViewById(R.id.address_listview)).getExpandableListAdapter().getChildrenCount(0));
        // The merged line holds 48 + 2 = 50.
        assertEquals(50, child(a, 0, 0).getGoodSize().intValue());
        // edit mode of the dress seller deletes its only line, and the seller with it
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.address_listview);
        // The seller header's change button turns on edit mode for that seller, so its rows show
        // delete.
        list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.tv_po_seller_change).performClick();
        childRow(a, 1, 0).findViewById(R.id.item_product_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the seller's only line also removes the seller group, leaving one group.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("结算(1)", OrderTest.text(a, R.id.tv_amount_size));
        // select all (the box starts unticked after loading) on and off, then the seller's own box
        a.findViewById(R.id.cb_item_all_chk).performClick();
        assertEquals("结算(1)", OrderTest.text(a, R.id.tv_amount_size));
        a.findViewById(R.id.cb_item_all_chk).performClick();
        assertEquals("结算(0)", OrderTest.text(a, R.id.tv_amount_size));
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.cb_po_order).performClick();
        // Ticking the seller's own box selects its line again and restores the total.
        assertEquals("￥3,600.00", OrderTest.text(a, R.id.tv_amount).trim());
        // Settling while logged out opens Login instead of the confirm screen.
        a.findViewById(R.id.tv_amount_size).performClick();
        assertEquals(Login_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Settling a list whose only checked line has expired (a reserve SKU) is refused and takes the loading dialog down. */
    @Test
    public void settlingOnlyExpiredLinesTakesTheLoadingDialogDown() throws Exception {
        login("13800001903");
        OrderTest.savePurchaseList(OrderTest.line(4005, 40053, 304, 2, 18.0));
        final PO_Activity a = Robolectric.buildActivity(PO_Activity.class).setup().get();
        // Waits until the line has been marked expired by the load and the loading dialog is no
        // longer showing, so the checks after the tap see only its effects.
        idleUntil(() -> child(a, 0, 0).isExpire() && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        ShadowToast.reset();
        a.findViewById(R.id.tv_amount_size).performClick();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Places a cash-on-the-spot order of the line; the seller takes it at once. */
    public static void placeCashOrder(GoodBean line) throws Exception {
        OrderTest.savePurchaseList(line);
        TO_TradeOrderActivity t = OrderTest.settle();
        // Picks cash on the spot before submitting.
        t.findViewById(R.id.face_pay_type).performClick();
        OrderTest.submit(t);
    }

    public static ListView myOrders() throws Exception {
        final MO_AllActivity all = Robolectric.buildActivity(MO_AllActivity.class).setup().get();
        final ListView list = (ListView) all.findViewById(R.id.order_listview);
        // Waits for a non-empty list, so callers always get a list that has loaded.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    public static void confirmDialog() {
        // Taps the positive button of whichever dialog was shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positiveButton_ll).performClick();
    }

    static Intent started(ListView list) {
        // The list's context is the activity hosting it, so starts are read from that activity.
        return shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
    }

    /**
     * Row buttons: the store bar opens the tapped order's stall, pay asks go_pay and opens
     * payment, cancel moves the tapped unpaid order out though another row binds meanwhile; confirm
     * finishes the taken order, which then reorders into the purchase list and is deleted.
     */
    @Test
    public void orderRowButtonsMoveTheOrders() throws Exception {
        login("13800001902");
        OrderTest.placeOnlineOrder(OrderTest.line(4003, 40031, 302, 5, 45.0));
        placeCashOrder(OrderTest.line(4004, 40041, 303, 10, 30.0));
        final ListView list = myOrders();
        assertEquals(2, list.getAdapter().getCount());
        // Row 1, the unpaid online order, is bound first and row 0 after it, so the unpaid row is
        // not the last bound when its buttons are tapped.
        View unpaid = list.getAdapter().getView(1, null, list);
        list.getAdapter().getView(0, null, list);
        unpaid.findViewById(R.id.store_main).performClick();
        Intent stall = started(list);
        assertEquals(ShopHomeActivity.class.getName(), stall.getComponent().getClassName());
        // The stall id comes from the tapped order's seller, 302, not from the last bound row's
        // seller, 303.
        assertEquals(302, stall.getIntExtra("stall_id", 0));
        unpaid.findViewById(R.id.order_option_btn).performClick();
        idleUntil(() -> shadowOf((android.app.Activity) list.getContext()).peekNextStartedActivity() != null);
        assertEquals(MO_OrderPayActivity.class.getName(), started(list).getComponent().getClassName());
        ShadowToast.reset();
        list.getAdapter().getView(1, null, list).findViewById(R.id.order_cancel_btn).performClick();
        list.getAdapter().getView(0, null, list); // another row binds before the confirm and again before the reply
        confirmDialog();
        // Runs main looper tasks one at a time, at most 100, until a ProgressDialog shows, so the
        // next bind happens while the cancel request is still waiting for its reply.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Binding row 0 again before the reply checks that the cancel still moves the tapped
        // order.
        list.getAdapter().getView(0, null, list);
        idleUntil(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cancelled unpaid order is gone; the taken cash order remains.
        assertEquals(1, list.getAdapter().getCount());

        View taken = list.getAdapter().getView(0, null, list);
        // On a taken order the cancel button shows the confirm-completion text and acts as
        // confirm.
        assertEquals("确认完成", ((TextView) taken.findViewById(R.id.order_cancel_btn)).getText().toString());
        taken.findViewById(R.id.order_cancel_btn).performClick();
        confirmDialog();
        idleUntil(() -> "确认订单成功".equals(ShadowToast.getTextOfLatestToast()));
        View finished = list.getAdapter().getView(0, null, list);
        assertEquals("订单已完成", ((TextView) finished.findViewById(R.id.order_status)).getText().toString());
        // Clears the purchase list so the reorder is its only content.
        CommonUtils.saveString("");
        finished.findViewById(R.id.order_cancel_btn).performClick();
        idleUntil(() -> shadowOf((android.app.Activity) list.getContext()).peekNextStartedActivity() != null);
        assertEquals(PO_Alone_Activity.class.getName(), started(list).getComponent().getClassName());
        PO_Order again = savedList();
        // The reorder rebuilds the seller 303 line with its ordered quantity of 10.
        assertEquals(303, again.getPo_sellerArrayList().get(0).getId().intValue());
        assertEquals(10, again.getPo_sellerArrayList().get(0).getGoodBeanArrayList().get(0).getGoodSize().intValue());
        // On a finished order the option button deletes, after the confirm dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.order_option_btn).performClick();
        confirmDialog();
        idleUntil(() -> "删除订单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
    }

    static MO_OrderPayActivity payScreen(Intent pay) throws Exception {
        final MO_OrderPayActivity p = Robolectric.buildActivity(MO_OrderPayActivity.class, pay).setup().get();
        // The balance line is filled by a backend reply, so the screen is ready only when that
        // text appears.
        idleUntil(() -> OrderTest.text(p, R.id.tv_pay_with_wallet).startsWith("可用余额"));
        return p;
    }

    /**
     * With the wallet on and billing set paid, the balance alone pays and the online
     * finish page shows the amount; pay_pwd_check finds no pay password and InitPwdDialog opens
     * the password page; "返回首页" asks the tabs for the home tab; the bills list the payment.
     */
    @Test
    public void balancePaysIntoTheOnlineFinishPage() throws Exception {
        login("13800000391");
        org.robolectric.android.controller.ActivityController<MO_OrderPayActivity> pc =
                Robolectric.buildActivity(MO_OrderPayActivity.class, OrderTest.placeOnlineOrder(OrderTest.line(4002, 40021, 301, 1, 65.0))).setup();
        final MO_OrderPayActivity p = pc.get();
        idleUntil(() -> OrderTest.text(p, R.id.tv_pay_with_wallet).startsWith("可用余额"));
        p.findViewById(R.id.toogle_pay_with_wallet).performClick();
        Intent finish;
        // The billing switch is turned back off in finally, so later checks are not left with paid
        // billing even if this part fails.
        try {
            setBillingPaid(true);
            p.findViewById(R.id.submit).performClick();
            idleUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
            finish = shadowOf(p).getNextStartedActivity();
        } finally {
            setBillingPaid(false);
        }
        assertEquals(OrderFinishOnlineActivity.class.getName(), finish.getComponent().getClassName());
        // The pay screen is torn down before the finish page is built.
        pc.pause().stop().destroy();
        final OrderFinishOnlineActivity f = Robolectric.buildActivity(OrderFinishOnlineActivity.class, finish).setup().get();
        assertEquals("￥65.00", OrderTest.text(f, R.id.fact_pay));
        // With the balance alone paying, the balance amount equals the full 1 × 65.0.
        assertEquals("￥65.00", OrderTest.text(f, R.id.tv_zhifu_yu_e));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && OrderTest.dialogText().contains("本次支付成功"));
        // The dialog's positive button opens the pay-password page, because pay_pwd_check found no
        // pay password.
        confirmDialog();
        Intent pwd = shadowOf(f).getNextStartedActivity();
        assertEquals(com.wn518.wnshangcheng.body.wallet.MW_PAYNewWebViewActivity.class.getName(), pwd.getComponent().getClassName());
        // A second finish page is built from the same intent, because the first one's dialog has
        // already been used.
        final OrderFinishOnlineActivity f2 = Robolectric.buildActivity(OrderFinishOnlineActivity.class, finish).setup().get();
        f2.findViewById(R.id.bt_home).performClick();
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast asks the tabs for tab 0, the home tab; -1 as the default makes a
        // missing extra fail.
        assertEquals(0, sent.get(sent.size() - 1).getIntExtra("ShopTabsActivity", -1));
        // The bills line carries today's date in yyyy-MM-dd, so the expected text is built from
        // the current date.
        assertEquals("本月 open: -65.00 支付 " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 成功",
                com.wn518.wnshangcheng.body.wallet.WalletTest.outBills());
    }

    /** Without a card the screen opens card binding for this order, its amounts and number. */
    @Test
    public void noCardOpensBindingForTheOrder() throws Exception {
        login("13800000411");
        final MO_OrderPayActivity p = payScreen(OrderTest.placeOnlineOrder(OrderTest.line(4003, 40031, 302, 2, 45.0)));
        // With no bound card, submit opens card binding at once, with no backend wait.
        p.findViewById(R.id.submit).performClick();
        Intent bind = shadowOf(p).getNextStartedActivity();
        assertEquals(com.wn518.wnshangcheng.body.wallet.MW_BindCardForPayActivity.class.getName(), bind.getComponent().getClassName());
        com.wn518.wnshangcheng.body.order.bean.SendObjToBindCardForPayBean b =
                (com.wn518.wnshangcheng.body.order.bean.SendObjToBindCardForPayBean) bind.getSerializableExtra("SendObjToBindCardForPay");
        // Two pieces at 45.0 give 90.0, both as the pay amount and as the total.
        assertEquals(90.0, b.getPayAmount(), 0.001);
        assertEquals(90.0, b.getTotalAmount(), 0.001);
        assertTrue(b.getOrderNo() != null && !b.getOrderNo().isEmpty());
    }
}
