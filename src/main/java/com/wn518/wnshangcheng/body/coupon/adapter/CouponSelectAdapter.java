/*
 * Backs an expandable list of coupon categories from which the user picks one coupon to apply.
 * Child rows show the use layout with a check icon. The chosen coupon id is kept in the
 * CouponUseListBean passed in, and each pick is also posted to the caller's Handler. Because only
 * one id is stored, the rebind after notifyDataSetChanged shows the check on the chosen coupon and
 * clears it from every other row.
 */
package com.wn518.wnshangcheng.body.coupon.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wn518.base.ViewHolder;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.utils.TimeFormatUtils;
import com.jalsarel.bean.coupon.AcquireCouponBean;
import com.jalsarel.bean.coupon.CouponGroupList;
import com.jalsarel.bean.coupon.CouponUseListBean;

import java.util.List;

public class CouponSelectAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<CouponGroupList> groups;
    /**
     * Holds the chosen coupon id: the click handler writes it, and each bind reads it to decide
     * which row shows the checked icon.
     */
    private CouponUseListBean useList;
    /**
     * Receives a message with what 0 and the tapped coupon each time a row in a group whose status
     * is not 2 is clicked.
     */
    private Handler handler;
    private Integer spareInteger;
    private int spareInt, spareInt2;

    public CouponSelectAdapter(Context context, List<CouponGroupList> groups, CouponUseListBean useList, Handler handler) {
        this.context = context;
        this.groups = groups;
        this.handler = handler;
        this.useList = useList;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike getChild, this assumes each group and its coupon list are non-null.
        return groups != null && groups.size()>0 ? groups.get(groupPosition).getAcquireCouponBeansLists()
                .size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups != null && groups.size() > 0 ? groups.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object item = null;
        if (groups != null && groups.size() > 0) {
            CouponGroupList couponGroupList = groups.get(groupPosition);
            if (couponGroupList != null && couponGroupList.getAcquireCouponBeansLists() != null && couponGroupList.getAcquireCouponBeansLists().size() > 0) {
                item = couponGroupList.getAcquireCouponBeansLists().get(childPosition);
            }
        }
        return item;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.item_acquire_coupon_group, groupPosition);
        View view = viewHolder.getConverView();
        CouponGroupList item = (CouponGroupList) getGroup(groupPosition);
        // Relies on getGroup returning a group, which it does whenever the list is non-empty.
        viewHolder.setText(R.id.coupon_type_name, item.getName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.item_acquire_coupon_child, groupPosition);
        View view = viewHolder.getConverView();
        final AcquireCouponBean item = (AcquireCouponBean) getChild(groupPosition, childPosition);
        if (item != null) {
            TextView name_money = (TextView) viewHolder.getView(R.id.coupon_name_money);
            TextView money_limit = (TextView) viewHolder.getView(R.id.coupon_money_limit);
            TextView time_limit = (TextView) viewHolder.getView(R.id.coupon_time_limit);

            name_money.setText(((int) (item.getDiscount())) + "元" + item.getName());
            money_limit.setText(String.format("满%1$d元可用," + "%2$s", item.getSatisfy().intValue(), item.getRemark()));
            time_limit.setText(String.format("有效期：%1$s至%2$s", TimeFormatUtils.formatDate(item
                    .getStart_time()), TimeFormatUtils.formatDate(item.getExpiry_time())));

            final LinearLayout couponUse = (LinearLayout) viewHolder.getView(R.id.coupon_use);//布局1(用)
            LinearLayout couponAcquire = (LinearLayout) viewHolder.getView(R.id.coupon_acquire);//布局2(领)
            final ImageView checkIcon = (ImageView) viewHolder.getView(R.id.coupon_check_use);//勾勾

            couponUse.setVisibility(View.VISIBLE);//可使用
            couponAcquire.setVisibility(View.GONE);//无领取

            // The used state comes from the group's status, not the coupon's, so a status of 2
            // greys out and disables every coupon in that group.
            if (((CouponGroupList) getGroup(groupPosition)).getStatus() == 2) {//查看是否使用
                //使用过就变灰
                checkIcon.setVisibility(View.GONE);//使用过不显示勾
                // Clearing the listener matters because rows are recycled; a view last bound as a
                // selectable coupon would otherwise keep its click handler.
                couponUse.setOnClickListener(null);
                name_money.setTextColor(context.getResources().getColor(R.color.g2));//已使用使文字变灰
                money_limit.setTextColor(context.getResources().getColor(R.color.g2));
                time_limit.setTextColor(context.getResources().getColor(R.color.g2));
            } else {
                checkIcon.setVisibility(View.VISIBLE);//未使用显示勾
                //未使用
                name_money.setTextColor(context.getResources().getColor(R.color.b));
                money_limit.setTextColor(context.getResources().getColor(R.color.g2));
                time_limit.setTextColor(context.getResources().getColor(R.color.g));

                couponUse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the drawable id currently shown and is set on each bind
                        // below. Only an unchecked row switches to checked and records its id;
                        // tapping a row that is already checked leaves the selection unchanged.
                        if ((int) checkIcon.getTag() == R.drawable.acquire_coupon_check_no) {
                            checkIcon.setImageResource(R.drawable.acquire_coupon_check_yes);
                            checkIcon.setTag(R.drawable.acquire_coupon_check_yes);
                            useList.setNewBeat_coupon_id(item.getId());//优惠卷id
                            // Rebinds every row, so the previously chosen coupon, whose id no
                            // longer matches, goes back to the unchecked icon.
                            notifyDataSetChanged();
                        }
                        // Sent on every tap, even when the row was already checked, with the
                        // coupon stored under "coupon_useing_id_flag".
                        Message message = Message.obtain();
                        message.what = 0;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("coupon_useing_id_flag",item);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                });
                // The branch below sets the icon and the tag together, so the tag the click
                // handler reads always matches the icon on screen.
                checkIcon.setTag(R.drawable.acquire_coupon_check_no);//添加标志
                // Example: with id 12 stored in useList, the row for coupon 12 gets the checked
                // icon and tag, and every other row gets the unchecked pair; a null stored id
                // leaves every row unchecked.
                if (useList != null && useList.getNewBeat_coupon_id() != null && item.getId().intValue() == useList.getNewBeat_coupon_id
                        ().intValue()) {
                    //用户点击使用过产生的
                    viewHolder.setImageResource(R.id.coupon_check_use, R.drawable.acquire_coupon_check_yes);
                    checkIcon.setTag(R.drawable.acquire_coupon_check_yes);//添加标志
                }else {
                    viewHolder.setImageResource(R.id.coupon_check_use, R.drawable.acquire_coupon_check_no);
                    checkIcon.setTag(R.drawable.acquire_coupon_check_no);//添加标志
                }
            }
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
