/*
 * Lists coupons fetched with a group type of 2 on DC_BaseActivity's list screen. loadData posts a
 * paged group-list request. onSuccess then fills the shared coupons list, replacing it on a normal
 * load and appending during pull refreshes, before notifying the adapter built in setupList. When
 * the body parses, it also passes getCouponNum() to showExpiringWarning. Failures, whether thrown
 * while posting or reported by the engine, keep whatever is already listed.
 */
package com.wn518.wnshangcheng.body.coupon;

import android.os.Bundle;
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

public class DC_ShopCouponActivity extends DC_BaseActivity implements INetTasksListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        showProgressDialog();
        // The request body is a CouponGroupList with only its type set, to 2, sent along with the
        // page size and index.
        CouponGroupList couponGroup = new CouponGroupList();
        couponGroup.setType(2);
        WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
        Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo(couponGroup, "param", pageSize,
                pageIndex);
        try {
            WNHttpEngine.InstanceNetEngine().postRequest(this, map, ApiConstants.COUPON_GROUP_LIST_CODE,
                    ApiConstants.API_BASE_URL + ApiConstants.COUPON_GROUP_LIST_PATH, false, true,
                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
        } catch (Exception e) {
            e.printStackTrace();
            // A post that throws is routed into onFailure, so the dialog is closed and the list or
            // the no-network layout is shown exactly as for a reported failure.
            onFailure(e, e.getMessage(), ApiConstants.COUPON_GROUP_LIST_CODE);
        }
    }

    @Override
    public void onLoading(final long count, final long current) {

    }

    @Override
    public void onSuccess(final Object t, final int taskFlag) {
        try {
            ReService reservice = JSON.parseObject(t.toString(), ReService.class);
            if (reservice != null && reservice.getCode() == 1) {
                MyCouponGroup myCouponGroup = JSON.parseObject(reservice.getBody().toString(), MyCouponGroup.class);
                if (myCouponGroup != null) {
                    if (myCouponGroup.getCouponList() != null && myCouponGroup.getCouponList().size() > 0) {
                        // Clearing only outside the two pull states means a first load or plain
                        // reload replaces the list, while a pull refresh appends the page, so 10
                        // listed plus 10 received gives 20.
                        if (state != StatesEnum.PULL_UP_REFRESH && state != StatesEnum.pull_DOWN_REFRESH
                                && coupons != null) {
                            coupons.clear();
                        }
                        coupons.addAll(myCouponGroup.getCouponList());
                        if (coupons.size() > 0) {
                            showContent();
                            adapter.notifyDataSetChanged();
                        } else {
                            showNoNet();
                        }

                    } else {
                        showEmpty();
                    }
                    // The warning runs whenever the group parses, even with an empty list.
                    // It is skipped when getCouponNum() is null.
                    if (myCouponGroup.getCouponNum() != null) {
                        showExpiringWarning(myCouponGroup.getCouponNum().intValue());
                    }
                } else {
                    showEmpty();
                }

            } else if (reservice != null && reservice.getCode() == -1) {
                // Codes -1 and -2 toast the server message and show the no-network layout; other
                // codes only close the dialog in finally.
                Toast.makeText(DC_ShopCouponActivity.this, reservice.getMessage(), Toast.LENGTH_LONG).show();
                showNoNet();
            } else if (reservice != null && reservice.getCode() == -2) {
                Toast.makeText(DC_ShopCouponActivity.this, reservice.getMessage(), Toast.LENGTH_LONG).show();
                showNoNet();
            }
        } catch (JSONException e) {
            // Parse errors are reported with the raw response text under this activity's tag, then
            // shown as a load-error toast.
            CrashReportUtils.reportError(e, "DC_ShopCouponActivity onSuccess", t.toString());
            Toast.makeText(DC_ShopCouponActivity.this, R.string.load_error, Toast.LENGTH_LONG).show();
        } finally {
            dismissProgressDialog();
        }
    }

    @Override
    public void onFailure(final Throwable t, final String err, final int taskFlag) {
        // Existing items stay visible after a failure, and only an empty list switches to the
        // no-network layout; a server-error toast is shown either way.
        if (coupons.size() > 0) {
            showContent();
            adapter.notifyDataSetChanged();
        } else {
            showNoNet();
        }
        Toast.makeText(DC_ShopCouponActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
        dismissProgressDialog();

    }

    @Override
    public void onTaskStart() {

    }

    @Override
    protected void setupList() {
        if (coupons == null) {
            coupons = new LinkedList<>();
        }
        if (adapter == null) {
            // headerView goes in as a footer before the adapter is set; the adapter is built once
            // over the coupons list that onSuccess changes, so later calls only notify it.
            orderListView.addFooterView(headerView);
            adapter = new MyCouponAdapter(DC_ShopCouponActivity.this, coupons);
            orderListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
