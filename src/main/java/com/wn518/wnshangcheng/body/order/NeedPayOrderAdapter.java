/*
 * Shows the buyer's orders as list rows and carries out the actions each row offers: cancel,
 * confirm completion, delete, pay and order again. getView joins each order to its items by order
 * id and shows up to three goods pictures. It derives the status text and a numeric tag for each
 * button from the order's source, pay type, reserve amount, status and pay status, and wires click
 * listeners that read those tags back. A tap records the row in selectedPosition. Pay and
 * order-again post at once through postOrderAction, while cancel, confirm and delete first open a
 * confirmation dialog built with this adapter's handler, whose message 1 posts the request. The
 * adapter is its own network listener, so onSuccess then removes the row, opens the payment
 * screen, or merges the reordered goods into the saved pending order and opens that screen.
 */
package com.wn518.wnshangcheng.body.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.bsearch.Search_Activity;
import com.wn518.wnshangcheng.body.bshop.ShopHomeActivity;
import com.wn518.wnshangcheng.body.purchase.PO_Alone_Activity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.utils.WNImageLoader;
import com.wn518.wnshangcheng.view.SafeTwoChoiceDialog;
import com.jalsarel.bean.att.SkuAtt;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.GoodBeanForOneMoreOrderBean;
import com.jalsarel.bean.client.good.PO_Order;
import com.jalsarel.bean.client.good.PO_Seller;
import com.jalsarel.bean.goods.Goods;
import com.jalsarel.bean.order.Order;
import com.jalsarel.bean.order.OrderConfirmParent;
import com.jalsarel.bean.order.OrderItem;
import com.jalsarel.bean.stall.Stall;
import com.jalsarel.rbean.order.CancelOrderForm;
import com.jalsarel.rbean.order.OnceMoreOrderForm;
import com.jalsarel.rbean.order.OrderInfoForm;
import com.jalsarel.rbean.wallet.GoPayForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over the orders list that also receives the replies to the requests it sends, so the row
 * index stored in selectedPosition links a tap to the reply that later updates the list.
 */
public class NeedPayOrderAdapter extends BaseAdapter implements INetTasksListener {
    /**
     * Rows of the list, kept as the reference the caller passed in. A successful cancel, confirm
     * or delete removes an element here, which also changes the caller's list.
     */
    private ArrayList<Order> orders;
    private ArrayList<Order> selectedOrders;
    /**
     * Flat list of the items of every order. getView picks a row's items by matching order_id, and
     * items whose order_id is null never match any row.
     */
    private ArrayList<OrderItem> orderItems;
    /**
     * Rebuilt on every getView call, so it only holds the items of the row bound most recently.
     */
    private ArrayList<OrderItem> currentOrderItems;
    private Order orderCache;
    /**
     * Assigned in getView to the order being bound, so it holds the most recently drawn row rather
     * than the tapped one. postOrderAction only tests it for null.
     */
    private Order clickedOrder;
    private OrderItem currentItem;
    private List<OrderItem> orderItemList;
    private Context context;
    private String pendingMessage;
    private MO_NeedPayActivity activity;
    public static final int PAGE_SIZE = 5;
    private LayoutInflater inflater;
    /**
     * Index of the row whose button was tapped last. The handler reads it to choose the order to
     * act on, and onSuccess reads it to remove that row. It is 0 until the first tap.
     */
    private int selectedPosition = 0;
    private int lastStatus;
    private int tempPosition = 0;
    private Stall stall;
    /**
     * Stall lookup by stall id, used for the seller name and the shop-page extra on orders whose
     * source is 0. Both users check it for null, and an id missing from the map gives an empty
     * seller name.
     */
    private HashMap<Integer, Stall> stallMap;

    /**
     * Keeps the lists and the map by reference, with no copy. The inflater is built from context,
     * while the data-error toast in getView uses activity and the progress dialog calls also go to
     * activity.
     */
    public NeedPayOrderAdapter(Context context, MO_NeedPayActivity activity, ArrayList<OrderItem> orderItems,
                                ArrayList<Order> orders, int lastStatus, HashMap<Integer, Stall> stallMap) {
        this.orders = orders;
        this.orderItems = orderItems;
        this.context = context;
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.stallMap = stallMap;
    }

    @Override
    public int getCount() {
        // Row count is the live size of orders, so after onSuccess removes an element and calls
        // notifyDataSetChanged the list shrinks by one row.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids of later rows shift down by one after a removal.
        return position;
    }

    /**
     * View references cached on each row through setTag, so a recycled row is rebound without
     * findViewById. goodsPointImage is the extra marker shown only when an order has four or more
     * items, and deleteIcon is only made visible for completed orders.
     */
    public static class ViewHolder2 {
        TextView goodsNameView;
        TextView payFactView;
        TextView numberView;
        TextView cancelButton;
        TextView optionButton;
        TextView sellerNameView;
        TextView statusView;
        ImageView goodsImage;
        ImageView goodsImage2;
        ImageView goodsImage3;
        ImageView goodsPointImage;

        ImageView deleteIcon;

        LinearLayout deleteOrderLayout;
        LinearLayout storeLayout;
    }

    /**
     * Bound to the looper of the thread that builds the adapter, because the no-argument Handler
     * constructor takes the current thread's looper. The confirmation dialogs in getView are built
     * with this handler, and their own button listeners only dismiss, so case 1 is where cancel,
     * confirm and delete requests are posted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 直接利用保存的参数来完成操作
                    if (getCount() > selectedPosition) {
                        // The size check above skips the message when the list has shrunk since
                        // the tap. For example, with two rows left and selectedPosition 2, nothing
                        // is posted.
                        Order order = (Order) getItem(selectedPosition);
                        if (order != null) {
                            // The status picks the request, and it matches the dialog getView
                            // offers for that status. Cancel tags all come from status 0,
                            // completion tags from status 1, and delete tags from status 2, so the
                            // confirmed choice maps back to the same action.
                            if (order.getStatus() == 0) {
                                // 取消订单
                                postOrderAction(ApiConstants.CANCEL_ORDER_CODE, order.getId(), selectedPosition);
                            } else if (order.getStatus() == 1) {
                                // 确认订单
                                postOrderAction(ApiConstants.CONFIRM_ORDER_CODE, order.getId(), selectedPosition);
                            } else if (order.getStatus() == 2) {
                                // 删除订单
                                postOrderAction(ApiConstants.DEL_ORDER_CODE, order.getId(), selectedPosition);
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Outer reply of the last request. onSuccess parses into it and then reads its code, message
     * and body.
     */
    private ReService response;
    /**
     * A single holder field shared by all getView calls. It always refers to the row currently
     * being bound, and listeners never read it later.
     */
    ViewHolder2 holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        try {
            // One picture is added per item of the row, so its size always equals
            // currentOrderItems.size(). In each branch below, only the switch case equal to the
            // branch's item count can run.
            ArrayList<String> picArrayList = new ArrayList<String>();

            // A recycled row already carries its holder as a tag. A new row is inflated and its
            // views are looked up once.
            if (convertView != null) {
                holder = (ViewHolder2) view.getTag();
            } else {
                // With a null parent the inflated root's layout parameters are not applied. The
                // list still sizes the row.
                view = inflater.inflate(R.layout.list_order_item, null);
                holder = new ViewHolder2();

                holder.goodsNameView = (TextView) view.findViewById(R.id.goods_name);
                holder.payFactView = (TextView) view.findViewById(R.id.order_pay_fact);
                holder.numberView = (TextView) view.findViewById(R.id.number);
                holder.cancelButton = (TextView) view.findViewById(R.id.order_cancel_btn);
                holder.optionButton = (TextView) view.findViewById(R.id.order_option_btn);

                holder.sellerNameView = (TextView) view.findViewById(R.id.order_seller_name);
                holder.statusView = (TextView) view.findViewById(R.id.order_status);

                holder.goodsImage = (ImageView) view.findViewById(R.id.image_goods);
                holder.goodsImage2 = (ImageView) view.findViewById(R.id.image_goods2);
                holder.goodsImage3 = (ImageView) view.findViewById(R.id.image_goods_3);
                holder.goodsPointImage = (ImageView) view.findViewById(R.id.image_goods_point);

                holder.deleteOrderLayout = (LinearLayout) view.findViewById(R.id.delete_order);
                holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_delete_order);
                holder.storeLayout = (LinearLayout) view.findViewById(R.id.store_main);

                view.setTag(holder);
            }

