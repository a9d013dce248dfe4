/*
 * Fills a flat list of the user's coupons with amount, type, minimum spend, remark and validity
 * dates. Each row's look is chosen from the coupon's status. Used (2) and expired (3) coupons get
 * the overdue background, grey text and a stamp image. Available (1) coupons are styled by origin,
 * platform (1) or store (2), with their amounts in the r colour.
 */
package com.wn518.wnshangcheng.body.coupon.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wn518.base.ViewHolder;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.utils.TimeFormatUtils;
import com.jalsarel.bean.coupon.AcquireCouponBean;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list; getView casts each element to AcquireCouponBean.
     */
    private List items;

    public MyCouponAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.item_my_coupon, position);
        View view = viewHolder.getConverView();
        AcquireCouponBean item = (AcquireCouponBean) getItem(position);

        TextView couponMoneyUnit = (TextView) viewHolder.getView(R.id.coupon_money_unit);//金额单位
        TextView couponMoney = (TextView) viewHolder.getView(R.id.coupon_money);//金额
        TextView couponMoneLimit = (TextView) viewHolder.getView(R.id.coupon_mone_limit);//金额限制
        TextView couponType = (TextView) viewHolder.getView(R.id.coupon_type);//优惠卷类型
        TextView couponDescribe = (TextView) viewHolder.getView(R.id.coupon_describe);//描述
        TextView couponTimeLimit = (TextView) viewHolder.getView(R.id.coupon_time_limit);//使用有效期
        ImageView overdueFlag = (ImageView) viewHolder.getView(R.id.overdue_flag);//失效标识

        if (item != null) {
            // The discount is truncated to a whole number, so 20.9 shows "20".
            couponMoney.setText((int) item.getDiscount() + "");
            couponType.setText(item.getName());
            // For a minimum spend of 100 this reads "满100元可用".
            couponMoneLimit.setText(String.format("满%1$d元可用", item.getSatisfy().intValue()));
            couponDescribe.setText(item.getRemark());
            couponTimeLimit.setText(String.format("有效期：%1$s至%2$s", TimeFormatUtils.formatDate(item
                    .getStart_time()), TimeFormatUtils.formatDate(item.getExpiry_time())));

        }

        // Each branch sets the row background, the stamp visibility and every text colour, because
        // convert views are reused and a row drawn earlier in another state would otherwise keep
        // that styling.
        if (item.getStatus() == 2) {//已使用
            overdueFlag.setBackgroundResource(R.drawable.coupon_used);//使用后图标
            //失效背景
            overdueFlag.setVisibility(View.VISIBLE);//使用后显示图标
            viewHolder.getConverView().setBackground(context.getResources().getDrawable(R.drawable.overdue_coupon_bg));
            //所有字体字体变灰
            couponMoneyUnit.setTextColor(context.getResources().getColor(R.color.g2));
            couponMoney.setTextColor(context.getResources().getColor(R.color.g2));
            couponMoneLimit.setTextColor(context.getResources().getColor(R.color.g2));
            couponType.setTextColor(context.getResources().getColor(R.color.g2));
            couponDescribe.setTextColor(context.getResources().getColor(R.color.g2));
            couponTimeLimit.setTextColor(context.getResources().getColor(R.color.g2));

        } else if (item.getStatus() == 3) {//已过期
            // Gets the same grey treatment as a used coupon; only the stamp image differs.
            overdueFlag.setBackgroundResource(R.drawable.coupon_overdue);//过期后图标
            //失效背景
            overdueFlag.setVisibility(View.VISIBLE);//使用后显示图标
            viewHolder.getConverView().setBackground(context.getResources().getDrawable(R.drawable.overdue_coupon_bg));
            //所有字体字体变灰
            couponMoneyUnit.setTextColor(context.getResources().getColor(R.color.g2));
            couponMoney.setTextColor(context.getResources().getColor(R.color.g2));
            couponMoneLimit.setTextColor(context.getResources().getColor(R.color.g2));
            couponType.setTextColor(context.getResources().getColor(R.color.g2));
            couponDescribe.setTextColor(context.getResources().getColor(R.color.g2));
            couponTimeLimit.setTextColor(context.getResources().getColor(R.color.g2));
        } else if (item.getStatus() == 1) {//可用(来源判断)
            // Platform coupons hide the stamp view and use the platform background.
            if (item.getOrigin() == 1) {//平台优惠券
                overdueFlag.setVisibility(View.GONE);//可用不显示
                viewHolder.getConverView().setBackground(context.getResources().getDrawable(R.drawable.wn_coupon_bg));//背景
                //不失效 的字体颜色
                couponMoneyUnit.setTextColor(context.getResources().getColor(R.color.r));
                couponMoney.setTextColor(context.getResources().getColor(R.color.r));
                couponMoneLimit.setTextColor(context.getResources().getColor(R.color.g));
                couponType.setTextColor(context.getResources().getColor(R.color.g));
                couponDescribe.setTextColor(context.getResources().getColor(R.color.g2));
                couponTimeLimit.setTextColor(context.getResources().getColor(R.color.g2));

            } else if (item.getOrigin() == 2) {//店铺
                // Store coupons reuse the stamp view as a visible store badge.
                overdueFlag.setVisibility(View.VISIBLE);//可用显示店铺标签
                overdueFlag.setBackgroundResource(R.drawable.coupon_store_flag);//店铺标
                viewHolder.getConverView().setBackground(context.getResources().getDrawable(R.drawable.store_coupon_bg));//背景

                // Places the badge, at its own size, vertically centred against the right edge of
                // its FrameLayout parent.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                        .WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                overdueFlag.setLayoutParams(lp);

                //不失效 的字体颜色
                couponMoneyUnit.setTextColor(context.getResources().getColor(R.color.r));
                couponMoney.setTextColor(context.getResources().getColor(R.color.r));
                couponMoneLimit.setTextColor(context.getResources().getColor(R.color.g));
                couponType.setTextColor(context.getResources().getColor(R.color.g));
                couponDescribe.setTextColor(context.getResources().getColor(R.color.g2));
                couponTimeLimit.setTextColor(context.getResources().getColor(R.color.g2));
            }
        }
        return view;
    }
}
