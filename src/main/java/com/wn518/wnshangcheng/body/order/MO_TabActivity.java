/*
 * Hosts four order-list activities as tabs and lights one custom button per tab, opening on the
 * tab given by the ORDER_STATE extra. selectTab is the one path for switching: it unlights the
 * button recorded in selectedTabId, lights the chosen one, records it and shows the tab by tag.
 * closeReceiver finishes the screen on a "CloseActivity" broadcast for the activity's whole life.
 * backgroundReceiver is registered only while resumed and shows or hides a background layout when
 * a child such as MO_NeedSureActivity broadcasts the close-background action.
 */
package com.wn518.wnshangcheng.body.order;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.shop.view.TabButtonForOrder;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.widgets.TopBar;

import java.io.File;

/**
 * 描述：订单Activity，内嵌有四个Activity分别为全部订单列表，待付款，待收货，已完成
 * 
 */
public class MO_TabActivity extends TabActivity implements View.OnClickListener,
		DialogActionListener {

	/**
	 * Pairs: homeButton with ALL_TAG, needPayButton with NEED_PAY_TAG, classifyButton with
	 * CLASSIFY_TAG (MO_NeedSureActivity) and messageButton with MESSAGE_TAG (MO_FinishActivity).
	 */
	private TabButtonForOrder homeButton, classifyButton, messageButton,
			needPayButton;

	private ProgressDialog progressDialog;

	// Animation
	private Animation slideInForward;
	private Animation slideOutForward;
	private Animation slideInBackward;
	private Animation slideOutBackward;

	private File cacheDir;
	private File cacheFile;

	/**
	 * These strings serve both as tab tags in setupTabs and as the lookup key in selectTab, so the
	 * two must use the same constants.
	 */
	private final static String ALL_TAG = "activity_mine_oreder_all";
	private final static String NEED_PAY_TAG = "need_pay";
	private final static String CLASSIFY_TAG = "classify";
	private final static String MESSAGE_TAG = "message";
	private final static String SHOPPING_CART_TAG = "shoppingcart";
	private final static String MINE_TAG = "mine";
	/**
	 * Tag last passed to setCurrentTabByTag; it is empty until the first selectTab call.
	 */
	public String currentTag = "";
	/**
	 * Id of the lit button. It starts at the home button, so the first selectTab unlights that
	 * one.
	 */
	private int selectedTabId = R.id.radio_home_main;
	// orderState 0全部订单，1待付款订单，2待收货，3已完成
	int orderState = 0;
	private TabHost tabHost;

	private TopBar topBar;
	private LinearLayout backgroundLayout;

	private BroadcastReceiver emptyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	};

	/**
	 * initViews and setupTabs must run before a tab is chosen, because selectTab touches the
	 * buttons and tabHost. An ORDER_STATE outside 0 to 3 calls no selectTab, so no button is lit.
	 * closeReceiver is registered here and removed in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mo_mine_order_tabs);

		orderState = getIntent().getIntExtra("ORDER_STATE", 0);
		initPreferences();
		initViews();
		initData();
		setupTabs();
		if (orderState == 0) {
			selectedTabId = R.id.radio_home_main;
			selectTab(0);
		} else if (orderState == 1) {
			selectedTabId = R.id.radio_need_pay_main;
			selectTab(1);
		} else if (orderState == 2) {
			selectedTabId = R.id.radio_classify_main;
			selectTab(2);
		} else if (orderState == 3) {
			selectedTabId = R.id.radio_message_main;
			selectTab(3);
		}
		try {
			IntentFilter closeFilter = new IntentFilter();
			closeFilter.addAction("CloseActivity");
			registerReceiver(closeReceiver, closeFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: after tab 0, selectTab(2) unlights the home button, lights the classify button,
	 * records its id and shows CLASSIFY_TAG. An index outside 0 to 3 still unlights the old button
	 * but keeps currentTag, so the same tab stays shown with no button lit.
	 */
	public void selectTab(int index) {
		/**
		 * 重新选择某个tabbar清掉上次tabbar的状态
		 */
		if (selectedTabId == R.id.radio_home_main) {
			homeButton.setTabs(false);
		} else if (selectedTabId == R.id.radio_need_pay_main) {
			needPayButton.setTabs(false);
		} else if (selectedTabId == R.id.radio_classify_main) {
			classifyButton.setTabs(false);
		} else if (selectedTabId == R.id.radio_message_main) {
			messageButton.setTabs(false);
		}
		/**
		 * 点击tabbar 相应按钮按钮发光
		 */
		if (index == 0) {
			currentTag = ALL_TAG;
			selectedTabId = R.id.radio_home_main;
			homeButton.setTabs(true);
		} else if (index == 1) {
			currentTag = NEED_PAY_TAG;
			selectedTabId = R.id.radio_need_pay_main;
			needPayButton.setTabs(true);
		} else if (index == 2) {
			currentTag = CLASSIFY_TAG;
			selectedTabId = R.id.radio_classify_main;
			classifyButton.setTabs(true);
		} else if (index == 3) {
			currentTag = MESSAGE_TAG;
			selectedTabId = R.id.radio_message_main;
			messageButton.setTabs(true);
		}
		tabHost.setCurrentTabByTag(currentTag);
	}

	private void initPreferences() {
		// Runs first in onCreate and hands PreferencesUtils this activity as its context.
		PreferencesUtils.init(MO_TabActivity.this);
	}

	private void showToast(String msg) {
		Toast.makeText(MO_TabActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 初始化views
	 */
	private void initViews() {
		// top bar
		topBar = (TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("我的订单");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);

		homeButton = (TabButtonForOrder) findViewById(R.id.radio_home_main);// 全部订单
		classifyButton = (TabButtonForOrder) findViewById(R.id.radio_classify_main);// 待收货
		messageButton = (TabButtonForOrder) findViewById(R.id.radio_message_main);// 已完成
		needPayButton = (TabButtonForOrder) findViewById(R.id.radio_need_pay_main);// 待付款
		backgroundLayout = (LinearLayout) findViewById(R.id.ll_background);

		homeButton.setOnClickListener(this);
		classifyButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		needPayButton.setOnClickListener(this);

	}

	private void initData() {

	}

	/**
	 * Each tab's content is an Intent, so TabHost starts the matching activity inside the tab.
	 * Tags and indicators both use the tag constant.
	 */
	private void setupTabs() {
		tabHost = getTabHost(); // 获得 TabHost
		TabHost.TabSpec allSpec;
		TabHost.TabSpec needPaySpec;
		TabHost.TabSpec classifySpec;
		TabHost.TabSpec messageSpec;
		allSpec = tabHost.newTabSpec(ALL_TAG);
		allSpec.setIndicator(ALL_TAG);
		allSpec.setContent(new Intent(this, MO_AllActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		needPaySpec = tabHost.newTabSpec(NEED_PAY_TAG);
		needPaySpec.setIndicator(NEED_PAY_TAG);
		needPaySpec.setContent(new Intent(this, MO_NeedPayActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		classifySpec = tabHost.newTabSpec(CLASSIFY_TAG);
		classifySpec.setIndicator(CLASSIFY_TAG);
		classifySpec.setContent(new Intent(this, MO_NeedSureActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		messageSpec = tabHost.newTabSpec(MESSAGE_TAG);
		messageSpec.setIndicator(MESSAGE_TAG);
		messageSpec.setContent(new Intent(this, MO_FinishActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabHost.addTab(allSpec);
		tabHost.addTab(needPaySpec);
		tabHost.addTab(classifySpec);
		tabHost.addTab(messageSpec);
	}

	private void playRightSlide(Boolean isTabChanging) {
		if (isTabChanging) {
			tabHost.getCurrentView().startAnimation(slideOutForward);
		} else {
			tabHost.getCurrentView().startAnimation(slideOutBackward);
		}
	}

	private void playLeftSlide(Boolean isTabChanging) {
		if (isTabChanging) {
			tabHost.getCurrentView().startAnimation(slideInForward);
		} else {
			tabHost.getCurrentView().startAnimation(slideInBackward);
		}
	}

	/**
	 * 描述：实现OnClickListener的四个button的监听函数
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_home_main:
			selectTab(0);
			break;
		case R.id.radio_need_pay_main:
			selectTab(1);
			break;
		case R.id.radio_classify_main:
			selectTab(2);
			break;
		case R.id.radio_message_main:
			selectTab(3);
			break;
		}
		WnLogsUtils.d(tabHost.getCurrentTabTag());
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
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		UmengEventUtils.recordEvent(this, StatEventIds.P_I_2_1_ORD);
		IntentFilter closeFilter = new IntentFilter();
		closeFilter.setPriority(1000000);
		closeFilter.addAction("com.wn518.wnshangcheng.closebackground");
		closeFilter.addCategory("com.wn518.wnshangcheng");
		registerReceiver(backgroundReceiver, closeFilter);
	}

	/**
	 * 注销广播接收器
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulled after unregistering so that a repeated call does not unregister it twice.
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (backgroundReceiver != null) {
			unregisterReceiver(backgroundReceiver);
		}
	}

	/**
	 * The action is compared ignoring case, and any matching broadcast finishes this screen.
	 */
	protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("CloseActivity")) {
				finish();
			}
		}

	};

	/**
	 * 0 shows the view and 1 hides it; any other value leaves it unchanged.
	 */
	public void setBackgroundVisibility(View view, int visibility) {
		switch (visibility) {
		case 0:
			view.setVisibility(View.VISIBLE);
			break;
		case 1:
			view.setVisibility(View.GONE);
			break;
		}
	};

	/**
	 * An extra of true, sent when MO_NeedSureActivity opens its share popup, shows the background
	 * layout. An extra of false, or no extra, hides it.
	 */
	private BroadcastReceiver backgroundReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.wn518.wnshangcheng.closebackground".equals(action)) {
				boolean close = intent.getBooleanExtra(
						AppConstants.CLOSE_BACKGROUND_KEY, false);
				if (close) {
					setBackgroundVisibility(backgroundLayout, 0);
				} else {
					setBackgroundVisibility(backgroundLayout, 1);
				}
			}
		}

	};
}
