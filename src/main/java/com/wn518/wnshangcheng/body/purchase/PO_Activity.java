/*
 * Shows the saved purchase list as sellers and their goods, keeps a tiered total of ticked goods,
 * refreshes stock, limits and prices from the server, and submits ticked goods for a pre-order.
 * Each resume parses the saved JSON into `order`. Handler message 5 then collects SKU ids, wires
 * observers, builds the adapter and requests cart data, which onSuccess merges into the goods,
 * marking invalid ones expired. Observer callbacks and taps call refreshTotal. A pause with the
 * list at rest writes the order back and empties the live goods lists, so the next resume rebuilds
 * everything from the saved copy.
 */
package com.wn518.wnshangcheng.body.purchase;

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
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.Login_Activity;
import com.wn518.wnshangcheng.body.order.TO_TradeOrderActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.CustomToast;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.att.SkuAtt;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.GoodBeanForPO;
import com.jalsarel.bean.client.good.PO_Order;
import com.jalsarel.bean.client.good.PO_Seller;
import com.jalsarel.bean.goods.GoodsSku;
import com.jalsarel.bean.goods.ReserveItem;
import com.jalsarel.bean.goods.SkuPrice;
import com.jalsarel.bean.order.OrderMainParent;
import com.jalsarel.rbean.goods.GoodsSkuForm;
import com.jalsarel.rbean.order.OrderForm;
import com.jalsarel.rbean.order.OrderStallForm;
import com.jalsarel.rbean.order.OrderStallGoodsForm;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 进货单
 */


public class PO_Activity extends BaseActivity implements View.OnClickListener, INetTasksListener, DialogActionListener, Observer {

    /* 用来装数据 */
    private ArrayList<PO_Seller> sellers;
    
    /**
     * Pull-to-refresh container. Its refresh callback re-sends the cart request, and every cart or
     * pre-order response, including failures, calls refreshComplete on it to close the header.
     */
    private PtrClassicFrameLayout refreshLayout;
    
    /* adapter */
    private PoSellerOrderAdapter adapter;
    
    /**
     * Groups are sellers and children are their goods. Group clicks are consumed, so groups stay
     * expanded once case 5 has expanded them all.
     */
    private ExpandableListView listView;
    
    // 全选checkBox
    private CheckBox allCheckBox;

    // 总金额 和 结算 的父布局
    private LinearLayout allChoiceLayout;

    /**
     * Shows the sum computed by refreshTotal. It is reset to zero on create, on every resume and
     * at the start of each refreshTotal run.
     */
    private TextView totalPriceView;

    /**
     * Shows how many ticked, non-expired goods are counted, one per good rather than per piece,
     * and starts the pre-order request when tapped.
     */
    private TextView settleView;

    // 设置和购物车布局
    private LinearLayout totalPriceLayout;

    /**
     * Empty-state view. It is shown when nothing was saved, when the SKU id list is empty, or when
     * the order has no sellers left.
     */
    private RelativeLayout noDataLayout;

    /**
     * Latest cart response body: server SKU rows, attribute rows, price rows and reserve rows,
     * each matched against local goods by goods id and default SKU id.
     */
    private GoodBeanForPO goodBeanForPO;

    // 存放进货单商品的skuId
    private List<Integer> skuIds;

    // 购物车json转的对象
    private PO_Order order;

   
    /**
     * Scratch list rebuilt for each ticked good in refreshTotal. It holds at most three price rows
     * of that good's default SKU, in list order.
     */
    private ArrayList<SkuPrice> tierPrices;

    /**
     * Quantity bounds of the three price tiers for the good being totalled. All six are reset to 0
     * for each good, and a pair stays 0 when its price row lacks a begin or end number.
     */
    private float tier1Min;

    private float tier1Max;

    private float tier2Min;

    private float tier2Max;

    private float tier3Min;

