/*
 * Has no screen of its own: onCreate starts ShopTabActivity, forwarding the Jpush_data bundle only
 * when the launching intent carries one, then finishes so Back does not return here.
 */
package com.wn518.wnshangcheng.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wn518.wnshangcheng.shop.body.ShopTabActivity;

/**
 * 启动页：打开主选项卡页，并把推送点击带来的 Jpush_data 交给它。
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, ShopTabActivity.class);
		Bundle jpushData = getIntent().getBundleExtra("Jpush_data");
		if (jpushData != null) {
			intent.putExtra("Jpush_data", jpushData);
		}
		startActivity(intent);
		finish();
	}
}
