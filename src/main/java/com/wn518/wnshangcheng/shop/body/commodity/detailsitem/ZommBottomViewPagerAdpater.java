/*
 * Builds a zoomable pager over the product description pictures, one page per item with no
 * repetition. Each page is a new PhotoView loaded from the item's description-picture URL. Tapping
 * an unzoomed picture broadcasts "HideViewpager"; tapping a zoomed one resets it to scale 1.
 */
package com.wn518.wnshangcheng.shop.body.commodity.detailsitem;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.bean.GoodsPicDesItem;
import com.wn518.wnshangcheng.utils.WNImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ZommBottomViewPagerAdpater extends PagerAdapter {

	private List<GoodsPicDesItem> pics;
	private Context context;

	public ZommBottomViewPagerAdpater(
			List<GoodsPicDesItem> pics, Context context) {
		this.pics = pics;
		this.context = context;
	}

	/**
	 * Leaves pics and context unset, so the pager methods need the two-argument constructor.
	 */
	public ZommBottomViewPagerAdpater() {
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		PhotoView ivImage = null;

		if(pics.size()>0){
			// Since the count equals the list size, the modulo leaves the position unchanged.
			int pos = position % pics.size();
			final  PhotoView photoView = new PhotoView(context);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// Scale 1.0 is the unzoomed state, so the first tap after zooming only zooms
					// back out and a second tap hides the viewer.
					if (photoView.getScale() == 1.0){
						context.sendBroadcast(new Intent("HideViewpager"));
					}else{
						photoView.setScale(1);
					}
				}
			});
			WNImageLoader.getInstance().display(pics.get(pos).getDes_pic(), photoView,WSApplication.defaultImageOptions);
			container.addView(photoView);
			ivImage=photoView;
		}
        return ivImage;
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
}
