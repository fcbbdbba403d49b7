/*
 * Runs the slow part of opening a recording on a background thread and reports progress through a
 * Handler. The constructing Context doubles as the Callback. run asks it to load the selected
 * file, then polls it until loading completes, and posts START, CANCEL or DISMISS codes. Each code
 * goes out via handler.post, so the message is built and sent on the handler's thread.
 * parentDestroyed drops queued messages and nulls the handler, and the null checks then skip later
 * posts.
 */
package com.almero.app.safebox.view.voicerec.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.almero.app.safebox.view.voicerec.util.VRConst;

import java.io.File;

public class VRLoadingThread extends Thread{
	
	public interface Callback{
		boolean mCBsetPlayerUnit(String path);
		boolean mCBIsLoadingComplete();
	}
	
	private Handler handler;
	private String mCurrentPlayfilePath;
	private int mState;
	private String mSelectedItemPath;
	private final Callback mCallBack;
	
	private final int mShowPopupFileSize = 200000000;
	
	public VRLoadingThread(Context context, String currentFilePath, int state, String currentPlayfilePath, Handler handler) {
		mSelectedItemPath = currentFilePath;
		this.handler = handler;
		mState = state;
		mCurrentPlayfilePath = currentPlayfilePath;
		// The cast throws ClassCastException unless the passed Context implements Callback.
		mCallBack = (Callback)context;
	}
	
	public void parentDestroyed(){
		handler.removeCallbacksAndMessages(null);
		handler = null;
		mSelectedItemPath = null;
	}

	public void run(){
		log("thread_run");
		File f = new File(mSelectedItemPath);

		// A new load is started here only when mState is NONESTATE and the selection differs from
		// the file already set for playback.
		if(mState == VRConst.NONESTATE && 
				!mSelectedItemPath.equals(mCurrentPlayfilePath)){
			// The threshold is 200,000,000 bytes; File.length() returns 0 for a missing file, so a
			// missing file never triggers the START message.
			if (f.length() > mShowPopupFileSize ) {
				log("fileSize = "+f.length());
				if(handler!=null)
					handler.post(new Runnable(){
						public void run(){
							Message msg = handler.obtainMessage();
							msg.what = VRConst.LOADING_PROGRESS_START;
							msg.sendToTarget();
						}
					});
			}
			if (mCallBack.mCBsetPlayerUnit(mSelectedItemPath) == false) {
				if(handler!=null)
					handler.post(new Runnable(){
						public void run(){
							Message msg = handler.obtainMessage();
							msg.what = VRConst.LOADING_PROGRESS_CANCEL;
							msg.sendToTarget();
						}
					});
				return;
			}
		}
		// Short-circuit: when the file exists the callback is not called again and control goes
		// straight to waiting; when it is missing, setPlayerUnit is called and only a false result
		// cancels.
		if (!f.exists() && mCallBack.mCBsetPlayerUnit(mSelectedItemPath) == false){
			if(handler!=null)
				handler.post(new Runnable(){
					public void run(){
						Message msg = handler.obtainMessage();
						msg.what = VRConst.LOADING_PROGRESS_CANCEL;
						msg.sendToTarget();
					}
				});
		} else {
			// busy-wait until the player has finished loading
			while(!mCallBack.mCBIsLoadingComplete()){};
			if(handler!=null)
				handler.post(new Runnable(){
					public void run(){
						Message msg = handler.obtainMessage();
						msg.what = VRConst.LOADING_PROGRESS_DISMISS;
						msg.sendToTarget();
					}
				});
		}
	}

	private void log(String msg) {
		final String TAG = VRConst.TAG+" : VRLoadingThread";
		Log.i(TAG, msg);
	}
}
