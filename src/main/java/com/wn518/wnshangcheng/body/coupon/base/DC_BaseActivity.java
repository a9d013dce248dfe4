/*
 * Shared coupon-list screen: onCreate inflates the layout and header, builds the list and adapter,
 * then binds the click listeners. Each onResume clears state and either calls loadData or shows
 * the no-network layout. Three layouts take turns: the list inside refreshLayout, the empty-state
 * layout and the no-network layout. showContent, showEmpty and showNoNet each make one of them
 * visible and hide the other two. loadData has an empty body in this class, so resuming or
 * pressing reload fetches nothing here, and the pull-to-refresh listener only ends the gesture.
 */
package com.wn518.wnshangcheng.body.coupon.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wn518.utils.NetworkHelper;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.body.coupon.DC_HistoryCouponActivity;
import com.wn518.wnshangcheng.body.coupon.DC_SoonExceedCouponActivity;
import com.wn518.wnshangcheng.body.coupon.adapter.MyCouponAdapter;
import com.wn518.wnshangcheng.body.setting.ServiceAgreementActivity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.stateenum.StatesEnum;
import com.wn518.wnshangcheng.view.PullToRefreshLayout;
import com.wn518.wnshangcheng.widgets.TopBar;

import java.util.LinkedList;

public class DC_BaseActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,DialogActionListener{
	
