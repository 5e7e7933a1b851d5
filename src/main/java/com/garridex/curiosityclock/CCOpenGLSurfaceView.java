/*
 * Hosts a CCOpenGLRenderer, copies sun, time and location values into its public fields, and turns
 * touches into camera, time-offset and viewpoint changes. The render mode is on demand:
 * setViewMode and every touch call requestRender, while the setters only store values. In view 1,
 * drags rotate the camera or, when the press began in the top band of the screen, shift
 * mDayoffset. In view 0, touches are scaled onto an 800x480 reference frame to pick one of five
 * viewpoints, which is saved as "locationPref" in prefs. prefs must be assigned before any
 * map-view touch, because each one calls prefs.edit().
 */
package com.garridex.curiosityclock;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class CCOpenGLSurfaceView extends GLSurfaceView {

	/**
	 * Scales pixels to an angle. 180/320 = 0.5625, so a 100 px vertical drag adds
	 * 0.5625*100*pi/360 ≈ 0.49 rad (about 28°) of elevation.
	 */
	private final float TOUCH_SCALE_FACTOR = 180.0f / 320;
	public CCOpenGLRenderer mRenderer;

	/**
	 * Saved at the end of every event, so the first move after a press measures from the press
	 * point.
	 */
	private float mPreviousX;
	private float mPreviousY;
	
	/**
	 * Set on a press in the top band of view 1 and cleared on release; while it is set, horizontal
	 * drags change the time offset instead of the camera.
	 */
	private boolean timemoving = false;
	private boolean SelectionMade=false;
	
	/**
	 * View size in pixels, used to scale touch coordinates to the 800x480 reference frame.
	 */
	public int ScreenX;
	public int ScreenY;
	public SharedPreferences prefs;

	 public ContentResolver cr;

	
	public CCOpenGLSurfaceView(Context context) {
		super(context);
		mRenderer = new CCOpenGLRenderer();
		setRenderer(mRenderer);
		mRenderer.res = this.getResources();
		// Frames are drawn only after requestRender, so callers of the setters below must request
		// a redraw themselves.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void setViewMode() {
		// Any view value other than 0 becomes 0.
		if (mRenderer.view == 0) {
			mRenderer.view = 1;
		} else {
			mRenderer.view = 0;
		}
		requestRender();
	}
	
	public void setSunPosition(double Az, double Zen, float LTST,long Sol,float sidtime,boolean useLTST) {
		// Zenith goes to suntheta and azimuth to sunphi, both narrowed to float.
		mRenderer.suntheta=(float) Zen;
		mRenderer.sunphi=(float) Az;
		mRenderer.mLTST=LTST;
		mRenderer.mSol=Sol;
		mRenderer.sidtime=sidtime;
		mRenderer.usingLTST = useLTST;
	}
	
	public void setSunRiseSet(float rise, float set) {
		mRenderer.mLTSTrise = rise;
		mRenderer.mLTSTset = set;
	}
	
	public void setLocation(float xpos, float ypos, String name) {
		mRenderer.viewx=xpos;
		mRenderer.viewy=ypos;
		mRenderer.viewtext=name;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// In the external view, dragging rotates the camera (or moves time when
		// started near the top); in the map view, touches pick a viewpoint.

		float x = e.getX();
		float y = e.getY();

		float tolx=105;
		float toly=20;
		
		switch (e.getAction()) {

		case MotionEvent.ACTION_MOVE:
			
			if (mRenderer.view==1) {
 
			float dx = x - mPreviousX;
			float dy = y - mPreviousY;

			float elminrads = 5*3.14159f/180;
			float elmaxrads = 90*3.14159f/180;

			if (!timemoving) {
				mRenderer.extViewEl += TOUCH_SCALE_FACTOR * dy * 3.14159 / 360;
				// Elevation is clamped to 5..90 degrees, expressed in radians.
				if (mRenderer.extViewEl < elminrads)
					mRenderer.extViewEl = elminrads;
				if (mRenderer.extViewEl > elmaxrads)
					mRenderer.extViewEl = elmaxrads;
				// Dragging right lowers the azimuth, and the result is wrapped back into 0..2pi.
				mRenderer.extViewAz -= TOUCH_SCALE_FACTOR * dx * 3.14159 / 360;
				if (mRenderer.extViewAz < 0)
					mRenderer.extViewAz += 6.283138;
				if (mRenderer.extViewAz > 6.283138)
					mRenderer.extViewAz -= 6.283138;
			}
			if (timemoving) {
				// A 100 px drag to the right lowers the offset by 5.625. The offset is clamped to
				// 0..100.
				mRenderer.mDayoffset -= TOUCH_SCALE_FACTOR * dx/10;
				if (mRenderer.mDayoffset<0) mRenderer.mDayoffset=0;
				if (mRenderer.mDayoffset>100) mRenderer.mDayoffset=100;
				
			}
			
			}
			
			
			// Dragging over the map updates the highlighted viewpoint but keeps the map open. For
			// example, a touch at (1306, 680) on a 1600x960 view scales to (653, 340) and picks
			// viewpoint 0. The five boxes (±105 by ±20) don't overlap, so at most one matches.
			if (mRenderer.view==0) {
				float Xs=(800*x/ScreenX);
				float Ys=(480*y/ScreenY);
				SharedPreferences.Editor editor = prefs.edit();
 
				if ((Math.abs(Xs-653)<tolx) && (Math.abs(Ys-340)<toly)) {
					mRenderer.viewpoint = 0;
					
					editor.putString("locationPref", "0");
				}
				if ((Math.abs(Xs-452)<tolx) && (Math.abs(Ys-400)<toly)) {
					mRenderer.viewpoint = 1;
					
					editor.putString("locationPref", "1");
				}
				if ((Math.abs(Xs-327)<tolx) && (Math.abs(Ys-355)<toly)) {
					mRenderer.viewpoint = 2;
					
					editor.putString("locationPref", "2");
				}
				if ((Math.abs(Xs-231)<tolx) && (Math.abs(Ys-310)<toly)) {
					mRenderer.viewpoint = 3;
					
					editor.putString("locationPref", "3");
				}
				if ((Math.abs(Xs-140)<tolx) && (Math.abs(Ys-260)<toly)) {
					mRenderer.viewpoint = 4;
					
					editor.putString("locationPref", "4");
				}
				
				editor.commit();
				
			}
			
			
			break;

		case MotionEvent.ACTION_UP:
			
			// Releasing always ends a time drag. On the map, releasing over a box also switches to
			// the external view.
			timemoving=false;
			mRenderer.timemove=false;
			
			if (mRenderer.view==0) {
				float Xs=(800*x/ScreenX);
				float Ys=(480*y/ScreenY);
				SharedPreferences.Editor editor = prefs.edit();
 
				if ((Math.abs(Xs-653)<tolx) && (Math.abs(Ys-340)<toly)) {
					mRenderer.viewpoint = 0;
					mRenderer.view=1;
					
					editor.putString("locationPref", "0");
				}
				if ((Math.abs(Xs-452)<tolx) && (Math.abs(Ys-400)<toly)) {
					mRenderer.viewpoint = 1;
					mRenderer.view=1;
					
					editor.putString("locationPref", "1");
				}
				if ((Math.abs(Xs-327)<tolx) && (Math.abs(Ys-355)<toly)) {
					mRenderer.viewpoint = 2;
					mRenderer.view=1;
					
					editor.putString("locationPref", "2");
				}
				if ((Math.abs(Xs-231)<tolx) && (Math.abs(Ys-310)<toly)) {
					mRenderer.viewpoint = 3;
					mRenderer.view=1;
					
					editor.putString("locationPref", "3");
				}
				if ((Math.abs(Xs-140)<tolx) && (Math.abs(Ys-260)<toly)) {
					mRenderer.viewpoint = 4;
					mRenderer.view=1;
					
					editor.putString("locationPref", "4");
				}
				editor.commit();
			}
			break;
	    case MotionEvent.ACTION_DOWN:
	    	System.out.println(x+" "+y);
	    	if (mRenderer.view==1) {
	    		// The top 18% of the screen starts a time drag, for example y < 86.4 when ScreenY
	    		// is 480.
	    		if (y<ScreenY*0.18f) {
	    			timemoving=true;
	    			mRenderer.timemove = true;
	    		}
	    	}
	    	
	    	if (mRenderer.view==0) {
	    		float Xs=(800*x/ScreenX);
				float Ys=(480*y/ScreenY);
				SharedPreferences.Editor editor = prefs.edit();
	    		if ((Math.abs(Xs-653)<tolx) && (Math.abs(Ys-340)<toly)) {
					mRenderer.viewpoint = 0;
					
					editor.putString("locationPref", "0");
				}
				if ((Math.abs(Xs-452)<tolx) && (Math.abs(Ys-400)<toly)) {
					mRenderer.viewpoint = 1;
					
					editor.putString("locationPref", "1");
				}
				if ((Math.abs(Xs-327)<tolx) && (Math.abs(Ys-355)<toly)) {
					mRenderer.viewpoint = 2;
					
					editor.putString("locationPref", "2");
				}
				if ((Math.abs(Xs-231)<tolx) && (Math.abs(Ys-310)<toly)) {
					mRenderer.viewpoint = 3;
					
					editor.putString("locationPref", "3");
				}
				if ((Math.abs(Xs-140)<tolx) && (Math.abs(Ys-260)<toly)) {
					mRenderer.viewpoint = 4;
					
					editor.putString("locationPref", "4");
				}
				editor.commit();

	    	}
	    	
	    	break;

		}
		

		
		mPreviousX = x;
		mPreviousY = y;
		requestRender();
		// Returning true claims the whole gesture, so move and up events keep arriving.
		return true;
	}

}
