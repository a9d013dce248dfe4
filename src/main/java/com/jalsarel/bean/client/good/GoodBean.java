/*
 * Holds everything the client shows for one goods item. That covers the Goods, its Market and
 * Stall, the sku, price, attribute, picture, service, coupon, reservation and stamp lists, and
 * flags for expiry, reservation and selection. Beyond plain getters and setters, the selection
 * flag can be shared between instances through java.util.Observable. changeChecked flips the flag,
 * marks the object changed and notifies observers, while update lets this bean act as an observer
 * and accept a Boolean pushed to it.
 */
package com.jalsarel.bean.client.good;

import com.jalsarel.bean.att.SkuAtt;
import com.jalsarel.bean.coupon.AcquireCouponBean;
import com.jalsarel.bean.goods.Att;
import com.jalsarel.bean.goods.Goods;
import com.jalsarel.bean.goods.GoodsPic;
import com.jalsarel.bean.goods.GoodsSku;
import com.jalsarel.bean.goods.ReserveItem;
import com.jalsarel.bean.goods.SkuItem;
import com.jalsarel.bean.goods.SkuPrice;
import com.jalsarel.bean.goods.StampInfo;
import com.jalsarel.bean.stall.Service;
import com.jalsarel.bean.stall.Stall;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class GoodBean extends Observable implements Observer {

	private ArrayList<AcquireCouponBean> couponList; //优惠券券列表
	
	private String goodsClassName; //商品分类名称
	
	private ArrayList<ReserveItem> skuReserveList; //商品预定信息
	
	/**
	 * Selection flag. setIsChecked and setChecked change it without telling observers; only
	 * changeChecked notifies them.
	 */
	private boolean isChecked;//控制商品选择

	public ArrayList<AcquireCouponBean> getCouponList() {
		return couponList;
	}

	public void setCouponList(ArrayList<AcquireCouponBean> couponList) {
		this.couponList = couponList;
	}

	public String getGoodsClassName() {
		return goodsClassName;
	}

	public void setGoodsClassName(String goodsClassName) {
		this.goodsClassName = goodsClassName;
	}

	public ArrayList<ReserveItem> getSkuReserveList() {
		return skuReserveList;
	}

	public void setSkuReserveList(ArrayList<ReserveItem> skuReserveList) {
		this.skuReserveList = skuReserveList;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * fastjson writes isChecked() as "checked"; this reads it back when the saved list is loaded.
	 */
	public void setChecked(boolean checked) {
		this.isChecked = checked;
	}
	
	/**
	 * 改变选中状态
	 */
	public void changeChecked(){
		this.isChecked = !isChecked ;
		
		/*
		 * 当前被监听对象发生改变
		 */
		this.setChanged();
		
		// The setChanged call above is needed because Observable only notifies while its changed
		// mark is set, and it clears the mark afterwards. Calling notifyObservers with no argument
		// passes null as data, so an observing GoodBean's update ignores it; an observer that
		// wants the new state has to read isChecked from the observable it receives.
		this.notifyObservers();
		
	}

	/**
	 * @param observable 被监听对象
	 * @param data 数据
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Only a Boolean is accepted, e.g. update(o, Boolean.TRUE) selects this bean; null or any
		// other type leaves the flag as it is. This bean's own observers are not notified, so a
		// value pushed down does not cascade further.
		if(data instanceof Boolean){
			this.isChecked = (Boolean) data;
		}
	}
//   商品信息
	private Goods goods;
	
//	商铺信息
	private Market market;
	
	private ArrayList<Att> attList;
	
	private ArrayList<SkuAtt> skuAttList;

	/**
	 * Read through isExpire() and written through setIsExpire(); the long constructor below also
	 * sets it.
	 */
	private boolean isExpire; //是否已失效

	/**
	 * Boxed so it can stay null until one of the two setters below runs.
	 */
	private Integer checkedForOnceMore;

	public boolean isExpire() {
		return isExpire;
	}

	public Integer getCheckedForOnceMore() {
		return checkedForOnceMore;
	}

	public void setIsExpire(boolean isExpire) {
		this.isExpire = isExpire;
	}

	public void setCheckedForOnceMore(Integer checkedForOnceMore) {
		this.checkedForOnceMore = checkedForOnceMore;
	}

	/**
	 * The int overload autoboxes, so unlike the Integer overload above it can never store null.
	 */
	public void setCheckedForOnceMore(int checkedForOnceMore) {
		this.checkedForOnceMore = checkedForOnceMore;
	}

	/**
	 * 商品sku单价
	 */
	private double goodSKUPrice;
	/**
	 * 商品sku总价
	 */
	private double goodTotalPrice;
	
	/**
	 * 服务列表
	 */
	private ArrayList<Service> serviceList;
	
	//是否可预订
	private boolean isReserve; 

	//图片
	private ArrayList<GoodsPic> picList;



	private ArrayList<SkuItem> skuItemList;

	private ArrayList<GoodsSku> skuList;

	private ArrayList<SkuPrice> skuPriceList;

	private ArrayList<SkuType> skuTypeList;

	private Stall stall;

	private Integer goodSize;

	//商品的邮票信息
	private ArrayList<StampInfo> stampsList;

	public ArrayList<StampInfo> getStampsList() {
		return stampsList;
	}

	public void setStampsList(ArrayList<StampInfo> stampsList) {
		this.stampsList = stampsList;
	}

	public ArrayList<SkuAtt> getSkuAttList() {
		return skuAttList;
	}

	public void setSkuAttList(ArrayList<SkuAtt> skuAttList) {
		this.skuAttList = skuAttList;
	}

	/**
	 * Leaves every object and list field null, both prices at 0.0 and every boolean false.
	 */
	public GoodBean() {
		super();
	}
	
	/**
	 * Copies only its fourteen arguments. couponList, goodsClassName, skuReserveList, skuAttList,
	 * stampsList, checkedForOnceMore, isReserve and isChecked keep their defaults and need
	 * setters. Lists are stored by reference, not copied.
	 */
	public GoodBean(ArrayList<Att> attList, Goods goods, Integer goodSize,
			double goodSKUPrice, double goodTotalPrice, boolean isExpire,
			Market market, ArrayList<GoodsPic> picList,
			ArrayList<Service> serviceList,
			ArrayList<SkuItem> skuItemList, ArrayList<GoodsSku> skuList,
			ArrayList<SkuPrice> skuPriceList, ArrayList<SkuType> skuTypeList,
			Stall stall) {
		super();
		this.attList = attList;
		this.goods = goods;
		this.goodSize = goodSize;
		this.goodSKUPrice = goodSKUPrice;
		this.goodTotalPrice = goodTotalPrice;
		this.isExpire = isExpire;
		this.market = market;
		this.picList = picList;
		this.serviceList = serviceList;
		this.skuItemList = skuItemList;
		this.skuList = skuList;
		this.skuPriceList = skuPriceList;
		this.skuTypeList = skuTypeList;
		this.stall = stall;
	}

	
	public ArrayList<Att> getAttList() {
		return attList;
	}

	public void setAttList(ArrayList<Att> attList) {
		this.attList = attList;
	}

	public double getGoodSKUPrice() {
		return goodSKUPrice;
	}

	public void setGoodSKUPrice(double goodSKUPrice) {
		this.goodSKUPrice = goodSKUPrice;
	}

	public double getGoodTotalPrice() {
		return goodTotalPrice;
	}

	public void setGoodTotalPrice(double goodTotalPrice) {
		this.goodTotalPrice = goodTotalPrice;
	}

	public ArrayList<Service> getServiceList() {
		return serviceList;
	}

	public void setServiceList(ArrayList<Service> serviceList) {
		this.serviceList = serviceList;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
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

	public Integer getGoodSize() {
		return goodSize;
	}

	public void setGoodSize(Integer goodSize) {
		this.goodSize = goodSize;
	}

	public boolean isReserve() {
		return isReserve;
	}

	public void setIsReserve(boolean isReserve) {
		this.isReserve = isReserve;
	}
	
}
