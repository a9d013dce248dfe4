/*
 * Shows how an online payment was split between account balance and bank card, read from a
 * SendObjToOrderFinishOnLineBean in the launching intent, and hides the rows that do not apply. On
 * creation it registers closeReceiver for the "CloseActivity" broadcast and asks the server
 * whether a payment password is set. If the reply says no password is set, a dialog offers to open
 * the wallet web page to set one. Leaving by the check-order button, the top bar's left action or
 * the back key opens MO_TabActivity and broadcasts "CloseActivity" with a "ShopTabsActivity" index
 * of 3. The home button sends index 0 and starts nothing.
 */
package com.wn518.wnshangcheng.body.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.wn518.wnshangcheng.body.order.bean.SendObjToOrderFinishOnLineBean;
import com.wn518.wnshangcheng.body.wallet.MW_PAYNewWebViewActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.InitPwdDialog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.wallet.CheckPwdInitedBean;

import java.io.Serializable;
import java.util.Map;

/**
 * 在线支付成功后返回的页面
 * */
public class OrderFinishOnlineActivity extends BaseActivity implements
		android.view.View.OnClickListener, INetTasksListener, DialogActionListener {

	private Button checkOrderButton;
	private Button homeButton;
	private TextView factPayText;
	private LinearLayout balanceLayout, bankCardLayout;
	private TextView balanceText, bankCardText;
	/**
	 * Copied from finishBean in onCreate; when true, the balance row stays visible even if the
	 * balance amount is 0.
	 */
	private boolean useBalance;

	/**
	 * Stays null when the extra is missing or of another type; the amount rows and the total then
	 * keep whatever the layout defines.
	 */
	SendObjToOrderFinishOnLineBean finishBean;
	/**
	 * Passed to the InitPwdDialog builder; dispatchMessage has no cases, so any message sent to it
	 * is ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_finish);

		TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("提交订单成功");
		topBar.setOnTopBarListener(this);
		checkOrderButton = (Button) findViewById(R.id.bt_check_order);
		checkOrderButton.setOnClickListener(this);
		homeButton = (Button) findViewById(R.id.bt_home);
		homeButton.setOnClickListener(this);

		factPayText = (TextView) findViewById(R.id.fact_pay);

		balanceLayout = (LinearLayout) findViewById(R.id.ll_pay_finish_yu_e);
		bankCardLayout = (LinearLayout) findViewById(R.id.ll_pay_finish_yin_hang_ka);

		balanceText = (TextView) findViewById(R.id.tv_zhifu_yu_e);
		bankCardText = (TextView) findViewById(R.id.tv_zhifu_yin_hang_ka);

		Intent intent = getIntent();
		Serializable object = intent.getSerializableExtra("SendObjToOrderFinishOnLineBean");
		// Only the expected bean type is accepted; any other Serializable leaves finishBean null.
		if (object != null && object instanceof SendObjToOrderFinishOnLineBean) {
			finishBean = (SendObjToOrderFinishOnLineBean) object;
		}
		// Amounts default to 0 without a bean, and negatives are clamped to 0 below, so they
		// neither show nor reduce the total; e.g. balance -5 and card 80 give a total of ￥80.
		double balanceAmount = finishBean != null ? finishBean.getBalanceAmount() : 0;
		double bankCardAmount = finishBean != null ? finishBean.getBankCardAmount() : 0;
		if (balanceAmount < 0)
			balanceAmount = 0;
		if (bankCardAmount < 0)
			bankCardAmount = 0;

		if (finishBean != null) {
			useBalance = finishBean.isUseBalance();
			// The balance row is hidden only when the amount is 0 and balance was not used; amount
			// 0 with useBalance true shows "￥" plus formatMoney(0).
			if (balanceAmount == 0 && !useBalance) {
				balanceLayout.setVisibility(View.GONE);
			} else {
				balanceLayout.setVisibility(View.VISIBLE);
				balanceText.setText("￥" + CommonUtils.formatMoney(balanceAmount));
			}
			// A bank-card amount of 0 hides its row whatever useBalance says.
			if (bankCardAmount == 0) {
				bankCardLayout.setVisibility(View.GONE);
			} else {
				bankCardLayout.setVisibility(View.VISIBLE);
				bankCardText.setText("￥" + CommonUtils.formatMoney(bankCardAmount));
			}
			// The total is the sum of the clamped amounts; e.g. 30 and 70.5 display as "￥" plus
			// formatMoney(100.5).
			factPayText.setText("￥" + CommonUtils.formatMoney(balanceAmount + bankCardAmount));
		}

		// A failure to register is only printed, and the page still opens.
		try {
			IntentFilter filter0 = new IntentFilter();
			filter0.addAction("CloseActivity");
			registerReceiver(closeReceiver, filter0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Sent on every creation; the answer arrives in onSuccess or onFailure under
		// PAY_PWD_CHECK_CODE.
		checkPayPassword();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 查看订单
		case R.id.bt_check_order:
			// Opens the order tabs, then broadcasts "CloseActivity" with ShopTabsActivity 3 so
			// receivers of that action, closeReceiver among them, can close their pages.
			UmengEventUtils.recordEvent(this, StatEventIds.CPB_O_4_END_CHECK);
			startActivity(new Intent(OrderFinishOnlineActivity.this,
					MO_TabActivity.class));
			Intent finishIntent = new Intent();
			Bundle finshBundle = new Bundle();
			finshBundle.putInt("ShopTabsActivity", 3);
			finishIntent.setAction("CloseActivity");
			finishIntent.putExtras(finshBundle);
			sendBroadcast(finishIntent);
			this.finish();
			break;
		// 回到首页
		case R.id.bt_home:
			// Same broadcast with index 0, but no activity is started here, so the next screen
			// depends on whoever receives the broadcast.
			UmengEventUtils.recordEvent(this, StatEventIds.CPB_O_4_END_HOME);
			Intent finishIntent2 = new Intent();
			Bundle finshBundle2 = new Bundle();
			finshBundle2.putInt("ShopTabsActivity", 0);
			finishIntent2.setAction("CloseActivity");
			finishIntent2.putExtras(finshBundle2);
			sendBroadcast(finishIntent2);
			this.finish();
			break;
		}

	}

	/**
	 * 查看交易密码是否设置
	 * */
	public void checkPayPassword() {

		// Makes this activity the engine's listener so the reply comes back to onSuccess or
		// onFailure.
		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
		// The request body is built from null data under the key "param"; the user id and token
		// are read from encrypted preferences.
		Map<String, Object> map_code = RequestHandler.getHandlerInstance().getMapInfo(
				null, "param");

		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);

		try {
			// An exception thrown while posting is only printed, so no reply and no dialog follow.
			WNHttpEngine.InstanceNetEngine().postRequest(
					this,
					map_code,
					ApiConstants.PAY_PWD_CHECK_CODE,
					ApiConstants.API_BASE_URL + ApiConstants.PAY_PWD_CHECK_PATH,
					false,
					true,
					PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
					PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
					false, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLeft() {

		// Same exit as the check-order button, but without recording the statistics event.
		startActivity(new Intent(OrderFinishOnlineActivity.this, MO_TabActivity.class));
		Intent finishIntent = new Intent();
		Bundle finshBundle = new Bundle();
		finshBundle.putInt("ShopTabsActivity", 3);
		finishIntent.setAction("CloseActivity");
		finishIntent.putExtras(finshBundle);
		sendBroadcast(finishIntent);
		this.finish();

	}

	@Override
	public void onRight_1() {

	}

	@Override
	public void onRight_2() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration is attempted again on every resume, and any exception is printed and
		// ignored.
		try {
			IntentFilter filter0 = new IntentFilter();
			filter0.addAction("CloseActivity");
			registerReceiver(closeReceiver, filter0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Records the page-view event on each resume, not only on the first display.
		UmengEventUtils.recordEvent(this, StatEventIds.P_O_4_END);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// The field is set to null after unregistering so the unregister runs at most once;
			// the catch covers an unregister that throws.
			if (closeReceiver != null) {
				unregisterReceiver(closeReceiver);
				closeReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back leaves through the same path as the top bar's left action and is consumed by
			// returning true.
			startActivity(new Intent(OrderFinishOnlineActivity.this,
					MO_TabActivity.class));
			Intent finishIntent = new Intent();
			Bundle finshBundle = new Bundle();
			finshBundle.putInt("ShopTabsActivity", 3);
			finishIntent.setAction("CloseActivity");
			finishIntent.putExtras(finshBundle);
			sendBroadcast(finishIntent);
			this.finish();
			return true;
		}
		// Only back is consumed here; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 用于关闭activity的广播
	 */
	protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The action is compared ignoring case, and the page finishes whatever
			// ShopTabsActivity index the intent carries.
			if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
				finish();
			}
		}
	};

	@Override
	public void onTaskStart() {

	}

	@Override
	public void onFailure(Throwable throwable, String msg, int requestCode) {

		// A failed request only hides the progress dialog and shows a generic server error; it is
		// not retried.
		dismissProgressDialog();
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoading(long current, long total) {

	}

	@Override
	public void onSuccess(Object object, int requestCode) {

		try {

			// The whole reply is parsed as ReService before the switch, so malformed JSON goes to
			// the catch, which reports it and shows "数据错误".
			ReService rs = JSON.parseObject(object.toString(), ReService.class);
			WnLogsUtils.e("OrderFinishActivity", object.toString());

			switch (requestCode) {

			case ApiConstants.PAY_PWD_CHECK_CODE:
				// Only code 1 is acted on; any other code shows nothing.
				if (rs.getCode() == 1) {
					CheckPwdInitedBean resp = JSON.parseObject(rs.getBody().toString(),
							CheckPwdInitedBean.class);
					if (resp != null) {
						// The dialog appears only when the password is reported as not set; a null
						// resp or a set password shows nothing.
						if (!resp.isPwdInited()) {
							InitPwdDialog dialog = new InitPwdDialog.InitPwdDialogBuilder(
									this, handler)
									.setTitle("本次支付成功")
									.setMessage(
											"您还没有设置支付密码，设置后，下次支付的时我们将对其进行验证以保证您的资金安全。")
									.setPositiveButton(
											"现在设置",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Opens the wallet web page with whoNeedAuthorize
													// set to TAB_FOUR and finishes this page before the
													// dialog is dismissed.
													Intent intent = new Intent(
															OrderFinishOnlineActivity.this,
															MW_PAYNewWebViewActivity.class);
													intent.putExtra(
															"whoNeedAuthorize",
															AppConstants.TAB_FOUR);
													startActivity(intent);
													finish();
													dialog.dismiss();
												}
											})
									.setNegativeButton("稍后去钱包设置",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Dismissing leaves the user on this page.
													dialog.dismiss();

												}
											}).create();
							// The dialog can also be closed by touching outside it or by pressing
							// back, which has the same effect as the negative button.
							dialog.setCanceledOnTouchOutside(true);
							dialog.setCancelable(true);
							dialog.show();
						}
					}
				}
				break;
			}


		} catch (Exception e) {
			e.printStackTrace();
			// Sends the exception together with the raw reply text to the crash report.
			CrashReportUtils.reportError(e, "OrderFinishOnlineActivity", object.toString());
			Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
		}
	}

}
