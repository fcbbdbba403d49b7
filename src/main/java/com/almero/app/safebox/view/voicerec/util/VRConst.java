/*
 * Shared constants for the safebox voice recorder: status strings for a system property, player
 * states, transfer modes, Handler message codes, storage paths, broadcast actions, intent extra
 * keys and MIME types. Being an interface, every field is implicitly public, static and final,
 * including TYPE_AMR and the others declared only as public final int. Path fields are computed
 * once, when the interface is initialised.
 */
package com.almero.app.safebox.view.voicerec.util;

import android.os.Environment;

import com.almero.device.DeviceEnvironment;

public interface VRConst {
	/**
	 * Property definition
	 */
	public static final String PROPERTY_VOICEMEMO = "com.almero.ui.voicememostat";
	public static final String VOICEMEMO_IDLE = "0x0000";
	public static final String VOICEMEMO_NONE = "0x0001";
	public static final String VOICEMEMO_RECORDING = "0x0004";
	public static final String VOICEMEMO_PLAY_ING = "0x0040";
	public static final String VOICEMEMO_RECORDFAIL = "0x0001";
	public static final String VOICEMEMO_RECORDOK = "0x0002";
	public static final String VOICEMEMO_PLAYFAIL = "0x0010";
	public static final String VOICEMEMO_PLAYOK = "0x0020";
	public static final String VOICEMEMO_DELETEFAIL = "0x0100";
	public static final String VOICEMEMO_DELETEOK = "0x0200";
	//----------------------------------------------------------------------------------------
	/**
	 * Loggable constant - isDebuggable
	 */
	public static final boolean DEBUG = true;
	public static final String TAG = "SafeboxVoiceRecorder";
	// Static variable
	public static final String PACKAGE_STRING = "com.almero.app.safebox.view.voicerec";
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes, computed in int and then widened to long.
	 */
	public static final long AVAIL_MB = (long) (10 * 1024 * 1024);
	public static final int LOWBATTERY_VALUE_5 = 5;
	public static final int LOWBATTERY_VALUE_10 = 10;
	public static final int REQUESTCODE_STARTACTIVITY = 1;
	/**
	 * Both database paths are built from PACKAGE_STRING: "/data/data/" + package + "/databases",
	 * plus "/safeboxvoicerec.db" for the full path.
	 */
	public static final String DATABASE_PATH = "/data/data/" + PACKAGE_STRING + "/databases";
	public static final String DATABASE_FULL_PATH = "/data/data/" + PACKAGE_STRING + "/databases/safeboxvoicerec.db";
	public static final String BACKUP_DATABASE_FULL_PATH = "/data/safe_contents/Voicerec/safeboxvoicerec.db";
	public static final int RECORDSTATE = 1;
	public static final int PLAYSTATE = 1;
	public static final int PAUSESTATE = 2;
	/**
	 * VRLoadingThread starts a new load only when its state equals NONESTATE.
	 */
	public static final int NONESTATE = 3;
	public static final int UPLOAD_MODE = 1;
	/**
	 * SafeBoxRestoreReceiver passes EXPORT_MODE for both its start and stop service requests.
	 */
	public static final int EXPORT_MODE = 2;
	public static final int DELETE_MODE = 0;
	/**
	 * Storage choices are the strings "1" and "0", so they are compared with equals, not as ints.
	 */
	public static final String SD_CARD = "1";
	public static final String INTERNAL_MEMORY = "0";
	/**
	 * Values for Message.what posted by VRLoadingThread: START before a large file loads, CANCEL
	 * when loading fails and DISMISS once loading completes.
	 */
	public static final int LOADING_PROGRESS_CANCEL = 0;
	public static final int LOADING_PROGRESS_UPDATE = 1;
	public static final int LOADING_PROGRESS_DISMISS = 2;
	public static final int LOADING_PROGRESS_START = 3;
	public static final int CALLERTYPE = 0;
	public static final String mSafeboxPath = "/data/safe_contents/Voicerec/";
	/**
	 * Read from Environment once at class initialisation; a later change of storage root is not
	 * reflected.
	 */
	public static final String mInternalSDCardPath =  Environment.getExternalStorageDirectory().toString();
    public static final String mExternalSDCardPath =  DeviceEnvironment.get2ndExternalStorageDirectory().toString();
	/**
	 * Internal storage root + "/voicerecorder/voicerec/"; SafeBoxRestoreReceiver uses it as the
	 * destination when an item's original path is "null".
	 */
	public static final String mDataPath1 = mInternalSDCardPath + "/voicerecorder" + "/voicerec/";

