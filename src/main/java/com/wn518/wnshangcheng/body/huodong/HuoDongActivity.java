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
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 此类用于活动板块
 */
public class HuoDongActivity extends BaseActivity implements View.OnClickListener, DialogActionListener {
    /**
     * Passed as arg1 of a load message to show the data-error panel instead of loading. ARG_LOAD
     * and any other arg1 value load the URL.
     */
    final static int RESULT_ERROR = -1;
    final static int MSG_LOAD_URL = 100;
    final static int ARG_LOAD = 200;
    /**
     * Share controller. setupShare fills in its content, and onRight_1 opens its share panel.
     */
    final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    TopBar topBar;
    private PtrClassicFrameLayout refreshLayout;
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Page address set by handleIntent. When it carries item_id, its share flag is forced to 0 for
     * viewing, while setupShare builds a separate share=1 copy for sharing.
     */
    private String url;
    /**
     * Title for the top bar and for share content. Every reader falls back to the same default
     * text when it is null.
     */
    private String shareTitle;
    private LinearLayout noNetLayout;
    private Button reloadButton;
    private TextView noNetTitle;
    /**
     * Last visibility requested for the no-network panel. onPageFinished recomputes it from
     * errorPending on the success path.
     */
    private boolean errorShown;
    /**
     * Intent delivered to onNewIntent. handleIntent uses it in preference to getIntent when it is
     * set.
     */
    private Intent pendingIntent;
    /**
     * Carries an error seen in onReceivedError into the following onPageFinished, which turns it
     * into errorShown once and clears it.
     */
    private boolean errorPending = false;
    /**
     * Timer and task are replaced together on every page start and every reload tap, and set to
     * null once a callback cancels them. A null timer therefore means no timeout is pending.
     */
    private Timer timeoutTimer;
    private TimerTask timeoutTask;
    /**
     * Delay before the first timeout tick; after that the Timer ticks every 1000 ms. A page still
     * loading 15 s after it started is treated as timed out.
     */
    private long timeoutMillis = 15000;
    /**
     * Must differ from MSG_LOAD_URL because both messages share one handler switch.
     */
    private final int MSG_TIMEOUT = 18;
    boolean timedOut = false;
    /**
     * Set when a timeout fires so that the onPageFinished that follows skips the success path and
     * leaves the error panel up. Reset at the end of every onPageFinished that is not ignored.
     */
    boolean stopped = false;
    /**
     * Set by onReceivedError and read by onPageFinished, which then shows the error panel whatever
     * the success path decided.
     */
    boolean receivedError = false;
    /**
     * Activity id used only for analytics. It is recorded only when it is all digits and not zero,
     * e.g. "42" but not "0" or "a1".
     */
    private String actId;
    private String extraData;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_URL:
                    try {
                        int arg = msg.arg1;
                        // Every load message forces no-cache first, so a retried page is fetched
                        // again instead of being taken from the WebView cache.
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        // A missing WebView, or a null, empty or blank url, goes to the data-error
                        // panel in the else branch instead of loading.
                        if (webView != null && url != null && url.trim().length() > 0) {
                            // Hides the error panel before loading so the page is visible when it
                            // renders.
                            showNoNet(false);
                            switch (arg) {
                                case ARG_LOAD:
                                    WnLogsUtils.e("connect_load_url_str", "#################" + 200);
                                    webView.loadUrl(url);
                                    break;
                                // Shows the data-error panel, closes the progress dialog and
                                // toasts a server error, without loading anything.
                                case RESULT_ERROR:
                                    errorShown = true;
                                    noNetTitle.setText("数据错误");
                                    showNoNet(errorShown);
                                    dismissProgress();
                                    Toast.makeText(HuoDongActivity.this, R.string.server_error, Toast.LENGTH_SHORT)
                                            .show();
                                    break;
                                // Any arg1 other than the two named values loads the URL exactly
                                // as ARG_LOAD does.
                                default:
                                    WnLogsUtils.e("connect_load_url_str", "#################" + 400);
                                    webView.loadUrl(url);
                                    break;
                            }

                        } else {
                            errorShown = true;
                            noNetTitle.setText("数据错误");
                            showNoNet(errorShown);
                            dismissProgress();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReportUtils.reportCaughtException(e);
                    }

                    break;

                case MSG_TIMEOUT:

                    try {
                        WnLogsUtils.e("testTimeout", "timeout..........." + webView.getProgress() + "");
                        // Progress below 100 when a tick arrives means the page is still loading,
                        // and that is treated as a timeout.
                        if (webView.getProgress() < 100) {
                            WnLogsUtils.e("testTimeout", "timeout...........");
                            // A null timer means the timeout was already handled, so any ticks
                            // still queued from the periodic Timer do nothing here.
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                                timeoutTimer.purge();
                                timeoutTimer = null;

                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                // User-visible timeout path: toast, end any pull gesture, close
                                // the progress dialog and show the error panel.
                                Toast.makeText(HuoDongActivity.this, "请求网络超时", Toast.LENGTH_SHORT).show();
                                refreshLayout.refreshComplete();
                                dismissProgress();
                                errorShown = true;
                                showNoNet(errorShown);
                                // Drops ticks that the periodic Timer queued before it was
                                // cancelled.
                                handler.removeMessages(MSG_TIMEOUT);
                                timedOut = true;
                                // Makes the next onPageFinished skip the success path, so the page
                                // cannot replace the error panel.
                                stopped = true;
                            }
                        } else {

                            // When progress has reached 100 but the timer is still set, this
                            // branch cancels the timer, stops loading and shows the no-network
                            // panel.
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
                            dismissProgress();
                            showNoNet(true);
                            handler.removeMessages(MSG_TIMEOUT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReportUtils.reportCaughtException(e);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The intent is only stored here; handleIntent reads it the next time it runs.
        this.pendingIntent = intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_huo_dong);
        topBar = (TopBar) findViewById(R.id.huodong_topBar);
        topBar.setTopLeftBackShow(true);
        topBar.setTopRightImage1(R.drawable.share);

        topBar.setOnTopBarListener(this);

        // initViews must run before initPullRefresh, because initPullRefresh reads the WebView's
        // settings.
        initViews();

        initPullRefresh();

        // handleIntent fills url, shareTitle and actId, which setupTitleAndLoad needs for the
        // title bar and the load.
        handleIntent();

        setupTitleAndLoad();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends a page-view analytics event with the activity id on each resume, but only when the
        // id is a non-zero number.
        if (actId != null && CommonUtils.isDigits(actId) && Integer.parseInt(actId) != 0) {
            UmengEventUtils.recordEventWithParams(HuoDongActivity.this, StatEventIds.P_H_2_4_SETS, "act_id",
                    actId);
        }
        // Registers for the CloseActivity broadcast. Any failure is printed and ignored, and
        // onDestroy unregisters the receiver.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("CloseActivity");
            registerReceiver(closeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On every resume, clears the WebView cache, including its disk files, so resources are
        // fetched again.
        webView.clearCache(true);
        // A new client is built and installed on each resume. It shares the activity's timer,
        // flags and handler with the message code above.
        WebViewClient wv = new WebViewClient() {

            // Routes bridge links to native screens. The URL is percent-decoded first; if decoding
            // throws, it returns false so the WebView loads the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading" + url);

                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (Exception e) {
                    return false;
                }
                WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading1");

                if (url != null && url.contains("js://_?")) {
                    if (!NetworkHelper.isNetworkAvailable(HuoDongActivity.this)) {
                        showToast("网络未连接");
                        return true;
                    }

                    // The escape in the pattern stands for the literal question mark, so tmp[1] is
                    // the JSON text after the marker.
                    String[] tmp = url.split("js://_\\u003F");
                    if (tmp != null && tmp.length > 1) {
                        String data = tmp[1];
                        WnLogsUtils.e("home页数据", data);
                        JSObject object = JSON.parseObject(data, JSObject.class);
                        if (object != null && object.getType() != null) {
                            if (object.getType().equals("good")) {
                                Intent intent = new Intent(HuoDongActivity.this, CD_CommodityDetailsActivity.class);
                                // A missing or non-numeric id is sent as good_id -1.
                                if (object != null && object.getId() != null && CommonUtils.isDigits(object.getId()))

                                    intent.putExtra("good_id", Integer.valueOf(object.getId()));
                                else
                                    intent.putExtra("good_id", -1);
                                // Records the goods click in analytics, passing actId under the
                                // goods_id key.
                                if (actId != null && CommonUtils.isDigits(actId) && Integer.parseInt(actId) != 0) {
                                    UmengEventUtils.recordEventWithParams(HuoDongActivity.this, StatEventIds.CPB_H_2_4_GOODS,
                                            "goods_id",
                                            actId);
                                }

                                startActivity(intent);
                            } else if (object.getType().equals("activity")) {
                                // Opens another instance of this screen. handleIntent there turns
                                // huodong_id into the page URL, title into the title bar text and
                                // contentID into the analytics id.
                                Intent intent = new Intent(HuoDongActivity.this, HuoDongActivity.class);

                                intent.putExtra("huodong_id", object.getId());
                                intent.putExtra("title", object.getData());
                                intent.putExtra("contentID", object.getContentID());

                                startActivity(intent);
                            } else if (object.getType().equals("news")) {
                                // News pages get the id, title and content id in the same way,
                                // under news_id.
                                Intent intent = new Intent(HuoDongActivity.this, NewsActivity.class);

                                intent.putExtra("news_id", object.getId());
                                intent.putExtra("title", object.getData());
                                intent.putExtra("contentID", object.getContentID());
                                startActivity(intent);
                            } else if (object.getType().equals("award")) {
                                // Award pages get only the id, as lottery_id, and the title.
                                Intent intent = new Intent(HuoDongActivity.this, LotteryActivity.class);

                                intent.putExtra("lottery_id", object.getId());
                                intent.putExtra("title", object.getData());
                                startActivity(intent);
                            } else if (object.getType().equals("common")) {
                                // Generic web pages also receive the payload's share flag as
                                // isShare.
                                Intent intent = new Intent(HuoDongActivity.this, CommonWebActivity.class);

                                intent.putExtra("common_id", object.getId());
                                intent.putExtra("title", object.getData());
                                intent.putExtra("isShare", object.getIsShare());
                                startActivity(intent);
                            }

                        }
                        return true;
                    }
                    return true;
                } else {
                    WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading3");
                    // Links without the bridge marker get the default WebViewClient behaviour.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            // Hides the page until onPageFinished decides what to show, then replaces any running
            // timeout timer with a new one. Each cancel is wrapped on its own so one failure does
            // not skip the others.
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
                timeoutTimer = new Timer();
                timeoutTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = MSG_TIMEOUT;
                        handler.sendMessage(message);
                    }
                };
                // The first tick comes after timeoutMillis, then one per second until a callback
                // cancels the Timer. With 15000, the first MSG_TIMEOUT arrives 15 s after the page
                // started.
                timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);


            }

            // Decides between the page and the error panel once loading ends. Finishes for URLs
            // containing chromewebdata or NoCache are ignored entirely, leaving flags and the
            // timer untouched.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                try {
                    WnLogsUtils.e("onPageFinished", "onPageFinished" + url);
                    if (url.contains("chromewebdata") || url.contains("NoCache")) {
                    } else {
                        // On the success path, errorPending from onReceivedError becomes
                        // errorShown once and is cleared, so a later clean load shows the page
                        // again.
                        if (!stopped) {
                            super.onPageFinished(view, url);
                            if (errorPending) {
                                errorPending = false;
                                errorShown = true;
                            } else {
                                errorShown = false;
                            }
                            WnLogsUtils.e("description", "description==" + errorShown + "==" + url);
                            showNoNet(errorShown);
                            dismissProgress();
                            WnLogsUtils.e("connect_load_url_str", "#################" + 200 + "javascript:ios=true");
                            // Runs a script in the loaded page that sets a global ios variable to
                            // true.
                            view.loadUrl("javascript:ios=true");
                            refreshLayout.refreshComplete();
                            dismissProgress();
                            // Cancels this load's timeout. removeMessages drops ticks that were
                            // already queued.
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                                timeoutTimer.purge();

                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }

                                timeoutTimer = null;
                                handler.removeMessages(MSG_TIMEOUT);
                            }
                        } else {
                            // After a timeout only the timer is cleaned up; the error panel the
                            // timeout showed stays in place.
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                                timeoutTimer.purge();

                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }

