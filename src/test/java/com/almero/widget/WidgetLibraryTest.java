/*
 * Asserts the behaviour of the widget library's sliders, edit field, animation drawables, static
 * text, layout inflater and GL shape helpers under Robolectric. setUp starts the device, builds an
 * activity and sets an empty vertical LinearLayout as its content. Each test adds its views to
 * that layout and idles the main looper before reading any sizes. Touches and keys go straight to
 * onTouchEvent and onKeyDown. GL output is checked through the calls RecordingGL records, which
 * last() finds by name.
 */
package com.almero.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.almero.device.Device;
import com.almero.device.RecordingGL;
import com.almero.opengles.glup.GLShapes;
import com.almero.widget.Animation.SkyAlphaAnimationDrawable;
import com.almero.widget.Animation.SkyStateAniDrawable;
import com.almero.widget.Animation.SkySwitchAnimationDrawable;
import com.almero.widget.util.SkyLayoutInflater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // A slider built for -12 to 12 has 24 steps, so getMax is 24, yet setProgress and
        // getProgress use the signed value, and -10 reads back as -10.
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

        // Three left presses from -10 give -11 and then -12. The third press is held at the
        // minimum and is not reported, so the listener hears only two values.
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
        // Pressing at the x of value 0, the middle of the track, both starts tracking and reports
        // 0, so the listener hears "start" and then "0".
        touch(balance, MotionEvent.ACTION_DOWN, xOf(balance, 0), y);
        assertEquals(0, balance.getProgress());
        // A move of two pixels stays inside the step around 0, and the expected list holds no
        // value for it.
        touch(balance, MotionEvent.ACTION_MOVE, xOf(balance, 0) + 2, y);
        touch(balance, MotionEvent.ACTION_MOVE, xOf(balance, -7), y);
        // Both moves to the left of the view clamp to -12, but only the first changes the value,
        // so -12 is heard once.
        touch(balance, MotionEvent.ACTION_MOVE, -100, y);
        touch(balance, MotionEvent.ACTION_MOVE, -200, y);
        assertEquals(-12, balance.getProgress());
        touch(balance, MotionEvent.ACTION_MOVE, balance.getWidth() + 100, y);
        // The release lands where the last move already put the value, so it reports no new value,
        // only "stop".
        touch(balance, MotionEvent.ACTION_UP, balance.getWidth() + 100, y);
        assertEquals(12, balance.getProgress());
        assertEquals(List.of("start", "0", "-7", "-12", "12", "stop"), heard);
    }

    @Test
    public void theOtherSlidersFollowANewMaximumTheirKeysAndACancelAndADisabledOneIgnoresTouches() {
        SkySlide_Simple speed = new SkySlide_Simple(activity, 10);
        SkySlideTheme brightness = new SkySlideTheme(activity, 10);
        screen.addView(speed, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SkySlide_Simple.H_SLIDE_MIN));
        screen.addView(brightness, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SkySlideTheme.H_SLIDE_MIN));
        idle();
        for (SeekBar slide : new SeekBar[] {speed, brightness}) {
            // setMax(5) is applied after layout. A tap in the middle is then accepted at either 2
            // or 3, since the middle of five steps is 2.5 and either rounding passes.
            slide.setMax(5);
            touch(slide, MotionEvent.ACTION_DOWN, slide.getWidth() / 2f, slide.getHeight() / 2f);
            touch(slide, MotionEvent.ACTION_UP, slide.getWidth() / 2f, slide.getHeight() / 2f);
            assertTrue(slide.getClass().getSimpleName(), Math.abs(slide.getProgress() - 2.5) <= 0.5);
        }

        List<String> heard = new ArrayList<>();
        brightness.setOnSkySlideListener(new SkySlideTheme.OnSkySlideListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                heard.add("start");
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                heard.add("stop");
            }
        });
        touch(brightness, MotionEvent.ACTION_DOWN, brightness.getWidth() / 4f, brightness.getHeight() / 2f);
        // ACTION_CANCEL ends tracking just as a release does, so the listener hears "stop" after
        // "start".
        touch(brightness, MotionEvent.ACTION_CANCEL, brightness.getWidth() / 4f, brightness.getHeight() / 2f);
        assertEquals(List.of("start", "stop"), heard);

        // These two sliders are never added to the screen or laid out. A key press still moves
        // each one from 0 to -1, so they too hold signed values.
        SkySlideBlue blue = new SkySlideBlue(activity, -12, 12);
        SkySlideTheme theme = new SkySlideTheme(activity, -12, 12);
        for (SeekBar slide : new SeekBar[] {blue, theme}) {
            slide.setProgress(0);
            slide.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
            assertEquals(slide.getClass().getSimpleName(), -1, slide.getProgress());
        }

        SkySlide volume = new SkySlide(activity, 15);
        screen.addView(volume, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SkySlide.H_SLIDE_MIN));
        idle();
        volume.setProgress(3);
        // Disabled after its value is set, the slider must ignore the whole down, move and up
        // sequence near its right end and keep 3.
        volume.setEnabled(false);
        touch(volume, MotionEvent.ACTION_DOWN, volume.getWidth() - 20, volume.getHeight() / 2f);
        touch(volume, MotionEvent.ACTION_MOVE, volume.getWidth() - 10, volume.getHeight() / 2f);
        touch(volume, MotionEvent.ACTION_UP, volume.getWidth() - 10, volume.getHeight() / 2f);
        assertEquals(3, volume.getProgress());
    }

    @Test
    public void aPositiveNegativeSliderShowsItsSignedValueAsTheDbReading() {
        SeekBar[] slides = {new SkySlide(activity, -12, 12), new SkySlideBlue(activity, -12, 12), new SkySlideTheme(activity, -12, 12)};
        ((SkySlide) slides[0]).setLvStrType(SkySlide.LEVEL_TYPE_DB);
        ((SkySlideBlue) slides[1]).setLvStrType(SkySlideBlue.LEVEL_TYPE_DB);
        ((SkySlideTheme) slides[2]).setLvStrType(SkySlideTheme.LEVEL_TYPE_DB);
        ((SkySlide) slides[0]).setLevel(true);
        ((SkySlideBlue) slides[1]).setLevel(true);
        ((SkySlideTheme) slides[2]).setLevel(true);
        for (SeekBar slide : slides) {
            slide.setProgress(3);
            screen.addView(slide, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        }
        idle();
        for (SeekBar slide : slides) {
            List<String> texts = new ArrayList<>();
            // This Canvas subclass records each string passed to the drawText(String, float,
            // float, Paint) overload and draws nothing. Text drawn through the other overloads is
            // not seen.
            slide.draw(new Canvas(Bitmap.createBitmap(slide.getWidth(), slide.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                    texts.add(text);
                }
            });
            // The reading must be the signed value 3, and "-9", which is 3 + (-12), must not
            // appear.
            assertTrue(slide.getClass().getSimpleName() + " " + texts, texts.contains("3") && !texts.contains("-9"));
        }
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
        // Three corners are given: (1,1,0), (3,1,0) and (2,2,0). The fourth corner is second plus
        // third minus first, (3+2-1, 1+2-1, 0) = (4,2,0). It is appended last, so a strip of four
        // vertices draws the two triangles.
        new GLShapes().glupParallelf(renderer.gl, 1, 1, 0, 3, 1, 0, 2, 2, 0);
        assertEquals(2, renderer.calls.size());
        RecordingGL.Call vertices = renderer.calls.get(0);
        assertEquals("glVertexPointer", vertices.name);
        assertEquals(3, vertices.args[0]);
        assertEquals(GL10.GL_FLOAT, vertices.args[1]);
        // floats(3) reads the buffer at argument index 3, which is the pointer argument of
        // glVertexPointer(size, type, stride, pointer).
        assertArrayEquals(new float[] {1, 1, 0, 3, 1, 0, 2, 2, 0, 4, 2, 0}, vertices.floats(3), 0f);
        assertEquals("glDrawArrays(" + GL10.GL_TRIANGLE_STRIP + ", 0, 4)", renderer.calls.get(1).toString());
    }

    @Test
    public void theCircleAndRectanglePointersHoldTheWholeShape() {
        RecordingGL renderer = new RecordingGL();
        GLShapes shapes = new GLShapes();
        shapes.glupCirclefPointer(renderer.gl, 1);
        shapes.glupDrawWireCircle(renderer.gl);
        // With the circle pointer set, the wire circle ends in a LINE_LOOP over 512 vertices
        // starting at index 1, so vertex 0 is left out of the outline.
        assertEquals("glDrawArrays(" + GL10.GL_LINE_LOOP + ", 1, 512)", renderer.calls.get(renderer.calls.size() - 1).toString());

        renderer.calls.clear();
        shapes.glupTexCirclePointer(renderer.gl, 2, 8);
        float[] circle = last(renderer, "glVertexPointer").floats(3);
        // With radius 2 and 8 segments, the vertex array holds 8 + 2 vertices of four floats each,
        // 40 in all. The texture array holds two floats per vertex, 20 in all.
        assertEquals((8 + 2) * 4, circle.length);
        // Floats 12 to 15 are vertex 3, which is (0, 2, 0, 1): radius 2 on the y axis. The
        // tolerance allows for rounding in the sine and cosine.
        assertArrayEquals(new float[] {0, 2, 0, 1}, java.util.Arrays.copyOfRange(circle, 3 * 4, 4 * 4), 1e-5f);
        assertEquals((8 + 2) * 2, last(renderer, "glTexCoordPointer").floats(3).length);

        shapes.glupRect3fPointer(renderer.gl, 3, 3, 5, 4, 2);
        // The calls are not cleared here, so last() finds the rectangle's glNormalPointer, whose
        // buffer is argument 2 of glNormalPointer(type, stride, pointer). All four normals are (0,
        // 0, 1).
        assertArrayEquals(new float[] {0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1}, last(renderer, "glNormalPointer").floats(2), 0f);
    }

    /**
     * Walks every recorded call and keeps the latest one with that name, so it returns null when
     * none matches.
     */
    private static RecordingGL.Call last(RecordingGL renderer, String name) {
        RecordingGL.Call found = null;
        for (RecordingGL.Call call : renderer.calls) {
            found = call.name.equals(name) ? call : found;
        }
        return found;
    }

    @Test
    public void theAnimationDrawablesPlayAgainAfterTheyEndAndMoveLastEndsThem() {
        ColorDrawable red = new ColorDrawable(Color.RED);
        // No callback is set, so Drawable.scheduleSelf does nothing, and the test drives each of
        // the four frames by calling run() itself.
        SkyAlphaAnimationDrawable blink = new SkyAlphaAnimationDrawable(red, 80, 4);
        blink.start();
        // start() applies the first frame at once, and its alpha is kept to compare against a
        // restart.
        int firstFrame = red.getAlpha();
        for (int i = 0; i < 4; i++) {
            blink.run();
        }
        assertEquals(255, red.getAlpha());
        assertFalse(blink.isRunning());
        // Starting after the end must replay from the first frame rather than stay at full alpha.
        blink.start();
        assertEquals(firstFrame, red.getAlpha());

        List<Runnable> pending = new ArrayList<>();
        SkySwitchAnimationDrawable turn = new SkySwitchAnimationDrawable(red, new ColorDrawable(Color.BLUE), 80, 4);
        // From here on, scheduled frames collect in pending instead of running, so the test
        // decides when they run.
        turn.setCallback(frames(pending));
        turn.start();
        for (int i = 0; i < 4; i++) {
            turn.run();
        }
        assertFalse(turn.isRunning());
        assertTrue(turn.setTimeAndFrame(120, 4));
        turn.start();
        // moveLast during a run, followed by running every pending frame, must leave the drawable
        // stopped.
        turn.moveLast();
        runAll(pending);
        assertFalse(turn.isRunning());

        SkyStateAniDrawable states = new SkyStateAniDrawable(new ColorDrawable[] {
            new ColorDrawable(Color.GRAY), new ColorDrawable(Color.WHITE), new ColorDrawable(Color.YELLOW), new ColorDrawable(Color.GREEN)});
        states.setCallback(frames(pending));
        states.start(SkyStateAniDrawable.STATE_NORMAL, SkyStateAniDrawable.STATE_PRESSED);
        // The state drawable goes the same way: it starts from normal towards pressed, moveLast
        // jumps to pressed, and the pending frames end it.
        states.moveLast(SkyStateAniDrawable.STATE_PRESSED);
        runAll(pending);
        assertFalse(states.isRunning());
    }

    /** A drawable's callback that keeps the frames it schedules until they are unscheduled. */
    private static Drawable.Callback frames(List<Runnable> pending) {
        return new Drawable.Callback() {
            public void invalidateDrawable(Drawable who) {
            }

            public void scheduleDrawable(Drawable who, Runnable what, long when) {
                pending.add(what);
            }

            public void unscheduleDrawable(Drawable who, Runnable what) {
                // The runnable is removed by identity, so only that exact one is dropped.
                pending.removeIf(frame -> frame == what);
            }
        };
    }

    private static void runAll(List<Runnable> pending) {
        // The loop runs over a copy, and each frame is removed from pending before it runs. A
        // frame that schedules another only adds it to pending for a later pass. A frame already
        // in the copy still runs even if an earlier frame unscheduled it.
        for (Runnable frame : new ArrayList<>(pending)) {
            pending.remove(frame);
            frame.run();
        }
    }

    /**
     * NATIVE graphics mode on this test makes draw() paint real pixels, which the ink check reads
     * back with getPixel.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStaticTextTakesTheWidthOfANewTextAndPlacesAndDrawsItWhole() {
        SkyStaticText label = new SkyStaticText(activity);
        label.setText("short");
        label.setPadding(40, 0, 0, 0);
        // With a WRAP_CONTENT width, the label's width follows its text. After the longer text it
        // must equal the 40 px left padding plus miDrawTextWidth.
        screen.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 60));
        idle();
        int shortWidth = label.getWidth();
        label.setText("a much longer text");
        idle();
        assertEquals(40 + label.miDrawTextWidth, label.getWidth());
        assertTrue(label.getWidth() > shortWidth);
        Bitmap bitmap = Bitmap.createBitmap(label.getWidth(), label.getHeight(), Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(bitmap));
        boolean inkPastTheTextWidth = false;
        // Scans the columns from miDrawTextWidth to the right edge, which are the last 40 px. The
        // padding shifts the text right by 40, so ink there shows that the end of the text is
        // drawn rather than cut off at the text width.
        for (int x = label.miDrawTextWidth; x < label.getWidth(); x++) {
            for (int y = 0; y < label.getHeight(); y++) {
                inkPastTheTextWidth |= Color.alpha(bitmap.getPixel(x, y)) != 0;
            }
        }
        assertTrue(inkPastTheTextWidth);

        SkyStaticText centred = new SkyStaticText(activity);
        centred.setText("mid");
        centred.SetAlignment(Layout.Alignment.ALIGN_CENTER, false);
        screen.addView(centred, new LinearLayout.LayoutParams(300, 60));
        idle();
        // In a 300 px row, centred text starts at (300 - width) / 2, so a 60 px text would start
        // at 120. One pixel of rounding is allowed.
        assertEquals((300 - centred.miDrawTextWidth) / 2f, centred.mLayout.getLineLeft(0), 1f);

        SkyStaticText news = new SkyStaticText(activity);
        news.setText("A static text far wider than the view that shows it scrolls while it has the focus");
        news.setFocusableInTouchMode(true);
        // A 100 px row is far narrower than the text, so focus plus three seconds of looper time
        // must scroll it. A one-letter text must then bring the offset back to 0.
        screen.addView(news, new LinearLayout.LayoutParams(100, 60));
        idle();
        news.requestFocus();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(news.computeHorizontalScrollOffset() > 0);
        news.setText("a");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(0, news.computeHorizontalScrollOffset());
    }

    /**
     * idle() runs only the tasks already due, without moving the clock as idleFor does.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theLayoutInflaterCreatesTheWheelPickersInTheResourcePackage() {
        // The inflater is used through static calls, so clearAll runs before init to start this
        // test without whatever earlier calls set up.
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
        // assertSame requires the exact context object used for the lookup above, not merely an
        // equal one.
        assertSame(RR.GetResContext(), pickers.getChildAt(0).getContext());
    }

    /** Where a finger lands for the user-facing value: the raw value's step inside the padding. */
    private static float xOf(SkySlide slide, int value) {
        // step is the inner track width divided by getMax, and value + 12 assumes a minimum of
        // -12. With an inner width of 240 and a max of 24, a value of -7 lands 50 px right of the
        // left padding.
        float step = (slide.getWidth() - slide.getPaddingLeft() - slide.getPaddingRight()) / (float) slide.getMax();
        return slide.getPaddingLeft() + (value + 12) * step;
    }

    private static void touch(View slide, int action, float x, float y) {
        // Down time and event time are the same. The event goes straight to onTouchEvent,
        // bypassing dispatchTouchEvent and any parent view.
        long now = android.os.SystemClock.uptimeMillis();
        slide.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
