/*
 * Keeps one process-wide LayoutInflater, cloned from the given context and fitted with a custom
 * factory, and exposes static inflate methods that delegate to it. init must run before any
 * inflate call, because those methods use the static field directly. clearAll drops the inflater
 * so that a later init builds a new one. While inflating, the factory maps tag names to a fixed
 * set of framework views and com.almero.widget views. It returns null for any other name, and
 * LayoutInflater then creates that view in its usual way.
 */
package com.almero.widget.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.almero.widget.RR;
import com.almero.widget.SkyWheelDatePicker;
import com.almero.widget.SkyWheelNumberPicker;
import com.almero.widget.SkyWheelTimePicker;

import org.xmlpull.v1.XmlPullParser;

public final class SkyLayoutInflater {

	private static final String LOG_TAG = "SkyLayoutInflater";
	private static LayoutInflater smLayoutInflater = null;
	private static Context smContext = null;
	private static final boolean DEBUG_GROUP = true;

	/**
	 * Public but always throws, so the class is usable only through its static members.
	 */
	public SkyLayoutInflater(){
		throw new RuntimeException("Don't create instance");
	}
	
	/**
	 * Does nothing once an inflater exists, so later calls with another context keep the first
	 * one. Setting the factory on a clone leaves the inflater returned by LayoutInflater.from
	 * untouched. If cloning or setFactory throws, the error is only logged.
	 */
	public static void init(final Context context) {
		if(smLayoutInflater == null) {
			final LayoutInflater layoutInflater = LayoutInflater.from(context);
			smContext = context;
			try {
				smLayoutInflater = layoutInflater.cloneInContext(context);
				smLayoutInflater.setFactory(new SkyLayoutInflaterFactory());
			} catch(Exception e) {
				Log.e(LOG_TAG, "SkyLayoutInflaterFactory.init() : " + e.toString());
			}
		}
	}
	
    /**
     * Each overload forwards its arguments unchanged. Before init, or after clearAll,
     * smLayoutInflater is null and these calls throw NullPointerException.
     */
    public static View inflate(XmlResourceParser parser, ViewGroup root) {
    	return smLayoutInflater.inflate(parser, root);
    }

    public static View inflate(XmlResourceParser parser, ViewGroup root, boolean attachToRoot) {
		return smLayoutInflater.inflate(parser, root, attachToRoot);
	}
    
    public static View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
		return smLayoutInflater.inflate(parser, root, attachToRoot);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (true == DEBUG_GROUP) Log.i(LOG_TAG, "finalize");
	}
    
	/**
	 * Only clears the references, so nothing can be inflated until init runs again.
	 */
	public static void clearAll() {
		smLayoutInflater = null;
		smContext = null;
	}
	
	/**
	 * Factory that creates the known view classes with the resource context.
	 */
	protected static final class SkyLayoutInflaterFactory implements LayoutInflater.Factory {

		/**
		 * Tag names are matched exactly, so framework views match only by short name and library
		 * views only by fully qualified name. A nested class matches by its '$' form, for example
		 * SkyWheelNumberPicker$CustomEditText. Every name is logged at error level before
		 * matching.
		 */
		@Override
		public View onCreateView(String name, Context context, AttributeSet attrs) {
			View retView = null;
			Log.e(LOG_TAG, name);
	        // The context argument is not used: every view here is built with the context returned
	        // by RR.GetResContext().
	        if(name.compareTo("ImageView")== 0){
	        	retView = new ImageView(RR.GetResContext(), attrs);
	        }else if(name.compareTo("View") == 0) {
				retView = new View(RR.GetResContext(), attrs);
	        }else if(name.compareTo("LinearLayout") == 0) {
	        	retView = new LinearLayout(RR.GetResContext(), attrs);
	        }else if(name.compareTo("RelativeLayout") == 0) {
	        	retView = new RelativeLayout(RR.GetResContext(), attrs);
	        }else if(name.compareTo("FrameLayout") == 0) {
	        	retView = new FrameLayout(RR.GetResContext(), attrs);
	        }else if(name.compareTo("ImageButton") == 0) {
	        	retView = new ImageButton(RR.GetResContext(), attrs);
	        }else if(name.compareTo("com.almero.widget.SkyWheelDatePicker") == 0){
	        	retView = new SkyWheelDatePicker(RR.GetResContext(), attrs);
	        }else if(name.compareTo("com.almero.widget.SkyWheelTimePicker") == 0) {
	        	retView = new SkyWheelTimePicker(RR.GetResContext(), attrs);
	        }else if(name.compareTo("com.almero.widget.SkyWheelNumberPicker") == 0) {
	        	retView = new SkyWheelNumberPicker(RR.GetResContext(), attrs);
	        }else if(name.compareTo("com.almero.widget.SkyWheelNumberPicker$CustomEditText") == 0) {
	        	retView = new SkyWheelNumberPicker.CustomEditText(RR.GetResContext(), attrs);
	        }
	        else {
	        	// Leaving retView null hands creation of this tag back to LayoutInflater's default
	        	// path.
	        	Log.e(LOG_TAG, "unknow class name");
	        }
			return retView;
		}	
	}
}
