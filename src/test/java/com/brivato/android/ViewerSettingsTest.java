/*
 * Robolectric tests of the background chooser, the two ways out of the viewer, settings pushed
 * again after the settings screen, and keep-screen-on. Each test opens SAMPLE, acts through
 * buttons, keys or lifecycle calls, and checks the BrivatoSDK preferences, the engine's back
 * colour, view state and sampled pixels. The sdk helper reaches the same BrivatoSDK instance that
 * the viewer reads.
 */
package com.brivato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Jobs 6, 11 and 12: background colour, leaving, and the settings. */
@RunWith(RobolectricTestRunner.class)
public class ViewerSettingsTest extends ViewerTestBase {

	private static BrivatoSDK sdk() {
		return BrivatoSDK.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void backgroundChooserSetsEveryPartToWhite() throws Exception {
		BrivatoCadFilesActivity viewer = open(write("plan.dxf", SAMPLE));
		view(viewer, "imageButtonCmd_new_background").performClick();
		// The chooser panel is a static field of the activity, so it is read through the class
		// rather than the instance.
		assertEquals(View.VISIBLE, BrivatoCadFilesActivity.viewNewBackgroundShow.getVisibility());
		view(viewer, "imageButtonCmd_new_background_White").performClick();
		assertEquals(View.GONE, BrivatoCadFilesActivity.viewNewBackgroundShow.getVisibility());
		// The white choice is stored as index 1; the engine, the view background and the button
		// image must all agree with it.
		assertEquals(1, sdk().getBackgroundColor());
		assertEquals(0xFFFFFFFF, (int) jni().GetBackColor());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) viewer.m_MyCADView.getBackground()).getColor());
		assertEquals(id("R.drawable.new_background_white_down"),
				shadowOf(((ImageButton) view(viewer, "imageButtonCmd_new_background_White")).getDrawable()).getCreatedFromResId());
		// Once the background is white, only the black pen colour button stays visible.
		assertEquals(View.VISIBLE, view(viewer, "buttonColor_black").getVisibility());
		assertEquals(View.GONE, view(viewer, "buttonColor_white").getVisibility());
		// (5, 5) is a corner the drawing does not cover, so it shows the background itself; the
		// wall pixel at (160, 343) must stay red.
		assertEquals(0xFFFFFFFF, pixel(viewer, 5, 5));
		assertEquals(0xFFFF0000, pixel(viewer, sx(200), sy(0)));
	}

	@Test
	public void backButtonReturnsTheEditStatusToTheApp() throws Exception {
		BrivatoCadFilesActivity viewer = open(write("plan.dxf", SAMPLE));
		view(viewer, "buttonBack").performClick();
		assertTrue(viewer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
		// The default passed is true, so this passes only when the EditStatus extra is present and
		// false.
		assertFalse(shadowOf(viewer).getResultIntent().getBooleanExtra("EditStatus", true));
	}

	@Test
	public void backKeyLeavesAnOutsideOpenWithoutAResult() throws Exception {
		// An ACTION_VIEW intent carrying a file Uri, with no fileName or isAppInOrOut extras, is
		// the open from outside the app.
		BrivatoCadFilesActivity viewer = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(write("plan.dxf", SAMPLE)))));
		// onKeyDown returning true means the viewer consumed the back key itself.
		assertTrue(viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(viewer.isFinishing());
		assertNull(shadowOf(viewer).getResultIntent());
	}

	@Test
	public void settingsArePushedAgainWhenTheSettingsScreenReturns() throws Exception {
		BrivatoCadFilesActivity viewer = open(write("plan.dxf", SAMPLE));
		sdk().setBackgroundColor(2);
		sdk().setSingleMove(0);
		// Request code 444 with RESULT_OK and null data is the return from the settings screen;
		// the viewer then reads the preferences set just above and applies them.
		viewer.onActivityResult(444, Activity.RESULT_OK, null);
		// Index 2 gives the opaque colour 0xFFF5F5DC, and it is saved as the string "2" under the
		// bgcolor key.
		assertEquals(0xFFF5F5DC, (int) jni().GetBackColor());
		assertEquals(0xFFF5F5DC, ((ColorDrawable) viewer.m_MyCADView.getBackground()).getColor());
		assertEquals("2", sdk().getConfigSharedPreferences().getString("bgcolor", ""));
	}

	@Test
	public void keepScreenOnAppliesOnResume() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrivatoCadFilesActivity.class);
		intent.putExtra("fileName", write("plan.dxf", SAMPLE));
		intent.putExtra("isAppInOrOut", true);
		// The controller is kept, not just its activity, so the test can run pause and resume
		// later.
		ActivityController<BrivatoCadFilesActivity> controller = Robolectric.buildActivity(BrivatoCadFilesActivity.class, intent).setup();
		waitFor(() -> controller.get().isloadOk);
		int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// Masking with the flag isolates that one bit of the window attributes: 0 means off, the
		// flag value means on.
		assertEquals(0, controller.get().getWindow().getAttributes().flags & flag);
		sdk().setKeepScreenOn(1);
		controller.pause().resume();
		assertEquals(flag, controller.get().getWindow().getAttributes().flags & flag);
	}
}
