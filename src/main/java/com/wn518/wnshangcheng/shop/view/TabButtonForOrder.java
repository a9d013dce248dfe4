/*
 * Text-only tab button for the order screens: it inflates its layout, shows a label given in XML,
 * and switches the label between the selected and normal tab colours.
 */
package com.wn518.wnshangcheng.shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;

public class TabButtonForOrder extends LinearLayout {
	
	private Context context;
	private TextView nameText ;
	private String attrText = "";

	public TabButtonForOrder(Context context) {
		super(context);
		this.context = context;
		initViews(this.context);
	}

	public TabButtonForOrder(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Reads the first attribute of the TabButtonForOrder styleable as the starting label; any
		// failure is ignored and the label stays empty. This runs before initViews because
		// initViews writes attrText into the view.
		try {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabButtonForOrder);
			attrText = typedArray.getString(0);
			typedArray.recycle();
		} catch (Exception e) {
		}
		initViews(this.context);
	}

	private void initViews(Context context){
		LayoutInflater.from(context).inflate(R.layout.tab_button_for_order_layout, this);
		nameText = (TextView) findViewById(R.id.tabs_message_text_name);
		nameText.setText(attrText);
	}
	
	public void setNurseryMenuSmallImage(int resid){
		invalidate();
	}
	
	public void setTabName(String name,boolean choose){
		nameText.setText(name);
		if(choose){
			nameText.setTextColor(getResources().getColor(R.color.tabs_select));
		}else{
			nameText.setTextColor(getResources().getColor(R.color.tabs_normal));
		}
		
		invalidate();
	}

	
	/**
	 * Changes only the colour, keeping the current label.
	 */
	public void setTabs(boolean choose){
		if(choose){
			nameText.setTextColor(getResources().getColor(R.color.tabs_select));
		}else{
			nameText.setTextColor(getResources().getColor(R.color.tabs_normal));
		}
		
		invalidate();
	}


}
