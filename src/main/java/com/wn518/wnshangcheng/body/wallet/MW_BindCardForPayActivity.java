/*
 * Collects a bank card number during payment, checks it with the server and opens the payment
 * second-step screen with the order and amount data carried over. onCreate unpacks a
 * SendObjToBindCardForPayBean from the intent into fields, and initViews wires the input and the
 * next button. onResume registers the close receiver and fills the supported-card lists from
 * shared preferences, or fetches them. The next button checks the number locally, requestData
 * sends it for verification, and onSuccess routes the reply by action code. A supported card
 * always opens MW_BindCardSecendStepForPayActivity, and the two branches differ only in the SMS
 * flag.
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
import com.wn518.wnshangcheng.body.order.bean.SendObjToBindCardForPayBean;
import com.wn518.wnshangcheng.body.order.bean.SendObjToBindCardForPaySecendBean;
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

import java.io.Serializable;
import java.util.Map;

/**
 * 支付时的银行卡绑定界面
 */
public class MW_BindCardForPayActivity extends BaseActivity implements
        View.OnClickListener, INetTasksListener, DialogActionListener {

    // init view
    private TopBar topBar;
    private EditText cardNumberInput;
    private CardNumberWatcher cardNumberWatcher;
    private TextView creditCardText;
    private TextView debitCardText;

    /**
     * Static like its counterpart in MW_BindCardActivity, but a separate field; it is set only
     * when the support-card request succeeds.
     */
    public static SupportCardBean supportCard;


    // 获取绑卡第二步所需载体
    SendObjToBindCardForPayBean bindBean;

    /**
     * Kept as a field so the parsed verification result outlives onSuccess; it is assigned only on
     * a code-1 verification reply.
     */
    Verify_bankcardBean verifyBean;

    /**
     * These order values are copied from bindBean in onCreate and forwarded into the second-step
     * bean. With no extra they all keep their defaults (0, 0, 0, and likewise 0, false and null
     * for those below).
     */
    private double payAmount;
    private double feeAmount;
    private double totalAmount;

    private int payType;
    private String orderNo;

    private double discount;
    private boolean flagEnabled;


    private String oldCardNum;
    /**
     * Starts at -1 and stays -1 when the caller's bean is missing; onSuccess passes it to
     * setMainOrderId as it stands.
     */
    private int cardType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_bind_card);

        // 获取前一页面相关数据
        Serializable obj = getIntent().getSerializableExtra("SendObjToBindCardForPay");
        // The instanceof test already rejects null, so a missing or wrongly typed extra leaves
        // bindBean null.
        if (obj != null && obj instanceof SendObjToBindCardForPayBean) {
            bindBean = (SendObjToBindCardForPayBean) obj;
        }

        // With bindBean null the first getter throws; the exception is reported and every field
        // keeps its default, cardType included at -1. A getter that throws midway leaves the
        // earlier fields set and the later ones at their defaults.
        try {
            payAmount = bindBean.getPayAmount();
            feeAmount = bindBean.getFeeAmount();
            totalAmount = bindBean.getTotalAmount();
            discount = bindBean.getDiscount();


            payType = bindBean.getPayType();
            orderNo = bindBean.getOrderNo();
            flagEnabled = bindBean.isFlagEnabled();

            oldCardNum = bindBean.getOldCardNum();
            cardType = bindBean.getCardType();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportCaughtException(e);
        }


        // Runs whether or not unpacking succeeded, so the screen still opens, just without a
        // prefill.
        initViews();

    }

    // 相应的初始化
    private void initViews() {
        topBar = (TopBar) findViewById(R.id.mine_topBar);
        topBar.setTopBarCenterText("绑定银行卡");
        topBar.setTopLeftBackShow(true);
        topBar.setOnTopBarListener(this);

        cardNumberInput = (EditText) findViewById(R.id.card_number);

        creditCardText = (TextView) findViewById(R.id.tv_xinyongka_list);
        debitCardText = (TextView) findViewById(R.id.tv_chuxuka_list);

        // Here the watcher is attached before the prefill below, so that setText passes through
        // it; MW_BindCardActivity uses the reverse order.
        cardNumberWatcher = new CardNumberWatcher(cardNumberInput);
        cardNumberInput.addTextChangedListener(cardNumberWatcher);

        ((TextView) findViewById(R.id.add_card_next_btn)).setOnClickListener(this);

        // Same grouping as the plain bind screen: a space after each complete group of four digits
        // except at the end, e.g. 1234567812345678 shows as 1234 5678 1234 5678.
        if (oldCardNum != null && oldCardNum.trim().length() > 0) {
            // 有旧卡号则按四位一组填入输入框
            cardNumberInput.setText(oldCardNum.replaceAll("\\d{4}(?!$)", "$0 "));
        }
    }

    /**
     * The back arrow closes the screen; the right-hand callbacks below do nothing.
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

        // Each case shows the progress dialog itself, so an unknown action reaching default shows
        // no dialog.
        switch (action) {
            case ApiConstants.PAY_SUPPORT_CARD_CODE: {
                showProgressDialog();
                try {
                    // Same support-card request as the plain bind screen: an empty payload sent
                    // through WNHttpEngine to API_BASE_URL, with the user ID and token from
                    // encrypted preferences.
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
                showProgressDialog();
                showProgressDialog();
                // The verify form gets digits only, with the display spaces stripped.
                Verify_bankcardForm vbForm=new Verify_bankcardForm();
                vbForm.setBankcard(cardNumberInput.getText().toString().replaceAll(" ", ""));
                Map<String, Object> reuestMap = RequestHandler
                        .getHandlerInstance().getMapInfo(vbForm, "param");
                WNHttpEngine
                        .InstanceNetEngine()
                        .setOnTasksListener(this);
                try {
                    // Sent through NetRequestManager to the wallet base URL with this activity as
                    // listener, so the reply arrives in onSuccess as VERIFY_BANKCARD_CODE.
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
                // Same rule as the plain bind screen: spaces are removed, empty input is rejected,
                // fewer than 16 characters is rejected, and anything longer is sent for
                // verification.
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
        // Dismissed before parsing, so the dialog closes even when handling throws.
        dismissProgressDialog();
        WnLogsUtils.e("MW_BindCardActivity", o.toString());
        try {
            ReService re = JSON.parseObject(o.toString(), ReService.class);

            if (re != null) {
                // The code check sits inside each case, so a reply with any code other than 1
                // shows its message per action; a null envelope is ignored without any message.
                switch (actType) {
                    case ApiConstants.VERIFY_BANKCARD_CODE:
                        if (re.getCode() == 1) {
                            // 进入第二步界面
                            verifyBean = JSON.parseObject(re
                                            .getBody().toString(),
                                    Verify_bankcardBean.class);
                            WnLogsUtils.e("MW_BindCardActivity", re.getMessage());

                            // Ever_support must be Y, ignoring case. Ever_support_bind then only
                            // sets setSmsSent, true for Y and false otherwise, since both branches
                            // open the same screen with the same other fields. A null flag or body
                            // throws and is reported below.
                            if (verifyBean.getEver_support().equalsIgnoreCase("Y")) {
                                if(verifyBean.getEver_support_bind().equalsIgnoreCase("Y")){
                                    Intent intent =new Intent(MW_BindCardForPayActivity.this,MW_BindCardSecendStepForPayActivity.class);

                                    SendObjToBindCardForPaySecendBean bean =new SendObjToBindCardForPaySecendBean();
                                    // Bank name, code and card type come from the verification
                                    // reply; the rest comes from the fields filled in onCreate.
                                    bean.setBankName(verifyBean.getBank_name());
                                    bean.setBankCode(verifyBean.getBank_code());
                                    bean.setCardType(verifyBean.getCard_type());
                                    bean.setSmsSent(true);

                                    // Fields go across under these setters as they are named:
                                    // feeAmount into setBalance, totalAmount into
                                    // setBankCardAmount, discount into setBalanceUsed and cardType
                                    // into setMainOrderId.
                                    bean.setPayAmount(payAmount);
                                    bean.setBalance(feeAmount);
                                    bean.setBankCardAmount(totalAmount);

                                    bean.setBalanceUsed(discount);
                                    bean.setUseBalance(flagEnabled);
                                    bean.setMainOrderId(cardType);

                                    bean.setPayType(payType);
                                    bean.setOrderCode(orderNo);
                                    // The card number is read from the input when the reply
                                    // arrives, with spaces removed.
                                    bean.setCardNumber(cardNumberInput.getText().toString().replaceAll(" ", ""));

                                    Bundle bundle = new Bundle();
                                    // Carried to the next screen as a Serializable extra under the
                                    // key SendObjToBindCardForPaySecend.
                                    bundle.putSerializable("SendObjToBindCardForPaySecend",
                                            bean);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                                else{
                                    Intent intent =new Intent(MW_BindCardForPayActivity.this,MW_BindCardSecendStepForPayActivity.class);

                                    SendObjToBindCardForPaySecendBean bean =new SendObjToBindCardForPaySecendBean();
                                    bean.setBankName(verifyBean.getBank_name());
                                    bean.setBankCode(verifyBean.getBank_code());
                                    bean.setCardType(verifyBean.getCard_type());
                                    bean.setSmsSent(false);

                                    bean.setPayAmount(payAmount);
                                    bean.setBalance(feeAmount);
                                    bean.setBankCardAmount(totalAmount);

                                    bean.setBalanceUsed(discount);
                                    bean.setUseBalance(flagEnabled);
                                    bean.setMainOrderId(cardType);

                                    bean.setPayType(payType);
                                    bean.setOrderCode(orderNo);
                                    bean.setCardNumber(cardNumberInput.getText().toString().replaceAll(" ", ""));

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("SendObjToBindCardForPaySecend",
                                            bean);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(MW_BindCardForPayActivity.this,
                                        "不支持该银行卡进行绑定", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        else {
                            // When verification returns a code other than 1, only the server
                            // message is shown and the screen stays open for another try.
                            Toast.makeText(MW_BindCardForPayActivity.this,
                                    re.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }

                        break;
                    case ApiConstants.PAY_SUPPORT_CARD_CODE:
                        if (re.getCode() == 1) {
                            // 封装支持卡
                            supportCard = JSON.parseObject(re.getBody()
                                    .toString(), SupportCardBean.class);

                            // Joins with a bare comma, e.g. [A, B, C] gives A,B,C, while
                            // MW_BindCardActivity uses comma-space. Both write the same preference
                            // keys, so the cached format depends on which screen fetched last. An
                            // empty list gives an empty string.
                            StringBuffer creditBuffer = new StringBuffer();
                            for (int i = 0; i < supportCard.getPayCredit()
                                    .size(); i++) {
                                if (i < supportCard.getPayCredit().size() - 1) {
                                    creditBuffer.append(
                                            supportCard.getPayCredit().get(
                                                    i)).append(",");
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
                                            .append(",");
                                } else {
                                    debitBuffer.append(supportCard
                                            .getPayDebit().get(i));
                                }
                            }

                            // An empty debit list caches an empty string, which makes the next
                            // onResume fetch the lists again.
                            PreferencesUtils.setShareStringData(
                                    "getPayDebit", debitBuffer.toString());

                            debitCardText.setText(debitBuffer.toString());

                        } else {
                            Toast.makeText(MW_BindCardForPayActivity.this,
                                    re.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // Runs for success and failure codes alike, so after an error the views
                        // show whatever the cache already holds.
                        debitCardText.setText(PreferencesUtils
                                .getShareStringData("getPayDebit"));
                        creditCardText.setText(PreferencesUtils
                                .getShareStringData("getPayCredit"));
                        break;
                    default:
                        break;
                }

            }

        } catch (Exception e) {
            // Parse and handling errors are reported with the raw response under this class's tag.
            e.printStackTrace();
            CrashReportUtils.reportError(e, "MW_BindCardForPayActivity", o.toString());

        }
    }

    /**
     * Network failures show a generic server error and close the dialog; nothing is retried
     * automatically.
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

    // 收到关闭广播时结束本界面
    protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only CloseActivity is registered in onResume; receiving it finishes the screen.
            if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume and removed only in onDestroy, so a CloseActivity broadcast
        // can close this screen while it lies under the second-step screen.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("CloseActivity");
            registerReceiver(closeReceiver, filter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checked on every resume, not once in onCreate: while the debit cache stays empty, each
        // return to this screen sends another support-card request.
        if (PreferencesUtils.getShareStringData("getPayDebit") != null
                && PreferencesUtils.getShareStringData("getPayDebit").trim()
                .length() > 0) {
            // 如果缓存有数据则直接显示，否则进行联网请求
            debitCardText.setText(PreferencesUtils
                    .getShareStringData("getPayDebit"));
            creditCardText.setText(PreferencesUtils
                    .getShareStringData("getPayCredit"));
        } else {
            requestData(ApiConstants.PAY_SUPPORT_CARD_CODE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Absorbs the IllegalArgumentException thrown when the receiver was never registered, e.g.
        // after a failed registration in onResume.
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
