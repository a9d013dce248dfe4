/*
 * Binds a list of orders to list rows and runs the row actions (cancel, confirm, delete, order
 * again) against the server. getView finds each order's items by order id and draws up to three
 * thumbnails. It also turns the order's source, pay type, deposit, status and pay status into an
 * action code, which it stores as a view tag on the row's buttons. A click records its row in
 * selectedPosition, then either opens a two-choice dialog built with actionHandler or calls
 * sendOrderRequest at once for order-again. sendOrderRequest registers this adapter on the network
 * engine, and onSuccess switches on the request code: it drops the row, or for order-again merges
 * the old order's goods into the saved purchase order and opens PO_Alone_Activity.
 * selectedPosition is the only link between a click and its reply, so it has to keep naming the
 * clicked row until onSuccess runs.
 */
package com.wn518.wnshangcheng.body.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.jalsarel.bean.coupon.OrderOKShareBean;
import com.jalsarel.bean.goods.Goods;
import com.jalsarel.bean.order.Order;
import com.jalsarel.bean.order.OrderItem;
import com.jalsarel.bean.stall.Stall;
import com.jalsarel.rbean.order.CancelOrderForm;
import com.jalsarel.rbean.order.OnceMoreOrderForm;
import com.jalsarel.rbean.order.OrderInfoForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements INetTasksListener so that sendOrderRequest can register the adapter itself as the
 * receiver of replies; onLoading and onTaskStart do nothing.
 */
public class NeedSureOrderAdapter extends BaseAdapter implements INetTasksListener{

	public static final int PAGE_SIZE = 5;
	/**
	 * The caller's own list, held by reference: onSuccess removes rows from it in place, so the
	 * owner of the list sees the removal too.
	 */
	private ArrayList<Order> orders;
	private MO_NeedSureActivity activity;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Items of all orders in one flat list; each row picks out its own items by order_id on every
	 * bind.
	 */
	private ArrayList<OrderItem> orderItems;
	/**
	 * Rebuilt on every getView call with the items of the row being bound, so it is only
	 * meaningful during that call.
	 */
	private ArrayList<OrderItem> selectedItems;
	/**
	 * Last item matched during the current bind; overwritten on every match.
	 */
	private OrderItem currentItem;
	private ArrayList<Order> orderListCache;
	private List<OrderItem> orderItemsCache;
	private String searchKeyword;
	/**
	 * Receives a Message whose obj is the coupon share data when a confirmed order's reply carries
	 * one.
	 */
	private Handler callbackHandler;
	/**
	 * Order of the row most recently bound by getView, not necessarily of the clicked row;
	 * sendOrderRequest only checks it for null before setting the order id.
	 */
	private Order currentOrder;
	/**
	 * Stall lookup keyed by stall id, used for the seller name and the shop screen when an order's
	 * order_source is 0.
	 */
	private HashMap<Integer, Stall> stallMap;
	/**
	 * Views of one row, kept in the row's tag so a recycled row skips findViewById.
	 * goodsPointImage is the extra marker shown only for orders with four or more items.
	 */
	public static class ViewHolder2 {
		TextView goodsName;
		TextView payFact;
		TextView number;
		TextView cancelButton;
		TextView optionButton;
		TextView sellerName;
		TextView statusText;
		ImageView goodsImage,goodsImage2,goodsImage3,goodsPointImage;
		ImageView deleteIcon;
		LinearLayout deleteOrderLayout;
		LinearLayout storeLayout;
	}
	/**
	 * Reassigned on each getView call; the click listeners do not read it, they capture the final
	 * position and order instead.
	 */
	ViewHolder2 holder = null;
	/**
	 * Last parsed reply, overwritten on every onSuccess.
	 */
	private ReService response;
	private int orderCount;
	/**
	 * Shared between click listeners, actionHandler and onSuccess. It is the row the
	 * pending dialog or request acts on.
	 */
	private int selectedPosition = 0;
	private Stall lastStall;
	private Order lastOrder;
	private int retryCount = 0;
	
	/**
	 * Keeps the given lists and map by reference, so changes the caller makes to them appear on
	 * the next getView or notifyDataSetChanged.
	 */
	public NeedSureOrderAdapter(Context context, MO_NeedSureActivity activity, ArrayList<OrderItem> items,
			ArrayList<Order> orders,int position, Handler callbackHandler, HashMap<Integer, Stall> stallMap) {
		super();
		this.orders = orders;
		this.orderItems = items;
		this.context = context;
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.callbackHandler = callbackHandler;
		this.stallMap = stallMap;
	}

