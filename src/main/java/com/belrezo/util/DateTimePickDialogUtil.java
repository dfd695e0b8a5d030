/*
 * Builds an AlertDialog with a DatePicker and an hour NumberPicker, then writes the chosen date
 * and hour into a TextView. dateTimePicKDialog inflates the layout, stores both pickers in fields,
 * seeds them through init and shows the dialog. Every picker change then runs onDateChanged, which
 * rebuilds the dateTime string from the fields, and the positive button copies that string to the
 * TextView. getCalendarByInintData and spliteString parse a starting value such as "2014年4月30日
 * 14:00" back into a date.
 */
package com.belrezo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belrezo.invitemeeting.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener,
		NumberPicker.OnValueChangeListener {
	private DatePicker datePicker;
	private NumberPicker hourNumberPicker;
	private AlertDialog ad;
	private String dateTime;
	private String initDateTime;
	private Activity activity;
	private long minDate;
	private long maxDate;
	private String title;

	public DateTimePickDialogUtil(String title, Activity activity, long beginDate,
			long endDate, String initDateTime) {
		this.activity = activity;
		this.minDate = beginDate;
		this.maxDate = endDate;
		this.initDateTime = initDateTime;
		this.title = title;
	}

	/**
	 * This constructor leaves minDate and maxDate at 0 and title null; init then keeps the
	 * picker's own date range.
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void init(DatePicker datePicker, NumberPicker hourNumberPicker) {
		Calendar calendar = Calendar.getInstance();
		// Only the date part of initDateTime is used, and its time is ignored; without a value,
		// the field is filled from the current time.
		if (null != initDateTime && !"".equals(initDateTime)) {
			calendar = this.getCalendarByInintData(initDateTime);
		} else {
			initDateTime = calendar.get(Calendar.YEAR) + "年"
					+ (calendar.get(Calendar.MONTH) + 1) + "月"
					+ calendar.get(Calendar.DAY_OF_MONTH) + "日" + " "
					+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
					+ calendar.get(Calendar.MINUTE);
		}
      // Only maxDate is tested, so a range is applied only when a nonzero end date was given.
      if (maxDate != 0) {
        datePicker.setMaxDate(maxDate);
        datePicker.setMinDate(minDate);
      }
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH), this);
		// Hours are limited to 8 through 18 and always start at 8; minutes cannot be picked and
		// always come out as 00.
		hourNumberPicker.setMinValue(8);
		hourNumberPicker.setMaxValue(18);
		hourNumberPicker.setValue(8);
		hourNumberPicker.setOnValueChangedListener(this);
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate,boolean isDateEnable) {
		LinearLayout dateTimeLayout = (LinearLayout) activity
				.getLayoutInflater().inflate(R.layout.common_datetime, null);

		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		// With isDateEnable false, only the hour can change.
		datePicker.setEnabled(isDateEnable);
		hourNumberPicker = (NumberPicker) dateTimeLayout
				.findViewById(R.id.numberPicker1);
		init(datePicker, hourNumberPicker);
		ad = new AlertDialog.Builder(activity).setTitle(title).setView(
				dateTimeLayout).setPositiveButton("设置",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						inputDate.setText(dateTime);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						ad.cancel();
					}
				}).show();

		// Seeds dateTime from the pickers' starting values; without this, pressing 设置 before any
		// change would pass null to setText.
		onDateChanged(null, 0, 0, 0);
		return ad;
	}

	@Override
	public void onValueChange(NumberPicker np, int arg1, int arg2) {
		Log.e("arg1", "-" + arg1);
		Log.e("arg2", "-" + arg2);
		// The old and new values are ignored, and the pickers are read again instead.
		onDateChanged(null, 0, 0, 0);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// 获得日历实例
		Calendar calendar = Calendar.getInstance();
		// All arguments are ignored and both picker fields are read, so datePicker and
		// hourNumberPicker must be set first; 30 April 2014 with hour 14 gives "2014年04月30日
		// 14:00".
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker
				.getDayOfMonth(), hourNumberPicker.getValue(), 0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		dateTime = sdf.format(calendar.getTime());
	}

	/**
	 * 初始化控件数据
	 * 
	 * @param initDateTime
	 *            例如 2014年4月30日 14:00
	 * @return
	 */
	private Calendar getCalendarByInintData(String initDateTime) {
		// The pieces come from splitting at 日, 年 and 月 in turn; a string missing any marker leaves
		// an empty piece, and Integer.valueOf then throws NumberFormatException.
		Calendar calendar = Calendar.getInstance();

		// 截取
		String date = spliteString(initDateTime, "日", "index", "front").trim(); // 2014年4月30
		String yearStr = spliteString(date, "年", "index", "front").trim(); // 2014
		String monthAndDay = spliteString(date, "年", "index", "back").trim(); // 4月30
		String monthStr = spliteString(monthAndDay, "月", "index", "front")
				.trim(); // 4
		String dayStr = spliteString(monthAndDay, "月", "index", "back").trim(); // 30

		int currentYear = Integer.valueOf(yearStr.trim());
		// Calendar months count from 0, so April (4) is stored as 3.
		int currentMonth = Integer.valueOf(monthStr.trim()) - 1;
		int currentDay = Integer.valueOf(dayStr.trim());

		// Hour and minute are set to 0, while seconds and milliseconds keep the current time's
		// values.
		calendar.set(currentYear, currentMonth, currentDay, 0, 0);
		return calendar;

	}

	/**
	 * 截取子串
	 * 
	 * @param srcStr
	 *            源串
	 * @param pattern
	 *            匹配模式
	 * @param indexOrLast
	 * @param frontOrBack
	 * @return
	 */
	public static String spliteString(String srcStr, String pattern,
			String indexOrLast, String frontOrBack) {
		String result = "";
		int loc = -1;
		// Any value other than "index" (ignoring case) selects the last match.
		if (indexOrLast.equalsIgnoreCase("index")) {
			loc = srcStr.indexOf(pattern); // 取得第一个出现的位置
		} else {
			loc = srcStr.lastIndexOf(pattern); // 最后一个匹配串的位子
		}
		if (frontOrBack.equalsIgnoreCase("front")) {
			if (loc != -1)
				result = srcStr.substring(0, loc); // 截取子串
		} else {
			// The back part starts one character after the match, which suits the single-character
			// markers used here; if the pattern is not found, the result is "".
			if (loc != -1)
				result = srcStr.substring(loc + 1, srcStr.length()); // 截取子串
		}
		return result;
	}
}
