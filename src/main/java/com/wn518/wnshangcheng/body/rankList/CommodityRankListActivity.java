/*
 * Shows a paged ranking list fetched from the server, with a JSON copy kept in preferences for
 * offline display. onResume chooses the path: with network and an empty list it calls
 * requestRankList, and offline with an empty list it calls loadFromCache. Responses come back
 * through onSuccess or onFailure, which merge pages into rankItems (the same list the adapter
 * renders), rewrite the cache, and switch between the list, empty and no-network views. Pull-up
 * paging raises pageNum and sets loadState so the next success appends, while empty or failed
 * pages roll pageNum back. Item taps open a web page for that ranking.
 */
package com.wn518.wnshangcheng.body.rankList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.adapter.GenericListAdapter;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.CommodityRankItemBean;
import com.wn518.wnshangcheng.bean.CommodityRankListBean;
import com.wn518.wnshangcheng.bean.InfomationCacheBean;
import com.wn518.wnshangcheng.body.huodong.RankListWebActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.stateenum.StatesEnum;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.view.PullToRefreshLayout;
import com.wn518.wnshangcheng.widgets.TopBar;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click, item-click, network-result and red-point listener, so every
 * callback below runs on this one instance and shares its fields.
 */
public class CommodityRankListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, INetTasksListener, GenericListAdapter.RedPointListener, DialogActionListener {
    private TopBar topBar;
    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout listBackground, noNetLayout, emptyLayout;
    private TextView noInfoText;
    private Button reloadButton;
    /**
     * Refreshed from preferences at each request, so the request always uses the market id stored
     * at that moment.
     */
    private Integer marketId;

