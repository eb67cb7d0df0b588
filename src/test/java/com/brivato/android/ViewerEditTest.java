/*
 * Tests the editing buttons on a sample drawing. A read-only viewer refuses drawing commands;
 * after SetEditable(true) a line is drawn, undone, redone, selected, recoloured and erased, and
 * the pixel colour at its midpoint shows each step. The text test goes through the dialogs for new
 * text, edited text and a comment: the positive button adds, the negative cancels, and
 * whitespace-only text ends the command with an empty tips line.
 */
package com.brivato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 8 and 9: the text dialog, and the draw, edit, colour, undo and redo buttons. */
@RunWith(RobolectricTestRunner.class)
public class ViewerEditTest extends ViewerTestBase {

	private BrivatoCadFilesActivity viewer;

	@Before
	public void openSample() throws Exception {
		viewer = open(write("plan.dxf", SAMPLE));
	}

	private void click(String button) {
		view(viewer, button).performClick();
		idle();
	}

	/**
	 * Takes the most recent AlertDialog and requires it to be showing, so a test fails when an
	 * expected dialog never opened.
	 */
	private AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * The dialog's own view is the EditText, so the answer is typed there before the chosen button
	 * is clicked.
	 */
	private void answer(AlertDialog dialog, String text, int button) {
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void readOnlyRefusesTheDrawingCommands() throws Exception {
		click("buttonCmd_line");
		click("imageButtonCmd_undo");
		assertFalse(jni().hasCommandExecutingNow());
		assertEquals("", tips(viewer));
		// Erase is refused as well when the engine is called directly, not only through the
		// buttons.
		assertFalse(jni().OnClickCommand(com.talnorex.cn.OCS_CMD.CMD_ERASE.toInt()));
	}

	@Test
	public void lineUndoRedoSelectColourAndErase() throws Exception {
		jni().SetEditable(true);
		click("buttonCmd_line");
		assertEquals("Tap or drag to specify the first point", tips(viewer));
		tap(viewer.m_MyCADView, sx(0), sy(150));
		tap(viewer.m_MyCADView, sx(400), sy(150));
		// Cancel ends the line command after its two points, so the test can go on to undo.
		jni().OnClickCommandKeyWord(com.talnorex.cn.OCS_CMD.CMD_CANCEL.toInt());
		// White at the midpoint marks the line; black is the empty background seen after undo and
		// erase.
		assertEquals(0xFFFFFFFF, pixel(viewer, sx(200), sy(150)));
		assertTrue(jni().isUpdate());

		click("imageButtonCmd_undo");
		assertEquals(0xFF000000, pixel(viewer, sx(200), sy(150)));
		click("imageButtonCmd_redo");
		assertEquals(0xFFFFFFFF, pixel(viewer, sx(200), sy(150)));

		tap(viewer.m_MyCADView, sx(200), sy(150));
		// A selected line brings up no text edit button; only a selected text does, as the next
		// test shows.
		assertEquals(View.GONE, view(viewer, "buttonCmd_textedit").getVisibility());
		click("buttonColor_red");
		assertEquals(0xFFFF0000, pixel(viewer, sx(200), sy(150)));
		assertEquals(0xFFFF0000, (int) jni().getCurrentColor());
		click("buttonCmd_erase");
		assertEquals(0xFF000000, pixel(viewer, sx(200), sy(150)));
	}

	@Test
	public void textDialogAddsEditsAndCancels() throws Exception {
		jni().SetEditable(true);
		click("buttonCmd_text");
		tap(viewer.m_MyCADView, sx(100), sy(100));
		AlertDialog dialog = dialog();
		assertEquals("Text", shadowOf(dialog).getTitle().toString());
		answer(dialog, "Hall", DialogInterface.BUTTON_POSITIVE);
		assertTrue(jni().isUpdate());
		assertFalse(jni().hasCommandExecutingNow());

		// A tap 5 pixels off the text's insert point still selects it and shows the text edit
		// button and its padding.
		tap(viewer.m_MyCADView, sx(100) + 5, sy(100) - 5);
		assertEquals(View.VISIBLE, view(viewer, "buttonCmd_textedit").getVisibility());
		assertEquals(View.VISIBLE, view(viewer, "buttonCmd_textedit_padding").getVisibility());
		click("buttonCmd_textedit");
		dialog = dialog();
		assertEquals("Edit text", shadowOf(dialog).getTitle().toString());
		assertEquals("Hall", ((EditText) shadowOf(dialog).getView()).getText().toString());
		// The dialog opens filled with the current text; the negative button drops "Hall 2" and
		// ends the command.
		answer(dialog, "Hall 2", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(jni().hasCommandExecutingNow());

		click("buttonCmd_comment");
		tap(viewer.m_MyCADView, sx(300), sy(100));
		dialog = dialog();
		assertEquals("Enter the text", shadowOf(dialog).getTitle().toString());
		// Two spaces count as no text, so the comment command ends and leaves the tips line empty.
		answer(dialog, "  ", DialogInterface.BUTTON_POSITIVE);
		assertFalse(jni().hasCommandExecutingNow());
		assertEquals("", tips(viewer));
	}
}
