/*
 * Edits the user's nickname and posts it to the change-nickname endpoint. The profile screen
 * passes the current name as the "nickNameDetail" extra, and initViews prefills the input with it.
 * The text and focus callbacks keep the clear icon in step with the text. A save click checks the
 * network, the length and the characters, shows the progress dialog, and calls submitNickName,
 * which makes this activity the engine's listener and posts the form. onSuccess closes the screen
 * after any reply it can parse, and onFailure keeps the screen open for another try.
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
import com.jalsarel.rbean.user.ChgNickNameForm;

import java.util.Map;

/**
 * This activity acts as its own top-bar, click, focus, text and network listener.
 */
public class MINE_ChangeNameActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, View.OnFocusChangeListener,INetTasksListener,
		DialogActionListener {
	private Button saveButton;
	private EditText nameInput;
	/**
	 * Clear icon next to the nickname field; its visibility follows whether the field holds text.
	 */
	private ImageView clearButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);
		initViews();
	}

	private void initViews() {
		TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("修改昵称");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
		String nameDetail = getIntent().getStringExtra("nickNameDetail");
		nameInput = (EditText) findViewById(R.id.input_verify);
		// "暂无昵称" is the placeholder the profile screen passes when no name is stored, so it
		// becomes an empty field instead of an editable name. A null extra also shows as empty.
		nameInput.setText("暂无昵称".equals(nameDetail) ? "" : nameDetail);
		nameInput.setOnFocusChangeListener(this);
		// The watcher is attached after the prefill, so the initial setText does not reach
		// onTextChanged.
		nameInput.addTextChangedListener(this);
		TextViewUtils.moveCursorToEnd(nameInput);
		saveButton = (Button) findViewById(R.id.save_name);
		saveButton.setOnClickListener(this);
		clearButton = (ImageView) findViewById(R.id.input_verify_del);
		clearButton.setOnClickListener(this);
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
	 * This posts only for CHG_NICK_NAME_CODE. The caller must show the progress dialog first,
	 * because this method closes the dialog only when the post throws.
	 */
	public void submitNickName(int taskId)
	{
		switch (taskId) {
		// change nickname request
		case ApiConstants.CHG_NICK_NAME_CODE:
			ChgNickNameForm chgNickNameForm = new ChgNickNameForm();
			String nick_name = nameInput.getText().toString();
			if (nick_name != null) {
				chgNickNameForm.setNick_name(nick_name);
			}
			Map<String, Object> param = RequestHandler.getHandlerInstance().getMapInfo(chgNickNameForm, "param");
			// The shared engine keeps a single listener, so it is pointed back at this activity
			// right before posting.
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				// The user id and token come decrypted from preferences and are sent along with
				// the form.
				WNHttpEngine.InstanceNetEngine().postRequest(this, param, taskId,
						ApiConstants.API_BASE_URL + ApiConstants.CHG_NICK_NAME_PATH, false,
						true,
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
						false, "");
			} catch (Exception e) {
				// A thrown post leaves the screen open after the dialog is closed and an error
				// toast is shown.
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
			nameInput.setText("");
			break;
		case R.id.save_name:
			// Being offline stops the save before any dialog is shown.
			if (!NetworkHelper.isNetworkAvailable(this)) {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			// The limit counts UTF-16 units: ten Chinese characters pass, and an eleventh stops
			// here with a toast.
			if (nameInput.getText().toString().length() > 10) {
				Toast.makeText(this, "昵称不能超过10位", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty name skips this and is submitted empty. A punctuation mark, symbol or
			// control character such as a newline lands in the special-character toast.
			if (!(nameInput.getText().toString().length() == 0)) {
				// The {1,10} bound repeats the length rule above, so only the character class can
				// reject here. For example, "abc!" fails on the "!".
				if (nameInput.getText().toString().matches("[^\\p{P}\\p{S}\\p{Cc}]{1,10}")) {

				}else{
					Toast.makeText(this, "昵称不能包含特殊字符", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The dialog is shown before posting so that onSuccess or onFailure can close it.
			showProgressDialog();
			submitNickName(ApiConstants.CHG_NICK_NAME_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(Object obj, int taskId) {
		ReService reService = null;
		try {
			reService = JSON.parseObject(obj.toString(), ReService.class);
		} catch (JSONException e) {
			CrashReportUtils.reportError(e, MINE_ChangeNameActivity.class.getSimpleName(), obj.toString());
			Toast.makeText(this, "服务器数据出错", Toast.LENGTH_SHORT).show();
			dismissProgressDialog();
			finish();
			return;
		}
		switch (taskId) {
		case ApiConstants.CHG_NICK_NAME_CODE:
			// Code 1 shows a success toast. Code -101 or -102 wipes the stored user id, last user
			// id and token and sets CAN_SEND_SMS, without a toast. Any other code shows the server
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
		// The screen finishes after any parsed reply, whether the change succeeded or not.
		dismissProgressDialog();
		finish();
	}

	@Override
	public void onFailure(Throwable error, String msg, int taskId) {
		// The field keeps its text so the user can submit again.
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
	}
	@Override
	protected void onPause() {
		super.onPause();
		// This screen closes the dialog on pause, so leaving while a request is in flight removes
		// the dialog before any callback arrives.
		dismissProgressDialog();
		dismissSoftKeyboard(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.input_verify:
			if (hasFocus) {
				// Gaining focus refreshes the icon from the current text; losing focus does not
				// change it.
				if (clearButton != null && nameInput.length() > 0) {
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

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty field hides the icon and any text shows it; clearing through the icon ends up
		// here with length 0.
		if (clearButton != null && nameInput.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
