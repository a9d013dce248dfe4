package com.wn518.wnshangcheng.body.huodong;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.JSObject;
import com.wn518.wnshangcheng.body.Login_Activity;
import com.wn518.wnshangcheng.body.home.MC_MarketChooseActivity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.shop.body.ShopTabActivity;
import com.wn518.wnshangcheng.splash.SplashActivity;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.widgets.TopBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as its own top-bar listener, which handles back through onLeft. It is also the click
 * listener for the retry button.
 */
public class LotteryActivity extends BaseActivity implements View.OnClickListener,
		DialogActionListener {
	TopBar topBar;
	private WebView webView;
	private WebSettings webSettings;
	private String lotteryUrl;
	private String title;
	/**
	 * Handler message code that triggers a page load; arg1 then selects how the URL is built.
	 */
	static final int MSG_LOAD_URL = 100;
 /**
  * arg1 value for MSG_LOAD_URL that shows the "data error" panel instead of loading.
  */
 static final int STATUS_ERROR = -1;
 /**
  * arg1 value for MSG_LOAD_URL that appends the stored token to non-external URLs.
  */
 static final int LOAD_WITH_TOKEN = 200;
	private LinearLayout noNetLayout;
	private Button reloadButton;
	private TextView noNetTitle;
	/**
	 * True while the last load ended in an error, a timeout or a missing URL. setErrorVisible is
	 * called with it to pick the web view or the retry panel.
	 */
	private boolean hasError;
	/**
	 * Set by onNewIntent so that loadFromIntent reads the newest intent instead of the one that
	 * created the activity.
	 */
	private Intent newIntent;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is stored before loading because loadFromIntent otherwise falls back to
		// getIntent().
		newIntent = intent;
		loadFromIntent();
		initTopBarTitle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_lottory);
		topBar = (TopBar) findViewById(R.id.huodong_topBar);
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
		initViews();

		initWebSettings();
		loadFromIntent();
		initTopBarTitle();
	}

	/**
	 * One share service instance per activity. setupShare sets its media, and the lifecycle
	 * methods attach and detach shareListener.
	 */
	final UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * Timer and task created on each page start or retry. They fire TIMEOUT_MSG first after
	 * timeoutMillis, then every 1000 ms until cancelled.
	 */
	private Timer timeoutTimer;
	private TimerTask timeoutTask;
	/* 正在加载时是否有错误页面，默认是没有 */
	private boolean errorPending = false;
	/**
	 * Delay before the first timeout check: 15000 ms, so a page still loading after 15 seconds is
	 * treated as timed out.
	 */
	private long timeoutMillis = 15000;
	/**
	 * Handler code for timeout ticks. The tick is posted from the Timer thread so the UI work runs
	 * on the Handler's thread.
	 */
	private final int TIMEOUT_MSG = 18;
	boolean timedOut = false;
	/**
	 * Set by the timeout handler so the next onPageFinished skips its success path and only tears
	 * down the timer.
	 */
	boolean loadAborted = false;
	/**
	 * Set by onReceivedError and consumed in onPageFinished, which shows the error panel and then
	 * resets this flag, timedOut and loadAborted.
	 */
	boolean receivedError = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override	
	protected void onResume() {
		super.onResume();
		try {
			IntentFilter filter=new IntentFilter();
			filter.addAction("CloseActivity");
			registerReceiver(closeReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		webView.clearCache(true);
		// 覆盖WebView默认通过第三方或者是系统浏览器打开网页的行为，使网页用WebView打开；
	
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading" + url);
				try {
					url = URLDecoder.decode(url, "UTF-8");
				} catch (Exception e1) {
					return false;
				}
				WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading1");
				// Bridge links are always consumed (return true), whether or not the network is up
				// or the payload parses. Only type "login" acts: it opens the login screen with
				// request code 1009.
				if (url != null && url.contains("js://_?")) {
					if (!NetworkHelper.isNetworkAvailable(LotteryActivity.this)) {
						showToast("网络未连接");
					}else {
						String[] links = url.split("js://_\\u003F");
						if (links != null && links.length > 1) {
							String urlString = links[1];
							WnLogsUtils.e("home页数据", urlString);
							JSObject jsobj = JSON.parseObject(urlString, JSObject.class);
							if (jsobj != null && jsobj.getType() != null) {
								if(jsobj.getType().equals("login")){
									Intent intent = new Intent(LotteryActivity.this, Login_Activity.class);
									startActivityForResult(intent, 1009);
								}
							}
						}
					}
					return true;
				} else {
					WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading3");
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			// Each page start hides the WebView and replaces any running timeout timer. Only one
			// timer then posts TIMEOUT_MSG for the new load.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// cancel former timer & its' tasks.
				WnLogsUtils.e("cordova","onPageStarted"+url);
				view.setVisibility(View.INVISIBLE);
				super.onPageStarted(view, url, favicon);
				// Cancelling can race with a firing task, so each step is guarded separately and a
				// failure in one does not skip the others.
				if (timeoutTimer != null) {
					try {
						timeoutTimer.cancel();
					} catch (Exception e) {
					} // catch race condition on cancel
					try {
						timeoutTimer.purge();
					} catch (Exception e) {
					}
					try {
						timeoutTask.cancel();
					} catch (Exception e) {
					} // catch race condition on cancel
				}

				// create & start a new timer & timerTask.
				timeoutTimer = new Timer();

				timeoutTask = new TimerTask() {
					@Override
					public void run() {
						Message timeout = new Message();
						timeout.what = TIMEOUT_MSG;
						handler.sendMessage(timeout);
					}
				};

				// First tick after timeoutMillis, then a tick every second. The Handler or
				// onPageFinished must cancel the timer to stop the ticks.
				timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
			}

			// Pages whose URL contains "chromewebdata" or "NoCache" are ignored here, so they
			// change no flags and stop no timer.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					
					WnLogsUtils.e("onPageFinished","onPageFinished"+url);
					if (!url.contains("chromewebdata")&&!url.contains("NoCache")) {
						// Normal path: errorPending from onReceivedError becomes hasError, and
						// setErrorVisible then shows either the page or the retry panel. After
						// that, "ios=true" is set in the page's JavaScript and the timer is torn
						// down.
						if (!loadAborted) {
							super.onPageFinished(view, url);
							if (errorPending) {
								errorPending = false;
								hasError = true;
							} else {
								hasError = false;
							}
							WnLogsUtils.e("description", "description==" + hasError + "==" + url);
							setErrorVisible(hasError);
							dismissProgressDialog();
							WnLogsUtils.e("connect_load_url_str", "#################" + 200 + "javascript:ios=true");
							view.loadUrl("javascript:ios=true");
							dismissProgressDialog();
							if (timeoutTimer != null) {
								timeoutTimer.cancel();
								timeoutTimer.purge();
								if (timeoutTask != null) {
									timeoutTask.cancel();
									timeoutTask = null;
								}
								timeoutTimer = null;
								handler.removeMessages(TIMEOUT_MSG);
							}
						} else {
							if (timeoutTimer != null) {
								timeoutTimer.cancel();
								timeoutTimer.purge();
								if (timeoutTask != null) {
									timeoutTask.cancel();
									timeoutTask = null;
								}

								timeoutTimer = null;
								handler.removeMessages(TIMEOUT_MSG);
							}
						}
						// A received error wins over the success path above: the retry panel is
						// shown even if hasError was just cleared. All three load flags are then
						// reset for the next load.
						if (receivedError) {
							WnLogsUtils.e("receiveError", "receiveError");
							setErrorVisible(true);
						}
						receivedError = false;
						timedOut = false;
						loadAborted = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					CrashReportUtils.reportCaughtException(e);
				}
			}

			// Marks the load as failed in every flag that onPageFinished and the timeout handler
			// read. It then drops pending timeout ticks and hides the WebView.
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				WnLogsUtils.e("WebViewDescription", description);
				try {
					handler.removeMessages(TIMEOUT_MSG);
				} catch (Exception e) {
					e.printStackTrace();
					CrashReportUtils.reportCaughtException(e);
				}
				try {
					WnLogsUtils.e("cordova","onReceivedError"+failingUrl);
					view.setVisibility(View.INVISIBLE);
					receivedError = true;
					timedOut = true;
					view.clearView();
					hasError = true;
					errorPending = true;
					hasError = true;
					errorPending = true;
					dismissProgressDialog();

					/* end time out timer&tasks. */
					WnLogsUtils.e("testTimeout", "timeout...........");
					// The panel and the server-error toast are shown only while a timer is still
					// active. A second error for the same load finds the timer already null and
					// only updates the flags.
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
						timeoutTimer = null;

						if (timeoutTask != null) {
							timeoutTask.cancel();
							timeoutTask = null;
						}
						WnLogsUtils.e("description", errorCode + "onReceivedError" + description);
						setErrorVisible(true);
						Toast.makeText(LotteryActivity.this,
								R.string.server_error,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					setErrorVisible(true);
					CrashReportUtils.reportCaughtException(e);
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// Runs on a WebView worker thread, not the UI thread, for each resource request.
			// Returning null through super lets the WebView fetch the resource normally.
			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				WnLogsUtils.e("Thread", Thread.currentThread().getId() + "#############");
				try {
					// URLs containing either of two fixed host strings pass through untouched. For
					// the rest, external URLs get an empty AdBlockedResponse with no MIME type or
					// data.
					if(!url.contains("192.168.1.106")&& !url.contains("203.0.113.10")&&Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
						WnLogsUtils.e("ADURLS", url);
						if (CommonUtils.isExternalUrl(url)) {
							WnLogsUtils.e("广告被成功拦截", url);
							return new AdBlockedResponse(null, null, null);
						} else if (url.contains("shop.example")&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB&&(url.contains(".js")|| url.contains(".png") || url.contains(".jpeg") || url.contains(".jpg")|| url.contains(".css")|| url.contains("token")))
						{
						// The four named script and style files are served from the app's assets
						// whatever their path on the host. If the asset cannot be opened,
						// processing falls through to the disk cache.
						if(url.contains("fous.js")){
								InputStream inputStream = null;
								WebResourceResponse response = null;
								try {
									WnLogsUtils.e("ASSETS","########1"+url);
									AssetManager assets=LotteryActivity.this.getAssets();
									inputStream = assets.open("fous.js");
									response = new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
									return response;
								} catch (IOException e) {
								    WnLogsUtils.e("ASSETS","########1"+e.getMessage());
									e.printStackTrace();
								}}
							if(url.contains("zepto.min.js")){
								InputStream inputStream = null;
								WebResourceResponse response = null;
								try {
									WnLogsUtils.e("ASSETS","########1"+url);
									AssetManager assets=LotteryActivity.this.getAssets();
									inputStream = assets.open("zepto.min.js");
									response = new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
									return response;
								} catch (IOException e) {
									WnLogsUtils.e("ASSETS","########1"+e.getMessage());
									e.printStackTrace();
								}}
							if(url.contains("lazyload.js")){
								WnLogsUtils.e("JSJS","########2");
								InputStream inputStream = null;
								WebResourceResponse response = null;
								try {
									WnLogsUtils.e("ASSETS","########2"+url);
									AssetManager assets=LotteryActivity.this.getAssets();
									inputStream = assets.open("lazyload.js");
									response = new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
									return response;
								} catch (IOException e) {
									WnLogsUtils.e("ASSETS","########2"+e.getMessage());
									e.printStackTrace();
								}}
							if(url.contains("reset.css")){
								WnLogsUtils.e("JSJS","########4");
								InputStream inputStream = null;
								WebResourceResponse response = null;
								try {
									WnLogsUtils.e("ASSETS","########4"+url);
									AssetManager assets=LotteryActivity.this.getAssets();
									inputStream = assets.open("reset.css");
									response = new WebResourceResponse("text/css", "UTF-8", inputStream);
									return response;
								} catch (IOException e) {
									WnLogsUtils.e("ASSETS","########4"+e.getMessage());
									e.printStackTrace();
								}}
							// Disk cache for this host's resources. Each file is stored as
							// name_length.ext, where length is the Content-Length at download
							// time, so a file can later be checked for completeness.
							java.io.File wnUrlCacheDir = new File(WSApplication.h5CacheDir);
							if (!wnUrlCacheDir.exists()) {
								wnUrlCacheDir.mkdirs();
							}


							// Rebuilds the logical name of each cached file by dropping the
							// "_length" part. For example, "app_2048.js" becomes "app" + ".js" =
							// "app.js", which is what a request URL ending in "/app.js" matches.
							List<String> cachedFileNames = new ArrayList<String>();
							java.io.File[] listFiles1 = wnUrlCacheDir.listFiles();
							long filesSize = 0;
							if (listFiles1 != null && listFiles1.length > 0) {
								for (int i = 0; i < listFiles1.length; i++) {
									String fileName = listFiles1[i].getName();
									WnLogsUtils.e("FileNameISHAVANOSIZE", fileName+"#########");
									String fileNameMain = null;
									String suffix = null;
									// Files without both "_" and "." give null parts, so their
									// list entry is "nullnull".
									if(fileName!=null&&fileName.length()>0&&fileName.contains("_")&&fileName.contains(".")){
										fileNameMain =fileName.substring(0, fileName.lastIndexOf("_"));
										suffix =fileName.substring(
												fileName.lastIndexOf("."),
												fileName.length());
									}else{
										fileNameMain =null;
										suffix=null;
										WnLogsUtils.e("FileNameNOSIZE", fileName+"#########");
									}
									cachedFileNames.add(fileNameMain + suffix);
									filesSize = listFiles1[i].length() + filesSize;
								}
							}
							// If the directory's total bytes exceed AppConstants.MAX_FILE_SIZE,
							// every cached file is deleted and the resource is treated as not
							// cached.
							if (filesSize > AppConstants.MAX_FILE_SIZE) {
								/*
                                 * 若大于设定大小，清空缓存
                                 */
								cachedFileNames.clear();
								for (int i = 0; i < listFiles1.length; i++) {
									listFiles1[i].delete();
								}
							}

							// The cache key is everything after the last "/", query string
							// included. For ".../js/app.js", that is "app.js".
							String fileName = url.substring(url.lastIndexOf("/") + 1,
									url.length());
							java.io.File cacheFile = new File(
									WSApplication.h5CacheDir
											+ fileName);
							boolean isCached = false;
							for (int i = 0; i < cachedFileNames.size(); i++) {
								if (cachedFileNames.get(i).equals(fileName)) {
									isCached = true;
									break;
								}
							}
							int length = 0;
							if (!isCached) {
								URL RUL = null;
								FileOutputStream fos = null;
								InputStream inputstream = null;
								try {
									WnLogsUtils.e("DOWNLOAD",url);
									RUL = new URL(url);
									URLConnection connection = RUL.openConnection();
									// Asking for identity encoding keeps getContentLength equal to
									// the bytes that will be read. This is what the size-in-name
									// check relies on.
									connection.setRequestProperty("Accept-Encoding", "identity");
									length = connection.getContentLength();
									WnLogsUtils.e("DOWNLOAD",url+length+"write");
									// Nothing is written when the length is unknown (-1) or zero,
									// so such resources are never cached.
									if(length>0){
									inputstream = connection
											.getInputStream();
									byte[] bis = new byte[1024];
									int temp = 0;	
									 fos = new FileOutputStream(WSApplication.h5CacheDir
											+ fileName.substring(0,fileName.lastIndexOf("."))+ "_"+length+fileName.substring(fileName.lastIndexOf("."),fileName.length()));
									while ((temp = inputstream.read(bis)) != -1){
										fos.write(bis, 0, temp);
									};
									fos.close();
									inputstream.close();}
								} catch (Exception e) {
										e.printStackTrace();
										WnLogsUtils.e("Exception",e.getMessage());
										// On a failed download, the partly written file named with
										// the expected length is removed, so no short file is left
										// to be matched later.
										if(length>0) {
											File cFile = new File(WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + "_" + length + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
											if (cFile.exists()) {
												cFile.delete();
											}
										}
								} finally {
									try {
										if (fos != null) fos.close();
									} catch (IOException e) {
									}
									try {
										if (inputstream != null) inputstream.close();
									} catch (IOException e) {
									}
								}
							}
							FileInputStream mInputStream = null;
							cachedFileNames.clear();
							// The lookup list uses the directory listing taken before any download
							// in this call. A file just written is therefore served from disk only
							// on a later request.
							for (int i = 0; i < listFiles1.length; i++) {
								cachedFileNames.add(listFiles1[i].getName());
							}
							// The five type blocks work the same way and differ only in the
							// extension test and the MIME type of the response.
							if (url.contains(".js")) {
								if ((cachedFileNames != null)&& (cachedFileNames.size() > 0)) {
									try {
										for (int i = 0; i < cachedFileNames.size(); i++) {
											// For a matching cache file, the length embedded in
											// its name is compared with the bytes readable from
											// it. For "app_2048.js", the file is served only if
											// available() is 2048; otherwise it is closed and
											// deleted.
											if (CommonUtils.isCachedFileFor(cachedFileNames.get(i), fileName)) {
												mInputStream = new FileInputStream(WSApplication.h5CacheDir+cachedFileNames
														.get(i));
												String len=cachedFileNames.get(i).substring(cachedFileNames.get(i).lastIndexOf("_")+1,cachedFileNames.get(i).lastIndexOf("."));
												if(CommonUtils.isDigits(len)&&Integer.parseInt(len)-mInputStream.available()==0){
												WnLogsUtils.e("READ",mInputStream.available()+"read js"+WSApplication.h5CacheDir+cachedFileNames.get(i));
												return new WebResourceResponse(
														"application/x-javascript",
														"UTF-8", mInputStream);}else{
													mInputStream.close();
													java.io.File cFile = new File( WSApplication.h5CacheDir
															+ cachedFileNames.get(i));
													if(cFile.exists()){
														cFile.delete();
													}
												}
											}
										}
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							if (url.contains(".css")) {
								if ((cachedFileNames != null)&& (cachedFileNames.size() > 0)) {
									try {
										for (int i = 0; i < cachedFileNames.size(); i++) {
											if (CommonUtils.isCachedFileFor(cachedFileNames.get(i), fileName)) {
												mInputStream = new FileInputStream(WSApplication.h5CacheDir+cachedFileNames
														.get(i));
												String len=cachedFileNames.get(i).substring(cachedFileNames.get(i).lastIndexOf("_")+1,cachedFileNames.get(i).lastIndexOf("."));
												if(CommonUtils.isDigits(len)&&Integer.parseInt(len)-mInputStream.available()==0){
													WnLogsUtils.e("READ",mInputStream.available()+"read css"+WSApplication.h5CacheDir+cachedFileNames.get(i));
													return new WebResourceResponse(
															"text/css",
															"UTF-8", mInputStream);}else{
													mInputStream.close();
													java.io.File cFile = new File( WSApplication.h5CacheDir
															+ cachedFileNames.get(i));
													if(cFile.exists()){
														cFile.delete();
													}
												}
											}
										}
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							if (url.contains(".png")) {
								if ((cachedFileNames != null)&& (cachedFileNames.size() > 0)) {
									try {
										for (int i = 0; i < cachedFileNames.size(); i++) {
											if (CommonUtils.isCachedFileFor(cachedFileNames.get(i), fileName)) {
												mInputStream = new FileInputStream(WSApplication.h5CacheDir+cachedFileNames
														.get(i));
												String len=cachedFileNames.get(i).substring(cachedFileNames.get(i).lastIndexOf("_")+1,cachedFileNames.get(i).lastIndexOf("."));
												if(CommonUtils.isDigits(len)&&Integer.parseInt(len)-mInputStream.available()==0){
													WnLogsUtils.e("READ",mInputStream.available()+"read png"+WSApplication.h5CacheDir+cachedFileNames.get(i));
													return new WebResourceResponse(
															"image/png",
															"UTF-8", mInputStream);}else{
													mInputStream.close();
													java.io.File cFile = new File( WSApplication.h5CacheDir
															+ cachedFileNames.get(i));
													if(cFile.exists()){
														cFile.delete();
													}
												}
											}
										}
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}}
							if (url.contains(".jpeg")) {
								if ((cachedFileNames != null)&& (cachedFileNames.size() > 0)) {
									try {
										for (int i = 0; i < cachedFileNames.size(); i++) {
											if (CommonUtils.isCachedFileFor(cachedFileNames.get(i), fileName)) {
												mInputStream = new FileInputStream(WSApplication.h5CacheDir+cachedFileNames
														.get(i));
												String len=cachedFileNames.get(i).substring(cachedFileNames.get(i).lastIndexOf("_")+1,cachedFileNames.get(i).lastIndexOf("."));
												if(CommonUtils.isDigits(len)&&Integer.parseInt(len)-mInputStream.available()==0){
													WnLogsUtils.e("READ",mInputStream.available()+"read jpeg"+WSApplication.h5CacheDir+cachedFileNames.get(i));
													return new WebResourceResponse(
															"image/jpeg",
															"UTF-8", mInputStream);}else{
													mInputStream.close();
													java.io.File cFile = new File( WSApplication.h5CacheDir
															+ cachedFileNames.get(i));
													if(cFile.exists()){
														cFile.delete();
													}
												}
											}
										}
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}}
							if (url.contains(".jpg")) {
								if ((cachedFileNames != null)&& (cachedFileNames.size() > 0)) {
									try {
										for (int i = 0; i < cachedFileNames.size(); i++) {
											if (CommonUtils.isCachedFileFor(cachedFileNames.get(i), fileName)) {
												mInputStream = new FileInputStream(WSApplication.h5CacheDir+cachedFileNames
														.get(i));
												String len=cachedFileNames.get(i).substring(cachedFileNames.get(i).lastIndexOf("_")+1,cachedFileNames.get(i).lastIndexOf("."));
												if(CommonUtils.isDigits(len)&&Integer.parseInt(len)-mInputStream.available()==0){
													WnLogsUtils.e("JSREADINFOTIMES",mInputStream.available()+"read jpg"+WSApplication.h5CacheDir+cachedFileNames
															.get(i));
													return new WebResourceResponse(
															"image/jpg",
															"UTF-8", mInputStream);
												}else{
													mInputStream.close();
													java.io.File cFile = new File( WSApplication.h5CacheDir
															+ cachedFileNames.get(i));
													if(cFile.exists()){
														cFile.delete();
													}
												}
											}
										}
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}}
						        }}
						}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Falling through here, also after any exception, means the WebView loads the
				// resource from the network itself.
				return super.shouldInterceptRequest(view, url);
			}
		});
	}
	/**
	 * 加载意图
	 */
	private void loadFromIntent() {
		// newIntent, set by onNewIntent, takes precedence over the launching intent.
		Intent in = getIntent();
		if (newIntent != null) {
			in = newIntent;
		}
		if (in != null) {
			// Custom-scheme links carry the page URL in the "id" query parameter and the title in
			// "data". Other intents use the "lottery_id" and "title" extras.
			if (in.getScheme() != null
					&& in.getScheme().equals("quavibex.app.scheme")) {

				Uri uri = in.getData();
				if (uri != null) {
					lotteryUrl = uri.getQueryParameter("id");
					// An external URL from a link is dropped. lotteryUrl then stays null, and the
					// load step shows the "data error" panel.
					if (lotteryUrl != null && CommonUtils.isExternalUrl(lotteryUrl)) {
						lotteryUrl = null;
					}
					// The loaded page uses "share/0". fixShareUrl turns it back into "share/1" for
					// the shared link, so ".../share/1/x" is loaded as ".../share/0/x" and shared
					// as ".../share/1/x".
					if (lotteryUrl != null && lotteryUrl.contains("share/")) {
						lotteryUrl = lotteryUrl.replace("share/1", "share/0");
					}
					title = uri.getQueryParameter("data");
					if (title == null) {
						title = "优选商城";
					}
					setupShare();
				}
			} else if (in.getExtras() != null && in.getExtras().getString("lottery_id") != null) {
				// Extras are taken as given, without the external-URL or share-path rewrites used
				// for scheme links.
				lotteryUrl = in.getExtras().getString("lottery_id");
				title = in.getExtras().getString("title");
				if (title == null) {
					title = "优选商城";
				}
				setupShare();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
			handler.removeCallbacksAndMessages(null);
			if (webView != null) {
				// The WebView is detached from its FrameLayout parent before destroy. A parent of
				// another layout type would throw at the cast, and the catch would skip the rest
				// of this block.
				FrameLayout parent = (FrameLayout) webView.getParent();
				parent.removeView(webView);
				webView.removeAllViews();
				webView.destroy();
			}
			// The receiver registered in onResume is unregistered here.
			unregisterReceiver(closeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The retry button and the title text live inside the no-network layout, so they are looked up
	 * from it, not from the activity root.
	 */
	private void initViews() {
		webView = (WebView) findViewById(R.id.cordovaWebView);

		noNetLayout = (LinearLayout) findViewById(R.id.no_net);
		reloadButton = (Button) noNetLayout.findViewById(R.id.loading_again);
		noNetTitle = (TextView) noNetLayout.findViewById(R.id.no_net_title);
		reloadButton.setOnClickListener(this);
		hasError = false;
		webView.setWebChromeClient(new WebChromeClient());

	}

	/**
	 * Turns "share/0" into "share/1" in URLs that contain "share/". A null URL is returned
	 * unchanged.
	 */
	private String fixShareUrl(String url) {
		if(url != null && url.contains("share/")) {
			url = url.replace("share/0", "share/1");
		}
		WnLogsUtils.e("sharUrl",url);
		return url;
	}

	/**
	 * Builds the two share contents from the current lotteryUrl and title and limits the share
	 * panel to those two platforms. It runs again each time an intent sets a new URL.
	 */
	private void setupShare() {
		// 首先分享到微信，

		String shareUrl = fixShareUrl(lotteryUrl);
		WnLogsUtils.e("--------shareURL", shareUrl+"--"+lotteryUrl+"--"+title);
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享内容
		weixinContent.setShareContent(getResources().getString(R.string.share_lottery_content));
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(new UMImage(this, R.drawable.ic_launcher_wn_for_share));
		shareService.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(getResources().getString(R.string.share_lottery_content));

		circleMedia.setTitle(title !=null ?title :"优选商城");
		circleMedia.setShareImage(new UMImage(this, R.drawable.ic_launcher_wn_for_share));
		circleMedia.setTargetUrl(shareUrl);

		shareService.setShareMedia(circleMedia);

		// Only the two platforms that have content set above are offered.
		shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE);
		try {
			shareService.registerListener(shareListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加分享的监听器
	private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
		// Shows a progress dialog while a share is posted and dismisses it on completion, whatever
		// the result.
		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onComplete(SHARE_MEDIA arg0, int arg1,
							   SocializeEntity arg2) {
			dismissProgressDialog();
		}
	};

	/**
	 * Paired with the unregister in onStop, so the share listener is attached only while the
	 * activity is started.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			shareService.registerListener(shareListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		try {
			shareService.unregisterListener(shareListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}


	/**
	 * setupShare here runs before loadFromIntent in onCreate, so it can see a null URL and title.
	 * loadFromIntent calls it again after it sets them.
	 */
	private void initWebSettings() {
		setupShare();

		webSettings = webView.getSettings();

		useCacheOnly();
		webSettings.setJavaScriptEnabled(true);// 设置webview打开页面的js是否支持，默认是不支持js的
	}

	/**
	 * The WebView and the retry panel are always set to opposite visibilities.
	 */
	private void setErrorVisible(boolean visible) {
		if (visible) {
			webView.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
		} else {
			webView.setVisibility(View.VISIBLE);
			noNetLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Despite its name, this turns off the HTTP cache (LOAD_NO_CACHE). Cached resources come only
	 * from the disk cache in shouldInterceptRequest.
	 */
	private void useCacheOnly() {
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * Reload the current url
	 */
	private void requestReload() {
		// Queues the same token load as reloadPage, but without the blocking progress dialog.
		useCacheOnly();
		Message m = new Message();
		m.what = MSG_LOAD_URL;
		m.arg1 = LOAD_WITH_TOKEN;
		handler.sendMessage(m);
	}


	/**
	 * Switches on resultCode, not requestCode. A result of 1009 from the login screen reloads the
	 * page, with the newly stored token.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case 1009:
				reloadPage(true);
				break;

			default:
				break;
		}
	}

	/**
	 * Sets the title with a fixed default when none is given, then starts the first load. This is
	 * why onCreate and onNewIntent both call it after loadFromIntent.
	 */
	private void initTopBarTitle() {
		topBar.setTopBarCenterText(title != null ? title : "优选商城");
		reloadPage(true);
	}

	/**
	 * Loads are posted as messages rather than run directly, so all URL loading goes through the
	 * Handler on the main thread.
	 */
	private void reloadPage(boolean addProgressDialog){
		if (addProgressDialog) {
			showProgressDialogForNoCancle();
		}
		Message m = new Message();
		m.what = MSG_LOAD_URL;
		m.arg1 = LOAD_WITH_TOKEN;
		handler.sendMessage(m);
	}
	private void hideProgress() {
		dismissProgressDialog();
	}
	/**
	 * Runs on the main thread and handles two kinds of message: timeout ticks from the Timer, and
	 * load requests.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// A tick while progress is under 100 means the page did not finish in time. The
				// code shows a toast and the retry panel, and sets loadAborted so onPageFinished
				// skips its success path.
				case TIMEOUT_MSG:
					try {
						WnLogsUtils.e("testTimeout", "timeout..........."+webView.getProgress());
						if(webView.getProgress()<100){
							WnLogsUtils.e("testTimeout", "timeout...........");
							if (timeoutTimer != null) {
								timeoutTimer.cancel();
								timeoutTimer.purge();
								timeoutTimer = null;

								if (timeoutTask != null) {
									timeoutTask.cancel();
									timeoutTask = null;
								}
								Toast.makeText(LotteryActivity.this, "请求网络超时", Toast.LENGTH_SHORT).show();
								dismissProgressDialog();
								hasError = true;
								setErrorVisible(hasError);
								handler.removeMessages(TIMEOUT_MSG);
								timedOut = true;
								loadAborted = true;
							}
						}else{
							// cancel former timer & its' tasks.
							if (timeoutTimer != null) {
								// Progress already at 100 but the timer still running means
								// onPageFinished did not stop it. Loading is stopped and the retry
								// panel is shown.
								timeoutTimer.cancel();
								timeoutTimer.purge();
								timeoutTimer = null;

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
							setErrorVisible(true);
							handler.removeMessages(TIMEOUT_MSG);
						}
					}catch (Exception e) {
						e.printStackTrace();
						CrashReportUtils.reportCaughtException(e);
				}
					break;
				// Every load turns off the HTTP cache. A missing WebView or an empty or blank URL
				// shows "data error" instead of loading.
				case MSG_LOAD_URL: {
					try {
						int status = msg.arg1;
						webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
						if (webView == null || lotteryUrl == null
								|| lotteryUrl.trim().length() <= 0) {
							hasError = true;
							noNetTitle.setText("数据错误");
							setErrorVisible(hasError);
							dismissProgressDialog();
						} else {
							setErrorVisible(false);
							// The token is read three times and must be non-null and non-blank.
							// For an example URL ".../page" and token "a b", the loaded URL is
							// ".../page?token=a+b". External URLs never get the token.
							if (status == LOAD_WITH_TOKEN) {
								if (!CommonUtils.isExternalUrl(lotteryUrl)
										&& PreferencesUtils
										.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY) != null
										&& PreferencesUtils.getShareStringDataWithEncrypt(
										AppConstants.TOKEN_KEY).trim().length() > 0) {
									WnLogsUtils.e("TOKENSTR", "***");
									try {
										// An exception while encoding or loading is swallowed, so
										// no page loads and no error panel is shown.
										webView.loadUrl(lotteryUrl + "?token="
												+ URLEncoder
												.encode(PreferencesUtils
														.getShareStringDataWithEncrypt(
																AppConstants.TOKEN_KEY)));
									} catch (Exception e) {
									}
								} else {
									webView.loadUrl(lotteryUrl);
								}
							} else if (status == STATUS_ERROR) {
								// This status shows the "data error" title, the retry panel and a
								// server-error toast.
								hasError = true;
								noNetTitle.setText("数据错误");
								setErrorVisible(hasError);
								dismissProgressDialog();
								Toast.makeText(LotteryActivity.this,
										R.string.server_error,
										Toast.LENGTH_SHORT).show();
							} else {
								// Other status values load with the raw token, not URL-encoded.
								WnLogsUtils.e("connect_load_url_str","#################400");
								if (!CommonUtils.isExternalUrl(lotteryUrl)
										&& PreferencesUtils.getShareStringDataWithEncrypt(
										AppConstants.TOKEN_KEY) != null
										&& PreferencesUtils.getShareStringDataWithEncrypt(
										AppConstants.TOKEN_KEY).trim().length() > 0) {
									webView.loadUrl(lotteryUrl + "?token="
											+ PreferencesUtils.getShareStringDataWithEncrypt(
											AppConstants.TOKEN_KEY));
								} else {
									webView.loadUrl(lotteryUrl);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						CrashReportUtils.reportCaughtException(e);
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Finishes this screen. If no running task, among up to 10, has ShopTabActivity as its base
	 * activity, the app restarts from SplashActivity so back does not leave the user with no
	 * screen.
	 */
	@Override
	public void onLeft() {
		finish();
		Intent intent = new Intent(this, ShopTabActivity.class);  
		ComponentName cn = intent.resolveActivity(getPackageManager());  
		if(cn != null){  
		    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
		    List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);  
		    WnLogsUtils.e("Activitymanager", "---startAndExit---taskInfoList.size:"+taskInfoList.size());  
		    for(ActivityManager.RunningTaskInfo taskInfo : taskInfoList){  
		    	WnLogsUtils.e("Activitymanager", "---startAndExit---taskInfo:"+taskInfo.baseActivity);  
		        if(taskInfo.baseActivity.equals(cn)){  
		            //说明存在  
		            return;  
		        }  
		    }  
		    startActivity(new Intent(this,SplashActivity.class));
		}
	}

	@Override
	public void onRight_1() {
	}

	@Override
	public void onRight_2() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Retry reloads the current page and starts a fresh timeout timer, the same way as
			// onPageStarted. Without a network, it shows a toast and keeps the retry panel up.
			case R.id.loading_again:
				// 需要重新连接的状态,判断引起的原因 ，
				if (NetworkHelper.isNetworkAvailable(this)) {
					showProgressDialogForNoCancle();
					webView.reload();
					if (timeoutTimer != null) {
						try {
							timeoutTimer.cancel();
						} catch (Exception e) {
						} // catch race condition on cancel
						try {
							timeoutTimer.purge();
						} catch (Exception e) {
						}
						try {
							timeoutTask.cancel();
						} catch (Exception e) {
						} // catch race condition on cancel
					}
					// create & start a new timer & timerTask.
					timeoutTimer = new Timer();

					timeoutTask = new TimerTask() {
						@Override
						public void run() {
							Message timeout = new Message();
							timeout.what = TIMEOUT_MSG;
							WnLogsUtils.e("loading_again","loading_again");
							handler.sendMessage(timeout);
						}
					};

					timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
					// timedOut is set here and in onReceivedError and reset in onPageFinished; the
					// shown code reads it nowhere.
					timedOut = true;
				} else {
					Toast.makeText(LotteryActivity.this,
							R.string.server_error,
							Toast.LENGTH_SHORT).show();
					setErrorVisible(true);
				}
				break;
			// Opens the market chooser without a back button. The transition is set on the parent
			// activity, so this branch expects the screen to be hosted inside one.
			case R.id.setting_service_mode_location:
				Intent intent1 = new Intent(this, MC_MarketChooseActivity.class);
				intent1.putExtra("isShowBack", false);
				startActivity(intent1);
				LotteryActivity.this.getParent().overridePendingTransition(
						R.anim.slide_in_from_bottom, R.anim.slide_none);
				break;
			default:
				break;
		}

	}

	/**
	 * Sends a blocking HEAD request and returns its status code. It returns STATUS_ERROR for an
	 * empty URL or any failure.
	 */
	private int getHttpStatus(String url) {
		int statusCode = STATUS_ERROR;
		try {
			if (url != null && url.trim().length() > 0) {
				HttpHead httpHead = new HttpHead(url);
				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse httpResponse = httpClient.execute(httpHead);
				statusCode = httpResponse.getStatusLine().getStatusCode();
			}
		} catch (Exception e) {
			WnLogsUtils.e("HuoDongError", e.getMessage());
		}
		return statusCode;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Marker response type with null MIME type, encoding and data, returned for blocked external
	 * requests.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public class AdBlockedResponse extends WebResourceResponse {

		public AdBlockedResponse(String mimeType, String encoding,
								 InputStream data) {
			super(mimeType, encoding, data);
		}

	}
	/**
	 * Lets another component close this screen by broadcasting the "CloseActivity" action, matched
	 * case-insensitively.
	 */
	protected BroadcastReceiver closeReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				if (arg1.getAction().equalsIgnoreCase("CloseActivity")) {
					LotteryActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
		/**
		 * Duration 0 is Toast.LENGTH_SHORT.
		 */
		private void showToast(String text) {
		Toast.makeText(this, text, 0).show();
	}

}
