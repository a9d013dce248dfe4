/*
 * Exercises the coupon screens under Robolectric: taking platform and stall coupons, My coupons
 * and its tabs, choosing or declining a coupon for an order, and the red envelope shown after
 * receipt is confirmed. The acquire and use screens are built straight from intents filled the way
 * their starters fill them, so the extras keys here are the contract those screens read. acquire,
 * takeFirst and firstStallCoupon are public so other tests, such as the stall test, can run the
 * same steps. Server round trips are awaited through a toast, so ShadowToast is reset before each
 * tap.
 */
package com.wn518.wnshangcheng.body.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsarel.bean.coupon.AcquireCouponBean;
import com.jalsarel.bean.coupon.CouponUseListBean;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.coupon.base.DC_TabActivity;
import com.wn518.wnshangcheng.body.order.MO_NeedSureActivity;
import com.wn518.wnshangcheng.body.order.MO_OrderDetailActivity;
import com.wn518.wnshangcheng.body.order.OrderFlowTest;
import com.wn518.wnshangcheng.body.order.OrderTest;
import com.wn518.wnshangcheng.body.setting.ServiceAgreementActivity;
import com.wn518.wnshangcheng.constant.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** My coupons, using a coupon on an order, taking stall coupons, the red envelope. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends BackendTest {

    /** A coupon as the stall home's reply lists it (stall_home's coupon list). */
    private static AcquireCouponBean coupon(int id, int origin, double discount, double satisfy, String name) {
        // origin 1 is used for the platform coupon and origin 2 for the stall coupon. The tests
        // show the first listed on the platform tab and the second on the stall tab.
        AcquireCouponBean c = new AcquireCouponBean();
        c.setId(id);
        c.setOrigin(origin);
        // discount and satisfy make the rule shown in the name, e.g. satisfy 200 and discount 20
        // for 满200减20.
        c.setDiscount(discount);
        c.setSatisfy(satisfy);
        c.setName(name);
        c.setRemark("");
        // Start and expiry are both set to the current time, so the fixture holds no fixed dates.
        c.setStart_time(new java.util.Date());
        c.setExpiry_time(new java.util.Date());
        return c;
    }

    /** Opens the acquire screen as ShopHomeActivity does and taps "领" on the first coupon of each given group in turn. */
    public static DC_AcquireMoreCouponActivity acquire(int... groups) throws Exception {
        Intent intent = new Intent();
        // Two coupons are sent as a serializable ArrayList under coupon_acquire_flag: platform
        // coupon 602 and stall coupon 601. The screen shows them as two groups.
        intent.putExtra("coupon_acquire_flag", new ArrayList<AcquireCouponBean>(Arrays.asList(
                coupon(602, 1, 5, 100, "平台满100减5"), coupon(601, 2, 20, 200, "满200减20"))));
        // Stall 301 is the stall these coupons are taken for.
        intent.putExtra("coupon_acquire_stall_id_flag", 301);
        intent.putExtra("coupon_trype", 0);
        DC_AcquireMoreCouponActivity a = Robolectric.buildActivity(DC_AcquireMoreCouponActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.address_listview);
        for (int group : groups) {
            // Resetting first means a null latest toast stands for "no reply yet", so each wait
            // ends on this tap's reply and not the previous one.
            ShadowToast.reset();
            // getChildView inflates a fresh row for child 0 of the group, and clicking its
            // coupon_acquire button sends the take request.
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
        // Only the last toast can be seen here. It is the reply to the second tap, on group 1.
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        DC_TabActivity tabs = Robolectric.buildActivity(DC_TabActivity.class).setup().get();
        // The tab host opens on the platform tab, so its current activity is DC_WNCouponActivity.
        final DC_WNCouponActivity wn = (DC_WNCouponActivity) tabs.getCurrentActivity();
        // A count above 1 means at least one coupon besides the history footer, which the adapter
        // counts as a row.
        idleUntil(() -> ((ListView) wn.findViewById(R.id.order_listview)).getAdapter().getCount() > 1);
        ListView wnList = (ListView) wn.findViewById(R.id.order_listview);
        assertEquals(2, wnList.getAdapter().getCount()); // the coupon and the history footer
        View row = wnList.getAdapter().getView(0, null, wnList);
        assertEquals("平台满100减5", ((TextView) row.findViewById(R.id.coupon_type)).getText().toString());
        assertEquals("您有1张优惠券即将过期", ((TextView) wn.findViewById(R.id.dc_coupon_warn)).getText().toString());

        tabs.findViewById(R.id.radio_shop_coupon).performClick();
        // Clicking radio_shop_coupon switches the tab host to the tab tagged shop_conpon_falg.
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
        // The cast picks the ShadowActivity form of shadowOf, so getNextStartedActivity sees what
        // the tab host started.
        Intent help = shadowOf((android.app.Activity) tabs).getNextStartedActivity();
        assertEquals(ServiceAgreementActivity.class.getName(), help.getComponent().getClassName());
        // The help screen learns which text to show through FILE_NAME_KEY, which is set to
        // COUPONS_MESSAGE_KEY.
        assertEquals(AppConstants.COUPONS_MESSAGE_KEY, help.getStringExtra(AppConstants.FILE_NAME_KEY));

        final DC_SoonExceedCouponActivity soon = Robolectric.buildActivity(DC_SoonExceedCouponActivity.class).setup().get();
        idleUntil(() -> ((ListView) soon.findViewById(R.id.order_listview)).getAdapter().getCount() > 1);
        // The soon-to-expire list holds one coupon plus its footer, which agrees with the banner's
        // count of one.
        assertEquals(2, ((ListView) soon.findViewById(R.id.order_listview)).getAdapter().getCount());
    }

    @Test
    public void takingACouponTwiceIsRefused() throws Exception {
        login("13800000212");
        // Group 1 is tapped twice. The refusal for the second tap is the latest toast when acquire
        // returns.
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
        // Order 77 allows coupons 11 and 12, and 12 is named the best coupon at 20 off.
        use.setCoupon_enabled_ids(new ArrayList<Integer>(Arrays.asList(11, 12)));
        use.setBest_coupon_id(12);
        use.setBest_coupon_amount(20);
        // as TO_TradeOrderActivity puts them from TradeOrderAdapter's bundle
        Intent intent = new Intent();
        intent.putExtra("pay_type", 2);
        intent.putExtra("coupon_current_orderID", 77);
        // coupon_used_flag holds 12, which is also the best coupon.
        intent.putExtra("coupon_used_flag", new HashSet<Integer>(Arrays.asList(12)));
        intent.putExtra("coupon_all_list_flag", new ArrayList<AcquireCouponBean>(Arrays.asList(wn, stall)));
        intent.putExtra("coupon_all_bean_flag", use);

        DC_UseCouponActivity a = Robolectric.buildActivity(DC_UseCouponActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.address_listview);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount()); // the best coupon is not counted as used
        // Child 0 of group 1 comes back as coupon 11, the first entry of coupon_all_list_flag, so
        // group order does not follow list order.
        list.getExpandableListAdapter().getChildView(1, 0, false, null, list).findViewById(R.id.coupon_use).performClick();
        // Idling the main looper lets queued work run before the test checks that the screen is
        // finishing and reads its result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(11, ((AcquireCouponBean) result.getSerializableExtra("coupon_useing_id_flag")).getId().intValue());
        assertEquals(77, result.getIntExtra("coupon_current_orderID", 0));
        // Picking a coupon leaves coupon_ishave_flag out entirely. Only the decline path sets it.
        assertFalse(result.hasExtra("coupon_ishave_flag"));

        // The same intent builds a fresh screen for the decline path, so nothing carries over from
        // the first screen.
        DC_UseCouponActivity none = Robolectric.buildActivity(DC_UseCouponActivity.class, intent).setup().get();
        none.findViewById(R.id.bt_nonuse_coupon).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent noneResult = shadowOf(none).getResultIntent();
        assertNull(noneResult.getSerializableExtra("coupon_useing_id_flag"));
        // The default is true, so the check passes only if the extra is present and false.
        assertFalse(noneResult.getBooleanExtra("coupon_ishave_flag", true));

        // the unusable tab asks orderCouponList for the order; this one the server doesn't hold
        DC_UseCouponActivity unusable = Robolectric.buildActivity(DC_UseCouponActivity.class, intent).setup().get();
        // The reset comes before the tab click so the wait catches this request's toast, 订单不存在.
        ShadowToast.reset();
        unusable.findViewById(R.id.tv_unusable).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        // A failed reply shows the no_net view as well as the toast.
        assertEquals(View.VISIBLE, unusable.findViewById(R.id.no_net).getVisibility());
    }

    /** Opens the acquire screen that the intent starts (stall home's or goods detail's 领券) and takes its first coupon; the coupon's row. */
    public static View takeFirst(Intent intent) throws Exception {
        // The intent is used exactly as given, so it must already carry the coupon list and stall
        // id its starter put in.
        DC_AcquireMoreCouponActivity a = Robolectric.buildActivity(DC_AcquireMoreCouponActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.address_listview);
        // The row is kept and returned after the tap, so the caller reads the same view that was
        // clicked.
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        ShadowToast.reset();
        row.findViewById(R.id.coupon_acquire).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return row;
    }

    /** The first coupon of My coupons' stall tab. */
    public static String firstStallCoupon() throws Exception {
        DC_TabActivity tabs = Robolectric.buildActivity(DC_TabActivity.class).setup().get();
        // The stall tab is opened first, and the count check below needs a coupon besides the
        // footer row.
        tabs.findViewById(R.id.radio_shop_coupon).performClick();
        final ListView list = (ListView) tabs.getCurrentActivity().findViewById(R.id.order_listview);
        idleUntil(() -> list.getAdapter().getCount() > 1);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.coupon_type)).getText().toString();
    }

    /**
     * Confirming receipt of an order of a stall that shares a coupon (304) shows the red envelope,
     * whose 分享 shares that coupon; an order of a stall without one (303) shows none.
     */
    @Test
    public void confirmingAnOrderOfAStallThatSharesACouponShowsTheRedEnvelope() throws Exception {
        login("13800001611");
        // One order is placed for stall 303 first, then one for stall 304.
        OrderFlowTest.placeCashOrder(OrderTest.line(4004, 40041, 303, 10, 30.0));
        OrderFlowTest.placeCashOrder(OrderTest.line(4005, 40051, 304, 10, 18.0));
        MO_NeedSureActivity a = Robolectric.buildActivity(MO_NeedSureActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.order_listview);
        // The to-confirm list must hold both orders before either is confirmed.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 0's order id is kept for the detail check at the end. Row 0 is the order whose
        // confirmation raises the envelope, i.e. the stall 304 order.
        int orderId = ((com.jalsarel.bean.order.Order) list.getAdapter().getItem(0)).getId();
        // Rows are confirmed bottom-up, 1 then 0. A popup after row 1 fails the check, and the
        // popup from row 0 is the latest one left for the share step.
        for (int row = 1; row >= 0; row--) {
            ShadowToast.reset();
            list.getAdapter().getView(row, null, list).findViewById(R.id.order_cancel_btn).performClick();
            OrderFlowTest.confirmDialog();
            // Each confirmation ends with the toast 确认订单成功, which is why the toast is reset at the
            // top of each pass.
            idleUntil(() -> "确认订单成功".equals(ShadowToast.getTextOfLatestToast()));
            // No popup window exists after row 1. After row 0 the latest popup is the envelope.
            assertEquals(row == 0, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        }
        final StringBuilder shared = new StringBuilder();
        UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The listener records only onStart, which is the signal that the share reached the
        // service.
        service.registerListener(new SocializeListeners.SnsPostListener() {
            public void onStart() { shared.append("start"); }
            public void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) { }
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.envelope_bt_share).performClick();
        idleUntil(() -> shared.length() > 0);
        // The shared content is read by reflection from the service's private media field, and the
        // first entry is the one that was shared.
        java.lang.reflect.Field media = UMSocialService.class.getDeclaredField("media");
        media.setAccessible(true);
        WeiXinShareContent content = ((java.util.List<WeiXinShareContent>) media.get(service)).get(0);
        // The title combines the stall's name with the 满300减30 coupon, the same coupon the stall
        // test takes, and the link opens coupon 603.
        assertEquals("阿强T恤批发送您满300减30优惠券", content.title);
        assertEquals("http://h5.shop.example/coupon_open?id=603", content.targetUrl);
        // the finished order's detail shows the envelope too
        final MO_OrderDetailActivity d = Robolectric.buildActivity(MO_OrderDetailActivity.class, new Intent().putExtra("order_id", orderId)).setup().get();
        // isShown needs the view and all its ancestors to be visible, so the wait ends only when
        // the envelope really shows.
        idleUntil(() -> d.findViewById(R.id.order_red_envelope).isShown());
        assertNotNull(((android.widget.ImageView) d.findViewById(R.id.order_red_envelope)).getDrawable());
    }
}
