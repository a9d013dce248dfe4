/*
 * Shows a list of strings as text cells, one per position, by inflating seller_item_gridview_txt
 * and setting its tv_item_goods_type text. The TextView is looked up once per new view and kept in
 * a GridTextHolder stored as the view's tag, so recycled views skip the lookup.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;

import java.util.ArrayList;
import java.util.List;

public class GridTextAdapter extends BaseAdapter {

	private List<String> items = new ArrayList<String>();
	private Context context;

	public GridTextAdapter(Context context, List<String> items ) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridTextHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.seller_item_gridview_txt, null);
			holder = new GridTextHolder();
			holder.label = (TextView) convertView.findViewById(R.id.tv_item_goods_type);
			convertView.setTag(holder);
		} else {
			holder = (GridTextHolder) convertView.getTag();
		}
		// Logs the whole list, not just this cell, on every bind.
		Log.i("-=======-",items.toString());
		holder.label.setText(items.get(position));

		return convertView;
	}

	/**
	 * Holds the cell's label so getView reads it from the tag instead of searching the view tree
	 * again.
	 */
	private class GridTextHolder {
		private TextView label;
	}

}
