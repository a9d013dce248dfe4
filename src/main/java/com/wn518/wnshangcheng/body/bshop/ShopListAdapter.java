/*
 * Binds a list of stall search results to shop-list rows and reuses recycled rows through a
 * ViewHolder2 kept in each row's tag. For each valid position, getView looks up the stall's id in
 * the stampInfos map to decide whether to show a stamp. It picks a network or built-in store image
 * by id modulo 4, rebuilds the service tags through ServiceTagFactory, and fills in sales, product
 * count and a joined coupon line. Rows are recycled, so each field it touches is reset or
 * overwritten on every call.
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

/**
 * 商铺列表Item显示
 */
public class ShopListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StallSearchBean> stalls;
    private Map<Integer, StampInfoBean> stampInfos;

    /**
     * Takes an Activity so its LayoutInflater can be reused; the list and map are stored by
     * reference, not copied, so changes the caller makes to them are seen on the next getView.
     */
    public ShopListAdapter(Activity context, List<StallSearchBean> stalls, HashMap<Integer, StampInfoBean> stampInfos) {
        this.context = context;
        this.inflater = context.getLayoutInflater();
        this.stalls = stalls;
        this.stampInfos = stampInfos;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return stalls.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return stalls.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        return stalls.get(position).getId().intValue();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder2 = null;
        // A fresh row is inflated and its child views are looked up once, then cached in the tag;
        // a recycled convertView reuses that holder, so its views still show the previous stall's
        // content until overwritten below.
        if (convertView == null) {
            holder2 = new ViewHolder2();
            convertView = inflater.inflate(R.layout.activity_bshop_shoplist_item, null);
            holder2.chapterBg = convertView.findViewById(R.id.bs_item_icon_chapter_bg);
            holder2.chapterIcon = (RotateTextView) convertView.findViewById(R.id.bs_item_icon_chapter);
            holder2.icon = (ImageView) convertView.findViewById(R.id.bs_item_icon);
            holder2.iconLabel = (TextView) convertView.findViewById(R.id.bs_item_icon_label);
            holder2.bName = (TextView) convertView.findViewById(R.id.bs_item_bName);
            holder2.serviceList = (LinearLayout) convertView.findViewById(R.id.bs_item_serviceList);
            holder2.xsInfo = (TextView) convertView.findViewById(R.id.bs_item_xs_info);
            holder2.gotoView = convertView.findViewById(R.id.bs_item_goto);
            holder2.line1 = convertView.findViewById(R.id.bs_line1);
            holder2.qIcon = convertView.findViewById(R.id.bs_q_icon);
            holder2.discountInfo = (TextView) convertView.findViewById(R.id.bs_item_discount_info);

            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }
        // With no data, or with an out-of-range or null entry, the row is returned unchanged,
        // recycled content included, instead of throwing; only the stamp rotation at the end is
        // still applied.
        if (stalls == null || stalls.size() <= 0) {
            // 不做操作

        } else if (position >= stalls.size() || null == stalls.get(position)) {
            // 定位出错，不让他崩溃
        } else {
            // 加入图章
            StampInfoBean sib = stampInfos.get(stalls.get(position).getId());
            // The visibility checks only flip a state that differs, but both branches are needed
            // because a recycled row may still show or hide the stamp of its previous stall.
            if (sib != null) {
                // 显示图章
                holder2.chapterIcon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                if (holder2.chapterBg.getVisibility() == View.GONE) {
                    holder2.chapterBg.setVisibility(View.VISIBLE);
                    holder2.chapterIcon.setVisibility(View.VISIBLE);
                }
                if (sib.getStamp_content() != null) {
                    // Stamp text is capped at four characters, so "ABCDEF" shows as "ABCD"; null
                    // content clears the text so an earlier stamp's words are not left on a
                    // recycled row.
                    if (sib.getStamp_content().length() > 4) {
                        // 超过四个字只显示前四个字
                        holder2.chapterIcon.setText(sib.getStamp_content().substring(0, 4));
                    } else {
                        holder2.chapterIcon.setText(sib.getStamp_content());
                    }
                } else {
                    holder2.chapterIcon.setText("");
                }
            } else {
                // 不显示图章
                if (holder2.chapterBg.getVisibility() == View.VISIBLE) {
                    holder2.chapterBg.setVisibility(View.GONE);
                    holder2.chapterIcon.setVisibility(View.GONE);
                }
            }
            // A non-empty picture URL is loaded with one of four option sets chosen by id % 4; for
            // example, id 10 leaves remainder 2 and uses getStoreOptions3. The letter label is
            // then cleared.
            if (stalls.get(position).getPic_url() != null && !"".equals(stalls.get(position).getPic_url())) {
                if ((stalls.get(position)).getId() % 4 == 0) {
                    WNImageLoader.getInstance().display((stalls.get(position)).getPic_url(), holder2.icon,
                            ImageOptions.getInstance().getStoreOptions1());
                } else if ((stalls.get(position)).getId() % 4 == 1) {
                    WNImageLoader.getInstance().display((stalls.get(position)).getPic_url(), holder2.icon,
                            ImageOptions.getInstance().getStoreOptions2());
                } else if ((stalls.get(position)).getId() % 4 == 2) {
                    WNImageLoader.getInstance().display((stalls.get(position)).getPic_url(), holder2.icon,
                            ImageOptions.getInstance().getStoreOptions3());
                } else if ((stalls.get(position)).getId() % 4 == 3) {
                    WNImageLoader.getInstance().display((stalls.get(position)).getPic_url(), holder2.icon,
                            ImageOptions.getInstance().getStoreOptions4());
                }
                holder2.iconLabel.setText("");
            } else {
                // 加入默认图片：
                if (stalls.get(position).getId() % 4 == 0) {
                    // The same id % 4 rule picks one of four built-in store images, so a stall
                    // uses the same slot number whether or not it has a picture.
                    holder2.icon.setImageResource(R.drawable.store1);
                } else if (stalls.get(position).getId() % 4 == 1) {
                    holder2.icon.setImageResource(R.drawable.store2);
                } else if (stalls.get(position).getId() % 4 == 2) {
                    holder2.icon.setImageResource(R.drawable.store3);
                } else if (stalls.get(position).getId() % 4 == 3) {
                    holder2.icon.setImageResource(R.drawable.store4);
                }
                // The first character of the name is drawn over the default image as a label, so
                // "Fresh" gives "F"; an empty name shows a fixed one-character placeholder
                // instead.
                if ((stalls.get(position)).getName().length() > 0) {
                    holder2.iconLabel.setText((stalls.get(position)).getName().substring(0, 1));
                } else {
                    holder2.iconLabel.setText("空");
                }

            }
            // 商铺名称
            holder2.bName.setText((stalls.get(position)).getName());
            // 服务标签
            holder2.serviceList.removeAllViews();
            // The tag container was emptied just above because a recycled row still holds the
            // previous stall's tags; each service name becomes one tag, and passing the loop index
            // lets ServiceTagFactory drop the left margin of the first tag only.
            if (stalls.get(position).getServiceResponseList() != null && stalls.get(position).getServiceResponseList().size() > 0) {
                for (int i = 0; i < stalls.get(position).getServiceResponseList().size(); i++) {
                    TextView t = ServiceTagFactory.createServiceTag(context, stalls.get(position)
                            .getServiceResponseList().get(i).getService_name(), i);
                    holder2.serviceList.addView(t);
                }
            }
            // 销量和商品
            int sales = 0, goods = 0;
            // Null counts fall back to 0, so a stall with 12 sales and no sku count reads "销售 12
            // 共0种商品".
            if (stalls.get(position).getSellNum() != null) {
                // 销量
                sales = stalls.get(position).getSellNum().intValue();
            }
            if (stalls.get(position).getSkuNum() != null) {
                // 商品
                goods = stalls.get(position).getSkuNum().intValue();
            }
            holder2.xsInfo.setText("销售 " + sales + " 共" + goods + "种商品");
            // 优惠券
            if (stalls.get(position).getCoupon() != null && stalls.get(position).getCoupon().size() > 0
                    && position < stalls.size()) {
                // The separator line, coupon icon and coupon text are shown as a group here and
                // hidden as a group in the else branch, since a recycled row may carry either
                // state.
                holder2.line1.setVisibility(View.VISIBLE);
                holder2.qIcon.setVisibility(View.VISIBLE);
                holder2.discountInfo.setVisibility(View.VISIBLE);
                // Names are joined with the enumeration comma between items and none after the
                // last, so coupons named A, B and C give "A、B、C".
                String couponName = "";
                for (int i = 0; i < stalls.get(position).getCoupon().size(); i++) {
                    couponName += (stalls.get(position)).getCoupon().get(i).getName();
                    if (i != stalls.get(position).getCoupon().size() - 1) {
                        couponName += "、";
                    }
                }
                holder2.discountInfo.setText(couponName);
            } else {
                // 没有优惠券不显示
                holder2.line1.setVisibility(View.GONE);
                holder2.qIcon.setVisibility(View.GONE);
                holder2.discountInfo.setVisibility(View.GONE);
            }

        }
        // 设置图章旋转角度：
        holder2.chapterIcon.setDegrees(-45);
        return convertView;
    }

    /**
     * Caches the child views found at inflation, so later getView calls on a recycled row skip the
     * findViewById lookups.
     */
    static class ViewHolder2 {
        public View chapterBg;
        public RotateTextView chapterIcon;
        public ImageView icon;
        public TextView iconLabel;
        public TextView bName;
        public LinearLayout serviceList;
        public TextView xsInfo;
        public View gotoView;
        public View line1;
        public View qIcon;
        public TextView discountInfo;
    }
}
