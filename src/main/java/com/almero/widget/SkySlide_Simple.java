/*
 * Draws a SeekBar entirely by hand: an optional title, a "Lv." value readout, a background bar,
 * optional step ticks, a foreground fill clipped at the handle, the handle, and a value popup
 * while dragging. resetLayout fills the sizes into static fields from display density and
 * dimension values, so all instances share them; each constructor sets mContext first, since
 * resetLayout reads it. Once the width is known, initLayout derives mDividerInterval, the pixel
 * width of one step, which converts between progress and the handle offset mSlidePosX. D-pad keys
 * and touch move progress in whole steps and report to up to three optional listeners.
 */
package com.almero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.almero.res.R;

import java.util.Timer;
import java.util.TimerTask;

public class SkySlide_Simple extends SeekBar {	
	private final static String TAG = "SkySlide_Simple";
	private final static boolean DEBUG = true;

	//==============================================================================================
	// Layout values are filled in by resetLayout() for the current screen density.
	private static final int default_dpi = 240;

	// SLIDE HEIGHT
	public static int H_SLIDE_MAX;
	/**
	 * Static, so every instance's resetLayout overwrites these for all instances; they depend only
	 * on screen density, so the values are the same each time.
	 */
	public static int H_SLIDE_MID;
	public static int H_SLIDE_MIN;

	// TITLE/LEVEL
	private static int X_TITLE;
	private static int Y_TITLE;
	private static int W_LV_MARGIN;

	// PROGRESS
	private static int X_OUTPROG;
	private static int Y_OUTPROG;
	private static int W_OUTPROG_MAX;
	private static int W_OUTPROG_MIN;

	// INPROGRESS
	private static int W_PROG_MARGIN;
	private static int H_PROG_MARGIN;
	/**
	 * These initializers run at class load while the other fields are still 0, so both start at 0;
	 * resetLayout computes their real values.
	 */
	private static int X_INPROG = X_OUTPROG + W_PROG_MARGIN;
	private static int Y_INPROG = Y_OUTPROG + H_PROG_MARGIN;

	// POP_UP BOX
	private static int X_POPUP_BOX;
	private static int Y_POPUP_BOX;
	private static int Y_POPUP_BOX_TEXT;

	// DIVIDER
	private static int W_DIVIDER;

	// FONT SIZE
	private static int S_TITLE;
	private static int S_LV_TEXT;
	private static int S_LV_NUM;
	private static int S_POPUP_BOX;

	// IMAGE SIZE PIXEL
	private static int H_IMG_OUTPROG;
	private static int W_IMG_HANDLE;
	private static int H_IMG_HANDLE;
	private static int W_IMG_POPUP_BOX;
	private static int H_IMG_POPUP_BOX;
	//==============================================================================================

	private Context mContext;
	
	private Paint mTitlePaint;
	private Paint mLevelStrPaint;
	private Paint mLevelNumPaint;
	private Paint mPopupBoxPaint;

	private Drawable mBg;
	private Drawable mFg;
	private Drawable mDivider;
	private Drawable mPopupBox;

	private Drawable mBg_d;
	private Drawable mFg_d;
	private Drawable mHandle_d;

	private Drawable mHandle;
	/**
	 * Title and level colors are applied to the paints on every draw, enabled or disabled variant
	 * chosen by isEnabled(), so setting them takes effect on the next redraw.
	 */
	private int C_TITLE = Color.rgb(0x00, 0x00, 0x00);
	private int C_TITLE_D = Color.rgb(124, 124, 124);                   
	private int C_LV_TEXT = Color.rgb(120, 160, 160);
	private int C_LV_NUM  = Color.rgb(120, 160, 160);
	/**
	 * Called for both key and touch changes; the key listener also gets the focus start and stop
	 * calls, and the touch listener gets touch events only.
	 */
	private OnSkySlideListener mOnSkySlideListener = null;
	private OnSkySlideKeyListener mOnSlideKeyListener = null;
	private OnSkySlideTouchListener mOnSlideTouchListener = null;
	private int C_LV_TEXT_D = Color.rgb(120, 160, 160);
	private int C_LV_NUM_D  = Color.rgb(120, 160, 160);
	private final static int C_POPUP_BOX = Color.rgb(0xFF, 0xFF, 0xFF);
	/**
	 * Handle offset in pixels from the left padding edge; drawBarFg clamps it to [0, mSlideWidth].
	 */
	private int mSlidePosX;
	/**
	 * Last step value reported to listeners; touch handlers compare against it so a drag that
	 * stays within one step sends no repeated progress callback.
	 */
	private int mPrevValue = 0;
	private int mWidth = 0;
	private int mHeight = 0;
	private int mSlideWidth = 0;    
	private int mBarWidth = 0;
	private int mBarHeight = 0;

	private boolean mIsPopupBox = false;
	private boolean mIsDivider = false;
	private boolean mIsTitle = false;
	private boolean mIsLevel = false;
	private boolean mIsDragging = false;
	private boolean mIsUsingTouchFB = false;
	private boolean mIsTouchFBPlaying = true;
	private boolean mIsRevitalized = true;
	private boolean mIsOnlyHandleTouch = false;
	
	/**
	 * Pixel width of one step; -1 until initLayout runs, and setProgress checks that value before
	 * positioning the handle.
	 */
	private float mDividerInterval = -1;
	private Rect mSlideRect;
	private CharSequence mTitleText;
	private Timer mTouchFBTimer;