                                timeoutTimer = null;
                                handler.removeMessages(MSG_TIMEOUT);
                            }
                        }
                        // A load error forces the panel visible even when the success path above
                        // chose to show the page.
                        if (receivedError) {

                            WnLogsUtils.e("receiveError", "receiveError");

                            showNoNet(true);
                        }
                        // The flags are reset after each handled finish so they never carry over
                        // into the next load.
                        receivedError = false;
                        timedOut = false;
                        stopped = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportCaughtException(e);
                }
            }

            // Reports the failure as an analytics event with value 0. The event holds the error
            // code with the app version code and name, the failing URL, the description, the
            // device model, the network type, the SIM operator and the Wi-Fi name.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                WnLogsUtils.e("WebViewDescription", description);

                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("homeRErCode", errorCode + "VersionCode:" + CommonUtils.getVersionCode(HuoDongActivity.this)
                            + "VersionName:" + CommonUtils
                            .getVersionName(HuoDongActivity.this));
                    map.put("failingUrl", failingUrl);
                    map.put("homeREDescrip", description);
                    map.put("getPhoneModel", CommonUtils.getDeviceModel());
                    map.put("getNetWorkType", CommonUtils.getNetworkType(HuoDongActivity.this));
                    map.put("getSimOperatorInfo", CommonUtils.getSimOperatorName(HuoDongActivity.this));
                    map.put("WifiNameDescrip", "Wifi名" + CommonUtils.getWifiSsid(HuoDongActivity.this) + "错误描述：" + description);
                    MobclickAgent.onEventValue(HuoDongActivity.this, StatEventIds.HUODONG_ON_RECEIVED_ERROR, map, 0);
                    handler.removeMessages(MSG_TIMEOUT);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportCaughtException(e);
                }
                try {
                    WnLogsUtils.e("cordova", "onReceivedError" + failingUrl);
                    view.setVisibility(View.INVISIBLE);
                    // receivedError and errorPending are read by onPageFinished. clearView blanks
                    // the view's current content.
                    receivedError = true;
                    timedOut = true;

                    view.clearView();
                    errorShown = true;
                    errorPending = true;
                    errorShown = true;
                    errorPending = true;

                    dismissProgress();

                    WnLogsUtils.e("testTimeout", "timeout...........");

                    // The panel and toast appear only while a timeout timer is still running. If
                    // the timeout already fired, its own toast and panel stand.
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer.purge();
                        timeoutTimer = null;

                        if (timeoutTask != null) {
                            timeoutTask.cancel();
                            timeoutTask = null;
                        }

                        WnLogsUtils.e("description", errorCode + "onReceivedError" + description);

                        showNoNet(true);
                        Toast.makeText(HuoDongActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showNoNet(true);
                    CrashReportUtils.reportCaughtException(e);
                }

                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            // Runs off the UI thread for every resource request. External URLs get an empty
            // response. Static files from one host, whose URLs contain .js, .png, .jpeg, .jpg or
            // .css, are answered from assets or the disk cache. Everything else, and any
            // exception, falls back to the network.
            @Override
            @TargetApi(11)
            @SuppressLint("NewApi")
            public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
                WnLogsUtils.e("Thread", Thread.currentThread().getId() + "#############");
                try {
                    // Requests whose URL contains the fixed host and port in this condition are
                    // never intercepted.
                    if (!url.contains("192.168.1.106:2680") && Build.VERSION.SDK_INT >= 11) {
                        if (CommonUtils.isExternalUrl(url)) {
                            WnLogsUtils.e("广告被成功拦截", "___");
                            // BlockedAdResponse with null data hands the WebView an empty body
                            // instead of the external resource.
                            return new BlockedAdResponse(null, null, null);
                        }
                        // Only static files from the host named in this condition go through the
                        // assets and the cache; the SDK check here repeats the one above.
                        if (url.contains("shop.example") && Build.VERSION.SDK_INT >= 11
                                && (url.contains(".js") || url.contains(".png") || url.contains(".jpeg")
                                || url.contains(".jpg") || url.contains(".css"))) {

                            // Four scripts and stylesheets are bundled in the app assets and
                            // served from there. If an asset fails to open, the request continues
                            // to the cache logic below.
                            if (url.contains("fous.js")) {
                                try {
                                    WnLogsUtils.e("ASSETS", "########1" + url);
                                    return new WebResourceResponse("application/x-javascript", "UTF-8", getAssets()
                                            .open("fous.js"));
                                } catch (IOException e) {
                                    WnLogsUtils.e("ASSETS", "########1" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            if (url.contains("zepto.min.js")) {
                                try {
                                    WnLogsUtils.e("ASSETS", "########1" + url);
                                    return new WebResourceResponse("application/x-javascript", "UTF-8", getAssets()
                                            .open("zepto.min.js"));
                                } catch (IOException e) {
                                    WnLogsUtils.e("ASSETS", "########1" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            if (url.contains("lazyload.js")) {
                                WnLogsUtils.e("JSJS", "########2");
                                try {
                                    WnLogsUtils.e("ASSETS", "########2" + url);
                                    return new WebResourceResponse("application/x-javascript", "UTF-8", getAssets()
                                            .open("lazyload.js"));
                                } catch (IOException e) {
                                    WnLogsUtils.e("ASSETS", "########2" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            if (url.contains("reset.css")) {
                                WnLogsUtils.e("JSJS", "########4");
                                try {
                                    WnLogsUtils.e("ASSETS", "########4" + url);
                                    return new WebResourceResponse("text/css", "UTF-8", getAssets().open(
                                            "reset.css"));
                                } catch (IOException e) {
                                    WnLogsUtils.e("ASSETS", "########4" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            // The cache directory is created on first use.
                            File file = new File(WSApplication.h5CacheDir);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            long size = 0;
                            List<String> fileFullName = new ArrayList<String>();
                            File fileArray[] = file.listFiles();
                            if (fileArray != null && fileArray.length > 0) {
                                for (int i = 0; i < fileArray.length; i++) {
                                    String fileName = fileArray[i].getName();

                                    WnLogsUtils.e("FileNameISHAVANOSIZE", fileName + "#########");

                                    // cached files are named "<name>_<size>.<ext>"; strip the size part
                                    String fileSubName;
                                    String fileNameType;
                                    // Stored names have the form name_length.ext, and the listing
                                    // strips the length part. For example, app_1234.js is listed
                                    // as app.js so it can match the requested name.
                                    if (fileName != null && fileName.length() > 0 && fileName.contains("_")
                                            && fileName.contains(".")) {
                                        fileSubName = fileName.substring(0, fileName.lastIndexOf("_"));
                                        fileNameType = fileName.substring(fileName.lastIndexOf("."),
                                                fileName.length());
                                    } else {
                                        WnLogsUtils.e("FileNameNOSIZE", fileName + "#########");
                                        fileNameType = null;
                                        fileSubName = null;
                                    }
                                    fileFullName.add(fileSubName + fileNameType);

                                    // size totals the bytes of every cached file.
                                    size = size + fileArray[i].length();
                                }
                            }

                            // Past the limit, the whole cache is deleted and the name list
                            // emptied, so the requested file will be downloaded again below.
                            if (size > AppConstants.MAX_FILE_SIZE) {
                                fileFullName.clear();
                                // delete files
                                for (int i = 0; i < fileArray.length; i++) {
                                    fileArray[i].delete();
                                }
                            }

                            // check whether the requested file is already cached
                            boolean ishave = false;

                            String fileFullName2 = null;

                            // The requested name is the text after the last slash; for example,
                            // .../js/app.js gives app.js. Any query string stays part of the name.
                            fileFullName2 = url.substring(url.lastIndexOf("/") + 1, url.length());
                            File fileHasSave = new File(WSApplication.h5CacheDir + fileFullName2);

                            // Compares against the stripped names, so a cached app_1234.js counts
                            // as present for a request for app.js.
                            for (int k = 0; k < fileFullName.size(); k++) {
                                if (fileFullName.get(k).equals(fileFullName2)) {
                                    ishave = true;
                                    break;
                                }
                            }

                            // A missing file is downloaded synchronously on this request thread.
                            // Nothing is saved when the server reports no positive content length.
                            if (!ishave) {
                                URLConnection urlConnection = null;
                                long fileSize = 0;
                                try {

                                    WnLogsUtils.e("DOWNLOAD", url);
                                    URL fileUrl = new URL(url);
                                    urlConnection = fileUrl.openConnection();
                                    // request uncompressed content so the content length matches the saved size
                                    urlConnection.setRequestProperty("Accept-Encoding", "identity");
                                    fileSize = urlConnection.getContentLength();

                                    WnLogsUtils.e("DOWNLOAD", url + fileSize + "write");

                                    if (fileSize > 0) {

                                        InputStream in = urlConnection.getInputStream();
                                        try {

                                            byte[] buf = new byte[1024];
                                            int temp = -1;

                                            // The file is saved under the reported length, e.g.
                                            // app.js of 1234 bytes becomes app_1234.js. That
                                            // length is checked again before serving.
                                            OutputStream ou = new FileOutputStream(WSApplication.h5CacheDir
                                                    + fileFullName2.substring(0, fileFullName2.lastIndexOf("."))
                                                    + "_" + fileSize
                                                    + fileFullName2.substring(fileFullName2.lastIndexOf("."),
                                                    fileFullName2.length()));
                                            try {
                                                while ((temp = in.read(buf)) != -1) {
                                                    ou.write(buf, 0, temp);

                                                }
                                            } finally {
                                                ou.close();
                                            }
                                        } finally {
                                            in.close();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    WnLogsUtils.e("Exception", e.getMessage());
                                    // If a failure happens after the length was known, the partly
                                    // written file is deleted so that a short file is not kept
                                    // under a length it does not have.
                                    if (fileSize > 0) {
                                        File errorFullFile = new File(WSApplication.h5CacheDir
                                                + fileFullName2.substring(0, fileFullName2.lastIndexOf("."))
                                                + "_" + fileSize
                                                + fileFullName2.substring(fileFullName2.lastIndexOf("."),
                                                fileFullName2.length()));
                                        if (errorFullFile.exists()) {
                                            errorFullFile.delete();
                                        }

                                    }
                                }
                            }


                            // Lists the directory again with full stored names, since a download
                            // may have just added one.
                            fileFullName.clear();
                            file = new File(WSApplication.h5CacheDir);
                            File fileArray2[] = file.listFiles();
                            for (int i = 0; i < fileArray2.length; i++) {
                                fileFullName.add(fileArray2[i].getName());
                            }

                            // serve from the local cache when the stored size matches the file name
                            if (url.contains(".js")) {
                                try {

                                    for (int i = 0; i < fileFullName.size(); i++) {
                                        // isCachedFileFor decides whether a stored name belongs to
                                        // the requested file.
                                        if (CommonUtils.isCachedFileFor(fileFullName.get(i), fileFullName2)) {

                                            FileInputStream inputreader = new FileInputStream(WSApplication.h5CacheDir
                                                    + fileFullName.get(i));

                                            // Takes the length text between the last _ and the
                                            // last ., e.g. 1234 from app_1234.js.
                                            String locatSizeOfFile = fileFullName.get(i).substring(
                                                    fileFullName.get(i)
                                                            .lastIndexOf("_") + 1,
                                                    fileFullName.get(i)
                                                            .lastIndexOf("."));

                                            // The file is served only when available() equals the
                                            // length in its name. Otherwise the stream is closed
                                            // and the file deleted, so a later request downloads
                                            // it again. A served stream is left open for the
                                            // WebView to read.
                                            if (CommonUtils.isDigits(locatSizeOfFile) && Integer.parseInt(locatSizeOfFile) - inputreader.available() == 0) {

                                                WnLogsUtils.e("READ", inputreader.available() + "read js" + WSApplication.h5CacheDir
                                                        + fileFullName.get(i));

                                                return new WebResourceResponse("application/x-javascript", "UTF-8",
                                                        inputreader);
                                            } else {
                                                inputreader.close();
                                                File fileReadError = new File(WSApplication.h5CacheDir
                                                        + fileFullName.get(i));

                                                if (fileReadError.exists()) {
                                                    fileReadError.delete();
                                                }

                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Same length check for stylesheets, served as text/css.
                            if (url.contains(".css")) {
                                try {

                                    for (int i = 0; i < fileFullName.size(); i++) {
                                        if (CommonUtils.isCachedFileFor(fileFullName.get(i), fileFullName2)) {

                                            FileInputStream inputreader = new FileInputStream(WSApplication.h5CacheDir
                                                    + fileFullName.get(i));

                                            String locatSizeOfFile = fileFullName.get(i).substring(
                                                    fileFullName.get(i)
                                                            .lastIndexOf("_") + 1,
                                                    fileFullName.get(i)
                                                            .lastIndexOf("."));

                                            if (CommonUtils.isDigits(locatSizeOfFile) && Integer.parseInt(locatSizeOfFile) - inputreader.available() == 0) {

                                                WnLogsUtils.e("READ", inputreader.available() + "read css" + WSApplication.h5CacheDir
                                                        + fileFullName.get(i));

                                                return new WebResourceResponse("text/css", "UTF-8",
                                                        inputreader);
                                            } else {
                                                inputreader.close();
                                                File fileReadError = new File(WSApplication.h5CacheDir
                                                        + fileFullName.get(i));

                                                if (fileReadError.exists()) {
                                                    fileReadError.delete();
                                                }

                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Same length check for PNG images.
                            if (url.contains(".png")) {
                                try {

                                    for (int i = 0; i < fileFullName.size(); i++) {
                                        if (CommonUtils.isCachedFileFor(fileFullName.get(i), fileFullName2)) {

                                            FileInputStream inputreader = new FileInputStream(WSApplication.h5CacheDir
                                                    + fileFullName.get(i));
                                            String locatSizeOfFile = fileFullName.get(i).substring(
                                                    fileFullName.get(i)
                                                            .lastIndexOf("_") + 1,
                                                    fileFullName.get(i)
                                                            .lastIndexOf("."));

                                            if (CommonUtils.isDigits(locatSizeOfFile) && Integer.parseInt(locatSizeOfFile) - inputreader.available() == 0) {

                                                WnLogsUtils.e("READ", inputreader.available() + "read png" + WSApplication.h5CacheDir
                                                        + fileFullName.get(i));

                                                return new WebResourceResponse("image/png", "UTF-8",
                                                        inputreader);
                                            } else {
                                                inputreader.close();
                                                File fileReadError = new File(WSApplication.h5CacheDir
                                                        + fileFullName.get(i));

                                                if (fileReadError.exists()) {
                                                    fileReadError.delete();
                                                }

                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Same length check for .jpeg files.
                            if (url.contains(".jpeg")) {
                                try {

                                    for (int i = 0; i < fileFullName.size(); i++) {
                                        if (CommonUtils.isCachedFileFor(fileFullName.get(i), fileFullName2)) {

                                            FileInputStream inputreader = new FileInputStream(WSApplication.h5CacheDir
                                                    + fileFullName.get(i));
                                            String locatSizeOfFile = fileFullName.get(i).substring(
                                                    fileFullName.get(i)
                                                            .lastIndexOf("_") + 1,
                                                    fileFullName.get(i)
                                                            .lastIndexOf("."));

                                            if (CommonUtils.isDigits(locatSizeOfFile) && Integer.parseInt(locatSizeOfFile) - inputreader.available() == 0) {

                                                WnLogsUtils.e("READ", inputreader.available() + "read jpeg" + WSApplication.h5CacheDir
                                                        + fileFullName.get(i));

                                                return new WebResourceResponse("image/jpeg", "UTF-8",
                                                        inputreader);
                                            } else {
                                                inputreader.close();
                                                File fileReadError = new File(WSApplication.h5CacheDir
                                                        + fileFullName.get(i));

                                                if (fileReadError.exists()) {
                                                    fileReadError.delete();
                                                }

                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Same length check for .jpg files, served with the type image/jpg.
                            if (url.contains(".jpg")) {
                                try {

                                    for (int i = 0; i < fileFullName.size(); i++) {
                                        if (CommonUtils.isCachedFileFor(fileFullName.get(i), fileFullName2)) {

                                            FileInputStream inputreader = new FileInputStream(WSApplication.h5CacheDir
                                                    + fileFullName.get(i));

                                            String locatSizeOfFile = fileFullName.get(i).substring(
                                                    fileFullName.get(i)
                                                            .lastIndexOf("_") + 1,
                                                    fileFullName.get(i)
                                                            .lastIndexOf("."));

                                            if (CommonUtils.isDigits(locatSizeOfFile) && Integer.parseInt(locatSizeOfFile) - inputreader.available() == 0) {

                                                WnLogsUtils.e("JSREADINFOTIMES", inputreader.available() + "read jpg"
                                                        + WSApplication.h5CacheDir
                                                        + fileFullName.get(i));

                                                return new WebResourceResponse("image/jpg", "UTF-8",
                                                        inputreader);
                                            } else {
                                                inputreader.close();
                                                File fileReadError = new File(WSApplication.h5CacheDir
                                                        + fileFullName.get(i));

                                                if (fileReadError.exists()) {
                                                    fileReadError.delete();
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

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Anything not answered above is fetched by the WebView in the usual way.
                return super.shouldInterceptRequest(view, url);
            }
        };
        webView.setWebViewClient(wv);

    }

    /**
     * Reads the page URL, title and activity id from the stored or launch intent. A custom-scheme
     * link gives the URL in its id query parameter and the title in its data parameter; otherwise
     * the extras huodong_id, title and contentID are used. Each source that yields a value
     * rebuilds the share content.
     */
    private void handleIntent() {
        Intent intent;
        if (pendingIntent != null) {
            intent = pendingIntent;
        } else {
            intent = getIntent();
        }
        if (intent != null) {
            if (intent.getScheme() != null && intent.getScheme().equals("quavibex.app.scheme")) {
                Uri uri = intent.getData();
                if (uri != null) {
                    url = uri.getQueryParameter("id");
                    // External URLs from a link are dropped. The load message then finds url null
                    // and shows the data-error panel.
                    if (url != null && CommonUtils.isExternalUrl(url)) {
                        url = null;
                    }
                    String id = url;

                    if (url != null && url.length() > 0) {
                        // For example, ...?item_id=42&share=1 becomes ...?item_id=42&share=0 with
                        // actId 42. When no &share= follows item_id, the id runs to the end of the
                        // URL.
                        if (url.indexOf("item_id") != -1) {
                            url = url.replace("share=1", "share=0");
                            int start = url.indexOf("item_id");
                            int end = url.indexOf("&share=", start);
                            actId = url.substring(start + "item_id=".length(), end != -1 ? end : url.length());
                        } else if (url != null && url.contains("share/")) {
                            // Path-style URLs get their share flag turned off in the same way, as
                            // share/0.
                            url = url.replace("share/1", "share/0");
                        }
                    }

                    String tmpTitle = uri.getQueryParameter("data");
                    WnLogsUtils.e("sssssssssssssssssss", "url-----------" + uri + "-------------id" + id
                            + "-------------tmpTitle" + tmpTitle);
                    // A missing data parameter falls back to the default share title.
                    shareTitle = tmpTitle == null ? "优选商城分享" : tmpTitle;

                    setupShare();
                }
            } else if (intent.getExtras() != null && intent.getExtras().getString("huodong_id") != null) {
                url = intent.getExtras().getString("huodong_id");
                String tmpTitle = intent.getExtras().getString("title");
                shareTitle = tmpTitle != null ? tmpTitle : "优选商城分享";
                actId = intent.getExtras().getString("contentID");
                WnLogsUtils.e("sssssssssssssssssss", "-------------tmpTitle" + tmpTitle);

                setupShare();
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Stops the timer and drops queued ticks before teardown, so no timeout message reaches
        // destroyed views.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        handler.removeMessages(MSG_TIMEOUT);
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Finishes this screen when the CloseActivity broadcast arrives. Any exception, including a
     * null action, is printed and ignored.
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
     * 初始化页面
     */
    private void initViews() {
        // Looks up the WebView and the no-network panel, and wires the panel's retry button to
        // onClick.
        webView = (WebView) findViewById(R.id.cordovaWebView);

        noNetLayout = (LinearLayout) findViewById(R.id.no_net);
        reloadButton = (Button) noNetLayout.findViewById(R.id.loading_again);
        noNetTitle = (TextView) noNetLayout.findViewById(R.id.no_net_title);
        reloadButton.setOnClickListener(this);
        errorShown = false;
        webView.setWebChromeClient(new WebChromeClient());

    }

    /**
     * Turns a path-style share/0 into share/1. Other URLs, and null, come back unchanged.
     */
    private String toShareUrl(String tmpUrl) {
        String shareUrl = tmpUrl;
        if (shareUrl != null && shareUrl.contains("share/")) {
            if (shareUrl != null && shareUrl.length() > 0) {
                shareUrl = shareUrl.replace("share/0", "share/1");
            }

        }
        WnLogsUtils.e("sharUrl", shareUrl);
        return shareUrl;
    }

    /**
     * Builds the share link from url. For example, ...?a=1 becomes ...?a=1&share=1, and
     * ...&share=0 becomes ...&share=1; URLs without ? go through toShareUrl. The same text, title,
     * icon and link go to both platforms, and the listener is registered.
     */
    private void setupShare() {

        String shareUrl = url;
        if (shareUrl != null && shareUrl.indexOf("?") != -1) {
            if (shareUrl.indexOf("share=") != -1) {
                shareUrl = shareUrl.replace("share=0", "share=1");
            } else {
                shareUrl += "&share=1";
            }
        } else
            shareUrl = toShareUrl(shareUrl);

        WnLogsUtils.e("--------shareURL", shareUrl + "--" + url + "--" + shareTitle);

        // 微信
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(getResources().getString(R.string.share_huodong_content));
        weixinContent.setTitle(shareTitle != null ? shareTitle : "优选商城分享");
        weixinContent.setTargetUrl(shareUrl);
        weixinContent.setShareImage(new UMImage(this, R.drawable.ic_launcher_wn_for_share));
        shareService.setShareMedia(weixinContent);
        // 朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(getResources().getString(R.string.share_huodong_content));
        circleMedia.setTitle(shareTitle != null ? shareTitle : "优选商城分享");
        circleMedia.setShareImage(new UMImage(this, R.drawable.ic_launcher_wn_for_share));
        circleMedia.setTargetUrl(shareUrl);
        shareService.setShareMedia(circleMedia);

        // Limits the share panel to the two platforms configured above.
        shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        // 设置分享监听器
        try {
            shareService.registerListener(shareListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        // Registers the share listener again when the screen returns, pairing with the unregister
        // in onStop.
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

    private void initPullRefresh() {
        // This runs before handleIntent, so url is still null on the first call. handleIntent
        // calls setupShare again once it has a URL.
        setupShare();

        webSettings = webView.getSettings();
        setCacheModeDefault();
        webSettings.setJavaScriptEnabled(true);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);

        refreshLayout.setLastUpdateTimeRelateObject(this);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the WebView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // A pull ends at once without reloading. Because the header is emptied below, no
                // indicator is drawn.
                refreshLayout.refreshComplete();

            }
        });

        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(false);
        refreshLayout.getHeader().removeAllViews();

    }

    /**
     * The page and the panel are always shown one at a time.
     */
    private void showNoNet(boolean isShow) {
        if (isShow) {
            webView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        }
    }

    private void setCacheModeDefault() {
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

    /**
     * Posts the same load message as loadPage, but without showing a progress dialog.
     */
    private void reloadPage() {

        setCacheModeDefault();

        Message msg = new Message();
        msg.what = MSG_LOAD_URL;
        msg.arg1 = ARG_LOAD;
        handler.sendMessage(msg);
    }

    private void setupTitleAndLoad() {

        // The title bar text falls back to the default share title when none was given.
        topBar.setTopBarCenterText(shareTitle != null ? shareTitle : "优选商城分享");
        loadPage(true);
    }

    /**
     * 加载网页
     */
    private void loadPage(boolean isShowProgress) {

        // Posting defers the load to a later turn of the main looper instead of loading inside the
        // caller.
        if (isShowProgress) {
            showProgressDialogForNoCancle();

        }
        Message msg = new Message();
        msg.what = MSG_LOAD_URL;
        msg.arg1 = ARG_LOAD;
        handler.sendMessage(msg);
    }

    private void dismissProgress() {
        dismissProgressDialog();
    }

    @Override
    public void onLeft() {
        // Finishes, then checks the base activity of up to 10 running tasks. If none is
        // ShopTabActivity, the app is entered again through SplashActivity. Nothing more happens
        // when ShopTabActivity does not resolve.
        finish();
        ComponentName ca = new Intent(HuoDongActivity.this, ShopTabActivity.class).resolveActivity(getPackageManager
                ());
        if (ca != null) {
            ActivityManager activityManager = (ActivityManager) getSystemService
                    (Context.ACTIVITY_SERVICE);
            List<ActivityManager
                    .RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(10);
            WnLogsUtils.e("Activitymanager", "---startAndExit---taskInfoList.size:" + taskInfoList.size());
            for (ActivityManager
                    .RunningTaskInfo taskInfo : taskInfoList
                    ) {
                WnLogsUtils.e("Activitymanager", "---startAndExit---taskInfo:" + taskInfo.baseActivity);
                if (taskInfo.baseActivity.equals(ca)) {
                    //已启动
                    return;
                }


            }

            // 未启动,从启动页重新进入
            Intent shopTabIntent = new Intent(this, SplashActivity.class);
            startActivity(shopTabIntent);
        }
    }

    @Override
    public void onRight_1() {
        // Opens the share panel with the content that setupShare prepared.
        shareService.openShare(this, false);
    }

    @Override
    public void onRight_2() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_service_mode_location:
                // Opens the market chooser without a back button, sliding in from the bottom
                // through the parent activity's transition.
                Intent intent = new Intent(this, MC_MarketChooseActivity.class);
                intent.putExtra("isShowBack", false);
                startActivity(intent);
                this.getParent().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_none);
                break;
            case R.id.loading_again:

                // With a network, reloads and restarts the timeout timer the same way
                // onPageStarted does. Without one, it toasts a server error and keeps the panel
                // showing.
                if (NetworkHelper.isNetworkAvailable(this)) {
                    showProgressDialogForNoCancle();
                    webView.reload();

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
                            message.what = MSG_TIMEOUT;
                            WnLogsUtils.e("loading_again", "loading_again");
                            handler.sendMessage(message);
                        }
                    };
                    timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
                    timedOut = true;
                } else {
                    Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    showNoNet(true);
                }
                break;
        }
    }

    // share listener
    private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
            // Shows a progress dialog while sharing runs and closes it when the share completes,
            // whatever the result code.
            showProgressDialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            dismissProgress();
        }

    };

    /**
     * 对该地址发起 HEAD 请求，返回 HTTP 状态码，失败时返回 -1
     *
     * @param shareUrl
     * @return
     */
    private int getHttpStatus(String shareUrl) {
        // Returns -1 for a null, blank or failing URL. Otherwise it returns the status code of a
        // HEAD request made on the calling thread.
        int status_ = -1;
        try {
            if (shareUrl != null && shareUrl.trim().length() > 0) {

                HttpHead head = new HttpHead(shareUrl);
                HttpClient client = new DefaultHttpClient();
                HttpResponse httpResponse;
                httpResponse = client.execute(head);
                status_ = httpResponse.getStatusLine().getStatusCode();
            }
        } catch (Exception e) {
            WnLogsUtils.e("HuoDongError", e.getMessage());
        }
        return status_;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Response type returned for blocked external requests. Built with null arguments, it gives
     * the WebView an empty body.
     */
    @TargetApi(11)
    public class BlockedAdResponse extends WebResourceResponse {

        public BlockedAdResponse(String mimeType, String encoding, InputStream data) {
            super(mimeType, encoding, data);

        }

    }

    private void showToast(String text) {
        // Shows the toast through the parent activity when this screen is hosted inside one, and
        // through this activity otherwise.
        Context context = HuoDongActivity.this.getParent() != null ? HuoDongActivity.this.getParent() : HuoDongActivity.this;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
