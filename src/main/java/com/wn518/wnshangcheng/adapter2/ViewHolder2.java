/*
 * Holds one inflated row view and stores itself as that view's tag, so a recycled row hands back
 * the same holder. Child views are cached by id in a SparseArray, so findViewById runs once per
 * id. Each setter looks up a child, changes it and returns the holder, so calls can be chained.
 */
package com.wn518.wnshangcheng.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @desc -------- ViewHolder/SparseArray --------
 */
public class ViewHolder2 {
	/* 保存所有'子'视图的键值对 */
	private SparseArray<View> views;
	/* 当前实例持有的 item 视图 */
	private View rootView;
	/* 当前实例持有的 item 在 ListView 中的 position 位置 */
	private int position;

	public ViewHolder2(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.position = position;
		this.views = new SparseArray<View>();
		// 后两个参对是 inflate 初始化视图为了测量宽/高。此时，不将视图添加到根视图
		rootView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// get() reads this tag back from a recycled convertView, so any view passed there must
		// have been made by this constructor.
		rootView.setTag(this);
	}

	public static ViewHolder2 get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		ViewHolder2 holder;
		if (convertView == null) {
			holder = new ViewHolder2(context, parent, layoutId, position);
		} else {
			holder = (ViewHolder2) convertView.getTag();
			// A recycled holder keeps its cached children but is bound to a new row, so only the
			// position is updated.
			holder.position = position;
		}
		return holder;
	}

	/**
	 * @desc 查找子视图，并以viewId为key缓存到SparseArray<View>中
	 */
	public <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			// A missing id yields null, and null is stored too. Since views.get then returns null
			// again, the lookup repeats on every call.
			view = rootView.findViewById(viewId);
			views.put(viewId, view); // 调用SparseArray#put()添加以viewId映射的子view
		}
		// The cast is unchecked, so a wrong view type fails with ClassCastException at the
		// caller's assignment; setBackgroundColor, for example, needs the id to name an ImageView.
		return (T) view;
	}

	public View getRootView() {
		return rootView;
	}

	public ViewHolder2 setText(int viewId, String value) {
		TextView view = findView(viewId);
		view.setText(value);
		return this;
	}

	public ViewHolder2 setImageResource(int viewId, int resId) {
		ImageView view = findView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public ViewHolder2 setBackgroundColor(int viewId, int color) {
		ImageView view = findView(viewId);
		view.setBackgroundColor(color);
		return this;
	}

	public ViewHolder2 setImageBitmap(int viewId, Bitmap bm) {
		ImageView view = findView(viewId);
		view.setImageBitmap(bm);
		return this;
	}

	public ViewHolder2 showImage(int viewId) {
		ImageView view = findView(viewId);
		view.setVisibility(View.VISIBLE);// 显示图片
		return this;
	}

	public ViewHolder2 hideImage(int viewId) {
		ImageView view = findView(viewId);
		// INVISIBLE keeps the image's space in the layout, whereas hideLayout uses GONE and frees
		// that space.
		view.setVisibility(View.INVISIBLE);// 隐藏图片
		return this;
	}

	public ViewHolder2 showLayout(int viewId) {
		LinearLayout view = findView(viewId);
		view.setVisibility(View.VISIBLE);// 显示布局
		return this;
	}

	public ViewHolder2 hideLayout(int viewId) {
		LinearLayout view = findView(viewId);
		view.setVisibility(View.GONE);// 隐藏布局
		return this;
	}

	public int getPosition() {
		return position;
	}
}
