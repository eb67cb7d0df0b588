/*
 * A Robolectric test used as a launcher: it reads the drawing path from a system property, opens
 * the viewer, pumps the main looper until the load ends or 60 s pass, prints its state, and saves
 * a PNG of the whole window.
 */
package com.brivato.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivato.android.BrivatoCadFilesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host app's part and no more. It opens the viewer with the in-app intent an
 * app sends (fileName = -Ddrawing, isAppInOrOut = true), waits until the load has ended, prints
 * what the viewer shows and writes the window to target/viewer.png.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerStart {

	@Test
	public void start() throws Exception {
		// With no drawing property this is null, and the viewer is opened with a null fileName.
		String drawing = System.getProperty("drawing");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrivatoCadFilesActivity.class);
		intent.putExtra("fileName", drawing);
		intent.putExtra("isAppInOrOut", true);
		BrivatoCadFilesActivity viewer = Robolectric.buildActivity(BrivatoCadFilesActivity.class, intent).setup().get();
		long end = System.currentTimeMillis() + 60000;
		// A load that never finishes ends the loop at the deadline without failing; the state is
		// printed as it stands.
		while (!viewer.isloadOk && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The pause and extra idle let work posted just after the load flag run before anything is
		// read.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		Toast toast = ShadowToast.getLatestToast();
		System.out.println("drawing:  " + drawing);
		System.out.println("loaded:   " + viewer.nowLoading);
		System.out.println("closed:   " + viewer.isFinishing());
		System.out.println("tips:     " + viewer.getTipsMessageValue());
		System.out.println("toast:    " + (toast == null ? "" : ((TextView) toast.getView()).getText()));
		System.out.println("fonts:    " + BrivatoCadFilesActivity.strFontsLostsShow);

		// The decor view is drawn, not only the drawing view, so toolbars, tips and panels appear
		// in the PNG.
		View window = viewer.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// With no png.dir property the parent is null and the file is taken relative to the
		// working directory.
		File png = new File(System.getProperty("png.dir"), "viewer.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("png:      " + png);
	}
}
