/*
 * Runs a bottom popup where a buyer picks the SKU of one goods entry in a seller's purchase list
 * and confirms it. show3 stores the entry and remembers its starting default SKU id. It then fills
 * in price, unit, stock, purchase limit and spec label for that SKU. A tag click writes a new
 * default SKU id into the entry and posts message 1 to updateHandler, which works out the same
 * values again. The purchase button clamps the quantity to the limit and calls submitPurchase,
 * which may fold the entry into another entry with the same SKU and then tells the parent activity
 * and its handler. The close button and back key restore the starting SKU id, as does any
 * dismissal before a confirmed purchase, and each of these paths reaches the dismiss callback.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.utils.WNImageLoader;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.jalsarel.bean.att.SkuAtt;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.PO_Seller;
import com.jalsarel.bean.goods.GoodsSku;
import com.jalsarel.bean.goods.SkuItem;
import com.jalsarel.bean.goods.SkuPrice;

import java.util.ArrayList;

/**
 * One instance owns one PopupWindow for its whole life and is reused across show3 calls. It
 * listens for clicks on the close and purchase views and for the window's own dismissal.
 */
public class PurchasePopup2 implements android.view.View.OnClickListener, PopupWindow.OnDismissListener{
	
	//==============================================================================================弹出窗属性
	private Context context;
	private PopupWindow popupWindow;
	private View anchorView;
	
	//==============================================================================================点击事件、操作对象
	private LinearLayout contentLayout;
	private TextView  unitView,priceView,skuTypeView,stockView, purchaseButton;
	private ImageView closeButton;
	private TextView keyListenLayout;
	private LinearLayout keyLayout;
	
	//==============================================================================================接口及Callback、消息处理
	private PopupCallback dismissCallback;
	/**
	 * Called on each close path without a null check, so setDismissCallback must run before the
	 * window can be dismissed.
	 */
	public interface PopupCallback { void onPopupClosed(); }
	
	//==============================================================================================父级窗体（采购单）对象及其Handler
	private PO_Activity activity; PoSellerOrderAdapter skuSelector;
	/**
	 * Handler of the parent screen; submitPurchase sends it message 1 after it has changed the
	 * seller's goods list.
	 */
	private Handler handler;
	
	//==============================================================================================内部数据
	private GoodBean goodBean, goodBeanBackup;  private PO_Seller seller;   private int position; private int originalSkuId;   
	/**
	 * The tier bounds hold the begin and end quantities of up to three price entries for the
	 * current SKU. An unset bound stays NaN, so every comparison against it is false and that tier
	 * never matches.
	 */
	private GoodsSku currentSku; private ArrayList<SkuPrice> skuPrices; 	 private float tier1Min,tier1Max,tier2Min,tier2Max,tier3Min,tier3Max;
	private TagGroup tagGroup;  private SkuItem selectedSkuItem; private ImageView pictureView; 
	private String unitName, saleUnitName, unitHint = "", skuHint ="";  private int stockNum, defaultMode = 1;
	private double discount;  private Double unitConversion; private boolean purchaseConfirmed = false;
	/**
	 * A value of -1 means the limit is not yet computed or the refresh failed; 0 blocks purchase
	 * with a toast.
	 */
	int maxBuyNumber = -1; private boolean useSaleUnit = false;
	
	//==============================================================================================数量窗体要素
	private TextView purchaseQuantityEt;
	
	
	
	/**
	 * 构造函数
	 * @param context
	 * @param activity
	 * @param skuSelector
	 * @param handler
	 */
	public PurchasePopup2(Context context,PO_Activity activity, PoSellerOrderAdapter skuSelector, Handler handler) {
		this.context =context; this.activity = activity; this.skuSelector = skuSelector; this.handler = handler;
		purchaseConfirmed = false;
		// Inflated without a parent; the PopupWindow below sizes it to full width and content
		// height.
		View contentView = LayoutInflater.from(context).inflate(R.layout.po_adapter_popwindow, null);
		// 控件实例化
		pictureView = (ImageView)contentView.findViewById(R.id.iv_adapter_grid_pic);
		keyLayout = (LinearLayout)contentView.findViewById(R.id.ll_for_popwindow_onkeydow);
		priceView = (TextView)contentView.findViewById(R.id.tv_popwindow_price);
		unitView = (TextView)contentView.findViewById(R.id.tv_popwindow_unit);
		skuTypeView = (TextView)contentView.findViewById(R.id.tv_popwindow_type);
		stockView = (TextView)contentView.findViewById(R.id.tv_popwindow_kucun);
		purchaseButton=(TextView)contentView.findViewById(R.id.tv_popwindow_purchase_button);
		closeButton = (ImageView)contentView.findViewById(R.id.iv_popwindow_close);
		// 监听
		closeButton.setOnClickListener(this);
		purchaseButton.setOnClickListener(this);
		
		// PopupWindow
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style_up_down);
		popupWindow.setOnDismissListener(this); 
		// Starts unfocusable; show3 turns focus on after the window is shown and calls update so
		// the change applies to the open window.
		popupWindow.setFocusable(false); 
		
