/*
 * Robolectric tests of BaseActivity's device helpers. Each test shapes the shadowed
 * TelephonyManager or ActivityManager, builds and sets up a BaseActivity, then checks what it
 * reports. A large landscape screen with no phone radio must give isTablet and isScreenChange
 * true, while a default screen with a GSM phone gives both false. The memory test checks that
 * displayBriefMemory returns the manager's MemoryInfo, and that isAppOnForeground follows the
 * importance of the process named after the package.
 */
package com.brivato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Job 19: the device helpers of BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	@Config(qualifiers = "large-land")
	public void aLargeScreenWithoutAPhoneIsATablet() {
		// The phone type is changed before the activity is built, because isTablet is a field
		// whose value is already fixed once setup has finished.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		assertTrue(activity.isTablet);
		assertTrue(activity.isScreenChange());
	}

	@Test
	public void aPhoneInPortraitIsNeither() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		assertFalse(activity.isTablet);
		assertFalse(activity.isScreenChange());
	}

	@Test
	public void memoryAndForegroundComeFromTheActivityManager() {
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 12345;
		shadowOf(manager).setMemoryInfo(memory);
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		assertEquals(12345, activity.displayBriefMemory().availMem);

		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = app.getPackageName();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(manager).setProcesses(Collections.singletonList(process));
		assertTrue(activity.isAppOnForeground());
		// Only the importance changes between the two calls, so the answer must depend on
		// importance, not merely on the process being listed.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		assertFalse(activity.isAppOnForeground());
	}
}
