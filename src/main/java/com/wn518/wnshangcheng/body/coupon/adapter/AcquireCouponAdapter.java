/*
 * Backs an expandable list where each group is a named coupon category and each child is a coupon
 * the user can claim from one stall. Child rows show the claim layout, and tapping one posts a
 * claim request for that coupon and for the stall id given at construction. The adapter registers
 * itself as the listener on the shared HTTP engine instance before each request. It reports the
 * server's answer as a toast from onSuccess or onFailure.
 */
package com.wn518.wnshangcheng.body.coupon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.base.ViewHolder;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.utils.TimeFormatUtils;
import com.jalsarel.bean.coupon.AcquireCouponBean;
import com.jalsarel.bean.coupon.CouponGroupList;
import com.jalsarel.rbean.coupon.GetStallCouponForm;

import java.util.List;
import java.util.Map;

public class AcquireCouponAdapter extends BaseExpandableListAdapter implements INetTasksListener {
    private Context context;
    private List<CouponGroupList> coupons;
    /**
     * Sent with every claim request and fixed for the adapter's lifetime, so every coupon shown is
     * claimed against this one stall.
     */
    private int stallId;

    /**
     * 设置上下文
     *
     * @param context 上下文
     * @param coupons 优惠卷数据集合
     */
    public AcquireCouponAdapter(Context context, List<CouponGroupList> coupons, int stallId) {
        this.context = context;
        this.coupons = coupons;
        this.stallId = stallId;
    }

    /**
     * 获取一级条目优惠卷的数量
     */
    @Override
    public int getGroupCount() {
        return coupons != null ? coupons.size() : 0;
    }

    /**
     * 获取二级条目的个数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the list is null or empty, or when a group or its coupon list is null, so
        // a group with missing data simply shows no children.
        if (coupons != null && coupons.size() > 0) {
            CouponGroupList couponGroupList = coupons.get(groupPosition);
            if (couponGroupList != null && couponGroupList.getAcquireCouponBeansLists() != null) {
                return couponGroupList.getAcquireCouponBeansLists().size();
            }
        }
        return 0;
    }

    /**
     * 根据组的优惠卷的条目，返回条目的数据
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (coupons != null) {
            return coupons.get(groupPosition);
        }
        return null;
    }

    /**
     * 根据优惠卷条目中的子条目的数据，返回当前的数据
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object item = null;
        if (coupons != null && coupons.size() > 0) {
            CouponGroupList couponGroupList = coupons.get(groupPosition);
            if (couponGroupList != null && couponGroupList.getAcquireCouponBeansLists() != null && couponGroupList.getAcquireCouponBeansLists().size() > 0) {
                // childPosition is not range-checked here; it relies on the list asking only for
                // indices below getChildrenCount.
                item = couponGroupList.getAcquireCouponBeansLists().get(childPosition);
            }
        }
        return item;
    }

    /**
     * 获取属组的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: an id changes whenever
        // the list contents shift.
        return groupPosition;
    }

    /**
     * 获取子组件的id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * id是否稳定
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.item_acquire_coupon_group, groupPosition);
        View view = viewHolder.getConverView();
        CouponGroupList item = (CouponGroupList) getGroup(groupPosition);
        // The name is set only for a non-null group; a null group leaves whatever text the reused
        // view already held.
        if (item != null) {
            viewHolder.setText(R.id.coupon_type_name, item.getName());
        }
        return view;
    }

    /**
     * 子条目显示
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.item_acquire_coupon_child, groupPosition);
        View view = viewHolder.getConverView();
        final AcquireCouponBean item = (AcquireCouponBean) getChild(groupPosition, childPosition);
        if (item != null) {
            // The discount is truncated, not rounded: a discount of 5.8 on a coupon named X shows
            // "5元X".
            viewHolder.setText(R.id.coupon_name_money, ((int) (item.getDiscount())) + "元" + item.getName());
            // For a satisfy value of 50 and remark r this reads "满50元可用,r"; getSatisfy() must be
            // non-null because intValue is called on it.
            viewHolder.setText(R.id.coupon_money_limit, String.format("满%1$d元可用," + "%2$s", item.getSatisfy().intValue(), item.getRemark()));
            viewHolder.setText(R.id.coupon_time_limit, String.format("有效期：%1$s至%2$s", TimeFormatUtils.formatDate(item
                    .getStart_time()), TimeFormatUtils.formatDate(item.getExpiry_time())));

            LinearLayout couponUse = (LinearLayout) viewHolder.getView(R.id.coupon_use);//布局1(用)
            LinearLayout couponAcquire = (LinearLayout) viewHolder.getView(R.id.coupon_acquire);//布局2(领)
            TextView textView = (TextView) viewHolder.getView(R.id.tv_coupon_acquire);

            // The child layout holds both a use section and a claim section; this adapter always
            // shows claim and hides use, while CouponSelectAdapter does the reverse.
            couponAcquire.setVisibility(View.VISIBLE);//可领取
            couponUse.setVisibility(View.GONE);//隐藏使用布局

            // item is final, so the listener claims the coupon bound at this moment; the listener
            // is replaced on every bind, so a recycled row claims the coupon it currently shows.
            couponAcquire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acquireCoupon(ApiConstants.GET_STALL_COUPON_CODE, item.getId(), stallId);
                }
            });

        }
        return view;
    }

    /**
     * 是否可以点击进行选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only GET_STALL_COUPON_CODE is handled, and any other request code does nothing. Errors
     * raised while posting are printed and swallowed, so no toast appears in that case.
     */
    public void acquireCoupon(int requestCode, int couponId, int stallId) {
        switch (requestCode) {
            case ApiConstants.GET_STALL_COUPON_CODE://店铺领取优惠卷
                //请求网络设置数据
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                GetStallCouponForm getStallCouponForm = new GetStallCouponForm();
                getStallCouponForm.setCoupon_id(couponId);
                getStallCouponForm.setStall_id(stallId);

                // The request handler turns the form's coupon and stall ids into the request map
                // under the "param" key.
                Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo(getStallCouponForm, "param");

                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    // Posts to the base URL plus the stall coupon path, passing the user id and
                    // token read from preferences through the encrypted accessor.
                    WNHttpEngine.InstanceNetEngine().postRequest(context, map, requestCode, ApiConstants.API_BASE_URL + ApiConstants.GET_STALL_COUPON_PATH,
                            false, true, PreferencesUtils
                                    .getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), PreferencesUtils
                                    .getShareStringDataWithEncrypt
                                            (AppConstants.TOKEN_KEY), false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onTaskStart() {

    }

    @Override
    public void onLoading(long total, long loaded) {

    }

    @Override
    public void onSuccess(Object t, int taskType) {
        ReService reService;
        try {
            // The response text is parsed as a ReService; a parse error or a null payload is
            // caught and printed, and no toast is shown.
            reService = JSON.parseObject(t.toString(), ReService.class);
            // Code 1 means the claim worked; any other code shows the server's own message
            // instead.
            if (reService.getCode() == 1) {//领取优惠卷成功
                Toast.makeText(context, R.string.coupon_acquire_success, Toast.LENGTH_LONG).show();
            } else {//领取优惠卷失败
                Toast.makeText(context, reService.getMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error, String msg, int taskType) {
        // Any transport failure shows one generic server-error toast; neither the error nor msg
        // reaches the user.
        Toast.makeText(context, R.string.server_error, Toast.LENGTH_LONG).show();
    }
}
