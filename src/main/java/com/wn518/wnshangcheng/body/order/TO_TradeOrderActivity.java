/*
 * Shows the order-confirmation screen for an OrderMainParent passed in the launching intent, and
 * submits it. The order list is an expandable list with a footer of totals, invoice and
 * full-payment controls. Coupon picks follow one loop: the adapter posts message 0 to
 * dispatchHandler, which opens DC_UseCouponActivity; its result goes through applyCoupon, then
 * assignCoupons (collect, then tally), then refreshPayAmount, which recomputes payAmount.
 * Submitting posts a ConfirmOrderForm, and onSuccess picks the next screen from the response code;
 * for code 2 it may first upload per-order positions from the location listener's last fix.
 * orderMainParent's coupon lists, usedCouponIds, payAmount and payWhole are shared by these steps.
 */
package com.wn518.wnshangcheng.body.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.LatLng;
import com.wn518.wnshangcheng.bean.OrderPositionFormBean;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.coupon.DC_UseCouponActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.tooglebutton.ToggleButton;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.coupon.AcquireCouponBean;
import com.jalsarel.bean.coupon.CouponUseListBean;
import com.jalsarel.bean.order.Order;
import com.jalsarel.bean.order.OrderConfirmParent;
import com.jalsarel.bean.order.OrderMainParent;
import com.jalsarel.bean.stall.Service;
import com.jalsarel.bean.stall.StallService;
import com.jalsarel.rbean.coupon.OrderCouponsForm;
import com.jalsarel.rbean.order.ConfirmOrderForm;
import com.jalsarel.rbean.order.OrderPositionForm;
import com.jalsarel.rbean.order.OrderRemark;
import com.jalsarel.rbean.order.PayWay;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 确认订单页
 */
public class TO_TradeOrderActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener,INetTasksListener,DialogActionListener{

	/**
	 * Replaced in onCreate by the "fromCommodity" extra, which reads as 0 when a bundle exists but
	 * lacks that key.
	 */
	int fromCommodity=1;
	/**
	 * True when the main order has a reserve (first-payment) amount; set in onCreate and
	 * refreshPayAmount.
	 */
	private boolean hasReserve=false;

	/**当前位置信息*/
	private LocationClient locationClient;
	/**
	 * Passed to startActivityForResult when the coupon picker opens; onActivityResult compares the
	 * returned resultCode against this value.
	 */
	private static final int COUPON_REQUEST_CODE=0;
	/**订单列表*/
	private ExpandableListView tradeOrderListView;
	/**
	 * Built with dispatchHandler, which is how the adapter asks this activity to open the coupon
	 * picker.
	 */
	private TradeOrderAdapter orderAdapter;

	/**商品列表的脚部view*/
	View footerView;

	private TextView availableBalanceView;
	private CheckBox availableBalanceCheck;
	private TextView orderTotalView;
	private TextView couponDiscountView;
	/**用以显示或影藏优惠券的layout*/
	private LinearLayout couponTypeLayout;
	private TextView balancePayView;
	private TextView actualPayView;
	private Button submitButton;

	private ToggleButton invoiceToggle;
	private View invoiceInfoPanel;
	private TextView invoiceMoneyValue;
	private EditText invoiceTitleInput;
	private TextView vatInvoicePercentView;

	/**
	 * Clicks on this panel toggle between full payment and reserve payment in onClick.
	 */
	public View selectAllMoneyPanel;
	/**
	 * Its view tag holds a drawable id that doubles as the full-payment state: R.drawable.select
	 * means full payment, R.drawable.to_tradeorder_11_2x means not selected.
	 */
	private ImageView selectAllMoneyState;
	private TextView finalMoneyLabel1;
	public TextView finalMoneyLabel2;
	private TextView finalMoneyLabel3;
	private TextView finalMoneyValue;

	private View singleOrderPanel;
	private View orderAllInfoPanel;
	private View firstPayPanel;
	private TextView goodsTotalAmountView;
	private TextView goodsDiscountView;
	private TextView goodsReturnMoneyView;
	private TextView goodsReturnIntegralView;
	private TextView stageOneValue;
	private View goodsReturnMoneyLabel;
	private View goodsReturnIntegralLabel;
	private View goodsDiscountLabel;

	/**请求成功返回的实体*/
	private OrderConfirmParent confirmParent;
	/**当前位置信息*/
	private LatLng userLatLng;
	/**位置信息*/
	private List<OrderPositionForm> orderPositions;
	/**
	 * Static and overwritten for each stall in onSuccess, so it keeps only the last distance
	 * computed.
	 */
	public static  Double distance;
	/**
	 * Total plus the discount terms minus couponDiscount; recomputed wherever coupons or the
	 * payment mode change, and checked against zero before submitting.
	 */
	private double payAmount;

	/**
	 * Taken from the main order in onCreate and sent as main_order_id on submit.
	 */
	private Integer mainOrderId;
	private Double proceedsAmount;
	private Integer pendingOrderId=-1;
	/**
	 * Built by collectCoupons from each order's best coupon id and read by tallyCoupons. It is
	 * cleared after every coupon-picker result so it only reflects current choices.
	 */
	public HashSet<Integer> usedCouponIds;//记录已被订单选用的优惠券编号

	/**是否全额付款：1 全额，0 非全额*/
	public Integer payWhole = 0;

	OrderMainParent orderMainParent;

	/**
	 * Copy of orderMainParent's coupon_amount, taken just before each payAmount computation.
	 */
	private double couponDiscount;

	/**
	 * Message 0 carries a bundle from the adapter. Each key is copied onto the intent under the
	 * same name, so the coupon picker sees the used ids, the candidate list, the current bean, the
	 * order id and the pay type.
	 */
	private Handler dispatchHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Bundle bundle0 = msg.getData();
					if (bundle0 != null) {
						HashSet<Integer> b=(HashSet<Integer>)bundle0.getSerializable("coupon_used_flag");
						ArrayList<AcquireCouponBean> data=(ArrayList<AcquireCouponBean>)bundle0.getSerializable("coupon_all_list_flag");
						CouponUseListBean currentCouponUseListBean=(CouponUseListBean)bundle0.getSerializable("coupon_all_bean_flag");
						int orderID=bundle0.getInt("coupon_current_orderID");
						int payType=bundle0.getInt("pay_type");

						Intent intent = new Intent(TO_TradeOrderActivity.this, DC_UseCouponActivity.class);
						intent.putExtra("pay_type", payType);
						intent.putExtra("coupon_current_orderID", orderID);
						intent.putExtra("coupon_used_flag",b);
						intent.putExtra("coupon_all_list_flag",data);
						intent.putExtra("coupon_all_bean_flag",currentCouponUseListBean);
						startActivityForResult(intent, COUPON_REQUEST_CODE);

					}

