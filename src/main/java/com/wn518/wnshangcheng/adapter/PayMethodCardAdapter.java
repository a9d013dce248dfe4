/*
 * Lists payment-method bank cards from PayMethodBankCardListBean items, writing one bank_name
 * label per row into a view from ViewHolder2.get with the given layout. Items with a card number
 * show the bank plus the card's tail; those without show the bank alone.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.ViewHolder2;
import com.jalsarel.bean.wallet.PayMethodBankCardListBean;

import java.util.List;

public class PayMethodCardAdapter extends BaseAdapter {

	private Context context;
	private List<PayMethodBankCardListBean> beans;

	private int layoutRes;

	public PayMethodCardAdapter(Context context, List<PayMethodBankCardListBean> beans, int layoutRes) {
		this.context = context;
		this.layoutRes = layoutRes;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int i) {
		return  beans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		// ViewHolder2.get receives the recycled view and position and returns the holder whose
		// convert view is returned at the end.
		ViewHolder2 holder = ViewHolder2.get(context, view, viewGroup, layoutRes, pos);
		PayMethodBankCardListBean obj = beans.get(pos);
		String tempType = "";
		if (obj != null) {
			if (obj.getCard() != null) {
				if (0< beans.size()) {
					// Label is bank plus the last four card characters, e.g. X银行(尾号5678). A card
					// shorter than four characters is shown whole.
					tempType = obj.getBank() + "(尾号" + obj.getCard().substring(Math.max(0, obj.getCard().length() - 4), obj.getCard().length()) + ")";
					holder.setText2(R.id.bank_name, tempType);
				}
			} else {
				// With no card number, only getBank is shown.
				holder.setText2(R.id.bank_name, obj.getBank());
			}
		}
		return holder.getConvertView();
	}

}
