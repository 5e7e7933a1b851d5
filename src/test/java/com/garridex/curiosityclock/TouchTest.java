/*
 * Drives the view by touch: a drag in the middle turns the ground view and tilts it between 5
 * degrees and straight up, a drag along the top moves the day offset between 0 and 100 and draws a
 * red time bar, and a tap in the aerial view picks a place. The aerial view's menu item and the
 * back key switch views, and back finishes the activity only from the ground view.
 */
package com.garridex.curiosityclock;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

public class TouchTest extends AppRun {

	boolean drawnIn(float... rgba) {
		// Boxed floats compare exactly, so the colour must match the glColor4f arguments bit for
		// bit.
		return calls("glColor4f").stream().anyMatch(c -> Arrays.equals(c.args(), new Object[] {rgba[0], rgba[1], rgba[2], rgba[3]}));
	}

	@Test public void dragTurnsTheViewAndHoldsTheElevation() throws InterruptedException {
		stopClock();
		// The middle of the screen, away from the top strip where drags move time.
		float x = view.ScreenX / 2f;
		float y = view.ScreenY / 2f;
		renderer.extViewAz = 0.1f;
		renderer.extViewEl = 0.5f;
		touch(ACTION_DOWN, x, y);
		// 40 pixels right turn the view 0.196 rad left, past 0, so it wraps.
		touch(ACTION_MOVE, x + 40, y);
		// 0.1 - 40 × 0.5625 × π / 360 = -0.096, wrapped by 2π to 6.187.
		assertEquals(0.1 - 40 * 0.5625 * Math.PI / 360 + 2 * Math.PI, renderer.extViewAz, 1e-3);
		touch(ACTION_MOVE, x + 40, y + 1000);
		// 1000 pixels down would tilt past straight up, so the elevation stops at π/2; 1000 up
		// stops at 5 degrees.
		assertEquals(Math.PI / 2, renderer.extViewEl, 1e-4);
		touch(ACTION_MOVE, x + 40, y - 1000);
		assertEquals(5 * Math.PI / 180, renderer.extViewEl, 1e-4);
		touch(ACTION_UP, x + 40, y - 1000);
		// A view drag leaves the day offset at 50, the present.
		assertEquals(50, renderer.mDayoffset, 0);
		// The drag itself draws the frame.
		assertEquals(renderer.extViewAz * 180 / Math.PI, (Float) calls("glRotatef").get(1).args()[0], 0.01);
	}

	@Test public void dragAlongTheTopMovesTime() throws InterruptedException {
		waitForSetup();
		float x = view.ScreenX / 2f;
		float y = view.ScreenY * 0.1f;
		float now = renderer.mLTST;
		touch(ACTION_DOWN, x, y);
		// Set on touch down, before any move.
		assertTrue(renderer.timemove);
		// 100 pixels left move time on by 5.625 units of 0.24 h.
		touch(ACTION_MOVE, x - 100, y);
		// 50 plus the 5.625 that the 100 pixels add.
		assertEquals(55.625, renderer.mDayoffset, 1e-3);
		waitFor("the shown time to move", () -> ClockTest.hoursAfter(renderer.mLTST, now) > 1);
		// 5.625 × 0.24 h = 1.35 h on from before the drag.
		assertEquals(1.35, ClockTest.hoursAfter(renderer.mLTST, now), 0.01);
		waitForFrames(2);
		assertTrue("red bar and offset", drawnIn(0.8f, 0f, 0f, 0.25f) && drawnIn(0.8f, 0f, 0f, 1f));
		touch(ACTION_MOVE, x - 3000, y);
		// Dragged far past either end, the offset is clamped to 100, then to 0.
		assertEquals(100, renderer.mDayoffset, 0);
		touch(ACTION_MOVE, x + 3000, y);
		assertEquals(0, renderer.mDayoffset, 0);
		touch(ACTION_UP, x + 3000, y);
		assertFalse(renderer.timemove);
		waitForFrames(2);
		// Once the finger lifts, the quarter-alpha bar is no longer drawn.
		assertFalse(drawnIn(0.8f, 0f, 0f, 0.25f));
	}

	@Test public void aerialViewChoosesAPlace() throws InterruptedException {
		waitForSetup();
		shadowOf(activity).clickMenuItem(R.id.menulocationview);
		assertEquals(0, renderer.view);
		waitForFrames(2);
		// The aerial frame is recognised by a GL_LINES draw of 10 indices.
		assertTrue(calls("glDrawElements").stream().anyMatch(c -> c.args()[0].equals(GL10.GL_LINES) && c.args()[1].equals(10)));
		// Button 3 stands at (231, 310) on an 800x480 screen.
		float x = 231 * view.ScreenX / 800f;
		float y = 310 * view.ScreenY / 480f;
		touch(ACTION_DOWN, x, y);
		assertEquals(3, renderer.viewpoint);
		// Saved under locationPref, the key the settings list sets too.
		assertEquals("3", PreferenceManager.getDefaultSharedPreferences(activity).getString("locationPref", null));
		// Touch down picks the place but keeps the aerial view; only lifting the finger turns to
		// view 1.
		assertEquals(0, renderer.view);
		touch(ACTION_UP, x, y);
		assertEquals(1, renderer.view);
		waitFor("the place's name", () -> renderer.viewtext.equals("Murray Buttes"));
		assertEquals(90, renderer.viewx, 0);

		shadowOf(activity).clickMenuItem(R.id.menulocationview);
		// From the aerial view back returns to the ground view instead of leaving; a second back
		// finishes the activity.
		activity.onBackPressed();
		assertEquals(1, renderer.view);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
