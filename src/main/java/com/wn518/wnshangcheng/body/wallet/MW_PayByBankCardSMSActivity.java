/*
 * Drives the code-entry step of a bank-card payment. The screen receives the payment id, cache
 * key, phone and amounts through an Intent extra, shows a masked phone hint, and starts a
 * 60-second resend countdown at once. A java.util.Timer ticks once per second on a background
 * thread and posts messages to messageHandler, which updates the get-code button on the main
 * thread and copies the countdown into static AppConstants fields. Tapping the code button posts a
 * resend request, and tapping go_next posts a check request; both replies arrive in onSuccess,
 * keyed by request code. A confirmed code forwards the amounts to OrderFinishOnlineActivity and
 * closes this screen.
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
import android.text.TextUtils;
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
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.order.OrderFinishOnlineActivity;
import com.wn518.wnshangcheng.body.order.bean.SendObjToOrderFinishOnLineBean;
import com.wn518.wnshangcheng.body.order.bean.SendObjToPayByBankCardSMSBean;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.order.OrderConfirmParent;
import com.jalsarel.rbean.wallet.CheckSmsForm;
import com.jalsarel.rbean.wallet.ReSendPaySmsForm;

import java.io.Serializable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 银行卡支付 发送验证码activity
 */
public class MW_PayByBankCardSMSActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, INetTasksListener, DialogActionListener {
    /**
     * Message codes handled by messageHandler. The countdown task posts MSG_COUNTDOWN once for
     * each remaining second and posts MSG_COUNTDOWN_FINISH when the count reaches zero.
     */
    protected static final int MSG_COUNTDOWN = 0x11;  //倒计时
    protected static final int MSG_COUNTDOWN_FINISH = 0x22; //倒计时结束
    protected static final int MSG_RESET_BUTTON = 0x31;
    protected static final int MSG_ENABLE_CODE = 0x32;

    private static final String TAG = "ChangePhoneActivity";
    private TextView smsHintView;
    private Button verifyPhoneButton; //提示：第一步
    private Button changePasswordButton; //提示：第二步
    private LinearLayout step1Layout;
    private LinearLayout step2Layout;
    private EditText verifyInput; //验证码输入框
    private Button nextButton; //去下一步的button
    private Button secondNextButton; //layout2的去下一步的那个按钮
    private Button getCodeButton;  //获取验证码的button
    private View verifyBorderView;
    private View phoneBorderView;

    private ImageView clearPhoneButton;
    private ImageView clearVerifyButton;
    /**
     * Holds the running countdown Timer, and null means no countdown is active. Every path that
     * stops it cancels it and sets it to null, so scheduleCountdown can start a fresh one.
     */
    private Timer countdownTimer;
    /**
     * True while no countdown blocks a resend. onClick sends a resend request only while it is
     * true. MSG_COUNTDOWN clears it, and the finish and reset messages set it again.
     */
    private boolean canResend = true;
    private boolean isPaused = false;
    private boolean isOnlinePay; //是否使用余额
    private boolean smsSentFlag;
    /**
     * Compared with 3 when a countdown finishes; when it equals 3, clearPhoneButton is made
     * visible and enabled.
     */
    private int sendAttemptCount;

    /**
     * Session key copied from the incoming bean and sent with both the resend request and the
     * check request.
     */
    private String cacheKey; //Skey
    private String phoneNumber; //手机号码
    /**
     * payAmount, payFee and isOnlinePay are only read back when a verified code copies them into a
     * SendObjToOrderFinishOnLineBean for the next screen.
     */
    private double payAmount; //银行卡支付金额
    private double payFee; //余额支付金额
    private double maxAmount;
    private double balanceAmount;
    OrderConfirmParent orderInfo;
    SendObjToPayByBankCardSMSBean payCardSmsBean;
    /**
     * Payment id from the incoming bean, sent as pay_id in the resend request only.
     */
    private int payId;


