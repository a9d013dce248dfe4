/*
 * Hosts the two bill screens as tabs in a TabHost: the first tab runs `MW_BillInputNewActivity`
 * and the second runs `MW_BillOutputNewActivity`. The `ORDER_STATE` extra picks the starting tab.
 * `onCreate` must set up the top bar and buttons and the TabHost before `restoreTabState`, because
 * `selectTab` uses both. Closes on the top bar's back action or on a "CloseActivity" broadcast,
 * and reports resume and pause to the analytics agent.
 */
package com.wn518.wnshangcheng.body.wallet.bill;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.shop.view.TabButtonForOrder;
import com.wn518.wnshangcheng.widgets.TopBar;

/**
 * 账单选项卡容器
 */
@SuppressWarnings("deprecation")
public class MW_BillTabActivity extends TabActivity implements View.OnClickListener, DialogActionListener {

    private TabHost tabHost;
    private static final String TAB_ALL = "activity_mine_oreder_all";
    private static final String TAB_NEED_PAY = "need_pay";
    private TabButtonForOrder allTabButton;
    private TabButtonForOrder needPayTabButton;

    /**
     * Tag of the selected tab, passed to `setCurrentTabByTag`.
     */
    public String currentTab = "";
    /**
     * Id of the highlighted button, which `selectTab` un-highlights before highlighting the new
     * one.
     */
    private int checkedTabId = R.id.radio_home_main;
    /**
     * 0 selects the first tab and 1 the second. Other values select no tab and highlight no button
     * in `restoreTabState`.
     */
    int orderState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mw_bill_tabs);
	    orderState = this.getIntent().getIntExtra("ORDER_STATE", 0);
	    initPreferences();
        initTopBar();
        initExtra();
        initTabHost();
        restoreTabState();

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("CloseActivity");
            // Registered here and unregistered in `onDestroy`.
            registerReceiver(closeReceiver, filter);// 注册广播
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选项卡状态还原
     */
    private void restoreTabState() {
        // 根据 ORDER_STATE 选中对应的选项卡
        if(orderState == 0) {
	        checkedTabId = R.id.radio_home_main;
	        selectTab(0);
        } else if(orderState == 1) {
	        checkedTabId = R.id.radio_need_pay_main;
	        selectTab(1);
        }
    }

    /**
     * 选中哪一项卡
     *
     * @param position
     */
    public void selectTab(int position) {
        // 首先取消当前选中卡的高亮
        if (checkedTabId == R.id.radio_home_main) {
            // Turns off the old highlight first. During `restoreTabState` this is the same button
            // that is then turned back on.
            allTabButton.setTabs(false);
        } else if (checkedTabId == R.id.radio_need_pay_main) {
            needPayTabButton.setTabs(false);
        }
        // 判断需要选中的卡并高亮
        if (position == 0) {
            // Tag, button id and highlight are updated together so later calls know which button
            // to clear.
            currentTab = TAB_ALL;
            checkedTabId = R.id.radio_home_main;
            allTabButton.setTabs(true);
        } else if (position == 1) {
            currentTab = TAB_NEED_PAY;
            checkedTabId = R.id.radio_need_pay_main;
            needPayTabButton.setTabs(true);
        }
        tabHost.setCurrentTabByTag(currentTab);
    }

    /**
     * 初始化SharePreferences
     */
    private void initPreferences() {
        PreferencesUtils.init(this);
    }

    /**
     * 显示Toast
     *
     * @param str
     */
    private void showToast(String str) {
        Toast.makeText(MW_BillTabActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    private void initTopBar() {
        TopBar mainTopBar = (TopBar) findViewById(R.id.mine_topBar);
        mainTopBar.setTopBarCenterText("账单");
        mainTopBar.setTopLeftBackShow(true);
        mainTopBar.setOnTopBarListener(this);

        allTabButton = (TabButtonForOrder) findViewById(R.id.radio_home_main);
        needPayTabButton = (TabButtonForOrder) findViewById(R.id.radio_need_pay_main);
        allTabButton.setOnClickListener(this);
        needPayTabButton.setOnClickListener(this);
    }

    private void initExtra() {
    }

    /**
     * 初始化TabHost
     */
    @SuppressWarnings("deprecation")
    private void initTabHost() {
        tabHost = getTabHost();
        Intent in0 = new Intent(this, MW_BillInputNewActivity.class);
        in0.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each tag doubles as the tab's indicator label and as the key `selectTab` switches by.
        tabHost.addTab(tabHost.newTabSpec(TAB_ALL).setIndicator(TAB_ALL).setContent(in0));
        Intent in1 = new Intent(this, MW_BillOutputNewActivity.class);
        in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tabHost.addTab(tabHost.newTabSpec(TAB_NEED_PAY).setIndicator(TAB_NEED_PAY).setContent(in1));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radio_home_main:
                selectTab(0);
                break;
            case R.id.radio_need_pay_main:
                selectTab(1);
                break;
        }
        // Logs the tag of the tab now showing.
        WnLogsUtils.d(tabHost.getCurrentTabTag());
    }

    @Override
    public void onLeft() {
        finish();// 直接退出当前页面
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
    }

    protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the "CloseActivity" action finishes this container.
            if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
                MW_BillTabActivity.this.finish();
            }
        }
    };

    // 销毁时调用
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播
        try {
            // Nulled after unregistering, so a second `onDestroy` pass does not unregister again.
            if (closeReceiver != null) {
                unregisterReceiver(closeReceiver);
                closeReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
