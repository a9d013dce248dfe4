/*
 * Collects a bank card number for binding to the wallet, checks it with the server and hands the
 * result to a second-step screen. On start it shows the supported credit and debit card lists from
 * shared preferences, and fetches them over the network when the debit entry is empty. The next
 * button checks the typed number locally, requestData sends it for verification, and onSuccess
 * routes the reply by action code, either filling the lists or opening the matching second-step
 * screen. A broadcast receiver registered in onResume lets other screens close this one by action
 * name.
 */
package com.wn518.wnshangcheng.body.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.volley.toolbox.NetRequestManager;
import com.wn518.volley.toolbox.RequestConfig;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.wallet.bean.SendObjForBindBean;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.wallet.SupportCardBean;
import com.jalsarel.bean.wallet.Verify_bankcardBean;
import com.jalsarel.rbean.wallet.Verify_bankcardForm;

import java.util.Map;

/**
 * 银行卡绑定界面
 */
public class MW_BindCardActivity extends BaseActivity implements
        View.OnClickListener, INetTasksListener, DialogActionListener {

    // init view
    private TopBar topBar;
    private EditText cardNumberInput;
    private CardNumberWatcher cardNumberWatcher;
    /**
     * Card number the caller passes under the extra "oldCardNum"; it may be null, and then the
     * input starts empty.
     */
    private String oldCardNum;
    private TextView creditCardText;
    private TextView debitCardText;

    /**
     * Static, so the last parsed support-card list outlives this screen; it is written only when
     * the support-card request succeeds.
     */
    public static SupportCardBean supportCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_bind_card);

        // Read before initViews so the input can be prefilled there.
        oldCardNum = getIntent().getStringExtra("oldCardNum");

        // 初始化界面子view
        initViews();

    }

    // 相应的初始化
    private void initViews() {
        topBar = (TopBar) findViewById(R.id.mine_topBar);
        topBar.setTopBarCenterText("绑定银行卡");
        topBar.setTopLeftBackShow(true);
        topBar.setOnTopBarListener(this);

        cardNumberInput = (EditText) findViewById(R.id.card_number);

        // Blank or whitespace-only values are skipped. The regex adds a space after each full
        // group of four digits that does not end the string: 1234567812345678 becomes 1234 5678
        // 1234 5678, and a 19-digit number ends with a three-digit group and no trailing space.
        if (oldCardNum != null && oldCardNum.trim().length() > 0) {
            // 有旧卡号则按四位一组填入输入框
            cardNumberInput.setText(oldCardNum.replaceAll("\\d{4}(?!$)", "$0 "));
        }

        creditCardText = (TextView) findViewById(R.id.tv_xinyongka_list);
        debitCardText = (TextView) findViewById(R.id.tv_chuxuka_list);

        // Only the debit key decides whether the cache is used; once it is non-empty, the credit
        // text is taken from its own key as is. Both keys are also written by
        // MW_BindCardForPayActivity, which joins names with a different separator.
        if (PreferencesUtils.getShareStringData("getPayDebit") != null
                && PreferencesUtils.getShareStringData("getPayDebit").trim()
                        .length() > 0) {
            // 如果缓存有数据则直接显示，否则进行联网请求
            debitCardText.setText(PreferencesUtils
                    .getShareStringData("getPayDebit"));
            creditCardText.setText(PreferencesUtils
                    .getShareStringData("getPayCredit"));
        } else {
            // Cache miss: onSuccess with PAY_SUPPORT_CARD_CODE fills both views and writes the
            // cache, so later visits skip this request.
            requestData(ApiConstants.PAY_SUPPORT_CARD_CODE);
        }


        // Attached after the prefill above, so that setText does not reach the watcher; only later
        // edits do.
        cardNumberWatcher = new CardNumberWatcher(cardNumberInput);
        cardNumberInput.addTextChangedListener(cardNumberWatcher);

        ((TextView) findViewById(R.id.add_card_next_btn)).setOnClickListener(this);
    }

    /**
     * The top bar back arrow closes the screen; the two right-hand callbacks below do nothing.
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

    /**
     * 网络请求（27：校验银行卡，45：获取支持的银行卡列表）
     */
    public void requestData(int action) {
        // Closed by dismissProgressDialog in onSuccess or onFailure once the network layer calls
        // back.
        showProgressDialog();

        switch (action) {
            case ApiConstants.PAY_SUPPORT_CARD_CODE: {
                try {
                    // The support-card list takes no parameters, so an empty payload is wrapped.
                    // The request goes through WNHttpEngine against API_BASE_URL with this
                    // activity as task listener, and the user ID and token come from encrypted
                    // preferences.
                    Map<String, Object> map = RequestHandler
                            .getHandlerInstance().getMapInfo("", null);
                    WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                    WNHttpEngine.InstanceNetEngine()
                            .postRequest(
                                    this,
                                    map,
                                    ApiConstants.PAY_SUPPORT_CARD_CODE,
                                    ApiConstants.API_BASE_URL + ApiConstants.PAY_SUPPORT_CARD_PATH,
                                    false,
                                    true,
                                    PreferencesUtils
                                            .getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                                    PreferencesUtils
                                            .getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
                                    false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            break;
            case ApiConstants.VERIFY_BANKCARD_CODE: {
                // Strips the spaces added for display so the server gets digits only, e.g. 1234
                // 5678 1234 5678 is sent as 1234567812345678.
                Verify_bankcardForm vbForm=new Verify_bankcardForm();
                vbForm.setBankcard(cardNumberInput.getText().toString().replaceAll(" ", ""));
                Map<String, Object> reuestMap = RequestHandler
                        .getHandlerInstance().getMapInfo(vbForm, "param");
                WNHttpEngine
                        .InstanceNetEngine()
                        .setOnTasksListener(this);
                try {
                    // Verification goes through NetRequestManager to the wallet base URL, not
                    // WNHttpEngine. This activity is the listener, so the reply still lands in
                    // onSuccess with VERIFY_BANKCARD_CODE.
                    NetRequestManager.getInstance().sendRequest(
                            this,
                            reuestMap,
                            ApiConstants.VERIFY_BANKCARD_CODE,
                            ApiConstants.WALLET_BASE_URL + ApiConstants.VERIFY_BANKCARD_PATH,
                            false,
                            true,
                            PreferencesUtils
                                    .getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                            PreferencesUtils
                                    .getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
                            true, "", this, RequestConfig.create(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            default:
                break;
        }
    }

    // 绑定银行卡界面点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_card_next_btn:
                // Length is counted after removing spaces, so the display grouping does not count.
                // Empty input is rejected and fewer than 16 characters is too short. Anything of
                // 16 or more, with no upper bound and no digit check here, goes to the server.
                if (cardNumberInput.getText().toString()
                        .replaceAll(" ", "")
                        .trim().length() == 0) {
                    Toast.makeText(this, "卡号不能为空", Toast.LENGTH_SHORT).show();
                }
                else if (cardNumberInput.getText().toString()
                        .replaceAll(" ", "")
                        .trim().length() < 16) {
                    Toast.makeText(this, "卡号过短", Toast.LENGTH_SHORT).show();
                }
                else {
                    // 校验卡号，成功后进入绑定卡第二步
                    requestData(ApiConstants.VERIFY_BANKCARD_CODE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskStart() {

    }

    @Override
    public void onLoading(long bytesRead, long totalSize) {

    }

    @Override
    public void onSuccess(Object o, int actType) {
        // Dismissed first, so the dialog closes whatever the parse outcome.
        dismissProgressDialog();
        WnLogsUtils.e("MW_BindCardActivity", o.toString());
        try {
            // Every reply is parsed as a ReService envelope. A null envelope is ignored. A code
            // other than 1 skips both cases and only logs and shows the server message. Any
            // exception while parsing or handling is caught below and reported along with the raw
            // response.
            ReService re = JSON.parseObject(o.toString(), ReService.class);

            if (re != null) {
                if (re.getCode() == 1) {

                    switch (actType) {
                        // Ever_support must be Y, ignoring case, for any second step to open;
                        // otherwise a toast says the card cannot be bound. A null flag or body
                        // throws here and ends in the crash report below.
                        case ApiConstants.VERIFY_BANKCARD_CODE:
                            // 进入第二步界面
                            Verify_bankcardBean vb = JSON.parseObject(re
                                            .getBody().toString(),
                                    Verify_bankcardBean.class);
                            WnLogsUtils.e("MW_BindCardActivity", re.getMessage());

                            // Flags are compared case-insensitively. A "Y" from Ever_support_bind
                            // opens MW_BindCardSecendStepActivity with bindSupported true. Any other
                            // value opens MW_BindCardSecendStepForPayForCentActivity with bindSupported
                            // false.
                            if (vb.getEver_support().equalsIgnoreCase("Y")) {
                                if(vb.getEver_support_bind().equalsIgnoreCase("Y")){
                                    Intent intent =new Intent(MW_BindCardActivity.this,MW_BindCardSecendStepActivity.class);

                                    SendObjForBindBean sendBean =new SendObjForBindBean();

                                    if(vb.getEver_support_bind().equalsIgnoreCase("Y")){
                                        sendBean.setBankSupportFlag("Y");
                                    }
                                    else{
                                        sendBean.setBankSupportFlag("N");
                                    }

                                    // The number passed on is whatever the input holds when the
                                    // reply arrives, with spaces removed, not a copy taken at
                                    // request time.
                                    sendBean.setCardNumber(cardNumberInput.getText().toString()
                                            .replaceAll(" ", ""));
                                    // Bank name, card type and code come from the verification
                                    // reply; setToken receives the card name field as it stands.
                                    sendBean.setBankName(vb.getBank_name());
                                    sendBean.setCardType(vb.getCard_type());
                                    sendBean.setBankCode(vb.getBank_code());
                                    sendBean.setToken(vb.getCard_name());
                                    sendBean.setBindSupported(true);

                                    // The bean travels to the next screen as a Serializable extra
                                    // under the key SendObjForBind.
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("SendObjForBind",
                                            sendBean);
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                }
                                else{
                                    // Unlike the branch above, this bean gets no bank support
                                    // flag, only bindSupported false.
                                    Intent intent =new Intent(MW_BindCardActivity.this,MW_BindCardSecendStepForPayForCentActivity.class);

                                    SendObjForBindBean sendBean =new SendObjForBindBean();

                                    sendBean.setCardNumber(cardNumberInput.getText().toString()
                                            .replaceAll(" ", ""));
                                    sendBean.setBankName(vb.getBank_name());
                                    sendBean.setCardType(vb.getCard_type());
                                    sendBean.setBankCode(vb.getBank_code());
                                    sendBean.setToken(vb.getCard_name());
                                    sendBean.setBindSupported(false);

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("SendObjForBind",
                                            sendBean);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(MW_BindCardActivity.this,
                                        "不支持该银行卡进行绑定", Toast.LENGTH_SHORT)
                                        .show();
                            }

                            break;
                        case ApiConstants.PAY_SUPPORT_CARD_CODE:
                            if (re.getCode() == 1) {
                                // 封装支持卡
                                supportCard = JSON.parseObject(re.getBody()
                                        .toString(), SupportCardBean.class);

                                // Joins the credit names with comma-space and no trailing
                                // separator, e.g. [A, B, C] becomes "A, B, C"; an empty list gives
                                // an empty string.
                                StringBuffer creditBuffer = new StringBuffer();
                                for (int i = 0; i < supportCard.getPayCredit()
                                        .size(); i++) {
                                    if (i < supportCard.getPayCredit().size() - 1) {
                                        creditBuffer.append(
                                                supportCard.getPayCredit().get(
                                                        i)).append(", ");
                                    } else {
                                        creditBuffer.append(supportCard
                                                .getPayCredit().get(i));
                                    }
                                }

                                creditCardText.setText(creditBuffer.toString());

                                // 将信用卡数据缓存至本地
                                PreferencesUtils.setShareStringData(
                                        "getPayCredit", creditBuffer.toString());

                                StringBuffer debitBuffer = new StringBuffer();
                                for (int i = 0; i < supportCard.getPayDebit()
                                        .size(); i++) {
                                    if (i < supportCard.getPayDebit().size() - 1) {
                                        debitBuffer.append(
                                                supportCard.getPayDebit().get(i))
                                                .append(", ");
                                    } else {
                                        debitBuffer.append(supportCard
                                                .getPayDebit().get(i));
                                    }
                                }

                                // Written to the same keys initViews checks, so the next visit
                                // reads them instead of fetching again. An empty debit list stores
                                // an empty string, which sends the next visit back to the network.
                                PreferencesUtils.setShareStringData(
                                        "getPayDebit", debitBuffer.toString());

                                debitCardText.setText(debitBuffer.toString());

                            } else {
                                Toast.makeText(MW_BindCardActivity.this,
                                        re.getMessage(), Toast.LENGTH_SHORT)
                                        .show();
                            }
                            // Reloads both views from the cache just written, so they end up with
                            // the same text the direct setText calls above gave them.
                            debitCardText.setText(PreferencesUtils
                                    .getShareStringData("getPayDebit"));
                            creditCardText.setText(PreferencesUtils
                                    .getShareStringData("getPayCredit"));
                            break;
                        default:
                            break;
                    }
                } else {
                    // A reply with any code other than 1 ends here, for either action, with the
                    // server message logged and shown.
                    WnLogsUtils.e("MW_BindCardActivity", re.getMessage());
                    Toast.makeText(this, re.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportError(e, "MW_BindCardActiivty", o.toString());

        }
    }

    /**
     * Transport failures only log the message and status, show a generic server error and close
     * the dialog; nothing is retried automatically.
     */
    @Override
    public void onFailure(Throwable paramThrowable, String paramString,
                          int statusCode) {
        TraceLog.debug(paramString + ":" + statusCode);
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
        dismissProgressDialog();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 收到任一关闭广播时结束本界面
    protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Actions are compared ignoring case, but the filter in onResume only delivers the
            // five exact names it registers; each one just finishes the screen.
            if (intent.getAction().equalsIgnoreCase(
                    "CloseWalletChangePasswordActivity")) {
                finish();
            } else if (intent.getAction().equalsIgnoreCase(
                    "CloseWalletAccountSecurityActivity")) {
                finish();
            } else if (intent.getAction()
                    .equalsIgnoreCase("ClosePayOrderActivity")) {
                finish();
            }
            else if (intent.getAction().equalsIgnoreCase(
                    "CloseActivity")) {
                finish();
            }
            else if (intent.getAction().equalsIgnoreCase("ClearJsonObject")) {
                finish();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on each resume but unregistered only in onDestroy, so these broadcasts can
        // still close the screen while it sits under the second-step screen.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("CloseWalletChangePasswordActivity");
            filter.addAction("CloseWalletAccountSecurityActivity");
            filter.addAction("ClosePayOrderActivity");
            filter.addAction("CloseActivity");
            filter.addAction("ClearJsonObject");
            registerReceiver(closeReceiver, filter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, e.g. when registration failed in onResume; the catch absorbs it.
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
