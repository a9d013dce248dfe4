/*
 * Holds list request parameters: classify id, market, page size and ptime. All of them are boxed
 * types, so any can be left null when not supplied.
 */
package com.jalsarel.rbean.info;

public class InfosCardFrom{
    private Integer classify_id; /*类别 id*/
    private Integer market; /*当前地区 id*/
    private Integer pageSize; /*每页显示条数*/
    /**
     * ptime is a Long, the only 64-bit field here, so values beyond the int range fit without
     * overflow.
     */
    private Long ptime;

    public Integer getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(Integer classify_id) {
        this.classify_id = classify_id;
    }

    public Integer getMarket() {
        return market;
    }

    public void setMarket(Integer market) {
        this.market = market;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Long getPtime() {
        return ptime;
    }

    public void setPtime(Long ptime) {
        this.ptime = ptime;
    }
}
