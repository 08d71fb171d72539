package com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The colorback button: a picked colour replaces the background picture. */
public class ColorBackgroundTest extends EditorTestBase {

    @Test
    public void pickedColourFillsTheCanvasWithNoPicture() {
        AddBackgroundActivity editor = startEditor(false).get();
        editor.findViewById(R.id.colorback).performClick();
        pickColor(0, 128, 255, DialogInterface.BUTTON_POSITIVE);

        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, paramsOf(editor.canvasLayout).width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, paramsOf(editor.canvasLayout).height);
        assertEquals(0xff0080ff, ((ColorDrawable) editor.canvasLayout.getBackground()).getColor());
        assertNull(bitmapOf(editor.imageView));
    }

    @Test
    public void cancelledPickerLeavesTheCanvas() {
        AddBackgroundActivity editor = startEditor(false).get();
        Bitmap background = bitmapOf(editor.imageView);
        int width = paramsOf(editor.canvasLayout).width;

        editor.findViewById(R.id.colorback).performClick();
        pickColor(255, 0, 0, DialogInterface.BUTTON_NEGATIVE);
        editor.findViewById(R.id.colorback).performClick();
        ShadowDialog.getLatestDialog().cancel();

        assertSame(background, bitmapOf(editor.imageView));
        assertEquals(width, paramsOf(editor.canvasLayout).width);
    }
}
