/*
 * Shows a paged list of information cards for one classify id and market, fetched from the server
 * five at a time and opened in a detail screen when tapped. onCreate builds the list and calls
 * loadData, which either posts a request through requestCards or, when offline, fills the list
 * once from a preferences cache. Responses come back through onSuccess and onFailure and are
 * merged into cardList, which the adapter renders directly. The two refresh gestures set
 * refreshState and the ptime cursor in the shared requestParams before calling loadData. onPause
 * writes cardList back to the cache, and a "CloseActivity" broadcast finishes the screen.
 */
package com.wn518.wnshangcheng.body.infomation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.InfomationCardCacheBean;
import com.wn518.wnshangcheng.bean.InfosCardBean;
import com.wn518.wnshangcheng.bean.LastIDForPageBean;
import com.wn518.wnshangcheng.bean.PageSizeForPageBean;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.huodong.HuoDongActivity;
import com.wn518.wnshangcheng.body.huodong.NewsActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;
import com.wn518.wnshangcheng.stateenum.StatesEnum;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.PullToRefreshLayout;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.rbean.info.InfosCardFrom;

import java.util.LinkedList;
import java.util.Map;

public class InfomationCardActivity extends BaseActivity implements OnItemClickListener,INetTasksListener,DialogActionListener{
	
	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	private String targetUrl;
	private String title;
	private InfomationCardAdapter adapter;
	/**
	 * Read once when the activity object is built. It is part of both the request and the cache
	 * key, so cards are stored per market.
	 */
	private Integer marketId = PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY);
	/**
	 * Reused across requests, so a ptime set by one refresh gesture stays in place for every later
	 * request until a gesture changes it.
	 */
	private InfosCardFrom requestParams = new InfosCardFrom();
	/**
	 * Stays null until the first gesture on a non-empty list. While it is null, onSuccess appends
	 * results the same way a load-more does.
	 */
	private StatesEnum refreshState;
	/**
	 * The adapter holds this same list, so every change here must be followed by
	 * notifyDataSetChanged. New cards are added at the head and older pages at the tail.
	 */
	private LinkedList<com.wn518.wnshangcheng.body.infomation.bean.InfosCardBean> cardList = new LinkedList<com.wn518.wnshangcheng.body.infomation.bean.InfosCardBean>();
	private int classifyId;	//点击目录的标识符
	private int pendingCount;
	private int pageCount;
	private InfosCardBean cardBody;
	private static final int PAGE_SIZE = 5;
	
	/**
	 * Makes sure the offline cache is read at most once per activity instance, so repeated offline
	 * refreshes do not add the same cached cards again.
	 */
	private boolean cacheLoaded = false;
	
	private static final String JSON_TAG = "JSON";
	private static final String JSON_TAG_2 = "JSON";
	private static final String CLASSIFY_FLAG_KEY = "CLASSIFY_FALG";
	private static final String MARKET_FLAG_KEY = "MARKET_FALG";
	private static final String PAGE_FLAG_KEY = "PAGE_FALG";
	private long pubTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragments_activity_main);
		TopBar topBar = (TopBar)findViewById(R.id.infomation_topBar);
		Bundle bundle = this.getIntent().getBundleExtra("info_falg");//获取bundle
		if(bundle != null) {
			title = bundle.getString("info_name");
			classifyId = bundle.getInt("info_classify_id");//获取ID
			pubTime=bundle.getLong("info_pTiem");
		}
		topBar.setTopBarCenterText(title);
		topBar.setOnTopBarListener(this);
		topBar.setTopLeftBackShow(true);
		listView = (ListView)findViewById(R.id.infomationCard_listview);
		listView.setOnItemClickListener(this);
		refreshLayout = (PullToRefreshLayout)findViewById(R.id.infomationCard_view);
		refreshLayout.setOnRefreshListener(new PullRefreshListener());
		listView.setCacheColorHint(0);
		adapter = new InfomationCardAdapter(InfomationCardActivity.this, cardList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(InfomationCardActivity.this);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		// The receiver is registered only after loadData returns. loadData catches its own
		// exceptions, so registration still runs when loading fails.
		try {
			loadData();
			IntentFilter cfilter = new IntentFilter();
			cfilter.addAction("CloseActivity");
			registerReceiver(closeReceiver, cfilter);
		} catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportCaughtException(e);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if("微农头条".equals(title)){
			UmengEventUtils.recordEvent(this, StatEventIds.P_M_2_1_HEADLINE_LIST);
		}else if("秒杀低价".equals(title)){
			UmengEventUtils.recordEvent(this, StatEventIds.P_M_2_2_SECKILL_LIST);
		}
	}
	
	/**加载数据*/
	private void loadData(){
		try {
			if(NetworkHelper.isNetworkAvailable(this)){
				this.showProgressDialog();
				requestCards();
			} else if(cardList.size() == 0) {
				if(!cacheLoaded) {
					String jsonStr = PreferencesUtils.getShareStringData(CLASSIFY_FLAG_KEY+"="+classifyId+"&&"+MARKET_FLAG_KEY+"="+marketId);
					if(jsonStr != null && !"".equals(jsonStr) && jsonStr.length() != 0) {
						try {
							InfomationCardCacheBean body = JSON.parseObject(jsonStr, InfomationCardCacheBean.class);
							LinkedList<com.wn518.wnshangcheng.body.infomation.bean.InfosCardBean> itemList = body.getMessageItemList();
							cardList.addAll(itemList);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
							PreferencesUtils.setShareStringData(CLASSIFY_FLAG_KEY+"="+classifyId+"&&"+MARKET_FLAG_KEY+"="+marketId, "");
						}
					} else {
						Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
					}
					cacheLoaded = true;
				}
			} else {
				Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportCaughtException(e);
		}
	}
	
	/**请求信息*/
	private void requestCards(){
		PageSizeForPageBean page = new PageSizeForPageBean();
		page.setPageSize(PAGE_SIZE);
		LastIDForPageBean classify = new LastIDForPageBean();
		classify.setLastId(classifyId);
		LastIDForPageBean market = new LastIDForPageBean();
		market.setLastId(marketId);
		requestParams.setClassify_id(classify.getLastId());
		requestParams.setMarket(market.getLastId());
		requestParams.setPageSize(page.getPageSize());
		Map<String, Object> mapInfo = RequestHandler.getHandlerInstance().getMapInfo(requestParams, "param");
		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
		try {
			WNHttpEngine.InstanceNetEngine().postRequest(this, mapInfo,
					ApiConstants.MSG_CODE, ApiConstants.API_BASE_URL + ApiConstants.MSG_PATH,
					false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
					PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
					false, "");
		} catch (Exception e) {
			e.printStackTrace();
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
		
	}

	@Override
	public void onLoading(long count, long current) {
		
	}

	@Override
	public void onSuccess(Object t, int requestId) {
		ReService service = null;
		try {
			service = JSON.parseObject(t.toString(), ReService.class);
		} catch (JSONException e) {
			CrashReportUtils.reportError(e, "InfomationCardActivity onSuccess", t.toString());
			Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
			dismissProgressDialog();
			return;
		}
		try {
			if(service!=null && service.getCode()==1){
				refreshLayout.setVisibility(View.VISIBLE);
				cardBody = JSON.parseObject(service.getBody().toString(), InfosCardBean.class);
				if(cardBody != null && cardBody.getMessageItemList() != null && cardBody.getMessageItemList().size() > 0){
					if(refreshState==StatesEnum.PULL_UP_REFRESH) {
						// The pull-down result counts as new only if its first id is above the
						// current head id. Cards with larger ids are collected with addFirst and
						// then added to cardList's head with addFirst, which reverses them twice
						// and keeps server order. Example: head id 10 and response ids [12, 11, 9]
						// give tempList [11, 12], and the list becomes [12, 11, 10, ...].
						if(cardBody.getMessageItemList().get(0).getId() > cardList.get(0).getId())
						{
							LinkedList<com.wn518.wnshangcheng.body.infomation.bean.InfosCardBean> tempList = new LinkedList<com.wn518.wnshangcheng.body.infomation.bean.InfosCardBean>();
							for(int i=0; i<cardBody.getMessageItemList().size(); i++){
								if(cardBody.getMessageItemList().get(i).getId().intValue() > cardList.get(0).getId().intValue()){
									WnLogsUtils.e("id值", cardBody.getMessageItemList().get(i).getId()+"-----"+cardList.get(0).getId());
									tempList.addFirst(cardBody.getMessageItemList().get(i));
								}
							}
							for(int j=0; j<tempList.size(); j++){
								cardList.addFirst(tempList.get(j));
							}
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(this, "没有新消息噢！", Toast.LENGTH_SHORT).show();
						}
					} else {
						// A load-more (or the first load) appends the page at the tail, after the
						// oldest card.
						cardList.addAll(cardBody.getMessageItemList());
						adapter.notifyDataSetChanged();
					}
				}else{
					if(refreshState==StatesEnum.pull_DOWN_REFRESH){
						Toast.makeText(this, "没有新消息了", Toast.LENGTH_SHORT).show();
					}
				}
			}
			else 
			{
				Toast.makeText(this, service.getMessage(), Toast.LENGTH_LONG).show();
				refreshLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.load_error, Toast.LENGTH_LONG).show();
			finish();
		} finally{
			this.dismissProgressDialog();
		}
	}

	@Override
	public void onFailure(Throwable t, String strMsg, int requestId) {
		// With nothing on screen the failure leaves the activity. Cards that are already shown
		// stay visible.
		this.dismissProgressDialog();
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
		if(cardList.size() == 0) {
			finish();
		}
	}
	
    /**
     * The refresh indicators are released right after the request is sent, not when its response
     * arrives.
     */
    public class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener{
		
		/**下拉刷新*/
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// A null ptime asks for the newest page. Responses to this gesture are handled by the
			// prepend branch in onSuccess.
			if(cardList.size()>0){
				refreshState = StatesEnum.PULL_UP_REFRESH;
				requestParams.setPtime(null);
			}
			loadData();
			// A delay of 0 still defers finishRefresh until after this callback returns. The
			// indicator is released right away, not when the response arrives.
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.finishRefresh(0);
				}
			}.sendEmptyMessageDelayed(0, 0);

		}
		/**上拉加载*/
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// The ptime of the last (oldest) card is the cursor for the next older page. On an
			// empty list the previous cursor and state are left as they were.
			if(cardList.size() > 0){
				refreshState = StatesEnum.pull_DOWN_REFRESH;
				requestParams.setPtime(cardList.get(cardList.size()-1).getPtime());
			}
			loadData();
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.finishLoad(0);
				}
			}.sendEmptyMessageDelayed(0, 0);
		}
		
	}

	@Override
	public void onTaskStart() {
		
	}
	/**Item点击事件*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		Intent intent = null;
		if(cardList.size() > 0){
			if(cardList.get(position).getTarget_url() != null && cardList.get(position).getTarget_url().length()>0){
				targetUrl = cardList.get(position).getTarget_url();
			}else if(cardList.get(position).getUrl_type() == Integer.parseInt("2")){
				targetUrl = ApiConstants.H5_BASE_URL + "activity?article_id="+cardList.get(position).getArticle_id()+"&item_id="+cardList.get(position).getItem_id();
			}else if(cardList.get(position).getUrl_type() != Integer.parseInt("1") && cardList.get(position).getUrl_type() == Integer.parseInt("3")){
				targetUrl = ApiConstants.H5_BASE_URL + "news?article_id="+cardList.get(position).getArticle_id()+"&item_id="+cardList.get(position).getItem_id();
			}
			if(cardList.get(position).getUrl_type() == Integer.parseInt("2")){
				intent = new Intent(this, HuoDongActivity.class);
				intent.putExtra("huodong_id", targetUrl);
				intent.putExtra("contentID", "" + cardList.get(position).getItem_id());
				UmengEventUtils.recordEventWithParams(this, StatEventIds.CPB_M_2_2_SECKILL_NEWS, "news_id", String.valueOf(cardList.get(position).getItem_id()));
			}else if(cardList.get(position).getUrl_type() == Integer.parseInt("1")){
				intent = new Intent(this, CD_CommodityDetailsActivity.class);
				intent.putExtra("good_id", cardList.get(position).getGoodsid());
			}else if(cardList.get(position).getUrl_type() == Integer.parseInt("3")){
				intent = new Intent(this, NewsActivity.class);
				intent.putExtra("news_id", targetUrl);
				intent.putExtra("contentID", "" + cardList.get(position).getItem_id());
				UmengEventUtils.recordEventWithParams(this, StatEventIds.CPB_M_2_1_HEADLINE_NEWS, "news_id", String.valueOf(cardList.get(position).getItem_id()));
			}
			if(intent!=null){
				intent.putExtra("title", cardList.get(position).getTitle());
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			// The whole list is saved under the same key loadData reads offline. The newest card's
			// ptime is stored under a separate INFO_FLAG key for this classify and market.
			if(cardList.size() > 0) {
				InfomationCardCacheBean temp = new InfomationCardCacheBean();
				temp.setMessageItemList(cardList);
				PreferencesUtils.setShareStringData(CLASSIFY_FLAG_KEY + "=" + classifyId + "&&" + MARKET_FLAG_KEY + "=" + marketId, 
						JSON.toJSON(temp).toString());
				WnLogsUtils.e("MessagePointState", "infomationcar   =="+cardList.getFirst().getPtime());
				PreferencesUtils.setShareLongData(AppConstants.INFO_FLAG+"&&"+classifyId+"&&"+marketId, cardList.getFirst().getPtime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportCaughtException(e);
		}
		this.dismissProgressDialog();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException if registration never happened in
		// onCreate. The catch lets teardown finish in that case.
		try {
			unregisterReceiver(closeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportCaughtException(e);
		}
		
	}
	
	/**
	 * Any component that sends the "CloseActivity" action ends this screen. The action name is
	 * compared ignoring case.
	 */
	protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
