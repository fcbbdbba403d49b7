/*
 * Drives the playback screen for the selected voice item. Items, the key lock and screen control
 * come from the host through CallBack, while player state, position, file path and the player unit
 * are read and written through static VRUtil calls. The play button goes through onPlay to the
 * host's loading thread. voicePlayStart starts the unit and posts mPlayerTimeTask, which polls the
 * position every 30 ms to move the seek bar and timer until playback completes. pausePlay and
 * stopPlay cancel that loop, set the state and redraw the buttons with changeButtonState. A
 * seek-bar drag pauses playback and resumes it afterwards, remembering the earlier state in
 * mTempStateForSeek.
 */
package com.almero.app.safebox.view.voicerec.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almero.app.safebox.view.voicerec.R;
import com.almero.app.safebox.view.voicerec.util.VRConst;
import com.almero.app.safebox.view.voicerec.util.VRUtil;

public class FragmentForPlay extends Fragment implements View.OnClickListener {


	/**
	 * changeButtonState shows exactly one of mPauseStopLayout (while playing) and mPlayLayout
	 * (paused or stopped).
	 */
	private ImageView mPauseButton, mPlayButton, mStopButton;
	private LinearLayout mPauseStopLayout, mPlayLayout;
	
	private TextView mFileTime, mPlayTimer, mBubbleTextView;
	private SeekBar mSeekBar;

	/**
	 * Duration of the selected item as reported by the CallBack. It is the seek bar's max and the
	 * upper bound for progress updates in mPlayerTimeTask.
	 */
	private int mDuration = 0;
	/**
	 * Player state captured when a drag starts. NONESTATE means no resume is pending, and while it
	 * holds PLAYSTATE, pausePlay leaves the buttons alone.
	 */
	private int mTempStateForSeek = VRConst.NONESTATE;

	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch. showBubbleText shows the
	 * bubble only while it is set.
	 */
	private boolean mTouchSeekBar = false;
	/**
	 * Set by onConfigurationChanged and cleared by the next onPause, so that one onPause does not
	 * pause playback.
	 */
	private boolean mConfigurationChanged = false;
	
	private CallBack mCallBack;
	/**
	 * The host activity must implement this, because onAttach casts the activity to it.
	 * setCallBack can replace it later.
	 */
	public interface CallBack {

		public int getVoiceItemCount();
		public void onChangeOptionMenuState(boolean flag);
		public int onGetCurrentItem();
		public void onSetCurrentItem(int position);
		public String onGetVoiceItemCurrentPath(int position);
		public int onGetVoiceItemDuration(int position);
		public int onGetVoiceItemSize(int position);
		public String onGetTitle();
		public void refreshCurrentItemView();
		public void startLoadingThread(int state,String file);
		public boolean getKeyLock();
		public void setKeyLock(boolean value);
		public void screenOn();
		public void screenOff();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement CallBack makes this cast throw ClassCastException.
		mCallBack = (CallBack)activity;
		log("onAttach");
	}
	
	private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			log("onStopTrackingTouch");
			
			/**
			* if seekBar has stopped, resume play
			*/
			if(mTempStateForSeek == VRConst.PLAYSTATE) {
				// The option menu stays disabled when playback is about to resume and is enabled
				// otherwise, which matches what changeButtonState does for each state.
				mCallBack.onChangeOptionMenuState(false);
			}else {
				mCallBack.onChangeOptionMenuState(true);
			}

			mTouchSeekBar = false;
			// mTouchSeekBar is now false, so this call hides the bubble.
			showBubbleText();
			
			if(mTempStateForSeek == VRConst.PLAYSTATE){
				// At this point the state is PAUSESTATE, set by pausePlay at drag start, so the
				// host gets that state and the current file path.
				onPlay();
				mTempStateForSeek = VRConst.NONESTATE;
			}
			
