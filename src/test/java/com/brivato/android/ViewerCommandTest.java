/*
 * Drives the viewer on a sample DXF through its measuring commands, the engine's prompts in the
 * tips line and the keyword buttons. Before each test a fresh viewer opens and its keyword
 * RadioGroup is found, and taps land on drawing coordinates through sx and sy. keyword() presses a
 * keyword from the group's buttons or, when no button carries it, from the list in the popup
 * behind the second button. The last test calls setCommandButton directly to compare the keyword
 * buttons a phone and a tablet get.
 */
package com.brivato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivato.widget.BrivatoTitlePopupItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/** Jobs 5 and 7: measuring, and the engine's prompts and keywords. */
@RunWith(RobolectricTestRunner.class)
public class ViewerCommandTest extends ViewerTestBase {

	private BrivatoCadFilesActivity viewer;
	private RadioGroup keywords;

	@Before
	public void openSample() throws Exception {
		viewer = open(write("plan.dxf", SAMPLE));
		keywords = view(viewer, "radioGroupCommand");
	}

	/** Taps the keyword button, or the "more" popup's row, that carries the word. */
	private void keyword(String word) {
		for (int i = 0; i < keywords.getChildCount(); i++) {
			if (word.equals(((RadioButton) keywords.getChildAt(i)).getText().toString())) {
				keywords.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		// A word with no button of its own is reached through the second button, which on a phone
		// is "More" and opens a popup listing the rest.
		keywords.getChildAt(1).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView rows = view(popup.getContentView(), "title_list");
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (word.equals(((BrivatoTitlePopupItem) rows.getAdapter().getItem(i)).mTitle)) {
				// The row is clicked with its position also used as its id.
				rows.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		// Reaching this point means neither the buttons nor the popup held the word.
		throw new AssertionError("no keyword " + word);
	}

	@Test
	public void lengthGivesTheDistanceOfEachTwoTappedPoints() throws Exception {
		view(viewer, "imageButtonCmd_new_length").performClick();
		idle();
		assertEquals("Tap to specify the first point", tips(viewer));
		tap(viewer.m_MyCADView, sx(0), sy(0));
		assertEquals("Tap or drag to specify the next point", tips(viewer));
		tap(viewer.m_MyCADView, sx(100), sy(0));
		// From (0,0) to (100,0) the distance is 100, shown with four decimals.
		assertEquals("Length: 100.0000", tips(viewer));
		// A third and fourth tap start a new pair instead of continuing, giving 50 for (0,0) to
		// (0,50).
		tap(viewer.m_MyCADView, sx(0), sy(0));
		tap(viewer.m_MyCADView, sx(0), sy(50));
		assertEquals("Length: 50.0000", tips(viewer));
	}

	@Test
	public void areaEndsOnItsKeywordWithTheEnclosedArea() throws Exception {
		view(viewer, "imageButtonCmd_new_area").performClick();
		idle();
		assertEquals(View.VISIBLE, keywords.getVisibility());
		tap(viewer.m_MyCADView, sx(0), sy(0));
		tap(viewer.m_MyCADView, sx(100), sy(0));
		tap(viewer.m_MyCADView, sx(100), sy(100));
		keyword("End");
		// The triangle (0,0), (100,0), (100,100) has area 100 * 100 / 2 = 5000; End closes the
		// command, hides the keywords and leaves no command running.
		assertEquals("Area: 5000.0000", tips(viewer));
		assertEquals(View.GONE, keywords.getVisibility());
		assertFalse(jni().hasCommandExecutingNow());
	}

	@Test
	public void pickedPointsBlinkOnTheEngineTimer() throws Exception {
		view(viewer, "imageButtonCmd_new_length").performClick();
		tap(viewer.m_MyCADView, sx(200), sy(150));
		// The colour at the picked point is read once, then polled until it changes, which shows
		// the marker being redrawn over time.
		int first = pixel(viewer, sx(200), sy(150));
		assertTrue(waitFor(() -> pixel(viewer, sx(200), sy(150)) != first));
	}

	@Test
	public void polylineOffersItsKeywordsOnAButtonAndBehindMore() throws Exception {
		// Polyline is a drawing command, and the viewer refuses those while read-only, so editing
		// is turned on first.
		jni().SetEditable(true);
		view(viewer, "buttonCmd_pline").performClick();
		idle();
		assertEquals("Start a polyline: tap or drag to specify its start point", tips(viewer));
		assertEquals(View.VISIBLE, keywords.getVisibility());
		assertEquals(View.GONE, view(viewer, "buttonFitScreen").getVisibility());
		// On a phone the keywords share two buttons: the first keyword and "More".
		assertEquals(2, keywords.getChildCount());
		assertEquals("More", ((RadioButton) keywords.getChildAt(1)).getText().toString());
		tap(viewer.m_MyCADView, sx(0), sy(0));
		keyword("Arc");
		assertEquals("Tap or drag to specify the next point (arc)", tips(viewer));
		keyword("End");
		assertEquals("", tips(viewer));
		assertEquals(View.GONE, keywords.getVisibility());
		assertEquals(View.VISIBLE, view(viewer, "buttonFitScreen").getVisibility());
		assertFalse(jni().hasCommandExecutingNow());
	}

	@Test
	public void commandButtonsOnPhonesAndTablets() throws Exception {
		Map<String, Integer> three = new LinkedHashMap<String, Integer>();
		three.put("A", 1);
		three.put("B", 2);
		three.put("C", 3);
		// Three keywords on a phone give two buttons, "A" and a "More" button tagged 1000, a value
		// that none of the keywords has.
		viewer.setCommandButton(true, three);
		assertEquals(2, keywords.getChildCount());
		assertEquals("A", ((RadioButton) keywords.getChildAt(0)).getText().toString());
		assertEquals(1000, keywords.getChildAt(1).getTag());

		three.remove("C");
		// With only two keywords both fit, so the second button is "B" itself, tagged with its
		// value 2.
		viewer.setCommandButton(true, three);
		assertEquals(2, keywords.getChildCount());
		assertEquals(2, keywords.getChildAt(1).getTag());

		// On a tablet all three keywords get a button of their own.
		viewer.isTablet = true;
		three.put("C", 3);
		viewer.setCommandButton(true, three);
		assertEquals(3, keywords.getChildCount());
		assertEquals("C", ((RadioButton) keywords.getChildAt(2)).getText().toString());

		// Hiding the keywords must still leave the full screen button visible.
		viewer.setCommandButton(false, three);
		assertEquals(View.GONE, keywords.getVisibility());
		assertNotEquals(View.GONE, view(viewer, "buttonFullScreen").getVisibility());
	}
}
