/*
 * Binds a list of stall beans to shop rows, drawing a stamp badge from a map keyed by stall id, a
 * shop icon or a lettered placeholder, service tags, sales and product counts, and coupon names.
 * Rows are recycled through a ViewHolder2 kept in each view's tag, so every visibility or text
 * that one stall changes is set back for the next stall. The list and the map are kept as passed
 * in, so the caller changes them and then notifies the adapter.
 */
package com.wn518.wnshangcheng.body.bshop;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.utils.WNImageLoader;
import com.wn518.wnshangcheng.view.RotateTextView;
import com.jalsarel.bean.shop.StallSearchBean;
import com.jalsarel.bean.shop.StampInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StallListAdapter extends BaseAdapter {

    private Context                        context;
    /**
     * Kept as passed in; getCount and getView read its current size, so changes by the caller show
     * after a notify.
     */
    private List<StallSearchBean>          stalls;
    /**
     * Maps a stall id to the stamp drawn in the row's corner; stalls without an entry hide the
     * stamp.
     */
    private Map<Integer, StampInfoBean>    stampMap;

    private LayoutInflater                 inflater;

    /**
     * Caches the row's child views so a recycled row is not searched with findViewById again.
     */
    static class ViewHolder2 {
        public View           stampBg; // 印章背景
        public RotateTextView stampText; // 印章
        public ImageView      storeIcon; // 店铺图标
        public TextView       storeIconLabel; // 店铺图标文字
        public TextView       storeName; // 商铺名称
        public LinearLayout   serviceLayout; // 服务标签
        public TextView       salesInfo; // 销量和商品种类
        public View           gotoView;
        public View           couponLine; // 分割线
        public View           couponIcon; // 优惠券图标
        public TextView       couponInfo; // 商铺优惠券信息
    }

    /**
     * Takes an Activity rather than any Context because the inflater comes from getLayoutInflater.
     */
    public StallListAdapter(Activity context, List<StallSearchBean> stalls, HashMap<Integer, StampInfoBean> stampMap) {
        this.context = context;
        this.inflater = context.getLayoutInflater();
        this.stalls = stalls;
        this.stampMap = stampMap;
    }

    @Override
    public int getCount() {
        return stalls.size();
    }

    @Override
    public Object getItem(int position) {
        return stalls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the stall id, not the position.
        return stalls.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder2 viewHolder;
        // A new row is inflated and its holder stored in the tag only when no recycled view is
        // supplied.
        if (view == null) {
            viewHolder = new ViewHolder2();
            view = inflater.inflate(R.layout.activity_bshop_shoplist_item, null);
            viewHolder.stampBg = view.findViewById(R.id.bs_item_icon_chapter_bg);
            viewHolder.stampText = (RotateTextView) view.findViewById(R.id.bs_item_icon_chapter);
            viewHolder.storeIcon = (ImageView) view.findViewById(R.id.bs_item_icon);
            viewHolder.storeIconLabel = (TextView) view.findViewById(R.id.bs_item_icon_label);
            viewHolder.storeName = (TextView) view.findViewById(R.id.bs_item_bName);
            viewHolder.serviceLayout = (LinearLayout) view.findViewById(R.id.bs_item_serviceList);
            viewHolder.salesInfo = (TextView) view.findViewById(R.id.bs_item_xs_info);
            viewHolder.gotoView = view.findViewById(R.id.bs_item_goto);
            viewHolder.couponLine = view.findViewById(R.id.bs_line1);
            viewHolder.couponIcon = view.findViewById(R.id.bs_q_icon);
            viewHolder.couponInfo = (TextView) view.findViewById(R.id.bs_item_discount_info);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) view.getTag();
        }
        // Rows outside the list or for a null stall are left as they were, apart from the stamp
        // angle below.
        if (stalls != null && stalls.size() > 0 && position < stalls.size() && stalls.get(position) != null) {
            StampInfoBean entity = stampMap.get(stalls.get(position).getId());
            if (entity != null) {
                // The stamp text is drawn in a software layer.
                viewHolder.stampText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // The stamp background and text are shown or hidden together, both keyed off the
                // background's current visibility.
                if (viewHolder.stampBg.getVisibility() == View.GONE) {
                    viewHolder.stampBg.setVisibility(View.VISIBLE);
                    viewHolder.stampText.setVisibility(View.VISIBLE);
                }
                if (null != entity.getStamp_content()) {
                    // Stamp text is cut to its first 4 characters, so "ABCDEF" shows as "ABCD"; a
                    // null text clears it.
                    if (entity.getStamp_content().length() > 4) {
                        viewHolder.stampText.setText(entity.getStamp_content().substring(0, 4));
                    } else {
                        viewHolder.stampText.setText(entity.getStamp_content());
                    }
                } else {
                    viewHolder.stampText.setText("");
                }
            } else {
                if (viewHolder.stampBg.getVisibility() == View.VISIBLE) {
                    viewHolder.stampBg.setVisibility(View.GONE);
                    viewHolder.stampText.setVisibility(View.GONE);
                }
            }

            if (stalls.get(position).getPic_url() != null && !"".equals(stalls.get(position).getPic_url())) {
                // The image options follow stall id % 4: id 10 gives 2, so the third set is used;
                // a negative id gives a negative remainder and matches no branch.
                if (stalls.get(position).getId() % 4 == 0) {
                    WNImageLoader.getInstance().display(stalls.get(position).getPic_url(), viewHolder.storeIcon, ImageOptions.getInstance().getStoreOptions1());
                } else if (stalls.get(position).getId() % 4 == 1) {
                    WNImageLoader.getInstance().display(stalls.get(position).getPic_url(), viewHolder.storeIcon, ImageOptions.getInstance().getStoreOptions2());
                } else if (stalls.get(position).getId() % 4 == 2) {
                    WNImageLoader.getInstance().display(stalls.get(position).getPic_url(), viewHolder.storeIcon, ImageOptions.getInstance().getStoreOptions3());
                } else if (stalls.get(position).getId() % 4 == 3) {
                    WNImageLoader.getInstance().display(stalls.get(position).getPic_url(), viewHolder.storeIcon, ImageOptions.getInstance().getStoreOptions4());
                }

                // With a picture URL the placeholder letter is cleared, because a recycled row may
                // still hold one.
                viewHolder.storeIconLabel.setText("");
            } else {
                // Without a picture the same id % 4 rule picks one of four local store drawables.
                if (stalls.get(position).getId() % 4 == 0) {
                    viewHolder.storeIcon.setImageResource(R.drawable.store1);
                } else if (stalls.get(position).getId() % 4 == 1) {
                    viewHolder.storeIcon.setImageResource(R.drawable.store2);
                } else if (stalls.get(position).getId() % 4 == 2) {
                    viewHolder.storeIcon.setImageResource(R.drawable.store3);
                } else if (stalls.get(position).getId() % 4 == 3) {
                    viewHolder.storeIcon.setImageResource(R.drawable.store4);
                }
                // The placeholder shows the first character of the name, or "空" for an empty name.
                if (stalls.get(position).getName().length() > 0) {
                    viewHolder.storeIconLabel.setText(stalls.get(position).getName().substring(0, 1) + "");
                } else {
                    viewHolder.storeIconLabel.setText("空");
                }
            }

            viewHolder.storeName.setText(stalls.get(position).getName());
            // Tags from the previous stall in a recycled row are removed before this stall's are
            // added.
            viewHolder.serviceLayout.removeAllViews();
            if (stalls.get(position).getServiceResponseList() != null && stalls.get(position).getServiceResponseList().size() > 0) {
                for (int i = 0; i < stalls.get(position).getServiceResponseList().size(); i++) {
                    // The tag index is passed to the factory along with the service name.
                    TextView tvService = ServiceTagFactory.createServiceTag(context, stalls.get(position).getServiceResponseList().get(i).getService_name(), i);
                    viewHolder.serviceLayout.addView(tvService);
                }
            }
            // Null counts show as 0.
            int sellNum = 0;
            if (stalls.get(position).getSellNum() != null) {
                sellNum = stalls.get(position).getSellNum();
            }
            int skuNum = 0;
            if (stalls.get(position).getSkuNum() != null) {
                skuNum = stalls.get(position).getSkuNum();
            }
            // For 12 sales and 3 products the line reads "销售 12 共3种商品".
            viewHolder.salesInfo.setText("销售 " + sellNum + " 共" + skuNum + "种商品");

            // Coupon views are shown only when the stall has coupons, and hidden otherwise so a
            // recycled row does not keep old coupon text.
            if (stalls.get(position).getCoupon() != null && stalls.get(position).getCoupon().size() > 0 && position < stalls.size()) {
                viewHolder.couponLine.setVisibility(View.VISIBLE);
                viewHolder.couponIcon.setVisibility(View.VISIBLE);
                viewHolder.couponInfo.setVisibility(View.VISIBLE);
                String couponStr = "";
                // Coupon names are joined with "、" and no trailing separator, so names A and B
                // give "A、B".
                for (int i = 0; i < stalls.get(position).getCoupon().size(); i++) {
                    couponStr += stalls.get(position).getCoupon().get(i).getName();
                    if (i != stalls.get(position).getCoupon().size() - 1) {
                        couponStr += "、";
                    }
                }
                viewHolder.couponInfo.setText(couponStr);
            } else {
                viewHolder.couponLine.setVisibility(View.GONE);
                viewHolder.couponIcon.setVisibility(View.GONE);
                viewHolder.couponInfo.setVisibility(View.GONE);
            }
        }
        // The stamp angle is set to -45 on every bind, including rows skipped by the guard above.
        viewHolder.stampText.setDegrees(-45);
        return view;
    }
}