	/**
	 * Receives progress changes from both D-pad keys and touch, plus touch start and stop.
	 */
	public interface OnSkySlideListener {
	    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

	    void onStartTrackingTouch(SeekBar seekBar);

	    void onStopTrackingTouch(SeekBar seekBar);
	}

	public void setOnSkySlideListener(OnSkySlideListener onSkySlideListener) {
		mOnSkySlideListener = onSkySlideListener;
	}
	/**
	 * Receives D-pad progress changes; start and stop come from focus gain and loss, not from key
	 * presses.
	 */
	public interface OnSkySlideKeyListener {
	    void onProgressChangedKey(SeekBar seekBar, int progress, boolean fromUser);

	    void onStartTrackingKey(SeekBar seekBar);

	    void onStopTrackingKey(SeekBar seekBar);
	}

	public void setOnSkySlideKeyListener(OnSkySlideKeyListener onSkySlideKeyListener) {
		mOnSlideKeyListener = onSkySlideKeyListener;
	}

	/**
	 * Receives touch-driven progress changes and the start and stop of each touch.
	 */
	public interface OnSkySlideTouchListener {
	    void onProgressChangedTouch(SeekBar seekBar, int progress, boolean fromUser);
	
	    void onStartTrackingTouch(SeekBar seekBar);
	
	    void onStopTrackingTouch(SeekBar seekBar);
	}

	public void setOnSkySlideTouchListener(OnSkySlideTouchListener onSkySlideTouchListener) {
		mOnSlideTouchListener = onSkySlideTouchListener;
	}
	
	/**
	 * Sets up a slider in code with a fixed maximum; setMax only rebuilds the step layout when the
	 * view already has a width, so here that waits until onLayout.
	 */
	public SkySlide_Simple(Context context, int max) {
		super(context);
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> SkySlide(Context context, int max)");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + context = [" + context + "]");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + max = [" + max + "]");
		
