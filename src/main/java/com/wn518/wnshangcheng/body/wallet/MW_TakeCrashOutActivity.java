/*
 * Runs the withdrawal screen. Each onResume fetches the pre-withdrawal data (balance, minimum
 * amount and bound cards), and the handler fills the card label and the limits text from it.
 * Submit checks the typed amount against the minimum and the balance. It then sends the user
 * either to an authorization page for a result or to card binding. Only a RESULT_OK return with a
 * non-blank code makes onActivityResult send the withdrawal. All replies come back through
 * onSuccess or onFailure, keyed by the request code given to sendRequest.
 */
package com.wn518.wnshangcheng.body.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.view.ChooseCardDialog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.wallet.BankCard_ListChildBean;
import com.jalsarel.bean.wallet.Withdraw_preBean;
import com.jalsarel.rbean.wallet.WithdrawForm;

import java.util.List;
import java.util.Map;

/**
 * 提现
 */
public class MW_TakeCrashOutActivity extends BaseActivity implements View.OnClickListener, INetTasksListener, DialogActionListener {

    private static final int REQUEST_VALUE_TWO = 2;
    private TextView availableMoneyView;
    private TextView cardText;
    private Button submitButton;
    private TextView withdrawInfoView;

    /**
     * Zero until the handler or the card dialog sets it. onActivityResult sends a withdrawal only
     * when this value is positive.
     */
    private int bankCardId;
    /**
     * Defaults to the first bound card once the pre-withdrawal data arrives, and the dialog
     * replaces it. Its status decides the submit path.
     */
    BankCard_ListChildBean selectedCard;
    private List<BankCard_ListChildBean> cardList;
    /**
     * Stays null until a pre-withdrawal reply succeeds, so submit refuses to go on before then.
     */
    private Withdraw_preBean withdrawPre;
    /**
     * True only for the first dialog opened; showBankCardDialog clears it after passing it to
     * ChooseCardDialog.
     */
    private boolean firstCardChoice = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from card binding or authorization, so the
        // balance and card list are fetched again.
        sendRequest(ApiConstants.WITHDRAW_PRE_CODE, "", 0, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        availableMoneyView = (TextView) findViewById(R.id.availeblity_money);
        withdrawInfoView = (TextView) findViewById(R.id.tv_take_crash_info);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        cardText = (TextView) findViewById(R.id.user_card);
        TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
        topBar.setTopBarCenterText("提现");
        topBar.setTopLeftBackShow(true);
        topBar.setOnTopBarListener(this);
        findViewById(R.id.ll_choose_creditcard).setOnClickListener(this);
    }

    @Override
    public void onLeft() {
        //在此处 解除启动输入法

        if (availableMoneyView != null) {
            // Hides the soft keyboard tied to the amount view's window before the screen closes.
            availableMoneyView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(availableMoneyView.getWindowToken(), 0);
        }
        finish();
    }

    @Override
    public void onRight_1() {

    }

    @Override
    public void onRight_2() {

    }

