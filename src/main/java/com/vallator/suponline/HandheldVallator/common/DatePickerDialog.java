package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.vallator.suponline.HandheldVallator.R;

import java.lang.reflect.Field;

/**
 * Alert dialog wrapping a single DatePicker. It reports the chosen date only when the positive
 * button is pressed.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
		DatePicker.OnDateChangedListener {



	public interface OnDateSetListener {

		/**
		 * @param view
		 *            The view associated with this listener.
		 * @param year
		 *            The year that were set.
		 * @param monthOfYear
		 *            The month that were set (0-11).
		 * @param dayOfMonth
		 *            The day of the month that were set.
		 */
		void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth);
	}

	private static final String START_YEAR = "start_year";
	private static final String START_MONTH = "start_month";
	private static final String START_DAY = "start_day";

	private final DatePicker mDatePicker_start;
	private final OnDateSetListener mCallBack;

	/**
	 * @param context
	 * @param callBack
	 *            How the parent is notified that the date is set.
	 * @param year
	 *            The initial year of the dialog.
	 * @param monthOfYear
	 *            The initial month of the dialog.
	 * @param dayOfMonth
	 *            The initial day of the dialog.
	 */
	public DatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		// Theme 0 lets the dialog use the default theme taken from the context.
		this(context, 0, callBack, year, monthOfYear, dayOfMonth);

	}



	/**
	 * @param context
	 * @param callBack
	 *            How the parent is notified that the date is set.
	 * @param year
	 *            The initial year of the dialog.
	 * @param monthOfYear
	 *            The initial month of the dialog.
	 * @param dayOfMonth
	 *            The initial day of the dialog.
	 */
	public DatePickerDialog(Context context, int theme,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		this(context, theme, callBack, year, monthOfYear, dayOfMonth, true);
	}

	/**
	 * When isFullView is false, the day spinner is hidden, leaving year and month only.
	 */
	public DatePickerDialog(Context context, int theme,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean isFullView) {
		super(context, theme);

		mCallBack = callBack;

		Context context2 = getContext();
		// Both buttons route to onClick. Only the positive one notifies the callback. Negative
		// just lets the dialog close.
		setButton(BUTTON_POSITIVE, "确 定", this);
		setButton(BUTTON_NEGATIVE, "取 消", this);
		setIcon(0);
		LayoutInflater inflater = (LayoutInflater) context2
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_date_picker_dialog, null);
		setView(view);
		mDatePicker_start = (DatePicker) view
				.findViewById(R.id.datePickerStart);

		mDatePicker_start.init(year, monthOfYear, dayOfMonth, this);

		if (!isFullView)
			this.hidDay(mDatePicker_start);
	}

	/**
	 * 隐藏日选项
	 * 
	 * @param mDatePicker
	 */
	private void hidDay(DatePicker mDatePicker) {

		// Finds the picker's private day spinner by field name through reflection. If no field has
		// that name, nothing is hidden and no error is raised.
		Field[] datePickerfFields = mDatePicker.getClass().getDeclaredFields();
		for (Field datePickerField : datePickerfFields) {
			if ("mDaySpinner".equals(datePickerField.getName())) {
				datePickerField.setAccessible(true);
				Object dayPicker = new Object();
				try {
					dayPicker = datePickerField.get(mDatePicker);

				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				((View) dayPicker).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Any button other than positive falls through without notifying.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case BUTTON_POSITIVE:
			tryNotifyDateSet();

		}
	}

	/**
	 * Re-inits the start picker with the new date and this listener, so later changes keep being
	 * reported here.
	 */
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		if (view.getId() == R.id.datePickerStart)
			mDatePicker_start.init(year, month, day, this);

	}

	/**
	 * Gets the start date picker.
	 * 
	 * @return DatePicker
	 */
	public DatePicker getDatePickerStart() {
		return mDatePicker_start;
	}

	public void updateStartDate(int year, int monthOfYear, int dayOfMonth) {
		mDatePicker_start.updateDate(year, monthOfYear, dayOfMonth);
	}

	/**
	 * Clears focus so a value still being edited is committed, then passes
	 * the picker's date to callBack.onDateSet.
	 */
	private void tryNotifyDateSet() {
		if (mCallBack != null) {
			mDatePicker_start.clearFocus();
			mCallBack
					.onDateSet(mDatePicker_start, mDatePicker_start.getYear(),
							mDatePicker_start.getMonth(),
							mDatePicker_start.getDayOfMonth());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The picker's date is stored under its own keys next to the dialog's state, so a recreated
	 * dialog can restore it.
	 */
	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt(START_YEAR, mDatePicker_start.getYear());
		state.putInt(START_MONTH, mDatePicker_start.getMonth());
		state.putInt(START_DAY, mDatePicker_start.getDayOfMonth());
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Bundle.getInt returns 0 for a missing key, so a state saved without these keys restores
		// year 0, month 0, day 0.
		int start_year = savedInstanceState.getInt(START_YEAR);
		int start_month = savedInstanceState.getInt(START_MONTH);
		int start_day = savedInstanceState.getInt(START_DAY);
		mDatePicker_start.init(start_year, start_month, start_day, this);

	}
}
