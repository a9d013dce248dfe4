/*
 * Serializable bundle that carries a list of order items together with a list of Goods. It also
 * holds shared sku, price, type, picture and service lists, one Market, one Stall and the
 * sku-attribute links, with attributes grouped in attMap by Integer key instead of a flat list.
 * Each field is set and read through its own accessor, and nothing is derived or checked. Java
 * serialization succeeds only if every non-null field value, including Market, Stall and the list
 * elements, is itself serializable.
 */
package com.jalsarel.bean.client.good;

import com.jalsarel.bean.att.SkuAtt;
import com.jalsarel.bean.goods.Att;
import com.jalsarel.bean.goods.Goods;
import com.jalsarel.bean.goods.GoodsPic;
import com.jalsarel.bean.goods.GoodsSku;
import com.jalsarel.bean.goods.SkuItem;
import com.jalsarel.bean.goods.SkuPrice;
import com.jalsarel.bean.order.OrderItem;
import com.jalsarel.bean.stall.Service;
import com.jalsarel.bean.stall.Stall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodBeanForOneMoreOrderBean implements Serializable {

	/**
	 * Nothing here checks that orderItemList and goodsList match in length or order.
	 */
	private ArrayList<OrderItem> orderItemList;

	private ArrayList<Service> serviceList;

	private Market market;

	private ArrayList<GoodsPic> picList;

	private ArrayList<SkuItem> skuItemList;

	private ArrayList<GoodsSku> skuList;

	private ArrayList<SkuPrice> skuPriceList;

	private ArrayList<SkuType> skuTypeList;

	/**
	 * Each Integer key maps to its own ArrayList of Att. The same map instance is stored and
	 * returned, so edits made through getAttMap change this bean.
	 */
	private Map<Integer, ArrayList<Att>> attMap;

	private Stall stall;
	
	private ArrayList<Goods> goodsList;
	
	private ArrayList<SkuAtt> skuAttList;
	

	public ArrayList<SkuAtt> getSkuAttList() {
		return skuAttList;
	}

	public void setSkuAttList(ArrayList<SkuAtt> skuAttList) {
		this.skuAttList = skuAttList;
	}

	public Map<Integer, ArrayList<Att>> getAttMap() {
		return attMap;
	}

	public void setAttMap(Map<Integer, ArrayList<Att>> attMap) {
		this.attMap = attMap;
	}
	

	public ArrayList<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	public ArrayList<OrderItem> getOrderItemList() {
		return orderItemList;
	}

	public void setOrderItemList(ArrayList<OrderItem> orderItemList) {
		this.orderItemList = orderItemList;
	}

	public ArrayList<Service> getServiceList() {
		return serviceList;
	}

	public void setServiceList(ArrayList<Service> serviceList) {
		this.serviceList = serviceList;
	}

	public Market getMarket() {
		return market;
	}

	public void setMarket(Market market) {
		this.market = market;
	}

	public ArrayList<GoodsPic> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<GoodsPic> picList) {
		this.picList = picList;
	}

	public ArrayList<SkuItem> getSkuItemList() {
		return skuItemList;
	}

	public void setSkuItemList(ArrayList<SkuItem> skuItemList) {
		this.skuItemList = skuItemList;
	}

	public ArrayList<GoodsSku> getSkuList() {
		return skuList;
	}

	public void setSkuList(ArrayList<GoodsSku> skuList) {
		this.skuList = skuList;
	}

	public ArrayList<SkuPrice> getSkuPriceList() {
		return skuPriceList;
	}

	public void setSkuPriceList(ArrayList<SkuPrice> skuPriceList) {
		this.skuPriceList = skuPriceList;
	}

	public ArrayList<SkuType> getSkuTypeList() {
		return skuTypeList;
	}

	public void setSkuTypeList(ArrayList<SkuType> skuTypeList) {
		this.skuTypeList = skuTypeList;
	}

	public Stall getStall() {
		return stall;
	}

	public void setStall(Stall stall) {
		this.stall = stall;
	}

}
