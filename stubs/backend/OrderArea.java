/*
 * Part of the backend stand-in (see Backend): the purchase list and orders (shoppingcart,
 * preOrder, submitOrder, updateOrderPosition, myOrder, orderInfo, confirmOrder, cancelOrder,
 * delOrder, onceMoreOrder). Orders live in the store's "orders" table, each with a "state".
 */
package backend;

import com.alibaba.fastjson.JSONObject;

final class OrderArea implements Routes.Area {
    static final String UNPAID = "unpaid";
    static final String UNCONFIRMED = "unconfirmed";

    @Override
    public void routes(Routes r) {
    }

    /** How many of the user's orders are in this state. */
    static int count(Store store, int userId, String state) {
        int n = 0;
        for (Object o : store.table("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("user_id") == userId && state.equals(order.getString("state"))) {
                n++;
            }
        }
        return n;
    }
}
