/*
 * Lists the user's wallet records from roughly the last 90 days, grouped under month headers and
 * paged 20 at a time. onCreate, pull-to-refresh, load-more and the reload button all call
 * loadBills, which sends a Record_listForm. The reply reaches onSuccess as taskId
 * RECORD_LIST_CODE, where records are appended to billParent, a DateGroup is added for each new
 * month and the adapter is rebuilt. lastId is the id of the last record held, with -1 meaning
 * none. requestedLastId is the cursor of the last load-more sent. Together they are the shared
 * paging state. Tapping a bill opens WM_BillDetailActivity.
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
import com.jalsarel.bean.bill.BillNewBean;
import com.wn518.volley.toolbox.RequestConfig;
import com.wn518.volley.toolbox.NetRequestManager;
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
import com.jalsarel.bean.client.good.BillParentNewBean;
import com.jalsarel.rbean.wallet.Record_listForm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MW_BillInputNewActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, INetTasksListener {

	private ListView listView;
	private ImageView markImage, arrowImage;
	private TextView timeText;
	/**
	 * Month headers, in the order their first record arrived; rebuilt on a first page and extended
	 * on later pages.
	 */
	private List<DateGroup> dateGroups;
	/**
	 * Accumulates every record and record type received since the last first-page load; the
	 * adapter reads from it.
	 */
	BillParentNewBean billParent;
	/**
	 * A lastId of -1 makes onSuccess treat the next reply as a first page; requestedLastId holds
	 * the cursor already asked for, so load-more does not repeat it.
	 */
	private int lastId = -1,requestedLastId = -1;
	public static final int PAGE_SIZE = 20;
	private LinearLayout floatLayout,noNetLayout;
	private PullToRefreshLayout refreshLayout;
	private RelativeLayout noDataLayout;
	private Button reloadButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_new);

		noDataLayout = (RelativeLayout) findViewById(R.id.no_data);
		noNetLayout = (LinearLayout) findViewById(R.id.no_net);
		reloadButton = (Button) noNetLayout.findViewById(R.id.loading_again);
		reloadButton.setOnClickListener(this);
		dateGroups = new ArrayList<>();
		billParent = new BillParentNewBean();
		// Both lists must exist before the first reply, because onSuccess clears and appends to
		// them without null checks.
		billParent.setRecordTypeList(new ArrayList<>());
		billParent.setRecordList(new ArrayList<>());
		initViews();

		// Without a network the list is hidden and the no-network panel is shown; its reload
		// button goes through onClick.
		if (NetworkHelper.isNetworkAvailable(this)) {
			loadBills(21, -1);
		} else {
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
			listView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
		}

	}

	// 查询起始时间：90天前
	public long getStartTime() {
		Calendar calendar = Calendar.getInstance();
		int toDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar is lenient, so a negative day rolls back into earlier months. On day 5 this
		// sets day -85, which normalises to 90 days before today and keeps the current time of
		// day.
		calendar.set(Calendar.DAY_OF_MONTH, toDay - 90);
		return calendar.getTimeInMillis();
	}

	public void loadBills(int type, int lastRecordId) {
		// Dismissed again in onSuccess or onFailure.
		showProgressDialog();
		switch (type) {
		case 21:
			// -1 asks for the newest page; any other value asks for the page after the stored
			// cursor.
			if (lastRecordId == -1) {
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				Record_listForm record_listForm = new Record_listForm();
				record_listForm.setIo(1);
				record_listForm.setEnd_time(System.currentTimeMillis());
				record_listForm.setStart_time(getStartTime());
				IDPage idPage = new IDPage();
				idPage.setPageSize(PAGE_SIZE);
				// A first page starts from cursor 0, newest first because of DESC.
				idPage.setLastId(0);
				idPage.setSortType("DESC");
				record_listForm.setPage(idPage);
				Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo(record_listForm, "param");
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				try {
					// The request is tagged with RECORD_LIST_CODE, which onSuccess switches on;
					// the user id and token are read from encrypted preferences.
					NetRequestManager.getInstance().sendRequest(this, map, ApiConstants.RECORD_LIST_CODE,
							ApiConstants.WALLET_BASE_URL + ApiConstants.RECORD_LIST_PATH, false, true,
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "", this,
							RequestConfig.create(getApplicationContext()));
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				Record_listForm record_listForm = new Record_listForm();
				record_listForm.setIo(1);
				record_listForm.setEnd_time(System.currentTimeMillis());
				record_listForm.setStart_time(getStartTime());
				IDPage idPage = new IDPage();
				idPage.setPageSize(PAGE_SIZE);
				// Reads the field, not the lastRecordId argument; onLoadMore sets requestedLastId
				// to the same value just before calling here.
				idPage.setLastId(requestedLastId);
				idPage.setSortType("DESC");
				record_listForm.setPage(idPage);
				Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo(record_listForm, "param");
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				try {
					NetRequestManager.getInstance().sendRequest(this, map, ApiConstants.RECORD_LIST_CODE,
							ApiConstants.WALLET_BASE_URL + ApiConstants.RECORD_LIST_PATH, false, true,
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
							PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "", this,
							RequestConfig.create(getApplicationContext()));
				} catch (Exception e) {
					e.printStackTrace();
					// Clearing the cursor lets the next onLoadMore pass its requestedLastId !=
					// lastId check and send the same page again.
					requestedLastId = -1;
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(Object response, int taskId) {
		dismissProgressDialog();
		try {
			// The whole reply is wrapped in ReService; only code 1 carries records in its body.
			ReService re = JSON.parseObject(response.toString(), ReService.class);
			if (re != null) {
				switch (taskId) {
				case ApiConstants.RECORD_LIST_CODE:
					if (re.getCode() == 1) {
						// A lastId below 0 means a first page or refresh: existing groups and
						// records are cleared and replaced by this reply.
						if (lastId < 0) {
							try {
								dateGroups.clear();
								billParent.getRecordList().clear();
								billParent.getRecordTypeList().clear();
								BillParentNewBean tmp = JSON.parseObject(re.getBody().toString(),
										BillParentNewBean.class);
								if (tmp != null && tmp.getRecordList() != null && tmp.getRecordList().size() > 0) {
									boolean isfirst = true;
									for (int i = 0; i < tmp.getRecordList().size(); i++) {
										boolean isnews = true;
										SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
										SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
										// isnews is overwritten on each pass, so only the
										// comparison with the last group counts. A record opens a
										// new group when its yyyy-MM differs from the most
										// recently added group. For months A, A, B the first
										// record adds A, the second matches it and the third adds
										// B.
										for (int j = 0; j < dateGroups.size(); j++) {
											if (sdf.format(dateGroups.get(j).getDate()).equalsIgnoreCase(
													sdf.format(tmp.getRecordList().get(i).getCreate_time()))) {
												isnews = false;
											} else {
												isnews = true;
											}
										}

										if (isnews) {
											DateGroup group = new DateGroup();
											group.setDate(tmp.getRecordList().get(i).getCreate_time());
											// Only the first group created in this reply is marked
											// selected; the others start unselected.
											group.setSelected(isfirst);
											dateGroups.add(group);
											isfirst = false;
										}
										billParent.getRecordList().add(tmp.getRecordList().get(i));
									}
									for (int k = 0; k < tmp.getRecordTypeList().size(); k++) {
										billParent.getRecordTypeList().add(tmp.getRecordTypeList().get(k));
									}
									int size = billParent.getRecordList().size();
									if (size > 0) {
										// The last record's id becomes the cursor for the next
										// load-more.
										lastId = billParent.getRecordList().get(size - 1).getId();

									}

									// A new adapter is built over the shared lists each time,
									// rather than notifying the old one.
									BillGroupAdapter adapter = new BillGroupAdapter(this, dateGroups, billParent,
											R.layout.list_bill_new_item, 1);
									listView.setAdapter(adapter);
									listView.setOnItemClickListener(this);
									listView.setOnScrollListener(this);
									noDataLayout.setVisibility(View.INVISIBLE);
									listView.setVisibility(View.VISIBLE);
								} else {
									// An empty first page leaves lastId at -1, equal to
									// requestedLastId, so load-more sends nothing until a refresh.
									noDataLayout.setVisibility(View.VISIBLE);
									listView.setVisibility(View.INVISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
								CrashReportUtils.reportError(e, MW_BillInputNewActivity.class.getSimpleName(),
										response.toString());
								noDataLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.INVISIBLE);
							}
						} else {
							try {

								// The record count before this page, used below to place the list
								// where the earlier rows end.
								int times = billParent.getRecordList().size();

								BillParentNewBean tmp = JSON.parseObject(re.getBody().toString(),
										BillParentNewBean.class);
								// With nothing held yet, the no-data view is shown and break
								// leaves the switch without reading this page.
								if (billParent.getRecordList().size() > 0) {
									listView.setVisibility(View.VISIBLE);
									refreshLayout.setVisibility(View.VISIBLE);
									noDataLayout.setVisibility(View.GONE);
								} else {
									listView.setVisibility(View.GONE);
									refreshLayout.setVisibility(View.GONE);
									noDataLayout.setVisibility(View.VISIBLE);
									break;
								}
								// size() >= 0 holds for any list, so an empty page also gets here.
								// lastId then stays unchanged, so the next onLoadMore finds
								// requestedLastId equal to lastId and stops asking.
								if (tmp != null && tmp.getRecordList() != null && tmp.getRecordList().size() >= 0) {

									// Reset for every page, so the first new month group in each
									// page is also marked selected.
									boolean isfirst = true;
									for (int i = 0; i < tmp.getRecordList().size(); i++) {
										boolean isnews = true;
										SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
										SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
										for (int j = 0; j < dateGroups.size(); j++) {
											if (sdf.format(dateGroups.get(j).getDate()).equalsIgnoreCase(
													sdf.format(tmp.getRecordList().get(i).getCreate_time()))) {
												isnews = false;
											} else {
												isnews = true;
											}
										}
										if (isnews) {
											DateGroup group = new DateGroup();
											group.setDate(tmp.getRecordList().get(i).getCreate_time());
											group.setSelected(isfirst);
											dateGroups.add(group);
											isfirst = false;
										}
										billParent.getRecordList().add(tmp.getRecordList().get(i));
									}

									for (int k = 0; k < tmp.getRecordTypeList().size(); k++) {
										billParent.getRecordTypeList().add(tmp.getRecordTypeList().get(k));
									}
									int size = billParent.getRecordList().size();
									if (size > 0) {
										lastId = billParent.getRecordList().get(size - 1).getId();
									}
									BillGroupAdapter adapter = new BillGroupAdapter(this, dateGroups, billParent,
											R.layout.list_bill_new_item, 1);
									listView.setAdapter(adapter);
									listView.setOnItemClickListener(this);
									listView.setOnScrollListener(this);

									// This replaces the listener set just above. The image
									// loader's PauseOnScrollListener pauses image loading during
									// flings and forwards scroll events to this activity.
									listView.setOnScrollListener(
											new PauseOnScrollListener(ImageLoader.getInstance(), false, true, this));

									// Positions the list at index times, the record count held
									// before this page.
									listView.setSelection(times);
									noDataLayout.setVisibility(View.INVISIBLE);
									listView.setVisibility(View.VISIBLE);
								} else {
									noDataLayout.setVisibility(View.VISIBLE);
									listView.setVisibility(View.INVISIBLE);
								}

							} catch (Exception e) {
								e.printStackTrace();
								CrashReportUtils.reportError(e, MW_BillInputNewActivity.class.getSimpleName(),
										response.toString());
							}
						}
					}else{
						// A code other than 1 hides the list even if earlier pages were shown, and
						// toasts the server's message.
						noDataLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.INVISIBLE);
						Toast.makeText(this, re.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Parse errors are only logged and reported; the view is left as it was.
			CrashReportUtils.reportError(e, MW_BillInputNewActivity.class.getSimpleName(), response.toString());
		}

	}

	@Override
	public void onFailure(Throwable arg0, String arg1, int arg2) {
		// A failure dismisses the dialog, shows a toast and lets the cursor be requested again;
		// the list keeps what it was showing.
		dismissProgressDialog();
		requestedLastId = -1;
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoading(long total, long currentProgress) {

	}

	@Override
	public void onTaskStart() {

	}

	private void initViews() {
		floatLayout = (LinearLayout) findViewById(R.id.bill_item_float);
		// Each of these touch listeners returns false, so touches are not consumed here and the
		// views handle them as usual.
		floatLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new RefreshCallback());
		listView = (ListView) findViewById(R.id.address_listview);

		markImage = (ImageView) findViewById(R.id.bill_item_mark);
		markImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				return false;
			}
		});
		timeText = (TextView) findViewById(R.id.item_time);
		timeText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				return false;
			}
		});
		arrowImage = (ImageView) findViewById(R.id.bill_sanjiao);
		arrowImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				return false;
			}
		});
	}

	public class RefreshCallback implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			if (NetworkHelper.isNetworkAvailable(MW_BillInputNewActivity.this)) {
				// Resetting both cursors makes onSuccess rebuild the list from the first page.
				lastId = -1;
				requestedLastId = -1;
				loadBills(21, -1);
			} else {
				Toast.makeText(MW_BillInputNewActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				listView.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				noNetLayout.setVisibility(View.VISIBLE);
			}
			// Posting with zero delay runs finishRefresh after this callback returns. It does not
			// wait for the request to finish.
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
			if (NetworkHelper.isNetworkAvailable(MW_BillInputNewActivity.this)) {
				// Sends only when lastId has moved since the last request; after an empty page the
				// two match and paging stops until a refresh or reload.
				if(requestedLastId != lastId){
					requestedLastId = lastId;
					loadBills(21,  lastId);
				} 
			} else {
				Toast.makeText(MW_BillInputNewActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				listView.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				noNetLayout.setVisibility(View.VISIBLE);
			}
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.finishLoad(0);
				}
			}.sendEmptyMessageDelayed(0, 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (!(arg0.getItemAtPosition(arg2) instanceof BillNewBean)) return; // a month row, not a bill
		Intent intent = new Intent(this, WM_BillDetailActivity.class);
		// Amount, type and time are copied from the row's text views; only the record id is read
		// from the bean.
		intent.putExtra("bill_jine", ((TextView) arg1.findViewById(R.id.item_user_name)).getText().toString());
		intent.putExtra("bill_leixing", ((TextView) arg1.findViewById(R.id.bill_item)).getText().toString());
		intent.putExtra("bill_danwei", "元");
		intent.putExtra("bill_jiaoyidanhao", String.valueOf(((BillNewBean) arg0.getItemAtPosition(arg2)).getId()));
		intent.putExtra("bill_shijian", ((TextView) arg1.findViewById(R.id.margin_small)).getText().toString());
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (dateGroups.size() > 0) {
			// The header shows the group at the same index as the first visible row, drawn with
			// Date.toString. It is red with an up arrow when selected and white with a down arrow
			// otherwise.
			DateGroup dateGroup = dateGroups.get(firstVisibleItem);
			timeText.setText(dateGroups.get(firstVisibleItem).getDate() + "");
			if (dateGroup.isSelected()) {
				markImage.setBackgroundColor(Color.parseColor("#f73631"));
				arrowImage.setImageResource(R.drawable.sanjiaoshang);
			} else {
				markImage.setBackgroundColor(Color.WHITE);
				arrowImage.setImageResource(R.drawable.sanjiaoxia);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loading_again:
			// The same reset as a pull-to-refresh: the list is shown again and the first page is
			// requested.
			lastId = -1;
			requestedLastId = -1;
			noNetLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			loadBills(21, -1);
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
}
