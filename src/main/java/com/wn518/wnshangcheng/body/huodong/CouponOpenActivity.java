package com.wn518.wnshangcheng.body.huodong;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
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
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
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
 * Acts as its own top bar listener (onLeft, onRight_1, onRight_2) and as click listener for the
 * reload button, so these callbacks run on the UI thread together with the WebViewClient and
 * handler callbacks.
 */
public class CouponOpenActivity extends BaseActivity implements View.OnClickListener , DialogActionListener{

    /** h5 new web **/
    private WebView webView ;
    private LinearLayout noNetLayout;
    private Button reloadButton;
    // no net title
    private TextView noNetTitleView;
	/**
	 * Numeric content id from the "contentID" extra; the statistics events fire only when it is
	 * all digits and not zero.
	 */
	private String contentId;

    /**
     * Share controller obtained under a fixed descriptor; setupShareContent fills it, onRight_1
     * opens it, and onStop removes its listener.
     */
    final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
    
    
    
    private String shareTitle; // 分享内容的标题
  
    TopBar topBar;
    
    private WebSettings webSettings;
    // 刷新布局
    private PtrClassicFrameLayout refreshLayout;
    private String url;
    /**
     * Stays -1 until loadIntentData runs, which reads 0 when the extra is absent; a value of 1
     * hides the top bar's share icon in setupTopBar.
     */
    private int source = -1;
    /**
     * Whether the no-network layout should be shown; onPageFinished recomputes it from
     * pendingError, so an error seen during a load survives until that load finishes.
     */
    private boolean errorShown;
    /**
     * Set by onReceivedError and consumed (reset to false) by the next onPageFinished that was not
     * aborted.
     */
    private boolean pendingError = false;
    
    private Timer timeoutTimer;
    private TimerTask timeoutTask;
    /**
     * Message code shared by the Timer tasks and the handler; together with the 15000 ms
     * timeoutMillis, the first check fires 15 s after a load starts and repeats every second until
     * the timer is cancelled.
     */
    private final int timeoutWhat = 18;

    // 加载超时时间
    private long timeoutMillis = 15000;

    /**
     * MSG_LOAD_URL messages carry a status in arg1; STATUS_OK loads the page, ERROR_CODE shows the
     * error layout, and ERROR_CODE equals the -1 that fetchStatusCode returns on failure.
     */
    static final int MSG_LOAD_URL = 100;
    static final int STATUS_OK = 200;
    static final int ERROR_CODE = -1;
    
    /**
     * timedOut, abortedLoad and receiveErrorFlag are all cleared at the end of every
     * onPageFinished that is not skipped; abortedLoad, set by the timeout branch of the handler,
     * makes that finish skip the success path.
     */
    boolean timedOut = false;
    
    // 超时后中止的加载
    boolean abortedLoad = false;
    
    /** 是否已收到error **/
    boolean receiveErrorFlag = false;

