/*
 * Drives the SMS step of binding a bank card. It takes the card details, cache key and payment id
 * from the Intent, starts a 60-second resend countdown at once, and lets the user enter the code
 * and confirm it. sendVerifyRequest posts either a check or a resend request through the shared
 * WNHttpEngine with this activity as listener, and onSuccess routes each reply by its request
 * code. A java.util.Timer posts countdown messages to uiHandler, which is the only code that
 * updates btnGetCode and the global AppConstants SMS flags. finish, onDestroy and the close
 * broadcasts all cancel the timer, so the countdown stops with the screen.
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
 * 添加银行卡的第二步
 */
public class MW_BindCardSWithOneCentSMSActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, INetTasksListener, DialogActionListener {
    private static final String TAG = "ChangePhoneActivity";
    private boolean canSend = true;
    private boolean hasPending = false;
    /** 用于倒计时显示的handler标识码 */
    protected static final int MSG_TICK = 0x11;
    /**
     * Message codes for uiHandler. The TimerTask sends MSG_TICK with the seconds left as an
     * Integer in msg.obj, and MSG_TIMEOUT with no payload. MSG_RESET_BUTTON and MSG_ENABLE_SEND
     * are handled too, but they only restore the button or the global flag.
     */
    protected static final int MSG_TIMEOUT = 0x22;
    protected static final int MSG_RESET_BUTTON = 0x31;
    protected static final int MSG_ENABLE_SEND = 0x32;
    //输入框
    private LinearLayout layoutStep1, layoutStep2;
    private View phoneBorder, verifyBorder;
    private EditText etVerify;
    //删除
    private ImageView ivPhoneDel, ivVerifyDel;
    //按钮
    private Button btnGetCode, btnVerifyPhone, btnChangePassword, btnNext, btnNext2;
    private TextView tvSendHint; // 第二步发送验证码到的手机号码提示
    private TextView tvCardInfo;//第二步发送的银行卡号信息提示
    /**
     * Compared with 3 when the countdown ends, to decide whether ivPhoneDel is shown again.
     */
    private int sendCount;
    // 定时器
    private Timer countdownTimer;
    //从老的页面传过来的信息
    private int accountId;
    /**
     * Card details from the previous step, read once in onCreate. Of these, only cardNum and
     * isCreditCard (with bankName below) feed the card line shown after a passed check.
     */
    private String bankCode;
    private String cardNum;
    private String cvv2;
    private String bankCreditDate;
    private String idCard;
    private String isCreditCard;
    private String mobilePhone;
    private String accountName;
    private String subBank;