	/**
	 * SafeBoxRestoreReceiver handles START and STOP, each only when the "app" extra is "voice".
	 */
	public static final String SAFEBOX_RECEIVER_START = "com.almero.app.safebox.backup.start";
	public static final String SAFEBOX_RECEIVER_STOP = "com.almero.app.safebox.backup.stop";
	public static final String SAFEBOX_RECEIVER_CANCEL = "com.almero.app.safebox.backup.cancel";
	public static final String VRTRANSFER_SERVICE_ACTION = "com.almero.app.voicetransferservice";
	
	//Intent Extra
	public static final String INTENT_EXTRA_NAME_TRANSMODE = "TRANSMODE"; 
	/**
	 * The transfer-mode values 1 and 2 carry the same numbers as UPLOAD_MODE and EXPORT_MODE.
	 */
	public static final int INTENT_EXTRA_TRANSMODE_IMPORT = 1;
	public static final int INTENT_EXTRA_TRANSMODE_EXPORT = 2;
	public static final String INTENT_EXTRA_NAME_FILELIST = "FILELIST"; 
	public static final String INTENT_EXTRA_NAME_DIRECTORYLIST = "DIRECTORYLIST"; 
	
	public static final String ACTION_BUMPER_OFF="com.almero.app.fingerscan.bumper.test.off";
	public static final String ACTION_LISTPLAYER_ACTIVITY_FINISH="com.almero.app.safebox.view.voicerec.finishListPlayerActivity";
	public static final int DIALOG_SAVE_LOCATION = 0;
	public static final int DIALOG_EDIT_SAVE_WAY = 1;
	public static final int DIALOG_EDIT_OVERWRITE_SELECTED = 0;
	public static final int DIALOG_EDIT_NEWFILE_SELECTED = 1;
	public static final String STATE_ACTION_HANDLE_EXCEPTION_RECORDER = "com.almero.app.safebox.view.voicerec.HANDLE_EXCEPTION_RECORDER";
    public static final String STATE_ACTION_HANDLE_EXCEPTION_PLAY_PAUSE = "com.almero.app.safebox.view.voicerec.HANDLE_EXCEPTION_PLAY_PAUSE";	
    public static final String STATE_ACTION_HANDLE_EXCEPTION_PLAY_STOP = "com.almero.app.safebox.view.voicerec.HANDLE_EXCEPTION_PLAY_STOP";

    public static final int REQUESTCODE_SAFELOCKACTIVITY = 2;
    
   
	public static final int ICON_ID_INDUCTION_BUTTON = 2;
	public static final int ATTACH_REQUEST = 0;
    public static final int AUTOANSWER_RECORDING_NOTIFICATION = 11; 

	//Audio Type
	public static final String AUDIO_3GPP = "audio/3gpp";
	public static final String AUDIO_AMR = "audio/amr";
	public static final String AUDIO_AAC = "audio/aac";
	public static final String AUDIO_QCELP = "audio/qcelp";
	public static final String AUDIO_QCP = "audio/qcp";
	public static final String AUDIO_X_QCELP = "audio/x-qcelp";
	public static final String AUDIO_MP4 = "audio/mp4";
	
	//Audio Type Define
    public final int TYPE_AMR = 111;
    public final int TYPE_QCP = 222;
    public final int TYPE_X_QCELP = 333;
    public final int TYPE_AAC = 444;
    public final int TYPE_MP4 = 555;
    
    public final int TYPE_FOR_MMS = 666;
    
    public static final int emojiIcons[] = new int[] {0x00A9,0x00AE,0x203C,0x2049,0x2122,0x2139,0x2198,0x2199,0x21A9,0x21AA,0x231A,0x231B,0x23E9,0x23EA,0x23EB,0x23EC,0x23F0,0x23F3,0x24C2,0x25AA,0x25AB,
			0x25FB,0x25FC,0x25FD,0x25FE,0x2600,0x2601,0x2611,0x2614,0x2615,0x261D,0x263A,0x2648,0x2649,0x264A,0x264B,0x264C,0x264D,0x264E,0x264F,0x2650,0x2651,0x2652,0x2653,0x2666,
			0x2668,0x267B,0x267F,0x2693,0x26A0,0x26A1,0x26AA,0x26AB,0x26BD,0x26BE,0x26C4,0x26C5,0x26CE,0x26D4,0x26EA,0x26F2,0x26F3,0x26F5,0x26FA,0x26FD,0x2702,0x2705,0x2708,0x2709,
			0x270A,0x270B,0x270C,0x270F,0x2712,0x2714,0x2716,0x2728,0x2733,0x2734,0x2744,0x2747,0x274C,0x274E,0x2753,0x2754,0x2755,0x2757,0x2764,0x2795,0x2796,0x2797,0x27A1,0x27B0,
			0x27BF,0x2934,0x2935,0x2B05,0x2B06,0x2B07,0x2B1B,0x2B1C,0x2B50,0x2B55,0x3030,0x303D,0x3297,0x3299};
    
}
