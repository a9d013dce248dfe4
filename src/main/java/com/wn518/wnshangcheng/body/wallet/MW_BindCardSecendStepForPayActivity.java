/*
 * Handles the second step of binding a new bank card during order payment. It shows the card
 * chosen earlier and collects the holder's name, ID number and phone, plus CVV2 and expiry for
 * credit cards or branch info for other cards, then posts a pre-pay request that also binds the
 * card. onCreate copies order and amount data from the incoming SendObjToBindCardForPaySecendBean.
 * submitBindCard then uses useBalance and payType to decide whether to open an authorization page
 * first and continue in onActivityResult, or to post at once. Both prePay methods post to the
 * PAY_CODE endpoint with this activity as network listener, and onSuccess routes the reply by
 * request flag to an SMS verification screen or to a retry/end dialog.
 */
package com.wn518.wnshangcheng.body.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.wn518.wnshangcheng.body.order.MO_TabActivity;
import com.wn518.wnshangcheng.body.order.bean.SendObjToBindCardForPaySecendBean;
import com.wn518.wnshangcheng.body.order.bean.SendObjToPayByBankCardSMSBean;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.view.DatePickerDialog;
import com.wn518.wnshangcheng.view.TwoChoiceDialog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.wallet.AccessTokenBean;
import com.jalsarel.bean.wallet.Bind_bankcard_preBean;
import com.jalsarel.bean.wallet.PayByBankResponseBean;
import com.jalsarel.rbean.wallet.PayMethodInfoForm;
import com.jalsarel.rbean.wallet.PrePayForm;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, top-bar, network and dialog listener, so every callback in this class
 * runs on the same instance and shares its fields.
 */
public class MW_BindCardSecendStepForPayActivity extends BaseActivity implements View.OnClickListener, INetTasksListener, DialogActionListener {
    private TopBar topBar;
    private TextView branchInfoText;
    private View creditView2, creditView1;
    private EditText userNameInput, idCardInput, phoneInput, subbankInput, cvv2Input, creditDateInput;
    private LinearLayout creditLayout, creditLayout1;

    /**
     * Copied unchanged from sendBean. balance drives the payment split in prePayWithToken, while
     * balanceUsed and bankCardAmount are only forwarded to the next screen.
     */
    private double balance, balanceUsed;
    private double bankCardAmount;
    private boolean useBalance;
    private View branchInfoLayout;