    /**
     * Sends one of two requests, chosen by what; the other arguments are used only for
     * WITHDRAW_CODE. Both paths register this activity as the listener and show a progress dialog
     * that onSuccess or onFailure dismisses. Both also send the user id and token stored in
     * encrypted preferences.
     */
    public void sendRequest(int what, String available_money, int bankCard_id, String code) {
        switch (what) {
            case ApiConstants.WITHDRAW_PRE_CODE:
                //提现前获取用户信息

                showProgressDialog();
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    // The pre-withdrawal call carries no form, only what getMapInfo builds from an
                    // empty string.
                    Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo("", null);
                    NetRequestManager.getInstance().sendRequest(MW_TakeCrashOutActivity.this, map, ApiConstants.WITHDRAW_PRE_CODE, ApiConstants.WALLET_BASE_URL + ApiConstants.WITHDRAW_PRE_PATH, false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "", this, RequestConfig.create(getApplicationContext()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ApiConstants.WITHDRAW_CODE:
                //请求提现
                showProgressDialog();
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                WithdrawForm form = new WithdrawForm();
                form.setCode(code);
                form.setBankcard_id(bankCard_id);
                // The amount is parsed here, before the try, so a non-numeric value throws
                // NumberFormatException out of this method.
                double available = Double.parseDouble(available_money);
                form.setAmount(available);
                try {
                    // The form is handed to getMapInfo under the name "param".
                    Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo(form, "param");
                    NetRequestManager.getInstance().sendRequest(MW_TakeCrashOutActivity.this, map, ApiConstants.WITHDRAW_CODE, ApiConstants.WALLET_BASE_URL + ApiConstants.WITHDRAW_PATH, false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "", this, RequestConfig.create(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if (availableMoneyView != null) {
                    String available_money = availableMoneyView.getText().toString();
                    try {
                        // Any missing prerequisite, or an amount not above zero, gives the same
                        // toast. A non-numeric amount throws from parseDouble and lands in the
                        // catch below. So does a null minimum amount in the next test.
                        if (cardList == null || available_money == null || available_money.length() <= 0 || !(Double.parseDouble(available_money.trim()) > 0) || withdrawPre == null || withdrawPre.getBalance() == null) {
                            Toast.makeText(this, "提现金额应大于0", Toast.LENGTH_SHORT).show();
                        } else if (!(Double.parseDouble(available_money) <= Double.parseDouble(withdrawPre.getBalance()) && Double.parseDouble(available_money) >= Double.parseDouble(withdrawPre.getMinWithdrawAmount()))) {
                            if (Double.parseDouble(available_money) < Double.parseDouble(withdrawPre.getMinWithdrawAmount())) {
                                Toast.makeText(this, "提现金额必须大于" + CommonUtils.formatNumber(Float.parseFloat(withdrawPre.getMinWithdrawAmount())) + "元", Toast.LENGTH_SHORT).show();
                            } else if (Double.parseDouble(available_money) > Double.parseDouble(withdrawPre.getBalance())) {
                                Toast.makeText(this, "提现金额大于可提现金额", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (cardList != null) {
                                if (cardList.size() > 0) {
                                    // A card with status 1 goes to the authorization page, whose
                                    // result arrives in onActivityResult. Any other status opens
                                    // card binding with that card's number. With no bound cards,
                                    // card binding opens with no number.
                                    if (selectedCard.getStatus() == 1) {
                                        Intent intent1 = new Intent(this, MW_PAYNewWebViewActivity.class);
                                        intent1.putExtra("whoNeedAuthorize", AppConstants.TAB_TWO);
                                        startActivityForResult(intent1, 100);
                                    } else {
                                        Intent intent1 = new Intent(this, MW_BindCardActivity.class);
                                        intent1.putExtra("oldCardNum", selectedCard.getCard());
                                        startActivity(intent1);
                                    }
                                } else {
                                    startActivity(new Intent(this, MW_BindCardActivity.class));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An empty card list gets the choose-card toast. Every other failure, such
                        // as unparsable text, gets the amount toast.
                        if (cardList != null && cardList.size() <= 0) {
                            Toast.makeText(this, "请选择银行卡", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "提现金额应大于0", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.ll_choose_creditcard:
                // With bound cards a picker opens; otherwise the user is sent to bind a new card.
                if (cardList != null && cardList.size() > 0) {
                    showBankCardDialog();
                } else {
                    Intent intent = new Intent(this, MW_BindCardActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, not requestCode. The amount is read again from the view and
        // trimmed, so it is sent as it stands at that moment.
        switch (resultCode) {
            case RESULT_OK:
                String code = data.getStringExtra("authorize_doneBean_Code");
                if (availableMoneyView != null && bankCardId > 0 && code != null && code.trim().length() > 0) {
                    WnLogsUtils.e("bankCard_id", bankCardId + "++++++++++");
                    sendRequest(ApiConstants.WITHDRAW_CODE, availableMoneyView.getText().toString().trim(), bankCardId, code);
                }
                break;
        }
    }

    private void showBankCardDialog() {
        // The callback sets the id, the label and the card object together, so submit and the
        // later request use the same card.
        ChooseCardDialog chooseCardDialog = new ChooseCardDialog(this, R.style.Dialog, new ChooseCardDialog.CardSelectListener() {
            @Override
            public void onCardSelected(String cardNum, int cardId, BankCard_ListChildBean selectedBankCard) {
                bankCardId = cardId;
                cardText.setText(cardNum);
                selectedCard = selectedBankCard;
            }
        }, firstCardChoice, cardList);
        // Back and outside touches can't dismiss the dialog, so the choice has to be made through
        // it.
        chooseCardDialog.setCancelable(false);
        chooseCardDialog.setCanceledOnTouchOutside(false);
        chooseCardDialog.show();
        firstCardChoice = false;
    }

    @Override
    public void onLoading(long count, long current) {

    }

    @Override
    public void onSuccess(Object o, int whatResult) {
        dismissProgressDialog();
        TraceLog.debug(o.toString() + whatResult);
        try {
            // Every reply is parsed as a ReService first. In each branch code 1 means success, and
            // any other code shows the server's message.
            ReService reService = JSON.parseObject(o.toString(), ReService.class);
            if (reService != null) {
                switch (whatResult) {
                    case 19:
                        TraceLog.debug(o.toString() + ":" + whatResult);
                        if (reService.getCode() == 1) {
                            finish();
                        } else {
                            Toast.makeText(this, reService.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case ApiConstants.WITHDRAW_PRE_CODE:
                        if (reService.getCode() == 1) {
                            // The body is parsed into Withdraw_preBean, and the UI update is
                            // posted to messageHandler rather than done here.
                            withdrawPre = JSON.parseObject(reService.getBody().toString(), Withdraw_preBean.class);
                            if (messageHandler != null) {
                                messageHandler.sendEmptyMessage(1);
                            }
                        } else {
                            Toast.makeText(this, reService.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case ApiConstants.WITHDRAW_CODE:
                        if (reService.getCode() == 1) {
                            WnLogsUtils.e("MW_TakeCrashOutActivity", o.toString());
                            Toast.makeText(this, "success", Toast.LENGTH_SHORT).show();
                            Intent lastIntent = new Intent(this, MW_TakeCrashFinishActivity.class);
                            // The trimmed amount is passed on to the finish screen.
                            lastIntent.putExtra("amount", availableMoneyView.getText().toString().trim());
                            startActivity(lastIntent);
                            finish();
                        } else {
                            Toast.makeText(this, reService.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the request code goes with the crash report, not the response body.
            CrashReportUtils.reportError(e, "MW_TakeCrashOutActivity", "whatResult=" + whatResult);
        }
    }


    @Override
    public void onFailure(Throwable error, String msg, int whatResult) {
        WnLogsUtils.e("OnFailure", whatResult + "");
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
    }

    @Override
    public void onTaskStart() {

    }

    /**
     * Handles message 1, posted after pre-withdrawal data arrives. It copies the card list, picks
     * the first card and fills in the labels.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (withdrawPre != null) {
                        cardList = withdrawPre.getBankcardList();
                        if (cardList != null && cardList.size() > 0) {
                            selectedCard = cardList.get(0);
                            if (selectedCard != null && selectedCard.getBank_name() != null && selectedCard.getCard() != null) {
                                cardText.setText(selectedCard.getBank_name() + "(尾号" + selectedCard.getCard() + ")");
                                // A number longer than four characters once trimmed shows only its
                                // last four, so "12345678" shows "(尾号5678)". Shorter numbers are
                                // shown in full.
                                if (selectedCard.getCard().trim().length() > 4) {
                                    cardText.setText(selectedCard.getBank_name() + "(尾号" + selectedCard.getCard().substring(selectedCard.getCard().length() - 4, selectedCard.getCard().length()) + ")");
                                } else {
                                    cardText.setText(selectedCard.getBank_name() + "(尾号" + selectedCard.getCard() + ")");
                                }
                                bankCardId = selectedCard.getId();
                                // The limits line needs both the balance and the minimum; if
                                // either is missing it reads "数据错误". Both amounts go through
                                // CommonUtils.formatMoney.
                                if (withdrawPre.getBalance() != null && withdrawPre.getMinWithdrawAmount() != null) {
                                    withdrawInfoView.setText("可提现金额：￥" + CommonUtils.formatMoney(Double.parseDouble(withdrawPre.getBalance())) + " 每笔最少提现￥" + CommonUtils.formatMoney(Double.parseDouble(withdrawPre.getMinWithdrawAmount())));
                                } else {
                                    withdrawInfoView.setText("数据错误");
                                }
                            }
                        } else {
                            // 选择新卡提现
                            cardText.setText("使用新卡提现");
                            // With no bound cards, bankCardId and selectedCard keep whatever
                            // values they held before.
                            if (withdrawPre.getBalance() != null && withdrawPre.getMinWithdrawAmount() != null) {
                                withdrawInfoView.setText("可提现金额：￥" + CommonUtils.formatMoney(Double.parseDouble(withdrawPre.getBalance())) + " 每笔最少提现￥" + CommonUtils.formatMoney(Double.parseDouble(withdrawPre.getMinWithdrawAmount())));
                            } else {
                                withdrawInfoView.setText("数据错误");
                            }
                        }
                    }
                    break;
            }

        }
    };


}
