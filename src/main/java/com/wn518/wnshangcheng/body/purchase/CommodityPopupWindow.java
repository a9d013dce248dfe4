/*
 * Shows a bottom popup where the user picks a quantity of a goods item's default SKU, then either
 * adds it to a locally saved cart or asks the server for a pre-order. show2 loads the saved cart
 * JSON and reads the default SKU's unit, stock, purchase limit and up to three quantity price
 * tiers, then installs a TextWatcher on the quantity field. Every change to that field, whether
 * typed or set by the +/- buttons, runs through the watcher: it clamps the count to the limit,
 * picks the tier price and redraws the totals through updatePriceText and updateTotals. The OK
 * button writes the result into the cart, or builds an order draft for requestPreOrder, whose
 * reply arrives in onSuccess or onFailure. The caller learns the outcome through OnPopOkListener
 * and numbered messages on its Handler.
 */
package com.wn518.wnshangcheng.body.purchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.Login_Activity;
import com.wn518.wnshangcheng.body.order.TO_TradeOrderActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.TraceLog;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.utils.WNImageLoader;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.PO_Order;
import com.jalsarel.bean.client.good.PO_Seller;
import com.jalsarel.bean.goods.GoodsSku;
import com.jalsarel.bean.goods.SkuPrice;
import com.jalsarel.bean.order.OrderMainParent;
import com.jalsarel.bean.stall.Stall;
import com.jalsarel.rbean.order.OrderForm;
import com.jalsarel.rbean.order.OrderStallForm;
import com.jalsarel.rbean.order.OrderStallGoodsForm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the close, +, - and OK buttons, as the dismiss listener of its
 * own PopupWindow, and as the network listener for the pre-order request; its fields hold the
 * state of the item given to the latest show2 call.
 */
