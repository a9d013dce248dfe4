/*
 * Shows the user's past coupons on DC_BaseActivity's list screen, with the header widgets hidden.
 * loadData posts a paged history request with the stored user id and token, and the engine reports
 * back through onSuccess or onFailure. onSuccess parses the ReService wrapper and then the
 * MyCouponGroup body. It either replaces or extends the shared coupons list, then notifies the
 * adapter that setupList created over that list. Both callbacks close the progress dialog on every
 * path.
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

public class DC_HistoryCouponActivity extends DC_BaseActivity implements INetTasksListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBar.setVisibility(View.VISIBLE);
        topBar.setTopBarCenterText("历史优惠券");
        warnContent.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        showOtherText.setVisibility(View.GONE);
        historyText.setVisibility(View.GONE);
        noEntryLine.setVisibility(View.GONE);
        // Disabling the history header keeps it from responding to taps on this screen.
        historyHead.setEnabled(false);

    }

    @Override
    protected void loadData() {
        showProgressDialog();
        // The listener is set on the engine before posting so this activity's callbacks receive
        // the reply; no coupon filter object is passed, only the page size and index.
        WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
        Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo(null, "param", pageSize, pageIndex);
        try {
            WNHttpEngine.InstanceNetEngine().postRequest(this, map, ApiConstants.COUPON_HISTORY_LIST_CODE,
                    ApiConstants.API_BASE_URL + ApiConstants.COUPON_HISTORY_LIST_PATH, false, true,
                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
        } catch (Exception e) {
            e.printStackTrace();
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
                        // Outside the pull-up and pull-down refresh states the old items are
                        // cleared, so the reply replaces them; in either pull state the new page
                        // is appended, so 10 shown plus 10 received gives 20.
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
                        // A successful reply with no coupons shows the empty state without
                        // clearing items already in the list.
                        showEmpty();
                    }
                } else {
                    showEmpty();
                }

            } else if (reservice != null && reservice.getCode() == -1) {
                // Codes -1 and -2 both toast the server's message and switch to the no-network
                // layout; any other code changes nothing except closing the progress dialog.
                Toast.makeText(DC_HistoryCouponActivity.this, reservice.getMessage(), Toast.LENGTH_LONG).show();
                showNoNet();
            } else if (reservice != null && reservice.getCode() == -2) {
                Toast.makeText(DC_HistoryCouponActivity.this, reservice.getMessage(), Toast.LENGTH_LONG).show();
                showNoNet();
            }
        } catch (JSONException e) {
            // Only JSON parse errors are caught here; they are reported with the raw response and
            // shown as a load-error toast, and the finally block still closes the dialog.
            CrashReportUtils.reportError(e, "DC_WNCouponActivity onSuccess", t.toString());
            Toast.makeText(DC_HistoryCouponActivity.this, R.string.load_error, Toast.LENGTH_LONG).show();
        } finally {
            dismissProgressDialog();
        }
    }

    @Override
    public void onFailure(final Throwable t, final String err, final int taskFlag) {
        // A failed request keeps any coupons already shown and falls back to the no-network layout
        // only when the list is empty.
        if (coupons.size() > 0) {
            showContent();
            adapter.notifyDataSetChanged();
        } else {
            showNoNet();
        }
        Toast.makeText(DC_HistoryCouponActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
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
            // The list and adapter are created once; headerView is added as a footer before
            // setAdapter, and the adapter wraps the same coupons list that onSuccess fills.
            orderListView.addFooterView(headerView);
            adapter = new MyCouponAdapter(DC_HistoryCouponActivity.this, coupons);
            orderListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
