/*
 * Shows the signed-in user's outgoing (expense) bill records from the last 90 days as a list
 * grouped by month, loaded page by page from the wallet record-list API. `requestRecords` builds a
 * request, and the network layer calls back into `onSuccess` or `onFailure` on this activity.
 * `onSuccess` either rebuilds everything or appends a page, depending on whether `lastRecordId` is
 * still negative. `lastRecordId` and `requestedLastId` form the paging cursor that
 * `RefreshListener` resets for a refresh and advances for load-more. `dateGroups` and `billBean`
 * hold the accumulated data and are handed to a fresh `BillGroupAdapter` after every successful
 * page.
 */
package com.wn518.wnshangcheng.body.wallet.bill;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.quavibex.base.IDPage;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.volley.toolbox.NetRequestManager;
import com.wn518.volley.toolbox.RequestConfig;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.wallet.BillGroupAdapter;
import com.wn518.wnshangcheng.body.wallet.WM_BillDetailActivity;
import com.wn518.wnshangcheng.body.wallet.bean.DateGroup;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.view.PullToRefreshLayout;
import com.jalsarel.bean.bill.BillNewBean;
import com.jalsarel.bean.client.good.BillParentNewBean;
import com.jalsarel.rbean.wallet.Record_listForm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 账单流出页面
 */
public class MW_BillOutputNewActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, INetTasksListener {

    private ListView recordListView;
    private PullToRefreshLayout refreshLayout;
    /**
     * One entry per month heading. `onSuccess` fills it, the adapter renders it, and `onScroll`
     * reads it to style the floating header.
     */
    private List<DateGroup> dateGroups;

    /**
     * Accumulates records and record types across every loaded page; cleared only when a first
     * page is received again.
     */
    BillParentNewBean billBean;
    private ImageView floatMark;
    private TextView floatTime;
    private ImageView floatArrow;
    private LinearLayout floatItem;

    /**
     * While this is negative, `onSuccess` treats a response as a first page and rebuilds. It stays
     * -1 after an empty first page, so load-more never starts from there.
     */
    private int lastRecordId = -1;// 表示当前已显示加载到的对象id
    /**
     * `onLoadMore` copies `lastRecordId` here before requesting, and only requests when the two
     * differ. That keeps one cursor from being sent twice.
     */
    private int requestedLastId = -1;// 表示已请求的id
    public static final int PAGE_SIZE = 20;// 账单列表每页条目数

