/*
 * Drag-to-check touch handling for the multi-check list: touches whose x lies in a strip at the
 * right edge (screen width minus checkbox width) check or uncheck rows as the finger slides, while
 * other touches go mostly to the list. On ACTION_DOWN it records the row under the finger, the
 * state to apply (the inverse of that row's state) and a vertical border around the row. Each
 * ACTION_MOVE that leaves the border applies the state to the tracked row and to any rows skipped
 * over, then moves the border to the new row. The adapter's notifications arrive through
 * onChangedCheckState, which marks the ListView item and calls the host's updateActionBar, so the
 * context must implement Callback.
 */
package com.almero.app.safebox.view.voicerec.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.almero.app.safebox.view.voicerec.R;

public class VR_MultiCheckListener implements View.OnTouchListener, AbsListView.OnScrollListener {

	private static final String TAG = "VR_MultiCheckListener";
	/**
	 * mBorderTop and mBorderBottom bound, in list pixel coordinates, the tracked row widened by
	 * the divider size on each side.
	 */
	private int mBorderTop;
	private int mBorderBottom;
	private boolean mCheckState;
	private OUT_OF_BORDER_DIRECTION mDirection;
	private int mFirstVisiblePosition;

	/**
	 * The row the drag is currently on; its state is written when the finger leaves the border or
	 * lifts.
	 */
	private int mItemPositionToCheck;
	private final ListView mListView;
	private boolean mDragable;
	private final VR_MultiCheckAdapter mAdapter;
	private final Context mContext;
	private int mListViewScrollRange;
	/**
	 * False while a gesture is in the checkbox strip; outside the strip a move is then turned into
	 * a cancel for the list.
	 */
	private boolean mScrollable;
	private int mStartItemPosition;

	/**
	 * Kept by onScrollStateChanged; true only while the list is in the fling state.
	 */
	private boolean mIsScrolling;

	private enum OUT_OF_BORDER_DIRECTION {
		UP, DOWN
	}

	private Resources mResources;
	private final Callback mCallBack;
	private int mLayoutDividerSize;

	public VR_MultiCheckListener(Context context, ListView listView,
			VR_MultiCheckAdapter adapter) {
		mContext = context;
		mListView = listView;
		mAdapter = adapter;
		mScrollable = true;
		mIsScrolling = false;
		mDragable = false;
		mResources = mContext.getResources();
		
		// ClassCastException here if the context does not implement Callback.
		mCallBack = (Callback)context;
		mLayoutDividerSize = (int) mResources.getDimension(R.dimen.listview_divider_size);
	}
	
	public interface Callback {
		public void updateActionBar();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;

		// Recomputed on every event; rows are later found with pointToPosition(0, y), so only y
		// picks the row.
		int checkBoxWidth = (int) mResources.getDimension(R.dimen.listview_checkbox_width);
		int deviceWidth = mResources.getDisplayMetrics().widthPixels;
		mListViewScrollRange = deviceWidth - checkBoxWidth;

		Log.d("test", deviceWidth + ", " + checkBoxWidth + ", " + event.getX());

