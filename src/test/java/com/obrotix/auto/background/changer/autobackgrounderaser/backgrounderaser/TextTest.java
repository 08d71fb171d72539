/*
 * Covers texts added through TextActivity. The editor starts the text editor for a result. The
 * test types the text, can pick red in the colour dialog, presses done and hands the result back.
 * The added AutofitTextRel shows its text in its child 0 TextView. Tests check a new text's
 * colour, border, 200 width and centred position. They also check that one finger moves a text and
 * two fingers turn it without scaling, and that a double tap reopens the text editor with the
 * text's position and words and then updates the same view. Empty text adds nothing.
 */
package com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import unnamed.TextInfo;

/** Texts: written in the text editor, shown on the canvas, moved, and edited again in place. */
public class TextTest extends EditorTestBase {

    /**
     * Runs the text editor that the editor has just started, as the user would, and hands its
     * result back. Returns the intent that started it.
     */
    private static Intent runTextEditor(AddBackgroundActivity editor, String text, boolean red) {
        // The editor must have just started the text editor; otherwise this takes another start,
        // or null.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), started.intent.getComponent().getClassName());
        // Built from the editor's own intent, so extras such as X, Y and text reach the text
        // editor.
        TextActivity textEditor = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        ((EditText) textEditor.findViewById(R.id.edit_text)).setText(text);
        if (red) {
            textEditor.findViewById(R.id.btn_color).performClick();
            // (255, 0, 0) gives 0xffff0000, the colour checked on the canvas later.
            pickColor(255, 0, 0, DialogInterface.BUTTON_POSITIVE);
        }
        textEditor.findViewById(R.id.btn_done).performClick();
        assertTrue(textEditor.isFinishing());
        // Passes on the result code and intent the text editor set before finishing, under the
        // request the editor made.
        shadowOf(editor).receiveResult(started.intent, shadowOf(textEditor).getResultCode(), shadowOf(textEditor).getResultIntent());
        // Runs what the editor posted while it handles the result, so the text view is in place
        // when this returns.
        idle();
        return started.intent;
    }

    private static AutofitTextRel addText(AddBackgroundActivity editor, String text) {
        editor.findViewById(R.id.btn_text).performClick();
        runTextEditor(editor, text, true);
        // The new or updated text is expected as the last child.
        return (AutofitTextRel) editor.txtStickerLayout.getChildAt(editor.txtStickerLayout.getChildCount() - 1);
    }

    private static TextView shown(AutofitTextRel text) {
        return (TextView) text.getChildAt(0);
    }

    @Test
    public void textWrittenInTheTextEditorIsShownOnTheCanvas() {
        AddBackgroundActivity editor = startEditor(true).get();
        AutofitTextRel text = addText(editor, "Hello");

        assertEquals(1, editor.txtStickerLayout.getChildCount());
        assertEquals("Hello", shown(text).getText().toString());
        assertEquals(0xffff0000, shown(text).getCurrentTextColor());
        assertNotNull("shown with its border", text.getBackground());
        // The width/2 - 100 offset with a width of 200 puts the text's centre at the canvas
        // centre.
        assertEquals(editor.txtStickerLayout.getWidth() / 2 - 100, text.getX(), 0.01f);
        assertEquals(200, text.getWidth());
    }

    @Test
    public void draggedTextKeepsItsPlaceAndADoubleTapEditsItInPlace() {
        AddBackgroundActivity editor = startEditor(true).get();
        // Adds a sticker first, so the canvas has two children and the test can see which one the
        // text stays above.
        editor.addSticker(R.drawable.st1);
        AutofitTextRel text = addText(editor, "Hello");
        RelativeLayout canvas = editor.txtStickerLayout;
        // Shown on purpose, to prove that touching a text hides it.
        editor.deleteButton.setVisibility(View.VISIBLE);
        float x = text.getX() + 100, y = text.getY() + 100;

        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(View.INVISIBLE, editor.deleteButton.getVisibility());
        touch(canvas, MotionEvent.ACTION_MOVE, x + 25, y + 15);
        // The second finger goes 50 px to the right of the first.
        touch(canvas, secondFinger(MotionEvent.ACTION_POINTER_DOWN), x + 25, y + 15, x + 75, y + 15);
        // The vector goes from (50, 0) to (0, 100), a turn of 90 degrees. It also doubles in
        // length, yet the scale stays 1.
        touch(canvas, MotionEvent.ACTION_MOVE, x + 25, y + 15, x + 25, y + 115);
        assertEquals("a text turns", 90f, text.getRotation(), 0.01f);
        assertEquals("but does not scale", 1f, text.getScaleX(), 0.001f);
        touch(canvas, secondFinger(MotionEvent.ACTION_POINTER_UP), x + 25, y + 15, x + 25, y + 115);
        touch(canvas, MotionEvent.ACTION_UP, x + 25, y + 15);
        TextInfo info = text.getTextInfo();
        float posX = info.getPosX(), posY = info.getPosY();
        // The text started at width/2 - 100, and the one-finger move added 25, giving width/2 -
        // 75.
        assertEquals(canvas.getWidth() / 2 - 75, posX, 0.01f);

        x += 25;
        y += 15;
        // The taps wait 500 ms after the drag, then come 100 ms apart, close enough to count as a
        // double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_UP, x, y);
        // This flag is set while a text is being edited in place; it is cleared once the result
        // comes back.
        assertTrue(editor.editingText);
        Intent started = runTextEditor(editor, "Hi", false);

        // The saved position travels as int extras, so a fractional posX is cut toward zero.
        assertEquals((int) posX, started.getIntExtra("X", -1));
        assertEquals((int) posY, started.getIntExtra("Y", -1));
        assertEquals("Hello", started.getStringExtra("text"));
        assertEquals(2, canvas.getChildCount());
        // The same view object, still at index 1 above the sticker, so the edit changed it in
        // place.
        assertSame(text, canvas.getChildAt(1));
        assertEquals("Hi", shown(text).getText().toString());
        // Red is kept although this run picked no colour.
        assertEquals(0xffff0000, shown(text).getCurrentTextColor());
        // The position and rotation from before the edit are kept.
        assertEquals(posX, text.getX(), 0.01f);
        assertEquals(90f, text.getRotation(), 0.01f);
        assertFalse(editor.editingText);
    }

    @Test
    public void doneWithAnEmptyTextAddsNothing() {
        AddBackgroundActivity editor = startEditor(true).get();
        editor.findViewById(R.id.btn_text).performClick();
        // Done with an empty text sends a result that the editor turns into no view.
        runTextEditor(editor, "", false);
        assertEquals(0, editor.txtStickerLayout.getChildCount());
    }
}