            // Assigned for every row drawn, which is why this field holds the last bound order and
            // not a tapped one.
            clickedOrder = (Order) getItem(position);

            int orderId = clickedOrder.getId();
            currentOrderItems = new ArrayList<OrderItem>();
            selectedOrders = new ArrayList<Order>();

            // 装填当前订单的OrderItem信息
            for (int j = 0; j < orderItems.size(); j++) {
                if (orderItems.get(j).getOrder_id() != null && orderItems.get(j).getOrder_id() == orderId) {
                    currentItem = orderItems.get(j);
                    currentOrderItems.add(currentItem);
                }
            }
            for (int i = 0; i < currentOrderItems.size(); i++) {
                picArrayList.add(currentOrderItems.get(i).getGoods_pic());
            }

            // A single item shows its name and one picture, with the other picture slots and the
            // marker hidden. goodsImage is never set to GONE anywhere, so it stays visible on
            // recycled rows.
            if (currentOrderItems.size() == 1) {
                holder.goodsImage2.setVisibility(View.GONE);
                holder.goodsImage3.setVisibility(View.GONE);
                holder.goodsPointImage.setVisibility(View.GONE);

                holder.goodsNameView.setVisibility(View.VISIBLE);
                String goodsName = currentOrderItems.get(0).getGoods_name();
                holder.goodsNameView.setText("" + goodsName);

                // Only case 1 can occur here, because the picture list has exactly one entry. The
                // default case makes the same call.
                switch (picArrayList.size()) {
                    case 0:
                        break;
                    case 1: {
                        WNImageLoader.getInstance().display(picArrayList.get(0),
                                holder.goodsImage, WSApplication.smallImageOptions);

                        break;
                    }
                    default: {
                        WNImageLoader.getInstance().display(picArrayList.get(0),
                                holder.goodsImage, WSApplication.smallImageOptions);
                        break;
                    }
                }
            } else if (currentOrderItems.size() == 2) {
                holder.goodsImage.setVisibility(View.VISIBLE);
                holder.goodsImage2.setVisibility(View.VISIBLE);
                holder.goodsImage3.setVisibility(View.GONE);
                holder.goodsPointImage.setVisibility(View.GONE);

                holder.goodsNameView.setVisibility(View.GONE);
                switch (picArrayList.size()) {
                    case 0:
                        break;
                    case 1: {
                        WNImageLoader.getInstance().display(picArrayList.get(0),
                                holder.goodsImage, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(1),
                                holder.goodsImage2, WSApplication.smallImageOptions);
                        break;
                    }
                    case 2: {
                        WNImageLoader.getInstance().display(picArrayList.get(0),
                                holder.goodsImage, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(1),
                                holder.goodsImage2, WSApplication.smallImageOptions);
                        break;
                    }
                    default: {
                        WNImageLoader.getInstance().display(picArrayList.get(0),
                                holder.goodsImage, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(1),
                                holder.goodsImage2, WSApplication.smallImageOptions);
                        break;
                    }
                }
            } else if (currentOrderItems.size() == 3) {
                holder.goodsImage.setVisibility(View.VISIBLE);
                holder.goodsImage2.setVisibility(View.VISIBLE);
                holder.goodsImage3.setVisibility(View.VISIBLE);
                holder.goodsPointImage.setVisibility(View.GONE);

                holder.goodsNameView.setVisibility(View.GONE);
                switch (picArrayList.size()) {
                    case 0:
                        break;
                    case 1: {
                        WNImageLoader.getInstance().display(picArrayList.get(0),
                                holder.goodsImage, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(1),
                                holder.goodsImage2, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(2),
                                holder.goodsImage3, WSApplication.smallImageOptions);
                        break;
                    }
                    case 2: {
                        WNImageLoader.getInstance().display(picArrayList.get(0),
                                holder.goodsImage, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(1),
                                holder.goodsImage2, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(2),
                                holder.goodsImage3, WSApplication.smallImageOptions);
                        break;
                    }
                    case 3: {
                        WNImageLoader.getInstance().display(picArrayList.get(0),
                                holder.goodsImage, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(1),
                                holder.goodsImage2, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(2),
                                holder.goodsImage3, WSApplication.smallImageOptions);
                        break;
                    }
                    default: {
                        WNImageLoader.getInstance().display(picArrayList.get(0),
                                holder.goodsImage, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(1),
                                holder.goodsImage2, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(2),
                                holder.goodsImage3, WSApplication.smallImageOptions);
                        break;
                    }
                }
            } else if (currentOrderItems.size() >= 4) {
                holder.goodsImage.setVisibility(View.VISIBLE);
                holder.goodsImage2.setVisibility(View.VISIBLE);
                holder.goodsImage3.setVisibility(View.VISIBLE);
                holder.goodsPointImage.setVisibility(View.VISIBLE);

                holder.goodsNameView.setVisibility(View.GONE);
                switch (picArrayList.size()) {
                    case 0:
                        break;
                    case 1: {
                        WNImageLoader.getInstance().display(picArrayList.get(0),
                                holder.goodsImage, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(1),
                                holder.goodsImage2, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(2),
                                holder.goodsImage3, WSApplication.smallImageOptions);
                        break;
                    }
                    case 2: {
                        WNImageLoader.getInstance().display(picArrayList.get(0),
                                holder.goodsImage, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(1),
                                holder.goodsImage2, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(2),
                                holder.goodsImage3, WSApplication.smallImageOptions);
                        break;
                    }
                    case 3: {
                        WNImageLoader.getInstance().display(picArrayList.get(0),
                                holder.goodsImage, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(1),
                                holder.goodsImage2, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(2),
                                holder.goodsImage3, WSApplication.smallImageOptions);
                        break;
                    }
                    case 4: {
                        WNImageLoader.getInstance().display(picArrayList.get(0),
                                holder.goodsImage, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(1),
                                holder.goodsImage2, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(2),
                                holder.goodsImage3, WSApplication.smallImageOptions);
                        break;
                    }
                    default: {
                        WNImageLoader.getInstance().display(picArrayList.get(0),
                                holder.goodsImage, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(1),
                                holder.goodsImage2, WSApplication.smallImageOptions);
                        WNImageLoader.getInstance().display(picArrayList.get(2),
                                holder.goodsImage3, WSApplication.smallImageOptions);
                        break;
                    }
                }
            }
            // 计算商品件数
            int goodsCount = 0;
            // unit and saleUnit end up holding the values of the last item in the loop. They are
            // only displayed when the order has exactly one item, so they always belong to that
            // item.
            String unit = null;
            String saleUnit = null;
            OrderItem orderItem;
            // goodsCount sums getNumber() over the row's items. For example, items with numbers 2
            // and 5 give 7, though a multi-item row does not display it.
            for (int i = 0; i < currentOrderItems.size(); i++) {
                orderItem = currentOrderItems.get(i);
                goodsCount += orderItem.getNumber();
                unit = orderItem.getUnit();
                saleUnit = orderItem.getSale_unit();
            }
            // Single-item rows show the quantity with its unit, falling back to the sale unit when
            // the unit is null or blank. For example, number 3 with unit "kg" gives "x3kg".
            // Multi-item rows get a space so a recycled row loses its old text.
            if (currentOrderItems.size() == 1) {
                if (unit != null && unit.trim().length() > 0) {
                    holder.numberView.setText("x" + goodsCount + unit);
                } else {
                    holder.numberView.setText("x" + goodsCount + saleUnit);
                }
            } else {
                holder.numberView.setText(" ");
            }

