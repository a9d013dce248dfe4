/*
 * Splits one flat bill record list into per-month sections and shows each section as an expandable
 * row that holds its own nested list. The constructor walks the groups once. For each group it
 * copies into a new bill object the records whose creation month and year match the group's date,
 * then builds one BillDetailAdapter for it. convert labels each row relative to the current month,
 * attaches the matching nested adapter, and shows or hides that list according to the group's
 * selected flag. Tapping a row header flips the flag and rebinds the whole list.
 */
package com.wn518.wnshangcheng.body.wallet;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.adapter.BillDetailAdapter;
import com.wn518.wnshangcheng.adapter2.CommonAdapter;
import com.wn518.wnshangcheng.adapter2.ViewHolder2;
import com.wn518.wnshangcheng.body.wallet.bean.DateGroup;
import com.jalsarel.bean.bill.BillNewBean;
import com.jalsarel.bean.bill.BillTypeNewBean;
import com.jalsarel.bean.client.good.BillParentNewBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class BillGroupAdapter extends CommonAdapter<DateGroup> implements View.OnClickListener {
    private LayoutInflater inflater11;
    List<DateGroup> groups;
    private Context context11;
    BillParentNewBean parentBill;
    BillParentNewBean tempBill;
    /**
     * Holds one nested adapter per group, in group order. convert looks an adapter up by row
     * position, so a group added after construction has no entry here.
     */
    List<BillDetailAdapter> itemAdapters = new ArrayList<>();

    public BillGroupAdapter(Context context, List<DateGroup> datas, BillParentNewBean billBean, int layoutId, int viewHeight) {
        super(context, datas, layoutId);
        this.context11 = context;
        this.groups = datas;
        this.parentBill = billBean;
        /**
         * 先拿到同一级的数据 然后分别给listview填充不同的数据
         */
        for (int i = 0; i < datas.size(); i++) {
            /**
             *给这一级的每一个listview设置里面的数据
             */
            tempBill = new BillParentNewBean();
            ArrayList<BillNewBean> tempBill1 = new ArrayList<>();
            ArrayList<BillTypeNewBean> tempBill2 = new ArrayList<>();
            tempBill.setRecordList(tempBill1);
            tempBill.setRecordTypeList(tempBill2);
            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy");

            // Records are matched on their "yyyy-MM" text. A record from any day of the group's
            // month falls in, but the same month of another year does not. A record that matches
            // no group appears in none.
            for (int m = 0; m < parentBill.getRecordList().size(); m++) {
                if (sdf3.format(parentBill.getRecordList().get(m).getCreate_time()).equalsIgnoreCase(sdf3.format(datas.get(i).getDate()))) {
                        tempBill.getRecordList().add(parentBill.getRecordList().get(m));
                    }
                }

            // Replaces the empty type list set above with the parent's own list. Every nested
            // adapter therefore shares the full set of bill types, while the records are split by
            // month.
            tempBill.setRecordTypeList(parentBill.getRecordTypeList());
            BillDetailAdapter adapter = new BillDetailAdapter(context, tempBill, viewHeight);
            itemAdapters.add(adapter);

        }

    }

    @Override
    public void convert(ViewHolder2 holder, DateGroup group, int position) {
        if (group != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年");
            SimpleDateFormat sdf3 = new SimpleDateFormat("MM月");
            sdf.format(System.currentTimeMillis());
            Calendar cal = GregorianCalendar.getInstance();//由于Calendar不能实例化所以只能用GregorianCalendar或者用getInstance()来实例化
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
            WnLogsUtils.e("Calendar", sdf.format(System.currentTimeMillis()));
            Date date = groups.get(position).getDate();
            // There are three labels. The current month of the current year reads "本月". Another
            // month of the current year shows only "MM月". Any other year shows "yyyy年MM月".
            if (sdf.format(groups.get(position).getDate()).equalsIgnoreCase(sdf.format(System.currentTimeMillis()))) {
                holder.setText(R.id.item_time, "本月");
            } else if (sdf2.format(groups.get(position).getDate()).contains(sdf2.format(System.currentTimeMillis())) && !(sdf.format(groups.get(position).getDate()).equalsIgnoreCase(sdf.format(System.currentTimeMillis())))) {
                holder.setText(R.id.item_time, sdf3.format(date));
            } else {
                holder.setText(R.id.item_time, sdf.format(groups.get(position).getDate()));
            }

            ListView lV_orders_detail = (ListView) holder
                    .findView(R.id.listView_purchase_order_products_detail);
            lV_orders_detail.setAdapter(itemAdapters.get(position));

            // The context passed to the constructor must implement
            // AdapterView.OnItemClickListener, or this cast throws ClassCastException when a row
            // is bound.
            lV_orders_detail.setOnItemClickListener((AdapterView.OnItemClickListener) context11);

            View showBill = holder.findView(R.id.bill_item_border);
            showBill.setOnClickListener(this);
            // The position tag tells the shared onClick which group's header was tapped.
            showBill.setTag(position);

            // A selected group is drawn expanded: red marker, upward triangle, visible nested list
            // and bottom line. Any other group gets a white marker, a downward triangle and a
            // hidden list.
            if (groups.get(position).isSelected()) {
                holder
                        .setBackgroundColor(R.id.bill_item_mark, Color.parseColor("#f73631"));
                holder.setImageResource(R.id.bill_sanjiao,
                        R.drawable.sanjiaoshang);
                lV_orders_detail.setVisibility(View.VISIBLE);
                holder.showImage(R.id.bottom_line);
            } else {
                holder.setBackgroundColor(R.id.bill_item_mark, Color.WHITE);
                holder.setImageResource(R.id.bill_sanjiao,
                        R.drawable.sanjiaoxia);
                lV_orders_detail.setVisibility(View.GONE);
                holder.hideImage(R.id.bottom_line);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bill_item_border:
                Object obj = v.getTag();
                // Flipping the flag and calling notifyDataSetChanged rebinds every row, so convert
                // applies the new expanded or collapsed look.
                if (obj != null && obj instanceof Integer) {
                    int position = ((Integer) obj).intValue();
                    DateGroup group = groups.get(position);
                    group.setSelected(!group.isSelected());
                    notifyDataSetChanged();
                }
                break;


        }
    }
}
