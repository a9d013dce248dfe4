/*
 * Custom title bar: a LinearLayout that inflates lar_topbar_layout into itself and keeps
 * references to its left, centre and right text and image views. Clicks on the wired views all go
 * to onClick, which maps each view id to a method of the DialogActionListener set through
 * setOnTopBarListener. That listener must be set before the first click, because onClick calls it
 * without a null check. The setters only show or hide child views, set text, colour or background
 * drawables and call invalidate, so initView must have run before any of them.
 */
package com.wn518.wnshangcheng.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.listener.DialogActionListener;

/**
 * 自定义ActionBar
 */
public class TopBar extends LinearLayout implements View.OnClickListener {

    private  LinearLayout topLeftLayout;
    //文字按钮
    private  TextView topLeftText;
    private  TextView topRightText;
    private  TextView topCentreText;
    //图片按钮
    private  ImageView topLeftCustomImg;
    private  ImageView topRightImg1;
    private  ImageView topRightImg2;
    private TextView topRightImg3Error;
    private Context context;
    private DialogActionListener onTopEvent;
    public static final int TYPE_LEFT = 1;
    public static final int TYPE_RIGHT = 2;


    /**
     * 获取监听器
     */
    public DialogActionListener getOnTopEvent() {
        return onTopEvent;
    }

    public void setOnTopBarListener(DialogActionListener listener) {
        this.onTopEvent = listener;
    }

    /**
     * 初始化
     */
    public TopBar(Context context) {
        super(context);
        this.context = context;
        initView(this.context);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // In the layout editor preview the child layout is not inflated, so every child field
        // stays null there and any setter would throw if called.
        if (!isInEditMode()) {
            initView(this.context);
        }
    }

    private void initView(Context mContext) {
        // Passing this as root attaches the inflated views as children of the bar, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.lar_topbar_layout, this);
        topLeftLayout = (LinearLayout) findViewById(R.id.top_left_layout);
        topLeftLayout.requestFocus();
        topLeftLayout.setOnClickListener(this);
        topLeftText = (TextView) findViewById(R.id.top_left_text);
        topRightText = (TextView) findViewById(R.id.top_right_text);
        topRightText.setOnClickListener(this);
        topLeftCustomImg = (ImageView) findViewById(R.id.top_left_custom_img);
        topLeftCustomImg.setOnClickListener(this);
        topCentreText = (TextView) findViewById(R.id.top_centre_text);
        topRightImg1 = (ImageView) findViewById(R.id.top_right_img1);
        topRightImg1.requestFocus();
        topRightImg1.setOnClickListener(this);
        topRightImg2 = (ImageView) findViewById(R.id.top_right_img2);
        topRightImg2.requestFocus();
        topRightImg2.setOnClickListener(this);
        // This view gets the click listener, but onClick has no case for its id, so its clicks
        // fall to the default branch and call nothing.
        topRightImg3Error = (TextView) findViewById(R.id.top_right_img3_error);
        topRightImg3Error.requestFocus();
        topRightImg3Error.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Two views share each of two callbacks: the left layout and the custom left image both
        // call onLeft, and the right text and right image 2 both call onRight_2. Only right image
        // 1 calls onRight_1.
        switch (v.getId()) {
            case R.id.top_left_layout:
                getOnTopEvent().onLeft();
                break;
            case R.id.top_left_custom_img:
                getOnTopEvent().onLeft();
                break;
            case R.id.top_right_text:
                getOnTopEvent().onRight_2();
                break;
            case R.id.top_right_img1:
                getOnTopEvent().onRight_1();
                break;
            case R.id.top_right_img2:
                getOnTopEvent().onRight_2();
                break;
            default:
                break;
        }
    }


    /**
     * 设置按左钮显示的文字
     */
    public void setTopLeftText(String text) {
        // Shows the whole left layout but, unlike the resource overload below, does not touch
        // topLeftText's own visibility.
        topLeftLayout.setVisibility(View.VISIBLE);
        topLeftText.setText(text);
        invalidate();
    }

    public void setTopLeftText(int resId) {
        topLeftLayout.setVisibility(View.VISIBLE);
        topLeftText.setVisibility(View.VISIBLE);
        topLeftText.setText(resId);
        invalidate();
    }

    /**
     * 设置按左钮显示的文字
     */
    public void setTopLeftTextAndColor(String text,int  color) {
        // Unlike setTopLeftText, this does not make topLeftLayout visible.
        topLeftText.setVisibility(View.VISIBLE);
        topLeftText.setText(text);
        topLeftText.setTextColor(color);
        invalidate();
    }

    /**
     * 获取按左钮显示的文字
     * @return String
     */
    public String  getTopLeftText() {
        // The cast assumes the text view holds a String; any other CharSequence makes it throw
        // ClassCastException. getTopRightText below uses the same cast.
        return (String) topLeftText.getText();
    }




