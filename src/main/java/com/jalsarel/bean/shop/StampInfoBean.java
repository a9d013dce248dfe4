/*
 * Holds one stamp's id, name, position, content and owning stall id, and implements JsonParam and
 * Serializable. Every field is a boxed Integer or a String, so each one reads null until it is
 * set.
 */
package com.jalsarel.bean.shop;

import com.quavibex.base.JsonParam;

import java.io.Serializable;

/**
 * 章的信息
 */
public class StampInfoBean implements JsonParam,Serializable{
    private Integer stamp_id;
    private String stamp_name;
    /**
     * stamp_position is an Integer, not an int, so an unset position is null rather than 0.
     */
    private Integer stamp_position;
    private String stamp_content;
    /**
     * The stall id that ties this stamp to a stall; it stays null, not 0, when it is missing.
     */
    private Integer stall_id;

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

    public Integer getStall_id() {
        return stall_id;
    }

    public void setStall_id(Integer stall_id) {
        this.stall_id = stall_id;
    }
}
