/*
 * Binds a purchase order's sellers as expandable groups and each seller's goods as child rows, and
 * lets the user change quantities, edit mode, checks, deletions and SKU choice in place on the
 * shared sellers list. Click handlers change that list, then call notifyDataSetChanged and
 * activity.refreshTotal so rows and totals redraw. A quantity typed into NumberInputDialog comes
 * back through numberHandler, which needs selectedGroup, childPosition and dialogMaxBuyNumber
 * stored first by the count click. A spec tap either requests fresh SKU data, whose reply in
 * onSuccess opens PurchasePopup2, or opens the popup at once when offline; onPopupClosed hides the
 * loading layout and redraws.
 */
package com.wn518.wnshangcheng.body.purchase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import com.wn518.wnshangcheng.utils.WNImageLoader;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.CommonUtils;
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
 * Acts as INetTasksListener to receive the SKU request reply, and as PurchasePopup2.PopupCallback
 * to learn when the spec popup closes. Much of the row state (holders, limits, tier bounds, units)
 * lives in fields rather than locals. It therefore reflects whichever row was bound or clicked
 * last, so a handler that needs its own row's values must recompute or capture them.
 */
public class PoSellerOrderAdapter extends BaseExpandableListAdapter implements INetTasksListener, PurchasePopup2.PopupCallback {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list object is stored as is, so items removed, quantities set and checks
     * toggled here change the caller's data too; every group and child position in this class
     * indexes into it.
     */
    private List<PO_Seller> sellers;
    /**
     * Reassigned on every getGroupView call to the holder of the group row being bound; the click
     * listeners set there do not read it.
     */
    SellerViewHolder groupHolder = null;
    /**
     * Reassigned on every getChildView call to the holder of the child row being bound; the rest
     * of that call writes into it.
     */
    ProductViewHolder childHolder = null;
    /**
     * Owner screen: refreshTotal runs after each change to checks, quantities or the list, and its
     * progress dialog is dismissed when the SKU request fails.
     */
    private PO_Activity activity;
    /**
     * Receives empty messages from this adapter: 3 whenever getGroup returns a seller, 4 after a
     * seller leaves edit mode, and 0 after a delete or when a child is bound while the sellers
     * list is empty.
     */
    private Handler handler;
    /**
     * Shown with setLayoutVisibility(..., 0) just before the spec popup opens, and hidden again by
     * onPopupClosed.
     */
    private LinearLayout loadingLayout = null;

    /**
     * Child index of the last spec tap, passed to show3 as the row the popup works on.
     */
    int lastChildIndex = 0;

    // 规格弹窗
    private PurchasePopup2 popupHelper;
    /**
     * Written in getChildView with the stock of the bound row's default SKU, so it holds the value
     * from the last row bound.
     */
    int defaultStock = 0; // 默认商品库存
    /**
     * Recomputed for each row in getChildView and again in the increase click: the default SKU's
     * SkuAtt limit, replaced by the stock when it is above stock or not positive.
     */
    int maxBuyNumber = 0; // 最大购买数量
    // 阶梯价格
    private ArrayList<SkuPrice> skuPriceTiers; // 阶梯价格集合
    /**
     * The tier bounds are shared by every row; they are cleared each time a row's tiers are
     * collected and written when a tier has both begin_num and end_num.
     */
    private int tier1Min; // 第一级阶梯最小值
    private int tier1Max; // 第一级阶梯最大值
    private int tier2Min;
    private int tier2Max;
    private int tier3Min;
    private int tier3Max;
    // 数量输入框
    private EditText quantityEditText;
    /**
     * Sale unit name when the default SKU's sale_unit_id differs from its unit_id, otherwise its
     * base unit; shown after the price as "/" plus this value.
     */
    private String unitName;
    /**
     * Conversion factor read from the default SKU when a separate sale unit applies, otherwise
     * 1.0.
     */
    private Double unitConversion;
    /**
     * Base unit of the default SKU, appended to the "x" quantity text of the row.
     */
    private String unit;
    /**
     * True only when the default SKU has both unit ids set and its sale unit differs from its base
     * unit.
     */
    private boolean unitConverted = false;
    /**
     * Group index of the row that a dialog result or an SKU reply applies to; written by the count
     * click and by requestGoodsSku.
     */
    int selectedGroup;
    /**
     * Child index paired with selectedGroup. getChildView's parameter of the same name hides this
     * field, so the writes there go through PoSellerOrderAdapter.this.childPosition.
     */
    int childPosition;
    // 数量输入框对应行的最大购买数量
    private int dialogMaxBuyNumber = 0;
    /**
     * View the spec tap came from; onSuccess anchors the popup to it once the SKU reply arrives.
     */
    private View lastClickedView;

