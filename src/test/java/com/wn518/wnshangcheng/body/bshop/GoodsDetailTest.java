/*
 * Tests the goods detail screen for seeded goods 4005 and for an unknown id. open builds
 * CD_CommodityDetailsActivity from a good_id extra and waits for the loading placeholder to go
 * away. The tests then read its labels, tier prices, stall data and distance. They also switch
 * SKUs, open the picture panel, drag it, and open and close the zoom pager. Location is passed
 * through system properties that an @After method clears.
 */
package com.wn518.wnshangcheng.body.bshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import android.widget.ListView;
import com.wn518.wnshangcheng.body.purchase.PO_Alone_Activity;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail against the backend stand-in's seed goods 4005. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends BackendTest {

    /**
     * Clears the location properties after each test so one test's position never reaches the
     * next.
     */
    @After
    public void noLocation() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    /** Opens goods detail and waits until its loading placeholder gives way to the goods. */
    public static CD_CommodityDetailsActivity open(int goodId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CD_CommodityDetailsActivity.class);
        intent.putExtra("good_id", goodId);
        final CD_CommodityDetailsActivity a = Robolectric.buildActivity(CD_CommodityDetailsActivity.class, intent).setup().get();
        // The wait ends either when the placeholder is no longer shown or when the screen closes
        // itself, so a failing load does not keep it waiting for content.
        idleUntil(() -> !a.findViewById(R.id.entry_content).isShown() || a.isFinishing());
        return a;
    }

    static String text(CD_CommodityDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void goodsDetailShowsGoodsTiersStallAndDistance() throws Exception {
        // Only this test sets a position, which lets the stall's distance be computed and
        // displayed.
        System.setProperty("location.latitude", "39.9142");
        System.setProperty("location.longitude", "116.4074");
        CD_CommodityDetailsActivity a = open(4005);
        assertFalse(a.isFinishing());
        assertEquals("新品纯棉圆领T恤", text(a, R.id.tv_product_data_name_background));
        assertEquals("新品", text(a, R.id.tv_product_data_name));
        assertEquals("1件起批", text(a, R.id.tv_jiaogequjian_one_desc));
        assertEquals("￥20.00", text(a, R.id.tv_jiaogequjian_one_price));
        assertEquals("10~99件", text(a, R.id.tv_jiaogequjian_two_desc));
        assertEquals("100件以上", text(a, R.id.tv_jiaogequjian_three_desc));
        assertEquals("￥15.50", text(a, R.id.tv_jiaogequjian_three_price));
        assertEquals("阿强T恤批发", text(a, R.id.tv_seller_name));
        assertEquals("东城批发市场", text(a, R.id.tv_seller_stall_address));
        assertEquals("已售123件", text(a, R.id.tv_seller_stall_mount));
        assertEquals("距离：1.11Km", text(a, R.id.tv_seller_stall_distance));
        // Two price tiers are rendered for the default SKU; the chosen SKU below has three.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.pos_group)).getChildCount());
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.huodong_tag_groups)).getChildCount());
        assertTrue(text(a, R.id.tv_time_remaining).startsWith("剩余："));
        // The embedded list, the add-to-list button, the buy-now button and the coupon button must
        // all be visible once loaded.
        for (int id : new int[] {R.id.externalScrollListView, R.id.join_the_receipt, R.id.order_instantly, R.id.acquire_more_coupon}) {
            assertTrue(a.findViewById(id).isShown());
        }
    }

    @Test
    public void pickingASkuRerendersPricesAndPicturesAndPanelsOpen() throws Exception {
        final CD_CommodityDetailsActivity a = open(4005);
        a.findViewById(R.id.show_more_skuType).performClick();
        ViewGroup tags = (ViewGroup) a.findViewById(R.id.tag_groups);
        assertEquals(3, tags.getChildCount());
        // Choosing the second of the three SKU tags rerenders the model name, tiers and prices for
        // that SKU.
        tags.getChildAt(1).performClick();
        // Runs the main looper's queued work so any rerender posted by the click has happened
        // before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertEquals("黑色 XL", text(a, R.id.iv_sku_model));
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.pos_group)).getChildCount());
        assertEquals("￥25.00", text(a, R.id.tv_jiaogequjian_one_price));
        assertEquals("20件以上", text(a, R.id.tv_jiaogequjian_two_desc));
        // The chosen SKU has only two tiers, so the third tier's label is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tv_jiaogequjian_three_desc).getVisibility());

        // the reserved SKU shows the reserve block and the reserve button
        tags.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_reserve_parent).getVisibility());
        assertEquals("￥5.00", text(a, R.id.tv_reserve_price));
        assertTrue(a.findViewById(R.id.tv_Reservations).isShown());
        tags.getChildAt(0).performClick();

        // the second panel loads the picture list, 5 a page
        a.onChange(1);
        final ListView pictures = (ListView) a.findViewById(R.id.imageTextListView);
        idleUntil(() -> pictures.getAdapter().getCount() == 6);

        // dragged down at its top, the picture list follows the finger 10 px a move, no faster
        pictures.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        // Nine slots so move i can be stored at index i for i from 1 to 8; slot 0 stays unused.
        float[] moved = new float[9];
        for (int i = 1; i <= 8; i++) {
            pictures.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 100 + 10 * i, 0));
            moved[i] = pictures.getTranslationY();
        }
        // From move 4 to move 8 the finger travels 40 px (4 steps of 10), and the list's
        // translation must grow by the same 40, one to one.
        assertEquals(40f, moved[8] - moved[4], 0.01f);
        // The lift happens where the last move ended, at y = 100 + 10 × 8 = 180.
        pictures.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 180, 0));

        // a tapped picture opens the zoom pager, HideViewpager closes it
        a.sendBroadcast(new Intent("ImageDoOnClick_viewpager").putExtra("position", 1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.commodity_zoom_parent).getVisibility());
        assertEquals("2/2", text(a, R.id.tv_pos));
        a.sendBroadcast(new Intent("HideViewpager"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.commodity_zoom_parent).getVisibility());

        a.findViewById(R.id.ll_share).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Reset after the share click so any toast seen next can only come from the add-to-list
        // click.
        ShadowToast.reset();
        a.findViewById(R.id.join_the_receipt).performClick();
        // No toast means the add-to-list click produced no error or confirmation message; the
        // panel check below shows what it did.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.ll_background_commodity).isShown());
        a.findViewById(R.id.img_order_car).performClick();
        assertEquals(PO_Alone_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.isFinishing());
    }

    @Test
    public void couponsOfTheGoodsStallAreTakenIntoMyCoupons() throws Exception {
        login("13800001612");
        CD_CommodityDetailsActivity a = open(4005);
        a.findViewById(R.id.acquire_more_coupon).performClick();
        View coupon = com.wn518.wnshangcheng.body.coupon.CouponTest.takeFirst(shadowOf(a).getNextStartedActivity());
        assertEquals("满300元可用,限阿强T恤批发使用", ((TextView) coupon.findViewById(R.id.coupon_money_limit)).getText().toString());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("满300减30", com.wn518.wnshangcheng.body.coupon.CouponTest.firstStallCoupon());
    }

    @Test
    public void unknownGoodsShowsTheServersMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CD_CommodityDetailsActivity.class);
        // 9999 is an id the backend has no goods for, so the server's error message is expected.
        intent.putExtra("good_id", 9999);
        CD_CommodityDetailsActivity a = Robolectric.buildActivity(CD_CommodityDetailsActivity.class, intent).setup().get();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        // the placeholder lies over the empty list and the buy buttons
        assertTrue(a.findViewById(R.id.entry_content).isShown());
    }
}
