/*
 * Renders a 3D terrain-and-sky scene with OpenGL ES 1.x through the GLSurfaceView.Renderer
 * callbacks. onSurfaceCreated uploads the textures and starts initVertexBuffersetc, a background
 * thread that builds the terrain, star, sky and overlay buffers and then starts
 * UpdateShadowThread. That thread repeatedly ray-casts terrain shadows into the terrain colour
 * buffer and, at the end of its first pass, sets setupcomplete. Until setupcomplete is true,
 * onDrawFrame draws only a progress bar fed by loadprogress and shadowprogress. After that, each
 * frame draws stars, a sky dome recoloured from suntheta and sunphi, the sun sprite, a horizon
 * band and the lit terrain, then either text and compass overlays (view 1) or an aerial map with
 * viewpoint markers (view 0). Public fields such as suntheta, extViewAz, viewx, mLTST and mSol are
 * written from outside and read on every frame.
 */
package com.garridex.curiosityclock;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL10 methods here must run on the renderer thread. The two inner Thread classes touch only
 * Java buffers and fields, never the GL context.
 */
public class CCOpenGLRenderer implements GLSurfaceView.Renderer {
        /**
         * Fraction of the build done, from 0 up to .9, set by initVertexBuffersetc and the init
         * methods it calls. The loading screen shows it plus shadowprogress/10, so a finished
         * first shadow pass brings the bar to 1.0.
         */
        private float loadprogress=0;
        /**
         * Progress of the first shadow pass, from 0 to 1. UpdateShadowThread stops updating it per
         * row once it reaches 1, so later passes do not move the bar.
         */
        private float shadowprogress=0;
        /**
         * Terrain positions, three floats per grid point in row-major order (x + y*rawX). The eye
         * position and viewpoint markers are read back from this buffer by absolute index.
         */
        private FloatBuffer landscapeVB;
        private FloatBuffer landscapeTB;
        /**
         * Terrain RGBA per grid point. The shadow thread overwrites it with a blurred grey shade,
         * and onDrawFrame uses it as the vertex colour when shadowmode is off.
         */
        private FloatBuffer landscapeCB;
        private FloatBuffer skysphereVB;
        private FloatBuffer skysphereCB;
        private FloatBuffer starsphereVB;
        private FloatBuffer starsphereCB;
        private ShortBuffer landscapeIB;
        private ShortBuffer landscapeIB_lowLOD;
        private ShortBuffer localeIB;
        private ShortBuffer skysphereIB;
        /**
         * Raw heights from the heightmap asset, 0..255 once initLandscape has finished, indexed x
         * + rawX*y. The shadow ray-caster compares ray heights against these values.
         */
        private int[] landbufferint;
        private long starttime=0;
        /**
         * GL texture names. Slot 0 is terrain, 1 the load screen, 2 the shadow bitmap (filled per
         * frame), 3 the large font, 4 the small font, 5 the heading strip, 6 the view buttons and
         * 7 the sun glow.
         */
        private int[] textureIDs=new int[8];
        /**
         * Narrows the field of view: fovY = 45 - 1.5*photozoom, so photozoom 10 gives 30 degrees.
         */
        public float photozoom=0;
        public long phototime=0;
        public boolean timemove=false;
        public boolean shadowmode=false;
        /**
         * Extra eye height above the terrain vertex. onDrawFrame resets it to 1 on every frame
         * before using it.
         */
        public float minc=0.01f;
        /**
         * Per-frame copies of extViewAz and extViewEl, taken at the start of each drawn frame.
         * Azimuth is in radians measured from world +y toward +x, and elevation is in radians
         * above horizontal.
         */
        private float mViewAz=0;
        private float mViewEl=0.1f;
        public float extViewAz=0;
        public float extViewEl=0.1f;
        /**
         * Time offset control where 50 means no offset. displayTimeText shows 24*|mDayoffset/100 -
         * 0.5| hours, so 75 or 25 both read 6:00, with a different leading glyph, and it snaps the
         * value back to 50 when that rounds to 0:00.
         */
        public float  mDayoffset=50;
        /**
         * Hour value shown as hh:mm. The fractional part times 60 gives minutes, so 13.5 shows
         * 13:30. mLTSTrise and mLTSTset are formatted the same way.
         */
        public float  mLTST=0;
        public long mSol=0;
        public float mLTSTrise=0;
        public float mLTSTset=0;
        public int mStarRes=8;
        public int mSkyRes=8;
        /**
         * Fraction of a full turn. The star sphere is rotated by sidtime*360 degrees about its
         * pole.
         */
        public float sidtime=0;
        public boolean usingLTST=false;
        /**
         * Heightmap grid size. Vertex indices reach rawX*rawY - 1 = 32399, which must stay below
         * 32767 because every index buffer stores them as signed shorts.
         */
        private int rawX=180;
        private int rawY=180;
        public int swidth=800;
        public int sheight=480;
        /**
         * 0 selects the aerial camera with map markers and buttons. Any other value puts the eye
         * on the terrain, and 1 also draws the time text and compass overlay.
         */
        public int view=1;
        /**
         * Index 0..4 of the selected viewpoint. It is highlighted among the first five map points
         * and among the buttons.
         */
        public int viewpoint=0;
        /**
         * Five (X, Y) grid-coordinate pairs read as viewpoints[2i], viewpoints[2i+1].
         * initViewpoints turns them into terrain positions, so each pair must lie inside the
         * 180x180 grid.
         */
        public int[] viewpoints={65,42,61,50,71,57,90,60,92,79};
        public String[] viewlabels={"A","B","C","D","E"};
        /**
         * Grid column and row of the eye. They are truncated to int and used to look up the
         * terrain vertex, so both must be in 0..rawX-1 and 0..rawY-1.
         */
        public float viewx=0;
        public float viewy=0;
        /**
         * Caption drawn in small text. displaySmallText only accepts letters and spaces.
         */
        public String viewtext="";
        private FloatBuffer sunVB;
        private FloatBuffer sunTB;
        private FloatBuffer horizonVB;
        private FloatBuffer horizonTB;
        /**
         * Sun zenith angle in radians (0 overhead, about 1.5708 on the horizon). The sun sprite
         * and sky colours are suppressed beyond 2.0943951 (120 degrees), and the horizon band is
         * darkened beyond 1.576.
         */
        public float suntheta=1.505f;
        /**
         * Sun azimuth in radians. It drives the sun sprite rotation, the sky scattering angle, the
         * shadow ray direction and the compass arrow.
         */
        public float sunphi=1.570795f;
        /**
         * Recomputed on every frame by updateSkySphere as the gamma-adjusted average sky colour,
         * floored at 0.15 per channel. It is the only light contribution, since LightDiffuse is
         * black.
         */
        public float[] LightAmbient={0.1f,0.1f,0.1f,1};
        public float[] LightDiffuse={0f,0f,0f,1};
        public float[] MatAmbient={1f,1f,1f,1};
        public float[] LightPosition = { 0f, 0f, 1000f, 1f};
        /**
         * Colour the terrain fogs toward in ground views. updateSkySphere copies it from low sky
         * vertices near the view azimuth.
         */
        public float[] FogColour={0.1f,0.1f,0.1f,1};
        public float[] NoColour={0f,0f,0f,1};
        /**
         * Sun sprite tint, recomputed by updateSkySphere from the sky model with each channel
         * clamped to 0..1.
         */
        public float[] SunColour={1f,1f,1f,1};
        private FloatBuffer textbaseVB;
        private FloatBuffer textbaseTB;
        
        private FloatBuffer smalltextbaseVB;
        private FloatBuffer smalltextbaseTB;
        
        private FloatBuffer risesetbaseVB;
        private FloatBuffer risesetbaseTB;
        
        private FloatBuffer vbuttbaseVB;
        private FloatBuffer vbuttbaseTB;
        private FloatBuffer headingbaseVB;
        private FloatBuffer headingbaseTB;
        
        private FloatBuffer arrowbaseVB;
        private FloatBuffer arrowbaseTB;
        public Bitmap latestphoto;
        /**
         * Viewport aspect ratio. It starts at 800/480 because initLoadScreen builds its geometry
         * from it before onSurfaceChanged has run.
         */
        private float ratio;
        private FloatBuffer photobasesVB;
        private FloatBuffer photobasesTB;
        private FloatBuffer loadingbasesVB;
        private FloatBuffer loadingbasesTB;
        /**
         * Worker that recomputes shadows in a loop. A new one is started each time
         * setupShadowThread runs.
         */
        public UpdateShadowThread shadowthread;
        /**
         * ARGB shadow mask built by the shadow thread only in shadowmode. It stays null until a
         * pass with shadowmode on completes.
         */
        private Bitmap shadowbmp;
        private FloatBuffer viewpointsVB;
        private ShortBuffer viewpointlinesIB;
        /**
         * Set true by UpdateShadowThread after its first full pass. Until then onDrawFrame draws
         * only the loading screen and never touches the scene buffers. It also tells
         * onSurfaceCreated whether the buffers already exist.
         */
        public boolean setupcomplete=false;
        /**
         * Must be set before onSurfaceCreated. Every texture and asset load goes through it.
         */
        public Resources res;
        public ContentResolver cr;
        /**
         * Vertical field of view in degrees. onDrawFrame recomputes it from photozoom, and
         * displayHorizon uses it to place the horizon band.
         */
        public float fovY=45f;
    
    	/**
    	 * Runs whenever a new GL context is made. It uploads the textures again because the old
    	 * names belong to a discarded context, then either starts the one-time buffer build or, if
    	 * the buffers already exist, only starts a new shadow thread.
    	 */
    	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    		gl.glClearColor(0.025f, 0.025f, 0.05f, 1.0f);
            ratio = 1.6666666f;

            // Eight names are reserved. initTextures fills every slot except 2, which onDrawFrame
            // fills from shadowbmp.
            gl.glGenTextures(8, textureIDs, 0);
            try {
				initTextures(gl);
				// The load screen quads must exist before the first onDrawFrame, because
				// setupcomplete is still false and only displayLoadScreen will run.
				initLoadScreen();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

            // These client states persist in the context. Each draw pass below enables or disables
            // texture and colour arrays to match the buffers it binds.
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

            gl.glClearDepthf(1.0f);
            // The depth function is LEQUAL, so a later draw at equal depth, such as the
            // load-screen bar over its frame at z=0, still passes.
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glDepthFunc(GL10.GL_LEQUAL);
            gl.glShadeModel(GL10.GL_SMOOTH	);
            
            gl.glEnable(GL10.GL_DITHER);
            gl.glEnable(GL10.GL_CULL_FACE);       // Enable Culling
    		gl.glEnable(GL10.GL_TEXTURE_2D);            // Enable Texture Mapping

    		
    		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    		// Start time for the one-line timing print made when the first shadow pass completes.
    		starttime=System.currentTimeMillis();
    		// On the first creation all buffers are built off the GL thread. On a later creation
    		// the Java buffers are still present, so only shadow recomputation restarts.
    		if (!setupcomplete) {
    			initVertexBuffersetc setupthread = new initVertexBuffersetc();
                setupthread.start();
            }else{
            	setupShadowThread();
            }
    		
    	}
        /**
         * Each call starts an independent thread. The thread ends only after requestStop, checked
         * between passes.
         */
        public void setupShadowThread(){
            shadowthread = new UpdateShadowThread();
            shadowthread.start();
        }

        /**
         * Each drawn frame runs layers in a fixed order: stars, sky dome, sun, horizon band,
         * terrain, then overlays. Most layers are followed by a depth clear so later layers paint
         * over earlier ones regardless of depth.
         */
        public void onDrawFrame(GL10 gl){
    		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_DONT_CARE);

    		// Before setup completes the scene buffers may be half-filled, so only the loading
    		// screen is drawn.
    		if (setupcomplete) {
        		gl.glClearColor(0.025f, 0.025f, 0.05f, 1f);
        		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        	    gl.glMatrixMode(GL10.GL_PROJECTION);
        	    gl.glLoadIdentity();
        	    fovY=45f-photozoom*1.5f;
        		// Near 10 and far 5000 cover the star and sky spheres, radius 1000, and the sun
        		// quad at z=-1000.
        		GLU.gluPerspective(gl, fovY, ratio, 10f, 5000f);

        	    // View angles are sampled once here so every layer of this frame uses the same
        	    // orientation, even if extViewAz or extViewEl change meanwhile.
        	    mViewAz=extViewAz;
        	    mViewEl=extViewEl;
        	  
        		gl.glMatrixMode(GL10.GL_MODELVIEW);
        		gl.glLoadIdentity();

        		int Lines=0;
        		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        		// The eye sits on a terrain vertex. For viewx=65 and viewy=42, vbindex = (65 +
        		// 42*180)*3 = 22875.
        		int X=(int) viewx;
        		int Y=(int) viewy;
        		int vbindex=(X+Y*rawX)*3;
        		float eyeX=landscapeVB.get(vbindex);
        		float eyeY=landscapeVB.get(vbindex+1);
        		float eyeZ=landscapeVB.get(vbindex+2);
        		minc=1f;
        		// Unit look vector: azimuth turns from +y toward +x and elevation lifts it, so
        		// Az=0, El=0 gives (0, 1, 0).
        		float ly=(float)(Math.cos(mViewEl)*Math.cos(mViewAz));
        		float lx=(float)(Math.cos(mViewEl)*Math.sin(mViewAz));
        		float lz=(float)(Math.sin(mViewEl));
        		// Up vector is the look vector with elevation raised by pi/2, which keeps it
        		// perpendicular. For Az=0, El=0 it is (0, 0, 1).
        		float uy=(float)(Math.cos(mViewEl+1.570795)*Math.cos(mViewAz));
        		float ux=(float)(Math.cos(mViewEl+1.570795)*Math.sin(mViewAz));
        		float uz=(float)(Math.sin(mViewEl+1.570795));
        		
        		//draw stars
                gl.glDisable(GL10.GL_LIGHTING);
                gl.glDisable(GL10.GL_LIGHT1); 
            	// The last glRotatef call acts on the vertices first: the star sphere is spun by
            	// sidtime about its pole, tilted by -94.49 degrees about x, then turned by the
            	// view azimuth and elevation. No translation is applied, so stars stay at
            	// infinity.
            	gl.glRotatef(-180f*mViewEl/3.14159f, 1, 0, 0);
        		gl.glRotatef(180f*mViewAz/3.14159f, 0, 1, 0);
                //rotate about pole to vertical
                gl.glRotatef(-94.49f, 1, 0, 0);
                //rotate to allow for Martian siderial time
                gl.glRotatef(-sidtime*360f, 0, 1, 0);
                gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
                gl.glDisable(GL10.GL_TEXTURE_2D);
        		// Blending stays enabled into the sky pass. This lets sky vertices with low alpha,
        		// set in updateSkySphere, show the stars behind them.
        		gl.glEnable(GL10.GL_BLEND);
        		gl.glEnable(GL10.GL_POINT_SMOOTH );
        		
                gl.glPointSize(2);
        		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, starsphereVB);
        		gl.glColorPointer(4,GL10.GL_FLOAT,0,starsphereCB);
                int numbright=50;
        		gl.glDrawArrays(GL10.GL_POINTS, 0, numbright);
        		gl.glPointSize(1);
                int numfaint=8500;
                // The faint points start right after the bright ones, at index 50, and run for
                // 8500, so the star file must supply at least 8550 rows.
                gl.glDrawArrays(GL10.GL_POINTS, numbright, numfaint);
        		
