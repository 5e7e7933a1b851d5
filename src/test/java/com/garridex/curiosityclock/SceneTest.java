/*
 * Checks drawing that follows the sun, with the clock stopped so the test sets the sun itself: sky
 * colour, sun glow, light and fog under a high sun and one below the horizon, and the shadows a
 * block in the placeholder terrain casts as the sun goes down in the east.
 */
package com.garridex.curiosityclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.FloatBuffer;

import org.junit.Test;

public class SceneTest extends AppRun {

	/** Whether a glDrawArrays comes between binding the texture and binding the next. */
	boolean drawnWith(int texture) {
		// Tracks whether the last bound texture is the wanted one, so a draw after binding another
		// texture does not count.
		boolean bound = false;
		for (ShadowGLSurfaceView.Call c : gl.frame) {
			if (c.name().equals("glBindTexture"))
				bound = (Integer) c.args()[1] == texture;
			if (bound && c.name().equals("glDrawArrays"))
				return true;
		}
		return false;
	}

	@Test public void skyAndLightFollowTheSun() throws InterruptedException {
		stopClock();
		renderer.suntheta = 0.5f;
		// The shadow draws on this thread, so gl.frame holds this frame's calls once it returns.
		view.requestRender();
		// 1550 colours of 4 floats; the checks read the blue of the last one.
		FloatBuffer sky = pointer("glColorPointer", 1550 * 4);
		// The sun glow is texture slot 7, the eighth name handed out.
		assertTrue(drawnWith(8));
		assertTrue(sky.get(1549 * 4 + 2) > 0.2);
		assertTrue(renderer.LightAmbient[2] > 0.15f);
		float dayfog = renderer.FogColour[2];
		assertTrue(dayfog > 0.1f);

		renderer.suntheta = 2.2f;
		view.requestRender();
		assertTrue(!drawnWith(8));
		// sky still is the buffer from the first frame, so the check relies on the renderer
		// refilling it in place.
		assertEquals(0, sky.get(1549 * 4 + 2), 0);
		assertEquals(0.15f, renderer.LightAmbient[2], 0);
		assertTrue(renderer.FogColour[2] <= 0.1f);
	}

	float shade(FloatBuffer terrain, int x, int y) {
		// Red of cell (x, y) in the 180-wide grid of RGBA colours; e.g. (80, 90) reads float (80 +
		// 90 × 180) × 4 = 65120.
		return terrain.get((x + y * 180) * 4);
	}

	@Test public void blockShadowsTheGroundAwayFromALowSun() throws InterruptedException {
		stopClock();
		view.requestRender();
		FloatBuffer terrain = pointer("glColorPointer", 180 * 180 * 4);
		renderer.sunphi = (float) (Math.PI / 2);
		renderer.suntheta = 0.2f;
		// Polled without asking for frames, since the shades are written on another thread.
		waitFor("no shadow under a high sun", () -> shade(terrain, 75, 90) == 1 && shade(terrain, 120, 90) == 1);
		// Low in the east: the block in cells 85..94 shades the cells west of it.
		renderer.suntheta = 1.4f;
		waitFor("shadow west of the block", () -> shade(terrain, 80, 90) < 0.66);
		assertEquals(0.65, shade(terrain, 80, 90), 0.001);
		// The cell east of the block, on the sun's side, and a far corner stay lit.
		assertEquals(1, shade(terrain, 120, 90), 0.001);
		assertEquals(1, shade(terrain, 30, 30), 0.001);
		// Half way up, the ray climbs 39 raw units a cell of 92.6, so the block, 59 higher, shades
		// one cell.
		renderer.suntheta = (float) (Math.PI / 4);
		// First the long shadow's far end must clear, then only the cell next to the block stays
		// shaded.
		waitFor("a short shadow", () -> shade(terrain, 80, 90) == 1);
		assertTrue(shade(terrain, 84, 90) < 0.9);
		assertEquals(1, shade(terrain, 81, 90), 0);
		renderer.suntheta = 0.2f;
		waitFor("shadow gone again", () -> shade(terrain, 84, 90) == 1);
	}
}
