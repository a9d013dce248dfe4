/*
 * Serializable record of one stamp: its id, name, position and content, plus the sku_id that ties
 * it to a SKU.
 */
package com.jalsarel.bean.goods;

import java.io.Serializable;

public class StampInfo implements Serializable {

    private Integer stamp_id; //印戳ID
    private String stamp_name ; //印戳名称
    /**
     * A bare Integer with no range check here; whatever number is set is kept, and it reads null
     * when unset.
     */
    private Integer stamp_position ; //印戳位置
    private String stamp_content; //印戳内容
    /**
     * Links the stamp to a SKU by id only, and nothing here checks that the id exists.
     */
    private Integer sku_id;

    public Integer getStamp_id() {
        return stamp_id;
    }

    public void setStamp_id(Integer stamp_id) {
        this.stamp_id = stamp_id;
    }

    public String getStamp_name() {
        return stamp_name;
    }

    public void setStamp_name(String stamp_name) {
        this.stamp_name = stamp_name;
    }

    public Integer getStamp_position() {
        return stamp_position;
    }

    public void setStamp_position(Integer stamp_position) {
        this.stamp_position = stamp_position;
    }

    public String getStamp_content() {
        return stamp_content;
    }

    public void setStamp_content(String stamp_content) {
        this.stamp_content = stamp_content;
    }

    public Integer getSku_id() {
        return sku_id;
    }

    public void setSku_id(Integer sku_id) {
        this.sku_id = sku_id;
    }
}
