/*
 * Wraps one MediaPlayer for playing a single voice file. loadMedia opens the path, prepares the
 * player and caches its duration, and then play, pause, stop and setStartTime drive playback.
 * Audio focus is requested on play and given up on pause, stop and release. Losing focus pauses
 * playback unless a call is active, and a broadcast is sent either way. Once release has nulled
 * the player, play and setStartTime rebuild it by reloading the last path given to loadMedia.
 */
package com.almero.app.safebox.view.voicerec.coreunits;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemProperties;
import android.util.Log;

import com.almero.app.safebox.view.voicerec.util.VRConst;
import com.almero.app.safebox.view.voicerec.util.VRUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PlayerUnit {	

	/**
	 * Media length as returned by getDuration; it is set only after a successful prepare in
	 * loadMedia and keeps its old value when a later load fails.
	 */
	private int duration = 0;
	
	boolean mLoadingComplete = false;
	boolean mPlayComplete = false;
	private int mPlayerState = VRConst.NONESTATE;
	private Context mContext;
	private File mSampleFile;
	private String mVoicePath;


	/**
	 * Only sets the completion flag, which callers poll; reset, loadMedia and stop clear it again.
	 */
	MediaPlayer.OnCompletionListener mOnComplete = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer arg0) {
			log("OnCompletionListener : onCompletion");
			mPlayComplete = true;
		}
	};

	/**
	 * Permanent or transient loss of focus pauses through handleException; ducking and regaining
	 * focus are ignored, so playback does not resume by itself.
	 */
	private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange){

			Log.e("VRService", "onAudioFocusChange : focusChange = " + focusChange);
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				handleException();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				handleException();
				break;	
			case AudioManager.AUDIOFOCUS_GAIN:
				break;
			}
		}
	};

	private MediaPlayer mPlayer;
	private AudioManager mAudioManager;
	public PlayerUnit(Context context) {
		mContext = context;
		
		log("PlayerUnit");
		if (mPlayer != null) {
			if (isPlaying())
				stop();
			release();
		}

		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(mOnComplete);
		mPlayComplete = false;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mLoadingComplete = false;

	}

	// Reuses the existing MediaPlayer instead of creating a new one.
	public void reset() {
		log("reset");
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(mOnComplete);
		} else {
			mPlayer.reset();
		}

		if(mAudioManager==null)
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		mPlayComplete = false;
	}

	public boolean prepare(){
		log("prepare");
		boolean result = true;
		try {
			// On failure the player is released, so mPlayer becomes null and play or setStartTime
			// will rebuild it from mVoicePath.
			mPlayer.prepare();
		} catch (Exception ex) {
			log("prepare : Exception");
			ex.printStackTrace();
			release();
			result = false;
		}
		return result;
	}

	public boolean loadMedia(String voicePath) {	
		log("loadMedia : filepath = "+voicePath);
		if(voicePath!=null){
			this.mVoicePath = voicePath;
			mSampleFile = new File(voicePath);
			FileInputStream fs = null;
			// Flags are cleared before opening the file, so any failure below leaves
			// isLoadingComplete false.
			mLoadingComplete=false;
			mPlayComplete = false;

			try {
				fs = new FileInputStream(mSampleFile);
				mPlayer.setDataSource(fs.getFD());
				// A false result means prepare has already released the player.
				if(prepare()){
					duration = mPlayer.getDuration();
					mLoadingComplete = true;
					mPlayComplete = false;
				}else
					return false;
			} catch (Exception ex) {
				ex.printStackTrace();
				release();
				return false;
			} finally {
				if (fs != null){
					try { fs.close(); }
					catch (IOException e) { e.printStackTrace(); }
				}
			}
		}else
			return false;

		return true;
	}

	public boolean isPlaying() {
		boolean isPlaying = false;
		log("isPlaying : mPlayer = "+mPlayer);
		if (mPlayer != null) {
			try{
				// An IllegalStateException releases the player and reports not playing, which
				// makes play take its rebuild path.
				isPlaying = mPlayer.isPlaying();
			}catch(IllegalStateException e){
				log("isPlaying : IllegalStateException");
				release();
			}
		}

		return isPlaying;
	}
	
	public int getDuration(){
		return duration;
	}
	
	public boolean isPlayComplete(){
		return mPlayComplete;
	}
	
	public boolean isLoadingComplete(){
		return mLoadingComplete;
	}

	public void play() {
		log("play");
		if (!isPlaying()) {
			log("play :  mPlayer = "+mPlayer);
			// The player is null only after a release; the media is reloaded from the remembered
			// path, and if that path is null or fails to load, nothing is played.
			if (mPlayer == null){
				reset();
				if(!loadMedia(mVoicePath)){
					log("play : this.mVoicePath = "+mVoicePath);
					return;
				}
			}
			// The focus result is not checked; playback starts even if the request is refused.
			mAudioManager.requestAudioFocus(mAudioFocusChangeListener, 
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);      
			mPlayer.start();
			mPlayerState = VRConst.PLAYSTATE;
			
			// System property records the state: VOICEMEMO_PLAY_ING while playing, VOICEMEMO_PLAYOK
			// when paused or stopped.
			SystemProperties.set(VRConst.PROPERTY_VOICEMEMO, VRConst.VOICEMEMO_PLAY_ING);
		}
	}

	public void pause() {
		if (isPlaying()){
			mPlayer.pause();			
			mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
			mPlayerState = VRConst.PAUSESTATE;
			
			SystemProperties.set(VRConst.PROPERTY_VOICEMEMO, VRConst.VOICEMEMO_PLAYOK);
		}
	}
	
	public int getCurrentPosition(){
		// -1 signals that no player exists, for example after a failed prepare.
		return (mPlayer == null) ? -1 : mPlayer.getCurrentPosition();
	}
	
	public void stop() {
		log("stop");
		mPlayComplete = false;
		if (mPlayer != null) {
			// Focus is abandoned here only from the playing state, because pause has already
			// abandoned it.
			if (mPlayerState == VRConst.PLAYSTATE) {
				mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
			}
			mPlayerState = VRConst.NONESTATE;
			mPlayer.stop();
			// A stopped MediaPlayer must be prepared again before it can start. If this fails, the
			// player is released and the property is left unchanged.
			if(prepare()){
				mPlayer.seekTo(0);
				
				SystemProperties.set(VRConst.PROPERTY_VOICEMEMO, VRConst.VOICEMEMO_PLAYOK);
			}
		}
	}

	public void setStartTime(int startTime) {
		log("setStartTime");
		if (mPlayer == null){
			reset();
			if(!loadMedia(mVoicePath)){
				log("setStartTime : this.mVoicePath = "+mVoicePath);
				return;
			}
		}
		// The position is in milliseconds; for example, 5000 resumes five seconds into the file.
		mPlayer.seekTo(startTime);
	}

	public void release() {
		log("playerRelease");
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		// Nulling the manager makes reset fetch it again before the next play.
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
			mAudioManager = null;
		}
	}

	public void handleException(){
		log("handleException");

		// During a call, the pause is skipped but listeners are still notified through the
		// broadcast.
		if (!VRUtil.isCallState(mContext))
			pause();

		Intent i = new Intent(VRConst.STATE_ACTION_HANDLE_EXCEPTION_PLAY_PAUSE);
		mContext.sendBroadcast(i);
	}

	private void log(String msg){
		final String TAG = "SafeboxVoiceRecorder : PlayerUnit";
		Log.i(TAG, msg);
	}
}
