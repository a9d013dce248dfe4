/*
 * Drives the SMS step of binding a bank card for payment: the user types the code texted to the
 * card's phone, and the screen sends it with the bankcard id and order request id from the
 * launching intent. On open it reads the card details from intent extras and starts a 60-second
 * resend countdown. A java.util.Timer thread posts tick and finish messages to a Handler that
 * relabels the get-code button. Pressing that button repeats the pre-bind request with the
 * previous page's card data, and a successful reply restarts the countdown. A successful confirm
 * swaps the input layout for a result layout showing the bank and the card's last four digits.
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
import com.wn518.volley.toolbox.NetRequestManager;
import com.wn518.volley.toolbox.RequestConfig;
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
import com.jalsarel.rbean.wallet.Bind_bankcard_preForm;
import com.jalsarel.rbean.wallet.Bind_bankcard_sureForm;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: MW_BindCardSMSForPayActivity
 * @Description: 绑定银行卡短验
 */
public class MW_BindCardSMSForPayActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, INetTasksListener, DialogActionListener {
    private static final String TAG = "ChangePhoneActivity";
    private int accountId;
    private String bankCode;
    private String cardNum;
    private String cvv2;
    private String creditDate;
    private String idCard;
    private String creditCardType;
    private String mobilePhone;
    private String holderName;
    private String subbank;
    /**
     * Server-side id of the pending card binding, read from the intent and sent as bankcard_id in
     * the confirm request.
     */
    private int bankcardId;
    private String pendingOrder;
    /**
     * Order request id sent with the confirm request; it is null if the launching intent lacks the
     * extra.
     */
    private String orderRequestId;
    private ImageView verifyClearIcon;
    private Button phoneVerifyButton;
    private Button passwordButton;
    private String cardNumber;
    private String bankName;
    private String cardType;
    private Button getCodeButton;
    private Button nextButton;
    private Button finishButton;
    private LinearLayout step1Layout;
    private LinearLayout step2Layout;
    /**
     * Compared against 3 in MSG_FINISHED to decide whether phoneClearIcon is shown again.
     */
    private int stepIndex;
    private View phoneBorder;
    private View verifyBorder;
    private ImageView phoneClearIcon;
    private EditText verifyInput;
    InputMethodManager inputMethodManager;
    private TextView cardInfoText;
    private String bankNameExtra;
    private boolean canRequest = true;

    private boolean countingDown = false;

    /**
     * Created while the activity is being built, so it handles messages on the main thread, where
     * views may be touched, even though the Timer posts from its own thread. Each case rewrites
     * getCodeButton's look and the app-wide CAN_SEND_SMS flag.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Returns the button to its first-time label and red style and stops any running
                // countdown, without changing whether the button is enabled.
                case MSG_RESET:
                    getCodeButton.setText("获取验证码");
                    getCodeButton.setBackgroundResource(
                            R.drawable.selector_red_btn);
                    AppConstants.CAN_SEND_SMS = true;
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    break;
                // Posted once the countdown reaches zero and re-enables the button as a resend
                // action. Cancelling the timer here is what stops the task from posting this
                // message again every second.
                case MSG_FINISHED:
                    getCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_red_btn));
                    getCodeButton.setText("重新获取");
                    getCodeButton.setEnabled(true);
                    if (stepIndex==3){
                        phoneClearIcon.setEnabled(true);
                        phoneClearIcon.setVisibility(View.VISIBLE);
                    }
                    AppConstants.CAN_SEND_SMS = true;
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    break;

                case MSG_TICK:
                    // msg.obj is the remaining second count, boxed by the timer task. It is kept
                    // in the app-wide TIMEOUT_SECONDS and shown on the disabled grey button, for
                    // example as 42秒.
                    AppConstants.TIMEOUT_SECONDS = (Integer) msg.obj;
                    canRequest = true;
                    getCodeButton.setBackgroundDrawable(
                            getResources().getDrawable(
                                    R.drawable.gray_btn));
                    getCodeButton.setText(msg.obj + "秒");
                    getCodeButton.setEnabled(false);
                    // CAN_SEND_SMS is an app-wide flag held false while the countdown runs.
                    // MSG_FINISHED, MSG_RESET, MSG_ENABLE and onDestroy set it back to true.
                    AppConstants.CAN_SEND_SMS = false;

                    break;

                // Only lifts the SMS flag and leaves the button as it is.
                case MSG_ENABLE:
                    AppConstants.CAN_SEND_SMS = true;
                    break;

            }
        }

        ;
    };
    /**
     * Replaced in scheduleCountdownTimer, and cancelled and nulled by the handler's finish and
     * reset cases, by finish() and by onDestroy.
     */
    private Timer countdownTimer;
    /**
     * Tracks which stage the get-code button and the text watcher act for; it starts at
     * STEP_PHONE.
     */
    StepState stepState = new StepState();
    String pendingInput = "";

