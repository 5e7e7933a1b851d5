/*
 * Stand-in for the device's GL, not part of the app: a Robolectric shadow of GLSurfaceView in
 * RENDERMODE_WHEN_DIRTY. requestRender draws one frame on the calling thread, one frame at a time,
 * once the view has a size and while it is not paused; the first frame after creation or resume
 * first creates the surface. The GL10 it hands in is a do-nothing proxy that hands out texture
 * names and keeps the calls of the latest frame for reading.
 */
package com.garridex.curiosityclock;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

	public record Call(String name, Object[] args) {}

	@RealObject private GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;
	private boolean paused = false;
	private boolean surface = false;
	private int textures = 0;
	private List<Call> drawing = new ArrayList<>();
	public volatile List<Call> frame = new ArrayList<>();
	public volatile int frames = 0;

	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
		if (method.getName().equals("glGenTextures")) {
			for (int i = 0; i < (Integer) args[0]; i++)
				((int[]) args[1])[(Integer) args[2] + i] = ++textures;
		}
		drawing.add(new Call(method.getName(), args));
		return method.getReturnType() == int.class ? 0 : null;
	});

	@Implementation protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * Ignored in this stub, which draws only on requestRender; GLSurfaceView in continuous mode
	 * redraws on its own.
	 */
	@Implementation protected void setRenderMode(int renderMode) {
	}

	/**
	 * Draws on the caller's thread before returning, unlike GLSurfaceView, which signals its own
	 * GL thread to draw.
	 */
	@Implementation protected synchronized void requestRender() {
		if (paused || renderer == null || view.getWidth() == 0)
			return;
		drawing = new ArrayList<>();
		if (!surface) {
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
			surface = true;
		}
		renderer.onDrawFrame(gl);
		frame = drawing;
		frames++;
	}

	@Implementation protected synchronized void onPause() {
		paused = true;
		surface = false;
	}

	@Implementation protected synchronized void onResume() {
		paused = false;
	}
}
