/*
 * Static helpers shared by the voice recorder's screens. They probe storage, map between MIME
 * strings, numeric content-type codes and file extensions, and build time-stamped recording names.
 * They also read and write preferences and reconcile the recordings folder with the rows of
 * SafeboxVRProvider. Other helpers back up and restore the database file, hold one process-wide
 * PlayerUnit with its path, timer and state, toggle the lock-screen launch flag and adjust window
 * flags. All state lives in static fields. setInitforEachDevice should run first, because
 * TYPE_FOR_MMS mapping, the sound-quality default and the date order in getFileName read the
 * values it sets.
 */
package com.almero.app.safebox.view.voicerec.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.almero.app.safebox.view.voicerec.R;
import com.almero.app.safebox.view.voicerec.SafeboxVRProvider;
import com.almero.app.safebox.view.voicerec.component.FileNameFilter;
import com.almero.app.safebox.view.voicerec.coreunits.PlayerUnit;
import com.almero.device.DeviceEnvironment;
import com.almero.device.DeviceWindowFlags;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class VRUtil {
    /**
     * Keys inside the preference file named by SHARED_PREFS_NAME, which getSharedPreferences
     * opens; getSoundQualityConfig and getDefaultName read two of them.
     */
    static final String KEY_STORAGE = "storage_location";
    static final String KEY_SOUND_QUALITY = "sound_quality";
    static final String KEY_DURATION_LIMIT = "duration_limit";
    static final String KEY_DEFAULT_NAME = "default_name";
    static final String SHARED_PREFS_NAME = "com.almero.app.safebox.view.voicerec_preferences";

    public static String mDataPath = "/data/safe_contents/Voicerec/";
    /**
     * Chooses month-day-year order in getFileName when true and year-month-day order when false;
     * it stays true until setInitforEachDevice or setDateUSFormat changes it.
     */
    private static boolean mIsUSDate = true;
    private static boolean mIsBUA = false;
    /**
     * Device default content-type code, chosen by setInitforEachDevice. It stands in for
     * TYPE_FOR_MMS in getContentTypeValue(int) and getFileExtension(int), and is the fallback for
     * the sound-quality preference.
     */
    public static int mInitContentType = VRConst.TYPE_AMR;
    /**
     * Device maximum recording length in milliseconds; it stays 0 until setInitforEachDevice
     * assigns 60000 or a value derived from a byte budget.
     */
    public static int mInitMaxduration = 0;

    /**
     * Playback bookkeeping shared through statics by every caller in the process: the state code,
     * the elapsed timer and the single PlayerUnit that setPlayerUnit, resetPlayerUnit and
     * releasePlayerUnit manage.
     */
    public static int mPlayerState = VRConst.NONESTATE;
    public static long mPlayerTimer = 0;
    public static PlayerUnit mPlayerUnit = null;
    /**
     * Path of the media last loaded successfully into mPlayerUnit; set by setPlayerUnit and
     * cleared on a failed load or on release.
     */
    private static String mCurrentPlayfilePath = null;
    /**
     * One-shot toggle read and flipped by startActivitySafeLockScreen.
     */
    public static boolean mIsSafeLock = false;

    /**
     * Last toast shown by showToast, kept so the next call can cancel it before showing its own.
     */
    public static Toast mToast = null;
    private static Window mWindow = null;

    public static boolean checkExternalSDCard() {
        return checkExternalSDCardMount();
    }

    /**
     * Writes a probe file through checkMount instead of asking the platform, so the result
     * reflects whether the internal path can actually be written.
     */
    public static boolean checkInternalSDCard() {
        String stateSd = checkMount(VRConst.mInternalSDCardPath);
        log("checkInternalSDCard : stateSd=" + stateSd);
        if (stateSd.equals(Environment.MEDIA_MOUNTED)
                || stateSd.equals(Environment.MEDIA_SHARED)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Tests a directory by creating it if needed and then creating and deleting a ".probe" file in
     * it. It returns Environment.MEDIA_MOUNTED on success and the literal "false" when the
     * directory can't be made, the probe can't be created or an IOException occurs, so callers
     * compare against MEDIA_MOUNTED rather than parse a boolean.
     */
    public static String checkMount(String directoryName) {
        String mountValue = null;
        File dirFile = new File(directoryName);
        if (false == dirFile.isDirectory()) {
            if (!dirFile.mkdirs())
                return "false";
        }
        File file = new File(directoryName, ".probe");
        try {
            // A probe left over from an earlier run is removed first; otherwise createNewFile
            // would return false and the check would fail.
            if (file.exists()) {
                file.delete();
            }
    
            if (!file.createNewFile()) {
                return "false";
            } else {
                file.delete();
                mountValue = Environment.MEDIA_MOUNTED;
            }
    
        } catch (IOException ex) {
            mountValue = "false";
        }
        return mountValue;
    }

    public static boolean checkExternalSDCardMount() {
        log("checkExternalSDCardMount");
        // The secondary external volume state can be null, which counts as not mounted.
        String state = DeviceEnvironment.get2ndExternalStorageState();
        if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the primary external storage through the platform state only, unlike
     * checkInternalSDCard, which writes a probe file.
     */
    public static boolean checkInternalSDCardMount() {
        String state = Environment.getExternalStorageState();
        if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Free space of VRConst.mSafeboxPath in megabytes, using integer division at each step.
     * Example: 1000 available blocks of 4096 bytes gives 1000 * 4 = 4000 KB, then 4000 / 1024 = 3
     * MB.
     */
    public static long getFreeSpace() {
        String storageDirectory = null;
        long sdCardFreeSpace = 0;

        storageDirectory = VRConst.mSafeboxPath;
        StatFs stat = new StatFs(storageDirectory);
        @SuppressWarnings("deprecation")
        int sdAvailSize = stat.getAvailableBlocks()
                * (stat.getBlockSize() / 1024);
        sdCardFreeSpace = sdAvailSize / 1024;

        return sdCardFreeSpace;
    }

    /**
     * Same calculation as getFreeSpace for any directory: available blocks times kilobytes per
     * block, then divided by 1024 to give whole megabytes.
     */
    public static long getAvailSize(String dirPath) {
        long sdCardFreeSpace = 0;
        StatFs stat = new StatFs(dirPath);
        @SuppressWarnings("deprecation")
        int sdAvailSize = stat.getAvailableBlocks()
                * (stat.getBlockSize() / 1024);
        sdCardFreeSpace = sdAvailSize / 1024;
        return sdCardFreeSpace;
    }

    /**
     * Maps a MIME type string to the internal content-type code. Unrecognized strings map to 0.
     * Note that "audio/qcelp" shares TYPE_QCP with "audio/qcp", while "audio/x-qcelp" has its own
     * code, TYPE_X_QCELP.
     */
    public static int getContentType(String mimeTypeValue) {
        int mimeType = 0;
        // The argument is the receiver of equals, so a null MIME string throws
        // NullPointerException instead of mapping to 0.
        if (mimeTypeValue.equals(VRConst.AUDIO_AMR)){ 
            mimeType = VRConst.TYPE_AMR;
        } else if (mimeTypeValue.equals(VRConst.AUDIO_QCP)) { 
            mimeType = VRConst.TYPE_QCP;
        } else if (mimeTypeValue.equals(VRConst.AUDIO_QCELP)) { 
            mimeType = VRConst.TYPE_QCP;
        } else if (mimeTypeValue.equals(VRConst.AUDIO_X_QCELP)) { 
            mimeType = VRConst.TYPE_X_QCELP; 
        } else if (mimeTypeValue.equals(VRConst.AUDIO_MP4)) { 
            mimeType = VRConst.TYPE_MP4;
        } else if (mimeTypeValue.equals(VRConst.AUDIO_AAC)) { 
            mimeType = VRConst.TYPE_AAC;
        } 

        return mimeType;
    }

    /**
     * This is the reverse of getContentType. TYPE_FOR_MMS is replaced by the device default,
     * mInitContentType, and unknown codes fall back to "audio/amr".
     */
    public static String getContentTypeValue(int mimeType) {
        String contentType = VRConst.AUDIO_AMR;

        int recordingFormat = mimeType;

        // TYPE_FOR_MMS is resolved through mInitContentType, so the result depends on
        // setInitforEachDevice having run first.
        if (recordingFormat == VRConst.TYPE_FOR_MMS)
            recordingFormat = mInitContentType;

        switch (recordingFormat) {
            case VRConst.TYPE_AMR:
                contentType = VRConst.AUDIO_AMR;
                break;
            case VRConst.TYPE_QCP:
                contentType = VRConst.AUDIO_QCP;

                break;
            case VRConst.TYPE_X_QCELP:
                contentType = VRConst.AUDIO_X_QCELP;
                break;
            case VRConst.TYPE_AAC:
                contentType = VRConst.AUDIO_AAC;
                break;
            case VRConst.TYPE_MP4:
                contentType = VRConst.AUDIO_MP4;
                break;
        }

        return contentType;
    }

    /**
     * Maps a file extension, including its leading dot and matched case-sensitively, to a MIME
     * string. Anything else, such as ".AMR" or ".wav", yields the literal "unknown", which
     * syncRecordList stores as the mime_type.
     */
    public static String getContentTypeValue(String fileExtension) {
        String contentType = "unknown";
        if (fileExtension.equals(".amr")) {
            contentType = VRConst.AUDIO_AMR; 
        } else if (fileExtension.equals(".qcp")) { 
            contentType = VRConst.AUDIO_QCP; 
        } else if(fileExtension.equals(".m4a")) {
            contentType = VRConst.AUDIO_MP4;
        } else if(fileExtension.equals(".aac")) {
            contentType = VRConst.AUDIO_AAC;
        }
        
        return contentType;
    }
    
    /**
     * Looks up the stored mime_type of the provider row whose _currentpath equals the given path
     * exactly. It returns null when the cursor is null or no row matches; with several matches the
     * lowest _id wins because the query is ordered by _id.
     */
    public static String getFileContentType(Context context, String path){
        final String[] PROJECTION_DETAIL = { 
            "_id",
            "mime_type",
            "_currentpath",
        };
        
        log("getFileContentType");
        
        String mimeType = null;
        ContentResolver resolver = context.getContentResolver();
        StringBuilder where = new StringBuilder();
        where.append("_currentpath = ");
        // The path is appended as an escaped SQL literal, so quotes in a file name can't break the
        // where clause.
        DatabaseUtils.appendEscapedSQLString(where, path);
        
        Cursor mCursor = resolver.query(SafeboxVRProvider.CONTENT_URI,
                PROJECTION_DETAIL,
                where.toString(),
                null, 
                "_id");
        
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                mimeType = mCursor.getString(mCursor
                        .getColumnIndexOrThrow("mime_type"));
            }
            mCursor.close();
        }
        return mimeType;
    }

    /**
     * Maps a content-type code to a file extension. Both TYPE_QCP and TYPE_X_QCELP produce ".qcp",
     * so this mapping cannot be reversed to recover the code. TYPE_FOR_MMS and unknown codes are
     * handled as in getContentTypeValue(int).
     */
    public static String getFileExtension(int mimeType) {
        // The default ".amr" covers codes that no case matches.
        String fileExtension = ".amr";

        int recordingFormat = mimeType;

        if (recordingFormat == VRConst.TYPE_FOR_MMS)
            recordingFormat = mInitContentType;

        switch (recordingFormat) {
            case VRConst.TYPE_AMR:
                fileExtension = ".amr";
                break;
            case VRConst.TYPE_QCP:
                fileExtension = ".qcp";
                break;
            case VRConst.TYPE_X_QCELP:
                fileExtension = ".qcp";
                break;
            case VRConst.TYPE_AAC:
                fileExtension = ".aac";
                break;
            case VRConst.TYPE_MP4:
                fileExtension = ".m4a";
                break;
        }

        return fileExtension;
    }

    /**
     * Unlike getFileExtension(int), an unrecognized MIME string yields an empty extension rather
     * than ".amr". All three QCELP spellings map to ".qcp".
     */
    public static String getFileExtension(String mimeType) {
        String fileExtension;

        if (mimeType.equals(VRConst.AUDIO_AMR))
            fileExtension = ".amr";
        else if (mimeType.equals(VRConst.AUDIO_QCP)
                || mimeType.equals(VRConst.AUDIO_X_QCELP)
                || mimeType.equals(VRConst.AUDIO_QCELP))
            fileExtension = ".qcp";
        else if (mimeType.equals(VRConst.AUDIO_MP4))
            fileExtension = ".m4a";
        else if (mimeType.equals(VRConst.AUDIO_AAC))
            fileExtension = ".aac";
        else
            fileExtension = "";

        return fileExtension;
    }

    /**
     * Builds a new recording name from the default-name preference plus "_" and six date digits,
     * "_" and six time digits. Each field is written as two digits with the year cut to its last
     * two, so 14:07:09 becomes "140709".
     */
    public static String getFileName(Context context) {
        Calendar today = new GregorianCalendar();

        String mFileName = VRUtil.getDefaultName(context);
        String nowDate;

        // US order writes month, day, year; the other order writes year, month, day. The time part
        // is the same in both.
        if (getDateUSFormat()) {

            // Calendar.MONTH counts from 0, hence the +1 before the month digits are split.
            nowDate = String
                    .format("_%d%d%d%d%d%d_%d%d%d%d%d%d",
                            (((today.get(Calendar.MONTH)) + 1) / 10) % 10,// month
                            ((today.get(Calendar.MONTH)) + 1) % 10,
                            (today.get(Calendar.DAY_OF_MONTH) / 10) % 10,// day
                            today.get(Calendar.DAY_OF_MONTH) % 10,
                            (today.get(Calendar.YEAR) / 10) % 10,// year
                            today.get(Calendar.YEAR) % 10,
                            (today.get(Calendar.HOUR_OF_DAY) / 10) % 10,// hour
                            today.get(Calendar.HOUR_OF_DAY) % 10,
                            (today.get(Calendar.MINUTE) / 10) % 10,// minute
                            today.get(Calendar.MINUTE) % 10,
                            (today.get(Calendar.SECOND) / 10) % 10,// second
                            today.get(Calendar.SECOND) % 10);
        } else {
            nowDate = String
                    .format("_%d%d%d%d%d%d_%d%d%d%d%d%d",
                            (today.get(Calendar.YEAR) / 10) % 10,// year
                            today.get(Calendar.YEAR) % 10,
                            (((today.get(Calendar.MONTH)) + 1) / 10) % 10,// month
                            ((today.get(Calendar.MONTH)) + 1) % 10,
                            (today.get(Calendar.DAY_OF_MONTH) / 10) % 10,// day
                            today.get(Calendar.DAY_OF_MONTH) % 10,
                            (today.get(Calendar.HOUR_OF_DAY) / 10) % 10,// hour
                            today.get(Calendar.HOUR_OF_DAY) % 10,
                            (today.get(Calendar.MINUTE) / 10) % 10,// minute
                            today.get(Calendar.MINUTE) % 10,
                            (today.get(Calendar.SECOND) / 10) % 10,// second
                            today.get(Calendar.SECOND) % 10);
        }
        mFileName += nowDate;

        return mFileName;
    }

    public static boolean getDateUSFormat() {
        return mIsUSDate;
    }

    /**
     * Sets the device defaults from Build.MODEL: one model is matched exactly and two model
     * families by prefix. Each branch sets the content type, the maximum duration, the mIsBUA flag
     * and the date order, and unmatched models get AMR, 60000 ms and year-first dates.
     */
    public static void setInitforEachDevice(Context context) {
        
        String deviceMode = Build.MODEL;
        if (deviceMode.equals("IM-A830IL")) {
            mInitContentType = VRConst.TYPE_X_QCELP;
            mInitMaxduration = 60 * 1000;
            VRUtil.setBUA(false);
            VRUtil.setDateUSFormat(false);
        } else if (deviceMode.startsWith("Almero")) {
            mInitContentType = VRConst.TYPE_AMR;
            // Converts a fixed byte budget into a duration. For TYPE_AMR: (1232076 - 6) / 1600 =
            // 770.04 seconds, truncated to 770, which gives 770000 ms.
            mInitMaxduration = convertFileSizeToMsec(mInitContentType, 1232076);
            VRUtil.setBUA(false);
            VRUtil.setDateUSFormat(true);
        } else if (deviceMode.startsWith("ADR")) {
            mInitContentType = VRConst.TYPE_QCP;
            // For TYPE_QCP: (1232076 - 194) / 1750 = 703.9 seconds, truncated to 703, which gives
            // 703000 ms.
            mInitMaxduration = convertFileSizeToMsec(mInitContentType, 1232076);
            VRUtil.setBUA(true);
            VRUtil.setDateUSFormat(true);
        } else {
            mInitContentType = VRConst.TYPE_AMR;
            mInitMaxduration = 60 * 1000;
            VRUtil.setBUA(false);
            VRUtil.setDateUSFormat(false);
        }
        
        // Only the content type is logged; the duration and flags can be read back through
        // mInitMaxduration, getBUA and getDateUSFormat.
        log("setInitforEachDevice : mInitContentType = " + mInitContentType);
    }

    public static void setBUA(boolean is) {
        if(is == true){
            mIsBUA = true;
        }else{
            mIsBUA = false;
        }
    }

    public static boolean getBUA() {
        return mIsBUA;
    }

    public static void setDateUSFormat(boolean isUSFormat) {
        if (isUSFormat) {
            mIsUSDate = true;
        } else {
            mIsUSDate = false;
        }
    }

    /**
     * Returns true at once when a call is ringing or active, and shows a short toast. It then
     * schedules the activity to finish: the runnable runs 500 ms later and sleeps a further 1000
     * ms before calling finish, about 1.5 s in all.
     */
    public static boolean detectCallState(final Activity activity) {
        boolean tag = false;
        
        if (isCallState(activity)) {
            tag = true;
            Toast.makeText(activity, R.string.unable_usingPVM, Toast.LENGTH_SHORT).show();
            // The Handler binds to the calling thread's Looper, so this must be called from a
            // thread that has one, and the delayed runnable runs on that same thread.
            Handler handlerExit = new Handler();
            handlerExit.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        // The sleep blocks the Handler's thread for a second before finish is
                        // called.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    log("detectCallState : activity = " + activity);
                    
                    if(activity != null)
                        activity.finish();
                }
            }, 500);
        }
        
        return tag;
    }

    /**
     * Only the ringing and off-hook states count as a call; idle returns false.
     */
    public static boolean isCallState(Context mContext) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        int callstate = telephonyManager.getCallState();
        if (callstate == TelephonyManager.CALL_STATE_OFFHOOK
                || callstate == TelephonyManager.CALL_STATE_RINGING) {
            return true;
        } else
            return false;
    }

    /**
     * Every preference read and write in this class except setRecInfoState goes through this
     * private file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * The sound quality is stored as a string, so it is parsed here. When it is absent, the
     * default is the device content type set by setInitforEachDevice. A stored non-numeric string
     * makes Integer.parseInt throw NumberFormatException.
     */
    public static int getSoundQualityConfig(Context context) {
        int sound_quality;
        sound_quality = Integer.parseInt(VRUtil.getSharedPreferences(context)
                .getString(KEY_SOUND_QUALITY,
                        Integer.toString(mInitContentType)));

        return sound_quality;
    }

    /**
     * Falls back to the localized R.string.Voice text when no name has been saved; getFileName
     * appends the time stamp to this value.
     */
    public static String getDefaultName(Context context) {
        return VRUtil
                .getSharedPreferences(context)
                .getString(KEY_DEFAULT_NAME,
                        context.getText(R.string.Voice).toString());
    }

    public static void setDefaultName(Context context, String defaultName) {
        SharedPreferences pref = VRUtil.getSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_DEFAULT_NAME, defaultName);
        // commit writes synchronously, so a getDefaultName call that follows sees the new value.
        editor.commit();
    }

    /**
     * Formats milliseconds as "MM:SS.t" with tenths of a second. Example: 125678 ms gives 125 s, 2
     * minutes 5 seconds, tenths (125678 / 100) % 10 = 6, so "02:05.6".
     */
    public static String durationToString(int duration) {
        int durM1 = (duration / 1000) / 60 % 10;
        // The tens-of-minutes digit isn't reduced modulo 10, so 123 minutes prints as "123:"
        // followed by the seconds.
        int durM10 = (duration / 1000) / 60 / 10;
        int durS1 = ((duration / 1000) % 60) % 10;
        int durS10 = ((duration / 1000) % 60) / 10;

        int durMS100 = (duration / 100) % 10;

        return String.format("%d%d:%d%d.%d", durM10, durM1, durS10, durS1,
                durMS100);
    }

    /**
     * Same split as durationToString without the tenths digit; 125678 ms gives "02:05".
     */
    public static String durationToStringS(int duration) {
        int durM1 = (duration / 1000) / 60 % 10;
        int durM10 = (duration / 1000) / 60 / 10;
        int durS1 = ((duration / 1000) % 60) % 10;
        int durS10 = ((duration / 1000) % 60) / 10;
        return String.format("%d%d:%d%d", durM10, durM1, durS10, durS1);
    }

    /**
     * Renames a file, or moves a directory tree. A directory whose listing is null is renamed
     * directly. Otherwise the target directory is created, each child is moved, recursing into
     * subdirectories, and the emptied source is deleted. It returns false if the target directory
     * can't be created, for example because it already exists, or if any child fails, and children
     * moved before the failure stay moved.
     */
    public static boolean rename(File from, File to) throws IOException {
        if (from.isDirectory()) {
            // rename Directory
            File[] files = from.listFiles();
            if (files == null) {
                return from.renameTo(to);
            } else if (to.mkdirs()) {

                // move contents to new directory
                for (File file : files) {
                    File f = new File(to, file.getName());

                    if (file.isDirectory() ? !VRUtil.rename(file, f) : !file
                            .renameTo(f)) {
                        return false;// failed to move dir or file
                    }
                }
                // delete old folder
                return from.delete();
            }
            return false;
        }
        // rename File
        else if (from.getParent() == null || to.getParentFile().isDirectory() || to.getParentFile().mkdirs()) {
            // The parent directory test before this branch creates the target's parent when
            // missing, so renameTo isn't attempted into a nonexistent folder.
            if (from.renameTo(to)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Acquires the caller's wake lock; screenOff must be called to release it.
     */
    public static void screenOn(PowerManager.WakeLock mWakeLock) {
        log("screenOn");

        mWakeLock.acquire();
    }

    public static void screenOff(PowerManager.WakeLock mWakeLock) {
        log("screenOff");

        // Release only when held, so calling screenOff twice, or before screenOn, does nothing.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Returns true when any provider row has a title exactly equal to fileName. A missing cursor,
     * no match or a constraint exception returns false, and the exception path also shows the
     * rename-failed toast.
     */
    public static boolean checkSameNameFile(Context context, String fileName) {
        final String[] PROJECTION_DETAIL = { 
            "_id",
            "title", 
        };

        log("checkSameNameFile");

        ContentResolver resolver = context.getContentResolver();
        StringBuilder where = new StringBuilder();
        where.append("title = ");
        // The title is escaped as an SQL literal so quotes or apostrophes in the name can't break
        // the query.
        DatabaseUtils.appendEscapedSQLString(where, fileName);

        Cursor mCursor = null;
        
        try
        {
            mCursor = resolver.query(SafeboxVRProvider.CONTENT_URI, PROJECTION_DETAIL,
                    where.toString(), null, "_id");

            if (mCursor != null) {
                if (mCursor.getCount() > 0) {
                    mCursor.close();
                    return true;
                }
                mCursor.close();
            }
        }
        catch(SQLiteConstraintException ex) {
            ex.printStackTrace();
            VRUtil.showToast(context, context.getString(R.string.rename_failed));
        }

        return false;
    }

    /**
     * Writes to a separate "pref" file opened with MODE_MULTI_PROCESS rather than the file from
     * getSharedPreferences, so it must be read back from that same file.
     */
    public static void setRecInfoState(Context context, int state) {

        SharedPreferences prefs = context.getSharedPreferences("pref",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("recInfoState", state);
        editor.commit();
    }

    /**
     * Reads the battery percentage from the power-supply capacity file in sysfs and returns 100
     * when the file is missing, empty, unreadable or not a number. Example: file content "87\n" is
     * split on newlines and parsed to 87.
     */
    public static int getBatteryLevel() {
        int result = 100;
        File file_power = null;
        FileInputStream fis_power = null;
        String[] Datas = null;
        // The directory name depends on the SDK level: "battery" from level 14 on and "batterys"
        // below it.
        if (Build.VERSION.SDK_INT >= 14) {
            file_power = new File("/sys/class/power_supply/battery", "capacity");
        } else {
            file_power = new File("/sys/class/power_supply/batterys", "capacity");
        }

        try {
            fis_power = new FileInputStream(file_power);
            int available = fis_power.available();
            // An empty read returns the default straight away; the finally block still closes the
            // stream.
            if (available == 0)
                return result;
            byte[] bytes_power = new byte[available];
            fis_power.read(bytes_power);
            String data = new String(bytes_power);
            Datas = data.split("\n");
            log("getBatteryLevel : "+Datas[0]);
            result = Integer.parseInt(Datas[0]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis_power != null) {
                try {
                    fis_power.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns the media length in milliseconds as reported by a temporary MediaPlayer, or -1 when
     * the path can't be set or prepared. The player is always released in finally.
     */
    public static long getFileDuration(String filePath) {
        long mDuration = -1;

        log("getFileDuration : filePath = " + filePath);
        
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.prepare();
            mDuration = player.getDuration();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            player.release();
        }

        return mDuration;
    }
    
    /**
     * Same as getFileDuration(String), but the player is given an open file descriptor instead of
     * a path. The stream is closed only after the player is released, so the descriptor stays
     * valid during prepare.
     */
    public static long getFileDuration(File file) {
        
        long mDuration = -1;
        
        log("getFileDuration : filePath = " + file.getAbsolutePath());
        MediaPlayer player = new MediaPlayer();
        FileInputStream fis = null;
        
        try {
            fis = new FileInputStream(file);
            player.setDataSource(fis.getFD());
            player.prepare();
            mDuration = player.getDuration();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            player.release();
            
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return mDuration;
    }

    /**
     * Rejects names that contain any of the listed path, quote, wildcard or redirection
     * characters, a newline or the listed character pair; everything else, including the empty
     * string, passes.
     */
    public static boolean validName(String str) {
        log("validName");
        if (str.contains("\\") || str.contains("\"") || str.contains("/")
                || str.contains(":") || str.contains("*") || str.contains("?")
                || str.contains("'") || str.contains("\ufffd\ufffd")
                || str.contains("<") || str.contains(">") || str.contains("|")
                || str.contains("\n")) {
            return false;
        } else
            return true;
    }
    
    /**
     * Adds the indexOf results of ten of the sequences that validName checks. Each absent one
     * contributes -1, so a string containing none of them yields -10.
     */
    public static int getInvalidIndex(String str) {
        log("validName");

        return str.indexOf("\\") + str.indexOf("\"") + str.indexOf("/")
                + str.indexOf(":") + str.indexOf("*") + str.indexOf("?")
                + str.indexOf("'") + str.indexOf("\ufffd\ufffd")
                + str.indexOf("<") + str.indexOf(">");
    }

    /**
     * Drops the last character: "abc" becomes "ab", a one-character string becomes "", and an
     * empty string stays "".
     */
    public static String cutBackString(String mTempString) {
        String strName;
        if (mTempString.length() > 0) {
            strName = mTempString.substring(0, mTempString.length() - 1);
            if (strName.length() == 0) {
                strName = "";
            }
        } else {
            strName = "";
        }

        return strName;
    }

    /**
     * Estimates recording length from file size as (size - header bytes) / bytes per second. The
     * seconds value is cast to int before the multiply, so the result is always a whole number of
     * seconds in ms. Types other than TYPE_QCP and TYPE_X_QCELP use the TYPE_AMR constants.
     */
    public static int convertFileSizeToMsec(int contentType, int fileSize) {
        int formatInfoSize = 0;
        int sizePerSecond = 0;
        double sec = 0.0;
        int msec = 0;

        switch (contentType) {
            case VRConst.TYPE_AMR:
                formatInfoSize = 6;
                sizePerSecond = 1600;
                break;
            case VRConst.TYPE_QCP:
                formatInfoSize = 194;
                sizePerSecond = 1750;
                break;
            case VRConst.TYPE_X_QCELP:
                formatInfoSize = 194;
                sizePerSecond = 1750;
                break;
            default:
                formatInfoSize = 6;
                sizePerSecond = 1600;
                break;
        }

        // A file smaller than the header gives a small negative quotient. An AMR size of 0 gives
        // -6 / 1600 = -0.00375, which the int cast turns into 0 ms.
        sec = (double) (fileSize - formatInfoSize) / sizePerSecond;
        log("convertFileSizeToMsec : sec="+sec);
        msec = (int)sec * 1000;
        
        return msec;
    }

    /**
     * Converts density-independent pixels to pixels, truncating the fraction: at density 1.5, 10
     * dip gives 15 px and 3 dip gives 4.5, stored as 4.
     */
    public static int getPxFromDip(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        int pixel = 0;

        log("getPxFromDip : density = "+density);
        pixel = (int) (dip * density);

        return pixel;
    }

    /**
     * Returns true for any existing path, otherwise the result of creating the directory and its
     * missing parents.
     */
    public static boolean makeDir(String dir) {
        File folder = new File(dir);
        return  folder.exists() ? true : folder.mkdirs();
   }

    /**
     * Copies the stream into destFile in 4 KB chunks until read returns -1, then flushes and
     * closes the output. It returns false if the file can't be opened or any read or write fails,
     * and a partly written file is then left behind. The input stream isn't closed here; copyFile
     * closes it.
     */
    public static boolean copyToFile(InputStream inputStream, File destFile) {
        // Any existing destination is deleted first, so the copy always starts from an empty file.
        if (destFile.exists()) {
            destFile.delete();
        }
        byte[] buffer = new byte[4096];
        try {
            FileOutputStream out = new FileOutputStream(destFile);
            try {
                for (;;) {
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead < 0) {
                        break;
                    }
                    out.write(buffer, 0, bytesRead);
                }
                out.flush();
                out.close();
                return true;
                
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Opens srcFile, delegates to copyToFile and closes the input in finally. A missing source
     * raises FileNotFoundException, an IOException, which returns false.
     */
    public static boolean copyFile(File srcFile, File destFile) {
        boolean result = false;
        
        try {
            InputStream in = new FileInputStream(srcFile);
            try {
                result = copyToFile(in, destFile);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            result = false;
        }
        
        return result;
    }
    
    /**
     * Copies the database file to the backup path, creating VRConst.mSafeboxPath first; nothing
     * happens when the database doesn't exist. The copy result isn't checked before the
     * permissions are set.
     */
    public static void backupDataBase(){
            File src = new File(VRConst.DATABASE_FULL_PATH);
            
            if(src.exists()) {
                VRUtil.makeDir(VRConst.mSafeboxPath);

                File dest = new File(VRConst.BACKUP_DATABASE_FULL_PATH);
                VRUtil.copyFile(src, dest);
                // The three calls with ownerOnly false clear read, write and execute for everyone.
                // The following two grant read and write back to the owner only, so this order is
                // what leaves the backup owner-only.
                dest.setReadable(false, false);
                dest.setWritable(false, false);
                dest.setExecutable(false, false);
                dest.setReadable(true, true);
                dest.setWritable(true, true);
            }
        }
    
    public static boolean checkDataBase()
    {
        File src = new File(VRConst.DATABASE_FULL_PATH);
        
        return src.exists();
    }
    
    /**
     * Copies the backup over the database file, creating VRConst.DATABASE_PATH if needed. It
     * returns false when there is no backup, the directory can't be made or the copy fails.
     */
    public static boolean restoreDataBase()
    {
        boolean result = false;
        File src = new File(VRConst.BACKUP_DATABASE_FULL_PATH);
        if (src.exists()) {
            File dir = new File(VRConst.DATABASE_PATH);
            if(!dir.exists()){
                dir.mkdirs();
            }
            if(dir.exists()) {
                File dest = new File(VRConst.DATABASE_FULL_PATH);
                result = VRUtil.copyFile(src, dest);
            }
        }
        
        return result;
    }

    /**
     * File.length returns 0 both for empty files and for missing ones, so the first check also
     * rejects nonexistent paths, and true means an existing, non-empty file.
     */
    public static boolean checkFileValidity(String filePath) {
        boolean result = false;

        try {
            File checkFile = new File(filePath);
            if (checkFile.length() == 0) {
                return result;
            }
            if (checkFile.exists())
                result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Returns true only when the file existed and delete succeeded; a missing file returns false.
     */
    public static boolean removeFile(String filePath) {
        boolean result = false;
        
        if(new File(filePath).exists()) {
            File file = new File(filePath);
            
            result = file.delete();
        }
        
        return result;
    }
    
    /**
     * Reconciles the provider with the files in VRConst.mSafeboxPath that pass FileNameFilter.
     * Empty files are deleted from disk. Rows whose _currentpath is no longer among the valid
     * files are deleted, and every valid file without a row gets a new row. Matching uses absolute
     * path strings, so a row holding another spelling of the same path counts as missing and is
     * replaced.
     */
    public static void syncRecordList(Context context) {
        final String[] PROJECTION_DETAIL = { 
            "_id",
            "title", 
            "duration", 
            "_size",
            "_data",
            "mime_type",
            "_currentpath",
        };

        File files[] = null;
        
        files = new File(VRConst.mSafeboxPath).listFiles(new FileNameFilter());
        ArrayList<String> validFileList = new ArrayList<String>();
        
        // listFiles returns null when the folder is missing or can't be listed; every row is then
        // deleted.
        if(files == null) {
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(SafeboxVRProvider.CONTENT_URI, null, null);
        } else if(files != null && validFileList != null) {
            ContentResolver resolver = null;
            ContentValues values = null;
            
            for(File file : files) {
                log("syncRecordList : filePath = " + file.getAbsolutePath());
                
                // checkFileValidity is false for zero-length files, and those are removed from
                // disk before the rows are compared.
                if (VRUtil.checkFileValidity(file.getAbsolutePath()) == false)
                    file.delete();
                else
                    validFileList.add(file.getAbsolutePath());
            }

            resolver = context.getContentResolver();
            Cursor c = resolver.query(
                    SafeboxVRProvider.CONTENT_URI,             
                    PROJECTION_DETAIL,
                    null,
                    null, 
                    null);

            List<Integer> deleteIds = new ArrayList<Integer>();
            
            if(c != null) {
                if(c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        String path = c.getString(c.getColumnIndex("_currentpath"));
                        if(path != null) {
                            // Removing each matched path from the list means a second row with the
                            // same path no longer finds it and is queued for deletion, so
                            // duplicates keep only the first row read. Rows with a null path are
                            // left alone.
                            if(validFileList.contains(path)) {
                                validFileList.remove(path);
                            } else {
                                deleteIds.add(c.getInt(c.getColumnIndex("_id")));
                            }
                        }
                    } while(c.moveToNext());
                }
                
                c.close();
            }
            
            // Paths still in the list had no row and are inserted now.
            if(validFileList.size() > 0) {
                for(String path : validFileList) {
                    File file = new File(path);
                    
                    resolver = context.getContentResolver();
                    values = new ContentValues();
                    String title = null;
                    String mimeType = null;
                    String extension = null;
                    
                    title = file.getName();
                    
                    try {
                        // The title is the name before its last dot and the MIME type comes from
                        // the extension. Example: "Voice_140709.amr" gives title "Voice_140709"
                        // and AUDIO_AMR, while ".wav" gives "unknown".
                        extension = title.substring(title.lastIndexOf("."), title.length());
                        mimeType = VRUtil.getContentTypeValue(extension);
                        title = title.substring(0, title.lastIndexOf('.'));
                    } catch (StringIndexOutOfBoundsException e) {
                        // A name without a dot makes lastIndexOf return -1, substring then throws,
                        // and the whole name is used as the title with MIME type "unknown".
                        mimeType = "unknown";
                        title = file.getName();
                    }
                    values.put("title", title);
                    values.put("_currentpath", path);
                    values.put("mime_type", mimeType);
                    values.put("duration", VRUtil.getFileDuration(file));
                    // Size is narrowed to int; date_modified is stored in seconds, as a rename does.
                    values.put("_size", (int)file.length());
                    values.put("date_modified", (int)(file.lastModified() / 1000));
                    values.put("is_music", 1);
                    resolver.insert(SafeboxVRProvider.CONTENT_URI, values);
                }
            }
            
            // Stale rows are deleted one at a time by _id, after the inserts.
            if(deleteIds.size() > 0) {
                for(int del : deleteIds) {
                    resolver = context.getContentResolver();
                    resolver.delete(SafeboxVRProvider.CONTENT_URI, "_id = " + del, null);
                }
            }
        }
    }
    
    /**
     * Only builds the Intent for the transfer-service action, with the mode and both lists; the
     * caller must start the service with it.
     */
    public static Intent VRTransferServiceStart(int transmode, ArrayList<String> selectedFileList,
            ArrayList<String> destDirList) {
        Intent i = new Intent(VRConst.VRTRANSFER_SERVICE_ACTION);
        i.putExtra(VRConst.INTENT_EXTRA_NAME_TRANSMODE, transmode);
        i.putStringArrayListExtra(VRConst.INTENT_EXTRA_NAME_DIRECTORYLIST, destDirList);
        i.putStringArrayListExtra(VRConst.INTENT_EXTRA_NAME_FILELIST, selectedFileList);
        return i;
    }
    
    /**
     * Same action and extras as VRTransferServiceStart, plus RESTORE set to true.
     */
    public static Intent VRRestoreServiceStart(int transmode, ArrayList<String> selectedFileList,
            ArrayList<String> destDirList) {
        Intent i = new Intent(VRConst.VRTRANSFER_SERVICE_ACTION);
        i.putExtra(VRConst.INTENT_EXTRA_NAME_TRANSMODE, transmode);
        i.putExtra("RESTORE", true);
        i.putStringArrayListExtra(VRConst.INTENT_EXTRA_NAME_DIRECTORYLIST, destDirList);
        i.putStringArrayListExtra(VRConst.INTENT_EXTRA_NAME_FILELIST, selectedFileList);
        return i;
    }
    
    /**
     * Carries only the mode plus RESTORE and STOP, both true, with no file or directory lists.
     */
    public static Intent VRRestoreServiceStop(int transmode) {
        Intent i = new Intent(VRConst.VRTRANSFER_SERVICE_ACTION);
        i.putExtra(VRConst.INTENT_EXTRA_NAME_TRANSMODE, transmode);
        i.putExtra("RESTORE", true);
        i.putExtra("STOP", true);
        return i;
    }
    
    /**
     * Scans running services for the transfer-service package name and returns true on the first
     * match.
     */
    public static boolean getVRTransferServiceExist(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 50 running services are returned, so a match beyond that count isn't
        // seen.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(50);
        boolean result = false;
        
        for(int i = 0; i < list.size(); i++) {
            ActivityManager.RunningServiceInfo runService = list.get(i);
            if(runService.service.getPackageName().equals("com.almero.app.voicetransferservice")) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    public static void setPlayerState(int state){
        mPlayerState = state;
    }
    
    public static int getPlayerState(){
        return mPlayerState;
    }
    
    public static void setPlayerTimer(long timer){
        mPlayerTimer = timer;
    }
    
    public static long getPlayerTimer(){
        return mPlayerTimer;
    }
    
    /**
     * Creates the shared player only if none exists; a later call with another context keeps the
     * unit built from the first context.
     */
    public static void createPlayerUnit(Context context) {
        log("createPlayerUnit :: context="+context);
        if (mPlayerUnit == null) {
            mPlayerUnit = new PlayerUnit(context);
        }
    }
    
    public static PlayerUnit getPlayerUnit() {
        return mPlayerUnit;
    }

    /**
     * Replaces an existing player with a fresh one built from the new context; when none exists
     * nothing is created. The loaded path and the timer are left unchanged.
     */
    public static void resetPlayerUnit(Context context) {
        log("resetPlayerUnit");
        
        if (mPlayerUnit != null) {
            mPlayerUnit.release();
            mPlayerUnit = null;

            createPlayerUnit(context);
        }
    }
    
    /**
     * The player and its recorded path are cleared only when a player exists, but the timer is
     * reset to 0 in every case.
     */
    public static void releasePlayerUnit() {
        log("releasePlayerUnit");
        
        if (mPlayerUnit != null) {
            mPlayerUnit.release();
            mPlayerUnit = null;
            
            mCurrentPlayfilePath = null;
        }
        
        setPlayerTimer(0);
    }
    
    /**
     * Prepares the shared player for filePath. The player is created if absent, stopped if
     * playing, reset and then asked to load the file. On success the path is recorded, and on
     * failure it is cleared. Either way the timer restarts at 0, and the return value reports
     * whether the load succeeded.
     */
    public static boolean setPlayerUnit(Context context, String filePath) {
        log("setPlayerUnit");
        
        boolean result = false;
        if (mPlayerUnit == null) {
            mPlayerUnit = new PlayerUnit(context);
        } else {
            if (mPlayerUnit.isPlaying()) {
                mPlayerUnit.stop();
            }
        }

        // reset runs before every load, whether the player is new or was just stopped.
        mPlayerUnit.reset();
        if (!mPlayerUnit.loadMedia(filePath)) {
            log("setPlayerUnit :" + filePath + " : load fail!!");
            setPlayerTimer(0);
            mCurrentPlayfilePath = null;
        } else {
            mCurrentPlayfilePath = filePath;
            setPlayerTimer(0);
            result = true;
        }
        return result;
    }
    
    public static String getPlayerFilepath() {
        return mCurrentPlayfilePath;
    }
    
    /**
     * The flag works as a one-shot toggle. When it is set, it is cleared and the lock screen is
     * launched with REQUESTCODE_SAFELOCKACTIVITY. When it is clear, it is only set, so the next
     * call will launch the lock screen.
     */
    public static void startActivitySafeLockScreen(Activity activity) {

        log("mIsSafeLock = " + getSecretBoxLockScreen());
        if (getSecretBoxLockScreen()) {
            try {
                Intent intent = new Intent();
                intent.setAction("com.almero.app.safebox.lockscreen");
                // The flag is cleared before the launch, so it stays cleared even if
                // startActivityForResult throws and the error toast is shown.
                setSecretBoxLockScreen(false);
                activity.startActivityForResult(intent, VRConst.REQUESTCODE_SAFELOCKACTIVITY);
            } catch (Exception e) {
                Toast.makeText(activity, R.string.excute_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            setSecretBoxLockScreen(true);
        }
    }
    
    public static void setSecretBoxLockScreen(boolean safelock) {
        mIsSafeLock = safelock;
        log("setSecretBoxLockScreen : mIsSafeLock = " + mIsSafeLock);
    }
    
    public static boolean getSecretBoxLockScreen() {
        return mIsSafeLock;
    }
    
    /**
     * True only when the system secret-mode property is 1 and the safebox settings provider
     * reports unlocking in secret mode as enabled.
     */
    public static boolean isSecretModeUnLock(Context context) {
        boolean isSecretMode = isSecretMode();
        boolean isUnlockInSecretMode = isSecretBoxUnlockInSecretMode(context);
        return isSecretMode && isUnlockInSecretMode;
    }
       
    /**
     * Reads the persist.sky.kg.secretmode system property; a missing property reads as 0 and means
     * off.
     */
    private static boolean isSecretMode() {
        int secret_mode = SystemProperties.getInt("persist.sky.kg.secretmode", 0);
        
        if (secret_mode == 1) {
            return true;
        } else {
            return false;
        }
    }
       
    /**
     * Reads the first column of the first row from the safebox settings provider; a null cursor or
     * no rows gives false, any non-zero value gives true.
     */
    private static boolean isSecretBoxUnlockInSecretMode(Context context) {
          int ret = 0;
          Cursor cursor = context.getContentResolver().
                  query(Uri.parse("content://com.almero.app.safebox/settings"),
                        new String[]{"setting_secret_mode_unlock"}, null, null, null);
          if (cursor != null && cursor.moveToFirst()) {
              ret = cursor.getInt(0);
          }
          if (cursor != null) {
              cursor.close();
          }
          return ret != 0;
      }
    
    /**
     * Registers the receiver for VRConst.ACTION_BUMPER_OFF; with a null context nothing is
     * registered. Each registration should be paired with unregisterBumperOFFReceiver using the
     * same context and receiver.
     */
    public static void registerBumperOFFReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter;
        intentFilter = new IntentFilter();
        intentFilter.addAction(VRConst.ACTION_BUMPER_OFF);
        if(context != null) {
            context.registerReceiver(receiver, intentFilter);
        }
    }
    
    /**
     * Android throws IllegalArgumentException when the receiver isn't registered with this
     * context, so this call must follow a matching registration.
     */
    public static void unregisterBumperOFFReceiver(Context context, BroadcastReceiver receiver) {
        if(context != null) {
            context.unregisterReceiver(receiver);
        }
    }
    
    /**
     * Shows a short toast through a themed context wrapper built from the numeric theme resource.
     */
    public static void showToast(Context context, CharSequence msg) {
        Context pContext = new ContextThemeWrapper(context, 16974597);
        
        // Cancelling the previous toast makes rapid messages replace one another instead of
        // queueing.
        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(pContext, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
    
    /**
     * Sets or clears one OEM flag bit on the given window, keeping the other OEM bits; a null
     * window is ignored. The parameter hides the static field of the same name.
     */
    public static void setKeyguardWallpaper(boolean isWallpaper, Window mWindow) {
        if (mWindow != null) {
            WindowManager.LayoutParams attr = mWindow.getAttributes();
            if (isWallpaper)
                DeviceWindowFlags.setOemFlags(attr, DeviceWindowFlags.getOemFlags(attr) | 0x00020000);
            else
                DeviceWindowFlags.setOemFlags(attr, DeviceWindowFlags.getOemFlags(attr) & ~0x00020000);

            // Changes to the attributes object take effect only when passed back through
            // setAttributes.
            mWindow.setAttributes(attr);
        }
    }
    
    /**
     * Clears all oemFlags of the given activity's window, including the bit set by
     * setKeyguardWallpaper.
     */
    public static void setKeyguardFlagBack(Activity activity) {
        Window mWindow = activity.getWindow();

        if (mWindow != null) {
            WindowManager.LayoutParams attr = mWindow.getAttributes();

            DeviceWindowFlags.setOemFlags(attr, 0);

            mWindow.setAttributes(attr);
        }
    }
    
    /**
     * Returns true at the first code point outside the Basic Multilingual Plane or listed in
     * VRConst.emojiIcons; an empty sequence returns false.
     */
    public static boolean hasEmoji(CharSequence charsequence)
    {
        boolean isEmoji = true;
        for(int i = 0, length = charsequence.length(); i < length; i++)
        {
            // The index advances one char at a time. At the high surrogate of a pair codePointAt
            // yields the whole supplementary code point, which returns at once, so a lone low
            // surrogate is never reached alone.
            int codePoint = Character.codePointAt(charsequence, i);
            if(Character.isSupplementaryCodePoint(codePoint))
                return isEmoji;
            
            for(int icons : VRConst.emojiIcons) {
                if (codePoint ==  icons) {
                    return isEmoji;
                }
            }
        }
        isEmoji = false;
        return isEmoji;
    }
        
    /**
     * Every message is logged at info level under one fixed tag.
     */
    private static void log(String msg) {
        String TAG = "SafeboxVoiceRecorder : VRUtil";

        Log.i(TAG, msg);
    }
}
