/*
 * Robolectric tests of the layout and layer panels: each test opens SAMPLE, presses a toolbar
 * button to show a panel, clicks list rows, then checks the static control3d flag, the row icons
 * and pixels sampled from the drawing view.
 */
package com.brivato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/** Jobs 3 and 4: the layout and layer lists. */
@RunWith(RobolectricTestRunner.class)
public class ViewerPanelsTest extends ViewerTestBase {

	private BrivatoCadFilesActivity viewer;

	@Before
	public void openSample() throws Exception {
		viewer = open(write("plan.dxf", SAMPLE));
	}

	/** A tap on a row that the window has laid out. */
	private static void click(ListView list, int row) {
		// Advancing the paused looper clock first lets the list lay out its rows; without it
		// getChildAt(row) can return null and the click has no view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.performItemClick(list.getChildAt(row), row, row);
		idle();
	}

	@Test
	public void layoutListSwitchesTheCurrentLayout() throws Exception {
		view(viewer, "imageButtonCmd_new_layout").performClick();
		idle();
		ListView list = view(viewer, "listViewLayout");
		assertEquals(View.VISIBLE, view(viewer, "cmdTableLayoutItem").getVisibility());
		// SAMPLE declares two layouts; each adapter item is a Map whose cmdValue entry holds the
		// layout name.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Layout1", ((Map<?, ?>) list.getAdapter().getItem(1)).get("cmdValue"));

		click(list, 1);
		assertFalse(BrivatoCadFilesActivity.control3d);
		// Layout1 holds only a red Walls line, so (160, 235) is red there while the model's bottom
		// wall pixel, sx(200) = 160 and sy(0) = 343, is not.
		assertEquals(0xFFFF0000, pixel(viewer, 160, 235));
		assertNotEquals(0xFFFF0000, pixel(viewer, sx(200), sy(0)));

		click(list, 0);
		assertTrue(BrivatoCadFilesActivity.control3d);
		assertEquals(0xFFFF0000, pixel(viewer, sx(200), sy(0)));
	}

	@Test
	public void layerListTogglesALayerOff() throws Exception {
		view(viewer, "imageButtonCmd_new_layer").performClick();
		idle();
		ListView list = view(viewer, "listViewLayer");
		assertEquals(3, list.getAdapter().getCount());
		// A null convertView makes the adapter build a fresh row from its current state, which is
		// why the row is built again after the toggle to read the new icon.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Walls", ((TextView) view(row, "layerName")).getText().toString());
		assertEquals(id("R.drawable.layer_on"), shadowOf(((ImageButton) view(row, "layerOn")).getDrawable()).getCreatedFromResId());

		click(list, 1);
		// With Walls off, the bottom wall pixel shows the black background while the Notes line at
		// sy(300) = 127 stays green.
		assertEquals(0xFF000000, pixel(viewer, sx(200), sy(0)));
		assertEquals(0xFF00FF00, pixel(viewer, sx(200), sy(300)));
		row = list.getAdapter().getView(1, null, list);
		assertEquals(id("R.drawable.layer_off"), shadowOf(((ImageButton) view(row, "layerOn")).getDrawable()).getCreatedFromResId());

		click(list, 1);
		assertEquals(0xFFFF0000, pixel(viewer, sx(200), sy(0)));
	}
}
