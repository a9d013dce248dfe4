package com.wn518.wnshangcheng.body.huodong;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.JSObject;
import com.wn518.wnshangcheng.body.home.MC_MarketChooseActivity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.shop.body.ShopTabActivity;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;
import com.wn518.wnshangcheng.splash.SplashActivity;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.widgets.TopBar;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 公共的展示WebView页面
 *
 */


public class CommonWebActivity extends BaseActivity
	implements View.OnClickListener, DialogActionListener {
    /**
     * Top bar whose back and first right-button taps arrive in onLeft and onRight_1, because
     * onCreate registers this activity as its listener.
     */
    TopBar topBar;

    // private
    private WebView					webView;
    private WebSettings				webSettings;
    /**
     * url is the page that MSG_LOAD loads and that toShareUrl turns into the share target;
     * shareFlag holds the "isShare" extra, whose values "true" and "false" pick the source of url
     * and title.
     */
    private String					url, shareFlag;
    /**
     * Shown in the top bar and used as the share text; every reader replaces null with the same
     * default text.
     */
    private String					title;

    // loading
    private LinearLayout			noNetLayout;
    private Button					reloadButton;
    private TextView				noNetText;
    /**
     * Result of the last load, passed to showNoNetwork; cleared in initViews and set by the
     * timeout, error and finish paths.
     */
    private boolean					loadFailed;
    /**
     * Intent delivered by onNewIntent; loadShareFromIntent prefers it over getIntent() when it is
     * non-null.
     */
    private Intent					newIntent;
    /**
     * Pull-down frame around the WebView; refreshComplete is called on finish and on timeout so
     * its header is reset.
     */
    private PtrClassicFrameLayout	refreshLayout;

    // Timeout
    private Timer timeoutTimer;
    /**
     * Task run by timeoutTimer; both are replaced together on each page start or reload and
     * cancelled together on finish or timeout.
     */
    private TimerTask timeoutTask;
    /**
     * 1000 * 15 = 15000 ms before the first timeout check; after that the timer repeats every 1000
     * ms until something cancels it.
     */
    private long timeoutDelay = 1000 * 15;
    /**
     * Message code for timeout ticks, kept apart from MSG_LOAD (100) so handleMessage can tell the
     * two cases apart.
     */
    private final int timeoutWhat = 18;


	/*
     * URL 加载失败的HTTPCOde的返回为-1
	 */
    static final int LOAD_ERROR = -1;

	/*
     * 获取去加载msg.what的标记
	 */
    static final int MSG_LOAD = 100;
    /**
     * arg1 value that sendLoad and sendLoadMessage put on MSG_LOAD; any arg1 other than LOAD_ERROR
     * also ends in loadUrl.
     */
    static final int ARG_LOAD_URL = 200;

    /**
     * 用来进行各种操作使用的Handler
     */
    private Handler messageHandler = new Handler() {
        // Created by the activity's field initializer, so it runs on the UI thread; the timer
        // thread only posts messages here and never touches views itself.
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            // Only timeoutWhat and MSG_LOAD are handled; other codes go straight to
            // super.handleMessage.
            switch(msg.what) {
                // Each 1000 ms timer tick after the first 15 s arrives here until the timer is
                // cancelled.
                case timeoutWhat:
                    try {
                        // getProgress is 0 to 100; the check below treats anything under 100 as a
                        // page still loading.
                        WnLogsUtils.e("testTimeout","timeout..........."+webView.getProgress());
                        // Page unfinished after the delay: stop the timer, report the timeout and
                        // show the no-network layout.
                        if(webView.getProgress()<100){
                            WnLogsUtils.e("testTimeout","timeout...........");
                            // Several ticks may already be queued before the cancel takes effect;
                            // once the timer is nulled, later ticks in this branch do nothing.
                            if(timeoutTimer != null) {
                                timeoutTimer.cancel();
                                timeoutTimer.purge();
                                timeoutTimer = null;
                                if(timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                Toast.makeText(CommonWebActivity.this, "请求网络超时", Toast.LENGTH_SHORT).show();

                                // Resets the pull-down header and hides the dialog so the screen
                                // is usable again after the timeout.
                                refreshLayout.refreshComplete();
                                dismissProgressDialog();
                                loadFailed = true;
                                // loadFailed is true here, so the WebView is hidden and the reload
                                // layout is shown.
                                showNoNetwork(loadFailed);
                                // Drops ticks already queued behind this one, so the toast appears
                                // only once.
                                removeMessages(timeoutWhat);

                                // timeoutHandled makes a later onPageFinished for the same load
                                // skip its success path and only stop the timer.
                                loadTimedOut = true;
                                timeoutHandled = true;
                            }
                        } else {
                            // Progress reached 100 while the timer was still alive, meaning
                            // onPageFinished had not cancelled it yet; the timer is stopped the
                            // same way.
                            if(timeoutTimer != null) {
                                timeoutTimer.cancel();
                                timeoutTimer.purge();
                                timeoutTimer = null;
                                if(timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                            }
                            // Any load still running is stopped; the catch keeps a failing
                            // stopLoading from skipping the layout update below.
                            if(webView != null) {
                                try {
                                    webView.stopLoading();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            refreshLayout.refreshComplete();
                            dismissProgressDialog();

                            // The no-network layout is shown here too, without changing loadFailed
                            // or setting timeoutHandled.
                            showNoNetwork(true);
                            removeMessages(timeoutWhat);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Handled exceptions are reported to the crash service instead of ending
                        // the app.
                        CrashReportUtils.reportCaughtException(e);
                    }
                    break;
                // Load request posted by sendLoad or sendLoadMessage; webSettings must already
                // exist, so initWebView has to run first.
                case MSG_LOAD:
                    try {
                        // arg1 says how to load: ARG_LOAD_URL loads directly, LOAD_ERROR shows the
                        // error layout, anything else still loads.
                        int whatLoad = msg.arg1;
                        // Cache is turned off before every load, so the page is fetched again
                        // apart from what shouldInterceptRequest serves.
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        // A null or blank url, for example when "isShare" held a value other than
                        // "true" or "false", goes to the error branch below.
                        if ((webView != null) && (url != null) && (url.trim().length() > 0)) {
                            // Hides the reload layout before loading so a previous failure does
                            // not stay on screen.
                            showNoNetwork(false);

                            if (whatLoad == ARG_LOAD_URL) {
                                WnLogsUtils.e("connect_load_url_str", "#################" + 200);
                                webView.loadUrl(url);
                            } else {
                                // -1 is also what getHttpStatus returns on failure, so a status
                                // taken from it would land here.
                                if (whatLoad == LOAD_ERROR) {
                                    loadFailed = true;
                                    noNetText.setText("数据错误");
                                    showNoNetwork(loadFailed);
                                    dismissProgressDialog();
                                    Toast.makeText(CommonWebActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                    // This break leaves the whole switch, skipping the loadUrl
                                    // below but still reaching super.handleMessage.
                                    break;
                                }
                                WnLogsUtils.e("connect_load_url_str", "#################" + 400);
                                webView.loadUrl(url);

                            }
                        } else {
                            // No usable url: mark the load failed and show the error text without
                            // touching the WebView.
                            loadFailed = true;
                            noNetText.setText("数据错误");
                            showNoNetwork(loadFailed);
                            dismissProgressDialog();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReportUtils.reportCaughtException(e);
                    }
                    break;
            }
            // Runs after either case, including after the early break in the LOAD_ERROR branch.
            super.handleMessage(msg);
        }

    };

    /**
     * Read in onPageFinished: when true, that finish is reported as failed and the flag is
     * cleared.
     */
    private boolean pendingFailure = false;
    /**
     * Share service for the "com.umeng.share" descriptor; setupShareContent fills it and the
     * lifecycle methods add and remove shareListener on it.
     */
    final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        newIntent = intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call in initViews and initWebView.
        setContentView(R.layout.fragment_huo_dong);
        topBar = (TopBar) findViewById(R.id.huodong_topBar);
        topBar.setTopLeftBackShow(true);

        // getExtras() is used without a null check, so this screen expects to be started with
        // extras.
        shareFlag = getIntent().getExtras().getString("isShare");
        // Any non-blank flag shows the share icon; only exact "true" or "false" (case and spaces
        // ignored) then load the URL and title.
        if(shareFlag != null && shareFlag.trim().length()>0) {
            topBar.setTopRightImage1(R.drawable.share);
           // "true" reads common_id and title from the extras; "false" also accepts a
           // custom-scheme URI from newIntent or getIntent().
           if(shareFlag.trim().equalsIgnoreCase("true")){
               loadShareFromExtras();
           }else if(shareFlag.trim().equalsIgnoreCase("false")){
               loadShareFromIntent();
           }
        } else {
            // Without a flag the share icon is not set, but the URL and title still come from the
            // extras.
            loadShareFromExtras();
        }

        // Order matters: initViews finds webView, initWebView reads its settings and sets
        // webSettings, and only then can initTitleAndLoad post MSG_LOAD, which uses webSettings.
        topBar.setOnTopBarListener(this);
        initViews();
        initWebView();
        initTitleAndLoad();
    }
	@Override
    protected void onResume() {
        // Runs on every resume, so the receiver registration and the WebViewClient below are set
        // again each time the screen comes back.
        super.onResume();
        try {
            IntentFilter mainIntentFilter = new IntentFilter();
            mainIntentFilter.addAction("CloseActivity");
            // Failures are only printed; onDestroy unregisters the same receiver.
            registerReceiver(closeReceiver, mainIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing true also clears the WebView's disk cache, so pages are fetched again after each
        // resume.
        webView.clearCache(true);
        // The client is installed here rather than in onCreate; the first MSG_LOAD is handled on
        // the UI thread, which is busy with onCreate and onResume until both return, so it arrives
        // after this client is set.
        webView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading" + url);
                try {
                    // Percent-escapes are decoded first, so the JSON after the marker can be
                    // parsed; if decoding throws, false lets the WebView load the link itself.
                    url = URLDecoder.decode(url,"UTF-8");
                } catch (Exception e) {
                    return false;
                }
                WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading" + 1);

                // Any URL containing the marker is taken over here; other URLs go to the default
                // handling at the end.
                if ((url != null) && (url.contains("js://_?"))) {
                    // Without a network no screen is opened, and true still stops the WebView from
                    // loading the link.
                    if (!NetworkHelper.isNetworkAvailable(CommonWebActivity.this)) {
                        showToast("网络未连接");
                        return true;
                    } else {
                        String[] toTranslastInstruct = url.split("js://_\\u003F");
                        if ((toTranslastInstruct != null) && (toTranslastInstruct.length > 1)) {
                            String dataStr = toTranslastInstruct[1];
                            WnLogsUtils.e("home页数据", dataStr);

                            // fastjson maps the JSON fields onto JSObject; type decides the target
                            // screen, and id, data, isShare and contentID become extras.
                            JSObject data = JSON.parseObject(dataStr, JSObject.class);
                            if (data != null && data.getType() != null) {
                                // "good" opens product details; id "12" gives good_id 12, while a
                                // missing or non-digit id such as "ab" gives -1.
                                if (data.getType().equals("good")) {
                                    Intent intent = new Intent(CommonWebActivity.this, CD_CommodityDetailsActivity.class);
                                    if (data != null && data.getId() != null && CommonUtils.isDigits(data.getId())) {
                                        intent.putExtra("good_id", Integer.valueOf(data.getId()));
                                    } else {
                                        intent.putExtra("good_id", -1);
                                    }

                                    startActivity(intent);


                                } else if (data.getType().equals("activity")) {

                                    // "activity" opens HuoDongActivity with the id, the data field
                                    // as title, the share flag and contentID.
                                    Intent intent = new Intent(CommonWebActivity.this, HuoDongActivity.class);
                                    intent.putExtra("huodong_id", data.getId());
                                    intent.putExtra("title", data.getData());
                                    intent.putExtra("isShare",data.getIsShare());
                                    intent.putExtra("contentID",data.getContentID());
                                    startActivity(intent);


                                } else if (data.getType().equals("news")) {
                                    //进入公告新闻详情
                                    Intent intent = new Intent(CommonWebActivity.this, NewsActivity.class);
                                    intent.putExtra("news_id",data.getId());
                                    intent.putExtra("title", data.getData());
                                    intent.putExtra("contentID",data.getContentID());
                                    startActivity(intent);
                                } else if (data.getType().equals("award")) {
                                    // "award" opens LotteryActivity with only the id and title.
                                    Intent intent = new Intent(CommonWebActivity.this, LotteryActivity.class);
                                    intent.putExtra("lottery_id", data.getId());
                                    intent.putExtra("title", data.getData());

                                    startActivity(intent);
                                }
                                else if (data.getType().equals("common")) {
                                    // "common" opens another instance of this screen, with the id
                                    // as the page URL and the data field as its title.
                                    Intent intent = new Intent(CommonWebActivity.this, CommonWebActivity.class);
                                    intent.putExtra("common_id", data.getId());
                                    intent.putExtra("title", data.getData());
                                    intent.putExtra("isShare",data.getIsShare());
                                    startActivity(intent);
                                }
                            }
                            // True is returned whether or not the type matched, so the WebView
                            // does not navigate to a bridge link.
                            return true;
                        } else {
                            return true;
                        }
                    }
                } else {
                    WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading" + 3);
                    // Non-bridge URLs are left to the default client behaviour.
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WnLogsUtils.e("cordova", "onPageStarted" + url);
                // onPageFinished makes it visible again through showNoNetwork(false); a timeout
                // keeps it hidden behind the no-network layout.
                view.setVisibility(View.INVISIBLE);

                super.onPageStarted(view, url, favicon);
                // The previous timer and task are cancelled first so only one timeout runs per
                // page; each call has its own try, so one failure does not skip the next.
                if (timeoutTimer != null) {
                    try {
                        timeoutTimer.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        timeoutTimer.purge();
                    } catch (Exception e) {
                    }
                    try {
                        timeoutTask.cancel();
                    } catch (Exception e) {
                    }
                }
                // Each Timer owns its own thread, which is why the old one is cancelled before a
                // new one is created.
                timeoutTimer = new Timer();
                timeoutTask = new TimerTask() {
                    @Override
                    public void run() {
                        // run() executes on the timer thread, so it only posts timeoutWhat and
                        // leaves the view work to messageHandler.
                        Message message = new Message();
                        message.what = timeoutWhat;
                        messageHandler.sendMessage(message);
                    }

                };
                // First run after timeoutDelay (15000 ms), then every 1000 ms until cancelled by a
                // finish, a timeout or onDestroy.
                timeoutTimer.schedule(timeoutTask,timeoutDelay,1000);

            }

            // Turns a finished load into the final layout, unless the timeout already reported it,
            // and then stops the timer.
            public void onPageFinished(WebView view, String url2) {
                super.onPageFinished(view, url2);
				String url = url2;
				try {
                    WnLogsUtils.e("onPageFinished", "onPageFinished" + url);
                    // Finishes whose URL contains these markers return at once, leaving the timer
                    // running and the flags unchanged for that load.
                    if (url.contains("chromewebdata")
							|| url.contains("NoCache")
							) {
                        // 排除和不考虑本地错误的情况
                        return;
                    }
                    // No timeout was reported for this load, so its outcome decides the layout.
                    if (!timeoutHandled) {
                        super.onPageFinished(view, url);
						// pendingFailure is a one-shot flag: it makes this finish count as failed
						// and is cleared, so the next finish counts as success.
						if (pendingFailure) {
							pendingFailure = false;
                            loadFailed = true;
                        } else {
                            loadFailed = false;
                        }
                        WnLogsUtils.e("description", "description==" + loadFailed + "==" + url);
                        showNoNetwork(loadFailed);
                        dismissProgressDialog();
                        WnLogsUtils.e("connect_load_url_str", "#################" + 200 + "javascript:ios=true");
                        // Runs a script in the loaded page that sets a global ios variable to
                        // true; it needs JavaScript, which initWebView enables.
                        view.loadUrl("javascript:ios=true");

                        refreshLayout.refreshComplete();

                        dismissProgressDialog();
                        // Stops the timer and drops queued ticks so a late tick cannot show the
                        // no-network layout over a finished page.
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer.purge();
                            if (timeoutTask != null) {
                                timeoutTask.cancel();
                                timeoutTask = null;
                            }
                            timeoutTimer = null;
                            messageHandler.removeMessages(timeoutWhat);
                        }

                    } else {
                        // The timeout already showed the failure; this only stops the timer,
                        // leaving the layout as it is.
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer.purge();
                            if (timeoutTask != null) {
                                timeoutTask.cancel();
                                timeoutTask = null;
                            }
                            timeoutTimer = null;
                            messageHandler.removeMessages(timeoutWhat);
                        }
                    }
                    // receiveErrorFlag forces the no-network layout, even after the success path
                    // above made the WebView visible.
                    if (receiveErrorFlag) {
                        // 有错误发生
                        WnLogsUtils.e("receiveError","receiveError");
                        showNoNetwork(true);
                    }
                    // All three flags are reset here, so the next load starts with no timeout or
                    // error state.
                    receiveErrorFlag = false;
                    loadTimedOut = false;
                    timeoutHandled = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportCaughtException(e);
                }
			}
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WnLogsUtils.e("Thread", Thread.currentThread().getId()+"#############");
                try {
                    // Requests to one fixed development host pass through untouched.
                    if (url.contains("192.168.1.106:2680")) {
                                return super.shouldInterceptRequest(view, url);
                            } else {
                                // shouldInterceptRequest and WebResourceResponse date from API 11,
                                // hence the version check.
                                if (Build.VERSION.SDK_INT >= 11) {
                                    // URLs that CommonUtils.isExternalUrl accepts get a response
                                    // with no data, so the WebView does not fetch them.
                                    if (CommonUtils.isExternalUrl(url)) {
                                        WnLogsUtils.e("广告被成功拦截", "___");
                                        return new BlockedAdResponse(null, null, null);
                                    }
                                    // Only .js, .png, .jpeg, .jpg and .css files from the shop's
                                    // own domain go through the bundled-asset and disk-cache
                                    // logic.
                                    if (url.contains("shop.example") && Build.VERSION.SDK_INT >= 11 &&
                                            (url.contains(".js") ||
                                                    url.contains(".png") || url.contains(".jpeg")
                                                    || url.contains(".jpg")
                                                    || url.contains(".css"))) {
                                        // Known library files are served from the APK assets; if
                                        // opening one throws, the request falls through to the
                                        // disk cache below.
                                        if (url.contains("fous.js")) {
                                            try {
                                                WnLogsUtils.e("ASSETS", "########" + 1 + url);
                                                return new WebResourceResponse(
                                                        "application/x-javascript", "UTF-8", getAssets()
                                                        .open("fous.js"));
                                            } catch (IOException e) {
                                                WnLogsUtils.e("ASSETS", "########" + 1 + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        } if (url.contains("zepto.min.js")) {
                                            try {
                                                WnLogsUtils.e("ASSETS", "########" + 1 + url);
                                                return new WebResourceResponse(
                                                        "application/x-javascript", "UTF-8", getAssets()
                                                        .open("zepto.min.js"));
                                            } catch (IOException e) {
                                                WnLogsUtils.e("ASSETS", "########" + 1 + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }
                                        if (url.contains("lazyload.js")) {
                                            WnLogsUtils.e("JSJS", "########" + 2);
                                            try {
                                                WnLogsUtils.e("ASSETS", "########" + 2 + url);
                                                return new WebResourceResponse(
                                                        "application/x-javascript", "UTF-8", getAssets()
                                                        .open("lazyload.js"));
                                            } catch (IOException e) {
                                                WnLogsUtils.e("ASSETS", "########" + 2 + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }
                                        if (url.contains("reset.css")) {
                                            WnLogsUtils.e("JSJS", "########" + 4);
                                            try {
                                                WnLogsUtils.e("ASSETS", "########" + 4 + url);
                                                return new WebResourceResponse(
                                                        "text/css", "UTF-8", getAssets()
                                                        .open("reset.css"));
                                            } catch (IOException e) {
                                                WnLogsUtils.e("ASSETS", "########" + 4 + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }
                                        // Cache files are stored as name_size.ext, for example a
                                        // 5120-byte app.js becomes app_5120.js, so the name
                                        // records the expected length.
                                        File file = new File(WSApplication.h5CacheDir);
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }
                                        // Filled with plain names such as app.js, so they can be
                                        // compared with the file name taken from the URL.
                                        List<String> fileNames = new ArrayList<String>();
                                        long currentLocalfileSize = 0;
                                        File[] localFiles = file
                                                .listFiles();
                                        if (localFiles != null &&
                                                localFiles.length > 0) {
                                            for (int i = 0; i < localFiles.length; i++) {

                                                String fileName = localFiles[i].getName();
                                                String fileNameMain = null;
                                                String fileNameType = null;
                                                WnLogsUtils.e("FileNameISHAVANOSIZE", fileName +
                                                        "#########");
                                                // For "app_5120.js", main is "app" and type is
                                                // ".js"; a name without "_" or "." leaves both null,
                                                // and the added entry "nullnull" matches no URL
                                                // name.
                                                if (fileName != null && fileName.length() > 0
                                                        && fileName.contains("_") && fileName.contains(".")
                                                        ) {
                                                    fileNameMain = fileName.substring(0, fileName.lastIndexOf("_"));
                                                    fileNameType = fileName.
                                                            substring(fileName.lastIndexOf("."), fileName
                                                                    .length());
                                                } else {
                                                    WnLogsUtils.e("FileNameNOSIZE", fileName +
                                                            "#########");
                                                }
                                                fileNames.add(fileNameMain + fileNameType);
                                                // Sum of all cached file sizes, checked against the
                                                // limit below.
                                                currentLocalfileSize += localFiles[i].length();
                                            }
                                        }
                                        // 判断是否已经超过上限
                                        boolean isExceedLimit = currentLocalfileSize > AppConstants.MAX_FILE_SIZE;
                                        // Over AppConstants.MAX_FILE_SIZE the whole cache is
                                        // deleted and the name list emptied, so the current file
                                        // is downloaded again.
                                        if (isExceedLimit) {
                                            fileNames.clear();
                                            for (int i = 0; i < localFiles.length; i++) {
                                                localFiles[i].delete();
                                            }
                                        }

                                        boolean isExist = false;
                                        // Text after the last "/", for example "app.js" from
                                        // .../js/app.js; any query string stays part of the name.
                                        String thisFileName = url.substring(url.lastIndexOf("/") + 1, url
                                                .length());
                                        File currentFile = new File(WSApplication.h5CacheDir +
                                                thisFileName
                                        );
                                        // Linear search of the plain names; a hit means a stamped
                                        // copy is already on disk and no download is needed.
                                        for (int i = 0; i < fileNames.size(); i++) {
                                            if (fileNames.get(i).equals(thisFileName)) {
                                                 isExist = true;
                                                break;
                                            }
                                        }
                                        if (!isExist) {
                                            int thisFileSize = 0;
                                            try {
                                                WnLogsUtils.e("DOWNLOAD", url);
                                                URL myfileURL = new URL(url);
                                                URLConnection connection = myfileURL
                                                        .openConnection();
                                                // Asking for identity encoding makes
                                                // getContentLength the uncompressed byte count, the
                                                // same number of bytes written to disk and later
                                                // compared with the name stamp.
                                                connection.setRequestProperty("Accept-Encoding", "identity");
                                                thisFileSize = connection
                                                        .getContentLength();
                                                WnLogsUtils.e("DOWNLOAD", url + thisFileSize + "write");
                                                // An unknown length (-1) or zero writes nothing, so
                                                // that file is served from the network on every
                                                // request.
                                                if (thisFileSize > 0) {
                                                    InputStream is = connection.getInputStream();
                                                    OutputStream os = null;
                                                    try {
                                                    byte[] bs = new byte[1024];

                                                    int len;
                                                    // "app.js" with 5120 bytes gives h5CacheDir +
                                                    // "app_5120.js"; a name without "." throws in
                                                    // substring and ends in the catch below.
                                                    os = new FileOutputStream(WSApplication.h5CacheDir +
                                                            thisFileName.substring(0, thisFileName.lastIndexOf
                                                                    (".")) + "_" +
                                                            thisFileSize + thisFileName.substring(thisFileName.lastIndexOf("."), thisFileName
                                                                    .length()));
                                                    // Copies in 1024-byte chunks until read returns -1;
                                                    // the finally closes both streams even if a write
                                                    // fails.
                                                    while ((len = is.read(bs)) != -1) {
                                                        os.write(bs, 0, len);
                                                    }
                                                    } finally {
                                                        if (os != null) {
                                                            os.close();
                                                        }
                                                        is.close();
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                WnLogsUtils.e("Exception", e.getMessage());
                                                // A failed download whose length was known deletes
                                                // the partial file, so a short copy is not kept on
                                                // disk.
                                                if (thisFileSize > 0)
                                                {
                                                    File exceptFile = new File(WSApplication.h5CacheDir +
                                                            thisFileName.substring(0, thisFileName.lastIndexOf
                                                                    (".")) + "_" +
                                                            thisFileSize + thisFileName.substring(thisFileName.lastIndexOf("."), thisFileName
                                                                    .length()));
                                                    if (exceptFile.exists()) {
                                                        exceptFile.delete();
                                                    }
                                                }

                                            }
                                        }

                                        // The directory is listed again, now with full stamped
                                        // names, so a file downloaded just now can be served
                                        // below.
                                        fileNames.clear();
                                        localFiles = file
                                                .listFiles();
                                        for (int i = 0; i < localFiles.length; i++) {
                                            fileNames.add(localFiles[i].getName());
                                        }

                                        // The five blocks below differ only in extension and MIME
                                        // type; each serves the first matching cached file that
                                        // passes the size check.
                                        if (url.contains(".js")) {
                                            try {
                                                for (int i = 0; i < fileNames.size(); i++) {
                                                    // Only entries that CommonUtils.isCachedFileFor
                                                    // accepts for the requested name are opened.
                                                    if (CommonUtils.isCachedFileFor(fileNames.get(i), thisFileName)) {
                                                        FileInputStream fileInputStream = new
                                                                FileInputStream(
                                                                WSApplication.h5CacheDir + fileNames.get
                                                                        (i));
                                                        // Takes the digits between the last "_" and the last
                                                        // ".": "app_5120.js" gives "5120".
                                                        String infoTimesStr = fileNames.get(i).
                                                                substring(fileNames.get(i).lastIndexOf
                                                                                ("_") + 1,
                                                                        fileNames.get(i).lastIndexOf("."));
                                                        // available() on a freshly opened file stream is
                                                        // used as the file's length; only an exact match
                                                        // with the stamp counts as a complete copy.
                                                        if (CommonUtils.isDigits(infoTimesStr) &&
                                                                Integer.parseInt(infoTimesStr) - fileInputStream
                                                                        .available() == 0) {
                                                            WnLogsUtils.e("READ", fileInputStream.available()
                                                                    + "read js" + WSApplication.h5CacheDir
                                                                    + fileNames.get(i));
                                                            // The open stream is handed to the WebView as the
                                                            // response body and is not closed here.
                                                            return new WebResourceResponse(
                                                                    "application/x-javascript", "UTF-8",
                                                                    fileInputStream);
                                                        } else {
                                                            // Size mismatch, for example a truncated download:
                                                            // the file is deleted and the loop moves on, so the
                                                            // next request downloads it again.
                                                            fileInputStream.close();
                                                            File fileNoIntegerity = new File(
                                                                    WSApplication.h5CacheDir + fileNames
                                                                            .get
                                                                                    (i)
                                                            );
                                                            if (fileNoIntegerity.exists()) {
                                                                fileNoIntegerity.delete();
                                                            }

                                                        }

                                                    }
                                                }

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Same check as for .js, answered with text/css.
                                        if (url.contains(".css")) {

                                            try {
                                                for (int i = 0; i < fileNames.size(); i++) {
                                                    if (CommonUtils.isCachedFileFor(fileNames.get(i), thisFileName)) {
                                                        FileInputStream fileInputStream = new
                                                                FileInputStream(
                                                                WSApplication.h5CacheDir + fileNames.get
                                                                        (i));
                                                        String infoTimesStr = fileNames.get(i).
                                                                substring(fileNames.get(i).lastIndexOf
                                                                                ("_") + 1,
                                                                        fileNames.get(i).lastIndexOf("."));
                                                        if (CommonUtils.isDigits(infoTimesStr) &&
                                                                Integer.parseInt(infoTimesStr) - fileInputStream
                                                                        .available() == 0) {
                                                            WnLogsUtils.e("READ", fileInputStream.available()
                                                                    + "read css" + WSApplication.h5CacheDir
                                                                    + fileNames.get(i));
                                                            return new WebResourceResponse(
                                                                    "text/css", "UTF-8",
                                                                    fileInputStream);
                                                        } else {
                                                            fileInputStream.close();
                                                            File fileNoIntegerity = new File(
                                                                    WSApplication.h5CacheDir + fileNames
                                                                            .get
                                                                                    (i)
                                                            );
                                                            if (fileNoIntegerity.exists()) {
                                                                fileNoIntegerity.delete();
                                                            }

                                                        }
                                                    }

                                                }

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Same check, answered with image/png.
                                        if (url.contains(".png")) {
                                            try {
                                                for (int i = 0; i < fileNames.size(); i++) {
                                                    if (CommonUtils.isCachedFileFor(fileNames.get(i), thisFileName)) {
                                                        FileInputStream fileInputStream = new
                                                                FileInputStream(
                                                                WSApplication.h5CacheDir + fileNames.get
                                                                        (i));
                                                        String infoTimesStr = fileNames.get(i).
                                                                substring(fileNames.get(i).lastIndexOf
                                                                                ("_") + 1,
                                                                        fileNames.get(i).lastIndexOf("."));
                                                        if (CommonUtils.isDigits(infoTimesStr) &&
                                                                Integer.parseInt(infoTimesStr) - fileInputStream
                                                                        .available() == 0) {
                                                            WnLogsUtils.e("READ", fileInputStream.available()
                                                                    + "read png" + WSApplication.h5CacheDir
                                                                    + fileNames.get(i));
                                                            return new WebResourceResponse("image/png",
                                                                    "UTF-8", fileInputStream);
                                                        } else {
                                                            fileInputStream.close();
                                                            File fileNoIntegerity = new File(
                                                                    WSApplication.h5CacheDir + fileNames
                                                                            .get
                                                                                    (i)
                                                            );
                                                            if (fileNoIntegerity.exists()) {
                                                                fileNoIntegerity.delete();
                                                            }

                                                        }
                                                    }

                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Same check, answered with image/jpeg.
                                        if (url.contains(".jpeg")) {
                                            try {
                                                for (int i = 0; i < fileNames.size(); i++) {
                                                    if (CommonUtils.isCachedFileFor(fileNames.get(i), thisFileName)) {
                                                        FileInputStream fileInputStream = new
                                                                FileInputStream(
                                                                WSApplication.h5CacheDir + fileNames.get
                                                                        (i));
                                                        String infoTimesStr = fileNames.get(i).
                                                                substring(fileNames.get(i).lastIndexOf
                                                                                ("_") + 1,
                                                                        fileNames.get(i).lastIndexOf("."));
                                                        if (CommonUtils.isDigits(infoTimesStr) &&
                                                                Integer.parseInt(infoTimesStr) - fileInputStream
                                                                        .available() == 0) {
                                                            WnLogsUtils.e("READ", fileInputStream.available()
                                                                    + "read jpeg" + WSApplication.h5CacheDir
                                                                    + fileNames.get(i));
                                                            return new WebResourceResponse("image/jpeg",
                                                                    "UTF-8", fileInputStream);
                                                        } else {
                                                            fileInputStream.close();
                                                            File fileNoIntegerity = new File(
                                                                    WSApplication.h5CacheDir + fileNames
                                                                            .get
                                                                                    (i)
                                                            );
                                                            if (fileNoIntegerity.exists()) {
                                                                fileNoIntegerity.delete();
                                                            }

                                                        }
                                                    }

                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Same check for .jpg URLs; a .jpeg URL does not contain
                                        // ".jpg", so the two blocks never both run for one URL.
                                        if (url.contains(".jpg")) {
                                            try {
                                                for (int i = 0; i < fileNames.size(); i++) {
                                                    if (CommonUtils.isCachedFileFor(fileNames.get(i), thisFileName)) {
                                                        FileInputStream fileInputStream = new
                                                                FileInputStream(
                                                                WSApplication.h5CacheDir + fileNames.get
                                                                        (i));
                                                        String infoTimesStr = fileNames.get(i).
                                                                substring(fileNames.get(i).lastIndexOf
                                                                                ("_") + 1,
                                                                        fileNames.get(i).lastIndexOf("."));
                                                        if (CommonUtils.isDigits(infoTimesStr) &&
                                                                Integer.parseInt(infoTimesStr) - fileInputStream
                                                                        .available() == 0) {
                                                            WnLogsUtils.e("JSREADINFOTIMES", fileInputStream.available()
                                                                    + "read jpg" + WSApplication.h5CacheDir
                                                                    + fileNames.get(i));
                                                            // Served with the type image/jpg.
                                                            return new WebResourceResponse("image/jpg",
                                                                    "UTF-8", fileInputStream);
                                                        } else {
                                                            fileInputStream.close();
                                                            File fileNoIntegerity = new File(
                                                                    WSApplication.h5CacheDir + fileNames
                                                                            .get
                                                                                    (i)
                                                            );
                                                            if (fileNoIntegerity.exists()) {
                                                                fileNoIntegerity.delete();
                                                            }

                                                        }
                                                    }

                                                }

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }

                                }
                            }
                } catch (Exception e) {
                    // Any other exception, including a NumberFormatException from parseInt on an
                    // oversized stamp, ends here and falls back to the default below.
                    e.printStackTrace();
                }
                // The default WebViewClient result is null, which makes the WebView load the
                // resource from the network.
                return super.shouldInterceptRequest(view, url);

            }


        });

    }

    /**
     * Set by the timeout handler and the reload button; cleared at the end of every onPageFinished
     * that passes the early return.
     */
    boolean loadTimedOut = false;// 是否因超时而产生了错误
    /**
     * When true, the next onPageFinished only stops the timer instead of showing its own result.
     */
    boolean timeoutHandled = false;// 是否已经处理了timeout事件

    /**
     * Checked and then cleared in onPageFinished; when true it forces the no-network layout.
     */
    boolean receiveErrorFlag = false;

    /**
     * 初始化UMeng分享
     */
    private void loadShareFromIntent() {
        // newIntent, when present, replaces the starting intent as the source of the URL.
        Intent intent = getIntent();
        if (newIntent != null){
            intent = newIntent;
        }
        if (intent != null) {
            // A custom-scheme link carries the page URL in the "id" query parameter and the title
            // in "data".
            if((intent.getScheme() != null) &&
                    intent.getScheme().equals("quavibex.app.scheme"))
            {
                Uri uri = intent.getData();
                if(uri != null)
                {
                    String tmpUrl = uri.getQueryParameter("id");
                    // URLs that CommonUtils.isExternalUrl accepts are dropped, leaving url null,
                    // so MSG_LOAD shows the error layout instead of loading them.
                    if (tmpUrl != null && CommonUtils.isExternalUrl(tmpUrl)) {
                        tmpUrl = null;
                    }
                    // ".../share/1/x" becomes ".../share/0/x" for loading; toShareUrl turns it
                    // back into share/1 for the shared link.
                    if(tmpUrl != null && tmpUrl.contains("share/")){
                        tmpUrl = tmpUrl.replace("share/1","share/0");
                    }
                    url = tmpUrl;

                    String tmpTitle = uri.getQueryParameter("data");
                    WnLogsUtils.e("CommonShare",url+"drict1");
                    WnLogsUtils.e("sssssssssssssssssss","url-----------"+uri+"-------------id"+tmpUrl+"-------------tmpTitle"+tmpTitle);
                    // A missing "data" parameter falls back to the default title.
                    title = (tmpTitle == null)?"示例商城分享":tmpTitle;
                    setupShareContent();
                }
            } else {
                // Without the scheme, extras are read as in loadShareFromExtras, and shareFlag is
                // also refreshed from them.
                if((intent.getExtras() != null)) {
                    if ((intent.getExtras().getString("common_id") != null)) {
                        url = intent.getExtras().getString("common_id");
                        shareFlag = intent.getExtras().getString("isShare");
                        String tmpTitle = intent.getExtras().getString("title");
                        WnLogsUtils.e("CommonShare",url+"drict2");
                        title = (tmpTitle == null)?"示例商城分享":tmpTitle;
                        WnLogsUtils.e("sssssssssssssssssss","-------------tmpTitle"+tmpTitle);
                        // Share content is rebuilt here because url and title have just changed.
                        setupShareContent();
                    }
                }
            }
        }
    }

    /**
     * Reads the page URL from the "common_id" extra and the title from "title"; without common_id,
     * url and title stay unset.
     */
    private void loadShareFromExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            if((intent.getExtras() != null)) {
                if ((intent.getExtras().getString("common_id") != null)
                        ) {
                    url = intent.getExtras().getString("common_id");
                    WnLogsUtils.e("CommonShare",url+"drict");

                    String tmpTitle = intent.getExtras().getString("title");
                    title = (tmpTitle == null)?"示例商城分享":tmpTitle;
                    // Share content is built as soon as url and title are known.
                    setupShareContent();
                }
            }
        }
    }

    /**
     * Any broadcast with action "CloseActivity" finishes this screen; a null action throws and is
     * only printed.
     */
    protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Stops the timer and drops queued ticks so no timeout message reaches the views after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        messageHandler.removeMessages(timeoutWhat);
        try {
            // Wrapped in a try because the receiver may not be registered, for example if the
            // screen is closed before onResume.
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * 初始化所有的View
     */
    private void initViews() {
        //webview
        webView = (WebView) findViewById(R.id.cordovaWebView);
        // The reload button and its message text live inside the no-network layout and are found
        // through it.
        noNetLayout = (LinearLayout) findViewById(R.id.no_net);
        reloadButton = (Button) noNetLayout.findViewById(R.id.loading_again);
        noNetText = (TextView) noNetLayout.findViewById(R.id.no_net_title);
        reloadButton.setOnClickListener(this);
        loadFailed = false;
        // A plain WebChromeClient is set here; the WebViewClient that drives loading is set later
        // in onResume.
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Reverses the share/1 to share/0 change: ".../share/0/x" becomes ".../share/1/x"; null and
     * URLs without "share/" come back unchanged.
     */
    private String toShareUrl(String urlTmp){
        if(urlTmp != null && urlTmp.contains("share/")){
            urlTmp = urlTmp.replace("share/0","share/1");
        }
        WnLogsUtils.e("sharUrl",urlTmp);
        return urlTmp;
    }


    /**
     *  post分享需要跳转的地址
     */
    private void setupShareContent(){
        // The shared link uses the share/1 form of url, and the title falls back to the default
        // text when null.
        String tmpShareUrl = toShareUrl(url);
        WnLogsUtils.e("--------shareURL",tmpShareUrl+"--"+url+"--"+title);
        //----------------------微信
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(title==null?"示例商城分享":title);
        weixinContent.setTargetUrl(tmpShareUrl);
        weixinContent.setShareImage(new UMImage(this, R.drawable.ic_launcher_wn_for_share));
        // WeChat chat and WeChat Moments get the same title, image and link.
        shareService.setShareMedia(weixinContent);

        // 支持微信朋友圈
        CircleShareContent circleContent = new CircleShareContent();
        circleContent.setShareContent(title==null?"示例商城分享":title);
        circleContent.setTitle(title==null?"示例商城分享":title);
        circleContent.setShareImage(new UMImage(this, R.drawable.ic_launcher_wn_for_share));
        circleContent.setTargetUrl(tmpShareUrl);
        shareService.setShareMedia(circleContent);

        // Limits the share panel opened by onRight_1 to these two platforms.
        shareService.getConfig().setPlatforms(
                SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE
        );
        try{
            // Called each time share content is built, and again from onRestart; onStop removes
            // the listener.
            shareService.registerListener(shareListener);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     *  分享listener
     */
    private SocializeListeners.SnsPostListener shareListener= new SocializeListeners.SnsPostListener() {

        // Shows the progress dialog while a share is being posted.
        @Override
        public void onStart() {
            showProgressDialog();
        }

        // The dialog is hidden on completion whatever status code the platform returns.
        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {
            dismissProgressDialog();
        }
    };
    /**
     * Adds the listener again because onStop removed it.
     */
    @Override
    protected void onRestart(){
        super.onRestart();
        try{
            shareService.registerListener(shareListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Removes the share listener while the screen is not visible.
     */
    @Override
    protected void onStop(){
        try{
            shareService.unregisterListener(shareListener);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Builds share content again from the url and title set during onCreate, then configures the
     * WebView and the pull-down frame.
     */
    private void initWebView() {
        setupShareContent();

        //webview
        webSettings = webView.getSettings();
        // Sets LOAD_NO_CACHE despite the method's name; JavaScript must be on for the bridge links
        // and the ios variable.
        setCacheModeCache();
        webSettings.setJavaScriptEnabled(true);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // Pulling is allowed only when the WebView is scrolled to the top; onRefreshBegin
        // completes at once, so a pull never reloads the page.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshLayout.refreshComplete();
            }
        });

        // Pull feel: 1.7 resistance and 1.2 header-height ratio; the durations are in
        // milliseconds.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(false);
        // Header views are removed, so a pull shows no header content.
        refreshLayout.getHeader().removeAllViews();
    }
    
    /**
     * Shows exactly one of the WebView and the reload layout: true shows the reload layout, false
     * the page.
     */
    private void showNoNetwork(boolean show){    	
    	if(show){
    		webView.setVisibility(View.GONE);
    		noNetLayout.setVisibility(View.VISIBLE);
    	}else{
    		webView.setVisibility(View.VISIBLE);
    		noNetLayout.setVisibility(View.GONE);
    	}
    }
    
    
    /**
     * Sets LOAD_NO_CACHE, so loads skip the WebView cache and only shouldInterceptRequest can
     * serve stored files.
     */
    private void setCacheModeCache(){
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
    
    /**
     * Same message as sendLoad(false), with the cache mode set again first.
     */
    private void sendLoadMessage(){
    	setCacheModeCache();
    	Message message = new Message();
        message.what = MSG_LOAD;
        message.arg1 = ARG_LOAD_URL;
        messageHandler.sendMessage(message);
    }
    
    

	
	/**
	 * 设置TopBar中间显示的标题
	 */
    private void initTitleAndLoad() {
    	// A null title shows the default text, the same fallback the share content uses.
    	topBar.setTopBarCenterText(title == null?"示例商城分享":title);
    	// Loads with the progress dialog shown; onPageFinished or the timeout hides it.
    	sendLoad(true);
	}
    
    /**
     * 发送消息加载URL
     *
     * @setProgress 是否需要显示ProgressDialog
     */
    private void sendLoad(boolean setProgress) {
        // The dialog is shown before the message is posted, so it is already up when MSG_LOAD
        // runs.
        if (setProgress == true) {
            // 显示ProgressDialog
            showProgressDialogForNoCancle();
        }
        // The load itself runs later on the handler, inside the MSG_LOAD case.
        Message message = new Message();
        message.what = MSG_LOAD;
        message.arg1 = ARG_LOAD_URL;
        messageHandler.sendMessage(message);
    }
    
    /**
     * 隐藏Loading动画
     */
    private void hideLoading() {
        //停止ProgressDialog
        dismissProgressDialog();
    }


    /**
     * Closes this screen; if ShopTabActivity is not the base activity of any of the ten most
     * recent tasks, SplashActivity is started so the user lands back in the app.
     */
    @Override
    public void onLeft() {
        finish();
        Intent i = new Intent(this, ShopTabActivity.class);
        // A null component means ShopTabActivity cannot be resolved, and then nothing else happens
        // after finish.
        ComponentName name = i.resolveActivity(getPackageManager());
        if(name != null) {
            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);//取最近的10个运行中的task
            WnLogsUtils.e("Activitymanager","---startAndExit---taskInfoList.size:" + taskInfoList.size());
            for(ActivityManager.RunningTaskInfo taskInfo:taskInfoList)
            {
                WnLogsUtils.e("Activitymanager","---startAndExit---taskInfo:" + taskInfo.baseActivity);
                // The main tab screen already heads a running task, so returning to it is enough.
                if (taskInfo.baseActivity.equals(name)) {
                    return;
                }
            }
            Intent intent2 = new Intent(this, SplashActivity.class);
            startActivity(intent2);
        }
    }

    /**
     * Opens the share panel with the content last set by setupShareContent.
     */
    @Override
    public void onRight_1() {
        // 分享
        shareService.openShare(this, false);
    }

    @Override
    public void onRight_2() {
        
    }

    /**
     * Handles the reload button and the market-choice button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_again:
                // With a network the page is reloaded under a fresh timeout, just as onPageStarted
                // sets one up.
                if (NetworkHelper.isNetworkAvailable(this)) {
                    showProgressDialogForNoCancle();
                    webView.reload();

                    // Any running timer is cancelled first so only one timeout is active for the
                    // reload.
                    if (timeoutTimer != null) {
                        try {
                            timeoutTimer.cancel();
                        } catch (Exception e) {
                        }
                        try {
                            timeoutTimer.purge();
                        } catch (Exception e) {
                        }
                        try {
                            timeoutTask.cancel();
                        } catch (Exception e) {
                        }
                    }
                    timeoutTimer = new Timer();
                    timeoutTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = timeoutWhat;
                            WnLogsUtils.e("loading_again", "loading_again");
                            messageHandler.sendMessage(message);
                        }
                    };
                    // First tick after 15000 ms, then every 1000 ms, until a finish or timeout
                    // cancels it.
                    timeoutTimer.schedule(timeoutTask, timeoutDelay, 1000);
                    // Set together with the new timer; onPageFinished clears it again.
                    loadTimedOut = true;
                } else {
                    // Without a network the reload layout stays visible and a server-error toast
                    // is shown.
                    Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    showNoNetwork(true);
                }
                break;

            case R.id.setting_service_mode_location:
                Intent intent = new Intent(this, MC_MarketChooseActivity.class);
                intent.putExtra("isShowBack", false);
                startActivity(intent);
                // The transition is applied through the parent activity, so this screen must have
                // one when this button is used.
                getParent().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_none);
                break;

            default:
                break;
        }
    }

    /**
     * Sends a HEAD request and returns its status code; a null or blank URL or any exception gives
     * -1, the same value as LOAD_ERROR.
     */
    private int getHttpStatus(String url){
    	int httpStatus = -1;
    	try{
    		if(url != null && url.trim().length()>0){

                HttpHead request = new HttpHead(url);
	            HttpClient client = new DefaultHttpClient();
	            // The request runs on the calling thread and blocks it until the server answers or
	            // the call fails.
	            HttpResponse response = client.execute(request);
	            httpStatus = response.getStatusLine().getStatusCode();
	            
    		}
        } catch (Exception e) {
        	WnLogsUtils.e("HuoDongError", e.getMessage());
		}
    	
    	return httpStatus;
    }

    
    /**
     * Only calls super; the timer keeps running while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

    }
    
    /**
     * Short toast used by the bridge handler when there is no network.
     */
    private void showToast(String toast){
    	Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Empty response type returned for blocked URLs; it only forwards to WebResourceResponse,
     * whose constructor needs API 11.
     */
    @TargetApi(11) public class BlockedAdResponse extends WebResourceResponse {

        public BlockedAdResponse(String s, String s1, InputStream inputStream) {
            super(s, s1, inputStream);
        }
    }
}
