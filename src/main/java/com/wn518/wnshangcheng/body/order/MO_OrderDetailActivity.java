/*
 * Shows one order's details and lets the buyer act on it. Each resume posts an order-info request
 * for the intent's "order_id"; onSuccess parses the reply, fills the views, and from order_source,
 * pay_type, reserve_amount, status and pay_status picks a state text, button labels and two
 * integer case codes that are stored as tags on the two buttons. onClick reads those tags: it
 * either opens a confirmation dialog after setting pendingAction, whose confirm reaches
 * actionHandler and sends the matching request, or it sends a go-pay or once-more request
 * directly. Every request goes through sendRequest on the shared WNHttpEngine, and replies come
 * back to onSuccess or onFailure keyed by the request code. A once-more reply is merged into a
 * cached purchase-order JSON string before the purchase screen opens, and a coupon icon opens a
 * popup that shares through the Umeng service to WeChat.
 */
package com.wn518.wnshangcheng.body.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.adapter.OrderDetailAdapter;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.bean.mine.MyOrderDetail;
import com.wn518.wnshangcheng.body.bsearch.Search_Activity;
import com.wn518.wnshangcheng.body.bshop.ShopHomeActivity;
import com.wn518.wnshangcheng.body.coupon.RedEnvelopePopup;
import com.wn518.wnshangcheng.body.purchase.PO_Alone_Activity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.SafeTwoChoiceDialog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.att.SkuAtt;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.GoodBeanForOneMoreOrderBean;
import com.jalsarel.bean.client.good.PO_Order;
import com.jalsarel.bean.client.good.PO_Seller;
import com.jalsarel.bean.goods.Goods;
import com.jalsarel.bean.order.Order;
import com.jalsarel.bean.order.OrderConfirmParent;
import com.jalsarel.bean.stall.Stall;
import com.jalsarel.rbean.order.CancelOrderForm;
import com.jalsarel.rbean.order.OnceMoreOrderForm;
import com.jalsarel.rbean.order.OrderInfoForm;
import com.jalsarel.rbean.wallet.GoPayForm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * The activity is its own listener for view clicks, the top bar, network replies and the coupon
 * popup, so all callbacks share the fields below and run on the main thread.
 */