    /**
     * initWebViewAndRefresh must run after initViews, because it reads settings from the webView
     * field that initViews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_huo_dong);
        topBar = (TopBar) findViewById(R.id.huodong_topBar);
        topBar.setTopLeftBackShow(true);
        topBar.setOnTopBarListener(this);
        
        initViews();
        initWebViewAndRefresh();
        
    }

    /**
     * The client, the intent data and the page load are all set up here, so each return to this
     * screen reloads the page and registers the share listener again, after onStop has removed it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urls) {
                WnLogsUtils.e("shouldOverrideUrlLoading","shouldOverrideUrlLoading"+urls);
                boolean retValue;
                String url=null;
				// When the address cannot be decoded as UTF-8, false is returned so the WebView
				// loads it as it is.
				try {
					url = URLDecoder.decode(urls, "UTF-8");
				} catch (Exception e) {
					return false;
				}
                WnLogsUtils.e("shouldOverrideUrlLoading","shouldOverrideUrlLoading1");
                if(url!=null&&url.contains("js://_?")){
            	  if(!NetworkHelper.isNetworkAvailable(CouponOpenActivity.this)){
            		  showToast("网络未连接");
                    	retValue=true;
            		return retValue;
            	  }
            	  String []array=url.split("js://_\\u003F");
            	  String data=null;
            	  if(array!=null&&array.length>1){
            		  data=array[1];
            		  WnLogsUtils.e("home页数据", data);
            		  JSObject js = JSON.parseObject(data, JSObject.class);
            		  if(js!=null&&js.getType()!=null){
	            		  // Dispatch on type: "good" opens commodity details, "activity" a new
	            		  // instance of this screen, "news" NewsActivity, "award" LotteryActivity
	            		  // and "common" CommonWebActivity; an unknown or missing type opens
	            		  // nothing but still consumes the link.
	            		  if(js.getType().equals("good")){
	            			  Intent intent=new Intent(CouponOpenActivity.this,CD_CommodityDetailsActivity.class);
	            			  // An id of "12" becomes good_id 12; a missing or non-digit id such
	            			  // as "a1" sends -1 instead.
	            			  if(js!=null&&js.getId()!=null&&CommonUtils.isDigits(js.getId())){
	            				 intent.putExtra("good_id", Integer.valueOf(js.getId()));
	            			  }else{
	            				  intent.putExtra("good_id", -1);
	            			  }
	            			  
	            			  startActivity(intent);
	            		  }else if(js.getType().equals("activity")){
	            			  Intent intent=new Intent(CouponOpenActivity.this,CouponOpenActivity.class);
	            			  intent.putExtra("news_id",js.getId());
	            			  intent.putExtra("title",js.getData());
	            			  intent.putExtra("contentID",js.getContentID());
	            			  startActivity(intent);
	            		  }else if(js.getType().equals("news")){
	            			  Intent intent=new Intent(CouponOpenActivity.this,NewsActivity.class);
	            			  intent.putExtra("news_id",js.getId());
	            			  intent.putExtra("title",js.getData());
	            			  intent.putExtra("contentID",js.getContentID());
	            			  startActivity(intent);
	            		  }else if(js.getType().equals("award")){
	            			  Intent intent=new Intent(CouponOpenActivity.this,LotteryActivity.class);
	            			  intent.putExtra("lottery_id",js.getId());
	            			  intent.putExtra("title",js.getData());
	            			  startActivity(intent);
	            		  }else if(js.getType().equals("common")){
	            			  Intent intent=new Intent(CouponOpenActivity.this,CommonWebActivity.class);
	            			  intent.putExtra("common_id",js.getId());
	            			  intent.putExtra("title",js.getData());
	            			  intent.putExtra("isShare",js.getIsShare());
	            			  startActivity(intent);
	            		  }
	            		  
            		  }
            		  
            		  retValue=true;
            		  
            	  }else{
            		  retValue=true;
            	  }
        	 }else{
        		 WnLogsUtils.e("shouldOverrideUrlLoading","shouldOverrideUrlLoading3");
        		 // The decoded address, not the original one, is handed to the default handling.
        		 retValue=super.shouldOverrideUrlLoading(view, url);;
        	 }
             
            	return retValue;
            }
            
            // Every page start restarts the timeout: the view is hidden until onPageFinished shows
            // it, any earlier timer and task are cancelled, and a fresh Timer is armed.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	 WnLogsUtils.e("cordova","onPageStarted"+url);
 	            view.setVisibility(View.INVISIBLE);
            	super.onPageStarted(view, url, favicon);
            	// Each cancel sits in its own try, so a failure on one still lets the others run
            	// before the timer is replaced.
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
                // Fires first after timeoutMillis and then every 1000 ms until cancelled, each
                // time posting timeoutWhat to the UI-thread handler.
                timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
            }
            // Decides what is visible once a load ends, stops the timeout timer and clears the
            // per-load flags.
            @Override
            public void onPageFinished(WebView view, String url) {
            	 super.onPageFinished(view, url);
                try {
				    WnLogsUtils.e("onPageFinished","onPageFinished"+url);
					 // Finishes for addresses containing chromewebdata or NoCache return early,
					 // leaving every flag and the timer as they are.
					 if(url.contains("chromewebdata")||url.contains("NoCache")){
						return;
					 }
               
                // abortedLoad is set only by the timeout branch of the handler, which has already
                // shown the error layout, so here only the timer is released.
                if (!abortedLoad) {
                    super.onPageFinished(view, url);
                    
                    // A pending error from onReceivedError wins over the success path: errorShown
                    // becomes true and pendingError is consumed.
                    if (pendingError) {
                        pendingError = false;
                        errorShown = true;
                    } else {
                        errorShown = false;
                    }
                    WnLogsUtils.e("description", "description=="+errorShown+"=="+url);
                    showErrorView(errorShown);
                    dismissProgressDialog();
                    

                    WnLogsUtils.e("connect_load_url_str","#################200"+"javascript:ios=true");
                    // Sets the global ios=true in the loaded page's JavaScript after each finished
                    // load.
                    view.loadUrl("javascript:ios=true");
                    refreshLayout.refreshComplete();
                    dismissProgressDialog();

                    // reload success,cancel timerTask
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer.purge();
                        if(timeoutTask !=null ){ 
                            timeoutTask.cancel();
                            timeoutTask=null;
                        }
                        
                        timeoutTimer = null;
                        handler.removeMessages(timeoutWhat);
                    }
                }else {
                    // Cancels the timer and drops any queued timeoutWhat message so a late tick
                    // cannot show the error layout over the next load.
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer.purge();
                        if(timeoutTask !=null ){ 
                            timeoutTask.cancel();
                            timeoutTask=null;
                        }
                        timeoutTimer = null;
                        handler.removeMessages(timeoutWhat);
                    }
                }
                
                // Forces the error layout even when the success path above has just shown the
                // page.
                if(receiveErrorFlag){
                	WnLogsUtils.e("receiveError","receiveError");
                	showErrorView(true);
                }
                // Reset here so the next load starts with no error, timeout or abort state.
                receiveErrorFlag=false;
                timedOut = false;
                abortedLoad = false;
                }catch(Exception e){
                	e.printStackTrace();
                	CrashReportUtils.reportCaughtException(e);
                }
            }
          

            // Reports the failure to analytics, then marks the load as failed; the flags it sets
            // are read by onPageFinished and the handler's timeout branch.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
            	WnLogsUtils.e("WebViewDescription", description);
            	try{
            		// Keys and values go to the error statistics event with a numeric value of 0;
            		// the code field combines the WebView error code with the app version code and
            		// name.
            		Map<String, String> map=new HashMap<String, String>();
            		map.put("homeRErCode", errorCode+"VersionCode:"+CommonUtils.getVersionCode(CouponOpenActivity.this)+"VersionName:"+CommonUtils.getVersionName(CouponOpenActivity.this));
            		map.put("failingUrl", failingUrl);
            		map.put("homeREDescrip", description);
            		map.put("getPhoneModel", CommonUtils.getDeviceModel());
            		map.put("getNetWorkType",CommonUtils.getNetworkType(CouponOpenActivity.this));
            		map.put("getSimOperatorInfo", CommonUtils.getSimOperatorName(CouponOpenActivity.this));
            		map.put("WifiNameDescrip", "Wifi名"+CommonUtils.getWifiSsid(CouponOpenActivity.this)+"错误描述："+description);            		
            		MobclickAgent.onEventValue(CouponOpenActivity.this, StatEventIds.NEWS_ON_RECEIVED_ERROR, map, 0);  
            		// Drops queued timeout messages so the 15 s check does not report the same
            		// failed load again.
            		handler.removeMessages(timeoutWhat);
            	}catch(Exception e){
            		e.printStackTrace();
            		CrashReportUtils.reportCaughtException(e);
            	}
            	try{
            	  WnLogsUtils.e("cordova","onReceivedError"+failingUrl);
            	  // Hiding and clearing the view keeps the WebView's own error page from showing
            	  // while the no-network layout is used.
            	  view.setVisibility(View.INVISIBLE);
                  receiveErrorFlag = true;
                  timedOut = true;
                  view.clearView();
                  errorShown = true;
                  pendingError = true;
                  errorShown = true;
                  pendingError = true;
                  dismissProgressDialog();

                  WnLogsUtils.e("testTimeout", "timeout...........");
                  // The error layout and toast appear here only while the timeout timer still
                  // exists, so a load whose timer is already gone shows them later through
                  // onPageFinished and receiveErrorFlag.
                  if (timeoutTimer != null) {
                      timeoutTimer.cancel();
                      timeoutTimer.purge();
                      timeoutTimer = null;
                      if(timeoutTask !=null ){ 
                          timeoutTask.cancel();
                          timeoutTask=null;
                      }
                      WnLogsUtils.e("description", errorCode+"onReceivedError"+description);
                      showErrorView(true);
                      Toast.makeText(CouponOpenActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                  }
            	}catch(Exception e){
					e.printStackTrace();
					showErrorView(true);
					CrashReportUtils.reportCaughtException(e);
				}
                
               // Runs after the flag changes even when the reporting or UI steps above threw.
               super.onReceivedError(view, errorCode, description, failingUrl);
            }


            // Passes every request through unchanged, after logging the id of the calling thread.
            @Override
            public WebResourceResponse shouldInterceptRequest (WebView view, String url){
            	WnLogsUtils.e("Thread",Thread.currentThread().getId()+"#############");
                return super.shouldInterceptRequest(view,url);
            }

        });
        // Order matters: loadIntentData sets url, shareTitle and source, which setupTopBar uses
        // for the title, the share icon and the MSG_LOAD_URL it posts.
        loadIntentData();
        setupTopBar();
        // isDigits is checked before parseInt, so a non-numeric id such as "x1" records nothing
        // instead of throwing.
        if(contentId!=null&&CommonUtils.isDigits(contentId)&&Integer.parseInt(contentId)!=0){
	    	UmengEventUtils.recordEventWithParams(this, StatEventIds.P_M_3_1_HEAD_NEWS_DETAIL,"news_id",String.valueOf(contentId));
	    	WnLogsUtils.e("NEWS","#####################"+contentId);
		}
    }



    /**
     * Reads the launch extras only when news_id is present; otherwise url stays null and the
     * handler shows the data error layout.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        // news_id holds the page address; title becomes both the top bar text and the share title,
        // with a fixed default when absent.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getString("news_id") != null) {
            url = intent.getExtras().getString("news_id");
            String title = intent.getExtras().getString("title");
            source = intent.getExtras().getInt("source", 0);
              // 获取分享的标题
            shareTitle = title == null ? "示例应用分享" : title;
            contentId=intent.getExtras().getString("contentID");

            // 初始化相关分享配置
            setupShareContent();
        }
    }

    /**
     * Stops the timer and drops queued timeout messages before teardown so no timeout tick reaches
     * a destroyed view.
     */
    @Override
    protected void onDestroy() {
    	if (timeoutTimer != null) {
    		timeoutTimer.cancel();
    		timeoutTimer = null;
    	}
    	handler.removeMessages(timeoutWhat);
    	super.onDestroy();
    	try{
        // The WebView is detached from its pull-down parent before destroy(); the cast assumes
        // that parent type, and any exception is only printed.
        if(webView!=null){
        	((PtrClassicFrameLayout) webView.getParent()).removeView(
                    webView);
           
            webView.removeAllViews();
            webView.destroy();
        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }



    /**
     * 初始化
     */

    private void initViews() {

        // The reload button inside the no-network layout is routed to onClick as
        // R.id.loading_again.
        webView = (WebView) findViewById(R.id.cordovaWebView);

        noNetLayout = (LinearLayout) findViewById(R.id.no_net);
        reloadButton = (Button) this.noNetLayout.findViewById(R.id.loading_again);
        noNetTitleView = (TextView) this.noNetLayout.findViewById(R.id.no_net_title);
        reloadButton.setOnClickListener(this);
        errorShown = false;
        
        WebChromeClient chrome=new WebChromeClient();
        webView.setWebChromeClient(chrome);
    }

    /**
     * 将输入的URL转换为分享的相关URL
     * 用于分享之用
     *
     * @param url 链接
     * @return 分享的相关URL
     */
    private String toShareUrl(String url) {
        return url == null || !url.contains("share/") ? url :
                url.replace("share/0", "share/1");
    }

    
    /**
     * 初始化需要分享的内容
     */
    private void setupShareContent() {

    	String getShareUrl=null;
    	if (url != null && url.indexOf("?") != -1) {
    		int isExist=url.indexOf("share=");
    		if(isExist!=-1){
    			getShareUrl=url.replace("share=0","share=1");
    		}else{
    			getShareUrl=url+"&share=1";
    		}
    	} else {
    		getShareUrl=toShareUrl(url);
    	}

        // 微信分享内容设置
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(getResources().getString(R.string.share_new_content));

        weixinContent.setTitle(shareTitle != null ? shareTitle : "示例应用分享");
        weixinContent.setTargetUrl(getShareUrl);
        weixinContent.setShareImage(new UMImage(this, R.drawable.ic_launcher_wn_for_share));

        // Both the Weixin and the circle content use the same text, title, image and target
        // address; the platform list that follows limits the share panel to these two targets.
        socialService.setShareMedia(weixinContent);

        // 朋友圈分享内容设置
        CircleShareContent circleContent = new CircleShareContent();
        circleContent.setShareContent(getResources().getString(R.string.share_new_content));
        circleContent.setTitle(shareTitle != null ? shareTitle : "示例应用分享");
        circleContent.setShareImage(new UMImage(this, R.drawable.ic_launcher_wn_for_share));
        circleContent.setTargetUrl(getShareUrl);
        socialService.setShareMedia(circleContent);

        // 配置分享平台
        socialService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
  

        // 设置分享监听的内容
        try {
			// Registration happens on every onResume through loadIntentData and is undone in
			// onStop.
			socialService.registerListener(shareListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
    
    /**
     * Shows the progress dialog while a share is being posted and dismisses it on completion,
     * whatever the result code.
     */
    private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {
            showProgressDialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA shareMedia, int eCode, SocializeEntity socializeEntity) {
            dismissProgressDialog();
        }
    };


    /**
     * Pairs with the registration in setupShareContent, so the listener is only attached while the
     * screen is between onResume and onStop.
     */
    @Override
    protected void onStop() {
    	try{
    		socialService.unregisterListener(shareListener);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        super.onStop();
    }

    
    /**
     * Runs on the UI thread; MSG_LOAD_URL starts loads and timeoutWhat handles the load timeout,
     * and any exception is reported instead of being thrown.
     */
    private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
    		try{
    		switch(msg.what){
				case MSG_LOAD_URL :
				    int statusCode = msg.arg1;
				    // Loads always bypass the cache, whatever resetCacheMode set earlier.
				    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
						// A missing WebView or a null or blank address shows the error layout with
						// a data error title and skips loading.
						if (webView == null
								|| !(url != null && url.trim().length() > 0)) {
							errorShown = true;
							noNetTitleView.setText("数据错误");
							showErrorView(errorShown);
							dismissProgressDialog();
							break;
						}
						// Hides the error layout before loading; onPageStarted will hide the
						// WebView again until the page finishes.
						showErrorView(false);
	                    // requestPageLoad and reloadPage both post STATUS_OK; any status other
	                    // than STATUS_OK and ERROR_CODE also loads the page.
	                    if(statusCode==STATUS_OK){
	                    	WnLogsUtils.e("connect_load_url_str","#################200");
	                    	String userId = PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY);
							if (userId!=null&&userId.trim().length()>0) {
								webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "user_id="
										+ userId+"&is_app=1");
							} else {
								webView.loadUrl(url+(url.contains("?") ? "&" : "?")+"is_app=1");
							}

	                    }else if(statusCode ==ERROR_CODE){
	                    	// The ERROR_CODE path shows the data error layout and a server error
	                    	// toast without touching the WebView.
	                    	errorShown = true;
							noNetTitleView.setText("数据错误");
							showErrorView(errorShown);
							dismissProgressDialog();
	                    	Toast.makeText(CouponOpenActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
	                    }else{
	                    	// Builds the same address as the STATUS_OK branch.
	                    	WnLogsUtils.e("connect_load_url_str","#################400");
	                    	String userId = PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY);
							if (userId!=null&&userId.trim().length()>0) {
								webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "user_id="
										+ userId+"&is_app=1");	
							} else {
								webView.loadUrl(url+(url.contains("?") ? "&" : "?")+"is_app=1");
							}
						}
		                break;
						
				// While progress is below 100 the load counts as timed out, but only the first
				// tick that still finds the timer acts; it sets abortedLoad so the eventual
				// onPageFinished skips its success path.
				case timeoutWhat :
				    try {
				    	WnLogsUtils.e("testTimeout", "timeout..........." + webView.getProgress());
						if(webView.getProgress() < 100) {
						    WnLogsUtils.e("testTimeout", "timeout...........");
							// Later ticks after the timer was cleared do nothing, which keeps the
							// toast from repeating every second.
							if (timeoutTimer != null) {
								timeoutTimer.cancel();
								timeoutTimer.purge();
								timeoutTimer = null;
								if(timeoutTask !=null ){ 
								    timeoutTask.cancel();
								    timeoutTask=null;
								}
								Toast.makeText(CouponOpenActivity.this, "请求网络超时", Toast.LENGTH_SHORT).show();
								refreshLayout.refreshComplete();
								dismissProgressDialog();
								errorShown = true;
								showErrorView(errorShown);
								removeMessages(timeoutWhat);
								timedOut = true;
								abortedLoad = true;
							}
						} else {
							// With progress at 100 the timer is stopped, loading is stopped and
							// the error layout is shown as well.
							if (timeoutTimer != null) {
								timeoutTimer.cancel();
								timeoutTimer.purge();
								timeoutTimer = null;
								if(timeoutTask !=null ){ 
								    timeoutTask.cancel();
								    timeoutTask=null;
								}
							}
							try {
							    if(webView != null){
							        webView.stopLoading();
							    }
							} catch (Exception e) {
								e.printStackTrace();
							}
							refreshLayout.refreshComplete();
							dismissProgressDialog();
		                    showErrorView(true);
		                    removeMessages(timeoutWhat);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CrashReportUtils.reportCaughtException(e);
					}
			}
    		}catch(Exception e){
    			e.printStackTrace();
    			CrashReportUtils.reportCaughtException(e);
    		}
			super.handleMessage(msg);
		};
	};
    
    // 初始化WebView和下拉刷新
    private void initWebViewAndRefresh() {
        // resetCacheMode needs webSettings, so it is called after webSettings is assigned.
        webSettings = webView.getSettings();
        resetCacheMode();
        webSettings.setJavaScriptEnabled(true);
        
        
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        // Web databases are stored under the app's private "database" directory.
        String dir = this.getApplicationContext().getDir("database", CouponOpenActivity.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        // 开启 DOM storage
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        refreshLayout = (PtrClassicFrameLayout)
                findViewById(R.id.rotate_header_web_view_frame);

        // 设置最后更新时间关联对象
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // A pull is allowed only while the WebView is scrolled to its top, and a started refresh
        // is completed at once without reloading the page.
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

        // 设定下拉成相对距离
        refreshLayout.setResistance(1.7f);
        // 下拉到多远进行刷新
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        // 回弹至刷新时的效果时长
        refreshLayout.setDurationToClose(200);
        // 头部回弹时长
        refreshLayout.setDurationToCloseHeader(1000);
        // Refresh starts on release rather than while pulling, and the header's own views are
        // removed so the pull shows no header content.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.getHeader().removeAllViews();
    }
    
    /**
     * Toggles between the WebView and the no-network layout; exactly one of the two is visible
     * after each call.
     */
    private void showErrorView(boolean show) {
		
        if (show) {
            webView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        }
    }
    
    private void resetCacheMode() {
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
    
    /**
     * Same message as requestPageLoad but without the progress dialog.
     */
    private void reloadPage() {
        resetCacheMode();
        Message message = new Message();
        message.what = MSG_LOAD_URL;
        message.arg1 = STATUS_OK;
        handler.sendMessage(message);
    }
    
    /**
     * 改变标题栏的内容
     */
    private void setupTopBar() {
        // Falls back to the same default title as setupShareContent when no title extra was given,
        // then starts the load with a non-cancelable progress dialog.
        topBar.setTopBarCenterText(shareTitle != null ? shareTitle : "示例应用分享");
        requestPageLoad(true);
        if(source==1){
        	topBar.setTopRightImage1Visibility(false);	
        }else{
        	topBar.setTopRightImage1Visibility(true);
        }

    }
    
    /**
     * The load runs when the handler takes the message from the queue, not inside this call.
     */
    private void requestPageLoad(boolean showLoading) {
        if(showLoading) {
            showProgressDialogForNoCancle();
        }
        Message message = new Message();
        message.what = MSG_LOAD_URL;
        message.arg1 = STATUS_OK;
        handler.sendMessage(message);
    }

    private void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * Closes this screen; when no running task (of at most 10 checked) has the shop tab screen as
     * its base activity, the splash screen is started instead.
     */
    @Override
    public void onLeft() {
		finish();
		Intent intent = new Intent(CouponOpenActivity.this,ShopTabActivity.class);
		// When no activity resolves for the intent, only finish() takes effect.
		ComponentName cn = intent.resolveActivity(getPackageManager());
		if (cn != null) {
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager
					.getRunningTasks(10);
			WnLogsUtils.e("Activitymanager","---startAndExit---taskInfoList.size:"+ taskInfoList.size());
			// 遍历任务栈查找需要启动的Activity,若栈中找到该Activity，则不开启，直接进入主界面
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
				WnLogsUtils.e("Activitymanager", "---startAndExit---taskInfo:"+ taskInfo.baseActivity);
				if (taskInfo.baseActivity.equals(cn)) {
					return;
				}
			}
			startActivity(new Intent(CouponOpenActivity.this,SplashActivity.class));
		}
    }

    /**
     * Opens the share panel prepared by setupShareContent and records a share event for numeric
     * non-zero content ids.
     */
    @Override
    public void onRight_1() {
        socialService.openShare(this, false);
        
        if(contentId!=null&&CommonUtils.isDigits(contentId)&&Integer.parseInt(contentId)!=0){
        	WnLogsUtils.e("ssssssssssss", "头条新闻分享------------");
        	UmengEventUtils.recordEventWithParams(this, StatEventIds.B_M_3_1_HEAD_NEWS_DETAIL_SHARE, "news_id", String.valueOf(contentId));
        }
    }

    @Override
    public void onRight_2() {

    }





    // 界面上面的点击事件
    // ..............................................start............................................
    @Override
    public void onClick(View v) {
        // R.id.loading_again reloads the page; R.id.setting_service_mode_location opens the market
        // chooser.
        switch (v.getId()) {
			case R.id.loading_again:// 重新加载h5页面
				if (NetworkHelper.isNetworkAvailable(this)) {
					showProgressDialogForNoCancle();
					// reload() reuses the address the WebView last loaded, and the timer below is
					// re-armed with the same 15 s and 1 s schedule as in onPageStarted.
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
							WnLogsUtils.e("loading_again","loading_again");
							handler.sendMessage(message);
						}
					};
					timeoutTimer.schedule(timeoutTask, timeoutMillis, 1000);
					// Marks the reload as pending a timeout; onPageFinished clears it again.
					timedOut = true;
				} else {
					// Without a network the page is not reloaded and the no-network layout stays
					// visible with a server error toast.
					Toast.makeText(CouponOpenActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
					showErrorView(true);
				}
				break;
	
			case R.id.setting_service_mode_location://选择市场
			        	
					// The chooser opens without its back control, and the slide-in animation is
					// set on the parent activity.
					Intent marketIntent = new Intent(this, MC_MarketChooseActivity.class);
					marketIntent.putExtra("isShowBack", false);
					startActivity(marketIntent);
					// 动画
					getParent().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_none);
					break;
				}
    }
    // ...............................................end..........................................
    
    
    private int fetchStatusCode(String urlStr) {
        // Sends a HEAD request to read only the status line; blank input or any exception returns
        // -1, the same value as ERROR_CODE, and the call waits until the request completes.
        int statusCode = -1;

        if(urlStr == null || urlStr.trim().length() <= 0) {
            return statusCode;
        }

        try {
            HttpHead request = new HttpHead(urlStr); // 用于只获取状态头
            HttpClient client = new DefaultHttpClient();
            statusCode = client.execute(request).getStatusLine().getStatusCode();
        } catch (Exception e) {
            return statusCode;
        }
        return statusCode;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void showToast(String message) {
        // Uses the parent activity as the toast context when this screen is hosted inside another
        // activity.
        Toast.makeText(getParent() != null ? getParent() : this, message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Only passes its MIME type, encoding and data stream to WebResourceResponse, adding nothing
     * of its own.
     */
    @TargetApi(11)
    public class LegacyWebResponse extends WebResourceResponse {

        public LegacyWebResponse(String mimeType, String encoding, InputStream data) {
            super(mimeType, encoding, data);
        }
    }
}
