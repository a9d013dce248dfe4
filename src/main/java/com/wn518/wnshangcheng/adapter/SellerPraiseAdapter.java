/*
 * Passes a list of SellerPraiseListtItem and a layout id to CommonAdapter. Its convert writes
 * nothing into the ViewHolder2, so no item data reaches the rows from this class.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.wn518.wnshangcheng.adapter2.CommonAdapter;
import com.wn518.wnshangcheng.adapter2.ViewHolder2;
import com.wn518.wnshangcheng.bean.SellerPraiseListtItem;

import java.util.List;

public class SellerPraiseAdapter extends CommonAdapter<SellerPraiseListtItem> {

	private LayoutInflater inflater10;
	private Context context10;
	private  List<SellerPraiseListtItem> praises;
	public SellerPraiseAdapter(Context context, List<SellerPraiseListtItem> mDatas, int layoutId) {
		super(context, mDatas, layoutId);
		this.context10= context;
		this.praises= mDatas;

	}

	/**
	 * Left empty, so no field of mItem is set on the row at pos.
	 */
	@Override
	public void convert(ViewHolder2 viewHolder2, SellerPraiseListtItem mItem, int pos) {
	}
}
