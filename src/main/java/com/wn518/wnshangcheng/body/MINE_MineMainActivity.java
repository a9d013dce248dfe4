/*
 * Shows the account screen and keeps it in step with the server. Each resume rebinds views and
 * click listeners, paints defaults from stored preferences according to login state, shows a
 * progress dialog and posts a user-info request. The reply arrives in onSuccess. A good reply
 * fills the name, order badges, wallet, points and coupons and writes name and mobile back to
 * preferences. Click handlers open detail screens, or Login_Activity when no encrypted user id is
 * stored, and two back presses within three seconds finish the screen.
 */
package com.wn518.wnshangcheng.body;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.bean.mine.UserInfoParent;
import com.wn518.wnshangcheng.body.bshop.ShopListActivity;
import com.wn518.wnshangcheng.body.coupon.base.DC_TabActivity;
import com.wn518.wnshangcheng.body.order.MO_TabActivity;
import com.wn518.wnshangcheng.body.profile.MINE_MineProfileActivity;
import com.wn518.wnshangcheng.body.profile.MineScanCodeActivity;
import com.wn518.wnshangcheng.body.setting.SettingsActivity;
import com.wn518.wnshangcheng.body.wallet.MW_HomeActivity;
import com.wn518.wnshangcheng.body.wallet.MW_PAYNewWebViewActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.CustomToast;
import com.wn518.wnshangcheng.widgets.CircleImageView;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.wn518.wnshangcheng.wxapi.WXEntryActivity;

import java.util.Map;

/**
 * Passed as the listener to the top bar, the shared HTTP engine and every clickable row, so all
 * those callbacks arrive at this one instance.
 */
public class MINE_MineMainActivity extends BaseActivity implements View.OnClickListener, INetTasksListener, DialogActionListener {

    private static final String logTag = "MineMainActivity";

    //Top
    TopBar topBar;

    //User
    private CircleImageView userIcon;
    private TextView userNameText;
    /**
     * Null until a code-1 reply has been parsed, and kept across resumes after that; the wallet
     * row click returns without doing anything while it is null.
     */
    private UserInfoParent userInfo;
    private TextView unconfirmedOrderNumText;
    private TextView unPayOrderNumText;

    // wallet
    private LinearLayout walletLayout;
    private TextView walletText;
    private TextView walletNoPasswordText;
    private TextView gradeText;
    private TextView couponNumText;

