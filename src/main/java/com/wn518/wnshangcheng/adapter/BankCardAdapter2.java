/*
 * Feeds a list view with either banks or bank cards, writing one bank_name label per row and
 * showing the img_bank_selector image for items marked as selected. The mode field decides which
 * list every method reads. The first constructor fills banks and keeps mode at 0; the second fills
 * cards and takes mode as an argument, where any value other than 0 means cards. Rows come from
 * ViewHolder2.get with the layout given at construction, and card rows also search the wallet's
 * full bank list to build their label.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.ViewHolder2;
import com.wn518.wnshangcheng.bean.mine.Bank;
import com.wn518.wnshangcheng.bean.mine.Bankcard;
import com.wn518.wnshangcheng.bean.mine.Mywallet;

import java.util.List;

public class BankCardAdapter2 extends BaseAdapter {

	private Context context;
	private List<Bank> banks;
	private List<Bankcard> cards;

	private int layoutRes;
	/**
	 * 0 reads banks; any other value reads cards.
	 */
	private int mode = 0;
	/**
	 * Read only in card mode, where getAllBanklist supplies the banks that a card's bank_id is
	 * matched against.
	 */
	Mywallet wallet;
	public BankCardAdapter2(Context context, List<Bank> banks, Mywallet wallet, int layoutRes) {
		this.context = context;
		this.banks = banks;
		this.layoutRes = layoutRes;
		this.wallet = wallet;

	}

	public BankCardAdapter2(Context context, List<Bankcard> cards, Mywallet wallet, int layoutRes, int mode) {
		this.context = context;
		this.cards = cards;
		this.layoutRes = layoutRes;
		this.mode = mode;
		this.wallet = wallet;

	}

	@Override
	public int getCount() {
		return mode == 0 ? banks.size() : cards.size();
	}

	@Override
	public Object getItem(int i) {
		return mode == 0 ? banks.get(i) : cards.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Selected items get type 0 and others type 1, so a recycled row that showed the selector
		// image is only reused for another selected item.
		return mode == 0 ? (banks.get(position).isSelector() ? 0 : 1) : (cards.get(position).isSelector() ? 0 : 1);
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		ViewHolder2 holder = ViewHolder2.get(context, view, viewGroup, layoutRes, pos);
		if (mode == 0) {
			Bank obj = (Bank) banks.get(pos);
			if (obj != null) {
				holder.setText2(R.id.bank_name, obj.getName());
				if (obj.isSelector()) {
					holder.findView(R.id.img_bank_selector).setVisibility(View.VISIBLE);
				}
			}
		} else {
			Bankcard obj = (Bankcard) cards.get(pos);
			String tempType = "";
			if (obj != null) {
				if (obj.getCard() != null) {
					// A card gets the name-plus-tail label only when its bank_id matches a bank in
					// the wallet's full list. With no match the label is left empty.
					holder.setText2(R.id.bank_name, tempType);
					for (int j = 0; j < wallet.getAllBanklist().size(); j++) {
						if (((Bank) wallet.getAllBanklist().get(j)).getId().intValue() == obj.getBank_id().intValue()) {
							// Ids are compared as ints. The label keeps the card's last four
							// characters, so a card ending in 5678 gives name(尾号5678).
							tempType = obj.getName() + "(尾号" + obj.getCard().substring(obj.getCard().length() - 4, obj.getCard().length()) + ")";
							holder.setText2(R.id.bank_name, tempType);
							break;
						}
					}
				} else {
					// A card item with no card number shows its name alone, without any bank
					// lookup.
					holder.setText2(R.id.bank_name, obj.getName());
				}
				if (obj.isSelector()) {
					holder.findView(R.id.img_bank_selector).setVisibility(View.VISIBLE);
				}
			}
		}
		return holder.getConvertView();
	}

}
