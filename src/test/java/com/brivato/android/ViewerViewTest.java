/*
 * Robolectric tests of moving the view: each test opens SAMPLE, feeds the drawing view synthetic
 * one-finger or two-finger touch events, calls the pinch listener through Robolectric's shadow of
 * the scale detector, or presses the fit and full screen buttons. Results are checked through
 * pixels of SAMPLE's red bottom wall at known buffer positions, and through the visibility of the
 * toolbars.
 */
package com.brivato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowScaleGestureDetector;
import org.robolectric.util.ReflectionHelpers;

/** Job 2: moving the view: one and two finger pans, pinch, fit and full screen. */
@RunWith(RobolectricTestRunner.class)
public class ViewerViewTest extends ViewerTestBase {

	private BrivatoCadFilesActivity viewer;

	@Before
	public void openSample() throws Exception {
		viewer = open(write("plan.dxf", SAMPLE));
	}

	private void twoFingers(int action, float dy) {
		// Pointer 0 keeps the default id 0 and pointer 1 gets id 1, so the two fingers stay told
		// apart from event to event.
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		props[1].id = 1;
		coords[0].x = 100;
		// The fingers sit at x 100 and 200, so their midpoint is (150, 200 + dy); a move with dy =
		// 40 shifts the midpoint down by 40.
		coords[0].y = 200 + dy;
		coords[1].x = 200;
		coords[1].y = 200 + dy;
		// Arguments after the coordinates are meta state, button state, x and y precision 1, then
		// device id, edge flags, source and flags all 0.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		viewer.m_MyCADView.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void oneFingerDragPansAndFitBringsItBack() throws Exception {
		View view = viewer.m_MyCADView;
		// The bottom wall runs from sx(0) = 16 to 304 on y 343, so x 20 lies on it.
		assertEquals(0xFFFF0000, pixel(viewer, 20, sy(0)));
		touch(view, MotionEvent.ACTION_DOWN, 100, 200);
		touch(view, MotionEvent.ACTION_MOVE, 150, 200);
		touch(view, MotionEvent.ACTION_UP, 150, 200);
		// After a 50-pixel drag right the wall starts at 66, so x 20 shows background and x 70
		// shows the wall.
		assertEquals(0xFF000000, pixel(viewer, 20, sy(0)));
		assertEquals(0xFFFF0000, pixel(viewer, 70, sy(0)));
		view(viewer, "buttonFitScreen").performClick();
		assertEquals(0xFFFF0000, pixel(viewer, 20, sy(0)));
	}

	@Test
	public void twoFingersPanByTheirMidpoint() throws Exception {
		touch(viewer.m_MyCADView, MotionEvent.ACTION_DOWN, 100, 200);
		// The pointer index shifted into the action marks pointer 1 as the finger going down.
		twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0);
		twoFingers(MotionEvent.ACTION_MOVE, 40);
		twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40);
		touch(viewer.m_MyCADView, MotionEvent.ACTION_UP, 100, 240);
		// The bottom wall should follow the midpoint 40 pixels down, from y 343 to 383.
		assertEquals(0xFFFF0000, pixel(viewer, 160, sy(0) + 40));
		assertEquals(0xFF000000, pixel(viewer, 160, sy(0)));
	}

	@Test
	public void pinchZoomsAboutItsFocus() throws Exception {
		// The detector is a private field, so it is read by reflection; its shadow then sets the
		// scale and focus that onScale reads.
		ScaleGestureDetector detector = ReflectionHelpers.getField(viewer.m_MyCADView, "mScaleGestureDetector");
		ShadowScaleGestureDetector pinch = Shadow.extract(detector);
		pinch.setScaleFactor(2f);
		pinch.setFocusXY(sx(0), sy(0));
		pinch.getListener().onScale(detector);
		// Scaling by 2 about (16, 343) moves SAMPLE's x 200 from 160 to 16 + 2 * 144 = 304.
		assertEquals(0xFFFF0000, pixel(viewer, sx(0) + 2 * (sx(200) - sx(0)), sy(0)));
		// (304, 235) was on the right wall before the zoom; doubling moves that wall to x 592, so
		// the pixel no longer shows it.
		assertNotEquals(0xFFFF0000, pixel(viewer, sx(400), sy(150)));
	}

	@Test
	public void fullScreenHidesTheBarsUntilExitOrBack() throws Exception {
		View bar = view(viewer, "linearLayoutParentToolsBar");
		View exitBar = view(viewer, "linearLayoutTopToolsBarRightToFullScreen");
		view(viewer, "buttonFullScreen").performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, exitBar.getVisibility());
		assertTrue(viewer.m_MyCADView.bFullScreen);
		view(viewer, "buttonExitScreen").performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, exitBar.getVisibility());
		assertEquals(View.VISIBLE, BrivatoCadFilesActivity.layoutMenusNew.getVisibility());

		view(viewer, "buttonFullScreen").performClick();
		// While in full screen, back leaves full screen and the viewer stays open.
		assertTrue(viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertFalse(viewer.m_MyCADView.bFullScreen);
		assertFalse(viewer.isFinishing());
	}
}