            // For orders from source 0 the seller name comes from stallMap by stall id. For other
            // sources it comes from the order's own stall_name, and an empty name is used when
            // nothing is found.
            if (clickedOrder != null && clickedOrder.getOrder_source() != null
                    && clickedOrder.getOrder_source() == 0) {
                if (stallMap != null && stallMap.get(clickedOrder.getStall_id()) != null) {
                    holder.sellerNameView.setText(stallMap.get(clickedOrder.getStall_id()).getName());
                } else {
                    holder.sellerNameView.setText("");
                }
            } else {
                if (clickedOrder != null && clickedOrder.getStall_name() != null
                        && clickedOrder.getStall_name().length() > 0) {
                    holder.sellerNameView.setText(clickedOrder.getStall_name());
                } else {
                    holder.sellerNameView.setText("");
                }
            }
            // -1 means the button has no action for this order. Any other value is stored on the
            // view and decides, at click time, which dialog or request the tap leads to.
            int cancelBtnTag = -1;
            int optionBtnTag = -1;
            final Order order;
            // When getItem returns null, all three listeners are cleared so the recycled row
            // cannot act on an earlier order, and the row is returned as it stands.
            if ((Order) getItem(position) != null) {
                order = (Order) getItem(position);
            } else {
                holder.cancelButton.setOnClickListener(null);
                holder.optionButton.setOnClickListener(null);
                holder.deleteIcon.setOnClickListener(null);
                return view;
            }

            clickedOrder.getReceivable();

