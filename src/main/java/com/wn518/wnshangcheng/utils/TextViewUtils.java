/*
 * Moves a TextView's cursor to the end of its text, and does nothing when the text cannot carry a
 * selection.
 */
package com.wn518.wnshangcheng.utils;

import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

/**
 * 将输入框中的光标移动到末尾
 */


public class TextViewUtils {
    public static void moveCursorToEnd(TextView textView) {
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }
}
