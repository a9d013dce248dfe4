/*
 * Pairs a record's date with a selected flag; the bill list keeps one per month group and reads
 * the flag to style its header.
 */
package com.wn518.wnshangcheng.body.wallet.bean;

import java.io.Serializable;
import java.util.Date;

public class DateGroup implements Serializable{
	
	private Date date;
	
	boolean isSelected;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	

}