			try {
				// The bubble is also hidden here directly. A failure, for example with no attached
				// activity, is only printed.
				getActivity().findViewById(R.id.bubble_layout).setVisibility(View.INVISIBLE);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			log("onStartTrackingTouch");
			
			/**
			* if user has started touching SeekBar, pause Player 
			*/
			String mSelectedItemPath = mCallBack.onGetVoiceItemCurrentPath(mCallBack.onGetCurrentItem());
			
			log("onStartTrackingTouch : mSelectedItemPath = "+mSelectedItemPath+"mCurrentPlayfilePath = "+VRUtil.getPlayerFilepath());
			
			// If the player is stopped (NONESTATE) and holds a different file than the selected
			// item, it is pointed at the selected item first. This makes the seek apply to the
			// item the user sees.
			if (VRUtil.getPlayerState() == VRConst.NONESTATE && !mSelectedItemPath.equals(VRUtil.getPlayerFilepath())) {
				VRUtil.setPlayerUnit(getActivity().getApplicationContext(), mSelectedItemPath);
			}
			
			mTouchSeekBar = true;
			showBubbleText();
			
			// The state at the moment the drag began is kept so onStopTrackingTouch knows whether
			// to resume. Only PLAYSTATE resumes, and the value is reset to NONESTATE after resuming.
			mTempStateForSeek = VRUtil.getPlayerState();

			// Playback is paused while the user drags. Since mTempStateForSeek is PLAYSTATE here,
			// pausePlay skips changeButtonState, so the pause/stop buttons stay shown during the
			// drag.
			if(mTempStateForSeek == VRConst.PLAYSTATE) {
				pausePlay(false);
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			/**
			* While SeekBar is touched, seek current progress to VRUtil.setPlayerTimer()
			*/
			if (fromUser) {
				log("onProgressChanged :fromUser = "+fromUser);
				// The dragged position becomes both the player timer and the unit's start time, so
				// a later voicePlayStart begins there. Progress set from code has fromUser false
				// and skips this block.
				VRUtil.setPlayerTimer(mSeekBar.getProgress());
				mPlayTimer.setText(VRUtil.durationToString((int) VRUtil.getPlayerTimer()));
				VRUtil.getPlayerUnit().setStartTime((int) VRUtil.getPlayerTimer());
				showBubbleText();
			}
		}
	};
	
	/**
	 * Runs mPlayerTimeTask on the looper of the thread that created the fragment. onDestroy sets
	 * it to null.
	 */
	public Handler mPlayHandler = new Handler();
	public Runnable mPlayerTimeTask = new Runnable() {
		@Override
		public void run() {
			if (VRUtil.getPlayerState() == VRConst.PLAYSTATE) {
				VRUtil.setPlayerTimer(VRUtil.getPlayerUnit().getCurrentPosition());

				// Progress moves only for positions in (0, mDuration - 80]. With mDuration 10000,
				// positions 1 to 9920 move the bar, while 0 and anything past 9920 leave it where
				// it is.
				if (0 < VRUtil.getPlayerTimer() && VRUtil.getPlayerTimer() <= mDuration - 80) {
					mSeekBar.setProgress((int) VRUtil.getPlayerTimer());
				}
				
				/**
				* Timer display, stop play at the end of recording file
				*/
				mPlayTimer.setText(VRUtil.durationToString((int) VRUtil.getPlayerTimer()));
				if (VRUtil.getPlayerUnit().isPlayComplete()) {
					// On completion, stopPlay resets the state, the seek bar and the timer to
					// zero.
					stopPlay(false);
				} else {
					// The task re-posts itself every 30 ms while state stays PLAYSTATE and playback is not
					// complete. Any change out of PLAYSTATE ends the loop, because the check at the
					// top fails on the next run.
					mPlayHandler.postAtTime(mPlayerTimeTask, SystemClock.uptimeMillis() + 30);
				}

			}
		}
	};
	
	/**
	 * Receives the delayed message with what 0 that onClick posts, and releases the key lock held
	 * through the CallBack.
	 */
	public Handler keyUnlockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			log("keyUnlockHandler: handleMessage ");
			mCallBack.setKeyLock(false);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container no view is built. setResources does not run, the view fields stay null
		// and the receiver is not registered.
		if (container == null) {
			return null;
		}
		
