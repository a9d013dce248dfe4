/*
 * Drives the purchase order screen's expandable list, where each group row is a seller from the
 * PO_Seller list and each child row is one of that seller's goods. Each good is shown through its
 * default SKU: price tier, quantity, promotion tag and expiry state. Row controls change the list
 * in place (quantity, checked state, edit mode, deletion), then rebind the list and ask the
 * activity to recompute its total. Choosing a spec fetches fresh SKU data when a network is
 * available, or uses the data already held when it is not, and then opens a PurchasePopup whose
 * dismissal hides the loading view and rebinds. The quantity dialog reports its value through
 * messageHandler, and the fields selectedGroup and selectedChild tell that handler and onSuccess
 * which good an answer belongs to, so they are set before each dialog or request starts.
 */
package com.wn518.wnshangcheng.body.purchase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.bshop.ShopHomeActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.WNImageLoader;
import com.wn518.wnshangcheng.view.NumberInputDialog;
import com.jalsarel.bean.att.Att1;
import com.jalsarel.bean.att.SkuAtt;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.GoodBeanForPOUpdateSku;
import com.jalsarel.bean.client.good.PO_Seller;
import com.jalsarel.bean.goods.Att;
import com.jalsarel.bean.goods.GoodsSku;
import com.jalsarel.bean.goods.SkuPrice;
import com.jalsarel.rbean.goods.GoodsForm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 提交采购订单页 外层listView的Adapter
 */
public class PurchaseOrderAdapter extends BaseExpandableListAdapter implements INetTasksListener, PurchasePopup.DismissListener {
    private Context context;
    /**
     * The same list object the caller passed to the constructor; deleting a good or a seller
     * removes it from this list directly, so the caller's list changes with it.
     */
    private List<PO_Seller> sellers;
    /**
     * Receives refreshTotal after every change that can alter the order total, and also supplies
     * the input method service and the progress dialog used on request failure.
     */
    private PO_Alone_Activity activity;
    LayoutInflater inflater;
    /**
     * These holders are shared fields: each getGroupView or getChildView call points them at the
     * holder of the row being bound, and the click listeners created during a bind capture
     * positions and beans instead of reading these fields.
     */
    GroupViewHolder groupHolder = null;
    ChildViewHolder childHolder = null;
    /**
     * Created in the constructor with this adapter and the activity's handler; its dismissal calls
     * back onPopupDismissed through the dismiss listener set there.
     */
    private PurchasePopup popupHelper;
    /**
     * Made visible just before the spec popup opens and hidden again in onPopupDismissed.
     */
    private LinearLayout loadingView = null;
    /**
     * Position of the good that a SKU response or a quantity dialog result is written to;
     * onSuccess and messageHandler both index sellers with selectedGroup and selectedChild, so a
     * tap records them before the request or dialog starts.
     */
    int selectedChild;
    int selectedGroup;
    int pendingGroup;
    /**
     * Child position handed to the popup; set on every spec tap, in both the online and the
     * offline path.
     */
    int selectedChildPosition = 0;
    /**
     * The activity's handler; this adapter posts empty messages 0, 3 and 4 to it and also passes
     * it to the popup.
     */
    private Handler handler;
    int stockNum = 0;
    /**
     * Purchase cap of whichever row was bound or tapped last; getChildView and the plus handler
     * each recompute it from their own row before reading it, so its value between those calls
     * belongs to no particular row.
     */
    int maxBuyNum = 0;
    /**
     * The tier bounds are shared by all rows. getChildView and the minus button reset them to 0
     * and then set a tier only when its price entry has both begin_num and end_num.
     */
    private int tier1Begin;
    private int tier1End;
    /**
     * 用以记录某个阶梯的起始及终止区间
     */
    private int tier2Begin;
    private int tier2End;
    private int tier3Begin;
    private int tier3End;
    /**
     * Price entries of the default SKU for the row bound or decremented last, kept in list order;
     * entries 0, 1 and 2 supply the three tiers and any further entries are not used as tiers.
     */
    private ArrayList<SkuPrice> skuPrices;
    private boolean useSaleUnit = false;
    /**
     * Label shown after the price. getChildView takes the SKU's unit when sale_unit_id or unit_id
     * is missing or the two are equal, and the SKU's sale_unit when both are set and differ.
     */
    private String saleUnit;
    /**
     * Unit appended to the quantity text x<n>, taken from the default SKU of the row being bound.
     */
    private String unit;
    private Double unitConversion;
    /**
     * Input field of the quantity dialog opened last, kept so the dialog's show listener can
     * request the soft keyboard for it.
     */
    private EditText quantityInput;
    /**
     * The spec row the user tapped; on the online path the popup is anchored to it only once the
     * SKU response arrives in onSuccess.
     */
    private View clickedView;

    /**
     * Stores the collaborators and builds the spec popup; the loading view passed here is the one
     * shown while the popup is open.
     */
    public PurchaseOrderAdapter(LinearLayout loadingView,
                                Context context, PO_Alone_Activity activity,
                                List<PO_Seller> sellers, Handler handler) {
        this.context = context;
        this.loadingView = loadingView;
        this.sellers = sellers;
        this.activity = activity;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
        this.popupHelper = new PurchasePopup(context, activity, this, handler);
        popupHelper.setDismissListener(this);
    }

