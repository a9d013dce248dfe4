/*
 * Shows the stall list from the collect-list endpoint in a pull-to-refresh list, loaded seven
 * stalls per page. onCreate, the reload button and onActivityResult start a first load with state
 * -2, onRefresh starts a pull-down (-1) and onLoadMore starts a load-more (1). requestStalls
 * stores that state in requestState, and onSuccess and onFailure read it to decide whether to
 * replace or append stallList and which finish call refreshLayout gets. Stamps from each response
 * build up in stampMap, which the adapter shares by reference. A "CloseActivity" broadcast
 * finishes the activity, and the home button sends that same broadcast.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.wn518.wnshangcheng.bean.LastIDForPageBean;
import com.wn518.wnshangcheng.bean.PageSizeForPageBean;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.PullToRefreshLayout;
import com.wn518.wnshangcheng.view.PullToRefreshLayout.OnRefreshListener;
import com.wn518.wnshangcheng.view.pullableview.PullableListView;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.shop.StallCollectResponse;
import com.jalsarel.bean.shop.StallSearchBean;
import com.jalsarel.bean.shop.StampInfoBean;
import com.jalsarel.rbean.order.MyOrderForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏的商铺列表
 */
public class ShopListActivity extends BaseActivity implements OnClickListener,
        OnItemClickListener, INetTasksListener, DialogActionListener,
        OnRefreshListener {
    /**
     * Passed as the tag to CrashReportUtils when a response fails to parse in onSuccess.
     */
    private String TAG = "ShopListActivity";
    private TopBar topBar;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private StallListAdapter adapter;
    private List<StallSearchBean> stallList;
    /**
     * Keyed by stall id and handed to the adapter by reference. Entries are only added, never
     * removed, so stamps stay across refreshes.
     */
    private HashMap<Integer, StampInfoBean> stampMap;// 盖戳map
    private View noDataView, noNetView, reloadView, backToTopView;// 无内容页面、没有网络加载页面、刷新按钮、返回顶部
    private TextView noDataLabel;
    private ImageView noDataImage;
    private Handler handler = new Handler();
    /**
     * Holds the state of the latest request, because the network callbacks receive only the
     * request code. -100 is the initial value, and requestStalls refuses to send with it.
     */
    private int requestState = -100;// 请求类型：-2首次加载，-1下拉刷新，1上拉加载
    private BroadcastReceiver closeReceiver;
    /**
     * Stays null until the first updateFooter(true) creates it. After that it is only shown or
     * hidden.
     */
    private TextView footerText;// 没有更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because initData configures topBar and reloadView,
        // which initViews looks up. initData also creates closeReceiver before it is registered
        // below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bshop_shoplist);
        initViews();
        initData();
        if (NetworkHelper.isNetworkAvailable(this)) {
            noNetView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            // -2 marks this as a first load, which asks for the first page without a cursor.
            requestStalls(ApiConstants.STALL_COLLECT_LIST_CODE, -2);
        } else {
            // initData has just created stallList empty, so on create this check always falls to
            // the no-network branch.
            if (stallList != null && stallList.size() > 0) {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            // In this file, refreshLayout's finish calls get 1 on every failure path and 0 on
            // success.
            refreshLayout.finishRefresh(1);
        }
        // Listens for the "CloseActivity" action, the same action onRight_1 broadcasts. The
        // receiver is released in unregisterCloseReceiver.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("CloseActivity");
            registerReceiver(closeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 统计事件
        UmengEventUtils.recordEvent(this, StatEventIds.P_S_2_3_COLL_SHOP);

    }

    /**
     * Only looks views up and sets the refresh listener. Item-click and scroll listeners are
     * attached later by initListeners, once an adapter exists.
     */
    private void initViews() {
        // 标题栏
        topBar = (TopBar) findViewById(R.id.shoplist_topBar);

        // 下拉刷新
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.shoplist_refresh_view);
        // 店铺列表
        listView = (PullableListView) findViewById(R.id.shoplist_listview);

        // 无数据提示
        noDataView = findViewById(R.id.rl_nodata);
        noDataLabel = (TextView) findViewById(R.id.no_data_label);
        noDataLabel.setText("没有收藏商铺");
        // 无数据图片
        noDataImage = (ImageView) findViewById(R.id.iv_po_no_data);
        noDataImage.setImageResource(R.drawable.no_stall);
        // 没有网络
        noNetView = findViewById(R.id.ll_no_net);

        backToTopView = findViewById(R.id.bs_top);

        // 刷新按钮
        reloadView = findViewById(R.id.loading_again);

        // 设置刷新监听
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Creates the two collections the adapter will share. They are later mutated in place and
     * never replaced, which keeps the adapter's references valid.
     */
    private void initData() {
        stallList = new ArrayList<StallSearchBean>();
        stampMap = new HashMap<Integer, StampInfoBean>();

        topBar.setTopBarCenterText("商铺列表");
        topBar.setTopRightImage1(R.drawable.home);
        topBar.setOnTopBarListener(this);
        topBar.setTopLeftBackShow(true);

        topBar.setTopLeftBackShow(true);
        // 初始化事件
        reloadView.setOnClickListener(this);// 刷新
        noNetView.setOnClickListener(this);// 没有网络

        // Compares the action without regard to case. It finishes this activity whether the
        // broadcast came from here or elsewhere.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
                    ShopListActivity.this.finish();
                }
            }
        };
    }

    /**
     * Called exactly once, from onSuccess, when the adapter is first created. Item clicks and the
     * back-to-top button do nothing before the first non-empty result.
     */
    private void initListeners() {
        listView.setOnItemClickListener(this);
        backToTopView.setOnClickListener(this);// 返回顶部
        listView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {// 滑动距离顶部首项可见
                // The button appears once the first row has scrolled off, meaning firstVisibleItem
                // is 1 or more. It hides again at row 0. The visibility checks skip redundant set
                // calls on every scroll event.
                if (firstVisibleItem >= 1) {
                    if (backToTopView.getVisibility() == View.GONE) {
                        backToTopView.setVisibility(View.VISIBLE);
                    }
                } else if (backToTopView.getVisibility() == View.VISIBLE) {
                    backToTopView.setVisibility(View.GONE);
                }

            }
        });
    }

    /****************************** 接口请求 ********************************/
    /**
     * 请求店铺列表
     */
    private void requestStalls(int requestCode, int state) {
        // Valid states are -2 (first load), -1 (pull-down) and 1 (load more). The progress dialog
        // shown next is dismissed by onSuccess, by onFailure, or by the catch below.
        if (state == -100) {
            Toast.makeText(this, "doRequest param state is error.",
                    Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog();
            requestState = state;

            MyOrderForm requestData;
            Map<String, Object> reqMap = null;
            // Builds and sends a request only for the collect-list code.
            if (requestCode == ApiConstants.STALL_COLLECT_LIST_CODE) {
                // A first load, a pull-down, or a load-more on an empty list asks for page size 7
                // with no cursor. A load-more on a non-empty list passes the last item's
                // stall_collect_id as lastId. For example, with 14 items it sends item 13's id.
                if (state == -2 || state == -1 || stallList.size() == 0) {
                    requestData = new MyOrderForm();
                    PageSizeForPageBean pageSizeBean = new PageSizeForPageBean();
                    pageSizeBean.setPageSize(7);
                    reqMap = RequestHandler.getHandlerInstance().getMapInfo(
                            requestData, "param", pageSizeBean);
                } else {
                    requestData = new MyOrderForm();
                    PageSizeForPageBean pageSizeBean = new PageSizeForPageBean();
                    pageSizeBean.setPageSize(7);
                    LastIDForPageBean lastBean = new LastIDForPageBean();
                    lastBean.setLastId(stallList.get(stallList.size() - 1)
                            .getStall_collect_id());
                    reqMap = RequestHandler.getHandlerInstance().getMapInfo(
                            requestData, "param", pageSizeBean,
                            lastBean);
                }

                // The engine is shared through InstanceNetEngine, so this activity sets itself as
                // the listener right before posting. That way onSuccess and onFailure here get the
                // result.
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    // Sends the user id and token read from encrypted preferences along with the
                    // parameter map.
                    WNHttpEngine.InstanceNetEngine()
                            .postRequest(
                                    this,
                                    reqMap,
                                    ApiConstants.STALL_COLLECT_LIST_CODE,
                                    ApiConstants.API_BASE_URL + ApiConstants.STALL_COLLECT_LIST_PATH,
                                    false,
                                    true,
                                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
                                    false, "");
                } catch (Exception e) {
                    // Only the dialog is dismissed here. requestState keeps the new value.
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }
    }

    @Override
    public void onLoading(long arg0, long arg1) {

    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        try {
            WnLogsUtils.e(result.toString());
            ReService responseBase = JSON.parseObject(result.toString(),
                    ReService.class);
            if (responseBase != null) {
                if (responseBase.getCode().intValue() == 1) {
                    StallCollectResponse response = JSON.parseObject(
                            responseBase.getBody().toString(),
                            StallCollectResponse.class);
                    if (response != null) {
                        // A first load replaces the whole list. Fewer than 7 stalls means there is
                        // no further page, so the footer is shown. For example, 5 stalls shows "no
                        // more". Exactly 7 or more hides an existing footer.
                        if (requestState == -2
                                && response.getStall() != null) {// 首次加载
                            stallList.clear();
                            stallList.addAll(response.getStall());
                            refreshLayout.finishRefresh(0);
                            if (stallList.size() < 7) {// 不足一页，显示没有更多
                                updateFooter(true);
                            } else {
                                if (response.getStall().size() > 0
                                        && listView.getFooterViewsCount() > 0
                                        && footerText != null) {
                                    updateFooter(false);
                                }
                            }
                        } else if (requestState == -1 && response.getStall() != null) {// 下拉
                            stallList.clear();
                            stallList.addAll(response.getStall());
                            refreshLayout.finishRefresh(0);
                            if (stallList.size() < 7) {// 不足一页，显示没有更多
                                updateFooter(true);
                            } else {
                                if (response.getStall().size() > 0
                                        && listView.getFooterViewsCount() > 0
                                        && footerText != null) {
                                    updateFooter(false);
                                }
                            }
                        } else if (requestState == 1 && response.getStall() != null) {// 上拉
                            stallList.addAll(response.getStall());
                            refreshLayout.finishLoad(0);
                            if (stallList.size() > 0
                                    && response.getStall().size() == 0) {// 没有更多了
                                updateFooter(true);
                            } else {
                                if (response.getStall().size() > 0
                                        && listView.getFooterViewsCount() > 0
                                        && footerText != null) {
                                    updateFooter(false);
                                }
                            }
                        } else if (response.getStall() == null) {
                            if (requestState == 1) {
                                refreshLayout.finishLoad(0);
                            } else {
                                refreshLayout.finishRefresh(0);
                            }
                        }

                        // With no items, the empty view replaces the list. The list is made
                        // INVISIBLE rather than GONE, because the next branch restores it only
                        // from INVISIBLE. The early return skips stamp merging and adapter setup,
                        // so it dismisses the dialog itself.
                        if (stallList.size() == 0) {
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
                        } else if (listView.getVisibility() == View.INVISIBLE) {
                            listView.setVisibility(View.VISIBLE);
                        }

                        // 盖戳list
                        if (response.getStampsList() != null
                                && response.getStampsList().size() > 0) {
                            for (int i = 0; i < response.getStampsList().size(); i++) {
                                if (response.getStampsList().get(i) != null
                                        && response.getStampsList().get(i)
                                        .getStamp_position() != null
                                        && response.getStampsList().get(i)
                                        .getStamp_position().intValue() == 1) {// 商铺页盖戳

                                    if (stampMap.get(response.getStampsList()
                                            .get(i).getStall_id()) == null) {
                                        stampMap.put(response.getStampsList()
                                                        .get(i).getStall_id(),
                                                response.getStampsList().get(i));
                                    }
                                }
                            }
                        }

                        // The adapter is created on the first non-empty result and wraps stallList
                        // and stampMap directly. Every later change to them shows up through
                        // notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new StallListAdapter(this, stallList,
                                    stampMap);
                            listView.setAdapter(adapter);
                            initListeners();
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        // A null body object hides both placeholders, so any existing list stays
                        // visible, and ends the gesture with failure code 1.
                        noDataView.setVisibility(View.GONE);
                        noNetView.setVisibility(View.GONE);
                        Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
                        finishRefresh(requestState);
                    }
                } else {
                    // A code other than 1 shows the server's message and then handles the views
                    // and gesture like the data-error branches.
                    noDataView.setVisibility(View.GONE);
                    noNetView.setVisibility(View.GONE);
                    Toast.makeText(this, responseBase.getMessage(),
                            Toast.LENGTH_SHORT).show();
                    finishRefresh(requestState);
                }
            } else {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
                Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
                finishRefresh(requestState);
            }

        } catch (Exception e) {
            // Parse and access exceptions end up here. The raw result goes to the crash report
            // with TAG.
            e.printStackTrace();
            CrashReportUtils.reportError(e, TAG, result.toString());
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            finishRefresh(requestState);
            noDataView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);
        }
        // Reached on every path except the empty-list return, which dismisses the dialog on its
        // own.
        dismissProgressDialog();
    }

    /**
     * 更新listView的footer
     *
     * @param add true显示;false隐藏
     */
    private void updateFooter(boolean add) {
        if (add) {
            if (footerText != null) {
                if (footerText.getVisibility() == View.GONE) {
                    footerText.setVisibility(View.VISIBLE);
                }
            } else {
                footerText = new TextView(this);
                footerText.setOnClickListener(this);

                footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                footerText.setTextColor(Color.parseColor("#99000000"));
                footerText.setText("没有更多商铺");
                footerText.setGravity(Gravity.CENTER);
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (30 * getResources().getDisplayMetrics().density));
                footerText.setLayoutParams(params);
                listView.addFooterView(footerText);
            }
        } else {
            if (footerText != null) {
                if (footerText.getVisibility() == View.VISIBLE) {
                    footerText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 结束刷新逻辑
     */
    private void finishRefresh(int requestState) {
        if (requestState == -2) {
            refreshLayout.finishRefresh(1);
        } else if (requestState == -1) {
            refreshLayout.finishRefresh(1);
        } else if (requestState == 1) {
            refreshLayout.finishLoad(1);
        }
    }

    @Override
    public void onFailure(Throwable error, String msg, int requestCode) {
        dismissProgressDialog();
        finishRefresh(requestState);

        if (requestState == -2) {
            noDataView.setVisibility(View.GONE);
            noNetView.setVisibility(View.VISIBLE);
        } else if (requestState == -1) {
            if (stallList != null && stallList.size() == 0) {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }
        } else if (requestState == 1) {
            if (stallList != null && stallList.size() == 0) {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }
        }

        Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskStart() {

    }

    @Override
    public void onClick(View v) {
        if (v.equals(reloadView)) {// 刷新按钮
            if (NetworkHelper.isNetworkAvailable(this)) {
                noNetView.setVisibility(View.GONE);
                requestStalls(ApiConstants.STALL_COLLECT_LIST_CODE, -2);
            } else {
                noNetView.setVisibility(View.VISIBLE);
                Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        } else if (v.equals(backToTopView)) {// 返回顶部点击
            // smoothScrollToPosition exists from API level 8. Older platforms jump straight to row
            // 0 instead.
            if (Build.VERSION.SDK_INT >= 8) {
                listView.smoothScrollToPosition(0); // 平滑方式
            } else {
                listView.setSelection(0); // 快速方式
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position < size rejects taps on the footer row, whose position equals the item count.
        // For example, with 7 stalls the footer at position 7 is ignored.
        if (stallList == null || stallList.size() == 0) {
            return;
        }
        if (position < stallList.size()) {
            // 进入店铺主页：点击我的商铺
            UmengEventUtils.recordEventWithParams(ShopListActivity.this,
                    StatEventIds.CPB_S_2_2_CLICK_MY_SHOP, "stall_id",
                    stallList.get(position).getId() + "");
            Intent toShopHome = new Intent(this, ShopHomeActivity.class);
            toShopHome.putExtra("stall_id", stallList.get(position).getId());
            toShopHome.putExtra("stall_name", stallList.get(position).getName());
            // The request code 110 is the one onActivityResult checks for.
            startActivityForResult(toShopHome, 110);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded from the first page only when the shop page returns RESULT_OK with
        // a stall_id extra.
        if (requestCode == 110 && resultCode == RESULT_OK && data != null && data.hasExtra("stall_id"))
            requestStalls(ApiConstants.STALL_COLLECT_LIST_CODE, -2);
    }

    /**
     * 刷新回调
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (NetworkHelper.isNetworkAvailable(this)) {
            noNetView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            requestStalls(ApiConstants.STALL_COLLECT_LIST_CODE, -1);
        } else {
            if (stallList != null && stallList.size() > 0) {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            refreshLayout.finishRefresh(1);
        }
    }

    /**
     * 加载回调
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (NetworkHelper.isNetworkAvailable(this)) {
            noNetView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            requestStalls(ApiConstants.STALL_COLLECT_LIST_CODE, 1);
        } else {
            if (stallList != null && stallList.size() > 0) {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            refreshLayout.finishLoad(1);
        }
    }

    @Override
    public void onLeft() {
        finish();
    }

    @Override
    public void onRight_1() {
        // This activity's own receiver also catches this broadcast. finish runs a second time
        // safely, because unregisterCloseReceiver sets the field to null after the first call.
        Intent intent = new Intent();
        intent.putExtra("ShopTabsActivity", 0);
        intent.setAction("CloseActivity");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onRight_2() {

    }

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
