/*
 * Checks BrivatoSDK rules without opening a viewer. The file type checks accept a bare extension
 * or a file name, in any case and with surrounding spaces, and reject other types, empty and null.
 * Each setting has a fixed default and is stored as text in the config preferences, and a font
 * path that doesn't exist yields the app's Fonts folder.
 */
package com.brivato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules BrivatoSDK's jobs rest on: file types, setting defaults and storage, paths. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

	private final BrivatoSDK sdk = BrivatoSDK.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void drawingAndFontTypesAreNormalised() {
		assertTrue(sdk.isSupportFileType_Dwg("DWG"));
		assertTrue(sdk.isSupportFileType_Dwg(" plan.DXF "));
		assertFalse(sdk.isSupportFileType_Dwg("plan.pdf"));
		assertFalse(sdk.isSupportFileType_Dwg(""));
		assertFalse(sdk.isSupportFileType_Dwg(null));
		assertTrue(sdk.isSupportFileType_Font("TTF"));
		assertTrue(sdk.isSupportFileType_Font("big.SHX"));
		assertFalse(sdk.isSupportFileType_Font("font.otf"));
	}

	@Test
	public void settingsHaveTheirDefaultsAndAreStoredAsText() {
		assertEquals(0, sdk.getBackgroundColor());
		assertEquals(2, sdk.getMaxEntityNum());
		assertEquals(0, sdk.getMagnifierPosition());
		assertEquals(1, sdk.getMagnifierSize());
		assertEquals(3, sdk.getVersions());
		assertEquals(1, sdk.getSingleMove());
		assertEquals(0, sdk.getFontsShow());
		assertEquals(0, sdk.getKeepScreenOn());
		sdk.setMaxEntityNum(7);
		sdk.setVersions(5);
		// setMaxEntityNum(7) is stored under the key sscount as the string "7", not as an int.
		assertEquals("7", sdk.getConfigSharedPreferences().getString("sscount", ""));
		assertEquals(5, sdk.getVersions());
	}

	@Test
	public void aStoredFontPathThatIsGoneFallsBackToTheAppFolder() {
		sdk.setAppFontsPath("/nowhere/fonts");
		assertEquals(sdk.getAppRootPath() + "Fonts/", sdk.getAppFontsPath());
		// getRealPath folds the double slash and adds a trailing slash, so "/x//Fonts" gives
		// "/x/Fonts/".
		assertEquals("/x/Fonts/", sdk.getRealPath("/x//Fonts"));
	}
}
