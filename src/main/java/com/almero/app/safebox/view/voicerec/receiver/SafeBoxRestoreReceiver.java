/*
 * Turns the safebox start and stop broadcasts for the "voice" app into restore-service requests.
 * On start it reads each matching voice item from the provider and builds two index-aligned lists:
 * each file's current path, and the directory to put it back in. Both lists go to the service in
 * EXPORT_MODE. On stop it sends a stop request only when the transfer service already exists.
 */
package com.almero.app.safebox.view.voicerec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.almero.app.safebox.view.voicerec.util.VRConst;
import com.almero.app.safebox.view.voicerec.util.VRUtil;
import com.almero.app.safebox.view.voicerec.util.VoiceItems;

import java.util.ArrayList;

public class SafeBoxRestoreReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String app = intent.getExtras().getString("app");
		
		if (action.equals(VRConst.SAFEBOX_RECEIVER_START)) {
			if (app.equals("voice")) {
				ArrayList<String> selectedFileList = new ArrayList<String>();
				ArrayList<String> destDirList = new ArrayList<String>();

				Cursor mCursor = VoiceItems.getVoiceItemCursor(context.getContentResolver());
				if(mCursor != null)
				{
					// The cursor is sorted by _ID descending, so walking from the last row to the
					// first fills both lists in ascending _ID order.
					for(int ii=mCursor.getCount()-1;ii>=0;ii--)
					{
						selectedFileList.add(getItemCurrentPath(ii, mCursor));
						String originalPath = getItemOriginalPath(ii, mCursor);
						// A stored original path that is the literal text "null" falls back to the
						// default recorder folder.
						if(originalPath.equals("null"))
						{
							destDirList.add(VRConst.mDataPath1);
						}
						else
						{
							// Keeps everything up to and including the last slash, e.g.
							// "/sdcard/rec/a.amr" gives "/sdcard/rec/".
							destDirList.add(originalPath.substring(0,originalPath.lastIndexOf("/") + 1));
						}
					}
					mCursor.close();
					context.startService(VRUtil.VRRestoreServiceStart(VRConst.EXPORT_MODE, selectedFileList, destDirList));
				}				
			}
		} else if (action.equals(VRConst.SAFEBOX_RECEIVER_STOP)) {
			if (app.equals("voice")) {
				if (VRUtil.getVRTransferServiceExist(context)) {
					context.startService(VRUtil.VRRestoreServiceStop(VRConst.EXPORT_MODE));
				}
			}
		}		
	}
	
	/**
	 * Moves the passed cursor to the position and reads _currentpath, leaving the cursor parked
	 * there; an out-of-range position returns null without moving it.
	 */
	public String getItemCurrentPath(int position, Cursor mCursor)
	{
		String path = null;
		
		if (position < 0 || position >= mCursor.getCount()) {
			return path;
		}
		
		mCursor.moveToPosition(position);
		path = mCursor.getString(mCursor.getColumnIndex("_currentpath"));
		
		return path;
	}
	
	public String getItemOriginalPath(int position, Cursor mCursor)
	{
		String path = null;
		
		if (position < 0 || position >= mCursor.getCount()) {
			return path;
		}
		
		mCursor.moveToPosition(position);
		path = mCursor.getString(mCursor.getColumnIndex("_data"));
		
		return path;
	}
}
