package com.calvano.inventoryapp.fragments.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFragment extends BaseDialogFragment{
	private static final String DEFAULT_DATE = "com.calvano.inventoryapp.default_date";

	private DatePickerDialog.OnDateSetListener onDateSetListener;
	
	
	public static DatePickerDialogFragment newInstance(){
		return DatePickerDialogFragment.newInstance(null);
	}

	public static DatePickerDialogFragment newInstance(Date date){
		DatePickerDialogFragment fragment = new DatePickerDialogFragment();
		
		Bundle args = new Bundle();
		if (date != null)
			args.putSerializable(DEFAULT_DATE, date);
		
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Date date;
		Bundle args = getArguments();

		if (args.containsKey(DEFAULT_DATE))
			date = (Date) args.getSerializable(DEFAULT_DATE);
		else
			date = new Date();

		int year;
		int month;
		int day;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		
		return  new DatePickerDialog(getActivity(), onDateSetListener, year, month, day);
		
	}

	public DatePickerDialogFragment setOnDateSetListener(DatePickerDialog.OnDateSetListener listener){
		onDateSetListener = listener;
		return this;
	}
}
