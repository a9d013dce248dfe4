/*
 * Serializable record of one order: its id and order number, the main order it belongs to, the
 * stall, user and ERP order id. It also holds the money amounts (total, ERP and attribute
 * discounts, discount, receivable, proceeds, subsidy, reserve and final payment), plus payment
 * type and status, source, status, pick-up address and remark. Each amount is stored as given and
 * none is computed from another, so a caller that changes total_amount must update receivable and
 * the related amounts itself.
 */
package com.jalsarel.bean.order;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes Order objects serialized before the change fail to deserialize.
 */
public class Order implements Serializable {
	/**
	 * Every field is a boxed type, a String or a Date, so all read null until set. Arithmetic such
	 * as getTotal_amount() - getDiscount() throws NullPointerException if either value was never
	 * set.
	 */
	private Integer id;
	/**
	 * Holds only the id of the main order; no main order object is referenced from here.
	 */
	private Integer main_order_id;
	private String order_no;
	private Integer stall_id;
	private Integer user_id;
	private String stall_name;

    /**
     * Money values are Double, so sums of them carry binary floating-point error, e.g. 0.1 + 0.2
     * gives 0.30000000000000004. Round them before comparing or showing.
     */
    private Double erp_discount;
    private Integer erp_order_id;
    private Double att_discount;
	private Double total_amount;
	private Double discount;
	private Double receivable;
	private Double proceeds;
	private Double subsidy;
	private Integer subsidy_point;
	private Integer pay_type;
	private Integer pay_status;
	/**
	 * getCreate_time returns the stored Date itself, so a caller changing it alters this order.
	 */
	private Date create_time;
	private Integer order_source;
	private Integer status;
	private Double reserve_amount;
	private Double final_pay_amount;
	/**
	 * A bare Integer with no allowed values enforced here; null means it was never set.
	 */
	private Integer pay_whole;
	private String  take_goods_addr;
	private String orderRemark;

    public String getOrderRemark() {
		return orderRemark;
	}

	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	}

	public String getTake_goods_addr() {
		return take_goods_addr;
	}

	public void setTake_goods_addr(String take_goods_addr) {
		this.take_goods_addr = take_goods_addr;
	}

	public Integer getOrder_source() {
		return order_source;
	}

	public void setOrder_source(Integer order_source) {
		this.order_source = order_source;
	}

	public String getStall_name() {
		return stall_name;
	}

	public void setStall_name(String stall_name) {
		this.stall_name = stall_name;
	}

	public Double getErp_discount() {
        return erp_discount;
    }

    public Double getAtt_discount() {
        return att_discount;
    }

    public void setAtt_discount(Double att_discount) {
        this.att_discount = att_discount;
    }

    public void setErp_discount(Double erp_discount) {
        this.erp_discount = erp_discount;
    }

    public Integer getErp_order_id() {
        return erp_order_id;
    }

    public void setErp_order_id(Integer erp_order_id) {
        this.erp_order_id = erp_order_id;
    }

    public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getMain_order_id() {
		return main_order_id;
	}

	public void setMain_order_id(Integer main_order_id) {
		this.main_order_id = main_order_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public Integer getStall_id() {
		return stall_id;
	}

	public void setStall_id(Integer stall_id) {
		this.stall_id = stall_id;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public Double getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(Double total_amount) {
		this.total_amount = total_amount;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public Double getReceivable() {
		return receivable;
	}

	public void setReceivable(Double receivable) {
		this.receivable = receivable;
	}

	public Double getProceeds() {
		return proceeds;
	}

	public void setProceeds(Double proceeds) {
		this.proceeds = proceeds;
	}

	public Double getSubsidy() {
		return subsidy;
	}

	public void setSubsidy(Double subsidy) {
		this.subsidy = subsidy;
	}

	public Integer getSubsidy_point() {
		return subsidy_point;
	}

	public void setSubsidy_point(Integer subsidy_point) {
		this.subsidy_point = subsidy_point;
	}

	public Date getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getPay_status() {
		return pay_status;
	}

	public void setPay_status(Integer pay_status) {
		this.pay_status = pay_status;
	}

    public Integer getPay_type() {
        return pay_type;
    }

    public void setPay_type(Integer pay_type) {
        this.pay_type = pay_type;
    }

    public Double getReserve_amount() {
        return reserve_amount;
    }

    public void setReserve_amount(Double reserve_amount) {
        this.reserve_amount = reserve_amount;
    }

    public Double getFinal_pay_amount() {
        return final_pay_amount;
    }

    public void setFinal_pay_amount(Double final_pay_amount) {
        this.final_pay_amount = final_pay_amount;
    }

	public Integer getPay_whole() {
		return pay_whole;
	}

	public void setPay_whole(Integer pay_whole) {
		this.pay_whole = pay_whole;
	}
}
