/*
 * Draws and drives a custom horizontal slider on top of SeekBar. It paints its own track, step
 * dividers, foreground fill, handle, optional title, level readout, bound labels and a value
 * popup, and it turns touch and D-pad input into progress steps. Layout sizes live in static
 * fields that resetLayout fills from dimension resources and screen density, so every instance
 * shares the values of the most recently constructed one. initLayout converts the view width and
 * max into a pixel-per-step interval, and Value2Position and Position2Value translate between
 * steps and the handle offset mSlidePosX that the draw methods read. In positive/negative mode the
 * public progress is signed and is stored in SeekBar shifted by mNegativeValue.
 */
package com.almero.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
 * SeekBar supplies only the stored progress, max, and the enabled, focus and pressed state. onDraw
 * here never calls SeekBar's drawing, so the look comes entirely from the draw helpers below.
 */
@SuppressLint("NewApi")
public class SkySlideTheme extends SeekBar {

    private static final String TAG = "SkySlideTheme";

    private static final boolean DEBUG = false;
    /**
     * Static, so init() in each new instance overwrites the theme that every instance reads when
     * it picks drawables during events.
     */
    private static int mTheme;
    private static final int C_POPUP_BOX = Color.rgb(255,255,255);
    /**
     * Per-instance text colours: init() sets them from the theme and the setters below override
     * them. The draw methods copy them into the paints on each frame, using the _D variant while
     * the view is disabled.
     */
    private int C_TITLE;
    private int C_TITLE_D;
    
    private int C_LV_TEXT;
    private int C_LV_TEXT_D;
    
    private int C_LV_NUM;
    private int C_LV_NUM_D;
    /**
     * Reference density for the hard-coded sizes in resetLayout: each is base × densityDpi / 240,
     * so base 15 gives 15 px at 240 dpi and 30 px at 480 dpi.
     */
    private static final int default_dpi = 240;

    public static int H_SLIDE_MAX;  //슬라이드 높이
    private static int X_TITLE;  //타이틀 x-pos
    private static int Y_TITLE;  //타이틀 y-pos
    
    private static int W_LV_MARGIN;  //숫자와 단위 사이 간격 width

    private static int X_OUTPROG;  //가변된 진행바 x-pos
    private static int Y_OUTPROG;  //가변된 진행바 y-pos
    
    private static int W_OUTPROG_MAX;  //가변된 진행바 width max
    private static int W_OUTPROG_MIN;  //가변된 진행바 width min
    
    /**
     * These initialisers run at class load while X_OUTPROG, Y_OUTPROG and both margins are still
     * 0; resetLayout assigns the real sums.
     */
    private static int X_INPROG = SkySlideTheme.X_OUTPROG+SkySlideTheme.W_PROG_MARGIN;  //고정된 진행바 x-pos
    private static int Y_INPROG = SkySlideTheme.Y_OUTPROG+SkySlideTheme.H_PROG_MARGIN;  //고정된 진행바 y-pos
    
    private static int X_POPUP_BOX;  //팝업 박스 x-pos
    private static int Y_POPUP_BOX;  //팝업 박스 y-pos
    private static int Y_POPUP_BOX_TEXT;  //팝업 박스 텍스트 y-pos
    private static int POPUP_BOX_TEXT_SIZE;  //팝업 박스 텍스트 크기
    private static int POPUP_BOX_TEXT_SIZE_DIGIT3;  //숫자가 3자리이상일 경우 팝업 박스 텍스트 크기

    private static int W_DIVIDER;  //구분자 width
    
    private static int S_TITLE;  //타이틀 텍스트 크기
    private static int S_LV_TEXT;  //레벨 단위(텍스트) 크기
    private static int S_LV_NUM;  //레벨 숫자 크기

    private static int H_IMG_OUTPROG;  //이미지 진행바 height
    private static int W_IMG_HANDLE_OUTPROG;  //이미지 핸들 width(core size)
    private static int W_IMG_HANDLE;  //이미지 핸들 width
    private static int H_IMG_HANDLE;  //이미지 핸들 height

    private static int W_IMG_POPUP_BOX;  //이미지 팝업 박스 width
    private static int W_IMG_POPUP_BOX_MAX;  //이미지 팝업 박스(세자리) width
    private static int H_IMG_POPUP_BOX;  //이미지 팝업 박스 height

    private static int W_PROG_MARGIN;  //진행바의 가로 마진
    private static int H_PROG_MARGIN;  //진행바의 세로 마진

    /**
     * Last value set through setProgress or by a touch, kept in the public scale (signed in
     * positive/negative mode) rather than the stored one.
     */
    private int mPrevValue = 0;

    /**
     * View size captured by initLayout; mWidth also anchors the right-aligned level text.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * Track width in pixels from initLayout. mSlideWidth is the numerator of the step interval and
     * the limit drawBarFg clamps the handle offset to; mBarWidth is the drawn track width.
     */
    private int mSlideWidth = 0;
    private int mBarWidth = 0;
    private int mBarHeight = 0;

    /**
     * Pixels per progress step. It is -1 until the first initLayout, and setProgress uses that
     * value to skip the position update before layout.
     */
    private float mDividerInterval = -1;

    /**음량 레벨 단위 */
    private int mLvStrType = 0;
    /**음량 레벨 단위가 Lv타입 */
    public static final int LEVEL_TYPE_LV = 0;
    /**음량 레벨 단위가 db타입 */
    public static final int LEVEL_TYPE_DB = 1;

    /**
     * Display flags: popup, title or level, if set, switch to the taller layout in
     * getMinSlideHeight and getBarPosY.
     */
    private boolean mIsPopupBox = false;
    private boolean mIsDivider = false;
    private boolean mIsTitle = false;
    private boolean mIsLevel = false;
    /**
     * Set by a touch-down inside the track or by a D-pad step. It is cleared by touch up or
     * cancel, by focus loss and by window focus loss, and drawPopup draws only while it is set.
     */
    private boolean mIsDragging = false;
    private boolean mIsUsingTouchFB = false;

    /**터치피드백시 재생여부 */
    private boolean mIsTouchFBPlaying = true;
    /**활성화 여부 */
    private boolean mIsRevitalized = true;
    /**핸들터치만 허용할지 여부 */
    private boolean mIsOnlyHandleTouch = false;
    /**Max값이 양수 음수인 진행바 모드 설정 */
    private boolean mIsPositiveNegativeMode = false;
    /**Bounds 여부 */
    private boolean mIsLevelBounds = false;

    /**
     * Handle x offset in pixels from the bar's left edge. A drag sets it to the raw finger
     * position, while setProgress, key steps and touch end snap it to Value2Position of the stored
     * step.
     */
    private int mSlidePosX;

    public static int H_SLIDE_MIN;  //슬라이드 높이
    public static int H_SLIDE_MID;  //슬라이드 높이

