/*
 * One ListView adapter whose row count and row layout depend on type. Type 0 shows selectable
 * GunDongTiao entries, type 1 shows ClassifyBean goods with name, sales and price, and types 2 and
 * 3 show fixed layouts. The constructor used decides which list is filled. The list-only
 * constructor leaves type at 0. The constructors taking only context or type fill no list, so
 * types 0 and 1 need their matching list before getCount runs.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wn518.base.ViewHolder;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.bean.ClassifyBean;
import com.wn518.wnshangcheng.bean.GunDongTiao;

import java.util.List;

/**
 *
 * 多功能的ListView适配器
 */
public class MultiListAdapter extends BaseAdapter {
    private Context context;
    private List<GunDongTiao> scrollItems;
    private final LayoutInflater inflater;
    private List<ClassifyBean> classifies;
    int type;//0用于滚动条，1用于分类商品，2用于客服，3用于查询页
    
    public MultiListAdapter(Context context){
    	this.context=context;
    	inflater=LayoutInflater.from(this.context);
    }
    public MultiListAdapter(Context context,int type){
    	this.context=context;
    	inflater=LayoutInflater.from(this.context);
    	this.type=type;
    }
    public MultiListAdapter(Context context,int type,List<ClassifyBean> classifies){
    	this.context=context;
    	inflater=LayoutInflater.from(this.context);
    	this.type=type;
    	this.classifies=classifies;
    }
    public MultiListAdapter(Context context,List<GunDongTiao> datas){
    	this.context=context;
    	inflater=LayoutInflater.from(this.context);
    	this.scrollItems=datas;
    }
    @Override
    public int getCount() {

    	int count=0;
    	// Every type other than 0 and 1 reports 25 rows. Type 3 matches this count by hiding its
    	// divider at position 24, the last row.
    	if(type==0){
    		count=scrollItems.size();
    	}else if(type==1){
    		count=classifies.size();
    	}else{
    		count=25;
    	}
        return count;
    }
    @Override
    public Object getItem(int position) {

		// Only type 1 returns an item. Every other type returns null.
		Object item=null;
		if(type==1){
			item=classifies.get(position);
		}
    	
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void setClassifies(List<ClassifyBean> classifies) {
		this.classifies = classifies;
	}
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View res=null;

		// Type 0 inflates a new row on every call and ignores convertView. A selected entry gets a
		// white background, red text and a visible marker. An unselected entry keeps the layout's
		// defaults.
		if( type==0){
	        res = inflater.inflate(R.layout.item_list_selector, parent, false);
			TextView text=(TextView) res.findViewById(R.id.txt_selector_gundongtiao);
			text.setText(scrollItems.get(position).getName());
			if(scrollItems.get(position).isSelected()){
				res.setBackgroundColor(0xffffffff);
				text.setTextColor(Color.parseColor("#f73631"));
				((TextView) res.findViewById(R.id.shutiao_classify)).setVisibility(View.VISIBLE);
			}
		}else if (type==1){
            // Type 1 is the only branch that reuses rows through ViewHolder. It reads its item
            // through getItem.
            ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_list_classify_goods, position);
            res = holder.getConverView();
            ClassifyBean classifyBean=(ClassifyBean) getItem(position);
            if(classifyBean!=null) {
                holder.setText(R.id.item_list_classify_goods_txtt, classifyBean.getName());
                holder.setText(R.id.item_list_classify_goods_txtt2, classifyBean.getSellnum());  //销量
				holder.setText(R.id.item_list_classify_goods_price, classifyBean.getPrice());
            }
		}else if(type==2){//用于客服
			// Types 2 and 3 inflate a new row on every call and put no data into it. Type 3 only
			// hides the divider on its final row.
			res = inflater.inflate(R.layout.item_list_classify_cumtomer, parent, false);
		}else if(type==3){
			res = inflater.inflate(R.layout.item_list_sercher_activity, parent, false);
			TextView lastItem = (TextView) res.findViewById(R.id.divider_list_lishi);
			if(position==24){
				lastItem.setVisibility(View.GONE);
			}
		}
       
        return res;
    }

}
