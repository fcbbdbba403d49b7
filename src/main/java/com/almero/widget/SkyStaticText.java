/*
 * Draws a single line of text in a View through a BoringLayout, picks the text colour from the
 * view's state, and runs a marquee that scrolls text wider than the view while the view has focus.
 * setText and resetText build the layout at least as wide as the text. onMeasure sizes the view
 * from the text width and the font spacing, and rebuilds the layout when the measured width
 * changes or was unknown when the text was set. The nested Marquee handler advances a scroll
 * offset on timed messages and invalidates the view. onDraw translates by that offset and draws a
 * ghost copy once the offset passes a threshold, and the fading-edge overrides read the same
 * offset.
 */
package com.almero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.almero.res.R;

import java.lang.ref.WeakReference;

@Deprecated
public class SkyStaticText extends View
{
	private static final String LOG_TAG = "SkyStaticText";
	private final static boolean DEBUG_GROUP = true;
	public static final int Vertical_Top = 0;
	public static final int Vertical_Bottom = 1;
	public static final int Vertical_Center = 2;
	
	/**
	 * Shared with Marquee, which reads its width in start.
	 */
	protected BoringLayout mLayout = null;
	protected TextPaint mPaint = null; 
	protected float mfFontSize = 34f;
    protected int miFontTypefaceIndex = 100;
	protected int miAlignVertical = Vertical_Center;
	protected BoringLayout.Metrics mMetrics = null;
	protected Layout.Alignment mAlignment = Layout.Alignment.ALIGN_NORMAL;
	protected Rect mRectClip = new Rect();
	/**
	 * Sum of the glyph advances of the current text, truncated, as computed by getDrawWidth.
	 */
	protected int miDrawTextWidth = 0;
	
	private Marquee mMarquee = null;
	protected int[] miColorTable = new int[5]; //0: disabled color, 1: normal color, 2:focused, 3:selected, 4:pressed
	/**
	 * Set when setText runs before the first measure or when the measured width changes. onMeasure
	 * clears it and rebuilds the layout.
	 */
	protected boolean mbRequestReCalLayoutWidth= false;
	
	/**
	 * When set, init reads attributes through this array, while the indices still come from the
	 * R.styleable.SkyStaticText entries.
	 */
	protected static int[] smStyleable = null;
	public static void initStyleable(int[] Style) {
		smStyleable = Style;
	}    
	           
	public SkyStaticText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

    public SkyStaticText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
	public SkyStaticText(Context context) {
		super(context);
		init(context, null); 
	}
	  
    private void init(Context context,AttributeSet attrs) {
    	mPaint = new TextPaint();
    	mPaint.setAntiAlias(true);
    	    	
		
		// Defaults apply when there are no attributes, and they are also the fallbacks for each
		// missing attribute.
		miColorTable[0] = 0xFF808080;
		miColorTable[1] = 0XFF0F0F0F;
		miColorTable[2] = 0XFFFFFFFF;
		miColorTable[3] = 0XFFFFFFFF;
		miColorTable[4] = 0XFFFFFFFF;
		mfFontSize = 20f;
		mPaint.setTextSize(mfFontSize);
		
    	// Attributes given replace the text size before the text is laid out.
    	if(attrs != null) {
        	TypedArray skyStaticText;
    		if(smStyleable == null) {
        		skyStaticText = context.obtainStyledAttributes(attrs, R.styleable.SkyStaticText);
        	} else {
        		skyStaticText = context.obtainStyledAttributes(attrs, smStyleable);
        	}    	

    		miColorTable[0] = skyStaticText.getColor(R.styleable.SkyStaticText_textColorDisable, 0xFF808080);
    		miColorTable[1] = skyStaticText.getColor(R.styleable.SkyStaticText_textColorEnable, 0XFF0F0F0F);
    		miColorTable[2] = skyStaticText.getColor(R.styleable.SkyStaticText_textColorFocus, 0XFFFFFFFF);
    		miColorTable[3] = skyStaticText.getColor(R.styleable.SkyStaticText_textColorSelect, 0XFFFFFFFF);
    		miColorTable[4] = skyStaticText.getColor(R.styleable.SkyStaticText_textColorPress, 0XFFFFFFFF);
    		// Reads the size as a whole pixel offset, so a 20.6 px dimension becomes 20; it
    		// defaults to the current 20.
    		mfFontSize = skyStaticText.getDimensionPixelOffset(R.styleable.SkyStaticText_textSize, (int)mfFontSize);
    		mPaint.setTextSize(mfFontSize);
    		miAlignVertical = skyStaticText.getInteger(R.styleable.SkyStaticText_textAlignV, Vertical_Center);
            CharSequence s = skyStaticText.getString(R.styleable.SkyStaticText_text);
            if (s != null) {
                setText(s.toString());
                Log.e("SkyStaticText", "s="+s.toString());
            }
    		
    		// Recycled after every read, as TypedArray requires.
    		skyStaticText.recycle();
    		
        }
    	
    	// The fade length is 20 pixels; its strength comes from the marquee overrides below.
    	setHorizontalFadingEdgeEnabled(true);
    	setFadingEdgeLength(20);
    }
    

