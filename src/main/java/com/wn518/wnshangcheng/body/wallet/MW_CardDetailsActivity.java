/*
 * Shows the limits of one bound bank card and lets the user unbind it. The per-transaction, daily
 * and monthly amounts, the daily and monthly counts, and the card id all come from intent extras.
 * Tapping the top-right text opens MW_PAYNewWebViewActivity for a result. A RESULT_OK return with
 * an authorization code makes unbindCard post that code with the card id. Every reply or failure
 * ends with a toast and finish().
 */
package com.wn518.wnshangcheng.body.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.volley.toolbox.RequestConfig;
import com.wn518.volley.toolbox.NetRequestManager;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.rbean.wallet.Unbind_bankcardForm;

import java.util.Map;

public class MW_CardDetailsActivity extends BaseActivity implements View.OnClickListener, INetTasksListener,
		DialogActionListener {

	private TopBar topBar;
	private TextView topRightText;

	private TextView singleAmountText;
	private TextView dayAmountText;
	private TextView monthAmountText;
	private TextView dayTimesText;
	private TextView monthTimesText;

	/**
	 * Card id from the "bank_id" extra, 0 when the extra is missing; sent as bankcard_id in the
	 * unbind request.
	 */
	private int bankId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_details);


		topBar = (TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("银行卡详情");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
		topBar.setTopRightTextAndColor("解除绑定");

		topRightText = (TextView) findViewById(R.id.top_right_text);
		topRightText.setOnClickListener(this);

		singleAmountText = (TextView) findViewById(R.id.tv_danbi_xiane);
		dayAmountText = (TextView) findViewById(R.id.tv_danri_xiane);
		monthAmountText = (TextView) findViewById(R.id.tv_danyue_xiane);
		dayTimesText = (TextView) findViewById(R.id.tv_danri_shangxian);
		monthTimesText = (TextView) findViewById(R.id.tv_danyue_shangxian);

		// Amounts are shown as received strings with a "￥" prefix; counts get a "次" suffix.
		singleAmountText.setText("￥" + getIntent().getStringExtra("getSingleTimesAmount"));
		dayAmountText.setText("￥" + getIntent().getStringExtra("getDayMaxAmount"));
		monthAmountText.setText("￥" + getIntent().getStringExtra("getMonthMaxMmount"));
		// A missing count extra defaults to 0 and shows as "0次".
		dayTimesText.setText(getIntent().getIntExtra("getDayMaxTimes", 0) + "次");
		monthTimesText.setText(getIntent().getIntExtra("getMonthMaxTimes", 0) + "次");

		bankId = getIntent().getIntExtra("bank_id", 0);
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
		Intent intent;
		switch (view.getId()) {
		// The top bar's right label reads 解除绑定; tapping it starts authorization with request code
		// 100.
		case R.id.top_right_text:
			intent = new Intent(MW_CardDetailsActivity.this, MW_PAYNewWebViewActivity.class);
			intent.putExtra("whoNeedAuthorize", AppConstants.TAB_THREE);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}

	}

	/**
	 * Only the result code is checked, so any RESULT_OK return starts the unbind with the returned
	 * "authorize_doneBean_Code" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			String code = data.getStringExtra("authorize_doneBean_Code");
			unbindCard(ApiConstants.UNBIND_BANKCARD_CODE, code);
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only when flag is UNBIND_BANKCARD_CODE; other values do nothing. The request goes
	 * through NetRequestManager with this activity as both context and listener, so the reply
	 * returns in onSuccess or onFailure tagged UNBIND_BANKCARD_CODE. An exception while building
	 * or sending is only printed.
	 */
	public void unbindCard(int flag, String authorize_doneBean_Code) {
		switch (flag) {
		case ApiConstants.UNBIND_BANKCARD_CODE:
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {

				Unbind_bankcardForm VerifyBankcard_id = new Unbind_bankcardForm();
				VerifyBankcard_id.setBankcard_id(bankId);
				VerifyBankcard_id.setCode(authorize_doneBean_Code);
				Map<String, Object> params = RequestHandler.getHandlerInstance().getMapInfo(VerifyBankcard_id, "param");
				NetRequestManager.getInstance().sendRequest(
						MW_CardDetailsActivity.this,
						params,
						ApiConstants.UNBIND_BANKCARD_CODE,
						ApiConstants.WALLET_BASE_URL + ApiConstants.UNBIND_BANKCARD_PATH,
						false,
						true,
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
						false,
						"",
						MW_CardDetailsActivity.this,
						RequestConfig.create(getApplicationContext()));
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
	 * With code 1, tags 8, 11 and the unbind tag each finish the screen, the unbind one after a
	 * success toast; other tags do nothing. Any other code shows the server message and finishes,
	 * whatever the tag.
	 */
	@Override
	public void onSuccess(Object object, int requestCode) {
		try {
			ReService mReService = JSON.parseObject(object.toString(), ReService.class);
			if (mReService != null) {
				WnLogsUtils.e("MW_CardDetailsActivity", object.toString());
				if (mReService.getCode().intValue() == 1) {

					switch (requestCode) {

					case 8:
						finish();
						break;
					case 11:
						finish();
						break;
					// 解绑银行卡
					case ApiConstants.UNBIND_BANKCARD_CODE:
						Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
						finish();
						break;
					default:
						break;
					}
				} else {
					Toast.makeText(this, mReService.getMessage(), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportError(e, "MW_CardDetailsActivity", object.toString());
		}

	}

	/**
	 * Any network failure shows the generic server error and closes the screen.
	 */
	@Override
	public void onFailure(Throwable error, String content, int requestCode) {
		TraceLog.debug(content + ":" + requestCode);
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
