/*
 * Part of the backend stand-in (see Backend): coupons (couponGroupList, couponHistoryList,
 * soonExpireCoupons, getStallCoupon, orderCouponList). Coupons a user has taken, or a stall gave
 * on an order, live in the store's "user_coupons" table.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wn518.wnshangcheng.constant.ApiConstants;

import java.math.BigDecimal;

final class CouponArea implements Routes.Area {
    static final long DAY_MS = 24 * 60 * 60 * 1000L;
    /** A coupon that ends within this many days counts as "soon expiring". */
    static final int SOON_DAYS = 3;

    @Override
    public void routes(Routes r) {
        r.api(ApiConstants.COUPON_GROUP_LIST_PATH, this::groupList);
        r.api(ApiConstants.COUPON_HISTORY_LIST_PATH, this::historyList);
        r.api(ApiConstants.SOON_EXPIRE_COUPONS_PATH, this::soonExpire);
        r.api(ApiConstants.GET_STALL_COUPON_PATH, this::getStallCoupon);
        r.api(ApiConstants.ORDER_COUPON_LIST_PATH, this::orderCouponList);
    }

    /** How many usable coupons (unused, not expired) the user holds: the platform's (stall_id 0) or the stalls'. */
    static int count(Store store, int userId, boolean platform) {
        int n = 0;
        for (Object o : store.table("user_coupons")) {
            JSONObject coupon = (JSONObject) o;
            if (coupon.getIntValue("user_id") == userId && status(coupon, System.currentTimeMillis()) == 1
                    && (coupon.getIntValue("stall_id") == 0) == platform) {
                n++;
            }
        }
        return n;
    }

    /** 1 usable, 2 used, 3 expired. */
    static int status(JSONObject held, long now) {
        return held.getBooleanValue("used") ? 2 : held.getLongValue("expiry_time") < now ? 3 : 1;
    }

    static boolean soon(JSONObject held, long now) {
        return status(held, now) == 1 && held.getLongValue("expiry_time") - now <= SOON_DAYS * DAY_MS;
    }

    /** The coupon as AcquireCouponBean reads it (origin 1 platform, 2 stall). */
    static JSONObject bean(Store store, JSONObject held, long now) {
        JSONObject coupon = store.find("coupons", "id", held.get("coupon_id"));
        JSONObject b = new JSONObject(true);
        b.put("id", held.getInteger("id"));
        b.put("name", coupon.getString("name"));
        b.put("origin", coupon.getIntValue("stall_id") == 0 ? 1 : 2);
        b.put("discount", coupon.getBigDecimal("amount"));
        b.put("satisfy", coupon.getBigDecimal("min_amount"));
        JSONObject stall = store.find("stalls", "id", coupon.get("stall_id"));
        b.put("remark", stall == null ? "全场通用" : "限" + stall.getString("name") + "使用");
        b.put("start_time", held.getLong("start_time"));
        b.put("expiry_time", held.getLong("expiry_time"));
        b.put("status", status(held, now));
        return b;
    }

    /** The user's coupons that pass the filter, newest first, one page ({lastId, pageSize}) of them. */
    private JSONArray list(Call c, int userId, java.util.function.Predicate<JSONObject> filter) {
        JSONObject page = c.page();
        int lastId = page.getIntValue("lastId");
        JSONArray out = new JSONArray();
        JSONArray held = c.store.table("user_coupons");
        long now = System.currentTimeMillis();
        for (int i = held.size() - 1; i >= 0 && out.size() < page.getIntValue("pageSize"); i--) {
            JSONObject h = held.getJSONObject(i);
            if (h.getIntValue("user_id") == userId && (lastId <= 0 || h.getIntValue("id") < lastId) && filter.test(h)) {
                out.add(bean(c.store, h, now));
            }
        }
        return out;
    }

    private int soonCount(Call c, int userId) {
        long now = System.currentTimeMillis();
        int n = 0;
        for (Object o : c.store.table("user_coupons")) {
            JSONObject h = (JSONObject) o;
            if (h.getIntValue("user_id") == userId && soon(h, now)) {
                n++;
            }
        }
        return n;
    }

    private JSONObject group(JSONArray list, Integer num) {
        JSONObject body = new JSONObject(true);
        body.put("couponList", list);
        body.put("couponNum", num);
        return body;
    }

    /** Usable coupons of one kind (param type 1 platform, 2 stall) and how many soon expire. */
    void groupList(Call c) throws Exception {
        int userId = c.needUser().getIntValue("id");
        final boolean platform = c.param().getIntValue("type") == 1;
        final long now = System.currentTimeMillis();
        c.ok(group(list(c, userId, h -> status(h, now) == 1 && (h.getIntValue("stall_id") == 0) == platform), soonCount(c, userId)));
    }

    void historyList(Call c) throws Exception {
        final long now = System.currentTimeMillis();
        c.ok(group(list(c, c.needUser().getIntValue("id"), h -> status(h, now) != 1), null));
    }

    void soonExpire(Call c) throws Exception {
        int userId = c.needUser().getIntValue("id");
        final long now = System.currentTimeMillis();
        c.ok(group(list(c, userId, h -> soon(h, now)), soonCount(c, userId)));
    }

    /** Takes one of a stall's coupons (or a platform coupon shown on the stall) for the user. */
    void getStallCoupon(Call c) throws Exception {
        JSONObject user = c.needUser();
        JSONObject p = c.param();
        JSONObject coupon = c.store.find("coupons", "id", p.get("coupon_id"));
        if (coupon == null || (coupon.getIntValue("stall_id") != 0 && coupon.getIntValue("stall_id") != p.getIntValue("stall_id"))) {
            throw Call.refuse(-1, "优惠券不存在");
        }
        for (Object o : c.store.table("user_coupons")) {
            JSONObject h = (JSONObject) o;
            if (h.getIntValue("user_id") == user.getIntValue("id") && h.getIntValue("coupon_id") == coupon.getIntValue("id")) {
                throw Call.refuse(-1, "您已领取过该优惠券");
            }
        }
        if (coupon.getIntValue("stock") <= 0) {
            throw Call.refuse(-1, "优惠券已领完");
        }
        coupon.put("stock", coupon.getIntValue("stock") - 1);
        give(c.store, coupon, user.getIntValue("id"));
        c.ok(null);
    }

    /** The seed's coupon as held from now on (id: the held record's, or the coupon's own where none is held). */
    static JSONObject held(JSONObject coupon, int id, int userId, long now) {
        JSONObject h = new JSONObject(true);
        h.put("id", id);
        h.put("user_id", userId);
        h.put("coupon_id", coupon.getIntValue("id"));
        h.put("stall_id", coupon.getIntValue("stall_id"));
        h.put("used", false);
        h.put("start_time", now);
        h.put("expiry_time", now + coupon.getIntValue("end_days") * DAY_MS);
        return h;
    }

    /** Puts the coupon into the user's coupons. */
    static void give(Store store, JSONObject coupon, int userId) {
        store.table("user_coupons").add(held(coupon, store.newId(), userId, System.currentTimeMillis()));
    }

    /**
     * The coupon the stall offers for sharing (its record's share_coupon) as CouponShareBean: title,
     * sub_title, the H5 page that hands it out, and the stall's logo; null where it offers none.
     */
    static JSONObject share(Store store, JSONObject stall) {
        JSONObject coupon = store.find("coupons", "id", stall.get("share_coupon"));
        if (coupon == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        JSONObject b = bean(store, held(coupon, coupon.getIntValue("id"), 0, now), now);
        JSONObject share = new JSONObject(true);
        share.put("title", stall.getString("name") + "送您" + coupon.getString("name") + "优惠券");
        share.put("sub_title", b.getString("remark"));
        share.put("share_link", ApiConstants.H5_BASE_URL + "coupon_open?id=" + coupon.getIntValue("id"));
        share.put("image", stall.getString("logo"));
        return share;
    }

    /** The user's usable coupons that this order (param order_id) can't take: another stall's, or more than its amount. */
    void orderCouponList(Call c) throws Exception {
        final JSONObject user = c.needUser();
        final JSONObject order = c.store.find("orders", "id", c.param().get("order_id"));
        if (order == null || order.getIntValue("user_id") != user.getIntValue("id")) {
            throw Call.refuse(-1, "订单不存在");
        }
        final long now = System.currentTimeMillis();
        final BigDecimal amount = order.getBigDecimal("total_amount") == null ? BigDecimal.ZERO : order.getBigDecimal("total_amount");
        JSONArray out = new JSONArray();
        for (Object o : c.store.table("user_coupons")) {
            JSONObject h = (JSONObject) o;
            JSONObject coupon = c.store.find("coupons", "id", h.get("coupon_id"));
            if (h.getIntValue("user_id") == user.getIntValue("id") && status(h, now) == 1
                    && ((coupon.getIntValue("stall_id") != 0 && coupon.getIntValue("stall_id") != order.getIntValue("stall_id"))
                    || coupon.getBigDecimal("min_amount").compareTo(amount) > 0)) {
                out.add(bean(c.store, h, now));
            }
        }
        c.ok(group(out, null));
    }
}
