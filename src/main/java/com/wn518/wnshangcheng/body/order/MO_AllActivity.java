/*
 * Shows the stored user's full order list, with pull-to-refresh paging and a coupon-share popup.
 * onResume (when needsRefresh is set), the reload button and a pull-down call loadOrders(-1) to
 * fetch the first five orders, and a pull-up calls loadOrders with lastId to page on. The network
 * engine calls back onSuccess, which parses the reply, replaces or appends to orders, orderItems
 * and stallMap, moves lastId to the last order received, and creates or notifies the
 * OrderListAdapter. The adapter posts coupon data to shareHandler, which sets up the share service
 * and shows RedEnvelopePopup, whose callbacks open the share panel and broadcast the background
 * state.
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
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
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
import com.wn518.wnshangcheng.bean.mine.MyOrder;
import com.wn518.wnshangcheng.body.coupon.RedEnvelopePopup;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.stateenum.StatesEnum;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.PullToRefreshLayout;
import com.jalsarel.bean.coupon.CouponShareBean;
import com.jalsarel.bean.order.Order;
import com.jalsarel.bean.order.OrderItem;
import com.jalsarel.bean.stall.Stall;
import com.jalsarel.rbean.order.MyOrderForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 全部订单Activity
 * 
 */
public class MO_AllActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, INetTasksListener,
		RedEnvelopePopup.EnvelopeActionListener,
		RedEnvelopePopup.DismissCallback {
	private ListView listView;// listView
	private PullToRefreshLayout refreshLayout;// 刷新View
	private OrderListAdapter adapter;
	private int loadMode;// 加载模式 -1：重新加载 其他：加载下一页
	private RelativeLayout noDataLayout;// 无数据
	private LinearLayout noNetLayout;// 无网络
	private Button reloadButton;// 重新加载
	private MyOrder myOrder;

	ArrayList<Order> orders;// 订单list
	ArrayList<OrderItem> orderItems;// 订单item
	/**
	 * Stalls from every reply, keyed by stall id and handed to the adapter; the first stall seen
	 * for an id is kept, later ones are ignored, and a first-page load does not clear the map.
	 */
	HashMap<Integer, Stall> stallMap;

	/**
	 * Grows by 5 each time a further page is appended and becomes the row the list scrolls to; a
	 * first-page load resets it to 0.
	 */
	private int listPosition;// 记录listview位置
	private RedEnvelopePopup shareHelper;
	/**
	 * -1 until a page has loaded; afterwards it holds the id of the last order received, which the
	 * paging request sends.
	 */
	private int lastId = -1;

	int selectedIndex = 0;
	/**
	 * Starts true so the first onResume loads; onResume clears it after loading, and
	 * onActivityResult sets it again from the detail screen's result code.
	 */
	boolean needsRefresh = true;
	/**
	 * The pull listener sets this before each load; onSuccess reads it only to decide whether an
	 * empty page shows the no-data view.
	 */
	private StatesEnum refreshState = StatesEnum.pull_DOWN_REFRESH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mo_mine_order);
		initViews();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		noDataLayout = (RelativeLayout) this.findViewById(R.id.rl_po_nodata);
		noNetLayout = (LinearLayout) this.findViewById(R.id.no_net);
		noDataLayout.setVisibility(View.GONE);
		noNetLayout.setVisibility(View.GONE);

		listView = (ListView) this.findViewById(R.id.order_listview);
		listView.setOnItemClickListener(this);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Image loading pauses while the list flings but keeps running during a normal touch
		// scroll.
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				false, true));
		refreshLayout = (PullToRefreshLayout) this
				.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new PullRefreshListener());// 设置上拉下拉监听
		orders = new ArrayList<Order>();
		stallMap = new HashMap<Integer, Stall>();
		orderItems = new ArrayList<OrderItem>();
		reloadButton = (Button) noNetLayout.findViewById(R.id.loading_again);
		// The reload button asks for the first page again without checking the network or opening
		// the progress dialog.
		reloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadOrders(-1);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only when needsRefresh is set, so coming back from the detail screen refetches
		// only if that screen answered 1001.
		if (needsRefresh) {
			lastId = -1;// 初始化最后一条记录id
			this.loadMode = -1;// 首次加载数据
			if (NetworkHelper.isNetworkAvailable(this)) {
				noNetLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				this.showProgressDialog();// 打开对话框
				this.loadOrders(-1);
			} else {
				noDataLayout.setVisibility(View.GONE);
				noNetLayout.setVisibility(View.VISIBLE);
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			needsRefresh = false;
		}
	}

	// 实现下拉刷新监听器
	public class PullRefreshListener implements
			PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout layout) {
			// 加载数据
			if (NetworkHelper.isNetworkAvailable(MO_AllActivity.this)) {
				refreshState = StatesEnum.PULL_UP_REFRESH;
				noNetLayout.setVisibility(View.GONE);
				// A pull-down always restarts from the first page, which makes onSuccess clear the
				// current rows.
				loadOrders(-1);

			} else {
				// 显示无网络
				noNetLayout.setVisibility(View.VISIBLE);
				Toast.makeText(MO_AllActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}

			// A zero-delay post runs finishRefresh after this callback returns, not when the
			// request completes.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 通知控件刷新完毕
					layout.finishRefresh(0);
				}
			}.sendEmptyMessageDelayed(0, 0);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout layout) {
			// 加载数据
			if (NetworkHelper.isNetworkAvailable(MO_AllActivity.this)) {
				refreshState = StatesEnum.pull_DOWN_REFRESH;
				noNetLayout.setVisibility(View.GONE);
				// If no page has loaded yet, lastId is still -1, so this becomes a first-page load
				// instead of a paging one.
				loadOrders(lastId);

			} else {
				// 显示无网络
				noNetLayout.setVisibility(View.VISIBLE);
				Toast.makeText(MO_AllActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}

			// Also posted with zero delay, so the load-more footer closes before the next page has
			// arrived.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 通知控件刷新完毕
					layout.finishLoad(0);
				}
			}.sendEmptyMessageDelayed(0, 0);
		}

	}

	/**
	 * 加载请求服务器 加载订单
	 * 
	 * @param mode
	 *            -1 : 加载数据
	 */
	public void loadOrders(int mode) {
		// Both branches post to the same MY_ORDER endpoint with a page size of 5 and the stored
		// user id and token; only the paging branch adds lastId.
		noDataLayout.setVisibility(View.GONE);// 隐藏无数据提示
		// onSuccess reads loadMode to choose between replacing and appending rows, so it has to be
		// set before the request goes out.
		this.loadMode = mode;
		if (mode == -1) {
			MyOrderForm form = new MyOrderForm();
			PageSizeForPageBean pageSizeForPageBean = new PageSizeForPageBean();
			pageSizeForPageBean.setPageSize(5);// 默认显示5条数据
			Map<String, Object> mapInfo = RequestHandler.getHandlerInstance()
					.getMapInfo(form, "param", pageSizeForPageBean);
			// Registers this activity on the engine before each post, so onSuccess and onFailure
			// come back here.
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(
						MO_AllActivity.this,
						mapInfo,
						ApiConstants.MY_ORDER_CODE,
						ApiConstants.API_BASE_URL + ApiConstants.MY_ORDER_PATH,
						false,
						true,
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
						false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MyOrderForm form = new MyOrderForm();
			PageSizeForPageBean pageSizeForPageBean = new PageSizeForPageBean();
			pageSizeForPageBean.setPageSize(5);// 默认显示5条数据
			LastIDForPageBean lastIDForPageBean = new LastIDForPageBean();
			// Uses the field lastId, not the mode argument; the two agree because the pull-up
			// passes lastId itself.
			lastIDForPageBean.setLastId(lastId);
			Map<String, Object> mapInfo = RequestHandler.getHandlerInstance()
					.getMapInfo(form, "param", pageSizeForPageBean,
							lastIDForPageBean);

			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);

			try {
				WNHttpEngine.InstanceNetEngine().postRequest(
						MO_AllActivity.this,
						mapInfo,
						ApiConstants.MY_ORDER_CODE,
						ApiConstants.API_BASE_URL + ApiConstants.MY_ORDER_PATH,
						false,
						true,
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
						false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		noDataLayout.setVisibility(View.GONE);// 隐藏无数据提示
		noNetLayout.setVisibility(View.GONE);
		// Opens the detail screen for the tapped order with request code 1000; the result code it
		// returns decides in onActivityResult whether this list reloads when the user comes back.
		if (orders != null) {
			Intent orderDetail = new Intent(this, MO_OrderDetailActivity.class);
			orderDetail.putExtra("order_id", orders.get(position).getId().intValue());
			selectedIndex = position;
			startActivityForResult(orderDetail, 1000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode; any code other than 1001 or 1002 leaves
		// needsRefresh as it was.
		switch (resultCode) {
		case 1001:// 当订单列表需要刷新时，返回 1001
			needsRefresh = true;
			break;
		case 1002:
			needsRefresh = false;
			break;
		}
	}

	@Override
	public void onTaskStart() {

	}

	@Override
	public void onLoading(long total, long current) {

	}

	@Override
	public void onSuccess(Object response, int requestCode) {
		try {
			WnLogsUtils.e(response.toString());
			// The outer reply is parsed first; its body is parsed again below as a MyOrder.
			ReService re = JSON.parseObject(response.toString(),
					ReService.class);
			// Codes -101 and -102 wipe the stored user id, last user id and token and set
			// CAN_SEND_SMS, leaving the list untouched.
			if (re.getCode() == -101 || re.getCode() == -102) {
				dismissProgressDialog();
				PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY,
						"");
				PreferencesUtils.setShareStringData(
						AppConstants.LAST_USER_ID_KEY, "");
				PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
				AppConstants.CAN_SEND_SMS = true;
			} else if (re.getCode() == 1) {
				// A first-page load throws away the old rows and the adapter, so a new adapter is
				// built further down from the fresh lists.
				if (this.loadMode == -1) {
					orders.clear();
					orderItems.clear();
					if (this.adapter != null) {
						this.adapter.notifyDataSetChanged();
					}
					this.adapter = null;
					listPosition = 0;
				}
				if (re.getCode() == 1) {
					// 刷新成功
					noNetLayout.setVisibility(View.GONE);
					myOrder = JSON.parseObject(re.getBody().toString(),
							MyOrder.class);

					if (myOrder != null && myOrder.getOrderList() != null
							&& myOrder.getOrderList().size() > 0) {

						// 是否首次加载数据
						ArrayList<Order> orderLoadList = myOrder.getOrderList();
						int loadCount = orderLoadList.size();
						// Example: a first page with order ids 50, 48, 47, 45, 44 leaves lastId at
						// 44, and the next pull-up sends 44 as lastId.
						if (loadMode == -1) {
							// 首次加载数据
							if (loadCount > 0) {
								lastId = orderLoadList.get(loadCount - 1)
										.getId();// 记录最后一条订单id,作为下一页请求的依据
							}
						} else {
							// 查看之前是否存在数据,如果不存在的话,则需要最后一个为id
							if (adapter != null) {
								if (orders.size() > 0
										&& orderLoadList.size() > 0) {

									lastId = orderLoadList.get(loadCount - 1)
											.getId();// 记录最后一条订单id,作为下一页请求的依据
								}
							} else {
								if (orders.size() > 0) {
									lastId = orderLoadList.get(loadCount - 1)
											.getId();// 记录最后一条订单id,作为下一页请求的依据
								}
							}
						}
						if (myOrder.getStallList() != null) {
							for (int i = 0; i < myOrder.getStallList().size(); i++) {
								if (stallMap
										.get(myOrder.getStallList().get(i)
												.getId()) == null) {
									stallMap.put(myOrder.getStallList().get(i)
											.getId(), myOrder.getStallList()
											.get(i));
								}
							}
						}
						for (int i = 0; i < myOrder.getOrderList().size(); i++) {
							orders.add(myOrder.getOrderList().get(i));
						}
						// Order items are appended as one flat list alongside orders; the adapter
						// receives both lists plus the stall map.
						for (int i = 0; i < myOrder.getOrderItemList().size(); i++) {
							orderItems.add(myOrder.getOrderItemList().get(i));
						}
						if (adapter == null) {
							adapter = new OrderListAdapter(
									MO_AllActivity.this, MO_AllActivity.this,
									orderItems, orders,
									R.layout.list_order_item, shareHandler,
									stallMap);
							listView.setAdapter(adapter);
						} else {
							// 底层数据发生变化，请及时告诉listview刷新数据
							listPosition += 5;
							listView.setSelection(listPosition);
							adapter.notifyDataSetChanged();
						}
					} else {
						// An empty page shows the no-data view when no items are held yet; when
						// items are already shown, it does so only if refreshState is null.
						if (this.orderItems.size() > 0) {
							if (refreshState == null) {
								noDataLayout.setVisibility(View.VISIBLE);
							}
						} else {
							noDataLayout.setVisibility(View.VISIBLE);
						}
					}
					this.dismissProgressDialog();// 关闭加载对话框
				} else {
					this.dismissProgressDialog();// 关闭加载对话框
					Toast.makeText(MO_AllActivity.this, re.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(MO_AllActivity.this, re.getMessage(),
						Toast.LENGTH_SHORT).show();
				this.dismissProgressDialog();// 关闭加载对话框
			}
		} catch (Exception e) {
			// Any exception while parsing or updating lands here: the raw response goes to the
			// crash report and a data-error toast is shown.
			e.printStackTrace();
			dismissProgressDialog();
			CrashReportUtils.reportError(e, "MO_AllACtivity",
					response.toString());
			Toast.makeText(MO_AllActivity.this, "数据错误", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onFailure(Throwable error, String content, int requestCode) {
		// A failed request swaps the no-data view for the no-network view and its reload button.
		noDataLayout.setVisibility(View.GONE);// 隐藏无数据提示
		noNetLayout.setVisibility(View.VISIBLE);
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
		this.dismissProgressDialog();// 关闭加载对话框
	}

	@Override
	public void onDismissed() {
		// Broadcasts the close-background action with false when the popup is dismissed;
		// shareHandler sends the same action with true when the popup opens.
		Intent bgIntent = new Intent();
		bgIntent.setAction("com.wn518.wnshangcheng.closebackground");
		bgIntent.putExtra(AppConstants.CLOSE_BACKGROUND_KEY, false);
		sendBroadcast(bgIntent);
	}

	@Override
	public void onShare() {
		// Opens the share panel with the platforms and content that setupShare configured; the
		// popup is only shown after setupShare has run.
		shareService.openShare(this, false);
	}

	@Override
	public void onCancel() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the share callback on leaving the screen; the next share registers it again.
		if (shareListener != null) {
			shareService.unregisterListener(shareListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Messages from the adapter carry a CouponShareBean in obj; the share content is set up before
	 * the broadcast and the popup, so onShare finds it ready.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CouponShareBean couponShareBean = (CouponShareBean) msg.obj;
			setupShare(couponShareBean);
			Intent bgIntent = new Intent();
			bgIntent.setAction("com.wn518.wnshangcheng.closebackground");
			bgIntent.putExtra(AppConstants.CLOSE_BACKGROUND_KEY, true);
			sendBroadcast(bgIntent);
			showShareView();
		}
	};

	public final UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * Opens the progress dialog when a share starts; on completion it records one stat event for
	 * WEIXIN or another for WEIXIN_CIRCLE, whatever eCode is, and closes the dialog.
	 */
	private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			if (platform == SHARE_MEDIA.WEIXIN) {
				UmengEventUtils.recordEvent(MO_AllActivity.this,
						StatEventIds.B_C_2_4_SHARE_TO_MOMENT);
			} else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UmengEventUtils.recordEvent(MO_AllActivity.this,
						StatEventIds.B_C_2_4_SHARE_TO_FRIENDS);
			}
			dismissProgressDialog();
		}
	};

	/**
	 * Both WeChat contents get the same subtitle, title, link and image; the panel is limited to
	 * these two platforms, and the listener is registered again on every setup.
	 */
	private void setupShare(CouponShareBean couponShareBean) {
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(couponShareBean.getSub_title());
		weixinContent.setTitle(couponShareBean.getTitle());
		weixinContent.setTargetUrl(couponShareBean.getShare_link());
		weixinContent.setShareImage(new UMImage(this, couponShareBean
				.getImage()));
		shareService.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(couponShareBean.getSub_title());
		circleMedia.setTitle(couponShareBean.getTitle());
		circleMedia.setTargetUrl(couponShareBean.getShare_link());
		circleMedia.setShareImage(new UMImage(this, couponShareBean.getImage()));
		shareService.setShareMedia(circleMedia);
		shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE);

		try {
			shareService.registerListener(shareListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showShareView() {
		// The popup is built once, wired to this activity's callbacks and reused, anchored each
		// time on refreshLayout.
		if (shareHelper == null) {
			shareHelper = new RedEnvelopePopup(this);
			shareHelper.setDismissCallback(this);
			shareHelper.setActionListener(this);
		}
		shareHelper.show(refreshLayout);
	}

	/**
	 * viewCase 0 shows the view, 1 hides it with GONE, and any other value leaves it unchanged.
	 */
	public  void setViewVisibility(View view,int viewCase){
		switch (viewCase) {
		case 0:
			view.setVisibility(View.VISIBLE);
			break;
		case 1:
			view.setVisibility(View.GONE);
			break;

        }
    }
}
