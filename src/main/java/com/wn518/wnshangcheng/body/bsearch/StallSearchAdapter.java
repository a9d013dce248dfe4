/*
 * Adapts a list of Stallname results to rows showing the stall name, an add icon and a go-to
 * label. Both clickable views carry their row's Stallname as tag and share the one listener given
 * at construction. That listener must therefore tell them apart by view and read the stall from
 * the tag. Rows reuse their views through a holder kept in the view's tag.
 */
package com.wn518.wnshangcheng.body.bsearch;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;
import com.jalsarel.bean.search.Stallname;

import java.util.ArrayList;
import java.util.List;

public class StallSearchAdapter extends BaseAdapter {

	private final Object lock = new Object();
	private Context context;
	private List<Stallname> stalls;
	private ArrayList<SearchHistoryItem> recentItems;
	private View.OnClickListener listener;

	public StallSearchAdapter(Context context, List<Stallname> stalls, View.OnClickListener listener) {
		this.context = context;
		this.stalls = stalls;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		Log.i("cyl", "getCount");
		return stalls == null ? 0 : stalls.size();
	}

	@Override
	public Object getItem(int position) {

		return stalls == null ? 0 : stalls.get(position);
	}

	/**
	 * The stall id serves as the row id.
	 */
	@Override
	public long getItemId(int position) {
		return stalls.get(position).getStall_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder2 holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.auto_seach_list_item, parent, false);
			holder = new ViewHolder2();
			holder.name = (TextView) convertView.findViewById(R.id.market_name);
			holder.addButton = (ImageView) convertView.findViewById(R.id.auto_add);
			holder.gotoButton = (TextView) convertView.findViewById(R.id.goto_market);
			holder.divider = convertView.findViewById(R.id.listsw_fgline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		// The last row, at position count minus one, hides its divider and the rest show it. This
		// is reset on every bind because recycled rows keep their old visibility.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		Stallname stall = stalls.get(position);
		holder.name.setText(stall.getStall_name());

		// Tags are set on every bind, because a recycled row would otherwise still point at the
		// stall it showed before.
		holder.addButton.setTag(stall);
		holder.addButton.setOnClickListener(listener);

		holder.gotoButton.setTag(stall);
		holder.gotoButton.setOnClickListener(listener);

		return convertView;
	}

	private class ViewHolder2 {
		TextView name;
		ImageView addButton;
		TextView gotoButton;
		View divider;
	}
}
