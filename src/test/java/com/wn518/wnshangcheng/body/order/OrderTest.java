package com.wn518.wnshangcheng.body.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.PO_Order;
import com.jalsarel.bean.client.good.PO_Seller;
import com.jalsarel.bean.goods.Goods;
import com.jalsarel.bean.goods.GoodsSku;
import com.jalsarel.bean.goods.SkuItem;
import com.jalsarel.bean.goods.SkuPrice;
import com.jalsarel.bean.att.SkuAtt;
import com.jalsarel.bean.stall.Stall;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.purchase.PO_Activity;
import com.wn518.wnshangcheng.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Purchase list, placing orders, my orders, order detail, payment and the finished pages. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends BackendTest {

    /** A purchase-list line as goods detail saves it: the goods, its chosen SKU and number, checked. */
    public static GoodBean line(int goodsId, int skuId, int stallId, int number, double price) {
        GoodBean bean = new GoodBean();
        Goods goods = new Goods();
        goods.setId(goodsId);
        goods.setDefault_sku_id(skuId);
        goods.setStall_id(stallId);
        bean.setGoods(goods);
        GoodsSku sku = new GoodsSku();
        sku.setId(skuId);
        sku.setGoods_id(goodsId);
        sku.setStock_num(100);
        sku.setUnit_id(1);
        sku.setSale_unit_id(1);
        sku.setUnit_conversion(1.0);
        sku.setOriginal_price(price);
        ArrayList<GoodsSku> skus = new ArrayList<GoodsSku>();
        skus.add(sku);
        bean.setSkuList(skus);
        bean.setSkuPriceList(new ArrayList<SkuPrice>());
        bean.setSkuItemList(new ArrayList<SkuItem>());
        bean.setSkuAttList(new ArrayList<SkuAtt>());
        Stall stall = new Stall();
        stall.setId(stallId);
        bean.setStall(stall);
        bean.setGoodSize(number);
        bean.setIsChecked(true);
        return bean;
    }

    /** Saves the lines into the purchase list under their sellers, as PO_Order keeps them. */
    public static void savePurchaseList(GoodBean... lines) {
        PO_Order order = new PO_Order();
        for (GoodBean line : lines) {
            PO_Seller seller = null;
            for (PO_Seller s : order.getPo_sellerArrayList()) {
                if (s.getId().intValue() == line.getStall().getId().intValue()) {
                    seller = s;
                }
            }
            if (seller == null) {
                seller = new PO_Seller();
                seller.setId(line.getStall().getId());
                seller.setName("档口" + line.getStall().getId());
                seller.setIsChecked(true);
                order.getPo_sellerArrayList().add(seller);
            }
            seller.getGoodBeanStringArrayList().add(JSON.toJSONString(line));
        }
        CommonUtils.saveString(JSON.toJSONString(order));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The purchase tab refreshes the saved list, totals it by the tiers and settles it into a confirm screen. */
    @Test
    public void purchaseTabTotalsByTierAndSettlesIntoConfirmOrder() throws Exception {
        login("13800000191");
        savePurchaseList(line(4001, 40011, 301, 10, 88.0), line(4003, 40031, 302, 2, 45.0));
        final PO_Activity a = Robolectric.buildActivity(PO_Activity.class).setup().get();
        idleUntil(() -> text(a, R.id.tv_amount_size).equals("结算(2)"));
        assertEquals("￥890.00", text(a, R.id.tv_amount).trim());
        a.findViewById(R.id.tv_amount_size).performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TO_TradeOrderActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra("orderMainParent"));
    }

    /** Settles the saved list on the purchase tab; the confirm screen the app opens. */
    public static TO_TradeOrderActivity settle() throws Exception {
        final PO_Activity a = Robolectric.buildActivity(PO_Activity.class).setup().get();
        idleUntil(() -> !text(a, R.id.tv_amount_size).equals("结算(0)"));
        a.findViewById(R.id.tv_amount_size).performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(TO_TradeOrderActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    /** Submits the confirm screen; the screen it opens next. */
    public static Intent submit(final TO_TradeOrderActivity t) throws Exception {
        final Intent before = shadowOf(t).peekNextStartedActivity(); // e.g. the coupon screen it opened
        t.findViewById(R.id.bt_to_tijiaodingdan).performClick();
        idleUntil(() -> shadowOf(t).peekNextStartedActivity() != before);
        return shadowOf(t).getNextStartedActivity();
    }

    /**
     * The confirm screen shows the tiered total, submits online and opens payment; the ordered
     * goods leave the list; the stall gives its coupon on the order (toast), and the user holds it.
     */
    @Test
    public void confirmOrderSubmitsAndOpensPaymentAndEmptiesTheList() throws Exception {
        login("13800000192");
        savePurchaseList(line(4005, 40051, 304, 20, 20.0));
        TO_TradeOrderActivity t = settle();
        assertEquals("¥360.00", text(t, R.id.tv_to_shijifukuan));
        Intent pay = submit(t);
        assertEquals("送您30元优惠券，下次购物使用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(MO_OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        final MO_OrderPayActivity p = Robolectric.buildActivity(MO_OrderPayActivity.class, pay).setup().get();
        idleUntil(() -> CommonUtils.getSavedString().isEmpty());
        assertEquals("￥360.00", text(p, R.id.fact_pay));
        assertEquals("满300减30", com.wn518.wnshangcheng.body.coupon.CouponTest.firstStallCoupon());
    }

    /** Places an online order of the lines from the purchase list; the payment screen's intent. */
    public static Intent placeOnlineOrder(GoodBean... lines) throws Exception {
        savePurchaseList(lines);
        return submit(settle());
    }

    static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void collect(android.view.View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** My orders lists the unpaid order; its row opens the detail, which shows the state and amount. */
    @Test
    public void myOrdersListsTheOrderAndItsDetailShowsTheState() throws Exception {
        login("13800000193");
        placeOnlineOrder(line(4003, 40031, 302, 5, 45.0));
        final MO_AllActivity all = Robolectric.buildActivity(MO_AllActivity.class).setup().get();
        final android.widget.ListView list = (android.widget.ListView) all.findViewById(R.id.order_listview);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("待付款", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(all).getNextStartedActivity();
        assertEquals(MO_OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        final MO_OrderDetailActivity d = Robolectric.buildActivity(MO_OrderDetailActivity.class, detail).setup().get();
        idleUntil(() -> text(d, R.id.order_state).equals("待付款"));
        assertEquals("取消订单", text(d, R.id.order_cancel_btn_for_finish_order_delete));
    }

    /** Paying by the bound card gets the billing service's refusal in the dialog; set paid, the card asks for its SMS code. */
    @Test
    public void paymentIsRefusedUnpaidUnlessBillingIsSetPaid() throws Exception {
        login("13800000391");
        Intent pay = placeOnlineOrder(line(4002, 40021, 301, 1, 65.0));
        final MO_OrderPayActivity p = Robolectric.buildActivity(MO_OrderPayActivity.class, pay).setup().get();
        idleUntil(() -> text(p, R.id.user_card).contains("2222"));
        p.findViewById(R.id.submit).performClick();
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && dialogText().contains("支付服务暂未开通"));
        try {
            setBillingPaid(true);
            p.findViewById(R.id.submit).performClick();
            idleUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
            assertEquals(com.wn518.wnshangcheng.body.wallet.MW_PayByBankCardSMSActivity.class.getName(),
                    shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        } finally {
            setBillingPaid(false);
        }
    }

    /**
     * A stall that takes cash only offers only cash on the spot, which places the order
     * with the seller at once and opens the offline finish page, whose "查看订单" opens my orders.
     */
    @Test
    public void cashOnTheSpotOpensTheOfflineFinishPage() throws Exception {
        login("13800000194");
        savePurchaseList(line(4004, 40041, 303, 10, 30.0));
        TO_TradeOrderActivity t = settle();
        assertEquals(android.view.View.GONE, t.findViewById(R.id.inline_pay_type).getVisibility());
        assertEquals(android.view.View.VISIBLE, t.findViewById(R.id.face_pay_type).getVisibility());
        Intent finish = submit(t);
        assertEquals(OrderFinishOfflineActivity.class.getName(), finish.getComponent().getClassName());
        final OrderFinishOfflineActivity f = Robolectric.buildActivity(OrderFinishOfflineActivity.class, finish).setup().get();
        assertTrue(text(f, R.id.fact_pay).contains("265.00"));
        f.findViewById(R.id.bt_check_order).performClick();
        assertEquals(MO_TabActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
    }
}
