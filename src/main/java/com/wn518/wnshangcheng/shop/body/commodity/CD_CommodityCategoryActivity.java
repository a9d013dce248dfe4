/*
 * Shows the category grid for one activity id. onCreate reads huodong_id, builds the views, and
 * registers a receiver that finishes the screen on a "CloseActivity" broadcast. If a connection
 * exists, it then posts the classify request with the stored market id. The HTTP engine answers
 * through onSuccess or onFailure, which fill mCategoryLists and switch between three panels: the
 * grid, the retry panel and the empty background. destructor runs from both finish and onDestroy,
 * and releases the receiver and the engine listener once.
 */
package com.wn518.wnshangcheng.shop.body.commodity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.adapter.CategoryGridAdapter;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.CategoryBean;
import com.wn518.wnshangcheng.bean.CategoryItemBean;
import com.wn518.wnshangcheng.body.huodong.CategoryWebActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.rbean.category.CategoryParamBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商品详情之分类
 */
public class CD_CommodityCategoryActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, INetTasksListener,
		DialogActionListener {

    private TopBar mTopBar;
    private GridView mCategory_content;
    /**
     * Retry panel, shown instead of the grid when no request can be sent, the request fails, or
     * the reply holds nothing usable.
     */
    private LinearLayout mCategory_no_net;
    /**
     * Background layout that only a reply with code 2 makes visible.
     */
    private LinearLayout baclgrpound;
    private TextView no_info;
    /**
     * 重新加载
     **/
    private Button mCategory_loading_again;
    /**
     * Backing list shared with mCategoryListAdapter. It may end with one null padding entry, so
     * code reading it must allow null items.
     */
    private ArrayList<CategoryItemBean> mCategoryLists;
    private CategoryGridAdapter mCategoryListAdapter;
    /**
     * Built in initViews and registered in onCreate. destructor sets it to null so that
     * unregistering happens at most once.
     */
    private BroadcastReceiver broadcastReceiver;
    //活动id
    private String huodong_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 得到传递进来的参数
        huodong_id = getIntent().getExtras().getString("huodong_id");
        // initViews must run first, because it creates broadcastReceiver, which is registered just
        // below.
        initViews();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CloseActivity");
            registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the page event on every resume, not only on first creation.
        UmengEventUtils.recordEvent(this, StatEventIds.P_H_2_3_CLASS);
    }

    /**
     * Inflates the layout and wires the top bar, grid and retry button to this activity. It then
     * builds the close receiver and starts the first load through isNetworkAvailable.
     */
    private void initViews() {
        setContentView(R.layout.activity_commodity_category);
        mTopBar = (TopBar) findViewById(R.id.category_topBar);
        mCategory_content = (GridView) findViewById(R.id.category_content);
        mCategory_no_net = (LinearLayout) findViewById(R.id.category_no_net);
        mCategory_loading_again = (Button) findViewById(R.id.category_loading_again);
        mTopBar.setTopBarCenterText("分类");
        mTopBar.setOnTopBarListener(this);
        mTopBar.setTopLeftBackShow(true);

        baclgrpound = (LinearLayout) findViewById(R.id.list_fg_classify_goods_background);
        no_info = (TextView) findViewById(R.id.no_info);
        no_info.setText("暂无分类信息");
        mCategory_content.setOnItemClickListener(this);
        mCategory_loading_again.setOnClickListener(this);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equalsIgnoreCase("CloseActivity")) {
                    // This activity's finish also runs destructor, which unregisters this same
                    // receiver.
                    CD_CommodityCategoryActivity.this.finish();
                }
            }
        };
        isNetworkAvailable();
    }

    /**
     * Entry point for loading, and the retry button calls it again. With a connection it shows the
     * grid, makes sure the list and adapter exist, and sends the request. Without one it shows the
     * retry panel and a toast and sends nothing.
     */
    private void isNetworkAvailable() {
        if (NetworkHelper.isNetworkAvailable(this)) {

            mCategory_content.setVisibility(View.VISIBLE);
            mCategory_no_net.setVisibility(View.GONE);
            initVariable();
            doRequest();

        } else {
            mCategory_content.setVisibility(View.GONE);
            mCategory_no_net.setVisibility(View.VISIBLE);
            Toast.makeText(CD_CommodityCategoryActivity.this,
                    R.string.server_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the list and adapter only on the first call and binds the adapter once. Later calls,
     * such as a retry, reuse both and only refresh the grid. onSuccess depends on both being
     * non-null.
     */
    private void initVariable() {
        if (mCategoryLists == null) {
            mCategoryLists = new ArrayList<>();
        }
        if (mCategoryListAdapter == null) {
            mCategoryListAdapter = new CategoryGridAdapter(
                    CD_CommodityCategoryActivity.this, mCategoryLists);
            mCategory_content
                    .setAdapter(mCategoryListAdapter);
        } else {
            mCategoryListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the progress dialog, which onSuccess or onFailure dismiss. It then posts to the
     * classify endpoint with the stored user id and token, using INDEX_CLASSIFY_CODE as the
     * request code.
     */
    private void doRequest() {
        showProgressDialog();
        CategoryParamBean bean = new CategoryParamBean();
        int marketDd = PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY);
        bean.setMarket(marketDd);
        
        Map<String, Object> mapInfo = RequestHandler.getHandlerInstance()
                .getMapInfo(null, "param");
        // This activity becomes the shared engine's task listener before the post. destructor
        // clears it again.
        WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
        try {
            // For a stored market id of 7, the URL ends in INDEX_CLASSIFY_PATH followed by
            // "?market_id=7".
            String url_path = ApiConstants.MS_BASE_URL + ApiConstants.INDEX_CLASSIFY_PATH + "?market_id="
                    + PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY);
            WNHttpEngine.InstanceNetEngine()
                    .postRequest(
                            this,
                            mapInfo,
                            ApiConstants.INDEX_CLASSIFY_CODE,
                            url_path,
                            false,
                            true,
                            PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                            PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
                            false, "");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportCaughtException(e);
        }
    }

    @Override
    public void onTaskStart() {

    }

    @Override
    public void onLoading(long count, long current) {

    }

    /**
     * Picks a layout from the parsed code. Code 1 with data fills the grid. Code 1 without data
     * shows the retry panel. Code 2 shows the background. Any other code shows the retry panel and
     * toasts the server's message.
     */
    @Override
    public void onSuccess(Object t, int REQUESTCODE) {
        CategoryBean info = null;
        try {
            // A parse failure has its own catch, which dismisses the dialog and returns, because
            // the finally block below covers only the second try.
            info = JSON.parseObject(t.toString(), CategoryBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReportUtils.reportError(e,"CD_CommodityCategoryActivity 1 onSuccess", t.toString());
            mCategory_no_net.setVisibility(View.VISIBLE);
            mCategory_content.setVisibility(View.GONE);
            Toast.makeText(CD_CommodityCategoryActivity.this, "服务器数据出错",
                    Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            return;
        }

        try {
            if (null != info) {
                if (info.getCode() == 1) {
                    if (null != info.getData() && info.getData().size() > 0) {
                        mCategory_content.setVisibility(View.VISIBLE);
                        mCategory_no_net.setVisibility(View.GONE);
                        baclgrpound.setVisibility(View.GONE);

                        // The items are appended to the list the adapter already holds, so
                        // notifyDataSetChanged is enough to show them.
                        mCategoryLists.addAll(info.getData());
                        // 奇数个时补一个空位
                        if (info.getData().size() % 2 == 1) {
                            // For example, 5 categories become 6 list entries, the last one null.
                            // onItemClick skips that null cell.
                            mCategoryLists.add(null);
                        }
                        mCategoryListAdapter.notifyDataSetChanged();
                    } else {
                        mCategory_no_net.setVisibility(View.VISIBLE);
                        mCategory_content.setVisibility(View.GONE);
                        baclgrpound.setVisibility(View.GONE);
                    }
                } else if (info.getCode() == 2) {
                    baclgrpound.setVisibility(View.VISIBLE);
                    mCategory_no_net.setVisibility(View.GONE);
                    mCategory_content.setVisibility(View.GONE);
                } else {
                    mCategory_no_net.setVisibility(View.VISIBLE);
                    mCategory_content.setVisibility(View.GONE);
                    Toast.makeText(CD_CommodityCategoryActivity.this,
                            info.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {
                mCategory_no_net.setVisibility(View.VISIBLE);
                mCategory_content.setVisibility(View.GONE);
                baclgrpound.setVisibility(View.GONE);
                Toast.makeText(CD_CommodityCategoryActivity.this,
                        R.string.load_error, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            mCategory_no_net.setVisibility(View.VISIBLE);
            mCategory_content.setVisibility(View.GONE);
            e.printStackTrace();
            CrashReportUtils.reportError(e, "CD_CommodityCategoryActivity 2 onSuccess", t.toString());
            Toast.makeText(CD_CommodityCategoryActivity.this,
                    R.string.load_error, Toast.LENGTH_SHORT).show();
        } finally {
            dismissProgressDialog();
        }
    }

    @Override
    public void onFailure(Throwable t, String strMsg, int REQUESTCODE) {
        dismissProgressDialog();
        Toast.makeText(CD_CommodityCategoryActivity.this,
                R.string.server_error, Toast.LENGTH_SHORT).show();
        if (REQUESTCODE == ApiConstants.INDEX_CLASSIFY_CODE) {
            mCategory_no_net.setVisibility(View.VISIBLE);
            mCategory_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_loading_again:
                isNetworkAvailable();
                break;
        }
    }

    /**
     * Opens CategoryWebActivity for the tapped category. news_id joins huodong_id and the category
     * id as strings, so "12" and 5 give "125", and source is fixed at 1. A null padding item does
     * nothing, and exceptions are only printed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            CategoryItemBean categoryCommodityActivity = (CategoryItemBean) parent
                    .getAdapter().getItem(position);
            if (categoryCommodityActivity != null) {
                Intent intent = new Intent(this, CategoryWebActivity.class);
                intent.putExtra("news_id", huodong_id + categoryCommodityActivity.getId());
                intent.putExtra("title", categoryCommodityActivity.getName());
                intent.putExtra("source", 1);
                startActivity(intent);
                UmengEventUtils.recordEventWithParams(this, StatEventIds.CPB_H_2_3_CLASS_DETAIL,
                        "classcify_id",
                        categoryCommodityActivity.getId() + "");
            }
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

    /**
     * Releases the receiver and the engine listener as soon as the screen finishes. The second
     * destructor call from onDestroy then does nothing.
     */
    @Override
    public void finish() {
        super.finish();
        destructor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destructor();
    }

    /**
     * Guarded by broadcastReceiver being non-null. The first call clears the engine listener,
     * unregisters the receiver and nulls it. Any later call skips all of this, so
     * unregisterReceiver never runs twice.
     */
    private void destructor() {
        try {
            if (null != broadcastReceiver) {
                WNHttpEngine.InstanceNetEngine().setOnTasksListener((INetTasksListener) null);
                unregisterReceiver(broadcastReceiver);
                this.broadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
