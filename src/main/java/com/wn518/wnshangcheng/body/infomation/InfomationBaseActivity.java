/*
 * Builds an abstract list screen of message categories, whose network requests and parsing come
 * from subclass hooks. Each resume registers a push-notification receiver, builds the cache key
 * from the stored market id and calls loadData. loadData calls requestData when a network is
 * available and otherwise falls back to JSON cached in preferences. Responses come back in a
 * two-step chain: the classify request (MSG_CLASSIFY_CODE) replaces dataList and then issues the
 * rank-list request (MESSAGE_RANKLIST_CODE), whose result appends rows, caches the merged list and
 * picks which view to show. The static firstLoad flag is shared by every instance and decides
 * whether old rows are cleared before a reload.
 */
package com.wn518.wnshangcheng.body.infomation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.adapter.GenericListAdapter;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.CommodityRankItemBean;
import com.wn518.wnshangcheng.bean.InfomationCacheBean;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.infomation.bean.MessageClassifyBean;
import com.wn518.wnshangcheng.body.rankList.CommodityRankListActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.view.CustomToast;
import com.wn518.wnshangcheng.view.PullToRefreshLayout;
import com.wn518.wnshangcheng.widgets.TopBar;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 信息界面 classify 是信息分类，模板类
 * 
 * @param <T>
 */
public abstract class InfomationBaseActivity<T> extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, INetTasksListener, GenericListAdapter.RedPointListener,DialogActionListener {
    /**
     * Static, so shared by all instances. It stays true until a rank-list result or failure leaves
     * rows to show, or until setFirstLoad changes it. While it is true, loadData clears dataList
     * before loading.
     */
    private static boolean firstLoad = true;
    private TopBar topBar;
    protected GenericListAdapter<T> listAdapter;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private PullToRefreshLayout refreshLayout;
    private LinearLayout listBackgroundLayout;
    private LinearLayout noNetLayout;
    /**
     * Set true once a rank-list step ends with rows to show. Set false after a rank-list failure
     * with no rows, or when a push notification triggers a reload.
     */
    protected boolean loaded = false; // 数据是否已加载
    private boolean hasCache = false; // 缓存文件是否加载出数据
    private boolean contentVisible = true;
    protected TypeEnum typeEnum = TypeEnum.TYPEENUM_INFO;
    private ListView listView;
    private ListView unusedListView;
    /**
     * This same instance is handed to the adapter, so adding to or clearing it and then calling
     * notifyDataSetChanged redraws the list. initAdapter creates it only when null, so it must
     * never be replaced by another list.
     */
    private LinkedList<T> dataList;
    /**
     * Holds only the rows of the latest non-empty rank-list response and is refilled each time one
     * arrives.
     */
    private LinkedList<T> latestList;
    private TextView noInfoText;
    private Button reloadButton;
    private String cacheKey;
    private boolean showBackButton;
    /**
     * Becomes true once a classify response parses to at least one row. A null rank-list parse is
     * then treated as "keep what we have" rather than as an error.
     */
    private boolean hasServerData = false;// 第一次请求（24）是否已获得数据

    private Integer unusedPage; // 未启用
    private LinearLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initAdapter attaches the adapter to listView, which initViews looks up,
        // and bindListeners calls listAdapter.setListener, which needs the adapter to exist.
        initViews();

