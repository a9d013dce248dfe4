/*
 * Part of the backend stand-in (see Backend): the purchase list and orders (shoppingcart, goodsSku,
 * preOrder, submitOrder, updateOrderPosition, myOrder, orderInfo, confirmOrder, cancelOrder,
 * delOrder, onceMoreOrder). Orders live in the store's "orders" table, each with a "state";
 * main orders (one per preOrder) in "main_orders". The stand-in also stands in for the sellers:
 * a seller takes an order as soon as it is placed for cash on the spot or paid online.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wn518.wnshangcheng.constant.ApiConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class OrderArea implements Routes.Area {
    /** Placed, online, not paid (status 0, pay_status 0). */
    static final String UNPAID = "unpaid";
    /** Taken by the seller, waiting for the buyer's confirmation (status 1). */
    static final String UNCONFIRMED = "unconfirmed";
    static final String DRAFT = "draft";
    static final String FINISHED = "finished";
    static final String CANCELLED = "cancelled";
    static final String DELETED = "deleted";

    @Override
    public void routes(Routes r) {
        r.api(ApiConstants.SHOPPING_CART_PATH, this::shoppingcart);
        r.api(ApiConstants.GOODS_SKU_PATH, this::goodsSku);
        r.api(ApiConstants.PRE_ORDER_PATH, this::preOrder);
        r.api(ApiConstants.SUBMIT_ORDER_PATH, this::submitOrder);
        r.api(ApiConstants.UPDATE_ORDER_POSITION_PATH, this::updateOrderPosition);
        r.api(ApiConstants.MY_ORDER_PATH, this::myOrder);
        r.api(ApiConstants.ORDER_INFO_PATH, this::orderInfo);
        r.api(ApiConstants.CANCEL_ORDER_PATH, this::cancelOrder);
        r.api(ApiConstants.CONFIRM_ORDER_PATH, this::confirmOrder);
        r.api(ApiConstants.DEL_ORDER_PATH, this::delOrder);
        r.api(ApiConstants.ONCE_MORE_ORDER_PATH, this::onceMoreOrder);
    }

    /** How many of the user's orders are in this state. */
    static int count(Store store, int userId, String state) {
        int n = 0;
        for (Object o : store.table("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("user_id") == userId && state.equals(order.getString("state"))) {
                n++;
            }
        }
        return n;
    }

    static double money(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The seed's price tiers of one SKU ({min_num, price}, ascending). */
    static JSONArray tiers(JSONObject goods, JSONObject sku) {
        return sku.getJSONArray("prices") != null ? sku.getJSONArray("prices") : goods.getJSONArray("prices");
    }

    /** The unit price of the highest tier the number reaches. */
    static double unitPrice(JSONObject goods, JSONObject sku, int number) {
        double price = 0;
        for (Object o : tiers(goods, sku)) {
            if (number >= ((JSONObject) o).getIntValue("min_num")) {
                price = ((JSONObject) o).getDoubleValue("price");
            }
        }
        return price;
    }

    static JSONObject sku(JSONObject goods, Object skuId) {
        for (Object o : goods.getJSONArray("skus")) {
            if (String.valueOf(skuId).equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The goods record holding the SKU, or null. */
    static JSONObject goodsOfSku(Store store, Object skuId) {
        for (Object o : store.table("goods")) {
            if (sku((JSONObject) o, skuId) != null) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A goods record as the Goods bean, the SKU given as default. */
    static JSONObject goodsBean(Store store, JSONObject g, Object defaultSkuId) {
        JSONObject stall = store.find("stalls", "id", g.get("stall_id"));
        JSONObject goods = new JSONObject(true);
        goods.put("id", g.getInteger("id"));
        goods.put("goods_name", g.getString("name"));
        goods.put("preview_pic", g.getString("pic"));
        goods.put("market_id", stall.getInteger("market_id"));
        goods.put("stall_id", stall.getInteger("id"));
        goods.put("default_sku_id", defaultSkuId);
        goods.put("status", 2);
        return goods;
    }

    /** One SKU as the GoodsSku bean (sold in its unit, status 2 on sale). */
    static JSONObject skuBean(JSONObject g, JSONObject s) {
        JSONObject sku = new JSONObject(true);
        sku.put("id", s.getInteger("id"));
        sku.put("goods_id", g.getInteger("id"));
        sku.put("unit", g.getString("unit"));
        // one unit for buying and pricing (no double unit): the unit's own character as its id
        sku.put("unit_id", (int) g.getString("unit").charAt(0));
        sku.put("sale_unit_id", (int) g.getString("unit").charAt(0));
        sku.put("sale_unit", g.getString("unit"));
        sku.put("unit_conversion", 1.0);
        sku.put("stock_num", s.getIntValue("stock"));
        sku.put("status", s.containsKey("status") ? s.getIntValue("status") : 2);
        sku.put("original_price", tiers(g, s).getJSONObject(0).getDoubleValue("price"));
        return sku;
    }

    /** The SKU's price tiers as SkuPrice beans; the last tier has no upper bound. */
    static void addPrices(JSONArray list, JSONObject g, JSONObject s) {
        JSONArray tiers = tiers(g, s);
        for (int i = 0; i < tiers.size(); i++) {
            JSONObject price = new JSONObject(true);
            price.put("sku_id", s.getInteger("id"));
            price.put("goods_id", g.getInteger("id"));
            price.put("begin_num", tiers.getJSONObject(i).getIntValue("min_num"));
            price.put("end_num", i + 1 < tiers.size() ? tiers.getJSONObject(i + 1).getIntValue("min_num") - 1 : Integer.MAX_VALUE);
            price.put("unit_price", tiers.getJSONObject(i).getDoubleValue("price"));
            list.add(price);
        }
    }

    /** The SKU's purchase limit as SkuAtt (attIds name the activity that sets it), or null. */
    static JSONObject skuAtt(JSONObject g, JSONObject s) {
        if (!g.containsKey("max_buy")) {
            return null;
        }
        JSONObject skuAtt = new JSONObject(true);
        JSONArray ids = new JSONArray();
        for (Object a : g.getJSONArray("activities") == null ? new JSONArray() : g.getJSONArray("activities")) {
            JSONObject id = new JSONObject();
            id.put("attId", ((JSONObject) a).getInteger("id"));
            ids.add(id);
        }
        skuAtt.put("sku_id", s.getInteger("id"));
        skuAtt.put("goods_id", g.getInteger("id"));
        skuAtt.put("attIds", ids);
        skuAtt.put("maxBuyNumber", g.getIntValue("max_buy"));
        return skuAtt;
    }

    /** The current stock, units, tiers, limits and reservations of the SKUs in the purchase list (GoodBeanForPO). */
    void shoppingcart(Call c) throws Exception {
        c.user();
        JSONArray skus = new JSONArray(), prices = new JSONArray(), atts = new JSONArray(), reserves = new JSONArray();
        JSONArray ids = c.param().getJSONArray("skuIds");
        for (Object id : ids == null ? new JSONArray() : ids) {
            JSONObject g = goodsOfSku(c.store, id);
            if (g == null) {
                continue;
            }
            JSONObject s = sku(g, id);
            skus.add(skuBean(g, s));
            addPrices(prices, g, s);
            JSONObject att = skuAtt(g, s);
            if (att != null) {
                atts.add(att);
            }
            if (s.getJSONObject("reserve") != null) {
                JSONObject reserve = new JSONObject(true);
                reserve.put("sku_id", s.getInteger("id"));
                reserves.add(reserve);
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("goodsSkuList", skus);
        body.put("goodsSkuPriceList", prices);
        body.put("goodsSkuAttList", atts);
        body.put("skuReserveList", reserves);
        c.ok(body);
    }

    /** The goods' SKUs now, to change the SKU of a purchase-list line (GoodBeanForPOUpdateSku). */
    void goodsSku(Call c) throws Exception {
        JSONObject g = c.store.find("goods", "id", c.param().get("goods_id"));
        if (g == null) {
            throw Call.refuse(-1, "商品不存在");
        }
        JSONArray skus = new JSONArray(), items = new JSONArray(), atts = new JSONArray();
        for (Object o : g.getJSONArray("skus")) {
            JSONObject s = (JSONObject) o;
            skus.add(skuBean(g, s));
            JSONObject item = new JSONObject(true);
            item.put("sku_id", s.getInteger("id"));
            item.put("sku_type", 1);
            item.put("sku_value", s.getString("name"));
            items.add(item);
            if (skuAtt(g, s) != null) {
                atts.add(skuAtt(g, s));
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("skuAttList", atts);
        body.put("skuItemList", items);
        body.put("skuList", skus);
        c.ok(body);
    }

    static JSONObject mainOrder(Store store, JSONObject user, Object id) {
        JSONObject main = store.find("main_orders", "id", id);
        if (main == null || main.getIntValue("user_id") != user.getIntValue("id")) {
            throw Call.refuse(-1, "订单不存在");
        }
        return main;
    }

    static JSONObject order(Call c, Object id) {
        JSONObject order = c.store.find("orders", "id", id);
        if (order == null || order.getIntValue("user_id") != c.needUser().getIntValue("id")
                || DELETED.equals(order.getString("state")) || CANCELLED.equals(order.getString("state"))) {
            throw Call.refuse(-1, "订单不存在");
        }
        return order;
    }

    static JSONArray ordersOf(Store store, int mainOrderId) {
        JSONArray list = new JSONArray();
        for (Object o : store.table("orders")) {
            if (((JSONObject) o).getIntValue("main_order_id") == mainOrderId) {
                list.add(o);
            }
        }
        return list;
    }

    static JSONArray itemsOf(Store store, JSONArray orders) {
        JSONArray items = new JSONArray();
        for (Object o : orders) {
            items.addAll(((JSONObject) o).getJSONArray("items"));
        }
        return items;
    }

    /** An order record as the Order bean (without the stand-in's own fields). */
    static JSONObject orderBean(JSONObject order) {
        JSONObject bean = new JSONObject(true);
        bean.putAll(order);
        bean.remove("items");
        bean.remove("state");
        bean.remove("position");
        return bean;
    }

    static JSONArray orderBeans(JSONArray orders) {
        JSONArray list = new JSONArray();
        for (Object o : orders) {
            list.add(orderBean((JSONObject) o));
        }
        return list;
    }

    /** What is left to pay online: deposit or whole receivable of the unpaid online orders. */
    static double toPay(JSONArray orders) {
        double sum = 0;
        for (Object o : orders) {
            JSONObject order = (JSONObject) o;
            if (UNPAID.equals(order.getString("state"))) {
                boolean deposit = order.get("reserve_amount") != null && order.getIntValue("pay_whole") == 0;
                sum += deposit ? order.getDoubleValue("reserve_amount") : order.getDoubleValue("receivable");
            }
        }
        return money(sum);
    }

    static JSONObject mainBean(JSONObject main) {
        JSONObject bean = new JSONObject(true);
        bean.putAll(main);
        bean.remove("user_id");
        bean.remove("order_code");
        return bean;
    }

    /** OrderConfirmParent of a main order's orders: what the pay screen pays. */
    static JSONObject confirmParent(Store store, JSONObject main, JSONArray orders) {
        JSONObject body = new JSONObject(true);
        body.put("orderMain", mainBean(main));
        body.put("orderList", orderBeans(orders));
        body.put("orderItemList", itemsOf(store, orders));
        body.put("orderCode", main.getString("order_code"));
        body.put("payAmount", toPay(orders));
        body.put("stall_coupon_amount", 0);
        return body;
    }

    /** A draft per stall from the posted goods, priced by the seed's tiers (OrderMainParent). */
    void preOrder(Call c) throws Exception {
        JSONObject user = c.needUser();
        JSONArray stallList = c.param().getJSONArray("stallList");
        if (stallList == null || stallList.isEmpty()) {
            throw Call.refuse(-1, "请先选择商品");
        }
        JSONObject main = new JSONObject(true);
        main.put("id", c.store.newId());
        main.put("user_id", user.getIntValue("id"));
        main.put("order_code", "WN" + main.getIntValue("id"));
        JSONArray orders = new JSONArray(), stalls = new JSONArray(), services = new JSONArray();
        double total = 0, reserveTotal = 0;
        boolean anyReserve = false;
        for (Object so : stallList) {
            JSONObject sf = (JSONObject) so;
            JSONObject stall = c.store.find("stalls", "id", sf.get("stall_id"));
            JSONArray goodsList = sf.getJSONArray("goodsList");
            if (stall == null || goodsList == null || goodsList.isEmpty()) {
                throw Call.refuse(-1, "商品信息错误");
            }
            JSONObject order = new JSONObject(true);
            order.put("id", c.store.newId());
            order.put("main_order_id", main.getIntValue("id"));
            order.put("order_no", "WN" + order.getIntValue("id"));
            order.put("stall_id", stall.getIntValue("id"));
            order.put("user_id", user.getIntValue("id"));
            order.put("stall_name", stall.getString("name"));
            JSONArray items = new JSONArray();
            double amount = 0, reserve = 0;
            boolean reserved = false;
            for (Object go : goodsList) {
                JSONObject gf = (JSONObject) go;
                JSONObject g = c.store.find("goods", "id", gf.get("goods_id"));
                JSONObject s = g == null ? null : sku(g, gf.get("sku_id"));
                if (s == null || g.getIntValue("stall_id") != stall.getIntValue("id")) {
                    throw Call.refuse(-1, "商品已下架");
                }
                int n = gf.getIntValue("number");
                int min = tiers(g, s).getJSONObject(0).getIntValue("min_num");
                if (n < min) {
                    throw Call.refuse(-1, g.getString("name") + "起订量为" + min);
                }
                if (n > s.getIntValue("stock")) {
                    throw Call.refuse(-1, g.getString("name") + "库存不足");
                }
                if (g.containsKey("max_buy") && n > g.getIntValue("max_buy")) {
                    throw Call.refuse(-1, g.getString("name") + "限购" + g.getIntValue("max_buy"));
                }
                double price = s.getJSONObject("reserve") != null ? s.getJSONObject("reserve").getDoubleValue("price") : unitPrice(g, s, n);
                JSONObject item = new JSONObject(true);
                item.put("id", c.store.newId());
                item.put("main_order_id", main.getIntValue("id"));
                item.put("order_id", order.getIntValue("id"));
                item.put("goods_id", g.getIntValue("id"));
                item.put("sku_id", s.getIntValue("id"));
                item.put("unit_price", price);
                item.put("original_price", tiers(g, s).getJSONObject(0).getDoubleValue("price"));
                item.put("goods_amount", money(price * n));
                item.put("discount", 0.0);
                item.put("att_discount", 0.0);
                item.put("receivable", money(price * n));
                item.put("subsidy", 0.0);
                item.put("subsidy_point", 0);
                item.put("discount_point", 0);
                item.put("status", 0);
                item.put("goods_name", g.getString("name"));
                item.put("goods_sku_types", "规格");
                item.put("goods_sku_values", s.getString("name"));
                item.put("goods_pic", g.getString("pic"));
                item.put("number", n);
                item.put("sale_number", n);
                item.put("unit", g.getString("unit"));
                item.put("sale_unit", g.getString("unit"));
                item.put("unit_conversion", 1.0);
                item.put("create_time", System.currentTimeMillis());
                items.add(item);
                amount += price * n;
                JSONObject r = s.getJSONObject("reserve");
                if (r != null) {
                    reserved = true;
                    reserve += r.getDoubleValue("amount") * n;
                } else {
                    reserve += price * n;
                }
            }
            order.put("total_amount", money(amount));
            order.put("discount", 0.0);
            order.put("att_discount", 0.0);
            order.put("erp_discount", 0.0);
            order.put("receivable", money(amount));
            order.put("proceeds", 0.0);
            order.put("subsidy", 0.0);
            order.put("subsidy_point", 0);
            order.put("pay_type", 0);
            order.put("pay_status", 0);
            order.put("status", 0);
            order.put("order_source", 0);
            order.put("reserve_amount", reserved ? money(reserve) : null);
            order.put("final_pay_amount", reserved ? money(amount - reserve) : null);
            order.put("pay_whole", null);
            order.put("create_time", System.currentTimeMillis());
            order.put("orderRemark", null);
            order.put("state", DRAFT);
            order.put("items", items);
            c.store.table("orders").add(order);
            orders.add(order);
            total += amount;
            reserveTotal += reserve;
            anyReserve |= reserved;
            stalls.add(StallArea.stall(stall));
            JSONObject service = new JSONObject(true);
            service.put("stall_id", stall.getIntValue("id"));
            JSONArray serviceList = new JSONArray();
            for (Object type : stall.getJSONArray("pay_types")) {
                JSONObject sv = new JSONObject(true);
                sv.put("service_type", type);
                sv.put("service_name", (Integer) type == 2 ? "在线支付" : "到店付款");
                serviceList.add(sv);
            }
            service.put("serviceList", serviceList);
            services.add(service);
        }
        main.put("total_amount", money(total));
        main.put("receivable", money(total));
        main.put("discount", 0.0);
        main.put("att_discount", 0.0);
        main.put("erp_discount", 0.0);
        main.put("reserve_amount", anyReserve ? money(reserveTotal) : null);
        main.put("final_pay_amount", anyReserve ? money(total - reserveTotal) : null);
        c.store.table("main_orders").add(main);

        JSONObject info = new JSONObject(true);
        info.put("market_id", user.getInteger("market_id"));
        info.put("address", user.getString("address"));
        JSONObject body = new JSONObject(true);
        body.put("coupon_amount", 0.0);
        body.put("orderOnlineCouponList", couponUse(c.store, user, orders));
        body.put("orderAmountCouponList", couponUse(c.store, user, orders));
        body.put("orderCouponList", new JSONArray());
        body.put("stallServiceList", services);
        body.put("couponList", usableCoupons(c.store, user));
        body.put("points", user.getIntValue("points"));
        body.put("orderItemList", itemsOf(c.store, orders));
        body.put("orderList", orderBeans(orders));
        body.put("orderMain", mainBean(main));
        body.put("stallList", stalls);
        body.put("userInfo", info);
        c.ok(body);
    }

    /** The user's usable coupons (AcquireCouponBean). */
    static JSONArray usableCoupons(Store store, JSONObject user) {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (Object o : store.table("user_coupons")) {
            JSONObject h = (JSONObject) o;
            if (h.getIntValue("user_id") == user.getIntValue("id") && CouponArea.status(h, now) == 1) {
                list.add(CouponArea.bean(store, h, now));
            }
        }
        return list;
    }

    /** The held coupon if this order can take it: the platform's or its stall's, and the order reaches its threshold. */
    static JSONObject couponFor(Store store, JSONObject user, JSONObject order, Object heldId) {
        JSONObject h = store.find("user_coupons", "id", heldId);
        if (h == null || h.getIntValue("user_id") != user.getIntValue("id") || CouponArea.status(h, System.currentTimeMillis()) != 1
                || (h.getIntValue("stall_id") != 0 && h.getIntValue("stall_id") != order.getIntValue("stall_id"))) {
            return null;
        }
        JSONObject coupon = store.find("coupons", "id", h.get("coupon_id"));
        return coupon.getDoubleValue("min_amount") <= order.getDoubleValue("total_amount") ? coupon : null;
    }

    /** Per order (CouponUseListBean): the coupons it can take, largest first, and the largest one no earlier order took. */
    static JSONArray couponUse(Store store, JSONObject user, JSONArray orders) {
        JSONArray list = new JSONArray();
        java.util.Set<Integer> taken = new java.util.HashSet<Integer>();
        JSONArray usable = usableCoupons(store, user);
        usable.sort((a, b) -> ((JSONObject) b).getBigDecimal("discount").compareTo(((JSONObject) a).getBigDecimal("discount")));
        for (Object o : orders) {
            JSONObject order = (JSONObject) o;
            JSONArray enabled = new JSONArray();
            Integer best = null;
            double bestAmount = 0;
            for (Object b : usable) {
                Integer id = ((JSONObject) b).getInteger("id");
                JSONObject coupon = couponFor(store, user, order, id);
                if (coupon != null) {
                    enabled.add(id);
                    if (!taken.contains(id) && coupon.getDoubleValue("amount") > bestAmount) {
                        best = id;
                        bestAmount = coupon.getDoubleValue("amount");
                    }
                }
            }
            if (best != null) {
                taken.add(best);
            }
            JSONObject use = new JSONObject(true);
            use.put("order_id", order.getIntValue("id"));
            use.put("coupon_enabled_ids", enabled);
            use.put("coupons_enabled_size", enabled.size());
            use.put("best_coupon_id", best);
            use.put("best_coupon_amount", bestAmount);
            list.add(use);
        }
        return list;
    }

    /**
     * Places the drafts with the chosen pay ways and remarks. Orders for cash on the spot go to
     * their sellers at once (code 1 when all are such); orders paid online wait for payment, and
     * the reply asks for the buyer's position (code 2). A stall that gives a coupon on an order
     * (its record's gift_coupon) puts it into the user's coupons; the reply names the amount.
     */
    void submitOrder(Call c) throws Exception {
        JSONObject user = c.needUser();
        JSONObject p = c.param();
        JSONObject main = mainOrder(c.store, user, p.get("main_order_id"));
        JSONArray orders = ordersOf(c.store, main.getIntValue("id"));
        for (Object o : orders) {
            if (!DRAFT.equals(((JSONObject) o).getString("state"))) {
                throw Call.refuse(-1, "订单已提交");
            }
        }
        JSONArray ways = p.getJSONArray("orderPayFormList");
        JSONArray remarks = p.getJSONArray("orderRemarkList");
        boolean online = false;
        for (Object o : orders) {
            JSONObject order = (JSONObject) o;
            for (Object w : ways == null ? new JSONArray() : ways) {
                if (((JSONObject) w).getIntValue("order_id") == order.getIntValue("id")) {
                    order.put("pay_type", ((JSONObject) w).getIntValue("pay_type"));
                    order.put("pay_whole", order.get("reserve_amount") == null ? null : ((JSONObject) w).getInteger("pay_whole"));
                }
            }
            for (Object rm : remarks == null ? new JSONArray() : remarks) {
                if (((JSONObject) rm).getIntValue("order_id") == order.getIntValue("id")) {
                    String remark = ((JSONObject) rm).getString("remark");
                    if (remark != null && remark.length() > 50) {
                        throw Call.refuse(-1, "备注不能超过50个字");
                    }
                    order.put("orderRemark", remark);
                }
            }
            int payType = order.getIntValue("pay_type");
            if (payType != 1 && payType != 2) {
                throw Call.refuse(-1, "请选择支付方式");
            }
        }
        JSONArray coupons = p.getJSONArray("orderCouponsForms");
        for (Object f : coupons == null ? new JSONArray() : coupons) {
            JSONObject order = c.store.find("orders", "id", ((JSONObject) f).get("order_id"));
            JSONObject coupon = order == null || order.getIntValue("main_order_id") != main.getIntValue("id") || order.get("coupon_amount") != null
                    ? null : couponFor(c.store, user, order, ((JSONObject) f).get("coupon_id"));
            if (coupon == null) {
                throw Call.refuse(-1, "优惠券不可用");
            }
            double off = coupon.getDoubleValue("amount");
            c.store.find("user_coupons", "id", ((JSONObject) f).get("coupon_id")).put("used", true);
            order.put("coupon_amount", off);
            order.put("receivable", money(order.getDoubleValue("receivable") - off));
            if (order.get("final_pay_amount") != null) {
                order.put("final_pay_amount", money(order.getDoubleValue("final_pay_amount") - off));
            }
            main.put("receivable", money(main.getDoubleValue("receivable") - off));
        }
        double gift = 0;
        for (Object o : orders) {
            JSONObject order = (JSONObject) o;
            JSONObject coupon = c.store.find("coupons", "id", c.store.find("stalls", "id", order.get("stall_id")).get("gift_coupon"));
            if (coupon != null) {
                CouponArea.give(c.store, coupon, user.getIntValue("id"));
                gift += coupon.getDoubleValue("amount");
            }
            if (order.getIntValue("pay_type") == 2) {
                order.put("state", UNPAID);
                online = true;
            } else {
                order.put("status", 1);
                order.put("state", UNCONFIRMED);
            }
        }
        JSONObject body = confirmParent(c.store, main, orders);
        body.put("stall_coupon_amount", gift);
        c.reply(online ? 2 : 1, "成功", body);
    }

    /** Keeps where the buyer was when ordering, per order. */
    void updateOrderPosition(Call c) throws Exception {
        c.needUser();
        JSONArray list = c.param().getJSONArray("orderDitList");
        for (Object o : list == null ? new JSONArray() : list) {
            JSONObject pos = (JSONObject) o;
            order(c, pos.get("orderId")).put("position", pos);
        }
        c.ok(null);
    }

    /** Whether the order shows in the list of this status (none: all; 3 unpaid, 1 waiting for the buyer, 2 finished). */
    static boolean listed(JSONObject order, Integer status) {
        String state = order.getString("state");
        if (status == null) {
            return UNPAID.equals(state) || UNCONFIRMED.equals(state) || FINISHED.equals(state);
        }
        switch (status) {
            case 3:
                return UNPAID.equals(state);
            case 1:
                return UNCONFIRMED.equals(state);
            case 2:
                return FINISHED.equals(state);
            default:
                return false;
        }
    }

    /** The user's orders of one list, newest first, a page after lastId (MyOrder). */
    void myOrder(Call c) throws Exception {
        JSONObject user = c.needUser();
        Integer status = c.param().getInteger("status");
        JSONObject page = c.page();
        int lastId = page.getIntValue("lastId");
        JSONArray orders = new JSONArray();
        JSONArray all = c.store.table("orders");
        for (int i = all.size() - 1; i >= 0 && orders.size() < page.getIntValue("pageSize"); i--) {
            JSONObject order = all.getJSONObject(i);
            if (order.getIntValue("user_id") == user.getIntValue("id") && listed(order, status)
                    && (lastId == 0 || order.getIntValue("id") < lastId)) {
                orders.add(order);
            }
        }
        JSONArray stalls = new JSONArray();
        for (Object o : orders) {
            stalls.add(StallArea.stall(c.store.find("stalls", "id", ((JSONObject) o).get("stall_id"))));
        }
        JSONObject body = new JSONObject(true);
        body.put("orderList", orderBeans(orders));
        body.put("stallList", stalls);
        body.put("orderItemList", itemsOf(c.store, orders));
        c.ok(body);
    }

    static JSONObject detail(Call c, JSONObject order) {
        JSONArray one = new JSONArray();
        one.add(order);
        JSONArray skus = new JSONArray();
        for (Object o : order.getJSONArray("items")) {
            JSONObject g = c.store.find("goods", "id", ((JSONObject) o).get("goods_id"));
            skus.add(skuBean(g, sku(g, ((JSONObject) o).get("sku_id"))));
        }
        JSONObject stall = c.store.find("stalls", "id", order.get("stall_id"));
        JSONObject body = new JSONObject(true);
        body.put("stall", StallArea.stall(stall));
        body.put("order", orderBean(order));
        body.put("orderItemList", order.getJSONArray("items"));
        body.put("orderRemark", order.getString("orderRemark"));
        body.put("refundAmount", 0.0);
        body.put("unpayAmount", toPay(one));
        // the server's amount is what the coupon took off: negative
        body.put("coupon_amount", order.get("coupon_amount") == null ? 0.0 : -order.getDoubleValue("coupon_amount"));
        body.put("coupon_share", FINISHED.equals(order.getString("state")) ? CouponArea.share(c.store, stall) : null);
        body.put("skuList", skus);
        return body;
    }

    /** One order with its stall and items (MyOrderDetail). */
    void orderInfo(Call c) throws Exception {
        c.ok(detail(c, order(c, c.param().get("order_id"))));
    }

    /** An order not yet taken by its seller, and not paid, can be cancelled. */
    void cancelOrder(Call c) throws Exception {
        JSONObject order = order(c, c.param().get("order_id"));
        if (order.getIntValue("status") != 0 || order.getIntValue("pay_status") != 0 || DRAFT.equals(order.getString("state"))) {
            throw Call.refuse(-1, "订单当前状态不能取消");
        }
        order.put("state", CANCELLED);
        order.put("status", 3);
        c.ok(null);
    }

    /** The buyer confirms an order the seller has taken; it is then finished. */
    void confirmOrder(Call c) throws Exception {
        JSONObject order = order(c, c.param().get("order_id"));
        if (!UNCONFIRMED.equals(order.getString("state"))) {
            throw Call.refuse(-1, "订单当前状态不能确认");
        }
        order.put("state", FINISHED);
        order.put("status", 2);
        c.ok(detail(c, order));
    }

    /** A finished order can be deleted from the user's lists. */
    void delOrder(Call c) throws Exception {
        JSONObject order = order(c, c.param().get("order_id"));
        if (!FINISHED.equals(order.getString("state"))) {
            throw Call.refuse(-1, "订单当前状态不能删除");
        }
        order.put("state", DELETED);
        c.ok(null);
    }

    /** The order's items with their goods' current SKUs, tiers and stall, to buy again (GoodBeanForOneMoreOrderBean). */
    void onceMoreOrder(Call c) throws Exception {
        JSONObject order = order(c, c.param().get("order_id"));
        JSONObject stall = c.store.find("stalls", "id", order.get("stall_id"));
        JSONObject market = c.store.find("markets", "id", stall.get("market_id"));
        JSONArray goodsList = new JSONArray(), skus = new JSONArray(), prices = new JSONArray(), items = new JSONArray();
        JSONArray skuItems = new JSONArray(), atts = new JSONArray(), pics = new JSONArray();
        for (Object o : order.getJSONArray("items")) {
            JSONObject item = (JSONObject) o;
            JSONObject g = c.store.find("goods", "id", item.get("goods_id"));
            goodsList.add(goodsBean(c.store, g, item.get("sku_id")));
            for (Object so : g.getJSONArray("skus")) {
                JSONObject s = (JSONObject) so;
                skus.add(skuBean(g, s));
                addPrices(prices, g, s);
                JSONObject skuItem = new JSONObject(true);
                skuItem.put("sku_id", s.getInteger("id"));
                skuItem.put("sku_type", 1);
                skuItem.put("sku_value", s.getString("name"));
                skuItems.add(skuItem);
                JSONObject pic = new JSONObject(true);
                pic.put("sku_id", s.getInteger("id"));
                pic.put("pic_url", g.getString("pic"));
                pics.add(pic);
                if (skuAtt(g, s) != null) {
                    atts.add(skuAtt(g, s));
                }
            }
            items.add(item);
        }
        JSONArray types = new JSONArray();
        JSONObject type = new JSONObject(true);
        type.put("id", 1);
        type.put("name", "规格");
        types.add(type);
        JSONObject m = new JSONObject(true);
        m.put("id", market.getInteger("id"));
        m.put("name", market.getString("name"));
        JSONObject body = new JSONObject(true);
        body.put("orderItemList", items);
        body.put("serviceList", new JSONArray());
        body.put("market", m);
        body.put("picList", pics);
        body.put("skuItemList", skuItems);
        body.put("skuList", skus);
        body.put("skuPriceList", prices);
        body.put("skuTypeList", types);
        body.put("attMap", new JSONObject());
        body.put("stall", StallArea.stall(stall));
        body.put("goodsList", goodsList);
        body.put("skuAttList", atts);
        c.ok(body);
    }
}
