/*
 * Generic list adapter base that shows each element of a List through one layout resource: getView
 * gets a recycled or newly inflated ViewHolder2, passes it and the element at that position to the
 * subclass's convert, and returns the holder's row view.
 */
package com.wn518.wnshangcheng.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Description:通过该类可以创建快速适配器
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected LayoutInflater inflater;
    protected Context context;
    private int layoutId;

    public CommonAdapter(Context context, List<T> items, int resourcesLayout){
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.items=items;
        this.layoutId=resourcesLayout;
    }

    @Override
    public int getCount() {
        // The size is read from the shared list on each call, so a null list throws
        // NullPointerException here.
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = ViewHolder2.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder2 holder, T bean,int position);
}
