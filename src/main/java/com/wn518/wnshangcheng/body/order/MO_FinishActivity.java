/*
 * Shows the signed-in user's orders for status 2 as a pull-to-refresh list, fetched five at a
 * time. onResume, the retry button and both pull gestures all go through loadOrders, which
 * registers this activity as the listener on the WNHttpEngine instance and posts either a
 * first-page request or one that carries the lastOrderId cursor. onSuccess parses the reply and
 * either resets or extends the shared orders, orderItems and stallMap collections that back a
 * FinishOrderAdapter. loadType tells onSuccess which kind of request was last sent. Tapping a row
 * opens MO_OrderDetailActivity, and the result code it returns decides whether the next onResume
 * reloads.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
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
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.view.PullToRefreshLayout;
import com.jalsarel.bean.order.Order;
import com.jalsarel.bean.order.OrderItem;
import com.jalsarel.bean.stall.Stall;
import com.jalsarel.rbean.order.MyOrderForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的订单 完成界面
 *
 */
public class MO_FinishActivity extends BaseActivity implements AdapterView.OnItemClickListener,INetTasksListener {
	private ListView listView;
	private FinishOrderAdapter adapter;
	/**
	 * Id of the last order received, sent as the paging cursor on load-more; -1 before any page
	 * arrives and after onResume resets it.
	 */
	private int lastOrderId=-1;
	private PullToRefreshLayout refreshLayout;
	private RelativeLayout noDataLayout;
	private LinearLayout noNetLayout;
	private Button retryButton;
	private ArrayList<MyOrder> myOrders;
	private MyOrder myOrder;
	/**
	 * These list objects are passed to the adapter and are only cleared and appended, never
	 * reassigned, so notifyDataSetChanged covers every change.
	 */
	ArrayList<Order> orders;
	ArrayList<OrderItem> orderItems;
	HashMap<Integer, Stall> stallMap; //key是stallid
	/**
	 * Holds the lastId of the most recent loadOrders call; -1 makes onSuccess treat the reply as a
	 * fresh first page.
	 */
	private int loadType;
	/**
	 * Starts true so the first onResume loads; cleared after each load attempt and set again only
	 * by a 1001 result from the detail screen.
	 */
	boolean needRefresh = true;
	int selectedPosition = 0;

	/**
	 * Row to select after a page is appended: reset to 0 on a first-page reply and raised by 5,
	 * the page size, for each later page, so the second page selects position 5 and the third
	 * position 10.
	 */
	private int pageOffset;