    Bind_bankcard_preBean bindPreBean;
    SendObjToBindCardForPaySecendBean sendBean;
    /**
     * Set only in onActivityResult from the authorization page's result; until then
     * prePayWithToken sends a null token.
     */
    private String authorizeCode;
    AccessTokenBean accessToken;
    /**
     * Stays -1 when no bean arrived. submitBindCard then opens the authorization page if
     * useBalance is true and posts prePayByBankCard directly otherwise.
     */
    private int payType = -1;
    private double payAmount;
    private int mainOrderId;
    private String orderCode;
    private String cardNumber;
    private EditText bankNameInput, cardNumberInput;
    private String bankName, bankCode;
    private String cardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waller_bind_card_secend_step);
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            setTheme(android.R.style.Theme_Holo_Light);

        }
        // The instanceof test also rejects a missing extra, so sendBean stays null unless a bean
        // of the right type was passed.
        Serializable serializableExtra = getIntent().getSerializableExtra("SendObjToBindCardForPaySecend");
        if (serializableExtra != null && serializableExtra instanceof SendObjToBindCardForPaySecendBean) {
            sendBean = (SendObjToBindCardForPaySecendBean) serializableExtra;

        }
        try {
            // Without a bean every field keeps its default and cardType stays null. initViews
            // still wires the views, but the equalsIgnoreCase below then throws, so the bank name
            // and number are never filled and the exception is reported.
            if (sendBean != null) {
                cardNumber = sendBean.getCardNumber();
                bankName = sendBean.getBankName();
                cardType = sendBean.getCardType();
                bankCode = sendBean.getBankCode();
                useBalance = sendBean.isUseBalance();
                payAmount =sendBean.getPayAmount();
                balance =sendBean.getBalance();
                bankCardAmount=sendBean.getBankCardAmount();
                balanceUsed=sendBean.getBalanceUsed();
                mainOrderId = sendBean.getMainOrderId();
                orderCode = sendBean.getOrderCode();
                payType = sendBean.getPayType();
            }
            initViews();
            // Any cardType other than CREDIT, compared case-insensitively, is labelled as a debit
            // card.
            if (cardType.equalsIgnoreCase("CREDIT")) {
                bankNameInput.setText(bankName + "  信用卡");
            } else {
                bankNameInput.setText(bankName + "  储蓄卡");
            }
            // Inserts a space after each run of four digits that is not at the end, so "11112222"
            // shows as "1111 2222" and "111122223" as "1111 2222 3".
            cardNumberInput.setText(cardNumber.replaceAll("\\d{4}(?!$)", "$0 "));
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportException(e);
        }
    }

    private void initViews() {
        topBar = (TopBar) findViewById(R.id.mine_topBar);
        topBar.setTopBarCenterText("绑定银行卡");
        topBar.setTopLeftBackShow(true);
        topBar.setOnTopBarListener(this);

        // This button triggers submitBindCard through onClick.
        TextView view = (TextView) findViewById(R.id.add_card_btn);
        creditView2 = findViewById(R.id.view_xinyongka2);
        creditView1 = findViewById(R.id.view_xinyongka1);
        branchInfoLayout = findViewById(R.id.ll_zhihangxinxi);
        creditLayout = (LinearLayout) findViewById(R.id.ll_xingyongka);
        creditLayout1 = (LinearLayout) findViewById(R.id.ll_xingyongka1);
        branchInfoText = (TextView) findViewById(R.id.tv_zhihangxinxi);
        creditDateInput = (EditText) findViewById(R.id.et_bank_credit_date);
        userNameInput = (EditText) findViewById(R.id.et_bank_user_name);
        idCardInput = (EditText) findViewById(R.id.et_bank_user_idcard);
        phoneInput = (EditText) findViewById(R.id.et_bank_user_phone);
        subbankInput = (EditText) findViewById(R.id.et_bank_zhihang_info);
        cvv2Input = (EditText) findViewById(R.id.et_bank_credit_three_num);
        bankNameInput = (EditText) findViewById(R.id.et_bank_name);
        cardNumberInput = (EditText) findViewById(R.id.et_bank_number);

        view.setOnClickListener(this);
        creditDateInput.setOnClickListener(new View.OnClickListener() {
            // Captured once when the listener is created, so the picker always opens on the date
            // initViews ran, not on the current day.
            Calendar calendar = Calendar.getInstance();

            @Override
            public void onClick(View v) {
                new DatePickerDialog(MW_BindCardSecendStepForPayActivity.this, 0,
                        new DatePickerDialog.DateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int mon, int day) {
                                try {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                            "yyyy-MM");
                                    // The month from the picker is zero-based, so index 2 becomes
                                    // "year-3". The parse accepts the single-digit month, and the
                                    // reformat below yields "03" followed by the year's last two
                                    // digits.
                                    String dateTime = String.format("%d-%d", year, mon + 1);
                                    Date dateFormat = simpleDateFormat.parse(dateTime);
                                    // Card expiry date is sent as MMyy
                                    SimpleDateFormat simpleDF = new SimpleDateFormat("MMyy");
                                    dateTime = simpleDF.format(dateFormat);
                                    creditDateInput.setText(dateTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), false).show();
            }
        });
        try {
            // CREDIT cards show the two credit rows and their divider views and hide the branch
            // row; other cards do the reverse. Hidden fields are still read by the prePay methods
            // and go out as null when empty.
            if (cardType.equalsIgnoreCase("CREDIT")) {
                creditLayout.setVisibility(View.VISIBLE);
                creditLayout1.setVisibility(View.VISIBLE);
                branchInfoText.setVisibility(View.GONE);
                creditView2.setVisibility(View.VISIBLE);
                creditView1.setVisibility(View.VISIBLE);
                branchInfoLayout.setVisibility(View.GONE);
            } else {
                creditLayout.setVisibility(View.GONE);
                creditLayout1.setVisibility(View.GONE);
                branchInfoText.setVisibility(View.VISIBLE);
                creditView2.setVisibility(View.GONE);
                creditView1.setVisibility(View.GONE);
                branchInfoLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportException(e);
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

    @Override
    public void onClick(View arg0) {
        // Only the submit button is handled; other ids fall through silently.
        switch (arg0.getId()) {
            case R.id.add_card_btn:
                submitBindCard();
                break;
        }
    }

    private void submitBindCard() {
        // With balance in use, every payType except 0 first opens the authorization page (request
        // 100), while 0 posts prePayWithToken at once. Without balance, payTypes 2 and 3 authorize
        // first (request 110) and the rest post prePayByBankCard directly.
        if (useBalance) {
            if (payType != 0) {
                Intent intent = new Intent(this, MW_PAYNewWebViewActivity.class);
                intent.putExtra("whoNeedAuthorize", AppConstants.TAB_ONE);
                startActivityForResult(intent, 100);
            } else {
                prePayWithToken();
            }
        } else {
            // The progress dialog is shown here only for the non-balance path. The balance path
            // shows it in onActivityResult after authorization, or not at all when payType is 0.
            showProgressDialog();
            if (payType == 2 || payType == 3) {
                Intent intent = new Intent(this, MW_PAYNewWebViewActivity.class);
                intent.putExtra("whoNeedAuthorize", AppConstants.TAB_ONE);
                startActivityForResult(intent, 110);
            } else {
                prePayByBankCard();
            }
        }
    }

    /**
     * Builds the pre-pay-and-bind form for a card-only payment and posts it; its reply arrives in
     * onSuccess under the PAY_CODE flag.
     */
    private void prePayByBankCard() {
        // Makes this activity receive the reply; it is set again just before posting.
        WNHttpEngine.InstanceNetEngine().setOnTasksListener(MW_BindCardSecendStepForPayActivity.this);
        PrePayForm form = new PrePayForm();
        form.setIs_recharge(2);
        form.setAmount(payAmount);
        form.setOrder_code(orderCode);
        form.setMain_order_id(mainOrderId);
        form.setBank_code(bankCode);
        List<PayMethodInfoForm> list = new ArrayList<PayMethodInfoForm>();
        PayMethodInfoForm payMethodInfoForm = new PayMethodInfoForm();
        // Whichever way the balance comparison goes, the list carries one MODE_TWO entry for the
        // full payAmount, so the balance never changes what this method sends.
        if (balance >= payAmount) {
            payMethodInfoForm.setAmount(payAmount);
            payMethodInfoForm.setPay_method_id(AppConstants.MODE_TWO);
            list.add(payMethodInfoForm);
        } else {
            payMethodInfoForm.setAmount(payAmount);
            payMethodInfoForm.setPay_method_id(AppConstants.MODE_TWO);
            list.add(payMethodInfoForm);
        }

        // These fixed values are sent unchanged on every call, and prePayWithToken sends the same
        // ones.
        form.setBankcard_id(0);
        form.setPay_method_info(list);
        form.setIs_bind_bankcard(1);
        form.setName(userNameInput.getText().toString().trim());
        form.setId_card(idCardInput.getText().toString().trim());
        form.setMobile_phone(phoneInput.getText().toString().trim());

        // Mirrors the label logic in onCreate, so only a CREDIT type, ignoring case, is flagged as
        // "Y".
        if (cardType.equalsIgnoreCase("CREDIT")) {
            form.setIs_credit_card("Y");
        } else {
            form.setIs_credit_card("N");
        }
        // Empty optional inputs are sent as null rather than as empty strings; the same applies to
        // the expiry date and branch below.
        if (cvv2Input.getText().toString().trim().length() > 0) {
            form.setCvv2(cvv2Input.getText().toString().trim());
        } else {
            form.setCvv2(null);
        }

        if (creditDateInput.getText().toString().trim().length() > 0) {
            form.setExpire_date(creditDateInput.getText().toString().trim());
        } else {
            form.setExpire_date(null);
        }
        form.setCard(cardNumber);
        form.setBank_id(null);
        if (subbankInput.getText().toString().trim().length() > 0) {
            form.setSubbank(subbankInput.getText().toString().trim());
        } else {
            form.setSubbank(null);
        }
        form.setRemark(null);
        // RequestHandler turns the form into the map that postRequest sends under the name
        // "param".
        Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo(form, "param");
        WNHttpEngine.InstanceNetEngine().setOnTasksListener(MW_BindCardSecendStepForPayActivity.this);
        try {
            // PAY_CODE is passed as the request flag, which onSuccess uses to pick its branch.
            // User id and token are read from encrypted preferences on each call.
            WNHttpEngine.InstanceNetEngine().postRequest(
                    this,
                    map,
                    ApiConstants.PAY_CODE,
                    ApiConstants.API_BASE_URL + ApiConstants.PAY_PATH, false,
                    true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoading(long count, long current) {

    }

    /**
     * Receives the authorization page's result for requests 100 and 110 launched by
     * submitBindCard.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Branches on the result code first. Any non-OK result, such as the user backing out, only
        // dismisses the progress dialog whatever the request code was.
        switch (resultCode) {
            case RESULT_OK:
                showProgressDialog();
                // The returned code is kept as the access token. prePayByBankCard, used for
                // request 110, does not put it on its form; only prePayWithToken sends it.
                authorizeCode = intent.getStringExtra("authorize_doneBean_Code");
                accessToken = new AccessTokenBean();
                accessToken.setToken(authorizeCode);
                if (requestCode == 100) {
                    prePayWithToken();
                } else if (requestCode == 110) {
                    prePayByBankCard();
                }
                break;

            default:
                dismissProgressDialog();
                break;
        }
    }

    /**
     * Posts the same pre-pay-and-bind form as prePayByBankCard, adding the authorization token and
     * splitting the amount between wallet balance and card.
     */
    private void prePayWithToken() {
        WNHttpEngine.InstanceNetEngine().setOnTasksListener(MW_BindCardSecendStepForPayActivity.this);
        PrePayForm form = new PrePayForm();
        form.setIs_recharge(2);
        form.setAmount(payAmount);
        form.setOrder_code(orderCode);
        form.setMain_order_id(mainOrderId);
        form.setBank_code(bankCode);
        // When reached from submitBindCard with payType 0, no authorization has happened, so the
        // token is null.
        if (accessToken != null) {
            form.setToken(accessToken.getToken());
        } else {
            form.setToken(null);
        }
        List<PayMethodInfoForm> list = new ArrayList<PayMethodInfoForm>();
        PayMethodInfoForm payMethodInfoForm = new PayMethodInfoForm();
        // If the balance covers the amount, the whole payAmount goes under MODE_TWO. Otherwise,
        // with payAmount 100 and balance 30 and useBalance set, the list is MODE_ONE 30 plus
        // MODE_TWO 70; without useBalance it holds only MODE_TWO 70.
        if (balance >= payAmount) {
            payMethodInfoForm.setAmount(payAmount);
            payMethodInfoForm.setPay_method_id(AppConstants.MODE_TWO);
            list.add(payMethodInfoForm);
        } else {
            if (useBalance) {
                PayMethodInfoForm payMethodInfoForm1 = new PayMethodInfoForm();
                payMethodInfoForm1.setAmount(balance);
                payMethodInfoForm1.setPay_method_id(AppConstants.MODE_ONE);
                list.add(payMethodInfoForm1);
            }
            PayMethodInfoForm payMethodInfoForm2 = new PayMethodInfoForm();
            // The card share is computed in double arithmetic, so fractional amounts may carry
            // binary rounding into the form.
            payMethodInfoForm2.setAmount(payAmount - balance);
            payMethodInfoForm2.setPay_method_id(AppConstants.MODE_TWO);
            list.add(payMethodInfoForm2);
        }

        form.setBankcard_id(0);
        form.setPay_method_info(list);
        form.setIs_bind_bankcard(1);
        form.setName(userNameInput.getText().toString().trim());
        form.setId_card(idCardInput.getText().toString().trim());
        form.setMobile_phone(phoneInput.getText().toString().trim());

        if (cardType.equalsIgnoreCase("CREDIT")) {
            form.setIs_credit_card("Y");
        } else {
            form.setIs_credit_card("N");
        }
        if (cvv2Input.getText().toString().trim().length() > 0) {
            form.setCvv2(cvv2Input.getText().toString().trim());
        } else {
            form.setCvv2(null);
        }

        if (creditDateInput.getText().toString().trim().length() > 0) {
            form.setExpire_date(creditDateInput.getText().toString().trim());
        } else {
            form.setExpire_date(null);
        }
        form.setCard(cardNumber);
        form.setBank_id(null);
        if (subbankInput.getText().toString().trim().length() > 0) {
            form.setSubbank(subbankInput.getText().toString().trim());
        } else {
            form.setSubbank(null);
        }
        form.setRemark(null);
        Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo(form, "param");

        WNHttpEngine.InstanceNetEngine().setOnTasksListener(MW_BindCardSecendStepForPayActivity.this);
        try {
            WNHttpEngine.InstanceNetEngine().postRequest(
                    this,
                    map,
                    ApiConstants.PAY_CODE,
                    ApiConstants.API_BASE_URL + ApiConstants.PAY_PATH, false,
                    true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),false,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to TwoChoiceDialog's builder; it adds no handling beyond the default dispatch.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };


    /**
     * Network replies arrive here with the flag given to postRequest. The progress dialog is
     * dismissed first, so every reply, including unparsable ones, clears it.
     */
    @Override
    public void onSuccess(Object response, final int flag) {
        dismissProgressDialog();
        try {
            ReService re = null;
            // Any parse or later exception falls to the catch at the end, which reports the raw
            // response.
            re = JSON.parseObject(response.toString(), ReService.class);
            if (re != null) {
                switch (flag) {
                    // Flag 28 with code 1 means the bind pre-check succeeded. The returned
                    // bankcard id and order request id are forwarded, with the entered data and
                    // amounts, to the SMS bind screen.
                    case 28:
                        if (re.getCode() == 1) {
                            WnLogsUtils.e("MW_BindCardSecendStepActivity", re.getBody().toString());
                            bindPreBean = JSON.parseObject(re.getBody().toString(), Bind_bankcard_preBean.class);
                            Intent intent = new Intent(this, MW_BindCardSMSForPayActivity.class);
                            intent.putExtra("setAccount_id", 1);
                            intent.putExtra("setBank_code", bankCode);
                            intent.putExtra("setCardNUM", cardNumber);
                            intent.putExtra("bank_name", bankName);
                            intent.putExtra("card_type", cardType);
                            intent.putExtra("card_num", cardNumber);
                            // Empty CVV2 and branch values are forwarded as a single space, while
                            // an empty expiry date is forwarded as an empty string.
                            if (cvv2Input.getText().toString().trim().length() > 0) {
                                intent.putExtra("setCvv2", cvv2Input.getText().toString().trim());
                            } else {
                                intent.putExtra("setCvv2", " ");
                            }
                            if (creditDateInput.getText().toString().trim().length() > 0) {
                                intent.putExtra("setEt_bank_credit_date", creditDateInput.getText().toString().trim());
                            } else {
                                intent.putExtra("setEt_bank_credit_date", "");
                            }
                            intent.putExtra("setId_card", idCardInput.getText().toString().trim());
                            if (cardType.equalsIgnoreCase("CREDIT")) {
                                intent.putExtra("setIs_credit_card", "Y");
                            } else {
                                intent.putExtra("setIs_credit_card", "N");
                            }
                            intent.putExtra("setMobile_phone", phoneInput.getText().toString().trim());
                            // The name is passed as typed, without the trimming applied to the
                            // other inputs.
                            intent.putExtra("setName", userNameInput.getText().toString());
                            if (subbankInput.getText().toString().trim().length() > 0) {
                                intent.putExtra("setSubbank", subbankInput.getText().toString().trim());
                            } else {
                                intent.putExtra("setSubbank", " ");
                            }
                            intent.putExtra("bind_bankcard_sureFormForsetBankcard_id", bindPreBean.getBankcard_id());
                            intent.putExtra("bind_bankcard_sureFormForsetOrder_request_id", bindPreBean.getOrder_request_id());
                            intent.putExtra("getPayAmount", payAmount);
                            intent.putExtra("getBalanceAmount", balance);
                            intent.putExtra("send_yu_e", balanceUsed);
                            intent.putExtra("send_yinhangka",bankCardAmount);
                            intent.putExtra("isYuEZhiFu", useBalance);
                            WnLogsUtils.e("bind_bankcard_sureFormForsetOrder_request_id", "bind_bankcard_preBean.getOrder_request_id()" + bindPreBean.getOrder_request_id());
                            startActivity(intent);
                        } else {
                            // Any other code only shows the server's message and keeps the user on
                            // this screen.
                            Toast.makeText(this, re.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case ApiConstants.PAY_CODE:
                        WnLogsUtils.e("MW_BIND_SECEND_FOR_PAY", response.toString());
                        // Code 2 is the only success path for a payment request. It parses the
                        // cache key, phone and pay id and hands them, with the amounts, to the SMS
                        // payment screen.
                        if (re.getCode() == 2) {
                            WnLogsUtils.e("payid", response.toString());
                            PayByBankResponseBean payby = JSON.parseObject(re.getBody().toString(), PayByBankResponseBean.class);
                            Intent intent = new Intent(this, MW_PayByBankCardSMSActivity.class);
                            // This local bean shadows the sendBean field; the field received in
                            // onCreate is left untouched.
                            SendObjToPayByBankCardSMSBean sendBean = new SendObjToPayByBankCardSMSBean();
                            sendBean.setCacheKey(payby.getCacheKey());
                            sendBean.setPhone(payby.getMobile());
                            sendBean.setPayId(payby.getPayId());
                            sendBean.setBankCardAmount(bankCardAmount);
                            sendBean.setBalanceAmount(balanceUsed);
                            sendBean.setUseBalance(useBalance);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SendObjToPayByBankCardSMS", sendBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // On any other code the user chooses between retrying, which only
                            // closes the dialog so they can submit again, and ending the payment.
                            TwoChoiceDialog dialog = new TwoChoiceDialog.TwoChoiceDialogBuilder(this, handler).setSpareText("").setMessage(re.getMessage()).setPositiveButton("重试", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("结束支付", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The CloseActivity broadcast reaches this activity's own
                                    // receiver as well as others, so this screen finishes through
                                    // the receiver and through the finish call below.
                                    Intent intent = new Intent();
                                    intent.setAction("CloseActivity");
                                    sendBroadcast(intent);

                                    // After ending, the user is sent to the order tab screen.
                                    Intent i = new Intent(MW_BindCardSecendStepForPayActivity.this, MO_TabActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            }).create();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            dialog.show();
                        }
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportError(e, "MW_BindCardSecendStepForPayActivity", response.toString());
        }

    }

    /**
     * Every network failure gets the same generic toast; the message and flag go only to the trace
     * log.
     */
    @Override
    public void onFailure(Throwable error, String strMsg, int flag) {
        TraceLog.error(strMsg + ":" + flag);
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
    }

    @Override
    public void onTaskStart() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The receiver is registered on every resume but unregistered only in onDestroy. Any
     * registration error is caught and printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("CloseWalletAccountSecurityActivity");
            filter.addAction("CloseActivity");
            registerReceiver(closeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes this activity on either of the two close actions, compared case-insensitively, so
     * other screens in the payment flow can dismiss it by broadcast.
     */
    protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
                finish();
            } else if (intent.getAction().equalsIgnoreCase("CloseWalletAccountSecurityActivity")) {
                finish();
            }
        }
    };
    private CardNumberWatcher pendingListener;

    /**
     * Unregisters the close receiver; an error here, such as when it was never registered, is
     * caught and printed.
     */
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
