/*
 * Checks the save and share path. The test picks background b3 and sticker 0, then presses save.
 * It expects exactly one PNG in "Auto Photo Cut Paste" under external storage, with the canvas
 * size and with background and sticker pixels where they belong. Save should then start
 * ShareActivity, passing the file URI both as data and as the "uri" extra. The share screen must
 * wrap an image/png ACTION_SEND in a chooser. A second case blocks the folder and expects the
 * save_error toast and no started activity.
 */
package com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Save writes the canvas as a PNG, and the share screen sends it on. */
public class SaveShareTest extends EditorTestBase {

    @Test
    public void savedCanvasIsAPngThatTheShareScreenSends() {
        AddBackgroundActivity editor = startEditor(true).get();
        editor.findViewById(R.id.btn_bg).performClick();
        // b3 is a bundled background in the background tab opened by btn_bg.
        editor.findViewById(R.id.b3).performClick();
        editor.findViewById(R.id.btn_sticker).performClick();
        // Lets the sticker list bind its rows; before that, findViewHolderForAdapterPosition gives
        // null.
        idle();
        editor.stickerRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        editor.findViewById(R.id.btn_save).performClick();

        File folder = new File(Environment.getExternalStorageDirectory(), "Auto Photo Cut Paste");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(317, png.getWidth());
        assertEquals(423, png.getHeight());
        int b3 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.b3).getPixel(0, 0);
        // Sticker position 0 is compared against st1, so the first entry in the sticker tab is
        // st1.
        int st1 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.st1).getPixel(24, 24);
        assertEquals(b3, png.getPixel(2, 2));
        // (158, 211) is the middle of the 317 by 423 PNG (317/2 and 423/2, rounded down), where
        // the added sticker sits. It must match st1's pixel at (24, 24).
        assertEquals(st1, png.getPixel(158, 211));

        // Takes the oldest activity start not yet consumed; the save click is the only thing that
        // started one here.
        Intent share = shadowOf(editor).getNextStartedActivity();
        Uri uri = Uri.fromFile(saved[0]);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(uri, share.getData());
        assertEquals(uri.toString(), share.getStringExtra("uri"));

        // Builds the share screen from the exact intent the editor sent, as the system would
        // deliver it.
        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertTrue(((TextView) shareScreen.findViewById(R.id.share_text)).getText().toString().contains("Auto Photo Cut Paste"));
        shareScreen.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndSharesNothing() throws Exception {
        AddBackgroundActivity editor = startEditor(true).get();
        // A plain file where the folder should be, so the folder cannot be made.
        new File(Environment.getExternalStorageDirectory(), "Auto Photo Cut Paste").createNewFile();

        // Saving needs the folder. mkdirs fails because a file already has its name.
        editor.findViewById(R.id.btn_save).performClick();

        assertEquals(editor.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        // null means the failed save started no activity, so ShareActivity never opened.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
