/*
 * Runs an SMS-code login screen: the user types a phone number, asks for a code, then signs in
 * with the phone number and the code. Each request is posted through the shared WNHttpEngine with
 * this activity as listener and a task code, and onSuccess switches on that code to chain the next
 * step. A successful SMS request locks the phone field and starts a Timer whose task posts one
 * message per second to the main-thread handler, which updates the button and unlocks the field at
 * the end. A successful login stores the user id, token and account id, then requests user info;
 * that reply may trigger a market-switch request, saves the name and mobile, and closes the screen
 * with result 1009. The static flags AppConstants.CAN_SEND_SMS and RETRY_INTERVAL carry countdown
 * state beyond this activity.
 */
package com.wn518.wnshangcheng.body;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.UEDevice;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.bean.mine.UserInfoParent;
import com.wn518.wnshangcheng.body.setting.ServiceAgreementActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.PushAliasHelper;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.user.LoginBean;
import com.jalsarel.rbean.user.ChgMarketForm;
import com.jalsarel.rbean.user.login.LoginForm;
import com.jalsarel.rbean.user.login.SendSMS4LoginUserForm;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Login_Activity extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, INetTasksListener, DialogActionListener {
    private Intent callIntent;
    private View verifyBorder;
    private View phoneBorder;
    private EditText verifyInput;
    private EditText phoneInput;
    private LinearLayout contactLayout;
    private Button nextButton;
    private ImageView phoneClearButton;
    private ImageView verifyClearButton;
    private static final String TAG = "ChangePasswordActivity";
    private Button getCodeButton;
    private int pendingAction;

    /**
     * What codes for the handler: MSG_COUNTDOWN carries the seconds left as a boxed Integer in
     * msg.obj, and MSG_COUNTDOWN_END carries no payload.
     */
    protected static final int MSG_COUNTDOWN = 17;
    protected static final int MSG_COUNTDOWN_END = 34;
    private boolean countingDown = false;
    /**
     * Created by scheduleCountdown and cancelled by the end message or onDestroy; it stays null
     * until the first countdown, so onDestroy checks it first.
     */
    private Timer timer;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so messages sent from the Timer thread run here where views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // 定义一个静态变量保存每次倒计时的值
                    AppConstants.RETRY_INTERVAL = (Integer) msg.obj;
                    getCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_btn));
                    // msg.obj is the value the timer task took from tmp, so the first tick shows
                    // "60秒" and the last one "1秒".
                    getCodeButton.setText(msg.obj + "秒");
                    // CAN_SEND_SMS is a static flag that onClick checks before sending an SMS
                    // request. While it is false, taps on the get-code button are ignored without
                    // a message.
                    AppConstants.CAN_SEND_SMS = false;
                    break;
                case MSG_COUNTDOWN_END:
                    // Undoes the lock set in onSuccess after an SMS is sent: the button turns red
                    // again, sending is allowed, and the phone field can be edited and cleared.
                    getCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_red_btn));
                    getCodeButton.setText("重新获取");
                    AppConstants.CAN_SEND_SMS = true;

                    phoneInput.setEnabled(true);
                    phoneClearButton.setEnabled(true);
                    phoneInput.setTextColor(Color.BLACK);
                    phoneClearButton.setVisibility(View.VISIBLE);
                    // The timer task keeps running every second and, once tmp is 0, posts this end
                    // message on each run, so cancelling here stops the repeats.
                    timer.cancel();
                    break;
            }
        }
    };
    /**
     * Filled from the user-info reply in onSuccess and read there right away to decide on the
     * market-switch request.
     */
    UserInfoParent userInfo;
    private TextView agreementText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        TraceLog.debug("onCreate");
        initViews();
    }

    private void initViews() {
        TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        // The listener set next replaces this one, so a tap on the agreement text goes to the
        // inner listener and never reaches onClick.
        agreementText.setOnClickListener(Login_Activity.this);
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login_Activity.this, ServiceAgreementActivity.class);
                // The agreement screen gets SERVICE_KEY under FILE_NAME_KEY.
                intent.putExtra(AppConstants.FILE_NAME_KEY, AppConstants.SERVICE_KEY);
                startActivity(intent);
            }
        });
        topBar.setTopBarCenterText("登录");
        topBar.setTopLeftBackShow(true);
        // Top-bar taps come back through onLeft, onRight_1 and onRight_2.
        topBar.setOnTopBarListener(this);

        phoneBorder = findViewById(R.id.input_phone_border);
        phoneInput = (EditText) findViewById(R.id.input_phone);

        // Both inputs share this activity as TextWatcher, so onTextChanged re-checks both fields
        // whichever one changed.
        phoneInput.addTextChangedListener(this);

        verifyBorder = findViewById(R.id.input_verify_border);
        verifyInput = (EditText) findViewById(R.id.input_verify);
        verifyInput.addTextChangedListener(this);

        contactLayout = (LinearLayout) findViewById(R.id.login_contact_us);
        contactLayout.setOnClickListener(this);

        phoneInput.setOnFocusChangeListener(this);
        verifyInput.setOnFocusChangeListener(this);
        verifyInput.setEnabled(true);

        nextButton = (Button) findViewById(R.id.go_next);
        nextButton.setOnClickListener(this);

        getCodeButton = (Button) findViewById(R.id.change_password_getcode);
        getCodeButton.setOnClickListener(this);

        phoneClearButton = (ImageView) findViewById(R.id.input_phone_del);
        phoneClearButton.setOnClickListener(this);
        verifyClearButton = (ImageView) findViewById(R.id.input_verify_del);
        verifyClearButton.setOnClickListener(this);
    }

    @Override
    public void onLeft() {
        // The success path sets the same result code, and only that path also sets
        // LOGIN_CHANGE_KEY in preferences.
        setResult(1009);
        finish();
    }

    @Override
    public void onRight_1() {
    }

    @Override
    public void onRight_2() {
    }

    /**
     * 发送请求
     */
    public void sendRequest(int what) {


        // The dialog is shown before the switch and is dismissed in onSuccess or onFailure.
        showProgressDialog();
        switch (what) {
            case ApiConstants.SEND_SMS_LOGIN_CODE:// 发送
                SendSMS4LoginUserForm smsForm = new SendSMS4LoginUserForm();
                smsForm.setMobile(phoneInput.getText().toString());
                smsForm.setRs("123456");
                // Each form is turned into the request map by RequestHandler under the name
                // "param" before posting.
                Map<String, Object> mapInfo = RequestHandler.getHandlerInstance().getMapInfo(smsForm, "param");
                // The activity registers itself before each post so replies reach onSuccess and
                // onFailure, tagged with the task code passed in the next call.
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    WNHttpEngine.InstanceNetEngine().postRequest(this, mapInfo, ApiConstants.SEND_SMS_LOGIN_CODE,
                            ApiConstants.API_BASE_URL + ApiConstants.SEND_SMS_LOGIN_PATH, false, false, "", "", false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ApiConstants.LOGIN_CODE:// 确定登录
                LoginForm loginFrom = new LoginForm();
                loginFrom.setMobile(phoneInput.getText().toString());
                // The typed mobile is saved before the request goes out, so it is stored even if
                // login fails; a later user-info reply overwrites it.
                PreferencesUtils.setShareStringData(AppConstants.MOBILE_KEY, phoneInput.getText().toString());
                loginFrom.setCode(verifyInput.getText().toString());
                // The device id is logged and sent along with the device model.
                String deviceIEMI = UEDevice.getDeviceIEMI(this);
                WnLogsUtils.e("device_code", "" + deviceIEMI);
                loginFrom.setDevice_code(deviceIEMI);
                loginFrom.setDevice_name(UEDevice.getDeviceModel());
                mapInfo = RequestHandler.getHandlerInstance().getMapInfo(loginFrom, "param");
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    WNHttpEngine.InstanceNetEngine().postRequest(this, mapInfo, ApiConstants.LOGIN_CODE,
                            ApiConstants.API_BASE_URL + ApiConstants.LOGIN_PATH, false, false, "", "", false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ApiConstants.CHG_SUBSECTION_CODE:// 切换板块 （登录业务）
                ChgMarketForm chgForm = new ChgMarketForm();
                // The market id comes from preferences. Unlike the SMS and login posts, this one
                // passes true plus the user id and token that onSuccess stored after login.
                chgForm.setMarket_id(PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY));
                mapInfo = RequestHandler.getHandlerInstance().getMapInfo(chgForm, "param");
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    WNHttpEngine.InstanceNetEngine().postRequest(this, mapInfo, ApiConstants.CHG_SUBSECTION_CODE,
                            ApiConstants.API_BASE_URL + ApiConstants.CHG_SUBSECTION_PATH, false, true,
                            PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                            PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), true, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // The network check comes first for every view except the clear buttons.
        if (v.getId() != R.id.input_verify_del && v.getId() != R.id.input_phone_del
                && !NetworkHelper.isNetworkAvailable(this)) {
            Toast.makeText(Login_Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.input_verify_del:
                verifyInput.setText("");
                break;
            case R.id.input_phone_del:
                phoneInput.setText("");
                break;
            case R.id.change_password_getcode:// 获取验证码
                // A malformed number shows a message and leaves the switch without any request.
                if (!isValidPhone(phoneInput.getText().toString())) {
                    Toast.makeText(Login_Activity.this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (isValidPhone(phoneInput.getText().toString())) {
                    // CAN_SEND_SMS is false while a countdown runs, so repeat taps send
                    // nothing.
                    if (AppConstants.CAN_SEND_SMS && NetworkHelper.isNetworkAvailable(this)) {
                        sendRequest(ApiConstants.SEND_SMS_LOGIN_CODE);
                    }
                } else {
                    Toast.makeText(Login_Activity.this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.go_next:// 发送登录请求
                // Login needs a four-character code and a valid phone number; the same
                // phone-format message is shown whichever check fails.
                if (isValidVerifyCode(verifyInput.getText().toString()) && isValidPhone(phoneInput.getText().toString())) {
                    if (NetworkHelper.isNetworkAvailable(this)) {
                        sendRequest(ApiConstants.LOGIN_CODE);
                    }
                } else {
                    Toast.makeText(Login_Activity.this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.login_contact_us:
                // ACTION_CALL places the call at once rather than opening the dialer with the
                // number filled in.
                callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(callIntent);
                break;
            default:
                break;
        }
    }

    private void startCountdown() {
        scheduleCountdown();
    }

    /**
     * A countdown starts only when AppConstants.SMS_COUNTDOWN_ENABLED is true. Otherwise no timer
     * is created, and nothing in this class unlocks the phone field after an SMS is sent.
     */
    private void scheduleCountdown() {

        if (AppConstants.SMS_COUNTDOWN_ENABLED) {

            timer = null;
            TraceLog.verbose("设置定时器 ");
            timer = new Timer();
            // Runs at once and then every 1000 ms. tmp belongs to this task object, so each
            // countdown starts again at 60. Trace: runs post 60, 59, down to 1, since tmp-- hands
            // out the value before lowering it; the next run finds 0 and posts the end message.
            timer.schedule(new TimerTask() {
                int tmp = 60;

                @Override
                public void run() {
                    // 递减显示的时间
                    if (tmp > 0) {
                        Message msg = new Message();
                        msg.what = MSG_COUNTDOWN;
                        msg.obj = tmp--;
                        handler.sendMessage(msg);
                    } else if (tmp == 0) {
                        TraceLog.debug("终结更新:SEND_INTERVAL_TIME——END");
                        Message msg = new Message();
                        msg.what = MSG_COUNTDOWN_END;

                        handler.sendMessage(msg);
                    }
                }
            }, 0, 1000);
        }
    }


    @Override
    protected void onDestroy() {
        // CAN_SEND_SMS is static and outlives this activity. Leaving mid-countdown would
        // otherwise keep it false and block the next SMS request.
        AppConstants.CAN_SEND_SMS = true;
        if(timer != null){
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Checks only that there are exactly 11 characters, with no digit check. onTextChanged uses it
     * to light the get-code button while typing, and isValidPhone does the full check.
     */
    public boolean isPhoneLengthValid(String phoneInput) {
        if (phoneInput.length() == 11) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The length must be exactly 11 before the regex runs. Because of that, the optional 0, 86 or
     * 17951 prefix can never fit, and only bare 11-digit numbers pass. Example: "13812345678"
     * matches 13[0-9] and then eight digits, while "8613812345678" has 13 characters and fails the
     * length check.
     */
    public boolean isValidPhone(String phoneInput) {
        boolean isValid = false;
        if (phoneInput.length() == 11 && (!TextUtils.isEmpty(phoneInput))) {
            String expression = "^(0|86|17951)?(13[0-9]|15[012356789]|17[0-9]|18[0-9]|14[57])[0-9]{8}$";
            CharSequence inputStr = phoneInput;
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(inputStr);
            if (matcher.matches()) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Any four characters pass, letters included; the server judges the code itself.
     */
    public boolean isValidVerifyCode(String code) {
        if (code.length() == 4) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the border view of the focused field changes drawable; the EditText itself is left
        // as it is.
        switch (v.getId()) {
            case R.id.input_verify:
                if (hasFocus) {
                    verifyBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_focused));
                } else {
                    verifyBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_unfocused));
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clear buttons are shown only while their field has text.
        if ((verifyClearButton != null) && (verifyInput.length() > 0)) {
            verifyClearButton.setVisibility(View.VISIBLE);
        } else {
            verifyClearButton.setVisibility(View.GONE);
        }
        if ((phoneClearButton != null) && (phoneInput.length() > 0)) {
            phoneClearButton.setVisibility(View.VISIBLE);
        } else {
            phoneClearButton.setVisibility(View.GONE);
        }

        if (isPhoneLengthValid(phoneInput.getText().toString())) {
            // While the phone field is disabled after a successful SMS request, typing does not
            // restore the get-code button's look; the countdown end does that.
            if (phoneInput.isEnabled()) {
                getCodeButton.setEnabled(true);
                getCodeButton.setBackgroundResource(R.drawable.selector_red_btn);
            }
            if (isValidVerifyCode(verifyInput.getText().toString())) {
                // The next button is only ever enabled here. A shorter code changes just its
                // background, and onClick checks the code length again.
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.selector_red_btn);
            } else {
                nextButton.setBackgroundResource(R.drawable.bg_color_fb9a98);
            }
        } else {
            // When the phone number is not 11 characters, only the get-code background changes and
            // the next button is left as it was.
            getCodeButton.setBackgroundResource(R.drawable.bg_color_fb9a98);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onTaskStart() {
    }

    @Override
    public void onLoading(long total, long loaded) {
    }

    @Override
    public void onSuccess(Object t, int taskType) {
        try {
            // Every reply is parsed first as ReService, and code 1 counts as success for each task
            // type.
            ReService serviceBean = JSON.parseObject(t.toString(), ReService.class);
            switch (taskType) {
                case ApiConstants.SEND_SMS_LOGIN_CODE:
                    if (serviceBean.getCode() == 1) {
                        TraceLog.debug(t + ":" + taskType);
                        startCountdown();
                        // The phone field is locked so the number cannot change while a code is
                        // pending, and MSG_COUNTDOWN_END unlocks it.
                        phoneInput.setEnabled(false);
                        phoneClearButton.setEnabled(false);
                        phoneInput.setTextColor(Color.LTGRAY);
                        phoneClearButton.setVisibility(View.GONE);
                        Toast.makeText(Login_Activity.this, "发送成功，请在5分钟内完成验证", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Login_Activity.this, serviceBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ApiConstants.LOGIN_CODE:
                    if (serviceBean.getCode() == 1) {
                        LoginBean loginBean = JSON.parseObject(serviceBean.getBody().toString(), LoginBean.class);
                        // A missing body or missing ids count as a load error, and nothing is
                        // stored.
                        if (loginBean == null || loginBean.getAccount_id() == null || loginBean.getUser_id() == null) {
                            Toast.makeText(Login_Activity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        String userId = String.valueOf(loginBean.getUser_id());
                        // The user id is stored encrypted and given to crash reporting before the
                        // push alias is set.
                        PreferencesUtils.setShareStringDataWithEncrypt(AppConstants.USER_ID_KEY, userId);
                        CrashReportUtils.setUserId(userId);
                        PushAliasHelper.getInstance().setAlias(this);

                        PreferencesUtils.setShareStringDataWithEncrypt(AppConstants.TOKEN_KEY, loginBean.getToken());
                        PreferencesUtils.setShareStringData(AppConstants.ACCOUNT_ID_KEY,
                                String.valueOf(loginBean.getAccount_id()));
                        // Lets the next visit to this screen send an SMS, even if a countdown was
                        // still running.
                        AppConstants.CAN_SEND_SMS = true;
                        try {
                            // The user-info request sends an empty map and authenticates with the
                            // user id and token just written, read back from preferences.
                            Map<String, Object> mapInfo = RequestHandler.getHandlerInstance().getMapInfo("", null);
                            WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                            WNHttpEngine.InstanceNetEngine().postRequest(this, mapInfo, ApiConstants.MY_INFO_CODE,
                                    ApiConstants.API_BASE_URL + ApiConstants.MY_INFO_PATH, false, true,
                                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(Login_Activity.this, serviceBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case ApiConstants.MY_INFO_CODE:
                    if (serviceBean.getCode() == 1) {
                        userInfo = JSON.parseObject(serviceBean.getBody().toString(), UserInfoParent.class);
                        if (userInfo != null && userInfo.getUserInfo() != null
                                && userInfo.getUserInfo().getMarket_id() != null) {
                            // The market switch is requested only when the reply holds a market
                            // id; finish() below follows right after it is posted.
                            sendRequest(ApiConstants.CHG_SUBSECTION_CODE);// 调用切换板块接口
                        }

                        if (userInfo != null && userInfo.getName() != null) {
                            PreferencesUtils.setShareStringData(AppConstants.USERNAME_KEY, userInfo.getName());
                        } else {
                            // Placeholder values are stored when the reply lacks a name or mobile,
                            // so these keys are always written after a successful reply.
                            PreferencesUtils.setShareStringData(AppConstants.USERNAME_KEY, "登录");
                        }
                        if (userInfo != null && userInfo.getMobile() != null) {
                            PreferencesUtils.setShareStringData(AppConstants.MOBILE_KEY, userInfo.getMobile());
                        } else {
                            PreferencesUtils.setShareStringData(AppConstants.MOBILE_KEY, "无");
                        }

                    }
                    // This runs whatever code the user-info reply carries, so the screen closes
                    // after that reply even when it is not a success.
                    setResult(1009);
                    PreferencesUtils.setShareBooleanData(AppConstants.LOGIN_CHANGE_KEY, true);
                    finish();
                    break;
                case ApiConstants.CHG_SUBSECTION_CODE:
                    TraceLog.debug(t + ":" + taskType);
                    break;
            }
            dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            Toast.makeText(Login_Activity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
            CrashReportUtils.reportError(e, Login_Activity.class.getSimpleName(), t.toString());
        }
    }

    @Override
    public void onFailure(Throwable error, String msg, int taskType) {
        dismissProgressDialog();
        // Any request failure allows SMS sending again, whatever the task type.
        AppConstants.CAN_SEND_SMS = true;
        TraceLog.debug(msg + ":" + taskType);
        Toast.makeText(Login_Activity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
