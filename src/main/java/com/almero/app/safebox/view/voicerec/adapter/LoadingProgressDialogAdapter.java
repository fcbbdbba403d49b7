/*
 * Manages an indeterminate progress dialog that cannot be cancelled, plus a Handler that passes
 * loading messages back to the hosting activity. The constructor casts the activity to Callback,
 * so an activity that doesn't implement it causes a ClassCastException. createDialog must run
 * before setTitle or setMessage, which use the dialog without a null check. showDialog and
 * dismissDialog skip a missing dialog. dismissDialog also drops it, so createDialog has to be
 * called again before the next showDialog.
 */
package com.almero.app.safebox.view.voicerec.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.almero.app.safebox.view.voicerec.util.VRConst;

public class LoadingProgressDialogAdapter {

	private ProgressDialog mLoadingProgressDialog;
	private Activity mActivity = null;

	/**
	 * Implemented by the activity passed to the constructor. LoadingProgressHandler calls it for
	 * each message code it handles.
	 */
	public interface Callback {
		public void startShowDialog();
		
		public void makeToast();
		public void setKeyLock(boolean islock);
		public void mCBVoicePlayStart();
	}
	
	private final Callback mCallBack;
	
	public LoadingProgressDialogAdapter(Activity activity){
		mActivity = activity;
		mCallBack = (Callback)activity;					
	}
	
	public void createDialog(){
		log("createDialog");
		mLoadingProgressDialog = new ProgressDialog(mActivity);
		mLoadingProgressDialog.setIndeterminate(true);
		// The user cannot dismiss it by back or an outside touch, only dismissDialog closes it.
		mLoadingProgressDialog.setCancelable(false);
	}
	public void setTitle(String str){
		mLoadingProgressDialog.setTitle(str);
	}
	public void setMessage(String str){
		mLoadingProgressDialog.setMessage(str);
	}
	public boolean isShowDialog(){
		if(mLoadingProgressDialog!=null && mLoadingProgressDialog.isShowing()){
			log("isShowDialog = true");
			return true;
		}
		log("isShowDialog = false");
		return false;
	}
	public void showDialog(){
		log("showDialog");
		if(mLoadingProgressDialog!=null){
			mLoadingProgressDialog.show();
		}
	}
	public void dismissDialog(){
		log("dismissDialog");
		if(mLoadingProgressDialog!=null){
			mLoadingProgressDialog.dismiss();
        	mLoadingProgressDialog = null;
        }
	}    
    
    /**
     * Forwards the message codes to the activity: LOADING_PROGRESS_START shows the dialog,
     * LOADING_PROGRESS_CANCEL shows an error toast and unlocks keys, and LOADING_PROGRESS_DISMISS
     * starts playback. Any other code is ignored.
     */
    public class LoadingProgressHandler extends Handler {	    
	    /**
	     * This Handler uses the no-argument constructor, so it handles messages on the looper of
	     * the thread that creates it. As an inner class it needs an adapter instance to be
	     * created.
	     */
	    public void handleMessage(Message msg){
        	switch(msg.what){	        		
        	case VRConst.LOADING_PROGRESS_START:
        		mCallBack.startShowDialog();
        		break;
        		
        	case VRConst.LOADING_PROGRESS_CANCEL:
        		mCallBack.makeToast();
            	mCallBack.setKeyLock(false);
        		break;
        		
        	case VRConst.LOADING_PROGRESS_DISMISS:
        		 mCallBack.mCBVoicePlayStart();
        		 break;
        		 
        	default:
        		break;
        	}
    	}
    }

	private void log(String msg){ Log.i("SafeboxVoiceRecorder : LoadingProgressDialogAdapter", msg); }
}