	private StatesEnum refreshState = StatesEnum.pull_DOWN_REFRESH;// 当前刷新状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mo_mine_order);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_po_nodata);
		noNetLayout = (LinearLayout) findViewById(R.id.no_net);
		noDataLayout.setVisibility(View.GONE);
		noNetLayout.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.order_listview);
		listView.setOnItemClickListener(this);
		// Universal Image Loader keeps loading images during a normal scroll but pauses during a
		// fling.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new FinishRefreshListener());
		myOrders = new ArrayList<MyOrder>();

		stallMap = new HashMap<Integer, Stall>();
		orders = new ArrayList<Order>();
		orderItems = new ArrayList<OrderItem>();
		retryButton=(Button) noNetLayout.findViewById(R.id.loading_again);
		// Retry restarts from the first page; unlike onResume it neither checks the network nor
		// shows the progress dialog.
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
		// Returning from the detail screen keeps the current list unless that screen answered
		// 1001.
		if (needRefresh) {
			// With the cursor back at -1, a load-more made before this load succeeds calls
			// loadOrders(-1) and so fetches the first page.
			lastOrderId=-1;
			loadType=-1;
			if(NetworkHelper.isNetworkAvailable(MO_FinishActivity.this))
			{
				noNetLayout.setVisibility(View.GONE);
				showProgressDialog();
				loadOrders(-1);
			}else{
				noNetLayout.setVisibility(View.VISIBLE);
				Toast.makeText(MO_FinishActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			// Cleared even when offline, so the next onResume does not retry by itself; the retry
			// button or a pull is needed.
			needRefresh = false;
		}
	}


	/**
	 * 分页请求订单，lastId为-1时请求第一页
	 */
	public void loadOrders(int lastId) {
		noDataLayout.setVisibility(View.GONE);
		// onSuccess only receives the response and a task id, so the kind of request is remembered
		// here.
		loadType=lastId;
		MyOrderForm myOrderForm = new MyOrderForm();

		myOrderForm.setStatus(2);

		// -1 sends only the page size; any other value adds a LastIDForPageBean. The cursor is
		// read from the field lastOrderId, not from the argument, so the argument only picks the
		// branch.
		if (lastId==-1) {

			PageSizeForPageBean pageSize=new PageSizeForPageBean();
			pageSize.setPageSize(5);
			Map<String, Object> infoMap = RequestHandler.getHandlerInstance().getMapInfo(myOrderForm, "param",pageSize);

			// The listener is set again before every post so that the reply reaches this
			// activity's onSuccess or onFailure.
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {

				WNHttpEngine.InstanceNetEngine().postRequest(MO_FinishActivity.this,infoMap, ApiConstants.MY_ORDER_CODE,ApiConstants.API_BASE_URL + ApiConstants.MY_ORDER_PATH,false, true,PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),false,"");

			} catch (Exception e) {
				// A throw here is only printed; the screen is left as it is.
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

				WNHttpEngine.InstanceNetEngine().postRequest(MO_FinishActivity.this,infoMap, ApiConstants.MY_ORDER_CODE,ApiConstants.API_BASE_URL + ApiConstants.MY_ORDER_PATH,false, true,PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),false,"");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新監聽
	 */
	public class FinishRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			if(NetworkHelper.isNetworkAvailable(MO_FinishActivity.this))
			{
				noNetLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				loadOrders(-1);
			}else{
				noDataLayout.setVisibility(View.GONE);
				noNetLayout.setVisibility(View.VISIBLE);
				Toast.makeText(MO_FinishActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			// finishRefresh is posted through a Handler rather than called directly, so it runs on
			// a later pass of the message loop; the pull header closes at once, without waiting
			// for the network reply.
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

			if(NetworkHelper.isNetworkAvailable(MO_FinishActivity.this))
			{
				noNetLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				// If the cursor is still -1, loadOrders takes the first-page branch and the reply
				// replaces the list instead of extending it.
				loadOrders(lastOrderId);
			}else{
				noDataLayout.setVisibility(View.GONE);
				noNetLayout.setVisibility(View.VISIBLE);
				Toast.makeText(MO_FinishActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		noNetLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		if (orders!=null) {
			Intent intent=new Intent(MO_FinishActivity.this, MO_OrderDetailActivity.class);
			// The tapped position is used as an index into orders, so rows must match orders one
			// to one and in the same order.
			intent.putExtra("order_id", orders.get(position).getId().intValue());
			this.selectedPosition = position;
			this.startActivityForResult(intent, 1000);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On return, onActivityResult runs before onResume, so a 1001 set here triggers the reload
		// in that same onResume; 1002 and any other code leave the list as it is.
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
		try {
			ReService service= JSON.parseObject(t.toString(),ReService.class);
			// Clears the stored user id, last user id and token and re-enables SMS sending, then
			// stops without changing the list or showing a message.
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
				noNetLayout.setVisibility(View.GONE);
				// First-page reply: the old adapter is told the lists are now empty, then dropped
				// so that a fresh one is built below.
				if (loadType==-1) {
					orders.clear();
					orderItems.clear();
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
					adapter=null;
					pageOffset=0;
				}
				if (service.getCode()==1) {
					myOrder=JSON.parseObject(service.getBody().toString(), MyOrder.class);
					if (myOrder!=null) {
						// A missing or empty orderList leaves the lists and the cursor unchanged;
						// only the no-data check below runs.
						if (myOrder.getOrderList() != null && myOrder.getOrderList().size() > 0) {
							//保存list最后一个id，用于页面滑动刷新加载
							ArrayList<Order> orderList=myOrder.getOrderList();
							int sizeList=orderList.size();
							// The cursor becomes the id of the last element of orderList: a page
							// ending in an order with id 40 makes the next load-more send lastId
							// 40. On a later page it only advances when orders already held rows.
							if (loadType==-1) {
								if (sizeList>0) {
									lastOrderId=orderList.get(sizeList-1).getId();
									noNetLayout.setVisibility(View.GONE);
									noDataLayout.setVisibility(View.GONE);
								}else {
									noNetLayout.setVisibility(View.GONE);
									noDataLayout.setVisibility(View.VISIBLE);
								}
							}else {
								if (adapter!=null) {
									if (orders.size()>0&&orderList.size()>0) {
										lastOrderId=orderList.get(sizeList-1).getId();
										noNetLayout.setVisibility(View.GONE);
										noDataLayout.setVisibility(View.GONE);
									}else {
										noNetLayout.setVisibility(View.GONE);
									}
								}else {
									if (orders.size()>0) {
									lastOrderId=orderList.get(sizeList-1).getId();
									noNetLayout.setVisibility(View.GONE);
									noDataLayout.setVisibility(View.GONE);

									}
								}
							}
							// Keeps the first Stall seen for each id; the map is never cleared
							// here, so it grows across reloads.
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
							// orderItemList is read without a null check; a null list throws and
							// ends in the catch below with the 数据错误 toast.
							for (int i = 0; i < myOrder.getOrderItemList().size(); i++) {
									orderItems.add(myOrder.getOrderItemList().get(i));
							}
							// Adapter is null before the first reply and after a first-page reset;
							// otherwise the new page is already in the shared lists and only a
							// redraw and a scroll are needed.
							if (adapter == null) {
							// 只添加，不去重
								adapter = new FinishOrderAdapter(MO_FinishActivity.this, MO_FinishActivity.this, orderItems, orders,R.layout.list_order_item, stallMap);
								listView.setAdapter(adapter);
							} else {
								pageOffset+=5;
								listView.setSelection(pageOffset);
								adapter.notifyDataSetChanged();
							}
						}
					}
					// No-data is shown whenever no order items are held, including after a
					// first-page reply whose orderList is empty.
					if (orderItems.size() <= 0) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else if (refreshState == null) {
						noDataLayout.setVisibility(View.VISIBLE);
					}
				}
				dismissProgressDialog();
			}else{
				// Any other code shows the server's message and leaves the list untouched.
				dismissProgressDialog();
				Toast.makeText(MO_FinishActivity.this, service.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			// Any parse error or missing field lands here and is reported together with the raw
			// response text.
			CrashReportUtils.reportError(e, "MO_FinishActivity", t.toString());
			Toast.makeText(MO_FinishActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Any transport failure, whatever the taskId, shows the no-network layout, whose retry button
	 * reloads the first page.
	 */
	@Override
	public void onFailure(Throwable t, String strMsg, int taskId) {
				noDataLayout.setVisibility(View.GONE);
				noNetLayout.setVisibility(View.VISIBLE);
				Toast.makeText(MO_FinishActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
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
