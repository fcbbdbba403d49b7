/*
 * Cross-fades between two drawables picked by state index from an array, stepping alpha on a
 * scheduled callback. start(old, current) records the two indices, sizes the frame timing for the
 * target state and, when they differ, runs nextFrame, which bumps miNext, invalidates and
 * reschedules itself until the count passes miFrameCount. draw reads miNext to set the outgoing
 * and incoming alphas and paints both layers. miNext is the sole running flag: isRunning checks
 * it, and stop, moveLast and unscheduleSelf reset it to zero.
 */
package com.almero.widget.Animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class SkyStateAniDrawable extends Drawable implements Runnable, Animatable {
    /**
     * The state constants double as indices into mStateDrawable, so the array passed in needs an
     * entry for every state index used; both constructors select STATE_NORMAL for old and current.
     */
    public static final int STATE_DISABLE 	= 0;
    public static final int STATE_NORMAL 	= 1;
    public static final int STATE_PRESSED 	= 2;
	public static final int STATE_CHECKED 	= 3;

    private static final String LOG_TAG = "SkyStateAniDrawable";
    private static final boolean DEBUG_GROUP = false;

    public static final int FRAME_COUNT_NORMAL_ANI = 8;
    public static final int FRAME_COUNT_PRESSED_ANI = 5;

    public static final int TOTAL_DURATION_NORMAL_ANI	= 250;	//ms
    public static final int TOTAL_DURATION_PRESSED_ANI	= 150;	//ms

	// Animation을 시킬 Drawable
	protected Drawable[] mStateDrawable;

    // alpha change Time(ms)
    protected int miDuration;

    // alpha frame count
    protected int miFrameCount;

    // alpha 1 frame display time(ms)
    protected int miOneFrameDisplayTime;

    protected int miStartAlpha;
    protected int miEndAlpha;
    protected int miNext;
    protected int miOneFrameAlpha;

	protected int miOldStateIndex;
	protected int miCurrentStateIndex;


    /**
     * Copies the references into a new array of the same length, so later changes to the caller's
     * array do not change which drawables are drawn.
     */
    public SkyStateAniDrawable(Drawable[] drawable) {
		int iSize = drawable.length;
		mStateDrawable = new Drawable[iSize];
		while (--iSize >= 0) {
			mStateDrawable[iSize] = drawable[iSize];
		}

		miCurrentStateIndex	= miOldStateIndex = STATE_NORMAL;

		// Draw Alpha Change Value init
		miStartAlpha	= 0;
		miEndAlpha		= 255;

		miNext				= 0;

		setupFrameRate();
	}

	public SkyStateAniDrawable(ColorDrawable[] drawable) {
		int iSize = drawable.length;
		mStateDrawable = new Drawable[iSize];
		while (--iSize >= 0) {
			mStateDrawable[iSize] = drawable[iSize];
		}

		miCurrentStateIndex	= miOldStateIndex = STATE_NORMAL;

		// Draw Alpha Change Value init
		miStartAlpha	= 0;
		miEndAlpha		= 255;

		miNext				= 0;

		setupFrameRate();
	}

    /**
     * A pressed target gets 150ms over 5 frames: 30ms per frame and an alpha step of 255/5 = 51.
     * Other targets get 250ms over 8 frames, where integer division gives 31ms and a step of 31,
     * so the last animated frame (7) reaches 217 rather than 255.
     */
    protected void setupFrameRate() {
        if (miCurrentStateIndex == STATE_PRESSED) {
			miDuration			= TOTAL_DURATION_PRESSED_ANI;
            miFrameCount		= FRAME_COUNT_PRESSED_ANI;
        } else {
			miDuration			= TOTAL_DURATION_NORMAL_ANI;
            miFrameCount		= FRAME_COUNT_NORMAL_ANI;
        }
		miOneFrameDisplayTime	= miDuration/miFrameCount;
        miOneFrameAlpha			= (miEndAlpha - miStartAlpha)/miFrameCount;
	}

	public void clearAll() {
		if (mStateDrawable != null) {
			int iSize = mStateDrawable.length;
			while (--iSize >= 0) {
				mStateDrawable[iSize] = null;
			}
			mStateDrawable = null;
		}
	}

	/**
	 * Refused while running; the step computed here is recomputed by setupFrameRate on the next
	 * start from the same bounds.
	 */
	public boolean setStartEndAlpha(int iStart, int iEnd) {
        boolean bRet = false;
        if (isRunning()) {
            bRet = false;
        } else {
            miStartAlpha		= iStart;
            miEndAlpha			= iEnd;
            miOneFrameAlpha		= (miEndAlpha - miStartAlpha)/miFrameCount;
            bRet = true;
        }
        return bRet;
	}

	/**
	 * Leaves miOldStateIndex unchanged and does not invalidate; the next draw uses the rest alphas
	 * because miNext is zero.
	 */
	public void moveLast(int iCurrent) {
		// Jumps to the end state and drops a pending frame callback.
		unscheduleSelf(this);
		miNext				 = 0;
		miCurrentStateIndex	 = iCurrent;
	}

	public int getOldStateIndex() {
        return miOldStateIndex;
	}

	public int getCurrentStateIndex() {
        return miCurrentStateIndex;
	}

    protected boolean isNeedAnimation() {
        boolean bNeed = true;
        // Old and current match, so no fade is needed and only a redraw is requested to show the
        // state at rest alphas.
        if (miOldStateIndex == miCurrentStateIndex) {
            bNeed = false;
            invalidateSelf();
        } else {
            bNeed = true;
        }
        return bNeed;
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
            miNext = 0;				// isRunning == false : 진행 중 아님!
			setupFrameRate();

            // only State Animation
            // (State change, Alpha Animation change )
            if (true == isNeedAnimation()) {
                run();
            }
		}
	}

    /**
     * Returns false and keeps both indices when a fade is already running; otherwise returns true
     * even when the states match and no fade runs.
     */
    public final boolean start(int iOld, int iCurrent) {
        boolean bRet = false;
        if (!isRunning()) {
            bRet = true;				// isRunning == true : 진행 중!
            miOldStateIndex = iOld;		// isRunning == false : 진행 중 아님!
            miCurrentStateIndex = iCurrent;
			miNext = 0;
			setupFrameRate();

            // only State Animation
            // (State change, Alpha Animation change )
            if (true == isNeedAnimation()) {
                run();
            }
        } else {
            bRet = false;
		}
		return bRet;
	}

    public final boolean start(int iCurrent) {
        // Uses the currently shown state as the fade source.
        return start(miCurrentStateIndex,iCurrent);
	}

    public void stop() {
        if (isRunning()) {
			unscheduleSelf(this);
			miNext = 0;
		invalidateSelf();
	}
	}

	// implement : Drawable method
	public void draw(Canvas canvas)	{
		Drawable drawableOld	= mStateDrawable[miOldStateIndex];
		Drawable drawableNew	= mStateDrawable[miCurrentStateIndex];

		// old state(draw start index ) -> current or new state(draw end state) alpha change
        if (miNext > 0 && miNext < miFrameCount) {
            // animation
            int iAlphaValue = (miOneFrameAlpha * miNext);
			// Example: a pressed fade at miNext 2 gives the new layer 51*2 = 102 and the old layer
			// 255-102 = 153. When miNext is 0 or at least miFrameCount, old takes miStartAlpha and
			// new takes miEndAlpha.
			drawableOld.setAlpha(miEndAlpha - iAlphaValue);
			drawableNew.setAlpha(iAlphaValue);
        } else {
            // timeover, animation stop (stop, scheduleSlef 이기전까지)
			drawableOld.setAlpha(miStartAlpha);
			drawableNew.setAlpha(miEndAlpha);
        }

		// Draw opacity mode
		if ( drawableOld instanceof ColorDrawable ) {
			// ColorDrawables are painted with drawColor, which fills the whole clip instead of the
			// drawable's bounds; the old color goes down first and the new one over it.
			ColorDrawable cd;
			cd = (ColorDrawable)(drawableOld);
			canvas.drawColor(cd.getColor());
			cd = (ColorDrawable)(drawableNew);
			canvas.drawColor(cd.getColor());
		} else {
			drawableOld.draw(canvas);
			drawableNew.draw(canvas);
		}
    }

    public int getOpacity() {
        // Two blended layers make the combined opacity unknown.
        return PixelFormat.UNKNOWN;
    }

    /**
     * Alpha is driven per layer by draw, so an outer alpha is ignored.
     */
    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
		// After clearAll the array is null and this does nothing.
		if (mStateDrawable != null) {
			int iSize = mStateDrawable.length;
			while (--iSize >= 0) {
				mStateDrawable[iSize].setColorFilter(cf);
			}
		}
	}

	public void unscheduleSelf(Runnable what) {
        // Clearing miNext here makes isRunning false as soon as the pending frame is dropped, for
        // every caller of unscheduleSelf.
        miNext = 0;
		super.unscheduleSelf(what);
	}

	/**
	 * The test is strictly greater, so from a start at 0 the counter climbs to miFrameCount + 1
	 * before the following callback resets it; frames at miFrameCount and beyond draw the rest
	 * alphas.
	 */
	private void nextFrame() {
        // next frame since last frame
        if (miNext > miFrameCount) {
			//miNext > miFrameCount 이 되었을 때 ...

            // stop() 대용?..
            miNext = 0;

            // scheduleSelf 를 멈춘다...
            invalidateSelf();
		} else {
			//miNext == 0 ~ miFrameCount 까지 animation.

            // count up
            miNext++;

            // scheduleSelf 를 발생한다...
            invalidateSelf();
            // Queues the next step one frame time later on the uptime clock that scheduleSelf
            // expects.
            scheduleSelf(this, SystemClock.uptimeMillis()+miOneFrameDisplayTime);
		}
	}

    // ===================================================================
}
