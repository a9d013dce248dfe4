/*
 * Formats a card number while it is typed by putting a space before every fifth character, which
 * shows the digits in blocks of four. On deletion it drops a leading space.
 */
package com.wn518.wnshangcheng.body.wallet;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CardNumberWatcher implements TextWatcher {
    private EditText editText;
    int previousLength = 0;
    int currentLength = 0;
    public CardNumberWatcher(EditText editText){
        this.editText = editText;
    }



    public String removeSpaces(String str) {
        return str.replace(" ", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str1 = editText.getText().toString();
        currentLength = str1.length();

        // Growth is measured against the length saved in beforeTextChanged. Typing "12345" reaches
        // length 5, so a space goes before the last digit, giving "1234 5". setText fires this
        // watcher again, but the new length of 6 is not in the list, so nothing more happens.
        if (currentLength > previousLength) {
            if (str1.length() == 5 || str1.length() == 10 || str1.length() == 15 || str1.length() == 20) {

                //设 置 字 符 串
                editText.setText(new StringBuffer(str1).insert(str1.length() - 1, " ").toString());

                //设 置 光 标 位 置
                editText.setSelection(editText.getText().length());
            }

        } else {
            // When the text shrinks, a leading space is removed and the cursor moves to the end.
            if (str1.startsWith(" ")) {
                //设 置 字 符 串
                editText.setText(new StringBuffer(str1).delete(0, 1).toString());
                //设 置 光 标 位 置
                editText.setSelection(editText.getText().length());
            }
        }

    }

}
