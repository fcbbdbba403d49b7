/*
 * Gives process-wide access to the resources of the package named by PACKAGENAME, which Init loads
 * once, and hands out dimensions, drawables, bitmaps, text, colours, colour lists and a font from
 * it. Init must run before the getters. Each getter checks the static Resources and, when it is
 * null, returns -1, null or 0, mostly after logging; getBitmapImage, getFont, Dp2Px and Sp2Px log
 * but do not return early. Init also records whether the screen is 480 by 800 pixels at 160 dpi.
 * The theme helpers sort a Context's theme into the TYPE constants by reading three framework
 * attributes.
 */
package com.almero.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public final class RR {
    private final static String PACKAGENAME = "com.almero.res";
    private final static String LOG_TAG = "RR";
    private static final boolean DEBUG_GROUP = true;  

    public static final int TYPE_WHITE = 1;
    public static final int TYPE_BLACK = 2;
    public static final int TYPE_BLACK_DIALOG = 3;
    /**
     * Wraps the first Context passed to Init; it is used only to create the context of the
     * resource package.
     */
    static ContextWrapper uContext = null;
    /**
     * Context from the first Init call; getFont reads its assets.
     */
    private static Context smActivity = null;
    private static Context smResContext = null;
    private static Resources smResources = null;
    private static DisplayMetrics smMetrics = null;
    /**
     * True only when the screen, taken in portrait, is exactly 480 by 800 pixels at 160 dpi.
     */
    public static Boolean mIsItDevice = false;
    /**
     * Starts as TYPE_BLACK and changes only when setTheme finds the first theme attribute nonzero.
     */
    private static int mThemeType = TYPE_BLACK;
    
    /**
     * Throws on every call, so the class is used only through its static members.
     */
    public RR() {
        throw new RuntimeException("Don't create instance");
    }
    
    public static boolean Init(Context activity) {
        // Only the first successful call does any work. If the package lookup fails, smResContext
        // stays null and the next call tries again.
        if(null == smResContext) {
            uContext = new ContextWrapper(activity);
            smActivity = activity;
            // These metrics start from setToDefaults, not from the device's metrics, and Dp2Px and
            // Sp2Px take their scale from them.
            smMetrics = new DisplayMetrics();
            smMetrics.setToDefaults();
            
            int iWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int iHeight = activity.getResources().getDisplayMetrics().heightPixels;
            int iDensity = activity.getResources().getDisplayMetrics().densityDpi;
            // Swaps so that height is the longer side: a landscape 800x480 screen becomes width
            // 480 and height 800 before the comparison.
            if (iHeight < iWidth) {
                int iSwap = iHeight;
                iHeight = iWidth;
                iWidth = iSwap;
            }
            if ((iHeight == 800) && (iWidth == 480) && (iDensity == 160)) {
                mIsItDevice = true;
            }
            else {
                mIsItDevice = false;
            }
            try {
                // On NameNotFoundException both smResContext and smResources stay null, so the
                // getters return their fallbacks.
                smResContext = uContext.createPackageContext(PACKAGENAME,  Context.MODE_PRIVATE);
                smResources = smResContext.getResources(); 
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG,  "can't find " + PACKAGENAME+" : "+e.toString());
                e.printStackTrace();
            }
        }
        // Success means the package's Resources are available, whether this call or an earlier one
        // loaded them.
        if(smResources != null ) return true;
        else return false;
    }
    
    public static Context GetResContext() {
        return smResContext;
    }
    
    public static int getDimension(int id)
    {
        int dimension = -1;
        if(smResources == null) 
        {
            Log.e(LOG_TAG, "Must call RR.Init() first !");
        }
        else
        {
            // The float dimension is cast toward zero, so 12.7 pixels becomes 12; -1 is returned
            // when Init has not succeeded.
            dimension = (int)smResources.getDimension(id);
        }
        return dimension;
    }
    
    public static Drawable getDrawable(int id) {
    	Drawable retDrawable;
        if(smResources == null) {
            Log.e(LOG_TAG, "Must call RR.Init() first !");
            retDrawable = null;
        } else {
        	retDrawable = smResources.getDrawable(id);
        }

        return retDrawable;
    }
    
    public static Drawable getDrawableImage(int id) {
        return getDrawable(id);
    }
    
    /**
     * These statics are shared by all callers: scaleBitmap replaces mMatrix on each call,
     * getBitmapImage creates opt once and reuses it, and bmp holds the last decoded bitmap.
     */
    static Matrix mMatrix;
    static BitmapFactory.Options opt;
    static Bitmap bmp = null;
    
    public static Bitmap getBitmapImage(int id) {
        if(smResources == null) {
            Log.e(LOG_TAG, "Must call RR.Init() first !");
        }
        // Cleared first so that a failed decode returns null rather than the previous bitmap.
        bmp = null;
        try {
        	if		(opt == null)	opt = new BitmapFactory.Options();
			// With inScaled false the bitmap keeps its stored pixel size and is not scaled by
			// screen density.
			opt.inPurgeable = true;
	        opt.inScaled = false;
	        bmp =BitmapFactory.decodeResource(smResources, id, opt);
		} catch (Exception e) {
            Log.e( "RR getBitmapImage()" , e + ", res : " + smResources + ", resid : " + id );
		}
    	return bmp;
    }
    
    public static CharSequence getText(int id) {
    	CharSequence sq="";
        if(smResources == null) {
            Log.e(LOG_TAG, "Must call RR.Init() first !");
            // Null, not the empty string, signals that Init has not succeeded.
            sq = null;
        } else {
        	sq = smResources.getText(id);
        }

        return sq;
    }
    
    public static Typeface getFont() {
        if(smResources == null) {
            Log.e(LOG_TAG, "Must call RR.Init() first !");
        }
        // Builds a new Typeface from the asset of the Init context on every call.
        return Typeface.createFromAsset(smActivity.getAssets(), "kwangsu.ttf");
    }
    
    public static int getColor(int id)
    {
        int color = 0;
        // Returns 0 without logging when Init has not succeeded.
        if(smResources == null) {
        } else {
        	color = smResources.getColor(id);
        }
        return color;
    }
    
    public static ColorStateList getColorList(int id) {
        ColorStateList color_list=null;
        if(smResources == null) {
            Log.e(LOG_TAG, "Must call RR.Init() first !");
        }
        
        try {
            if(smResources != null) {
                // Parses the id as an XML colour state list; any parse or lookup failure is logged
                // and yields null.
                XmlPullParser parser = smResources.getXml(id);
                color_list = ColorStateList.createFromXml(smResources, parser);
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "can't load color list : "+e.toString());
            e.printStackTrace();
        }
        return color_list;
    }    
    
    /**
     * Starts from TYPE_WHITE and returns it whenever the first attribute resolves to zero. For
     * example, if the first and second attributes are nonzero and the third is zero, the result is
     * TYPE_BLACK.
     */
    public static int getTheme(Context con) {
    	int nType = TYPE_WHITE;
    	
		TypedValue outValue = new TypedValue();
		con.getTheme().resolveAttribute(android.R.attr.windowSwipeToDismiss, outValue, true);

		if(outValue.data!=0)
		{
			TypedValue outValueblack = new TypedValue();
			con.getTheme().resolveAttribute(android.R.attr.allowEmbedded, outValueblack, true);
		
			TypedValue outValueblackDialog = new TypedValue();
			con.getTheme().resolveAttribute(android.R.attr.setupActivity, outValueblackDialog, true);		

			if(outValueblack.data!=0) //black
			{
				if(outValueblackDialog.data!=0) //dialog
				{
					nType = TYPE_BLACK_DIALOG;
				}
				else //not dialog
				{
					nType = TYPE_BLACK;
				}
			}
			else         //Not Black
			{
				nType = TYPE_WHITE;
			}
		}
    return nType;
    }

    /**
     * Uses the same rules as getTheme(Context) but stores the result in mThemeType. When the first
     * attribute is zero, the stored type is left unchanged.
     */
    public static void setTheme(Context con) {
		TypedValue outValue = new TypedValue();
		con.getTheme().resolveAttribute(android.R.attr.windowSwipeToDismiss, outValue, true);

		if(outValue.data!=0)
		{
			TypedValue outValueblack = new TypedValue();
			con.getTheme().resolveAttribute(android.R.attr.allowEmbedded, outValueblack, true);
		
			TypedValue outValueblackDialog = new TypedValue();
			con.getTheme().resolveAttribute(android.R.attr.setupActivity, outValueblackDialog, true);		

			if(outValueblack.data!=0) //black
			{
				if(outValueblackDialog.data!=0) //dialog
				{
					mThemeType = TYPE_BLACK_DIALOG;
				}
				else //not dialog
				{
					mThemeType = TYPE_BLACK;
				}
			}
			else         //Not Black
			{
				mThemeType = TYPE_WHITE;
			}
		}
    }

    /**
     * Returns the type stored by the last setTheme call, or TYPE_BLACK if setTheme has never
     * changed it.
     */
    public static int getTheme() {
    return mThemeType;
    }
    
    /**
     * Multiplies by the density of smMetrics and truncates: a density of 1.5 turns 10 dp into 15
     * px. A scale of 0 or 1 leaves the value as given.
     */
    public static int Dp2Px(float dp) {
        float pixels = dp;
        if(smResources == null) {
            Log.e(LOG_TAG, "Must call RR.Init() first !");
        }
        float scale = smMetrics.density;
        
        if(0 != scale && 1 != scale)
            pixels = scale * dp;
        
        return (int)pixels;
    }
    
    /**
     * Works like Dp2Px but uses scaledDensity: a scaled density of 2 turns 7.6 sp into 15 px after
     * truncation.
     */
    public static int Sp2Px(float sp) {
        float pixels = sp;
        if(smResources == null) {
            Log.e(LOG_TAG, "Must call RR.Init() first !");
        }
        float scale = smMetrics.scaledDensity;
        
        if(0 != scale && 1 != scale)
            pixels = scale * sp;
        
        return (int)pixels;
    } 
    
    /**
     * Scales each axis separately to the requested size: a 100x50 source asked for 200x100 gets
     * factors 2 and 2. It returns a new bitmap without filtering.
     */
    public static Bitmap scaleBitmap (Bitmap src,   float width, float height)
    {
    	float scaleWidth = width/src.getWidth();
    	float scaleHeight = height/src.getHeight();
    	mMatrix = new Matrix();
    	mMatrix.setScale(scaleWidth, scaleHeight);
    	
    	return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), mMatrix, false);
    	
    }
}
