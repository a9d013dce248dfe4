/*
 * Part of the backend stand-in (see Backend): stalls and search (stall_associate, stall_search, stall_home,
 * stall_collect, stall_detail, stall_collect_list, onlineSubsection, ms-api index/storelist).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wn518.wnshangcheng.constant.ApiConstants;

final class StallArea implements Routes.Area {
    @Override
    public void routes(Routes r) {
        r.api(ApiConstants.ONLINE_SUBSECTION_PATH, this::onlineSubsection);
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
