/*
 * Plain, non-serializable holder of five lists: goods, their skus, sku-attribute links, sku prices
 * and reservation items. Each list has its own getter and setter and is null until set.
 */
package com.jalsarel.bean.client.good;

import com.jalsarel.bean.att.SkuAtt;
import com.jalsarel.bean.goods.Goods;
import com.jalsarel.bean.goods.GoodsSku;
import com.jalsarel.bean.goods.ReserveItem;
import com.jalsarel.bean.goods.SkuPrice;

import java.util.ArrayList;

public class GoodBeanForPO {

	private ArrayList<Goods> goodsList;

	private ArrayList<GoodsSku> goodsSkuList;

	/**
	 * Each SkuAtt names its own sku_id, goods_id and list of Att1, so an entry identifies its sku
	 * without relying on its position in this list.
	 */
	private ArrayList<SkuAtt> goodsSkuAttList;
	
	private ArrayList<SkuPrice> goodsSkuPriceList;
	
	//预定商品信息列表
	private ArrayList<ReserveItem> skuReserveList; 

	public ArrayList<ReserveItem> getSkuReserveList() {
		return skuReserveList;
	}

	public void setSkuReserveList(ArrayList<ReserveItem> skuReserveList) {
		this.skuReserveList = skuReserveList;
	}

	public ArrayList<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	public ArrayList<GoodsSku> getGoodsSkuList() {
		return goodsSkuList;
	}

	public void setGoodsSkuList(ArrayList<GoodsSku> goodsSkuList) {
		this.goodsSkuList = goodsSkuList;
	}

	public ArrayList<SkuAtt> getGoodsSkuAttList() {
		return goodsSkuAttList;
	}

	public void setGoodsSkuAttList(ArrayList<SkuAtt> goodsSkuAttList) {
		this.goodsSkuAttList = goodsSkuAttList;
	}

	public ArrayList<SkuPrice> getGoodsSkuPriceList() {
		return goodsSkuPriceList;
	}

	public void setGoodsSkuPriceList(ArrayList<SkuPrice> goodsSkuPriceList) {
		this.goodsSkuPriceList = goodsSkuPriceList;
	}

}