    /**
     * Reset to null before each parse, so after a failed parse it holds nothing rather than the
     * previous reply.
     */
    private ReService reService;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0) {
                        userNameText.setText("登录");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine_main);
        // Only the avatar is bound here; every other view field is looked up in initViews, which
        // onResume calls, so those fields stay null until the first resume.
        userIcon = (CircleImageView) findViewById(R.id.mine_user_ico);
    }


    @Override
    protected void onResume() {

        dismissProgressDialog();

        // 控件初始化
        initViews();

        // The error marker on the top bar follows AppConstants.IS_LOGGING_OUT and is read again on
        // every resume.
        topBar.setTopRightImage3ErrorVisible(AppConstants.IS_LOGGING_OUT);

        // 显示
        if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0) {
            // Logged in with a blank stored user name: shows the stored mobile masked to its first
            // three and last four characters, e.g. 12345678901 becomes 123****8901, and records
            // the stat event. A mobile that fails CommonUtils.isDigits or is shorter than 11
            // characters leaves the name text unchanged.
            if (PreferencesUtils.getShareStringData(AppConstants.USERNAME_KEY).trim().length() == 0) {
                String mobile = PreferencesUtils.getShareStringData(AppConstants.MOBILE_KEY);
                if (CommonUtils.isDigits(mobile) && mobile.trim().length() >= 11) {
                    userNameText.setText(mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length()));
                    UmengEventUtils.recordEvent(this, StatEventIds.P_I_1_MINE);
                }
            }
            // Logged-in avatar; the logged-out branch below uses the normal avatar instead.
            userIcon.setImageResource(R.drawable.mine_user_ico);
        } else {
            // When logged out, wallet and points show a single space, the coupon count none and
            // both order badges are hidden.
            userIcon.setImageResource(R.drawable.mine_user_icon_normal);
            userNameText.setText("登录");
            walletText.setText(" ");
            gradeText.setText(" ");
            couponNumText.setText("");
            unPayOrderNumText.setVisibility(View.GONE);
            unconfirmedOrderNumText.setVisibility(View.GONE);
        }

        // The request is sent on every resume whether or not a user id is stored, so coming back
        // from another screen refreshes the figures; onSuccess and onFailure dismiss this dialog.
        showProgressDialog();
        requestUserInfo();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here and again in onStop keeps the dialog from outliving the visible screen
        // while a reply is still pending.
        dismissProgressDialog();
    }

    /**
     * Runs on every resume, looking the views up again and setting this activity as click listener
     * on each row; setting a listener again replaces the previous one.
     */
    private void initViews() {

        //User
        userNameText = (TextView) findViewById(R.id.mine_user_name);
        unconfirmedOrderNumText = (TextView) findViewById(R.id.tv_unconfirmed_orderNum);
        unPayOrderNumText = (TextView) findViewById(R.id.tv_unPay_orderNum);

        // 顶栏
        topBar = (TopBar) findViewById(R.id.mine_topBar);
        topBar.setTopBarCenterText("我的");
        // Top bar events go to onLeft, onRight_1 and onRight_2 below.
        topBar.setOnTopBarListener(this);


        // 我的资料
        View user_profile = findViewById(R.id.mine_user_profile);
        TextView scanCode = (TextView) findViewById(R.id.mine_user_scanCode);
        // 赚积分
        View earnScore = findViewById(R.id.mine_user_score);
        // 钱包
        walletLayout = (LinearLayout) findViewById(R.id.mine_user_wallet);
        View wn_wallet_ll = findViewById(R.id.wn_wallet_ll);
        // 我的订单
        View mine_order_all = findViewById(R.id.mine_order_all);
        View mine_order_await_pay = findViewById(R.id.mine_order_wait_pay);
        View mine_order_wait_receive = findViewById(R.id.mine_order_wait_receive);
        View mine_order_wait_comment = findViewById(R.id.mine_order_wait_comment);
        // 设置
        View mine_settings = findViewById(R.id.mine_settings);
        // 优惠券
        View mine_discount_coupon = findViewById(R.id.mine_discount_coupon);
        couponNumText = (TextView) findViewById(R.id.coupon_num);
        // 我的便利店
        View mine_store = findViewById(R.id.mine_store);

        // 我的资料
        user_profile.setOnClickListener(this);
        scanCode.setOnClickListener(this);
        // 赚积分
        earnScore.setOnClickListener(this);
        // 钱包
        walletLayout.setOnClickListener(this);
        wn_wallet_ll.setOnClickListener(this);
        // 我的订单
        mine_order_all.setOnClickListener(this);
        mine_order_await_pay.setOnClickListener(this);
        mine_order_wait_receive.setOnClickListener(this);
        mine_order_wait_comment.setOnClickListener(this);
        // 设置
        mine_settings.setOnClickListener(this);
        //优惠券
        mine_discount_coupon.setOnClickListener(this);
        // 我的便利店
        mine_store.setOnClickListener(this);

        // These three wallet and points fields are written by both onResume and onSuccess, so they
        // must be bound before either of them runs.
        walletText = (TextView) findViewById(R.id.wn_wallet);
        walletNoPasswordText = (TextView) findViewById(R.id.wn_wallet_no_set_password);
        gradeText = (TextView) findViewById(R.id.wn_grade);
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown in a branch is caught, printed and shown as a short data-error
        // toast, so a bad tap does not crash the screen.
        try {

            switch (v.getId()) {
                case R.id.mine_user_profile:
                    // Login test used throughout this file: the encrypted stored user id is
                    // non-null and non-empty. When logged in, the profile opens and a stat event
                    // is recorded; otherwise the login screen opens.
                    if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0) {
                        startActivity(new Intent(this, MINE_MineProfileActivity.class));
                        UmengEventUtils.recordEvent(this, StatEventIds.CPB_I_1_LOGIN);
                    } else {
                        startActivity(new Intent(this, Login_Activity.class));
                    }
                    break;

                case R.id.wn_wallet_ll:
                    // Returns before the login test when no user-info reply has been parsed yet,
                    // so a tap during the first request does nothing.
                    if (userInfo == null) {
                        return;
                    }
                    if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0) {
                        // With a wallet password already set, the wallet home opens; otherwise a
                        // web view opens with whoNeedAuthorize set to TAB_FOUR. The stat event is
                        // recorded in both cases.
                        if (userInfo.isPwdInited()) {
                            startActivity(new Intent(this, MW_HomeActivity.class));
                        } else {
                            Intent walletIntent = new Intent(this, MW_PAYNewWebViewActivity.class);
                            walletIntent.putExtra("whoNeedAuthorize", AppConstants.TAB_FOUR);
                            startActivity(walletIntent);
                        }

                        UmengEventUtils.recordEvent(this, StatEventIds.CPB_I_1_PURESE);
                    } else {
                        startActivity(new Intent(this, Login_Activity.class));
                    }
                    break;

                // 赚积分
                case R.id.mine_user_score:
                    // A tap while logged in does nothing; only a logged-out tap acts, by opening
                    // login.
                    if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0) {
                        break;
                    }
                    startActivity(new Intent(this, Login_Activity.class));
                    break;
                case R.id.mine_user_scanCode:
                    if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0) {
                        startActivity(new Intent(this, MineScanCodeActivity.class));
                    } else {
                        startActivity(new Intent(this, Login_Activity.class));
                    }
                    break;

                // 我的订单 全部
                case R.id.mine_order_all:
                    if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0) {
                        Intent ot_all_intent = new Intent(this, MO_TabActivity.class);
                        // This row passes ORDER_STATE 0; the awaiting-payment, awaiting-receipt
                        // and awaiting-review rows pass 1, 2 and 3 to the same activity.
                        ot_all_intent.putExtra("ORDER_STATE", 0);
                        startActivity(ot_all_intent);

                        UmengEventUtils.recordEvent(this, StatEventIds.CPB_I_1_CHECK_ORD);
                    } else {
                        startActivity(new Intent(this, Login_Activity.class));
                    }
                    break;

                // 待付款
                case R.id.mine_order_wait_pay:
                    if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0) {
                        Intent owp_intent = new Intent(this, MO_TabActivity.class);
                        owp_intent.putExtra("ORDER_STATE", 1);
                        startActivity(owp_intent);

                        UmengEventUtils.recordEvent(this, StatEventIds.CPB_I_1_CHECK_ORD);
                    } else {
                        startActivity(new Intent(this, Login_Activity.class));
                    }
                    break;

                // 待收货
                case R.id.mine_order_wait_receive:
                    if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0) {
                        Intent owr_intent = new Intent(this, MO_TabActivity.class);
                        owr_intent.putExtra("ORDER_STATE", 2);
                        startActivity(owr_intent);

                        UmengEventUtils.recordEvent(this, StatEventIds.CPB_I_1_CHECK_ORD);
                    } else {
                        startActivity(new Intent(this, Login_Activity.class));
                    }
                    break;


                // 待评价
                case R.id.mine_order_wait_comment:
                    if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0) {
                        Intent owc_intent = new Intent(this, MO_TabActivity.class);
                        owc_intent.putExtra("ORDER_STATE", 3);
                        startActivity(owc_intent);

                        UmengEventUtils.recordEvent(this, StatEventIds.CPB_I_1_CHECK_ORD);
                    } else {
                        startActivity(new Intent(this, Login_Activity.class));
                    }
                    break;

                // 设置
                case R.id.mine_settings:
                    // Settings opens without a login test.
                    startActivity(new Intent(this, SettingsActivity.class));

                    UmengEventUtils.recordEvent(this, StatEventIds.CPB_I_1_SET);
                    break;

                case R.id.mine_discount_coupon:
                    if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY
                    ).length() > 0) {
                        startActivity(new Intent(this, DC_TabActivity.class));
                    } else {
                        startActivity(new Intent(this, Login_Activity.class));
                    }
                    break;
                case R.id.mine_store:
                    if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0) {
                        startActivity(new Intent(this, ShopListActivity.class));
                    } else {
                        startActivity(new Intent(this, Login_Activity.class));
                    }
                    break;
            }
        } catch (Exception e) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /****************************************************** TopBar.OnTopBarListener ***************************************************************/
    @Override
    public void onLeft() {
        // Left top bar button closes this screen.
        finish();
    }

    @Override
    public void onRight_1() {
        // First right top bar button opens WXEntryActivity.
        startActivity(new Intent(this, WXEntryActivity.class));
    }

    @Override
    public void onRight_2() {

    }
    /****************************************************** TopBar.OnTopBarListener ***************************************************************/


    /****************************************************** INetEngine ***************************************************************/
    public void requestUserInfo() {
        // Registers this activity as listener on the shared engine instance before posting, so the
        // reply with MY_INFO_CODE is delivered to onSuccess or onFailure here.
        WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
        try {
            Map<String, Object> reqData = null;
            // The body map comes from RequestHandler with an empty string and null; the encrypted
            // user id and token are passed as separate arguments. Any exception is only printed.
            reqData = RequestHandler.getHandlerInstance().getMapInfo("", null);
            WNHttpEngine.InstanceNetEngine().postRequest(this, reqData, ApiConstants.MY_INFO_CODE, ApiConstants.API_BASE_URL + ApiConstants.MY_INFO_PATH, false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        dismissProgressDialog();
        super.onStop();
    }

    @Override
    public void onLoading(long count, long current) {
    }

    //解析数据
    @Override
    public void onSuccess(Object t, int type) {
        // Logs the raw reply text before parsing.
        TraceLog.errorWithTag("Mime", t.toString());

        reService = null;

        try {
            // On a JSONException the raw text is reported, a server-data toast is shown and the
            // dialog is dismissed, and the method returns before the type switch.
            reService = JSON.parseObject(t.toString(), ReService.class);
        } catch (JSONException e) {
            CrashReportUtils.reportError(e, "MINE_MineMainActivity onSuccess", t.toString());
            Toast.makeText(MINE_MineMainActivity.this, "服务器数据出错", Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            return;
        }

        switch (type) {
            // 用户信息
            case ApiConstants.MY_INFO_CODE:
                try {
                    // Reply codes: 1 fills the screen. -101 or -102 wipes the stored user id, last
                    // user id and token, and sets CAN_SEND_SMS. Any other code hides the
                    // unconfirmed badge and the no-password hint, and shows the server message.
                    if (reService.getCode() == 1) {
                        // The body is turned back into text with toString and parsed again into
                        // UserInfoParent.
                        userInfo = JSON.parseObject(reService.getBody().toString(), UserInfoParent.class);
                        // A non-blank name is shown as is; a blank name shows the reply mobile
                        // masked, e.g. 12345678901 as 123****8901. Either way the name, blank
                        // included, is stored under USERNAME_KEY, which the next onResume reads.
                        if (userInfo != null && userInfo.getName() != null) {
                            if (userInfo.getName().trim().length() == 0) {
                                String mobile = userInfo.getMobile();
                                if (CommonUtils.isDigits(mobile) && mobile.trim().length() >= 11 && CommonUtils.isDigits(mobile) && mobile.trim().length() >= 11) {
                                    userNameText.setText(mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length()));
                                }
                            } else {
                                userNameText.setText(userInfo.getName());
                            }
                            PreferencesUtils.setShareStringData(AppConstants.USERNAME_KEY, userInfo.getName());
                        } else {
                            // The reply has no name: falls back to the stored mobile, masked the
                            // same way when it is all digits and at least 11 characters.
                            String mobile = PreferencesUtils.getShareStringData(AppConstants.MOBILE_KEY);
                            if (CommonUtils.isDigits(mobile) && mobile.trim().length() >= 11 && CommonUtils.isDigits(mobile) && mobile.trim().length() >= 11 && CommonUtils.isDigits(mobile) && mobile.trim().length() >= 11) {
                                userNameText.setText(mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length()));
                            }
                        }

                        //如果有数据则保存，没有则写个“无”
                        if (userInfo != null && userInfo.getMobile() != null) {
                            PreferencesUtils.setShareStringData(AppConstants.MOBILE_KEY, userInfo.getMobile());
                        } else {
                            PreferencesUtils.setShareStringData(AppConstants.MOBILE_KEY, "无");
                        }

                        // Each order badge is shown only for a count above 0 and hidden otherwise,
                        // e.g. 3 unpaid orders shows "3" while 0 hides the badge.
                        if (userInfo != null && userInfo.getUnconfirmedOrderNum() > 0) {
                            unconfirmedOrderNumText.setVisibility(View.VISIBLE);
                            unconfirmedOrderNumText.setText(userInfo.getUnconfirmedOrderNum() + "");
                        } else {
                            unconfirmedOrderNumText.setVisibility(View.GONE);
                        }
                        if (userInfo != null && userInfo.getUnpayOrderNum() > 0) {
                            unPayOrderNumText.setVisibility(View.VISIBLE);
                            unPayOrderNumText.setText(userInfo.getUnpayOrderNum() + "");
                        } else {
                            unPayOrderNumText.setVisibility(View.GONE);
                        }

                        // The amount is formatted by CommonUtils.formatMoney after a yuan sign,
                        // and points are shown as text. When either is null, the text painted
                        // earlier stays.
                        if (userInfo != null && userInfo.getAmount() != null) {
                            walletText.setText("￥" + CommonUtils.formatMoney(userInfo.getAmount()));
                            walletNoPasswordText.setVisibility(View.GONE);
                        }
                        if (userInfo != null && userInfo.getPoints() != null) {
                            gradeText.setText(userInfo.getPoints() + "");
                        }
                        // Password state decides the final wallet look and overrides the hint
                        // visibility set from the amount just above. Set shows the amount and
                        // enables the wallet row; unset shows the no-password hint, hides the
                        // amount and disables the row.
                        if (userInfo != null && userInfo.isPwdInited()) {
                            walletNoPasswordText.setVisibility(View.GONE);
                            walletText.setVisibility(View.VISIBLE);
                            walletLayout.setEnabled(true);
                        } else {
                            walletNoPasswordText.setVisibility(View.VISIBLE);
                            walletText.setVisibility(View.GONE);
                            walletLayout.setEnabled(false);
                        }
                        if (userInfo != null && userInfo.getCoupon_num_group() != null) {
                            // The badge shows the sum of both coupon counts, for example 2 + 3
                            // gives "5张可用". A total of 0 shows no count.
                            int coupon_num = userInfo.getCoupon_num_group().getStore_coupon() + userInfo.getCoupon_num_group().getQuavibex_coupon();
                            couponNumText.setText(coupon_num > 0 ? coupon_num + "张可用" : "");
                        }
                    } else if (reService.getCode() == -101 || reService.getCode() == -102) {
                        // Auth-failure codes dismiss the dialog and clear the stored id, last id
                        // and token. The screen is not repainted in this branch.
                        dismissProgressDialog();

                        PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY, "");
                        PreferencesUtils.setShareStringData(AppConstants.LAST_USER_ID_KEY, "");
                        PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
                        AppConstants.CAN_SEND_SMS = true;

                        walletNoPasswordText.setVisibility(View.GONE);
                    } else {
                        unconfirmedOrderNumText.setVisibility(View.GONE);
                        walletNoPasswordText.setVisibility(View.GONE);
                        Toast.makeText(this, reService.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Runs after every reply that parsed, whatever its type or code.
        dismissProgressDialog();

    }

    /**
     * A failure only dismisses the dialog; the screen keeps what onResume or an earlier reply
     * painted.
     */
    @Override
    public void onFailure(Throwable error, String strMsg, int type) {
        // 任务失败
        dismissProgressDialog();
    }

    @Override
    public void onTaskStart() {
    }
    /****************************************************** INetEngine ***************************************************************/


    private boolean backPressedOnce = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press arms backPressedOnce, shows a centered hint and returns true to
            // consume the press. A second press while the flag is armed clears the encrypted last
            // user id, finishes the screen and returns false.
            if (!backPressedOnce) { // 第一次点击
                backPressedOnce = true;
                CustomToast toast = new CustomToast(getApplicationContext(), "再按一次退出");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        backPressedOnce = false;
                    }
                };
                // Disarms the flag after 3000 ms, so two presses more than three seconds apart
                // each count as a first press.
                handler.sendEmptyMessageDelayed(0, 3000);
                return true;
            } else { // 第二次进行按下
                PreferencesUtils.setShareStringDataWithEncrypt(AppConstants.LAST_USER_ID_KEY, "");
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