    private void startMarquee() {
        
            // A marquee runs only when the laid-out line is wider than the measured view. An
            // unmeasured view, whose width is 0, therefore starts one for any text with a positive
            // width.
            if (mLayout != null && mLayout.getWidth() > getMeasuredWidth()) {
                if ( (mMarquee == null || true == mMarquee.isStopped()) ) {

                    if (mMarquee == null) {
                        mMarquee = new Marquee(this);
                    }
                    // A limit of -1 never reaches 0, because handleMessage decrements only limits
                    // that are 0 or more, so the marquee repeats until it is stopped.
                    mMarquee.start(-1);
                    Log.e("SkyStaticText", "Start Mareuee !");
                } else {
                    Log.e("SkyStaticText", "can't start Mareuee");
                }             
            }
    }

    private void stopMarquee() {
        if (mMarquee != null && !mMarquee.isStopped()) {
            mMarquee.stop();
        }
    }
    
    public void startStopMarquee(boolean visibility)
    {
        if (visibility) startMarquee();
        else stopMarquee();
    }

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Gaining focus starts the marquee and losing focus stops it.
        startStopMarquee(focused);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	@Override 
	protected void finalize() throws Throwable  
	{
		super.finalize();
		Log.i(LOG_TAG, "finalize");
	}	
	
	
	/**
	 * Stops the marquee and drops the layout, paint, metrics and clip rect.
	 */
	public void clearAll()
	{
		if (mMarquee != null && !mMarquee.isStopped()) {
            mMarquee.stop();
        }
		mMarquee = null;
		mLayout = null;
    	mPaint = null; 
    	mMetrics = null;
    	mRectClip = null;
	}

	public void updateFontTypeface() {
	}
  
	/**
	 * Adds up the glyph advances until the total reaches or passes the view width, and returns the
	 * width of the longest prefix that fits. For advances of 10, 10 and 10 with a width of 25 the
	 * result is 20. If the whole text fits, the width passed in is returned unchanged.
	 */
	protected int getEllipsisWidth(CharSequence cs, int iViewWidth)
	{
		float[] widths = new float[cs.length()];
		float fWidth = 0, fViewWidth = (float)iViewWidth;
		
		int iRet = mPaint.getTextWidths(cs, 0, cs.length(), widths);
		
		for (int i=0; i < iRet; ++i)
		{
			fWidth += widths[i];
			
			if(fWidth == fViewWidth)
			{
				iViewWidth = (int)fWidth;
				break;
			}

			if(fWidth > fViewWidth)
			{
				fWidth -= widths[i];
				iViewWidth = (int)fWidth;
				break;
			}
		}
		return iViewWidth; 
	}
	
  	/**
  	 * Truncates only the final sum: advances of 10.4 and 10.4 give 20.
  	 */
  	protected int getDrawWidth(CharSequence cs)
	{
		float fWidth = 0;
		
		float[] widths = new float[cs.length()];
		int iRet = mPaint.getTextWidths(cs, 0, cs.length(), widths);
		
		for (int i=0; i < iRet; ++i)
		{
	   
			fWidth += widths[i];
		}
		return (int)fWidth; 
	}
    
    /**
     * The scroll range is the full line width, which is at least the text width.
     */
    @Override
    protected int computeHorizontalScrollRange() {
        if (mLayout != null)
            return mLayout.getWidth();
        else
        return super.computeHorizontalScrollRange();
    }
    