        		// Depth is cleared between layers so that the sky sphere, drawn next at the same
        		// radius as the stars, is not rejected. updateSkySphere then refreshes sky
        		// colours, LightAmbient, FogColour and SunColour before anything in this frame
        		// uses them.
        		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);		
           
        		//draw sky
        		updateSkySphere();
        		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
                gl.glDisable(GL10.GL_TEXTURE_2D);
        		gl.glLoadIdentity();
        	    gl.glRotatef(-180f*mViewEl/3.14159f, 1, 0, 0);
        		gl.glRotatef(180f*mViewAz/3.14159f, 0, 1, 0);

        		
        		gl.glColorPointer(4,GL10.GL_FLOAT,0,skysphereCB);
        		gl.glVertexPointer(3, GL10.GL_FLOAT, 0,skysphereVB);
        	    // capacity() is the full index count, 8820 for 30 bands of 49 sectors with two
        	    // triangles each.
        	    gl.glDrawElements(GL10.GL_TRIANGLES, skysphereIB.capacity(), GL10.GL_UNSIGNED_SHORT, skysphereIB);
        	    gl.glLoadIdentity();
        	    gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
  
        	    //sun
    	    	    gl.glRotatef(90f-180f*suntheta/3.14159f, 1, 0, 0);
        	    	// Together with the rotation above, this places the sun quad that initSun
        	    	// built 1000 units down -z. Read bottom-up: view azimuth, then -sunphi about
        	    	// y, then view elevation, then 90 degrees minus the sun zenith angle about x.
        	    	gl.glRotatef(-180f*mViewEl/3.14159f, 1, 0, 0);
        	    	gl.glRotatef(-180f*sunphi/3.14159f, 0, 1, 0);
        			gl.glRotatef(180f*mViewAz/3.14159f, 0, 1, 0);	
        			
            	    gl.glEnable(GL10.GL_BLEND);
    	    	    gl.glEnable(GL10.GL_TEXTURE_2D);
            	    // Additive blending, so the glow texture only brightens the sky behind it.
            	    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        	    	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        	    	gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        	    	gl.glColor4f(SunColour[0],SunColour[1],SunColour[2], SunColour[3]);
        	    	gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[7]);
        	    	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, sunVB);
        	    	gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, sunTB); 
        	    	// 2.0943951 is 2*pi/3. The sprite is skipped once the sun is more than 30
        	    	// degrees below the horizon, the same cut-off at which updateSkySphere blacks
        	    	// out the sky.
        	    	if (suntheta<2.0943951)gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
        	       	// glColor4f persists in the context, so the tint is reset before later
        	       	// untextured draws.
        	       	gl.glColor4f(1f,1f,1f,1f);
        	    	
                     gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
        	    
        	    //horizon
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	    		// The blend state is reset here, but displayHorizon enables and disables
    	    		// blending itself.
    	    		gl.glDisable(GL10.GL_BLEND);
                    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                    gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
                	gl.glEnable(GL10.GL_TEXTURE_2D);
    				// view is sampled once so the branches below in this method agree for the
    				// whole frame.
    				int mainview=view;
    				
                	// The aerial view wipes the stars, sky and sun, leaving only terrain and
                	// overlays.
                	if (mainview==0){
                	gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                	}
					displayHorizon(gl);
        	    gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);

    	    	gl.glDisable(GL10.GL_BLEND);
                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            	gl.glEnable(GL10.GL_TEXTURE_2D);

    		    // A second projection for the terrain. Far 30000 reaches the aerial camera, which
    		    // sits about 13000 units from the terrain corner it looks at.
    		    gl.glMatrixMode(GL10.GL_PROJECTION);
    		    gl.glLoadIdentity();
    		    float znear=1;
    		    float zfar=30000f;
    			GLU.gluPerspective(gl, fovY, ratio, znear, zfar);
    	    	    
    	        gl.glMatrixMode(GL10.GL_MODELVIEW);
    	        gl.glLoadIdentity();
                if (mainview!=0){
                        // The look-at target is the eye plus the unit look vector, both raised by
                        // minc.
                        GLU.gluLookAt(gl, eyeX, eyeY, minc+eyeZ,eyeX+lx, eyeY+ly, eyeZ+minc+lz, ux,uy,uz);
                    }else{
                        // Fixed aerial camera outside the terrain's far corner, looking down
                        // toward world (11000, 11000, 0) with z up. The terrain spans roughly
                        // 0..16600 in x and y.
                        GLU.gluLookAt(gl, 17000f, 17000f, 7000, 11000f, 11000f, 0f, 0,0,1);
                }

               // With a black diffuse term, only LightAmbient, the averaged sky colour, lights the
               // terrain, so it darkens with the sky.
               gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, LightAmbient, 0);
               gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, LightDiffuse, 0);
               gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, LightPosition, 0);
               gl.glEnable(GL10.GL_LIGHT0);
               gl.glEnable(GL10.GL_LIGHTING);
               gl.glMaterialfv(GL10.GL_FRONT_AND_BACK , GL10.GL_AMBIENT_AND_DIFFUSE, MatAmbient,0);
               // Colour material makes the per-vertex shade from landscapeCB act as the material
               // colour, so the shadow shading multiplies the lighting.
               gl.glEnable(GL10.GL_COLOR_MATERIAL);

         	   // Linear fog from 10 to 20000 units. The density setting has no effect in linear
         	   // mode.
         	   if(mainview!=0){
     			gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
                    gl.glFogfv(GL10.GL_FOG_COLOR, FogColour, 0);
                    gl.glFogf(GL10.GL_FOG_DENSITY, 0.1f);
                    gl.glHint(GL10.GL_FOG_HINT, GL10.GL_NICEST);
                    gl.glFogf(GL10.GL_FOG_START, 10.0f);
                    gl.glFogf(GL10.GL_FOG_END, 20000.0f);
                    gl.glEnable(GL10.GL_FOG);
                }
         	// The base terrain pass uses texture 0 with the same texture coordinates as the later
         	// shadow pass.
         	gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[0]);
       		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, landscapeTB);
       		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, landscapeVB);
         	// Without shadowmode, shadows come from the per-vertex grey written by the shadow
         	// thread. With shadowmode the colour array stays off and the mask texture pass below
         	// supplies them.
         	if(!shadowmode){
             		gl.glEnable(GL10.GL_BLEND);
                    gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
             		gl.glColorPointer(4,GL10.GL_FLOAT,0,landscapeCB);
         	}
       		if (Lines==0){
           	    gl.glDrawElements(GL10.GL_TRIANGLES, landscapeIB.capacity(), GL10.GL_UNSIGNED_SHORT, landscapeIB);
       	   	}else{
       	   	    gl.glDrawElements(GL10.GL_LINES, landscapeIB.capacity(), GL10.GL_UNSIGNED_SHORT, landscapeIB);
       	   	}
                // Lighting and the colour array are turned off here so the shadow pass and the
                // overlays draw unlit.
                gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
                gl.glDisable(GL10.GL_LIGHTING);
         	gl.glDisable(GL10.GL_LIGHT1);
                gl.glFogfv(GL10.GL_FOG_COLOR, NoColour, 0);


           // The mask is uploaded again on every frame. Lit texels are transparent white (alpha 0)
           // and shadowed ones are black at alpha 0x40, about 25 percent, so a second identical
           // terrain draw darkens only shadowed ground.
           if (shadowmode && shadowbmp!=null){
           gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[2]);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, shadowbmp, 0);
       		gl.glEnable(GL10.GL_BLEND);

       		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, landscapeTB);
       		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, landscapeVB);
       		if (Lines==0){
       		    gl.glDrawElements(GL10.GL_TRIANGLES, landscapeIB.capacity(), GL10.GL_UNSIGNED_SHORT, landscapeIB);
       		}else{
       		    gl.glDrawElements(GL10.GL_LINES, landscapeIB.capacity(), GL10.GL_UNSIGNED_SHORT, landscapeIB);
       		}
        	gl.glDisable(GL10.GL_BLEND);
            }
         	gl.glDisable(GL10.GL_FOG);
      	    	
            // Only view 1 gets the clock and compass overlay. The heading strip texture
            // coordinates follow the current azimuth.
            if (mainview==1){
        	    	setupHeadingTexture(mViewAz);
            	displayTimeText(gl);
            }
            
            // Aerial overlay. Lines join each viewpoint to its partner point, large points mark
            // the five viewpoints, the selected one is redrawn smaller in dark red, points 5..9
            // are drawn, then the buttons.
            if(mainview==0){
            	gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
            	gl.glDisable(GL10.GL_TEXTURE_2D);
            	gl.glEnable(GL10.GL_POINT_SMOOTH );
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            	gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            	gl.glColor4f(1f,1f,1f,1f);
            	gl.glLineWidth(2f);
           		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, viewpointsVB);
           	    // The viewpoint lines are drawn untextured in white over the terrain after a depth
           	    // clear.
           	    gl.glDrawElements(GL10.GL_LINES, viewpointlinesIB.capacity(), GL10.GL_UNSIGNED_SHORT, viewpointlinesIB);
            	gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
            	gl.glPointSize(10);
               // Points 0..4 are the viewpoints. The red redraw below picks one of them by index.
               gl.glDrawArrays(GL10.GL_POINTS, 0, 5);
            	gl.glPointSize(8);
               gl.glColor4f(0.6f,0.1f,0.1f,1f);
               gl.glDrawArrays(GL10.GL_POINTS, viewpoint, 1);
               gl.glColor4f(1f,1f,1f,1f);
               
			gl.glPointSize(8);
         	  // Points 5..9 are the line partners that initViewpoints added after the viewpoints.
         	  gl.glDrawArrays(GL10.GL_POINTS, 5, 5);
               displayVbuttons(gl);
			
            }
 
    		}else{
        		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        		// For example, loadprogress .9 with shadowprogress .5 shows a bar 95 percent full.
        		displayLoadScreen(gl, loadprogress+shadowprogress/10f);	
    		}

       
    	}

    	/**
    	 * Stores the new aspect ratio for later projections. Geometry built from ratio in the
    	 * build thread keeps whatever value ratio held when that thread ran.
    	 */
    	public void onSurfaceChanged(GL10 gl, int width, int height) {
    		gl.glViewport(0, 0, width, height);

            ratio = (float) width / height;
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
    		float znear=0.5f;
    		float zfar=30000.0f;
    		GLU.gluPerspective(gl, fovY, ratio, znear, zfar);
    		// Screen size in pixels, kept for code that maps touches or layout to the screen.
    		swidth=width;
    		sheight=height;
    	}
       /**
        * Builds terrain vertices, texture coordinates, default colours and triangle indices from
        * the 180x180 8-bit heightmap asset. It advances loadprogress from .1 to .5.
        */
       private void initLandscape() throws IOException{  	
    		landbufferint=new int[rawX*rawY];
            int[] shadowpix=new int[rawX*rawY];
				InputStream ins = res.getAssets().open("galecrater8bit_180x180.raw");
	            byte[] landbuffer = new byte[ins.available()];
	            ins.read(landbuffer);
	    	    ByteArrayOutputStream oS = new ByteArrayOutputStream();
	    	    oS.write(landbuffer);
	    	    oS.close();
				ins.close();
	    	    landbuffer=oS.toByteArray();
    		// Bytes are read unsigned (0..255) and shifted by -196, so a raw 196 becomes height 0.
    		// The loop at vertex creation adds 196 back.
    		for (int i=0;i<rawX*rawY;i++){
                    landbufferint[i]=(landbuffer[i] & 0xff);
                    landbufferint[i]-=196;
            }

               
    	    float[] vertex = new float[3];
            vertex[0]=0.5f; vertex[1]=0.5f; vertex[2]=0.5f;
            short[] triindex = { 1, 2, 3};
            float[] texture = {0f, 0f};
            float[] colour = {1f, 1f, 1f, 1f};
            // Each buffer has one entry per grid point: 3 floats for positions, 2 for texture
            // coordinates and 4 for colours, at 4 bytes each.
            ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 4*rawX*rawY);
            // Two triangles of three shorts per grid cell: 2*179*179 = 64082 triangles, or 192246
            // indices.
            ByteBuffer ibb = ByteBuffer.allocateDirect(triindex.length * 2 * 2*(rawX-1)*(rawY-1));
            ByteBuffer ibblowLOD = ByteBuffer.allocateDirect(triindex.length * 2 * 2*(rawX/2-1)*(rawY/2-1));
            ByteBuffer ibblocale = ByteBuffer.allocateDirect(triindex.length * 2 * 2*9*9);
            ByteBuffer cbb = ByteBuffer.allocateDirect(colour.length * 4*rawX*rawY);
            ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4*rawX*rawY);
            vbb.order(ByteOrder.nativeOrder());
            ibb.order(ByteOrder.nativeOrder());
            ibblowLOD.order(ByteOrder.nativeOrder());
            ibblocale.order(ByteOrder.nativeOrder());
            tbb.order(ByteOrder.nativeOrder());
            cbb.order(ByteOrder.nativeOrder());
            // Typed views share the native-order direct storage, which GL reads directly from the
            // pointer calls.
            landscapeVB=vbb.asFloatBuffer();
            landscapeIB=ibb.asShortBuffer();
            landscapeTB=tbb.asFloatBuffer();
            landscapeIB_lowLOD=ibblowLOD.asShortBuffer();
            localeIB=ibblocale.asShortBuffer();
            landscapeCB=cbb.asFloatBuffer();
            
          //create vertexarray  
            loadprogress=.1f;
            // Progress is counted per vertex and published once per row to keep the writes cheap.
            double localprogress=0;
            double totalprogress=rawX*rawY;
          // y counts grid rows and x counts columns. Vertices go out row by row, matching the x +
          // y*rawX lookups used elsewhere.
          for (float y=0;y<rawY;y+=1){
          	for (float x=0;x<rawX;x+=1){
          		localprogress+=1;
            // The world y is rawY - y, so grid row 0 lies at the largest world y. The shadow
            // ray-caster negates its y step to match.
            vertex[0]=x;vertex[1]=rawY-y;vertex[2]=landbufferint[(int)x+((int)y)*rawX]/256f;
            // This restores the raw 0..255 height that the shadow thread compares ray heights
            // against.
            landbufferint[(int)x+((int)y)*rawX]+=196;
            
            //scale mars
            vertex[0]=100f*vertex[0]*.463f*(360/rawX);vertex[1]=100f*vertex[1]*.463f*(360/rawY);vertex[2]=100f*vertex[2]*6.06f;
            // Horizontal scale is 100*.463*(360/rawX) = 92.6 units per cell, since 360/180 is
            // integer division giving 2. Height is 606 units per 256 raw steps, so raw 255 gives
            // about 139.7. The shadow ray slope uses the same ratio.
            landscapeVB.put(vertex);
            // Texture coordinates run 0..179/180 across the grid, so grid row 0 samples the top of
            // the terrain texture.
            texture[0]=x/rawX;
            texture[1]=y/rawY;            
            landscapeTB.put(texture);
            landscapeCB.put(colour);
            int val=(byte) (255*(x%2f));
            shadowpix[(int)(rawX*y+x)]=0x1000000 | val << 16 | val << 8 | val;
          		}
          	// Vertex creation covers the progress range .1 to .35.
          	loadprogress=(float) (.1+.25*localprogress/totalprogress);
            }
    	    // Rewinding to 0 is needed because GL reads from the current buffer position.
    	    landscapeVB.position(0);
    	    landscapeTB.position(0);
    	    landscapeCB.position(0);

    	    //create indexarray
            loadprogress=.35f;
            // Progress for indices uses rawX*rawY as its total while the loop runs
            // (rawX-1)*(rawY-1) times, so this stage ends just short of .5.
            localprogress=0;
            totalprogress=rawX*rawY;
    	    // For the cell whose corner index is i = x + y*rawX, the two triangles are (i, i+rawX,
    	    // i+1) and (i+1, i+rawX+1, i+rawX). The cell at x=0, y=0 gives (0, 180, 1) and (1,
    	    // 181, 180). This winding matters because back-face culling is on.
    	    for (int x=0;x<rawX-1;x++){
    	    	for (int y=0;y<rawY-1;y++){
          		localprogress+=1;
        	      	 triindex[0]=(short) (x+y*rawX);       	
        	      	 triindex[2]=(short) (triindex[0]+1);
        	      	 triindex[1]=(short) (triindex[0]+rawX);
        	      	landscapeIB.put(triindex);
          		
        	      	 triindex[0]=(short) (triindex[0]+1);
        	      	 triindex[2]=(short) (triindex[0]+rawX);
        	      	 triindex[1]=(short) (triindex[0]+rawX-1);
        	      	landscapeIB.put(triindex);
    	    	}
            	loadprogress=(float) (.35+.15*localprogress/totalprogress);
    	    }
    	    // Rewinding makes glDrawElements read from the first index.
    	    landscapeIB.position(0);

    	    //create lowLOD index array
    	    for (int x=0;x<rawX/2-1;x++){
    	    	for (int y=0;y<rawY/2-1;y++){
        	      	 triindex[0]=(short) (x*2+(y*2)*rawX);       	
        	      	 triindex[2]=(short) (triindex[0]+2);
        	      	 triindex[1]=(short) (triindex[0]+rawX*2);
        	      	landscapeIB_lowLOD.put(triindex);
        	      	
        	      	 triindex[0]=(short) (triindex[0]+2);
        	      	 triindex[2]=(short) (triindex[0]+rawX*2);
        	      	 triindex[1]=(short) (triindex[0]+rawX*2-2);
        	      	landscapeIB_lowLOD.put(triindex);
    	    	}
    	    }
    	    landscapeIB_lowLOD.position(0);
    	    
    	    loadprogress=.5f;


       }
       private void updateLocale(int U, int V){
       	
       	short[] triindex = { 1, 2, 3};
    	    localeIB.position(0);
    	    for (int x=U-4;x<U+5;x++){
    	    	for (int y=V-4;y<V+5;y++){
        	      	 triindex[0]=(short) (x+y*rawX);       	
        	      	 triindex[2]=(short) (triindex[0]+1);
        	      	 triindex[1]=(short) (triindex[0]+rawX);
        	      	localeIB.put(triindex);
        	      	
        	      	 triindex[0]=(short) (triindex[0]+1);
        	      	 triindex[2]=(short) (triindex[0]+rawX);
        	      	 triindex[1]=(short) (triindex[0]+rawX-1);
        	      	localeIB.put(triindex);
    	    	}
    	    }
    	    localeIB.position(0);
       	
       }
       /**
        * Each loop pass recomputes the shadows for the current sun direction. It marches a ray
        * from every grid cell toward the sun, blurs the result, writes it into landscapeCB, and
        * optionally builds shadowbmp.
        */
       public class UpdateShadowThread extends Thread{
    		/**
    		 * volatile lets the value set by requestStop on another thread be seen by the loop. It
    		 * is checked only between full passes.
    		 */
    		private volatile boolean stop=false;
    		public void run(){
    			while(!stop){
    				 // Fresh arrays each pass, so a pass never mixes with the previous one's data.
    				 int[] shadowpix=new int[rawX*rawY];
    				float[] shadow=new float[rawX*rawY];
		    		float[] smooth1shadow=new float[rawX*rawY];
		    		float[] smooth2shadow=new float[rawX*rawY];
	            
	            //calculate shadows
	            		//raycast to light source
	                    double x1=Math.sin(suntheta)*Math.sin(sunphi);
	                    // Horizontal sun direction from the spherical angles. Normalising by
	                    // length makes each march step exactly one grid cell horizontally.
	                    double y1=Math.sin(suntheta)*Math.cos(sunphi);
	                    double z1=Math.cos(suntheta);
	                    double length=Math.sqrt(x1*x1+y1*y1);
	                    x1/=length;
	                    y1/=length;
	                    // The world y runs opposite to grid rows (vertex y = rawY - y), so the
	                    // grid step is negated.
	                    y1=-y1;
	        	    // After dividing by length, z1 is the height gained per grid step,
	        	    // cot(suntheta). A step is 46.3·(360/rawX) = 92.6 units across, as in the
	        	    // vertices, so scaling by 463·2/6060·256 ≈ 39.12 puts it in raw height units.
	        	    // Worked: with the sun 45° up, z1 ≈ 39.12 per cell. A sun below the horizon
	        	    // gives a negative z1, so the ray descends.
	        	    z1/=length;
	        	    z1=463*z1*(360/rawX)/6060;
	        	    z1*=256; //adjust to match height of terrain
	                    // Only the first pass, while shadowprogress is below 1, reports progress
	                    // to the loading screen.
	                    float localshadowprogress=0;
	                    float totalshadowprogress=rawX*rawY;
	        	    	for (int y=0;y<rawY;y++){
	        	    		for (int x=0;x<rawX;x++){
	                        	localshadowprogress+=1;
	        	    		float xim=x;
	        	    		float yim=y;
	        	    		// The ray starts at the cell's own raw height, so a cell does not
	        	    		// shadow itself on the first test.
	        	    		float zim=landbufferint[x+rawX*y];
	        	    		// Each cell defaults to lit: a transparent white mask texel and full
	        	    		// brightness.
	        	    		shadowpix[x+rawX*y]=0x00ffffff;
	        	    		shadow[x+rawX*y]=1f;
	        	    		// The march ends when the ray leaves the grid interior or climbs above
	        	    		// 255, the highest possible raw height. Either way nothing can block
	        	    		// it, so the cell stays lit.
	        	    		while(!(xim>=rawX-1) && !(xim<=0) && !(yim>=rawY-1) && !(yim<=0) && !(zim>255)){
	        	    			// Terrain is sampled at the truncated ray position. Any grid
	        	    			// height above the ray marks the cell as shadowed.
	        	    			if (landbufferint[(int) xim+rawX*(int)yim]>zim){
	        	    				// Shadowed cells become a 25 percent black mask texel and 0.65
	        	    				// brightness.
	        	    				shadowpix[x+rawX*y]=0x40000000;
	        	    				shadow[x+rawX*y]=.65f;
	        	    				break;
	        	    			}
	        	    			// For example, with sunphi = pi/2 and the sun 45 degrees up, x1 =
	        	    			// 1, y1 = about 0 and z1 = about 39.1, so each step moves one
	        	    			// column along +x and rises 39.1 raw units.
	        	    			xim+=x1;
	        	    			yim+=y1;
	        	    			zim+=z1;
	        	    		}
	        	    	}
	        	    	if (shadowprogress<1){
	        	    		shadowprogress=localshadowprogress/totalshadowprogress;
	        	    	}
	        	    }
	        	    // In shadowmode the unblurred shadow mask goes to the textured pass; otherwise
	        	    // nothing reads it, so no bitmap is made on each pass.
	        	    if (shadowmode) shadowbmp=Bitmap.createBitmap(shadowpix, rawX, rawY, Bitmap.Config.ARGB_8888);
	            		        	    //smooth shadow
			    	    for (int y=0;y<rawY;y++){
			        	    // Horizontal pass of a 5-tap blur with weights .061, .242, .394, .242
			        	    // and .061, which sum to 1.0, so uniform areas keep their value.
			        	    for (int x=0;x<rawX;x++){
			        	    	    // In the first two columns the kernel is centred on column 2
			        	    	    // instead of reaching off the row. Columns 0, 1 and 2
			        	    	    // therefore get the same value.
			        	    	    if (x<2){
			           	    	    	smooth1shadow[x+rawX*y]=0.061f*shadow[0+rawX*y]+0.242f*shadow[1+rawX*y]+0.394f*shadow[2+rawX*y]+0.242f*shadow[3+rawX*y]+0.061f*shadow[4+rawX*y];
			        	    		    			        	    	    	
			        	    	    }else if(x>rawX-3){
			        	    	    	// Likewise, the last two columns reuse the window centred
			        	    	    	// on column rawX-3.
			        	    	    	smooth1shadow[x+rawX*y]=0.061f*shadow[-2+rawX-3+rawX*y]+0.242f*shadow[-1+rawX-3+rawX*y]+0.394f*shadow[rawX-3+rawX*y]
			        	    	    			+0.242f*shadow[+1+rawX-3+rawX*y]+0.061f*shadow[+2+rawX-3+rawX*y];
			        	    		    			        	    	    	
			        	    	    }else{
			        	    	    	smooth1shadow[x+rawX*y]=0.061f*shadow[-2+x+rawX*y]+0.242f*shadow[-1+x+rawX*y]+0.394f*shadow[x+rawX*y]
			        	    	    			+0.242f*shadow[+1+x+rawX*y]+0.061f*shadow[+2+x+rawX*y];
			        	    	    }
			        	    }
			    	    }
			    	    // The vertical pass applies the same kernel to the horizontal result,
			    	    // completing a separable 2D blur with the same clamped windows at the top
			    	    // and bottom rows.
			    	    for (int y=0;y<rawY;y++){
			        	    for (int x=0;x<rawX;x++){
			        	    	    if (y<2){
			           	    	    	smooth2shadow[x+rawX*y]=0.061f*smooth1shadow[x+rawX*0]+0.242f*smooth1shadow[x+rawX*1]+0.394f*smooth1shadow[x+rawX*2]
			           	    	    			+0.242f*smooth1shadow[x+rawX*3]+0.061f*smooth1shadow[x+rawX*4];
			        	    		    			        	    	    	
			        	    	    }else if(y>rawY-3){
			        	    	    	smooth2shadow[x+rawX*y]=0.061f*smooth1shadow[x+rawX*(rawY-3-2)]+0.242f*smooth1shadow[x+rawX*(rawY-3-1)]+0.394f*smooth1shadow[x+rawX*(rawY-3)]
		        	    	    			+0.242f*smooth1shadow[x+rawX*(+1+rawY-3)]+0.061f*smooth1shadow[x+rawX*(rawY-3+2)];
			        	    		    			        	    	    	
			        	    	    }else{
			        	    	    	smooth2shadow[x+rawX*y]=0.061f*smooth1shadow[x+rawX*(-2+y)]+0.242f*smooth1shadow[x+rawX*(-1+y)]+0.394f*smooth1shadow[x+rawX*y]
			        	    	    			+0.242f*smooth1shadow[x+rawX*(1+y)]+0.061f*smooth1shadow[x+rawX*(2+y)];
			        	    	    }
			        	    }
			    	    }
	    	    
			    	    //write blurred shadows into the landscape colours
			    	    for (int y=0;y<rawY;y++){
			        	    // Absolute puts leave the buffer position at 0, which GL needs. Red,
			        	    // green and blue all get the shade and alpha is 1, giving a grey
			        	    // multiplier from .65 to 1.
			        	    for (int x=0;x<rawX;x++){
			           	    	int cbindex=(x+y*rawX)*4;
								landscapeCB.put(cbindex, smooth2shadow[x+rawX*y]);
								landscapeCB.put(cbindex+1, smooth2shadow[x+rawX*y]);
								landscapeCB.put(cbindex+2, smooth2shadow[x+rawX*y]);
								landscapeCB.put(cbindex+3, 1f);
			            	    }
			            	    }

	    	    // Only the first completed pass prints the startup time.
	    	    if (!setupcomplete){
    	    	    long since=System.currentTimeMillis()-starttime;
		    	    System.out.println("startup complete: "+(since));
	    	    }
		    	    
		    	    // Setting this after landscapeCB has been filled means the first drawn frame
		    	    // already has shadows. onDrawFrame ignores every scene buffer until now.
		    	    setupcomplete=true;
		    	    shadowprogress=1;

    			}
    		}
    		/**
    		 * The running pass still completes. The loop exits before starting the next one.
    		 */
    		public synchronized void requestStop(){
    			stop= true;
    		}
    	}
       /**
        * Uploads seven drawable resources into slots 0, 1 and 3..7. Each uses nearest minification
        * and linear magnification with no mipmaps, and each bitmap is recycled once GL has copied
        * it.
        */
       private void initTextures(GL10 gl) throws IOException{
	    	   
    		// Each bind must come before its glTexParameterf and texImage2D calls, because both
    		// act on whichever texture is currently bound.
    		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[0]);
    		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
    			GL10.GL_NEAREST	);
    		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
    			GL10.GL_LINEAR);
    		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.galetexture360);
    		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    		// GLUtils.texImage2D copies the pixels into GL, so the Java bitmap can be released
    		// immediately.
    		bitmap.recycle();

    		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[1]);
    		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
    			GL10.GL_NEAREST	);
    		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
    			GL10.GL_LINEAR);
    		bitmap = BitmapFactory.decodeResource(res, R.drawable.cc_loadscreen);
    		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    		bitmap.recycle();

    		//timetext
	    	   gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[3]);
	    	   gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	    			   GL10.GL_NEAREST	);
	    	   gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	    			   GL10.GL_LINEAR);
    		bitmap = BitmapFactory.decodeResource(res, R.drawable.inconsolata_large);
    		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    		bitmap.recycle();

    		//smalltext
	    	   gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[4]);
	    	   gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	    			   GL10.GL_NEAREST	);
	    	   gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	    			   GL10.GL_LINEAR);
    		bitmap = BitmapFactory.decodeResource(res, R.drawable.inconsolata);
    		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    		bitmap.recycle();

    		//heading
	    	   gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[5]);
	    	   gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	    			   GL10.GL_NEAREST	);
	    	   gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	    			   GL10.GL_LINEAR);
    		bitmap = BitmapFactory.decodeResource(res, R.drawable.newheading);
    		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    		bitmap.recycle();

    		//vbuttontext
	    	   gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[6]);
	    	   gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	    			   GL10.GL_NEAREST	);
	    	   gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	    			   GL10.GL_LINEAR);
    		bitmap = BitmapFactory.decodeResource(res, R.drawable.vp_buttons);
    		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    		bitmap.recycle();
    		
    		//sun texture
	    	   gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[7]);
	    	   gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	    			   GL10.GL_NEAREST	);
	    	   gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	    			   GL10.GL_LINEAR);
    		bitmap = BitmapFactory.decodeResource(res, R.drawable.sunglow);
    		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    		bitmap.recycle();
    		
	    }
       /**
        * Loads star positions and colours from a comma-separated asset, one star per line as x, y,
        * z, r, g, b, onto a sphere of radius 1000. Storage holds 9096 stars, and a longer file
        * would overflow the buffer.
        */
       private void initStarSphere() throws IOException{
		   float[] vertex = new float[3];
		   vertex[0]=.5f; vertex[1]=.5f; vertex[2]=.5f;
		   float[] colour = new float[4];
		   colour[0]=0f; colour[1]=0f; colour[2]=0f;colour[3]=0.f;
		   // Sized for 9096 stars. onDrawFrame draws the first 8550.
		   ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 4*9096);
		   ByteBuffer cbb = ByteBuffer.allocateDirect(colour.length * 4*9096);
		   vbb.order(ByteOrder.nativeOrder());
		   cbb.order(ByteOrder.nativeOrder());
		   starsphereVB=vbb.asFloatBuffer();
		   starsphereCB=cbb.asFloatBuffer();
		   InputStream ins = res.getAssets().open("marsstarsxyzrgb.txt");
           BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
            String line = "";
            float Radius=1000f;
            float localprogress=0;
            float totalprogress=6500f;
            // Lines are read until end of file. A line with fewer than six fields makes RowData
            // indexing throw, which aborts the whole build.
            while ((line = reader.readLine()) != null ) {
          	  localprogress+=1;
                String[] RowData = line.split(",");
                // Axes are remapped from file (x, y, z) to world (x, z, -y), which puts the file's
                // z axis along world y. The star pass then rotates that axis onto the sky pole.
                vertex[0]=Radius*Float.valueOf(RowData[0]);
                vertex[1]=Radius*Float.valueOf(RowData[2]);
                vertex[2]=-Radius*Float.valueOf(RowData[1]);
        	    double gamma=1;
        	    colour[3]=1;
        	    double gammaCorrection = 1 / gamma;
        	    // With gamma 1 the power is the identity, so each channel is just value/255. For
        	    // example, 128 gives about 0.502.
        	    colour[0]=(float) Math.pow((Float.valueOf(RowData[3])/255), gammaCorrection);
        	    colour[1]=(float) Math.pow((Float.valueOf(RowData[4])/255), gammaCorrection);
        	    colour[2]=(float) Math.pow((Float.valueOf(RowData[5])/255), gammaCorrection);
            	  starsphereVB.put(vertex);
              starsphereCB.put(colour);
                loadprogress=.5f+.2f*localprogress/totalprogress;
            	}
             ins.close();
             // Rewinding is needed because GL reads from the current position.
             starsphereVB.position(0);
             starsphereCB.position(0);
	   }
       /**
        * Builds the upper hemisphere of a radius-1000 sphere from rings 29..59 (of 60) by 50
        * sectors, plus the triangle indices. updateSkySphere later replaces the placeholder grey
        * colours, walking the vertices in the same order.
        */
       private void initSkySphere(){
		   float Radius=1000f;
		   int rings=60;
		   int sectors=50;
		   float[] vertex = new float[3];
		   vertex[0]=.5f; vertex[1]=.5f; vertex[2]=.5f;
		   short[] triindex = { 1, 2, 3};
		   float[] colour = new float[4];
		   colour[0]=0f; colour[1]=0f; colour[2]=0f;colour[3]=0.f;
		   // (rings/2+1)*sectors = 31*50 = 1550 vertices, matching the 31 rings the loop below
		   // emits.
		   ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 4*(rings/2+1)*sectors);
		   // 30 bands times 49 sector gaps times 2 triangles gives 2940 triangles, or 8820 short
		   // indices.
		   ByteBuffer ibb = ByteBuffer.allocateDirect(triindex.length * 2 * 2*(rings/2)*(sectors-1));
		   ByteBuffer cbb = ByteBuffer.allocateDirect(colour.length * 4*(rings/2+1)*sectors);
		   vbb.order(ByteOrder.nativeOrder());
		   ibb.order(ByteOrder.nativeOrder());
		   cbb.order(ByteOrder.nativeOrder());
		   skysphereVB=vbb.asFloatBuffer();
		   skysphereIB=ibb.asShortBuffer();
		   skysphereCB=cbb.asFloatBuffer();
		   // With Rs = 1/59, ring r lies at polar angle pi*r/59. Ring 29 sits about 1.5 degrees
		   // below the horizon (y of about -26.6) and ring 59 is the top (y = 1000).
		   float Rs=1f/(rings-1);
		   float S=1f/(sectors-1);
		   // Starting one ring below the equator closes the gap at the horizon. Sector 49 lands at
		   // the same angle (2*pi) as sector 0, so the seam is closed as well.
		   for(int r=rings/2-1;r<rings;r++){
		     	  for(int s=0;s<sectors;s++){
		    		  vertex[1] = (float)(Radius * Math.sin((-Math.PI/2.)+(Math.PI)*r*Rs));
		    	   	    	vertex[2] = -(float)(Radius * Math.cos(2*Math.PI*s*S) * Math.sin(Math.PI*r*Rs));
		    	   	    	vertex[0] = -(float)(Radius * Math.sin(2*Math.PI*s*S) * Math.sin(Math.PI*r*Rs));
		    	    	    // A placeholder ramp from 0 to 1 across sectors. updateSkySphere
		    	    	    // overwrites it before the first sky draw.
		    	    	    colour[0]=s*S;
		    	    	    colour[1]=s*S;
		    	    	    colour[2]=s*S;
		    	    	    colour[3]=1;
		    	    	    skysphereVB.put(vertex);
		    	    	    skysphereCB.put(colour);
		    	}
		     }
		   skysphereVB.position(0);
		   skysphereCB.position(0);
		   
		    	    // Here r counts vertex rows in the buffer (0..30), not ring numbers. Each quad
		    	    // becomes (a, a+sectors, a+1) and (a+1, a+sectors+1, a+sectors), where a =
		    	    // r*sectors + s.
		    	    for(int r=0;r<rings/2;r++){
		    	     for(int s=0;s<sectors-1;s++){
		    	        triindex[0]=(short) ((r)*sectors+s);
		    	        triindex[2]=(short)((r)*sectors+(s+1));
		    	        triindex[1]=(short)((r+1)*sectors+(s));
		    	      skysphereIB.put(triindex);
		    	        triindex[0]=(short)((r)*sectors+(s+1));
		    	        triindex[2]=(short)((r+1)*sectors+(s+1));
		    	        triindex[1]=(short)((r+1)*sectors+(s));
		    	        skysphereIB.put(triindex);
		    	     }
		    	    }
		    	    skysphereIB.position(0);
	   }
       /**
        * Recomputes every sky vertex colour from the sun position on each frame. Zenith
        * chromaticity and luminance come from formulas in suntheta, are spread over the dome by
        * PerezFn relative to the zenith, then converted from xyY to XYZ, to linear RGB, and
        * through an exposure curve. It also refreshes LightAmbient, FogColour and SunColour as
        * side effects.
        */
       private void updateSkySphere(){
		   int rings=60;
		   int sectors=50;
		   float turbidity=4f;
		   // Zenith chromaticity x and y are cubic polynomials in the sun zenith angle.
		   float xzen=0.0715f*(suntheta)*(suntheta)*(suntheta)+-0.1568f*(suntheta)*(suntheta)+.1057f*(suntheta)+.3614f;
		   float yzen=-0.0021f*(suntheta)*(suntheta)*(suntheta)+-0.013f*(suntheta)*(suntheta)+.0192f*(suntheta)+.3746f;
		   
		   // Zenith luminance depends on tan(chi). At suntheta = pi/2, chi = 0 and Y1zen =
		   // 750*(-0.2155*4 + 2.4192), which is about 1168.
		   float chi=((4f/9f)-turbidity/120f)*(3.14159f-2f*suntheta);
		   float Y1zen=(float) (750.0*((4.0453f*turbidity-4.971f)*Math.tan(chi)-0.2155f*turbidity+2.4192f));
		   
		   // Fixed distribution coefficients for x, y and luminance. They do not depend on
		   // turbidity here.
		   float Ax=0.05f;
		   float Bx=-0.1f;
		   float Cx=0.2f;
		   float Dx=0f;
		   float Ex=0f;
		   
		   float Ay=0f;
		   float By=-0.1f;
		   float Cy=0.2f;
		   float Dy=-1f;
		   float Ey=0f;

		   float A1Y=-1f;
		   float B1Y=-1f;
		   float C1Y=2f;
		   float D1Y=-2f;
		   float E1Y=0f;
		   
		   // Normalisers are the distribution at the zenith (theta = 0) with the sun at angle
		   // suntheta from it. Each vertex value is scaled by F(vertex)/F(zenith) times the zenith
		   // value.
		   float perezx1=PerezFn(Ax,Bx,Cx,Dx,Ex,suntheta,0);
		   float perezy1=PerezFn(Ay,By,Cy,Dy,Ey,suntheta,0);
		   float perez1Y1=PerezFn(A1Y,B1Y,C1Y,D1Y,E1Y,suntheta,0);
		   float perezx=0;
		   float perezy=0;
		   float perez1Y=0;
		   
		   float cieX=0;
		   float cieY=0;
		   float cieZ=0;
		   float expo=0;
				
		   float[] colour = new float[4];
		   colour[0]=0f; colour[1]=0f; colour[2]=0f;colour[3]=0.f;
		   float[] vertex = new float[3];
		   vertex[0]=.5f; vertex[1]=.5f; vertex[2]=.5f;
		   // The put calls below write colours sequentially in the same ring and sector order as
		   // initSkySphere, so indices stay aligned.
		   skysphereCB.position(0);
		   float Rs=1f/(rings-1);
		   float S=1f/(sectors-1);
		   int cntr=0;
		   // Accumulators for the average sky colour.
		   LightAmbient[0]=0;
		   LightAmbient[1]=0;
		   LightAmbient[2]=0;
		   for(int r=rings/2-1;r<rings;r++){
	    	 for(int s=0;s<sectors;s++){
	    		 // Only the direction matters, so a unit sphere is used.
	    		 vertex[1] =(float) Math.sin(-(Math.PI/2.)+(Math.PI)*r*Rs);
	    		 // The lowest ring takes the height of the ring above it, so its theta stays just
	    		 // under pi/2. The unchanged value of about -0.0266 would give theta above pi/2, a
	    		 // negative cos(theta) in PerezFn's B/cos(theta) term, and a different colour.
	    		 if(r==rings/2-1){
	    			 vertex[1] =(float) Math.sin(-(Math.PI/2.)+(Math.PI)*(r+1)*Rs);
	    		 }
	    	   	    	vertex[2] = -(float)(Math.cos(2*Math.PI*s*S) * Math.sin(Math.PI*r*Rs));
	    	   	    	vertex[0] = (float)( Math.sin(2*Math.PI*s*S) * Math.sin(Math.PI*r*Rs));
	    	   	    	// vertex[1] is the cosine of the vertex zenith angle, so acos gives theta
	    	   	    	// directly.
	    	   	    	float theta=(float) Math.acos(vertex[1]);
	    	   	    	// Azimuth runs from 2*pi at sector 0 down to 0 at sector 49.
	    	   	    	float phi=(float) (2*Math.PI*(1-s*S));
	    	    	    // gamma is the angle between this sky direction and the sun, which the
	    	    	    // distribution uses.
	    	    	    float gamma=AngleBetween(theta,phi,suntheta,sunphi);
	    	    	    perezx=PerezFn(Ax,Bx,Cx,Dx,Ex,gamma,theta);
	    	    	    perezy=PerezFn(Ay,By,Cy,Dy,Ey,gamma,theta);
	    	    	    perez1Y=PerezFn(A1Y,B1Y,C1Y,D1Y,E1Y,gamma,theta);
	    	    	    // Each quantity is its zenith value scaled by the ratio of the
	    	    	    // distribution here to that at the zenith.
	    	    	    float distrx=perezx*xzen/perezx1;
	    	    	    float distry=perezy*yzen/perezy1;
	    	    	    float distr1Y=perez1Y*Y1zen/perez1Y1;
	    	    	    // xyY to XYZ: X = x*Y/y and Z = (1 - x - y)*Y/y.
	    	    	    cieX=distrx*(distr1Y/distry);
	    	    	    cieY=distr1Y;
	    	    	    cieZ=(1-distrx-distry)*(distr1Y/distry);
	    	    	    //CIE XYZ to linear RGB
	    	    	    colour[0]= (float) ((+3.240479)*cieX+ (-1.537150)*cieY + (-0.49853)*cieZ);
	    	    	    // The three rows are the standard XYZ to linear sRGB matrix.
	    	    	    colour[1]=(float) (( -0.969256)*cieX+ (1.875991)*cieY + ( 0.041556)*cieZ);
	    	    	    colour[2]=(float) ((+0.055648)*cieX + (-0.204043)*cieY + (1.057311)*cieZ);

	    	    	   
						// Exposure maps 0..infinity onto 0..1 as 1 - exp(-c/9000). For example, c
						// = 9000 gives about 0.632, and negative channels come out negative and
						// are clamped just below.
						expo=-1f/9000f;
						colour[0]=(float) (1.0-Math.exp((colour[0]) *expo));
		    	    	colour[1]=(float) (1.0-Math.exp((colour[1]) *expo));	    	    	
		    	    	colour[2]=(float) (1.0-Math.exp((colour[2]) *expo));
		    	    	
		    	    	if(colour[0]<0)colour[0]=0f;
		    	    	if(colour[1]<0)colour[1]=0f;
		    	    	if(colour[2]<0)colour[2]=0f;
		    	    	
		    	    	if(colour[0]>1)colour[0]=1f;
		    	    	if(colour[1]>1)colour[1]=1f;
		    	    	if(colour[2]>1)colour[2]=1f;
		    	    	// Past 120 degrees zenith angle the computed sky is replaced by black
		    	    	// before the horizon floors below apply.
		    	    	if (suntheta>2.0943951){colour[0]=0;colour[1]=0;colour[2]=0;}
		    	    	// Rings 29 and 30 get a floor of .1, then .08, .06, .04 and .02 for rings
		    	    	// 31 to 34. This leaves a faint glow band along the horizon even when the
		    	    	// sky is black.
		    	    	if(r==rings/2-1){
		    	    		if(colour[0]<.1f)colour[0]=.1f;
		    	    		if(colour[1]<.1f)colour[1]=.1f;
		    	    		if(colour[2]<.1f)colour[2]=.1f;
		    	    	}
		    	    	if(r==rings/2){
		    	    		if(colour[0]<.1f)colour[0]=.1f;
		    	    		if(colour[1]<.1f)colour[1]=.1f;
		    	    		if(colour[2]<.1f)colour[2]=.1f;

		    	    	}
		    	    	if(r==rings/2+1){
		    	    		if(colour[0]<.08f)colour[0]=.08f;
		    	    		if(colour[1]<.08f)colour[1]=.08f;
		    	    		if(colour[2]<.08f)colour[2]=.08f;

		    	    	}
		    	    	if(r==rings/2+2){
		    	    		if(colour[0]<.06f)colour[0]=.06f;
		    	    		if(colour[1]<.06f)colour[1]=.06f;
		    	    		if(colour[2]<.06f)colour[2]=.06f;

		    	    	}
		    	    	if(r==rings/2+3){
		    	    		if(colour[0]<.04f)colour[0]=.04f;
		    	    		if(colour[1]<.04f)colour[1]=.04f;
		    	    		if(colour[2]<.04f)colour[2]=.04f;

		    	    	}
		    	    	if(r==rings/2+4){
		    	    		if(colour[0]<.02f)colour[0]=.02f;
		    	    		if(colour[1]<.02f)colour[1]=.02f;
		    	    		if(colour[2]<.02f)colour[2]=.02f;

		    	    	}
		    	    	// Dark sky turns translucent: alpha = 10*green below .1, so green .05
		    	    	// gives alpha .5. Because blending is on, the stars show through a dark
		    	    	// sky.
		    	    	if (colour[1]<.1){
		    	    		colour[3]=colour[1]*10f;
		    	    	}else{
		    	    		colour[3]=1;
		    	    	}
		    	    	// Every vertex counts equally, so the average is over all 1550 vertices.
		    	    	LightAmbient[0]+=colour[0];
		    	    	LightAmbient[1]+=colour[1];
		    	    	LightAmbient[2]+=colour[2];
		    	    	cntr++;
	    	    	    skysphereCB.put(colour);
	    	    	    // Vertices below ring 35 whose azimuth is within .1 above the view
	    	    	    // azimuth, or anywhere below it, qualify. The last qualifying vertex in
	    	    	    // loop order sets the fog colour.
	    	    	    if (r<35 && phi-mViewAz<.1 ){
	    	    	    	FogColour[0]=colour[0];
	    	    	    	FogColour[1]=colour[1];
	    	    	    	FogColour[2]=colour[2];
	    	    	    }
	    	}
		     }
		   // cntr is 1550 here, the vertex count.
		   LightAmbient[0]/=cntr;
		   LightAmbient[1]/=cntr;
		   LightAmbient[2]/=cntr;
		   // Raising to the power 1/1.5 lifts dim averages. For example, 0.064 becomes about 0.16.
		   double gamma=1.5;
		   double gammaCorrection = 1 / gamma;
		   LightAmbient[0] = (float) Math.pow(LightAmbient[0], gammaCorrection);
		   LightAmbient[1] = (float) Math.pow(LightAmbient[1], gammaCorrection);
		   LightAmbient[2] = (float) Math.pow(LightAmbient[2], gammaCorrection);
		   // A minimum ambient light so the terrain never goes fully black.
		   float threshold=0.15f;
		   if(LightAmbient[0]<threshold)LightAmbient[0]=threshold;
		   if(LightAmbient[1]<threshold)LightAmbient[1]=threshold;
		   if(LightAmbient[2]<threshold)LightAmbient[2]=threshold;
		   // Rewinding is needed because GL reads the colours from the current position.
		   skysphereCB.position(0);
			  
		

		//sun colour
		float tempsun=suntheta;
		// The sun's zenith angle is capped at about the horizon, so a set sun keeps its horizon
		// colour. The sprite itself is hidden past 120 degrees.
		if(tempsun>1.57)tempsun=1.57f;
	    // Evaluated looking straight at the sun (gamma = 0) at the sun's own zenith angle.
	    perezx=PerezFn(Ax,Bx,Cx,Dx,Ex,0,tempsun);
	    perezy=PerezFn(Ay,By,Cy,Dy,Ey,0,tempsun);
	    perez1Y=PerezFn(A1Y,B1Y,C1Y,D1Y,E1Y,0,tempsun);
	    float distrx=perezx*xzen/perezx1;
	    float distry=perezy*yzen/perezy1;
	    // The sun gets 1.5 times the luminance of the sky in its direction.
	    float distr1Y=1.5f*Y1zen*perez1Y/perez1Y1;
	    cieX=distrx*(distr1Y/distry);
	    cieY=distr1Y;
	    cieZ=(1-distrx-distry)*(distr1Y/distry);
	    //CIE XYZ to linear RGB
	    SunColour[0]= (float) ((+3.240479)*cieX+ (-1.537150)*cieY + (-0.49853)*cieZ);
	    // The same XYZ to linear RGB conversion and exposure as the sky vertices, so the sun tint
	    // matches the sky around it.
	    SunColour[1]=(float) (( -0.969256)*cieX+ (1.875991)*cieY + ( 0.041556)*cieZ);
	    SunColour[2]=(float) ((+0.055648)*cieX + (-0.204043)*cieY + (1.057311)*cieZ);

	   
	    expo=-1f/9000f;
	    SunColour[0]=(float) (1.0-Math.exp((SunColour[0]) *expo));
	    SunColour[1]=(float) (1.0-Math.exp((SunColour[1]) *expo));	    	
	    SunColour[2]=(float) (1.0-Math.exp((SunColour[2]) *expo));
	    	
	    if(SunColour[0]<0)SunColour[0]=0f;
	    if(SunColour[1]<0)SunColour[1]=0f;
	    if(SunColour[2]<0)SunColour[2]=0f;
	    	
	    if(SunColour[0]>1)SunColour[0]=1f;
	    if(SunColour[1]>1)SunColour[1]=1f;
	    if(SunColour[2]>1)SunColour[2]=1f;
	  }
       /**
        * Returns (1 + A*exp(B/cos theta)) * (1 + C*exp(D*gamma) + k*cos^2 gamma), where k = E -
        * 0.5*(sin(theta/2)*cos(gamma/2))^2. theta is the view zenith angle and gamma the angle to
        * the sun. With B negative, values of theta near pi/2 drive the first factor toward 1.
        */
       private float PerezFn(float A,float B,float C,float D,float E,float gamma, float theta){
	    float result=(float) ((1+A*Math.exp(B/Math.cos(theta)))*(1+C*Math.exp(D*gamma)+(E-0.5*Math.sin(theta/2)*Math.cos(gamma/2)*Math.sin(theta/2)*Math.cos(gamma/2))*Math.cos(gamma)*Math.cos(gamma)));
	    return result;
       }
       /**
        * Angle between two directions given as (zenith, azimuth) pairs, from the spherical law of
        * cosines. Rounding outside -1..1 is clamped to 0 or about pi, so acos never returns NaN.
        */
       private float AngleBetween(float thetav,float phiv, float theta, float phi){
	    float cospsi=(float) (Math.sin(thetav)*Math.sin(theta)*Math.cos(phi-phiv)+Math.cos(thetav)*Math.cos(theta));
	    if (cospsi >1){return 0f;}
	    if (cospsi <-1){return 3.14159f;}
	    return (float) Math.acos(cospsi);    
       }
       /**
        * Builds a single 20x20 textured quad centred on the -z axis at distance 1000. onDrawFrame
        * rotates it into the sun's direction.
        */
       private void initSun(){
		   float Radius=10f;
    	   float[] vertex = new float[3];
    	   vertex[0]=0f; vertex[1]=0f; vertex[2]=0f;
    	   float[] texture = {0f, 0f};
    	   // Six vertices, because the quad is drawn as two separate triangles.
    	   ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 4*6);
    	   ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4*6);
    	   vbb.order(ByteOrder.nativeOrder());
    	   tbb.order(ByteOrder.nativeOrder());
    	   sunVB=vbb.asFloatBuffer();
    	   sunTB=tbb.asFloatBuffer();
    	   // Triangle order is (-,-), (+,-), (-,+), then (-,+), (+,-), (+,+). The texture
    	   // coordinates below follow the same order.
    	   vertex[0]=-Radius;vertex[1]=-Radius;vertex[2]=-1000f;
    	   sunVB.put(vertex);
    	   vertex[0]=Radius;vertex[1]=-Radius;vertex[2]=-1000f;
    	   sunVB.put(vertex);
    	   vertex[0]=-Radius;vertex[1]=Radius;vertex[2]=-1000f;
    	   sunVB.put(vertex);
    	   vertex[0]=-Radius;vertex[1]=Radius;vertex[2]=-1000f;
    	   sunVB.put(vertex);
    	   vertex[0]=Radius;vertex[1]=-Radius;vertex[2]=-1000f;
    	   sunVB.put(vertex);
    	   vertex[0]=Radius;vertex[1]=Radius;vertex[2]=-1000f;
    	   sunVB.put(vertex);
    	   sunVB.position(0);
		   
    	//texture
	 texture[0]=0; texture[1]=1;
	 // v runs from 1 at the bottom edge to 0 at the top, flipping the texture vertically to match
	 // bitmap row order.
	 sunTB.put(texture);
	 texture[0]=1; texture[1]=1;
	 sunTB.put(texture);
	 texture[0]=0; texture[1]=0;
	 sunTB.put(texture);
	 texture[0]=0; texture[1]=0;
	 sunTB.put(texture);
	 texture[0]=1; texture[1]=1;
	 sunTB.put(texture);
	 texture[0]=1; texture[1]=0;
	 sunTB.put(texture);
	 sunTB.position(0);

	   }
    /**
     * A glyph quad of 0.325 by 0.585 in the -7..7 overlay space, centred on the origin. Its vertex
     * order matches the texture coordinates that setupTextTexture writes.
     */
    private void initTextBase(){
    	float[] vertex = new float[3];
 	   vertex[0]=0f; vertex[1]=0f; vertex[2]=0f;
 	   float[] texture = {0f, 0f};
 	   ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 4*6);
 	   ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4*6);
 	   vbb.order(ByteOrder.nativeOrder());
 	   tbb.order(ByteOrder.nativeOrder());
 	   textbaseVB=vbb.asFloatBuffer();
 	   textbaseTB=tbb.asFloatBuffer();

	   
 		vertex[0]=-.65f*.5f;vertex[1]=-1.17f*.5f;vertex[2]=0;
 		textbaseVB.put(vertex);
 		vertex[0]=+.65f*.5f;vertex[1]=-1.17f*.5f;;vertex[2]=0;
 		textbaseVB.put(vertex);
 		vertex[0]=-.65f*.5f;vertex[1]=+1.17f*.5f;vertex[2]=0;;
 		textbaseVB.put(vertex);

 		vertex[0]=-.65f*.5f;vertex[1]=+1.17f*.5f;vertex[2]=0;
 		textbaseVB.put(vertex);
 		vertex[0]=.65f*.5f;vertex[1]=-1.17f*.5f;;vertex[2]=0;
 		textbaseVB.put(vertex);
 		vertex[0]=+.65f*.5f;vertex[1]=+1.17f*.5f;vertex[2]=0;;
 		textbaseVB.put(vertex);

    	// Only positions are filled here. setupTextTexture writes the shared texture coordinates
    	// before each glyph is drawn.
    	textbaseVB.position(0);
    }
 
    /**
     * Points the shared glyph texture coordinates at glyph index in a 3-row font sheet: index/100
     * picks the row and index%100 the column. For example, 205 gives row 3 (v .65625 to .93359)
     * and column 5 (u .19238 to .23086). It overwrites textbaseTB in place, so each call must come
     * directly before its draw.
     */
    private void setupTextTexture(int index){
    	float ystart=0f;
    	// Rows start at v = 0, .328125 and .65625. Any index of 300 or more also maps to the third
    	// row.
    	if (index>=100){
    		ystart=.328125f;
    	}
    	if (index>=200){
    		ystart=.65625f;
    	}
    	// Each row is .27734375 high and each column steps 39.4/1024, with a glyph width of
    	// .0384765625.
    	float yend=ystart+.27734375f;
    	float xstart=(index%100)*39.4f/1024f;
    	float xend=xstart+.0384765625f;
     float[] texture = {0f, 0f};
    	 textbaseTB.position(0);
     
    	 texture[0]=xstart;
    	 texture[1]=yend;
    	 textbaseTB.put(texture);
    	 texture[0]=xend;
    	 texture[1]=yend;
    	 textbaseTB.put(texture);
    	 texture[0]=xstart;
    	 texture[1]=ystart;
    	 textbaseTB.put(texture);
   	 texture[0]=xstart;
   	 texture[1]=ystart;
   	 textbaseTB.put(texture);
   	 texture[0]=xend;
   	 texture[1]=yend;
   	 textbaseTB.put(texture);
   	 texture[0]=xend;
   	 texture[1]=ystart;
   	 textbaseTB.put(texture);
    	textbaseTB.position(0);
    }
    /**
     * Draws the overlay for view 1. It shows the current time, sol number, caption, rise and set
     * times, the time-offset label, a compass strip with a sun arrow, and an optional bar. It uses
     * an orthographic space of -7..7 wide by ±7/ratio high.
     */
    private void displayTimeText(GL10 gl) {
    	gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
      	gl.glMatrixMode(GL10.GL_PROJECTION);
      	gl.glLoadIdentity();
        	// With ratio 5/3 the vertical range is ±4.2. The text positions below are in these
        	// units.
        	GLU.gluOrtho2D(gl, -7f, +7f, -7f/ratio, +7f/ratio);
      	gl.glMatrixMode(GL10.GL_MODELVIEW);
      	gl.glLoadIdentity();
  		gl.glEnable(GL10.GL_TEXTURE_2D);
   		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[3]);
  		gl.glEnable(GL10.GL_BLEND);
  		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
 		// Most glyph draws share these pointers. Only the texture coordinate contents change,
 		// through setupTextTexture.
 		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textbaseTB);
 		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, textbaseVB);
 		// For example, mLTST 13.5 gives time_hours 13 and time_mins 30.
 		int time_hours=(int) mLTST;
 		int time_mins=(int)((mLTST-time_hours)*60f);
 		//sun LTST
 		   setupTextTexture(time_mins%10+200);
   		   // The time is drawn right to left from x = 6 with no identity reset in between, so each
   		   // translate is relative. For 13:30 this gives digit glyphs 200, 203, then glyph 214,
   		   // then 203, 201 at x = 6, 5.25, 4.5, 3.75 and 3.0.
   		   gl.glTranslatef(6f, 3.25f, 0f);
 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
 		   
 		   setupTextTexture(time_mins/10%10+200);
	 		   gl.glTranslatef(-.75f, 0f, 0f);
 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	 		   setupTextTexture(214);
 	 		   gl.glTranslatef(-.75f, 0f, 0f);
 	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	 		   setupTextTexture(time_hours%10+200);
 	 		   gl.glTranslatef(-.75f, 0f, 0f);
 	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	 		   setupTextTexture(time_hours/10%10+200);
 	 		   gl.glTranslatef(-.75f, 0f, 0f);
 	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);   
 	 		gl.glLoadIdentity();
 	 		
 	 		// Glyphs 18, 114 and 111 are the indices displaySmallText assigns to 'S', 'o' and 'l',
 	 		// drawn left to right from x = -6.
 	 		setupTextTexture(18);
 	 		   gl.glTranslatef(-6f, 3.25f, 0f);
 	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
 	 		   setupTextTexture(114);
 	 		   gl.glTranslatef(.75f, 0f, 0f);
 	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
 	 		   setupTextTexture(111);
 	 		   gl.glTranslatef(.75f, 0f, 0f);
 	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
 	 		   // One blank step, so the number starts at x = -3.0.
 	 		   gl.glTranslatef(.75f, 0f, 0f);
 	 		  long sol=(Math.abs(mSol));
 	 		 // For a negative sol, glyph 211 goes before the magnitude.
 	 		 if(mSol<0){
 	 			setupTextTexture(211);
	 		    gl.glTranslatef(.75f, 0f, 0f);
	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
 	 		 }
 	 		 // Sols of 9999 or more draw no digits at all.
 	 		 if(sol<9999){
 	 		 // Leading zeros are skipped by testing the full magnitude rather than the remainder.
 	 		 // For mSol = 305 the thousands place is skipped and 3, 0, 5 are drawn.
 	 		 if(Math.abs(mSol)/1000>0){
 	 		   setupTextTexture((int)sol/1000+200);
 	 		   gl.glTranslatef(.75f, 0f, 0f);
 	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
 	 		
 	 		 }
 	 		 sol%=1000;
 	 		if(Math.abs(mSol)/100>0){
 	 		   setupTextTexture((int)sol/100+200);
 	 		   gl.glTranslatef(.75f, 0f, 0f);
 	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
 	 		  }
 	 		 sol%=100;
  	 		if(Math.abs(mSol)/10>0){
 	 		   setupTextTexture((int)sol/10+200);
 	 		   gl.glTranslatef(.75f, 0f, 0f);
 	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
  	 		  }
 	 		sol%=10;
   		   setupTextTexture((int)sol/1+200);
 	 		   gl.glTranslatef(.75f, 0f, 0f);
 	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	 		    }
   		   
   		   // Switches to the small font texture and smaller quad. Texture coordinates still come
   		   // from textbaseTB, which setupTextTexture writes.
   		   gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[4]);
  		   gl.glVertexPointer(3, GL10.GL_FLOAT, 0, smalltextbaseVB);
  		   gl.glLoadIdentity();
		   float smallsep=.3455f;

  			gl.glColor4f(1f,1f,1f,1f);
		   // The caption starts at (-6.1, 2.4) and advances by smallsep per character.
		   gl.glTranslatef(-6.1f, 2.4f, 0f);
		   displaySmallText(viewtext,  gl);
		    
   		   gl.glLoadIdentity();
		   // Glyphs 18, 120, 113, 117, 108, 118 and 104 are the displaySmallText indices of 'S',
		   // 'u', 'n', 'r', 'i', 's', 'e', laid left to right from (-5.7, -2.9).
		   setupTextTexture(18);
		   gl.glTranslatef(-5.7f, -2.9f, 0f);
		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		   setupTextTexture(120);
		   gl.glTranslatef(smallsep, 0f, 0f);
		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		   setupTextTexture(113);
		   gl.glTranslatef(smallsep, 0f, 0f);
		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		   setupTextTexture(117);
		   gl.glTranslatef(smallsep, 0f, 0f);
		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		   setupTextTexture(108);
		   gl.glTranslatef(smallsep, 0f, 0f);
		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		   setupTextTexture(118);
		   gl.glTranslatef(smallsep, 0f, 0f);
		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		   setupTextTexture(104);
		   gl.glTranslatef(smallsep, 0f, 0f);
		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
   			
		    gl.glLoadIdentity();
		   // Glyphs 119, 104, 118, 113, 120 and 18 map to 't', 'e', 's', 'n', 'u', 'S'. They are
		   // drawn leftward from x = 5.77, so the word ends at that right edge.
		   setupTextTexture(119);
		   gl.glTranslatef(5.77f, -2.9f, 0f);
		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
   		   setupTextTexture(104);
		   gl.glTranslatef(-smallsep, 0f, 0f);
		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		   setupTextTexture(118);
		   gl.glTranslatef(-smallsep, 0f, 0f);
		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		   setupTextTexture(113);
		   gl.glTranslatef(-smallsep, 0f, 0f);
		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		   setupTextTexture(120);
		   gl.glTranslatef(-smallsep, 0f, 0f);
		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		   setupTextTexture(18);
		   gl.glTranslatef(-smallsep, 0f, 0f);
		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
   			
   			//time offset
   			gl.glLoadIdentity();
   			// Distance of mDayoffset from 50, as hours out of 24. For example, 75 gives 6.0 and
   			// 62.5 gives 3.0.
   			double dayoffset=24*Math.abs(mDayoffset/100.0-.5);
 	 		int offset_hours=(int) (dayoffset);
 	 		int offset_mins=(int)((dayoffset-offset_hours)*60f);
 	 		// Offsets that round to 0:00 snap mDayoffset back to 50, so a control left at about
 	 		// 50.05 (0.7 minutes) shows no offset.
 	 		if(offset_hours==0 &&offset_mins==0){
 	 			mDayoffset=50;
 	 		}
    	       	   // With no offset, glyphs T, S, T or M, L are drawn leftward from x = 6.1,
    	       	   // reading L-T-S-T or L-M-S-T depending on usingLTST.
    	       	   if(mDayoffset==50){
    	       		gl.glColor4f(1f,1f,1f,1f);
    			   setupTextTexture(19);
    	 		   gl.glTranslatef(6.1f, 2.4f, 0f);
    	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
    			   setupTextTexture(18);
    	 		   gl.glTranslatef(-smallsep, 0f, 0f);
    	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
					if (usingLTST) {
						setupTextTexture(19);
					} else {
						setupTextTexture(12);
					}
    	 		   gl.glTranslatef(-smallsep, 0f, 0f);
    	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	    			   setupTextTexture(11);
	    	 		   gl.glTranslatef(-smallsep, 0f, 0f);
	    	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	    	 		   gl.glTranslatef(-smallsep, 0f, 0f);
    	       	   } 
    	       	   // With an offset, the red hh:mm is drawn leftward from 6.1. Then comes glyph
    	       	   // 211 below 50 or 210 above 50, and the white label continues further left.
    	       	   if(mDayoffset!=50){
    	       		   
    	       		gl.glColor4f(0.8f, 0f, 0f, 1f);
    			   
    	 		   setupTextTexture(offset_mins%10+200);
    	     		    gl.glTranslatef(6.1f, 2.4f, 0f);
    	     		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
    	     		   setupTextTexture(offset_mins/10%10+200);
    	     	 		   gl.glTranslatef(-smallsep, 0f, 0f);
    	     	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
    	     		   setupTextTexture(214);
    	     	 		   gl.glTranslatef(-smallsep, 0f, 0f);
    	     	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
    	     		   setupTextTexture(offset_hours%10+200);
    	     	 		   gl.glTranslatef(-smallsep, 0f, 0f);
    	     	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
    	     		   setupTextTexture(offset_hours/10%10+200);
    	     	 		   gl.glTranslatef(-smallsep, 0f, 0f);
    	     	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
    	     		   if (mDayoffset<50){
    	     		   setupTextTexture(211);
		    	 		   gl.glTranslatef(-smallsep, 0f, 0f);
		    	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
    	     		   }
    	     		   if (mDayoffset>50){
   	     	     		   setupTextTexture(210);
   			    	 		   gl.glTranslatef(-smallsep, 0f, 0f);
   			    	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
   	     		   }
 			    	 		   gl.glColor4f(1f,1f,1f,1f);
			   setupTextTexture(19);
	 		   gl.glTranslatef(-smallsep, 0f, 0f);
	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
			   setupTextTexture(18);
	 		   gl.glTranslatef(-smallsep, 0f, 0f);
	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
					if (usingLTST) {
						setupTextTexture(19);
					} else {
						setupTextTexture(12);
					}
    	 		   gl.glTranslatef(-smallsep, 0f, 0f);
    	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
   			   setupTextTexture(11);
    	 		   gl.glTranslatef(-smallsep, 0f, 0f);
    	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
    	       	   } 
    			   
    	       		gl.glLoadIdentity();
   			   
 	 		    // Rise time digits are right-aligned at x = -4 and set time digits at x = 5.6,
 	 		    // both at y = -3.5, using the same layout as the main time.
 	 		    int riseset_hours=(int) mLTSTrise;
 	 		    int riseset_mins=(int)((mLTSTrise-riseset_hours)*60f);
 	 		   setupTextTexture(riseset_mins%10+200);
	 		   gl.glTranslatef(-4f, -3.5f, 0f);
	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
 	 		   setupTextTexture(riseset_mins/10%10+200);
  	 		   gl.glTranslatef(-smallsep, 0f, 0f);
  	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	 		   setupTextTexture(214);
  	 		   gl.glTranslatef(-smallsep, 0f, 0f);
  	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	 		   setupTextTexture(riseset_hours%10+200);
  	 		   gl.glTranslatef(-smallsep, 0f, 0f);
  	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	 		   setupTextTexture(riseset_hours/10%10+200);
  	 		   gl.glTranslatef(-smallsep, 0f, 0f);
  	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);   
  	 		   
    	       		gl.glLoadIdentity();
 	 		    riseset_hours=(int) mLTSTset;
 	 		    riseset_mins=(int)((mLTSTset-riseset_hours)*60f);
 	 		   setupTextTexture(riseset_mins%10+200);
	 		   gl.glTranslatef(5.6f, -3.5f, 0f);
	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
 	 		   setupTextTexture(riseset_mins/10%10+200);
  	 		   gl.glTranslatef(-smallsep, 0f, 0f);
  	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	 		   setupTextTexture(214);
  	 		   gl.glTranslatef(-smallsep, 0f, 0f);
  	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	 		   setupTextTexture(riseset_hours%10+200);
  	 		   gl.glTranslatef(-smallsep, 0f, 0f);
  	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	 		   setupTextTexture(riseset_hours/10%10+200);
  	 		   gl.glTranslatef(-smallsep, 0f, 0f);
  	 		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
  	 		   
		    	//compass
			   	gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[5]);
	    		// The strip's vertices are already placed at y -3.7..-2.825, so it is drawn with
	    		// an identity matrix.
	    		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, headingbaseTB);
	    		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, headingbaseVB);
		    	 gl.glLoadIdentity();
		   	    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);   
		    	
		    	gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, arrowbaseTB);
	    		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, arrowbaseVB);

		    	// Glyph 0 of the arrow sheet is drawn below the strip at y = -3.7. Later arrows
		    	// translate relative to this position.
		    	setupArrowTexture(0);
		    	 gl.glTranslatef(0f, -3.7f, 0f);
		    	 gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		     // Sun azimuth relative to the view, in degrees, folded into -180..180.
		     float dif=(sunphi-mViewAz)*180/3.14159f;
		     if (dif<=-360){dif+=360;}
		     if (dif>=360){dif-=360;}
		     if (dif<-180){dif+=360;}
		     if (dif>180){dif-=360;}
		     // This scales to 1.17 units per 15 degrees. For example, 10 degrees gives .78 and 30
		     // degrees gives 2.34.
		     dif=1.17f*dif/15f;
		     // At 2.33 or more in either direction an edge arrow (glyph 2 right, glyph 1 left) is
		     // pinned at ±2.33. Otherwise glyph 3 sits at the scaled offset. All are raised 1 unit
		     // from y = -3.7, landing at -2.7.
		     if (dif>=2.33f){
		    	 setupArrowTexture(2);
		    	 gl.glTranslatef(2.33f, +1f, 0f);
		    	 gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		    }
		    if (dif<=-2.33f){
		    	 setupArrowTexture(1);
		    	 gl.glTranslatef(-2.33f, +1f, 0f);
		    	 gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		    }
		    if (dif<2.33f && dif>-2.33f){
		    	 setupArrowTexture(3);
		    	 gl.glTranslatef(+dif, +1f, 0f);
		    	 gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		    }
        	gl.glDisable(GL10.GL_TEXTURE_2D);  
        	//timemove bar
  			if (timemove){
  		  	// Untextured translucent red 14x1 bar from the first photo quad, at y = 3.35.
  		  	gl.glColor4f(0.8f, 0f, 0f, 0.25f);
   		    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, photobasesVB);
        		gl.glLoadIdentity();
  			gl.glTranslatef(0f,  3.35f, 0f);
  		    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
  			gl.glColor4f(1f,1f,1f,1f);
  		    	}
	
  			gl.glDisable(GL10.GL_BLEND);
  			
    }
    /**
     * Builds two quads: the heading strip (x ±2.34, y -3.7 to -2.825) and a square arrow quad of
     * half-width w. Their texture coordinates are written later, by setupHeadingTexture and
     * setupArrowTexture.
     */
    private void initHeadingBase(){
    	float ystart=-3.7f;
    	float[] vertex = new float[3];
 	   vertex[0]=0f; vertex[1]=0f; vertex[2]=0f;
 	   float[] texture = {0f, 0f};
 	   ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 4*6);
 	   ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4*6);
 	   vbb.order(ByteOrder.nativeOrder());
 	   tbb.order(ByteOrder.nativeOrder());
 	   headingbaseVB=vbb.asFloatBuffer();
 	   headingbaseTB=tbb.asFloatBuffer();
 	   float range=2.34f;
 	   float hline= .875f;
 	   vertex[0]=-range;vertex[1]=ystart;vertex[2]=0;
 	   headingbaseVB.put(vertex);
 	   vertex[0]=range;vertex[1]=ystart;vertex[2]=0;
 	   headingbaseVB.put(vertex);
 	   vertex[0]=-range;vertex[1]=hline+ystart;vertex[2]=0;
 	   headingbaseVB.put(vertex);
 	   vertex[0]=-range;vertex[1]=hline+ystart;vertex[2]=0;
 	   headingbaseVB.put(vertex);
 	   vertex[0]=range;vertex[1]=ystart;vertex[2]=0;
 	   headingbaseVB.put(vertex);
 	   vertex[0]=range;vertex[1]=hline+ystart;vertex[2]=0;
 	   headingbaseVB.put(vertex);
 	  headingbaseVB.position(0);
	   
 	  vbb = ByteBuffer.allocateDirect(vertex.length * 4*6);
 	   tbb = ByteBuffer.allocateDirect(texture.length * 4*6);
 	   vbb.order(ByteOrder.nativeOrder());
 	   tbb.order(ByteOrder.nativeOrder());
 	   arrowbaseVB=vbb.asFloatBuffer();
 	   arrowbaseTB=tbb.asFloatBuffer();
 	   // w = 7*1.5/24 = .4375, so the arrow quad is .875 wide, matching the strip height hline.
 	   float w=7f*1.5f/24f;
 		vertex[0]=-w;vertex[1]=-w;vertex[2]=0;
 		arrowbaseVB.put(vertex);
 		vertex[0]=+w;vertex[1]=-w;;vertex[2]=0;
 		arrowbaseVB.put(vertex);
 		vertex[0]=-w;vertex[1]=+w;vertex[2]=0;;
 		arrowbaseVB.put(vertex);

 		vertex[0]=-w;vertex[1]=+w;vertex[2]=0;
 		arrowbaseVB.put(vertex);
 		vertex[0]=w;vertex[1]=-w;;vertex[2]=0;
 		arrowbaseVB.put(vertex);
 		vertex[0]=+w;vertex[1]=+w;vertex[2]=0;;
 		arrowbaseVB.put(vertex);
 		arrowbaseVB.position(0);
   }
    /**
     * Scrolls the heading texture with the view: u shifts by angle/(2*pi), so a half turn (pi)
     * shifts it by .5. The strip shows a window .1666 of the texture wide. Coordinates past 1 rely
     * on GL's default repeat wrap.
     */
    private void setupHeadingTexture(float angle){
    	float xstart=0.91642857142857142857142857142857f+ angle/(2f*3.14159f);
    	float xend=xstart+0.16664285714285714285714285714286f;
     float[] texture = {0f, 0f};
    	 // This writes into the buffer that displayTimeText draws from, so it must run before that
    	 // draw. onDrawFrame calls it just before displayTimeText.
    	 headingbaseTB.position(0);
    	 texture[0]=xstart;
    	 texture[1]=.5f;
    	 headingbaseTB.put(texture);
    	 texture[0]=xend;
    	 texture[1]=.5f;
    	 headingbaseTB.put(texture);
    	 texture[0]=xstart;
    	 texture[1]=0f;
    	 headingbaseTB.put(texture);
   	 texture[0]=xstart;
   	 texture[1]=0f;
   	 headingbaseTB.put(texture);
   	 texture[0]=xend;
   	 texture[1]=.5f;
   	 headingbaseTB.put(texture);
   	 texture[0]=xend;
   	 texture[1]=0f;
   	 headingbaseTB.put(texture);
    	headingbaseTB.position(0);
    }
    /**
     * Arrow glyph index picks a 32-pixel cell of a 1024-wide sheet. The glyph is 31/1024 wide and
     * taken from the top half (v .5..1). Index 3 gives u .09375 to .12402.
     */
    private void setupArrowTexture(int index){
    	float xstart=index*32f/1024f;
    	float xend=xstart+0.030273438f;
     float[] texture = {0f, 0f};
    	 arrowbaseTB.position(0);
    	 texture[0]=xstart;
    	 texture[1]=1f;
    	 arrowbaseTB.put(texture);
    	 texture[0]=xend;
    	 texture[1]=1f;
    	 arrowbaseTB.put(texture);
    	 texture[0]=xstart;
    	 texture[1]=.5f;
    	 arrowbaseTB.put(texture);
   	 texture[0]=xstart;
   	 texture[1]=.5f;
   	 arrowbaseTB.put(texture);
   	 texture[0]=xend;
   	 texture[1]=1f;
   	 arrowbaseTB.put(texture);
   	 texture[0]=xend;
   	 texture[1]=.5f;
   	 arrowbaseTB.put(texture);
    	arrowbaseTB.position(0);
    }
    /**
     * Builds four quads of 6 vertices each in overlay units, with matching texture coordinates.
     * Quad 0 is 14 by 1, quad 1 is 2 by 2, quad 2 is a panel at the right edge, and quad 3 is a
     * square above it. displayTimeText draws quad 0 as the timemove bar.
     */
    private void initPhotoElements(){
    	//photo rollers
    	   float[] vertex = new float[3];
    	   vertex[0]=0f; vertex[1]=0f; vertex[2]=0f;
    	   float[] texture = {0f, 0f};
    	   // Four quads of six vertices each.
    	   ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 4*4*6);
    	   ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4*4*6);
    	   vbb.order(ByteOrder.nativeOrder());
    	   tbb.order(ByteOrder.nativeOrder());
    	   photobasesVB=vbb.asFloatBuffer();
    	   photobasesTB=tbb.asFloatBuffer();
    	//vertex
  	   float Height=.5f;
  	   // Quad 0 spans the full overlay width, -7..7.
  	   float Width=7f;
    		vertex[0]=-Width;vertex[1]=-Height;vertex[2]=0;
    		photobasesVB.put(vertex);
    		vertex[0]=+Width;vertex[1]=-Height;;vertex[2]=0;
    		photobasesVB.put(vertex);
    		vertex[0]=-Width;vertex[1]=+Height;vertex[2]=0;;
    		photobasesVB.put(vertex);

    		vertex[0]=-Width;vertex[1]=+Height;vertex[2]=0;
    		photobasesVB.put(vertex);
    		vertex[0]=Width;vertex[1]=-Height;;vertex[2]=0;
    		photobasesVB.put(vertex);
    		vertex[0]=+Width;vertex[1]=+Height;vertex[2]=0;;
    		photobasesVB.put(vertex);
  	   
  	   // Quad 1 is a 2x2 square at the origin.
  	   Height=1f;
    	   Width=1f;
  		vertex[0]=-Width;vertex[1]=-Height;vertex[2]=0;
  		photobasesVB.put(vertex);
  		vertex[0]=+Width;vertex[1]=-Height;;vertex[2]=0;
  		photobasesVB.put(vertex);
  		vertex[0]=-Width;vertex[1]=+Height;vertex[2]=0;
  		photobasesVB.put(vertex);

  		vertex[0]=-Width;vertex[1]=+Height;vertex[2]=0;
  		photobasesVB.put(vertex);
  		vertex[0]=Width;vertex[1]=-Height;;vertex[2]=0;
  		photobasesVB.put(vertex);
  		vertex[0]=+Width;vertex[1]=+Height;vertex[2]=0;
  		photobasesVB.put(vertex);
  		
  		 // Quad 2 spans the full overlay height (±7/ratio) and half that height in width, with its
  		 // right edge .05 inside x = 7. ratio is read when this method runs.
  		 Height=7f/ratio;
   	   Width=Height/2f;
   		vertex[0]=7f-Width-.05f;vertex[1]=-Height;vertex[2]=0;
   		photobasesVB.put(vertex);
   		vertex[0]=+7f-.05f;vertex[1]=-Height;;vertex[2]=0;
   		photobasesVB.put(vertex);
   		vertex[0]=7f-Width-.05f;vertex[1]=+Height;vertex[2]=0;
   		photobasesVB.put(vertex);

   		vertex[0]=7f-Width-.05f;vertex[1]=+Height;vertex[2]=0;
   		photobasesVB.put(vertex);
   		vertex[0]=+7f-.05f;vertex[1]=-Height;;vertex[2]=0;
   		photobasesVB.put(vertex);
   		vertex[0]=+7f-.05f;vertex[1]=+Height;vertex[2]=0;
   		photobasesVB.put(vertex);
   		
   		// Quad 3 is a square of side equal to quad 2's width, centred at y = 3.56 with the same
   		// right edge.
   		Height=Width;
   		Width=Height;
   		float offset=+3.56f;
   		vertex[0]=7f-Width-.05f;vertex[1]=-Height/2f+offset;vertex[2]=0;
   		photobasesVB.put(vertex);
   		vertex[0]=+7f-.05f;vertex[1]=-Height/2f+offset;;vertex[2]=0;
   		photobasesVB.put(vertex);
   		vertex[0]=7f-Width-.05f;vertex[1]=+Height/2f+offset;vertex[2]=0;
   		photobasesVB.put(vertex);

   		vertex[0]=7f-Width-.05f;vertex[1]=+Height/2f+offset;vertex[2]=0;
   		photobasesVB.put(vertex);
   		vertex[0]=+7f-.05f;vertex[1]=-Height/2f+offset;;vertex[2]=0;
   		photobasesVB.put(vertex);
   		vertex[0]=+7f-.05f;vertex[1]=+Height/2f+offset;vertex[2]=0;
   		photobasesVB.put(vertex);
   		
   		photobasesVB.position(0);
  	 //texture
  	   float xstart=0;
  	   float xend=1f-xstart;
    	 texture[0]=xstart;
    	 texture[1]=.5f;
    	 photobasesTB.put(texture);
    	 texture[0]=xend;
    	 texture[1]=.5f;
    	 photobasesTB.put(texture);
    	 texture[0]=xstart;
    	 texture[1]=0f;
    	 photobasesTB.put(texture);
   	 texture[0]=xstart;
   	 texture[1]=0f;
   	 photobasesTB.put(texture);
   	 texture[0]=xend;
   	 texture[1]=.5f;
   	 photobasesTB.put(texture);
   	 texture[0]=xend;
   	 texture[1]=0f;
   	 photobasesTB.put(texture);
   	 
   	// Quad 1's u runs from .25 down to 0, mirroring its texture horizontally.
   	texture[0]=0.25f;
  	texture[1]=1f;
  	photobasesTB.put(texture);
  	texture[0]=0f;
  	texture[1]=1f;
  	photobasesTB.put(texture);
  	texture[0]=0.25f;
  	texture[1]=0.75f;
  	photobasesTB.put(texture);
 	texture[0]=0.25f;
 	texture[1]=0.75f;
 	photobasesTB.put(texture);
  	texture[0]=0f;
  	texture[1]=1f;
  	photobasesTB.put(texture);
  	texture[0]=0f;
  	texture[1]=0.75f;
  	photobasesTB.put(texture);
   	
  	texture[0]=0.25f*3.5f;
  	texture[1]=1f;
  	photobasesTB.put(texture);
  	texture[0]=1f;
  	texture[1]=1f;
  	photobasesTB.put(texture);
  	texture[0]=0.25f*3.5f;
  	texture[1]=0.5f;
  	photobasesTB.put(texture);
 	texture[0]=0.25f*3.5f;
 	texture[1]=0.5f;
 	photobasesTB.put(texture);
  	texture[0]=1f;
  	texture[1]=1f;
  	photobasesTB.put(texture);
  	texture[0]=1f;
  	texture[1]=0.5f;
  	photobasesTB.put(texture);
  	
  	texture[0]=0.752f;
  	texture[1]=.998f;
  	photobasesTB.put(texture);
  	texture[0]=0.873f;
  	texture[1]=.998f;
  	photobasesTB.put(texture);
  	texture[0]=0.752f;
  	texture[1]=+.877f;
  	photobasesTB.put(texture);
 	texture[0]=0.752f;
 	texture[1]=+.877f;
 	photobasesTB.put(texture);
  	texture[0]=0.873f;
  	texture[1]=.998f;
  	photobasesTB.put(texture);
  	texture[0]=0.873f;
  	texture[1]=+.877f;
  	photobasesTB.put(texture);

    	 photobasesTB.position(0);
   
    }
    /**
     * Builds the loading screen geometry: a logo quad, a grey frame and a white progress bar, six
     * vertices each in overlay units. onSurfaceCreated calls it directly, so it uses ratio as it
     * stands at that point.
     */
    private void initLoadScreen(){
    	float[] vertex = new float[3];
  	   vertex[0]=0f; vertex[1]=0f; vertex[2]=0f;
  	   float[] texture = {0f, 0f};
  	   // Three quads of six vertices.
  	   ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 3*4*6);
  	   ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 3*4*6);
  	   vbb.order(ByteOrder.nativeOrder());
  	   tbb.order(ByteOrder.nativeOrder());
  	   loadingbasesVB=vbb.asFloatBuffer();
  	   loadingbasesTB=tbb.asFloatBuffer();

  	   
  	   //logo
	   float Height=8.1f/ratio;
	   // The logo spans 16.2 units, wider than the ±7 view, and is raised .5 units.
	   float Width=8.1f;
	  float offset=+0.5f;
  		vertex[0]=-Width;vertex[1]=-Height+offset;vertex[2]=0;
  		loadingbasesVB.put(vertex);
  		vertex[0]=+Width;vertex[1]=-Height+offset;;vertex[2]=0;
  		loadingbasesVB.put(vertex);
  		vertex[0]=-Width;vertex[1]=+Height+offset;vertex[2]=0;;
  		loadingbasesVB.put(vertex);
  		vertex[0]=-Width;vertex[1]=+Height+offset;vertex[2]=0;
  		loadingbasesVB.put(vertex);
  		vertex[0]=+Width;vertex[1]=-Height+offset;;vertex[2]=0;
  		loadingbasesVB.put(vertex);
  		vertex[0]=+Width;vertex[1]=+Height+offset;;vertex[2]=0;
  		loadingbasesVB.put(vertex);
        //progress bar frame
  		 Height=.4f;
  	   // The frame is 8.2 by .8. The bar inside it is 8 by .6 and starts at full width, and
  	   // displayLoadScreen moves its right edge.
  	   Width=4.1f;
    		vertex[0]=-Width;vertex[1]=-Height;vertex[2]=0;
    		loadingbasesVB.put(vertex);
    		vertex[0]=+Width;vertex[1]=-Height;;vertex[2]=0;
    		loadingbasesVB.put(vertex);
    		vertex[0]=-Width;vertex[1]=+Height;vertex[2]=0;;
    		loadingbasesVB.put(vertex);

    		vertex[0]=-Width;vertex[1]=+Height;vertex[2]=0;
    		loadingbasesVB.put(vertex);
    		vertex[0]=Width;vertex[1]=-Height;;vertex[2]=0;
    		loadingbasesVB.put(vertex);
    		vertex[0]=+Width;vertex[1]=+Height;vertex[2]=0;;
    		loadingbasesVB.put(vertex);
    		
  	   
	       //progress bar
  		 Height=.3f;
  	   Width=4f;
    		vertex[0]=-Width;vertex[1]=-Height;vertex[2]=0;
    		loadingbasesVB.put(vertex);
    		vertex[0]=+Width;vertex[1]=-Height;;vertex[2]=0;
    		loadingbasesVB.put(vertex);
    		vertex[0]=-Width;vertex[1]=+Height;vertex[2]=0;;
    		loadingbasesVB.put(vertex);

    		vertex[0]=-Width;vertex[1]=+Height;vertex[2]=0;
    		loadingbasesVB.put(vertex);
    		vertex[0]=Width;vertex[1]=-Height;;vertex[2]=0;
    		loadingbasesVB.put(vertex);
    		vertex[0]=+Width;vertex[1]=+Height;vertex[2]=0;;
    		loadingbasesVB.put(vertex);
  	   
  		loadingbasesVB.position(0);
 	 //texture
 	   float xstart=0;
 	   // Only the logo uses its texture coordinates. The frame and bar are drawn with texturing
 	   // off, so their coordinates have no effect.
 	   float xend=1f-xstart;
   	 texture[0]=xstart;
   	 texture[1]=1f;
   	 loadingbasesTB.put(texture);
   	 texture[0]=xend;
   	 texture[1]=1f;
   	 loadingbasesTB.put(texture);
   	 texture[0]=xstart;
   	 texture[1]=0f;
   	 loadingbasesTB.put(texture);
  	 texture[0]=xstart;
  	 texture[1]=0f;
  	 loadingbasesTB.put(texture);
  	 texture[0]=xend;
  	 texture[1]=1f;
  	 loadingbasesTB.put(texture);
  	 texture[0]=xend;
  	 texture[1]=0f;
  	 loadingbasesTB.put(texture);
   	 
  	texture[0]=0.25f;
  	texture[1]=1f;
  	loadingbasesTB.put(texture);
  	texture[0]=0f;
  	texture[1]=1f;
  	loadingbasesTB.put(texture);
  	texture[0]=0.25f;
  	texture[1]=0.75f;
  	loadingbasesTB.put(texture);
 	texture[0]=0.25f;
 	texture[1]=0.75f;
 	loadingbasesTB.put(texture);
  	texture[0]=0f;
  	texture[1]=1f;
  	loadingbasesTB.put(texture);
  	texture[0]=0f;
  	texture[1]=0.75f;
  	loadingbasesTB.put(texture);
  	

  	texture[0]=0.25f;
  	texture[1]=1f;
  	loadingbasesTB.put(texture);
  	texture[0]=0f;
  	texture[1]=1f;
  	loadingbasesTB.put(texture);
  	texture[0]=0.25f;
  	texture[1]=0.75f;
  	loadingbasesTB.put(texture);
 	texture[0]=0.25f;
 	texture[1]=0.75f;
 	loadingbasesTB.put(texture);
  	texture[0]=0f;
  	texture[1]=1f;
  	loadingbasesTB.put(texture);
  	texture[0]=0f;
  	texture[1]=0.75f;
  	loadingbasesTB.put(texture);

   	 loadingbasesTB.position(0);
  
    }
    
    /**
     * Draws the logo, the frame and a bar filled to loadstate in the -7..7 overlay space. Depth
     * testing uses LEQUAL, so each later quad at z=0 covers the previous one.
     */
    private void displayLoadScreen(GL10 gl, float loadstate) {

    	gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
     	gl.glMatrixMode(GL10.GL_PROJECTION);
     	gl.glLoadIdentity();
   	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY );
   	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY );
   	    gl.glDisableClientState(GL10.GL_COLOR_ARRAY );
    	GLU.gluOrtho2D(gl, -7f, +7f, -7f/ratio, +7f/ratio);
     	gl.glMatrixMode(GL10.GL_MODELVIEW);
      	gl.glLoadIdentity();
  		gl.glEnable(GL10.GL_TEXTURE_2D);
   		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[1]);
  		gl.glEnable(GL10.GL_BLEND);

   	    //progress bar: move the right-hand x coordinates of the inner bar
  		loadingbasesVB.put(4*3*3+3,-4f+8*loadstate);
  	  // Floats 39, 48 and 51 are the x of vertices 13, 16 and 17, the three right-hand corners of
  	  // the bar quad. They move to x = -4 + 8*loadstate, so loadstate .5 fills the bar from -4 to
  	  // 0.
  	  loadingbasesVB.put(4*4*3,-4f+8*loadstate);
  	  loadingbasesVB.put(+4*4*3+3,-4f+8*loadstate);
        loadingbasesVB.position(0);
        gl.glColor4f(1f,1f,1f,1f);
  		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, loadingbasesTB);
  		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, loadingbasesVB);
  	    // The logo is drawn textured in white.
  	    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);  		
   	  	gl.glColor4f(.3f,.3f,.3f,1f);
  		gl.glDisable(GL10.GL_TEXTURE_2D);
  	    // The frame is drawn untextured in dark grey.
  	    gl.glDrawArrays(GL10.GL_TRIANGLES, 6, 6);  
  	    gl.glDisable(GL10.GL_TEXTURE_2D);
 	   	gl.glColor4f(1f,1f,1f,1f);
  		gl.glDisable(GL10.GL_TEXTURE_2D);
  	   	// The bar is drawn untextured in white on top of the frame.
  	   	gl.glDrawArrays(GL10.GL_TRIANGLES, 12, 6); 
  	    gl.glDisable(GL10.GL_TEXTURE_2D);
  	   	gl.glDisable(GL10.GL_BLEND);
         
   	   
    }
    /**
     * A glyph quad at 0.6 of the large size (.195 by .351), used with the small font texture and
     * the shared textbaseTB coordinates.
     */
    private void initSmallTextBase(){
    	float[] vertex = new float[3];
 	   vertex[0]=0f; vertex[1]=0f; vertex[2]=0f;
 	   float[] texture = {0f, 0f};
 	   ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 4*6);
 	   ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4*6);
 	   vbb.order(ByteOrder.nativeOrder());
 	   tbb.order(ByteOrder.nativeOrder());
 	   smalltextbaseVB=vbb.asFloatBuffer();
 	   smalltextbaseTB=tbb.asFloatBuffer();

 	   float frac=.6f;
 		vertex[0]=-frac*.65f*.5f;vertex[1]=-frac*1.17f*.5f;vertex[2]=0;
 		smalltextbaseVB.put(vertex);
 		vertex[0]=+frac*.65f*.5f;vertex[1]=-frac*1.17f*.5f;;vertex[2]=0;
 		smalltextbaseVB.put(vertex);
 		vertex[0]=-frac*.65f*.5f;vertex[1]=+frac*1.17f*.5f;vertex[2]=0;;
 		smalltextbaseVB.put(vertex);

 		vertex[0]=-frac*.65f*.5f;vertex[1]=+frac*1.17f*.5f;vertex[2]=0;
 		smalltextbaseVB.put(vertex);
 		vertex[0]=frac*.65f*.5f;vertex[1]=-frac*1.17f*.5f;;vertex[2]=0;
 		smalltextbaseVB.put(vertex);
 		vertex[0]=+frac*.65f*.5f;vertex[1]=+frac*1.17f*.5f;vertex[2]=0;;
 		smalltextbaseVB.put(vertex);

 		smalltextbaseVB.position(0);
    }
    
    private void initRiseSetBase(){
    	float[] vertex = new float[3];
  	   vertex[0]=0f; vertex[1]=0f; vertex[2]=0f;
  	   float[] texture = {0f, 0f};
  	   ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 1*4*6);
  	   ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 1*4*6);
  	   vbb.order(ByteOrder.nativeOrder());
  	   tbb.order(ByteOrder.nativeOrder());
  	   risesetbaseVB=vbb.asFloatBuffer();
  	   
  	   risesetbaseTB=tbb.asFloatBuffer();
  	   float Height=.3125f;
  	   float Width=6.25f;
  		vertex[0]=-Width;vertex[1]=-Height;vertex[2]=0;
  		risesetbaseVB.put(vertex);
  		vertex[0]=+Width;vertex[1]=-Height;;vertex[2]=0;
  		risesetbaseVB.put(vertex);
  		vertex[0]=-Width;vertex[1]=+Height;vertex[2]=0;;
  		risesetbaseVB.put(vertex);

  		vertex[0]=-Width;vertex[1]=+Height;vertex[2]=0;
  		risesetbaseVB.put(vertex);
  		vertex[0]=Width;vertex[1]=-Height;;vertex[2]=0;
  		risesetbaseVB.put(vertex);
  		vertex[0]=+Width;vertex[1]=+Height;vertex[2]=0;;
  		risesetbaseVB.put(vertex);

  		
  		risesetbaseVB.position(0);
	   float ystart=.48f;
  	   texture[0]=0; texture[1]=ystart+.15625f;
  	   risesetbaseTB.put(texture);
  	   texture[0]=0.78125f; texture[1]=ystart+.15625f;
  	   risesetbaseTB.put(texture);
  	   texture[0]=0; texture[1]=ystart;
  	   risesetbaseTB.put(texture);
 	   texture[0]=0; texture[1]=ystart;
 	   risesetbaseTB.put(texture);
 	   texture[0]=0.78125f; texture[1]=ystart+.15625f;
 	   risesetbaseTB.put(texture);
 	   texture[0]=.78125f; texture[1]=ystart;
 	   risesetbaseTB.put(texture);
  	 
  	   
  	 risesetbaseTB.position(0);

    }
    /**
     * Builds a full-overlay quad (±7 by ±7/ratio) that displayHorizon stretches to the horizon
     * line. Its texture coordinates cover only a .01 by .01 corner of the texture, so it shows
     * nearly one flat colour.
     */
    private void initHorizon(){
    	float[] vertex = new float[3];
  	   vertex[0]=0f; vertex[1]=0f; vertex[2]=0f;
  	   float[] texture = {0f, 0f};
  	   ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 1*4*6);
  	   ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 1*4*6);
  	   vbb.order(ByteOrder.nativeOrder());
  	   tbb.order(ByteOrder.nativeOrder());
  	   horizonVB=vbb.asFloatBuffer();
  	   horizonTB=tbb.asFloatBuffer();
  	   
  	   float Height=7f/ratio;
  	   float Width=7f;
  	   float offset=0f;
  		vertex[0]=-Width;vertex[1]=-Height+offset;vertex[2]=0;
  		horizonVB.put(vertex);
  		vertex[0]=+Width;vertex[1]=-Height+offset;;vertex[2]=0;
  		horizonVB.put(vertex);
  		vertex[0]=-Width;vertex[1]=+Height+offset;vertex[2]=0;;
  		horizonVB.put(vertex);
  		vertex[0]=-Width;vertex[1]=+Height+offset;vertex[2]=0;
  		horizonVB.put(vertex);
  		vertex[0]=+Width;vertex[1]=-Height+offset;;vertex[2]=0;
  		horizonVB.put(vertex);
  		vertex[0]=+Width;vertex[1]=+Height+offset;;vertex[2]=0;
  		horizonVB.put(vertex);

  		
  		horizonVB.position(0);
	   float xstart=0;
	   // xend = .01 because xstart is 0.
	   float xend=.01f-xstart;
  	   texture[0]=xstart; texture[1]=.01f;
  	   horizonTB.put(texture);
  	   texture[0]=xend; texture[1]=.01f;
  	   horizonTB.put(texture);
  	   texture[0]=xstart; texture[1]=0f;
  	   horizonTB.put(texture);
 	   texture[0]=xstart; texture[1]=0f;
 	  horizonTB.put(texture);
 	   texture[0]=xend; texture[1]=.01f;
 	   horizonTB.put(texture);
 	   texture[0]=xend; texture[1]=0f;
 	   horizonTB.put(texture);
  	 
  	   
  	 horizonTB.position(0);

    }
    /**
     * Draws a ground-coloured band from the bottom of the screen up to the horizon's on-screen
     * height, lit by the ambient sky light. In view 1 it adds a faint fog tint, and it is darkened
     * once the sun is below the horizon.
     */
    private void displayHorizon(GL10 gl){
    	gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
     	gl.glMatrixMode(GL10.GL_PROJECTION);
     	gl.glLoadIdentity();
    	GLU.gluOrtho2D(gl, -7f, +7f, -7f/ratio, +7f/ratio);
     	gl.glMatrixMode(GL10.GL_MODELVIEW);
      	gl.glLoadIdentity();
        
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, LightAmbient, 0);
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, LightDiffuse, 0);
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, LightPosition, 0);
        gl.glEnable(GL10.GL_LIGHT0);
        gl.glEnable(GL10.GL_LIGHTING);
        // Ambient-only lighting with the sky-derived LightAmbient makes the band dim as the sky
        // darkens.
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK , GL10.GL_AMBIENT, MatAmbient,0);


  		gl.glEnable(GL10.GL_TEXTURE_2D);
   		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[0]);
  		gl.glEnable(GL10.GL_BLEND);
  		
   	    // Horizon height in overlay units: 7 times elevation over half the field of view. For
   	    // example, El equal to fovY/2 gives 7, which puts the top edge at the bottom of the
   	    // screen, while El = 0 puts it at mid-screen.
   	    float angle=7f*(float)(180f*mViewEl/Math.PI/(fovY/2f));
  		if (angle>7f){angle=7f;}
  		if (angle<-7f){angle=-7f;}
  	    // The aerial view forces -7, so the band covers the whole screen.
  	    if (view==0){angle=-7f;}
  		// Floats 7, 10 and 16 are the y of vertices 2, 3 and 5, the three top corners. They move
  		// to -angle/ratio.
  		horizonVB.put(3+4, 0-angle/ratio);
  		horizonVB.put(3+4+3, 0-angle/ratio);
  		horizonVB.put(3+4+3+6, 0-angle/ratio);
        
  	  loadingbasesVB.position(0);
  		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, horizonTB);
  		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, horizonVB);
  	    // The band is drawn once textured and lit.
  	    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);

        gl.glDisable(GL10.GL_LIGHTING);
  		gl.glDisable(GL10.GL_LIGHT1);
  	    gl.glDisable(GL10.GL_TEXTURE_2D);
  	    // In view 1 the untextured band is drawn again in the fog colour at alpha .1.
  	    if (view==1){
  	    	gl.glColor4f(FogColour[0], FogColour[1],FogColour[2], .1f);
        	    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
  	    	
  	    }
	  	// A sun zenith angle past 1.576 (below the horizon) adds a 25 percent black overlay.
	  	if (suntheta>1.576){
		    gl.glColor4f(0f, 0f,0f, .25f);
	    	    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	  	}

	    	    gl.glColor4f(1f,1f,1f,1f);
  		gl.glDisable(GL10.GL_BLEND);
    }
    
    /**
     * Builds 10 map points and 5 line segments from terrain vertices. Points 0..4 are the
     * viewpoints pairs and points 5..9 are hard-coded grid positions, with line i joining point i
     * to point i+5. It reads landscapeVB, so it must run after initLandscape.
     */
    private void initViewpoints(){
    
 	   //lines
  	   float[] vertex = new float[3];
  	   vertex[0]=.5f; vertex[1]=.5f; vertex[2]=.5f;
  	   short[] lineindex = { 1, 2};
  	   int X=0;
  	   int Y=0;

  	   // 10 vertices of 3 floats each, and 5 lines of 2 short indices each.
  	   ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 10 *4);
  	   ByteBuffer ibb = ByteBuffer.allocateDirect(lineindex.length * 5*2);
  	   vbb.order(ByteOrder.nativeOrder());
  	   ibb.order(ByteOrder.nativeOrder());
  	   viewpointsVB=vbb.asFloatBuffer();
  	   viewpointlinesIB=ibb.asShortBuffer();
  	   for (int i=0;i<5;i++){
  		 X=viewpoints[i*2];
		 Y=viewpoints[i*2+1];
 		 // viewpoints[0..1] = 65, 42 gives vbindex (65 + 42*180)*3 = 22875, the same lookup
 		 // onDrawFrame uses for the eye.
 		 int vbindex=(X+Y*rawX)*3;
 		 vertex[0]=landscapeVB.get(vbindex);
 		 vertex[1]=landscapeVB.get(vbindex+1);
 		 vertex[2]=landscapeVB.get(vbindex+2);
 		 viewpointsVB.put(vertex);
  	   }

  	   // These initial values are replaced on every iteration by the branch for that i.
  	   X=100;
  	   Y=20;
  	   for (int i=0;i<5;i++){
  		   if(i==0){X=104;Y=11;}
  		   if(i==1){X=139;Y=31;}
  		   if(i==2){X=147;Y=53;}
  		   if(i==3){X=150;Y=74;}
  		   if(i==4){X=158;Y=94;}
  		 int vbindex=(X+Y*rawX)*3;
  		 vertex[0]=landscapeVB.get(vbindex);
  		 vertex[1]=landscapeVB.get(vbindex+1);
  		 vertex[2]=landscapeVB.get(vbindex+2);
		 viewpointsVB.put(vertex);

  		  // Each line pairs a viewpoint with the extra point added in this same iteration.
  		  lineindex[0]=(short) (i);
  		  lineindex[1]=(short) (i+5);
  		 viewpointlinesIB.put(lineindex);
  	   }
  	   viewpointsVB.position(0);
  	   viewpointlinesIB.position(0);


    }
    
    /**
     * A button quad 4.4 by .6 in overlay units. setupVButTexture supplies its texture coordinates.
     */
    private void initVButBase(){
    	float[] vertex = new float[3];
 	   vertex[0]=0f; vertex[1]=0f; vertex[2]=0f;
 	   float[] texture = {0f, 0f};
 	   ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 4*6);
 	   ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4*6);
 	   vbb.order(ByteOrder.nativeOrder());
 	   tbb.order(ByteOrder.nativeOrder());
 	   vbuttbaseVB=vbb.asFloatBuffer();
 	   vbuttbaseTB=tbb.asFloatBuffer();

 	   float hh=.3f;
 	   float hw=2.2f;
	   
 		vertex[0]=-hw;vertex[1]=-hh;vertex[2]=0;
 		vbuttbaseVB.put(vertex);
 		vertex[0]=+hw;vertex[1]=-hh;;vertex[2]=0;
 		vbuttbaseVB.put(vertex);
 		vertex[0]=-hw;vertex[1]=+hh;vertex[2]=0;;
 		vbuttbaseVB.put(vertex);

 		vertex[0]=-hw;vertex[1]=+hh;vertex[2]=0;
 		vbuttbaseVB.put(vertex);
 		vertex[0]=+hw;vertex[1]=-hh;;vertex[2]=0;
 		vbuttbaseVB.put(vertex);
 		vertex[0]=+hw;vertex[1]=+hh;vertex[2]=0;;
 		vbuttbaseVB.put(vertex);

    	vbuttbaseVB.position(0);
    }
 
    /**
     * Button cell index picks a 128-pixel column of a 1024-wide sheet, using the full height.
     * Index 5 gives u .625 to .75.
     */
    private void setupVButTexture(int index){
    	float xstart=index*128f/1024f;
    	float xend=xstart+.125f;
    	float ystart=1f;
    	float yend=0f;
     float[] texture = {0f, 0f};
    	 vbuttbaseTB.position(0);
     
    	 texture[0]=xstart;
    	 texture[1]=ystart;
    	 vbuttbaseTB.put(texture);
    	 texture[0]=xend;
    	 texture[1]=ystart;
    	 vbuttbaseTB.put(texture);
    	 texture[0]=xstart;
    	 texture[1]=yend;
    	 vbuttbaseTB.put(texture);
   	 texture[0]=xstart;
   	 texture[1]=yend;
   	 vbuttbaseTB.put(texture);
   	 texture[0]=xend;
   	 texture[1]=ystart;
   	 vbuttbaseTB.put(texture);
   	 texture[0]=xend;
   	 texture[1]=yend;
   	 vbuttbaseTB.put(texture);
    	vbuttbaseTB.position(0);
    }
    /**
     * Draws the five view buttons at fixed screen spots, the selected one with a dark-red outline,
     * then a title and black button labels in small text.
     */
    private void displayVbuttons(GL10 gl) {
  		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
      	gl.glMatrixMode(GL10.GL_PROJECTION);
      	gl.glLoadIdentity();
        	GLU.gluOrtho2D(gl, -7f, +7f, -7f/ratio, +7f/ratio);
      	gl.glMatrixMode(GL10.GL_MODELVIEW);
      	gl.glLoadIdentity();
  		gl.glEnable(GL10.GL_TEXTURE_2D);
   		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[6]);
   		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
  		gl.glEnable(GL10.GL_BLEND);
  		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
 		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, vbuttbaseTB);
 		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vbuttbaseVB);
 		float xp=0;
 		float yp=0;

 		// Button centres are given as 800x480 pixel positions and mapped into overlay units.
 		for (int i=0;i<5;i++){
  		if(i==0){xp=653;yp=340;}
  		if(i==1){xp=452;yp=400;}
  		if(i==2){xp=327;yp=355;}
  		if(i==3){xp=231;yp=310;}
  		if(i==4){xp=140;yp=260;}
	    // x maps to 14*x/800 - 7 and y to 4 - 8*y/480. For example, (653, 340) becomes about
	    // (4.43, -1.67).
	    xp=14f*xp/800f;
	    yp=8f*yp/480f;
	 	   xp-=7f;
	 	   yp=-yp+4f;
	 	   System.out.println(i+" "+xp+" "+yp);
   		   setupVButTexture(5);
   		   gl.glTranslatef(xp, yp, 0f);
  		// The selected button is first drawn 5 percent wider and 20 percent taller in dark red,
  		// then redrawn normally in white at the same spot, leaving a red rim.
  		if (i==viewpoint){
   		   gl.glScalef(1.05f,1.2f,1.1f);
		   gl.glColor4f(0.6f,0.1f,0.1f,1f);
 		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);  
 		gl.glLoadIdentity();
   		   gl.glScalef(1f,1f,1f);
		   gl.glColor4f(1f,1f,1f,1f);
  		   gl.glTranslatef(xp, yp, 0f);
  		}
 		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6); 
 		gl.glLoadIdentity();
 		}
 		
        // Switches to the small font. Texture coordinates return to textbaseTB, which
        // setupTextTexture writes.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[4]);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textbaseTB);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, smalltextbaseVB);
		   gl.glLoadIdentity();
		   float smallsep=.3455f;
			gl.glColor4f(1f,1f,1f,1f);
		   gl.glTranslatef(-6.1f, 3.4f, 0f);
		   // displaySmallText accepts only letters and spaces, which this title satisfies.
		   displaySmallText("Aerial View of the Gale Crater",  gl);
		   
		   gl.glLoadIdentity();
     for (int i=0;i<5;i++){
  		if(i==0){xp=653;yp=340;}
  		if(i==1){xp=452;yp=400;}
  		if(i==2){xp=327;yp=355;}
  		if(i==3){xp=231;yp=310;}
  		if(i==4){xp=140;yp=260;}
	    xp=14f*xp/800f;
	    // Labels use the same mapping with y shifted 2 pixels down.
	    yp=8f*(2+yp)/480f;
	 	   xp-=7f;
	 	   yp=-yp+4f;
	 	   System.out.println(i+" "+xp+" "+yp);
   		   setupVButTexture(5);
   		   gl.glTranslatef(xp, yp, 0f);
	 	   float xoffset=0f;
	 	   // Centring offset from the label length using integer division. Length 1 gives 0 and
	 	   // length 2 gives smallsep*.5 = .17275, applied as half that to the left.
	 	   if(viewlabels[i].length()%2==0){
	 		   xoffset=smallsep*(-.5f+viewlabels[i].length()/2);
	 	   }else{
	 		   xoffset=smallsep*((viewlabels[i].length()/2));
	 	   }
	 	   gl.glTranslatef(-xoffset/2f, 0f, 0f);
	 	   // The translate comes before the scale, so the offset is in unscaled units while the
	 	   // glyphs draw at half size.
	 	   gl.glScalef(.5f,.5f,.5f);
		   gl.glColor4f(0f,0f,0f,1f);
	 	   displaySmallText(viewlabels[i],  gl);
 		gl.glLoadIdentity();
     }
     gl.glDisable(GL10.GL_BLEND);
    }
    /**
     * Maps each capital letter to its glyph column, 0..25 in alphabet order. displaySmallText adds
     * 100 for lower case.
     */
    public enum Letters {
        A(0),
        B(1),
        C(2),
        D(3),
        E(4),
        F(5),
        G(6),
        H(7),
        I(8),
        J(9),
        K(10),
        L(11),
        M(12),
        N(13),
        O(14),
        P(15),
        Q(16),
        R(17),
        S(18),
        T(19),
        U(20),
        V(21),
        W(22),
        X(23),
        Y(24),
        Z(25);

        private int index;
        Letters(int index) {
            this.index = index;
        }
        public int getIndex() {
            return index;
        }
    }
    /**
     * Draws a string one glyph per character, advancing smallsep after each, using the currently
     * bound font texture and the caller's vertex pointer. Letters map through Letters, with lower
     * case on the next row. Any character other than a letter or space makes Letters.valueOf throw
     * IllegalArgumentException.
     */
    private void displaySmallText(String displaytext, GL10 gl){
    	int length=displaytext.length();
    	float smallsep=.3455f;
    	for (int i=0;i<length;i++){
    		char letter=displaytext.charAt(i);
    		String lett=displaytext.substring(i, i+1);
    		int index=0;
			// A space only advances the pen.
			if (letter == ' ') {
				gl.glTranslatef(smallsep, 0f, 0f);
			} else {
        		// lower-case glyphs are on the second row of the font texture
        		if (Character.isLowerCase(letter)) {
            		index += 100;
        		} 
    		// For example, 'b' gives 100 + 1 = 101 and 'B' gives 1.
    		index+=Letters.valueOf(lett.toUpperCase()).getIndex();
		    	 // setupTextTexture rewrites textbaseTB, so the caller must have textbaseTB set as
		    	 // the texture coordinate pointer.
		    	 setupTextTexture(index);
		   		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		   		gl.glTranslatef(smallsep, 0f, 0f);
			}
    	}
    }
    
    /**
     * Builds all scene buffers off the GL thread, in dependency order, updating loadprogress along
     * the way. It finishes by aiming the view at the sun and starting the shadow thread, which
     * sets setupcomplete after its first pass.
     */
    public class initVertexBuffersetc extends Thread{
    	public void run(){

          	try {
				// The terrain comes first because initViewpoints reads landscapeVB.
				initLandscape();
    		loadprogress=.5f;
  			initStarSphere();   
  			initViewpoints();
  			loadprogress=.7f;
  			initSkySphere();   
  			loadprogress=.73f;
  			// The sky colours are filled once here, because initSkySphere only writes placeholder
  			// grey.
  			updateSkySphere();   
  			loadprogress=.75f;
	    	initTextBase(); 
	    	initSmallTextBase(); 
	    	initRiseSetBase();
	    	initVButBase();
  			loadprogress=.77f;
	    	initHeadingBase(); 
	    	initHorizon();
  			loadprogress=.80f;
           	initSun();
    	    loadprogress=.85f;
   			initPhotoElements();  	
   	        loadprogress=.9f;
			} catch (IOException e1) {
				e1.printStackTrace();
			}
           
           // The first view faces the sun's azimuth, .1 radians above horizontal.
           extViewAz=sunphi;
           extViewEl=.1f;
           // The shadow thread runs only once the buffers it writes (landscapeCB) and reads
           // (landbufferint) have been built.
           setupShadowThread();
    	}
    }


   }
