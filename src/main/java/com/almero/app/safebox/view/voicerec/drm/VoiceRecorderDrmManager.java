/*
 * Tells whether a file path can be handled by the platform DRM framework, using one static
 * DrmManagerClient shared by all calls. A null path returns false. The instance method reads the
 * path from a cursor column and delegates to the static check.
 */
package com.almero.app.safebox.view.voicerec.drm;

import android.content.Context;
import android.database.Cursor;
import android.drm.DrmManagerClient;
import android.util.Log;

public class VoiceRecorderDrmManager {	
	
	protected static DrmManagerClient mDrmManagerClient = null;
	
	public static boolean isDrmContents(Context context, String drmPath){
		boolean ret = false;
		Log.i("VoiceRecorderDrmManager", "isDrmContents : drmPath = "+drmPath);
        if (drmPath == null)
            return ret;

        // The client is created lazily with the application of the first context passed and
        // reused afterwards.
        if (mDrmManagerClient == null)
        	mDrmManagerClient = new DrmManagerClient(context.getApplicationContext());
        
        boolean isDrm = false;
        try {
        	isDrm = mDrmManagerClient.canHandle(drmPath, null);
        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException from canHandle is treated as not DRM content.
            return ret;
        }
        ret = isDrm;
        Log.i("VoiceRecorderDrmManager", "isDrmContents : ret = "+ret);
        
        return ret;
	}
	
    public boolean isDrmContents(Context context, Cursor cursor){

    	// The cursor must already be positioned on a row.
    	int columnIndex = cursor.getColumnIndex("_currentpath");
    	String drmPath = cursor.getString(columnIndex);

        return isDrmContents(context, drmPath);
    }
}
