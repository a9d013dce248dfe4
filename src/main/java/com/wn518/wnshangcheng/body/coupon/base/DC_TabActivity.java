/*
 * Top-level coupon screen: a TabActivity whose two tabs host the DC_WNCouponActivity and
 * DC_ShopCouponActivity screens, switched by two custom buttons rather than by tab indicators.
 * selectTab keeps selectedTabId, currentTag and the buttons' selected look in step, then tells the
 * TabHost which tag to show. onCreate must build the views and tabs before selectDefaultTab, since
 * selectTab touches both the buttons and tabHost. A receiver registered in onCreate and removed in
 * onDestroy finishes the screen on the "CloseActivity" broadcast.
 */
package com.wn518.wnshangcheng.body.coupon.base;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.coupon.DC_ShopCouponActivity;
import com.wn518.wnshangcheng.body.coupon.DC_WNCouponActivity;
import com.wn518.wnshangcheng.body.setting.ServiceAgreementActivity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.shop.view.TabButtonForOrder;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.widgets.TopBar;

/**
 * @Title: DC_TabActivity
 * @Package com.wn518.wnshangcheng.body.coupon.base
 * @Description: 我的优惠券顶层Activity
 */
public class DC_TabActivity extends TabActivity implements View.OnClickListener,DialogActionListener{
	/**
	 * Tags also serve as indicator labels; selectTab maps index 0 to WN_COUPON_TAG and index 1 to
	 * SHOP_COUPON_TAG.
	 */
	private static final String WN_COUPON_TAG="wn_coupon_falg";
	private static final String SHOP_COUPON_TAG="shop_conpon_falg";//商家优惠券
	private static final int WN_TAB_INDEX=0;
	private TabHost tabHost;
	private TabButtonForOrder wnCouponButton;
	private TabButtonForOrder shopCouponButton;
    /**
     * Starts empty and is set only by selectTab; an index other than 0 or 1 leaves it unchanged.
     */
    public String currentTag="";
    /**
     * Remembers which button was last highlighted so selectTab can clear it before setting the new
     * one.
     */
    private int selectedTabId = R.id.radio_wn_coupon;
    
    protected BroadcastReceiver closeReceiver = new BroadcastReceiver(){
        @Override
    	public void onReceive(Context context, Intent intent) {
        	// The action is compared ignoring case; any other action is ignored.
        	if(intent.getAction().equalsIgnoreCase("CloseActivity")){
        		DC_TabActivity.this.finish();
        	}
    	}};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initPreferences();
		initTabs();
		selectDefaultTab();
		bindListeners();
		// A registration failure is logged and the screen keeps running without the close
		// receiver.
		try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("CloseActivity");
            registerReceiver(closeReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	//初始化sharedPreferences,并与上下文绑定
	private void initPreferences() {
		 // Initialize the utility Class PreferencesUtils
        PreferencesUtils.init(this);
		
	}
	private void initViews() {
		
		setContentView(R.layout.activity_discount_coupon);
		TopBar	topBar = (TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("我的优惠券");
		topBar.setTopRightText("使用说明");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
		wnCouponButton=(TabButtonForOrder) findViewById(R.id.radio_wn_coupon);
		shopCouponButton=(TabButtonForOrder) findViewById(R.id.radio_shop_coupon);
	}
	
	private void bindListeners() {
		wnCouponButton.setOnClickListener(this);
		shopCouponButton.setOnClickListener(this);
	}

	private void initTabs() {
		tabHost = getTabHost();
       // Each tab's content is an activity started from an intent carrying
       // FLAG_ACTIVITY_CLEAR_TOP; the order of addTab calls gives the WN tab index 0.
       tabHost.addTab(tabHost.newTabSpec(WN_COUPON_TAG).setIndicator(WN_COUPON_TAG).setContent(new Intent(this,DC_WNCouponActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
   		tabHost.addTab(tabHost.newTabSpec(SHOP_COUPON_TAG).setIndicator(SHOP_COUPON_TAG).setContent(new Intent(this,DC_ShopCouponActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
      
	}
	private void selectDefaultTab() {
		// Reset first so the WN button is the one cleared and then re-set: clear WN, highlight WN,
		// tag WN_COUPON_TAG.
		selectedTabId=R.id.radio_wn_coupon;
        selectTab(WN_TAB_INDEX);
	}
	 /**
	  * Trace from the WN tab: selectTab(1) clears the WN button, highlights the shop button, sets
	  * currentTag to SHOP_COUPON_TAG and switches the TabHost; any other index clears the old
	  * highlight without setting a new one.
	  */
	 public void selectTab(int tab) {
			//取消之前的按钮选中状态
			if (selectedTabId == R.id.radio_wn_coupon) {
				wnCouponButton.setTabs(false);
				
			} else {
				if (selectedTabId == R.id.radio_shop_coupon) {
					shopCouponButton.setTabs(false);
				} 
			}
	       //设置当前的按钮选中状态
			if (tab == (WN_TAB_INDEX)) {
				currentTag=WN_COUPON_TAG;
				selectedTabId = R.id.radio_wn_coupon;
				wnCouponButton.setTabs(true);
			} else {
				if (tab == (WN_TAB_INDEX+1)) {
					currentTag=SHOP_COUPON_TAG;
					selectedTabId = R.id.radio_shop_coupon;
					shopCouponButton.setTabs(true);
				} 
			}
			tabHost.setCurrentTabByTag(currentTag);
		}
	
	 @Override
	    public void onClick(View view) {
	        switch (view.getId()) {
	            case R.id.radio_wn_coupon: 
	            {
	            	selectTab(WN_TAB_INDEX);
	            	break;
	            }
	            case R.id.radio_shop_coupon:
	            {
	        		selectTab(WN_TAB_INDEX+1);
	        		break;
	            }
	        }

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
		Intent intent=new Intent(this, ServiceAgreementActivity.class);
		intent.putExtra(AppConstants.FILE_NAME_KEY, AppConstants.COUPONS_MESSAGE_KEY);
		startActivity(intent);
	}
	 @Override
	 public void onResume() {
		super.onResume();
		// The analytics resume call pairs with the pause call in onPause, and a page event is
		// recorded on every resume.
		MobclickAgent.onResume(this);
		UmengEventUtils.recordEvent(this, StatEventIds.P_C_2_1_MY_COUPON);
	}
	 @Override
	 protected void onDestroy() {
	        super.onDestroy();
			// The null check and reset mean the receiver is unregistered at most once.
			if (closeReceiver != null) {
				unregisterReceiver(closeReceiver);
				closeReceiver = null;
			}
	    }
	 @Override
	protected void onPause() {
	 super.onPause();
	 MobclickAgent.onPause(this);
	}
	 
	
}
