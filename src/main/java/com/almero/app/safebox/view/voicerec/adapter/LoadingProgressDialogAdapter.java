package com.almero.app.safebox.view.voicerec.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Wraps a non-cancelable indeterminate progress dialog. The activity passed in must implement
 * Callback, or the constructor throws ClassCastException.
 */
public class LoadingProgressDialogAdapter {

	private ProgressDialog mLoadingProgressDialog;
	private Activity mActivity = null;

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
	
	/**
	 * This must be called before setTitle or setMessage. Those two methods do not check for null,
	 * and dismissDialog sets the field back to null.
	 */
	public void createDialog(){
		log("createDialog");
		mLoadingProgressDialog = new ProgressDialog(mActivity);
		mLoadingProgressDialog.setIndeterminate(true);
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
     * Forwards the message codes to the activity: 3 shows the dialog, 0 shows an error toast and
     * unlocks keys, and 2 starts playback. Any other code is ignored.
     */
    public class LoadingProgressHandler extends Handler {	    
	    public void handleMessage(Message msg){
        	switch(msg.what){	        		
        	case 3:	// show dialog
        		mCallBack.startShowDialog();
        		break;
        		
        	case 0: // error toast
        		mCallBack.makeToast();
            	mCallBack.setKeyLock(false);
        		break;
        		
        	case 2:	 // start voice playback
        		 mCallBack.mCBVoicePlayStart();
        		 break;
        		 
        	default:
        		break;
        	}
    	}
    }

	private void log(String msg){ Log.i("SafeboxVoiceRecorder : LoadingProgressDialogAdapter", msg); }
}