    /**
     * Theme drawables loaded by createImage. The focus, key, touch and RTL handlers also replace
     * mHandle to show its min, max, pressed or focused variant; the _d drawables are used while
     * disabled.
     */
    private Drawable mBg;
    private Drawable mFg;
    private Drawable mFg_d;
    private Drawable mHandle;
    private Drawable mHandle_d;
    private Drawable mDivider;
    private Drawable mPopupBox;

    private Paint mTitlePaint;
    private Paint mLevelStrPaint;
    private Paint mLevelNumPaint;

    private Paint mPopupBoxPaint;

    private CharSequence mTitleText;

    private OnSkySlideListener mOnSkySlideListener = null;
    private OnSkySlideKeyListener mOnSlideKeyListener = null;
    private OnSkySlideTouchListener mOnSlideTouchListener = null;

    private Timer mTouchFBTimer;
    
    /**
     * Hit area for starting a touch, rebuilt by updateTouchArea; ACTION_DOWN reads it, so it must
     * exist before the first touch.
     */
    private Rect mSlideRect;
    
    /**Max가 음수일경우 표시될 음수값 */
    private int mNegativeValue;
    /**Max가 양수일경우 표시될 양수값 */
    private int mPositiveValue;
    /**Bounds Level MinIndex */
    private Paint mLevelBoundsStrPaintLeft;
    /**Bounds Level MaxIndex */
    private Paint mLevelBoundsStrPaintRight;
    
    /**
     * resetLayout and init() read it, so every constructor assigns it before calling them.
     */
    private Context mContext;

    /**
     * 디폴트 생성자
     * @param context 전달받은 Context
     */
    public SkySlideTheme(Context context) {
        // Chains to the three-argument constructor with no attributes, which already sets the
        // context, fills the static sizes and runs init(); the two lines after repeat the context
        // and size setup.
        this(context, null);
        this.mContext = context;
        resetLayout();
    }

    /**
     * 속성이 추가된 생성자
     * @param context 전달받은 Context
     * @param attrs XML 레이아웃 내의 시스템 정보 지정 속성값
     */
    public SkySlideTheme(Context context, AttributeSet attrs) {
        // Passes the platform seekBarStyle as default; the called constructor does the full setup,
        // including init().
        this(context, attrs, android.R.attr.seekBarStyle);
        this.mContext = context;
        resetLayout();
    }

    /**
     * 진행바에서 제목과 음량 레벨 단위를 생성자에서 설정하지 않고 직접 호출로 셋팅하는 생성자
     * @param context 전달받은 Context
     * @param max 진행바의 최대값
     */
    public SkySlideTheme(Context context, int max) {
        // Starts with no title, level, popup or divider; callers turn those on with the setters.
        super(context);
        this.mContext = context;
        resetLayout();
        setMax(max);
        init();
    }
    
    /**
     * 진행바를 양/음수로 구성하기 위한 생성자
     * @param context 전달받은 Context
     * @param ne 진행바의 음수 최대값
     * @param po 진행바의 양수 최대값
     */
    public SkySlideTheme(Context context, int ne, int po) {
        // Sets a signed range, e.g. ne = -12 and po = 12 give SeekBar a max of 24, with stored
        // step 12 meaning 0.
        super(context);
        this.mContext = context;
        resetLayout();
        setMaxWithPositiveNegative(ne, po);
        init();
    }

    /**속성이 추가된 실질적 생성자
     * @param context 전달받은 Context
     * @param attrs XML 레이아웃 내의 시스템 정보 전달 속성값
     * @param defStyle 스타일 속성값
     */
    public SkySlideTheme(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        resetLayout();
        // Without attributes only the default flags apply.
        if (attrs != null) {
            boolean defLev = false;
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkyDialogStyle);

            // XML에 정의된 속성값들을 멤버변수에 대입하는 부분
            CharSequence title = a.getText(R.styleable.SkyDialogStyle_title);
            if (title != null) {
                setTitle(title);
                // A title makes both the level and the popup default to shown unless the XML sets
                // them; the divider defaults to hidden either way.
                defLev = true;
            }

            //Lv표시는 타이틀이 있을경우 자동적으로 표시된다.
            setLevel(a.getBoolean(R.styleable.SkyDialogStyle_showLevel, defLev));
            setPopupBox(a.getBoolean(R.styleable.SkyDialogStyle_showPopupBox, defLev));
            setDivider(a.getBoolean(R.styleable.SkyDialogStyle_showDivider, false));

            // A TypedArray has to be recycled once its values are read.
            a.recycle();
        }

