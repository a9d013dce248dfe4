/*
 * Binds each order in a list to a row, choosing the status text, the action buttons and their
 * click handlers from the order's source, pay type, reserve amount, status and pay status, and
 * then sends the chosen order action through WNHttpEngine. Rows draw on two shared lists: orders,
 * one per row, and orderItems, which are matched to an order by order id. Click handlers record
 * the tapped row in selectedPosition before any dialog or request, and actionHandler and onSuccess
 * read it back to pick the order and update the list. onSuccess dispatches on the request code
 * that sendRequest gave the engine: cancel and delete remove the row, confirm marks it completed,
 * reorder merges the goods into the cart string kept by CommonUtils and opens the purchase screen,
 * and go-pay opens the payment screen.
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
import com.wn518.wnshangcheng.utils.WNImageLoader;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.SafeTwoChoiceDialog;
import com.jalsarel.bean.att.SkuAtt;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.GoodBeanForOneMoreOrderBean;
import com.jalsarel.bean.client.good.PO_Order;
import com.jalsarel.bean.client.good.PO_Seller;
import com.jalsarel.bean.coupon.OrderOKShareBean;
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
 * Serves as both the list adapter and the network listener, so every request this adapter sends
 * reports back to onSuccess or onFailure with the request code it was sent with.
 */
public class OrderListAdapter extends BaseAdapter implements INetTasksListener {
	private MO_AllActivity activity;
	private List<OrderItem> items;
	/**
	 * Overwritten on every getView call, so it holds the last item matched for the row most
	 * recently bound, not for any row the user tapped.
	 */
	private OrderItem currentItem;
	/**
	 * Holds the order of the row bound last; sendRequest checks it for null before setting the
	 * order id on a form.
	 */
	private Order currentOrder;
	private ArrayList<Order> orders;
	private ArrayList<OrderItem> orderItems;
	/**
	 * Rebuilt in each getView call with the items of the row being bound; later getView calls
	 * overwrite it.
	 */
	private ArrayList<OrderItem> currentOrderItems;
	private ArrayList<Order> selectedOrders;
	private Context context;
	private LayoutInflater inflater;
	private String keyword;
	private ReService response;
	private int pageIndex = 0;
	public static final int PAGE_LIMIT = 5;
	private Order lastOrder;
	/**
	 * Written by each click listener before it shows a dialog or sends a request. actionHandler
	 * and onSuccess use it as the index into orders, so it must still point at the tapped row when
	 * the response arrives.
	 */
	private int selectedPosition = 0;
	/**
	 * Receives the coupon share object after a confirm succeeds; the owner of this handler decides
	 * what to do with it.
	 */
	private Handler messageHandler;
	private Stall stall;
	private int requestCode ;
	/**
	 * Maps a stall id to its Stall; it is used for the seller name and the shop link only when
	 * order_source is 0.
	 */
	private HashMap<Integer, Stall> stallMap;

