/*
 * List adapter that shows recordings with a checkbox per row and keeps the check state twice: in a
 * boolean array indexed by position, and in a set of the rows' _id values that can re-check rows
 * after the array is rebuilt. setListCheckItem must be called with the row count first; while the
 * array is null every check setter does nothing. Each setter also updates the id set through
 * setCheckedID and, when asked, reports the change to the VR_MultiCheckListener, which marks the
 * ListView item and asks the host to refresh its action bar. Rows are disabled, so checks change
 * only through the listener's touch handling, the key listener or direct calls.
 */
package com.almero.app.safebox.view.voicerec.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.almero.app.safebox.view.voicerec.R;
import com.almero.app.safebox.view.voicerec.util.VRUtil;

import java.util.HashSet;

public class VR_MultiCheckAdapter extends SimpleCursorAdapter {
	private VR_MultiCheckListener mCheckStateListener;
	
	private Cursor mCursor = null;

	public VR_MultiCheckAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		mCursor = c;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position keeps the ListView from treating rows as clickable
		// items; checking is done by the touch listener instead.
		return false;
	}

	/**
	 * Clears both check stores and closes the cursor; afterwards getItemID and the path getters
	 * would dereference a null cursor, so nothing else may be called.
	 */
	public void close() {
		if (mCheckedItemsIdSet != null) {
			mCheckedItemsIdSet.clear();
			mCheckedItemsIdSet = null;
		}
		mIsMultiCheckedItems = null;
		
		if(mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
	}

	
	/**
	 * Holds cursor _id values rather than positions, so it outlives reallocation of the array by
	 * setListCheckItem.
	 */
	private HashSet<Integer> mCheckedItemsIdSet = new HashSet<Integer>();
	
	/**
	 * Its length is fixed by setListCheckItem; positions at or past that length are rejected or
	 * caught by the callers.
	 */
	boolean[] mIsMultiCheckedItems;

	/**
	 * Replaces the array with a fresh all-false one, dropping earlier checks; a count of 0 or less
	 * keeps the old array. For example 5 allows positions 0 to 4.
	 */
	public void setListCheckItem(final int nListCount) {
		if (nListCount > 0) {
			mIsMultiCheckedItems = new boolean[nListCount];
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		super.bindView(view, context, c);
		setListItemText(context, view, c);
		// The cursor position doubles as the index into the check array.
		setCheckBox(context, view, c.getPosition());
	}

	private void setListItemText(Context context, View view, Cursor cursor) {
		TextView v;
		int column_index;

		v = (TextView) view.findViewById(R.id.text11);
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, instead
		// of returning -1.
		column_index = cursor.getColumnIndexOrThrow("title");
		setViewText(v, cursor.getString(column_index));

		v = (TextView) view.findViewById(R.id.text21);
		column_index = cursor.getColumnIndexOrThrow("duration");
		int value = cursor.getInt(column_index);

		if (value == 0)
			setViewText(v, "Unknown");
		else
			setViewText(v, VRUtil.durationToString(value));

		v = (TextView) view.findViewById(R.id.text22);
		column_index = cursor.getColumnIndexOrThrow("_size");
		double sizem = (double) cursor.getInt(column_index)
				/ (double) (1024 * 1024);
		setViewText(v, String.format("%.3fMB", sizem));

	}

	private void setCheckBox(Context context, View view, final int nPos) {
		CheckBox checkView = (CheckBox) view.findViewById(R.id.checkbox);

		if (checkView != null) {
			View checkboxLayout = view.findViewById(R.id.checkbox_layout);
			checkboxLayout.setVisibility(View.VISIBLE);
			checkView.setVisibility(View.VISIBLE);
			// Not clickable, so a tap cannot flip the box on its own and bypass the array, id set
			// and listener.
			checkView.setClickable(false);

			// Toggle the item from the keyboard (Enter / D-pad center)
			checkView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean bConsumed = false;

					// Both key actions are consumed: DOWN only shows the pressed look, UP flips
					// the state through setChecked with notification.
					if (keyCode == KeyEvent.KEYCODE_ENTER
							|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
						bConsumed = true;

						if (event.getAction() == KeyEvent.ACTION_UP) {

							setChecked(nPos,
									!getCheckedState(nPos), true);

							v.setPressed(false);

						} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
							v.setPressed(true);
						}
					}

					return bConsumed;
				}
			});

			// A position beyond the array is caught and the row is left as it is.
			if (mIsMultiCheckedItems != null && mIsMultiCheckedItems.length > 0) {
				try {
					checkView.setChecked(mIsMultiCheckedItems[nPos]);
				} catch (ArrayIndexOutOfBoundsException e) {
					return;
				}
			}
		}
	}

	/**
	 * Re-applies checks from the id set: each array index is mapped to its row's _id and checked
	 * if stored. It only sets checks and never clears them. For example, with ids {12} and rows
	 * 10, 12, 14, only index 1 becomes true and the listener is notified for it.
	 */
	public void updateListCheckItem() {
		
		if (mIsMultiCheckedItems == null || mIsMultiCheckedItems.length <= 0) {
			return;
		}

		int itemID = -1;
		boolean containFlag = false;
		for(int i = 0; i < mIsMultiCheckedItems.length; i++) {
			itemID = getItemID(i);
			containFlag = mCheckedItemsIdSet.contains(itemID);
			log("updateListCheckItem : contains(" + itemID + ") = " + containFlag);
			if(itemID != -1 && mCheckedItemsIdSet.contains(itemID)) {
				setChecked(i, true, true);
			}
		}
	}

	/**
	 * An id of -1 (position out of range) changes nothing; adding an id already present leaves the
	 * set unchanged.
	 */
	public void setCheckedID(int position, boolean checkState) {
		int id = getItemID(position);
		log("setCheckedID : position = " + position + ", itemID =  " + id + ", checkState = " + checkState);
		if(id != -1) {
			if(checkState == true) {
				mCheckedItemsIdSet.add(id);
			} else {
				if(mCheckedItemsIdSet.contains(id)) {
					mCheckedItemsIdSet.remove(id);
				}
			}
		}
	}
	
	/**
	 * Flips the stored state; unlike the three-argument form it has no bounds catch, so an
	 * out-of-range position throws ArrayIndexOutOfBoundsException.
	 */
	public void setChecked(int position, boolean needNotify) {
		if (mIsMultiCheckedItems != null && mIsMultiCheckedItems.length > 0) {
			mIsMultiCheckedItems[position] = !mIsMultiCheckedItems[position];
			setCheckedID(position, mIsMultiCheckedItems[position]);
			
			if (needNotify == true && mCheckStateListener != null) {
				mCheckStateListener.onChangedCheckState(position,	mIsMultiCheckedItems[position]);
			}
		}
	}

	public void setChecked(int position, boolean checkState, boolean needNotify) {
		if (mIsMultiCheckedItems != null && mIsMultiCheckedItems.length > 0) {
			try {
				// An out-of-range position returns here before the id set or listener are touched.
				mIsMultiCheckedItems[position] = checkState;
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				return;
			}
			setCheckedID(position, mIsMultiCheckedItems[position]);
			if (needNotify == true && mCheckStateListener != null) {
				mCheckStateListener.onChangedCheckState(position,
						mIsMultiCheckedItems[position]);
			}
		}
	}

	/**
	 * Notifies once per row, so n rows mean n listener calls, each refreshing the action bar.
	 */
	public void setCheckedAll(boolean checkState, boolean needNotify) {
		if (mIsMultiCheckedItems != null && mIsMultiCheckedItems.length > 0) {
			for (int i = 0; i < mIsMultiCheckedItems.length; i++) {
				mIsMultiCheckedItems[i] = checkState;
				setCheckedID(i, mIsMultiCheckedItems[i]);
				if (needNotify == true && mCheckStateListener != null) {
					mCheckStateListener.onChangedCheckState(i,
							mIsMultiCheckedItems[i]);
				}
			}
		}
	}

	/**
	 * Returns false when no array exists or the position is out of range.
	 */
	public boolean getCheckedState(int position) {
		boolean bChecked = false;

		if (mIsMultiCheckedItems == null || mIsMultiCheckedItems.length <= 0) {
			bChecked = false;
		} else {
			try {
				bChecked = mIsMultiCheckedItems[position];
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				return false;
			}
		}

		return bChecked;
	}

	public void setOnChangedCheckStateListener(
			VR_MultiCheckListener checkStateListener) {
		mCheckStateListener = checkStateListener;
	}

	public void refreshCheckBoxView(int nPos, boolean state) {

		// super.getView with no convertView builds a new row not attached to the list, so setting
		// its checkbox does not change what is on screen; the visible rows take the new state when
		// notifyDataSetChanged makes the list rebind them. The id set and listener are not updated
		// here.
		View commonView = super.getView(nPos, null, null);
		CheckBox checkViews = (CheckBox) commonView
				.findViewById(R.id.checkbox);

		if (mIsMultiCheckedItems != null && mIsMultiCheckedItems.length > 0) {
			mIsMultiCheckedItems[nPos] = state;
			checkViews.setChecked(mIsMultiCheckedItems[nPos]);
		}

		super.notifyDataSetChanged();
	}

	public String getItemCurrentPath(int position) {

		// No null check on the cursor here, unlike the bounds check on position, so this must not
		// run after close().
		if (position < 0 || position >= mCursor.getCount()) {
			return null;
		}
		mCursor.moveToPosition(position);
		return mCursor.getString(mCursor
				.getColumnIndex("_currentpath"));
	}

	public String getItemOriginalPath(int position) {

		if (position < 0 || position >= mCursor.getCount()) {
			return null;
		}
		mCursor.moveToPosition(position);
		return mCursor.getString(mCursor.getColumnIndex("_data"));
	}

	/**
	 * Source of the ids used by setCheckedID and updateListCheckItem; -1 means the position is out
	 * of range. Like the other getters it moves the shared cursor.
	 */
	public int getItemID(int position) {

		if (position < 0 || position >= mCursor.getCount()) {
			return -1;
		}
		mCursor.moveToPosition(position);
		return mCursor.getInt(mCursor.getColumnIndex("_id"));
	}

	private void log(final String msg) {
		String TAG = "SafeboxVoiceRecorder : VR_MultiCheckAdapter";
		Log.i(TAG, msg);
	}
}
