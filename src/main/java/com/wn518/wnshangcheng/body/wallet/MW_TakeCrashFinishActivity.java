/*
 * Shows the result screen after a wallet cash withdrawal. It displays the amount string passed in
 * the "amount" extra and closes when the withdrawals button or the top bar's back arrow is tapped.
 */
package com.wn518.wnshangcheng.body.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wn518.net.impl.INetTasksListener;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.mine.Mywallet;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.widgets.TopBar;

/**
 * 钱包提取现金成功界面
 */

public class MW_TakeCrashFinishActivity extends BaseActivity implements
		View.OnClickListener, INetTasksListener, DialogActionListener {
	TextView withdrawalsButton;
	TextView amountView;
	/**
	 * Read only by updateHandler, which shows its amount with a ￥ prefix when set and shows "0"
	 * when it is null.
	 */
	public Mywallet wallet;
	private double accountAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_crash_finish);
		 initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		// Defaults to 0 when the "account" extra is absent. The displayed text comes from the
		// separate "amount" string extra.
		accountAmount = getIntent().getDoubleExtra("account",0);
		TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("提现成功");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
		withdrawalsButton = (TextView) findViewById(R.id.withdrawals_btn);
		withdrawalsButton.setOnClickListener(MW_TakeCrashFinishActivity.this);
		amountView = (TextView) findViewById(R.id.mypay_count);
		 // Shows the amount text exactly as the caller formatted it; a missing extra leaves the
		 // view empty.
		 amountView.setText(getIntent().getStringExtra("amount"));

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.withdrawals_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 formats the wallet amount through CommonUtils.formatMoney; with no
				// wallet it falls back to the plain text "0".
				if (wallet != null)
					amountView.setText("￥"
							+ CommonUtils
									.formatMoney(Double.valueOf(wallet
											.getAmount())));
				else
					amountView.setText("0");
				break;

			default:
				break;
			}
		};
	};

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
	public void onLoading(long total, long loaded) {

	}

	@Override
	public void onSuccess(Object result, int requestCode) {
		// Only logs the result with the request code appended; the screen's content does not
		// change.
		TraceLog.debug(result.toString() + requestCode);
	}

	@Override
	public void onFailure(Throwable t, String strMsg, int errorNo) {
		Toast.makeText(MW_TakeCrashFinishActivity.this, R.string.server_error,
				Toast.LENGTH_SHORT).show();
		TraceLog.debug(strMsg + ":" + errorNo);
	}

	@Override
	public void onTaskStart() {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
