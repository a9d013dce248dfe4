/*
 * Writes each City's name into the item_name text of its row through CommonAdapter's convert hook.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.adapter2.CommonAdapter;
import com.wn518.wnshangcheng.adapter2.ViewHolder2;
import com.wn518.wnshangcheng.bean.City;

import java.util.List;

public class CityAdapter extends CommonAdapter<City>{


    private Context context6;
    private LayoutInflater inflater6;
    private List<City> cities;
    public CityAdapter(Context context,List<City> datas, int itemLayoutRes) {
        super(context, datas, itemLayoutRes);
        this.context6 = context;
        cities=datas;
    }

    @Override
    public void convert(ViewHolder2 viewHolder2, City item, int position) {
        if(item!=null){
            // A null or empty name writes nothing, so the text view keeps what it held before.
            if(item.getName()!=null&&!item.getName().equals("")){
                viewHolder2.setText(R.id.item_name,item.getName());
            }

        }
    }

}
