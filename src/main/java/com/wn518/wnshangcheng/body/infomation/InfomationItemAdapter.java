/*
 * Renders key/value rows, choosing the layout from the row's value. Rows whose value equals "1",
 * ignoring case, use the first-item layout, and all other rows use the second-item layout. Both
 * layouts put the key in txt1 and the value in txt2. Any binding error is reported and the current
 * convertView is returned.
 */
package com.wn518.wnshangcheng.body.infomation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.infomation.bean.InfomationItemBean;
import com.wn518.wnshangcheng.utils.CrashReportUtils;

import java.util.ArrayList;

public class InfomationItemAdapter extends BaseAdapter {
	
	private int viewType;
	private LayoutInflater inflater;
	private ArrayList<InfomationItemBean> items;
	
	@Override
	public Object getItem(int position) {
		return this.getItemAt(position);
	}
	
	public InfomationItemAdapter(Context context, int viewType) {
		this.viewType = viewType;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<InfomationItemBean>();
	}
	
	/**
	 * Replaces the backing list by reference. The caller must call notifyDataSetChanged for the
	 * view to update.
	 */
	public void setItems(ArrayList<InfomationItemBean> items) {
		this.items = items;
	}


	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Has no bounds or null check, so an invalid position throws.
	 */
	public InfomationItemBean getItemAt(int location) {
		return items.get(location);
	}
	
	public void clearItems() {
		items.clear();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ItemHolder holder = null;
			TimeItemHolder timeHolder = null;
			if (convertView == null) {
				if (items.get(position).getData().getValue().equalsIgnoreCase("1")) {
					convertView = inflater.inflate(R.layout.infomation_listview_time_item, null);
					timeHolder = new TimeItemHolder();
					convertView.setTag(timeHolder);
				}
				if(items.get(position).getData().getValue().equalsIgnoreCase("1")){
					convertView = inflater.inflate(R.layout.infomation_listview_first_item, null);
					holder = new ItemHolder();
					holder.titleView = (TextView) convertView.findViewById(R.id.txt1);
					holder.valueView = (TextView) convertView.findViewById(R.id.txt2);
					convertView.setTag(holder);
				}else{
					convertView = inflater.inflate(R.layout.infomation_listview_secend_item, null);
					holder = new ItemHolder();
					holder.titleView = (TextView) convertView.findViewById(R.id.txt1);
					holder.valueView = (TextView) convertView.findViewById(R.id.txt2);
					convertView.setTag(holder);
				}
			} else {
				holder = (ItemHolder) convertView.getTag();
				if (convertView.getTag() instanceof TimeItemHolder) {
					timeHolder = (TimeItemHolder)convertView.getTag();
				}
			}
			InfomationItemBean itemValue = items.get(position);
			holder.titleView.setText(itemValue.getData().getKey());
			holder.valueView.setText(itemValue.getData().getValue());
		}catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportCaughtException(e);
		}
		return convertView;
	}
	
	class TimeItemHolder {
	}
	
	class ItemHolder {
		TextView titleView;
		TextView valueView;
	}

}
