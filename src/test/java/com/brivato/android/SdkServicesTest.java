/*
 * Tests SDK services used across screens: the app folders and the assets copied into them, drawing
 * thumbnails, toasts, the three getInstance forms, and the GnovoUser account, which never reports
 * a sign-in. A readable drawing gets its thumbnail as name.png in the system folder; anything else
 * yields an empty string. Every getInstance form returns the same object; the form with a package
 * name stores it in m_ThirdPackageName, and the key-only form clears it.
 */
package com.brivato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rensabex.GnovoUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Jobs 13 and 18: the SDK's services, and the cloud account stand-in behind GnovoUser. */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest extends ViewerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void appFoldersHoldTheShippedAssets() {
		BrivatoSDK sdk = BrivatoSDK.getInstance(app);
		assertTrue(sdk.getAppFontsPath().endsWith("/Fonts/"));
		assertTrue(new File(sdk.getAppFontsPath()).isDirectory());
		File system = new File(sdk.getAppSystemPath());
		assertTrue(new File(system, "AllInOneBig.shx").length() > 0);
		assertTrue(new File(system, "AllInOneUni.shx").length() > 0);
		assertTrue(new File(system, "knot.png").length() > 0);
		// Only the listed assets are expected: new.dwg must not be copied into the system folder.
		assertFalse(new File(system, "new.dwg").exists());
	}

	@Test
	public void thumbnailOfADrawingIsAPngAndOfAnythingElseEmpty() throws Exception {
		BrivatoSDK sdk = BrivatoSDK.getInstance(app);
		String png = sdk.getJNIDWGFileIcon(write("plan.dxf", SAMPLE));
		assertEquals(sdk.getAppSystemPath() + "plan.png", png);
		assertTrue(new File(png).exists());
		assertEquals("", sdk.getJNIDWGFileIcon(write("notes.dxf", "just words")));
		// A path that doesn't exist also gives an empty string rather than an error.
		assertEquals("", sdk.getJNIDWGFileIcon("/nowhere/plan.dxf"));
	}

	@Test
	public void toastsShowTheirText() {
		BrivatoSDK.getInstance(app).showToastPublicBottom("Saved");
		idle();
		assertEquals("Saved", toast());
	}

	@Test
	public void theThreeGetInstanceFormsShareOneSdk() {
		BrivatoSDK sdk = BrivatoSDK.getInstance(app, "com.example.host", new int[] { 1 });
		assertEquals("com.example.host", BrivatoSDK.m_ThirdPackageName);
		assertSame(sdk, BrivatoSDK.getInstance(app, new int[] { 2 }));
		// The key-only form clears the package name set by the first call.
		assertNull(BrivatoSDK.m_ThirdPackageName);
		assertSame(sdk, BrivatoSDK.getInstance(app));
		assertEquals(1, jni().isAppExist());
	}

	@Test
	public void nobodyIsEverSignedIn() {
		BrivatoSDK.getInstance(app);
		// Setting a server changes nothing here: no login is recorded, and both login and fileList
		// answer "not signed in".
		GnovoUser.setServer("http://localhost");
		assertFalse(GnovoUser.hasLogin());
		assertEquals("not signed in", GnovoUser.login("ann", "secret"));
		assertEquals("not signed in", GnovoUser.fileList(true, null, null, null, null, null, null, null, null, null));
		assertEquals(0, GnovoUser.achieveStates(null, null, null, null));
		assertTrue(GnovoUser.isBackgroundTaskFinish());
		// The font download switch is the one GnovoUser state that changes, turned on and then
		// off.
		GnovoUser.EnableAutoDownloadLostFonts();
		assertTrue(GnovoUser.isEnableAutoDownloadFonts());
		GnovoUser.DisableAutoDownloadLostFonts();
		assertFalse(GnovoUser.isEnableAutoDownloadFonts());
	}
}
