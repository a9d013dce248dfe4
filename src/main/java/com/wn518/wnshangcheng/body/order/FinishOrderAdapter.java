/*
 * Shows a list of orders, one row each, with up to three product thumbnails, an item count, the
 * seller name, a status label and action buttons. It also sends order actions to the server and
 * handles the replies. getView groups order items by order id and derives a numeric row state from
 * the order's source, pay type, reserve amount, status and pay status; click listeners are
 * attached according to that state. The click listeners record their row in the shared position
 * field, and the dialog handler and onSuccess read it later. sendOrderRequest registers this
 * adapter as the network listener and posts a form. onSuccess then removes the row, opens the
 * payment screen, or merges the reordered goods into the saved purchase order.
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
 * Acts both as the list adapter and as the network listener for its own requests, so every reply
 * for an order action sent from a row arrives in onSuccess here.
 */
public class FinishOrderAdapter extends BaseAdapter implements INetTasksListener {

	public final static int DEFAULT_POSITION = 5;
	private Context context;
	private MO_FinishActivity activity;
	/**
	 * The caller's list itself, not a copy, since the constructor assigns the reference. Rows
	 * removed in onSuccess therefore also disappear from the caller's list.
	 */
	private ArrayList<Order> orders;
	/**
	 * Items of every order in one flat list. Each getView call scans all of it to collect the
	 * items whose order id matches the row.
	 */
	private ArrayList<OrderItem> orderItems;
	private ArrayList<Order> currentOrders;
	/**
	 * Rebuilt on every getView call, so after binding it holds only the items of the row bound
	 * last.
	 */
	private ArrayList<OrderItem> currentOrderItems;
	private OrderItem currentOrderItem;
	/**
	 * Row index shared between the click listeners, the dialog handler and onSuccess. A listener
	 * writes it before showing a dialog or sending a request, and the confirmed action and the
	 * server reply both act on whatever index it holds when they run.
	 */
	private int position = 0;
	private Order currentOrder;
	private LayoutInflater inflater;
	private Stall currentStall;
	/**
	 * Order of the row bound most recently. sendOrderRequest only puts the order id into its forms
	 * while this is non-null.
	 */
	private Order selectedOrder;
	private String lastMessage;
	/**
	 * Stall id to stall lookup, used for the seller name and the shop screen of orders whose
	 * source is 0.
	 */
	private HashMap<Integer, Stall> stallMap;
	private int requestCode;
	/**
	 * Reply parsed most recently in onSuccess, kept as a field and overwritten on each reply.
	 */
	private ReService response;
	private List<OrderItem> allOrderItems;
	private int counter = 0;
	/**
	 * Shared holder reassigned on every getView call; only the call in progress uses it.
	 */
	OrderViewHolder holder = null;

	/**
	 * 对话框确认后，按订单状态发送取消、确认或删除请求
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Checks that the recorded position still points at a row. The list can shrink
				// between the click and this message, and getItem would then throw.
				if (getCount() > position) {
					Order order = (Order) getItem(position);
					if (order != null) {
						// Only the order's raw status picks the action: 0 cancels, 1 confirms, 2
						// deletes, and any other status sends nothing. Each dialog group below is
						// shown only for rows of one raw status, so the dialog text and the action
						// agree.
						if (order.getStatus() == 0) {
							sendOrderRequest(ApiConstants.CANCEL_ORDER_CODE, order.getId(), position);
						} else if (order.getStatus() == 1) {
							sendOrderRequest(ApiConstants.CONFIRM_ORDER_CODE, order.getId(), position);
						} else if (order.getStatus() == 2) {
							sendOrderRequest(ApiConstants.DEL_ORDER_CODE, order.getId(), position);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Keeps the caller's lists and stall map by reference. The list of current orders it receives
	 * is stored as the orders backing the list, not as the per-row scratch list.
	 */
	public FinishOrderAdapter(Context context, MO_FinishActivity activity, ArrayList<OrderItem> currentOrderItems,
			ArrayList<Order> currentOrders, int whichStatus, HashMap<Integer, Stall> stallMap) {
		super();
		this.orders = currentOrders;
		this.orderItems = currentOrderItems;
		this.context = context;
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.stallMap = stallMap;
	}

	@Override
	public int getCount() {
		// Row count comes only from the order list. Items without an order in that list are never
		// shown.
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is empty. For a non-empty list, an out-of-range index
		// throws from ArrayList.get.
		return orders.size() > 0 ? orders.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one order row in four steps: it collects the order's items, lays out thumbnails by
	 * item count, derives the row state, and wires listeners from that state. Any exception while
	 * binding is caught at the end, shown as a toast, and the view built so far is returned.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			// getView leaves the shared position alone. Click listeners set it before any dialog
			// or request relies on it.
			final ArrayList<String> images = new ArrayList<String>();
			// A recycled row carries its holder as the tag, so the findViewById lookups happen
			// only once per inflated row.
			if (convertView != null) {
				view = convertView;
				holder = (OrderViewHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.list_order_item, null);
				holder = new OrderViewHolder();
				holder.goodsNameView = (TextView) view.findViewById(R.id.goods_name);		//商品名称
				holder.payFactView = (TextView) view.findViewById(R.id.order_pay_fact);	//实付款
				holder.numberView = (TextView) view.findViewById(R.id.number);			//商品数量
				holder.cancelButton = (TextView) view.findViewById(R.id.order_cancel_btn);	//取消订单按钮
				holder.optionButton = (TextView) view.findViewById(R.id.order_option_btn);	//支付按钮
				holder.sellerNameView = (TextView) view.findViewById(R.id.order_seller_name);	//商家名称
				holder.statusView = (TextView) view.findViewById(R.id.order_status);		//订单状态
				holder.goodsImage = (ImageView) view.findViewById(R.id.image_goods);		//商品图片1
				holder.goodsImage2 = (ImageView) view.findViewById(R.id.image_goods2);		//商品图片2
				holder.goodsImage3 = (ImageView) view.findViewById(R.id.image_goods_3);		//商品图片3
				holder.goodsPointImage = (ImageView) view.findViewById(R.id.image_goods_point);//商品图标
				holder.deleteOrderLayout = (LinearLayout) view.findViewById(R.id.delete_order);
				holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_delete_order);
				holder.storeLayout = (LinearLayout) view.findViewById(R.id.store_main);
				view.setTag(holder);
			}

