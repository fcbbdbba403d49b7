/*
 * Shows a rename dialog over an empty layout for one recording, which the caller names by row id
 * and file path, and applies the new name on disk and in the provider row. onCreate reads the
 * extras, builds and shows the dialog, and only then looks up the save button and the edit field
 * from the shown dialog. The text watcher callbacks trim leading blanks and cut back invalid
 * names. They enable save only for a changed, non-blank name with no supplementary code points.
 * Any dismissal finishes the activity unless onDestroy caused it, which mOnDestroy records. The
 * lifecycle and result hooks toggle the secret box lock screen flags.
 */
package com.almero.app.safebox.view.voicerec.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.almero.app.safebox.view.voicerec.R;
import com.almero.app.safebox.view.voicerec.SafeboxVRProvider;
import com.almero.app.safebox.view.voicerec.util.VRConst;
import com.almero.app.safebox.view.voicerec.util.VRUtil;
import com.almero.app.safebox.view.voicerec.util.VoiceItems;
import com.almero.device.DeviceActivityManager;
import com.almero.widget.SkyEditText;

import java.io.File;

public class RenameActivity extends Activity implements TextWatcher, DialogInterface.OnDismissListener{
    
    /**
     * The dialog's positive (save) button. onCreate disables it and afterTextChanged alone turns
     * it back on.
     */
    private Button mDone;
    private SkyEditText mTitleEditText;
    /**
     * True between onPause and onResume. While it is set, the back key in the edit field does not
     * dismiss the dialog.
     */
    private boolean mOnPause;
    /**
     * Set only by onDestroy, just before it dismisses the dialog, and cleared again by onDismiss.
     */
    private boolean mOnDestroy = false;
    private File mSampleFile;
    /**
     * Provider row id from the FILEID extra, 0 when the extra is absent.
     */
    private int mItemId = 0;
    private String mItemFilepath = null;
    
    /**
     * The title stored for mItemId. afterTextChanged compares the typed text against it so that an
     * unchanged name cannot be saved.
     */
    private String mItemTitle = null;

    /**
     * Cleared by onDismiss, so onDestroy dismisses it only if it is still open.
     */
    private Dialog renameDialog = null;

