/*
 * Shows a full-width popup anchored to the bottom of a parent view, with share and cancel buttons.
 * It reports button taps to an action listener and reports closing to a dismiss callback. The
 * constructor inflates the layout, looks up the views and configures the PopupWindow; show then
 * attaches the button listeners and displays it. A tap first calls the action listener and then
 * dismisses the window, and dismissing runs onDismiss and the dismiss callback, so the action
 * callback always fires before the dismiss callback.
 */
package com.wn518.wnshangcheng.body.coupon;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.utils.UmengEventUtils;

public class RedEnvelopePopup implements View.OnClickListener , PopupWindow.OnDismissListener{
    private Context context;
    public interface DismissCallback{
        void onDismissed();
    }
    /**
     * onDismiss calls this without a null check, so it must be set before the popup can close,
     * whether through a button or an outside touch.
     */
    private DismissCallback dismissCallback;

    /**关闭弹窗的回调*/
    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface EnvelopeActionListener{
        void onShare();
        void onCancel();
    }

    /**
     * Must be set before a button can be tapped, because onClick calls it directly for both share
     * and cancel.
     */
    private EnvelopeActionListener actionListener;

    public void setActionListener(EnvelopeActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private PopupWindow popupWindow;
    private View contentView;

    private TextView describeView;
    private TextView describeView2;

    private Button shareButton;
    private Button cancelButton;

    public RedEnvelopePopup(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.red_envelope_popwindow, null);
        initViews();
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹窗显示和隐藏的动画效果
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style_up_down);
        // 设置背景为透明
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(this);
    }

    public void show(View parent){
        setListeners();
        // Focusable and outside-touchable are changed after the window is already showing, so
        // update() is needed to apply them; after that, an outside tap closes the popup and runs
        // onDismiss.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM,0,0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    private void initViews(){
        describeView = (TextView)contentView.findViewById(R.id.envelope_describe);
        describeView2 = (TextView)contentView.findViewById(R.id.envelope_describe);
        shareButton = (Button)contentView.findViewById(R.id.envelope_bt_share);
        cancelButton = (Button)contentView.findViewById(R.id.envelope_bt_cancel);

    }

    private void placeholder() {
    }

    private void setListeners(){
        shareButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
    /**popupWindow 关闭的监听事件*/
    @Override
    public void onDismiss() {
        dismissCallback.onDismissed();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.envelope_bt_share:
                UmengEventUtils.recordEvent(context, StatEventIds.B_C_2_4_SHARE_COUPON);
                actionListener.onShare();
                // Dismissing after onShare means the dismiss callback runs only after the share
                // handler has returned.
                popupWindow.dismiss();
                break;
            case R.id.envelope_bt_cancel:
                actionListener.onCancel();
                popupWindow.dismiss();
                break;
        }
    }
}
