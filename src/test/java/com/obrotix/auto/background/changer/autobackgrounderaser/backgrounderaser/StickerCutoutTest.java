/*
 * Drives stickers and cutouts through real touches on txtStickerLayout. Helpers add stickers from
 * the sticker tab's list, where each new one lands as the last child. Another helper separates two
 * stickers by dragging the top one down, so a later touch at the first one's centre reaches only
 * it. The tests check the list size and sticker size, and that one finger translates while two
 * fingers turn and scale. They also check that delete removes only the selected sticker after its
 * animation, and that cutouts come from the DCIM folder newest first, with scale kept at 0.1 or
 * more.
 */
package com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;

import java.io.File;

/** The sticker and cutout tabs, and moving, turning, scaling and deleting what they add. */
public class StickerCutoutTest extends EditorTestBase {

    private static View addStickerFromTab(AddBackgroundActivity editor, int position) {
        editor.findViewById(R.id.btn_sticker).performClick();
        idle();
        // The first idle lets the list bind its rows, and the second lets the click's work finish
        // before the new child is read.
        editor.stickerRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // The newest sticker is the last child, which is the one drawn on top.
        return editor.txtStickerLayout.getChildAt(editor.txtStickerLayout.getChildCount() - 1);
    }

    /** Adds two stickers from the tab and drags the second, which lies on top, off the first. */
    private static View[] twoStickers(AddBackgroundActivity editor) {
        View first = addStickerFromTab(editor, 0);
        View second = addStickerFromTab(editor, 1);
        // 50 is half of a sticker's 100 size, so this is the centre of the second sticker.
        float x = second.getLeft() + 50, y = second.getTop() + 50;
        touch(editor.txtStickerLayout, MotionEvent.ACTION_DOWN, x, y);
        // 120 is more than the 100 height, which is what carries the second sticker clear of the
        // first.
        touch(editor.txtStickerLayout, MotionEvent.ACTION_MOVE, x, y + 120);
        touch(editor.txtStickerLayout, MotionEvent.ACTION_UP, x, y + 120);
        return new View[] {first, second};
    }

    @Test
    public void stickerTabListsTheStickersAndAClickAddsOneAt100dp() {
        AddBackgroundActivity editor = startEditor(true).get();
        View sticker = addStickerFromTab(editor, 3);

        assertEquals(View.VISIBLE, editor.stickerRecycler.getVisibility());
        // The adapter holds the stickers offered in the tab; position 3 above is one of them.
        assertEquals(56, editor.stickerRecycler.getAdapter().getItemCount());
        assertEquals(1, editor.txtStickerLayout.getChildCount());
        assertEquals(100, sticker.getWidth());
        assertEquals(100, sticker.getHeight());
    }

