package com.almero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * The time picker that SkyLayoutInflater creates for its tag; the framework's picker does the work.
 */
public class SkyWheelTimePicker extends TimePicker {
	/**
	 * Layout inflation builds views through this two-argument constructor.
	 */
	public SkyWheelTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