    /**
     * Shared by reference with the adapter, so every change here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private LinkedList<CommodityRankItemBean> rankItems;
    protected GenericListAdapter<CommodityRankItemBean> adapter;
    private RelativeLayout topLayout, bottomLayout;
    /**
     * null marks a fresh load whose result replaces the list, and PULL_UP_REFRESH marks a paging
     * load whose result is appended.
     */
    private StatesEnum loadState;
    /**
     * pageSize 页大小：每次请求数据大小
     */
    private int pageSize = 50;
    /**
     * pageNum 页码：从1开始
     */
    private int pageNum = 1;
    /**
     * Set once cached items have been added, so repeated offline resumes do not append the same
     * cached items again.
     */
    private boolean cacheLoaded = false;
    /**
     * Built once when the instance is created from the market id stored then; later changes to
     * that id do not change this key.
     */
    private String cacheKey =
            AppConstants.RANKING_LIST_FLAG + PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY);


    /**
     * 关闭activity的广播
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initAdapter needs listView from initViews, and initListeners calls
        // adapter.setListener, so the adapter must exist first.
        initViews();
        initAdapter();
        initListeners();
    }

    public void initViews() {
        setContentView(R.layout.fragment_infomation);

        topBar = (TopBar) findViewById(R.id.infomation_topBar);
        topBar.setTopBarCenterText("云商排行榜");
        topBar.setTopLeftBackShow(true);

        topLayout = (RelativeLayout) findViewById(R.id.inclue_top);
        bottomLayout = (RelativeLayout) findViewById(R.id.inclue_bottom);

        // Both bars stay hidden until a fresh load shows whether a full page came back.
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.infomationCard_view);
        refreshLayout.setOnRefreshListener(new RefreshListener());

        listView = (ListView) findViewById(R.id.list_fg_classify_goods);
        listView.setCacheColorHint(0x00000000);
        listBackground = (LinearLayout) findViewById(R.id.list_fg_classify_goods_background);
        noInfoText = (TextView) findViewById(R.id.no_info);
        noInfoText.setText("暂无排行信息");

        emptyLayout = (LinearLayout) findViewById(R.id.ll_infomation_empty);
        noNetLayout = (LinearLayout) findViewById(R.id.no_net);
        reloadButton = (Button) findViewById(R.id.loading_again);
    }

    /**
     * 初始化adapter,判断adapter是否为空，如果为空，新new一个，不为空，则刷新
     */
    private void initAdapter() {
        if (rankItems == null) {
            rankItems = new LinkedList<>();
        }
        if (adapter == null) {
            // The adapter holds the same rankItems list, so list positions and adapter positions
            // stay aligned.
            adapter = new GenericListAdapter<CommodityRankItemBean>(this, 1, rankItems);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化各个Listener
     */
    public void initListeners() {
        topBar.setOnTopBarListener(this);
        topBar.setOnTopBarListener(this);

        listView.setOnItemClickListener(this);
        // 获取红点的监听
        adapter.setListener(this);
        reloadButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计页面事件
        UmengEventUtils.recordEvent(this, StatEventIds.P_M_2_3_MES_RANK_DEATIL);

        // closeReceiver 为接收到广播时关闭activity
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("CloseActivity");
            // A failure to register is only logged, and the activity keeps running without the
            // close broadcast.
            registerReceiver(closeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 有网的情况下
        if (NetworkHelper.isNetworkAvailable(this)) {
            // Clearing loadState makes the next response count as a fresh load that replaces the
            // list.
            loadState = null;

            // A fetch happens only when nothing is shown yet; returning with items, for example
            // from the web page, just redraws the list.
            if (rankItems != null && rankItems.size() == 0) {
                requestRankList(ApiConstants.MESSAGE_RANKDETAIL_CODE);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            if (rankItems.size() == 0) {
                // Offline with nothing shown, the stored copy from the last successful load is
                // used.
                loadFromCache();
            } else {
                Toast.makeText(CommodityRankListActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 加载缓存的数据，缓存解析失败时返回true，否则返回false
     */
    private boolean loadFromCache() {
        if (!cacheLoaded) {
            String info_json = PreferencesUtils.getShareStringData(cacheKey);

            // null, empty and whitespace-only strings all count as no cache and lead to the
            // no-network view.
            if (info_json != null && !"".equals(info_json) && info_json.trim().length() != 0) {
                try {
                    InfomationCacheBean<CommodityRankItemBean> cacheBean =
                            JSON.parseObject(info_json, new TypeReference<InfomationCacheBean<CommodityRankItemBean>>() {
                            });
                    List<CommodityRankItemBean> items = cacheBean.getClassifyBeans();

                    // A cache that parses but holds no items shows the no-network view, not the
                    // empty view.
                    if (items != null && items.size() > 0) {
                        cacheLoaded = true;

                        rankItems.addAll(items);
                        adapter.notifyDataSetChanged();

                        showListView();
                    } else {
                        showNoNetView();
                    }
                } catch (Exception e) {
                    CrashReportUtils.reportError(e, "InfomationActivity requestData: --- info_json=", info_json);

                    showNoNetView();

                    Toast.makeText(CommodityRankListActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();

                    // The unreadable cache is erased so the next offline start does not hit the
                    // same parse error.
                    PreferencesUtils.setShareStringData(cacheKey, "");

                    return true;
                }
            } else {
                showNoNetView();
                Toast.makeText(CommodityRankListActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        }

        return false;
    }

    /**
     * 云商排行榜
     */
    protected void requestRankList(int requestCode) {
        showProgressDialog();

        marketId = PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY);

        Map upMap = RequestHandler.getHandlerInstance().getMapInfo(null, "param");

        // The engine is reached through a shared instance; setting the listener here routes this
        // request's result to onSuccess and onFailure of this activity.
        WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
        try {
            // Paging goes in the query string, e.g. pageNum 2 with pageSize 50 gives
            // "...?market_id=<id>&pageNum=2&pageSize=50"; the task code sent here is what
            // onSuccess checks.
            WNHttpEngine.InstanceNetEngine().postRequest(CommodityRankListActivity.this, upMap, ApiConstants.MESSAGE_RANKDETAIL_CODE, ApiConstants.MS_BASE_URL + ApiConstants.MESSAGE_RANKDETAIL_PATH + "?market_id=" + marketId + "&pageNum=" + pageNum + "&pageSize=" + pageSize, false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportCaughtException(e);
        }
    }

    /**
     * TopBar左边导航按钮监听
     */
    @Override
    public void onLeft() {
        finish();
    }

    /**
     * TopBar右边第一个按钮监听
     */
    @Override
    public void onRight_1() {
    }

    /**
     * TopBar右边第二个按钮监听
     */
    @Override
    public void onRight_2() {
    }

    /**
     * ListView条目点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position indexes rankItems directly, which works because the adapter is backed by this
        // same list.
        CommodityRankItemBean info = rankItems.get(position);

        if (info != null) {
            UmengEventUtils.recordEventWithParams(CommodityRankListActivity.this, StatEventIds.CPB_M_2_3_MES_RANK_GOODS, "rank_id", String.valueOf(info.getId()));

            if (info.getName().length() > 0) {
                bundle.putString("title", info.getName());
            }

            // The page address comes from the item id, e.g. id 7 gives H5_BASE_URL +
            // "ranking?column_id=7".
            bundle.putString("huodong_id", ApiConstants.H5_BASE_URL + "ranking?column_id=" + info.getId().intValue());
            bundle.putInt("rank_id", info.getId());

            Intent intent = new Intent(this, RankListWebActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 红点状态变化时发送广播
     */
    @Override
    public void onPointChanged(boolean flag) {
        try {
            // 发送全局广播
            Intent intent = new Intent();

            // Receivers read the boolean under the key "falg" as spelled here, and get a title
            // only when the flag is true.
            intent.setAction("com.wn518.wnshangcheng.RefreshMessage");

            // flag 标记为true or false
            intent.putExtra("falg", flag);
            WnLogsUtils.e("MessagePointState", flag + "");

            if (flag) {
                intent.putExtra("title", "有新消息");
            }

            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportCaughtException(e);
        }
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // 无网络接入页
            case R.id.loading_again:
                // Retry keeps the current pageNum and loadState, so it asks again for whatever
                // page was last requested.
                requestRankList(24);
                break;
            default:
                break;
        }
    }

    /**
     * 下拉刷新-加载更多-监听类
     */
    public class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        /**
         * 下拉刷新
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 结束下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.finishRefresh(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 0);
        }

        /**
         * 上拉加载更多
         */
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            if (rankItems.size() >= pageSize * pageNum) {
                loadState = StatesEnum.PULL_UP_REFRESH;
                pageNum++;
                requestRankList(ApiConstants.MESSAGE_RANKDETAIL_CODE);
            }

            // 加载完后调用该方法
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.finishLoad(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 0);
        }
    }

    /**
     * INetTasksListener的OnLoading方法
     */
    @Override
    public void onLoading(long count, long current) {

    }

    /**
     * INetTasksListener的OnSuccess方法
     */
    @Override
    public void onSuccess(Object t, int taskType) {
        // Responses for other task codes are ignored.
        if (taskType == ApiConstants.MESSAGE_RANKDETAIL_CODE) {
            CommodityRankListBean rankListBean = null;

            try {
                // On a parse error the method returns before the try/finally below, so the dialog
                // is dismissed here.
                rankListBean = JSON.parseObject(t.toString(), CommodityRankListBean.class);
            } catch (JSONException e2) {
                CrashReportUtils.reportError(e2, "CD_CommodityCategory onSuccess:", t.toString());
                Toast.makeText(this, R.string.load_error, Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
                return;
            }

            try {
                if (rankListBean.getCode() == 1) {
                    if (rankListBean.getData() != null && rankListBean.getData().size() > 0) {
                        // Fresh loads replace the list; the bottom bar is shown only when exactly
                        // pageSize items came back, meaning more may exist.
                        if (loadState != StatesEnum.PULL_UP_REFRESH && loadState != StatesEnum.pull_DOWN_REFRESH) {
                            if (rankListBean.getData().size() == pageSize) {
                                topLayout.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                topLayout.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                            }

                            rankItems.clear();
                        }

                        rankItems.addAll(rankListBean.getData());
                        adapter.setPointCount(0);
                        adapter.notifyDataSetChanged();

                        InfomationCacheBean<CommodityRankItemBean> cache_bean = new InfomationCacheBean<>();
                        // The whole accumulated list is cached, not just this page, so an offline
                        // start shows every page loaded so far.
                        cache_bean.setClassifyBeans(rankItems);
                        String cache_json = JSON.toJSON(cache_bean).toString();
                        PreferencesUtils.setShareStringData(cacheKey, cache_json);

                        showListView();
                    } else if (loadState == StatesEnum.PULL_UP_REFRESH) {
                        // An empty page while paging undoes the increment, so the next pull asks
                        // for the same page again.
                        pageNum--;
                    } else {
                        showEmptyView();
                    }
                } else {
                    // Code 2 is handled like an empty data list: roll back while paging, otherwise
                    // show the empty view.
                    if (rankListBean.getCode() == 2 && loadState == StatesEnum.PULL_UP_REFRESH) {
                        pageNum--;
                    } else if (rankListBean.getCode() == 2) {
                        showEmptyView();
                    } else {
                        Toast.makeText(this, R.string.load_error, Toast.LENGTH_LONG).show();
                        showNoNetView();
                    }
                }
            } catch (Exception e) {
                // Any exception while applying the response falls back to the no-network view.
                showNoNetView();
                e.printStackTrace();
                CrashReportUtils.reportError(e, "CommodityRankListActivity", t.toString());
                Toast.makeText(this, R.string.load_error, Toast.LENGTH_SHORT).show();
            } finally {
                // Runs for every outcome of the block above, so the dialog never stays open after
                // a parsed response.
                dismissProgressDialog();
            }
        }
    }

    /**
     * INetTasksListener的onStart方法
     */
    @Override
    public void onTaskStart() {

    }

    /**
     * INetTasksListener的OnFailure方法
     */
    @Override
    public void onFailure(Throwable t, String strMsg, int taskType) {
        dismissProgressDialog();
        if (loadState == StatesEnum.PULL_UP_REFRESH) {
            // Undoes the page increment from onLoadMore so a later pull retries the same page.
            pageNum--;
        }
        // Items already on screen stay visible on failure; only an empty list switches to the
        // no-network view.
        if (rankItems.size() == 0) {
            showNoNetView();
            Toast.makeText(CommodityRankListActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置列表显示
     */
    private void showListView() {
        // Each show method sets all four views, so exactly one state is visible whichever is
        // called last.
        listView.setVisibility(View.VISIBLE);
        listBackground.setVisibility(View.GONE);

        noNetLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * 设置空列表显示
     */
    private void showEmptyView() {
        listBackground.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);

        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * 设置网络为空的视图
     */
    private void showNoNetView() {
        noNetLayout.setVisibility(View.VISIBLE);

        listView.setVisibility(View.GONE);
        listBackground.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * 在onPause时存储第一条信息的时间戳
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // 当有数据且有时间戳时，保存第一条数据的时间戳
            if (rankItems != null && rankItems.getFirst() != null && rankItems.getFirst().getPtime() != null && rankItems.size() > 0) {
                PreferencesUtils.setShareLongData(
                        AppConstants.RANKING_FLAG + "&&"
                                + PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY),
                        rankItems.getFirst().getPtime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // 注销全局广播 closeReceiver
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
