/*
 * Compound tab button that inflates its own layout into itself and offers setters for the icon,
 * the name colour and a count badge. Each setter works on the child views found once in initViews,
 * so the layout must contain all four ids.
 */
package com.wn518.wnshangcheng.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;

public class TabButton extends LinearLayout {
	
	private Context context;
	private ImageView smallImage;
	private TextView pointText ;
	private TextView nameText ;
	private TextView pointControl;

	public TabButton(Context context) {
		super(context);
		this.context = context;
		initViews(this.context);
	}

	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(this.context);
	}

	private void initViews(Context context){
		// Inflating with this as root attaches the layout's views directly to the button.
		LayoutInflater.from(context).inflate(R.layout.tab_button_layout, this);
		smallImage = (ImageView) findViewById(R.id.nursery_menu_small_image);
		pointText = (TextView) findViewById(R.id.tabs_message_text);
		pointControl = (TextView) findViewById(R.id.tabs_message_control);
		nameText = (TextView) findViewById(R.id.tabs_message_text_name);
	}
	
	public void setNurseryMenuSmallImage(int resid){
		smallImage.setImageResource(resid);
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

	public void setTabs_message_point_state(boolean isSHow){
		if (isSHow){
			pointText.setVisibility(View.VISIBLE);
		}else {
			pointText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * visible is passed straight to setVisibility, so callers give View.VISIBLE, INVISIBLE or
	 * GONE.
	 */
	public void setPointCount(int visible,int count){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The badge holder gets four fifths of the icon's measured width, e.g. 40 px for a 50 px
		// icon; before layout getWidth() is 0, so the width becomes 0.
		params.width = smallImage.getWidth()*4/5;
		pointControl.setLayoutParams(params);
		pointText.setVisibility(visible);
		// Counts above 9 take the info_tab_point background, and counts of 9 or less take
		// info_item_point; e.g. 12 uses the first and 5 the second.
		if(count>9){
			pointText.setBackgroundResource(R.drawable.info_tab_point);
		}else{
			pointText.setBackgroundResource(R.drawable.info_item_point);
		}
		pointText.setText(String.valueOf(count));
		invalidate();
	}
}
