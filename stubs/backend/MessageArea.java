/*
 * Part of the backend stand-in (see Backend): news and rank lists (msg_classify, msg, ms-api message/ranklist,
 * message/rankdetail).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wn518.wnshangcheng.constant.ApiConstants;

final class MessageArea implements Routes.Area {
    @Override
    public void routes(Routes r) {
        r.ms(ApiConstants.MESSAGE_RANKDETAIL_PATH, this::rankDetail);
    }

    /** A page (query pageNum from 1, pageSize) of the market's rank lists; code 2 when none is left. */
    void rankDetail(Call c) throws Exception {
        int size = Integer.parseInt(c.field("pageSize"));
        int from = (Integer.parseInt(c.field("pageNum")) - 1) * size;
        JSONArray list = new JSONArray();
        int n = 0;
        for (Object o : c.store.table("ranks")) {
            JSONObject rank = (JSONObject) o;
            if (rank.getString("market_id").equals(c.field("market_id")) && n++ >= from && list.size() < size) {
                StringBuilder names = new StringBuilder();
                String pic = null;
                for (Object id : rank.getJSONArray("goods")) {
                    JSONObject g = c.store.find("goods", "id", id);
                    names.append(names.length() == 0 ? "" : "、").append(g.getString("name"));
                    pic = pic == null ? g.getString("pic") : pic;
                }
                JSONObject item = new JSONObject(true);
                item.put("id", rank.getInteger("id"));
                item.put("name", rank.getString("title"));
                item.put("content", names.toString());
                item.put("title_img", pic);
                list.add(item);
            }
        }
        if (list.isEmpty()) {
            c.reply(2, "暂无排行", null);
            return;
        }
        c.ok(list);
    }
}
