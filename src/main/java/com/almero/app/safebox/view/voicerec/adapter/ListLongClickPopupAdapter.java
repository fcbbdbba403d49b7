/*
 * Builds the long-press menu for one recording and its delete confirmation as AlertDialogs on the
 * given activity. createPopup titles the menu with the recording's name. It maps positions 0, 1
 * and 2 of R.array.list_menu to rename, export to the voice recorder and delete, so that array's
 * order must match. Each dialog is kept in a field, so the caller can ask isShowPopup or
 * isShowDeletePopup and dismiss it. The dismiss methods also null the field. mAdapter is the list
 * shown inside the delete dialog.
 */
package com.almero.app.safebox.view.voicerec.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;

import com.almero.app.safebox.view.voicerec.R;
import com.almero.app.safebox.view.voicerec.activity.RenameActivity;
import com.almero.app.safebox.view.voicerec.util.VRConst;
import com.almero.app.safebox.view.voicerec.util.VRUtil;
import com.almero.app.safebox.view.voicerec.util.VoiceItems;

import java.util.ArrayList;

public class ListLongClickPopupAdapter {
    
 
	/**
	 * Held so that isShowDeletePopup and dismissDeletePopup can reach the confirmation after
	 * createDeletePopup returns.
	 */
	private Dialog mDeleteDialog;
    private Dialog mLongClickDialog;
   
   	private Activity mCurActivity = null;
    private ListAdapter mAdapter = null;
    
    public ListLongClickPopupAdapter(Activity curActivity, ListAdapter adapter){
    	mCurActivity = curActivity;
    	mAdapter = adapter;
    }
    
    public void createPopup(final int itemId){    	
    	String[] menuItems = mCurActivity.getResources().getStringArray(R.array.list_menu);
    	boolean[] enabled = new boolean[menuItems.length];

    	// Every menu entry starts enabled. No entry is disabled here.
    	for(int i = 0; i < menuItems.length; i++)
    		enabled[i] = true;    	

		LongClickPopupItemControlAdapter itemAdapter = new LongClickPopupItemControlAdapter(mCurActivity, menuItems, enabled);
		
		String fileName = VoiceItems.getNameById(mCurActivity, itemId);
		mLongClickDialog = new AlertDialog.Builder(mCurActivity).setTitle(String.format("%s",fileName))
				.setAdapter(itemAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
							// Opens RenameActivity, then closes the menu.
							case 0:	{//  rename
								// Rename opens RenameActivity with the row id and the current
								// path. It uses REQUESTCODE_STARTACTIVITY, which the caller's
								// onActivityResult handles.
								Intent intent = new Intent(mCurActivity, RenameActivity.class);
								intent.putExtra("FILEID", itemId);
								intent.putExtra("FILEPATH", VoiceItems.getCurrentPathById(mCurActivity, itemId));
								mCurActivity.startActivityForResult(intent, VRConst.REQUESTCODE_STARTACTIVITY);
								dismissPopup();  
								break;
							}
							case 1:{	// move to voice recorder
								// While the transfer service already exists, only a toast is shown
								// and the menu stays open.
								if(VRUtil.getVRTransferServiceExist(mCurActivity)){								
									VRUtil.showToast(mCurActivity, mCurActivity.getString(R.string.export_start_failed));									
								}else{ 
									moveToVoiceRecorder(itemId);  
								} 
								break;
							}
							case 2:{ //delete
								// The confirmation is created and shown before the menu is
								// dismissed.
								createDeletePopup(itemId);
								dismissPopup();  
								break;
							}
						}
					}
				}).create();

		mLongClickDialog.show();
    }
    
    public void dismissPopup(){
        if(mLongClickDialog!=null){
            mLongClickDialog.dismiss();
        	mLongClickDialog = null;
        }
    }
    
    public boolean isShowPopup(){
    	if(mLongClickDialog!=null && mLongClickDialog.isShowing())
        	return true;
        else    		
        	return false;        
    }
    
    public void createDeletePopup(final int itemId){
    	mDeleteDialog = new AlertDialog.Builder(mCurActivity).setTitle(R.string.delete)
	    	.setMessage(mCurActivity.getString(R.string.Dialog_Question_Delete_MSG))
	    	.setSingleChoiceItems(mAdapter, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			}
	     })  
	    	.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface uidialog, int which) {
	    			// Deletes the row by id. The dialog closes through the button's default
	    			// dismissal.
	    			VoiceItems.deleteRecordById(mCurActivity, itemId);
	    			VRUtil.showToast(mCurActivity, mCurActivity.getString(R.string.Dialog_Deleted_MSG));
	    			
	    		}
	   })
	   .setNegativeButton(R.string.No, null).create();
       
    	mDeleteDialog.show();
    }
    
    public void dismissDeletePopup(){
        if(mDeleteDialog != null){
        	mDeleteDialog.dismiss();
        	mDeleteDialog = null;
        }
    }

    public boolean isShowDeletePopup(){
    	if(mDeleteDialog != null && mDeleteDialog.isShowing())
        	return true;
        else    		
        	return false;    	
    }
    
    /**
     * Acts only when the internal SD card is mounted. Otherwise nothing starts and the menu stays
     * open.
     */
    public void moveToVoiceRecorder(int itemId){
    	
    	boolean isSDMounted = VRUtil.checkInternalSDCardMount();
    	if(isSDMounted){
    		String originalPath = VoiceItems.getOriginalPathById(mCurActivity, itemId);
    		ArrayList<String> selectedFileList = new ArrayList<String>();
    		ArrayList<String> destDirList = new ArrayList<String>();
    		
    		selectedFileList.add(VoiceItems.getCurrentPathById(mCurActivity, itemId));
    		// The literal string "null" as original path means no original path was stored, so the
    		// export goes to VRConst.mDataPath1.
    		if(originalPath.equals("null")){
    			destDirList.add(VRConst.mDataPath1);
    		}else{
    			// Keeps the directory with its trailing slash: "/rec/a/x.amr" gives "/rec/a/". A
    			// path with no "/" gives index 0 and an empty string.
    			destDirList.add(originalPath.substring(0, originalPath.lastIndexOf("/")+1));
    		}
    		
    		mCurActivity.startService(VRUtil.VRTransferServiceStart(VRConst.EXPORT_MODE, selectedFileList, destDirList ) );    		
    		
    		dismissPopup();
    	}
    }
}
