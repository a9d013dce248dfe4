/*
 * Binds each AddressItem to a row of the given layout, filling name, phone and address text, a
 * default-state label with its icon, and the row's edit and delete buttons. CommonAdapter calls
 * convert once per row with that row's item and position. The adapter keeps no per-row state; each
 * click handler captures its own item. Taps are passed to an AddressPickListener supplied through
 * setListener.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.adapter2.CommonAdapter;
import com.wn518.wnshangcheng.adapter2.ViewHolder2;
import com.wn518.wnshangcheng.bean.AddressItem;
import com.wn518.wnshangcheng.listener.AddressPickListener;

import java.util.List;

public class AddressAdapter extends CommonAdapter<AddressItem>{

    private Context context2;
    private LayoutInflater inflater2;
    private List<AddressItem> addresses;
    private AddressPickListener listener;

    /**
     * The same context and list are handed to CommonAdapter and also kept in context2 and
     * addresses.
     */
    public AddressAdapter(Context context,List<AddressItem> datas, int itemLayoutRes) {
        super(context, datas, itemLayoutRes);
        context2=context;
        addresses=datas;
    }

    @Override
    public void convert(ViewHolder2 viewHolder2, final AddressItem item, int position) {
        // A null or empty name, phone or address clears the matching TextView.
        if(item!=null){
            if(item.getName()!=null&&!item.getName().equals("")){
                viewHolder2.setText(R.id.item_user_name, item.getName());
            }else{
                viewHolder2.setText(R.id.item_user_name, "");
            }
            if(item.getPhone_number()!=null&&!item.getPhone_number().equals("")){
                viewHolder2.setText(R.id.item_phone_number, item.getPhone_number());
            }else{
                viewHolder2.setText(R.id.item_phone_number, "");
            }
            if(item.getAddress()!=null&&!item.getAddress().equals("")){
                viewHolder2.setText(R.id.item_address, item.getAddress());
            }else{
                viewHolder2.setText(R.id.item_address, "");
            }
            // isDefault chooses between the default-address label with the select icon and the
            // set-as-default label with the unselect icon. Both views are written in either case.
            if(item.isDefault()){
                viewHolder2.setText(R.id.default_text, "默认地址");
                viewHolder2.setImageResource(R.id.default_btn, R.drawable.select);
            }else{
                viewHolder2.setText(R.id.default_text, "设为默认");
                viewHolder2.setImageResource(R.id.default_btn, R.drawable.unselect);
            }
            // setListener must be called before any tap, because both click handlers call
            // getListener() without a null check. Delete reports onCancel with the row's item.
            viewHolder2.findView(R.id.address_edit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onSelected(item);
                }
            });
            viewHolder2.findView(R.id.address_delete_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onCancel(item);
                }
            });
        }
    }
    /**
     * Returns null until setListener has been called.
     */
    public AddressPickListener getListener() {
        return listener;
    }

    public void setListener(AddressPickListener listener) {
        this.listener = listener;
    }
}