public class CommodityPopupWindow implements View.OnClickListener,
		PopupWindow.OnDismissListener, INetTasksListener {

	/**
	 * Used to inflate the layout, show toasts and start the trade-order and login screens.
	 */
	private Context context;
	/**
	 * Built once in the constructor and shown by show2; dismissPopup hides it, and every dismissal
	 * runs onDismiss.
	 */
	private PopupWindow popupWindow;
	private TextView addButton;
	private TextView maxNumberTip;
	private TextView reduceButton;
	private TextView totalPriceView;
	/**
	 * The quantity text is the single value every price, weight and limit calculation reads back,
	 * so each setText here re-runs the watcher installed in show2.
	 */
	private EditText numberInput;
	private TextView okButton;
	private TextView priceView;
	private TextView unitView;
	private TextView typeView;
	private TextView stockView;
	private TextView unitTipView;
	private View secondUnitLine;
	private LinearLayout secondUnitLayout;
	private TextView totalWeightView;
	private ImageView closeButton;
	private ImageView pictureView;
	private TextView amountPriceView;
	private TextView reserveTotalView;
	private TextView reserveUnitView;
	private LinearLayout reserveLayout;
	private GoodBean goodBean;
	private OnPopOkListener listener;
	private final int defaultMode = 1;
	/**
	 * Stock of the default SKU; it caps maxBuy when no purchase limit applies or when the limit is
	 * larger than the stock.
	 */
	int stock;
	/**
	 * At most three SkuPrice entries of the default SKU, kept in the order they appear in the
	 * goods' price list; index 0 to 2 matches tier 1 to 3.
	 */
	ArrayList<SkuPrice> priceTiers;
	/**
	 * Inclusive quantity bounds of each tier (checked with >= and <=); a tier is only chosen when
	 * priceTiers also has enough entries, so bounds from an earlier show2 call cannot pick a
	 * missing tier.
	 */
	int tier1Begin, tier1End, tier2Begin, tier2End, tier3Begin, tier3End;
	/**
	 * Unit the price is quoted in: the SKU's sale unit when it differs from its base unit,
	 * otherwise the base unit.
	 */
	private String saleUnit;
	private String unit;
	/**
	 * How many sale units one counted unit equals; 1.0 when both units are the same, and
	 * multiplied into weight and price totals.
	 */
	private Double unitConversion;
	/**
	 * Effective upper bound for the quantity: the smaller of the SKU's purchase limit and its
	 * stock, or the stock alone when no limit applies.
	 */
	int maxBuy;
	/**
	 * Raw purchase limit of the default SKU, or -1 when no matching attribute entry was found.
	 */
	int attMaxBuy;
	private GoodsSku goodsSku;
	/**
	 * Cart loaded from CommonUtils' saved string. In memory its goods sit in each seller's
	 * goodBeanArrayList; before saving they are moved back into goodBeanStringArrayList as JSON
	 * strings.
	 */
	PO_Order cart;
	/**
	 * Filled only with the default SKU id in show2.
	 */
	List<Integer> skuIds;
	/**
	 * Caller's handler; this class sends it messages 4, 8 and 10 and does not read anything back
	 * from it.
	 */
	Handler handler;
	/**
	 * Price of the tier the current quantity falls in; stays 0 until a tier has been chosen.
	 */
	double unitPrice = 0;
	/**
	 * Reservation strings passed to show2: [0] deposit, [1] total per unit and [2] a suffix shown
	 * after the total. The first character of [0] and [1] is dropped before parsing as a number.
	 * The array is empty when there is no agreement, which makes the price methods fall back to
	 * tier prices.
	 */
	private String[] extraInfo;
	/** 是否需要跳转到预订确认单页面 */
	boolean reserveMode = false;
	/** 是否为大单位产品 */
	private boolean saleByWeight = false;
	/** 暂不使用 */
	boolean checkedFlag = false;
	
	
	/**
	 * Reported to the listener by onDismiss. Reset to false by show2 and set true only on the OK
	 * path that adds to the cart.
	 */
	private boolean okClicked = false;
	/**
	 * One-seller order built from the current item in reserve mode and read by requestPreOrder.
	 */
	private PO_Order orderDraft;
	public boolean isOkClicked() {
		return okClicked;
	}

	public void setOkClicked(boolean okClicked) {
		this.okClicked = okClicked;
	}

	/**
	 * Only sent as the goods_id parameter of the OK-button statistics event.
	 */
	private int goodsId;

	/**
	 * Inflates the popup layout, caches its views, wires the four buttons to onClick and wraps the
	 * content in a full-width PopupWindow; nothing is shown until show2.
	 */
	public CommodityPopupWindow(Context context,boolean isFromTop, int goodsId) {
		this.goodsId = goodsId;
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.commodity_adapter_popwindow, null);
		addButton = (TextView) contentView.findViewById(R.id.pop_add);
		maxNumberTip = (TextView) contentView
				.findViewById(R.id.tv_activity_max_number);
		reduceButton = (TextView) contentView.findViewById(R.id.pop_reduce);
		totalPriceView = (TextView) contentView
				.findViewById(R.id.tv_total_price);
		numberInput = (EditText) contentView.findViewById(R.id.pop_num);
		// Starts at 1; show2 later replaces this with the first tier's lower bound.
		numberInput.setText("1");
		okButton = (TextView) contentView.findViewById(R.id.pop_ok);
		priceView = (TextView) contentView.findViewById(R.id.tv_popwindow_price);
		unitView = (TextView) contentView.findViewById(R.id.tv_popwindow_unit);
		typeView = (TextView) contentView.findViewById(R.id.tv_popwindow_type);
		stockView = (TextView) contentView.findViewById(R.id.tv_popwindow_kucun);
		unitTipView = (TextView) contentView
				.findViewById(R.id.shangdanwei_tv_danwei);
		secondUnitLine = contentView
				.findViewById(R.id.shuangdanwei_view_line);
		secondUnitLayout = (LinearLayout) contentView
				.findViewById(R.id.shuangdanwei_ll_ll);
		totalWeightView = (TextView) contentView
				.findViewById(R.id.shuangdanwei_tv_total_amount);
		closeButton = (ImageView) contentView.findViewById(R.id.iv_popwindow_close);
		pictureView=(ImageView) contentView.findViewById(R.id.iv_adapter_grid_pic);
		amountPriceView=(TextView) contentView.findViewById(R.id.tv_amout_price);
		reserveTotalView = (TextView) contentView.findViewById(R.id.tv_reserve_total_price);
		reserveUnitView = (TextView)contentView.findViewById(R.id.tv_reserve_unit);
		reserveLayout = (LinearLayout) contentView.findViewById(R.id.ll_reserve);
		addButton.setOnClickListener(this);
		reduceButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Either branch applies popWindow_anim_style_up_down, so isFromTop does not change the
		// animation.
		if (isFromTop) {
			popupWindow
					.setAnimationStyle(R.style.popWindow_anim_style_up_down);
		} else {
			popupWindow
					.setAnimationStyle(R.style.popWindow_anim_style_up_down);
		}
		// PopupWindow reacts to outside touches and the back key only when it has a background
		// drawable on older Android versions, so a transparent one is set.
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		popupWindow.setOnDismissListener(this);
	}

	/**
	 * Must be called before the popup can be dismissed or clicked, because onDismiss and onClick
	 * call the listener without a null check.
	 */
	public void setListener(OnPopOkListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs on every dismissal, including the ones onClick triggers right after calling the
	 * listener itself, so the listener can be told twice: once with the explicit value, then with
	 * okClicked.
	 */
	@Override
	public void onDismiss() {
		listener.onClickOKPop(okClicked);
	}

	/**
	 * Fills and shows the popup for goodBean. hasAgreement switches to deposit and total display
	 * from extraInfo. reserveMode makes OK request a pre-order instead of adding to the cart.
	 */
	public void show2(View parentView, GoodBean goodBean, boolean reserveMode,
			boolean hasAgreement, Handler handler, String... extraInfo) {
		this.goodBean = goodBean;
		this.handler = handler;
		okClicked = false;
		// Rebuilds the cart: each seller's goods are stored as JSON strings and are parsed back
		// into GoodBean objects here, so later code can work on goodBeanArrayList.
		String savedString = CommonUtils.getSavedString();
		if(savedString!=null&&savedString.trim().length()>0){
			cart = JSON.parseObject(savedString, PO_Order.class);

			if (cart != null&&cart.getPo_sellerArrayList()!=null) {
				for(int i=0;i<cart.getPo_sellerArrayList().size();i++)
				{
					
					if(cart.getPo_sellerArrayList().get(i)!=null&&cart.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList()!=null)
					{
						// Always takes the head of the string list and removes it, so the loop
						// ends once every string has been moved into the object list.
						while(cart.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().size()>0){
							GoodBean goodBean1=JSON.parseObject(cart.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().get(0), GoodBean.class);
							cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().add(goodBean1);
							cart.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().remove(0);
							}
					}	
				}
			}
		}
			

		skuIds = new ArrayList<Integer>();
		// Shown before the fields are filled; the views update while already visible.
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// Replaced on every call so tiers from a previous item are not mixed in.
		priceTiers = new ArrayList<SkuPrice>();
		this.reserveMode = reserveMode;
		// 为了区分预约和加入购物车
		if (hasAgreement) {
			this.extraInfo = extraInfo;
			unitView.setVisibility(View.GONE);
			reserveUnitView.setVisibility(View.VISIBLE);
			// The total line needs both [1] and [2]; with fewer entries only the deposit from [0]
			// is shown. For example, a [1] of "￥120" parses as 120.
			if (extraInfo.length >= 3) {
				amountPriceView.setVisibility(View.VISIBLE);
				Double deposit = Double.parseDouble(extraInfo[1].substring(1));
				amountPriceView.setText("总价￥" + CommonUtils.formatMoney(deposit) + extraInfo[2]);
			}
			else {
				amountPriceView.setVisibility(View.GONE);}
			reserveLayout.setVisibility(View.VISIBLE);
		} else {
			// An empty array makes updatePriceText and updateTotals use tier prices instead of
			// reservation values.
			this.extraInfo = new String[]{};
			unitView.setVisibility(View.VISIBLE);	
			reserveUnitView.setVisibility(View.GONE);
			reserveLayout.setVisibility(View.GONE);
			amountPriceView.setVisibility(View.GONE);
		}
		// 累加skuIds列表
			skuIds.add(goodBean.getGoods().getDefault_sku_id());
			goodsSku = new GoodsSku();// 遍历商品属性的SKU
			// If no SKU id equals the default id, goodsSku stays a fresh GoodsSku and unit,
			// saleUnit and unitConversion keep their earlier values.
			for (int j = 0; j < goodBean.getSkuList().size(); j++) {
				// 找到默认的SKU
				if (goodBean.getSkuList().get(j).getId().intValue()==goodBean.getGoods()
						.getDefault_sku_id().intValue()) {
					goodsSku = goodBean.getSkuList().get(j);// 记录默认的SKU
					// 查看是否支持多单位
					unit=goodBean.getSkuList().get(j).getUnit();
					// Equal sale and base unit ids mean the item is counted in the unit it is
					// priced in; otherwise the weight row is shown and totals are scaled by
					// unit_conversion.
					if (goodBean.getSkuList().get(j).getSale_unit_id().intValue()==goodBean.getSkuList().get(j)
							.getUnit_id().intValue()){
						this.saleByWeight=false;
						this.saleUnit=goodBean.getSkuList().get(j).getUnit();
						this.unitConversion=1.0;
					}else{
						this.saleByWeight=true;
						saleUnit=goodBean.getSkuList().get(j).getSale_unit();
						unitConversion=goodBean.getSkuList().get(j).getUnit_conversion();
					}
				}
			}
			stock=goodsSku.getStock_num();
			// 查看是否有购买数量限制
			for (int k = 0; k < goodBean.getSkuAttList().size(); k++) {
				// 找到默认的SKU的maxBuyNumber
				if (goodBean.getSkuAttList().get(k).getSku_id().intValue()==goodBean
						.getGoods().getDefault_sku_id().intValue()&&goodBean.getSkuAttList().get(k).getAttIds().size()>0) {
					// The first entry that matches the default SKU and has attIds sets both limits
					// and stops the loop. Entries checked before it set -1, and an empty list
					// leaves the previous values in place.
					maxBuy=goodBean.getSkuAttList().get(k).getMaxBuyNumber();
					attMaxBuy=goodBean.getSkuAttList().get(k).getMaxBuyNumber();
					break;
				}
				else
				{
					maxBuy=-1;
					attMaxBuy=-1;
				}
			}
			// Example: a limit of 10 with stock 6 gives maxBuy 6 and the tip "(您还可购6" plus the
			// unit. Without a limit, maxBuy is simply the stock.
			if(goodBean.getSkuAttList().size()>0&&maxBuy>=0){
				
				if (stock <= maxBuy) {
					maxBuy = stock;
				}
				if (maxBuy >= 0 && attMaxBuy >= 0) {
					maxNumberTip.setVisibility(View.VISIBLE);
					maxNumberTip.setText("(您还可购" + maxBuy + unit + ")");
				}
			}else{
				maxNumberTip.setVisibility(View.GONE);
				maxBuy=stock;
			}
			

			for (int l = 0; l < goodBean.getSkuPriceList().size(); l++) {
				if (goodBean.getSkuPriceList().get(l).getSku_id().intValue()==goodBean
						.getGoods().getDefault_sku_id().intValue()) {
					// Only the first three matching price rows are kept; later rows are ignored.
					if (priceTiers.size() < 3)
						priceTiers.add(goodBean.getSkuPriceList().get(l));
				}
			}
			// Bounds of tiers that are absent keep their old values; the size checks in tier
			// selection stop them from being used.
			if (priceTiers.size() == 1) {// 只有一个优惠区间
				tier1Begin = priceTiers.get(0).getBegin_num();
				tier1End = priceTiers.get(0).getEnd_num();
			} else if (priceTiers.size() == 2) {// 有两个优惠区间
				tier1Begin = priceTiers.get(0).getBegin_num();
				tier1End = priceTiers.get(0).getEnd_num();
				tier2Begin = priceTiers.get(1).getBegin_num();
				tier2End = priceTiers.get(1).getEnd_num();
			} else if (priceTiers.size() >= 3) {// 有三个优惠区间
				tier1Begin = priceTiers.get(0).getBegin_num();
				tier1End = priceTiers.get(0).getEnd_num();
				tier2Begin = priceTiers.get(1).getBegin_num();
				tier2End = priceTiers.get(1).getEnd_num();
				tier3Begin = priceTiers.get(2).getBegin_num();
				tier3End = priceTiers.get(2).getEnd_num();
			}

			// 这里是获得单价（格式化）
			if (priceTiers.size() > 0) {// SKU价格表中必须有价格
				if(saleByWeight){
					updatePriceText(extraInfo, 0);
					unitView.setText("/" + saleUnit);
					reserveUnitView.setText("/" + saleUnit);
				}
				else{
					updatePriceText(extraInfo, 0);
					unitView.setText("/" + unit);
					reserveUnitView.setText("/" + unit);
				}
			}
			for (int n = 0; n < goodBean.getSkuItemList().size(); n++) {
				if (goodBean.getSkuItemList().get(n).getSku_id().intValue()==goodBean
						.getGoods().getDefault_sku_id().intValue()) {
					// Only SKU items of type 1 (specification) are shown.
					if (goodBean.getSkuItemList().get(n).getSku_type().intValue()==1) {// sku种类 1 为规格
						typeView.setText("规格: "
								+ goodBean.getSkuItemList().get(n).getSku_value());
					}
				}
			}

			// Central recalculation. It runs synchronously inside every setText on numberInput,
			// including those in onClick and below, and again on each keystroke. It clamps to
			// maxBuy, picks the tier price and redraws the totals and weight.
			numberInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				
					// Non-digit or empty text goes to the else branch, where totals are drawn for
					// a quantity of 0.
					if(CommonUtils.isDigits(numberInput.getText().toString().trim())){
						if (Integer.parseInt(numberInput.getText().toString()) <= maxBuy) {
							updateTotals(extraInfo);
                            if(saleByWeight){
                            	totalWeightView.setText("总重："
        								+ "约 "
        								+ CommonUtils.formatMoney(Integer.parseInt(numberInput
        										.getText().toString()) * unitConversion)
        								+ "" + saleUnit);
                            }
							CommodityPopupWindow.this.goodBean.setGoodSize(Integer.parseInt(numberInput.getText().toString()));
							} else {
								// Over the limit: writing maxBuy re-enters this watcher, where the
								// value now passes the check above. The toast and cursor move then
								// run once this outer call continues.
								numberInput.setText(maxBuy + "");
								updateTotals(extraInfo);
								if(saleByWeight){
									totalWeightView.setText("总重："
	        								+ "约 "
	        								+ CommonUtils.formatMoney(Integer.parseInt(numberInput
	        										.getText().toString()) * unitConversion)
	        								+ "" + saleUnit);
								}
								CommodityPopupWindow.this.goodBean.setGoodSize(maxBuy);
								Toast.makeText(context,
										R.string.str_commodity_toast, Toast.LENGTH_SHORT)
										.show();
								numberInput.setSelection(numberInput.getText()
										.toString().trim().length());
							}

						// Picks the first tier whose inclusive range holds the count. Example:
						// tiers 1-9 at 5.0 and 10-49 at 4.5 with a count of 12 give unitPrice 4.5
						// and a total of 12 × 4.5 = 54. A count in no range keeps the previous
						// unitPrice.
						if (Integer.parseInt(numberInput.getText().toString()) >= tier1Begin
								&& Integer
										.parseInt(numberInput.getText().toString()) <= tier1End
								&& priceTiers.size() > 0) {
							updatePriceText(extraInfo, 0);
							unitPrice = priceTiers.get(0).getUnit_price();
						} else if (Integer
								.parseInt(numberInput.getText().toString()) >= tier2Begin
								&& Integer
										.parseInt(numberInput.getText().toString()) <= tier2End
								&& priceTiers.size() > 1) {
							updatePriceText(extraInfo, 1);
							unitPrice = priceTiers.get(1).getUnit_price();
						} else if (Integer
								.parseInt(numberInput.getText().toString()) >= tier3Begin
								&& Integer
										.parseInt(numberInput.getText().toString()) <= tier3End
								&& priceTiers.size() > 2) {
							updatePriceText(extraInfo, 2);
							unitPrice = priceTiers.get(2).getUnit_price();
						}
						// Redraws the totals with the unitPrice just chosen.
						updateTotals(extraInfo);
					}

					
					else {
						// Quantity counts as 0 here, so totals and weight show 0 until a valid
						// number is typed.
						updateTotals(extraInfo);
						if(saleByWeight){
							totalWeightView
									.setText("总重："
											+ "约 "
											+ CommonUtils
													.formatMoney(((CommonUtils
															.isDigits(numberInput
																	.getText()
																	.toString().trim())) ? (Integer
															.parseInt(numberInput
																	.getText()
																	.toString()))
															: 0)
															* unitConversion) + ""
											+ saleUnit);
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			// Setting the first tier's lower bound triggers the watcher, which clamps it to maxBuy
			// if needed and draws the first price and totals.
			numberInput.setText(tier1Begin + "");
			stockView.setText("库存: " + stock);
         // With two units, the unit tip shows the base unit being counted and the weight row shows
         // the converted amount in the sale unit.
         if (saleByWeight) {
				secondUnitLine.setVisibility(View.VISIBLE);
				secondUnitLayout.setVisibility(View.VISIBLE);
				unitTipView.setText("（单位: " + unit + "）");
			} else {
				unitTipView.setText("（单位: " + saleUnit + "）");
				secondUnitLine.setVisibility(View.GONE);
				secondUnitLayout.setVisibility(View.GONE);
			}
        WNImageLoader.getInstance().display(goodBean.getGoods().getPreview_pic(), pictureView, WSApplication.smallImageOptions);
        // By now the watcher has already clamped the text, so this normally holds; the else branch
        // resets to the tier-1 minimum.
        if (Integer.parseInt(numberInput.getText().toString()) <= maxBuy) {
			// Holds the current count unchanged; it is not incremented.
			String plusedNumberInput = Integer.valueOf(numberInput.getText().toString()) + "";
			if (Integer.parseInt(plusedNumberInput) >= tier1Begin
					&& Integer.parseInt(plusedNumberInput) <= tier1End
					&& priceTiers.size() > 0) {
				updatePriceText(extraInfo, 0);
				unitPrice = priceTiers.get(0).getUnit_price();
			} else if (Integer.parseInt(plusedNumberInput) >= tier2Begin
					&& Integer.parseInt(plusedNumberInput) <= tier2End
					&& priceTiers.size() > 1) {
				updatePriceText(extraInfo, 1);
				unitPrice = priceTiers.get(1).getUnit_price();
			} else if (Integer.parseInt(plusedNumberInput) >= tier3Begin
					&& Integer.parseInt(plusedNumberInput) <= tier3End
					&& priceTiers.size() > 2) {
				updatePriceText(extraInfo, 2);
				unitPrice = priceTiers.get(2).getUnit_price();
			}

			// Writing the same number again re-runs the watcher so totals use the unitPrice chosen
			// just above.
			numberInput
					.setText((Integer.valueOf(numberInput.getText().toString()))
							+ "");
			updateTotals(extraInfo);
            if(saleByWeight){
            	totalWeightView.setText("总重："
								+ "约 "
								+ CommonUtils.formatMoney(Integer.parseInt(numberInput
										.getText().toString()) * unitConversion)
								+ "" + saleUnit);
            }
			// Seeds the bean with the initial count, line total and unit price so OK works even if
			// the user changes nothing.
			goodBean.setGoodSize("".equals(numberInput.getText()
					.toString()) ? 0 : Integer.valueOf(numberInput
					.getText().toString()));
			// Example: count 12 at 4.5 stores a goods total of 54.0. The sale-unit conversion is
			// not applied here.
			goodBean.setGoodTotalPrice(Integer.parseInt(plusedNumberInput)
					* unitPrice);
			goodBean.setGoodSKUPrice(unitPrice);
		} else {
			numberInput.setText(tier1Begin + "");
			updateTotals(extraInfo);
			if(saleByWeight){
				totalWeightView.setText("总重："
						+ "约 0" + saleUnit);
			}
		}       
	}

	/**
	 * Shows the deposit from extraInfo[0] when reservation data exists; otherwise shows the unit
	 * price of the given tier index, which must exist in priceTiers.
	 */
	private void updatePriceText(String[] extraInfo, int priceTier) {
		// 当有定金信息时使用
		if (extraInfo.length > 0) {
			// The first character is dropped before parsing, so "￥30" becomes 30.0.
			Double deposit = Double.parseDouble(extraInfo[0].substring(1));
			priceView.setText("定金 ￥" + CommonUtils.formatMoney(deposit));
		}
		// 当没有时使用
		else {
			priceView.setText("￥"
					+ CommonUtils.formatMoney(priceTiers.get(priceTier)
							.getUnit_price()));
		}
	}

	/**
	 * Redraws totalPriceView and reserveTotalView from the current text (0 when not digits). It
	 * uses either the reservation amounts in extraInfo or unitPrice, and scales by unitConversion
	 * when selling by weight.
	 */
	private void updateTotals(String[] extraInfo) {
		if (saleByWeight) {
			// Reservation totals: the deposit total is count × extraInfo[0] value × conversion,
			// and the main total uses extraInfo[1] the same way.
			if (extraInfo.length > 0) {
				reserveTotalView
						.setText("￥"
								+ CommonUtils
										.formatMoney(((CommonUtils
												.isDigits(numberInput.getText()
														.toString().trim())) ? (Integer.parseInt(numberInput
												.getText().toString())) : 0)
												* Double.parseDouble(extraInfo[0].substring(1))
												* unitConversion) + ""
						);

				totalPriceView
						.setText("￥"
								+ CommonUtils
										.formatMoney(((CommonUtils
												.isDigits(numberInput.getText()
														.toString().trim())) ? (Integer.parseInt(numberInput
												.getText().toString())) : 0)
												* Double.parseDouble(extraInfo[1].substring(1))
												*unitConversion) + ""
						);

			}else {
				// Example: 3 units at unitPrice 8 with conversion 2.5 give 3 × 8 × 2.5 = 60 in
				// both total views.
				totalPriceView
						.setText("￥"
								+ CommonUtils
										.formatMoney(((CommonUtils
												.isDigits(numberInput.getText()
														.toString().trim())) ? (Integer.parseInt(numberInput
												.getText().toString())) : 0)
												* unitPrice
												*unitConversion)
						+ "");
				reserveTotalView
						.setText("￥"
								+ CommonUtils
										.formatMoney(((CommonUtils
												.isDigits(numberInput.getText()
														.toString().trim())) ? (Integer.parseInt(numberInput
												.getText().toString())) : 0)
												* unitPrice
												*unitConversion) + ""
						);
			}
			

		} else {
			// Single-unit reservation totals: count × deposit and count × total, with no
			// conversion factor.
			if (extraInfo.length > 0) {
				reserveTotalView
						.setText("￥"
								+ CommonUtils
										.formatMoney(((CommonUtils
												.isDigits(numberInput.getText()
														.toString().trim())) ? (Integer.parseInt(numberInput
												.getText().toString())) : 0)
												* Double.parseDouble(extraInfo[0]
													.substring(1))) + ""
						);

				totalPriceView
						.setText("￥"
								+ CommonUtils
										.formatMoney(((CommonUtils
												.isDigits(numberInput.getText()
														.toString().trim())) ? (Integer.parseInt(numberInput
												.getText().toString())) : 0)
												* Double.parseDouble(extraInfo[1]
													.substring(1))) + ""
						);

			}else {
			// Plain case: count × unitPrice, written to both total views.
			totalPriceView
					.setText("￥"
							+ CommonUtils.formatMoney(((CommonUtils
									.isDigits(numberInput.getText().toString()
											.trim())) ? (Integer.parseInt(numberInput
									.getText().toString())) : 0)
									* unitPrice)
							+ "");
			reserveTotalView
			.setText("￥"
					+ CommonUtils.formatMoney(((CommonUtils
							.isDigits(numberInput.getText().toString()
									.trim())) ? (Integer.parseInt(numberInput
							.getText().toString())) : 0)
							* unitPrice)
					+ "");
			}
		}

	}

	/**
	 * Dismissal always goes through onDismiss, which reports okClicked to the listener.
	 */
	public void dismissPopup() {
		popupWindow.dismiss();
	}


	/**
	 * Dispatches the four buttons. Any non-numeric text is cleared first, which makes the watcher
	 * draw zero totals before the button logic runs.
	 */
	@Override
	public void onClick(View v) {
		if (!CommonUtils.isDigits(numberInput.getText().toString().trim())) {
			numberInput.setText("");
		}
		switch (v.getId()) {
		// Close: tells the handler (message 4) and listener that nothing was added, then
		// dismisses.
		case R.id.iv_popwindow_close:
			popupWindow.setAnimationStyle(R.style.popWindow_anim_style_up_down);
			popupWindow.update();
			handler.sendEmptyMessage(4);
			listener.onClickOKPop(false);
			dismissPopup();
			break;
		// Minus: never goes below the tier-1 minimum, and forces 0 when maxBuy is 0 or negative.
		case R.id.pop_reduce:
			try {

				if (!(CommonUtils.isDigits(numberInput.getText().toString()
						.trim()))) {
					numberInput.setText("0");
				}
				// Values at or below the minimum are raised to it first, so the check below sends
				// them to the else branch with a toast.
				if ((Integer.parseInt(numberInput.getText().toString().trim()) <= tier1Begin)) {
					numberInput.setText(tier1Begin + "");

				}
				if (maxBuy <= 0) {
					numberInput.setText("0");
				}
				// Example: with tier 1 at 5-9 and tier 2 at 10-49, a count of 10 becomes 9, and
				// unitPrice switches to tier 1's price.
				if (Integer.parseInt(numberInput.getText().toString()) > tier1Begin) {
					String reducedNumberInput = (Integer.valueOf(numberInput
							.getText().toString()) - 1) + "";
					if (Integer.parseInt(reducedNumberInput) >= tier1Begin
							&& Integer.parseInt(reducedNumberInput) <= tier1End
							&& priceTiers.size() > 0) {
						updatePriceText(extraInfo, 0);
						unitPrice = priceTiers.get(0).getUnit_price();
					} else if (Integer.parseInt(reducedNumberInput) >= tier2Begin
							&& Integer.parseInt(reducedNumberInput) <= tier2End
							&& priceTiers.size() > 1) {
						updatePriceText(extraInfo, 1);
						unitPrice = priceTiers.get(1).getUnit_price();
					} else if (Integer.parseInt(reducedNumberInput) >= tier3Begin
							&& Integer.parseInt(reducedNumberInput) <= tier3End
							&& priceTiers.size() > 2) {
						updatePriceText(extraInfo, 2);
						unitPrice = priceTiers.get(2).getUnit_price();
					}

					// setText runs the watcher, which repeats the tier choice and total drawing;
					// the bean values below therefore match the new count.
					numberInput.setText(reducedNumberInput);

					if (maxBuy <= 0) {
						numberInput.setText("0");
					}
					updateTotals(extraInfo);
                    if(saleByWeight){
                    	totalWeightView
								.setText("总重："
										+ "约 "
										+ CommonUtils.formatMoney(Integer.parseInt(numberInput
												.getText().toString()) * unitConversion)
										+ "" + saleUnit);
                    }
					goodBean.setGoodSize(Integer.valueOf(numberInput.getText()
							.toString()));
					goodBean.setGoodTotalPrice(Integer.parseInt(numberInput
							.getText().toString()) * unitPrice);
					goodBean.setGoodSKUPrice(unitPrice);
				} else {
					// Already at the minimum: the count stays at tier1Begin (or 0 with no
					// allowance), the price is refreshed and a toast tells the user it cannot go
					// lower.
					numberInput.setText(tier1Begin + "");
					if (maxBuy <= 0) {
						numberInput.setText("0");
					}
					String reducedNumberInput = tier1Begin + "";
					if (Integer.parseInt(reducedNumberInput) >= tier1Begin
							&& Integer.parseInt(reducedNumberInput) <= tier1End
							&& priceTiers.size() > 0) {
						updatePriceText(extraInfo, 0);
						unitPrice = priceTiers.get(0).getUnit_price();
					} else if (Integer.parseInt(reducedNumberInput) >= tier2Begin
							&& Integer.parseInt(reducedNumberInput) <= tier2End
							&& priceTiers.size() > 1) {
						updatePriceText(extraInfo, 1);
						unitPrice = priceTiers.get(1).getUnit_price();
					} else if (Integer.parseInt(reducedNumberInput) >= tier3Begin
							&& Integer.parseInt(reducedNumberInput) <= tier3End
							&& priceTiers.size() > 2) {
						updatePriceText(extraInfo, 2);
						unitPrice = priceTiers.get(2).getUnit_price();
					}
					numberInput.setText(reducedNumberInput);
					if (maxBuy <= 0) {
						numberInput.setText("0");
					}
					updateTotals(extraInfo);
					if(saleByWeight){
						totalWeightView.setText("总重："
								+ "约 "
								+ CommonUtils
										.formatMoney(Integer.parseInt(numberInput
												.getText().toString()) * unitConversion)
								+ "" + saleUnit);
					}
					goodBean.setGoodSize(Integer.valueOf(numberInput.getText()
							.toString()));
					goodBean.setGoodTotalPrice(Integer.parseInt(numberInput
							.getText().toString()) * unitPrice);
					goodBean.setGoodSKUPrice(unitPrice);
					Toast.makeText(context, R.string.po_no_less_one,
							Toast.LENGTH_SHORT).show();
				}
				numberInput.setSelection(numberInput.getText().toString()
						.trim().length());
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
				popupWindow
						.setAnimationStyle(R.style.popWindow_anim_style_up_down);
				popupWindow.update();
				handler.sendEmptyMessage(4);
				listener.onClickOKPop(false);
				dismissPopup();
			}

			break;
		// Plus: increments by one up to maxBuy, starting from the tier-1 minimum and staying at 0
		// when maxBuy is 0 or negative.
		case R.id.pop_add:
			try {
				if (!(CommonUtils.isDigits(numberInput.getText().toString()
						.trim()))) {
					numberInput.setText("0");
				}
				if (Integer.parseInt(numberInput.getText().toString().trim()) <= tier1Begin) {
					numberInput.setText(tier1Begin + "");

				}
				if (maxBuy <= 0) {
					numberInput.setText("0");
				}

				if (Integer.parseInt(numberInput.getText().toString()) < maxBuy) {
					// The watcher runs inside this setText and already updates unitPrice and the
					// totals, so the bean values set below use the new tier.
					numberInput
							.setText((Integer.valueOf(numberInput.getText()
									.toString()) + 1) + "");
					if(saleByWeight){
						totalWeightView.setText("总重："
								+ "约 "
								+ CommonUtils
										.formatMoney(Integer.parseInt(numberInput
												.getText().toString()) * unitConversion)
								+ "" + saleUnit);
					}
					goodBean.setGoodSize(Integer.valueOf(numberInput.getText()
							.toString()));
					goodBean.setGoodTotalPrice(Integer.parseInt(numberInput
							.getText().toString()) * unitPrice);
					goodBean.setGoodSKUPrice(unitPrice);
				} else {
					if(saleByWeight){
						totalWeightView.setText("总重："
								+ "约 "
								+ CommonUtils
										.formatMoney(Integer.parseInt(numberInput
												.getText().toString()) * unitConversion)
								+ "" + saleUnit);
					}
					goodBean.setGoodSize(Integer.valueOf(numberInput.getText()
							.toString()));
					goodBean.setGoodTotalPrice(Integer.parseInt(numberInput
							.getText().toString()) * unitPrice);
					goodBean.setGoodSKUPrice(unitPrice);
					Toast.makeText(context, R.string.str_commodity_toast,
							Toast.LENGTH_SHORT).show();
				}

				// Re-picks the tier for the final count and redraws, covering the at-limit branch
				// where no setText happened.
				if (Integer.parseInt(numberInput.getText().toString()) >= tier1Begin
						&& Integer
								.parseInt(numberInput.getText().toString()) <= tier1End
						&& priceTiers.size() > 0) {
					updatePriceText(extraInfo, 0);
					unitPrice = priceTiers.get(0).getUnit_price();
				} else if (Integer.parseInt(numberInput.getText().toString()) >= tier2Begin
						&& Integer
								.parseInt(numberInput.getText().toString()) <= tier2End
						&& priceTiers.size() > 1) {
					updatePriceText(extraInfo, 1);
					unitPrice = priceTiers.get(1).getUnit_price();
				} else if (Integer.parseInt(numberInput.getText().toString()) >= tier3Begin
						&& Integer
								.parseInt(numberInput.getText().toString()) <= tier3End
						&& priceTiers.size() > 2) {
					updatePriceText(extraInfo, 2);
					unitPrice = priceTiers.get(2).getUnit_price();
				}
				updateTotals(extraInfo);
				numberInput.setSelection(numberInput.getText().toString()
						.trim().length());

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
				popupWindow
						.setAnimationStyle(R.style.popWindow_anim_style_up_down);
				popupWindow.update();
				handler.sendEmptyMessage(4);
				listener.onClickOKPop(false);
				dismissPopup();
			}
			break;
		// OK: invalid counts are corrected in place and the popup stays open. A valid count either
		// requests a pre-order (reserve mode) or is merged into the saved cart, after which the
		// popup closes.
		case R.id.pop_ok:
			UmengEventUtils.recordEventWithParams(context, StatEventIds.CPB_H_3_OK, "goods_id", String.valueOf(goodsId));
			try {
				if (!(CommonUtils.isDigits(numberInput.getText().toString()
						.trim()))) {

					numberInput.setText("0");

				}

				// Reached with a non-digit value only if "0" itself fails CommonUtils.isDigits
				// after the reset above.
				if (!(CommonUtils.isDigits(numberInput.getText().toString()
						.trim()))) {
					if (numberInput.getText().toString().trim().length() == 0) {
						Toast.makeText(context, R.string.str_entry_number,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, R.string.str_error_number,
								Toast.LENGTH_SHORT).show();
					}
				}

				// Over the limit or under the minimum: the text is corrected and break leaves the
				// switch, skipping the saving and dismissal further down.
				if (Integer.parseInt(numberInput.getText().toString()) > maxBuy) {
					numberInput.setText(maxBuy + "");
					break;
				} else if (Integer.parseInt(numberInput.getText().toString()) < tier1Begin) {
					numberInput.setText(tier1Begin + "");
					break;
				}

				else if (goodBean.getGoodSize() != null
						&& maxBuy > 0 && (goodBean != null)
						&& (goodBean.getGoodSize() > 0)) {
					// Reserve mode leaves okClicked false so the dismissal does not report an
					// addition; a stored user id is needed, otherwise the login screen opens.
					if (reserveMode) {
						okClicked = false;
						if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY)!=null&&PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length()>0) {
							// Draft holds one seller built from the goods' stall, containing only
							// this goods item.
							orderDraft = new PO_Order();
							ArrayList<GoodBean> needBuyGoods =new ArrayList<GoodBean>();
							needBuyGoods.add(goodBean);
							Stall c_stall = null;
							c_stall=goodBean.getStall();
							PO_Seller store = new PO_Seller(
									c_stall.getAddress(),
									c_stall.getCreate_time(),
									c_stall.getDescription(),
									needBuyGoods,
									c_stall.getId(),
									c_stall.getLatitude(),
									c_stall.getLongitude(),
									c_stall.getMarket_id(),
									c_stall.getName(),
									c_stall.getStatus(),
									c_stall.getSubsection_id(),
									c_stall.getTelephone(),
									c_stall.getUser_id());
							ArrayList<PO_Seller> stores = new ArrayList<PO_Seller>();
							stores.add(store);
							orderDraft.setPo_sellerArrayList(stores);
							// The request is asynchronous; the popup is still dismissed below, and
							// the reply is handled in onSuccess.
							requestPreOrder(REQUEST_PREORDER);
						} else {
							Intent intent = new Intent(
									context,
									Login_Activity.class);
							context.startActivity(intent);
						}
					} else {
						// Cart path: the cart is written to storage in string form and read back,
						// so it matches the saved data before the item is merged.
						okClicked = true;
						// Moves every seller's goods objects into JSON strings, the form the saved
						// cart is kept in.
						if (cart != null) {
							if (cart.getPo_sellerArrayList() != null) {
								for (int i = 0; i < cart.getPo_sellerArrayList().size(); i++) {
									if (cart.getPo_sellerArrayList().get(i) != null
											&& cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList() != null) {
										while (cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() > 0) {
											String json = JSON.toJSONString(cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(0));
											cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().remove(0);
											cart.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().add(json);
										}
									}
								}
							}
							String jsonstring = JSON.toJSONString(cart);
							CommonUtils.saveString(jsonstring);
						}

						// Reverses the step above, turning the stored strings back into GoodBean
						// objects for the merge.
						String savedString = CommonUtils.getSavedString();
						if (savedString != null && savedString.trim().length() > 0) {
							cart = JSON.parseObject(savedString, PO_Order.class);
							if (cart != null && cart.getPo_sellerArrayList() != null) {
								for (int i = 0; i < cart.getPo_sellerArrayList().size(); i++) {
									if (cart.getPo_sellerArrayList().get(i) != null
											&& cart.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList() != null) {
										while (cart.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().size() > 0) {
											GoodBean goodBean1 = JSON.parseObject(cart.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().get(0),
													GoodBean.class);
											cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().add(goodBean1);
											cart.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().remove(0);
										}
									}
								}
							}
						}
						listener.onClickOKPop(true);
						if (cart == null)
							cart = new PO_Order();

						// Looks for a seller whose id equals the goods' stall id; storeId stays -1
						// when none matches.
						if (cart.getPo_sellerArrayList().size() > 0) {
							int storeId = -1;
							for (int i = 0; i < cart.getPo_sellerArrayList().size(); i++) {
								if (cart.getPo_sellerArrayList().get(i).getId().intValue() ==goodBean.getStall().getId().intValue()) {
									storeId = goodBean.getStall().getId();
									break;
								}
							}
							// New stall: adds a seller holding this goods item, saves the cart,
							// notifies the handler and listener, and dismisses. break skips the
							// shared saving code below.
							if (storeId <= 0) {// 此商店不在购物车内
								ArrayList<GoodBean> needBuyGoods = new ArrayList<GoodBean>();
								PO_Seller newStore = null;
								Stall c_stall = null;
								c_stall = goodBean.getStall();
								newStore = new PO_Seller(
										c_stall.getAddress(),
										c_stall.getCreate_time(),
										c_stall.getDescription(),
										needBuyGoods,
										c_stall.getId(),
										c_stall.getLatitude(),
										c_stall.getLongitude(),
										c_stall.getMarket_id(),
										c_stall.getName(),
										c_stall.getStatus(),
										c_stall.getSubsection_id(),
										c_stall.getTelephone(),
										c_stall.getUser_id());
								newStore.getGoodBeanArrayList().add(goodBean);
								cart.getPo_sellerArrayList().add(newStore);

								// Same object-to-string conversion as above, applied to every
								// seller, including the new one.
								for (int i = 0; i < cart.getPo_sellerArrayList().size(); i++) {
									while (cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() > 0) {
										String json = JSON.toJSONString(cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(0));
										cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().remove(0);
										cart.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().add(json);
									}
								}
								String jsonstring = JSON.toJSONString(cart);
								WnLogsUtils.e("jsonstring", jsonstring);
								CommonUtils.saveString(jsonstring);


								handler.sendEmptyMessage(4);
								listener.onClickOKPop(true);
								dismissPopup();
								cart = null;
								break;
							} else {

								// Existing stall: the same default SKU adds to the stored count;
								// otherwise the goods item is appended to that seller.
								boolean isHaved = false;
								int cartposition = 0;
								if (cart != null&& cart.getPo_sellerArrayList() != null&& cart.getPo_sellerArrayList().size() > 0) {
									for (int i = 0; i < cart.getPo_sellerArrayList().size(); i++) {
										if (cart.getPo_sellerArrayList().get(i).getId().intValue() ==goodBean.getStall().getId().intValue()) {
											cartposition = i;
											for (int j = 0; j < cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size(); j++) {
												if (cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoods().getDefault_sku_id().intValue() ==goodBean.getGoods().getDefault_sku_id().intValue()) {
													int finalGoodSize =
															cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).getGoodSize() ;
													// Example: 3 already in the cart plus 5 chosen now
													// stores 8.
													finalGoodSize = finalGoodSize + goodBean.getGoodSize();
													cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(j).setGoodSize(finalGoodSize);
													isHaved = true;
													break;
												}
											}
										}
									}
									if (!isHaved) {
										cart.getPo_sellerArrayList().get(cartposition).getGoodBeanArrayList().add(goodBean);
									}
								}

							}

						} else {// 购物车中没有商店信息
							// Empty seller list: the goods item becomes the cart's first seller;
							// saving happens in the shared code below.
							ArrayList<GoodBean> needBuyGoods = new ArrayList<GoodBean>();
							PO_Seller newStore = null;
							Stall c_stall = null;
							c_stall = goodBean.getStall();
							newStore = new PO_Seller(
									c_stall.getAddress(),
									c_stall.getCreate_time(),
									c_stall.getDescription(),
									needBuyGoods,
									c_stall.getId(),
									c_stall.getLatitude(),
									c_stall.getLongitude(),
									c_stall.getMarket_id(),
									c_stall.getName(),
									c_stall.getStatus(),
									c_stall.getSubsection_id(),
									c_stall.getTelephone(),
									c_stall.getUser_id());
							newStore.getGoodBeanArrayList().add(goodBean);
							cart.getPo_sellerArrayList().add(newStore);
						}
					}
				} else {
					Toast.makeText(context, "购买数量不能低于1件",
							Toast.LENGTH_SHORT).show();
				}
				// Shared ending for the merge, reserve and too-few paths: if no cart was loaded an
				// empty PO_Order is used, goods are converted to strings, and the cart is saved.
				if (cart == null)
					cart = new PO_Order();
				for (int i = 0; i < cart.getPo_sellerArrayList().size(); i++) {
					while (cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() > 0) {
						String json = JSON.toJSONString(cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(0));
						cart.getPo_sellerArrayList().get(i).getGoodBeanArrayList().remove(0);
						cart.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().add(json);
					}
				}
				String jsonstring = JSON.toJSONString(cart);
				WnLogsUtils.e("jsonstring", jsonstring);
				CommonUtils.saveString(jsonstring);
				handler.sendEmptyMessage(4);

				// Reserve mode reports false because nothing was added to the cart. dismissPopup
				// then calls onDismiss, which reports okClicked again.
				if (reserveMode) {
					listener.onClickOKPop(false);
				}
				else{
					listener.onClickOKPop(true);
				}
				dismissPopup();
				cart = null;
			} catch (Exception e) {
				e.printStackTrace();
				dismissPopup();
				cart = null;
			}
			break;
		default:
			break;
		}
	}
	private static final int REQUEST_PREORDER = ApiConstants.PRE_ORDER_CODE;
	/** 提交预订单请求 */
	public void requestPreOrder(int requestCode) {

			// Message 8 is sent before the request; onSuccess and onFailure each send message 10
			// afterwards.
			handler.sendEmptyMessage(8);

			switch (requestCode) {
			case REQUEST_PREORDER: {
			// Registers this instance so the engine delivers the reply to onSuccess or onFailure.
			WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
			OrderForm orderForm = new OrderForm();
			List<OrderStallForm> stallList = new ArrayList<OrderStallForm>();
			// For each seller, every seller with the same id (at least itself) adds an entry
			// listing its goods whose stall id matches. With the one-seller draft built in onClick
			// this yields exactly one stall entry.
			for (int i = 0; i < orderDraft.getPo_sellerArrayList().size(); i++) {
			OrderStallForm orderStallForm = new OrderStallForm();
			for (int j = 0; j < orderDraft.getPo_sellerArrayList().size(); j++) {
				List<OrderStallGoodsForm> goodsList = new ArrayList<OrderStallGoodsForm>();
				if (orderDraft.getPo_sellerArrayList().get(i).getId().intValue() ==orderDraft.getPo_sellerArrayList().get(j).getId().intValue()) {
				for (int k = 0; k <orderDraft. getPo_sellerArrayList().get(i).getGoodBeanArrayList().size(); k++) {
						OrderStallGoodsForm orderStallGoodsForm = new OrderStallGoodsForm();
						if (orderDraft.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(k).getGoods().getStall_id().intValue() ==orderDraft.getPo_sellerArrayList().get(i).getId().intValue()) {
							orderStallGoodsForm
									.setGoods_id(orderDraft.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(k).getGoods().getId());
							orderStallGoodsForm.setSku_id(orderDraft.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(k).getGoods().getDefault_sku_id());
							orderStallGoodsForm.setNumber(orderDraft.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(k).getGoodSize());
							goodsList.add(orderStallGoodsForm);
						}
					}
					orderStallForm.setStall_id(orderDraft.getPo_sellerArrayList().get(i).getId());
					orderStallForm.setGoodsList(goodsList);
					stallList.add(orderStallForm);
							}
						}
					}
					orderForm.setStallList(stallList);
					// The form is wrapped under the key "param" before posting.
					Map<String, Object> request = RequestHandler.getHandlerInstance().getMapInfo(orderForm, "param");
					WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
					try {
						// Posts with the stored user id and token; an exception here is only
						// printed, so no message 10 follows it.
						WNHttpEngine.InstanceNetEngine().postRequest(context, request,
								REQUEST_PREORDER, ApiConstants.API_BASE_URL + ApiConstants.PRE_ORDER_PATH,
								false, true, PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
								PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				}
			default:
				break;
		}
	}

	/**
	 * Handles the pre-order reply: code 1 opens the trade-order screen with the parsed order, -101
	 * or -102 clear the login data and open login, and any other code shows the server message.
	 */
	@Override
	public void onSuccess(Object t, int requestCode) {
		switch (requestCode) {
		  case REQUEST_PREORDER:
				try {
				// The response text is parsed as ReService; its body is parsed again as
				// OrderMainParent.
				ReService re = JSON.parseObject(t.toString(), ReService.class);
				if (re != null) {
					if (re.getCode().intValue() == 1) {// 请求成功
						OrderMainParent orderMainParent = null;
						orderMainParent = JSON.parseObject(re.getBody().toString(),
								OrderMainParent.class);
						Intent intent = new Intent(context,
								TO_TradeOrderActivity.class);
						Bundle bundle = new Bundle();
						// The trade-order screen receives the order and a fromCommodity flag of 1.
						bundle.putSerializable("orderMainParent", orderMainParent);
						bundle.putInt("fromCommodity", 1);
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else if (re.getCode().intValue() == -101
							|| re.getCode().intValue() == -102) {// 清除登录信息并重新登录
						// Clears user id, last user id and token, and re-allows SMS sending before
						// asking the user to log in again.
						PreferencesUtils.setShareStringData(AppConstants.USER_ID_KEY,
								"");
						PreferencesUtils.setShareStringData(
								AppConstants.LAST_USER_ID_KEY, "");
						PreferencesUtils.setShareStringData(AppConstants.TOKEN_KEY, "");
						AppConstants.CAN_SEND_SMS = true;
						Intent intent = new Intent(context,
								Login_Activity.class);
						context.startActivity(intent);
					} else {
						Toast.makeText(context, re.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
					dismissPopup();
				} finally {
					// Always sent, so the handler gets message 10 after every parsed or failed
					// reply.
					handler.sendEmptyMessage(10);
				}
				break;
		default:
			break;
		}
	}

	@Override
	public void onLoading(long count, long current) {
	}

	@Override
	public void onTaskStart() {

	}

	/**
	 * Network failure: sends message 10, shows the server-error toast and logs the error text with
	 * the request code.
	 */
	@Override
	public void onFailure(Throwable error, String err, int requestCode) {
		handler.sendEmptyMessage(10);
		Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT)
				.show();
		TraceLog.debug(err + ":" + requestCode);
	}

	/**
	 * needAdd is true when the chosen quantity was added to the saved cart, and false for close,
	 * errors and reserve mode.
	 */
	public interface OnPopOkListener {
		public void onClickOKPop(boolean needAdd);
	}

	/**
	 * Empty; calling it changes nothing.
	 */
	public void reset() {
	}

}
