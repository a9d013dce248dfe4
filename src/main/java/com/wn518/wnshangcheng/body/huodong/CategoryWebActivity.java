package com.wn518.wnshangcheng.body.huodong;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 活动界面,界面作用每次加载网页进行连接进行加载页面。
 **/
public class CategoryWebActivity extends BaseActivity implements View.OnClickListener, DialogActionListener {

    /**
     * Sentinel -1 that fetchStatusCode returns when it gets no status. As arg1 of an MSG_LOAD
     * message it selects the branch that shows the load-error text and a server-error toast
     * instead of loading.
     */
    static final int ERROR_STATUS = -1;
    /**
     * Message code that asks the handler to load url. arg1 chooses the branch, and requestLoad and
     * reloadPage both send ARG_DIRECT_LOAD.
     */
    static final int MSG_LOAD = 100;

    /**
     * Its left, first-right and second-right taps arrive in onLeft, onRight_1 and onRight_2,
     * because onCreate registers this activity as its listener.
     */
    TopBar topBar;
    /**
     * webView
     **/
    private WebView webView;
    /**
     * Set in setupPullRefresh. The MSG_LOAD case dereferences it, so setupPullRefresh has to run
     * before the first load message is handled.
     */
    private WebSettings webSettings;
    /**
     * Page address taken from the "news_id" extra in loadIntentExtras. If it stays null or blank,
     * MSG_LOAD shows the load-error layout instead of loading.
     */
    private String url;
    /**
     * The "title" extra, or the default share text when that extra is null. It is shown in the top
     * bar and used as the text and title of both share contents.
     */
    private String shareTitle;
    /**
     * 没有网络layout
     **/
    private LinearLayout noNetLayout;
    /**
     * 重新加载button
     **/
    private Button reloadButton;
    /**
     * 没有网络提示文字
     **/
    private TextView noNetTitle;
    /**
     * 加载失败
     **/
    private boolean loadFailed;

    /**
     * Pull-to-refresh container that is the direct parent of webView; onDestroy relies on this
     * when it casts the WebView's parent to this type.
     */
    private PtrClassicFrameLayout refreshLayout;
    /**
     * arg1 value meaning "load url now". The handler's last else branch loads the same way for any
     * other value except ERROR_STATUS.
     */
    static final int ARG_DIRECT_LOAD = 200;


    /**
     * One timer per page load. onPageStarted and the reload button replace it, and the timeout,
     * finish and error paths cancel it and mostly set it back to null, so a non-null value means a
     * timeout is still armed.
     */
    private Timer timeoutTimer;


    /**
     * Runs on the timer's own thread and only posts timeoutWhat, so all view work happens on the
     * main thread inside handler.
     */
    private TimerTask timeoutTask;
    /**
     * Umeng share controller under the descriptor "com.umeng.share". setupShare fills its media
     * and onRight_1 opens its panel.
     */
    final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * 网页加载发生错误
     */
    private boolean errorPending = false;

