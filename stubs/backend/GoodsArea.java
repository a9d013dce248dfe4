/*
 * Part of the backend stand-in (see Backend): goods (goods, goodsSku, goodsPicDesc, ms-api index/classify).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wn518.wnshangcheng.constant.ApiConstants;

final class GoodsArea implements Routes.Area {
    static final long DAY_MS = 24 * 60 * 60 * 1000L;

    @Override
    public void routes(Routes r) {
        r.api(ApiConstants.GOODS_PATH, this::goods);
        r.api(ApiConstants.GOODS_PIC_DESC_PATH, this::goodsPicDesc);
        r.ms(ApiConstants.INDEX_CLASSIFY_PATH, this::classify);
    }

    static JSONObject goodsRecord(Call c, Object id) {
        JSONObject g = c.store.find("goods", "id", id);
        if (g == null) {
            throw Call.refuse(-1, "商品不存在");
        }
        return g;
    }

    /** One goods as GoodBean: the goods, its SKUs with their price tiers, pictures, stamps and activities, stall, market, coupons. */
    void goods(Call c) throws Exception {
        c.user();
        JSONObject g = goodsRecord(c, c.param().get("goods_id"));
        JSONObject stall = c.store.find("stalls", "id", g.get("stall_id"));
        JSONObject market = c.store.find("markets", "id", stall.get("market_id"));
        JSONArray skus = g.getJSONArray("skus");
        long now = System.currentTimeMillis();

        JSONObject goods = new JSONObject(true);
        goods.put("id", g.getInteger("id"));
        goods.put("goods_name", g.getString("name"));
        goods.put("preview_pic", g.getString("pic"));
        goods.put("description", g.getString("description"));
        goods.put("market_id", stall.getInteger("market_id"));
        goods.put("stall_id", stall.getInteger("id"));
        goods.put("default_sku_id", skus.getJSONObject(0).getInteger("id"));
        goods.put("status", 2);
        goods.put("sold_num", g.getIntValue("sold"));
        goods.put("sold_base_num", 0);

        JSONArray skuList = new JSONArray(), priceList = new JSONArray(), itemList = new JSONArray();
        JSONArray picList = new JSONArray(), stampsList = new JSONArray(), skuAttList = new JSONArray();
        JSONArray reserveList = new JSONArray(), attList = new JSONArray();
        for (Object o : g.getJSONArray("activities") == null ? new JSONArray() : g.getJSONArray("activities")) {
            JSONObject a = (JSONObject) o;
            JSONObject att = new JSONObject(true);
            att.put("id", a.getInteger("id"));
            att.put("type_name", a.getString("type_name"));
            att.put("description", a.getString("description"));
            att.put("end_time", now + a.getLongValue("end_days") * DAY_MS);
            attList.add(att);
        }
        for (Object o : skus) {
            JSONObject s = (JSONObject) o;
            int skuId = s.getIntValue("id");
            skuList.add(OrderArea.skuBean(g, s));
            OrderArea.addPrices(priceList, g, s);
            JSONObject item = new JSONObject(true);
            item.put("sku_id", skuId);
            item.put("sku_type", 1);
            item.put("sku_value", s.getString("name"));
            itemList.add(item);
            JSONArray pics = s.getJSONArray("pics");
            if (pics == null) {
                pics = new JSONArray();
                pics.add(g.getString("pic"));
            }
            for (Object url : pics) {
                JSONObject pic = new JSONObject(true);
                pic.put("sku_id", skuId);
                pic.put("pic_url", url);
                picList.add(pic);
            }
            for (Object st : g.getJSONArray("stamps") == null ? new JSONArray() : g.getJSONArray("stamps")) {
                JSONObject stamp = new JSONObject(true);
                stamp.put("sku_id", skuId);
                stamp.put("stamp_position", ((JSONObject) st).getInteger("position"));
                stamp.put("stamp_content", ((JSONObject) st).getString("content"));
                stampsList.add(stamp);
            }
            if (!attList.isEmpty()) {
                JSONObject skuAtt = new JSONObject(true);
                JSONArray ids = new JSONArray();
                for (Object a : attList) {
                    JSONObject id = new JSONObject();
                    id.put("attId", ((JSONObject) a).getInteger("id"));
                    ids.add(id);
                }
                skuAtt.put("sku_id", skuId);
                skuAtt.put("goods_id", g.getInteger("id"));
                skuAtt.put("attIds", ids);
                skuAtt.put("maxBuyNumber", g.containsKey("max_buy") ? g.getIntValue("max_buy") : -1);
                skuAttList.add(skuAtt);
            }
            JSONObject r = s.getJSONObject("reserve");
            if (r != null) {
                JSONObject reserve = new JSONObject(true);
                reserve.put("sku_id", skuId);
                reserve.put("reserve_amount", r.getDoubleValue("amount"));
                reserve.put("reserve_price", r.getDoubleValue("price"));
                reserve.put("stop_time", now + r.getLongValue("stop_days") * DAY_MS);
                reserveList.add(reserve);
            }
        }
        JSONArray services = new JSONArray();
        for (Object name : stall.getJSONArray("services")) {
            JSONObject service = new JSONObject(true);
            service.put("service_type", 2);
            service.put("service_name", name);
            services.add(service);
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
        body.put("goods", goods);
        body.put("goodsClassName", g.getString("category"));
        body.put("skuList", skuList);
        body.put("skuPriceList", priceList);
        body.put("skuItemList", itemList);
        body.put("skuTypeList", types);
        body.put("picList", picList);
        body.put("stampsList", stampsList);
        body.put("attList", attList);
        body.put("skuAttList", skuAttList);
        body.put("skuReserveList", reserveList);
        body.put("serviceList", services);
        body.put("stall", StallArea.stall(stall));
        body.put("market", m);
        body.put("couponList", stallCoupons(c.store, stall.getIntValue("id")));
        c.ok(body);
    }

    /** The stall's coupons as AcquireCouponBean (origin 2: the stall's own; id: the coupon's, as taking one posts it), held from now. */
    static JSONArray stallCoupons(Store store, int stallId) {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (Object o : store.table("coupons")) {
            JSONObject coupon = (JSONObject) o;
            if (coupon.getIntValue("stall_id") == stallId) {
                list.add(CouponArea.bean(store, CouponArea.held(coupon, coupon.getIntValue("id"), 0, now), now));
            }
        }
        return list;
    }

    /** The goods' description pictures, newest id first, a page after lastId. */
    void goodsPicDesc(Call c) throws Exception {
        JSONObject g = goodsRecord(c, c.param().get("goods_id"));
        JSONObject page = c.page();
        JSONArray pics = g.getJSONArray("desc_pics") == null ? new JSONArray() : g.getJSONArray("desc_pics");
        JSONArray list = new JSONArray();
        for (int i = 0; i < pics.size() && list.size() < page.getIntValue("pageSize"); i++) {
            int id = g.getIntValue("id") * 100 + pics.size() - i;
            if (page.getIntValue("lastId") == 0 || id < page.getIntValue("lastId")) {
                JSONObject item = new JSONObject(true);
                item.put("id", id);
                item.put("des_pic", pics.get(i));
                list.add(item);
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("goodsPicDesList", list);
        c.ok(body);
    }

    /** The categories of the goods sold in the market's stalls (query market_id); code 2 when none. */
    void classify(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (Object o : c.store.table("classifies")) {
            JSONObject k = (JSONObject) o;
            for (Object g : c.store.table("goods")) {
                JSONObject stall = c.store.find("stalls", "id", ((JSONObject) g).get("stall_id"));
                if (k.getString("name").equals(((JSONObject) g).getString("category")) && stall.getString("market_id").equals(c.field("market_id"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", k.getInteger("id"));
                    item.put("name", k.getString("name"));
                    item.put("title_img", k.getString("pic"));
                    list.add(item);
                    break;
                }
            }
        }
        if (list.isEmpty()) {
            c.reply(2, "暂无分类", null);
            return;
        }
        c.ok(list);
    }
}
