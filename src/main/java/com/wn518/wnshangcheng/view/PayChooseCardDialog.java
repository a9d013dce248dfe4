/*
 * Lists payment cards in a dialog and either hands the chosen card to PayCardSelectListener or
 * starts the bind-card-for-pay screen with the order's payment data. onCreate appends a temporary
 * "use a new card to pay" entry to the caller's list. The item click and the cancel button both
 * remove the last entry before dismissing, which restores the list to its earlier contents. The
 * amount, balance, useBalance, payType, orderNo and payMethod fields are set in the constructor
 * and read only when the new-card entry is clicked.
 */
package com.wn518.wnshangcheng.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.adapter.PayMethodCardAdapter;
import com.wn518.wnshangcheng.body.order.bean.SendObjToBindCardForPayBean;
import com.wn518.wnshangcheng.body.wallet.MW_BindCardForPayActivity;
import com.jalsarel.bean.wallet.PayMethodBankCardListBean;

import java.util.List;

public class PayChooseCardDialog extends Dialog {
    private Context context;
    private PayCardSelectListener listener;
    private PayMethodCardAdapter adapter;
    List<PayMethodBankCardListBean> cards;
    private ListView listView;
    //支付金额
    double amount;
    //支付类型
    int payType;
    String orderNo;
    //钱包余额
    double balance;
    //是否使用余额(true：使用)
    boolean useBalance;
    /**
     * Passed through unchanged as the pay type for the binding screen.
     */
    private int payMethod=-1;

    public PayChooseCardDialog(Context context, int theme, PayCardSelectListener listener, boolean isCanNotCanel, List<PayMethodBankCardListBean> cards
            , double amount, int payType, String orderNo, double balance, boolean useBalance,int payMethod) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.cards = cards;
        this.amount = amount;
        this.payType = payType;
        this.orderNo = orderNo;
        this.balance = balance;
        this.useBalance = useBalance;
        this.payMethod=payMethod;
    }

    /**
     * Gets the display label, card id, card status and full card number of the picked card.
     */
    public interface PayCardSelectListener {
        /**
         * click lisener
         */
        void onPayCardSelected(String bankCard, int bankId, int status,String cardNo);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_card);
        listView=(ListView)findViewById(R.id.listView);
        listView.setOnItemClickListener(itemClickListener);
        findViewById(R.id.cancel_btn).setOnClickListener(cancelClickListener);
        if(cards!=null){
            PayMethodBankCardListBean bankCard_ListChildBean=new PayMethodBankCardListBean();
            bankCard_ListChildBean.setBank("使用新卡支付");
            bankCard_ListChildBean.setId(1000);
            if(0<cards.size()){
                // A null bank name on the first card counts as not being the label, so the entry
                // is still added; an empty list gets no entry.
                if(cards.get(0).getBank()==null||!cards.get(0).getBank().equalsIgnoreCase("使用新卡支付")){
                    cards.add(bankCard_ListChildBean);
                }
            }
            adapter = new PayMethodCardAdapter(context, cards, R.layout.item_popup_bank);
            listView.setAdapter(adapter);

        }

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With balance in use, the card pays amount minus balance and the balance pays the rest.
            // Example: amount 100 and balance 30 give 70 by card and 30 from the balance. Without
            // it, the card pays the full amount and the balance 0.
            if(position==cards.size()-1){
                // The last row is the appended entry, so this branch opens binding for a new card
                // instead of paying with an existing one.
                Intent intent = new Intent(context, MW_BindCardForPayActivity.class);
                Bundle bundle = new Bundle();
                SendObjToBindCardForPayBean bindCardForPayBean = new SendObjToBindCardForPayBean();
                bindCardForPayBean.setPayAmount(amount);//交易总金额
                // feeAmount carries the wallet balance whether or not useBalance is set; only
                // totalAmount and discount depend on it.
                bindCardForPayBean.setFeeAmount(balance);//可用余额
                bindCardForPayBean.setOrderNo(orderNo);
                // The dialog's payType field becomes the bean's cardType, while payMethod becomes
                // the bean's payType.
                bindCardForPayBean.setCardType(payType);
                bindCardForPayBean.setFlagEnabled(useBalance);//使用钱包余额
                bindCardForPayBean.setPayType(payMethod);
                if (useBalance) {
                    bindCardForPayBean.setTotalAmount(amount - balance);
                    bindCardForPayBean.setDiscount(balance);
                } else {
                    bindCardForPayBean.setTotalAmount(amount);
                    bindCardForPayBean.setDiscount(0);
                }
                bundle.putSerializable("SendObjToBindCardForPay", bindCardForPayBean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }else if(0<cards.size()){
                // The log prints the first card's bank name, not the clicked card's.
                WnLogsUtils.e("mybanks", cards.get(0).getBank());
                // The label keeps at most the last four characters, since Math.max clamps the
                // start at 0: card "123" gives "Bank(尾号123)", and "6222000011112222" gives
                // "Bank(尾号2222)".
                listener.onPayCardSelected(cards.get(position).getBank()+"(尾号"+cards.get(position).getCard().substring(Math.max(0, cards.get(position).getCard().length()-4),cards.get(position).getCard().length())+")",cards.get(position).getId(),cards.get(position).getStatus(),cards.get(position).getCard());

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
