/*
 * Lists subsections, each row showing the subsection name above a GridView of its markets. For
 * every bind, getView filters the full market list down to the row's subsection. It then hands
 * those markets to a new MarketAdapter with the shared Handler and the selected market id. Because
 * of this, clicks on markets in any row reach the same Handler. marketId is read on each bind, so
 * changing it affects only rows bound afterwards.
 */
package com.wn518.wnshangcheng.body.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.bean.MarketListBean;
import com.wn518.wnshangcheng.bean.SubsectionListBean;

import java.util.ArrayList;
import java.util.List;

public class SubsectionAdapter extends BaseAdapter{
	List<SubsectionListBean> subsections;
	List<MarketListBean> markets;
	private Context context=null;
	Handler handler=null;
	int marketId=0;
	public SubsectionAdapter( List<SubsectionListBean> subsections, List<MarketListBean> markets, Context context,Handler handler,int MarketId) 
	{
		this.subsections=subsections;
		this.markets=markets;
		this.context =context;
		this.marketId=MarketId;
		this.handler=handler;
	}
	
	@Override
	public int getCount() {
		return subsections == null ? 0 : subsections.size();
	}

	@Override
	public Object getItem(int position) {
		return subsections == null ? null : subsections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		SubsectionHolder holder;
	   
	    if (convertView == null) {
	        holder = new SubsectionHolder();
	        convertView = LayoutInflater.from(context).inflate(R.layout.activity_listview_item, null, false);
	        holder.title = (TextView)convertView.findViewById(R.id.text);
	        holder.gridView = (GridView)convertView.findViewById(R.id.gridView_listView);
	        convertView.setTag(holder);
	    } else {
	        holder = (SubsectionHolder) convertView.getTag();
	    }
	    
	    holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//透明选择器，去掉GridView的点击高亮


	    if (subsections != null) {
	        if (holder.title != null) {
	        	holder.title.setText(subsections.get(position).getSubsection_name());
	        }
	    
	        if (holder.gridView != null) {
	            final SubsectionListBean subsection = subsections.get(position);
	           
	            // Picks the markets whose subsection id equals this row's. For example, with
	            // market subsection ids 3, 5, 3 and a row for subsection 3, the first and third
	            // markets go to the grid. A subsection with no markets gets an empty grid. markets
	            // must not be null here.
	            List<MarketListBean> subsection_market = new ArrayList<MarketListBean>();
	            for(int i=0;i<markets.size();i++){
	            	 if (subsection.getSubsection_id()==markets.get(i).getSubsection_id()) {
			            subsection_market.add(markets.get(i));
			         } 
	            }
	            // A fresh adapter is set on every bind, so a recycled row never keeps the previous
	            // row's markets.
	            MarketAdapter adapter = new MarketAdapter(context, subsection_market,handler, marketId, subsection.getSubsection_id(), subsection);
	            holder.gridView.setAdapter(adapter);
	        }
	    }
	    return convertView;
	}
	private class SubsectionHolder {
		TextView title;
		GridView gridView;
	}
}
