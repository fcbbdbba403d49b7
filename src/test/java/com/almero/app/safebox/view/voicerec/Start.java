/*
 * Launches the list activity in Robolectric with an explicit intent, lets queued work run, and
 * then prints the action bar title and either each visible row or, when the list is hidden, the
 * label of the import button. Device.start runs on the application before the activity is built.
 * writePng draws the window's decor view, which only has a size once the activity has been laid
 * out.
 */
package com.almero.app.safebox.view.voicerec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.safebox.view.voicerec.activity.ListPlayerActivity;
import com.almero.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start (mvn -q test -Dtest=Start): brings the device up, opens the list screen as the Safebox
 * app does, for the recordings that lie in /data/safe_contents/Voicerec/, prints what the screen
 * shows and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Device.start(RuntimeEnvironment.getApplication());
        // The intent names the device's package and the activity class, so the activity receives
        // an explicit launch intent rather than the default empty one.
        Intent intent = new Intent().setClassName(Device.PACKAGE, ListPlayerActivity.class.getName());
        Activity screen = Robolectric.buildActivity(ListPlayerActivity.class, intent).setup().get();
        // Two seconds of settling let posted work finish before anything on the screen is read.
        Device.settle(Duration.ofSeconds(2));

        System.out.println(screen.getActionBar().getTitle());
        ListView list = (ListView) screen.findViewById(R.id.record_list);
        if (list.getVisibility() == View.VISIBLE) {
            // getChildCount counts only the rows currently attached on screen, not every item the
            // adapter holds.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // %-30s pads the first column to 30 characters, left aligned, so the other two
                // columns line up.
                System.out.printf("  %-30s %s  %s%n", text(row, R.id.text11), text(row, R.id.text21), text(row, R.id.text22));
            }
        } else {
            System.out.println("  (no recordings)  [" + ((Button) screen.findViewById(R.id.import_safebox)).getText() + "]");
        }
        writePng(screen.getWindow().getDecorView(), "target/screen.png");
        System.out.println("screen: target/screen.png");
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    static void writePng(View view, String path) throws IOException {
        // createBitmap throws on a zero width or height, which is what a view has before layout.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