        // Runs after the setters above, which only set flags and the touch rectangle; the paints
        // and drawables are created here.
        init();
    }

    /**
     * Converts a signed range into SeekBar's 0-based max as po - ne, so ne = -12 and po = 12 give
     * 24. ne is kept as the offset that setProgress subtracts and getProgress and Position2Value
     * add back.
     */
    public void setMaxWithPositiveNegative(int ne, int po){
        int max = -ne+po;
        setMax(max);
        mNegativeValue =  ne;
        mPositiveValue = po;
        setPositiveNegativeMode(true);
    }
    /**
     * Picks theme colours, then builds paints and drawables. The colours must be set first because
     * initPaint copies them into the new paints, and createImage branches on mTheme.
     */
    private void init () {
        mTheme = RR.getTheme(mContext);	    
		if(mTheme == RR.TYPE_BLACK){ //dark
			C_TITLE = Color.rgb(250, 250, 250);
			C_LV_TEXT = Color.rgb(145, 145, 145);
	        C_LV_NUM = Color.rgb(145, 145, 145);
        }else {  //light
        	C_TITLE = Color.rgb(0, 0, 0);
			C_LV_TEXT = Color.rgb(105, 127, 148);
			C_LV_NUM = Color.rgb(105, 127, 148);
		}
		// The disabled colours are the same in both themes.
		C_TITLE_D = Color.rgb(124, 124, 124);
		
		C_LV_TEXT_D = Color.rgb(120, 160, 160);	
		C_LV_NUM_D = Color.rgb(120, 160, 160);

		// Left and right padding are each X_POPUP_BOX plus half the popup width; the draw methods
		// position everything from X_OUTPROG and do not read this padding.
		this.setPadding(X_POPUP_BOX+W_IMG_POPUP_BOX/2, 0, X_POPUP_BOX+W_IMG_POPUP_BOX/2, 0);
		this.setFocusable(true);
        // Paint 초기화 및 이미지 로딩 작업
        this.initPaint();
        this.createImage();
    }
    
    /* RTL */
    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
    	// Restores the unfocused handle for the current value, in the current theme: the min
    	// variant at 0, the max variant at getMax(), otherwise the plain one.
    	int iCurrValue = getProgress();
    	
    	if (iCurrValue == 0) {
    		if(mTheme == RR.TYPE_BLACK){ //dark
    			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_min_normal_dark);	
    		} else { // light
    			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_min_normal_light);	
    		}
    	} else if (iCurrValue == getMax()) { 
    		if(mTheme == RR.TYPE_BLACK){ //dark
    			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_max_normal_dark);	
    		} else { // light
    			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_max_normal_light);	
    		}
        }else {
        	if(mTheme == RR.TYPE_BLACK){ //dark
    			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_normal_dark);	
    		} else { // light
    			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_normal_light);	
    		}
        }
        super.onRtlPropertiesChanged(layoutDirection);
    }

    // =================================================================================
    // Intialize Method
    // =================================================================================
    private void initPaint() {
        // Each paint is created only when null, so repeated calls keep existing paints. The level
        // paints are right-aligned, so drawLevel passes a right edge as x.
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
        
        // The popup text is centred, so drawPopup passes the box centre. drawPopup also resets the
        // size on every draw, depending on the text length.
        if (mPopupBoxPaint == null) {
            mPopupBoxPaint = new Paint();
            mPopupBoxPaint.setTextAlign(Paint.Align.CENTER);
            mPopupBoxPaint.setAntiAlias(true);
            mPopupBoxPaint.setColor(C_POPUP_BOX);
            mPopupBoxPaint.setTextSize(POPUP_BOX_TEXT_SIZE);
        }
        
        // The left and right bound paints share colour and size and differ only in alignment;
        // drawLevelBound also uses the left one for the centre label.
        if (mLevelBoundsStrPaintLeft == null) {
        	mLevelBoundsStrPaintLeft = new Paint();
        	mLevelBoundsStrPaintLeft.setColor(C_LV_TEXT);
        	mLevelBoundsStrPaintLeft.setTextAlign(Paint.Align.LEFT);
        	mLevelBoundsStrPaintLeft.setAntiAlias(true);
        	mLevelBoundsStrPaintLeft.setTextSize(S_LV_TEXT);
        }
        
        if (mLevelBoundsStrPaintRight == null) {
        	mLevelBoundsStrPaintRight = new Paint();
        	mLevelBoundsStrPaintRight.setColor(C_LV_TEXT);
        	mLevelBoundsStrPaintRight.setTextAlign(Paint.Align.RIGHT);
        	mLevelBoundsStrPaintRight.setAntiAlias(true);
        	mLevelBoundsStrPaintRight.setTextSize(S_LV_TEXT);
        }
        
    }
    
    /**
     * Loads each drawable, in its dark or light variant, only if it is still null; both divider
     * branches use the same resource.
     */
    private void createImage() {
        if (mBg == null) {
        	if(mTheme == RR.TYPE_BLACK){ //dark
        		mBg = RR.getDrawable(R.drawable.pt_scrubber_track_holo_dark);
        	} else { // light
        		mBg = RR.getDrawable(R.drawable.pt_scrubber_track_holo_light);
        	}
        }
        if (mFg == null) {
        	if(mTheme == RR.TYPE_BLACK){ //dark
        		mFg = RR.getDrawable(R.drawable.pt_scrubber_primary_holo_dark);
        	} else { // light
        		mFg = RR.getDrawable(R.drawable.pt_scrubber_primary_holo_light);
        	}
        }
        if (mHandle == null) {
        	if(mTheme == RR.TYPE_BLACK){ //dark
        		mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_normal_dark);
        	} else {  //light
        		mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_normal_light);
        	}
        }
        if (mFg_d == null) {
        	if(mTheme == RR.TYPE_BLACK){ //dark
        		mFg_d = RR.getDrawable(R.drawable.pt_scrubber_secondary_holo_dark);
        	} else {  //light
        		mFg_d = RR.getDrawable(R.drawable.pt_scrubber_secondary_holo_light);
        	}
        }
        if (mHandle_d == null) {
        	if(mTheme == RR.TYPE_BLACK){ //dark
        		mHandle_d = RR.getDrawable(R.drawable.pt_seek_thumb_disable_dark);
        	} else {  //light
        		mHandle_d = RR.getDrawable(R.drawable.pt_seek_thumb_disable_light);
        	}
        }
        if (mDivider == null) {
        	if(mTheme == RR.TYPE_BLACK){ //dark
        		mDivider =RR.getDrawable(R.drawable.slide_divider);
        	} else { // light
        		mDivider = RR.getDrawable(R.drawable.slide_divider);
        	}
        }
        if (mPopupBox == null) {
        	if(mTheme == RR.TYPE_BLACK){ //dark
        		mPopupBox = RR.getDrawable(R.drawable.seek_thumb_level_bg_dark);
        	} else { // light
        		mPopupBox = RR.getDrawable(R.drawable.seek_thumb_level_bg_light);
        	}
        }
        
    }
    
    /**
     * The rectangle spans the bar horizontally plus half a handle on each side, so the handle can
     * be grabbed at either end, and vertically covers only the bar's height. Example: X_OUTPROG
     * 30, a 600 px bar and a 40 px handle give x from 10 to 650.
     */
    private void updateTouchArea() {
    	if(mSlideRect == null) {
    		mSlideRect = new Rect();
    	}    	
        mSlideRect.set(X_OUTPROG-W_IMG_HANDLE/2, getBarPosY(), X_OUTPROG+mBarWidth +W_IMG_HANDLE/2 , getBarPosY()+mBarHeight);
    }

    // =================================================================================
    // Size Control Method
    // =================================================================================
    private int getMinSlideHeight() {
        // Any text or popup needs the middle height to make room around the bar.
        if (mIsPopupBox==true || mIsTitle==true || mIsLevel==true) {
        	return H_SLIDE_MID;
        } else {
        	return H_SLIDE_MIN;
        }
    }

    // 진행바 그리기 좌측상단 y 좌표 구하기 높이 중앙
    private int getBarPosY() {
        int barPosY = 0;
        if (mIsPopupBox==true || mIsTitle==true || mIsLevel==true) {
        	barPosY = Y_OUTPROG;
        } else {
            // Without text, the bar is centred in the short layout, e.g. H_SLIDE_MIN 48 and a bar
            // height of 8 give y 20.
            barPosY = (H_SLIDE_MIN-mBarHeight)/2;
        }
        return barPosY;
    }

    // 진행바 그리기 좌측상단 x좌표
    private int getBarPosX() {
        int barPosX = 0;
        // The bar's left edge is fixed at X_OUTPROG; touch x and mSlidePosX are measured from it.
        barPosX = X_OUTPROG;
        return barPosX;
    }

    // player 값으로 실제 장비에서 몇 픽셀의 위치로 변환할지 계산하는 함수
    private int Value2Position(int iValue) {
        int iPosition = 0;

        // The product is truncated toward zero. With a 600 px slide and max 15 the interval is 40,
        // so value 3 maps to 120 px.
        iPosition = (int)(mDividerInterval*iValue);

        return iPosition;
    }

    // 픽셀 위치를 player 값으로 변환하는 함수
    private int Position2Value(int iPosition) {
        int iValue = 0;

        int iMax = getMax();
        // Splits the offset into whole steps and a pixel remainder. With a 40 px interval, 145 px
        // gives 3 remainder 25, and since 25 > 20 it rounds up to step 4; 130 px, remainder 10,
        // stays at 3.
        int iQuotient = (int)(iPosition/mDividerInterval);
        int iRemainder = (int)(iPosition%mDividerInterval);

        // 구분의 나눠 떨어지지 않는 경우 반올림
        if(iRemainder > (mDividerInterval/2)) {
            iValue = iQuotient + 1;
        } else {
            iValue = iQuotient;
        }

        // Clamping to 0..max keeps touches beyond the bar on the end steps. The signed offset is
        // added only after that, e.g. step 12 with mNegativeValue -12 returns 0.
        if (iValue < 0) iValue = 0;
        if (iValue > iMax) iValue = iMax;
        if (getPositiveNegativeMode())
        	iValue = iValue+mNegativeValue;
        
        return iValue;
    }

    // touch feedback
    private boolean shouldFeedback() {
        // True only while a drag is in progress and startTimer's task has already cleared
        // mIsTouchFBPlaying.
        if (mIsTouchFBPlaying==false && mIsDragging==true) return true;
        else return false;

    }

    private void doTouchFBDrag() {
        if (!shouldFeedback()) return;
    }
    
    private void startTimer(long duration){
        // The task runs on the Timer's own thread after duration milliseconds and only clears
        // mIsTouchFBPlaying; mTouchFBTimer must be set before this is called.
        mTouchFBTimer.schedule(new TimerTask() {
           @Override
           public void run() {
               mIsTouchFBPlaying = false; //duration 만큼 후에 mIsTouchFBPlaying를 false로 바꿔줌
           }
        }, duration);
    }

    // 이벤트 콜백용 리스너 설정
    public void setOnSkySlideListener(OnSkySlideListener sl) {
        // Each slot holds one listener: a new one replaces the old, and null stops those
        // callbacks.
        mOnSkySlideListener = sl;
    }

    // 이벤트 콜백용 리스너 설정
    public void setOnSkySlideKeyListener(OnSkySlideKeyListener sl) {
        mOnSlideKeyListener = sl;
    }

    // 이벤트 콜백용 리스너 설정
    public void setOnSkySlideTouchListener(OnSkySlideTouchListener sl) {
        mOnSlideTouchListener = sl;
    }

    public synchronized void setProgress(int progress) {
    	// Takes the public value. In positive/negative mode it subtracts mNegativeValue before
    	// storing, e.g. 3 with mNegativeValue -12 stores 15. The handle moves only once initLayout
    	// has set the interval; before that, onLayout's initLayout places it.
    	if (getPositiveNegativeMode()){
    		int tempProgress = progress-mNegativeValue;
    		super.setProgress(tempProgress);
    	} else {
    		super.setProgress(progress);
    	}
        // Keeps the value as passed, not the stored one.
        mPrevValue = progress;
        if (mDividerInterval != -1){
        	mSlidePosX = Value2Position(super.getProgress());
        	invalidate();
        }
    }

    /**
     * Same conversion as setProgress but leaves mPrevValue and mSlidePosX alone, so during a drag
     * the handle stays at the finger's raw pixel position instead of snapping to the step.
     */
    public synchronized void setProgressWithNoDraw(int progress) {
    	if (getPositiveNegativeMode()){
    		int tempProgress = progress-mNegativeValue;
    		super.setProgress(tempProgress);
    	} else {
    		super.setProgress(progress);
    	}
    }

    /**
     * Inverse of setProgress: in positive/negative mode it adds mNegativeValue back, so stored 15
     * reads as 3 with mNegativeValue -12. Code here that needs the raw 0..max step calls
     * super.getProgress() instead.
     */
    public synchronized int getProgress() {
    	int progress;
    	if (getPositiveNegativeMode()){
    		int tempProgress = super.getProgress();
    		progress = tempProgress+mNegativeValue;
    	} else {
    		progress = super.getProgress();
    	}
        return progress;
    }

    public void setOnlyHandleTouch(boolean fIsUse) {
        mIsOnlyHandleTouch = fIsUse;
    }

    public boolean getOnlyHandleTouch() {
        return mIsOnlyHandleTouch;
    }

    /**
     * A title also makes getBarPosY and getMinSlideHeight switch to the taller layout, so the touch
     * rectangle is rebuilt here.
     */
    public void setTitle(CharSequence title) {
        // With a title, getMinSlideHeight and getBarPosY use the taller layout, so the touch
        // rectangle is rebuilt.
        mTitleText = title;
        mIsTitle = true;
        updateTouchArea();
    }

    /**
     * The popup flag can move the bar to Y_OUTPROG, so the touch area is rebuilt.
     */
    public void setPopupBox(boolean popup) {
        mIsPopupBox = popup;
        updateTouchArea();
    }

    public void setDivider(boolean divider) {
        // Dividers do not change the bar position, so no touch-area rebuild follows.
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
        // The colour setters take effect on the next draw, since the draw methods copy these
        // fields into their paints each time; they do not invalidate the view themselves.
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
     * Enables or disables the view and its focusability together. The draw methods switch to the
     * _d drawables and disabled colours through isEnabled(), and onTouchEvent ignores down, move
     * and up while disabled.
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
    
    public void setPositiveNegativeMode(boolean isPositiveNegativeMode) {
        // Only sets the flag. setMaxWithPositiveNegative sets the offset that setProgress,
        // getProgress and Position2Value apply while the flag is on.
        mIsPositiveNegativeMode = isPositiveNegativeMode;
    }
    
    public boolean getPositiveNegativeMode() {
        return mIsPositiveNegativeMode;
    }
    
    public void setLevelBounds(boolean isLevelBounds) {
    	// Turns the labels under the bar on or off; drawLevelBound draws them only for the dB
    	// level type.
    	mIsLevelBounds = isLevelBounds;
    }
    
    public boolean getLevelBounds() {
        return mIsLevelBounds;
    }

    public void setLvStrType(int lvStrType) {
        // LEVEL_TYPE_LV or LEVEL_TYPE_DB; any other value makes drawLevel draw nothing and
        // drawPopup return early.
        mLvStrType = lvStrType;
    }

    public int getLvStrType() {
        return mLvStrType;
    }

    public int measureWidth(int measureSpec) {
        // Uses the spec's size whatever its mode, so the slider takes the full offered width.
        int specSize = MeasureSpec.getSize(measureSpec);
        return specSize;
    }

    public int measureHeight(int measureSpec) {
    	// Never reports less than the layout's minimum height: a spec of 40 px against a minimum
    	// of 72 px yields 72, while larger specs pass through unchanged.
    	int specSize = MeasureSpec.getSize(measureSpec);
    	int minHeight = getMinSlideHeight();
        if (specSize < minHeight) {
        	specSize = minHeight;
        }
        
        return specSize;
    }

    public void clearAll() {
        // Drops listeners, title, paints, drawables and the touch rectangle. The paints and every
        // drawable except mHandle are created only by init(), which the constructors call. Setting
        // the interval to 0 makes later setProgress calls place the handle at offset 0.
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
        mFg_d = null;
        mHandle_d = null;
        mDivider = null;
        mPopupBox = null;
    }

    /**
     * On gaining focus it shows the focused handle for the current value and reports
     * onStartTrackingKey. On losing focus it restores the normal handle, ends any drag and reports
     * onStopTrackingKey.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus){
        	int iCurrValue =  getProgress();
        	
        	Log.d("SkySlideTheme", "mOnSkySlideListener: "+iCurrValue);
        	if (iCurrValue == 0)  { 
        		if(mTheme == RR.TYPE_BLACK){ //dark
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_min_focus_dark);	
        		} else { // light
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_min_focus_light);	
        		}
        	} else if (iCurrValue == getMax()){
        		if(mTheme == RR.TYPE_BLACK){ //dark
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_max_focus_dark);	
        		} else { // light
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_max_focus_light);	
        		}
        	} else {
        		if(mTheme == RR.TYPE_BLACK){ //dark
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_focus_dark);	
        		} else { // light
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_focus_light);	
        		}
        	}
			Log.d("SkySlideTheme", "mIsDragging:" + mIsDragging + ", mIsPopupBox:" + mIsPopupBox);
            if (mOnSlideKeyListener!=null) mOnSlideKeyListener.onStartTrackingKey(this);
        } else {
        	int iCurrValue =  getProgress();
        	
        	Log.d("SkySlideTheme", "mOnSkySlideListener: "+iCurrValue);
        	if (iCurrValue == 0)  { 
        		if(mTheme == RR.TYPE_BLACK){ //dark
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_min_normal_dark);	
        		} else { // light
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_min_normal_light);	
        		}
        	} else if (iCurrValue == getMax()){
        		if(mTheme == RR.TYPE_BLACK){ //dark
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_max_normal_dark);	
        		} else { // light
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_max_normal_light);	
        		}
        	} else {
        		if(mTheme == RR.TYPE_BLACK){ //dark
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_normal_dark);	
        		} else { // light
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_normal_light);	
        		}
        	}
        	mIsDragging = false;
            if (mOnSlideKeyListener!=null) mOnSlideKeyListener.onStopTrackingKey(this);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;

        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:

        	// The handle variant is chosen for the value after the step, so stepping from 1 to 0
        	// already shows the min variant.
        	int iCurrValue = getProgress() - 1;
        	
        	if (iCurrValue == 0)  { 
        		if(mTheme == RR.TYPE_BLACK){ //dark
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_min_focus_dark);	
        		} else { // light
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_min_focus_light);	
        		}
        	} else if (iCurrValue == getMax()){
        		if(mTheme == RR.TYPE_BLACK){ //dark
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_max_focus_dark);	
        		} else { // light
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_max_focus_light);	
        		}
        	} else {
        		if(mTheme == RR.TYPE_BLACK){ //dark
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_focus_dark);	
        		} else { // light
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_focus_light);	
        		}
        	}
        	
            // The value only changes when it is not already at the lower end. The key is still
            // consumed, so focus does not move away on DPAD_LEFT at the lower end.
            if (super.getProgress() > 0) {
                // Marks a drag so drawPopup shows the value. It stays set until focus or window
                // focus is lost, and setPressed gives the pressed state.
                mIsDragging = true;
                setProgress(getProgress() - 1);
                setPressed(true);
                mSlidePosX = Value2Position(super.getProgress());
                invalidate();
                // The key listener and the general listener both get the new public value with
                // fromUser true.
                if (mOnSlideKeyListener != null) {
                    mOnSlideKeyListener.onProgressChangedKey(this, getProgress(), true);
                }

                if (mOnSkySlideListener != null) {
                	mOnSkySlideListener.onProgressChanged(this, getProgress(), true);
                }
            }
            bRet = true;
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:

        	iCurrValue = getProgress() + 1;
        	
        	if (iCurrValue == 0)  { 
        		if(mTheme == RR.TYPE_BLACK){ //dark
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_min_focus_dark);	
        		} else { // light
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_min_focus_light);	
        		}
        	} else if (iCurrValue == getMax()){
        		if(mTheme == RR.TYPE_BLACK){ //dark
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_max_focus_dark);	
        		} else { // light
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_max_focus_light);	
        		}
        	} else {
        		if(mTheme == RR.TYPE_BLACK){ //dark
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_focus_dark);	
        		} else { // light
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_focus_light);	
        		}
        	}
        	        	
            // Mirror of DPAD_LEFT: the step is made only while the stored value is below max.
            if (super.getProgress() < getMax()) {
                mIsDragging = true;
                setProgress(getProgress() + 1);
                setPressed(true);
                mSlidePosX = Value2Position(super.getProgress());
                invalidate();
                if (mOnSlideKeyListener != null) {
                    mOnSlideKeyListener.onProgressChangedKey(this, getProgress(), true);
                }

                if (mOnSkySlideListener != null) {
                	mOnSkySlideListener.onProgressChanged(this, getProgress(), true);
                }
            }
            bRet = true;
            break;
        }

        // Only keys not consumed above reach SeekBar's own handling.
        if (!bRet) {
            bRet = super.onKeyDown(keyCode, event);
        }

        return bRet;
    }

    /**
     * ACTION_DOWN returns false outside mSlideRect, and the view then gets no further events from
     * that gesture, so only touches that start on the track can drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

    	int x = (int)event.getX();
        int y = (int)event.getY();
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (isEnabled()==false) break;
            // 처음 눌렀을 때만 실행. 핸들을 눌렀을 때 진행바의 위치가 변하지 않도록 구분하는 작업
            if (mSlideRect.contains(x, y)) {
            	// The handle jumps to the finger at once: touch x 160 with X_OUTPROG 30 gives
            	// offset 130, and with 40 px steps Position2Value returns 3.
            	mSlidePosX = x-getBarPosX();
            	invalidate();

            	mIsDragging = true;
                super.setPressed(true);
                // Start-of-tracking reaches both listeners before the first value change.
                if (mOnSkySlideListener!=null) mOnSkySlideListener.onStartTrackingTouch(this);
                if (mOnSlideTouchListener!=null) mOnSlideTouchListener.onStartTrackingTouch(this);
            	
                // setProgress then recomputes mSlidePosX from the stored step, so the handle snaps
                // to that step on the first press.
                mPrevValue = Position2Value(mSlidePosX);
                setProgress(Position2Value(mSlidePosX));
                
                if(mTheme == RR.TYPE_BLACK){ //dark
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_pressed_dark);	
        		} else { // light
        			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_pressed_light);	
        		}
                if (mOnSkySlideListener != null) {
                    mOnSkySlideListener.onProgressChanged(this, getProgress(), true);
                }

                if (mOnSlideTouchListener != null) {
                    mOnSlideTouchListener.onProgressChangedTouch(this, getProgress(), true);
                }
                //MotionEvent.ACTION_DOWN을 했다는것은 이벤트를 소비했다는 것을 의미한다.
                handled = true;
            }
            break;

        case MotionEvent.ACTION_MOVE:
            if (isEnabled()==false) break;
            // Moves are not hit-tested against mSlideRect. Positions past either end are clamped
            // by Position2Value for the value and by drawBarFg for the drawn handle.
            mSlidePosX = x-getBarPosX();
            invalidate();
            // The no-draw setter lets the handle follow the raw finger pixel while the stored
            // value moves in whole steps.
            setProgressWithNoDraw(Position2Value(mSlidePosX));
            // Keeps a scrolling parent from intercepting the rest of the drag.
            if(getParent() != null){
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            int iCurrValue = getProgress();
            mPrevValue = iCurrValue;
            if(mTheme == RR.TYPE_BLACK){ //dark
    			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_pressed_dark);	
    		} else { // light
    			mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_pressed_light);	
    		}
            if (mOnSkySlideListener != null) {
                mOnSkySlideListener.onProgressChanged(this, iCurrValue, true);
            }

            if (mOnSlideTouchListener != null) {
                mOnSlideTouchListener.onProgressChangedTouch(this, iCurrValue, true);
            }
            //MotionEvent.ACTION_MOVE을 했다는것은 이벤트를 소비했다는 것을 의미한다.
            handled = true;
            break;

        case MotionEvent.ACTION_UP:
            if (isEnabled()==false) break;
            // The release picks the handle variant from the stored 0..max step, then snaps the
            // handle to that step's position.
            int iStopValue = super.getProgress();
            Log.d("SkySlideTheme", "mOnSkySlideListener: "+iStopValue);
            if (iStopValue == 0) {
            	if(mTheme == RR.TYPE_BLACK){ //dark
            		mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_min_normal_dark);	
            	} else { // light
            		mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_min_normal_light);	
            	}
            } else if (iStopValue == getMax()) {
            	if(mTheme == RR.TYPE_BLACK){ //dark
            		mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_max_normal_dark);	
            	} else { // light
            		mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_max_normal_light);	
            	}
            } else {
            	if(mTheme == RR.TYPE_BLACK){ //dark
            		mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_normal_dark);	
            	} else { // light
            		mHandle = RR.getDrawable(R.drawable.pt_seek_thumb_normal_light);	
            	}
            }
            if (mOnSkySlideListener!=null) mOnSkySlideListener.onStopTrackingTouch(this);
            if (mOnSlideTouchListener!=null) mOnSlideTouchListener.onStopTrackingTouch(this);
            mSlidePosX = Value2Position(super.getProgress());
        	invalidate();
        	
        	mIsDragging = false;
        	super.setPressed(false);
            
            //MotionEvent.ACTION_UP을 했다는것은 이벤트를 소비했다는 것을 의미한다.
            handled = true;

            break;

        // A cancel, such as a parent taking the gesture, ends tracking like ACTION_UP. It is not
        // gated on isEnabled() and leaves the handle drawable unchanged.
        case MotionEvent.ACTION_CANCEL:
            if (mOnSkySlideListener!=null) mOnSkySlideListener.onStopTrackingTouch(this);
            if (mOnSlideTouchListener!=null) mOnSlideTouchListener.onStopTrackingTouch(this);
            mSlidePosX = Value2Position(super.getProgress());
        	invalidate();
        	
        	mIsDragging = false;
        	super.setPressed(false);
            handled = true;
            break;

        default:
            // Other actions, such as extra pointers, go to SeekBar.
            handled = super.onTouchEvent(event);
            break;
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
        // Positions depend on width and max: they are recomputed when the bounds change, and by
        // setMax.
        if (changed) {
            initLayout();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Recomputes bar size, step interval, handle offset and touch area from the current width and
     * max. Example: width 660 and X_OUTPROG 30 give a 600 px bar; with max 24 each step is 25 px,
     * and stored progress 15 sits at 375 px.
     */
    private void initLayout() {
        int iMax = getMax();

        mWidth = getWidth();
        mHeight= getHeight();

        if (mWidth > X_OUTPROG*2+W_OUTPROG_MAX) 
        	mSlideWidth = W_OUTPROG_MAX;
        else if (mWidth < X_OUTPROG*2+W_OUTPROG_MIN) 
        	mSlideWidth = W_OUTPROG_MIN;
        else 
        	mSlideWidth = mWidth-X_OUTPROG*2;

        // Both widths finish as the view width minus the inset on each side.
        mBarWidth = mWidth-X_OUTPROG*2;
        mSlideWidth = mWidth-X_OUTPROG*2;
        mBarHeight = H_IMG_OUTPROG;
        
        // Float division keeps fractional spacing; Value2Position truncates only the final
        // product.
        mDividerInterval = ((float)mSlideWidth)/((float)iMax);
        mSlidePosX = Value2Position(super.getProgress());
        
        updateTouchArea();
    }
    
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
    
    /**
     * Draws text first, then the track, dividers, fill with handle, and the popup last, so it
     * covers the handle.
     */
    @Override
    protected void onDraw(Canvas canvas) {    	
    	drawTitle(canvas);
    	drawLevel(canvas);
    	drawLevelBound(canvas);
    	drawBarBg(canvas);
    	drawBarDivider(canvas);
    	drawBarFg(canvas);
    	drawPopup(canvas);
    }

    private void drawTitle(Canvas canvas) {
        if (mIsTitle==false) return;
        String strText = mTitleText.toString();
        
        if (isEnabled()) 
        	mTitlePaint.setColor(C_TITLE);
        else
        	mTitlePaint.setColor(C_TITLE_D);
        
        // The baseline is Y_TITLE plus the text size; drawLevel uses the same baseline, so title
        // and level share one row.
        canvas.drawText(strText, X_TITLE, Y_TITLE+S_TITLE, mTitlePaint);
    }

    private void drawLevel(Canvas canvas) {
        if (mIsLevel==false) return;
        
        if (isEnabled()) {
        	mLevelStrPaint.setColor(C_LV_TEXT);
            mLevelNumPaint.setColor(C_LV_NUM);
        } else {
        	mLevelStrPaint.setColor(C_LV_TEXT_D);
            mLevelNumPaint.setColor(C_LV_NUM_D);
        }
        if (getLvStrType() == LEVEL_TYPE_LV) {
        	String levelNum = Integer.toString(getProgress());
        	// With right-aligned paints x is the right edge. The number ends X_TITLE from the
        	// view's right side, the same inset the title has on the left, and "Lv." ends to its
        	// left by the number's width plus W_LV_MARGIN per digit.
        	int levelNumX = mWidth-X_TITLE;
        	canvas.drawText(levelNum, levelNumX, Y_TITLE+S_TITLE, mLevelNumPaint);
        	
			String levelText = "Lv.";
			float levelNumWidth = mLevelNumPaint.measureText(levelNum);
			int levelMargin = W_LV_MARGIN*levelNum.length();
			float levelTextX = levelNumX - levelNumWidth - levelMargin;
			canvas.drawText(levelText, levelTextX, Y_TITLE+S_TITLE, mLevelStrPaint);
        } else if (getLvStrType() == LEVEL_TYPE_DB) {
        	// The order is reversed here: the "db" suffix sits at the right edge, and the number
        	// ends W_LV_MARGIN to its left.
        	int levelNumX = mWidth-X_TITLE;
			String levelText = "db";
			
        	canvas.drawText(levelText, levelNumX, Y_TITLE+S_TITLE, mLevelStrPaint);
        	float levelTextWidth = mLevelStrPaint.measureText(levelText);
			int levelMargin = W_LV_MARGIN;
			float levelTextX = levelNumX - levelTextWidth - levelMargin;
        	// The dB readout is the signed value, or outside positive/negative mode the value minus
        	// 12, placed to the left of the "db" suffix. Example: progress 15 shows "3".
        	String levelNum = Integer.toString(getPositiveNegativeMode() ? getProgress() : getProgress()-12);
			
			canvas.drawText(levelNum, levelTextX, Y_TITLE+S_TITLE, mLevelNumPaint);
        }  
    }
    
    private void drawLevelBound(Canvas canvas) {
        if (!mIsLevelBounds )
            return;
        
        if (isEnabled()) {
        	mLevelBoundsStrPaintLeft.setColor(C_LV_NUM);
        	mLevelBoundsStrPaintRight.setColor(C_LV_NUM);
        } else {
        	mLevelBoundsStrPaintLeft.setColor(C_LV_NUM_D);
        	mLevelBoundsStrPaintRight.setColor(C_LV_NUM_D);
        }
        
        // Only the dB type has bound labels; the Lv branch draws nothing.
        if (getLvStrType() == LEVEL_TYPE_LV) {
        	
        } else if (getLvStrType() == LEVEL_TYPE_DB) {
        	// The end labels show the signed range with a "db" suffix, e.g. -12db and 12db. "0db"
        	// is centred under the bar's middle by shifting it left by half its measured width.
        	String levelNumLeft = Integer.toString(mNegativeValue);
        	String levelNumRight = Integer.toString(mPositiveValue);
        	
			String levelTextLeft = levelNumLeft + "db";
			String levelTextRight = levelNumRight + "db";
			String levelTextCenter = "0" +"db";
			
			float levelTextCenterWidth = mLevelBoundsStrPaintLeft.measureText(levelTextCenter);

			// All three labels share one baseline: the bar top plus the handle height, plus 35 px,
			// plus twice the vertical margin.
			canvas.drawText(levelTextLeft, X_INPROG, getBarPosY()+35+H_IMG_HANDLE+H_PROG_MARGIN*2, mLevelBoundsStrPaintLeft);
			canvas.drawText(levelTextCenter, X_OUTPROG+mBarWidth/2- levelTextCenterWidth/2, getBarPosY()+35+H_IMG_HANDLE+H_PROG_MARGIN*2, mLevelBoundsStrPaintLeft);
			canvas.drawText(levelTextRight, X_OUTPROG+mBarWidth-W_PROG_MARGIN, getBarPosY()+35+H_IMG_HANDLE+H_PROG_MARGIN*2, mLevelBoundsStrPaintRight);
        }  
    }
    
    private void drawBarBg(Canvas canvas) {
        // Draw the progress bar
        mBg.setBounds(X_OUTPROG, getBarPosY(), X_OUTPROG+mBarWidth, getBarPosY()+mBarHeight);
		mBg.draw(canvas);
    }

    private void drawBarDivider(Canvas canvas) {
        if (mIsDivider==false) return;
       
        // Draws max + 1 ticks, one per step from 0 to max, each W_DIVIDER wide from the step's
        // position. With max 4 on a 600 px bar they start at 0, 150, 300, 450 and 600.
        for(int iIdx=0; iIdx<=getMax();iIdx++) {
            mDivider.setBounds(getBarPosX()+Value2Position(iIdx), getBarPosY(), getBarPosX()+W_DIVIDER+Value2Position(iIdx), getBarPosY()+mBarHeight);
            mDivider.draw(canvas);
        }
    }

    private void drawBarFg(Canvas canvas) {
        //Progress bar
        int sx = X_OUTPROG;
        int x = getBarPosX();
        
        int y = getBarPosY()+H_PROG_MARGIN;
       
        // The bar size inside the margins.
        int dx_max = mBarWidth - W_PROG_MARGIN*2;
        int dy = mBarHeight - H_PROG_MARGIN*2;
        
        // Clamping writes back to mSlidePosX, so a drag past either end leaves the field at 0 or
        // mSlideWidth.
        if (mSlidePosX < 0) mSlidePosX = 0;
        if (mSlidePosX > mSlideWidth) mSlidePosX = mSlideWidth;

        // 현재 진행 위치까지만 진행바 전경 그리기
        canvas.save();
        // The foreground is sized to the whole bar but clipped at the handle centre, so the fill
        // is revealed rather than stretched. save and restore keep the clip from cutting the
        // handle.
        canvas.clipRect(sx+W_PROG_MARGIN, y,mSlidePosX+x, y+dy);
        if (isEnabled()==true) {
        	mFg.setBounds(sx+W_PROG_MARGIN, y, sx+dx_max, y+dy);
			mFg.draw(canvas);
        } else {
        	mFg_d.setBounds(sx+W_PROG_MARGIN, y, sx+dx_max, y+dy);
			mFg_d.draw(canvas);
        }
        canvas.restore();

        // SeekBar Handle
        int nX = mSlidePosX+x - W_IMG_HANDLE/2;
        int nY = y - H_PROG_MARGIN + mBarHeight/2 - H_IMG_HANDLE/2;
        if (isEnabled()==true) {
             mHandle.setBounds(nX, nY, nX+W_IMG_HANDLE, nY+H_IMG_HANDLE);
             mHandle.draw(canvas);
        } else {
        	 mHandle_d.setBounds(nX, nY, nX+W_IMG_HANDLE, nY+H_IMG_HANDLE);
             mHandle_d.draw(canvas);
        }
    }

    private void drawPopup(Canvas canvas) {
        // The popup appears only during a touch or key drag with the popup option on.
        if (mIsDragging==false || mIsPopupBox==false) return;

        int nPopupX;
        int nPopupY;
        int nPopupW;
        int nPopupH;
        int nTextX;
        int nTextY;
        
        String strText; 
        if (getLvStrType() == LEVEL_TYPE_LV) {
        	// The text matches drawLevel's number: the public value for Lv, the dB reading for dB.
        	strText = Integer.toString(getProgress());
        } else if (getLvStrType() == LEVEL_TYPE_DB) {
        	// Uses the same reading as the dB level text, so the popup and the label agree.
        	strText = Integer.toString(getPositiveNegativeMode() ? getProgress() : getProgress()-12);
        }  else {
        	return;
        }
        
        int iTextLen = strText.length();
        // Three or more characters, a minus sign included, select the wide branch, e.g. dB value
        // -12. The box is centred on the handle, shifted 2 px left, and the centre-aligned text
        // uses the box centre as x. resetLayout sets W_IMG_POPUP_BOX_MAX equal to W_IMG_POPUP_BOX.
        if (iTextLen>=3) {
        	nPopupX = getBarPosX()+mSlidePosX-(W_IMG_POPUP_BOX_MAX/2+2);
        	nPopupY = Y_POPUP_BOX;
        	nPopupW = W_IMG_POPUP_BOX_MAX;
        	nPopupH = H_IMG_POPUP_BOX;
       	 
        	nTextX = nPopupX+nPopupW/2;
        	// Lv 타입은 텍스트를 1픽셀 왼쪽으로 이동
        	if (getLvStrType() == LEVEL_TYPE_LV) nTextX -= 1;
        	// The baseline moves up by H_IMG_POPUP_BOX / 11 (integer division) and down by one
        	// pixel relative to the short-text case.
        	nTextY = nPopupY+1-Y_POPUP_BOX_TEXT+POPUP_BOX_TEXT_SIZE-H_IMG_POPUP_BOX/11;
        	
        	// The shared paint's text size is set on every draw, so each branch must set it.
        	mPopupBoxPaint.setTextSize(POPUP_BOX_TEXT_SIZE_DIGIT3);
        } else {
        	nPopupX = getBarPosX()+mSlidePosX-(W_IMG_POPUP_BOX/2+2);
        	nPopupY = Y_POPUP_BOX;
        	nPopupW = W_IMG_POPUP_BOX;
        	nPopupH = H_IMG_POPUP_BOX;
       	 
        	nTextX = nPopupX+nPopupW/2;
        	nTextY = nPopupY-Y_POPUP_BOX_TEXT+POPUP_BOX_TEXT_SIZE;
        	
        	mPopupBoxPaint.setTextSize(POPUP_BOX_TEXT_SIZE);
        }
        
        mPopupBox.setBounds(nPopupX, nPopupY, nPopupX+nPopupW, nPopupY+nPopupH);
        mPopupBox.draw(canvas);
        canvas.drawText(strText, nTextX, nTextY, mPopupBoxPaint);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // When the window loses focus mid-drag, the handle snaps to the stored step and the drag
        // and pressed state end, as on ACTION_CANCEL but without listener callbacks.
        if (hasFocus == false) {
        	mSlidePosX = Value2Position(super.getProgress());
        	invalidate();
        	
        	mIsDragging = false;
        	super.setPressed(false);
        }
    }

    /**
     * Writes every static size, so the last instance constructed sets them for all instances. Most
     * come from dimension resources through RR; the rest are base values scaled by densityDpi /
     * 240, e.g. X_POPUP_BOX 15 becomes 30 px at 480 dpi. It reads mContext, so the caller must
     * assign that first.
     */
    private void resetLayout() {
        final float density = mContext.getResources().getDisplayMetrics().density;
        final int densityDpi = mContext.getResources().getDisplayMetrics().densityDpi;
        // Dimension를 pixel로 변환한다.
        
        H_SLIDE_MAX = RR.getDimension(R.dimen.slide_h_slide_max);
        H_SLIDE_MID = RR.getDimension(R.dimen.slide_h_slide_mid);
        H_SLIDE_MIN = RR.getDimension(R.dimen.slide_h_slide_min);
        
        X_TITLE = RR.getDimension(R.dimen.slide_x_title);
        Y_TITLE = RR.getDimension(R.dimen.slide_y_title);
        
        // A base of 0 gives 0 at every density. The same holds for both progress margins below, so
        // X_INPROG equals X_OUTPROG and Y_INPROG equals Y_OUTPROG.
        W_LV_MARGIN = (int)((densityDpi/(float)default_dpi)*0f);
        
        X_OUTPROG = RR.getDimension(R.dimen.slide_x_outprog);
        Y_OUTPROG = RR.getDimension(R.dimen.slide_y_outprog);
        
        W_OUTPROG_MAX = RR.getDimension(R.dimen.slide_w_outprog_max);
        W_OUTPROG_MIN = RR.getDimension(R.dimen.slide_w_outprog_min);
        
        W_PROG_MARGIN = (int)((densityDpi/(float)default_dpi)*0f);
        H_PROG_MARGIN = (int)((densityDpi/(float)default_dpi)*0f);
        
        X_INPROG = X_OUTPROG+W_PROG_MARGIN;
        Y_INPROG = Y_OUTPROG+H_PROG_MARGIN;
        
        X_POPUP_BOX = (int)((densityDpi/(float)default_dpi)*15f);
        Y_POPUP_BOX = (int)((densityDpi/(float)default_dpi)*2f);
        Y_POPUP_BOX_TEXT = RR.getDimension(R.dimen.slide_y_popup_box_text);
        POPUP_BOX_TEXT_SIZE = RR.getDimension(R.dimen.slide_popup_box_text);
        POPUP_BOX_TEXT_SIZE_DIGIT3 = RR.getDimension(R.dimen.slide_popup_box_text_digit3);
        
        W_DIVIDER = (int)((densityDpi/(float)default_dpi)*2f);
        
        S_TITLE = RR.getDimension(R.dimen.slide_title);
        S_LV_TEXT = RR.getDimension(R.dimen.slide_lv_text);
        S_LV_NUM = RR.getDimension(R.dimen.slide_lv_num);
        
        H_IMG_OUTPROG = RR.getDimension(R.dimen.slide_h_img_outprog);
        W_IMG_HANDLE_OUTPROG = RR.getDimension(R.dimen.slide_w_img_handle_outprog);
        W_IMG_HANDLE = RR.getDimension(R.dimen.slide_w_img_handle);
        H_IMG_HANDLE = RR.getDimension(R.dimen.slide_h_img_handle);
        
        W_IMG_POPUP_BOX = RR.getDimension(R.dimen.slide_w_img_popup_box);
        // The wide popup reuses the normal width, so only text size and baseline differ for three
        // characters.
        W_IMG_POPUP_BOX_MAX = W_IMG_POPUP_BOX;
        H_IMG_POPUP_BOX = RR.getDimension(R.dimen.slide_h_img_popup_box);
    }
    
    
    
    /** SeekBar 값이 변경되는 것을 받을 수 있는 리스너
     *
     */
    public interface OnSkySlideListener {
        /**
         * onProgressChanged fires for both touch and D-pad steps with the public, signed value.
         * The start and stop callbacks come only from touch down and from touch up or cancel.
         */
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
        void onStartTrackingTouch(SeekBar seekBar);
        void onStopTrackingTouch(SeekBar seekBar);
    }

    /** SeekBar 값이 변경되는 것을 받을 수 있는 리스너
     *
     */
    public interface OnSkySlideKeyListener {
        /**
         * onStartTrackingKey and onStopTrackingKey follow focus gain and loss, not key presses;
         * onProgressChangedKey fires on each D-pad step.
         */
        void onProgressChangedKey(SeekBar seekBar, int progress, boolean fromUser);
        void onStartTrackingKey(SeekBar seekBar);
        void onStopTrackingKey(SeekBar seekBar);
    }

    public interface OnSkySlideTouchListener {
        /**
         * Receives touch only: start on a down inside the track, a change on that down and on each
         * move, and stop on up or cancel.
         */
        void onProgressChangedTouch(SeekBar seekBar, int progress, boolean fromUser);
        void onStartTrackingTouch(SeekBar seekBar);
        void onStopTrackingTouch(SeekBar seekBar);
    }
}