					break;
			}
		}
	};

	/**
	 * Handles the coupon picker's result by writing the picked coupon into the matching coupon
	 * list and then recounting every order's coupons.
	 */
	@Override
	/**
	 * 选择优惠券返回
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		try {

			// The branch runs when resultCode is 0, the value of COUPON_REQUEST_CODE; any other
			// result only refreshes the adapter.
			switch (resultCode) {
				case COUPON_REQUEST_CODE:
					if (data != null) {

						//拿到已选的优惠券对象

						AcquireCouponBean usedCoupon = (AcquireCouponBean) data.getSerializableExtra("coupon_useing_id_flag");
						Integer orderId = (Integer) data.getSerializableExtra("coupon_current_orderID");
						boolean ishaveCoupon = data.getBooleanExtra("coupon_ishave_flag", false);
						int type = data.getIntExtra("pay_type", 0);
						// Pay type 2 updates the online coupon list and type 1 the in-store one;
						// other types update neither.
						if (orderMainParent != null){
							if (type == 2) {
								applyCoupon(usedCoupon, orderId, ishaveCoupon, orderMainParent.getOrderOnlineCouponList());
							} else if (type == 1) {
								applyCoupon(usedCoupon, orderId, ishaveCoupon, orderMainParent.getOrderAmountCouponList());
							}
							// Reset to zero because assignCoupons re-adds every order's best
							// coupon amount; without this the old total would be counted twice.
							orderMainParent.setCoupon_amount(0.0);

						}


						//使用完优惠券，清空usedcouponId
						if (usedCouponIds != null){
							usedCouponIds.clear();
						}
						// Recomputes per-order available counts, the coupon total and the pay
						// amount from the updated lists.
						assignCoupons();




					}
					break;
			}

			// Any exception in this method is caught and ignored below, so on failure the list
			// keeps its previous display.
			orderAdapter.notifyDataSetChanged();

		}catch (Exception ex){//预防崩溃

		}
	}

	/**
	 * 使用优惠券，刷新列表
	 * @param f  已选择的优惠券
	 * @param currentOrderId 当前被操作的订单ID
	 * @param ishaveCoupon 是否拥有优惠券
	 */
	private void applyCoupon(AcquireCouponBean f, Integer currentOrderId, boolean ishaveCoupon, ArrayList<CouponUseListBean> data){
		if (data != null){
			for (int a = 0; a < data.size(); a ++){
				// A null currentOrderId, a null entry or a null order id means no entry can match,
				// so the list is left unchanged.
				if (currentOrderId != null && data.get(a) != null && data.get(a).getOrder_id() != null && currentOrderId.intValue() == data.get(a).getOrder_id().intValue()) {
					if (f != null) {
						//标志
						data.get(a).setSatisfy(null);
						//能够最该有券的金额
						data.get(a).setBest_coupon_amount((double)f.getDiscount());
						//能够操作的优惠券编号
						data.get(a).setBest_coupon_id(f.getId());

						//假设使用了新的优惠券，则使用新优惠卷的抵用金额(此处是正数，统一接口时金额为负)
						data.get(a).setNewBestCouponAmount((double)f.getDiscount());

					} else {
						//标志
						if (ishaveCoupon){
							// No coupon picked although some exist, so the entry gets the prompt
							// text instead of a null flag.
							data.get(a).setSatisfy(getResources().getString(R.string.entry_coupon_num));
							//能够最该有券的金额
							data.get(a).setBest_coupon_amount(0.0);
							//假设使用了新的优惠券，则使用新优惠卷的抵用金额(此处是正数，统一接口时金额为负)
							data.get(a).setNewBestCouponAmount(0.0);
							//能够操作的优惠券编号
							data.get(a).setBest_coupon_id(null);


						} else {
							data.get(a).setSatisfy(getResources().getString(R.string.coupon_footer_text));


							//能够最该有券的金额
							data.get(a).setBest_coupon_amount(0.0);
							//假设使用了新的优惠券，则使用新优惠券的抵用金额(此处是正数，统一接口时金额为负)
							data.get(a).setNewBestCouponAmount(0.0);
							//能够操作的优惠券编号
							data.get(a).setBest_coupon_id(null);

						}
					}



					// An order id is expected at most once per list, so the search stops at the
					// first match.
					break;
				}

			}
		}

	}




	/**
	 * Fills the screen from the "orderMainParent" extra, restores the balance choice, wires
	 * listeners and registers the close receiver. initViews must run first, because everything
	 * after it uses the footer views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_trade_order);

		TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("确认订单");
		topBar.setOnTopBarListener(this);
		topBar.setTopLeftBackShow(true);

		topBar.setTopLeftBackShow(true);
		initViews();

		// Created before any network call so onSuccess can check its size and append to it.
		orderPositions = new ArrayList<OrderPositionForm>();

		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				fromCommodity = bundle.getInt("fromCommodity");
				// Without an order payload, nothing below runs: no adapter, listeners or close
				// receiver.
				if (bundle.getSerializable("orderMainParent") == null){
					return;
				}
				orderMainParent = (OrderMainParent)bundle.getSerializable("orderMainParent");

			}
		}

		if (orderMainParent != null) {
			orderAdapter = new TradeOrderAdapter(this, orderMainParent, orderMainParent.getOrderList(), dispatchHandler);
			// The footer is added before setAdapter; on older Android versions addFooterView must
			// come before setAdapter.
			tradeOrderListView.addFooterView(footerView);

			tradeOrderListView.setAdapter(orderAdapter);

			// Every group is expanded once here; group clicks are consumed in initViews, so they
			// stay expanded.
			for (int s = 0; s < orderMainParent.getOrderList().size(); s++) {
				tradeOrderListView.expandGroup(s);
			}


			//设置价格展示
			double totalAmount = orderMainParent.getOrderMain().getTotal_amount();
			Double receivable = orderMainParent.getOrderMain().getReceivable();


			//如果有多个订单显示简单版，只有一个订单显示明细版
			if (orderMainParent.getOrderList() != null && orderMainParent.getOrderList().size() > 1){
				singleOrderPanel.setVisibility(View.VISIBLE);
				orderAllInfoPanel.setVisibility(View.GONE);
				orderTotalView.setText("¥" + CommonUtils.formatMoney(receivable));
			} else if (orderMainParent.getOrderList() != null && orderMainParent.getOrderList().size() == 1){

				singleOrderPanel.setVisibility(View.GONE);
				orderAllInfoPanel.setVisibility(View.VISIBLE);

				// Sums subsidy money and subsidy points over the orders; with the single order
				// this branch allows, it runs once.
				double getTotalSubsidy = 0;
				int getTotalSubsidy_point_Integer=0;
				for(int t=0;t<orderMainParent.getOrderList().size();t++){
					getTotalSubsidy += orderMainParent.getOrderList().get(t).getSubsidy(); //累加获得总补贴金额
					getTotalSubsidy_point_Integer += orderMainParent.getOrderList().get(t).getSubsidy_point();//累加获补贴积分
				}

				goodsTotalAmountView.setText("¥" + CommonUtils.formatMoney(receivable));

				// Both branches hide the discount row; refreshPayAmount later shows it when the
				// coupon discount is above zero.
				if (orderMainParent.getOrderMain().getDiscount().doubleValue() != 0.0) {
					goodsDiscountView.setText("-¥" + CommonUtils.formatMoney(Math.abs(orderMainParent.getOrderMain().getDiscount())));
					goodsDiscountView.setVisibility(View.GONE);
					goodsDiscountLabel.setVisibility(View.GONE);
				} else {
					goodsDiscountView.setVisibility(View.GONE);
					goodsDiscountLabel.setVisibility(View.GONE);
				}

				if (getTotalSubsidy != 0.0){
					// The subsidy is printed without formatMoney, unlike the other amounts.
					goodsReturnMoneyView.setText("¥" + getTotalSubsidy);
					goodsReturnMoneyView.setVisibility(View.VISIBLE);
					goodsReturnMoneyLabel.setVisibility(View.VISIBLE);
				} else {
					goodsReturnMoneyView.setVisibility(View.GONE);
					goodsReturnMoneyLabel.setVisibility(View.GONE);
				}
				if (getTotalSubsidy_point_Integer != 0){
					goodsReturnIntegralView.setText("" + getTotalSubsidy_point_Integer);
					goodsReturnIntegralView.setVisibility(View.VISIBLE);
					goodsReturnIntegralLabel.setVisibility(View.VISIBLE);
				} else {
					goodsReturnIntegralView.setVisibility(View.GONE);
					goodsReturnIntegralLabel.setVisibility(View.GONE);
				}
			}

			// Fills usedCouponIds, adds up coupon_amount and calls refreshPayAmount, so payAmount
			// is already set once this returns.
			assignCoupons();
		}


		// Discount terms are added and the coupon discount subtracted; e.g. total 100, discount
		// -10, att null (0), erp -5, coupon 8 gives 77.
		payAmount = orderMainParent.getOrderMain().getTotal_amount() + orderMainParent.getOrderMain().getDiscount() + nullToZero(orderMainParent.getOrderMain().getAtt_discount()) + nullToZero(orderMainParent.getOrderMain().getErp_discount()) - couponDiscount;
		mainOrderId = orderMainParent.getOrderMain().getId();
		proceedsAmount = 0.00;



		// The balance row starts at zero; with a reserve amount the actual-pay text is replaced
		// just below.
		actualPayView.setText("¥" + CommonUtils.formatMoney(payAmount));
		balancePayView.setText("-¥0");

		// With a reserve amount, the screen shows the reserve as the amount due and the final
		// payment beside it, until full payment is chosen.
		if (orderMainParent.getOrderMain().getReserve_amount() != null){//是否存在首付款
			firstPayPanel.setVisibility(View.VISIBLE);
			hasReserve = true;
			//首付款
			stageOneValue.setText("¥" + CommonUtils.formatMoney(orderMainParent.getOrderMain().getReserve_amount()));
			finalMoneyValue.setText("¥" + CommonUtils.formatMoney(orderMainParent.getOrderMain().getFinal_pay_amount()));
			actualPayView.setText("¥" + CommonUtils.formatMoney(orderMainParent.getOrderMain().getReserve_amount()));
		} else {
			firstPayPanel.setVisibility(View.GONE);
			hasReserve = false;
		}

		/*
		 * 上次点余额支付为true才选中，否则为false
		 */
		if(PreferencesUtils.getShareBooleanData(AppConstants.IS_CHOOSE_BALANCE_KEY)){
			availableBalanceCheck.setChecked(true);
		}else{
			availableBalanceCheck.setChecked(false);
		}

		submitButton.setOnClickListener(this);

		selectAllMoneyPanel.setOnClickListener(this);

		// The invoice detail panel is shown only while the toggle is on.
		invoiceToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {

			@Override
			public void onToggle(boolean toggleState) {
				if(toggleState){
					invoiceInfoPanel.setVisibility(View.VISIBLE);
				}else{
					invoiceInfoPanel.setVisibility(View.GONE);
				}

			}
		});

		// Lets another screen close this one by broadcasting "CloseActivity"; onDestroy
		// unregisters it.
		try {
			
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CloseActivity");

			registerReceiver(closeReceiver, intentFilter);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Treats a missing optional discount as zero so payAmount can be summed.
	 */
	private double nullToZero(Double doubleS) {
		if (doubleS != null){
			return doubleS;
		} else {
			return 0;
		}
	}


	/**
	 * Runs two passes over the orders. The first collects every order's best coupon id into
	 * usedCouponIds; the second needs that full set to count, for each order, the coupons that
	 * other orders already use. Doing both in one loop would let earlier orders miss picks made by
	 * later ones. Any exception reports the payload, shows an error and closes the screen.
	 */
	private void assignCoupons(){

		try {

			ArrayList<Order> orderList = orderMainParent.getOrderList();
			if (orderList != null){
				for (int s = 0; s < orderList.size(); s++){

					// Linear search for the stall-service entry whose stall id matches this
					// order's stall.
					StallService currentStallService = null;//当前摊位的服务
					if (orderMainParent.getStallServiceList() != null){
						for(int j=0;j<orderMainParent.getStallServiceList().size();j++){
							if(orderMainParent.getStallServiceList().get(j)!=null&&orderMainParent.getStallServiceList().get(j).getStall_id()!=null&&orderList.get(s) != null&&orderList.get(s).getStall_id() != null&&orderMainParent.getStallServiceList().get(j).getStall_id().intValue()==orderList.get(s).getStall_id()){
								currentStallService = orderMainParent.getStallServiceList().get(j);
								break;
							}
						}
					}


					// Service type 2 marks an online service and type 4 an in-store one.
					boolean hasOnline = false;//是否包含在线服务
					boolean hasAmount = false;//是否包含到店服务

					if (currentStallService != null && currentStallService.getServiceList() != null){
						for(int j=0;j<currentStallService.getServiceList().size();j++){
							Service currentService = currentStallService.getServiceList().get(j);
							if (currentService != null){
								if (currentService.getService_type() != null && currentService.getService_type().intValue() == 2){//在线服务
									hasOnline = true;
								} else if (currentService.getService_type() != null && currentService.getService_type().intValue() == 4){//到店服务
									hasAmount = true;
								}
							}
						}
					}

					// For pay types other than 1 and 2, the stall's services decide the list:
					// online-only or both uses the online list, in-store-only the amount list, and
					// neither uses none.
					if (orderList.get(s) != null && orderList.get(s).getPay_type() != null && orderList.get(s).getPay_type().intValue() != 1 && orderList.get(s).getPay_type().intValue() != 2){

						if (hasOnline == true && hasAmount == false){
							collectCoupons(orderList.get(s), orderMainParent.getOrderOnlineCouponList());
						} else if (hasAmount == true && hasOnline == false){
							collectCoupons(orderList.get(s), orderMainParent.getOrderAmountCouponList());
						} else if (hasAmount == true && hasOnline == true){//在线服务与到店服务都有，显示为在线
							collectCoupons(orderList.get(s), orderMainParent.getOrderOnlineCouponList());
						}

					} else if (orderList.get(s) != null && orderList.get(s).getPay_type() != null){
						if (orderList.get(s).getPay_type().intValue() == 1){
							collectCoupons(orderList.get(s), orderMainParent.getOrderAmountCouponList());
						} else if (orderList.get(s).getPay_type().intValue() == 2){
							collectCoupons(orderList.get(s), orderMainParent.getOrderOnlineCouponList());
						}
					}






				}

				// Same list choice as the first pass, now tallying against the complete
				// usedCouponIds.
				for (int s = 0; s < orderList.size(); s++){

					StallService currentStallService = null;//当前摊位的服务
					if (orderMainParent.getStallServiceList() != null){
						for(int j=0;j<orderMainParent.getStallServiceList().size();j++){
							if(orderMainParent.getStallServiceList().get(j)!=null&&orderMainParent.getStallServiceList().get(j).getStall_id()!=null&&orderList.get(s) != null&&orderList.get(s).getStall_id() != null&&orderMainParent.getStallServiceList().get(j).getStall_id().intValue()==orderList.get(s).getStall_id()){
								currentStallService = orderMainParent.getStallServiceList().get(j);
								break;
							}
						}
					}


					boolean hasOnline = false;//是否包含在线服务
					boolean hasAmount = false;//是否包含到店服务

					if (currentStallService != null && currentStallService.getServiceList() != null){
						for(int j=0;j<currentStallService.getServiceList().size();j++){
							Service currentService = currentStallService.getServiceList().get(j);
							if (currentService != null){
								if (currentService.getService_type() != null && currentService.getService_type().intValue() == 2){//在线服务
									hasOnline = true;
								} else if (currentService.getService_type() != null && currentService.getService_type().intValue() == 4){//到店服务
									hasAmount = true;
								}
							}
						}
					}

					if (orderList.get(s) != null && orderList.get(s).getPay_type() != null && orderList.get(s).getPay_type().intValue() != 1 && orderList.get(s).getPay_type().intValue() != 2){

						if (hasOnline == true && hasAmount == false){
							tallyCoupons(orderList.get(s), orderMainParent.getOrderOnlineCouponList());
						} else if (hasAmount == true && hasOnline == false){
							tallyCoupons(orderList.get(s), orderMainParent.getOrderAmountCouponList());
						} else if (hasAmount == true && hasOnline == true){//在线服务与到店服务都有，显示为在线
							tallyCoupons(orderList.get(s), orderMainParent.getOrderOnlineCouponList());
						}

					} else if (orderList.get(s) != null && orderList.get(s).getPay_type() != null){
						if (orderList.get(s).getPay_type().intValue() == 1){
							tallyCoupons(orderList.get(s), orderMainParent.getOrderAmountCouponList());
						} else if (orderList.get(s).getPay_type().intValue() == 2){
							tallyCoupons(orderList.get(s), orderMainParent.getOrderOnlineCouponList());
						}
					}






				}

				// coupon_amount now holds the sum of every order's best coupon amount, which this
				// turns into the displayed totals.
				refreshPayAmount();
			}
		} catch (Exception ex){
			CrashReportUtils.reportError(ex, "TO_TradeOrderActivity setMoney", JSON.toJSONString(orderMainParent));
			Toast.makeText(this, R.string.load_error, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * 标记被操作过的优惠券
	 */
	private void collectCoupons(Order currentOrder, ArrayList<CouponUseListBean> data){
		//单个摊位优惠券筛选
		if (orderMainParent.getCouponList() != null && orderMainParent.getCouponList().size() > 0 && data != null && data.size() > 0){

			for (int a = 0; a < data.size(); a++){
				CouponUseListBean b = data.get(a);
				if (b != null && b.getOrder_id() != null && currentOrder.getId() != null && b.getOrder_id().intValue() == currentOrder.getId().intValue()){

					if (b.getCoupons_enabled_size().intValue() > 0){
						if (usedCouponIds == null){
							usedCouponIds = new HashSet<Integer>();
						}

						if (b.getBest_coupon_id() != null){
							usedCouponIds.add(b.getBest_coupon_id());
						}
					}

					break;
				}
			}
		}
	}

	/**
	 * 统计
	 */
	private void tallyCoupons(Order currentOrder, ArrayList<CouponUseListBean> data){
		//单个摊位优惠券筛选
		if (orderMainParent.getCouponList() != null && orderMainParent.getCouponList().size() > 0 && data != null && data.size() > 0){

			for (int a = 0; a < data.size(); a++){
				CouponUseListBean b = data.get(a);
				if (b != null && b.getOrder_id() != null && currentOrder.getId() != null && b.getOrder_id().intValue() == currentOrder.getId().intValue()){

					if (b.getCoupon_enabled_ids() != null) {

						// The count is only recomputed when coupons are enabled and the best
						// coupon is worth more than zero.
						if (b.getCoupons_enabled_size().intValue() > 0 && b.getBest_coupon_amount() > 0 ) {
							int sameCount = 0;

							for (int c = 0; c < b.getCoupon_enabled_ids().size(); c++){
								if (usedCouponIds != null && b.getCoupon_enabled_ids().get(c) != null && usedCouponIds.contains(b.getCoupon_enabled_ids().get(c).intValue()) && b.getCoupon_enabled_ids().get(c).intValue() != b.getBest_coupon_id()){
									sameCount++;
								}
							}
							b.setCoupons_enabled_size(b.getCoupon_enabled_ids().size() - sameCount);

						}

						// Accumulates across orders, so the caller must zero coupon_amount before
						// a re-tally.
						orderMainParent.setCoupon_amount(orderMainParent.getCoupon_amount() + b.getBest_coupon_amount());
						// Mirrors the best amount into the field the adapter shows as the applied
						// discount.
						b.setNewBestCouponAmount(b.getBest_coupon_amount());

					}

					break;
				}
			}
		}
	}

	/**
	 * Most views live in the footer layout; only the actual-pay text and the submit button belong
	 * to the activity layout.
	 */
	private void initViews() {
		tradeOrderListView = (ExpandableListView) findViewById(R.id.trade_order_listview);
		footerView = LayoutInflater.from(this).inflate(R.layout.item_to_trade_order_footer, null);

		// Returning true consumes the group click, so groups cannot be collapsed.
		tradeOrderListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				//禁用group展开收起
				return true;
			}
		});

		availableBalanceView = (TextView) footerView
				.findViewById(R.id.textview_to_keyong_yue);
		availableBalanceCheck = (CheckBox) footerView
				.findViewById(R.id.checkbox_to_keyong_yue);
		orderTotalView = (TextView) footerView
				.findViewById(R.id.tv_to_shangpin_zonge);
		couponDiscountView = (TextView) footerView
				.findViewById(R.id.tv_to_shangpin_youhui);
		balancePayView = (TextView) footerView
				.findViewById(R.id.tv_to_shangpin_zhifuyue);
		actualPayView = (TextView) findViewById(R.id.tv_to_shijifukuan);
		submitButton = (Button) findViewById(R.id.bt_to_tijiaodingdan);

		vatInvoicePercentView = (TextView) footerView
				.findViewById(R.id.vat_invoice_percent_value);
		invoiceToggle = (ToggleButton) footerView
				.findViewById(R.id.vat_invoice_power);
		invoiceInfoPanel = footerView
				.findViewById(R.id.vat_invoice_info_panel);
		invoiceMoneyValue = (TextView) footerView
				.findViewById(R.id.vat_invoice_money_value);
		invoiceTitleInput = (EditText) footerView
				.findViewById(R.id.vat_invoice_title);
		selectAllMoneyPanel = footerView
				.findViewById(R.id.select_all_money_panel);

		selectAllMoneyState = (ImageView) footerView
				.findViewById(R.id.select_all_money_state);
		// The tag starts as the unselected drawable, which is the state the full-payment toggle
		// checks.
		selectAllMoneyState.setTag(R.drawable.to_tradeorder_11_2x);

		finalMoneyLabel1 = (TextView) footerView
				.findViewById(R.id.final_money_label1);
		finalMoneyLabel2 = (TextView) footerView
				.findViewById(R.id.final_money_label2);
		finalMoneyLabel3 = (TextView) footerView
				.findViewById(R.id.final_money_label3);
		finalMoneyValue = (TextView) footerView
				.findViewById(R.id.final_money_value);

		singleOrderPanel = footerView
				.findViewById(R.id.singleOrderPanel);
		orderAllInfoPanel = footerView.findViewById(R.id.order_all_info_panel);
		firstPayPanel = footerView.findViewById(R.id.vat_invoice_first_pay_panel);

		goodsTotalAmountView = (TextView) footerView.findViewById(R.id.goods_total_amount_value);
		goodsDiscountView = (TextView) footerView.findViewById(R.id.goods_discount_money_value);
		goodsReturnMoneyView = (TextView) footerView.findViewById(R.id.goods_return_money_value);
		goodsReturnIntegralView = (TextView) footerView.findViewById(R.id.goods_return_ingetal_value);
		stageOneValue = (TextView) footerView.findViewById(R.id.stage_1_value);

		goodsReturnMoneyLabel = footerView.findViewById(R.id.goods_return_money_label);
		goodsReturnIntegralLabel = footerView.findViewById(R.id.goods_return_ingetal_label);
		goodsDiscountLabel = footerView.findViewById(R.id.goods_discount_money_label);


		couponTypeLayout = (LinearLayout)footerView.findViewById(R.id.ll_to_shangpin_youhui_type);
	}

	/**
	 * Takes the shared location client from the application and registers this screen's listener
	 * before starting it. Both "from" values reapply the client's current options.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		locationClient = ((WSApplication) getApplication()).locationClient;
		/**当前位置信息*/
		locationClient.registerLocationListener(locationListener);					//注册监听函数
		int fromFlag=getIntent().getIntExtra("from", 0);
		if(fromFlag==0){
			locationClient.setLocOption(locationClient.getLocOption());
		}else if(fromFlag==1){
			locationClient.setLocOption(locationClient.getLocOption());
		}
		locationClient.start();


	}


	/**
	 * Stop receive location update when activity not visible
	 */
	@Override
	protected void onStop() {
		/**
		 * stop service
		 */
		locationClient.unRegisterLocationListener(locationListener); // 注销掉监听
		// Paired with the registration in onStart so the listener is not kept while the screen is
		// hidden.
		locationClient.stop();
		super.onStop();
	}



	/**
	 * The progress dialog shown here is dismissed in onSuccess or onFailure.
	 */
	public void sendRequest(int requestCode) {
		ConfirmOrderForm r;
		ArrayList<PayWay> payWays;
		ArrayList<OrderRemark> orderRemarks;
		PayWay payWay;
		OrderRemark orderRemark;
		Order selectedOrder;
		Map<String, Object> params;
		OrderPositionFormBean orderPositionFormBean;

		showProgressDialog();

		switch (requestCode){
			// Builds one pay way and one remark per order, plus a coupon form for each order whose
			// list entry has a best coupon id.
			case ApiConstants.SUBMIT_ORDER_CODE:


				r = new ConfirmOrderForm();
				r.setMain_order_id(mainOrderId);
				r.setProceeds_amount(proceedsAmount);

				//组装订单支付方式数据列表
				payWays = new ArrayList<PayWay>();
				orderRemarks = new ArrayList<OrderRemark>();

				for(int a = 0;a < orderMainParent.getOrderList().size();a++){
					payWay = new PayWay();
					selectedOrder = orderMainParent.getOrderList().get(a);
					payWay.setPay_type(selectedOrder.getPay_type());
					payWay.setOrder_id(selectedOrder.getId());
					// Full payment applies only to online orders with a reserve amount.
					if (selectedOrder.getPay_type().intValue() == 2 && selectedOrder.getReserve_amount() != null){
						payWay.setPay_whole(payWhole);
					} else {
						payWay.setPay_whole(0);
					}

					payWays.add(payWay);

					orderRemark = new OrderRemark();
					orderRemark.setOrder_id(selectedOrder.getId());
					orderRemark.setRemark(selectedOrder.getOrderRemark());

					orderRemarks.add(orderRemark);

				}

				//优惠券选择信息
				ArrayList<OrderCouponsForm> coupons = new ArrayList<OrderCouponsForm>();

				//已选择的优惠券

				if (orderMainParent != null){
					ArrayList<Order> orderList = orderMainParent.getOrderList();
					if (orderList != null){

						for(int b = 0; b < orderList.size(); b++){

							// Pay type 1 reads the amount list and type 2 the online list; orders
							// with other pay types add no coupon form here.
							if (orderList.get(b).getPay_type().intValue() == 1){
								ArrayList<CouponUseListBean> data = orderMainParent.getOrderAmountCouponList();
								if (data != null){
									for(int a = 0; a < data.size(); a++){

										if (orderList.get(b).getId().intValue() == data.get(a).getOrder_id().intValue() && data.get(a).getBest_coupon_id() != null){
											OrderCouponsForm orderCouponsForm = new OrderCouponsForm();
											orderCouponsForm.setOrder_id(data.get(a).getOrder_id());
											orderCouponsForm.setCoupon_id(data.get(a).getBest_coupon_id());
											coupons.add(orderCouponsForm);
											break;
										}
									}
								}
							} else if (orderList.get(b).getPay_type().intValue() == 2){
								ArrayList<CouponUseListBean> data = orderMainParent.getOrderOnlineCouponList();
								if (data != null){
									for(int a = 0; a < data.size(); a++){

										if (orderList.get(b).getId().intValue() == data.get(a).getOrder_id().intValue() && data.get(a).getBest_coupon_id() != null){
											OrderCouponsForm orderCouponsForm = new OrderCouponsForm();
											orderCouponsForm.setOrder_id(data.get(a).getOrder_id());
											orderCouponsForm.setCoupon_id(data.get(a).getBest_coupon_id());
											coupons.add(orderCouponsForm);
											break;
										}
									}
								}
							}



						}

					}
				}

				r.setOrderPayFormList(payWays);

				r.setOrderRemarkList(orderRemarks);
				r.setOrderCouponsForms(coupons);

				params = RequestHandler.getHandlerInstance().getMapInfo(r, "param");
				// Registers this activity as the listener so the response comes back to onSuccess
				// or onFailure with the same request code.
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				try {

					WNHttpEngine.InstanceNetEngine().postRequest(this,params, ApiConstants.SUBMIT_ORDER_CODE, ApiConstants.API_BASE_URL + ApiConstants.SUBMIT_ORDER_PATH, false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
							false, "");
				}catch (Exception e){
					e.printStackTrace();
				}
				break;

			// Uploads the per-order positions built in onSuccess, then restarts the location
			// client.
			case ApiConstants.UPDATE_ORDER_POSITION_CODE:


				orderPositionFormBean=new OrderPositionFormBean();
				orderPositionFormBean.setOrderDitList(orderPositions);

				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				params = RequestHandler.getHandlerInstance().getMapInfo(orderPositionFormBean, "param");
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				try {
					WNHttpEngine.InstanceNetEngine().postRequest(this,params, ApiConstants.UPDATE_ORDER_POSITION_CODE, ApiConstants.API_BASE_URL + ApiConstants.UPDATE_ORDER_POSITION_PATH, false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
							false, "");
				}catch (Exception e){
					e.printStackTrace();
				}


				/*
				 * 启动定位
				 */
				locationClient.start();

				break;

		}
	}


	/**
	 * Finishes this screen when another part of the app broadcasts "CloseActivity".
	 */
	protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
				
				finish();
			}
		}
	};

	public BroadcastReceiver idleReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};
	

	/**
	 * Only submit responses are acted on. Code 1 goes to the finish page, and code 2 may upload
	 * positions before routing to payment or the finish page. Codes -101 and -102 clear the stored
	 * login, and other codes show the server message. The location client is stopped in every
	 * case.
	 */
	@Override
	public void onSuccess(Object result, int requestCode) {
		dismissProgressDialog();
		try {
			ReService r=JSON.parseObject(result.toString(), ReService.class);
			WnLogsUtils.e("TO_TradeOrder", result.toString());
			switch (requestCode) {

				case ApiConstants.SUBMIT_ORDER_CODE:
					Intent intent;
					Bundle bundle;

					if(r.getCode()==1){//提交订单成功
						confirmParent = JSON.parseObject(r.getBody().toString(),OrderConfirmParent.class);

						if (confirmParent != null && confirmParent.getStall_coupon_amount() != null && confirmParent.getStall_coupon_amount().intValue() > 0){
							Toast.makeText(this, String.format("送您%1$s元优惠券，下次购物使用", confirmParent.getStall_coupon_amount().intValue()), Toast.LENGTH_LONG).show();

						}

						intent=new Intent(TO_TradeOrderActivity.this,OrderFinishOfflineActivity.class);//订单完成页面
						bundle=new Bundle();
						bundle.putSerializable("orderConfirmParent", confirmParent);
						// For code 1 the paid amount comes from the response's receivable, not
						// from the local payAmount.
						bundle.putDouble("shijifukuan", confirmParent.getOrderMain().getReceivable());

						bundle.putInt("fromCommodity", TO_TradeOrderActivity.this.getIntent().getExtras().getInt("fromCommodity"));

						intent.putExtras(bundle);
						startActivity(intent);
						if(locationClient!=null){
							locationClient.stop();
						}
						finish();
					}else 
					if(r.getCode()==2){//提交订单成功，但是没有成功分配订单
						// Same coupon-gift toast as code 1.
						confirmParent = JSON.parseObject(r.getBody().toString(),OrderConfirmParent.class);

						if (confirmParent != null && confirmParent.getStall_coupon_amount() != null && confirmParent.getStall_coupon_amount().intValue() > 0){
							Toast.makeText(this, String.format("送您%1$s元优惠券，下次购物使用", confirmParent.getStall_coupon_amount().intValue()), Toast.LENGTH_LONG).show();

						}
						try{
							// Positions are only built once; if the list already holds entries, no
							// second upload is made.
							if(orderPositions.size()==0){
								// Without a live fix, the coordinates saved by the location
								// listener are used, as long as both strings are non-blank.
								if(userLatLng==null
										&& PreferencesUtils.getShareStringData("getLatitude")!=null
										&& PreferencesUtils.getShareStringData("getLatitude").trim().length()>0
										&& PreferencesUtils.getShareStringData("getLongitude")!=null
										&& PreferencesUtils.getShareStringData("getLongitude").trim().length()>0){
									userLatLng=new LatLng(Double.parseDouble(PreferencesUtils.getShareStringData("getLatitude")), Double.parseDouble(PreferencesUtils.getShareStringData("getLongitude")));
								}

								if(userLatLng!=null){
									WnLogsUtils.e("latLng", "latLng !=null");
									// Stalls and returned orders are paired by index, so both
									// lists must have the same size.
									if (orderMainParent != null && orderMainParent.getStallList() != null && orderMainParent.getStallList().size() > 0 && confirmParent != null && confirmParent.getOrderItemList() != null && confirmParent.getOrderList() != null && orderMainParent.getStallList() != null && confirmParent.getOrderList().size() == orderMainParent.getStallList().size()){

										for(int i = 0; i < orderMainParent.getStallList().size(); i++){//遍历出摊摊位集合，保存订单位置信息

											OrderPositionForm orderPositionForm=new OrderPositionForm();
											orderPositionForm.setOrderId(confirmParent.getOrderList().get(i).getId());
											orderPositionForm.setLatitude(userLatLng.latitude);
											orderPositionForm.setLongitude(userLatLng.longitude);

											// Each order's distance is measured from the user to
											// the stall at the same index.
											LatLng stallLatLng = new LatLng(orderMainParent.getStallList().get(i).getLatitude(), orderMainParent.getStallList().get(i).getLongitude());//根据订单所对应的商品购买的摊位坐标位置计算距离
											if(stallLatLng!=null){
												distance=this.distanceBetween(userLatLng, stallLatLng);
												orderPositionForm.setDistance(distance);

												// Skips a form the list already contains.
												if(!orderPositions.contains(orderPositionForm)){
													orderPositions.add(orderPositionForm);
												}
											}else{
												distance=0.00;
												orderPositionForm.setDistance(distance);

												if(!orderPositions.contains(orderPositionForm)){
													orderPositions.add(orderPositionForm);
												}
											}

										}

									}

									WnLogsUtils.e("定位集合", orderPositions+"");
									// This second request shows the progress dialog again.
									sendRequest(ApiConstants.UPDATE_ORDER_POSITION_CODE);
								}

							}

							// True if any returned order has pay type 2 (online).
							boolean isOnlineOrder = false;//是否包含着在线订单的标志
							for(int s =0; s < confirmParent.getOrderList().size(); s++){
								if(confirmParent.getOrderList().get(s).getPay_type().intValue() == 2){

									isOnlineOrder = true;
									break;

								}
							}

							//如果首付款不为空，直接进入支付页面



							if (confirmParent.getOrderMain().getReserve_amount() != null){
								//在线服务付款


								intent = new Intent(TO_TradeOrderActivity.this,MO_OrderPayActivity.class);
								bundle= new Bundle();
								bundle.putSerializable("orderConfirmParent",confirmParent);
								bundle.putDouble("shijifukuan", payAmount);
								bundle.putInt("fromCommodity", TO_TradeOrderActivity.this.getIntent().getExtras().getInt("fromCommodity"));
								intent.putExtras(bundle);
								startActivity(intent);

								if(locationClient!=null){
									locationClient.stop();
								}

								finish();//关闭当前页面
							} else if (isOnlineOrder == true){
								//在线服务付款

								intent = new Intent(TO_TradeOrderActivity.this,MO_OrderPayActivity.class);
								bundle= new Bundle();
								bundle.putSerializable("orderConfirmParent",confirmParent);
								bundle.putDouble("shijifukuan", payAmount);
								bundle.putInt("fromCommodity", TO_TradeOrderActivity.this.getIntent().getExtras().getInt("fromCommodity"));
								intent.putExtras(bundle);
								startActivity(intent);

								if(locationClient!=null){
									locationClient.stop();
								}

								finish();//关闭当前页面
							} else {//订单全部为到店服务，跳转到订单完成页面



								intent=new Intent(TO_TradeOrderActivity.this,OrderFinishOfflineActivity.class);//订单完成页面
								bundle=new Bundle();
								bundle.putSerializable("orderConfirmParent", confirmParent);
								bundle.putDouble("shijifukuan", payAmount);
								bundle.putInt("fromCommodity", TO_TradeOrderActivity.this.getIntent().getExtras().getInt("fromCommodity"));
								intent.putExtras(bundle);
								startActivity(intent);
								if(locationClient!=null){
									locationClient.stop();
								}
								finish();//关闭当前页面
							}

						}catch (Exception e){
							e.printStackTrace();
							WnLogsUtils.e("TO_TradeOrderActivity,orderConfirmParent", "确认订单时提交地理位置错误");
							// Any failure while handling code 2 closes the screen without
							// navigating further.
							finish();
						}

					}else
					if(r.getCode() != null && r.getCode().intValue() == -101 || r.getCode().intValue() == -102){
						// A -101 or -102 response clears the saved user id, last user id and
						// token, and re-enables SMS sending.
						PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY,"");
						PreferencesUtils.setShareStringData(AppConstants.LAST_USER_ID_KEY, "");
						PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY,"");
						AppConstants.CAN_SEND_SMS = true;
					} else if(r.getCode().intValue() == 104){
						Toast.makeText(this, r.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, r.getMessage(), Toast.LENGTH_SHORT).show();
					}

					// Logs every submit response, whatever its code.
					TraceLog.errorWithTag("SUBMIT_FLAG:", result.toString());

					break;



			}

		} catch (Exception e) {
			// Parse or handling errors are reported with the raw response and shown as a data
			// error.
			CrashReportUtils.reportError(e, "TO_TradeOrderActivity", result.toString());
			Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		// Runs after every response, including the position upload.
		locationClient.stop();

	}

	/**
	 * Logs the failure and stops location before telling the user the server failed.
	 */
	@Override
	public void onFailure(Throwable error, String strMsg, int requestCode) {
		TraceLog.debug(strMsg + ":" + requestCode);
		locationClient.stop();
		dismissProgressDialog();
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A usable fix is saved as strings in preferences and kept in userLatLng. A null fix or type
	 * 167 saves empty strings, so the preference fallback in onSuccess does not apply. The client
	 * is stopped after each callback, so every start yields one fix.
	 */
	private BDLocationListener locationListener=new BDLocationListener(){

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				if (location != null && location.getLocType() != 167){



					WnLogsUtils.e("baidulocation", location.getLatitude()+"latitude");
					WnLogsUtils.e("baidulocation", location.getLongitude()+"lontitude");
					PreferencesUtils.setShareStringData("getLatitude",location.getLatitude()+"");
					PreferencesUtils.setShareStringData("getLongitude",location.getLongitude()+"");

					userLatLng=new LatLng(location.getLatitude(), location.getLongitude());
				}else{

					WnLogsUtils.e("baidulocation", "latitude");
					WnLogsUtils.e("baidulocation", "lontitude");
					PreferencesUtils.setShareStringData("getLatitude","");
					PreferencesUtils.setShareStringData("getLongitude","");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			locationClient.stop();
		}

	};

	@Override
	public void onTaskStart() {

	}

	@Override
	public void onLoading(long count, long current) {

	}


	/**
	 * Marks full payment: sets the tag to R.drawable.select, sets payWhole to 1 and shows the full
	 * payAmount after coupons.
	 */
	public void selectAllMoney(){
		ColorStateList colorState = getResources().getColorStateList(R.color.r);
		finalMoneyLabel1.setTextColor(colorState);
		finalMoneyLabel2.setTextColor(colorState);
		finalMoneyLabel3.setTextColor(colorState);
		finalMoneyValue.setTextColor(colorState);

		selectAllMoneyState.setTag(R.drawable.select);
		selectAllMoneyState.setImageResource(R.drawable.select);

		payWhole = 1;

		couponDiscount = orderMainParent.getCoupon_amount();
		payAmount = orderMainParent.getOrderMain().getTotal_amount() + orderMainParent.getOrderMain().getDiscount() + nullToZero(orderMainParent.getOrderMain().getAtt_discount()) + nullToZero(orderMainParent.getOrderMain().getErp_discount()) - couponDiscount;
		actualPayView.setText("¥" + CommonUtils.formatMoney(payAmount));
		WnLogsUtils.e("ssssssssssssssssss", actualPayView.getText().toString()+"------------");

	}
	/**
	 * Clears full payment. With a reserve amount it shows the reserve as the amount due but leaves
	 * payAmount at the full total; otherwise it recomputes and shows the full amount.
	 */
	public void deselectAllMoney(){
		ColorStateList colorState = getResources().getColorStateList(R.color.g);
		finalMoneyLabel1.setTextColor(colorState);
		finalMoneyLabel2.setTextColor(colorState);
		finalMoneyLabel3.setTextColor(colorState);
		finalMoneyValue.setTextColor(colorState);

		selectAllMoneyState.setTag(R.drawable.to_tradeorder_11_2x);
		selectAllMoneyState.setImageResource(R.drawable.to_tradeorder_11_2x);

		payWhole = 0;


		if (orderMainParent.getOrderMain().getReserve_amount() != null){
			actualPayView.setText("¥" + CommonUtils.formatMoney(orderMainParent.getOrderMain().getReserve_amount()));
			WnLogsUtils.e("ssssssssssssssssss", actualPayView.getText().toString());
		}
		else {
			couponDiscount = orderMainParent.getCoupon_amount();
			payAmount = orderMainParent.getOrderMain().getTotal_amount() + orderMainParent.getOrderMain().getDiscount() + nullToZero(orderMainParent.getOrderMain().getAtt_discount()) + nullToZero(orderMainParent.getOrderMain().getErp_discount()) - couponDiscount;
			actualPayView.setText("¥" + CommonUtils.formatMoney(payAmount));

		}

	}

	/***
	 * 如果有多笔首付款选择，更新选择全额支付时的支付总价及抵用优惠券情况
	 */
	public void refreshPayAmount(){
		couponDiscount = orderMainParent.getCoupon_amount();
		if (singleOrderPanel.getVisibility() == View.VISIBLE) {
			if (couponDiscount > 0) {
				couponTypeLayout.setVisibility(View.VISIBLE);
				couponDiscountView.setText("-¥" + CommonUtils.formatMoney(couponDiscount));
			} else {
				couponTypeLayout.setVisibility(View.GONE);
			}

		} else if (orderAllInfoPanel.getVisibility() == View.VISIBLE){
			if (couponDiscount > 0) {
				goodsDiscountLabel.setVisibility(View.VISIBLE);
				goodsDiscountView.setVisibility(View.VISIBLE);
				goodsDiscountView.setText("-¥" + CommonUtils.formatMoney(couponDiscount));
			} else {
				goodsDiscountLabel.setVisibility(View.GONE);
				goodsDiscountView.setVisibility(View.GONE);
			}
		}

		payAmount = orderMainParent.getOrderMain().getTotal_amount() + orderMainParent.getOrderMain().getDiscount() + nullToZero(orderMainParent.getOrderMain().getAtt_discount()) + nullToZero(orderMainParent.getOrderMain().getErp_discount()) - couponDiscount;
		actualPayView.setText("¥" + CommonUtils.formatMoney(payAmount));

		if (orderMainParent.getOrderMain().getReserve_amount() != null){//是否存在首付款
			firstPayPanel.setVisibility(View.VISIBLE);
			hasReserve = true;
			//首付款
			stageOneValue.setText("¥" + CommonUtils.formatMoney(orderMainParent.getOrderMain().getReserve_amount()));
			finalMoneyValue.setText("¥" + CommonUtils.formatMoney(orderMainParent.getOrderMain().getFinal_pay_amount()));

			// The tag holds a boxed drawable id, unboxed here for the comparison.
			if ((Integer)selectAllMoneyState.getTag() == R.drawable.select){
				//全额
				actualPayView.setText("¥" + CommonUtils.formatMoney(payAmount));
			} else {
				actualPayView.setText("¥" + CommonUtils.formatMoney(orderMainParent.getOrderMain().getReserve_amount()));
			}

			WnLogsUtils.e("ssssssssssssssssss", actualPayView.getText().toString());
		} else {
			firstPayPanel.setVisibility(View.GONE);
			hasReserve = false;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_to_tijiaodingdan://提交订单
				// payAmount is always the full amount after coupons, even when only the reserve is
				// shown; e.g. coupons equal to the total give 0 and block submission. The stats
				// event is recorded either way.
				if (payAmount > 0){//当前实付款大于0，才请求
					sendRequest(ApiConstants.SUBMIT_ORDER_CODE);
				} else {
					Toast.makeText(this, R.string.load_error, Toast.LENGTH_LONG).show();
				}

				UmengEventUtils.recordEvent(this, StatEventIds.CPB_O_2_SUBM);
				break;
			case R.id.select_all_money_panel://全额付款

				Object selectAllState = null;
				try {
					selectAllState = selectAllMoneyState.getTag();
				}catch (Exception ex){

				}
				// A missing tag counts as unselected, so the first tap selects full payment.
				if(selectAllState==null||(Integer)selectAllState==R.drawable.to_tradeorder_11_2x){
					selectAllMoney();

				}else{
					deselectAllMoney();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}


	@Override
	public void onLeft() {
		// The top bar's back action just closes the screen.
		finish();
	}

	@Override
	public void onRight_1() {

	}

	@Override
	public void onRight_2() {

	}

	@Override
	public void onResume() {
		super.onResume();		
		// Records the page-view event each time the screen returns to the foreground.
		UmengEventUtils.recordEvent(this, StatEventIds.P_O_2_CONF);

	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops location here as well as in onStop, so no fix arrives while the screen is paused.
		locationClient.stop();
	}

	@Override
	protected void onDestroy() {
		// If onCreate returned before registering, unregisterReceiver throws and the exception is
		// caught below. Setting the field to null prevents a second unregister.
		super.onDestroy();
		
		try {
			if(closeReceiver!=null){
				unregisterReceiver(closeReceiver);
				closeReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 计算两点间的距离（米）
	 */
	public double distanceBetween(LatLng nowPosition,LatLng additionalPosition){
		double nowPostionLatitude = 0.017453292519943295 * nowPosition.latitude;
		double additionalLatitude = 0.017453292519943295 * additionalPosition.latitude;
		double nowPostionLongitude = 0.017453292519943295 * nowPosition.longitude;
		double additionalLongitude = 0.017453292519943295 * additionalPosition.longitude;
		double s1 = Math.sin(nowPostionLatitude) * Math.sin(additionalLatitude);
		double s2 = Math.cos(nowPostionLatitude) * Math.cos(additionalLatitude) * Math.cos(additionalLongitude - nowPostionLongitude);
		double s = s2 + s1;
		double d = Math.acos(s) * 6371;
		//千米换算为米
		return (d * 1000 );
	}

	/**
	 * 订单选择优惠券，从别的页面返回此页面后
	 * 抓取已经选择的优惠券编号集合
	 * @return
	 */
	public HashSet<Integer> getUsedCouponIds(){
		return usedCouponIds;
	}
}
