package com.wn518.wnshangcheng.body.huodong;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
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
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The top bar is given this activity as its listener, so its back and share buttons arrive at
 * onLeft and onRight_1. The no-network panel's reload button is routed through onClick.
 */
public class RankListWebActivity extends BaseActivity implements View.OnClickListener, DialogActionListener {
    
    /**
     * The "what" code for messages that load the page. It must differ from timeoutWhat because the
     * same handler switch routes both kinds of message.
     */
    static final int MSG_LOAD_PAGE = 0x64;
    /**
     * An arg1 of this value tells the handler to load url. Both loadPage and reloadPage send it.
     */
    static final int LOAD_URL_CODE = 0xc8;
    /**
     * An arg1 of this value makes the handler show the data-error panel and a server-error toast
     * instead of loading.
     */
    static final int ERROR_CODE = -1;
    
    TopBar topBar;
    private Button reloadButton;
    private WebView webView;
    private WebSettings webSettings;
    private LinearLayout noNetLayout;
    private TextView noNetTitle;
    /**
     * Set by onNewIntent. When it is non-null, parseIntentExtras reads it in preference to
     * getIntent(), which still returns the launch intent because setIntent is not called.
     */
    private Intent newIntent;
    /**
     * Shown as the top bar text and used as the share text. A null value falls back to the default
     * share title everywhere it is read.
     */
    private String title;
    private PtrClassicFrameLayout refreshLayout;
    
    /**
     * The page address the handler loads. It is also the rank_id analytics parameter and the
     * source of the share link. A null or blank value makes the handler show the data-error panel
     * instead.
     */
    private String url;
    
    private String cachedTitle;
    
    /**
     * Configured by configureShare with the WeChat and Moments content, and opened by onRight_1.
     */
    final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    
    /**
     * Whether the error panel should be shown after the most recent load event. It is written by
     * the WebViewClient callbacks, the handler and initViews.
     */
    private boolean hasError;
    
