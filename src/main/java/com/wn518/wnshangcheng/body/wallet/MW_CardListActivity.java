/*
 * Lists the user's bank cards and lets them unbind one after an authorization step. onResume
 * checks the network and asks for the card list, and onSuccess parses the reply into cardListBean
 * and rebuilds the adapter. The text of the top-right view ("编辑" or "完成") is the only record of
 * edit mode: onClick flips it and every card's unbind flag together, and onItemClick reads it to
 * decide what a tap does. In edit mode a tap stores the card id and opens an authorization page.
 * onActivityResult then sends the unbind request with the returned code, and the unbind reply
 * triggers a fresh list request.
 */
package com.wn518.wnshangcheng.body.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.volley.toolbox.NetRequestManager;
import com.wn518.volley.toolbox.RequestConfig;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.adapter.BankCardListAdapter;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.bean.mine.Bankcard;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.wallet.BankCard_ListChildBean;
import com.jalsarel.bean.wallet.BankCard_ListParentBean;
import com.jalsarel.rbean.wallet.Unbind_bankcardForm;

import java.util.List;
import java.util.Map;

/**
 * 银行卡管理
 */
public class MW_CardListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		INetTasksListener, DialogActionListener {
	private ListView cardListView;
	private TextView addCardButton;
	private BankCardListAdapter cardAdapter;
	private LinearLayout noDataLayout;
	private LinearLayout noNetLayout;
	private Button reloadButton;
	private TextView topRightText;
	/**
	 * Last parsed list reply, null until the first successful list response; besides the cards it
	 * carries the day, month and single-payment limits handed to the details page.
	 */
	private BankCard_ListParentBean cardListBean;
	/**
	 * Card chosen for unbinding by an edit-mode tap; onActivityResult only sends an unbind when it
	 * is above zero, so it must be set before the authorization page returns.
	 */
	private int pendingBankcardId;
	private List<Bankcard> bankcards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_manage);
		initViews();
	}

	/**
	 * The "编辑" set here as the top-right text is the value onClick and onItemClick compare
	 * against, so the page starts outside edit mode.
	 */
	private void initViews() {
		TopBar topBar = (TopBar) this.findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("银行卡");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
		topBar.setTopRightText("编辑");
		topRightText = (TextView) this.findViewById(R.id.top_right_text);
		topRightText.setOnClickListener(this);
		addCardButton = (TextView) this.findViewById(R.id.add_card_btn);
		addCardButton.setOnClickListener(this);
		cardListView = (ListView) this.findViewById(R.id.card_listview);
		cardListView.setOnItemClickListener(this);
		// Image loading keeps running during a normal scroll and pauses only while the list is
		// flung.
		cardListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		noDataLayout = (LinearLayout) this.findViewById(R.id.no_data);
		noNetLayout = (LinearLayout) this.findViewById(R.id.no_net);
		// The reload button sits inside the no-network panel, so it is looked up through that
		// layout.
		reloadButton = (Button) noNetLayout.findViewById(R.id.loading_again);
		reloadButton.setOnClickListener(this);
	}

	/** 顶部栏返回 */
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

	@Override
	protected void onResume() {
		// onResume runs again whenever this page returns to the front, for example after the bind
		// or details page closes, so the list is refetched each time.
		super.onResume();
		if (NetworkHelper.isNetworkAvailable(this)) {
			// The list request uses neither a code nor a card id, hence null and -1.
			sendRequest(ApiConstants.BANKCARD_LIST_CODE, null, -1);
			addCardButton.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
			cardListView.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
			addCardButton.setVisibility(View.GONE);
		}
	}

	/** 功能 ：发送请求 */
	public void sendRequest(int request, String code, int bankcard_id) {
		switch (request) {
		case ApiConstants.BANKCARD_LIST_CODE:
			showProgressDialog();
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				// No form object is passed, so the list request carries no fields of its own.
				Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo(null, "param");
				NetRequestManager.getInstance().sendRequest(
						this,
						map,
						ApiConstants.BANKCARD_LIST_CODE, ApiConstants.WALLET_BASE_URL + ApiConstants.BANKCARD_LIST_PATH, false, true,
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "", this,
						RequestConfig.create(this.getApplicationContext()));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case ApiConstants.UNBIND_BANKCARD_CODE:
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				Unbind_bankcardForm forms = new Unbind_bankcardForm();
				forms.setBankcard_id(bankcard_id);
				forms.setCode(code);
				// For example, after a tap on card 7 and an authorization code "x", the form holds
				// bankcard_id 7 and code "x".
				Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo(forms, "param");
				NetRequestManager.getInstance().sendRequest(
						this,
						map,
						ApiConstants.UNBIND_BANKCARD_CODE, ApiConstants.WALLET_BASE_URL + ApiConstants.UNBIND_BANKCARD_PATH, false, true,
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "", this,
						RequestConfig.create(this.getApplicationContext()));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 点击无网络时的重新加载按钮 */
		case R.id.loading_again:
			// Retries the list directly, without checking the network first as onResume does.
			sendRequest(ApiConstants.BANKCARD_LIST_CODE, null, -1);
			break;
		case R.id.add_card_btn:/* 点击添加银行卡 */
			Intent intent = new Intent(this, MW_BindCardActivity.class);
			startActivity(intent);
			break;
		case R.id.top_right_text:
			try {
				if (topRightText != null) {
					// Entering edit mode turns on the unbind flag of every card and leaving turns
					// it off; notifyDataSetChanged makes the rows redraw with the new flag.
					if (topRightText.getText().toString().equalsIgnoreCase("编辑")) {
						topRightText.setText("完成");
						if (cardListBean != null && cardListBean.getBankcardList() != null
								&& cardListBean.getBankcardList().size() > 0) {
							for (int i = 0; i < cardListBean.getBankcardList().size(); i++) {
								cardListBean.getBankcardList().get(i).setIsShowBind(true);
							}
						}
						if (cardAdapter != null) {
							cardAdapter.notifyDataSetChanged();
						}
					} else {
						topRightText.setText("编辑");
						if (cardListBean != null && cardListBean.getBankcardList() != null
								&& cardListBean.getBankcardList().size() > 0) {
							for (int i = 0; i < cardListBean.getBankcardList().size(); i++) {
								if (cardListBean.getBankcardList().get(i) != null) {
									cardListBean.getBankcardList().get(i).setIsShowBind(false);
								}
							}
						}
						if (cardAdapter != null) {
							cardAdapter.notifyDataSetChanged();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/** 其他页面返回 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		// Only the result code is checked, so any page that returns RESULT_OK with the extra
		// reaches this branch; other results do nothing.
		switch (resultCode) {
		case RESULT_OK:
			String cardID = arg2.getStringExtra("authorize_doneBean_Code");
			// A blank authorization code or a card id of zero or below sends no unbind request.
			if (cardID != null && cardID.trim().length() > 0 && pendingBankcardId > 0) {
				sendRequest(ApiConstants.UNBIND_BANKCARD_CODE, cardID, pendingBankcardId);
			}
			break;
		}
	}

	/** ListView的ItemClick点击事件 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			// arg2 is the row position and serves directly as the index into the card list.
			if (topRightText.getText().toString().equalsIgnoreCase("编辑")) {
				if (cardListBean != null && cardListBean.getBankcardList() != null
						&& cardListBean.getBankcardList().size() > 0
						&& cardListBean.getBankcardList().get(arg2) != null) {
					// Status -1 opens the bind page prefilled with the old card number, status 1
					// opens the details page, and any other status does nothing.
					if (cardListBean.getBankcardList().get(arg2).getStatus() == -1) {
						if (cardListBean.getBankcardList().get(arg2).getCard() != null) {
							Intent bindIntent = new Intent(MW_CardListActivity.this, MW_BindCardActivity.class);
							bindIntent.putExtra("oldCardNum", cardListBean.getBankcardList().get(arg2).getCard());
							startActivity(bindIntent);
						}
					} else if (cardListBean.getBankcardList().get(arg2).getStatus() == 1) {
						Intent detailIntent = new Intent(MW_CardListActivity.this, MW_CardDetailsActivity.class);
						detailIntent.putExtra("getDayMaxAmount", cardListBean.getDayMaxAmount());
						detailIntent.putExtra("getDayMaxTimes", cardListBean.getDayMaxTimes());
						detailIntent.putExtra("getMonthMaxMmount", cardListBean.getMonthMaxMmount());
						detailIntent.putExtra("getMonthMaxTimes", cardListBean.getMonthMaxTimes());
						detailIntent.putExtra("getSingleTimesAmount", cardListBean.getSingleTimesAmount());
						detailIntent.putExtra("bank_id", cardListBean.getBankcardList().get(arg2).getId());
						startActivity(detailIntent);
					}
				} else {
					Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
				}
			} else {// 点击解除绑定
				// For example, a tap on the row of card id 7 stores 7 here; the authorization page
				// is started with request code 100 and the TAB_THREE marker.
				pendingBankcardId = cardListBean.getBankcardList().get(arg2).getId();
				Intent intent = new Intent(this, MW_PAYNewWebViewActivity.class);
				intent.putExtra("whoNeedAuthorize", AppConstants.TAB_THREE);
				this.startActivityForResult(intent, 100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 请求网络暂时不关注 */
	@Override
	public void onTaskStart() {
	}

	/** 请求网络暂时不关注 */
	@Override
	public void onLoading(long count, long current) {
	}

	/** 请求网络成功返回 */
	@Override
	public void onSuccess(Object result, int requestStatus) {
		// The dialog is dismissed before parsing, so it closes even when parsing throws.
		dismissProgressDialog();
		try {
			ReService service = JSON.parseObject(result.toString(), ReService.class);
			if (null != service) {
				// Any other request code returns here, so only the response to 30 reaches the
				// list handling below the switch.
				switch (requestStatus) {
				case ApiConstants.BANKCARD_LIST_CODE:
					// A list reply of any kind means the server was reached, so the no-network
					// panel is hidden.
					noNetLayout.setVisibility(View.GONE);
					break;
				case ApiConstants.UNBIND_BANKCARD_CODE:
					if (service.getCode() == 1) {
						Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, service.getMessage(), Toast.LENGTH_SHORT).show();
					}
					// The list is fetched again whether or not the unbind succeeded, so the rows
					// reflect the server's state.
					sendRequest(ApiConstants.BANKCARD_LIST_CODE, null, -1);
					return;
				default:
					return;
				}
				if (service != null) {
					// A list reply with code 1 shows the add button; any other code hides the list
					// and shows the no-data panel.
					if (service.getCode() == 1) {
						addCardButton.setVisibility(View.VISIBLE);
						if (service.getBody() != null) {
							cardListBean = JSON.parseObject(service.getBody().toString(),
									BankCard_ListParentBean.class);
							if (cardListBean != null) {
								List<BankCard_ListChildBean> bankcardList = cardListBean.getBankcardList();
								if (bankcardList != null && cardListBean.getBankcardList() != null
										&& cardListBean.getBankcardList().size() > 0) {
									for (int i = 0; i < cardListBean.getBankcardList().size(); i++) {
										// Every card starts with the unbind flag off, matching the
										// "编辑" text restored below.
										cardListBean.getBankcardList().get(i).setIsShowBind(false);
									}
								}
								// A non-empty list gets a new adapter; an empty one hides the list
								// and shows the no-data panel, leaving the old adapter in place.
								if (bankcardList != null && bankcardList.size() > 0) {
									cardListView.setVisibility(View.VISIBLE);
									noDataLayout.setVisibility(View.GONE);
									cardAdapter = new BankCardListAdapter(this, bankcardList, R.layout.list_card_item);
									cardListView.setAdapter(cardAdapter);
								} else {
									cardListView.setVisibility(View.GONE);
									noDataLayout.setVisibility(View.VISIBLE);
								}
								// Resetting the text after each reload keeps the mode and the
								// cards' flags in step, even if the reply arrived while in edit
								// mode.
								topRightText.setText("编辑");
								if (cardAdapter != null) {
									cardAdapter.notifyDataSetChanged();
								}
							}
						} else {
							// Code 1 with no body only shows the server's message and leaves the
							// views as they were.
							Toast.makeText(this, service.getMessage(), Toast.LENGTH_SHORT).show();
						}
					} else {
						cardListView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only the request code goes with the crash report, not the response body.
			CrashReportUtils.reportError(e, "MW_CardListActivity", "requestStatus=" + requestStatus);
		}
	}

	/** 网络失败，直接提示服务器异常 */
	@Override
	public void onFailure(Throwable t, String strMsg, int requestStatus) {
		// Failures from either request land here; the views are not changed and the no-network
		// panel stays hidden.
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
		dismissProgressDialog();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
