/*
 * Drives a stall search screen for the market whose id is read from preferences. Typing fetches
 * name suggestions, tapping search fetches paged results, and an empty box shows saved history.
 * Every text change runs through the TextWatcher, which clears results and switches between the
 * history list, the suggestion list and the results area. onClick and the pull-to-refresh listener
 * start searches through requestData, which records the load mode and posts through the shared
 * WNHttpEngine with this activity as listener. onSuccess and onFailure then use the request code
 * and loadMode to fill resultList, end the pull gesture and pick the no-network or no-result
 * layout, while history is kept as a comma-joined string per market.
 */
package com.wn518.wnshangcheng.body.bsearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.bshop.ShopHomeActivity;
import com.wn518.wnshangcheng.body.bshop.StallListAdapter;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.ScreenUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.PullToRefreshLayout;
import com.wn518.wnshangcheng.view.pullableview.PullableListView;
import com.wn518.wnshangcheng.widgets.My_EditText;
import com.jalsarel.bean.search.SearchAssociateBean;
import com.jalsarel.bean.search.Stallname;
import com.jalsarel.bean.shop.StallCollectResponse;
import com.jalsarel.bean.shop.StallSearchBean;
import com.jalsarel.bean.shop.StampInfoBean;
import com.jalsarel.rbean.search.Condition;
import com.jalsarel.rbean.search.SearchAwserForm;
import com.jalsarel.rbean.search.SearchConditionsForm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关键字搜索
 */
public class Search_Activity extends BaseActivity implements View.OnClickListener, INetTasksListener {

    // 控件
    private TextView searchButton;// 搜索
    /**
     * Reassigned in initViews to the copy inside footerView, so after that call it is the footer
     * hint that onSuccess shows when a page returns fewer than six stalls.
     */
    private TextView noMoreView;// 到底底部提示
    /**
     * Gets a real adapter only once the first non-empty search result arrives in onSuccess; until
     * then its adapter is null.
     */
    protected PullableListView resultListView;// 搜索结果listview
    /**
     * Suggestion list filled from association responses; it is shown while the box holds text and
     * hidden when a search is started.
     */
    private ListView associationListView;
    private Button clearHistoryButton;// 清除历史记录
    private TextView historyTitleView;// 搜索历史标题
    private My_EditText searchEditText;// 搜索内容
    private View footerView;// 列表底部
    private RelativeLayout adSearchLayout;// 搜索框下面的广告布局
    private RelativeLayout noSearchLayout;// 没有搜索结果提示
    private View goTopView;// 快速返回top
    private TextView noNetTitle;// 没有网提示
    protected PullToRefreshLayout pullRefreshLayout;// 下拉刷新,上拉加载
    private RelativeLayout emptyHintLayout;
    private RelativeLayout segmentLayout;// 搜索头部左侧返回按钮
    private RelativeLayout gotoHomeLayout;// 搜索头部右侧返回按钮
    private View solidView;
    /**
     * History list backed by suggestAdapter; shown while the box is empty or holds only spaces.
     */
    private ListView autoListView;// 自动提示
    private LinearLayout noNetLayout;// 没有网络
    private LinearLayout haveNetLayout;// 有网络
    /**
     * Bound to the same R.id.refresh_view as pullRefreshLayout; onClick reads its visibility to
     * tell whether the results area or a suggestion list is on screen.
     */
    private RelativeLayout refreshView;// 下拉刷新布局
    private Button reloadButton;// 重新加载

    private StallSearchAdapter associateAdapter;// 联想adapter
    /**
     * Null until the first non-empty search result, which is why the text watcher and the box
     * click test it before clearing results.
     */
    private StallListAdapter shopAdapter;// 搜索结果adapter
    private HistorySearchAdapter suggestAdapter;// 搜索历史adapter

    // 一般变量
    private List<Stallname> associateList;
    /**
     * Last parsed association body; only its stall-name list is copied into associateList.
     */
    private SearchAssociateBean associateBean;
    /**
     * Keyed by stall id. Entries persist across searches and pages, and a stamp already stored for
     * a stall is never replaced.
     */
    private HashMap<Integer, StampInfoBean> stampMap;// 用来保存所有的印花
    private List<StallSearchBean> resultList;
    /**
     * Page asked for by load-more: reset to 1 for new searches and refreshes, raised before each
     * load-more, and lowered again by finishPullOnError when that page fails.
     */
    private int pageNum = 1;
    private View.OnClickListener clickListener;
    /**
     * Space-free form of the text last sent for association; the watcher sends nothing when the
     * new space-free text equals it, and resets it to "" when the box empties.
     */
    private String lastKeyword = "";
    /**
     * True only during a finger drag, so onScroll moves the go-top button for drags but not for
     * flings.
     */
    private boolean scrolling = false;
    /**
     * First visible row recorded at the last change of scroll direction; onScroll compares the
     * current first row with it to tell the direction.
     */
    private int lastFirstVisible = 0;
    /**
     * Holds -2 for a new search, -1 for pull-to-refresh and 1 for load-more; association requests
     * also set it to -1. Search responses and failures read it.
     */
    private int loadMode;// 加载方式
    /**
     * Created in initViews and registered in onCreate; set to null once unregistered so finish and
     * onDestroy do not unregister it twice.
     */
    private BroadcastReceiver closeReceiver;
    /**
     * Appended to historyKey and sent as the market_id condition of both request types.
     */
    private int marketId;
    /**
     * 历史搜索记录的存储key
     */

