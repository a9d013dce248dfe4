/*
 * Lists the signed-in user's orders with status 3 in a pull-to-refresh view, five orders per
 * request. Every load path goes through loadOrders. It registers the activity as the network
 * listener and posts a first-page request, or a follow-up one that carries the id of the last
 * order received. onSuccess uses loadType to decide whether the reply replaces or extends the
 * orders, orderItems and stallMap collections that a NeedPayOrderAdapter displays. Row taps open
 * MO_OrderDetailActivity, whose result code controls whether the next onResume fetches again.
 */
package com.wn518.wnshangcheng.body.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.LastIDForPageBean;
import com.wn518.wnshangcheng.bean.PageSizeForPageBean;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.bean.mine.MyOrder;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.stateenum.StatesEnum;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.view.PullToRefreshLayout;
import com.jalsarel.bean.order.Order;
import com.jalsarel.bean.order.OrderItem;
import com.jalsarel.bean.stall.Stall;
import com.jalsarel.rbean.order.MyOrderForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的订单 未支付界面
 *
 */
public class MO_NeedPayActivity extends BaseActivity implements AdapterView.OnItemClickListener,INetTasksListener {
	private ListView listView;
	private PullToRefreshLayout refreshLayout;//下拉刷新控件
	private RelativeLayout noDataLayout;
	private LinearLayout noNetLayout;
	private Button retryButton;
	private NeedPayOrderAdapter adapter;
	/**
	 * Paging cursor: id of the last order from the latest accepted page, or -1 when the next
	 * request must be a first page.
	 */
	private int lastOrderId=-1;
	private ArrayList<MyOrder> myOrders;
	private MyOrder myOrder;
	/**
	 * Shared with the adapter; only cleared and appended, so the adapter keeps working on the same
	 * objects.
	 */
	ArrayList<Order> orders;
	ArrayList<OrderItem> orderItems;
	HashMap<Integer, Stall> stallMap; //key是stallid
	/**
	 * -1 when the request in flight is a first page; otherwise the lastId that loadOrders was
	 * called with.
	 */
	private int loadType;
	/**
	 * True at start so the screen loads on first display; a 1001 result from the detail screen
	 * sets it again.
	 */
	boolean needRefresh = true;
	int selectedPosition = 0;

	/**
	 * Selection target after appending: 0 after a first page, then 5, 10 and so on as each further
	 * page arrives.
	 */
	private int pageOffset;