		log("onCreateView : state = " + VRUtil.getPlayerState());

		final View v = inflater.inflate(R.layout.player, container, false);

		// setResources reads the current item's duration through mCallBack, so onAttach must
		// already have run.
		setResources(v);
		
		// This registration is undone in onDestroy, using the same base context.
		VRUtil.registerBumperOFFReceiver(getActivity().getBaseContext(), bumperReceiver);
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		log("onResume");
		
		int count = mCallBack.getVoiceItemCount();
		if(count !=0 && VRUtil.getPlayerUnit() !=null){
			// If the list has shrunk below the current index, the index is clamped to the last
			// item and any active playback is stopped.
			if(mCallBack.onGetCurrentItem() >= count){
				mCallBack.onSetCurrentItem(count-1);
				if(VRUtil.getPlayerState() != VRConst.NONESTATE) {
					stopPlay(false);
				}
			}
			
			if(VRUtil.getPlayerState() == VRConst.PLAYSTATE){
				// The polling loop was cancelled or never ran while the fragment was hidden, so it
				// is restarted at once if the state is still PLAYSTATE, for example after a
				// configuration change skipped the pause.
				mPlayHandler.postDelayed(mPlayerTimeTask, 0);
				mCallBack.screenOn();
			}else if(VRUtil.getPlayerState() == VRConst.PAUSESTATE){
				mPlayTimer.setText(VRUtil.durationToString((int) VRUtil.getPlayerTimer()));
			} else {
				mPlayTimer.setText(VRUtil.durationToString((int) VRUtil.getPlayerTimer()));
			}
			// Re-syncs the seek bar to the stored timer in every state.
			mSeekBar.setProgress((int) VRUtil.getPlayerTimer());
		}
		// Runs even with an empty list or no player unit, so the buttons always reflect the global
		// state.
		changeButtonState();
	}
	
	
	/**
	 * Refreshes duration, time labels and seek bar for the newly selected item, but only while
	 * stopped and while the fragment's views and player layout exist.
	 */
	public void setCurrentPlayItemInfo(){
		
		if(getActivity() == null || mSeekBar == null){
			log("setCurrentPlayItemInfo :: null");
			return;
		}
		
		// Only updates when the player layout is present in the activity. In NONESTATE it reloads
		// the duration and resets the display. Other states keep the current position.
		if(getActivity().findViewById(R.id.record_player) == null){
			return;
		}
		
		log("setCurrentPlayItemInfo : mState ="+VRUtil.getPlayerState());
		
		if(VRUtil.getPlayerState() == VRConst.NONESTATE){
			mDuration = mCallBack.onGetVoiceItemDuration(mCallBack.onGetCurrentItem());
			mFileTime.setText(VRUtil.durationToString(mDuration));
			mPlayTimer.setText(R.string.initTime);
			
			mSeekBar.setMax(mDuration);
			mSeekBar.setProgress(0);
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		log("onPause : state = " + VRUtil.getPlayerState());

		// A configuration change keeps playback running across this pause. The flag is consumed
		// here.
		if (mConfigurationChanged) {

			log("onPause : mConfigurationChanged");
			mConfigurationChanged = false;
		} else if (VRUtil.getPlayerState() == VRConst.PLAYSTATE) {
			pausePlay(false);
		} 
		
	}
	
	/**
	 * 안전금고 모드간 전환시 동작안되도록 하기위한 처리
	 */
	private BroadcastReceiver bumperReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// This broadcast finishes the host activity whatever the player is doing.
			if(intent.getAction() != null && intent.getAction().equals(VRConst.ACTION_BUMPER_OFF)) {
				getActivity().finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		log("onDestroy");
		
		if(bumperReceiver != null) {
			// Unregistered with the same kind of context used in onCreateView. The field is nulled
			// so this runs once.
			VRUtil.unregisterBumperOFFReceiver(getActivity().getBaseContext(), bumperReceiver);
			bumperReceiver = null;
		}
		
		if (mStopButton != null) {
			mStopButton = null;
		}
		if (mPlayButton != null) {
			mPlayButton = null;
		}
		if (mPauseButton != null) {
			mPauseButton = null;
		}
		if (mPauseStopLayout != null) {
			mPauseStopLayout = null;
		}
		if (mPlayLayout != null) {
			mPlayLayout = null;
		}
		if (mPlayTimer != null) {
			mPlayTimer = null;
		}
		if (mFileTime != null) {
			mFileTime = null;
		}
		// A click's pending unlock is done now, before the call back goes.
		if (keyUnlockHandler.hasMessages(0)) {
			keyUnlockHandler.removeMessages(0);
			mCallBack.setKeyLock(false);
		}
		// From here on, any CallBack use before a new onAttach or setCallBack fails with a
		// NullPointerException.
		mCallBack = null;
		if (mSeekBar != null) {
			mSeekBar.setOnSeekBarChangeListener(null);
			mSeekBar = null;
		}
		if (mPlayHandler != null) {
			// Removing the task ends the polling loop before the handler is dropped.
			mPlayHandler.removeCallbacks(mPlayerTimeTask);
			mPlayHandler = null;
		}
	}
	
	public void setFileTime(String str){
		mFileTime.setText(str);
	}
	public void setDuration(int time){
		mDuration = time;
	}
	
	/**
	 * Only the stop button is affected.
	 */
	public void setClickable(boolean value){
		if(mStopButton != null)
			mStopButton.setClickable(value);
	}
	public void setCallBack(CallBack callBack){
		mCallBack = callBack;
	}
	
	/**
	 * Binds the views and listeners from the inflated layout, then loads the current item's
	 * duration into the file-time label and the seek bar at position 0.
	 */
	public void setResources(View layout) {
		mStopButton = (ImageView) layout.findViewById(R.id.button_stop);
		mStopButton.setOnClickListener(this);

		mPauseButton = (ImageView) layout.findViewById(R.id.button_pause);
		mPauseButton.setOnClickListener(this);

		mPlayButton = (ImageView) layout.findViewById(R.id.button_play);
		mPlayButton.setOnClickListener(this);

		mPauseStopLayout = (LinearLayout) layout.findViewById(R.id.play_pause_stop_layout);

		mPlayLayout = (LinearLayout) layout.findViewById(R.id.play_button_layout);

		mFileTime = (TextView) layout.findViewById(R.id.file_time);

		mPlayTimer = (TextView) layout.findViewById(R.id.playing_time);
		mBubbleTextView = (TextView) layout.findViewById(R.id.bubble_text);

		mSeekBar = (SeekBar) layout.findViewById(R.id.progressSeekBar);
		mSeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		
		mDuration = mCallBack.onGetVoiceItemDuration(mCallBack.onGetCurrentItem());
		mFileTime.setText(VRUtil.durationToString(mDuration));
		mSeekBar.setMax(mDuration);
		mSeekBar.setProgress(0);

	}
	
	/**
	 * SeekBar 손잡이를 클릭하여 이동할때 버블텍스트 위치 조정후 노출
	 */
	public void showBubbleText(){
		log("showBubbleText : mTouchSeekBar = "+mTouchSeekBar);
		
		// knobPoint is progress / max * (width - thumb). With progress 5000, max 10000, width 500
		// px and a 32 px thumb, that is 0.5 * 468 = 234. A max of 0 gives NaN, which the int cast
		// below turns into 0.
		if (mTouchSeekBar) {
			int seekBarThumbWidth = VRUtil.getPxFromDip(getActivity(), 32); // 손잡이 넓이
			float knobPoint = (float) mSeekBar.getProgress() / mSeekBar.getMax() * (mSeekBar.getMeasuredWidth() - seekBarThumbWidth);
			log("showBubbleText : getProgress = "+mSeekBar.getProgress()+", knobPoint = "+knobPoint);
			mBubbleTextView.setText(VRUtil.durationToString(mSeekBar.getProgress()));
			moveBubbleText((int) knobPoint);
			getActivity().findViewById(R.id.bubble_layout).setVisibility(View.VISIBLE);
		} else {
			try {
				getActivity().findViewById(R.id.bubble_layout).setVisibility(View.INVISIBLE);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 버블텍스트 위치 조정
	 * @param knobPoint
	 */
	public void moveBubbleText(int knobPoint) {

		int seekBarLeftMarginValue = (int) getResources().getDimension(R.dimen.player_seekBar_leftmargin);
		int seekBarThumbWidthHalf = VRUtil.getPxFromDip(getActivity(), 16); // 손잡이 반 넓이

		RelativeLayout bubbleLayout = (RelativeLayout) getActivity().findViewById(R.id.bubble_layout);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
		// Centres the bubble over the thumb. With a timer width of 100, knob 234, seek-bar margin
		// 20, half thumb 16 and bubble width 60, this gives 100 + 234 + 20 + 16 - 30 = 340.
		lp.leftMargin = mPlayTimer.getWidth() + knobPoint + seekBarLeftMarginValue + seekBarThumbWidthHalf - (mBubbleTextView.getWidth() / 2);

		log("moveBubbleText : mBubbleTextView = "+mBubbleTextView.getWidth()+", lp.leftMargin = "+lp.leftMargin);

		bubbleLayout.setLayoutParams(lp);
	}
	
	@Override
	public void onClick(View v) {
		
		log("onClick : mKeyLock="+mCallBack.getKeyLock()+", getId = "+v.getId());

		// Clicks are ignored while the shared key lock is held. The lock is taken here and
		// released 200 ms later by keyUnlockHandler, so a second tap within that time does
		// nothing.
		if (!mCallBack.getKeyLock()) {
			mCallBack.setKeyLock(true);
			switch (v.getId()) {
			case R.id.button_play:
				// Playback is refused during a phone call, and the user only sees a toast.
				if(VRUtil.isCallState(getActivity())){
					VRUtil.showToast(getActivity(),getString(R.string.unable_to_play_during_call));
				} else {
					onPlay();
				}
				
				break;
			case R.id.button_stop:
				stopPlay(false);
				break;
			case R.id.button_pause:
				pausePlay(false);
				break;

			}
			/* Unlock key lock */
			keyUnlockHandler.sendEmptyMessageDelayed(0, 200);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log("onActivityCreated");
		// Makes the buttons match the global player state as soon as the activity exists.
		changeButtonState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		log("onConfigurationChanged : state = " + VRUtil.getPlayerState());
		mConfigurationChanged = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	public void onPlay(){
		// Does not touch the player directly. The host's loading thread receives the current state
		// and path.
		mCallBack.startLoadingThread(VRUtil.getPlayerState(), VRUtil.getPlayerFilepath());
	}
	
	public void voicePlayStart(){
		log("voicePlayStart");
		if( VRUtil.getPlayerUnit() !=null && mSeekBar!= null){
			// Playback starts at the seek-bar position: 0 after a stop, or wherever the user
			// dragged to.
			VRUtil.getPlayerUnit().setStartTime(mSeekBar.getProgress());
			VRUtil.getPlayerUnit().play();
			VRUtil.setPlayerState(VRConst.PLAYSTATE);
			// The first poll runs after 5 ms. After that, mPlayerTimeTask re-posts itself.
			mPlayHandler.postDelayed(mPlayerTimeTask, 5);
			changeButtonState();
			mCallBack.screenOn();
			mCallBack.refreshCurrentItemView();
		}
	}
	
	/**
	 * @param bFromRemoteControl if true, the player unit itself is not paused
	 */
	public void pausePlay(boolean bFromRemoteControl)
	{
		 
		log("pausePlay : mTimer = "+VRUtil.getPlayerTimer());
		// Cancelling the loop first stops the task from overwriting the timer or the progress
		// after the pause.
		mPlayHandler.removeCallbacks(mPlayerTimeTask);
		
		if(!bFromRemoteControl) {
			VRUtil.getPlayerUnit().pause();
		}
		VRUtil.setPlayerState(VRConst.PAUSESTATE);
		mPlayTimer.setText(VRUtil.durationToString((int) VRUtil.getPlayerTimer()));
		// During a drag that started from play, the pause/stop buttons stay visible.
		// voicePlayStart redraws them when playback resumes.
		if(mTempStateForSeek != VRConst.PLAYSTATE) {
			changeButtonState();
		}
		
		mCallBack.screenOff();
		 
		mCallBack.refreshCurrentItemView();
	}
	
	/**
	 * @param bFromRemoteControl if true, the player unit itself is not stopped
	 */
	public void stopPlay(boolean bFromRemoteControl)
	{
		log("stopPlay : bFromRemoteControl = "+bFromRemoteControl);
		
		// mPlayHandler is set to null in onDestroy, which is why it is checked here.
		if(mPlayHandler != null && mPlayerTimeTask != null){
			// Cancelling the loop keeps the task from moving the seek bar away from 0 after the
			// reset below.
			mPlayHandler.removeCallbacks(mPlayerTimeTask);
		}
		
		if(!bFromRemoteControl) {
			VRUtil.getPlayerUnit().stop();
		}
		
		VRUtil.setPlayerState(VRConst.NONESTATE);
		
		mPlayTimer.setText(R.string.initTime);
		// This call runs with fromUser false, so the seek listener does nothing.
		mSeekBar.setProgress(0);
		changeButtonState();
		mCallBack.screenOff();
		mCallBack.refreshCurrentItemView();
		
		// The stored timer is cleared last. onResume and pausePlay then show 0 for a stopped
		// player.
		VRUtil.setPlayerTimer(0);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Reads the current configuration, so the result follows rotation.
	 */
	public boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	public void changeButtonState() {
		
		log("changeButtonState : mState = "+VRUtil.getPlayerState());
		// PLAYSTATE shows pause/stop and disables the menu. PAUSESTATE and NONESTATE show play and
		// enable the menu; NONESTATE also uses the idle timer color.
		switch (VRUtil.getPlayerState()) {
		
		case VRConst.PLAYSTATE:
			mPlayTimer.setTextColor(getResources().getColor(R.color.playtime_playpausestate));
			mPauseStopLayout.setVisibility(View.VISIBLE);
			mPlayLayout.setVisibility(View.GONE);
			mCallBack.onChangeOptionMenuState(false);
			break;

		case VRConst.PAUSESTATE:
			mPlayTimer.setTextColor(getResources().getColor(R.color.playtime_playpausestate));
			mPauseStopLayout.setVisibility(View.GONE);
			mPlayLayout.setVisibility(View.VISIBLE);
			mCallBack.onChangeOptionMenuState(true);
			break;
		case VRConst.NONESTATE:
			mPlayTimer.setTextColor(getResources().getColor(R.color.playtime_nonestate));
			mPauseStopLayout.setVisibility(View.GONE);
			mPlayLayout.setVisibility(View.VISIBLE);
			mCallBack.onChangeOptionMenuState(true);
			break;
		}
	}
	/**
	 * Only the play button is enabled or disabled. Pause and stop are unaffected.
	 */
	public void setEnableButtons(boolean value){
		log("setEnableButtons  : mPlayButton = "+mPlayButton);
		if(mPlayButton != null)
			mPlayButton.setEnabled(value);
	}
	
	/**
	 * Returns the global state held by VRUtil, not a copy kept by the fragment.
	 */
	public int getPlayerState() {
		return VRUtil.getPlayerState();
	}
	public void setSeekBarChangeListenerRelease(){
		// After this, setCurrentPlayItemInfo returns early and voicePlayStart does nothing,
		// because both check mSeekBar for null.
		mSeekBar.setOnSeekBarChangeListener(null);
		mSeekBar = null;
	}
	
	private void log(String msg) {
		// All messages go to Log.i under one fixed tag.
		String TAG = "SafeboxVoiceRecorder : FragmentForPlay";
		Log.i(TAG, msg);
	}
}
