/*
 * Drives the SMS-verification step of binding a bank card. The card details arrive as a serialized
 * bean in the launching intent, and onCreate starts a 60-second resend countdown at once. The
 * get-code button sends a pre-bind request built from those details, and a reply code of 1
 * restarts the countdown. The next button sends a confirm request with the typed code, order
 * request id and bankcard id; on success, step1 is swapped for step2 showing the card tail. A
 * java.util.Timer ticks on a background thread and hands each second to messageHandler, which
 * updates the button and the static flags in AppConstants; finish and onDestroy stop that timer.
 */
package com.wn518.wnshangcheng.body.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.volley.toolbox.NetRequestManager;
import com.wn518.volley.toolbox.RequestConfig;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.wallet.bean.SendObjForBindCardSMSBean;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.rbean.wallet.Bind_bankcard_preForm;
import com.jalsarel.rbean.wallet.Bind_bankcard_sureForm;

import java.io.Serializable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MW_BindCardSMSActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, View.OnFocusChangeListener, INetTasksListener,DialogActionListener {
	/**
	 * Codes dispatched by messageHandler: TICK carries the remaining seconds as an Integer in obj,
	 * FINISHED and RESET re-enable the get-code button with different labels, and SEND_READY only
	 * sets CAN_SEND_SMS back to true.
	 */
	protected static final int MSG_COUNTDOWN_TICK = 17; // 计数器每过一秒发送
	protected static final int MSG_COUNTDOWN_FINISHED = 34; // 倒计时结束消息
	protected static final int MSG_RESET_GET_CODE = 49;
	protected static final int MSG_SEND_READY = 50;
	private LinearLayout step1Layout;
	private LinearLayout step2Layout;
	private TextView smsTipView;
	private EditText verifyEditText;
	private View phoneBorderView, verifyBorderView;
	private Button verifyPhoneButton, changePasswordButton;
	private Button nextButton, nextButton2;
	private boolean stateReady = true;
	private int step;// 当前进行step
	private boolean stateFlag = false;
	private ImageView phoneDelView, verifyDelView;
	private TextView cardInfoView;
	private Button getCodeButton;
	/**
	 * The one Timer posting countdown messages, null when none runs; startCountdownTimer replaces
	 * it, and FINISHED, RESET, finish and onDestroy cancel and clear it.
	 */
	private Timer countdownTimer;
	// Handler
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUNTDOWN_TICK: {
				// Each tick also writes the remaining seconds to the shared
				// AppConstants.TIMEOUT_SECONDS. CAN_SEND_SMS stays false until FINISHED, RESET
				// or onDestroy sets it back to true.
				AppConstants.TIMEOUT_SECONDS = (Integer) msg.obj;
				stateReady = true;
				getCodeButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.gray_btn));
				getCodeButton.setText(msg.obj + "秒");
				getCodeButton.setEnabled(false);
				AppConstants.CAN_SEND_SMS = false;
			}
				break;

			// The timer task keeps sending FINISHED once a second after its count reaches zero, so
			// cancelling the timer in this case is what stops those repeats.
			case MSG_COUNTDOWN_FINISHED: {
				getCodeButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selector_red_btn));
				getCodeButton.setText("重新获取");
				getCodeButton.setEnabled(true);// 设置可以点击
				if (step == 3) {
					phoneDelView.setEnabled(true);
					phoneDelView.setVisibility(View.VISIBLE);
				}
				AppConstants.CAN_SEND_SMS = true;
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer = null;
				}
			}
				break;
			// Returns the button to its initial label and red look and stops any countdown, unlike
			// FINISHED which shows the retry label.
			case MSG_RESET_GET_CODE: {
				getCodeButton.setText("获取验证码");
				getCodeButton.setBackgroundResource(R.drawable.selector_red_btn);
				getCodeButton.setEnabled(true);
				AppConstants.CAN_SEND_SMS = true;

				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer = null;
				}
			}
				break;
			case MSG_SEND_READY: {
				AppConstants.CAN_SEND_SMS = true;
			}
				break;
			}
		}

	};

	/**
	 * Two-value state for the code flow; only STATE_INPUT leads to any action in onClick and
	 * onTextChanged, and currentState starts there.
	 */
	class CodeState {
		public int STATE_INPUT = 1;
		public int STATE_SENT = 2;
		public int currentState = STATE_INPUT;

	}

	CodeState codeState = new CodeState();

	String pendingText = "";

	/**
	 * Card and order details for both requests; onCreate finishes the screen when this is absent,
	 * so every later method can read it without a null check.
	 */
	SendObjForBindCardSMSBean sendObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wn_wanllet_bind_card_sms);

		Intent intent = getIntent();
		Serializable obj = intent.getSerializableExtra("SendObjForBindCardSMSBean");
		// The instanceof test also rejects a wrong-typed extra, which then takes the same finish
		// path as a missing one.
		if (obj != null && obj instanceof SendObjForBindCardSMSBean) {
			sendObj = (SendObjForBindCardSMSBean) obj;
		}
		if (sendObj != null) {
			mobilePhone = sendObj.getMobilePhone();
			bankCode = sendObj.getBankCode();
			bankName = sendObj.getBankName();
			cardNumber = sendObj.getCard();
			cvv2 = sendObj.getCvv2();
			expireDate = sendObj.getExpireDate();
			idCard = sendObj.getIdCard();
			isCreditCard = sendObj.getIsCreditCard();
			subbank = sendObj.getSubbank();
			bankcardId = sendObj.getBankcardId();
			orderRequestId = sendObj.getOrderRequestId();

			// Views are bound only on this branch, so nothing that uses them can run after the
			// early finish.
			initViews();
			// The countdown starts before any request from this screen, matching the tip text that
			// says an SMS was already sent.
			beginCountdown();
		} else {
			finish();
		}

	}

	private String mobilePhone;

	/**
	 * Closes this screen when a broadcast with action "CloseActivity" arrives; the match ignores
	 * case, and the receiver is registered in onResume.
	 */
	protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
				MW_BindCardSMSActivity.this.finish();
			}
		}

	};

	private String bankCode;
	private String bankName;
	private String cardNumber;
	private String cvv2;
	private String expireDate;
	private String idCard;
	private String isCreditCard;
	private String subbank;

	private int bankcardId;

	private String orderRequestId;

	@SuppressWarnings("deprecation")
	private void initViews() {
		TopBar topbar = (TopBar) findViewById(R.id.mine_topBar);
		topbar.setTopBarCenterText("绑定银行卡");
		topbar.setTopLeftBackShow(true);
		topbar.setOnTopBarListener(this);

		smsTipView = (TextView) findViewById(R.id.tv_send_pay_check_sms);
		// Masks the number only after isPhoneNumber accepts it, so both substrings stay in range;
		// for example 13800001234 becomes 138****1234.
		if (mobilePhone != null && CommonUtils.isPhoneNumber(mobilePhone)) {
			smsTipView.setText("我们已经给您的手机" + mobilePhone.substring(0, 3)
					+ "****"
					+ mobilePhone.substring(mobilePhone.length() - 4, mobilePhone.length())
					+ "发送了一条短信");
		}

		verifyPhoneButton = (Button) findViewById(R.id.verify_phone_number);
		changePasswordButton = (Button) findViewById(R.id.change_password);

		step1Layout = (LinearLayout) findViewById(R.id.step1_layout);
		step2Layout = (LinearLayout) findViewById(R.id.step2_layout);
		phoneBorderView = (View) findViewById(R.id.input_phone_border);
		verifyBorderView = (View) findViewById(R.id.input_verify_border);
		verifyEditText = (EditText) findViewById(R.id.input_verify);
		verifyEditText.addTextChangedListener(this);
		verifyEditText.setOnFocusChangeListener(this);
		nextButton = (Button) findViewById(R.id.go_next);
		nextButton2 = (Button) findViewById(R.id.go_next2);
		nextButton.setOnClickListener(this);
		nextButton2.setOnClickListener(this);
		getCodeButton = (Button) findViewById(R.id.change_password_getcode);
		getCodeButton.setOnClickListener(this);
		cardInfoView = (TextView) findViewById(R.id.tv_card_infomtion);
		
		phoneDelView = (ImageView) findViewById(R.id.input_phone_del);
		phoneDelView.setOnClickListener(this);
		verifyDelView = (ImageView) findViewById(R.id.input_verify_del);
		verifyDelView.setOnClickListener(this);

		// The screen opens on step1 with step2 hidden; step2 appears only after a successful
		// confirm reply in onSuccess.
		changePasswordButton.setSelected(false);
		verifyPhoneButton.setSelected(true);
		step1Layout.setVisibility(View.VISIBLE);
		step2Layout.setVisibility(View.GONE);

		// 手机号码
		PreferencesUtils.getShareStringData(AppConstants.MOBILE_KEY);

		getCodeButton.setBackgroundResource(R.drawable.selector_red_btn);
		hideDelIcon();
	}

	// 隐藏手机号删除图标
	private void hideDelIcon() {
		phoneDelView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLeft() {
		finish();
	}

	@Override
	public void onRight_1() {

	}

	@Override
	public void onRight_2() {

	}

	/**
	 * Focus gained switches phoneBorderView to the focused drawable and focus lost switches it
	 * back, for either of the two ids.
	 */
	@Override
	public void onFocusChange(View view, boolean state) {
		switch (view.getId()) {
		case R.id.input_verify: {
			if (state) {
				phoneBorderView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.edittext_focused));

			} else {
				phoneBorderView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.edittext_unfocused));
			}
		}
			break;
		case R.id.input_phone: {
			if (state) {
				phoneBorderView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.edittext_focused));
			} else {
				phoneBorderView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.edittext_unfocused));
			}
		}
			break;
		}
	}

	/**
	 * 绑定银行卡请求：28 预绑定，29 确认绑定
	 */
	public void requestBindCard(int type) {

		// The progress dialog opened here is closed by onSuccess or onFailure, whichever the
		// network layer calls back.
		showProgressDialog();
		switch (type) {
		// Each branch registers this activity as the WNHttpEngine listener and passes its own code
		// as the request id, which onSuccess later switches on.
		case ApiConstants.BIND_BANKCARD_PRE_CODE:
			Bind_bankcard_preForm form1 = new Bind_bankcard_preForm();
			form1.setBank_code(bankCode);
			form1.setBank_name(bankName);
			form1.setCard(cardNumber);
			form1.setCvv2(cvv2);
			form1.setExpire_date(expireDate);
			form1.setId_card(idCard);

			// Normalises the flag: a case-insensitive "Y" is sent as "Y", and any other value as
			// "N".
			if (isCreditCard.equalsIgnoreCase("Y")) {
				form1.setIs_credit_card("Y");
			} else {
				form1.setIs_credit_card("N");
			}

			form1.setMobile_phone(mobilePhone);
			form1.setName(sendObj.getName());
			form1.setSubbank(subbank);

			Map<String, Object> map1 = RequestHandler.getHandlerInstance()
					.getMapInfo(form1, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				NetRequestManager
						.getInstance()
						.sendRequest(
								this,
								map1,
								ApiConstants.BIND_BANKCARD_PRE_CODE,
								ApiConstants.WALLET_BASE_URL + ApiConstants.BIND_BANKCARD_PRE_PATH,
								false,
								true,
								PreferencesUtils
										.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
								PreferencesUtils
										.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
								true, "", MW_BindCardSMSActivity.this,
								RequestConfig.create(getApplicationContext()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case ApiConstants.BIND_BANKCARD_SURE_CODE:
			Bind_bankcard_sureForm form2 = new Bind_bankcard_sureForm();
			form2.setBankcard_id(bankcardId);
			// The typed code is sent trimmed; isValidCode only changes the next button's
			// background, so it does not gate this request.
			form2.setCode(verifyEditText.getText().toString().trim());
			form2.setOrder_request_id(orderRequestId);

			form2.setBankcard_id(bankcardId);
			
			Map<String, Object> map2 = RequestHandler.getHandlerInstance()
					.getMapInfo(form2, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				NetRequestManager
						.getInstance()
						.sendRequest(
								this,
								map2,
								ApiConstants.BIND_BANKCARD_SURE_CODE,
								ApiConstants.WALLET_BASE_URL + ApiConstants.BIND_BANKCARD_SURE_PATH,
								false,
								true,
								PreferencesUtils
										.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
								PreferencesUtils
										.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
								true, "", MW_BindCardSMSActivity.this,
								RequestConfig.create(getApplicationContext()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_verify_del:
			verifyEditText.setText("");
			break;
		// A tap sends a pre-bind request only in STATE_INPUT; during the countdown, each tick
		// disables this button until FINISHED or RESET enables it again.
		case R.id.change_password_getcode: {
			if (codeState.currentState == codeState.STATE_INPUT) {
				requestBindCard(ApiConstants.BIND_BANKCARD_PRE_CODE);
			} else if (codeState.currentState == codeState.STATE_SENT) {
			}
			break;
		}
		case R.id.go_next:
			requestBindCard(ApiConstants.BIND_BANKCARD_SURE_CODE);
			break;
		// The step2 button broadcasts "CloseWalletAccountSecurityActivity", so a screen listening
		// for that action can close too, then this screen finishes.
		case R.id.go_next2:
			Intent intent = new Intent();
			intent.setAction("CloseWalletAccountSecurityActivity");
			sendBroadcast(intent);
			finish();
			finish();
			break;
		}
	}

	// ***************开始倒计时*******************************
	private void beginCountdown() {
		startCountdownTimer();
	}

	// 启动计数器
	private void startCountdownTimer() {
		// No countdown runs unless SMS_COUNTDOWN_ENABLED is set. Any running timer is cancelled
		// first, so at most one task posts ticks.
		if (AppConstants.SMS_COUNTDOWN_ENABLED) {
			if (countdownTimer != null) {
				countdownTimer.cancel();
			}
			countdownTimer = null;
			TraceLog.verbose("设置定时器");
			countdownTimer = new Timer();
			// With delay 0 and period 1000 ms, the first run shows 60 at once; runs at 0 s to 59 s
			// post 60 down to 1, and from 60 s on each run posts FINISHED until the handler
			// cancels the timer.
			countdownTimer.schedule(new TimerTask() {
				int secondsLeft = 60;

				@Override
				public void run() {
					if (secondsLeft > 0) {
						Message msg = new Message();
						msg.what = MSG_COUNTDOWN_TICK;
						// Post-decrement sends the current value and then lowers it; the int is
						// boxed into an Integer, which the TICK case casts back.
						msg.obj = secondsLeft--;
						messageHandler.sendMessage(msg);
					} else if (secondsLeft == 0) {
						// 结束计数
						TraceLog.debug("终结更新:" + "SEND_INTERVAL_TIME" + "——" + "END");
						Message msg = new Message();
						msg.what = MSG_COUNTDOWN_FINISHED;
						messageHandler.sendMessage(msg);
					}
				}
			}, 0, 1000L);
		} else {
			TraceLog.debug("没有实例定时器");
		}
	}

	// 判断验证码长度
	public boolean isValidCode(String userCode) {
		// Length alone decides: "12345" gives false and "abcdef" gives true, since the characters
		// are not checked.
		if (userCode.length() != 6) {
			return false;
		}
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 设置删除图标
		if (verifyDelView != null && verifyEditText.length() > 0) {
			verifyDelView.setVisibility(View.VISIBLE);
		} else {
			verifyDelView.setVisibility(View.GONE);
		}
		// 设置按钮状态
		if (codeState.currentState == codeState.STATE_INPUT) {
			if (isValidCode(verifyEditText.getText().toString())) {
				nextButton.setBackgroundResource(R.drawable.selector_red_btn);
			} else {
				nextButton.setBackgroundResource(R.drawable.bg_color_fb9a98);
			}
		} else if (codeState.currentState == codeState.STATE_SENT) {
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onLoading(long total, long current) {

	}

	InputMethodManager inputMethodManager;

	/**
	 * Looks up the input method service once and reuses the cached instance on later calls.
	 */
	public InputMethodManager getInputMethod() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		return inputMethodManager;
	}

	/** 隐藏软键盘 */
	public boolean hideSoftKeyboard() {
		// Returns false when no view has focus; otherwise it returns whatever
		// hideSoftInputFromWindow reports.
		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			return getInputMethod().hideSoftInputFromWindow(
					currentFocus.getWindowToken(), 0);
		}
		return false;

	}

	@Override
	public void onSuccess(Object object, int requestId) {

		// The dialog is dismissed before parsing, so it closes even when parsing throws.
		dismissProgressDialog();

		try {

			// Every reply is parsed into ReService; a code of 1 counts as success, and any other
			// code shows the server's message as a toast.
			ReService baseBean = JSON.parseObject(
					object.toString(), ReService.class);

			if (baseBean != null) {
				switch (requestId) {
				case ApiConstants.BIND_BANKCARD_PRE_CODE:

					// A successful pre-bind restarts the 60-second countdown; startCountdownTimer
					// cancels a timer that is still running, so only one task counts.
					if (baseBean.getCode() == 1) {
						// 开启倒计时
						startCountdownTimer();

					} else {
						Toast.makeText(MW_BindCardSMSActivity.this,
								baseBean.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}

					break;

				case ApiConstants.BIND_BANKCARD_SURE_CODE:

					if (baseBean.getCode() == 1) {
						step1Layout.setVisibility(View.GONE);
						step2Layout.setVisibility(View.VISIBLE);

						// Focus is cleared and the keyboard hidden so the step2 view is not
						// covered by the input method.
						verifyEditText.clearFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								verifyEditText.getWindowToken(), 0);

						verifyEditText.clearFocus();

						// Shows the bank name with the last four characters of cardNumber; for
						// example a card ending 1234 ends in (尾号1234).
						cardInfoView.setText(bankName+" 储蓄卡(尾号"+cardNumber.substring(cardNumber.length()-4, cardNumber.length())+")");
						
					} else {
						Toast.makeText(MW_BindCardSMSActivity.this,
								baseBean.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}

					break;
				}
			}

		} catch (Exception e) {
			// Any failure while parsing or updating views is logged and reported together with the
			// raw reply text.
			e.printStackTrace();
			CrashReportUtils.reportError(e, "MW_BindCardSMSActivity",
					object.toString());
		}
	}

	@Override
	public void onFailure(Throwable t, String strMsg, int errorNo) {
		// A transport failure always shows the generic server error string and logs the message
		// and error number.
		Toast.makeText(MW_BindCardSMSActivity.this, R.string.server_error,
				Toast.LENGTH_SHORT).show();
		TraceLog.debug(strMsg + ":" + errorNo);

		dismissProgressDialog();
	}

	@Override
	public void onTaskStart() {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		// The timer is stopped before finishing, so no new ticks are posted to a closing screen;
		// ticks already queued are removed in onDestroy.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is wrapped in try/catch, so a failure is only printed and the screen keeps
		// running without the close receiver.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("CloseActivity");
			registerReceiver(closeReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		stateReady = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// Unregistering is wrapped in try/catch, so a receiver that is not registered is only
			// printed and does not stop the cleanup below.
			unregisterReceiver(closeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		// Dropping queued messages keeps a late TICK or FINISHED from touching views after
		// destruction.
		messageHandler.removeCallbacksAndMessages(null);
		// CAN_SEND_SMS is shared static state, so it is reset here rather than left false after a
		// countdown is interrupted.
		AppConstants.CAN_SEND_SMS = true;
		stateReady = true;
	}

}