		// For example a width of 1080 and a checkbox width of 120 make the strip x > 960.
		if (event.getX() > mListViewScrollRange) {

			mScrollable = false;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.d("test", "down");
				if (!mIsScrolling) {
					mDragable = true;
					int startYPosition = (int) event.getY();
					mStartItemPosition = mListView.pointToPosition(0, startYPosition);

					if (mStartItemPosition != ListView.INVALID_POSITION) {
						mFirstVisiblePosition = mListView.getFirstVisiblePosition();

						if (mFirstVisiblePosition != ListView.INVALID_POSITION) {
							// Child index is adapter position minus first visible position, for
							// example position 7 with 5 first visible is child 2.
							View view = mListView.getChildAt(mStartItemPosition - mFirstVisiblePosition);
							if (view != null) {
								setBorder(view);
								view.setPressed(true);
								view.playSoundEffect(SoundEffectConstants.CLICK);
								if (mAdapter != null) {
									// The inverse of the start row is applied to every row the
									// drag crosses, so starting on an unchecked row checks all of
									// them; the start row itself is written only on the first move
									// out of the border or on UP.
									mCheckState = !mAdapter.getCheckedState(mStartItemPosition);
								}
								mItemPositionToCheck = mStartItemPosition;
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Log.w("VR_MultiCheckListener", "ACTION_MOVE");

				if (mDragable == true && mStartItemPosition != ListView.INVALID_POSITION) {
					int curY = (int) event.getY();
					mFirstVisiblePosition = mListView.getFirstVisiblePosition();
					View view = mListView.getChildAt(mItemPositionToCheck
							- mFirstVisiblePosition);
					boolean curCheckState = mAdapter
							.getCheckedState(mItemPositionToCheck);

					// Inside the border only the pressed look may change; no state is written.
					if (isInBorder(curY)) {
						if (curCheckState != mCheckState) {
							if (view != null) {
								view.setPressed(true);
							}
						}
						break;
					}
					// Moves the border to the row now under the finger, using the first visible
					// position just read.
					changeBorder(curY);

					if (mAdapter != null) {
						mAdapter.setChecked(mItemPositionToCheck, mCheckState, true);
					}

					int curItemPosition = mListView.pointToPosition(0, curY);

					if (curItemPosition != ListView.INVALID_POSITION) {
						mDirection = getDirection(curItemPosition);

						// Apply the check state to any items skipped over during the drag
						if (mAdapter != null) {
							if (mDirection == OUT_OF_BORDER_DIRECTION.DOWN) {
								if (mItemPositionToCheck != curItemPosition - 1) {
									// Fills rows skipped by a fast move; for example tracked row 3
									// and finger on row 7 sets rows 4, 5 and 6 here, and row 7
									// becomes the tracked row.
									for (int i = mItemPositionToCheck + 1; i < curItemPosition; i++) {
										mAdapter.setChecked(i, mCheckState, true);
									}
								}
							} else {
								if (mItemPositionToCheck != curItemPosition + 1) {
									for (int i = mItemPositionToCheck - 1; i > curItemPosition; i--) {
										mAdapter.setChecked(i, mCheckState, true);
									}
								}
							}
						}
						mItemPositionToCheck = curItemPosition;
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				Log.w("VR_MultiCheckListener", "ACTION_UP");
				if (mStartItemPosition != ListView.INVALID_POSITION) {
					if (mAdapter != null) {
						// Writes the last tracked row, so a tap with no move toggles the start
						// row.
						mAdapter.setChecked(mItemPositionToCheck, mCheckState, true);
					}
					mDragable = false;
					mScrollable = true;
				}
				break;
			}

			// Consuming strip events keeps the list from scrolling or clicking under the drag.
			result = true;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartItemPosition = ListView.INVALID_POSITION;
				mScrollable = true;
				if (mIsScrolling) {
					break;
				} else {
					// When not flinging, the down is consumed and the list never sees it; during a
					// fling it falls through to return false so the list receives it.
					return true;
				}
			case MotionEvent.ACTION_MOVE:
				mDragable = false;
				if (!mScrollable) {
					// A gesture that began in the strip and moved out has its move rewritten to
					// ACTION_CANCEL before the list gets it.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				// 스크롤 중에 각각의 아이템의 체크 값을 결정한다
				if (mStartItemPosition != ListView.INVALID_POSITION) {
					if (mAdapter != null) {
						mAdapter.setChecked(mItemPositionToCheck, mCheckState, true);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				mDragable = false;
				mScrollable = true;
				break;
			}
		}

		return result;
	}

	public OUT_OF_BORDER_DIRECTION getDirection(int curItemPosition) {
		OUT_OF_BORDER_DIRECTION result;

		// A positive difference means DOWN; zero or negative means UP.
		if (curItemPosition - mItemPositionToCheck > 0) {
			result = OUT_OF_BORDER_DIRECTION.DOWN;
		} else {
			result = OUT_OF_BORDER_DIRECTION.UP;
		}

		return result;
	}

	public void onChangedCheckState(int nPos, boolean bChecked) {
		setItemChecked(nPos, bChecked);
	}

	protected void setItemChecked(int position, boolean bChecked) {

		if (mListView != null) {
			// The adapter calls this after each check change, so the ListView's checked items
			// follow the array and the action bar is refreshed every time.
			mListView.setItemChecked(position, bChecked);
			mCallBack.updateActionBar();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		// Touch scrolling counts as not scrolling; only other states such as fling set the flag.
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mIsScrolling = false;
			break;
		default:
			mIsScrolling = true;
		}
	}

	public boolean isInBorder(int curY) {
		boolean result = false;

		// Bounds are strict, so a y equal to either border counts as outside.
		if (mBorderTop < curY && curY < mBorderBottom) {
			result = true;
		}
		return result;
	}

	public void changeBorder(int y) {
		int itemPosition = mListView.pointToPosition(0, y);
		// When y is over no row, pointToPosition gives INVALID_POSITION, getChildAt gets an
		// out-of-range index and returns null, and the border stays unchanged.
		View view = mListView.getChildAt(itemPosition - mFirstVisiblePosition);

		if (view != null) {
			setBorder(view);
		}
	}

	public void setBorder(View view) {
		if (view != null) {
			int top = view.getTop();
			int bottom = view.getBottom();
			// For example a row from 200 to 300 with a divider of 2 gives a border from 198 to
			// 302.
			mBorderTop = top - mLayoutDividerSize;
			mBorderBottom = bottom + mLayoutDividerSize;
		}
	}
}
