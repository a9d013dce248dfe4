/*
 * Builds the full-screen zoomable picture pager, creating a new PhotoView for every page with no
 * caching. The page count comes from the dot indicator list, not from the pictures, and each page
 * shows the picture at position modulo the picture count. A tap on an unzoomed picture broadcasts
 * "HideViewpager" to close the viewer; a tap on a zoomed one only resets the zoom.
 */
package com.wn518.wnshangcheng.shop.body.commodity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.utils.WNImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ZommViewPagerAdapter extends PagerAdapter {

	private List<ImageinfoBean> pics;
	private Context context;
	private final List<ImageView> dot;

	public ZommViewPagerAdapter(List<ImageinfoBean> pics, CD_CommodityDetailsActivity mActivity, List<ImageView> dot) {
		this.pics = pics;
		this.context = mActivity;
		this.dot =dot;
	}

	@Override
	public int getCount() {
		// A null dot list gives zero pages. With more dots than pictures, the pictures repeat; for
		// example, 6 dots over 3 pictures show picture 0 again on page 3.
		return dot!=null?dot.size():0;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		PhotoView ivImage = null;

		if(pics.size()>0){
			int pos = position % pics.size();
			final  PhotoView photoView = new PhotoView(context);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					if (photoView.getScale() == 1.0){
						context.sendBroadcast(new Intent("HideViewpager"));
					}else{
						photoView.setScale(1);
					}
				}
			});
			WNImageLoader.getInstance().display(pics.get(pos).getUrl(), photoView, WSApplication.defaultImageOptions);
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
