/*
 * Tests the wrapper whose packageCall runs a job on the thread named cadJni and returns once that
 * job is done, together with the UI loops that the loop wrap runs inside such jobs. RunUILoop
 * inside a job lets the cadJni thread take further calls until QuitUILoop ends the innermost loop,
 * so loops end in reverse order of starting. The last test checks that a document handle with bits
 * above 32 survives a close, and that a second close gives -1.
 */
package com.brivato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rensabex.JNIMethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

/** Job 16: the cadJni loop delivers the wrapper's calls and nests its UI loops. */
@RunWith(RobolectricTestRunner.class)
public class JniLoopTest extends ViewerTestBase {

	private final BrivatoSDK sdk = BrivatoSDK.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void callsRunOnTheCadJniThreadAndReturnTheirResult() {
		AtomicReference<String> thread = new AtomicReference<String>();
		// packageCall blocks until the job has run, so thread is already set when the next line
		// reads it.
		jni().packageCall(() -> thread.set(Thread.currentThread().getName()));
		assertEquals("cadJni", thread.get());
		assertTrue(jni().GetCompiledTime().length() > 10);
		jni().SetBgColor(2);
		assertEquals(0xFFF5F5DC, (int) jni().GetBackColor());
	}

	@Test
	public void uiLoopsNestAndEachQuitEndsOneLevel() throws Exception {
		BrivatoCadJniLoopWrap loop = sdk.m_LoopWrap;
		List<String> ended = new Vector<String>();
		jni().packageCall(() -> {
			loop.RunUILoop();
			ended.add("outer");
		});
		Thread inner = new Thread(() -> jni().packageCall(() -> {
			loop.RunUILoop();
			ended.add("inner");
		}));
		inner.start();
		// Both jobs are now inside their loops: the inner job was taken while the outer loop ran,
		// so neither has ended.
		Thread.sleep(300);
		assertTrue(ended.isEmpty());
		assertEquals(1, jni().isAppExist());

		// The first quit ends the most recent loop, the inner one, so its thread finishes and only
		// "inner" is recorded.
		loop.QuitUILoop();
		inner.join(5000);
		assertFalse(inner.isAlive());
		assertEquals("[inner]", ended.toString());
		loop.QuitUILoop();
		assertTrue(waitFor(() -> ended.size() == 2));
		assertEquals("outer", ended.get(1));
	}

	@Test
	public void aCallLeftQueuedByAUiLoopRunsItsOwnRunnable() throws Exception {
		BrivatoCadJniLoopWrap loop = sdk.m_LoopWrap;
		List<String> ran = new Vector<String>();
		Thread busy = new Thread(() -> jni().packageCall(() -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			loop.RunUILoop();
		}));
		busy.start();
		Thread.sleep(100);
		// queued behind the busy job; its RunUILoop releases this caller before it runs
		jni().packageCall(() -> ran.add("first"));
		// The first caller was released before its job ran, so this second call's job runs while
		// the first still waits, and "second" comes first.
		jni().packageCall(() -> ran.add("second"));
		loop.QuitUILoop();
		busy.join(5000);
		assertTrue(waitFor(() -> ran.size() == 2));
		assertEquals("[second, first]", ran.toString());
	}

	@Test
	public void documentHandlesKeepAll64Bits() {
		JNIMethodCall engine = sdk.getJNIInstance();
		long handle = jni().WillLoadDocument(engine, engine, engine, engine, engine);
		// The check needs both bits above 32 and bit 31 set, so a handle cut down to an int would
		// lose its upper half and fail.
		assertTrue(handle >>> 32 != 0 && (handle & 0x80000000L) != 0);
		assertEquals(0, jni().CloseDocumented(handle));
		assertEquals(-1, jni().CloseDocumented(handle));
		assertTrue(jni().getProgressStatus(handle).contains("<status>done</status>"));
	}
}
