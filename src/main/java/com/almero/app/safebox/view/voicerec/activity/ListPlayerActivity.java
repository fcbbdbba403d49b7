/*
 * Shows the recordings kept in the safebox as a selectable list next to a play fragment, and hosts
 * the callbacks that the fragment, list adapter, popup, progress dialog and loading thread use to
 * read the current selection and report results. Creation prepares the storage directory and
 * database, builds the list from a cursor, and shows either the list with the player or an empty
 * view with an import button. While resumed, provider changes are batched by a one-second delayed
 * refresh. A count, id and index snapshot saved on pause is checked on the next resume so the same
 * recording stays selected after rows move. A key-lock flag makes menu taps do nothing while a
 * child activity is being launched or the menu was just prepared.
 */
package com.almero.app.safebox.view.voicerec.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.almero.app.safebox.view.voicerec.R;
import com.almero.app.safebox.view.voicerec.SafeboxVRProvider;
import com.almero.app.safebox.view.voicerec.adapter.ListLongClickPopupAdapter;
import com.almero.app.safebox.view.voicerec.adapter.LoadingProgressDialogAdapter;
import com.almero.app.safebox.view.voicerec.adapter.VRListAdapter;
import com.almero.app.safebox.view.voicerec.fragments.FragmentForPlay;
import com.almero.app.safebox.view.voicerec.service.VRLoadingThread;
import com.almero.app.safebox.view.voicerec.util.VRConst;
import com.almero.app.safebox.view.voicerec.util.VRUtil;
import com.almero.app.safebox.view.voicerec.util.VoiceItems;
import com.almero.app.safebox.view.voicerec.util.VoiceMediaStoreCollector;
import com.almero.device.DeviceActivityManager;

import java.io.File;
import java.util.List;

/**
 * The implemented callbacks are how the play fragment, list adapter, progress dialog and loading
 * thread reach this activity; most of them just read mAdapter at mSelectedVoiceItem.
 */
