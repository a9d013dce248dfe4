/*
 * Shows a paged list of recommended shops for the column id passed in the intent, with pull-down
 * refresh, pull-up loading and a "no more shops" footer. onCreate, onRefresh, onLoadMore, the
 * retry view and the return from a shop page all go through requestData, which records the mode in
 * requestState and posts to the shared HTTP engine. The engine answers in onSuccess or onFailure,
 * which read requestState to decide whether to replace or append stalls, which refresh indicator
 * to close, and whether to show the list, the empty view or the no-network view. A "CloseActivity"
 * broadcast, sent by the home button here, finishes this screen.
 */
package com.wn518.wnshangcheng.body.bshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.PullToRefreshLayout;
import com.wn518.wnshangcheng.view.pullableview.PullableListView;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.shop.StallCollectResponse;
import com.jalsarel.bean.shop.StallSearchBean;
import com.jalsarel.bean.shop.StampInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopRecommendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, INetTasksListener, DialogActionListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Passed as the tag when a parse failure is reported to CrashReportUtils.
     */
    private String                                                     TAG                    = "ShopRecommendActivity";
    /** 顶部栏 */
    private TopBar                                                     topBar;
    /** 刷新相关布局 */
    private PullToRefreshLayout                                        refreshLayout;
    /**
     * Its item-click, back-to-top and scroll listeners are attached only by setListeners, which
     * runs once when the first non-empty result creates the adapter.
     */
    private PullableListView                                           listView;
    /** 无数据视图 */
    private View                                                       noDataView;
    /**
     * Text and image of the shared empty view are set in initViews, so this screen shows its own
     * message and picture.
     */
    private TextView                                                   noDataLabel;
    private ImageView                                                  noDataImage;
    /** 网络异常视图 */
    private View                                                       noNetView;
    /** 返回顶部视图 */
    private View                                                       backToTopView;

    /**
     * Tapping it re-runs the first-page request when the network is up.
     */
    private View                                                       retryView;
    private Handler                                                    handler                = new Handler();
    /** 列表adapter */
    private ShopListAdapter                                            stallAdapter;
    /** 店铺信息列表 */
    private List<StallSearchBean>                                      stalls;
    /** 店铺id对应的印章信息 */
    private HashMap<Integer, StampInfoBean>                            stampMap;
    /** -2:第一次加载 -1:下拉刷新 1:上拉加载更多 */
    private int                                                        requestState           = -100;
    /** 每页大小 */
    private int                                                        pageSize               = 7;
    /**
     * Built by showFooter the first time it is needed and added to the list once; later calls only
     * switch its visibility.
     */
    private TextView                                                   footerView;
    /**
     * Built in initData, registered in onCreate and unregistered by finish or onDestroy, whichever
     * runs first.
     */
    private BroadcastReceiver                                          closeReceiver;
    /**
     * Read from the "recommend_id" extra and sent as column_id on every request.
     */
    private String                                                     recommendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bshop_shoplist);

        // initViews must run before initData, which configures the views it finds; initData must
        // also run before the receiver is registered below, because it creates closeReceiver.
        initViews();
        initData();
        if (NetworkHelper.isNetworkAvailable(ShopRecommendActivity.this)) {
            noNetView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            requestData(ApiConstants.INDEX_STORELIST_CODE, -2);
        } else {
            // stalls was created empty in initData just above, so on this path the no-network view
            // is shown.
            if (stalls != null && stalls.size() > 0) {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }
            Toast.makeText(ShopRecommendActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            // 0:成功 1:失败
            refreshLayout.finishRefresh(1);
        }

        // Registration errors are caught so the screen still opens without the close broadcast.
        try {
            IntentFilter deleteFilter = new IntentFilter();
            deleteFilter.addAction("CloseActivity");
            registerReceiver(closeReceiver, deleteFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UmengEventUtils.recordEvent(this, StatEventIds.P_S_2_2);
    }

    private void initViews() {
        topBar = (TopBar) findViewById(R.id.shoplist_topBar);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.shoplist_refresh_view);
        listView = (PullableListView) findViewById(R.id.shoplist_listview);
        noDataView = findViewById(R.id.rl_nodata);
        noDataLabel = (TextView) findViewById(R.id.no_data_label);
        noDataLabel.setText("没有精选商铺");
        noDataImage = (ImageView) findViewById(R.id.iv_po_no_data);
        noDataImage.setImageResource(R.drawable.no_stall);
        noNetView = findViewById(R.id.ll_no_net);
        backToTopView = findViewById(R.id.bs_top);
        retryView = findViewById(R.id.loading_again);
    }

    /**
     * Sets up the empty stall list and stamp map that the adapter and the response handler share,
     * wires the top bar and retry targets, and builds the close receiver without registering it.
     */
    private void initData() {
        recommendId = getIntent().getStringExtra("recommend_id");

        stalls = new ArrayList<>();
        stampMap = new HashMap<>();

        refreshLayout.setOnRefreshListener(this);
        topBar.setTopBarCenterText("精选商铺");
        topBar.setTopRightImage1(R.drawable.home);
        topBar.setOnTopBarListener(this);
        topBar.setTopLeftBackShow(true);
        topBar.setTopLeftBackShow(true);
        retryView.setOnClickListener(this);
        noNetView.setOnClickListener(this);

        closeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the "CloseActivity" action finishes this screen, compared without regard to
                // case.
                if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
                    ShopRecommendActivity.this.finish();
                }
            }
        };

    }

    /**
     * Attaches the item-click, back-to-top and scroll listeners; called from onSuccess only when
     * the adapter is first created, so it runs once.
     */
    private void setListeners() {
        listView.setOnItemClickListener(this);
        backToTopView.setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button shows once the first row has scrolled off (first visible
                // index 1 or more) and hides again at index 0.
                if (firstVisibleItem >= 1) {
                    if (backToTopView.getVisibility() == View.GONE) {
                        backToTopView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (backToTopView.getVisibility() == View.VISIBLE) {
                        backToTopView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 网络请求
     * 
     * @param requestCode
     *            请求code
     * @param state
     *            -2:第一次加载，-1:下拉刷新，1:上拉加载更多
     */
    private void requestData(int requestCode, int state) {
        // -100 is the initial value of requestState, so this rejects a call that passes it.
        if (state == -100) {
            Toast.makeText(ShopRecommendActivity.this, "doRequest param state is error.", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        // Saved before posting because the async callbacks read requestState to know whether the
        // answer replaces, appends or only closes an indicator.
        requestState = state;
        if (requestCode == ApiConstants.INDEX_STORELIST_CODE) {
            Map<String, Object> param = new HashMap<>();
            String url = ApiConstants.MS_BASE_URL + ApiConstants.INDEX_STORELIST_PATH;
            // First load and refresh always ask for the first page; a load-more with an empty list
            // falls back to the first page too, since there is no last stall to page from.
            if (state == -2 || state == -1 || (stalls != null && stalls.size() == 0)) {
                url += "?column_id=" + recommendId;
                url += "&pageSize=" + pageSize;
            } else {
                param.put("pageSize", pageSize);
                // Paging is by cursor: the stall_collect_id of the last stall shown is sent, so if
                // the last row has id 55 the query ends with "&stall_collect_id=55".
                url += "?column_id=" + recommendId + "&pageSize=" + pageSize + "&stall_collect_id=" + stalls.get(stalls.size() - 1).getStall_collect_id();
            }
            // The engine is shared, so this screen sets itself as the listener before each request
            // to receive the callback.
            WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
            try {
                // User id and token are read from encrypted preferences on every request.
                WNHttpEngine.InstanceNetEngine().postRequest(ShopRecommendActivity.this, param, requestCode, url, false, false, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
            } catch (Exception e) {
                e.printStackTrace();
                // If posting throws, no callback will come, so the progress dialog is closed here.
                dismissProgressDialog();
            }
        }

    }

    @Override
    public void onLoading(long count, long current) {
    }

    /**
     * Handles the response envelope: code 1 carries a stall page and stamps, code 2 means nothing
     * to show, and any other code shows the server message; every path closes the matching refresh
     * or load indicator.
     */
    @Override
    public void onSuccess(Object t, int requestCode) {
        try {
            WnLogsUtils.e(t.toString());
            // Parsing happens in two steps: the envelope first, then its body as a
            // StallCollectResponse.
            ReService re = JSON.parseObject(t.toString(), ReService.class);
            if (re != null) {
                if (re.getCode() == 1) {
                    StallCollectResponse entity = JSON.parseObject(re.getBody().toString(), StallCollectResponse.class);
                    if (entity != null) {
                        // First load and pull-down refresh replace the whole list with the
                        // returned page.
                        if (requestState == -2 && entity.getStall() != null) {
                            stalls.clear();
                            stalls.addAll(entity.getStall());
                            refreshLayout.finishRefresh(0);
                            // Fewer than 7 stalls after a replace means the only page is short, so
                            // the "no more shops" footer is shown; for example 5 stalls show it
                            // and 7 hide it.
                            if (stalls.size() < 7) {
                                showFooter(true);
                            } else {
                                // Hiding is attempted only when a footer has already been added,
                                // since showFooter(false) does nothing without one.
                                if (entity.getStall().size() > 0 && listView.getFooterViewsCount() > 0 && footerView != null) {
                                    showFooter(false);
                                }
                            }
                        } else if (requestState == -1 && entity.getStall() != null) {
                            stalls.clear();
                            stalls.addAll(entity.getStall());
                            refreshLayout.finishRefresh(0);
                            if (stalls.size() < 7) {
                                showFooter(true);
                            } else {
                                if (entity.getStall().size() > 0 && listView.getFooterViewsCount() > 0 && footerView != null) {
                                    showFooter(false);
                                }
                            }
                        } else if (requestState == 1 && entity.getStall() != null) {
                            // Load-more appends the page to the stalls already shown.
                            stalls.addAll(entity.getStall());
                            refreshLayout.finishLoad(0);
                            // An empty page on load-more means paging has reached the end, so the
                            // footer is shown.
                            if (stalls.size() > 0 && entity.getStall().size() == 0) {
                                showFooter(true);
                            } else {
                                if (entity.getStall().size() > 0 && listView.getFooterViewsCount() > 0 && footerView != null) {
                                    showFooter(false);
                                }
                            }
                        } else if (entity.getStall() == null) {
                            if (requestState == 1) {
                                refreshLayout.finishLoad(0);
                            } else {
                                refreshLayout.finishRefresh(0);
                            }
                        }
                        // With no stalls, the empty view replaces the list and the method returns
                        // early, skipping stamps and the adapter; the dialog is closed here
                        // because the final dismiss below is skipped.
                        if (stalls.size() == 0) {
                            if (noDataView.getVisibility() == View.GONE) {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            if (noNetView.getVisibility() == View.VISIBLE) {
                                noNetView.setVisibility(View.GONE);
                            }
                            if (listView.getVisibility() == View.VISIBLE) {
                                listView.setVisibility(View.INVISIBLE);
                            }
                            dismissProgressDialog();
                            return;
                        } else {
                            // The list may have been hidden by an earlier empty result, so it is
                            // shown again once there is data.
                            if (listView.getVisibility() == View.INVISIBLE) {
                                listView.setVisibility(View.VISIBLE);
                            }
                        }

                        // Only stamps with stamp_position 1 are kept, and a stall id already in
                        // the map keeps its first stamp, so later pages never replace it.
                        if (entity.getStampsList() != null && entity.getStampsList().size() > 0) {
                            for (int i = 0; i < entity.getStampsList().size(); i++) {
                                if (entity.getStampsList().get(i) != null && entity.getStampsList().get(i).getStamp_position() != null && entity.getStampsList().get(i).getStamp_position() == 1
                                        && stampMap.get(entity.getStampsList().get(i).getStall_id()) == null) {
                                    stampMap.put(entity.getStampsList().get(i).getStall_id(), entity.getStampsList().get(i));
                                }
                            }
                        }

                        // The adapter is created on the first non-empty result and then reused;
                        // notifyDataSetChanged redraws it after each later update.
                        if (stallAdapter == null) {
                            stallAdapter = new ShopListAdapter(ShopRecommendActivity.this, stalls, stampMap);
                            listView.setAdapter(stallAdapter);
                            setListeners();
                        }
                        stallAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ShopRecommendActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                        // A body that parses to null closes the indicator as a failure and hides
                        // both placeholder views.
                        finishLoading(requestState);
                        noDataView.setVisibility(View.GONE);
                        noNetView.setVisibility(View.GONE);
                    }

                } else if (re.getCode() == 2) {
                    // Code 2 closes the indicator with a success status.
                    if (requestState == -2) {
                        refreshLayout.finishRefresh(0);
                    } else if (requestState == -1) {
                        refreshLayout.finishRefresh(0);
                    } else if (requestState == 1) {
                        refreshLayout.finishLoad(0);
                    }
                    // Same empty handling as for code 1: with no stalls the empty view replaces
                    // the list and the method returns after closing the dialog.
                    if (stalls.size() == 0) {
                        if (noDataView.getVisibility() == View.GONE) {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        if (noNetView.getVisibility() == View.VISIBLE) {
                            noNetView.setVisibility(View.GONE);
                        }
                        if (listView.getVisibility() == View.VISIBLE) {
                            listView.setVisibility(View.INVISIBLE);
                        }
                        dismissProgressDialog();
                        return;
                    } else {
                        if (listView.getVisibility() == View.INVISIBLE) {
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Any other code shows the server's message text.
                    Toast.makeText(ShopRecommendActivity.this, re.getMessage(), Toast.LENGTH_SHORT).show();
                    finishLoading(requestState);
                    noDataView.setVisibility(View.GONE);
                    noNetView.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(ShopRecommendActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                finishLoading(requestState);
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportError(e, TAG, t.toString());
            Toast.makeText(ShopRecommendActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
            finishLoading(requestState);
            noDataView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);
        }
        // Reached on every path that did not return early, so the dialog opened in requestData is
        // closed.
        dismissProgressDialog();
    }

    /**
     * Shows or hides the "no more shops" footer, creating and adding it to the list on the first
     * request to show it.
     */
    private void showFooter(boolean isShow) {
        if (isShow) {
            if (footerView != null) {
                if (footerView.getVisibility() == View.GONE) {
                    footerView.setVisibility(View.VISIBLE);
                }
            } else {
                footerView = new TextView(ShopRecommendActivity.this);
                footerView.setOnClickListener(ShopRecommendActivity.this);
                footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                footerView.setTextColor(Color.parseColor("#99000000"));
                footerView.setText("没有更多商铺");
                footerView.setGravity(Gravity.CENTER);
                // The height is 30 dp in pixels; at density 2.0 that is 60 px.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (30 * getResources().getDisplayMetrics().density));
                footerView.setLayoutParams(params);
                listView.addFooterView(footerView);
            }
        } else {
            if (footerView != null) {
                if (footerView.getVisibility() == View.VISIBLE) {
                    footerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Closes the open indicator with failure status 1, choosing it from the requestState field
     * rather than the state argument.
     */
    private void finishLoading(final int state) {
        if (requestState == -2) {
            refreshLayout.finishRefresh(1);
        } else if (requestState == -1) {
            refreshLayout.finishRefresh(1);
        } else if (requestState == 1) {
            refreshLayout.finishLoad(1);
        }
    }

    /**
     * Closes the dialog and indicator, and shows the no-network view on a first load, or on a
     * refresh or load-more when there are no stalls; otherwise the stalls already shown stay
     * visible.
     */
    @Override
    public void onFailure(Throwable t, String strMsg, int requestCode) {
        dismissProgressDialog();
        finishLoading(requestState);
        if (requestState == -2) {
            noDataView.setVisibility(View.GONE);
            noNetView.setVisibility(View.VISIBLE);
        } else if (requestState == -1) {
            if (stalls != null && stalls.size() == 0) {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }
        } else if (requestState == 1) {
            if (stalls != null && stalls.size() == 0) {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }
        }
        Toast.makeText(ShopRecommendActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskStart() {
    }

    /**
     * The retry view reloads the first page when the network is up, and the back-to-top view
     * scrolls the list to its first row.
     */
    @Override
    public void onClick(View clickedView) {
        if (clickedView.equals(retryView)) {
            if (NetworkHelper.isNetworkAvailable(this)) {
                noNetView.setVisibility(View.GONE);
                requestData(ApiConstants.INDEX_STORELIST_CODE, -2);
            } else {
                noNetView.setVisibility(View.VISIBLE);
                Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        } else if (clickedView.equals(backToTopView)) {
            // Smooth scrolling is used from Froyo onward; older platforms jump straight to the
            // first row.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                listView.smoothScrollToPosition(0);
            } else {
                listView.setSelection(0);
            }
        }
    }

    // 列表子项点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the stall count, such as the footer row, are ignored.
        if (stalls == null || stalls.size() == 0 || position >= stalls.size()) {
            return;
        }
        // The click is logged with the stall id before the shop page opens.
        UmengEventUtils.recordEventWithParams(this, StatEventIds.CPB_S_2_2, "stall_id", "" + stalls.get(position).getId());
        Intent in = new Intent(ShopRecommendActivity.this,
                ShopHomeActivity.class);
        in.putExtra("stall_id", stalls.get(position).getId());
        in.putExtra("stall_name", stalls.get(position).getName());
        // Request code 110 is matched in onActivityResult.
        startActivityForResult(in, 110);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the shop page returns RESULT_OK with a stall_id extra, the list is reloaded from
        // the first page.
        if (requestCode == 110 && resultCode == RESULT_OK && data != null && data.hasExtra("stall_id"))
            requestData(ApiConstants.INDEX_STORELIST_CODE, -2);
    }

    /**
     * Pull-down refresh: requests the first page in mode -1 when the network is up, otherwise
     * closes the indicator as a failure and shows the no-network view only if no stalls are shown.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (NetworkHelper.isNetworkAvailable(ShopRecommendActivity.this)) {
            noNetView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            requestData(ApiConstants.INDEX_STORELIST_CODE, -1);
        } else {
            if (stalls != null && stalls.size() > 0) {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }
            Toast.makeText(ShopRecommendActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            refreshLayout.finishRefresh(1);
        }
    }

    /**
     * Pull-up loading: requests the next page in mode 1 with the same offline handling, closing
     * the load indicator instead.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (NetworkHelper.isNetworkAvailable(ShopRecommendActivity.this)) {
            noNetView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            requestData(ApiConstants.INDEX_STORELIST_CODE, 1);
        } else {
            if (stalls != null && stalls.size() > 0) {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }
            Toast.makeText(ShopRecommendActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            refreshLayout.finishLoad(1);
        }
    }

    @Override
    public void onLeft() {
        finish();
    }

    @Override
    public void onRight_1() {
        // The broadcast reaches every receiver registered for "CloseActivity", including this
        // screen's own; finish follows directly as well.
        Intent it = new Intent();
        it.putExtra("ShopTabsActivity", 0);
        it.setAction("CloseActivity");
        sendBroadcast(it);// 发送广播
        finish();
    }

    @Override
    public void onRight_2() {
    }

    /**
     * Unregisters the receiver as soon as the screen finishes; onDestroy calls the same method,
     * and the null check there keeps it from unregistering twice.
     */
    @Override
    public void finish() {
        super.finish();
        unregisterCloseReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCloseReceiver();
    }

    /**
     * Clears closeReceiver after unregistering so a second call skips it; exceptions are caught
     * and printed.
     */
    private void unregisterCloseReceiver() {
        try {
            if (closeReceiver != null) {
                unregisterReceiver(closeReceiver);
                closeReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
