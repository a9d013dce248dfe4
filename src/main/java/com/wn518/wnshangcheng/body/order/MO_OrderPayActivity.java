/*
 * Runs an order payment screen. It takes a confirmed order from the launching intent, loads the
 * payment methods and saved bank cards from the server, and lets the user split the amount between
 * account balance and a bank card before posting a pre-pay request. State is shared through
 * fields. The methods reply fills payMethodParent, the preselected card and payMethodType, the
 * wallet toggle sets useWallet, and the card dialog sets bankCardId, cardNumber and cardStatus.
 * onClick, payWithBalance and payOrBindCard read these fields to either call submitPayment, open
 * an authorization page whose result comes back through onActivityResult, or open the bind-card
 * screen. onSuccess then sends the pay reply on to a finish screen, an SMS screen, a bind-card
 * screen or a retry dialog.
 */
package com.wn518.wnshangcheng.body.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.order.bean.SendObjToBindCardForPayBean;
import com.wn518.wnshangcheng.body.order.bean.SendObjToOrderFinishOnLineBean;
import com.wn518.wnshangcheng.body.order.bean.SendObjToPayByBankCardSMSBean;
import com.wn518.wnshangcheng.body.wallet.MW_BindCardActivity;
import com.wn518.wnshangcheng.body.wallet.MW_BindCardForPayActivity;
import com.wn518.wnshangcheng.body.wallet.MW_PAYNewWebViewActivity;
import com.wn518.wnshangcheng.body.wallet.MW_PayByBankCardSMSActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.PayChooseCardDialog;
import com.wn518.wnshangcheng.view.TwoChoiceDialog;
import com.wn518.wnshangcheng.view.tooglebutton.ToggleButton;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.PO_Order;
import com.jalsarel.bean.order.OrderConfirmParent;
import com.jalsarel.bean.wallet.AccessTokenBean;
import com.jalsarel.bean.wallet.PayByBankResponseBean;
import com.jalsarel.bean.wallet.PayMethodBankCardListBean;
import com.jalsarel.bean.wallet.PayMethodParentBean;
import com.jalsarel.bean.wallet.PrePayBean;
import com.jalsarel.bean.wallet.WalletHomeBean;
import com.jalsarel.rbean.wallet.PayMethodForm;
import com.jalsarel.rbean.wallet.PayMethodInfoForm;
import com.jalsarel.rbean.wallet.PrePayForm;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单支付页面
 */
public class MO_OrderPayActivity extends BaseActivity implements android.view.View.OnClickListener, INetTasksListener, DialogActionListener {


	public static WalletHomeBean walletHomeBean = null;

	OrderConfirmParent orderConfirm;
	/**
	 * Null until the first successful PAY_METHOD_CODE reply. Paths that read it before then throw,
	 * and their catch blocks swallow the error.
	 */
	PayMethodParentBean payMethodParent;
	/**
	 * Set only in onActivityResult from the code returned by the authorization page. submitPayment
	 * sends its token, or null when no authorization has happened.
	 */
	AccessTokenBean accessToken;
	PayMethodBankCardListBean defaultCard;
	private Button submitButton;
	private TextView factPayText;
	private TextView userCardText;
	private TextView payAmountText;
	private ToggleButton walletToggle;
	private TextView walletBalanceText;
	private LinearLayout creditCardLayout;
	private View creditCardDivider;
	private PO_Order poOrder;
	private int fromCommodity;
	private int fromMineOrder;

	/**
	 * The card picked for payment. An id of 0 means none is picked yet, and the submit paths then
	 * fall back to the first card in the server list. cardStatus 1 lets a card be charged
	 * directly; -1 combined with reply code -126 sends the user to rebind.
	 */
	private int bankCardId;
	private String cardNumber;
	private int cardStatus;
	private PayMethodBankCardListBean selectedCard;
	/**
	 * Passed to PayChooseCardDialog; it is true only for the first dialog shown on this screen.
	 */
	private boolean firstDialog = true;
	/**
	 * Cleared when the wallet toggle is switched off. It is overwritten by the authorization
	 * result in onActivityResult.
	 */
	private String authorizeCode;
	private RelativeLayout toggleLayout;
	private PtrClassicFrameLayout refreshFrame;
	private PrePayBean prePayBean;
	private boolean useWallet = false;
	/**
	 * The card and balance portions recorded by submitPayment. onSuccess copies them into the
	 * beans for the finish and SMS screens, so they must be set before the PAY_CODE reply arrives.
	 */
	private double cardPayAmount;
	private double balancePayAmount;
	/**
	 * Stays -1 until the methods reply is parsed, then takes a value from 0 to 3 that records
	 * which methods need authorization (see onSuccess).
	 */
	private int payMethodType = -1;
	/**
	 * Filled by CartSyncTask on its own thread with the SKU ids of the order being paid.
	 */
	private ArrayList<Integer> skuIds = new ArrayList<Integer>();