    /**
     * Set by onReceivedError. The next qualifying onPageFinished then keeps the error panel up
     * instead of revealing the page, and clears this flag so the error counts once.
     */
    private boolean pendingError = false;
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.newIntent = intent;
        parseIntentExtras();
        initTitle();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_huo_dong);
        topBar = (TopBar) findViewById(R.id.huodong_topBar);
        topBar.setTopLeftBackShow(true);
        topBar.setOnTopBarListener(this);
        
        initViews();
        initPullToRefresh();
        parseIntentExtras();
        initTitle();
        
    }
    
    /**
     * Takes the address from a deep link or from extras. If neither branch matches, url and title
     * keep their previous values, which are null on first creation. The share content is rebuilt
     * only when a branch matches.
     */
    private void parseIntentExtras() {
        Intent intent = getIntent();
        if (newIntent != null) {
            intent = newIntent;
        }
        if (intent == null) {
            return;
        }
        // Deep-link branch. It is chosen only for this exact scheme string, and a link without
        // data is ignored.
        if (intent.getScheme() != null && intent.getScheme().equals("quavibex.app.scheme")) {
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            String tmpUrl = data.getQueryParameter("id");
            // Addresses that CommonUtils.isExternalUrl flags are dropped. url then becomes null
            // and the handler shows the data-error panel instead of loading them.
            if (tmpUrl != null && CommonUtils.isExternalUrl(tmpUrl)) {
                tmpUrl = null;
            }
            // For example, ".../share/1/42" is loaded as ".../share/0/42". toShareUrl turns it
            // back into share/1 for the link that gets shared.
            if (tmpUrl != null && tmpUrl.contains("share/")) {
                tmpUrl = tmpUrl.replace("share/1", "share/0");
            }
            url = tmpUrl;
            String tmpTitle = data.getQueryParameter("data");
            WnLogsUtils.e("sssssssssssssssssss", "url-----------" + data + "-------------id" + tmpUrl + "-------------tmpTitle" + tmpTitle);
            title = tmpTitle != null ? tmpTitle : "优选商城分享";
            // The share content is rebuilt here because url and title are only now known. The
            // earlier call from initPullToRefresh ran with their previous values.
            configureShare();
        } else if (intent.getExtras() != null && (intent.getExtras().getString("huodong_id")) != null) {
            url = (intent.getExtras().getString("huodong_id"));
            String tmpTitle = intent.getExtras().getString("title");
            title = tmpTitle != null ? tmpTitle : "优选商城分享";
            WnLogsUtils.e("sssssssssssssssssss", "-------------tmpTitle" + tmpTitle);
            configureShare();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        UmengEventUtils.recordEventWithParams(this, StatEventIds.P_M_3_3_RANK_DETAIL, "rank_id", url);
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("CloseActivity");
            registerReceiver(closeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing true also removes the WebView's own disk cache. Static files kept by
        // shouldInterceptRequest live in WSApplication.h5CacheDir and are managed separately
        // below.
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading" + url);
                boolean value = false;
                try {
                    // A malformed percent sequence throws IllegalArgumentException, which is
                    // caught below. The method then returns false and the WebView loads the link
                    // itself.
                    String decode = URLDecoder.decode(url, "UTF-8");
                    WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading1");
                    if (decode != null && decode.contains("js://_?")) {
                        // When offline, the link is consumed after a toast, so neither a native
                        // screen nor the WebView acts on it.
                        if (!NetworkHelper.isNetworkAvailable(RankListWebActivity.this)) {
                            showToast("网络未连接");
                            return true;
                        }
                        String[] split = decode.split("js://_\\u003F");
                        if (split == null || split.length <= 1) {
                            return true;
                        }
                        String shouCangJson = split[1];
                        WnLogsUtils.e("home页数据", shouCangJson);
                        // fastjson maps the payload onto JSObject. The type field picks the target
                        // screen, and id and data travel as that screen's id and title extras.
                        JSObject object = JSON.parseObject(shouCangJson, JSObject.class);
                        if (object != null && object.getType() != null) {
                            // Product link. Only an all-digit id is converted, so "12" becomes
                            // good_id 12, while "abc" or a missing id becomes -1 rather than
                            // failing in Integer.valueOf.
                            if (object.getType().equals("good")) {
                                Intent intent = new Intent(RankListWebActivity.this, CD_CommodityDetailsActivity.class);
                                if (object != null && object.getId() != null && CommonUtils.isDigits(object.getId())) {
                                    intent.putExtra("good_id", Integer.valueOf(object.getId()));
                                } else {
                                    intent.putExtra("good_id", -1);
                                }
                                // A blank or missing contentID is logged as "-1", so the analytics
                                // parameter is never empty.
                                String contentID = object.getContentID();
                                if (contentID == null || contentID.trim().length() <= 0) {
                                    contentID = "-1";
                                }
                                UmengEventUtils.recordEventWithParams(RankListWebActivity.this, StatEventIds.B_M_3_3_RANK_DETAIL_BUY, "rank_id", contentID);
                                startActivity(intent);
                            } else if (object.getType().equals("activity")) {
                                // Opens another instance of this activity, using the same extra
                                // keys that the in-app branch of parseIntentExtras reads.
                                Intent intent = new Intent(RankListWebActivity.this, RankListWebActivity.class);
                                intent.putExtra("huodong_id", object.getId());
                                intent.putExtra("title", object.getData());
                                startActivity(intent);
                            } else if (object.getType().equals("news")) {
                                Intent intent = new Intent(RankListWebActivity.this, NewsActivity.class);
                                intent.putExtra("news_id", object.getId());
                                intent.putExtra("title", object.getData());
                                intent.putExtra("contentID", object.getContentID());
                                startActivity(intent);
                            } else if (object.getType().equals("award")) {
                                Intent intent = new Intent(RankListWebActivity.this, LotteryActivity.class);
                                intent.putExtra("lottery_id", object.getId());
                                intent.putExtra("title", object.getData());
                                startActivity(intent);
                            } else if (object.getType().equals("common")) {
                                Intent intent = new Intent(RankListWebActivity.this, CommonWebActivity.class);
                                intent.putExtra("common_id", object.getId());
                                intent.putExtra("title", object.getData());
                                intent.putExtra("isShare", object.getIsShare());
                                startActivity(intent);
                            } else if ("popularity".equals(object.getProductlist())) {
                                String contentID = object.getContentID();
                                if (contentID == null || contentID.trim().length() <= 0) {
                                    contentID = "-1";
                                }
                                UmengEventUtils.recordEventWithParams(RankListWebActivity.this, StatEventIds.B_H_2_2_RANK_METHOD, "button_style", contentID);
                                
                            } else if ("price".equals(object.getProductlist())) {
                                
                                String contentID = object.getContentID();
                                if (contentID == null || contentID.trim().length() <= 0) {
                                    contentID = "-1";
                                }
                                
                                UmengEventUtils.recordEventWithParams(RankListWebActivity.this, StatEventIds.B_H_2_2_RANK_METHOD, "button_style", contentID);
                            } else if ("update".equals(object.getProductlist())) {
                                
                                String contentID = object.getContentID();
                                if (contentID == null || contentID.trim().length() <= 0) {
                                    contentID = "-1";
                                }
                                
                                UmengEventUtils.recordEventWithParams(RankListWebActivity.this, StatEventIds.B_H_2_2_RANK_METHOD, "button_style", contentID);
                            }
                        }
                        value = true;
                        
                    } else {
                        WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading3");
                        // Non-bridge links get the default WebViewClient decision, applied to the
                        // decoded form of the URL.
                        value = super.shouldOverrideUrlLoading(view, decode);
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return value;
                }
                return value;
            }
            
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
                        message.what = timeoutWhat;
                        handler.sendMessage(message);
                    }
                };
                // The task first fires after timeoutMillis (15000 ms) and then every 1000 ms until
                // it is cancelled. Each run posts timeoutWhat, so the view work happens on the
                // main thread rather than on the Timer thread.
                timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    WnLogsUtils.e("onPageFinished", "onPageFinished" + url);
                    // Finish events for URLs containing "chromewebdata" or "NoCache" are ignored
                    // completely, leaving the timer and flags untouched.
                    if (!(url.contains("chromewebdata")) && !(url.contains("NoCache"))) {
                        // After a handled timeout the error panel is already up. Only the timer is
                        // cleaned up, so a late finish does not reveal the page.
                        if (timeoutHandled == false) {
                            super.onPageFinished(view, url);
                            // An error recorded by onReceivedError turns this finish into an error
                            // finish, and is cleared so the next load starts clean.
                            if (pendingError) {
                                pendingError = false;
                                hasError = true;
                            } else {
                                hasError = false;
                            }
                            WnLogsUtils.e("description", "description==" + hasError + "==" + url);
                            setErrorVisible(hasError);
                            dismissProgressDialog();
                            WnLogsUtils.e("connect_load_url_str", "#################" + LOAD_URL_CODE + "javascript:ios=true");
                            // Sets the global JavaScript variable ios to true in the page after
                            // each normal finish, so page scripts can read it.
                            view.loadUrl("javascript:ios=true");
                            refreshLayout.refreshComplete();
                            dismissProgressDialog();
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                                timeoutTimer.purge();
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                timeoutTimer = null;
                                // Drops a timeout message that was already posted but not yet
                                // handled, so it cannot fire after a successful finish.
                                handler.removeMessages(timeoutWhat);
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
                                handler.removeMessages(timeoutWhat);
                            }
                        }
                        // A received error shows the panel even on the timeout path, where the
                        // block above did not call setErrorVisible.
                        if (receivedError) {
                            WnLogsUtils.e("receiveError", "receiveError");
                            setErrorVisible(true);
                        }
                        // These flags describe a single load and are reset so the next
                        // onPageStarted starts from false.
                        receivedError = false;
                        timedOut = false;
                        timeoutHandled = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportCaughtException(e);
                }
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WnLogsUtils.e("WebViewDescription", description);
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // The event map carries the error code with the app version, the failing URL,
                    // the description, the device model, the network type, the SIM operator and
                    // the Wi-Fi name.
                    hashMap.put("homeRErCode", errorCode + "VersionCode:" + CommonUtils.getVersionCode(RankListWebActivity.this) + "VersionName:" + CommonUtils.getVersionName(RankListWebActivity.this));
                    hashMap.put("failingUrl", failingUrl);
                    hashMap.put("homeREDescrip", description);
                    hashMap.put("getPhoneModel", CommonUtils.getDeviceModel());
                    hashMap.put("getNetWorkType", CommonUtils.getNetworkType(RankListWebActivity.this));
                    hashMap.put("getSimOperatorInfo", CommonUtils.getSimOperatorName(RankListWebActivity.this));
                    hashMap.put("WifiNameDescrip", "Wifi名" + CommonUtils.getWifiSsid(RankListWebActivity.this) + "错误描述：" + description);
                    MobclickAgent.onEventValue(RankListWebActivity.this, StatEventIds.HUODONG_ON_RECEIVED_ERROR, hashMap, 0);
                    // Removes a pending timeout message, so the user does not also get the timeout
                    // toast for the same load.
                    handler.removeMessages(timeoutWhat);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReportUtils.reportCaughtException(e);
                }
                try {
                    WnLogsUtils.e("cordova", "onReceivedError" + failingUrl);
                    view.setVisibility(View.INVISIBLE);
                    // receivedError and pendingError make the later onPageFinished keep the error
                    // panel up instead of showing the page.
                    receivedError = true;
                    timedOut = true;
                    view.clearView();
                    hasError = true;
                    pendingError = true;
                    hasError = true;
                    pendingError = true;
                    dismissProgressDialog();
                    WnLogsUtils.e("testTimeout", "timeout...........");
                    // The panel and toast appear here only while the timer still exists. After the
                    // timeout handler has already cleared the timer, its own panel and toast
                    // stand, and this adds no second toast.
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
                        Toast.makeText(RankListWebActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setErrorVisible(true);
                    CrashReportUtils.reportCaughtException(e);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WnLogsUtils.e("Thread", Thread.currentThread().getId() + "#############");
                
                try {
                    // Requests whose URL contains the hard-coded host string skip all interception
                    // below.
                    if (!url.contains("192.168.1.106:2680")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Addresses that isExternalUrl flags receive an empty response with no
                            // MIME type, encoding or data, so their content never loads.
                            if (CommonUtils.isExternalUrl(url)) {
                                WnLogsUtils.e("广告被成功拦截", "___");
                                return new AdBlockedResponse(null, null, null);
                            }
                            // Only shop-host URLs for script, image or stylesheet files go through
                            // the asset and disk-cache paths.
                            if (url.contains("shop.example")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                    if (url.contains(".js") || url.contains(".png") || url.contains(".jpeg") || url.contains(".jpg") || url.contains(".css")) {
                                        // These four file names are served from the app's bundled
                                        // assets. If an asset cannot be opened, the error is
                                        // logged and the request falls through to the disk cache.
                                        if (url.contains("fous.js")) {
                                            try {
                                                WnLogsUtils.e("ASSETS", "########1" + url);
                                                return new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("fous.js"));
                                            } catch (IOException e) {
                                                WnLogsUtils.e("ASSETS", "########1" + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }
                                        if (url.contains("zepto.min.js")) {
                                            try {
                                                WnLogsUtils.e("ASSETS", "########1" + url);
                                                return new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("zepto.min.js"));
                                            } catch (IOException e) {
                                                WnLogsUtils.e("ASSETS", "########1" + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }
                                        if (url.contains("lazyload.js")) {
                                            WnLogsUtils.e("JSJS", "########2");
                                            try {
                                                WnLogsUtils.e("ASSETS", "########2" + url);
                                                return new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("lazyload.js"));
                                            } catch (IOException e) {
                                                WnLogsUtils.e("ASSETS", "########2" + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }
                                        if (url.contains("reset.css")) {
                                            WnLogsUtils.e("JSJS", "########4");
                                            try {
                                                WnLogsUtils.e("ASSETS", "########4" + url);
                                                return new WebResourceResponse("text/css", "UTF-8", getAssets().open("reset.css"));
                                            } catch (IOException e) {
                                                WnLogsUtils.e("ASSETS", "########4" + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }
                                        // Cached files sit in WSApplication.h5CacheDir under the
                                        // name base_length.ext. resName is joined directly with
                                        // the file name, so the directory string must end with a
                                        // separator.
                                        String resName = WSApplication.h5CacheDir;
                                        File file = new File(WSApplication.h5CacheDir);
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }
                                        List<String> list = new ArrayList<>();
                                        File[] files = file.listFiles();
                                        long totalSize = 0;
                                        if (files != null && files.length > 0) {
                                            for (int i = 0; i < files.length; i++) {
                                                String name = files[i].getName();
                                                WnLogsUtils.e("FileNameISHAVANOSIZE", name + "#########");
                                                String fileNameMain = null;
                                                String fileNameType = null;
                                                // 缓存文件名格式：名称_长度.扩展名，去掉长度部分后比较
                                                if (name != null && name.length() > 0 && name.contains("_") && name.contains(".")) {
                                                    // For example, "app_2048.js" is recorded as
                                                    // "app.js", which is then compared with the
                                                    // requested file name.
                                                    fileNameMain = name.substring(0, name.lastIndexOf("_"));
                                                    fileNameType = name.substring(name.lastIndexOf("."), name.length());
                                                } else {
                                                    WnLogsUtils.e("FileNameNOSIZE", name + "#########");
                                                }
                                                // A name lacking an underscore or a dot is recorded
                                                // as "nullnull", because both parts stay null, so it
                                                // matches no ordinary request name.
                                                list.add(fileNameMain + fileNameType);
                                                totalSize += files[i].length();
                                            }
                                        }
                                        // Once the combined size exceeds
                                        // AppConstants.MAX_FILE_SIZE, every cached file is
                                        // deleted. This loop is reached only when some file was
                                        // counted, so files is non-null here.
                                        if (totalSize > AppConstants.MAX_FILE_SIZE) {
                                            list.clear();
                                            for (int i = 0; i < files.length; i++) {
                                                files[i].delete();
                                            }
                                        }
                                        // The file name is everything after the last slash,
                                        // including any query string. It must contain a dot;
                                        // otherwise the substring calls that build the cache name
                                        // throw, and the outer catch returns the request to the
                                        // network.
                                        String urlFileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                                        File file1 = new File(resName + urlFileName);
                                        boolean alreadyExists = false;
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).equals(urlFileName)) {
                                                alreadyExists = true;
                                                break;
                                            }
                                        }
                                        // A file not yet recorded is downloaded before anything is
                                        // served. It is saved under a name that records the length
                                        // the server reported.
                                        if (!alreadyExists) {
                                            URL url1 = null;
                                            int len = 0;
                                            try {
                                                WnLogsUtils.e("DOWNLOAD", url);
                                                url1 = new URL(url);
                                                URLConnection conn = url1.openConnection();
                                                // 设置为identity则不进行压缩，保证内容长度与文件大小一致
                                                conn.setRequestProperty("Accept-Encoding", "identity");
                                                len = conn.getContentLength();
                                                WnLogsUtils.e("DOWNLOAD", url + len + "write");
                                                if (len > 0) {
                                                    InputStream in = conn.getInputStream();
                                                    OutputStream outputStream = null;
                                                    try {
                                                        byte[] buffer = new byte[1024];
                                                        int count = 0;
                                                        // For example, "app.js" with a length of 2048 is
                                                        // written as "app_2048.js".
                                                        outputStream = new FileOutputStream(WSApplication.h5CacheDir + (urlFileName.substring(0, urlFileName.lastIndexOf("."))) + "_" + len + (urlFileName.substring(urlFileName.lastIndexOf("."), urlFileName.length())));
                                                        while ((count = in.read(buffer)) != -1) {
                                                            outputStream.write(buffer, 0, count);
                                                        }
                                                    } finally {
                                                        try {
                                                            if (outputStream != null) {
                                                                outputStream.close();
                                                            }
                                                        } finally {
                                                            in.close();
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                WnLogsUtils.e(Exception.class.getSimpleName(), e.getMessage());
                                                // On failure, the partially written file is deleted,
                                                // so a truncated copy is not served.
                                                if (len > 0) {
                                                    File file2 = new File(WSApplication.h5CacheDir + (urlFileName.substring(0, urlFileName.lastIndexOf("."))) + "_" + len + (urlFileName.substring(urlFileName.lastIndexOf("."), urlFileName.length())));
                                                    if (file2.exists()) {
                                                        file2.delete();
                                                    }
                                                }
                                            }
                                        }
                                        // The directory is listed again, now with full on-disk
                                        // names, to include a file downloaded just above.
                                        list.clear();
                                        File[] fileList = file.listFiles();
                                        for (int i = 0; i < fileList.length; i++) {
                                            list.add(fileList[i].getName());
                                        }
                                        // 只有文件名中记录的长度与实际大小一致时才使用缓存，否则删除
                                        if (url.contains(".js")) {
                                            try {
                                                for (int i = 0; i < list.size(); i++) {
                                                    // CommonUtils.isCachedFileFor decides whether a
                                                    // cached name belongs to this request. available()
                                                    // serves as the file size: on a match the open
                                                    // stream goes to the WebView, and on a mismatch it
                                                    // is closed and the file deleted so it is fetched
                                                    // again.
                                                    if (CommonUtils.isCachedFileFor(list.get(i), urlFileName)) {
                                                        FileInputStream jsIn = new FileInputStream(WSApplication.h5CacheDir + list.get(i));
                                                        String s = list.get(i).substring(list.get(i).lastIndexOf("_") + 1, list.get(i).lastIndexOf("."));
                                                        if (CommonUtils.isDigits(s) && Integer.parseInt(s) - jsIn.available() == 0) {
                                                            WnLogsUtils.e("READ", "" + jsIn.available() + "read js" + WSApplication.h5CacheDir + list.get(i));
                                                            return new WebResourceResponse("application/x-javascript", "UTF-8", jsIn);
                                                        }
                                                        jsIn.close();
                                                        File f = new File(WSApplication.h5CacheDir + list.get(i));
                                                        if (f.exists()) {
                                                            f.delete();
                                                        }
                                                    }
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Same length check as for scripts, served as text/css.
                                        if (url.contains(".css")) {
                                            try {
                                                for (int i = 0; i < list.size(); i++) {
                                                    if (CommonUtils.isCachedFileFor(list.get(i), urlFileName)) {
                                                        FileInputStream jsIn = new FileInputStream(WSApplication.h5CacheDir + list.get(i));
                                                        String s = list.get(i).substring(list.get(i).lastIndexOf("_") + 1, list.get(i).lastIndexOf("."));
                                                        if (CommonUtils.isDigits(s) && Integer.parseInt(s) - jsIn.available() == 0) {
                                                            WnLogsUtils.e("READ", "" + jsIn.available() + "read css" + WSApplication.h5CacheDir + list.get(i));
                                                            return new WebResourceResponse("text/css", "UTF-8", jsIn);
                                                        }
                                                        jsIn.close();
                                                        File f = new File(WSApplication.h5CacheDir + list.get(i));
                                                        if (f.exists()) {
                                                            f.delete();
                                                        }
                                                    }
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Same length check, served as image/png.
                                        if (url.contains(".png")) {
                                            try {
                                                for (int i = 0; i < list.size(); i++) {
                                                    if (CommonUtils.isCachedFileFor(list.get(i), urlFileName)) {
                                                        FileInputStream jsIn = new FileInputStream(WSApplication.h5CacheDir + list.get(i));
                                                        String s = list.get(i).substring(list.get(i).lastIndexOf("_") + 1, list.get(i).lastIndexOf("."));
                                                        if (CommonUtils.isDigits(s) && Integer.parseInt(s) - jsIn.available() == 0) {
                                                            WnLogsUtils.e("READ", "" + jsIn.available() + "read png" + WSApplication.h5CacheDir + list.get(i));
                                                            return new WebResourceResponse("image/png", "UTF-8", jsIn);
                                                        }
                                                        jsIn.close();
                                                        File f = new File(WSApplication.h5CacheDir + list.get(i));
                                                        if (f.exists()) {
                                                            f.delete();
                                                        }
                                                    }
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Same length check, served as image/jpeg. A ".jpeg" URL
                                        // does not contain ".jpg", so only one image block runs
                                        // for it.
                                        if (url.contains(".jpeg")) {
                                            try {
                                                for (int i = 0; i < list.size(); i++) {
                                                    if (CommonUtils.isCachedFileFor(list.get(i), urlFileName)) {
                                                        FileInputStream jsIn = new FileInputStream(WSApplication.h5CacheDir + list.get(i));
                                                        String s = list.get(i).substring(list.get(i).lastIndexOf("_") + 1, list.get(i).lastIndexOf("."));
                                                        if (CommonUtils.isDigits(s) && Integer.parseInt(s) - jsIn.available() == 0) {
                                                            WnLogsUtils.e("READ", "" + jsIn.available() + "read jpeg" + WSApplication.h5CacheDir + list.get(i));
                                                            return new WebResourceResponse("image/jpeg", "UTF-8", jsIn);
                                                        }
                                                        jsIn.close();
                                                        File f = new File(WSApplication.h5CacheDir + list.get(i));
                                                        if (f.exists()) {
                                                            f.delete();
                                                        }
                                                    }
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Same length check, served as image/jpg.
                                        if (url.contains(".jpg")) {
                                            try {
                                                for (int i = 0; i < list.size(); i++) {
                                                    if (CommonUtils.isCachedFileFor(list.get(i), urlFileName)) {
                                                        FileInputStream jsIn = new FileInputStream(WSApplication.h5CacheDir + list.get(i));
                                                        String s = list.get(i).substring(list.get(i).lastIndexOf("_") + 1, list.get(i).lastIndexOf("."));
                                                        if (CommonUtils.isDigits(s) && Integer.parseInt(s) - jsIn.available() == 0) {
                                                            WnLogsUtils.e("JSREADINFOTIMES", "" + jsIn.available() + "read jpg" + WSApplication.h5CacheDir + list.get(i));
                                                            return new WebResourceResponse("image/jpg", "UTF-8", jsIn);
                                                        }
                                                        jsIn.close();
                                                        File f = new File(WSApplication.h5CacheDir + list.get(i));
                                                        if (f.exists()) {
                                                            f.delete();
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
                
                // Reached when no asset or valid cache entry was returned, or after an exception.
                // The default result makes the WebView load the resource itself.
                return super.shouldInterceptRequest(view, url);
            }
        });
        
    }
    
    /**
     * Finishes this activity when a "CloseActivity" broadcast arrives. It is registered in
     * onResume and unregistered in onDestroy.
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
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    /**
     * Binds the WebView and the no-network panel. The reload button is inside the panel, so its
     * clicks reach onClick.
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
     * Turns a loaded address back into its share form. For example, ".../share/0/42" becomes
     * ".../share/1/42". Addresses without "share/" and a null address are returned unchanged.
     */
    private String toShareUrl(String sharUrl) {
        if (sharUrl != null && sharUrl.contains("share/"))
            sharUrl = sharUrl.replace("share/0", "share/1");
        WnLogsUtils.e("sharUrl", sharUrl);
        return sharUrl;
    }
    
    /**
     * Shows the progress dialog while a share is posted and hides it when the post completes,
     * whatever the result.
     */
    private final SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
        
        @Override
        public void onStart() {
            showProgressDialog();
        }
        
        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            dismissProgressDialog();
        }
    };
    
    // 设置分享到微信
    private void configureShare() {
        // With a null url this is also null. The share content then has no target link until
        // parseIntentExtras calls this method again.
        String shareUrl = toShareUrl(url);
        WnLogsUtils.e("--------shareURL", shareUrl + "--" + url + "--" + title);
        
        // 微信分享
        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        // 设置分享内容
        weiXinShareContent.setShareContent(title != null ? title : "优选商城分享");
        weiXinShareContent.setTargetUrl(shareUrl);
        // 设置分享图片
        weiXinShareContent.setShareImage(new UMImage(this, R.drawable.ic_launcher_wn_for_share));
        // Content is set separately for WeChat chat and for Moments, and the panel offers only
        // these two platforms.
        shareService.setShareMedia(weiXinShareContent);
        // 微信朋友圈分享
        CircleShareContent weiXinCircleShareContent = new CircleShareContent();
        weiXinCircleShareContent.setShareContent(title != null ? title : "优选商城分享");
        weiXinCircleShareContent.setTitle(title != null ? title : "优选商城分享");
        // 设置分享图片
        weiXinCircleShareContent.setShareImage(new UMImage(this, R.drawable.ic_launcher_wn_for_share));
        // 设置点击分享内容的跳转链接
        weiXinCircleShareContent.setTargetUrl(shareUrl);
        shareService.setShareMedia(weiXinCircleShareContent);
        // 设置分享平台
        shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        // The listener is registered on each configuration. onStop unregisters it and onRestart
        // registers it again.
        try {
            shareService.registerListener(shareListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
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
    
    private void initPullToRefresh() {
        // This share setup runs before parseIntentExtras, so url and title hold their earlier
        // values until they are rebuilt there. JavaScript is enabled because the bridge links and
        // the injected ios flag depend on page scripts.
        configureShare();
        webSettings = webView.getSettings();
        
        setCacheMode();
        
        webSettings.setJavaScriptEnabled(true);
        
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout refreshLayout, View content, View header) {
                // Uses the library's default check with the WebView as the content view when
                // deciding whether a pull may begin.
                return PtrDefaultHandler.checkContentCanBePulledDown(refreshLayout, webView, header);
            }
            
            @Override
            public void onRefreshBegin(PtrFrameLayout refreshLayout) {
                // A pull completes at once and does not reload the page.
                RankListWebActivity.this.refreshLayout.refreshComplete();
                
            }
            
        });
        
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // Refresh triggers on release rather than mid-pull, the header is not kept during refresh,
        // and its views are removed, so a pull shows no header content.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(false);
        refreshLayout.getHeader().removeAllViews();
    }
    
    /**
     * Keeps the WebView and the no-network panel mutually exclusive: true shows only the panel and
     * false shows only the page.
     */
    private void setErrorVisible(boolean able) {
        if (able) {
            webView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
            
        } else {
            webView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Turns off the WebView's own HTTP cache. Static files are reused only through the disk cache
     * in shouldInterceptRequest.
     */
    private void setCacheMode() {
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
    
    /**
     * Posts a load without showing the progress dialog, unlike loadPage(true).
     */
    private void reloadPage() {
        setCacheMode();
        Message message = new Message();
        message.what = MSG_LOAD_PAGE;
        message.arg1 = LOAD_URL_CODE;
        handler.sendMessage(message);
    }
    
    /**
     * Shows the title, or the default share title when it is null, and starts the first load with
     * a progress dialog.
     */
    private void initTitle() {
        topBar.setTopBarCenterText(title != null ? title : "优选商城分享".toString());
        loadPage(true);
    }
    
    /**
     * The load is posted rather than run directly, so it happens on a later pass of the main
     * thread's message queue. Only the first load shows the progress dialog.
     */
    private void loadPage(boolean isFirts) {
        if (isFirts) {
            showProgressDialog();
        }
        Message message = new Message();
        message.what = MSG_LOAD_PAGE;
        message.arg1 = LOAD_URL_CODE;
        handler.sendMessage(message);
    }
    
    // 隐藏加载动画
    private void hideProgress() {
        dismissProgressDialog();
    }
    
    /**
     * Runs on the main thread. It performs the page loads posted by loadPage and reloadPage, and
     * handles the timeout ticks posted from the Timer thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_PAGE:
                    try {
                        int flag = msg.arg1;
                        // The cache mode is applied again before each load. A null webSettings
                        // throws here and is caught below.
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        // A missing WebView or a blank url shows the data-error panel instead of
                        // loading. Any other arg1 value besides the two constants also loads the
                        // page.
                        if (webView != null && url != null && url.trim().length() > 0) {
                            setErrorVisible(false);
                            if (flag == LOAD_URL_CODE) {
                                WnLogsUtils.e("connect_load_url_str", "#################" + LOAD_URL_CODE);
                                webView.loadUrl(url);
                            } else {
                                if (flag == ERROR_CODE) {
                                    hasError = true;
                                    noNetTitle.setText("数据错误");
                                    setErrorVisible(hasError);
                                    dismissProgressDialog();
                                    Toast.makeText(RankListWebActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    WnLogsUtils.e("connect_load_url_str", "#################" + "400");
                                    webView.loadUrl(url);
                                }
                            }
                        } else {
                            hasError = true;
                            noNetTitle.setText("数据错误");
                            setErrorVisible(hasError);
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReportUtils.reportCaughtException(e);
                    }
                    break;
                // timeoutWhat is a final field with a constant initialiser, which makes it a
                // constant the switch can use as a case label.
                case timeoutWhat:
                    try {
                        WnLogsUtils.e("testTimeout", "timeout..........." + webView.getProgress());
                        // While the page is below 100% progress and the timer still exists, the
                        // load is treated as timed out. If onPageFinished or onReceivedError has
                        // already cleared the timer, the message is ignored.
                        if (webView.getProgress() < 100) {
                            // 未加载 加载中 加载完
                            WnLogsUtils.e("testTimeout", "timeout...........");
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                                timeoutTimer.purge();
                                timeoutTimer = null;
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                Toast.makeText(RankListWebActivity.this, "请求网络超时", Toast.LENGTH_SHORT).show();
                                refreshLayout.refreshComplete();
                                dismissProgressDialog();
                                // timeoutHandled tells the later onPageFinished not to reveal the
                                // page over this error panel.
                                hasError = true;
                                setErrorVisible(hasError);
                                removeMessages(timeoutWhat);
                                timedOut = true;
                                timeoutHandled = true;
                            }
                        } else {
                            // At 100% progress with no qualifying finish event, loading is stopped
                            // and the error panel is shown.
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
                            removeMessages(timeoutWhat);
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
    
    /**
     * Cancelled and replaced on each page start and manual reload, and cleared on finish, error or
     * timeout. A null value means no timeout is armed.
     */
    private Timer timeoutTimer;
    
    private TimerTask timeoutTask;
    
    /**
     * The message code posted by the timer task. It shares the handler with MSG_LOAD_PAGE, so the
     * two values must stay distinct.
     */
    private final int timeoutWhat = 0x12;
    
    /**
     * The delay before the first timeout check: 15 * 1000 = 15000 ms.
     */
    private long timeoutMillis = 15 * 1000;
    
    /**
     * Set true on an error, a timeout or a manual reload, and reset to false after each qualifying
     * onPageFinished.
     */
    boolean timedOut = false;
    
    /**
     * Set by the timeout handler, so the next qualifying onPageFinished only cleans up the timer
     * and leaves the error panel showing.
     */
    boolean timeoutHandled = false;
    
    /**
     * Set by onReceivedError, so the next qualifying onPageFinished shows the error panel, then
     * reset there.
     */
    boolean receivedError = false;
    
    @Override
    public void onLeft() {
        finish();
        UmengEventUtils.recordEvent(RankListWebActivity.this, StatEventIds.CPB_H_2_2_GOODS_LIST_BACK);
        ComponentName mainActivityName = new Intent(this, ShopTabActivity.class).resolveActivity(getPackageManager());
        if (mainActivityName != null) {
            List<RunningTaskInfo> taskInfoList = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(10);
            WnLogsUtils.e("Activitymanager", "---startAndExit---taskInfoList.size:" + taskInfoList.size());
            for (RunningTaskInfo taskInfo : taskInfoList) {
                WnLogsUtils.e("Activitymanager", "---startAndExit---taskInfo:" + taskInfo.baseActivity);
                if (taskInfo.baseActivity.equals(mainActivityName)) {
                    return;
                }
            }
            startActivity(new Intent(this, SplashActivity.class));
            
        }
        
    }
    
    @Override
    public void onRight_1() {
        shareService.openShare(this, false);
    }
    
    @Override
    public void onRight_2() {
        
    }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.setting_service_mode_location:
                Intent intent = new Intent(this, MC_MarketChooseActivity.class);
                intent.putExtra("isShowBack", false);
                startActivity(intent);
                getParent().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_none);
                break;
            case R.id.loading_again:
                if (NetworkHelper.isNetworkAvailable(RankListWebActivity.this)) {
                    // Reload uses a dialog the user cannot cancel. The timeout is re-armed here in
                    // the same way as in onPageStarted, with the same 15000 ms delay.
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
                            message.what = timeoutWhat;
                            WnLogsUtils.e("loading_again", "loading_again");
                            handler.sendMessage(message);
                        }
                    };
                    timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
                    timedOut = true;
                } else {
                    Toast.makeText(RankListWebActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    setErrorVisible(true);
                }
                break;
        }
    }
    
    /**
     * Sends a blocking HEAD request and returns its status code. It returns -1 for a null or blank
     * address and for any failure, so it must be called off the main thread.
     */
    private int getHttpStatus(String src) {
        int result = -1;
        try {
            if (src != null && src.trim().length() > 0) {
                HttpHead request = new HttpHead(src);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(request);
                result = response.getStatusLine().getStatusCode();
            }
        } catch (Exception e) {
            WnLogsUtils.e("HuoDongError", e.getMessage());
        }
        
        return result;
    }
    
    @Override
    protected void onPause() {
        
        super.onPause();
    }
    
    private void showToast(String msg) {
        // 未嵌入父Activity时getParent()为null，改用自身
        Toast.makeText(this.getParent() != null ? this.getParent() : this, msg, Toast.LENGTH_SHORT).show();
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public class AdBlockedResponse extends WebResourceResponse {
        
        public AdBlockedResponse(String mimeType, String encoding, InputStream data) {
            super(mimeType, encoding, data);
        }
    }
    
}
