/*
 * Checks the Mars clock in a running app: the day offset must shift the shown time, sunrise and
 * sunset must fall at plausible hours and agree with the sun's angle, and the true solar time
 * setting must change the shown time by under an hour.
 */
package com.garridex.curiosityclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;

public class ClockTest extends AppRun {

	static float hoursAfter(float later, float earlier) {
		// Hours forward round a 24-hour dial; e.g. later 1, earlier 23 gives (-22 % 24 + 24) % 24
		// = 2, the + 24 covering Java's negative remainder.
		return ((later - earlier) % 24 + 24) % 24;
	}

	@Test public void dayOffsetAndTimeKindMoveTheMarsClock() throws InterruptedException {
		waitForSetup();
		float now = renderer.mLTST;
		// 25 units of 0.24 h past 50, the present, is 6 hours ahead.
		renderer.mDayoffset = 75;
		waitFor("a quarter sol on", () -> hoursAfter(renderer.mLTST, now) > 5);
		assertEquals(6, hoursAfter(renderer.mLTST, now), 0.01);
		renderer.mDayoffset = 50;
		waitFor("back to now", () -> hoursAfter(renderer.mLTST, now) < 1);

		float rise = renderer.mLTSTrise;
		float set = renderer.mLTSTset;
		assertTrue("sunrise " + rise + " before sunset " + set, 4.5 < rise && rise < 7.5 && 16.5 < set && set < 19.5);
		float lmst = renderer.mLTST;
		// Within 0.1 h of sunrise or sunset the day check is skipped, as the sun's angle may fall
		// either side.
		if (Math.abs(lmst - rise) > 0.1 && Math.abs(lmst - set) > 0.1)
			assertEquals(lmst > rise && lmst < set, renderer.suntheta < Math.PI / 2);

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("ltstPref", true).commit();
		waitFor("true solar time", () -> renderer.usingLTST);
		// True solar time differs from mean solar time by the equation of time, under an hour.
		float eot = hoursAfter(renderer.mLTST + 12, lmst) - 12;
		assertTrue("LTST - LMST = " + eot, Math.abs(eot) < 1 && eot != 0);
	}
}