    // 定时发送验证码秒数
    protected static final int MSG_TICK = 0x0011;
    /**
     * 结束
     */
    protected static final int MSG_FINISHED = 0x0022;
    /**
     * 复位
     */
    protected static final int MSG_RESET = 0x0031;
    /**
     * 可用
     */
    protected static final int MSG_ENABLE = 0x0032;


    /**
     * 关闭页面广播接收器
     */
    protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Lets other screens close this one by broadcasting the action CloseActivity, matched
            // without regard to case. It is registered in onResume and unregistered in onDestroy.
            if (intent.getAction().equalsIgnoreCase(
                    "CloseActivity")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wn_wanllet_bind_card_sms);
        getExtra();
        initViews();
        // The countdown starts as soon as the screen opens, so the resend button is greyed out for
        // about the first 60 seconds.
        startCountdown();
    }

    private void getExtra() {
        // A missing extra gives null for the string fields, 1 for the account id and -1 for the
        // bankcard id.
        accountId = getIntent().getIntExtra("setAccount_id", 1);
        bankCode = getIntent().getStringExtra("setBank_code");
        cardNum = getIntent().getStringExtra("setCardNUM");
        cvv2 = getIntent().getStringExtra("setCvv2");
        creditDate = getIntent().getStringExtra("setEt_bank_credit_date");
        idCard = getIntent().getStringExtra("setId_card");
        creditCardType = getIntent().getStringExtra("setIs_credit_card");
        mobilePhone = getIntent().getStringExtra("setMobile_phone");
        holderName = getIntent().getStringExtra("setName");
        subbank = getIntent().getStringExtra("setSubbank");
        // card_num and card_type only feed the result text after a successful confirm. bank_name
        // feeds that text and is also sent in the resend form, together with the set-prefixed
        // extras.
        cardNumber = getIntent().getStringExtra("card_num");
        bankName = getIntent().getStringExtra("bank_name");
        cardType = getIntent().getStringExtra("card_type");
        bankcardId = getIntent().getIntExtra("bind_bankcard_sureFormForsetBankcard_id", -1);
        orderRequestId = getIntent().getStringExtra("bind_bankcard_sureFormForsetOrder_request_id");
        bankNameExtra = getIntent().getStringExtra("getBank_name");

    }

    /**
     * @Title: initViews
     * @Description: 初始化视图
     */
    private void initViews() {
        TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
        topBar.setTopBarCenterText("绑定银行卡");
        topBar.setTopLeftBackShow(true);
        topBar.setOnTopBarListener(this);
        phoneVerifyButton = (Button) findViewById(R.id.verify_phone_number);
        passwordButton = (Button) findViewById(R.id.change_password);
        step1Layout = (LinearLayout) findViewById(R.id.step1_layout);
        step2Layout = (LinearLayout) findViewById(R.id.step2_layout);
        phoneBorder = findViewById(R.id.input_phone_border);
        verifyBorder = findViewById(R.id.input_verify_border);
        verifyInput = (EditText) findViewById(R.id.input_verify);
        verifyInput.addTextChangedListener(this);
        verifyInput.setOnFocusChangeListener(this);
        cardInfoText = (TextView) findViewById(R.id.tv_card_infomtion);
        nextButton = (Button) findViewById(R.id.go_next);
        finishButton = (Button) findViewById(R.id.go_next2);
        nextButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        getCodeButton = (Button) findViewById(R.id.change_password_getcode);
        getCodeButton.setOnClickListener(this);
        phoneClearIcon = (ImageView) findViewById(R.id.input_phone_del);
        phoneClearIcon.setOnClickListener(this);
        verifyClearIcon = (ImageView) findViewById(R.id.input_verify_del);
        verifyClearIcon.setOnClickListener(this);
        passwordButton.setSelected(false);
        phoneVerifyButton.setSelected(true);
        // The screen opens on the input layout; step2 is only made visible after a confirm that
        // returns code 1.
        step1Layout.setVisibility(View.VISIBLE);
        step2Layout.setVisibility(View.GONE);

        String phone = PreferencesUtils
                .getShareStringData(AppConstants.MOBILE_KEY);
        if (CommonUtils.isDigits(phone) && phone.trim().length() >= 11) {
        }
        getCodeButton
                .setBackgroundResource(R.drawable.selector_red_btn);
        // The phone clear icon starts hidden; MSG_FINISHED shows it only when stepIndex is 3.
        hidePhoneClearIcon();
    }

    private void hidePhoneClearIcon() {
        phoneClearIcon.setVisibility(View.INVISIBLE);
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
    public void onFocusChange(View view, boolean focus) {

        switch (view.getId()) {

            case R.id.input_verify:
                if (focus) {
                    phoneBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_focused));

                } else {
                    phoneBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_unfocused));

                }
                break;

            case R.id.input_phone:
                if (focus) {
                    phoneBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_focused));

                } else {
                    phoneBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_unfocused));

                }
                break;
        }
    }


    /**
     * Builds the form for the given request code, turns it into a map under the key param through
     * RequestHandler, and posts it to the wallet server with the user id and token read from
     * encrypted preferences. This activity is set as WNHttpEngine's task listener before each
     * send, and the progress dialog opened first is closed in onSuccess or onFailure.
     */
    public void sendBindRequest(int requestCode) {
        showProgressDialog();
        switch (requestCode) {

            case ApiConstants.BIND_BANKCARD_PRE_CODE://重新获取绑卡短信：以前一页的卡信息再次预绑卡
                // Resend path: repeats the pre-bind with the card details the previous screen
                // passed in, so that a new code is requested.
                Bind_bankcard_preForm bindBankcardPreForm = new Bind_bankcard_preForm();
                bindBankcardPreForm.setBank_code(bankCode);
                bindBankcardPreForm.setBank_name(bankName);
                bindBankcardPreForm.setCard(cardNum);
                bindBankcardPreForm.setCvv2(cvv2);
                bindBankcardPreForm.setExpire_date(creditDate);
                bindBankcardPreForm.setId_card(idCard);
                bindBankcardPreForm.setIs_credit_card(creditCardType);
                bindBankcardPreForm.setMobile_phone(mobilePhone);
                bindBankcardPreForm.setName(holderName);
                bindBankcardPreForm.setSubbank(subbank);
                Map<String, Object> mapBankcardPre = RequestHandler.getHandlerInstance().getMapInfo(bindBankcardPreForm, "param");
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    NetRequestManager.getInstance().sendRequest(this, mapBankcardPre, ApiConstants.BIND_BANKCARD_PRE_CODE, ApiConstants.WALLET_BASE_URL + ApiConstants.BIND_BANKCARD_PRE_PATH, false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), true, "", this, RequestConfig.create(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ApiConstants.BIND_BANKCARD_SURE_CODE://绑卡确定接口

                // Confirm path: the typed code is trimmed, so " 123456 " is sent as 123456. Its
                // length is not checked here; onTextChanged only restyles the button.
                Bind_bankcard_sureForm bindBankcardSureForm = new Bind_bankcard_sureForm();
                bindBankcardSureForm.setBankcard_id(bankcardId);//绑定银行卡ID
                bindBankcardSureForm.setCode(verifyInput.getText().toString().trim());//短验码
                bindBankcardSureForm.setOrder_request_id(orderRequestId);//订单申请id
                bindBankcardSureForm.setBankcard_id(bankcardId);

                Map<String, Object> mapBankcardSure = RequestHandler.getHandlerInstance().getMapInfo(bindBankcardSureForm, "param");
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    NetRequestManager.getInstance().sendRequest(this, mapBankcardSure, ApiConstants.BIND_BANKCARD_SURE_CODE, ApiConstants.WALLET_BASE_URL + ApiConstants.BIND_BANKCARD_SURE_PATH, false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), true, "", this, RequestConfig.create(getApplicationContext()));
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
                verifyInput.setText("");
                break;
            case R.id.change_password_getcode:
                // Resending is wired only for STEP_PHONE, the starting stage.
                if (stepState.step == stepState.STEP_PHONE) {
                    sendBindRequest(ApiConstants.BIND_BANKCARD_PRE_CODE);
                } else if (stepState.step == stepState.STEP_VERIFY) {
                    //no used
                }
                break;
            case R.id.go_next://短验输入完成

                // The code is sent whatever style the next button shows; the server's answer
                // decides the outcome in onSuccess.
                sendBindRequest(ApiConstants.BIND_BANKCARD_SURE_CODE);//确定绑卡接口

                break;
            case R.id.go_next2:
                // Completion: broadcasts CloseWalletAccountSecurityActivity so a screen listening
                // for that action can close, then finishes this one.
                Intent intent2 = new Intent();
                intent2.setAction("CloseWalletAccountSecurityActivity");
                sendBroadcast(intent2);
                finish();
                finish();
                break;
        }
    }

    private void startCountdown() {
        scheduleCountdownTimer();
    }

    /**
     * Any earlier timer is cancelled before the new one is made, so a resend does not leave two
     * countdowns posting messages.
     */
    private void scheduleCountdownTimer() {
        // No timer is created when SMS_COUNTDOWN_ENABLED is false. The button then keeps its
        // initial text, and no tick or finish message is sent.
        if (AppConstants.SMS_COUNTDOWN_ENABLED) {

            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownTimer = null;
            TraceLog.verbose("设置定时器");
            countdownTimer = new Timer();
            //定时器执行
            countdownTimer.schedule(new TimerTask() {
                // The counter lives inside the task. It is changed only on the Timer thread, and
                // the handler receives its value through the message.
                int countNum = 60;

                @Override
                public void run() {
                    // With a delay of 0 and a period of 1000 ms, the task posts 60, 59 and so on
                    // down to 1 over about a minute. On the 61st run countNum is 0 and
                    // MSG_FINISHED is posted. Because countNum stays at 0, that message repeats
                    // every second until the handler cancels the timer.
                    if (countNum > 0) {

                        //计时
                        Message msg = new Message();
                        msg.what = MSG_TICK;
                        // The post-decrement puts the value into the message before it drops, so
                        // the first tick shows 60.
                        msg.obj = countNum--;
                        handler.sendMessage(msg);

                    } else if (0 == countNum) {
                        TraceLog.debug("终结更新:SEND_INTERVAL_TIME——END");

                        //结束
                        Message msg = new Message();
                        msg.what = MSG_FINISHED;
                        handler.sendMessage(msg);
                    }
                }
            }, 0, 1000L);
        } else {
            TraceLog.debug("没有实例定时器");
        }
    }

    /**
     * Requires exactly 11 characters, then matches a mobile number pattern. 13812345678 passes,
     * 12812345678 fails on its second digit, and 1381234567 fails the length test before the regex
     * runs.
     */
    public boolean isValidPhone(String phone) {
        Pattern pattern = null;
        boolean isValid = false;
        if (phone.length() != 11 || TextUtils.isEmpty(phone)) {
            return isValid;
        } else {
            String expression = "^(0|86|17951)?(13[0-9]|15[012356789]|17[0-9]|18[0-9]|14[57])[0-9]{8}$";
            pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(phone);
            isValid = matcher.matches();
        }
        return isValid;
    }

    /**
     * Counts characters only: 123456 and 12ab56 both pass, while 12345 does not.
     */
    public boolean isValidCode(String code) {
        if (code.length() != 6) {
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence cs, int i, int j, int k) {
        // The clear icon shows while the code field has text and hides once it is empty.
        if (verifyClearIcon != null && verifyInput.length() > 0) {
            verifyClearIcon.setVisibility(View.VISIBLE);
        } else {
            verifyClearIcon.setVisibility(View.GONE);
        }
        // At STEP_PHONE the next button turns red when exactly six characters are entered and uses
        // the faded colour otherwise.
        if (stepState.step == stepState.STEP_PHONE) {
            if (isValidCode(verifyInput.getText().toString())) {
                nextButton
                        .setBackgroundResource(R.drawable.selector_red_btn);
            } else {
                nextButton
                        .setBackgroundResource(R.drawable.bg_color_fb9a98);
            }
        } else if (stepState.step == stepState.STEP_VERIFY) {
            //no used
        }
    }

    @Override
    public void afterTextChanged(Editable e) {

    }

    @Override
    public void onLoading(long count, long current) {

    }

    /**
     * Stage holder with instance fields as constants; step is compared with STEP_PHONE or
     * STEP_VERIFY through the instance, as onClick and onTextChanged do.
     */
    class StepState {
        public int STEP_PHONE = 1;
        public int STEP_VERIFY = 2;

        public int step = STEP_PHONE;
    }

    /**
     * Stops the countdown and restores the form: an empty code, an enabled get-code button, and
     * the next button labelled 完成. It does not change CAN_SEND_SMS.
     */
    private void resetCountdownUi() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        verifyInput.setText("");
        getCodeButton.setText("获取验证码");
        getCodeButton.setEnabled(true);
        nextButton.setText("完成");

    }

    public InputMethodManager getInputMethodManager() {
        // Looked up on first use and cached in the field afterwards.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    public boolean hideSoftInput() {
        // Returns false when no view has focus; otherwise it returns whether the input method
        // reports that it hid the keyboard.
        View view = getCurrentFocus();
        if (view != null) {
            return getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public void onSuccess(Object arg0, int requsetCode) {
        dismissProgressDialog();
        try {
            ReService reService = JSON.parseObject(arg0.toString(), ReService.class);
            if (null != reService) {
                switch (requsetCode) {
                    case ApiConstants.BIND_BANKCARD_PRE_CODE://绑卡中请短时
                        // A resend the server answered restarts the 60-second countdown; the
                        // response code is not checked here.
                        scheduleCountdownTimer();
                        break;
                    case ApiConstants.BIND_BANKCARD_SURE_CODE://绑卡确定

                        // Code 1 means bound: the result layout replaces the input, the keyboard
                        // is hidden, and the card line is built from the bank name, the card type
                        // and the last four digits. For example, card 6222020200112233 of type
                        // CREDIT ends in 信用卡(尾号2233). A card number shorter than four characters,
                        // or a null type, throws and lands in the catch.
                        if (reService.getCode() == 1) {
                            step1Layout.setVisibility(View.GONE);
                            step2Layout.setVisibility(View.VISIBLE);
                            verifyInput.clearFocus();
                            if (cardType.equalsIgnoreCase("CREDIT")) {
                                cardInfoText.setText(bankName + " 信用卡(尾号" + cardNumber.substring(cardNumber.length() - 4, cardNumber.length()) + ")");
                            } else {
                                cardInfoText.setText(bankName + " 储蓄卡(尾号" + cardNumber.substring(cardNumber.length() - 4, cardNumber.length()) + ")");
                            }
                            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(verifyInput.getWindowToken(), 0);

                        } else if (reService.getCode() == -30) {
                            // Code -30 only shows the server message and keeps the screen open so
                            // the code can be entered again; any other code shows the message and
                            // closes the screen.
                            Toast.makeText(this, reService.getMessage(), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(this, reService.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        break;

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportError(e, "MW_BindCardSMSForPayActivity", arg0.toString());
        }
    }


    @Override
    public void onTaskStart() {
    }

    @Override
    public void onFailure(Throwable error, String content, int requestCode) {
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
        TraceLog.debug(content + ":" + requestCode);
        dismissProgressDialog();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void finish() {
        // Cancelling here stops further ticks whenever the screen leaves, whether by the back
        // arrow, the close broadcast or a failed confirm.
        if (countdownTimer != null) {
            countdownTimer.cancel(); // Cancel the current task.
            countdownTimer = null;
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the close receiver on each resume; a registration error is only printed.
        try {
            IntentFilter mBackFilter = new IntentFilter();
            mBackFilter.addAction("CloseActivity");
            registerReceiver(closeReceiver, mBackFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canRequest = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering is wrapped because it throws when the receiver is not registered.
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Drops queued messages so no pending tick reaches the views after destroy. CAN_SEND_SMS
        // is then released in case a countdown was still holding it.
        handler.removeCallbacksAndMessages(null);
        AppConstants.CAN_SEND_SMS = true;
        canRequest = true;
    }
}
