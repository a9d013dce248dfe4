/*
 * Shows a bottom popup for switching one cart entry to another SKU and confirming that choice.
 * showPopup records the entry's current default SKU id, then looks up the matching SKU, purchase
 * limit and tiered prices and fills the price, unit, spec and stock views. Tag clicks write the
 * picked SKU id straight into the shared GoodBean and post a message that repeats that lookup.
 * Closing without buying (close icon, back key or outside touch) writes the saved id back. The
 * purchase button clamps the quantity to the limit and calls addToCart, which may merge the entry
 * into a sibling with the same SKU, then refreshes totals and signals the host. The GoodBean and
 * the seller's list are changed in place, and the dismiss listener is notified on every close.
 */
package com.wn518.wnshangcheng.body.purchase;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.utils.WNImageLoader;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.PO_Seller;
import com.jalsarel.bean.goods.GoodsSku;
import com.jalsarel.bean.goods.SkuItem;
import com.jalsarel.bean.goods.SkuPrice;

import java.util.ArrayList;

/**
 * Acts as its own click and dismiss listener, so both buttons and every way the window closes pass
 * through onClick and onDismiss.
 */
public class PurchasePopup implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Context context;
    private PO_Alone_Activity activity;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Called with no null check from onClick, the back key, addToCart and onDismiss, so
     * setDismissListener must run before the popup can close.
     */
    private DismissListener dismissListener;
    /**
     * Gets message what=1 from addToCart once the cart list and totals have changed.
     */
    private Handler callbackHandler;
    PurchaseOrderAdapter host;
    private double subtotal;
    /**
     * Position passed to showPopup, used as this entry's index in the seller's list: addToCart
     * skips that index when looking for a duplicate SKU and removes it after a merge.
     */
    private int itemIndex;
    private PO_Seller seller;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView picView;
    private TextView priceView;
    private TextView unitView;
    private TextView typeView;
    private TextView stockView;
    private TextView purchaseButton;
    private ImageView closeButton;
    private LinearLayout containerLayout;
    private GoodBean goodBean;
    private final int defaultStep = 1;
    private String remark = "";
    private String extraRemark = "";
    private SkuItem selectedSkuItem;
    /**
     * Default SKU id the entry had when showPopup ran. Tag clicks change the id immediately, so
     * every close without a purchase writes this value back.
     */
    private int savedSkuId;
    /**
     * Set to true only in addToCart. onDismiss reads it to decide whether the new SKU id stays or
     * the saved one is restored. Reset to false on each showPopup and tag click.
     */
    private boolean purchased = false;
    /**
     * True when the SKU's sale unit id differs from its base unit id; unitConversion then takes
     * the SKU's conversion factor, otherwise 1.0, and saleUnit is the unit shown after the price.
     */
    private boolean useSaleUnit = false;
    private GoodsSku curSku;
    private int stockNum;
    private String saleUnit;
    private String unitName;
    private TagGroup tagGroup;
    private Double unitConversion;
    private LinearLayout keyLayout;
    /**
     * Purchase limit for the current SKU: the matching SkuAtt limit, or the stock count when none
     * matches or it is negative. It is -1 after a failed refresh, and then the purchase button
     * only restores the saved SKU.
     */
    int maxBuyNumber = -1;
    /**
     * Inclusive quantity bounds of up to three price tiers. NaN marks a tier that is absent or
     * lacks a bound, and every comparison with NaN is false, so such a tier never matches.
     */
    private float tier1Min;
    private float tier1Max;
    private float tier2Min;
    private float tier2Max;
    private float tier3Min;
    private float tier3Max;
    /**
     * Prices of the current SKU only, kept in their order in the good's price list; indexes 0 to 2
     * line up with tiers 1 to 3.
     */
    private ArrayList<SkuPrice> skuPrices;
    private GoodBean goodBean2;

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public PurchasePopup(Context context, PO_Alone_Activity activity, PurchaseOrderAdapter host, Handler handler) {
        this.context = context;
        this.activity = activity;
        this.host = host;
        this.callbackHandler = handler;
        this.purchased = false;
        contentView = LayoutInflater.from(context).inflate(R.layout.po_adapter_popwindow, null);
        picView = (ImageView) contentView.findViewById(R.id.iv_adapter_grid_pic);
        keyLayout = (LinearLayout) contentView.findViewById(R.id.ll_for_popwindow_onkeydow);
        priceView = (TextView) contentView.findViewById(R.id.tv_popwindow_price);
        unitView = (TextView) contentView.findViewById(R.id.tv_popwindow_unit);
        typeView = (TextView) contentView.findViewById(R.id.tv_popwindow_type);
        stockView = (TextView) contentView.findViewById(R.id.tv_popwindow_kucun);
        purchaseButton = (TextView) contentView.findViewById(R.id.tv_popwindow_purchase_button);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_popwindow_close);
        closeButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        // Created unfocusable; showPopup turns focus on after the window is shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style_up_down);
        popupWindow.setOnDismissListener(this);
        popupWindow.setFocusable(false);

        tagGroup = (TagGroup) contentView.findViewById(R.id.tag_group);
        // Restores the saved SKU and notifies the listener. popupWindow.dismiss() then fires
        // onDismiss, which restores and notifies again, so the listener must cope with two calls
        // for one back press.
        keyLayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    goodBean.getGoods().setDefault_sku_id(savedSkuId);
                    dismissListener.onPopupDismissed();
                    popupWindow.dismiss();
                }
                // The event's action is not checked, so down and up events alike run the block
                // above; returning false leaves the event to other handlers.
                return false;
            }
        });
        // On older Android releases PopupWindow needs a background before outside touches and the
        // back key can dismiss it; a fully transparent colour keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(this);

    }

    /**
     * Bound to the looper of the thread that builds the popup, so a tag click's refresh runs on a
     * later pass of that looper, not inside the click. Only what=1 does any work.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // A new SKU choice is unbought again, so closing now would restore the
                        // saved id.
                        purchased = false;
                        skuPrices = new ArrayList<>();
                        // Finds the SKU whose id equals the newly written default id; if none
                        // matches, curSku keeps the SKU from the previous refresh.
                        for (int i = 0; i < goodBean.getSkuList().size(); i++) {
                            if (goodBean.getSkuList().get(i).getId().intValue() == goodBean.getGoods().getDefault_sku_id().intValue()) {
                                curSku = goodBean.getSkuList().get(i);
                                unitName = goodBean.getSkuList().get(i).getUnit();
                                if (goodBean.getSkuList().get(i).getSale_unit_id().intValue() == goodBean.getSkuList().get(i).getUnit_id().intValue()) {
                                    useSaleUnit = false;
                                    saleUnit = goodBean.getSkuList().get(i).getUnit();
                                    unitConversion = 1.0;
                                } else {
                                    useSaleUnit = true;
                                    saleUnit = goodBean.getSkuList().get(i).getSale_unit();
                                    unitConversion = goodBean.getSkuList().get(i).getUnit_conversion();
                                }
                            }
                        }
                        stockNum = curSku.getStock_num();
                        // The last matching SkuAtt wins. Example: stock 40 and no matching entry
                        // leaves -1, so the limit becomes 40; a matching entry with limit 5 gives
                        // 5.
                        maxBuyNumber = -1;
                        if (goodBean.getSkuAttList().size() > 0) {
                            for (int i = 0; i < goodBean.getSkuAttList().size(); i++) {
                                if (goodBean.getSkuAttList().get(i).getSku_id().intValue() == goodBean.getGoods().getDefault_sku_id().intValue()) {
                                    maxBuyNumber = goodBean.getSkuAttList().get(i).getMaxBuyNumber();
                                }
                            }
                        } else {
                            maxBuyNumber = stockNum;
                        }
                        if (maxBuyNumber < 0) {
                            maxBuyNumber = stockNum;
                        }
                        for (int i = 0; i < goodBean.getSkuPriceList().size(); i++) {
                            if (goodBean.getSkuPriceList().get(i).getSku_id().intValue() == goodBean.getGoods().getDefault_sku_id().intValue()) {
                                skuPrices.add(goodBean.getSkuPriceList().get(i));
                            }
                        }
                        // Resetting to NaN first keeps the previous SKU's bounds from leaking in
                        // when the new SKU has fewer tiers. A price list longer than three leaves
                        // all tiers NaN.
                        tier1Min = tier1Max = tier2Min = tier2Max = tier3Min = tier3Max = Float.NaN;
                        //取出阶梯价格
                        if (skuPrices.size() == 1) {
                            if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
                                tier1Min = skuPrices.get(0).getBegin_num().intValue();
                                tier1Max = skuPrices.get(0).getEnd_num().intValue();
                            }
                        } else if (skuPrices.size() == 2) {
                            if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
                                tier1Min = skuPrices.get(0).getBegin_num().intValue();
                                tier1Max = skuPrices.get(0).getEnd_num().intValue();
                            }
                            if (skuPrices.get(1).getBegin_num() != null && skuPrices.get(1).getEnd_num() != null) {
                                tier2Min = skuPrices.get(1).getBegin_num().intValue();
                                tier2Max = skuPrices.get(1).getEnd_num().intValue();
                            }
                        } else if (skuPrices.size() == 3) {
                            if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
                                tier1Min = skuPrices.get(0).getBegin_num().intValue();
                                tier1Max = skuPrices.get(0).getEnd_num().intValue();
                            }
                            if (skuPrices.get(1).getBegin_num() != null && skuPrices.get(1).getEnd_num() != null) {
                                tier2Min = skuPrices.get(1).getBegin_num().intValue();
                                tier2Max = skuPrices.get(1).getEnd_num().intValue();
                            }
                            if (skuPrices.get(2).getBegin_num() != null && skuPrices.get(2).getEnd_num() != null) {
                                tier3Min = skuPrices.get(2).getBegin_num().intValue();
                                tier3Max = skuPrices.get(2).getEnd_num().intValue();
                            }
                        }
                        // The first tier whose inclusive range holds the current quantity sets the
                        // price. Example: tiers 1–9, 10–49 and 50–99 with quantity 20 pick tier 2
                        // and skuPrices[1]. If no tier matches, the price text stays as it was
                        // before this refresh.
                        if (goodBean.getGoodSize().intValue() >= tier1Min && goodBean.getGoodSize().intValue() <= tier1Max) {
                            priceView.setText("￥" + CommonUtils.formatMoney(skuPrices.get(0).getUnit_price()));
                            unitView.setText("/" + saleUnit);
                        } else if (goodBean.getGoodSize().intValue() >= tier2Min && goodBean.getGoodSize().intValue() <= tier2Max) {
                            priceView.setText("￥" + CommonUtils.formatMoney(skuPrices.get(1).getUnit_price()));
                            unitView.setText("/" + saleUnit);
                        } else if (goodBean.getGoodSize().intValue() >= tier3Min && goodBean.getGoodSize().intValue() <= tier3Max) {
                            priceView.setText("￥" + CommonUtils.formatMoney(skuPrices.get(2).getUnit_price()));
                            unitView.setText("/" + saleUnit);
                        }
                        // Shows the value of the chosen SKU's type-1 item; when several match, the
                        // last one wins.
                        for (int i = 0; i < goodBean.getSkuItemList().size(); i++) {
                            if (goodBean.getSkuItemList().get(i).getSku_id().intValue() == goodBean.getGoods().getDefault_sku_id().intValue() && goodBean.getSkuItemList().get(i).getSku_type() == 1) {
                                typeView.setText("已选规格：" + goodBean.getSkuItemList().get(i).getSku_value());
                            }
                        }
                        // Repeats the SKU lookup from the top of this block; the stock text below
                        // is built from curSku.
                        for (int i = 0; i < goodBean.getSkuList().size(); i++) {
                            if (goodBean.getSkuList().get(i).getId().intValue() == goodBean.getGoods().getDefault_sku_id().intValue()) {
                                curSku = goodBean.getSkuList().get(i);
                                unitName = goodBean.getSkuList().get(i).getUnit();
                                if (goodBean.getSkuList().get(i).getSale_unit_id().intValue() == goodBean.getSkuList().get(i).getUnit_id().intValue()) {
                                    useSaleUnit = false;
                                    saleUnit = goodBean.getSkuList().get(i).getUnit();
                                    unitConversion = 1.0;
                                } else {
                                    useSaleUnit = true;
                                    saleUnit = goodBean.getSkuList().get(i).getSale_unit();
                                    unitConversion = goodBean.getSkuList().get(i).getUnit_conversion();
                                }
                            }
                        }
                        stockView.setText("库存：" + curSku.getStock_num().intValue());
                    } catch (Exception e) {
                        maxBuyNumber = -1;
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDismiss() {
        // Runs on every close, including those started by onClick, the back key and addToCart.
        // Without a purchase, the entry's default SKU id goes back to its value at showPopup.
        if (!purchased) {
            goodBean.getGoods().setDefault_sku_id(savedSkuId);
        }
        dismissListener.onPopupDismissed();
    }

    public interface DismissListener {
        void onPopupDismissed();
    }

    /**
     * Must be called before any click or close, because those paths read goodBean, seller and
     * savedSkuId set here.
     */
    public void showPopup(View clickButton, GoodBean bean, PO_Seller seller, int position) {
        this.purchased = false;
        this.itemIndex = position;
        this.seller = seller;
        this.goodBean = bean;
        this.goodBean2 = bean;
        // Snapshot taken before any tag click, so a close without a purchase can undo every tag
        // click since.
        savedSkuId = bean.getGoods().getDefault_sku_id();
        popupWindow.showAtLocation(clickButton, Gravity.BOTTOM, 0, 0);
        // Focus and outside touch are switched on after showing, and update() applies them to the
        // window already on screen. With focus the window receives the back key, and a touch
        // outside closes it through onDismiss.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Reset on each show so values from the previously edited entry are not reused.
        skuPrices = new ArrayList<>();
        curSku = new GoodsSku();
        final ArrayList<SkuItem> skuItemList = bean.getSkuItemList();
        ArrayList<SkuItem> items = new ArrayList<SkuItem>();
        // Only items of type 1 become tags, the same type used for the selected-spec text.
        for (int i = 0; i < skuItemList.size(); i++) {
            if (skuItemList.get(i).getSku_type().intValue() == 1) {
                items.add(skuItemList.get(i));
            }
        }
        for (int i = 0; i < goodBean.getSkuList().size(); i++) {
            if (goodBean.getSkuList().get(i).getId().intValue() == goodBean.getGoods().getDefault_sku_id().intValue()) {
                curSku = goodBean.getSkuList().get(i);
                unitName = goodBean.getSkuList().get(i).getUnit();
                if (goodBean.getSkuList().get(i).getSale_unit_id().intValue() == goodBean.getSkuList().get(i).getUnit_id().intValue()) {
                    useSaleUnit = false;
                    saleUnit = goodBean.getSkuList().get(i).getUnit();
                    unitConversion = 1.0;
                } else {
                    useSaleUnit = true;
                    saleUnit = goodBean.getSkuList().get(i).getSale_unit();
                    unitConversion = goodBean.getSkuList().get(i).getUnit_conversion();
                }
            }
        }
        stockNum = curSku.getStock_num();
        maxBuyNumber = -1;
        // Unlike the handler, an empty SkuAtt list just leaves -1, which the check below turns
        // into the stock count, giving the same result.
        for (int i = 0; i < goodBean.getSkuAttList().size(); i++) {
            if (goodBean.getSkuAttList().get(i).getSku_id().intValue() == goodBean.getGoods().getDefault_sku_id().intValue()) {
                maxBuyNumber = goodBean.getSkuAttList().get(i).getMaxBuyNumber();
            }
        }
        if (maxBuyNumber < 0) {
            maxBuyNumber = stockNum;
        }
        for (int i = 0; i < goodBean.getSkuPriceList().size(); i++) {
            if (goodBean.getSkuPriceList().get(i).getSku_id().intValue() == goodBean.getGoods().getDefault_sku_id().intValue()) {
                skuPrices.add(goodBean.getSkuPriceList().get(i));
            }
        }
        tier1Min = tier1Max = tier2Min = tier2Max = tier3Min = tier3Max = Float.NaN;
        //取出阶梯价格
        if (skuPrices.size() == 1) {
            if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
                tier1Min = skuPrices.get(0).getBegin_num().intValue();
                tier1Max = skuPrices.get(0).getEnd_num().intValue();
            }
        } else if (skuPrices.size() == 2) {
            if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
                tier1Min = skuPrices.get(0).getBegin_num().intValue();
                tier1Max = skuPrices.get(0).getEnd_num().intValue();
            }
            if (skuPrices.get(1).getBegin_num() != null && skuPrices.get(1).getEnd_num() != null) {
                tier2Min = skuPrices.get(1).getBegin_num().intValue();
                tier2Max = skuPrices.get(1).getEnd_num().intValue();
            }
        } else if (skuPrices.size() == 3) {
            if (skuPrices.get(0).getBegin_num() != null && skuPrices.get(0).getEnd_num() != null) {
                tier1Min = skuPrices.get(0).getBegin_num().intValue();
                tier1Max = skuPrices.get(0).getEnd_num().intValue();
            }
            if (skuPrices.get(1).getBegin_num() != null && skuPrices.get(1).getEnd_num() != null) {
                tier2Min = skuPrices.get(1).getBegin_num().intValue();
                tier2Max = skuPrices.get(1).getEnd_num().intValue();
            }
            if (skuPrices.get(2).getBegin_num() != null && skuPrices.get(2).getEnd_num() != null) {
                tier3Min = skuPrices.get(2).getBegin_num().intValue();
                tier3Max = skuPrices.get(2).getEnd_num().intValue();
            }
        }

        // A tag click writes the chosen SKU id into the shared goods object at once, before any
        // purchase, and queues message 1 so the views refresh later. selectedSkuItem is assigned
        // before that message is handled.
        tagGroup.setSkuData(items, bean.getSkuTypeList(), bean, 1);
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClickSkuItem(SkuItem item) {
                goodBean.getGoods().setDefault_sku_id(item.getSku_id());
                updateHandler.sendEmptyMessage(1);
                selectedSkuItem = item;
            }
        });
        // The base SKU price is shown first and stays when no tier range holds the quantity.
        priceView.setText("￥" + CommonUtils.formatMoney(goodBean.getGoodSKUPrice()));
        unitView.setText("/" + saleUnit);
        if (goodBean.getGoodSize().intValue() >= tier1Min && goodBean.getGoodSize().intValue() <= tier1Max) {
            priceView.setText("￥" + CommonUtils.formatMoney(skuPrices.get(0).getUnit_price()));
            unitView.setText("/" + saleUnit);
        } else if (goodBean.getGoodSize().intValue() >= tier2Min && goodBean.getGoodSize().intValue() <= tier2Max) {
            priceView.setText("￥" + CommonUtils.formatMoney(skuPrices.get(1).getUnit_price()));
            unitView.setText("/" + saleUnit);
        } else if (goodBean.getGoodSize().intValue() >= tier3Min && goodBean.getGoodSize().intValue() <= tier3Max) {
            priceView.setText("￥" + CommonUtils.formatMoney(skuPrices.get(2).getUnit_price()));
            unitView.setText("/" + saleUnit);
        }
        for (int i = 0; i < goodBean.getSkuItemList().size(); i++) {
            if (goodBean.getSkuItemList().get(i).getSku_id().intValue() == goodBean.getGoods().getDefault_sku_id().intValue() && goodBean.getSkuItemList().get(i).getSku_type() == 1) {
                typeView.setText("已选规格：" + goodBean.getSkuItemList().get(i).getSku_value());
            }
        }
        for (int i = 0; i < goodBean.getSkuList().size(); i++) {
            if (goodBean.getSkuList().get(i).getId().intValue() == goodBean.getGoods().getDefault_sku_id().intValue()) {
                curSku = goodBean.getSkuList().get(i);
                unitName = goodBean.getSkuList().get(i).getUnit();
                if (goodBean.getSkuList().get(i).getSale_unit_id().intValue() == goodBean.getSkuList().get(i).getUnit_id().intValue()) {
                    useSaleUnit = false;
                    saleUnit = goodBean.getSkuList().get(i).getUnit();
                    unitConversion = 1.0;
                } else {
                    useSaleUnit = true;
                    saleUnit = goodBean.getSkuList().get(i).getSale_unit();
                    unitConversion = goodBean.getSkuList().get(i).getUnit_conversion();
                }
            }
        }
        // Stock is read from curSku, which stays an empty GoodsSku when no SKU id matches the
        // default id.
        stockView.setText("库存：" + curSku.getStock_num().intValue());
        WNImageLoader.getInstance().display(bean.getGoods().getPreview_pic(), picView, WSApplication.smallImageOptions);
    }

    /**
     * Dismissing fires onDismiss, which restores or keeps the SKU id according to purchased.
     */
    public void dismissPopup() {
        this.popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Restores and notifies here; dismissPopup then fires onDismiss, which restores again
            // and notifies a second time.
            case R.id.iv_popwindow_close:
                purchased = false;
                goodBean.getGoods().setDefault_sku_id(savedSkuId);
                dismissListener.onPopupDismissed();
                dismissPopup();
                break;
            case R.id.tv_popwindow_purchase_button:
                // Example with limit 5: quantity 3 is added as is; quantity 8 is cut to 5 and then
                // added. With limit 0 a toast appears and nothing is added; with limit -1 nothing
                // is added. In those last two cases the saved SKU id is written back, but the
                // popup stays open.
                if (goodBean.getGoodSize().intValue() <= maxBuyNumber && maxBuyNumber > 0) {
                    addToCart();
                } else if (goodBean.getGoodSize().intValue() > maxBuyNumber && maxBuyNumber > 0) {
                    goodBean.setGoodSize(maxBuyNumber);
                    addToCart();
                } else if (maxBuyNumber == 0) {
                    purchased = false;
                    goodBean.getGoods().setDefault_sku_id(savedSkuId);
                    Toast.makeText(context, "该规格的限购数量为0", Toast.LENGTH_SHORT).show();
                } else {
                    purchased = false;
                    goodBean.getGoods().setDefault_sku_id(savedSkuId);
                }
                break;

            default:
                break;
        }

    }

    private void addToCart() {
        // Set first so that the dismiss at the end keeps the new SKU id instead of restoring the
        // saved one.
        purchased = true;
        goodBean.getGoods().getStall_id().intValue();
        boolean isTherereSame = false;
        // When another entry of this seller already has the newly chosen SKU, merge the quantity into it and drop this entry
        for (int i = 0; i < seller.getGoodBeanArrayList().size(); i++) {
            // Merges only when the seller has more than one entry, another entry already uses the
            // new SKU id and this entry's SKU really changed. Example: entry 0 has SKU 7 ×3 and
            // entry 1 (itemIndex) switched from 5 to 7 with ×2, so entry 0 becomes ×5.
            if (seller.getGoodBeanArrayList().size() > 1 && i != itemIndex && seller.getGoodBeanArrayList().get(i).getGoods().getDefault_sku_id().intValue() == goodBean.getGoods().getDefault_sku_id().intValue() && savedSkuId != goodBean.getGoods().getDefault_sku_id().intValue()) {
                isTherereSame = true;
                int goodNum = seller.getGoodBeanArrayList().get(i).getGoodSize() + goodBean.getGoodSize();
                seller.getGoodBeanArrayList().get(i).setGoodSize(goodNum);
            }
            // Same conditions as above, so the removal happens in the iteration of the first match
            // and the loop stops there; later entries with that SKU are not merged. Removing at
            // itemIndex shifts later entries down by one.
            if (isTherereSame && i != itemIndex && seller.getGoodBeanArrayList().size() > 1 && savedSkuId != goodBean.getGoods().getDefault_sku_id().intValue()) {
                seller.getGoodBeanArrayList().remove(itemIndex);

                break;
            }
        }
        // Totals and the host are updated after any list change, so they see the merged or removed
        // entry.
        activity.refreshTotal();
        callbackHandler.sendEmptyMessage(1);
        // Notified here and again by onDismiss when dismissPopup runs.
        dismissListener.onPopupDismissed();
        dismissPopup();
    }

}
