/*
 * Builds one vertical screen in a 360 by 640 dp Robolectric configuration and drives each part of
 * the widget library once, printing a line per part instead of asserting anything. Sliders and
 * text views are added first, and the main looper is idled so they get a size before keys, focus
 * and clicks are sent. Animation drawables are hosted in views so that their frames run through
 * the looper. The wheel pickers are inflated from a layout, and the GL shapes are drawn into a
 * recorder that lists each call. Finally the window is drawn natively and saved as a PNG.
 */
package com.almero.widget;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.almero.device.Device;
import com.almero.device.RecordingGL;
import com.almero.opengles.glup.GLShapes;
import com.almero.widget.Animation.SkyAlphaAnimation;
import com.almero.widget.Animation.SkyAlphaAnimationDrawable;
import com.almero.widget.Animation.SkyStateAniDrawable;
import com.almero.widget.Animation.SkySwitchAnimationDrawable;
import com.almero.widget.debug.MemInfo;
import com.almero.widget.debug.Reflect;
import com.almero.widget.util.SkyLayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The widget library used as a program uses it (mvn -q test -Dtest=WidgetExample): it shows the
 * four sliders, a scrolling static text and an edit field, runs the animations, inflates the wheel
 * pickers, draws the GL shapes, calls the debug helpers, prints what each did and writes the screen
 * to target/widgets.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class WidgetExample {

    @Test
    public void example() throws Exception {
        Device.start(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("RR.Init: " + RR.Init(activity) + ", font " + RR.getFont());

        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(Color.rgb(236, 239, 241));
        activity.setContentView(screen);

        SkySlide volume = new SkySlide(activity, 15);
        volume.setTitle("Volume");
        volume.setLevel(true);
        volume.setPopupBox(true);
        volume.setDivider(true);
        volume.setProgress(7);
        SkySlideBlue balance = new SkySlideBlue(activity, -12, 12);
        balance.setTitle("Balance");
        balance.setLevel(true);
        balance.setPopupBox(true);
        balance.setProgress(-4);
        SkySlideTheme brightness = new SkySlideTheme(activity, 10);
        brightness.setTitle("Brightness");
        brightness.setLevel(true);
        brightness.setProgress(6);
        SkySlide_Simple speed = new SkySlide_Simple(activity, 5);
        speed.setProgress(2);
        // The two arrays pair by index, so each slider gets the row height constant at the same
        // position.
        SeekBar[] slides = {volume, balance, brightness, speed};
        int[] heights = {SkySlide.H_SLIDE_MAX, SkySlideBlue.H_SLIDE_MAX, SkySlideTheme.H_SLIDE_MID, SkySlide_Simple.H_SLIDE_MIN};
        for (int i = 0; i < slides.length; i++) {
            screen.addView(slides[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heights[i]));
        }

        SkyStaticText news = new SkyStaticText(activity);
        news.setText("A static text far wider than the view that shows it scrolls while it has the focus");
        news.setFocusableInTouchMode(true);
        screen.addView(news, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        SkyEditText name = new SkyEditText(activity);
        name.setText("meeting notes");
        screen.addView(name);
        settle();

        volume.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
        balance.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_LEFT));
        for (SeekBar slide : slides) {
            // getMax reports the width of the range, so a slider built for -12 to 12 prints a
            // maximum of 24, while its progress is the signed value.
            System.out.println(slide.getClass().getSimpleName() + ": progress " + slide.getProgress() + " of " + slide.getMax()
                    + ", " + slide.getWidth() + "x" + slide.getHeight());
        }

        // Focus is what lets the long text scroll, and the second settle gives it two seconds of
        // looper time to move.
        news.requestFocus();
        settle();
        System.out.println("SkyStaticText: focused " + news.isFocused() + ", scrolled " + scroll(news) + " px");

        // The text between delete and undo is kept so that the line can show both steps.
        name.getChildDeleteButton().performClick();
        String deleted = name.getText().toString();
        name.getChildUndoButton().performClick();
        System.out.println("SkyEditText: delete gives \"" + deleted + "\", undo gives \"" + name.getText() + "\"");

        SkyAlphaAnimation fade = new SkyAlphaAnimation(0f, 1f);
        fade.setDuration(300);
        fade.initialize(100, 100, 100, 100);
        Transformation half = new Transformation();
        // Before any frame, the start time is Animation.START_ON_FIRST_FRAME, which is -1, so this
        // call at time 149 only fixes the start there. setStartTime(0) then puts the call at 150
        // at 150 of 300 ms, exactly half the duration.
        fade.getTransformation(fade.getStartTime() + 150, half);
        fade.setStartTime(0);
        fade.getTransformation(150, half);
        System.out.println("SkyAlphaAnimation: alpha at half time " + half.getAlpha());

        Drawable red = new ColorDrawable(Color.RED);
        Drawable blue = new ColorDrawable(Color.BLUE);
        SkyAlphaAnimationDrawable blink = new SkyAlphaAnimationDrawable(red, 200, 5);
        SkySwitchAnimationDrawable turn = new SkySwitchAnimationDrawable(red, blue, 200, 5);
        SkyStateAniDrawable states = new SkyStateAniDrawable(new ColorDrawable[] {
            new ColorDrawable(Color.GRAY), new ColorDrawable(Color.WHITE), new ColorDrawable(Color.YELLOW), new ColorDrawable(Color.GREEN)});
        // One 12 px row per drawable: setBackground makes the view the drawable's callback, so the
        // frames the drawables schedule run on the main looper during settle().
        View[] holders = {new View(activity), new View(activity), new View(activity)};
        Drawable[] animations = {blink, turn, states};
        for (int i = 0; i < holders.length; i++) {
            holders[i].setBackground(animations[i]);
            screen.addView(holders[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 12));
        }
        blink.start();
        turn.start();
        // The state drawable runs from the normal state towards the pressed one, and
        // getCurrentStateIndex shows where it stands two seconds later.
        states.start(SkyStateAniDrawable.STATE_NORMAL, SkyStateAniDrawable.STATE_PRESSED);
        settle();
        System.out.println("animation drawables: alpha " + blink.isRunning() + ", switch " + turn.isRunning()
                + ", state " + states.isRunning() + " -> state " + states.getCurrentStateIndex());

        SkyLayoutInflater.init(activity);
        XmlResourceParser layout = RR.GetResContext().getResources().getLayout(
                RR.GetResContext().getResources().getIdentifier("wheel_pickers", "layout", "com.almero.res"));
        // The layout id is looked up by name and type in the package com.almero.res. The child at
        // index 2 is itself a row, and its two children are printed.
        ViewGroup pickers = (ViewGroup) SkyLayoutInflater.inflate(layout, null);
        ViewGroup numberRow = (ViewGroup) pickers.getChildAt(2);
        // getName on the row's second child prints the full binary name, so a nested class appears
        // with a $ separator.
        System.out.println("SkyLayoutInflater: " + pickers.getChildAt(0).getClass().getSimpleName() + ", "
                + pickers.getChildAt(1).getClass().getSimpleName() + ", " + numberRow.getChildAt(0).getClass().getSimpleName()
                + ", " + numberRow.getChildAt(1).getClass().getName());

        // Each glup call writes to renderer.gl, and renderer.calls keeps the calls in order.
        // size() counts them, and subList(0, 2) shows the first two; it throws if fewer than two
        // were made.
        RecordingGL renderer = new RecordingGL();
        GLShapes shapes = new GLShapes();
        shapes.glupTrianglef(renderer.gl, 0, 0, 0, 1, 0, 0, 0, 1, 0);
        shapes.glupRect3f(renderer.gl, -1, -1, 1, 1, 0);
        shapes.glupSolidCubef(renderer.gl, -1, -1, -1, 1, 1, 1);
        shapes.glupHexagramf(renderer.gl, 1);
        shapes.glupSolidPolygonf(renderer.gl, 1, 6);
        shapes.glupWireCirclef(renderer.gl, 1);
        System.out.println("GLShapes: " + renderer.calls.size() + " GL calls, first " + renderer.calls.subList(0, 2));

        MemInfo.printfMemInfo("WidgetExample");
        Reflect.fiddle();
        System.out.println("MemInfo and Reflect.fiddle called");

        View root = activity.getWindow().getDecorView();
        // The decor view takes its size from layout in the 360 by 640 dp configuration, and native
        // graphics mode paints real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream creates no directories, so target must already exist, as it does in a
        // Maven build. PNG is lossless, so the quality of 100 has no effect.
        try (OutputStream out = new FileOutputStream("target/widgets.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/widgets.png");
    }

    /**
     * idleFor moves the main looper's clock two seconds forward and runs every task that falls due
     * along the way, including delayed layout and animation frames.
     */
    private static void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * View declares computeHorizontalScrollOffset protected, so it is called by name through
     * reflection. It returns the text's horizontal scroll in pixels.
     */
    private static int scroll(View view) {
        return org.robolectric.util.ReflectionHelpers.callInstanceMethod(view, "computeHorizontalScrollOffset");
    }
}
