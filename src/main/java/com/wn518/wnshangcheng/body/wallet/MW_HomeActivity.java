/*
 * Renders the wallet home screen: the balance and the number of saved bank cards, plus entries
 * that open the card list, withdrawal, account security and bill screens. Each onResume shows a
 * progress dialog and requests the wallet home data. onSuccess parses the reply into the static
 * walletHome and posts message 1 to the handler. The handler fills in the balance and card count,
 * or closes the screen when no data arrived or the wallet password is not yet set up.
 */
package com.wn518.wnshangcheng.body.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.wn518.wnshangcheng.body.wallet.bill.MW_BillTabActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.wallet.WalletHomeBean;

import java.util.Map;

/**
 * 我的钱包，首页
 * 
 */
public class MW_HomeActivity extends BaseActivity implements View.OnClickListener,
		INetTasksListener, DialogActionListener {
	private TextView balanceText;// 钱包余额
	private RelativeLayout safeLayout;// 安全相关
	private RelativeLayout bankListLayout;// 银行卡管理
	private RelativeLayout withdrawLayout;// 提现
	private RelativeLayout billLayout;
	private TextView cardCountText; // 卡计数
	/**
	 * Static, so the last loaded wallet data outlives this instance; each successful home request
	 * overwrites it.
	 */
	public static WalletHomeBean walletHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_wallet);
		initViews();
	}

	@Override
	protected void onResume() {
		// The data is reloaded on every resume, so returning from the card or withdrawal screens
		// shows fresh balance and card count.
		showProgressDialog();
		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
		try {
			// The home request has no parameters; only the user id and token read from encrypted
			// preferences identify the user.
			Map<String, Object> map = RequestHandler.getHandlerInstance()
					.getMapInfo("", null);
			NetRequestManager.getInstance().sendRequest(
					this,
					map,
					ApiConstants.HOME_CODE,
					ApiConstants.WALLET_BASE_URL + ApiConstants.HOME_PATH,
					false,
					true,
					PreferencesUtils
							.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
					PreferencesUtils
							.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
					false, "", this,
					RequestConfig.create(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		UmengEventUtils.recordEvent(this, StatEventIds.P_I_2_4_PURE_DETAIL);
		// super.onResume runs after the request is issued and the statistics event is recorded.
		super.onResume();
	}

	private void initViews() {
		TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("我的钱包");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
		balanceText = (TextView) findViewById(R.id.tv_my_wallet_account);
		safeLayout = (RelativeLayout) findViewById(R.id.r3_walletsafe);
		bankListLayout = (RelativeLayout) findViewById(R.id.r2_banklist);
		withdrawLayout = (RelativeLayout) findViewById(R.id.r1_takecrash);
		billLayout = (RelativeLayout) findViewById(R.id.r4_walletbill);
		bankListLayout.setOnClickListener(this);
		safeLayout.setOnClickListener(this);
		withdrawLayout.setOnClickListener(this);
		billLayout.setOnClickListener(this);
		cardCountText = (TextView) findViewById(R.id.tv_my_wallet_cards_num);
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
	public void onClick(View view) {
		switch (view.getId()) {
		// 银行卡管理
		case R.id.r2_banklist:
			startActivity(new Intent(this, MW_CardListActivity.class));
			break;
		// 提现
		case R.id.r1_takecrash:
			startActivity(new Intent(this, MW_TakeCrashOutActivity.class));
			break;
		// 钱包安全
		case R.id.r3_walletsafe:
			startActivity(new Intent(this, MW_AccountSecurityActivity.class));
			break;
		// 查看账单
		case R.id.r4_walletbill:
			startActivity(new Intent(this, MW_BillTabActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * 请求结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示钱包信息
			case 1:
				// The handler writes to views only once initViews has bound both text views.
				if (balanceText != null && cardCountText != null) {
					if (walletHome != null) {
						// A wallet without an initialised password, or a missing walletHome,
						// closes this screen instead of showing numbers.
						if (walletHome.isPwd_inited()) {
							// The balance arrives as a string and is parsed to a double before
							// CommonUtils.formatMoney formats it behind the "￥" sign.
							balanceText.setText("￥"
									+ CommonUtils.formatMoney(Double
											.parseDouble(walletHome.getBalance())));
							cardCountText.setText(walletHome.getBankcard_num()
									+ "张");
						} else {
							finish();
						}
					} else {
						finish();
					}
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onLoading(long arg0, long arg1) {

	}

	@Override
	public void onSuccess(Object response, int reqCode) {
		dismissProgressDialog();
		TraceLog.debug(response.toString() + reqCode);
		try {
			switch (reqCode) {
			case ApiConstants.HOME_CODE:
				ReService serivce = JSON.parseObject(response.toString(),
						ReService.class);
				if (serivce != null) {
					if (serivce.getCode() == 1) {
						// The payload sits in the body field of the ReService envelope and is
						// parsed a second time into WalletHomeBean; drawing is then handed to the
						// handler.
						walletHome = JSON.parseObject(serivce.getBody()
								.toString(), WalletHomeBean.class);
						if (handler != null) {
							handler.sendEmptyMessage(1);
						}
					} else {
						Toast.makeText(MW_HomeActivity.this, serivce.getMessage(), Toast.LENGTH_SHORT).show();

					}
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			// Parse failures are reported with the raw response text.
			e.printStackTrace();
			// 抓取解析json异常，上报
			CrashReportUtils.reportError(e, "MW_HomeActivity",
					response.toString());
		}

	}

	@Override
	public void onFailure(Throwable t, String strMsg, int errorNo) {
		// Unlike the edit screen, a failed load keeps this screen open; it only shows the error
		// and hides the progress dialog.
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
		TraceLog.debug(strMsg + ":" + errorNo);
		dismissProgressDialog();
	}

	@Override
	public void onTaskStart() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
