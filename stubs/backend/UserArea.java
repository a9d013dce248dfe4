/*
 * Part of the backend stand-in (see Backend): sign-in by SMS code and the user's own record.
 * Serves sendSMS4Login, login, myInfo, chgSubsection, chgNickName, chgAddress and the change of
 * mobile: sendSMS4ResetMobile1 (code to the stored mobile), checkMobileCode (proves it),
 * sendSMS4ResetMobile2 (code to the new one), resetMobile.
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
        r.api(ApiConstants.CHG_NICK_NAME_PATH, this::chgNickName);
        r.api(ApiConstants.CHG_ADDRESS_PATH, this::chgAddress);
        r.api(ApiConstants.SEND_SMS_RESET_MOBILE_1_PATH, this::sendSms4ResetMobile1);
        r.api(ApiConstants.CHECK_MOBILE_CODE_PATH, this::checkMobileCode);
        r.api(ApiConstants.SEND_SMS_RESET_MOBILE_2_PATH, this::sendSms4ResetMobile2);
        r.api(ApiConstants.RESET_MOBILE_PATH, this::resetMobile);
    }

    static String mobile(Call c) {
        return mobile(c, "mobile");
    }

    static String mobile(Call c, String field) {
        String mobile = c.param().getString(field);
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

    void chgNickName(Call c) throws Exception {
        JSONObject u = c.needUser();
        String name = c.param().getString("nick_name");
        if (name != null && name.length() > 10) {
            throw Call.refuse(-1, "昵称不能超过10位");
        }
        u.put("name", name);
        c.reply(1, "修改成功", null);
    }

    void chgAddress(Call c) throws Exception {
        JSONObject u = c.needUser();
        String address = c.param().getString("address");
        if (address != null && address.length() > 40) {
            throw Call.refuse(-1, "地址不能超过40位");
        }
        u.put("address", address);
        c.reply(1, "修改成功", null);
    }

    /** Step 1: a code to the user's own stored mobile. */
    void sendSms4ResetMobile1(Call c) throws Exception {
        JSONObject u = c.needUser();
        String mobile = mobile(c);
        if (!mobile.equals(u.getString("mobile"))) {
            throw Call.refuse(-1, "手机号与当前账号不符");
        }
        c.store.sendSms(mobile);
        c.ok(null);
    }

    /** Step 1: the code sent to the stored mobile proves the user holds it (good for 5 minutes). */
    void checkMobileCode(Call c) throws Exception {
        JSONObject u = c.needUser();
        String mobile = mobile(c);
        if (!mobile.equals(u.getString("mobile"))) {
            throw Call.refuse(-1, "手机号与当前账号不符");
        }
        String wrong = c.store.useSms(mobile, c.param().getString("code"));
        if (wrong != null) {
            throw Call.refuse(-1, wrong);
        }
        u.put("mobile_checked_at", System.currentTimeMillis());
        c.ok(null);
    }

    static void needMobileChecked(JSONObject u) {
        Long at = u.getLong("mobile_checked_at");
        if (at == null || System.currentTimeMillis() - at > Store.SMS_VALID_MS) {
            throw Call.refuse(-1, "请先验证原手机号");
        }
    }

    /** Step 2: a code to the new mobile, which no other user may hold. */
    void sendSms4ResetMobile2(Call c) throws Exception {
        JSONObject u = c.needUser();
        needMobileChecked(u);
        String mobile = mobile(c, "newmobile");
        if (c.store.find("users", "mobile", mobile) != null) {
            throw Call.refuse(-1, "该手机号已注册");
        }
        c.store.sendSms(mobile);
        c.ok(null);
    }

    /** Step 2: the code sent to the new mobile moves the account to it. */
    void resetMobile(Call c) throws Exception {
        JSONObject u = c.needUser();
        needMobileChecked(u);
        String mobile = mobile(c, "newmobile");
        if (c.store.find("users", "mobile", mobile) != null) {
            throw Call.refuse(-1, "该手机号已注册");
        }
        String wrong = c.store.useSms(mobile, c.param().getString("code"));
        if (wrong != null) {
            throw Call.refuse(-1, wrong);
        }
        u.put("mobile", mobile);
        u.remove("mobile_checked_at");
        c.reply(1, "修改成功", null);
    }
}