	/**
	 * Given to the TwoChoiceDialog builders. Because dispatchMessage is overridden without calling
	 * super, messages and posted Runnables reach nothing beyond the read of msg.what.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			int what = msg.what;
		}
	};

	/**
	 * Registered in onResume and unregistered in onDestroy. onFailure itself broadcasts
	 * "CloseActivity", which finishes this screen and any other screen listening for that action.
	 */
	protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("CloseActivity")) {
				finish();
			}
		}
	};

	/**
	 * Builds the views and the pull-to-refresh, reads the order and the entry flags from the
	 * extras, starts the cart cleanup when needed, and sends the first methods request. The extras
	 * must contain an OrderConfirmParent under "orderConfirmParent", because the amount labels
	 * below use orderConfirm directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_pay);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		TopBar topbar = (TopBar) findViewById(R.id.mine_topBar);
		topbar.setTopLeftBackShow(true);
		topbar.setTopBarCenterText("订单支付");
		topbar.setOnTopBarListener(this);

		refreshFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
		//对刷新控件进行参数设定
		refreshFrame.setLastUpdateTimeRelateObject(this);
		// A pull reloads the payment methods. Both onSuccess and onFailure call refreshComplete,
		// so the header closes whatever the outcome.
		refreshFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				//下拉刷新有效
				showProgressDialog();
				loadPayMethods();
			}
		});
		// 阻尼系数, 越大, 感觉下拉时越吃力。
		refreshFrame.setResistance(1.7f);

		// 触发刷新时移动的位置比例, 移动达到头部高度1.2倍时可触发刷新操作。
		refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);

		// 回弹到刷新高度所用时间。
		refreshFrame.setDurationToClose(200);

		//头部回弹时间。
		refreshFrame.setDurationToCloseHeader(1000);

		//松手后才触发刷新。
		refreshFrame.setPullToRefresh(false);

		//设置是否在刷新时保持头部显示。
		refreshFrame.setKeepHeaderWhenRefresh(true);
		refreshFrame.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {

				return false;
			}
		});

		factPayText = (TextView) findViewById(R.id.fact_pay);
		toggleLayout = (RelativeLayout) findViewById(R.id.rl_toogle_button);
		creditCardLayout = (LinearLayout) findViewById(R.id.ll_choose_creditcard);
		creditCardDivider = (View) findViewById(R.id.view_choose_creditcard);
		userCardText = (TextView) findViewById(R.id.user_card);
		payAmountText = (TextView) findViewById(R.id.tv_bank_card_zhifu_jin_e);
		walletToggle = (ToggleButton) findViewById(R.id.toogle_pay_with_wallet);
		// Recomputes the amount left for the card. With a balance of 30 and an order of 100,
		// switching on keeps the card row and shows 70.00; with a balance of 150 it hides the card
		// row and shows 0.00. Switching off restores the full amount and clears authorizeCode.
		walletToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
			@Override
			public void onToggle(boolean b) {

				try {
					if (payMethodParent != null && orderConfirm != null) {
						double blance = payMethodParent.getBalanceAmount();
						double orderConfirmAmount = orderConfirm.getPayAmount();
						if (b) {
							if (payMethodParent != null && orderConfirm != null) {
								useWallet = true;
								if (blance >= orderConfirmAmount) {
									creditCardLayout.setVisibility(View.GONE);
									creditCardDivider.setVisibility(View.GONE);
									payAmountText.setText("0.00");
								} else {
									creditCardLayout.setVisibility(View.VISIBLE);
									creditCardDivider.setVisibility(View.VISIBLE);
									payAmountText.setText(CommonUtils.formatMoney(orderConfirmAmount - blance));
								}
							}
						} else {
							if (orderConfirm != null) {
								authorizeCode = "";
								payAmountText.setText(CommonUtils.formatMoney(orderConfirm.getPayAmount()));
								useWallet = false;
								creditCardLayout.setVisibility(View.VISIBLE);
								creditCardDivider.setVisibility(View.VISIBLE);
							}
						}
						// This check runs after either branch. With a balance of zero or less,
						// switching on is undone at once: the toggle is turned off, useWallet is
						// reset and a toast is shown.
						if (blance <= 0) {
							walletToggle.toggleOff();
							useWallet = false;
							Toast.makeText(MO_OrderPayActivity.this, "您的余额为0.00", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		walletBalanceText = (TextView) findViewById(R.id.tv_pay_with_wallet);

		findViewById(R.id.ll_choose_creditcard).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// getExtras must be non-null, or the next line throws and the activity fails to start.
		Serializable obj = bundle.getSerializable("orderConfirmParent");
		if (obj != null && obj instanceof OrderConfirmParent) {
			orderConfirm = (OrderConfirmParent) obj;
		}
		factPayText.setText("￥" + CommonUtils.formatMoney(orderConfirm.getPayAmount()));
		//标记是从购物车界面和商品详情界面进来的
		fromCommodity = bundle.getInt("fromCommodity");
		//标记是从我的订单进来的
		fromMineOrder = bundle.getInt("fromMineOrder");
		payAmountText.setText(CommonUtils.formatMoney(orderConfirm.getPayAmount()));
		// getInt returns 0 for a missing key, so an intent without "fromCommodity" is handled like
		// the cart entry and starts the sync. Values other than 0 or 1 only toast and log.
		if (fromCommodity != 1 && fromCommodity != 0) {
			Toast.makeText(MO_OrderPayActivity.this, "操作错误", Toast.LENGTH_SHORT).show();
			WnLogsUtils.e("orderfinsihActivity", "操作错误,不为0和1");
		} else {
			if (fromCommodity != 1) {
				if (fromCommodity == 0) {
					// Runs off the main thread. It writes only skuIds and poOrder, which no UI
					// code in this class reads.
					new Thread(new CartSyncTask()).start();
				}
			}
		}

		// The progress dialog is dismissed by onSuccess or onFailure when the reply comes back.
		showProgressDialog();
		loadPayMethods();
	}

	/**
	 * Opens the card chooser with the card list, the order amount, the order id and code, the
	 * balance, the wallet flag and payMethodType. The callback stores the picked id, raw card
	 * number and status, and shows the label text. The dialog cannot be cancelled, so it closes
	 * only through its own actions.
	 */
	private void showCardDialog() {
		PayChooseCardDialog payDialog = new PayChooseCardDialog(this, R.style.Dialog, new PayChooseCardDialog.PayCardSelectListener() {
			@Override
			public void onPayCardSelected(String cardNum, int id, int status, String bank_card) {
				bankCardId = id;
				cardNumber = bank_card;
				cardStatus = status;
				userCardText.setText(cardNum);
			}
		}, firstDialog, payMethodParent.getBank_card_list(), orderConfirm.getPayAmount(), orderConfirm.getOrderMain().getId(), orderConfirm.getOrderCode(),
				payMethodParent.getBalanceAmount(), useWallet, payMethodType);

		payDialog.setCancelable(false);
		payDialog.setCanceledOnTouchOutside(false);
		payDialog.show();
		firstDialog = false;
	}

	/**
	 * 获取支付方式
	 */
	public void loadPayMethods() {
		// Posts the order amount to the methods endpoint with the stored user id and token. The
		// reply comes back to onSuccess or onFailure under PAY_METHOD_CODE because this activity
		// is set as the engine's listener.
		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);

		PayMethodForm payMethodForm = new PayMethodForm();
		payMethodForm.setAmount(orderConfirm.getPayAmount());
		Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo(payMethodForm, "param");

		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
		try {
			WNHttpEngine.InstanceNetEngine().postRequest(MO_OrderPayActivity.this, map, ApiConstants.PAY_METHOD_CODE, ApiConstants.API_BASE_URL + ApiConstants.PAY_METHOD_PATH, false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交支付
	 */
	public void submitPayment(double payamount, double cardamount, int blanceMethodId, int cardMethodId) {
		// payamount is the balance portion and cardamount the card portion. A method id of -1, or
		// an amount of zero or less, leaves that method out. The full split goes to the PAY_CODE
		// request, whose reply is handled in onSuccess.
		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);

		PrePayForm prePayform = new PrePayForm();
		prePayform.setIs_recharge(2);
		// The total is always the full order amount; the split is carried only in pay_method_info.
		prePayform.setAmount(orderConfirm.getPayAmount());
		prePayform.setOrder_code(orderConfirm.getOrderCode());
		prePayform.setMain_order_id(orderConfirm.getOrderMain().getId());
		if (accessToken != null) {
			prePayform.setToken(accessToken.getToken());
		} else {
			prePayform.setToken(null);
		}
		// Worked example: with a balance of 30 and an order of 100, payWithBalance calls (30, 70,
		// 1, 2). The list then holds a card entry of 70 followed by a balance entry of 30, and the
		// fields below record cardPayAmount 70 and balancePayAmount 30.
		List<PayMethodInfoForm> payMethodInfoList = new ArrayList<PayMethodInfoForm>();

		//是否选择了银行卡支付
		if (cardMethodId != -1 && cardamount > 0) {
			PayMethodInfoForm payMethodInfoForm = new PayMethodInfoForm();
			payMethodInfoForm.setAmount(cardamount);
			WnLogsUtils.e("order_pay_activity", "yinhangka");
			payMethodInfoForm.setPay_method_id(AppConstants.MODE_TWO);
			payMethodInfoList.add(payMethodInfoForm);
			// Callers pass a card method id only after checking that the card list is not empty,
			// so get(0) has an element here.
			if (bankCardId == 0) {
				bankCardId = payMethodParent.getBank_card_list().get(0).getId();
				cardStatus = payMethodParent.getBank_card_list().get(0).getStatus();
				cardNumber = payMethodParent.getBank_card_list().get(0).getCard();
			}
			prePayform.setBankcard_id(bankCardId);
		} else {
			// The current bankCardId is sent even when no card portion is included, and it can be
			// 0.
			prePayform.setBankcard_id(bankCardId);
		}

		//是否选择了余额支付
		if (blanceMethodId != -1 && payamount > 0) {
			PayMethodInfoForm payMethodInfoForm = new PayMethodInfoForm();
			payMethodInfoForm.setAmount(payamount);
			WnLogsUtils.e("order_pay_activity", "yuezhifu");
			payMethodInfoForm.setPay_method_id(AppConstants.MODE_ONE);
			payMethodInfoList.add(payMethodInfoForm);
		}

		// The split is kept for the success and SMS screens opened from onSuccess. When only one
		// method is sent, the other field is set to zero.
		if (payMethodInfoList.size() == 1) {
			if (cardMethodId != -1 && cardamount > 0) {
				cardPayAmount = cardamount;
				balancePayAmount = 0.0;
			} else {
				balancePayAmount = payamount;
				cardPayAmount = 0.0;
			}
		} else if (payMethodInfoList.size() == 2) {
			cardPayAmount = cardamount;
			balancePayAmount = payamount;
		}
		prePayform.setPay_method_info(payMethodInfoList);
		// All new-card fields are sent as null; card details are entered only through the
		// bind-card screen.
		prePayform.setIs_bind_bankcard(2);
		prePayform.setName(null);
		prePayform.setId_card(null);
		prePayform.setMobile_phone(null);
		prePayform.setIs_credit_card(null);
		prePayform.setCvv2(null);
		prePayform.setExpire_date(null);
		prePayform.setCard(null);
		prePayform.setBank_id(null);
		prePayform.setSubbank(null);
		prePayform.setRemark(null);
		Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo(prePayform, "param");

		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
		try {
			WNHttpEngine.InstanceNetEngine().postRequest(MO_OrderPayActivity.this, map, ApiConstants.PAY_CODE, ApiConstants.API_BASE_URL + ApiConstants.PAY_PATH, false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the card row and the submit button; any exception in either branch is printed and
	 * the tap has no further effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_choose_creditcard:
				try {
					// With saved cards the chooser opens. Without any, the bind-card-for-pay
					// screen opens. With the wallet on, it opens only when the balance falls
					// short, and it carries the remainder: for an order of 100 and a balance of
					// 30, the total is 70 and the discount is 30.
					if (payMethodParent != null && payMethodParent.getBank_card_list() != null && payMethodParent.getBank_card_list().size() > 0) {
						showCardDialog();
					} else {
						if (useWallet) {
							if (orderConfirm.getPayAmount() > payMethodParent.getBalanceAmount()) {
								Intent bindCardForPayIntent = new Intent(this, MW_BindCardForPayActivity.class);
								Bundle bundle = new Bundle();
								SendObjToBindCardForPayBean bindCardForPayBean = new SendObjToBindCardForPayBean();
								bindCardForPayBean.setPayAmount(orderConfirm.getPayAmount());
								bindCardForPayBean.setFeeAmount(payMethodParent.getBalanceAmount());
								bindCardForPayBean.setOrderNo(orderConfirm.getOrderCode());
								bindCardForPayBean.setCardType(orderConfirm.getOrderMain().getId());
								bindCardForPayBean.setFlagEnabled(useWallet);
								bindCardForPayBean.setPayType(payMethodType);
								bindCardForPayBean.setTotalAmount(orderConfirm.getPayAmount() - payMethodParent.getBalanceAmount());
								bindCardForPayBean.setDiscount(payMethodParent.getBalanceAmount());
								bindCardForPayBean.setOldCardNum(cardNumber);
								bundle.putSerializable("SendObjToBindCardForPay", bindCardForPayBean);
								bindCardForPayIntent.putExtras(bundle);
								startActivity(bindCardForPayIntent);
							}
						} else {
							Intent bindCardForPayIntent = new Intent(this, MW_BindCardForPayActivity.class);
							Bundle bundle = new Bundle();
							SendObjToBindCardForPayBean bindCardForPayBean = new SendObjToBindCardForPayBean();
							bindCardForPayBean.setPayAmount(orderConfirm.getPayAmount());
							bindCardForPayBean.setFeeAmount(payMethodParent.getBalanceAmount());
							bindCardForPayBean.setOrderNo(orderConfirm.getOrderCode());
							bindCardForPayBean.setCardType(orderConfirm.getOrderMain().getId());
							bindCardForPayBean.setFlagEnabled(useWallet);
							bindCardForPayBean.setPayType(payMethodType);
							bindCardForPayBean.setTotalAmount(orderConfirm.getPayAmount());
							bindCardForPayBean.setDiscount(0.00);
							bindCardForPayBean.setOldCardNum(cardNumber);
							bundle.putSerializable("SendObjToBindCardForPay", bindCardForPayBean);
							bindCardForPayIntent.putExtras(bundle);
							startActivity(bindCardForPayIntent);
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			case R.id.submit:
				try {
					// Normalizes the selected card before deciding. If none is picked, the first
					// card is taken. Otherwise the status and number are refreshed from the list
					// entry whose id matches, so the decision uses the latest server status.
					if (bankCardId == 0 && payMethodParent.getBank_card_list().size() > 0) {
						bankCardId = payMethodParent.getBank_card_list().get(0).getId();
						cardStatus = payMethodParent.getBank_card_list().get(0).getStatus();
						cardNumber = payMethodParent.getBank_card_list().get(0).getCard();
					} else if (bankCardId > 0 && payMethodParent.getBank_card_list().size() > 0) {
						for (int i = 0; i < payMethodParent.getBank_card_list().size(); i++) {
							if (payMethodParent.getBank_card_list().get(i).getId() == bankCardId) {
								cardStatus = payMethodParent.getBank_card_list().get(i).getStatus();
								cardNumber = payMethodParent.getBank_card_list().get(i).getCard();
							}
						}
					}

					// Wallet covering the whole order: payMethodType 1 or 3 requires authorization
					// first (request 100), otherwise payWithBalance pays directly. Partial wallet
					// with a ready card: type 0 pays directly, any other type authorizes first.
					// Without a ready card, or with the wallet off, payOrBindCard decides.
					if (useWallet) {
						if (payMethodParent.getBalanceAmount() >= orderConfirm.getPayAmount()) {
							if (payMethodType == 1 || payMethodType == 3) {
								Intent nativeWeb = new Intent(this, MW_PAYNewWebViewActivity.class);
								nativeWeb.putExtra("whoNeedAuthorize", AppConstants.TAB_ONE);
								startActivityForResult(nativeWeb, 100);
							} else {
								payWithBalance();
							}
						} else {
							if (payMethodParent.getBank_card_list().size() > 0 && cardStatus == 1) {
								if (payMethodType == 0) {
									payWithBalance();
								} else {
									Intent nativeWeb = new Intent(this, MW_PAYNewWebViewActivity.class);
									nativeWeb.putExtra("whoNeedAuthorize", AppConstants.TAB_ONE);
									startActivityForResult(nativeWeb, 100);
								}
							} else {
								payOrBindCard();
							}
						}
					} else {
						payOrBindCard();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;

		}
	}

	/**
	 * Charges the full order amount to a card whose status is 1. If no card is picked it first
	 * takes the first saved card and checks again. Otherwise it opens the bind-card screen,
	 * subtracting the balance from the total when the wallet is on.
	 */
	private void payOrBindCard() {
		if (payMethodParent.getBank_card_list().size() > 0 && cardStatus == 1) {
			showProgressDialog();
			submitPayment(0.00, orderConfirm.getPayAmount(), -1, 1);
		} else {
			if (bankCardId == 0 && payMethodParent.getBank_card_list().size() > 0) {
				bankCardId = payMethodParent.getBank_card_list().get(0).getId();
				cardStatus = payMethodParent.getBank_card_list().get(0).getStatus();
				cardNumber = payMethodParent.getBank_card_list().get(0).getCard();
			}
			if (payMethodParent.getBank_card_list().size() > 0 && cardStatus == 1) {
				showProgressDialog();
				submitPayment(0.00, orderConfirm.getPayAmount(), -1, 1);
			} else {
				Intent bindCardForPayIntent = new Intent(this, MW_BindCardForPayActivity.class);
				Bundle bundle = new Bundle();
				SendObjToBindCardForPayBean bindCardForPayBean = new SendObjToBindCardForPayBean();
				bindCardForPayBean.setPayAmount(orderConfirm.getPayAmount());
				bindCardForPayBean.setFeeAmount(payMethodParent.getBalanceAmount());
				bindCardForPayBean.setOrderNo(orderConfirm.getOrderCode());
				bindCardForPayBean.setCardType(orderConfirm.getOrderMain().getId());
				bindCardForPayBean.setFlagEnabled(useWallet);
				bindCardForPayBean.setPayType(payMethodType);
				if (useWallet) {
					bindCardForPayBean.setTotalAmount(orderConfirm.getPayAmount() - payMethodParent.getBalanceAmount());
					bindCardForPayBean.setDiscount(payMethodParent.getBalanceAmount());
				} else {
					bindCardForPayBean.setTotalAmount(orderConfirm.getPayAmount());
					bindCardForPayBean.setDiscount(0.00);
				}

				bindCardForPayBean.setOldCardNum(cardNumber);
				bundle.putSerializable("SendObjToBindCardForPay", bindCardForPayBean);
				bindCardForPayIntent.putExtras(bundle);
				startActivity(bindCardForPayIntent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case -1:
				authorizeCode = data.getStringExtra("authorize_doneBean_Code");
				accessToken = new AccessTokenBean();
				accessToken.setToken(authorizeCode);
				if (requestCode == 100) {
					payWithBalance();
				} else if (requestCode == 110) {
					payOrBindCard();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Refreshes the card-amount label, then pays. If the balance covers the order, the balance
	 * pays it all. If it falls short and saved cards exist, the balance and the first or picked
	 * card split it. With no saved cards, it either authorizes again, goes through payOrBindCard,
	 * or opens the bind-card screen with the full amount.
	 */
	private void payWithBalance() {
		double blance = payMethodParent.getBalanceAmount();
		double orderConfirmAmount = orderConfirm.getPayAmount();
		if (orderConfirmAmount <= blance) {
			payAmountText.setText("0.00");
		} else {
			payAmountText.setText(CommonUtils.formatMoney(orderConfirm.getPayAmount() - blance));
		}
		if (orderConfirmAmount <= blance) {
			showProgressDialog();
			submitPayment(orderConfirmAmount, 0.0, 1, -1);
		} else {
			if (payMethodParent.getBank_card_list().size() > 0) {
				showProgressDialog();
				// Example: a balance of 30 and an order of 100 give submitPayment(30, 70, 1, 2).
				submitPayment(blance, orderConfirmAmount - blance, 1, 2);
			} else {
				if (bankCardId == 0 && payMethodParent.getBank_card_list().size() > 0) {
					bankCardId = payMethodParent.getBank_card_list().get(0).getId();
					cardStatus = payMethodParent.getBank_card_list().get(0).getStatus();
					cardNumber = payMethodParent.getBank_card_list().get(0).getCard();
				}
				if (useWallet) {
					if (payMethodType == 1 || payMethodType == 3) {
						Intent nativeWeb = new Intent(this, MW_PAYNewWebViewActivity.class);
						nativeWeb.putExtra("whoNeedAuthorize", AppConstants.TAB_ONE);
						startActivityForResult(nativeWeb, 100);
					} else {
						payOrBindCard();
					}
				} else {
					if (bankCardId == 0 && payMethodParent.getBank_card_list().size() > 0) {
						bankCardId = payMethodParent.getBank_card_list().get(0).getId();
						cardStatus = payMethodParent.getBank_card_list().get(0).getStatus();
						cardNumber = payMethodParent.getBank_card_list().get(0).getCard();
					}
					Intent bindCardForPayIntent = new Intent(this, MW_BindCardForPayActivity.class);
					Bundle bundle = new Bundle();
					SendObjToBindCardForPayBean bindCardForPayBean = new SendObjToBindCardForPayBean();
					bindCardForPayBean.setPayAmount(orderConfirm.getPayAmount());
					bindCardForPayBean.setFeeAmount(payMethodParent.getBalanceAmount());
					bindCardForPayBean.setOrderNo(orderConfirm.getOrderCode());
					bindCardForPayBean.setCardType(orderConfirm.getOrderMain().getId());
					bindCardForPayBean.setFlagEnabled(useWallet);
					bindCardForPayBean.setPayType(payMethodType);
					bindCardForPayBean.setTotalAmount(orderConfirm.getPayAmount());
					bindCardForPayBean.setDiscount(0.00);
					bindCardForPayBean.setOldCardNum(cardNumber);
					bundle.putSerializable("SendObjToBindCardForPay", bindCardForPayBean);
					bindCardForPayIntent.putExtras(bundle);
					startActivity(bindCardForPayIntent);
				}
			}
		}
	}

	/**
	 * The top-bar back button; it has the same effect as the Back key in onKeyDown. Unless the
	 * screen was opened from the order list (fromMineOrder 1), MO_TabActivity is started before
	 * finishing.
	 */
	@Override
	public void onLeft() {

		if (fromMineOrder != 1) {
			Intent intenttoOrderList = new Intent(MO_OrderPayActivity.this, MO_TabActivity.class);
			startActivity(intenttoOrderList);
		}
		finish();
	}

	@Override
	public void onRight_1() {
	}

	@Override
	public void onRight_2() {
	}

	/**
	 * Registers closeReceiver each time the screen resumes. The try/catch keeps a failed
	 * registration from stopping the event record below.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("CloseActivity");//只有持有相同的action的接受者才能接收此广播
			this.registerReceiver(closeReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		WnLogsUtils.e("MO_OrderPayActivity", "onResume*****");
		UmengEventUtils.recordEvent(this, StatEventIds.P_O_3_END);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException if the receiver is not registered; the
	 * catch absorbs that case.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			this.unregisterReceiver(this.closeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Back gets the same treatment as onLeft.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only Back is consumed here; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromMineOrder != 1) {
				Intent intenttoOrderList = new Intent(MO_OrderPayActivity.this, MO_TabActivity.class);
				startActivity(intenttoOrderList);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTaskStart() {

	}

	@Override
	public void onLoading(long count, long current) {

	}

	/**
	 * Parses every reply as ReService and branches on requestType. Any parsing or field error is
	 * reported together with the request type, shown as a toast, and the progress dialog is
	 * closed.
	 */
	@Override
	public void onSuccess(Object result, int requestType) {
		dismissProgressDialog();
		if (refreshFrame != null) {
			refreshFrame.refreshComplete();
		}


		try {
			ReService resultService = JSON.parseObject(result.toString(), ReService.class);
			WnLogsUtils.e("MO_OrderPayActivity", result.toString());
			switch (requestType) {
				case ApiConstants.PAY_METHOD_CODE:
					if (resultService.getCode() == 1) {
						// Each successful reload switches the toggle off and shows the balance, so
						// the wallet always has to be switched on again after a refresh.
						payMethodParent = JSON.parseObject(resultService.getBody().toString(), PayMethodParentBean.class);
						if (payMethodParent.getBalanceAmount() > 0) {
							walletToggle.toggleOff();
							walletBalanceText.setText("可用余额：" + CommonUtils.formatMoney(payMethodParent.getBalanceAmount()));
						} else {
							walletToggle.toggleOff();
							walletBalanceText.setText("可用余额：" + CommonUtils.formatMoney(payMethodParent.getBalanceAmount()));
						}
						// Preselects the first saved card. Its label shows the bank name and the
						// last four digits when the trimmed number is longer than 4 characters;
						// otherwise it shows the whole number.
						if (payMethodParent.getBank_card_list().size() > 0) {
							defaultCard = payMethodParent.getBank_card_list().get(0);
							bankCardId = payMethodParent.getBank_card_list().get(0).getId();
							cardNumber = payMethodParent.getBank_card_list().get(0).getCard();
							cardStatus = payMethodParent.getBank_card_list().get(0).getStatus();
							selectedCard = payMethodParent.getBank_card_list().get(0);
							if (payMethodParent.getBank_card_list().get(0).getCard() != null && payMethodParent.getBank_card_list().get(0).getCard().trim().length() > 4) {
								userCardText.setText(selectedCard.getBank() + "（" + selectedCard.getCard().substring(selectedCard.getCard().length() - 4, selectedCard.getCard().length()) + ")");
							} else {
								userCardText.setText(selectedCard.getBank() + "（" + selectedCard.getCard() + ")");
							}
						} else {
							userCardText.setText("使用新卡支付");
						}
						// Derives payMethodType from the auth_type of method ids 1 and 2. The
						// value is 3 when both have auth_type 1, 2 when only id 2 does, 1 when
						// only id 1 does, and 0 when neither does. For any repeated id, the last
						// entry wins.
						boolean blanceAuthorize = false;
						boolean cardAuthorize = false;
						for (int i = 0; i < payMethodParent.getMethod().size(); i++) {
							if (payMethodParent.getMethod().get(i).getId() == 1) {
								if (payMethodParent.getMethod().get(i).getAuth_type() == 1) {
									blanceAuthorize = true;
								} else {
									blanceAuthorize = false;
								}
							} else if (payMethodParent.getMethod().get(i).getId() == 2) {
								if (payMethodParent.getMethod().get(i).getAuth_type() == 1) {
									cardAuthorize = true;
								} else {
									cardAuthorize = false;
								}
							}
						}

						if (blanceAuthorize && cardAuthorize) {
							payMethodType = 3;
						} else if (!blanceAuthorize && cardAuthorize) {
							payMethodType = 2;
						} else if (blanceAuthorize && !cardAuthorize) {
							payMethodType = 1;
						} else if (!blanceAuthorize && !cardAuthorize) {
							payMethodType = 0;
						}
						// Resets the card row and the amount label to the full order amount, which
						// matches the toggle being off.
						creditCardLayout.setVisibility(View.VISIBLE);
						creditCardDivider.setVisibility(View.VISIBLE);
						payAmountText.setText(CommonUtils.formatMoney(orderConfirm.getPayAmount()));

					} else {
						Toast.makeText(MO_OrderPayActivity.this, resultService.getMessage() + "下拉刷新重试", Toast.LENGTH_SHORT).show();
					}
					refreshFrame.refreshComplete();
					dismissProgressDialog();
					break;
				case ApiConstants.PAY_CODE:
					// Reply code 1 opens the finish screen with the recorded split. Code 2 opens
					// SMS verification with the cache key, phone and pay id. Code -126 opens the
					// bind-card screen only when cardStatus is -1, and shows the message in both
					// cases. Any other code shows a dialog whose negative button leaves the
					// screen.
					if (resultService.getCode() == 1) {
						Intent intent = new Intent(MO_OrderPayActivity.this, OrderFinishOnlineActivity.class);
						SendObjToOrderFinishOnLineBean sendObj = new SendObjToOrderFinishOnLineBean();
						sendObj.setBankCardAmount(cardPayAmount);
						sendObj.setBalanceAmount(balancePayAmount);
						sendObj.setUseBalance(useWallet);
						Bundle bundle = new Bundle();
						bundle.putSerializable("SendObjToOrderFinishOnLineBean", sendObj);
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishing after the success screen starts keeps the user from paying the
						// same order twice through Back.
						finish();
					} else if (resultService.getCode() == 2) {
						WnLogsUtils.e("payid", result.toString());
						PayByBankResponseBean payResponse = JSON.parseObject(resultService.getBody().toString(), PayByBankResponseBean.class);
						if (payResponse != null) {
							Intent payIntent = new Intent(this, MW_PayByBankCardSMSActivity.class);
							SendObjToPayByBankCardSMSBean smsBean = new SendObjToPayByBankCardSMSBean();
							smsBean.setCacheKey(payResponse.getCacheKey());
							smsBean.setPhone(payResponse.getMobile());
							smsBean.setPayId(payResponse.getPayId());
							smsBean.setBankCardAmount(cardPayAmount);
							smsBean.setBalanceAmount(balancePayAmount);
							smsBean.setUseBalance(useWallet);

							Bundle bundle = new Bundle();
							bundle.putSerializable("SendObjToPayByBankCardSMS", smsBean);
							payIntent.putExtras(bundle);
							startActivity(payIntent);
						}
					} else if (resultService.getCode() == -126) {
						if (cardStatus == -1) {
							Intent bindCardIntent = new Intent(this, MW_BindCardActivity.class);
							bindCardIntent.putExtra("oldCardNum", cardNumber);
							startActivity(bindCardIntent);
							finish();
						}

						Toast.makeText(MO_OrderPayActivity.this, resultService.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						TwoChoiceDialog type = new TwoChoiceDialog.TwoChoiceDialogBuilder(this, handler).setSpareText("").setMessage(resultService.getMessage()).setPositiveButton(R.string.order_pay_custom_dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.order_pay_custom_dialog_no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (fromMineOrder != 1) {
									Intent intenttoOrderList = new Intent(MO_OrderPayActivity.this, MO_TabActivity.class);
									startActivity(intenttoOrderList);
								}
								finish();

							}
						}).create();
						type.setCanceledOnTouchOutside(true);
						type.setCancelable(false);
						type.show();
					}
					dismissProgressDialog();
					break;
				default:
					break;
			}

		} catch (Exception e) {
			CrashReportUtils.reportError(e, "MO_OrderPayActivity", "requestType=" + requestType);
			Toast.makeText(MO_OrderPayActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			dismissProgressDialog();
		}

	}

	@Override
	public void onFailure(Throwable error, String msg, int requestType) {
		dismissProgressDialog();
		if (refreshFrame != null) {
			refreshFrame.refreshComplete();
		}
		if (requestType == ApiConstants.PAY_CODE) {
			TwoChoiceDialog type = new TwoChoiceDialog.TwoChoiceDialogBuilder(this, handler).setSpareText("").setMessage(msg).setPositiveButton(R.string.order_pay_custom_dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setNegativeButton(R.string.order_pay_custom_dialog_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (fromMineOrder != 1) {
						Intent sendBIntent = new Intent();
						sendBIntent.setAction("CloseActivity");
						sendBroadcast(sendBIntent);
						Intent intenttoOrderList = new Intent(MO_OrderPayActivity.this, MO_TabActivity.class);
						startActivity(intenttoOrderList);
					}
					finish();
				}
			}).create();
			type.setCanceledOnTouchOutside(true);
			type.setCancelable(true);
			type.show();
		} else {
			Toast.makeText(MO_OrderPayActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes the just-ordered items from the locally saved cart. It expands each seller's goods
	 * from JSON strings into GoodBean objects, drops goods whose default SKU matches a paid SKU,
	 * removes sellers left empty, and then either saves the cart again or clears the stored key.
	 */
	private class CartSyncTask implements Runnable {

		@Override
		public void run() {
			try {
				if (orderConfirm != null) {
					for (int i = 0; i < orderConfirm.getOrderItemList().size(); i++) {
						// Items without a SKU id are skipped, so they never remove anything from
						// the cart.
						if (orderConfirm.getOrderItemList().get(i).getSku_id() != null) {
							skuIds.add(orderConfirm.getOrderItemList().get(i).getSku_id());
						}
					}
					String currentFullOrderString = CommonUtils.getSavedString();
					if (currentFullOrderString != null && currentFullOrderString.trim().length() > 0) {
						poOrder = JSON.parseObject(currentFullOrderString, PO_Order.class);
						if (poOrder != null) {
							for (int i = 0; i < poOrder.getPo_sellerArrayList().size(); i++) {

								for (int j = 0; j < poOrder.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().size(); j++) {
									GoodBean goodBean = JSON.parseObject(poOrder.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().get(j), GoodBean.class);
									if (goodBean != null) {
										poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().add(goodBean);
										// The parsed string is removed and j is stepped back, so
										// the next string, now at index j, is not skipped. A
										// string that parses to null stays in the list.
										poOrder.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().remove(j);
										j--;
									}
								}
							}
						}
					}
					if (poOrder != null) {
						for (int i = 0; i < poOrder.getPo_sellerArrayList().size(); i++) {

							for (int j = 0; j < skuIds.size(); j++) {
								for (int k = 0; k < poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size(); k++) {
									if (poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(k).getGoods().getDefault_sku_id() != null) {
										// The subtraction unboxes both Integer values, so a zero
										// result means the ids are equal. After removal, k is
										// stepped back so the element that shifted into index k is
										// checked too.
										if (skuIds.get(j) - poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(k).getGoods().getDefault_sku_id() == 0 && poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() >= 1) {
											poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().remove(k);
											k--;
										}
									}
								}
							}
						}

						for (int i = 0; i < poOrder.getPo_sellerArrayList().size(); i++) {
							if (poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() <= 0) {
								// Stepping i back after removal keeps the next seller from being
								// skipped.
								poOrder.getPo_sellerArrayList().remove(i);
								i--;
							}
						}

						if (poOrder.getPo_sellerArrayList().size() <= 0) {
							poOrder.getPo_sellerArrayList().clear();
						}
						if (poOrder.getPo_sellerArrayList().size() > 0) {
							// The string to save is serialized here, while the goods are still in
							// object form. The loop that follows changes only the in-memory
							// poOrder.
							String currentFullOrderString1 = JSON.toJSONString(poOrder);
							for (int i = 0; i < poOrder.getPo_sellerArrayList().size(); i++) {
								poOrder.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().clear();
								while (poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() > 0) {
									String jsonStringInList = JSON.toJSONString(poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(0));
									poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().remove(0);
									poOrder.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().add(jsonStringInList);
								}


							}
							CommonUtils.saveString(currentFullOrderString1);
						} else {
							// With no sellers left, the stored value under ORDER_KEY_2 is
							// overwritten and nothing is saved through CommonUtils. If no cart was
							// saved at all, poOrder is null and this block does not run.
							PreferencesUtils.setShareStringData(AppConstants.ORDER_KEY_2, "");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
