/*
 * Wraps the safebox voice-recording provider with a filtered list query, single-item lookups by
 * _ID, and deletes that remove both the audio file and its provider row. Each lookup opens its own
 * cursor, reads the first row and closes it. It returns null when the query yields no cursor or no
 * rows. The static delete methods then record success or failure in the voice-memo system
 * property.
 */
package com.almero.app.safebox.view.voicerec.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;

import com.almero.app.safebox.view.voicerec.SafeboxVRProvider;

import java.io.File;

public class VoiceItems {

	/**
	 * Returns an open cursor, newest _ID first, over items whose MIME type is one of five voice
	 * formats and whose IS_MUSIC flag is 1, including the provider's _currentpath column; returns
	 * null when contentResolver is null, and the caller must close the cursor.
	 */
	public static Cursor getVoiceItemCursor(ContentResolver contentResolver) {
		Cursor mCursor = null;

		String ORDER_BY = Media._ID + " DESC";
		String[] PROJECTION_DETAIL = {Media._ID, AudioColumns.TITLE, AudioColumns.DURATION, AudioColumns.SIZE, AudioColumns.DATA, AudioColumns.MIME_TYPE, "_currentpath"};

		if (contentResolver == null) {
			log("getCursor : contentResolver is null!");
		} else {
			// Builds (mime_type="audio/amr" OR ... OR mime_type="audio/mp4") AND (is_music=1); the
			// parentheses keep the OR group from binding to the IS_MUSIC test.
			String searchWhere = "(";
			searchWhere += AudioColumns.MIME_TYPE + "=\"" + VRConst.AUDIO_AMR + "\"";
			searchWhere += " OR " + AudioColumns.MIME_TYPE + "=\"" + VRConst.AUDIO_QCP + "\"";
			searchWhere += " OR " + AudioColumns.MIME_TYPE + "=\"" + VRConst.AUDIO_QCELP + "\"";
			searchWhere += " OR " + AudioColumns.MIME_TYPE + "=\"" + VRConst.AUDIO_X_QCELP + "\"";
			searchWhere += " OR " + AudioColumns.MIME_TYPE + "=\"" + VRConst.AUDIO_MP4 + "\"";
			searchWhere += ")";
			searchWhere += " AND (" + AudioColumns.IS_MUSIC + "=1" + ")";
			mCursor = contentResolver.query(SafeboxVRProvider.CONTENT_URI, PROJECTION_DETAIL, searchWhere, null, ORDER_BY);
		}

		return mCursor;
	}

	public static String getCurrentPathById(Context context, int itemId) {
		final String[] PROJECTION_DETAIL = {Audio.Media._ID, "_currentpath"};
		String path = null;

		ContentResolver contentResolver = context.getContentResolver();
		// Selects the row through the id appended to the content URI, whereas getOriginalPathById
		// filters the base URI with an _ID where clause.
		Uri base = ContentUris.withAppendedId(SafeboxVRProvider.CONTENT_URI, itemId);
		Cursor mCursor = contentResolver.query(base, PROJECTION_DETAIL, null, null, null);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				path = mCursor.getString(mCursor.getColumnIndex("_currentpath"));
			}

			mCursor.close();
		}

		return path;
	}

	public static String getOriginalPathById(Context context, int itemId) {
		final String[] PROJECTION_DETAIL = {Audio.Media._ID, Audio.Media.DATA};
		String path = null;

		ContentResolver contentResolver = context.getContentResolver();
		Uri base = SafeboxVRProvider.CONTENT_URI;
		String searchWhere = Audio.Media._ID + " = " + itemId;
		Cursor mCursor = contentResolver.query(base, PROJECTION_DETAIL, searchWhere, null, null);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				path = mCursor.getString(mCursor.getColumnIndex(Audio.Media.DATA));
			}

			mCursor.close();
		}

		return path;
	}

	public static String getNameById(Context context, int itemId) {
		final String[] PROJECTION_DETAIL = {Audio.Media._ID, Audio.Media.TITLE};
		String name = null;

		ContentResolver contentResolver = context.getContentResolver();
		Uri base = ContentUris.withAppendedId(SafeboxVRProvider.CONTENT_URI, itemId);
		Cursor mCursor = contentResolver.query(base, PROJECTION_DETAIL, null, null, null);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				name = mCursor.getString(mCursor.getColumnIndex(Audio.Media.TITLE));
			}

			mCursor.close();
		}

		return name;
	}

	public static boolean deleteRecordById(Context context, int itemId) {
		boolean isOK = false;
		
		// Without a stored current path nothing is deleted and false is returned.
		String mFileName = getCurrentPathById(context, itemId);
		if (mFileName == null) {
			return isOK;
		}

		File mFileObject = new File(mFileName);
		// The file is deleted first and its result ignored, so the row is still removed when the
		// file is already gone; true means at least one row was removed.
		mFileObject.delete();

		ContentResolver contentResolver = context.getContentResolver();
		Uri base = SafeboxVRProvider.CONTENT_URI;
		String searchWhere = Audio.Media._ID + " = " + itemId;
		int cnt = contentResolver.delete(base, searchWhere, null);
		if (cnt > 0) {
			SystemProperties.set(VRConst.PROPERTY_VOICEMEMO, VRConst.VOICEMEMO_DELETEOK);
			
			isOK = true;
		} else {
			SystemProperties.set(VRConst.PROPERTY_VOICEMEMO, VRConst.VOICEMEMO_DELETEFAIL);
		}

		return isOK;
	}

	public static void deleteRecord(Context context, String fullPath) {
		File mFileObject = new File(fullPath);
		mFileObject.delete();

		ContentResolver contentResolver = context.getContentResolver();
		Uri base = SafeboxVRProvider.CONTENT_URI;
		// Matches on _currentpath with a bound argument, unlike deleteRecordById, which matches on
		// _ID.
		String searchWhere = "_currentpath" + "=?";
		int cnt = contentResolver.delete(base, searchWhere, new String[] {fullPath});
		if (cnt > 0) {
			SystemProperties.set(VRConst.PROPERTY_VOICEMEMO,VRConst.VOICEMEMO_DELETEOK);
		} else {
			SystemProperties.set(VRConst.PROPERTY_VOICEMEMO,VRConst.VOICEMEMO_DELETEFAIL);
		}

		// Notifies observers of the whole content URI whatever the row count, so lists can
		// re-query.
		context.getContentResolver().notifyChange(SafeboxVRProvider.CONTENT_URI, null);
	}

	/**
	 * Unlike the others, an instance method: removes the row whose DATA column equals the path
	 * only if the file was deleted or no longer exists, and returns the rows removed, 0 when the
	 * file stayed.
	 */
	public int deleteErrorRecord(Context context, String mErrorFilePath) {
		int cnt = 0;
		File mFileObject = new File(mErrorFilePath);

		if (mFileObject.delete() || !mFileObject.exists()) {
			ContentResolver contentResolver = context.getContentResolver();
			Uri base = SafeboxVRProvider.CONTENT_URI;
			String searchWhere = AudioColumns.DATA + "=?";
			cnt = contentResolver.delete(base, searchWhere, new String[] {mErrorFilePath});
		}

		return cnt;
	}

	private static void log(String msg) {
		final String TAG = VRConst.TAG+" : VoiceItems";
		Log.i(TAG, msg);
	}

}
