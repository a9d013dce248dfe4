/*
 * Binds BankCard_ListChildBean rows with a bank name or fallback text, a credit or debit card
 * label, a status text, the tail of the card number, the unbind area and the bank icon from
 * pic_url. All binding runs inside one try block. An exception is printed, and any fields after
 * the failing step keep their previous contents for that row.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.adapter2.CommonAdapter;
import com.wn518.wnshangcheng.adapter2.ViewHolder2;
import com.wn518.wnshangcheng.utils.WNImageLoader;
import com.jalsarel.bean.wallet.BankCard_ListChildBean;

import java.util.List;

public class BankCardListAdapter extends CommonAdapter<BankCard_ListChildBean> {
    private Context context5;
    private LayoutInflater inflater5;
    List<BankCard_ListChildBean> cards;
    public BankCardListAdapter(Context context, List<BankCard_ListChildBean> datas, int itemLayoutRes) {
        super(context, datas, itemLayoutRes);
        context5 = context;
        cards = datas;

    }

    @Override
    public void convert(ViewHolder2 viewHolder2, BankCard_ListChildBean item, int position) {
        try {
            if (item != null) {
                String cardStr = item.getCard();
                if (item.getBank_name() != null) {
                    viewHolder2.setText(R.id.bank_name, "" + item.getBank_name());
                } else {
                    viewHolder2.setText(R.id.bank_name, "未知");
                }
                // Only "Y", in any letter case, marks a credit card. Null, blank or any other
                // value gets the debit label.
                if (item.getIs_credit_card() != null && item.getIs_credit_card().trim().length() > 0) {
                    if (item.getIs_credit_card().equalsIgnoreCase("Y")) {
                        viewHolder2.setText(R.id.card_type, "信用卡");
                    } else {
                        viewHolder2.setText(R.id.card_type, "储蓄卡");
                    }
                } else {
                    viewHolder2.setText(R.id.card_type, "储蓄卡");
                }
                // With status 1 the status text is cleared and the whole card string follows the
                // prefix. Any other status shows the pending-binding text and only the last four
                // characters. A null card, or one shorter than four characters, makes substring
                // throw, and the catch below handles it.
                if (item.getStatus() == 1) {
                    viewHolder2.setText(R.id.tv_status, "");
                    viewHolder2.setText(R.id.card_lastnum, "尾号 " + cardStr);
                } else {
                    viewHolder2.setText(R.id.tv_status, "待绑定");
                    viewHolder2.setText(R.id.card_lastnum, "尾号 " + cardStr.substring(cardStr.length() - 4, cardStr.length()));
                }
                // When the unbind area is visible, the status text is cleared again, which
                // overrides whatever was set above.
                if (item.isShowBind()) {
                    viewHolder2.showLayout(R.id.ll_bank_release_bound);
                    viewHolder2.setText(R.id.tv_status, "");
                } else {
                    viewHolder2.hideLayout(R.id.ll_bank_release_bound);
                }
                final String imgSource = item.getPic_url();
                WNImageLoader.getInstance().display(imgSource,
                        (ImageView) viewHolder2.findView(R.id.iv_bank_icon),
                        WSApplication.smallImageOptionsNoLoading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