    @Override
    protected int computeVerticalScrollExtent() {
            if (mLayout != null)
                    return mLayout.getWidth() - getPaddingLeft() - getPaddingRight();
            else
            return super.computeVerticalScrollExtent();
    }
    
    @Override
    protected int computeHorizontalScrollOffset() {
            // Reports the marquee scroll only while the marquee is running; a starting or stopped
            // marquee reports 0.
            if (mMarquee != null)
                    return ( mMarquee.isRunning() == true) ? (int) mMarquee.getScroll() : 0;
            else
                    return super.computeHorizontalScrollOffset();
    }
    
    @Override
    protected float getLeftFadingEdgeStrength() {
        if (mMarquee != null && !mMarquee.isStopped()) {
            Marquee marquee = mMarquee;
            if (marquee.shouldDrawLeftFade()) {
                // The strength is the scroll divided by the fade length, so a scroll of 10 with a
                // 20-pixel edge gives 0.5. It drops to 0 once the scroll passes the marquee's fade
                // stop.
                return marquee.mScroll / getHorizontalFadingEdgeLength();
            } else {
                return 0.0f;
            }
            
        } else {
            return super.getLeftFadingEdgeStrength();
        }
    }
    
    @Override
    protected float getRightFadingEdgeStrength() {
        if (mMarquee != null && !mMarquee.isStopped()) {
            Marquee marquee = mMarquee;
            // Fades in proportion to the distance still left before mMaxFadeScroll.
            return (marquee.mMaxFadeScroll - marquee.mScroll) / getHorizontalFadingEdgeLength();
        } else {
            return super.getRightFadingEdgeStrength();
        }
    }
    
    
    
    /**
     * The layout is as wide as the text, or as the view's content when that is wider, so that the
     * alignment can place the text; a view not yet measured rebuilds it at its first measure.
     */
    public void setText (CharSequence str)
    {
    	// This is 0 before the first measure.
    	int iViewWidth = getMeasuredWidth();
    	if (str == null) 
			str = "";
   
    	// isBoring returns null for text it cannot lay out as a single boring line. The metrics
    	// then come from "H" so that the line height is still set.
    	mMetrics = BoringLayout.isBoring(str, mPaint, mMetrics); 
		if (mMetrics == null) 
			mMetrics = BoringLayout.isBoring("H", mPaint, mMetrics); 
 
		miDrawTextWidth = getDrawWidth(str);
 		// The layout width is replaced with the summed glyph advances.
 		mMetrics.width = miDrawTextWidth;
       
		if ( iViewWidth <= 0 )
		{
			mbRequestReCalLayoutWidth = true;
		}
		
		// With padding of 10 on each side, a 100-pixel view gives 80 for content. Text 150 wide
		// gets a 150-wide layout, and text 50 wide gets an 80-wide one that the alignment
		// positions.
		iViewWidth = Math.max(miDrawTextWidth, iViewWidth - getPaddingLeft() - getPaddingRight());
		     
        
		if (mLayout == null) {  
	        mLayout = BoringLayout.make(str, mPaint, iViewWidth,
    	            mAlignment, 1.0F, 0.0F, mMetrics, true);
        } else {
            mLayout = mLayout.replaceOrMake(str, mPaint, iViewWidth,
    	            mAlignment, 1.0F, 0.0F, mMetrics, true);
        }
		// A running marquee starts over with the new text's limits, or stops if the text now fits.
		if (mMarquee != null && !mMarquee.isStopped()) {
			mMarquee.stop();
			startMarquee();
		}
          
		// Requests layout because the text width feeds the measured width.
		requestLayout();
		invalidate();

    }
    
    /**
     * Rebuilds the layout from its current text with the current paint and alignment, as wide as
     * the text or as the content of the width passed in, whichever is wider.
     */
    protected void resetText (int iViewWidth)
    {

		// Nothing to rebuild until setText has created a layout.
		if (mLayout == null) 
			return;

		// Reuses the layout's current text, so a new paint size or alignment takes effect.
		CharSequence str = mLayout.getText();

		if (str == null) 
			str = "";
   
    	mMetrics = BoringLayout.isBoring(str, mPaint, mMetrics); 
		if (mMetrics == null) 
			mMetrics = BoringLayout.isBoring("H", mPaint, mMetrics); 
 
		miDrawTextWidth = getDrawWidth(str);
		mMetrics.width = miDrawTextWidth;
              
		iViewWidth = Math.max(miDrawTextWidth, iViewWidth - getPaddingLeft() - getPaddingRight());
        
		if (mLayout == null) {  
	        mLayout = BoringLayout.make(str, mPaint, iViewWidth,
    	            mAlignment, 1.0F, 0.0F, mMetrics, true);
        } else {
            mLayout = mLayout.replaceOrMake(str, mPaint, iViewWidth,
    	            mAlignment, 1.0F, 0.0F, mMetrics, true);
        }


		// Only invalidates, unlike setText; onMeasure calls this method after it has already set
		// the size.
		invalidate();
    }	

