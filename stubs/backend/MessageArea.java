/*
 * Part of the backend stand-in (see Backend): news and rank lists (msg_classify, msg, ms-api message/ranklist,
 * message/rankdetail). Message classes belong to a market ("msg_classes"), messages to a class;
 * every message and rank list carries its publish time (ptime, ms).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wn518.wnshangcheng.constant.ApiConstants;

import java.util.ArrayList;
import java.util.List;

final class MessageArea implements Routes.Area {
    @Override
    public void routes(Routes r) {
        r.api(ApiConstants.MSG_CLASSIFY_PATH, this::classify);
        r.api(ApiConstants.MSG_PATH, this::msg);
        r.ms(ApiConstants.MESSAGE_RANKLIST_PATH, this::rankList);
        r.ms(ApiConstants.MESSAGE_RANKDETAIL_PATH, this::rankDetail);
    }

    /** The messages of the market's class (or of all its classes when classifyId is null), newest first. */
    private static List<JSONObject> messages(Store store, int market, Integer classifyId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray all = store.table("messages");
        for (Object o : all) {
            JSONObject m = (JSONObject) o;
            JSONObject cls = store.find("msg_classes", "id", m.get("classify_id"));
            if (cls != null && cls.getIntValue("market_id") == market
                    && (classifyId == null || classifyId == m.getIntValue("classify_id"))) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("ptime"), a.getLongValue("ptime")));
        return out;
    }

    /** The market's classes and the newest message of each (param market). */
    void classify(Call c) throws Exception {
        int market = c.param().getIntValue("market");
        JSONArray classes = new JSONArray();
        for (Object o : c.store.table("msg_classes")) {
            JSONObject cls = (JSONObject) o;
            if (cls.getIntValue("market_id") == market) {
                JSONObject b = new JSONObject(true);
                b.put("id", cls.getInteger("id"));
                b.put("img", cls.getString("img"));
                b.put("name", cls.getString("name"));
                b.put("status", cls.getInteger("status"));
                classes.add(b);
            }
        }
        JSONArray msgs = new JSONArray();
        java.util.Set<Integer> seen = new java.util.HashSet<Integer>();
        for (JSONObject m : messages(c.store, market, null)) {
            if (!seen.add(m.getInteger("classify_id"))) {
                continue;
            }
            JSONObject b = new JSONObject(true);
            b.put("id", m.getInteger("id"));
            b.put("title", m.getString("title"));
            b.put("ptime", m.getLong("ptime"));
            b.put("classify_id", m.getInteger("classify_id"));
            msgs.add(b);
        }
        JSONObject body = new JSONObject(true);
        body.put("messageClassifyList", classes);
        body.put("msgList", msgs);
        c.ok(body);
    }

    /** One page (param pageSize) of a class's cards, newest first; with ptime, those older than it. */
    void msg(Call c) throws Exception {
        JSONObject p = c.param();
        int market = p.getIntValue("market");
        Long before = p.getLong("ptime");
        int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 10;
        JSONArray cards = new JSONArray();
        for (JSONObject m : messages(c.store, market, p.getIntValue("classify_id"))) {
            if ((before == null || m.getLongValue("ptime") < before) && cards.size() < size) {
                JSONObject b = new JSONObject(true);
                b.put("id", m.getInteger("id"));
                b.put("msg_id", m.getInteger("id"));
                b.put("classify_id", m.getInteger("classify_id"));
                b.put("market", market);
                b.put("title", m.getString("title"));
                b.put("img", PageArea.IMAGE_BASE_URL + "msg/" + m.getInteger("id") + ".png");
                b.put("ptime", m.getLong("ptime"));
                b.put("url_type", m.getInteger("url_type"));
                b.put("article_id", m.getIntValue("article_id"));
                b.put("item_id", m.getIntValue("item_id"));
                b.put("goodsid", m.getInteger("goodsid"));
                b.put("status", 1);
                cards.add(b);
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("messageItemList", cards);
        c.ok(body);
    }

    private static List<JSONObject> ranks(Call c) {
        String market = query(c, "market_id");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : c.store.table("ranks")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("market_id").equals(market)) {
                out.add(r);
            }
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("ptime"), a.getLongValue("ptime")));
        return out;
    }

    private static String query(Call c, String name) {
        String v = c.field(name);
        return v == null ? "" : v;
    }

    /** The market's newest rank list (query market_id): the rank row of the messages tab. */
    void rankList(Call c) throws Exception {
        List<JSONObject> ranks = ranks(c);
        if (ranks.isEmpty()) {
            c.ok(null);
            return;
        }
        JSONObject data = new JSONObject(true);
        data.put("name", "商品排行榜");
        data.put("title", ranks.get(0).getString("title"));
        data.put("ptime", ranks.get(0).getLongValue("ptime"));
        c.ok(data);
    }

    /** The market's rank lists, newest first, one page (query pageNum from 1, pageSize); code 2 when none is left. */
    void rankDetail(Call c) throws Exception {
        List<JSONObject> ranks = ranks(c);
        int num = Math.max(1, parse(query(c, "pageNum"), 1));
        int size = Math.max(1, parse(query(c, "pageSize"), 10));
        JSONArray data = new JSONArray();
        for (int i = (num - 1) * size; i < ranks.size() && i < num * size; i++) {
            JSONObject r = ranks.get(i);
            StringBuilder content = new StringBuilder();
            for (Object g : r.getJSONArray("goods")) {
                JSONObject goods = c.store.find("goods", "id", g);
                content.append(content.length() == 0 ? "" : "、").append(goods == null ? g : goods.getString("name"));
            }
            JSONObject b = new JSONObject(true);
            b.put("id", r.getInteger("id"));
            b.put("name", r.getString("title"));
            b.put("content", content.toString());
            b.put("title_img", PageArea.IMAGE_BASE_URL + "rank/" + r.getInteger("id") + ".png");
            b.put("ptime", r.getLong("ptime"));
            data.add(b);
        }
        if (data.isEmpty()) {
            c.reply(2, "暂无排行", null);
            return;
        }
        c.ok(data);
    }

    private static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
