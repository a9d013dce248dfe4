package com.wn518.wnshangcheng;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.JSObject;
import com.wn518.wnshangcheng.body.bsearch.Search_Activity;
import com.wn518.wnshangcheng.body.bshop.ShopRecommendActivity;
import com.wn518.wnshangcheng.body.coupon.base.DC_TabActivity;
import com.wn518.wnshangcheng.body.home.MC_MarketChooseActivity;
import com.wn518.wnshangcheng.body.huodong.CategoryWebActivity;
import com.wn518.wnshangcheng.body.huodong.CommonWebActivity;
import com.wn518.wnshangcheng.body.huodong.CouponOpenActivity;
import com.wn518.wnshangcheng.body.huodong.HuoDongActivity;
import com.wn518.wnshangcheng.body.huodong.LotteryActivity;
import com.wn518.wnshangcheng.body.huodong.NewsActivity;
import com.wn518.wnshangcheng.body.huodong.XXPRODUCTWebActivity;
import com.wn518.wnshangcheng.body.rankList.CommodityRankListActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityCategoryActivity;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.JsonConverter;
import com.wn518.wnshangcheng.utils.PushAliasHelper;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.CustomToast;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 添加首页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener
        , JsonArrayCallback, DialogActionListener {
    private WebView webView;
    private TextView cityText;
    private RelativeLayout topBar;
    private RelativeLayout locationView;
    private LinearLayout searchLayout;
    private LinearLayout noNetLayout;
    private TextView noNetTitle;
    private Button retryButton;
    /**
     * Same settings object as webView.getSettings(); the LOAD_URL_MODE handler resets its cache
     * mode before every home-page load.
     */
    private WebSettings webSettings;
    /**
     * Pull-to-refresh container around the WebView; onDestroy relies on it being the WebView's
     * direct parent when detaching the view.
     */
    private PtrClassicFrameLayout refreshLayout;
    /**
     * 当前加载的url
     */

    private String homeUrl;
    /**
     * Set to true by onReceivedError together with noNetShown.
     */
    private boolean loadFailed = false;

    /**
     * Starts at -2 so that the first onResume with a real stored id (for example 5) sees 5 != -2
     * and builds and loads the home URL.
     */
    private int marketId = -2;
    /**
     * Holds the URL-encoded token used for the last load; onResume compares it case-insensitively
     * with the stored token to decide whether the page must be rebuilt.
     */
    private String token = "none";
    /**
     * Message "what" for loading homeUrl; ARG_LOAD_NEW and ARG_ERROR travel in arg1, and ARG_ERROR
     * (-1) also doubles as the initial-value check for lastMarketId in onResume.
     */
    static final int LOAD_URL_MODE = 100;
    static final int ARG_LOAD_NEW = 200;
    static final int ARG_ERROR = -1;

    /**
     * Set to true whenever a reload, timeout or error starts, and back to false when the page
     * reports "loadDown".
     */
    boolean refreshing = false;
    //是否已经下拉刷新超时
    boolean timedOut = false;
    //是否发生错误
    boolean errorOccurred = false;
    /**
     * Becomes true once the page sends "loadDown"; until then onResume may show the no-network
     * view instead of a blank page.
     */
    private boolean pageLoadedOnce = false;
    /**
     * Starts at -1, equal to ARG_ERROR, so the first onResume skips the no-network view; every
     * later resume before the page reports "loadDown" shows it, because lastMarketId is then a
     * real market id.
     */
    private int lastMarketId = -1;

    private static final int MAX_RETRY_COUNT = 12;

    /**
     * Static, so one 10-thread pool is created on the first onCreate and reused by every later
     * instance of this activity in the process.
     */
    private static ExecutorService downloadExecutor;

    /**
     * URLs of non-image, non-script resources missing from the cache, added from the WebView's
     * request thread and downloaded when message 19 drains the list on the main thread.
     */
    private List<String> pendingUrls;
    /**
     * URLs that a ResourceDownloadTask is currently fetching; a pull-to-refresh that finds this
     * non-empty waits instead of reloading.
     */
    private List<String> activeDownloads;

    /**
     * Created on the main thread and so bound to its looper; Timer threads post here so that every
     * view change happens on the UI thread. Codes handled: LOAD_URL_MODE (100), timeoutMessage
     * (18), 19 to start cache downloads, and 20 to end a deferred refresh.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_URL_MODE://加载url
                    try {
                        int mode = msg.arg1;
                        // 加载网页地址
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        // A missing or blank homeUrl cannot be loaded, so the else branch shows
                        // the "data error" title in the no-network view instead.
                        if (webView != null && homeUrl != null && homeUrl.trim().length() > 0) {
                            showNoNetView(false);
                            // An ARG_ERROR message shows the error view and a server-error toast
                            // without touching the WebView.
                            if (mode == ARG_ERROR) {
                                noNetShown = true;
                                noNetTitle.setText("数据错误");
                                showNoNetView(true);
                                dismissProgressDialog();
                                Toast.makeText(HomeActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            } else {
                                // Both branches load the same homeUrl; they differ only in the
                                // number written to the log.
                                if (mode == ARG_LOAD_NEW) {
                                    WnLogsUtils.e("connect_load_url_str", "#################" + "" + 200);
                                    webView.loadUrl(homeUrl);
                                } else {
                                    WnLogsUtils.e("connect_load_url_str", "#################" + "" + 400);
                                    webView.loadUrl(homeUrl);
                                }
                            }
                        } else {
                            noNetShown = true;
                            noNetTitle.setText("数据错误");
                            showNoNetView(true);
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReportUtils.reportCaughtException(e);
                    }

                    break;

                // Reached 15 s after a load starts and then every second until the timer is
                // cancelled, because the task is scheduled with a 1000 ms period.
                case timeoutMessage: {
                    try {
                        if (pendingUrls != null && pendingUrls.size() > 0) {
                            // Removing from the end keeps the indices of the remaining entries
                            // stable; the effect is to discard every URL queued for download.
                            for (int i = pendingUrls.size() - 1; i >= 0; i--) {
                                pendingUrls.remove(i);
                            }
                        }
                        WnLogsUtils.e("testTimeout", "timeout..........." + webView.getProgress());
                        // Progress below 100 means the page is still loading after the timeout, so
                        // loading is stopped and the no-network view shown.
                        if (webView.getProgress() < 100) {
                            WnLogsUtils.e("testTimeout", "timeout...........");
                            // The work is guarded by a non-null timer, so a tick that was already
                            // queued when the timer was cancelled finds null here and does nothing
                            // further.
                            if (timeoutTimer != null) {
                                if (webView != null) {
                                    webView.stopLoading();
                                }
                                timeoutTimer.cancel();
                                timeoutTimer.purge();
                                timeoutTimer = null;
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                Toast.makeText(HomeActivity.this, "请求网络超时", Toast.LENGTH_SHORT).show();
                                refreshLayout.refreshComplete();
                                dismissProgressDialog();
                                noNetShown = true;
                                showNoNetView(true);
                                // Drops any ticks the timer queued before it was cancelled, so the
                                // toast and error view appear only once.
                                removeMessages(timeoutMessage);
                                refreshing = true;
                                // Tells the "loadDown" handler that this load already timed out,
                                // so a late completion only tidies the timer instead of running
                                // the normal finish path.
                                timedOut = true;
                            }
                        } else {
                            if (timeoutTimer != null) {
                                //页面有打开
                                timeoutTimer.cancel();
                                timeoutTimer.purge();
                                timeoutTimer = null;
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                            }

                            if (webView != null) {

                                // avoid race condition, so put this code in try-catch statement
                                try {
                                    webView.stopLoading();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            refreshLayout.refreshComplete();
                            dismissProgressDialog();
                            showNoNetView(true);
                            removeMessages(timeoutMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReportUtils.reportCaughtException(e);
                    }
                    break;
                }
                // Sent after "loadDown"; turns every queued URL into a background download so
                // cache filling starts only once the page is shown.
                case 19: {
                    try {
                        String cachePath = WSApplication.h5CacheDir;

                        File h5CacheDir = new File(cachePath);
                        if (!h5CacheDir.exists()) {
                            h5CacheDir.mkdirs();
                        }

                        List<String> cachedUrlList = new ArrayList<String>();
                        long size = 0;
                        File[] listFiles = h5CacheDir.listFiles();
                        if (listFiles != null && listFiles.length > 0) {
                            for (int i = 0; i < listFiles.length; i++) {
                                cachedUrlList.add(listFiles[i].getName());
                                size += listFiles[i].length();
                            }
                        }
                        // Drains the synchronized list head-first until empty; URLs added by the
                        // request thread during the loop are picked up in the same pass.
                        while (pendingUrls.size() > 0) {
                            WnLogsUtils.e("URLSLIST", pendingUrls.get(0));
                            String downloadingFileName = pendingUrls.get(0).substring(pendingUrls.get(0).lastIndexOf("/") + 1, pendingUrls.get(0).length());
                            File downloadingFile = new File(downloadingFileName);
                            if (!downloadingFile.exists()) {
                                ResourceDownloadTask downloadTask = null;
                                File file = new File(WSApplication.h5CacheDir + downloadingFileName);
                                // A task with no pipe only writes the cache file; nothing streams
                                // to the WebView.
                                downloadTask = new ResourceDownloadTask(pendingUrls.get(0), null);
                                downloadExecutor.execute(downloadTask);
                            }
                            pendingUrls.remove(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Posted 10 s after a pull-to-refresh that found downloads running; closes the
                // dialog and header without reloading.
                case 20: {
                    HomeActivity.this.dismissProgressDialog();
                    refreshLayout.refreshComplete();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };
    private TimerTask timeoutTask;
    private Timer timeoutTimer;
    /**
     * Delay before the first timeout tick; each later tick follows 1000 ms after the previous one.
     */
    private long timeoutMillis = 15000;
    /**
     * Declared final and initialised with a constant, so it is a compile-time constant and may
     * serve as a case label in messageHandler's switch.
     */
    private final int timeoutMessage = 18;
    /**
     * Set to true wherever an error shows the no-network view; otherwise it is only written to the
     * log in the "loadDown" handler.
     */
    private boolean noNetShown;

    /**
     * Sets up shared download state, resets stored login data, binds the views, configures the
     * WebView and pull-to-refresh, and starts the update check; setContentView must run before any
     * findViewById.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_old);

        if (downloadExecutor == null) {
            downloadExecutor = Executors.newFixedThreadPool(10);
        }
        // Synchronized wrappers because these lists are touched from the WebView's request thread,
        // the download pool and the main thread.
        pendingUrls = Collections.synchronizedList(new ArrayList<String>());

        activeDownloads = Collections.synchronizedList(new ArrayList<String>());

				// Runs on every launch: order keys are blanked and the account and grade keys
				// removed.
				PreferencesUtils.setShareStringData(AppConstants.ORDER_KEY, "");
				PreferencesUtils.setShareStringData(AppConstants.ORDER_KEY_1, "");
				PreferencesUtils.deleShareData(AppConstants.USE_ACCOUNT_KEY);
				PreferencesUtils.deleShareData(AppConstants.USE_GRADE_KEY);
				boolean isLogoutFlag = PreferencesUtils
						.getShareBooleanData(AppConstants.IS_LOGOUT_FLAG);
				// Runs at most once: when the logout flag is unset and the version code is 125,
				// the user, account and token keys are cleared and the flag is set so later
				// launches skip this; getVersionCode must return digits for parseInt to succeed.
				if (!isLogoutFlag) {
					if (Integer.parseInt(CommonUtils.getVersionCode(this)) == 125) {
						PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY, "");
						PreferencesUtils.setShareStringData(
								AppConstants.LAST_USER_ID_KEY, "");
						PreferencesUtils.setShareStringData(
								AppConstants.ACCOUNT_ID_KEY, "");
						PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
						AppConstants.CAN_SEND_SMS = true;
						PreferencesUtils.setShareStringData(AppConstants.ORDER_KEY_2, "");
						
						PreferencesUtils.setShareBooleanData(
								AppConstants.IS_LOGOUT_FLAG, true);
					}
				}
				        
        // One-time wipe of the H5 cache directory, recorded with CLEAR_H5_CACHE_FLAG so that later
        // launches keep their cached files.
        if (!PreferencesUtils.getShareBooleanData(AppConstants.CLEAR_H5_CACHE_FLAG)) {
            String h5CacheDir = WSApplication.h5CacheDir;
            File file = new File(h5CacheDir);
            if (file.exists()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
            PreferencesUtils.setShareBooleanData(AppConstants.CLEAR_H5_CACHE_FLAG, true);
        }
        searchLayout = findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        WnLogsUtils.e("qxs", "-----" + searchLayout);
        topBar = findViewById(R.id.ll_main_activity_topbar);
        locationView = findViewById(R.id.setting_service_mode_location);
        locationView.setOnClickListener(this);
        topBar.setVisibility(View.VISIBLE);
        cityText = findViewById(R.id.text_city);
        noNetLayout = findViewById(R.id.no_net);
        retryButton = noNetLayout.findViewById(R.id.loading_again);
        noNetTitle = noNetLayout.findViewById(R.id.no_net_title);
        retryButton.setOnClickListener(this);
        noNetShown = false;

        webView = findViewById(R.id.cordovaWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning false lets key events continue past the WebView, so the back key reaches
        // onKeyDown.
        webView.setOnKeyListener((v, keyCode, event) -> false);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The WebView's own HTTP cache is bypassed; cached scripts, styles and images come from
        // the app's directory through shouldInterceptRequest instead.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);

        // header layout
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull only starts when the WebView content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (NetworkHelper.isNetworkAvailable(HomeActivity.this)) {
                    // While a download is still writing cache files the page is not reloaded;
                    // message 20, posted 10 s later, closes the dialog and header.
                    if (activeDownloads != null && activeDownloads.size() > 0) {
                        showProgressDialogForNoCancle();
                        messageHandler.sendEmptyMessageDelayed(20, 10000);
                    } else {
                        // Reloads and then arms the same 15 s timeout used elsewhere, cancelling
                        // any timer left from an earlier load first.
                        webView.reload();
                        if (timeoutTimer != null) {
                            try {
                                dismissProgressDialog();
                                timeoutTimer.cancel();
                            } catch (Exception e) {
                            }
                            try {
                                timeoutTimer.purge();
                            } catch (Exception e) {
                            }
                            try {
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                }
                            } catch (Exception e) {

                            }
                        }
                        // A cancelled Timer cannot be scheduled again, so a new Timer and
                        // TimerTask are made for every load.
                        timeoutTimer = new Timer();
                        timeoutTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = timeoutMessage;
                                WnLogsUtils.e("onRefreshBegin", "onRefreshBegin");
                                messageHandler.sendMessage(message);
                            }
                        };
                        showProgressDialogForNoCancle();
                        // Schedules the first tick after timeoutMillis and then repeats every 1000
                        // ms until something cancels the timer.
                        timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
                        refreshing = true;
                    }
                } else {
                    // Without a network the header is closed at once and nothing is reloaded.
                    refreshLayout.refreshComplete();
                }
            }
        });
        // Pull tuning: a resistance of 1.7, refresh once the pull reaches 1.2 times the header
        // height, 200 ms and 1000 ms close animations, refresh on release rather than during the
        // pull, and the header kept visible while refreshing.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        refreshLayout.setOnKeyListener((view, i, keyEvent) -> false);

        // Both values come from the online configuration; a missing or any other "setDeltaUpdate"
        // value leaves delta updates on, and only "false" (case-insensitive, trimmed) turns them
        // off.
        String updateMode = OnlineConfigAgent.getInstance().getConfigParams(HomeActivity.this, "upgrade_mode");
        String delta = OnlineConfigAgent.getInstance().getConfigParams(HomeActivity.this, "setDeltaUpdate");
        if (delta != null && delta.trim().equalsIgnoreCase("false")) {
            UmengUpdateAgent.setDeltaUpdate(false);
        } else {
            UmengUpdateAgent.setDeltaUpdate(true);
        }
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        WnLogsUtils.e("umengupdate", updateMode + "");
        // The dialog listeners are only installed when "upgrade_mode" is non-empty.
        if (!TextUtils.isEmpty(updateMode)) {
            // "upgrade_mode" is a semicolon-separated list; for example, with version code 130 and
            // the value "128f;130f", the token "130f" matches and the update becomes forced.
            String[] forceCode = updateMode.split(";");
            boolean forceUpdate = false;
            for (String fcode : forceCode) {
                if (fcode.equals(CommonUtils.getVersionCode(this) + "f")) {
                    forceUpdate = true;
                    break;
                }
            }
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {

                }
            });
            // A forced update reloads the page only for status 5; any other button finishes this
            // activity and broadcasts "CloseActivityForUpdate" so that other receivers can close
            // too.
            if (forceUpdate) {
                UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                    @Override
                    public void onClick(int status) {
                        switch (status) {
                            case 5: {
                                reloadPage();
                                break;
                            }
                            default: {
                                HomeActivity.this.finish();
                                Intent intent = new Intent();
                                intent.setAction("CloseActivityForUpdate");

                                HomeActivity.this.sendBroadcast(intent);
                            }
                        }
                    }
                });
            } else {
                // For an optional update every button status leads to reloadPage.
                UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                    @Override
                    public void onClick(int status) {
                        switch (status) {
                            case 5: {
                                reloadPage();
                            }
                            break;
                            default:
                                reloadPage();
                        }
                    }
                });
            }
        }

    }

    /**
     * Fetches one resource synchronously on the calling thread and stores it in the H5 cache as
     * name_size.ext, where size is the byte length used later to check the file; the last path
     * segment must contain a dot for the name-building substrings to work.
     */
    private void downloadResource(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        InputStream inputStream = null;

        int contentLength = 0;
        try {

            URL url_ = new URL(url);
            HttpURLConnection conn;

            conn = (HttpURLConnection) url_.openConnection();
            // Asks for gzip first; the server's Content-Encoding decides which branch below
            // handles the body.
            conn.setRequestProperty("Accept-Encoding", "gzip;q=1.0, identity; q=0.5, *;q=0");
            inputStream = conn.getInputStream();


            String encode = conn.getContentEncoding();
            contentLength = conn.getContentLength();
            WnLogsUtils.e("DownloadTaskForRange", "是否支持gzip" + encode);
            if (encode != null && encode.equals("gzip")) {
                //支持gzip
                WnLogsUtils.e("DownloadTaskForRange", "支持gzip" + encode);
                GZIPInputStream gzipStream = new GZIPInputStream(inputStream);

                byte[] bufferRead = new byte[1024];
                int length = 0;

                // The gzip body is first written under its plain name, because its decompressed
                // length is known only after the stream ends.
                File downloadedFile = new File(WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
                OutputStream fileOutputStream = new FileOutputStream(downloadedFile);
                try {
                    while ((length = gzipStream.read(bufferRead)) != -1) {
                        fileOutputStream.write(bufferRead, 0, length);

                    }
                    fileOutputStream.close();
                    gzipStream.close();
                    inputStream.close();
                    if (downloadedFile != null && downloadedFile.exists()) {
                        // Renames to the suffixed name using the decompressed length, for example
                        // "app.js" of 2048 bytes becomes "app_2048.js"; after a successful rename
                        // the plain path no longer exists.
                        String fileNameDest = WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + "_" + downloadedFile.length() + fileName.substring(fileName.lastIndexOf("."), fileName.length());
                        downloadedFile.renameTo(new File(fileNameDest));
                        downloadedFile.delete();
                    }

                } catch (Exception e) {
                    fileOutputStream.close();
                    gzipStream.close();
                    e.printStackTrace();
                    WnLogsUtils.e("Exception", e.getMessage());
                    // On a failed write, both the plain and the suffixed names are removed so that
                    // no partial file is later taken for a valid cache entry.
                    File downloadingTmpFile = new File(WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
                    if (downloadingTmpFile.exists()) {
                        downloadingTmpFile.delete();
                    }

                    File downloadedTmpFile = new File(WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + "_" + contentLength + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
                    if (downloadedTmpFile.exists()) {
                        downloadedTmpFile.delete();
                    }


                }
            } else {
                //不支持或者编辑压缩
                WnLogsUtils.e("DownloadTaskForRange", "不支持gzip" + encode + url);
                byte[] bufferRead = new byte[1024];
                int length = 0;
                // An uncompressed body goes straight to the suffixed name built from the
                // Content-Length header, so a body of 5120 bytes with that header is stored as
                // "name_5120.ext".
                File downloadingTmpFile = new File(WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + "_" + contentLength + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
                OutputStream fileOutputStream = new FileOutputStream(downloadingTmpFile);
                try {
                    while ((length = inputStream.read(bufferRead)) != -1) {
                        fileOutputStream.write(bufferRead, 0, length);

                    }
                } finally {
                    fileOutputStream.close();
                    inputStream.close();
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            WnLogsUtils.e("Exception", ex.getMessage());
            // Any failure, including on connect, removes both possible file names for this URL.
            File downloadingTmpFile = new File(WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
            if (downloadingTmpFile.exists()) {
                downloadingTmpFile.delete();
            }
            File downloadedTmpFile = new File(WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + "_" + contentLength + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
            if (downloadedTmpFile.exists()) {
                downloadedTmpFile.delete();
            }
        }
    }

    /**
     * Empty resource response; shouldInterceptRequest returns it with null type, encoding and data
     * to answer blocked URLs without loading them.
     */
    @TargetApi(11)
    public class AdBlockResponse extends WebResourceResponse {

        public AdBlockResponse(String mimeType, String encoding, InputStream data) {
            super(mimeType, encoding, data);
        }
    }

    /**
     * Background version of downloadResource that records the URL in activeDownloads while it runs
     * and can copy every byte into a pipe, so the WebView can read an image while it is still
     * being cached.
     */
    class ResourceDownloadTask implements Runnable {
        private String url;
        private String fileName;
        PipedOutputStream pipeOut;


        /**
         * The pipe may be null; then the task only writes the cache file.
         */
        public ResourceDownloadTask(String url, PipedOutputStream pipe) {
            this.url = url;
            fileName = this.url.substring(this.url.lastIndexOf("/") + 1, this.url.length());
            this.pipeOut = pipe;
        }

        @Override
        public void run() {
            int contentLength = 0;
            try {
                InputStream inputStream = null;
                URL url_ = new URL(url);
                HttpURLConnection conn;
                conn = (HttpURLConnection) url_.openConnection();
                // Registered right after the connection opens; the normal path and the outer catch
                // each remove it, so pull-to-refresh sees only downloads still running.
                activeDownloads.add(url);
                conn.setRequestProperty("Accept-Encoding", "gzip;q=1.0, identity; q=0.5, *;q=0");
                inputStream = conn.getInputStream();


                String encode = conn.getContentEncoding();
                contentLength = conn.getContentLength();
                WnLogsUtils.e("DownloadTaskForRange", "是否支持gzip" + encode);
                if (encode != null && encode.equals("gzip")) {
                    //支持gzip
                    WnLogsUtils.e("DownloadTaskForRange", "支持gzip" + encode + url);
                    GZIPInputStream gzipStream = new GZIPInputStream(inputStream);

                    byte[] bufferRead = new byte[1024];
                    int length = 0;

                    File downloadedFile = new File(WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
                    OutputStream fileOutputStream = new FileOutputStream(downloadedFile);
                    try {
                        while ((length = gzipStream.read(bufferRead)) != -1) {
                            fileOutputStream.write(bufferRead, 0, length);
                            // Each decompressed chunk goes to the file and to the pipe in the same
                            // order, so the WebView receives exactly the bytes being cached.
                            if (pipeOut!=null)
                            {
                                pipeOut.write(bufferRead,0,length);
                            }

                        }
                        fileOutputStream.close();
                        gzipStream.close();
                        // Closing the pipe lets the reading side see end of stream; a
                        // PipedInputStream reader otherwise blocks waiting for more data.
                        if (pipeOut != null) {
                            pipeOut.close();
                        }
                        inputStream.close();
                        if (downloadedFile != null && downloadedFile.exists()) {
                            // An empty result is never renamed; the delete that follows removes
                            // it, and after a successful rename the plain path is already gone.
                            if (downloadedFile.length() > 0) {
                                String fileNameDest = WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + "_" + downloadedFile.length() + fileName.substring(fileName.lastIndexOf("."), fileName.length());
                                downloadedFile.renameTo(new File(fileNameDest));
                            }
                            downloadedFile.delete();
                        }

                    } catch (Exception e) {
                        if (pipeOut != null) {
                            try {
                                pipeOut.close();
                            } catch (IOException pE) {
                                pE.printStackTrace();
                            }
                        }
                        e.printStackTrace();
                        WnLogsUtils.e("Exception", e.getMessage());
                        File downloadingTmpFile = new File(WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
                        if (downloadingTmpFile.exists()) {
                            downloadingTmpFile.delete();
                        }
                        File downloadedTmpFile = new File(WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + "_" + contentLength + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
                        if (downloadedTmpFile.exists()) {
                            downloadedTmpFile.delete();
                        }
                    }
                } else {
                    WnLogsUtils.e("DownloadTaskForRange", "不支持gzip" + encode + url);
                    //不支持或者编辑压缩
                    byte[] bufferRead = new byte[1024];
                    int length = 0;
                    // Uncompressed bodies are written directly under the Content-Length suffix,
                    // and an empty file is deleted afterwards so it cannot be served.
                    String fileNameDest = WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + "_" + contentLength + fileName.substring(fileName.lastIndexOf("."), fileName.length());
                    OutputStream fileOutputStream = new FileOutputStream(fileNameDest);
                    while ((length = inputStream.read(bufferRead)) != -1) {
                        fileOutputStream.write(bufferRead, 0, length);
                        if (pipeOut!=null)
                        {
                            pipeOut.write(bufferRead,0,length);
                        }
                    }
                    fileOutputStream.close();
                    inputStream.close();
                    if (pipeOut != null) {
                        pipeOut.close();
                    }
                    File file=new File(fileNameDest);
                    if(file.length()<=0)
                    {
                        file.delete();
                    }

                }

                activeDownloads.remove(url);
            } catch (Exception ex) {
                // Closing the pipe first keeps the WebView's reader from waiting forever on a
                // download that failed.
                try {
                    if (pipeOut != null) {
                        pipeOut.close();
                    }
                    ex.printStackTrace();
                    WnLogsUtils.e("Exception", ex.getMessage());
                    File downloadingTmpFile = new File(WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
                    if (downloadingTmpFile.exists()) {
                        downloadingTmpFile.delete();
                    }
                    File downloadedTmpFile = new File(WSApplication.h5CacheDir + fileName.substring(0, fileName.lastIndexOf(".")) + "_" + contentLength + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
                    if (downloadedTmpFile.exists()) {
                        downloadedTmpFile.delete();
                    }
                    activeDownloads.remove(url);
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }

        }

    }

    /**
     * Reloads only while the page has not reached 100% progress, and re-arms the 15 s timeout;
     * with no network it just closes the refresh header.
     */
    private void reloadPage() {


        if (webView.getProgress() != 100) {
            if (NetworkHelper.isNetworkAvailable(HomeActivity.this)) {
                webView.reload();
                if (timeoutTimer != null) {
                    try {
                        dismissProgressDialog();
                        timeoutTimer.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        timeoutTimer.purge();
                    } catch (Exception e) {
                    }
                    try {
                        if (timeoutTask != null) {
                            timeoutTask.cancel();
                        }
                    } catch (Exception e) {

                    }
                }
                timeoutTimer = new Timer();
                timeoutTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = timeoutMessage;
                        WnLogsUtils.e("onRefreshBegin", "onRefreshBegin");
                        messageHandler.sendMessage(message);
                    }
                };
                showProgressDialogForNoCancle();
                timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
                refreshing = true;
            } else {
                refreshLayout.refreshComplete();
            }
        }
    }

    /**
     * Swaps the WebView and the no-network layout; GONE removes the hidden one from layout instead
     * of only hiding it.
     */
    private void showNoNetView(boolean visible) {

        if (visible) {
            webView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Token and user id are appended only when both are non-blank, so market "7" with an empty
     * token gives H5_BASE_URL + "?market_id=7"; the load itself is posted to messageHandler and
     * runs after this call returns.
     */
    private void loadHomeUrl(String marketId, String token, String userId) {
        if (token == null || token.trim().length() <= 0 || userId == null || userId.trim().length() <= 0) {
            homeUrl = ApiConstants.H5_BASE_URL + "?market_id=" + marketId;
        } else {
            homeUrl = ApiConstants.H5_BASE_URL + "?market_id=" + marketId + "&token=" + token + "&user_id=" + userId;
        }
        Message msg = new Message();
        msg.what = LOAD_URL_MODE;
        msg.arg1 = ARG_LOAD_NEW;
        WnLogsUtils.e("refreshURLStart", "refreshURLStart:" + homeUrl);
        messageHandler.sendMessage(msg);

    }

    /**
     * Reads the stored market and token, decides whether to finish, ask for a market or rebuild
     * the page, and installs a new WebViewClient on every resume.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onResume() {
        super.onResume();
        UmengEventUtils.recordEvent(this, StatEventIds.P_H_1);
        dismissProgressDialog();

        try {
            int storedMarketId = PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY);
            String token_ = "";
            try {
                // The token is URL-encoded before use; any failure in reading or encoding falls
                // back to an empty token, which loadHomeUrl then leaves out.
                token_ = PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY);
                token_ = URLEncoder.encode(token_);
            } catch (Exception e) {
                token_ = "";
            }

            /**
             * 市场为0,显示初始的选择市场页面
             */
            if (storedMarketId == -1) {
                // A stored market id of -1 is reset to 0 and this activity finishes.
                PreferencesUtils.setShareIntData(AppConstants.MARKET_ID_KEY, 0);
                finish();
            } else if (storedMarketId == 0) {
                Intent intent = new Intent(this, MC_MarketChooseActivity.class);
                intent.putExtra("isShowBack", true);
                this.startActivity(intent);
                // The transition is set on the parent activity, since this screen runs as a child
                // of another activity.
                getParent().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_none);
            } else {
                // Rebuilds only on change: with marketId 5 and token "abc", a stored 5/"abc" does
                // nothing, while a stored 6 reloads and broadcasts "MarketChangedForInfomation".
                if (marketId != storedMarketId || !token.equalsIgnoreCase(token_)) {
                    marketId = storedMarketId;
                    token = token_;
                    WnLogsUtils.e("tokenLast", token);
                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY);
                    loadHomeUrl(marketId + "", token, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY));
                    Intent intent = new Intent();
                    intent.setAction("MarketChangedForInfomation");
                    WnLogsUtils.e("MarketChangedForInfomation", "MarketChangedForInfomation" + PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY));
                    sendBroadcast(intent);
                }
                cityText.setText(PreferencesUtils.getShareStringData(AppConstants.MARKET_NAME_KEY) + "");
                // Until the page has reported "loadDown", every resume after the first shows the
                // no-network view; the first is skipped because lastMarketId still equals
                // ARG_ERROR.
                if (!pageLoadedOnce && lastMarketId != ARG_ERROR) {
                    showNoNetView(true);
                }
                lastMarketId = marketId;
            }
            PushAliasHelper.getInstance().setAlias(this);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportUtils.reportCaughtException(e);
        }

        // The client's callbacks share the timeout timer and flags with messageHandler, so loading
        // state is kept in fields of the activity rather than in the client.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading" + url);

                String unicodeUrl = null;

                try {
                    // A URL that cannot be decoded as UTF-8 returns false so the WebView handles
                    // it itself.
                    unicodeUrl = URLDecoder.decode(url, "UTF-8");
                } catch (Exception e) {
                    return false;
                }
                WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading1");
                if (unicodeUrl == null || unicodeUrl.indexOf("js://_?") < 0) {
                    WnLogsUtils.e("shouldOverrideUrlLoading", "shouldOverrideUrlLoading3");
                    return super.shouldOverrideUrlLoading(view, unicodeUrl);
                } else if (!NetworkHelper.isNetworkAvailable(HomeActivity.this)) {
                    showToast("网络未连接");
                    return true;
                } else {
                    String[] split = unicodeUrl.split("js://_\\u003F");
                    if (split != null && split.length > 1) {

                        String str = split[1];
                        WnLogsUtils.e("home页数据", str);
                        // The JSON is mapped onto JSObject; a null result or a missing type ends
                        // handling with the link consumed and nothing opened.
                        JSObject jsobject = JSON.parseObject(str,
                                JSObject.class);
                        if (jsobject == null)
                            return true;
                        if (jsobject.getType() == null)
                            return true;
                        // A digit-only id is passed as an int "good_id", any other id as -1; the
                        // analytics event depends on position "focus", "activity" or anything
                        // else, with contentId defaulting to "-1".
                        if (jsobject.getType().equals("good")) {// 商品
                            Intent intent = new Intent(
                                    HomeActivity.this,
                                    CD_CommodityDetailsActivity.class);
                            if (jsobject != null && jsobject.getId() != null
                                    && CommonUtils.isDigits(jsobject.getId()))
                                intent.putExtra("good_id", Integer.valueOf(jsobject.getId()));
                            else
                                intent.putExtra("good_id", -1);
                            String contentId = jsobject.getContentID();
                            if (contentId == null
                                    || contentId.trim().length() <= 0) {
                                contentId = "-1";
                            }
                            if (jsobject.getPosition() != null && jsobject.getPosition().trim().equalsIgnoreCase("focus")) {
                                UmengEventUtils.recordEventWithParams(
                                        HomeActivity.this,
                                        StatEventIds.CPB_H_1_HOME_VIEWPAGER_GOODS_DETAIL,
                                        "activity_id", contentId);
                            } else if (jsobject.getPosition() != null && jsobject.getPosition().trim().equalsIgnoreCase("activity")) {
                                UmengEventUtils.recordEventWithParams(
                                        HomeActivity.this,
                                        StatEventIds.CPB_H_1_ACT_ALT,
                                        "activity_id", contentId);
                            } else {
                                UmengEventUtils
                                        .recordEventWithParams(
                                                HomeActivity.this,
                                                StatEventIds.CPB_H_1_HOME_GOODS_LIST,
                                                "activity_id", contentId);
                            }

                            HomeActivity.this.startActivity(intent);
                        } else if (jsobject.getType().equals("activity")) {// 活动
                            Intent intent = new Intent(HomeActivity.this,
                                    HuoDongActivity.class);
                            intent.putExtra("huodong_id", jsobject.getId());
                            intent.putExtra("title", jsobject.getData());
                            intent.putExtra("contentID",
                                    jsobject.getContentID());
                            HomeActivity.this.startActivity(intent);
                            String contentId = jsobject.getContentID();
                            if (contentId == null
                                    || contentId.trim().length() <= 0) {
                                contentId = "-1";
                            }
                            if (jsobject.getPosition() != null && jsobject.getPosition().trim().equalsIgnoreCase("focus")) {
                                UmengEventUtils.recordEventWithParams(
                                        HomeActivity.this,
                                        StatEventIds.CPB_H_1_HOME_VIEWPAGER_SETS,
                                        "activity_id", contentId);
                            } else if (jsobject.getPosition() != null && jsobject.getPosition().trim().equalsIgnoreCase("activity")) {
                                UmengEventUtils.recordEventWithParams(
                                        HomeActivity.this,
                                        StatEventIds.CPB_H_1_ACT_SETS,
                                        "activity_id", contentId);
                            }
                        } else if (jsobject.getType().equals("news")) {
                            // News links follow the same pattern as activity links, with "news_id"
                            // as the id key.
                            Intent intent = new Intent(HomeActivity.this,
                                    NewsActivity.class);
                            intent.putExtra("news_id", jsobject.getId());
                            intent.putExtra("title", jsobject.getData());
                            intent.putExtra("contentID",
                                    jsobject.getContentID());
                            HomeActivity.this.startActivity(intent);
                            String contentId = jsobject.getContentID();
                            if (contentId == null
                                    || contentId.trim().length() <= 0) {
                                contentId = "-1";
                            }
                            if (jsobject.getPosition() != null && jsobject.getPosition().trim().equalsIgnoreCase("focus")) {
                                UmengEventUtils
                                        .recordEventWithParams(
                                                HomeActivity.this,
                                                StatEventIds.CPB_H_1_HOME_VIEWPAGER_NEWS,
                                                "activity_id", contentId);
                            } else if (jsobject.getPosition() != null && jsobject.getPosition().trim().equalsIgnoreCase("activity")) {
                                UmengEventUtils
                                        .recordEventWithParams(
                                                HomeActivity.this,
                                                StatEventIds.CPB_H_1_ACT_NEWS,
                                                "activity_id", contentId);
                            }
                        } else if (jsobject.getType().equals("coupon_open")) {
                            // Coupon-opening links start their screen and record no analytics
                            // event.
                            Intent intent = new Intent(HomeActivity.this,
                                    CouponOpenActivity.class);
                            intent.putExtra("news_id", jsobject.getId());
                            intent.putExtra("title", jsobject.getData());
                            intent.putExtra("contentID",
                                    jsobject.getContentID());
                            HomeActivity.this.startActivity(intent);
                            jsobject.getContentID();
                        } else if (jsobject.getType().equals("award")) {
                            // Lottery links pass "lottery_id" and title, and record an event for
                            // the "focus" or "activity" positions.
                            Intent intent = new Intent(HomeActivity.this,
                                    LotteryActivity.class);
                            intent.putExtra("lottery_id", jsobject.getId());
                            intent.putExtra("title", jsobject.getData());
                            HomeActivity.this.startActivity(intent);
                            String contentId = jsobject.getContentID();
                            if (contentId == null
                                    || contentId.trim().length() <= 0) {
                                contentId = "-1";
                            }
                            if (jsobject.getPosition() != null && jsobject.getPosition().trim().equalsIgnoreCase("focus")) {
                                UmengEventUtils
                                        .recordEventWithParams(
                                                HomeActivity.this,
                                                StatEventIds.CPB_H_1_HOME_VIEWPAGER_LOTTERY,
                                                "activity_id", contentId);
                            } else if (jsobject.getPosition() != null && jsobject.getPosition().trim().equalsIgnoreCase("activity")) {
                                UmengEventUtils
                                        .recordEventWithParams(
                                                HomeActivity.this,
                                                StatEventIds.CPB_H_1_ACT_LOTTERY,
                                                "activity_id", contentId);
                            }
                        } else if (jsobject.getType().equals("shop")) {
                            // Shop links pass only "recommend_id"; events are recorded for the
                            // "focus" and "threemarks" positions.
                            Intent intent = new Intent(HomeActivity.this,
                                    ShopRecommendActivity.class);
                            intent.putExtra("recommend_id", jsobject.getId());
                            HomeActivity.this.startActivity(intent);
                            String contentId = jsobject.getContentID();
                            if (contentId == null
                                    || contentId.trim().length() <= 0) {
                                contentId = "-1";
                            }
                            if (jsobject.getPosition() != null && jsobject.getPosition().trim().equalsIgnoreCase("focus")) {
                                UmengEventUtils
                                        .recordEventWithParams(
                                                HomeActivity.this,
                                                StatEventIds.CPB_H_1_HOME_VIEWPAGER_SHOP,
                                                "activity_id", contentId);
                            } else if (jsobject.getPosition() != null && jsobject.getPosition().trim().equalsIgnoreCase("threemarks")) {
                                UmengEventUtils
                                        .recordEventWithParams(
                                                HomeActivity.this,
                                                StatEventIds.CPB_H_1_ACT,
                                                "activity_id", contentId);
                            }
                        } else if (jsobject.getType().equals("classify")) {
                            // Category links pass source 1 and log contentId under "group_id",
                            // with a separate event for the "activity" position.
                            Intent intent = new Intent(HomeActivity.this,
                                    CategoryWebActivity.class);
                            intent.putExtra("news_id", jsobject.getId());
                            intent.putExtra("title", jsobject.getData());
                            intent.putExtra("source", 1);
                            intent.putExtra("contentID",
                                    jsobject.getContentID());
                            HomeActivity.this.startActivity(intent);
                            String contentId = jsobject.getContentID();
                            if (contentId == null
                                    || contentId.trim().length() <= 0) {
                                contentId = "-1";
                            }
                            if (jsobject.getPosition() != null && jsobject.getPosition().trim().equalsIgnoreCase("activity")) {
                                UmengEventUtils
                                        .recordEventWithParams(
                                                HomeActivity.this,
                                                StatEventIds.CPB_H_1_ACT,
                                                "group_id", contentId);
                            } else {
                                UmengEventUtils
                                        .recordEventWithParams(
                                                HomeActivity.this,
                                                StatEventIds.CPB_H_1_GROUP,
                                                "group_id", contentId);
                            }
                        } else if (jsobject.getType().equals("allclassify")) {
                            // The all-categories screen is opened with no analytics event.
                            Intent intent = new Intent(HomeActivity.this,
                                    CD_CommodityCategoryActivity.class);
                            intent.putExtra("huodong_id", jsobject.getId());
                            intent.putExtra("title", jsobject.getData());
                            HomeActivity.this.startActivity(intent);
                            String contentId = jsobject.getContentID();
                            if (contentId == null
                                    || contentId.trim().length() <= 0) {
                                contentId = "-1";
                            }

                        } else if (jsobject.getType().equals("toplist")) {
                            // Rank-list links record a plain event for the "activity" position and
                            // otherwise log contentId under "rank_id".
                            Intent intent = new Intent(HomeActivity.this,
                                    CommodityRankListActivity.class);
                            intent.putExtra("huodong_id", jsobject.getId());
                            intent.putExtra("title", jsobject.getData());
                            HomeActivity.this.startActivity(intent);
                            String contentId = jsobject.getContentID();
                            if (contentId == null
                                    || contentId.trim().length() <= 0) {
                                contentId = "-1";
                            }
                            if (jsobject.getPosition() != null && jsobject.getPosition().trim().equalsIgnoreCase("activity")) {
                                UmengEventUtils.recordEvent(HomeActivity.this,
                                        StatEventIds.CPB_H_1_ACT);
                            } else {
                                UmengEventUtils
                                        .recordEventWithParams(
                                                HomeActivity.this,
                                                StatEventIds.CPB_H_1_RANK,
                                                "rank_id", contentId);
                            }
                        } else if (jsobject.getType().equals("xxproduct")) {
                            // Links of type "xxproduct" log contentId under "mark_id" unless the
                            // position is "activity".
                            Intent intent = new Intent(HomeActivity.this,
                                    XXPRODUCTWebActivity.class);
                            intent.putExtra("huodong_id", jsobject.getId());
                            intent.putExtra("title", jsobject.getData());
                            intent.putExtra("contentID",
                                    jsobject.getContentID());
                            HomeActivity.this.startActivity(intent);
                            String contentId = jsobject.getContentID();
                            if (contentId == null
                                    || contentId.trim().length() <= 0) {
                                contentId = "-1";
                            }
                            if (jsobject.getPosition() != null && jsobject.getPosition().trim().equalsIgnoreCase("activity")) {
                                UmengEventUtils.recordEvent(HomeActivity.this,
                                        StatEventIds.CPB_H_1_ACT);
                            } else {
                                UmengEventUtils
                                        .recordEventWithParams(
                                                HomeActivity.this,
                                                StatEventIds.CPB_H_1_3MARKS,
                                                "mark_id", contentId);
                            }
                        } else if (jsobject.getType().equals("common")) {
                            // Common web pages also receive the share flag from the JSON.
                            Intent intent = new Intent(HomeActivity.this,
                                    CommonWebActivity.class);
                            intent.putExtra("common_id", jsobject.getId());
                            intent.putExtra("title", jsobject.getData());
                            intent.putExtra("isShare", jsobject.getIsShare());
                            HomeActivity.this.startActivity(intent);
                        } else if (jsobject.getType().equals("coupon")) {// 优惠券
                            // The coupon tab screen is opened without extras.
                            Intent intent = new Intent(HomeActivity.this,
                                    DC_TabActivity.class);
                            HomeActivity.this.startActivity(intent);
                        }
                        // loadDown
                        // 首页加载结束
                        else if (jsobject.getType().equals(
                                "loadDown")) {
                            // 首页加载结束
                            WnLogsUtils.e("HTMLONPAGEFINISH", "LOAD_DOWN_TYPE" + unicodeUrl);
                            // The page's own "loadDown" command, not onPageFinished, marks the end
                            // of loading: it reveals the WebView, clears the timeout and starts
                            // the queued cache downloads.
                            pageLoadedOnce = true;
                            try {
                                showNoNetView(false);
                                WnLogsUtils.e("onPageFinished", "onPageFinished" + unicodeUrl);

                                // Decoded URLs containing "chromewebdata" or "NoCache" skip the
                                // timer cleanup but still close the dialog and start the
                                // downloads.
                                if (unicodeUrl == null || unicodeUrl.contains("chromewebdata") || unicodeUrl.contains("NoCache")) {
                                    dismissProgressDialog();
                                    messageHandler.sendEmptyMessage(19);
                                    return true;
                                }
                                if (!timedOut) {
                                    super.onPageFinished(view, unicodeUrl);
                                    WnLogsUtils.e("description", "description==" + noNetShown + "==" + unicodeUrl);
                                    WnLogsUtils.e("connect_load_url_str", "#################" + "" + 200 + "javascript:ios=true");
                                    // Sets the global variable "ios" to true inside the loaded
                                    // page.
                                    view.loadUrl("javascript:ios=true");

                                    refreshLayout.refreshComplete();
                                    if (timeoutTimer != null) {
                                        // 页面有打开
                                        dismissProgressDialog();
                                        timeoutTimer.cancel();
                                        timeoutTimer.purge();
                                        if (timeoutTask != null) {
                                            timeoutTask.cancel();
                                            timeoutTask = null;
                                        }
                                        timeoutTimer = null;
                                        messageHandler
                                                .removeMessages(timeoutMessage);
                                    }
                                } else {
                                    if (timeoutTimer != null) {
                                        // 页面有打开
                                        dismissProgressDialog();
                                        timeoutTimer.cancel();
                                        timeoutTimer.purge();
                                        if (timeoutTask != null) {
                                            timeoutTask.cancel();
                                            timeoutTask = null;
                                        }
                                        timeoutTimer = null;
                                        messageHandler
                                                .removeMessages(timeoutMessage);
                                    }
                                }
                                // All load flags are reset here, so the next timeout or error
                                // starts from a clean state.
                                errorOccurred = false;
                                refreshing = false;
                                timedOut = false;
                                dismissProgressDialog();
                                // Queued cache downloads start only after the page has finished.
                                messageHandler.sendEmptyMessage(19);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReportUtils.reportCaughtException(e);
                            }
                        }
                    }
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WnLogsUtils.e("cordova", "onPageStarted" + url);
                // INVISIBLE keeps the WebView's layout while hiding half-drawn content; the
                // "loadDown" handler makes it visible again.
                view.setVisibility(View.INVISIBLE);
                super.onPageStarted(view, url, favicon);
                // Replaces any timer armed by the reload that triggered this page, so the 15 s
                // count starts when the page actually begins loading.
                if (timeoutTimer != null) {
                    try {
                        dismissProgressDialog();
                        timeoutTimer.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        timeoutTimer.purge();
                    } catch (Exception e) {
                    }
                    try {
                        if (timeoutTask != null) {
                            timeoutTask.cancel();
                        }
                    } catch (Exception e) {

                    }
                }
                timeoutTimer = new Timer();
                timeoutTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = timeoutMessage;
                        messageHandler.sendMessage(message);
                    }
                };
                showProgressDialogForNoCancle();
                timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);


            }

            @Override
            public void onLoadResource(WebView view, final String src) {
                super.onLoadResource(view, src);
            }

            /**
             * 首页加载结束
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // Kept at the default; completion is handled by the "loadDown" command in
                // shouldOverrideUrlLoading.
                super.onPageFinished(view, url);

            }

            // Stops loading, reports the error with device and network details to analytics, and
            // switches to the no-network view.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                WnLogsUtils.e("WebViewDescription", description);

                try {
                    if (webView != null) {

                        // avoid race condition, so put this code in try-catch statement
                        try {
                            webView.stopLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Map<String, String> map = new HashMap<>();
                    // One value joins the error code, version code and version name so all three
                    // arrive in a single event parameter.
                    map.put("homeRErCode", errorCode + "VersionCode:" + CommonUtils.getVersionCode(HomeActivity.this) + "VersionName:" + CommonUtils.getVersionName(HomeActivity.this));
                    map.put("failingUrl", failingUrl);


                    map.put("homeREDescrip", description);
                    map.put("getPhoneModel", CommonUtils.getDeviceModel());
                    map.put("getNetWorkType", CommonUtils.getNetworkType(HomeActivity.this));
                    map.put("getSimOperatorInfo", CommonUtils.getSimOperatorName(HomeActivity.this));
                    map.put("WifiNameDescrip", "Wifi名" + CommonUtils.getWifiSsid(HomeActivity.this) + "错误描述：" + description);


                    MobclickAgent.onEventValue(HomeActivity.this, StatEventIds.HOME_ON_RECEIVED_ERROR,
                            map, 0);

                    // Clears queued timeout ticks so a timeout toast does not follow the error.
                    messageHandler.removeMessages(timeoutMessage);
                } catch (Exception pE) {
                    pE.printStackTrace();
                    CrashReportUtils.reportCaughtException(pE);
                }

                try {
                    WnLogsUtils.e("cordova", "onReceivedError" + failingUrl);
                    view.setVisibility(View.INVISIBLE);
                    errorOccurred = true;
                    refreshing = true;
                    view.clearView();
                    noNetShown = true;
                    loadFailed = true;
                    noNetShown = true;
                    loadFailed = true;
                    dismissProgressDialog();
                    WnLogsUtils.e("testTimeout", "timeout...........");

                    // The no-network view and server-error toast appear only while a timer is
                    // still running; otherwise the page is only hidden.
                    if (timeoutTimer != null) {
                        dismissProgressDialog();
                        timeoutTimer.cancel();
                        timeoutTimer.purge();
                        timeoutTimer = null;
                        if (timeoutTask != null) {
                            timeoutTask.cancel();
                            timeoutTask = null;
                        }

                        WnLogsUtils.e("description", errorCode + "onReceivedError" + description);
                        showNoNetView(true);
                        Toast.makeText(HomeActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception pE) {
                    pE.printStackTrace();
                    showNoNetView(true);
                    CrashReportUtils.reportCaughtException(pE);
                }

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Called on a WebView background thread for every request; serves bundled assets,
            // answers blocked URLs with an empty response, and serves or fills the name_size.ext
            // disk cache, falling back to the network by returning the default response.
            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
                WnLogsUtils.e("Thread", Thread.currentThread().getId() + "#############");
                try {

                    // Requests to these two hosts skip all interception and load normally.
                    if (!(url.contains("192.168.1.106") || url.contains("203.0.113.10"))) {
                        if (Build.VERSION.SDK_INT >= 11) {
                            if (CommonUtils.isExternalUrl(url)) {
                                WnLogsUtils.e("广告被成功拦截", "___");
                                // URLs that CommonUtils.isExternalUrl reports are answered with an
                                // empty response instead of being fetched.
                                return new AdBlockResponse(null, null, null);
                            }
                            // Only URLs containing "shop.example" and one of the .js, .png, .jpeg,
                            // .jpg or .css substrings go on to asset and cache handling.
                            if ((!url.contains("shop.example")) || !(Build.VERSION.SDK_INT >= 11) || !(url.contains(".js") || url.contains(".png") || url.contains(".jpeg") || url.contains(".jpg") || url.contains(".css"))) {
                                return super.shouldInterceptRequest(view, url);
                            }

                            // These named files are served from the app's assets; if an asset
                            // cannot be opened the request continues to the cache logic.
                            if (url.contains("fous_1.0.js")) {
                                try {
                                    WnLogsUtils.e("ASSETS", "########1" + url);
                                    return new WebResourceResponse("application/x-javascript", "UTF-8", HomeActivity.this.getAssets().open("fous_1.0.js"));
                                } catch (IOException e) {
                                    WnLogsUtils.e("ASSETS", "########1" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            if (url.contains("zepto.min.js")) {
                                try {
                                    WnLogsUtils.e("ASSETS", "########1" + url);
                                    return new WebResourceResponse("application/x-javascript", "UTF-8", HomeActivity.this.getAssets().open("zepto.min.js"));
                                } catch (IOException e) {
                                    WnLogsUtils.e("ASSETS", "########1" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            if (url.contains("lazyload_1.0.js")) {
                                WnLogsUtils.e("JSJS", "########2");
                                try {
                                    WnLogsUtils.e("ASSETS", "########2" + url);
                                    return new WebResourceResponse("application/x-javascript", "UTF-8", HomeActivity.this.getAssets().open("lazyload_1.0.js"));
                                } catch (IOException e) {
                                    WnLogsUtils.e("ASSETS", "########2" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            if (url.contains("reset.css")) {
                                WnLogsUtils.e("JSJS", "########4");
                                try {
                                    WnLogsUtils.e("ASSETS", "########4" + url);
                                    return new WebResourceResponse("text/css", "UTF-8", HomeActivity.this.getAssets().open("reset.css"));
                                } catch (IOException e) {
                                    WnLogsUtils.e("ASSETS", "########4" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            if (url.contains("giftBox.png")) {
                                try {
                                    WnLogsUtils.e("ASSETS", "########4" + url);
                                    return new WebResourceResponse("image/png", "UTF-8", HomeActivity.this.getAssets().open("giftBox.png"));
                                } catch (IOException e) {
                                    WnLogsUtils.e("ASSETS", "########4" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            if (url.contains("ys_ranking.png")) {
                                try {
                                    WnLogsUtils.e("ASSETS", "########4" + url);
                                    return new WebResourceResponse("image/png", "UTF-8", HomeActivity.this.getAssets().open("ys_ranking.png"));
                                } catch (IOException e) {
                                    WnLogsUtils.e("ASSETS", "########4" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            if (url.contains("defaultLogo.png")) {
                                try {
                                    WnLogsUtils.e("ASSETS", "########4" + url);
                                    return new WebResourceResponse("image/png", "UTF-8", HomeActivity.this.getAssets().open("defaultLogo.png"));
                                } catch (IOException e) {
                                    WnLogsUtils.e("ASSETS", "########4" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            if (url.contains("allclassify.png")) {
                                try {
                                    WnLogsUtils.e("ASSETS", "########4" + url);
                                    return new WebResourceResponse("image/png", "UTF-8", HomeActivity.this.getAssets().open("allclassify.png"));
                                } catch (IOException e) {
                                    WnLogsUtils.e("ASSETS", "########4" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            String cachePath = WSApplication.h5CacheDir;
                            File h5CacheDir = new File(cachePath);

                            if (!h5CacheDir.exists()) {
                                h5CacheDir.mkdirs();
                            }

                            long size = 0;
                            List<String> cachedUrlList = new ArrayList<String>();

                            WnLogsUtils.e("ClearCacheTime", "READFILES#######" + "start");
                            File[] listFiles = h5CacheDir.listFiles();

                            if (listFiles != null && listFiles.length > 0) {
                                for (int i = 0; i < listFiles.length; i++) {
                                    String fileName = listFiles[i].getName();
                                    // Names without "_" or "." are not cache entries in
                                    // name_size.ext form and are left out of the list and the size
                                    // total.
                                    if (fileName == null || fileName.length() <= 0 || (!fileName.contains("_")) || (!fileName.contains("."))) {
                                        WnLogsUtils.e("FileNameNOSIZE", fileName + "#########");
                                        continue;
                                    }
                                    // Strips the size suffix so entries match request names, for
                                    // example "app_2048.js" becomes "app.js".
                                    cachedUrlList.add(fileName.substring(0, fileName.lastIndexOf("_")) + fileName.substring(fileName.lastIndexOf("."), fileName.length()));
                                    size += listFiles[i].length();
                                }
                            }
                            WnLogsUtils.e("ClearCacheTime", "READFILES#######" + "end");
                            // When the listed entries exceed MAX_FILE_SIZE, every file in the
                            // directory is deleted and the request is treated as not cached.
                            if (size > AppConstants.MAX_FILE_SIZE) {
                                WnLogsUtils.e("ClearCacheTime", "DELETEClearCacheTimeDELETE#######" + "start");
                                // If exceeds the limit, then reset
                                cachedUrlList.clear();

                                for (int i = 0; i < listFiles.length; i++) {
                                    listFiles[i].delete();
                                }
                                WnLogsUtils.e("ClearCacheTime", "DELETEClearCacheTimeDELETE#######" + "end");
                            }


                            final String url_ = url;
                            boolean alreadyExists = false;
                            String urlFileName = url_.substring(url_.lastIndexOf("/") + 1, url_.length());
                            File file = new File(WSApplication.h5CacheDir + urlFileName);
                            for (int i = 0; i < cachedUrlList.size(); i++) {
                                if (cachedUrlList.get(i).equals(urlFileName)) {
                                    alreadyExists = true;
                                    WnLogsUtils.e("ISEXITS_ISEXITS", "存在" + urlFileName);

                                    break;
                                }
                            }

                            // A missing script is downloaded synchronously on this thread, so the
                            // lookup below can serve it from disk in the same call.
                            if (!alreadyExists && url.contains(".js")) {
                                downloadResource(url);
                            }

                            // Other missing non-image resources, such as stylesheets, are queued
                            // and fetched after the page reports "loadDown".
                            if (!alreadyExists && (!url.contains(".png") && !url.contains(".jpeg") && !url.contains(".jpg") && !url.contains(".js"))) {
                                pendingUrls.add(url);
                            }

                            // A missing image is streamed: the task writes into the pipe while the
                            // WebView reads from its other end, and the cache file is filled at
                            // the same time.
                            if (!alreadyExists && (url.contains(".png") || url.contains(".jpeg") || url.contains(".jpg") || url.contains(".jpg"))) {
                                WnLogsUtils.e("DOWNLOAD", "图片不存在并且开始下载" + alreadyExists);

                                try {
                                    PipedOutputStream pipeOut=new PipedOutputStream();
                                    PipedInputStream pipeIn=new PipedInputStream(pipeOut);
                                    ResourceDownloadTask downloadTask = new ResourceDownloadTask(url_,pipeOut);
                                    downloadExecutor.execute(downloadTask);
                                    if (url.contains(".jpeg")) {
                                        return new WebResourceResponse("image/jpeg", "UTF-8",pipeIn);
                                    }
                                    if (url.contains(".jpg")) {
                                        return new WebResourceResponse("image/jpg", "UTF-8",pipeIn);
                                    }
                                    if (url.contains(".png")) {
                                        return new WebResourceResponse("image/png", "UTF-8",pipeIn);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    WnLogsUtils.e("Exception", ex.getMessage());
                                }

                            } else {
                                WnLogsUtils.e("DOWNLOAD", "图片已存在");
                            }
                            // Rebuilds the list with full on-disk names, including files just
                            // written by the synchronous script download.
                            cachedUrlList.clear();
                            listFiles = h5CacheDir.listFiles();
                            for (int i = 0; i < listFiles.length; i++) {
                                cachedUrlList.add(listFiles[i].getName());
                            }

                            // Each type block serves the first matching file whose name suffix
                            // equals its readable byte count; a mismatching file is deleted and
                            // the search continues, for example "app_2048.js" holding 2000 bytes
                            // is removed.
                            if (url.contains(".js")) {
                                try {
                                    for (int i = 0; i < cachedUrlList.size(); i++) {
                                        String fileName = cachedUrlList.get(i);
                                        if (CommonUtils.isCachedFileFor(fileName, urlFileName)) {
                                            FileInputStream jsFileInputStream = new FileInputStream(
                                                    WSApplication.h5CacheDir + cachedUrlList.get(i));
                                            String fileSize = cachedUrlList.get(i).substring(cachedUrlList.get(i).lastIndexOf("_") + 1, cachedUrlList.get(i).lastIndexOf("."));
                                            WnLogsUtils.e("READJSREAD", "read js  已经有js了" + WSApplication.h5CacheDir + cachedUrlList.get(i));
                                            if (CommonUtils.isDigits(fileSize) && (Integer.parseInt(fileSize) - jsFileInputStream.available() == 0)) {
                                                WnLogsUtils.e("READ", jsFileInputStream.available() + "read js" + WSApplication.h5CacheDir + cachedUrlList.get(i));
                                                WnLogsUtils.e("READJSREAD", jsFileInputStream.available() + "read js+有js了，并且大小匹配" + WSApplication.h5CacheDir + cachedUrlList.get(i));
                                                return new WebResourceResponse("application/x-javascript", "UTF-8", jsFileInputStream);
                                            } else {
                                                jsFileInputStream.close();

                                                file = new File(WSApplication.h5CacheDir + cachedUrlList.get(i));
                                                if (file.exists())
                                                    file.delete();
                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (url.contains(".css")) {

                                try {
                                    for (int i = 0; i < cachedUrlList.size(); i++) {
                                        if (CommonUtils.isCachedFileFor(cachedUrlList.get(i), urlFileName)) {
                                            FileInputStream cssFileInputStream = new FileInputStream(
                                                    WSApplication.h5CacheDir + cachedUrlList.get(i));
                                            String fileSize = cachedUrlList.get(i).substring(cachedUrlList.get(i).lastIndexOf("_") + 1, cachedUrlList.get(i).lastIndexOf("."));
                                            if (CommonUtils.isDigits(fileSize) && (Integer.parseInt(fileSize) - cssFileInputStream.available() == 0)) {
                                                WnLogsUtils.e("READ", cssFileInputStream.available() + "read css" + WSApplication.h5CacheDir + cachedUrlList.get(i));
                                                return new WebResourceResponse("text/css", "UTF-8", cssFileInputStream);
                                            } else {
                                                cssFileInputStream.close();

                                                file = new File(WSApplication.h5CacheDir + cachedUrlList.get(i));
                                                if (file.exists())
                                                    file.delete();
                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (url.contains(".png")) {
                                try {
                                    for (int i = 0; i < cachedUrlList.size(); i++) {
                                        if (CommonUtils.isCachedFileFor(cachedUrlList.get(i), urlFileName)) {
                                            FileInputStream pngFileInputStream = new FileInputStream(
                                                    WSApplication.h5CacheDir + cachedUrlList.get(i));
                                            String fileSize = cachedUrlList.get(i).substring(cachedUrlList.get(i).lastIndexOf("_") + 1, cachedUrlList.get(i).lastIndexOf("."));
                                            if (CommonUtils.isDigits(fileSize) && (Integer.parseInt(fileSize) - pngFileInputStream.available() == 0)) {
                                                WnLogsUtils.e("READ", pngFileInputStream.available() + "read png" + WSApplication.h5CacheDir + cachedUrlList.get(i));
                                                return new WebResourceResponse("image/png", "UTF-8", pngFileInputStream);
                                            } else {
                                                pngFileInputStream.close();

                                                file = new File(WSApplication.h5CacheDir + cachedUrlList.get(i));
                                                if (file.exists())
                                                    file.delete();
                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (url.contains(".jpeg")) {
                                try {
                                    for (int i = 0; i < cachedUrlList.size(); i++) {
                                        if (CommonUtils.isCachedFileFor(cachedUrlList.get(i), urlFileName)) {
                                            FileInputStream jpegFileInputStream = new FileInputStream(
                                                    WSApplication.h5CacheDir + cachedUrlList.get(i));
                                            String fileSize = cachedUrlList.get(i).substring(cachedUrlList.get(i).lastIndexOf("_") + 1, cachedUrlList.get(i).lastIndexOf("."));
                                            if (CommonUtils.isDigits(fileSize) && (Integer.parseInt(fileSize) - jpegFileInputStream.available() == 0)) {
                                                WnLogsUtils.e("READ", jpegFileInputStream.available() + "read jpeg" + WSApplication.h5CacheDir + cachedUrlList.get(i));
                                                return new WebResourceResponse("image/jpeg", "UTF-8", jpegFileInputStream);
                                            } else {
                                                jpegFileInputStream.close();

                                                file = new File(WSApplication.h5CacheDir + cachedUrlList.get(i));
                                                if (file.exists())
                                                    file.delete();
                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (url.contains(".jpg")) {
                                try {
                                    for (int i = 0; i < cachedUrlList.size(); i++) {
                                        if (CommonUtils.isCachedFileFor(cachedUrlList.get(i), urlFileName)) {

                                            FileInputStream jpgFileInputStream = new FileInputStream(
                                                    WSApplication.h5CacheDir + cachedUrlList.get(i));
                                            String fileSize = cachedUrlList.get(i).substring(cachedUrlList.get(i).lastIndexOf("_") + 1, cachedUrlList.get(i).lastIndexOf("."));
                                            if (CommonUtils.isDigits(fileSize) && (Integer.parseInt(fileSize) - jpgFileInputStream.available() == 0)) {
                                                WnLogsUtils.e("JSREADINFOTIMES", jpgFileInputStream.available() + "read jpg" + WSApplication.h5CacheDir + cachedUrlList.get(i));
                                                return new WebResourceResponse("image/jpg", "UTF-8", jpgFileInputStream);
                                            } else {
                                                jpgFileInputStream.close();

                                                file = new File(WSApplication.h5CacheDir + cachedUrlList.get(i));
                                                if (file.exists())
                                                    file.delete();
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

                // Returns the default response, which lets the WebView fetch the resource from the
                // network.
                return super.shouldInterceptRequest(view, url);
            }
        });
    }

    /**
     * Closes the progress dialog so it does not stay attached while the activity is stopped.
     */
    @Override
    protected void onStop() {
        dismissProgressDialog();
        super.onStop();
    }

    /**
     * Detaches the WebView from its pull-to-refresh parent before destroying it, so no view keeps
     * a reference to a destroyed WebView.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            ((PtrClassicFrameLayout) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles the retry button, the market selector and the search bar.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loading_again:

                // Retry reloads and re-arms the timeout like a pull-to-refresh; without a network
                // it shows the server-error toast and keeps the no-network view.
                if (NetworkHelper.isNetworkAvailable(HomeActivity.this)) {
                    webView.reload();
                    if (timeoutTimer != null) {
                        try {
                            dismissProgressDialog();
                            timeoutTimer.cancel();
                        } catch (Exception e) {
                        }
                        try {
                            timeoutTimer.purge();
                        } catch (Exception e) {
                        }
                        try {
                            if (timeoutTask != null) {
                                timeoutTask.cancel();
                            }
                        } catch (Exception e) {

                        }
                    }
                    timeoutTimer = new Timer();
                    timeoutTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = timeoutMessage;
                            WnLogsUtils.e("loading_again", "loading_again");
                            messageHandler.sendMessage(message);
                        }
                    };
                    showProgressDialogForNoCancle();
                    timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
                    refreshing = true;
                } else {
                    Toast.makeText(HomeActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    showNoNetView(true);
                }
                break;


            case R.id.setting_service_mode_location:
                // Opened from here with "isShowBack" false, while the automatic prompt in onResume
                // passes true.
                Intent intent = new Intent(this, MC_MarketChooseActivity.class);
                intent.putExtra("isShowBack", false);
                this.startActivity(intent);
                getParent().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_none);
                UmengEventUtils.recordEvent(this, StatEventIds.B_H_1_SEL_MARKET);

                break;
            case R.id.ll_search:
                Intent intent_search = new Intent(this,
                        Search_Activity.class);
                startActivity(intent_search);
                UmengEventUtils.recordEvent(this,
                        StatEventIds.B_H_1_SEARCH);
                break;
        }
    }

    /**
     * Dialog callbacks required by DialogActionListener; this screen takes no action on them.
     */
    @Override
    public void onLeft() {

    }

    @Override
    public void onRight_1() {

    }

    @Override
    public void onRight_2() {

    }

    /**
     * Uses the parent activity as the toast context.
     */
    private void showToast(String msg) {
        Toast.makeText(getParent(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Converts the array to maps and reads the id and type of the first element, logging them only
     * when the type is "good".
     */
    @Override
    public void onJsonArrayReceived(JSONArray json) throws JSONException {

        try {
            List<HashMap<String, Object>> result = JsonConverter.toList(json);
            Integer id = null;
            String type = null;
            if (result != null && result.size() > 0) {
                HashMap<String, Object> map = result.get(0);
                id = (Integer) map.get("id");
                type = (String) map.get("type");
            }
            if (type != null && type.equals("good")) {
                Log.d("__x","_"+ type + " " + id.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReportUtils.reportCaughtException(e);
        }
    }


    /**
     * True for 3 s after the first back press; a second press within that window exits.
     */
    private boolean exitPending = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        WnLogsUtils.e("keydown", "keydown");
        // First press stops loading, shows the hint and arms a one-shot Handler that clears the
        // flag after 3000 ms; a second press clears LAST_USER_ID_KEY and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                if (webView != null) {
                    // avoid race condition, so put this code in try-catch statement
                    try {
                        webView.stopLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                exitPending = true;
                CustomToast t = new CustomToast(
                        getApplicationContext(), "再按一次退出");
                t.setGravity(
                        Gravity.CENTER, 0, 0);
                t.show();
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        exitPending = false;
                    }
                };
                handler.sendEmptyMessageDelayed(0, 3000);
            } else {
                PreferencesUtils.setShareStringDataWithEncrypt(AppConstants.LAST_USER_ID_KEY, "");
                finish();
                return false;
            }
        }
        // Returning true for the back key consumes it, so the first press does not trigger the
        // default finish; other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels the timeout so it cannot fire while the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissProgressDialog();
        if (timeoutTimer != null) {
            dismissProgressDialog();
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 into an in-memory byte array.
     */
    private byte[] toJpegBytes(Bitmap mBitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();

    }

    /**
     * Replaces any existing file with the bitmap as PNG; the quality value 90 has no effect on PNG
     * output, which is lossless.
     */
    public void saveBitmapAsPng(File file, Bitmap bitmap) {
        if (file.exists()) {
            file.delete();
        }
        //将要保存图片的路径

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hashes the file through a read-only memory map and returns the digest in hex, or null on any
     * failure; BigInteger drops leading zero digits, so the result can be shorter than 32
     * characters.
     */
    public static String computeMd5(File file) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            MappedByteBuffer byteBuffer = fileInputStream.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(byteBuffer);
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
