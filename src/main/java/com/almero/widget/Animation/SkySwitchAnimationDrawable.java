package com.almero.widget.Animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;

public class SkySwitchAnimationDrawable extends Drawable implements Runnable, Animatable {

    private static final String LOG_TAG = "SkySwitchAnimationDrawable";
    private static final boolean DEBUG_GROUP = true;

    // Animation을 시킬 Drawable
	protected Drawable mDrawableStart;		// 먼저 나오는 Drawable
	protected Drawable mDrawableEnd;		// 이후 나올 Drawabel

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


	public SkySwitchAnimationDrawable(Drawable drawableStart, Drawable drawableEnd, int iDuration, int iFrameCount) {
        mDrawableStart			= drawableStart;
        mDrawableEnd			= drawableEnd;
		miDuration				= iDuration;
		miFrameCount			= iFrameCount;
		miOneFrameDisplayTime	= iDuration / iFrameCount;

        // Draw Alpha Change Value init
		miStartAlpha			= 0;
		miEndAlpha				= 255;

		miNext					= 0;

		miOneFrameAlpha			= (miEndAlpha - miStartAlpha) / iFrameCount;
	}

	public SkySwitchAnimationDrawable(Drawable drawableStart, Drawable drawableEnd, boolean bCheck) {
		// Checked switches fade in 150 ms, others in 350 ms.
		int iDuration	= bCheck ? 150 : 350;		// bCheck : 150ms / otherwise : 350ms
		// At 30 ms per frame this gives 5 frames for 150 ms and 11 for 350 ms, so 350 / 11 = 31 ms
		// per frame and 255 / 11 = 23 alpha per step.
		int iFrameCount	= iDuration / 30;	// Frame Rate : 30ms
        mDrawableStart			= drawableStart;
        mDrawableEnd			= drawableEnd;
		miDuration				= iDuration;
		miFrameCount			= iFrameCount;
		miOneFrameDisplayTime	= iDuration / iFrameCount;

        // Draw Alpha Change Value init
		miStartAlpha			= 0;
		miEndAlpha				= 255;

		miNext					= 0;

		miOneFrameAlpha			= (miEndAlpha - miStartAlpha) / iFrameCount;
	}

    public void clearAll() {
        Log.i(LOG_TAG, "clearAll()");
		// image instance clear
        mDrawableStart = null;
        mDrawableEnd = null;
    }

    public boolean setStartDrawable(Drawable drawableStart) {
        boolean bRet = false;
        if (isRunning()) {
            bRet = false;
		} else {
            mDrawableStart = drawableStart;
            bRet = true;
		}
		return bRet;
	}

    public boolean setEndDrawable(Drawable drawableEnd) {
        boolean bRet = false;
        if (isRunning()) {
            bRet = false;
		} else {
            mDrawableEnd = drawableEnd;
            bRet = true;
		}
		return bRet;
	}

	public boolean setTimeAndFrame(int iDuration, int iFrameCount) {
        boolean bRet = false;
        if (isRunning()) {
            bRet = false;
        } else {
            miFrameCount = iFrameCount;
            // The duration given here sets only the frame time; miDuration keeps its old value.
            miOneFrameDisplayTime = iDuration / iFrameCount;
            // Integer step from the current ends, so frames times step can fall short of the end
            // alpha.
            miOneFrameAlpha = (miEndAlpha - miStartAlpha)/iFrameCount;
            bRet = true;
        }
        return bRet;
	}

	public boolean setStartEndAlpha(int iStart, int iEnd) {
        boolean bRet = false;
        if (isRunning()) {
            bRet = false;
        } else {
            miStartAlpha		= iStart;
            miEndAlpha			= iEnd;
            // Uses the existing frame count, so call setTimeAndFrame first if both change.
            miOneFrameAlpha		= (miEndAlpha - miStartAlpha)/miFrameCount;
            bRet = true;
        }
        return bRet;
	}

    public void moveLast() {
		// 에니메이션을 무조건적으로 끝낸다.
		miNext = 0;
        // Ends the fade at the rest alphas and drops a pending frame.
        unscheduleSelf(this);
        mDrawableStart.setAlpha(miStartAlpha);
		mDrawableEnd.setAlpha(miEndAlpha);
	}

    // ===================================================================
	// implement : Animation Interface method
    public void run() {
        nextFrame();
	}

    public final boolean isRunning() {
        return (miNext > 0);
	}

    public void start() {
        if (!isRunning()) {			// isRunning == true : 진행 중!
            // Clearing the counter makes the first run step to frame 1 and schedule the loop.
            miNext = 0;				// isRunning == false : 진행 중 아님!
            run();
		}
	}

    public void stop() {
        if (isRunning()) {
			unscheduleSelf(this);

			// Rest alphas are restored so an interrupted fade does not leave both drawables half
			// visible.
			mDrawableStart.setAlpha(miStartAlpha);		// Drawable Type Alpha를 처음 시작 Value로 복구한다.
			mDrawableEnd.setAlpha(miEndAlpha);			// Drawable Type Alpha를 나중 끝 Value 복구한다.

			miNext = 0;

            invalidateSelf();
		}
	}

	// implement : Drawable method
	public void draw(Canvas canvas)	{
		// Frames 1 to miFrameCount-1 cross-fade; frame 0 and the final frame show the rest alphas.
		if (miNext > 0 && miNext < miFrameCount) {
            // animation
			int iAlphaValue = (miOneFrameAlpha*miNext);
			// The start drawable fades out from the end alpha as the end drawable fades in, for
			// example 232 and 23 at frame 1 of the 350 ms fade.
			mDrawableStart.setAlpha(miEndAlpha-iAlphaValue);
			mDrawableEnd.setAlpha(iAlphaValue);
        } else {
            // timeover, animation stop (stop, scheduleSlef 이기전까지)
            mDrawableStart.setAlpha(miStartAlpha);
            mDrawableEnd.setAlpha(miEndAlpha);
        }

		// Start is drawn first so the end drawable is layered on top.
		mDrawableStart.draw(canvas);
		mDrawableEnd.draw(canvas);
	}

    public int getOpacity() {
        // A fixed value is returned whatever the two drawables are.
        return PixelFormat.UNKNOWN;
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
		if (mDrawableStart != null)
			mDrawableStart.setColorFilter(cf);
		if (mDrawableEnd != null)
			mDrawableEnd.setColorFilter(cf);
	}

	public void unscheduleSelf(Runnable what) {
        // Unschedule any events pending for the given Runnable. Be sure to
        //call this method if you start pending events in order to avoid leaking resources
        miNext = 0;
		super.unscheduleSelf(what);
	}

	private void nextFrame() {
        // current frame since last frame
        if (miNext >= miFrameCount) {
			// animation 끝냄!
			mDrawableStart.setAlpha(miStartAlpha);
            mDrawableEnd.setAlpha(miEndAlpha);
            miNext = 0;
            invalidateSelf();
		} else {
			// 계속 진행...
            miNext++;
            invalidateSelf();

            // Run 'runnable' in how long. Only run when an animation is currently active
            // The 'runnable' run in the same thread than the current Drawable
            scheduleSelf(this, SystemClock.uptimeMillis() + miOneFrameDisplayTime);
		}
	}

    // ===================================================================
}
