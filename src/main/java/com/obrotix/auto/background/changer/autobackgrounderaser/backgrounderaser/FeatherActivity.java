package com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import java.io.IOException;

import unnamed.ImageUtils;

/**
 * The launcher: asks for a picture and opens the editor with it on the canvas. Without one (a
 * cancelled pick, or a file that is no picture) the editor opens as from the main menu.
 */
public class FeatherActivity extends Activity {
    /** The picked picture, which StartupTask adds to the editor's canvas. */
    public static Bitmap resultBitmap;

    private static final int PICK_REQUEST = 1;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_REQUEST);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        resultBitmap = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                resultBitmap = ImageUtils.decodeUri(data.getData(), this, getResources().getDisplayMetrics().widthPixels);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (resultBitmap == null) {
                Toast.makeText(this, R.string.import_error, Toast.LENGTH_SHORT).show();
            }
        }
        Intent editor = new Intent(this, AddBackgroundActivity.class);
        editor.putExtra("fromMain", resultBitmap == null);
        startActivity(editor);
        finish();
    }
}