    @Override
    public int getGroupCount() {
        // A null seller list counts as zero groups.
        return sellers != null ? sellers.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the seller list is empty or the seller has no goods list, so an expanded
        // seller without goods shows no children.
        if (sellers != null && sellers.size() > 0) {
            if (sellers.get(groupPosition).getGoodBeanArrayList() != null) {
                return sellers.get(groupPosition).getGoodBeanArrayList().size();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Besides returning the seller, each call posts message 3 to the activity's handler;
        // getGroupView calls this on every group bind and then posts 3 again itself.
        if (sellers != null && sellers.size() > 0) {
            handler.sendEmptyMessage(3);
            return sellers.get(groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when the list, the seller or its goods list is empty or
        // missing.
        if (sellers != null && sellers.size() > 0 && sellers.get(groupPosition) != null) {
            if (sellers.get(groupPosition).getGoodBeanArrayList() != null
                    && sellers.get(groupPosition).getGoodBeanArrayList()
                    .size() > 0) {
                return sellers.get(groupPosition).getGoodBeanArrayList()
                        .get(childPosition);
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, in line with hasStableIds returning false; they shift when a
        // seller or a good is deleted.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the child position, so children of different sellers share ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        try {
            // The click listeners below capture this seller object, while the name and the edit
            // label are read again by position.
            final PO_Seller seller = (PO_Seller) getGroup(groupPosition);
            if (convertView != null) {
                groupHolder = (GroupViewHolder) convertView.getTag();
            } else {
                // A new seller row is inflated from item_purchase_order_order and its views are
                // cached in a holder stored as the tag, which recycled rows read back above.
                convertView = inflater.inflate(R.layout.item_purchase_order_order, null);
                groupHolder = new GroupViewHolder();
                groupHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_po_order);
                groupHolder.topDivider = convertView.findViewById(R.id.view_seller_top_divider);
                groupHolder.nameText = (TextView) convertView.findViewById(R.id.tv_po_order_name);
                groupHolder.changeText = (TextView) convertView.findViewById(R.id.tv_po_seller_change);
                groupHolder.storeLayout = (LinearLayout) convertView.findViewById(R.id.store_main);
                convertView.setTag(groupHolder);
            }
            if (sellers.size() > 0) {
                handler.sendEmptyMessage(3);
                // The top divider is hidden for the first seller, so the list does not open with a
                // separator, and shown for every later one, which recycled rows need.
                if (groupPosition == 0) {
                    groupHolder.topDivider.setVisibility(View.GONE);
                } else {
                    groupHolder.topDivider.setVisibility(View.VISIBLE);
                }
                groupHolder.nameText.setText(sellers.get(groupPosition).getName());
                // A seller in edit mode (ischange true) shows 完成 to leave it; otherwise it shows
                // 修改 to enter it.
                if (sellers.get(groupPosition).ischange()) {
                    groupHolder.changeText.setText("完成");
                } else {
                    groupHolder.changeText.setText("修改");
                }
                // Leaving edit mode rebinds, recomputes the total and posts message 4; entering it
                // only rebinds, which switches every child of this seller to the delete layout in
                // getChildView.
                groupHolder.changeText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sellers.get(groupPosition).ischange()) {
                            sellers.get(groupPosition).setIschange(false);
                            notifyDataSetChanged();
                            activity.refreshTotal();
                            handler.sendEmptyMessage(4);
                        } else {
                            sellers.get(groupPosition).setIschange(true);
                            notifyDataSetChanged();
                        }
                    }
                });
                // The checkbox is set from the seller bean on every bind, so a recycled row shows
                // this seller's state and not the previous one's.
                groupHolder.checkBox.setChecked(seller.isChecked());
                // Toggles the seller's checked state through its bean, rebinds so the checkboxes
                // follow the bean, then recomputes the total.
                groupHolder.checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seller.changeChecked();
                        notifyDataSetChanged();
                        activity.refreshTotal();
                    }
                });
                // Opens the seller's shop page, passing its id and name as the extras stall_id and
                // stall_name.
                groupHolder.storeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(context, ShopHomeActivity.class);
                        intent1.putExtra("stall_id", seller.getId());
                        intent1.putExtra("stall_name", seller.getName());
                        context.startActivity(intent1);
                    }
                });
            }
        } catch (Exception exception) {
            // Any exception while binding a seller row is printed, reported and shown as a 数据错误
            // toast, and the view is returned as far as it got bound.
            exception.printStackTrace();
            CrashReportUtils.reportCaughtException(exception);
            Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            // Promotion ids of the default SKU and the Att entries they match; both start empty on
            // each bind.
            List<Att1> attIds = new ArrayList<Att1>();
            List<Att> matchedAtts = new ArrayList<Att>();
            if (convertView != null) {
                childHolder = (ChildViewHolder) convertView.getTag();
            } else {
                // A new good row is inflated from item_po_product and every child view is cached
                // in the holder, so recycled rows skip the lookups.
                convertView = inflater.inflate(R.layout.item_po_product, null);
                childHolder = new ChildViewHolder();
                childHolder.chooseTypeLayout = (LinearLayout) convertView.findViewById(R.id.rl_choose_type_pop_window);
                childHolder.productImage = (ImageView) convertView.findViewById(R.id.tv_seller_product_image);
                childHolder.decButton = (ImageView) convertView.findViewById(R.id.item_product_dec);
                childHolder.incButton = (ImageView) convertView.findViewById(R.id.item_product_inc);
                childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_product_chk);
                childHolder.nameText = (TextView) convertView.findViewById(R.id.tv_seller_product_name);
                childHolder.deleteText = (TextView) convertView.findViewById(R.id.item_product_delete);
                childHolder.activityTags = (TagGroupForActivity) convertView.findViewById(R.id.tag_groups_activity);
                childHolder.expireTags = (TagGroupForActivity) convertView.findViewById(R.id.tag_groups_expire_stocknum);
                childHolder.normalLayout = (RelativeLayout) convertView.findViewById(R.id.ll_purchase_order_normal);
                childHolder.changeLayout = (LinearLayout) convertView.findViewById(R.id.rl_purchase_order_change);
                childHolder.backgroundLayout = (LinearLayout) convertView.findViewById(R.id.fl_background_color);
                childHolder.backMoneyLayout = (LinearLayout) convertView.findViewById(R.id.ll_back_money);
                childHolder.expireLayout = (LinearLayout) convertView.findViewById(R.id.ll_expire_stocknum);
                childHolder.priceText = (TextView) convertView.findViewById(R.id.tv_seller_product_price);
                childHolder.unitText = (TextView) convertView.findViewById(R.id.tv_seller_product_unit);
                childHolder.oldPriceText = (TextView) convertView.findViewById(R.id.tv_to_product_old_price);
                childHolder.countText = (TextView) convertView.findViewById(R.id.item_product_count_item);
                childHolder.typeText = (TextView) convertView.findViewById(R.id.tv_seller_product_type);
                childHolder.amountText = (TextView) convertView.findViewById(R.id.tv_seller_product_shuangdingdan_amount);
                childHolder.typeDeleteText = (TextView) convertView.findViewById(R.id.tv_po_order_type_delete);
                childHolder.numText = (TextView) convertView.findViewById(R.id.tv_seller_product_num);
                childHolder.shortLine = convertView.findViewById(R.id.view_short_horizental_line);
                childHolder.longLine = convertView.findViewById(R.id.view_long_horizental_line);
                convertView.setTag(childHolder);
            }
            // With an empty seller list nothing is bound and message 0 is posted instead.
            if (sellers.size() > 0) {
                if (sellers.get(groupPosition).getGoodBeanArrayList() != null
                        && sellers.get(groupPosition).getGoodBeanArrayList().size() > 0) {
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList() != null) {
                        // Finds the default SKU (id equal to default_sku_id) to set unit,
                        // saleUnit, useSaleUnit and unitConversion. When sale_unit_id and unit_id
                        // are both set and differ, the sale unit and the SKU's conversion factor
                        // are taken; otherwise the base unit with a factor of 1. These are fields,
                        // so a row whose default SKU is not in its list keeps the values of the
                        // row bound before.
                        for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().size(); i++) {
                            if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getId().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                                if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().size() > 0) {
                                    unit = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit();
                                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getSale_unit_id() != null && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit_id() != null) {
                                        if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getSale_unit_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit_id().intValue()) {
                                            useSaleUnit = false;
                                            saleUnit = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit();
                                            unitConversion = new Double(1);
                                        } else {
                                            useSaleUnit = true;
                                            saleUnit = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getSale_unit();
                                            unitConversion = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit_conversion();
                                        }
                                    } else {
                                        useSaleUnit = false;
                                        saleUnit = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit();
                                        unitConversion = new Double(1);
                                    }
                                }
                            }
                        }
                    }
                }
                // Starts as an empty GoodsSku and is replaced by the SKU whose id equals the
                // goods' default_sku_id; if several match, the last one wins.
                GoodsSku sku = new GoodsSku();
                if (sellers.get(groupPosition).getGoodBeanArrayList() != null
                        && sellers.get(groupPosition).getGoodBeanArrayList().size() > 0) {
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList() != null) {
                        for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().size(); i++) {
                            sku = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getId().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue() ? sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i) : sku;
                            // The last child of a seller gets the long separator and every other
                            // child the short one; the choice depends only on the child position,
                            // and it is made inside the SKU loop, so it runs once per SKU with the
                            // same result.
                            if (getChildrenCount(groupPosition) == childPosition + 1) {
                                childHolder.longLine.setVisibility(View.VISIBLE);
                                childHolder.shortLine.setVisibility(View.GONE);
                            } else {
                                childHolder.longLine.setVisibility(View.GONE);
                                childHolder.shortLine.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Stock of the default SKU, used below as the upper bound for maxBuyNum.
                int defaultStock = sku.getStock_num();
                // Collects, in list order, every price entry whose sku_id is the default SKU's id;
                // these fill the tier bounds below and select the shown price.
                skuPrices = new ArrayList<SkuPrice>();
                if (sellers.get(groupPosition).getGoodBeanArrayList() != null
                        && sellers.get(groupPosition).getGoodBeanArrayList().size() > 0) {
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList() != null) {
                        for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList().size(); i++) {
                            if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList().get(i).getSku_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                                skuPrices.add(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList().get(i));
                            }
                        }
                    }
                }
                // Only the first three price entries become tiers, taken by list position. An
                // entry lacking begin_num or end_num leaves that tier's bounds at 0.
                tier1Begin = tier1End = tier2Begin = tier2End = tier3Begin = tier3End = 0;
                if (skuPrices.size() == 1) {
                    if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
                        tier1Begin = skuPrices.get(0).getBegin_num();
                        tier1End = skuPrices.get(0).getEnd_num();
                    }
                } else if (skuPrices.size() == 2) {
                    if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
                        tier1Begin = skuPrices.get(0).getBegin_num();
                        tier1End = skuPrices.get(0).getEnd_num();
                    }
                    if (skuPrices.get(1).getBegin_num() != null && skuPrices.get(1).getEnd_num() != null) {
                        tier2Begin = skuPrices.get(1).getBegin_num();
                        tier2End = skuPrices.get(1).getEnd_num();
                    }
                } else if (skuPrices.size() >= 3) {
                    if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
                        tier1Begin = skuPrices.get(0).getBegin_num();
                        tier1End = skuPrices.get(0).getEnd_num();
                    }
                    if (skuPrices.get(1).getBegin_num() != null && skuPrices.get(1).getEnd_num() != null) {
                        tier2Begin = skuPrices.get(1).getBegin_num();
                        tier2End = skuPrices.get(1).getEnd_num();
                    }
                    if (skuPrices.get(2).getBegin_num() != null && skuPrices.get(2).getEnd_num() != null) {
                        tier3Begin = skuPrices.get(2).getBegin_num();
                        tier3End = skuPrices.get(2).getEnd_num();
                    }
                }
                // The cap starts at 0 and takes the max buy number of the last SkuAtt entry for
                // the default SKU, if any.
                maxBuyNum = 0;
                if (sellers.get(groupPosition).getGoodBeanArrayList() != null
                        && sellers.get(groupPosition).getGoodBeanArrayList().size() > 0) {
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList() != null) {
                        for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().size(); i++) {
                            if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().get(i).getSku_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                                maxBuyNum = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().get(i).getMaxBuyNumber();
                            }
                        }
                    }
                }
                // Examples: a limit of 10 with a stock of 30 stays 10; a limit of 50 with a stock
                // of 30 becomes 30; a limit of 0 with a stock of 30 also becomes 30.
                if (maxBuyNum > defaultStock || maxBuyNum <= 0) {//如果设置的最大购买数量大于库存量，那么最大购买量就是库存量
                    maxBuyNum = defaultStock;
                }

                // The promotion area is hidden first and shown again only when a SkuAtt list
                // exists, the seller is not in edit mode, the good is not expired, the default SKU
                // has att ids and at least one of them matches an entry of the goods' Att list.
                // Every other branch hides both the area and the tags, which a recycled row needs.
                childHolder.backMoneyLayout.setVisibility(View.GONE);
                if (sellers.get(groupPosition).getGoodBeanArrayList() != null
                        && sellers.get(groupPosition).getGoodBeanArrayList().size() > 0) {
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList() != null
                            && childHolder.backMoneyLayout.getVisibility() == View.GONE) {
                        if (!sellers.get(groupPosition).ischange()) {
                            if (!sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).isExpire()) {//没失效的商品
                                List<String> texts = new ArrayList<String>();
                                /*
                                 SkuAtt中含有sku_id，以及该Sku对应的attIDs，
                                 通过以下语句获取attId
                                 */
                                for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().size(); i++) {
                                    // The att ids and the purchase cap come from the last SkuAtt
                                    // entry whose sku_id is the default SKU's, replacing the cap
                                    // computed above before it is clamped again.
                                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().get(i).getSku_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                                        attIds = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().get(i).getAttIds();//得到该sku对应的促销活动id

                                        maxBuyNum = 0;
                                        maxBuyNum = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().get(i).getMaxBuyNumber();
                                    }
                                }
                                // As above, a limit larger than the stock or not positive falls
                                // back to the stock.
                                if (maxBuyNum > defaultStock || maxBuyNum <= 0) {
                                    maxBuyNum = defaultStock;
                                }
                                // Each att id is compared by id with every Att of the goods, so
                                // repeated ids in either list add repeated matches.
                                if (attIds != null) {
                                    for (int i = 0; i < attIds.size(); i++) {
                                        for (int j = 0; j < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getAttList().size(); j++) {
                                            if (attIds.get(i).getAttId().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getAttList().get(j).getId().intValue()) {
                                                matchedAtts.add(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getAttList().get(j));
                                            }
                                        }
                                    }
                                    if (matchedAtts.size() > 0) {
                                        childHolder.backMoneyLayout.setVisibility(View.VISIBLE);
                                        childHolder.activityTags.setVisibility(View.VISIBLE);
                                        // 取结束时间最早的活动
                                        Date first = matchedAtts.get(0).getEnd_time();
                                        int id = 0;
                                        // Ties go to the later entry because the test is >= 0.
                                        // Example: with end times t+2, t and t for entries 0, 1
                                        // and 2, entry 2 is shown.
                                        for (int i = 0; i < matchedAtts.size(); i++) {
                                            if (first.compareTo(matchedAtts.get(i).getEnd_time()) >= 0) {
                                                first = matchedAtts.get(i).getEnd_time();
                                                id = i;
                                            }
                                        }
                                        // The tag group gets two texts: the activity's type name
                                        // and its description, cut to the first 15 characters plus
                                        // ... when longer. Example: a 20-character description
                                        // shows its first 15 characters followed by ....
                                        texts.add(matchedAtts.get(id).getType_name());
                                        if (matchedAtts.get(id).getDescription().length() > 15) {
                                            texts.add(matchedAtts.get(id).getDescription().substring(0, 15) + "...");
                                        } else {
                                            texts.add(matchedAtts.get(id).getDescription());
                                        }
                                        childHolder.activityTags.setTags(1, texts);
                                    } else {
                                        childHolder.backMoneyLayout.setVisibility(View.GONE);
                                        childHolder.activityTags.setVisibility(View.GONE);
                                    }
                                } else {
                                    childHolder.backMoneyLayout.setVisibility(View.GONE);
                                    childHolder.activityTags.setVisibility(View.GONE);
                                }
                            } else {
                                childHolder.backMoneyLayout.setVisibility(View.GONE);
                                childHolder.activityTags.setVisibility(View.GONE);
                            }
                        } else {
                            childHolder.backMoneyLayout.setVisibility(View.GONE);
                            childHolder.activityTags.setVisibility(View.GONE);
                        }
                    } else {
                        childHolder.backMoneyLayout.setVisibility(View.GONE);
                        childHolder.activityTags.setVisibility(View.GONE);
                    }
                } else {
                    childHolder.backMoneyLayout.setVisibility(View.GONE);
                    childHolder.activityTags.setVisibility(View.GONE);
                }
                //判断商品是否失效
                childHolder.expireLayout.setVisibility(View.GONE);
                // Three display states follow. An expired good in edit mode is greyed and its
                // checkbox, price and controls are hidden or disabled, without the expiry banner.
                // An expired good outside edit mode is greyed the same way and also shows the
                // banner. Any other good gets its normal background, checkbox, price and enabled
                // controls back, which recycled rows need.
                if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).isExpire() && sellers.get(groupPosition).ischange()) {
                    childHolder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.yunshang_background));
                    childHolder.checkBox.setVisibility(View.INVISIBLE);
                    childHolder.priceText.setVisibility(View.GONE);
                    childHolder.unitText.setVisibility(View.GONE);
                    childHolder.decButton.setEnabled(false);
                    childHolder.countText.setEnabled(false);
                    childHolder.incButton.setEnabled(false);
                    childHolder.chooseTypeLayout.setEnabled(false);
                    childHolder.expireLayout.setVisibility(View.GONE);
                } else if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).isExpire() && !sellers.get(groupPosition).ischange()) {
                    childHolder.expireLayout.setVisibility(View.VISIBLE);
                    childHolder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.yunshang_background));
                    childHolder.checkBox.setVisibility(View.INVISIBLE);
                    childHolder.priceText.setVisibility(View.GONE);
                    childHolder.unitText.setVisibility(View.GONE);
                    childHolder.decButton.setEnabled(false);
                    childHolder.countText.setEnabled(false);
                    childHolder.incButton.setEnabled(false);
                    childHolder.chooseTypeLayout.setEnabled(false);
                    childHolder.expireLayout.setBackgroundColor(context.getResources().getColor(R.color.yunshang_background));
                    List<String> texts = new ArrayList<String>();
                    texts.add("商品失效");
                    // The second banner line depends on the good: a presale good must be bought on
                    // its own, and any other expired good is reported as sold out.
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).isReserve()) {
                        texts.add("该商品为预售商品，必须单独购买");
                    } else {
                        texts.add("对不起，商品已经卖光了");
                    }
                    childHolder.expireTags.setTags(2, texts);
                } else {
                    childHolder.expireLayout.setVisibility(View.GONE);
                    childHolder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.w));
                    childHolder.checkBox.setVisibility(View.VISIBLE);
                    childHolder.priceText.setVisibility(View.VISIBLE);
                    childHolder.unitText.setVisibility(View.VISIBLE);
                    childHolder.decButton.setEnabled(true);
                    childHolder.countText.setEnabled(true);
                    childHolder.incButton.setEnabled(true);
                    childHolder.chooseTypeLayout.setEnabled(true);
                }

                // A missing goods name shows 无.
                if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getGoods_name() != null) {
                    childHolder.nameText.setText(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getGoods_name());
                } else {
                    childHolder.nameText.setText("无");
                }

                for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().size(); i++) {
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getId().intValue()) {
                        stockNum = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getStock_num();
                    }
                }

                // The quantity tap records this row in selectedGroup and selectedChild before the
                // dialog opens, because the dialog reports the entered number through
                // messageHandler, which reads those two fields. The builder receives
                // messageHandler, this child's position and the current quantity.
                childHolder.countText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int selTextSize = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize();
                        selectedGroup = groupPosition;
                        selectedChild = childPosition;
                        NumberInputDialog.NumberInputDialogBuilder builder = new NumberInputDialog.NumberInputDialogBuilder(context, messageHandler, childPosition, selTextSize);

                        NumberInputDialog dialog = builder.setSpareText("修改购买数量")
                                .setMessage("修改购买数量")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Both buttons only close the dialog and recompute
                                                // the total; the new quantity itself arrives
                                                // separately through messageHandler.
                                                dialog.dismiss(); // 关闭dialog
                                                activity.refreshTotal();
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss(); // 关闭dialog
                                                activity.refreshTotal();
                                            }
                                        }).create();
                        // The dialog's input field is kept in quantityInput so the show listener
                        // below can request the soft keyboard for it once the dialog is on screen.
                        quantityInput = builder.getInputEdit();
                        dialog.setOnShowListener(new OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(quantityInput, InputMethodManager.SHOW_IMPLICIT);
                            }
                        });
                        // Touching outside does not close the dialog, while the back key still
                        // cancels it.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                });

                // Online, this row's SKU data is fetched again and the popup opens later in
                // onSuccess; the selectedGroup and selectedChild set to 0 here are overwritten by
                // requestGoodsSku with this row's positions. Offline, the loading view is shown
                // and the popup opens at once with the data already held.
                childHolder.chooseTypeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(NetworkHelper.isNetworkAvailable(context)) {
                            clickedView = v;
                            selectedChildPosition = childPosition;
                            selectedChild = 0;
                            selectedGroup = 0;
                            requestGoodsSku(ApiConstants.GOODS_SKU_CODE, sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getId(), childPosition, groupPosition);
                        } else {
                            clickedView = v;
                            selectedChildPosition = childPosition;
                            setViewVisible(loadingView, 0);
                            popupHelper.showPopup(v, sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition), sellers.get(groupPosition), selectedChildPosition);
                        }
                    }
                });


                // Only SKU items of type 1 whose sku_id is the default SKU's set the spec texts,
                // one plain and one prefixed with 规格：; if several match, the last one wins.
                for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuItemList().size(); i++) {
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuItemList().get(i).getSku_type() == 1) {
                        if(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuItemList().get(i).getSku_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                            childHolder.typeText.setText(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuItemList().get(i).getSku_value());
                            childHolder.typeDeleteText.setText("规格：" + sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuItemList().get(i).getSku_value());
                        }
                    }
                }
                // The price shown is the tier whose inclusive range begin_num to end_num holds the
                // quantity. Later tiers overwrite earlier ones when ranges overlap. Example: tiers
                // 1-9, 10-49 and 50-999 with a quantity of 12 show the second tier's unit price.
                // The tier is chosen from the quantity before the adjustments below are applied.
                // The goods' SKU price is shown first, so it stays when there are no price entries
                // or no tier holds the quantity.
                childHolder.priceText.setText("￥" + CommonUtils.formatMoney(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSKUPrice()));
                childHolder.unitText.setText("/" + saleUnit);
                if (skuPrices.size() == 0) {
                    childHolder.priceText.setText("￥" + CommonUtils.formatMoney(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSKUPrice()));
                    childHolder.unitText.setText("/" + saleUnit);
                } else if (skuPrices.size() == 1) {
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() >= tier1Begin && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() <= tier1End) {
                        childHolder.priceText.setText("￥" + CommonUtils.formatMoney(skuPrices.get(0).getUnit_price()));
                        childHolder.unitText.setText("/" + saleUnit);
                    }
                } else if (skuPrices.size() == 2) {
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() >= tier1Begin && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() <= tier1End) {
                        childHolder.priceText.setText("￥" + CommonUtils.formatMoney(skuPrices.get(0).getUnit_price()));
                        childHolder.unitText.setText("/" + saleUnit);
                    }
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() >= tier2Begin && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() <= tier2End) {
                        childHolder.priceText.setText("￥" + CommonUtils.formatMoney(skuPrices.get(1).getUnit_price()));
                        childHolder.unitText.setText("/" + saleUnit);
                    }
                } else if (skuPrices.size() >= 3) {
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() >= tier1Begin && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() <= tier1End) {
                        childHolder.priceText.setText("￥" + CommonUtils.formatMoney(skuPrices.get(0).getUnit_price()));
                        childHolder.unitText.setText("/" + saleUnit);
                    }
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() >= tier2Begin && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() <= tier2End) {
                        childHolder.priceText.setText("￥" + CommonUtils.formatMoney(skuPrices.get(1).getUnit_price()));
                        childHolder.unitText.setText("/" + saleUnit);
                    }
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() >= tier3Begin && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() <= tier3End) {
                        childHolder.priceText.setText("￥" + CommonUtils.formatMoney(skuPrices.get(2).getUnit_price()));
                        childHolder.unitText.setText("/" + saleUnit);
                    }
                 }

                //数量判断
                if (tier1Begin > sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize()) {
                    // The quantity is first raised to the first tier's begin_num. Example:
                    // begin_num 5 and a stored quantity of 3 become 5.
                    sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).setGoodSize(tier1Begin);
                }
                // A quantity below the cap is shown as stored; one at or above a positive cap is
                // lowered to the cap; with a cap not above 0 the quantity is set to 1. The cap is
                // applied after the tier floor, so begin_num 5 with a cap of 3 ends at 3, and a
                // cap of 10 with a quantity of 12 shows x10 and stores 10.
                if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() < maxBuyNum) {
                    childHolder.numText.setText("x" + sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() + unit);
                } else if (maxBuyNum > 0) {
                    childHolder.numText.setText("x" + maxBuyNum + unit);
                    sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).setGoodSize(maxBuyNum);
                } else {
                    childHolder.numText.setText("x" + 1 + unit);
                    sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).setGoodSize(1);
                }
                // The counter shows the stored quantity after both adjustments.
                childHolder.countText.setText(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() + "");
                // For the default SKU, the struck-through original price is shown only when its
                // formatted text differs from the displayed price once spaces are removed; when
                // the two match, the old price is set to a single space.
                for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().size(); i++) {
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getId().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                        if (childHolder.priceText.getText().toString().replaceAll(" ", "").trim().equalsIgnoreCase("￥" + CommonUtils.formatMoney(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getOriginal_price()).replace(" ", "").trim())) {
                            childHolder.oldPriceText.setText(" ");
                        } else {
                            childHolder.oldPriceText.setText("￥" + CommonUtils.formatMoney(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getOriginal_price()));//原价
                            childHolder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        // This is a null-safe test that a sale_unit_id is set and differs from
                        // unit_id. When it does, an approximate amount in the sale unit is shown. Example: a
                        // conversion of 2.5 and a quantity of 4 give 约10.0 followed by the sale
                        // unit.
                        if(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getSale_unit_id() != null
                                && !sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getSale_unit_id().equals(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit_id())) {
                            childHolder.amountText.setText("约" + (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit_conversion() * sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize()) + sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getSale_unit());
                        } else {
                            childHolder.amountText.setText(" ");
                        }
                        break;
                    }
                }
                childHolder.decButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tier bounds are fields shared by every row and hold whatever row was
                        // bound last, so this handler rebuilds them from its own row's price list
                        // before checking the floor. They are reset to 0 first, so with no
                        // matching price entries the floor is 0.
                        tier1Begin = tier1End = tier2Begin = tier2End = tier3Begin = tier3End = 0;
                        skuPrices = new ArrayList<SkuPrice>();
                        if (sellers.get(groupPosition).getGoodBeanArrayList() != null
                                && sellers.get(groupPosition).getGoodBeanArrayList().size() > 0) {
                            if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList() != null) {
                                for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList().size(); i++) {
                                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList().get(i).getSku_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                                        skuPrices.add(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList().get(i));
                                    }
                                }
                            }
                        }
                        if (skuPrices.size() == 1) {
                            if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
                                tier1Begin = skuPrices.get(0).getBegin_num();
                                tier1End = skuPrices.get(0).getEnd_num();
                            }
                        } else if (skuPrices.size() == 2) {
                            if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
                                tier1Begin = skuPrices.get(0).getBegin_num();
                                tier1End = skuPrices.get(0).getEnd_num();
                            }
                            if (skuPrices.get(1).getBegin_num() != null && skuPrices.get(1).getEnd_num() != null) {
                                tier2Begin = skuPrices.get(1).getBegin_num();
                                tier2End = skuPrices.get(1).getEnd_num();
                            }
                        } else if (skuPrices.size() >= 3) {
                            if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
                                tier1Begin = skuPrices.get(0).getBegin_num();
                                tier1End = skuPrices.get(0).getEnd_num();
                            }
                            if (skuPrices.get(1).getBegin_num() != null && skuPrices.get(1).getEnd_num() != null) {
                                tier2Begin = skuPrices.get(1).getBegin_num();
                                tier2End = skuPrices.get(1).getEnd_num();
                            }
                            if (skuPrices.get(2).getBegin_num() != null && skuPrices.get(2).getEnd_num() != null) {
                                tier3Begin = skuPrices.get(2).getBegin_num();
                                tier3End = skuPrices.get(2).getEnd_num();
                            }
                        }
                        // A decrement is allowed only while the result stays at or above the first
                        // tier's begin_num and 1. Example: begin_num 5 and a quantity of 5 show the
                        // toast and keep 5; a quantity of 6 becomes 5.
                        if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() - 1 >= Math.max(tier1Begin, 1)) {
                            sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).setGoodSize(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() - 1);
                        } else {
                            Toast.makeText(context, R.string.po_no_less_one, Toast.LENGTH_SHORT).show();
                        }
                        // The list is rebound and the total recomputed even when the decrement was
                        // refused.
                        notifyDataSetChanged();
                        activity.refreshTotal();
                    }
                });
                // The plus handler looks up the stock and the cap again for its own row, because
                // the maxBuyNum field holds whatever row was bound or tapped last.
                childHolder.incButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same default SKU lookup as in binding; when no SKU matches, the stock is
                        // read from an empty GoodsSku.
                        GoodBean bean = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition);
                        GoodsSku sku = new GoodsSku();
                        for (int i = 0; i < bean.getSkuList().size(); i++) {
                            if (bean.getSkuList().get(i).getId().intValue() == bean.getGoods().getDefault_sku_id().intValue()) {
                                sku = bean.getSkuList().get(i);
                            }
                        }
                        int num = sku.getStock_num();
                        maxBuyNum = 0;
                        if (sellers.get(groupPosition).getGoodBeanArrayList() != null
                                && sellers.get(groupPosition).getGoodBeanArrayList().size() > 0) {
                            if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList() != null) {
                                for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().size(); i++) {
                                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().get(i).getSku_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                                        maxBuyNum = 0;
                                        maxBuyNum = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().get(i).getMaxBuyNumber();
                                    }
                                }
                            }
                        }
                        // This is the same cap as in binding: the SkuAtt limit for the default
                        // SKU, replaced by the stock when it is above the stock or not positive.
                        // If no SkuAtt entry matches, the cap is the stock.
                        if (maxBuyNum > num || maxBuyNum <= 0) {
                            maxBuyNum = num;
                        }
                        // Example: a cap of 10 and a quantity of 10 show the stock toast and keep
                        // 10; a quantity of 9 becomes 10.
                        if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() + 1 > maxBuyNum) {
                            Toast.makeText(context, R.string.str_commodity_toast, Toast.LENGTH_SHORT).show();
                        } else {
                            sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).setGoodSize(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() + 1);
                        }
                        notifyDataSetChanged();
                        activity.refreshTotal();
                    }
                });
                // Edit mode replaces the normal row with the delete layout and shows the delete
                // text; leaving it restores the normal row.
                if (sellers.get(groupPosition).ischange()) {
                    childHolder.normalLayout.setVisibility(View.GONE);
                    childHolder.deleteText.setVisibility(View.VISIBLE);
                    childHolder.changeLayout.setVisibility(View.VISIBLE);// 让选择控件显示
                } else {
                    childHolder.normalLayout.setVisibility(View.VISIBLE);
                    childHolder.deleteText.setVisibility(View.GONE);
                    childHolder.changeLayout.setVisibility(View.GONE);// 让选择控件不显示
                }

                childHolder.deleteText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the clicked good is its seller's only good, the whole seller is
                        // removed from the list; otherwise only that good is removed. In both
                        // cases the seller's edit mode is switched off first, then the list is
                        // rebound, the total recomputed and message 0 posted.
                        for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().size(); i++) {
                            // The item to remove is the clicked one.
                            if (i == childPosition) {//在该商城的商品中找到要删除的商品
                                if (sellers.get(groupPosition).getGoodBeanArrayList().size() < 2) {//如果是当商城的单商品删除时
                                    if (sellers.size() < 2) {//当这个商城是最后一个商城时
                                        sellers.get(groupPosition).setIschange(false);
                                        sellers.remove(sellers.get(groupPosition));
                                        activity.refreshTotal();
                                        notifyDataSetChanged();
                                        activity.refreshTotal();
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        sellers.get(groupPosition).setIschange(false);
                                        sellers.remove(sellers.get(groupPosition));
                                        activity.refreshTotal();
                                        notifyDataSetChanged();
                                        activity.refreshTotal();
                                        handler.sendEmptyMessage(0);
                                    }
                                } else {
                                    sellers.get(groupPosition).setIschange(false);//该商城有多个商品
                                    // Removes by index i, which equals childPosition at this
                                    // point.
                                    sellers.get(groupPosition).getGoodBeanArrayList().remove(i);
                                    activity.refreshTotal();
                                    notifyDataSetChanged();
                                    activity.refreshTotal();
                                    handler.sendEmptyMessage(0);
                                }
                                break;
                            }
                        }
                    }
                });

                // The preview image is loaded through the shared image loader with the
                // application's small-image options.
                WNImageLoader.getInstance().display(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getPreview_pic(), childHolder.productImage, WSApplication.smallImageOptions);
                // The checkbox follows and toggles the good's own checked state; each toggle
                // rebinds and recomputes the total.
                childHolder.checkBox.setChecked(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).isChecked());
                childHolder.checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).changeChecked();
                        notifyDataSetChanged();
                        activity.refreshTotal();
                    }
                });
            } else {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception exception) {
            // Any exception while binding a good row is printed, reported and shown as a 数据错误
            // toast, and the view is returned as far as it got bound.
            exception.printStackTrace();
            CrashReportUtils.reportCaughtException(exception);
            Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable; the row's actions are handled by the listeners
        // set in getChildView.
        return true;
    }

    /**
     * View references for a seller row, stored as the row's tag when it is inflated.
     */
    public static class GroupViewHolder {
        public CheckBox checkBox;
        public TextView nameText;
        public TextView changeText;
        public View topDivider;
        public LinearLayout storeLayout;
    }

    /**
     * View references for a good row, stored as the row's tag; expireTags shows the expiry banner
     * texts set in getChildView.
     */
    public static class ChildViewHolder {
        View shortLine, longLine;// 短与长的横线
        ImageView productImage, incButton, decButton;//前面的图，后面的+跟-按钮
        CheckBox checkBox;// 采购单下具体子商品的单选框
        TextView nameText;// 商品名称
        LinearLayout chooseTypeLayout, backMoneyLayout, expireLayout;// 商品规格；促销活动；底部布满，代表商品失效
        TextView priceText, unitText, oldPriceText, countText, typeText, amountText, typeDeleteText, numText;//商品价格；商品单位；原价；商品数量；规格；约合数量；规格；购买数量
        TextView deleteText;//删除
        TagGroupForActivity activityTags;//显示商品活动的控件
        TagGroupForActivity expireTags;
        RelativeLayout normalLayout;// 采购单下具体子商品的布局
        LinearLayout changeLayout;// 采购单下具体子商品的删除线性布局
        LinearLayout backgroundLayout;
    }

    @Override
    public void onSuccess(Object arg0, int statusCode) {
        // Only the single-goods SKU request is handled; its statusCode is the GOODS_SKU_CODE
        // passed to postRequest in requestGoodsSku.
        switch (statusCode) {
            case ApiConstants.GOODS_SKU_CODE:
                try {
                    // The response text is parsed into a ReService wrapper; when that parse gives
                    // null, nothing happens.
                    ReService service1 = JSON.parseObject(arg0.toString(), ReService.class);
                    if (service1 != null) {
                        // Code 1 marks success and the body is parsed again as
                        // GoodBeanForPOUpdateSku; any other code shows the server's message and
                        // opens no popup.
                        if (service1.getCode() == 1) {
                            GoodBeanForPOUpdateSku updateSku = JSON.parseObject(service1.getBody().toString(), GoodBeanForPOUpdateSku.class);
                            // The selected good's SKU list, SKU items and SkuAtt list are replaced
                            // by the fetched ones, so the popup and later binds work from the new
                            // stock, specs and limits. A missing SkuAtt list is first set to an
                            // empty list so that clear has a list to act on.
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(selectedChild).getSkuList().clear();
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(selectedChild).setSkuList(updateSku.getSkuList());
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(selectedChild).getSkuItemList().clear();
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(selectedChild).setSkuItemList(updateSku.getSkuItemList());
                            if (sellers.get(selectedGroup).getGoodBeanArrayList().get(selectedChild).getSkuAttList() == null) {
                                sellers.get(selectedGroup).getGoodBeanArrayList().get(selectedChild).setSkuAttList(new ArrayList<SkuAtt>());
                            }
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(selectedChild).getSkuAttList().clear();
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(selectedChild).setSkuAttList(updateSku.getSkuAttList());
                            // The loading view is shown while the popup is open; onPopupDismissed
                            // hides it again.
                            setViewVisible(loadingView, 0);
                            popupHelper.showPopup(clickedView, sellers.get(selectedGroup).getGoodBeanArrayList().get(selectedChild), sellers.get(selectedGroup), selectedChildPosition);
                        } else {
                            Toast.makeText(context, service1.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // Parse or lookup failures are reported together with the raw response text
                    // and shown as a 数据错误 toast.
                    CrashReportUtils.reportError(exception, "PO_SellerOrder_AloneAdapter", arg0.toString());
                    Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onFailure(Throwable arg0, String arg1, int statusCode) {
        // Any failure of the request closes the activity's progress dialog and shows the server
        // error text; no popup opens.
        activity.dismissProgressDialog();
        Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskStart() {

    }

    @Override
    public void onLoading(long count, long current) {

    }

    /**
     * A value of 0 shows the view and 1 removes it from the layout; any other value leaves it as
     * it is.
     */
    public void setViewVisible(View view, int visible) {
        switch (visible) {
            case 0:
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only GOODS_SKU_CODE starts a request. The target row is stored before the request goes out,
     * since onSuccess writes the response into sellers at those positions. The user id comes from
     * encrypted preferences and is sent as 0 when no value above 0 is stored, and the form is
     * wrapped under the key param.
     */
    public void requestGoodsSku(int method, int id, int posChild, int posGroup) {
        switch (method) {
            case ApiConstants.GOODS_SKU_CODE:  //获取单个商品的相关数据
                this.selectedChild = posChild;
                this.selectedGroup = posGroup;
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                GoodsForm gf = new GoodsForm();
                gf.setGoods_id(id);
                if (PreferencesUtils.getShareIntDataWithEncrypt(AppConstants.USER_ID_KEY) > 0) {
                    gf.setUser_id(PreferencesUtils.getShareIntDataWithEncrypt(AppConstants.USER_ID_KEY));
                } else {
                    gf.setUser_id(0);
                }
                Map<String, Object> maps = RequestHandler.getHandlerInstance().getMapInfo(gf, "param");
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                try {
                    WNHttpEngine.InstanceNetEngine().postRequest(context, maps, ApiConstants.GOODS_SKU_CODE, ApiConstants.API_BASE_URL + ApiConstants.GOODS_SKU_PATH, false, true, "", "", false, "");
                } catch (Exception ex) {
                    // A failure to post the request is printed and reported, and no toast is
                    // shown.
                    ex.printStackTrace();
                    CrashReportUtils.reportCaughtException(ex);
                }
                break;
        }
    }

    @Override
    public void onPopupDismissed() {
        setViewVisible(loadingView, 1);
        notifyDataSetChanged();
        activity.refreshTotal();
    }

    /**
     * Receives results from the quantity dialog. It overrides dispatchMessage, so each message is
     * handled here directly and handleMessage is not involved.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:  //修改完成后传过来的信息
                    try {
                        Bundle bundle = msg.getData();
                        // num_size carries the number entered in the dialog.
                        int str = bundle.getInt("num_size");
                        int pos = bundle.getInt("position");
                        // The target good is the row recorded in selectedGroup and selectedChild
                        // by the quantity tap.
                        GoodBean bean = sellers.get(selectedGroup).getGoodBeanArrayList().get(selectedChild);
                        GoodsSku sku = new GoodsSku();
                        for (int i = 0; i < bean.getSkuList().size(); i++) {
                            if (bean.getSkuList().get(i).getId().intValue() == bean.getGoods().getDefault_sku_id().intValue()) {
                                sku = bean.getSkuList().get(i);
                            }
                        }
                        int num = sku.getStock_num(); //获取库存数量
                        // Only the default SKU's stock bounds the entry here; the next bind then
                        // applies the tier floor and the purchase cap. Example: a stock of 20 and
                        // an entry of 25 store 20 and show the stock toast.
                        if (str <= num) { // 如果数量对了
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(selectedChild).setGoodSize(bundle.getInt("num_size"));
                        } else {
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(selectedChild).setGoodSize(num);
                            Toast.makeText(context, R.string.str_commodity_toast, Toast.LENGTH_SHORT).show();
                        }
                    } catch (NotFoundException nf) {
                        // Only Resources.NotFoundException is caught here; it is printed, reported
                        // and shown as a 数据错误 toast.
                        nf.printStackTrace();
                        CrashReportUtils.reportCaughtException(nf);
                        Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
                    }
                    // After a caught exception or a normal run, the list is rebound and the total
                    // recomputed.
                    notifyDataSetChanged();
                    activity.refreshTotal();
                    break;
            }
        }
    };
}
