/*
 * Second card-binding screen for a card whose number, bank, type and bind support arrive from the
 * previous step in a serialized SendObjForBindBean. The user fills in holder name, ID number and
 * phone, plus either expiry and CVV2 or subbank info depending on whether the card type is CREDIT.
 * Tapping the add button posts these as a PayCentForm to the pay-cent API, with this activity as
 * the network listener. onSuccess parses the ReService reply and opens one of several SMS screens
 * or a choice dialog, depending on the request tag and the reply code. A broadcast receiver,
 * registered in onResume and unregistered in onDestroy, finishes the screen on either of two close
 * actions.
 */
package com.wn518.wnshangcheng.body.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.wn518.wnshangcheng.body.order.bean.SendObjToPayByBankCardSMSBean;
import com.wn518.wnshangcheng.body.wallet.bean.SendObjForBindBean;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.view.DatePickerDialog;
import com.wn518.wnshangcheng.view.TwoChoiceDialog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.wallet.Bind_bankcard_preBean;
import com.jalsarel.bean.wallet.PayByBankResponseBean;
import com.jalsarel.rbean.wallet.PayCentForm;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * <p/>
 * 描述：绑定银行卡1
 * <p/>
 */
public class MW_BindCardSecendStepForPayForCentActivity extends BaseActivity
        implements View.OnClickListener, INetTasksListener, DialogActionListener {
    /**
     * Top bar whose left button calls onLeft, which closes the screen.
     */
    private TopBar topBar;

    /**
     * Copied from bindBean in onCreate; when false, supportBindText is made visible.
     */
    private Boolean bindSupported;
    /**
     * Raw card number as received; it goes into the request and the intent extras unformatted,
     * while cardNumberEdit shows a spaced copy.
     */
    private String cardNumber;
    private String bankName;
    /**
     * Compared case-insensitively with "CREDIT" to choose the credit-card layout, the label suffix
     * and the Y/N is_credit_card value; any other value, including lower-case variants that are
     * not "credit", is handled as a debit card.
     */
    private String cardType;
    /**
     * Sent as bank_code in the form and as the "setBank_code" extra on tag 28.
     */
    private String bankCode;

    private EditText bankNameEdit;
    private EditText cardNumberEdit;
    private EditText creditDateEdit;
    private EditText userNameEdit;
    private EditText idCardEdit;
    private EditText phoneEdit;
    private EditText subbankEdit;
    private EditText cvv2Edit;
    /**
     * Assigned only when the "SendObjForBind" extra is a SendObjForBindBean; onCreate reads its
     * fields right after.
     */
    private SendObjForBindBean bindBean;
    private LinearLayout creditCardLayout;
    private LinearLayout creditCardExtraLayout;

    private TextView bankInfoText;
    private TextView supportBindText;
    private View creditViewSecond;
    private View creditViewFirst;
    private View bankInfoLayout;
    /**
     * Filled from the reply body on tag 28; its bank card id and order request id are forwarded to
     * the SMS screen.
     */
    Bind_bankcard_preBean bankcardPreBean;

    /**
     * Order matters: the bean's fields must be copied before initViews, which reads cardType.
     * initViews must run before the visibility and text calls below, which use the views it looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waller_bind_card_for_cent_secend_step);
        if (Build.VERSION.SDK_INT >= 11) {
            setTheme(android.R.style.Theme_Holo_Light);
        }
        // Extra written by the previous step; the instanceof check leaves bindBean unset for any
        // other type.
        Serializable serializable = getIntent().getSerializableExtra("SendObjForBind");
        if (serializable != null && serializable instanceof SendObjForBindBean) {
            bindBean = (SendObjForBindBean) serializable;
        }

        bindSupported = bindBean.isBindSupported();
        cardNumber = bindBean.getCardNumber();
        bankName = bindBean.getBankName();
        cardType = bindBean.getCardType();
        bankCode = bindBean.getBankCode();

        initViews();

        // The notice is shown only when the bank does not support binding.
        if (bindSupported) {
            supportBindText.setVisibility(View.GONE);
        } else {
            supportBindText.setVisibility(View.VISIBLE);
        }

        // Label suffix is credit card for CREDIT and savings card otherwise. After this, the card
        // number gets a space after each run of four digits not at the end, so 1234567890123456
        // shows as 1234 5678 9012 3456, and a 17-digit number ends with a lone digit after a
        // space.
        if (cardType.equalsIgnoreCase("CREDIT")) {
            bankNameEdit.setText(bankName + "  信用卡");
        } else {
            bankNameEdit.setText(bankName + "  储蓄卡");
        }
        // 卡号每四位插入一个空格（末尾除外）
        cardNumberEdit.setText(cardNumber.replaceAll("\\d{4}(?!$)", "$0 "));
    }

    /**
     * Looks up every view, then wires the add button to onClick and the expiry field to a date
     * picker. For CREDIT cards it shows creditCardLayout, creditCardExtraLayout and both credit
     * dividers, and hides bankInfoText and bankInfoLayout; for any other type it does the reverse.
     */
    private void initViews() {
        topBar = (TopBar) findViewById(R.id.mine_topBar);
        topBar.setTopBarCenterText("绑定银行卡");
        topBar.setTopLeftBackShow(true);
        topBar.setOnTopBarListener(this);

        TextView addCardBtn = (TextView) findViewById(R.id.add_card_btn);
        supportBindText = (TextView) findViewById(R.id.tv_is_support_bind);

        creditViewSecond = findViewById(R.id.view_xinyongka2);
        creditViewFirst = findViewById(R.id.view_xinyongka1);
        bankInfoLayout = findViewById(R.id.ll_zhihangxinxi);
        creditCardLayout = (LinearLayout) findViewById(R.id.ll_xingyongka);
        creditCardExtraLayout = (LinearLayout) findViewById(R.id.ll_xingyongka1);
        bankInfoText = (TextView) findViewById(R.id.tv_zhihangxinxi);
        creditDateEdit = (EditText) findViewById(R.id.et_bank_credit_date);
        userNameEdit = (EditText) findViewById(R.id.et_bank_user_name);
        idCardEdit = (EditText) findViewById(R.id.et_bank_user_idcard);
        phoneEdit = (EditText) findViewById(R.id.et_bank_user_phone);
        subbankEdit = (EditText) findViewById(R.id.et_bank_zhihang_info);
        cvv2Edit = (EditText) findViewById(R.id.et_bank_credit_three_num);
        bankNameEdit = (EditText) findViewById(R.id.et_bank_name);
        cardNumberEdit = (EditText) findViewById(R.id.et_bank_number);
        addCardBtn.setOnClickListener(this);
        creditDateEdit.setOnClickListener(new View.OnClickListener() {
            // Captured once when the listener is created, so the picker opens at the date the
            // screen was set up, not the date of each tap.
            Calendar calendar = Calendar.getInstance();

            @Override
            public void onClick(View view) {
                new DatePickerDialog(MW_BindCardSecendStepForPayForCentActivity.this, 0, new DatePickerDialog.DateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        try {
                            // 有效期按 MMyy 格式填写
                            String expireDate = String.format("%d-%d", year, month + 1);
                            // DatePicker months are zero-based, hence the month + 1 above. Parsing
                            // as yyyy-MM and reformatting as MMyy pads the month and keeps two
                            // year digits, so month index 2 becomes "03" followed by the year's
                            // last two digits.
                            Date date = new SimpleDateFormat("yyyy-MM").parse(expireDate);
                            expireDate = new SimpleDateFormat("MMyy").format(date);
                            creditDateEdit.setText(expireDate);
                        } catch (ParseException e) {
                            // On a parse failure the trace is only printed and the field keeps its
                            // previous text.
                            e.printStackTrace();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), false).show();
            }
        });

        if (cardType.equalsIgnoreCase("CREDIT")) {
            creditCardLayout.setVisibility(View.VISIBLE);
            creditCardExtraLayout.setVisibility(View.VISIBLE);
            bankInfoText.setVisibility(View.GONE);

            creditViewSecond.setVisibility(View.VISIBLE);
            creditViewFirst.setVisibility(View.VISIBLE);
            bankInfoLayout.setVisibility(View.GONE);
        } else {
            creditCardLayout.setVisibility(View.GONE);
            creditCardExtraLayout.setVisibility(View.GONE);
            bankInfoText.setVisibility(View.VISIBLE);

            creditViewSecond.setVisibility(View.GONE);
            creditViewFirst.setVisibility(View.GONE);
            bankInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The back arrow closes the screen without sending anything.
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
     * Only add_card_btn is handled; it builds the form from the current field values and posts it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_card_btn:
                showProgressDialog();
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                // Name, ID card and phone are sent trimmed; optional fields (cvv2, expiry,
                // subbank) are also trimmed but go as null when blank, not as empty strings, and
                // remark is always null.
                PayCentForm sureFormBean = new PayCentForm();
                sureFormBean.setBank_code(bankCode);
                sureFormBean.setName(userNameEdit.getText().toString().trim());
                sureFormBean.setId_card(idCardEdit.getText().toString().trim());
                sureFormBean.setMobile_phone(phoneEdit.getText().toString().trim());
                // Y for a CREDIT card of any letter case, N for every other type.
                if (cardType.equalsIgnoreCase("CREDIT")) {
                    sureFormBean.setIs_credit_card("Y");
                } else {
                    sureFormBean.setIs_credit_card("N");
                }
                if (cvv2Edit.getText().toString().trim().length() > 0) {
                    sureFormBean.setCvv2(cvv2Edit.getText().toString().trim());
                } else {
                    sureFormBean.setCvv2(null);
                }
                if (creditDateEdit.getText().toString().trim().length() > 0) {
                    sureFormBean.setExpire_date(creditDateEdit.getText().toString().trim());
                } else {
                    sureFormBean.setExpire_date(null);
                }
                // The unformatted number from the bean, not the spaced text shown in
                // cardNumberEdit.
                sureFormBean.setCard(cardNumber);
                if (subbankEdit.getText().toString().trim().length() > 0) {
                    sureFormBean.setSubbank(subbankEdit.getText().toString().trim());
                } else {
                    sureFormBean.setSubbank(null);
                }
                sureFormBean.setRemark(null);
                RequestHandler handler = RequestHandler.getHandlerInstance();
                // Converts the form into the request parameter map, passing "param" as its name.
                Map<String, Object> params = handler.getMapInfo(sureFormBean, "param");
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    showProgressDialog();
                    // The reply arrives in onSuccess or onFailure tagged PAY_CENT_CODE, and both
                    // dismiss the progress dialog; an exception thrown while posting is only
                    // printed.
                    WNHttpEngine.InstanceNetEngine().postRequest(
                            this,
                            params,
                            ApiConstants.PAY_CENT_CODE,
                            ApiConstants.API_BASE_URL + ApiConstants.PAY_CENT_PATH,
                            false,
                            true,
                            PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                            PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false,
                            "");
                } catch (Exception e) {
                    e.printStackTrace();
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
    public void onLoading(long total, long current) {

    }

    /**
     * Dismisses the progress dialog first, then parses the raw reply as ReService and branches on
     * the request tag. Each branch compares the server code with its expected value and toasts the
     * server message otherwise. Any exception, such as malformed JSON or a missing field, is
     * printed and reported together with the raw reply text.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onSuccess(Object object, int tag) {
        dismissProgressDialog();
        try {
            ReService mReService = JSON.parseObject(object.toString(), ReService.class);
            if (mReService != null) {
                switch (tag) {
                    // Tag 28 with code 1: the body is parsed as Bind_bankcard_preBean. The card,
                    // holder and form data, plus its bank card id and order request id, are
                    // forwarded to MW_BindCardSMSForPayActivity.
                    case 28:
                        if (mReService.getCode().intValue() == 1) {
                            WnLogsUtils.e("MW_BindCardSecendStepActivity", mReService.getBody().toString());
                            bankcardPreBean =
                                    JSON.parseObject(mReService.getBody().toString(),
                                            Bind_bankcard_preBean.class);
                            Intent intent =
                                    new Intent(MW_BindCardSecendStepForPayForCentActivity.this,
                                            MW_BindCardSMSForPayActivity.class);
                            // MW_BindCardSMSForPayActivity reads these keys. The card number goes out
                            // under both "setCardNUM" and "card_num".
                            intent.putExtra("setAccount_id", 1);
                            intent.putExtra("setBank_code", bankCode);
                            intent.putExtra("setCardNUM", cardNumber);
                            intent.putExtra("bank_name", bankName);
                            intent.putExtra("card_type", cardType);
                            intent.putExtra("card_num", cardNumber);
                            // A blank CVV2 or subbank is sent as a single space, while a blank
                            // expiry date is sent as an empty string.
                            if (cvv2Edit.getText().toString().trim().length() > 0) {
                                intent.putExtra("setCvv2", cvv2Edit.getText().toString().trim());
                            } else {
                                intent.putExtra("setCvv2", " ");
                            }
                            if (creditDateEdit.getText().toString().trim().length() > 0) {
                                intent.putExtra("setEt_bank_credit_date", creditDateEdit.getText().toString().trim());
                            } else {
                                intent.putExtra("setEt_bank_credit_date", "");
                            }
                            intent.putExtra("setId_card", idCardEdit.getText().toString().trim());

                            if (cardType.equalsIgnoreCase("CREDIT")) {
                                intent.putExtra("setIs_credit_card", "Y");
                            } else {
                                intent.putExtra("setIs_credit_card", "N");
                            }
                            intent.putExtra("setMobile_phone", phoneEdit.getText().toString().trim());
                            intent.putExtra("setName", userNameEdit.getText().toString());
                            if (subbankEdit.getText().toString().trim().length() > 0) {
                                intent.putExtra("setSubbank", subbankEdit.getText().toString().trim());
                            } else {
                                intent.putExtra("setSubbank", " ");
                            }
                            intent.putExtra("bind_bankcard_sureFormForsetBankcard_id",
                                    bankcardPreBean.getBankcard_id());
                            intent.putExtra("bind_bankcard_sureFormForsetOrder_request_id",
                                    bankcardPreBean.getOrder_request_id());
                            WnLogsUtils.e("bind_bankcard_sureFormForsetOrder_request_id", "bind_bankcard_preBean.getOrder_request_id()"+bankcardPreBean.getOrder_request_id());

                            // This screen is not finished here; it stays under the SMS screen
                            // until back or a close broadcast.
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, mReService.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Pay-cent reply with code 1: the body's cache key, mobile and pay id go to
                    // MW_BindCardSWithOneCentSMSActivity. They are sent with pay_cent set to true
                    // and the bank name, card type and raw card number.
                    case ApiConstants.PAY_CENT_CODE:
                        WnLogsUtils.e("pay_cent_flag", object.toString());
                        if (mReService.getCode().intValue() == 1) {
                            WnLogsUtils.e("payid", object.toString());
                            PayByBankResponseBean payByBankResponseBean =
                                    JSON.parseObject(mReService.getBody().toString(), PayByBankResponseBean.class);
                            Intent intent =
                                    new Intent(MW_BindCardSecendStepForPayForCentActivity.this,
                                            MW_BindCardSWithOneCentSMSActivity.class);
                            intent.putExtra("cacheKey", payByBankResponseBean.getCacheKey());
                            intent.putExtra("mobile", payByBankResponseBean.getMobile());
                            intent.putExtra("pay_id", payByBankResponseBean.getPayId());
                            intent.putExtra("pay_cent", true);

                            intent.putExtra("bank_name", bankName);
                            intent.putExtra("card_type", cardType);
                            intent.putExtra("card_num", cardNumber);

                            startActivity(intent);
                        } else {
                            Toast.makeText(this, mReService.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // This tag expects code 2, not 1, before moving on. The pay info is then
                    // wrapped in a SendObjToPayByBankCardSMSBean with both amounts at 0.0 and
                    // balance unused, and passed to MW_PayByBankCardSMSActivity as a serializable
                    // extra.
                    case 39:
                        if (mReService.getCode().intValue() == 2) {
                            // 跳转至短信验证界面
                            WnLogsUtils.e("payid", object.toString());
                            PayByBankResponseBean payByBankResponseBean =
                                    JSON.parseObject(mReService.getBody().toString(), PayByBankResponseBean.class);
                            Intent intent =
                                    new Intent(MW_BindCardSecendStepForPayForCentActivity.this,
                                            MW_PayByBankCardSMSActivity.class);
                            SendObjToPayByBankCardSMSBean mSendObjToPayByBankCardSMSBean =
                                    new SendObjToPayByBankCardSMSBean();
                            mSendObjToPayByBankCardSMSBean.setCacheKey(payByBankResponseBean.getCacheKey());
                            mSendObjToPayByBankCardSMSBean.setPhone(payByBankResponseBean.getMobile());
                            mSendObjToPayByBankCardSMSBean.setPayId(payByBankResponseBean.getPayId());
                            mSendObjToPayByBankCardSMSBean.setBankCardAmount(0.0);
                            mSendObjToPayByBankCardSMSBean.setBalanceAmount(0.0);
                            mSendObjToPayByBankCardSMSBean.setUseBalance(false);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("SendObjToPayByBankCardSMS", mSendObjToPayByBankCardSMSBean);
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        } else {
                            // Any other code shows the server message in a two-choice dialog. The
                            // positive button only dismisses it; the negative one opens
                            // MO_TabActivity and finishes this screen. Back or an outside touch
                            // also closes the dialog.
                            TwoChoiceDialog dialog = new TwoChoiceDialog.TwoChoiceDialogBuilder(this, handler)
                                    .setSpareText("")
                                    .setMessage(mReService.getMessage())
                                    .setPositiveButton(R.string.order_pay_custom_dialog_ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .setNegativeButton(R.string.order_pay_custom_dialog_no,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    Intent mIntent =
                                                            new Intent(MW_BindCardSecendStepForPayForCentActivity.this,
                                                                    MO_TabActivity.class);
                                                    MW_BindCardSecendStepForPayForCentActivity.this
                                                            .startActivity(mIntent);
                                                    MW_BindCardSecendStepForPayForCentActivity.this.finish();
                                                }
                                            }).create();

                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            dialog.show();
                        }

                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportError(e, "MW_BindCardSecendStepForPayForCentActivity", object.toString());
        }
    }

    /**
     * Logs the content and tag, shows the generic server error and dismisses the progress dialog;
     * the screen stays open, so the user can tap add again.
     */
    @Override
    public void onFailure(Throwable error, String content, int tag) {
        TraceLog.debug(content + ":" + tag);
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Listens for "CloseWalletAccountSecurityActivity" and "CloseActivity"; an exception during
     * registration is printed and ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CloseWalletAccountSecurityActivity");
            intentFilter.addAction("CloseActivity");
            registerReceiver(closeReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterReceiver throws if the receiver is not registered; that exception is printed and
     * ignored.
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

    /**
     * Created with the activity, so it is bound to the main thread's looper; it is passed to
     * TwoChoiceDialogBuilder, and its dispatchMessage only delegates to the default.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            super.dispatchMessage(msg);
        }
    };

    /**
     * Both close actions finish this screen; the action match ignores letter case.
     */
    protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
                MW_BindCardSecendStepForPayForCentActivity.this.finish();
            } else if (intent.getAction().equalsIgnoreCase("CloseWalletAccountSecurityActivity")) {
                MW_BindCardSecendStepForPayForCentActivity.this.finish();
            }
        }

    };
}
