/*
 * Runs a two-step phone-number change screen: the user first requests an SMS code for the stored
 * mobile number and submits it for checking, then enters a new number, requests a code for it and
 * submits that code to finish. Clicks choose a request code, and sendRequest posts the matching
 * form to the shared network engine with this activity as listener. onSuccess branches on the same
 * request code and is the only place that moves steps.current from the first step to the second. A
 * background Timer posts one message per second to the handler, which updates the get-code button
 * and the static AppConstants.CAN_SEND_SMS flag.
 */
package com.wn518.wnshangcheng.body;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.rbean.user.reset_mobile.CheckMobileCodeForm;
import com.jalsarel.rbean.user.reset_mobile.ResetMobileForm;
import com.jalsarel.rbean.user.reset_mobile.SendSMS4ResetMobile1Form;
import com.jalsarel.rbean.user.reset_mobile.SendSMS4ResetMobile2Form;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 1. 使用用户账号+短信验证码方式, 请求服务器发送认证短信
 * 
 * 2. 接收认证短信, 获取用户短信验证码
 * 
 * 3. 把认证短信验证码发送给服务器验证
 * 
 *
 */
public class ChangePhoneActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener, INetTasksListener,
		DialogActionListener {
    /**日志标记*/
	private static final String TAG = "ChangePhoneActivity";
	/** 定时器发送 计数消息*/
	protected static final int MSG_COUNTDOWN = 17;
	/** 定时器计数完毕发送消息*/
	protected static final int MSG_COUNTDOWN_DONE = 34;
	/** 发送失败 解锁页面*/
	protected static final int MSG_SEND_FAILED = 0x31;
	/** 其他解锁页面 */
	protected static final int MSG_UNLOCK = 50;
	/** 已验证原手机号 **/
	private boolean codeVerified = false;
	/** 页面活动标记 **/
	private boolean active = true;

	/** 步骤1 验证手机号 **/
	private Button verifyPhoneButton;
	/** 步骤2 修改手机号 **/
	private Button changePasswordButton;
	/** 步骤1布局 **/
	private View step1Layout;
	/** 输入手机边框 **/
	private View phoneBorder;
	/** 输入手机 **/
	private EditText phoneInput;
	/** 输入验证码 **/
	private EditText verifyInput;
	/** 输入验证码边框 **/
	private View verifyBorder;
	/** 获取验证码 **/
	private Button getCodeButton;
	/**所发送验证码的步骤*/
	private int sendStep;
	/** 清除手机号 **/
	private ImageView phoneClearButton;
	/** 清除验证码 **/
	private ImageView verifyClearButton;
	/** 下一步按钮 **/
	private Button nextButton;
	/**
	 * 主线程控制UI显示
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the activity, so the Timer thread never touches
			// views directly. Every case except the default writes the static
			// AppConstants.CAN_SEND_SMS flag, which outlives this activity.
			switch (msg.what) {
			// 发送验证码倒计时秒数
			case MSG_COUNTDOWN: {
				// msg.obj carries the remaining seconds, 60 down to 1; it is copied into the
				// static AppConstants.TIMEOUT_SECONDS and shown on the button, e.g. "60秒".
				AppConstants.TIMEOUT_SECONDS = (Integer) msg.obj;
				active = true;
				getCodeButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.gray_btn));
				getCodeButton.setText(msg.obj + "秒");
				AppConstants.CAN_SEND_SMS = false;
				break;
			}
			// 发送验证码TIME_OUT
			case MSG_COUNTDOWN_DONE:
				getCodeButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selector_red_btn));
				getCodeButton.setText("重新获取");
				getCodeButton.setEnabled(true);
				// sendStep becomes 3 only after the new-number SMS succeeded, and that request
				// locks the phone field; it is unlocked here when the countdown ends, so the user
				// can correct the number and send again.
				if (sendStep == 3) {
					phoneInput.setEnabled(true);
					phoneClearButton.setEnabled(true);
					phoneInput.setTextColor(Color.BLACK);
					phoneClearButton.setVisibility(View.VISIBLE);
				}
				AppConstants.CAN_SEND_SMS = true;
				// The TimerTask keeps sending this message while secondsLeft stays at 0, so the
				// timer is cancelled here. Setting the field to null is also what onTextChanged
				// checks before it re-enables the get-code button.
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer = null;

				}
				break;
			// 发送失败
			case MSG_SEND_FAILED:
				// Posted only by a failed first-step send; the button was already re-enabled in
				// onSuccess before this message was queued.
				getCodeButton.setText("获取验证码");
				getCodeButton.setBackgroundResource(R.drawable.selector_red_btn);
				AppConstants.CAN_SEND_SMS = true;
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer = null;

				}
				break;
			// 其他情况
			case MSG_UNLOCK:
				AppConstants.CAN_SEND_SMS = true;
				break;

			default:
				break;
			}
		}
	};

	/** 步骤 **/
	class StepState {
		/** 第一步 **/
		public int phoneStep = 1;
		/** 第二步 **/
		public int newPhoneStep = 2;
		/** 当前 **/
		public int current = phoneStep;
	}

	/**
	 * current starts at phoneStep (1) and becomes newPhoneStep (2) only after a successful code
	 * check in onSuccess. onClick and onTextChanged compare against these fields to decide which
	 * phone number and which request apply.
	 */
	StepState steps = new StepState();
	/** 新手机号 **/
	String newPhone = "";
	/** 计时器 **/
	private Timer countdownTimer;
	/** 输入法管理器 **/
	InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		initViews();
	}
    /**
     * 初始化
     */
	private void initViews() {
		TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("修改手机");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);

		verifyPhoneButton = (Button) findViewById(R.id.verify_phone_number);
		changePasswordButton = (Button) findViewById(R.id.change_password);

		step1Layout = findViewById(R.id.step1_layout);

		phoneBorder = findViewById(R.id.input_phone_border);
		phoneInput = (EditText) findViewById(R.id.input_phone);
		phoneInput.addTextChangedListener(this);

		verifyBorder = findViewById(R.id.input_verify_border);
		verifyInput = (EditText) findViewById(R.id.input_verify);
		verifyInput.addTextChangedListener(this);

		phoneInput.setOnFocusChangeListener(this);
		verifyInput.setOnFocusChangeListener(this);

		nextButton = (Button) findViewById(R.id.go_next);
		nextButton.setOnClickListener(this);

		getCodeButton = (Button) findViewById(R.id.change_password_getcode);
		getCodeButton.setOnClickListener(this);

		phoneClearButton = (ImageView) findViewById(R.id.input_phone_del);
		phoneClearButton.setOnClickListener(this);

		verifyClearButton = (ImageView) findViewById(R.id.input_verify_del);
		verifyClearButton.setOnClickListener(this);

		changePasswordButton.setSelected(false);
		verifyPhoneButton.setSelected(true);

		step1Layout.setVisibility(View.VISIBLE);
		String loadPhone = PreferencesUtils
				.getShareStringData(AppConstants.MOBILE_KEY);
		// Shows the stored number masked, e.g. 13812345678 becomes 138****5678. In step one the
		// requests read the stored number from preferences, not this field text.
		if (CommonUtils.isDigits(loadPhone)) {
			if (loadPhone.trim().length() >= 11) {
				loadPhone = loadPhone.substring(0, 3) + "****"
						+ loadPhone.substring(loadPhone.length() - 4);
				phoneInput.setText(loadPhone);
			}
		}
		getCodeButton.setBackgroundResource(R.drawable.selector_red_btn);
		// Locks the field in step one so the masked text cannot be edited; resetForm unlocks it
		// when step two begins.
		lockPhoneInput();
	}
    /**
     * 填写验证码时锁定手机输入框，隐藏清除按钮
     */
	private void lockPhoneInput() {
		phoneInput.setEnabled(false);
		phoneInput.setFocusable(false);
		phoneInput.setTextColor(0xFFCCCCCC);
		phoneClearButton.setVisibility(View.INVISIBLE);
	}
   /**
    * 返回
    */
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

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Both input fields share this listener; only their surrounding border views change
		// drawable with focus.
		switch (view.getId()) {
		case R.id.input_phone:
			if (hasFocus) {
				phoneBorder.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.edittext_focused));
			} else {
				phoneBorder.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.edittext_unfocused));
			}
			break;
		case R.id.input_verify:
			if (hasFocus) {
				verifyBorder.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.edittext_focused));
			} else {
				verifyBorder.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.edittext_unfocused));
			}
			break;

		default:
			break;
		}

	}
    /**
     * 请求网络
     * @param type
     */
	public void sendRequest(int type) {
			// Each case builds a form, turns it into a parameter map under the key "param",
			// registers this activity as the engine's listener and posts to the matching path. The
			// request code passed as the third argument comes back as flag in onSuccess or
			// onFailure.
			switch (type) {
			case ApiConstants.SEND_SMS_RESET_MOBILE_1_CODE:
				SendSMS4ResetMobile1Form sendSMS4ResetMobile1Form = new SendSMS4ResetMobile1Form();
				// Uses the full stored number, because the field only shows the masked copy.
				String loadPhone = PreferencesUtils.getShareStringData(
						AppConstants.MOBILE_KEY);
				if (loadPhone != null) {
					sendSMS4ResetMobile1Form.setMobile(loadPhone);
				}
				sendSMS4ResetMobile1Form.setRs("1234");
				Map<String, Object> sendSMS4ResetMobile1Map = RequestHandler
						.getHandlerInstance().getMapInfo(
								sendSMS4ResetMobile1Form, "param");
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				try {
					WNHttpEngine.InstanceNetEngine().postRequest(
							this,
							sendSMS4ResetMobile1Map,
							ApiConstants.SEND_SMS_RESET_MOBILE_1_CODE,
							ApiConstants.API_BASE_URL + ApiConstants.SEND_SMS_RESET_MOBILE_1_PATH, false, true,
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case ApiConstants.SEND_SMS_RESET_MOBILE_2_CODE:
				SendSMS4ResetMobile2Form sendSMS4ResetMobile2Form = new SendSMS4ResetMobile2Form();
				String newMobile = phoneInput.getText().toString();
				if (newMobile != null) {
					sendSMS4ResetMobile2Form.setNewmobile(newMobile);
				}
				// newPhone is the value saved to preferences after the final reset succeeds.
				newPhone = newMobile;

				sendSMS4ResetMobile2Form.setRs("1234");
				Map<String, Object> sendSMS4ResetMobile2Map = RequestHandler
						.getHandlerInstance().getMapInfo(
								sendSMS4ResetMobile2Form, "param");
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				try {
					WNHttpEngine.InstanceNetEngine().postRequest(
							this,
							sendSMS4ResetMobile2Map,
							ApiConstants.SEND_SMS_RESET_MOBILE_2_CODE,
							ApiConstants.API_BASE_URL + ApiConstants.SEND_SMS_RESET_MOBILE_2_PATH, false, true,
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case ApiConstants.RESET_MOBILE_CODE:
				ResetMobileForm resetMobileForm = new ResetMobileForm();
				// Sends the current field text with the code. After a successful new-number SMS
				// the field is locked, so it matches newPhone until the countdown ends and unlocks
				// it.
				resetMobileForm.setNewmobile(phoneInput.getText()
						.toString());
				resetMobileForm.setCode(verifyInput.getText().toString());
				Map<String, Object> resetMobileMap = RequestHandler
						.getHandlerInstance().getMapInfo(resetMobileForm,
								"param");
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				try {
					WNHttpEngine.InstanceNetEngine().postRequest(
							this,
							resetMobileMap,
							ApiConstants.RESET_MOBILE_CODE,
							ApiConstants.API_BASE_URL + ApiConstants.RESET_MOBILE_PATH, false, true,
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case ApiConstants.CHECK_MOBILE_CODE_CODE:
				CheckMobileCodeForm checkMobileCodeForm = new CheckMobileCodeForm();
				// Checks the code against the stored original number. A success here is what moves
				// the screen to step two.
				checkMobileCodeForm.setMobile(PreferencesUtils.getShareStringData(
						AppConstants.MOBILE_KEY));
				
				checkMobileCodeForm.setCode(verifyInput.getText().toString()
						+ "");
				Map<String, Object> updatePhoneMap = RequestHandler
						.getHandlerInstance().getMapInfo(checkMobileCodeForm,
								"param");
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				try {
					WNHttpEngine.InstanceNetEngine().postRequest(
							this,
							updatePhoneMap,
							ApiConstants.CHECK_MOBILE_CODE_CODE,
							ApiConstants.API_BASE_URL + ApiConstants.CHECK_MOBILE_CODE_PATH, false, true,
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 验证码输入框，清除按钮
		case R.id.input_verify_del:
			verifyInput.setText("");
			break;
		// 新手机输入框，清除按钮
		case R.id.input_phone_del:
			phoneInput.setText("");
			break;
		// 获取验证码
		case R.id.change_password_getcode:
			// Step one validates the stored number and step two validates the typed new number.
			// The button is disabled before sending and re-enabled by the failure paths of
			// onSuccess and onFailure. When AppConstants.SMS_COUNTDOWN_ENABLED is false, nothing
			// is sent.
			if (steps.current == steps.phoneStep) {
				if (isValidPhone(PreferencesUtils.getShareStringData(
						AppConstants.MOBILE_KEY))) {
					if (AppConstants.SMS_COUNTDOWN_ENABLED) {
						getCodeButton.setEnabled(false);
						sendRequest(ApiConstants.SEND_SMS_RESET_MOBILE_1_CODE);
					}
				} else {
					Toast.makeText(this, "手机号格式错误",
							Toast.LENGTH_SHORT).show();
				}

			} else if (steps.current == steps.newPhoneStep) {
				if (isValidPhone(phoneInput.getText().toString())) {
					if (AppConstants.SMS_COUNTDOWN_ENABLED) {
						getCodeButton.setEnabled(false);
						sendRequest(ApiConstants.SEND_SMS_RESET_MOBILE_2_CODE);
					}
				} else {
					Toast.makeText(this, "手机号格式错误",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// 下一步
		case R.id.go_next:
			// Validation order differs per step, so the toast names the first check that fails.
			// Step one needs a valid stored number and then a 4-character code. Step two checks
			// the code first and then the new number.
			if (steps.current == steps.phoneStep) {
				if (!isValidPhone(PreferencesUtils.getShareStringData(
						AppConstants.MOBILE_KEY))) {
					Toast.makeText(this, "手机号格式错误",
							Toast.LENGTH_SHORT).show();
				} else if (!isValidCode(verifyInput.getText().toString())) {
					Toast.makeText(this, "验证码格式错误",
							Toast.LENGTH_SHORT).show();
				} else {
					sendRequest(ApiConstants.CHECK_MOBILE_CODE_CODE);
				}
			} else if (steps.current == steps.newPhoneStep) {
				if (!isValidCode(verifyInput.getText().toString())) {
					Toast.makeText(this, "验证码格式错误",
							Toast.LENGTH_SHORT).show();
				} else if (!isValidPhone(phoneInput.getText().toString())) {
					Toast.makeText(this, "手机号格式错误",
							Toast.LENGTH_SHORT).show();
				} else {
					sendRequest(ApiConstants.RESET_MOBILE_CODE);
				}
			}
			break;
		default:
			break;
		}

	}
   /**
    * 发送验证码后开始倒计时
    */
	private void startCountdown() {
		scheduleCountdown();
	}

	/**
	 * 设定计时器
	 */
	private void scheduleCountdown() {
		// The task runs at once and then every 1000 ms. Its first 60 runs send MSG_COUNTDOWN with
		// 60, 59, …, 1; every later run sends MSG_COUNTDOWN_DONE until the handler cancels the
		// timer.
		if (AppConstants.SMS_COUNTDOWN_ENABLED) {
			countdownTimer = null;
			TraceLog.verbose("设置定时器");
			countdownTimer = new Timer();
			final TimerTask task = new TimerTask() {
				int secondsLeft = 60;

				@Override
				public void run() {
					if (secondsLeft > 0) {
						Message message = new Message();
						message.what = MSG_COUNTDOWN;
						// The post-decrement sends the current value before lowering it. The first
						// run therefore shows 60, and the 61st run reaches the zero branch.
						message.obj = secondsLeft--;
						handler.sendMessage(message);
					} else if (secondsLeft == 0) {
						TraceLog.debug("终结更新:SEND_INTERVAL_TIME——END");
						Message message = new Message();
						message.what = MSG_COUNTDOWN_DONE;
						handler.sendMessage(message);
					}
				}
			};
			// Delay 0 makes the first tick immediate, so the button changes to "60秒" right after
			// the send succeeds.
			countdownTimer.schedule(task, 0, 1 * 1000);
		} else {
			TraceLog.debug("没有实例定时器");
		}
	}

	/**
	 * 验证手机
	 * @param mobile
	 * @return
	 */
	public boolean isValidPhone(String mobile) {
		// Requires exactly 11 characters before the pattern runs, so a prefix of 0, 86 or 17951
		// cannot fit and only bare 11-digit numbers pass. For example, 13812345678 matches as 138
		// followed by eight digits, while 12812345678 fails the prefix list.
		if (mobile.length() != 11 || TextUtils.isEmpty(mobile))
			return false;
		return mobile
				.matches("^(0|86|17951)?(13[0-9]|15[012356789]|17[0-9]|18[0-9]|14[57])[0-9]{8}$");
	}
	/**
	 * 验证验证码
	 * @param code
	 * @return
	 */
	public boolean isValidCode(String code) {
		// Only length is checked, so any four characters pass, e.g. "12ab".
		return code.length() == 4;
	}
   /**
    * 监听输入框文字变化
    */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both fields share this watcher, so a keystroke in either one re-evaluates every button.
		// The code field's clear icon follows its own text in every step.
		if (verifyClearButton != null && verifyInput.length() > 0) {
			verifyClearButton.setVisibility(View.VISIBLE);
		} else {
			verifyClearButton.setVisibility(View.GONE);
		}
		// In step one only the code decides whether the next button looks active.
		if (steps.current == steps.phoneStep) {
			if (isValidCode(verifyInput.getText().toString())) {
				nextButton.setBackgroundResource(R.drawable.selector_red_btn);
			} else {
				nextButton.setBackgroundResource(R.drawable.bg_color_fb9a98);
			}
		} else if (steps.current == steps.newPhoneStep) {
			if (phoneClearButton != null && phoneInput.length() > 0) {
				phoneClearButton.setVisibility(View.VISIBLE);
			} else {
				phoneClearButton.setVisibility(View.GONE);
			}
			// This tests the stored original number, not the typed one. Inside it, the get-code
			// button is re-enabled only while the field is editable and no countdown timer exists.
			if (isValidPhone(PreferencesUtils.getShareStringData(
					AppConstants.MOBILE_KEY))) {
				if (phoneInput.isEnabled()) {
					if (countdownTimer == null) {
						getCodeButton.setEnabled(true);
						getCodeButton
								.setBackgroundResource(R.drawable.selector_red_btn);
					}
				}
				if (isValidCode(verifyInput.getText().toString())) {
					nextButton.setBackgroundResource(R.drawable.selector_red_btn);
				} else {
					nextButton.setBackgroundResource(R.drawable.bg_color_fb9a98);
				}
			} else {
				// Greys the get-code button only when no countdown is running, so the countdown
				// background is not overwritten.
				if (countdownTimer == null) {
					getCodeButton.setBackgroundResource(R.drawable.bg_color_fb9a98);
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 重置填写界面
	 */
	private void resetForm() {
		// Called when step two begins. It stops any step-one countdown, unlocks and clears the
		// phone field for the new number, clears the code and relabels the next button. Clearing
		// the text triggers onTextChanged under the step-two rules.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		phoneInput.setFocusableInTouchMode(true);
		phoneInput.setEnabled(true);
		phoneInput.setFocusable(true);
		phoneInput.setTextColor(0xff000000);
		phoneInput.requestFocus();
		phoneInput.setText("");
		verifyInput.setText("");
		getCodeButton.setText("获取验证码");
		getCodeButton.setEnabled(true);
		nextButton.setText("完成");
	}
   /**
    * 加载进度回调
    */
	@Override
	public void onLoading(long count, long current) {

	}
   /**
    * 获取输入法管理器
    * @return
    */
	public InputMethodManager getInputMethodManager() {
		// Looked up once and cached for later hideKeyboard calls.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return inputMethodManager;
	}

	/**
	 * 隐藏键盘
	 * 
	 * @return 是否成功隐藏
	 */
	public boolean hideKeyboard() {
		boolean result = false;

		// Returns false when no view has focus, because there is no window token to hide the
		// keyboard from.
		final View v = getCurrentFocus();
		if (v != null) {
			InputMethodManager imm = getInputMethodManager();
			result = imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		return result;
	}
   /**
    * 数据请求成功    判断条件    
    */
	@Override
	public void onSuccess(Object object, int flag) {
		// object is parsed into ReService, and its code picks the outcome. A code of 1 means
		// success, -101 clears the stored user id, last user id and token, and anything else shows
		// the server's message. Any exception, including a parse failure, goes to the catch, which
		// re-enables the get-code button for the two SMS requests.
		try {
			ReService stationReService = JSON.parseObject(object.toString(),
					ReService.class);
			String msg;
			switch (flag) {
			case ApiConstants.SEND_SMS_RESET_MOBILE_1_CODE:
				TraceLog.debug(object.toString());
					if (stationReService.getCode()== 1) {
						// Sets sendStep to 2 so that the end of the countdown does not unlock the
						// phone field in step one.
						sendStep = steps.newPhoneStep;
						startCountdown();
						phoneInput.setEnabled(false);
						phoneClearButton.setEnabled(false);
						phoneInput.setFocusable(false);
						msg = "发送成功，请在5分钟内完成注册";
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					} else if (stationReService.getCode()== -101) {
						PreferencesUtils.setShareStringData(
								AppConstants.USER_ID_KEY, "");
						PreferencesUtils.setShareStringData(
								AppConstants.LAST_USER_ID_KEY, "");
						PreferencesUtils.setShareStringData(
								AppConstants.TOKEN_KEY, "");
						AppConstants.CAN_SEND_SMS = true;
						getCodeButton.setEnabled(true);
					} else {
						getCodeButton.setEnabled(true);
						Message message = new Message();
						message.what = MSG_SEND_FAILED;
						handler.sendMessage(message);
						msg = stationReService.getMessage();
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					}
				break;

			case ApiConstants.SEND_SMS_RESET_MOBILE_2_CODE:
				if (stationReService.getCode() == 1) {
						// sendStep 3 tells MSG_COUNTDOWN_DONE to unlock the phone field once the
						// 60 seconds pass.
						sendStep = 3;
						startCountdown();
						phoneInput.setEnabled(false);
						phoneClearButton.setEnabled(false);
						phoneInput.setTextColor(0xFFCCCCCC);
						phoneClearButton.setVisibility(View.GONE);
						msg = "发送成功，请在5分钟内完成注册";
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					} else if (stationReService.getCode()== -101) {
						PreferencesUtils.setShareStringData(
								AppConstants.USER_ID_KEY, "");
						PreferencesUtils.setShareStringData(
								AppConstants.LAST_USER_ID_KEY, "");
						PreferencesUtils.setShareStringData(
								AppConstants.TOKEN_KEY, "");
						AppConstants.CAN_SEND_SMS = true;
						getCodeButton.setEnabled(true);
					} else {
						getCodeButton.setEnabled(true);
						Message message = new Message();
						message.what = MSG_UNLOCK;
						handler.sendMessage(message);
						msg = stationReService.getMessage();
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					}
				break;
			case ApiConstants.RESET_MOBILE_CODE:
				TraceLog.debug(object.toString());
					if (stationReService.getCode() == 1) {
						hideKeyboard();
						// Saves newPhone, captured when the new-number SMS was requested, and
						// returns RESULT_OK to the caller before closing.
						PreferencesUtils.setShareStringData(
								AppConstants.MOBILE_KEY, newPhone);
						msg = stationReService.getMessage();
						Toast.makeText(this, msg + "", Toast.LENGTH_SHORT)
								.show();
						setResult(RESULT_OK);
						finish();
					} else if (stationReService.getCode() == -101) {
						PreferencesUtils.setShareStringData(
								AppConstants.USER_ID_KEY, "");
						PreferencesUtils.setShareStringData(
								AppConstants.LAST_USER_ID_KEY, "");
						PreferencesUtils.setShareStringData(
								AppConstants.TOKEN_KEY, "");
						AppConstants.CAN_SEND_SMS = true;
					} else {
						msg = stationReService.getMessage();
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					}
				break;
			case ApiConstants.CHECK_MOBILE_CODE_CODE:
				TraceLog.debug(object.toString());
					if (stationReService.getCode() == 1) {
						// Switches the step highlight and sets steps.current before resetForm. The
						// text clears in resetForm then fire onTextChanged under the new-number
						// rules.
						verifyPhoneButton.setSelected(false);
						changePasswordButton.setSelected(true);
						codeVerified = true;
						steps.current = steps.newPhoneStep;
						resetForm();
					} else if (stationReService.getCode() == -101) {
						PreferencesUtils.setShareStringData(
								AppConstants.USER_ID_KEY, "");
						PreferencesUtils.setShareStringData(
								AppConstants.LAST_USER_ID_KEY, "");
						PreferencesUtils.setShareStringData(
								AppConstants.TOKEN_KEY, "");
						AppConstants.CAN_SEND_SMS = true;
					} else {
						new Message();
						msg = stationReService.getMessage();
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (flag == ApiConstants.SEND_SMS_RESET_MOBILE_1_CODE || flag == ApiConstants.SEND_SMS_RESET_MOBILE_2_CODE) {
				getCodeButton.setEnabled(true);
			}
			Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT)
					.show();
		}
	}
	/**
	 * 服务器联接失败
	 */
	@Override
	public void onFailure(Throwable t, String strMsg, int flag) {
		// Only the two SMS requests re-enable the get-code button on a connection failure; the
		// check and reset requests leave the buttons unchanged.
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT)
				.show();
		if (flag == ApiConstants.SEND_SMS_RESET_MOBILE_1_CODE || flag == ApiConstants.SEND_SMS_RESET_MOBILE_2_CODE) {
			getCodeButton.setEnabled(true);
		}
		TraceLog.debug(strMsg + ":" + flag);
	}

	@Override
	public void onTaskStart() {
	}

	@Override
	protected void onResume() {
		active = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Restores the static CAN_SEND_SMS flag, stops the timer and drops queued handler
		// messages, so no countdown message reaches the views of a destroyed activity.
		AppConstants.CAN_SEND_SMS = true;
		active = true;
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		// Cancelling here stops the Timer thread as soon as the screen closes, before onDestroy
		// runs.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;

		}
		super.finish();
	}
}
