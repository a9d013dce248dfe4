/*
 * Shows provinces as rows through CommonAdapter, which is given the data list and layout id;
 * convert sets each row's item_name to the province name.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.adapter2.CommonAdapter;
import com.wn518.wnshangcheng.adapter2.ViewHolder2;
import com.wn518.wnshangcheng.bean.Province;

import java.util.List;

public class ProvinceAdapter extends CommonAdapter<Province> {

	private Context context8;
	private LayoutInflater inflater8;
	private List<Province> provinces;
	public ProvinceAdapter(Context context, List<Province> mDatas, int layoutId) {
		super(context, mDatas, layoutId);
		this.context8 = context;
		this.provinces = mDatas;
		
	}
	@Override
	public void convert(ViewHolder2 viewHolder2, Province province, int pos) {
		// Null provinces and null or empty names skip setText, so item_name is not written for
		// them.
		if (province!=null&&province.getName()!=null&&!province.getName().equals("")) {
			viewHolder2.setText(R.id.item_name, province.getName());
		}

	}

}