        initAdapter();
        bindListeners();
    }

    public void initViews() {
        setContentView(R.layout.fragment_infomation);
        topBar = (TopBar) findViewById(R.id.infomation_topBar);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.infomationCard_view);
        refreshLayout.setOnRefreshListener(new PullRefreshListener());
        listView = (ListView) findViewById(R.id.list_fg_classify_goods);
        topLayout = (RelativeLayout) findViewById(R.id.inclue_top);
        bottomLayout = (RelativeLayout) findViewById(R.id.inclue_bottom);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_infomation_empty);
        listBackgroundLayout = (LinearLayout) findViewById(R.id.list_fg_classify_goods_background);
        noInfoText = (TextView) findViewById(R.id.no_info);
        noInfoText.setText("暂无信息");
        noNetLayout = (LinearLayout) findViewById(R.id.no_net);
        reloadButton = (Button) findViewById(R.id.loading_again);
    }

    private void initAdapter() {
        if (dataList == null) {
            dataList = new LinkedList<T>();
        }
        if (latestList == null) {
            latestList = new LinkedList<T>();
        }
        if (listAdapter == null) {
            listAdapter = new GenericListAdapter<T>(this, 1, dataList);
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    public void bindListeners() {
        topBar.setOnTopBarListener(this);
        topBar.setOnTopBarListener(this);
        listView.setOnItemClickListener(this);
        // The adapter reports red-point changes back through onPointChanged, which rebroadcasts
        // them.
        listAdapter.setListener(this);
        reloadButton.setOnClickListener(this);
    }

    /**
     * 修改toptitle的显示文字内容
     * 
     * @param title
     *            标题内容
     */
    protected void setTopBarTitle(String title) {
        topBar.setTopBarCenterText(title);
    }

    /**
     * 主体内容的显示和隐藏
     * 
     * @param isVisible
     *            true为显示， false为隐藏
     */
    protected void setContentVisible(boolean isVisible) {
        contentVisible = isVisible;
        if (isVisible) {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 返回按钮的是否显示（点击是否关闭）
     * 
     * @param isShow
     *            true为显示并可以返回， false为不显示返回按钮
     */
    protected void setBackShow(Boolean isShow) {
        showBackButton = isShow;
        topBar.setTopLeftBackShow(isShow);
    }

    /**
     * 设置缓存文件的key，用于区分本地缓存
     * 
     * @param cacheFlag
     *            缓存的key
     */
    protected void setCacheKey(String cacheFlag) {
        // Null or "" throws a RuntimeException, while a whitespace-only key is accepted. onResume
        // assigns cacheKey itself on every resume, which replaces any value set here.
        if (cacheFlag != null && !"".equals(cacheFlag)) {
            cacheKey = cacheFlag;
        } else {
            throw new RuntimeException("缓存文件的key的长度必须大于0");
        }
    }

    /**
     * 获取的数据的类型， 0为Info信息， 1为Rank信息
     * 
     * @param type
     */
    protected void setTypeEnum(TypeEnum type) {
        typeEnum = type;
    }

    /**
     * 获取缓存文件中的本地数据
     * 
     * @return 解析缓存出错时为 true，其余情况为 false
     */
    @SuppressWarnings("unchecked")
    private boolean loadCachedData() {
        // Returns true only when parsing threw, after blanking the stored cache. A null, empty or
        // whitespace-only string such as "   ", or a parse with no rows, shows the no-net view and
        // a toast and returns false.
        String info_json = PreferencesUtils.getShareStringData(cacheKey);
        if (info_json == null || "".equals(info_json) || info_json.trim().length() == 0) {
            showNoNetView();
            Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            List<T> newList = parseCache(info_json);
            if (newList != null && newList.size() > 0) {
                hasCache = true;
                // Appends rather than replaces; loadData calls this only when dataList is empty.
                dataList.addAll(newList);
                listAdapter.notifyDataSetChanged();
                showListView();
            } else {
                Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
                showNoNetView();
                return false;
            }
        } catch (Exception e) {
            CrashReportUtils.reportError(e,"InfomationActivity requestData: --- info_json=",info_json);
            showNoNetView();
            Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
            // Blanking the stored value means the same unparseable JSON yields the empty-cache
            // path next time instead of throwing again.
            PreferencesUtils.setShareStringData(cacheKey, "");
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
        // 注册广播，监听推送通知
        	cacheKey = AppConstants.INFO_LIST_FLAG + "&&" +PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY);
            IntentFilter filter = new IntentFilter();
            filter.setPriority(1000000);
            filter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
            filter.addCategory("com.wn518.wnshangcheng");
            // Registered here and unregistered in onPause, so notifications only trigger reloads
            // while this screen is in the foreground.
            registerReceiver(notificationReceiver, filter);

        } catch (Exception e) {
            e.printStackTrace();
        }
        loadData();
    }

    private void loadData() {
        try {
            // 第一次加载时，不显示已经有的数据，第二次再次进入就显示已经有的数据
        	
            if (firstLoad) {
                // Clearing mainly changes the offline path: with rows kept, the offline branch
                // only shows a toast and skips the cache. Online, a classify response clears
                // dataList anyway.
                loaded = false;
                dataList.clear();
            } 
            if (NetworkHelper.isNetworkAvailable(this)) {// 网络连接时
                requestData();
            } else {// 没网时
                // Cached rows are read only when nothing is on screen, so they are never appended
                // after existing rows.
                if (dataList.size() == 0) { // 首次加载或每次加载失败时得到的datalist中无数据，加载缓存文件中的数据
                    loadCachedData();
                } else { // 已经有原始数据，只提示错误
                    Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportException(e);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Bundle bundle = new Bundle();
            T t= dataList.get(position);
            if (t instanceof MessageClassifyBean) {
                MessageClassifyBean classifyBean = (MessageClassifyBean) dataList.get(position);
                if (classifyBean != null) {
                    // The last row opens the rank-list screen only if it carries rank content; for
                    // example, with 4 rows, position 3 holding rank content goes there. Every
                    // other row opens the card screen only when getMsg() is non-null.
                    if (position == dataList.size() - 1 && classifyBean.getCommityRankContentBean() != null) {
                        UmengEventUtils.recordEvent(this, StatEventIds.CPB_M_1_MES_RANK);
                        Intent intent1 = new Intent(this, CommodityRankListActivity.class);
                        startActivity(intent1);
                    } else {
                    	// These two name checks only record statistics events, and navigation is
                    	// the same either way. A null name throws here, and the catch below
                    	// swallows it, so nothing opens.
                    	if(classifyBean.getName().equals("微农头条")){
                            UmengEventUtils.recordEvent(this, StatEventIds.CPB_M_1_HEADLINE);
                    	} else if(classifyBean.getName().equals("秒杀低价")){
                            UmengEventUtils.recordEvent(this, StatEventIds.CPB_M_1_SECKILL);
                    	}
                        bundle.putString("info_name", classifyBean.getName());
                        if (classifyBean.getMsg() != null) {
                            bundle.putLong("info_pTiem", classifyBean.getMsg().getPtime());
                            bundle.putInt("info_classify_id", classifyBean.getMsg().getClassify_id());
                            Intent intent = new Intent(this, InfomationCardActivity.class);

                            // The receiving screen must read the nested bundle under "info_falg"
                            // with the keys info_name, info_pTiem and info_classify_id, spelled
                            // exactly as written here.
                            intent.putExtra("info_falg", bundle);
                            startActivity(intent);
                        }
                    }
                }
            } else if (t instanceof CommodityRankItemBean) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLeft() {
        // Back closes the screen only after setBackShow(true); otherwise the left button does
        // nothing.
        if (showBackButton) {

            finish();
        }
    }

    @Override
    public void onRight_1() {
    }

    @Override
    public void onRight_2() {

    }

    @Override
    public void onLoading( long count,  long current) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess( Object t,  int requestFlag) {
        // Parsed only for classify responses; it stays null for rank-list responses.
        ReService reBean = null;
        // 24：第一次请求，之后再发起 47 请求
        if (requestFlag == ApiConstants.MSG_CLASSIFY_CODE) {
            try {
                reBean = JSON.parseObject(t.toString(), ReService.class);
            } catch (JSONException e) {
                CrashReportUtils.reportError(e,"InfomationActivity onSuccess",t.toString());
                requestPage(ApiConstants.MESSAGE_RANKLIST_CODE);
                return;
            }
        } 
        try {
            if (requestFlag == ApiConstants.MESSAGE_RANKLIST_CODE) {
                // Rank-list parsing gets the raw response object and a null content string.
                List<T> newList = parseResponse(t, null, requestFlag);
                if (newList != null) {
                    if (newList.size() > 0) {
                        // latestList is replaced, but dataList is appended to, so rank rows follow
                        // the classify rows. For example, 3 classify rows plus 1 rank row give a
                        // dataList of 4 and a latestList of 1.
                        if (latestList.size() > 0) {
                            latestList.clear();
                        }
                        latestList.addAll(newList);
                        dataList.addAll(newList);
                    }
                    // 当数据无更新时，newList的个数为0，仍显示已有数据
                    if (dataList.size() > 0) {
                        loaded = true;
                        firstLoad = false;
                        // Resets the adapter's red-point count to 0 before redrawing.
                        listAdapter.setPointCount(0);
                        listAdapter.notifyDataSetChanged();
                        InfomationCacheBean cacheBean = new InfomationCacheBean();
                        cacheBean.setClassifyBeans(dataList);
                        // The whole merged dataList is wrapped in InfomationCacheBean and stored
                        // as JSON under cacheKey. This is the string parseCache later receives
                        // when offline.
                        PreferencesUtils.setShareStringData(cacheKey, JSON.toJSON(cacheBean).toString());
                        showListView();
                    } else {
                        showEmptyView();
                    }
                } else {
                    // 此时应为请求的数据返回错误
                    if (!hasServerData && dataList.size() == 0) {
                        reBean = JSON.parseObject(t.toString(), ReService.class);
                        Toast.makeText(InfomationBaseActivity.this, reBean.getMessage(), Toast.LENGTH_SHORT).show();
                        showNoNetView();
                    } else {
                        loaded = true;
                        firstLoad = false;
                        listAdapter.setPointCount(0);
                        listAdapter.notifyDataSetChanged();
                        InfomationCacheBean cacheBean = new InfomationCacheBean();
                        cacheBean.setClassifyBeans(dataList);
                        PreferencesUtils.setShareStringData(cacheKey, JSON.toJSON(cacheBean).toString());
                        showListView();
                    }

                }
            } else if (requestFlag == ApiConstants.MSG_CLASSIFY_CODE) {
                // Each classify response replaces the list. Rows are added only when the code is 1
                // and the body is non-null; otherwise the list stays empty before the rank-list
                // step.
                dataList.clear();
                if (reBean != null && reBean.getCode() == 1 && reBean.getBody() != null) {
                    // Gets both the raw response string and the body string extracted from
                    // ReService.
                    List<T> newList = parseResponse(t.toString(), reBean.getBody().toString(), requestFlag);
                    if (newList != null) {
                        dataList.addAll(newList);
                        if (dataList.size() > 0) {
                            hasServerData = true;

                        }
                    }
                }
                listAdapter.notifyDataSetChanged();
                // The rank-list request follows whether or not the classify step produced rows.
                requestPage(ApiConstants.MESSAGE_RANKLIST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportError(e,"InfomationBaseActivity",t.toString());
            // A failure in the rank-list step ends the chain on the no-net view. A failure in the
            // classify step still continues to the rank-list request.
            if (requestFlag != ApiConstants.MSG_CLASSIFY_CODE) {
                showNoNetView();
                loaded = false;
                Toast.makeText(this, R.string.load_error, Toast.LENGTH_SHORT).show();
            } else {
                listAdapter.notifyDataSetChanged();
                requestPage(ApiConstants.MESSAGE_RANKLIST_CODE);
            }
        } finally {
            // The progress dialog stays up between the two requests and is dismissed only when the
            // rank-list step finishes.
            if (requestFlag != ApiConstants.MSG_CLASSIFY_CODE) {
                dismissProgressDialog();
            }
        }
    }

    /**
     * After showListView, showEmptyView or showNoNetView, exactly one of listView,
     * listBackgroundLayout and noNetLayout is visible, and emptyLayout is always hidden.
     */
    private void showListView() {
        listView.setVisibility(View.VISIBLE);
        listBackgroundLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        listBackgroundLayout.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void showNoNetView() {
        noNetLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        listBackgroundLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFailure( Throwable e,  String error,  int requestFlag) {
        // A classify failure continues the chain exactly as a classify success does.
        if (requestFlag == ApiConstants.MSG_CLASSIFY_CODE) {
            requestPage(ApiConstants.MESSAGE_RANKLIST_CODE);
        } else if (requestFlag == ApiConstants.MESSAGE_RANKLIST_CODE) {
            dismissProgressDialog();
            // Rows kept from the classify step, or from an earlier load, are still cached and
            // shown when only the rank-list request fails.
            if (dataList.size() > 0) {
                loaded = true;
                firstLoad = false;
                listAdapter.setPointCount(0);
                listAdapter.notifyDataSetChanged();
                InfomationCacheBean cacheBean = new InfomationCacheBean();
                cacheBean.setClassifyBeans(dataList);
                PreferencesUtils.setShareStringData(cacheKey, JSON.toJSON(cacheBean).toString());
                showListView();
            } else {
                loaded = false;
                Toast.makeText(this, R.string.server_error, 1).show();
                showNoNetView();
            }
        }
    }

    public class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Posting with zero delay makes finishRefresh run after this callback returns. Pulling
            // only closes the header and does not reload.
            new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    pullToRefreshLayout.finishRefresh(0);
                }
            }.sendEmptyMessageDelayed(0, 0);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // As with refresh, this only closes the footer after the callback returns; it fetches
            // nothing.
            new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    pullToRefreshLayout.finishLoad(0);
                }
            }.sendEmptyMessageDelayed(0, 0);
        }
    }

    @Override
    public void onTaskStart() {

    }

    @Override
    public void onPointChanged(boolean isPoint) {
        try {
            Intent mIntent = new Intent();
            mIntent.setAction("com.wn518.wnshangcheng.RefreshMessage");
            mIntent.putExtra("falg", isPoint);
            WnLogsUtils.e("MessagePointState", isPoint + "");
            if (isPoint) {
                mIntent.putExtra("title", "有新消息");
            }
            sendBroadcast(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportException(e);
        }
    }

    /**
     * Because firstLoad is static, this affects the next loadData of every instance.
     */
    public static void setFirstLoad(boolean f) {
        firstLoad = f;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, for example when registration failed in onResume; the catch absorbs
            // that.
            unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissProgressDialog();
    }

    /**
     * True from the first back press until the 3000 ms handler resets it.
     */
    private boolean exitPending = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back must be pressed twice within 3000 ms to leave. The second press blanks the stored
        // user id before finishing. Keys other than back go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                exitPending = true;
                CustomToast toast = new CustomToast(getApplicationContext(), "再按一次退出");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        exitPending = false;
                    }
                }.sendEmptyMessageDelayed(0, 3000);
                return true;
            } else {// 点击返回的时候，清除保存的uid
                PreferencesUtils.setShareStringDataWithEncrypt(AppConstants.LAST_USER_ID_KEY,"");
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reacts only to the push library's notification-received action, forcing a fresh loadData.
     * The filter in onResume also requires the app's category.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                loaded = false;
                loadData();
            }
        }
    };

    /**
     * Defaults to TYPEENUM_INFO; setTypeEnum only stores the value, and subclasses decide how to
     * use it.
     */
    protected enum TypeEnum {
        TYPEENUM_INFO, TYPEENUM_RANK
    }

    /**
     * 获取数据，并请求页面
     */
    protected abstract void requestData();

    /**
     * 请求页面数据
     * 
     * @param flag
     *            请求的标记
     */
    protected abstract void requestPage(int flag);

    /**
     * 解析请求到的网络数据
     * 
     * @param result
     *            原始数据
     * @param contenString
     *            由原始数据解析出的有用的数据
     * @param falg
     *            数据的请求标记
     */
    protected abstract List<T> parseResponse(Object result, String contenString, int falg);

    /**
     * 获取缓存文件之后，解析数据
     * 
     * @param infoJson
     *            缓存文件中的json数据
     */
    protected abstract List<T> parseCache(String infoJson);

    /**
     * 错误处理，可以空出不予处理
     * 
     * @param e
     * @param msg
     * @param falg
     */
    protected abstract void handleError(Throwable e,  String msg,  int falg);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.loading_again:
            // The reload button restarts the chain at the classify request, skipping requestData
            // and loadData, so it neither clears dataList nor reads the cache.
            requestPage(ApiConstants.MSG_CLASSIFY_CODE);
            break;
        default:
            break;
        }
    }
}