    // 接收数量输入弹窗的结果
    private Handler numberHandler = new Handler() {
        // Applies the quantity typed into NumberInputDialog. The target row comes from
        // selectedGroup and childPosition, which the count click stores just before the dialog
        // opens. The limit is the tapped row's, which the count click puts into dialogMaxBuyNumber.
        @Override
        public void dispatchMessage(Message msg) {
            // Only what == 1 is handled; any other message code is ignored and nothing is redrawn.
            switch (msg.what) {
                case 1:
                    try {
                        Bundle data = msg.getData();
                        int size = data.getInt("num_size");
                        data.getInt("position");
                        // The row is found through the indexes stored by the count click, not
                        // through anything carried in the message.
                        GoodBean goodBean = sellers.get(selectedGroup).getGoodBeanArrayList().get(childPosition);
                        GoodsSku goodsSku = new GoodsSku();
                        // Keeps the last SKU whose id equals the goods' default_sku_id; with no
                        // match the freshly created GoodsSku stays.
                        for (int i = 0; i < goodBean.getSkuList().size(); i++) {
                            goodsSku = goodBean.getSkuList().get(i).getId().intValue() == goodBean.getGoods().getDefault_sku_id().intValue() ? goodBean.getSkuList().get(i) : goodsSku;
                        }
                        int stockNum = goodsSku.getStock_num(); //获取库存
                        // A quantity above the limit is replaced by the limit, and a toast is shown.
                        if (size <= dialogMaxBuyNumber) {
                            // Example: with a limit of 20, typing 12 stores 12, while typing 25
                            // stores 20 through the else branch and shows the toast.
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(childPosition).setGoodSize(data.getInt("num_size"));
                        } else {
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(childPosition).setGoodSize(dialogMaxBuyNumber);
                            Toast.makeText(context, R.string.str_commodity_toast, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                        CrashReportUtils.reportCaughtException(ex);
                        Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after a caught exception as well, so the list and the totals redraw
                    // either way.
                    notifyDataSetChanged();
                    activity.refreshTotal();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The popup reports back through onPopupClosed, both as its callback and as its dismiss
     * callback.
     */
    public PoSellerOrderAdapter(LinearLayout loadingLayout, Context context, PO_Activity currentContext, List<PO_Seller> sellers, Handler handler) {
        this.context = context;
        this.loadingLayout = loadingLayout;
        this.sellers = sellers;
        this.activity = currentContext;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
        // The popup receives the owner activity, the same handler as this adapter, and this
        // adapter as its callback.
        popupHelper = new PurchasePopup2(context, currentContext, this, handler);
        popupHelper.setDismissCallback(this);
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups.
        return sellers != null ? sellers.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero children for a null or empty sellers list, a null seller, or a seller whose goods
        // list is null.
        return sellers != null && sellers.size() > 0
                && sellers.get(groupPosition) != null
                && sellers.get(groupPosition).getGoodBeanArrayList() != null ? sellers
                .get(groupPosition).getGoodBeanArrayList().size()
                : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Besides returning the seller, sends message 3 on every call; getGroupView calls this and
        // then sends 3 again itself, so each group bind posts it twice.
        if (sellers != null && sellers.size() > 0) {
            handler.sendEmptyMessage(3);
            return sellers.get(groupPosition);
        } else {
            return null;
        }

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Null when the list or the seller's goods list is null or empty.
        return sellers != null && sellers.size() > 0
                && sellers.get(groupPosition) != null
                && sellers.get(groupPosition).getGoodBeanArrayList() != null
                && sellers.get(groupPosition).getGoodBeanArrayList().size() > 0 ? sellers
                .get(groupPosition).getGoodBeanArrayList().get(childPosition)
                : null;
    }
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which shift whenever a seller or an item is deleted;
        // hasStableIds returns false to match.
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

    /**
     * Binds one seller header: name, edit toggle label, check box, and a tap area that opens the
     * shop page. Any exception is reported, shows a toast, and the view is returned as far as it
     * was bound.
     */
    @SuppressWarnings("null")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final PO_Seller seller;
        try {
            seller = (PO_Seller) getGroup(groupPosition);
            if (convertView != null) {
                // Recycled views carry their SellerViewHolder as the tag that is set when the view
                // is first inflated below.
                groupHolder = (SellerViewHolder) convertView.getTag();
            } else {
                // Inflated without a parent, so the root element's layout params from the XML are
                // not applied.
                convertView = inflater.inflate(R.layout.item_purchase_order_order, null);
                try {
                    groupHolder = new SellerViewHolder();
					groupHolder.orderCheck = (CheckBox) convertView.findViewById(R.id.cb_po_order);
					groupHolder.topDivider = convertView.findViewById(R.id.view_seller_top_divider);
					groupHolder.nameView = (TextView) convertView.findViewById(R.id.tv_po_order_name);
					groupHolder.changeView = (TextView) convertView.findViewById(R.id.tv_po_seller_change);
                    groupHolder.storeLayout = (LinearLayout) convertView.findViewById(R.id.store_main);
					convertView.setTag(groupHolder);
				} catch (Exception ex) {
					ex.printStackTrace();
					CrashReportUtils.reportCaughtException(ex);
					Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
					return convertView;
				}
            }
			try {
				// With an empty list the new or recycled view is returned without binding.
				if (sellers.size() > 0) {
                    handler.sendEmptyMessage(3);
					// The first group hides its top divider so the list does not start with a
					// line.
					if (groupPosition == 0) {
						groupHolder.topDivider.setVisibility(View.GONE);
					}else{
						groupHolder.topDivider.setVisibility(View.VISIBLE);
					}
					groupHolder.nameView.setText(sellers.get(groupPosition).getName());
					// Label follows the seller's ischange flag: "完成" while the seller is in edit
					// mode, "修改" otherwise.
					if (sellers.get(groupPosition).ischange()) {
						groupHolder.changeView.setText("完成");
					} else {
						groupHolder.changeView.setText("修改");
					}
					// A new listener is set on each bind so it captures this bind's groupPosition.
					// Leaving edit mode redraws, refreshes totals and sends 4; entering it only
					// redraws, which switches the seller's children to their edit layout.
					groupHolder.changeView.setOnClickListener(new OnClickListener() {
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
					// seller is a final local captured by the listeners below, so they act on the
					// object bound here even if positions later shift.
					groupHolder.orderCheck.setChecked(seller.isChecked());
					groupHolder.orderCheck.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							seller.changeChecked();
							notifyDataSetChanged();
							activity.refreshTotal();
						}
					});
					//商家布局点击事件
					groupHolder.storeLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//跳转商家首页
							Intent intent = new Intent(context, ShopHomeActivity.class);
							// Opens the seller's shop page with the seller's id and name as the
							// extras "stall_id" and "stall_name".
							intent.putExtra("stall_id",seller.getId());
                            intent.putExtra("stall_name", seller.getName());
							context.startActivity(intent);

						}
					});

				}
			} catch (Exception ex) {
				ex.printStackTrace();
				CrashReportUtils.reportCaughtException(ex);
				Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
				return convertView;
			}
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReportUtils.reportCaughtException(ex);
            Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
            return convertView;
        }
        return convertView;
    }

    /**
     * Binds one goods row. It finds the row's default SKU by default_sku_id and derives units,
     * stock, price tiers and the purchase limit from it, then sets the activity or expiry tags,
     * price, original price, quantity texts and the listeners for count, spec, increase, decrease,
     * delete and check. Binding also writes back: the quantity may be raised to the first tier's
     * start or clamped to the limit. Any exception shows "数据错误" and returns the view as far as it
     * was bound.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        List<Att1> att1s = null; // 默认SKU对应的活动att_ids
        ArrayList<Att> atts = null;
        try {
            // Fresh lists on each bind, so activity data from one row never carries into another.
            att1s = new ArrayList<Att1>();
            atts = new ArrayList<Att>();
            if (convertView != null) {
                // Recycled views carry their ProductViewHolder as the tag set when first inflated
                // below.
                childHolder = (ProductViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_po_product, null);
                try {
                    childHolder = new ProductViewHolder();
					childHolder.optionLayout = (LinearLayout) convertView.findViewById(R.id.rl_choose_type_pop_window);
					childHolder.productImage = (ImageView) convertView.findViewById(R.id.tv_seller_product_image);
					childHolder.decreaseButton = (ImageView) convertView.findViewById(R.id.item_product_dec);
					childHolder.increaseButton = (ImageView) convertView.findViewById(R.id.item_product_inc);
					childHolder.productCheck = (CheckBox) convertView.findViewById(R.id.cb_item_product_chk);
					childHolder.productName = (TextView) convertView.findViewById(R.id.tv_seller_product_name);
					childHolder.deleteView = (TextView) convertView.findViewById(R.id.item_product_delete);
					childHolder.tagGroupActivity = (TagGroupForActivity) convertView.findViewById(R.id.tag_groups_activity);
					childHolder.tagGroupExpire = (TagGroupForActivity) convertView.findViewById(R.id.tag_groups_expire_stocknum);
					childHolder.normalLayout = (RelativeLayout) convertView.findViewById(R.id.ll_purchase_order_normal);
					childHolder.changeLayout = (LinearLayout) convertView.findViewById(R.id.rl_purchase_order_change);
					childHolder.backgroundLayout = (LinearLayout) convertView.findViewById(R.id.fl_background_color);
					childHolder.backMoneyLayout = (LinearLayout) convertView.findViewById(R.id.ll_back_money);
					childHolder.expireStockLayout = (LinearLayout) convertView.findViewById(R.id.ll_expire_stocknum);
					childHolder.priceView = (TextView) convertView.findViewById(R.id.tv_seller_product_price);
					childHolder.unitView = (TextView) convertView.findViewById(R.id.tv_seller_product_unit);
					childHolder.oldPriceView = (TextView) convertView.findViewById(R.id.tv_to_product_old_price);
					childHolder.countView = (TextView) convertView.findViewById(R.id.item_product_count_item);
					childHolder.typeView = (TextView) convertView.findViewById(R.id.tv_seller_product_type);
					childHolder.shuangdingAmountView = (TextView) convertView.findViewById(R.id.tv_seller_product_shuangdingdan_amount);
					childHolder.typeDeleteView = (TextView) convertView.findViewById(R.id.tv_po_order_type_delete);
					childHolder.numView = (TextView) convertView.findViewById(R.id.tv_seller_product_num);
					childHolder.shortDivider = convertView.findViewById(R.id.view_short_horizental_line);
					childHolder.longDivider = convertView.findViewById(R.id.view_long_horizental_line);
					convertView.setTag(childHolder);
				} catch (Exception ex) {
					ex.printStackTrace();
					CrashReportUtils.reportCaughtException(ex);
					Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
					return convertView;
				}
            }
            if (sellers.size() > 0) {
                // Scans the SKU list for the default SKU. Example: sale_unit_id 3 with unit_id 5
                // gives unitName = the sale unit and the SKU's conversion; equal ids, or either id
                // null, give the base unit and 1.0. With no matching SKU these fields keep the
                // values from the previous row bound.
                if(sellers.get(groupPosition).getGoodBeanArrayList() != null
                        &&sellers.get(groupPosition).getGoodBeanArrayList().size()>0
                        &&sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList() != null){
                    for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().size(); i++) {
                        if(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getId().intValue()==sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()
                                &&sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().size()>0){
                            unit = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit();
                            if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getSale_unit_id() != null && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit_id() != null) {
                                if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getSale_unit_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit_id().intValue()) {
                                    unitConverted = false;
                                    unitName = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit();
                                    unitConversion = 1.0;
                                } else {
                                    unitConverted = true;
                                    unitName = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getSale_unit();
                                    unitConversion = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit_conversion();
                                }
                            } else {
                                unitConverted = false;
                                unitName = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit();
                                unitConversion = 1.0;
                            }
                        }
                    }
                }
                GoodsSku goodsSku = new GoodsSku();
                // Picks the default SKU again for its stock; with no match a new GoodsSku is used.
                // The dividers are set inside the same loop, so they update only when the SKU list
                // is non-empty: the group's last child gets the long divider, the others the short
                // one.
                if(sellers.get(groupPosition).getGoodBeanArrayList()!= null
                        && sellers.get(groupPosition).getGoodBeanArrayList().size()> 0
                        && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList()!= null){
                    for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().size(); i++) {
                        goodsSku = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getId().intValue()==sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()?sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i):goodsSku;
                        if (getChildrenCount(groupPosition) == childPosition + 1) {
                            childHolder.longDivider.setVisibility(View.VISIBLE);
                            childHolder.shortDivider.setVisibility(View.GONE);
                        }else{
                            childHolder.longDivider.setVisibility(View.GONE);
                            childHolder.shortDivider.setVisibility(View.VISIBLE);
                        }
                    }
                }
                int stockNum = goodsSku.getStock_num(); //获取库存

                // 获取阶梯分割值
                skuPriceTiers = new ArrayList<SkuPrice>(); tier1Min = tier1Max = tier2Min = tier2Max = tier3Min = tier3Max = 0;
                // Gathers the default SKU's price tiers in list order. Below, the first three map
                // to the tier1 to tier3 bounds, any further tiers are not used for bounds, and a
                // tier with a null begin or end leaves its bounds at 0. Example: tiers 1-9 and
                // 10-99 give tier1 1..9, tier2 10..99 and tier3 0..0.
                if(sellers.get(groupPosition).getGoodBeanArrayList()!= null
                        && sellers.get(groupPosition).getGoodBeanArrayList().size()> 0
                        && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList()!= null){
                    for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList().size(); i++) {
                        if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList().get(i).getSku_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                            skuPriceTiers.add(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList().get(i));
                        }
                    }
                }if (skuPriceTiers.size() == 1) {
                    if (skuPriceTiers.get(0).getBegin_num() != null && skuPriceTiers.get(0).getEnd_num() != null) {
                        tier1Min = skuPriceTiers.get(0).getBegin_num();
                        tier1Max = skuPriceTiers.get(0).getEnd_num();
                    }
                }else if (skuPriceTiers.size() == 2) {
                    if (skuPriceTiers.get(0).getBegin_num() != null && skuPriceTiers.get(0).getEnd_num() != null) {
                        tier1Min = skuPriceTiers.get(0).getBegin_num();
                        tier1Max = skuPriceTiers.get(0).getEnd_num();
                    }
                    if (skuPriceTiers.get(1).getBegin_num() != null && skuPriceTiers.get(1).getEnd_num() != null) {
                        tier2Min = skuPriceTiers.get(1).getBegin_num();
                        tier2Max = skuPriceTiers.get(1).getEnd_num();
                    }
                }else if (skuPriceTiers.size() >= 3) {
                    if (skuPriceTiers.get(0).getBegin_num() != null && skuPriceTiers.get(0).getEnd_num() != null) {
                        tier1Min = skuPriceTiers.get(0).getBegin_num();
                        tier1Max = skuPriceTiers.get(0).getEnd_num();
                    }
                    if (skuPriceTiers.get(1).getBegin_num() != null && skuPriceTiers.get(1).getEnd_num() != null) {
                        tier2Min = skuPriceTiers.get(1).getBegin_num();
                        tier2Max = skuPriceTiers.get(1).getEnd_num();
                    }
                    if (skuPriceTiers.get(2).getBegin_num() != null && skuPriceTiers.get(2).getEnd_num() != null) {
                        tier3Min = skuPriceTiers.get(2).getBegin_num();
                        tier3Max = skuPriceTiers.get(2).getEnd_num();
                    }
                }
                maxBuyNumber = 0; //更新商品名之前最大购买数量置零
                // The last SkuAtt whose sku_id is the default SKU supplies the limit; with none it
                // stays 0.
                if(sellers.get(groupPosition).getGoodBeanArrayList()!= null
                        && sellers.get(groupPosition).getGoodBeanArrayList().size()> 0
                        && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList()!= null){
                    for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().size(); i++) {
                        if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().get(i).getSku_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                            maxBuyNumber = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().get(i).getMaxBuyNumber();
                        }
                    }
                }if (maxBuyNumber > stockNum || maxBuyNumber <= 0) {
                // Example: stock 50 with a limit of 0 gives 50, a limit of 80 gives 50, and a
                // limit of 20 stays 20; stock 0 makes the limit 0.
                maxBuyNumber = stockNum;
            }
                // Hidden first, so the GONE test in the next condition always passes; whether tags
                // show then depends only on skuAttList, edit mode and expiry.
                childHolder.backMoneyLayout.setVisibility(View.GONE);
                if(sellers.get(groupPosition).getGoodBeanArrayList()!= null
                        && sellers.get(groupPosition).getGoodBeanArrayList().size()> 0
                        && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList()!= null
                        && childHolder.backMoneyLayout.getVisibility() == View.GONE && !sellers.get(groupPosition).ischange()){
                    // Activity tags are shown only for items that are not expired, on sellers that
                    // are not in edit mode.
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).isExpire() == false) {
                        // 显示活动
                        List<String> tagsActivity = new ArrayList<String>();
                        for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().size(); i++) {
                            if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().get(i).getSku_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                                // att1s becomes the att id list tied to the default SKU; when
                                // several SkuAtt entries match, the last one wins.
                                att1s = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().get(i).getAttIds();
                                // A non-positive limit or one above stock falls back to stock in
                                // this branch. With no matching SkuAtt, the capped value from
                                // above stays.
                                maxBuyNumber = 0;  //最大购买数量置零
                                maxBuyNumber = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().get(i).getMaxBuyNumber();
                            }
                        } if (maxBuyNumber > stockNum || maxBuyNumber <= 0) {
                            maxBuyNumber = stockNum;
                        } if (att1s != null) {
                            // Collects the goods' Att objects whose ids appear in att1s; an id
                            // listed twice adds its Att twice. A null AttList throws here and ends
                            // in the outer catch.
                            for (int i = 0; i < att1s.size(); i++) {
                                for (int j = 0; j < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getAttList().size(); j++) {
                                    if (att1s.get(i).getAttId().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getAttList().get(j).getId().intValue()) {
                                        atts.add(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getAttList().get(j));
                                    }
                                }
                            }
                            if (atts.size() > 0) {
                                childHolder.backMoneyLayout.setVisibility(View.VISIBLE);
                                childHolder.tagGroupActivity.setVisibility(View.VISIBLE);
                                Date maxEndTime = atts.get(0).getEnd_time();
                                int maxEndTimeIndex = 0;
                                // 有多个活动时取结束时间最早的那个
                                for (int i = 0; i < atts.size(); i++) {
                                    // With ">=", a tie moves the choice to the later index.
                                    // Example: end times late, early, early pick index 2.
                                    if (maxEndTime.compareTo(atts.get(i).getEnd_time()) >= 0) {
                                        maxEndTime = atts.get(i).getEnd_time();
                                        maxEndTimeIndex = i;
                                    }
                                } tagsActivity.add(atts.get(maxEndTimeIndex).getType_name());
                                // Example: a 20-character description shows its first 15
                                // characters followed by "..."; one of 15 characters or fewer
                                // shows in full.
                                if (atts.get(maxEndTimeIndex).getDescription().length() > 15) {
                                    tagsActivity.add(atts.get(maxEndTimeIndex).getDescription().substring(0, 15) + "...");
                                } else{
                                    tagsActivity.add(atts.get(maxEndTimeIndex).getDescription());
                                } childHolder.tagGroupActivity.setTags(1, tagsActivity);
                            } else {
                                childHolder.backMoneyLayout.setVisibility(View.GONE);
                                childHolder.tagGroupActivity.setVisibility(View.GONE);
                            } }else {
                            // No att id list for the default SKU: no activity tag.
                            childHolder.backMoneyLayout.setVisibility(View.GONE);
                            childHolder.tagGroupActivity.setVisibility(View.GONE);
                        } }else {
                        // Expired items show no activity tag.
                        childHolder.backMoneyLayout.setVisibility(View.GONE);
                        childHolder.tagGroupActivity.setVisibility(View.GONE);
                    }
            }else{
                // Edit mode, or a null SkuAtt list, hides the activity tag.
                childHolder.backMoneyLayout.setVisibility(View.GONE);
                childHolder.tagGroupActivity.setVisibility(View.GONE);
            }
                // Hidden by default; only the expired, non-edit branch below shows it.
                childHolder.expireStockLayout.setVisibility(View.GONE);
                // Three cases, each setting every control because views are recycled: expired in
                // edit mode greys the row and disables its controls without a reason; expired
                // otherwise does the same and also shows the reason tags; every other row restores
                // the normal look.
                if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).isExpire() && sellers.get(groupPosition).ischange()) {
                    childHolder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.yunshang_background));
                    childHolder.productCheck.setVisibility(View.INVISIBLE); //CheckBox选择按钮(失效商品没有)
                    childHolder.priceView.setVisibility(View.GONE); //价格
                    childHolder.unitView.setVisibility(View.GONE); //单位
                    childHolder.decreaseButton.setEnabled(false); //减小按钮
                    childHolder.countView.setEnabled(false); //商品数量(失效商品没有)
                    childHolder.increaseButton.setEnabled(false); //增加按钮
                    childHolder.optionLayout.setEnabled(false); //商品规格（失效商品没有）
                    childHolder.expireStockLayout.setVisibility(View.GONE);
                }else if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).isExpire() && !sellers.get(groupPosition).ischange()) {
                    childHolder.expireStockLayout.setVisibility(View.VISIBLE);
                    childHolder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.yunshang_background));
                    childHolder.productCheck.setVisibility(View.INVISIBLE); //CheckBox选择按钮(失效商品没有)
                    childHolder.priceView.setVisibility(View.GONE); //价格
                    childHolder.unitView.setVisibility(View.GONE); //单位
                    childHolder.decreaseButton.setEnabled(false); //减小按钮
                    childHolder.countView.setEnabled(false); //商品数量(失效商品没有)
                    childHolder.increaseButton.setEnabled(false); //增加按钮
                    childHolder.optionLayout.setEnabled(false); //商品规格（失效商品没有）
                    childHolder.expireStockLayout.setBackgroundColor(context.getResources().getColor(R.color.yunshang_background)); //失效原因
                    List<String> failReason = new ArrayList<String>();
                    failReason.add("商品失效");
                    // The second reason depends on isReserve: pre-sale goods must be bought alone,
                    // all others are reported as sold out.
                    if(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).isReserve()){
                        failReason.add("该商品为预售商品，必须单独购买");
                    }else{
                        failReason.add("对不起，商品已经卖光了");
                    }
                    childHolder.tagGroupExpire.setTags(2, failReason);

                }else {
                    childHolder.expireStockLayout.setVisibility(View.GONE); //失效商品原因
                    // Restores everything the expired branches changed, since a recycled view may
                    // come from an expired row.
                    childHolder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.w));
                    childHolder.productCheck.setVisibility(View.VISIBLE);
                    childHolder.priceView.setVisibility(View.VISIBLE);
                    childHolder.unitView.setVisibility(View.VISIBLE);
                    childHolder.decreaseButton.setEnabled(true);
                    childHolder.countView.setEnabled(true);
                    childHolder.increaseButton.setEnabled(true);
                    childHolder.optionLayout.setEnabled(true);
                }
                // A null goods name shows "无".
                if(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getGoods_name() != null){
                    childHolder.productName.setText(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getGoods_name());
                }else { childHolder.productName.setText("无");
                }
                // 获取库存
                for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().size(); i++) {
                    // Unlike the scans above, this loop does not check getSkuList for null; a null
                    // list throws and the row ends in the catch with "数据错误".
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getId().intValue()) {
                        defaultStock = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getStock_num();
                    }
                }

                // 商品数量点击：弹出数量输入框
                final int rowMaxBuyNumber = maxBuyNumber;
                // rowMaxBuyNumber freezes this row's limit, because the maxBuyNumber field is
                // overwritten as other rows bind before the user taps.
                childHolder.countView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These three stores must happen before the dialog opens, since
                        // numberHandler reads them to find the row and the limit.
                        dialogMaxBuyNumber = rowMaxBuyNumber;
                        int size = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize();
                        selectedGroup = groupPosition;
                        PoSellerOrderAdapter.this.childPosition = childPosition;
                        // The builder is given numberHandler, the child index and the current
                        // quantity.
                        NumberInputDialog.NumberInputDialogBuilder builder = new NumberInputDialog.NumberInputDialogBuilder(context, numberHandler, childPosition, size);
                        NumberInputDialog numberDialog = builder.setSpareText("修改购买数量")
                                .setMessage("修改购买数量")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        // Neither button writes the quantity; only numberHandler
                                        // does. Both buttons dismiss the dialog and refresh the
                                        // total.
                                        di.dismiss();
                                        activity.refreshTotal();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        di.dismiss();
                                        activity.refreshTotal();
                                    }
                                }).create();
                        // Kept in a field so the show listener can ask for the soft keyboard on
                        // this input.
                        quantityEditText = builder.getInputEdit();
                        numberDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface di) {
                                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .showSoftInput(quantityEditText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        });
                        // Touching outside does not close the dialog; the back key still can.
                        numberDialog.setCanceledOnTouchOutside(false);
                        numberDialog.setCancelable(true);
                        numberDialog.show();
                    }
                });
                // 商品选择规格
                childHolder.optionLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //有网络时先重新请求sku数据
                        if (NetworkHelper.isNetworkAvailable(context)) {
                            lastClickedView = v;
                            lastChildIndex = childPosition;
                            // Set to 0 here and then to this row by requestGoodsSku, which is what
                            // onSuccess reads.
                            selectedGroup=0;
                            PoSellerOrderAdapter.this.childPosition=0;
                            requestGoodsSku(ApiConstants.GOODS_SKU_CODE, sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getId(),childPosition,groupPosition); //更新sku
                        }else{
                            // Offline path: the popup opens at once with the SKU data already in
                            // memory. The loading layout is hidden again by onPopupClosed.
                            lastClickedView=v;
                            lastChildIndex= childPosition;
                            setLayoutVisibility(loadingLayout,0);
                            popupHelper.show3(v, sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition), sellers.get(groupPosition),lastChildIndex);
                        }
                    }
                });
                // 获取类型
                for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuItemList().size(); i++) {
                    // Shows the value of the SKU item with sku_type 1 belonging to the default
                    // SKU; the last match wins, and with no match the texts from the recycled view
                    // remain.
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuItemList().get(i).getSku_type().intValue() == 1 && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuItemList().get(i).getSku_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                        childHolder.typeView.setText(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuItemList().get(i).getSku_value());
                        childHolder.typeDeleteView.setText("规格：" + sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuItemList().get(i).getSku_value());
                    }
                }
                // 处理商品对象后面的金额和单位
                // The goods' SKU price is shown first, so it stays when no tier holds the quantity.
                childHolder.priceView.setText("￥" + CommonUtils.formatMoney(Double.valueOf(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSKUPrice())));
                // unitName comes from the default SKU scan at the start of this method.
                childHolder.unitView.setText("/" + unitName);
                // With no tiers the SKU price set above stays.
                if (skuPriceTiers.size() == 0) {
                    childHolder.priceView.setText("￥" + CommonUtils.formatMoney(Double.valueOf(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSKUPrice())));
                    childHolder.unitView.setText("/" + unitName);
                }else if (skuPriceTiers.size() == 1) {
                    // With tiers, the price comes from the range holding the current quantity; a
                    // later range wins where ranges overlap. Example: ranges 1-9, 10-99 and
                    // 100-999 with quantity 12 give the second tier's price. A quantity in no
                    // range keeps the SKU price.
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() >= tier1Min && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() <= tier1Max) {
                        childHolder.priceView.setText("￥" + CommonUtils.formatMoney(skuPriceTiers.get(0).getUnit_price()));
                        childHolder.unitView.setText("/" + unitName);
                    }
                }else if (skuPriceTiers.size() == 2) {
                    // Both checks run in order, so the second tier replaces the first wherever its
                    // range also holds the quantity.
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() >= tier1Min && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() <= tier1Max) {
                        childHolder.priceView.setText("￥" + CommonUtils.formatMoney(skuPriceTiers.get(0).getUnit_price()));
                        childHolder.unitView.setText("/" + unitName);
                    } if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() >= tier2Min && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() <= tier2Max) {
                        childHolder.priceView.setText("￥" + CommonUtils.formatMoney(skuPriceTiers.get(1).getUnit_price()));
                        childHolder.unitView.setText("/" + unitName);
                    }
                }else if (skuPriceTiers.size() >= 3) {
                    // A tier whose begin or end was null keeps bounds 0..0 and so matches only a
                    // quantity of 0.
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() >= tier1Min && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() <= tier1Max) {
                        childHolder.priceView.setText("￥" + CommonUtils.formatMoney(skuPriceTiers.get(0).getUnit_price()));
                        childHolder.unitView.setText("/" + unitName);
                    } if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() >= tier2Min && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() <= tier2Max) {
                        childHolder.priceView.setText("￥" + CommonUtils.formatMoney(skuPriceTiers.get(1).getUnit_price()));
                        childHolder.unitView.setText("/" + unitName);
                    } if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() >= tier3Min && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() <= tier3Max) {
                        childHolder.priceView.setText("￥" + CommonUtils.formatMoney(skuPriceTiers.get(2).getUnit_price()));
                        childHolder.unitView.setText("/" + unitName);
                    }
                }
                // 数量不低于第一级阶梯起订量
                if (tier1Min > sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize()) {
                    // Example: tier1Min 10 and quantity 3 store 10; with no tiers tier1Min is 0
                    // and nothing changes. This runs after the price was chosen, so the price text
                    // reflects the quantity before this raise.
                    sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).setGoodSize(tier1Min);
                }
                // Example with a limit of 10: quantity 7 shows "x7", quantity 12 shows "x10" and
                // stores 10; a limit of 0 (no stock) forces quantity 1. A quantity equal to the
                // limit takes the middle branch and keeps its value.
                if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() < maxBuyNumber) {
                    childHolder.numView.setText("x" + sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() + unit);
                }else if (maxBuyNumber > 0) {
                    childHolder.numView.setText("x" + maxBuyNumber + unit);
                    sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).setGoodSize(maxBuyNumber);
                }else {
                    childHolder.numView.setText("x" + 1 + unit);
                    sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).setGoodSize(1);
                }childHolder.countView.setText("" + sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize());
                // 获取原价  获取换算值  获取替换单位（显示双订单数字和替换单位）
                for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().size(); i++) {
                    // Only the first SKU matching the default is used; the break below ends the
                    // loop.
                    if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getId().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                        // 和当前价格相同时不显示原价
                        if (childHolder.priceView.getText().toString().replaceAll(" ", "").trim().equalsIgnoreCase("￥" + CommonUtils.formatMoney(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getOriginal_price()).replace(" ", "").trim())) {
                            childHolder.oldPriceView.setText(" ");
                        } else {
                            childHolder.oldPriceView.setText("￥" + CommonUtils.formatMoney(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getOriginal_price()));
                            // setFlags replaces the paint's flags with strike-through only; the
                            // flag stays on the paint when a later bind shows a blank.
                            childHolder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        Integer unitId = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit_id();
                        Integer saleUnitId = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getSale_unit_id();
                        // Null-safe test for "a sale unit is set and differs from base unit". When it is true,
                        // the converted amount is shown. Example: conversion 0.5 and quantity 4
                        // give "约2.0" followed by the sale unit, since the product is a double.
                        if (saleUnitId != null && !saleUnitId.equals(unitId)) {
                            childHolder.shuangdingAmountView.setText("约" + sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getUnit_conversion() * sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() + sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuList().get(i).getSale_unit());
                        }else {
                            childHolder.shuangdingAmountView.setText(" ");
                        } break;
                    }
                }
                // 减少数量
                childHolder.decreaseButton.setOnClickListener(new OnClickListener() {
                    // Rebuilds the tier bounds from this row at tap time, because the shared tier
                    // fields hold whatever row was bound last.
                    @Override
                    public void onClick(View v) {
                        skuPriceTiers = new ArrayList<SkuPrice>(); tier1Min = tier1Max = tier2Min = tier2Max = tier3Min = tier3Max = 0;
                        if(sellers.get(groupPosition).getGoodBeanArrayList()!= null
                                && sellers.get(groupPosition).getGoodBeanArrayList().size()> 0
                                && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList()!= null){
                            for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList().size(); i++) {
                                if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList().get(i).getSku_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                                    skuPriceTiers.add(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuPriceList().get(i));
                                }
                            } } if (skuPriceTiers.size() == 1) {
                            if (skuPriceTiers.get(0).getBegin_num() != null
                                    && skuPriceTiers.get(0).getEnd_num() != null) {
                                tier1Min = skuPriceTiers.get(0).getBegin_num();
                                tier1Max = skuPriceTiers.get(0).getEnd_num();
                            }
                        } else if (skuPriceTiers.size() == 2) {
                            if (skuPriceTiers.get(0).getBegin_num() != null && skuPriceTiers.get(0).getEnd_num() != null) {
                                tier1Min = skuPriceTiers.get(0).getBegin_num();
                                tier1Max = skuPriceTiers.get(0).getEnd_num();
                            }
                            if (skuPriceTiers.get(1).getBegin_num() != null && skuPriceTiers.get(1).getEnd_num() != null) {
                                tier2Min = skuPriceTiers.get(1).getBegin_num();
                                tier2Max = skuPriceTiers.get(1).getEnd_num();
                            }
                        } else if (skuPriceTiers.size() >= 3) {
                            if (skuPriceTiers.get(0).getBegin_num() != null
                                    && skuPriceTiers.get(0).getEnd_num() != null) {
                                tier1Min = skuPriceTiers.get(0).getBegin_num();
                                tier1Max = skuPriceTiers.get(0).getEnd_num();
                            } if (skuPriceTiers.get(1).getBegin_num() != null && skuPriceTiers.get(1).getEnd_num() != null) {
                                tier2Min = skuPriceTiers.get(1).getBegin_num();
                                tier2Max = skuPriceTiers.get(1).getEnd_num();
                            }
                            if (skuPriceTiers.get(2).getBegin_num() != null && skuPriceTiers.get(2).getEnd_num() != null) {
                                tier3Min = skuPriceTiers.get(2).getBegin_num();
                                tier3Max = skuPriceTiers.get(2).getEnd_num();
                            }
                        }
                        // Example: tier1Min 10 with quantity 10 refuses with a toast, while
                        // quantity 11 becomes 10; with no tiers the floor is 1.
                        if( sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize().intValue()-1 >= Math.max(tier1Min, 1)){
                            sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).setGoodSize(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize().intValue()-1);
                        }else {
                            Toast.makeText(context, R.string.po_no_less_one, Toast.LENGTH_SHORT).show();
                        }
                        notifyDataSetChanged();
                        activity.refreshTotal();
                    }
                });// 增加数量
                childHolder.increaseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recomputes stock and limit at tap time with the binding's rules, but
                        // without the expiry or edit-mode checks.
                        GoodBean goodBean = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition);
                        GoodsSku goodsSku = new GoodsSku();
                        for (int i = 0; i < goodBean.getSkuList().size(); i++) {
                            if (goodBean.getSkuList().get(i).getId().intValue() == goodBean.getGoods().getDefault_sku_id().intValue()) {
                                goodsSku = goodBean.getSkuList().get(i);
                            }
                        }
                        int stockNum = goodsSku.getStock_num(); //获取库存
                        maxBuyNumber = 0;
                        if (sellers.get(groupPosition).getGoodBeanArrayList() != null
                                && sellers.get(groupPosition).getGoodBeanArrayList().size() > 0
                                && sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList() != null) {
                            for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().size(); i++) {
                                if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().get(i).getSku_id().intValue() == sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getDefault_sku_id().intValue()) {
                                    maxBuyNumber = 0;  //最大购买数量置零为0
                                    maxBuyNumber = sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getSkuAttList().get(i).getMaxBuyNumber();
                                }
                            }
                        } if (maxBuyNumber > stockNum || maxBuyNumber <= 0) { //如果最大购买数量大于库存或者最大购买数量不大于0
                            maxBuyNumber = stockNum;
                        } if (sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize() + 1 > maxBuyNumber) {
                            // Example: limit 10 and quantity 10 show the toast and keep 10; with
                            // stock 0 the limit is 0, so every tap shows the toast.
                            Toast.makeText(context, R.string.str_commodity_toast, Toast.LENGTH_SHORT).show();
                        } else {
                            sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).setGoodSize(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoodSize().intValue() + 1); }
                        notifyDataSetChanged();
                        activity.refreshTotal();
                    }
                });
                // Edit mode swaps the normal row for the delete bar.
                if (sellers.get(groupPosition).ischange()) {
                    childHolder.normalLayout.setVisibility(View.GONE);
                    childHolder.deleteView.setVisibility(View.VISIBLE); //底部长条（删除）
                    childHolder.changeLayout.setVisibility(View.VISIBLE); //底部长条（父布局）
                }else {
                    childHolder.normalLayout.setVisibility(View.VISIBLE);
                    childHolder.deleteView.setVisibility(View.GONE);
                    childHolder.changeLayout.setVisibility(View.GONE);
                } childHolder.deleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the clicked item from the group. A seller whose only item is
                        // deleted is removed as a whole,
                        // and edit mode is cleared first in every case.
                        for (int i = 0; i < sellers.get(groupPosition).getGoodBeanArrayList().size(); i++) {
                            // i matches childPosition at most once, so one item is removed at most
                            // and the break stops the loop after it.
                            if (i == childPosition) {
                                if (sellers.get(groupPosition).getGoodBeanArrayList().size() < 2) {
                                    if (sellers.size() < 2) {
                                        sellers.get(groupPosition).setIschange(false);
                                        // remove(Object) removes the first element equal to this
                                        // seller, taking all its items with it.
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
                                    sellers.get(groupPosition).setIschange(false);
                                    // Removes by index; later items of the group shift down by one
                                    // position.
                                    sellers.get(groupPosition).getGoodBeanArrayList().remove(i);
                                    activity.refreshTotal();
                                    notifyDataSetChanged();
                                    activity.refreshTotal();
                                    handler.sendEmptyMessage(0); }break; } }
                    }
                });
                // Loads the goods preview picture into the row with the application's small-image
                // options.
                WNImageLoader.getInstance().display(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).getGoods().getPreview_pic(), childHolder.productImage, WSApplication.smallImageOptions);
                    childHolder.productCheck.setChecked(sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).isChecked());
                    childHolder.productCheck.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles this item's check, then redraws and refreshes the total.
                            sellers.get(groupPosition).getGoodBeanArrayList().get(childPosition).changeChecked();
                            notifyDataSetChanged();
                            activity.refreshTotal();
                        }
                    });
            }else {
                // Empty sellers list: nothing is bound and message 0 is sent.
                handler.sendEmptyMessage(0);
            }
        } catch (Exception ex) {
            // Any exception during binding, such as a null list or a missing default SKU field,
            // lands here and returns the partly bound view.
            ex.printStackTrace();
            CrashReportUtils.reportCaughtException(ex);
            Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
            return convertView;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }

    /**
     * 请求服务器
     */
    public void requestGoodsSku(int requestType,int goodsId,int childPosition,int selectedGroup){
        // Only GOODS_SKU_CODE starts a request; any other code does nothing.
        switch (requestType){
            case ApiConstants.GOODS_SKU_CODE:
                // Stores the target row, which onSuccess reads when the reply arrives.
                this.childPosition=childPosition;
                this.selectedGroup=selectedGroup;
                // Makes this adapter the engine's listener, so onSuccess and onFailure below
                // receive this request's result.
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
                GoodsForm goodsForm=new GoodsForm();
                goodsForm.setGoods_id(goodsId);
                // The stored user id is sent when positive, otherwise 0.
                if( PreferencesUtils.getShareIntDataWithEncrypt(AppConstants.USER_ID_KEY) > 0){
                    goodsForm.setUser_id(PreferencesUtils.getShareIntDataWithEncrypt(AppConstants.USER_ID_KEY));
                }else{
                    goodsForm.setUser_id(0);
                }
                // The form is wrapped by RequestHandler under the "param" key.
                Map<String, Object> map = RequestHandler.getHandlerInstance()
                        .getMapInfo(goodsForm, "param");
                WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);

                try{
                    // Posts to API_BASE_URL + GOODS_SKU_PATH tagged with GOODS_SKU_CODE. A thrown
                    // exception is only printed, so no popup opens and the loading layout stays
                    // hidden.
                    WNHttpEngine.InstanceNetEngine().postRequest(context,
                            map, ApiConstants.GOODS_SKU_CODE,
                            ApiConstants.API_BASE_URL + ApiConstants.GOODS_SKU_PATH, false, true,
                            "", "", false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Start and progress callbacks do nothing.
     */
    @Override
    public void onTaskStart() {

    }

    @Override
    public void onLoading(long count, long current) {

    }

    @Override
    public void onSuccess(Object t, int type) {
        // Only GOODS_SKU_CODE replies are handled.
        switch (type){
            case ApiConstants.GOODS_SKU_CODE:
                try {
                    // A null ReService leaves everything unchanged and opens no popup.
                    ReService reService= JSON.parseObject(t.toString(),ReService.class);
                    GoodBeanForPOUpdateSku goodBeanForPOUpdateSku;
                    if(reService!=null){
                        // Code 1 means success; any other code shows the server's message and
                        // opens no popup.
                        if(reService.getCode()==1){
                            goodBeanForPOUpdateSku= JSON.parseObject(reService.getBody().toString(),GoodBeanForPOUpdateSku.class);
                            // Clears and then replaces the SKU, item and activity lists of the row
                            // stored by requestGoodsSku.
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(childPosition).getSkuList().clear();
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(childPosition).setSkuList(goodBeanForPOUpdateSku.getSkuList());
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(childPosition).getSkuItemList().clear();
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(childPosition).setSkuItemList(goodBeanForPOUpdateSku.getSkuItemList());
                            // Gives the row an empty list first, so the clear below never runs on
                            // null.
                            if (sellers.get(selectedGroup).getGoodBeanArrayList().get(childPosition).getSkuAttList() == null) {
                                sellers.get(selectedGroup).getGoodBeanArrayList().get(childPosition).setSkuAttList(new ArrayList<SkuAtt>());
                            }
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(childPosition).getSkuAttList().clear();
                            sellers.get(selectedGroup).getGoodBeanArrayList().get(childPosition).setSkuAttList(goodBeanForPOUpdateSku.getSkuAttList());
                            // The loading layout shown here stays visible until the popup calls
                            // onPopupClosed.
                            setLayoutVisibility(loadingLayout,0);
                            // Opens the popup anchored at the tapped view, for the row index
                            // stored by the spec tap.
                            popupHelper.show3(lastClickedView, sellers.get(selectedGroup).getGoodBeanArrayList().get(childPosition), sellers.get(selectedGroup),lastChildIndex);
                        }else {
                            Toast.makeText(context, reService.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    // Parse or lookup failures are reported with the tag and the raw response,
                    // then shown as "数据错误".
                    ex.printStackTrace();
                    CrashReportUtils.reportError(ex,"PO_SellerOrderAdapter",t.toString());
                    Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
                }break;
            default:
                break;
        }
    }
    @Override
    public void onFailure(Throwable t, String strMsg, int type) {
        // On failure only the progress dialog and a server error toast are handled; the loading
        // layout and the popup are not touched.
        activity.dismissProgressDialog();
        Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * 商家分组的视图缓存
     */
    public static class SellerViewHolder {
        public TextView nameView; //getGroupView
        public CheckBox orderCheck; //getGroupView
        public TextView changeView; //getGroupView
        public LinearLayout storeLayout;//商家布局
        public View topDivider; //分割线
    }
    /**
     * Holder for one child view, kept as its tag; its fields are found once at inflate and reused
     * by every later bind of that view.
     */
    public static class ProductViewHolder {
        LinearLayout optionLayout;
        ImageView productImage;
        ImageView decreaseButton;
        ImageView increaseButton;
        CheckBox productCheck;
        TextView productName;
        TextView deleteView;
        /**
         * Tag group for the activity (filled with type 1) and tag group for expiry reasons (filled
         * with type 2).
         */
        TagGroupForActivity tagGroupActivity, tagGroupExpire;
        RelativeLayout normalLayout;
        LinearLayout changeLayout;
        LinearLayout backgroundLayout;
        LinearLayout backMoneyLayout;
        LinearLayout expireStockLayout;
        TextView priceView;
        TextView unitView;
        TextView oldPriceView;
        /**
         * countView shows the bare quantity and opens the number dialog on tap.
         */
        TextView countView;
        TextView typeView;
        /**
         * Shows the converted amount in the sale unit, or a single space when no sale unit
         * applies.
         */
        TextView shuangdingAmountView;
        TextView typeDeleteView;
        /**
         * Shows "x", the quantity and the base unit.
         */
        TextView numView;
        /**
         * Long divider under a group's last child, short divider under the others.
         */
        View shortDivider, longDivider;
    }

    @Override
    public void onPopupClosed() {
        // Hides the loading layout that both spec paths show before show3.
        setLayoutVisibility(loadingLayout, 1); //隐藏加载布局
        // Rebinds every row from the current data, then refreshes the totals.
        notifyDataSetChanged();
        activity.refreshTotal(); //刷新总价-数量
    }
    /**
     * State 0 shows the view and 1 hides it with GONE; any other value leaves it unchanged.
     */
    public void setLayoutVisibility(View view, int state) {
        switch (state) {
            case 0:
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                view.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
