/*
 * Binds a checkout screen's orders into an expandable list. Each group is one order from the
 * OrderMainParent's order list, headed by its stall name, and its children are the order items
 * whose order_id matches that order's id. The last child of a group also carries the order-level
 * controls: the payment choice (online or face-to-face, offered from the stall's service types 2
 * and 4), a coupon summary, cashback panels and a remark field. Picking a payment type writes
 * pay_type on the Order, moves the order's coupon between the two per-payment coupon lists through
 * applyCouponDiscounts, and updates labels and totals on the owning TO_TradeOrderActivity. Tapping
 * the coupon row sends a what=0 Message with the order's coupon data to the handler passed in.
 */
package com.wn518.wnshangcheng.body.order;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.utils.WNImageLoader;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.XmlStringUtils;
import com.jalsarel.bean.client.good.PO_Order;
import com.jalsarel.bean.coupon.AcquireCouponBean;
import com.jalsarel.bean.coupon.CouponUseListBean;
import com.jalsarel.bean.order.Order;
import com.jalsarel.bean.order.OrderItem;
import com.jalsarel.bean.order.OrderMainParent;
import com.jalsarel.bean.stall.StallService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TradeOrderAdapter extends BaseExpandableListAdapter{

	private LayoutInflater inflater;
	private OrderMainParent orderMainParent;
	/**
	 * Holder of the child row currently being bound; it is reassigned on every getChildView call,
	 * so the click listeners capture a final local copy instead of reading this field.
	 */
	ChildViewHolder childHolder = null;
	/**
	 * Positions index both orderMainParent.getOrderList() and this list with the same
	 * groupPosition, so the two are expected to hold the same orders in the same order.
	 */
	private ArrayList<Order> orders;
	private HashSet<Integer> selectedIds;
	private PO_Order pendingOrder;
	/**
	 * The owning screen; the adapter reads and writes its payWhole flag, selectAllMoneyPanel and
	 * finalMoneyLabel2 directly and calls its coupon and amount methods.
	 */
	private TO_TradeOrderActivity activity;
	/**
	 * Shared by every remark field: it is set while the filter replaces the text, so the nested
	 * onTextChanged that setText triggers only clears the flag instead of filtering again.
	 */
	private boolean remarkFiltering;
	/**
	 * Receives the coupon-picker request built when a coupon row is tapped.
	 */
	private Handler handler;

	/**
	 * Only stores references; the lists and the activity are read live on every bind, so changes
	 * to them appear after notifyDataSetChanged.
	 */
	public TradeOrderAdapter(TO_TradeOrderActivity context,
			OrderMainParent orderMainParent,
			ArrayList<Order> orders,
			Handler handler) {
		
		inflater = LayoutInflater.from(context);
		this.orders = orders;
		this.orderMainParent = orderMainParent;
		this.activity=context;
		this.handler=handler;

	}

	@Override
	public int getGroupCount() {
		// Group count comes from orderMainParent rather than the orders list, and assumes the
		// order list is non-null.
		return orderMainParent.getOrderList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts items by a linear scan of the whole item list; e.g. item order_ids [5, 7, 5] give
		// 2 children for the order with id 5 and 1 for id 7. A null order or null order id yields
		// 0.
		int childrenCount = 0;
		if (orderMainParent.getOrderList() != null 
				&& orderMainParent.getOrderList().get(groupPosition) != null 
				&& orderMainParent.getOrderList().get(groupPosition).getId() != null) {
			int orderId = orderMainParent.getOrderList().get(groupPosition).getId();
			for (int i = 0; i < orderMainParent.getOrderItemList().size(); i++) {
				int orderItemId = orderMainParent.getOrderItemList().get(i).getOrder_id();
				if (orderItemId == orderId) {
					childrenCount++;
				}
			}
		}
		WnLogsUtils.e("childrenCount", "childrenCount" + childrenCount);
		return childrenCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return orderMainParent.getOrderList().get(groupPosition);
	}

	/**
	 * The type counts stay at the base class's single type, so every recycled view handed back
	 * comes from the same layout and its tag cast holds.
	 */
	@Override
	public int getGroupTypeCount() {
		return super.getGroupTypeCount();
	}

	@Override
	public int getGroupType(int groupPosition) {
		return super.getGroupType(groupPosition);
	}

	@Override
	public int getChildTypeCount() {
		return super.getChildTypeCount();
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return super.getChildType(groupPosition, childPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Rebuilds the group's filtered item list on every call, keeping item-list order, so
		// childPosition must be below getChildrenCount or ArrayList.get throws.
		List<OrderItem> temp = new ArrayList<OrderItem>();
		int orderId = orderMainParent.getOrderList().get(groupPosition).getId();
		for (int indexInner = 0; indexInner < orderMainParent.getOrderItemList().size(); indexInner++) {
			int orderItemId = orderMainParent.getOrderItemList().get(indexInner).getOrder_id();
			if (orderItemId == orderId) {
				temp.add(orderMainParent.getOrderItemList().get(indexInner));
			}
		}
		return temp.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds returns false, so the list cannot track rows
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View view, ViewGroup viewGroup) {
		WnLogsUtils.e("TO_TRADEORDER", "#########################"+groupPosition);
		GroupViewHolder groupHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_to_trade_order, null);
			groupHolder = new GroupViewHolder();
			groupHolder.stallName = (TextView) view.findViewById(R.id.tv_to_order_name);
			view.setTag(groupHolder);
		}else {
			groupHolder = (GroupViewHolder) view.getTag();
		}
		//以下循环遍历店铺，查找店铺名称
		int stallId = orders.get(groupPosition).getStall_id();
		// The stall id comes from the orders list at the same position; if no stall matches,
		// stallName stays null and the header text is set to null.
		String stallName = null;
		for (int i = 0; i < orderMainParent.getStallList().size(); i++) {
			int orderStallId = orderMainParent.getStallList().get(i).getId();
			if (orderStallId == stallId) {
				// 获取店铺名字，显示到界面上
				stallName = orderMainParent.getStallList().get(i).getName();
				break;
			}
		}
		
		groupHolder.stallName.setText(stallName);
		return view;
	}

	@Override  
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View view, ViewGroup viewGroup) {
		WnLogsUtils.e("TO_TradeOrderActivity_getChildView", "TO_TradeOrderActivity_getChildView");
		// New views cache all subviews in a ChildViewHolder stored in the tag; recycled views
		// reuse it.
		if (view == null) {
			view = inflater.inflate(R.layout.item_to_product, null);
			childHolder = new ChildViewHolder();
			childHolder.productImage=(ImageView) view.findViewById(R.id.tv_to_product_image);
			childHolder.productName = (TextView) view.findViewById(R.id.tv_to_product_name);
			childHolder.productPrice = (TextView) view.findViewById(R.id.tv_to_product_price);
			childHolder.priceUnit=(TextView) view.findViewById(R.id.tv_to_product_price_unit);
			
			childHolder.oldPrice = (TextView) view.findViewById(R.id.tv_to_product_old_price);
			// 保存skuType
			childHolder.skuType = (TextView) view.findViewById(R.id.tv_to_product_type);
			// 保存saleUnit
			childHolder.saleUnit = (TextView) view.findViewById(R.id.shangdanwei_tv_to_product_type);
			// 保存购买数量
			childHolder.quantity = (TextView) view.findViewById(R.id.tv_to_product_num_num);
			childHolder.shortLine =  view.findViewById(R.id.view_short_horizental_line);
			childHolder.longLine =  view.findViewById(R.id.view_long_horizental_line);
			
			childHolder.cashbackAmount = (TextView) 
					view.findViewById(R.id.tv_to_fanxian);
			childHolder.cashbackPoints = (TextView) 
					view.findViewById(R.id.tv_to_fanjifen);
			childHolder.inlinePayType = view.findViewById(R.id.inline_pay_type);
			childHolder.inlinePayState = (ImageView) 
					view.findViewById(R.id.inline_pay_type_state);
			childHolder.facePayType = view.findViewById(R.id.face_pay_type);
			childHolder.facePayState = (ImageView) 
					view.findViewById(R.id.face_pay_type_state);
			childHolder.returnCashPointsPanel = view.findViewById(R.id.return_cash_2_points_panel);
			childHolder.returnMoneyPanel = view.findViewById(R.id.return_money_panel);
			childHolder.returnPointsPanel = view.findViewById(R.id.return_jifen_panel);
			childHolder.remarkValue = (EditText) view.findViewById(R.id.remark_value);
			childHolder.remarkLine = view.findViewById(R.id.remark_line);		
			childHolder.remarkLine2 = view.findViewById(R.id.remark_line2);
			childHolder.remarkLine3 = view.findViewById(R.id.remark_line3);
			childHolder.inlinePayLine = view.findViewById(R.id.inline_pay_line);
			
			childHolder.couponLayout = (LinearLayout) view.findViewById(R.id.use_coupon);
			childHolder.otherInfoLayout = (LinearLayout) view.findViewById(R.id.ll_order_item_other_info);
			childHolder.couponNum = (TextView)view.findViewById(R.id.coupon_num);
			view.setTag(childHolder);
		}else {
			childHolder = (ChildViewHolder) view.getTag();
		}
		
		// Each bind runs getChild and getChildrenCount, and each of them scans the full item list.
		final OrderItem orderItem = (OrderItem) getChild(groupPosition, childPosition);
		// The short divider is hidden under the group's last item; e.g. with 3 items it shows for
		// positions 0 and 1 only.
		if (getChildrenCount(groupPosition) == childPosition+1) {
			childHolder.shortLine.setVisibility(View.GONE);
		}else {
			childHolder.shortLine.setVisibility(View.VISIBLE);
		}
		childHolder.productName.setText(orderItem.getGoods_name());
		childHolder.quantity.setText("x" + orderItem.getNumber() + orderItem.getUnit());
		childHolder.productPrice.setText("￥" + CommonUtils.formatMoney(orderItem.getUnit_price()));
		// A non-blank sale_unit takes priority over unit as the price suffix; the same test
		// decides the approximate-quantity line below.
		if(orderItem.getSale_unit() != null && orderItem.getSale_unit().trim().length() >0){
			childHolder.priceUnit.setText("/" + orderItem.getSale_unit());
		}else{
			childHolder.priceUnit.setText("/" + orderItem.getUnit());
		}
		// The original price is shown only when it differs from the unit price.
		if (orderItem.getUnit_price() - orderItem.getOriginal_price() == 0) {
			childHolder.oldPrice.setVisibility(View.GONE);
		}else {
			childHolder.oldPrice.setVisibility(View.VISIBLE);
			childHolder.oldPrice.setText("￥" + CommonUtils.formatMoney(orderItem.getOriginal_price()));
		}
		// The strike-through flag is OR-ed into the paint on every bind, so recycled views keep it
		// and it is never cleared.
		childHolder.oldPrice.getPaint().setFlags(childHolder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		String skuName = orderItem.getGoods_sku_values();
		// SKU values are joined with "@@@": several parts are shown each followed by two spaces,
		// e.g. "Red@@@XL" becomes "Red  XL  ", and a single part is shown as is. A value made only
		// of separators splits to an empty array, and the raw string is shown.
		String[] strArray = skuName.split("@@@");
		if(strArray.length>0){
			if(strArray.length >1){
				skuName = "";
				for(int i = 0 ; i<strArray.length;i++){
					skuName += strArray[i] + "  " ;
				}
			}else{
				skuName = strArray[0];
			}
		}
		childHolder.skuType.setText(skuName);
		if(orderItem.getSale_unit() != null && orderItem.getSale_unit().trim().length() >0){
			// Shows the approximate sale quantity with a 约 prefix, e.g. sale_number 2 and
			// sale_unit kg give 约2kg; otherwise a single space clears the line.
			childHolder.saleUnit.setText("约" + orderItem.getSale_number() + orderItem.getSale_unit());
		}else{
			childHolder.saleUnit.setText(" ");
		}
		
		WNImageLoader.getInstance().display(orderItem.getGoods_pic(),childHolder.productImage,WSApplication.smallImageOptions);
		
		// Only the group's last item shows the order-level panel; every other row hides it in the
		// else branch, which matters because rows are recycled.
		if (getChildrenCount(groupPosition)-1 == childPosition) {
			childHolder.otherInfoLayout.setVisibility(View.VISIBLE);
			ArrayList<StallService> stallServices = orderMainParent.getStallServiceList();
			StallService stallService = null;
			// Takes the first service entry for this order's stall, skipping entries where either
			// stall id is null.
			for (int i = 0; i < stallServices.size(); i++) {
				if (stallServices.get(i).getStall_id()!=null&&orders.get(groupPosition).getStall_id()!=null
						&&stallServices.get(i).getStall_id().intValue() 
						== orders.get(groupPosition).getStall_id().intValue()) {
					stallService = stallServices.get(i);
					break;
				}
			}
			boolean isOnline = false;
			boolean isFace = false;
			if(stallService!=null){
				if(stallService.getServiceList()!=null){
					// Service type 2 offers online payment and 4 offers face-to-face payment;
					// other types are ignored.
					for (int i = 0; i < stallService.getServiceList().size(); i++) {
						if (stallService.getServiceList().get(i).getService_type().intValue() == 2) {
							isOnline = true;
						}else if(stallService.getServiceList().get(i).getService_type().intValue() == 4){
							isFace = true;
						}
					}
				}
			}
			
			if (isOnline ==true ) {
				childHolder.inlinePayType.setVisibility(View.VISIBLE);
			}else {
				childHolder.inlinePayType.setVisibility(View.GONE);
			}
			if (isFace ==true ) {
				childHolder.facePayType.setVisibility(View.VISIBLE);
			}else {
				childHolder.facePayType.setVisibility(View.GONE);
			}
			//优惠券
			if ((orders.get(groupPosition) != null && 
					orders.get(groupPosition).getPay_type() == 1 )
					||(orders.get(groupPosition) != null && 
					orders.get(groupPosition).getPay_type() == 2)) {
				// A pay_type already chosen (1 face-to-face, 2 online) is kept and redrawn;
				// to_tradeorder_2_2x marks the selected option and to_tradeorder_11_2x the other.
				// Face-to-face shows the amount coupon list and hides the activity's whole-amount
				// panel.
				if ((orders.get(groupPosition) != null && 
						orders.get(groupPosition).getPay_type() == 1)) {
					//当前支付方式当面支付
					childHolder.facePayState.setImageResource(R.drawable.to_tradeorder_2_2x);
					childHolder.inlinePayState.setImageResource(R.drawable.to_tradeorder_11_2x);
					orders.get(groupPosition).setPay_type(1);
					if (orderMainParent != null) {
						showCouponSummary(groupPosition,childHolder,orderMainParent.getOrderAmountCouponList());
					}else {
						showNoCoupon(childHolder);
					}
					
					activity.selectAllMoneyPanel.setVisibility(View.GONE);
					
					activity.finalMoneyLabel2.setText("( 当面支付现金 )");
				}else if((orders.get(groupPosition) != null && 
						orders.get(groupPosition).getPay_type() == 2)){
					//当前支付方式在线支付
					childHolder.inlinePayState.setImageResource(R.drawable.to_tradeorder_2_2x);
					childHolder.facePayState.setImageResource(R.drawable.to_tradeorder_11_2x);
					orders.get(groupPosition).setPay_type(2);
					if (orderMainParent != null) {
						showCouponSummary(groupPosition,childHolder,orderMainParent.getOrderOnlineCouponList());
					}else {
						showNoCoupon(childHolder);
					}
					activity.finalMoneyLabel2.setText("( 在线支付 )");
				}
			}else if (orders.get(groupPosition) != null) {
				// With no pay_type yet, a default is chosen from what the stall offers: online
				// only gives 2, face only gives 1, and both give 2. If neither is offered,
				// pay_type stays unset and the coupon text is left as it was.
				if (isOnline == true && isFace == false) {
					childHolder.inlinePayState.setImageResource(R.drawable.to_tradeorder_2_2x);
					childHolder.facePayState.setImageResource(R.drawable.to_tradeorder_11_2x);
					orders.get(groupPosition).setPay_type(2);
					if (orderMainParent != null) {
						showCouponSummary(groupPosition,childHolder,orderMainParent.getOrderOnlineCouponList());
					}else {
						showNoCoupon(childHolder);
					}
					activity.finalMoneyLabel2.setText("( 在线支付 )");
				}else if (isFace == true && isOnline == false) {
					childHolder.facePayState.setImageResource(R.drawable.to_tradeorder_2_2x);
					childHolder.inlinePayState.setImageResource(R.drawable.to_tradeorder_11_2x);
					orders.get(groupPosition).setPay_type(1);
					if (orderMainParent != null) {
						showCouponSummary(groupPosition,childHolder,orderMainParent.getOrderAmountCouponList());
					}else {
						showNoCoupon(childHolder);
					}
					activity.finalMoneyLabel2.setText("( 当面支付现金 )");
					activity.selectAllMoneyPanel.setVisibility(View.GONE);
				}else if (isFace == true && isOnline == true) {
					childHolder.inlinePayState.setImageResource(R.drawable.to_tradeorder_2_2x);
					childHolder.facePayState.setImageResource(R.drawable.to_tradeorder_11_2x);
					orders.get(groupPosition).setPay_type(2);
					
					if (orderMainParent != null) {
						showCouponSummary(groupPosition,childHolder,orderMainParent.getOrderOnlineCouponList());
					}else {
						showNoCoupon(childHolder);
					}
					
					activity.finalMoneyLabel2.setText("( 在线支付 )");
				}
			}
			
			// The divider layout depends on whether both payment options are shown; for a
			// face-only stall, inlinePayLine keeps the visibility it already had.
			if (isFace == true && isOnline == true) {
				childHolder.remarkLine.setVisibility(View.VISIBLE);
				childHolder.remarkLine2.setVisibility(View.GONE);
				childHolder.inlinePayLine.setVisibility(View.VISIBLE);
			}else{
				childHolder.remarkLine.setVisibility(View.GONE);
				childHolder.remarkLine2.setVisibility(View.VISIBLE);
				if(isOnline==true&&isFace==false){
					childHolder.inlinePayLine.setVisibility(View.GONE);
				}
			}
			
			 
			// Final copy of the holder for the click listeners, since the childHolder field is
			// rebound by later calls.
			final ChildViewHolder holder = childHolder;
			
			// Listeners are set only on the options the stall offers.
			if (isOnline) {
				holder.inlinePayType.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						holder.inlinePayState.setImageResource(R.drawable.to_tradeorder_2_2x);
						holder.facePayState.setImageResource(R.drawable.to_tradeorder_11_2x);	
						
						if (orders != null && orders.get(groupPosition) != null) {
							orders.get(groupPosition).setPay_type(2);
						}	
						//切换回较优的优惠券种类，并显示coupon
						try {
							if (orderMainParent != null) {
								// Switching to online releases the order's coupon from the amount
								// list and picks one from the online list before the summary is
								// redrawn; any exception shows a load error and closes the screen.
								applyCouponDiscounts(groupPosition,
										orderMainParent.getOrderAmountCouponList(),
										orderMainParent.getOrderOnlineCouponList());
								showCouponSummary(groupPosition,holder,orderMainParent.getOrderOnlineCouponList());								
							}else {
								showNoCoupon(holder);
							}
						} catch (Exception e) {
							Toast.makeText(activity, R.string.load_error, Toast.LENGTH_SHORT).show();
							activity.finish();
						}
						
						
						activity.finalMoneyLabel2.setText("( 在线支付 )");
						
						activity.selectAllMoneyPanel.setVisibility(View.VISIBLE);
						
						
						// Reapplies the remembered whole-amount choice now that the panel is
						// visible: 1 selects and 0 deselects.
						if(activity.payWhole==1){
							activity.selectAllMoney();
						}else if(activity.payWhole==0){
							activity.deselectAllMoney();
						}
					}
				});
			}
			if (isFace) {
				holder.facePayType.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						holder.inlinePayState.setImageResource(R.drawable.to_tradeorder_11_2x);
						holder.facePayState.setImageResource(R.drawable.to_tradeorder_2_2x);
						if (orders != null && orders.get(groupPosition) != null) {
							orders.get(groupPosition).setPay_type(1);
						}
						//切换回较优的优惠券种类，并显示coupon
						try {
							if (orderMainParent != null) {
								applyCouponDiscounts(groupPosition,
										orderMainParent.getOrderOnlineCouponList(),
										orderMainParent.getOrderAmountCouponList());
								showCouponSummary(groupPosition,holder,orderMainParent.getOrderAmountCouponList());	
							}else {
								showNoCoupon(holder);
							}
						} catch (Exception e) {
							Toast.makeText(activity, R.string.load_error, Toast.LENGTH_SHORT).show();
							activity.finish();
						}
						
						activity.finalMoneyLabel2.setText("( 当面支付现金 )");
						
						activity.selectAllMoneyPanel.setVisibility(View.GONE);
						// Face-to-face hides the whole-amount panel and deselects it, then
						// payWhole is put back to 1, so a later switch to online, which checks
						// payWhole, reselects it.
						if(activity.payWhole==1){
							activity.deselectAllMoney();
							activity.payWhole=1;
						}
					}
				});
			}
			//优惠券的点击事件
			childHolder.couponLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Builds the request for the coupon picker: the full coupon list, this order's
					// entry from the list matching its pay_type, the ids already used, the order
					// id and the pay_type.
					Message msg = Message.obtain();
					Bundle bun = new Bundle();
					msg.what = 0;
					if(orderMainParent!=null){
						bun.putSerializable("coupon_all_list_flag", orderMainParent.getCouponList());
						// pay_type 2 reads the online list and 1 reads the amount list; any other
						// value leaves coupon_all_bean_flag out of the bundle.
						if(orders.get(groupPosition).getPay_type()==2){
							if(orderMainParent.getOrderOnlineCouponList()!=null){
								for(int i =0; i<orderMainParent.getOrderOnlineCouponList().size();i++){
									CouponUseListBean couponLoop=orderMainParent.getOrderOnlineCouponList().get(i);
									if(couponLoop.getOrder_id().intValue()==((Order) getGroup(groupPosition)).getId().intValue()){
										bun.putSerializable("coupon_all_bean_flag", couponLoop);
										break;
									}
								}									
							}
						}else{
							if(orders.get(groupPosition).getPay_type()==1){
								if(orderMainParent.getOrderAmountCouponList()!=null){
									for(int i =0; i<orderMainParent.getOrderAmountCouponList().size();i++){
										CouponUseListBean couponLoop=orderMainParent.getOrderAmountCouponList().get(i);
										if(couponLoop.getOrder_id().intValue()==((Order) getGroup(groupPosition)).getId().intValue()){
											bun.putSerializable("coupon_all_bean_flag", couponLoop);
											break;
										}
									}		
								}
							}
						}
					}
					//存储已经选择的优惠券id号
					bun.putSerializable("coupon_used_flag", activity.getUsedCouponIds());
					//当前子列表的orderid
					bun.putInt("coupon_current_orderID", ((Order) getGroup(groupPosition)).getId());
					//当前的支付方式
					bun.putInt("pay_type", orders.get(groupPosition).getPay_type());
					msg.setData(bun);
					// Dispatched as what 0 to the handler passed to the constructor.
					handler.sendMessage(msg);
				}

			});
			// With a single order, the cashback panels and two remark dividers are hidden
			// outright.
			if (orders.size() == 1) {
				childHolder.remarkLine.setVisibility(View.GONE);
				childHolder.returnMoneyPanel.setVisibility(View.GONE);
				childHolder.returnPointsPanel.setVisibility(View.GONE);
				childHolder.remarkLine3.setVisibility(View.GONE);
			}else {
				childHolder.returnCashPointsPanel.setVisibility(View.VISIBLE);
				// Counts the cashback panels hidden for a zero subsidy or zero subsidy point
				// value; only when both are hidden (count 2) is the remark divider dropped, while
				// returnCashPointsPanel stays visible.
				int hiddenPanels = 0;
				if (orderMainParent.getOrderList().get(groupPosition) != null 
						&&orderMainParent.getOrderList().get(groupPosition).getSubsidy() != 0) {
					childHolder.returnMoneyPanel.setVisibility(View.VISIBLE);
					childHolder.cashbackAmount.setText("￥" + CommonUtils.formatMoney(orderMainParent.getOrderList().get(groupPosition).getSubsidy()));
				}else {
					childHolder.returnMoneyPanel.setVisibility(View.GONE);
					hiddenPanels++;
				}
				if (orderMainParent.getOrderList().get(groupPosition) != null && 
						orderMainParent.getOrderList().get(groupPosition).getSubsidy_point() != 0) {
					childHolder.cashbackPoints.setText(orderMainParent.getOrderList().get(groupPosition).getSubsidy_point() + "");
					childHolder.returnPointsPanel.setVisibility(View.VISIBLE);
				}else {
					hiddenPanels++;
					childHolder.returnPointsPanel.setVisibility(View.GONE);
				}
				// 返现与返积分都没有时才隐藏整块
				if (hiddenPanels == 2) {
					childHolder.remarkLine.setVisibility(View.GONE);
					childHolder.returnMoneyPanel.setVisibility(View.GONE);
					childHolder.returnPointsPanel.setVisibility(View.GONE);
				}
			}
			// A null remark becomes an empty string, so later reads and the text set below never
			// see null.
			if (orders!= null && orders.get(groupPosition) != null 
					&& orders.get(groupPosition).getOrderRemark() == null) {
				orders.get(groupPosition).setOrderRemark("");
			}
			
			// The watcher from this view's previous binding is removed first; otherwise the
			// setText below would fire it and write this order's remark into the order the view
			// showed before.
			if (holder.remarkValue.getTag() instanceof TextWatcher) {
				holder.remarkValue.removeTextChangedListener((TextWatcher) holder.remarkValue.getTag());
			}
			Order remarkOrder = orders != null ? orders.get(groupPosition) : null;
			holder.remarkValue.setText(remarkOrder != null && remarkOrder.getOrderRemark() != null
					? remarkOrder.getOrderRemark().trim() : "");
			TextWatcher remarkWatcher = new TextWatcher() {
				String remark = "";
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					//防止死循环。
					if (!remarkFiltering) {
						// A trailing space is added before filtering and the result is compared by
						// length. If removeInvalidXmlChars shortened it, characters were dropped,
						// so the field is rewritten with the trimmed filtered text, the cursor is
						// moved to its end, and a no-special-characters toast is shown.
						String temp = s.toString()+" ";
						String remarkTemp = XmlStringUtils.removeInvalidXmlChars(temp);
						if (temp.length() > remarkTemp.length()) {
							// Set before setText, so the nested onTextChanged it causes takes the
							// else branch and only resets the flag.
							remarkFiltering = true;
							remarkTemp = remarkTemp.trim();
							holder.remarkValue.setText(remarkTemp);
							holder.remarkValue.invalidate();
							holder.remarkValue.setSelection(remarkTemp.length());
							Toast.makeText(activity, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
						}else {
							remarkFiltering = false;
						}
					}else {
						remarkFiltering = false;
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
										
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Every change is stored on the order, trimmed and filtered. At 50 or more
					// characters a warning toast is shown, but the text is still kept as typed.
					remark = s.toString().trim();
					//防止备注过长
					if (remark.length() >= 50) {
						Toast.makeText(activity, "订单备注内容长度不能大于50", Toast.LENGTH_SHORT).show();
					}
					if (orders!= null&& orders.get(groupPosition) != null) {
						orders.get(groupPosition).setOrderRemark(XmlStringUtils.removeInvalidXmlChars(remark+" "));
					}
					
				}
			};
			holder.remarkValue.addTextChangedListener(remarkWatcher);
			// Kept in the tag so the next binding of this view can detach it.
			holder.remarkValue.setTag(remarkWatcher);
			return view;
			
		}else {
			// Non-last rows hide the order panel, which a recycled view may still be showing.
			childHolder.otherInfoLayout.setVisibility(View.GONE);
			return view;
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; taps are handled by the listeners on the payment and coupon
		// views and by the remark field.
		return false;
	}

	public static class GroupViewHolder {
		public TextView stallName;
		
	}

	/**
	 * Caches the child row's subviews; only the last row of a group uses the order-level ones.
	 */
	public static class ChildViewHolder {
		ImageView productImage;
		TextView productName;
		TextView productPrice;
		TextView priceUnit;
		TextView oldPrice;
		TextView skuType;
		TextView saleUnit;
		//购买数量
		TextView quantity;
		View shortLine;
		View longLine;
		
		TextView cashbackAmount;
		TextView cashbackPoints;
		View inlinePayType;
		ImageView inlinePayState;
		View facePayType;
		ImageView facePayState;
		View returnCashPointsPanel;
		View returnMoneyPanel;
		View returnPointsPanel;
		EditText remarkValue;
		View remarkLine;
		View remarkLine2;
		View remarkLine3;
		View inlinePayLine;
		TextView couponNum;
		LinearLayout couponLayout;
		LinearLayout otherInfoLayout;
	}
	/**
	 * 切换支付方式时，释放原支付方式列表中该订单选用的优惠券，
	 * 并在新支付方式列表中为该订单选用一张未被使用的优惠券
	 * @param groupPosition  订单所在的组位置
	 * @param originOnArray  切换前支付方式的优惠券列表
	 * @param originToArray  切换后支付方式的优惠券列表
	 */
	private void applyCouponDiscounts(int groupPosition,ArrayList<CouponUseListBean> originOnArray,ArrayList<CouponUseListBean> originToArray){
		
		// Phase one: the order's entry in the list being left gives back its applied amount.
		// newBestCouponAmount is taken as applyAddition, zeroed and subtracted from the total
		// coupon_amount, and the entry's best coupon id is released from the activity's used ids.
		double applyAddition=0.0;
					if(originOnArray!=null){
						for(int i=0;i<originOnArray.size();i++){
							CouponUseListBean couponLoop=originOnArray.get(i);
							if(couponLoop!=null&&couponLoop.getOrder_id()!=null&&((Order) getGroup(groupPosition)).getId()!=null){
								if(couponLoop.getOrder_id().intValue()==((Order) getGroup(groupPosition)).getId().intValue()){
									applyAddition=couponLoop.getNewBestCouponAmount();	
									couponLoop.setNewBestCouponAmount(0.0);
									orderMainParent.setCoupon_amount(orderMainParent.getCoupon_amount()-applyAddition);
									if(activity.getUsedCouponIds()!=null&&couponLoop.getBest_coupon_id()!=null){
										activity.getUsedCouponIds().remove(couponLoop.getBest_coupon_id());
									}
									break;
								}
							}
						}								
					}
				// Phase two: in the list being switched to, the order's current best coupon is
				// released too, and every enabled id not in the used set is collected in list
				// order; a null id or a null used set counts as unused.
				ArrayList<Integer> unuseArray=null;
					if(originToArray!=null){
						for(int i=0;i<originToArray.size();i++){
							CouponUseListBean couponLoop=originToArray.get(i);
							if(couponLoop!=null&&couponLoop.getOrder_id()!=null&&((Order) getGroup(groupPosition)).getId()!=null){
								if(couponLoop.getOrder_id().intValue()==((Order) getGroup(groupPosition)).getId().intValue()){	
									if(activity.getUsedCouponIds()!=null&&couponLoop.getBest_coupon_id()!=null){
										activity.getUsedCouponIds().remove(couponLoop.getBest_coupon_id());
									}
									List<Integer> array=couponLoop.getCoupon_enabled_ids();
									if(array!=null){
										for(int j=0;j<array.size();j++){
												if(activity.getUsedCouponIds()==null||array.get(j)==null||
														!activity.getUsedCouponIds().contains(array.get(j))){
													if(unuseArray==null){
														unuseArray=new ArrayList<Integer>();
													}
													unuseArray.add(array.get(j));
												}											
										}
									}
									break;
								}
							}
						}	
					}
					// Phase three: the first collected id that matches a coupon in the full coupon
					// list becomes the choice. The labeled break leaves both loops at the first
					// match, so list order decides, not discount size.
					AcquireCouponBean couponBean=null;
						if(unuseArray!=null){
							breakFore1:
							for(int i=0;i<unuseArray.size();i++){
								if(orderMainParent.getCouponList()!=null){
									for(int j=0;j<orderMainParent.getCouponList().size();j++){
										if(orderMainParent.getCouponList().get(j)!=null&&orderMainParent.getCouponList().get(j).getId()!=null&&
												unuseArray.get(i)!=null&&orderMainParent.getCouponList().get(j).getId().intValue()==unuseArray.get(i).intValue()){
											couponBean=orderMainParent.getCouponList().get(j);
											break breakFore1;
										}
									}
								}
							}
						}
					if(originToArray!=null){
						for(int i=0;i<originToArray.size();i++){
							CouponUseListBean couponLoop=originToArray.get(i);
							if(couponLoop!=null&&couponLoop.getOrder_id()!=null&&((Order) getGroup(groupPosition)).getId()!=null){
								if(couponLoop.getOrder_id().intValue()==((Order) getGroup(groupPosition)).getId().intValue()){
									// If the entry had a coupon applied, its available count is
									// recomputed as the enabled ids minus those used by other
									// orders; e.g. enabled [3, 8, 9], used {8} and best id 3 give
									// 3 - 1 = 2.
									if(couponLoop.getCoupon_enabled_ids()!=null&&couponLoop.getCoupons_enabled_size().intValue()>0){
										if(couponLoop.getBest_coupon_amount()>0){
											int popSize=0;
											for(int j=0;j<couponLoop.getCoupon_enabled_ids().size();j++){
												Integer enabledCouponId=couponLoop.getCoupon_enabled_ids().get(j);
												if(activity.getUsedCouponIds()!=null&&enabledCouponId!=null&&
														activity.getUsedCouponIds().contains(enabledCouponId.intValue())
														&&enabledCouponId.intValue()!=couponLoop.getBest_coupon_id()){
													popSize++;
												}
											}
											couponLoop.setCoupons_enabled_size(couponLoop.getCoupon_enabled_ids().size()-popSize);
										}
									}
									if(couponBean!=null){						
										// The total moves by the new discount; when phase one gave
										// back nothing, the entry's own previous amount is taken
										// off first. E.g. total 30, entry newBest 5 and a 15
										// discount give 30 - 5 + 15 = 40; if phase one had
										// returned 10, the total is already 20 and becomes 35.
										if(applyAddition==0){
											orderMainParent.setCoupon_amount(orderMainParent.getCoupon_amount()-couponLoop.getNewBestCouponAmount()+couponBean.getDiscount());										
										}else{
											orderMainParent.setCoupon_amount(orderMainParent.getCoupon_amount()+couponBean.getDiscount());
										}
										// The entry now records the chosen coupon; satisfy is
										// cleared, so showCouponSummary shows the no-coupon text
										// if this discount is 0.
										couponLoop.setBest_coupon_id(couponBean.getId());
										couponLoop.setBest_coupon_amount(couponBean.getDiscount());
										couponLoop.setSatisfy(null);
										couponLoop.setNewBestCouponAmount(couponBean.getDiscount());
									}
									break;
								}
							}					
						}
					}						
				// Runs even when no coupon was found, so the activity's payable amount reflects
				// the release from phase one.
				activity.refreshPayAmount();
	}
	
	/**
	 * 显示优惠券
	 */
	private void showCouponSummary(int groupPosition,ChildViewHolder holder,ArrayList<CouponUseListBean> originArray){
		try {
			// Falls back to the no-coupon text when the full coupon list or the given list is null
			// or empty; if no entry matches this order, the text is left unchanged.
			if(orderMainParent.getCouponList()!=null&&orderMainParent.getCouponList().size()>0){	
				if(originArray!=null&&originArray.size()>0){
					for(int i=0;i<originArray.size();i++){
						CouponUseListBean couponLoop=originArray.get(i);
						if(couponLoop!=null&&couponLoop.getOrder_id()!=null&&((Order) getGroup(groupPosition)).getId()!=null){
							if(couponLoop.getOrder_id().intValue()==((Order) getGroup(groupPosition)).getId().intValue()){
								// A positive count and amount show e.g. 3张可用 已抵用12元 (3 available,
								// 12 yuan taken off); the amount is cast to int, so 12.8 shows as
								// 12.
								if(couponLoop.getCoupons_enabled_size().intValue()>0&&couponLoop.getBest_coupon_amount()>0){
									holder.couponNum.setText(couponLoop.getCoupons_enabled_size()
											+"张可用 "+"已抵用"
											+(int)couponLoop.getBest_coupon_amount()+"元");
									holder.couponNum.setTextColor(activity.getResources()
											.getColor(R.color.b));
								}else{
									// Without an applied amount, only a satisfy value equal to
									// coupon_footer_text shows the count with 未使用优惠券 (no coupon
									// used); any other value, including entry_coupon_num, or null
									// gives the no-coupon text.
									if(couponLoop.getSatisfy()!=null){
										if(couponLoop.getSatisfy().equals(activity.getResources().getString(R.string.coupon_footer_text))){
											holder.couponNum.setText(couponLoop.getCoupons_enabled_size()
													+"张可用 未使用优惠券");
											holder.couponNum.setTextColor(activity.getResources()
													.getColor(R.color.b));
										}else if(couponLoop.getSatisfy().equals(activity.getResources().getString(R.string.entry_coupon_num))){
											showNoCoupon(holder);	
										}else{
											showNoCoupon(holder);
										}
									}else{
										showNoCoupon(holder);
									}
								}
								break;
							}
						}
					}
				}else{
					showNoCoupon(holder);
				}
				
			}else{
				showNoCoupon(holder);		
			}
		} catch (Exception e) {
			// Any failure while reading the entries shows a load-error toast and leaves the row's
			// coupon text as it was.
			Toast.makeText(activity, R.string.load_error, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Shows the entry_coupon_num string in the g2 color, the state used whenever no coupon
	 * applies.
	 */
	private void showNoCoupon(ChildViewHolder holder){
		holder.couponNum.setText(activity.getResources().getString(R.string.entry_coupon_num));
		holder.couponNum.setTextColor(activity.getResources().getColor(R.color.g2));
	}
}
