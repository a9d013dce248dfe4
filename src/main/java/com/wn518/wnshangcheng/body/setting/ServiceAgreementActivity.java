/*
 * Shows a bundled HTML page in a WebView under a top bar whose back action closes the activity.
 * The caller picks the page with the FILE_NAME_KEY extra, and this activity also sets the matching
 * title.
 */
package com.wn518.wnshangcheng.body.setting;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.widgets.TopBar;

public class ServiceAgreementActivity extends BaseActivity implements DialogActionListener{

	private TopBar topBar;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_agreement);
		Intent intent=getIntent();
		String fileName=intent.getStringExtra(AppConstants.FILE_NAME_KEY);
		topBar=(TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
		webView=(WebView) findViewById(R.id.webview_protocol);
		
		// Only SERVICE_KEY and COUPONS_MESSAGE_KEY are accepted. A missing, empty or unknown name
		// is replaced by COUPONS_MESSAGE_KEY with the 使用说明 title, so the URL below always points
		// to one of those two pages.
		if(fileName!=null&&!"".equals(fileName)){
			if(fileName.equals(AppConstants.SERVICE_KEY)){//服务协议
				topBar.setTopBarCenterText("服务协议");
			}else if(fileName.equals(AppConstants.COUPONS_MESSAGE_KEY)){//使用说明
				topBar.setTopBarCenterText("使用说明");
			}else{//默认情况
				topBar.setTopBarCenterText("使用说明");
				fileName=AppConstants.COUPONS_MESSAGE_KEY;
			}
		}else{
			topBar.setTopBarCenterText("使用说明");
			fileName=AppConstants.COUPONS_MESSAGE_KEY;
		}
		// The name is used as the base name of an asset file. For SERVICE_KEY the page loaded is
		// that constant's value plus ".html", read from the app's assets folder.
		webView.loadUrl("file:///android_asset/"+fileName+".html");
		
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