    private RelativeLayout noDataView;
    private LinearLayout noNetView;
    private Button reloadButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_new);

        // 暂无内容
        noDataView = (RelativeLayout) findViewById(R.id.no_data);
        // 无网络视图控件
        noNetView = (LinearLayout) findViewById(R.id.no_net);
        reloadButton = (Button) noNetView.findViewById(R.id.loading_again);
        reloadButton.setOnClickListener(this);

        // 账单分组数组
        dateGroups = new ArrayList<DateGroup>();
        // Both lists start empty rather than null, so the clear and add calls in `onSuccess` can
        // run before any response has arrived.
        billBean = new BillParentNewBean();
        billBean.setRecordTypeList(new ArrayList<>());
        billBean.setRecordList(new ArrayList<BillNewBean>());

        initViews();

        // 默认请求近90天的数据
        if (NetworkHelper.isNetworkAvailable(this)) {
            // 21 is the only request type `requestRecords` handles, and -1 selects the first-page
            // branch.
            requestRecords(21, -1);
        } else {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
            recordListView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            noNetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps the day-of-month back by 90 and relies on Calendar's lenient normalisation to borrow
     * from earlier months. On the 10th, for example, DATE is set to -80, which resolves to 90 days
     * earlier at the same time of day.
     */
    public long getStartTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DATE, day - 90);
        return calendar.getTimeInMillis();
    }

    /**
     * 请求账单数据
     *
     * @param type 请求类型
     * @param id   -1 表示从头加载，否则从已请求的id之后加载
     */
    public void requestRecords(int type, int id) {
        // The dialog is shown before the switch and is dismissed only in `onSuccess` or
        // `onFailure`.
        showProgressDialog();
        switch (type) {
            case 21:
                // 账单列表
                if (id == -1) {
                    // First page: the server is asked for the newest 20 expense records (io -1)
                    // between 90 days ago and now, with last id 0.
                    WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                    Record_listForm record_listForm = new Record_listForm();
                    record_listForm.setIo(-1);// 支出
                    record_listForm.setEnd_time(System.currentTimeMillis());
                    record_listForm.setStart_time(getStartTimeMillis());
                    IDPage page = new IDPage();
                    page.setPageSize(PAGE_SIZE);// 20条一页
                    page.setLastId(0);
                    page.setSortType("DESC");// 倒序
                    record_listForm.setPage(page);
                    // The form is flattened into a parameter map under the key "param" before
                    // sending.
                    Map<String, Object> paraMap = RequestHandler.getHandlerInstance().getMapInfo(record_listForm, "param");
                    WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                    try {
                        // This activity is passed as the result listener. The response comes back
                        // to `onSuccess` tagged with `RECORD_LIST_CODE`, the code its switch
                        // matches on. User id and token are read from encrypted preferences for
                        // each request.
                        NetRequestManager.getInstance()
                                .sendRequest(this, paraMap, ApiConstants.RECORD_LIST_CODE,
                                        ApiConstants.WALLET_BASE_URL + ApiConstants.RECORD_LIST_PATH, false, true,
                                        PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                                        PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
                                        false, "", this, RequestConfig.create(getApplicationContext()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The id argument only chooses this branch; the cursor actually sent is the
                    // `requestedLastId` field, which `onLoadMore` sets just before calling.
                    WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                    Record_listForm record_listForm = new Record_listForm();
                    record_listForm.setIo(-1);// 支出
                    record_listForm.setEnd_time(System.currentTimeMillis());
                    record_listForm.setStart_time(getStartTimeMillis());
                    IDPage page = new IDPage();
                    page.setPageSize(PAGE_SIZE);// 20条一页
                    page.setLastId(requestedLastId);
                    page.setSortType("DESC");// 倒序
                    record_listForm.setPage(page);
                    Map<String, Object> paraMap = RequestHandler.getHandlerInstance().getMapInfo(record_listForm, "param");
                    WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                    try {
                        NetRequestManager.getInstance()
                                .sendRequest(this, paraMap, ApiConstants.RECORD_LIST_CODE,
                                        ApiConstants.WALLET_BASE_URL + ApiConstants.RECORD_LIST_PATH, false, true,
                                        PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                                        PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
                                        false, "", this, RequestConfig.create(getApplicationContext()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onTaskStart() {

    }

    @Override
    public void onLoading(long current, long count) {

    }

    @Override
    public void onSuccess(Object obj, int oper_type) {
        // Dismissed first, so the dialog closes even when parsing below throws.
        dismissProgressDialog();
        try {
            // Any parse failure here or in the nested branches is caught, printed and reported
            // with the raw response text.
            ReService service = JSON.parseObject(obj.toString(), ReService.class);
            if (service != null) {
                switch (oper_type) {
                    case ApiConstants.RECORD_LIST_CODE:
                        if (service.getCode() == 1) {
                            // A negative cursor means no page has been kept yet, so this response
                            // replaces all shown data.
                            if (lastRecordId < 0) {
                                try {
                                    // Cleared before the body is parsed, so a body that fails to
                                    // parse leaves the list data empty.
                                    dateGroups.clear();
                                    billBean.getRecordList().clear();
                                    billBean.getRecordTypeList().clear();
                                    BillParentNewBean bill = JSON.parseObject(service.getBody().toString(), BillParentNewBean.class);
                                    // With no records, the no-data view is shown and
                                    // `lastRecordId` stays -1.
                                    if (bill != null && bill.getRecordList() != null && bill.getRecordList().size() > 0) {
                                        // ---UI显示---
                                        boolean firstDate = true;// 首条日期选中状态变量（默认为显示红色三角）
                                        for (int i = 0; i < bill.getRecordList().size(); i++) {

                                            // 月份与最后一个分组不同时，新增分组
                                            boolean isRepeat = true;// 标志位，默认为需要新增分组
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                                            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                                            // Each pass overwrites `isRepeat`, so only the
                                            // comparison with the last group in `dateGroups`
                                            // decides. A record whose month matches the last
                                            // group's month adds no group.
                                            for (int j = 0; j < dateGroups.size(); j++) {
                                                isRepeat = !formatter.format(dateGroups.get(j).getDate()).equalsIgnoreCase(
                                                        formatter.format(bill.getRecordList().get(i).getCreate_time()));
                                            }
                                            if (isRepeat) {
                                                DateGroup dGroup = new DateGroup();
                                                dGroup.setDate(bill.getRecordList().get(i).getCreate_time());
                                                // Only the first group created from this response is
                                                // marked selected; later ones are not.
                                                dGroup.setSelected(firstDate);
                                                dateGroups.add(dGroup);
                                                firstDate = false;
                                            }
                                            // 明细数据
                                            billBean.getRecordList().add(bill.getRecordList().get(i));
                                        }

                                        for (int i = 0; i < bill.getRecordTypeList().size(); i++) {
                                            billBean.getRecordTypeList().add(bill.getRecordTypeList().get(i));
                                        }

                                        // 标志位赋值功能为lastRecordId
                                        int len = billBean.getRecordList().size();
                                        if (len > 0) {
                                            lastRecordId = billBean.getRecordList().get(len - 1).getId();
                                        }

                                        // 请求账单数据后刷新UI
                                        BillGroupAdapter adapter = new BillGroupAdapter(this, dateGroups, billBean,
                                                R.layout.list_bill_new_item, 2);
                                        recordListView.setAdapter(adapter);
                                        recordListView.setOnItemClickListener(this);
                                        recordListView.setOnScrollListener(this);
                                        noDataView.setVisibility(View.INVISIBLE);
                                        recordListView.setVisibility(View.VISIBLE);
                                        noNetView.setVisibility(View.GONE);
                                        refreshLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        noDataView.setVisibility(View.VISIBLE);
                                        recordListView.setVisibility(View.INVISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CrashReportUtils.reportException(e);
                                }
                            } else {
                                // Load-more branch: records are appended after those already held.
                                try {
                                    // 记录下加载前的末尾对象索引
                                    int size = billBean.getRecordList().size();
                                    // 添加请求后的数据（存入列表）
                                    BillParentNewBean billAddition = JSON.parseObject(service.getBody().toString(), BillParentNewBean.class);
                                    // Appending only proceeds when a first page is already held;
                                    // otherwise the list is hidden and the no-data view shown.
                                    if (billBean.getRecordList().size() > 0) {
                                        // 刷新UI
                                        recordListView.setVisibility(View.VISIBLE);
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        noDataView.setVisibility(View.GONE);

                                        if (billAddition != null && billAddition.getRecordList() != null
                                                && billAddition.getRecordList().size() >= 0) {

                                            // 每次加载更多记录时分组可能增加
                                            boolean firstDate = true;// 首条日期选中状态变量（默认为显示红色三角）
                                            // `firstDate` restarts at true per response, so the
                                            // first month group created by this page is also
                                            // marked selected.
                                            for (int i = 0; i < billAddition.getRecordList().size(); i++) {
                                                // 月份与最后一个分组不同时，新增分组
                                                boolean isRepeat = true;// 标志位，默认为需要新增分组
                                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                                                SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                                                for (int j = 0; j < dateGroups.size(); j++) {
                                                    isRepeat = !formatter.format(dateGroups.get(j).getDate()).equalsIgnoreCase(
                                                            formatter.format(billAddition.getRecordList().get(i).getCreate_time()));
                                                }
                                                if (isRepeat) {
                                                    DateGroup dGroup = new DateGroup();
                                                    dGroup.setDate(billAddition.getRecordList().get(i).getCreate_time());
                                                    dGroup.setSelected(firstDate);
                                                    dateGroups.add(dGroup);
                                                    firstDate = false;
                                                }
                                                // 明细数据
                                                billBean.getRecordList().add(billAddition.getRecordList().get(i));
                                            }

                                            // Record types from the page are appended after the
                                            // existing ones.
                                            for (int i = 0; i < billAddition.getRecordTypeList().size(); i++) {
                                                billBean.getRecordTypeList().add(billAddition.getRecordTypeList().get(i));
                                            }

                                            // 标志位赋值功能为lastRecordId
                                            int len = billBean.getRecordList().size();
                                            // When the page brings no records, `len` and the
                                            // cursor stay unchanged. `requestedLastId` then
                                            // already equals `lastRecordId`, so `onLoadMore` stops
                                            // requesting.
                                            if (len > 0) {
                                                lastRecordId = billBean.getRecordList().get(len - 1).getId();
                                            }

                                            // 重新绑定源数据
                                            BillGroupAdapter adapter = new BillGroupAdapter(this, dateGroups, billBean,
                                                    R.layout.list_bill_new_item, 2);
                                            // Rebinding resets the scroll to the top, which is why
                                            // `setSelection(size)` below jumps back to where the
                                            // old data ended.
                                            recordListView.setAdapter(adapter);
                                            recordListView.setOnItemClickListener(this);
                                            // A ListView keeps a single scroll listener, so the
                                            // `PauseOnScrollListener` set two lines below replaces
                                            // this one.
                                            recordListView.setOnScrollListener(this);
                                            // PauseOnScrollListener forwards scroll events to this
                                            // activity, so the floating header keeps updating.
                                            recordListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, this));
                                            // 转到先前的末尾对象
                                            recordListView.setSelection(size);
                                            noDataView.setVisibility(View.INVISIBLE);
                                            recordListView.setVisibility(View.VISIBLE);
                                        } else {
                                            noDataView.setVisibility(View.VISIBLE);
                                            recordListView.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        recordListView.setVisibility(View.GONE);
                                        refreshLayout.setVisibility(View.GONE);
                                        noDataView.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CrashReportUtils.reportError(e, "MW_BillOutputNewActivity", obj.toString());
                                }
                            }

                        } else {
                            // A non-1 code shows the server's message and the no-data view, and
                            // leaves the cursors untouched.
                            Toast.makeText(this, service.getMessage(), Toast.LENGTH_SHORT).show();// 获取失败
                            noDataView.setVisibility(View.VISIBLE);
                            recordListView.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportError(e, "MW_BillOutputNewActivity", obj.toString());
        }
    }

    @Override
    public void onFailure(Throwable t, String strMsg, int oper_type) {
        dismissProgressDialog();
        // Resetting the requested cursor lets the next load-more pull retry, because it will
        // differ from `lastRecordId` again.
        requestedLastId = -1;
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
    }

    private void initViews() {

        floatItem = (LinearLayout) findViewById(R.id.bill_item_float);
        // The floating header views return false from their touch listeners, so they never consume
        // touches.
        floatItem.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // 下拉
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down refresh and pull-up load-more both go through `RefreshListener`.
        refreshLayout.setOnRefreshListener(new RefreshListener());

        // 账单列表
        recordListView = (ListView) findViewById(R.id.address_listview);

        // 悬浮分组红色标记
        floatMark = (ImageView) findViewById(R.id.bill_item_mark);
        floatMark.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // 悬浮日期（文本）
        floatTime = (TextView) findViewById(R.id.item_time);
        floatTime.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // 悬浮日期状态指示（三角）
        floatArrow = (ImageView) findViewById(R.id.bill_sanjiao);
        floatArrow.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!(parent.getItemAtPosition(position) instanceof BillNewBean)) return; // a month row, not a bill
        Intent intent = new Intent(this, WM_BillDetailActivity.class);
        // Amount, type and time are copied from the clicked row's text views as displayed, not
        // from the bean.
        intent.putExtra("bill_jine", ((TextView) view.findViewById(R.id.item_user_name)).getText().toString());
        intent.putExtra("bill_leixing", ((TextView) view.findViewById(R.id.bill_item)).getText().toString());
        intent.putExtra("bill_danwei", "元");
        // The transaction number passed on is the bill bean's id.
        intent.putExtra("bill_jiaoyidanhao", String.valueOf(((BillNewBean) parent.getItemAtPosition(position)).getId()));
        intent.putExtra("bill_shijian", ((TextView) view.findViewById(R.id.margin_small)).getText().toString());
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        /**
         * firstVisibleItem 当前能看见的第一个列表项位置
         * visibleItemCount 当前能看见的列表项个数
         * totalItemCount 列表项共数
         */
        if (dateGroups.size() > 0) {
            // Looks up the month group at the index of the first visible row. It puts its date
            // text in the floating header and colours the mark and arrow by the group's selected
            // flag.
            DateGroup dateCompare = dateGroups.get(firstVisibleItem);
            floatTime.setText(dateGroups.get(firstVisibleItem).getDate() + "");
            if (dateCompare.isSelected()) {
                floatMark.setBackgroundColor(Color.parseColor("#f73631"));
                floatArrow.setImageResource(R.drawable.sanjiaoshang);
            } else {
                floatMark.setBackgroundColor(Color.WHITE);
                floatArrow.setImageResource(R.drawable.sanjiaoxia);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loading_again:
                // Both cursors are reset so the response takes the first-page branch; this path
                // does not check connectivity first.
                lastRecordId = -1;
                requestedLastId = -1;
                requestRecords(21, -1);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout layout) {

            // Refresh discards the cursors and reloads from the newest record.
            if (NetworkHelper.isNetworkAvailable(MW_BillOutputNewActivity.this)) {
                // 重设记录标志位并初始化加载
                lastRecordId = -1;
                requestedLastId = -1;
                requestRecords(21, -1);
            } else {
                Toast.makeText(MW_BillOutputNewActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                recordListView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }

            // Handler() binds to this thread's looper, and a delay of 0 runs finishRefresh after
            // onRefresh returns. It does not wait for the request; the progress dialog covers
            // that.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    layout.finishRefresh(0);
                }
            }.sendEmptyMessageDelayed(0, 0);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

            if (NetworkHelper.isNetworkAvailable(MW_BillOutputNewActivity.this)) {
                // 只有当已请求的id与已加载的id不同时，才执行方法
                if (requestedLastId != lastRecordId) {
                    // The cursor is recorded before the request is sent, so repeated pulls while
                    // it is in flight send nothing more.
                    requestedLastId = lastRecordId;
                    requestRecords(21, lastRecordId);
                }
            } else {
                Toast.makeText(MW_BillOutputNewActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                recordListView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }

            // As with refresh, finishLoad runs right after this method returns, not when the
            // page arrives.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.finishLoad(0);
                }
            }.sendEmptyMessageDelayed(0, 0);
        }
    }
}
