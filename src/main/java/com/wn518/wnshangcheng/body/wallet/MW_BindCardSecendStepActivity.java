/*
 * Collects the cardholder details needed to bind a bank card, starting from card data that an
 * earlier step passes in as the "SendObjForBind" extra. onCreate copies that bean into fields, and
 * initViews then wires the views and shows either the credit-card rows (expiry, CVV2) or the
 * sub-bank row, depending on the card type. Tapping the add button runs submitBindPre, which sends
 * a Bind_bankcard_preForm with this activity as the network listener. On a success code, onSuccess
 * combines the form values with the ids the server returns and opens MW_BindCardSMSActivity. A
 * broadcast receiver closes the screen on either of two close actions.
 */
package com.wn518.wnshangcheng.body.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.wn518.wnshangcheng.body.wallet.bean.SendObjForBindBean;
import com.wn518.wnshangcheng.body.wallet.bean.SendObjForBindCardSMSBean;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.view.DatePickerDialog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.wallet.Bind_bankcard_preBean;
import com.jalsarel.rbean.wallet.Bind_bankcard_preForm;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 描述：绑定银行卡的时候输入用户信息
 */
public class MW_BindCardSecendStepActivity extends BaseActivity implements OnClickListener, INetTasksListener, DialogActionListener {

    private TopBar topBar;

    /**
     * Bank name and card number are filled from the previous step's bean. The other fields are
     * read twice: once in submitBindPre and again in onSuccess.
     */
    private EditText bankNameEdit, cardNumberEdit,
            expireDateEdit,
            userNameEdit,
            idCardEdit,
            phoneEdit,
            subBankEdit,
            cvv2Edit;

    /**
     * When the previous step sets this to "N" (case-insensitive), initViews shows the sub-bank
     * hint, but the card-type branch that runs afterwards sets that hint's visibility again.
     */
    private String bankSupportFlag;

    /**
     * Set only when the intent extra is a SendObjForBindBean; otherwise it stays null and the
     * string fields below keep their null defaults.
     */
    SendObjForBindBean bindInfo;

    private CardNumberWatcher pendingDialog;

    /**
     * Copied from bindInfo in onCreate. cardNumber is stored and sent without the display spaces
     * that onCreate adds to the text field.
     */
    private String bankName, bankCode, cardType, cardNumber;

    /**
     * Rows for credit-card-only input, shown only when cardType equals "CREDIT".
     */
    private LinearLayout creditCardLayout, creditCardLayout1;

