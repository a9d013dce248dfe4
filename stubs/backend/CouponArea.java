/*
 * Part of the backend stand-in (see Backend): coupons (couponGroupList, couponHistoryList,
 * soonExpireCoupons, getStallCoupon, orderCouponList). Coupons a user has taken live in the
 * store's "user_coupons" table.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

final class CouponArea implements Routes.Area {
    @Override
    public void routes(Routes r) {
    }

    /** How many unused coupons the user holds: the platform's (stall_id 0) or the stalls'. */
    static int count(Store store, int userId, boolean platform) {
        int n = 0;
        for (Object o : store.table("user_coupons")) {
            JSONObject coupon = (JSONObject) o;
            if (coupon.getIntValue("user_id") == userId && !coupon.getBooleanValue("used")
                    && (coupon.getIntValue("stall_id") == 0) == platform) {
                n++;
            }
        }
        return n;
    }
}
