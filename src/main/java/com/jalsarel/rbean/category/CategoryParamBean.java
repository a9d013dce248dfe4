/*
 * Request parameters with a nullable market id and a page size. pageSize is a primitive int, so
 * leaving it unset reads as 0 rather than null.
 */
package com.jalsarel.rbean.category;

import java.io.Serializable;

public class CategoryParamBean implements Serializable {

    private Integer market;// 市场id
    private int pageSize;

    public Integer getMarket() {
        return market;
    }

    public void setMarket(Integer market) {
        this.market = market;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
