/*
 * Part of the backend stand-in (see Backend): the wallet and pay side, a billing service: cards, bills, payments
 * (wallet home, bankcard_list, verify_bankcard, bind_bankcard_pre/sure, unbind_bankcard,
 * record_list, withdraw_pre, withdraw; api addBankcard, editBankcard, chgBankcardStatus,
 * pay_method, pay, pay_check_sms, resend_pay_sms, pay_pwd_check, pay_cent, go_pay,
 * pay_support_card, myBill). It answers unpaid unless Store.billingPaid() was set by tests.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wn518.wnshangcheng.constant.ApiConstants;

final class WalletArea implements Routes.Area {
    /** What the billing service answers while it is not set paid. */
    static final String UNPAID_MESSAGE = "支付服务暂不可用，订单未支付";

    @Override
    public void routes(Routes r) {
        r.api(ApiConstants.GO_PAY_PATH, this::goPay);
        r.api(ApiConstants.PAY_METHOD_PATH, this::payMethod);
        r.api(ApiConstants.PAY_PATH, this::pay);
    }

    /** The user's bound cards ("bankcards": id, user_id, bank, card, status). */
    static JSONArray cards(Store store, int userId) {
        JSONArray list = new JSONArray();
        for (Object o : store.table("bankcards")) {
            if (((JSONObject) o).getIntValue("user_id") == userId) {
                list.add(o);
            }
        }
        return list;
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

    /** Balance, bound cards and the two pay methods (1 balance, 2 card; no authorization asked). */
    void payMethod(Call c) throws Exception {
        JSONObject user = c.needUser();
        JSONArray cards = new JSONArray();
        for (Object o : cards(c.store, user.getIntValue("id"))) {
            JSONObject card = new JSONObject(true);
            card.put("id", ((JSONObject) o).getIntValue("id"));
            card.put("bank", ((JSONObject) o).getString("bank"));
            card.put("card", ((JSONObject) o).getString("card"));
            card.put("status", ((JSONObject) o).getIntValue("status"));
            cards.add(card);
        }
        JSONArray methods = new JSONArray();
        for (int id = 1; id <= 2; id++) {
            JSONObject m = new JSONObject(true);
            m.put("id", id);
            m.put("auth_type", 0);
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
     * card that must be bound again is refused (-126).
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
        JSONObject bankcard = null;
        if (card > 0) {
            bankcard = c.store.find("bankcards", "id", p.get("bankcard_id"));
            if (bankcard == null || bankcard.getIntValue("user_id") != user.getIntValue("id")) {
                throw Call.refuse(-1, "请选择银行卡");
            }
            if (bankcard.getIntValue("status") == -1) {
                throw Call.refuse(-126, "银行卡需重新绑定");
            }
        }
        if (!c.store.billingPaid()) {
            throw Call.refuse(-1, UNPAID_MESSAGE);
        }
        if (bankcard != null) {
            JSONObject sms = new JSONObject(true);
            sms.put("payId", c.store.newId());
            sms.put("cacheKey", "pay" + sms.getIntValue("payId"));
            sms.put("mobile", bankcard.getString("mobile") != null ? bankcard.getString("mobile") : user.getString("mobile"));
            c.reply(2, "验证码已发送", sms);
            return;
        }
        user.put("amount", String.format("%.2f", user.getDoubleValue("amount") - balance));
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
