package com.wn518.wnshangcheng.body.bshop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.JSObject;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.Login_Activity;
import com.wn518.wnshangcheng.body.coupon.DC_AcquireMoreCouponActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.utils.WNImageLoader;
import com.wn518.wnshangcheng.view.SafeTwoChoiceDialog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.shop.StallHomeResponse;
import com.jalsarel.rbean.shop.ShopCollectForm;
import com.jalsarel.rbean.shop.ShopHomeForm;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click handler, network-result listener and top-bar listener, so every callback
 * lands on this instance and reads and writes the same fields.
 */
public class ShopHomeActivity extends BaseActivity implements View.OnClickListener,
		INetTasksListener, DialogActionListener {

	private WebView webView;
	/**
	 * Set only by a home reply with code 1; the collect handlers, the favourite button and the
	 * coupon button read their state from it.
	 */
	private StallHomeResponse stallHome;
	private View headerView;
	private LayoutInflater inflater;
	private ImageView headerBg, headerIcon, collectIcon;
	private TextView headerName, addressView, collectCountView, collectLabel;
	private View collectPanel, infoPanel, discountButton, telephoneButton,
			noDataPanel, noNetPanel, reloadButton, bottomBar, bottomBarLine1,
			bottomBarLine2;
	private DisplayMetrics displayMetrics;
	private DisplayImageOptions displayOptions;
	private DisplayImageOptions.Builder imageOptionsBuilder;
	private LinearLayout serviceList;
	private TopBar topBar;
	private SafeTwoChoiceDialog contactDialog;

	/**
	 * Set by onReceivedError and consumed by the next onPageFinished, which turns it into
	 * hasError; cleared before each new H5 load in bindShopInfo.
	 */
	private boolean pendingError = false;
	private WebSettings webSettings;
	/**
	 * When true, onPageFinished leaves the WebView and bottom bar hidden.
	 */
	private boolean hasError;
	private BroadcastReceiver closeReceiver;
	/**
	 * Holds -1 when the intent carries no "stall_id"; onCreate's comparison with -1 unboxes it.
	 */
	private Integer stallId;
	/**
	 * Header offset passed to the H5 page as screen_top; set in bindShopInfo from whether the
	 * coupon button is shown.
	 */
	private float screenTop;
	private Timer loadTimer;
	/**
	 * Delay before the first timeout check: 15000 ms, that is 15 seconds after each page start.
	 */
	private long loadTimeoutMs = 15000;
	private TimerTask timeoutTask;
	private Handler timeoutHandler;
	/**
	 * The what of every timeout message; the same value is passed to removeMessages so pending
	 * checks can be dropped once a load ends.
	 */
	private final int timeoutMessageId = 18;
	private boolean timedOut = false;
	/**
	 * Set when the timeout branch has hidden the page, so a late onPageFinished does not reveal
	 * it; reset at the end of each onPageFinished that is not filtered out.
	 */
	private boolean timeoutHandled = false;
	private boolean errorFlag = false;
	private String stallName;
	private Handler callHandler;

	/**
	 * Blocks repeated favourite taps while a collect request is in flight; cleared by onSuccess
	 * and onFailure for the collect code, or at once when login is needed.
	 */
	private boolean collectBusy = false;
	/**
	 * True after a successful removal (code 2) and false after a successful collect (code 1);
	 * setCollectResult reads it on leaving.
	 */
	private boolean resultChanged = false;
	/**
	 * Set when the favourite button is tapped while logged out; onActivityResult replays a collect
	 * request with status true once login succeeds.
	 */
	private boolean pendingCollect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bs_shop_home);
		// initViews must run first because setupWebView attaches headerView and listeners to the
		// views it finds; setupWebView in turn reads stallId and builds closeReceiver, which the
		// check and registration below depend on.
		initViews();
		setupWebView();
		setClickListeners();
		// With no stall id only a hint is shown: no request, no receiver registration and no stats
		// event. releaseResources later tries to unregister anyway and swallows the exception this
		// raises.
		if (stallId == -1) {
			Toast.makeText(this, "请传递stall_id(档口ID)", Toast.LENGTH_SHORT).show();
		} else {
			if (NetworkHelper.isNetworkAvailable(this)) {
				requestData(ApiConstants.STALL_HOME_CODE, false);
			} else {
				// Offline at start: show the no-network panel and hide the bottom bar; the reload
				// button's handler in onClick retries the request.
				noDataPanel.setVisibility(View.INVISIBLE);
				noNetPanel.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.INVISIBLE);
				bottomBarLine1.setVisibility(View.INVISIBLE);
				bottomBarLine2.setVisibility(View.INVISIBLE);
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			// 右上角关闭的广播
			try {
				IntentFilter fileter = new IntentFilter();
				fileter.addAction("CloseActivity");
				// The receiver finishes this screen whenever a "CloseActivity" broadcast arrives,
				// including the one onRight_1 sends.
				registerReceiver(closeReceiver, fileter);
			} catch (Exception e) {
				e.printStackTrace();
			}

			UmengEventUtils.recordEventWithParams(this,
					StatEventIds.P_S_1_SHOP, "stall_id", stallId + "");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (webView != null) {
				// Forwards the lifecycle so the WebView pauses and resumes its own processing
				// along with the screen.
				webView.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (webView != null) {
				webView.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

	private void initViews() {
		inflater = getLayoutInflater();
		// Inflated with no parent; setupWebView adds it as a child of the WebView.
		headerView = inflater.inflate(
				R.layout.ativity_bs_shop_home_header, null);
		topBar = (TopBar) findViewById(R.id.bs_home_topBar);
		webView = (WebView) findViewById(R.id.bs_home_webview);
		infoPanel = findViewById(R.id.bs_home_info);
		telephoneButton = findViewById(R.id.bs_hone_tel_business);
		noDataPanel = findViewById(R.id.rl_nodata);
		noNetPanel = findViewById(R.id.ll_no_net);
		bottomBar = findViewById(R.id.ll_b_bar);
		bottomBarLine1 = findViewById(R.id.ll_b_bar_line1);
		bottomBarLine2 = findViewById(R.id.ll_b_bar_line2);
		reloadButton = findViewById(R.id.loading_again);
		// 下面是header控件
		headerBg = (ImageView) headerView
				.findViewById(R.id.bs_shop_home_header_bg);
		headerIcon = (ImageView) headerView
				.findViewById(R.id.bs_shop_home_header_icon);
		headerName = (TextView) headerView
				.findViewById(R.id.bs_shop_home_header_bName);
		serviceList = (LinearLayout) headerView
				.findViewById(R.id.bs_shop_home_header_serviceList);
		collectPanel = headerView
				.findViewById(R.id.bs_shop_home_header_collect_panel);
		collectIcon = (ImageView) headerView
				.findViewById(R.id.bs_shop_home_header_collect_icon);
		collectLabel = (TextView) headerView
				.findViewById(R.id.bs_shop_home_header_collect_label);
		addressView = (TextView) headerView.findViewById(R.id.bs_address);
		discountButton = headerView.findViewById(R.id.bs_go_discount);
		collectCountView = (TextView) headerView
				.findViewById(R.id.bs_home_collect_count);
		// 下面是图片显示的构造器
		imageOptionsBuilder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(
						new RoundedBitmapDisplayer((int) (1 * getResources()
								.getDisplayMetrics().density)));
	}

	/**
	 * set up WebView and various listeners
	 */
	private void setupWebView() {
		// 获取界面传递过来的店id
		stallId = getIntent().getIntExtra("stall_id", -1);
		// Defaults to "" so the top bar never gets null text; bindShopInfo replaces it with the
		// server's name.
		stallName = getIntent().getStringExtra("stall_name");
		if (null == stallName) {
			stallName = "";
		}
		// 获取界面分辨率
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// 将头部view添加到webview中
		webView.addView(headerView);
		// 下面是topBar显示
		topBar.setTopBarCenterText(stallName);
		// The right-hand image is the home button, whose tap arrives in onRight_1.
		topBar.setTopRightImage1(R.drawable.home);
		// 设置webView支持JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		// 初始化的时候隐藏WebView
		webView.setVisibility(View.INVISIBLE);
		// 默认隐藏下部的导航栏
		bottomBar.setVisibility(View.INVISIBLE);
		bottomBarLine1.setVisibility(View.INVISIBLE);
		bottomBarLine2.setVisibility(View.INVISIBLE);
		// set up topbar listener :
		topBar.setOnTopBarListener(this);
		// 设置topbar左键返回按钮显示
		topBar.setTopLeftBackShow(true);
		topBar.setTopLeftBackShow(true);
		// Loading重新请求数据
		reloadButton.setOnClickListener(this);
		addressView.setOnClickListener(this);
		// 收到右上角关闭的广播
		closeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equalsIgnoreCase("CloseActivity"))
					finish();
			}
		};
		// 启用javascript
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// web页面加载超时的异步处理
		timeoutHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Created on the main thread, so messages posted from the Timer's background
				// thread are handled on the UI thread, where the view changes below are allowed.
				switch (msg.what) {
				case timeoutMessageId:
					try {
						WnLogsUtils.e("testTimeout", "timeout..........."
								+ webView.getProgress());
						// Progress still below 100 when the check fires counts as a timeout. The
						// timeout branch runs only while loadTimer is non-null and nulls it, so
						// later queued messages skip it.
						if (webView.getProgress() < 100) {
							WnLogsUtils.e("testTimeout", "timeout...........");
							if (loadTimer != null) {
								loadTimer.cancel();
								loadTimer.purge();
								loadTimer = null;
								if (timeoutTask != null) {
									timeoutTask.cancel();
									timeoutTask = null;
								}
								noNetPanel.setVisibility(View.VISIBLE);
								webView.setVisibility(View.INVISIBLE);
								bottomBar.setVisibility(View.INVISIBLE);
								bottomBarLine1.setVisibility(View.INVISIBLE);
								bottomBarLine2.setVisibility(View.INVISIBLE);
								try {
									webView.stopLoading();
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(ShopHomeActivity.this, "请求网络超时",
										Toast.LENGTH_SHORT).show();
								dismissProgressDialog();
								// These flags keep a late onPageFinished from showing the
								// half-loaded page and make it skip straight to cancelling the
								// timer.
								hasError = true;
								this.removeMessages(timeoutMessageId);
								timedOut = true;
								timeoutHandled = true;
							}

						} else {
							// Progress reached 100 but onPageFinished has not stopped the timer
							// yet: stop the timer and loading and dismiss the dialog, without
							// showing the error panel.
							if (loadTimer != null) {
								loadTimer.cancel();
								loadTimer.purge();
								loadTimer = null;
								if (timeoutTask != null) {
									timeoutTask.cancel();
									timeoutTask = null;
								}
							}
							if (webView != null) {
								try {
									webView.stopLoading();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							dismissProgressDialog();
							this.removeMessages(timeoutMessageId);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CrashReportUtils.reportCaughtException(e);

					}
					break;
				}
				super.handleMessage(msg);
			}
		};

		// 设置WebViewClient,用于处理页面解析逻辑
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				WnLogsUtils.e("cordova", "onPageStarted" + url);
				// Every page start, redirects included, hides the WebView and restarts the timeout
				// clock.
				view.setVisibility(View.INVISIBLE);
				super.onPageStarted(view, url, favicon);
				// The previous timer is cancelled so only one timer checks the current load.
				if (loadTimer != null) {
					try {
						loadTimer.cancel();
					} catch (Exception e) {
					}
					try {
						loadTimer.purge();
					} catch (Exception e) {
					}
					try {
						timeoutTask.cancel();
					} catch (Exception e) {
					}

				}
				loadTimer = new Timer();
				timeoutTask = new TimerTask() {
					@Override
					public void run() {
						Message m = new Message();
						m.what = timeoutMessageId;
						timeoutHandler.sendMessage(m);
					}
				};

				// The first check fires after loadTimeoutMs (15000 ms) and then every 1000 ms
				// until cancelled, for example at 15 s, 16 s, 17 s, each posting one message.
				loadTimer.schedule(timeoutTask, loadTimeoutMs, 1000);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading" + url);
				String data = null;
				try {
					// Malformed percent escapes throw IllegalArgumentException, and an unsupported
					// charset throws an IOException subclass; both return false so the WebView
					// loads the raw URL itself.
					data = URLDecoder.decode(url, "UTF-8");
					
					WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading1");
				} catch (IOException e) {
					return false;
				} catch (IllegalArgumentException e) {
					return false;
				}
				if (data != null && data.contains("js://_?")) {
					if (!NetworkHelper.isNetworkAvailable(ShopHomeActivity.this)) {

						return true;
					} else {

						String[] splitStringData = data.split("js://_\\u003F");
						if(splitStringData != null && splitStringData.length > 1){
							String jsData = splitStringData[1];
							WnLogsUtils.e("home页数据",jsData);
							// fastjson throws on malformed JSON, and this method does not catch
							// it.
							JSObject jsBean = JSON.parseObject(jsData, JSObject.class);
							if (null != jsBean && null != jsBean.getType()) {
								// Only "good" acts, opening goods details; the other listed types
								// and unknown types are consumed with no action.
								if (jsBean.getType().equals("good")) {// 商品
	
									UmengEventUtils
											.recordEventWithParams(
													ShopHomeActivity.this,
													StatEventIds.CPB_S_1_GOODS_LIST,
													"goods_id",
													jsBean.getId() + "");
									Intent intent = new Intent(
											ShopHomeActivity.this,
											CD_CommodityDetailsActivity.class);
									// The id must pass CommonUtils.isDigits: "12" gives good_id
									// 12, while null or "abc" gives -1.
									if (null != jsBean
											&& null != jsBean.getId()
											&& CommonUtils.isDigits(jsBean
													.getId())) {
										intent.putExtra("good_id", Integer.valueOf(jsBean
												.getId()));
									} else {
										intent.putExtra("good_id", -1);
									}
									startActivity(intent);
	
								} else if (jsBean.getType().equals("activity")) {
	
								} else if (jsBean.getType().equals("news")) {
	
								} else if (jsBean.getType().equals("award")) {
	
								} else if (jsBean.getType().equals("common")) {
	
								}
							}
		
							// Returning true in both branches means the WebView never tries to
							// load a bridge URL.
							return true;
						}else{
							
							return true;
						}
					}
				} else {
					// Ordinary links go to the default handler with the decoded string; its false
					// return lets the WebView load the page itself.
					return super.shouldOverrideUrlLoading(view, data);// 这里返回值为false
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				WnLogsUtils.e("WebViewDescription", description);
				try {
					// Drops queued timeout checks so the handler does not act on a load that has
					// already failed.
					timeoutHandler.removeMessages(timeoutMessageId);
				} catch (Exception e) {
					e.printStackTrace();
					CrashReportUtils.reportCaughtException(e);
				}
				try {
					WnLogsUtils.e("cordova", "onReceivedError" + failingUrl);
					// Marks this load as failed; pendingError is the flag onPageFinished reads
					// afterwards.
					view.setVisibility(View.INVISIBLE);
					errorFlag = true;
					timedOut = true;
					// Blanks the WebView so the built-in error content is not kept behind the
					// panel.
					view.clearView();
					hasError = true;
					pendingError = true;
					hasError = true;
					pendingError = true;
					dismissProgressDialog();
					WnLogsUtils.e("testTimeout", "timeout...........");
					if (loadTimer != null) {
						loadTimer.cancel();
						loadTimer.purge();
						loadTimer = null;
						if (timeoutTask != null) {
							timeoutTask.cancel();
							timeoutTask = null;
						}
						WnLogsUtils.e("description", errorCode
								+ "onReceivedError" + description);
					}
				} catch (Exception e) {
					e.printStackTrace();
					CrashReportUtils.reportCaughtException(e);
				}
				// Even if a step above threw, a failed load always ends with the WebView hidden
				// and the no-network panel shown.
				view.setVisibility(View.INVISIBLE);
				noNetPanel.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.INVISIBLE);
				bottomBarLine1.setVisibility(View.INVISIBLE);
				bottomBarLine2.setVisibility(View.INVISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					WnLogsUtils.e("onPageFinished", "onPageFinished" + url);
					// Finish events for URLs containing these markers return early, leaving the
					// flags and the timer untouched.
					if (url.contains("chromewebdata")
							|| url.contains("NoCache")) {
						return;
					}
					if (!timeoutHandled) {
						super.onPageFinished(view, url);
						// An error earlier in this load becomes hasError for this one finish
						// event, and then pendingError is cleared.
						if (pendingError) {
							pendingError = false;
							hasError = true;
						} else {
							hasError = false;
						}
						if (!hasError) {
							view.setVisibility(View.VISIBLE);
							bottomBar.setVisibility(View.VISIBLE);
							noNetPanel.setVisibility(View.INVISIBLE);
							bottomBarLine1.setVisibility(View.VISIBLE);
							bottomBarLine2.setVisibility(View.VISIBLE);
						}
						// Loading a javascript: URL runs the snippet inside the page, setting its
						// global ios to true.
						view.loadUrl("javascript:ios=true");
						dismissProgressDialog();
						if (loadTimer != null) {
							loadTimer.cancel();
							loadTimer.purge();
							if (timeoutTask != null) {
								timeoutTask.cancel();
								timeoutTask = null;
							}
							loadTimer = null;
							timeoutHandler.removeMessages(timeoutMessageId);
						}

					} else {
						// 页面可能在超时后加载
						if (loadTimer != null) {
							// The page finished after the timeout branch fired: keep it hidden and
							// only stop the timer and pending checks.
							loadTimer.cancel();
							loadTimer.purge();
							if (timeoutTask != null) {
								timeoutTask.cancel();
								timeoutTask = null;
							}
							loadTimer = null;
							timeoutHandler.removeMessages(timeoutMessageId);
						}
					}
					if (errorFlag) {

					}
					// Resets the per-load flags so the next page start begins clean.
					errorFlag = false;
					timedOut = false;
					timeoutHandled = false;
				} catch (Exception e) {
					e.printStackTrace();
					CrashReportUtils.reportCaughtException(e);

				}
			}
		});
	}

	private void setClickListeners() {
		// Run once at start and again after every home reply.
		headerBg.setOnClickListener(this);
		collectPanel.setOnClickListener(this);
		discountButton.setOnClickListener(this);
		infoPanel.setOnClickListener(this);
		telephoneButton.setOnClickListener(this);
	}

	@Override
	public void onLoading(long count, long current) {
	}

	/**
	 * requestCode selects the API. collect is used only by the collect request, where true asks to
	 * favourite the stall and false asks to remove it.
	 */
	private void requestData(int requestCode, boolean collect) {
		if (requestCode == ApiConstants.STALL_HOME_CODE) {// 商家首页
			// The dialog stays up through the H5 load. onPageFinished, the timeout handler or
			// onReceivedError dismisses it, or it goes at once on a non-1 reply or a failure.
			showProgressDialog();
			ShopHomeForm shopHomeForm = new ShopHomeForm();
			shopHomeForm.setStall_id(stallId);
			try {
				String userId = PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY);
				// The user id is added only when it is stored and all digits, so anonymous
				// requests omit it.
				if (null != userId && !"".equals(userId) && CommonUtils.isDigits(userId)) {
					shopHomeForm.setUser_id(Integer.valueOf(userId));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> shopHomeParams = RequestHandler
					.getHandlerInstance().getMapInfo(shopHomeForm, "param");
			// This activity is registered as the listener before each post, so the reply returns
			// to onSuccess or onFailure with the request code.
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(
						this,
						shopHomeParams,
						ApiConstants.STALL_HOME_CODE,
						ApiConstants.API_BASE_URL + ApiConstants.STALL_HOME_PATH,
						false,
						false,
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
						false, "");
			} catch (Exception e) {
				e.printStackTrace();
				dismissProgressDialog();
			}
		} else if (requestCode == ApiConstants.STALL_COLLECT_CODE) {// 商家收藏
			// The collect request shows no progress dialog; collectBusy alone guards it.
			ShopCollectForm shopCollectForm = new ShopCollectForm();
			shopCollectForm.setStall_id(stallId);
			shopCollectForm.setStatus(collect);
			Map<String, Object> shopCollectParams = RequestHandler
					.getHandlerInstance().getMapInfo(shopCollectForm, "param");
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(
						this,
						shopCollectParams,
						ApiConstants.STALL_COLLECT_CODE,
						ApiConstants.API_BASE_URL + ApiConstants.STALL_COLLECT_PATH,
						false,
						true,
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils
								.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
						false, "");
			} catch (Exception e) {
				e.printStackTrace();
				dismissProgressDialog();
			}
		}
	}

	@Override
	public void onSuccess(Object t, int requestCode) {
		try {
			WnLogsUtils.e(t.toString());
			ReService reService = JSON.parseObject(t.toString(),
					ReService.class);
			if (reService != null) {
				if (requestCode == ApiConstants.STALL_HOME_CODE) {// 商家首页
					// Only code 1 carries a stall body; any other code shows the server message.
					if (reService.getCode() == 1) {
						stallHome = JSON.parseObject(reService.getBody()
								.toString(), StallHomeResponse.class);
						bindShopInfo();
					} else {
						Toast.makeText(this, reService.getMessage(),
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
					WnLogsUtils.e("qxs", t.toString());
					setClickListeners();
				} else if (requestCode == ApiConstants.STALL_COLLECT_CODE) {// 商家收藏
					// Code 1 means the stall is now collected: updateCollectState(false) shows the
					// collected look. The body is the new count, so 57 displays as "57人".
					if (reService.getCode() == 1) {// 收藏成功
						updateCollectState(false);
						if (reService.getBody() != null) {
							stallHome.setCollect_count((Integer) reService
									.getBody());
						}
						stallHome.setCollect(true);
						collectCountView.setText(stallHome.getCollect_count()
								+ "人");
						resultChanged = false;
						UmengEventUtils.recordEventWithParams(this,
								StatEventIds.B_S_1_COLLECT, "stall_id",
								stallId + "");
					} else if (reService.getCode() == 2) {// 取消收藏
						// Code 2 means the stall was removed from favourites; resultChanged
						// becomes true so that leaving the screen reports it.
						updateCollectState(true);
						if (reService.getBody() != null) {
							stallHome.setCollect_count((Integer) reService
									.getBody());
						}
						stallHome.setCollect(false);
						collectCountView.setText(stallHome.getCollect_count()
								+ "人");
						resultChanged = true;
					} else if (reService.getCode() == -101) {
						// The server asks for login. pendingCollect is not set on this path, so
						// nothing is replayed automatically after login.
						startActivityForResult(new Intent(this,
								Login_Activity.class), 1000);
					} else {
						Toast.makeText(this, reService.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportError(e, "ShopHomeActivity", t.toString());
			Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
			dismissProgressDialog();
		}
		// Runs after every collect reply, including a parse failure, so the favourite button works
		// again.
		if (requestCode == ApiConstants.STALL_COLLECT_CODE) {
			collectBusy = false;
			dismissProgressDialog();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 comes from the collect login and 1100 from the coupon login; 1009 is the result
		// code checked here. Nothing happens unless a non-empty user id is now stored.
		if ((requestCode == 1000 || requestCode == 1100) && resultCode == 1009) {
			if (PreferencesUtils
					.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null
					&& PreferencesUtils.getShareStringDataWithEncrypt(
							AppConstants.USER_ID_KEY).length() > 0) {
				if (requestCode == 1100)
					onClick(discountButton);
				if (pendingCollect) {
					pendingCollect = false;
					requestData(ApiConstants.STALL_COLLECT_CODE, true);
				}
			}
		}
	}

	private void bindShopInfo() {
		// With no stall data nothing is bound and no H5 page is loaded.
		if (stallHome != null) {
			// 下面是处理图标
			if (stallHome.getPic_url() != null
					&& !"".equals(stallHome.getPic_url())) {
				// 下面是图标显示的逻辑
				if (stallHome.getId() % 4 == 0) {
					displayOptions = imageOptionsBuilder
							.showImageForEmptyUri(R.drawable.store1)
							.showImageOnFail(R.drawable.store1).build();
				} else if (stallHome.getId() % 4 == 1) {
					displayOptions = imageOptionsBuilder
							.showImageForEmptyUri(R.drawable.store2)
							.showImageOnFail(R.drawable.store2).build();
				} else if (stallHome.getId() % 4 == 2) {
					displayOptions = imageOptionsBuilder
							.showImageForEmptyUri(R.drawable.store3)
							.showImageOnFail(R.drawable.store3).build();
				} else if (stallHome.getId() % 4 == 3) {
					displayOptions = imageOptionsBuilder
							.showImageForEmptyUri(R.drawable.store4)
							.showImageOnFail(R.drawable.store4).build();
				}
				WNImageLoader.getInstance().display(stallHome.getPic_url(),
						headerIcon, displayOptions);
			} else {
				// With no picture URL the same id % 4 placeholder is set directly.
				if (stallHome.getId() % 4 == 0) {
					headerIcon.setImageResource(R.drawable.store1);
				} else if (stallHome.getId() % 4 == 1) {
					headerIcon.setImageResource(R.drawable.store2);
				} else if (stallHome.getId() % 4 == 2) {
					headerIcon.setImageResource(R.drawable.store3);
				} else if (stallHome.getId() % 4 == 3) {
					headerIcon.setImageResource(R.drawable.store4);
				}

			}

			// 商家名称
			if (stallHome.getName() != null) {
				headerName.setText(stallHome.getName());
				// The server's name replaces the intent's name in the top bar.
				topBar.setTopBarCenterText(stallHome.getName());
			}
			// 商家地址
			if (stallHome.getAddress() != null) {
				addressView.setText(stallHome.getAddress());
			}
			// 收藏状态
			if (stallHome.isCollect()) {
				// The argument is the inverse of isCollect, because true asks for the "not
				// collected yet" look.
				updateCollectState(false);
			} else {
				updateCollectState(true);
			}
			// 优惠券列表
			if (stallHome.getCoupon() != null
					&& stallHome.getCoupon().size() > 0) {
				discountButton.setVisibility(View.VISIBLE);
				// screenTop is 196.5 with the coupon button and 156.5 without, a difference of 40
				// for the button's space.
				screenTop = 196.5f;
			} else {
				discountButton.setVisibility(View.GONE);
				screenTop = 156.5f;
			}
			// 需要设置累计收藏人数
			if (stallHome.getCollect_count() != null) {
				collectCountView.setText(stallHome.getCollect_count() + "人");
			} else {
				// A null count shows "0人".
				collectCountView.setText("0人");
			}
			// 设置特色服务列表，没有则清空该控件
			if (stallHome.getServiceResponseList() == null
					|| stallHome.getServiceResponseList().size() <= 0) {
				// Both branches clear the list first, so rebinding after a reload does not
				// duplicate the tags.
				serviceList.removeAllViews();
			} else {
				serviceList.removeAllViews();
				for (int i = 0; i < stallHome.getServiceResponseList().size(); i++) {
					TextView serviceText = ServiceTagFactory.createServiceTag(
							this, stallHome.getServiceResponseList().get(i)
									.getService_name(), i);
					serviceList.addView(serviceText);
				}
			}
			pendingError = false;
			// Example URL tail: stall?stall_id=25&screen_top=196.5. The float concatenates as
			// "196.5".
			webView.loadUrl(ApiConstants.H5_BASE_URL + "stall?stall_id=" + stallId
					+ "&screen_top=" + screenTop);
		}
	}

	@Override
	public void onFailure(Throwable t, String strMsg, int requestCode) {
		// A home failure shows the no-network panel and a server-error toast; a collect failure
		// only releases collectBusy, with no message.
		if (requestCode == ApiConstants.STALL_HOME_CODE) {// 商家首页
			dismissProgressDialog();
			noDataPanel.setVisibility(View.INVISIBLE);
			noNetPanel.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.INVISIBLE);
			bottomBarLine1.setVisibility(View.INVISIBLE);
			bottomBarLine2.setVisibility(View.INVISIBLE);
			Toast.makeText(ShopHomeActivity.this,
					R.string.server_error, Toast.LENGTH_SHORT).show();
		} else if (requestCode == ApiConstants.STALL_COLLECT_CODE) {// 商家收藏
			collectBusy = false;
		}
	}

	@Override
	public void onTaskStart() {
	}

	@Override
	public void onClick(View v) {
		// Header background or info panel opens the stall detail screen with the same stall id.
		if (v.equals(headerBg) || v.equals(infoPanel)) {
			UmengEventUtils.recordEventWithParams(this,
					StatEventIds.CPB_S_1_SHOP_DETAIL, "stall_id",
					stallId + "");
			Intent intent = new Intent(this, ShopDetailActivity.class);
			intent.putExtra("stall_id", stallId);
			startActivity(intent);
		} else if (v.equals(collectPanel)) {
			if (!collectBusy) {
				collectBusy = true;
				if (PreferencesUtils
						.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null
						&& PreferencesUtils.getShareStringDataWithEncrypt(
								AppConstants.USER_ID_KEY).length() > 0) {
					// The request direction follows the current state: collected stalls are
					// removed and others are collected.
					if (stallHome.isCollect()) {
						requestData(ApiConstants.STALL_COLLECT_CODE, false);
					} else {
						requestData(ApiConstants.STALL_COLLECT_CODE, true);
					}
				} else {
					// Remembers the tap, releases the guard so the button is not stuck, and opens
					// login with request 1000.
					pendingCollect = true;
					collectBusy = false;
					startActivityForResult(new Intent(this,
							Login_Activity.class), 1000);
				}
			}
		} else if (v.equals(discountButton)) {
			if (PreferencesUtils
					.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null
					&& PreferencesUtils.getShareStringDataWithEncrypt(
							AppConstants.USER_ID_KEY).length() > 0) {
				UmengEventUtils.recordEventWithParams(this,
						StatEventIds.CPB_S_1_GET_COUPON, "stall_id",
						stallId + "");
				Intent intent = new Intent(this,
						DC_AcquireMoreCouponActivity.class);
				// Passes the stall's coupon list and id to the coupon screen.
				intent.putExtra("coupon_acquire_flag",
						stallHome.getCoupon());
				intent.putExtra("coupon_acquire_stall_id_flag",
						stallHome.getId());
				intent.putExtra("coupon_trype", 0);
				startActivity(intent);
			} else {
				// Request 1100 makes onActivityResult replay this tap after a successful login.
				startActivityForResult(new Intent(this, Login_Activity.class),
						1100);
			}

		} else if (v.equals(reloadButton)) {// loading重新请求数据
			// Reload reruns the whole chain: home request, then bind, then H5 load.
			if (NetworkHelper.isNetworkAvailable(this)) {
				noNetPanel.setVisibility(View.GONE);
				requestData(ApiConstants.STALL_HOME_CODE, false);
			} else {
				noNetPanel.setVisibility(View.VISIBLE);
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		} else if (v.equals(telephoneButton)) {// 联系商家

			UmengEventUtils.recordEventWithParams(this,
					StatEventIds.B_S_1_CALL, "stall_id", stallId + "");
			if (stallHome != null && stallHome.getTelephone() != null
					&& !"".equals(stallHome.getTelephone())) {
				// ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE
				// permission.
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + stallHome.getTelephone()));
				startActivity(intent);
			} else {
				if (null == callHandler) {
					// Created once; on message 1 it places a call to the fixed service number.
					callHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 1:
								Intent intent = new Intent(
										"android.intent.action.CALL",
										Uri.parse("tel:" + "4000000000"));
								startActivity(intent);
								break;
							}
						}
					};
				}
				// Built once and reused on later taps. The builder receives callHandler, and both
				// button listeners here only dismiss the dialog.
				if (null == contactDialog) {
					SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder builder = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(
							ShopHomeActivity.this, callHandler);
					contactDialog = builder.setSpareText("")
							.setMessage("商家未留联系方式，若问题请联系小禾客服")
							.setPositiveButton("联系小禾", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
					contactDialog.setCanceledOnTouchOutside(true);
					contactDialog.setCancelable(true);
				}
				contactDialog.show();
			}

		}
	}

	/**
	 * true shows the "not collected yet" look and clears the panel tag; false shows the collected
	 * look and tags the panel with 1.
	 */
	public void updateCollectState(boolean collect) {
		if (collect) {// 需要执行收藏操作
			collectPanel.setTag(R.id.bs_shop_home_header_collect_panel, null);
			collectPanel.setBackgroundResource(R.drawable.bs_collect_no_boder_f05722);
			collectIcon.setImageResource(R.drawable.bs_collect_no);
			collectLabel.setText(getResources().getString(R.string.bs_collect_shop));
			collectLabel.setTextColor(getResources().getColor(R.color.white));
		} else {
			collectPanel.setTag(R.id.bs_shop_home_header_collect_panel, 1);
			collectPanel.setBackgroundResource(R.drawable.bs_collect_yes_boder_f05722);
			collectIcon.setImageResource(R.drawable.bs_collect_yes);
			collectLabel.setText(getResources().getString(R.string.bs_already_collect_shop));
			collectLabel.setTextColor(getResources().getColor(
					R.color.bs_botton_bg));

		}
	}

	@Override
	public void onLeft() {
		// The top-left back button records the result before finishing.
		setCollectResult();
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Hardware back records the result; default handling then finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setCollectResult();
		}
		return super.onKeyUp(keyCode, event);
	}

	private void setCollectResult() {
		// RESULT_OK with the stall id is set only when the last action removed the favourite;
		// otherwise the result is left at its default.
		if (resultChanged) {
			Intent intent = new Intent();
			intent.putExtra("stall_id", stallId);
			setResult(Activity.RESULT_OK, intent);
		}
	}

	@Override
	public void onRight_1() {
		Intent intent = new Intent();
		// Broadcasts "CloseActivity" so registered screens close; this screen's own receiver also
		// gets it, and finish() closes it directly.
		intent.putExtra("ShopTabsActivity", 0);
		intent.setAction("CloseActivity");
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onRight_2() {
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void releaseResources() {
		try {
			if (closeReceiver != null) {
				// Unregistering a receiver that was never registered throws; the missing-id path
				// in onCreate reaches this, and the exception is caught.
				unregisterReceiver(closeReceiver);
				closeReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (loadTimer != null) {
				// Stops the timer and removes queued checks so the handler never touches a
				// destroyed WebView.
				loadTimer.cancel();
				loadTimer = null;
			}
			if (timeoutTask != null) {
				timeoutTask.cancel();
				timeoutTask = null;
			}
			if (timeoutHandler != null) {
				timeoutHandler.removeMessages(timeoutMessageId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (webView != null) {
				// Removes the header child before the WebView is destroyed.
				webView.removeAllViews();
				webView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
