/*
 * Shows the markets of one subsection as grid cells and reports clicks through a Handler. The cell
 * whose market id and subsection id both equal the values given to the constructor is drawn in the
 * selected style. SubsectionAdapter builds one of these per row, passing only that subsection's
 * markets. A click on a cell's text sends a Message with what=1, carrying market id, market name,
 * subsection id and subsection name in a Bundle under the keys set in onClick. The receiving
 * Handler must read those same keys.
 */
package com.wn518.wnshangcheng.body.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.bean.MarketListBean;
import com.wn518.wnshangcheng.bean.SubsectionListBean;

import java.util.List;

public class MarketAdapter extends BaseAdapter {
	
	private Context context=null;
	List<MarketListBean> markets;
	SubsectionListBean subsection;
	Handler handler=null;
	int marketId;
	int subsectionId;
	public MarketAdapter(Context context, List<MarketListBean> markets,Handler handler, int MarketId, int subsectionId, SubsectionListBean subsection) 
	{
		this.context =context;
		this.markets = markets;
		this.handler=handler;
		this.marketId=MarketId;
		this.subsectionId=subsectionId;
		this.subsection=subsection;
	}

	@Override
	public int getCount() {
		return markets == null ? 0 : markets.size();
	}

	@Override
	public Object getItem(int position) {
		return markets == null ? null : markets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MarketHolder mholder;
	    if (convertView == null) {
	    	mholder = new MarketHolder();
	        convertView = LayoutInflater.from(context).inflate(R.layout.layout_gridview_item, null, false);
	        mholder.textView =(TextView)convertView.findViewById(R.id.text);
	        mholder.layout=(LinearLayout) convertView.findViewById(R.id.ll_gridview_item);
	        convertView.setTag(mholder);      
	    }else{
	    	mholder = (MarketHolder) convertView.getTag();      
	    }

	
		// Both ids must match, so a market with the same id in a different subsection stays
		// unselected. The else branch must reset background and text colour, because a recycled
		// cell may still carry the red selected state from another position.
		if (marketId==markets.get(position).getMarket_id()&&subsectionId==markets.get(position).getSubsection_id()) {
			mholder.layout.setBackgroundResource(R.drawable.gridview_select_red);
			mholder.textView.setTextColor(context.getResources().getColor(R.color.w));
		}else{
			mholder.layout.setBackgroundResource(R.drawable.gridview_select);
			mholder.textView.setTextColor(context.getResources().getColor(R.color.gray));
		}
	    
	    if (markets != null) {
	        final MarketListBean market = markets.get(position);
	        if (mholder.textView != null) {
	        	mholder.textView.setText(market.getMarket_name());
	        	// A new listener replaces the old one on every bind. It captures the final
	        	// position and reads markets at click time, so it reflects the list as it stands
	        	// when clicked.
	        	mholder.textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Message msg=new Message();
						Bundle bundle=new Bundle();
						bundle.putInt("getMarket_id", markets.get(position).getMarket_id());
						bundle.putString("getMarket_name",markets.get(position).getMarket_name());
						bundle.putInt("getSubsection_id",markets.get(position).getSubsection_id());
						// The subsection name comes from the constructor's bean, not from the
						// market, so every cell in one grid reports the same name.
						bundle.putString("getSubsection_name",subsection.getSubsection_name());	
						// what=1 is the only code this adapter sends; the Handler tells market
						// clicks apart by it.
						msg.what=1;
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				});
	        }     
	    }
	    return convertView;
	}
	
	private static class MarketHolder {
		TextView textView;
		LinearLayout layout;
	}
}
