/*
 * Part of the backend stand-in (see Backend): stalls and search (stall_associate, stall_search, stall_home,
 * stall_collect, stall_detail, stall_collect_list, onlineSubsection, ms-api index/storelist).
 * Collections live in the store's "stall_collects" table ({id, user_id, stall_id}); the home
 * page's recommended columns in "recommends" ({id, stalls}).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wn518.wnshangcheng.constant.ApiConstants;

import java.util.ArrayList;
import java.util.List;

final class StallArea implements Routes.Area {
    @Override
    public void routes(Routes r) {
        r.api(ApiConstants.STALL_ASSOCIATE_PATH, this::associate);
        r.api(ApiConstants.STALL_SEARCH_PATH, this::search);
        r.api(ApiConstants.STALL_HOME_PATH, this::home);
        r.api(ApiConstants.STALL_COLLECT_PATH, this::collect);
        r.api(ApiConstants.STALL_DETAIL_PATH, this::detail);
        r.api(ApiConstants.STALL_COLLECT_LIST_PATH, this::collectList);
        r.ms(ApiConstants.INDEX_STORELIST_PATH, this::storeList);
        r.api(ApiConstants.ONLINE_SUBSECTION_PATH, this::onlineSubsection);
    }

    /** A stall record as the Stall bean (no coordinates read as 0: not located). */
    static JSONObject stall(JSONObject s) {
        JSONObject bean = new JSONObject(true);
        bean.put("id", s.getInteger("id"));
        bean.put("name", s.getString("name"));
        bean.put("address", s.getString("position"));
        bean.put("description", s.getString("description"));
        bean.put("latitude", s.getDoubleValue("latitude"));
        bean.put("longitude", s.getDoubleValue("longitude"));
        bean.put("market_id", s.getInteger("market_id"));
        bean.put("status", 1);
        bean.put("telephone", s.getString("tel"));
        return bean;
    }

    static JSONObject stallRecord(Call c, Object id) {
        JSONObject s = c.store.find("stalls", "id", id);
        if (s == null) {
            throw Call.refuse(-1, "商铺不存在");
        }
        return s;
    }

    /** The value of the search form's condition of this name, or null. */
    static String condition(JSONObject param, String name) {
        JSONArray conditions = param.getJSONArray("conditions");
        for (int i = 0; conditions != null && i < conditions.size(); i++) {
            if (name.equals(conditions.getJSONObject(i).getString("name"))) {
                return conditions.getJSONObject(i).getString("value");
            }
        }
        return null;
    }

    /** The market's stalls whose name holds the searched text. */
    static List<JSONObject> matching(Call c) {
        JSONObject p = c.param();
        String name = condition(p, "name");
        String market = condition(p, "market_id");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : c.store.table("stalls")) {
            JSONObject s = (JSONObject) o;
            if (name != null && s.getString("name").contains(name) && s.getString("market_id").equals(market)) {
                found.add(s);
            }
        }
        return found;
    }

    static JSONArray services(JSONObject s) {
        JSONArray list = new JSONArray();
        for (Object name : s.getJSONArray("services")) {
            JSONObject service = new JSONObject(true);
            service.put("service_name", name);
            list.add(service);
        }
        return list;
    }

    static int collectCount(Store store, int stallId) {
        int n = 0;
        for (Object o : store.table("stall_collects")) {
            if (((JSONObject) o).getIntValue("stall_id") == stallId) {
                n++;
            }
        }
        return n;
    }

    static JSONObject collectOf(Store store, JSONObject user, int stallId) {
        for (Object o : store.table("stall_collects")) {
            JSONObject collect = (JSONObject) o;
            if (user != null && collect.getIntValue("stall_id") == stallId && collect.getIntValue("user_id") == user.getIntValue("id")) {
                return collect;
            }
        }
        return null;
    }

    /** A stall as a list row (StallSearchBean): goods count, sold count, coupons, services. */
    static JSONObject row(Store store, JSONObject s, Integer collectId) {
        int goods = 0, sold = 0;
        for (Object o : store.table("goods")) {
            JSONObject g = (JSONObject) o;
            if (g.getIntValue("stall_id") == s.getIntValue("id")) {
                goods++;
                sold += g.getIntValue("sold");
            }
        }
        JSONObject bean = new JSONObject(true);
        bean.put("id", s.getInteger("id"));
        bean.put("name", s.getString("name"));
        bean.put("pic_url", s.getString("logo"));
        bean.put("sellNum", sold);
        bean.put("skuNum", goods);
        bean.put("stall_collect_id", collectId);
        bean.put("coupon", GoodsArea.stallCoupons(store, s.getIntValue("id")));
        bean.put("serviceResponseList", services(s));
        return bean;
    }

    /** StallCollectResponse of these rows: the stalls and their stamps (position 1, before the name). */
    static JSONObject rows(JSONArray stalls, Store store) {
        JSONArray stamps = new JSONArray();
        for (Object o : stalls) {
            JSONObject s = store.find("stalls", "id", ((JSONObject) o).get("id"));
            if (s.getString("stamp") != null) {
                JSONObject stamp = new JSONObject(true);
                stamp.put("stall_id", s.getInteger("id"));
                stamp.put("stamp_position", 1);
                stamp.put("stamp_content", s.getString("stamp"));
                stamps.add(stamp);
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("stall", stalls);
        body.put("stampsList", stamps);
        return body;
    }

    void associate(Call c) throws Exception {
        JSONArray names = new JSONArray();
        for (JSONObject s : matching(c)) {
            JSONObject n = new JSONObject(true);
            n.put("stall_id", s.getInteger("id"));
            n.put("stall_name", s.getString("name"));
            names.add(n);
        }
        JSONObject body = new JSONObject(true);
        body.put("stallName", names);
        c.ok(body);
    }

    /** A page (pageNum from 1, pageSize) of the matching stalls. */
    void search(Call c) throws Exception {
        List<JSONObject> found = matching(c);
        JSONObject p = c.param();
        int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 6;
        int from = (Math.max(p.getIntValue("pageNum"), 1) - 1) * size;
        JSONArray stalls = new JSONArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            stalls.add(row(c.store, found.get(i), null));
        }
        c.ok(rows(stalls, c.store));
    }

    void home(Call c) throws Exception {
        JSONObject s = stallRecord(c, c.param().get("stall_id"));
        int id = s.getIntValue("id");
        JSONObject body = new JSONObject(true);
        body.put("id", id);
        body.put("name", s.getString("name"));
        body.put("address", s.getString("position"));
        body.put("pic_url", s.getString("logo"));
        body.put("telephone", s.getString("tel"));
        body.put("collect_count", collectCount(c.store, id));
        // stall_home goes without the token header: the form's user_id names the user
        JSONObject user = c.user() != null ? c.user() : c.store.find("users", "id", c.param().get("user_id"));
        body.put("collect", collectOf(c.store, user, id) != null);
        body.put("coupon", GoodsArea.stallCoupons(c.store, id));
        body.put("serviceResponseList", services(s));
        c.ok(body);
    }

    /** status true collects (code 1), false uncollects (code 2); the body is the stall's collect count. */
    void collect(Call c) throws Exception {
        JSONObject user = c.needUser();
        int id = stallRecord(c, c.param().get("stall_id")).getIntValue("id");
        JSONObject collect = collectOf(c.store, user, id);
        if (c.param().getBooleanValue("status")) {
            if (collect == null) {
                collect = new JSONObject(true);
                collect.put("id", c.store.newId());
                collect.put("user_id", user.getIntValue("id"));
                collect.put("stall_id", id);
                c.store.table("stall_collects").add(collect);
            }
            c.ok(collectCount(c.store, id));
        } else {
            c.store.table("stall_collects").remove(collect);
            c.reply(2, "已取消收藏", collectCount(c.store, id));
        }
    }

    void detail(Call c) throws Exception {
        JSONObject s = stallRecord(c, c.param().get("stall_id"));
        JSONObject body = new JSONObject(true);
        body.put("id", s.getInteger("id"));
        body.put("name", s.getString("name"));
        body.put("description", s.getString("description"));
        body.put("pic_url", s.getString("logo"));
        body.put("responsible", s.getString("responsible"));
        body.put("telephone", s.getString("tel"));
        body.put("address", s.getString("position"));
        body.put("serviceResponseList", services(s));
        c.ok(body);
    }

    /** The user's collected stalls, newest first, a page after the lastId collect. */
    void collectList(Call c) throws Exception {
        JSONObject user = c.needUser();
        JSONObject page = c.page();
        JSONArray stalls = new JSONArray();
        JSONArray collects = c.store.table("stall_collects");
        for (int i = collects.size() - 1; i >= 0 && stalls.size() < page.getIntValue("pageSize"); i--) {
            JSONObject collect = collects.getJSONObject(i);
            if (collect.getIntValue("user_id") == user.getIntValue("id")
                    && (page.getIntValue("lastId") == 0 || collect.getIntValue("id") < page.getIntValue("lastId"))) {
                stalls.add(row(c.store, c.store.find("stalls", "id", collect.get("stall_id")), collect.getInteger("id")));
            }
        }
        c.ok(rows(stalls, c.store));
    }

    /**
     * A home-page column's stalls (query column_id, pageSize, stall_collect_id: the place of the
     * last row had); code 2 when nothing is left. The screen reads the reply's body.
     */
    void storeList(Call c) throws Exception {
        c.dataShape = false;
        JSONObject column = c.store.find("recommends", "id", c.field("column_id"));
        int size = c.field("pageSize") == null ? 7 : Integer.parseInt(c.field("pageSize"));
        int after = c.field("stall_collect_id") == null ? 0 : Integer.parseInt(c.field("stall_collect_id"));
        JSONArray stalls = new JSONArray();
        JSONArray ids = column == null ? new JSONArray() : column.getJSONArray("stalls");
        for (int i = after; i < ids.size() && stalls.size() < size; i++) {
            stalls.add(row(c.store, c.store.find("stalls", "id", ids.get(i)), i + 1));
        }
        if (stalls.isEmpty()) {
            c.reply(2, "暂无数据", null);
            return;
        }
        c.ok(rows(stalls, c.store));
    }

    /** The subsections and the markets in them, as the market chooser lists them. */
    void onlineSubsection(Call c) throws Exception {
        JSONArray subsections = new JSONArray();
        for (Object o : c.store.table("subsections")) {
            JSONObject s = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("subsection_id", s.getInteger("id"));
            row.put("subsection_name", s.getString("name"));
            subsections.add(row);
        }
        JSONArray markets = new JSONArray();
        for (Object o : c.store.table("markets")) {
            JSONObject m = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("market_id", m.getInteger("id"));
            row.put("market_name", m.getString("name"));
            row.put("subsection_id", m.getInteger("subsection_id"));
            markets.add(row);
        }
        JSONObject body = new JSONObject(true);
        body.put("subsectionList", subsections);
        body.put("marketList", markets);
        c.ok(body);
    }
}
