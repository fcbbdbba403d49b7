package com.almero.widget.Animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that controls the transparent of an object. See the {@link
 * android.view.animation.Animation} class for more information about
 * animations.
 */
public final class SkyAlphaAnimation extends Animation {
    private float mFromAlpha;
    private float mToAlpha;

    /**
     * Constructor. Set basic rule.
     */
	public SkyAlphaAnimation() {
		// With no arguments the animation fades from fully transparent to fully opaque.
		mFromAlpha	= 0;
		mToAlpha	= 1;
	}


    /**
     * Constructor.
     *
     * @param fromAlpha Transparency(0~1.0)
     * @param toAlpha Transparency(0~1.0)
     */
    public SkyAlphaAnimation(float fromAlpha, float toAlpha) {
        mFromAlpha	= fromAlpha;
        mToAlpha	= toAlpha;
    }

    /**
     * 초기 정보를 설정한다(init_parameter)
     */
	public void InitInformation(float fromAlpha, float toAlpha) {
		// Only the two alpha ends are replaced; duration and other Animation settings stay as they
		// were.
		mFromAlpha	= fromAlpha;
		mToAlpha	= toAlpha;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float alpha = mFromAlpha;
        // Linear blend of the two ends, so interpolatedTime 0.5 from 0 to 1 gives alpha 0.5.
        t.setAlpha(alpha + ((mToAlpha - alpha) * interpolatedTime));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean willChangeTransformationMatrix() {
        // Only alpha changes, so no matrix or bounds change is reported.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean willChangeBounds() {
        return false;
    }
}