            // Hidden by default for every row. Only the status-2 branches below make it visible,
            // so delete is offered only for completed orders.
            holder.deleteIcon.setVisibility(View.GONE);
            // 按钮标记：取消按钮的标记决定取消/确认完成/再来一单，操作按钮的标记决定去支付/删除订单
            if (order.getOrder_source() != null && order.getOrder_source() == 0) {
                // Under pay type 1, only reserved goods get a pay button, and only while unpaid
                // (status 0, pay status 0, tag 4). Normal goods under this pay type never show
                // one.
                if (order.getPay_type() == 1) {
                    if (order.getReserve_amount() != null) { // 预约商品
                        if (order.getStatus() == 0) {
                            if (order.getPay_status() == 0) {// 未付款
                                // pay_whole only changes the status text. Null or 1 shows "待付款", 0
                                // shows "待付定金", and the buttons and tag 4 are the same for all
                                // three.
                                if (order.getPay_whole() == null) {
                                    holder.statusView.setText("待付款");
                                } else if (order.getPay_whole() == 1) {//付全款
                                    order.getReceivable();
                                    holder.statusView.setText("待付款");
                                } else if (order.getPay_whole() == 0) { // 付订金
                                    holder.statusView.setText("待付定金");
                                    order.getReserve_amount();
                                }
                                holder.cancelButton.setText("取消订单");
                                holder.optionButton.setText("去支付");
                                holder.optionButton.setVisibility(View.VISIBLE);
                                cancelBtnTag = 4;
                                optionBtnTag = 4;
                            } else if (order.getPay_status() == 1) {
                                holder.statusView.setText("待商家确认");
                                holder.cancelButton.setText("取消订单");
                                holder.optionButton.setVisibility(View.GONE);
                                cancelBtnTag = 5;
                            }
                        } else if (order.getStatus() == 1) {
                            // Both pay statuses lead to the same completion dialog. Tags 17 and 6
                            // only keep the two states apart, and neither is a pay or delete tag,
                            // so the hidden option button does nothing.
                            if (order.getPay_status() == 1) {
                                holder.statusView.setText("待买家确认");
                                holder.cancelButton.setText("确认完成");
                                holder.optionButton.setVisibility(View.GONE);
                                cancelBtnTag = 17;
                                optionBtnTag = 17;
                            } else if (order.getPay_status() == 2) {
                                holder.statusView.setText("待买家确认");
                                holder.cancelButton.setText("确认完成");
                                holder.optionButton.setVisibility(View.GONE);
                                cancelBtnTag = 6;
                                optionBtnTag = 6;
                            }
                        } else if (order.getStatus() == 2) {
                            // A completed order offers order-again on the cancel button and delete
                            // on the delete icon. Both are tagged 7.
                            holder.statusView.setText("订单已完成");
                            holder.cancelButton.setText("再来一单");
                            holder.optionButton.setVisibility(View.GONE);
                            holder.deleteIcon.setVisibility(View.VISIBLE);
                            cancelBtnTag = 7;
                            optionBtnTag = 7;
                        }
                    } else { // 普通商品
                        // Normal goods under pay type 1 get a cancel button only at status 0 with
                        // pay status 0. Any other pay status at status 0 leaves both tags at -1,
                        // and the cancel button is hidden further down.
                        if (order.getStatus() == 0) {
                            if (order.getPay_status() == 0) { // 未付款
                                holder.statusView.setText("待商家确认");
                                holder.cancelButton.setText("取消订单");
                                holder.optionButton.setVisibility(View.GONE);
                                cancelBtnTag = 1;
                            }
                        } else if (order.getStatus() == 1) {
                            holder.statusView.setText("待买家确认");
                            holder.cancelButton.setText("确认完成");
                            holder.optionButton.setVisibility(View.GONE);
                            cancelBtnTag = 2;
                        } else if (order.getStatus() == 2) {
                            holder.statusView.setText("订单已完成");
                            holder.cancelButton.setText("再来一单");
                            holder.optionButton.setVisibility(View.GONE);
                            holder.deleteIcon.setVisibility(View.VISIBLE);
                            cancelBtnTag = 3;
                            optionBtnTag = 3;
                        }
                    }
                } else if (order.getPay_type() == 2) {
                    // Under pay type 2, reserved goods can also sit at pay status 1, shown as
                    // "待付尾款", where both cancel and pay stay available with tag 13.
                    if (order.getReserve_amount() != null) { // 预约商品
                        if (order.getStatus() == 0) {
                            if (order.getPay_status() == 0) {// 未付款
                                if (order.getPay_whole() == null) {
                                    holder.statusView.setText("待付款");
                                } else if (order.getPay_whole() == 1) {//付全款
                                    order.getReceivable();
                                    holder.statusView.setText("待付款");
                                } else if (order.getPay_whole() == 0) { // 付订金
                                    holder.statusView.setText("待付定金");
                                    order.getReserve_amount();
                                }
                                holder.cancelButton.setText("取消订单");
                                holder.optionButton.setText("去支付");
                                holder.optionButton.setVisibility(View.VISIBLE);
                                cancelBtnTag = 12;
                                optionBtnTag = 12;
                            } else if (order.getPay_status() == 1) {
                                holder.statusView.setText("待付尾款");
                                holder.cancelButton.setText("取消订单");
                                holder.optionButton.setText("去支付");
                                holder.optionButton.setVisibility(View.VISIBLE);
                                order.getFinal_pay_amount();
                                cancelBtnTag = 13;
                                optionBtnTag = 13;
                            } else if (order.getPay_status() == 2) {
                                // Fully paid reserved orders under pay type 2 wait for the seller.
                                // Tag 14 gives only the cancel dialog.
                                holder.statusView.setText("待商家确认");
                                holder.cancelButton.setText("取消订单");
                                holder.optionButton.setVisibility(View.GONE);
                                cancelBtnTag = 14;
                            }
                        } else if (order.getStatus() == 1) {
                            // Tags 18 and 15 both open the completion dialog. Only the cancel tag
                            // is set, so the option button keeps its previous tag and listener and
                            // stays hidden.
                            if (order.getPay_status() == 1) {
                                holder.statusView.setText("待买家确认");
                                holder.cancelButton.setText("确认完成");
                                holder.optionButton.setVisibility(View.GONE);
                                cancelBtnTag = 18;
                            } else if (order.getPay_status() == 2) {
                                holder.statusView.setText("待买家确认");
                                holder.cancelButton.setText("确认完成");
                                holder.optionButton.setVisibility(View.GONE);
                                cancelBtnTag = 15;
                            }
                        } else if (order.getStatus() == 2) {
                            holder.statusView.setText("订单已完成");
                            holder.cancelButton.setText("再来一单");
                            holder.optionButton.setVisibility(View.GONE);
                            holder.deleteIcon.setVisibility(View.VISIBLE);
                            cancelBtnTag = 16;
                            optionBtnTag = 16;
                        }
                    } else { // 普通商品
                        // Normal goods under pay type 2 must be paid before the seller confirms.
                        // Unpaid orders get cancel plus pay (tag 8), and pay status 2 gets only
                        // cancel (tag 9).
                        if (order.getStatus() == 0) {
                            if (order.getPay_status() == 0) { // 未付款
                                holder.statusView.setText("待付款");
                                holder.cancelButton.setText("取消订单");
                                holder.optionButton.setText("去支付");
                                holder.optionButton.setVisibility(View.VISIBLE);
                                cancelBtnTag = 8;
                                optionBtnTag = 8;
                            } else if (order.getPay_status() == 2) {
                                holder.statusView.setText("待商家确认");
                                holder.cancelButton.setText("取消订单");
                                holder.optionButton.setVisibility(View.GONE);
                                cancelBtnTag = 9;
                            }
                        } else if (order.getStatus() == 1) {
                            if (order.getPay_status() == 2) {
                                holder.statusView.setText("待买家确认");
                                holder.cancelButton.setText("确认完成");
                                holder.optionButton.setVisibility(View.GONE);
                                cancelBtnTag = 10;
                            }
                        } else if (order.getStatus() == 2) {
                            holder.statusView.setText("订单已完成");
                            holder.cancelButton.setText("再来一单");
                            holder.optionButton.setVisibility(View.GONE);
                            holder.deleteIcon.setVisibility(View.VISIBLE);
                            cancelBtnTag = 11;
                            optionBtnTag = 11;
                        }
                    }
                }
            } else {// 其他来源的订单
                // Orders from other sources are driven by status alone and never show the pay
                // button. They reuse tags 14, 10 and 11 so the same cancel, completion and delete
                // handling applies.
                if (order.getStatus() == 0) {
                    holder.statusView.setText("待商家确认");
                    holder.cancelButton.setText("取消订单");
                    holder.optionButton.setVisibility(View.GONE);
                    cancelBtnTag = 14;
                } else if (order.getStatus() == 1) {
                    holder.statusView.setText("待买家确认");
                    holder.cancelButton.setText("确认完成");
                    holder.optionButton.setVisibility(View.GONE);
                    cancelBtnTag = 10;
                } else if (order.getStatus() == 2) {
                    holder.statusView.setText("订单已完成");
                    holder.cancelButton.setText("再来一单");
                    holder.optionButton.setVisibility(View.GONE);
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    cancelBtnTag = 11;
                    optionBtnTag = 11;
                }
            }

