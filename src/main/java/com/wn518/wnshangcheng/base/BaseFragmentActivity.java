/*
 * FragmentActivity base with the same single reusable progress dialog as BaseActivity, always
 * attached to this activity and dismissed in onDestroy.
 */
package com.wn518.wnshangcheng.base;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * support-v4 页面的基类：加载进度框。
 */
public class BaseFragmentActivity extends FragmentActivity {
	private ProgressDialog progressDialog;

	public void showProgressDialog() {
		showProgressDialog(true);
	}

	/**
	 * 不可取消的进度框（首次加载详情时用）
	 */
	public void showProgressDialog2() {
		showProgressDialog(false);
	}

	private void showProgressDialog(boolean cancelable) {
		// Skipped when finishing, since the window is going away.
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// Reapplied each time, so the last show call sets cancelability.
		progressDialog.setCancelable(cancelable);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}
}
