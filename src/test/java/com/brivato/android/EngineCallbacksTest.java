/*
 * Calls the Java callbacks of JNIMethodCall directly, in the order the engine would, and checks
 * their effects. The drawing test creates a 40 by 30 device context and draws a PNG image and a
 * polygon-clipped image through info objects that the new methods allocate and the release methods
 * clear, then paints and writes a thumbnail. The system test compares the path getters with
 * BrivatoSDK and checks that copy, move and makepath succeed and fail as expected. Other tests
 * check that a replaced timer leaves the main looper idle, and that the DPI comes from an opened
 * viewer.
 */
package com.brivato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.rensabex.JNIMethodCall;
import com.talnorex.cn.OCS_IMAGETYPE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/** Jobs 14 and 15: the Java callbacks the engine calls, called as the engine does. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallbacksTest extends ViewerTestBase {

	private final BrivatoSDK sdk = BrivatoSDK.getInstance(RuntimeEnvironment.getApplication());
	private final JNIMethodCall engine = sdk.getJNIInstance();

	/**
	 * Reads the whole file with a single read into a buffer sized by its length, then decodes it
	 * with the default charset.
	 */
	private static String read(String path) throws Exception {
		FileInputStream in = new FileInputStream(path);
		byte[] buf = new byte[(int) new File(path).length()];
		in.read(buf);
		in.close();
		return new String(buf);
	}

	@Test
	public void drawingCallbacksFillTheDeviceContext() throws Exception {
		assertTrue(engine.CreateDeviceContext(40, 30, 32));
		// 40 by 30 pixels gives a drawbuffer of 40 * 30 = 1200 ints, one per pixel.
		assertEquals(1200, JNIMethodCall.drawbuffer.length);
		assertEquals(40, engine.width);

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The image info is sized by the PNG's byte count, so its imgDrawBufer can take the
		// compressed bytes copied in next.
		assertTrue(engine.newImageInfo(OCS_IMAGETYPE.ePng.toInt(), png.size(), 2, 2, 1, 1, 0, 10, 0, 0, 0, 10, 0));
		System.arraycopy(png.toByteArray(), 0, engine.myimageInfo.imgDrawBufer, 0, png.size());
		engine.DrawImage();
		engine.releaseImageInfo();
		assertNull(engine.myimageInfo);

		assertTrue(engine.newClipImageInfo(1, 2, 2, 5, 5, 3, 4));
		assertEquals(3, engine.myClipParaminfo.m_destWidth);
		assertEquals(4, engine.myClipParaminfo.m_destHeight);
		engine.setPolygonPnt(0, 0, 0);
		engine.setPolygonPnt(0, 10, 0);
		engine.setPolygonPnt(0, 10, 10);
		// The point count for ring 0 is set by hand after the three points, so getPolygonPnt(0, 2)
		// reads the third point, (10, 10).
		engine.myClipParaminfo.m_PolyonPointCount[0] = 3;
		assertEquals(10f, engine.myClipParaminfo.getPolygonPnt(0, 2).y, 0);
		engine.DrawClipImage2();
		engine.releaseClipImageInfo();
		assertNull(engine.myClipParaminfo);

		// Once releaseImageInfo has run, DrawImage must leave the pixel buffer alone; the marker
		// value in the first pixel shows that.
		JNIMethodCall.drawbuffer[0] = 0x12345678;
		engine.DrawImage();
		assertEquals(0x12345678, JNIMethodCall.drawbuffer[0]);
		assertTrue(engine.BeginPaint(null));
		assertTrue(engine.EndPaint(new Canvas(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))));
		engine.DrawMCText(5, 20, "A", 0, 12, 0, 1);
		String thumbnail = sdk.getAppSystemPath() + "small.png";
		engine.GetThumbnail(thumbnail, 20, 15);
		assertTrue(new File(thumbnail).length() > 0);
	}

	@Test
	public void systemCallbacksGiveThePathsAndHandleFiles() throws Exception {
		assertEquals(sdk.getAppFontsPath(), engine.GetFontPath());
		assertEquals(sdk.getAppSystemPath(), engine.GetSysPath());
		assertEquals(sdk.getAppSystemPath(), engine.GetTempPath());
		String a = write("a.txt", "drawing data");
		String b = a.replace("a.txt", "b.txt");
		String c = a.replace("a.txt", "c.txt");
		assertTrue(engine.copyfile(a, b));
		assertEquals("drawing data", read(b));
		// Copying a directory fails, and so does copying a missing file further down.
		assertFalse(engine.copyfile(new File(a).getParent(), b));
		assertTrue(engine.movefile(b, c));
		assertFalse(new File(b).exists());
		assertEquals("drawing data", read(c));
		assertFalse(engine.copyfile(a + ".missing", b));
		// A move into a folder that doesn't exist fails and leaves the source in place.
		assertFalse(engine.movefile(c, c.replace("c.txt", "none/d.txt")));
		assertTrue(new File(c).exists());
		assertTrue(engine.makepath(c, "", "", ""));
		assertFalse(engine.getCPUSerial().isEmpty());
	}

	@Test
	public void aTimerSetAgainForItsKeyReplacesTheEarlierOne() throws Exception {
		// Key 9 is set twice, the second call replacing the first, then set with 0; after the
		// waits and idle, no message may remain queued on the main looper.
		engine.setTimmer(20, 9);
		engine.setTimmer(20, 9);
		engine.setTimmer(0, 9);
		Thread.sleep(100);
		idle();
		Thread.sleep(100);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void screenDpiComesFromTheViewer() throws Exception {
		open(write("plan.dxf", SAMPLE));
		// 160 is the density that Robolectric's default configuration reports.
		assertEquals(160, engine.GetScreenDPI());
	}
}
