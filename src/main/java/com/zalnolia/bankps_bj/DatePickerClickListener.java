/*
 * Click listener that opens a DatePickerDialog on the owner's base view. The dialog starts at the
 * calendar's year, month and day and reports the picked date to the supplied date-set listener.
 * This class only reads the calendar and never changes it.
 */
package com.zalnolia.bankps_bj;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * 时间设置选择
 */
final class DatePickerClickListener implements View.OnClickListener{
	final PageXmlHandler owner;
	private final DatePickerDialog.OnDateSetListener selectDateSetListener;
	private final Calendar calendar;

	/**
	 * 三个参数的构造函数
	 * 
	 * @param owner
	 *            所属的页面处理对象
	 * @param selectDateSetListener
	 *            事件处理对象
	 * @param calendar
	 */
	DatePickerClickListener(PageXmlHandler owner,
			DatePickerDialog.OnDateSetListener selectDateSetListener, Calendar calendar) {
		this.owner = owner;
		this.selectDateSetListener = selectDateSetListener;
		this.calendar = calendar;
	}

	/**
	 * 处理事件函数，打开时间选项框
	 * 
	 * @param v
	 *            产生该事件的View对象
	 */
	public void onClick(View v) {

		// Calendar.MONTH is zero-based, matching the month argument DatePickerDialog takes, so it
		// is passed through unchanged.
		DatePickerDialog dpd = new DatePickerDialog(owner.baseView,
				selectDateSetListener, calendar.get(Calendar.YEAR), calendar
						.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH));
		dpd.show();
	}
}
