/*
 * Adapts a list to rows of one layout. getView fetches a recycled or newly inflated ViewHolder2,
 * passes it and the item at that position to the subclass's convert, and returns the holder's root
 * view. The list is kept by reference, so it must be non-null, and later changes to that same list
 * object show through.
 */
package com.wn518.wnshangcheng.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * @desc -------- CommonAdapter --------
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected List<T> items;
	protected LayoutInflater inflater;
	protected Context context;
	private int layoutId;

	public CommonAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so after the list changes an id follows the slot, not the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = ViewHolder2.get(context, convertView, parent,
				layoutId, position);
		convert(holder, getItem(position), position);
		return holder.getRootView();
	}

	/**
	 * @desc -------- 具体实现的适配器，将数据items/item，通过holder集成的几个自定义方法填充视图 --------
	 */
	public abstract void convert(ViewHolder2 holder, T item, int position);
}