    private float tier3Max;

   
    /**
     * Created with the activity, so it is bound to the main thread's looper and may touch views.
     * This class itself posts only codes 5 and 6; the handler is also passed to the adapter, which
     * can post the other codes.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            WnLogsUtils.e("handler", "handler");
            switch (msg.what) {
                // Codes 0 and 1 do the same work. They redraw the list, recompute the total and,
                // once the order has no sellers left, switch to the empty state and untick the
                // select-all box. An exception is logged, reported and shown as a toast.
                case 0:
                    
                    try {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            refreshTotal();
                            if (order.getPo_sellerArrayList().size() <= 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                totalPriceLayout.setVisibility(View.GONE);
                                allCheckBox.setChecked(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReportUtils.reportCaughtException(e);
                        Toast.makeText(PO_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();

                    }
                    break;
                case 1:
                    try {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();

                            refreshTotal();
                            if (order.getPo_sellerArrayList().size() <= 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                totalPriceLayout.setVisibility(View.GONE);
                                allCheckBox.setChecked(false);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReportUtils.reportCaughtException(e);
                        Toast.makeText(PO_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();

                    }

                    break;
                // Empty state with the list hidden as well; case 3 reverses all three
                // visibilities.
                case 2:
                    noDataLayout.setVisibility(View.VISIBLE);
                    totalPriceLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    break;
                case 3:
                    

                    noDataLayout.setVisibility(View.GONE);
                    totalPriceLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    break;
                // Asks the server again for cart data, using the SKU ids already in skuIds.
                case 4:
                    sendRequest(ApiConstants.SHOPPING_CART_CODE);
                    break;


                // Builds the screen from the freshly loaded order. collectSkuIds must run first,
                // because it points `sellers` at the order's list and drops goods without a
                // default SKU. Only goods that can be matched against server data reach the later
                // loops and the adapter.
                case 5:
                    try {
                        WnLogsUtils.e("time", "dismissProgressDialog");
                        noDataLayout.setVisibility(View.GONE);
                        totalPriceLayout.setVisibility(View.VISIBLE);
                        allCheckBox.setChecked(false);
                        collectSkuIds();

                        // Sellers left with no goods after collectSkuIds are removed, and stepping
                        // i back keeps the loop on the element that moved into the freed slot. If
                        // every seller is removed here, the else branch is not taken and the
                        // adapter is built with no groups.
                        if (order != null && order.getPo_sellerArrayList().size() > 0) {
                            for (int i = 0; i < order.getPo_sellerArrayList().size(); i++) {
                                if (order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() <= 0) {
                                    order.getPo_sellerArrayList().remove(i);
                                    i--;
                                }
                            }

                            ArrayList<Integer> new_skuIds = new ArrayList<Integer>();
                            for (int i = 0; i < order.getPo_sellerArrayList().size(); i++) {
                                // Wires notifications for each good. The good and its seller
                                // observe each other, and the activity observes both, so a tick
                                // change on either side reaches update() and recomputes the total.
                                // java.util.Observable ignores an observer that is already
                                // registered, so adding the activity to a seller once per good
                                // registers it only once.
                                if (order.getPo_sellerArrayList().get(i).getGoodBeanArrayList() != null)
                                    for (int j = 0; j < order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size(); j++) {
                                        if (order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoods() != null) {
                                            if (!new_skuIds.contains(order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id())) {
                                                new_skuIds.add(order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
                                                        .getGoods().getDefault_sku_id());
                                            }

                                        }
                                        // 为SKU添加观察者
                                        order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
                                                .addObserver(order.getPo_sellerArrayList().get(i));
                                        // 为卖家添加观察者
                                        order.getPo_sellerArrayList().get(i)
                                                .addObserver(order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j));
                                        // 为主类添加观察者
                                        order.getPo_sellerArrayList().get(i).addObserver(PO_Activity.this);
                                        // 主类为SKU添加观察者
                                        order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).addObserver(PO_Activity.this);

                                    }
                            }
                            // Tapping a good opens its details page with the goods id. The guards
                            // skip the tap when the order or that seller's goods list is empty,
                            // and returning false leaves the click unconsumed.
                            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                                @Override
                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                                    if (order != null && order.getPo_sellerArrayList() != null && order.getPo_sellerArrayList().size() > 0) {
                                        if (order.getPo_sellerArrayList().get(groupPosition).getGoodBeanArrayList() != null
                                                && order.getPo_sellerArrayList().get(groupPosition).getGoodBeanArrayList().size() > 0) {
                                            GoodBean goodBean = order.getPo_sellerArrayList().get(groupPosition).getGoodBeanArrayList()
                                                    .get(childPosition);
                                            Intent intent = new Intent(PO_Activity.this, CD_CommodityDetailsActivity.class);
                                            intent.putExtra("good_id", goodBean.getGoods().getId().intValue());
                                            startActivity(intent);
                                        }
                                    }

                                    return false;
                                }
                            });
                            // Image loading keeps running during a normal scroll and pauses only
                            // during a fling. A list holds a single scroll listener, so this one
                            // replaces the listener set in onCreate.
                            listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

                            // The adapter gets the bottom bar layout, this activity as both
                            // context and listener, the order's seller list, and the handler it
                            // can post refresh codes to.
                            adapter = new PoSellerOrderAdapter(allChoiceLayout, PO_Activity.this, PO_Activity.this, order.getPo_sellerArrayList(),
                                    handler);
                            listView.setAdapter(adapter);
                            // 展开所有group
                            for (int i = 0; i < adapter.getGroupCount(); i++)

                                listView.expandGroup(i);

                            // Cart data is requested only after the adapter exists, so the success
                            // handler has a list to notify.
                            sendRequest(ApiConstants.SHOPPING_CART_CODE);

                        } else {
                           
                            // With no sellers, case 6 shows the empty state.
                            handler.sendEmptyMessage(6);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReportUtils.reportCaughtException(e);
                        Toast.makeText(PO_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();

                    }
                    break;
                // Closes the progress dialog that onResume opened and empties `sellers`, which
                // after collectSkuIds is the order's own seller list. There is no break, so
                // control continues into the default branch, which does nothing.
                case 6:// 没有数据的情况
                    PO_Activity.this.dismissProgressDialog();
                    WnLogsUtils.e("time", "dismissProgressDialog");
                    noDataLayout.setVisibility(View.VISIBLE);
                    totalPriceLayout.setVisibility(View.GONE);
                    sellers.clear();

                default:
                    break;
            }
        }


    };

    /**
     * Updated by the scroll listener set in onCreate; onPause saves the order only while this is
     * true.
     */
    private boolean scrollIdle = true;

