package com.wn518.wnshangcheng.view.tagview;

/**
 * One tag of TagListView: its text, icon, text colour and the page it stands for.
 */
public class TagViewBean {
	private int id;
	private String title;
	private String url;
	private boolean checked;
	private int textColor;
	private int iconRes;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/** A colour resource id. */
	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/** A drawable resource id shown left of the title; 0 shows none. */
	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
}
