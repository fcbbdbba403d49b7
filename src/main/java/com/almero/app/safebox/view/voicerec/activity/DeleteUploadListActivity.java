/*
 * Shows the stored voice recordings from SafeboxVRProvider as a multi-check list and runs delete,
 * export or upload on the checked rows, with the mode taken from the intent type. onCreate builds
 * the layout, reads the mode, loads the cursor into the adapter and starts an action mode that
 * carries the selection count and a select-all drop-down. The Done button, the action-mode menu
 * and the confirm dialog all end in deleteItems, exportProc or an upload intent. Deletion runs
 * through a Handler one row per step, and a debounced ContentObserver re-queries the list while
 * the screen is resumed. Ending the action mode also finishes the activity, so every path that
 * ends the selection closes this screen.
 */
package com.almero.app.safebox.view.voicerec.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.almero.app.safebox.view.voicerec.R;
import com.almero.app.safebox.view.voicerec.SafeboxVRProvider;
import com.almero.app.safebox.view.voicerec.adapter.VR_MultiCheckAdapter;
import com.almero.app.safebox.view.voicerec.adapter.VR_MultiCheckListener;
import com.almero.app.safebox.view.voicerec.util.VRConst;
import com.almero.app.safebox.view.voicerec.util.VRUtil;
import com.almero.app.safebox.view.voicerec.util.VoiceItems;
import com.almero.device.DeviceActivityManager;

import java.util.ArrayList;

public class DeleteUploadListActivity extends Activity implements VR_MultiCheckListener.Callback, View.OnClickListener {
	private ProgressDialog mProgressDialog;
	/**
	 * Row count last seen, used by updateListState to detect a change; -1 until initList reads the
	 * cursor, and refreshed again in onPause.
	 */
	private int mCount = -1;
	private int mMode = VRConst.DELETE_MODE;
	private Button mDone;
	private Button mCancel;

	private ListView mListView;
	private VR_MultiCheckAdapter mAdapter;
	private VR_MultiCheckListener mListener;
	private ContentResolver mResolver;
	private Cursor mCursor = null;

	private SelectionModeCallBack mSelectionModeCallBack = null;
	private ActionMode mSelectionMode;

	/**
	 * Lets the first onResume after onCreate skip the re-query, since initList has just loaded the
	 * cursor.
	 */
	private boolean mIsFirstConnection = true;

	/**
	 * Checked positions and the next position to visit, shared between deleteItems and
	 * mDeleteRunnable for one delete pass.
	 */
	private SparseBooleanArray mDeletePositions;
	private int mDeletePosition;
	private Handler mRunner;

	private Handler updateListHandler = new Handler();
	/**
	 * True while an updateListTask is pending; it collapses a burst of provider changes into one
	 * re-query.
	 */
	private boolean updateListLock = false;

