/*
 * Runs the app from launch: the load screen's progress bar must move before setup completes, then
 * the ground view must draw the terrain at Yellowknife Bay with a sol count near the one worked
 * out from the clock. A second test checks that pausing ends the clock and shadow threads and
 * stops drawing, and that resuming starts new ones, even right after a pause.
 */
package com.garridex.curiosityclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.nio.FloatBuffer;
import java.util.TreeSet;

import org.junit.Test;

public class LaunchTest extends AppRun {

	@Test public void loadScreenThenGroundView() throws InterruptedException {
		waitFor("the first frame", () -> gl.frames > 0);
		// Sorted, so first and last are the smallest and largest bar edges seen.
		TreeSet<Float> bar = new TreeSet<>();
		while (!renderer.setupcomplete) {
			// More frames than the clock asks for, so that a fast load still shows a few. The
			// inner bar's right edge is float 39 of the 54 in the load screen's buffer, moved by
			// displayLoadScreen; a frame drawn as setup completes has no such buffer.
			view.requestRender();
			// The same frame may be read more than once before the next is drawn; the set absorbs
			// the repeats.
			for (ShadowGLSurfaceView.Call c : calls("glVertexPointer"))
				if (((FloatBuffer) c.args()[3]).capacity() == 54)
					bar.add(((FloatBuffer) c.args()[3]).get(39));
		}
		assertTrue("progress bar moved: " + bar, bar.size() > 1 && bar.last() > bar.first());
		waitForFrames(2);
		// The second glDrawElements of the frame; args()[1] is its index count.
		assertEquals(192246, (int) (Integer) calls("glDrawElements").get(1).args()[1]);
		// The placeholder heightmap is at ground level in its corners, the last cell too.
		FloatBuffer terrain = pointer("glVertexPointer", 180 * 180 * 3);
		assertEquals(0, terrain.get(2), 0);
		assertEquals(0, terrain.get(180 * 180 * 3 - 1), 0);
		assertEquals("Yellowknife Bay", renderer.viewtext);
		// Sols since the landing in August 2012, counted in Earth days of 1.02749125 a sol.
		double sols = (System.currentTimeMillis() / 86400000.0 + 2440587.5 - 2456145.07701) / 1.02749125;
		assertEquals(sols, renderer.mSol, 1.5);
		assertTrue(renderer.mLTST >= 0 && renderer.mLTST < 24);
	}

	@Test public void pauseStopsTheThreadsAndResumeStartsThemAgain() throws InterruptedException {
		waitForSetup();
		Thread clock = activity.timethread;
		Thread shadows = renderer.shadowthread;
		controller.pause();
		// Joined with a limit, so a thread that does not stop fails the assert rather than hanging
		// the test.
		clock.join(5000);
		shadows.join(5000);
		assertFalse(clock.isAlive() || shadows.isAlive());
		int frames = gl.frames;
		Thread.sleep(100);
		assertEquals(frames, gl.frames);

		controller.resume();
		waitForFrames(2);
		assertTrue(activity.timethread.isAlive() && renderer.shadowthread.isAlive());
		// Resume must make fresh threads, not reuse the ended ones.
		assertNotSame(clock, activity.timethread);
		assertNotSame(shadows, renderer.shadowthread);
		assertEquals(192246, (int) (Integer) calls("glDrawElements").get(1).args()[1]);

		// Resumed while the stopped clock still finishes its pass, a new one starts all the same.
		clock = activity.timethread;
		controller.pause().resume();
		// Waits for the old clock to end, so the live thread seen next is a new one.
		clock.join(5000);
		assertTrue(activity.timethread.isAlive());
	}
}
