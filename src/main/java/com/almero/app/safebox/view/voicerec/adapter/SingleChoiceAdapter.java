/*
 * Supplies exactly two rows for a single-choice dialog, with labels chosen by mode. Mode 0 lists
 * the internal memory and SD card save locations, and any other mode lists overwrite and
 * create-new choices. mSet decides whether the SD card row is enabled. getItem returns null and
 * getItemId returns 0 for every position, so callers can only go by position.
 */
package com.almero.app.safebox.view.voicerec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almero.app.safebox.view.voicerec.R;

public class SingleChoiceAdapter extends BaseAdapter{
    private final Context mContext;
    /**
     * Used only in mode 0: true enables the SD card row, false greys it out.
     */
    private final boolean mSet;
    private final int mDialogMode;
    
    public SingleChoiceAdapter(Context context, boolean set, int mode){
        mContext = context;   
        mSet = set;
        mDialogMode = mode;
    }
    
    @Override
    public int getCount() {
        return 2;
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given, and otherwise inflates the row layout with no
        // parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_dialog_singlechoice, null);
        }
        if (convertView == null) {
            return null;            
        } else {
            // The label is the platform text1 view inside the row layout.
            TextView text = (TextView) convertView.findViewById(android.R.id.text1);
            // save location mode
            if(mDialogMode == 0){
                if(position == 0){
                    // Internal memory
                	text.setText(R.string.save_location_internal);
                	text.setEnabled(true);
                	text.setFocusable(false);
                }else{
                    // SD card
                	text.setText(R.string.save_location_sd);
                    if(mSet){
                    	text.setEnabled(true);
                    	text.setFocusable(false);
                    }else{
                    	// The disabled SD row is made focusable, while the enabled rows are not.
                    	text.setEnabled(false);
                    	text.setFocusable(true);
                    }
                }
            }else{
                // In this mode the enabled and focusable state is never set, so a reused row keeps
                // whatever state it had.
                if(position == 0){
                    // Overwrite
                	text.setText(R.string.overrite_existing_file);
                }else{
                    // New file
                	text.setText(R.string.create_new_file);
                }
            }
            
            return convertView;
        }
    }
}
