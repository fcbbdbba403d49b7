/*
 * A horizontal slider built on SeekBar that draws its own bar, fill, handle, dividers and optional
 * title, level readout, bounds labels and popup box, and turns touch and D-pad input into an
 * integer value. At construction, resetLayout scales the shared static pixel sizes from screen
 * density and dimension resources; init then pads the view and builds the paints and drawables.
 * initLayout runs on layout changes, and from setMax once the view has a width; it derives the
 * handle travel and the per-step spacing that Value2Position and Position2Value use to convert
 * between value and handle x. In positive/negative mode the SeekBar stores 0..(po-ne), and
 * setProgress, getProgress and Position2Value shift by mNegativeValue so callers see ne..po.
 * Touch, key and focus handlers update mSlidePosX, mIsDragging and the handle drawable, and they
 * notify up to three listener kinds, skipping change callbacks when the value equals mPrevValue.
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
import android.widget.SeekBar;

import com.almero.res.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * SkySlide 클래스
 * Description: SeekBar를 커스터마이즈하여 만든 SkySlide
 * 
 */
public class SkySlide extends SeekBar
{
    private static final String TAG =  "SkySlide";
    /**
     * Compile-time true, so every Log.d guarded by it runs.
     */
    private final static boolean DEBUG = true;

    private Context mContext = null;

    /**
     * Reference density for the sizes resetLayout computes by hand: each is multiplied by
     * densityDpi/240, so a 480 dpi screen doubles them and a 240 dpi screen keeps them as written.
     */
    private static final int default_dpi = 240;

    // [1] SkySlide attribute variable ================================================================================
    public static int H_SLIDE_MAX; // 슬라이드 팝업이 있는 경우, 있는 경우의 슬라이드의 최대 크기
    /**
     * These three heights are public and static, so all SkySlide instances share them and each
     * constructor's resetLayout overwrites them; getMinSlideHeight picks one of them according to
     * which decorations are turned on.
     */
    public static int H_SLIDE_MID; // 슬라이드 팝업이 없으나, 타이틀이나 레벨이 있는 경우, 슬라이드의 크기
    public static int H_SLIDE_MIN; // 슬라이드 팝업도, 타이틀도, 레벨도 없는 경우, 슬라이드의 크기
    
    /**
     * X_TITLE also serves as the right inset for the level text, which drawLevel right-aligns at
     * mWidth - X_TITLE.
     */
    private static int X_TITLE; // 타이틀 위치X
    private static int Y_TITLE; // 타이틀 위치Y
    /**
     * resetLayout multiplies by 0 here, so the gap is 0 at every density and the level label ends
     * exactly where the number begins.
     */
    private static int W_LV_MARGIN; // 레벨표시시 숫자와 글자사이 미세 거리
                
    /**
     * Left and right inset of the drawn bar: the background and mSlideRect span from X_OUTPROG to
     * mWidth - X_OUTPROG.
     */
    private static int X_OUTPROG; // 외곽 프로그레스바 위치X
    private static int Y_OUTPROG; // 외곽 프로그레스바 위치Y
    private static int W_OUTPROG_MIN; // 외곽 프로그레스 최소값 
    private static int W_OUTPROG_MAX; // 외곽 프로그레스 최대값
    /**
     * Equals X_OUTPROG because W_PROG_MARGIN comes out as 0; drawLevelBound uses it as the x of
     * the lower-bound label.
     */
    private static int X_INPROG; // 내부 프로그레스바 위치X
    private static int Y_INPROG; // 내부 프로그레스바 위치Y
    /**
     * Both margins are 0 after resetLayout, so in drawBarFg the fill covers the full bar height
     * and starts at the bar's left edge.
     */
    private static int W_PROG_MARGIN; // 내부 프로그레스바 마진
    private static int H_PROG_MARGIN; // 내부 프로그레스바 마진
               
    /**
     * Together with half the popup width, this forms the left and right padding set in init, so
     * the handle's travel leaves room for the popup box at either end.
     */
    private static int X_POPUP_BOX; // 팝업박스 위치X
    /**
     * resetLayout makes this 0, which puts the popup box at the top of the view.
     */
    private static int Y_POPUP_BOX; // 팝업박스 위치Y
    private static int Y_POPUP_BOX_TEXT; // 팝업박스 텍스트 위치Y
    /**
     * A raw dimension; S_POPUP_BOX is this value scaled again by dpi/240.
     */
    private static int POPUP_BOX_TEXT_SIZE; // 팝업 텍스트 크기.
    
    
    /**
     * 2 px at 240 dpi and 4 px at 480 dpi; each divider mark starts at its step position and
     * extends this far to the right.
     */
    private static int W_DIVIDER; // 나눗점 너비

    private static int S_TITLE; // 타이틀 폰트크기
    private static int S_LV_TEXT; // 레벨 문자 폰트크기
    private static int S_LV_NUM; // 레벨 숫자 폰트크기
    /**
     * Starting text size for the popup number; drawPopup shrinks it for strings of three or more
     * characters.
     */
    private static int S_POPUP_BOX; // 팝업박스 번호/단위 폰트크기
    
    /**
     * Becomes mBarHeight in initLayout, so it sets the height of the bar, fill, dividers and touch
     * rectangle.
     */
    private static int H_IMG_OUTPROG; // 외곽 프로그레스바 이미지 높이

    /**
     * The handle is centred on mSlidePosX by subtracting half of this width.
     */
    private static int W_IMG_HANDLE; // 슬라이드 핸들 이미지 너비
    private static int H_IMG_HANDLE; // 슬라이드 핸들 이미지 높이
    private static int W_IMG_POPUP_BOX; // 팝업박스 너비
    private static int H_IMG_POPUP_BOX; // 팝업박스 높이

    /**
     * Per-instance colours that the draw methods reapply to the paints on every frame according to
     * isEnabled(), so a setter's new colour appears at the next redraw.
     */
    private int C_TITLE = Color.rgb(0,0,0); // 타이틀 칼라
    private int C_TITLE_D = Color.rgb(124,124,124); // 타이틀 disable 칼라
    private int C_LV_TEXT = Color.rgb(120,160,160); // 레벨 문자 칼라
    private int C_LV_TEXT_D = Color.rgb(120,160,160); // 레벨 문자 disable 색
    private int C_LV_NUM = Color.rgb(120,160,160); // 레벨 숫자 칼라
    private int C_LV_NUM_D = Color.rgb(120,160,160); // 레벨 숫자 disable 색    
    /**
     * Shared by all instances and set on the popup paint only once, in initPaint.
     */
    private static final int C_POPUP_BOX = Color.rgb(255,255,255); // 팝업박스 번호/단위 칼라

    
    /**
     * Last value in caller units (shifted by mNegativeValue in positive/negative mode);
     * setProgress and the touch handlers store into it, and touch down and move compare against it
     * to skip change callbacks that would repeat the same value.
     */
    private int mPrevValue = 0;
    private int mWidth = 0;          // [SCT]SeekBar 너비 (Padding 포함)
    private int mHeight = 0;         // [SCT]SeekBar 높이 (Padding 포함)
    /**
     * mSlideWidth is the handle's travel in pixels measured from the left padding; drawBarFg
     * clamps mSlidePosX to 0..mSlideWidth.
     */
    private int mSlideWidth = 0;     // [SCT]슬라이드 너비 (Padding 제외)
    /**
     * View width minus X_OUTPROG on each side; also the width of mSlideRect and of the background
     * drawable.
     */
    private int mBarWidth = 0;       // [SCT]Bar 너비
    private int mBarHeight = 0;      // [SCT]Bar 높이
    /**
     * Pixels per value step, mSlideWidth / max; it stays -1 until initLayout runs, and setProgress
     * checks that before moving the handle, while clearAll sets it to 0.
     */
    private float mDividerInterval = -1;  // [SCT]Divider 간격
    
