/*
 * Serializable record of an order's position when it was placed, with latitude, longitude and
 * distance as nullable Doubles and identity set by the order id alone.
 */
package com.jalsarel.rbean.order;

import java.io.Serializable;

/**
 * 订单下单位置：每个订单一条，contains 按订单id判断是否已记录。
 */
public class OrderPositionForm implements Serializable {

	private Integer orderId; // 订单id
	private Double latitude; // 下单时纬度
	private Double longitude; // 下单时经度
	private Double distance; // 与摊位的距离

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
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

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof also rejects null and accepts subclasses.
		if (!(o instanceof OrderPositionForm)) {
			return false;
		}
		OrderPositionForm other = (OrderPositionForm) o;
		// Only orderId is compared, so two forms for order 7 with different coordinates are equal,
		// and two forms with null ids are equal too.
		return orderId == null ? other.orderId == null : orderId.equals(other.orderId);
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals uses, so equal forms share a hash; a null id
		// hashes to 0.
		return orderId == null ? 0 : orderId.hashCode();
	}
}
