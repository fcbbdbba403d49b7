/*
 * Draws and drives a custom SeekBar: a track with optional step ticks, a fill that ends at the
 * handle, a handle image that changes with state, an optional title, a level or dB readout, dB
 * bound labels and a popup bubble over the handle while dragging. Each constructor first runs
 * resetLayout, which fills static density-scaled sizes shared by every instance, then init sets
 * padding, paints and drawables. Once the view is laid out, initLayout derives the pixels-per-step
 * spacing from the width and max. Value2Position and Position2Value use that spacing to convert
 * between steps and the handle offset mSlidePosX, which touch, key and focus handlers update
 * before onDraw paints from it. In positive/negative mode the public progress is the SeekBar's
 * internal 0..max value shifted by mNegativeValue, and changes are reported to up to three
 * listener interfaces.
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

public class SkySlideBlue extends SeekBar {
    private static final boolean DEBUG = true;
    private static final String TAG = "SkySlideBlue";
    /**
     * Values for setLvStrType: LEVEL_TYPE_LV shows the progress after "Lv.", and LEVEL_TYPE_DB
     * shows a dB reading and also enables the bound labels in drawLevelBound. Any other value
     * draws no level text and no popup text, though the popup bubble itself is still drawn.
     */
    public static final int LEVEL_TYPE_LV = 0;
    public static final int LEVEL_TYPE_DB = 1;

    /**
     * Public static and rewritten by resetLayout in every constructor, so all instances share the
     * values computed from the display density of the most recently constructed one.
     */
    public static int H_SLIDE_MAX;
    public static int H_SLIDE_MID;
    public static int H_SLIDE_MIN;

    private static int X_TITLE;
    private static int Y_TITLE;

    private static int W_LV_MARGIN;

    private static int X_OUTPROG;
    private static int Y_OUTPROG;

    private static int W_OUTPROG_MAX;
    private static int W_OUTPROG_MIN;

    private static int W_PROG_MARGIN;
    private static int H_PROG_MARGIN;

    /**
     * These initializers run at class load, while X_OUTPROG and the margins are still 0, so both
     * start at 0; resetLayout assigns the values actually used.
     */
    private static int X_INPROG = X_OUTPROG + W_PROG_MARGIN;
    private static int Y_INPROG = Y_OUTPROG + H_PROG_MARGIN;

    private static int X_POPUP_BOX;
    private static int Y_POPUP_BOX;
    private static int Y_POPUP_BOX_TEXT;
    private static int W_DIVIDER;

    private static int S_TITLE;
    private static int S_LV_TEXT;
    private static int S_LV_NUM;
    private static int POPUP_BOX_TEXT_SIZE;
    private static int S_POPUP_BOX;

    /**
     * Reference density: every scaled size in resetLayout is multiplied by densityDpi / 240, so at
     * 480 dpi each value doubles, e.g. H_SLIDE_MAX becomes 344.
     */
    private static final int default_dpi = 240;
    private static final int C_POPUP_BOX = Color.rgb(255, 255, 255);
    /**
     * Unlike the layout sizes, the colours are per instance. The setters below only store new
     * values, and the draw methods copy them into the paints on each draw.
     */
    private int C_TITLE = Color.rgb(0, 0, 0);
    private int C_TITLE_D = Color.rgb(124, 124, 124);
    private int C_LV_TEXT = Color.rgb(120, 160, 160);
    private int C_LV_TEXT_D = Color.rgb(120, 160, 160);
    private int C_LV_NUM = Color.rgb(120, 160, 160);
    private int C_LV_NUM_D = Color.rgb(120, 160, 160);

    /**
     * Last progress handled, in caller units (the same scale as getProgress()); the touch handlers
     * compare against it so that listeners fire only when the step changes.
     */
    private int mPrevValue = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mSlideWidth = 0;
    private int mBarWidth = 0;
    private int mBarHeight = 0;
    /**
     * Pixels per progress step, set by initLayout. It stays -1 until then, and setProgress uses
     * that value to tell that layout has not happened yet.
     */
    private float mDividerInterval = -1;
    /**
     * Offset of the handle centre from the left padding. setProgress and the key and UP handlers
     * snap it to a step, ACTION_MOVE lets it follow the finger freely, and drawBarFg clamps it to
     * 0..mSlideWidth.
     */
    private int mSlidePosX;

    /**
     * The _d variants are drawn while the view is disabled; the focus, key and touch handlers swap
     * mHandle among several images.
     */
    private Drawable mBg;
    private Drawable mFg;
    private Drawable mHandle;
    private Drawable mBg_d;
    private Drawable mFg_d;
    private Drawable mHandle_d;
    private Drawable mDivider;
    private Drawable mPopupBox;

    private int mLvStrType = LEVEL_TYPE_LV;
    private static int H_IMG_OUTPROG;
    private static int W_IMG_HANDLE;
    private static int H_IMG_HANDLE;
    private static int W_IMG_POPUP_BOX;
    private static int H_IMG_POPUP_BOX;

    private CharSequence mTitleText;

    private boolean mIsPopupBox = false;
    private boolean mIsDivider = false;
    private boolean mIsTitle = false;
    private boolean mIsLevel = false;

    /**
     * Set by key presses and by touch down; while it is true, drawPopup shows the bubble. Focus
     * loss, window focus loss, ACTION_UP and ACTION_CANCEL clear it.
     */
    private boolean mIsDragging = false;
    private boolean mIsUsingTouchFB = false;

    private Timer mTouchFBTimer;
    private boolean mIsTouchFBPlaying = true;
    private boolean mIsRevitalized = true;

    /**
     * Hit area checked on ACTION_DOWN; updateTouchArea keeps it equal to the bar background
     * rectangle.
     */
    private Rect mSlideRect;

    private boolean mIsOnlyHandleTouch = false;
    private boolean mIsPositiveNegativeMode = false;
    private boolean mIsLevelBounds = false;

    /**
     * Ends of the caller-visible range in positive/negative mode; mNegativeValue is also the
     * offset between caller units and the SeekBar's internal 0..max.
     */
    private int mPositiveValue;
    private int mNegativeValue;

    private Paint mTitlePaint;
    private Paint mLevelStrPaint;
    private Paint mLevelNumPaint;
    private Paint mPopupBoxPaint;
    private Paint mLevelBoundsStrPaintLeft;
    private Paint mLevelBoundsStrPaintRight;

    private OnSkySlideListener mOnSkySlideListener = null;
    private OnSkySlideKeyListener mOnSlideKeyListener = null;
    private OnSkySlideTouchListener mOnSlideTouchListener = null;

    private Context mContext;

    /**
     * Three listener sets. OnSkySlideListener hears value changes from both touch and keys,
     * OnSkySlideKeyListener hears only D-pad changes and focus start/stop, and
     * OnSkySlideTouchListener hears only touch events.
     */
    public interface OnSkySlideListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
        void onStartTrackingTouch(SeekBar seekBar);
        void onStopTrackingTouch(SeekBar seekBar);
    }

    public interface OnSkySlideKeyListener {
        void onProgressChangedKey(SeekBar seekBar, int progress, boolean fromUser);
        void onStartTrackingKey(SeekBar seekBar);
        void onStopTrackingKey(SeekBar seekBar);
    }

    public interface OnSkySlideTouchListener {
        void onProgressChangedTouch(SeekBar seekBar, int progress, boolean fromUser);
        void onStartTrackingTouch(SeekBar seekBar);
        void onStopTrackingTouch(SeekBar seekBar);
    }

    /**
     * resetLayout must run before init, because init's padding reads the static sizes it fills.
     * setMax cannot lay anything out yet because getWidth() is still 0, so the step spacing is
     * computed at the first onLayout.
     */
    public SkySlideBlue(Context context, int max) {
        super(context);

        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> SkySlide(Context context, int max)");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + context = [" + context + "]");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + max = [" +  max + "]");

        mContext = context;
        resetLayout();
        setMax(max);
        init();
    }

    /**
     * Builds a slider whose caller-visible range is ne..po; e.g. ne -12 and po 12 give a SeekBar
     * max of 24, and getProgress() then returns -12..12.
     */
    public SkySlideBlue(Context context, int ne, int po) {
        super(context);

        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> SkySlide(Context context, int ne, int po)");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + context = [" + context + "]");

        mContext = context;
        resetLayout();
        setMaxWithPositiveNegative(ne, po);
        init();
    }

    public SkySlideBlue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> SkySlide(Context context, AttributeSet attrs, int defStyle)");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + context = [" + context + "]");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + attrs = [" + attrs + "]");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + defStyle = [" + defStyle + "]");

        mContext = context;

        // Runs before the attributes are read, because setTitle, setLevel and setPopupBox call
        // updateTouchArea, which reads the static bar sizes.
        resetLayout();

        if(attrs != null) {
            boolean defLev = false;
            TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.SkyDialogStyle);
            final CharSequence title = styled.getText(R.styleable.SkyDialogStyle_title);
            if(title != null) {
                setTitle(title);
                // A title makes the level readout and the popup default to shown unless the XML
                // sets them explicitly.
                defLev = true;
            }
            setLevel(styled.getBoolean(R.styleable.SkyDialogStyle_showLevel, defLev));
            setPopupBox(styled.getBoolean(R.styleable.SkyDialogStyle_showPopupBox, defLev));
            setDivider(styled.getBoolean(R.styleable.SkyDialogStyle_showDivider, false));
            styled.recycle();
        }

        init();
    }

    public SkySlideBlue(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor, which already sets mContext and runs
        // resetLayout and init; resetLayout then runs once more below.
        this(context, attrs, android.R.attr.seekBarStyle);

        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> SkySlide(Context context, AttributeSet attrs)");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + context = [" + context + "]");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + attrs = [" + attrs + "]");

        mContext = context;

        resetLayout();
    }

    public SkySlideBlue(Context context) {
        // Passes null attributes, so the attribute block is skipped and the title, level, popup
        // and divider stay off.
        this(context, null);

        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> SkySlide(Context context)");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + context = [" + context + "]");
        mContext = context;

        resetLayout();
    }

    public void setMaxWithPositiveNegative(int ne, int po) {
        // The internal max is the span of the range, po minus ne. The bounds are stored after
        // setMax, which does not read them.
        int max = -ne+po;
        setMax(max);
        mNegativeValue = ne;
        mPositiveValue = po;
        setPositiveNegativeMode(true);
    }

    private void init() {
        // Side padding lets the popup, centred on the handle, stay inside the view at either end.
        // E.g. X_POPUP_BOX 15 and a popup 60 wide give 45 on each side, so at step 0 the popup's
        // left edge lands at 45 - 30 = 15.
        setPadding(X_POPUP_BOX + W_IMG_POPUP_BOX/2, 0, X_POPUP_BOX + W_IMG_POPUP_BOX/2, 0);
        setFocusable(true);
        initPaint();
        createImage();
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        // Chooses the handle image by comparing the caller-unit progress with 0 and getMax(). This
        // is the same rule that ACTION_UP and focus loss use for the resting image.
        int iCurrValue = getProgress();
        if(iCurrValue == 0) {
            mHandle = RR.getDrawable(R.drawable.seek_thumb_min_normal);
        }
        else if(iCurrValue == getMax()) {
            mHandle = RR.getDrawable(R.drawable.seek_thumb_max_normal);
        }
        else {
            mHandle = RR.getDrawable(R.drawable.seek_thumb_normal_blue);
        }

        super.onRtlPropertiesChanged(layoutDirection);

    }
    /**
     * Creates only the paints that are still null, so a second call rebuilds just the ones that
     * were released. Sizes come from the static values set by resetLayout.
     */
    private void initPaint() {
        if(mTitlePaint == null) {
            mTitlePaint = new Paint();
            mTitlePaint.setColor(C_TITLE);
            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mTitlePaint.setAntiAlias(true);
            mTitlePaint.setTextSize(S_TITLE);
        }

        if(mLevelStrPaint == null) {
            mLevelStrPaint = new Paint();
            mLevelStrPaint.setColor(C_LV_TEXT);
            // The second setColor overrides the first; drawLevel sets the colour again on every
            // draw according to the enabled state.
            mLevelStrPaint.setColor(C_LV_TEXT_D);
            mLevelStrPaint.setTextAlign(Paint.Align.RIGHT);
            mLevelStrPaint.setAntiAlias(true);
            mLevelStrPaint.setTextSize(S_LV_TEXT);
        }

        if(mLevelNumPaint == null) {
            mLevelNumPaint = new Paint();
            mLevelNumPaint.setColor(C_LV_NUM);
            mLevelNumPaint.setColor(C_LV_NUM_D);
            mLevelNumPaint.setTextAlign(Paint.Align.RIGHT);
            mLevelNumPaint.setAntiAlias(true);
            mLevelNumPaint.setTextSize(S_LV_NUM);
        }

        if(mPopupBoxPaint == null) {
            mPopupBoxPaint = new Paint();
            mPopupBoxPaint.setTextAlign(Paint.Align.CENTER);
            mPopupBoxPaint.setAntiAlias(true);
            mPopupBoxPaint.setColor(C_POPUP_BOX);
            mPopupBoxPaint.setTextSize(S_POPUP_BOX);
            mPopupBoxPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        if(mLevelBoundsStrPaintLeft == null) {
            mLevelBoundsStrPaintLeft = new Paint();
            mLevelBoundsStrPaintLeft.setColor(C_LV_TEXT);
            mLevelBoundsStrPaintLeft.setTextAlign(Paint.Align.LEFT);
            mLevelBoundsStrPaintLeft.setAntiAlias(true);
            mLevelBoundsStrPaintLeft.setTextSize(S_LV_TEXT);
        }

        if(mLevelBoundsStrPaintRight == null) {
            mLevelBoundsStrPaintRight = new Paint();
            mLevelBoundsStrPaintRight.setColor(C_LV_TEXT);
            mLevelBoundsStrPaintRight.setTextAlign(Paint.Align.RIGHT);
            mLevelBoundsStrPaintRight.setAntiAlias(true);
            mLevelBoundsStrPaintRight.setTextSize(S_LV_TEXT);
        }
    }

    /**
     * Loads only the drawables that are still null, so a handle image that is already assigned is
     * kept.
     */
    private void createImage() {
        if(mBg == null)  mBg = RR.getDrawable(R.drawable.seek_progress_bg_default_blue);
        if(mFg == null)  mFg = RR.getDrawable(R.drawable.seek_progress_bg_selected_blue);
        if(mHandle == null) mHandle = RR.getDrawable(R.drawable.seek_thumb_normal_blue);
        if(mBg_d == null)  mBg_d = RR.getDrawable(R.drawable.seek_progress_bg_default_disable_blue);
        if(mFg_d == null)  mFg_d = RR.getDrawable(R.drawable.seek_progress_bg_selected_disable_blue);
        if(mHandle_d == null) mHandle_d = RR.getDrawable(R.drawable.seek_thumb_disable_dark);
        if(mDivider == null) mDivider = RR.getDrawable(R.drawable.slide_divider);
        if(mPopupBox == null) {
            mPopupBox = RR.getDrawable(R.drawable.seek_thumb_level_bg_blue);
        }
    }

    /***
     * Popup box ON : H_SLIDE_MAX
     * Title or level ON : H_SLIDE_MID
     * Otherwise : H_SLIDE_MIN
     */
    private int getMinSlideHeight() {
        return (mIsPopupBox ? H_SLIDE_MAX : !mIsPopupBox && (mIsTitle || mIsLevel) ? H_SLIDE_MID : H_SLIDE_MIN);
    }

    /***
     * Top of the bar; centered vertically when there is no popup box, title or level.
     */
    private int getBarPosY() {
        // With only a title or a level shown, the bar moves up by H_SLIDE_MAX - H_SLIDE_MID (5 px
        // at 240 dpi). With nothing shown it is centred in H_SLIDE_MIN, e.g. (86 - 10) / 2 = 38
        // for a 10 px bar.
        return (mIsPopupBox ? Y_OUTPROG : !mIsPopupBox && (mIsTitle || mIsLevel) ? Y_OUTPROG - (H_SLIDE_MAX-H_SLIDE_MID) : ((H_SLIDE_MIN - mBarHeight) / 2));
    }

    /**
     * Step 0 of the bar sits at the left padding, so slide positions are offsets from
     * getPaddingLeft().
     */
    private int getBarPosX() {
        return getPaddingLeft();
    }

    /**
     * Maps a raw internal step (0..max, not caller units) to a pixel offset by truncation; e.g. a
     * spacing of 26.25 and step 3 give 78.
     */
    private int Value2Position(int iValue) {
        int iPosition = (int)(mDividerInterval * iValue);
        return iPosition;
    }

    private int Position2Value(int iPosition) {
        int iMax = getMax();
        int iQuotient = (int)(iPosition / mDividerInterval);
        int iRemainder = (int)(iPosition % mDividerInterval);
        int iValue = 0;

        // Rounds to the nearest step, with ties going down: spacing 10 and offset 36 give quotient
        // 3 and remainder 6, so step 4, while offset 35 gives 3. The remainder is truncated first,
        // so spacing 12.5 and offset 36 give remainder 11 > 6.25, so step 3.
        if(iRemainder > mDividerInterval/2.0f)
            iValue = iQuotient + 1;
        else iValue = iQuotient;

        // Offsets left of the bar or past its end clamp to 0 or max before the shift, so a touch
        // outside the travel lands on an end step.
        if(iValue < 0) iValue = 0;
        if(iValue > iMax) iValue = iMax;

        if(getPositiveNegativeMode()) {
            // Returns caller units, which setProgress and setProgressWithNoDraw shift back; e.g.
            // ne -12 and step 4 give -8.
            iValue = iValue + mNegativeValue;
        }

        return iValue;
    }

    /**
     * True only while a drag is in progress and mIsTouchFBPlaying is false.
     */
    private boolean shouldFeedback() {
        return (!mIsTouchFBPlaying)&&(mIsDragging);
    }

    private void doTouchFBDrag() {
        if(!shouldFeedback()) return;
    }

    private void startTimer(long duration) {
        // The task runs on the Timer's own thread after the given number of milliseconds and
        // clears mIsTouchFBPlaying there.
        mTouchFBTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mIsTouchFBPlaying = false;
            }
        }, duration);
    }


    /**
     * Each setter replaces any earlier listener, and null removes it; every call site checks for
     * null before notifying.
     */
    public void setOnSkySlideListener(OnSkySlideListener sl) {
        mOnSkySlideListener = sl;
    }

    public void setOnSkySlideKeyListener(OnSkySlideKeyListener sl) {
        mOnSlideKeyListener = sl;
    }

    public void setOnSkySlideTouchListener(OnSkySlideTouchListener sl) {
        mOnSlideTouchListener = sl;
    }

    /**
     * In positive/negative mode the argument is in caller units (mNegativeValue..mPositiveValue)
     * and is shifted into 0..getMax() before reaching SeekBar. With ne -12 and po 12,
     * setProgress(0) stores 12.
     */
    @Override
    public synchronized void setProgress(int progress) {

        if(getPositiveNegativeMode()) {
            int tempProgress = progress-mNegativeValue;
            super.setProgress(tempProgress);
        }else {
            super.setProgress(progress);
        }

        // Stored in caller units, so the touch handlers, which compare getProgress() and
        // Position2Value results against it, see matching numbers.
        mPrevValue = progress;

        // Before initLayout has set the step spacing, no handle position is computed; initLayout
        // later derives the position from the stored progress.
        if(mDividerInterval != -1){
            mSlidePosX = Value2Position(super.getProgress());
            invalidate();
        }
    }

    /**
     * Updates only the SeekBar value. It leaves mPrevValue and mSlidePosX untouched and requests
     * no redraw, which lets ACTION_MOVE keep the handle under the finger instead of snapping it to
     * a step.
     */
    public synchronized void setProgressWithNoDraw(int progress) {
        if(getPositiveNegativeMode()) {
            int tempProgress = progress-mNegativeValue;
            super.setProgress(tempProgress);
        }else {
            super.setProgress(progress);
        }
    }

    @Override
    public synchronized int getProgress() {
        // Shifts the internal 0..max value into caller units; e.g. internal 5 with ne -12 returns
        // -7.
        int i = 0;
        if(getPositiveNegativeMode()) {
            int tempProgress = super.getProgress();
            i = tempProgress+mNegativeValue;
        }else{
            i = super.getProgress();
        }
        return i;
    }

    public void setOnlyHandleTouch(boolean fIsUse) {
        mIsOnlyHandleTouch = fIsUse;
    }

    public boolean getOnlyHandleTouch() {
        return mIsOnlyHandleTouch;
    }

    /**
     * Any title turns the title on. The bar's vertical position depends on these flags, so the
     * touch rectangle is recomputed.
     */
    public void setTitle(CharSequence title) {
        mTitleText = title;
        mIsTitle = true;
        updateTouchArea();
    }

    public void setPopupBox(boolean popup) {	mIsPopupBox = popup; updateTouchArea(); }
    /**
     * Dividers do not move the bar, so the touch area is left as it is.
     */
    public void setDivider(boolean divider) {	mIsDivider = divider; }
    public void setLevel(boolean level) {
        mIsLevel = level;
        updateTouchArea();
    }

    public Paint getTitlePaint()
    {
        return mTitlePaint;
    }

    /**
     * The colour setters store the value only and request no redraw; drawTitle and drawLevel apply
     * the colours on the next draw. The level-bound labels use the level number colours.
     */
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
     * Enabled and focusable change together. Every touch action except ACTION_CANCEL is ignored
     * unless both are true, and drawing switches to the _d drawables and the disabled colours.
     */
    public void setRevitalized(boolean fStatus){
        mIsRevitalized=fStatus;
        setFocusableInTouchMode(fStatus);
        setEnabled(fStatus);
        setFocusable(fStatus);
        invalidate();
    }
    public boolean isRevitalized() {
        return mIsRevitalized;
    }
    /**
     * Only flips the flag. The offset applied is whatever mNegativeValue holds, which is 0 unless
     * setMaxWithPositiveNegative has run.
     */
    public void setPositiveNegativeMode(boolean isPositiveNegativeMode) {
        mIsPositiveNegativeMode = isPositiveNegativeMode;
    }

    public boolean getPositiveNegativeMode() {
        return mIsPositiveNegativeMode;
    }

    /**
     * The bound labels are drawn only when this flag is set and the level type is LEVEL_TYPE_DB.
     */
    public void setLevelBounds(boolean isLevelBounds) {
        mIsLevelBounds = isLevelBounds;
    }

    public boolean getLevelBounds() {
        return mIsLevelBounds;
    }

    public void setLvStrType(int lvStrType) {
        mLvStrType = lvStrType;
    }

    public int getLvStrType() {
        return mLvStrType;
    }

    /***
     * Always takes the full width offered by the parent.
     */
    public int measureWidth(int spec) {
        int width = View.MeasureSpec.getSize(spec);
        return width;
    }

    /**
     * Never reports less than the minimum height for the parts that are shown; e.g. a 50 px spec
     * with the popup on at 240 dpi measures 172.
     */
    public int measureHeight(int spec) {
        int height = View.MeasureSpec.getSize(spec);
        int min = getMinSlideHeight();
        return (height < min ? min : height);
    }

    /**
     * Drops the listener, text, paint and drawable references. The two level-bound paints are not
     * cleared, and mDividerInterval becomes 0 rather than -1.
     */
    public void clearAll()
    {
        /* Listener */
        mOnSkySlideListener = null;
        mOnSlideKeyListener = null;
        mOnSlideTouchListener = null;

        /* Text */
        mTitleText = null;

        /* Paint */
        mTitlePaint = null;
        mLevelStrPaint = null;
        mLevelNumPaint = null;
        mPopupBoxPaint = null;

        /* Other */
        mDividerInterval = 0;
        mSlideRect = null;

        /* Drawables */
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
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect){
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + gainFocus = [" + gainFocus + "]");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + direction = [" + direction + "]");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + previouslyFocusedRect = [" + previouslyFocusedRect + "]");

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus gain picks a focused handle variant by progress and tells the key listener that
        // tracking started. Focus loss picks the resting variant, ends dragging so the popup is
        // hidden, and tells the listener that tracking stopped.
        if(gainFocus) {
            Log.d(TAG, "++++++++++ FOCUS ON ++++++++++");
            mHandle = RR.getDrawable(R.drawable.seek_thumb_focus_blue);
            int iCurrValue = getProgress();
            Log.d(TAG, "mOnSkySlideListener: " + iCurrValue);
            if(iCurrValue == 0) {
                mHandle = RR.getDrawable(R.drawable.seek_thumb_min_focus);
            }
            else if(iCurrValue == getMax()) {
                mHandle = RR.getDrawable(R.drawable.seek_thumb_max_focus);
            }
            else {
                mHandle = RR.getDrawable(R.drawable.seek_thumb_focus_blue);
            }

            Log.d(TAG, "mIsDragging:" + mIsDragging + ", mIsPopupBox:" + mIsPopupBox);

            if(mOnSlideKeyListener != null) {
                mOnSlideKeyListener.onStartTrackingKey(this);
            }
        } else {
            Log.d(TAG, "++++++++++ FOCUS OFF ++++++++++");
            mHandle = RR.getDrawable(R.drawable.seek_thumb_normal_blue);
            int iCurrValue = getProgress();
            Log.d(TAG, "mOnSkySlideListener: " + iCurrValue);
            if(iCurrValue == 0) {
                mHandle = RR.getDrawable(R.drawable.seek_thumb_min_normal);
            }
            else if(iCurrValue == getMax()) {
                mHandle = RR.getDrawable(R.drawable.seek_thumb_max_normal);
            }
            else {
                mHandle = RR.getDrawable(R.drawable.seek_thumb_normal_blue);
            }
            mIsDragging = false;

            if(mOnSlideKeyListener != null) {
                mOnSlideKeyListener.onStopTrackingKey(this);
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Up, down and center are only logged and then passed to SeekBar's own handling, as are
        // all other keys.
        switch(keyCode){
            case KeyEvent.KEYCODE_DPAD_DOWN:
                Log.d(TAG, "@@@@@@@@@@ DOWN @@@@@@@@@@");
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                Log.d(TAG, "@@@@@@@@@@ UP @@@@@@@@@@");
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                Log.d(TAG, "@@@@@@@@@@ LEFT @@@@@@@@@@");
                // The handle image is chosen from the value the step would reach, compared in
                // caller units with 0 and getMax(), before checking whether the step is possible.
                int iNextValue = getProgress() - 1;
                if(iNextValue == 0) {
                    mHandle = RR.getDrawable(R.drawable.seek_thumb_min_focus);
                }
                else if(iNextValue == getMax()) {
                    mHandle = RR.getDrawable(R.drawable.seek_thumb_max_focus);
                }
                else {
                    mHandle = RR.getDrawable(R.drawable.seek_thumb_focus_blue);
                }
                // Left and right keys each move one caller-unit step, stop at the range's ends, and
                // notify both the key and the general listener. They consume the key even at the
                // end of the range.
                if(super.getProgress()>0) {
                    mIsDragging = true;
                    // getProgress is in caller units and setProgress shifts back: with ne -12,
                    // internal 5 reads -7, becomes -8, and is stored as 4. Setting mIsDragging
                    // makes the popup show during key changes.
                    setProgress(getProgress()-1);
                    setPressed(true);
                    mSlidePosX = Value2Position(super.getProgress());
                    invalidate();

                    if(mOnSlideKeyListener != null) {
                        mOnSlideKeyListener.onProgressChangedKey(this, getProgress(), true);
                    }
                    if(mOnSkySlideListener != null) {
                        mOnSkySlideListener.onProgressChanged(this, getProgress(), true);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                Log.d(TAG, "@@@@@@@@@@ RIGHT @@@@@@@@@@");
                int iCurrValue = getProgress() + 1;
                if(iCurrValue == 0) {
                    mHandle = RR.getDrawable(R.drawable.seek_thumb_min_focus);
                }
                else if(iCurrValue == getMax()) {
                    mHandle = RR.getDrawable(R.drawable.seek_thumb_max_focus);
                }
                else {
                    mHandle = RR.getDrawable(R.drawable.seek_thumb_focus_blue);
                }
                // The bound check uses the internal value, so stepping stops at max in either
                // mode.
                if(super.getProgress()<getMax()) {
                    mIsDragging = true;
                    setProgress(getProgress()+1);
                    setPressed(true);
                    mSlidePosX = Value2Position(super.getProgress());
                    invalidate();

                    if(mOnSlideKeyListener != null) {
                        mOnSlideKeyListener.onProgressChangedKey(this, getProgress(), true);
                    }
                    if(mOnSkySlideListener != null) {
                        mOnSkySlideListener.onProgressChanged(this, getProgress(), true);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Log.d(TAG, "@@@@@@@@@@ CENTER @@@@@@@@@@");
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are view pixels; subtracting the left padding below turns x into a slide
        // offset.
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean isUpdateProgress = false;

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (DEBUG) Log.d(TAG, "========== ACTION_DOWN ==========");
                // Returning false from DOWN (isUpdateProgress is still false) means Android
                // delivers no further events of this gesture to the view. So MOVE and UP are seen
                // only for presses that started on the bar while it was enabled and focusable.
                if ((!isEnabled() || !isFocusable()) || !mSlideRect.contains(x, y)) {
                    break;
                }

                mSlidePosX = x - getPaddingLeft();
                invalidate();

                mIsDragging = true;

                super.setPressed(true);

                if (mOnSkySlideListener != null) {
                    mOnSkySlideListener.onStartTrackingTouch(this);
                }
                if (mOnSlideTouchListener != null) {
                    mOnSlideTouchListener.onStartTrackingTouch(this);
                }

                int iDownValue = Position2Value(mSlidePosX);
                if (DEBUG) Log.d(TAG, "mPrevValue = [" + mPrevValue + "]");
                if (DEBUG) Log.d(TAG, "iDownValue = [" + iDownValue + "]");
                // Touching the step already shown skips setProgress and the change callbacks but
                // still consumes the event; the start-tracking callbacks have already fired by
                // then.
                if (mPrevValue == iDownValue) {
                    isUpdateProgress = true;
                    break;
                }
                mPrevValue = iDownValue;

                // Snaps the handle: spacing 10, left padding 45 and x 102 give offset 57 and step
                // 6 (remainder 7 > 5), so mSlidePosX becomes 60.
                setProgress(Position2Value(mSlidePosX));

                if (mOnSkySlideListener != null) {
                    // The handle image changes only when the corresponding listener is registered.
                    mHandle = RR.getDrawable(R.drawable.seek_thumb_selected_blue);
                    mOnSkySlideListener.onProgressChanged(this, getProgress(), true);
                }

                if (mOnSlideTouchListener != null) {
                    mHandle = RR.getDrawable(R.drawable.seek_thumb_selected_blue);
                    mOnSlideTouchListener.onProgressChangedTouch(this, getProgress(), true);
                }

                isUpdateProgress = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (DEBUG) Log.d(TAG, "========== ACTION_MOVE ==========");
                if (DEBUG) Log.d(TAG, "========== ACTION_MOVE isFocused ==========");

                // MOVE is not limited to mSlideRect, so a drag continues after the finger leaves
                // the bar; drawBarFg clamps the position.
                if ( !isEnabled() || !isFocusable() ) {
                    if (DEBUG) Log.d(TAG, "========== ACTION_MOVE not is Enabled ==========");
                    break;
                }

                mSlidePosX = x - getPaddingLeft();
                if (DEBUG) Log.d(TAG, "========== ACTION_MOVE mSlidePosX=" + mSlidePosX + " ==========");

                invalidate();

                setProgressWithNoDraw(Position2Value(mSlidePosX));
                if ( getParent() != null ) {
                    // Stops a scrolling parent from taking over the gesture while the handle is
                    // being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                int iNowProgressValue = getProgress();
                if(DEBUG) Log.d(TAG, "mPrevValue = [" + mPrevValue + "]");
                if(DEBUG) Log.d(TAG, "iNowProgressValue = [" + iNowProgressValue + "]");

                // The handle redraws on every move, but the callbacks fire only when the step
                // changes.
                if (mPrevValue == iNowProgressValue) {
                    isUpdateProgress = true;
                    break;
                } else {
                    mPrevValue = iNowProgressValue;
                }

                if (mOnSkySlideListener != null) {
                    mHandle = RR.getDrawable(R.drawable.seek_thumb_pressed_blue);
                    mOnSkySlideListener.onProgressChanged(this, iNowProgressValue, true);
                }
                if (mOnSlideTouchListener != null) {
                    mHandle = RR.getDrawable(R.drawable.seek_thumb_pressed_blue);
                    mOnSlideTouchListener.onProgressChangedTouch(this, iNowProgressValue, true);
                }

                isUpdateProgress = true;
                break;

            case MotionEvent.ACTION_UP:
                if(DEBUG) Log.d(TAG, "========== ACTION_UP ==========");
                if (!isEnabled() || !isFocusable()) {
                    break;
                }

                // The resting handle image is picked only for registered listeners; with neither
                // registered, the pressed image remains.
                if (mOnSkySlideListener != null) {
                    mHandle = RR.getDrawable(R.drawable.seek_thumb_normal_blue);
                    int iCurrValue = getProgress();
                    Log.d(TAG, "mOnSkySlideListener: " + iCurrValue);
                    if(iCurrValue == 0) {
                        mHandle = RR.getDrawable(R.drawable.seek_thumb_min_normal);
                    }
                    else if(iCurrValue == getMax()) {
                        mHandle = RR.getDrawable(R.drawable.seek_thumb_max_normal);
                    }
                    else {
                        mHandle = RR.getDrawable(R.drawable.seek_thumb_normal_blue);
                    }
                    mOnSkySlideListener.onStopTrackingTouch(this);
                }
                if (mOnSlideTouchListener != null) {
                    mHandle = RR.getDrawable(R.drawable.seek_thumb_normal_blue);
                    int iCurrValue = getProgress();
                    Log.d(TAG, "mOnSkySlideListener: " + iCurrValue);
                    if(iCurrValue == 0) {
                        mHandle = RR.getDrawable(R.drawable.seek_thumb_min_normal);
                    }
                    else if(iCurrValue == getMax()) {
                        mHandle = RR.getDrawable(R.drawable.seek_thumb_max_normal);
                    }
                    else {
                        mHandle = RR.getDrawable(R.drawable.seek_thumb_normal_blue);
                    }
                    mOnSlideTouchListener.onStopTrackingTouch(this);
                }
                // Snaps the handle from the finger's position back to the stored step.
                mSlidePosX = Value2Position(super.getProgress());
                invalidate();

                mIsDragging = false;
                super.setPressed(false);
                isUpdateProgress = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                // CANCEL skips the enabled check and leaves the handle image as it was, but
                // otherwise resets the same way as UP.
                if (mOnSkySlideListener != null) mOnSkySlideListener.onStopTrackingTouch(this);
                if (mOnSlideTouchListener != null) mOnSlideTouchListener.onStopTrackingTouch(this);
                mSlidePosX = Value2Position(super.getProgress());
                invalidate();

                mIsDragging = false;
                super.setPressed(false);
                isUpdateProgress = true;
                break;

            default:
                // Other actions, such as extra pointers, go to SeekBar's own handling.
                isUpdateProgress = super.onTouchEvent(event);
                break;
        }

        return isUpdateProgress;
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
    protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> onLayout(boolean changed, int left, int top, int right,int bottom)");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + changed = [" + changed + "]");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + left = [" + left + "]");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + top = [" + top + "]");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + right = [" + right + "]");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + bottom = [" + bottom + "]");

        // Geometry is recomputed only when the size or position changed.
        if(changed) {
            initLayout();
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Derives the pixel geometry from the current width and max. It is called from onLayout and
     * from setMax once the view has a width, and mDividerInterval has no real value until it runs.
     */
    private void initLayout() {
        int iMax = getMax();
        mWidth = getWidth();
        mHeight = getHeight();
        if(DEBUG) Log.d(TAG, "mWidth = [" + mWidth + "]");
        if(DEBUG) Log.d(TAG, "mHeight = [" + mHeight + "]");

        if(mWidth > X_OUTPROG * 2 + W_OUTPROG_MAX)
            mSlideWidth = W_OUTPROG_MAX;
        else if(mWidth < X_OUTPROG * 2 + W_OUTPROG_MIN)
            mSlideWidth = W_OUTPROG_MIN;
        else mSlideWidth = mWidth - X_OUTPROG * 2;

        // The bar background spans the full width less X_OUTPROG on each side.
        mBarWidth = mWidth - X_OUTPROG * 2;

        // The handle's travel is the width inside the paddings; e.g. 720 - 45 - 45 = 630.
        mSlideWidth = mWidth - getPaddingLeft() - getPaddingRight();

        mBarHeight = H_IMG_OUTPROG;
        if(DEBUG) Log.d(TAG, "mSlideWidth = [" + mSlideWidth + "]");
        if(DEBUG) Log.d(TAG, "mBarHeight = [" + mBarHeight + "]");
        if(DEBUG) Log.d(TAG, "iMax = [" + iMax + "]");

        // Float division: 630 over a max of 24 gives 26.25 px per step. A max of 0 gives an
        // infinite spacing rather than an exception.
        mDividerInterval = (float)mSlideWidth / iMax;
        if(DEBUG) Log.d(TAG, "mDividerInterval = [" + mDividerInterval + "]");

        // The position is taken from the internal value, so the handle matches any progress set
        // before layout.
        mSlidePosX = Value2Position(super.getProgress());

        // Refreshes the touch rectangle with the new mBarWidth.
        updateTouchArea();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> onMeasure(int widthMeasureSpec, int heightMeasureSpec)");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + widthMeasureSpec = [" + widthMeasureSpec + "]");
        if(DEBUG) Log.d(TAG, "<<CLASS INFO>> + heightMeasureSpec = [" + heightMeasureSpec + "]");

        // Width is whatever the parent offers; height is raised to the minimum for the parts that
        // are shown.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The call order sets the stacking: text first, then the bar background, the ticks, the
        // fill and handle, and the popup on top.
        drawTitle(canvas);
        drawLevel(canvas);
        drawLevelBound(canvas);
        drawBarBg(canvas);
        drawBarDivider(canvas);
        drawBarFg(canvas);
        drawPopup(canvas);
    }

    private void drawTitle(Canvas canvas) {
        if(mIsTitle) {
            if(isEnabled()) {
                mTitlePaint.setColor(C_TITLE);
            }
            else {
                mTitlePaint.setColor(C_TITLE_D);
            }
            Log.d(TAG, "drawTitle");
            // drawText's y is the baseline, so adding the text size places the title's top near
            // Y_TITLE.
            canvas.drawText(mTitleText.toString(), X_TITLE, Y_TITLE + S_TITLE, mTitlePaint);

        }
    }

    private void drawLevel(Canvas canvas) {
        if(mIsLevel) {
            if(isEnabled()) {
                mLevelStrPaint.setColor(C_LV_TEXT);
                mLevelNumPaint.setColor(C_LV_NUM);
            }
            else {
                mLevelStrPaint.setColor(C_LV_TEXT_D);
                mLevelNumPaint.setColor(C_LV_NUM_D);
            }
            Log.d(TAG, "drawLevel");
            // The number is right-aligned at mWidth - X_TITLE and "Lv." ends just left of it; e.g.
            // width 720 and X_TITLE 30 put the number's right edge at 690. W_LV_MARGIN comes out 0
            // from resetLayout.
            if(getLvStrType() == LEVEL_TYPE_LV) {
                int numX = mWidth - X_TITLE;
                String levelNum = Integer.toString(getProgress());
                canvas.drawText(levelNum, numX, Y_TITLE + S_TITLE, mLevelNumPaint);
                String levelText = "Lv.";
                float numWidth = mLevelNumPaint.measureText(levelNum);
                float strX = numX - numWidth - W_LV_MARGIN * levelNum.length();
                canvas.drawText(levelText, strX, Y_TITLE + S_TITLE, mLevelStrPaint);
            }
            else if(getLvStrType() == LEVEL_TYPE_DB) {
                // For dB the order is reversed: "db" is right-aligned at the edge, and the number
                // ends W_LV_MARGIN to its left.
                int lvX = mWidth - X_TITLE;
                String levelText = "db";
                canvas.drawText(levelText, lvX, Y_TITLE + S_TITLE, mLevelStrPaint);
                float lvTextWidth = mLevelStrPaint.measureText(levelText);
                float strX = lvX - lvTextWidth - W_LV_MARGIN;
                // Same reading as the popup, so the header and popup always show the same dB
                // number.
                String levelNum = Integer.toString(getPositiveNegativeMode() ? getProgress() : getProgress()-12);
                canvas.drawText(levelNum, strX, Y_TITLE + S_TITLE, mLevelNumPaint);
            }
        }
    }

    private void drawLevelBound(Canvas canvas) {
        if(mIsLevelBounds) {
            if(isEnabled()) {
                mLevelBoundsStrPaintLeft.setColor(C_LV_NUM);
                mLevelBoundsStrPaintRight.setColor(C_LV_NUM);
            }
            else {
                mLevelBoundsStrPaintLeft.setColor(C_LV_NUM_D);
                mLevelBoundsStrPaintRight.setColor(C_LV_NUM_D);
            }
            Log.d(TAG, "drawLevelBound");
            // Drawn only for the dB type: ne plus "db" starts at the inner bar start, "0db" is
            // centred on the bar, and po plus "db" is right-aligned at the bar end, all on one
            // baseline below the handle.
            if(getLvStrType() == LEVEL_TYPE_DB) {
                String levelNumLeft = Integer.toString(mNegativeValue);
                String levelNumRight = Integer.toString(mPositiveValue);

                String levelTextLeft = levelNumLeft+"db";
                String levelTextRight = levelNumRight+"db";
                String levelTextCenter = "0db";

                float lvTextCenterWidth = mLevelBoundsStrPaintLeft.measureText(levelTextCenter);

                canvas.drawText(levelTextLeft, X_INPROG, getBarPosY()+35+H_IMG_HANDLE+H_PROG_MARGIN*2, mLevelBoundsStrPaintLeft);
                canvas.drawText(levelTextCenter, X_OUTPROG+mBarWidth/2-lvTextCenterWidth/2, getBarPosY()+35+H_IMG_HANDLE+H_PROG_MARGIN*2, mLevelBoundsStrPaintLeft);
                canvas.drawText(levelTextRight, X_OUTPROG+mBarWidth-W_PROG_MARGIN, getBarPosY()+35+H_IMG_HANDLE+H_PROG_MARGIN*2, mLevelBoundsStrPaintRight);
            }
        }
    }

    private void drawBarBg(Canvas canvas) {
        if(isEnabled()) {
            // The background fills the full bar rectangle, the same one updateTouchArea uses for
            // hit testing.
            mBg.setBounds(X_OUTPROG, getBarPosY(), X_OUTPROG + mBarWidth, getBarPosY() + mBarHeight);
            mBg.draw(canvas);
        }
        else {
            mBg_d.setBounds(X_OUTPROG, getBarPosY(), X_OUTPROG + mBarWidth, getBarPosY() + mBarHeight);
            mBg_d.draw(canvas);
        }
    }

    private void drawBarDivider(Canvas canvas) {
        if(mIsDivider) {
            // Draws max + 1 ticks, one per step including both ends; e.g. max 4 gives ticks at 0
            // through 4 times the spacing, each W_DIVIDER wide.
            for(int iIdx=0; iIdx<=getMax(); iIdx++) {
                mDivider.setBounds(getBarPosX() + Value2Position(iIdx), getBarPosY(), getBarPosX() + W_DIVIDER + Value2Position(iIdx), getBarPosY() + mBarHeight);
                mDivider.draw(canvas);
            }
        }
    }

    private void drawBarFg(Canvas canvas) {
        int sx = X_OUTPROG;
        int x = getBarPosX();
        int y = getBarPosY() + H_PROG_MARGIN;
        int dx_max = mBarWidth - W_PROG_MARGIN * 2;
        int dy = mBarHeight - H_PROG_MARGIN * 2;

        // Clamping writes back to the field, which bounds positions that ACTION_MOVE left outside
        // the travel.
        if(mSlidePosX < 0 ) mSlidePosX = 0;
        if(mSlidePosX > mSlideWidth ) mSlidePosX = mSlideWidth;

        canvas.save();

        // The fill drawable is laid out at full length and clipped to end at the handle centre, so
        // it is revealed rather than stretched. save and restore keep the clip off the handle.
        canvas.clipRect(W_PROG_MARGIN+sx, y, mSlidePosX+x, y+dy);

        if(isEnabled()) {
            mFg.setBounds(W_PROG_MARGIN+sx, y, x+dx_max, y+dy);
            mFg.draw(canvas);
        }else {
            mFg_d.setBounds(W_PROG_MARGIN+sx, y, x+dx_max, y+dy);
            mFg_d.draw(canvas);
        }

        canvas.restore();
        int handleX = mSlidePosX+x-W_IMG_HANDLE/2;
        // The H_PROG_MARGIN terms cancel, so the handle is centred on the bar; e.g. bar top 100,
        // bar height 10 and a 40 px handle give 85.
        int handleY = y-H_PROG_MARGIN+mBarHeight/2-H_IMG_HANDLE/2;
        if(isEnabled()) {
            mHandle.setBounds(handleX, handleY, W_IMG_HANDLE+handleX, H_IMG_HANDLE+handleY);
            mHandle.draw(canvas);
        }
        else {
            mHandle_d.setBounds(handleX, handleY, W_IMG_HANDLE+handleX, H_IMG_HANDLE+handleY);
            mHandle_d.draw(canvas);
        }
    }

    private void drawPopup(Canvas canvas) {
        if(mIsDragging && mIsPopupBox) {
            // Centred on the same x as the handle centre; the side padding set by init keeps the
            // popup inside the view at either end.
            int popupX = getBarPosX() + mSlidePosX-W_IMG_POPUP_BOX/2;
            int popupY = Y_POPUP_BOX;
            mPopupBox.setBounds(popupX, popupY, W_IMG_POPUP_BOX+popupX, H_IMG_POPUP_BOX+popupY);
            mPopupBox.draw(canvas);

            int textX = popupX + W_IMG_POPUP_BOX/2;
            int textY;

            if(getLvStrType() == LEVEL_TYPE_LV) {
                String level = Integer.toString(getProgress());
                int iTextLen = level.length();

                // Three or more characters shrink the text: with S_POPUP_BOX 45, length 3 gives 45
                // - 15 = 30 and length 4 gives 45 - (15 - 3) * 2 = 21. A minus sign counts toward
                // the length, so "-12" shrinks.
                if (iTextLen >= 3) {
                    int iTextSize = S_POPUP_BOX - (S_POPUP_BOX / 3 - (iTextLen - 3) * (S_POPUP_BOX / 15)) * (iTextLen - 2);
                    if (DEBUG) Log.d(TAG, "iTextSize = [" + iTextSize + "]");
                    mPopupBoxPaint.setTextSize(iTextSize);
                    // The baseline moves so that the smaller text is centred on the same line as
                    // the middle of full-size text.
                    textY = Y_POPUP_BOX_TEXT + popupY + S_POPUP_BOX / 2 + iTextSize / 2;
                } else {
                    // The size is reset here because the paint keeps whatever size the previous
                    // draw set.
                    mPopupBoxPaint.setTextSize(S_POPUP_BOX);
                    textY = Y_POPUP_BOX_TEXT + popupY + S_POPUP_BOX;
                }

                canvas.drawText(level, textX, textY, mPopupBoxPaint);
            }
            else if(getLvStrType() == LEVEL_TYPE_DB) {
                // The dB type shows the signed value, or outside positive/negative mode the value
                // 12 below the progress, so progress 12 reads as 0.
                String level = Integer.toString(getPositiveNegativeMode() ? getProgress() : getProgress()-12);
                int iTextLen = level.length();

                if (iTextLen >= 3) {
                    int iTextSize = S_POPUP_BOX - (S_POPUP_BOX / 3 - (iTextLen - 3) * (S_POPUP_BOX / 15)) * (iTextLen - 2);
                    if (DEBUG) Log.d(TAG, "iTextSize = [" + iTextSize + "]");
                    mPopupBoxPaint.setTextSize(iTextSize);
                    textY = Y_POPUP_BOX_TEXT + popupY + S_POPUP_BOX / 2 + iTextSize / 2;
                } else {
                    mPopupBoxPaint.setTextSize(S_POPUP_BOX);
                    textY = Y_POPUP_BOX_TEXT + popupY + S_POPUP_BOX;
                }

                canvas.drawText(level, textX, textY, mPopupBoxPaint);
            }
        }
    }

    private void updateTouchArea() {
        if(mSlideRect == null) mSlideRect = new Rect();
        // Matches the bar background, so ACTION_DOWN is accepted only over the drawn bar. It is
        // recomputed after any change to mBarWidth or to the flags that move the bar.
        mSlideRect.set(X_OUTPROG, getBarPosY(), X_OUTPROG + mBarWidth, getBarPosY() + mBarHeight);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing window focus ends any drag: the handle snaps to its step, the popup is hidden and
        // the pressed state is cleared.
        if(!hasFocus) {
            mSlidePosX = Value2Position(super.getProgress());
            invalidate();
            mIsDragging = false;
            super.setPressed(false);
        }
    }

    private void resetLayout(){
        // Fills the static layout sizes, either scaled from 240 dpi constants or read as dimension
        // resources; because they are static, each call changes them for every instance.
        float density = mContext.getResources().getDisplayMetrics().density;
        int densityDpi = mContext.getResources().getDisplayMetrics().densityDpi;

        // At 320 dpi the scale is 4/3, giving 229, 222 and 114 px after truncation.
        H_SLIDE_MAX = (int)(172.0f * (densityDpi/(float)default_dpi));
        H_SLIDE_MID = (int)(167.0f  * (densityDpi/(float)default_dpi));
        H_SLIDE_MIN = (int)(86.0f * (densityDpi/(float)default_dpi));

        X_TITLE = RR.getDimension(R.dimen.slide_x_title);
        Y_TITLE = RR.getDimension(R.dimen.slide_y_title);

        // Multiplied by 0, so 0 at every density, as are the two progress margins below.
        W_LV_MARGIN = (int)((densityDpi/(float)default_dpi)*0);

        X_OUTPROG = RR.getDimension(R.dimen.slide_x_outprog);
        Y_OUTPROG = RR.getDimension(R.dimen.slide_y_outprog);

        W_OUTPROG_MAX = RR.getDimension(R.dimen.slide_w_outprog_max);
        W_OUTPROG_MIN = RR.getDimension(R.dimen.slide_w_outprog_min);

        W_PROG_MARGIN = (int)((densityDpi/(float)default_dpi)*0);
        H_PROG_MARGIN = (int)((densityDpi/(float)default_dpi)*0);

        // Recomputed here because the static initializers ran before X_OUTPROG had a value.
        X_INPROG = X_OUTPROG + W_PROG_MARGIN;
        Y_INPROG = Y_OUTPROG + H_PROG_MARGIN;

        // 15 px at 240 dpi and 20 at 320; this forms part of the side padding set by init.
        X_POPUP_BOX = (int)((densityDpi/(float)default_dpi)*(15));
        Y_POPUP_BOX = (int)((densityDpi/(float)default_dpi)*(0));
        Y_POPUP_BOX_TEXT = RR.getDimension(R.dimen.slide_y_popup_box_text);
        POPUP_BOX_TEXT_SIZE = RR.getDimension(R.dimen.slide_popup_box_text);
        W_DIVIDER = (int)((densityDpi/(float)default_dpi)*(2));

        S_TITLE = RR.getDimension(R.dimen.slide_title);
        S_LV_TEXT = RR.getDimension(R.dimen.slide_lv_text);
        S_LV_NUM = RR.getDimension(R.dimen.slide_lv_num);
        // The popup text dimension is scaled again by densityDpi / 240, unlike the other text
        // sizes.
        S_POPUP_BOX = (int)(POPUP_BOX_TEXT_SIZE*((densityDpi/(float)default_dpi)));

        H_IMG_OUTPROG = RR.getDimension(R.dimen.slide_h_img_outprog);
        W_IMG_HANDLE = RR.getDimension(R.dimen.slide_w_img_handle);
        H_IMG_HANDLE = RR.getDimension(R.dimen.slide_h_img_handle);
        W_IMG_POPUP_BOX = RR.getDimension(R.dimen.slide_w_img_popup_box);
        H_IMG_POPUP_BOX = RR.getDimension(R.dimen.slide_h_img_popup_box);
    }
}