    /**
     * Touch-down rectangle, created on first use by updateTouchArea and kept equal to the drawn
     * bar's bounds.
     */
    private Rect mSlideRect;
    /**
     * Handle x in pixels relative to the left padding; it follows the finger while dragging and
     * snaps to a step position on tap, key, touch up, cancel or window focus loss.
     */
    private int mSlidePosX;
    /**
     * Each enabled drawable has a disabled twin, and every draw picks between the two by
     * isEnabled().
     */
    private Drawable mBg;
    private Drawable mBg_d;
    private Drawable mFg;
    private Drawable mFg_d;
    /**
     * Replaced by the focus and touch handlers with the pressed, selected or normal image;
     * mHandle_d is drawn instead while disabled.
     */
    private Drawable mHandle;
    private Drawable mHandle_d;
    private Drawable mDivider;
    private Drawable mPopupBox;    
        
    /**
     * Built once in initPaint; the getters hand out these same objects, but the draw methods reset
     * their colours on every frame.
     */
    private Paint  mTitlePaint;
    private Paint  mLevelStrPaint;
    private Paint  mLevelNumPaint;
    /**
     * The left-aligned paint draws the lower bound and the centred 0db label from their start x;
     * the right-aligned paint ends the upper bound at the bar's right edge.
     */
    private Paint  mLevelBoundsStrPaintLeft;
    private Paint  mLevelBoundsStrPaintRight;
    private Paint  mPopupBoxPaint;
    private CharSequence mTitleText;
    
    /**
     * LEVEL_TYPE_LV shows "Lv." followed by the value; LEVEL_TYPE_DB shows the value followed by
     * "db".
     */
    public static final int LEVEL_TYPE_LV = 0;
    public static final int LEVEL_TYPE_DB = 1;

    private int mLvStrType = LEVEL_TYPE_LV;
    private boolean mIsPopupBox     = false;    // 팝업박스
    private boolean mIsDivider      = false;    // 구분선
    private boolean mIsTitle        = false;    // 타이틀
    private boolean mIsLevel        = false;    // 레벨
    /**
     * Set by an accepted touch down and by D-pad steps; while it is true drawPopup shows the value
     * box, and touch up, cancel, focus loss and window focus loss clear it.
     */
    private boolean mIsDragging     = false;    // 드레그중
    private boolean mIsUsingTouchFB = false;    // 터치성공 FeedBack(진동)
    /**
     * Starts true; FBTimerTask clears it, and shouldFeedback needs it to be false.
     */
    private boolean mIsTouchFBPlaying = true;
    /**
     * Mirrors the enabled and focusable state that setRevitalized applies together.
     */
    private boolean mIsRevitalized = true;
    private boolean mIsOnlyHandleTouch = false;
    
    /**
     * When true, the SeekBar holds 0..(po-ne) and conversions add mNegativeValue to give values in
     * ne..po.
     */
    private boolean mIsPositiveNegativeMode = false;
    /**
     * Lower end of the signed range, added to the raw SeekBar value to get caller units; the
     * bounds labels also print it.
     */
    private int mNegativeValue;
    private int mPositiveValue;
    private boolean mIsLevelBounds = false;

    private Timer mTouchFBTimer; // Touch Feedback interval Timer

    /**
     * General listener: receives change callbacks from both touch and keys, and tracking
     * start/stop from touch.
     */
    private OnSkySlideListener mOnSkySlideListener = null; // [SCT]Slide Listener
    private OnSkySlideKeyListener mOnSlideKeyListener = null; //[SCT]Key Event Listener
    private OnSkySlideTouchListener mOnSlideTouchListener = null; //[SCT]Touch Event Listner
    

    /**
     * Order matters: resetLayout must fill the static sizes before init reads them for padding and
     * text sizes, and setMax here runs before layout, so its initLayout call is skipped while
     * getWidth() is 0.
     */
    public SkySlide(Context context, int max)
    {
        super(context);
        
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> SkySlide(Context context, int max)");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + context = [" + context + "]");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + max = [" + max + "]");
        
        mContext = context;
        
        resetLayout();
        
        setMax(max);
        