    /**
     * Delay before the first timeout message: 15000 ms, that is 15 s after the page starts
     * loading.
     */
    private long timeoutMillis = 15000;
    /**
     * A compile-time constant, so it can be a case label in handleMessage. It is also the what
     * code posted by both timer tasks.
     */
    private final int timeoutWhat = 18;
    boolean timedOut = false;
    /**
     * Set once the timeout case has shown the error view. onPageFinished then skips the branch
     * that would recompute loadFailed and reveal the page, and clears the flag for the next load.
     */
    boolean timeoutHandled = false;
    /**
     * Set by onReceivedError. onPageFinished reads it to force the no-net layout even if it has
     * just shown the page, then resets it.
     */
    boolean receivedError = false;
    /**
     * 回调
     */
    private Handler handler = new Handler() {
        // The handler is created while the activity is constructed on the main thread, so this
        // method runs there and may touch views. Both timer tasks and the load helpers post into
        // it.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Posted after 15 s and then every second until the timer is cancelled. A
                // getProgress() below 100 means the page is still loading, so this is handled as a
                // real timeout.
                case timeoutWhat://超时
                    try {
                        WnLogsUtils.e("testTimeout", "timeout..........." + webView.getProgress());
                        if (webView.getProgress() < 100) {
                            WnLogsUtils.e("testTimeout", "timeout...........");
                            // Only the first of the repeating messages acts, because it nulls
                            // timeoutTimer and later ones find it null. removeMessages also drops
                            // copies already queued.
                            if (timeoutTimer != null) {
                                //取消计时器，拦截未处理超时的网页
                                timeoutTimer.cancel();
                                timeoutTimer.purge();
                                timeoutTimer = null;
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                Toast.makeText(CategoryWebActivity.this, "请求网络超时", Toast.LENGTH_SHORT).show();
                                //网页特定容器加载失败error在下拉刷新控件关闭时显示界面
                                refreshLayout.refreshComplete();
                                dismissProgressDialog();
                                // loadFailed and timeoutHandled both become true, which keeps the
                                // error view in place when onPageFinished later arrives for this
                                // load.
                                loadFailed = true;
                                showNoNetView(loadFailed);
                                removeMessages(timeoutWhat);
                                timedOut = true;
                                timeoutHandled = true;//标记为超时已处理
                            }
                        } else {
                            // Progress reached 100 while the timer was still armed. This happens,
                            // for instance, when onPageFinished returned early for an ignored url
                            // and never cancelled it. The timer is stopped, loading is stopped and
                            // the no-net layout is shown.
                            if (timeoutTimer != null) {
                                //取消计时器，页面加载完成，取消超时任务，保证代码只执行一次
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
                                    // stopLoading has its own try, so a failure there does not
                                    // skip the view updates that follow.
                                    webView.stopLoading();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            //网页特定容器加载失败error在下拉刷新控件关闭时显示界面
                            refreshLayout.refreshComplete();
                            dismissProgressDialog();
                            showNoNetView(true);
                            removeMessages(timeoutWhat);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReportUtils.reportException(e);
                    }
                    break;

                case MSG_LOAD:
                    try {
                        // requestLoad and reloadPage always put ARG_DIRECT_LOAD here. ERROR_STATUS
                        // is the only value that shows an error instead of loading.
                        int flag = msg.arg1;
                        // Every load through this message bypasses the WebView HTTP cache; static
                        // files are served by shouldInterceptRequest instead.
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        //load url
                        if (webView != null && url != null && url.trim().length() > 0) {
                            // Shows the WebView before loading. onPageStarted hides it again and
                            // onPageFinished decides its final visibility.
                            showNoNetView(false);
                            if (flag == ARG_DIRECT_LOAD) {
                                WnLogsUtils.e("connect_load_url_str", "#################200");
                                webView.loadUrl(url);
                            } else if (flag == ERROR_STATUS) {
                                //alert error
                                loadFailed = true;
                                // R.string.load_error replaces the no-net title, so the same
                                // layout reports a load failure.
                                noNetTitle.setText(R.string.load_error);
                                showNoNetView(loadFailed);
                                dismissProgressDialog();
                                Toast.makeText(CategoryWebActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            } else {
                                WnLogsUtils.e("connect_load_url_str", "#################400");
                                webView.loadUrl(url);
                            }

                        } else {
                            // No usable url, for example because the "news_id" extra was absent.
                            // The same load-error layout is shown, without a toast.
                            loadFailed = true;
                            noNetTitle.setText(R.string.load_error);
                            showNoNetView(loadFailed);
                            dismissProgressDialog();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReportUtils.reportException(e);

                    }

                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Registered in setupShare and onRestart, and unregistered in onStop. It shows the progress
     * dialog while a share runs and dismisses it on completion, whatever eCode reports.
     */
    private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
            showProgressDialog();
        }


        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            dismissProgressDialog();
        }
    };

    /**
     * Order matters here. bindViews must come before setupPullRefresh, which reads the WebView's
     * settings, and loadIntentExtras must come before initTopBar, whose requestLoad needs url and
     * shareTitle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_huo_dong);
        topBar = (TopBar) findViewById(R.id.huodong_topBar);

        // The first right image is the share icon; initTopBar hides it again when source is 1.
        topBar.setTopLeftBackShow(true);
        topBar.setTopRightImage1(R.drawable.share);
        topBar.setOnTopBarListener(this);
        //view binding
        bindViews();
        //pull refresh
        setupPullRefresh();
        // The client is installed before the first MSG_LOAD is handled, because that message only
        // runs after onCreate returns and the main looper takes the next message.
        webView.setWebViewClient(new WebViewClient() {
            // Decodes the url as UTF-8 first, so percent-encoded JSON after the bridge marker
            // becomes parseable. If decoding throws, returning false lets the WebView navigate
            // normally.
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
                    //网络检测是否可用
                    if (!NetworkHelper.isNetworkAvailable(CategoryWebActivity.this)) {
                        // Offline, the call is consumed with a toast and nothing opens.
                        showToast("网络未连接");
                        return true;
                    } else {

                        String[] urls = url.split("js://_\\u003F");
                        if (urls != null && urls.length > 1) {
                            String parameter = urls[1];
                            WnLogsUtils.e("home页数据", parameter);
                            // fastjson maps the JSON onto JSObject. Its type picks the action, and
                            // each remaining field is read only by the branch that needs it.
                            JSObject entity = JSON.parseObject(parameter, JSObject.class);
                            if (entity != null && entity.getType() != null) {
                                // "good" opens product details with good_id as an int, or -1 when
                                // the id is null or CommonUtils.isDigits rejects it. For example,
                                // id "12" gives 12 and "a1" gives -1.
                                if (entity.getType().equals("good")) {
                                    Intent intent = new Intent(CategoryWebActivity.this, CD_CommodityDetailsActivity.class);
                                    if (entity != null && entity.getId() != null && CommonUtils.isDigits(entity.getId())) {
                                        intent.putExtra("good_id", Integer.valueOf(entity.getId()));
                                    } else {
                                        intent.putExtra("good_id", -1);
                                    }
                                    // A blank or missing contentID is recorded as "-1".
                                    String temPosition = entity.getContentID();
                                    if (temPosition == null || temPosition.trim().length() <= 0) {
                                        temPosition = "-1";
                                    }

                                    // Positions "focus" and "activity" (trimmed, case-insensitive)
                                    // both record the VIEWPAGER goods-list event. Any other
                                    // position records the plain goods-list event.
                                    if (entity.getPosition() != null && entity.getPosition().trim().equalsIgnoreCase("focus")) {
                                        UmengEventUtils.recordEventWithParams(CategoryWebActivity.this, StatEventIds.CPB_H_2_2_GOODS_LIST_VIEWPAGER, "activity_id", temPosition);
                                    } else if (entity.getPosition() != null && entity.getPosition().trim().equalsIgnoreCase("activity")) {
                                        UmengEventUtils.recordEventWithParams(CategoryWebActivity.this, StatEventIds.CPB_H_2_2_GOODS_LIST_VIEWPAGER, "activity_id", temPosition);
                                    } else {
                                        UmengEventUtils.recordEventWithParams(CategoryWebActivity.this, StatEventIds.CPB_H_2_2_GOODS_LIST, "activity_id", temPosition);
                                    }

                                    startActivity(intent);
                                } else if (entity.getType().equals("activity")) {
                                    // "activity", and "news" below, both open a new instance of
                                    // this screen, passing id as the page url and data as the
                                    // title.
                                    Intent intent = new Intent(CategoryWebActivity.this, CategoryWebActivity.class);
                                    intent.putExtra("news_id", entity.getId());
                                    intent.putExtra("title", entity.getData());
                                    startActivity(intent);
                                } else if (entity.getType().equals("news")) {
                                    Intent intent = new Intent(CategoryWebActivity.this, CategoryWebActivity.class);
                                    intent.putExtra("news_id", entity.getId());
                                    intent.putExtra("title", entity.getData());
                                    startActivity(intent);
                                } else if (entity.getType().equals("award")) {
                                    // "award" opens LotteryActivity with the id as lottery_id.
                                    Intent intent = new Intent(CategoryWebActivity.this, LotteryActivity.class);
                                    intent.putExtra("lottery_id", entity.getId());
                                    intent.putExtra("title", entity.getData());
                                    startActivity(intent);
                                } else if (entity.getType().equals("common")) {
                                    // "common" opens CommonWebActivity and also forwards the
                                    // isShare value.
                                    Intent intent = new Intent(CategoryWebActivity.this, CommonWebActivity.class);
                                    intent.putExtra("common_id", entity.getId());
                                    intent.putExtra("title", entity.getData());
                                    intent.putExtra("isShare", entity.getIsShare());
                                    startActivity(intent);
                                } else if ("popularity".equals(entity.getProductlist())) {
                                    String temPosition = entity.getPopularity();
                                    if (temPosition == null || temPosition.trim().length() <= 0) {
                                        temPosition = "-1";
                                    }
                                    UmengEventUtils.recordEventWithParams(CategoryWebActivity.this, StatEventIds.B_H_2_2_RANK_METHOD, "button_style", temPosition);
                                } else if ("price".equals(entity.getProductlist())) {
                                    String temPosition = entity.getPopularity();
                                    if (temPosition == null || temPosition.trim().length() <= 0) {
                                        temPosition = "-1";
                                    }
                                    UmengEventUtils.recordEventWithParams(CategoryWebActivity.this, StatEventIds.B_H_2_2_RANK_METHOD, "button_style", temPosition);
                                } else if ("update".equals(entity.getProductlist())) {
                                    String temPosition = entity.getPopularity();
                                    if (temPosition == null || temPosition.trim().length() <= 0) {
                                        temPosition = "-1";
                                    }
                                    UmengEventUtils.recordEventWithParams(CategoryWebActivity.this, StatEventIds.B_H_2_2_RANK_METHOD, "button_style", temPosition);
                                }
                            }
                            // Unknown types are consumed as well, and so is a marker with nothing
                            // after it (the else below).
                            return true;
                        } else {
                            return true;
                        }

                    }
                } else {
                    WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading3");
                    // Other links get the default handling, which receives the decoded url, not
                    // the original.
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }

            // Hides the page while it loads and arms a fresh timeout. Any previous timer is
            // cancelled first, with each cancel in its own try so that a failure cannot stop the
            // new timer from being armed.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                WnLogsUtils.e("cordova", "onPageStarted" + url);
                view.setVisibility(View.INVISIBLE);
                super.onPageStarted(view, url, favicon);
                if (timeoutTimer != null) {
                    //取消计时器，拦截未处理超时的网页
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
                        Message msg = new Message();
                        msg.what = timeoutWhat;
                        handler.sendMessage(msg);
                    }
                };

                // The first run comes after timeoutMillis and then every 1000 ms. A page started
                // at t = 0 gets timeout messages at 15 s, 16 s, 17 s and so on, until some path
                // cancels the timer.
                timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
            }

            // Finishes a load: it decides between page and error layout, closes the dialogs and
            // the pull header, stops the timer and resets the per-load flags.
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                try {
                    WnLogsUtils.e("onPageFinished", "onPageFinished" + url);
                    // Urls containing "chromewebdata" or "NoCache" return here, before the timer
                    // is cancelled and before the flags are reset. An armed timeout for such a
                    // page still fires later.
                    if (url.contains("chromewebdata") || url.contains("NoCache")) {
                        return;
                    }
                    // On a normal finish, an error reported earlier in this load (errorPending)
                    // turns into loadFailed and keeps the no-net layout; otherwise the page is
                    // shown.
                    if (!timeoutHandled) {
                        super.onPageFinished(view, url);
                        if (errorPending) {
                            errorPending = false;
                            loadFailed = true;
                        } else {
                            loadFailed = false;
                        }
                        WnLogsUtils.e("description", "description==" + loadFailed + "==" + url);
                        showNoNetView(loadFailed);
                        dismissProgressDialog();
                        WnLogsUtils.e("connect_load_url_str", "#################200" + "javascript:ios=true");
                        // Runs a script that sets the page global ios to true once the page has
                        // loaded.
                        view.loadUrl("javascript:ios=true");
                        //网页特定容器加载失败error在下拉刷新控件关闭时显示界面
                        refreshLayout.refreshComplete();
                        dismissProgressDialog();
                        if (timeoutTimer != null) {
                            //取消计时器，页面加载完成，取消超时任务，保证代码只执行一次
                            timeoutTimer.cancel();
                            timeoutTimer.purge();
                            if (timeoutTask != null) {
                                timeoutTask.cancel();
                                timeoutTask = null;
                            }
                            timeoutTimer = null;
                            handler.removeMessages(timeoutWhat);
                        }
                    } else {

                        // A timeout already showed the error view, so only the timer is stopped
                        // and the views stay as they are.
                        if (timeoutTimer != null) {
                            //取消计时器，页面加载完成，取消超时任务，保证代码只执行一次
                            timeoutTimer.cancel();
                            timeoutTimer.purge();
                            if (timeoutTask != null) {
                                timeoutTask.cancel();
                                timeoutTask = null;
                            }
                            timeoutTimer = null;
                            handler.removeMessages(timeoutWhat);
                        }
                    }
                    // An error during this load shows the no-net layout even if the branch above
                    // revealed the page.
                    if (receivedError) {
                        WnLogsUtils.e("receiveError", "receiveError");
                        showNoNetView(true);
                    }
                    // Cleared so that the next load starts with fresh flags.
                    receivedError = false;
                    timedOut = false;
                    timeoutHandled = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportException(e);
                }
            }

            // First reports the error code, url, description, device model, network type, SIM
            // operator and Wi-Fi name as a Umeng event, then marks the load as failed. Each part
            // has its own try, so a reporting failure does not skip the view handling.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WnLogsUtils.e("WebViewDescription", description);


                //友盟统计
                try {
                    Map<String, String> content = new HashMap<String, String>();
                    content.put("homeRErCode", errorCode + "VersionCode:" + CommonUtils.getVersionCode(CategoryWebActivity.this) + "VersionName:" + CommonUtils.getVersionName(CategoryWebActivity.this));
                    content.put("failingUrl", failingUrl);
                    content.put("homeREDescrip", description);
                    content.put("getPhoneModel", CommonUtils.getDeviceModel());
                    content.put("getNetWorkType", CommonUtils.getNetworkType(CategoryWebActivity.this));
                    content.put("getSimOperatorInfo", CommonUtils.getSimOperatorName(CategoryWebActivity.this));
                    content.put("WifiNameDescrip", "Wifi名" + CommonUtils.getWifiSsid(CategoryWebActivity.this) + "错误描述：" + description);
                    MobclickAgent.onEventValue(CategoryWebActivity.this, StatEventIds.HUODONG_ON_RECEIVED_ERROR, content, 0);
                    // Drops timeout messages that are already queued; the timer itself is
                    // cancelled further down.
                    handler.removeMessages(timeoutWhat);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportException(e);
                }


                try {

                    WnLogsUtils.e("cordova", "onReceivedError" + failingUrl);
                    view.setVisibility(View.INVISIBLE);
                    // These flags make the later onPageFinished keep the no-net layout:
                    // errorPending becomes loadFailed, and receivedError forces
                    // showNoNetView(true).
                    receivedError = true;
                    timedOut = true;
                    view.clearView();
                    loadFailed = true;
                    errorPending = true;
                    loadFailed = true;
                    errorPending = true;
                    dismissProgressDialog();

                    WnLogsUtils.e("testTimeout", "timeout...........");

                    // The timer is cancelled and the no-net layout and toast are shown only while
                    // a timeout is still armed, normally on the first error of a load. Later
                    // errors in the same load only update the flags.
                    if (timeoutTimer != null) {
                        //取消计时器，拦截未处理超时的网页
                        timeoutTimer.cancel();
                        timeoutTimer.purge();
                        timeoutTimer = null;
                        if (timeoutTask != null) {
                            timeoutTask.cancel();
                            timeoutTask = null;
                        }

                        WnLogsUtils.e("description", errorCode + "onReceivedError" + description);
                        showNoNetView(true);
                        Toast.makeText(CategoryWebActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Even if anything above throws, the no-net layout is still shown.
                    showNoNetView(true);
                    CrashReportUtils.reportException(e);
                }

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            // Called for each resource request on a WebView background thread, not the main
            // thread. Returning the super result lets the WebView fetch the resource normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {


                WnLogsUtils.e("Thread", Thread.currentThread().getId() + "#############");
                try {
                    // Requests whose url contains this fixed host and port go to the network
                    // untouched.
                    if (url.contains("192.168.1.106:2680")) {

                    } else {
                        // WebResourceResponse needs API 11, matching the TargetApi on
                        // AdBlockedResponse.
                        if (Build.VERSION.SDK_INT >= 11) {
                            // Urls that CommonUtils.isExternalUrl accepts get a response with null
                            // type, encoding and stream, so the WebView receives no content for
                            // them.
                            if (CommonUtils.isExternalUrl(url)) {
                                WnLogsUtils.e("广告被成功拦截", "___");
                                return new AdBlockedResponse(null, null, null);
                            } else {
                                // Static files (.js, .png, .jpeg, .jpg, .css) from urls containing
                                // the fixed host string are answered locally. Four named files
                                // come from the APK assets, and everything else goes through the
                                // disk cache below.
                                if (url.contains("shop.example") && Build.VERSION.SDK_INT >= 11 && (url.contains(".js") || url.contains(".png") || url.contains(".jpeg") || url.contains(".jpg") || url.contains(".css"))) {
                                    // If an asset fails to open, the error is only logged and the
                                    // request falls through to the disk-cache path.
                                    if (url.contains("fous.js")) {
                                        try {
                                            WnLogsUtils.e("ASSETS", "########1" + url);
                                            InputStream inputStream = getAssets().open("fous.js");
                                            return new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
                                        } catch (IOException e) {
                                            WnLogsUtils.e("ASSETS", "########1" + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }


                                    if (url.contains("zepto.min.js")) {
                                        try {
                                            WnLogsUtils.e("ASSETS", "########1" + url);
                                            InputStream inputStream = getAssets().open("zepto.min.js");
                                            return new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
                                        } catch (IOException e) {
                                            WnLogsUtils.e("ASSETS", "########1" + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }


                                    if (url.contains("lazyload.js")) {
                                        WnLogsUtils.e("JSJS", "########2");
                                        try {
                                            WnLogsUtils.e("ASSETS", "########2" + url);
                                            InputStream inputStream = getAssets().open("lazyload.js");
                                            return new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
                                        } catch (IOException e) {
                                            WnLogsUtils.e("ASSETS", "########2" + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }


                                    if (url.contains("reset.css")) {
                                        WnLogsUtils.e("JSJS", "########4");
                                        try {
                                            WnLogsUtils.e("ASSETS", "########4" + url);
                                            InputStream inputStream = getAssets().open("reset.css");
                                            return new WebResourceResponse("text/css", "UTF-8", inputStream);
                                        } catch (IOException e) {
                                            WnLogsUtils.e("ASSETS", "########4" + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }


                                    //建立网页缓存文件夹
                                    File f = new File(WSApplication.h5CacheDir);

                                    // Cached files are named base_size.ext, where size is the
                                    // Content-Length seen at download time.
                                    if (!f.exists()) {//新建文件夹
                                        f.mkdirs();
                                    }
                                    //加入文件名
                                    List<String> fileNames = new ArrayList<String>();
                                    File[] files = f.listFiles();
                                    //得到文件夹中所有文件，新建文件名List<String>
                                    String fileName = null;//文件名
                                    long size = 0;//文件大小
                                    if (files != null && files.length > 0) {
                                        for (int i = 0; i < files.length; i++) {
                                            fileName = files[i].getName();
                                            WnLogsUtils.e("FileNameISHAVANOSIZE", fileName + "#########");
                                            String namePrefix;
                                            String nameSuffix;
                                            // Strips the size tag: "zepto_2048.js" gives "zepto"
                                            // plus ".js", that is "zepto.js". A name without "_"
                                            // or "." contributes the text "nullnull", which
                                            // matches no url.
                                            if (fileName != null && fileName.length() > 0 && fileName.contains("_") && fileName.contains(".")) {
                                                namePrefix = fileName.substring(0, fileName.lastIndexOf("_"));
                                                nameSuffix = fileName.substring(fileName.lastIndexOf("."), fileName.length());
                                            } else {
                                                WnLogsUtils.e("FileNameNOSIZE", fileName + "#########");
                                                nameSuffix = null;
                                                namePrefix = null;
                                            }
                                            fileNames.add(namePrefix + nameSuffix);
                                            // size adds up the bytes of every cached file for the
                                            // limit check below.
                                            size = files[i].length() + size;

                                        }
                                    }
                                    //判断文件大小是否超过上限,超过，删除全部，未超过，暂不处理
                                    if (size > AppConstants.MAX_FILE_SIZE) {
                                        // If the total is over AppConstants.MAX_FILE_SIZE, every
                                        // cached file is deleted and fileNames is emptied, so the
                                        // current file counts as uncached.
                                        fileNames.clear();
                                        for (int j = 0; j < files.length; j++) {
                                            files[j].delete();
                                        }

                                    }


                                    // The last path segment of the url; for example,
                                    // ".../js/app.js" gives "app.js".
                                    fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                                    File fileCache = new File(WSApplication.h5CacheDir + fileName);

                                    // needCache stays true unless some cached file's stripped name
                                    // equals fileName.
                                    boolean needCache = true;
                                    for (int i = 0; i < fileNames.size(); i++) {
                                        if (fileNames.get(i).equals(fileName)) {
                                            needCache = false;
                                            break;
                                        }
                                    }
                                    if (!needCache) {

                                    } else {

                                        int urlSize = 0;
                                        try {

                                            WnLogsUtils.e("DOWNLOAD", url);
                                            URL link = new URL(url);
                                            URLConnection urlConnection = link.openConnection();
                                            // Asking for identity encoding makes getContentLength
                                            // the raw body size. That is the same number written
                                            // into the file name and later checked against the
                                            // file's bytes.
                                            urlConnection.setRequestProperty("Accept-Encoding", "identity");
                                            urlSize = urlConnection.getContentLength();
                                            WnLogsUtils.e("DOWNLOAD", url + urlSize + "write");
                                            // An unknown length (-1) or zero means nothing is
                                            // cached, and the request goes to the network.
                                            if (urlSize > 0) {

                                                InputStream urlInput = urlConnection
                                                        .getInputStream();
                                                byte urlByte[] = new byte[1024];
                                                int urlLen;

                                                OutputStream urlOutput = null;
                                                try {
                                                    // For example, "app.js" with length 5120 is written
                                                    // as "app_5120.js".
                                                    urlOutput = new FileOutputStream(
                                                            WSApplication.h5CacheDir
                                                                    + fileName.substring(0, fileName.lastIndexOf(".")) + "_" + urlSize + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
                                                    while ((urlLen = urlInput.read(urlByte)) != -1) {
                                                        urlOutput.write(urlByte, 0, urlLen);
                                                    }
                                                } finally {
                                                    try {
                                                        if (urlOutput != null) {
                                                            urlOutput.close();
                                                        }
                                                    } finally {
                                                        urlInput.close();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            WnLogsUtils.e("Exception", e.getMessage());
                                            // A failed download deletes the partial file, whose
                                            // size tag would otherwise be larger than its content.
                                            if (urlSize > 0) {

                                                fileCache = new File(WSApplication.h5CacheDir
                                                        + fileName.substring(0, fileName.lastIndexOf(".")) + "_" + urlSize + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
                                                if (fileCache.exists()) {
                                                    fileCache.delete();
                                                }
                                            }
                                        }


                                    }
                                    // Rebuilt from the listing taken before the download, so a
                                    // file downloaded by this request is not served from disk yet.
                                    // This request falls through to the network, and the next
                                    // request for the same file finds it.
                                    fileNames.clear();
                                    for (int j = 0; j < files.length; j++) {
                                        fileNames.add(files[j].getName());
                                    }


                                    // For .js urls, each cached name that
                                    // CommonUtils.isCachedFileFor pairs with fileName is checked.
                                    // If its size tag equals the bytes FileInputStream.available()
                                    // reports, the open stream is returned for the WebView to
                                    // read; otherwise the stream is closed and the file deleted.
                                    // For "app_5120.js", 5120 bytes serve it and 4000 bytes delete
                                    // it.
                                    if (url.contains(".js")) {
                                        try {
                                            for (int i = 0; i < fileNames.size(); i++) {
                                                if (CommonUtils.isCachedFileFor(fileNames.get(i), fileName)) {
                                                    FileInputStream fileInputStream = new FileInputStream(WSApplication.h5CacheDir + fileNames.get(i));

                                                    String fileLength = fileNames.get(i).substring(fileNames.get(i).lastIndexOf("_") + 1, fileNames.get(i).lastIndexOf("."));
                                                    if (CommonUtils.isDigits(fileLength)) {
                                                        if (Integer.parseInt(fileLength) - fileInputStream.available() == 0) {
                                                            WnLogsUtils.e("READ", fileInputStream.available() + "read js" + WSApplication.h5CacheDir + fileNames.get(i));
                                                            return new WebResourceResponse("application/x-javascript", "UTF-8", fileInputStream);
                                                        }
                                                    }
                                                    fileInputStream.close();
                                                    fileCache = new File(WSApplication.h5CacheDir + fileNames.get(i));
                                                    if (fileCache.exists()) {
                                                        fileCache.delete();
                                                    }
                                                }
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }


                                    // The same size check for .css urls, served as text/css.
                                    if (url.contains(".css")) {
                                        try {
                                            for (int i = 0; i < fileNames.size(); i++) {
                                                if (CommonUtils.isCachedFileFor(fileNames.get(i), fileName)) {
                                                    FileInputStream fileInputStream = new FileInputStream(WSApplication.h5CacheDir + fileNames.get(i));

                                                    String fileLength = fileNames.get(i).substring(fileNames.get(i).lastIndexOf("_") + 1, fileNames.get(i).lastIndexOf("."));
                                                    if (CommonUtils.isDigits(fileLength)) {
                                                        if (Integer.parseInt(fileLength) - fileInputStream.available() == 0) {
                                                            WnLogsUtils.e("READ", fileInputStream.available() + "read css" + WSApplication.h5CacheDir + fileNames.get(i));
                                                            return new WebResourceResponse("text/css", "UTF-8", fileInputStream);
                                                        }
                                                    }
                                                    fileInputStream.close();
                                                    fileCache = new File(WSApplication.h5CacheDir + fileNames.get(i));
                                                    if (fileCache.exists()) {
                                                        fileCache.delete();
                                                    }

                                                }
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }


                                    // The same size check for .png urls, served as image/png.
                                    if (url.contains(".png")) {
                                        try {
                                            for (int i = 0; i < fileNames.size(); i++) {
                                                if (CommonUtils.isCachedFileFor(fileNames.get(i), fileName)) {
                                                    FileInputStream fileInputStream = new FileInputStream(WSApplication.h5CacheDir + fileNames.get(i));

                                                    String fileLength = fileNames.get(i).substring(fileNames.get(i).lastIndexOf("_") + 1, fileNames.get(i).lastIndexOf("."));
                                                    if (CommonUtils.isDigits(fileLength)) {
                                                        if (Integer.parseInt(fileLength) - fileInputStream.available() == 0) {
                                                            WnLogsUtils.e("READ", fileInputStream.available() + "read png" + WSApplication.h5CacheDir + fileNames.get(i));
                                                            return new WebResourceResponse("image/png", "UTF-8", fileInputStream);
                                                        }
                                                    }
                                                    fileInputStream.close();
                                                    fileCache = new File(WSApplication.h5CacheDir + fileNames.get(i));
                                                    if (fileCache.exists()) {
                                                        fileCache.delete();
                                                    }

                                                }
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The same check for .jpeg, served as image/jpeg. One url can
                                    // reach several of these blocks, and the first one that
                                    // returns a stream wins.
                                    if (url.contains(".jpeg")) {
                                        try {
                                            for (int i = 0; i < fileNames.size(); i++) {
                                                if (CommonUtils.isCachedFileFor(fileNames.get(i), fileName)) {
                                                    FileInputStream fileInputStream = new FileInputStream(WSApplication.h5CacheDir + fileNames.get(i));

                                                    String fileLength = fileNames.get(i).substring(fileNames.get(i).lastIndexOf("_") + 1, fileNames.get(i).lastIndexOf("."));
                                                    if (CommonUtils.isDigits(fileLength)) {
                                                        if (Integer.parseInt(fileLength) - fileInputStream.available() == 0) {
                                                            WnLogsUtils.e("READ", fileInputStream.available() + "read jpeg" + WSApplication.h5CacheDir + fileNames.get(i));
                                                            return new WebResourceResponse("image/jpeg", "UTF-8", fileInputStream);
                                                        }
                                                    }
                                                    fileInputStream.close();
                                                    fileCache = new File(WSApplication.h5CacheDir + fileNames.get(i));
                                                    if (fileCache.exists()) {
                                                        fileCache.delete();
                                                    }

                                                }
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }


                                    // The same check for .jpg, served with the type image/jpg.
                                    if (url.contains(".jpg")) {
                                        try {
                                            for (int i = 0; i < fileNames.size(); i++) {
                                                if (CommonUtils.isCachedFileFor(fileNames.get(i), fileName)) {
                                                    FileInputStream fileInputStream = new FileInputStream(WSApplication.h5CacheDir + fileNames.get(i));

                                                    String fileLength = fileNames.get(i).substring(fileNames.get(i).lastIndexOf("_") + 1, fileNames.get(i).lastIndexOf("."));
                                                    if (CommonUtils.isDigits(fileLength)) {
                                                        if (Integer.parseInt(fileLength) - fileInputStream.available() == 0) {
                                                            WnLogsUtils.e("JSREADINFOTIMES", fileInputStream.available() + "read jpg" + WSApplication.h5CacheDir + fileNames.get(i));
                                                            return new WebResourceResponse("image/jpg", "UTF-8", fileInputStream);
                                                        }
                                                    }
                                                    fileInputStream.close();
                                                    fileCache = new File(WSApplication.h5CacheDir + fileNames.get(i));
                                                    if (fileCache.exists()) {
                                                        fileCache.delete();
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

                // Anything not answered above, including requests whose handling threw into the
                // outer catch, goes to the normal network load.
                return super.shouldInterceptRequest(view, url);
            }
        });
        loadIntentExtras();
        initTopBar();
    }

    /**
     * Records the goods-list view event when contentID is a non-zero number, and starts listening
     * for the close broadcast.
     */
    @Override
    protected void onResume() {
        super.onResume();


        // String.valueOf turns an absent extra into the text "null", so CommonUtils.isDigits is
        // the check that decides.
        String content = String.valueOf(getIntent().getExtras().getString("contentID"));
        if (content != null && CommonUtils.isDigits(content) && Integer.parseInt(content) != 0) {
            UmengEventUtils.recordEventWithParams(this, StatEventIds.P_H_2_2_GOODS_LIST, "goodlist_id", content);
        }


        // The "CloseActivity" broadcast lets another screen close this one. Registration runs on
        // every resume, and failures are only printed.
        try {
            IntentFilter closeFilter = new IntentFilter();
            closeFilter.addAction("CloseActivity");
            registerReceiver(closeReceiver, closeFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads extras only when "news_id" is present. It becomes url, "title" becomes shareTitle
     * (default text when null) and "source" defaults to 0, and setupShare then uses them. Without
     * "news_id", url stays null and source stays -1.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().getString("news_id") != null) {
            url = intent.getExtras().getString("news_id");
            String title = intent.getExtras().getString("title");
            source = intent.getExtras().getInt("source", 0);
            shareTitle = title == null ? "好物集市分享" : title;
            setupShare();
        }
    }


    /**
     * Finishes on the action "CloseActivity", compared case-insensitively. A null action throws
     * inside the try and is only printed.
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
     * Cancels the timeout and drops its queued messages, so no timeout work reaches a destroyed
     * WebView. The WebView is detached from its pull-to-refresh parent before destroy, and the
     * receiver is unregistered in the same try.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        handler.removeMessages(timeoutWhat);
        try {
            if (webView != null) {
                PtrClassicFrameLayout v = (PtrClassicFrameLayout) webView.getParent();
                v.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            }


            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The reload button and title are looked up inside the no-net layout, and the button is routed
     * to onClick. loadFailed starts false.
     */
    private void bindViews() {
        webView = (WebView) findViewById(R.id.cordovaWebView);
        noNetLayout = (LinearLayout) findViewById(R.id.no_net);
        reloadButton = (Button) noNetLayout.findViewById(R.id.loading_again);
        noNetTitle = (TextView) noNetLayout.findViewById(R.id.no_net_title);
        reloadButton.setOnClickListener(this);
        loadFailed = false;

        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Turns a page url into its share url ("share/0" becomes "share/1").
     */
    private String toShareUrl(String mUrl) {
        // Only urls containing "share/" are changed, and replace rewrites every "share/0". Null
        // and other urls come back unchanged; for example, "a/share/0/9" becomes "a/share/1/9".
        String shareUrl = (mUrl != null && mUrl.contains("share/")) ? mUrl.replace("share/0", "share/1") : mUrl;
        return shareUrl;
    }

    /**
     * Taken from the "source" extra. 1 hides the share icon in initTopBar, and any other value
     * shows it.
     */
    private int source = -1;

    /**
     * Builds two share contents with the same text, launcher image and share url, and sets them on
     * shareService. It limits the panel to WEIXIN and WEIXIN_CIRCLE and registers shareListener.
     */
    private void setupShare() {
        String murl = toShareUrl(url);
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareTitle != null ? shareTitle : "好物集市分享");
        weixinContent.setTargetUrl(murl);
        weixinContent.setShareImage(new UMImage(this, R.drawable.ic_launcher_wn_for_share));
        shareService.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareTitle != null ? shareTitle : "好物集市分享");
        circleMedia.setTitle(shareTitle != null ? shareTitle : "好物集市分享");
        circleMedia.setShareImage(new UMImage(this, R.drawable.ic_launcher_wn_for_share));
        circleMedia.setTargetUrl(murl);
        shareService.setShareMedia(circleMedia);
        shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        try {
            shareService.registerListener(shareListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers shareListener again because onStop unregisters it every time the activity stops.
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
     * pull refresh config
     */
    private void setupPullRefresh() {
        // Besides the pull container, this fetches webSettings, turns off the HTTP cache and
        // enables JavaScript. The bridge links and the injected ios flag both rely on JavaScript.
        webSettings = webView.getSettings();
        configureCache();

        webSettings.setJavaScriptEnabled(true);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the WebView cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull completes at once without reloading. With the header views removed below,
                // nothing is drawn while pulling.
                refreshLayout.refreshComplete();
            }
        });
        // Resistance 1.7 slows the drag, and a refresh triggers at 1.2 header heights. Closing
        // takes 200 ms and 1000 ms. pullToRefresh false means releasing the pull, not merely
        // reaching the distance, triggers it.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.getHeader().removeAllViews();
    }

    /**
     * Keeps exactly one of the WebView and the no-net layout visible; true shows the layout.
     */
    private void showNoNetView(boolean show) {
        if (show) {
            webView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * configure cache load mode
     */
    private void configureCache() {
        // The HTTP cache is bypassed; static files are cached in shouldInterceptRequest instead.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }


    /**
     * 重新加载
     */
    private void reloadPage() {
        // Sends the same message as requestLoad, but without the progress dialog.
        configureCache();
        Message msg = new Message();
        msg.what = MSG_LOAD;
        msg.arg1 = ARG_DIRECT_LOAD;
        handler.sendMessage(msg);
    }

    /**
     * Uses shareTitle and source from loadIntentExtras, so it must run after that method. It also
     * starts the first load, behind a dialog that cannot be cancelled.
     */
    private void initTopBar() {
        topBar.setTopBarCenterText(shareTitle != null ? shareTitle : "好物集市分享");
        requestLoad(true);
        if (source == 1) {
            topBar.setTopRightImage1Visibility(false);
        } else {
            topBar.setTopRightImage1Visibility(true);
        }
    }

    /**
     * Finishes and records the back event, then checks up to 10 running tasks for one whose base
     * activity is ShopTabActivity. If none is found, SplashActivity is started; if ShopTabActivity
     * does not resolve at all, nothing more happens.
     */
    @Override
    public void onLeft() {

        finish();
        UmengEventUtils.recordEvent(CategoryWebActivity.this, StatEventIds.CPB_H_2_2_GOODS_LIST_BACK);

        Intent intent = new Intent(CategoryWebActivity.this, ShopTabActivity.class);
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        if (componentName != null) {

            ActivityManager activtyManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = activtyManager.getRunningTasks(10);
            WnLogsUtils.e("Activitymanager", "---startAndExit---taskInfoList.size:" + taskInfoList.size());
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                WnLogsUtils.e("Activitymanager", "---startAndExit---taskInfo:" + taskInfo.baseActivity);
                if (taskInfo.baseActivity.equals(componentName)) {
                    return;
                }
            }
            startActivity(new Intent(CategoryWebActivity.this, SplashActivity.class));
        }

    }

    //调用打开分享页面
    @Override
    public void onRight_1() {
        shareService.openShare(this, false);
    }

    @Override
    public void onRight_2() {
    }

    /**
     * Posts MSG_LOAD with ARG_DIRECT_LOAD. On the first call it also shows a non-cancellable
     * progress dialog, which onPageFinished, the timeout or an error later dismisses.
     */
    private void requestLoad(boolean first) {
        if (first) {
            showProgressDialogForNoCancle();
        }

        Message msg = new Message();
        msg.what = MSG_LOAD;
        msg.arg1 = ARG_DIRECT_LOAD;
        handler.sendMessage(msg);
    }

    private void hideProgress() {
        dismissProgressDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loading_again:
                // The reload button reloads the current WebView page directly instead of going
                // through MSG_LOAD, and arms a timeout at once. If onPageStarted follows, it
                // replaces this timer with its own.
                if (NetworkHelper.isNetworkAvailable(this)) {
                    showProgressDialogForNoCancle();
                    webView.reload();
                    if (timeoutTimer != null) {
                        //取消计时器，拦截未处理超时的网页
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
                            Message msg = new Message();
                            msg.what = timeoutWhat;
                            WnLogsUtils.e("loading_again", "loading_again");
                            handler.sendMessage(msg);
                        }
                    };

                    timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
                    timedOut = true;
                } else {
                    //网络未连接，提醒
                    Toast.makeText(CategoryWebActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    // When offline, it shows the server-error toast and the no-net layout, and
                    // nothing is reloaded.
                    showNoNetView(true);
                }

                break;

            case R.id.setting_service_mode_location://定位
                // Opens the market chooser without a back button and runs the slide-in transition
                // through the parent activity.
                Intent intentNearMarket = new Intent(this, MC_MarketChooseActivity.class);
                intentNearMarket.putExtra("isShowBack", false);
                startActivity(intentNearMarket);
                getParent().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_none);

                break;

            default:
                break;
        }
    }

    /**
     * 获得指定url的http 状态
     *
     * @param url
     * @return
     */
    private int fetchStatusCode(String url) {
        // Sends a blocking HEAD request and returns its status code. A null or blank url, or any
        // exception, yields ERROR_STATUS (-1).
        int resultStatus = ERROR_STATUS;
        try {
            if (url != null && url.trim().length() > 0) {
                HttpClient httpClient = null;
                HttpHead headRequest = null;
                HttpResponse response = null;

                headRequest = new HttpHead(url);
                httpClient = new DefaultHttpClient();
                response = httpClient.execute(headRequest);
                StatusLine status = response.getStatusLine();
                resultStatus = status.getStatusCode();

            }

        } catch (Exception e) {
        }

        return resultStatus;
    }

    /**
     * Passes its arguments straight to WebResourceResponse. shouldInterceptRequest creates it with
     * all nulls to answer urls that isExternalUrl accepts.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public class AdBlockedResponse extends WebResourceResponse {
        public AdBlockedResponse(String mimeType, String encoding, InputStream
                data) {
            super(mimeType, encoding, data);
        }

    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showToast(String content) {
        // 单独启动时没有父Activity
        Toast.makeText(this.getParent() != null ? this.getParent() : this, content, Toast.LENGTH_SHORT).show();
    }


}
