/*
 * Part of the backend stand-in (see Backend): the wallet and pay side, a billing service: cards, bills, payments
 * (wallet home, bankcard_list, verify_bankcard, bind_bankcard_pre/sure, unbind_bankcard,
 * record_list, withdraw_pre, withdraw; api addBankcard, editBankcard, chgBankcardStatus,
 * pay_method, pay, pay_check_sms, resend_pay_sms, pay_pwd_check, pay_cent, go_pay,
 * pay_support_card, myBill). It answers unpaid unless Store.billingPaid() was set by tests.
 *
 * Tables: "cards" (per user: bank, card, is_credit_card Y/N, status 1 bound / -1 waiting for its
 * SMS code, holder fields), "bills" (per user: io 1 in / -1 out, type of "bill_types", amount,
 * time in ms or days_ago from now, status_name), "payments" (a card payment waiting for its SMS
 * code: pay_id, cacheKey, user_id, mobile, amount, kind "cent" or an order's; a new card paid with
 * keeps its form fields and bank, and binds once paid), "banks" (bins of
 * debit and credit cards, bind "Y" when a card binds by SMS, else by a one-cent check).
 * A user's pay password is set on the pay pages (user field pwd_inited); the authorization code
 * the pay page hands back (authorize_done) comes with unbind and withdraw.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wn518.wnshangcheng.constant.ApiConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

final class WalletArea implements Routes.Area {
    static final String BILLING_REFUSED = "支付服务暂未开通，请稍后再试";
    static final BigDecimal MIN_WITHDRAW = new BigDecimal("100.00");

    @Override
    public void routes(Routes r) {
        r.wallet(ApiConstants.HOME_PATH, this::home);
        r.wallet(ApiConstants.BANKCARD_LIST_PATH, this::bankcardList);
        r.wallet(ApiConstants.VERIFY_BANKCARD_PATH, this::verifyBankcard);
        r.wallet(ApiConstants.BIND_BANKCARD_PRE_PATH, this::bindBankcardPre);
        r.wallet(ApiConstants.BIND_BANKCARD_SURE_PATH, this::bindBankcardSure);
        r.wallet(ApiConstants.UNBIND_BANKCARD_PATH, this::unbindBankcard);
        r.wallet(ApiConstants.WITHDRAW_PRE_PATH, this::withdrawPre);
        r.wallet(ApiConstants.WITHDRAW_PATH, this::withdraw);
        r.wallet(ApiConstants.RECORD_LIST_PATH, this::recordList);
        r.api(ApiConstants.PAY_SUPPORT_CARD_PATH, this::paySupportCard);
        r.api(ApiConstants.PAY_CENT_PATH, this::payCent);
        r.api(ApiConstants.PAY_CHECK_SMS_PATH, this::payCheckSms);
        r.api(ApiConstants.RESEND_PAY_SMS_PATH, this::resendPaySms);
        r.api(ApiConstants.PAY_PWD_CHECK_PATH, this::payPwdCheck);
        r.api(ApiConstants.ADD_BANKCARD_PATH, this::addBankcard);
        r.api(ApiConstants.EDIT_BANKCARD_PATH, this::editBankcard);
        r.api(ApiConstants.CHG_BANKCARD_STATUS_PATH, this::chgBankcardStatus);
        r.api(ApiConstants.GO_PAY_PATH, this::goPay);
        r.api(ApiConstants.PAY_METHOD_PATH, this::payMethod);
        r.api(ApiConstants.PAY_PATH, this::pay);
    }

    static List<JSONObject> cards(Store store, int userId, boolean boundOnly) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : store.table("cards")) {
            JSONObject card = (JSONObject) o;
            if (card.getIntValue("user_id") == userId && (!boundOnly || card.getIntValue("status") == 1)) {
                list.add(card);
            }
        }
        return list;
    }

    static JSONObject card(Call c, Object id) {
        JSONObject card = c.store.find("cards", "id", id);
        if (card == null || card.getIntValue("user_id") != c.needUser().getIntValue("id")) {
            throw Call.refuse(-1, "银行卡不存在");
        }
        return card;
    }

    /** The bank whose debit or credit bins start the number, with card_type DEBIT/CREDIT; null when none. */
    static JSONObject bankOf(Store store, String number) {
        for (Object o : store.table("banks")) {
            JSONObject bank = (JSONObject) o;
            for (String type : new String[]{"debit", "credit"}) {
                JSONArray bins = bank.getJSONArray(type + "_bins");
                for (int i = 0; bins != null && i < bins.size(); i++) {
                    if (number != null && number.startsWith(bins.getString(i))) {
                        JSONObject found = new JSONObject(bank);
                        found.put("card_type", type.toUpperCase());
                        return found;
                    }
                }
            }
        }
        return null;
    }

    static JSONObject cardRow(JSONObject card) {
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"id", "name", "bank_name", "card", "is_credit_card", "status", "pic_url"}) {
            row.put(key, card.get(key));
        }
        // a bound card goes out as its last four digits; one waiting for its code whole, to bind again
        String number = card.getString("card");
        if (card.getIntValue("status") == 1 && number != null && number.length() > 4) {
            row.put("card", number.substring(number.length() - 4));
        }
        return row;
    }

    static BigDecimal balance(JSONObject user) {
        String amount = user.getString("amount");
        return new BigDecimal(amount == null ? "0" : amount).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    static void addBill(Store store, int userId, int io, int type, BigDecimal amount, String statusName) {
        JSONObject bill = new JSONObject(true);
        bill.put("id", store.newId());
        bill.put("user_id", userId);
        bill.put("io", io);
        bill.put("type", type);
        bill.put("amount", amount.toPlainString());
        bill.put("time", System.currentTimeMillis());
        bill.put("status_name", statusName);
        store.table("bills").add(bill);
    }

    static String required(JSONObject p, String field, String message) {
        String v = p.getString(field);
        if (v == null || v.trim().isEmpty()) {
            throw Call.refuse(-1, message);
        }
        return v.trim();
    }

    /** The holder fields that binding and the one-cent check both need. */
    static void checkHolder(JSONObject p) {
        required(p, "name", "请输入持卡人姓名");
        if (!required(p, "id_card", "请输入身份证号").matches("\\d{17}[\\dXx]")) {
            throw Call.refuse(-1, "身份证号格式错误");
        }
        if (!required(p, "mobile_phone", "请输入手机号").matches("1\\d{10}")) {
            throw Call.refuse(-1, "手机号格式错误");
        }
        if ("Y".equals(p.getString("is_credit_card"))) {
            required(p, "cvv2", "请输入信用卡背面三位数字");
            required(p, "expire_date", "请选择信用卡有效期");
        }
    }

    void home(Call c) throws Exception {
        JSONObject u = c.needUser();
        JSONObject body = supportLists(c.store);
        body.put("balance", balance(u).toPlainString());
        body.put("bankcard_num", cards(c.store, u.getIntValue("id"), true).size());
        body.put("pwd_inited", u.getBooleanValue("pwd_inited"));
        c.ok(body);
    }

    static JSONObject supportLists(Store store) {
        JSONArray credit = new JSONArray();
        JSONArray debit = new JSONArray();
        for (Object o : store.table("banks")) {
            JSONObject bank = (JSONObject) o;
            if (bank.getJSONArray("credit_bins") != null && !bank.getJSONArray("credit_bins").isEmpty()) {
                credit.add(bank.getString("name"));
            }
            if (bank.getJSONArray("debit_bins") != null && !bank.getJSONArray("debit_bins").isEmpty()) {
                debit.add(bank.getString("name"));
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("payCredit", credit);
        body.put("payDebit", debit);
        return body;
    }

    void paySupportCard(Call c) throws Exception {
        c.ok(supportLists(c.store));
    }

    void bankcardList(Call c) throws Exception {
        JSONObject u = c.needUser();
        JSONArray list = new JSONArray();
        for (JSONObject card : cards(c.store, u.getIntValue("id"), false)) {
            list.add(cardRow(card));
        }
        JSONObject body = new JSONObject(true);
        body.put("bankcardList", list);
        body.put("dayMaxAmount", "50000.00");
        body.put("dayMaxTimes", 10);
        body.put("monthMaxMmount", "200000.00");
        body.put("monthMaxTimes", 100);
        body.put("singleTimesAmount", "20000.00");
        c.ok(body);
    }

    void verifyBankcard(Call c) throws Exception {
        c.needUser();
        String number = c.param().getString("bankcard");
        if (number == null || !number.matches("\\d{16,19}")) {
            throw Call.refuse(-1, "银行卡号格式错误");
        }
        JSONObject bank = bankOf(c.store, number);
        JSONObject body = new JSONObject(true);
        body.put("ever_support", bank == null ? "N" : "Y");
        body.put("ever_support_bind", bank == null ? "N" : bank.getString("bind"));
        body.put("bank_name", bank == null ? null : bank.getString("name"));
        body.put("bank_code", bank == null ? null : bank.getString("code"));
        body.put("card_type", bank == null ? null : bank.getString("card_type"));
        body.put("card_name", bank == null ? null : bank.getString("name") + ("CREDIT".equals(bank.getString("card_type")) ? "信用卡" : "储蓄卡"));
        c.ok(body);
    }

    /** The bank of a card that binds by SMS code (from its bin), once the holder fields pass. */
    static JSONObject bindBank(Store store, JSONObject p, String number) {
        JSONObject bank = bankOf(store, number);
        if (bank == null || !"Y".equals(bank.getString("bind"))) {
            throw Call.refuse(-1, "不支持该银行卡进行绑定");
        }
        checkHolder(p);
        return bank;
    }

    /** Refuses a card the user has bound already (the wallet's bind, a new card while paying, the one-cent check). */
    static void notBound(Store store, JSONObject user, String number) {
        for (JSONObject mine : cards(store, user.getIntValue("id"), true)) {
            if (number.equals(mine.getString("card"))) {
                throw Call.refuse(-1, "该银行卡已绑定");
            }
        }
    }

    /** Keeps the card as waiting for its SMS code and sends the code to the card's mobile. */
    void bindBankcardPre(Call c) throws Exception {
        JSONObject u = c.needUser();
        JSONObject p = c.param();
        String number = required(p, "card", "卡号不能为空");
        JSONObject bank = bindBank(c.store, p, number);
        notBound(c.store, u, number);
        JSONObject card = null;
        for (JSONObject mine : cards(c.store, u.getIntValue("id"), false)) {
            if (number.equals(mine.getString("card"))) {
                card = mine;
            }
        }
        if (card == null) {
            card = new JSONObject(true);
            card.put("id", c.store.newId());
            card.put("user_id", u.getIntValue("id"));
            c.store.table("cards").add(card);
        }
        card.put("bank_name", bank.getString("name"));
        card.put("bank_code", bank.getString("code"));
        card.put("pic_url", bank.getString("pic_url"));
        card.put("card", number);
        card.put("is_credit_card", "CREDIT".equals(bank.getString("card_type")) ? "Y" : "N");
        card.put("status", -1);
        for (String key : new String[]{"name", "id_card", "mobile_phone", "subbank", "cvv2", "expire_date"}) {
            card.put(key, p.getString(key) == null ? null : p.getString(key).trim());
        }
        if (card.getString("order_request_id") == null) { // a resend keeps the request the SMS screen holds
            card.put("order_request_id", UUID.randomUUID().toString().replace("-", ""));
        }
        c.store.sendSms(card.getString("mobile_phone"));
        JSONObject body = new JSONObject(true);
        body.put("bankcard_id", card.getIntValue("id"));
        body.put("order_request_id", card.getString("order_request_id"));
        c.ok(body);
    }

    void bindBankcardSure(Call c) throws Exception {
        JSONObject p = c.param();
        JSONObject card = card(c, p.get("bankcard_id"));
        if (card.getIntValue("status") == 1) {
            throw Call.refuse(-1, "该银行卡已绑定");
        }
        if (!String.valueOf(card.getString("order_request_id")).equals(p.getString("order_request_id"))) {
            throw Call.refuse(-1, "绑卡请求已失效，请重新获取验证码");
        }
        String wrong = c.store.useSms(card.getString("mobile_phone"), p.getString("code"));
        if (wrong != null) {
            throw Call.refuse(-1, wrong);
        }
        card.put("status", 1);
        c.ok(null);
    }

    static void needAuthorized(JSONObject p) {
        required(p, "code", "请先完成支付密码验证");
    }

    void unbindBankcard(Call c) throws Exception {
        JSONObject p = c.param();
        JSONObject card = card(c, p.get("bankcard_id"));
        needAuthorized(p);
        c.store.table("cards").remove(card);
        c.ok(null);
    }

    void withdrawPre(Call c) throws Exception {
        JSONObject u = c.needUser();
        JSONArray list = new JSONArray();
        for (JSONObject card : cards(c.store, u.getIntValue("id"), false)) {
            list.add(cardRow(card));
        }
        JSONObject body = new JSONObject(true);
        body.put("balance", balance(u).toPlainString());
        body.put("bankcardList", list);
        body.put("minWithdrawAmount", MIN_WITHDRAW.toPlainString());
        c.ok(body);
    }

    /** Checks the card, the authorization and the amount; the billing side then pays out or refuses. */
    void withdraw(Call c) throws Exception {
        JSONObject u = c.needUser();
        JSONObject p = c.param();
        JSONObject card = card(c, p.get("bankcard_id"));
        if (card.getIntValue("status") != 1) {
            throw Call.refuse(-1, "请先完成银行卡绑定");
        }
        needAuthorized(p);
        BigDecimal amount = p.getBigDecimal("amount");
        if (amount == null || amount.compareTo(MIN_WITHDRAW) < 0) {
            throw Call.refuse(-1, "每笔最少提现" + MIN_WITHDRAW.toPlainString() + "元");
        }
        amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
        if (amount.compareTo(balance(u)) > 0) {
            throw Call.refuse(-1, "提现金额大于可提现金额");
        }
        if (!c.store.billingPaid()) {
            throw Call.refuse(-1, BILLING_REFUSED);
        }
        u.put("amount", balance(u).subtract(amount).toPlainString());
        addBill(c.store, u.getIntValue("id"), -1, 2, amount, "处理中");
        c.ok(null);
    }

    /** The user's bills of one direction between start_time and end_time, newest first, by id cursor. */
    void recordList(Call c) throws Exception {
        JSONObject u = c.needUser();
        JSONObject p = c.param();
        JSONObject page = p.getJSONObject("page") != null ? p.getJSONObject("page") : c.page();
        int lastId = page.getIntValue("lastId");
        int size = page.getIntValue("pageSize") > 0 ? page.getIntValue("pageSize") : 10;
        long start = p.getLongValue("start_time");
        long end = p.getLong("end_time") == null ? Long.MAX_VALUE : p.getLongValue("end_time");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : c.store.table("bills")) {
            JSONObject bill = (JSONObject) o;
            long time = bill.getLong("time") != null ? bill.getLongValue("time")
                    : System.currentTimeMillis() - bill.getLongValue("days_ago") * CouponArea.DAY_MS - 60000;
            if (bill.getIntValue("user_id") == u.getIntValue("id") && bill.getIntValue("io") == p.getIntValue("io")
                    && time >= start && time <= end && (lastId <= 0 || bill.getIntValue("id") < lastId)) {
                JSONObject row = new JSONObject(true);
                row.put("id", bill.getInteger("id"));
                row.put("type", bill.getInteger("type"));
                row.put("amount", bill.getString("amount"));
                row.put("create_time", time);
                row.put("status_name", bill.getString("status_name"));
                found.add(row);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue("id") - a.getIntValue("id");
            }
        });
        JSONObject body = new JSONObject(true);
        body.put("recordList", found.subList(0, Math.min(size, found.size())));
        body.put("recordTypeList", c.store.table("bill_types"));
        c.ok(body);
    }

    /**
     * A card payment waiting for its SMS code (sent now to the mobile); pay_check_sms then takes
     * the money or refuses it. Returns the body the pay screens read: cacheKey, mobile, payId.
     * (pay_cent keeps a one-cent one; pay keeps an order's, kind "order".)
     */
    static JSONObject startPayment(Call c, JSONObject pay, String mobile, String amount, String kind) {
        pay.put("pay_id", c.store.newId());
        pay.put("cacheKey", UUID.randomUUID().toString().replace("-", ""));
        pay.put("user_id", c.needUser().getIntValue("id"));
        pay.put("mobile", mobile);
        pay.put("amount", amount);
        pay.put("kind", kind);
        c.store.table("payments").add(pay);
        c.store.sendSms(mobile);
        JSONObject body = new JSONObject(true);
        body.put("cacheKey", pay.getString("cacheKey"));
        body.put("mobile", mobile);
        body.put("payId", pay.getInteger("pay_id"));
        return body;
    }

    /** A one-cent payment from a card that binds no other way; the card binds when it is paid. */
    void payCent(Call c) throws Exception {
        JSONObject p = c.param();
        String number = required(p, "card", "卡号不能为空");
        JSONObject bank = bankOf(c.store, number);
        if (bank == null) {
            throw Call.refuse(-1, "不支持该银行卡进行绑定");
        }
        checkHolder(p);
        notBound(c.store, c.needUser(), number);
        JSONObject pay = new JSONObject(p);
        pay.put("bank", bank);
        c.ok(startPayment(c, pay, p.getString("mobile_phone").trim(), "0.01", "cent"));
    }

    static JSONObject payment(Call c, String cacheKey) {
        JSONObject pay = c.store.find("payments", "cacheKey", cacheKey);
        if (pay == null || pay.getIntValue("user_id") != c.needUser().getIntValue("id")) {
            throw Call.refuse(-1, "支付信息已失效，请重新支付");
        }
        return pay;
    }

    void resendPaySms(Call c) throws Exception {
        JSONObject pay = payment(c, c.param().getString("cacheKey"));
        if (pay.getIntValue("pay_id") != c.param().getIntValue("pay_id")) {
            throw Call.refuse(-1, "支付信息已失效，请重新支付");
        }
        c.store.sendSms(pay.getString("mobile"));
        c.ok(null);
    }

    /** Checks the SMS code of a payment (-30 when wrong); the billing side then takes the money or refuses. */
    void payCheckSms(Call c) throws Exception {
        JSONObject u = c.needUser();
        JSONObject pay = payment(c, c.param().getString("cacheKey"));
        String wrong = c.store.useSms(pay.getString("mobile"), c.param().getString("code"));
        if (wrong != null) {
            throw Call.refuse(-30, wrong);
        }
        if (!c.store.billingPaid()) {
            throw Call.refuse(-1, BILLING_REFUSED);
        }
        c.store.table("payments").remove(pay);
        BigDecimal amount = new BigDecimal(pay.getString("amount"));
        if ("order".equals(pay.getString("kind"))) { // one bill of the whole payment: balance and card shares
            BigDecimal fromBalance = new BigDecimal(pay.getString("balance"));
            u.put("amount", balance(u).subtract(fromBalance).toPlainString());
            amount = amount.add(fromBalance);
            paid(OrderArea.ordersOf(c.store, pay.getIntValue("main_order_id")));
        }
        addBill(c.store, u.getIntValue("id"), -1, "cent".equals(pay.getString("kind")) ? 5 : 3, amount, "成功");
        if (pay.getJSONObject("bank") != null) { // a new card paid with (one cent, or an order) binds now
            JSONObject bank = pay.getJSONObject("bank");
            JSONObject card = new JSONObject(true);
            card.put("id", c.store.newId());
            card.put("user_id", u.getIntValue("id"));
            card.put("bank_name", bank.getString("name"));
            card.put("bank_code", bank.getString("code"));
            card.put("pic_url", bank.getString("pic_url"));
            card.put("card", pay.getString("card"));
            card.put("is_credit_card", "CREDIT".equals(bank.getString("card_type")) ? "Y" : "N");
            card.put("status", 1);
            card.put("name", pay.getString("name"));
            card.put("mobile_phone", pay.getString("mobile"));
            c.store.table("cards").add(card);
        }
        c.ok(null);
    }

    void payPwdCheck(Call c) throws Exception {
        JSONObject body = new JSONObject(true);
        body.put("pwdInited", c.needUser().getBooleanValue("pwd_inited"));
        c.ok(body);
    }

    /** The old card editor's cards: kept bound, as the editor knows no SMS step. */
    void addBankcard(Call c) throws Exception {
        JSONObject u = c.needUser();
        JSONObject card = new JSONObject(true);
        card.put("id", c.store.newId());
        card.put("user_id", u.getIntValue("id"));
        card.put("status", 1);
        editCard(c, card);
        c.store.table("cards").add(card);
        c.ok(null);
    }

    void editBankcard(Call c) throws Exception {
        editCard(c, card(c, c.param().get("id")));
        c.ok(null);
    }

    static void editCard(Call c, JSONObject card) {
        JSONObject p = c.param();
        JSONObject bank = c.store.find("banks", "id", p.get("bank_id"));
        if (bank == null) {
            throw Call.refuse(-1, "请选择银行");
        }
        String number = required(p, "card", "卡号不能为空");
        card.put("name", required(p, "name", "请输入开户名"));
        card.put("card", number);
        card.put("bank_id", bank.getInteger("id"));
        card.put("bank_name", bank.getString("name"));
        card.put("bank_code", bank.getString("code"));
        card.put("subbank", p.getString("subbank"));
        JSONObject type = bankOf(c.store, number);
        card.put("is_credit_card", type != null && "CREDIT".equals(type.getString("card_type")) ? "Y" : "N");
    }

    /** option_flag 0 deletes the card. */
    void chgBankcardStatus(Call c) throws Exception {
        JSONObject card = card(c, c.param().get("id"));
        if (c.param().getIntValue("option_flag") == 0) {
            c.store.table("cards").remove(card);
        } else {
            card.put("status", c.param().getIntValue("option_flag"));
        }
        c.ok(null);
    }

    /** An unpaid order of the user, to pay again from my orders (OrderConfirmParent). */
    void goPay(Call c) throws Exception {
        JSONObject order = OrderArea.order(c, c.param().get("order_id"));
        if (!OrderArea.UNPAID.equals(order.getString("state"))) {
            throw Call.refuse(-1, "订单无需支付");
        }
        JSONObject main = OrderArea.mainOrder(c.store, c.needUser(), order.get("main_order_id"));
        JSONArray one = new JSONArray();
        one.add(order);
        c.ok(OrderArea.confirmParent(c.store, main, one));
    }

    /** Balance, bound cards and the two pay methods (1 balance, 2 card); the balance asks for the pay password once one is set. */
    void payMethod(Call c) throws Exception {
        JSONObject user = c.needUser();
        JSONArray cards = new JSONArray();
        for (JSONObject o : cards(c.store, user.getIntValue("id"), false)) {
            JSONObject card = new JSONObject(true);
            card.put("id", o.getIntValue("id"));
            card.put("bank", o.getString("bank_name"));
            card.put("card", o.getString("card"));
            card.put("status", o.getIntValue("status"));
            cards.add(card);
        }
        JSONArray methods = new JSONArray();
        for (int id = 1; id <= 2; id++) {
            JSONObject m = new JSONObject(true);
            m.put("id", id);
            m.put("auth_type", id == 1 && user.getBooleanValue("pwd_inited") ? 1 : 0);
            methods.add(m);
        }
        JSONObject body = new JSONObject(true);
        body.put("balanceAmount", user.getDoubleValue("amount"));
        body.put("bank_card_list", cards);
        body.put("method", methods);
        c.ok(body);
    }

    /**
     * Pays a main order's unpaid online orders from the balance and/or a card. The billing
     * service answers unpaid unless tests set it paid; a card then asks for its SMS code (2), a
     * card that must be bound again is refused (-126). A new card (is_bind_bankcard 1) passes the
     * checks of bind_bankcard_pre and binds when the payment's SMS code is right.
     */
    void pay(Call c) throws Exception {
        JSONObject user = c.needUser();
        JSONObject p = c.param();
        JSONObject main = OrderArea.mainOrder(c.store, user, p.get("main_order_id"));
        JSONArray orders = OrderArea.ordersOf(c.store, main.getIntValue("id"));
        double due = OrderArea.toPay(orders);
        if (due <= 0) {
            throw Call.refuse(-1, "订单无需支付");
        }
        double balance = 0, card = 0;
        for (Object o : p.getJSONArray("pay_method_info") == null ? new JSONArray() : p.getJSONArray("pay_method_info")) {
            JSONObject m = (JSONObject) o;
            if (m.getIntValue("pay_method_id") == 1) {
                balance += m.getDoubleValue("amount");
            } else {
                card += m.getDoubleValue("amount");
            }
        }
        if (Math.abs(OrderArea.money(balance + card) - due) > 0.001) {
            throw Call.refuse(-1, "支付金额与订单金额不符");
        }
        if (balance > user.getDoubleValue("amount")) {
            throw Call.refuse(-1, "余额不足");
        }
        if (balance > 0 && user.getBooleanValue("pwd_inited")) {
            required(p, "token", "请先完成支付密码验证");
        }
        JSONObject bankcard = null;
        if (card > 0 && p.getIntValue("is_bind_bankcard") == 1) { // a new card from the form, bound by the payment's SMS code
            String number = required(p, "card", "卡号不能为空");
            bankcard = new JSONObject(p);
            bankcard.put("bank", bindBank(c.store, p, number));
            notBound(c.store, user, number);
        } else if (card > 0) {
            bankcard = c.store.find("cards", "id", p.get("bankcard_id"));
            if (bankcard == null || bankcard.getIntValue("user_id") != user.getIntValue("id")) {
                throw Call.refuse(-1, "请选择银行卡");
            }
            if (bankcard.getIntValue("status") == -1) {
                throw Call.refuse(-126, "银行卡需重新绑定");
            }
        }
        if (!c.store.billingPaid()) {
            throw Call.refuse(-1, BILLING_REFUSED);
        }
        if (bankcard != null) {
            JSONObject pending = bankcard.containsKey("bank") ? bankcard : new JSONObject(true);
            pending.put("main_order_id", main.getIntValue("id"));
            pending.put("balance", String.format("%.2f", balance));
            String mobile = bankcard.getString("mobile_phone") != null ? bankcard.getString("mobile_phone") : user.getString("mobile");
            c.reply(2, "验证码已发送", startPayment(c, pending, mobile, String.format("%.2f", card), "order"));
            return;
        }
        user.put("amount", String.format("%.2f", user.getDoubleValue("amount") - balance));
        addBill(c.store, user.getIntValue("id"), -1, 3, new BigDecimal(String.format("%.2f", balance)), "成功");
        paid(orders);
        c.ok(null);
    }

    /** The seller takes an order once it is paid. */
    static void paid(JSONArray orders) {
        for (Object o : orders) {
            JSONObject order = (JSONObject) o;
            if (OrderArea.UNPAID.equals(order.getString("state"))) {
                order.put("pay_status", 2);
                order.put("status", 1);
                order.put("state", OrderArea.UNCONFIRMED);
            }
        }
    }
}