    /**
     * Masked into tvSendHint by initViews, as the number the code was sent to.
     */
    private String mobile; //  查询到的手机号码
    /**
     * Passed unchanged in both the check form and the resend form.
     */
    private String cacheKey; // 接口请求参数
    private int payId; // 接口请求参数
    OrderConfirmParent orderConfirm;
    InputMethodManager inputMethodManager;
    private double bankCardAmount; //选中的支付方式需要支付银行卡的金额
    private double bankCardAmountTemp; //临时存储选中的支付方式需要支付银行卡的金额
    private double balanceAmount; //选中的支付方式需要支付余额的金额
    private double actualPayAmount; //实际需要付款的金额
    /**
     * Only when this is true does a passed check swap the code layout for the second layout with
     * the card info.
     */
    private boolean payCent;
    private boolean isYuEZhiFu;
    private int fromCommodity;//来自商品详情的支付
    //绑定银行卡
    private int  bindCardId;
    private String orderRequestId; //支付的oid
    private String bankName;//银行名称
    private String extraText;
    private String getBankName;
    /**
     * ui更新handler
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The handler is created as a field initialiser of the activity, so it runs on the
            // main thread and the timer thread never touches views directly.
            switch (msg.what) {
                case MSG_TICK: {
                    // Copies the remaining seconds into the shared AppConstants.TIMEOUT_SECONDS
                    // and clears CAN_SEND_SMS while counting, so other screens reading these
                    // globals see this countdown.
                    AppConstants.TIMEOUT_SECONDS = (Integer) msg.obj;
                    canSend = true;

                    // Each tick greys out and disables the button and shows the seconds left, for
                    // example msg.obj 60 shows "60秒", counting down to "1秒".
                    btnGetCode.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.gray_btn));
                    btnGetCode.setText(msg.obj + "秒");
                    btnGetCode.setEnabled(false);
                    AppConstants.CAN_SEND_SMS = false;
                    break;
                }
                case MSG_ENABLE_SEND: {
                    AppConstants.CAN_SEND_SMS = true;
                    break;
                }
                // Restores the initial label and red background and stops the timer. Unlike
                // MSG_TIMEOUT, it leaves the button's enabled state as it is.
                case MSG_RESET_BUTTON: {
                    btnGetCode.setText("获取验证码");
                    btnGetCode
                            .setBackgroundResource(R.drawable.selector_red_btn);
                    AppConstants.CAN_SEND_SMS = true;
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    break;
                }
                // End of the countdown: restores the button and the global CAN_SEND_SMS flag
                // and drops the timer. The null check lets a repeated MSG_TIMEOUT pass without
                // error.
                case MSG_TIMEOUT: {
                    btnGetCode.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.selector_red_btn));
                    btnGetCode.setText("重新获取");
                    btnGetCode.setEnabled(true);
                    // initViews hides ivPhoneDel, and it reappears here only when sendCount is
                    // exactly 3 at the end of a countdown.
                    if (sendCount == 3) {
                        ivPhoneDel.setEnabled(true);
                        ivPhoneDel.setVisibility(View.VISIBLE);
                    }
                    AppConstants.CAN_SEND_SMS = true;
                    if (countdownTimer != null) {

                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    break;
                }
            }
        }
    };
    /**
     * Records which step the screen is in, starting at STEP_ONE. onClick and onTextChanged compare
     * step with both constants, and only the STEP_ONE branches do anything.
     */
    class StepState {
        public int STEP_ONE = 1;
        public int STEP_TWO = 2;
        public int step = STEP_ONE;
    }
    StepState stepState = new StepState();
    /**
     * Written into etVerify when the clear icon is tapped.
     */
    String emptyText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wn_bindcard_with_onecent_sms);
        // Reads everything the previous step put in the Intent. Missing extras fall back to null,
        // 0 or false, except that accountId defaults to 1 and bindCardId to -1.
        cacheKey = getIntent().getStringExtra("cacheKey");
        mobile = getIntent().getStringExtra("mobile");
        payId = getIntent().getIntExtra("pay_id", 0);
        //银行卡第一步参数
        accountId = getIntent().getIntExtra("setAccount_id", 1);
        bankCode = getIntent().getStringExtra("setBank_code");
        bankName = getIntent().getStringExtra("bank_name");
        cardNum = getIntent().getStringExtra("card_num");
        cvv2 = getIntent().getStringExtra("setCvv2");
        bankCreditDate = getIntent().getStringExtra("setEt_bank_credit_date");
        idCard = getIntent().getStringExtra("setId_card");
        isCreditCard = getIntent().getStringExtra("setIs_credit_card");
        mobilePhone = getIntent().getStringExtra("setMobile_phone");
        accountName = getIntent().getStringExtra("setName");
        subBank = getIntent().getStringExtra("setSubbank");
        //余额等相关信息
        bankCardAmount = getIntent().getDoubleExtra("send_yinhangka", 0);
        bankCardAmountTemp = getIntent().getDoubleExtra("send_yinhangkaTemp", 0);
        balanceAmount = getIntent().getDoubleExtra("send_yu_e", 0);
        actualPayAmount = getIntent().getDoubleExtra("shijifukuan", 0);
        payCent = getIntent().getBooleanExtra("pay_cent",false);
        isYuEZhiFu = getIntent().getBooleanExtra("isYuEZhiFu",false);
        fromCommodity = getIntent().getIntExtra("fromCommodity", 0); //是否是从商品详情中支付的
        Serializable serializableExtra = getIntent().getSerializableExtra("orderConfirmParent");
        // orderConfirm stays null unless the extra is present and is an OrderConfirmParent.
        if (serializableExtra != null && serializableExtra instanceof OrderConfirmParent) {
            orderConfirm = (OrderConfirmParent) serializableExtra;
        }
        //绑定银行卡
        bindCardId = getIntent().getIntExtra("bind_bankcard_sureFormForsetBankcard_id", -1);
        orderRequestId = getIntent().getStringExtra("bind_bankcard_sureFormForsetOrder_request_id");
        getBankName=getIntent().getStringExtra("getBank_name");
        /**
         * 初始化控件
         */
        initViews();
        /**
         * 初始化发送验证码按钮的计时器 以及其他
         */
        startCountdown();
    }

    /**
     * Binds the views and their listeners, writes the masked phone hint, and shows the code layout
     * (step1) while hiding the result layout (step2).
     */
    private void initViews() {
        TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
        topBar.setTopBarCenterText("绑定银行卡");
        topBar.setTopLeftBackShow(true);
        topBar.setOnTopBarListener(this);

        tvSendHint = (TextView) findViewById(R.id.tv_send_pay_check_sms);
        // The isPhoneNumber check guards both substring calls; for example 13812345678 is shown as
        // 138****5678.
        if (mobile != null && CommonUtils.isPhoneNumber(mobile)) {
            tvSendHint.setText("我们已经给您的手机"
                    + mobile.substring(0, 3)
                    + "****"
                    + mobile.substring(mobile.length() - 4, mobile.length())
                    + "发送了一条短信");
        }
        btnVerifyPhone = (Button) findViewById(R.id.verify_phone_number);
        btnChangePassword = (Button) findViewById(R.id.change_password);
        layoutStep1 = (LinearLayout) findViewById(R.id.step1_layout);
        layoutStep2 = (LinearLayout) findViewById(R.id.step2_layout);
        phoneBorder = findViewById(R.id.input_phone_border); // 第二步短信验证码输入框
        verifyBorder = findViewById(R.id.input_verify_border);
        etVerify = (EditText) findViewById(R.id.input_verify); // 第二步短信验证码输入框
        etVerify.addTextChangedListener(this);
        etVerify.setOnFocusChangeListener(this);
        btnNext = (Button) findViewById(R.id.go_next);// 第二步确认按钮
        btnNext2 = (Button) findViewById(R.id.go_next2);//  第三步确认按钮
        btnNext.setOnClickListener(this);
        btnNext2.setOnClickListener(this);

        btnGetCode = (Button) findViewById(R.id.change_password_getcode); // 第二步重发验证码按钮
        btnGetCode.setOnClickListener(this);
        ivPhoneDel = (ImageView) findViewById(R.id.input_phone_del);//第一步未用
        ivPhoneDel.setOnClickListener(this);
        ivVerifyDel = (ImageView) findViewById(R.id.input_verify_del); // 第二步短信验证码输入框清除
        ivVerifyDel.setOnClickListener(this);
        tvCardInfo = (TextView) findViewById(R.id.tv_card_infomtion);

        // Step 1 starts selected and visible; onSuccess swaps to layoutStep2 after a passed check
        // when payCent is set.
        btnChangePassword.setSelected(false);
        btnVerifyPhone.setSelected(true);
        layoutStep1.setVisibility(View.VISIBLE);
        layoutStep2.setVisibility(View.GONE);

        String mobile = PreferencesUtils
                .getShareStringData(AppConstants.MOBILE_KEY);
        if (CommonUtils.isDigits(mobile) && mobile.trim().length() >= 11) {
        }
        // The button starts red, but the first countdown tick, which fires immediately after
        // initViews, replaces this with the grey drawable.
        btnGetCode.setBackgroundResource(R.drawable.selector_red_btn);
        hideDeleteIcon();

    }

    /**
     * 隐藏清除图标
     */
    private void hideDeleteIcon() {
        ivPhoneDel.setVisibility(View.INVISIBLE);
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
    public void onFocusChange(View view, boolean hasFocus) {
        // For either input id, this switches phoneBorder between the focused and unfocused
        // drawables.
        switch (view.getId()) {
            case R.id.input_verify:
                if (hasFocus) {
                    phoneBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_focused));
                } else {
                    phoneBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_unfocused));
                }
                break;
            case R.id.input_phone:
                if (hasFocus) {
                    phoneBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_focused));
                } else {
                    phoneBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_unfocused));
                }
                break;
        }
    }

    /**
     * @param requestCode 根据请求码请求对应的接口
     */
    public void sendVerifyRequest(int requestCode) {
        // onSuccess or onFailure closes this progress dialog. The engine calls them with the same
        // requestCode, which is how each reply is routed.
        showProgressDialog();
        switch (requestCode) {
            case ApiConstants.PAY_CHECK_SMS_CODE:
                CheckSmsForm checkSmsForm = new CheckSmsForm();
                // The entered code is trimmed, and together with cacheKey it forms the "param"
                // map.
                checkSmsForm.setCode(etVerify.getText().toString().trim()); //短信验证码
                checkSmsForm.setCacheKey(cacheKey);
                Map<String, Object> objectMap2 = RequestHandler.getHandlerInstance().getMapInfo(checkSmsForm, "param");
                // The listener is set on the shared engine right before each post, so this
                // activity receives the reply.
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    WNHttpEngine.InstanceNetEngine().
                            postRequest(this, objectMap2, ApiConstants.PAY_CHECK_SMS_CODE,
                                    ApiConstants.API_BASE_URL + ApiConstants.PAY_CHECK_SMS_PATH, false, true,
                                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), true, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ApiConstants.RESEND_PAY_SMS_CODE:
                ReSendPaySmsForm reSendPaySmsForm = new ReSendPaySmsForm();
                // The resend form carries payId and cacheKey instead of a code; a reply with code
                // 1 restarts the countdown in onSuccess.
                reSendPaySmsForm.setPay_id(payId);
                reSendPaySmsForm.setCacheKey(cacheKey);
                Map<String, Object> objectMap = RequestHandler.getHandlerInstance().getMapInfo(reSendPaySmsForm, "param");
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    WNHttpEngine.InstanceNetEngine().
                            postRequest(this, objectMap, ApiConstants.RESEND_PAY_SMS_CODE,
                                    ApiConstants.API_BASE_URL + ApiConstants.RESEND_PAY_SMS_PATH, false, true,
                                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), true, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.input_verify_del:
                etVerify.setText(emptyText);
                break;
            case R.id.change_password_getcode:
                // Resending happens only in STEP_ONE. The countdown disables this button until
                // MSG_TIMEOUT enables it again.
                if (stepState.step == stepState.STEP_ONE) {
                    sendVerifyRequest(ApiConstants.RESEND_PAY_SMS_CODE);
                } else if (stepState.step == stepState.STEP_TWO) {

                }
                break;
            case R.id.go_next: //第二步确认按钮
                // The check is sent whatever the entered length is, because onTextChanged only
                // recolours btnNext.
                sendVerifyRequest(ApiConstants.PAY_CHECK_SMS_CODE);
                break;
            case R.id.go_next2: //第三步确认按钮 返回
                // Any screen registered for this action, including this one through closeReceiver,
                // closes when it receives the broadcast.
                Intent intent = new Intent();
                intent.setAction("CloseWalletAccountSecurityActivity");
                sendBroadcast(intent);
                finish();
                finish();
                break;
        }
    }

    /**
     * 开启发送验证码的倒计时
     */
    private void startCountdown() {
        startTimer();
    }

    private void startTimer() {
        // The countdown depends on the global AppConstants.SMS_COUNTDOWN_ENABLED flag; when it is
        // false no timer is created and btnGetCode keeps its red "获取验证码" look.
        if (AppConstants.SMS_COUNTDOWN_ENABLED) {
            // 先移除原先的倒计时
            if (countdownTimer != null) {
                // Cancelling the old timer first keeps a resend from running two countdowns that
                // would both post ticks.
                countdownTimer.cancel();
            }
            countdownTimer = null;
            TraceLog.verbose("设置定时器");
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                // Counts down from 60. The task runs at 0 ms with 60 and then every 1000 ms; after
                // 60 ticks (60 down to 1) secondsLeft is 0, and the 61st run, at about 60 s, posts
                // MSG_TIMEOUT.
                int secondsLeft = 60;

                public void run() {
                    if (secondsLeft > 0) {
                        Message msg = new Message();
                        msg.what = MSG_TICK;
                        msg.obj = secondsLeft--;
                        uiHandler.sendMessage(msg);
                    } else if (secondsLeft == 0) {
                        TraceLog.debug("终结更新:SEND_INTERVAL_TIME——END");

                        Message msg = new Message();
                        msg.what = MSG_TIMEOUT;
                        uiHandler.sendMessage(msg);
                    }

                }

            }, 0, 1000);

        } else {
            TraceLog.debug("没有实例定时器");
        }
    }

    // 判断输入的是否为有效的手机号码
    public boolean isValidPhone(String password) {
        // Accepts only strings of exactly 11 characters that match the pattern. For example,
        // 13812345678 passes through 13[0-9] plus eight digits, while 12812345678 fails.
        boolean result = false;
        if (password.length() == 11) {
            if (!TextUtils.isEmpty(password)) {
                String pattern = "^(0|86|17951)?(13[0-9]|15[012356789]|17[0-9]|18[0-9]|14[57])[0-9]{8}$";
                result = password.matches(pattern);
            }
        }
        return result;
    }

    public boolean isValidCode(String password) {
        boolean result = false;
        // Any six characters pass, digits or not: 123456 and abcdef are both valid, while 12345 is
        // not.
        result = password.length() == 6;
        return result;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before,
                                  int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //验证码输入框里有内容则显示删除按钮
        if (ivVerifyDel != null && etVerify.length() > 0) {
            ivVerifyDel.setVisibility(View.VISIBLE);
        } else {
            ivVerifyDel.setVisibility(View.GONE);
        }
        //第一步确认按钮激活状态判断
        if (stepState.step == stepState.STEP_ONE) {
            // In STEP_ONE, btnNext turns red at exactly six characters and goes back to the faded
            // colour otherwise. Only the background changes; its click listener stays in place.
            if (isValidCode(etVerify.getText().toString())) {
                btnNext.setBackgroundResource(R.drawable.selector_red_btn);
            } else {
                btnNext.setBackgroundResource(R.drawable.bg_color_fb9a98);
            }
        } else if (stepState.step == stepState.STEP_TWO) {

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onLoading(long arg0, long arg1) {
    }

    /**
     * 重置部分状态
     */
    private void resetState() {
        // Returns the resend button and the code box to their starting state and stops the
        // countdown. Unlike MSG_TIMEOUT, it does not change the global CAN_SEND_SMS flag.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        etVerify.setText("");
        btnGetCode.setText("获取验证码");
        btnGetCode.setEnabled(true);
        btnNext.setText("完成");
    }

    public InputMethodManager getInputMethodManager() {
        // The manager is fetched on first use and then cached in the field.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    /**
     * 隐藏键盘
     *
     * @return 是否成功隐藏键盘
     */
    public boolean hideKeyboard() {
        // Returns false when no view has focus, because there is then no window token to hide the
        // keyboard from.
        View focusView = this.getCurrentFocus();
        if (focusView != null) {
            return getInputMethodManager().hideSoftInputFromWindow(
                    focusView.getWindowToken(), 0);
        } else {
            return false;
        }
    }

    @Override
    public void onSuccess(Object response, int requestCode) {
        // The dialog is dismissed first, so it closes even if the parsing below throws.
        dismissProgressDialog();
        try {
            // Both replies share the ReService shape; if parsing gives null, all handling is
            // skipped.
            ReService reService = JSON.parseObject(response.toString(), ReService.class);
            if (reService != null) {
                switch (requestCode) {
                    case ApiConstants.RESEND_PAY_SMS_CODE:
                        if (reService.getCode() == 1) {
                            // startCountdown cancels any running timer before it starts a fresh
                            // 60-second one.
                            startCountdown();
                        } else {
                            Toast.makeText(this, reService.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        WnLogsUtils.e("Respend_Pay_sms", response.toString());
                        break;
                    case ApiConstants.PAY_CHECK_SMS_CODE:
                        WnLogsUtils.e("MW_BindCardAuthenticationActity", response.toString());
                        // Code 1 means the check passed. Code -30 shows the message and keeps the
                        // screen open so the user can try again, and any other code shows the
                        // message and closes the screen.
                        if (reService.getCode() == 1) {
                            if(payCent){
                                layoutStep1.setVisibility(View.GONE);
                                layoutStep2.setVisibility(View.VISIBLE);
                                etVerify.clearFocus();     // 清除焦点
                                // 隐藏输入法
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                                        hideSoftInputFromWindow(etVerify.getWindowToken(), 0);
                                etVerify.clearFocus();
                                // Builds the card line from the last four digits. For example,
                                // bankName X, isCreditCard "Y" and a cardNum ending in 7890 give
                                // "X 信用卡(尾号7890)"; any other isCreditCard value gives 储蓄卡 instead.
                                tvCardInfo.setText(bankName+("Y".equals(isCreditCard) ? " 信用卡(尾号" : " 储蓄卡(尾号")+
                                        cardNum.substring(cardNum.length()-4,cardNum.length())+")");
                            }
                        } else if (reService.getCode() == -30) {
                            Toast.makeText(this, reService.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, reService.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        break;
                    // A reply with request code 28 only restarts the countdown, whatever its code
                    // is.
                    case 28:
                        startTimer();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors from parsing or view updates are reported together with the raw response.
            CrashReportUtils.reportError(e, "MW_BindCardSWithOneCentSMSActivity", response.toString());

        }
    }

    @Override
    public void onFailure(Throwable t, String strMsg, int requestCode) {
        // Any network failure shows the generic server error and leaves the screen and the timer
        // as they were, so the user can retry.
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
        TraceLog.debug(strMsg + ":" + requestCode);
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
        // Stopping the timer here covers every exit that calls finish, including the close
        // broadcasts and error replies, before onDestroy runs.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The receiver is registered on each onResume and unregistered only in onDestroy. The
            // try keeps a registration error from crashing the resume.
            IntentFilter filter = new IntentFilter();
            filter.addAction("CloseActivity");
            filter.addAction("CloseWalletAccountSecurityActivity");
            this.registerReceiver(closeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canSend = true;
    }

    protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions simply finish the activity; the action comparison ignores case.
            if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
                finish();
            } else if (intent.getAction().equalsIgnoreCase("CloseWalletAccountSecurityActivity")) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Drops any ticks already queued, so none of them reaches the views after destruction.
        uiHandler.removeCallbacksAndMessages(null);
        try {
            // This is wrapped because unregisterReceiver throws IllegalArgumentException when the
            // receiver is not registered.
            this.unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Releases the global SMS flag so that other screens are not left blocked by a countdown
        // that ended with this screen.
        AppConstants.CAN_SEND_SMS = true;
        canSend = true;
    }
}
