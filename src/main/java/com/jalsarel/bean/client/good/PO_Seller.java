/*
 * Keeps a seller's check state and its goods' check states in step through java.util.Observable:
 * the seller extends Observable for its own listeners and implements Observer to hear its goods. A
 * user toggle enters through changeChecked, which flips the flag and pushes the new Boolean
 * outward. A goods change enters through update, which recomputes the flag from the whole goods
 * list and notifies with no argument. No observers are added in this class, so changeChecked and
 * update reach only those a caller has registered through addObserver. The remaining fields repeat
 * Stall's record alongside a goods list and its string form.
 */
package com.jalsarel.bean.client.good;

import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * 进货单中的一个卖家（档口）及其商品。卖家与其商品互相监听：勾选卖家时通知商品跟随（传 Boolean），
 * 商品勾选变化时卖家按商品是否全选更新自己，再通知监听者（传 null，商品不响应）。
 * 保存进货单时商品以 JSON 字符串存于 goodBeanStringArrayList，读回后再转成 GoodBean。
 */
public class PO_Seller extends Observable implements Observer {

	private String address;
	private Date create_time;
	private String description;
	/**
	 * Starts as an empty list so it can be iterated before any set. The full constructor and the
	 * setter can replace it with null, which update treats as not all checked.
	 */
	private ArrayList<GoodBean> goodBeanArrayList = new ArrayList<GoodBean>();
	/**
	 * Kept apart from goodBeanArrayList; nothing in this class converts between the two, so each
	 * list is filled only through its own setter.
	 */
	private ArrayList<String> goodBeanStringArrayList = new ArrayList<String>();
	private Integer id;
	private Double latitude;
	private Double longitude;
	private Integer market_id;
	private String name;
	private Integer status;
	private Integer subsection_id;
	private String telephone;
	private Integer user_id;

	private boolean isChecked; // 卖家是否选中
	private boolean ischange; // 是否处于编辑状态

	public PO_Seller() {
		super();
	}

	/**
	 * Stores the given goods list by reference and registers no observers. It leaves
	 * goodBeanStringArrayList as its empty default and both flags false.
	 */
	public PO_Seller(String address, Date create_time, String description,
			ArrayList<GoodBean> goodBeanArrayList, Integer id, Double latitude,
			Double longitude, Integer market_id, String name, Integer status,
			Integer subsection_id, String telephone, Integer user_id) {
		super();
		this.address = address;
		this.create_time = create_time;
		this.description = description;
		this.goodBeanArrayList = goodBeanArrayList;
		this.id = id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.market_id = market_id;
		this.name = name;
		this.status = status;
		this.subsection_id = subsection_id;
		this.telephone = telephone;
		this.user_id = user_id;
	}

	/**
	 * 改变选中状态，并让监听的商品跟随
	 */
	public void changeChecked() {
		this.isChecked = !isChecked;
		// Required because Observable.notifyObservers does nothing unless the changed flag is set;
		// the flag is cleared again after notifying.
		this.setChanged();
		// Passes the new state as a Boolean, so observers can copy it; for example, an unchecked
		// seller becomes checked and every observer receives TRUE.
		this.notifyObservers(Boolean.valueOf(isChecked));
	}

	/**
	 * 商品勾选变化：全部商品选中时卖家选中
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Ignores which observable called and what it sent, recomputing from the whole list every
		// time. A null or empty list gives false, so a seller with no goods is never checked this
		// way. With three goods of which the second is unchecked, the loop stops there and the
		// seller ends up unchecked.
		boolean all = goodBeanArrayList != null && goodBeanArrayList.size() > 0;
		if (all) {
			for (GoodBean goodBean : goodBeanArrayList) {
				if (!goodBean.isChecked()) {
					all = false;
					break;
				}
			}
		}
		// Overwrites the flag and notifies even when the computed value equals the old one.
		this.isChecked = all;
		this.setChanged();
		// With no argument, observers receive null, which separates this path from changeChecked's
		// Boolean.
		this.notifyObservers();
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Unlike changeChecked, this setter and setChecked change the flag silently, without notifying
	 * any observer.
	 */
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * fastjson writes isChecked() as "checked"; this reads it back when the saved list is loaded.
	 */
	public void setChecked(boolean checked) {
		this.isChecked = checked;
	}

	public boolean ischange() {
		return ischange;
	}

	public void setIschange(boolean ischange) {
		this.ischange = ischange;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Date getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<GoodBean> getGoodBeanArrayList() {
		return goodBeanArrayList;
	}

	public void setGoodBeanArrayList(ArrayList<GoodBean> goodBeanArrayList) {
		this.goodBeanArrayList = goodBeanArrayList;
	}

	public ArrayList<String> getGoodBeanStringArrayList() {
		return goodBeanStringArrayList;
	}

	public void setGoodBeanStringArrayList(ArrayList<String> goodBeanStringArrayList) {
		this.goodBeanStringArrayList = goodBeanStringArrayList;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Integer getMarket_id() {
		return market_id;
	}

	public void setMarket_id(Integer market_id) {
		this.market_id = market_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getSubsection_id() {
		return subsection_id;
	}

	public void setSubsection_id(Integer subsection_id) {
		this.subsection_id = subsection_id;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
}
