/*
 * Binds a list of GoodsPicDesItem description pictures to rows that each show one image. getView
 * reuses rows through ViewHolder and sets the ImageView height with setImageViewParam before the
 * picture loads. Tapping a picture clears CD_CommodityDetailsActivity.pic_zoom_status and
 * broadcasts "ImageDoOnClick_listview" with the row position.
 */
package com.wn518.wnshangcheng.shop.body.commodity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.wn518.base.ViewHolder;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.bean.GoodsPicDesItem;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.WNImageLoader;

import java.util.List;

public class GoodsPicDesListAdapter extends BaseAdapter {

	private Context mContext;
	private List<GoodsPicDesItem> goodsPicDesList;
	/**
	 * Target display width in pixels. Every picture's height is scaled against it.
	 */
	private int windowWidthPixels;
	public GoodsPicDesListAdapter(Context mContext, List<GoodsPicDesItem> goodsPicDesList , int windowWidthPixels) {
		this.mContext = mContext;
		this.goodsPicDesList = goodsPicDesList;
		this.windowWidthPixels = windowWidthPixels;
	}

	@Override
	public int getCount() {
		return goodsPicDesList != null ? goodsPicDesList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return goodsPicDesList != null && goodsPicDesList.get(arg0) != null ? 
				goodsPicDesList.get(arg0) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    ViewHolder holder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View viewRes = null;
		try {
			holder = ViewHolder.get(mContext, convertView, parent,
					R.layout.item_goods_pic_des, position);
			viewRes = holder.getConverView();
			// Sizing runs before display, so the view already has its final height when the image
			// arrives.
			setImageViewParam(goodsPicDesList.get(position).getDes_pic(), holder.getView(R.id.infomationCard_Pic));
			WNImageLoader.getInstance().display(goodsPicDesList.get(position).getDes_pic(), holder.getView(R.id.infomationCard_Pic), WSApplication.infoImageOptions);
			holder.getView(R.id.infomationCard_Pic).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//点击放大
					CD_CommodityDetailsActivity.pic_zoom_status = false;
					Intent intent = new Intent("ImageDoOnClick_listview");
					intent.putExtra("position", position);
					mContext.sendBroadcast(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportCaughtException(e);
			Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
		}
		return viewRes;
	}
	
	/**
	 * 根据字符串里的信息设置ImageView参数
	 * 
	 * @param imageUrl
	 *            图片地址
	 * @param imageView
	 *            被设置的imageView对象
	 */
	private void setImageViewParam(String imageUrl, ImageView imageView) {
		String key_str_width = "";
		String key_str_height = "";
		// 以_为分割符分割字符串
		String[] split = imageUrl.split("_");

		if (split != null) {
			// Seven underscore-separated parts carry the width and height in the fifth and sixth
			// parts, so "a_b_c_d_640_480_e.jpg" gives 640 and 480. A height is read only if the
			// width is digits.
			if (split.length == 7) {
				if (split[4] != null && CommonUtils.isDigits(split[4])) {
					key_str_width = split[4];
					if (split[5] != null && CommonUtils.isDigits(split[5]))
						key_str_height = split[5];
				}
			} else if (split.length == 3) {
				// Three parts hold the size as WxH between the last underscore and the last dot,
				// so "a_b_640x480.jpg" gives 640 and 480. The three indices must be in this order
				// or nothing is read.
				int underscoreIndex = imageUrl.lastIndexOf("_");
				int xIndex = imageUrl.lastIndexOf("x");
				int dotIndex = imageUrl.lastIndexOf(".");
				if (underscoreIndex < xIndex && xIndex < dotIndex) {
					key_str_width = imageUrl.substring(underscoreIndex + 1,
							xIndex);
					key_str_height = imageUrl.substring(xIndex + 1,
							dotIndex);
				}
			}
		}
		if (CommonUtils.isDigits(key_str_width)
				&& CommonUtils.isDigits(key_str_height)) {
			int height = 0;
			float multiple = 0;
			
			// For example, windowWidthPixels 1080 and a 640x480 picture give a multiple of 1.6875
			// and a height of 810.
			multiple = (float)windowWidthPixels / Integer.valueOf(key_str_width);
			
			 height = (int) (Integer.valueOf(key_str_height) * multiple);
			
			imageView.getLayoutParams().height = height;
		} else {
			// Without a readable size, the view becomes a square with windowWidthPixels on each
			// side.
			imageView.getLayoutParams().width = windowWidthPixels;
			imageView.getLayoutParams().height = windowWidthPixels;
		}
		imageView.requestLayout();

	}

}
