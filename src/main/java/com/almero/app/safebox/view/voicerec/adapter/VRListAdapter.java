/*
 * Binds a cursor of voice recordings into list rows, filling the title, duration and size texts
 * and marking the row at the host's current item. The host Activity must implement Callback,
 * because the constructor casts the context to it, and bindView asks it for the current position
 * and player state on every bind. The position-based getters move the one shared cursor before
 * reading a column, so each call changes the cursor's position. After close() the cursor and
 * callback are null, so getCount, refreshList and binding must not be called again.
 */
package com.almero.app.safebox.view.voicerec.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.almero.app.safebox.view.voicerec.R;
import com.almero.app.safebox.view.voicerec.util.VRConst;
import com.almero.app.safebox.view.voicerec.util.VRUtil;

public class VRListAdapter extends SimpleCursorAdapter {
	
	/**
	 * The same cursor handed to the base adapter; getCount, refreshList and the item getters read
	 * it directly.
	 */
	private Cursor mCursor = null;
	
	private Callback mCallBack;
	public VRListAdapter(Context context, int layout, Cursor c,	String[] from, int[] to) {
		super(context, layout, c, from, to);
		mCursor = c;
		// A context that does not implement Callback throws ClassCastException here.
		mCallBack = (Callback)context;
	}
	
	public void close() {
		if(mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		
		mCallBack = null;
	}
	/**
	 * Reads columns by name through getColumnIndex, so the cursor must contain title, duration and
	 * _size.
	 */
	private void setListItemText(Context context, View view, Cursor cursor) {
		TextView v;
		TextView titleView;
		int column_index;

		titleView = (TextView) view.findViewById(R.id.text11);
		column_index = cursor.getColumnIndex("title");
		titleView.setText(cursor.getString(column_index));

		v = (TextView) view.findViewById(R.id.text21);
		column_index = cursor.getColumnIndex("duration");
		int value = cursor.getInt(column_index);

		// A duration of 0 is shown as the literal text instead of being formatted.
		if ( value == 0 ) v.setText("Unknown");
		else v.setText(VRUtil.durationToString(value));
		
		v = (TextView) view.findViewById(R.id.text22);
		column_index = cursor.getColumnIndex("_size");
		// Bytes over 1048576, for example 3145728 bytes becomes "3.000MB"; String.format uses the
		// default locale, so the decimal separator may differ.
		double sizem = (double)cursor.getInt(column_index)/(double)(1024*1024);
		v.setText(String.format("%.3fMB",sizem));
		
		// Selection is set both ways because bindView reuses row views, and a reused title must
		// drop a selection left over from another row.
		if ( cursor.getPosition()== mCallBack.onGetCurrentItem()) {
			titleView.setSelected(true);
		} else {
			titleView.setSelected(false);
		}
	}
	
	/**
	 * Asks the host for the player state on each call rather than caching it, so a rebind always
	 * shows the latest state.
	 */
	public void setPlayingIcon(ImageView imageView) {
		int state = mCallBack.onGetPlayerState();

		// NONESTATE hides the icon, PAUSESTATE shows the pause drawable, and any other state
		// shows the play drawable.
		if (state == VRConst.NONESTATE) {
			imageView.setVisibility(View.GONE);

		}else{
			int imageRes =R.drawable.voice_recording_playon;
			if (state == VRConst.PAUSESTATE ){
				imageRes =R.drawable.voice_recording_pause;
			}
			imageView.setImageResource(imageRes);
			imageView.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		setListItemText(context, view, cursor);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.icon_playing);
		
		// Only the row whose cursor position equals the host's current item gets an icon; every
		// other row hides it, again because row views are reused.
		if (cursor.getPosition() == mCallBack.onGetCurrentItem()) {
			setPlayingIcon(imageView);
			
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * The position is not used; the whole list is redrawn.
	 */
	public void refreshItemView(int position) {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Cursor.requery re-runs the query on the calling thread; notifying afterwards makes the list
	 * rebind rows from the new data.
	 */
	public void refreshList() {
		mCursor.requery();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts the held cursor directly, so it must not be called after close().
		return mCursor.getCount();
	}

	/**
	 * These getters share one pattern: a null cursor or an out-of-range position gives a fallback
	 * (0, null or -1), otherwise the cursor moves to the row and one column is read.
	 */
	public int getItemDuration(int position) {

		if (mCursor == null || position < 0 || position >= mCursor.getCount()) {
			return 0;
		}

		mCursor.moveToPosition(position);
		return mCursor.getInt(mCursor.getColumnIndex("duration"));
	}

	public int getItemSize(int position) {

		if (mCursor == null || position < 0 || position >= mCursor.getCount()) {
			return 0;
		}

		mCursor.moveToPosition(position);
		return mCursor.getInt(mCursor.getColumnIndex("_size"));
	}

	public String getItemName(int position) {

		if (mCursor == null || position < 0 || position >= mCursor.getCount()) {
			return null;
		}
		mCursor.moveToPosition(position);
		return mCursor.getString(mCursor.getColumnIndex("title"));
	}

	public String getItemCurrentPath(int position) {

		if (mCursor == null || position < 0 || position >= mCursor.getCount()) {
			return null;
		}
		mCursor.moveToPosition(position);
		return mCursor.getString(mCursor
				.getColumnIndex("_currentpath"));
	}

	public int getItemID(int position) {

		if (mCursor == null || position < 0 || position >= mCursor.getCount()) {
			return -1;
		}
		mCursor.moveToPosition(position);
		return mCursor.getInt(mCursor.getColumnIndex("_id"));
	}
	
	/**
	 * Supplies the current item position and player state from the hosting Activity.
	 */
	public interface Callback {
		/**
		 * Compared with cursor positions in bindView, so it must return a zero-based cursor
		 * position; a value that matches no row leaves every title unselected and every icon
		 * hidden.
		 */
		public int onGetCurrentItem();
		public int onGetPlayerState();
	}
}
