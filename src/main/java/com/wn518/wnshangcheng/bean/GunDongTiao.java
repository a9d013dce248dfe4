/*
 * Simple item model that pairs a display name with a selected flag, both read and written through
 * plain accessors.
 */
package com.wn518.wnshangcheng.bean;

public class GunDongTiao {
	private boolean isSelected;
	private String Name;
	public boolean isSelected()
	{
		return isSelected;
	}
	public String getName()
	{
		return Name;
	}
	public void setIsSelected(boolean b)
	{
		isSelected=b;
	}
	public void setName(String s)
	{
		Name=s;
	}
	
}
