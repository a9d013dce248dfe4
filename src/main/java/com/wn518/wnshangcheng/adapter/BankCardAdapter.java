/*
 * Binds each Bankcard in a Mywallet's own card list to a row. For each row it shows or hides the
 * unbind area, looks up the card's bank in the wallet's full bank list to show its name and icon,
 * and shows the tail of the card number. CommonAdapter receives wallet.getMyCardList(). convert
 * reads that list again by position, so the list must still hold this row's card at that index.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.adapter2.CommonAdapter;
import com.wn518.wnshangcheng.adapter2.ViewHolder2;
import com.wn518.wnshangcheng.bean.mine.Bank;
import com.wn518.wnshangcheng.bean.mine.Bankcard;
import com.wn518.wnshangcheng.bean.mine.Mywallet;
import com.wn518.wnshangcheng.utils.WNImageLoader;

import java.util.List;

public class BankCardAdapter extends CommonAdapter<Bankcard>{


    private Context context4;
    private LayoutInflater inflater4;
    private List<Bankcard> cards;
    Mywallet wallet;
    public BankCardAdapter(Context context,Mywallet datas, int itemLayoutRes) {
        super(context, datas.getMyCardList(), itemLayoutRes);
        this.context4 = context;
        cards=cards;
        wallet=datas;
    }

    @Override
    public void convert(ViewHolder2 viewHolder2, Bankcard item, int position) {
        if (item != null) {
            if (item.getBank_id() != null && !item.getBank_id().equals("")) {
                if(wallet.getMyCardList().get(position).isShowBind()){
                    viewHolder2.showLayout(R.id.ll_bank_release_bound);
                }else{
                    viewHolder2.hideLayout(R.id.ll_bank_release_bound);
                }

                int bankId=wallet.getMyCardList().get(position).getBank_id();

                // Linear search of the wallet's bank list by id. The first match sets the bank
                // name and starts the icon load, then the loop stops. If no bank matches, the name
                // and icon are not written.
                for(int i=0;i<wallet.getAllBanklist().size();i++){
                    if(wallet.getAllBanklist().get(i).getId()==bankId){
                        viewHolder2.setText(R.id.bank_name,""+wallet.getAllBanklist().get(i).getName());
                        final String imgSource = wallet.getAllBanklist().get(i).getBank_url();
                        WNImageLoader.getInstance().display(imgSource,
                                (ImageView) viewHolder2.findView(R.id.iv_bank_icon),
                                WSApplication.smallImageOptionsNoLoading);
                        break;
                    }
                }

                //判断卡号是否合法，是设置显示后四位，否设置错误
                String cardStr=item.getCard();
                // A null card number writes nothing to the tail text.
                if(cardStr!=null) {
                    // Spaces are removed only for the length check, so a 16-digit number written
                    // in groups with spaces still passes. The last four characters are then taken
                    // from the raw string. A stripped length outside 16 to 19 shows the
                    // card-number-error text instead.
                    if(cardStr.replaceAll(" ","").length()>=16&&cardStr.replaceAll(" ","").length()<=19) {
                        viewHolder2.setText(R.id.card_lastnum, "尾号 " + cardStr.substring(cardStr.length() - 4, cardStr.length()));
                    }else{
                        viewHolder2.setText(R.id.card_lastnum,"卡号错误");
                    }
                }
            }
        }
    }
}
