/*
 * Single-field JsonParam bean holding the subsection id to switch to, labelled through
 * ParamDefined; the boxed Integer stays null until set.
 */
package com.jalsarel.rbean.user;

import com.quavibex.base.JsonParam;
import com.quavibex.base.ParamDefined;

public class ChgSubsectionForm implements JsonParam {

	@ParamDefined(label = "切换地区id")
	private Integer subsection_id;

	public Integer getSubsection_id() {
		return subsection_id;
	}

	public void setSubsection_id(Integer subsection_id) {
		this.subsection_id = subsection_id;
	}

	
}
