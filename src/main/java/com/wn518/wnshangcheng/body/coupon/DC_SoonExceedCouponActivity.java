/*
 * Shows the user's coupons that are about to expire, one page at a time. loadData makes this
 * activity the listener of the shared WNHttpEngine and posts a request with the stored user id and
 * token, and the engine answers through onSuccess or onFailure. onSuccess unwraps a ReService
 * envelope into a MyCouponGroup, merges its coupons into the inherited coupons list by refresh
 * state, and switches between the content, empty and no-network views. setupList builds the
 * MyCouponAdapter once over that same list, so later changes only need notifyDataSetChanged.
 */
package com.wn518.wnshangcheng.body.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.coupon.adapter.MyCouponAdapter;
import com.wn518.wnshangcheng.body.coupon.base.DC_BaseActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.stateenum.StatesEnum;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.jalsarel.bean.coupon.MyCouponGroup;

import java.util.LinkedList;
import java.util.Map;

/**
 * 即将过期的优惠券
 */
public class DC_SoonExceedCouponActivity extends DC_BaseActivity implements INetTasksListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topBar.setVisibility(View.VISIBLE);
		topBar.setTopBarCenterText("即将过期");
		warnText.setEnabled(false);
		arrowIcon.setVisibility(View.GONE);
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void loadData() {

		// The dialog opened here is closed in the finally block of onSuccess or at the end of
		// onFailure.
		showProgressDialog();
		
		// The engine is a shared instance, so the listener is set right before posting so that
		// this request's callbacks reach this activity.
		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
		
		// No bean is passed, so the request carries only the inherited page size and index.
		Map<String, Object> mapInfo = RequestHandler.getHandlerInstance().getMapInfo(null, "param", pageSize, pageIndex);
		
	     try {
			WNHttpEngine.InstanceNetEngine().postRequest(this, mapInfo, ApiConstants.SOON_EXPIRE_COUPONS_CODE, ApiConstants.API_BASE_URL + ApiConstants.SOON_EXPIRE_COUPONS_PATH, false, true,
	    		 PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
		} catch (Exception e) {
			// A posting error is only printed here, and no callback is invoked from this path.
			e.printStackTrace();
		}
	}

	@Override
	public void onLoading(long count, long current) {

	}

	@Override
	public void onSuccess(Object t, int taskkey) {
		try {
			ReService re = JSON.parseObject(t.toString(), ReService.class);
			if(re != null && re.getCode() == 1){
				MyCouponGroup myCouponGroup = JSON.parseObject(re.getBody().toString(), MyCouponGroup.class);
				if(myCouponGroup != null){
					if(myCouponGroup.getCouponList() != null && myCouponGroup.getCouponList().size() > 0){
						// Only a plain load replaces the list. Both pull-up and pull-down refresh
						// append the new page to the items already held.
						if(state != StatesEnum.PULL_UP_REFRESH && state != StatesEnum.pull_DOWN_REFRESH && coupons != null){
							coupons.clear();
						}
						coupons.addAll(myCouponGroup.getCouponList());
						if(coupons.size() > 0){
							showContent();
							adapter.notifyDataSetChanged();
						}else{
							showNoNet();
						}
					}else{
						// An empty page keeps the items already in coupons; on pull-up they stay
						// on screen, otherwise the empty view shows. The expiring count below is
						// still updated.
						if(state == StatesEnum.PULL_UP_REFRESH && coupons != null && coupons.size() > 0){
							showContent();
							adapter.notifyDataSetChanged();
						}else{
							showEmpty();
						}
					}
					showExpiringWarning(myCouponGroup.getCouponNum());
				}else{
					showEmpty();
				}
			}else if(re != null && re.getCode() == -1){
				Toast.makeText(this, re.getMessage(), Toast.LENGTH_LONG).show();
				showNoNet();
			}else if(re != null && re.getCode() == -2){
				Toast.makeText(this, re.getMessage(), Toast.LENGTH_LONG).show();
				showNoNet();
			}
		} catch (JSONException e) {
		    // A malformed response is reported with its raw text, and the current view is left
		    // unchanged.
		    CrashReportUtils.reportError(e, "DC_SoonExceedCouponActivity onSuccess", t.toString());
			Toast.makeText(this, R.string.load_error, Toast.LENGTH_LONG).show();
		}finally{
			dismissProgressDialog();
		}
	}

	@Override
	public void onFailure(Throwable t, String strMsg, int taskkey) {
		// Earlier items stay visible after a failed request. The no-network view appears only when
		// nothing has been loaded yet.
		if(coupons.size() > 0){
			showContent();
			adapter.notifyDataSetChanged();
		}else{
			showNoNet();
		}
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_LONG).show();
		dismissProgressDialog();
	}

	@Override
	public void onTaskStart() {

	}

	@Override
	protected void setupList() {
		if(coupons == null){
			coupons = new LinkedList<>();
		}
		if(adapter == null){
			// The footer is added only when the adapter is first created, because each
			// addFooterView call adds another footer.
			orderListView.addFooterView(headerView);
			adapter = new MyCouponAdapter(this, coupons);
			orderListView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
}
