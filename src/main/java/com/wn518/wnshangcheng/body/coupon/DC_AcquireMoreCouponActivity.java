/*
 * Shows the coupons passed in through the launching Intent in an ExpandableListView, split into a
 * general group (origin 1) and a shop group (origin 2). onCreate sets up the top bar and list,
 * then loadData builds the groups and hands them, with the stall id, to an AcquireCouponAdapter
 * before expanding every group. Group headers swallow clicks, so the groups stay open. onLeft
 * finishes the activity, and onRight_2 opens ServiceAgreementActivity with the coupons message key
 * as its file name.
 */
package com.wn518.wnshangcheng.body.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.body.coupon.adapter.AcquireCouponAdapter;
import com.wn518.wnshangcheng.body.setting.ServiceAgreementActivity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.coupon.AcquireCouponBean;
import com.jalsarel.bean.coupon.CouponGroupList;

import java.util.ArrayList;

/**
 * 领取优惠券的activity
 */
public class DC_AcquireMoreCouponActivity extends BaseActivity implements View.OnClickListener, DialogActionListener {

    private TopBar topBar;
    private ExpandableListView expandableListView;
    private LinearLayout noNetLayout, dataLayout;
    private Button reloadButton;
    private BaseExpandableListAdapter groupAdapter;
    /**
     * Stall id from the Intent, or -1 when the extra is absent; it is passed unchanged to the
     * adapter.
     */
    private int stallId;
    private ArrayList<AcquireCouponBean> coupons;
    /**
     * groups collects the non-empty groups built in loadData; allGroups is the list bound to the
     * adapter and takes groups only while it is still null.
     */
    private ArrayList<CouponGroupList> allGroups, groups;
    private CouponGroupList allCouponGroup, shopCouponGroup;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
        loadData();

    }

    /**
     * 初始化一些控件
     */
    private void initViews() {
        setContentView(R.layout.activity_acquire_coupon);
        topBar = (TopBar) findViewById(R.id.mine_topBar);
        topBar.setTopRightText("使用说明");
        topBar.setTopBarCenterText("领取优惠券");
        topBar.setOnTopBarListener(this);
        topBar.setTopLeftBackShow(true);
        expandableListView = (ExpandableListView) findViewById(R.id.address_listview);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition,
                    final long id) {
                // Returning true consumes the group click, so tapping a header never collapses the
                // groups that loadData expanded.
                return true;
            }
        });
        dataLayout = (LinearLayout) findViewById(R.id.dc_entry_data);
        noNetLayout = (LinearLayout) findViewById(R.id.no_net);
        reloadButton = (Button) findViewById(R.id.loading_again);

    }


    private void initListeners() {

    }

    /**
     * 加载数据
     */
    protected void loadData() {
        if (getIntent() != null) {// 对于coupons进行分组操作
            // The coupon list arrives as a Serializable extra; when it is missing, no groups are
            // built.
            coupons = (ArrayList<AcquireCouponBean>) getIntent().getSerializableExtra("coupon_acquire_flag");
            stallId = getIntent().getIntExtra("coupon_acquire_stall_id_flag", -1);
            if (coupons != null) { // 新建一个list的承载
                if (groups == null) {
                    groups = new ArrayList<CouponGroupList>();
                }
                if (allCouponGroup == null) {
                    allCouponGroup = new CouponGroupList();
                }
                if (shopCouponGroup == null) {
                    shopCouponGroup = new CouponGroupList();
                }
                // Null entries and coupons whose origin is neither 1 nor 2 are skipped; origins
                // [1, 2, 3, 1] put two coupons in the general group, one in the shop group, and
                // drop the third.
                for (int i = 0; i < coupons.size(); i++) {
                    if (coupons.get(i) != null) {
                        if (coupons.get(i).getOrigin() == 1) {// 通用优惠券
                            allCouponGroup.add(coupons.get(i));
                        } else if (coupons.get(i).getOrigin() == 2) {// 商铺优惠券
                            shopCouponGroup.add(coupons.get(i));
                        }
                    }
                }
                // A group is named and added only when it holds coupons, and the general group
                // goes in before the shop group, so a list with only shop coupons shows a single
                // shop group.
                if (allCouponGroup.getAcquireCouponBeansLists() != null
                        && allCouponGroup.getAcquireCouponBeansLists().size() > 0) {
                    allCouponGroup.setName(getResources().getString(R.string.wn_name));
                    groups.add(allCouponGroup);
                }
                if (shopCouponGroup.getAcquireCouponBeansLists() != null
                        && shopCouponGroup.getAcquireCouponBeansLists().size() > 0) {
                    shopCouponGroup.setName(getResources().getString(R.string.store_name));
                    groups.add(shopCouponGroup);
                }
            }
        }
        if (allGroups == null) {
            allGroups = groups;
        }
        // The adapter is created once over allGroups; later calls only notify it, so new groups
        // appear only if they reach that same list.
        if (groupAdapter == null) {
            groupAdapter = new AcquireCouponAdapter(this, allGroups, stallId);
            expandableListView.setAdapter(groupAdapter);
        } else {
            groupAdapter.notifyDataSetChanged();
        }
        // Every group is expanded after binding, and since header clicks are swallowed, all
        // coupons stay visible without user action.
        for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Records the coupon-page statistic event on every resume, after the analytics session
        // resume.
        UmengEventUtils.recordEvent(this, StatEventIds.P_C_2_3_GET_COUPON);
    }

    @Override
    public void onClick(final View v) {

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
        Intent intent = new Intent(DC_AcquireMoreCouponActivity.this, ServiceAgreementActivity.class);
        intent.putExtra(AppConstants.FILE_NAME_KEY, AppConstants.COUPONS_MESSAGE_KEY);
        startActivity(intent);
    }

    /**
     * 显示listview
     */
    protected void showListView() {
        // The three show methods each leave exactly one of the list, the no-data layout and the
        // no-network layout visible.
        expandableListView.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
    }

    /**
     * 显示没有数据的提示
     */
    protected void showDataLayout() {
        dataLayout.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        expandableListView.setVisibility(View.GONE);
    }

    /**
     * 显示没有网络的提示
     */
    protected void showNoNet() {
        noNetLayout.setVisibility(View.VISIBLE);
        expandableListView.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
    }
}
