/*
 * Shows the "about us" screen: a top bar whose back action closes the activity, and one text line
 * with the installed app's version. The version text is read from the package manager each time
 * the screen is created, and the code number is added only for builds whose version name is marked
 * as a development or test build.
 */
package com.wn518.wnshangcheng.body.setting;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.widgets.TopBar;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements DialogActionListener {

	private TopBar topBar;
	private TextView versionCodeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);

		topBar = (TopBar) findViewById(R.id.mine_topBar);
		versionCodeText = (TextView) findViewById(R.id.tv_about_us_version_code);
		versionCodeText.setText(getVersionText());
		topBar.setTopBarCenterText("关于我们");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
	}
	
	/**
	 * 得到版本名称
	 * 
	 * @return String
	 */
	public String getVersionText() {
		// Builds the label from this app's own PackageInfo. A name containing 开发 or 测试 also gets
		// the version code, so "1.2开发" with code 5 gives "版本号：1.2开发Code:5", while "1.2" gives
		// "版本号：1.2". Any exception, including a null version name, falls back to a fixed "cannot
		// get version" text, so the method never returns null.
		String versionText = null;
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = packageInfo.versionName;
			if (versionName.contains("开发") || versionName.contains("测试")) {
				int versionCode = packageInfo.versionCode;
				versionText = "版本号：" + versionName + "Code:" + versionCode;
			} else {
				versionText = "版本号：" + versionName;
			}
		} catch (Exception e) {
			versionText = "无法获取版本号";
			e.printStackTrace();
		}
		return versionText;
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

}
