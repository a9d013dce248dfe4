/*
 * Shows ClassifyBean names in a grid, one itme_gridview_classify cell per entry, with views reused
 * through the shared ViewHolder. The list can be replaced through setClassifies. getCount, getItem
 * and getView read whichever list is current when they run.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wn518.base.ViewHolder;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.bean.ClassifyBean;

import java.util.List;

public class ClassifyAdapter extends BaseAdapter {
	private Context context;
    private final LayoutInflater inflater;
    private List<ClassifyBean> classifies;
    
    public ClassifyAdapter(Context context,List<ClassifyBean> list){
    	this.context=context;
    	inflater=LayoutInflater.from(this.context);
    	classifies=list;

    }
    
    @Override
    public int getCount() {
        return classifies.size();
    }

    @Override
    public Object getItem(int position) {
        return classifies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.itme_gridview_classify, position);
    	ClassifyBean classifyBean=(ClassifyBean) getItem(position);
    	// A null entry leaves the cell's text unchanged.
    	if(classifyBean!=null){
    		holder.setText(R.id.item_grid_txt, classifyBean.getName());
    	}
    	return holder.getConverView();
    }

	/**
	 * Only swaps the reference. Nothing here asks the grid to redraw, so the new list appears on
	 * the next layout pass.
	 */
	public void setClassifies(List<ClassifyBean> classifies) {
		this.classifies = classifies;
	}

	

}