			selectedOrder = (Order) this.getItem(position);
			// If the order is null, this throws and the catch below reports a data error instead
			// of binding the row.
			final int orderId = selectedOrder.getId();

			currentOrderItems = new ArrayList<OrderItem>();
			currentOrders = new ArrayList<Order>();

			for (int i = 0; i < orderItems.size(); i++) {
				// Items with a null order id never match. getOrder_id is unboxed for the
				// comparison only after the null check.
				if (orderItems.get(i).getOrder_id() != null && orderItems.get(i).getOrder_id() == orderId) {
					currentOrderItem = orderItems.get(i);
					currentOrderItems.add(currentOrderItem);
				}
			}

			// The image list has one entry per matched item in the same order, so its size always
			// equals the item count used by the branches below.
			for (int k = 0; k < currentOrderItems.size(); k++) {
				images.add(currentOrderItems.get(k).getGoods_pic());
			}

			// A single-item order shows the product name next to one thumbnail; orders with more
			// items hide the name and show only pictures.
			if (currentOrderItems.size() == 1) {
				holder.goodsImage2.setVisibility(View.GONE);
				holder.goodsImage3.setVisibility(View.GONE);
				holder.goodsPointImage.setVisibility(View.GONE);
				holder.goodsNameView.setVisibility(View.VISIBLE);

				String goodsName = currentOrderItems.get(0).getGoods_name();
				holder.goodsNameView.setText("" + goodsName);

				switch (images.size()) {
				case 0:
					break;
				case 1:
					WNImageLoader.getInstance().display(images.get(0),
							holder.goodsImage,
							WSApplication.smallImageOptions);
					break;
				default:
					WNImageLoader.getInstance().display(images.get(0), holder.goodsImage, WSApplication.smallImageOptions);
				}
			} else if (currentOrderItems.size() == 2) {
				holder.goodsImage.setVisibility(View.VISIBLE);
				holder.goodsImage2.setVisibility(View.VISIBLE);
				holder.goodsImage3.setVisibility(View.GONE);
				holder.goodsPointImage.setVisibility(View.GONE);
				holder.goodsNameView.setVisibility(View.GONE);

				switch (images.size()) {
				case 0:
					break;
				case 1:
					WNImageLoader.getInstance().display(images.get(0),
							holder.goodsImage,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(1),
							holder.goodsImage2,
							WSApplication.smallImageOptions);
					break;
				case 2:
					WNImageLoader.getInstance().display(images.get(0),
							holder.goodsImage,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(1),
							holder.goodsImage2,
							WSApplication.smallImageOptions);
					break;
				default:
					WNImageLoader.getInstance().display(images.get(0),
							holder.goodsImage,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(1),
							holder.goodsImage2,
							WSApplication.smallImageOptions);
				}
			} else if (currentOrderItems.size() == 3) {
				holder.goodsImage.setVisibility(View.VISIBLE);
				holder.goodsImage2.setVisibility(View.VISIBLE);
				holder.goodsImage3.setVisibility(View.VISIBLE);
				holder.goodsPointImage.setVisibility(View.GONE);
				holder.goodsNameView.setVisibility(View.GONE);
				switch (images.size()) {
				case 0:
					break;
				case 1:
					WNImageLoader.getInstance().display(images.get(0),
							holder.goodsImage,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(1),
							holder.goodsImage2,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(2),
							holder.goodsImage3,
							WSApplication.smallImageOptions);
					break;
				case 2:
					WNImageLoader.getInstance().display(images.get(0),
							holder.goodsImage,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(1),
							holder.goodsImage2,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(2),
							holder.goodsImage3,
							WSApplication.smallImageOptions);
					break;
				case 3:
					WNImageLoader.getInstance().display(images.get(0),
							holder.goodsImage,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(1),
							holder.goodsImage2,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(2),
							holder.goodsImage3,
							WSApplication.smallImageOptions);
					break;
				default:
					WNImageLoader.getInstance().display(images.get(0),
							holder.goodsImage,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(1),
							holder.goodsImage2,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(2),
							holder.goodsImage3,
							WSApplication.smallImageOptions);
				}
			} else if (currentOrderItems.size() >= 4) {
				holder.goodsImage.setVisibility(View.VISIBLE);
				holder.goodsImage2.setVisibility(View.VISIBLE);
				holder.goodsImage3.setVisibility(View.VISIBLE);
				holder.goodsPointImage.setVisibility(View.VISIBLE);
				holder.goodsNameView.setVisibility(View.GONE);

				switch (images.size()) {
				case 0:
					break;
				case 1:
					WNImageLoader.getInstance().display(images.get(0),
							holder.goodsImage,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(1),
							holder.goodsImage2,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(2),
							holder.goodsImage3,
							WSApplication.smallImageOptions);
					break;
				case 2:
					WNImageLoader.getInstance().display(images.get(0),
							holder.goodsImage,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(1),
							holder.goodsImage2,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(2),
							holder.goodsImage3,
							WSApplication.smallImageOptions);
					break;
				case 3:
					WNImageLoader.getInstance().display(images.get(0),
							holder.goodsImage,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(1),
							holder.goodsImage2,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(2),
							holder.goodsImage3,
							WSApplication.smallImageOptions);
					break;
				case 4:
					WNImageLoader.getInstance().display(images.get(0),
							holder.goodsImage,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(1),
							holder.goodsImage2,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(2),
							holder.goodsImage3,
							WSApplication.smallImageOptions);
					break;
				default:
					WNImageLoader.getInstance().display(images.get(0),
							holder.goodsImage,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(1),
							holder.goodsImage2,
							WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(images.get(2),
							holder.goodsImage3,
							WSApplication.smallImageOptions);
				}
			}

			String orderIndex = " ";
			String orderUnit = null;
			String orderSaleUnit = null;
			// Adds up the quantity over all items. Unit and sale unit come from the last item
			// seen, which in the single-item case is the only one.
			int currentNuber = 0;
			for (int i = 0; i < currentOrderItems.size(); i++) {
				OrderItem orderItem = currentOrderItems.get(i);
				currentNuber += orderItem.getNumber();
				orderUnit = orderItem.getUnit();
				orderSaleUnit = orderItem.getSale_unit();
			}

			// Only single-item orders show a count. For example, quantity 3 with unit "箱" gives
			// "x3箱", and an empty or blank unit falls back to the sale unit. Multi-item orders
			// show a single space.
			if (currentOrderItems.size() == 1) {
				if (orderUnit != null && orderUnit.trim().length() > 0) {
					holder.numberView.setText("x" + currentNuber + orderUnit);
				} else {
					holder.numberView.setText("x" + currentNuber + orderSaleUnit);
				}
			} else {
				holder.numberView.setText(orderIndex);
			}

			// For orders with source 0, the seller name comes from the stall map by stall id. For
			// any other or missing source, it comes from the order's own stall name, and it is
			// blanked when none is found.
			if (selectedOrder != null && selectedOrder.getOrder_source() != null
					&& selectedOrder.getOrder_source() == 0) {
				if (stallMap != null && stallMap.get(selectedOrder.getStall_id()) != null) {
					holder.sellerNameView.setText(stallMap.get(selectedOrder.getStall_id()).getName());
				} else {
					holder.sellerNameView.setText("");
				}
			} else {
				if (selectedOrder != null && selectedOrder.getStall_name() != null
						&& selectedOrder.getStall_name().length() > 0) {
					holder.sellerNameView.setText(selectedOrder.getStall_name());
				} else {
					holder.sellerNameView.setText("");
				}
			}

			// Declared final so the cancel listener can capture it. Every branch of the state
			// table below assigns it exactly once, and -1 marks a combination with no actions.
			final int orderStatus;
			// 支付/删除按钮对应的状态，-1 表示不设置点击事件
			int optionStatus = -1;

			Order order = (Order) this.getItem(position);

			if (order == null) {
				holder.cancelButton.setOnClickListener(null);
				holder.optionButton.setOnClickListener(null);
				holder.deleteIcon.setOnClickListener(null);
				return view;
			}

			selectedOrder.getReceivable();
			// Hidden by default; only the branches for raw status 2 (completed) show the delete
			// icon again.
			holder.deleteIcon.setVisibility(View.GONE);
			// The row state encodes the combination. Source 0 with pay type 1 and a reserve amount
			// gives 4 to 7; pay type 1 without a reserve gives 1 to 3; pay type 2 with a reserve
			// gives 12 to 16; pay type 2 without a reserve gives 8 to 11. Other sources reuse 14,
			// 10 and 11. For example, pay type 2 with a reserve amount, status 0 and pay status 1
			// gives 13, labelled 待付尾款 with a pay button.
			if (order.getOrder_source() != null && order.getOrder_source() == 0) {
				if (order.getPay_type() == 1) {
					if (order.getReserve_amount() != null) {
						if (order.getStatus() == 0) {
							if (order.getPay_status() == 0) {
								// A null or 1 pay_whole shows the full-payment label and 0 shows
								// the deposit label. Any other value sets no label here, though
								// the buttons are still set up.
								if (order.getPay_whole() == null) {
									holder.statusView.setText("待付款");
								} else if (order.getPay_whole() == 1) {
									order.getReceivable();
									holder.statusView.setText("待付款");
								} else if (order.getPay_whole() == 0) {
									holder.statusView.setText("待付定金");
									order.getReserve_amount();
								}
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setText("去支付");
								holder.optionButton.setVisibility(View.VISIBLE);
								// Both states are 4, so the cancel button cancels after a dialog
								// and the option button goes straight to payment.
								orderStatus = 4;
								optionStatus = 4;
							} else if (order.getPay_status() == 1) {
								holder.statusView.setText("待商家确认");
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setVisibility(View.GONE);
								// No option state is set, so no new listener is attached to the
								// option button or the delete icon for this row.
								orderStatus = 5;
							} else {
								orderStatus = -1;
							}
						} else if (order.getStatus() == 1) {
							// A status-1 order here needs pay status 1 or 2; any other pay status
							// leaves the row without actions.
							if (order.getPay_status() == 1 || order.getPay_status() == 2) {
								holder.statusView.setText("待买家确认");
								holder.cancelButton.setText("确认完成");
								holder.optionButton.setVisibility(View.GONE);
								orderStatus = 6;
								optionStatus = 6;
							} else {
								orderStatus = -1;
							}
						} else if (order.getStatus() == 2) {
							// For a completed order, the cancel button becomes the reorder button
							// and the delete icon opens the delete dialog. Both read state 7.
							holder.statusView.setText("订单已完成");
							holder.cancelButton.setText("再来一单");
							holder.optionButton.setVisibility(View.GONE);
							orderStatus = 7;
							optionStatus = 7;
							holder.deleteIcon.setVisibility(View.VISIBLE);
						} else {
							orderStatus = -1;
						}
					} else {
						// Without a reserve amount under pay type 1, no payment step is shown:
						// status 0 with pay status 0 already waits for the seller.
						if (order.getStatus() == 0) {
							if (order.getPay_status() == 0) {
								holder.statusView.setText("待商家确认");
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setVisibility(View.GONE);
								orderStatus = 1;
							} else {
								orderStatus = -1;
							}
						} else if (order.getStatus() == 1) {
							holder.statusView.setText("待买家确认");
							holder.cancelButton.setText("确认完成");
							holder.optionButton.setVisibility(View.GONE);
							// State 2 has no option state; only the cancel button, relabelled for
							// completion, gets a listener.
							orderStatus = 2;
						} else if (order.getStatus() == 2) {
							holder.statusView.setText("订单已完成");
							holder.cancelButton.setText("再来一单");
							holder.optionButton.setVisibility(View.GONE);
							holder.deleteIcon.setVisibility(View.VISIBLE);
							orderStatus = 3;
							optionStatus = 3;
						} else {
							orderStatus = -1;
						}
					}
				} else if (order.getPay_type() == 2) {
					// Pay type 2 with a reserve amount splits unpaid orders three ways by pay
					// status: 0 needs a first payment (12), 1 needs the balance (13), and 2 waits
					// for the seller (14).
					if (order.getReserve_amount() != null) {
						if (order.getStatus() == 0) {
							if (order.getPay_status() == 0) {
								if (order.getPay_whole() == null) {
									holder.statusView.setText("待付款");
								} else if (order.getPay_whole() == 1) {
									order.getReceivable();
									holder.statusView.setText("待付款");
								} else if (order.getPay_whole() == 0) {
									holder.statusView.setText("待付定金");
									order.getReserve_amount();
								}
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setText("去支付");
								holder.optionButton.setVisibility(View.VISIBLE);
								orderStatus = 12;
								optionStatus = 12;
							} else if (order.getPay_status() == 1) {
								holder.statusView.setText("待付尾款");
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setText("去支付");
								holder.optionButton.setVisibility(View.VISIBLE);
								order.getFinal_pay_amount();
								orderStatus = 13;
								optionStatus = 13;
							} else if (order.getPay_status() == 2) {
								holder.statusView.setText("待商家确认");
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setVisibility(View.GONE);
								orderStatus = 14;
							} else {
								orderStatus = -1;
							}
						} else if (order.getStatus() == 1) {
							if (order.getPay_status() == 1 || order.getPay_status() == 2) {
								holder.statusView.setText("待买家确认");
								holder.cancelButton.setText("确认完成");
								holder.optionButton.setVisibility(View.GONE);
								orderStatus = 15;
							} else {
								orderStatus = -1;
							}
						} else if (order.getStatus() == 2) {
							holder.statusView.setText("订单已完成");
							holder.cancelButton.setText("再来一单");
							holder.optionButton.setVisibility(View.GONE);
							orderStatus = 16;
							optionStatus = 16;
							holder.deleteIcon.setVisibility(View.VISIBLE);
						} else {
							orderStatus = -1;
						}
					} else {
						// Pay type 2 without a reserve amount has a single payment step: pay
						// status 0 shows the pay button (8), and pay status 2 waits for the seller
						// (9).
						if (order.getStatus() == 0) {
							if (order.getPay_status() == 0) {
								holder.statusView.setText("待付款");
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setText("去支付");
								holder.optionButton.setVisibility(View.VISIBLE);
								orderStatus = 8;
								optionStatus = 8;
							} else if (order.getPay_status() == 2) {
								holder.statusView.setText("待商家确认");
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setVisibility(View.GONE);
								orderStatus = 9;
							} else {
								orderStatus = -1;
							}
						} else if (order.getStatus() == 1) {
							// Here a status-1 order needs pay status 2. Pay status 1 gives no
							// actions, unlike the branches with a reserve amount.
							if (order.getPay_status() == 2) {
								holder.statusView.setText("待买家确认");
								holder.cancelButton.setText("确认完成");
								holder.optionButton.setVisibility(View.GONE);
								orderStatus = 10;
							} else {
								orderStatus = -1;
							}
						} else if (order.getStatus() == 2) {
							holder.statusView.setText("订单已完成");
							holder.cancelButton.setText("再来一单");
							holder.optionButton.setVisibility(View.GONE);
							holder.deleteIcon.setVisibility(View.VISIBLE);
							orderStatus = 11;
							optionStatus = 11;
						} else {
							orderStatus = -1;
						}
					}
				} else {
					// Pay types other than 1 and 2 get no actions.
					orderStatus = -1;
				}
			} else {
				// Orders whose source is not 0 never show a pay button. They reuse states 14, 10
				// and 11 so the listeners treat them like the matching pay-type-2 rows.
				if (order.getStatus() == 0) {
					holder.statusView.setText("待商家确认");
					holder.cancelButton.setText("取消订单");
					holder.optionButton.setVisibility(View.GONE);
					orderStatus = 14;
				} else if (order.getStatus() == 1) {
					holder.statusView.setText("待买家确认");
					holder.cancelButton.setText("确认完成");
					holder.optionButton.setVisibility(View.GONE);
					orderStatus = 10;
				} else if (order.getStatus() == 2) {
					holder.statusView.setText("订单已完成");
					holder.cancelButton.setText("再来一单");
					holder.optionButton.setVisibility(View.GONE);
					holder.deleteIcon.setVisibility(View.VISIBLE);
					orderStatus = 11;
					optionStatus = 11;
				} else {
					orderStatus = -1;
				}
			}

			// Listeners are attached only when the state is known. The else branch clears the
			// cancel listener so a recycled row cannot act on another order.
			if (orderStatus != -1) {
				holder.cancelButton.setVisibility(View.VISIBLE);
				// The completed states hide the reorder button unless the source is 0. For
				// example, state 11 from a non-zero source hides it, while state 11 from source 0
				// with pay type 2 keeps it.
				if (orderStatus == 3 || orderStatus == 7 || orderStatus == 11 || orderStatus == 16) {
					if (order.getOrder_source() == null || order.getOrder_source() != 0)
						holder.cancelButton.setVisibility(View.GONE);
				}
				holder.cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position field must be set before any dialog or request, because the
						// handler and onSuccess both read the field, not this listener's captured
						// index.
						FinishOrderAdapter.this.position = position;
						final SafeTwoChoiceDialog dialog;
						switch (orderStatus) {
						case 1:
						case 4:
						case 5:
						case 8:
						case 9:
						case 12:
						case 13:
						case 14:
							// Both dialog buttons only dismiss the dialog. The cancel request
							// itself comes from the handler passed to the builder, which cancels
							// because every state in this group has raw status 0.
							dialog =
									new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
											FinishOrderAdapter.this.context, handler)
											.setSpareText("")
											.setMessage("确定取消订单吗？")
											.setPositiveButton("确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int i) {
															dialog.dismiss();
														}
													})
											.setNegativeButton("取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int i) {
															dialog.dismiss();
														}
													})
											.create();
							dialog.setCanceledOnTouchOutside(true);
							dialog.setCancelable(true);
							dialog.show();
							break;
						case 2:
						case 6:
						case 10:
						case 15:
							// Every state in this group has raw status 1, so the handler given to
							// this dialog sends the confirm request.
							dialog =
									new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
											FinishOrderAdapter.this.context, handler)
											.setSpareText("")
											.setMessage("确定完成订单吗？")
											.setPositiveButton("确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int i) {
															dialog.dismiss();
														}
													})
											.setNegativeButton("取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int i) {
															dialog.dismiss();
														}
													})
											.create();
							dialog.setCanceledOnTouchOutside(true);
							dialog.setCancelable(true);
							dialog.show();
							break;
						case 3:
						case 7:
						case 11:
						case 16:
							// Reorder skips any dialog and sends the request at once for the row
							// just recorded. A stats event is logged along with it.
							sendOrderRequest(ApiConstants.ONCE_MORE_ORDER_CODE, ((Order) getItem(FinishOrderAdapter.this.position)).getId(), FinishOrderAdapter.this.position);
							UmengEventUtils.recordEvent(context, StatEventIds.CPB_I_2_1_ONE_MORE);
							break;
						default:
							break;
						}
					}
				});
			} else {
				holder.cancelButton.setOnClickListener(null);
			}

			// The option button and the delete icon share one state value and the same switch.
			// optionStatus is copied into a final local so the listeners can capture it.
			if (optionStatus != -1) {
				final int optionType = optionStatus;
				holder.optionButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FinishOrderAdapter.this.position = position;
						final SafeTwoChoiceDialog dialog;
						switch (optionType) {
						// The pay states send the pay request immediately, with no dialog.
						case 4:
						case 8:
						case 12:
						case 13:
							sendOrderRequest(ApiConstants.GO_PAY_CODE, ((Order) getItem(FinishOrderAdapter.this.position)).getId(), FinishOrderAdapter.this.position);
							break;
						// In the completed states the option button is hidden, so this delete
						// dialog is reached in practice through the delete icon. Its handler
						// deletes because these rows have raw status 2.
						case 3:
						case 7:
						case 11:
						case 16:
							dialog =
									new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
											FinishOrderAdapter.this.context, handler)
											.setSpareText("")
											.setMessage("确定删除订单吗？")
											.setPositiveButton("确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int i) {
															dialog.dismiss();
														}
													})
											.setNegativeButton("取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int i) {
															dialog.dismiss();
														}
													})
											.create();
							dialog.setCanceledOnTouchOutside(true);
							dialog.setCancelable(true);
							dialog.show();
							break;
						default:
							break;
						}
					}
				});

				// The delete icon is shown only in the raw-status-2 branches, whose states are 3,
				// 7, 11 and 16, so a click on it lands in the delete case.
				holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FinishOrderAdapter.this.position = position;
						final SafeTwoChoiceDialog dialog;
						switch (optionType) {
						case 4:
						case 8:
						case 12:
						case 13:
							sendOrderRequest(ApiConstants.GO_PAY_CODE, ((Order) getItem(FinishOrderAdapter.this.position)).getId(), FinishOrderAdapter.this.position);
							break;
						case 3:
						case 7:
						case 11:
						case 16:
							dialog =
									new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
											FinishOrderAdapter.this.context, handler)
											.setSpareText("")
											.setMessage("确定删除订单吗？")
											.setPositiveButton("确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int i) {
															dialog.dismiss();
														}
													})
											.setNegativeButton("取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int i) {
															dialog.dismiss();
														}
													})
											.create();
							dialog.setCanceledOnTouchOutside(true);
							dialog.setCancelable(true);
							dialog.show();
							break;
						default:
							break;
						}
					}
				});
			}

			/**
			 * 跳转到商家的店铺
			 */
			holder.storeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (order != null) {
						// For source 0 this opens the shop screen with the stall id, adding the
						// stall name when the map has it. Any other source searches for the
						// order's stall name instead. It uses the listener's captured index, not
						// the shared position field.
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
			// The paid amount shown is the order's receivable, formatted by CommonUtils.
			holder.payFactView.setText("实付款：¥" + CommonUtils.formatMoney(order.getReceivable()));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "数据错误", Toast.LENGTH_SHORT).show();
		}
		return view;
	}

	/**
	 * Start and progress callbacks are ignored. The progress dialog is shown in sendOrderRequest
	 * and dismissed in onSuccess or onFailure.
	 */
	@Override
	public void onTaskStart() {

	}

	@Override
	public void onLoading(long total, long current) {

	}

	/**
	 * The orders parameter is the raw reply and hides the field of the same name, which is why the
	 * list is reached through this.orders. The request code picks the branch.
	 */
	@SuppressWarnings({"unchecked" })
	@Override
	public void onSuccess(Object orders, int requestCode) {
		TraceLog.debug(orders.toString() + ":" + requestCode);
		try {
			response = JSON.parseObject(orders.toString(), ReService.class);
			// Code 1 means success. A missing code throws on unboxing, and the catch below turns
			// that into a data-error toast.
			if (response.getCode() == 1) {
				switch (requestCode) {
				case ApiConstants.CONFIRM_ORDER_CODE:
					// This removes the row at the position set by the last click. A rebind does
					// not change that position.
					this.orders.remove(position);
					notifyDataSetChanged();
					Toast.makeText(context, "确认订单成功", Toast.LENGTH_SHORT).show();
					activity.dismissProgressDialog();
					break;
				case ApiConstants.CANCEL_ORDER_CODE:
					// Cancel, confirm and delete each remove the row at the recorded position once
					// the server accepts the action; none of them reloads the list.
					this.orders.remove(position);
					notifyDataSetChanged();
					Toast.makeText(context, "订单取消成功", Toast.LENGTH_SHORT).show();
					activity.dismissProgressDialog();
					break;
				case ApiConstants.ONCE_MORE_ORDER_CODE:
					// Reorder turns each returned order item into a GoodBean, fills its Goods from
					// the goods entry with the same id, and merges the beans into the saved
					// purchase order.
					GoodBeanForOneMoreOrderBean goodBeanForOneMoreOrderBean = JSON.parseObject(
							response.getBody().toString(),
							GoodBeanForOneMoreOrderBean.class);
					ArrayList<GoodBean> goodBeans = new ArrayList<GoodBean>();

					for (int i = 0; i < goodBeanForOneMoreOrderBean.getOrderItemList().size(); i++) {
						GoodBean goodBean = new GoodBean();
						// The first goods entry whose id equals the item's goods id fills the
						// Goods. If none matches, the bean has no Goods, and the merge below drops
						// it.
						for (int j = 0; j < goodBeanForOneMoreOrderBean.getGoodsList().size(); j++) {
							if (goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getGoods_id() != null
									&& goodBeanForOneMoreOrderBean.getGoodsList().get(j).getId() != null
									&& goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getGoods_id().intValue() == goodBeanForOneMoreOrderBean
											.getGoodsList().get(j).getId().intValue()) {
								Goods goods = new Goods();
								// The item's sku id becomes the default sku id, which is the key
								// for spotting the same product in the saved order.
								goods.setDefault_sku_id(goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getSku_id());
								goods.setId(goodBeanForOneMoreOrderBean.getGoodsList().get(j).getId());
								goods.setGoods_name(goodBeanForOneMoreOrderBean.getGoodsList().get(j).getGoods_name());
								goods.setGroup_id(goodBeanForOneMoreOrderBean.getGoodsList().get(j).getGroup_id());
								goods.setClassify_id(goodBeanForOneMoreOrderBean.getGoodsList().get(j).getClassify_id());
								goods.setPreview_pic(goodBeanForOneMoreOrderBean.getGoodsList().get(j).getPreview_pic());
								goods.setDescription(goodBeanForOneMoreOrderBean.getGoodsList().get(j).getDescription());
								goods.setSubsection_id(goodBeanForOneMoreOrderBean.getGoodsList().get(j).getSubsection_id());
								goods.setMarket_id(goodBeanForOneMoreOrderBean.getGoodsList().get(j).getMarket_id());
								goods.setStall_id(goodBeanForOneMoreOrderBean.getGoodsList().get(j).getStall_id());
								goods.setCompany_id(goodBeanForOneMoreOrderBean.getGoodsList().get(j).getCompany_id());
								goods.setSold_num(goodBeanForOneMoreOrderBean.getGoodsList().get(j).getSold_num());
								goods.setSold_base_num(goodBeanForOneMoreOrderBean.getGoodsList().get(j).getSold_base_num());
								goods.setCreate_time(goodBeanForOneMoreOrderBean.getGoodsList().get(j).getCreate_time());
								goods.setStatus(goodBeanForOneMoreOrderBean.getGoodsList().get(j).getStatus());
								goodBean.setGoods(goods);
								break;
							}
						}

						goodBean.setIsExpire(false);
						goodBean.setCheckedForOnceMore(1);
						goodBean.setIsChecked(true);
						// Quantity and unit price come from the old order item; the total price
						// starts at 0.0.
						goodBean.setGoodSize(goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getNumber());
						goodBean.setGoodTotalPrice(0.0);
						goodBean.setGoodSKUPrice(goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getUnit_price());
						goodBean.setMarket(goodBeanForOneMoreOrderBean.getMarket());
						goodBean.setStall(goodBeanForOneMoreOrderBean.getStall());
						goodBean.setSkuTypeList(goodBeanForOneMoreOrderBean.getSkuTypeList());
						goodBean.setSkuItemList(goodBeanForOneMoreOrderBean.getSkuItemList());
						goodBean.setSkuPriceList(goodBeanForOneMoreOrderBean.getSkuPriceList());
						goodBean.setPicList(goodBeanForOneMoreOrderBean.getPicList());
						goodBean.setSkuList(goodBeanForOneMoreOrderBean.getSkuList());
						goodBean.setServiceList(goodBeanForOneMoreOrderBean.getServiceList());

						ArrayList<SkuAtt> skuAtts = new ArrayList<SkuAtt>();
						// Only attributes whose goods id and sku id both equal this item's ids are
						// kept. A null id on either side excludes the attribute.
						for (int k = 0; k < goodBeanForOneMoreOrderBean.getSkuAttList().size(); k++) {
							if (goodBeanForOneMoreOrderBean.getSkuAttList().get(k).getGoods_id() != null
									&& goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getGoods_id() != null
									&& goodBeanForOneMoreOrderBean.getSkuAttList().get(k).getSku_id() != null
									&& goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getSku_id() != null
									&& goodBeanForOneMoreOrderBean.getSkuAttList().get(k).getGoods_id().intValue() == goodBeanForOneMoreOrderBean
											.getOrderItemList().get(i).getGoods_id().intValue()
									&& goodBeanForOneMoreOrderBean.getSkuAttList().get(k).getSku_id().intValue() == goodBeanForOneMoreOrderBean
											.getOrderItemList().get(i).getSku_id().intValue()) {
								skuAtts.add(goodBeanForOneMoreOrderBean.getSkuAttList().get(k));
							}
						}

						goodBean.setSkuAttList(skuAtts);
						// The attribute list is looked up in the map by the item's goods id.
						goodBean.setAttList(goodBeanForOneMoreOrderBean.getAttMap().get(
								goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getGoods_id()));

						goodBeans.add(goodBean);
					}

					// The saved purchase order stores each seller's goods as JSON strings. The
					// loop below moves them into objects, removing one string per bean, so a
					// seller with two strings ends with two beans and no strings.
					String jsonString = CommonUtils.getSavedString();

					PO_Order po_Order_Bean = null;

					if (jsonString != null && jsonString.trim().length() > 0) {

						po_Order_Bean = JSON.parseObject(jsonString, PO_Order.class);

						for (int m = 0; m < po_Order_Bean.getPo_sellerArrayList().size(); m++) {
							while (po_Order_Bean.getPo_sellerArrayList().get(m).getGoodBeanStringArrayList().size() > 0) {
								String goodBeanTitle = po_Order_Bean.getPo_sellerArrayList().get(m).getGoodBeanStringArrayList()
										.get(0);
								GoodBean goodBean = JSON.parseObject(goodBeanTitle, GoodBean.class);
								po_Order_Bean.getPo_sellerArrayList().get(m).getGoodBeanArrayList()
										.add(goodBean);
								po_Order_Bean.getPo_sellerArrayList().get(m).getGoodBeanStringArrayList()
										.remove(0);
							}
						}
					}

					// When nothing is saved yet, the merge starts from an empty purchase order.
					if (po_Order_Bean == null) {
						po_Order_Bean = new PO_Order();
					}

					// Adds a seller, with an empty goods list, for each stall that is not already
					// present. Matching is by stall id, and a null id on either side counts as
					// absent.
					for (int i = 0; i < goodBeans.size(); i++) {
						boolean isHasStall = false;

						for (int l = 0; po_Order_Bean.getPo_sellerArrayList() != null
								&& l < po_Order_Bean.getPo_sellerArrayList().size(); l++) {
							if (goodBeans.get(i).getStall().getId() != null
									&& po_Order_Bean.getPo_sellerArrayList().get(l).getId() != null
									&& goodBeans.get(i).getStall().getId().intValue() == po_Order_Bean.getPo_sellerArrayList()
											.get(l).getId().intValue()) {
								isHasStall = true;
								break;
							} else {
								isHasStall = false;
							}
						}
						if (!isHasStall) {
							ArrayList<GoodBean> goodBeans2 = new ArrayList<GoodBean>();
							Stall stall = goodBeans.get(i).getStall();
							PO_Seller po_Seller = new PO_Seller(
									stall.getAddress(),
									stall.getCreate_time(),
									stall.getDescription(),
									goodBeans2,
									stall.getId(),
									stall.getLatitude(),
									stall.getLongitude(),
									stall.getMarket_id(),
									stall.getName(),
									stall.getStatus(),
									stall.getSubsection_id(),
									stall.getTelephone(),
									stall.getUser_id());
							po_Order_Bean.getPo_sellerArrayList().add(po_Seller);
						}
					}

					// Each bean goes to the seller with the same stall id. If that seller already
					// has goods with the same default sku id, the quantities add (saved 2 plus
					// reordered 3 gives 5) and the entry is marked checked; otherwise the bean is
					// appended.
					for (int m = 0; m < po_Order_Bean.getPo_sellerArrayList().size(); m++) {
						for (int n = 0; n < goodBeans.size(); n++) {
							if (po_Order_Bean.getPo_sellerArrayList().get(m).getId() != null
									&& goodBeans.get(n).getStall().getId() != null
									&& po_Order_Bean.getPo_sellerArrayList().get(m).getId().intValue() == goodBeans.get(n)
											.getStall().getId().intValue()) {
								if (po_Order_Bean.getPo_sellerArrayList().get(m).getGoodBeanArrayList() != null
										&& po_Order_Bean.getPo_sellerArrayList().get(m).getGoodBeanArrayList().size() > 0) {
									boolean isHasGoods = false;
									for (int i = 0; i < po_Order_Bean.getPo_sellerArrayList().get(m)
											.getGoodBeanArrayList().size(); i++) {
										if (po_Order_Bean.getPo_sellerArrayList().get(m).getGoodBeanArrayList().get(i)
												.getGoods().getDefault_sku_id() != null
												&& goodBeans.get(n).getGoods() != null && goodBeans.get(n).getGoods().getDefault_sku_id() != null
												&& po_Order_Bean.getPo_sellerArrayList().get(m).getGoodBeanArrayList()
														.get(i)
														.getGoods().getDefault_sku_id().intValue() == goodBeans.get(n).getGoods()
														.getDefault_sku_id().intValue()) {
											int mSize = po_Order_Bean.getPo_sellerArrayList().get(m)
													.getGoodBeanArrayList().get(i)
													.getGoodSize()
													+ goodBeans.get(n).getGoodSize();
											po_Order_Bean.getPo_sellerArrayList().get(m).getGoodBeanArrayList().get(i)
													.setGoodSize(mSize);
											po_Order_Bean.getPo_sellerArrayList().get(m).getGoodBeanArrayList().get(i)
													.setCheckedForOnceMore(1);
											isHasGoods = true;
											break;
										} else {
											isHasGoods = false;
										}
									}

									if (!isHasGoods) {
										// Beans without Goods or a default sku id are never added,
										// so reordered products with no matching goods entry
										// disappear here.
										if (goodBeans.get(n).getGoods() != null && goodBeans.get(n).getGoods().getDefault_sku_id() != null)
											po_Order_Bean.getPo_sellerArrayList().get(m).getGoodBeanArrayList()
													.add(goodBeans.get(n));
									}
								} else {
									if (goodBeans.get(n).getGoods() != null && goodBeans.get(n).getGoods().getDefault_sku_id() != null)
										po_Order_Bean.getPo_sellerArrayList().get(m).getGoodBeanArrayList()
												.add(goodBeans.get(n));
								}
							}
						}
					}

					// Converts the goods back to JSON strings before saving, always taking index
					// 0, so the order is kept and each seller's object list ends up empty.
					for (int i = 0; i < po_Order_Bean.getPo_sellerArrayList().size(); i++) {
						po_Order_Bean.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().clear();
						while (po_Order_Bean.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() > 0) {
							String goodBeanTitle = JSON.toJSONString(po_Order_Bean.getPo_sellerArrayList().get(i)
									.getGoodBeanArrayList().get(0));
							po_Order_Bean.getPo_sellerArrayList().get(i).getGoodBeanArrayList().remove(0);
							po_Order_Bean.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().add(goodBeanTitle);
						}
					}
					// The merged purchase order is saved first, so the purchase screen started
					// next can find it.
					CommonUtils.saveString(JSON.toJSONString(po_Order_Bean));
					Intent i = new Intent(context, PO_Alone_Activity.class);
					context.startActivity(i);
					activity.dismissProgressDialog();
					break;
				case ApiConstants.DEL_ORDER_CODE:
					this.orders.remove(position);
					notifyDataSetChanged();
					Toast.makeText(context, "删除订单成功", Toast.LENGTH_SHORT).show();
					activity.dismissProgressDialog();
					break;
				case ApiConstants.GO_PAY_CODE:	//去支付
					// The reply body is parsed into the payment data. Its pay amount and two flags
					// set to 1 go into the bundle for the payment screen. No progress dialog is
					// dismissed, since the pay request never showed one.
					OrderConfirmParent orderConfirmParent = JSON.parseObject(response.getBody().toString(), OrderConfirmParent.class);
					Intent payIntent = new Intent(activity, MO_OrderPayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("orderConfirmParent", orderConfirmParent);
					bundle.putDouble("shijifukuan", orderConfirmParent.getPayAmount());
					bundle.putInt("fromCommodity", 1);
					bundle.putInt("fromMineOrder", 1);
					payIntent.putExtras(bundle);
					activity.startActivity(payIntent);
					break;
				default:
					break;
				}
			} else if ((response.getCode() != null && response.getCode() == -101) || response.getCode() == -102) {
				activity.dismissProgressDialog();
				PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY, "");
				PreferencesUtils.setShareStringData(AppConstants.LAST_USER_ID_KEY, "");
				PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
				AppConstants.CAN_SEND_SMS = true;
			} else {
				// Any other code shows the server's message and leaves the list unchanged.
				activity.dismissProgressDialog();
				Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The raw reply is attached to the crash report so the data that failed to parse can
			// be seen.
			CrashReportUtils.reportError(e, "MO_OrderItemAdapterForFinish", orders.toString());
			activity.dismissProgressDialog();
			Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable exception, String info, int requestCode) {
		// Any transport failure shows a generic server error and dismisses the progress dialog;
		// the list and position stay as they were.
		Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
		activity.dismissProgressDialog();
	}

	/**
	 * Cached row views stored as the row's tag, so a recycled row skips its findViewById calls.
	 */
	public static class OrderViewHolder {	//订单信息
		TextView goodsNameView; //商品名称
		TextView payFactView; //实付款
		TextView numberView; //商品数量
		TextView cancelButton; //取消订单按钮
		TextView optionButton; //支付按钮
		TextView sellerNameView; //商家名称
		TextView statusView; //订单状态
		ImageView goodsImage;//商品图片1
		ImageView goodsImage2;//商品图片2
		ImageView goodsImage3;//商品图片3
		ImageView goodsPointImage;//商品图标
		ImageView deleteIcon;//删除按钮
		LinearLayout deleteOrderLayout;//删除
		LinearLayout storeLayout;//跳转店铺
	}

	/**
	 * which is both the action and the request code that onSuccess switches on: 20 confirm, 21
	 * cancel, 22 reorder, 23 delete, 44 pay (which shows no progress dialog). Any other value
	 * does nothing. The position argument is not read.
	 */
	public void sendOrderRequest(int which, int order_id, int position) {
		Map<String, Object> params;
		// Each case posts the form after registering this adapter with the network engine, so the
		// reply comes back to onSuccess carrying the same request code.
		switch (which) {
		case ApiConstants.CONFIRM_ORDER_CODE:	//确认订单
			activity.showProgressDialog();
			OrderInfoForm orderInfoForm = new OrderInfoForm();
			// The order id comes from the argument, but it is only set once some row has been
			// bound.
			if (selectedOrder != null) {
				orderInfoForm.setOrder_id(order_id);
			}
			params = RequestHandler.getHandlerInstance().getMapInfo(orderInfoForm, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				// The request carries the stored user id and token read from preferences. A thrown
				// exception is only printed.
				WNHttpEngine.InstanceNetEngine().postRequest(context, params, which, ApiConstants.API_BASE_URL + ApiConstants.CONFIRM_ORDER_PATH,
						false,
						true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ApiConstants.CANCEL_ORDER_CODE:	//取消订单
			activity.showProgressDialog();
			CancelOrderForm cancelOrderForm = new CancelOrderForm();
			if (selectedOrder != null) {
				cancelOrderForm.setOrder_id(order_id);
			}
			params = RequestHandler.getHandlerInstance().getMapInfo(cancelOrderForm, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(context, params, which, ApiConstants.API_BASE_URL + ApiConstants.CANCEL_ORDER_PATH,
						false,
						true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ApiConstants.ONCE_MORE_ORDER_CODE:	//再来一单
			activity.showProgressDialog();
			OnceMoreOrderForm onceMoreOrderForm = new OnceMoreOrderForm();
			if (selectedOrder != null) {
				onceMoreOrderForm.setOrder_id(order_id);
			}
			params = RequestHandler.getHandlerInstance().getMapInfo(onceMoreOrderForm, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(context, params, which, ApiConstants.API_BASE_URL + ApiConstants.ONCE_MORE_ORDER_PATH,
						false,
						true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ApiConstants.DEL_ORDER_CODE:	//删除订单
			activity.showProgressDialog();
			// Delete sends the same form type as confirm; only the request path and the request
			// code differ.
			OrderInfoForm orderInfoForm1 = new OrderInfoForm();
			if (selectedOrder != null) {
				orderInfoForm1.setOrder_id(order_id);
			}
			params = RequestHandler.getHandlerInstance().getMapInfo(orderInfoForm1, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(context, params, which, ApiConstants.API_BASE_URL + ApiConstants.DEL_ORDER_PATH,
						false,
						true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ApiConstants.GO_PAY_CODE:	//去支付
			// Unlike the other actions, pay sets the order id without checking selectedOrder and
			// shows no progress dialog.
			GoPayForm goPayForm = new GoPayForm();
			goPayForm.setOrder_id(order_id);
			params = RequestHandler.getHandlerInstance().getMapInfo(goPayForm, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(context, params, which, ApiConstants.API_BASE_URL + ApiConstants.GO_PAY_PATH,
						false,
						true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