    private TextView bankInfoText;
    private TextView supportBindText;
    private View creditView1, creditView2;
    private View bankInfoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waller_bind_card_secend_step);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setTheme(android.R.style.Theme_Holo_Light);
        }

        // A missing extra or an extra of any other Serializable type is ignored, leaving bindInfo
        // null.
        Serializable bindCardInfo = getIntent().getSerializableExtra("SendObjForBind");
        if (bindCardInfo != null && bindCardInfo instanceof SendObjForBindBean) {
            bindInfo = (SendObjForBindBean) bindCardInfo;
        }
        if (bindInfo != null) {
            cardNumber = bindInfo.getCardNumber();
            bankName = bindInfo.getBankName();
            cardType = bindInfo.getCardType();
            bankCode = bindInfo.getBankCode();
            bankSupportFlag = bindInfo.getBankSupportFlag();
        }
        // initViews reads bankSupportFlag and cardType, so the values must be copied from bindInfo
        // before this call.
        initViews();
        // The label suffix depends on the card type, compared ignoring case, so "credit" also gets
        // the credit-card label.
        if (cardType.equalsIgnoreCase("CREDIT")) {
            if (bankName != null) {
                bankNameEdit.setText(bankName + " 信用卡");
            }
        } else {
            if (bankName != null) {
                bankNameEdit.setText(bankName + " 储蓄卡");
            }
        }
        // The change affects display only. For example, "6222020200112233" becomes "6222 0202 0011
        // 2233", and the lookahead (?!$) stops a space after a final four-digit block, while
        // "62220202001" becomes "6222 0202 001".
        if (cardNumber != null) {
            // group the card number in blocks of four digits
            cardNumberEdit.setText(cardNumber.replaceAll("\\d{4}(?!$)", "$0 "));
        }

    }

    /**
     * Looks up every view, sets up the title bar and the expiry picker, and then toggles sections
     * by card type; onCreate fills the name and number fields after this returns.
     */
    private void initViews() {
        topBar = (TopBar) findViewById(R.id.mine_topBar);
        topBar.setTopBarCenterText("绑定银行卡");
        topBar.setTopLeftBackShow(true);
        // Sends the title-bar callbacks to onLeft, onRight_1 and onRight_2 on this activity.
        topBar.setOnTopBarListener(this);

        TextView addCardTextView = (TextView) findViewById(R.id.add_card_btn);

        creditView2 = findViewById(R.id.view_xinyongka2);
        creditView1 = findViewById(R.id.view_xinyongka1);
        bankInfoLayout = findViewById(R.id.ll_zhihangxinxi);

        creditCardLayout = (LinearLayout) findViewById(R.id.ll_xingyongka);
        creditCardLayout1 = (LinearLayout) findViewById(R.id.ll_xingyongka1);

        bankInfoText = (TextView) findViewById(R.id.tv_zhihangxinxi);
        if (bankSupportFlag.equalsIgnoreCase("N")) {
            bankInfoText.setVisibility(View.VISIBLE);
        }

        supportBindText = (TextView) findViewById(R.id.tv_is_support_bind);

        expireDateEdit = (EditText) findViewById(R.id.et_bank_credit_date);
        userNameEdit = (EditText) findViewById(R.id.et_bank_user_name);
        idCardEdit = (EditText) findViewById(R.id.et_bank_user_idcard);
        phoneEdit = (EditText) findViewById(R.id.et_bank_user_phone);
        subBankEdit = (EditText) findViewById(R.id.et_bank_zhihang_info);
        cvv2Edit = (EditText) findViewById(R.id.et_bank_credit_three_num);
        bankNameEdit = (EditText) findViewById(R.id.et_bank_name);
        cardNumberEdit = (EditText) findViewById(R.id.et_bank_number);

        addCardTextView.setOnClickListener(this);

        // The Calendar is created together with this listener, when initViews runs, so the picker
        // opens on the date the screen was built rather than the date it is clicked.
        expireDateEdit.setOnClickListener(new OnClickListener() {
            Calendar calendar = Calendar.getInstance();

            @Override
            public void onClick(View v) {

                new DatePickerDialog(MW_BindCardSecendStepActivity.this, 0, new DatePickerDialog.DateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            // The picker's month is zero-based, hence the +1. Year Y with month
                            // index 8 becomes "Y-9", which is parsed as yyyy-MM and reformatted as
                            // MMyy: "09" followed by the last two digits of Y.
                            String data = String.format("%d-%d", year, monthOfYear + 1);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                            Date date = simpleDateFormat.parse(data);
                            simpleDateFormat = new SimpleDateFormat("MMyy");
                            String dataString = simpleDateFormat.format(date);
                            expireDateEdit.setText(dataString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false).show();
            }
        });

        // Credit cards show the expiry/CVV2 rows and their separators and hide the sub-bank input
        // and hint; every other card type does the reverse.
        if (cardType.equalsIgnoreCase("CREDIT")) {
            creditCardLayout.setVisibility(View.VISIBLE);
            creditCardLayout1.setVisibility(View.VISIBLE);
            bankInfoText.setVisibility(View.GONE);
            creditView2.setVisibility(View.VISIBLE);
            creditView1.setVisibility(View.VISIBLE);
            bankInfoLayout.setVisibility(View.GONE);
        } else {
            creditCardLayout.setVisibility(View.GONE);
            creditCardLayout1.setVisibility(View.GONE);
            bankInfoText.setVisibility(View.VISIBLE);
            creditView2.setVisibility(View.GONE);
            creditView1.setVisibility(View.GONE);
            bankInfoLayout.setVisibility(View.VISIBLE);
        }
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
     * Shows the progress dialog first; the response callbacks dismiss it. Only the
     * BIND_BANKCARD_PRE_CODE case builds and sends a request.
     */
    public void submitBindPre(int model) {
        showProgressDialog();
        switch (model) {
            case ApiConstants.BIND_BANKCARD_PRE_CODE:


                Bind_bankcard_preForm requestObj = new Bind_bankcard_preForm();

                requestObj.setBank_code(bankCode);
                requestObj.setBank_name(bankName);
                requestObj.setCard(cardNumber);
                // Optional fields that are blank after trimming are sent as null. A non-blank CVV2
                // or sub-bank value is sent untrimmed, while the expiry date is trimmed.
                if (cvv2Edit.getText().toString().trim().length() > 0) {
                    requestObj.setCvv2(cvv2Edit.getText().toString());
                } else {
                    requestObj.setCvv2(null);
                }

                if (expireDateEdit.getText().toString().trim().length() > 0) {
                    requestObj.setExpire_date(expireDateEdit.getText().toString().trim());
                } else {
                    requestObj.setExpire_date(null);
                }

                requestObj.setId_card(idCardEdit.getText().toString().trim());

                // The server flag is "Y" only when cardType equals "CREDIT" ignoring case, and "N"
                // for any other type.
                if (cardType.equalsIgnoreCase("CREDIT")) {
                    requestObj.setIs_credit_card("Y");
                } else {
                    requestObj.setIs_credit_card("N");
                }

                requestObj.setMobile_phone(phoneEdit.getText().toString().trim());

                requestObj.setName(userNameEdit.getText().toString().trim());
                if (subBankEdit.getText().toString().trim().length() > 0) {
                    requestObj.setSubbank(subBankEdit.getText().toString());
                } else {
                    requestObj.setSubbank(null);
                }
                // Builds the request map from the form through RequestHandler, passing the name
                // "param".
                Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo(requestObj, "param");
                // Registers this activity so that onSuccess, onFailure and the other
                // INetTasksListener callbacks receive this request's results.
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    // The model code travels with the request so onSuccess can switch on it. The
                    // user id and token come from encrypted preferences, and a thrown exception is
                    // only printed.
                    NetRequestManager.getInstance().sendRequest(MW_BindCardSecendStepActivity.this, map, model, ApiConstants.WALLET_BASE_URL + ApiConstants.BIND_BANKCARD_PRE_PATH,
                            false, true,
                            PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                            PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), true, "", MW_BindCardSecendStepActivity.this,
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
            case R.id.add_card_btn:
                submitBindPre(ApiConstants.BIND_BANKCARD_PRE_CODE);
                break;
        }
    }

    @Override
    public void onLoading(long count, long current) {

    }

    @Override
    public void onSuccess(Object t, int model) {
        dismissProgressDialog();
        try {
            ReService baseBean = JSON.parseObject(t.toString(), ReService.class);
            if (baseBean != null) {
                if (baseBean.getCode() == 1) {
                    switch (model) {
                        case ApiConstants.BIND_BANKCARD_PRE_CODE:
                            // The body carries the bankcard id and order request id that the SMS
                            // step needs.
                            Bind_bankcard_preBean bean = JSON.parseObject(baseBean.getBody().toString(), Bind_bankcard_preBean.class);

                            Intent intent = new Intent(MW_BindCardSecendStepActivity.this,
                                    MW_BindCardSMSActivity.class);

                            // The values are read again from the fields at response time, so any
                            // edit made while the request was in flight is what the SMS step
                            // receives.
                            SendObjForBindCardSMSBean sendObjSMS = new SendObjForBindCardSMSBean();
                            sendObjSMS.setMobilePhone(phoneEdit.getText().toString().trim());

                            sendObjSMS.setBankCode(bankCode);
                            sendObjSMS.setBankName(bankName);
                            sendObjSMS.setCard(cardNumber);
                            sendObjSMS.setCardType(cardType);
                            sendObjSMS.setName(userNameEdit.getText().toString().trim());
                            // Unlike the request, where blanks become null, a blank CVV2 or expiry
                            // becomes "" here and a blank sub-bank becomes a single space.
                            if (cvv2Edit.getText().toString().trim().length() > 0) {
                                sendObjSMS.setCvv2(cvv2Edit.getText().toString().trim());
                            } else {
                                sendObjSMS.setCvv2("");
                            }

                            if (expireDateEdit.getText().toString().trim().length() > 0) {
                                sendObjSMS.setExpireDate(expireDateEdit.getText().toString().trim());
                            } else {
                                sendObjSMS.setExpireDate("");
                            }

                            sendObjSMS.setIdCard(idCardEdit.getText().toString().trim());
                            if (cardType.equalsIgnoreCase("CREDIT")) {
                                sendObjSMS.setIsCreditCard("Y");
                            } else {
                                sendObjSMS.setIsCreditCard("N");
                            }
                            if (subBankEdit.getText().toString().trim().length() > 0) {
                                sendObjSMS.setSubbank(subBankEdit.getText().toString().trim());
                            } else {
                                sendObjSMS.setSubbank(" ");
                            }

                            // These server-issued ids tie the SMS step to this pre-bind request.
                            sendObjSMS.setBankcardId(bean.getBankcard_id());
                            sendObjSMS.setOrderRequestId(bean.getOrder_request_id());

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SendObjForBindCardSMSBean", sendObjSMS);

                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                    }
                } else {
                    Toast.makeText(this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportError(e, "MW_BindCardSecendStepActivity", t.toString());
        }
    }

    @Override
    public void onFailure(Throwable t, String strMsg, int nRequestCode) {
        // Logs the message and request code, shows a generic server-error toast, and dismisses the
        // progress dialog opened in submitBindPre.
        TraceLog.debug(strMsg + ":" + nRequestCode);
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
    }

    @Override
    public void onTaskStart() {

    }

    /**
     * Either action, compared ignoring case, finishes this activity; other wallet screens
     * broadcast these to close the flow.
     */
    protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
                finish();
            } else if (intent.getAction().equalsIgnoreCase("CloseWalletAccountSecurityActivity")) {
                finish();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter fliter = new IntentFilter();
            fliter.addAction("CloseActivity");
            fliter.addAction("CloseWalletAccountSecurityActivity");
            registerReceiver(closeReceiver, fliter);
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
    }
}
