/*
 * Queries the system MediaStore's external audio table with the same voice-format filter as
 * VoiceItems and keeps the resulting cursor in one field. getCursor closes any cursor it holds
 * before re-querying, so a cursor handed out earlier is closed on the next call. getCount queries
 * lazily on first use, and closeCursor can be called repeatedly.
 */
package com.almero.app.safebox.view.voicerec.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;

public class VoiceMediaStoreCollector {

	private final Context  mContext;
	private Cursor         mCursor = null;
	/**
	 * Public and mutable, so callers can change the sort order before the next getCursor call.
	 */
	public String ORDER_BY = Media._ID + " DESC";
	private final String[] PROJECTION_DETAIL = {Audio.Media._ID, Audio.Media.TITLE, Audio.Media.DURATION, Audio.Media.SIZE, Audio.Media.DATA, Audio.Media.MIME_TYPE};
	
	public VoiceMediaStoreCollector(Context context) {
		this.mContext = context;
		if (mCursor != null) {
			closeCursor();
		}
	}
	
	public int getCount() {
		if (mCursor == null) {
			getCursor();
		}
		return mCursor.getCount();
	}
	
	public void closeCursor() {
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		// Clearing the field makes the next getCount run a fresh query.
		mCursor = null;
		
	}
	
	public Cursor getCursor() {		
		// With no context the held cursor is returned unchanged.
		if (mContext == null) {							
			Log.e("VoiceMediaStoreCollector", "mContext is null!");		
		} else {		
			ContentResolver contentResolver = mContext.getContentResolver();
			Uri base = Audio.Media.EXTERNAL_CONTENT_URI;
			String searchWhere = "(";
			searchWhere += AudioColumns.MIME_TYPE + "=\"" + VRConst.AUDIO_AMR + "\"";
			searchWhere += " OR " + AudioColumns.MIME_TYPE + "=\"" + VRConst.AUDIO_QCP + "\"";
			searchWhere += " OR " + AudioColumns.MIME_TYPE + "=\"" + VRConst.AUDIO_QCELP + "\"";
			searchWhere += " OR " + AudioColumns.MIME_TYPE + "=\"" + VRConst.AUDIO_X_QCELP + "\"";
			searchWhere += " OR " + AudioColumns.MIME_TYPE + "=\"" + VRConst.AUDIO_MP4 + "\"";
			searchWhere += ")";			
			searchWhere += " AND (" + AudioColumns.IS_MUSIC + "=1" + ")";
			closeCursor();
			mCursor = contentResolver.query(base, PROJECTION_DETAIL, searchWhere, null, ORDER_BY);
		}
		
		return mCursor;		
	}
	
}
