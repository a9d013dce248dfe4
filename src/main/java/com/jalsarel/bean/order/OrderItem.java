/*
 * Serializable line of an order: one SKU of one good with its quantity, prices, discounts, subsidy
 * and points. It also holds the good's name, picture, SKU types and values, and unit details. It
 * points up to its parents only through the order_id and main_order_id ids. Every value, including
 * goods_amount and receivable, is stored as set and never computed from price and quantity.
 */
package com.jalsarel.bean.order;

import java.io.Serializable;
import java.util.Date;

/**
 * 订单子项实体
 */
public class OrderItem implements Serializable {
    /**
     * All fields are wrapper, String or Date types and read null until set, so int n = getNumber()
     * on an unset item throws NullPointerException.
     */
    private Integer id;
    private Integer main_order_id;
    private Integer order_id;
    private Integer goods_id;
    private Integer sku_id;
    /**
     * unit_price, number and goods_amount are independent. Setting number to 3 with unit_price 2.0
     * leaves goods_amount unchanged, so the caller must set it, e.g. to 6.0, itself.
     */
    private Double unit_price;
    private Double goods_amount;
    /**
     * att_discount and discount are separate fields, and nothing here combines them into one
     * total.
     */
    private Double att_discount;
    private Double discount;
    private Double receivable;
    private Double subsidy;
    private Integer subsidy_point;
    private Integer discount_point;
    /**
     * getCreate_time returns the stored Date itself, so changing the getter's result changes this
     * item.
     */
    private Date create_time;
    private Integer status;
    /**
     * number and sale_number are two separate counts, and this class does not keep them in step.
     */
    private Integer number ;
    private String goods_name;

    /**
     * The SKU types and SKU values are each held as a single String, and nothing here parses them.
     */
    private String goods_sku_values;//商品sku值集合
    private String goods_sku_types;//商品sku类型集合
    private String goods_pic;//商品图片
    /**
     * Kept alongside unit_price, and nothing here checks how the two prices compare.
     */
    private Double original_price;//原价
    private Integer sale_number;//销售数量
    /**
     * unit, sale_unit and unit_conversion are stored side by side, and no conversion between units
     * is done here.
     */
    private String unit;//商品单位
    private String sale_unit;
    /**
     * A boxed Double, so it reads null until set. Multiplying or dividing by it without a null
     * check throws NullPointerException on unboxing.
     */
    private Double unit_conversion;

    public String getSale_unit() {
        return sale_unit;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setSale_unit(String sale_unit) {
        this.sale_unit = sale_unit;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public Integer getSale_number() {
        return sale_number;
    }

    public void setSale_number(Integer sale_number) {
        this.sale_number = sale_number;
    }

    public Double getUnit_conversion() {
        return unit_conversion;
    }

    public void setUnit_conversion(Double unit_conversion) {
        this.unit_conversion = unit_conversion;
    }

    public void setGoods_pic(String goods_pic) {
        this.goods_pic = goods_pic;
    }

    public String getGoods_sku_types() {
        return goods_sku_types;
    }

    public void setGoods_sku_types(String goods_sku_types) {
        this.goods_sku_types = goods_sku_types;
    }

    public String getGoods_sku_values() {
        return goods_sku_values;
    }

    public void setGoods_sku_values(String goods_sku_values) {
        this.goods_sku_values = goods_sku_values;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public Double getAtt_discount() {
        return att_discount;
    }

    public void setAtt_discount(Double att_discount) {
        this.att_discount = att_discount;
    }

    public Double getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(Double original_price) {
        this.original_price = original_price;
    }

    public Integer getSubsidy_point() {
        return subsidy_point;
    }

    public void setSubsidy_point(Integer subsidy_point) {
        this.subsidy_point = subsidy_point;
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

    public Integer getOrder_id() {
        return order_id;
    }

    public void setOrder_id(Integer order_id) {
        this.order_id = order_id;
    }

    public Integer getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(Integer goods_id) {
        this.goods_id = goods_id;
    }

    public Integer getSku_id() {
        return sku_id;
    }

    public void setSku_id(Integer sku_id) {
        this.sku_id = sku_id;
    }

    public Double getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(Double unit_price) {
        this.unit_price = unit_price;
    }

    public Double getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(Double goods_amount) {
        this.goods_amount = goods_amount;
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

    public Double getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(Double subsidy) {
        this.subsidy = subsidy;
    }

    public Integer getDiscount_point() {
        return discount_point;
    }

    public void setDiscount_point(Integer discount_point) {
        this.discount_point = discount_point;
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

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }
}
