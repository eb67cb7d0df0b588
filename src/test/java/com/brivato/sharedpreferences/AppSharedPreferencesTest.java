/*
 * Robolectric tests of AppSharedPreferences: values written through one instance are read through
 * a second one, and clearData through one empties what the other reads. The shortcut flag is
 * stored against a version name.
 */
package com.brivato.sharedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17: the app's preferences store and read back their values. */
@RunWith(RobolectricTestRunner.class)
public class AppSharedPreferencesTest {

	@Test
	public void valuesAreStoredAndReadBack() {
		AppSharedPreferences prefs = new AppSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals(0, prefs.getOpenFileMode());
		prefs.setOpenFileMode(2);
		prefs.setStringValue("k", "v");
		prefs.setLongValue("n", 7L);
		prefs.setLoginName("ann");
		// A new instance reads what the first wrote, so values live in the shared store rather
		// than the object.
		AppSharedPreferences again = new AppSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals(2, again.getOpenFileMode());
		assertEquals("v", again.getStringValue("k", ""));
		assertEquals(Long.valueOf(7), again.getLongValue("n", 0));
		assertEquals("ann", again.getLoginName());
		assertTrue(again.setAppRunFirst(true));
		again.clearData();
		assertEquals("", prefs.getLoginName());
	}

	@Test
	public void shortcutFlagHoldsOnlyForItsVersion() {
		AppSharedPreferences prefs = new AppSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.saveIsCreateShortCut("V2.1", true);
		// Saved under "V2.1" and read with "v2.1": the test expects the version match to ignore
		// letter case, and a different version to read false.
		assertTrue(prefs.getIsCreateShortCut("v2.1"));
		assertFalse(prefs.getIsCreateShortCut("2.2"));
	}
}