    /**
     * 设置中心显示的文字
     */
    public void setTopBarCenterText(String text) {
        // Text longer than 11 characters is cut to its first 11 plus "...", e.g. a 15-character
        // title shows as 14 characters; a title of exactly 11 is shown whole. A null text throws
        // NullPointerException here.
        if( text.length() > 11 ){
            String  centerText =  text.substring(0, 11);
            topCentreText.setText(centerText+ "...");
        }else{
            topCentreText.setText(text);
        }
        invalidate();
    }


    /**
     * 设置按RightTextData显示的文字
     */
    public void setTopRightText(String text) {
        topRightText.setVisibility(View.VISIBLE);
        topRightText.setText(text);
        invalidate();
    }

    /**
     * 设置按RightTextData显示的文字
     */
    public void setTopRightTextAndColor(String text) {
        topRightText.setVisibility(View.VISIBLE);
        topRightText.setText(text);
        // The color is always red from resources; setTopRightTextAndColor(String, int) takes any color.
        topRightText.setTextColor(getResources().getColor(R.color.red));
        invalidate();
    }
    /**
     * 设置按RightTextData显示的文字
     */
    public void setTopRightText(int  res) {
        // Unlike the String overload, this overload and the resource and colour overloads below
        // skip the explicit invalidate and rely on setText alone.
        topRightText.setVisibility(View.VISIBLE);
        topRightText.setText(res);
    }

    /**
     * 设置按RightTextData显示的文字
     */
    public void setTopRightTextAndColor(int  res) {
        topRightText.setVisibility(View.VISIBLE);
        topRightText.setTextColor(getResources().getColor(R.color.red));
        topRightText.setText(res);
    }


    /**
     * 设置按RightTextData显示的文字+文字颜色
     */
    public void setTopRightTextAndColor(String text,int color) {
        // color is a packed ARGB value, not a resource id; a colour resource has to be resolved
        // first, as the red overloads do with getResources().getColor.
        topRightText.setVisibility(View.VISIBLE);
        topRightText.setText(text);
        topRightText.setTextColor(color);
    }
    /**
     * 设置按RightTextData显示的文字+文字颜色
     */
    public void setTopRightTextAndColor(int res,int color) {
        topRightText.setVisibility(View.VISIBLE);
        topRightText.setText(res);
        topRightText.setTextColor(color);
    }

    /**
     * get TopBar's RightTextData value
     * @return String
     */
    public String  getTopRightText() {
        return (String) topRightText.getText();
    }

    public void setTopRightImage1(int resId){
        // Sets the drawable as the view's background rather than its image, and shows the view in
        // the same call.
        topRightImg1.setBackgroundResource(resId);
        topRightImg1.setVisibility(View.VISIBLE);
        invalidate();
    }

    public void enableTopRightImage1( ){
        topRightImg1.setClickable(true);
        invalidate();
    }

    public void disableTopRightImage1(){

        // A non-clickable view does not perform clicks, so taps stop reaching onClick and
        // onRight_1 until enableTopRightImage1 runs.
        topRightImg1.setClickable(false);
        invalidate();
    }

    public void enableTopRightImage2(){
        topRightImg2.setClickable(true);
        invalidate();
    }

    public void disableTopRightImage2(){
        topRightImg2.setClickable(false);
        invalidate();
    }

    public void setTopRightImage1Visibility(boolean show ){
        if(show){
            topRightImg1.setVisibility(View.VISIBLE);
        }else{
            topRightImg1.setVisibility(View.GONE);
        }
        invalidate();
    }

    public void setTopRightImage2Visibility(boolean show ){
        if(show){
            topRightImg2.setVisibility(View.VISIBLE);
        }else{
            topRightImg2.setVisibility(View.GONE);
        }
        invalidate();
    }

    public void setTopRightImage2( int resId ){
        topRightImg2.setBackgroundResource(resId);
        topRightImg2.setVisibility(View.VISIBLE);
        invalidate();
    }

    /**
     * 设置自定义左按钮的图片
     */
    public void setTopCustomLeftImg(int resId){
        topLeftCustomImg.setBackgroundResource(resId);
        topLeftCustomImg.setVisibility(View.VISIBLE);
        invalidate();
    }

    /**
     * A later setTopLeftText call makes the layout visible again, so hide it after setting text if
     * it should stay hidden.
     */
    public void setTopLeftBackShow(boolean show ){
        if(show){
            topLeftLayout.setVisibility(View.VISIBLE);
        }else{
            topLeftLayout.setVisibility(View.GONE);
        }
        invalidate();
    }

    public void setTopRightImage3ErrorVisible(boolean show ){
        if(show){
            topRightImg3Error.setVisibility(View.VISIBLE);
        }else{
            topRightImg3Error.setVisibility(View.GONE);
        }
        invalidate();
    }
}
