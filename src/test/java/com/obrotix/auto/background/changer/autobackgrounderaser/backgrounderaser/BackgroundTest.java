package com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The background tab: bundled backgrounds, the gallery and the camera. */
public class BackgroundTest extends EditorTestBase {

    /**
     * The device's media scanner, which Android asks to scan a camera's file: output for an app
     * that targets SDK 22; it hands the file's Uri back as it is.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void bundledBackgroundIsShownOnACanvasOfItsFittedSize() {
        AddBackgroundActivity editor = startEditor(false).get();

        editor.findViewById(R.id.b5).performClick();

        Bitmap shown = bitmapOf(editor.imageView);
        // b5 is 60 x 80, fitted to the 320 x 423 canvas area.
        assertEquals(317, shown.getWidth());
        assertEquals(423, shown.getHeight());
        assertEquals(317, paramsOf(editor.canvasLayout).width);
        assertEquals(423, paramsOf(editor.canvasLayout).height);
        Bitmap b5 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.b5);
        assertEquals(b5.getPixel(0, 0), shown.getPixel(150, 200));
    }

    @Test
    public void galleryPictureBecomesTheBackgroundAndANonPictureIsRefused() throws Exception {
        AddBackgroundActivity editor = startEditor(false).get();
        editor.findViewById(R.id.gal1).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(9072, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = writePng(new File(Environment.getExternalStorageDirectory(), "g.png"), 100, 50, 0xff0000ff);
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Bitmap shown = bitmapOf(editor.imageView);
        assertEquals(320, shown.getWidth());
        assertEquals(160, paramsOf(editor.canvasLayout).height);
        assertEquals(0xff0000ff, shown.getPixel(10, 10));

        File notAPicture = new File(Environment.getExternalStorageDirectory(), "n.png");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("no picture".getBytes());
        }
        editor.findViewById(R.id.gal1).performClick();
        chooser = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        assertTrue(ShadowToast.showedToast(editor.getString(R.string.import_error)));
        assertSame(shown, bitmapOf(editor.imageView));
        assertEquals(160, paramsOf(editor.canvasLayout).height);
    }

    @Test
    public void cameraShotBecomesTheBackgroundAndItsFileGoesWithTheEditor() throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ActivityController<AddBackgroundActivity> controller = startEditor(false);
        AddBackgroundActivity editor = controller.get();
        editor.findViewById(R.id.cam1).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(9062, capture.requestCode);
        File shot = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());

        writePng(shot, 40, 80, 0xffffff00);
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(0xffffff00, bitmapOf(editor.imageView).getPixel(5, 5));
        assertEquals(212, paramsOf(editor.canvasLayout).width);

        editor.findViewById(R.id.btn_back).performClick();
        assertTrue(editor.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(shot.exists());
    }
}
