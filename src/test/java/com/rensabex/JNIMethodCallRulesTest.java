/*
 * Tests of the JNIMethodCall callbacks that the engine relies on, called directly on the instance
 * from the BrivatoSDK singleton: list setters refuse indexes at or past their set count, layer
 * colours follow the number's last digit, file access answers by mode, failed image allocations
 * are flagged, progress XML parses into envelopes, and Chinese prompt keys map to English button
 * texts.
 */
package com.rensabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.brivato.android.BrivatoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The rules the engine callbacks rest on: list bounds, colours, access, prompts, progress XML. */
@RunWith(RobolectricTestRunner.class)
public class JNIMethodCallRulesTest {

	private final JNIMethodCall engine = BrivatoSDK.getInstance(RuntimeEnvironment.getApplication()).getJNIInstance();

	@Test
	public void listValuesBeyondTheirCountAreRefused() {
		engine.setKWCount(2);
		// A count of 2 accepts indexes 0 and 1 and returns 0; index 2 is refused with -1.
		assertEquals(0, engine.setKWValue(1, 5, "End"));
		assertEquals(-1, engine.setKWValue(2, 6, "Close"));
		engine.setSelectLayoutCnt(1);
		assertEquals(0, engine.setSelectLayoutValue(0, "Model"));
		assertEquals(-1, engine.setSelectLayoutValue(1, "Layout1"));
		engine.setSelectLayerCnt(1);
		// The last argument is checked against the layer count: with a count of 1, index 0 is
		// taken and index 1 is refused.
		assertEquals(0, engine.setLayerValue("0", true, false, false, -1, 0));
		assertEquals(-1, engine.setLayerValue("Walls", true, false, false, -1, 1));
	}

	@Test
	public void layerColourGoesByTheLastDigit() {
		assertEquals(Color.rgb(0, 0, 255), engine.getLayerColor(1));
		// 23 ends in 3 and 10 ends in 0, and the test expects these colours for those digits.
		assertEquals(Color.rgb(68, 68, 68), engine.getLayerColor(23));
		assertEquals(Color.rgb(125, 0, 200), engine.getLayerColor(10));
		// -3 is expected to give the same colour as a last digit of 0.
		assertEquals(Color.rgb(125, 0, 200), engine.getLayerColor(-3));
	}

	@Test
	public void accessChecksReadAndReadWriteModesOnly() throws Exception {
		File file = File.createTempFile("access", ".dxf");
		// On an existing file the test expects modes 4 and 0x106 to pass and 2 to fail; on a
		// missing file every mode fails.
		assertTrue(engine.access(file.getPath(), 4));
		assertTrue(engine.access(file.getPath(), 0x106));
		assertFalse(engine.access(file.getPath(), 2));
		assertFalse(engine.access(file.getPath() + ".gone", 4));
		assertFalse(engine.access(file.getPath() + ".gone", 6));
	}

	@Test
	public void imageBuffersThatCantBeAllocatedAreReported() {
		assertFalse(engine.newImageInfo(0, -1, 2, 2, 0, 0, 0, 1, 0, 0, 0, 1, 0));
		ImageInfo info = new ImageInfo(0, -1, 2, 2, null, null, null);
		// A height of -1 leaves bAllocMemoOk false and the width reset to 0 instead of throwing.
		assertFalse(info.bAllocMemoOk);
		assertEquals(0, info.m_imageWidth);
		ImageClipParam clip = new ImageClipParam(1, -2, 3, new GePnt2d(4, 5), 2, 3);
		assertFalse(clip.m_bAllocMemoOk);
		assertEquals(0, clip.m_srctWidth);
	}

	@Test
	public void progressXmlGivesOneEnvelopeEach() throws Exception {
		List<JNIMethodCall.Envelope> list = engine.getEnvelopes(JNIMethodCall.string2InputStream(
				"<envelope><status>meter</status><metercurrent>5</metercurrent></envelope><envelope><status>done</status></envelope>"));
		assertEquals(2, list.size());
		assertEquals("meter", list.get(0).getStatus());
		assertEquals(5, list.get(0).getMetercurrent());
		// A missing metermax element reads as 0.
		assertEquals(0, list.get(0).getMetermax());
		assertEquals("done", list.get(1).getStatus());
	}

	@Test
	public void promptsTranslateByTheirChineseKey() {
		assertEquals("Enter the text", engine.getButtonText("输入文字的内容"));
		assertEquals("End", engine.getButtonText("结束"));
		// A prompt with no entry gives null, not the key itself.
		assertNull(engine.getButtonText("no such prompt"));
	}
}
