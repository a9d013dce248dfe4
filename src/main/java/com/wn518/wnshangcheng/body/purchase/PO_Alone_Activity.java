/*
 * Shows the buyer's saved purchase list grouped by stall, lets the buyer tick goods, keeps a
 * running total, and turns the ticked goods into a pre-order. On resume, loadOrder parses the
 * locally saved JSON into a PO_Order whose stalls hold goods as JSON strings and expands them into
 * GoodBean objects. The handler then prunes empty entries, wires Observer links, builds the
 * adapter and asks the server for current stock, units, limits and prices. onSuccess merges that
 * reply into the goods, marks unbuyable ones expired and recomputes the total, while saveOrder
 * reverses loadOrder on pause and stop. Once collectSkuIds has run, the sellers field and
 * poOrder's seller list are the same list, and code here indexes both with the same i.
 */
package com.wn518.wnshangcheng.body.purchase;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.GoodBeanForPO;
import com.jalsarel.bean.client.good.PO_Order;
import com.jalsarel.bean.client.good.PO_Seller;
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
public class PO_Alone_Activity extends BaseActivity implements OnClickListener, INetTasksListener, DialogActionListener,
		Observer {

	/**
	 * Expandable list whose groups are stalls (PO_Seller) and whose children are their goods;
	 * group clicks are consumed in onCreate, so groups stay as the handler expanded them.
	 */
	private ExpandableListView listView;

	private CheckBox checkAllBox;
	private TextView totalPriceView;
	private TextView settleView;

	private LinearLayout allChoiceLayout;
	private LinearLayout totalPriceLayout;
	private RelativeLayout emptyLayout;

	/**
	 * Starts as an empty list in onCreate; collectSkuIds then points it at poOrder's own seller
	 * list, so clearing or changing one changes the other.
	 */
	private List<PO_Seller> sellers;

	/**
	 * Default SKU ids sent in the cart refresh. collectSkuIds fills it and onResume clears it, and
	 * duplicate ids are kept as they appear. An empty list makes requestByType show the empty
	 * layout instead of calling the server.
	 */
	private List<Integer> skuIds;

	/**
	 * Purchase list parsed from the saved JSON in loadOrder. The ClearJsonObject broadcast sets it
	 * to null, after which saving and totalling skip it until the next load.
	 */
	private PO_Order poOrder;
	private PurchaseOrderAdapter sellerAdapter;

	/**
	 * Last cart-refresh reply, holding the SKU, attribute, price and reserve lists that onSuccess
	 * merges into the goods.
	 */
	private GoodBeanForPO goodsData;
	
	/**
	 * Runs on the main thread and switches UI states by message code. This class itself sends only
	 * 5 (saved list loaded) and 6 (nothing to show); the adapter is handed this handler in case 5.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			WnLogsUtils.e("handler", "handler");

			switch (msg.what) {
			// Codes 0 and 1 do the same work: redraw, recompute the total, and switch to the empty
			// layout once no stall is left. Any exception here shows a data-error toast and closes
			// the screen.
			case 0:
				try {
					if (sellerAdapter != null) {
						sellerAdapter.notifyDataSetChanged();
						refreshTotal();
						if (poOrder.getPo_sellerArrayList().size() <= 0) {
							emptyLayout.setVisibility(View.VISIBLE);
							totalPriceLayout.setVisibility(View.GONE);
							checkAllBox.setChecked(false);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PO_Alone_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();
					PO_Alone_Activity.this.finish();
				}
				break;
			case 1:

				try {
					if (sellerAdapter != null) {
						sellerAdapter.notifyDataSetChanged();
						refreshTotal();
						if (poOrder.getPo_sellerArrayList().size() <= 0) {
							emptyLayout.setVisibility(View.VISIBLE);
							totalPriceLayout.setVisibility(View.GONE);
							checkAllBox.setChecked(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PO_Alone_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();
					PO_Alone_Activity.this.finish();
				}
				break;
			// Codes 2 and 3 only toggle between the empty layout and the list with its total bar.
			case 2:
				emptyLayout.setVisibility(View.VISIBLE);
				totalPriceLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				break;
			case 3:
				emptyLayout.setVisibility(View.GONE);
				totalPriceLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				break;
			case 4:
				requestByType(ApiConstants.SHOPPING_CART_CODE);
				break;

			// One-time setup after loadOrder: fills skuIds and sellers, drops stalls without
			// goods, links observers, installs the adapter, then refreshes from the server. The
			// progress dialog shown in onResume stays open until the refresh answers.
			case 5:
				try {
					WnLogsUtils.e("time", "dismissProgressDialog");
					emptyLayout.setVisibility(View.GONE);
					totalPriceLayout.setVisibility(View.VISIBLE);
					checkAllBox.setChecked(false);
					collectSkuIds();

					if (poOrder != null && poOrder.getPo_sellerArrayList().size() > 0) {

						// 遍历店铺组内商品，并除去为空的
						for (int i = 0; i < poOrder.getPo_sellerArrayList().size(); i++) {
							// Removing at i shifts the next stall into slot i, so i is stepped
							// back to avoid skipping it. E.g. with stalls [A(empty), B], A is
							// removed and B is still checked at index 0.
							if (poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() <= 0) {
								poOrder.getPo_sellerArrayList().remove(i);
								i--;
							}
						}
						// 去掉相同
						List<Integer> arrayList = new ArrayList<Integer>();
						// arrayList gathers distinct default SKU ids, and the same pass wires
						// observers on every good that has one.
						for (int i = 0; i < poOrder.getPo_sellerArrayList().size(); i++) {
							for (int j = 0; j < poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size(); j++) {
								if (poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id() != null) {
									if (!arrayList.contains(poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
											.getGoods().getDefault_sku_id())) {
										arrayList.add(poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoods()
												.getDefault_sku_id());
									}
									// Good and stall observe each other, and the activity observes
									// both. A change notified by either reaches update() here,
									// which resyncs the check-all box and the total.
									poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).addObserver(poOrder.getPo_sellerArrayList().get(i));
									poOrder.getPo_sellerArrayList().get(i).addObserver(poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j));
									poOrder.getPo_sellerArrayList().get(i).addObserver(PO_Alone_Activity.this);
									poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).addObserver(PO_Alone_Activity.this);
								}
							}
						}

						// Tapping a good opens its details page by goods id; returning false
						// leaves the list's own child handling in place.
						listView.setOnChildClickListener(new OnChildClickListener() {

							@Override
							public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

								if (poOrder != null && poOrder.getPo_sellerArrayList() != null && poOrder.getPo_sellerArrayList().size() > 0
										&& poOrder.getPo_sellerArrayList().get(groupPosition).getGoodBeanArrayList() != null
										&& poOrder.getPo_sellerArrayList().get(groupPosition).getGoodBeanArrayList().size() > 0) {

									GoodBean goodBean = poOrder.getPo_sellerArrayList().get(groupPosition).getGoodBeanArrayList()
											.get(childPosition);
									Intent intent = new Intent(PO_Alone_Activity.this, CD_CommodityDetailsActivity.class);
									intent.putExtra("good_id", goodBean.getGoods().getId().intValue());
									startActivity(intent);

								}

								return false;
							}
						});

						// The adapter is passed poOrder's seller list itself, together with the
						// check-all layout and the handler.
						sellerAdapter = new PurchaseOrderAdapter(allChoiceLayout, PO_Alone_Activity.this, PO_Alone_Activity.this,
								poOrder.getPo_sellerArrayList(), handler);
						listView.setAdapter(sellerAdapter);
						// Every group is expanded once here; because group clicks are consumed,
						// they stay expanded.
						for (int i = 0; i < sellerAdapter.getGroupCount(); i++) {
							listView.expandGroup(i);
						}
						// Requests current stock, limits and prices for skuIds; onSuccess merges
						// the reply.
						requestByType(ApiConstants.SHOPPING_CART_CODE);
					} else {
						// Reached when every stall turned out empty after pruning.
						handler.sendEmptyMessage(6);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PO_Alone_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();
					PO_Alone_Activity.this.finish();
				}
				break;
			// Empty state. Clearing sellers also clears poOrder's seller list when the two are the
			// same list.
			case 6:
				dismissProgressDialog();
				WnLogsUtils.e("time", "dismissProgressDialog");
				emptyLayout.setVisibility(View.VISIBLE);
				totalPriceLayout.setVisibility(View.GONE);
				sellers.clear();
				break;
			default:
				break;
			}
		}
	};

	private PtrClassicFrameLayout refreshLayout;

	/**
	 * Tracks whether the list is scrolling. onPause saves the list only while it is idle, whereas
	 * onStop saves regardless.
	 */
	private boolean isScrollIdle = true;

	/**
	 * Only wires views and listeners; no purchase data is loaded until onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_order);

		allChoiceLayout = (LinearLayout) findViewById(R.id.all_choice_layout);
		totalPriceLayout = (LinearLayout) findViewById(R.id.ll_total_price);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_po_nodata);

		TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
		skuIds = new ArrayList<Integer>();
		topBar.setTopBarCenterText("进货单");
		topBar.setOnTopBarListener(this);
		topBar.setTopLeftBackShow(true);

		checkAllBox = (CheckBox) findViewById(R.id.cb_item_all_chk);
		checkAllBox.setOnClickListener(this);
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
		refreshLayout.setLastUpdateTimeRelateObject(this);
		// Pull-to-refresh reruns the cart request. Both onSuccess and onFailure call
		// refreshComplete to close the header.
		refreshLayout.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestByType(ApiConstants.SHOPPING_CART_CODE);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// 下拉回弹-阻力系数
		refreshLayout.setResistance(1.7f);
		// 下拉时超过刷新视图的高度的刷新比例
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		// 回弹时间
		refreshLayout.setDurationToClose(200);
		// 释放刷新时间
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		// 刷新时保持头部
		refreshLayout.setKeepHeaderWhenRefresh(true);
		// Returning false lets every key event pass on to the default handling.
		refreshLayout.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});

		listView = (ExpandableListView) findViewById(R.id.address_listview);
		// Returning true consumes group clicks, so tapping a stall never collapses or expands it.
		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// 0 is OnScrollListener.SCROLL_STATE_IDLE; any other state counts as scrolling.
				if (arg1 == 0)
					isScrollIdle = true;
				else {
					isScrollIdle = false;
				}
			}

			@SuppressWarnings("static-access")
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});

		totalPriceView = (TextView) findViewById(R.id.tv_amount);
		settleView = (TextView) findViewById(R.id.tv_amount_size);

		totalPriceView.setText("￥0");
		settleView.setText("结算(0)");
		// Settle: with no stored user id it opens login; otherwise at least one ticked good is
		// needed before the pre-order is built.
		settleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null
						&& PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0) {

					if (poOrder != null) {
						if (poOrder.getPo_sellerArrayList().size() > 0) {

							// Ticked goods that are expired also count here, but requestByType
							// skips them. A list whose only ticked goods are expired therefore
							// ends with the "select goods" toast there.
							boolean isSelect = false;
							for (int i = 0; i < poOrder.getPo_sellerArrayList().size(); i++) {
								for (int j = 0; j < poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size(); j++) {
									if (poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).isChecked()) {
										isSelect = true;
										break;
									}

								}
							}
							// The progress dialog is later dismissed by onSuccess, by onFailure,
							// or by requestByType itself when no stall qualifies.
							if (isSelect) {
								showProgressDialog();
								requestByType(ApiConstants.PRE_ORDER_CODE);
								UmengEventUtils.recordEvent(PO_Alone_Activity.this, StatEventIds.CPB_O_1_PUR_LIST_CLEAR);
							} else {
								Toast.makeText(PO_Alone_Activity.this, "请先选择商品", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(PO_Alone_Activity.this, "请先选择商品", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(PO_Alone_Activity.this, "请先选择商品", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(PO_Alone_Activity.this, Login_Activity.class);
					startActivity(intent);
				}
			}
		});

		sellers = new ArrayList<PO_Seller>();

	}

	@Override
	protected void onPause() {
		// Saving is skipped while the list scrolls; onStop later saves in any case.
		if (isScrollIdle) {
			saveOrder();
		}

		WnLogsUtils.e("onPause", "onPause");
		super.onPause();
		dismissProgressDialog();
	}

	/**
	 * 分类型请求
	 * 
	 * @param requestType 15 刷新进货单商品信息，18 生成预订单
	 */
	public void requestByType(int requestType) {

		// Only the cart-refresh and pre-order codes are handled; any other code does nothing.
		switch (requestType) {
		case ApiConstants.SHOPPING_CART_CODE:
			// With no SKU ids there is nothing to refresh, so the empty layout is shown and any
			// running pull-to-refresh is closed without a request.
			if (skuIds != null && skuIds.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				totalPriceLayout.setVisibility(View.GONE);
				refreshLayout.refreshComplete();
			} else {
				// 设置监听者
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				GoodsSkuForm goodsSkuForm = new GoodsSkuForm();
				goodsSkuForm.setSkuIds(skuIds);
				// A stored id of 0 or less is sent as 0.
				if (PreferencesUtils.getShareIntDataWithEncrypt(AppConstants.USER_ID_KEY) > 0) {
					goodsSkuForm.setUser_id(PreferencesUtils.getShareIntDataWithEncrypt(AppConstants.USER_ID_KEY));
				} else {
					goodsSkuForm.setUser_id(0);
				}

				// getMapInfo wraps the form under the key "param" before posting.
				Map<String, Object> params = RequestHandler.getHandlerInstance().getMapInfo(goodsSkuForm, "param");

				// 设置监听者
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				try {
					// 调用接口
					WNHttpEngine.InstanceNetEngine().postRequest(this, params, ApiConstants.SHOPPING_CART_CODE,
							ApiConstants.API_BASE_URL + ApiConstants.SHOPPING_CART_PATH, false, true,
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		// Builds one OrderStallForm per stall from its ticked, non-expired goods, each with goods
		// id, default SKU id and quantity. Stalls with no such goods are left out. E.g. stall A
		// with one ticked good and stall B with only unticked goods yields a single stall entry,
		// for A.
		case ApiConstants.PRE_ORDER_CODE:
			// 设置监听者
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			OrderForm orderForm = new OrderForm();
			
			List<OrderStallForm> stallList = new ArrayList<OrderStallForm>();

			if (poOrder != null) {
				for (int i = 0; i < poOrder.getPo_sellerArrayList().size(); i++) {
					
					List<OrderStallGoodsForm> orderStallGoodsFormsList = new ArrayList<OrderStallGoodsForm>();
					
					
					OrderStallForm orderStallForm = new OrderStallForm();
					
					for (int j = 0; j < poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size(); j++) {
						if(!poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).isExpire()){
						if (poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).isChecked()) {
								OrderStallGoodsForm orderStallGoodsForm = new OrderStallGoodsForm();
								orderStallGoodsForm.setGoods_id(poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
										.getGoods().getId());

								orderStallGoodsForm.setSku_id(poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
										.getGoods().getDefault_sku_id());
								orderStallGoodsForm.setNumber(poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
										.getGoodSize());

								orderStallGoodsFormsList.add(orderStallGoodsForm);
							
							
						}
					}
					}
					// The stall id is set only on stalls that end up in the order.
					if(orderStallGoodsFormsList.size()>0){
						orderStallForm.setStall_id(poOrder.getPo_sellerArrayList().get(i).getId());
						orderStallForm.setGoodsList(orderStallGoodsFormsList);
						stallList.add(orderStallForm);
					}
				}

			}

			// If no stall qualifies, the dialog opened by the settle button is closed here and a
			// toast asks the buyer to pick goods.
			if (stallList.size() > 0) {

				if (stallList.get(0).getGoodsList().size() > 0) {
					orderForm.setStallList(stallList);
					Map<String, Object> paramsOrder = RequestHandler.getHandlerInstance().getMapInfo(orderForm, "param");

					// 设置监听者
					WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
					try {
						// 调用接口
						WNHttpEngine.InstanceNetEngine().postRequest(this, paramsOrder, ApiConstants.PRE_ORDER_CODE,
								ApiConstants.API_BASE_URL + ApiConstants.PRE_ORDER_PATH, false, true,
								PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
								PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(PO_Alone_Activity.this, "请先选择商品", Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			break;
		}
	}

	/**
	 * Adds each good's default SKU id to skuIds and, in the same pass, deletes goods whose goods
	 * object or default SKU id is null, stepping j back after each removal. skuIds is not cleared
	 * here; onResume clears it before each load. On failure the error is reported and a toast
	 * shown, leaving skuIds partly filled.
	 */
	private void collectSkuIds() {
		try {
			// From here on, sellers and poOrder's seller list are one list. refreshTotal and
			// onSuccess rely on that when they mix the two with the same indexes.
			sellers = poOrder.getPo_sellerArrayList();
			for (int i = 0; i < poOrder.getPo_sellerArrayList().size(); i++) {
				for (int j = 0; j < poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size(); j++) {
					if (poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoods() != null
							&& poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id() != null) {

						skuIds.add(poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id());
					} else {
						poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().remove(j);
						j--;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportCaughtException(e);
			Toast.makeText(PO_Alone_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.cb_item_all_chk:
			// The box's state is read when its click arrives. Each stall gets the inverted value
			// followed by changeChecked(), and then the total and the list are redrawn.
			boolean isAllChoice = checkAllBox.isChecked();
			for (int i = 0; i < sellers.size(); i++) {

				sellers.get(i).setIsChecked(!isAllChoice);
				sellers.get(i).changeChecked();
			}

			refreshTotal();
			if (sellerAdapter != null) {
				sellerAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called by the stalls and goods this activity observes. The check-all box is ticked only when
	 * every stall reports checked, and the total is then recomputed; with no stalls the box is
	 * just cleared.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (sellers != null && sellers.size() > 0) {
			boolean isChecked = true;

			for (PO_Seller sellerItem : sellers) {
				if (!sellerItem.isChecked()) {
					isChecked = false;
				}
			}

			checkAllBox.setChecked(isChecked);
			refreshTotal();
		} else {
			checkAllBox.setChecked(false);
		}
	}

	public void setCheckAllState(boolean isChecked) {
		checkAllBox.setChecked(isChecked);
	}

	/**
	 * Scratch state for refreshTotal: the default SKU's price tiers (at most three) and each
	 * tier's quantity range. All of it is reset for every good priced.
	 */
	private ArrayList<SkuPrice> skuPrices;
	private float tier1Min;
	private float tier1Max;
	private float tier2Min;
	private float tier2Max;
	private float tier3Min;
	private float tier3Max;

	/**
	 * 计算总金额
	 */
	public void refreshTotal() {

		// For each ticked, non-expired good, picks a unit price by the quantity tier the good
		// falls in and scales it by the unit conversion. It adds price times quantity to the
		// total, and the settle label shows how many goods were counted. An exception leaves the
		// "￥0" and "结算(0)" set at the start and shows a toast.
		try {

			double amount = 0;
			totalPriceView.setText("￥0");
			settleView.setText("结算(0)");
			int allSize = 0;

			if (poOrder != null) {
				for (int i = 0; i < poOrder.getPo_sellerArrayList().size(); i++) {

					for (int j = 0; j < poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size(); j++) {
						if (!poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).isExpire()
								&& poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).isChecked()) {
							// Tiers left unfilled keep a 0-to-0 range, which matches only a
							// quantity of 0.
							skuPrices = new ArrayList<SkuPrice>(); tier1Min = tier1Max = tier2Min = tier2Max = tier3Min = tier3Max = 0;
							skuPrices.clear();
							for (int m = 0; m < poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getSkuPriceList()
									.size(); m++) {

								// Only the first three price entries of the default SKU are kept,
								// in list order; any further entries are ignored.
								if (skuPrices.size() < 3
										&& poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getSkuPriceList().get(m)
												.getSku_id().intValue() == poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
												.getGoods().getDefault_sku_id().intValue()) {

									skuPrices.add(poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getSkuPriceList()
											.get(m));
								}
							}

							// Tier bounds are taken only when both begin and end numbers are
							// present; otherwise that tier keeps 0 to 0.
							if (skuPrices.size() == 1) {

								if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
									tier1Min = skuPrices.get(0).getBegin_num();
									tier1Max = skuPrices.get(0).getEnd_num();
								}

							} else if (skuPrices.size() == 2) {

								if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
									tier1Min = skuPrices.get(0).getBegin_num();
									tier1Max = skuPrices.get(0).getEnd_num();
								}

								if (skuPrices.get(1).getBegin_num() != null && skuPrices.get(1).getEnd_num() != null) {
									tier2Min = skuPrices.get(1).getBegin_num();
									tier2Max = skuPrices.get(1).getEnd_num();
								}

							} else if (skuPrices.size() >= 3) {

								if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
									tier1Min = skuPrices.get(0).getBegin_num();
									tier1Max = skuPrices.get(0).getEnd_num();
								}

								if (skuPrices.get(1).getBegin_num() != null && skuPrices.get(1).getEnd_num() != null) {
									tier2Min = skuPrices.get(1).getBegin_num();
									tier2Max = skuPrices.get(1).getEnd_num();
								}

								if (skuPrices.get(2).getBegin_num() != null && skuPrices.get(2).getEnd_num() != null) {
									tier3Min = skuPrices.get(2).getBegin_num();
									tier3Max = skuPrices.get(2).getEnd_num();
								}

							}

							// Tiers are tried in order, and the first range holding the quantity
							// sets the good's unit price; if none holds it, the price already
							// stored on the good is kept. E.g. tiers 1-9 at 2.0 and 10-49 at 1.5
							// with quantity 12 give 1.5.
							if (skuPrices.size() > 0) {
								if (poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize() >= tier1Min
										&& poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize() <= tier1Max) {
									poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
											.setGoodSKUPrice(skuPrices.get(0).getUnit_price());
								} else if (poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize() >= tier2Min
										&& poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize() <= tier2Max) {
									poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
											.setGoodSKUPrice(skuPrices.get(1).getUnit_price());

								} else if (poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize() >= tier3Min
										&& poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize() <= tier3Max) {
									poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j)
											.setGoodSKUPrice(skuPrices.get(2).getUnit_price());

								}
							}

							// 换算
							Double unitExchange = 1D;
							// The conversion factor comes from the SKU entry matching the default
							// SKU. It is that entry's unit_conversion when sale unit and unit
							// differ, else 1, and it stays 1 when no entry matches.
							for (int m = 0; m < poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getSkuList().size(); m++) {

								if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(m).getId().intValue() == sellers.get(i)
										.getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id().intValue()) {

									// 是否转换
									if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(m).getSale_unit_id().intValue() != sellers
											.get(i).getGoodBeanArrayList().get(j).getSkuList().get(m).getUnit_id().intValue()) {
										unitExchange = sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(m)
												.getUnit_conversion();
									} else {
										unitExchange = 1D;
									}

									break;
								} else {
									unitExchange = 1D;
								}
							}

							// E.g. unit price 1.5, quantity 12 and conversion 10 add 180 to the
							// total.
							double price = poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSKUPrice()
									* poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize();
							price *= unitExchange;

							amount += price;

							allSize++;

						}

					}
				}

			}

			// allSize counts goods, not units, so two goods of 12 pieces each show as 结算(2).
			totalPriceView.setText("￥" + CommonUtils.formatMoney(amount) + " ");
			settleView.setText("结算(" + allSize + ")");

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(PO_Alone_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();
		}

	}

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
	 * Parses the common ReService envelope, then branches on the request code. An exception
	 * outside the inner handlers is reported together with the raw result and shown as a
	 * data-error toast.
	 */
	@Override
	public void onSuccess(Object result, int requestCode) {
		try {

			ReService tmp = JSON.parseObject(result.toString(), ReService.class);

			if (tmp != null) {
				switch (requestCode) {
				case ApiConstants.SHOPPING_CART_CODE:
					try {
						if (tmp.getCode() == 1) {
							// For each stall and good, the reply is matched on goods id and
							// default SKU id and copied in, in this order: stock and units, then
							// purchase limits and attribute ids, then price tiers, then a
							// buyability check, then reservations. The adapter, refresh header,
							// total and dialog are updated only after all goods are processed.
							goodsData = JSON.parseObject(tmp.getBody().toString(), GoodBeanForPO.class);

							for (int i = 0; i < sellers.size(); i++) {
								// 得到购物车下商品成员
								for (int j = 0; j < sellers.get(i).getGoodBeanArrayList().size(); j++) {
									// Copies stock, sale unit, unit and conversion from the
									// matching reply SKU into the good's own entry for its default
									// SKU; the break stops at the first such entry.
									for (int k = 0; k < goodsData.getGoodsSkuList().size(); k++) {
										if (goodsData.getGoodsSkuList().size() > k) {
											if (goodsData.getGoodsSkuList().get(k).getGoods_id().intValue() == sellers.get(i).getGoodBeanArrayList()
													.get(j).getGoods().getId().intValue()
													&& goodsData.getGoodsSkuList().get(k).getId().intValue() == sellers.get(i).getGoodBeanArrayList()
															.get(j).getGoods().getDefault_sku_id().intValue()) {
												for (int m = 0; m < sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().size(); m++) {
													if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(m).getId().intValue() == sellers
															.get(i).getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id().intValue()) {
														sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(m)
																.setStock_num(goodsData.getGoodsSkuList().get(k).getStock_num());

														sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(m)
																.setSale_unit(goodsData.getGoodsSkuList().get(k).getSale_unit());
														sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(m)
																.setSale_unit_id(goodsData.getGoodsSkuList().get(k).getSale_unit_id());

														sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(m)
																.setUnit(goodsData.getGoodsSkuList().get(k).getUnit());
														sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(m)
																.setUnit_id(goodsData.getGoodsSkuList().get(k).getUnit_id());

														sellers.get(i).getGoodBeanArrayList().get(j).getSkuList().get(m)
																.setUnit_conversion(goodsData.getGoodsSkuList().get(k).getUnit_conversion());

														break;
													}
												}
											}
										}
									}

									// A reply attribute entry with attIds sets the good's purchase
									// limit and ids. One without them sets the limit to -1,
									// meaning no limit, and clears the stored ids.
									for (int k = 0; k < goodsData.getGoodsSkuAttList().size(); k++) {
										if (goodsData.getGoodsSkuAttList().size() > k) {
											if (goodsData.getGoodsSkuAttList().get(k).getSku_id().intValue() == sellers.get(i).getGoodBeanArrayList()
													.get(j).getGoods().getDefault_sku_id().intValue()) {
												for (int m = 0; m < sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().size(); m++) {
													if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList() != null
															&& sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().size() > 0) {
														if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(m).getSku_id().intValue() == sellers
																.get(i).getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id().intValue()) {

															if (goodsData.getGoodsSkuAttList().get(k).getAttIds() != null) {
																sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(m)
																		.setMaxBuyNumber(goodsData.getGoodsSkuAttList().get(k).getMaxBuyNumber());
																sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(m)
																		.setAttIds(goodsData.getGoodsSkuAttList().get(k).getAttIds());
															} else {
																sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(m)
																		.setMaxBuyNumber(-1);
																if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(m)
																		.getAttIds() != null) {
																	sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(m)
																			.getAttIds().clear();
																}

															}
															break;
														}
													}
												}

											}
										}
									}

									// 价格列表
									List<SkuPrice> skuPrices = new ArrayList<SkuPrice>();

									// The good's price entries for its default SKU are replaced by
									// the reply's only when the reply has at least one; otherwise
									// the stored tiers stay.
									for (int l = 0; l < goodsData.getGoodsSkuPriceList().size(); l++) {
										if (goodsData.getGoodsSkuPriceList().size() > l) {

											if (goodsData.getGoodsSkuPriceList().get(l).getGoods_id().intValue() == sellers.get(i).getGoodBeanArrayList()
													.get(j).getGoods().getId().intValue()
													&& goodsData.getGoodsSkuPriceList().get(l).getSku_id().intValue() == sellers.get(i)
															.getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id().intValue()) {
												skuPrices.add(goodsData.getGoodsSkuPriceList().get(l));
											}
										}
									}

									if (skuPrices.size() > 0) {

										for (int l = 0; l < sellers.get(i).getGoodBeanArrayList().get(j).getSkuPriceList().size(); l++) {
											if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuPriceList().get(l).getSku_id().intValue() == sellers
													.get(i).getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id().intValue()) {

												// Stepping l back after the removal keeps the
												// following entry from being skipped.
												sellers.get(i).getGoodBeanArrayList().get(j).getSkuPriceList().remove(l);
												l--;

											}
										}
										for (int l = 0; l < skuPrices.size(); l++) {
											sellers.get(i).getGoodBeanArrayList().get(j).getSkuPriceList().add(skuPrices.get(l));
										}
									}

									// An empty reply SKU list marks every good expired with
									// quantity 1.
									if (goodsData.getGoodsSkuList().size() <= 0) {
										sellers.get(i).getGoodBeanArrayList().get(j).setGoodSize(1);
										sellers.get(i).getGoodBeanArrayList().get(j).setIsExpire(true);
									} else {
										// maxBuyNumber takes the limit from the good's first
										// attribute entry for its default SKU that has attribute
										// ids; -1 means none was found.
										int maxBuyNumber = -1;

										int maxBuyNumberTmp = -1;

										if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().size() > 0) {
											for (int att = 0; att < sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().size(); att++) {
												if (sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList() != null
														&& sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(att) != null
														&& sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(att).getAttIds() != null
														&& sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(att).getSku_id().intValue() == sellers
																.get(i).getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id().intValue()
														&& sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(att).getAttIds()
																.size() > 0) {
													maxBuyNumber = sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(att)
															.getMaxBuyNumber();
													maxBuyNumberTmp = sellers.get(i).getGoodBeanArrayList().get(j).getSkuAttList().get(att)
															.getMaxBuyNumber();
													break;
												} else {
													maxBuyNumberTmp = -1;
													maxBuyNumber = -1;
												}
											}
										}

										// 获取最大值
										for (int k = 0; k < goodsData.getGoodsSkuList().size(); k++) {
											// For the reply SKU matching this good, the cap is the
											// limit lowered to stock, or stock when there is no
											// limit. The quantity is raised to the first tier's
											// begin number (1 when there is no tier), and the good
											// stays buyable only if that quantity fits under the
											// cap and the SKU status is 2; otherwise it is reset
											// to 1 and expired. E.g. limit 10, stock 5, begin 3,
											// quantity 2 gives cap 5 and quantity 3, buyable at
											// status 2; with stock 2 the cap is 2 and the good
											// expires.
											if (goodsData.getGoodsSkuList().size() > k) {
												if (goodsData.getGoodsSkuList().get(k).getGoods_id().intValue() == sellers.get(i).getGoodBeanArrayList()
														.get(j).getGoods().getId().intValue()
														&& goodsData.getGoodsSkuList().get(k).getId().intValue() == sellers.get(i).getGoodBeanArrayList()
																.get(j).getGoods().getDefault_sku_id().intValue()) {
													// 最大值为库存量
													if (maxBuyNumberTmp > goodsData.getGoodsSkuList().get(k).getStock_num()) {
														maxBuyNumberTmp = goodsData.getGoodsSkuList().get(k).getStock_num();
													}
													// 如果没有限购量以库存量为购买依据
													if (maxBuyNumberTmp < 0) {
														maxBuyNumberTmp = goodsData.getGoodsSkuList().get(k).getStock_num();
													}
													int beginnum = 1;
													for (int l = 0; l < goodsData.getGoodsSkuPriceList().size(); l++) {

														if (goodsData.getGoodsSkuPriceList().get(l).getSku_id().intValue() == sellers.get(i)
																.getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id().intValue()) {
															beginnum = (int) goodsData.getGoodsSkuPriceList().get(l).getBegin_num();
															break;
														}
													}

													if (sellers.get(i).getGoodBeanArrayList().get(j).getGoodSize() < beginnum) {
														sellers.get(i).getGoodBeanArrayList().get(j).setGoodSize(beginnum);
													}

													WnLogsUtils.e("beginnum&maxbuyNumber", maxBuyNumber + "==" + beginnum);
													if (sellers.get(i).getGoodBeanArrayList().get(j).getGoodSize() >= beginnum
															&& sellers.get(i).getGoodBeanArrayList().get(j).getGoodSize() >= beginnum
															&& sellers.get(i).getGoodBeanArrayList().get(j).getGoodSize() <= maxBuyNumberTmp
															&& goodsData.getGoodsSkuList().get(k).getStatus() == 2) {

														sellers.get(i).getGoodBeanArrayList().get(j).setIsExpire(false);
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

									// A default SKU listed as reserved overrides the result above:
									// quantity 1, expired, and flagged as reserved.
									if (goodsData.getSkuReserveList() != null) {
										for (int k = 0; k < goodsData.getSkuReserveList().size(); k++) {
											if (goodsData.getSkuReserveList().get(k).getSku_id().intValue() == sellers.get(i).getGoodBeanArrayList()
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
							if (sellerAdapter != null) {
								sellerAdapter.notifyDataSetChanged();
							}
							refreshLayout.refreshComplete();
							refreshTotal();
							dismissProgressDialog();
						} else if (tmp.getCode() == -3) {

							// For -3 and any other code, the server message is shown and the
							// header and dialog are closed; the goods keep their previous data.
							Toast.makeText(this, tmp.getMessage(), Toast.LENGTH_SHORT).show();
							refreshLayout.refreshComplete();
							dismissProgressDialog();
						} else {
							Toast.makeText(this, tmp.getMessage(), Toast.LENGTH_SHORT).show();
							refreshLayout.refreshComplete();
							dismissProgressDialog();
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
						refreshLayout.refreshComplete();
						dismissProgressDialog();
					}
					break;
				case ApiConstants.PRE_ORDER_CODE:

					try {
						// Code 1 opens the trade-order screen with the parsed order and
						// fromCommodity 0. Codes -101 and -102 clear the stored user id, token and
						// ORDER_KEY_2, set CAN_SEND_SMS, and open login. The dialog and header are
						// closed in every case.
						if (tmp.getCode() == 1) {
							WnLogsUtils.e("预订单生成json", tmp.getBody().toString());
							OrderMainParent order = JSON.parseObject(tmp.getBody().toString(), OrderMainParent.class);

							Intent intent = new Intent(PO_Alone_Activity.this, TO_TradeOrderActivity.class);
							Bundle bundle = new Bundle();

							bundle.putSerializable("orderMainParent", order);
							bundle.putInt("fromCommodity", 0);

							intent.putExtras(bundle);

							startActivity(intent);
						} else if (tmp.getCode() == -101 || tmp.getCode() == -102) {

							PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY, "");
							PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
							AppConstants.CAN_SEND_SMS = true;
							PreferencesUtils.setShareStringData(AppConstants.ORDER_KEY_2, "");
							Intent intent = new Intent(this, Login_Activity.class);
							startActivity(intent);

						} else {
							Toast.makeText(PO_Alone_Activity.this, tmp.getMessage(), Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(PO_Alone_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();

					}
					dismissProgressDialog();
					refreshLayout.refreshComplete();
					break;
				default:
					break;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportError(e, "PO_Alone_Activity onSuccess " + requestCode, result.toString());
			Toast.makeText(PO_Alone_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A network failure on either request shows the server-error string and closes the dialog and
	 * the refresh header.
	 */
	@Override
	public void onFailure(Throwable error, String msg, int requestCode) {
		Toast.makeText(PO_Alone_Activity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
		dismissProgressDialog();
		refreshLayout.refreshComplete();
	}

	@Override
	public void onTaskStart() {

	}

	@Override
	public void onLoading(long count, long current) {

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Every return to the screen discards the in-memory list and rebuilds it from the saved JSON,
	 * through loadOrder and handler message 5. Edits therefore survive only through saveOrder.
	 */
	@Override
	public void onResume() {
		super.onResume();

		dismissProgressDialog();
		if (sellers != null) {
			sellers.clear();
		}
		if (skuIds != null) {
			skuIds.clear();
		}
		if (poOrder != null) {
			poOrder.getPo_sellerArrayList().clear();
		}
		totalPriceView.setText("￥0");
		settleView.setText("结算(0)");

		// The dialog shown here is closed by message 6, when the cart refresh started in message 5
		// answers, or when the activity pauses.
		showProgressDialog();
		loadOrder();

		// Registers for "CloseActivity", which finishes the screen, and "ClearJsonObject", which
		// drops poOrder; a failure to register is only logged.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("CloseActivity");
			filter.addAction("ClearJsonObject");
			registerReceiver(closeReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sellerAdapter != null) {
			sellerAdapter.notifyDataSetChanged();
		}

		UmengEventUtils.recordEvent(PO_Alone_Activity.this, StatEventIds.P_O_1_PUR_LIST);
	}

	/**
	 * Saves whatever the scroll state is, after closing the dialog.
	 */
	@Override
	protected void onStop() {
		dismissProgressDialog();
		saveOrder();
		super.onStop();
	}

	/**
	 * Reads the saved string and parses it, then moves each stall's goods from JSON strings into
	 * GoodBean objects, emptying the string lists. It posts 5 when stalls exist and 6 otherwise,
	 * including when nothing was saved. Exceptions are only printed, so no message is posted and
	 * the dialog stays until pause.
	 */
	private synchronized void loadOrder() {
		try {

			WnLogsUtils.e("time", "start1");
			String jsonStr = CommonUtils.getSavedString();
			WnLogsUtils.e("time", "start2" + System.currentTimeMillis());

			WnLogsUtils.e("jsonstr", jsonStr);
			if (jsonStr != null && jsonStr.length() > 0) {
				poOrder = JSON.parseObject(jsonStr, PO_Order.class);

				for (int i = 0; i < poOrder.getPo_sellerArrayList().size(); i++) {
					// Always taking index 0 and then removing it consumes the string list front to
					// back, so goods keep their saved order.
					while (poOrder.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().size() > 0) {

						GoodBean goodBean = JSON.parseObject(poOrder.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().get(0),
								GoodBean.class);

						poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().add(goodBean);
						poOrder.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().remove(0);
					}
				}
				WnLogsUtils.e("time", "start3" + System.currentTimeMillis());
				if (poOrder != null && poOrder.getPo_sellerArrayList().size() > 0) {
					handler.sendEmptyMessage(5);
				} else {
					handler.sendEmptyMessage(6);
				}
			} else {
				handler.sendEmptyMessage(6);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inverse of loadOrder: moves each stall's goods into JSON strings, leaving goodBeanArrayList
	 * empty, and stores the whole order through CommonUtils.saveString. Until loadOrder runs
	 * again, anything reading the stalls' goods in memory sees none.
	 */
	private synchronized void saveOrder() {
		try {
			if (poOrder != null) {
				if (poOrder.getPo_sellerArrayList() != null && poOrder.getPo_sellerArrayList().size() >= 0) {
					for (int i = 0; i < poOrder.getPo_sellerArrayList().size(); i++) {
						while (poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() > 0) {

							String goodBeanStr = JSON.toJSONString(poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(0));
							poOrder.getPo_sellerArrayList().get(i).getGoodBeanArrayList().remove(0);

							poOrder.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().add(goodBeanStr);

						}
					}
					// Goods travel as strings inside the order JSON, matching what loadOrder reads
					// back from getGoodBeanStringArrayList.
					CommonUtils.saveString(JSON.toJSONString(poOrder));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finishes the screen on CloseActivity or ClosePo_AloneActivity and nulls poOrder on
	 * ClearJsonObject. With poOrder null, saveOrder writes nothing and refreshTotal counts nothing
	 * until the next load.
	 */
	protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("CloseActivity")) {

				PO_Alone_Activity.this.finish();
			} else if (intent.getAction().equalsIgnoreCase("ClosePo_AloneActivity")) {
				PO_Alone_Activity.this.finish();
			} else if (intent.getAction().equalsIgnoreCase("ClearJsonObject")) {
				poOrder = null;
			}
		}
	};

	ReadWriteLock rwLock = new ReentrantReadWriteLock();
	final Lock readLock = rwLock.readLock();
	final Lock writeLock = rwLock.writeLock();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The receiver is unregistered and then nulled, so this is not repeated; errors are
			// only logged.
			if (closeReceiver != null) {
				unregisterReceiver(closeReceiver);
				closeReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