public class MO_OrderDetailActivity extends BaseActivity implements
		View.OnClickListener, INetTasksListener,
		RedEnvelopePopup.EnvelopeActionListener, RedEnvelopePopup.DismissCallback, DialogActionListener {

    /**
     * Passed to CrashReportUtils when a reply cannot be handled in onSuccess.
     */
    private static final String TAG = MO_OrderDetailActivity.class
			.getSimpleName();
	// 顶部view
	private Button cancelButton, deleteButton;

	/**
	 * Filled in onSuccess from the order-info reply; before the first reply they show only the
	 * layout's defaults.
	 */
	private TextView stateText, orderNumText, pickupAddressText, sellerNameText,
			returnCashText, returnPointsText, goodsMoneyText,payWayView,// 支付方式
			goodsDiscountText, allCostView, payAlreadyKeyView,payAlreadyValueView,//已付款view,
			finalPaymentValueView, payAlreadyLabelView, payNoGetLabelView,//未收款,
			finalPaymentLabelView,// 尾款
			returnRefundValueView;//退款
	/**
	 * These panels are hidden or shown per order; once hidden in onSuccess, the code never shows
	 * them again, so a later reload keeps them hidden.
	 */
	private View payTypePanel,reservePanel,contactMerchantPanel;//支付方式panel,定金panel,联系卖家panel
	private ScrollView scrollView;
	// 底部view
	private ListView goodsListView;
	private OrderDetailAdapter adapter;
	// data
	private int orderId, pendingAction;
	/**
	 * Replaced by each successful order-info reply and read by shareCoupon and the adapter; it
	 * stays null until then.
	 */
	private MyOrderDetail orderDetail;
	/**
	 * Stays null until the first reply, and the confirm and cancel requests send its id only when
	 * it is set.
	 */
	private Order order;
	/**
	 * Supplies the shop name for app orders and the merchant phone number for the contact panel.
	 */
	private Stall stall;
	private TextView timeOrderView;
	private ImageView stateBgView;
	private View orderDetailTop;// 到店铺主页
	/**
	 * Created on the first popup request and then reused, so its callbacks are bound only once.
	 */
	private RedEnvelopePopup couponHelper;
	private View returnMoneyLabelView;//返现金额
	private View returnPointsLabelView;//返积分
	private View discountLabelView;//优惠
	private View totalMoneyLabelView;//总金额
	private View returnRefundLabelView;//退款
	private View remarkPanel,remarkLine;//备注信息view
	private TextView remarkText; //备注内容view
	private ImageView redEnvelopeView; //红包图标view

	/**
	 * Made visible when the coupon popup opens and hidden again in onDismissed.
	 */
	private LinearLayout backgroundLayout;
	private View allCostLabelView,timeOrderLabelView;//全部支付金额label,下单时间label

    /**
     * Configured by shareCoupon before the popup's share action calls openShare; its listener is
     * removed in onDestroy.
     */
    public final UMSocialService shareService = UMServiceFactory
            .getUMSocialService("com.umeng.share");//分享服务


    /**
     * 处理取消订单/完成订单/删除订单/联系客服等操作的回调
     */
	private	Handler actionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
                // pendingAction is read only when the message arrives, so onClick must set it
                // before showing the dialog; opening another dialog first overwrites it and the
                // last value wins. Messages other than 1 are ignored.
                switch (msg.what){
                    case 1: //点击的是dialog的确定按钮
                        if (pendingAction == 0) {
                            // 取消订单
                            sendRequest(ApiConstants.CANCEL_ORDER_CODE);
                        } else if (pendingAction == 1) {
                            // 完成订单
                            sendRequest(ApiConstants.CONFIRM_ORDER_CODE);
                        } else if (pendingAction == 2) {
                            // 删除订单
                            sendRequest(ApiConstants.DEL_ORDER_CODE);
                            // The delete event is recorded when the request is sent, before the
                            // server replies, so it counts attempts and not successful deletions.
                            UmengEventUtils.recordEvent(MO_OrderDetailActivity.this,StatEventIds.B_I_3_1_ORD_DEL);
                        } else if (pendingAction == 3){
                            //联系客服
                            Intent it = new Intent(Intent.ACTION_CALL, Uri
                                    .parse("tel:" + "4000000000"));
                            // ACTION_CALL dials at once without the dialer's confirm step, which
                            // on Android needs the CALL_PHONE permission at run time.
                            startActivity(it);
                        }
                        break;
                    default:
                        break;
                }
			}
	};
	/**
	 * Lets another screen close this one with a "CloseActivity" broadcast; registered in onCreate
	 * and unregistered in onDestroy.
	 */
	protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The filter admits only this action, so the comparison is a second check that also
			// accepts other letter cases.
			if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
				finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		// A missing extra gives 0, and the info, once-more, delete and go-pay forms then carry
		// order id 0.
		orderId = getIntent().getIntExtra("order_id", 0);

		// Views must be bound before onResume sends the first request, because the reply handler
		// writes straight into these fields.
		initViews();

        // A failed registration is only printed, and the screen then simply does not react to the
        // close broadcast.
        try {
            IntentFilter closeFilter = new IntentFilter();
            closeFilter.addAction("CloseActivity");
            registerReceiver(closeReceiver, closeFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// The request is sent on every resume, so coming back from the pay or purchase screen
		// reloads the current state; when offline the previous content stays on screen and only a
		// toast appears.
		if(NetworkHelper.isNetworkAvailable(this)){
			sendRequest(ApiConstants.ORDER_INFO_CODE);
		}else{
            Toast.makeText(this, "无网络，请检查网络状态", Toast.LENGTH_SHORT).show();
		}
		// analytics
        UmengEventUtils.recordEvent(this,StatEventIds.P_I_3_1_ORD_DETAIL);
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    /**
     * 页面的销毁
     */
    @Override
    protected void onDestroy() {
    	// The receiver is set to null after it is unregistered so a repeated destroy path cannot
    	// unregister it twice; any exception here is only printed.
    	super.onDestroy();
        try{
            if(closeReceiver != null) {
                unregisterReceiver(closeReceiver);
                closeReceiver = null;
            }
            shareService.unregisterListener(shareListener);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Binds every view once and attaches the listeners that do not depend on the order; the two
	 * action buttons, the top panel and the contact panel get their listeners only in onSuccess.
	 */
	private void initViews() {
        TopBar mine_topBar = (TopBar) findViewById(R.id.mine_topBar);
        mine_topBar.setTopBarCenterText("订单详情");
        mine_topBar.setTopLeftBackShow(true);
        // Top-bar callbacks come back to onLeft, onRight_1 and onRight_2 of this activity.
        mine_topBar.setOnTopBarListener(this);
        // 按钮
        cancelButton = (Button)findViewById(R.id.order_cancel_btn);
        deleteButton = (Button)findViewById(R.id.order_cancel_btn_for_finish_order_delete);

        //Label
        returnMoneyLabelView = findViewById(R.id.goods_return_money_label);
        returnPointsLabelView = findViewById(R.id.goods_return_ingetal_label);
        discountLabelView = findViewById(R.id.goods_discount_money_label);
        totalMoneyLabelView = findViewById(R.id.goods_total_money_label);
        payAlreadyKeyView = (TextView) findViewById(R.id.pay_already_money_key);
        payAlreadyLabelView = (TextView) findViewById(R.id.pay_already_money_label);
        payWayView = (TextView) findViewById(R.id.pay_way_value);
        payTypePanel = findViewById(R.id.rl_order_pay_type);
        reservePanel = findViewById(R.id.reserve_panel);
        payAlreadyValueView = (TextView) findViewById(R.id.pay_already_money_value);
        finalPaymentValueView = (TextView) findViewById(R.id.need_final_payment_value);
        contactMerchantPanel = findViewById(R.id.contact_merchant_panel);
        payNoGetLabelView = (TextView) findViewById(R.id.pay_no_get_money_label);
        finalPaymentLabelView = (TextView) findViewById(R.id.need_final_payment_label);
        returnRefundLabelView = findViewById(R.id.goods_return_refund_label);
        returnRefundValueView = (TextView) findViewById(R.id.return_refund_value);
        allCostLabelView  = findViewById(R.id.order_all_cost_label);
        timeOrderLabelView = findViewById(R.id.time_order_label);
        orderDetailTop = findViewById(R.id.b_order_detail_top);
        redEnvelopeView = (ImageView) findViewById(R.id.order_red_envelope);
        // The icon gets its click listener here, but onSuccess decides whether it is visible.
        redEnvelopeView.setOnClickListener(this);
        //红包
        backgroundLayout = (LinearLayout) findViewById(R.id.ll_background);

        goodsListView = (ListView) findViewById(R.id.activity_order_detail);

        scrollView = (ScrollView) findViewById(R.id.sl_scrollview);
        // With FOCUS_BEFORE_DESCENDANTS and a focusable scroll view, the scroll view takes focus
        // before the list inside it, so the page does not jump to the list when it opens.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        //将焦点给父控件 ScrollView之上的布局（listview） 成为第一选择 但是自己还是可以获得焦点但不是一开始就有
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true); //解决android 进页面后自动定位焦点在editext上。
        // The listener moves focus to the scroll view on touch and returns false, so scrolling
        // still gets the event.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        stateText = (TextView) findViewById(R.id.order_state);
        stateBgView = (ImageView) findViewById(R.id.order_state_bg);
        orderNumText = (TextView) findViewById(R.id.order_num);

        pickupAddressText = (TextView) findViewById(R.id.order_tihuo_address);
        remarkPanel = findViewById(R.id.remark_show_panel);
        remarkLine = findViewById(R.id.remark_show_line);
        remarkText = (TextView) findViewById(R.id.remark_show_value);
        sellerNameText = (TextView) findViewById(R.id.order_seller_name);

        returnCashText = (TextView) findViewById(R.id.return_cash);
        returnPointsText = (TextView) findViewById(R.id.retun_grade);
        goodsMoneyText = (TextView) findViewById(R.id.order_goods_money);
        goodsDiscountText = (TextView) findViewById(R.id.order_goods_discount);

        allCostView = (TextView) findViewById(R.id.order_all_cost);
        timeOrderView = (TextView) findViewById(R.id.time_order);
	}


	/**
	   *     发送订单相关请求
	   * @param requestType 请求类型
	   */
	public void sendRequest(int requestType) {
		Map<String, Object> mapInfo;
		// Every branch follows the same steps: show the progress dialog, build the form, wrap it
		// under the key "param", make this activity the engine's listener, then post with the
		// request code as postId and the stored user id and token. A code not listed does nothing.
		switch (requestType) {
		case ApiConstants.ORDER_INFO_CODE:
			// 获取订单详情请求
			showProgressDialog();
            OrderInfoForm getOrderDetailForm = new OrderInfoForm();
            getOrderDetailForm.setOrder_id(orderId);
			mapInfo = RequestHandler.getHandlerInstance().getMapInfo(getOrderDetailForm,
					"param");
			// The engine is a shared instance, so the listener is set again before each post; the
			// reply reaches onSuccess with the same code, which selects the matching case there.
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {

				WNHttpEngine.InstanceNetEngine().postRequest(this,
						mapInfo, ApiConstants.ORDER_INFO_CODE, ApiConstants.API_BASE_URL + ApiConstants.ORDER_INFO_PATH, false, true,
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false,"");
			} catch (Exception e) {
				// A failure while posting is only printed; neither onFailure nor onSuccess is
				// called for it from here.
				e.printStackTrace();
			}
			break;
		case ApiConstants.CONFIRM_ORDER_CODE:
			// 确认完成
			showProgressDialog();
            OrderInfoForm confirmOrderForm = new OrderInfoForm();
			// Confirm and cancel take the id from the loaded order, while the other requests use
			// orderId from the intent; if no order has loaded yet, the form's id is left unset.
			if (order != null) {
				confirmOrderForm.setOrder_id(order.getId());
			}
			mapInfo = RequestHandler.getHandlerInstance().getMapInfo(confirmOrderForm,
					"param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {

				WNHttpEngine.InstanceNetEngine().postRequest(this,
						mapInfo, ApiConstants.CONFIRM_ORDER_CODE, ApiConstants.API_BASE_URL + ApiConstants.CONFIRM_ORDER_PATH, false, true,
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false,"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ApiConstants.CANCEL_ORDER_CODE:
			// 取消订单
			showProgressDialog();
			CancelOrderForm cancelOrderForm = new CancelOrderForm();
			if (order != null) {
				cancelOrderForm.setOrder_id(order.getId());
			}
			mapInfo = RequestHandler.getHandlerInstance().getMapInfo(cancelOrderForm,
					"param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {

				WNHttpEngine.InstanceNetEngine().postRequest(this,
						mapInfo, ApiConstants.CANCEL_ORDER_CODE, ApiConstants.API_BASE_URL + ApiConstants.CANCEL_ORDER_PATH, false, true,
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false,"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ApiConstants.ONCE_MORE_ORDER_CODE:
			// 再来一单
			showProgressDialog();
            OnceMoreOrderForm onceMoreOrderForm = new OnceMoreOrderForm();
            // Once-more sends the intent's order id; its reply is merged into the cached purchase
            // order in onSuccess.
            onceMoreOrderForm.setOrder_id(orderId);
			mapInfo = RequestHandler.getHandlerInstance().getMapInfo(onceMoreOrderForm,
					"param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {

				WNHttpEngine.InstanceNetEngine().postRequest(this,
						mapInfo, ApiConstants.ONCE_MORE_ORDER_CODE, ApiConstants.API_BASE_URL + ApiConstants.ONCE_MORE_ORDER_PATH, false, true,
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false,"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ApiConstants.DEL_ORDER_CODE:
			// 删除订单
			showProgressDialog();
            OrderInfoForm delOrderForm = new OrderInfoForm();
            delOrderForm.setOrder_id(orderId);
			mapInfo = RequestHandler.getHandlerInstance().getMapInfo(delOrderForm,
					"param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {

				WNHttpEngine.InstanceNetEngine().postRequest(this,
						mapInfo, ApiConstants.DEL_ORDER_CODE, ApiConstants.API_BASE_URL + ApiConstants.DEL_ORDER_PATH, false, true,
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false,"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case ApiConstants.GO_PAY_CODE:
			//go_pay
			showProgressDialog();
            GoPayForm form = new GoPayForm();
            // The go-pay reply is turned into an OrderConfirmParent and handed to the pay screen.
            form.setOrder_id(orderId);
			mapInfo = RequestHandler.getHandlerInstance().getMapInfo(form,
					"param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {

				WNHttpEngine.InstanceNetEngine().postRequest(this,
						mapInfo, ApiConstants.GO_PAY_CODE, ApiConstants.API_BASE_URL + ApiConstants.GO_PAY_PATH, false, true,
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false,"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Back returns result 1002, while a successful confirm, cancel or delete returns 1001, so the
	 * caller can tell whether the order changed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1002);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTaskStart() {

	}

	/**
	 * The top-bar back arrow behaves like the hardware back key and also dismisses a progress
	 * dialog left open.
	 */
	@Override
	public void onLeft() {
        // 返回键
        dismissProgressDialog();
		setResult(1002);
		finish();
	}

	@Override
	public void onRight_1() {

	}

	@Override
	public void onRight_2() {

	}

	@Override
	public void onLoading(long total, long current) {
	}

	/**
	 * Single entry point for all replies: the raw text is parsed into a ReService envelope, and
	 * postId selects the handling. Code 1 means success, -101 and -102 clear the stored login, and
	 * any other code shows the server message. Any exception inside, such as a null field in the
	 * body, falls to the catch at the end.
	 */
	@Override
	public void onSuccess(Object t, int postId) {
        /*
         * 处理请求成功后的逻辑
         */
        TraceLog.debug(t.toString() + ":" + postId);
        WnLogsUtils.e(t.toString());
		try {
			// The envelope's body is turned back into a string and parsed again into the type each
			// case needs.
			ReService service = JSON.parseObject(t.toString(),
					ReService.class);
			switch (postId) {
			case ApiConstants.ORDER_INFO_CODE:
				//orderDetail
				if (service.getCode() == 1) {
					// The order and stall are cached in fields because onClick, sendRequest and
					// shareCoupon read them later.
					orderDetail = JSON.parseObject(service.getBody()
							.toString(), MyOrderDetail.class);
					order = orderDetail.getOrder();
					stall = orderDetail.getStall();

					// 退款
					if(orderDetail.getRefundAmount() != null && orderDetail.getRefundAmount().doubleValue() != 0){
						returnRefundLabelView.setVisibility(View.VISIBLE);
						returnRefundValueView.setVisibility(View.VISIBLE);
						String refundMoneyStr = CommonUtils.formatMoney(orderDetail.getRefundAmount());
						/**
						 * 如果返回的退款金额有负号，那就截取负号
						 */
						if(refundMoneyStr.indexOf("-") == 0){
							refundMoneyStr = refundMoneyStr.substring(1);
						}
						returnRefundValueView.setText("-" + "\u00A5" + refundMoneyStr);
					}else{
						returnRefundLabelView.setVisibility(View.GONE);
						returnRefundValueView.setVisibility(View.GONE);
					}

					// 以下情况下显示红包 时 只显示红包  没有数据时隐藏红包
					// show red envelope
					if(orderDetail != null && orderDetail.getCoupon_share() != null){
						redEnvelopeView.setVisibility(View.VISIBLE);
					}else{
						redEnvelopeView.setVisibility(View.GONE);
					}

					// Everything below needs the order object; with no order the list, buttons and
					// amounts keep their earlier or default state, but the progress dialog is
					// still dismissed.
					if (order != null) {
						//商家名称
						if(order.getOrder_source() != null && order.getOrder_source() == 0){
							//订单来自于应用，使用stall数据中的店铺名称
							if(stall != null && stall.getName() != null && stall.getName().length() > 0){
								// App orders (order_source 0) take the name from the stall object,
								// while other orders take it from the order's stall_name; a
								// missing name gives empty text.
								sellerNameText.setText(stall.getName());
							}else{
								sellerNameText.setText("");
							}

						}else{
							//订单来自于电话采购，使用order中的stall_name
							if(order.getStall_name() != null && order.getStall_name().length() > 0){
								sellerNameText.setText(order.getStall_name());
							}else{
								sellerNameText.setText("");
							}
						}

						// Each code marks which branch matched, and -1 means none did. onClick
						// groups them: left-button codes 1, 4, 5, 8, 9, 12, 13, 14 cancel, codes
						// 2, 6, 10, 15, 17, 18 confirm, and 3, 7, 11, 16, 19, 20 delete;
						// right-button codes 4, 8, 12, 13 pay and 3, 7, 11, 16, 19, 20 reorder.
						// E.g. an app order paid online, with a reserve amount, status 0 and
						// pay_status 1, gets 13 on both, so the left button asks to cancel and the
						// right one opens payment.
						int deleteButtonCase = -1;
						int cancelButtonCase = -1;

                        // pay_whole字段：1为全额订单，0为定金订单

						if(order.getOrder_source() != null && order.getOrder_source() == 0){//应用的订单
                            // A pay_type other than 1 or 2 matches no branch, so both codes stay
                            // -1 and neither button gets a tag or listener.
                            if(order.getPay_type() == 1){//当面付现金
                                if(order.getReserve_amount() != null) {//预约产品
                                    // Reserve orders split on status and then on pay_status; each
                                    // pay_status that has no branch leaves the codes at -1 for
                                    // that status.
                                    if(order.getStatus() == 0) {//未完成
                                        if(order.getPay_status() == 0){//未支付
//                                            01.待支付
                                            if(order.getPay_whole() == 1){
                                                // pay_whole chooses between the two
                                                // waiting-for-payment labels; any other value keeps
                                                // the previous state text, although the buttons are
                                                // still set.
                                                stateText.setText("\u5f85\u4ed8\u6b3e");
                                                stateBgView.setImageResource(R.drawable.order_wait_pay);
                                            }else if(order.getPay_whole() == 0){
                                                stateText.setText("\u5f85\u4ed8\u5b9a\u91d1");
                                                stateBgView.setImageResource(R.drawable.order_wait_pay);
                                            }
                                            deleteButton.setText("取消订单");
                                            cancelButton.setText("去支付");
                                            cancelButton.setTextColor(getResources().getColorStateList(R.color.yunshang_red));
                                            cancelButton.setBackgroundResource(R.drawable.bg_selector_classify_result_selector_pay);
                                            cancelButton.setVisibility(View.VISIBLE);
                                            // Code 4 also makes the paid row grey and shows the
                                            // unpaid amount further down.
                                            deleteButtonCase = 4;
                                            cancelButtonCase = 4;

                                        }else if(order.getPay_status() == 1){//定金支付
//                                            02.待商家确认
                                            stateText.setText("\u5f85\u5546\u5bb6\u786e\u8ba4");
                                            stateBgView.setImageResource(R.drawable.order_wait_store);
                                            deleteButton.setText("取消订单");
                                            cancelButton.setVisibility(View.GONE);
                                            // Only the left button gets a code here; the right
                                            // button is hidden and gets no tag.
                                            deleteButtonCase = 5;
                                        }
                                    }else if(order.getStatus() == 1){//配送中
                                        if(order.getPay_status() == 1){//定金支付
                                            //04.待买家确认
                                            stateText.setText("\u5f85\u4e70\u5bb6\u786e\u8ba4");
                                            stateBgView.setImageResource(R.drawable.order_wait_client);
                                            deleteButton.setText("确认完成");
                                            cancelButton.setVisibility(View.GONE);
                                            // 17 and 6 give the same view and both fall in the
                                            // confirm group; the codes differ only so that 6 also
                                            // turns the unpaid labels red.
                                            deleteButtonCase = 17;
                                        }else if(order.getPay_status() == 2){//全部支付
                                            //05.待买家确认
                                            stateText.setText("\u5f85\u4e70\u5bb6\u786e\u8ba4");
                                            stateBgView.setImageResource(R.drawable.order_wait_client);
                                            deleteButton.setText("确认完成");
                                            cancelButton.setVisibility(View.GONE);
                                            deleteButtonCase = 6;
                                        }
                                    }else if(order.getStatus() == 2){//已归档

                                        // The completed-order codes depend on pay_status; with any
                                        // other pay_status the texts below are still set, but
                                        // neither button gets a tag or listener.
                                        if(order.getPay_status() == 1){ //定金支付
                                            deleteButtonCase = 19;
                                            cancelButtonCase = 19;
                                        }else if(order.getPay_status() == 2){
                                            deleteButtonCase = 7;
                                            cancelButtonCase = 7;
                                        }
                                        stateText.setText("订单已完成");
                                        stateBgView.setImageResource(R.drawable.order_finish);
//                                      订单完成
                                        deleteButton.setText("删除订单");
                                        cancelButton.setText("再来一单");
                                        cancelButton.setVisibility(View.VISIBLE);
                                    }
                                }else{//普通产品订单
                                    // For cash orders without a reserve amount, only status 0 with
                                    // pay_status 0 gives code 1; status 0 with another pay_status
                                    // leaves both codes at -1.
                                    if(order.getStatus() == 0){
                                        if(order.getPay_status() == 0){//未支付时代表购买状态
                                            stateText.setText("\u5f85\u5546\u5bb6\u786e\u8ba4");
                                            stateBgView.setImageResource(R.drawable.order_wait_store);
                                            deleteButton.setText("取消订单");
                                            cancelButton.setVisibility(View.GONE);
                                            deleteButtonCase = 1;
                                        }
                                    }else if(order.getStatus() == 1){
                                        stateText.setText("\u5f85\u4e70\u5bb6\u786e\u8ba4");
                                        stateBgView.setImageResource(R.drawable.order_wait_client);
                                        deleteButton.setText("确认完成");
                                        cancelButton.setVisibility(View.GONE);
                                        deleteButtonCase = 2;
                                    }else if(order.getStatus() == 2){
                                        stateText.setText("订单已完成");
                                        stateBgView.setImageResource(R.drawable.order_finish);
//                                      订单完成
                                        deleteButton.setText("删除订单");
                                        cancelButton.setText("再来一单");
                                        cancelButton.setVisibility(View.VISIBLE);
                                        deleteButtonCase = 3;
                                        cancelButtonCase = 3;
                                    }
                                }
                            }else if(order.getPay_type() == 2){//线上支付
                                // The online branch repeats the cash structure with its own codes
                                // and adds the status-0, pay_status-1 case for a remaining
                                // balance.
                                if(order.getReserve_amount() != null){//预约产品


                                    if(order.getStatus() == 0){//未完成
                                        if(order.getPay_status() == 0){//未支付
//                                        08.待支付
                                            if(order.getPay_whole() == 1){
                                                stateText.setText("\u5f85\u4ed8\u6b3e");
                                                stateBgView.setImageResource(R.drawable.order_wait_pay);
                                            }else if(order.getPay_whole() == 0){
                                                stateText.setText("\u5f85\u4ed8\u5b9a\u91d1");
                                                stateBgView.setImageResource(R.drawable.order_wait_pay);
                                            }
                                            deleteButton.setText("取消订单");
                                            cancelButton.setText("去支付");
                                            cancelButton.setTextColor(getResources().getColorStateList(R.color.yunshang_red));
                                            cancelButton.setBackgroundResource(R.drawable.bg_selector_classify_result_selector_pay);
                                            cancelButton.setVisibility(View.VISIBLE);

                                            // Code 12 is grouped with 4: the right button goes to
                                            // payment, the paid row turns grey and the unpaid
                                            // amount is shown.
                                            deleteButtonCase = 12;
                                            cancelButtonCase =12;
                                        }else if(order.getPay_status() == 1){//定金支付
//                                            09.待支付尾款
                                            stateText.setText("\u5f85\u4ed8\u5c3e\u6b3e");
                                            stateBgView.setImageResource(R.drawable.order_wait_pay);
                                            deleteButton.setText("取消订单");
                                            cancelButton.setText("去支付");
                                            cancelButton.setTextColor(getResources().getColorStateList(R.color.yunshang_red));
                                            cancelButton.setBackgroundResource(R.drawable.bg_selector_classify_result_selector_pay);
                                            cancelButton.setVisibility(View.VISIBLE);
                                            // Code 13 offers payment of the balance and shows the
                                            // unpaid amount, but leaves the paid row in its normal
                                            // colour.
                                            deleteButtonCase = 13;
                                            cancelButtonCase = 13;
                                        }else if(order.getPay_status() == 2){//全部支付
//                                            10.待商家确认
                                            stateText.setText("\u5f85\u5546\u5bb6\u786e\u8ba4");
                                            stateBgView.setImageResource(R.drawable.order_wait_store);
                                            deleteButton.setText("取消订单");
                                            cancelButton.setVisibility(View.GONE);
                                            // Code 14 is also used by orders from outside the app
                                            // at status 0, so both get the same cancel dialog and
                                            // the red unpaid labels.
                                            deleteButtonCase = 14;
                                        }
                                    }else if(order.getStatus() == 1){//配送中
                                        if(order.getPay_status() == 1){//定金支付
                                           //11待买家确认
                                            stateText.setText("\u5f85\u4e70\u5bb6\u786e\u8ba4");
                                            stateBgView.setImageResource(R.drawable.order_wait_client);
                                            deleteButton.setText("确认完成");
                                            cancelButton.setVisibility(View.GONE);
                                            deleteButtonCase = 18;
                                        }else if(order.getPay_status() == 2){//全部支付
                                            //12待买家确认
                                            stateText.setText("\u5f85\u4e70\u5bb6\u786e\u8ba4");
                                            stateBgView.setImageResource(R.drawable.order_wait_client);
                                            deleteButton.setText("确认完成");
                                            cancelButton.setVisibility(View.GONE);
                                            deleteButtonCase = 15;
                                        }
                                    }else if(order.getStatus() == 2){//已归档

                                        if(order.getPay_status() == 1){ //定金支付
                                            deleteButtonCase = 20;
                                            cancelButtonCase = 20;
                                        }else if(order.getPay_status() == 2){
                                            deleteButtonCase = 16;
                                            cancelButtonCase = 16;
                                        }
                                        stateText.setText("订单已完成");
                                        stateBgView.setImageResource(R.drawable.order_finish);
//                                      订单完成
                                        deleteButton.setText("删除订单");
                                        cancelButton.setText("再来一单");
                                        cancelButton.setVisibility(View.VISIBLE);
                                    }

                                }else{//普通产品订单
                                    // Online orders without a reserve amount have no pay_status-1
                                    // branch, so status 0 with pay_status 1 leaves both codes at
                                    // -1.
                                    if(order.getStatus() == 0){
                                        if(order.getPay_status() == 0){//未支付
//                                        15.待支付
                                            stateText.setText("\u5f85\u4ed8\u6b3e");
                                            stateBgView.setImageResource(R.drawable.order_wait_pay);
                                            deleteButton.setText("取消订单");
                                            cancelButton.setText("去支付");
                                            cancelButton.setTextColor(getResources().getColorStateList(R.color.yunshang_red));
                                            cancelButton.setBackgroundResource(R.drawable.bg_selector_classify_result_selector_pay);
                                            cancelButton.setVisibility(View.VISIBLE);

                                            // Code 8 offers payment and shows the unpaid amount,
                                            // like 4, 12 and 13.
                                            deleteButtonCase = 8;
                                            cancelButtonCase = 8;
                                        }else if(order.getPay_status() == 2){//全部支付（线上支付没有部分支付）

                                            stateText.setText("\u5f85\u5546\u5bb6\u786e\u8ba4");
                                            stateBgView.setImageResource(R.drawable.order_wait_store);
//                                            16.待商家确认
                                            deleteButton.setText("取消订单");
                                            cancelButton.setVisibility(View.GONE);
                                            deleteButtonCase = 9;
                                        }
                                    }else if(order.getStatus() == 1){

                                        if(order.getPay_status() == 2){//全部支付
//                                        17.待买家确认
                                            stateText.setText("\u5f85\u4e70\u5bb6\u786e\u8ba4");
                                            stateBgView.setImageResource(R.drawable.order_wait_client);
                                            deleteButton.setText("确认完成");
                                            cancelButton.setVisibility(View.GONE);
                                            deleteButtonCase = 10;
                                        }
                                    }else if(order.getStatus() == 2){
//                                        订单状态：已完成
//                                        状态：左：删除订单，右：再来一单
                                        stateText.setText("订单已完成");
                                        stateBgView.setImageResource(R.drawable.order_finish);
//                                      订单完成
                                        deleteButton.setText("删除订单");
                                        cancelButton.setText("再来一单");
                                        cancelButton.setVisibility(View.VISIBLE);
                                        deleteButtonCase = 11;
                                        cancelButtonCase = 11;
                                    }
                                }
                            }
						}else{//应用外的订单
                            /*
                                订单状态：待商家确认
                                状态：左：取消订单，右：隐藏
    						    订单状态：待买家确认
                                状态：左：确认完成，右：隐藏
                                订单状态：已完成
                                        状态：左：删除订单，右：再来一单
                             */
                            if(order.getStatus() == 0){
                                // Orders from outside the app ignore pay_type and payment state
                                // and reuse codes 14, 10 and 11 from the online branches, so
                                // onClick treats them the same.
                                stateText.setText("\u5f85\u5546\u5bb6\u786e\u8ba4");
                                stateBgView.setImageResource(R.drawable.order_wait_store);
                                deleteButton.setText("取消订单");
                                cancelButton.setVisibility(View.GONE);
                                deleteButtonCase = 14;
                            }else if(order.getStatus() == 1){
                                stateText.setText("\u5f85\u4e70\u5bb6\u786e\u8ba4");
                                stateBgView.setImageResource(R.drawable.order_wait_client);
                                deleteButton.setText("确认完成");
                                cancelButton.setVisibility(View.GONE);
                                deleteButtonCase = 10;
                            }else if(order.getStatus() == 2){

                                stateText.setText("订单已完成");
                                stateBgView.setImageResource(R.drawable.order_finish);
//                                      订单完成
                                deleteButton.setText("删除订单");
                                cancelButton.setText("再来一单");
                                cancelButton.setVisibility(View.VISIBLE);
                                deleteButtonCase = 11;
                                cancelButtonCase = 11;
                            }
						}

                        //如果是已归档的订单并且是订单源为非应用的，那就隐藏再来一单按钮
                        if(cancelButtonCase == 3 || cancelButtonCase == 7 || cancelButtonCase == 11
                                || cancelButtonCase == 16 || cancelButtonCase == 19
                                || cancelButtonCase == 20){
                            // App orders reaching this check have source 0, so it hides reorder
                            // only for orders from another source, in practice code 11 from the
                            // outside branch. The tag set below stays on the hidden button.
                            if(order.getOrder_source() == null || order.getOrder_source() != 0){
                                cancelButton.setVisibility(View.GONE);
                            }
                        }


                        // 以下几种情况下未收款、尾款文字设置红色
						if(deleteButtonCase == 14 || deleteButtonCase == 15 || deleteButtonCase == 16
                                || deleteButtonCase == 6 || deleteButtonCase == 7){
                            // Codes 14, 15, 16, 6 and 7 turn the unpaid and final-payment texts
                            // red and change the unpaid label's text.
                            ColorStateList textColor = getResources().getColorStateList(R.color.r);
                            payNoGetLabelView.setTextColor(textColor);
                            finalPaymentValueView.setTextColor(textColor);
                            finalPaymentLabelView.setTextColor(textColor);
                            payNoGetLabelView.setText("买家已付款");

                        }

                        // 以下几种情况下已付款文字都是灰色
                        if (cancelButtonCase == 4 || cancelButtonCase == 12) {

                            // Codes 4 and 12 (reserve orders not yet paid) turn the paid row grey
                            // and relabel it.
                            ColorStateList textColor = getResources()
                                    .getColorStateList(R.color.g);
                            payAlreadyLabelView.setTextColor(textColor);
                            payAlreadyKeyView.setTextColor(textColor);
                            payAlreadyValueView.setTextColor(textColor);
                            payAlreadyLabelView.setText("未付款");

                        }

                        // The code is stored under the button's own id and read back in onClick. A
                        // later reload that yields -1 does not clear an older tag or listener, so
                        // the previous action stays attached.
                        if (deleteButtonCase != -1) {
                            deleteButton.setTag(R.id.order_cancel_btn_for_finish_order_delete,
                                    Integer.valueOf(deleteButtonCase));
                            deleteButton.setOnClickListener(this);
                        }

                        if (cancelButtonCase != -1) {
                            cancelButton.setTag(R.id.order_cancel_btn,
                                    Integer.valueOf(cancelButtonCase));
                            cancelButton.setOnClickListener(this);
                        }


                        // The reserve panel shows the deposit and the remaining final payment only
                        // when reserve_amount is non-null.
                        if(order.getReserve_amount() != null) {

                            reservePanel.setVisibility(View.VISIBLE);
                            payAlreadyValueView.setText("\u00A5" + CommonUtils.formatMoney(order.getReserve_amount()));
                            finalPaymentValueView.setText("\u00A5" + CommonUtils.formatMoney(order.getFinal_pay_amount()));
                        }else{
                            reservePanel.setVisibility(View.GONE);
                        }
						// 支付方式
						if(order.getOrder_source() != null && order.getOrder_source() == 0){//应用订单
							if(order.getPay_type() == 1){//当面付现金
								payWayView.setText("当面支付现金");

							}else if(order.getPay_type() == 2){//线上支付
								payWayView.setText("在线支付");

							}else{
								payWayView.setText("未知");
							}
						}else{//电话采购
							// For orders from outside the app the whole payment-method panel is
							// hidden instead of getting a label.
							payTypePanel.setVisibility(View.GONE);
						}

						// 设置商家联系方式
						contactMerchantPanel.setOnClickListener(this);


                        // 显示订单号 提货地址
							if (order.getOrder_no() != null
									&& order.getOrder_no().length() > 0) {
								// An empty or missing number shows fixed placeholder text instead
								// of an empty label.
								orderNumText.setText("订单号 ："
										+ order.getOrder_no());
							} else {
								orderNumText.setText("没有订单号");
							}

							if (order.getTake_goods_addr() != null
									&& order.getTake_goods_addr().length() > 0) {
								// The address row is visible in both cases; without an address it
								// asks the buyer to contact the merchant.
								pickupAddressText.setVisibility(View.VISIBLE);
								pickupAddressText.setText("提货地址 ："
										+ order.getTake_goods_addr());
							}else{
								pickupAddressText.setVisibility(View.VISIBLE);
								pickupAddressText.setText("提货地址 ：请与商家联系");
							}

                        // 显示订单备注
                        if(orderDetail != null && orderDetail.getOrderRemark() != null &&
                                !"".equals(orderDetail.getOrderRemark().trim())){

                            // A remark made only of spaces counts as empty and hides both the
                            // panel and its divider line.
                            remarkText.setText("订单备注 : " + orderDetail.getOrderRemark());
                        }else{
                            remarkPanel.setVisibility(View.GONE);
                            remarkLine.setVisibility(View.GONE);
                        }

                        // 没有返现金额不显示
						if (order.getSubsidy().doubleValue() != 0) {
							// The cash-back row shows only for a non-zero subsidy.
							returnCashText.setText("\u00A5"
									+CommonUtils.formatMoney(order.getSubsidy()));
                            returnMoneyLabelView.setVisibility(View.VISIBLE);
                            returnCashText.setVisibility(View.VISIBLE);
						}else{
                            returnMoneyLabelView.setVisibility(View.GONE);
                            returnCashText.setVisibility(View.GONE);
                        }

                        // 无返积分则不显示
						if (order.getSubsidy_point().intValue() != 0) {
							// The points row shows only for a non-zero point count, which is
							// printed as a plain integer.
							returnPointsText.setText(order.getSubsidy_point()
									+ "");
                            returnPointsLabelView.setVisibility(View.VISIBLE);
                            returnPointsText.setVisibility(View.VISIBLE);
						}else{
                            returnPointsLabelView.setVisibility(View.GONE);
                            returnPointsText.setVisibility(View.GONE);
                        }

                        // 套餐商品全部金额显示	 order.getReceivable() 商品金额
						goodsMoneyText.setText("\u00A5"
								+ CommonUtils.formatMoney(order.getReceivable()));

                        // 待支付、待支付尾款时显示未付金额
                        if (deleteButtonCase == 4 || deleteButtonCase == 8
                                || deleteButtonCase == 12|| deleteButtonCase == 13){

                            // The unpaid amount appears only for the four payable codes 4, 8, 12
                            // and 13, the same set that makes the right button go to payment.
                            allCostView.setText("\u00A5"+ CommonUtils.formatMoney(orderDetail.getUnpayAmount()));

                        }else{
                            // With the total hidden, the order-time view gets a top margin of
                            // R.dimen.blue_padding so it does not sit against the row above.
                            allCostView.setVisibility(View.GONE);
                            allCostLabelView.setVisibility(View.GONE);

                            // 隐藏全部支付后调整下单时间的上边距
                            RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) timeOrderView.getLayoutParams();
                            timeParams.setMargins(0,
                                    getResources().getDimensionPixelSize(R.dimen.blue_padding), 0,0);
                            timeOrderView.setLayoutParams(timeParams);
                        }

						// 如果没有优惠券 不显示商家优惠
						if (orderDetail != null && orderDetail.getCoupon_amount() != null && orderDetail.getCoupon_amount().doubleValue() < 0) {
								// Only negative coupon amounts reach here; substring(1) drops the
								// first character of the formatted text so the minus can be put
								// back in front of the currency symbol, e.g. "-5.00" shows as
								// minus, symbol, "5.00".
								String cost = String.valueOf(CommonUtils.formatMoney(orderDetail.getCoupon_amount())).substring(1);

                            discountLabelView.setVisibility(View.VISIBLE);
                            goodsDiscountText.setVisibility(View.VISIBLE);
								goodsDiscountText.setText("-"+"\u00A5"+ cost);

						} else {
                            discountLabelView.setVisibility(View.GONE);
                            goodsDiscountText.setVisibility(View.GONE);
                        }
						// 显示日期
						timeOrderView.setText(" " + formatDate(order.getCreate_time()));

						// 显示列表
						adapter = new OrderDetailAdapter(this,
								orderDetail);
						// A new adapter is built from the whole detail on each reply, so the goods
						// list always reflects the latest load.
						goodsListView.setAdapter(adapter);
						// The shop header becomes clickable only after an order has loaded,
						// because onClick needs the order and stall.
						orderDetailTop.setOnClickListener(this);
					}
					dismissProgressDialog();
				} else {
					// An expired session clears the stored user id and token and sets
					// CAN_SEND_SMS, but this screen stays open.
					if (service.getCode() == -101 || service.getCode() == -102) {
						// 过期退出登录
						dismissProgressDialog();
						clearOrderCache();
						AppConstants.CAN_SEND_SMS = true;
					} else {
                        dismissProgressDialog();
						Toast.makeText(this, service.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case ApiConstants.CONFIRM_ORDER_CODE:
				//确认完成
				if (service.getCode() == 1) {
					// Result 1001 tells the caller the order changed; the toast is shown after
					// finish because the activity context still exists at that point.
					setResult(1001);
					finish();
					Toast.makeText(this,"确认订单成功",Toast.LENGTH_SHORT).show();
				} else {
					if (service.getCode() == -101 || service.getCode() == -102) {
						// 过期退出登录
						dismissProgressDialog();
						clearOrderCache();
						AppConstants.CAN_SEND_SMS = true;
					} else {
						dismissProgressDialog();
						Toast.makeText(this, service.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case ApiConstants.CANCEL_ORDER_CODE:
				// 已取消
				if (service.getCode() == 1) {
					setResult(1001);
					finish();
					Toast.makeText(this,"订单取消成功",Toast.LENGTH_SHORT).show();
				} else {
					if (service.getCode() == -101 || service.getCode() == -102) {
						// 过期退出登录
						dismissProgressDialog();
						clearOrderCache();
						AppConstants.CAN_SEND_SMS = true;
					} else {
						dismissProgressDialog();
						Toast.makeText(this, service.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case ApiConstants.ONCE_MORE_ORDER_CODE:
				//重新购买
				if (service.getCode() == 1) {
					// A once-more reply holds the old order's items plus goods, SKU, attribute,
					// market and stall data, and each item becomes one GoodBean.
					GoodBeanForOneMoreOrderBean goodBeanForOneMoreOrderBean = JSON.parseObject(service.getBody().toString(),GoodBeanForOneMoreOrderBean.class);
					ArrayList<GoodBean> goodBeanArrayList = new ArrayList<GoodBean>();
					for(int i=0;i<goodBeanForOneMoreOrderBean.getOrderItemList().size();i++){
						/**
						 * 初始化创建套餐列表对象
						 */
						GoodBean goodBean = new GoodBean();

						/**
						 * 获取商品ID
						 * 相同ID给Goods值，不相同给空值
						 */
						for(int j=0;j<goodBeanForOneMoreOrderBean.getGoodsList().size();j++){
							// Items are matched to goods by id and the first match wins; with no
							// match the bean has no Goods, and the merge below drops it.
							if(goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getGoods_id().intValue() == goodBeanForOneMoreOrderBean.getGoodsList().get(j).getId().intValue()){

								Goods goods = new Goods();
								// The item's own SKU becomes the default SKU, and the merge below
								// uses it as the key for combining quantities.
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

						/**
						 * 设置是否过期  		默认给 false
						 * 设置是否是再来一次的商品 默认给 1
						 * 设置是否选中状态 默认给 true
						 * 设置商品个数
						 * 设置总价格
						 * 设置规格价格
						 * 设置市场
						 * 设置店铺
						 * 设置规格、规格内容、规格价格
						 * 设置图片列表
						 * 设置服务
						 * 设置规格属性
						 * 设置属性列表
						 */
						goodBean.setIsExpire(false);
						goodBean.setCheckedForOnceMore(1);
						goodBean.setIsChecked(true);
						goodBean.setGoodSize(goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getNumber());
						// The total is left at 0.00 here; the market, stall and SKU lists come
						// from the reply as a whole and are shared by every item.
						goodBean.setGoodTotalPrice(0.00);
						goodBean.setGoodSKUPrice(goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getUnit_price());
						goodBean.setMarket(goodBeanForOneMoreOrderBean.getMarket());
						goodBean.setStall(goodBeanForOneMoreOrderBean.getStall());
						goodBean.setSkuTypeList(goodBeanForOneMoreOrderBean.getSkuTypeList());
						goodBean.setSkuItemList(goodBeanForOneMoreOrderBean.getSkuItemList());
						goodBean.setSkuPriceList(goodBeanForOneMoreOrderBean.getSkuPriceList());
						goodBean.setPicList(goodBeanForOneMoreOrderBean.getPicList());
						goodBean.setSkuList(goodBeanForOneMoreOrderBean.getSkuList());
						goodBean.setServiceList(goodBeanForOneMoreOrderBean.getServiceList());
						ArrayList<SkuAtt> skuAttArrayList = new ArrayList<SkuAtt>();
						// Only attributes whose goods id and SKU id both match this item are kept,
						// so each bean carries the attributes of its ordered SKU.
						for(int k=0;k<goodBeanForOneMoreOrderBean.getSkuAttList().size();k++){
							/**
							 * 相同ID放入一个列表
							 */
							if(goodBeanForOneMoreOrderBean.getSkuAttList().get(k).getGoods_id().intValue() == goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getGoods_id().intValue()
									&& goodBeanForOneMoreOrderBean.getSkuAttList().get(k).getSku_id().intValue() == goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getSku_id().intValue()){
								skuAttArrayList.add(goodBeanForOneMoreOrderBean.getSkuAttList().get(k));
							}
						}
						goodBean.setSkuAttList(skuAttArrayList);
						/**
						 * 根据商品ID相同，获取该商品的属性
						 * 设置属性列表
						 */
						goodBean.setAttList(goodBeanForOneMoreOrderBean.getAttMap().get(goodBeanForOneMoreOrderBean.getOrderItemList().get(i).getGoods_id()));

						goodBeanArrayList.add(goodBean);
					}

					/**
					 * 如果先前存取过PO_Order类的数据，就在该对象的基础下添加数据
					 * 如果没有存取过PO_Order类的数据，就新创建一个对象，在对象基础上添加数据
					 */
					String poString = CommonUtils.getSavedString();

					PO_Order po_Order = null;
					// The cached purchase order stores each seller's goods as JSON strings; this
					// restore step parses them into objects and empties the string list, so it can
					// be rebuilt at save time without duplicates.
					if (poString != null && poString.trim().length() > 0) {
						po_Order = JSON.parseObject(poString,PO_Order.class);

						for(int i=0;i<po_Order.getPo_sellerArrayList().size();i++){
							while (po_Order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().size() > 0) {
								GoodBean goodBean = JSON.parseObject(po_Order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().get(0),GoodBean.class);
								po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().add(goodBean);
								po_Order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().remove(0);
							}
						}
					}


					if(po_Order != null){
						//如果之前存储过，沿用之前的对象
					}else{
						//如果之前没有存在过，新建立一个对象
						po_Order = new PO_Order();
					}

					/**
					 * 将之前缓存的数据放置在po_Order对象中，并根据此基础上做添加
					 */
					for(int i=0;i<goodBeanArrayList.size();i++){
						// A seller is looked up by stall id, and a null id on either side never
						// matches. E.g. two new items from stall 7 with no cached seller 7: the
						// first adds the seller, the second finds it.
						boolean isExist = false;
						for(int j=0;j<po_Order.getPo_sellerArrayList().size();j++){
							if(goodBeanArrayList.get(i).getStall().getId() != null && po_Order.getPo_sellerArrayList().get(j).getId() != null && goodBeanArrayList.get(i).getStall().getId().intValue() == po_Order.getPo_sellerArrayList().get(j).getId().intValue()){
								isExist = true;
								break;
							}else{
								isExist = false;
							}
						}
						if(!isExist){
							ArrayList<GoodBean> goodBeanArrayList1 = new ArrayList<GoodBean>();
							Stall stall = goodBeanArrayList.get(i).getStall();
							// The new seller starts with an empty goods list; the next pass fills
							// it.
							PO_Seller po_Seller = new PO_Seller(stall.getAddress(), stall.getCreate_time(), stall.getDescription(),
									goodBeanArrayList1, stall.getId(), stall.getLatitude(), stall.getLongitude(), stall.getMarket_id(),
									stall.getName(), stall.getStatus(), stall.getSubsection_id(), stall.getTelephone(), stall.getUser_id());

							po_Order.getPo_sellerArrayList().add(po_Seller);
						}
					}
					// Each item is added to its stall's seller. If the seller already has a bean
					// with the same default SKU id, the quantities are added (cached 3 plus
					// ordered 2 gives 5) and the bean is marked for once-more; otherwise the item
					// is appended. Items without Goods or a default SKU are skipped.
					for(int i=0;i<po_Order.getPo_sellerArrayList().size();i++){
						for(int j=0;j<goodBeanArrayList.size();j++){
							if(po_Order.getPo_sellerArrayList().get(i).getId() != null && goodBeanArrayList.get(j).getStall().getId() != null && po_Order.getPo_sellerArrayList().get(i).getId().intValue() == goodBeanArrayList.get(j).getStall().getId().intValue()){
								if(po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() > 0){
									boolean isFlag = false;
									for(int k=0;k<po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size();k++){
										// 同一规格的商品合并数量
										if(po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(k).getGoods() != null && po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(k).getGoods().getDefault_sku_id() != null
												&& goodBeanArrayList.get(j).getGoods() != null && goodBeanArrayList.get(j).getGoods().getDefault_sku_id() != null
												&& po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(k).getGoods() != null && po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(k).getGoods().getDefault_sku_id() != null
												&& po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(k).getGoods().getDefault_sku_id().intValue() == goodBeanArrayList.get(j).getGoods().getDefault_sku_id().intValue()){
											isFlag = true;
											int foodNumber = po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(k).getGoodSize() + goodBeanArrayList.get(j).getGoodSize();
											po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(k).setGoodSize(foodNumber);
											po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(k).setCheckedForOnceMore(1);
											break;
										}else{
											isFlag = false;
										}
									}
								if(isFlag == false &&  goodBeanArrayList.get(j).getGoods() != null && goodBeanArrayList.get(j).getGoods().getDefault_sku_id() != null){
									po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().add(goodBeanArrayList.get(j));
								}
								}else{
									if(goodBeanArrayList.get(j).getGoods() != null && goodBeanArrayList.get(j).getGoods().getDefault_sku_id() != null) {
										po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().add(goodBeanArrayList.get(j));
									}

								}

							}
						}
					}

					/**
					 * 将每个po_Order内部的goodBeanArrayList转换为字符串
					 */
					for(int i=0;i<po_Order.getPo_sellerArrayList().size();i++){
						// The reverse of the restore step: every bean is turned into a JSON string
						// and removed from the object list, so the saved JSON holds the goods only
						// as strings.
						while (po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() > 0) {
							String s1 = JSON.toJSONString(po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(0));
							po_Order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().remove(0);
							po_Order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().add(s1);
						}
					}

					String po_OrderString = JSON.toJSONString(po_Order);
					CommonUtils.saveString(po_OrderString);


					// The purchase screen reads the merged order from the saved string; this
					// screen stays under it, and its onResume reloads the order when the buyer
					// comes back.
					Intent intent = new Intent(this, PO_Alone_Activity.class);
					startActivity(intent);

                    dismissProgressDialog();
				} else {
					if (service.getCode() == -101 || service.getCode() == -102) {
						// 过期退出登录
						dismissProgressDialog();
						clearOrderCache();
						AppConstants.CAN_SEND_SMS = true;
					} else {
						dismissProgressDialog();
						Toast.makeText(this, service.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case ApiConstants.DEL_ORDER_CODE:
				//删除订单
				if (service.getCode() == 1) {
					setResult(1001);
					finish();
					Toast.makeText(this,"订单删除成功",Toast.LENGTH_SHORT).show();
				} else {
					if (service.getCode() == -101 || service.getCode() == -102) {
						// 过期退出登录
						dismissProgressDialog();
						clearOrderCache();
						AppConstants.CAN_SEND_SMS = true;
					} else {
						dismissProgressDialog();
						Toast.makeText(this, service.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
            case ApiConstants.GO_PAY_CODE:
                // The go-pay body is parsed straight into OrderConfirmParent and passed on
                // together with its pay amount.
                WnLogsUtils.e("GO_PAY", t.toString());
                /**
                 * 通过解析得到确认订单对象
                 */
                OrderConfirmParent orderConfirmParent = JSON.parseObject(service.getBody().toString(), OrderConfirmParent.class);

                // The pay amount goes under the key "shijifukuan", and fromCommodity and
                // fromMineOrder are both set to 1 for the pay screen.
                Intent intent = new Intent(this , MO_OrderPayActivity.class);
                intent.putExtra("orderConfirmParent",orderConfirmParent);
                intent.putExtra("shijifukuan",orderConfirmParent.getPayAmount());
                intent.putExtra("fromCommodity", 1);
                intent.putExtra("fromMineOrder", 1);

                startActivity(intent);

                break;
			}
		} catch (Exception e) {
			// Any exception from parsing or from a null field ends here: the dialog is closed, the
			// raw reply is reported with TAG, and a generic toast is shown.
			e.printStackTrace();
            dismissProgressDialog();
			CrashReportUtils
					.reportError(e, TAG, t.toString());
			Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Writes empty strings for the user id, last user id and token on an expired session; later
	 * requests read the same keys for their credentials.
	 */
	private void clearOrderCache() {
		PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY, "");
		PreferencesUtils.setShareStringData(AppConstants.LAST_USER_ID_KEY, "");
		PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");

	}

	/**
	 * A new SimpleDateFormat is built on each call, using the device's default time zone, so it is
	 * not shared between threads; e.g. a time of 3:05:09 pm on the 2nd of a month prints as
	 * "yyyy-MM-02 15:05:09".
	 */
	public static String formatDate(Date date) {
		SimpleDateFormat s = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String dateString = s.format(date);

		return dateString;
	}

	/**
	 * Shared by every request type: the dialog closes and a generic server-error toast appears,
	 * with no retry, and the views keep their previous content.
	 */
	@Override
	public void onFailure(Throwable t, String strMsg, int postId) {
		dismissProgressDialog();
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		switch(id){
			case R.id.b_order_detail_top://顶部topview
				try {
					// App orders with a loaded stall open the shop's home page by stall id; any
					// other order opens search with the stall name. Exceptions are only printed.
					if (order != null) {
						if(order.getOrder_source() != null && order.getOrder_source() == 0 && stall != null){
							//应用订单
							intent = new Intent(this, ShopHomeActivity.class);
							intent.putExtra("stall_id", order.getStall_id());
							intent.putExtra("stall_name", stall.getName());
							startActivity(intent);
						}else{
							//不是应用订单，跳转到搜索页
							intent = new Intent(this, Search_Activity.class);
							intent.putExtra("SearchText", order.getStall_name());
							startActivity(intent);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.contact_merchant_panel:
				//拨打商家联系电话

				if(stall == null || stall.getTelephone() == null || "".equals(stall.getTelephone())){
					// With no merchant phone number, pendingAction 3 is set before the dialog is
					// shown, so confirming it in actionHandler calls the fixed service number
					// instead.
					pendingAction = 3;
					SafeTwoChoiceDialog safeTwoChoiceDialog =
							new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
									MO_OrderDetailActivity.this, actionHandler)
									.setSpareText("")
									.setMessage("商家未留联系方式，若问题请联系青禾客服")
									.setPositiveButton("联系青禾", new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(android.content.DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(android.content.DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}
									)
									.create();
					safeTwoChoiceDialog.setCanceledOnTouchOutside(true);
					safeTwoChoiceDialog.setCancelable(true);
					safeTwoChoiceDialog.show();


				}else{
					// The merchant's stored number is dialled directly with ACTION_CALL.
					intent = new Intent(
							Intent.ACTION_CALL, Uri
							.parse("tel:" + stall.getTelephone()));
					startActivity(intent);
				}
				break;
            case R.id.order_red_envelope:
                // 红包弹框
                shareCoupon();
                setPanelVisible(backgroundLayout, 0);
                showCouponDialog();
                break;
			case R.id.order_cancel_btn_for_finish_order_delete:
				//取消订单、完成订单、删除订单
				if (deleteButton.getTag(R.id.order_cancel_btn_for_finish_order_delete) != null){

					// The tag holds the case code chosen in onSuccess; without a tag (before the
					// first load) the click does nothing.
					int type = (Integer) deleteButton.getTag(R.id.order_cancel_btn_for_finish_order_delete);

					if (type == 1 || type == 8 || type == 9 || type == 4 ||
							type == 5 || type == 12 || type == 13 || type == 14) {
						// 确认取消订单
						pendingAction = 0;
						// Only pendingAction is set here; the two button listeners just dismiss
						// the dialog, and the request itself comes from actionHandler.
						SafeTwoChoiceDialog safeTwoChoiceDialog =
								new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
										MO_OrderDetailActivity.this, actionHandler)
										.setSpareText("")
										.setMessage("确定取消订单吗？")
										.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(android.content.DialogInterface dialog, int which) {
												dialog.dismiss();
                                            }
										})
										.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(android.content.DialogInterface dialog, int which) {
												dialog.dismiss();
                                            }
										}
										)
										.create();
						safeTwoChoiceDialog.setCanceledOnTouchOutside(true);
						safeTwoChoiceDialog.setCancelable(true);
						safeTwoChoiceDialog.show();


					} else if (type == 2 || type == 10 || type == 6 || type == 15
                            || type == 17 || type == 18) {
						// 确认订单完成
						pendingAction = 1;
						// pendingAction 1 makes the confirm path send CONFIRM_ORDER_CODE, which
						// uses the loaded order's id.
						SafeTwoChoiceDialog safeTwoChoiceDialog =
								new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
										MO_OrderDetailActivity.this, actionHandler)
										.setSpareText("")
										.setMessage("确定完成订单吗？")
										.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(android.content.DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										})
										.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(android.content.DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}
										)
										.create();
						safeTwoChoiceDialog.setCanceledOnTouchOutside(true);
						safeTwoChoiceDialog.setCancelable(true);
						safeTwoChoiceDialog.show();

					} else if (type == 11 || type == 3 || type == 16 || type == 7
                            || type == 19 || type == 20) {
						// The completed-order codes choose deletion; the request uses orderId from
						// the intent.
						pendingAction = 2;
						SafeTwoChoiceDialog safeTwoChoiceDialog =
								new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
										MO_OrderDetailActivity.this, actionHandler)
										.setSpareText("")
										.setMessage("确定删除订单吗？")
										.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(android.content.DialogInterface dialog, int which) {
												dialog.dismiss();
                                            }
										})
										.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(android.content.DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}
										)
										.create();
						safeTwoChoiceDialog.setCanceledOnTouchOutside(true);
						safeTwoChoiceDialog.setCancelable(true);
						safeTwoChoiceDialog.show();
					}
				}
				break;
			//购买、再来一次
			case R.id.order_cancel_btn:
				if (cancelButton.getTag(R.id.order_cancel_btn) != null){

					int type = (Integer) cancelButton.getTag(R.id.order_cancel_btn);

					// The payable codes request payment info first; the pay screen opens from the
					// GO_PAY reply in onSuccess.
					if (type == 4 || type == 8 || type == 12 || type == 13) {
						// 请求支付信息后跳转到买单页面
						sendRequest(ApiConstants.GO_PAY_CODE);


					} else if (type == 3 || type == 7 || type == 11 || type == 16 ||
                                    type == 19 || type == 20) {
						// The completed-order codes reorder; the event is recorded as the request
						// is sent, not when the reply arrives.
						sendRequest(ApiConstants.ONCE_MORE_ORDER_CODE);
                        UmengEventUtils.recordEvent(this,StatEventIds.B_I_3_1_ORD_ONE_MORE);
					}

				}
				break;
		}
	}


	/**
	 * Turns a nullable Double into a double, with null counted as 0.
	 */
	private double doubleOrZero(Double d){
		return d != null ? d.doubleValue() : 0d;
	}

    /**
     * @param visible 0 显示，1 隐藏
     */
    public void setPanelVisible(View panel, int visible){
        // Any value other than 0 or 1 leaves the panel's visibility unchanged.
        switch(visible){
            case 0:
                panel.setVisibility(View.VISIBLE);
                break;
            case 1:
                panel.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }


    /**
     * 红包helper
     */
    private void showCouponDialog() {
        // The popup reports dismissal to onDismissed and the share or cancel choice to onShare or
        // onCancel.
        if (couponHelper == null) {
            couponHelper = new RedEnvelopePopup(this);
            couponHelper.setDismissCallback(this);
            couponHelper.setActionListener(this);
        }

        couponHelper.show(redEnvelopeView);
    }


    /**
     *
     * 友盟分享回调
     * */
    private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {

        // A progress dialog covers the time the share is running and is closed in onComplete.
        @Override
        public void onStart() {
            showProgressDialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            // 分享  统计
            if(platform == SHARE_MEDIA.WEIXIN){
                // Each of the two WeChat targets records its own statistics event; other platforms
                // record nothing, and the dialog closes in every case.
                UmengEventUtils.recordEvent(MO_OrderDetailActivity.this,StatEventIds.B_C_2_4_SHARE_TO_MOMENT);
            }else if(platform == SHARE_MEDIA.WEIXIN_CIRCLE){
                UmengEventUtils.recordEvent(MO_OrderDetailActivity.this,StatEventIds.B_C_2_4_SHARE_TO_FRIENDS);
            }
            dismissProgressDialog();
        }
    };

    /**
     * 分享优惠券
     */
    private void shareCoupon() {
        // The friend and circle contents are filled from the same coupon_share data and set only
        // when it exists; without it, the service keeps whatever content it had before.
        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        if(orderDetail != null && orderDetail.getCoupon_share() != null){
            weiXinShareContent.setShareContent(orderDetail.getCoupon_share().getSub_title());//正文
            weiXinShareContent.setTitle(orderDetail.getCoupon_share().getTitle());//标题
            weiXinShareContent.setTargetUrl(orderDetail.getCoupon_share().getShare_link());
            weiXinShareContent.setShareImage(new UMImage(this, orderDetail.getCoupon_share().getImage()));//图片
            shareService.setShareMedia(weiXinShareContent);
        }

        CircleShareContent circleShareContent = new CircleShareContent();
        if(orderDetail != null && orderDetail.getCoupon_share() != null){
            circleShareContent.setShareContent(orderDetail.getCoupon_share().getSub_title());//正文
            circleShareContent.setTitle(orderDetail.getCoupon_share().getTitle());//标题
            circleShareContent.setTargetUrl(orderDetail.getCoupon_share().getShare_link());
            circleShareContent.setShareImage(new UMImage(this, orderDetail.getCoupon_share().getImage()));//图片
            shareService.setShareMedia(circleShareContent);
        }

        // Only the two WeChat platforms are offered in the share panel.
        shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE);

        try{
            // The listener is registered each time the popup is opened and removed once in
            // onDestroy.
            shareService.registerListener(shareListener);
        }catch (Exception e){
            e.printStackTrace();
         }
    }


    /**
     * 红包弹窗消失的回调
     */
    @Override
    public void onDismissed() {
        // Hides the backdrop that was shown when the popup opened.
        setPanelVisible(backgroundLayout, 1);
    }


    /**
     * Opens the share panel with the content and platforms set by shareCoupon.
     */
    @Override
    public void onShare() {
        // share coupon
        shareService.openShare(this, false);
    }

    @Override
    public void onCancel() {
    }
}