	/**
	 * The orders and orderItems lists are kept by reference, so rows removed or status changes
	 * made in onSuccess also change the caller's lists.
	 */
	public OrderListAdapter(Context context, MO_AllActivity activity,
			ArrayList<OrderItem> orderItems, ArrayList<Order> orders,
			int position, Handler messageHandler,
			HashMap<Integer, Stall> stallMap) {
		this.orders = orders;
		this.orderItems = orderItems;
		this.context = context;
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		this.messageHandler = messageHandler;
		this.stallMap = stallMap;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	/**
	 * Returns the Order at that row; an index outside orders throws from the list.
	 */
	@Override
	public Object getItem(int position2) {
		return orders.get(position2);
	}

	/**
	 * Uses the row index as the id, so ids are not stable across removals in onSuccess.
	 */
	@Override
	public long getItemId(int position2) {
		return position2;
	}

	/**
	 * Builds one order row. It gathers the order's items, fills up to three thumbnails, the
	 * quantity and the seller name, and then maps the order's state to an operationType code for
	 * the left button and an optionType code for the right button and the delete icon (-1 means
	 * none). The click handlers read these codes back from view tags. Any exception while binding
	 * shows a short "data error" toast and returns the row as it stands.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int operationType = -1;
		int optionType = -1;
		try {
			ArrayList<String> urls = new ArrayList<String>();
			// Recycles the row's ViewHolder2 through the view tag and inflates a new row only when
			// none is given. The holder is stored in the shared holder field for the rest of this
			// call.
			if (convertView != null) {
				holder = (ViewHolder2) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.list_order_item, null);
				holder = new ViewHolder2();
				holder.goodsName = (TextView) convertView
						.findViewById(R.id.goods_name);
				holder.payFactText = (TextView) convertView
						.findViewById(R.id.order_pay_fact);
				holder.numberText = (TextView) convertView
						.findViewById(R.id.number);
				holder.cancelButton = (TextView) convertView
						.findViewById(R.id.order_cancel_btn);
				holder.optionButton = (TextView) convertView
						.findViewById(R.id.order_option_btn);
				holder.sellerNameText = (TextView) convertView
						.findViewById(R.id.order_seller_name);
				holder.statusText = (TextView) convertView
						.findViewById(R.id.order_status);
				holder.goodsImage = (ImageView) convertView
						.findViewById(R.id.image_goods);
				holder.goodsImage2 = (ImageView) convertView
						.findViewById(R.id.image_goods2);
				holder.goodsImage3 = (ImageView) convertView
						.findViewById(R.id.image_goods_3);
				holder.pointImage = (ImageView) convertView
						.findViewById(R.id.image_goods_point);
				holder.deleteLayout = (LinearLayout) convertView
						.findViewById(R.id.delete_order);
				holder.deleteImage = (ImageView) convertView
						.findViewById(R.id.iv_delete_order);
				holder.storeLayout = (LinearLayout) convertView
						.findViewById(R.id.store_main);
				convertView.setTag(holder);
			}

			// Collects the order's items by comparing each item's order_id with the order id. For
			// example, items with order ids [7, 9, 7] give two items for order 7.
			currentOrder = (Order) getItem(position);
			int orderId = currentOrder.getId();
			currentOrderItems = new ArrayList<OrderItem>();
			selectedOrders = new ArrayList<Order>();

			for (int i = 0; i < orderItems.size(); i++) {
				if (orderItems.get(i).getOrder_id().intValue() == orderId) {
					currentItem = orderItems.get(i);
					currentOrderItems.add(currentItem);
				}
			}
			// urls gets one entry per matched item, so urls.size() always equals the item count,
			// and each switch below takes the case that equals that count.
			for (int i = 0; i < currentOrderItems.size(); i++) {
				urls.add(currentOrderItems.get(i).getGoods_pic());
			}
			// A single item shows one picture plus its name. Two or three items show that many
			// pictures without a name. Four or more show the first three pictures and pointImage
			// to mark the rest.
			if (currentOrderItems.size() == 1) {
				holder.goodsImage2.setVisibility(View.GONE);
				holder.goodsImage3.setVisibility(View.GONE);
				holder.pointImage.setVisibility(View.GONE);
				holder.goodsName.setVisibility(View.VISIBLE);
				String goods_name = currentOrderItems.get(0).getGoods_name();
				holder.goodsName.setText(goods_name+"");
				
				switch (urls.size()) {
				case 0:
					break;
				case 1:
					
					WNImageLoader.getInstance().display(urls.get(0),
							holder.goodsImage, WSApplication.smallImageOptions);
					break;
				default:
					WNImageLoader.getInstance().display(urls.get(0),
							holder.goodsImage, WSApplication.smallImageOptions);
					break;
				}
			} else if (currentOrderItems.size() == 2) {
				holder.goodsImage.setVisibility(View.VISIBLE);
				holder.goodsImage2.setVisibility(View.VISIBLE);
				holder.goodsImage3.setVisibility(View.GONE);
				holder.pointImage.setVisibility(View.GONE);
				holder.goodsName.setVisibility(View.GONE);
				switch (urls.size()) {
				case 0:
					break;
				case 1:
					
					WNImageLoader.getInstance().display(urls.get(0),
							holder.goodsImage, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(1),
							holder.goodsImage2, WSApplication.smallImageOptions);
					break;
				case 2:
					WNImageLoader.getInstance().display(urls.get(0),
							holder.goodsImage, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(1),
							holder.goodsImage2, WSApplication.smallImageOptions);
					
					break;
				default:
					WNImageLoader.getInstance().display(urls.get(0),
							holder.goodsImage, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(1),
							holder.goodsImage2, WSApplication.smallImageOptions);
					
					break;
				}
			} else if (currentOrderItems.size() == 3) {
				holder.goodsImage.setVisibility(View.VISIBLE);
				holder.goodsImage2.setVisibility(View.VISIBLE);
				holder.goodsImage3.setVisibility(View.VISIBLE);
				holder.pointImage.setVisibility(View.GONE);
				holder.goodsName.setVisibility(View.GONE);
				switch (urls.size()) {
				case 0:
					break;
				case 1:
					
					WNImageLoader.getInstance().display(urls.get(0),
							holder.goodsImage, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(1),
							holder.goodsImage2, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(2),
							holder.goodsImage3, WSApplication.smallImageOptions);
					break;
				case 2:
					WNImageLoader.getInstance().display(urls.get(0),
							holder.goodsImage, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(1),
							holder.goodsImage2, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(2),
							holder.goodsImage3, WSApplication.smallImageOptions);
					break;
				case 3:
					WNImageLoader.getInstance().display(urls.get(0),
							holder.goodsImage, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(1),
							holder.goodsImage2, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(2),
							holder.goodsImage3, WSApplication.smallImageOptions);
					break;
				default:
					WNImageLoader.getInstance().display(urls.get(0),
							holder.goodsImage, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(1),
							holder.goodsImage2, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(2),
							holder.goodsImage3, WSApplication.smallImageOptions);
					break;
				}
			} else if (currentOrderItems.size() >= 4) {
				holder.goodsImage.setVisibility(View.VISIBLE);
				holder.goodsImage2.setVisibility(View.VISIBLE);
				holder.goodsImage3.setVisibility(View.VISIBLE);
				holder.pointImage.setVisibility(View.VISIBLE);
				holder.goodsName.setVisibility(View.GONE);
				switch (urls.size()) {
				case 0:
					break;
				case 1:
					
					WNImageLoader.getInstance().display(urls.get(0),
							holder.goodsImage, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(1),
							holder.goodsImage2, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(2),
							holder.goodsImage3, WSApplication.smallImageOptions);
					break;
				case 2:
					WNImageLoader.getInstance().display(urls.get(0),
							holder.goodsImage, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(1),
							holder.goodsImage2, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(2),
							holder.goodsImage3, WSApplication.smallImageOptions);
					break;
				case 3:
					WNImageLoader.getInstance().display(urls.get(0),
							holder.goodsImage, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(1),
							holder.goodsImage2, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(2),
							holder.goodsImage3, WSApplication.smallImageOptions);
					break;
				case 4:
					WNImageLoader.getInstance().display(urls.get(0),
							holder.goodsImage, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(1),
							holder.goodsImage2, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(2),
							holder.goodsImage3, WSApplication.smallImageOptions);
					break;
				default:
					WNImageLoader.getInstance().display(urls.get(0),
							holder.goodsImage, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(1),
							holder.goodsImage2, WSApplication.smallImageOptions);
					WNImageLoader.getInstance().display(urls.get(2),
							holder.goodsImage3, WSApplication.smallImageOptions);
					break;
				}
			}
			// Adds up the quantities of all items. unit and saleUnit end up holding the last
			// item's values, and they are shown only when there is a single item.
			int num = 0;
			String unit = null;
			String saleUnit = null;
			for (int i = 0; i < currentOrderItems.size(); i++) {
				OrderItem currentOrderItem = currentOrderItems.get(i);
				num = num + currentOrderItem.getNumber().intValue();
				unit = currentOrderItem.getUnit();
				saleUnit = currentOrderItem.getSale_unit();
			}

			// Prefers unit and falls back to sale_unit when unit is null or blank. For example, a
			// single item with number 3 and unit "kg" shows "x3kg". Rows with several items show a
			// blank quantity.
			if (currentOrderItems.size() == 1) {
				if (unit != null && unit.trim().length() > 0) {
					holder.numberText.setText("x" + num + unit);
				} else {
					holder.numberText.setText("x" + num + saleUnit);
				}
			} else {
				holder.numberText.setText(" ");
			}

			// For an order_source of 0 the seller name comes from stallMap by stall id. Any other
			// source uses the order's own stall_name. An empty string is shown when neither gives
			// a name.
			if (currentOrder != null && currentOrder.getOrder_source() != null
					&& currentOrder.getOrder_source().intValue() == 0) {
				if (stallMap != null
						&& stallMap.get(currentOrder.getStall_id()) != null) {
					holder.sellerNameText.setText(stallMap.get(
							currentOrder.getStall_id()).getName());
				} else {
					holder.sellerNameText.setText("");
				}
			} else if (currentOrder != null
					&& currentOrder.getStall_name() != null
					&& currentOrder.getStall_name().length() > 0) {
				holder.sellerNameText.setText(currentOrder.getStall_name());
			} else {
				holder.sellerNameText.setText("");
			}

			// Reads the order again for the listeners to capture; if it is null, all three
			// listeners are cleared so that a recycled row does not act on an older order.
			final Order item = (Order) getItem(position);
			if (item == null) {
				holder.cancelButton.setOnClickListener(null);
				holder.optionButton.setOnClickListener(null);
				holder.deleteImage.setOnClickListener(null);
				return convertView;
			}

			// receivable is shown as the paid amount at the end of this method.
			Double payFact = currentOrder.getReceivable();
			// The delete icon is hidden by default and shown only for completed orders (status 2),
			// which always set optionType too, so a visible icon always has a tag to read.
			holder.deleteImage.setVisibility(View.GONE);
			// The state table for order_source 0 is keyed by pay_type (1 or 2), then by whether
			// reserve_amount is present, then by status (0, 1 or 2) and pay_status. Each leaf sets
			// the labels and the codes; combinations that match no leaf leave both codes at -1.
			if (item.getOrder_source() != null && item.getOrder_source().intValue() == 0) {
				if (item.getPay_type().intValue() == 1) {
					if (item.getReserve_amount() != null) {
						// pay_type 1 with a reserve amount and status 0, pay_status 0 gives code 4
						// and a pay button. The status text reads as a deposit when pay_whole is
						// 0, and as a full payment when pay_whole is 1 or null.
						if (item.getStatus().intValue() == 0) {// 待确认
							if (item.getPay_status().intValue() == 0) {// 待付款
								if (item.getPay_whole() == null) {
									holder.statusText.setText("待付款");
								}else if (item.getPay_whole().intValue() == 1) { // 全款
									Double dingjin = item.getReceivable();
									holder.statusText.setText("待付款");
								} else if (item.getPay_whole().intValue() == 0) {
									holder.statusText.setText("待付定金");
									Double dingjin = item.getReserve_amount();
								}
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setText("去支付");
								holder.optionButton.setVisibility(View.VISIBLE);
								operationType = 4;
								optionType = 4;
							} else if (item.getPay_status().intValue() == 1) {

								holder.statusText.setText("待商家确认");
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setVisibility(View.GONE);
								operationType = 5;
							}
						} else if (item.getStatus().intValue() == 1) {
							if (item.getPay_status().intValue() == 1
									|| item.getPay_status().intValue() == 2) {
								holder.statusText.setText("待买家确认");
								holder.cancelButton.setText("确认完成");
								holder.optionButton.setVisibility(View.GONE);
								operationType = 6;
								optionType = 6;
							}
						} else if (item.getStatus().intValue() == 2) {
							holder.statusText.setText("订单已完成");
							holder.cancelButton.setText("再来一单");
							holder.optionButton.setVisibility(View.GONE);
							holder.deleteImage.setVisibility(View.VISIBLE);
							operationType = 7;
							optionType = 7;
						}
					} else {
						// pay_type 1 with no reserve amount uses codes 1 (awaiting the seller), 2
						// (awaiting the buyer) and 3 (completed). Only 3 also sets optionType,
						// which enables the delete icon.
						if (item.getStatus().intValue() == 0) {
							if (item.getPay_status().intValue() == 0) {
								holder.statusText.setText("待商家确认");
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setVisibility(View.GONE);
								operationType = 1;
							}
						} else if (item.getStatus().intValue() == 1) {
							holder.statusText.setText("待买家确认");
							holder.cancelButton.setText("确认完成");
							holder.optionButton.setVisibility(View.GONE);
							operationType = 2;
						} else if (item.getStatus().intValue() == 2) {
							holder.statusText.setText("订单已完成");
							holder.cancelButton.setText("再来一单");
							holder.optionButton.setVisibility(View.GONE);
							holder.deleteImage.setVisibility(View.VISIBLE);
							operationType = 3;
							optionType = 3;
						}
					}
				} else if (item.getPay_type().intValue() == 2) {
					if (item.getReserve_amount() != null) {
						if (item.getStatus().intValue() == 0) {
							if (item.getPay_status().intValue() == 0) {
								if (item.getPay_whole() == null) {
									holder.statusText.setText("待付款");
								}else if (item.getPay_whole().intValue() == 1) { // 全款
									Double dingjin = item.getReceivable();
									holder.statusText.setText("待付款");
								} else if (item.getPay_whole().intValue() == 0) {
									holder.statusText.setText("待付定金");
									Double dingjin = item.getReserve_amount();
								}
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setText("去支付");
								holder.optionButton.setVisibility(View.VISIBLE);
								operationType = 12;
								optionType = 12;
							} else if (item.getPay_status().intValue() == 1) {
								holder.statusText.setText("待付尾款");
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setText("去支付");
								holder.optionButton.setVisibility(View.VISIBLE);
								Double weikuan = item.getFinal_pay_amount();
								operationType = 13;
								optionType = 13;
							} else if (item.getPay_status().intValue() == 2) {
								holder.statusText.setText("待商家确认");
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setVisibility(View.GONE);
								operationType = 14;
							}
						} else if (item.getStatus().intValue() == 1) {
							if (item.getPay_status().intValue() == 1
									|| item.getPay_status().intValue() == 2) {
								holder.statusText.setText("待买家确认");
								holder.cancelButton.setText("确认完成");
								holder.optionButton.setVisibility(View.GONE);
								operationType = 15;
							}
						} else if (item.getStatus().intValue() == 2) {
							holder.statusText.setText("订单已完成");
							holder.cancelButton.setText("再来一单");
							holder.optionButton.setVisibility(View.GONE);
							holder.deleteImage.setVisibility(View.VISIBLE);
							operationType = 16;
							optionType = 16;
						}
					} else {
						// pay_type 2 with no reserve amount uses codes 8 to 11: 8 is unpaid with a
						// pay button, 9 is paid and waiting for the seller, 10 is waiting for the
						// buyer, and 11 is completed.
						if (item.getStatus().intValue() == 0) {
							if (item.getPay_status().intValue() == 0) {
								holder.statusText.setText("待付款");
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setText("去支付");
								holder.optionButton.setVisibility(View.VISIBLE);
								operationType = 8;
								optionType = 8;
							} else if (item.getPay_status().intValue() == 2) {
								holder.statusText.setText("待商家确认");
								holder.cancelButton.setText("取消订单");
								holder.optionButton.setVisibility(View.GONE);
								operationType = 9;
							}
						} else if (item.getStatus().intValue() == 1) {
							if (item.getPay_status().intValue() == 2) {
								holder.statusText.setText("待买家确认");
								holder.cancelButton.setText("确认完成");
								holder.optionButton.setVisibility(View.GONE);
								operationType = 10;
							}
						} else if (item.getStatus().intValue() == 2) {
							holder.statusText.setText("订单已完成");
							holder.cancelButton.setText("再来一单");
							holder.optionButton.setVisibility(View.GONE);
							holder.deleteImage.setVisibility(View.VISIBLE);
							operationType = 11;
							optionType = 11;
						}
					}
				}

			} else {
				// Orders whose source is not 0 skip payment entirely and reuse codes 14, 10 and 11
				// for status 0, 1 and 2.
				if (item.getStatus().intValue() == 0) {
					holder.statusText.setText("待商家确认");
					holder.cancelButton.setText("取消订单");
					holder.optionButton.setVisibility(View.GONE);
					operationType = 14;
				} else if (item.getStatus().intValue() == 1) {
					holder.statusText.setText("待买家确认");
					holder.cancelButton.setText("确认完成");
					holder.optionButton.setVisibility(View.GONE);
					operationType = 10;
				} else if (item.getStatus().intValue() == 2) {
					holder.statusText.setText("订单已完成");
					holder.cancelButton.setText("再来一单");
					holder.optionButton.setVisibility(View.GONE);
					holder.deleteImage.setVisibility(View.VISIBLE);
					operationType = 11;
					optionType = 11;
				}
				
			}
			holder.cancelButton.setText(holder.cancelButton
						.getText().toString());

			// The code is stored on the button under the key R.id.order_cancel_btn. The listener
			// reads it back from the clicked view, so the value that counts is the one stored by
			// the latest bind of that view.
			if (operationType != -1) {
				holder.cancelButton.setTag(R.id.order_cancel_btn,
						operationType);

				// The completed codes 3, 7, 11 and 16 label this button as reorder. It is hidden
				// unless order_source is 0, so reorder is offered only for those orders.
				if ((operationType == 3 || operationType == 7 || operationType == 11 || operationType == 16)
						&& (item.getOrder_source() == null || item.getOrder_source().intValue() != 0)) {
					holder.cancelButton.setVisibility(View.GONE);
				} else {
					holder.cancelButton.setVisibility(View.VISIBLE);
				}
				holder.cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						// The tapped row is recorded first, because actionHandler and onSuccess
						// find the order through selectedPosition.
						selectedPosition = position;
						int selectedIndex = (Integer) arg0
								.getTag(R.id.order_cancel_btn);
						SafeTwoChoiceDialog dialog = null;
						// Codes from pending states open a cancel confirmation, codes from
						// waiting-for-buyer states open a completion confirmation, and completed
						// codes send the reorder request at once. Both dialogs are built with
						// actionHandler, and their own buttons only dismiss.
						switch (selectedIndex) {
						case 1:
						case 4:
						case 5:
						case 8:
						case 9:
						case 12:
						case 13:
						case 14:
							dialog = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
									context, actionHandler).setSpareText("")
									.setMessage("确定取消订单吗？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													dialog.dismiss();
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create();
							dialog.setCanceledOnTouchOutside(true);
							dialog.setCancelable(true);
							dialog.show();
							break;
						// Codes 2, 6, 10 and 15 are the waiting-for-buyer states, whose button
						// reads as confirm completion.
						case 2:
						case 6:
						case 10:
						case 15:
							dialog = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
									context, actionHandler).setSpareText("")
									.setMessage("确定完成订单吗？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													dialog.dismiss();
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create();
							dialog.setCanceledOnTouchOutside(true);
							dialog.setCancelable(true);
							dialog.show();
							break;
						// Completed codes skip the dialog, send ONCE_MORE_ORDER_CODE with the
						// tapped order's id and record a statistics event.
						case 3:
						case 7:
						case 11:
						case 16:
							sendRequest(
									ApiConstants.ONCE_MORE_ORDER_CODE,
									orders.get(selectedPosition).getId(),
									OrderListAdapter.this.selectedPosition);
							UmengEventUtils.recordEvent(context,
									StatEventIds.CPB_I_2_1_ONE_MORE);
							break;
						}
					}
				});
			} else {
				// With no code the button is hidden, and its listener is cleared so that a
				// recycled row cannot fire an older order's action.
				holder.cancelButton.setVisibility(View.GONE);
				holder.cancelButton.setOnClickListener(null);
			}

			// optionType is tagged on both the option button and the delete icon under
			// R.id.order_option_btn, and their two handlers share the same switch.
			if (optionType != -1) {
				holder.deleteImage.setTag(R.id.order_option_btn, optionType);
				holder.optionButton.setTag(R.id.order_option_btn, optionType);
				holder.optionButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						selectedPosition = position;
						int selectedIndex = (Integer) arg0
								.getTag(R.id.order_option_btn);
						SafeTwoChoiceDialog dialog2 = null;
						// Codes 4, 8, 12 and 13 send GO_PAY_CODE for the tapped order. Completed
						// codes 3, 7, 11 and 16 open a delete confirmation built with
						// actionHandler. Any other code does nothing.
						switch (selectedIndex) {
						case 4:
						case 8:
						case 12:
						case 13:
							sendRequest(ApiConstants.GO_PAY_CODE,
									orders.get(selectedPosition).getId(),
									OrderListAdapter.this.selectedPosition);
							break;
						case 16:
						case 11:
						case 7:
						case 3: // 删除
							dialog2 = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
									context, actionHandler).setSpareText("")
									.setMessage("确定删除订单吗？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create();
							dialog2.setCanceledOnTouchOutside(true);
							dialog2.setCancelable(true);
							dialog2.show();
							break;
						default:
							break;
						}
					}
				});
				// The delete icon is visible only for the completed codes, so in practice it
				// reaches only the delete confirmation branch of this switch.
				holder.deleteImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						selectedPosition = position;
						int selectedIndex = (Integer) arg0
								.getTag(R.id.order_option_btn);
						SafeTwoChoiceDialog dialog2 = null;
						switch (selectedIndex) {
						case 4:
						case 8:
						case 12:
						case 13:
							sendRequest(ApiConstants.GO_PAY_CODE,
									orders.get(selectedPosition).getId(),
									OrderListAdapter.this.selectedPosition);
							break;
						case 3:
						case 7:
						case 11:
						case 16:
							dialog2 = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
									context, actionHandler).setSpareText("")
									.setMessage("确定删除订单吗？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create();
							dialog2.setCanceledOnTouchOutside(true);
							dialog2.setCancelable(true);
							dialog2.show();
							break;
						default:
							break;
						}
					}
				});
			}
			// Opens the shop screen with the stall id, plus the stall name when stallMap has it,
			// for an order_source of 0. Any other source opens the search screen with the order's
			// stall_name as the search text.
			holder.storeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (item != null) {
						if (item.getOrder_source() != null
								&& item.getOrder_source().intValue() == 0) {
							Intent intent = new Intent(context,
									ShopHomeActivity.class);
							intent.putExtra("stall_id",
									((Order) OrderListAdapter.this
											.getItem(position)).getStall_id());
							if (stallMap != null
									&& stallMap.get(item.getStall_id()) != null) {
								intent.putExtra("stall_name",
										stallMap.get(item.getStall_id())
												.getName());
							}
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,
									Search_Activity.class);
							intent.putExtra("SearchText", item.getStall_name());
							context.startActivity(intent);
						}
					}

				}
			});
			holder.payFactText.setText("实付款："+"\u00A5"+CommonUtils.formatMoney(payFact));
			return convertView;
		} catch (Exception e) {
			Toast.makeText(activity, "数据错误", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return convertView;
		}
	}

	/**
	 * Shared by all getView calls; it is valid only within one call, after the recycle-or-inflate
	 * step has set it.
	 */
	ViewHolder2 holder = null;

	/**
	 * Holds the row's subviews so that recycled rows skip the findViewById lookups.
	 */
	public static class ViewHolder2 {
		TextView goodsName;
		TextView payFactText;
		TextView numberText;
		TextView cancelButton;
		TextView optionButton;
		TextView sellerNameText;
		TextView statusText;
		ImageView goodsImage;
		ImageView goodsImage2;
		ImageView goodsImage3;
		ImageView pointImage;
		ImageView deleteImage;
		LinearLayout deleteLayout;
		LinearLayout storeLayout;
	}

	/**
	 * Handles messages with what 1 for the row in selectedPosition. Which request is sent depends
	 * on that order's status, not on which dialog was shown: status 0 cancels, 1 confirms and 2
	 * deletes.
	 */
	private Handler actionHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// Checks the index against the current list size, because onSuccess may have
				// removed rows since the tap.
				if (getCount() > selectedPosition) {
					Order order = (Order) getItem(selectedPosition);
					if (order != null) {
						if (order.getStatus().intValue() == 0) { // 取消订单
							sendRequest(ApiConstants.CANCEL_ORDER_CODE, order.getId(),
									selectedPosition);
						} else if (order.getStatus().intValue() == 1) { // 确认收货
							sendRequest(ApiConstants.CONFIRM_ORDER_CODE, order.getId(),
									selectedPosition);
						} else if (order.getStatus().intValue() == 2) { // 删除订单
							sendRequest(ApiConstants.DEL_ORDER_CODE, order.getId(),
									selectedPosition);
						}
					}
				}
			}
				break;
			case 2:
				break;
			}
		};
	};

	@Override
	public void onTaskStart() {
	}

	@Override
	public void onLoading(long total, long current) {
	}

	/**
	 * Parses every response as ReService. A code of 1 means success and is dispatched on the
	 * request code; -101 and -102 clear the stored login; any other code shows the server's
	 * message. A parse failure shows a "data error" toast, and every path except go-pay closes the
	 * progress dialog.
	 */
	@Override
	public void onSuccess(Object obj, int code) {
		TraceLog.debug(obj.toString() + ":" + code);
		try {
			response = JSON.parseObject(obj.toString(),
					ReService.class);
			if (response.getCode().intValue() == 1) {
				switch (code) {
				// Cancel and delete both remove the row at selectedPosition and refresh the list,
				// so the index must still refer to the tapped order.
				case ApiConstants.CANCEL_ORDER_CODE:
					orders.remove(selectedPosition);
					notifyDataSetChanged();
					Toast.makeText(context, "订单取消成功", Toast.LENGTH_SHORT).show();
					activity.dismissProgressDialog();
					break;
				// A confirmed order is marked status 2 locally, so the next bind shows it as
				// completed. A non-null coupon_share in the response body is forwarded to
				// messageHandler as the message object.
				case ApiConstants.CONFIRM_ORDER_CODE:
					OrderOKShareBean okShareBean = JSON.parseObject(
							response.getBody().toString(),
							OrderOKShareBean.class);
					orders.get(selectedPosition).setStatus(2);
					notifyDataSetChanged();
					Toast.makeText(context, "确认订单成功", Toast.LENGTH_SHORT).show();
					activity.dismissProgressDialog();
					if (okShareBean != null
							&& okShareBean.getCoupon_share() != null) {
						Message msg = Message.obtain();
						msg.obj = okShareBean.getCoupon_share();
						messageHandler.sendMessage(msg);
					}
					break;
				case ApiConstants.DEL_ORDER_CODE:
					orders.remove(selectedPosition);
					notifyDataSetChanged();
					Toast.makeText(context, "删除订单成功", Toast.LENGTH_SHORT).show();
					activity.dismissProgressDialog();
					break;
				// Builds one GoodBean per order item and merges them into the saved cart, then
				// opens PO_Alone_Activity.
				case ApiConstants.ONCE_MORE_ORDER_CODE:
					GoodBeanForOneMoreOrderBean object = JSON.parseObject(
							response.getBody().toString(),
							GoodBeanForOneMoreOrderBean.class);
					ArrayList<GoodBean> arrayList = new ArrayList<GoodBean>();

					// For each order item, finds the goods with the same id in goodsList and
					// copies its fields into a new Goods whose default_sku_id is the item's
					// sku_id. If no goods match, the bean keeps no Goods and is skipped later by
					// the merge.
					for (int i = 0; i < object.getOrderItemList().size(); i++) {
						GoodBean goodBean = new GoodBean();

						for (int j = 0; j < object.getGoodsList().size(); j++) {
							if (object.getOrderItemList().get(i).getGoods_id() != null
									&& object.getGoodsList().get(j).getId() != null
									&& object.getOrderItemList().get(i)
											.getGoods_id().intValue() == object
										.getGoodsList().get(j).getId()
										.intValue()) {
								Goods goods2 = new Goods();

								goods2.setDefault_sku_id(object
										.getOrderItemList().get(i).getSku_id());
								goods2.setId(object.getGoodsList().get(j)
										.getId());
								goods2.setGoods_name(object.getGoodsList()
										.get(j).getGoods_name());

								goods2.setGroup_id(object.getGoodsList().get(j)
										.getGroup_id());
								goods2.setClassify_id(object.getGoodsList()
										.get(j).getClassify_id());
								goods2.setPreview_pic(object.getGoodsList()
										.get(j).getPreview_pic());
								goods2.setDescription(object.getGoodsList()
										.get(j).getDescription());
								goods2.setSubsection_id(object.getGoodsList()
										.get(j).getSubsection_id());
								goods2.setMarket_id(object.getGoodsList()
										.get(j).getMarket_id());
								goods2.setStall_id(object.getGoodsList().get(j)
										.getStall_id());
								goods2.setCompany_id(object.getGoodsList()
										.get(j).getCompany_id());
								goods2.setSold_num(object.getGoodsList().get(j)
										.getSold_num());
								goods2.setSold_base_num(object.getGoodsList()
										.get(j).getSold_base_num());
								goods2.setCreate_time(object.getGoodsList()
										.get(j).getCreate_time());
								goods2.setStatus(object.getGoodsList().get(j)
										.getStatus());

								goodBean.setGoods(goods2);
								break;
							}
						}

						// Sets the reorder defaults: checked, marked for reorder, quantity taken
						// from the order item, price taken from the item's unit_price, and total
						// price 0.0. The market, the stall and the SKU, picture and service lists
						// are shared by every bean from this response.
						goodBean.setIsExpire(false);

						goodBean.setCheckedForOnceMore(1);
						goodBean.setIsChecked(true);
						goodBean.setGoodSize(object.getOrderItemList().get(i)
								.getNumber());
						goodBean.setGoodTotalPrice(0.0);
						goodBean.setGoodSKUPrice(object.getOrderItemList()
								.get(i).getUnit_price());

						goodBean.setMarket(object.getMarket());
						goodBean.setStall(object.getStall());
						goodBean.setSkuTypeList(object.getSkuTypeList());

						goodBean.setSkuItemList(object.getSkuItemList());
						goodBean.setSkuPriceList(object.getSkuPriceList());

						goodBean.setPicList(object.getPicList());

						goodBean.setSkuList(object.getSkuList());
						goodBean.setServiceList(object.getServiceList());

						// Keeps only the SKU attributes whose goods_id and sku_id both equal the
						// item's, with null ids never matching.
						ArrayList<SkuAtt> arrayList2 = new ArrayList<SkuAtt>();
						for (int n = 0; n < object.getSkuAttList().size(); n++) {
							if (object.getSkuAttList().get(n).getGoods_id() != null
									&& object.getOrderItemList().get(i)
											.getGoods_id() != null
									&& object.getSkuAttList().get(n)
											.getSku_id() != null
									&& object.getOrderItemList().get(i)
											.getSku_id() != null
									&& object.getSkuAttList().get(n)
											.getGoods_id().intValue() == object
										.getOrderItemList().get(i)
										.getGoods_id().intValue()
									&& object.getSkuAttList().get(n).getSku_id()
											.intValue() == object
											.getOrderItemList().get(i)
											.getSku_id().intValue()) {
								arrayList2.add(object.getSkuAttList().get(n));
							}
						}
						goodBean.setSkuAttList(arrayList2);

						// attMap is keyed by goods id as an int; the get returns null when there
						// is no entry.
						goodBean.setAttList(object
								.getAttMap().get(
										object.getOrderItemList().get(i)
												.getGoods_id().intValue()));

						arrayList.add(goodBean);
					}

					// The saved cart keeps each seller's goods as JSON strings. Here each string
					// is parsed and moved into goodBeanArrayList until the string list is empty,
					// so the merge below works on objects only.
					PO_Order po_Order = null;
					String orderString = CommonUtils.getSavedString();
					if (orderString != null && orderString.trim().length() > 0) {
						po_Order = JSON.parseObject(orderString, PO_Order.class);
						for (int i = 0; i < po_Order.getPo_sellerArrayList()
								.size(); i++) {
							while (po_Order.getPo_sellerArrayList().get(i)
									.getGoodBeanStringArrayList().size() > 0) {
								GoodBean good = JSON.parseObject(
										po_Order.getPo_sellerArrayList().get(i)
												.getGoodBeanStringArrayList()
												.get(0), GoodBean.class);
								po_Order.getPo_sellerArrayList().get(i)
										.getGoodBeanArrayList().add(good);
								po_Order.getPo_sellerArrayList().get(i)
										.getGoodBeanStringArrayList().remove(0);
							}
						}
					}

					// A missing or blank saved cart starts from an empty PO_Order.
					if (po_Order == null) {
						po_Order = new PO_Order();
					}

					// Adds a PO_Seller with an empty goods list for each reordered stall not yet
					// in the cart. Stalls are matched by id, and null ids never match.
					for (int i = 0; i < arrayList.size(); i++) {
						boolean isExist = false;
						for (int j = 0; j < po_Order.getPo_sellerArrayList()
								.size(); j++) {
							if (arrayList.get(i).getStall().getId() != null
									&& po_Order.getPo_sellerArrayList().get(j)
											.getId() != null
									&& arrayList.get(i).getStall().getId()
											.intValue() == po_Order
											.getPo_sellerArrayList().get(j)
											.getId().intValue()) {
								isExist = true;
								break;
							}
						}
						if (isExist == false) {
							ArrayList<GoodBean> goodBeans = new ArrayList<GoodBean>();
							Stall stall = arrayList.get(i).getStall();

							PO_Seller po_Seller = new PO_Seller(
									stall.getAddress(),
									stall.getCreate_time(),
									stall.getDescription(), goodBeans,
									stall.getId(), stall.getLatitude(),
									stall.getLongitude(), stall.getMarket_id(),
									stall.getName(), stall.getStatus(),
									stall.getSubsection_id(),
									stall.getTelephone(), stall.getUser_id());

							po_Order.getPo_sellerArrayList().add(po_Seller);
						}
					}

					// 把再来一单的商品并入购物车：同一 SKU 已存在就叠加数量，不存在就加入
					for (int i = 0; i < po_Order.getPo_sellerArrayList().size(); i++) {
						for (int j = 0; j < arrayList.size(); j++) {
							if (po_Order.getPo_sellerArrayList().get(i).getId() != null
									&& arrayList.get(j).getStall().getId() != null
									&& po_Order.getPo_sellerArrayList().get(i)
											.getId().intValue() == arrayList
											.get(j).getStall().getId()
											.intValue()) {
								if (po_Order.getPo_sellerArrayList().get(i)
										.getGoodBeanArrayList() != null
										&& po_Order.getPo_sellerArrayList()
												.get(i).getGoodBeanArrayList()
												.size() > 0) {
									// Within a matching stall, goods are matched by
									// default_sku_id. For example, a cart entry of 2 and a reorder
									// of 3 for the same SKU becomes 5 and is marked for reorder;
									// an SKU with no match is appended as a new bean.
									boolean isExist = false;
									for (int k = 0; k < po_Order
											.getPo_sellerArrayList().get(i)
											.getGoodBeanArrayList().size(); k++) {
										
										if (arrayList.get(j).getGoods() != null && arrayList.get(j).getGoods()
												.getDefault_sku_id() != null
												&& po_Order
														.getPo_sellerArrayList()
														.get(i)
														.getGoodBeanArrayList()
														.get(k).getGoods()
														.getDefault_sku_id() != null
												&& po_Order
														.getPo_sellerArrayList()
														.get(i)
														.getGoodBeanArrayList()
														.get(k).getGoods()
														.getDefault_sku_id()
														.intValue() == arrayList
														.get(j).getGoods()
														.getDefault_sku_id()
														.intValue())

										{
											isExist = true;

											int newCount = po_Order
													.getPo_sellerArrayList()
													.get(i)
													.getGoodBeanArrayList()
													.get(k)
													.getGoodSize().intValue()
													+ arrayList.get(j)
															.getGoodSize()
															.intValue();

											po_Order.getPo_sellerArrayList()
													.get(i)
													.getGoodBeanArrayList()
													.get(k)
													.setGoodSize(newCount);
											po_Order.getPo_sellerArrayList()
													.get(i)
													.getGoodBeanArrayList()
													.get(k)
													.setCheckedForOnceMore(1);

											break;
										}
									}
									// Only beans with a Goods and a default_sku_id are appended.
									// If an order holds the same SKU twice, the first is appended
									// and the second then matches it and adds its quantity.
									if (isExist == false) {

										if (arrayList.get(j).getGoods() != null && arrayList.get(j).getGoods()
												.getDefault_sku_id() != null) {

											po_Order.getPo_sellerArrayList()
													.get(i)
													.getGoodBeanArrayList()
													.add(arrayList.get(j));
										}

									}

								} else {
									// When the seller has no goods yet, the bean is appended under
									// the same Goods and SKU check.
									if (arrayList.get(j).getGoods() != null && arrayList.get(j).getGoods()
											.getDefault_sku_id() != null) {

										po_Order.getPo_sellerArrayList().get(i)
												.getGoodBeanArrayList()
												.add(arrayList.get(j));
									}
								}
							}
						}
					}

					// Converts every bean back to a JSON string and drains goodBeanArrayList,
					// restoring the stored layout before the cart is saved.
					for (int i = 0; i < po_Order.getPo_sellerArrayList().size(); i++) {
						while (po_Order.getPo_sellerArrayList().get(i)
								.getGoodBeanArrayList().size() > 0) {
							String goodBean = JSON.toJSONString(po_Order
									.getPo_sellerArrayList().get(i)
									.getGoodBeanArrayList().get(0));
							po_Order.getPo_sellerArrayList().get(i)
									.getGoodBeanArrayList().remove(0);
							po_Order.getPo_sellerArrayList().get(i)
									.getGoodBeanStringArrayList().add(goodBean);
						}
					}

					CommonUtils.saveString((JSON.toJSONString(po_Order)));

					Intent intent = new Intent(context,
							PO_Alone_Activity.class);
					context.startActivity(intent);
					activity.dismissProgressDialog();
					break;
				// sendRequest shows no progress dialog for GO_PAY_CODE, and this branch closes
				// none. The parsed OrderConfirmParent and its payAmount are passed to
				// MO_OrderPayActivity together with two source flags.
				case ApiConstants.GO_PAY_CODE:
					WnLogsUtils.e("GO_PAY", obj.toString());
					OrderConfirmParent object2 = JSON.parseObject(response.getBody().toString(), OrderConfirmParent.class);
					Intent intent2 = new Intent(activity, MO_OrderPayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("orderConfirmParent", object2);
					bundle.putDouble("shijifukuan", object2.getPayAmount());
					bundle.putInt("fromCommodity", 1);
					bundle.putInt("fromMineOrder", 1);
					intent2.putExtras(bundle);
					activity.startActivity(intent2);
					break;
				default:
					break;
				}
			} else if(response.getCode()!=null&&(response.getCode().intValue()== -101|| response.getCode().intValue()==-102)){
				activity.dismissProgressDialog();
				PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY,"");
				PreferencesUtils.setShareStringData(AppConstants.LAST_USER_ID_KEY,"");
				PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY,"");
				AppConstants.CAN_SEND_SMS = true;
			} else {
				activity.dismissProgressDialog();
				Toast.makeText(context, response.getMessage(),Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.dismissProgressDialog();
			Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A transport failure shows the server-error string and closes the progress dialog for any
	 * request code.
	 */
	@Override
	public void onFailure(Throwable error, String content, int code) {
		Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
		activity.dismissProgressDialog();
	}

	/**
	 * Sends the request for one order action. what is the ApiConstants code that selects the form
	 * and path and that comes back as code in onSuccess; object is the order id. Each case turns
	 * its form into a map under the key "param", registers this adapter as the engine's listener
	 * and posts with the stored user id and token.
	 */
	public void sendRequest(int what, int object, int position) {
		switch (what) { 
		case ApiConstants.CANCEL_ORDER_CODE:
			// Shows the progress dialog before posting; onSuccess or onFailure closes it.
			activity.showProgressDialog();
			CancelOrderForm cancelOrderForm = new CancelOrderForm();
			// The order id is set only when currentOrder, the order bound last, is non-null; the
			// id itself comes from the argument.
			if (currentOrder != null) {
				cancelOrderForm.setOrder_id(object);
			}
			Map<String, Object> cancelOrderFormMap = RequestHandler
					.getHandlerInstance().getMapInfo(cancelOrderForm, "param");
			// Registering just before the post ensures that the response of this call reaches this
			// adapter.
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);

			// Exceptions thrown while posting are only printed, so the progress dialog shown above
			// stays open in that case.
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(this.context,
						cancelOrderFormMap, ApiConstants.CANCEL_ORDER_CODE,
						ApiConstants.API_BASE_URL + ApiConstants.CANCEL_ORDER_PATH, false, true,
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ApiConstants.CONFIRM_ORDER_CODE:
			activity.showProgressDialog();
			OrderInfoForm orderInfoForm = new OrderInfoForm();
			if (currentOrder != null) {
				orderInfoForm.setOrder_id(object);
			}
			Map<String, Object> orderInfoFormMap = RequestHandler
					.getHandlerInstance().getMapInfo(orderInfoForm, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);

			try {
				WNHttpEngine.InstanceNetEngine().postRequest(this.context,
						orderInfoFormMap, ApiConstants.CONFIRM_ORDER_CODE,
						ApiConstants.API_BASE_URL + ApiConstants.CONFIRM_ORDER_PATH, false, true,
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ApiConstants.ONCE_MORE_ORDER_CODE:
			activity.showProgressDialog();
			OnceMoreOrderForm oform = new OnceMoreOrderForm();
			if (currentOrder != null) {
				oform.setOrder_id(object);
			}

			Map<String, Object> oformForm = RequestHandler
					.getHandlerInstance().getMapInfo(oform, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);

			try {
				WNHttpEngine.InstanceNetEngine().postRequest(this.context,
						oformForm, ApiConstants.ONCE_MORE_ORDER_CODE,
						ApiConstants.API_BASE_URL + ApiConstants.ONCE_MORE_ORDER_PATH, false, true,
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ApiConstants.DEL_ORDER_CODE:
			activity.showProgressDialog();
			OrderInfoForm orderInfoForm1 = new OrderInfoForm();
			if (currentOrder != null) {
				orderInfoForm1.setOrder_id(object);
			}
			Map<String, Object> cancelOrderFormMap2 = RequestHandler
					.getHandlerInstance().getMapInfo(orderInfoForm1, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);

			try {
				WNHttpEngine.InstanceNetEngine().postRequest(this.context,
						cancelOrderFormMap2, ApiConstants.DEL_ORDER_CODE,
						ApiConstants.API_BASE_URL + ApiConstants.DEL_ORDER_PATH, false, true,
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Payment sends the order id without a progress dialog and without the currentOrder check
		// used by the other cases.
		case ApiConstants.GO_PAY_CODE:
			GoPayForm goPayForm = new GoPayForm();

			goPayForm.setOrder_id(object);

			Map<String, Object> GoPayFormMap = RequestHandler
					.getHandlerInstance().getMapInfo(goPayForm, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);

			try {
				WNHttpEngine.InstanceNetEngine().postRequest(this.context,
						GoPayFormMap, ApiConstants.GO_PAY_CODE,
						ApiConstants.API_BASE_URL + ApiConstants.GO_PAY_PATH, false, true, 
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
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