	private final ContentObserver mObserver = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			log("onChange : updateListLock = " + updateListLock);
			// Only the first change of a burst posts the task, 1000 ms later; changes arriving
			// before it runs are dropped, because the task re-queries everything anyway.
			if (updateListLock == false) {
				updateListHandler.removeCallbacks(updateListTask);
				updateListLock = true;
				updateListHandler.postDelayed(updateListTask, 1000);
			}
		}
	};

	private Runnable updateListTask = new Runnable() {	
		@Override
		public void run() {
			// updateListState returns true when the row count changed and it already reset choices
			// and the action bar; otherwise only the title and checkboxes are redrawn.
			if(!updateListState()) {
				updateActionBar();
				updateCheckBoxView();
			}
			updateListLock = false;
		}
	};

	private final Runnable mDeleteRunnable = new Runnable() {
		@Override
		public void run() {
			// Finishing step: dismisses the progress dialog, re-queries the list and ends the
			// action mode, which in turn finishes this activity.
			if(mDeletePosition < 0) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				// update list 
				VRUtil.showToast(DeleteUploadListActivity.this, getString(R.string.Dialog_Deleted_MSG));
				refreshListView();

				if(mSelectionMode != null) {
					mSelectionMode.finish();
				}
			} else {
				// Deletion runs one list position per posted step, from the last index down to 0, so
				// the UI thread stays responsive between deletes. mDeletePositions holds the checked
				// positions captured in deleteItems; only those positions are deleted.
				if(mDeletePositions.get(mDeletePosition)) {
					VoiceItems.deleteRecord(DeleteUploadListActivity.this, mAdapter.getItemCurrentPath(mDeletePosition));
				}
				// Counting down means a row still to be visited never has a smaller index than one
				// already handled. When mDeletePosition drops below 0, the next run takes the
				// finishing branch.
				mDeletePosition--;
				if(mRunner != null && mDeleteRunnable != null) {
					mRunner.post(mDeleteRunnable);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		log("onCreate");

		// Order matters: getIntentInfo sets the Done button text, so mDone must exist first, and
		// initList must run before runDeleteMode because onCreateActionMode only sets the custom
		// title view when mListView is not null.
		setResources();

		getIntentInfo();

		initList();

		overridePendingTransition(0,0);

		runDeleteMode();
		// Secret Mode Activity White List.
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		// Registers this package with the device activity manager; the existing comment names it a
		// white list for secret mode.
		DeviceActivityManager.addSafeBoxPackage(am, getPackageName());
		
		// Closes this screen when the bumper-off broadcast arrives; unregistered in onDestroy.
		VRUtil.registerBumperOFFReceiver(this, bumperReceiver);
	}

	public void setResources() {
		setContentView(R.layout.deletemode_list);
		mDone = (Button) findViewById(R.id.action_button_done);
		mCancel = (Button) findViewById(R.id.action_button_cancel);

		// Done starts disabled with the colour updateActionBar uses for the disabled state, until
		// at least one row is checked.
		mDone.setEnabled(false);
		mDone.setTextColor(0xFF6B6B6B);

		mDone.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_button_cancel:
			finish();
			break;

		case R.id.action_button_done:
			// UPLOAD_MODE has no Done action here; upload only runs from the action-mode menu.
			if(mMode == VRConst.DELETE_MODE) {
				deleteItems();
			} else if(mMode == VRConst.EXPORT_MODE) {
				exportProcConfirm();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		log("onResume");

		VRUtil.setKeyguardWallpaper(true, getWindow());

		mResolver = getContentResolver();
		// The observer is registered here and unregistered in onPause, so list refreshes only
		// happen while the screen is in front.
		mResolver.registerContentObserver(SafeboxVRProvider.CONTENT_URI, true, mObserver);

		if (mCursor != null && mCursor.getCount() != 0) {
			if(mIsFirstConnection){
				mIsFirstConnection = false;
				updateActionBar();
				updateCheckBoxView();
			} else {
				// On later resumes the provider may have changed while paused; updateListState
				// compares against the count saved in onPause.
				if(!updateListState()) {
					updateActionBar();
					updateCheckBoxView();
				}
			}
		} else {
			// With no rows there is nothing to select, so the selection mode is ended, which
			// finishes the activity, and an RESULT_OK result is set.
			mSelectionMode.finish();
			setResult(RESULT_OK, null);
			VRUtil.showToast(this, getString(R.string.import_no_data));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		log("onRestart");
		
		// Coming back from the background asks for the safe-box lock screen again unless VRUtil
		// reports secret mode as unlocked.
		if (!VRUtil.isSecretModeUnLock(this)) {
			VRUtil.startActivitySafeLockScreen(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		log("onConfigurationChanged");

		super.onConfigurationChanged(newConfig);

		// The menu titles are set again from resources so they follow a locale or configuration
		// change. mDropDownMenu is null once the action mode is destroyed.
		if(mSelectionModeCallBack != null && mSelectionMode != null && mSelectionModeCallBack.mDropDownMenu != null) {
			switch(mMode) {
			case VRConst.DELETE_MODE:
				mSelectionMode.getMenu().findItem(R.id.select_action_delete).setTitle(R.string.delete);
				break;
			case VRConst.UPLOAD_MODE:
				mSelectionMode.getMenu().findItem(R.id.select_action_upload).setTitle(R.string.upload);
				break;
			case VRConst.EXPORT_MODE:
				mSelectionMode.getMenu().findItem(R.id.select_action_export).setTitle(R.string.export);
				break;
			}
			mSelectionModeCallBack.mDropDownMenu.findItem(R.id.action_select_all).setTitle(R.string.select_all);
			mSelectionModeCallBack.mDropDownMenu.findItem(R.id.action_deselect_all).setTitle(R.string.deselect_all);
		}
	}

	/**
	 * Pushes each row's checked state from the ListView into the adapter so the row checkboxes
	 * match the list's selection, for example after the cursor was re-queried.
	 */
	public void updateCheckBoxView() {
		if(mSelectionModeCallBack != null && mSelectionMode != null) {
			SparseBooleanArray sb = mListView.getCheckedItemPositions();
			for(int index = 0; index < mListView.getCount(); index += 1){
				mAdapter.refreshCheckBoxView(index, sb.get(index));
			}
		}
	}

	public void getIntentInfo() {
		Intent intent = getIntent();

		String modeString = intent.getType();

		log("getIntentInfo : modeString = :" + modeString);

		// The intent type selects the mode: EXPORTMODE gives EXPORT_MODE and UPLOADMODE gives
		// UPLOAD_MODE. IMPORTMODE and anything else, including null, give DELETE_MODE, which the
		// Done button treats as delete.
		if(modeString != null && modeString.equals("EXPORTMODE")) {
			mMode = VRConst.EXPORT_MODE;
			mDone.setText(R.string.export);
		} else if(modeString != null && modeString.equals("UPLOADMODE")) {
			mMode = VRConst.UPLOAD_MODE;
			mDone.setText(R.string.upload);
		} else if(modeString != null && modeString.equals("IMPORTMODE")) {
			mDone.setText(R.string.import_from_voicerecorder);
			mMode = VRConst.DELETE_MODE;
		} else { // normal
			mMode = VRConst.DELETE_MODE;
			mDone.setText(R.string.delete);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		log("onPause");

		if(updateListHandler != null) {
			updateListHandler.removeCallbacks(updateListTask);
		}
		updateListLock = false;
		// Saving the count here gives onResume a baseline to tell whether rows were added or
		// removed while paused.
		mResolver.unregisterContentObserver(mObserver);
		if(mCursor != null) {
			mCount = mCursor.getCount();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		log("onDestroy");

		if (bumperReceiver != null) {
			VRUtil.unregisterBumperOFFReceiver(this, bumperReceiver);
			bumperReceiver = null;
		} 
		// The pending list task is removed before the handler and task are dropped, so a queued
		// refresh cannot run against a destroyed screen.
		if(updateListHandler != null) {
			updateListHandler.removeCallbacks(updateListTask);
			updateListTask = null;
			updateListHandler = null;
		}
		updateListLock = false;

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}	
		if(mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		// The adapter is closed after the cursor; both are released here and nowhere else.
		if(mAdapter != null) {
			mAdapter.close();
			mAdapter = null;
		}

		mDone = null;
		mCancel = null;
		mListView = null;
		mSelectionModeCallBack = null;
		mSelectionMode = null;
		
		VRUtil.setKeyguardFlagBack(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}	

	/**
	 * Starts the action mode at once; it stays open for the life of this screen, since
	 * onDestroyActionMode finishes the activity.
	 */
	public void runDeleteMode() {
		log("runDeleteMode");
		mSelectionModeCallBack = new SelectionModeCallBack();
		startActionMode(mSelectionModeCallBack);
	}

	/**
	 * Action-mode callback for the selection UI: a drop-down button showing the count, a popup
	 * with select-all or deselect-all, and handling of the delete, upload and export menu items.
	 */
	private class SelectionModeCallBack implements ActionMode.Callback, PopupMenu.OnMenuItemClickListener , View.OnClickListener {
		private Button mButton;
		private PopupMenu mPopupMenu; 
		private Menu mDropDownMenu;

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			switch (item.getItemId()) {			
			case R.id.select_action_delete:
				deleteItems();
				break;

			case R.id.select_action_upload: {
				log("R.id.action_upload");
				// fileCount ends equal to the number of checked rows; for five rows with rows 1
				// and 3 checked, the array becomes the paths of row 3 then row 1 and file_count is
				// 2.
				int fileCount = 0;
				SparseBooleanArray sb = mListView.getCheckedItemPositions();
				// The array holds the checked rows only, in descending position order; sb also
				// keeps entries for rows that were unchecked.
				String[] filenamearray = new String[mListView.getCheckedItemCount()];
				for(int i = mListView.getCount() - 1; i >= 0; i -= 1){
					if(sb.get(i)) {
						filenamearray[fileCount++] = mAdapter.getItemCurrentPath(i);
					}
				}

				Intent uploadIntent = new Intent("com.android.buaplus.upload.upload_from_extern_app");
				uploadIntent.putExtra("path", filenamearray);
				uploadIntent.putExtra("file_count", fileCount);
				uploadIntent.putExtra("from_where", "voicerecorder");
				// The action mode is finished before the upload activity starts; this also
				// finishes this activity.
				mSelectionMode.finish();
				startActivity(uploadIntent);

				break;
			}

			case R.id.select_action_export:
				exportProcConfirm();
				break;
			}
			return true;
		}

		// Shows the selection count on the drop-down button.
		public void setTitleUpdate(String title) {
			if(mButton != null) {
				mButton.setText(title);
				mButton.setTextColor(0xFFFFFFFF);
			}
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Stored early so updateActionBar, updateCheckBoxView and the delete and export paths
			// can reach the active mode.
			mSelectionMode = mode;
			getActionBar().setHomeButtonEnabled(false);

			getMenuInflater().inflate(R.menu.select_action, menu);

			// All three action items start hidden, and onPrepareActionMode returns false so they
			// are not shown again; the Done button drives the action in the current mode.
			menu.findItem(R.id.select_action_delete).setVisible(false);
			menu.findItem(R.id.select_action_upload).setVisible(false);
			menu.findItem(R.id.select_action_export).setVisible(false);

			View customView = LayoutInflater.from(DeleteUploadListActivity.this).inflate(R.layout.selectmode_drowdown_view,null);
			mButton = (Button) customView.findViewById(R.id.selection_menu);

			// The popup is anchored to the title button so select-all and deselect-all open from
			// the selection count.
			mPopupMenu = new PopupMenu(DeleteUploadListActivity.this, mButton );
			mDropDownMenu = mPopupMenu.getMenu();
			mPopupMenu.getMenuInflater().inflate(R.menu.select_mode_dropdown_action, mDropDownMenu);
			mPopupMenu.setOnMenuItemClickListener(this);

			mButton.setOnClickListener(this);

			// Set custom view in actionmode
			if(mListView != null) {
				mode.setCustomView(customView);
				String title = String.format(getResources().getQuantityString(R.plurals.selected_message_count, mListView.getCheckedItemCount()),mListView.getCheckedItemCount());
				setTitleUpdate(title);
			}
			return true;
		}

		@Override
		public void onClick(View v) {
			if(mDropDownMenu != null) {
				// Only one of the two entries is shown: deselect-all when every row is checked,
				// select-all otherwise; with four rows and four checked, only deselect-all
				// appears.
				if(mListView.getCheckedItemCount() == mListView.getCount()) {
					mDropDownMenu.findItem(R.id.action_select_all).setVisible(false);
					mDropDownMenu.findItem(R.id.action_deselect_all).setVisible(true);
				} else {
					mDropDownMenu.findItem(R.id.action_select_all).setVisible(true);
					mDropDownMenu.findItem(R.id.action_deselect_all).setVisible(false);
				}

				mPopupMenu.show();
			}
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			log("onDestroyActionMode");
			mSelectionMode = null;	
			mDropDownMenu.close();
			mDropDownMenu = null;
			// Pending delete steps are dropped and mRunner cleared, so a later deleteItems creates
			// a new Handler.
			if(mRunner != null) {
				mRunner.removeCallbacks(mDeleteRunnable);
				mRunner = null;
			}
			// Ending the selection also closes this screen; deletes, exports, uploads and an empty
			// list all reach this point through mSelectionMode.finish().
			finish();
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {

			switch (item.getItemId()) {
			case R.id.action_select_all:
				// Each row is set through the adapter rather than the ListView.
				for(int i =0;i< mListView.getCount();i++) {
					mAdapter.setChecked(i, true, true);
				}
				return true;
			case R.id.action_deselect_all:
				for(int i =0;i< mListView.getCount();i++) {
					mAdapter.setChecked(i, false, true);
				}
				return true;
			}
			return false;
		}
	};

	private void initList() {
		log("initList");
		// Runs only once per instance; if the cursor is null, the list, adapter and listener stay
		// unset.
		if(mListView == null) {
			mCursor = VoiceItems.getVoiceItemCursor(getContentResolver());

			if(mCursor != null) {
				mListView = (ListView) findViewById(R.id.deletemode_listview);

				// The columns map to views by position: title to text11, duration to text21 and
				// _size to text22.
				mAdapter = new VR_MultiCheckAdapter(this,
						R.layout.list_array_deletemode, mCursor, new String[] {
						"title",
						"duration",
						"_size"		}, new int[] {
							R.id.text11, R.id.text21, R.id.text22 });

				mListener = new VR_MultiCheckListener(this, mListView, mAdapter);
				mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				mListView.setAdapter(mAdapter);

				mListView.setOnItemLongClickListener(null);
				mListView.setOnItemClickListener(null);

				mListView.setItemsCanFocus(true);

				mListView.setOnTouchListener(mListener);
				mListView.setOnScrollListener(mListener);

				mAdapter.setOnChangedCheckStateListener(mListener);
				// Sizes the adapter's per-row check state to the current row count;
				// refreshListView and updateListState repeat this after each re-query.
				mAdapter.setListCheckItem(mListView.getCount());

				mCount = mCursor.getCount();
			} 
		}
	}

	@Override
	public void updateActionBar() {

		// Done is enabled only while at least one row is checked, so an empty selection can never
		// start a delete or export from the button.
		if(mListView.getCheckedItemCount() > 0) {
			mDone.setEnabled(true);
			mDone.setTextColor(0xFFFFFFFF);
		} else {
			mDone.setEnabled(false);
			mDone.setTextColor(0xFF6B6B6B);
		}

		// The plural resource is chosen by the checked count and that same count fills the format;
		// with three rows checked, the plural form for three is shown with 3 in it.
		String title = String.format(getResources().getQuantityString(R.plurals.selected_message_count, mListView.getCheckedItemCount()),mListView.getCheckedItemCount());
		mSelectionModeCallBack.setTitleUpdate(title);
	}

	public void refreshListView() {
		log("refreshListView");

		// Choices are cleared before the re-query so checked positions from the old rows do not
		// carry over to the new ones.
		mListView.clearChoices();

		mAdapter.getCursor().requery();
		mAdapter.setListCheckItem(mListView.getCount());
		mAdapter.notifyDataSetChanged();

		updateActionBar();			
	}

	/**
	 * Re-queries the adapter's cursor and returns true only when the row count differs from
	 * mCount; a change that keeps the count, such as one row removed and one added, returns false.
	 */
	private boolean updateListState() {
		boolean changed = false;

		log("updateListState : mAdapter = " + mAdapter);

		if(mAdapter != null && mAdapter.getCursor() != null) {
			mAdapter.getCursor().requery();

			log("updateListState : mCount = " + mCount + ", mAdapter.getCursor().getCount() = " + mAdapter.getCursor().getCount());

			// Example: mCount is 5 and the cursor now has 4 rows; mCount becomes 4, choices and
			// check states are reset, the title is updated and the list-updated toast is shown.
			if(mCount != mAdapter.getCursor().getCount()) {
				mCount = mAdapter.getCursor().getCount();

				// When every row is gone the selection mode is ended, which also finishes the
				// activity.
				if(mCount == 0) {
					if(mSelectionMode != null) {
						mSelectionMode.finish();		
					}		
				} else {
					mListView.clearChoices();			
					mAdapter.setListCheckItem(mListView.getCount());
					mAdapter.updateListCheckItem();
					mAdapter.notifyDataSetChanged();

					updateActionBar();
					VRUtil.showToast(DeleteUploadListActivity.this, getString(R.string.deletemode_list_update));
				}

				changed = true;
			}
		}
		return changed;
	}

	private void log (String msg) {
		String TAG = "SafeboxVoiceRecorder : DeleteUploadListActivity";
		Log.i(TAG, msg);
	}

	private void deleteItems(){
		// Captures the checked positions and starts at the last row; with 6 rows, mDeletePosition
		// starts at 5 and the runnable visits 5 down to 0 before finishing.
		mDeletePositions = mListView.getCheckedItemPositions();
		mDeletePosition = mListView.getCount()-1;

		if(mRunner == null) {
			mRunner = new Handler();
		}

		popupRunDelete();
		// The first step is posted rather than run, so the progress dialog is drawn before
		// deleting begins.
		mRunner.post(mDeleteRunnable);
	}

	/**
	 * The dialog cannot be cancelled, so the user cannot act on the list until the last delete
	 * step dismisses it.
	 */
	private void popupRunDelete(){
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getString(R.string.delete));
		mProgressDialog.setMessage(getString(R.string.deleting));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * Asks before exporting; No clears the selection and ends the action mode, Yes calls
	 * exportProc, and both only act while the action mode is still active.
	 */
	public void exportProcConfirm() {		
		AlertDialog alert = new AlertDialog.Builder(this)
		.setTitle(R.string.export_confirm_title)
		.setMessage(R.string.export_confirm_comment)
		.setNegativeButton(R.string.No, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {
				if(mSelectionMode != null) {
					refreshListView();
					mSelectionMode.finish();	
				}
			}
		}).setPositiveButton(R.string.Yes,  new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {
				if(mSelectionMode != null){
					exportProc();					
				}	
			}
		}).create();
		alert.show();
	}

	/**
	 * Builds two parallel lists, the checked file paths and for each one its destination
	 * directory, and hands both to the transfer service in EXPORT_MODE; it always returns 0.
	 */
	public int exportProc() {
		SparseBooleanArray sb = mListView.getCheckedItemPositions();
		ArrayList<String> selectedFileList = new ArrayList<String>();
		ArrayList<String> destDirList =  new ArrayList<String>();

		for(int i =mListView.getCount()-1; i >= 0; i--){
			if(sb.get(i)){
				log("exportProc : mAdapter.getItemCurrentPath("+ i + ")="+mAdapter.getItemCurrentPath(i));
				selectedFileList.add(mAdapter.getItemCurrentPath(i));
				String originalPath = mAdapter.getItemOriginalPath(i);
				// An original path stored as the text "null" falls back to VRConst.mDataPath1;
				// otherwise the directory part keeps its trailing slash, so "/a/b/c.m4a" gives
				// "/a/b/".
				if (originalPath.equals("null"))
					destDirList.add(VRConst.mDataPath1);
				else
					destDirList.add(originalPath.substring(0, originalPath.lastIndexOf("/") + 1));
			}
		}

		startService(VRUtil.VRTransferServiceStart(VRConst.EXPORT_MODE, selectedFileList, destDirList));
		// The list is refreshed and the selection ended right after the service starts, without
		// waiting for the export to finish.
		refreshListView();	
		mSelectionMode.finish();
		return 0;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log("onActivityResult :: requestCode = " + requestCode + ", resultCode = " + resultCode);

		switch(requestCode) {
		case VRConst.REQUESTCODE_SAFELOCKACTIVITY:
			switch (resultCode) {
			// RESULT_CANCELED and 101 both close this screen and report 100 to the caller. Other
			// codes are ignored.
			case RESULT_CANCELED :
			case 101 :
				// finish and report the result to the caller
				setResult(100);
				finish();
				break;
			}
			break;
		}
	}

	/**
	 * Finishes this activity when a broadcast with the VRConst.ACTION_BUMPER_OFF action arrives;
	 * broadcasts with any other action or with no action are ignored.
	 */
	private BroadcastReceiver bumperReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if((intent.getAction() != null) && (intent.getAction().equals(VRConst.ACTION_BUMPER_OFF))) {
				finish();
			}
		}
	};
}
