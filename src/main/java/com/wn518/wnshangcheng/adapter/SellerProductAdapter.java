/*
 * Passes a list of SellerProducListtItem and a layout id to CommonAdapter. Its convert writes
 * nothing into the ViewHolder2, so no product data reaches the rows from this class.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.wn518.wnshangcheng.adapter2.CommonAdapter;
import com.wn518.wnshangcheng.adapter2.ViewHolder2;
import com.wn518.wnshangcheng.bean.SellerProducListtItem;

import java.util.List;

public class SellerProductAdapter extends CommonAdapter<SellerProducListtItem> {

	private Context context9;
	private LayoutInflater inflater9;
	private List<SellerProducListtItem> products;

	public SellerProductAdapter(Context context, List<SellerProducListtItem> mDatas, int layoutId) {
		super(context, mDatas, layoutId);
		this.context9 = context;
		this.products = mDatas;

	}

	/**
	 * Left empty, so no field of mItem is set on the row at pos.
	 */
	@Override
	public void convert(ViewHolder2 viewHolder2, SellerProducListtItem mItem, int pos) {
	}
}
