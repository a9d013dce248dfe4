package com.wn518.wnshangcheng.body.huodong;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.JSObject;
import com.wn518.wnshangcheng.body.home.MC_MarketChooseActivity;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Registered with the top bar through setOnTopBarListener, so onLeft, onRight_1 and onRight_2 are
 * the top bar callbacks; onClick serves the reload button of the no-network panel.
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener, DialogActionListener {

    TopBar topBar;

    // 当前加载的Url
    private String newsUrl;
    /**
     * Used as the top bar text and share title, with a fixed default when the "title" extra is
     * absent.
     */
    private String newsTitle;

    // 无网络
    private LinearLayout noNetLayout;
    private Button reloadButton;
    private TextView noNetTitle;

    private PtrClassicFrameLayout refreshLayout;
    private WebView webView;
    /**
     * what code for a load request; its arg1 is ARG_LOAD to load newsUrl or ARG_ERROR to show the
     * error panel instead, and any other arg1 also loads.
     */
    static final int MSG_LOAD = 100;
    static final int ARG_ERROR = -1;
    static final int ARG_LOAD = 200;
    /**
     * Outcome of the latest load attempt, passed to setErrorVisible to choose between WebView and
     * no-network panel.
     */
    private boolean hasLoadError;

    /**
     * 友盟分享本地部分
     */
    private String contentId;
    /**
     * Receives both share contents in setupShareContent and opens the share panel in onRight_1.
     */
    final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");


    private WebSettings webSettings;
    /**
     * 加载连接的超时时间
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set by onReceivedError and consumed by the next onPageFinished, which turns it into
     * hasLoadError and clears it.
     */
    private boolean errorPending = false;
    /**
     * 连接超时
     */
    private long timeoutMillis = 15000L;
    /**
     * Must differ from MSG_LOAD (100).
     */
    private final int TIMEOUT_WHAT = 18;
    boolean loadTimedOut = false;
    /**
     * Set by the timeout branch so the next onPageFinished skips the success path; reset at the
     * end of onPageFinished.
     */
    boolean pageAborted = false;
    // 是否收到错误
    boolean receivedError = false;
    // 来源，为1时隐藏分享按钮
    private int source = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_huo_dong);

        topBar = (TopBar) findViewById(R.id.huodong_topBar);
        topBar.setTopLeftBackShow(true);
        topBar.setTopRightImage1(R.drawable.share);
        topBar.setOnTopBarListener(this);
        initViews();
        initWebViewAndRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String str_url) {
                boolean b = false;
                WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading" + str_url);
                String url = null;
                try {
                    url = URLDecoder.decode(str_url, "UTF-8");
                } catch (IOException e1) {
                    return b;
                } catch (IllegalArgumentException e1) {
                    return b;
                }
                WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading1");
                if (url != null && url.contains("js://_?")) {
                    if (!NetworkHelper.isNetworkAvailable(NewsActivity.this)) {
                        showToast("网络未连接");
                        b = true;
                    } else {
                        String[] str = url.split("js://_\\u003F");
                        if (str != null && str.length > 1) {
                            String jsonRequire = str[1];
                            WnLogsUtils.e("home页数据", jsonRequire);
                            // type picks the target: "good" opens commodity details, "activity"
                            // and "news" open another NewsActivity, "award" opens LotteryActivity,
                            // "common" opens CommonWebActivity; any other type opens nothing.
                            JSObject object = JSON.parseObject(jsonRequire, JSObject.class);
                            if (object != null && object.getType() != null) {
                                if (object.getType().equals("good")) {// 跳转到商品详情

                                    Intent intent = new Intent(NewsActivity.this, CD_CommodityDetailsActivity.class);
                                    // good_id is sent as an int only when the id is all digits:
                                    // "42" gives 42, while "4a" or a missing id gives -1.
                                    if (object != null && object.getId() != null && CommonUtils.isDigits(object.getId())) {
                                        intent.putExtra("good_id", Integer.valueOf(object.getId()));
                                    } else {
                                        intent.putExtra("good_id", -1);
                                    }
                                    startActivity(intent);
                                } else if (object.getType().equals("activity")) {

                                    Intent intent = new Intent(NewsActivity.this, NewsActivity.class);
                                    // The id becomes the new page's news_id, which that
                                    // NewsActivity loads directly as its URL.
                                    intent.putExtra("news_id", object.getId());
                                    intent.putExtra("title", object.getData());
                                    intent.putExtra("contentID", object.getContentID());
                                    startActivity(intent);
                                } else if (object.getType().equals("news")) {

                                    Intent intent = new Intent(NewsActivity.this, NewsActivity.class);
                                    intent.putExtra("news_id", object.getId());
                                    intent.putExtra("title", object.getData());
                                    intent.putExtra("contentID", object.getContentID());
                                    startActivity(intent);
                                } else if (object.getType().equals("award")) {

                                    Intent intent = new Intent(NewsActivity.this, LotteryActivity.class);
                                    intent.putExtra("lottery_id", object.getId());
                                    intent.putExtra("title", object.getData());
                                    startActivity(intent);
                                } else if (object.getType().equals("common")) {



                                    Intent intent = new Intent(NewsActivity.this, CommonWebActivity.class);
                                    intent.putExtra("common_id", object.getId());
                                    intent.putExtra("title", object.getData());
                                    intent.putExtra("isShare",object.getIsShare());
                                    startActivity(intent);
                                }
                            }
                            // The js link is consumed whether or not its type matched a branch.
                            b = true;
                        } else {
                            // Reached when nothing follows the marker, so split leaves fewer than
                            // two parts; the link is swallowed silently.
                            b = true;

                        }
                    }

                } else {
                    WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading3");
                    // Any other link goes, decoded, to the default implementation, which returns
                    // false and lets the WebView load it.
                    b = super.shouldOverrideUrlLoading(view, url);
                }
                return b;
            }

            /**
             * 增加了页面开始加载的计时
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WnLogsUtils.e("cordova", "onPageStarted" + url);
                view.setVisibility(View.INVISIBLE);
                super.onPageStarted(view, url, favicon);
                // Each cancel sits in its own try so a null timerTask or an already cancelled
                // timer does not stop the remaining steps.
                if (timer != null) {
                    try {
                        timer.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        timer.purge();
                    } catch (Exception e) {
                    }
                    try {
                        timerTask.cancel();
                    } catch (Exception e) {
                    }
                }
                // 开始加载计时
                timer = new Timer();
                // TimerTask.run executes on the Timer's own thread, so it only posts a message and
                // leaves all view work to the handler on the main thread.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message m = new Message();
                        m.what = TIMEOUT_WHAT;
                        handler.sendMessage(m);
                    }
                };
                // Fixed-rate repetition after the first 15 s tick keeps posting TIMEOUT_WHAT every
                // second until some path cancels the timer.
                timer.schedule(timerTask, timeoutMillis, 1000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    WnLogsUtils.e("onPageFinished", "onPageFinished" + url);
                    // URLs containing "chromewebdata" or "NoCache" skip everything below,
                    // including the timer cancel and the flag resets.
                    if (url.contains("chromewebdata") || url.contains("NoCache")) {// 不缓存时不显示

                    } else {
                        // pageAborted is true only after the timeout branch ran, in which case the
                        // success path is skipped and only the timer is torn down.
                        if (!pageAborted) {
                            // 成功通知给h5页面;
                            super.onPageFinished(view, url);
                            if (errorPending) {// 有错误时
                                errorPending = false;
                                hasLoadError = true;
                            } else {
                                hasLoadError = false;
                            }
                            WnLogsUtils.e("description", "description==" + hasLoadError + "==" + url);
                            setErrorVisible(hasLoadError);// 无网络时不让用户点击
                            dismissProgressDialog();
                            WnLogsUtils.e("connect_load_url_str", "#################200javascript:ios=true");
                            // Sets the global ios to true inside the loaded page after each
                            // successful finish.
                            view.loadUrl("javascript:ios=true");
                            refreshLayout.refreshComplete();
                            dismissProgressDialog();
                            if (timer != null) {// 成功加载，取消超时计时
                                timer.cancel();
                                timer.purge();
                                if (timerTask != null) {
                                    timerTask.cancel();
                                    timerTask = null;
                                }
                                timer = null;
                                // This drops ticks the timer thread already
                                // queued, so they cannot flag an error after a successful load.
                                handler.removeMessages(TIMEOUT_WHAT);
                            }
                        } else {// 已超时，取消计时
                            // The timeout branch usually nulled the timer already, so this mostly
                            // only drops leftover ticks.
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                                if (timerTask != null) {
                                    timerTask.cancel();
                                    timerTask = null;
                                }
                                timer = null;
                                handler.removeMessages(TIMEOUT_WHAT);
                            }
                        }

                        // An error reported for this load forces the panel even when the success
                        // path above has just shown the WebView.
                        if (receivedError) {// 收到错误时
                            WnLogsUtils.e("receiveError", "receiveError");
                            setErrorVisible(true);// 无网络时不让用户点击
                        }
                        // Resetting here prepares the flags for the next load; the early exit for
                        // "chromewebdata" or "NoCache" leaves them as they are.
                        receivedError = false;
                        loadTimedOut = false;
                        pageAborted = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportCaughtException(e);
                }
            }

            @Override
            /**
             * 页面遇到错误，很可能是错误的页面
             */
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WnLogsUtils.e("WebViewDescription", description);
                try {
                    Map<String, String> event = new HashMap<String, String>();
                    event.put("homeRErCode", errorCode + "VersionCode:" + CommonUtils.getVersionCode(NewsActivity.this) + "VersionName:" + CommonUtils.getVersionName(NewsActivity.this));
                    event.put("failingUrl", failingUrl);
                    event.put("homeREDescrip", description);
                    event.put("getPhoneModel", CommonUtils.getDeviceModel());
                    event.put("getNetWorkType", CommonUtils.getNetworkType(NewsActivity.this));
                    event.put("getSimOperatorInfo", CommonUtils.getSimOperatorName(NewsActivity.this));
                    event.put("WifiNameDescrip", "Wifi名" + CommonUtils.getWifiSsid(NewsActivity.this) + "错误描述：" + description);
                    MobclickAgent.onEventValue(NewsActivity.this, StatEventIds.NEWS_ON_RECEIVED_ERROR, event, 0);
                    // Drops queued timeout ticks so a tick already posted cannot also report a
                    // timeout for this failed load.
                    handler.removeMessages(TIMEOUT_WHAT);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    CrashReportUtils.reportCaughtException(e1);
                }
                try {
                    WnLogsUtils.e("cordova", "onReceivedError" + failingUrl);
                    view.setVisibility(View.INVISIBLE);
                    receivedError = true;
                    loadTimedOut = true;
                    // Clears the visible error page; errorPending makes the next onPageFinished
                    // keep hasLoadError true.
                    view.clearView();
                    hasLoadError = true;
                    errorPending = true;
                    hasLoadError = true;
                    errorPending = true;
                    dismissProgressDialog();
                    WnLogsUtils.e("testTimeout", "timeout...........");
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                        WnLogsUtils.e("description", errorCode + "onReceivedError" + description);
                        setErrorVisible(true);// 无网络时不让用户点击
                        Toast.makeText(NewsActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // If any step above throws, the panel is still shown so the user can retry.
                    e.printStackTrace();
                    setErrorVisible(true);// 无网络时不让用户点击
                    CrashReportUtils.reportCaughtException(e);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WnLogsUtils.e("Thread", Thread.currentThread().getId() + "" + "#############");
                return super.shouldInterceptRequest(view, url);
            }

        });

        readIntentExtras();
        setupTopBar();

        // isDigits runs before parseInt so non-numeric ids never reach it: "0" and "abc" record
        // nothing, "12" records the event.
        if (contentId != null && CommonUtils.isDigits(contentId) && Integer.parseInt(contentId) != 0) {

            // 点击进入新闻详情记录
            UmengEventUtils.recordEventWithParams(this, StatEventIds.P_M_3_1_HEAD_NEWS_DETAIL, "news_id", String.valueOf(contentId));
            WnLogsUtils.e("NEWS", "#####################" + contentId);

        }
    }

    /**
     * Fields change only when a "news_id" string extra is present; otherwise newsUrl stays null
     * and the coming MSG_LOAD shows the "数据错误" panel.
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().getString("news_id") != null) {
            newsUrl = intent.getExtras().getString("news_id");
            String title = intent.getExtras().getString("title");
            // Defaults to 0 when the extra is missing, so the share button stays visible.
            source = intent.getExtras().getInt("source", 0);
            if (title != null) {
                newsTitle = title;
            } else {
                newsTitle = "微农云商分享";
            }
            contentId = intent.getExtras().getString("contentID");
            // Share content is built only here, so it always uses the URL and title just read.
            setupShareContent();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        handler.removeMessages(TIMEOUT_WHAT);
        try {
            // The WebView is detached from its parent before destroy; if the parent is not a
            // PtrClassicFrameLayout the cast throws and is caught with the rest.
            if (webView != null) {
                ((PtrClassicFrameLayout) webView.getParent()).removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reload button lives inside the no-network layout, so it is looked up there; the plain
     * WebChromeClient only gives default JavaScript dialog and progress handling.
     */
    private void initViews() {
        webView = (WebView) findViewById(R.id.cordovaWebView);
        // 无网络按钮
        noNetLayout = LinearLayout.class.cast(findViewById(R.id.no_net));
        reloadButton = Button.class.cast(noNetLayout.findViewById(R.id.loading_again));
        noNetTitle = TextView.class.cast(noNetLayout.findViewById(R.id.no_net_title));
        reloadButton.setOnClickListener(this);
        hasLoadError = false;
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * 从已带share参数中提取
     */
    private String forceShareUrl(String url) {

        if (url != null && url.contains("share/")) {
            return url.replace("share/0", "share/1");
        } else
            return url;
    }

    private void setupShareContent() {
        String myUrl;
        if (newsUrl != null && newsUrl.indexOf("?") != -1) {
            if (newsUrl.indexOf("share=") != -1) {
                myUrl = newsUrl.replace("share=0", "share=1");
            } else {
                myUrl = newsUrl + "&share=1";
            }
        } else {
            myUrl = forceShareUrl(newsUrl);
        }
        // Both share contents get the same text, title, launcher image and target URL; the
        // platform list then limits the panel to those two targets.
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(getResources().getString(R.string.share_new_content));
        weixinContent.setTitle(newsTitle != null ? newsTitle : "微农云商分享");
        weixinContent.setTargetUrl(myUrl);
        weixinContent.setShareImage(new UMImage(NewsActivity.this, R.drawable.ic_launcher_wn_for_share));
        shareService.setShareMedia(weixinContent);
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(getResources().getString(R.string.share_new_content));
        circleMedia.setTitle(newsTitle != null ? newsTitle : "微农云商分享");
        circleMedia.setShareImage(new UMImage(NewsActivity.this, R.drawable.ic_launcher_wn_for_share));
        circleMedia.setTargetUrl(myUrl);
        shareService.setShareMedia(circleMedia);
        shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        try {
            // Registering here covers the first start; onStop unregisters and onRestart registers
            // again.
            shareService.registerListener(shareListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog when a share starts and dismisses it on completion whatever status
     * code comes back.
     */
    private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {
            showProgressDialog();

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode,
                               SocializeEntity entity) {
            dismissProgressDialog();
        }
    };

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
     * Caching is off, JavaScript and DOM storage are on, file access is off, and Web SQL data goes
     * to the app's private "database" directory.
     */
    private void initWebViewAndRefresh() {
        webSettings = webView.getSettings();
        setCacheModeDefault();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDatabaseEnabled(true);
        String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        refreshLayout = PtrClassicFrameLayout.class.cast(findViewById(R.id.rotate_header_web_view_frame));

        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the WebView itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Completing at once means a pull never reloads the page; with the header views
                // removed below, the pull shows nothing.
                refreshLayout.refreshComplete();
            }
        });
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.getHeader().removeAllViews();

    }

    // 设置无网络界面是否显示
    private void setErrorVisible(boolean b) {
        if (b) {
            webView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        }
    }

    // 不使用缓存
    private void setCacheModeDefault() {
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    // 不使用缓存
    private void reloadPage() {
        // Posts the same message as loadWithProgress but without a progress dialog.
        setCacheModeDefault();
        Message m = new Message();
        m.what = MSG_LOAD;
        m.arg1 = ARG_LOAD;
        handler.sendMessage(m);
    }

    /**
     * Starts the first load behind a dialog the user cannot cancel; the share button is hidden
     * only when source is 1.
     */
    private void setupTopBar() {
        topBar.setTopBarCenterText(newsTitle != null ? newsTitle : "微农云商分享");
        loadWithProgress(true);
        if (source == 1) {
            topBar.setTopRightImage1Visibility(false);
        } else {
            topBar.setTopRightImage1Visibility(true);
        }
    }

    /**
     * Loading is posted rather than called directly, so loadUrl runs on a later pass of the
     * main-thread handler.
     */
    private void loadWithProgress(boolean display) {
        if (display) {
            showProgressDialogForNoCancle();
        }
        Message m = new Message();
        m.what = MSG_LOAD;
        m.arg1 = ARG_LOAD;
        handler.sendMessage(m);

    }

    /**
     * Created on the main thread, so both load requests and timeout ticks from the Timer thread
     * are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD:
                    try {
                        int arg1 = msg.arg1;
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        // A null or blank URL shows the error panel: for example "   " trims to
                        // length 0 and no load is attempted.
                        if (webView != null && newsUrl != null && newsUrl.trim().length() > 0) {

                            // The WebView is shown before loading; onPageStarted hides it again
                            // and the finish or error paths settle the final view.
                            setErrorVisible(false);// 先重新加载，如果不对，在error里面再次改
                            if (arg1 == ARG_LOAD) {
                                WnLogsUtils.e("connect_load_url_str", "#################200");
                                webView.loadUrl(newsUrl);
                            } else if (arg1 == ARG_ERROR) {
                                // 错误时，改掉hasLoadError
                                hasLoadError = true;
                                // 改变标题
                                noNetTitle.setText("数据错误");
                                setErrorVisible(hasLoadError);

                                dismissProgressDialog();
                                Toast.makeText(NewsActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            } else {
                                WnLogsUtils.e("connect_load_url_str", "#################400");
                                webView.loadUrl(newsUrl);
                            }
                        } else {
                            hasLoadError = true;
                            // 改变标题 错误
                            noNetTitle.setText("数据错误");
                            setErrorVisible(hasLoadError);
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReportUtils.reportCaughtException(e);
                    }
                    break;
                case TIMEOUT_WHAT:// 加载连接过程中，出现超时状况
                    try {
                        WnLogsUtils.e("testTimeout", "timeout..........." + webView.getProgress());
                        // Below 100 the load is still running. Example: 60% progress at the first
                        // tick after 15 s cancels the timer, shows the panel and sets pageAborted.
                        if (webView.getProgress() < 100) {
                            WnLogsUtils.e("testTimeout", "timeout...........");
                            // A late tick that arrives after the timer was nulled does nothing.
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                                timer = null;
                                if (timerTask != null) {
                                    timerTask.cancel();
                                    timerTask = null;
                                }
                                Toast.makeText(NewsActivity.this, "请求网络超时", Toast.LENGTH_SHORT).show();
                                refreshLayout.refreshComplete();
                                dismissProgressDialog();
                                hasLoadError = true;
                                setErrorVisible(hasLoadError);// 无网络时不让用户点击
                                handler.removeMessages(TIMEOUT_WHAT);
                                loadTimedOut = true;
                                pageAborted = true;
                            }
                        } else {
                            // Progress reached 100 while the timer still ran, which happens for
                            // example when onPageFinished left it alone for a "NoCache" or
                            // "chromewebdata" URL; loading is stopped and the panel shown.
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                                timer = null;
                                if (timerTask != null) {
                                    timerTask.cancel();
                                    timerTask = null;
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
                            setErrorVisible(true);// 无网络时不让用户点击
                            handler.removeMessages(TIMEOUT_WHAT);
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


    private void hideProgress() {
        dismissProgressDialog();
    }


    // topbar Listener
    @Override
    public void onLeft() {// 左侧按钮
        finish();
        Intent shopIntent = new Intent(NewsActivity.this, ShopTabActivity.class);
        ComponentName cn = shopIntent.resolveActivity(getPackageManager());
        if (cn != null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            WnLogsUtils.e("Activitymanager", "---startAndExit---taskInfoList.size:" + taskInfoList.size());
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                WnLogsUtils.e("Activitymanager", "---startAndExit---taskInfo:" + taskInfo.baseActivity);
                if (taskInfo.baseActivity.equals(cn)) {
                    return;
                }
            }
            Intent intent = new Intent(NewsActivity.this, SplashActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onRight_1() {// 右侧按钮1

        // 使用UMeng的快速分享
        shareService.openShare(this, false);
        // Same digit and nonzero check as in onResume before the share event is recorded.
        if (contentId != null && CommonUtils.isDigits(contentId) && Integer.parseInt(contentId) != 0) {
            WnLogsUtils.e("ssssssssssss", "头条新闻分享------------");

            UmengEventUtils.recordEventWithParams(this, StatEventIds.B_M_3_1_HEAD_NEWS_DETAIL_SHARE, "news_id", String.valueOf(contentId));
        }
    }

    @Override
    public void onRight_2() {// 右侧按钮2
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.loading_again:// 重新加载
                // With a network the page reloads and a fresh timeout timer starts the same way as
                // in onPageStarted; without one only a toast appears and the panel stays.
                if (NetworkHelper.isNetworkAvailable(NewsActivity.this)) {
                    showProgressDialogForNoCancle();
                    webView.reload();// 有网络时直接重新加载
                    if (timer != null) {
                        try {
                            timer.cancel();

                        } catch (Exception e) {
                        }
                        try {
                            timer.purge();
                        } catch (Exception e) {
                        }
                        try {
                            timerTask.cancel();
                        } catch (Exception e) {
                        }
                    }
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message m = new Message();
                            m.what = TIMEOUT_WHAT;
                            WnLogsUtils.e("loading_again", "loading_again");
                            handler.sendMessage(m);
                        }
                    };
                    timer.schedule(timerTask, timeoutMillis, 1000);
                    loadTimedOut = true;
                } else {
                    Toast.makeText(NewsActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    setErrorVisible(true);
                }
                break;
            case R.id.setting_service_mode_location:
                // Opens the market chooser without a back button, sliding it in from the bottom
                // through the parent activity's transition.
                Intent intent = new Intent(this, MC_MarketChooseActivity.class);
                intent.putExtra("isShowBack", false);
                startActivity(intent);
                getParent().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_none);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a synchronous HEAD request and blocks the calling thread until it returns; a null or
     * blank URL, or any failure, yields -1.
     */
    private int getHttpStatusCode(String url) {
        int statusCode = -1;
        try {
            if (url != null && url.trim().length() > 0) {
                HttpHead httpHead = new HttpHead(url);
                HttpClient httpClient = new DefaultHttpClient();
                statusCode = httpClient.execute(httpHead).getStatusLine()
                        .getStatusCode();
            }
        } catch (Exception e) {
        }
        return statusCode;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    @TargetApi(11)
    public class StreamWebResponse extends WebResourceResponse {
        public StreamWebResponse(String mimeType, String encoding,
                                 InputStream data) {
            super(mimeType, encoding, data);
        }
    }

    private void showToast(String msg) {
        // 本页面可单独启动，getParent()可能为null
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
