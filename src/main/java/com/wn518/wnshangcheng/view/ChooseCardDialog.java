/*
 * Shows bank cards in a dialog and reports the picked card through CardSelectListener. onCreate
 * appends a temporary "use a new card" entry to the caller's own list. Each way out, an item click
 * or the cancel button, removes the last entry again before dismissing. Clicking that last entry,
 * or a card whose status is -1, opens the card binding screen instead of calling the listener.
 */
package com.wn518.wnshangcheng.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.adapter.BankCardListAdapter2;
import com.wn518.wnshangcheng.body.wallet.MW_BindCardActivity;
import com.jalsarel.bean.wallet.BankCard_ListChildBean;

import java.util.List;

public class ChooseCardDialog extends Dialog {
    private Context context;
    private CardSelectListener listener;
    private BankCardListAdapter2 adapter;
    /**
     * Holds the caller's list reference itself, so the entry added in onCreate and removed on
     * close is visible to the caller while the dialog is open.
     */
    List<BankCard_ListChildBean> cards;
    private ListView listView;

    public ChooseCardDialog(Context context, int theme, CardSelectListener listener, boolean isCanNotCanel, List<BankCard_ListChildBean> cards) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.cards = cards;
    }

    /**
     * Receives the label, id and bean of the picked card; it is not called for the new-card entry
     * or for status -1 cards.
     */
    public interface CardSelectListener {
        /**
         * click lisener
         */
        void onCardSelected(String bankCard, int bankId, BankCard_ListChildBean bankCardListChildBean);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_card);
        listView=(ListView)findViewById(R.id.listView);
        listView.setOnItemClickListener(itemClickListener);
        findViewById(R.id.cancel_btn).setOnClickListener(cancelClickListener);
        if(cards!=null){
            BankCard_ListChildBean bankCard_ListChildBean=new BankCard_ListChildBean();
            bankCard_ListChildBean.setName("使用新卡提现");
            bankCard_ListChildBean.setId(1000);
            if(0<cards.size()){
                // The entry is appended only when the list has cards and the first name is not
                // already the new-card label; an empty list gets no entry and the list view stays
                // empty.
                if(!cards.get(0).getName().equalsIgnoreCase("使用新卡提现")){
                    cards.add(bankCard_ListChildBean);
                }
            }
            adapter = new BankCardListAdapter2(context, cards, R.layout.item_popup_bank);
            listView.setAdapter(adapter);

        }

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The last row is taken to be the appended new-card entry, so this relies on onCreate
            // having added it.
            if(position==cards.size()-1){
                Intent intent = new Intent(context, MW_BindCardActivity.class);
                context.startActivity(intent);
            }else
            if(cards.get(position).getStatus()==-1){
                // A status of -1 reopens binding for that card, passing its number as the
                // oldCardNum extra.
                Intent intent = new Intent(context, MW_BindCardActivity.class);
                intent.putExtra("oldCardNum",cards.get(position).getCard());
                context.startActivity(intent);
            }else{
                // The label is the bank name plus the last four characters of the card, e.g. card
                // 6222000011112222 gives "Name(尾号2222)"; substring needs a card of at least four
                // characters.
                listener.onCardSelected(cards.get(position).getBank_name()+"(尾号"+cards.get(position).getCard().substring(cards.get(position).getCard().length()-4,cards.get(position).getCard().length())+")",cards.get(position).getId(),cards.get(position));
            }
            // 删除加的数据
            cards.remove(cards.size()-1);
            dismiss();
        }
    };
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_btn:
                    // 删除加的数据
                    if (cards != null && !cards.isEmpty()) {
                        cards.remove(cards.size()-1);
                    }
                    dismiss();
                    break;

                default:
                    break;
            }

        }
    };
}
