/*
 * Lists the records of one BillParentNewBean, one row per record, with its type name, signed
 * amount, creation date and status name. getCount and getItem read bill.getRecordList() on every
 * call, so the ListView sees the list's current size. Row views are reused through a
 * BillItemHolder stored as the view's tag. The holder field only points at the holder of the row
 * bound most recently. The direction given to the constructor decides which sign is added to
 * non-negative amounts.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;
import com.jalsarel.bean.bill.BillNewBean;
import com.jalsarel.bean.bill.BillTypeNewBean;
import com.jalsarel.bean.client.good.BillParentNewBean;

import java.text.SimpleDateFormat;

public class BillDetailAdapter extends BaseAdapter implements View.OnClickListener {
    BillParentNewBean bill;
    /**
     * 1 prefixes non-negative amounts with "+", and 2 prefixes them with "-". Any other value
     * writes nothing to the amount view.
     */
    int direction;
    Context context;
    private LayoutInflater inflater;
    BillItemHolder holder=null;

    public BillDetailAdapter(Context context, BillParentNewBean bill,int direction) {
        super();
        this.bill = bill;
        this.context=context;
        inflater = LayoutInflater.from(context);
        this.direction=direction;
    }

    @Override
    public int getCount() {
        return bill.getRecordList().size();
    }

    @Override
    public Object getItem(int position) {
        return bill.getRecordList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The four TextViews are looked up only when a new row is inflated. A recycled row gets
        // its holder back from the tag.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.list_bill_detail_new_item, null);
            holder=new BillItemHolder();
            holder.typeView=((TextView) convertView.findViewById(R.id.bill_item));
            holder.amountView=((TextView) convertView.findViewById(R.id.item_user_name));
            holder.timeView=((TextView) convertView.findViewById(R.id.margin_small));
            holder.statusView=((TextView) convertView.findViewById(R.id.margin_takcrash_status));
            convertView.setTag(holder);
        }else {
            holder = (BillItemHolder) convertView.getTag();
        }

        //设置账单类型
        for(int i=0;i<bill.getRecordTypeList().size();i++){
            if(bill.getRecordTypeList().get(i).getId()==bill.getRecordList().get(position).getType()){
                holder.typeView.setText(bill.getRecordTypeList().get(i).getName());
                break;
            }
        }
        if(direction==1){
            // A non-blank amount that does not start with "-" is shown in red with a plus sign.
            // For example, ".5" becomes "+0.5" and "12.00" becomes "+12.00". A blank or negative
            // amount goes to the else branch and is shown in black.
            if(bill.getRecordList().get(position).getAmount().trim().length()>0 && !bill.getRecordList().get(position).getAmount().startsWith("-")) {
                String amount = bill.getRecordList().get(position).getAmount();
                if (amount.charAt(0) == '.') {
                    holder.amountView.setText("+0" + amount);
                    holder.amountView.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    holder.amountView.setText("+" + amount);
                    holder.amountView.setTextColor(context.getResources().getColor(R.color.red));
                }
            }else{
                String amount = bill.getRecordList().get(position).getAmount();
                // A leading "-." gets a zero after the sign, so "-.5" becomes "-0.5". Other
                // values, including an empty one, are shown as they are.
                if(amount.startsWith("-.")){
                    holder.amountView.setText("-0" +amount.substring(1,amount.length()));
                    holder.amountView.setTextColor(context.getResources().getColor(R.color.black));
                }else{
                    holder.amountView.setText("" + amount);
                    holder.amountView.setTextColor(context.getResources().getColor(R.color.black));
                }

            }
        }else if(direction==2){
            // Same test as for direction 1, but non-negative amounts get a minus sign: ".5" shows
            // "-0.5" and "12" shows "-12", both in red.
            if(bill.getRecordList().get(position).getAmount().trim().length()>0 && !bill.getRecordList().get(position).getAmount().startsWith("-")) {
                String amount = bill.getRecordList().get(position).getAmount();
                if (amount.charAt(0) == '.') {
                    holder.amountView.setText("-0" + amount);
                    holder.amountView.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    holder.amountView.setText("-" + amount);
                    holder.amountView.setTextColor(context.getResources().getColor(R.color.red));
                }
            }else{
                // Amounts that are already negative are formatted exactly as in direction 1.
                String amount = bill.getRecordList().get(position).getAmount();
                if(amount.startsWith("-.")){
                    holder.amountView.setText("-0" +amount.substring(1,amount.length()));
                    holder.amountView.setTextColor(context.getResources().getColor(R.color.black));
                }else{
                    holder.amountView.setText("" + amount);
                    holder.amountView.setTextColor(context.getResources().getColor(R.color.black));
                }

            }
        }

        //设置记录时间
        SimpleDateFormat sd= new SimpleDateFormat("yyyy-MM-dd ");
        // SimpleDateFormat.format accepts a Date or a Number of milliseconds, so create_time must
        // be one of these. The pattern ends in a space, so the shown date does too. A new
        // formatter is built on every bind.
        holder.timeView.setText(""+sd.format(bill.getRecordList().get(position).getCreate_time()));

        //设置记录状态
        holder.statusView.setText(""+bill.getRecordList().get(position).getStatus_name());

        return convertView;
    }
    /**
     * Caches the four TextViews of one inflated row so that recycled rows skip findViewById.
     */
    public class BillItemHolder{
        TextView typeView;
        TextView amountView;
        TextView timeView;
        TextView statusView;
    }
}
