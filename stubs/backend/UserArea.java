/*
 * Part of the backend stand-in (see Backend): sign-in by SMS code and the user's own record.
 * Serves sendSMS4Login, login, myInfo, chgSubsection.
 */
package backend;

import com.alibaba.fastjson.JSONObject;
import com.wn518.wnshangcheng.constant.ApiConstants;

final class UserArea implements Routes.Area {
    @Override
    public void routes(Routes r) {
        r.api(ApiConstants.SEND_SMS_LOGIN_PATH, this::sendSms4Login);
        r.api(ApiConstants.LOGIN_PATH, this::login);
        r.api(ApiConstants.MY_INFO_PATH, this::myInfo);
        r.api(ApiConstants.CHG_SUBSECTION_PATH, this::chgSubsection);
    }

    static String mobile(Call c) {
        String mobile = c.param().getString("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw Call.refuse(-1, "手机号格式错误");
        }
        return mobile;
    }

    void sendSms4Login(Call c) throws Exception {
        c.store.sendSms(mobile(c));
        c.ok(null);
    }

    /** Checks the SMS code; a mobile signing in for the first time becomes a new user. */
    void login(Call c) throws Exception {
        String mobile = mobile(c);
        String wrong = c.store.useSms(mobile, c.param().getString("code"));
        if (wrong != null) {
            throw Call.refuse(-1, wrong);
        }
        JSONObject user = c.store.find("users", "mobile", mobile);
        if (user == null) {
            user = new JSONObject(true);
            user.put("id", c.store.newId());
            user.put("account_id", c.store.newId());
            user.put("mobile", mobile);
            user.put("points", 0);
            user.put("amount", "0.00");
            c.store.table("users").add(user);
        }
        user.put("device_code", c.param().getString("device_code"));
        user.put("device_name", c.param().getString("device_name"));
        JSONObject body = new JSONObject(true);
        body.put("user_id", user.getInteger("id"));
        body.put("account_id", user.getInteger("account_id"));
        body.put("token", c.store.login(user));
        c.ok(body);
    }

    void myInfo(Call c) throws Exception {
        JSONObject u = c.needUser();
        int id = u.getIntValue("id");
        JSONObject market = c.store.find("markets", "id", u.get("market_id"));
        JSONObject info = new JSONObject(true);
        info.put("user_id", id);
        info.put("address", u.getString("address"));
        info.put("market_id", u.getInteger("market_id"));
        info.put("market_name", market == null ? null : market.getString("name"));
        info.put("subsection_id", u.getInteger("subsection_id"));
        JSONObject coupons = new JSONObject(true);
        coupons.put("quavibex_coupon", CouponArea.count(c.store, id, true));
        coupons.put("store_coupon", CouponArea.count(c.store, id, false));
        JSONObject body = new JSONObject(true);
        body.put("name", u.getString("name"));
        body.put("mobile", u.getString("mobile"));
        body.put("amount", u.getString("amount"));
        body.put("points", u.getInteger("points"));
        body.put("pwdInited", u.getBooleanValue("pwd_inited"));
        body.put("unpayOrderNum", OrderArea.count(c.store, id, OrderArea.UNPAID));
        body.put("unconfirmedOrderNum", OrderArea.count(c.store, id, OrderArea.UNCONFIRMED));
        body.put("coupon_num_group", coupons);
        body.put("userInfo", info);
        c.ok(body);
    }

    /** Moves the user to another market (an anonymous user keeps the choice on the phone only). */
    void chgSubsection(Call c) throws Exception {
        JSONObject market = c.store.find("markets", "id", c.param().get("market_id"));
        if (market == null) {
            throw Call.refuse(-1, "市场不存在");
        }
        JSONObject u = c.user();
        if (u != null) {
            u.put("market_id", market.getInteger("id"));
            u.put("subsection_id", market.getInteger("subsection_id"));
        }
        c.ok(null);
    }
}
