package com.wn518.wnshangcheng.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.wn518.wnshangcheng.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择控件
 */

@SuppressWarnings("deprecation")
public class DateTimePickerDialog implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {
	private DatePicker datePicker;
	private Activity activity;// 传过来的活动对象
	private AlertDialog dialog;
	private String initialValue;// 设置的初始值

	/**
	 * 日期时间弹出选择框构造函数
	 * 
	 * @param activity
	 *            ：调用的父活动
	 * @param initialValue
	 *            ：初始日期时间值，作为弹出窗口的标题显示
	 */
	public DateTimePickerDialog(Activity activity, String initialValue) {
		this.activity = activity;
		this.initialValue = initialValue;
	}

	/**
	 * With no initial value the picker starts at today and the title text is built from today's
	 * fields. Otherwise the value is parsed, and a value with no time part, such as "2012年07月02日",
	 * sets the date only.
	 */
	public void initPicker(DatePicker datePicker) {
		Calendar calendar = Calendar.getInstance();
		if (null == initialValue || "".equals(initialValue)) {
			initialValue = new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime());
		} else {
			calendar = parseCalendar(initialValue);// 初始化时间构造日历对象，以后就用这个对象了
		}
		datePicker.init(
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				this);
	}

	/**
	 * Shows the dialog at once. Confirm writes the chosen date into editText, and cancel clears
	 * it.
	 */
	public AlertDialog showDialog(final EditText editText) {
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		initPicker(datePicker);
		dialog = new AlertDialog.Builder(activity)
				.setTitle(initialValue)
				// 在标题里显示当前日期时间组合值
				.setView(layout)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								editText.setText(selectedText);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								editText.setText("");// 取消设置显示框中的文本为空
							}
						}).show();
		// This call must come after show() has returned, because onDateChanged sets the title on
		// dialog, which is null until then.
		onDateChanged(null, 0, 0, 0); // 删除这句日历弹出对话框的标题就变成初始化的initValue，也就是系统日期了
		return dialog;
	}

	/**
	 * Set by onDateChanged and written into the EditText on confirm.
	 */
	private String selectedText;

	/**
	 * Treated as a date change; the title shows only the date.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		onDateChanged(null, 0, 0, 0);
	}

	/**
	 * Ignores its arguments and reads datePicker instead, so it may be called with null and zeros.
	 * Example: year 2012, month index 6, day 2 gives "2012年07月02日".
	 */
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日");
		selectedText = fmt.format(calendar.getTime());
		dialog.setTitle(selectedText);
	}

	/**
	 * 实现将初始日期时间2012年07月02日 16:45 拆分成年 月 日 时 分,并赋值给calendar
	 * 
	 * @param initDateTime
	 *            初始日期时间值 字符串型
	 * @return Calendar
	 */
	private Calendar parseCalendar(String initDateTime) {
		// Example: "2012年07月02日 16:45" gives year 2012, month index 6, day 2, 16:45. The date parts
		// must be present; without a time part only the date is set.
		Calendar calendar = Calendar.getInstance();
		String date = cutBetween(initDateTime, "日", "index", "front");// 年月日
		String time = cutBetween(initDateTime, "日", "index", "back");// 时分
		String year = cutBetween(date, "年", "index", "front");
		String monthDay = cutBetween(date, "年", "index", "back");
		String month = cutBetween(monthDay, "月", "index", "front");
		String day = cutBetween(monthDay, "月", "index", "back");
		String hour = cutBetween(time, ":", "index", "front");
		String minute = cutBetween(time, ":", "index", "back");
		// Calendar months start at 0, hence the -1: "07" becomes 6.
		if (hour.trim().length() == 0 || minute.trim().length() == 0) {
			calendar.set(Integer.valueOf(year.trim()), Integer.valueOf(month.trim()) - 1, Integer.valueOf(day.trim()));
		} else {
			calendar.set(Integer.valueOf(year.trim()), Integer.valueOf(month.trim()) - 1, Integer.valueOf(day.trim()), Integer.valueOf(hour.trim()),Integer.valueOf(minute.trim()));
		}
		return calendar;
	}

	/**
	 * method "index" splits at the first match and any other value splits at the last. side
	 * "front" returns the text before the match and any other value returns the text after it.
	 * Returns "" when separator is absent. The after-part skips one character, so separator must
	 * be a single character. Example: ("16:45", ":", "index", "back") gives "45".
	 */
	public static String cutBetween(String str, String separator, String method,
			String side) {
		int index;
		if (method.equalsIgnoreCase("index")) {
			index = str.indexOf(separator);
		} else {
			index = str.lastIndexOf(separator);
		}
		if (side.equalsIgnoreCase("front")) {
			if (index != -1)
				return str.substring(0, index);
		} else {
			if (index != -1)
				return str.substring(index + 1, str.length());
		}
		return "";
	}
}