    public CharSequence getText() {
    	return mLayout == null ? null : mLayout.getText();
    }
	
    public void setTextSize(float fl)
    {
    	// Only the paint changes here. The layout and metrics keep the old widths until setText,
    	// resetText or a width change in onMeasure rebuilds them.
    	if (fl == mfFontSize)
    		return;
    	else
    	{
    		mfFontSize = fl;
    		mPaint.setTextSize(mfFontSize);
    		invalidate();
    	}
    }
    
    public float getTextSize()
    {
    	return mfFontSize;
    	
    }    
    
    public void SetAlignment(Layout.Alignment alig, boolean bUpdate)
    {
    	// With bUpdate false the alignment is only stored, and it takes effect at the next layout
    	// rebuild.
    	mAlignment = alig;
    	
		if (true == bUpdate)
		{
		resetText(getMeasuredWidth());  	
		}
    }
    public boolean setAlignmentVertical(int alig)
    {
    boolean ret = false;
    // Only Vertical_Top, Vertical_Bottom and Vertical_Center, that is 0 to 2, are accepted; any
    // other value returns false and leaves the setting as it was.
    if (Vertical_Top <= alig && Vertical_Center >= alig)
    {
    	ret = true;
    	miAlignVertical = alig;
    }
    return ret;
    }
    
    public boolean setColor (int [] iColorTable)
   {
    boolean ret = false;
    // Arrays shorter than five are rejected and extra entries are ignored. No redraw is requested,
    // so the new colours show at the next draw.
    if (5 <= iColorTable.length)
    {
    	miColorTable[0] = iColorTable[0];
    	miColorTable[1] = iColorTable[1];
    	miColorTable[2] = iColorTable[2];
    	miColorTable[3] = iColorTable[3];
    	miColorTable[4] = iColorTable[4];
    	ret = true;
    }
    return ret;
   }
   
   @Override
   protected void onDraw(Canvas canvas) {
   super.onDraw(canvas);

   // Nothing is drawn when there is no layout or the text is empty.
   int iLength = (mLayout == null) ? 0 : mLayout.getText().length();


   if (iLength > 0) 
   {
	   float fLeftPadding = getPaddingLeft();
       
	   // The state checks run in priority order: disabled, focused, selected, pressed, then
	   // normal, so a view that is both focused and pressed uses the focused colour.
	   if (isEnabled()== false)
	   mPaint.setColor(miColorTable[0]);
	   else if (true == isFocused())
	   mPaint.setColor(miColorTable[2]);
	   
	   else if (true == isSelected())	   
	   mPaint.setColor(miColorTable[3]);
	   
	   else if (true == isPressed())
	   mPaint.setColor(miColorTable[4]);
	   
	   else
	   mPaint.setColor(miColorTable[1]);
	   
	   float fCenterY = 0;
	     
	   
	   switch (miAlignVertical)
	   {
		case Vertical_Top:
			fCenterY = 0;
			break;
		case Vertical_Bottom:
			
			// With a 60-pixel view and a 24-pixel layout, the bottom case gives an offset of 36
			// and the centre case gives 18. The centre uses integer division, so 37 halves to 18.
			fCenterY = getMeasuredHeight() - mLayout.getHeight();
			break;
		case Vertical_Center:
		default:
			fCenterY = (getMeasuredHeight() - mLayout.getHeight())/2;
	   }
	   canvas.save();    
	   canvas.getClipBounds(mRectClip);
	   // Clips to the end of the laid-out line after the left padding, so the marquee and its
	   // ghost copy are cut off there.
	   mRectClip.right = mRectClip.left + (int) fLeftPadding + mLayout.getWidth();
	   canvas.clipRect(mRectClip); 
       
       if (mMarquee != null && mMarquee.isRunning()) {
                // The offset is negated so that a growing scroll moves the text left.
                final int dx = (int) (-1 * mMarquee.getScroll());
                canvas.translate(fLeftPadding + dx, fCenterY);
                mLayout.draw(canvas, null, null, 0);
                
                if (true == mMarquee.shouldDrawGhost()) {
                        // Offsets the ghost copy by the line width plus the gap, so it follows the
                        // first copy.
                        final float ghostOffset = mMarquee.getGhostOffset();
                        canvas.translate(ghostOffset, 0.0f);
                        mLayout.draw(canvas, null, null, 0);
                }
              } else {
                canvas.translate(fLeftPadding, fCenterY);
                mLayout.draw(canvas, null, null, 0);
              }
       
	   canvas.restore();
   }
} 
   
