/*
 * Binds string rows whose only per-row change is a divider image. Every row shows the divider
 * except the last, where last is judged against the size of the list passed to the constructor.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.adapter2.CommonAdapter;
import com.wn518.wnshangcheng.adapter2.ViewHolder2;

import java.util.List;

public class BottomLineAdapter extends CommonAdapter<String> {

    private Context context3;
    private LayoutInflater inflater3;
    private List<String> items2;

    public BottomLineAdapter(Context context, List<String> datas, int itemLayoutRes) {
        super(context, datas, itemLayoutRes);
        context3=context;
        items2=datas;

    }

    @Override
    public void convert(ViewHolder2 viewHolder2, String item, int position) {
        if(item!=null){
            // With 3 items, positions 0 and 1 show the line and position 2 hides it. A null item
            // leaves the line as it was.
            if(position==items2.size()-1){
                viewHolder2.hideImage(R.id.bottom_line);
            }else{
                viewHolder2.showImage(R.id.bottom_line);
            }
        }
    }

}
