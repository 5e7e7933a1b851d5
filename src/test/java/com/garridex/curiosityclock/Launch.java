/*
 * Lets the app run untouched for a set time, then prints its state on one line: sol, shown time
 * and its kind, sunrise, sunset, place, view and frame count.
 */
package com.garridex.curiosityclock;

import org.junit.Test;

/**
 * The start: runs the app as its launcher does for launch.seconds (20 by default), then pauses
 * and destroys it. Not named like a test, so the test run leaves it out:
 * mvn -q test -Dtest=Launch -Dmaven.test.redirectTestOutputToFile=false
 */
public class Launch extends AppRun {

	static String time(float hours) {
		// Minutes are truncated; e.g. 6.99 gives 06:59.
		return String.format("%02d:%02d", (int) hours, (int) ((hours - (int) hours) * 60));
	}

	@Test public void run() throws InterruptedException {
		Thread.sleep(1000L * Integer.getInteger("launch.seconds", 20));
		// Done here, so @After finds the activity destroyed and does nothing.
		controller.pause().destroy();
		System.out.println("Sol " + renderer.mSol + "  " + time(renderer.mLTST) + (renderer.usingLTST ? " LTST" : " LMST")
			+ "  sunrise " + time(renderer.mLTSTrise) + "  sunset " + time(renderer.mLTSTset) + "  " + renderer.viewtext
			+ "  view " + renderer.view + "  frames " + gl.frames);
	}
}
