/*
 * Base for the app's Robolectric tests: each test starts with the activity set up and its view,
 * renderer and GL shadow in fields, and ends with the activity paused and destroyed unless the
 * test did that itself. The clock and shadow threads change renderer and shadow fields in the
 * background, so tests poll them with waitFor. Frames are read from the shadow's record of the
 * latest finished frame.
 */
package com.garridex.curiosityclock;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewGroup;

import java.nio.FloatBuffer;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/** Launches the app as the launcher does, and pauses and destroys it at the end so that its threads stop. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

	ActivityController<CuriosityClockActivity> controller;
	CuriosityClockActivity activity;
	CCOpenGLSurfaceView view;
	CCOpenGLRenderer renderer;
	ShadowGLSurfaceView gl;

	@Before public void launch() {
		controller = Robolectric.buildActivity(CuriosityClockActivity.class).setup();
		activity = controller.get();
		// The renderer's view is taken as the first child of the content frame.
		view = (CCOpenGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		renderer = view.mRenderer;
		// Gives the ShadowGLSurfaceView behind the view, whose frame count and call log the tests
		// read.
		gl = Shadow.extract(view);
	}

	@After public void pause() {
		// A test that already destroyed the activity is left as it is.
		if (!activity.isDestroyed())
			controller.pause().destroy();
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 5 ms for up to 30 s and fails naming what was awaited; a condition already
		// true returns at once.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	void waitForSetup() throws InterruptedException {
		waitFor("setup", () -> renderer.setupcomplete);
	}

	/** Stops the clock, so that the sun stays where the test puts it and only the test asks for frames. */
	void stopClock() throws InterruptedException {
		waitForSetup();
		// Joining makes sure the thread's last pass is over before the test moves the sun.
		activity.timethread.requestStop();
		activity.timethread.join();
	}

	/** Waits for count more frames, so that what the test changed has been drawn. */
	void waitForFrames(int count) throws InterruptedException {
		// A frame in progress when this is called may count toward count, so waitForFrames(2)
		// assures at least one whole frame begun after the call.
		int start = gl.frames;
		waitFor(count + " frames", () -> gl.frames >= start + count);
	}

	List<ShadowGLSurfaceView.Call> calls(String name) {
		// Only the last finished frame is searched; calls of a frame still being drawn are not in
		// it yet.
		return gl.frame.stream().filter(c -> c.name().equals(name)).collect(Collectors.toList());
	}

	/** The buffer of that capacity last handed to the named pointer call, such as glColorPointer. */
	FloatBuffer pointer(String name, int capacity) {
		// args()[3] is the buffer argument; get() throws if no buffer of that capacity was passed
		// in the frame.
		return (FloatBuffer) calls(name).stream().map(c -> c.args()[3])
			.filter(b -> ((FloatBuffer) b).capacity() == capacity).findFirst().get();
	}

	void touch(int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
