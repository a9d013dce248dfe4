/*
 * Wallet account security screen with two actions, change or reset the payment password. Both open
 * the same web view activity and differ only in the whoNeedAuthorize extra. While it runs, the
 * activity listens for two broadcast actions, and either one closes it. This lets the password
 * flow it started close this screen when it finishes.
 */
package com.wn518.wnshangcheng.body.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.widgets.TopBar;

public class MW_AccountSecurityActivity extends BaseActivity implements View.OnClickListener,DialogActionListener{
	
	private TopBar topBar;
	private TextView securityStatusView,resetPasswordView;
	private Button changePasswordButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		initViews();
	}

	private void initViews() {
		topBar=(TopBar) findViewById(R.id.mine_topBar);
		securityStatusView=(TextView) findViewById(R.id.wn_wallet_tv_security_status);
		changePasswordButton=(Button) findViewById(R.id.wn_wallet_tv_change_password);
		resetPasswordView=(TextView) findViewById(R.id.wn_wallet_tv_reset_password);
		//为文字加上下划线
		resetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		resetPasswordView.getPaint().setAntiAlias(true);
		
		changePasswordButton.setOnClickListener(this);
		resetPasswordView.setOnClickListener(this);
		
		topBar.setTopBarCenterText("账户安全");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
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
	public void onClick(View v) {
		switch (v.getId()) {
		//修改支付密码
		case R.id.wn_wallet_tv_change_password:
			// TAB_FIVE marks the change-password flow. The reset row below sends TAB_SIX to the
			// same activity.
			Intent changePasswordIntent=new Intent(this, MW_PAYNewWebViewActivity.class);
			changePasswordIntent.putExtra("whoNeedAuthorize", AppConstants.TAB_FIVE);
			startActivity(changePasswordIntent);
			break;
		//重置支付密码
		case R.id.wn_wallet_tv_reset_password:
			Intent resetPasswordIntent=new Intent(this, MW_PAYNewWebViewActivity.class);
			resetPasswordIntent.putExtra("whoNeedAuthorize", AppConstants.TAB_SIX);
			startActivity(resetPasswordIntent);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered on each resume and removed only in onDestroy. Exceptions from
		// either call are caught and printed, so registration problems never crash the screen.
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CloseWalletChangePasswordActivity");
			intentFilter.addAction("CloseWalletAccountSecurityActivity");
			registerReceiver(this.closeReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(this.closeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions finish this activity. The filter lets only these two actions through,
			// so getAction() is not null here, and the match ignores letter case.
			if (intent.getAction().equalsIgnoreCase("CloseWalletChangePasswordActivity")) {
				MW_AccountSecurityActivity.this.finish();
			}else if (intent.getAction().equalsIgnoreCase("CloseWalletAccountSecurityActivity")) {
				MW_AccountSecurityActivity.this.finish();
			}
		}
	};
}
