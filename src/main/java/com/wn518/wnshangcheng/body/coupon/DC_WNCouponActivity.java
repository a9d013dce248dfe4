/*
 * Lists the user's coupons page by page. loadData posts a CouponGroupList with type 1 plus the
 * inherited page size and index, using the stored user id and token, with this activity set as the
 * shared engine's listener. onSuccess unwraps the ReService envelope into a MyCouponGroup and
 * fills the inherited coupons list that setupList's MyCouponAdapter wraps, then updates the
 * expiring-coupon warning. onFailure keeps any earlier items visible, and each callback path
 * dismisses the progress dialog.
 */
package com.wn518.wnshangcheng.body.coupon;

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
import com.jalsarel.rbean.coupon.CouponGroupList;

import java.util.LinkedList;
import java.util.Map;

/**
 * 优惠券列表
 */
public class DC_WNCouponActivity extends DC_BaseActivity implements INetTasksListener {

	/**
	 * 加载数据
	 */
	@Override
	protected void loadData() {
		showProgressDialog();
		CouponGroupList couponGroup = new CouponGroupList();
		couponGroup.setType(1);
		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
		Map<String, Object> mapInfo = RequestHandler.getHandlerInstance().getMapInfo(couponGroup, "param", pageSize, pageIndex);
	     try {
			WNHttpEngine.InstanceNetEngine().postRequest(this, mapInfo, ApiConstants.COUPON_GROUP_LIST_CODE, ApiConstants.API_BASE_URL + ApiConstants.COUPON_GROUP_LIST_PATH, false, true, 
					PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
		} catch (Exception e) {
			e.printStackTrace();
			// A posting error is routed to onFailure, which dismisses the dialog and shows either
			// the earlier items or the no-network view.
			onFailure(e, e.getMessage(), ApiConstants.COUPON_GROUP_LIST_CODE);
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
						// A plain load and pull-down refresh replace the list; pull-up refresh
						// appends to it.
						if(state != StatesEnum.PULL_UP_REFRESH && coupons != null){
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
						// An empty page shows the empty view in every refresh state, even on
						// pull-up while earlier items are still held in coupons.
						showEmpty();
					}
					// The warning is updated only when the response carries a count.
					if(myCouponGroup.getCouponNum() != null){
						showExpiringWarning(myCouponGroup.getCouponNum());
					}
				}else{
					showEmpty();
				}
			}else if(re != null && re.getCode() == -1){
				// Codes -1 and -2 show the server's message and the no-network view. Other codes
				// leave the screen unchanged.
				Toast.makeText(this, re.getMessage(), Toast.LENGTH_LONG).show();
				showNoNet();
			}else if(re != null && re.getCode() == -2){
				Toast.makeText(this, re.getMessage(), Toast.LENGTH_LONG).show();
				showNoNet();
			}
		} catch (JSONException e) {
		    	// A malformed response is reported with its raw text, and the view is left as it
		    	// was.
		    	CrashReportUtils.reportError(e, "DC_WNCouponActivity onSuccess",t.toString());
			Toast.makeText(this, R.string.load_error, Toast.LENGTH_LONG).show();
		}finally{
			dismissProgressDialog();
		}
	}

	@Override
	public void onFailure(Throwable t, String strMsg, int taskkey) {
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
		if(coupons==null){
			coupons = new LinkedList<>();
		}
		if(adapter==null){
			// The footer is added once, together with the first adapter, because each
			// addFooterView call adds another footer.
			orderListView.addFooterView(headerView);
			adapter = new MyCouponAdapter(this, coupons);
			orderListView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

}
