/*
 * Supplies the product-picture pager with one ImageView per page and turns taps into broadcasts.
 * The constructor fixes the page count. Zero or one picture gives that many pages. Otherwise the
 * count stays at Integer.MAX_VALUE so the pager can scroll without end, and each page maps back to
 * a picture by position modulo the list size. Views are cached by URL and index, so a revisited
 * index reuses its ImageView and only reloads the image.
 */
package com.wn518.wnshangcheng.shop.body.commodity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.utils.WNImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPagerAdapter extends PagerAdapter {

	private List<ImageinfoBean> pics;
	private Context context;
	private int count = Integer.MAX_VALUE;
	private OnClickListener mItemOnClickListendr;
	private boolean sizeFalg;
	private int good_id;
	/**
	 * Cache of page views keyed by picture URL plus "_" plus list index, so equal URLs at
	 * different indices get separate views.
	 */
	Map<String,ImageView> imagesMap = new HashMap<>();


	public ViewPagerAdapter() {
	}

	public ViewPagerAdapter(List<ImageinfoBean> pics, Context context, int good_id) {
		this.pics = pics;
		this.context = context;
		this.good_id = good_id;
		// Two or three pictures are doubled; sizeFalg marks this for the click position
		if (this.pics.size() == 0){
			count = 0;
		}else if (this.pics.size()==1){
			count =1;
		}else if (this.pics.size() ==2){
			sizeFalg=true;
			this.pics.addAll(this.pics);
		}else if (this.pics.size() ==3){
			sizeFalg=true;
			this.pics.addAll(this.pics);
		}

	}
	

	@Override
	public int getCount() {
		return count;
	}

	@Override

	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView ivImage;
		if(pics.size()>0){
			// Folds the endless position onto the list; with 4 entries, position 7 shows entry 3.
			final int pos = position % pics.size();
			ivImage = imagesMap.get(pics.get(pos).getUrl()+"_"+pos);
			if (ivImage == null){
				ivImage=  new ImageView(context);
				imagesMap.put(pics.get(pos).getUrl()+"_"+pos,ivImage);
				WNImageLoader.getInstance().display(pics.get(pos).getUrl(), ivImage, WSApplication.infoImageOptions);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				ivImage.setAdjustViewBounds(true);
				ivImage.setLayoutParams(params);
				ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else{
				WNImageLoader.getInstance().display(pics.get(pos).getUrl(), ivImage, WSApplication.infoImageOptions);
			}
			ivImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the detail screen's static zoom flag before the broadcast is sent.
					CD_CommodityDetailsActivity.pic_zoom_status =false;
					Intent i = new Intent("ImageDoOnClick_viewpager");
					// Reports the original picture index. With two pictures doubled to four,
					// position 5 gives 5 % 2 = 1; with five pictures, position 7 gives 7 % 5 = 2.
					if (sizeFalg){
						i.putExtra("position",position%(pics.size()/2));
					}else{
						i.putExtra("position",position%(pics.size()));
					}
					context.sendBroadcast(i);
				}
			});
			// addView throws if the cached view still has a parent; the error is logged and the
			// view is returned anyway.
			try {
				container.addView(ivImage);
			} catch (Exception e) {
				e.printStackTrace();
				WnLogsUtils.e(e.toString());
			}
			ivImage.setBackgroundColor(Color.TRANSPARENT);
		}else{
			ivImage=null;
		}
        return ivImage;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
        // Removal errors are ignored, so destroying a page that is already detached does nothing.
        try {
			((ViewPager) container).removeView((ImageView) object);
		}catch (Exception e){
			
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	public interface OnClickListener{
		void itemOnClick(int position);
	}
	
	public void setItemOnClick(OnClickListener mItemOnClickListendr){
		this.mItemOnClickListendr = mItemOnClickListendr;
	}
}
