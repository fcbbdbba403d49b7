package com.almero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * The number picker that SkyLayoutInflater creates for its tag, with the edit field it inflates for
 * its input; the framework's picker and edit text do the work.
 */
public class SkyWheelNumberPicker extends NumberPicker {
	/**
	 * Layout inflation builds views through this two-argument constructor.
	 */
	public SkyWheelNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Static, so inflation can construct it by name without an outer instance.
	 */
	public static class CustomEditText extends EditText {
		public CustomEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
