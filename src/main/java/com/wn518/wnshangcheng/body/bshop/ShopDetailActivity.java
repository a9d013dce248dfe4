/*
 * Shows one stall's details: name, service tags, description, icon, contact, phone and address.
 * onCreate wires the views and reads the stall id from the intent. If the network is up, it posts
 * a detail request whose reply is handled by onSuccess or onFailure, and onSuccess parses it so
 * bindDetail can fill the views. The description can be expanded or folded, and the phone button
 * dials the stall or offers a customer-service dialog. A "CloseActivity" broadcast, which the top
 * bar's home button also sends, finishes the page; its receiver is created in initData, registered
 * in onCreate and removed in finish or onDestroy.
 */
package com.wn518.wnshangcheng.body.bshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.utils.WNImageLoader;
import com.wn518.wnshangcheng.view.SafeTwoChoiceDialog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.shop.StallDetailResponse;
import com.jalsarel.rbean.shop.ShopHomeForm;

import java.util.Map;

//商铺关于页面
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener, INetTasksListener, DialogActionListener {

	private TopBar topBar;// 顶部标题栏
	private ScrollView scrollView;// ScrollView
	private View noNetView;// 无网络页面
	private View reloadButton;// 重新加载
	private ImageView shopIcon;// 店铺图标
	private TextView iconLabel;// 店铺图标文字
	private TextView shopName;// 店铺名
	private LinearLayout serviceList;// 服务列表
	private TextView descriptionView;// 描述
	private ImageView expandIcon;// 展开或收起图标
	private TextView contactView;// 联系人
	private TextView telephoneView;// 电话号
	private View telButton;// 拨打电话
	private TextView addressView;// 地址
	private Handler handler;// 用于显示未留电话对话框
	private SafeTwoChoiceDialog dialog;// 未留电话对话框
	private Integer stallId;// 商铺id
	private StallDetailResponse detail;// 商铺详情
	private BroadcastReceiver closeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bs_shop_about);

		// initViews must run first, since initData and bindClickListeners use the views it looks
		// up. initData also creates closeReceiver, which is registered below.
		initViews();
		initData();
		bindClickListeners();

		if (NetworkHelper.isNetworkAvailable(this)) {
			// Only this task id is handled by requestStallDetail and onSuccess.
			requestStallDetail(ApiConstants.STALL_DETAIL_CODE);
		} else {
			// Without a network the no-network panel with its reload button is shown instead;
			// reloading retries through onClick.
			noNetView.setVisibility(View.VISIBLE);
			Toast.makeText(ShopDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}

		// 注册接收广播
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CloseActivity");
			// Registration is wrapped so a failure is only logged instead of stopping the page
			// from opening.
			registerReceiver(closeReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//统计 商铺详情数
		UmengEventUtils.recordEventWithParams( ShopDetailActivity.this, StatEventIds.P_S_2_1, "stall_id", stallId+"");
	}

	private void initViews() {
		topBar = (TopBar) findViewById(R.id.bs_about_topBar);
		scrollView = (ScrollView) findViewById(R.id.bs_about_scrollView);
		noNetView = (View) findViewById(R.id.ll_no_net);
		reloadButton = (View) findViewById(R.id.loading_again);
		shopIcon = (ImageView) findViewById(R.id.bs_about_icon);
		iconLabel = (TextView) findViewById(R.id.bs_item_icon_label);
		shopName = (TextView) findViewById(R.id.bs_about_bName);
		serviceList = (LinearLayout) findViewById(R.id.bs_about_serviceList);
		descriptionView = (TextView) findViewById(R.id.bs_about_content);
		expandIcon = (ImageView) findViewById(R.id.bs_about_xsj);
		contactView = (TextView) findViewById(R.id.bs_about_contact);
		telephoneView = (TextView) findViewById(R.id.bs_about_telNumber);
		telButton = (View) findViewById(R.id.bs_about_tel);
		addressView = (TextView) findViewById(R.id.bs_about_address);
	}

	private void initData() {
		// A missing extra gives -1, which is then sent both in the request and in the stats
		// events.
		stallId = getIntent().getIntExtra("stall_id", -1);
		topBar.setTopBarCenterText("商铺详情");
		topBar.setTopRightImage1(R.drawable.home);
		topBar.setOnTopBarListener(this);
		topBar.setTopLeftBackShow(true);
		topBar.setTopLeftBackShow(true);
		reloadButton.setOnClickListener(this);

		// 注册关闭广播接收器
		closeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
					finish();
				}
			}
		};

	}

	private void bindClickListeners() {
		expandIcon.setOnClickListener(this);
		telButton.setOnClickListener(this);
		descriptionView.setOnClickListener(this);
	}

	/**
	 * 请求商铺详情数据
	 * 
	 * @param taskId
	 */
	private void requestStallDetail(int taskId) {
		showProgressDialog();
		ShopHomeForm form = null;

		if (taskId == ApiConstants.STALL_DETAIL_CODE) {
			form = new ShopHomeForm();
			form.setStall_id(stallId);
			Map<String, Object> params = RequestHandler.getHandlerInstance().getMapInfo(form, "param");
			// Setting the listener just before posting directs this task's callbacks to this
			// activity.
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				// The stored user id and token are sent along with the request.
				WNHttpEngine.InstanceNetEngine().postRequest(ShopDetailActivity.this, params, taskId, ApiConstants.API_BASE_URL + ApiConstants.STALL_DETAIL_PATH, false, false,
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
			} catch (Exception e) {
				// If posting throws, the page falls back to the no-network panel so the user can
				// retry.
				e.printStackTrace();
				dismissProgressDialog();
				Toast.makeText(ShopDetailActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
				noNetView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onLoading(long count, long current) {
	}

	@Override
	public void onSuccess(Object msg, int taskId) {

		ReService baseService;
		try {
			WnLogsUtils.e(msg.toString());
			// The reply is parsed in two steps: first the envelope into ReService, then its body
			// string into StallDetailResponse.
			baseService = JSON.parseObject(msg.toString(), ReService.class);
			if (baseService != null) {
				if (taskId == ApiConstants.STALL_DETAIL_CODE) {
					// Code 1 is treated as success. Any other code shows the server's message as a
					// toast and leaves the views as they were.
					if (baseService.getCode() == 1) {
						detail = JSON.parseObject(baseService.getBody().toString(), StallDetailResponse.class);
						if (detail != null) {
							bindDetail();
							bindClickListeners();
						} else {
							Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, baseService.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(ShopDetailActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
			}

			bindClickListeners();
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or binding error is reported together with the raw reply text, then shown
			// as a data error.
			CrashReportUtils.reportError(e, "ShopDetailActivity", msg.toString());
			Toast.makeText(ShopDetailActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
		}
		// Runs after both the normal path and the catch, so the progress dialog closes once a
		// reply has been handled.
		dismissProgressDialog();
	}

	/**
	 * 绑定数据
	 */
	private void bindDetail() {
		if (detail != null) {
			shopName.setText(detail.getName());
			if (detail.getServiceResponseList() != null && detail.getServiceResponseList().size() > 0) {		
				// Old tags are removed before adding, so reloading does not duplicate them. Each
				// tag gets its index; for example, the third service passes 2.
				serviceList.removeAllViews();
				for (int i = 0; i < detail.getServiceResponseList().size(); i++) {
					TextView tv = ServiceTagFactory.createServiceTag(ShopDetailActivity.this, detail.getServiceResponseList().get(i).getService_name(), i);
					serviceList.addView(tv);
				}
			} else {											
				serviceList.removeAllViews();
			}

			if (detail.getDescription() != null && !"".equals(detail.getDescription())) {
				descriptionView.setText(detail.getDescription());
				// Long text is cut to three lines with an ellipsis at the end, and the arrow then
				// lets onClick expand it.
				if (descriptionView.getLineCount() > 3) {// 内容超过三行则显示
															// 向下箭头
					descriptionView.setMaxLines(3);
					descriptionView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					expandIcon.setVisibility(View.VISIBLE);
				} else {
					expandIcon.setVisibility(View.GONE);
				}
			} else {
				// An empty description shows a placeholder and leaves the arrow's visibility
				// unchanged.
				descriptionView.setText("暂无");
			}

			if (detail.getPic_url() != null && !"".equals(detail.getPic_url())) {
				// id % 4 picks one of four image styles, so a stall always gets the same one. For
				// example, id 6 gives 2, which means storeOptions3 or store3. A negative id gives a
				// negative remainder, matches no branch, and leaves the icon as it was.
				if (detail.getId() % 4 == 0) {
					WNImageLoader.getInstance().display(detail.getPic_url(), shopIcon, ImageOptions.getInstance().getStoreOptions1());
				} else if (detail.getId() % 4 == 1) {
					WNImageLoader.getInstance().display(detail.getPic_url(), shopIcon, ImageOptions.getInstance().getStoreOptions2());
				} else if (detail.getId() % 4 == 2) {
					WNImageLoader.getInstance().display(detail.getPic_url(), shopIcon, ImageOptions.getInstance().getStoreOptions3());
				} else if (detail.getId() % 4 == 3) {
					WNImageLoader.getInstance().display(detail.getPic_url(), shopIcon, ImageOptions.getInstance().getStoreOptions4());
				}
				// With a picture, the text label over the icon is cleared.
				iconLabel.setText("");
			} else {
				if (detail.getId() % 4 == 0) {
					shopIcon.setImageResource(R.drawable.store1);
				} else if (detail.getId() % 4 == 1) {
					shopIcon.setImageResource(R.drawable.store2);
				} else if (detail.getId() % 4 == 2) {
					shopIcon.setImageResource(R.drawable.store3);
				} else if (detail.getId() % 4 == 3) {
					shopIcon.setImageResource(R.drawable.store4);
				}

				// Without a picture, a stock icon picked by the same id-based rule is shown with
				// the name's first character over it. For example, a name starting with "A" shows
				// "A"; an empty name shows a fixed placeholder.
				if (detail.getName().length() > 0) {
					iconLabel.setText(detail.getName().substring(0, 1));
				} else {
					iconLabel.setText("空");
				}
			}
			contactView.setText(detail.getResponsible());
			telephoneView.setText(detail.getTelephone());
			addressView.setText(detail.getAddress());
		}
	}

	@Override
	public void onFailure(Throwable error, String message, int taskId) {
		// A failed request also shows the no-network panel, so reload is offered.
		dismissProgressDialog();
		noNetView.setVisibility(View.VISIBLE);
		Toast.makeText(ShopDetailActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTaskStart() {
	}


	@Override
	public void onClick(View v) {
		// The expanded state is stored as a tag under the same key on both the arrow and the text,
		// so tapping either one toggles the same state.
		if (v.equals(expandIcon) || v.equals(descriptionView)) {
			if (v.getTag(R.id.bs_about_content) != null) {
				expandIcon.setTag(R.id.bs_about_content, null);
				descriptionView.setTag(R.id.bs_about_content, null);
				descriptionView.setMaxLines(3);
				expandIcon.setImageResource(R.drawable.icon_activity_description_down);
			} else {
				expandIcon.setTag(R.id.bs_about_content, 1);
				descriptionView.setTag(R.id.bs_about_content, 1);
				// Expanding lifts the limit to 100 lines and turns the arrow up; a tag value of 1
				// marks the text as expanded.
				descriptionView.setMaxLines(100);
				expandIcon.setImageResource(R.drawable.icon_activity_description_up);

			}
		} else if (v.equals(telButton)) {
			
			// The call tap is counted before checking whether a number exists.
			UmengEventUtils.recordEventWithParams( ShopDetailActivity.this, StatEventIds.B_S_2_1_CALL, "stall_id", stallId+"");
			
			if (detail != null && detail.getTelephone() != null && !"".equals(detail.getTelephone())) {// 点击拨打号码
				// ACTION_CALL dials at once rather than opening the dialer, which requires the
				// call permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + detail.getTelephone()));
				startActivity(intent);
			} else {
				// The handler and dialog are built on first use and reused on later taps.
				if (handler == null) {
					handler = new Handler() {
						public void handleMessage(Message msg) {
							// It acts only on message 1, dialing the fixed customer-service line;
							// this handler is the one given to the dialog builder below.
							switch (msg.what) {
							// 点击号码联系客服
							case 1:
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
								startActivity(intent);
								break;
							}
						}
					};
				}

				if (dialog == null) {
					dialog = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(ShopDetailActivity.this, handler).setSpareText("").setMessage("商家未留联系方式，若问题请联系示例客服")
							.setPositiveButton("联系示例", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					
					// The dialog can be closed with Back or by a tap outside it.
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
				}
				dialog.show();
			}
		} else if (v.equals(reloadButton)) {
			// Reload checks the network again, and only when it is up is the panel hidden and the
			// request resent.
			if (NetworkHelper.isNetworkAvailable(this)) {
				noNetView.setVisibility(View.GONE);
				requestStallDetail(ApiConstants.STALL_DETAIL_CODE);
			} else {
				noNetView.setVisibility(View.VISIBLE);
				Toast.makeText(ShopDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onLeft() {
		finish();
	}

	/**
	 * Sends the close broadcast; this activity's own receiver gets it too and finishes the page.
	 */
	@Override
	public void onRight_1() {
		Intent intent = new Intent();
		intent.putExtra("ShopTabsActivity", 0);
		intent.setAction("CloseActivity");
		sendBroadcast(intent);
	}

	@Override
	public void onRight_2() {
	}

	@Override
	public void finish() {
		// Unregistering runs both here and in onDestroy, but takes effect once.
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
				// Clearing the field after unregistering makes a later call, such as onDestroy
				// following finish, skip it; any exception is only logged.
				unregisterReceiver(closeReceiver);
				closeReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
