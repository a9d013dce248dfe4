/*
 * Lets the user edit one address line and post it to the change-address endpoint. The profile
 * screen passes the current address as the "addressDetail" extra, and initViews puts it in the
 * input. The TextWatcher and focus callbacks show or hide the clear icon to match the text. A save
 * click checks the network and the length, shows the progress dialog, and then calls
 * submitAddress, which makes this activity the engine's listener and posts the form. The engine
 * answers through onSuccess, which closes the screen after any reply it can parse, or through
 * onFailure, which keeps the screen open so the user can try again.
 */
package com.wn518.wnshangcheng.body.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TextViewUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.rbean.user.ChgAddressForm;

import java.util.Map;

/**
 * One instance serves as the top bar, click, focus, text-change and network listener, so each
 * callback below is wired to this activity.
 */
public class MINE_ChangeAdressActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, View.OnFocusChangeListener,INetTasksListener,
		DialogActionListener {
	private Button saveButton;
	private EditText addressInput;
	/**
	 * Clear icon beside the input, meant to be visible only while the input holds text.
	 */
	private ImageView clearButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_adress);
		initViews();
	}

	private void initViews() {
		TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("地址信息");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
		String addressDetail = getIntent().getStringExtra("addressDetail");
		addressInput = (EditText) findViewById(R.id.input_verify);
		// The profile screen sends the placeholder "暂无地址" when no address is stored. It is mapped
		// to an empty field so the placeholder is never saved back as an address. A missing extra
		// gives null, which setText shows as empty.
		addressInput.setText("暂无地址".equals(addressDetail) ? ""
				: addressDetail);
		addressInput.setOnFocusChangeListener(this);
		// The watcher is added after the text is prefilled, so the prefill itself does not fire
		// onTextChanged.
		addressInput.addTextChangedListener(this);
		TextViewUtils.moveCursorToEnd(addressInput);
		saveButton = (Button) findViewById(R.id.save_address);
		clearButton = (ImageView) findViewById(R.id.input_verify_del);
		clearButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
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
	/**
	 * Only CHG_ADDRESS_CODE sends anything; any other id returns silently. The caller shows the
	 * progress dialog first. This method dismisses it only when postRequest throws, and otherwise
	 * onSuccess or onFailure does.
	 */
	public void submitAddress(int taskId)
	{
		switch (taskId) {
		// change address request
		case ApiConstants.CHG_ADDRESS_CODE:
			ChgAddressForm chgAddressForm = new ChgAddressForm();
			String address = addressInput.getText().toString();
			if (address != null) {
				chgAddressForm.setAddress(address);
			}
			Map<String, Object> param = RequestHandler.getHandlerInstance().getMapInfo(chgAddressForm, "param");
			// The engine is one shared instance, so the listener is set right before each post to
			// send this task's callbacks here rather than to the screen that registered last.
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				// The stored user id and token are read decrypted from preferences and go out with
				// the request.
				WNHttpEngine.InstanceNetEngine().postRequest(this, param, taskId,
						ApiConstants.API_BASE_URL + ApiConstants.CHG_ADDRESS_PATH, false,
						true,
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
						false, "");
			} catch (Exception e) {
				// If the post throws, the dialog is closed and an error toast is shown, but the
				// screen stays open with the text intact.
				e.printStackTrace();
				dismissProgressDialog();
				Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_verify_del:
			addressInput.setText("");
			break;
		case R.id.save_address:
			// The network check comes first, so when offline only a toast appears and no dialog is
			// shown.
			if (!NetworkHelper.isNetworkAvailable(this)) {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			// length() counts UTF-16 units, so 40 Chinese characters pass and a 41st stops here
			// with a toast.
			if (addressInput.getText().toString().length() > 40) {
				Toast.makeText(this, "地址不能超过40位", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty address skips the pattern and is submitted empty. Non-empty text fails the
			// pattern when it contains a line terminator, because . does not match one, and the
			// click then returns with no toast and no request.
			if (!(addressInput.getText().toString().length() == 0)) {
				if (addressInput.getText().toString().matches(".{1,40}")) {
					
				}else{
					return;
				}
			}
			// The dialog goes up before the request so that either callback can take it down.
			showProgressDialog();
			submitAddress(ApiConstants.CHG_ADDRESS_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(Object obj, int taskId) {
		ReService reService = null;
		// If the reply cannot be parsed, the raw body is reported, a toast is shown and the screen
		// closes, whatever the task id.
		try {
			reService = JSON.parseObject(obj.toString(), ReService.class);
		} catch (JSONException e) {
			CrashReportUtils.reportError(e, MINE_ChangeAdressActivity.class.getSimpleName(), obj.toString());
			Toast.makeText(this, "服务器数据出错", Toast.LENGTH_SHORT).show();
			dismissProgressDialog();
			finish();
			return;
		}
		switch (taskId) {
		case ApiConstants.CHG_ADDRESS_CODE:
			// Code 1 shows a success toast. Code -101 or -102 clears the stored user id, last user
			// id and token and sets CAN_SEND_SMS, with no toast. Any other code shows the server's
			// message.
			if (reService.getCode() == 1) {
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
			} else if (reService.getCode() == -101 || reService.getCode() == -102) {
				PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY, "");
				PreferencesUtils.setShareStringData(AppConstants.LAST_USER_ID_KEY, "");
				PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
				AppConstants.CAN_SEND_SMS = true;
			}else {
				Toast.makeText(this, reService.getMessage(), Toast.LENGTH_SHORT)
					.show();
			}	
			break;
		default:
			break;
		}
		// Every parsed reply ends here, so the previous screen returns even when the code was not
		// 1.
		dismissProgressDialog();
		finish();
	}

	@Override
	public void onFailure(Throwable error, String msg, int taskId) {
		// The typed text stays in place so the user can tap save again.
		dismissProgressDialog();
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
		TraceLog.debug(msg+":"+taskId);
	}

	@Override
	public void onLoading(long count, long current) {
		
	}

	@Override
	public void onTaskStart() {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Any progress dialog still showing is dismissed each time the screen comes to the front.
		dismissProgressDialog();
	}
	@Override
	protected void onPause() {
		super.onPause();
		dismissSoftKeyboard(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// For example, deleting the last character hides the icon and typing one character shows
		// it.
		if (clearButton != null && addressInput.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus refreshes the icon; losing focus leaves it as it was.
		switch (v.getId()) {
		case R.id.input_verify:
			if (hasFocus) {
				if (clearButton != null && addressInput.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}
}
