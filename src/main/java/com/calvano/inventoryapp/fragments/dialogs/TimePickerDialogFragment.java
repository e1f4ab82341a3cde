/*
 * Shows the platform time picker preset to a given time. newInstance stores the optional date in
 * the arguments. onCreateDialog reads the date back, or uses the current time, and passes the
 * listener from setOnTimeSetListener to the dialog, so the listener must be set before the dialog
 * is created.
 */
package com.calvano.inventoryapp.fragments.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialogFragment extends BaseDialogFragment{
	private static final String DEFAULT_TIME = "com.calvano.inventoryapp.default_time";

	private TimePickerDialog.OnTimeSetListener onTimeSetListener;

	public static TimePickerDialogFragment newInstance(Date date){
		TimePickerDialogFragment fragment = new TimePickerDialogFragment();

		Bundle args = new Bundle();
		if (date != null)
			args.putSerializable(DEFAULT_TIME, date);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Date date;
		Bundle args = getArguments();

		// A null date is never stored, so the key being absent means there is no default; for
		// example, newInstance(null) opens at the current hour and minute.
		if (args.containsKey(DEFAULT_TIME))
			date = (Date) args.getSerializable(DEFAULT_TIME);
		else
			date = new Date();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		return new TimePickerDialog(getActivity(), onTimeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
	}

	public TimePickerDialogFragment setOnTimeSetListener(TimePickerDialog.OnTimeSetListener listener){
		onTimeSetListener = listener;
		return this;
	}
}