public class ListPlayerActivity extends Activity implements FragmentForPlay.CallBack, VRListAdapter.Callback,
															 LoadingProgressDialogAdapter.Callback,
															 VRLoadingThread.Callback, View.OnClickListener{
	/**
	 * Owned together with mVRLoadingThread: startLoadingThread creates both and initProgress
	 * dismisses and drops both.
	 */
	private LoadingProgressDialogAdapter mLoadingProgressDialogAdapter;
	/**
	 * Compared with the top activity class of running tasks in isRenamePopupActivityRunning, so
	 * opening the rename screen does not trigger the lock screen in onRestart.
	 */
	private static final String RENAME_POPUP_ACTIVITY = "com.almero.app.safebox.view.voicerec.activity.RenameActivity";

	/**
	 * Created but not acquired in registWakeLock; it is only passed to VRUtil.screenOn and
	 * screenOff.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Null until onCreateOptionsMenu runs, which is why changeOptionsMenu posts retries and
	 * onChangeOptionMenuState checks for null.
	 */
	private Menu mMenu;
	private VRListAdapter mAdapter;
	private ListLongClickPopupAdapter mPopupAdapter;
	private VRLoadingThread mVRLoadingThread;
	private ListView mListView;
	private Button mImportButton;
	private ContentResolver mResolver;
	/**
	 * Shared by setEmptyFlag and initList: whichever runs first queries it, the other reuses it,
	 * and onDestroy closes it.
	 */
	private Cursor mCursor = null;
	/**
	 * Either recovered by tag "PlayFragment" in preLoadLayoutSearch or created by setPlayFragment;
	 * updateLayout creates one only while this is null.
	 */
	private FragmentForPlay mPlayFragment = null;
	/**
	 * A list position, not a database id, and -1 when the list is empty; after a refresh it is
	 * found again from an id by selectPreloadItemById.
	 */
	private int mSelectedVoiceItem = -1;
	private SharedPreferences mCache = null;
	/**
	 * True when the cursor has no rows; it chooses the empty layout, hides the delete, import and
	 * export items, and makes remoteControlReceiver ignore broadcasts.
	 */
	private boolean mEmptyListFlag = false;
	/**
	 * The first onResume follows onCreate, which has already built the list, so only later resumes
	 * check the pause snapshot.
	 */
	private boolean mIsFirstConnection = true;
	/**
	 * While true, onOptionsItemSelected returns false without acting. It is set on create, before
	 * each child launch and for 250 ms after menu preparation, and it is cleared in onResume.
	 */
	private boolean mKeyLock = false;
	private BroadcastReceiver remoteControlReceiver = null;
	private Handler updateListHandler = new Handler();
	/**
	 * Debounce flag: once a refresh is scheduled, further change notices are dropped until
	 * updateListTask ends or onPause clears it.
	 */
	private boolean updateListLock = false;
	/**
	 * Registered in onResume and removed in onPause. The first notice schedules updateListTask
	 * 1000 ms later and later notices are dropped, so three inserts within that second cause one
	 * refresh.
	 */
	private ContentObserver mObserver = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			log("onChange : updateListLock = " + updateListLock);
			if(!updateListLock) {
				// Clears any pending run, so at most one refresh is ever queued.
				updateListHandler.removeCallbacks(updateListTask);
				updateListLock = true;
			    updateListHandler.postDelayed(updateListTask, 1000);
			}
		}
	};
	private TelephonyManager mTelephonyManager;

	/**
	 * Takes the count, position and id before the refresh so the same recording can be found again
	 * after rows move.
	 */
	private Runnable updateListTask = new Runnable() {
		@Override
		public void run() {
			int preCount = mAdapter.getCount();
			int preSelectedVoiceItem = mSelectedVoiceItem;
			// The id as an int, to match the int ids that selectPreloadItemById compares.
			int preItemId =(int) mAdapter.getItemId(mSelectedVoiceItem);

			mAdapter.refreshList();
			// If the id is still present the selection moves to its new row. For example, id 42 at
			// index 3 goes to index 4 after a row is inserted above it. If the id is gone, the
			// position stays as it was.
			selectPreloadItemById(preItemId);
			
			log("updateListTask : preCnt = " + preCount + ", currentCnt = " + mAdapter.getCount());
			log("updateListTask : preSelectedVoiceItem = " + preSelectedVoiceItem + 
					", mSelectedVoiceItem = " + mSelectedVoiceItem);
			// The full state update, which stops playback and closes popups, runs only when the
			// count or the selected position changed; otherwise the refreshed list is enough.
			if(preCount != mAdapter.getCount() || preSelectedVoiceItem != mSelectedVoiceItem) {
				updateListState(preCount, preItemId);
			}

			// Releasing the lock lets the next change notice schedule another refresh.
			updateListLock = false;
		}
	};

	/**
	 * Default selection for a non-empty list: the first row.
	 */
	private static final int LIST_CURRENT_ITEM_COLUMN = 0;

	/**
	 * Receives the message delayed by 250 ms from onPrepareOptionsMenu and clears the key lock.
	 */
	public Handler keyUnlockHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			log("keyUnlockHandler: handleMessage ");
			setKeyLock(false);
		}
	};
	/**
	 * Each message runs changeOptionsMenu again; that method keeps posting here every 200 ms until
	 * the menu exists.
	 */
	public Handler optionMenuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			changeOptionsMenu();
		}
	};

	/**
	 * The order matters. The directory and database are set up before the list is queried, and an
	 * existing fragment is picked up before the layout is inflated. setEmptyFlag runs before
	 * initList: here mSelectedVoiceItem is still -1, so it does not touch mAdapter, which initList
	 * only creates afterwards.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log("onCreate");
		log("MODEL = " + Build.MODEL);
		// SystemProperties is a hidden platform class; this writes the idle value to the voice
		// memo property.
		SystemProperties.set(VRConst.PROPERTY_VOICEMEMO, VRConst.VOICEMEMO_IDLE);

		VRUtil.setInitforEachDevice(getBaseContext());
		initDirectory();
		checkProvider();
		preLoadLayoutSearch();
		setCustomView();
		getActionBarSettings();
		setEmptyFlag();
		initList();
		updateLayout();
		registerRemoteControlReceiver();
		VRUtil.registerBumperOFFReceiver(this, bumperReceiver);
		registWakeLock();
		setKeyLock(true);
		VRUtil.setSecretBoxLockScreen(true);

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		DeviceActivityManager.addSafeBoxPackage(am, getPackageName());
		VRUtil.setPlayerState(VRConst.NONESTATE);
	}

	/**
	 * Returns true only when storage is mounted and the path is a directory after optional
	 * creation; a failed mkdirs returns false with permissions untouched.
	 */
	public boolean initDirectory(){
		boolean result = false;
		log("initDirectory : mDataPath = " + VRUtil.mDataPath);
		boolean state = VRUtil.checkInternalSDCardMount();

		if(state){
			File dirFile = new File(VRConst.mSafeboxPath);

			if(!dirFile.exists()){
				log("initDirectory : not exist");
				if(!dirFile.mkdirs()){
					log("initDirectory : Fail  make directory");
					return result;
				}
			}

			if(dirFile.isDirectory()){
				// The first three calls clear read, write and execute for everyone; the next three
				// grant them to the owner only, leaving an owner-only directory where the file
				// system supports it.
				dirFile.setReadable(false, false);
				dirFile.setWritable(false, false);
				dirFile.setExecutable(false, false);
				dirFile.setReadable(true, true);
				dirFile.setWritable(true, true);
				dirFile.setExecutable(true, true);
				result = true;
			}
		}

		return result;
	}

	/**
	 * The database is restored synchronously if missing, so the list query that follows finds it;
	 * the record sync then runs on an AsyncTask worker thread, off the UI thread.
	 */
	private void checkProvider() {
		log("checkProvider");
		boolean isExistDB = VRUtil.checkDataBase();
		if (!isExistDB) {
			VRUtil.restoreDataBase();
		}
		
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				runSync();
				return null;
			}
		}.execute();
	}
	
	/**
	 * Runs on the AsyncTask worker thread, so it must not touch views.
	 */
	protected void runSync() {
		VRUtil.syncRecordList(this);
	}

	/**
	 * Called on create and on every configuration change; inflating again replaces all views, so
	 * references such as mListView must be fetched again afterwards, as initList does.
	 */
	public void setCustomView() {
		log("setCustomView()");
		setContentView(R.layout.list_player_main);
		adjustMainLayout();
	}

	public void getActionBarSettings() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		getActionBar().setTitle(R.string.app_title);
	}

	/**
	 * Sends a broadcast with a fixed action and a caller extra of 11 through the given context.
	 */
	void notifyCallRecClear(Context context, int id) {

		Intent intent = new Intent();
		intent.setAction("com.almero.app.safebox.view.voicerec.RECORD_NOTI_CLEAR");
		intent.putExtra("com.almero.app.safebox.view.voicerec.Caller", 11);
		context.sendBroadcast(intent);

	}

	/**
	 * Also opens the "cache" preferences used by the pause snapshot; returns whether a play
	 * fragment was restored by tag.
	 */
	public boolean preLoadLayoutSearch() {
		log("preLoadLayoutSearch");
		boolean searchOk = false;

		mCache = getSharedPreferences("cache", 0);

		FragmentForPlay playFragment = (FragmentForPlay) getFragmentManager()
				.findFragmentByTag("PlayFragment");

		if (playFragment != null) {
			mPlayFragment = playFragment;
			searchOk = true;
		}

		return searchOk;
	}

	/**
	 * Replaces whatever the container holds. commitAllowingStateLoss lets this run from refreshes
	 * that may come after state has been saved.
	 */
	public void setPlayFragment(int resID, String fragmentTag) {
		log("setPlayFragment");
		mPlayFragment = new FragmentForPlay();

		FragmentTransaction playFT = getFragmentManager().beginTransaction();
		playFT.replace(resID, mPlayFragment, fragmentTag);
		playFT.commitAllowingStateLoss();
	}

	public void initList() {
		log("initList");
		// Reuses the cursor opened by setEmptyFlag when it ran first.
		if(mCursor == null){
			mCursor = VoiceItems.getVoiceItemCursor(getContentResolver());
		}

		mListView = (ListView) findViewById(R.id.record_list);

		// Binds the title, duration and size columns to the three text views of each row.
		mAdapter = new VRListAdapter(this,
									R.layout.list_array,
									mCursor,
							 		new String[] {"title", "duration", "_size" },
							 		new int[] { R.id.text11,R.id.text21, R.id.text22 });
		mListView.setAdapter(mAdapter);
		// Single choice mode makes setItemChecked highlight exactly one row, the selected
		// recording.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.clearChoices();
		mListView.setFocusable(true);
		mListView.setItemChecked(mSelectedVoiceItem, true);
		mListView.setSelected(true);
		mListView.setSelection(mSelectedVoiceItem);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the row that is already selected does nothing, so playback of it is not
				// interrupted.
				if (position != mSelectedVoiceItem) {
					onSetCurrentItem(position);
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press stops playback, selects the row, then opens the popup with the
				// database id of the row, not its position; an id of -1 opens no popup.
				onIfPlayCancel();
				onSetCurrentItem(position);
				mListView.setItemChecked(position, true);

				int itemID = mAdapter.getItemID(position);
				if(itemID != -1){
					onShowLongClickPopup(itemID, mAdapter);
				}
				// Returning true consumes the long press so no click follows it.
				return true;
			}
		});
	}

	/**
	 * Recomputes emptiness and keeps the selection in range. For example, with selection 4 and a
	 * refreshed count of 3, the selection becomes 2; an unset selection becomes 0; an empty list
	 * gives -1.
	 */
	public void setEmptyFlag() {
		if(mCursor == null){
			mCursor = VoiceItems.getVoiceItemCursor(getContentResolver());
		}
		mEmptyListFlag = mCursor.getCount() == 0;

		if (!mEmptyListFlag) {
			log("setEmptyFlag: mSelectedVoiceItem=" + mSelectedVoiceItem);
			if (mSelectedVoiceItem != -1) {
				// Reads mAdapter, so outside onCreate this expects the adapter to exist and to
				// have been refreshed already.
				if (mSelectedVoiceItem >= mAdapter.getCount()) {
					mSelectedVoiceItem = mAdapter.getCount() - 1;
				}
			} else {
				mSelectedVoiceItem = LIST_CURRENT_ITEM_COLUMN;
			}
		} else {
			mSelectedVoiceItem = -1;
		}
	}

	/**
	 * Empty state: shows the empty view with the import button and hides the list and player.
	 * Otherwise it does the reverse and adds a play fragment if none exists.
	 */
	public void updateLayout() {
		log("updateLayout : mEmptyListFlag = " + mEmptyListFlag);
		if (mEmptyListFlag) {
			if(mMenu != null){
				// Closes an open options menu, whose items are about to be hidden.
				mMenu.close();
			}
			findViewById(R.id.empty_list).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			findViewById(R.id.player_parentlayout).setVisibility(View.GONE);
			mImportButton = (Button) findViewById(R.id.import_safebox);
			mImportButton.setOnClickListener(this);
		} else {
			findViewById(R.id.empty_list).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			findViewById(R.id.player_parentlayout).setVisibility(View.VISIBLE);
			if (mPlayFragment == null) {
				setPlayFragment(R.id.record_player, "PlayFragment");
			}
		}

		// Menu visibility depends on mEmptyListFlag, so it is updated after every layout switch.
		changeOptionsMenu();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
			case R.id.import_safebox :
			{
				if(VRUtil.getVRTransferServiceExist(this)){
					VRUtil.showToast(this, getString(R.string.import_start_failed));
					break;
				}else{
					VoiceMediaStoreCollector cursorMedia = new VoiceMediaStoreCollector(this);
					// Checks whether there are recordings to import; the collector cursor is
					// closed on both branches.
					if ( cursorMedia.getCursor().getCount() == 0) {
						cursorMedia.closeCursor();
						VRUtil.showToast(this, getString(R.string.import_no_data));
						break;
					}else{
						cursorMedia.closeCursor();
					}
				}

				// Explicit component in another package; FILEPATH gives the safebox directory as
				// destination and the type selects import mode.
				Intent intent = new Intent();
				intent.setClassName("com.almero.app.voicerecorder",
						"com.almero.app.voicerecorder.activity.DeleteUploadListActivity");
				intent.setAction("com.almero.app.voicerecorder.IMPORT_RECORD_LIST");
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("FILEPATH", VRConst.mSafeboxPath);
				intent.setType("IMPORTMODE");

				try{
					// The lock-screen flag is turned off before leaving; onActivityResult turns it
					// off again on return.
					VRUtil.setSecretBoxLockScreen(false);
					startActivityForResult(intent, VRConst.REQUESTCODE_STARTACTIVITY);
				} catch (Exception e) {
					VRUtil.showToast(this, getString(R.string.excute_error));
				}
				break;
			}
		} 
	}

	/**
	 * Snapshot read back by findChangeListState on the next resume. An empty list stores -1 values
	 * instead of an id for a nonexistent row.
	 */
	public void savePrefData() {
		if (mCache == null) {
			mCache = getSharedPreferences("cache", 0);
		}
		if(mEmptyListFlag){
			clearPrefData();
		}else{
			log("savePrefData");
			SharedPreferences.Editor editor = mCache.edit();
			editor.putInt("preFinishedListCount", mAdapter.getCount());
			// Stores the id of the selected row, so the recording can be found again even if its
			// position changes meanwhile.
			editor.putInt("preFinishedItemId", (int)mAdapter.getItemId(mSelectedVoiceItem));
			editor.putInt("preFinishedItemIndex", mSelectedVoiceItem);
			editor.commit();
		}
	}

	/**
	 * -1 in all three keys means no snapshot; findChangeListState treats a count of -1 as a
	 * change.
	 */
	public void clearPrefData() {
		log("clearPrefData ");
		if (mCache == null) {
			mCache = getSharedPreferences("cache", 0);
		}
		SharedPreferences.Editor editor = mCache.edit();
		editor.putInt("preFinishedListCount", -1);
		editor.putInt("preFinishedItemId", -1);
		editor.putInt("preFinishedItemIndex", -1);

		editor.commit();
	}

	/**
	 * Applies the pause snapshot. For example, paused with 5 rows and id 17 at index 2: if 6 rows
	 * are now present, id 17 is selected again and the full update runs; if there are still 5 and
	 * index 2 still holds id 17, only that row is redrawn.
	 */
	public void findChangeListState() {
		mCache = getSharedPreferences("cache", 0);
		int preItemId = mCache.getInt("preFinishedItemId", -1);
		int preItemIndex = mCache.getInt("preFinishedItemIndex", -1);
		int preCount = mCache.getInt("preFinishedListCount", -1);

		// Cleared before use, so each snapshot is applied at most once.
		clearPrefData();
		mAdapter.refreshList();
		
		log("findChangeListState : preCount = " + preCount + ", currentCnt = " + mAdapter.getCount());
		if (preCount != mAdapter.getCount() || mAdapter.getItemId(preItemIndex) != preItemId) {
			selectPreloadItemById(preItemId);
			updateListState(preCount, preItemId);
		}else{
			refreshCurrentItemView();
		}
	}

	/**
	 * Linear scan where the last match wins. An id of -1 selects row 0; an id that is not found
	 * leaves the selection unchanged.
	 */
	public void selectPreloadItemById(int id) {
		if(id == -1){
			mSelectedVoiceItem = 0;
		} else {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if (mAdapter.getItemId(i) == id) {
					mSelectedVoiceItem = i;
				}
			}
		}
	}

	/**
	 * Brings the screen in line with a changed list. Open popups may point at stale rows and are
	 * closed, emptiness and selection are recomputed, playback is stopped and the player is loaded
	 * with the selected recording.
	 */
	private void updateListState(int preCount, int preItemId){
		if (mPopupAdapter != null && mPopupAdapter.isShowPopup()) {
			mPopupAdapter.dismissPopup();
		}

		if(mPopupAdapter != null && mPopupAdapter.isShowDeletePopup()){
			mPopupAdapter.dismissDeletePopup();
		}

		setEmptyFlag();

		// A previous count of 0 or -1 (no snapshot) means the player container may have had no
		// fragment, so one is added before updateLayout.
		if ((preCount <= 0) && !mEmptyListFlag) {
			setPlayFragment(R.id.record_player, "PlayFragment");
		}

		updateLayout();

		if (!mEmptyListFlag) {
			if(mPlayFragment != null){
				// The selected row may be a different recording now, so playback stops and
				// screenOff hands the wake lock to VRUtil.
				if (mPlayFragment.getPlayerState() != VRConst.NONESTATE) {
					mPlayFragment.stopPlay(false);
					screenOff();
				}
			}
			mListView.setItemChecked(mSelectedVoiceItem, true);
			mListView.setSelected(true);
			mListView.setSelection(mSelectedVoiceItem);

			mPlayFragment.setCurrentPlayItemInfo();
			refreshCurrentItemView();
		}
	}

	/**
	 * Rebuilds everything for the new configuration: content view, list, and a fresh play fragment
	 * when the new layout has a player container. Open popups are closed and created again for the
	 * selected item so they belong to the new layout.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		log("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		setCustomView();
		getActionBar().setTitle(R.string.app_title);
		if(mMenu != null){
			invalidateOptionsMenu();
		}
		setEmptyFlag();
		initList();
		if (!mEmptyListFlag) {
			// The fragment is created only if the freshly inflated layout contains the player
			// container.
			if(findViewById(R.id.record_player) != null){
				setPlayFragment(R.id.record_player, "PlayFragment");
			}
		}
		updateLayout();

		if (mPopupAdapter != null && mPopupAdapter.isShowPopup()) {
			mPopupAdapter.dismissPopup();
			mPopupAdapter.createPopup(mAdapter.getItemID(mSelectedVoiceItem));
		}
		if(mPopupAdapter != null && mPopupAdapter.isShowDeletePopup()){
			mPopupAdapter.dismissDeletePopup();
			mPopupAdapter.createDeletePopup(mAdapter.getItemID(mSelectedVoiceItem));
		}
	}

	/**
	 * Landscape only: switches to a horizontal layout with width 0 and weight 50 on both panes, so
	 * they split the width evenly. Portrait keeps the XML values, since every change inflates the
	 * layout again first.
	 */
	public void adjustMainLayout() {
		log("adjustMainLayout");
		LinearLayout.LayoutParams list_param, player_param;
		list_param = (LinearLayout.LayoutParams) findViewById(R.id.list_parentlayout).getLayoutParams();
		player_param = (LinearLayout.LayoutParams) findViewById(R.id.player_parentlayout).getLayoutParams();

		if (isLandscape()) {
			((LinearLayout) findViewById(R.id.list_player_main_layout)).setOrientation(LinearLayout.HORIZONTAL);
			list_param.width = 0;
			list_param.height = LinearLayout.LayoutParams.MATCH_PARENT;
			list_param.weight = 50.0F;

			player_param.width = 0;
			player_param.height = LinearLayout.LayoutParams.MATCH_PARENT;
			player_param.weight = 50.0F;
			player_param.topMargin = 0;

			findViewById(R.id.list_parentlayout).setLayoutParams(list_param);
			findViewById(R.id.player_parentlayout).setLayoutParams(player_param);
		}
	}

	/**
	 * SCREEN_DIM_WAKE_LOCK keeps the screen on (dimmed) while held.
	 */
	public void registWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
									"VoiceRecorder");
	}

	public boolean isLandscape() {
		int orientation = getResources().getConfiguration().orientation;
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * True for portrait as well as landscape.
	 */
	public boolean isRotation() {
		int orientation = getResources().getConfiguration().orientation;
		return (orientation == Configuration.ORIENTATION_PORTRAIT) || isLandscape();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		log("onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.menu_actions, menu);
		mMenu = menu;
		// The menu now exists, so visibility is applied at once instead of through the retry
		// handler.
		changeOptionsMenu();
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		log("onPrepareOptionsMenu");
		// Locks menu handling for 250 ms after the menu is prepared; selections in that window
		// return false.
		setKeyLock(true);
		keyUnlockHandler.sendEmptyMessageDelayed(0, 250);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Of the seven items, only delete, import and export can be shown, and only while the list has
	 * recordings.
	 */
	public void changeOptionsMenu() {
		log("changeOptionsMenu");
		if(mMenu == null){
			log("changeOptionsMenu : mMenu == null");	
			// Menu not inflated yet: try again in 200 ms, and keep trying until it is.
			optionMenuHandler.sendEmptyMessageDelayed(0, 200);
		}else{
			mMenu.findItem(R.id.action_list).setVisible(false);
			mMenu.findItem(R.id.action_settings).setVisible(false);
			mMenu.findItem(R.id.action_delete).setVisible(!mEmptyListFlag);
			mMenu.findItem(R.id.action_upload).setVisible(false);
			mMenu.findItem(R.id.action_attach).setVisible(false);
			mMenu.findItem(R.id.action_import).setVisible(!mEmptyListFlag);
			mMenu.findItem(R.id.action_export).setVisible(!mEmptyListFlag);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// Any item other than Up stops playback first, even while the key lock makes the rest of
		// this method do nothing.
		if((item.getItemId() != android.R.id.home) &&
			(mPlayFragment != null && mPlayFragment.getPlayerState() != VRConst.NONESTATE)){
			mPlayFragment.stopPlay(false);
		}

		if(getKeyLock()){
			result = false;
		}else{
			switch (item.getItemId()) {
				case android.R.id.home:
					// Locked before going back, so a second tap during finishing is ignored.
					setKeyLock(true);
					onBackPressed();
				break;
				case R.id.action_delete:
				{
					// A running transfer service blocks delete, as it does import and export.
					if(VRUtil.getVRTransferServiceExist(this)){
						VRUtil.showToast(this, getString(R.string.delete_start_failed));
						break;
					}else{
						// Each launch sets the key lock so a second tap before the child shows is
						// ignored; onResume clears it on return.
						setKeyLock(true);
						Intent i = new Intent(this, DeleteUploadListActivity.class);
						i.setType("DELETEMODE");
						// SINGLE_TOP with CLEAR_TOP reuses an existing instance of the list
						// activity instead of stacking another.
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(i, VRConst.REQUESTCODE_STARTACTIVITY);
					}
				}
				break;
				case R.id.action_upload:
				{
					setKeyLock(true);
					Intent i = new Intent(this, DeleteUploadListActivity.class);
					i.setType("UPLOADMODE");
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(i, VRConst.REQUESTCODE_STARTACTIVITY);
				}
				break;
				case R.id.action_import:
					{
						if(VRUtil.getVRTransferServiceExist(this)){
							VRUtil.showToast(this, getString(R.string.import_start_failed));
							break;
						}else{
							VoiceMediaStoreCollector cursorMedia = new VoiceMediaStoreCollector(this);
							if ( cursorMedia.getCursor().getCount() == 0) {
								cursorMedia.closeCursor();
								VRUtil.showToast(this, getString(R.string.import_no_data));
								break;
							}else{
								cursorMedia.closeCursor();
								}
						}
						setKeyLock(true);
						Intent intent = new Intent();
						intent.setClassName("com.almero.app.voicerecorder",
								"com.almero.app.voicerecorder.activity.DeleteUploadListActivity");
						intent.setAction("com.almero.app.voicerecorder.IMPORT_RECORD_LIST");
						intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						intent.putExtra("FILEPATH", VRConst.mSafeboxPath);
						intent.setType("IMPORTMODE");

						try{
							VRUtil.setSecretBoxLockScreen(false);
							startActivityForResult(intent, VRConst.REQUESTCODE_STARTACTIVITY);
						} catch (Exception e) {
							// The launch failed and no child will resume this activity, so the
							// lock is cleared here to keep the menu usable.
							setKeyLock(false);
							VRUtil.showToast(this, getString(R.string.excute_error));
						}
				}
				break;
				case R.id.action_export:
				{
					if(VRUtil.getVRTransferServiceExist(this)){
						VRUtil.showToast(this, getString(R.string.export_start_failed));
						break;
					}else{
						setKeyLock(true);
						Intent i = new Intent(this, DeleteUploadListActivity.class);
						i.setType("EXPORTMODE");
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(i, VRConst.REQUESTCODE_STARTACTIVITY);
					}
				}
				break; 
  
				default:
				break;
			}
			// Reached after every unlocked selection, including blocked and toast cases.
			result=super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		log("onResume : mIsFirstConnection = " + mIsFirstConnection);

		VRUtil.setKeyguardWallpaper(true, this.getWindow());
		setKeyLock(false);

		mResolver = getContentResolver();
		mResolver.registerContentObserver(SafeboxVRProvider.CONTENT_URI, true, mObserver);

		if (mIsFirstConnection) {
			mIsFirstConnection = false;
		} else {
			findChangeListState();
		}

		VRUtil.createPlayerUnit(this);
	}

	/**
	 * Updates the selection first, since the fragment reads it back through onGetCurrentItem.
	 * Clicks on the fragment are disabled while playback stops, then the new item info is loaded
	 * and clicks are enabled again.
	 */
	public void onSetCurrentItem(int item) {
		log("onSetCurrentItem : item ="+item);
		mSelectedVoiceItem = item;
		// Without a player container in the layout, only the index changes.
		if (findViewById(R.id.record_player) != null) {
			if(mPlayFragment.getPlayerState() != VRConst.NONESTATE){
				mPlayFragment.setClickable(false);
				mPlayFragment.stopPlay(false);
			}
			mPlayFragment.setCurrentPlayItemInfo();
			mPlayFragment.setClickable(true);
			this.refreshCurrentItemView();
		}
	}

	/**
	 * Redraws only the selected row, without querying again.
	 */
	public void refreshCurrentItemView() {
		log("refreshCurrentItemView : mSelectedVoiceItem ="+mSelectedVoiceItem);
		if(mAdapter != null){
			mAdapter.refreshItemView(mSelectedVoiceItem);
		}
	}

	/**
	 * True when a row is checked in single choice mode.
	 */
	public boolean hasListFocused() {
		return mListView.getCheckedItemCount() > 0;
	}

	public void screenOn() {
		VRUtil.screenOn(mWakeLock);
	}

	public void screenOff() {
		VRUtil.screenOff(mWakeLock);
	}

	/**
	 * Read by the fragment to learn which row to show or play.
	 */
	public int onGetCurrentItem() {
		return mSelectedVoiceItem;
	}
	public int onGetPlayerState() {
		return mPlayFragment.getPlayerState();
	}
	public String onGetTitle() {
		return mAdapter.getItemName(mSelectedVoiceItem);
	}

	/**
	 * Position-based lookups that the fragment uses for the selected recording.
	 */
	public int onGetVoiceItemSize(int position){
		return mAdapter.getItemSize(position);
	}

	public int onGetVoiceItemDuration(int position){
		return mAdapter.getItemDuration(position);
	}
	public String onGetVoiceItemCurrentPath(int position){
		return mAdapter.getItemCurrentPath(position);
	}

	public int onGetVoiceItemID(int position){
		return mAdapter.getItemID(position);
	}

	public int getVoiceItemCount() {
		return mAdapter.getCount();
	}
	/**
	 * false hides delete, import and export and sets their dimmed icons; true shows them again
	 * unless the list is empty. The attach item follows the same state.
	 */
	public void onChangeOptionMenuState(boolean menuState) {
		log("onChangeOptionMenuState : state ="+menuState);
		if(mMenu == null){
			log("onChangeOptionMenuState : mMenu == null");
		}else{
			mMenu.findItem(R.id.action_delete).setVisible(!mEmptyListFlag && menuState);
			mMenu.findItem(R.id.action_import).setVisible(!mEmptyListFlag  && menuState);
			mMenu.findItem(R.id.action_export).setVisible(!mEmptyListFlag && menuState);

			if(menuState){
				mMenu.findItem(R.id.action_import).setIcon(R.drawable.title_menu_import);
				mMenu.findItem(R.id.action_export).setIcon(R.drawable.title_menu_export);
			}else{
				mMenu.findItem(R.id.action_import).setIcon(R.drawable.title_menu_import_dim);
				mMenu.findItem(R.id.action_export).setIcon(R.drawable.title_menu_export_dim);
			}

			onChangeAttachBtnState(menuState);
		}
	}

	/**
	 * Expects mMenu to be non-null; onChangeOptionMenuState calls this only in its non-null
	 * branch.
	 */
	public void onChangeAttachBtnState(boolean menuState){
		mMenu.findItem(R.id.action_attach).setEnabled(menuState);
		if(menuState){
			mMenu.findItem(R.id.action_attach).setIcon(R.drawable.actionbar_icon_attach_w);
		}else{
			mMenu.findItem(R.id.action_attach).setIcon(R.drawable.actionbar_icon_attach_w_dim);
		}
	}

	/**
	 * Stops playback if any and restores the full menu; nothing happens when the layout has no
	 * player container.
	 */
	public void onIfPlayCancel() {
		if (findViewById(R.id.record_player) != null) {
			if (mPlayFragment.getPlayerState() != VRConst.NONESTATE) {
				mPlayFragment.stopPlay(false);
			}
			onChangeOptionMenuState(true);
		}
	}
	/**
	 * The value passed as position is the database id from the long-click listener. A new popup
	 * adapter replaces the previous reference each time.
	 */
	public void onShowLongClickPopup(int position, ListAdapter adapter) {
		mPopupAdapter = new ListLongClickPopupAdapter(this, adapter);
		mPopupAdapter.createPopup(position);
	}

	/**
	 * Stops playback and releases the seek bar listener before returning RESULT_CANCELED with
	 * show_lockscreen set to false.
	 */
	public void onBackPressed() {
		log("onBackPressed");

		if (mPlayFragment != null) {
			if (mPlayFragment.getPlayerState() != VRConst.NONESTATE) {
				mPlayFragment.stopPlay(false);
				mPlayFragment.setSeekBarChangeListenerRelease();
			}
		}
		Intent intent = new Intent();
		intent.putExtra("show_lockscreen", false);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * BACK is consumed on both down and up, but onBackPressed runs only on up, so one press
	 * finishes once. Other keys go to the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent e) {
		boolean retValue = true;
		switch(e.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if(e.getAction() == KeyEvent.ACTION_UP) {
					onBackPressed();
				}
				break;
			default:
				retValue = super.dispatchKeyEvent(e);
				break;
		}

		return retValue;
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		log("onUserLeaveHint");
	}

	@Override
	protected void onPause(){
		super.onPause();
		log("onPause");
		savePrefData();

		if(updateListHandler != null){
			updateListHandler.removeCallbacks(updateListTask);
		}
		updateListLock = false;

		mResolver.unregisterContentObserver(mObserver);
	}

	/**
	 * Looks at the top activity of up to 20 running tasks. On newer platform releases
	 * getRunningTasks returns only the caller's own tasks.
	 */
	private boolean isRenamePopupActivityRunning() {
		boolean returnValue = false;

		ActivityManager activityManger = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runtaskInfo = activityManger.getRunningTasks(20);

		for (ActivityManager.RunningTaskInfo runTask : runtaskInfo) {
			Log.e("isRenamePopupActivityRunning", "runtaskInfo PN = " + runTask.topActivity.getPackageName()
					+", CN = "+runTask.topActivity.getClassName());
			if (RENAME_POPUP_ACTIVITY.equals(runTask.topActivity.getClassName())) {
				returnValue = true;
				break;
			}
		}

		log("isRenamePopupActivityRunning : " + returnValue);
		return returnValue;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		log("onRestart");
		// Coming back after a stop shows the lock screen unless secret mode is unlocked or the
		// rename activity is on top.
		if(!VRUtil.isSecretModeUnLock(this) && !isRenamePopupActivityRunning()){
			VRUtil.startActivitySafeLockScreen(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		log("onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		log("onDestroy");

		if (this.bumperReceiver != null) {
			VRUtil.unregisterBumperOFFReceiver(this, bumperReceiver);
			bumperReceiver = null;
		}

		if (remoteControlReceiver != null){
				unregisterReceiver(remoteControlReceiver);
			remoteControlReceiver = null;
		}

		if(mObserver != null){
			mObserver = null;
		}
		mPlayFragment = null;
		// Clears the snapshot so a later fresh launch does not apply stale selection data.
		clearPrefData();
		mCache = null;

		if(mMenu != null){
			mMenu = null;
		}

		if(updateListHandler != null){
			updateListHandler.removeCallbacks(updateListTask);
			updateListTask = null;
			updateListHandler = null;
		}

		updateListLock = false;

		if(optionMenuHandler != null){
			// Removes every pending menu retry and key-unlock message.
			optionMenuHandler.removeCallbacksAndMessages(null);
			optionMenuHandler = null;
		}

		if(keyUnlockHandler != null){		
			keyUnlockHandler.removeCallbacksAndMessages(null);
			keyUnlockHandler = null;
		}

		if(mPopupAdapter != null){
			mPopupAdapter.dismissPopup();
			mPopupAdapter = null;
		}

		if(mCursor != null){
			mCursor.close();
			mCursor = null;
		}

		if(mAdapter != null){
			mAdapter.close();
			mAdapter = null;
		}

		VRUtil.setPlayerState(VRConst.NONESTATE);
		VRUtil.releasePlayerUnit();

		VRUtil.setKeyguardFlagBack(this);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		log("onWindowFocusChanged : hasFocus ="+hasFocus);
	}

	private void registerRemoteControlReceiver() {
		// Broadcasts are ignored while the list is empty. Pause and stop requests are ignored
		// during a call. A headset unplug pauses only when the player state is PLAYSTATE.
		remoteControlReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.e("ListPlayerActivity", "remoteControlReceiver : action = " + intent.getAction());
				if(intent.getAction() != null && !mEmptyListFlag){
					if(intent.getAction().equals(VRConst.STATE_ACTION_HANDLE_EXCEPTION_PLAY_PAUSE) && !VRUtil.isCallState(ListPlayerActivity.this)){
						mPlayFragment.pausePlay(true);
					}else if(intent.getAction().equals(VRConst.STATE_ACTION_HANDLE_EXCEPTION_PLAY_STOP) && !VRUtil.isCallState(ListPlayerActivity.this)){
						mPlayFragment.stopPlay(true);
					}else if(intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)){
						// For ACTION_HEADSET_PLUG, a state extra of 0 means the headset was
						// unplugged; the default of 0 treats a missing extra the same way.
						int state = intent.getIntExtra("state", 0);  
						if(state == 0 && VRUtil.getPlayerState() == VRConst.PLAYSTATE){
							mPlayFragment.pausePlay(false);
						}
				    }
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(VRConst.STATE_ACTION_HANDLE_EXCEPTION_PLAY_PAUSE);
		filter.addAction(VRConst.STATE_ACTION_HANDLE_EXCEPTION_PLAY_STOP);
		filter.addAction(Intent.ACTION_HEADSET_PLUG);

		registerReceiver(remoteControlReceiver, filter);
	}

	public boolean getKeyLock(){
		return mKeyLock;
	}

	public void setKeyLock(boolean bKeyLock){
		mKeyLock = bKeyLock;
	}

	/**
	 * Called before each new load and when a load succeeds or fails. It dismisses the dialog and
	 * tells the thread its parent is gone so no stale result is delivered.
	 */
	public void initProgress() {
		if(mLoadingProgressDialogAdapter != null) {
			mLoadingProgressDialogAdapter.dismissDialog();
			mLoadingProgressDialogAdapter = null;
		}

		if(mVRLoadingThread != null) {
			mVRLoadingThread.parentDestroyed();
			mVRLoadingThread = null;
		}
	}

	/**
	 * Success callback: the dialog and thread are cleared before playback starts.
	 */
	public void mCBVoicePlayStart() {
		initProgress();
		mPlayFragment.voicePlayStart();
	}

	/**
	 * Failure callback: clears the dialog and thread, then shows the playback failed toast.
	 */
	public void makeToast() {
		initProgress();
		VRUtil.showToast(this, getString(R.string.playback_failed));
	}

	/**
	 * Uses the selected row's path, not mCurrentPlayfilePath, as the item to load; a null path
	 * starts nothing. The thread gets a handler belonging to the dialog adapter, so its progress
	 * messages reach that dialog.
	 */
	public void startLoadingThread(int mState, String mCurrentPlayfilePath) {
		initProgress();
		String mSelectedItemPath = mAdapter.getItemCurrentPath(onGetCurrentItem());
		log("startLoadingThread : mSelectedItemPath = " + mSelectedItemPath);
		if(mSelectedItemPath != null){
			mLoadingProgressDialogAdapter = new LoadingProgressDialogAdapter(this);
			mVRLoadingThread = new VRLoadingThread(this, mSelectedItemPath, mState,
												   mCurrentPlayfilePath, mLoadingProgressDialogAdapter.new LoadingProgressHandler());
			mVRLoadingThread.start();
		}
	}

	/**
	 * Does nothing unless startLoadingThread has created the dialog adapter.
	 */
	public void startShowDialog() {
		log("startShowDialog : mLoadingProgressDialogAdapter = " + mLoadingProgressDialogAdapter);
		if(mLoadingProgressDialogAdapter != null) {
			mLoadingProgressDialogAdapter.createDialog();		
			mLoadingProgressDialogAdapter.setTitle(getString(R.string.loading));
			mLoadingProgressDialogAdapter.setMessage(getString(R.string.loading));
			mLoadingProgressDialogAdapter.showDialog();
		}
	}

	/**
	 * Loading-thread callback that prepares the shared player unit for a file.
	 */
	public boolean mCBsetPlayerUnit(String filePath) {
		return VRUtil.setPlayerUnit(this, filePath);
	}

	public boolean mCBIsLoadingComplete() {
		return VRUtil.getPlayerUnit().isLoadingComplete();
	}

	/**
	 * Finishes the activity when the bumper-off action arrives; registered in onCreate and removed
	 * in onDestroy.
	 */
	private BroadcastReceiver bumperReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null && intent.getAction().equals(VRConst.ACTION_BUMPER_OFF)) {
				finish();
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log("onActivityResult :: requestCode = " + requestCode + ", resultCode = " + resultCode);

		switch(requestCode){
			// A result of 100 from a child list activity is passed up as 100 and this activity
			// finishes; other results keep it open.
			case VRConst.REQUESTCODE_STARTACTIVITY:
				{
					VRUtil.setSecretBoxLockScreen(false);
					switch(resultCode){
						case 100:
						{
							setResult(100);
							finish();
						}
						break;
					}
				}
			break;
			// The lock-screen activity ending with RESULT_CANCELED or 101 passes 100 up and
			// finishes this activity.
			case VRConst.REQUESTCODE_SAFELOCKACTIVITY:
				{
					switch(resultCode){
						case RESULT_CANCELED:
						case 101:
						{
							setResult(100);
							finish();
						}
						break;
					}
				}
			break;
		}
	}

	/**
	 * Logs at info level under a fixed tag.
	 */
	private void log(String msg) {
		String TAG = "SafeboxVoiceRecorder : ListPlayerActivity";
		Log.i(TAG, msg);
	}
}
