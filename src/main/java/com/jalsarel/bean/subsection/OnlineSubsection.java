/*
 * Carries a subsection id and name through plain accessors. It does not implement Serializable,
 * and both fields stay null until set.
 */
package com.jalsarel.bean.subsection;

//只有上线的才会下发
public class OnlineSubsection {

    private Integer subsection_id;
    private String subsection_name;

    public Integer getSubsection_id() {
        return subsection_id;
    }

    public void setSubsection_id(Integer subsection_id) {
        this.subsection_id = subsection_id;
    }

    public String getSubsection_name() {
        return subsection_name;
    }

    public void setSubsection_name(String subsection_name) {
        this.subsection_name = subsection_name;
    }
}