	//返回按钮，显示右上角“使用说明”
	protected TopBar topBar;
	/**
	 * Container that counts as "the list" when switching states; hiding it hides the coupon list
	 * and its pull gestures together.
	 */
	protected PullToRefreshLayout refreshLayout ;
	protected ListView orderListView ;
	protected Button reloadButton;
	protected RelativeLayout headContainer;
	protected RelativeLayout footerContainer;
	protected TextView warnText;//即将过期优惠券提示信息
	protected ImageView warnIcon,arrowIcon;
	protected LinearLayout warnContent;
	protected TextView historyText;
	protected TextView noEntryLine;//无条目提示文案
	protected TextView showOtherText;
	protected LinearLayout historyHead;
	protected View lineView;
	protected View headerView;
	protected int pageSize;
	protected int pageIndex;
	/**
	 * Set to null on every onResume, before the network check, so it is null whenever loadData is
	 * reached from a resume.
	 */
	protected StatesEnum state;
	protected LinearLayout entryLayout, noNetLayout;
	/**
	 * Raw list handed to the adapter on the first setupList call; its size decides whether the
	 * content or the empty layout is shown.
	 */
	protected LinkedList coupons;
	protected MyCouponAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first because setupList and bindListeners use the views it looks up;
		// calling them earlier would dereference null fields.
		initViews();
		setupList();
		bindListeners();
	}
	
	private void initViews() {
		
		setContentView(R.layout.activity_dc_my_coupon);
		// Inflated without a parent; setupList attaches it to the list as a footer, and its
		// show-other text is wired to open the history screen.
		headerView=View.inflate(this,R.layout.head_discount_coupon,null);
		showOtherText=(TextView) headerView.findViewById(R.id.show_other_coupon);
		historyHead=(LinearLayout) headerView.findViewById(R.id.history_head);
		lineView=headerView.findViewById(R.id.line);
		topBar = (TopBar) findViewById(R.id.mine_topBar);
		topBar.setTopBarCenterText("我的优惠券");
		topBar.setTopRightText("使用说明");
		topBar.setTopLeftBackShow(true);
		topBar.setOnTopBarListener(this);
		warnContent = (LinearLayout)findViewById(R.id.coupon_warn_content);
		warnIcon = (ImageView)findViewById(R.id.coupon_warn);
		warnText = (TextView)findViewById(R.id.dc_coupon_warn);
		arrowIcon = (ImageView)findViewById(R.id.coupon_arrow);
		headContainer=(RelativeLayout) findViewById(R.id.inclue_head);
		footerContainer=(RelativeLayout) findViewById(R.id.inclue_footer);
		headContainer.setVisibility(View.GONE);
		footerContainer.setVisibility(View.GONE);
		// 下拉刷新控件
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new PullRefreshListener());
		orderListView = (ListView)findViewById(R.id.order_listview);
		// getDimension returns pixels as a float and the cast truncates, e.g. 12.75 becomes a 12
		// px divider.
		orderListView.setDividerHeight((int) getResources().getDimension(R.dimen.yellow_padding));
		orderListView.setClickable(false);
		historyText = (TextView)findViewById(R.id.show_history_coupon);
		noEntryLine = (TextView)findViewById(R.id.tv_noentry_line);
		entryLayout = (LinearLayout)findViewById(R.id.dc_entry_data);
		noNetLayout = (LinearLayout)findViewById(R.id.no_net);
		reloadButton = (Button)findViewById(R.id.loading_again);
	}
	
	private void bindListeners() {
		warnText.setOnClickListener(this);
		showOtherText.setOnClickListener(this);
		historyText.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
	}
	
	 /**
	 * @Title: setupList
	 * @Description: listview适配器的初始化，setAdapter
	 */
	protected void setupList() {
		// Created only when absent, so a later call keeps the list that is already there.
		if(coupons==null){
			coupons= new LinkedList();
		}
		// On the first call the footer is added before setAdapter, which older ListView versions
		// require; later calls only notify the adapter, so the footer is never added twice.
		if(adapter==null){
		orderListView.addFooterView(headerView);
		adapter=new MyCouponAdapter(this,coupons);
		orderListView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
		// Re-evaluated on every call: with 0 coupons the empty layout replaces the list, and with
		// 1 or more the list is shown.
		if(coupons.size()>0){
			showContent();
		}else{
			showEmpty();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		state=null;
		
		// Without a network loadData is skipped; the reload button calls loadData directly without
		// this check.
		if(NetworkHelper.isNetworkAvailable(this)){
			
			loadData();
		}else {
			showNoNet();
		}
	}
	protected void showExpiringWarning(int amount) {
		// With amount 3 the panel appears and the count is formatted into the message through
		// %1$d; 0 or a negative count hides the whole panel, icons included.
		if (amount > 0){
			warnContent.setVisibility(View.VISIBLE);
			warnText.setText(String.format("您有%1$d张优惠券即将过期", amount));
		}
		else
			warnContent.setVisibility(View.GONE);
	}
	
	protected void loadData() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	 /**
	 * @Title: onClick
	 * @Description:点击事件跳转
	 * @param view
	 */
	@Override
	public void onClick(View view) {
	  // The history text and the show-other text both open the history screen; ids not listed fall
	  // to default and do nothing.
	  switch (view.getId()) {
	         case R.id.loading_again://重新加载
	             loadData();
	             break;
	         case R.id.dc_coupon_warn:
	         {
	        	 startActivity(new Intent(this,DC_SoonExceedCouponActivity.class));
	         }break;
	         case R.id.show_history_coupon://点击跳转到历史优惠券页面
	         {
	        	 startActivity(new Intent(this,DC_HistoryCouponActivity.class));
	         }break;
	         case R.id.show_other_coupon://显示更多
	         {
	        	 startActivity(new Intent(this,DC_HistoryCouponActivity.class));
	         }break;
	         default:break;
	     }
		
	}
	/**
	 * @Title: showContent
	 * @Description: 
	 * 列表显示
	 * 暂无数据、无网络布局  不显示
	 */
	protected void showContent() {
	     refreshLayout.setVisibility(View.VISIBLE);
	     entryLayout.setVisibility(View.GONE);
	     noNetLayout.setVisibility(View.GONE);
	    
	}
	/**
	 * @Title: showEmpty
	 * @Description: 
	 * 暂无数据布局 显示，
	 * 隐藏列表、无网络
	 */
	 protected void showEmpty() {
	     entryLayout.setVisibility(View.VISIBLE);
	     noNetLayout.setVisibility(View.GONE);
	     refreshLayout.setVisibility(View.GONE);

	     
	 }
	 
	 /**
	 * @Title: showNoNet
	 * @Description: 无网络异常提示布局  显示
	 * 隐藏 列表、暂无数据
	 */
	protected void showNoNet() {
		 noNetLayout.setVisibility(View.VISIBLE);
		 refreshLayout.setVisibility(View.GONE);
		 entryLayout.setVisibility(View.GONE);
		
	}

	@Override
	public void onLeft() {
		finish();
		
	}

	@Override
	public void onRight_1() {
		
	}

	@Override
	public void onRight_2() {
		Intent intent=new Intent(this, ServiceAgreementActivity.class);
		intent.putExtra(AppConstants.FILE_NAME_KEY, AppConstants.COUPONS_MESSAGE_KEY);
		startActivity(intent);
	}

	  /**
	   * Each callback posts a zero-delay message to a Handler on the calling thread's looper, so
	   * the finish call runs after the current callback returns; no data is fetched, so the
	   * gesture just ends.
	   */
	  public class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener{

	        @Override
	        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
	            new Handler() {
	                @Override
	                public void handleMessage(Message msg) {
	                	pullToRefreshLayout.finishRefresh(0);
	                }
	            }.sendEmptyMessageDelayed(0, 0);
	        }

	        @Override
	        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
	            // 加载操作
	            new Handler() {
	                @Override
	                public void handleMessage(Message msg) {
	                	pullToRefreshLayout.finishLoad(0);
	                }
	            }.sendEmptyMessageDelayed(0, 0);
	        }

	    }
	  
}
