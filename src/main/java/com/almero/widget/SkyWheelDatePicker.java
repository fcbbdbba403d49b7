package com.almero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * The date picker that SkyLayoutInflater creates for its tag; the framework's picker does the work.
 */
public class SkyWheelDatePicker extends DatePicker {
	/**
	 * Layout inflation builds views through this two-argument constructor.
	 */
	public SkyWheelDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