	private StatesEnum refreshState = StatesEnum.pull_DOWN_REFRESH;	// 当前刷新状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mo_mine_order);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_po_nodata);
		noDataLayout.setVisibility(View.GONE);
		noNetLayout = (LinearLayout) findViewById(R.id.no_net);
		noNetLayout.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.order_listview);
		listView.setOnItemClickListener(this);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new NeedPayRefreshListener());
		myOrders = new ArrayList<MyOrder>();
		stallMap = new HashMap<Integer, Stall>();
		orders = new ArrayList<Order>();
		orderItems = new ArrayList<OrderItem>();
		retryButton=(Button) noNetLayout.findViewById(R.id.loading_again);
		// Retry goes straight to a first-page request with no network check and no progress
		// dialog.
		retryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadOrders(-1);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only on first display or after a 1001 result; otherwise resuming keeps what is
		// shown.
		if (needRefresh) {
			// Resetting the cursor means a load-more made while this load is pending or failed
			// requests the first page.
			lastOrderId=-1;
			loadType=-1;
			if(NetworkHelper.isNetworkAvailable(MO_NeedPayActivity.this))
			{
				noNetLayout.setVisibility(View.GONE);
				showProgressDialog();
				loadOrders(-1);
			}else{
				noNetLayout.setVisibility(View.VISIBLE);
				Toast.makeText(MO_NeedPayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			// Cleared even when offline, so a reload then needs the retry button or a pull.
			needRefresh = false;
		}
	}


	/**
	 * 分页请求订单，lastId为-1时请求第一页
	 */
	public void loadOrders(int lastId) {
		noDataLayout.setVisibility(View.GONE);
		// Saved so onSuccess can tell a fresh first page from an appended one.
		loadType=lastId;
		MyOrderForm myOrderForm = new MyOrderForm();
		myOrderForm.setStatus(3);
		// Only -1 versus anything else matters here; the follow-up branch sends the field
		// lastOrderId as the cursor, not this argument.
		if (lastId==-1) {

			PageSizeForPageBean pageSize=new PageSizeForPageBean();
			pageSize.setPageSize(5);
			Map<String, Object> infoMap = RequestHandler.getHandlerInstance().getMapInfo(myOrderForm, "param",pageSize);

			// The listener is reset before each post so that replies are delivered to this
			// activity.
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(MO_NeedPayActivity.this,infoMap, ApiConstants.MY_ORDER_CODE,ApiConstants.API_BASE_URL + ApiConstants.MY_ORDER_PATH,false, true,PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),false,"");

			} catch (Exception e) {
				// Exceptions from posting are only printed.
				e.printStackTrace();
			}

		}else {

			PageSizeForPageBean pageSize=new PageSizeForPageBean();
			pageSize.setPageSize(5);

			LastIDForPageBean lastIDForPageBean=new LastIDForPageBean();
			lastIDForPageBean.setLastId(lastOrderId);
			Map<String, Object> infoMap = RequestHandler.getHandlerInstance().getMapInfo(myOrderForm, "param",pageSize,lastIDForPageBean);

			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {

				WNHttpEngine.InstanceNetEngine().postRequest(MO_NeedPayActivity.this,infoMap, ApiConstants.MY_ORDER_CODE,ApiConstants.API_BASE_URL + ApiConstants.MY_ORDER_PATH,false, true,PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),false,"");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新監聽
	 */
	public class NeedPayRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

			// noDataLayout is not touched here; loadOrders hides it at its start.
			if(NetworkHelper.isNetworkAvailable(MO_NeedPayActivity.this))
			{
				noNetLayout.setVisibility(View.GONE);
				loadOrders(-1);
			}else{
				noNetLayout.setVisibility(View.VISIBLE);
				Toast.makeText(MO_NeedPayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			// Posting finishRefresh to the message queue closes the header after this callback
			// returns, without waiting for the reply.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.finishRefresh(0);
				}
			}.sendEmptyMessageDelayed(0, 0);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			if(NetworkHelper.isNetworkAvailable(MO_NeedPayActivity.this))
			{
				noNetLayout.setVisibility(View.GONE);
				// A cursor of -1 turns this load-more into a first-page load that replaces the
				// list.
				loadOrders(lastOrderId);
			}else{
				noNetLayout.setVisibility(View.VISIBLE);
				Toast.makeText(MO_NeedPayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.finishLoad(0);
				}
			}.sendEmptyMessageDelayed(0, 0);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		noNetLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		if (orders!=null) {
			Intent intent=new Intent(MO_NeedPayActivity.this, MO_OrderDetailActivity.class);
			// Position indexes orders directly, so rows must match orders one to one and in the
			// same order.
			intent.putExtra("order_id", orders.get(position).getId().intValue());
			this.selectedPosition = position;
			this.startActivityForResult(intent, 1000);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// onActivityResult runs before onResume on return, so 1001 causes a reload right away;
		// 1002 and any other code keep the list.
		switch (resultCode) {//resultCode为回传标识
			case 1001:
				needRefresh=true;
				break;
			case 1002:
				needRefresh=false;
				break;
			default:
				break;
		}
	}
	@Override
	public void onTaskStart() {

	}

	@Override
	public void onLoading(long count, long current) {

	}

	@Override
	public void onSuccess(Object t, int taskId) {
		// Logs the raw response text and task id before parsing.
		TraceLog.debug(t.toString() + ":" + taskId);
		try {
			ReService service= JSON.parseObject(t.toString(),ReService.class);
			// Wipes the stored user id, last user id and token, re-enables SMS sending and returns
			// without changing the list.
			if(service.getCode()==-101||service.getCode()==-102)//判断账户是否登陆，如果没有，则直接返回
			{
				dismissProgressDialog();
				PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY, "");
				PreferencesUtils.setShareStringData(AppConstants.LAST_USER_ID_KEY, "");
				PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
				AppConstants.CAN_SEND_SMS=true;
				return;
			}
			if (service.getCode()==1) {
				// A first-page reply empties both lists, redraws the old adapter as empty and
				// drops it so a new one is built below.
				if (loadType==-1) {
					orders.clear();
					orderItems.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					adapter=null;
					pageOffset = 0;
				}
				if (service.getCode()==1) {
					noNetLayout.setVisibility(View.GONE);
					myOrder=JSON.parseObject(service.getBody().toString(), MyOrder.class);
					if (myOrder!=null) {
						// With no orders in the reply nothing is appended and the cursor stays as
						// it was.
						if (myOrder.getOrderList() != null && myOrder.getOrderList().size() > 0) {
							//保存list最后一个id，用于页面滑动刷新加载
							ArrayList<Order> orderList=myOrder.getOrderList();
							int sizeList=orderList.size();
							// The cursor takes the id of the last element of orderList; on a
							// follow-up page this happens only when orders already held rows.
							if (loadType==-1) {
								if (sizeList>0) {
									lastOrderId=orderList.get(sizeList-1).getId();
									noNetLayout.setVisibility(View.GONE);
									noDataLayout.setVisibility(View.GONE);
								}else {
									noDataLayout.setVisibility(View.VISIBLE);
								}
							}else {
								if (adapter != null) {
									if (orders.size() > 0 && orderList.size() > 0) {
										lastOrderId = orderList.get(sizeList - 1).getId();
										noNetLayout.setVisibility(View.GONE);
										noDataLayout.setVisibility(View.GONE);
									}
								} else if (orders.size() > 0) {
									lastOrderId = orderList.get(sizeList - 1).getId();
									noNetLayout.setVisibility(View.GONE);
									noDataLayout.setVisibility(View.GONE);
								}
							}
							// The first Stall seen per id is kept; stallMap is never cleared here
							// and grows over reloads.
							if (myOrder.getStallList() != null) {// 要把stallList中stall根据id分好 ，之后需要防止重复添加
								for (int i = 0; i < myOrder.getStallList().size(); i++) {
									if (stallMap.get(myOrder.getStallList().get(i).getId()) == null) {
										stallMap.put(myOrder.getStallList().get(i).getId(), myOrder.getStallList().get(i));
									}
								}
							}
							for (int i = 0; i < myOrder.getOrderList().size(); i++) {
								orders.add(myOrder.getOrderList().get(i));
							}
							// A null orderItemList throws here and is handled by the catch below.
							for (int i = 0; i < myOrder.getOrderItemList().size(); i++) {
								orderItems.add(myOrder.getOrderItemList().get(i));
							}
							// A new adapter is built after a reset; otherwise the shared lists
							// already hold the new page and only a scroll and redraw follow.
							if (adapter == null) {
								// 只添加，不去重
								adapter = new NeedPayOrderAdapter(MO_NeedPayActivity.this, MO_NeedPayActivity.this, orderItems, orders,R.layout.list_order_item, stallMap);
								listView.setAdapter(adapter);
							} else {
								pageOffset += 5;
								listView.setSelection(pageOffset);
								adapter.notifyDataSetChanged();
							}
						}
					}
					// No-data shows whenever no order items are held, for example after an empty
					// first page.
					if (orderItems.size() <= 0) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else if (refreshState == null) {
						noDataLayout.setVisibility(View.VISIBLE);
					}
				}
				dismissProgressDialog();
			}else{
				// Other codes show the server's message without changing the list.
				dismissProgressDialog();
				Toast.makeText(MO_NeedPayActivity.this, service.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Parse errors and missing fields end here with the 数据错误 toast.
			e.printStackTrace();
			dismissProgressDialog();
			Toast.makeText(MO_NeedPayActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable t, String strMsg, int taskId) {
		// Every transport failure, regardless of taskId, swaps in the no-network layout and closes
		// the progress dialog.
		noDataLayout.setVisibility(View.GONE);
		noNetLayout.setVisibility(View.VISIBLE);
		Toast.makeText(MO_NeedPayActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
		dismissProgressDialog();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
