/*
 * Unpaged form carrying only a list of Condition filters; the list may be null or empty.
 */
package com.jalsarel.rbean.search;

import java.io.Serializable;
import java.util.List;

public class SearchConditionsForm implements Serializable {

	private List<Condition> conditions;

	public List<Condition> getConditions() {
		return conditions;
	}

	public void setConditions(List<Condition> conditions) {
		this.conditions = conditions;
	}
}
