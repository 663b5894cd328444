// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): year/month/day wheels for picking a date.
package cn.melvirio.aframework.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DateWheelView extends LinearLayout implements NumberPicker.OnValueChangeListener {

	public NumberPicker yearWheelView, monthWheelView, dayWheelView;
	// 为true时不能选今天以后的日期
	private boolean isToday;

	public DateWheelView(Context context) {
		super(context);
		initView(context);
	}

	public DateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		yearWheelView = createWheel(context);
		monthWheelView = createWheel(context);
		dayWheelView = createWheel(context);
		Calendar today = Calendar.getInstance();
		yearWheelView.setMinValue(1900);
		yearWheelView.setMaxValue(today.get(Calendar.YEAR));
		monthWheelView.setMinValue(1);
		monthWheelView.setMaxValue(12);
		dayWheelView.setMinValue(1);
		setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
	}

	private NumberPicker createWheel(Context context) {
		NumberPicker wheel = new NumberPicker(context);
		wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wheel.setOnValueChangedListener(this);
		addView(wheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/**
	 * 年份从startYear到今年；isToday为true时最多选到今天，并选中今天
	 */
	public void setToday(boolean isToday, int startYear) {
		this.isToday = isToday;
		Calendar today = Calendar.getInstance();
		yearWheelView.setMinValue(startYear);
		yearWheelView.setMaxValue(today.get(Calendar.YEAR));
		if (isToday) {
			setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
		} else {
			updateDays();
		}
	}

	private void setDate(int year, int month, int day) {
		yearWheelView.setValue(year);
		monthWheelView.setValue(month);
		updateDays();
		dayWheelView.setValue(day);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker != dayWheelView) {
			updateDays();
		}
	}

	// 根据选中的年月更新月份和天数的范围
	private void updateDays() {
		Calendar today = Calendar.getInstance();
		boolean thisYear = isToday && getYear() == today.get(Calendar.YEAR);
		monthWheelView.setMaxValue(thisYear ? today.get(Calendar.MONTH) + 1 : 12);
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(getYear(), getMonth() - 1, 1);
		int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (thisYear && getMonth() == today.get(Calendar.MONTH) + 1) {
			maxDay = today.get(Calendar.DAY_OF_MONTH);
		}
		dayWheelView.setMaxValue(maxDay);
	}

	public int getYear() {
		return yearWheelView.getValue();
	}

	/**
	 * 月份，从1开始
	 */
	public int getMonth() {
		return monthWheelView.getValue();
	}

	public int getDay() {
		return dayWheelView.getValue();
	}

	/**
	 * 按选中的日期算到今天的周岁
	 */
	public int getAge() {
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - getYear();
		int month = today.get(Calendar.MONTH) + 1;
		if (month < getMonth() || (month == getMonth() && today.get(Calendar.DAY_OF_MONTH) < getDay())) {
			age--;
		}
		return Math.max(age, 0);
	}
}