   /**
    * An EXACTLY spec is used as given. Any other mode, including AT_MOST, derives the size from
    * content alone: the text or font-spacing size, raised to the suggested minimum and the
    * background's intrinsic size, plus padding.
    */
   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);


    int width, height;
    int iOldViewWidth = getMeasuredWidth();
    Drawable dr = getBackground();
    
    // default 
    if (widthMode == MeasureSpec.EXACTLY) {
     width = widthSize;
    } else {
	    // Width Default
	    width = (mMetrics == null) ? 0 : mMetrics.width;
	    
	    // Minimum Width
	    int d = getSuggestedMinimumWidth();
	    if ( d >= width ) width = d;
	    
	    // Background Width
	    if ( dr != null ) {
	     d = dr.getIntrinsicWidth();
	     if ( width < d ) width = d;
	    }
	    
	    // Device Padding
	    width += getPaddingLeft() + getPaddingRight();
    } 
    // default 
    if (heightMode == MeasureSpec.EXACTLY) {
     // Parent has told us how big to be. So be it.
     height = heightSize;
    } else {
	    // Height Default
	    height = (int)(mPaint.getFontSpacing());
	    
	    // Minimum Height
	    int d = getSuggestedMinimumHeight();
	    if ( d >= height ) height = d;
	    
	    // Background Height
	    if ( dr != null ) {
	     d = dr.getIntrinsicHeight();
	     if ( height < d ) height = d;
	    }
	    
	    // Device Padding
	    height += getPaddingTop() + getPaddingBottom();
    }
    
    setMeasuredDimension( width, height );
   
    
    // resetText receives the full width and subtracts the padding itself.
    if ( width != iOldViewWidth) mbRequestReCalLayoutWidth = true;
    if (true == mbRequestReCalLayoutWidth)
    {
    	mbRequestReCalLayoutWidth = false;
    	resetText(width);

    }
   }
   
   /**
    * A Handler tied to the looper of the thread that creates it, which is the thread calling
    * startMarquee. It holds the view only weakly; once the view is gone, tick and start do
    * nothing.
    */
   private static final class Marquee extends Handler {

    private static final byte MARQUEE_STOPPED = 0x0;
    private static final byte MARQUEE_STARTING = 0x1;
    private static final byte MARQUEE_RUNNING = 0x2;

    private static final int MESSAGE_START = 0x1;
    private static final int MESSAGE_TICK = 0x2;
    private static final int MESSAGE_RESTART = 0x3;

    private static final int MARQUEE_DELAY = 1200;
    private static final int MARQUEE_RESTART_DELAY = 1200;
    /**
     * Integer division makes the tick 33 ms, about 30 ticks a second.
     */
    private static final int MARQUEE_RESOLUTION = 1000 / 30;
    private static final int MARQUEE_PIXELS_PER_SECOND = 30;

    private static final float MARQUEE_DELTA_MAX = 0.07f;

    private byte mStatus = MARQUEE_STOPPED;
    private final float mScrollUnit;
    private float mMaxScroll;
    float mMaxFadeScroll;
    private float mGhostStart;
    private float mGhostOffset;
    private float mFadeStop;
    float mScroll;

    private int mRepeatLimit;

    private final WeakReference<SkyStaticText> mView;

    Marquee(SkyStaticText v) {
        final float density = v.getContext().getResources().getDisplayMetrics().density;
        // Pixels per tick: at density 2 this is 60 / 33, about 1.82 px, which at 33 ms per tick is
        // about 55 px a second.
        mScrollUnit = (MARQUEE_PIXELS_PER_SECOND * density) / MARQUEE_RESOLUTION;
        mView = new WeakReference<SkyStaticText>(v);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_START:
            mStatus = MARQUEE_RUNNING;
            tick();
            break;
            case MESSAGE_TICK:
            tick();
            break;
            case MESSAGE_RESTART:
            // A restart goes ahead only if the marquee was not stopped in the meantime. A limit of
            // -1 stays -1, and a positive limit counts down to the stop in start.
            if (mStatus == MARQUEE_RUNNING) {
                if (mRepeatLimit >= 0) {
                    mRepeatLimit--;
                }
                start(mRepeatLimit);
            }
            break;
        }
    }

    void tick() {
        if (mStatus != MARQUEE_RUNNING) {
            return;
        }
        // Removes any pending tick so that the ticks never double up.
        removeMessages(MESSAGE_TICK);

        final SkyStaticText textView = mView.get();
        if (textView != null) {
            mScroll += mScrollUnit;
            // At the end the scroll is clamped, held for 1200 ms, and then restarted from zero
            // through MESSAGE_RESTART.
            if (mScroll > mMaxScroll) {
                mScroll = mMaxScroll;
                sendEmptyMessageDelayed(MESSAGE_RESTART, MARQUEE_RESTART_DELAY);
            } else {
                sendEmptyMessageDelayed(MESSAGE_TICK, MARQUEE_RESOLUTION);
            }
            textView.invalidate();
        }
    }

    /**
     * Removes all three pending messages, so no tick or restart runs after this call. Resetting
     * the scroll also redraws the view at its start.
     */
    void stop() {
        mStatus = MARQUEE_STOPPED;
        removeMessages(MESSAGE_START);
        removeMessages(MESSAGE_RESTART);
        removeMessages(MESSAGE_TICK);
        resetScroll();
    }

    private void resetScroll() {
        mScroll = 0.0f;
        final SkyStaticText textView = mView.get();
        if (textView != null) textView.invalidate();
    }

    void start(int repeatLimit) {
        // A limit of 0 means the repeats have run out, so the marquee stops.
        if (repeatLimit == 0) {
            stop();
            return;
        }
        mRepeatLimit = repeatLimit;

        final SkyStaticText textView = mView.get();
        if (textView != null && textView.mLayout != null) {
            mStatus = MARQUEE_STARTING;
            mScroll = 0.0f;
            // Example with a 300-pixel view and a 600-pixel line: the gap is 100, the ghost starts
            // at 400, the maximum scroll is 700, the ghost offset is 700, the fade stop is 650 and
            // the maximum fade scroll is 1600. At the maximum scroll the ghost is drawn at 700 -
            // 700 = 0, exactly where the text starts after the restart.
            final int textWidth = textView.getWidth();           
            final float lineWidth = textView.mLayout.getWidth();
            final float gap = textWidth / 3.0f;
            mGhostStart = lineWidth - textWidth + gap;
            mMaxScroll = mGhostStart + textWidth;
            mGhostOffset = lineWidth + gap;
            mFadeStop = lineWidth + textWidth / 6.0f;
            mMaxFadeScroll = mGhostStart + lineWidth + lineWidth;

            textView.invalidate();
            // The status stays STARTING, and nothing scrolls, until MESSAGE_START arrives after
            // 1200 ms.
            sendEmptyMessageDelayed(MESSAGE_START, MARQUEE_DELAY);
        }
    }

    float getGhostOffset() {
        return mGhostOffset;
    }

    float getScroll() {
        return mScroll;
    }

    /**
     * Stays true until the scroll passes mFadeStop, which is the line width plus a sixth of the
     * view width.
     */
    boolean shouldDrawLeftFade() {
        return mScroll <= mFadeStop;
    }

    /**
     * Once the scroll passes mGhostStart the ghost's left edge has reached the view's right edge:
     * in the 600/300 example, 700 - 400 = 300.
     */
    boolean shouldDrawGhost() {
        return mStatus == MARQUEE_RUNNING && mScroll > mGhostStart;
    }

    boolean isRunning() {
        return mStatus == MARQUEE_RUNNING;
    }

    boolean isStopped() {
        return mStatus == MARQUEE_STOPPED;
    }
   }	
	
}