        init();
    }
    
    /**
     * For a range such as -12 to 12, the SeekBar max becomes 24 and every value the caller sees or
     * passes is shifted by -12.
     */
    public SkySlide(Context context, int ne, int po)
    {
        super(context);
        
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> SkySlide(Context context, int ne, int po)");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + context = [" + context + "]");
        
        mContext = context;
        
        resetLayout();
        
        setMaxWithPositiveNegative(ne, po);
        
        init();
    }
    
    /**
     * Expects po ≥ ne. Example: ne = -10 and po = 5 give max = 10 + 5 = 15, and raw progress 0
     * reads back through getProgress as -10. setMax runs before mNegativeValue is stored; a
     * laid-out view still positions its handle correctly, because initLayout reads the unshifted
     * raw value.
     */
    public void setMaxWithPositiveNegative(int ne, int po)
    {
        int max = (-1*ne)+po;
        
        setMax(max);
        
        mNegativeValue = ne;
        mPositiveValue = po;
        
        setPositiveNegativeMode(true);        
    }
    
       
    /**
     * resetLayout runs before the attribute setters because setTitle, setLevel and setPopupBox
     * call updateTouchArea, which reads X_OUTPROG and the heights used by getBarPosY. The
     * rectangle gets its real size later, in initLayout.
     */
    public SkySlide(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> SkySlide(Context context, AttributeSet attrs, int defStyle)");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + context = [" + context + "]");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + attrs = [" + attrs + "]");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + defStyle = [" + defStyle + "]"); 
                
        mContext = context;
        
        resetLayout();

        // attrs is null when the view is created in code through the one-argument constructor; the
        // whole attribute block is then skipped, and title, level, popup and divider all stay off.
        if (attrs != null)
        {
            // Default for showLevel and showPopupBox: true only when a title attribute is present,
            // so a titled slider shows both unless the XML turns them off.
            boolean bDefLev = false;
            TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.SkyDialogStyle); 
            CharSequence cTitle = attr.getText(R.styleable.SkyDialogStyle_title);   // [SCT]타이틀을 미리 지정할 경우
            if (cTitle!=null)
            {
                setTitle(cTitle);
                bDefLev = true;
            }
            
            setLevel( attr.getBoolean(R.styleable.SkyDialogStyle_showLevel, bDefLev) ); // [SCT]레벨을 보여줄 것인지 여부
            setPopupBox( attr.getBoolean(R.styleable.SkyDialogStyle_showPopupBox, bDefLev) ); // [SCT]팝업박스를 보여줄지 configuration flag
            setDivider( attr.getBoolean(R.styleable.SkyDialogStyle_showDivider, false) ); // [SCT]Divider를 보여줄지 configuration flag
             
            // The TypedArray must be recycled once all reads are done; no attribute may be read
            // after this line.
            attr.recycle();
        }        
        
        
        // init comes after the attribute setters, so the padding and paints it sets up are
        // independent of which flags the XML chose.
        init();
    }
    public SkySlide(Context context, AttributeSet attrs)
    {
        // Uses the platform's default SeekBar style attribute, so XML inflation without an
        // explicit style still goes through the full attribute path.
        this(context, attrs,  android.R.attr.seekBarStyle);
        
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> SkySlide(Context context, AttributeSet attrs)");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + context = [" + context + "]");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + attrs = [" + attrs + "]");
                
        mContext = context;

        resetLayout();
    }

    public SkySlide(Context context)
    {
        // Passes null attributes through the two-argument constructor, so every decoration flag
        // keeps its field default.
        this(context, null);
        
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> SkySlide(Context context)");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + context = [" + context + "]");
        
        mContext = context;

        resetLayout();
    }

    /**
     * Runs after resetLayout so that X_POPUP_BOX and W_IMG_POPUP_BOX are already set. For a 60 px
     * wide box at 240 dpi, the padding is 15 + 60/2 = 45 px on each side; getBarPosX and
     * initLayout's mSlideWidth then build on this padding.
     */
    private void init()
    {         
        //[SCT]프로그레스바 위치를 중앙정렬
        setPadding(X_POPUP_BOX + W_IMG_POPUP_BOX/2,
                   0,
                   X_POPUP_BOX + W_IMG_POPUP_BOX/2,
                   0);

        // [SCT] Touch 이벤트를 받아야 하므로 반드시 setFocusable 은 true 여야 한다.
        setFocusable(true); 
        
        // Both helpers leave non-null fields alone, so repeated calls reuse the existing paints
        // and drawables.
        initPaint();
        createImage();
    }
    
    /**
     * Text sizes come from the static sizes at the moment each paint is first built; a later
     * resetLayout by another instance does not resize paints that already exist.
     */
    private void initPaint()
    {
        if(mTitlePaint == null){
            mTitlePaint = new Paint();
            mTitlePaint.setColor(C_TITLE);
            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mTitlePaint.setAntiAlias(true);
            mTitlePaint.setTextSize(S_TITLE);
        }
        
        if(mLevelStrPaint == null){
            mLevelStrPaint = new Paint();
            mLevelStrPaint.setColor(C_LV_TEXT);      //[SCT] _COLOR_
            mLevelStrPaint.setColor(C_LV_TEXT_D);      //[SCT] _COLOR_
            // Right-aligned, so the x passed to drawText is the text's right edge; drawLevel
            // relies on this to place the number flush against the view's right inset.
            mLevelStrPaint.setTextAlign(Paint.Align.RIGHT);
            mLevelStrPaint.setAntiAlias(true);
            mLevelStrPaint.setTextSize(S_LV_TEXT);
        }

        if(mLevelNumPaint == null){
            mLevelNumPaint = new Paint();
            mLevelNumPaint.setColor(C_LV_NUM);      //[SCT] _COLOR_
            mLevelNumPaint.setColor(C_LV_NUM_D);      //[SCT] _COLOR_
            mLevelNumPaint.setTextAlign(Paint.Align.RIGHT);
            mLevelNumPaint.setAntiAlias(true);
            mLevelNumPaint.setTextSize(S_LV_NUM);
        }
        
        if(mPopupBoxPaint == null){
            mPopupBoxPaint = new Paint();
            // Centred, so drawPopup can pass the popup box's centre x directly as the text x.
            mPopupBoxPaint.setTextAlign(Paint.Align.CENTER);
            mPopupBoxPaint.setAntiAlias(true);
            mPopupBoxPaint.setColor(C_POPUP_BOX);      //[SCT] _COLOR_
            mPopupBoxPaint.setTextSize(S_POPUP_BOX); 
            mPopupBoxPaint.setTypeface(Typeface.DEFAULT_BOLD);

        }
        
        if(mLevelBoundsStrPaintLeft == null){
            mLevelBoundsStrPaintLeft = new Paint();
            mLevelBoundsStrPaintLeft.setColor(C_LV_TEXT);      //[SCT] _COLOR_
            mLevelBoundsStrPaintLeft.setTextAlign(Paint.Align.LEFT);
            mLevelBoundsStrPaintLeft.setAntiAlias(true);
            mLevelBoundsStrPaintLeft.setTextSize(S_LV_TEXT);
        }
        
        
        if(mLevelBoundsStrPaintRight == null){
            mLevelBoundsStrPaintRight = new Paint();
            mLevelBoundsStrPaintRight.setColor(C_LV_TEXT);      //[SCT] _COLOR_
            mLevelBoundsStrPaintRight.setTextAlign(Paint.Align.RIGHT);
            mLevelBoundsStrPaintRight.setAntiAlias(true);
            mLevelBoundsStrPaintRight.setTextSize(S_LV_TEXT);
        }
        
        
    }
    
    // 슬라이드 이미지 리소스를 읽어온다.
    private void createImage()
    {
        // Each field is filled only while it is still null, so a handle image swapped in by focus
        // or touch handling survives a later call.
        if(mBg == null) mBg = RR.getDrawable(R.drawable.seek_progress_bg_default);
        if(mFg == null) mFg = RR.getDrawable(R.drawable.seek_progress_bg_selected);
        if(mHandle == null) mHandle = RR.getDrawable(R.drawable.slide_seek_thumb);
        if(mBg_d == null) mBg_d = RR.getDrawable(R.drawable.seek_progress_bg_default_disable);
        if(mFg_d == null) mFg_d = RR.getDrawable(R.drawable.seek_progress_bg_selected_disable);
        if(mHandle_d == null) mHandle_d = RR.getDrawable(R.drawable.seek_thumb_disable_dark);
        if(mDivider == null) mDivider = RR.getDrawable(R.drawable.slide_divider);
        if(mPopupBox == null) mPopupBox = RR.getDrawable(R.drawable.seek_thumb_level_bg);
    }
    
    /**
     * Keeps the touch-down rectangle equal to the bar that drawBarBg paints. It is called whenever
     * a flag changes getBarPosY, and again from initLayout once mBarWidth and mBarHeight are
     * known. Before that both sizes are 0, the rectangle is empty, and Rect.contains rejects every
     * touch.
     */
    private void updateTouchArea()
    {
        if (mSlideRect == null)
        {
            mSlideRect = new Rect();
        }
        
        mSlideRect.set(X_OUTPROG, getBarPosY(), X_OUTPROG + mBarWidth, getBarPosY() + mBarHeight);
    }
    
    /**
     * A popup wins over title and level: popup on gives MAX; otherwise title or level gives MID;
     * otherwise MIN. At 480 dpi these are 344, 334 and 172 px.
     */
    private int getMinSlideHeight()
    {
        return ( (mIsPopupBox)? H_SLIDE_MAX : (!mIsPopupBox && (mIsTitle||mIsLevel))? H_SLIDE_MID : H_SLIDE_MIN );
    }
    
    /**
     * The bar's top y matches the height chosen in getMinSlideHeight(). Without a popup the bar
     * moves up by the height the popup would use. With no title or level it is centred in
     * H_SLIDE_MIN.
     */
    private int getBarPosY()
    {
        // Worked example at 480 dpi: with the popup off and a title on, the bar sits 344 - 334 =
        // 10 px above Y_OUTPROG; with neither, a 20 px bar is placed at (172 - 20) / 2 = 76.
        return ((mIsPopupBox)? Y_OUTPROG : (!mIsPopupBox && (mIsTitle||mIsLevel))? (Y_OUTPROG-(H_SLIDE_MAX-H_SLIDE_MID)) : ((H_SLIDE_MIN - mBarHeight) / 2));
    }
    
    /**
     * The handle, fill end and dividers are offset from the left padding rather than from
     * X_OUTPROG, so the value range runs across the padded area inside the wider background bar.
     */
    private int getBarPosX()
    {
        return (getPaddingLeft());
    }
    
    // [SCT]Value에서 현재 헨들이 있는 위치로 환산한다.
    private int Value2Position(int iValue)
    {
        int iPos = 0;
        
        // Takes a raw SeekBar value (0..max, unshifted), which is why callers pass
        // super.getProgress(). The cast truncates, e.g. interval 13.33 and value 7 give 93 px.
        // Before initLayout the interval is -1, so the result is negative and drawBarFg clamps it
        // to 0.
        iPos = (int)( mDividerInterval * iValue );
        return iPos;
    }
    
    /**
     * Inverse of Value2Position: rounds to the nearest step, clamps to 0..max, then shifts into
     * caller units. Example with a 20 px interval: position 135 gives 6 with remainder 15 > 10, so
     * 7, while 125 leaves 5 and gives 6. With ne = -10, the 7 is returned as -3.
     */
    private int Position2Value(int iPosition)
    {
        int iValue = 0;
        int iMax = getMax();
        
        int iGreater = (int)(iPosition / mDividerInterval);
        int iRemain = (int)(iPosition % mDividerInterval);
        
        if (iRemain > mDividerInterval/2.0f) {iValue = iGreater+1;} else {iValue = iGreater;}
        
        // Fingers left of the padding give negative values and fingers past the end overshoot max,
        // so both are clamped to the ends before the shift.
        if (iValue < 0) {iValue = 0;}
        if (iValue > iMax) {iValue = iMax;}
        
        if(getPositiveNegativeMode()) {
            iValue += mNegativeValue;
        }
        
        return iValue;
    }
    
    /**
     * True only while dragging and after FBTimerTask has cleared the playing flag.
     */
    private boolean shouldFeedback()
    {
        return (!mIsTouchFBPlaying && mIsDragging);
    }
    
    private void doTouchFBDrag()
    {
        if(!shouldFeedback())
        {
            return;
        }
    }
    
    /**
     * java.util.Timer runs this on its own background thread, not the UI thread; its only effect
     * is clearing mIsTouchFBPlaying.
     */
    class FBTimerTask extends TimerTask{
              
        @Override
        public void run() {
            mIsTouchFBPlaying = false;
        }             
    }
    
    /**
     * Schedules a single run of FBTimerTask after duration milliseconds.
     */
    private void startTimer(long duration)
    {
        mTouchFBTimer.schedule( new FBTimerTask(), duration);
    }
    
    /**
     * 외부에서 접근하기 위한 슬라이드 리스너 인터페이스
     */
    public static interface OnSkySlideListener 
    {
        /**
         * Every change callback from this class passes fromUser as true, and the progress is in
         * caller units, already shifted in positive/negative mode.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        /**
         * Start is called on a touch down that lands on the bar; stop is called on touch up or
         * cancel. Key input reports tracking through the key listener instead.
         */
        public void onStartTrackingTouch(SeekBar seekBar);

        public void onStopTrackingTouch(SeekBar seekBar);    
    }
    //[SCT]Key Listener Interface
    public static interface OnSkySlideKeyListener
    {
        /**
         * Change callbacks come from D-pad left and right steps, while start and stop tracking
         * follow view focus gain and loss rather than key presses.
         */
        public void onProgressChangedKey(SeekBar seekBar, int progress, boolean fromUser);

        public void onStartTrackingKey(SeekBar seekBar);

        public void onStopTrackingKey(SeekBar seekBar);
    }
    //[SCT]Touch Listener Interface
    public static interface OnSkySlideTouchListener
    {
        /**
         * Receives the same touch-driven calls as the general listener; on down, move and up, the
         * general listener is always called first.
         */
        public void onProgressChangedTouch(SeekBar seekBar, int progress, boolean fromUser);

        public void onStartTrackingTouch(SeekBar seekBar);

        public void onStopTrackingTouch(SeekBar seekBar);    
    }
    
    /**
     * One listener of each kind is kept; a new one replaces the old, and null turns that kind of
     * callback off.
     */
    public void setOnSkySlideListener(OnSkySlideListener sl)
    {
        mOnSkySlideListener = sl;
    }
    
    //[SCT]Key Listener Setter
    public void setOnSkySlideKeyListener(OnSkySlideKeyListener sl)
    {
        mOnSlideKeyListener = sl;
    }
    
    //[SCT]Touch Listener Setter
    public void setOnSkySlideTouchListener(OnSkySlideTouchListener sl)
    {
        mOnSlideTouchListener = sl;
    }
    
    /**
     * Takes a value in caller units; with ne = -10, setProgress(-3) stores 7 in the SeekBar.
     * mPrevValue records the requested value, so a later touch that lands on the same value fires
     * no change callback.
     */
    public synchronized void setProgress(int progress)
    {
        if(getPositiveNegativeMode()) {
            int tempProgress = progress - mNegativeValue;
            super.setProgress( tempProgress );
        } else {
            super.setProgress( progress );
        }
        
        
        mPrevValue = progress;

        // mDividerInterval 이 초기화되기 전에는 핸들 위치를 계산하지 않는다.
        if (mDividerInterval != -1)
        {
            // Reads the stored SeekBar value back after SeekBar's own clamping, so the handle
            // matches what was actually stored.
            mSlidePosX = Value2Position( super.getProgress() ) ;
            
            invalidate();
        }
    }
    
    /**
     * Applies the same shift as setProgress but leaves mPrevValue and mSlidePosX alone. The move
     * handler uses it because it has already set mSlidePosX to the finger, so the handle follows
     * the finger between steps instead of snapping.
     */
    public synchronized void setProgressWithNoDraw(int progress)
    {
        if(getPositiveNegativeMode()) {
            int tempProgress = progress - mNegativeValue;
            super.setProgress( tempProgress );
        } else {
            super.setProgress( progress );
        }
    }
    
    /**
     * Value-reporting code here (listeners, level text, popup) goes through this method, while
     * position math uses super.getProgress() to stay in raw 0..max units.
     */
    public synchronized int getProgress()
    {
        int rtn;
        if(getPositiveNegativeMode()) {
            int tempProgress = super.getProgress();
            rtn =  tempProgress + mNegativeValue;
        } else {
            rtn = super.getProgress();
        }
        return rtn;
    }
    
    public void setOnlyHandleTouch(boolean fIsUse)
    {
        mIsOnlyHandleTouch = fIsUse;
    }
    public boolean getOnlyHandleTouch()
    {
        return mIsOnlyHandleTouch;
    }
       
    /**
     * Setting a title also turns title drawing on, which moves the bar to the MID layout unless a
     * popup is enabled; the touch rectangle is therefore recomputed.
     */
    public void setTitle(CharSequence title)
    {
        mTitleText = title;
        mIsTitle=true;
        updateTouchArea();
    }
    
    /**
     * The popup flag changes getBarPosY and the minimum height, so the touch rectangle is moved to
     * match.
     */
    public void setPopupBox(boolean popup)
    {
        mIsPopupBox = popup;
        updateTouchArea();
    }
    
    /**
     * Dividers only affect drawing and leave the bar position unchanged, so the touch area is not
     * updated.
     */
    public void setDivider(boolean divider)
    {
        mIsDivider = divider;
    }
    
    public void setLevel(boolean level)
    {
        mIsLevel = level;
        updateTouchArea();
    }
    public Paint getTitlePaint()
    {
        return mTitlePaint;
    }
    
    /**
     * Like the other colour setters, this only stores the colour; the draw methods apply it at the
     * next redraw.
     */
    public void setTitleColor(int r,int g,int b)
    {
        C_TITLE = Color.rgb(r,g,b);
    }
    public void setTitleDColor(int r,int g,int b)
    {
        C_TITLE_D = Color.rgb(r,g,b);
    }
    public void setLvTextColor(int r,int g,int b)
    {
        C_LV_TEXT = Color.rgb(r,g,b);
    }
    
    public void setLvNumColor(int r,int g,int b)
    {
        C_LV_NUM = Color.rgb(r,g,b);
    }
    
    /**
     * The _D colours are used in place of the normal ones whenever isEnabled() is false.
     */
    public void setLvDTextColor(int r,int g,int b)
    {
        C_LV_TEXT_D = Color.rgb(r,g,b);
    }
    
    public void setLvDNumColor(int r,int g,int b)
    {
        C_LV_NUM_D = Color.rgb(r,g,b);
    }
    public void setUsingTouchFB(boolean isUse)
    {
        mIsUsingTouchFB = isUse;
    }
    public boolean getUsingTouchFB()
    {
        return mIsUsingTouchFB;
    }
    
    public Paint getLevelStrPaint()
    {
        return mLevelStrPaint;
    }
    
    public Paint getLevelNumPaint()
    {
        return mLevelNumPaint;
    }
    
    public Paint getPopupBoxPaint()
    {
        return mPopupBoxPaint;
    }
    
    /**
     * Enabled, focusable and focusable-in-touch-mode change together. onTouchEvent ignores down,
     * move and up unless isEnabled and isFocusable both hold, and every draw method switches to
     * the disabled drawables and colours by isEnabled().
     */
    public void setRevitalized(boolean fStatus)
    {
        
        mIsRevitalized = fStatus;
        setFocusableInTouchMode(mIsRevitalized);
        setEnabled(mIsRevitalized);
        setFocusable(mIsRevitalized);
        invalidate();
    }
    public boolean isRevitalized()
    {
        return mIsRevitalized;
    }
    
    /**
     * Turning this on without setMaxWithPositiveNegative leaves mNegativeValue at 0, so values
     * pass through unshifted.
     */
    public void setPositiveNegativeMode(boolean isPositiveNegativeMode) {
        mIsPositiveNegativeMode = isPositiveNegativeMode;
    }
    
    public boolean getPositiveNegativeMode() {
        return mIsPositiveNegativeMode;
    }
    
    /**
     * Bounds labels are drawn only when this is on and the level type is LEVEL_TYPE_DB.
     */
    public void setLevelBounds(boolean isLevelBounds) {
        mIsLevelBounds = isLevelBounds;
    }
    
    public boolean getLevelBounds() {
        return mIsLevelBounds;
    }
    /**
     * With a value other than the two LEVEL_TYPE constants, drawLevel, drawLevelBound and
     * drawPopup draw no text.
     */
    public void setLvStrType(int lvStrType)
    {
        mLvStrType = lvStrType;
    }
    
    public int getLvStrType()
    {
        return mLvStrType;
    }

    /**
     * Takes the spec size whatever the mode, so the slider fills the width the parent offers.
     */
    public int measureWidth(int measureSpec)
    {
        int result = 0;

        result = MeasureSpec.getSize(measureSpec);

        return result;
    }
    
    /**
     * Takes the spec size but raises it to at least getMinSlideHeight(), even past an AT_MOST
     * limit; e.g. a 100 px spec with the popup on at 480 dpi measures 344.
     */
    public int measureHeight(int measureSpec)
    {
        int result = 0;
        result = MeasureSpec.getSize(measureSpec);
        
        //[SCT] SkySlide 모드에 따라 Height가 제한되는 것은 변경하지 않는다.
        int nMin = getMinSlideHeight();
        result = (result >= nMin)? result : nMin;
        
        return result;
    }
    

    /**
     * Call only when the view will no longer draw or take touches: onDraw and onTouchEvent use
     * these fields without null checks. init would rebuild only the paints and drawables, not the
     * listeners or title text.
     */
    public void clearAll() {
    	//[SCT] SkySlide 모든 Variable들을 GC에 보낸다. 
    	mOnSkySlideListener = null; // [SCT]Slide Listener
    	mOnSlideKeyListener = null; //[SCT]Key Event Listener
    	mOnSlideTouchListener = null; //[SCT]Touch Event Listner
    	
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
        mPopupBox = null ;
    }
    
    /**
     * Focus gain swaps in the pressed handle and starts key tracking. Focus loss restores the
     * normal handle, ends dragging so the popup is not drawn on the next frame, and stops key
     * tracking.
     */
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + gainFocus = [" + gainFocus + "]");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + direction = [" + direction + "]");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + previouslyFocusedRect = [" + previouslyFocusedRect + "]");

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        
        
        if (gainFocus)
        {
            Log.d(TAG,"++++++++++ FOCUS ON ++++++++++");
            mHandle = RR.getDrawable(R.drawable.seek_thumb_pressed);
            Log.d(TAG,"mIsDragging:"+mIsDragging+", mIsPopupBox:"+mIsPopupBox);
            
            if (mOnSlideKeyListener != null) mOnSlideKeyListener.onStartTrackingKey(this);
        }
        else
        {
            Log.d(TAG,"++++++++++ FOCUS OFF ++++++++++");
            mHandle = RR.getDrawable(R.drawable.seek_thumb_normal);
            mIsDragging = false;
            if (mOnSlideKeyListener != null) mOnSlideKeyListener.onStopTrackingKey(this);
        }
    }



    /**
     * bHandled starts true, so D-pad left and right always consume the key, even at an end where
     * no step is possible.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean bHandled = true;
        
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_UP :
            {
                Log.d(TAG,"@@@@@@@@@@ UP @@@@@@@@@@"); break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN :
            {
                Log.d(TAG,"@@@@@@@@@@ DOWN @@@@@@@@@@"); break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT :
            {
                Log.d(TAG,"@@@@@@@@@@ LEFT @@@@@@@@@@");
                // Compares the raw SeekBar value, so the lower end is 0 whether or not
                // positive/negative mode is on.
                if (super.getProgress() > 0)
                {
                    // Key steps count as dragging, so drawPopup shows the value box until focus or
                    // window focus is lost or a touch ends.
                    mIsDragging = true;
                    // The step is taken in caller units and setProgress shifts it again: with ne =
                    // -10, raw 5 reads as -5, becomes -6, and is stored as raw 4.
                    setProgress(getProgress() - 1);
                    setPressed(true);
                    // [SCT]왼쪽 키가 눌리면 핸들 위치를 갱신한다.
                    mSlidePosX = Value2Position(super.getProgress());
                    invalidate();
                    
                    // The key listener is called before the general listener, and both receive the
                    // new value in caller units.
                    if (mOnSlideKeyListener != null) mOnSlideKeyListener.onProgressChangedKey(this,getProgress(),true);
                    if (mOnSkySlideListener != null) mOnSkySlideListener.onProgressChanged(this,getProgress(),true);
                    
                    bHandled = true;
                }
                return bHandled;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT :
            {
                Log.d(TAG,"@@@@@@@@@@ RIGHT @@@@@@@@@@"); 
                // The upper check also uses the raw value, against max, which is the raw top in
                // either mode.
                if (super.getProgress() < getMax())
                {
                    mIsDragging = true;
                    setProgress(getProgress() + 1);
                    setPressed(true);
                    // [SCT]오른쪽 키가 눌리면 핸들 위치를 갱신한다.
                    mSlidePosX = Value2Position(super.getProgress());
                    invalidate();
                    
                    if (mOnSlideKeyListener != null) mOnSlideKeyListener.onProgressChangedKey(this,getProgress(),true);
                    if (mOnSkySlideListener != null) mOnSkySlideListener.onProgressChanged(this,getProgress(),true);
                    
                    bHandled = true;
                }
                return bHandled;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER :
            {
                // CENTER has no break and falls through to default, so like UP and DOWN it ends in
                // SeekBar's own key handling.
                Log.d(TAG,"@@@@@@@@@@ CENTER @@@@@@@@@@"); 
            }
            default:
                break;
       }
            

       // Every key other than left and right reaches SeekBar's handling and returns its result.
       bHandled = super.onKeyDown(keyCode, event);
       return bHandled;
    }
    

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean bHandled = false;
        // Coordinates are view-local; subtracting the left padding below puts the finger x in the
        // same units Position2Value expects.
        int x = (int) event.getX();
        int y = (int) event.getY();
        
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if(DEBUG) Log.d(TAG,"========== ACTION_DOWN ==========");
                // A down is accepted only inside mSlideRect, the bar itself. Returning false for
                // other downs means this view gets no further events of that gesture.
                if ((isEnabled()) && isFocusable())
                {
                    if (mSlideRect.contains(x, y))
                    {
                        // The handle jumps to the finger at once, before the value is checked.
                        mSlidePosX = x - getPaddingLeft();
                        invalidate();
                        mIsDragging = true;
                        super.setPressed(true);
                        
                        // Start tracking is reported before the value check, so listeners see a
                        // start even when the tap leaves the value unchanged.
                        if (mOnSkySlideListener != null) mOnSkySlideListener.onStartTrackingTouch(this);
                        if (mOnSlideTouchListener != null) mOnSlideTouchListener.onStartTrackingTouch(this);
                        
                        // [SCT]값이 바뀌지 않았으면 콜백을 호출하지 않는다.
                        int iCurrValue = Position2Value( mSlidePosX );
                        if(DEBUG) Log.d(TAG,"mPrevValue = ["+mPrevValue+"]");
                        if(DEBUG) Log.d(TAG,"iCurrValue0 = ["+iCurrValue+"]");
                        // Tapping the current value returns here: the popup is shown, no change
                        // callback fires, and the handle stays at the raw finger x until touch up
                        // snaps it back.
                        if (mPrevValue == iCurrValue)
                        {
                            bHandled = true;
                            break;
                        }
                        mPrevValue = iCurrValue;
                        
                        // Unlike the move path, setProgress snaps mSlidePosX to the step position,
                        // so a tap that changes the value lands the handle exactly on a step.
                        setProgress( Position2Value( mSlidePosX ) );
                        if (mOnSkySlideListener != null)
                        {
                            // [SCT] 슬라이드 핸들 선택 이미지를 변경한다.
                            mHandle = RR.getDrawable(R.drawable.seek_thumb_selected);
                            mOnSkySlideListener.onProgressChanged(this, getProgress(), true);
                        }
                        if (mOnSlideTouchListener != null)
                        {
                            // [SCT] 슬라이드 핸들 선택 이미지를 변경한다.
                            mHandle = RR.getDrawable(R.drawable.seek_thumb_selected);
                            mOnSlideTouchListener.onProgressChangedTouch(this, getProgress(), true);
                        }
                        bHandled = true;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if(DEBUG) Log.d(TAG,"========== ACTION_MOVE ==========");
                if(DEBUG) Log.d(TAG,"========== ACTION_MOVE isFocused ==========");
                if ( (isEnabled()) && isFocusable())
                {
                    // The handle follows the raw finger x, clamped later by drawBarFg, while the
                    // stored value snaps to the nearest step.
                    mSlidePosX = x - getPaddingLeft();
                    if(DEBUG) Log.d(TAG,"========== ACTION_MOVE mSlidePosX=" + mSlidePosX + " ==========");
                    invalidate();
                    
                    setProgressWithNoDraw( Position2Value( mSlidePosX ) );
                    // Stops a scrolling parent from taking over the gesture once the slider is
                    // being dragged.
                    if (getParent() != null)
                    {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    // [SCT]값이 바뀌지 않았으면 콜백을 호출하지 않는다.
                    int iCurrValue = getProgress();
                    if(DEBUG) Log.d(TAG,"mPrevValue = ["+mPrevValue+"]");
                    if(DEBUG) Log.d(TAG,"iNowProgressValue = ["+iCurrValue+"]");
                    if (mPrevValue == iCurrValue)
                    {
                        bHandled = true;
                        break;
                    }
                    // Only changed values reach listeners; e.g. with a 20 px step, moving from 135
                    // to 140 keeps value 7 and fires nothing.
                    mPrevValue = iCurrValue;
                    
                    if (mOnSkySlideListener != null)
                    {
                        // [SCT] 슬라이드 핸들 선택 이미지를 변경한다.
                        mHandle = RR.getDrawable(R.drawable.seek_thumb_pressed);
                        mOnSkySlideListener.onProgressChanged(this, iCurrValue, true);
                    }
                    if (mOnSlideTouchListener != null)
                    {
                        // [SCT] 슬라이드 핸들 선택 이미지를 변경한다.
                        mHandle = RR.getDrawable(R.drawable.seek_thumb_pressed);
                        mOnSlideTouchListener.onProgressChangedTouch(this, iCurrValue, true);
                    }
                    
                    bHandled = true;
                }
                else
                {
                    if(DEBUG) Log.d(TAG,"========== ACTION_MOVE not is Enabled ==========");
                }
                break;

            case MotionEvent.ACTION_UP:
                if(DEBUG) Log.d(TAG,"========== ACTION_UP ==========");
                if ((isEnabled()) && isFocusable())
                {
                    // Listeners hear the stop before the handle snaps back onto the stored step
                    // and dragging is cleared, which hides the popup.
                    if (mOnSkySlideListener != null)
                    {
                        // [SCT] 슬라이드 핸들 일반 이미지를 변경한다.
                        mHandle = RR.getDrawable(R.drawable.seek_thumb_normal);
                        mOnSkySlideListener.onStopTrackingTouch(this);
                    }
                    if (mOnSlideTouchListener != null)
                    {
                        // [SCT] 슬라이드 핸들 일반 이미지를 변경한다.
                        mHandle = RR.getDrawable(R.drawable.seek_thumb_normal);
                        mOnSlideTouchListener.onStopTrackingTouch(this);
                    }
                    
                    mSlidePosX = Value2Position(super.getProgress());
                    invalidate();
                    mIsDragging = false;
                    super.setPressed(false);
                    bHandled = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel has no enabled check, so a gesture cancelled by a parent still ends
                // tracking and clears the pressed state even on a disabled slider.
                if (mOnSkySlideListener != null) mOnSkySlideListener.onStopTrackingTouch(this);
                if (mOnSlideTouchListener != null) mOnSlideTouchListener.onStopTrackingTouch(this);
                mSlidePosX = Value2Position(super.getProgress());
                invalidate();
                mIsDragging = false;
                super.setPressed(false);
                bHandled = true;
                break;
                
            default:
                // Other actions, such as pointer events, go to SeekBar's own handling.
                bHandled = super.onTouchEvent(event);
                break;
        }
        
        return bHandled;
    }
    
    @Override
    public synchronized void setMax(int max) {
        // Before the first layout getWidth() is 0, so the constructors' calls only store the
        // maximum and onLayout computes the spacing later.
        super.setMax(max);
        // Once laid out, the step spacing and the handle follow a new maximum at once.
        if (getWidth() > 0) {
            initLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> onLayout(boolean changed, int left, int top, int right,int bottom)");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + changed = [" + changed + "]");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + left = [" + left + "]");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + top = [" + top + "]");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + right = [" + right + "]");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + bottom = [" + bottom + "]");
        
        // Sizes are recomputed only when the bounds changed; a layout pass at the same size keeps
        // the earlier spacing and handle position.
        if( changed )
        {
            initLayout();
        }
        
        super.onLayout(changed, left, top, right, bottom);
    }

    // 뷰 크기에 따라 슬라이드 너비와 Divider 간격을 재설정한다.
    private void initLayout()
    {       
        // Reads the view's current size, so it is only meaningful after the view has been laid
        // out.
        int iMax = getMax();
        
        mWidth = getWidth();
        mHeight = getHeight();
        
        if(DEBUG) Log.d(TAG,"mWidth = ["+mWidth+"]");
        if(DEBUG) Log.d(TAG,"mHeight = ["+mHeight+"]");
                
        // 화면 가로 길이에 따른다.
        if (mWidth > (X_OUTPROG * 2)+W_OUTPROG_MAX)
        {
            mSlideWidth = W_OUTPROG_MAX;
        }
        else if (mWidth < (X_OUTPROG * 2)+W_OUTPROG_MIN){
            mSlideWidth = W_OUTPROG_MIN;
        }
        else
        {
            mSlideWidth = mWidth - (X_OUTPROG * 2);
        }
        
        // The drawn bar spans the view minus X_OUTPROG on each side, while mSlideWidth, the
        // handle's travel, is the view minus the padding set in init. A 720 px view with X_OUTPROG
        // 20 and padding 45 gives a 680 px bar and 630 px of travel.
        mBarWidth   = mWidth - (X_OUTPROG * 2);
        mSlideWidth = mWidth - getPaddingLeft() - getPaddingRight();
        mBarHeight  = H_IMG_OUTPROG;
        
        if(DEBUG) Log.d(TAG,"mSlideWidth = ["+mSlideWidth+"]");
        if(DEBUG) Log.d(TAG,"mBarHeight = ["+mBarHeight+"]");
        if(DEBUG) Log.d(TAG,"iMax = ["+iMax+"]");
        
        // Per-step spacing: 630 px over a max of 30 gives 21 px per step, so raw value 10 sits 210
        // px right of the left padding.
        mDividerInterval = (float)mSlideWidth/(float)iMax;
        
        if(DEBUG) Log.d(TAG,"mDividerInterval = ["+mDividerInterval+"]");
        
        // Re-places the handle for the new width from the raw value, then gives the touch
        // rectangle its real size.
        mSlidePosX = Value2Position(super.getProgress());
        
        updateTouchArea();
    }    
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> onMeasure(int widthMeasureSpec, int heightMeasureSpec)");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + widthMeasureSpec = ["+widthMeasureSpec+"]");
        if(DEBUG) Log.d(TAG,"<<CLASS INFO>> + heightMeasureSpec = ["+heightMeasureSpec+"]");
        
        // Measures entirely here, without calling SeekBar's onMeasure, so the drawable-based
        // sizing of the parent class does not apply.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Order matters: text first, then background, dividers over it, fill and handle over
        // those, and the popup last so it covers the handle.
        drawTitle(canvas);
        drawLevel(canvas);
        drawLevelBound(canvas);
        drawBarBg(canvas);
        drawBarDivider(canvas);
        drawBarFg(canvas);
        drawPopup(canvas);
    }
    
    
    private void drawTitle(Canvas canvas)
    {
        if (mIsTitle)  // [SCT]타이틀 속성여부를 체크
        {
            if(isEnabled()){
                mTitlePaint.setColor(C_TITLE);
            }else
                mTitlePaint.setColor(C_TITLE_D);
            
            if(DEBUG) Log.d(TAG,"drawTitle");
            // Adding S_TITLE to Y_TITLE turns a top offset into a baseline one text size lower.
            canvas.drawText(mTitleText.toString(), X_TITLE, Y_TITLE+S_TITLE, mTitlePaint);
        }
    }
    
    private void drawLevel(Canvas canvas)
    {
        if (mIsLevel)  // [SCT]레벨 속성여부를 체크
        {
            if(isEnabled()){
                mLevelStrPaint.setColor(C_LV_TEXT);
                mLevelNumPaint.setColor(C_LV_NUM);
            }else{
                mLevelStrPaint.setColor(C_LV_TEXT_D);
                mLevelNumPaint.setColor(C_LV_NUM_D);
            }
            
            if(DEBUG) Log.d(TAG,"drawLevel");
            
            // The number is drawn right-aligned at mWidth - X_TITLE, then "Lv." right-aligned to
            // end at the number's left edge; e.g. a 30 px wide number ending at 700 puts "Lv."
            // ending at 670.
            if (getLvStrType() == LEVEL_TYPE_LV)
            {
                int iX = mWidth - X_TITLE;
                String strLevel = Integer.toString(getProgress());
                canvas.drawText(strLevel, iX, Y_TITLE+S_TITLE, mLevelNumPaint);
                String strLevelText = "Lv.";
                float fWidth = mLevelNumPaint.measureText(strLevel);
                float fX = iX - fWidth - (W_LV_MARGIN*strLevel.length());
                canvas.drawText(strLevelText, fX, Y_TITLE+S_TITLE, mLevelStrPaint);
            }
            else if (getLvStrType() == LEVEL_TYPE_DB)
            {
                // Here "db" is drawn rightmost and the value is right-aligned to end where "db"
                // begins; outside positive/negative mode, progress 20 shows as 8.
                int iX = mWidth - X_TITLE;
                String strLevel = "db";
                canvas.drawText(strLevel, iX, Y_TITLE+S_TITLE, mLevelStrPaint);
                float fWidth = mLevelStrPaint.measureText(strLevel);
                float fX = iX - fWidth - W_LV_MARGIN;
                // The dB reading is the signed value, or progress minus 12 outside positive/negative mode.
                strLevel = Integer.toString(getPositiveNegativeMode() ? getProgress() : getProgress()-12);
                canvas.drawText(strLevel, fX, Y_TITLE+S_TITLE, mLevelNumPaint);
            }
            
            
        }
    }
    
    /**
     * All three labels share one baseline at getBarPosY() + 35 + H_IMG_HANDLE, since H_PROG_MARGIN
     * is 0. The lower bound starts at X_INPROG, "0db" is centred on the bar by subtracting half
     * its measured width, and the upper bound ends at the bar's right edge.
     */
    private void drawLevelBound(Canvas canvas)
    {
        if (mIsLevelBounds)  // [SCT]레벨 경계 표시 여부를 체크
        {
            if(isEnabled()){
                mLevelBoundsStrPaintLeft.setColor(C_LV_NUM);
                mLevelBoundsStrPaintRight.setColor(C_LV_NUM);
            }else{
                mLevelBoundsStrPaintLeft.setColor(C_LV_NUM_D);
                mLevelBoundsStrPaintRight.setColor(C_LV_NUM_D);
            }
            
            if(DEBUG) Log.d(TAG,"drawLevelBound");
            
            if (getLvStrType() == LEVEL_TYPE_DB)
            {
                
                String strLevelLeft = Integer.toString(mNegativeValue);
                String strLevelRight = Integer.toString(mPositiveValue);
               
                String strLevelTextLeft = strLevelLeft+"db";
                String strLevelTextRight = strLevelRight+"db";
                String strLevelTextCenter = "0db";
                
                float fWidth = mLevelBoundsStrPaintLeft.measureText(strLevelTextCenter);
                
                canvas.drawText(strLevelTextLeft, X_INPROG, getBarPosY()+35+H_IMG_HANDLE+H_PROG_MARGIN*2, mLevelBoundsStrPaintLeft);
                canvas.drawText(strLevelTextCenter, X_OUTPROG+(mBarWidth/2) - (fWidth/2) , getBarPosY()+35+H_IMG_HANDLE+H_PROG_MARGIN*2, mLevelBoundsStrPaintLeft);
                
                canvas.drawText(strLevelTextRight, X_OUTPROG+mBarWidth-W_PROG_MARGIN , getBarPosY()+35+H_IMG_HANDLE+H_PROG_MARGIN*2, mLevelBoundsStrPaintRight);
            }
        }
    }
    
    
    private void drawBarBg(Canvas canvas)
    {
        // Uses the same rectangle as mSlideRect, so the visible bar and the touch area match.
        if(isEnabled()){            
            mBg.setBounds(X_OUTPROG, getBarPosY(), X_OUTPROG + mBarWidth, getBarPosY()+mBarHeight);
            mBg.draw(canvas);
        }else{
            mBg_d.setBounds(X_OUTPROG, getBarPosY(), X_OUTPROG + mBarWidth, getBarPosY()+mBarHeight);
            mBg_d.draw(canvas);
        }
    }
    
    private void drawBarDivider(Canvas canvas)
    {
        if (mIsDivider)
        {
            // Draws max + 1 marks, one per value including both ends; e.g. max 4 over 400 px of
            // travel puts marks at 0, 100, 200, 300 and 400 px past the left padding.
            for(int iIdx=0; iIdx<=getMax(); iIdx++)
            {
                mDivider.setBounds(getBarPosX()+Value2Position(iIdx), getBarPosY(), getBarPosX()+W_DIVIDER+Value2Position(iIdx), getBarPosY()+mBarHeight);
                mDivider.draw(canvas);
            }
        }
    }
    
    private void drawBarFg(Canvas canvas)
    {
        int dx1 = X_OUTPROG;
        int x = getBarPosX();
        int dy = getBarPosY() + H_PROG_MARGIN;
        
        int dx_max = mBarWidth - (W_PROG_MARGIN*2);
        
        int dx3 = mBarHeight - (H_PROG_MARGIN*2);
        
        // The clamp writes back to the field, keeping a finger dragged past either end from moving
        // the handle or fill off the travel.
        if(mSlidePosX < 0) mSlidePosX = 0;
        if(mSlidePosX > mSlideWidth) mSlidePosX = mSlideWidth;
        
        // save and restore confine the clip to the fill, so the handle drawn afterwards is not cut
        // off.
        canvas.save();

        // The fill drawable is laid out at full length and clipped to end at the handle, so it is
        // revealed rather than stretched as the value changes.
        canvas.clipRect(dx1 + W_PROG_MARGIN, dy, mSlidePosX+x, dy + dx3);
        
        if (isEnabled()){
            mFg.setBounds(dx1 + W_PROG_MARGIN, dy, x + dx_max, dy + dx3);
            mFg.draw(canvas);            
        }else{
            mFg_d.setBounds(dx1 + W_PROG_MARGIN, dy, x + dx_max, dy + dx3);
            mFg_d.draw(canvas);
        }
        canvas.restore();
        
        // [SCT] 슬라이드 핸들 체크
        int nHandleX = mSlidePosX + x - W_IMG_HANDLE/2;
        int nHandleY = dy - H_PROG_MARGIN + mBarHeight/2 - H_IMG_HANDLE /2;
        if (isEnabled()){
            mHandle.setBounds( nHandleX, nHandleY, nHandleX + W_IMG_HANDLE, nHandleY + H_IMG_HANDLE);
            mHandle.draw(canvas);
        }else{
            mHandle_d.setBounds( nHandleX, nHandleY, nHandleX + W_IMG_HANDLE, nHandleY + H_IMG_HANDLE);
            mHandle_d.draw(canvas);
        }
    }
    
    private void drawPopup(Canvas canvas)
    {
        // Drawn only while dragging, by touch or by key steps, and only with the popup flag on;
        // the box is centred on the handle.
        if (mIsDragging)
        {
            if (mIsPopupBox)  // [SCT]팝업 속성여부를 체크
            {
                int iX = getBarPosX() + mSlidePosX - W_IMG_POPUP_BOX/2;
                int iY = Y_POPUP_BOX;
                
                mPopupBox.setBounds(iX, iY, iX+W_IMG_POPUP_BOX, iY+H_IMG_POPUP_BOX);
                mPopupBox.draw(canvas);
                
                // iX moves from the box's left edge to its centre, matching the centred popup
                // paint.
                iX = iX+(W_IMG_POPUP_BOX/2);
                
                if (getLvStrType() == LEVEL_TYPE_LV)
                {
                    String strLevel = Integer.toString(getProgress());
                    /* [SCT] Dynamic Testing for TextSize */
                    int iTextLen = strLevel.length();
                    int iTextSize = 0;
                    // Strings of three or more characters shrink the text. With S_POPUP_BOX 30
                    // (integer division), 3 characters give 30 - (10 - 0) * 1 = 20 and 4 give 30 -
                    // (10 - 2) * 2 = 14. The baseline then rises by half the size difference,
                    // keeping the smaller text centred where the full-size text would sit.
                    if(iTextLen >= 3){
                        iTextSize = S_POPUP_BOX - ((S_POPUP_BOX/3) - ((iTextLen-3) * (S_POPUP_BOX/15))) * (iTextLen-2);
                        if(DEBUG) Log.d(TAG,"iTextSize1 = ["+iTextSize+"]");
                        mPopupBoxPaint.setTextSize(iTextSize);
                        iY = Y_POPUP_BOX_TEXT+iY+S_POPUP_BOX/2+iTextSize/2;
                    }else{
                        if(DEBUG) Log.d(TAG,"iTextSize S_POPUP_BOX1 = ["+S_POPUP_BOX+"]");
                        // The size is set again in this branch because the shared paint keeps
                        // whatever size the previous frame left on it.
                        mPopupBoxPaint.setTextSize(S_POPUP_BOX);
                        iY = Y_POPUP_BOX_TEXT+iY+S_POPUP_BOX;
                    }
                    canvas.drawText(strLevel, iX, iY, mPopupBoxPaint);
                }
                else if (getLvStrType() == LEVEL_TYPE_DB)
                {
                    // A minus sign counts toward the length, so -5 keeps the full size and -12
                    // shrinks it like a three-digit number.
                    String strLevel = Integer.toString(getPositiveNegativeMode() ? getProgress() : getProgress()-12);
                    
                    int iTextLen = strLevel.length();
                    int iTextSize = 0;
                    if(iTextLen >= 3){
                        iTextSize = S_POPUP_BOX - ((S_POPUP_BOX/3) - ((iTextLen-3) * (S_POPUP_BOX/15))) * (iTextLen-2);
                        if(DEBUG) Log.d(TAG,"iTextSize2 = ["+iTextSize+"]");
                        mPopupBoxPaint.setTextSize(iTextSize);
                        iY = Y_POPUP_BOX_TEXT+iY+S_POPUP_BOX/2+iTextSize/2;
                    }else{
                        if(DEBUG) Log.d(TAG,"iTextSize S_POPUP_BOX2 = ["+S_POPUP_BOX+"]");
                        mPopupBoxPaint.setTextSize(S_POPUP_BOX);
                        iY = Y_POPUP_BOX_TEXT+iY+S_POPUP_BOX;
                    }
                    canvas.drawText(strLevel, iX, iY, mPopupBoxPaint);
                }
            }
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Losing window focus ends any drag: the handle snaps back to its step, the popup hides
        // and the pressed state clears, but no listener receives a stop callback here.
        if (!hasFocus)
        {
            mSlidePosX = Value2Position(super.getProgress());
            invalidate();
            mIsDragging = false;
            super.setPressed(false);
        }
    }
    
    /**
     * Needs mContext, which every constructor sets just before calling this. Hand-set sizes are
     * scaled by densityDpi/240 and truncated, e.g. at 320 dpi H_SLIDE_MIN = (int)(86 * 1.333) =
     * 114. Because these fields are static, a slider created on a context with a different density
     * changes the sizes used by all existing instances.
     */
    private void resetLayout()
    {        
        float scale = mContext.getResources().getDisplayMetrics().density;    //[SCT] 화면 밀도
        int dpi = mContext.getResources().getDisplayMetrics().densityDpi;    //[SCT] 화면 DPI
        
        H_SLIDE_MAX = (int)(172 *(dpi/(float)default_dpi));
        H_SLIDE_MID = (int)(167 *(dpi/(float)default_dpi));
        H_SLIDE_MIN = (int)(86 *(dpi/(float)default_dpi));
        
        X_TITLE = RR.getDimension(R.dimen.slide_x_title);
        Y_TITLE = RR.getDimension(R.dimen.slide_y_title);
        W_LV_MARGIN = (int)((dpi/(float)default_dpi) * 0);
    
        X_OUTPROG = RR.getDimension(R.dimen.slide_x_outprog);
        Y_OUTPROG = RR.getDimension(R.dimen.slide_y_outprog);
        W_OUTPROG_MAX = RR.getDimension(R.dimen.slide_w_outprog_max);
        W_OUTPROG_MIN = RR.getDimension(R.dimen.slide_w_outprog_min);
        W_PROG_MARGIN = (int)((dpi/(float)default_dpi) * 0);
        H_PROG_MARGIN = (int)((dpi/(float)default_dpi) * 0);
        // Computed after the margins above it, which are 0, so the inner bar coincides with the
        // outer bar.
        X_INPROG = X_OUTPROG + W_PROG_MARGIN;
        Y_INPROG = Y_OUTPROG + H_PROG_MARGIN;

        X_POPUP_BOX = (int)(15 * (dpi/(float)default_dpi));
        Y_POPUP_BOX = (int)((dpi/(float)default_dpi) * 0);
        Y_POPUP_BOX_TEXT = RR.getDimension(R.dimen.slide_y_popup_box_text);
        POPUP_BOX_TEXT_SIZE = RR.getDimension(R.dimen.slide_popup_box_text);
    
        W_DIVIDER = (int)(2 * (dpi/(float)default_dpi));
        
        S_TITLE = RR.getDimension(R.dimen.slide_title);
        S_LV_TEXT = RR.getDimension(R.dimen.slide_lv_text);
        S_LV_NUM = RR.getDimension(R.dimen.slide_lv_num);
        // Scaled on top of a resource dimension, so on a 480 dpi screen it is twice
        // POPUP_BOX_TEXT_SIZE.
        S_POPUP_BOX = (int)((float)POPUP_BOX_TEXT_SIZE * (dpi/(float)default_dpi));
        
        H_IMG_OUTPROG = RR.getDimension(R.dimen.slide_h_img_outprog);
            
        W_IMG_HANDLE = RR.getDimension(R.dimen.slide_w_img_handle);
        H_IMG_HANDLE = RR.getDimension(R.dimen.slide_h_img_handle);
        W_IMG_POPUP_BOX = RR.getDimension(R.dimen.slide_w_img_popup_box);
        H_IMG_POPUP_BOX = RR.getDimension(R.dimen.slide_h_img_popup_box);
    }
}
