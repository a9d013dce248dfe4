/*
 * Carries two independent lists, stall results and stamp details, through plain accessors. Neither
 * list is created here, so either one stays null until its setter is called.
 */
package com.jalsarel.bean.shop;

import java.io.Serializable;
import java.util.List;

public class StallCollectResponse implements Serializable {
    private List<StallSearchBean> stall;
    private List<StampInfoBean> stampsList;

    public List<StallSearchBean> getStall() {
        return stall;
    }

    public void setStall(List<StallSearchBean> stall) {
        this.stall = stall;
    }

    public List<StampInfoBean> getStampsList() {
        return stampsList;
    }

    public void setStampsList(List<StampInfoBean> stampsList) {
        this.stampsList = stampsList;
    }
}
