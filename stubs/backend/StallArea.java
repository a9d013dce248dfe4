/*
 * Part of the backend stand-in (see Backend): stalls and search (stall_associate, stall_search, stall_home,
 * stall_collect, stall_detail, stall_collect_list, onlineSubsection, ms-api index/storelist).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

final class StallArea implements Routes.Area {
    @Override
    public void routes(Routes r) {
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
}
