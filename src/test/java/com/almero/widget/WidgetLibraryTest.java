package com.almero.widget;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.almero.device.Device;
import com.almero.device.RecordingGL;
import com.almero.opengles.glup.GLShapes;
import com.almero.widget.util.SkyLayoutInflater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetLibraryTest {
    private Activity activity;
    private LinearLayout screen;

    @Before
    public void setUp() throws Exception {
        Device.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RR.Init(activity);
        screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
    }

    @Test
    public void aPositiveNegativeSliderKeepsItsProgressWithinItsBoundsAndTellsItsListener() {
        SkySlide balance = new SkySlide(activity, -12, 12);
        screen.addView(balance, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SkySlide.H_SLIDE_MIN));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> heard = new ArrayList<>();
        balance.setOnSkySlideListener(new SkySlide.OnSkySlideListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                heard.add(String.valueOf(progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                heard.add("start");
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                heard.add("stop");
            }
        });
        assertEquals(24, balance.getMax());
        balance.setProgress(-10);
        assertEquals(-10, balance.getProgress());

        for (int i = 0; i < 3; i++) {
            balance.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
        assertEquals(-12, balance.getProgress());
        assertEquals(List.of("-11", "-12"), heard);
        balance.setProgress(11);
        balance.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        balance.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(12, balance.getProgress());

        heard.clear();
        float y = balance.getHeight() / 2f;
        touch(balance, MotionEvent.ACTION_DOWN, xOf(balance, 0), y);
        assertEquals(0, balance.getProgress());
        touch(balance, MotionEvent.ACTION_MOVE, xOf(balance, 0) + 2, y);
        touch(balance, MotionEvent.ACTION_MOVE, xOf(balance, -7), y);
        touch(balance, MotionEvent.ACTION_MOVE, -100, y);
        touch(balance, MotionEvent.ACTION_MOVE, -200, y);
        assertEquals(-12, balance.getProgress());
        touch(balance, MotionEvent.ACTION_MOVE, balance.getWidth() + 100, y);
        touch(balance, MotionEvent.ACTION_UP, balance.getWidth() + 100, y);
        assertEquals(12, balance.getProgress());
        assertEquals(List.of("start", "0", "-7", "-12", "12", "stop"), heard);
    }

    @Test
    public void theEditFieldsDeleteClearsItAndUndoBringsTheTextBack() {
        SkyEditText field = new SkyEditText(activity);
        screen.addView(field);
        field.setText("meeting notes");
        assertTrue(field.isShowDeleteButton());

        field.getChildDeleteButton().performClick();
        assertEquals("", field.getText().toString());
        assertTrue(field.isShowUndoButton());
        assertTrue(!field.isShowDeleteButton());

        field.getChildUndoButton().performClick();
        assertEquals("meeting notes", field.getText().toString());
        assertTrue(field.isShowDeleteButton());
        assertTrue(!field.isShowUndoButton());
    }

    @Test
    public void aParallelogramGetsItsFourthCornerAndIsDrawnAsAStrip() {
        RecordingGL renderer = new RecordingGL();
        new GLShapes().glupParallelf(renderer.gl, 1, 1, 0, 3, 1, 0, 2, 2, 0);
        assertEquals(2, renderer.calls.size());
        RecordingGL.Call vertices = renderer.calls.get(0);
        assertEquals("glVertexPointer", vertices.name);
        assertEquals(3, vertices.args[0]);
        assertEquals(GL10.GL_FLOAT, vertices.args[1]);
        assertArrayEquals(new float[] {1, 1, 0, 3, 1, 0, 2, 2, 0, 4, 2, 0}, vertices.floats(3), 0f);
        assertEquals("glDrawArrays(" + GL10.GL_TRIANGLE_STRIP + ", 0, 4)", renderer.calls.get(1).toString());
    }

    @Test
    public void theLayoutInflaterCreatesTheWheelPickersInTheResourcePackage() {
        SkyLayoutInflater.clearAll();
        SkyLayoutInflater.init(activity);
        android.content.res.Resources resources = RR.GetResContext().getResources();
        ViewGroup pickers = (ViewGroup) SkyLayoutInflater.inflate(
                resources.getLayout(resources.getIdentifier("wheel_pickers", "layout", "com.almero.res")), null);
        ViewGroup numberRow = (ViewGroup) pickers.getChildAt(2);
        assertTrue(pickers.getChildAt(0) instanceof SkyWheelDatePicker);
        assertTrue(pickers.getChildAt(1) instanceof SkyWheelTimePicker);
        assertTrue(numberRow.getChildAt(0) instanceof SkyWheelNumberPicker);
        assertTrue(numberRow.getChildAt(1) instanceof SkyWheelNumberPicker.CustomEditText);
        assertSame(RR.GetResContext(), pickers.getChildAt(0).getContext());
    }

    /** Where a finger lands for the user-facing value: the raw value's step inside the padding. */
    private static float xOf(SkySlide slide, int value) {
        float step = (slide.getWidth() - slide.getPaddingLeft() - slide.getPaddingRight()) / (float) slide.getMax();
        return slide.getPaddingLeft() + (value + 12) * step;
    }

    private static void touch(SkySlide slide, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        slide.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
