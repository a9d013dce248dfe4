package com.umeng.update;

/** Stand-in for Umeng's update SDK: told which button of the update dialog was pressed (5: update, 7: not now). */
public interface UmengDialogButtonListener {
    void onClick(int status);
}