    public String historyKey = "search_history";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchEditText = (My_EditText) findViewById(R.id.serch_sqd);
        // Read before initViews because historyKey, which HistorySearchAdapter receives there,
        // must already carry the market id.
        marketId =   PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY);
        solidView =  findViewById(R.id.edxt_solid);
        // Makes both the preferences file name and the key per market, e.g. market 12 keeps its
        // history under "search_history12" in a file of that same name.
        historyKey += marketId;
        stampMap = new HashMap<Integer, StampInfoBean>();
        // Creates closeReceiver, so it must run before the registerReceiver call below.
        initViews();
        String searchText = getIntent().getStringExtra("SearchText");
        // setText fires the TextWatcher, which sends an association request (STALL_ASSOCIATE_CODE).
        // performClick then sends the real search (STALL_SEARCH_CODE). searchButton must already
        // be bound by initViews.
        if(searchText != null){
            // Only a non-empty extra triggers the automatic search; a null or empty one leaves the
            // box untouched.
            if(!searchText.equals("")){
                searchEditText.setText(searchText);
                searchButton.performClick();
            }
        }
        try {
            // Any broadcast with the "CloseActivity" action closes this screen. A registration
            // failure is only logged, and unregisterCloseReceiver tolerates a receiver that was
            // never registered.
            IntentFilter filter = new IntentFilter();
            filter.addAction("CloseActivity");
            registerReceiver ( closeReceiver, filter);
        }catch (Exception e){
            e.printStackTrace ();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, not only on first launch.
        UmengEventUtils.recordEvent(this,StatEventIds.P_H_2_1);
    }

    public void initViews() {

        // The box and its underline both get the screen width minus 110 dp; see setViewWH.
        setViewWH(solidView);
        setViewWH(searchEditText);
        // The adapters below receive this activity as their click listener, so clicks on views
        // inside their rows arrive in onClick.
        clickListener = this;
        resultList = new ArrayList<StallSearchBean>();
        associateList = new ArrayList<Stallname>();
        goTopView = findViewById(R.id.go_top);
        clearHistoryButton = (Button) findViewById(R.id.delete_his);
        clearHistoryButton.setOnClickListener(this);
        historyTitleView = (TextView) findViewById(R.id.his_strt);// 搜索历史
        noMoreView = (TextView) findViewById(R.id.no_more_market);
        refreshView = (RelativeLayout) findViewById(R.id.refresh_view);
        haveNetLayout = (LinearLayout) findViewById(R.id.have_net);
        associationListView = (ListView) findViewById(R.id.association_listview);
        // The watcher, the box click and onSuccess clear and refill the same associateList passed
        // here, then call notifyDataSetChanged.
        associateAdapter = new StallSearchAdapter(this, associateList, clickListener);
        associationListView.setAdapter(associateAdapter);
        resultListView = (PullableListView) findViewById(R.id.aswer_listview);
        segmentLayout = (RelativeLayout) findViewById(R.id.seg);
        gotoHomeLayout = (RelativeLayout) findViewById(R.id.goto_home);
        adSearchLayout = (RelativeLayout) findViewById(R.id.tag_search_ad);
        noSearchLayout = (RelativeLayout) findViewById(R.id.tag_no_search);
        pullRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullRefreshLayout.setOnRefreshListener(new RefreshListener());
        noNetLayout = (LinearLayout) findViewById(R.id.no_net);
        reloadButton = (Button) noNetLayout.findViewById(R.id.loading_again);
        noNetTitle = (TextView) noNetLayout.findViewById(R.id.no_net_title);
        reloadButton.setOnClickListener(this);
        // 历史记录适配器
        suggestAdapter = new HistorySearchAdapter(this, 8, this, historyTitleView, clearHistoryButton, historyKey);
        autoListView = (ListView) findViewById(R.id.auto_listview);
        autoListView.setAdapter(suggestAdapter);
        // Inflated without a parent and attached to the result list only when a page returns fewer
        // than six stalls.
        footerView = getLayoutInflater().inflate(R.layout.listfootview_iten, null);
        // From here on noMoreView points into the footer, replacing the view found earlier in the
        // layout.
        noMoreView = (TextView) footerView.findViewById(R.id.no_more_market);
        // shopAdapter is still null at this point; onSuccess creates it and sets it on the list
        // again.
        resultListView.setAdapter(shopAdapter);
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String actionString = intent.getAction ();
                // The action is compared ignoring case; other actions are ignored.
                if(actionString.equalsIgnoreCase ("CloseActivity") ){
                    Search_Activity.this.finish ();
                }

            }
        };
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    // Putting the entry in the box fires the watcher and
                                                    // its association request; the click below then
                                                    // starts the real search.
                                                    SearchHistoryItem history = (SearchHistoryItem) suggestAdapter.getItem(position);
                                                    searchEditText.setText(history.getKeyword());
                                                    // 点击搜索框条目,关闭键盘
                                                    if (getWindow().peekDecorView() != null) {
                                                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                    }
                                                    searchButton.performClick();
                                                }
                                            }

        );
        // Opens the shop directly from a suggestion, without a search or a history entry.
        associationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                       @Override
                                                       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                           // 点击搜索框条目,关闭键盘
                                                           if (getWindow().peekDecorView() != null) {
                                                               InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                               inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                           }

                                                           Intent intent = new Intent(Search_Activity.this, ShopHomeActivity.class);
                                                           // The row id reported by StallSearchAdapter is used
                                                           // as the stall id, cast to int.
                                                           intent.putExtra("stall_id", (int) id);
                                                           startActivity(intent);
                                                           UmengEventUtils.recordEventWithParams(Search_Activity.this, StatEventIds.B_H_1_SEARCH, "stall_id", "" + (int) id);
                                                       }
                                                   }

        );

        resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                                               @Override
                                               public void onScrollStateChanged(AbsListView view, int scrollState) {
                                                   switch (scrollState) {
                                                       case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                                           scrolling = false;// 表示数据已经停止
                                                           // 回到顶部按钮显示或隐藏
                                                           if (resultListView.getFirstVisiblePosition() >= 3) {
                                                               goTopView.setVisibility(View.VISIBLE);
                                                           }
                                                           if (resultListView.getFirstVisiblePosition() == 0) {
                                                               goTopView.setVisibility(View.GONE);
                                                           }

                                                           break;
                                                       case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指拖动滑动
                                                           // Marks a finger drag so onScroll reacts; a fling
                                                           // clears the mark, so direction tracking pauses
                                                           // during flings.
                                                           scrolling = true;
                                                           break;
                                                       case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 快速向下或向上滑动
                                                           scrolling = false;
                                                           break;
                                                       default:
                                                           break;
                                                   }

                                               }

                                               @Override
                                               public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                                   if (scrolling) {// 表示滑动
                                                       // Toggling happens only when the list view is at
                                                       // least as tall as the screen.
                                                       if (ScreenUtils.getViewHeight( resultListView) >= ScreenUtils.getScreenHeight( Search_Activity.this)) {
                                                               // Example: lastFirstVisible 2 and now 4 means
                                                               // scrolling down, so the button shows; now 1 means
                                                               // scrolling up, so it hides.
                                                               if (firstVisibleItem > lastFirstVisible) {
                                                                   // 表示向下滚动
                                                                   goTopView.setVisibility(View.VISIBLE);

                                                               } else if (firstVisibleItem < lastFirstVisible) {
                                                                   // 表示向上滚动
                                                                   goTopView.setVisibility(View.GONE);
                                                               } else {
                                                                   // Same first row: returns without updating
                                                                   // lastFirstVisible.
                                                                   return;
                                                               }
                                                               lastFirstVisible = firstVisibleItem;
                                                           }
                                                   }

                                               }

                                           }

        );
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                  @Override
                                                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                      // The footer added through addFooterView reports id
                                                      // -1 from ListView's header/footer wrapping adapter,
                                                      // so tapping the "no more" hint opens nothing.
                                                      if (id != -1) {
                                                          Intent intent = new Intent(Search_Activity.this, ShopHomeActivity.class);
                                                          intent.putExtra("stall_id", (int) id);
                                                          startActivity(intent);
                                                      }
                                                  }
                                              }
        );


        // Bound before the TextWatcher is added, because the watcher reads searchButton's
        // visibility on its first firing.
        searchButton = (TextView) findViewById(R.id.sec);
        searchButton.setOnClickListener(this);
        segmentLayout.setOnClickListener(this);
        goTopView.setOnClickListener(this);
        gotoHomeLayout.setOnClickListener(this);// 点击返回
        searchEditText.setOnClickListener(this);// 点击搜索框
        // Fires on every edit, including setText from onCreate and from a history tap.
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 在内容改变时四处清空
                if (shopAdapter != null) {
                    // Any edit discards the shown results, so results always belong to the text
                    // that was searched.
                    resultList.clear();
                    shopAdapter.notifyDataSetChanged();
                }
                noMoreView.setVisibility(View.GONE);
                goTopView.setVisibility(View.GONE);
                int autoListViewVisibility;
                // Trims, then removes every space, e.g. " a b " becomes "ab". Only this form is
                // compared with lastKeyword; the request itself sends the trimmed text with its
                // inner spaces.
                String keyword = s.toString().trim().replaceAll(" ", "");

                if ((s != null) && (s.length() != 0) && !keyword.equals("")) {// 表示内容不为空字符串
                    historyTitleView.setVisibility(View.GONE);
                    clearHistoryButton.setVisibility(View.GONE);

                    // Example: typing a space inside "ab" gives "a b", whose space-free form still
                    // equals "ab", so no new request is sent.
                    if (!lastKeyword.equals(keyword)) {
                        if (associateList != null) {
                            associateList.clear();
                            associateAdapter.notifyDataSetChanged();
                        }

                        autoListView.setVisibility(View.GONE);
                        // In this branch the variable holds the suggestion list's visibility, not
                        // the history list's.
                        autoListViewVisibility = associationListView.getVisibility();
                        int adSearchLayoutVisibility = adSearchLayout.getVisibility();
                        int searchButtonVisibility = searchButton.getVisibility();
                        if (adSearchLayoutVisibility == View.GONE) {
                            adSearchLayout.setVisibility(View.VISIBLE);
                            noSearchLayout.setVisibility(View.GONE);
                        }
                        if (autoListViewVisibility == View.GONE) {
                            associationListView.setVisibility(View.VISIBLE);
                            // Showing a suggestion list hides the results area; only one of the
                            // three is visible.
                            refreshView.setVisibility(View.GONE);
                        }

                        if (searchButtonVisibility == View.GONE) {
                            searchButton.setVisibility(View.VISIBLE);
                            gotoHomeLayout.setVisibility(View.GONE);
                        }

                        lastKeyword = keyword;
                        requestData(ApiConstants.STALL_ASSOCIATE_CODE, -1);
                    }

                } else {// 内容为空的时候
                    if (associateList != null) {
                        associateList.clear();
                        associateAdapter.notifyDataSetChanged();
                    }
                    // Cleared so the next non-empty text always differs from it and sends a fresh
                    // association request.
                    lastKeyword = "";
                    associationListView.setVisibility(View.GONE);
                    autoListViewVisibility = autoListView.getVisibility();
                    int adSearchLayoutVisibility = adSearchLayout.getVisibility();
                    int searchButtonVisibility = searchButton.getVisibility();
                    if (adSearchLayoutVisibility == View.GONE) {
                        adSearchLayout.setVisibility(View.VISIBLE);
                        noSearchLayout.setVisibility(View.GONE);
                    }
                    if (autoListViewVisibility == View.GONE) {
                        // Returning to the history list also leaves any no-network layout.
                        showNoNet(false);
                        autoListView.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                    }

                    if (searchButtonVisibility == View.GONE) {
                        searchButton.setVisibility(View.VISIBLE);
                        gotoHomeLayout.setVisibility(View.GONE);
                    }
                    suggestAdapter.filter(s);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * Swaps the whole content between the network-present and no-network layouts; after each call
     * exactly one of the two is visible.
     */
    private void showNoNet(boolean flag) {
        if (flag) {
            haveNetLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            haveNetLayout.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ratio of pixels to dp for the current screen, used by setViewWH.
     */
    public float getDensity(Activity context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    // 为控件设置宽度
    public void setViewWH(View view) {
        // Example: a 1080 px wide screen at density 3.0 gives 1080 - 110 * 3 = 750 px. The view
        // must already have layout params from inflation.
        int lastWidth = (int) (ScreenUtils.getScreenWidth(this) - 110 * getDensity(this));
        ViewGroup.LayoutParams params;
        params = view.getLayoutParams();
        params.width = lastWidth;
        view.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.sec) {// 搜索请求 请求方式为50
            // History is saved before the length check below; saveSearchHistory itself skips text
            // made only of spaces.
            saveSearchHistory();
            // This length counts spaces, unlike the check in saveSearchHistory.
            if (searchEditText.getText().toString().length() >= 1) {
                historyTitleView.setVisibility(View.GONE);
                clearHistoryButton.setVisibility(View.GONE);
                // 点击搜索,关闭键盘
                if (getWindow().peekDecorView() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // While results are showing, the header offers the back control in place of the
                // search button.
                searchButton.setVisibility(View.GONE);
                gotoHomeLayout.setVisibility(View.VISIBLE);
                // The results area replaces both suggestion lists.
                if (refreshView.getVisibility() == View.GONE) {
                    associationListView.setVisibility(View.GONE);
                    autoListView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                }

                // A new search always starts at page 1; mode -2 makes onSuccess replace the list.
                pageNum = 1;
                requestData(ApiConstants.STALL_SEARCH_CODE, -2);
            }
        } else if (vId == R.id.delete_his) {// 删除所有的历史记录
            autoListView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            // Removes only the history key from the per-market file; commit writes it
            // synchronously.
            getSharedPreferences(historyKey, Context.MODE_PRIVATE).edit().remove(historyKey).commit();
            historyTitleView.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.GONE);
            suggestAdapter.clear();

        } else if (vId == R.id.go_top) {// 回到顶部
            scrollToPosition(0);

        } else if (vId == R.id.seg) {// 部分返回
            finish();
        } else if (vId == R.id.goto_home) {// 返回
            finish();
        } else if (vId == R.id.serch_sqd) {// 首次点击搜索请求      在加载信息请求之前需要将所有的变量都清空
            // Tapping the box while results show returns to editing: empty text goes back to the
            // history list, other text to the suggestion list with a fresh association request.
            showNoNet(false);
            if (shopAdapter != null) {
                resultList.clear();
                shopAdapter.notifyDataSetChanged();
            }

            noMoreView.setVisibility(View.GONE);
            goTopView.setVisibility(View.GONE);
            showNoNet(false);

            int refreshViewVisibility = refreshView.getVisibility();
            int autoListViewVisibility;
            int assoctiationViewVisibility = associationListView.getVisibility();
            // Only when the results area is visible does the tap switch lists; otherwise a hidden
            // suggestion list is merely emptied.
            if (refreshViewVisibility == View.VISIBLE) {
                if (searchEditText.getText() == null || searchEditText.getText().toString().trim().equals("")) {// 表示内容物为空
                    autoListViewVisibility = autoListView.getVisibility();
                    int adSearchLayoutVisibility = adSearchLayout.getVisibility();
                    int searchButtonVisibility = searchButton.getVisibility();
                    if (adSearchLayoutVisibility == View.GONE) {
                        adSearchLayout.setVisibility(View.VISIBLE);
                        noSearchLayout.setVisibility(View.GONE);
                    }
                    if (autoListViewVisibility == View.GONE) {
                        autoListView.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                    }

                    if (searchButtonVisibility == View.GONE) {
                        searchButton.setVisibility(View.VISIBLE);
                        gotoHomeLayout.setVisibility(View.GONE);
                    }
                    suggestAdapter.filter(searchEditText.getText());
                } else {// 内容物不为空
                    autoListView.setVisibility(View.GONE);
                    autoListViewVisibility = associationListView.getVisibility();
                    int adSearchLayoutVisibility = adSearchLayout.getVisibility();
                    int searchButtonVisibility = searchButton.getVisibility();
                    if (adSearchLayoutVisibility == View.GONE) {
                        adSearchLayout.setVisibility(View.VISIBLE);
                        noSearchLayout.setVisibility(View.GONE);
                    }
                    if (autoListViewVisibility == View.GONE) {
                        associationListView.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                    }
                    if (searchButtonVisibility == View.GONE) {
                        searchButton.setVisibility(View.VISIBLE);
                        gotoHomeLayout.setVisibility(View.GONE);
                    }
                    // Sent even when the text equals lastKeyword, because this path does not go
                    // through the watcher.
                    requestData(ApiConstants.STALL_ASSOCIATE_CODE, -1);
                    historyTitleView.setVisibility(View.GONE);
                    clearHistoryButton.setVisibility(View.GONE);
                }
            } else {// 相其他的关联布局展示

                if (assoctiationViewVisibility != View.VISIBLE) {
                    if (associateList != null) {
                        associateList.clear();
                        associateAdapter.notifyDataSetChanged();
                    }

                }
            }
        } else if (vId == R.id.loading_again) {// 重新加载
            // Retry from the no-network layout restarts the search at page 1 as a new search (-2).
            pageNum = 1;
            requestData(ApiConstants.STALL_SEARCH_CODE, -2);
        } else if (vId == R.id.goto_market || vId == R.id.auto_add) {
            // These views carry a Stallname tag whose stall id opens the shop page.
            Stallname tag = (Stallname) v.getTag();
            Intent intent = new Intent(Search_Activity.this, ShopHomeActivity.class);
            intent.putExtra("stall_id", tag.getStall_id());
            startActivity(intent);
        }
    }

    // 存储搜索历史关键字
    private void saveSearchHistory() {
        // Spaces anywhere are removed, so "a b" and "ab" count as one history entry.
        String uname = searchEditText.getText().toString().replaceAll(" ", "");
        if (uname.length() >= 1) {
            SharedPreferences sp = getSharedPreferences(historyKey, Context.MODE_PRIVATE);
            // 获取存储好的历史数据,并分割
            String keyword = sp.getString(historyKey, "");
            // split drops trailing empty pieces, but an empty store yields one empty string, so
            // the list has one element on a fresh store.
            String[] keywordTmp = keyword.split(",");
            // 存入集合中
            List<String> keyList = new ArrayList<String>(Arrays.asList(keywordTmp));

            // Move-to-front: a repeated keyword is removed and reinserted at index 0, e.g.
            // "a,b,c," saved with "b" becomes "b,a,c,".
            if ((keyList.size() > 0) && (keyList.size() <= 7)) {
                for (int i = 0; i < keyList.size(); i++) {
                    if (uname.equals(keyList.get(i))) {
                        keyList.remove(i);
                        break;
                    }
                }
                // With an empty store the list becomes ["tea", ""] and "tea,," is written; split
                // drops that trailing empty piece on the next read.
                keyList.add(0, uname);
            }
            if (keyList.size() > 0) {
                StringBuilder keywords = new StringBuilder();
                // Keeps at most 7 entries, so adding to a list that already holds 7 drops the
                // last, oldest one.
                for (int i = 0; i < keyList.size() && i < 7; i++) {
                    keywords.append(keyList.get(i) + ",");
                }
                sp.edit().putString(historyKey, keywords.toString()).commit();
            } else {
                // Reached only when split returned no pieces, as for a stored ",".
                sp.edit().putString(historyKey, uname + ",").commit();
            }

        }
    }

    // 跳转到指定的列表项
    @SuppressLint("NewApi")
    private void scrollToPosition(int position) {
        int version = Build.VERSION.SDK_INT;
        // smoothScrollToPosition exists from API level 8; older devices jump to the row instead.
        if (version >= 8) {
            resultListView.smoothScrollToPosition(position);
        } else {
            resultListView.setSelection(position);
        }
    }

    /**
     * 请求网络
     *
     * @param code 请求类型 (STALL_ASSOCIATE_CODE 联想搜索, STALL_SEARCH_CODE 搜索)
     * @param mode 加载方式
     */
    public void requestData(int code, int mode) {
        // loadMode is shared by both request codes and is read only when a STALL_SEARCH_CODE response
        // arrives, so that response is handled under the mode of the latest requestData call. A
        // STALL_ASSOCIATE_CODE call in between sets it to -1.
        loadMode = mode;
        switch (code) {
            case ApiConstants.STALL_ASSOCIATE_CODE:// 联想搜索
                // Association form: the trimmed text as a like match on name plus the market id,
                // with no paging fields.
                SearchConditionsForm searchAssociationForm = new SearchConditionsForm();
                List<Condition> conditionAssociationList = new ArrayList<Condition>();
                // 名字和平台id
                Condition conditionAssociationName = new Condition();
                conditionAssociationName.setName("name");
                conditionAssociationName.setLike(true);
                conditionAssociationName.setValue(searchEditText.getText().toString().trim());
                conditionAssociationName.setAccurate(false);
                conditionAssociationName.setType("AND");
                Condition conditionAssociationPlatformId = new Condition();
                conditionAssociationPlatformId.setName("market_id");
                conditionAssociationPlatformId.setValue(marketId + "");
                conditionAssociationPlatformId.setAccurate(false);
                conditionAssociationPlatformId.setType("AND");
                conditionAssociationPlatformId.setLike(false);

                conditionAssociationList.add(conditionAssociationName);
                conditionAssociationList.add(conditionAssociationPlatformId);
                searchAssociationForm.setConditions(conditionAssociationList);
                Map<String, Object> pararms = RequestHandler.getHandlerInstance().getMapInfo(searchAssociationForm, "param");
                // The listener is set on the shared engine before each post, so both request types
                // call back here with their request code as the key.
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    WNHttpEngine.InstanceNetEngine().postRequest(this, pararms, ApiConstants.STALL_ASSOCIATE_CODE, ApiConstants.API_BASE_URL + ApiConstants.STALL_ASSOCIATE_PATH, false, true, "",
                            "", false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ApiConstants.STALL_SEARCH_CODE:// 搜索请求
                // Only the search shows a progress dialog; onSuccess, onFailure or the catch below
                // closes it.
                showProgressDialog();
                Map<String, Object> apiParams;
                // New searches (-2), pull-to-refresh (-1) and any request made while resultList is
                // empty send a form with no page number. Only load-more (1) on a non-empty list
                // sends pageNum; every page searches the trimmed text with like=true.
                if (mode == -2 || mode == -1 || resultList.size() == 0) {
                    SearchAwserForm searchForm = new SearchAwserForm();

                    List<Condition> conditionSearchList = new ArrayList<Condition>();
                    // 内容,平台id,加载页面,加载页面的项目数
                    Condition conditionSearchName = new Condition();
                    conditionSearchName.setName("name");
                    conditionSearchName.setLike(true);
                    conditionSearchName.setValue(searchEditText.getText().toString().trim());
                    conditionSearchName.setAccurate(false);
                    conditionSearchName.setType("AND");
                    Condition conditionSearchPlatformId = new Condition();
                    conditionSearchPlatformId.setName("market_id");
                    conditionSearchPlatformId.setValue(marketId + "");
                    conditionSearchPlatformId.setAccurate(false);
                    conditionSearchPlatformId.setLike(false);
                    conditionSearchPlatformId.setType("AND");
                    conditionSearchList.add(conditionSearchName);
                    conditionSearchList.add(conditionSearchPlatformId);
                    // Page size 6 matches onSuccess, which treats a page of fewer than 6 stalls as
                    // the last one.
                    searchForm.setPageSize(6);
                    searchForm.setConditions(conditionSearchList);
                    apiParams = RequestHandler.getHandlerInstance().getMapInfo(searchForm, "param");
                } else {
                    SearchAwserForm awserForm = new SearchAwserForm();
                    List<Condition> conditionAwserList = new ArrayList<Condition>();
                    // 内容,平台id,加载页面,加载页面的项目数
                    Condition conditionAwserName = new Condition();
                    conditionAwserName.setName("name");
                    conditionAwserName.setValue(searchEditText.getText().toString().trim());
                    conditionAwserName.setAccurate(false);
                    conditionAwserName.setLike(true);
                    conditionAwserName.setType("AND");
                    Condition conditionAwserPlatformId = new Condition();
                    conditionAwserPlatformId.setName("market_id");
                    conditionAwserPlatformId.setValue(marketId + "");
                    conditionAwserPlatformId.setAccurate(false);
                    conditionAwserPlatformId.setLike(false);
                    conditionAwserPlatformId.setType("AND");
                    conditionAwserList.add(conditionAwserName);
                    conditionAwserList.add(conditionAwserPlatformId);
                    awserForm.setPageSize(6);
                    // pageNum was already raised by onLoadMore, e.g. the second load-more after a
                    // new search sends page 3.
                    awserForm.setPageNum(pageNum);
                    awserForm.setConditions(conditionAwserList);
                    apiParams = RequestHandler.getHandlerInstance().getMapInfo(awserForm, "param");

                }

                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {

                    WNHttpEngine.InstanceNetEngine().postRequest(this, apiParams, ApiConstants.STALL_SEARCH_CODE, ApiConstants.API_BASE_URL + ApiConstants.STALL_SEARCH_PATH, false, true, "", "",
                            false, "");

                } catch (Exception e) {
                    e.printStackTrace();
                    // Closes the dialog opened above when posting throws.
                    dismissProgressDialog();
                }

                break;
        }
    }

    @Override
    public void onTaskStart() {

    }

    @Override
    public void onLoading(long count, long current) {

    }

    @Override
    public void onSuccess(Object object, int key) {
        ReService jsObject = null;
        try {
            // Every response is first parsed as a ReService envelope; a parse failure is reported
            // together with the raw text.
            jsObject = JSON.parseObject(object.toString(), ReService.class);
        } catch (JSONException e) {
            CrashReportUtils.reportError(e, "Search_Activity onSuccess", object.toString());
            // Only the search switches to the no-network layout when parsing fails. A failed
            // association parse only shows a toast.
            if (key == ApiConstants.STALL_SEARCH_CODE) {
                showNoNet(true);
                dismissProgressDialog();
                finishPullOnError();
            }
            Toast.makeText(Search_Activity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (key) {
            case ApiConstants.STALL_ASSOCIATE_CODE:
                try {
                    // Code 1 means success for both request types; any other code shows the server
                    // message.
                    if (jsObject.getCode() == 1) {
                        associateBean = JSON.parseObject(jsObject.getBody().toString(), SearchAssociateBean.class);
                        // Cleared even when the body carries no names, so an empty answer empties
                        // the suggestions.
                        associateList.clear();
                        if ((associateBean != null) && (associateBean.getStallName() != null) && (associateBean.getStallName().size() > 0)) {
                            associateList.addAll(associateBean.getStallName());
                        }
                        associateAdapter.notifyDataSetChanged();
                    } else {
                        WnLogsUtils.e("jsObject的数据为", jsObject.getMessage());
                        Toast.makeText(Search_Activity.this, jsObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Search_Activity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
                } finally {
                    dismissProgressDialog();
                    // 点击搜索,关闭键盘
                    if (key == ApiConstants.STALL_SEARCH_CODE) {
                        if (getWindow().peekDecorView() != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        }
                    }

                    WnLogsUtils.e("ssssssssssssssssss", System.currentTimeMillis() + "----3333");
                }
                break;
            case ApiConstants.STALL_SEARCH_CODE:
                try {
                    if (jsObject.getCode() == 1) {
                        showNoNet(false);
                        StallCollectResponse stallCollect = JSON.parseObject(jsObject.getBody().toString(), StallCollectResponse.class);
                        if (stallCollect != null) {
                            if (stallCollect.getStall() != null) {
                                // 清除重新添加
                                if (loadMode == -2) {
                                    resultList.clear();
                                    resultList.addAll(stallCollect.getStall());
                                } else if (loadMode == -1) {
                                    resultList.clear();
                                    resultList.addAll(stallCollect.getStall());
                                    // 通知刷新完成
                                    pullRefreshLayout.finishRefresh(0);
                                } else if (loadMode == 1) {
                                    resultList.addAll(stallCollect.getStall());
                                    // 通知加载完成
                                    pullRefreshLayout.finishLoad(0);
                                }
                                // 判断加载完成后
                                if (stallCollect.getStall().size() < 6) {
                                    if (resultListView.getFooterViewsCount() > 0) {
                                        noMoreView.setVisibility(View.VISIBLE);
                                    } else {
                                        noMoreView.setVisibility(View.VISIBLE);
                                        resultListView.addFooterView(footerView);
                                    }
                                } else {
                                    noMoreView.setVisibility(View.GONE);
                                }
                            } else if (loadMode == -1) {
                                pullRefreshLayout.finishRefresh(0);
                            } else if (loadMode == 1) {
                                pullRefreshLayout.finishLoad(0);
                            }
                            // Stamps and the adapter are touched only when at least one stall is
                            // listed; an empty result shows the no-result layout instead of the ad
                            // layout.
                            if (resultList.size() != 0) {
                                if ((stallCollect.getStampsList() != null) && (stallCollect.getStampsList().size() > 0)) {
                                    for (int i = 0; i < stallCollect.getStampsList().size(); i++) {
                                        if ((stallCollect.getStampsList().get(i) != null)
                                                && (stallCollect.getStampsList().get(i).getStamp_position() != null)
                                                && (stallCollect.getStampsList().get(i).getStamp_position() == 1)) {
                                            if (stampMap.get(stallCollect.getStampsList().get(i).getStall_id()) == null) {
                                                stampMap.put(stallCollect.getStampsList().get(i).getStall_id(), stallCollect.getStampsList().get(i));
                                            }
                                        }

                                    }
                                }

                                // Created on the first non-empty result with resultList and
                                // stampMap; later responses only notify it.
                                if (shopAdapter == null) {
                                    shopAdapter = new StallListAdapter(this, resultList, stampMap);
                                    resultListView.setAdapter(shopAdapter);
                                }

                                if (shopAdapter != null) {
                                    shopAdapter.notifyDataSetChanged();
                                }
                            } else {
                                adSearchLayout.setVisibility(View.GONE);
                                noSearchLayout.setVisibility(View.VISIBLE);

                            }
                        } else {
                            Toast.makeText(Search_Activity.this, "数据错误", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showNoNet(false);
                        WnLogsUtils.e("jsObject的数据为", jsObject.getMessage());
                        Toast.makeText(Search_Activity.this, "123" + jsObject.getMessage(), Toast.LENGTH_SHORT).show();
                        // A non-1 code ends a pending gesture as failed and undoes a load-more
                        // page increment.
                        finishPullOnError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Search_Activity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
                    finishPullOnError();
                } finally {
                    // Runs on success, error code and exception alike, so every outcome of this
                    // case closes the progress dialog.
                    dismissProgressDialog();
                    // 点击搜索,关闭键盘
                    if (key == ApiConstants.STALL_SEARCH_CODE) {
                        if (getWindow().peekDecorView() != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        }
                    }
                    WnLogsUtils.e("ssssssssssssssssss", System.currentTimeMillis() + "----3333");
                }
                break;

            default:
                // Unknown request codes only close the dialog.
                dismissProgressDialog();
                WnLogsUtils.e("ssssssssssssssssss", System.currentTimeMillis() + "----3333");
                break;
        }
    }

    @Override
    public void onFailure(Throwable throwable, String arg1, int arg2) {
        // arg2 is the request code. Association failures are silent, so typing offline shows
        // no error.
        if (arg2 != ApiConstants.STALL_ASSOCIATE_CODE) {
            Toast.makeText(Search_Activity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            // Ends a refresh or load-more gesture as failed and, for load-more, moves pageNum back
            // to the last loaded page.
            finishPullOnError();
            // A failed new search replaces the screen with the no-network layout; after a failed
            // refresh or load-more that layout appears only when no results are showing.
            if (loadMode == -2) {
                showNoNet(true);
            } else {
                // 是下拉刷新加载的时候，没网络不作处理。
                if ((resultList != null) && (resultList.size() > 0)) {
                    showNoNet(false);
                    noSearchLayout.setVisibility(View.GONE);
                } else {
                    // 没有网络，显示没有网络提示
                    showNoNet(true);
                    noSearchLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Ends the pending gesture with failure result 1, chosen by loadMode; a new search (-2) has no
     * gesture, so nothing happens for it.
     */
    private void finishPullOnError() {
        if (loadMode == -1) {
            pullRefreshLayout.finishRefresh(1);
        } else if (loadMode == 1) {
            // Undoes onLoadMore's increment, e.g. loading page 3 fails, pageNum returns to 2, and
            // the next load-more asks for 3 again.
            pageNum--;
            pullRefreshLayout.finishLoad(1);
        }
    }

    /**
     * Links the pull gestures to requestData and checks connectivity first, so no request is
     * posted while offline.
     */
    public class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            if (NetworkHelper.isNetworkAvailable(Search_Activity.this)) {
                // 检查是否有网络
                showNoNet(false);
                // A refresh always restarts at page 1 with mode -1.
                pageNum = 1;
                requestData(ApiConstants.STALL_SEARCH_CODE, -1);
            } else {
                // 是下拉刷新加载的时候，没网络什么都不做
                if ((resultList != null) && (resultList.size() > 0)) {
                    noSearchLayout.setVisibility(View.GONE);
                    showNoNet(false);
                } else {
                    // 没有网络，显示没有网络提示
                    noSearchLayout.setVisibility(View.GONE);
                    showNoNet(true);
                }
                Toast.makeText(Search_Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                // Offline, the gesture ends as failed without touching pageNum or loadMode.
                pullToRefreshLayout.finishRefresh(1);
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            if (NetworkHelper.isNetworkAvailable(Search_Activity.this)) {
                // 检查是否有网络
                showNoNet(false);
                // Raised before the request; finishPullOnError lowers it again if the page fails.
                pageNum++;
                requestData(ApiConstants.STALL_SEARCH_CODE, 1);
            } else {
                // 上拉加载的时候，没网络什么都不做
                if ((resultList != null) && (resultList.size() > 0)) {
                    noSearchLayout.setVisibility(View.GONE);
                    showNoNet(false);
                } else {
                    // 没有网络，显示没有网络提示
                    noSearchLayout.setVisibility(View.GONE);
                    showNoNet(true);
                }
                Toast.makeText(Search_Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                // Offline load-more ends as failed; pageNum was not raised, so nothing needs
                // undoing.
                pullToRefreshLayout.finishLoad(1);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Unregistering here frees the receiver as soon as the screen is finished, whether by a
        // back control or by the close broadcast.
        unregisterCloseReceiver();
    }

    @Override
    protected void onDestroy() {
       super . onDestroy ();
        // After finish has run, closeReceiver is already null, so this call does nothing.
        unregisterCloseReceiver();
    }

    private void unregisterCloseReceiver(){
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, as when registering in onCreate failed; the catch only logs it.
        try {
            if(closeReceiver != null){
                unregisterReceiver(closeReceiver);
                // Nulled so the second of finish and onDestroy skips unregistering.
                closeReceiver = null;
            }

        }catch (Exception e){
            e.printStackTrace ();
        }
    }
}
