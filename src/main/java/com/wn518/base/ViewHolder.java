/*
 * Thin subclass of ViewHolder2 that exposes its methods under the names adapters call, returning
 * this from setters so calls can be chained.
 */
package com.wn518.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wn518.wnshangcheng.base.ViewHolder2;

/**
 * The adapters' names for ViewHolder2: the row is inflated once and the holder kept as its tag.
 */
public class ViewHolder extends ViewHolder2 {

	public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		super(context, parent, layoutId, position);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// Reuses the holder kept on the recycled row; the cast only holds when that row was first
		// built by this class.
		return (ViewHolder) ViewHolder2.get(context, convertView, parent, layoutId, position);
	}

	public View getConverView() {
		return getConvertView();
	}

	public <T extends View> T getView(int viewId) {
		return findView(viewId);
	}

	public ViewHolder setText(int viewId, String text) {
		setText2(viewId, text);
		// Returning this lets adapters chain calls, e.g.
		// holder.setText(...).setImageResource(...).
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		setImageResource2(viewId, resId);
		return this;
	}
}