	@Override
	public int getCount() {
		// One row per order; the item list does not affect the count.
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift whenever onSuccess removes a row.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
try {
			final ArrayList<String> picUrlList = new ArrayList<String>();
			if (view != null) {
				// A recycled row already holds its ViewHolder2 in the tag set when it was first
				// inflated.
				holder = (ViewHolder2) view.getTag();
			}

			else {
				// Inflated with no parent; the tag set below lets later calls reuse these lookups.
				view = inflater.inflate(R.layout.list_order_item, null);
				holder = new ViewHolder2();
				holder.goodsName = (TextView) view.findViewById(R.id.goods_name);
				holder.payFact = (TextView) view.findViewById(R.id.order_pay_fact);
				holder.number = (TextView) view.findViewById(R.id.number);
				holder.cancelButton = (TextView) view.findViewById(R.id.order_cancel_btn);
				holder.optionButton = (TextView) view.findViewById(R.id.order_option_btn);
				holder.sellerName = (TextView) view.findViewById(R.id.order_seller_name);
				holder.statusText = (TextView) view.findViewById(R.id.order_status);
				holder.goodsImage = (ImageView) view.findViewById(R.id.image_goods);
				holder.goodsImage2 = (ImageView) view.findViewById(R.id.image_goods2);
				holder.goodsImage3 = (ImageView) view.findViewById(R.id.image_goods_3);
				holder.goodsPointImage = (ImageView) view.findViewById(R.id.image_goods_point);
				holder.deleteOrderLayout = (LinearLayout) view.findViewById(R.id.delete_order);
				holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_delete_order);
				holder.storeLayout = (LinearLayout) view.findViewById(R.id.store_main);
				view.setTag(holder);
			}

			currentOrder = (Order) getItem(position);

			int orderId = currentOrder.getId();
			selectedItems = new ArrayList<OrderItem>();
			orderListCache = new ArrayList<Order>();
			// Linear scan over all items for every row: an item belongs here when its non-null
			// order_id unboxes equal to the order id. Example: items with order_id 7, 9, 7 and an
			// order with id 7 give two selected items, in list order.
			for (int i = 0; i < orderItems.size(); i++) {
				if(orderItems.get(i).getOrder_id() != null&&orderItems.get(i).getOrder_id()==orderId){
					currentItem = orderItems.get(i);
					selectedItems.add(currentItem);
				}
			}
			// One URL per selected item, possibly null, so picUrlList.size() always equals
			// selectedItems.size() and each switch below lands on the case equal to its branch's
			// count, or default for five or more.
			for(int i=0;i<selectedItems.size();i++)
			{
				picUrlList.add(selectedItems.get(i).getGoods_pic());
			}
			if(selectedItems.size()==1)
			{
				// A single item shows its name and the first thumbnail only. An order with no
				// items enters none of these branches, so the row keeps the images and visibility
				// of its previous binding.
				holder.goodsImage2.setVisibility(View.GONE);
				holder.goodsImage3.setVisibility(View.GONE);
				holder.goodsPointImage.setVisibility(View.GONE);
				holder.goodsName.setVisibility(View.VISIBLE);
				String goodsName = selectedItems.get(0).getGoods_name();
				holder.goodsName.setText(""+goodsName);
				switch(picUrlList.size()){
					case 0:
						break;
					case 1:
						WNImageLoader.getInstance().display(picUrlList.get(0), holder.goodsImage, WSApplication.smallImageOptions);
						break;
					default:
						WNImageLoader.getInstance().display(picUrlList.get(0), holder.goodsImage, WSApplication.smallImageOptions);
						break;
				}
			}else if(selectedItems.size()==2)
			{
				// Two or three items show that many thumbnails and hide the name.
				holder.goodsImage.setVisibility(View.VISIBLE);
				holder.goodsImage2.setVisibility(View.VISIBLE);
				holder.goodsImage3.setVisibility(View.GONE);
				holder.goodsPointImage.setVisibility(View.GONE);
				holder.goodsName.setVisibility(View.GONE);
				
					switch(picUrlList.size()){
						case 0:
							break;
						case 1:
							WNImageLoader.getInstance().display(picUrlList.get(0), holder.goodsImage, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(1), holder.goodsImage2, WSApplication.smallImageOptions);
							break;
						case 2:
							WNImageLoader.getInstance().display(picUrlList.get(0), holder.goodsImage, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(1), holder.goodsImage2, WSApplication.smallImageOptions);
							break;
						default:
							WNImageLoader.getInstance().display(picUrlList.get(0), holder.goodsImage, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(1), holder.goodsImage2, WSApplication.smallImageOptions);
							break;
					}
				
			}else if(selectedItems.size()==3)
			{
				holder.goodsImage.setVisibility(View.VISIBLE);
				holder.goodsImage2.setVisibility(View.VISIBLE);
				holder.goodsImage3.setVisibility(View.VISIBLE);
				holder.goodsPointImage.setVisibility(View.GONE);
				holder.goodsName.setVisibility(View.GONE);
				
					switch(picUrlList.size()){
						case 0:
							break;
						case 1:
							WNImageLoader.getInstance().display(picUrlList.get(0), holder.goodsImage, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(1), holder.goodsImage2, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(2), holder.goodsImage3, WSApplication.smallImageOptions);
							break;
						case 2:
							WNImageLoader.getInstance().display(picUrlList.get(0), holder.goodsImage, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(1), holder.goodsImage2, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(2), holder.goodsImage3, WSApplication.smallImageOptions);
							break;
						case 3:
							WNImageLoader.getInstance().display(picUrlList.get(0), holder.goodsImage, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(1), holder.goodsImage2, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(2), holder.goodsImage3, WSApplication.smallImageOptions);
							break;
						default:
							WNImageLoader.getInstance().display(picUrlList.get(0), holder.goodsImage, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(1), holder.goodsImage2, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(2), holder.goodsImage3, WSApplication.smallImageOptions);
							break;
					}
				
			}else if(selectedItems.size()>=4)
			{
				// Four or more items show three thumbnails plus goodsPointImage; items after the
				// third get no picture.
				holder.goodsImage.setVisibility(View.VISIBLE);
				holder.goodsImage2.setVisibility(View.VISIBLE);
				holder.goodsImage3.setVisibility(View.VISIBLE);
				holder.goodsPointImage.setVisibility(View.VISIBLE);
				holder.goodsName.setVisibility(View.GONE);
				
					switch(picUrlList.size()){
						case 0:
							break;
						case 1:
							WNImageLoader.getInstance().display(picUrlList.get(0), holder.goodsImage, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(1), holder.goodsImage2, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(2), holder.goodsImage3, WSApplication.smallImageOptions);
							break;
						case 2:
							WNImageLoader.getInstance().display(picUrlList.get(0), holder.goodsImage, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(1), holder.goodsImage2, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(2), holder.goodsImage3, WSApplication.smallImageOptions);
							break;
						case 3:
							WNImageLoader.getInstance().display(picUrlList.get(0), holder.goodsImage, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(1), holder.goodsImage2, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(2), holder.goodsImage3, WSApplication.smallImageOptions);
							break;
						case 4:
							WNImageLoader.getInstance().display(picUrlList.get(0), holder.goodsImage, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(1), holder.goodsImage2, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(2), holder.goodsImage3, WSApplication.smallImageOptions);
							break;
						default:
							WNImageLoader.getInstance().display(picUrlList.get(0), holder.goodsImage, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(1), holder.goodsImage2, WSApplication.smallImageOptions);
							WNImageLoader.getInstance().display(picUrlList.get(2), holder.goodsImage3, WSApplication.smallImageOptions);
							break;
					}
				
			}
			
			// number sums every item's quantity, while unit and sale_unit end as the last item's;
			// the text is shown only for a single-item order, so mixed units never meet. Example:
			// one item with number 3 and unit "kg" gives "x3kg"; with a blank unit its sale_unit
			// is used instead.
			int number = 0;
			String unit = null;
			String sale_unit = null;
			
			for (int j = 0; j < selectedItems.size(); j++) {
				OrderItem orderItem = selectedItems.get(j);
				number += orderItem.getNumber();
				unit = orderItem.getUnit();
				sale_unit = orderItem.getSale_unit();
			}
			if(selectedItems.size()==1)
			{
				if (unit != null && unit.trim().length() > 0)
					holder.number.setText("x" + number + unit);
				else
					holder.number.setText("x" + number + sale_unit);
			}else
			{
				// Orders with several items, or none, show a blank quantity.
				holder.number.setText(" ");
			}
			if(currentOrder != null)
			{
				// order_source 0 takes the seller name from stallMap by stall id; any other or
				// missing source uses the order's own stall_name. A missing name clears the text
				// so a recycled row does not keep the previous seller.
				if(currentOrder.getOrder_source()!=null && currentOrder.getOrder_source() == 0)
				{
					if(stallMap != null && stallMap.get(currentOrder.getStall_id()) != null)
					{
						holder.sellerName.setText(stallMap.get(currentOrder.getStall_id()).getName());
					}else
					{
						holder.sellerName.setText("");
					}
				}else
				{
					if(currentOrder.getStall_name() != null && currentOrder.getStall_name().length()>0)
					{
						holder.sellerName.setText(currentOrder.getStall_name());
					}else
					{
						holder.sellerName.setText("");
					}
				}
			}
			// tempOp 用于取消按钮，optionOp 用于支付/删除按钮
			int tempOp = -1;
			// tempOp and optionOp encode the order's state for the click handlers. -1 means no
			// listener is attached; a reused row's cancel button is cleared, while the other
			// buttons keep the listener and tag from their previous binding.
			int optionOp = -1;
			@SuppressWarnings("deprecation")
			final Order order = (Order) getItem(position);
			// A null element in orders leaves the row without actions: all three button listeners
			// are removed.
			if (order == null){
				holder.cancelButton.setOnClickListener(null);
				holder.optionButton.setOnClickListener(null);
				holder.deleteIcon.setOnClickListener(null);
			}else{
				currentOrder.getReceivable();
				
				// Hidden by default; only the completed states below (codes 3, 7, 11, 16) show the
				// delete icon again.
				holder.deleteIcon.setVisibility(View.GONE);
				// Orders whose source is missing or not 0 use only status: 0 gives the cancelable
				// code 14, 1 the confirmable code 10, 2 the completed code 11, anything else -1.
				if(order.getOrder_source()==null || order.getOrder_source()!=0){
					if(order.getStatus()==0){
						holder.statusText.setText("待商家确认");
						holder.cancelButton.setText("取消订单");
						holder.optionButton.setVisibility(View.GONE);
						tempOp = 14;
					}else if(order.getStatus()== 1){
						holder.statusText.setText("待买家确认");
						holder.cancelButton.setText("确认完成");
						holder.optionButton.setVisibility(View.GONE);
						tempOp = 10;
					}else if(order.getStatus()==2){
						holder.statusText.setText("订单已完成");
						holder.cancelButton.setText("再来一单");
						holder.optionButton.setVisibility(View.GONE);
						tempOp = 11;
						optionOp = 11;
						holder.deleteIcon.setVisibility(View.VISIBLE);
					}else{
						tempOp = -1;
					}
				}else{
					// Source-0 orders branch on pay_type (1 or 2), then on whether reserve_amount
					// is set, then on status and pay_status; a combination not listed, or any
					// other pay_type, leaves tempOp at -1. optionOp is set for the pay codes 4, 8,
					// 12, 13, the completed codes 3, 7, 11, 16 and the confirm codes 6 and 17.
					if (order.getPay_type() == 1) {
						// 线上
						// 分为全款和定金
						if (order.getReserve_amount() != null) {
							// 定金
							if (order.getStatus() == 0) {
								// Unpaid deposit order: the label reads awaiting payment when
								// pay_whole is null or 1 and awaiting the deposit when it is 0;
								// both buttons show, giving code 4 for cancel and pay.
								if (order.getPay_status() == 0) {
									if (order.getPay_whole() == null) {
										holder.statusText.setText("待付款");
									} else {
										if (order.getPay_whole() == 1) {
											order.getReceivable();
											holder.statusText.setText("待付款");
										} else if (order.getPay_whole() == 0) {
											holder.statusText.setText("待付定金");
											order.getReserve_amount();
										}
									}
									holder.cancelButton.setText("取消订单");
									holder.optionButton.setText("去支付");
									holder.optionButton.setVisibility(View.VISIBLE);
									tempOp = 4;
									optionOp = 4;
								} else if (order.getPay_status() == 1) {
									holder.statusText.setText("待商家确认");
									holder.cancelButton.setText("取消订单");
									holder.optionButton.setVisibility(View.GONE);
									tempOp = 5;
								} else {
									tempOp = -1;
								}
							} else if (order.getStatus() == 1) {

								// Confirmed-by-seller deposit order: pay_status 1 gives code 17
								// and pay_status 2 gives code 6, both confirm actions; any other
								// pay_status gives -1.
								if (order.getPay_status() == 1) {
									holder.statusText.setText("待买家确认");
									holder.cancelButton.setText("确认完成");
									holder.optionButton.setVisibility(View.GONE);
									tempOp = 17;
									optionOp = 17;
								} else if (order.getPay_status() == 2) {
									holder.statusText.setText("待买家确认");
									holder.cancelButton.setText("确认完成");
									holder.optionButton.setVisibility(View.GONE);
									tempOp = 6;
									optionOp = 6;
								} else {
									tempOp = -1;
								}
							} else if (order.getStatus() == 2) {
								holder.statusText.setText("订单已完成");
								holder.cancelButton.setText("再来一单");
								holder.optionButton.setVisibility(View.GONE);
								tempOp = 7;
								optionOp = 7;
								holder.deleteIcon.setVisibility(View.VISIBLE);
							} else {
								tempOp = -1;
							}
						} else {
							// 全款
							if (order.getStatus() == 0) {
								if (order.getPay_status() == 0) {
									holder.statusText.setText("待商家确认");
									holder.cancelButton.setText("取消订单");
									holder.optionButton.setVisibility(View.GONE);
									tempOp = 1;
								} else {
									tempOp = -1;
								}
							} else if (order.getStatus() == 1) {
								holder.statusText.setText("待买家确认");
								holder.cancelButton.setText("确认完成");
								holder.optionButton.setVisibility(View.GONE);
								tempOp = 2;
							} else if (order.getStatus() == 2) {
								holder.statusText.setText("订单已完成");
								holder.cancelButton.setText("再来一单");
								holder.optionButton.setVisibility(View.GONE);
								tempOp = 3;
								optionOp = 3;
								holder.deleteIcon.setVisibility(View.VISIBLE);
							} else {
								tempOp = -1;
							}
						}

					} else if (order.getPay_type() == 2) {
						// 线下
						// 分为已支付和已下单
						if (order.getReserve_amount() != null) {
							// Offline deposit order at status 0: pay_status 0 gives code 12 with a
							// pay button, 1 gives code 13, which awaits the balance and keeps the
							// pay button, and 2 gives code 14, which awaits the seller.
							if (order.getStatus() == 0) {
								if (order.getPay_status() == 0) {

									if (order.getPay_whole() == null) {
										holder.statusText.setText("待付款");
									} else {
										if (order.getPay_whole() == 1) {
											order.getReceivable();
											holder.statusText.setText("待付款");
										} else if (order.getPay_whole() == 0) {
											holder.statusText.setText("待付定金");
											order.getReserve_amount();
										}
									}
									holder.cancelButton.setText("取消订单");
									holder.optionButton.setText("去支付");
									holder.optionButton.setVisibility(View.VISIBLE);
									tempOp = 12;
									optionOp = 12;
								} else if (order.getPay_status() == 1) {
									holder.statusText.setText("待付尾款");
									holder.cancelButton.setText("取消订单");
									holder.optionButton.setText("去支付");
									holder.optionButton.setVisibility(View.VISIBLE);
									order.getFinal_pay_amount();
									tempOp = 13;
									optionOp = 13;
								} else if (order.getPay_status() == 2) {
									holder.statusText.setText("待商家确认");
									holder.cancelButton.setText("取消订单");
									holder.optionButton.setVisibility(View.GONE);
									tempOp = 14;
								} else {
									tempOp = -1;
								}
							} else if (order.getStatus() == 1) {

								if (order.getPay_status() == 1) {
									holder.statusText.setText("待买家确认");
									holder.cancelButton.setText("确认完成");
									holder.optionButton.setVisibility(View.GONE);
									tempOp = 18;
								}
								else if (order.getPay_status() == 2) {
									holder.statusText.setText("待买家确认");
									holder.cancelButton.setText("确认完成");
									holder.optionButton.setVisibility(View.GONE);
									tempOp = 15;
								} else {
									tempOp = -1;
								}
							} else if (order.getStatus() == 2) {
								holder.statusText.setText("订单已完成");
								holder.cancelButton.setText("再来一单");
								holder.optionButton.setVisibility(View.GONE);
								tempOp = 16;
								optionOp = 16;
								holder.deleteIcon.setVisibility(View.VISIBLE);
							} else {
								tempOp = -1;
							}
						} else {
							// Offline order without deposit: status 0 gives code 8 (pay) or 9
							// (awaiting seller) by pay_status, and status 1 is confirmable (code
							// 10) only when pay_status is 2.
							if (order.getStatus() == 0) {
								if (order.getPay_status() == 0) {
									holder.statusText.setText("待付款");
									holder.cancelButton.setText("取消订单");
									holder.optionButton.setText("去支付");
									holder.optionButton.setVisibility(View.VISIBLE);
									tempOp = 8;
									optionOp = 8;
								} else if (order.getPay_status() == 2) {
									holder.statusText.setText("待商家确认");
									holder.cancelButton.setText("取消订单");
									holder.optionButton.setVisibility(View.GONE);
									tempOp = 9;
								} else {
									tempOp = -1;
								}
							} else if (order.getStatus() == 1) {
								if (order.getPay_status() == 2) {
									holder.statusText.setText("待买家确认");
									holder.cancelButton.setText("确认完成");
									holder.optionButton.setVisibility(View.GONE);
									tempOp = 10;
								} else {
									tempOp = -1;
								}
							} else if (order.getStatus() == 2) {
								holder.statusText.setText("订单已完成");
								holder.cancelButton.setText("再来一单");
								holder.optionButton.setVisibility(View.GONE);
								tempOp = 11;
								optionOp = 11;
								holder.deleteIcon.setVisibility(View.VISIBLE);
							} else {
								tempOp = -1;
							}
						}
						//线下结束
					}
				}

				if (tempOp == -1) {
					holder.statusText.setText("");
					holder.cancelButton.setText("");
					holder.cancelButton.setOnClickListener(null);
				}
				if (tempOp != -1) {
					// The code rides on the button's tag under the key R.id.order_cancel_btn, so
					// the listener reads the state from the view at click time rather than from a
					// captured variable.
					holder.cancelButton.setTag(R.id.order_cancel_btn, tempOp);
					holder.cancelButton.setVisibility(View.VISIBLE);
					
					// Completed codes turn the cancel button into order-again, hidden unless the
					// order came from source 0. Example: a non-source-0 order at status 2 gets
					// code 11 and no order-again button, while a source-0 offline order without
					// deposit at status 2 also gets 11 but keeps it.
					if(tempOp==3||tempOp==7||tempOp==11||tempOp==16)
					{
						if(order.getOrder_source()==null || order.getOrder_source()!=0){
							holder.cancelButton.setVisibility(View.GONE);
						}
					}
					holder.cancelButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each click sets selectedPosition to this row before the dialog
							// opens, because actionHandler and onSuccess read it later.
							selectedPosition = position;
							int tag = (Integer) v.getTag(R.id.order_cancel_btn);
							// Every cancel code arises only at status 0 and every confirm code
							// only at status 1, which matches how actionHandler picks cancel or
							// confirm from the order's status.
							if (tag == 1 || tag == 4 || tag==5 || tag == 8 || tag == 9 || tag == 12 || tag == 13 || tag == 14) {
								// The dialog's own button listeners only dismiss; any request
								// after this dialog has to come through actionHandler, the handler
								// passed to the builder.
								final SafeTwoChoiceDialog builder = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(context, actionHandler)
										.setSpareText("").setMessage("确定取消订单吗？")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
								builder.setCanceledOnTouchOutside(true);
								builder.setCancelable(true);
								builder.show();
							}else if(tag == 2 || tag == 6 || tag == 10 || tag == 15 || tag == 17 || tag == 18){
								final SafeTwoChoiceDialog builder = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(context, actionHandler)
										.setSpareText("").setMessage("确定完成订单吗？")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
								builder.setCanceledOnTouchOutside(true);
								builder.setCancelable(true);
								builder.show();
								}else if(tag == 3 || tag == 7 || tag == 11 || tag == 16){
									// Order-again skips the dialog: it posts at once with the id
									// of the order at the clicked position, then records the
									// statistics event.
									sendOrderRequest(ApiConstants.ONCE_MORE_ORDER_CODE, ((Order) getItem(selectedPosition)).getId(),selectedPosition);
									UmengEventUtils.recordEvent(context, StatEventIds.CPB_I_2_1_ONE_MORE);
								}
						}
					});
				}
				
				// Codes that set optionOp also get listeners on the delete icon and the option
				// button; both views carry the same code under R.id.order_option_btn and share the
				// same handling.
				if(optionOp!=-1)
				{
					//添加删除和支付
					holder.deleteIcon.setTag(R.id.order_option_btn, optionOp);
					holder.optionButton.setTag(R.id.order_option_btn, optionOp);
					holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectedPosition = position;
						int tag = (Integer) v.getTag(R.id.order_option_btn);
						// Pay codes only show a short toast; no payment request is made from this
						// adapter.
						if (tag == 4 || tag == 8 || tag == 12 || tag == 13) {
							Toast.makeText(context, "去支付操作......", Toast.LENGTH_SHORT).show();
						}else if(tag == 3 || tag == 7 || tag == 11 || tag == 16){
							final SafeTwoChoiceDialog builder = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(context, actionHandler)
									.setSpareText("").setMessage("确定删除订单吗？")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create();
							builder.setCanceledOnTouchOutside(true);
							builder.setCancelable(true);
							builder.show();
							}
						}
					});
					holder.optionButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							selectedPosition = position;
							int tag = (Integer) v.getTag(R.id.order_option_btn);
							if (tag == 4 || tag == 8 || tag == 12 || tag == 13) {
								Toast.makeText(context, "去支付操作......", Toast.LENGTH_SHORT).show();
							}else if(tag == 3 || tag == 7 || tag == 11 || tag == 16){
								final SafeTwoChoiceDialog builder = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(context, actionHandler)
										.setSpareText("").setMessage("确定删除订单吗？")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
								builder.setCanceledOnTouchOutside(true);
								builder.setCancelable(true);
								builder.show();
								}
							}
						});
					}

				// Attached on every non-null bind, replacing any listener left by a recycled row.
				holder.storeLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (order != null) {
							// Source-0 orders open the shop home with the stall id and, when
							// stallMap knows it, the stall name; other orders open search with the
							// order's stall_name as the search text.
							if(order.getOrder_source() != null && order.getOrder_source()==0){
								Intent intent = new Intent(context, ShopHomeActivity.class);
								intent.putExtra("stall_id", ((Order) getItem(position)).getStall_id());
								if(stallMap != null && stallMap.get(order.getStall_id()) != null)
								{
									intent.putExtra("stall_name", stallMap.get(order.getStall_id()).getName());
								}
								context.startActivity(intent);
							}else {
								Intent intent = new Intent(context,Search_Activity.class);
								intent.putExtra("SearchText", order.getStall_name());
								context.startActivity(intent);
							}
						}
					}
				});
				// Shows the order's receivable amount formatted by CommonUtils.formatMoney.
				String orderReceivable = CommonUtils.formatMoney(order.getReceivable());
				holder.payFact.setText("实付款：¥" + orderReceivable);
			}
		}catch (Exception e) {
			// Binding errors are swallowed here so one bad order does not stop the list from
			// drawing.
			e.printStackTrace();
			Toast.makeText(activity, "数据错误", Toast.LENGTH_SHORT).show();
		}
		return view;
	}

	// 对话框点击确定后，按当前订单状态发起取消、确认或删除请求
	private Handler actionHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 acts. It re-reads the order at selectedPosition, guarded by getCount
			// so a row removed since the click is not indexed, and sends cancel for status 0,
			// confirm for 1 and delete for 2; any other status sends nothing.
			switch (msg.what) {
				case 1:
					if(getCount() > selectedPosition)
					{
						Order tOrder = (Order) getItem(selectedPosition);
						if(tOrder != null)
						{
							if(tOrder.getStatus() == 0)
							{
								sendOrderRequest(ApiConstants.CANCEL_ORDER_CODE, tOrder.getId(),selectedPosition);
							}else if(tOrder.getStatus() == 1)
							{
								sendOrderRequest(ApiConstants.CONFIRM_ORDER_CODE, tOrder.getId(),selectedPosition);
							}else if(tOrder.getStatus() == 2)
							{
								sendOrderRequest(ApiConstants.DEL_ORDER_CODE,tOrder.getId(),selectedPosition);
							}
						}
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onLoading(long total, long current) {
		
	}
	@Override
	public void onSuccess(Object result, int what) {

		TraceLog.debug(result.toString()+":"+what);
		try{
			response = JSON.parseObject(result.toString(), ReService.class);
			if(response.getCode()==1)
			{
				switch (what) {
				case ApiConstants.CONFIRM_ORDER_CODE:
					// The body is parsed before the row is removed, so a body that fails to parse
					// leaves the list unchanged and falls to the catch below.
					OrderOKShareBean shareBean = JSON.parseObject(response.getBody().toString(), OrderOKShareBean.class);
					// Removes by index from the caller's list, then notifyDataSetChanged redraws
					// the remaining rows under their shifted positions.
					orders.remove(selectedPosition);
					notifyDataSetChanged();
					Toast.makeText(context, "确认订单成功", Toast.LENGTH_SHORT).show();
					activity.dismissProgressDialog();
					if(shareBean != null && shareBean.getCoupon_share() != null)
					{
						// Only a reply carrying coupon share data reaches callbackHandler; a plain
						// confirm sends nothing.
						Message msg = Message.obtain();
						msg.obj = shareBean.getCoupon_share();
						callbackHandler.sendMessage(msg);
					}
					break;
				case ApiConstants.CANCEL_ORDER_CODE:
					// Cancel success handling matches confirm apart from the coupon step.
					orders.remove(selectedPosition);
					notifyDataSetChanged();
					Toast.makeText(context, "订单取消成功", Toast.LENGTH_SHORT).show();
					activity.dismissProgressDialog();
					break;
				case ApiConstants.ONCE_MORE_ORDER_CODE:
					
					// For each item of the old order, builds a cart bean: goods fields are copied
					// from the goodsList entry with the same goods id, and default_sku_id takes
					// the item's sku_id so the bean stands for the exact SKU ordered. A bean whose
					// goods id matches nothing keeps no Goods.
					GoodBeanForOneMoreOrderBean numBean = JSON.parseObject(response.getBody().toString(), GoodBeanForOneMoreOrderBean.class);
					ArrayList<GoodBean> goodbeanFroOnceMoreList = new ArrayList<GoodBean>();
					for (int i = 0; i < numBean.getOrderItemList().size(); i++) {
						GoodBean goodBeanForOnceMore  = new GoodBean();
						for (int j = 0; j < numBean.getGoodsList().size(); j++) {
							if(numBean.getOrderItemList().get(i).getGoods_id()!=null&&numBean.getGoodsList().get(j).getId()!=null){
								if(numBean.getOrderItemList().get(i).getGoods_id().intValue()==numBean.getGoodsList().get(j).getId().intValue()){
									Goods goods = new Goods();
									goods.setDefault_sku_id(numBean.getOrderItemList().get(i).getSku_id());
									goods.setId(numBean.getGoodsList().get(j).getId());
									goods.setGoods_name(numBean.getGoodsList().get(j).getGoods_name());
									goods.setGroup_id(numBean.getGoodsList().get(j).getGroup_id());
									goods.setClassify_id(numBean.getGoodsList().get(j).getClassify_id());
									goods.setPreview_pic(numBean.getGoodsList().get(j).getPreview_pic());
									goods.setDescription(numBean.getGoodsList().get(j).getDescription());
									goods.setSubsection_id(numBean.getGoodsList().get(j).getSubsection_id());
									goods.setMarket_id(numBean.getGoodsList().get(j).getMarket_id());
									goods.setStall_id(numBean.getGoodsList().get(j).getStall_id());
									goods.setCompany_id(numBean.getGoodsList().get(j).getCompany_id());
									goods.setSold_num(numBean.getGoodsList().get(j).getSold_num());
									goods.setSold_base_num(numBean.getGoodsList().get(j).getSold_base_num());
									goods.setCreate_time(numBean.getGoodsList().get(j).getCreate_time());
									goods.setStatus(numBean.getGoodsList().get(j).getStatus());
									goodBeanForOnceMore.setGoods(goods);
									break;
								}	
							}	
						}
						//是否过期
						goodBeanForOnceMore.setIsExpire(false);
						//再来一单
						goodBeanForOnceMore.setCheckedForOnceMore(1);
						//勾选
						goodBeanForOnceMore.setIsChecked(true);
						//商品数量
						goodBeanForOnceMore.setGoodSize(numBean.getOrderItemList().get(i).getNumber());
						//商品总价格
						goodBeanForOnceMore.setGoodTotalPrice(0.0);
						//商品sku价格
						goodBeanForOnceMore.setGoodSKUPrice(numBean.getOrderItemList().get(i).getUnit_price());
						//市场
						goodBeanForOnceMore.setMarket(numBean.getMarket());
						//店铺
						goodBeanForOnceMore.setStall(numBean.getStall());
						//sku种类list
						goodBeanForOnceMore.setSkuTypeList(numBean.getSkuTypeList());
						//sku属性list
						goodBeanForOnceMore.setSkuItemList(numBean.getSkuItemList());
						//sku价格list
						goodBeanForOnceMore.setSkuPriceList(numBean.getSkuPriceList());
						// 图片
						goodBeanForOnceMore.setPicList(numBean.getPicList());
						//sku list
						goodBeanForOnceMore.setSkuList(numBean.getSkuList());
						//服务list
						goodBeanForOnceMore.setServiceList(numBean.getServiceList());
						//sku属性list
						ArrayList<SkuAtt> skuAttList = new ArrayList<SkuAtt>();
						// Keeps only SKU attributes whose goods_id and sku_id both equal the
						// item's, so each bean carries just its own SKU's attributes; entries with
						// any null id are skipped.
						for (int j = 0; j < numBean.getSkuAttList().size(); j++) {
							if(numBean.getSkuAttList().get(j).getGoods_id() != null && numBean.getOrderItemList().get(i).getGoods_id() != null && numBean.getSkuAttList().get(j).getSku_id() != null && numBean.getOrderItemList().get(i).getSku_id() != null 
									&& numBean.getSkuAttList().get(j).getGoods_id().intValue() == numBean.getOrderItemList().get(i).getGoods_id().intValue()
									&& numBean.getSkuAttList().get(j).getSku_id().intValue() == numBean.getOrderItemList().get(i).getSku_id().intValue() ){
								skuAttList.add(numBean.getSkuAttList().get(j));
							}
						}
						goodBeanForOnceMore.setSkuAttList(skuAttList);
						//商品属性
						goodBeanForOnceMore.setAttList(numBean.getAttMap().get(numBean.getOrderItemList().get(i).getGoods_id()));
						// attList comes from attMap by the item's goods id; the bean is listed
						// even when no goods matched, and such beans are left out of the merge
						// below.
						goodbeanFroOnceMoreList.add(goodBeanForOnceMore);
					}
					
					//取购物车数据
					String savedOrder= CommonUtils.getSavedString();
					PO_Order po_Order = null;
					if (savedOrder != null&&savedOrder.trim().length()>0) {
						
						PO_Order tpo_Order = JSON.parseObject(savedOrder, PO_Order.class);
						
						po_Order = tpo_Order;
						for (int j = 0; j < po_Order.getPo_sellerArrayList().size(); j++) {
							GoodBean goodbean = null;
							while(po_Order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().size()>0)
							{
								goodbean = JSON.parseObject(po_Order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().get(0), GoodBean.class);
								po_Order.getPo_sellerArrayList().get(j).getGoodBeanArrayList().add(goodbean);
								po_Order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().remove(0);
							}
						}
						
					}
					
					//如不存在则新建
					if(po_Order == null)
					{
						// With nothing saved the merge starts from an empty purchase order.
						po_Order = new PO_Order();
					}
					
					// Adds a seller for each stall among the new beans that the purchase order
					// lacks, matched by stall id; a new seller starts with an empty goods list
					// that the next loop fills.
					for (int i = 0; i < goodbeanFroOnceMoreList.size(); i++) {
						boolean containSeller = false;
						for (int j = 0; j < po_Order.getPo_sellerArrayList().size(); j++) {
							if (goodbeanFroOnceMoreList.get(i).getStall().getId() != null && 
									po_Order.getPo_sellerArrayList().get(j).getId() != null) { 
								if (goodbeanFroOnceMoreList.get(i).getStall().getId().intValue() == 
										po_Order.getPo_sellerArrayList().get(j).getId().intValue()) {
									containSeller = true;
									break;
								}
							}
						}
							
						if(containSeller == false){ 
							//如果不包含这个商家
							ArrayList<GoodBean> goodBeanArrayList = new ArrayList<GoodBean>();
							PO_Seller po_Seller = new PO_Seller(goodbeanFroOnceMoreList.get(i).getStall().getAddress(), 
									goodbeanFroOnceMoreList.get(i).getStall().getCreate_time(), 
									goodbeanFroOnceMoreList.get(i).getStall().getDescription(), 
									goodBeanArrayList, 
									goodbeanFroOnceMoreList.get(i).getStall().getId(), 
									goodbeanFroOnceMoreList.get(i).getStall().getLatitude(), 
									goodbeanFroOnceMoreList.get(i).getStall().getLongitude(), 
									goodbeanFroOnceMoreList.get(i).getStall().getMarket_id(), 
									goodbeanFroOnceMoreList.get(i).getStall().getName(), 
									goodbeanFroOnceMoreList.get(i).getStall().getStatus(), 
									goodbeanFroOnceMoreList.get(i).getStall().getSubsection_id(), 
									goodbeanFroOnceMoreList.get(i).getStall().getTelephone(), 
									goodbeanFroOnceMoreList.get(i).getStall().getUser_id());
							po_Order.getPo_sellerArrayList().add(po_Seller);
						}
					}
					// Merges each new bean into the seller with the same stall id. A bean whose
					// default_sku_id equals an existing entry adds its quantity to that entry and
					// marks it as order-again; otherwise it is appended when it has a SKU id.
					// Example: the cart holds SKU 7 with size 2 and the old order has SKU 7 with
					// 3, so the entry becomes 5.
					for (int i = 0; i < po_Order.getPo_sellerArrayList().size(); i++) {
						for (int j = 0; j < goodbeanFroOnceMoreList.size(); j++) {
							 
							if(po_Order.getPo_sellerArrayList().get(i).getId() != null &&
									goodbeanFroOnceMoreList.get(j).getStall().getId() != null && goodbeanFroOnceMoreList.get(j).getGoods() != null)
							{
								if (po_Order.getPo_sellerArrayList().get(i).getId().intValue() == goodbeanFroOnceMoreList.get(j).getStall().getId().intValue()) {
									//相同的话进行比较,商品skuid
									if(po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList() != null && 
											po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size()>0)
									{
										// Two new beans with the same SKU also combine: the first
										// is appended through the branch below and the second then
										// finds it here.
										boolean containSkuId = false;
										
										for (int skuIndex = 0; skuIndex < po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size(); skuIndex++) {
											if(po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(skuIndex).getGoods().getDefault_sku_id()!=null && goodbeanFroOnceMoreList.get(j).getGoods().getDefault_sku_id()!=null)
											{
												if (po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(skuIndex).getGoods().getDefault_sku_id().intValue() == goodbeanFroOnceMoreList.get(j).getGoods().getDefault_sku_id().intValue()) {
													int newCount= po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(skuIndex).getGoodSize() + goodbeanFroOnceMoreList.get(j).getGoodSize();
													po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(skuIndex).setGoodSize(newCount);
													po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(skuIndex).setCheckedForOnceMore(1);
													containSkuId = true;
													break;
												}
											}
										}
										if(containSkuId == false)
										{
											if(goodbeanFroOnceMoreList.get(j).getGoods().getDefault_sku_id()!=null)
											{
												po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().add(goodbeanFroOnceMoreList.get(j));
											}
										}
									}else 
									{
										if(goodbeanFroOnceMoreList.get(j).getGoods().getDefault_sku_id()!=null)
										{
											po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().add(goodbeanFroOnceMoreList.get(j));
										}
									}
								}
							}
						}
					}
					// Turns every seller's goods back into JSON strings, clearing the string list
					// first and emptying goodBeanArrayList, so the saved JSON has the same shape
					// that was read above.
					for (int j = 0; j < po_Order.getPo_sellerArrayList().size(); j++) {
						po_Order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().clear();
						{
							while(po_Order.getPo_sellerArrayList().get(j).getGoodBeanArrayList().size()>0)
							{
								String good = null;
								good = JSON.toJSONString(po_Order.getPo_sellerArrayList().get(j).getGoodBeanArrayList().get(0));
								po_Order.getPo_sellerArrayList().get(j).getGoodBeanArrayList().remove(0);
								po_Order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().add(good);
							}
						}
					}

					// Saved before the activity starts, so the stored string already contains the
					// merge when PO_Alone_Activity opens.
					String purchaseOrderToShare = JSON.toJSONString(po_Order);
					CommonUtils.saveString(purchaseOrderToShare);
					Intent intent = new Intent(context,PO_Alone_Activity.class);
					context.startActivity(intent);
					activity.dismissProgressDialog();
					break;
				case ApiConstants.DEL_ORDER_CODE:
					// Delete success handling matches cancel.
					orders.remove(selectedPosition);
					notifyDataSetChanged();
					Toast.makeText(context, "删除订单成功", Toast.LENGTH_SHORT).show();
					activity.dismissProgressDialog();
					break;
				}

			}else{
				// These codes clear the stored user id, last user id and token, and set
				// CAN_SEND_SMS. No toast is shown for them.
				if(response.getCode()!=null&&response.getCode()==-101||response.getCode()==-102)
				{
					activity.dismissProgressDialog();
					PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY, "");
					PreferencesUtils.setShareStringData(AppConstants.LAST_USER_ID_KEY, "");
					PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
					AppConstants.CAN_SEND_SMS = true;
				}else
				{
					activity.dismissProgressDialog();
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}catch (Exception e) {
			// Any parse, cast or null failure while handling the reply is reported with the raw
			// result, then shown as a data error after the progress dialog closes.
			e.printStackTrace();
			CrashReportUtils.reportError(e, "MO_OrderItemAdapterForNeed", result.toString());
			activity.dismissProgressDialog();
			Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable t, String strMsg, final int what) {
		// Network failures for any request code get the same server error toast; the list is left
		// unchanged.
		Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
		activity.dismissProgressDialog();
	}

	@Override
	public void onTaskStart() {
		
	}
	
	/**
	 * 发送订单操作请求（确认、取消、再来一单、删除）
	 * 
	 */
	public void sendOrderRequest(int requestTag,int orderId,final int inPosition){
		
		// Each case shows the progress dialog, wraps orderId in its form, converts the form to a
		// parameter map under "param", registers this adapter as the engine listener and posts to
		// that action's path with the stored user id and token. requestTag is also the code
		// onSuccess switches on; a tag matching no case sends nothing.
		switch(requestTag){
		//确认订单
		case ApiConstants.CONFIRM_ORDER_CODE:
			activity.showProgressDialog();
			OrderInfoForm form = new OrderInfoForm();
			// The id is set only once some row has been bound; currentOrder plays no other part in
			// the request.
			if(currentOrder != null)
				form.setOrder_id(orderId);
			Map<String, Object> map_msg = RequestHandler.getHandlerInstance().getMapInfo(form, "param");
			// Set just before posting so that this request's reply reaches this adapter's
			// onSuccess or onFailure.
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(context, map_msg, requestTag, ApiConstants.API_BASE_URL + ApiConstants.CONFIRM_ORDER_PATH, false, true, 
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false,"");
			} catch (Exception e) {
				// A post that throws is only printed here.
				e.printStackTrace();
			}
			break;
		//取消订单
		case ApiConstants.CANCEL_ORDER_CODE:
			activity.showProgressDialog();
			// Cancel uses its own CancelOrderForm; confirm and delete both use OrderInfoForm.
			CancelOrderForm form2 = new CancelOrderForm();
			if(currentOrder != null)
				form2.setOrder_id(orderId);
			Map<String, Object> map_msg2 = RequestHandler.getHandlerInstance().getMapInfo(form2, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(context, map_msg2, requestTag, ApiConstants.API_BASE_URL + ApiConstants.CANCEL_ORDER_PATH, false, true, 
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false,"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		//再来一单
		case ApiConstants.ONCE_MORE_ORDER_CODE:
			activity.showProgressDialog();
			// Order-again sends the old order's id; the goods to restore come back in the reply
			// handled by onSuccess.
			OnceMoreOrderForm form3 = new OnceMoreOrderForm();
			if(currentOrder != null)
				form3.setOrder_id(orderId);
			Map<String, Object> map_msg3 = RequestHandler.getHandlerInstance().getMapInfo(form3, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(context, map_msg3, requestTag, ApiConstants.API_BASE_URL + ApiConstants.ONCE_MORE_ORDER_PATH, false, true, 
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false,"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		//删除订单
		case ApiConstants.DEL_ORDER_CODE:
			activity.showProgressDialog();
			// Delete builds the same form as confirm and differs only in its path and request
			// code.
			OrderInfoForm form4 = new OrderInfoForm();
			if(currentOrder != null)
				form4.setOrder_id(orderId);
			Map<String, Object> map_msg4 = RequestHandler.getHandlerInstance().getMapInfo(form4, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(context, map_msg4, requestTag, ApiConstants.API_BASE_URL + ApiConstants.DEL_ORDER_PATH, false, true, 
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false,"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		}
	}
}
