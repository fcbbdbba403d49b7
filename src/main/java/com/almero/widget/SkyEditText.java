/*
 * Builds a single-line text field with a clear button and an undo button beside it, all inside a
 * horizontal LinearLayout whose background is drawn as one edit box. The constructor creates the
 * inner EditText from the same attributes, then the two buttons in a small side layout, and then
 * picks images for the theme. Each change to the field's text goes through a watcher into
 * checkedText(), which decides which button is visible. The clear button stores the removed text
 * so the undo button can put it back. Most public methods forward to the inner EditText, and the
 * saved instance state carries the last text, the removed text and whether undo was showing.
 */
package com.almero.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almero.res.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SkyEditText extends LinearLayout {
	String TAG = "SkyEditText";

	/**
	 * The inner field and both buttons are created once in init(). They become null again only
	 * after clearAll(), and the forwarding methods use them without a null check.
	 */
	EditText mEtText = null;
	Button mBtDelete = null;
	Button mBtUndo = null;
	/**
	 * Set true only by onRestoreInstanceState(). When it is true, checkedText() shows the undo
	 * button for an empty field instead of hiding both buttons.
	 */
	boolean misShowUndo = false;
	/**
	 * Read by the focus listener in init(). When true, gaining focus asks the input method manager
	 * to show the soft keyboard for the inner field.
	 */
	public boolean mShowInputMethod = true;
	/**
	 * mText follows the field's Editable after each edit through the watcher, and mUndoText holds
	 * what the clear button removed. Each one goes into the saved state only when it is non-empty.
	 */
	public CharSequence mText;
	public CharSequence mUndoText;

	LinearLayout mllButton = null;
	LinearLayout mLayout = null;
	Context mContext = null;
	int mType = RR.TYPE_WHITE;
	/**
	 * Offsets added to the caller's id in setSkyEditTextId(). The four ids stay distinct while the
	 * id passed is below 0x1000; for example, 5 gives 5, 0x1005, 0x2005 and 0x3005.
	 */
	static final int ID_EDITTEXT = 0;
	static final int ID_DELETE_BUTTON = 0x1000;
	static final int ID_UNDO_BUTTON = 0x2000;
	static final int ID_LINEARLAYOUT = 0x3000;

	/**
	 * Gates the debug logs. It starts false and nothing shown here sets it.
	 */
	boolean mTAG = false;
	
	/**
	 * Delegates with null attributes, so the inner field gets default styling.
	 */
	public SkyEditText(Context context) {
		this(context, null);
	}

	public SkyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		RR.Init(context);
		mType = RR.getTheme(context);
		// The theme value in mType selects the images in drawImage(): TYPE_BLACK gives the dark
		// set, TYPE_BLACK_DIALOG gives the dark dialog background, and any other value gives the
		// light set.
		init(context, attrs);
	}

	/**
	 * Runs once, from the constructor. It adds the children to the side layout and to this layout,
	 * and those views cannot be added again while they already have a parent.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (mTAG)
			Log.d(TAG, "init" + mText);
		if (mEtText == null) {
			// Passing the container's attributes lets XML settings such as hint or input type
			// reach the inner field. Weight 1 makes it take the width left over after the buttons.
			mEtText = new EditText(context, attrs);
			LinearLayout.LayoutParams edittextparams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
			mEtText.setLayoutParams(edittextparams);
			mEtText.setSingleLine(true);
			// With the field's own background and side padding removed, the container's background
			// from drawImage() is the only box drawn, and the text sits flush against the button
			// area.
			mEtText.setBackground(null);
			mEtText.setPadding(0, mEtText.getPaddingTop(), 0,
					mEtText.getPaddingBottom());
			// This watcher keeps mText current and re-runs checkedText() after each edit. That
			// re-run is what reveals the clear button once text appears.
			mEtText.addTextChangedListener(new CustomUndoTextWathcer());
			mEtText.setFocusable(true);
			mEtText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					Log.e(TAG, "onFocusChange : arg1" + arg1);
					// Only gaining focus does anything here; losing focus is ignored.
					if (arg1 && isShowFocusedInputMethod()) {
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(mEtText, 0);
					}
				}
			});
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both buttons share this one params object, 22 dip square. At density 2.0 that is 44 px
		// (22 × 2 + 0.5 = 44.5, truncated to 44).
		params.width = convertDipToPixels(22);
		params.height = convertDipToPixels(22);
		if (mBtDelete == null) {
			mBtDelete = new Button(context);
			mBtDelete.setLayoutParams(params);
			// Both buttons start hidden. The first text change calls checkedText(), which shows
			// the clear button.
			mBtDelete.setVisibility(View.GONE);
			mBtDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// deleteText() empties the field, which fires the watcher and checkedText().
					// With empty text, that hides both buttons unless misShowUndo is set. The two
					// visibility lines must therefore stay after this call, so the undo button is
					// left showing.
					deleteText();
					mBtDelete.setVisibility(View.GONE);
					mBtUndo.setVisibility(View.VISIBLE);
				}
			});
		}

		if (mBtUndo == null) {
			mBtUndo = new Button(context);
			mBtUndo.setLayoutParams(params);
			mBtUndo.setVisibility(View.GONE);
			mBtUndo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Restoring text already runs checkedText() through the watcher. This explicit
					// call covers the case where mUndoText was empty and nothing changed; then
					// undo stays visible only if misShowUndo is set.
					undoText();
					checkedText();
				}
			});
		}

		if (mllButton == null) {
			LinearLayout.LayoutParams buttonlayoutparams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// At density 1.5 these margins are 20 px (19.5 + 0.5) and 3 px (3 + 0.5, truncated).
			buttonlayoutparams.leftMargin = convertDipToPixels(13);
			buttonlayoutparams.rightMargin = convertDipToPixels(2);

			mllButton = new LinearLayout(context);
			mllButton.setGravity(Gravity.CENTER);
			mllButton.setLayoutParams(buttonlayoutparams);
		}

		mllButton.addView(mBtDelete);
		mllButton.addView(mBtUndo);

		LinearLayout.LayoutParams linearlayoutparams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);

		// The field is added first and the button area second, so the buttons sit at the end of
		// the row.
		addView(mEtText);
		addView(mllButton);

		setLayoutParams(linearlayoutparams);

		// Child focus and press states feed this container's drawable state, so the shared
		// background can show the focused look while the inner field has focus. The container
		// itself does not take focus.
		setAddStatesFromChildren(true);
		setFocusable(false);

		drawImage();
	}

	/**
	 * Each branch sets the same four things: the container background, both button images and the
	 * field's text colours. A new theme branch needs all four.
	 */
	private void drawImage() {
		if (mType == RR.TYPE_BLACK) {
			setBackgroundDrawable(RR
					.getDrawableImage(R.drawable.pt_edit_text_holo_dark));
			mBtUndo.setBackgroundDrawable(RR
					.getDrawableImage(R.drawable.pt_btn_undo_holo_dark));
			mBtDelete.setBackgroundDrawable(RR
					.getDrawableImage(R.drawable.pt_btn_delete_holo_dark));
			mEtText.setTextColor(RR.getColorList(R.color.pt_text_holo_dark));
		} else if (mType == RR.TYPE_BLACK_DIALOG) {
			setBackgroundDrawable(RR
					.getDrawableImage(R.drawable.pt_edit_text_holo_dark_dialog));
			mBtUndo.setBackgroundDrawable(RR
					.getDrawableImage(R.drawable.pt_btn_undo_holo_dark));
			mBtDelete.setBackgroundDrawable(RR
					.getDrawableImage(R.drawable.pt_btn_delete_holo_dark));
			mEtText.setTextColor(RR.getColorList(R.color.pt_text_holo_dark));
		} else {
			setBackgroundDrawable(RR
					.getDrawableImage(R.drawable.pt_edit_text_holo_light));
			mBtUndo.setBackgroundDrawable(RR
					.getDrawableImage(R.drawable.pt_btn_undo_holo_light));
			mBtDelete.setBackgroundDrawable(RR
					.getDrawableImage(R.drawable.pt_btn_delete_holo_light));
			mEtText.setTextColor(RR.getColorList(R.color.pt_text_holo_light));
		}
	}

	public void clearAll() {
		// class에서 사용한 임시변수를 clear 한다.
		mEtText = null;
		mBtDelete = null;
		mBtUndo = null;
		mllButton = null;
		mLayout = null;
	}

	/**
	 * Only ever shows the undo button. It neither hides anything nor looks at the text, and is
	 * called after a state restore.
	 */
	private void updateView() {
		if (misShowUndo) {
			mBtUndo.setVisibility(View.VISIBLE);
		}
	}

	private void deleteText() {
		// The field's current Editable is kept in mUndoText before the field is emptied. If the
		// field did not have focus, requesting it runs the focus listener, which may show the
		// keyboard.
		mUndoText = mEtText.getText();
		mEtText.setText("");
		mEtText.requestFocus();
	}

	private void undoText() {
		if (mTAG)
			Log.d(TAG, "undoText" + mUndoText);
		if (!TextUtils.isEmpty(mUndoText)) {
			mEtText.setText(mUndoText);
			// Puts the cursor after the restored text, for example at offset 5 for "hello".
			mEtText.setSelection(mEtText.length());
			mEtText.requestFocus();
		}
	}

	private void checkedText() {
		CharSequence text = mEtText.getText();
		if (!TextUtils.isEmpty(text)) { // 입력된 text가 있다면 x button만 표시된다.
			mBtDelete.setVisibility(View.VISIBLE);
			mBtUndo.setVisibility(View.GONE);
		} else if (misShowUndo && (TextUtils.isEmpty(text))) { // 입력 text가 없고, Undo
																// button을 보여야
																// 한다면.
			mBtDelete.setVisibility(View.GONE);
			mBtUndo.setVisibility(View.VISIBLE);
		} else {
			mBtDelete.setVisibility(View.GONE);
			mBtUndo.setVisibility(View.GONE);
		}
		// This check comes after the branches, so a disabled field hides both buttons whatever its
		// text.
		if (!mEtText.isEnabled()) {
			mBtDelete.setVisibility(View.GONE);
			mBtUndo.setVisibility(View.GONE);
		}
	}

	public void setSkyEditTextId(int nId) {
		// The container and child ids follow from nId through the offset constants.
		// getSkyEditTextId() then returns nId + 0x3000.
		mEtText.setId(ID_EDITTEXT + nId);
		mBtDelete.setId(ID_DELETE_BUTTON + nId);
		mBtUndo.setId(ID_UNDO_BUTTON + nId);
		setId(ID_LINEARLAYOUT + nId);
	}

	public void setSkyEditTextId(int nId, boolean bView) {
		mEtText.setId(ID_EDITTEXT + nId);
		mBtDelete.setId(ID_DELETE_BUTTON + nId);
		mBtUndo.setId(ID_UNDO_BUTTON + nId);
		// With bView false the container keeps its current id, so getSkyEditTextId() does not
		// return the offset value.
		if (bView) {
			setId(ID_LINEARLAYOUT + nId);
		}
	}

	public int getSkyEditTextId() {
		return getId();
	}

	public boolean isShowDeleteButton() {
		return mBtDelete.getVisibility() == View.VISIBLE;
	}

	public boolean isShowUndoButton() {
		return mBtUndo.getVisibility() == View.VISIBLE;
	}

	public void setDeleteButton(int visible) {
		// Takes a View visibility constant. The next text change, or any call to checkedText(),
		// may override it.
		mBtDelete.setVisibility(visible);
	}

	public void setUndoButton(int visible) {
		mBtUndo.setVisibility(visible);
	}

	public void setImeOptions(int imeOptions) {
		mEtText.setImeOptions(imeOptions);
	}

	public int getImeOptions() {
		return mEtText.getImeOptions();
	}

	public void setInputType(int inputType) {
		mEtText.setInputType(inputType);
	}

	public void setText(CharSequence text) {
		// Setting text goes through the inner field, so the watcher runs and updates mText and the
		// buttons.
		mEtText.setText(text);
	}

	public final void setText(int resid) {
		mEtText.setText(getContext().getResources().getText(resid));
	}

	public CharSequence getText() {
		return mEtText.getText();
	}

	public void setHint(CharSequence hint) {
		mEtText.setHint(hint);
	}

	public final void setHint(int resid) {
		mEtText.setHint(getContext().getResources().getText(resid));
	}

	public CharSequence getHint() {
		return mEtText.getHint();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the inner field's enabled flag changes; this container's own flag is left as it is.
		// checkedText() recomputes the buttons, so re-enabling a field that has text shows the
		// clear button again.
		mEtText.setEnabled(enabled);
		mBtDelete.setVisibility(View.GONE);
		mBtUndo.setVisibility(View.GONE);
		checkedText();
	}

	public void setTypeface(Typeface tf, int style) {
		mEtText.setTypeface(tf, style);
	}

	protected boolean getDefaultEditable() {
		return false;
	}

	protected android.text.method.MovementMethod getDefaultMovementMethod() {
		return null;
	}

	public int length() {
		return mEtText.length();
	}

	public Editable getEditableText() {
		return mEtText.getEditableText();
	}

	public int getLineHeight() {
		return mEtText.getLineHeight();
	}

	public final android.text.Layout getLayout() {
		return mEtText.getLayout();
	}

	public final android.text.method.KeyListener getKeyListener() {
		return mEtText.getKeyListener();
	}

	public void setKeyListener(android.text.method.KeyListener input) {
		mEtText.setKeyListener(input);
	}

	public final android.text.method.MovementMethod getMovementMethod() {
		return mEtText.getMovementMethod();
	}

	public final void setMovementMethod(android.text.method.MovementMethod movement) {
		mEtText.setMovementMethod(movement);
	}

	public final android.text.method.TransformationMethod getTransformationMethod() {
		return mEtText.getTransformationMethod();
	}

	public int getCompoundPaddingTop() {
		return mEtText.getCompoundPaddingTop();
	}

	public int getCompoundPaddingBottom() {
		return mEtText.getCompoundPaddingBottom();
	}

	public int getCompoundPaddingLeft() {
		return mEtText.getCompoundPaddingLeft();
	}

	public int getCompoundPaddingRight() {
		return mEtText.getCompoundPaddingRight();
	}

	public int getExtendedPaddingTop() {
		return mEtText.getExtendedPaddingTop();
	}

	public int getExtendedPaddingBottom() {
		return mEtText.getExtendedPaddingBottom();
	}

	public int getTotalPaddingLeft() {
		return mEtText.getTotalPaddingLeft();
	}

	public int getTotalPaddingRight() {
		return mEtText.getTotalPaddingRight();
	}

	public int getTotalPaddingTop() {
		return mEtText.getTotalPaddingTop();
	}

	public int getTotalPaddingBottom() {
		return mEtText.getTotalPaddingBottom();
	}

	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		mEtText.setCompoundDrawables(left, top, right, bottom);
	}

	@android.view.RemotableViewMethod
	public void setCompoundDrawablesWithIntrinsicBounds(int left, int top,
			int right, int bottom) {
		mEtText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}

	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left,
			Drawable top, Drawable right, Drawable bottom) {
		mEtText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}

	public void setCompoundDrawablesRelative(Drawable start, Drawable top,
			Drawable end, Drawable bottom) {
		mEtText.setCompoundDrawablesRelative(start, top, end, bottom);
	}

	@android.view.RemotableViewMethod
	public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start,
			int top, int end, int bottom) {
		mEtText.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
	}

	public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable start,
			Drawable top, Drawable end, Drawable bottom) {
		mEtText.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
	}

	public Drawable[] getCompoundDrawables() {
		return mEtText.getCompoundDrawables();
	}

	@android.view.RemotableViewMethod
	public void setCompoundDrawablePadding(int pad) {
		mEtText.setCompoundDrawablePadding(pad);
	}

	public int getCompoundDrawablePadding() {
		return mEtText.getCompoundDrawablePadding();
	}

	public final int getAutoLinkMask() {
		return mEtText.getAutoLinkMask();
	}

	public void setTextAppearance(Context context, int resid) {
		mEtText.setTextAppearance(context, resid);
	}

	public float getTextSize() {
		return mEtText.getTextSize();
	}

	@android.view.RemotableViewMethod
	public void setTextSize(float size) {
		mEtText.setTextSize(size);
	}

	public void setTextSize(int unit, float size) {
		mEtText.setTextSize(unit, size);
	}

	public float getTextScaleX() {
		return mEtText.getTextScaleX();
	}

	@android.view.RemotableViewMethod
	public void setTextScaleX(float size) {
		mEtText.setTextScaleX(size);
	}

	public void setTypeface(Typeface tf) {
		mEtText.setTypeface(tf);
	}

	public Typeface getTypeface() {
		return mEtText.getTypeface();
	}

	@android.view.RemotableViewMethod
	public void setTextColor(int color) {
		mEtText.setTextColor(color);
	}

	public void setTextColor(ColorStateList colors) {
		mEtText.setTextColor(colors);
	}

	public final ColorStateList getTextColors() {
		return mEtText.getTextColors();
	}

	public final int getCurrentTextColor() {
		return mEtText.getCurrentTextColor();
	}

	@android.view.RemotableViewMethod
	public void setHighlightColor(int color) {
		mEtText.setHighlightColor(color);
	}

	public int getHighlightColor() {
		return mEtText.getHighlightColor();
	}

	public void setShadowLayer(float radius, float dx, float dy, int color) {
		mEtText.setShadowLayer(radius, dx, dy, color);
	}

	public float getShadowRadius() {
		return mEtText.getShadowRadius();
	}

	public float getShadowDx() {
		return mEtText.getShadowDx();
	}

	public float getShadowDy() {
		return mEtText.getShadowDy();
	}

	public int getShadowColor() {
		return mEtText.getShadowColor();
	}

	public android.text.TextPaint getPaint() {
		return mEtText.getPaint();
	}

	@android.view.RemotableViewMethod
	public final void setAutoLinkMask(int mask) {
		mEtText.setAutoLinkMask(mask);
	}

	@android.view.RemotableViewMethod
	public final void setLinksClickable(boolean whether) {
		mEtText.setLinksClickable(whether);
	}

	public final boolean getLinksClickable() {
		return mEtText.getLinksClickable();
	}

	public android.text.style.URLSpan[] getUrls() {
		return mEtText.getUrls();
	}

	@android.view.RemotableViewMethod
	public final void setHintTextColor(int color) {
		mEtText.setHintTextColor(color);
	}

	public final void setHintTextColor(ColorStateList colors) {
		mEtText.setHintTextColor(colors);
	}

	public final ColorStateList getHintTextColors() {
		return mEtText.getHintTextColors();
	}

	public final int getCurrentHintTextColor() {
		return mEtText.getCurrentHintTextColor();
	}

	@android.view.RemotableViewMethod
	public final void setLinkTextColor(int color) {
		mEtText.setLinkTextColor(color);
	}

	public final void setLinkTextColor(ColorStateList colors) {
		mEtText.setLinkTextColor(colors);
	}

	public final ColorStateList getLinkTextColors() {
		return mEtText.getLinkTextColors();
	}

	public int getPaintFlags() {
		return mEtText.getPaintFlags();
	}

	@android.view.RemotableViewMethod
	public void setPaintFlags(int flags) {
		mEtText.setPaintFlags(flags);
	}

	public void setHorizontallyScrolling(boolean whether) {
		mEtText.setHorizontallyScrolling(whether);
	}

	@android.view.RemotableViewMethod
	public void setMinLines(int minlines) {
		mEtText.setMinLines(minlines);
	}

	public int getMinLines() {
		return mEtText.getMinLines();
	}

	@android.view.RemotableViewMethod
	public void setMinHeight(int minHeight) {
		mEtText.setMinHeight(minHeight);
	}

	public int getMinHeight() {
		return mEtText.getMinHeight();
	}

	@android.view.RemotableViewMethod
	public void setMaxLines(int maxlines) {
		mEtText.setMaxLines(maxlines);
	}

	public int getMaxLines() {
		return mEtText.getMaxLines();
	}

	@android.view.RemotableViewMethod
	public void setMaxHeight(int maxHeight) {
		mEtText.setMaxHeight(maxHeight);
	}

	public int getMaxHeight() {
		return mEtText.getMaxHeight();
	}

	@android.view.RemotableViewMethod
	public void setLines(int lines) {
		mEtText.setLines(lines);
	}

	@android.view.RemotableViewMethod
	public void setMinEms(int minems) {
		mEtText.setMinEms(minems);
	}

	public int getMinEms() {
		return mEtText.getMinEms();
	}

	@android.view.RemotableViewMethod
	public void setMaxEms(int maxems) {
		mEtText.setMaxEms(maxems);
	}

	public int getMaxEms() {
		return mEtText.getMaxEms();
	}

	@android.view.RemotableViewMethod
	public void setEms(int ems) {
		mEtText.setEms(ems);
	}

	public void setLineSpacing(float add, float mult) {
		mEtText.setLineSpacing(add, mult);
	}

	public float getLineSpacingMultiplier() {
		return mEtText.getLineSpacingMultiplier();
	}

	public float getLineSpacingExtra() {
		return mEtText.getLineSpacingExtra();
	}

	public final void append(CharSequence text) {
		mEtText.append(text);
	}

	public void append(CharSequence text, int start, int end) {
		mEtText.append(text, start, end);
	}

	@android.view.RemotableViewMethod
	public void setFreezesText(boolean freezesText) {
		mEtText.setFreezesText(freezesText);
	}

	public boolean getFreezesText() {
		return mEtText.getFreezesText();
	}

	public final void setEditableFactory(Editable.Factory factory) {
		mEtText.setEditableFactory(factory);
	}

	public final void setSpannableFactory(Spannable.Factory factory) {
		mEtText.setSpannableFactory(factory);
	}

	@android.view.RemotableViewMethod
	public final void setTextKeepState(CharSequence text) {
		mEtText.setTextKeepState(text);
	}

	public void setText(CharSequence text, TextView.BufferType type) {
		mEtText.setText(text, type);
	}

	public final void setText(char[] text, int start, int len) {
		mEtText.setText(text, start, len);
	}

	public final void setTextKeepState(CharSequence text, TextView.BufferType type) {
		mEtText.setTextKeepState(text, type);
	}

	public final void setText(int resid, TextView.BufferType type) {
		setText(getContext().getResources().getText(resid), type);
	}

	public void setRawInputType(int type) {
		mEtText.setRawInputType(type);
	}

	public int getInputType() {
		return mEtText.getInputType();
	}

	public void setImeActionLabel(CharSequence label, int actionId) {
		mEtText.setImeActionLabel(label, actionId);
	}

	public CharSequence getImeActionLabel() {
		return mEtText.getImeActionLabel();
	}

	public int getImeActionId() {
		return mEtText.getImeActionId();
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
		mEtText.setOnEditorActionListener(l);
	}

	public void onEditorAction(int actionCode) {
		mEtText.onEditorAction(actionCode);
	}

	public void setPrivateImeOptions(String type) {
		mEtText.setPrivateImeOptions(type);
	}

	public String getPrivateImeOptions() {
		return mEtText.getPrivateImeOptions();
	}

	public void setInputExtras(int xmlResId) throws XmlPullParserException,
			IOException {
		mEtText.setInputExtras(xmlResId);
	}

	public CharSequence getError() {
		return mEtText.getError();
	}

	@android.view.RemotableViewMethod
	public void setError(CharSequence error) {
		mEtText.setError(error);
	}

	public void setError(CharSequence error, Drawable icon) {
		mEtText.setError(error, icon);
	}

	public void setFilters(InputFilter[] filters) {
		mEtText.setFilters(filters);
	}

	public InputFilter[] getFilters() {
		return mEtText.getFilters();
	}

	public boolean isTextSelectable() {
		return mEtText.isTextSelectable();
	}

	public void setTextIsSelectable(boolean selectable) {
		mEtText.setTextIsSelectable(selectable);
	}

	public int getLineCount() {
		return mEtText.getLineCount();
	}

	public int getLineBounds(int line, android.graphics.Rect bounds) {
		return mEtText.getLineBounds(line, bounds);
	}

	@Override
	public int getBaseline() {
		return mEtText.getBaseline();
	}

	public void setExtractedText(android.view.inputmethod.ExtractedText text) {
		mEtText.setExtractedText(text);
	}

	public void setIncludeFontPadding(boolean includepad) {
		mEtText.setIncludeFontPadding(includepad);
	}

	public boolean getIncludeFontPadding() {
		return mEtText.getIncludeFontPadding();
	}

	public void setSelection(int start, int stop) {
		// Selection works directly on the field's Editable, and the indices are character offsets
		// into getText().
		android.text.Selection.setSelection(mEtText.getText(), start, stop);
	}

	public void setSelection(int index) {
		android.text.Selection.setSelection(mEtText.getText(), index);
	}

	public void selectAll() {
		android.text.Selection.selectAll(mEtText.getText());
	}

	public void extendSelection(int index) {
		android.text.Selection.extendSelection(mEtText.getText(), index);
	}

	public void setEllipsize(TextUtils.TruncateAt ellipsis) {
		mEtText.setEllipsize(ellipsis);
	}

	public void setCustomSelectionActionModeCallback(
			ActionMode.Callback actionModeCallback) {
		mEtText.setCustomSelectionActionModeCallback(actionModeCallback);
	}

	public ActionMode.Callback getCustomSelectionActionModeCallback() {
		return mEtText.getCustomSelectionActionModeCallback();
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// States of another type go to the superclass unchanged.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Null saved values leave mText and mUndoText as they are. The restored mText is not
		// written back into the field here.
		if (ss.text != null) {
			mText = ss.text;
		}

		if (ss.undotext != null) {
			mUndoText = ss.undotext;
		}

		// A saved visible undo button sets misShowUndo. From then on, checkedText() keeps undo
		// showing on an empty field, not only right after the restore.
		if (ss.btVisibility)
			misShowUndo = true;
		updateView();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		if (mTAG)
			Log.d(TAG, "onSaveInstanceState");
		Parcelable superState = super.onSaveInstanceState();
		boolean save = false;
		// Remember whether the undo button is currently shown.
		if (mBtUndo != null && mBtUndo.getVisibility() == View.VISIBLE)
			save = true;

		SavedState ss = new SavedState(superState);
		ss.btVisibility = save;
		// Only non-empty values are stored, so empty text comes back as null and is skipped on
		// restore.
		if (!(TextUtils.isEmpty(mText)))
			ss.text = mText;
		if (!(TextUtils.isEmpty(mUndoText)))
			ss.undotext = mUndoText;
		return ss;
	}

	/**
	 * Fields are written in the order flag, text, undo text, and the parcel constructor reads them
	 * back in that same order. Changing one side without the other misreads the parcel.
	 */
	public static class SavedState extends BaseSavedState {
		boolean btVisibility;
		CharSequence text;
		CharSequence undotext;

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// The flag is written as 1 or 0, and any non-zero value reads back as true.
			out.writeInt(btVisibility ? 1 : 0);
			TextUtils.writeToParcel(text, out, flags);
			TextUtils.writeToParcel(undotext, out, flags);
		}

		@Override
		public String toString() {
			String str = "TextView.SavedState{"
					+ Integer.toHexString(System.identityHashCode(this));
			if (text != null) {
				str += " text=" + text;
			}
			if (undotext != null) {
				str += " undotext=" + undotext;
			}
			return str + "}";
		}

		/**
		 * Parcelable needs this to rebuild the state, and it uses the private parcel constructor.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		private SavedState(Parcel in) {
			super(in);
			btVisibility = in.readInt() != 0;
			text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
			undotext = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		}
	}

	/**
	 * Only afterTextChanged does work. It stores a reference to the field's Editable in mText and
	 * refreshes the buttons.
	 */
	public class CustomUndoTextWathcer implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			mText = arg0;
			checkedText();
		}

		@Override
		public void beforeTextChanged(CharSequence cs, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
		}

	}

	private int convertDipToPixels(int ndip) {
		float mScale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 22 dip at density 1.5 gives
		// 33.5, which truncates to 33.
		int nPixel = (int) (ndip * mScale + 0.5f);
		return nPixel;
	}

	public void addTextChangedListener(TextWatcher watcher) {
		// Adds to the inner field's watchers instead of replacing them, so the button watcher
		// keeps running alongside the caller's.
		mEtText.addTextChangedListener(watcher);
	}

	public void setSelectAllOnFocus(boolean selectAllOnFocus) {
		mEtText.setSelectAllOnFocus(selectAllOnFocus);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// The listener setters forward to the inner field, so touches, clicks and keys on the text
		// reach the caller's listener and not the container's.
		mEtText.setOnTouchListener(l);
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// This replaces the focus listener installed in init(). After a call, gaining focus no
		// longer shows the soft keyboard, whatever setShowFocusedInputMethod() was given.
		mEtText.setOnFocusChangeListener(l);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mEtText.setOnClickListener(l);
	}

	@Override
	public void setOnKeyListener(OnKeyListener l) {
		mEtText.setOnKeyListener(l);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		mEtText.setOnLongClickListener(l);
	}

	@Override
	public void setOnDragListener(OnDragListener l) {
		mEtText.setOnDragListener(l);
	}

	public EditText getChildEditText() {
		// Returns the child itself, so changes made through it skip this class's wrappers. Text
		// edits still pass through the watcher.
		return mEtText;
	}

	public Button getChildUndoButton() {
		return mBtUndo;
	}

	public Button getChildDeleteButton() {
		return mBtDelete;
	}

	public CharSequence getUndoText() {
		return mUndoText;
	}

	public void setData(boolean bVisible, CharSequence text,
			CharSequence undotext) {
		// Passing false does not hide an undo button that is already visible.
		if (bVisible) {
			mBtUndo.setVisibility(View.VISIBLE);
		}
		// Neither value is put into the field. mText is replaced by the field's Editable at the
		// next edit, and mUndoText is what the undo button restores.
		mText = text;
		mUndoText = undotext;
	}

	public void setShowFocusedInputMethod(boolean bShow) {
		// Takes effect the next time the inner field gains focus.
		mShowInputMethod = bShow;
	}

	private boolean isShowFocusedInputMethod() {
		return mShowInputMethod;
	}
}