    /*
    *处理获取验证码按钮的倒计时状态
    * */
    Handler messageHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity,
        // which is the main thread, so the timer thread changes views only through these messages.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN :
                    // msg.obj carries the seconds left, boxed by the timer task. For example, the
                    // first tick posts 60, the button reads "60秒", and
                    // AppConstants.TIMEOUT_SECONDS becomes 60.
                    int timeoutSeconds = (Integer) msg.obj;
                    // Writes shared static state, so other screens reading AppConstants see this
                    // countdown's remaining seconds and CAN_SEND_SMS == false while it runs.
                    AppConstants.TIMEOUT_SECONDS = timeoutSeconds;
                    canResend = false;
                    getCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_btn));
                    getCodeButton.setText(msg.obj + "秒");
                    AppConstants.CAN_SEND_SMS = false;
                    break;
                case MSG_ENABLE_CODE :
                    AppConstants.CAN_SEND_SMS = true;
                    break;
                case MSG_COUNTDOWN_FINISH :
                    getCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_red_btn));
                    getCodeButton.setText("重新获取");
                    getCodeButton.setEnabled(true);
                    canResend = true;
                    // The finish state reveals clearPhoneButton only when exactly 3 attempts are
                    // recorded.
                    if (sendAttemptCount == 3) {
                        clearPhoneButton.setEnabled(true);
                        clearPhoneButton.setVisibility(View.VISIBLE);
                    }
                    AppConstants.CAN_SEND_SMS = true;
                    // Cancelling here stops the timer thread after the zero tick. Once
                    // remainingSeconds is 0 the task no longer changes it, so without this cancel
                    // it would post MSG_COUNTDOWN_FINISH again every second.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    break;
                // Restores the initial "获取验证码" label and red background and stops any timer, but
                // does not touch the button's enabled flag.
                case MSG_RESET_BUTTON :
                    getCodeButton.setText("获取验证码");
                    getCodeButton.setBackgroundResource(R.drawable.selector_red_btn);
                    canResend = true;
                    AppConstants.CAN_SEND_SMS = true;
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    break;
                default :
                    break;
            }
        };
    };
    /**
     * currentStep starts at firstStep (1), and this class only reads it, so the first-step
     * branches in onClick and onTextChanged are the ones that apply.
     */
    StepState stepState = new StepState();
    String pendingText = "";

    class StepState {
        public int firstStep = 1;
        public int secondStep = 2;
        public int currentStep = firstStep;
    }

    /**
     * Finishes this screen when a CloseActivity or CloseWalletAccountSecurityActivity broadcast
     * arrives; the action names are compared ignoring case.
     */
    protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent i) {

            if (i.getAction().equalsIgnoreCase("CloseActivity")) {
                finish();
            } else if (i.getAction().equalsIgnoreCase(
                    "CloseWalletAccountSecurityActivity")) {
                finish();
            }
        }

    };
    /*
    *@method 一些传参数；
    *@param payCardSmsBean:payId,payAmount,payFee,cacheKey
    * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wn_payby_bank_card_sms);
        // The bean is used only if it is present and of the expected type. Otherwise
        // payCardSmsBean stays null, and the fields keep their defaults: null key and phone, payId
        // 0, amounts 0.0 and isOnlinePay false.
        Serializable serializable = getIntent()
                .getSerializableExtra("SendObjToPayByBankCardSMS");
        if (serializable != null
                && serializable instanceof SendObjToPayByBankCardSMSBean) {
            payCardSmsBean = (SendObjToPayByBankCardSMSBean) serializable;
        }
        if (payCardSmsBean != null) {
            cacheKey = payCardSmsBean.getCacheKey();
            phoneNumber = payCardSmsBean.getPhone();
            payId = payCardSmsBean.getPayId();
            payAmount = payCardSmsBean.getBankCardAmount();
            payFee = payCardSmsBean.getBalanceAmount();
            isOnlinePay = payCardSmsBean.isUseBalance();
        }
        initViews();
        // The countdown starts on entry without any request of its own, so the resend button is
        // locked for the first 60 seconds whenever the countdown flag is on.
        startCountdown();
    }
    /*
    *@method 初始化控件
    * */

    private void initViews() {
        // Binds the views and routes text, focus and click events from the code field and buttons
        // to this activity. The screen opens on step 1, with step1Layout shown and step2Layout
        // gone.
        TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
        topBar.setTopBarCenterText("支付验证");
        topBar.setTopLeftBackShow(true);
        topBar.setOnTopBarListener(this);
        smsHintView = (TextView) findViewById(R.id.tv_send_pay_check_sms);
        verifyPhoneButton = (Button) findViewById(R.id.verify_phone_number);
        changePasswordButton = (Button) findViewById(R.id.change_password);
        step1Layout = (LinearLayout) findViewById(R.id.step1_layout);
        step2Layout = (LinearLayout) findViewById(R.id.step2_layout);
        phoneBorderView = findViewById(R.id.input_phone_border);
        verifyBorderView = findViewById(R.id.input_verify_border);
        verifyInput = (EditText) findViewById(R.id.input_verify);
        verifyInput.addTextChangedListener(MW_PayByBankCardSMSActivity.this);
        verifyInput.setOnFocusChangeListener(MW_PayByBankCardSMSActivity.this);
        nextButton = (Button) findViewById(R.id.go_next);
        secondNextButton = (Button) findViewById(R.id.go_next2);
        nextButton.setOnClickListener(MW_PayByBankCardSMSActivity.this);
        secondNextButton.setOnClickListener(MW_PayByBankCardSMSActivity.this);
        getCodeButton = (Button) findViewById(R.id.change_password_getcode);
        getCodeButton.setOnClickListener(MW_PayByBankCardSMSActivity.this);
        clearPhoneButton = (ImageView) findViewById(R.id.input_phone_del);
        clearPhoneButton.setOnClickListener(MW_PayByBankCardSMSActivity.this);
        clearVerifyButton = (ImageView) findViewById(R.id.input_verify_del);
        clearVerifyButton.setOnClickListener(MW_PayByBankCardSMSActivity.this);
        changePasswordButton.setSelected(false);
        verifyPhoneButton.setSelected(true);
        step1Layout.setVisibility(View.VISIBLE);
        step2Layout.setVisibility(View.GONE);
        String phone = PreferencesUtils
                .getShareStringData(AppConstants.MOBILE_KEY);
        if (CommonUtils.isDigits(phone) && phone.trim().length() >= 11) {
        }
        getCodeButton.setBackgroundResource(R.drawable.selector_red_btn);
        /*
        * 发送验证码的时候的一个提示信息
        * */
        if (phoneNumber != null && CommonUtils.isPhoneNumber(phoneNumber)) {
            smsHintView.setText("我们已经给您的手机"
                    + phoneNumber.substring(0, 3)
                    + "****"
                    + phoneNumber.substring(phoneNumber.length() - 4,
                            phoneNumber.length()) + "发送了一条短信");
        }
        // The phone clear icon starts hidden and is shown again only by the countdown-finish
        // branch.
        clearPhoneButton.setVisibility(View.INVISIBLE);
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

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.input_phone :
                if (hasFocus) {
                    phoneBorderView.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.edittext_focused));
                } else {
                    phoneBorderView.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.edittext_unfocused));
                }
                break;
            case R.id.input_verify :
                if (hasFocus) {
                    phoneBorderView.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.edittext_focused));
                } else {
                    phoneBorderView.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.edittext_unfocused));
                }
                break;
            default :
                break;
        }
    }

    /*加入各种的请求 */
    public void sendRequest(int flag) {
        // The progress dialog is shown before dispatch and dismissed in onSuccess or onFailure.
        showProgressDialog();
        switch (flag) {
            case ApiConstants.RESEND_PAY_SMS_CODE : // 重新发送支付验证码
                // Each form is turned into a parameter map under the key "param" and posted with
                // the encrypted user id and token from preferences. The request-code constant
                // passed here is the one onSuccess switches on.
                ReSendPaySmsForm smsForm = new ReSendPaySmsForm();
                smsForm.setPay_id(payId);
                smsForm.setCacheKey(cacheKey);
                Map<String, Object> smsParams = RequestHandler
                        .getHandlerInstance().getMapInfo(smsForm, "param");
                // This activity is set as the engine's listener before each post, so the reply is
                // delivered to this onSuccess or onFailure.
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    WNHttpEngine.InstanceNetEngine().postRequest(this,
                            smsParams, ApiConstants.RESEND_PAY_SMS_CODE,
                            ApiConstants.API_BASE_URL + ApiConstants.RESEND_PAY_SMS_PATH, false,
                            true,
                            PreferencesUtils
                                    .getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                            PreferencesUtils.getShareStringDataWithEncrypt(
                                    AppConstants.TOKEN_KEY), true, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ApiConstants.PAY_CHECK_SMS_CODE : // 校验支付验证码
                CheckSmsForm checkSmsForm = new CheckSmsForm();
                // The code is sent trimmed. isValidCode only changes the go_next background and
                // does not block this request.
                checkSmsForm.setCode(verifyInput.getText().toString().trim());
                checkSmsForm.setCacheKey(cacheKey);
                Map<String, Object> checkSmsParams = RequestHandler
                        .getHandlerInstance().getMapInfo(checkSmsForm, "param");
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    WNHttpEngine.InstanceNetEngine().postRequest(this,
                            checkSmsParams, ApiConstants.PAY_CHECK_SMS_CODE,
                            ApiConstants.API_BASE_URL + ApiConstants.PAY_CHECK_SMS_PATH, false,
                            true,
                            PreferencesUtils
                                    .getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                            PreferencesUtils.getShareStringDataWithEncrypt(
                                    AppConstants.TOKEN_KEY), true, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default :
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting empty text fires onTextChanged, which hides the clear icon again.
            case R.id.input_verify_del :
                verifyInput.setText("");
                break;
            case R.id.change_password_getcode : //发送验证码
                // A resend is requested only on the first step and when no countdown is running.
                if (stepState.currentStep == stepState.firstStep && canResend) {
                    // Sending does not lock the button. It is locked only when a successful reply
                    // restarts the countdown, which clears canResend on its first tick.
                    sendRequest(ApiConstants.RESEND_PAY_SMS_CODE);  //请求收到验证码
                } else if (stepState.currentStep == stepState.secondStep) {

                }
                break;
            case R.id.go_next :
                sendRequest(ApiConstants.PAY_CHECK_SMS_CODE); //验证验证码是否正确
                break;
            default :
                break;
        }
    }


    @Override
    public void onLoading(long total, long loaded) {

    }

    /**
     * Stops any countdown, empties the code field, and re-enables the code button with its initial
     * label, then relabels go_next as "完成".
     */
    private void resetVerifyState() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        verifyInput.setText("");
        getCodeButton.setText("获取验证码");
        getCodeButton.setEnabled(true);
        canResend = true;
        nextButton.setText("完成");
    }

    /**
     * 开始验证码重新获取的倒计时
     */

    private void startCountdown() {
        scheduleCountdown();
    }
    /*
    *@method 设置定时器 
    * */

    private void scheduleCountdown() {
        // The countdown is created only while the global AppConstants.SMS_COUNTDOWN_ENABLED is
        // true. Otherwise the code button never shows seconds and never reaches the finish state.
        if (AppConstants.SMS_COUNTDOWN_ENABLED) {
            // Any running timer is cancelled first, so two tasks never tick the same button at the
            // same time.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownTimer = null;
            TraceLog.verbose("设置定时器");
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                // The counter belongs to this task. Runs at 0s through 59s post 60, 59 and so on
                // down to 1; from 60s on, every run posts MSG_COUNTDOWN_FINISH until the handler
                // cancels the timer.
                int remainingSeconds = 60;

                @Override
                public void run() {
                    if (remainingSeconds > 0) {
                        Message msg = new Message();
                        msg.what = MSG_COUNTDOWN;
                        // Post-decrement sends the current value and then lowers it, so 0 is never
                        // shown as seconds.
                        msg.obj = remainingSeconds--;
                        messageHandler.sendMessage(msg);
                    } else if (remainingSeconds == 0) {
                        // 终结更新
                        TraceLog.debug("终结更新:SEND_INTERVAL_TIME——END");
                        Message msg = new Message();
                        msg.what = MSG_COUNTDOWN_FINISH;
                        messageHandler.sendMessage(msg);
                    }
                }
            }, 0, 1000l);
        } else {
            TraceLog.debug("没有实例定时器");
        }
    }

    /**
     * Requires exactly 11 characters and then a full regex match; for example, 13812345678 passes
     * and 12812345678 fails at the prefix group. A null argument throws at the length check.
     */
    public boolean isValidPhone(String phone) {
        if (phone.length() != 11) {
            return false;
        }
        String regex = "^(0|86|17951)?(13[0-9]|15[012356789]|17[0-9]|18[0-9]|14[57])[0-9]{8}$";
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            return phone
                    .matches(regex);
        }
    }

    /**
     * Checks only the length, so any 6 characters count as valid, digits or not; a null argument
     * throws.
     */
    public boolean isValidCode(String code) {
        if (code.length() != 6) {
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

         // The clear icon is visible only while the code field has text.
         if(clearVerifyButton != null && verifyInput.length()>0){
            clearVerifyButton.setVisibility(View.VISIBLE);
         }else{
            clearVerifyButton.setVisibility(View.GONE);
         }

        // On step 1, go_next turns red once exactly 6 characters are entered and takes the pale
        // background for any other length.
        if (stepState.currentStep == stepState.firstStep) {
            if (isValidCode(verifyInput.getText().toString())) {
                nextButton.setBackgroundResource(R.drawable.selector_red_btn);
            } else {
                nextButton.setBackgroundResource(R.drawable.bg_color_fb9a98);
            }
        } else if (stepState.currentStep == stepState.secondStep) {
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    InputMethodManager inputMethodManager;

    /**
     * The InputMethodManager is fetched once and cached for later calls.
     */
    public InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    /**
     * Returns false when no view has focus; otherwise returns the manager's answer for hiding the
     * soft keyboard from that view's window.
     */
    public boolean hideKeyboard() {
        View contentView = getCurrentFocus();

        if (contentView != null) {

            return getInputMethodManager().hideSoftInputFromWindow(
                    contentView.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        // Cancelling here stops the timer thread as soon as the screen is closed, including when
        // onSuccess or a close broadcast finishes it, before onDestroy runs.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume but unregistered only in onDestroy;
        // exceptions from either call are printed and swallowed.
        try {
            IntentFilter i = new IntentFilter();
            i.addAction("CloseActivity");
            i.addAction("CloseWalletAccountSecurityActivity");
            registerReceiver(closeReceiver, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Drops queued countdown messages so none reaches the views after destruction. It then
        // resets the static CAN_SEND_SMS flag, which a countdown cut short would otherwise leave
        // false.
        messageHandler.removeCallbacksAndMessages(null);
        AppConstants.CAN_SEND_SMS = true;
        canResend = true;
    }
    /*
    *@param result,requestCode
    * */

    @Override
    public void onSuccess(Object result, int requestCode) {
        // The reply is parsed as a ReService and dispatched by request code. Any exception from
        // parsing or handling is printed and reported together with the raw response text.
        dismissProgressDialog();
        try {
            ReService reService = JSON.parseObject(result.toString(),
                    ReService.class);
            if (reService != null) {
                switch (requestCode) {
                    case 28 :
                        scheduleCountdown();
                        break;
                    case ApiConstants.PAY_CHECK_SMS_CODE : //银行卡支付判断验证码是否正确
                        WnLogsUtils.e("MW_BindCardAuthenticationActity",
                                result.toString());
                        // Code 1 forwards both amounts and the balance flag to
                        // OrderFinishOnlineActivity and closes this screen. Code -30 only shows
                        // the server message and keeps the screen open for another try. Any other
                        // code shows the message and closes the screen.
                        if (reService.getCode() == 1) {
                            Intent intent = new Intent();
                            intent.setClass(MW_PayByBankCardSMSActivity.this,
                                    OrderFinishOnlineActivity.class);
                            SendObjToOrderFinishOnLineBean sendObjToOrderFinishOnLineBean = new SendObjToOrderFinishOnLineBean();
                            sendObjToOrderFinishOnLineBean
                                    .setBankCardAmount(payAmount);//银行卡支付金额
                            sendObjToOrderFinishOnLineBean.setBalanceAmount(payFee); //余额支付金额
                            sendObjToOrderFinishOnLineBean.setUseBalance(isOnlinePay); //是否使用余额联合支付
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SendObjToOrderFinishOnLineBean",
                                    sendObjToOrderFinishOnLineBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else if (reService.getCode() == -30) {
                            Toast.makeText(MW_PayByBankCardSMSActivity.this,
                                    reService.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MW_PayByBankCardSMSActivity.this,
                                    reService.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        break;
                    case ApiConstants.RESEND_PAY_SMS_CODE : // 重新获取验证码
                        // Only a successful resend restarts the 60-second countdown. On failure
                        // canResend is still true, so the button can be tapped again at once.
                        if (reService.getCode() == 1) {
                            startCountdown();
                        } else {
                            Toast.makeText(MW_PayByBankCardSMSActivity.this,
                                    reService.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        WnLogsUtils.e("Respend_Pay_sms", result.toString());
                        break;
                    default :
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportError(e, "MW_PayByBankCardSMSActivity",
                    result.toString());
        }

    }

    @Override
    public void onFailure(final Throwable t, final String strMsg, final int errorNo) {
        // Shows a generic server error whatever the cause. The timer, canResend and the button are
        // left as they were.
        Toast.makeText(MW_PayByBankCardSMSActivity.this, R.string.server_error,
                Toast.LENGTH_SHORT).show();
        TraceLog.debug(strMsg + ":" + errorNo);
        dismissProgressDialog();
    }

    @Override
    public void onTaskStart() {

    }
}
