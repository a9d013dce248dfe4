/*
 * Lists wallet bank cards from BankCard_ListChildBean items in rows built by ViewHolder2.get from
 * the given layout, writing one label per row into bank_name. A card number yields the bank name
 * plus the card's last four characters; without a card number the item's name is shown.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.ViewHolder2;
import com.jalsarel.bean.wallet.BankCard_ListChildBean;

import java.util.List;

public class BankCardListAdapter2 extends BaseAdapter {

	private Context context;
	private List<BankCard_ListChildBean> beans;

	private int layoutRes;

	public BankCardListAdapter2(Context context, List<BankCard_ListChildBean> beans, int layoutRes) {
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
		ViewHolder2 holder = ViewHolder2.get(context, view, viewGroup, layoutRes, pos);
		BankCard_ListChildBean obj = beans.get(pos);
		String tempType = "";
		if (obj != null) {
			if (obj.getCard() != null) {
				if (0< beans.size()) {
					// For example, bank_name X银行 with a card ending in 5678 becomes X银行(尾号5678);
					// the substring needs at least four characters.
					tempType = obj.getBank_name() + "(尾号" + obj.getCard().substring(obj.getCard().length() - 4, obj.getCard().length()) + ")";
					holder.setText2(R.id.bank_name, tempType);
				}
			} else {
				// Items with a null card show getName, not getBank_name.
				holder.setText2(R.id.bank_name, obj.getName());
			}
		}
		return holder.getConvertView();
	}

}