		tagGroup = (TagGroup) contentView.findViewById(R.id.tag_group);
		
		// 监听键盘
		keyLayout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Back on the key layout undoes any SKU switch in the same way as the close
				// button; returning false leaves the event unconsumed.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					goodBean.getGoods().setDefault_sku_id(originalSkuId);
					dismissCallback.onPopupClosed();
					popupWindow.dismiss();
				}
				return false;
			}
		});

		// A fully transparent background drawable is set so the window has a background for
		// outside touches to dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 背景透明
		popupWindow.setOnDismissListener(this); 
	}
	
	public void setDismissCallback(PopupCallback dismissCallback) {
		this.dismissCallback = dismissCallback;
	}

	@Override
	public void onDismiss() {
		// Only a confirmed purchase keeps the newly picked SKU. PopupWindow calls this for every
		// dismissal, including those started by the close button, back key and submitPurchase, so
		// goodBean must already be set by show3.
		if(!purchaseConfirmed){
			goodBean.getGoods().setDefault_sku_id(originalSkuId);
		}
		dismissCallback.onPopupClosed();
	}

	/** 弹出窗体显示 */
	public void show3(View anchor, GoodBean goodBean, PO_Seller seller, int position) { 
		// Resets confirmation for this showing. goodBean and originalSkuId are assigned before the
		// window opens, so any later dismissal can restore the SKU.
		purchaseConfirmed = false;
		this.position = position;   this.seller = seller;
		this.goodBean = goodBean;
		this.goodBeanBackup = goodBean;
		originalSkuId = goodBean.getGoods().getDefault_sku_id();
		
		
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);// 获取焦点
		popupWindow.setOutsideTouchable(true);//外部可以点击
		popupWindow.update();
		
		
		//-----------------------------------------------------------------------------------配置适合当前货品的SKU属性
		skuPrices = new ArrayList<SkuPrice>();
        currentSku = new GoodsSku();
		ArrayList<SkuItem> skuItemList  = this.goodBean.getSkuItemList();
		// Only items of sku_type 1 become selectable tags; the same type decides the selected-spec
		// label further down.
		ArrayList<SkuItem> skuProtoList = new ArrayList<SkuItem>(); 
		for(int i=0; i< skuItemList.size(); i++){
			if(skuItemList.get(i).getSku_type() == 1){
				skuProtoList.add(skuItemList.get(i));
			}
		}
		//-----------------------------------------------------------------------------------当前SKU
		    for(int i=0;i<this.goodBean.getSkuList().size();i++){
		    	// Finds the SKU whose id equals the entry's default SKU id. When its sale unit is
		    	// the base unit, the conversion is 1 and the base unit name is shown; otherwise
		    	// the sale unit name and the SKU's conversion factor are used.
		    	if(this.goodBean.getSkuList().get(i).getId().intValue() == this.goodBean.getGoods().getDefault_sku_id().intValue()){
		    		currentSku = this.goodBean.getSkuList().get(i);
		    		unitName = this.goodBean.getSkuList().get(i).getUnit();
		    		if(this.goodBean.getSkuList().get(i).getSale_unit_id().intValue() == this.goodBean.getSkuList().get(i).getUnit_id().intValue()){
		            	useSaleUnit= false;
		            	saleUnitName = this.goodBean.getSkuList().get(i).getUnit(); 
		            	unitConversion = (double) 1;
		            }else{
		            	useSaleUnit = true;
		            	saleUnitName = this.goodBean.getSkuList().get(i).getSale_unit();
		            	unitConversion = this.goodBean.getSkuList().get(i).getUnit_conversion();
		            }
		    		
		    	}
		    }
		    //-----------------------------------------------------------------------------------库存
		    stockNum = currentSku.getStock_num();
		    maxBuyNumber = -1;
		    //-----------------------------------------------------------------------------------计算限购
				for(int n = 0 ;n< this.goodBean.getSkuAttList().size(); n++){
					if(this.goodBean.getSkuAttList().get(n).getSku_id().intValue() == this.goodBean.getGoods().getDefault_sku_id().intValue()){
						maxBuyNumber = this.goodBean.getSkuAttList().get(n).getMaxBuyNumber();
					}
				}
				if(maxBuyNumber < 0){
					maxBuyNumber = stockNum;
				}

		    //-----------------------------------------------------------------------------------遍历SkuPriceList，记录相应SKU的价格
				for(int j=0;j < this.goodBean.getSkuPriceList().size();j++){
					if(this.goodBean.getSkuPriceList().get(j).getSku_id().intValue() == this.goodBean.getGoods().getDefault_sku_id().intValue()){
						skuPrices.add(this.goodBean.getSkuPriceList().get(j));
					}
				}

		    //-----------------------------------------------------------------------------------根据SKU价格档配置价格区间范围
				tier1Min = tier1Max = tier2Min = tier2Max = tier3Min = tier3Max = Float.NaN;
				if(skuPrices.size() == 1){
					if(skuPrices.get(0).getBegin_num() !=null && skuPrices.get(0).getEnd_num() != null){
						tier1Min = skuPrices.get(0).getBegin_num();
						tier1Max = skuPrices.get(0).getEnd_num();
					}
					
				}else if(skuPrices.size() == 2){
					if(skuPrices.get(0).getBegin_num() !=null && skuPrices.get(0).getEnd_num() != null){
						tier1Min = skuPrices.get(0).getBegin_num();
						tier1Max = skuPrices.get(0).getEnd_num();
					}
					if(skuPrices.get(1).getBegin_num() !=null && skuPrices.get(1).getEnd_num() != null){
						tier2Min = skuPrices.get(1).getBegin_num();
						tier2Max = skuPrices.get(1).getEnd_num();
					}
					
				}else if(skuPrices.size() == 3){
					if(skuPrices.get(0).getBegin_num() !=null && skuPrices.get(0).getEnd_num() != null){
						tier1Min = skuPrices.get(0).getBegin_num();
						tier1Max = skuPrices.get(0).getEnd_num();
					}
					if(skuPrices.get(1).getBegin_num() !=null && skuPrices.get(1).getEnd_num() != null){
						tier2Min = skuPrices.get(1).getBegin_num();
						tier2Max = skuPrices.get(1).getEnd_num();
					}
					if(skuPrices.get(2).getBegin_num() !=null && skuPrices.get(2).getEnd_num() != null){
						tier3Min = skuPrices.get(2).getBegin_num();
						tier3Max = skuPrices.get(2).getEnd_num();
					}
				}
				
				
		//-----------------------------------------------------------------------------------弹出窗体标签
			tagGroup.setSkuData(skuProtoList, this.goodBean.getSkuTypeList(), this.goodBean, defaultMode);
			// A tag click writes the picked SKU id straight into the entry and hands the screen
			// refresh to updateHandler. selectedSkuItem is assigned before that message runs,
			// since it runs later on the handler's looper.
			tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
				@Override
				public void onTagClickSkuItem(SkuItem skuItem) {
					PurchasePopup2.this.goodBean.getGoods().setDefault_sku_id(skuItem.getSku_id());
					updateHandler.sendEmptyMessage(1);
					selectedSkuItem = skuItem;
				}
			});
			
			

		//-----------------------------------------------------------------------------------设置SKU和数量窗体的数量和单位
		priceView.setText("￥" + CommonUtils.formatMoney(this.goodBean.getGoodSKUPrice()));
		unitView.setText("/"+saleUnitName);
		if(this.goodBean.getGoodSize() >= tier1Min && this.goodBean.getGoodSize() <= tier1Max){
			priceView.setText("￥" + CommonUtils.formatMoney(skuPrices.get(0).getUnit_price()));
			unitView.setText("/"+saleUnitName);
        }else if(this.goodBean.getGoodSize() >= tier2Min && this.goodBean.getGoodSize() <= tier2Max){
        	priceView.setText("￥" + CommonUtils.formatMoney(skuPrices.get(1).getUnit_price()));
        	unitView.setText("/"+saleUnitName);
        }else if(this.goodBean.getGoodSize() >= tier3Min && this.goodBean.getGoodSize() <= tier3Max){
        	priceView.setText("￥" + CommonUtils.formatMoney(skuPrices.get(2).getUnit_price()));
        	unitView.setText("/"+saleUnitName);
        }
		//-----------------------------------------------------------------------------------更新弹出窗体布局
			for(int i=0;i<this.goodBean.getSkuItemList().size();i++){
        		// Shows the value of the type-1 item that belongs to the current SKU; if none
        		// matches, the label keeps its earlier text.
        		if(this.goodBean.getSkuItemList().get(i).getSku_id().intValue() == this.goodBean.getGoods().getDefault_sku_id().intValue()){
        			if(this.goodBean.getSkuItemList().get(i).getSku_type() == 1){
        				skuTypeView.setText("已选规格：" + this.goodBean.getSkuItemList().get(i).getSku_value());
        			}
        		}
        	}
			// Resolves currentSku and the unit fields again from the default SKU id; the stock
			// label below reads from the result.
			for(int a=0;a< this.goodBean.getSkuList().size();a++){
				if(this.goodBean.getSkuList().get(a).getId().intValue() == this.goodBean.getGoods().getDefault_sku_id().intValue()){
					currentSku = this.goodBean.getSkuList().get(a);
					unitName = this.goodBean.getSkuList().get(a).getUnit();
					if(this.goodBean.getSkuList().get(a).getSale_unit_id().intValue() == this.goodBean.getSkuList().get(a).getUnit_id().intValue()){
		            	useSaleUnit= false;
		            	saleUnitName = this.goodBean.getSkuList().get(a).getUnit(); 
		            	unitConversion = (double) 1;
		            }else{
		            	useSaleUnit = true;
		            	saleUnitName = this.goodBean.getSkuList().get(a).getSale_unit();
		            	unitConversion = this.goodBean.getSkuList().get(a).getUnit_conversion();
		            }
				}
			}
			
			stockView.setText("库存：" + currentSku.getStock_num());
			
			// Loads the goods preview picture with the application's small-image options.
			WNImageLoader.getInstance().display(this.goodBean.getGoods().getPreview_pic(), pictureView, WSApplication.smallImageOptions);
			
		}
	
	
	/**
	 * Goes through PopupWindow.dismiss, so onDismiss and then the dismiss callback follow.
	 */
	public void dismissPopup(){
		popupWindow.dismiss();
	}


	/** 事件监听*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_popwindow_close:
				// The close button restores the starting SKU before the callback runs, so the
				// caller sees the entry unchanged.
				purchaseConfirmed = false;
				goodBean.getGoods().setDefault_sku_id(originalSkuId);
				dismissCallback.onPopupClosed();
				dismissPopup();
			break;
			case R.id.tv_popwindow_purchase_button:
				// A quantity within a positive limit is submitted as it is. Above the limit it is
				// clamped first, so limit 5 and quantity 8 submits 5. A limit of 0 shows a toast,
				// and a negative limit only restores the starting SKU; in both of these cases the
				// popup stays open.
				if(goodBean.getGoodSize() <= maxBuyNumber && maxBuyNumber > 0){
					submitPurchase();
				}else if(goodBean.getGoodSize() > maxBuyNumber && maxBuyNumber > 0){
					goodBean.setGoodSize(maxBuyNumber);
					submitPurchase();
				}else if(maxBuyNumber == 0){
					purchaseConfirmed = false;
					goodBean.getGoods().setDefault_sku_id(originalSkuId);
					Toast.makeText(context, "该规格的限购数量为0", Toast.LENGTH_SHORT).show();
				}else {
					purchaseConfirmed = false;
					goodBean.getGoods().setDefault_sku_id(originalSkuId);
				}

			break;
	}
	}
	
	/**
	 * Setting the flag first makes the onDismiss triggered at the end keep the new SKU.
	 */
	private void submitPurchase(){
		purchaseConfirmed = true;
		int newSellerId = this.goodBean.getGoods().getStall_id();
		//-----------------------------------------------------------------------若列表中其他位置已有相同SKU的商品，则合并数量并移除当前商品
		boolean merged = false;
		// Looks for another entry of this seller whose default SKU equals the entry's new SKU and
		// adds this entry's quantity to it. The check is skipped for the entry's own index and for
		// a list of one item.
		for(int a=0;a<this.seller.getGoodBeanArrayList().size(); a++){
			if(this.seller.getGoodBeanArrayList().size() > 1 && a != this.position){
				if(this.seller.getGoodBeanArrayList().get(a).getGoods().getDefault_sku_id().intValue() == this.goodBean.getGoods().getDefault_sku_id().intValue()){
					// Merging happens only when the SKU was changed in this popup; an entry whose
					// SKU already matched another before showing is left alone.
					if(this.originalSkuId != this.goodBean.getGoods().getDefault_sku_id()){
						int t = this.seller.getGoodBeanArrayList().get(a).getGoodSize() + this.goodBean.getGoodSize();
						this.seller.getGoodBeanArrayList().get(a).setGoodSize(t);
						merged = true;
					}
				}
			}

			// After the first merge, the entry at position is removed and the loop stops, so only
			// one other entry takes the quantity. Example: entries [sku 3 ×2, sku 5 ×4] with
			// position 1 switched to sku 3 make entry 0 ×6, and the list shrinks to that one
			// entry.
			if(merged && a != this.position){
				if(this.seller.getGoodBeanArrayList().size() > 1){
					if(this.originalSkuId != this.goodBean.getGoods().getDefault_sku_id()){
						this.seller.getGoodBeanArrayList().remove(this.position);
						break;
					}
				}
			}
		}
        // The total is worked out again after the list change, then the parent handler gets
        // message 1 and the popup closes.
        activity.refreshTotal();
        handler.sendEmptyMessage(1);
        dismissCallback.onPopupClosed();
		dismissPopup();
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * popup and runs each SKU refresh there after a tag click.
	 */
	private Handler updateHandler = new Handler(){
		
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 更新价格、库存和已选规格
				try{
					// Switching SKU clears any earlier confirmation.
					purchaseConfirmed = false;
	                skuPrices = new ArrayList<SkuPrice>();
					for(int i=0;i<goodBean.getSkuList().size();i++){
						if(goodBean.getSkuList().get(i).getId().intValue() == goodBean.getGoods().getDefault_sku_id().intValue()){
							currentSku = goodBean.getSkuList().get(i);
							unitName = goodBean.getSkuList().get(i).getUnit();
							if(goodBean.getSkuList().get(i).getSale_unit_id().intValue() == goodBean.getSkuList().get(i).getUnit_id().intValue()){
				            	useSaleUnit= false;
				            	saleUnitName = goodBean.getSkuList().get(i).getUnit(); 
				            	unitConversion = (double) 1;
				            }else{
				            	useSaleUnit = true;
				            	saleUnitName = goodBean.getSkuList().get(i).getSale_unit();
				            	unitConversion = goodBean.getSkuList().get(i).getUnit_conversion();
				            }							
						}
					}
					stockNum = currentSku.getStock_num();
					maxBuyNumber = -1;
					
					
					//------------------------------------------------------------------------------------计算限购
					if(goodBean.getSkuAttList().size() > 0){
						for(int n = 0 ;n< goodBean.getSkuAttList().size(); n++){
							if(goodBean.getSkuAttList().get(n).getSku_id().intValue() == goodBean.getGoods().getDefault_sku_id().intValue()){
								maxBuyNumber = goodBean.getSkuAttList().get(n).getMaxBuyNumber();
							}
						}
					}else{
						maxBuyNumber = stockNum;
					}
					
					if(maxBuyNumber < 0){
						maxBuyNumber = stockNum;
					}
					
					
					
					//------------------------------------------------------------------------------------记录相应SKU的价格
					for(int j=0;j < goodBean.getSkuPriceList().size(); j++){
						if(goodBean.getSkuPriceList().get(j).getSku_id().intValue() == goodBean.getGoods().getDefault_sku_id().intValue()){
							skuPrices.add(goodBean.getSkuPriceList().get(j));
						}
					}
					
					
					// Same tier rules as show3, applied to the newly picked SKU's price entries.
					tier1Min = tier1Max = tier2Min = tier2Max = tier3Min = tier3Max = Float.NaN;
					if(skuPrices.size() == 1){
						if(skuPrices.get(0).getBegin_num() !=null && skuPrices.get(0).getEnd_num() != null){
							tier1Min = skuPrices.get(0).getBegin_num();
							tier1Max = skuPrices.get(0).getEnd_num();
						}
						
					}else if(skuPrices.size() == 2){
						if(skuPrices.get(0).getBegin_num() !=null && skuPrices.get(0).getEnd_num() != null){
							tier1Min = skuPrices.get(0).getBegin_num();
							tier1Max = skuPrices.get(0).getEnd_num();
						}
						if(skuPrices.get(1).getBegin_num() !=null && skuPrices.get(1).getEnd_num() != null){
							tier2Min = skuPrices.get(1).getBegin_num();
							tier2Max = skuPrices.get(1).getEnd_num();
						}
						
					}else if(skuPrices.size() == 3){
						if(skuPrices.get(0).getBegin_num() !=null && skuPrices.get(0).getEnd_num() != null){
							tier1Min = skuPrices.get(0).getBegin_num();
							tier1Max = skuPrices.get(0).getEnd_num();
						}
						if(skuPrices.get(1).getBegin_num() !=null && skuPrices.get(1).getEnd_num() != null){
							tier2Min = skuPrices.get(1).getBegin_num();
							tier2Max = skuPrices.get(1).getEnd_num();
						}
						if(skuPrices.get(2).getBegin_num() !=null && skuPrices.get(2).getEnd_num() != null){
							tier3Min = skuPrices.get(2).getBegin_num();
							tier3Max = skuPrices.get(2).getEnd_num();
						}
					}
						// There is no starting price here: when no tier matches, the price label
						// keeps the text it had for the earlier SKU.
						if(goodBean.getGoodSize() >= tier1Min && goodBean.getGoodSize() <= tier1Max){
							priceView.setText("￥" + CommonUtils.formatMoney(skuPrices.get(0).getUnit_price()));
							unitView.setText("/"+saleUnitName);
				        }else if(goodBean.getGoodSize() >= tier2Min && goodBean.getGoodSize() <= tier2Max){
				        	priceView.setText("￥" + CommonUtils.formatMoney(skuPrices.get(1).getUnit_price()));
				        	unitView.setText("/"+saleUnitName);
				        }else if(goodBean.getGoodSize() >= tier3Min && goodBean.getGoodSize() <= tier3Max){
				        	priceView.setText("￥" + CommonUtils.formatMoney(skuPrices.get(2).getUnit_price()));
				        	unitView.setText("/"+saleUnitName);
				        }
						for(int i=0;i<goodBean.getSkuItemList().size();i++){
			        		if(goodBean.getSkuItemList().get(i).getSku_id().intValue() == goodBean.getGoods().getDefault_sku_id().intValue()){
			        			if(goodBean.getSkuItemList().get(i).getSku_type() == 1){
			        				skuTypeView.setText("已选规格：" + goodBean.getSkuItemList().get(i).getSku_value());
			        			}
			        		}
			        	}
				        for(int i=0;i< goodBean.getSkuList().size();i++){
							if(goodBean.getSkuList().get(i).getId().intValue() == goodBean.getGoods().getDefault_sku_id().intValue()){
								currentSku = goodBean.getSkuList().get(i);
								unitName = goodBean.getSkuList().get(i).getUnit();
								if(goodBean.getSkuList().get(i).getSale_unit_id().intValue() == goodBean.getSkuList().get(i).getUnit_id().intValue()){
					            	useSaleUnit= false;
					            	saleUnitName = goodBean.getSkuList().get(i).getUnit(); 
					            	unitConversion = (double) 1;
					            }else{
					            	useSaleUnit = true;
					            	saleUnitName = goodBean.getSkuList().get(i).getSale_unit();
					            	unitConversion = goodBean.getSkuList().get(i).getUnit_conversion();
					            }
							}

						}
				        
				        // Stock is shown from the SKU resolved just above, so it follows the
				        // picked tag.
				        stockView.setText("库存：" + currentSku.getStock_num());
	                    
				}catch(Exception e){
					// Any failure leaves the limit at -1, so a following purchase click restores
					// the starting SKU instead of submitting.
					maxBuyNumber = -1;
					e.printStackTrace();
				}
				break;
			}
			
		};
	};
	

}
