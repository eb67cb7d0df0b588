/*
 * Checks the missing fonts notice with the fonts notice switched on. A drawing whose styles name
 * SimHei.TTF, simhei.ttf and noext lists one entry, because the names are compared without case
 * and a name without a dot is left out. Once a font folder holding those files is set as the app's
 * font path, reopening the drawing lists nothing and shows no dialog.
 */
package com.brivato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;

/** Jobs 10 and 12: the missing fonts notice, and the app's own font folder. */
@RunWith(RobolectricTestRunner.class)
public class ViewerFontsTest extends ViewerTestBase {

	private static final String FONTS = dxf("0,SECTION,2,TABLES,0,TABLE,2,STYLE,0,STYLE,2,A,3,SimHei.TTF,0,STYLE,2,B,3,simhei.ttf,"
			+ "0,STYLE,2,C,3,noext,0,ENDTAB,0,ENDSEC,0,SECTION,2,ENTITIES,0,LINE,8,0,10,0,20,0,11,9,21,9,0,ENDSEC,0,EOF");

	@Test
	public void missingFontsNoticeListsEachDottedNameOnceUntilTheFontFolderHasThem() throws Exception {
		BrivatoSDK sdk = BrivatoSDK.getInstance(RuntimeEnvironment.getApplication());
		sdk.setFontsShow(1);
		open(write("fonts.dxf", FONTS));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Missing fonts", shadowOf(dialog).getTitle().toString());
		assertEquals("<simhei.ttf>\n", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		File fonts = new File(RuntimeEnvironment.getApplication().getFilesDir(), "myfonts");
		fonts.mkdirs();
		for (String name : new String[] { "SimHei.TTF", "simhei.ttf", "noext" }) {
			new FileWriter(new File(fonts, name)).close();
		}
		sdk.setAppFontsPath(fonts.getAbsolutePath());
		// The stored font path comes back with a trailing slash added.
		assertEquals(fonts.getAbsolutePath() + "/", sdk.getAppFontsPath());
		// Resetting the shadow drops the earlier dialog, so the check below sees only dialogs from
		// the second open.
		ShadowAlertDialog.reset();
		open(write("fonts.dxf", FONTS));
		assertEquals("", BrivatoCadFilesActivity.strFontsLostsShow);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
