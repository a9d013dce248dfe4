/*
 * Lists the user's orders of status 1 in pages of five. A page is loaded on resume or pull-down,
 * and further pages are appended on pull-up, keyed by the id of the last order received.
 * loadOrders posts the request and records its mode in loadMode. onSuccess then resets or extends
 * the shared orders, orderItems and stallMap collections that the list adapter reads, and advances
 * lastId and scrollOffset for the next page. Tapping a row opens the order detail for a result,
 * and that result's code decides whether the next onResume reloads. Share requests arrive through
 * shareHandler, which fills the WeChat share content, broadcasts that the tab host's background
 * should show and opens the red-envelope popup; dismissing the popup broadcasts the opposite.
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
import com.wn518.wnshangcheng.utils.TraceLog;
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

public class MO_NeedSureActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, INetTasksListener,
		RedEnvelopePopup.EnvelopeActionListener,
		RedEnvelopePopup.DismissCallback {

	private ListView listView;
	/**
	 * -1 means no non-empty page has been received yet. Otherwise it holds the id of the last
	 * order of the latest page and is sent as the cursor on load more; for example, a page ending
	 * with order id 42 makes the next request carry lastId 42.
	 */
	private int lastId = -1;
	private NeedSureOrderAdapter orderAdapter;
	private RelativeLayout noDataLayout;
	private MyOrder myOrder;
	private ArrayList<MyOrder> myOrderList;
	/**
	 * orders, stallMap and orderItems are created once in onCreate and only cleared or appended to
	 * afterwards, so the adapter built from them stays in step after a notifyDataSetChanged call.
	 * stallMap is not cleared on refresh.
	 */
	ArrayList<Order> orders;
	HashMap<Integer, Stall> stallMap;
	ArrayList<OrderItem> orderItems;
	/**
	 * Starts true so the first onResume loads the list; onActivityResult changes it after the
	 * detail screen returns.
	 */
	boolean needRefresh = true;
	int selectedPosition = 0;
	/**
	 * Row the list jumps to after an appended page: reset to 0 on a first-page response and raised
	 * by 5 per appended page.
	 */
	private int scrollOffset;
	private StatesEnum loadState = StatesEnum.pull_DOWN_REFRESH;// 状态
	private LinearLayout noNetLayout;
	private Button reloadButton;
	private RedEnvelopePopup redEnvelopePopup;

	private PullToRefreshLayout refreshLayout;
	/**
	 * Only -1 means reset; any other value means append. Being a single field, it makes onSuccess
	 * read a response by the mode of the most recent loadOrders call.
	 */
	private int loadMode;// 判断pulltofresh上拉下拉记载更多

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

		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new RefreshListener());
		myOrderList = new ArrayList<MyOrder>();
		stallMap = new HashMap<Integer, Stall>();
		orders = new ArrayList<Order>();
		orderItems = new ArrayList<OrderItem>();
		reloadButton = (Button) noNetLayout.findViewById(R.id.loading_again);
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadOrders(-1);
			}
		});
	}

	/**
	 * Android calls onActivityResult before onResume, so a result code set by the detail screen
	 * already applies here. needRefresh is cleared even when offline, so a later resume does not
	 * retry; the reload button calls loadOrders(-1) instead.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			lastId = -1;
			loadMode = -1;
			if (NetworkHelper.isNetworkAvailable(MO_NeedSureActivity.this)) {
				noNetLayout.setVisibility(View.GONE);
				showProgressDialog();
				loadOrders(-1);
			} else {
				noNetLayout.setVisibility(View.VISIBLE);
				Toast.makeText(MO_NeedSureActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
			needRefresh = false;
		}
	}

	/**
	 * @param loadMode -1 首次加载
	 */
	public void loadOrders(int loadMode) {
		// Hidden before every request; onSuccess shows it again if no order items have
		// accumulated.
		noDataLayout.setVisibility(View.GONE);
		this.loadMode = loadMode;
		MyOrderForm bean = new MyOrderForm();
		bean.setStatus(1);
		if (loadMode == -1) {
			PageSizeForPageBean pagebean = new PageSizeForPageBean();
			pagebean.setPageSize(5);
			Map<String, Object> params = RequestHandler.getHandlerInstance()
					.getMapInfo(bean, "param", pagebean);
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			String url = ApiConstants.API_BASE_URL + ApiConstants.MY_ORDER_PATH;
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(
						MO_NeedSureActivity.this, params,
						ApiConstants.MY_ORDER_CODE, url,
						false, true,
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
						false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			PageSizeForPageBean pagebean = new PageSizeForPageBean();
			pagebean.setPageSize(5);
			LastIDForPageBean idbean = new LastIDForPageBean();
			idbean.setLastId(lastId);
			Map<String, Object> params = RequestHandler.getHandlerInstance()
					.getMapInfo(bean, "param", pagebean, idbean);
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			String url = ApiConstants.API_BASE_URL + ApiConstants.MY_ORDER_PATH;
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(
						MO_NeedSureActivity.this, params,
						ApiConstants.MY_ORDER_CODE, url,
						false, true,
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

	/**
	 * The row position indexes orders directly. Request code 1000 returns through
	 * onActivityResult, which looks only at the result code.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		noNetLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		if (orders != null) {
			Intent intent = new Intent(MO_NeedSureActivity.this,
					MO_OrderDetailActivity.class);
			intent.putExtra("order_id", orders.get(position).getId().intValue());
			selectedPosition = position;
			startActivityForResult(intent, 1000);
		}
	}

	/**
	 * Switches on resultCode alone: 1001 makes the next onResume reload from the first page, 1002
	 * keeps the current list, and any other code leaves needRefresh as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1001:
			needRefresh = true;
			break;
		case 1002:
			needRefresh = false;
			break;
		}
	}

	@Override
	public void onLoading(long count, long current) {

	}

	@Override
	public void onSuccess(Object t, int tag) {
		try {
			TraceLog.debug(t.toString() + ":" + tag);
			ReService reService = JSON.parseObject(t.toString(), ReService.class);
			// These codes clear the stored user id, last user id and token and set
			// CAN_SEND_SMS. No list update and no message is shown.
			if (reService.getCode() == -101 || reService.getCode() == -102) {
				dismissProgressDialog();
				PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY, "");
				PreferencesUtils.setShareStringData(
						AppConstants.LAST_USER_ID_KEY, "");
				PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
				AppConstants.CAN_SEND_SMS = true;
			} else {
				if (reService.getCode() == 1) {
					// On a first-page response the lists are emptied before adding, so a refresh
					// replaces rather than appends. The adapter still attached to the list is
					// notified so it shows the emptied lists. It is then dropped so that a new
					// adapter is built below if this page has rows.
					if (loadMode == -1) {
						orders.clear();
						orderItems.clear();
						if (orderAdapter != null) {
							orderAdapter.notifyDataSetChanged();
						}
						orderAdapter = null;
						scrollOffset = 0;
					}

					if (reService.getCode() == 1) {
						noNetLayout.setVisibility(View.GONE);
						myOrder = JSON.parseObject(reService.getBody()
								.toString(), MyOrder.class);

						if (myOrder != null) {
							if (myOrder.getOrderList() != null) {
								// A missing or empty order list adds nothing and leaves lastId
								// unchanged, so the next pull-up repeats the same cursor.
								if (myOrder.getOrderList().size() > 0) {
									ArrayList<Order> validOrderList = myOrder
											.getOrderList();
									int size = validOrderList.size();
									// Wherever lastId is set, it becomes the id of the last order
									// in this page. The orders.size() checks look at orders
									// accumulated before this page is added.
									if (loadMode == -1) {
										if (size > 0) {
											lastId = validOrderList.get(
													size - 1).getId();
											noNetLayout
													.setVisibility(View.GONE);
											noDataLayout
													.setVisibility(View.GONE);
										} else {
											noDataLayout
													.setVisibility(View.VISIBLE);
										}
									} else {
										if (orderAdapter != null) {
											if (orders.size() > 0
													&& validOrderList.size() > 0) {
												lastId = validOrderList.get(
														size - 1).getId();
												noNetLayout
														.setVisibility(View.GONE);
												noDataLayout
														.setVisibility(View.GONE);
											}
										} else {
											if (orders.size() > 0) {
												lastId = validOrderList.get(
														size - 1).getId();
												noNetLayout
														.setVisibility(View.GONE);
												noDataLayout
														.setVisibility(View.GONE);
											}
										}
									}
									// Stalls are keyed by id, and an id already in the map keeps
									// the stall stored first.
									if (myOrder.getStallList() != null) {
										for (int i = 0; i < myOrder
												.getStallList().size(); i++) {
											if (stallMap.get(myOrder
													.getStallList().get(i)
													.getId()) == null) {
												stallMap.put(
														myOrder.getStallList()
																.get(i).getId(),
														myOrder.getStallList()
																.get(i));
											}
										}
									}
									// Orders and items are appended in response order. A null item
									// list throws here after this page's orders were added, and
									// the outer catch reports it as a data error.
									for (int i = 0; i < myOrder.getOrderList()
											.size(); i++) {
										orders.add(myOrder.getOrderList()
												.get(i));
									}
									for (int i = 0; i < myOrder
											.getOrderItemList().size(); i++) {
										orderItems.add(myOrder
												.getOrderItemList().get(i));
									}
									// The first non-empty page after a reset builds the adapter
									// around the shared collections, stallMap and shareHandler;
									// later pages only scroll and notify.
									if (orderAdapter == null) {
										orderAdapter = new NeedSureOrderAdapter(
												MO_NeedSureActivity.this,
												MO_NeedSureActivity.this,
												orderItems, orders,
												R.layout.list_order_item,
												shareHandler, stallMap);
										listView.setAdapter(orderAdapter);
									} else {
										// Example: the first page leaves the offset at 0. The
										// first append makes it 5, and setSelection(5) shows row
										// 5, the first row of page two when page one had five
										// orders. The second append makes it 10.
										scrollOffset += 5;
										listView.setSelection(scrollOffset);
										orderAdapter.notifyDataSetChanged();
									}
								}
							}
						}
						// The no-data view shows whenever no order items have accumulated,
						// including after a successful but empty first page.
						if (orderItems.size() <= 0) {
							noDataLayout.setVisibility(View.VISIBLE);
						} else if (loadState == null) {
							noDataLayout.setVisibility(View.VISIBLE);
						}

					}
					dismissProgressDialog();
				} else {
					// Any code other than 1, -101 or -102 shows the server's message and leaves
					// the list unchanged.
					dismissProgressDialog();
					Toast.makeText(MO_NeedSureActivity.this,
							reService.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

		} catch (Exception e) {
			// Any exception while parsing or applying the response is reported together with the
			// raw response text, followed by a generic data-error toast.
			e.printStackTrace();
			dismissProgressDialog();
			CrashReportUtils.reportError(e, "MO_NeedSureActivity", t.toString());
			Toast.makeText(MO_NeedSureActivity.this, "数据错误",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Every failure shows the no-network view with its reload button, whatever the cause.
	 */
	@Override
	public void onFailure(Throwable t, String strMsg, int tag) {
		noDataLayout.setVisibility(View.GONE);
		noNetLayout.setVisibility(View.VISIBLE);
		Toast.makeText(MO_NeedSureActivity.this, R.string.server_error,
				Toast.LENGTH_SHORT).show();
		dismissProgressDialog();
	}

	@Override
	public void onTaskStart() {

	}

	public class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			if (NetworkHelper.isNetworkAvailable(MO_NeedSureActivity.this)) {
				noNetLayout.setVisibility(View.GONE);
				loadOrders(-1);
			} else {
				noNetLayout.setVisibility(View.VISIBLE);
				Toast.makeText(MO_NeedSureActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
			// The Handler with zero delay runs finishRefresh after this callback returns. It does
			// not wait for the response, so the indicator closes while the request is still
			// pending, and it closes when offline too.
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
			// 加载操作
			if (NetworkHelper.isNetworkAvailable(MO_NeedSureActivity.this)) {
				noNetLayout.setVisibility(View.GONE);
				// lastId is passed as the mode; see loadOrders for the case where it is still -1.
				loadOrders(lastId);
			} else {
				noNetLayout.setVisibility(View.VISIBLE);
				Toast.makeText(MO_NeedSureActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
			// 千万别忘了告诉控件加载完毕了哦！
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.finishLoad(0);
				}
			}.sendEmptyMessageDelayed(0, 0);
		}

	}

	/**
	 * Sends the close-background action with false, which MO_TabActivity's receiver turns into
	 * hiding its background layout; this undoes the true sent by shareHandler.
	 */
	@Override
	public void onDismissed() {
		Intent i = new Intent();
		i.setAction("com.wn518.wnshangcheng.closebackground");
		i.putExtra(AppConstants.CLOSE_BACKGROUND_KEY, false);
		sendBroadcast(i);
	}

	/**
	 * msg.obj must be a CouponShareBean. The share content is configured before the popup is
	 * shown, so that onShare from the popup opens a panel that is already filled in.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			CouponShareBean bean = (CouponShareBean) (msg.obj);
			shareOrder(bean);
			Intent i = new Intent();
			i.setAction("com.wn518.wnshangcheng.closebackground");
			i.putExtra(AppConstants.CLOSE_BACKGROUND_KEY, true);
			sendBroadcast(i);
			showShareDialog();
		}
	};

	/**
	 * Opens the share panel with the media and platforms set by shareOrder, which shareHandler
	 * runs before the popup can call this.
	 */
	@Override
	public void onShare() {

		this.shareService.openShare(MO_NeedSureActivity.this, false);

	}

	@Override
	public void onCancel() {

	}

	/**
	 * shareOrder sets this service's media, platforms and listener, and onShare opens it.
	 */
	public final UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * 发布分享内容的回调监听器
	 * 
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
				UmengEventUtils.recordEvent(MO_NeedSureActivity.this,
						StatEventIds.B_C_2_4_SHARE_TO_MOMENT);
			} else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UmengEventUtils
						.recordEvent(
								MO_NeedSureActivity.this,
								com.wn518.wnshangcheng.constant.StatEventIds.B_C_2_4_SHARE_TO_FRIENDS);
			}
			dismissProgressDialog();
		}
	};

	/**
	 * The same subtitle, title, link and image are set separately for WeChat and Moments, and the
	 * panel is limited to those two platforms. The listener is registered on each call, which
	 * balances its removal in onPause.
	 */
	private void shareOrder(CouponShareBean bean) {
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(bean.getSub_title());// 分享时的子标题;
		weixinContent.setTitle(bean.getTitle());// 分享时的标题
		weixinContent.setTargetUrl(bean.getShare_link());
		weixinContent.setShareImage(new UMImage(MO_NeedSureActivity.this, bean
				.getImage()));
		shareService.setShareMedia(weixinContent);
		// 各自平台的图片需要单独设置
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(bean.getSub_title());// 分享时的子标题;
		circleMedia.setTitle(bean.getTitle());// 分享时的标题
		circleMedia.setTargetUrl(bean.getShare_link());
		circleMedia.setShareImage(new UMImage(MO_NeedSureActivity.this, bean
				.getImage()));
		shareService.setShareMedia(circleMedia);
		shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE);
		try {
			shareService.registerListener(shareListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The field is kept after unregistering, so the next share can register it again.
		if (shareListener != null) {
			shareService.unregisterListener(shareListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The popup is created once, wired to this activity for dismiss and share actions, reused
	 * afterwards, and anchored to the refresh layout.
	 */
	private void showShareDialog() {
		if (redEnvelopePopup == null) {
			redEnvelopePopup = new RedEnvelopePopup(this);
			redEnvelopePopup.setDismissCallback(this);
			redEnvelopePopup.setActionListener(this);
		}
		redEnvelopePopup.show(refreshLayout);
	}
}
