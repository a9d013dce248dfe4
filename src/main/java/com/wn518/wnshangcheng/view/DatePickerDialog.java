/*
 * AlertDialog wrapping a DatePicker built in code; the dialog is itself the positive button's
 * listener, so onClick reads the picker and reports to the DateSetListener. The negative button
 * has no listener and only dismisses.
 */
package com.wn518.wnshangcheng.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

/**
 * 日期选择对话框；showDay 为 false 时只选年月（如银行卡有效期）
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private final DatePicker datePicker;
	private final DateSetListener dateSetListener;

	public interface DateSetListener {
		void onDateSet(DatePicker datePicker, int year, int month, int day);
	}

	public DatePickerDialog(Context context, int theme, DateSetListener listener, int year,
			int monthOfYear, int dayOfMonth, boolean showDay) {
		super(context, theme);
		dateSetListener = listener;
		datePicker = new DatePicker(context);
		// monthOfYear follows DatePicker and is zero-based, so 0 is January; onDateSet gets the
		// same range back.
		datePicker.init(year, monthOfYear, dayOfMonth, null);
		if (!showDay) {
			// Looks up the platform's internal day view id by name; if the id or the view is not
			// found, the day stays visible.
			int dayId = context.getResources().getIdentifier("day", "id", "android");
			View dayView = dayId == 0 ? null : datePicker.findViewById(dayId);
			if (dayView != null) {
				dayView.setVisibility(View.GONE);
			}
		}
		setView(datePicker);
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && dateSetListener != null) {
			// clearFocus commits any value still being typed into a field before year, month and
			// day are read.
			datePicker.clearFocus();
			dateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
					datePicker.getDayOfMonth());
		}
	}
}
