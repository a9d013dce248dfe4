package com.wn518.wnshangcheng.body.huodong;

import android.annotation.SuppressLint;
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
import com.umeng.analytics.MobclickAgent;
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
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.shop.body.ShopTabActivity;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;
import com.wn518.wnshangcheng.splash.SplashActivity;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.CommonUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as the top bar's listener through onLeft, onRight_1 and onRight_2, and as the click
 * listener for the reload button. The instance owns the timer, handler, share service and flags,
 * and the nested WebViewClient reads and writes all of them directly.
 */
public class XXPRODUCTWebActivity extends BaseActivity implements
        View.OnClickListener, DialogActionListener {

    /**
     * Its left action calls onLeft and its first right action calls onRight_1, which opens the
     * share panel. setupTitle sets its centre text from title.
     */
    TopBar topBar;

    private WebView webView;
    private WebSettings webSettings;

    /**
     * Address of the page to load, set by loadFromIntent. The page-load message treats null or
     * blank as a data error. setupShare derives the shared link from it through convertShareUrl.
     */
    private String url;

    /**
     * Heading shown in the top bar and used as share text. Every place that reads it substitutes
     * the same literal default when it is null.
     */
    private String title;

    private LinearLayout noNetLayout;
    private Button reloadButton;
    private TextView noNetTitle;

    /**
     * Pull-down container around the web view. refreshComplete is called after each finish,
     * timeout and refresh start, so its header never stays open.
     */
    private PtrClassicFrameLayout refreshLayout;
    /**
     * True when the error layout should replace the web view. The error, timeout and finish paths
     * write it and pass it to setErrorVisible.
     */
    private boolean hasError;
    /**
     * Value of msg.arg1 that makes the page-load message show the data-error layout and the
     * server-error toast instead of loading.
     */
    static final int RESULT_ERROR = -1;

    /**
     * Intent delivered through onNewIntent. loadFromIntent prefers it because getIntent still
     * returns the launching intent, since setIntent is never called here.
     */
    private Intent pendingIntent;

    /**
     * Timer and task for the timeout of the current load. Each start path cancels the old pair
     * before creating new ones, and the finish, error and timeout paths cancel them and set them
     * to null.
     */
    private Timer timeoutTimer;
    private TimerTask timeoutTask;

    /**
     * Message what-code for loading url. It differs from TIMEOUT_WHAT (18), so the single handler
     * can tell the two kinds of message apart.
     */
    static final int MSG_PAGE_LOAD = 100;

    /**
     * arg1 value that makes MSG_PAGE_LOAD call loadUrl. Both loadPage and reloadPage send this
     * value.
     */
    static final int ARG_LOAD_URL = 200;
    private String pendingTitle;

    /**
     * Re-reads url and title from the new intent, rebuilds the share content and posts a fresh
     * load. A second deep link into a running instance therefore replaces the page that is shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pendingIntent = intent;
        loadFromIntent();
        setupTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initViews finds webView and the error layout that everything else
        // uses, and loadFromIntent must set url and title before setupTitle shows the title and
        // posts the load. The load itself runs later as a handler message, not inside onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_huo_dong);

        topBar = (TopBar) findViewById(R.id.huodong_topBar);
        topBar.setTopLeftBackShow(true);
        topBar.setOnTopBarListener(this);

        this.initViews();
        this.initWebView();
        loadFromIntent();
        setupTitle();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a Umeng view event with the "contentID" extra of the launching intent. Appending
        // "" turns a missing extra into the text "null" instead of passing null.
        UmengEventUtils.recordEventWithParams(this,
                StatEventIds.P_H_2_2_GOODS_LIST, "goodlist_id", getIntent()
                        .getStringExtra("contentID") + "");

        // Registers for the "CloseActivity" broadcast so another screen can finish this one. It
        // also re-attaches shareListener, which onStop removed. Failures are only printed, so
        // resume continues.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CloseActivity");
            registerReceiver(closeReceiver, intentFilter);
            shareService.registerListener(shareListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears the WebView cache, disk files included, on every resume. Together with
        // LOAD_NO_CACHE, this makes the asset and h5CacheDir interception below the only local
        // source of page resources.
        webView.clearCache(true);

        // A new client is installed on every resume. Its callbacks share the activity's timer,
        // handler and flags rather than holding state of their own.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    final String urlString) {
                WnLogsUtils.e("shouldOverrideUrlLoading",
                        "shouldOverrideUrlLoading" + urlString);

                boolean handled = false;
                String url = "";
                // If decoding fails, false is returned and the WebView navigates to the raw link
                // itself.
                try {
                    url = URLDecoder.decode(urlString, "UTF-8");
                } catch (Exception e) {
                    return handled;
                }
                WnLogsUtils.e("shouldOverrideUrlLoading",
                        "shouldOverrideUrlLoading1");
                if (url != null && url.contains("js://_?")) {
                    // When offline, the bridge link is still consumed, but only the toast is
                    // shown, so no screen opens without a network.
                    if (!NetworkHelper.isNetworkAvailable(XXPRODUCTWebActivity.this)) {
                        showToast("网络未连接");
                        handled = true;
                        return handled;
                    }
                    String tmpStrs[] = url.split("js://_\\u003F");
                    if (tmpStrs != null && tmpStrs.length > 1) {

                        String tmpJsonString = tmpStrs[1];
                        WnLogsUtils.e("home页数据", tmpJsonString);
                        // fastjson maps the fields. A null result or a missing type skips every
                        // branch, but the link is still marked handled below.
                        JSObject jsObject = JSON.parseObject(tmpJsonString,
                                JSObject.class);
                        if (jsObject != null && jsObject.getType() != null) {
                            if (jsObject.getType().equals("good")) {
                                Intent passDataIntent = new Intent(
                                        XXPRODUCTWebActivity.this,
                                        CD_CommodityDetailsActivity.class);
                                // Only an all-digit id is converted to a number. For example, "12"
                                // is sent as 12, while "12a" or null is sent as -1 under good_id.
                                if (jsObject != null
                                        && jsObject.getId() != null
                                        && CommonUtils.isDigits(jsObject
                                        .getId())) {
                                    passDataIntent.putExtra("good_id",
                                            Integer.valueOf(jsObject.getId()));
                                } else {
                                    passDataIntent.putExtra("good_id", -1);
                                }

                                // A blank or missing content id is reported as "-1", so the
                                // analytics parameter is never empty.
                                String activityId = jsObject.getContentID();
                                if (activityId == null
                                        || activityId.trim().length() <= 0) {
                                    activityId = "-1";
                                }
                                // The positions "focus" and "activity", trimmed and compared
                                // case-insensitively, record the pager event; any other or missing
                                // position records the list event. The detail screen opens in all
                                // three cases.
                                if (jsObject.getPosition() != null
                                        && jsObject.getPosition().trim()
                                        .equalsIgnoreCase("focus")) {
                                    UmengEventUtils
                                            .recordEventWithParams(
                                                    XXPRODUCTWebActivity.this,
                                                    StatEventIds.CPB_H_2_2_GOODS_LIST_VIEWPAGER,
                                                    "activity_id", activityId);
                                } else if (jsObject.getPosition() != null
                                        && jsObject.getPosition().trim()
                                        .equalsIgnoreCase("activity")) {
                                    UmengEventUtils
                                            .recordEventWithParams(
                                                    XXPRODUCTWebActivity.this,
                                                    StatEventIds.CPB_H_2_2_GOODS_LIST_VIEWPAGER,
                                                    "activity_id", activityId);
                                } else {
                                    UmengEventUtils
                                            .recordEventWithParams(
                                                    XXPRODUCTWebActivity.this,
                                                    StatEventIds.CPB_H_2_2_GOODS_LIST,
                                                    "activity_id", activityId);
                                }

                                // The detail screen starts after the event is recorded, using the
                                // good_id chosen above.
                                startActivity(passDataIntent);

                            } else if (jsObject.getType().equals("activity")) {
                                // Opens another instance of this activity. The id goes into
                                // "huodong_id", which loadFromIntent uses directly as the page
                                // url, and data becomes its title.
                                Intent passDataIntent = new Intent(
                                        XXPRODUCTWebActivity.this,
                                        XXPRODUCTWebActivity.class);
                                passDataIntent.putExtra("huodong_id",
                                        jsObject.getId());
                                passDataIntent.putExtra("title",
                                        jsObject.getData());
                                startActivity(passDataIntent);
                            } else if (jsObject.getType().equals("news")) {

                                // The news, award and common types each open their own screen.
                                // Each passes the id under a type-specific key and data as the
                                // title; news also passes the content id.
                                Intent intent = new Intent(
                                        XXPRODUCTWebActivity.this,
                                        NewsActivity.class);
                                intent.putExtra("news_id", jsObject.getId());
                                intent.putExtra("title", jsObject.getData());
                                intent.putExtra("contentID",
                                        jsObject.getContentID());
                                startActivity(intent);
                            } else if (jsObject.getType().equals("award")) {

                                Intent intent = new Intent(
                                        XXPRODUCTWebActivity.this,
                                        LotteryActivity.class);
                                intent.putExtra("lottery_id", jsObject.getId());
                                intent.putExtra("title", jsObject.getData());
                                startActivity(intent);
                            } else if (jsObject.getType().equals("common")) {

                                // Only the common screen receives the isShare value from the JSON.
                                Intent intent = new Intent(
                                        XXPRODUCTWebActivity.this,
                                        CommonWebActivity.class);
                                intent.putExtra("common_id", jsObject.getId());
                                intent.putExtra("title", jsObject.getData());
                                intent.putExtra("isShare",
                                        jsObject.getIsShare());
                                startActivity(intent);
                            } else if ("popularity".equals(
                                    jsObject.getProductlist())) {
                                // The three productlist branches run only when type is set but
                                // matches none of the screen types. Each records the rank-method
                                // event with the content id, using "-1" when it is blank, and
                                // opens nothing.
                                String contentID = jsObject.getContentID();
                                if (contentID == null
                                        || contentID.trim().length() <= 0) {
                                    contentID = "-1";
                                }
                                UmengEventUtils.recordEventWithParams(XXPRODUCTWebActivity.this,
                                        StatEventIds.B_H_2_2_RANK_METHOD,
                                        "button_style", contentID);
                            } else if ("price".equals(
                                    jsObject.getProductlist())) {
                                String contentID = jsObject.getContentID();
                                if (contentID == null
                                        || contentID.trim().length() <= 0) {
                                    contentID = "-1";
                                }
                                UmengEventUtils.recordEventWithParams(XXPRODUCTWebActivity.this,
                                        StatEventIds.B_H_2_2_RANK_METHOD,
                                        "button_style", contentID);
                            } else if ("update".equals(
                                    jsObject.getProductlist())) {
                                String contentID = jsObject.getContentID();
                                if (contentID == null
                                        || contentID.trim().length() <= 0) {
                                    contentID = "-1";
                                }
                                UmengEventUtils.recordEventWithParams(XXPRODUCTWebActivity.this,
                                        StatEventIds.B_H_2_2_RANK_METHOD,
                                        "button_style", contentID);
                            }

                        }
                        handled = true;
                    } else {
                        handled = true;
                    }
                } else {
                    WnLogsUtils.e("shouldOverrideUrlLoading",
                            "shouldOverrideUrlLoading3");
                    // The decoded url is passed on, not the original string, so the default
                    // handling sees the unescaped form.
                    handled = super.shouldOverrideUrlLoading(view, url);
                }

                return handled;
            }

            // Hides the view while the page loads and restarts the timeout. The old timer, its
            // purge and the old task are each cancelled in a separate try block, so a null
            // timeoutTask cannot stop the timer from being replaced.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WnLogsUtils.e("cordova", "onPageStarted" + url);
                view.setVisibility(View.INVISIBLE);
                super.onPageStarted(view, url, favicon);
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

                // The task first fires timeoutMillis (15000 ms) after the start, then every 1000
                // ms until it is cancelled. It runs on the timer's own thread, so it only posts
                // TIMEOUT_WHAT and lets the handler change the views on the main thread. Example:
                // a start at 0 s gives a first check at 15 s and another at 16 s if nothing
                // cancelled it.
                timeoutTimer = new Timer();
                timeoutTask = new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = TIMEOUT_WHAT;
                        timeoutHandler.sendMessage(message);
                    }
                };
                timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
            }

            // Settles the outcome of a load. URLs containing either marker string are ignored
            // entirely, flags included. If the timeout handler did not abort the load,
            // errorPending decides between the error layout and the page, the dialog closes,
            // ios=true is set in the page, and the timer and queued timeout messages are removed.
            // An aborted load only cancels the timer. Afterwards the per-load flags are reset.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    WnLogsUtils.e("onPageFinished", "onPageFinished" + url);
                    if (!url.contains("chromewebdata") && !url.contains("NoCache")) {
                        if (!pageAborted) {
                            super.onPageFinished(view, url);
                            // errorPending is consumed here. An error earlier in this load shows
                            // the error layout once, and the next finish starts with a clean
                            // state.
                            if (errorPending) {
                                errorPending = false;
                                hasError = true;
                            } else {
                                hasError = false;
                            }
                            WnLogsUtils.e("description", "description==" + hasError + "==" + url);
                            setErrorVisible(hasError);
                            dismissProgressDialog();
                            WnLogsUtils.e("connect_load_url_str", "#################200" + "javascript:ios=true");
                            // Loading a javascript: URL runs the assignment inside the current
                            // page, which defines a global ios with the value true there.
                            view.loadUrl("javascript:ios=true");
                            refreshLayout.refreshComplete();
                            dismissProgressDialog();
                            // Stopping the timer and removing queued TIMEOUT_WHAT messages keeps a
                            // late tick from marking a finished page as timed out.
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                                timeoutTimer.purge();

                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                timeoutTimer = null;
                                timeoutHandler.removeMessages(TIMEOUT_WHAT);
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
                                timeoutHandler.removeMessages(TIMEOUT_WHAT);
                            }
                        }
                        // receivedError, set in onReceivedError, forces the error layout on both
                        // paths, including the aborted one, where hasError is not recomputed.
                        if (receivedError) {
                            WnLogsUtils.e("receiveError", "receiveError");
                            setErrorVisible(true);
                        }
                        receivedError = false;
                        loadTimedOut = false;
                        pageAborted = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportCaughtException(e);

                }

            }

            // Reports the failure to Umeng with device and network details, then marks the load as
            // failed. The view is hidden and the flags are set so that onPageFinished shows the
            // error layout. The error layout and the server-error toast appear immediately only
            // while the timeout timer is still running, and that same branch stops the timer.
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                WnLogsUtils.e("WebViewDescription", description);
                try {
                    // Every map value is text. The version code and name are folded into the
                    // error-code entry, the description is repeated in the Wi-Fi entry, and the
                    // last argument to onEventValue is an event value of 0.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("homeRErCode", errorCode + "VersionCode:"
                            + CommonUtils.getVersionCode(XXPRODUCTWebActivity.this) + "VersionName:"
                            + CommonUtils.getVersionName(XXPRODUCTWebActivity.this));
                    map.put("failingUrl", failingUrl);
                    map.put("homeREDescrip", description);
                    map.put("getPhoneModel", CommonUtils.getDeviceModel());
                    map.put("getNetWorkType",
                            CommonUtils.getNetworkType(XXPRODUCTWebActivity.this));
                    map.put("getSimOperatorInfo",
                            CommonUtils.getSimOperatorName(XXPRODUCTWebActivity.this));
                    map.put("WifiNameDescrip",
                            "Wifi名" + CommonUtils.getWifiSsid(XXPRODUCTWebActivity.this) + "错误描述："+description);

                    MobclickAgent.onEventValue(XXPRODUCTWebActivity.this,
                            StatEventIds.HUODONG_ON_RECEIVED_ERROR, map, 0);
                    // Removing pending TIMEOUT_WHAT messages keeps an already queued tick from
                    // running the timeout path after the error.
                    timeoutHandler.removeMessages(TIMEOUT_WHAT);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportCaughtException(e);
                }
                try {
                    WnLogsUtils.e("cordova", "onReceivedError" + failingUrl);
                    // The view is hidden and cleared before the flags are set, so the failed
                    // page's content does not show while onPageFinished is pending.
                    view.setVisibility(View.INVISIBLE);
                    receivedError = true;
                    loadTimedOut = true;
                    view.clearView();
                    hasError = true;
                    errorPending = true;
                    hasError = true;
                    errorPending = true;
                    dismissProgressDialog();
                    WnLogsUtils.e("testTimeout", "timeout...........");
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
                        Toast.makeText(XXPRODUCTWebActivity.this, R.string.server_error,
                                Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setErrorVisible(true);
                    CrashReportUtils.reportCaughtException(e);
                }
                // The default implementation runs last, after all the state above is set.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // WebView calls this off the main thread, which the thread-id log makes visible.
            // Returning the super result lets the WebView fetch normally, while returning a
            // response replaces the network. External URLs get an empty response. For URLs
            // containing the matched host, script, style and image requests are served from assets
            // or from the h5CacheDir cache, downloading on a miss. Any exception falls through to
            // a normal load.
            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                WnLogsUtils
                        .e("Thread", Thread.currentThread().getId() + "#############");
                try {
                    // URLs containing the first address string, and all requests below API 11, are
                    // left to the WebView. The interception below depends on this callback and
                    // response type, which exist from API 11.
                    if (url.contains("192.168.1.106:2680") || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        return super.shouldInterceptRequest(view, url);
                    }
                    // A response with a null MIME type, encoding and stream gives the page no data
                    // for any URL that CommonUtils.isExternalUrl flags.
                    boolean isExternalUrl = CommonUtils.isExternalUrl(url);
                    if (isExternalUrl) {
                        WnLogsUtils.e("广告被成功拦截", "___");
                        return new EmptyWebResourceResponse(null, null, null);
                    } else {
                        // Only URLs containing this host substring use the local cache. All other
                        // URLs reach the final return and load normally.
                        if (url.contains("shop.example")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                // The extension test uses substrings, so a URL such as
                                // page.php?v=a.js also counts as a script and enters the cache
                                // path.
                                if (url.contains(".js") || url.contains(".png") || url
                                        .contains(".jpeg")
                                        || url.contains(".jpg") || url
                                        .contains(".css")) {

                                    // Four named files are served from the app's assets with a
                                    // fixed MIME type. The match uses substrings, so a name like
                                    // min.fous.js also matches. If opening the asset throws, the
                                    // request continues into the disk cache below.
                                    if (url.contains("fous.js")) {
                                        try {
                                            WnLogsUtils.e("ASSETS",
                                                    "########1" + url);
                                            return new WebResourceResponse(
                                                    "application/x-javascript",
                                                    "UTF-8", getAssets().open(
                                                    "fous.js"));
                                        } catch (IOException e) {
                                            WnLogsUtils.e("ASSETS", "########1"
                                                    + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                    if (url.contains("zepto.min.js")) {
                                        try {
                                            WnLogsUtils.e("ASSETS",
                                                    "########1" + url);
                                            return new WebResourceResponse(
                                                    "application/x-javascript",
                                                    "UTF-8", getAssets().open(
                                                    "zepto.min.js"));
                                        } catch (IOException e) {
                                            WnLogsUtils.e("ASSETS", "########1"
                                                    + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                    if (url.contains("lazyload.js")) {
                                        WnLogsUtils.e("JSJS", "########2");
                                        try {
                                            WnLogsUtils.e("ASSETS",
                                                    "########2" + url);
                                            return new WebResourceResponse(
                                                    "application/x-javascript",
                                                    "UTF-8", getAssets().open(
                                                    "lazyload.js"));
                                        } catch (IOException e) {
                                            WnLogsUtils.e("ASSETS", "########2"
                                                    + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                    if (url.contains("reset.css")) {

                                        WnLogsUtils.e("JSJS", "########4");
                                        try {
                                            WnLogsUtils.e("ASSETS",
                                                    "########4" + url);
                                            return new WebResourceResponse(
                                                    "text/css", "UTF-8",
                                                    getAssets().open("reset.css"));
                                        } catch (IOException e) {
                                            WnLogsUtils.e("ASSETS", "########4"
                                                    + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                    // The cache directory is created on first use. Paths below are
                                    // plain concatenations of h5CacheDir and a file name, with no
                                    // separator added.
                                    File file = new File(WSApplication.h5CacheDir);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    // Cached files are named base_size.ext, where size is the
                                    // Content-Length at download. Each name is mapped back to
                                    // base.ext for lookup; for example, app_2048.js becomes
                                    // app.js. The sizes of all entries are summed in the same
                                    // pass.
                                    List<String> fileArrays = new ArrayList<String>();
                                    File[] files = file.listFiles();
                                    long size = 0l;
                                    if (files != null && files.length > 0) {
                                        for (int i = 0; i < files.length; i++) {
                                            String fileName = files[i].getName();
                                            WnLogsUtils.e("FileNameISHAVANOSIZE", fileName + "#########");
                                            String fileNameReal = null;
                                            String fileNameExit = null;
                                            // The base ends at the last underscore and the
                                            // extension starts at the last dot. Names lacking
                                            // either character are only logged, and the entry
                                            // added for them is built from two null parts.
                                            if (fileName != null && fileName.length() > 0 && fileName.contains("_") && fileName.contains(".")) {
                                                fileNameReal = fileName.substring(0, fileName.lastIndexOf("_"));
                                                fileNameExit = fileName.substring(fileName.lastIndexOf("."), fileName.length());
                                            } else {

                                                WnLogsUtils.e("FileNameNOSIZE", fileName + "#########");

                                            }
                                            fileArrays.add(fileNameReal + fileNameExit);
                                            size = size + files[i].length();
                                        }
                                    }
                                    // When the summed size exceeds AppConstants.MAX_FILE_SIZE,
                                    // every cached file is deleted and the lookup list is emptied,
                                    // so the requested file is downloaded again below.
                                    if (size > AppConstants.MAX_FILE_SIZE) {
                                        fileArrays.clear();
                                        for (int i = 0; i < files.length; i++) {
                                            files[i].delete();
                                        }
                                    }
                                    // The lookup key is the last path segment, including any query
                                    // string. For example, a URL ending in /static/app.js gives
                                    // app.js.
                                    String NeedName = url.substring(
                                            url.lastIndexOf("/") + 1, url.length());

                                    File needFile = new File(
                                            WSApplication.h5CacheDir
                                                    + NeedName);
                                    boolean needFileExist = false;
                                    for (int i = 0; i < fileArrays.size(); i++) {
                                        if (fileArrays.get(i).equals(NeedName)) {
                                            needFileExist = true;
                                            break;
                                        }
                                    }
                                    // On a miss, the file is fetched on this thread with a
                                    // separate URLConnection. Asking for identity encoding keeps
                                    // Content-Length equal to the number of stored bytes, which
                                    // the size check below relies on. Nothing is stored when the
                                    // length is unknown (-1) or zero.
                                    if (!needFileExist) {
                                        //Cache里面没有这个文件开始下载
                                        InputStream is = null;
                                        OutputStream os = null;
                                        int size_ = 0;
                                        try {
                                            WnLogsUtils.e("DOWNLOAD", url);
                                            URL myFileUrl = new URL(url);
                                            URLConnection conn = myFileUrl
                                                    .openConnection();
                                            conn.setRequestProperty(
                                                    "Accept-Encoding", "identity");
                                            size_ = conn.getContentLength();
                                            WnLogsUtils.e("DOWNLOAD", url
                                                    + size_ + "write");
                                            if (size_ > 0) {
                                                is = conn.getInputStream();

                                                byte[] bs = new byte[1024];
                                                int len;
                                                // The file is written as base_size.ext. For example,
                                                // app.js with a length of 2048 becomes app_2048.js,
                                                // the same form the listing above parses.
                                                os = new FileOutputStream(
                                                        WSApplication.h5CacheDir
                                                                + NeedName.substring(
                                                                0,
                                                                NeedName.lastIndexOf("."))
                                                                + "_" + size_
                                                                + NeedName.substring(
                                                                NeedName.lastIndexOf("."),
                                                                NeedName.length()));
                                                // The file is copied in 1024-byte chunks until read
                                                // returns -1. The streams are closed here and again
                                                // in finally, which only guards the failure path.
                                                while ((len = is.read(bs)) != -1) {
                                                    os.write(bs, 0, len);
                                                }
                                                os.close();
                                                is.close();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            WnLogsUtils.e("Exception",
                                                    e.getMessage());
                                            // After a failed download, any partial file under the
                                            // stamped name is deleted so a truncated copy is never
                                            // served later. The finally block closes both streams
                                            // in every case.
                                            if (size_ > 0) {
                                                File file1 = new File(
                                                        WSApplication.h5CacheDir
                                                                + NeedName.substring(
                                                                0,
                                                                NeedName.lastIndexOf("."))
                                                                + "_"
                                                                + size_
                                                                + NeedName.substring(
                                                                NeedName.lastIndexOf("."),
                                                                NeedName.length()));
                                                if (file1.exists()) {
                                                    file1.delete();
                                                }
                                            }

                                        } finally {
                                            try {
                                                if (os != null) {
                                                    os.close();
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (is != null) {
                                                    is.close();
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // The directory is listed again so a file just downloaded is
                                    // found. This list keeps the full stored names, not the
                                    // base.ext keys built earlier.
                                    fileArrays.clear();
                                    File[] files1 = file.listFiles();

                                    String fileSingleName = "";
                                    for (int i = 0; i < files1.length; i++) {
                                        fileSingleName = files1[i].getName();
                                        fileArrays.add(fileSingleName);
                                    }

                                    //处理JS
                                    if (url.contains(".js")) {

                                        // Each stored name that CommonUtils.isCachedFileFor
                                        // accepts for NeedName has its stamped size, the text
                                        // between the last underscore and the last dot, compared
                                        // with available(). On a match the open stream is handed
                                        // to the WebView, which reads it. Otherwise the stream is
                                        // closed and the file deleted. Example: app_2048.js with
                                        // 2048 bytes available is served; with 1900 it is removed
                                        // and the request loads from the network.
                                        try {
                                            FileInputStream fiStream = null;
                                            for (int i = 0; i < fileArrays.size(); i++) {
                                                if (CommonUtils.isCachedFileFor(fileArrays.get(i), NeedName)) {
                                                    fiStream = new FileInputStream(WSApplication.h5CacheDir + fileArrays.get(i));
                                                    String fileSize = fileArrays.get(i).substring(fileArrays.get(i).lastIndexOf("_") + 1, fileArrays.get(i).lastIndexOf("."));

                                                    if (CommonUtils.isDigits(fileSize) && (Integer.parseInt(fileSize) - fiStream.available()) == 0) {
                                                        WnLogsUtils.e("READ", fiStream.available() + "read js" + WSApplication.h5CacheDir + fileArrays.get(i));
                                                        return new WebResourceResponse("application/x-javascript", "UTF-8", fiStream);
                                                    } else {
                                                        fiStream.close();
                                                        File file2 = new File(WSApplication.h5CacheDir + fileArrays.get(i));
                                                        if (file2.exists()) {
                                                            file2.delete();
                                                        }
                                                    }


                                                }
                                            }

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    //处理CSS
                                    if (url.contains(".css")) {
                                        // The style, PNG, JPEG and JPG blocks repeat the script
                                        // check with their own MIME types. A URL passes at most
                                        // the blocks whose extension text it contains, and the
                                        // first valid file returns.
                                        try {
                                            FileInputStream fiStream = null;
                                            for (int i = 0; i < fileArrays.size(); i++) {
                                                if (CommonUtils.isCachedFileFor(fileArrays.get(i), NeedName)) {
                                                    fiStream = new FileInputStream(WSApplication.h5CacheDir + fileArrays.get(i));
                                                    String fileSize = fileArrays.get(i).substring(fileArrays.get(i).lastIndexOf("_") + 1, fileArrays.get(i).lastIndexOf("."));
                                                    if (CommonUtils.isDigits(fileSize) && (Integer.parseInt(fileSize) - fiStream.available()) == 0) {
                                                        WnLogsUtils.e("READ", fiStream.available() + "read css" + WSApplication.h5CacheDir + fileArrays.get(i));
                                                        return new WebResourceResponse("text/css", "UTF-8", fiStream);
                                                    } else {
                                                        fiStream.close();
                                                        File file2 = new File(WSApplication.h5CacheDir + fileArrays.get(i));
                                                        if (file2.exists()) {
                                                            file2.delete();
                                                        }
                                                    }
                                                }
                                            }

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    //处理PNG
                                    if (url.contains(".png")) {
                                        try {
                                            FileInputStream fiStream = null;
                                            for (int i = 0; i < fileArrays.size(); i++) {
                                                if (CommonUtils.isCachedFileFor(fileArrays.get(i), NeedName)) {
                                                    fiStream = new FileInputStream(WSApplication.h5CacheDir + fileArrays.get(i));
                                                    String fileSize = fileArrays.get(i).substring(fileArrays.get(i).lastIndexOf("_") + 1, fileArrays.get(i).lastIndexOf("."));
                                                    if (CommonUtils.isDigits(fileSize) && (Integer.parseInt(fileSize) - fiStream.available()) == 0) {
                                                        WnLogsUtils.e("READ", fiStream.available() + "read png" + WSApplication.h5CacheDir + fileArrays.get(i));
                                                        return new WebResourceResponse("image/png", "UTF-8", fiStream);
                                                    } else {
                                                        fiStream.close();
                                                        File file2 = new File(WSApplication.h5CacheDir + fileArrays.get(i));
                                                        if (file2.exists()) {
                                                            file2.delete();
                                                        }
                                                    }
                                                }
                                            }

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    //处理Jpeg
                                    if (url.contains(".jpeg")) {
                                        try {
                                            FileInputStream fiStream = null;
                                            for (int i = 0; i < fileArrays.size(); i++) {
                                                if (CommonUtils.isCachedFileFor(fileArrays.get(i), NeedName)) {
                                                    fiStream = new FileInputStream(WSApplication.h5CacheDir + fileArrays.get(i));
                                                    String fileSize = fileArrays.get(i).substring(fileArrays.get(i).lastIndexOf("_") + 1, fileArrays.get(i).lastIndexOf("."));
                                                    if (CommonUtils.isDigits(fileSize) && (Integer.parseInt(fileSize) - fiStream.available()) == 0) {
                                                        WnLogsUtils.e("READ", fiStream.available() + "read jpeg" + WSApplication.h5CacheDir + fileArrays.get(i));
                                                        return new WebResourceResponse("image/jpeg", "UTF-8", fiStream);
                                                    } else {
                                                        fiStream.close();
                                                        File file2 = new File(WSApplication.h5CacheDir + fileArrays.get(i));
                                                        if (file2.exists()) {
                                                            file2.delete();
                                                        }
                                                    }
                                                }
                                            }

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    //处理JPG
                                    if (url.contains(".jpg")) {
                                        try {
                                            FileInputStream fiStream = null;
                                            for (int i = 0; i < fileArrays.size(); i++) {
                                                if (CommonUtils.isCachedFileFor(fileArrays.get(i), NeedName)) {
                                                    fiStream = new FileInputStream(WSApplication.h5CacheDir + fileArrays.get(i));
                                                    String fileSize = fileArrays.get(i).substring(fileArrays.get(i).lastIndexOf("_") + 1, fileArrays.get(i).lastIndexOf("."));
                                                    if (CommonUtils.isDigits(fileSize) && (Integer.parseInt(fileSize) - fiStream.available()) == 0) {
                                                        WnLogsUtils.e("JSREADINFOTIMES", fiStream.available() + "read jpg" + WSApplication.h5CacheDir + fileArrays.get(i));
                                                        return new WebResourceResponse("image/jpg", "UTF-8", fiStream);
                                                    } else {
                                                        fiStream.close();
                                                        File file2 = new File(WSApplication.h5CacheDir + fileArrays.get(i));
                                                        if (file2.exists()) {
                                                            file2.delete();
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
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Reached on every fall-through: uncached or mismatched files, URLs outside the
                // host, and exceptions. In each case the WebView loads from the network.
                return super.shouldInterceptRequest(view, url);
            }

        });

    }

    /**
     * Adds no behaviour of its own. Built with a null type, encoding and stream, it hands the
     * WebView a response with no data for blocked URLs.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public class EmptyWebResourceResponse extends WebResourceResponse {

        public EmptyWebResourceResponse(String mimeType, String encoding,
                                        InputStream data) {
            super(mimeType, encoding, data);
        }

    }

    /**
     * Sets url and title from the intent, then rebuilds the share content. An intent that matches
     * neither form leaves both unchanged, so a later load shows the previous page again.
     */
    private void loadFromIntent() {
        Intent intent = this.getIntent();
        if (pendingIntent != null) {
            intent = pendingIntent;
        }
        if (intent != null) {
            // In a deep link, the id query parameter holds the page address and data holds the
            // title. An id that CommonUtils.isExternalUrl flags is discarded, which leaves url
            // null so the load shows the data error. Example: id .../share/1/5 loads as
            // .../share/0/5. Because replace works on text, share/12 becomes share/02.
            if (intent.getScheme() != null
                    && intent.getScheme().equals("quavibex.app.scheme")) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String id = uri.getQueryParameter("id");
                    if (id != null && CommonUtils.isExternalUrl(id)) {
                        id = null;
                    }
                    if (id != null && id.contains("share/")) {
                        id = id.replace("share/1", "share/0");
                    }
                    this.url = id;
                    String tmpTitle = uri.getQueryParameter("data");
                    WnLogsUtils.e("sssssssssssssssssss",
                            "url-----------" + uri + "-------------id" + id
                                    + "-------------tmpTitle" + tmpTitle);
                    if (tmpTitle != null) {
                        this.title = tmpTitle;
                    } else {
                        this.title = "商城分享";
                    }
                    setupShare();
                }
            } else if (intent.getExtras() != null
                    && intent.getExtras().getString("huodong_id") != null) {
                this.url = intent.getExtras().getString("huodong_id");
                String tmpTitle = intent.getExtras().getString("title");
                if (tmpTitle != null) {
                    this.title = tmpTitle;
                } else {
                    this.title = "商城分享";
                }
                WnLogsUtils.e("sssssssssssssssssss", "-------------tmpTitle"
                        + tmpTitle);
                setupShare();
            }

        }

    }

    /**
     * Unregisters the close receiver, printing any failure, and stops the timer. Dropping every
     * queued handler message keeps both a pending timeout and a pending load from running against
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    /**
     * Finds the web view and the no-network layout with its reload button and title. It must run
     * before any method that touches these views, so onCreate calls it first.
     */
    private void initViews() {

        webView = (WebView) this.findViewById(R.id.cordovaWebView);
        noNetLayout = (LinearLayout) this.findViewById(R.id.no_net);
        reloadButton = (Button) noNetLayout.findViewById(R.id.loading_again);
        noNetTitle = (TextView) noNetLayout.findViewById(R.id.no_net_title);
        reloadButton.setOnClickListener(this);
        this.hasError = false;
        webView.setWebChromeClient(new WebChromeClient());

    }

    /**
     * Replaces every "share/0" with "share/1", reversing the rewrite in loadFromIntent. Example:
     * .../share/0/5 becomes .../share/1/5. A null url passes through unchanged and is logged.
     */
    private String convertShareUrl(String url) {
        if (url != null && url.contains("share/")) {
            url = url.replace("share/0", "share/1");
        }
        WnLogsUtils.e("sharUrl", url);
        return url;
    }

    /**
     * Umeng share controller obtained with a fixed descriptor. setupShare fills it, onRight_1
     * opens it, and shareListener is attached in onResume and setupShare and removed in onStop.
     */
    final UMSocialService shareService = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    /**
     * Builds the share content for the WEIXIN and WEIXIN_CIRCLE platforms from url and title, and
     * limits the panel to those two platforms. Both use the converted share link and the app icon.
     * The circle content also uses the title as its heading.
     */
    private void setupShare() {
        String shareUrl = convertShareUrl(url);
        WnLogsUtils.e("--------shareURL", shareUrl + "--" + url + "--"
                + title);
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(title != null ? title : "商城分享");
        weixinContent.setTargetUrl(shareUrl);
        weixinContent.setShareImage(new UMImage(this,
                R.drawable.ic_launcher_wn_for_share));
        shareService.setShareMedia(weixinContent);

        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(title != null ? title : "商城分享");
        circleMedia.setTitle(title != null ? title : "商城分享");
        circleMedia.setShareImage(new UMImage(this,
                R.drawable.ic_launcher_wn_for_share));
        circleMedia.setTargetUrl(shareUrl);
        shareService.setShareMedia(circleMedia);

        // 设置分享平台
        shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE);
        // 注册分享回调监听
        try {
            shareService.registerListener(shareListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog while a share is posted and closes it on completion, whatever the
     * platform or status code.
     */
    private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {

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
     * Detaches shareListener while the screen is not visible. onResume attaches it again, and any
     * failure is only printed.
     */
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
     * Configures the web view and the pull-down container. setupShare runs here before
     * loadFromIntent has set url, so the first share content has a null target. loadFromIntent
     * calls setupShare again with the values from the intent.
     */
    private void initWebView() {
        setupShare();

        webSettings = webView.getSettings();
        setCacheModeCacheElse();

        // JavaScript must be enabled for the page scripts and for the ios assignment injected in
        // onPageFinished.
        webSettings.setJavaScriptEnabled(true);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // A pull is allowed only while the web view is scrolled to its top. onRefreshBegin closes
        // the header at once and loads nothing, so a pull only bounces back.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshLayout.refreshComplete();
            }
        });

        // A pull counts after 1.2 times the header height, against a resistance of 1.7. It closes
        // in 200 ms, or 1000 ms for the header, and triggers on release. Removing the header's
        // views means no indicator is drawn.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(false);
        refreshLayout.getHeader().removeAllViews();
    }

    /**
     * Makes exactly one of the web view and the error layout visible. GONE takes the web view out
     * of the layout entirely.
     */
    private void setErrorVisible(boolean hasError) {
        if (hasError) {
            webView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets LOAD_NO_CACHE, so the WebView never reads its own HTTP cache. Local copies come only
     * from shouldInterceptRequest.
     */
    private void setCacheModeCacheElse() {
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Posts the same load message as loadPage but shows no progress dialog.
     */
    private void reloadPage() {
        setCacheModeCacheElse();
        Message message = new Message();
        message.what = XXPRODUCTWebActivity.MSG_PAGE_LOAD;
        message.arg1 = XXPRODUCTWebActivity.ARG_LOAD_URL;
        timeoutHandler.sendMessage(message);
    }

    /**
     * Shows the title, or the default text when it is null, then posts a load that shows the
     * progress dialog.
     */
    private void setupTitle() {
        topBar.setTopBarCenterText(title != null ? title : "商城分享");
        loadPage(true);
    }

    /**
     * isRealLoad only decides whether the progress dialog appears; the message is the same either
     * way. Posting through the handler defers loadUrl to a later main-thread message.
     */
    private void loadPage(boolean isRealLoad) {
        if (isRealLoad) {
            showProgressDialog();
        }
        Message message = new Message();
        message.what = XXPRODUCTWebActivity.MSG_PAGE_LOAD;
        message.arg1 = XXPRODUCTWebActivity.ARG_LOAD_URL;
        timeoutHandler.sendMessage(message);
    }

    private void hideLoading() {
        dismissProgressDialog();
    }

    /** 此处使用@SuppressLint("HandlerLeak")注释警告 */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {
        // Runs on the main thread and handles two kinds of message: timeout ticks from the timer
        // thread, and page loads from loadPage and reloadPage. Other what-codes are passed to the
        // superclass only.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMEOUT_WHAT:
                    try {
                        WnLogsUtils.e("testTimeout",
                                "timeout..........." + webView.getProgress());
                        // Below 100 percent progress, the load counts as timed out. The timer
                        // stops, a toast and the error layout appear, and pageAborted makes the
                        // next onPageFinished skip its success path.
                        if (webView.getProgress() < 100) {
                            WnLogsUtils.e("testTimeout", "timeout...........");
                            // This branch only acts when the timer still exists, so a tick queued
                            // after another path cleared the timer shows nothing.
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                                timeoutTimer.purge();
                                timeoutTimer = null;
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                Toast.makeText(
                                        XXPRODUCTWebActivity.this,
                                        "请求网络超时",
                                        Toast.LENGTH_SHORT).show();
                                refreshLayout.refreshComplete();
                                dismissProgressDialog();
                                hasError = true;
                                setErrorVisible(hasError);
                                removeMessages(TIMEOUT_WHAT);
                                loadTimedOut = true;
                                pageAborted = true;
                            }
                        } else {
                            // At full progress, the timer and loading are stopped and the error
                            // layout is still shown. This branch does not depend on the timer
                            // existing.
                            if (timeoutTimer != null) {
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

                            refreshLayout.refreshComplete();
                            dismissProgressDialog();
                            setErrorVisible(true);
                            removeMessages(TIMEOUT_WHAT);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        CrashReportUtils.reportCaughtException(e);
                    }

                    break;
                case XXPRODUCTWebActivity.MSG_PAGE_LOAD:
                    try {

                        // arg1 selects the action. ARG_LOAD_URL and any unknown value load url,
                        // and RESULT_ERROR shows the error without loading.
                        int param = msg.arg1;

                        webSettings
                                .setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

                        // Example: a deep link whose id was rejected leaves url null, so the
                        // data-error text and layout appear and no request is made.
                        if (webView == null
                                || url == null
                                || url.trim().length() <= 0) {

                            hasError = true;
                            noNetTitle.setText("数据错误");
                            setErrorVisible(hasError);
                            dismissProgressDialog();

                        } else {

                            // The web view is made visible before loading, although onPageStarted
                            // hides it again until the page finishes.
                            setErrorVisible(false);
                            if (param == ARG_LOAD_URL) {
                                WnLogsUtils.e("connect_load_url_str", "#################200");
                                webView.loadUrl(url);
                            } else if (param == RESULT_ERROR) {
                                hasError = true;
                                noNetTitle.setText("数据错误");
                                setErrorVisible(hasError);
                                dismissProgressDialog();
                                Toast.makeText(XXPRODUCTWebActivity.this,
                                        R.string.server_error, Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                WnLogsUtils.e("connect_load_url_str", "#################400");
                                webView.loadUrl(url);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReportUtils.reportCaughtException(e);
                    }
                    break;
                default:
                    break;
            }
            // The superclass is called for every message after the switch.
            super.handleMessage(msg);
        }
    };

    /**
     * Finishes and records the back event, then checks up to 10 running tasks. If none has
     * ShopTabActivity as its base, SplashActivity starts, so going back from a deep-linked page
     * with no shop task behind it lands in the app's start flow. If ShopTabActivity does not
     * resolve, nothing starts.
     */
    @Override
    public void onLeft() {
        this.finish();
        UmengEventUtils.recordEvent(this, StatEventIds.CPB_H_2_2_GOODS_LIST_BACK);
        Intent intent = new Intent(this, ShopTabActivity.class);
        ComponentName component = intent.resolveActivity(getPackageManager());
        if (component != null) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(10);
            WnLogsUtils.e("Activitymanager", "---startAndExit---taskInfoList.size:" + taskInfoList.size());
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                WnLogsUtils.e("Activitymanager", "---startAndExit---taskInfo:" + taskInfo.baseActivity);
                // A task whose base is the shop screen already exists, so returning here lets
                // finish reveal it without starting anything.
                if (taskInfo.baseActivity.equals(component)) {

                    return;
                }
            }
            Intent intent1 = new Intent(this, SplashActivity.class);
            startActivity(intent1);
        }
    }

    /**
     * Opens the share panel with the content last built by setupShare.
     */
    @Override
    public void onRight_1() {

        shareService.openShare(this, false);

    }

    /**
     * The second right action has no behaviour on this screen.
     */
    @Override
    public void onRight_2() {

    }

    /**
     * The reload button reloads the current page and restarts the timeout in the same way as
     * onPageStarted. Without a network, it shows the server-error toast and keeps the error
     * layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_again:
                if (NetworkHelper.isNetworkAvailable(this)) {
                    showProgressDialogForNoCancle();
                    webView.reload();
                    // Each cancel has its own try block, so a null timeoutTask cannot stop the new
                    // timer from being created.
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
                        public void run() {
                            Message message = new Message();
                            message.what = TIMEOUT_WHAT;
                            WnLogsUtils.e("loading_again",
                                    "loading_again");
                            timeoutHandler.sendMessage(message);
                        }
                    };
                    timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
                    // loadTimedOut is set here, as on the error and timeout paths, and is cleared
                    // with the other flags at the end of onPageFinished.
                    loadTimedOut = true;
                } else {
                    Toast.makeText(this, R.string.server_error,
                            Toast.LENGTH_SHORT).show();
                    setErrorVisible(true);
                }
                break;
            // Opens the market chooser without a back button and applies the slide-in animation
            // through getParent().
            case R.id.setting_service_mode_location:
                Intent intent_m = new Intent(this, MC_MarketChooseActivity.class);
                intent_m.putExtra("isShowBack", false);
                startActivity(intent_m);
                getParent().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_none);
                break;

            default:
                break;
        }
    }

    /**
     * Sends a HEAD request with a new DefaultHttpClient and returns the status code, for example
     * 200 or 404. It returns -1 for a null or blank url and for any failure, which is only logged.
     * The call blocks, and Android raises NetworkOnMainThreadException on the main thread from API
     * 11.
     */
    private int getUrlStatusCode(String url) {
        int statusCode = -1;
        try {
            if (url != null && url.trim().length() > 0) {
                HttpHead request = new HttpHead(url);

                HttpClient httpClient = new DefaultHttpClient();

                HttpResponse response = httpClient.execute(request);

                StatusLine status = response.getStatusLine();

                statusCode = status.getStatusCode();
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
     * Finishes the activity when the action equals "CloseActivity", ignoring case. A null action
     * throws inside the try block and is only printed.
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
     * Delay of 15 s before the first timeout check. The 1000 ms period is passed at each schedule
     * call.
     */
    private long timeoutMillis = 15 * 1000;

    /**
     * Must stay different from MSG_PAGE_LOAD (100), because both go through the same handler
     * switch.
     */
    private final int TIMEOUT_WHAT = 18;

    /**
     * Set on receiving an error, on a timeout and on a manual reload, and reset at the end of
     * onPageFinished.
     */
    boolean loadTimedOut = false;

    /**
     * Set by the timeout handler. It makes one onPageFinished skip the success path, then it is
     * reset there.
     */
    boolean pageAborted = false;

    /**
     * Set by onReceivedError and consumed by onPageFinished, which then turns it into hasError for
     * that load.
     */
    private boolean errorPending = false;

    /**
     * Set by onReceivedError. It forces the error layout in onPageFinished on both paths, then it
     * is reset.
     */
    boolean receivedError = false;

    /**
     * Used by bridge links when there is no network, so the user learns why tapping did nothing.
     */
    private void showToast(String msg) {
        // Without a parent activity the toast falls back to this activity's context
        Toast.makeText(getParent() != null ? getParent() : this, msg, Toast.LENGTH_SHORT).show();
    }
}
