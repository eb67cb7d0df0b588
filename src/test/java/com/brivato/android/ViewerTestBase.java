/*
 * Shared helpers for the viewer tests: they write DXF text to the app cache, open
 * BrivatoCadFilesActivity with the in-app extras, and pump the main looper until the engine
 * reports the load finished. Assertions then go through view lookup by resource name, touch event
 * builders, the latest toast, and pixel, which draws the drawing view and reads the engine's draw
 * buffer. sx and sy turn SAMPLE coordinates into buffer pixels, so the tests can name a point of
 * the drawing rather than a raw screen position.
 */
package com.brivato.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rensabex.JNIMethodCall;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

/** Opens the viewer as an app does and waits for what the engine posts back. */
public abstract class ViewerTestBase {

	/** Two layers (Walls red, Notes green), two layouts, lines, and a font the machine lacks. */
	public static final String SAMPLE = dxf("0,SECTION,2,TABLES,0,TABLE,2,LAYER,0,LAYER,2,Walls,70,0,62,1,"
			+ "0,LAYER,2,Notes,70,0,62,3,0,ENDTAB,0,TABLE,2,STYLE,0,STYLE,2,Standard,3,txt.shx,0,ENDTAB,0,ENDSEC,"
			+ "0,SECTION,2,ENTITIES,0,LINE,8,Walls,10,0,20,0,11,400,21,0,0,LINE,8,Walls,10,400,20,0,11,400,21,300,"
			+ "0,LINE,8,Notes,10,0,20,300,11,400,21,300,0,LINE,8,Walls,410,Layout1,10,0,20,0,11,297,21,210,"
			+ "0,ENDSEC,0,SECTION,2,OBJECTS,0,LAYOUT,1,Model,0,LAYOUT,1,Layout1,0,ENDSEC,0,EOF");

	/**
	 * Turns comma-separated group code and value pairs into one item per line, e.g. "0,EOF"
	 * becomes "0\nEOF\n"; a value therefore cannot contain a comma.
	 */
	public static String dxf(String pairs) {
		return pairs.replace(',', '\n') + "\n";
	}

	public static String write(String name, String text) throws Exception {
		// Files go to the app cache directory; writing the same name again replaces the earlier
		// text.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file.getAbsolutePath();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (20 s at most). */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, and the 20 ms sleep gives the engine thread time to
		// post back between checks.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		// On timeout this returns false rather than throwing; start ignores the result, so a load
		// that never ends surfaces as failing assertions later.
		return false;
	}

	public static BrivatoCadFilesActivity start(Intent intent) throws Exception {
		final BrivatoCadFilesActivity viewer = Robolectric.buildActivity(BrivatoCadFilesActivity.class, intent).setup().get();
		waitFor(() -> viewer.isloadOk);
		// One more idle runs whatever was posted alongside the load-finished flag.
		idle();
		return viewer;
	}

	/** The in-app open: extras fileName and isAppInOrOut. */
	public static BrivatoCadFilesActivity open(String path) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrivatoCadFilesActivity.class);
		intent.putExtra("fileName", path);
		intent.putExtra("isAppInOrOut", true);
		return start(intent);
	}

	public static BrivatoCADJniWrap jni() {
		return BrivatoSDK.getInstance(RuntimeEnvironment.getApplication()).getJNIMethodCall();
	}

	/** Draws the drawing view as the window does and returns the pixel at (x, y). */
	public static int pixel(BrivatoCadFilesActivity viewer, int x, int y) {
		idle();
		View view = viewer.m_MyCADView;
		// The bitmap is only a target for draw and is never read; the value returned comes from
		// JNIMethodCall.drawbuffer.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		// The buffer is row-major, so (x, y) sits at y * width + x.
		return JNIMethodCall.drawbuffer[y * jni().m_JNIMethodCall.width + x];
	}

	/** The pixel of SAMPLE's point (x, y) once it is fitted to the 320 x 470 screen. */
	public static int sx(double x) {
		// E.g. sx(200) = round(16 + 144) = 160 and sx(400) = 304.
		return (int) Math.round(16 + 0.72 * x);
	}

	public static int sy(double y) {
		// y is flipped: sy(0) = 343 and sy(300) = 343 - 216 = 127.
		return (int) Math.round(343 - 0.72 * y);
	}

	public static <T extends View> T view(BrivatoCadFilesActivity viewer, String name) {
		return viewer.findViewById(id("R.id." + name));
	}

	public static <T extends View> T view(View parent, String name) {
		return parent.findViewById(id("R.id." + name));
	}

	public static String tips(BrivatoCadFilesActivity viewer) {
		TextView tips = view(viewer, "textViewTipsMessageValue");
		// A hidden tips line reads as the empty string.
		return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : "";
	}

	public static void touch(View view, int action, float x, float y) {
		// Down and event times are 0 and meta state is 0; the event is recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Gives null when no toast has been shown, and expects the toast's view to be a TextView.
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	public static int id(String name) {
		// Names take the form "R.id.buttonBack" or "R.drawable.layer_on" and resolve through
		// BrivatoMResource.
		return BrivatoMResource.getIdByName(RuntimeEnvironment.getApplication(), name);
	}
}