		mContext = context;
		resetLayout();
		setMax(max);
		init();
	}

	/**
	 * Reads title and show flags from the styled attributes; setTitle, setLevel and setPopupBox
	 * build the touch rect with zero bar width at this point, and initLayout rebuilds it once the
	 * view is laid out.
	 */
	public SkySlide_Simple(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> SkySlide(Context context, AttributeSet attrs, int defStyle)");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + context = [" + context + "]");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + attrs = [" + attrs + "]");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + defStyle = [" + defStyle + "]");
		
		mContext = context;
		resetLayout();

		if( attrs == null) {
		} else {
			boolean defLev = false;
			// A title turns on level and popup by default unless they are set.
			TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.SkyDialogStyle);
			CharSequence title = styled.getText(R.styleable.SkyDialogStyle_title);
			if(title != null) {
				setTitle(title);
				defLev = true;
			}

			boolean good = styled.getBoolean(R.styleable.SkyDialogStyle_showLevel, defLev);
			setLevel(good);
			
			good = styled.getBoolean(R.styleable.SkyDialogStyle_showPopupBox, defLev);
			setPopupBox(good);
			
			good = styled.getBoolean(R.styleable.SkyDialogStyle_showDivider, false);
			setDivider(good);

			styled.recycle();
			styled = null;
		}
		
		init();
	}

	public SkySlide_Simple(Context context, AttributeSet attrs) {
		// The delegated constructor has already read attributes and run init; the fields set below
		// repeat values it already stored.
		this(context, attrs, android.R.attr.seekBarStyle);
		
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> SkySlide(Context context, AttributeSet attrs)");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + context = [" + context + "]");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + attrs = [" + attrs + "]");
		
		mContext = context;
		resetLayout();
	}
	
	public SkySlide_Simple(Context context) {
		// With null attributes, the delegated constructor skips the styled block, so title, level,
		// popup and divider stay off.
		this(context, null);
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> SkySlide(Context context)");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + context = [" + context + "]");
		
		mContext = context;
		resetLayout();
	}

	/**
	 * Each side's padding is X_POPUP_BOX plus half the popup width, so at progress 0 the popup
	 * centered on the handle starts X_POPUP_BOX in from the view's left edge, and likewise at max
	 * on the right.
	 */
	private void init() {
		setPadding(X_POPUP_BOX + W_IMG_POPUP_BOX / 2, 0, X_POPUP_BOX + W_IMG_POPUP_BOX / 2, 0);
		setFocusable(true);
		initPaint();
		createImage();
	}

	/**
	 * Each paint is created only when null, so a later call keeps existing paints; clearAll sets
	 * them to null, and the next call rebuilds them.
	 */
	private void initPaint() {
		if (mTitlePaint == null) {
			mTitlePaint = new Paint();
			mTitlePaint.setColor(C_TITLE);
			mTitlePaint.setTextAlign(Paint.Align.LEFT);
			mTitlePaint.setAntiAlias(true);
			mTitlePaint.setTextSize(S_TITLE);
		}

		if (mLevelStrPaint == null) {
			mLevelStrPaint = new Paint();
			mLevelStrPaint.setColor(C_LV_TEXT);
			// The second setColor wins; drawLevel sets both colors again on every draw anyway.
			mLevelStrPaint.setColor(C_LV_TEXT_D);
			mLevelStrPaint.setTextAlign(Paint.Align.RIGHT);
			mLevelStrPaint.setAntiAlias(true);
			mLevelStrPaint.setTextSize(S_LV_TEXT);
		}

		if (mLevelNumPaint == null) {
			mLevelNumPaint = new Paint();
			mLevelNumPaint.setColor(C_LV_NUM);
			mLevelNumPaint.setColor(C_LV_NUM_D);
			mLevelNumPaint.setTextAlign(Paint.Align.RIGHT);
			mLevelNumPaint.setAntiAlias(true);
			mLevelNumPaint.setTextSize(S_LV_NUM);
		}

		if (mPopupBoxPaint == null) {
			mPopupBoxPaint = new Paint();
			mPopupBoxPaint.setTextAlign(Paint.Align.CENTER);
			mPopupBoxPaint.setAntiAlias(true);
			mPopupBoxPaint.setColor(C_POPUP_BOX);
			mPopupBoxPaint.setTextSize(S_POPUP_BOX);
			mPopupBoxPaint.setTypeface(Typeface.DEFAULT_BOLD); 
		}
	}

	/**
	 * Only drawables that are null are loaded, so a handle swapped in by touch handling is kept
	 * when this runs again.
	 */
	private void createImage() {
        if (mBg == null) {
        	mBg = RR.getDrawable(R.drawable.progress_bg_holo_dark);
		}

		if (mFg == null) {
			mFg = RR.getDrawable(R.drawable.progress_primary_holo_light);
		}

		if (mHandle == null) {
			mHandle = RR.getDrawable(R.drawable.seek_thumb_normal_easy);
		}

		if (mBg_d == null) {
			mBg_d = RR.getDrawable(R.drawable.seek_progress_bg_default_disable);
		}

		if (mFg_d == null) {
			mFg_d = RR.getDrawable(R.drawable.seek_progress_bg_selected_disable);
		}

		if (mHandle_d == null) {
			mHandle_d = RR.getDrawable(R.drawable.seek_thumb_disable);
		}		

		if (mDivider == null) {
			mDivider = RR.getDrawable(R.drawable.slide_divider);
		}		

        if (mPopupBox == null) {
            mPopupBox = RR.getDrawable(R.drawable.seek_thumb_level_bg);
	    }        
	}

	/**
	 * The touch rect matches the drawn background bar: from X_OUTPROG across mBarWidth, and
	 * vertically just the bar height at getBarPosY.
	 */
	private void updateTouchArea() {
        if(mSlideRect == null) {
        	mSlideRect = new Rect();
        } 
        mSlideRect.set(X_OUTPROG, getBarPosY(), X_OUTPROG + mBarWidth, getBarPosY() + mBarHeight);
	}

	/**
	 * The popup needs the tallest layout and takes precedence; title or level alone needs the
	 * middle height; a bare bar needs the smallest.
	 */
	private int getMinSlideHeight() {
		if (mIsPopupBox) {
			return H_SLIDE_MAX;
		} else if (!mIsPopupBox && (mIsTitle || mIsLevel)) {
			return H_SLIDE_MID;
		} else {
			return H_SLIDE_MIN;
		}
		
	}

	/**
	 * With title or level but no popup, the view is shorter by H_SLIDE_MAX - H_SLIDE_MID, so the
	 * bar moves up by that amount (5 px at 240 dpi); a bare bar is centered vertically in
	 * H_SLIDE_MIN.
	 */
	private int getBarPosY() {
		if (mIsPopupBox) {
			return Y_OUTPROG;
		} else if (!mIsPopupBox && (mIsTitle || mIsLevel)) {
			return Y_OUTPROG - (H_SLIDE_MAX - H_SLIDE_MID);
		} else {
			return (H_SLIDE_MIN - mBarHeight) / 2;
		}
	}

	private int getBarPosX() {
		return getPaddingLeft();
	}

	/**
	 * Truncates step times interval, for example value 3 with an interval of 30.0 gives offset 90.
	 */
	private int Value2Position(int iValue) {
		return (int)(mDividerInterval * iValue);
	}

	// Rounds a slide position to the nearest step value, clamped to [0, max].
	private int Position2Value(int iPosition) {
		// Example with interval 30.0 and max 10: position 44 has quotient 1 and remainder 14, not
		// above 15, so 1; position 46 has remainder 16, so 2; a touch left of the padding gives a
		// negative position, clamped to 0.
		int iValue = 0;
		int iMax = getMax();
		int iQuotient = (int)(iPosition / mDividerInterval);
		int iRemainder = (int)(iPosition % mDividerInterval);
		
		if (iRemainder > (mDividerInterval / 2.0f)) {
			iValue = iQuotient + 1;
		} else {
			iValue = iQuotient;
		}

		if (iValue < 0) {
			iValue = 0;
		}
		
		if (iValue > iMax) {
			iValue = iMax;
		}

		return iValue;
	}

	/**
	 * True only while a drag is in progress and the feedback flag has been cleared.
	 */
	private boolean shouldFeedback() {
		return (!mIsTouchFBPlaying && mIsDragging);
	}

	private void doTouchFBDrag() {
		if (shouldFeedback()) {
			return;
		}
	}

	/**
	 * The task clears mIsTouchFBPlaying on the timer's thread after duration milliseconds.
	 */
	private void startTimer(long duration) {
		mTouchFBTimer.schedule( new TimerTask() {
			@Override
			public void run() {
				mIsTouchFBPlaying = false;
			}
		}, duration);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		mPrevValue = progress;
		if (mDividerInterval != -1) {
			// Reads back super.getProgress() rather than the argument, so an out-of-range value is
			// placed where SeekBar clamped it.
			mSlidePosX = Value2Position(super.getProgress());
			invalidate();
		}
	}

	@Override
	public synchronized int getProgress() {
		return (int)super.getProgress();
	}

	/**
	 * When on, a touch down counts only within half a handle width of the current handle position.
	 */
	public void setOnlyHandleTouch( boolean fIsUse ) {
		mIsOnlyHandleTouch = fIsUse;
	}

	public boolean getOnlyHandleTouch() {
		return mIsOnlyHandleTouch;
	}

	/**
	 * Turning on the title also changes the minimum height and the bar position, so the touch rect
	 * is rebuilt.
	 */
	public void setTitle(CharSequence title) {
		mTitleText = title;
		mIsTitle = true;
		updateTouchArea();
	}

	/**
	 * The popup changes the bar's vertical position, so the touch rect follows.
	 */
	public void setPopupBox(boolean popup) {
		mIsPopupBox = popup;
		updateTouchArea();
	}

	public void setDivider(boolean divider) {
		mIsDivider = divider;
	}

	public void setLevel(boolean level) {
		mIsLevel = level;
		updateTouchArea();
	}

	public Paint getTitlePaint() {
		return mTitlePaint;
	}
  
	public void setTitleColor(int r, int g, int b) {
		C_TITLE = Color.rgb(r, g, b);
	}

	public void setTitleDColor(int r, int g, int b) {
		C_TITLE_D = Color.rgb(r, g, b);
	}

	public void setLvTextColor(int r, int g, int b) {
		C_LV_TEXT = Color.rgb(r, g, b);
	}

	public void setLvNumColor(int r, int g, int b) {
		C_LV_NUM = Color.rgb(r, g, b);
	}
  
	public void setLvDTextColor(int r, int g, int b) {
		C_LV_TEXT_D = Color.rgb(r, g, b);
	}

	public void setLvDNumColor(int r, int g, int b) {
		C_LV_NUM_D = Color.rgb(r, g, b);
	}

	public void setUsingTouchFB(boolean isUse) {
		mIsUsingTouchFB = isUse;
	}

	public boolean getUsingTouchFB() {
		return mIsUsingTouchFB;
	}

	public Paint getLevelStrPaint() {
		return mLevelStrPaint;
	}

	public Paint getLevelNumPaint() {
		return mLevelNumPaint;
	}

	public Paint getPopupBoxPaint() {
		return mPopupBoxPaint;
	}

	/**
	 * Enabled and focusable are switched together because the touch handlers need both to be true
	 * before they react.
	 */
	public void setRevitalized(boolean fStatus) {	
		mIsRevitalized = fStatus;		
		setFocusableInTouchMode(fStatus);
		setEnabled(fStatus);
		setFocusable(fStatus);
		invalidate();		
	}
	
	public boolean isRevitalized() {
		return mIsRevitalized;
	}

	/**
	 * Takes the spec size whatever its mode, so the view fills the width it is offered.
	 */
	public int measureWidth(int measureSpec) {
		int result = 0;
		int specSize = View.MeasureSpec.getSize(measureSpec);
		result = specSize;
		return result;
	}

	/**
	 * Never below the height the enabled features need; for example a 100 px spec with the popup
	 * on at 240 dpi becomes 172.
	 */
	public int measureHeight(int measureSpec) {
		int result = 0;
		int specSize = View.MeasureSpec.getSize(measureSpec);
		int minHeight = getMinSlideHeight();
		result = specSize < minHeight ? minHeight : specSize;
		return result;
	}

	/**
	* Clear all.
	*/
	public void clearAll() {
		mOnSkySlideListener = null;
		mOnSlideKeyListener = null;
		mOnSlideTouchListener = null;
		mTitleText = null;
		mTitlePaint = null;
		mLevelStrPaint = null;
		mLevelNumPaint = null;
		mPopupBoxPaint = null;
		mDividerInterval = 0;
		mSlideRect = null;
		mBg = null;
		mFg = null;
		mHandle = null;
		mBg_d = null;
		mFg_d = null;
		mHandle_d = null;
		mDivider = null;
		mPopupBox = null;
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + gainFocus = [" + gainFocus + "]");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + direction = [" + direction + "]");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + previouslyFocusedRect = [" + previouslyFocusedRect + "]");
		
		// Focus gain and loss bracket a key interaction, so the key listener gets start and stop
		// here rather than per key press.
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		if (gainFocus) {
			if (DEBUG) Log.d(TAG, "++++++++++ FOCUS ON ++++++++++");
			if (mOnSlideKeyListener != null) mOnSlideKeyListener.onStartTrackingKey(this); 
		} else {
			if (DEBUG) Log.d(TAG, "++++++++++ FOCUS OFF ++++++++++");
			if (mOnSlideKeyListener != null) mOnSlideKeyListener.onStopTrackingKey(this); 
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left and right keep true even when already at 0 or max, so those keys are consumed
		// rather than passed on.
		boolean handled = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (DEBUG) Log.d(TAG, "@@@@@@@@@@ UP @@@@@@@@@@");
				handled = super.onKeyDown(keyCode, event);
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (DEBUG) Log.d(TAG, "@@@@@@@@@@ DOWN @@@@@@@@@@");
				handled = super.onKeyDown(keyCode, event);
				break;
				
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (DEBUG) Log.d(TAG, "@@@@@@@@@@ LEFT @@@@@@@@@@");
	            // Steps by exactly one and stops at 0; the overridden setProgress updates
	            // mPrevValue, so a following touch compares against the key-set value.
	            if (getProgress() > 0) {
	                setProgress(getProgress() - 1);
	                setPressed(true);
	                mSlidePosX = Value2Position(getProgress());
				    invalidate();
				    if (mOnSlideKeyListener != null) mOnSlideKeyListener.onProgressChangedKey(this, getProgress(), true);
				    if (mOnSkySlideListener != null) {
				    	mOnSkySlideListener.onProgressChanged(this, getProgress(), true);
				    }
	            }
				break;
	
			case KeyEvent.KEYCODE_DPAD_RIGHT:
	        	if (DEBUG) Log.d(TAG, "@@@@@@@@@@ RIGHT @@@@@@@@@@");
                // Mirrors the left case, stopping at getMax().
                if (getProgress() < getMax()) {
                    setProgress(getProgress() + 1);
                    setPressed(true);
                    mSlidePosX = Value2Position(getProgress());
				    invalidate();
				    if (mOnSlideKeyListener != null) mOnSlideKeyListener.onProgressChangedKey(this, getProgress(), true);
				    if (mOnSkySlideListener != null) {
				    	mOnSkySlideListener.onProgressChanged(this, getProgress(), true);
				    }
                }
				break;
	
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (DEBUG) Log.d(TAG, "@@@@@@@@@@ CENTER @@@@@@@@@@");
				handled = super.onKeyDown(keyCode, event);
				break;

			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}

		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stays false when the view is disabled or unfocusable, so those events are not consumed.
		boolean handled = false;

        int x = (int)event.getX();
        int y = (int)event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (DEBUG) Log.d(TAG, "========== ACTION_DOWN ==========");
		        
                // Touches are ignored when the view is disabled or not focusable;
                // setRevitalized(false) sets both.
                if (!isEnabled() || !isFocusable()) {
                    break;
                }
                if(mIsOnlyHandleTouch){
	                // Example: handle width 40, progress 3 and interval 30.0 accept touches whose
	                // x minus left padding lies in [70, 110]; outside that the event is refused at
	                // once.
	                int iPosXTemp = x - getPaddingLeft();                
	                if(iPosXTemp < (Value2Position(getProgress()) - W_IMG_HANDLE/2)
	                		|| iPosXTemp > (Value2Position(getProgress()) + W_IMG_HANDLE/2)) 
	                	return false;
                }

				// check if x, y in rect
                if (mSlideRect.contains(x, y)) {
                    if (mIsUsingTouchFB) {
                    }
                    // The handle jumps to the finger position before it is rounded to a step, and
                    // snaps back to the step position on up or cancel.
                    mSlidePosX = x - getPaddingLeft();
                    invalidate();
                    mIsDragging = true;			
			
					super.setPressed(true);        

					// Start callbacks are sent even when the touch lands on the current value and
					// no progress change follows.
					if (mOnSkySlideListener != null) mOnSkySlideListener.onStartTrackingTouch(this);
					if (mOnSlideTouchListener != null) mOnSlideTouchListener.onStartTrackingTouch(this);

					int iDownValue = Position2Value(mSlidePosX);

					if (DEBUG) Log.d(TAG, "mPrevValue = [" + mPrevValue + "]");
					if (DEBUG) Log.d(TAG, "iDownValue = [" + iDownValue + "]");

					// Touching the current step ends here with the event consumed, skipping the
					// progress callbacks and the handle swap.
					if (mPrevValue == iDownValue) {
						handled = true;
						break;
					} else {
						mPrevValue = iDownValue;
					}

					super.setProgress(Position2Value(mSlidePosX));

					if (mOnSkySlideListener != null) {
						// The handle drawable is swapped only when a listener is set; with no
						// listener the normal handle stays.
						mHandle = RR.getDrawable(R.drawable.seek_thumb_selected_easy);
						mOnSkySlideListener.onProgressChanged(this, getProgress(), true);
					}
					if (mOnSlideTouchListener != null) {
						mHandle = RR.getDrawable(R.drawable.seek_thumb_selected_easy);
						mOnSlideTouchListener.onProgressChangedTouch(this, getProgress(), true);
					}

                    handled = true;
                }
                break;
			}
			
			// Move events skip the touch-rect check, so a drag that leaves the bar vertically
			// keeps moving the handle.
			case MotionEvent.ACTION_MOVE: {
				if (DEBUG) Log.d(TAG, "========== ACTION_MOVE ==========");
				if (DEBUG) Log.d(TAG, "========== ACTION_MOVE isFocused ==========");
				
				if (!isEnabled() || !isFocusable()) {
					if (DEBUG) Log.d(TAG, "========== ACTION_MOVE not is Enabled ==========");
					break;
				}

				mSlidePosX = x - getPaddingLeft();
				if (DEBUG) Log.d(TAG, "========== ACTION_MOVE mSlidePosX=" + mSlidePosX + " ==========");
				invalidate();				
				
				if (mIsUsingTouchFB) {
					doTouchFBDrag();
				}

				// Calls the base setProgress, bypassing the override, so mPrevValue still holds
				// the last reported value for the check below.
				super.setProgress(Position2Value(mSlidePosX));

				if (getParent() != null) {
					// Stops a scrolling parent from taking over the gesture once the drag moves.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				
				int iNowProgressValue = getProgress();

				if (DEBUG) Log.d(TAG, "mPrevValue = [" + mPrevValue + "]");
				if (DEBUG) Log.d(TAG, "iNowProgressValue = [" + iNowProgressValue + "]");

				if (mPrevValue == iNowProgressValue) {
					handled = true;
					break;
				} else {
					mPrevValue = iNowProgressValue;
				}

				if (mOnSkySlideListener != null) {
					mHandle = RR.getDrawable(R.drawable.seek_thumb_pressed_easy);
					mOnSkySlideListener.onProgressChanged(this, iNowProgressValue, true);
				}
				if (mOnSlideTouchListener != null) {
					mHandle = RR.getDrawable(R.drawable.seek_thumb_pressed_easy);
					mOnSlideTouchListener.onProgressChangedTouch(this, iNowProgressValue, true);
				}

				handled = true;
				break;
                             
			}
			// Cancel runs even when disabled, so a drag cut short still ends its tracking and
			// snaps the handle back to its step.
			case MotionEvent.ACTION_CANCEL: {
				if (DEBUG) Log.d(TAG, "========== ACTION_CANCEL ==========");				
	            
				if (mOnSkySlideListener != null) mOnSkySlideListener.onStopTrackingTouch(this);
				if (mOnSlideTouchListener != null) mOnSlideTouchListener.onStopTrackingTouch(this);
                mSlidePosX = Value2Position(getProgress());
                invalidate();
                mIsDragging = false;
        
				super.setPressed(false);
            
                handled = true;
				break;
			}
	           
	           
			case MotionEvent.ACTION_UP: {
                if (DEBUG) Log.d(TAG, "========== ACTION_UP ==========");
				
                if (!isEnabled() || !isFocusable()) {
                    break;
                }
                
				// The normal handle is restored only when a listener is set, the same condition
				// under which it was swapped.
				if (mOnSkySlideListener != null) {
					mHandle = RR.getDrawable(R.drawable.seek_thumb_normal_easy);
					mOnSkySlideListener.onStopTrackingTouch(this);
				}
				
				if (mOnSlideTouchListener != null) {
					mHandle = RR.getDrawable(R.drawable.seek_thumb_normal_easy);
					mOnSlideTouchListener.onStopTrackingTouch(this);
				}
				
				// Snaps the finger position back to the exact position of the chosen step.
				mSlidePosX = Value2Position(getProgress());
				invalidate();
				mIsDragging = false;
		
				super.setPressed(false);
            
				handled = true;
                break;
			}       
	       
			default: {
				// Other actions, such as extra pointers, go to SeekBar's own handling.
				handled = super.onTouchEvent(event);
				break;
			}
		}

		return handled;
	}

	@Override
	public synchronized void setMax(int max) {
		super.setMax(max);
		// Once laid out, the step spacing and the handle follow a new maximum at once.
		if (getWidth() > 0) {
			initLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> onLayout(boolean changed, int left, int top, int right," +
				"int bottom)");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + changed = [" + changed + "]");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + left = [" + left + "]");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + top = [" + top + "]");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + right = [" + right + "]");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + bottom = [" + bottom + "]");
		
		// Step width and bar size depend on the view width, so they are recomputed when the layout
		// bounds change, and by setMax.
		if (changed) {
			// Runs before super.onLayout; mDividerInterval stays -1, and setProgress skips
			// positioning, until the first layout with changed bounds.
			initLayout();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	private void initLayout() {
		int iMax = getMax();
		mWidth = getWidth();
		mHeight = getHeight();

		if (DEBUG) Log.d(TAG, "mWidth = [" + mWidth + "]");
		if (DEBUG) Log.d(TAG, "mHeight = [" + mHeight + "]");

		// The bar is inset X_OUTPROG on both sides, while steps span the width inside the padding.
		mBarWidth = mWidth - X_OUTPROG*2;
		mSlideWidth = mWidth - getPaddingLeft() - getPaddingRight();
		mBarHeight = H_IMG_OUTPROG;
		
		if (DEBUG) Log.d(TAG, "mSlideWidth = [" + mSlideWidth + "]");
		if (DEBUG) Log.d(TAG, "mBarHeight = [" + mBarHeight + "]");
		if (DEBUG) Log.d(TAG, "iMax = [" + iMax + "]");
		
		// Float division keeps steps evenly spread; for example a 600 px view with 50 px padding
		// on each side and max 20 gives mSlideWidth 500 and an interval of 25.0.
		mDividerInterval = (float)mSlideWidth / iMax;
		
		if (DEBUG) Log.d(TAG, "mDividerInterval = [" + mDividerInterval + "]");

		// Places the handle for the current progress with the new interval, so setMax or a resize
		// moves it to match.
		mSlidePosX = Value2Position(getProgress());
		
		updateTouchArea();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> onMeasure(int widthMeasureSpec, int heightMeasureSpec)");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + widthMeasureSpec = [" + widthMeasureSpec + "]");
		if (DEBUG) Log.d(TAG, "<<CLASS INFO>> + heightMeasureSpec = [" + heightMeasureSpec + "]");
	
    	// Replaces SeekBar's own measuring, so the height comes from getMinSlideHeight rather than
    	// from the progress and thumb drawables.
    	setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Later draws cover earlier ones: ticks lie over the background, the fill and handle over
		// the ticks, and the popup over everything.
		drawTitle(canvas);
		drawLevel(canvas);
		drawBarBg(canvas);
		drawBarDivider(canvas);
		drawBarFg(canvas);
        drawPopup(canvas);
	}

	private void drawTitle(Canvas canvas) {
        	if (mIsTitle) {
			if (isEnabled()) {
            	mTitlePaint.setColor(C_TITLE);
			} else {
            	mTitlePaint.setColor(C_TITLE_D);
			}
			
            	if (DEBUG) Log.d(TAG, "drawTitle");
            	// The baseline sits S_TITLE below Y_TITLE, so Y_TITLE gives the approximate top of
            	// the text.
            	canvas.drawText(mTitleText.toString(), 
            	X_TITLE, 
            	Y_TITLE + S_TITLE,
            	mTitlePaint);

        	}
	}

	private void drawLevel(Canvas canvas) {
        	if (mIsLevel) {
			if (isEnabled()) {
            	mLevelStrPaint.setColor(C_LV_TEXT);
            	mLevelNumPaint.setColor(C_LV_NUM);
			} else {
            	mLevelStrPaint.setColor(C_LV_TEXT_D);
            	mLevelNumPaint.setColor(C_LV_NUM_D);
			}
			
            	if (DEBUG) Log.d(TAG, "drawLevel");
            	
            	// LEVEL NUM
            	int numX = mWidth - X_TITLE; 
            	String levelNum = Integer.toString(getProgress());
            	canvas.drawText(levelNum, numX, Y_TITLE + S_TITLE, mLevelNumPaint);

            	// LEVEL TEXT
            	String levelText = "Lv.";
            	float numWidth = mLevelNumPaint.measureText(levelNum);
            	// "Lv." is right-aligned at the number's left edge; W_LV_MARGIN is 0 at any
            	// density, so no extra gap is added per digit.
            	float strX = numX - numWidth - W_LV_MARGIN * levelNum.length();
            	canvas.drawText(levelText, strX, Y_TITLE + S_TITLE, mLevelStrPaint);
        	}	
	}

	private void drawBarBg(Canvas canvas) {
           	if (isEnabled()) {
			// getBarPosY is recomputed here, so turning title, level or popup on or off moves the
			// bar on the next draw.
			mBg.setBounds(
				X_OUTPROG, 
				getBarPosY(), 
				X_OUTPROG + mBarWidth, 
				getBarPosY() + mBarHeight); 
			mBg.draw(canvas);
		} else {
            	mBg_d.setBounds(
					X_OUTPROG, 
					getBarPosY(), 
					X_OUTPROG + mBarWidth, 
					getBarPosY() + mBarHeight); 
            	mBg_d.draw(canvas);
		}
			
	}

	private void drawBarDivider(Canvas canvas) {
        	if (mIsDivider) {
			int iIdx = 0;
			// Draws max + 1 ticks, one at each step including both ends; for example max 10 gives
			// 11 ticks.
			for (iIdx = 0; iIdx <= getMax(); iIdx++ ) {
				mDivider.setBounds(
					getBarPosX() + Value2Position(iIdx), 
					getBarPosY(), 
					getBarPosX() + W_DIVIDER + Value2Position(iIdx), 
					getBarPosY() + mBarHeight); 
				mDivider.draw(canvas);
			}
		}
	}

	private void drawBarFg(Canvas canvas) {
		int sx = X_OUTPROG;
		int x = getBarPosX();
		int y = getBarPosY() + H_PROG_MARGIN;
		int dx_max = mBarWidth - W_PROG_MARGIN*2;
		int dy = mBarHeight - H_PROG_MARGIN*2;

			// Clamping writes back to mSlidePosX, so a drag past either end leaves the field at
			// the limit, not the finger position.
			if( mSlidePosX < 0 ) mSlidePosX = 0;
			if( mSlidePosX > mSlideWidth ) mSlidePosX = mSlideWidth;
		
		canvas.save();
		// The fill is laid out across the full bar, and this clip shows only the part up to the
		// handle, so the fill grows without rescaling its image.
		canvas.clipRect((W_PROG_MARGIN+sx), y, mSlidePosX+x, y+dy);
		if (isEnabled()) {
			mFg.setBounds((W_PROG_MARGIN+sx), y, x+dx_max, y+dy);
			mFg.draw(canvas);
		} else {
            	mFg_d.setBounds((W_PROG_MARGIN+sx), y, x+dx_max, y+dy);
            	mFg_d.draw(canvas);
        }
		// Restoring before the handle is drawn keeps the clip from cutting the handle off.
		canvas.restore();

		int handleX = mSlidePosX + x - W_IMG_HANDLE/2;        
        	// y - H_PROG_MARGIN is the bar top, so the handle is centered vertically on the bar
        	// and horizontally on the slide position.
        	int handleY = y-H_PROG_MARGIN + mBarHeight/2 - H_IMG_HANDLE/2;

        	if (isEnabled()) {
			mHandle.setBounds(
				handleX, 
				handleY, 
				W_IMG_HANDLE + handleX, 
				H_IMG_HANDLE + handleY);
			mHandle.draw(canvas);
		} else {
            	mHandle_d.setBounds(
					handleX, 
					handleY, 
					W_IMG_HANDLE + handleX, 
					H_IMG_HANDLE + handleY);
            	mHandle_d.draw(canvas);
        }
	}

	private void drawPopup(Canvas canvas) {
        	if (mIsDragging && mIsPopupBox) {
			// Follows mSlidePosX, so while dragging the popup tracks the finger, not the rounded
			// step.
			int popupX = getBarPosX() + mSlidePosX - W_IMG_POPUP_BOX / 2;
			int popupY = Y_POPUP_BOX;

            mPopupBox.setBounds(
				popupX, 
				popupY, 
				W_IMG_POPUP_BOX + popupX, 
				H_IMG_POPUP_BOX + popupY);
			mPopupBox.draw(canvas);
			
			int textX = popupX + W_IMG_POPUP_BOX / 2;
			
			int textY;
			
			String level = Integer.toString(getProgress());
			
			int iTextLen = level.length();
		
			// Shrink the text for values with three or more digits
			if(iTextLen >= 3) {
				// Each extra digit shrinks the text further: 3 digits give S_POPUP_BOX - 18, 4
				// give - 30, 5 give - 36; at 240 dpi where S_POPUP_BOX is 40 that is 22, 10 and 4.
				int iTextSize = S_POPUP_BOX - (18 - (iTextLen-3)*3) * (iTextLen -2);
				
				if (DEBUG) Log.d(TAG, "iTextSize = [" + iTextSize + "]");
				
				mPopupBoxPaint.setTextSize(iTextSize);
				// Moves the smaller text down so that it stays centered where the full-size text
				// would sit.
				textY = Y_POPUP_BOX_TEXT + popupY + S_POPUP_BOX/2 + iTextSize/2;
			} else {
				mPopupBoxPaint.setTextSize(S_POPUP_BOX);
				textY = Y_POPUP_BOX_TEXT + popupY + S_POPUP_BOX;
			}

            canvas.drawText(level, textX, textY, mPopupBoxPaint);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing window focus can cut off a drag without an up event, so the drag state and
		// pressed look are cleared here.
		if (!hasFocus) {
			mSlidePosX = Value2Position(getProgress());
			invalidate();
			mIsDragging = false;        
			super.setPressed(false);
		}
	}

	/**
	* Resets the layout.
	*/   
	private void resetLayout() {
		// Reads mContext, so every constructor assigns it before calling this method.
		float density = mContext.getResources().getDisplayMetrics().density;
		int densityDpi = mContext.getResources().getDisplayMetrics().densityDpi;

	    // SIZE MAX/MID/MIN
		H_SLIDE_MAX = (int)(172 * ((float)densityDpi / default_dpi));
		H_SLIDE_MID = (int)(167 * ((float)densityDpi / default_dpi));
		H_SLIDE_MIN = (int)(86 * ((float)densityDpi / default_dpi));

	    // TITLE/LEVEL	
		X_TITLE = RR.getDimension(R.dimen.slide_x_title);
		Y_TITLE = RR.getDimension(R.dimen.slide_y_title);
		// The factor is 0, so W_LV_MARGIN, W_PROG_MARGIN, H_PROG_MARGIN and Y_POPUP_BOX come out 0
		// at any density.
		W_LV_MARGIN = (int)(0 * ((float)densityDpi / default_dpi));
		
		// PROGRESS	
		X_OUTPROG = RR.getDimension(R.dimen.slide_x_outprog);
		Y_OUTPROG = RR.getDimension(R.dimen.slide_y_outprog);
		W_OUTPROG_MAX = RR.getDimension(R.dimen.slide_w_outprog_max);
		W_OUTPROG_MIN = RR.getDimension(R.dimen.slide_w_outprog_min);
				
		// INPROGRESS
		W_PROG_MARGIN = (int)(0 * ((float)densityDpi / default_dpi));
		H_PROG_MARGIN = (int)(0 * ((float)densityDpi / default_dpi));
		// Recomputed here because the static initializers ran while both margins and the bar
		// origin were still 0.
		X_INPROG = X_OUTPROG + W_PROG_MARGIN;
		Y_INPROG = Y_OUTPROG + H_PROG_MARGIN;

		// POP_UP BOX
		X_POPUP_BOX = (int)(15 * ((float)densityDpi / default_dpi));	    
		Y_POPUP_BOX = (int)(0 * ((float)densityDpi / default_dpi));  
		Y_POPUP_BOX_TEXT = RR.getDimension(R.dimen.slide_y_popup_box_text1);

		// DIVIDER
		W_DIVIDER = (int)(2 * ((float)densityDpi / default_dpi));

		// FONT SIZE
		S_TITLE = RR.getDimension(R.dimen.slide_title);
		S_LV_TEXT = RR.getDimension(R.dimen.slide_lv_text1);
		S_LV_NUM = RR.getDimension(R.dimen.slide_lv_num1);
		// This is the popup text size the shrink in drawPopup starts from.
		S_POPUP_BOX = (int)(40 * ((float)densityDpi / default_dpi));

		// IMAGE SIZE PIXEL
		H_IMG_OUTPROG  = RR.getDimension(R.dimen.slide_h_img_outprog1);
		W_IMG_HANDLE   = RR.getDimension(R.dimen.slide_w_img_handle1);
		H_IMG_HANDLE   = RR.getDimension(R.dimen.slide_h_img_handle1);
		W_IMG_POPUP_BOX = RR.getDimension(R.dimen.slide_w_img_popup_box1);
		H_IMG_POPUP_BOX = RR.getDimension(R.dimen.slide_h_img_popup_box1);
		
	}

}
