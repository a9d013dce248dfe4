/*
 * Three button callbacks for a dialog: one left action and two right actions.
 */
package com.wn518.wnshangcheng.listener;

/**
 * 弹窗监听事件
 */
public interface DialogActionListener {

    void onLeft();

    void onRight_1();

    void onRight_2();

}
