/*
 * Shows past search keywords from SharedPreferences in a list. loadHistory reads one
 * comma-separated string and splits it into type-1 SearchHistoryItem rows. Both the preferences
 * file and the key inside it use the given name. It shows the passed empty and footer views only
 * when rows exist. filter reloads that same store through the views and name saved at
 * construction, while clear only drops the shown rows and leaves the store untouched.
 */
package com.wn518.wnshangcheng.body.bsearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchAdapter extends BaseAdapter {

	private final Object lock = new Object();
	private Context context;
	private ArrayList<SearchHistoryItem> history;// 搜索记录列表

	private List<SearchHistoryItem> items;// 当前显示的搜索列表
	private View.OnClickListener listener;

	private View emptyView;
	private View footerView;// 搜索记录本地没有记录时不显示
	private String preferenceName;

	public HistorySearchAdapter(Context c, int type, View.OnClickListener l, View empty, View footer, String name) {
		this.context = c;
		this.listener = l;
		this.emptyView = empty;
		this.footerView = footer;
		this.preferenceName = name;
		loadHistory(empty, footer, name);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? 0 : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder2 holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.history_search_list_item, parent, false);
			holder = new ViewHolder2();

			holder.title = (TextView) convertView.findViewById(R.id.market_name);
			holder.divider = convertView.findViewById(R.id.list_fgline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		// The last row, at position count minus one, hides its divider; with three keywords only
		// position 2 hides it. The other rows must set VISIBLE again because recycled rows keep
		// their old state.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		SearchHistoryItem item = items.get(position);

		holder.title.setText(item.getKeyword());

		return convertView;
	}

	private class ViewHolder2 {
		TextView title;
		View divider;
	}

	/**
	 * Builds a fresh history list on each call. For example, a stored "shoes,bag" becomes two
	 * items, "shoes" then "bag", in stored order.
	 */
	public void loadHistory(View empty, View footer, String name) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		String result = sp.getString(name, "");
		String[] arr = result.split(",");
		history = new ArrayList<SearchHistoryItem>();

		// The empty-string test is what catches "no history": "".split(",") yields one empty
		// element, so the length check alone would not.
		if (arr.length == 0
				|| "".equals(result)) {
			empty.setVisibility(View.GONE);
			footer.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < arr.length; i++) {
				empty.setVisibility(View.VISIBLE);
				footer.setVisibility(View.VISIBLE);
				SearchHistoryItem item = new SearchHistoryItem(1, arr[i]);
				history.add(item);
			}

			// items is only replaced when entries exist; with none it keeps its prior value, which
			// filter clears beforehand.
			items = history;
		}
	}

	/**
	 * 清空adapter
	 */
	public void clear() {
		this.items = null;
		notifyDataSetChanged();
	}

	public void filter(CharSequence text) {
		// Resetting items first makes an empty store give a count of zero instead of the old rows.
		items = null;
		loadHistory(emptyView, footerView, preferenceName);

		notifyDataSetChanged();
	}
}
