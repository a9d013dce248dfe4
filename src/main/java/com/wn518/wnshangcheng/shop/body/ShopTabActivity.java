/*
 * Hosts four tabs in a TabHost (home, message, purchase list, mine) and keeps four TabButtons'
 * icons and labels matched to the tab on screen, whether the change comes from a click, from
 * setupTabs reading the current index, or from a CloseActivity broadcast. At creation it also
 * sends a custom-scheme link or a push bundle on to a detail screen. A MarketChangedForInfomation
 * broadcast starts a two-request chain, classify then ranking, that updates the shared
 * hasNewMessage flag. The chain ends by broadcasting RefreshMessage, which this activity's own
 * receiver turns into the message tab's dot. bindTabButtons must run before setupTabs or
 * selectTab.
 */
package com.wn518.wnshangcheng.shop.body;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.umeng.analytics.MobclickAgent;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.HomeActivity;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.bean.CommodityRankBean;
import com.wn518.wnshangcheng.bean.InfomationBean;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.MINE_MineMainActivity;
import com.wn518.wnshangcheng.body.huodong.HuoDongActivity;
import com.wn518.wnshangcheng.body.huodong.NewsActivity;
import com.wn518.wnshangcheng.body.infomation.InfomationActivity;
import com.wn518.wnshangcheng.body.infomation.bean.MessageClassifyBean;
import com.wn518.wnshangcheng.body.infomation.bean.MsgBean;
import com.wn518.wnshangcheng.body.purchase.PO_Activity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;
import com.wn518.wnshangcheng.shop.view.TabButton;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.jalsarel.rbean.info.InfosFrom;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShopTabActivity extends TabActivity implements
        View.OnClickListener, PopupWindow.OnDismissListener, INetTasksListener, DialogActionListener {

    /**
     * Tag strings for the four tabs. The methods below pass the same string literals to the
     * TabHost directly, so renaming a tag means changing each of those literals as well.
     */
    private static final String HOME_TAB_TAG = "activity_mine_oreder_all";
    private static final String CLASSIFY_TAB_TAG = "classify";
    private static final String MESSAGE_TAB_TAG = "message";
    private static final String MINE_TAB_TAG = "mine";

    /**
     * Rebuilt each time the location view is handled in onClick or selectTab. This activity is
     * registered as its dismiss listener.
     */
    private PopupWindow locationPopup;
    private TabHost tabHost;

    private TabButton homeTabButton;
    private TabButton classifyTabButton;
    private TabButton messageTabButton;
    private TabButton mineTabButton;

    /**
     * Read again from preferences at the start of every requestMessageData call, so it reflects
     * the market stored at request time.
     */
    private Integer marketId;
    /**
     * The receiver objects are created in onCreate before registration, and onDestroy unregisters
     * them with the same references.
     */
    private RefreshMessageReceiver refreshMessageReceiver = null;
    private MarketChangedForInfomationReceiver marketChangedReceiver = null;
    /**
     * Push payload taken from the launching intent's "Jpush_data" extra. It is null when the
     * activity was not opened from a notification.
     */
    private Bundle jpushData;
    /**
     * Set together with each TabHost switch in onClick, selectTab and selectHomeTab, so it holds
     * the tag of the tab last chosen through those methods.
     */
    public String currentTabTag = "";

    /**
     * Id of the last button passed to onClick or selectTab. onClick returns early when the clicked
     * view has this id, so tapping the current tab does nothing.
     */
    private int selectedTabId = R.id.radio_home_main;

    /**
     * Tab positions. They must match the order of the addTab calls in setupTabs (home, message,
     * classify, mine), because setupTabs maps getCurrentTab() back to a button through these
     * values.
     */
    private int HOME_INDEX = 0;
    private int MESSAGE_INDEX = 1;
    private int CLASSIFY_INDEX = 2;
    private int MINE_INDEX = 3;

    /**
     * Replaced by each successful classify response. It holds the message list, which is sorted in
     * place and whose null ptimes are set to zero during processing.
     */
    private InfomationBean infomationBean = new InfomationBean();

    /**
     * Combined result of the classify and ranking checks. It is sent as the "falg" extra of the
     * RefreshMessage broadcast, and it is reset to false only when the market changes.
     */
    private boolean hasNewMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TabHost and the TabButtons all come from this layout, so it must be set before
        // bindTabButtons and setupTabs look them up.
        setContentView(R.layout.tabs);

        refreshMessageReceiver = new RefreshMessageReceiver();
        marketChangedReceiver = new MarketChangedForInfomationReceiver();

        // Preferences are initialised before anything below reads the user id, the market id or
        // the message flags.
        PreferencesUtils.init(this);
        // The buttons are bound first because setupTabs calls selectTab, which dereferences every
        // button field.
        bindTabButtons();
        setupTabs();
        // Forces the home tab whatever setupTabs selected from the current index.
        selectHomeTab();
        // The scheme link is handled before the push bundle, so a launch carrying both can start
        // two activities.
        handleSchemeIntent();
        // 根据推送数据跳转到对应页面
        jpushData = getIntent().getBundleExtra("Jpush_data");
        try {
			if (jpushData != null) {
				Intent intent = null;
				// Jpush_type picks the target: "2" opens the activity page and "3" the news page,
				// both keyed by Jpush_uri with jpush_itemid as contentID, while "1" opens
				// commodity details with Jpush_goodsId parsed to an Integer. A missing type or a
				// non-numeric goods id throws, and the catch reports it.
				if (jpushData.getString("Jpush_type").equals("2")) {
					intent = new Intent(this, HuoDongActivity.class);
					intent.putExtra("huodong_id", jpushData.getString("Jpush_uri"));
					intent.putExtra("contentID", jpushData.getString("jpush_itemid"));
				} else if (jpushData.getString("Jpush_type").equals("1")) {
					intent = new Intent(this, CD_CommodityDetailsActivity.class);
					intent.putExtra("good_id", Integer.valueOf(jpushData.getString("Jpush_goodsId")));
				} else if (jpushData.getString("Jpush_type").equals("3")) {
					intent = new Intent(this, NewsActivity.class);
					intent.putExtra("news_id", jpushData.getString("Jpush_uri"));
					intent.putExtra("contentID", jpushData.getString("jpush_itemid"));
				} else if (jpushData.getString("Jpush_type").equals("4")) {
				}
				WnLogsUtils.e("huodong_id---news_id", jpushData.getString("Jpush_uri"));
				if (intent != null) {
					// Every target receives the title and also the whole push bundle, so it can
					// read any other fields itself.
					intent.putExtra("title", jpushData.getString("Jpush_title"));
					intent.putExtra("Jpush_data", jpushData);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportCaughtException(e);
		}
        // 切换标签页的广播
        IntentFilter closeFilter = new IntentFilter();
        // Handled by closeReceiver, which switches to the tab index given in the
        // "ShopTabsActivity" extra.
        closeFilter.addAction("CloseActivity");
        registerReceiver(closeReceiver, closeFilter);

        IntentFilter filter = new IntentFilter();
        // The high priority only affects delivery order for ordered broadcasts. The same receiver
        // gets both the push library's notification event and the app's own RefreshMessage, which
        // ends the message-check chain.
        filter.setPriority(1000000);
        filter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        filter.addAction("com.wn518.wnshangcheng.RefreshMessage");
        filter.addCategory("com.wn518.wnshangcheng");
        registerReceiver(refreshMessageReceiver, filter);

        IntentFilter msgFilter = new IntentFilter();
        msgFilter.setPriority(1000000);
        // This broadcast is the only shown trigger of requestMessageData, so the message dot is
        // refreshed only after a market change, a push notification or a RefreshMessage.
        msgFilter.addAction("MarketChangedForInfomation");
        WnLogsUtils.e("MarketChangedForInfomation", "MarketChangedForInfomation");
        registerReceiver(marketChangedReceiver, msgFilter);

        // 崩溃上报所用的用户标识
        if(PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && 
        		PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0) {
        	CrashReportUtils.setUserId(PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY));
        }else {
        	CrashReportUtils.setUserId("-999");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes isKilled = 1 into the saved state before the framework adds its own entries.
        outState.putInt("isKilled", 1);
        super.onSaveInstanceState(outState);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Switches the TabHost to home and sets the icons, but leaves the tab label states unchanged.
     * Setting selectedTabId means a later tap on home is ignored by onClick.
     */
    private void selectHomeTab() {
        this.tabHost.setCurrentTabByTag("activity_mine_oreder_all");
        this.homeTabButton.setNurseryMenuSmallImage(R.drawable.tab_home_img_on);
        this.classifyTabButton
                .setNurseryMenuSmallImage(R.drawable.tab_classify_img_off);
        this.messageTabButton
                .setNurseryMenuSmallImage(R.drawable.tab_message_img_off);
        this.mineTabButton.setNurseryMenuSmallImage(R.drawable.tab_mine_img_off);
        selectedTabId = R.id.radio_home_main;
        currentTabTag = "activity_mine_oreder_all";
    }

    /**
     * Looks up the four buttons and sets their initial look, with home's icon on and its label
     * selected. Every later tab change depends on these fields being non-null.
     */
    private void bindTabButtons() {
        this.homeTabButton = ((TabButton) findViewById(R.id.radio_home_main));
        this.classifyTabButton = ((TabButton) findViewById(R.id.radio_classify_main));
        this.messageTabButton = ((TabButton) findViewById(R.id.radio_message_main));
        this.mineTabButton = ((TabButton) findViewById(R.id.radio_mine_main));

        this.homeTabButton.setOnClickListener(this);
        this.classifyTabButton.setOnClickListener(this);
        this.messageTabButton.setOnClickListener(this);
        this.mineTabButton.setOnClickListener(this);

        this.homeTabButton.setNurseryMenuSmallImage(R.drawable.tab_home_img_on);
        this.classifyTabButton
                .setNurseryMenuSmallImage(R.drawable.tab_classify_img_off);
        this.messageTabButton
                .setNurseryMenuSmallImage(R.drawable.tab_message_img_off);
        this.mineTabButton.setNurseryMenuSmallImage(R.drawable.tab_mine_img_off);

        this.homeTabButton.setTabName("首页", true);
        this.classifyTabButton.setTabName("进货单", false);
        this.messageTabButton.setTabName("信息", false);
        this.mineTabButton.setTabName("我的", false);
    }

    private void setupTabs() {
    	try {
    		this.tabHost = getTabHost();
    		// Tabs are added only while the TabHost is empty. Calls from onResume and
    		// closeReceiver therefore skip straight to re-syncing the buttons with whatever tab is
    		// current.
    		if (this.tabHost.getTabWidget().getTabCount() == 0) {
            // The order of these addTab calls fixes the indexes HOME_INDEX to MINE_INDEX. Home is
            // 0, message is 1, classify (PO_Activity) is 2 and mine is 3.
            this.tabHost.addTab(this.tabHost.newTabSpec("activity_mine_oreder_all")
                    .setIndicator("activity_mine_oreder_all")

            .setContent(new Intent(this, HomeActivity.class)));

            this.tabHost.addTab(this.tabHost.newTabSpec("message")
                            .setIndicator("message")
                            .setContent(new Intent(this, InfomationActivity.class))
            );
            this.tabHost.addTab(this.tabHost.newTabSpec("classify")
                            .setIndicator("classify")
                            .setContent(new Intent(this, PO_Activity.class))
            );
            this.tabHost.addTab(this.tabHost.newTabSpec("mine")
                    .setIndicator("mine")

            .setContent(new Intent(this, MINE_MineMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            );
    		}
            // Maps the TabHost's current index back to its button. For example, after
            // closeReceiver sets index 3, this selects radio_mine_main and lights the mine icon.
            // Any index outside 0 to 3 falls back to home.
            int currentTab = this.tabHost.getCurrentTab();
            WnLogsUtils.e("BROADCASTRECEIVER", "DDDDD" + currentTab);
            if (currentTab == HOME_INDEX) {
                WnLogsUtils.e("currentTab", "HOME");
                selectTab(R.id.radio_home_main);
            } else if (currentTab == MESSAGE_INDEX) {
                WnLogsUtils.e("currentTab", "News");
                selectTab(R.id.radio_message_main);
            } else if (currentTab == CLASSIFY_INDEX) {
                WnLogsUtils.e("currentTab", "PO");
                selectTab(R.id.radio_classify_main);
            } else if (currentTab == MINE_INDEX) {
                WnLogsUtils.e("currentTab", "MINE");
                WnLogsUtils.e("BROADCASTRECEIVER", "DDDDD" + currentTab);
                selectTab(R.id.radio_mine_main);
            } else {
                selectTab(R.id.radio_home_main);
            }
		} catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportCaughtException(e);
		}
    }


    // 处理通过自定义 scheme 打开的活动链接
    private void handleSchemeIntent() {
    	try {
    		String data = null;
            String type = null;
            String id = null;
            String share = null;
            Intent intent = getIntent();
            if (intent != null && intent.getScheme() != null && intent.getScheme().equals("quavibex.app.scheme")) {
                Uri uri = intent.getData();
                if (uri != null) {
                    type = uri.getQueryParameter("type");
                    id = uri.getQueryParameter("id");
                    if (id != null && id.length() > 0) {
                        // With a query in id, "share=1" becomes "share=0" and share takes the text
                        // after the first "=" up to the first "&" or the end. For example,
                        // "p?share=1&k=v" gives share "0". Path-style ids only have "share/1"
                        // turned into "share/0" and leave share null.
                        if (id.indexOf("?") != -1) {
                            id = id.replace("share=1", "share=0");
                            share = id.substring(id.indexOf("=") + 1, id.indexOf("&") != -1 ? id.indexOf("&") : id.length());
                        } else {
                            id = id.replace("share/1", "share/0");
                        }

                    }
                    data = uri.getQueryParameter("data");
                }
                // The page opens only when the type is "activity", id is non-null and
                // CommonUtils.isExternalUrl(id) returns false. The data parameter is passed on as
                // the title.
                if (type != null && type.equals("activity") && id != null && !CommonUtils.isExternalUrl(id)) {
                    intent = new Intent(this, HuoDongActivity.class);
                    intent.putExtra("huodong_id", id);
                    intent.putExtra("title", data);
                    intent.putExtra("contentID", share);
                    startActivity(intent);
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportCaughtException(e);
		}
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected changes nothing. The id recorded at the end is
        // whichever view was last clicked, including the location view.
        if (selectedTabId == v.getId()) {
            return;
        }
        // Each tab case switches the TabHost by tag, turns on only that tab's icon and selects
        // only its label. selectTab repeats the same cases without this early return.
        switch (v.getId()) {
            case R.id.radio_home_main:
                this.tabHost.setCurrentTabByTag("activity_mine_oreder_all");
                this.currentTabTag = "activity_mine_oreder_all";
                this.homeTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_home_img_on);
                this.classifyTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_classify_img_off);
                this.messageTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_message_img_off);
                this.mineTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_mine_img_off);

                this.homeTabButton.setTabName("首页", true);
                this.classifyTabButton.setTabName("进货单", false);
                this.messageTabButton.setTabName("信息", false);
                this.mineTabButton.setTabName("我的", false);
                break;
            case R.id.radio_message_main:
                this.tabHost.setCurrentTabByTag("message");
                this.currentTabTag = "message";
                this.homeTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_home_img_off);
                this.classifyTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_classify_img_off);
                this.messageTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_message_img_on);
                this.mineTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_mine_img_off);

                this.homeTabButton.setTabName("首页", false);
                this.classifyTabButton.setTabName("进货单", false);
                this.messageTabButton.setTabName("信息", true);
                this.mineTabButton.setTabName("我的", false);
                break;
            case R.id.radio_classify_main:
                this.tabHost.setCurrentTabByTag("classify");
                this.currentTabTag = "classify";
                this.homeTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_home_img_off);
                this.classifyTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_classify_img_on);
                this.messageTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_message_img_off);
                this.mineTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_mine_img_off);

                this.homeTabButton.setTabName("首页", false);
                this.classifyTabButton.setTabName("进货单", true);
                this.messageTabButton.setTabName("信息", false);
                this.mineTabButton.setTabName("我的", false);
                break;
            case R.id.radio_mine_main:
                this.tabHost.setCurrentTabByTag("mine");
                this.currentTabTag = "mine";
                this.homeTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_home_img_off);
                this.classifyTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_classify_img_off);
                this.messageTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_message_img_off);
                this.mineTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_mine_img_on);

                this.homeTabButton.setTabName("首页", false);
                this.classifyTabButton.setTabName("进货单", false);
                this.messageTabButton.setTabName("信息", false);
                this.mineTabButton.setTabName("我的", true);
                break;
            // Inflates the city selector and configures a full-screen, focusable popup. The
            // BitmapDrawable background is what lets a touch outside the popup dismiss it.
            case R.id.setting_service_mode_location:
                View popContent2 = LayoutInflater.from(this).inflate(
                        R.layout.popup_selector_city, null);
                locationPopup = new PopupWindow(popContent2,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, false);
                locationPopup.setTouchable(true);
                locationPopup.setOutsideTouchable(true);
                locationPopup.setFocusable(true);
                locationPopup.setBackgroundDrawable(new BitmapDrawable());
                locationPopup.setOnDismissListener(this);
                locationPopup
                        .setAnimationStyle(R.style.mypopwindow_anim_style);
                break;
        }
        WnLogsUtils.d(this.tabHost.getCurrentTabTag());
        this.selectedTabId = v.getId();
    }

    /**
     * Applies a tab's full visual state whatever was selected before, which is why setupTabs uses
     * it to re-sync after the TabHost changed on its own. The cases must stay in step with
     * onClick.
     */
    public void selectTab(int tabId) {
        switch (tabId) {
            case R.id.radio_home_main:
                this.tabHost.setCurrentTabByTag("activity_mine_oreder_all");
                this.currentTabTag = "activity_mine_oreder_all";
                this.homeTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_home_img_on);
                this.classifyTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_classify_img_off);
                this.messageTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_message_img_off);
                this.mineTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_mine_img_off);

                this.homeTabButton.setTabName("首页", true);
                this.classifyTabButton.setTabName("进货单", false);
                this.messageTabButton.setTabName("信息", false);
                this.mineTabButton.setTabName("我的", false);
                break;
            case R.id.radio_message_main:
                this.tabHost.setCurrentTabByTag("message");
                this.currentTabTag = "message";
                this.homeTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_home_img_off);
                this.classifyTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_classify_img_off);
                this.messageTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_message_img_on);
                this.mineTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_mine_img_off);

                this.homeTabButton.setTabName("首页", false);
                this.classifyTabButton.setTabName("进货单", false);
                this.messageTabButton.setTabName("信息", true);
                this.mineTabButton.setTabName("我的", false);
                break;
            case R.id.radio_classify_main:
                this.tabHost.setCurrentTabByTag("classify");
                this.currentTabTag = "classify";
                this.homeTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_home_img_off);
                this.classifyTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_classify_img_on);
                this.messageTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_message_img_off);
                this.mineTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_mine_img_off);

                this.homeTabButton.setTabName("首页", false);
                this.classifyTabButton.setTabName("进货单", true);
                this.messageTabButton.setTabName("信息", false);
                this.mineTabButton.setTabName("我的", false);
                break;
            case R.id.radio_mine_main:
                this.tabHost.setCurrentTabByTag("mine");
                this.currentTabTag = "mine";
                this.homeTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_home_img_off);
                this.classifyTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_classify_img_off);
                this.messageTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_message_img_off);
                this.mineTabButton
                        .setNurseryMenuSmallImage(R.drawable.tab_mine_img_on);

                this.homeTabButton.setTabName("首页", false);
                this.classifyTabButton.setTabName("进货单", false);
                this.messageTabButton.setTabName("信息", false);
                this.mineTabButton.setTabName("我的", true);
                break;
            case R.id.setting_service_mode_location:
                View popContent2 = LayoutInflater.from(this).inflate(
                        R.layout.popup_selector_city, null);
                locationPopup = new PopupWindow(popContent2,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, false);
                locationPopup.setTouchable(true);
                locationPopup.setOutsideTouchable(true);
                locationPopup.setFocusable(true);
                locationPopup.setBackgroundDrawable(new BitmapDrawable());
                locationPopup.setOnDismissListener(this);
                locationPopup
                        .setAnimationStyle(R.style.mypopwindow_anim_style);
                break;
        }
        WnLogsUtils.d(this.tabHost.getCurrentTabTag());
        this.selectedTabId = tabId;
    }

    /**
     * Nothing is done when the location popup closes.
     */
    @Override
    public void onDismiss() {

    }

    /**
     * These DialogActionListener callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onLeft() {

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
    	try {
    		WnLogsUtils.e("SHOPTABACTIVITY", "HELLO#########");
            // Paired with MobclickAgent.onPause in onPause for the analytics session. setupTabs
            // then re-syncs the buttons with the tab the TabHost shows, for example after a child
            // screen changed it.
            MobclickAgent.onResume(this);
            
            
            setupTabs();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * These overrides only pass through to the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    	try {
    		// closeReceiver and marketChangedReceiver are unregistered together under
    		// closeReceiver's null check. If either call throws, for example because the receiver
    		// was not registered, the rest of this block is skipped and the error is reported.
    		if (closeReceiver != null) {
                unregisterReceiver(closeReceiver);
                unregisterReceiver(marketChangedReceiver);
                closeReceiver = null;
            }
            if (refreshMessageReceiver != null) {
                unregisterReceiver(refreshMessageReceiver);
            }

		} catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportCaughtException(e);
		}
    }

    /**
     * Handles the CloseActivity action, compared without regard to case. An int extra
     * "ShopTabsActivity" (default 0) picks the tab, and setupTabs then updates the buttons. For
     * example, 2 shows PO_Activity with the purchase-list button on. Without extras, nothing
     * changes.
     */
    protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	try {
        		if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
                    WnLogsUtils.e("ShopTabActivity", "one");
                    Bundle bundle = intent.getExtras();
                    if (bundle != null && tabHost != null) {
                        WnLogsUtils.e("ShopTabActivity", "two");
                        tabHost.setCurrentTab(bundle.getInt("ShopTabsActivity", 0));
                        setupTabs();
                    } else {
                        WnLogsUtils.e("ShopTabActivity", "three");
                    }
                }
			} catch (Exception e) {
				e.printStackTrace();
			}

        }
    };

    /**
     * Makes this activity the tasks listener on the engine, so results come back to onSuccess or
     * onFailure tagged with the operate code. Both requests send the stored encrypted user id and
     * token. Any other operate value sends nothing.
     */
    private void requestMessageData(int operate) {
        marketId = PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY);
        WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
        Map<String, Object> params = null;
        switch (operate) {
            case MESSAGE_CLASSIFY_OPERATE:
                String url;
                // The classify request posts the current market id inside an InfosFrom object,
                // wrapped under the key "param".
                url = ApiConstants.API_BASE_URL + ApiConstants.MSG_CLASSIFY_PATH;
                InfosFrom infosFrom = new InfosFrom();
                infosFrom.setMarket(marketId);
                params = RequestHandler.getHandlerInstance().getMapInfo(infosFrom, "param");
                try {
                    WNHttpEngine.InstanceNetEngine().postRequest(this, params, MESSAGE_CLASSIFY_OPERATE, url, false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportCaughtException(e);
                }
                break;
            case RANK_MESSAGE_OPERATE:
                String rank_url;
                // The ranking request carries the market id in the URL query and builds its
                // "param" map from null.
                rank_url = ApiConstants.MS_BASE_URL + ApiConstants.MESSAGE_RANKLIST_PATH + "?market_id=" + marketId;
                params = RequestHandler.getHandlerInstance().getMapInfo(null, "param");
                WnLogsUtils.e("");
                try {
                    WNHttpEngine.InstanceNetEngine().postRequest(this, params, RANK_MESSAGE_OPERATE, rank_url, false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportCaughtException(e);
                }
                break;
        }
    }

    @Override
    public void onTaskStart() {

    }

    @Override
    public void onLoading(long count, long curent) {

    }

    @Override
    public void onSuccess(Object obj, int operate) {
    	// Both operates first parse the whole response as ReService. If that parse fails, the
    	// chain stops there: no ranking request is made and no RefreshMessage is sent, and only
    	// the error toast (duration 0, the short length) appears.
    	ReService reService = null;
    	try {
    		reService = JSON.parseObject(obj.toString(), ReService.class);
    	} catch(JSONException e) {
    		CrashReportUtils.reportError(e, "ShopTabActivity onSuccess", obj.toString());
    		Toast.makeText(ShopTabActivity.this, "服务器数据出错", 0).show();
    		return;
    	}
       
        try {
        switch (operate) {
            case MESSAGE_CLASSIFY_OPERATE:
                LinkedList<MessageClassifyBean> messageClassifyBeanList = new LinkedList<MessageClassifyBean>();
                // The body is used only when code equals 1 and the body is present. It is
                // re-parsed from its string form into InfomationBean.
                if (reService != null && reService.getCode() != null && reService.getCode() == 1 && reService.getBody() != null) {
                    infomationBean = JSON.parseObject(reService.getBody().toString(), InfomationBean.class);
                    int i;
                    int j;
                    // When either list is empty, hasNewMessage keeps its previous value, but the
                    // ranking request below is still made.
                    if (infomationBean != null && infomationBean.getMessageClassifyList() != null && infomationBean.getMessageClassifyList().size() > 0
                            && infomationBean.getMsgList() != null && infomationBean.getMsgList().size() > 0) {
                        // 收集有消息的分类
                        for (i = 0; i < infomationBean.getMsgList().size(); i++) {
                            for (j = 0; j < infomationBean.getMessageClassifyList().size(); j++) {
                                if (infomationBean.getMsgList().get(i).getClassify_id() != null && infomationBean.getMsgList().get(i).getClassify_id().intValue() == infomationBean.getMessageClassifyList().get(j).getId().intValue()) {
                                    if (!messageClassifyBeanList.contains(infomationBean.getMessageClassifyList().get(j))) {
                                        messageClassifyBeanList.add(infomationBean.getMessageClassifyList().get(j));
                                    }
                                    break;
                                }
                            }
                        }

                        List<MessageClassifyBean> mList = new LinkedList<MessageClassifyBean>();

                        // Sorts the shared message list by ptime, newest first. Null ptimes are
                        // overwritten with 0 on the beans themselves, so those messages sort last.
                        Collections.sort(infomationBean.getMsgList(), new Comparator() {
                            public int compare(Object o1, Object o2) {
                                return compareByPtime((MsgBean) o1, (MsgBean) o2);
                            }

                            public int compareByPtime(MsgBean o1, MsgBean o2) {
                                if (o1.getPtime() == null) {
                                    o1.setPtime(new Long(0));
                                }
                                if (o2.getPtime() == null) {
                                    o2.setPtime(new Long(0));
                                }
                                return o2.getPtime().compareTo(o1.getPtime());
                            }
                        });

                        // 为每个分类绑定其消息并按时间排列
                        for (i = 0; i < infomationBean.getMsgList().size(); i++) {
                            for (j = 0; j < messageClassifyBeanList.size(); j++) {
                                if (infomationBean.getMsgList().get(i).getClassify_id() != null && infomationBean.getMsgList().get(i).getClassify_id().equals(messageClassifyBeanList.get(j).getId())) {
                                    if (mList == null) {
                                        mList = new LinkedList<MessageClassifyBean>();
                                    }
                                    messageClassifyBeanList.get(j).setMsg(infomationBean.getMsgList().get(i));
                                    mList.add(messageClassifyBeanList.remove(j--));
                                    break;
                                }
                            }
                        }

                        // Pushing each entry onto the front reverses mList, so the list ends up
                        // ordered oldest newest-message first. In the example this gives [B(200),
                        // A(300)].
                        messageClassifyBeanList.clear();
                        if (mList != null && mList.size() > 0) {
                            for (i = 0; i < mList.size(); i++) {
                                messageClassifyBeanList.addFirst(mList.get(i));
                            }
                        }
                        int classifyId;
                        long msgFlag;

                        // A classify counts as new when its newest ptime exceeds the long stored
                        // under INFO_FLAG&&classifyId&&marketId. The first hit sets true and
                        // stops, so the flag ends true exactly when any classify is new. With B's
                        // flag at 250 and A's at 100, B gives false and A then gives true.
                        for (i = 0; i < messageClassifyBeanList.size(); i++) {
                            classifyId = messageClassifyBeanList.get(i).getMsg().getClassify_id();
                            msgFlag = PreferencesUtils.getShareLongData(AppConstants.INFO_FLAG + "&&" + classifyId + "&&" + PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY));

                            if (messageClassifyBeanList.get(i).getMsg().getPtime() != null) {
                                if (messageClassifyBeanList.get(i).getMsg().getPtime() > msgFlag) {
                                    hasNewMessage = true;
                                    break;
                                } else {
                                    hasNewMessage = false;
                                }
                            }
                        }
                    }
                }
                // The ranking check always follows the classify step, whether or not the classify
                // body was usable.
                requestMessageData(RANK_MESSAGE_OPERATE);
                break;
            case RANK_MESSAGE_OPERATE:
            	CommodityRankBean rankBean = null;
            	try {
            		// The same raw response is parsed a second time as CommodityRankBean. If that
            		// fails, the method returns without sending the broadcast.
            		rankBean = JSON.parseObject(obj.toString(), CommodityRankBean.class);
            	} catch(JSONException e) {
            		CrashReportUtils.reportError(e, "CD_CommodityCategory onSuccess:", obj.toString());
            		return;
            	}
            	try {
            		if (rankBean.getCode() == 1 && rankBean.getData() != null) {
                        long rankFlag = PreferencesUtils.getShareLongData(AppConstants.RANKING_FLAG + "&&" + PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY));
                        WnLogsUtils.e("MessagePointState", rankFlag + "###########");
                        // The ranking step can only set the flag, never clear it, so the broadcast
                        // value is the classify result OR-ed with this one. A ptime of 0, or one
                        // newer than the value stored under RANKING_FLAG&&marketId, counts as new.
                        // For example, 500 against 400 gives true.
                        if (rankBean.getData().getPtime() > rankFlag || rankBean.getData().getPtime() == 0) {
                            hasNewMessage = true;
                        }
                    }
                    // Ends the chain. RefreshMessageReceiver reads the "falg" extra under that
                    // exact spelling to set the message dot.
                    Intent intent = new Intent();
                    intent.setAction("com.wn518.wnshangcheng.RefreshMessage");
                    intent.putExtra("falg", hasNewMessage);
                    WnLogsUtils.e("MessagePointState", hasNewMessage + "");
                    sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
				CrashReportUtils.reportError(e, "ShopTabActivity", obj.toString());
				return;
			}
                
                break;
                
        }
        } catch (Exception e) {
            e.printStackTrace();
        	CrashReportUtils.reportError(e, "ShopTabActivity", obj.toString());
        }
    }

    @Override
    public void onFailure(Throwable arg0, String arg1, int operate) {
        // A failed classify request still continues to the ranking request. A failed ranking
        // request broadcasts whatever hasNewMessage already holds, so the dot still gets updated.
        if (operate == MESSAGE_CLASSIFY_OPERATE) {
            requestMessageData(RANK_MESSAGE_OPERATE);
        } else if (operate == RANK_MESSAGE_OPERATE) {
            Intent intent = new Intent();
            intent.setAction("com.wn518.wnshangcheng.RefreshMessage");
            intent.putExtra("falg", hasNewMessage);
            WnLogsUtils.e("MessagePointState", hasNewMessage + "");
            sendBroadcast(intent);
        }
    }


    /**
     * Restarts the message check when the market changes.
     */
    public class MarketChangedForInfomationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            WnLogsUtils.e("MarketChangedForInfomation", "MarketChangedForInfomation");
        	try {
        		if ("MarketChangedForInfomation".equals(arg1.getAction())) {
	                WnLogsUtils.e("MarketChangedForInfomation", "MarketChangedForInfomation");
	                // The reset must come before the requests. The ranking step only ever sets the
	                // flag to true, so a true result from the previous market would otherwise
	                // stick.
	                hasNewMessage = false;
	                requestMessageData(MESSAGE_CLASSIFY_OPERATE);
	            }
			}catch (Exception e) {
				e.printStackTrace();
				CrashReportUtils.reportCaughtException(e);
			}
        }
    }

    /**
     * Drives the dot on the message tab. A push notification turns it on with no check, while
     * RefreshMessage sets it from the "falg" extra, which defaults to false.
     */
    public class RefreshMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {

            try {
				if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(arg1.getAction())) {
					WnLogsUtils.e("MessagePointState", "JPushInterface==" + arg1.getAction() + "==" + true);
					messageTabButton.setTabs_message_point_state(true);
				} else if ("com.wn518.wnshangcheng.RefreshMessage".equals(arg1.getAction())) {
					boolean falg = arg1.getBooleanExtra("falg", false);
					WnLogsUtils.e("MessagePointState",
							"com.wn518.wnshangcheng.RefreshMessage" + "==" + arg1.getAction() + "==" + falg);
					messageTabButton.setTabs_message_point_state(falg);
				} else {
					WnLogsUtils.e("MessagePointState",
							"com.wn518.wnshangcheng.RefreshMessage" + "==" + arg1.getAction() + "==" + hasNewMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
				CrashReportUtils.reportCaughtException(e);
			}
        }
    }

    /**
     * Operate codes passed to postRequest and handed back to onSuccess and onFailure. They only
     * need to be distinct from each other for the switch statements to route responses.
     */
    private static final int MESSAGE_CLASSIFY_OPERATE = 24;
    private static final int RANK_MESSAGE_OPERATE = 47;

}
