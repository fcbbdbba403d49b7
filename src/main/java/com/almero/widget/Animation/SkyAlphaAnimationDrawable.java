package com.almero.widget.Animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

//  - Drawable ( <- Animatable : Animation 기능 )
public class SkyAlphaAnimationDrawable extends Drawable implements Runnable, Animatable {

    //	- Drawable에서 Animating기능
	//
    private static final String LOG_TAG = "SkyAlphaAnimationDrawable";
    private static final boolean DEBUG_GROUP = true;

	// Animation을 시킬 Drawable
	protected Drawable mDrawable;

    // alpha change Time(ms)
	protected int miDuration;

    // alpha frame count
	protected int miFrameCount;

    // alpha 1 frame display time(ms)
	protected int miOneFrameDisplayTime;

    // alpha value
    protected int miStartAlpha;
	protected int miEndAlpha;
	protected int miNext;
	protected int miOneFrameAlpha;


    public SkyAlphaAnimationDrawable(Drawable drawable, int iDuration, int iFrameCount) {
        mDrawable				= drawable;
		miDuration				= iDuration;
		miFrameCount			= iFrameCount;
		// Integer division, so 250 ms over 8 frames gives 31 ms per frame; a frame count of zero
		// throws ArithmeticException.
		miOneFrameDisplayTime	= iDuration / iFrameCount;

		// Draw Alpha Change Value init
		miStartAlpha			= 0;
		miEndAlpha				= 255;

		miNext					= 0;

		// Integer step, so 255 over 8 frames gives 31 per frame and the last step reaches 248, not
		// 255; nextFrame sets the exact end alpha on the following tick.
		miOneFrameAlpha			= miEndAlpha / iFrameCount;
	}

    public void clearAll() {
		// image instance clear
        mDrawable = null;
	}


	// ===================================================================
	// implement : Animation Interface method
	public void run() {
		nextFrame();
	}

    public boolean isRunning() {
        // Running is tracked only by a nonzero frame counter, which the last frame resets.
        return miNext > 0;
	}

    public void start() {
        if (!isRunning()) {		// isRunning == true : 진행 중!
            run();				// isRunning == false : 진행 중 아님!
        }
	}

    public void stop() {
        if (isRunning()) {
            miNext = 0;
            // The wrapped drawable is left fully at the end alpha rather than mid-fade.
            mDrawable.setAlpha(miEndAlpha);
			unscheduleSelf(this);
			invalidateSelf();
		}
	}

	// implement : Drawable method
	public void draw(Canvas canvas)	{
        mDrawable.draw(canvas);
	}

    public int getOpacity() {
        return mDrawable.getOpacity();
    }

    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf)  {
        mDrawable.setColorFilter(cf);
	}

	public void unscheduleSelf(Runnable what) {
        // Resetting the counter here means every unschedule path also ends the running state.
        miNext = 0;
		super.unscheduleSelf(what);
	}


	// For run() method call
	// ===================================================================
	private void nextFrame() {
        // current frame since last frame
        if (miNext >= miFrameCount) {
			// 끝냄!
            mDrawable.setAlpha(miEndAlpha);
            // No reschedule on this branch, so the frame loop stops here.
            miNext = 0;
            invalidateSelf();
		} else {
			// 계속 진행...
            miNext++;
            // Alpha grows in steps of miOneFrameAlpha from the first frame, never from zero.
            mDrawable.setAlpha(miOneFrameAlpha * miNext);
            invalidateSelf();

            // Run 'runnable' in how long. Only run when an animation is currently active
            // The 'runnable' run in the same thread than the current Drawable
            scheduleSelf(this, SystemClock.uptimeMillis() + miOneFrameDisplayTime);
		}
	}
}
