/*
 * Shared helpers for Robolectric tests of the editor. They open AddBackgroundActivity with a
 * fromMain extra, advance the main looper so posted work and animations run, write solid-colour
 * PNG files, read back bitmaps and layout params, drive the colour picker dialog, and build
 * multi-finger touch events. Tests call idle() after clicks that post work or start animations.
 * NATIVE graphics mode makes bitmap pixels, PNG compression and decoding real, so tests can
 * compare actual pixel values.
 */
package com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Starts the editor as the launcher does and drives it with real touches, files and results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorTestBase {

    static ActivityController<AddBackgroundActivity> startEditor(boolean fromMain) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are attached before a test clicks or touches them.
        return Robolectric.buildActivity(AddBackgroundActivity.class,
                new Intent().putExtra("fromMain", fromMain)).setup();
    }

    /** Runs what is due on the main thread, and the animations of the next second. */
    static void idle() {
        // This moves the clock forward a full second and runs everything that falls due in it. Any
        // animation shorter than that, such as the delete animation in StickerCutoutTest,
        // therefore ends here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static File writePng(File file, int width, int height, int color) throws IOException {
        // This lets a test write into a folder that does not exist yet, such as the DCIM cutout
        // folder. The result is ignored because an existing folder also gives false.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel gets the same ARGB value, so a test can check any point, such as the centre.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so decoding gives back the exact colour; the quality argument has
            // no effect on PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap bitmapOf(ImageView view) {
        // This gives null when the view has no drawable. A drawable that is not a BitmapDrawable
        // throws ClassCastException at the cast.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static RelativeLayout.LayoutParams paramsOf(RelativeLayout view) {
        return (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    /** Sets the open colour picker's bars and presses one of its buttons. */
    static void pickColor(int red, int green, int blue, int button) {
        // The picker must be the dialog shown last; any dialog opened after it would be picked up
        // here instead.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_red)).setProgress(red);
        ((SeekBar) dialog.findViewById(R.id.seek_green)).setProgress(green);
        ((SeekBar) dialog.findViewById(R.id.seek_blue)).setProgress(blue);
        // button is one of the DialogInterface.BUTTON_* constants, for example BUTTON_POSITIVE to
        // accept the colour.
        dialog.getButton(button).performClick();
        // Runs what the button's listener posted, so the caller sees its effect.
        idle();
    }

    /** Sends one event with a finger at each (x, y) pair, in the parent's coordinates. */
    static void touch(RelativeLayout parent, int action, float... xy) {
        // A trailing odd value is dropped by the integer division: 4 values make 2 fingers, and 5
        // values also make 2.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0 to count-1, so each finger's id matches its index, which
            // secondFinger relies on.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. Meta state, button state, device, edge flags,
        // source and flags are 0, and the precision is 1.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        parent.dispatchTouchEvent(event);
        // The event goes back to the shared pool, so nothing may keep it after dispatch.
        event.recycle();
    }

    /** A second finger going down or up as finger index 1. */
    static int secondFinger(int action) {
        // The pointer index sits above ACTION_POINTER_INDEX_SHIFT (8). For example,
        // ACTION_POINTER_DOWN (5) becomes 5 | 256 = 261, meaning pointer index 1 went down.
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }
}
