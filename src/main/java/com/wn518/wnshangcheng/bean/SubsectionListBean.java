/*
 * Serializable model of one subsection that pairs an int id with a name. The id defaults to 0 and
 * the name to null until the setters are called.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class SubsectionListBean implements Serializable{
	private int subsection_id;
	private String subsection_name;
	public int getSubsection_id() {
		return subsection_id;
	}
	public void setSubsection_id(int subsection_id) {
		this.subsection_id = subsection_id;
	}
	public String getSubsection_name() {
		return subsection_name;
	}
	public void setSubsection_name(String subsection_name) {
		this.subsection_name = subsection_name;
	}
}
