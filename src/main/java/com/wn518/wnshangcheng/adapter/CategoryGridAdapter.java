/*
 * Fills a category grid where each cell has a picture, a name cut to four characters and an arrow,
 * with views reused through the shared ViewHolder. getCategory decides for each position whether a
 * cell has data. getView shows the three views for a category and makes them invisible for null,
 * so the cell keeps its space in the grid. getItem returns the same value as getCategory.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.wn518.base.ViewHolder;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.bean.CategoryItemBean;
import com.wn518.wnshangcheng.utils.WNImageLoader;

import java.util.List;

public class CategoryGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<CategoryItemBean> categories;

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    public CategoryGridAdapter(Context context, List<CategoryItemBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    /**
     * Returns null for an empty list, and for the last position when the list size is odd. With 5
     * categories, positions 0 to 3 return items and position 4 returns null. getCount still counts
     * that last element, so it becomes a blank cell.
     */
    public CategoryItemBean getCategory(int position) {
        CategoryItemBean categoryItemBean = null;
        if (categories.size() > 0) {
            if ((position == categories.size() - 1) && categories.size() % 2 == 1) {
                categoryItemBean = null;
            } else {
                categoryItemBean = categories.get(position);
            }
        }
        return categoryItemBean;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_gridview_category, position);
        View res = holder.getConverView();
        CategoryItemBean category = getCategory(position);
        if (category != null) {
            holder.getView(R.id.item_category_pic).setVisibility(View.VISIBLE);
            holder.getView(R.id.item_category_name).setVisibility(View.VISIBLE);
            holder.getView(R.id.go_next).setVisibility(View.VISIBLE);
            if (category.getName() != null) {
                // Names longer than four characters are cut, so a six-character name shows only
                // its first four. A null name writes nothing.
                if(category.getName().length()>4) {
                    holder.setText(R.id.item_category_name, category.getName().substring(0, 4));
                }else{
                    holder.setText(R.id.item_category_name, category.getName());
                }
            }
            // An empty or missing title_img uses the bundled default picture. Any other value is loaded
            // through WNImageLoader.
            if (category.getTitle_img() == null || category.getTitle_img().length() == 0) {//设置默认图片
                holder.setImageResource(R.id.item_category_pic, R.drawable.item_category_default_pic);
            } else {//用ImageLoader加载网络图片
                WNImageLoader.getInstance().display(category.getTitle_img(),
                        (ImageView) holder.getView(R.id.item_category_pic),
                        WSApplication.smallImageOptions);
            }
        } else {
            // INVISIBLE rather than GONE keeps the blank cell the same size as its neighbours.
            holder.getView(R.id.item_category_pic).setVisibility(View.INVISIBLE);
            holder.getView(R.id.item_category_name).setVisibility(View.INVISIBLE);
            holder.getView(R.id.go_next).setVisibility(View.INVISIBLE);
        }

        return res;
    }
}