    /**
     * Registered in onResume and unregistered in onPause, so it hears broadcasts only between the
     * two. ClearJsonObject drops the in-memory order, after which refreshTotal shows zero and the
     * settle button asks the user to pick goods until loadOrder runs again. CloseActivity has no
     * effect here.
     */
    protected BroadcastReceiver clearReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context content, Intent intent) {


            if (intent.getAction().equalsIgnoreCase("CloseActivity")) {

            } else if (intent.getAction().equalsIgnoreCase("ClearJsonObject")) {

                order = null;

            }

        }
    };

    ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    final Lock readLock = readWriteLock.readLock();

    final Lock writeLock = readWriteLock.writeLock();

    /**
     * Binds views and listeners only. No data is loaded here, because onResume loads the saved
     * order every time the screen comes back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchase_order);
        allChoiceLayout = (LinearLayout) findViewById(R.id.all_choice_layout);
        totalPriceLayout = (LinearLayout) findViewById(R.id.ll_total_price);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_po_nodata);
        TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
        // Filled by collectSkuIds and cleared on every resume; sendRequest sends it as the cart
        // request's SKU list.
        skuIds = new ArrayList<Integer>();
        topBar.setTopBarCenterText("进货单");
        topBar.setOnTopBarListener(this);
        allCheckBox = (CheckBox) findViewById(R.id.cb_item_all_chk);
        allCheckBox.setOnClickListener(this);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);

        refreshLayout.setLastUpdateTimeRelateObject(this);
        // Pulling down re-sends the cart request with the current SKU ids. A pull is allowed only
        // when checkContentCanBePulledDown reports the list is at its top.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                sendRequest(ApiConstants.SHOPPING_CART_CODE);// 刷新，重新向服务器请求一次数据
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Pull tuning. Resistance 1.7 makes the header move slower than the finger, and the
        // refresh starts at 1.2 times the header height. setPullToRefresh(false) starts it on
        // release rather than mid-pull, and the header stays visible while refreshing.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        refreshLayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

       

        listView = (ExpandableListView) findViewById(R.id.address_listview);

       
        // 设置收拾展开事件为屏蔽
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning true marks the click as handled, so ExpandableListView does not
                // collapse or expand the group.
                return true;
            }
        });

        // Records whether the list is at rest, which onPause checks before saving.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == SCROLL_STATE_IDLE) {
                    scrollIdle = true;
                } else {
                    scrollIdle = false;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        totalPriceView = (TextView) findViewById(R.id.tv_amount);

        settleView = (TextView) findViewById(R.id.tv_amount_size);

        totalPriceView.setText("￥0");
        settleView.setText("结算(0)");
        // Requires a stored user id and opens the login screen without one. With an id, it looks
        // for at least one ticked good in any seller. Only then does it show the progress dialog
        // and send the pre-order request, whose response handling closes the dialog.
        settleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null
                        && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0) {
                    boolean isChecked = false;
                    if (order != null) {

                        if (order.getPo_sellerArrayList().size() > 0) {
                            for (int i = 0; i < order.getPo_sellerArrayList().size(); i++) {
                                for (int j = 0; j < order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size(); j++) {
                                    if (order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).isChecked()) {
                                        isChecked = true;
                                        // Leaves only the inner loop; the outer loop keeps
                                        // scanning, which cannot clear a tick that has already
                                        // been found.
                                        break;
                                    }
                                }
                            }
                            if (isChecked) {
                                PO_Activity.this.showProgressDialog();

                                sendRequest(ApiConstants.PRE_ORDER_CODE);

                                // Records an analytics event for the settle tap.
                                UmengEventUtils.recordEvent(PO_Activity.this, StatEventIds.CPB_O_1_PUR_LIST_CLEAR);
                            } else {

                                Toast.makeText(PO_Activity.this, "请先选择商品", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(PO_Activity.this, "请先选择商品", Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(PO_Activity.this, "请先选择商品", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Intent intent = new Intent(PO_Activity.this, Login_Activity.class);
                    startActivity(intent);
                }
            }
        });

        sellers = new ArrayList<PO_Seller>();
    }

    /**
     * Saving runs before super.onPause. saveOrder moves every good out of goodBeanArrayList into
     * string form, so the live lists stay empty until onResume reloads them.
     */
    @Override
    protected void onPause() {
        if (scrollIdle) {
            saveOrder();
        }
        WnLogsUtils.e("onPause", "onPause");
        super.onPause();
        dismissProgressDialog();
        try {
            // unregisterReceiver throws when the receiver is not registered; the catch keeps pause
            // from failing in that case.
            unregisterReceiver(clearReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends one of two POST requests chosen by what: the cart refresh or the pre-order. Any other
     * code does nothing. The engine's task listener is set to this activity before posting, so
     * responses return to onSuccess or onFailure with the same code.
     */
    public void sendRequest(int what) {


        switch (what) {
            case ApiConstants.SHOPPING_CART_CODE:
                // 到服务器取信息
                if (skuIds != null && skuIds.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    totalPriceLayout.setVisibility(View.GONE);
                    refreshLayout.refreshComplete();
                } else {
                    WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                    GoodsSkuForm goodForm = new GoodsSkuForm();
                    goodForm.setSkuIds(skuIds);

                    // A stored user id above 0 is sent as is; a missing or non-positive one is
                    // sent as 0.
                    if (PreferencesUtils.getShareIntDataWithEncrypt(AppConstants.USER_ID_KEY) > 0) {
                        goodForm.setUser_id(PreferencesUtils.getShareIntDataWithEncrypt(AppConstants.USER_ID_KEY));

                    } else {
                        goodForm.setUser_id(0);
                    }
                    Map<String, Object> infoMap = RequestHandler.getHandlerInstance().getMapInfo(goodForm, "param");
                    // 提交购物车
                    WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);


                    try {
                        WNHttpEngine.InstanceNetEngine().postRequest(this, infoMap, ApiConstants.SHOPPING_CART_CODE, ApiConstants.API_BASE_URL + ApiConstants.SHOPPING_CART_PATH, false, true,
                                PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                                PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
                    } catch (Exception e) {

                        e.printStackTrace();
                        CrashReportUtils.reportCaughtException(e);
                    }


                }

                break;
            // Builds one OrderStallForm per seller that has at least one ticked, non-expired good,
            // sending each good's goods id, default SKU id and quantity. Example: seller A has two
            // ticked goods and one ticked expired good, and seller B has nothing ticked. The stall
            // list then holds only A, with two goods.
            case ApiConstants.PRE_ORDER_CODE:// 结算

                try {
                    WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);

                    OrderForm orderForm = new OrderForm();// 进货单实体

                    List<OrderStallForm> orderStallForms = new ArrayList<OrderStallForm>();// 上面的子参数

                    if (order != null) {

                        for (int i = 0; i < order.getPo_sellerArrayList().size(); i++) {

                            List<OrderStallGoodsForm> orderStallGoodsForms = new ArrayList<OrderStallGoodsForm>();// 上面的父参数

                            OrderStallForm orderStallForm = new OrderStallForm();

                            for (int j = 0; j < order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size(); j++) {

                                // Expired goods are skipped even when ticked, just as refreshTotal
                                // leaves them out of the total.
                                if (order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).isExpire() == false) {

                                    if (order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).isChecked()) {

                                        OrderStallGoodsForm orderStallGoodsForm = new OrderStallGoodsForm();

                                        orderStallGoodsForm.setGoods_id(order.getPo_sellerArrayList().get(i).getGoodBeanArrayList()
                                                .get(j).getGoods().getId());

                                        orderStallGoodsForm.setSku_id(order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
                                                .getGoods().getDefault_sku_id());

                                        orderStallGoodsForm
                                                .setNumber(order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize());
                                        orderStallGoodsForms.add(orderStallGoodsForm);
                                    }

                                }
                            }
                            if (orderStallGoodsForms.size() > 0) {
                                orderStallForm.setStall_id(order.getPo_sellerArrayList().get(i).getId());

                                orderStallForm.setGoodsList(orderStallGoodsForms);

                                orderStallForms.add(orderStallForm);
                            }
                        }

                    }
                    // The request is sent only when some stall was built, and stalls are added
                    // only with goods, so the first stall's list is never empty here. If every
                    // ticked good is expired, nothing is built, and the dialog closes with a
                    // prompt to pick goods.
                    if (orderStallForms.size() > 0) {
                        if (orderStallForms.get(0).getGoodsList().size() > 0) {
                            orderForm.setStallList(orderStallForms);

                            Map<String, Object> infoMap = RequestHandler.getHandlerInstance().getMapInfo(orderForm, "param");

                            WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);

                            try {
                                WNHttpEngine.InstanceNetEngine().postRequest(this, infoMap, ApiConstants.PRE_ORDER_CODE, ApiConstants.API_BASE_URL + ApiConstants.PRE_ORDER_PATH, false, true,
                                        PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                                        PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else

                    {
                        PO_Activity.this.dismissProgressDialog();
                        Toast.makeText(PO_Activity.this, "请先选择商品", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {

                    e.printStackTrace();
                    CrashReportUtils.reportCaughtException(e);
                }

                break;



            default:
                break;
        }
    }

    /**
     * 从文件中恢复出来的json转换为对象之后，取所有SKU放到list里
     */
    private void collectSkuIds() {
        // Also points `sellers` at the order's seller list, so from here on both names refer to
        // the same list. Goods without goods data or a default SKU id are removed in place,
        // stepping j back so the next good is not skipped. Ids are appended, so duplicates across
        // sellers stay, and skuIds is expected to be empty on entry, as onResume leaves it.
        try {
            // 取出所有的SKUID
            sellers = order.getPo_sellerArrayList();
            for (int i = 0; i < order.getPo_sellerArrayList().size(); i++) {
                for (int j = 0; j < order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size(); j++) {

                    if (order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoods() != null

                            && order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id() != null) {
                        skuIds.add(order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id());
                    } else {
                        order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().remove(j);
                        j--;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportCaughtException(e);
            Toast.makeText(PO_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Only the select-all box is handled. The box has already toggled when the click arrives. Each
     * seller gets the inverse of that new state through setIsChecked, then changeChecked, whose
     * effect is decided by the seller's own code. The total and list are then redrawn.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 最底下的全选按钮
            case R.id.cb_item_all_chk:
                boolean isChecked = allCheckBox.isChecked();
                for (int i = 0; i < sellers.size(); i++) {
                    sellers.get(i).setIsChecked(!isChecked);
                    sellers.get(i).changeChecked();
                }
                refreshTotal();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }

    /**
     * Runs when an observed seller or good notifies. The select-all box is ticked only when every
     * seller reports checked, so sellers checked true, false, true leave it clear. With no sellers
     * the box is cleared and the total is not recomputed.
     */
    @Override
    public void update(Observable arg0, Object arg1) {

        if (sellers != null && sellers.size() > 0) {

            boolean going2tick = true;

            for (PO_Seller _seller : sellers) {

                if (!_seller.isChecked()) {

                    going2tick = false;

                }
            }

            allCheckBox.setChecked(going2tick);

            refreshTotal();

        } else {
            allCheckBox.setChecked(false);

        }

    }

    /**
     * 设置全部按钮是否被选中
     * 
     * @param isChecked
     *            是否选中
     */
    public void setAllChecked(boolean isChecked) {
        // Only sets the box state. Unlike a tap, it does not pass through onClick, so sellers are
        // not changed.
        allCheckBox.setChecked(isChecked);
    }

    /**
     * 重新刷新价格与数量
     */
    public void refreshTotal() {
        // Walks every ticked, non-expired good of the order. For each one it picks a unit price
        // from up to three tiers of its default SKU, stores it on the good, multiplies it by
        // quantity and unit factor, and adds the result to the total. The count rises by one per
        // good. A null order leaves both texts at zero, and any exception also leaves the zero
        // texts set at the start.
        try {
            double price = 0;
            totalPriceView.setText("￥0");
            settleView.setText("结算(0)");
            int size = 0;

            if (order != null) {
                for (int i = 0; i < order.getPo_sellerArrayList().size(); i++) {
                    for (int j = 0; j < order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size(); j++) {
                        if (!order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).isExpire()) {
                            if (order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).isChecked()) {
                                // Rows are taken in list order: the first three whose sku id
                                // equals the default SKU id become tiers 1, 2 and 3, and any later
                                // rows are ignored.
                                tierPrices = new ArrayList<SkuPrice>();
                                tierPrices.clear(); tier1Min = tier1Max = tier2Min = tier2Max = tier3Min = tier3Max = 0;
                                // 拿到我购物车的skuId,现在需要确认我的spuId
                                for (int m = 0; m < order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getSkuPriceList()
                                        .size(); m++) {
                                    if (tierPrices.size() < 3) {
                                        if (order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getSkuPriceList().get(m)
                                                .getSku_id().intValue() == order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
                                                .getGoods().getDefault_sku_id().intValue()) {
                                            tierPrices.add(order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
                                                    .getSkuPriceList().get(m));
                                        }
                                    }
                                }
                                // Bounds are copied only from rows with both numbers, so a tier
                                // without them keeps the range 0..0 and matches no quantity above
                                // zero. The quantity is then tested against tiers 1, 2 and 3 in
                                // order, and the first range containing it sets the price.
                                // Example: with rows 1–9 at 5.0, 10–49 at 4.5 and 50–999 at 4.0,
                                // quantity 12 gets 4.5. A quantity in no range keeps the good's
                                // earlier price.
                                if (tierPrices.size() == 1) {
                                    if (tierPrices.get(0).getBegin_num() != null && tierPrices.get(0).getEnd_num() != null) {
                                        tier1Min = tierPrices.get(0).getBegin_num();// 第一梯度起始数量
                                        tier1Max = tierPrices.get(0).getEnd_num();// 第一梯度结束数量
                                    }
                                } else if (tierPrices.size() == 2) {
                                    if (tierPrices.get(0).getBegin_num() != null && tierPrices.get(0).getEnd_num() != null) {
                                        tier1Min = tierPrices.get(0).getBegin_num();// 第一梯度起始数量
                                        tier1Max = tierPrices.get(0).getEnd_num();// 第一梯度结束数量
                                    }
                                    if (tierPrices.get(1).getBegin_num() != null && tierPrices.get(1).getEnd_num() != null) {
                                        tier2Min = tierPrices.get(1).getBegin_num();// 第二梯度起始数量
                                        tier2Max = tierPrices.get(1).getEnd_num();// 第二梯度结束数量
                                    }
                                } else if (tierPrices.size() >= 3) {
                                    if (tierPrices.get(0).getBegin_num() != null && tierPrices.get(0).getEnd_num() != null) {
                                        tier1Min = tierPrices.get(0).getBegin_num();// 第一梯度起始数量
                                        tier1Max = tierPrices.get(0).getEnd_num();// 第一梯度结束数量
                                    }
                                    if (tierPrices.get(1).getBegin_num() != null && tierPrices.get(1).getEnd_num() != null) {
                                        tier2Min = tierPrices.get(1).getBegin_num();// 第二梯度起始数量
                                        tier2Max = tierPrices.get(1).getEnd_num();// 第二梯度结束数量
                                    }
                                    if (tierPrices.get(2).getBegin_num() != null && tierPrices.get(2).getEnd_num() != null) {
                                        tier3Min = tierPrices.get(2).getBegin_num();// 第三梯度起始数量
                                        tier3Max = tierPrices.get(2).getEnd_num();// 第三梯度结束数量
                                    }
                                }

                                // 当前进货量在第一梯度中，设置第一梯度的价格
                                if (order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize() >= tier1Min
                                        && order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize() <= tier1Max) {
                                    order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
                                            .setGoodSKUPrice(tierPrices.get(0).getUnit_price());
                                } else if (order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize() >= tier2Min
                                        && order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize() <= tier2Max) {
                                    order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
                                            .setGoodSKUPrice(tierPrices.get(1).getUnit_price());
                                } else if (order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize() >= tier3Min
                                        && order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize() <= tier3Max) {
                                    order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
                                            .setGoodSKUPrice(tierPrices.get(2).getUnit_price());
                                }
                                // Taken from the good's SKU row for its default SKU: 1.0 when the
                                // sale unit id equals the unit id, otherwise the row's
                                // unit_conversion. With no matching row it stays 1.0. The loop
                                // reads through `sellers`, which after collectSkuIds is the same
                                // list as the order's.
                                Double factor = 1.0;
                                // 看下单位转换系数
                                for (int m = 0; m < order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getSkuList().size(); m++) {
                                    if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(m).getId().intValue() == sellers.get(i)
                                            .getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id().intValue()) {
                                        if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(m).getSale_unit_id().intValue() == sellers
                                                .get(i).getGoodBeanArrayList().get(j).getSkuList().get(m).getUnit_id().intValue()) {
                                            factor = 1.0;
                                        } else {
                                            factor = sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(m).getUnit_conversion();
                                        }
                                        break;
                                    }

                                }
                                // Example: price 4.5, quantity 12 and factor 1.0 add 54.0; the
                                // same good with a factor of 10 adds 540.0.
                                price += order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSKUPrice()
                                        * order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize() * factor;

                                size++;

                            }
                        }

                    }
                }
            }
            // The texts are written only after the whole walk finishes, so a partial sum is never
            // shown.
            totalPriceView.setText("￥" + CommonUtils.formatMoney(price) + " ");
            settleView.setText("结算(" + size + ")");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportCaughtException(e);

            Toast.makeText(PO_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Of the top bar buttons, only the left one does anything: it closes the screen.
     */
    @Override
    public void onLeft() {
        this.finish();
    }

    @Override
    public void onRight_1() {

    }

    @Override
    public void onRight_2() {

    }

    /**
     * Start and progress callbacks from the network engine are not used; the progress dialog is
     * opened by callers and closed by the response handlers.
     */
    @Override
    public void onTaskStart() {
    }

    @Override
    public void onLoading(long total, long loadSize) {
    }

    /**
     * Every response is first parsed into ReService. If that fails, the raw text is reported, the
     * dialog closed, and no branch runs. Both branches act on the body only when the code is 1,
     * and a code with no case here is dropped after parsing.
     */
    @Override
    public void onSuccess(Object obj, int what) {

        ReService reService;
        try {
            reService = JSON.parseObject(obj.toString(), ReService.class);
        } catch (JSONException e) {
            CrashReportUtils.reportError(e, "PO_Activity onSuccess", obj.toString());

            Toast.makeText(PO_Activity.this, "服务器数据出错", Toast.LENGTH_SHORT).show();
            PO_Activity.this.dismissProgressDialog();
            return;
        }

        switch (what) {
            // Merges the server's current data into each local good, matched by goods id and
            // default SKU id, in this order: SKU details, attributes, price rows, validity, then
            // reserve flags. The list, total, pull header and dialog are refreshed only after all
            // goods are processed.
            case ApiConstants.SHOPPING_CART_CODE:

                try {
                    if (reService.getCode() == 1) {
                        goodBeanForPO = JSON.parseObject(reService.getBody().toString(), GoodBeanForPO.class);

                        for (int i = 0; i < sellers.size(); i++) {
                            for (int j = 0; j < sellers.get(i).getGoodBeanArrayList().size(); j++) {
                                // 取出最新的进货单数据
                                // 现在数据库中找到匹配的数据，并对我的数量进行判断。
                                // 更新一遍SkuList
                                for (int l = 0; l < goodBeanForPO.getGoodsSkuList().size(); l++) {
                                    // Copies stock, units and unit conversion from the matching
                                    // server SKU row into the local row of the default SKU.
                                    // refreshTotal later reads the unit ids and conversion from
                                    // these local rows.
                                    if (goodBeanForPO.getGoodsSkuList().size() > l)
                                        if (goodBeanForPO.getGoodsSkuList().get(l).getGoods_id().intValue() == sellers.get(i).getGoodBeanArrayList()
                                                .get(j).getGoods().getId().intValue()
                                                && goodBeanForPO.getGoodsSkuList().get(l).getId().intValue() == sellers.get(i).getGoodBeanArrayList()
                                                        .get(j).getGoods().getDefault_sku_id().intValue()) {
                                            for (int mm = 0; mm < sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().size(); mm++) {
                                                if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(mm).getId().intValue() == sellers
                                                        .get(i).getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id().intValue()) {
                                                    sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(mm)
                                                            .setStock_num(goodBeanForPO.getGoodsSkuList().get(l).getStock_num());
                                                    sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(mm)
                                                            .setSale_unit(goodBeanForPO.getGoodsSkuList().get(l).getSale_unit());
                                                    sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(mm)
                                                            .setSale_unit_id(goodBeanForPO.getGoodsSkuList().get(l).getSale_unit_id());
                                                    sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(mm)
                                                            .setUnit(goodBeanForPO.getGoodsSkuList().get(l).getUnit());
                                                    sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(mm)
                                                            .setUnit_id(goodBeanForPO.getGoodsSkuList().get(l).getUnit_id());
                                                    sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(mm)
                                                            .setUnit_conversion(goodBeanForPO.getGoodsSkuList().get(l).getUnit_conversion());
                                                    break;

                                                }

                                            }
                                        }

                                }
                                // For the server attribute row of the default SKU, a row without
                                // attIds sets the local limit to -1 and empties the local attIds.
                                // Otherwise the local row takes the server's limit and attIds, and
                                // a -1 limit later counts as no limit.
                                for (int l = 0; l < goodBeanForPO.getGoodsSkuAttList().size(); l++) {
                                    if (goodBeanForPO.getGoodsSkuAttList().size() > l)

                                        if (goodBeanForPO.getGoodsSkuAttList().get(l).getSku_id().intValue() == sellers.get(i).getGoodBeanArrayList()
                                                .get(j).getGoods().getDefault_sku_id().intValue()) {
                                            for (int mm = 0; mm < sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().size(); mm++) {
                                                if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList() != null
                                                        && sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().size() > 0)
                                                    if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(mm).getSku_id().intValue() == sellers
                                                            .get(i).getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id().intValue()) {
                                                        if (goodBeanForPO.getGoodsSkuAttList().get(l).getAttIds() == null) {
                                                            sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(mm)
                                                                    .setMaxBuyNumber(-1);
                                                            if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(mm)
                                                                    .getAttIds() != null)
                                                                sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(mm)
                                                                        .getAttIds().clear();
                                                        } else {
                                                            sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(mm)
                                                                    .setMaxBuyNumber(goodBeanForPO.getGoodsSkuAttList().get(l)
                                                                            .getMaxBuyNumber());
                                                            sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(mm)
                                                                    .setAttIds(goodBeanForPO.getGoodsSkuAttList().get(l).getAttIds());
                                                        }
                                                        break;
                                                    }

                                            }
                                        }
                                }
                                // Collects the server price rows for this good's goods id and
                                // default SKU id. If there are any, the local rows of that SKU are
                                // removed, stepping o back after each removal, and the new ones
                                // appended, so refreshTotal prices from server data. With no
                                // server rows the saved prices stay.
                                ArrayList<SkuPrice> newSkuPriceList = new ArrayList<SkuPrice>();
                                for (int n = 0; n < goodBeanForPO.getGoodsSkuPriceList().size(); n++) {
                                    if (goodBeanForPO.getGoodsSkuPriceList().size() > n)
                                        if (goodBeanForPO.getGoodsSkuPriceList().get(n).getGoods_id().intValue() == sellers.get(i).getGoodBeanArrayList()
                                                .get(j).getGoods().getId().intValue()) {

                                            if (goodBeanForPO.getGoodsSkuPriceList().get(n).getSku_id().intValue() == sellers.get(i)
                                                    .getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id().intValue()) {
                                                newSkuPriceList.add(goodBeanForPO.getGoodsSkuPriceList().get(n));
                                            }
                                        }
                                }
                                if (newSkuPriceList.size() > 0) {
                                    // 现在替换准备好了，对旧的移除，数量要通过商品id与sku_id组成的两个list筛选。
                                    for (int o = 0; o < sellers.get(i).getGoodBeanArrayList().get(j).getSkuPriceList()
                                            .size(); o++) {
                                        if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuPriceList()

                                        .get(o).getSku_id().intValue() == sellers.get(i).getGoodBeanArrayList().get(j)
                                                .getGoods().getDefault_sku_id().intValue()) {

                                            sellers.get(i).getGoodBeanArrayList().get(j).getSkuPriceList().remove(o);
                                            o--;

                                        }
                                    }

                                    // 现在增插数据
                                    for (int p = 0; p < newSkuPriceList.size(); p++) {
                                        sellers.get(i).getGoodBeanArrayList().get(j).getSkuPriceList()
                                                .add(newSkuPriceList.get(p));
                                    }

                                }

                                // An empty server SKU list marks every good expired at quantity 1,
                                // which keeps it out of the total and the pre-order.
                                if (goodBeanForPO.getGoodsSkuList().size() <= 0) {
                                    sellers.get(i).getGoodBeanArrayList().get(j).setGoodSize(1);
                                    sellers.get(i).getGoodBeanArrayList().get(j).setIsExpire(true);
                                } else {

                                    int end_num;
                                    int maxBuyNumber;

                                    // The purchase limit comes from the first local attribute row
                                    // of the default SKU with a non-empty attIds list; without
                                    // such a row, end_num and maxBuyNumber stay -1.
                                    if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().size() > 0) {

                                        end_num = -1;
                                        maxBuyNumber = -1;

                                        for (int l = 0; l < sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList()
                                                .size(); l++) {

                                            if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList() != null)
                                                if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(l) != null)

                                                    if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList()
                                                            .get(l).getAttIds() != null)

                                                        if (sellers.get(i).getGoodBeanArrayList().get(j)
                                                                .getSkuAttList().get(l).getSku_id().intValue() == sellers.get(i)
                                                                .getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id().intValue()) {

                                                            if (sellers.get(i).getGoodBeanArrayList().get(j)
                                                                    .getSkuAttList().get(l).getAttIds().size() > 0) {

                                                                end_num = sellers.get(i).getGoodBeanArrayList()
                                                                        .get(j).getSkuAttList().get(l).getMaxBuyNumber();
                                                                maxBuyNumber = sellers.get(i).getGoodBeanArrayList()
                                                                        .get(j).getSkuAttList().get(l).getMaxBuyNumber();
                                                                break;
                                                            }

                                                        }
                                        }
                                    } else {
                                        end_num = -1;
                                        maxBuyNumber = -1;

                                    }
                                    // For the matching server SKU row, end_num is cut to the stock
                                    // when above it, and -1 becomes the stock. beginnum is the
                                    // begin number of the first server price row of the default
                                    // SKU, or 1 when there is none, and a quantity below beginnum
                                    // is raised to it.
                                    for (int i2 = 0; i2 < goodBeanForPO.getGoodsSkuList().size(); i2++) {
                                        if (goodBeanForPO.getGoodsSkuList().size() > i2)

                                            if (goodBeanForPO.getGoodsSkuList().get(i2).getGoods_id().intValue() == sellers.get(i).getGoodBeanArrayList()
                                                    .get(j).getGoods().getId().intValue()) {
                                                if (goodBeanForPO.getGoodsSkuList().get(i2).getId().intValue() == sellers.get(i).getGoodBeanArrayList()
                                                        .get(j).getGoods().getDefault_sku_id().intValue()) {
                                                    // 限购数量不能超过库存
                                                    if (end_num > goodBeanForPO.getGoodsSkuList().get(i2).getStock_num()) {
                                                        end_num = goodBeanForPO.getGoodsSkuList().get(i2).getStock_num();
                                                    }

                                                    // 如果从属性中取出的数为-1，设置为库存数。
                                                    if (end_num < 0) {
                                                        end_num = goodBeanForPO.getGoodsSkuList().get(i2).getStock_num();
                                                    }

                                                    int beginnum = 1;
                                                    for (int k = 0; k < goodBeanForPO.getGoodsSkuPriceList().size(); k++) {
                                                        if (goodBeanForPO.getGoodsSkuPriceList().get(k).getSku_id().intValue() == sellers.get(i)
                                                                .getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id().intValue()) {
                                                            beginnum = goodBeanForPO.getGoodsSkuPriceList().get(k).getBegin_num();
                                                            break;

                                                        }
                                                    }
                                                    // 起订量不能小于最小值
                                                    if (sellers.get(i).getGoodBeanArrayList().get(j).getGoodSize() < beginnum) {
                                                        sellers.get(i).getGoodBeanArrayList().get(j).setGoodSize(beginnum);

                                                    }
                                                    WnLogsUtils.e("beginnum&maxbuyNumber", maxBuyNumber + "==" + beginnum);

                                                    // A good stays valid only when its quantity lies
                                                    // within beginnum..end_num and the server status is
                                                    // 2; otherwise it is reset to quantity 1 and
                                                    // expired. Example: stock 100, limit 20, beginnum 5
                                                    // and saved quantity 3 give quantity 5, which is
                                                    // within range, so with status 2 the good is valid.
                                                    // With a limit of 3, end_num is 3, so 5 fails and
                                                    // the good expires.
                                                    if (sellers.get(i).getGoodBeanArrayList().get(j).getGoodSize() >= beginnum
                                                            && sellers.get(i).getGoodBeanArrayList().get(j).getGoodSize() >= beginnum
                                                            && sellers.get(i).getGoodBeanArrayList().get(j).getGoodSize() <= end_num
                                                            && goodBeanForPO.getGoodsSkuList().get(i2).getStatus() == 2) {

                                                        sellers.get(i).getGoodBeanArrayList().get(j).setIsExpire(false);
                                                        // 起订量大于限购量，显示过期
                                                        if (beginnum > maxBuyNumber && maxBuyNumber > 0) {
                                                            sellers.get(i).getGoodBeanArrayList().get(j).setIsExpire(true);
                                                        }

                                                    } else {
                                                        sellers.get(i).getGoodBeanArrayList().get(j).setGoodSize(1);
                                                        sellers.get(i).getGoodBeanArrayList().get(j).setIsExpire(true);
                                                    }

                                                }
                                            }

                                    }
                                }

                                // A good whose default SKU is in the reserve list is forced to
                                // quantity 1, expired and reserve-flagged, overriding the validity
                                // result above. A response without reserve rows skips this.
                                if (goodBeanForPO.getSkuReserveList() != null) {
                                    for (int k = 0; k < goodBeanForPO.getSkuReserveList().size(); k++) {
                                        if (goodBeanForPO.getSkuReserveList().get(k).getSku_id().intValue() == sellers.get(i).getGoodBeanArrayList()
                                                .get(j).getGoods().getDefault_sku_id().intValue()) {
                                            sellers.get(i).getGoodBeanArrayList().get(j).setGoodSize(1);
                                            sellers.get(i).getGoodBeanArrayList().get(j).setIsExpire(true);
                                            sellers.get(i).getGoodBeanArrayList().get(j).setIsReserve(true);
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.refreshComplete();
                        refreshTotal();

                        PO_Activity.this.dismissProgressDialog();
                    } else if (reService.getCode() == -3) {// 没有进货单数据
                        Toast.makeText(PO_Activity.this, reService.getMessage(), Toast.LENGTH_SHORT).show();
                        refreshLayout.refreshComplete();
                        PO_Activity.this.dismissProgressDialog();
                    } else {

                        // Non-success codes show the server message and close the header and
                        // dialog, leaving goods untouched.
                        Toast.makeText(PO_Activity.this, reService.getMessage(), Toast.LENGTH_SHORT).show();
                        refreshLayout.refreshComplete();
                        PO_Activity.this.dismissProgressDialog();
                    }

                } catch (Exception e) {
                    // Goods processed before the exception keep their merged values, so a failure
                    // can leave the list partly updated.
                    e.printStackTrace();
                    CrashReportUtils.reportError(e, "PO_Activity", obj.toString());

                    Toast.makeText(PO_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();
                    refreshLayout.refreshComplete();
                    PO_Activity.this.dismissProgressDialog();
                }

                break;
            // On success the body is parsed into OrderMainParent and handed to
            // TO_TradeOrderActivity in a Bundle, with fromCommodity set to 0.
            case ApiConstants.PRE_ORDER_CODE:

                try {
                    if (reService.getCode() == 1) {
                        WnLogsUtils.e("预订单生成json", reService.getBody().toString());
                        OrderMainParent orderMainParent = JSON.parseObject(reService.getBody().toString(), OrderMainParent.class);
                        Intent intent = new Intent(PO_Activity.this, TO_TradeOrderActivity.class);
                        // 利用Bundle传递数据
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderMainParent", orderMainParent);
                        bundle.putInt("fromCommodity", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (reService.getCode() == -101 || reService.getCode() == -102) {

                        // Codes -101 and -102 clear the stored user id, last user id, token and
                        // ORDER_KEY_2, set the SMS flag back to true, and open the login screen.
                        PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY, "");
                        PreferencesUtils.setShareStringData(AppConstants.LAST_USER_ID_KEY, "");
                        PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
                        AppConstants.CAN_SEND_SMS = true;
                        PreferencesUtils.setShareStringData(AppConstants.ORDER_KEY_2, "");
                        Intent intent = new Intent(PO_Activity.this, Login_Activity.class);
                        startActivity(intent);

                    } else {
                        Toast.makeText(PO_Activity.this, reService.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportError(e, "PO_Actiivity", obj.toString());
                    Toast.makeText(PO_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();
                }

                // The dialog and pull header are closed after every pre-order response, whatever
                // its code.
                PO_Activity.this.dismissProgressDialog();
                refreshLayout.refreshComplete();
                break;

        }

    }

    @Override
    public void onFailure(Throwable error, String content, int what) {
        // Any network failure, for either request, shows one generic server error and closes the
        // dialog and header; local goods are not changed.
        Toast.makeText(PO_Activity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
        PO_Activity.this.dismissProgressDialog();
        refreshLayout.refreshComplete();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        // Every resume reloads from the saved string. Sellers, SKU ids and the order's goods are
        // cleared, the totals reset, and a progress dialog shown, which message 6 and the cart
        // response handlers close.
        super.onResume();
        PO_Activity.this.dismissProgressDialog();
        // 重新获取进货单数据
        if (sellers != null) {
            sellers.clear();
        }
        if (skuIds != null) {
            skuIds.clear();
        }
        if (order != null) {
            order.getPo_sellerArrayList().clear();
        }
        totalPriceView.setText("￥0");
        settleView.setText("结算(0)");
        showProgressDialog();
        loadOrder();
        try {

            // Registered here and unregistered in onPause, pairing each resume with one pause.
            IntentFilter filter = new IntentFilter();
            filter.addAction("CloseActivity");
            filter.addAction("ClearJsonObject");
            registerReceiver(clearReceiver, filter);

            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 友盟事件统计
        UmengEventUtils.recordEvent(PO_Activity.this, StatEventIds.P_O_1_PUR_LIST);
    }

    @Override
    protected void onStop() {
        PO_Activity.this.dismissProgressDialog();
        super.onStop();
    }

    /**
     * 装载进货单
     */
    private synchronized void loadOrder() {

        // Reads the saved string and parses it into PO_Order. Goods are stored as JSON strings per
        // seller, so each string is parsed into a GoodBean, appended to goodBeanArrayList and
        // removed from the string list, which ends up empty. Message 5 then builds the screen when
        // there are sellers; message 6 shows the empty state otherwise or when nothing was saved.
        try {

            String strs = CommonUtils.getSavedString();
            if (strs != null && strs.length() > 0) {

                order = JSON.parseObject(strs, PO_Order.class);
                for (int i = 0; i < order.getPo_sellerArrayList().size(); i++) {
                    while (order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().size() > 0) {
                        GoodBean skuItem = JSON.parseObject(order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().get(0),
                                GoodBean.class);
                        order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().add(skuItem);
                        order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().remove(0);
                    }

                }

                WnLogsUtils.e("time", "start3" + System.currentTimeMillis());
                // 判断是否为空
                if (order != null)

                {

                    if (order.getPo_sellerArrayList().size() > 0) {
                        handler.sendEmptyMessage(5);
                    } else {
                        handler.sendEmptyMessage(6);
                    }

                }

                else {

                    handler.sendEmptyMessage(6);
                }
            } else {
                handler.sendEmptyMessage(6);
            }

        } catch (Exception e) {
            // A parse failure is logged and reported only; no handler message is sent in that
            // case.
            e.printStackTrace();
            CrashReportUtils.reportCaughtException(e);

        }

    }

    /**
     * Inverse of loadOrder: each good is serialized, removed from goodBeanArrayList and appended
     * to its seller's string list, then the whole order is serialized and saved. Afterwards the
     * live goods lists are empty. A null order or seller list writes nothing. Both methods are
     * synchronized on this activity, so a load and a save cannot interleave.
     */
    private synchronized void saveOrder() {

        try {
            if (order != null && order.getPo_sellerArrayList() != null && order.getPo_sellerArrayList().size() >= 0) {

                for (int i = 0; i < order.getPo_sellerArrayList().size(); i++) {
                    while (order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() > 0) {
                        String skuItem = JSON.toJSONString(order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(0));
                        order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().remove(0);
                        order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().add(skuItem);
                    }

                }
                CommonUtils.saveString(JSON.toJSONString(order));

            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportCaughtException(e);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /** 再按一次退出 */
    private boolean backPressed = false;

    /**
     * The first back press only shows a prompt and starts a 3000 ms timer that clears backPressed.
     * A second press within that time clears the encrypted last-user-id preference and finishes
     * the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backPressed) {
                backPressed = true;
                CustomToast toast = new CustomToast(PO_Activity.this.getApplicationContext(), "再按一次退出");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // A one-off Handler on the main looper runs once after 3000 ms and resets the
                // flag, ending the window for the second press.
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {

                        super.handleMessage(msg);

                        backPressed = false;

                    }

                }.sendEmptyMessageDelayed(0, 3000);

            } else {
                PreferencesUtils.setShareStringDataWithEncrypt(AppConstants.LAST_USER_ID_KEY, "");
                PO_Activity.this.finish();
                return false;

            }
        }

        // Returning true for back consumes the key, so the first press does not close the screen.
        // The condition short-circuits, so super is called only for other keys.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
