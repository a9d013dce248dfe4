/*
 * Shows a list of string-keyed maps as text cells, one grid item layout per map, displaying each
 * map's "content" value. A null list counts as empty in getCount and getItem. getView reuses
 * recycled views through a holder kept in the view's tag, so each inflated view runs findViewById
 * only once.
 */
package com.wn518.wnshangcheng.body.home;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MapTextAdapter extends BaseAdapter{
	private Context context=null;
	private ArrayList<HashMap<String, Object>> items=null;
	Handler handler=null;
	public MapTextAdapter(Context context,ArrayList<HashMap<String, Object>> items,Handler handler){
		this.context=context;
		this.items=items;
		this.handler=handler;
	}
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MapHolder mholder;
	    if (convertView == null) {
	    	mholder = new MapHolder();
	        convertView = LayoutInflater.from(context).inflate(R.layout.layout_gridview_item, null, false);
	        mholder.textView =(TextView)convertView.findViewById(R.id.text);
	        convertView.setTag(mholder);      
	    }else{
	    	mholder = (MapHolder) convertView.getTag();      
	    }

	    if (items != null) {
	        final HashMap<String, Object> item = items.get(position);
	        if (mholder.textView != null) {
	        	// Each map must hold a non-null "content" entry, because toString is called on it
	        	// directly.
	        	mholder.textView.setText(item.get("content").toString());
	        }
	    }
	    return convertView;
	}
	
	private static class MapHolder{
		TextView textView;
	}
	
}
