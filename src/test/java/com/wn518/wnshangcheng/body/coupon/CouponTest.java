package com.wn518.wnshangcheng.body.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsarel.bean.coupon.AcquireCouponBean;
import com.jalsarel.bean.coupon.CouponUseListBean;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.coupon.base.DC_TabActivity;
import com.wn518.wnshangcheng.body.setting.ServiceAgreementActivity;
import com.wn518.wnshangcheng.constant.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Issue 12 jobs 1-4: my coupons, using a coupon on an order, taking stall coupons, the red envelope. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends BackendTest {

    /** A coupon as the stall home's reply lists it (stall_home's coupon list). */
    private static AcquireCouponBean coupon(int id, int origin, double discount, double satisfy, String name) {
        AcquireCouponBean c = new AcquireCouponBean();
        c.setId(id);
        c.setOrigin(origin);
        c.setDiscount(discount);
        c.setSatisfy(satisfy);
        c.setName(name);
        c.setRemark("");
        c.setStart_time(new java.util.Date());
        c.setExpiry_time(new java.util.Date());
        return c;
    }

    /** Opens the acquire screen as ShopHomeActivity does and taps "领" on each child in turn. */
    public static DC_AcquireMoreCouponActivity acquire(int... childOfGroup) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("coupon_acquire_flag", new ArrayList<AcquireCouponBean>(Arrays.asList(
                coupon(602, 1, 5, 100, "平台满100减5"), coupon(601, 2, 20, 200, "满200减20"))));
        intent.putExtra("coupon_acquire_stall_id_flag", 301);
        intent.putExtra("coupon_trype", 0);
        DC_AcquireMoreCouponActivity a = Robolectric.buildActivity(DC_AcquireMoreCouponActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.address_listview);
        for (int group : childOfGroup) {
            ShadowToast.reset();
            list.getExpandableListAdapter().getChildView(group, 0, false, null, list).findViewById(R.id.coupon_acquire).performClick();
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        return a;
    }

    @Test
    public void acquiredCouponsShowInMyCouponsByKindWithTheExpiryBanner() throws Exception {
        login("13800000112");
        DC_AcquireMoreCouponActivity a = acquire(0, 1);
        ExpandableListAdapter groups = ((ExpandableListView) a.findViewById(R.id.address_listview)).getExpandableListAdapter();
        assertEquals(2, groups.getGroupCount());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        DC_TabActivity tabs = Robolectric.buildActivity(DC_TabActivity.class).setup().get();
        final DC_WNCouponActivity wn = (DC_WNCouponActivity) tabs.getCurrentActivity();
        idleUntil(() -> ((ListView) wn.findViewById(R.id.order_listview)).getAdapter().getCount() > 1);
        ListView wnList = (ListView) wn.findViewById(R.id.order_listview);
        assertEquals(2, wnList.getAdapter().getCount()); // the coupon and the history footer
        View row = wnList.getAdapter().getView(0, null, wnList);
        assertEquals("平台满100减5", ((TextView) row.findViewById(R.id.coupon_type)).getText().toString());
        assertEquals("您有1张优惠券即将过期", ((TextView) wn.findViewById(R.id.dc_coupon_warn)).getText().toString());

        tabs.findViewById(R.id.radio_shop_coupon).performClick();
        assertEquals("shop_conpon_falg", tabs.getTabHost().getCurrentTabTag());
        final DC_ShopCouponActivity shop = (DC_ShopCouponActivity) tabs.getCurrentActivity();
        idleUntil(() -> ((ListView) shop.findViewById(R.id.order_listview)).getAdapter().getCount() > 1);
        ListView shopList = (ListView) shop.findViewById(R.id.order_listview);
        assertEquals("满200减20", ((TextView) shopList.getAdapter().getView(0, null, shopList).findViewById(R.id.coupon_type)).getText().toString());

        wn.findViewById(R.id.dc_coupon_warn).performClick();
        assertEquals(DC_SoonExceedCouponActivity.class.getName(), shadowOf(wn).getNextStartedActivity().getComponent().getClassName());
        wn.findViewById(R.id.show_history_coupon).performClick();
        assertEquals(DC_HistoryCouponActivity.class.getName(), shadowOf(wn).getNextStartedActivity().getComponent().getClassName());
        tabs.findViewById(R.id.top_right_text).performClick();
        Intent help = shadowOf((android.app.Activity) tabs).getNextStartedActivity();
        assertEquals(ServiceAgreementActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(AppConstants.COUPONS_MESSAGE_KEY, help.getStringExtra(AppConstants.FILE_NAME_KEY));

        final DC_SoonExceedCouponActivity soon = Robolectric.buildActivity(DC_SoonExceedCouponActivity.class).setup().get();
        idleUntil(() -> ((ListView) soon.findViewById(R.id.order_listview)).getAdapter().getCount() > 1);
        assertEquals(2, ((ListView) soon.findViewById(R.id.order_listview)).getAdapter().getCount());
    }

    @Test
    public void takingACouponTwiceIsRefused() throws Exception {
        login("13800000212");
        acquire(1, 1);
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void useCouponReturnsTheTappedCouponOrNoneAndListsUnusableFromTheServer() throws Exception {
        login("13800000312");
        AcquireCouponBean wn = coupon(11, 1, 5, 100, "平台满100减5");
        AcquireCouponBean stall = coupon(12, 2, 20, 200, "满200减20");
        CouponUseListBean use = new CouponUseListBean();
        use.setOrder_id(77);
        use.setCoupon_enabled_ids(new ArrayList<Integer>(Arrays.asList(11, 12)));
        use.setBest_coupon_id(12);
        use.setBest_coupon_amount(20);
        // as TO_TradeOrderActivity puts them from TradeOrderAdapter's bundle
        Intent intent = new Intent();
        intent.putExtra("pay_type", 2);
        intent.putExtra("coupon_current_orderID", 77);
        intent.putExtra("coupon_used_flag", new HashSet<Integer>(Arrays.asList(12)));
        intent.putExtra("coupon_all_list_flag", new ArrayList<AcquireCouponBean>(Arrays.asList(wn, stall)));
        intent.putExtra("coupon_all_bean_flag", use);

        DC_UseCouponActivity a = Robolectric.buildActivity(DC_UseCouponActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.address_listview);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount()); // the best coupon is not counted as used
        list.getExpandableListAdapter().getChildView(1, 0, false, null, list).findViewById(R.id.coupon_use).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(11, ((AcquireCouponBean) result.getSerializableExtra("coupon_useing_id_flag")).getId().intValue());
        assertEquals(77, result.getIntExtra("coupon_current_orderID", 0));
        assertFalse(result.hasExtra("coupon_ishave_flag"));

        DC_UseCouponActivity none = Robolectric.buildActivity(DC_UseCouponActivity.class, intent).setup().get();
        none.findViewById(R.id.bt_nonuse_coupon).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent noneResult = shadowOf(none).getResultIntent();
        assertNull(noneResult.getSerializableExtra("coupon_useing_id_flag"));
        assertFalse(noneResult.getBooleanExtra("coupon_ishave_flag", true));

        // the unusable tab asks orderCouponList for the order; this one the server doesn't hold
        DC_UseCouponActivity unusable = Robolectric.buildActivity(DC_UseCouponActivity.class, intent).setup().get();
        ShadowToast.reset();
        unusable.findViewById(R.id.tv_unusable).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, unusable.findViewById(R.id.no_net).getVisibility());
    }

    @Test
    public void redEnvelopeShareAndCancelReachTheirListeners() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        RedEnvelopePopup popup = new RedEnvelopePopup(a); // as MO_NeedSureActivity sets it up
        popup.setDismissCallback(() -> calls.append("dismissed "));
        popup.setActionListener(new RedEnvelopePopup.EnvelopeActionListener() {
            public void onShare() { calls.append("share "); }
            public void onCancel() { calls.append("cancel "); }
        });
        popup.show(a.getWindow().getDecorView());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.envelope_bt_share).performClick();
        popup.show(a.getWindow().getDecorView());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.envelope_bt_cancel).performClick();
        assertEquals("share dismissed cancel dismissed ", calls.toString());
    }
}
