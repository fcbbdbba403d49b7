/*
 * Backs a menu list with two parallel arrays that share row positions. The text array sets how
 * many rows there are and what each one says. The flag array decides, for the same position,
 * whether the list lets that row be chosen and whether its text is drawn enabled.
 */
package com.almero.app.safebox.view.voicerec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of the long-press menu: one text a row, and a row can be chosen only while its flag is
 * true.
 */
public class LongClickPopupItemControlAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final String[] mItems;
    /**
     * Read at the same positions as mItems, so it must be at least as long as mItems; a shorter
     * array throws ArrayIndexOutOfBoundsException for the last rows in isEnabled or getView.
     */
    private final boolean[] mEnabled;

    public LongClickPopupItemControlAdapter(Activity activity, String[] items, boolean[] enabled) {
        mActivity = activity;
        mItems = items;
        mEnabled = enabled;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row instead of treating every row
        // as selectable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return mEnabled[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout; only its text and enabled state are reset
        // below, so no earlier row's state carries over.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(android.R.layout.select_dialog_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(mItems[position]);
        text.setEnabled(mEnabled[position]);
        return convertView;
    }
}
