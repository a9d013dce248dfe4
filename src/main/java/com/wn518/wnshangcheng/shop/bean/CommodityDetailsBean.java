/*
 * Declares an empty bean class with no fields or methods.
 */
package com.wn518.wnshangcheng.shop.bean;

public class CommodityDetailsBean {
}
