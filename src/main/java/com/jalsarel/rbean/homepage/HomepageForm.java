/*
 * Carries only the current region id for a homepage request. The id is labelled through
 * ParamDefined and is nullable, so an absent region stays null.
 */
package com.jalsarel.rbean.homepage;

import com.quavibex.base.JsonParam;
import com.quavibex.base.ParamDefined;

public class HomepageForm implements JsonParam{
    /*当前地区id*/
    @ParamDefined(label="当前地区id")
    private Integer subsection_id;

    public Integer getSubsection_id() {
        return subsection_id;
    }

    public void setSubsection_id(Integer subsection_id) {
        this.subsection_id = subsection_id;
    }
}
