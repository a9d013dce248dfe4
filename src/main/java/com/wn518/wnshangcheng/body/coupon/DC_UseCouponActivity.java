/*
 * Lets the user pick a coupon for one order and returns the choice to the calling screen. onCreate
 * reads the order id, pay type, all of the user's coupons, the order's coupon info and the ids
 * already used elsewhere from the starting intent. The usable tab is built locally by matching all
 * coupons against the order's enabled ids and skipping used ids. The unusable tab is requested
 * from the server and topped up with the locally used coupons. Both tabs split coupons by origin
 * into CouponGroupList groups in the shared groupList that CouponSelectAdapter shows, and a result
 * reaches resultHandler, which sets the result and finishes.
 */
package com.wn518.wnshangcheng.body.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.umeng.analytics.MobclickAgent;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.coupon.adapter.CouponSelectAdapter;
import com.wn518.wnshangcheng.body.setting.ServiceAgreementActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.coupon.AcquireCouponBean;
import com.jalsarel.bean.coupon.CouponGroupList;
import com.jalsarel.bean.coupon.CouponUseListBean;
import com.jalsarel.bean.coupon.MyCouponGroup;
import com.jalsarel.rbean.coupon.UnusableBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class DC_UseCouponActivity extends BaseActivity implements View.OnClickListener,INetTasksListener,DialogActionListener{

	protected TopBar topBar;

	/**
	 * 优惠券列表
	 */
	protected ExpandableListView listView;
	
	/**
	 * 优惠券集合
	 */
	protected ArrayList groupList;
	
	/**
	 * 适配器
	 */
	protected BaseExpandableListAdapter adapter;

	/**
	 * listView底部
	 */
	protected View headerView;

	protected LinearLayout historyHeadLayout;
	/**
	 * 查看其他优惠券
	 */
	protected TextView showOtherCouponView;

	/**
	 * 底部分割线
	 */
	protected View dividerLine;

	/**
	 * 进入优惠券列表页面
	 */
	private LinearLayout dataLayout;
	
	/**
	 * 断网layout
	 */
	private LinearLayout noNetLayout;
	
	/**
	 * 重新加载按钮
	 */
	private Button reloadButton;
	
	/**
	 * 优惠券
	 */
	private ArrayList<AcquireCouponBean> allCoupons;
	
	/**
	 * 订单优惠情况信息
	 */
	private CouponUseListBean couponUseList;

	/**
	 * 当前订单id
	 */
	private int orderId;
	
	/**
	 * 可用优惠券标签tv_usable
	 */
	private TextView usableTextView;
	
	/**
	 * 不可用优惠券标签tv_unusable
	 */
	private TextView unusableTextView;

	private CouponGroupList couponGroupList;
	
	/**
	 * 不使用优惠券layout
	 */
	protected LinearLayout nonuseCouponLayout;
	/**
	 * 选中不使用优惠券
	 */
	protected Button nonuseCouponButton;
	
	/**
	 * 当前被选中的订单号
	 */
	private Integer selectedOrderId;
	
	/**
	 * 已经使用的优惠券的id
	 */
	private HashSet<Integer> usedCouponIds;
	/**
	 * 支付方式
	 */
	private int payType;
	
	/**
	 * Builds the result of this screen. It is handed to CouponSelectAdapter and also receives the
	 * no-coupon button's message. Because dispatchMessage is overridden, every message is handled
	 * here directly rather than through handleMessage.
	 */
	protected Handler resultHandler=new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message.getData creates an empty Bundle when none was set. So for the no-coupon
				// button's empty message the bundle is not null, and the coupon extra is put as
				// null.
				Bundle bundle=msg.getData();
				Intent intent=new Intent();
				if(bundle!=null){
					AcquireCouponBean couponbean = (AcquireCouponBean) bundle.getSerializable("coupon_useing_id_flag");
					intent.putExtra("coupon_useing_id_flag",couponbean);
				}
				// The order id and pay type from the starting intent are echoed back with every
				// result.
				intent.putExtra("coupon_current_orderID",orderId);
				intent.putExtra("pay_type",payType);
				// selectedOrderId is set only by the no-coupon button, so only that path adds
				// coupon_ishave_flag. The flag is true when the order has no enabled coupon ids.
				if(selectedOrderId!=null && couponUseList!=null){
					intent.putExtra("coupon_ishave_flag", couponUseList.getCoupon_enabled_ids().size()==0);
				}
				// Result code 0 equals Activity.RESULT_CANCELED, so the caller has to read the
				// extras rather than test for RESULT_OK.
				setResult(0, intent);
				finish();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		bindListeners();
		Intent intent = getIntent();
		if (intent != null) {
			// A missing coupon list or coupon info leads loadUsableCoupons to the entry view. A
			// missing used-id set only means nothing is skipped, and a missing order id becomes
			// -1.
			usedCouponIds = (HashSet<Integer>) intent.getSerializableExtra("coupon_used_flag");
			allCoupons = (ArrayList<AcquireCouponBean>) intent.getSerializableExtra("coupon_all_list_flag");
			couponUseList = (CouponUseListBean) intent.getSerializableExtra("coupon_all_bean_flag");
			orderId = intent.getIntExtra("coupon_current_orderID", -1);
			if (couponUseList != null) {
				// Seeds the newBeat coupon id with the best coupon id before any list is built
				// from couponUseList.
				couponUseList.setNewBeat_coupon_id(couponUseList.getBest_coupon_id());
			}
			payType = intent.getIntExtra("pay_type", 0);
		}
		// The usable tab is shown first and needs no network request.
		loadUsableCoupons();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		UmengEventUtils.recordEvent(this, StatEventIds.P_C_2_2_CHOOSE_COUPON);
	}

	/**
	 * 加载可用的优惠券数据
	 */
	private void loadUsableCoupons(){
		try {
			if (couponUseList != null) {
							if(couponUseList.getBest_coupon_id()!=null && usedCouponIds!=null){
								// Removes the order's best coupon from the used ids so it still
								// counts as usable. This edits the set from the intent, and
								// repeating it on later tab switches changes nothing more.
								usedCouponIds.remove(couponUseList.getBest_coupon_id());
							}
				if (allCoupons != null && allCoupons.size() > 0) {
					if (couponUseList.getCoupon_enabled_ids()!= null
							&& couponUseList.getCoupon_enabled_ids().size()> 0) {
						showListView();
						nonuseCouponLayout.setVisibility(View.VISIBLE);
						ArrayList listResult = null;
						if (listResult == null) {
							listResult = new ArrayList();
						}
						CouponGroupList userDefinedCouponGroup = null;
						if (userDefinedCouponGroup == null) {
							userDefinedCouponGroup = new CouponGroupList();
						}
						CouponGroupList storeCouponGroup = null;
						if (storeCouponGroup == null) {
							storeCouponGroup = new CouponGroupList();
						}
						// Each coupon is kept if its id is among the enabled ids and not in
						// usedCouponIds, then filed by origin. Example: with ids 5, 7 and 9,
						// enabled ids 7 and 9, and used ids {9}, coupon 5 matches nothing and 9 is
						// skipped. Coupon 7, with origin 2, goes to the user-defined group.
						for (int i = 0; i < allCoupons.size(); i++) {
							for(int j = 0; j < couponUseList.getCoupon_enabled_ids().size(); j++){
								// Enabled ids are read as Integer. A non-Integer element throws,
								// and the catch below closes the screen.
								if(allCoupons.get(i) != null && allCoupons.get(i).getId() != null && couponUseList.getCoupon_enabled_ids().get(j) != null
										&& allCoupons.get(i).getId().intValue() == couponUseList.getCoupon_enabled_ids().get(j).intValue()){
									// A used match ends the inner scan for this coupon, so the
									// coupon is left out of both groups.
									if(usedCouponIds!=null && usedCouponIds.contains(couponUseList.getCoupon_enabled_ids().get(j))){
										break;
									}else{
										if(allCoupons.get(i).getOrigin()!=null){
											if(Integer.valueOf(allCoupons.get(i).getOrigin())==1){
												storeCouponGroup.add(allCoupons.get(i));
												break;
											}else if(Integer.valueOf(allCoupons.get(i).getOrigin())==2){
												userDefinedCouponGroup.add(allCoupons.get(i));
												break;
											}
										}
									}
									
								}
							}
						}
						// Origin 2 coupons are labelled store_name and listed first, and origin 1
						// coupons are labelled wn_name and listed second. Status 1 marks groups
						// built for the usable tab, against status 2 in onSuccess.
						if(userDefinedCouponGroup.getAcquireCouponBeansLists()!=null
								&& userDefinedCouponGroup.getAcquireCouponBeansLists().size()>0){
							userDefinedCouponGroup.setName(getResources().getString(R.string.store_name));
							userDefinedCouponGroup.setStatus(1);
							listResult.add(userDefinedCouponGroup);
						}
						if(storeCouponGroup.getAcquireCouponBeansLists()!=null
								&& storeCouponGroup.getAcquireCouponBeansLists().size()>0){
							storeCouponGroup.setName(getResources().getString(R.string.wn_name));
							storeCouponGroup.setStatus(1);
							listResult.add(storeCouponGroup);
						}
						if (groupList == null) {
							groupList = new ArrayList();
						}
						// Groups are appended, so callers clear groupList before a reload, as
						// onClick does.
						groupList.addAll(listResult);
						refreshAdapter();
					} else {
						// Without enabled ids the entry view shows and the no-coupon choice is
						// hidden.
						showEntryView();
						nonuseCouponLayout.setVisibility(View.GONE);
					}
				} else {
					showEntryView();
				}
			} else {
				showEntryView();
			}
		} catch (Exception e) {
			// Any exception logs both inputs as JSON, reports the error, and closes the screen.
			if(allCoupons != null && couponUseList != null){
				CrashReportUtils.logError("DC_UseCouponActivity", " 所有优惠券列表:"+JSON.toJSONString(allCoupons)+ "当前订单可用优惠券列表："+ JSON.toJSONString(couponUseList));
			}
			CrashReportUtils.reportCaughtException(e);
			Toast.makeText(this, R.string.load_error,Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		setContentView(R.layout.activity_use_coupon);
		// The view named headerView is attached as the list footer. Its other-coupon link and
		// divider are hidden below.
		headerView = View.inflate(DC_UseCouponActivity.this,R.layout.head_discount_coupon, null);
		showOtherCouponView = (TextView) headerView.findViewById(R.id.show_other_coupon);
		showOtherCouponView.setText(R.string.coupon_footer_text);
		historyHeadLayout = (LinearLayout) headerView.findViewById(R.id.history_head);
		dividerLine = (View) headerView.findViewById(R.id.line);
		nonuseCouponLayout = (LinearLayout) findViewById(R.id.nonuse_coupon);
		nonuseCouponButton = (Button) findViewById(R.id.bt_nonuse_coupon);
		topBar = (TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("选择优惠券");
		topBar.setTopRightText("使用说明");
		topBar.setOnTopBarListener(this);
		topBar.setTopLeftBackShow(true);
		usableTextView=(TextView) findViewById(R.id.tv_usable);
		unusableTextView=(TextView) findViewById(R.id.tv_unusable);
		listView = (ExpandableListView) findViewById(R.id.address_listview);
		// 分组不响应点击，始终保持展开
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {
				return true;
			}
		});
		dataLayout = (LinearLayout) findViewById(R.id.dc_entry_data);
		noNetLayout = (LinearLayout) findViewById(R.id.no_net);
		reloadButton = (Button) findViewById(R.id.loading_again);
		showOtherCouponView.setVisibility(View.GONE);
		dividerLine.setVisibility(View.GONE);
		// The footer is added before any adapter is set, which ListView requires on older Android
		// versions.
		listView.addFooterView(headerView);
	}

	/**
	 * 绑定事件监听器
	 */
	private void bindListeners() {
		nonuseCouponButton.setOnClickListener(this);
		nonuseCouponLayout.setOnClickListener(this);
		unusableTextView.setOnClickListener(this);
		usableTextView.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
	}
	
	/**
	 * 返回
	 */
	@Override
	public void onLeft() {
		finish();
	}

	@Override
	public void onRight_1() {
	}

	@Override
	public void onRight_2() {
		// Opens ServiceAgreementActivity with the coupon-instructions file key.
		Intent intent = new Intent(DC_UseCouponActivity.this,ServiceAgreementActivity.class);
		intent.putExtra(AppConstants.FILE_NAME_KEY,AppConstants.COUPONS_MESSAGE_KEY);
		startActivity(intent);
	}
	
	/**
	 * 显示折叠listview
	 */
	protected void showListView(){
		// showListView, showEntryView and showNoNetView each make exactly one of the list, the
		// entry layout and the no-network layout visible.
		listView.setVisibility(View.VISIBLE);
		dataLayout.setVisibility(View.GONE);
		noNetLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 显示优惠券列表界面
	 */
	protected void showEntryView(){
		dataLayout.setVisibility(View.VISIBLE);
		noNetLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * 显示断网界面
	 */
	protected void showNoNetView(){
		noNetLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		dataLayout.setVisibility(View.GONE);
	}

	protected void refreshAdapter() {
		try {
			// The adapter is created once over the groupList reference, so later changes to that
			// list only need notifyDataSetChanged.
			if (adapter == null) {
				adapter = new CouponSelectAdapter(this, groupList,
						couponUseList, resultHandler);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Every group is expanded after each refresh, because new groups start collapsed and
			// group clicks cannot toggle them.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
		} catch (Exception e) {
			// An error while binding or expanding the list shows a message and closes the screen.
			Toast.makeText(this, R.string.load_error,Toast.LENGTH_LONG).show();
			CrashReportUtils.reportError(e, "DC_UseCouponActivity","listview重绘发生异常");
			finish();
		}
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loading_again:
			// Retry always re-requests the unusable list. That is the only tab loaded over the
			// network, so it is the only one that can reach the no-network view.
			if(groupList!= null){
				groupList.clear();
			}
			requestUnusableCoupons();//加载数据
			break;
		case R.id.tv_usable:
			if(groupList != null){
				groupList.clear();
			}
			loadUsableCoupons();
			usableTextView.setTextColor(getResources().getColor(R.color.r));
			unusableTextView.setTextColor(getResources().getColor(R.color.g2));
			break;
		case R.id.tv_unusable:
			if (groupList != null) {
				groupList.clear();
			}
			// The old groups leave the screen at once, before the request finishes.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			unusableTextView.setTextColor(getResources().getColor(R.color.r));
			usableTextView.setTextColor(getResources().getColor(R.color.g2));
			requestUnusableCoupons();// 加载数据
			break;
		case R.id.bt_nonuse_coupon:
			// Setting selectedOrderId makes the handler add coupon_ishave_flag, and the empty
			// message carries no coupon.
			selectedOrderId = orderId;
			resultHandler.sendEmptyMessage(0);
			break;
		}
	}

	/**
	 * 请求不可用优惠券数据
	 */
	protected void requestUnusableCoupons() {
		showProgressDialog();
		UnusableBean usableBean=new UnusableBean();
		usableBean.setOrder_id(orderId);
		// Pay type 2 is sent as pay 2 and pay type 1 as pay 4. Any other pay type leaves pay
		// unset.
		if(payType ==2){
			usableBean.setPay(2);
		}else if(payType ==1){
			usableBean.setPay(4);
		}
		Map<String, Object> requestParams = RequestHandler.getHandlerInstance().getMapInfo(usableBean, "param");
		// The shared engine's listener is set to this activity before posting so the callbacks
		// arrive here.
		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
		try {
			WNHttpEngine.InstanceNetEngine().postRequest(this,
					requestParams, ApiConstants.ORDER_COUPON_LIST_CODE,
					ApiConstants.API_BASE_URL + ApiConstants.ORDER_COUPON_LIST_PATH, false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
		} catch (Exception e) {
			// A posting error is only printed, and no callback is invoked from this path.
			e.printStackTrace();
		}
	}

	@Override
	public void onLoading(long count, long current) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object t, int taskkey) {
		try {
			ReService re = JSON.parseObject(t.toString(), ReService.class);
			if (re != null && re.getCode() == 1) {
				MyCouponGroup couponUnusableBean = JSON.parseObject(re.getBody().toString(), MyCouponGroup.class);
				if (couponUnusableBean != null) {
					if (couponUnusableBean.getCouponList() != null && couponUnusableBean.getCouponList().size() > 0 ) {
						ArrayList listResult = null;
						if(listResult == null){
							listResult = new ArrayList();
						}
						CouponGroupList userDefinedCouponGroup = null;
						if (userDefinedCouponGroup == null) {
							userDefinedCouponGroup = new CouponGroupList();
						}
						CouponGroupList storeCouponGroup = null;
						if (storeCouponGroup == null) {
							storeCouponGroup = new CouponGroupList();
						}
						AcquireCouponBean couponBean;
							// Coupons whose ids are in usedCouponIds are added to the server's
							// list so they appear as unusable here. This merge runs only when the
							// server list is non-empty; an empty server list shows the entry view.
							if (usedCouponIds != null && allCoupons!=null) {
								for (int i = 0; i < allCoupons.size(); i++) {
									if(allCoupons.get(i)!=null && allCoupons.get(i).getId() !=null){
										if(usedCouponIds.contains(allCoupons.get(i).getId())){
											couponUnusableBean.getCouponList().add( allCoupons.get(i));
										}
									}
								}
							}
							// Example: the server returns coupon 3 with origin 2, and coupon 9
							// with origin 1 was added from the used ids. Coupon 3 lands in the
							// store_name group and 9 in the wn_name group, both with status 2.
							// Coupons with other origins are dropped.
							for (int i = 0; i < couponUnusableBean.getCouponList().size(); i++) {
								couponBean = (AcquireCouponBean) couponUnusableBean.getCouponList().get(i);
								if(couponBean!=null){
									if(couponBean.getOrigin()!=null){
										if(Integer.valueOf(couponBean.getOrigin())==1){
											storeCouponGroup.add(couponBean);
										}else if(Integer.valueOf(couponBean.getOrigin())==2){
											userDefinedCouponGroup.add(couponBean);
										}
									}
								}
							}
						if(userDefinedCouponGroup.getAcquireCouponBeansLists()!=null && userDefinedCouponGroup.getAcquireCouponBeansLists().size()>0){
							userDefinedCouponGroup.setName(getResources().getString(R.string.store_name));
							userDefinedCouponGroup.setStatus(2);
							listResult.add(userDefinedCouponGroup);
						}
						if(storeCouponGroup.getAcquireCouponBeansLists()!=null && storeCouponGroup.getAcquireCouponBeansLists().size()>0){
							storeCouponGroup.setName(getResources().getString(R.string.wn_name));
							storeCouponGroup.setStatus(2);
							listResult.add(storeCouponGroup);
						}
						if(groupList == null){
							groupList = new ArrayList();
						}
						groupList.addAll(listResult);
						// Coupons whose origin is neither 1 nor 2 can leave groupList empty, which
						// then shows the entry view.
						if(groupList.size()>0){
							showListView();
						}else{
							showEntryView();
						}
						// The no-coupon choice belongs to the usable tab only, so it is hidden
						// here.
						nonuseCouponLayout.setVisibility(View.GONE);
						refreshAdapter();
					} else {
						showEntryView();
					}
				} else {
					showEntryView();
				}
			} else if (re != null && re.getCode() == -1) {
				Toast.makeText(this, re.getMessage(), Toast.LENGTH_LONG).show();
				showNoNetView();
			} else if (re != null && re.getCode() == -2) {
				Toast.makeText(this, re.getMessage(), Toast.LENGTH_LONG)
						.show();
				showNoNetView();
			}
		} catch (JSONException e) {
			// A malformed response is reported with its raw text and closes the screen.
			CrashReportUtils.reportError(e, "DC_UseCouponActivity onSuccess",t.toString());
			Toast.makeText(this,R.string.load_error, Toast.LENGTH_LONG).show();
			dismissProgressDialog();
			finish();
		} finally{
			dismissProgressDialog();
		}
	}

	@Override
	public void onFailure(Throwable t, String strMsg, int taskkey) {
		// Groups already on screen stay visible. Otherwise the no-coupon choice is hidden and the
		// no-network view with its retry button appears.
		if (groupList != null && groupList.size() > 0) {
			showListView();
			adapter.notifyDataSetChanged();
		} else {
			nonuseCouponLayout.setVisibility(View.GONE);
			listView.requestLayout();
			showNoNetView();
		}
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_LONG).show();
		dismissProgressDialog();
	}

	@Override
	public void onTaskStart() {
	}
}
