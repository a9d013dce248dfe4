/*
 * Row holder for list adapters. A new holder inflates the layout without attaching it to the
 * parent and stores itself as the row view's tag, so that get can hand back the same holder for a
 * recycled row. findView caches lookups by view id in a SparseArray. The set helpers use findView
 * to fill text, images and visibility, and each returns the holder so calls can be chained.
 */
package com.wn518.wnshangcheng.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder2{
    //存放view
    private SparseArray<View> views;
    //存放待填充数据的view
    private View convertView;
    private int position;

    public ViewHolder2(Context context, ViewGroup parent, int resourcesLayout, int position) {
        this.position=position;
        views=new SparseArray<View>();
        convertView=LayoutInflater.from(context).inflate(resourcesLayout, parent, false);
        // get casts this tag back without checking it, so any convertView passed to get must have
        // been built by this constructor.
        convertView.setTag(this);
    }

    public static ViewHolder2 get(Context context, View contentView, ViewGroup parent, int layoutId, int position){
        ViewHolder2 holder;
        if(contentView==null){
            holder=new ViewHolder2(context, parent, layoutId, position);
        }else{
            holder=(ViewHolder2)contentView.getTag();
            // A reused holder keeps its inflated view and its view cache; only the position
            // changes, to the row now being bound.
            holder.position=position;
        }
        return holder;
    }

    /**
     * 通过view的id找view，优先从缓存中获取
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T findView(int id){
        View view=views.get(id);
        // On a cache miss the view is looked up under the row view and stored, so later calls with
        // the same id skip the tree search.
        if(view==null){
            view=convertView.findViewById(id);
            views.put(id, view);
        }
        return (T)view;
    }

    public View getConvertView(){
        return convertView;
    }


    /**
     * 给TextView赋值
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder2 setText2(int viewId,String text){
        TextView textView=findView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * 给ImageView赋值
     * @param viewId
     * @param id
     * @return
     */
    public ViewHolder2 setImageResource2(int viewId, int id){
        ImageView imageView=findView(viewId);
        imageView.setImageResource(id);
        return this;
    }

    /**
     * 给ImageView赋值
     * @param viewId
     * @param bitmap
     * @return
     */
    public ViewHolder2 setImageBitmap2(int viewId, Bitmap bitmap){
        ImageView imageView=findView(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 设置view显示
     * @param viewId
     * @return
     */
    public ViewHolder2 setVisible(int viewId){
        // The found view is cast to ImageView, so the id must name an ImageView or a
        // ClassCastException is thrown.
        ImageView imageView=findView(viewId);
        imageView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置view不显示
     * @param viewId
     * @return
     */
    public ViewHolder2 setInvisible(int viewId){
        ImageView imageView=findView(viewId);
        imageView.setVisibility(View.INVISIBLE);
        return this;
    }


    public int getPosition(){
        return position;
    }
}
