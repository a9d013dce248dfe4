/*
 * Turns the activity's shared card list into rows that show a formatted post time, a title and an
 * image. The adapter keeps a reference to the caller's list instead of a copy, so changes made by
 * the activity appear after notifyDataSetChanged.
 */
package com.wn518.wnshangcheng.body.infomation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.wn518.base.ViewHolder;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.body.infomation.bean.InfosCardBean;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TimeFormatUtils;
import com.wn518.wnshangcheng.utils.WNImageLoader;
import com.wn518.wnshangcheng.view.MyImageview;

import java.util.List;

public class InfomationCardAdapter extends BaseAdapter {
	
	private static final String TAG = "NewsListFirstAdapter";
	private List<InfosCardBean> items;
	private Context context;
	private LayoutInflater inflater;

	private final int defaultViewType = 1;
	ViewHolder viewHolder;
	private InfomationItemAdapter listAdapter;

	@Override
	public Object getItem(int position) {
		return this.getItemAt(position);
	}
	
	public InfomationCardAdapter(Context context, List<InfosCardBean> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}
	
	@Override
	public int getViewTypeCount() {
		return defaultViewType + 2;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	/**
	 * Returns null when the list is empty, but still throws for an out-of-range position on a
	 * non-empty list.
	 */
	public InfosCardBean getItemAt(int location) {
		return (items == null || items.size() <= 0) ? null : items.get(location);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void clearItems() {
		items.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		try {
			if(getItemAt(position) != null) {
				viewHolder = ViewHolder.get(context, convertView, parent, R.layout.infomation_listview_first_item, position);
				itemView = viewHolder.getConverView();
				if (getItemAt(position).getPtime() != null) {
					viewHolder.setText(R.id.infomationCard_time, TimeFormatUtils.formatPostTime(getItemAt(position).getPtime()));
				} else {
					viewHolder.setText(R.id.infomationCard_time, TimeFormatUtils.formatPostTime(new Long(0)));
				}
				viewHolder.setText(R.id.infomationCard_title, getItemAt(position).getTitle());
				WNImageLoader.getInstance().display(getItemAt(position).getImg(),
						(MyImageview) viewHolder.getView(R.id.infomationCard_Pic), WSApplication.infoImageOptions);
			}
		} catch (Exception e) {  // 由于可能返回null
			CrashReportUtils.reportError(e, "InfomationActivity#getView", e.getMessage());
			e.printStackTrace();
			Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
		}
		return itemView;
	}
	
	/**
	 * Sets the list's height to the sum of its measured rows plus the dividers between them.
	 * Example: three rows of 100 px and a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	private void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if(adapter == null) {
			return;
		}
		int count = adapter.getCount();
		int totalHeight = 0;
		for(int i=0; i<count; i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
		
	}

}
