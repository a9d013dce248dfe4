/*
 * Market picker: on create it requests the section and market lists and shows them through
 * SubsectionAdapter, or shows a no-network layout with a reload button. The adapter is given this
 * activity's handler. A what-1 message carries the chosen market, and the handler stores it in
 * preferences, shows a toast and rebuilds the adapter. If a user id and token are stored, it also
 * sends a change-market request, and in every case it then finishes with a slide-out animation.
 * Both requests go through the shared WNHttpEngine, and their replies reach onSuccess or
 * onFailure, told apart by task code. A receiver closes the screen on either close broadcast.
 */
package com.wn518.wnshangcheng.body.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.MarketChooseBean;
import com.wn518.wnshangcheng.bean.MarketListBean;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.bean.SubsectionListBean;
import com.wn518.wnshangcheng.body.infomation.InfomationActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.rbean.user.ChgMarketForm;

import java.util.List;
import java.util.Map;

public class MC_MarketChooseActivity extends BaseActivity implements View.OnClickListener, INetTasksListener,DialogActionListener{
    private TopBar topBar;
    private ListView listView; 

    String cityName;
    List<SubsectionListBean> subsectionList;
    List<MarketListBean> marketList;
    private MarketChooseBean chooseBean;
    private LinearLayout noNetLayout;
    private Button reloadButton;
    private SubsectionAdapter marketAdapter;
    int currentMarketId=0;
    /**
     * A what-1 message carries the chosen market in its bundle under getMarket_id, getMarket_name
     * and getSubsection_name; other message codes are ignored.
     */
    private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 1:
    			Bundle data = msg.getData();
    			currentMarketId = data.getInt("getMarket_id");
    			PreferencesUtils.setShareIntData(AppConstants.MARKET_ID_KEY, currentMarketId);
    			// Besides the id and name, the choice flags the information screen for a first
    			// load and resets a stored push flag to false.
    			InfomationActivity.setFirstLoad(true);
				PreferencesUtils.setShareBooleanData("JPUSH_TAGSANDALIAS_FALG", false);
				PreferencesUtils.setShareStringData(AppConstants.MARKET_NAME_KEY, data.getString("getMarket_name"));
				Toast.makeText(MC_MarketChooseActivity.this, "成功切换至" + data.getString("getMarket_name"), Toast.LENGTH_SHORT).show();
				PreferencesUtils.setShareStringData(AppConstants.MARKET_CITY_NAME_KEY, data.getString("getSubsection_name"));
				// The adapter is rebuilt with the new id so the list is redrawn around the chosen
				// market; this is skipped when no list has loaded.
				if(subsectionList != null) {
					marketAdapter = new SubsectionAdapter(subsectionList, marketList, MC_MarketChooseActivity.this, handler, currentMarketId);
					listView.setAdapter(marketAdapter);
					listView.setVisibility(View.VISIBLE);
					noNetLayout.setVisibility(View.GONE);
				}
    			// Reads back the id just stored, so a chosen id of 0 skips the request; with id 12
    			// and a stored user id and token, the change-market request is sent before
    			// finishing.
    			if (PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY) !=0) {
					// Both values must be non-null and non-blank after trim; otherwise the screen
					// finishes without notifying the server.
					if(PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).trim().length() > 0 &&
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY).trim().length() > 0) {
						changeMarket(currentMarketId);
						finish();
						overridePendingTransition(0,R.anim.slide_out_to_bottom);
					} else {
						finish();
						overridePendingTransition(0,R.anim.slide_out_to_bottom);
					}
				} else {
					finish();
					overridePendingTransition(0,R.anim.slide_out_to_bottom);
				}
    			break;
    		}
    	}
    };
    
    /**
     * "CloseActivity" and "CloseActivityForUpdate" both finish the screen; exceptions while
     * handling are logged.
     */
    protected BroadcastReceiver closeReceiver = new BroadcastReceiver(){
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		try {
				if(intent.getAction().equalsIgnoreCase("CloseActivity")){
					MC_MarketChooseActivity.this.finish();
				} else if (intent.getAction().equalsIgnoreCase("CloseActivityForUpdate")) {
					MC_MarketChooseActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.popup_selector_city);  
		topBar = (TopBar)findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("选择市场");
		topBar.setOnTopBarListener(this);
		// When isShowBack is true the back button is hidden, and onKeyDown handles the back key
		// differently.
		if (getIntent().getBooleanExtra("isShowBack", false)) {
			topBar.setTopLeftBackShow(false);
		} else {
			topBar.setTopLeftBackShow(true);
		}
		initViews();
		// Clears any dialog left over before loadMarkets shows its own.
		dismissProgressDialog();
		if (NetworkHelper.isNetworkAvailable(this)) {
			loadMarkets();
			WnLogsUtils.e("请求网络","----------------------");
		} else {
			listView.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
		}
	}

	public void initViews() {
		listView = (ListView)findViewById(R.id.list_location);
		noNetLayout = (LinearLayout)findViewById(R.id.no_net);
		reloadButton = (Button)noNetLayout.findViewById(R.id.loading_again);
		reloadButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("CloseActivity");
            filter.addAction("CloseActivityForUpdate");
            // Registered on each resume and unregistered once in onDestroy, where the field is
            // then nulled.
            registerReceiver(closeReceiver, filter);
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
	     super.onDestroy();
	     try {
	    	dismissProgressDialog();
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
		 dismissProgressDialog();
	 }
	 
	 /**
	  * The listener is set on the shared engine before each post so the reply comes back to this
	  * activity under ONLINE_SUBSECTION_CODE; empty strings are sent in place of user id and
	  * token.
	  */
	 public void loadMarkets() {
		showProgressDialog();
		Map<String, Object> mapInfo = RequestHandler.getHandlerInstance().getMapInfo("", "");
		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
		try {
			WNHttpEngine.InstanceNetEngine().postRequest(this, mapInfo, ApiConstants.ONLINE_SUBSECTION_CODE, ApiConstants.API_BASE_URL + ApiConstants.ONLINE_SUBSECTION_PATH, 
					false, true, "", "", true, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLeft() {
		dismissProgressDialog();
		finish();
		overridePendingTransition(0,R.anim.slide_out_to_bottom);
	}

	@Override
	public void onRight_1() {
		
	}

	@Override
	public void onRight_2() {
		
	}
	
	private void changeMarket(int chgMarketId) {
		if(NetworkHelper.isNetworkAvailable(this)) {
			ChgMarketForm form = new ChgMarketForm();
			form.setMarket_id(chgMarketId);
			// The form is wrapped in the request map under the "param" key, and the stored user id
			// and token go with the post.
			Map<String, Object> mapInfo = RequestHandler.getHandlerInstance().getMapInfo(form, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(this, mapInfo, ApiConstants.CHG_SUBSECTION_CODE, ApiConstants.API_BASE_URL + ApiConstants.CHG_SUBSECTION_PATH, 
						false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), 
						true, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without a network no request is sent and the list is swapped for the no-network
			// layout.
			listView.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.loading_again:
				loadMarkets();
		}
	}

	@Override
	public void onTaskStart() {
		
	}

	@Override
	public void onLoading(long total, long loaded) {
		
	}

	@Override
	public void onSuccess(Object result, int tasksID) {
		try {
			// A code of 1 means success. Any exception while parsing is logged and shows the no-network layout.
			ReService service = JSON.parseObject(result.toString(), ReService.class);
			// The task code picks the handler branch; unknown codes only parse the reply.
			switch (tasksID) {
				case ApiConstants.ONLINE_SUBSECTION_CODE:
					if(service!=null&&service.getCode()==1){
						chooseBean = JSON.parseObject(service.getBody().toString(),MarketChooseBean.class);
						subsectionList = chooseBean.getSubsectionList();
						marketList = chooseBean.getMarketList();
						// A null section list leaves the list view as it was, while the dialog is
						// still dismissed.
						if(subsectionList != null) {
							// 判断，如果当前地址的id有值，则传入该值，无则传入-1
							if(PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY) > 0) {
								marketAdapter = new SubsectionAdapter(subsectionList, marketList, MC_MarketChooseActivity.this, handler, PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY));
								listView.setAdapter(marketAdapter);
								listView.setVisibility(View.VISIBLE);
								noNetLayout.setVisibility(View.GONE);
							} else {
								marketAdapter = new SubsectionAdapter(subsectionList, marketList, MC_MarketChooseActivity.this, handler, -1);
								listView.setAdapter(marketAdapter);
								listView.setVisibility(View.VISIBLE);
								noNetLayout.setVisibility(View.GONE);
							}
						}
						dismissProgressDialog();
					}else{
						// A null service also reaches this branch, where getMessage throws and the
						// catch below shows the no-network layout.
						Toast.makeText(this, service.getMessage(), Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
					dismissProgressDialog();
					break;
				case ApiConstants.CHG_SUBSECTION_CODE:
					// The change-market reply only dismisses the dialog, whatever the code.
					if(service!=null&&service.getCode()==1){
						dismissProgressDialog();
					}else{
						dismissProgressDialog();
					}
					dismissProgressDialog();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			listView.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailure(Throwable throwable, String message, int taskId) {
		dismissProgressDialog();
		WnLogsUtils.e(message);
		listView.setVisibility(View.GONE);
		noNetLayout.setVisibility(View.VISIBLE);
		Toast.makeText(MC_MarketChooseActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
		dismissProgressDialog();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When isShowBack is true, only a back key-down stores -1 and finishes, with no animation.
		// Without the extra, the back key closes the screen.
		if(getIntent().getBooleanExtra("isShowBack", false)) {
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				// Storing -1 means the next list load fails onSuccess's greater-than-0 check, so
				// the adapter gets -1 as the current id.
				PreferencesUtils.setShareIntData(AppConstants.MARKET_ID_KEY, -1);
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0,R.anim.slide_out_to_bottom);
		}
		// The default key handling still runs after either branch, and its result is returned.
		return super.onKeyDown(keyCode, event);
	}
	
}