            if (cancelBtnTag != -1) {
                // Tags are stored under a view id key. Android requires the key of setTag(int,
                // Object) to be a resource id and throws IllegalArgumentException otherwise.
                holder.cancelButton.setTag(R.id.order_cancel_btn, cancelBtnTag);
                // Order-again is hidden for orders not from source 0, although the tag is still
                // stored. For example, a completed order from source 1 gets tag 11, a hidden
                // cancel button and a visible delete icon.
                if ((cancelBtnTag == 3
                        || cancelBtnTag == 7
                        || cancelBtnTag == 11
                        || cancelBtnTag == 16)
                        && (order.getOrder_source() == null || order.getOrder_source() != 0)) {
                    holder.cancelButton.setVisibility(View.GONE);
                } else {
                    holder.cancelButton.setVisibility(View.VISIBLE);
                }
                // The listener reads the tag at click time and first stores the row index in
                // selectedPosition. The handler and onSuccess both depend on that index to find
                // this order.
                holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = position;
                        int tag = (Integer) v.getTag(R.id.order_cancel_btn);
                        // Every tag in this set comes from a status-0 branch. The dialog's
                        // confirmation therefore ends in the handler's cancel request.
                        if (tag == 1 || tag == 4 || tag == 5 || tag == 8
                                || tag == 9 || tag == 12 || tag == 13 || tag == 14) {
                            SafeTwoChoiceDialog dialog = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
                                    context, handler).setSpareText("").setMessage("确定取消订单吗？").setPositiveButton
                                    ("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            dialog.show();
                        } else if (tag == 2 || tag == 6 || tag == 10 || tag == 15
                                || tag == 17 || tag == 18) {
                            SafeTwoChoiceDialog dialog = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
                                    context, handler).setSpareText("").setMessage("确定完成订单吗？").setPositiveButton
                                    ("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            dialog.show();
                        } else if (tag == 3 || tag == 7 || tag == 11 || tag == 16) {
                            // 再来一单
                            postOrderAction(ApiConstants.ONCE_MORE_ORDER_CODE, ((Order) getItem(selectedPosition)).getId(), selectedPosition);
                            // Order-again skips the dialog: the request is posted straight away
                            // for the row at selectedPosition, then the analytics event is
                            // recorded.
                            UmengEventUtils.recordEvent(context, StatEventIds.CPB_I_2_1_ONE_MORE);
                        }
                    }
                });
            } else {
                // Clearing the listener keeps a recycled row from reusing a listener bound for an
                // earlier order.
                holder.cancelButton.setVisibility(View.GONE);
                holder.cancelButton.setOnClickListener(null);
            }
            if (optionBtnTag != -1) {
                // The same option tag goes on both the delete icon and the option button under one
                // key, and the two listeners below share the same branching.
                holder.deleteIcon.setTag(R.id.order_option_btn, optionBtnTag);
                holder.optionButton.setTag(R.id.order_option_btn, optionBtnTag);
                holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = position;
                        int tag = (Integer) v.getTag(R.id.order_option_btn);
                        // The delete icon is made visible only in branches tagged 3, 7, 11 or 16,
                        // and a view that is GONE receives no clicks. A tap here therefore reaches
                        // the delete dialog.
                        if (tag == 4 || tag == 8 || tag == 12 || tag == 13) {
                            // 去支付
                            postOrderAction(ApiConstants.GO_PAY_CODE, ((Order) getItem
                                    (selectedPosition)).getId(), selectedPosition);
                        } else if (tag == 3 || tag == 7 || tag == 11 || tag == 16) {
                            SafeTwoChoiceDialog dialog = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
                                    context, handler).setSpareText("").setMessage("确定删除订单吗？").setPositiveButton
                                    ("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            dialog.show();
                        }
                    }
                });
                // The option button is made visible only for tags 4, 8, 12 and 13, so its taps
                // normally reach the pay branch.
                holder.optionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = position;
                        int tag = (Integer) v.getTag(R.id.order_option_btn);
                        // Pay is posted without a dialog, and postOrderAction shows no progress
                        // dialog for it.
                        if (tag == 4 || tag == 8 || tag == 12 || tag == 13) {
                            // 去支付
                            postOrderAction(ApiConstants.GO_PAY_CODE, ((Order) getItem
                                    (selectedPosition)).getId(), selectedPosition);
                        } else if (tag == 3 || tag == 7 || tag == 11 || tag == 16) {
                            SafeTwoChoiceDialog dialog = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
                                    context, handler).setSpareText("").setMessage("确定删除订单吗？").setPositiveButton
                                    ("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            dialog.show();
                        }
                    }
                });
            }
            //点击店铺栏：进入店铺主页或按店铺名搜索
            holder.storeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Source 0 opens the shop page with the stall id, adding the stall name only
                    // when stallMap knows the id. Other sources open search with the order's stall
                    // name as the search text.
                    if (order != null) {
                        if (order.getOrder_source() != null && order.getOrder_source() == 0) {
                            Intent intent = new Intent(context, ShopHomeActivity.class);
                            intent.putExtra("stall_id", ((Order) getItem(position)).getStall_id());
                            if (stallMap != null && stallMap.get(order.getStall_id()) != null) {
                                intent.putExtra("stall_name", stallMap.get(order.getStall_id()).getName());
                            }
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, Search_Activity.class);
                            intent.putExtra("SearchText", order.getStall_name());
                            context.startActivity(intent);
                        }
                    }
                }
            });

            // The paid amount is the order's receivable, formatted by CommonUtils.formatMoney
            // after the "实付款：¥" prefix.
            holder.payFactView.setText("实付款：¥" + CommonUtils.formatMoney(order.getReceivable()));

        } catch (Exception e) {
            // Any exception while binding shows a "数据错误" toast and still returns the row, which
            // may be only partly filled.
            e.printStackTrace();

            Toast.makeText(activity, "数据错误", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onLoading(long total, long current) {
    }

    @Override
    public void onSuccess(Object webContent, int requestTag) {
        // The raw reply is logged together with the request code that postOrderAction sent.
        TraceLog.debug(webContent.toString() + ":" + requestTag);
        try {
            // 解析最外层JSON
            response = JSON.parseObject(webContent.toString(), ReService.class);

            // Only code 1 counts as success. If the reply carries no code, unboxing it here
            // throws, and the catch below shows the data-error toast.
            if (response.getCode() == 1) {
                switch (requestTag) {
                    // 确认订单
                    case ApiConstants.CONFIRM_ORDER_CODE: {
                        // The row removed is the one at selectedPosition, the index stored when
                        // its button was tapped, and notifyDataSetChanged redraws the shorter
                        // list.
                        this.orders.remove(selectedPosition);
                        notifyDataSetChanged();
                        Toast.makeText(context, "确认订单成功", Toast.LENGTH_SHORT).show();
                        activity.dismissProgressDialog();
                        break;
                    }
                    // 取消订单
                    case ApiConstants.CANCEL_ORDER_CODE: {
                        this.orders.remove(selectedPosition);
                        notifyDataSetChanged();
                        Toast.makeText(context, "订单取消成功", Toast.LENGTH_SHORT).show();
                        activity.dismissProgressDialog();
                        break;
                    }
                    // 再来一单
                    case ApiConstants.ONCE_MORE_ORDER_CODE: {

                        // The order-again reply body holds the old order's items, their goods, and
                        // shared stall, market, SKU and picture lists. These are turned into one
                        // GoodBean per order item.
                        GoodBeanForOneMoreOrderBean goodBeanForOneMoreOrderBean = JSON.parseObject(response.getBody
                                ().toString(), GoodBeanForOneMoreOrderBean.class);
                        GoodBean goodBean;
                        ArrayList<GoodBean> goodBeanArrayList = new ArrayList<GoodBean>();
                        // For each order item, the goods list is scanned by id and the first match
                        // fills a new Goods. When no goods id matches, the bean keeps a null
                        // Goods, and the merge below always appends such a bean.
                        for (int i = 0; i < goodBeanForOneMoreOrderBean.getOrderItemList().size(); i++) {
                            goodBean = new GoodBean();
                            for (int j = 0; j < goodBeanForOneMoreOrderBean.getGoodsList().size(); j++) {
                                if (goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getGoods_id() != null
                                        && goodBeanForOneMoreOrderBean.getGoodsList().get(j).getId() != null) {
                                    if (goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getGoods_id().intValue() ==
                                            goodBeanForOneMoreOrderBean.getGoodsList().get(j).getId().intValue()) {
                                        Goods goods = new Goods();
                                        // The default SKU id is taken from the order item's SKU,
                                        // not from the goods. This is the value the merge below
                                        // uses to find an existing entry.
                                        goods.setDefault_sku_id(goodBeanForOneMoreOrderBean.getOrderItemList().get
                                                (i).getSku_id());
                                        goods.setId(goodBeanForOneMoreOrderBean.getGoodsList().get(j)
                                                .getId());
                                        goods.setGoods_name(goodBeanForOneMoreOrderBean
                                                .getGoodsList().get(j).getGoods_name());
                                        goods.setGroup_id(goodBeanForOneMoreOrderBean
                                                .getGoodsList().get(j).getGroup_id());
                                        goods.setClassify_id(goodBeanForOneMoreOrderBean
                                                .getGoodsList().get(j).getClassify_id());
                                        goods.setPreview_pic(goodBeanForOneMoreOrderBean
                                                .getGoodsList().get(j).getPreview_pic());
                                        goods.setDescription(goodBeanForOneMoreOrderBean
                                                .getGoodsList().get(j).getDescription());
                                        goods.setSubsection_id(goodBeanForOneMoreOrderBean
                                                .getGoodsList().get(j).getSubsection_id());
                                        goods.setMarket_id(goodBeanForOneMoreOrderBean
                                                .getGoodsList().get(j).getMarket_id());
                                        goods.setStall_id(goodBeanForOneMoreOrderBean
                                                .getGoodsList().get(j).getStall_id());
                                        goods.setCompany_id(goodBeanForOneMoreOrderBean
                                                .getGoodsList().get(j).getCompany_id());
                                        goods.setSold_num(goodBeanForOneMoreOrderBean
                                                .getGoodsList().get(j).getSold_num());
                                        goods.setSold_base_num(goodBeanForOneMoreOrderBean
                                                .getGoodsList().get(j).getSold_base_num());
                                        goods.setCreate_time(goodBeanForOneMoreOrderBean
                                                .getGoodsList().get(j).getCreate_time());
                                        goods.setStatus(goodBeanForOneMoreOrderBean
                                                .getGoodsList().get(j).getStatus());
                                        goodBean.setGoods(goods);
                                        break;
                                    }
                                }
                            }
                            // Each bean is marked as checked and as coming from order-again. Its
                            // quantity and unit price come from the order item, and the subtotal
                            // starts at 0.0.
                            goodBean.setIsExpire(false);
                            goodBean.setCheckedForOnceMore(1);
                            goodBean.setIsChecked(true);
                            goodBean.setGoodSize(goodBeanForOneMoreOrderBean.getOrderItemList().get(i)
                                    .getNumber());//商品数量
                            goodBean.setGoodTotalPrice(0.0);//总共多少钱那个小计
                            goodBean.setGoodSKUPrice(goodBeanForOneMoreOrderBean.getOrderItemList().get(i)
                                    .getUnit_price());//price
                            // Market, stall and the SKU, picture and service lists are
                            // response-level values. Every bean gets the same stall, so all
                            // reordered goods end up under one seller entry.
                            goodBean.setMarket(goodBeanForOneMoreOrderBean.getMarket());
                            goodBean.setStall(goodBeanForOneMoreOrderBean.getStall());
                            goodBean.setSkuTypeList(goodBeanForOneMoreOrderBean.getSkuTypeList());
                            goodBean.setSkuItemList(goodBeanForOneMoreOrderBean.getSkuItemList());
                            goodBean.setSkuPriceList(goodBeanForOneMoreOrderBean.getSkuPriceList());
                            goodBean.setPicList(goodBeanForOneMoreOrderBean.getPicList());
                            goodBean.setSkuList(goodBeanForOneMoreOrderBean.getSkuList());
                            goodBean.setServiceList(goodBeanForOneMoreOrderBean.getServiceList());

                            // Set SkuAttList
                            ArrayList<SkuAtt> skuattList = new ArrayList<SkuAtt>();
                            SkuAtt skuAtt;
                            // An attribute is kept only when both its goods id and SKU id equal
                            // the order item's, with nulls on either side skipped. For example, an
                            // item with goods 12 and SKU 40 keeps only entries (12, 40).
                            for (int j = 0; j < goodBeanForOneMoreOrderBean.getSkuAttList().size(); j++) {
                                if (goodBeanForOneMoreOrderBean.getSkuAttList().get(j).getGoods_id() != null && goodBeanForOneMoreOrderBean
                                        .getOrderItemList().get(i).getGoods_id() != null && goodBeanForOneMoreOrderBean.getSkuAttList().get
                                        (j).getSku_id() != null && goodBeanForOneMoreOrderBean
                                        .getOrderItemList().get(i).getSku_id() != null) {
                                    if (goodBeanForOneMoreOrderBean.getSkuAttList().get(j).getGoods_id().intValue() == goodBeanForOneMoreOrderBean
                                            .getOrderItemList().get(i).getGoods_id().intValue() && goodBeanForOneMoreOrderBean.getSkuAttList().get
                                            (j).getSku_id().intValue() == goodBeanForOneMoreOrderBean
                                            .getOrderItemList().get(i).getSku_id().intValue()) {
                                        skuAtt = goodBeanForOneMoreOrderBean.getSkuAttList().get(j);
                                        skuattList.add(skuAtt);
                                    }
                                }
                            }
                            goodBean.setSkuAttList(skuattList);

                            // Attributes come from the reply's map keyed by the order item's goods
                            // id.
                            goodBean.setAttList(goodBeanForOneMoreOrderBean.getAttMap().get
                                    (goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getGoods_id()));

                            goodBeanArrayList.add(goodBean);
                        }

                        PO_Order po_order = null;
                        String oldOrderString = CommonUtils.getSavedString();
                        // The saved pending order stores each seller's goods as JSON strings.
                        // Index 0 is parsed into goodBeanArrayList and removed repeatedly until no
                        // strings remain, so the merge below works on objects.
                        if (oldOrderString != null && oldOrderString.trim().length() > 0) {
                            po_order = JSON.parseObject(oldOrderString, PO_Order.class);
                            for (int i = 0; i < po_order.getPo_sellerArrayList().size(); i++) {
                                while (po_order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList()
                                        .size() > 0) {
                                    String goodBeanString = po_order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList()
                                            .get(0);
                                    GoodBean parsedGoodBean = JSON.parseObject(goodBeanString, GoodBean.class);
                                    po_order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().add
                                            (parsedGoodBean);
                                    po_order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().remove(0);
                                }
                            }
                        }

                        // With nothing saved, or only a blank string, merging starts from a new,
                        // empty pending order.
                        if (po_order == null) {
                            po_order = new PO_Order();
                        }

                        // modeTag serves as a found flag, 0 for not found and 1 for found. The
                        // first pass makes sure a seller entry exists for each reordered bean's
                        // stall id.
                        int modeTag = 0;
                        for (int i = 0; i < goodBeanArrayList.size(); i++) {
                            modeTag = 0;
                            for (int j = 0; j < po_order.getPo_sellerArrayList().size(); j++) {
                                if (goodBeanArrayList.get(i).getStall()
                                        .getId() != null
                                        && po_order
                                        .getPo_sellerArrayList()
                                        .get(j)
                                        .getId() != null) {
                                    if (goodBeanArrayList.get(i).getStall().getId().intValue() == po_order
                                            .getPo_sellerArrayList().get(j)
                                            .getId().intValue()) {
                                        modeTag = 1;
                                        break;
                                    }
                                }
                            }
                            // A missing stall gets a new seller entry copied from the stall's
                            // fields, with an empty goods list that the next pass fills.
                            if (modeTag == 0) {
                                ArrayList<GoodBean> goodBeanArrayList2 = new ArrayList<GoodBean>();
                                Stall stall = goodBeanArrayList.get(i).getStall();
                                PO_Seller po_seller = new PO_Seller(stall.getAddress(), stall.getCreate_time(), stall.getDescription(), goodBeanArrayList2,
                                        stall.getId(), stall.getLatitude(), stall.getLongitude(),
                                        stall.getMarket_id(), stall.getName(), stall.getStatus(),
                                        stall.getSubsection_id(), stall.getTelephone(), stall.getUser_id());
                                po_order.getPo_sellerArrayList().add(po_seller);
                            }
                        }

                        // Each seller and each reordered bean with the same stall id are merged by
                        // default SKU id. On a match the quantities add up: a saved quantity of 2
                        // plus a reordered 3 gives 5, and the entry is flagged as order-again.
                        // Without a match the bean is appended.
                        for (int i = 0; i < po_order.getPo_sellerArrayList().size(); i++) {
                            for (int j = 0; j < goodBeanArrayList.size(); j++) {
                                if (po_order.getPo_sellerArrayList().get(i).getId().intValue() == goodBeanArrayList.get(j).getStall().getId().intValue()) {
                                    modeTag = 0;
                                    if (po_order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() > 0) {
                                        for (int k = 0; k < po_order.getPo_sellerArrayList().get(i)
                                                .getGoodBeanArrayList().size(); k++) {
                                            if (po_order.getPo_sellerArrayList().get(i).getGoodBeanArrayList()
                                                    .get(k).getGoods() != null && goodBeanArrayList.get(j).getGoods() != null
                                                    && goodBeanArrayList.get(j).getGoods().getDefault_sku_id() != null) {
                                                if (po_order.getPo_sellerArrayList().get(i)
                                                        .getGoodBeanArrayList().get(k).getGoods().getDefault_sku_id().intValue() == goodBeanArrayList
                                                        .get(j).getGoods().getDefault_sku_id().intValue()) {
                                                    int lastCount;
                                                    lastCount = po_order.getPo_sellerArrayList().get(i)
                                                            .getGoodBeanArrayList().get(k).getGoodSize()
                                                            + goodBeanArrayList.get(j).getGoodSize();
                                                    po_order.getPo_sellerArrayList().get(i).getGoodBeanArrayList()
                                                            .get(k).setGoodSize(lastCount);
                                                    po_order.getPo_sellerArrayList().get(i).getGoodBeanArrayList()
                                                            .get(k).setCheckedForOnceMore(1);
                                                    modeTag = 1;
                                                    break;
                                                }
                                            }
                                        }
                                        // modeTag is reset to 0 for each bean before the scan, so
                                        // 0 here means no saved entry had the same SKU.
                                        if (modeTag == 0) {
                                            po_order.getPo_sellerArrayList().get(i).getGoodBeanArrayList()
                                                    .add(goodBeanArrayList.get(j));
                                        }
                                    } else {
                                        po_order.getPo_sellerArrayList().get(i).getGoodBeanArrayList()
                                                .add(goodBeanArrayList.get(j));
                                    }
                                }
                            }
                        }

                        // Each seller's goods are turned back into JSON strings, emptying
                        // goodBeanArrayList. The object is then in the same string form that was
                        // parsed above.
                        for (int i = 0; i < po_order.getPo_sellerArrayList().size(); i++) {
                            po_order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList()
                                    .clear();
                            while (po_order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() > 0) {
                                String goodBeanString = JSON.toJSONString(po_order.getPo_sellerArrayList().get(i)
                                        .getGoodBeanArrayList().get(0));
                                po_order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().remove(0);
                                po_order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList()
                                        .add(goodBeanString);
                            }
                        }

                        // The merged pending order is stored through CommonUtils.saveString before
                        // PO_Alone_Activity is started, and the progress dialog is closed.
                        String pendingOrderMessage = JSON.toJSONString(po_order);
                        CommonUtils.saveString(pendingOrderMessage);

                        Intent intent = new Intent(context, PO_Alone_Activity.class);
                        context.startActivity(intent);

                        activity.dismissProgressDialog();
                        break;
                    }
                    // 删除订单
                    case ApiConstants.DEL_ORDER_CODE: {
                        // Delete follows the same path as cancel and confirm: the tapped row is
                        // removed, then the list is refreshed.
                        this.orders.remove(selectedPosition);
                        notifyDataSetChanged();
                        Toast.makeText(context, "删除订单成功", Toast.LENGTH_SHORT).show();
                        activity.dismissProgressDialog();
                        break;
                    }
                    // 去支付
                    case ApiConstants.GO_PAY_CODE:
                        // The pay path neither shows nor closes a progress dialog, because
                        // postOrderAction shows none for it. The reply body becomes an
                        // OrderConfirmParent that is passed to MO_OrderPayActivity.
                        WnLogsUtils.e("GO_PAY",webContent.toString());
                        OrderConfirmParent orderConfirmParent = JSON.parseObject(response.getBody().toString(), OrderConfirmParent.class);
                        Intent goPayIntent = new Intent(activity, MO_OrderPayActivity.class);
                        Bundle goPayBundle = new Bundle();
                        goPayBundle.putSerializable("orderConfirmParent", orderConfirmParent);
                        // The payment screen gets the pay amount under "shijifukuan" and both
                        // source flags set to 1, next to the serialized OrderConfirmParent.
                        goPayBundle.putDouble("shijifukuan", orderConfirmParent.getPayAmount());
                        goPayBundle.putInt("fromCommodity", 1);
                        goPayBundle.putInt("fromMineOrder",1);
                        goPayIntent.putExtras(goPayBundle);
                        activity.startActivity(goPayIntent);
                        break;
                }
            } else {

                // Codes -101 and -102 are handled the same way. The stored user id, last user id
                // and token are cleared, and CAN_SEND_SMS is set back to true, with no toast
                // shown.
                if (response.getCode() != null && response.getCode() == -101) {
                    activity.dismissProgressDialog();
                    PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY, "");
                    PreferencesUtils.setShareStringData(AppConstants.LAST_USER_ID_KEY, "");
                    PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
                    AppConstants.CAN_SEND_SMS = true;
                } else if (response.getCode() == -102) {
                    activity.dismissProgressDialog();
                    PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY, "");
                    PreferencesUtils.setShareStringData(AppConstants.LAST_USER_ID_KEY, "");
                    PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
                    AppConstants.CAN_SEND_SMS = true;
                } else {
                    // Every other failure code closes the progress dialog and shows the server's
                    // message as a toast.
                    activity.dismissProgressDialog();
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Parse or handling errors are reported together with the raw reply under a fixed tag,
            // and the user sees the data-error toast.
            e.printStackTrace();
            CrashReportUtils.reportError(e, "MO_OrderItemAdapterForNeedPay", webContent.toString());
            activity.dismissProgressDialog();
            Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Throwable error, String strMsg, int requestTag) {
        // Transport failures show the generic server-error string and close the progress dialog
        // for any request code.
        Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
        activity.dismissProgressDialog();
    }

    @Override
    public void onTaskStart() {

    }

    /**
     * <p>设置的请求码如下<p/>
     * <li>20 确认订单</li>
     * <li>21 取消订单</li>
     * <li>22 再来一单</li>
     * <li>23 删除订单</li>
     * <li>44 去支付</li>
     *
     * @param flag  对应POST请求码
     * @param orderId  订单ID
     * @param position 订单在list中所在的位置
     */
    public void postOrderAction(int flag, int orderId, int position) {
        // Every case follows the same shape: fill a form with the order id, wrap it into a map
        // under "param", register this adapter as the engine's listener, then post. The code
        // passed here is what onSuccess switches on as requestTag.
        switch (flag) {
            // Cancel shows the progress dialog first, and onSuccess, onFailure or the error
            // branches close it.
            case ApiConstants.CANCEL_ORDER_CODE: {
                activity.showProgressDialog();
                CancelOrderForm requestParam = new CancelOrderForm();
                // The id is set only when clickedOrder is non-null. getView assigns that field for
                // every drawn row, so it is set whenever a row's button exists to be tapped. The
                // id itself comes from the orderId argument.
                if (clickedOrder != null) {
                    requestParam.setOrder_id(orderId);
                }
                Map<String, Object> map = RequestHandler.getHandlerInstance()
                        .getMapInfo(requestParam, "param");

                // The listener is set before every post, so the replies to these requests come
                // back to this adapter.
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    // User id and token are read with the encrypting preference getter and passed
                    // to the engine with each request.
                    WNHttpEngine.InstanceNetEngine().postRequest(context, map,
                            ApiConstants.CANCEL_ORDER_CODE, ApiConstants.API_BASE_URL + ApiConstants.CANCEL_ORDER_PATH, false,
                            true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils
                                    .getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
                } catch (Exception e) {
                    // A failure to send is only printed, and no request reaches onSuccess or
                    // onFailure.
                    e.printStackTrace();
                }
                break;
            }
            // Confirm completion uses OrderInfoForm and the confirm path, so its reply removes the
            // row.
            case ApiConstants.CONFIRM_ORDER_CODE: {
                activity.showProgressDialog();
                OrderInfoForm requestParam = new OrderInfoForm();
                if (clickedOrder != null) {
                    requestParam.setOrder_id(orderId);
                }
                Map<String, Object> map = RequestHandler.getHandlerInstance()
                        .getMapInfo(requestParam, "param");

                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    WNHttpEngine.InstanceNetEngine().postRequest(context, map,
                            ApiConstants.CONFIRM_ORDER_CODE, ApiConstants.API_BASE_URL + ApiConstants.CONFIRM_ORDER_PATH, false,
                            true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils
                                    .getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Delete sends the same OrderInfoForm as confirm, differing only in the request code
            // and path.
            case ApiConstants.DEL_ORDER_CODE: {
                activity.showProgressDialog();
                OrderInfoForm requestParam = new OrderInfoForm();
                if (clickedOrder != null) {
                    requestParam.setOrder_id(orderId);
                }
                Map<String, Object> map = RequestHandler.getHandlerInstance()
                        .getMapInfo(requestParam, "param");

                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    WNHttpEngine.InstanceNetEngine().postRequest(context, map,
                            ApiConstants.DEL_ORDER_CODE, ApiConstants.API_BASE_URL + ApiConstants.DEL_ORDER_PATH,
                            false,
                            true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils
                                    .getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // The order-again reply carries the goods data that onSuccess merges into the saved
            // pending order.
            case ApiConstants.ONCE_MORE_ORDER_CODE: {
                activity.showProgressDialog();
                OnceMoreOrderForm requestParam = new OnceMoreOrderForm();
                if (clickedOrder != null) {
                    requestParam.setOrder_id(orderId);
                }
                Map<String, Object> map = RequestHandler.getHandlerInstance()
                        .getMapInfo(requestParam, "param");

                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    WNHttpEngine.InstanceNetEngine().postRequest(context, map,
                            ApiConstants.ONCE_MORE_ORDER_CODE, ApiConstants.API_BASE_URL + ApiConstants.ONCE_MORE_ORDER_PATH,
                            false,
                            true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils
                                    .getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Pay sets the order id without checking clickedOrder and shows no progress dialog.
            // This matches the pay branch of onSuccess, which closes none.
            case ApiConstants.GO_PAY_CODE: {
                GoPayForm requestParam = new GoPayForm();
                requestParam.setOrder_id(orderId);
                Map<String, Object> map = RequestHandler.getHandlerInstance()
                        .getMapInfo(requestParam, "param");

                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    WNHttpEngine.InstanceNetEngine().postRequest(context, map,
                            ApiConstants.GO_PAY_CODE, ApiConstants.API_BASE_URL + ApiConstants.GO_PAY_PATH,
                            false,
                            true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils
                                    .getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

        }

    }
}
