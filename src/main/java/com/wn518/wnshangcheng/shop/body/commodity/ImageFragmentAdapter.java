/*
 * Pager adapter for a looping picture carousel. For n pictures it builds n+2 ImageFragments up
 * front, with a copy of the last picture in front and a copy of the first at the end. The
 * constructor fixes the fragment list, and getItem and getCount only read it.
 */
package com.wn518.wnshangcheng.shop.body.commodity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageFragmentAdapter extends FragmentPagerAdapter {

	List<ImageinfoBean> datas;
	List<Fragment> fragments;

	public ImageFragmentAdapter(FragmentManager fm, List<ImageinfoBean> datas) {
		super(fm);
		this.datas = datas;
		fragments = new ArrayList<Fragment>();
		// 首尾各多加一页，用于循环滑动
		for (int i = 0; !this.datas.isEmpty() && i < this.datas.size() + 2; i++) {
			if (i == 0) {

				ImageFragment fragmentTo = new ImageFragment();
				Bundle fragmentTobundle = new Bundle();
				fragmentTobundle.putSerializable("data", this.datas.get(this.datas.size() - 1));
				fragmentTo.setArguments(fragmentTobundle);
				fragmentTo.setData(this.datas.get(this.datas.size() - 1));
				fragments.add(fragmentTo);
			} else if (i == this.datas.size() + 1) {

				ImageFragment fragmentTo = new ImageFragment();
				Bundle fragmentTobundle = new Bundle();
				fragmentTobundle.putSerializable("data", this.datas.get(0));
				fragmentTo.setArguments(fragmentTobundle);
				fragmentTo.setData(this.datas.get(0));
				fragments.add(fragmentTo);
			} else {

				ImageFragment fragmentTo = new ImageFragment();
				Bundle fragmentTobundle = new Bundle();
				fragmentTobundle.putSerializable("data", this.datas.get(i - 1));
				fragmentTo.setArguments(fragmentTobundle);
				fragmentTo.setData(this.datas.get(i - 1));
				fragments.add(fragmentTo);
			}
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
