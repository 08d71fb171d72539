/*
 * Tests the launch path through FeatherActivity. On start, the launcher asks for an image with
 * ACTION_PICK. Once it gets the result, it finishes and starts AddBackgroundActivity, and that
 * result decides how the editor opens. A picked picture becomes FeatherActivity.resultBitmap, the
 * same object the editor shows as its first canvas child, with mode 1 and the background tab open.
 * A cancel, or a file that is not a picture, gives mode 0, the cutout tab and an empty canvas.
 * Only the failed decode shows import_error.
 */
package com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The launcher: its picture pick decides how the editor opens. */
public class StartTest extends EditorTestBase {

    /** Starts the launcher, answers its pick and opens the editor that it starts. */
    private static AddBackgroundActivity launch(int resultCode, Intent data) {
        // setup() runs the launcher's creation, which is where it asks for the pick checked below.
        FeatherActivity launcher = Robolectric.buildActivity(FeatherActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The answer goes back under the request code recorded with the pick, so the launcher's
        // onActivityResult sees it as the reply to its own request.
        shadowOf(launcher).receiveResult(pick.intent, resultCode, data);
        assertTrue(launcher.isFinishing());
        Intent editor = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AddBackgroundActivity.class.getName(), editor.getComponent().getClassName());
        // Starts the editor from the intent the launcher built, so it gets the extras the launcher
        // chose.
        return Robolectric.buildActivity(AddBackgroundActivity.class, editor).setup().get();
    }

    @Test
    public void pickedPictureOpensTheEditorOnTheBackgroundTabWithIt() throws Exception {
        // 200 by 100, solid green, so the width and centre pixel checked below identify this
        // picture on the canvas.
        File photo = writePng(new File(Environment.getExternalStorageDirectory(), "photo.png"), 200, 100, 0xff00ff00);

        AddBackgroundActivity editor = launch(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertEquals(1, editor.mode);
        assertEquals(View.VISIBLE, editor.bgScroll.getVisibility());
        assertEquals(View.VISIBLE, editor.resContainer.getVisibility());
        assertEquals(1, editor.txtStickerLayout.getChildCount());
        Bitmap onCanvas = bitmapOf((ImageView) editor.txtStickerLayout.getChildAt(0));
        // assertSame, not equals: the editor shows the launcher's static bitmap object itself.
        assertSame(FeatherActivity.resultBitmap, onCanvas);
        assertEquals(200, onCanvas.getWidth());
        // (100, 50) is the centre of the 200 by 100 picture.
        assertEquals(0xff00ff00, onCanvas.getPixel(100, 50));
        // Even with no background chosen, the editor already shows one of its own.
        assertNotNull("a bundled background", bitmapOf(editor.imageView));
    }

    @Test
    public void cancelledPickOrNoPictureOpensTheEditorOnTheCutoutTab() throws Exception {
        AddBackgroundActivity editor = launch(Activity.RESULT_CANCELED, null);
        assertEquals(0, editor.mode);
        assertEquals(View.VISIBLE, editor.cutoutRecycler.getVisibility());
        assertEquals(0, editor.txtStickerLayout.getChildCount());
        // A cancel is not an import failure, so no error toast may appear.
        assertFalse(ShadowToast.showedToast(editor.getString(R.string.import_error)));

        File notAPicture = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            // Text bytes cannot decode to a bitmap, so this launch takes the failed-import branch.
            out.write("no picture".getBytes());
        }
        editor = launch(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        assertEquals(0, editor.mode);
        assertEquals(0, editor.txtStickerLayout.getChildCount());
        // showedToast looks at every toast shown in this test. The assertFalse above is what shows
        // this toast came from the second launch.
        assertTrue(ShadowToast.showedToast(editor.getString(R.string.import_error)));
    }
}
