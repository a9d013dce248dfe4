/*
 * Settings screen that sends taps on its rows to one click handler. That handler opens the about
 * and agreement screens, places a support call, checks for an update, or logs out. The logout row
 * is shown only while a non-blank user id is stored. Logging out clears the stored session values
 * and closes the screen. The update check puts a result listener on the Umeng agent, which is
 * shared across the app. onDestroy swaps in an empty listener so that later results no longer
 * reach this activity.
 */
package com.wn518.wnshangcheng.body.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.body.Login_Activity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.PushAliasHelper;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.wn518.wnshangcheng.widgets.WiperSwitch;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener,
		DialogActionListener, WiperSwitch.OnChangedListener {
	private TopBar topBar;
	private PopupWindow popupWindow;
	/**
	 * Holds STATE_IDLE or STATE_UPGRADING. The only change from idle is on the upgrade tap, and
	 * nothing in this class reads the field.
	 */
	private int requestState = STATE_IDLE;
	private TextView logoutView;
	private TextView newVersionView;
	private static final int STATE_IDLE = 12;
	private static final int STATE_UPGRADING = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initViews();
		if (NetworkHelper.isNetworkAvailable(this)) {
			requestState = STATE_IDLE;
		} else {
			WnLogsUtils.e("没有网络");
		}
	}

	private void initViews() {
		topBar = (TopBar) findViewById(R.id.mine_topBar);
		logoutView = (TextView) findViewById(R.id.tv_log_out);
		newVersionView = (TextView) findViewById(R.id.tv_is_new);
		topBar.setTopBarCenterText("设置");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
		logoutView.setOnClickListener(this);
		// A null, empty or whitespace-only stored user id counts as logged out, and then the
		// logout row is hidden.
		if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) == null
				|| PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).trim().length() <= 0) {
			logoutView.setVisibility(View.GONE);
		} else {
			logoutView.setVisibility(View.VISIBLE);
		}
		
		View contactView = findViewById(R.id.setting_contact_us);
		View upgradeView = findViewById(R.id.setting_upgrade);
		View aboutUsView = findViewById(R.id.setting_about_us);
		View argreementView = findViewById(R.id.setting_service_agreement);
		contactView.setOnClickListener(this);
		upgradeView.setOnClickListener(this);
		aboutUsView.setOnClickListener(this);
		argreementView.setOnClickListener(this);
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
	public void onChanged(WiperSwitch ws, boolean checkState) {
		Log.e("Debug", checkState + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_password:
			Intent intent = new Intent(this, Login_Activity.class);
			intent.putExtra("change_psw", true);
			startActivity(intent);
			break;
		case R.id.setting_contact_us:
			// ACTION_CALL places the call to the fixed number directly instead of only opening the
			// dialer with it filled in.
			Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000"));
			startActivity(phoneIntent);
			break;
		case R.id.setting_upgrade:
			if (NetworkHelper.isNetworkAvailable(this)) {
				requestState = STATE_UPGRADING;
				// With auto-popup turned off, the agent does not show its own dialog. The listener
				// below decides what to show for each status, and it must be set before update()
				// starts the check.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						switch (updateStatus) {
						// Status 0 opens the agent's update dialog. Statuses 1 to 3 each show a
						// short toast, and any other status does nothing.
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(SettingsActivity.this, updateInfo);
							break;
						case 1: // has no update
							Toast.makeText(SettingsActivity.this, "没有更新", Toast.LENGTH_SHORT).show();
							break;
						case 2: // none wifi
							Toast.makeText(SettingsActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
							break;
						case 3: // time out
							Toast.makeText(SettingsActivity.this, "超时", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
				UmengUpdateAgent.update(this);
			} else {
				WnLogsUtils.e("没有网络");
				Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.setting_about_us:
			Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
			startActivity(aboutUsIntent);
			UmengEventUtils.recordEvent(this, StatEventIds.B_I_2_2_ABOUT);
			break;
		case R.id.setting_service_agreement:
			Intent argreementIntent = new Intent(this, ServiceAgreementActivity.class);
			argreementIntent.putExtra(AppConstants.FILE_NAME_KEY, AppConstants.SERVICE_KEY);
			startActivity(argreementIntent);
			UmengEventUtils.recordEvent(this, StatEventIds.B_I_2_2_AGREEMENT);
			break;

		case R.id.tv_log_out:
			// The user id is cleared before PushAliasHelper.setAlias runs, so that call sees the
			// id already empty. The account id, token and ORDER_KEY_2 are cleared after it.
			// LOGIN_CHANGE_KEY is set to true so other screens can see that the login state
			// changed.
			PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY, "");
			PushAliasHelper.getInstance().setAlias(this);
			PreferencesUtils.setShareStringData(AppConstants.ACCOUNT_ID_KEY, "");
			PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
			AppConstants.CAN_SEND_SMS = true;
			PreferencesUtils.setShareStringData(AppConstants.ORDER_KEY_2, "");
			PreferencesUtils.setShareBooleanData(AppConstants.LOGIN_CHANGE_KEY, true);
			// finish() only schedules the close, so the logoff event below is still recorded with
			// this activity as its context.
			finish();
			UmengEventUtils.recordEvent(this, StatEventIds.B_I_2_2_LOGOFF);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The update agent keeps its listener statically. Putting in an empty one drops the
		// listener that refers to this activity, so results that arrive late do not show dialogs
		// or toasts on a finished screen.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			}
		});
	}

	@Override
	public void onDismiss() {
	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int reqId = msg.what;
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		// Records the settings-page view each time the screen comes to the front, not only on
		// first creation.
		UmengEventUtils.recordEvent(this, StatEventIds.P_I_2_2_SET_DETAIL);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
