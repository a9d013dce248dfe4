package com.wn518.wnshangcheng.body.wallet;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.JSObject;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.wallet.Authorize_doneBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 说明：授权
 */
public class MW_PAYNewWebViewActivity extends BaseActivity implements View.OnClickListener, DialogActionListener {
    /**
     * Equals Activity.RESULT_OK (-1). The caller receives it, with the authorize code extra, when
     * the page reports authorize_done.
     */
    static final int RESULT_OK_CODE = -1;
    /**
     * Read from the "whoNeedAuthorize" extra, and -1 when the extra is absent. Compared with
     * TAB_ONE through TAB_SIX both for the title and in loadPage for the URL, so a value matching
     * none leaves the title unset and loads no page.
     */
    private int authorizeType;

    private LinearLayout noNetLayout;
    private Button reloadButton;
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Outcome of the last finished load. onPageFinished derives it from errorPending and passes it
     * to setErrorViewVisible.
     */
    private boolean loadFailed;//是否加载失败

    static final int MSG_REFRESH = 100;
    static final int ARG_LOADING = 200;

    /**
     * Recreated for every load by onPageStarted and the reload button, and set to null by
     * whichever of onPageFinished, onReceivedError or the timeout handler cancels it first. That
     * null check keeps the error toast and error handling from running twice for one load.
     */
    private Timer timeoutTimer;
    private TimerTask timeoutTask;
    /**
     * 网络请求超时
     */
    private final int timeoutMessageWhat = 18;
    /**
     * 15 000 ms pass before the first timeout message; the task then repeats every 1000 ms until
     * it is cancelled.
     */
    private long timeoutMillis = 15 * 1000;//超时时间
    boolean timedOut = false;
    /**
     * Set by the timeout handler so that the late onPageFinished of the abandoned load only stops
     * the timer and does not replace the error view with a success state.
     */
    boolean skipNextPageFinish = false;//跳过下一次onPageFinished
    boolean receiveErrorFlag = false;//接收onReceivedError标志
    /**
     * Set by onReceivedError, which can fire before onPageFinished for the same load;
     * onPageFinished consumes it to report failure instead of success.
     */
    private boolean errorPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mw_pay);
        TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
        topBar.setTopLeftBackShow(true);
        noNetLayout = (LinearLayout) findViewById(R.id.no_net);
        topBar.setOnTopBarListener(this);
        authorizeType = getIntent().getIntExtra("whoNeedAuthorize", -1);
        webView = (WebView) findViewById(R.id.wv_pay);
        webView.getSettings().setJavaScriptEnabled(true);
        reloadButton = (Button) noNetLayout.findViewById(R.id.loading_again);
        reloadButton.setOnClickListener(this);
        // Colour 0 plus alpha 0 on the background drawable make the WebView's own background fully
        // transparent.
        webView.setBackgroundColor(0); // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pages are always fetched from the network, never from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadFailed = false;

        // 支付验证
        if (authorizeType == AppConstants.TAB_ONE) {
            // TAB_ONE is payment verification. The stored account id logged here is the one
            // loadPage later appends to the authorize URL.
            topBar.setTopBarCenterText("支付验证");
            WnLogsUtils.e("MW_PAYNEW_ACTIVITY", PreferencesUtils.getShareStringData(AppConstants.ACCOUNT_ID_KEY));
        }
        // 提现验证
        else if (authorizeType == AppConstants.TAB_TWO) {
            topBar.setTopBarCenterText("提现验证");
        }

        // 解绑验证
        else if (authorizeType == AppConstants.TAB_THREE) {
            topBar.setTopBarCenterText("解绑验证");
        }
        // 设置密码
        else if (authorizeType == AppConstants.TAB_FOUR) {
            topBar.setTopBarCenterText("设置密码");
        }
        // 修改密码
        else if (authorizeType == AppConstants.TAB_FIVE) {
            topBar.setTopBarCenterText("修改密码");
        }
        // 重置密码
        else if (authorizeType == AppConstants.TAB_SIX) {
            topBar.setTopBarCenterText("重置密码");
        }

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // All page-lifecycle handling lives in this anonymous client. Its callbacks share the
        // activity's flags and timer fields, and all of them except shouldInterceptRequest run on
        // the main thread.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = false;
                WnLogsUtils.e("cordova", "shouldOverrideUrlLoading" + url);
                String description = "";
                try {
                    // Decoding first makes the JSON in the query parseable. A URL that fails to
                    // decode returns false and loads normally.
                    description = URLDecoder.decode(url, "UTF-8");
                } catch (Exception e1) {
                    return flag;
                }
                WnLogsUtils.e("cordova", "shouldOverrideUrlLoading1");
                if (description != null && description.contains("js://_?")) {

                    // With no network the command is dropped, only a toast is shown, and the
                    // navigation is still blocked.
                    if (!NetworkHelper.isNetworkAvailable(MW_PAYNewWebViewActivity.this)) {
                        showToast("网络未连接");
                        flag = true;
                        return flag;
                    }

                    String[] descriptionSplit = description.split("js://_\\u003F");
                    if (descriptionSplit != null && descriptionSplit.length > 1) {
                        String descriptionStr = descriptionSplit[1];
                        WnLogsUtils.e("cordddddova", descriptionStr);
                        // fastjson fills a JSObject from the command. A type that matches no
                        // branch below swallows the URL with no effect.
                        JSObject jsObject = JSON.parseObject(descriptionStr, JSObject.class);
                        if (jsObject != null) {
                            if (jsObject.getType() != null) {
                                if (jsObject.getType().equals("close")) {
                                    finish();
                                } else if (jsObject.getType().equals("authorize_done")) {
                                    // The same JSON is parsed again as Authorize_doneBean to read
                                    // its code. The code goes back to the caller under
                                    // "authorize_doneBean_Code" with result -1, and then the
                                    // activity finishes.
                                    Authorize_doneBean authorize_doneBean = JSON.parseObject(descriptionStr, Authorize_doneBean.class);
                                    Intent intent = new Intent(MW_PAYNewWebViewActivity.this, MW_CardDetailsActivity.class);
                                    intent.putExtra("authorize_doneBean_Code", authorize_doneBean.getCode());
                                    setResult(RESULT_OK_CODE, intent);
                                    finish();
                                } else if (jsObject.getType().equals("init_pwd_done")) {//设置初始密码
                                    // After the first password is set, the wallet home screen
                                    // opens and this activity closes.
                                    Intent intent = new Intent(MW_PAYNewWebViewActivity.this, MW_HomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (jsObject.getType().equals("reset_pwd_done")) {//重置密码
                                    finish();
                                } else if (jsObject.getType().equals("modify_pwd_done")) {//修改密码
                                    finish();
                                }
                            }
                        }
                    }

                    flag = true;
                } else {
                    WnLogsUtils.e("cordova", "shouldOverrideUrlLoading3");
                    // The default client returns false here, so the WebView loads the decoded URL
                    // itself.
                    flag = super.shouldOverrideUrlLoading(view, description);
                }
                return flag;
            }

            // Each new load hides the page until onPageFinished chooses between the page and the
            // error view, and restarts the timeout. The old timer and task are cancelled, each in
            // its own try so that one failure (for example a null task) does not skip the rest.
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                WnLogsUtils.e("cordova", "onPageStarted" + url);
                view.setVisibility(View.INVISIBLE);
                super.onPageStarted(view, url, favicon);
                if (timeoutTimer != null) {
                    try {
                        timeoutTimer.cancel();
                    } catch (Exception e2) {
                    }
                    try {
                        timeoutTimer.purge();
                    } catch (Exception e1) {
                    }
                    try {
                        timeoutTask.cancel();
                    } catch (Exception e) {
                    }
                }
                timeoutTimer = new Timer();
                // TimerTask.run executes on the Timer's own thread, so it only posts a message,
                // and timeoutHandler does the view work on the main thread.
                timeoutTask = new TimerTask() {

                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = timeoutMessageWhat;
                        timeoutHandler.sendMessage(message);

                    }
                };
                // With timeoutMillis at 15000, the first message arrives 15 s after the page
                // starts, then one every 1000 ms until a callback cancels the timer.
                timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
            }


            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // Runs after every load, including failed ones. URLs containing "chromewebdata" or
            // "NoCache" skip all flag handling and get only the certificate check below.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    WnLogsUtils.e("onPageFinished", "onPageFinished" + url);
                    if (!url.contains("chromewebdata") && !url.contains("NoCache")) {
                        // skipNextPageFinish is true only after the timeout handler has already
                        // shown the error view, so the else branch just stops the timer.
                        if (!skipNextPageFinish) {
                            super.onPageFinished(view, url);
                            // errorPending was set by onReceivedError for this load. Clearing it
                            // here means one error fails only the current load.
                            if (errorPending) {
                                errorPending = false;
                                loadFailed = true;//失败更新状态
                            } else {
                                loadFailed = false;//成功更新状态
                            }
                            WnLogsUtils.e("description", "description==" + loadFailed + "==" + url);
                            // false shows the WebView and hides the no-network layout; true does
                            // the reverse.
                            setErrorViewVisible(loadFailed);
                            dismissProgressDialog();
                            WnLogsUtils.e("connect_load_url_str", "#################200javascript:ios=true");//加载成功，在页面javascript打上标志
                            // A javascript: URL runs as script in the current page instead of
                            // navigating, so the loaded content stays. It also runs when
                            // errorPending has marked the load failed.
                            view.loadUrl("javascript:ios=true");
                            dismissProgressDialog();
                            // Cancelling the timer and removing queued messages stops a message
                            // the Timer thread already posted from showing the timeout error after
                            // a good load.
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                                timeoutTimer.purge();
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                timeoutTimer = null;
                                timeoutHandler.removeMessages(timeoutMessageWhat);
                            }
                        } else {
                            // The timeout path has already shown the error, so any pending error
                            // flag is simply discarded.
                            errorPending = false;
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                                timeoutTimer.purge();
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                timeoutTimer = null;
                                timeoutHandler.removeMessages(timeoutMessageWhat);
                            }
                        }
                        // receiveErrorFlag forces the error view even in the skipped branch,
                        // because onReceivedError can fire after the timeout.
                        if (receiveErrorFlag) {
                            WnLogsUtils.e("receiveError", "receiveError");
                            setErrorViewVisible(true);
                        }
                        // Every per-load flag is cleared here, whichever branch ran, so the next
                        // load starts fresh.
                        receiveErrorFlag = false;
                        timedOut = false;
                        skipNextPageFinish = false;
                    }

                    // 校验证书的颁发对象与颁发者
                    SslCertificate cert = view.getCertificate();
                    if (cert != null && cert.getIssuedTo() != null
                            && !"CN=*.shop.example,OU=技术部,O=Example Corp,L=beijing,ST=beijing,C=CN".equals(cert.getIssuedTo().getDName())) {
                        webView.setVisibility(View.GONE);
                        Toast.makeText(MW_PAYNewWebViewActivity.this, "您的证书不正确", Toast.LENGTH_SHORT).show();
                    } else if (cert != null && cert.getIssuedBy() != null
                            && !"CN=GeoTrust SSL CA - G3,O=GeoTrust Inc.,C=US".equals(cert.getIssuedBy().getDName())) {
                        webView.setVisibility(View.GONE);
                        Toast.makeText(MW_PAYNewWebViewActivity.this, "您的证书不正确", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportCaughtException(e);
                }
            }

            // First reports the error to the analytics service, then marks the load failed. The
            // report carries the error code, app version, failing URL, device model, network type,
            // SIM operator and Wi-Fi name. Each half has its own try, so a reporting failure does
            // not skip the state changes.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("homeRErCode", errorCode + "VersionCode:" + CommonUtils.getVersionCode(MW_PAYNewWebViewActivity.this) + "VersionName:" + CommonUtils.getVersionName(MW_PAYNewWebViewActivity.this));
                    map.put("failingUrl", failingUrl);
                    map.put("homeREDescrip", description);
                    //机型
                    map.put("getPhoneModel", CommonUtils.getDeviceModel());
                    map.put("getNetWorkType", CommonUtils.getNetworkType(MW_PAYNewWebViewActivity.this));
                    //返回手机信号提供商
                    map.put("getSimOperatorInfo", CommonUtils.getSimOperatorName(MW_PAYNewWebViewActivity.this));
                    //返回Wifi名
                    map.put("WifiNameDescrip", "Wifi名" + CommonUtils.getWifiSsid(MW_PAYNewWebViewActivity.this) + "错误描述：" + description);
                    MobclickAgent.onEventValue(MW_PAYNewWebViewActivity.this, StatEventIds.PAYWEB_ON_RECEIVED_ERROR, map, 0);
                    // Drops any timeout message already queued, so the timeout toast is not shown
                    // on top of this error.
                    timeoutHandler.removeMessages(timeoutMessageWhat);//停掉timeout消息发送
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportCaughtException(e);
                }
                try {
                    WnLogsUtils.e("cordova", "onReceivedError" + failingUrl);
                    view.setVisibility(View.INVISIBLE);
                    // receiveErrorFlag and errorPending make the following onPageFinished show the
                    // error view instead of reporting success.
                    receiveErrorFlag = true;
                    timedOut = true;
                    // Blanks the WebView's content so the failed page is not shown.
                    view.clearView();
                    loadFailed = true;
                    errorPending = true;//加载错误，防止onPageFinished()更改状态
                    loadFailed = true;
                    errorPending = true;//加载错误，防止onPageFinished()更改状态
                    dismissProgressDialog();
                    WnLogsUtils.e("testTimeout", "timeout...........");
                    // Only the first error of a load finds the timer non-null. That error cancels
                    // the timer and shows the error view and server-error toast, so later resource
                    // errors in the same load only set the flags.
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer.purge();
                        timeoutTimer = null;
                        if (timeoutTask != null) {
                            timeoutTask.cancel();
                            timeoutTask = null;
                        }
                        WnLogsUtils.e("description", errorCode + "onReceivedError" + description);
                        setErrorViewVisible(true);
                        Toast.makeText(MW_PAYNewWebViewActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setErrorViewVisible(true);
                    CrashReportUtils.reportCaughtException(e);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Runs on a WebView background thread for every request. A response with null data
            // blocks the request, a response over an asset stream serves a local copy, and super's
            // null return lets the WebView fetch from the network.
            @TargetApi(11)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    // URLs containing this fixed host and port bypass all filtering.
                    if(!url.contains("192.168.1.106:2680")) {
                        // The leading dot lets a bare domain match its suffix: host "x.com"
                        // becomes ".x.com". A URL with no host yields ".null", which matches no
                        // allowed suffix and is blocked.
                        String host = "." + Uri.parse(url).getHost();
                        if (Build.VERSION.SDK_INT >= 11) {
                            // Blocked requests are URLs whose authority is a numeric dotted
                            // address (either pattern catches it) and any host outside the two
                            // allowed suffixes.
                            if (url.matches("[a-zA-z]+://((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)[^\\s]*")
                                    || url.matches("[a-zA-z]+://(\\d{1,3}\\.){3}(\\d{1,3})[^\\s]*")
                                    || !(host.endsWith(".shop.example") || host.endsWith(".baidu.com"))) {
                                WnLogsUtils.e("广告被成功拦截", "------");
                                return new AdBlockResponse(null, null, null);
                            } else {
                                WnLogsUtils.e("JSJS", "----------" + url);

                                // URLs containing one of these four file names are answered from
                                // the app's bundled assets with a fixed MIME type, and the first
                                // name that matches wins. An IOException falls through to the next
                                // check and finally to a network fetch.
                                if (Build.VERSION.SDK_INT >= 11) {
                                    if (url.contains("fous.js")) {
                                        WnLogsUtils.e("JSJS", "########2");
                                        try {
                                            return new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("fous.js"));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (url.contains("lazyload.js")) {
                                        WnLogsUtils.e("JSJS", "########3");
                                        try {
                                            return new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("lazyload.js"));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (url.contains("reset.css")) {
                                        WnLogsUtils.e("JSJS", "########4");
                                        try {
                                            return new WebResourceResponse("text/css", "UTF-8", getAssets().open("reset.css"));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (url.contains("zepto.min.js")) {
                                        WnLogsUtils.e("JSJS", "########5");
                                        try {
                                            return new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("zepto.min.js"));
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
                    CrashReportUtils.reportCaughtException(e);
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        loadPage(true);

    }

    /**
     * An empty response with no MIME type, encoding or data. It is returned for blocked requests,
     * so the WebView gets no body instead of fetching the URL.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public class AdBlockResponse extends WebResourceResponse {
        public AdBlockResponse(String mimeType, String encoding, InputStream data) {
            super(mimeType, encoding, data);
        }
    }

    private void loadPage(boolean showProgress) {
        if (NetworkHelper.isNetworkAvailable(MW_PAYNewWebViewActivity.this)) {
            if (showProgress) {
                // The dialog cannot be cancelled, so it stays until onPageFinished,
                // onReceivedError or the timeout handler dismisses it.
                showProgressDialogForNoCancle();
            }
            // 支付验证
            if (authorizeType == AppConstants.TAB_ONE) {
                WnLogsUtils.e("MW_PAYNEW_ACTIVITY", PreferencesUtils.getShareStringData(AppConstants.ACCOUNT_ID_KEY));
                //支付
                webView.loadUrl(ApiConstants.PAY_BASE_URL + "authorize.wn?app_id=YOUR_PAY_APP_ID&account_id=" + PreferencesUtils.getShareStringData(AppConstants.ACCOUNT_ID_KEY) + "&type=1&redirect_url=js://_");
            }
            // 提现验证
            else if (authorizeType == AppConstants.TAB_TWO) {
                //提现
                webView.loadUrl(ApiConstants.PAY_BASE_URL + "authorize.wn?app_id=YOUR_APP_ID&account_id=" + PreferencesUtils.getShareStringData(AppConstants.ACCOUNT_ID_KEY) + "&type=2&redirect_url=js://_");
            }

            // 解绑验证
            else if (authorizeType == AppConstants.TAB_THREE) {
                //解绑
                webView.loadUrl(ApiConstants.PAY_BASE_URL + "authorize.wn?app_id=YOUR_APP_ID&account_id=" + PreferencesUtils.getShareStringData(AppConstants.ACCOUNT_ID_KEY) + "&type=3&redirect_url=js://_");
            }
            // 设置密码
            else if (authorizeType == AppConstants.TAB_FOUR) {
                //设置密码
                webView.loadUrl(ApiConstants.PAY_BASE_URL + "show_init_password.wn?account_id=" + PreferencesUtils.getShareStringData(AppConstants.ACCOUNT_ID_KEY));
            }

            // 修改密码
            else if (authorizeType == AppConstants.TAB_FIVE) {
                //修改密码
                webView.loadUrl(ApiConstants.PAY_BASE_URL + "show_modify_password.wn?account_id=" + PreferencesUtils.getShareStringData(AppConstants.ACCOUNT_ID_KEY));
            }

            // 重置密码
            else if (authorizeType == AppConstants.TAB_SIX) {
                //重置密码
                webView.loadUrl(ApiConstants.PAY_BASE_URL + "show_reset_password.wn?account_id=" + PreferencesUtils.getShareStringData(AppConstants.ACCOUNT_ID_KEY));
            }

            Message message = new Message();
            message.what = MSG_REFRESH;
            message.arg1 = ARG_LOADING;
            WnLogsUtils.e("refreshURLStart", "refreshURLStart");
            timeoutHandler.sendMessage(message);
        } else {
            // Without a network no timer is started; the reload button is the way to retry.
            setErrorViewVisible(true);
        }
    }

    /**
     * The reload button reloads the WebView's current URL rather than calling loadPage, so the
     * same page and query are requested again. The timer is restarted here the same way as in
     * onPageStarted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_again:
                if (NetworkHelper.isNetworkAvailable(MW_PAYNewWebViewActivity.this)) {
                    showProgressDialogForNoCancle();
                    webView.reload();
                    if (timeoutTimer != null) {
                        try {
                            timeoutTimer.cancel();
                        } catch (Exception e2) {
                        }
                        try {
                            timeoutTimer.purge();
                        } catch (Exception e1) {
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
                            message.what = timeoutMessageWhat;
                            WnLogsUtils.e("loading_again", "loading_again");
                            timeoutHandler.sendMessage(message);

                        }
                    };
                    timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
                    timedOut = true;
                } else {
                    setErrorViewVisible(true);
                }
                break;
        }
    }

    private void showToast(String msg) {
        // The toast uses the parent activity's context when there is one, else this activity.
        Toast.makeText(getParent() != null ? getParent() : this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The top-bar back arrow closes the activity without setting a result, so the caller gets
     * RESULT_CANCELED.
     */
    @Override
    public void onLeft() {
        finish();
    }

    @Override
    public void onRight_1() {

    }

    @Override
    public void onRight_2() {

    }


    /**
     * 设置出错页面是否显示。
     *
     * @param errorViewFlag 为true时显示× 为false时隐藏×
     */
    private void setErrorViewVisible(boolean errorViewFlag) {
        // After each call, exactly one of the WebView and the no-network layout is visible.
        if (errorViewFlag) {
            webView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Created on the main thread while the activity is constructed, so the no-argument Handler
     * uses the main looper. That lets messages posted from the Timer thread safely touch views.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case timeoutMessageWhat:
                        WnLogsUtils.e("testTimeout", "timeout..........." + webView.getProgress());
                        // Progress below 100 means the page is still loading when the timeout
                        // fires. The first such message stops the timer, shows the timeout toast
                        // and error view, and sets skipNextPageFinish; later messages find the
                        // timer null and do nothing.
                        if (webView.getProgress() < 100) {
                            WnLogsUtils.e("testTimeout", "timeout...........");
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                                timeoutTimer.purge();
                                timeoutTimer = null;
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                Toast.makeText(MW_PAYNewWebViewActivity.this, "请求网络超时", Toast.LENGTH_SHORT).show();
                                dismissProgressDialog();
                                loadFailed = true;
                                setErrorViewVisible(loadFailed);
                                // Removes timeout messages the Timer queued before it was
                                // cancelled.
                                removeMessages(timeoutMessageWhat);
                                timedOut = true;
                                skipNextPageFinish = true;//跳过下一次onPageFinished
                            }
                        } else {
                            // A message that arrives with progress at 100 still ends the load: the
                            // timer and loading are stopped and the error view is shown.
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
                            dismissProgressDialog();
                            setErrorViewVisible(true);
                            removeMessages(timeoutMessageWhat);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReportUtils.reportCaughtException(e);
            }
            super.handleMessage(msg);
        }
    };


}