    @Test
    public void stickerFollowsOneFingerAndTurnsAndGrowsWithTwo() {
        AddBackgroundActivity editor = startEditor(true).get();
        View first = twoStickers(editor)[0];
        RelativeLayout canvas = editor.txtStickerLayout;
        float x = first.getLeft() + 50, y = first.getTop() + 50;
        // (5, 5) on canvasLayout is a corner with no sticker under it, so the touch lands on the
        // background.
        touch(editor.canvasLayout, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals("touching the background clears the selection", View.INVISIBLE, editor.deleteButton.getVisibility());

        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        // With two children, index 1 is the top one, so the touched sticker was moved to the end
        // of the child list.
        assertSame("touched sticker comes to the front", first, canvas.getChildAt(1));
        assertEquals(View.VISIBLE, editor.deleteButton.getVisibility());
        touch(canvas, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        // The translation equals the finger's movement exactly: 30 across and 20 down.
        assertEquals(30f, first.getTranslationX(), 0.01f);
        assertEquals(20f, first.getTranslationY(), 0.01f);

        x += 30;
        y += 20;
        // The second finger sits 40 px to the right of the first, so the vector between them
        // starts at (40, 0).
        touch(canvas, secondFinger(MotionEvent.ACTION_POINTER_DOWN), x, y, x + 40, y);
        // Only the second finger moves, to 80 px below the first, so the vector goes from (40, 0)
        // to (0, 80). The angle turns from 0 to 90 degrees and the length grows from 40 to 80,
        // giving rotation 90 and scale 2.
        touch(canvas, MotionEvent.ACTION_MOVE, x, y, x, y + 80);
        assertEquals(90f, first.getRotation(), 0.01f);
        assertEquals(2f, first.getScaleX(), 0.01f);
        touch(canvas, secondFinger(MotionEvent.ACTION_POINTER_UP), x, y, x, y + 80);
        // The remaining finger moves 10 px from its last point, and the translation goes from 30
        // to 40. The drag resumes from where it was, with no jump after the two-finger gesture.
        touch(canvas, MotionEvent.ACTION_MOVE, x + 10, y);
        assertEquals(40f, first.getTranslationX(), 0.01f);
        touch(canvas, MotionEvent.ACTION_UP, x + 10, y);
    }

    @Test
    public void deleteRemovesTheTouchedStickerOnceItsAnimationEnds() {
        AddBackgroundActivity editor = startEditor(true).get();
        View[] stickers = twoStickers(editor);
        View first = stickers[0];
        // Touching and releasing the first sticker selects it.
        touch(editor.txtStickerLayout, MotionEvent.ACTION_DOWN, first.getLeft() + 50, first.getTop() + 50);
        touch(editor.txtStickerLayout, MotionEvent.ACTION_UP, first.getLeft() + 50, first.getTop() + 50);
        // Another sticker is added after the selection, to show that delete still targets the
        // touched one and not the newest.
        View added = addStickerFromTab(editor, 2);

        editor.deleteButton.performClick();
        assertEquals(View.INVISIBLE, editor.deleteButton.getVisibility());
        // All three are still present right after the click, because removal waits for the delete
        // animation to end.
        assertEquals(3, editor.txtStickerLayout.getChildCount());
        // Advances a second, which runs the animation to its end so the removal happens.
        idle();
        assertEquals("the touched sticker goes, not the one added after it", 2, editor.txtStickerLayout.getChildCount());
        // The removed sticker was first in the list, so the others shift down: stickers[1] to
        // index 0 and the added one to index 1.
        assertSame(stickers[1], editor.txtStickerLayout.getChildAt(0));
        assertSame(added, editor.txtStickerLayout.getChildAt(1));
    }

    @Test
    public void savedCutoutsAreListedNewestFirstAndAClickAddsOneThatShrinksNoFurtherThanATenth() throws Exception {
        // The cutout list reads DCIM/Auto Photo Cut Paste, not the external-storage folder that
        // save writes to.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Auto Photo Cut Paste");
        File older = writePng(new File(folder, "a.png"), 80, 40, 0xffff0000);
        File newer = writePng(new File(folder, "b.png"), 60, 90, 0xff00ff00);
        // Only the times are set, so the order below can come only from the modification times and
        // not from the names.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        AddBackgroundActivity editor = startEditor(true).get();
        // Lets the cutout list load and bind its rows.
        idle();

        assertEquals(View.VISIBLE, editor.cutoutRecycler.getVisibility());
        assertEquals(View.INVISIBLE, editor.noImageText.getVisibility());
        assertEquals(2, editor.cutoutAdapter.getItemCount());
        // Position 0 is the newer file, b.png.
        editor.cutoutRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The cutout arrives only as real time passes. The loop sleeps 10 ms and then runs posted
        // work, up to 500 times (about 5 s), until the canvas gets a child.
        for (int i = 0; i < 500 && editor.txtStickerLayout.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
        ImageView cutout = (ImageView) editor.txtStickerLayout.getChildAt(0);
        // (30, 45) is the centre of the 60 by 90 green b.png, which confirms that the newest file
        // was listed first.
        assertEquals(0xff00ff00, bitmapOf(cutout).getPixel(30, 45));

        float x = cutout.getLeft() + 30, y = cutout.getTop() + 45;
        touch(editor.txtStickerLayout, MotionEvent.ACTION_DOWN, x, y);
        // The second finger goes 20 px to the right of the first.
        touch(editor.txtStickerLayout, secondFinger(MotionEvent.ACTION_POINTER_DOWN), x, y, x + 20, y);
        // The gap shrinks from 20 to 1, a ratio of 0.05. The scale is held at 0.1, the lower
        // limit.
        touch(editor.txtStickerLayout, MotionEvent.ACTION_MOVE, x, y, x + 1, y);
        assertEquals(0.1f, cutout.getScaleX(), 0.001f);
    }

    @Test
    public void withNoCutoutFolderTheCutoutTabSaysSo() {
        AddBackgroundActivity editor = startEditor(true).get();
        // Without the folder, the list is empty and the no-image text shows instead.
        assertEquals(0, editor.cutoutAdapter.getItemCount());
        assertEquals(View.VISIBLE, editor.noImageText.getVisibility());
    }
}
