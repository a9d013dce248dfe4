/*
 * Activity base class that owns one lazily created progress dialog, reused across calls, plus a
 * helper to hide the soft keyboard; onDestroy dismisses the dialog.
 */
package com.wn518.wnshangcheng.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 所有页面的基类：加载进度框与收起软键盘。
 */
public class BaseActivity extends Activity {
	private ProgressDialog progressDialog;

	public void showProgressDialog() {
		showProgressDialog(true);
	}

	/**
	 * 不可取消的进度框（返回键不关闭）
	 */
	public void showProgressDialogForNoCancle() {
		showProgressDialog(false);
	}

	private void showProgressDialog(boolean cancelable) {
		// Showing a dialog on a finishing activity can fail, so the call is skipped.
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			// 选项卡中的页面用宿主 Activity 显示对话框
			progressDialog = new ProgressDialog(isChild() ? getParent() : this);
			progressDialog.setMessage("加载中...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// Set on every call, so the most recent caller decides whether back cancels the dialog.
		progressDialog.setCancelable(cancelable);
		// Avoids calling show twice while the dialog is already up.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void dismissSoftKeyboard(Activity activity) {
		// With no focused view there is no window token to use, so nothing is hidden.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}
}