    /**
     * Back acts on any action other than ACTION_UP and dismisses the dialog, and onDismiss then
     * finishes the activity. Returning false for other keys leaves them to the edit field.
     */
    private final View.OnKeyListener editKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {                
                case KeyEvent.KEYCODE_BACK:                    
                    if (!mOnPause && event.getAction() != KeyEvent.ACTION_UP){                        
                            renameDialog.dismiss();
                            return true;
                    }
            }            
            return false;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        
        setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);        
        // empty host layout behind the rename dialog
        LinearLayout linear = new LinearLayout(this);
        setContentView(linear);
        
        // Must run before setResources, which fills the field with mItemTitle.
        getIntentConfig();
        renameDialog = createRenameDialog();
        renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        renameDialog.setOnDismissListener(this);   
        renameDialog.show();     
        setResources();
        // No text watcher ran on the initial setText, because setResources adds the listener
        // afterwards, so save is disabled here explicitly while the field still holds the original
        // title.
        mDone.setEnabled(false);
        
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        DeviceActivityManager.addSafeBoxPackage(am, getPackageName());
        // Unregistered in onDestroy.
        VRUtil.registerBumperOFFReceiver(this, bumperReceiver);
    }    

    /**
     * Save runs save() and ignores its result. Cancel does nothing itself, but the button's
     * default dismissal still reaches onDismiss and finishes the activity.
     */
    private AlertDialog createRenameDialog() {
       Context context = new ContextThemeWrapper(this, android.R.style.Theme_Material_Dialog);
       LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       View layout = inflater.inflate(R.layout.rename, (ViewGroup) findViewById(R.id.popup_root));
       
       AlertDialog inputDialog = new AlertDialog.Builder(context)
                  .setTitle(getString(R.string.rename))
                          .setPositiveButton(R.string.title_save_way, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface Uidialog, int which) {
                          save();
                      }
                    })
                          .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface Uidialog, int which) {
                      }
                    }).setView(layout).create();
       return inputDialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        log("onConfigurationChanged");
    }

    /**
     * onDestroy sets mOnDestroy before it dismisses the dialog, so this callback then skips
     * finish() on an activity that is already being destroyed. Any other dismissal, whether by
     * save, cancel or back, finishes the activity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        log("onDismiss");
        if (mOnDestroy)
            mOnDestroy = false;
        else
            finish();
        
        renameDialog = null;
    }
    
    /**
     * FILEPATH stays null if the extra is missing, and save() then builds a File from it.
     */
    public void getIntentConfig() {
        Intent intent = getIntent();
        mItemId = intent.getIntExtra("FILEID", 0);
        mItemFilepath = intent.getStringExtra("FILEPATH");
        mItemTitle = VoiceItems.getNameById(this, mItemId);
    }
    
    /**
     * Called after show(), because the button and the inflated field are looked up through the
     * shown dialog.
     */
    public void setResources() {
        mDone = ((AlertDialog) renameDialog).getButton(DialogInterface.BUTTON_POSITIVE);
        mTitleEditText = (SkyEditText) renameDialog.findViewById(R.id.input_rename);
        mTitleEditText.setSkyEditTextId(1);
        mTitleEditText.setText(mItemTitle);
        // Places the cursor after the last character of the title.
        mTitleEditText.setSelection(mTitleEditText.getText().toString().length());
        mTitleEditText.addTextChangedListener(this);
        mTitleEditText.setOnKeyListener(editKeyListener);
        // Filters are set after setText, so the initial title is not passed through them.
        mTitleEditText.setFilters(setTextFilters());
        mTitleEditText.requestFocus();
    }
    
    /**
     * Returns true only when the source file exists, no file already has the typed name, and
     * File.renameTo succeeds. The disk rename is done before the provider update, so the row
     * changes only after the file has moved.
     */
    private boolean save() {
        boolean ret = false;
        
        if(!new File(mItemFilepath).exists()){
            VRUtil.showToast(this, getString(R.string.rename_failed));
            ret = false;
        }else{
            mSampleFile = new File(mItemFilepath);
            String extension = VRUtil.getFileContentType(getBaseContext(), mItemFilepath);
            
            log("save : mSampleFile="+mSampleFile);
                        
            if(VRUtil.checkSameNameFile(this, mTitleEditText.getText().toString())) {
                VRUtil.showToast(this, getString(R.string.same_file));
                ret = false;
            } else {                
                ContentResolver resolver = getContentResolver();            
                String orgPath = VoiceItems.getOriginalPathById(this, mItemId);
                
                // Swaps the last occurrence of the file name inside the original path for the new
                // title plus the extension taken from the content type, so the folders stay.
                int nameAt = orgPath.lastIndexOf(mSampleFile.getName());
                // If the current file name does not occur in orgPath (nameAt < 0), the stored
                // original path is left as it was. Example: orgPath "/rec/old.amr", name
                // "old.amr", title "new" gives "/rec/new" followed by the getFileExtension string.
                String orgNewPath = nameAt < 0 ? orgPath : orgPath.substring(0, nameAt) + new StringBuilder(mTitleEditText.getText().toString()).append(VRUtil.getFileExtension(extension)).toString();
                                
                // The new file stays in the same directory as the current one.
                File dstFile = new File(mSampleFile.getParentFile(), new StringBuilder(mTitleEditText.getText().toString()).append(VRUtil.getFileExtension(extension)).toString());
                
                // A failed rename leaves the row as it was.
                if(!mSampleFile.renameTo(dstFile)) {
                    VRUtil.showToast(this, getString(R.string.rename_failed));
                    return false;
                }
                
                ContentValues values = new ContentValues();
                long modDate = System.currentTimeMillis();

                String newName = dstFile.getName();
                int dot = newName.lastIndexOf('.');
                // The stored title is the new file name up to its last dot, for example "new.amr"
                // gives "new".
                String newTitle = newName.substring(0, dot);
                                
                values.put("title", newTitle);
                values.put("_currentpath", dstFile.getAbsolutePath());
                values.put("_data", orgNewPath);
                // Milliseconds are converted to seconds and narrowed to int.
                values.put("date_modified", (int) (modDate / 1000));
                
                // Updates only the row addressed by mItemId, with no selection clause.
                resolver.update(ContentUris.withAppendedId(SafeboxVRProvider.CONTENT_URI, mItemId), values, null, null);               
                
                VRUtil.showToast(this, getString(R.string.renamed));
                ret = true;
            }
        }
        
        return ret;
        
    }
    
    /**
     * The receiver is nulled after unregistering, so a second pass skips it.
     */
    @Override
    protected void onDestroy() {        
        super.onDestroy();
                    
        if(bumperReceiver != null){
            VRUtil.unregisterBumperOFFReceiver(this, bumperReceiver);
            bumperReceiver = null;
        }
        
        mDone = null;
        mTitleEditText = null;
        if (renameDialog != null){
            // Must be set before dismiss(), because onDismiss reads it to avoid calling finish()
            // during destruction.
            mOnDestroy = true;
            renameDialog.dismiss();
        }
        mItemId = 0;
        mItemFilepath = null;
        mItemTitle = null;
        
        // The lock screen flags are restored here on every destroy, whether or not a rename took
        // place.
        VRUtil.setSecretBoxLockScreen(true);
        VRUtil.setKeyguardFlagBack(this);
    }

    @Override
    protected void onPause() {        
        // Set before super.onPause(), so the flag is already up during the rest of pausing.
        mOnPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VRUtil.setKeyguardWallpaper(true, getWindow());
        log("onResume");
        mOnPause = false;
        // Restores focus to the field, and with it the keyboard, after the activity comes back to
        // the front.
        mTitleEditText.requestFocus();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        log("onRestart");
        // When secret mode is locked, the lock screen starts. Its result comes back as
        // REQUESTCODE_SAFELOCKACTIVITY in onActivityResult.
        if(!(VRUtil.isSecretModeUnLock(this))){
            VRUtil.startActivitySafeLockScreen(this);
        }
    }
    @Override
    protected void onStop() {        
        super.onStop();             
    }
    
    /**
     * Checks in order: any supplementary code point, a name equal to the original title, blanks
     * only, and empty. Each of these disables save, and anything else enables it. For example,
     * "ab" followed by an emoji hits a supplementary code point at index 2, so save is disabled.
     * The mDone null check covers the time before setResources.
     */
    public void afterTextChanged(Editable s) {
        log("afterTextChanged : arg0 ="+s.toString());
          
        if (mDone != null) {
            for(int i = 0; i < s.toString().length(); i ++) {
                if (Character.isSupplementaryCodePoint(s.toString().codePointAt(i))) {
                    mDone.setEnabled(false);
                    return ;
                }
            }
            
            String tempName = mTitleEditText.getText().toString();
            if(tempName != null && tempName.length() > 0){
                // check if the name is the same as the original name
                if(mItemTitle.equals(tempName)){
                    mDone.setEnabled(false);
                    return;
                }
                // check if the string only contains blank characters
                if (tempName.trim().length() <= 0){
                    mDone.setEnabled(false);
                    return;
                }
                mDone.setEnabled(true);
            }else{
                // empty name
                mDone.setEnabled(false);
            }
        }
   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

   /**
    * Both setText calls below re-enter this watcher with the corrected text, and that second pass
    * finds nothing left to fix.
    */
   public void onTextChanged(CharSequence s, int start, int before, int count) {
       log("onTextChanged : s ="+s.toString()+", start = "+start+", before = "+before+", count = "+count);
       
       // check the first character and
       // delete the blank characters at the start
       String tempString = s.toString();
       // Only an edit starting at index 0 is checked. trim() also removes trailing blanks, so "
       // abc " becomes "abc", with the cursor at 0.
       if(start == 0 && (tempString.indexOf(' ')== 0)){
           tempString = tempString.trim();
           mTitleEditText.setText(tempString);
           mTitleEditText.setSelection(start);
       }
       
        // check if the string is a valid file name or not
        if (tempString.length() > 0 && !VRUtil.validName(tempString)){
            // The text is shortened with VRUtil.cutBackString until validName accepts it or it is
            // empty. Then the text that followed the inserted span, from start + count on, is
            // appended, and the cursor goes back to start.
            tempString = VRUtil.cutBackString(tempString);
            while (tempString.length() > 0 && !VRUtil.validName(tempString)){
                tempString = VRUtil.cutBackString(tempString);
            }
            tempString += s.toString().substring(start + count, s.toString().length());
            mTitleEditText.setText(tempString);
            mTitleEditText.setSelection(start);
            VRUtil.showToast(getBaseContext(), getString(R.string.invalid_fillename));
        }
   }

   @Override
   public void onBackPressed() {
       super.onBackPressed();
       // Calls finish() again after the default back handling.
       finish();
   }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        log("onUserLeaveHint");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
            
        log("onActivityResult :: requestCode = " + requestCode + ", resultCode = "+resultCode);
        switch (requestCode)
        {
        // REQUESTCODE_STARTACTIVITY comes back from a child activity: turn off the secret box lock screen flag so
        // that the return does not re-lock.
        case VRConst.REQUESTCODE_STARTACTIVITY:
        {
            VRUtil.setSecretBoxLockScreen(false);
            break;
        }
        case VRConst.REQUESTCODE_SAFELOCKACTIVITY:
        {
            switch(resultCode){
            case RESULT_OK :
            // RESULT_OK and the codes 31, 32 and 33 are handled alike.
            case 31:
            case 32:
            case 33:
                VRUtil.setSecretBoxLockScreen(false);
                break;
            // A cancelled result, or 101, from the lock screen passes 100 back to the caller and closes
            // the activity.
            case RESULT_CANCELED:
            case 101:
                setResult(100);
                finish();
                break;
            default:
                break;
            }
            
            break;
        }
        }
    }
    
    /** Blocks emoji input and limits the name length. */
    public InputFilter[] setTextFilters()
    {
       InputFilter filterEmoji = new InputFilter()
       {
           private String mSrcText = null;
           
           // Only the inserted range is checked. Returning "" drops the whole insertion if it
           // holds any emoji, and null keeps it unchanged.
           public CharSequence filter( CharSequence src, int start, int end, Spanned dest, int dstart, int dend)
           {
               mSrcText = String.valueOf(src.subSequence(start, end));
               if(VRUtil.hasEmoji(mSrcText))
               {
                   VRUtil.showToast(RenameActivity.this, getString(R.string.invalid_imoji));
                   return "";
               }
               else
               {
                   return null;
               }
           }
        };    
        
        // At most 40 chars. Filters run in array order, so the length filter only sees text the
        // emoji filter has accepted.
        InputFilter filterLength = new InputFilter.LengthFilter(40);
            
        InputFilter[] filters = new InputFilter[] {filterEmoji, filterLength};
        return filters;
    }

     // finishes when the bumper test off broadcast arrives
     private BroadcastReceiver bumperReceiver = new BroadcastReceiver(){
          public void onReceive(Context context, Intent intent) {
              // A null action is ignored.
              if (intent.getAction()!=null && intent.getAction().equals(VRConst.ACTION_BUMPER_OFF)) {
                   finish();
              }
          }
    };
    
    
    /**
     * Logs go out at info level under a fixed tag.
     */
    private void log(String msg){ Log.i("SafeboxVoiceRecorder : RenameActivity", msg); }  
}
