/*
 * Runs a full-screen OpenGL clock for one fixed latitude and longitude on Mars. A daemon thread
 * turns the device clock into Mars solar time, sun direction, a sol count and sunrise and sunset
 * hours, pushes them into CCOpenGLSurfaceView and its renderer, then asks for a redraw. The
 * activity loads parallel string arrays of location names and coordinates from resources, and the
 * thread rereads preferences on every pass, so changes take effect on the next pass. Pause stops
 * the thread, resume starts a new one, and the menu and back key switch the renderer's view field
 * between 0 and 1.
 */
package com.garridex.curiosityclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CuriosityClockActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private CCOpenGLSurfaceView mGLView;
	private SharedPreferences prefs;
	private Resources res;
	/**
	 * names and namesalt run parallel to xs and ys: one index, taken from locationPref, selects a
	 * display name and its coordinate pair.
	 */
	private String[] names;
	private String[] namesalt;
	private String[] xs;
	private String[] ys;
	public mUpdateTimeThread timethread;
	/**
	 * Time shift in days, recomputed on each pass from the renderer's mDayoffset.
	 */
	private double dayoffset=0;
	/**
	 * Wall-clock millis of the last throttled redraw request.
	 */
	private long lastframetime=0;

	/**
	 * The loop does not sleep between passes, and each pass recomputes everything from the current
	 * time. Stopping is cooperative: requestStop sets the volatile flag, and run returns after the
	 * current pass ends.
	 */
	public class mUpdateTimeThread extends Thread {
		private volatile boolean stop = false;
		
		public void run() {
			
			// Clearing the flag here means a requestStop made before run begins has no effect.
			stop=false;
			while(!stop)
			{
				long timeLong = System.currentTimeMillis();
				
				double DtoR = Math.PI/180;
				double RtoD = 180 / Math.PI;
				
				boolean useLTST=prefs.getBoolean("ltstPref", false);

				// locationPref is stored as a string. A non-numeric value makes Integer.valueOf
				// throw, and an index past the arrays throws on lookup; either ends the thread.
				String locID = prefs.getString("locationPref", "1");
				
				System.out.println(locID);
				boolean useIAU = prefs.getBoolean("iauPref", false);
				String dispname;
			
				// Select the filled in names
				
				if (useIAU)
					dispname = namesalt[ Integer.valueOf(locID) ];
				else
					dispname = names[ Integer.valueOf(locID) ];

				// Set the location and its display name
				float xvalue = Float.parseFloat(xs[ Integer.valueOf(locID) ]);
				float yvalue = Float.parseFloat(ys[ Integer.valueOf(locID) ]);
				mGLView.setLocation(xvalue,yvalue,dispname);
				
				// Fill in the labels and coordinates of the selectable viewpoints
				for (int i=0;i<5;i++)
				{
					// Fills five entries, so every array needs at least five items. Here xs and ys
					// must parse as integers, while the selected location above uses parseFloat.
					if (useIAU)
						mGLView.mRenderer.viewlabels[i]=namesalt[i];
					else
						mGLView.mRenderer.viewlabels[i]=names[i];
					// viewpoints is interleaved, so viewpoint i uses slots 2i and 2i+1.
					mGLView.mRenderer.viewpoints[i*2]=Integer.parseInt(xs[i]);
					mGLView.mRenderer.viewpoints[i*2+1]=Integer.parseInt(ys[i]);
				}
				
				double latitude = -4.6;
				double longitude = 222.8;
				double epoch = 2456145.07701;

				// The slider value maps linearly onto plus or minus half of 1.02749125 days. For
				// example, 50 gives 0, 100 gives +0.5137 and 0 gives -0.5137.
				dayoffset = ((double)mGLView.mRenderer.mDayoffset/100-.5)*1.02749125;
				
				//
				// Mars ephemeris conversion
				//
				
				double J2000 = 2451545;
			    // Unix time 0 is Julian Date 2440587.5, and dividing by 86,400,000 ms per day adds
			    // the elapsed days.
			    double JD = 2440587.5 + (timeLong / 86400000.0);
			    
				// Dayoffset shifts the viewpoint forwards or backwards in time
			    JD = JD + dayoffset;
				
				//Convert to Dynamic Time
				double TT = JD +(64.184+95*((JD-J2000)/36525.0)+35*(((JD-J2000)/36525.0)*((JD-J2000)/36525.0)))/86400;
				// Days since J2000, the time argument of every series below.
				double ESMM = TT-J2000;
				
				double M1 = 19.3870 + 0.52402075*ESMM;
				double A1 = 270.3863 + 0.52403840*ESMM;
				double E1 = 0.0071*Math.cos((0.985626*ESMM/2.2353 + 49.409)*DtoR);
				double E2 = 0.0057*Math.cos((0.985626*ESMM/2.7543 + 168.173)*DtoR);
				double E3 = 0.0039*Math.cos((0.985626*ESMM/1.1177 + 191.837)*DtoR);
				double E4 = 0.0037*Math.cos((0.985626*ESMM/15.7866 + 21.736)*DtoR);
				double E5 = 0.0021*Math.cos((0.985626*ESMM/2.1354 + 15.704)*DtoR);
				double E6 = 0.0020*Math.cos((0.985626*ESMM/2.4694 + 95.528)*DtoR);
				double E7 = 0.0018*Math.cos((0.985626*ESMM/32.8493 + 49.095)*DtoR);
				
			    double PBS = E1+E2+E3+E4+E5+E6+E7;
				  
			    double eoC = (10.691 + 0.0000003*ESMM)*Math.sin(DtoR*M1) + 0.623*Math.sin(DtoR*2*M1) 
			    		+ 0.050*Math.sin(3*DtoR*M1) + 0.005*Math.sin(4*DtoR*M1)
			    		+ 0.0005*Math.sin(5*DtoR*M1) + PBS;
			    
			    
				double Ls = A1+eoC;
				double newLs = 0.0;
				
				// Wraps Ls into [0,360), also for negative input. For 725: 725/360 = 2.0139,
				// fraction 0.0139, and 360*(1.0139-1) = 5. For -30: fraction -0.0833, 1-0.0833 =
				// 0.9167, and int gives 0, so the result is 330.
				newLs = 360*(1+ (Ls/360 - (int)(Ls/360)) - (int)(1+(Ls/360 - (int)(Ls/360))) );

				double alphaS = newLs - 2.86 * Math.sin(2*newLs*DtoR) +
									0.071*Math.sin(4*newLs*DtoR) -
									0.002*Math.sin(6*newLs*DtoR);
				
				alphaS =  360*(1+ (alphaS/360 - (int)(alphaS/360)) - (int)(1+(alphaS/360 - (int)(alphaS/360))) );
				
				double x = 0.4256*Math.sin(newLs*DtoR);
				// atan(x/sqrt(1-x*x)) equals asin(x) for |x|<1, so this is asin(0.4256 sin Ls) in
				// degrees plus a small term.
				double deltaS = Math.atan(x / Math.sqrt(1-x*x))*RtoD + 
								.25*Math.sin(newLs*DtoR);

				// Dividing by 15 turns degrees into hours, at 15 degrees per hour.
				double EOT = (2.861*Math.sin(2*DtoR*newLs) - 0.071*Math.sin(4*DtoR*newLs) +
							0.002*Math.sin(6*DtoR*newLs) - eoC)/15;
				
				double MST = (TT - 2451549.5)/1.02749125 +44796;
				double t = MST - 0.00096;
				// Keeps only the fractional part of the count and scales it to hours, so MST lies
				// in [0,24) while t is positive.
				MST = 24*(t -(int)t);
				// longitude/15 is 14.853 hours for 222.8. A result below 0 is lifted once by 24:
				// MST 3 gives -11.853, then 12.147.
				double LMST = MST - longitude/15;
				if(LMST < 0) LMST += 24.0;
				
				double SSLong = (MST + EOT)*15.0+180.0;

				double HA = longitude - SSLong;
				if(HA < 360.0) HA = 360.0+HA;

				double xval =Math.sin(latitude*DtoR) * Math.sin(deltaS*DtoR) + 
				 		 Math.cos(latitude*DtoR) * Math.cos(deltaS*DtoR) * 
				 		 		Math.cos(HA*DtoR);
			
				// Zenith and Azimuth stay in radians, because acos and atan2 return radians.
				double Zenith = Math.acos(xval);
				double Azimuth = Math.atan2(Math.sin(HA*DtoR),
						Math.cos(latitude*DtoR)*Math.tan(deltaS*DtoR) - Math.sin(latitude*DtoR)*Math.cos(HA*DtoR));
				
				// Select local time
				double LTST;
				if(useLTST)
					LTST = LMST + EOT;
				else 
					LTST = LMST;
				
				// These two lines wrap LTST into [0,24). For -1: -1/24 = -0.0417, then (1-0.0417)
				// with int 0 gives 0.9583, times 24 is 23.
				LTST = LTST/24 - (int)(LTST/24);
				LTST = (1 + LTST - (int)(1+LTST)) * 24;
				
				
				// Splits decimal hours. For 13.5125: hr 13, mn 30.75, sc 45, then mn 30, giving
				// 13:30:45.
				double hr = (int)LTST;
				
				double mn = (LTST-(int)LTST)*60.0;
				double sc = (int)((mn-(int)mn)*60);
				mn = (int)mn;
				
				// Format LTST time
				Date timeLTST = new Date();
				timeLTST.setHours((int)hr);
				timeLTST.setMinutes((int)mn);
				timeLTST.setSeconds((int)sc);
				// The pattern prints only the time fields, so the date inside new Date() does not
				// affect the output.
				Format formatter = new SimpleDateFormat("HH:mm:ss");
				String LTSTLocaltime = formatter.format(timeLTST);   
				
				// Sol number and lander timer
				Date timeLTSTsol = new Date();
				double sol;
				double landerTimer;
			
				if (useLTST)
				{
					// floor keeps landerTimer in [0,24) even before epoch. A quotient of -0.25
					// gives sol -1 and landerTimer 24*0.75 = 18.
					sol = Math.floor((TT-epoch)/1.02749125 + (EOT/24)); 
					landerTimer = 24*((TT-epoch)/1.02749125 + (EOT/24) - sol);	
				}
				else
				{
					sol = Math.floor((TT-epoch)/1.02749125);
					landerTimer = 24*((TT-epoch)/1.02749125 - sol);
				}
				
				
				hr = (int)landerTimer;
				// landerTimer%1 is the fractional hour, so this is minutes.
				mn = 60 * (landerTimer%1);
				sc = (int)((mn-(int)mn)*60);
				mn = (int)mn;
				
				timeLTSTsol.setHours((int)hr);
				timeLTSTsol.setMinutes((int)mn);
				timeLTSTsol.setSeconds((int)sc);
				
				String Landertimer = formatter.format(timeLTSTsol);   
			
				// Terrain Rotation
				float siderealtime=(float)(TT-2455817.75)%1F;
				// The cast applies to the TT difference before % 1F, so siderealtime is a day
				// fraction that is negative when TT is before the reference. Then longitude/360
				// (0.619) is subtracted, and 1 is added whenever the value is below 1.
				float sidoffset=(float)longitude/360;
				
				siderealtime-=sidoffset;
				if(siderealtime<1) siderealtime+=1;
				
				// Angles are passed in radians and landerTimer in hours. sol is truncated to long.
				mGLView.setSunPosition(Azimuth,Zenith,(float)landerTimer,(long)sol,siderealtime,useLTST);
				
				// Calculate sunrise and sunset times

				float sunrise=0;
				float sunset=0;
				
				// Find sunrise: 
				double TargJD,TargTT,TargESMM,TargSSLong;
				double TargHA;
				// The search covers the current sol, stepping one minute at a time
				double TargJDstart=TT-landerTimer/24*1.02749125;
				double TargJDfinal=TargJDstart+1.02749125;
				
				// Walks 720 one-minute steps (i/1440 day), covering the first 12 hours of the sol.
				// The first minute with the sun above the horizon gives sunrise; if none
				// qualifies, sunrise stays 0.
				for(float i=0;i<720;i++)
				{
					TargJD=TargJDstart+(i/1440);
					
					TargTT = TargJD +(64.184+95*((TargJD-J2000)/36525.0)+35*(((TargJD-J2000)/36525.0)*((TargJD-J2000)/36525.0)))/86400;
					TargESMM = TargTT-J2000;
					
					M1 = 19.3870 + 0.52402075*TargESMM;
					 A1 = 270.3863 + 0.52403840*TargESMM;
					E1 = 0.0071*Math.cos((0.985626*TargESMM/2.2353 + 49.409)*DtoR);
					E2 = 0.0057*Math.cos((0.985626*TargESMM/2.7543 + 168.173)*DtoR);
					E3 = 0.0039*Math.cos((0.985626*TargESMM/1.1177 + 191.837)*DtoR);
					E4 = 0.0037*Math.cos((0.985626*TargESMM/15.7866 + 21.736)*DtoR);
					E5 = 0.0021*Math.cos((0.985626*TargESMM/2.1354 + 15.704)*DtoR);
					E6 = 0.0020*Math.cos((0.985626*TargESMM/2.4694 + 95.528)*DtoR);
					E7 = 0.0018*Math.cos((0.985626*TargESMM/32.8493 + 49.095)*DtoR);
				    double PBS2 = E1+E2+E3+E4+E5+E6+E7; 
					    
				    eoC = (10.691 + 0.0000003*TargESMM)*Math.sin(DtoR*M1) + 0.623*Math.sin(DtoR*2*M1) 
				    		+ 0.050*Math.sin(3*DtoR*M1) + 0.005*Math.sin(4*DtoR*M1)
				    		+ 0.0005*Math.sin(5*DtoR*M1) + PBS2;
				    
					Ls = A1+eoC;
					
					newLs = 360*(1+ (Ls/360 - (int)(Ls/360)) - (int)(1+(Ls/360 - (int)(Ls/360))) );
					double alphaS2 = newLs - 2.86 * Math.sin(2*newLs*DtoR) +
					0.071*Math.sin(4*newLs*DtoR) -
					0.002*Math.sin(6*newLs*DtoR);
			
					alphaS2 =  360*(1+ (alphaS2/360 - (int)(alphaS2/360)) - (int)(1+(alphaS2/360 - (int)(alphaS2/360))) );
					
					x = 0.4256*Math.sin(newLs*DtoR);
					double deltaS2 = Math.atan(x / Math.sqrt(1-x*x))*RtoD + 
					.25*Math.sin(newLs*DtoR);
					double EOT2 = (2.861*Math.sin(2*DtoR*newLs) - 0.071*Math.sin(4*DtoR*newLs) +
							0.002*Math.sin(6*DtoR*newLs) - eoC)/15;
					// TargJD now holds the TT value, so the hour angle and the reported hour below
					// use it.
					TargJD=TargESMM+J2000;
					
					t=24*((TargJD-2451549.5)/1.02749125 + 44796 - 0.00096 - (int)((TargJD-2451549.5)/1.02749125 + 44796 - 0.00096));
					TargSSLong =  (t + EOT2)*15.0+180.0;
					TargHA = longitude - TargSSLong;
					if(TargHA < 360.0) TargHA = 360.0+TargHA;
					
					// A zenith angle below π/2 means the sun is above the horizon.
					if(Math.acos(Math.sin(latitude*DtoR) * Math.sin(deltaS2*DtoR) + 
					 		 Math.cos(latitude*DtoR) * Math.cos(deltaS2*DtoR) * 
					 		 		Math.cos(TargHA*DtoR))
					 		 		< Math.PI/2)
					{
						if(useLTST)
							sunrise = (float)(24*(((TargJD-epoch)/1.02749125 + EOT2/24)%1F));
						else 
							sunrise = (float)(24*(((TargJD-epoch)/1.02749125)%1F));
						// Java % keeps the sign of its left operand, so times before epoch come
						// out negative and are shifted by 24.
						if(sunrise<0) sunrise+=24F;
						if (sunrise>=24) sunrise-=24F;

						break;
					}
				}
				
				// Find sunset:
				
				for(float i=0;i<720;i++)
				{
					// Walks backward from the end of the sol, so the first minute with the sun
					// still up is taken as sunset; if none qualifies, sunset stays 0.
					TargJD=TargJDfinal-(i/1440);
					
					TargTT = TargJD +(64.184+95*((TargJD-J2000)/36525.0)+35*(((TargJD-J2000)/36525.0)*((TargJD-J2000)/36525.0)))/86400;
					TargESMM = TargTT-J2000;
					
					M1 = 19.3870 + 0.52402075*TargESMM;
					 A1 = 270.3863 + 0.52403840*TargESMM;
					E1 = 0.0071*Math.cos((0.985626*TargESMM/2.2353 + 49.409)*DtoR);
					E2 = 0.0057*Math.cos((0.985626*TargESMM/2.7543 + 168.173)*DtoR);
					E3 = 0.0039*Math.cos((0.985626*TargESMM/1.1177 + 191.837)*DtoR);
					E4 = 0.0037*Math.cos((0.985626*TargESMM/15.7866 + 21.736)*DtoR);
					E5 = 0.0021*Math.cos((0.985626*TargESMM/2.1354 + 15.704)*DtoR);
					E6 = 0.0020*Math.cos((0.985626*TargESMM/2.4694 + 95.528)*DtoR);
					E7 = 0.0018*Math.cos((0.985626*TargESMM/32.8493 + 49.095)*DtoR);
				    double PBS2 = E1+E2+E3+E4+E5+E6+E7; 
					    
				    eoC = (10.691 + 0.0000003*TargESMM)*Math.sin(DtoR*M1) + 0.623*Math.sin(DtoR*2*M1) 
				    		+ 0.050*Math.sin(3*DtoR*M1) + 0.005*Math.sin(4*DtoR*M1)
				    		+ 0.0005*Math.sin(5*DtoR*M1) + PBS2;
				    
					Ls = A1+eoC;
					
					newLs = 360*(1+ (Ls/360 - (int)(Ls/360)) - (int)(1+(Ls/360 - (int)(Ls/360))) );
					double alphaS2 = newLs - 2.86 * Math.sin(2*newLs*DtoR) +
					0.071*Math.sin(4*newLs*DtoR) -
					0.002*Math.sin(6*newLs*DtoR);
			
					alphaS2 =  360*(1+ (alphaS2/360 - (int)(alphaS2/360)) - (int)(1+(alphaS2/360 - (int)(alphaS2/360))) );
					
					x = 0.4256*Math.sin(newLs*DtoR);
					double deltaS2 = Math.atan(x / Math.sqrt(1-x*x))*RtoD + 
					.25*Math.sin(newLs*DtoR);
					double EOT2 = (2.861*Math.sin(2*DtoR*newLs) - 0.071*Math.sin(4*DtoR*newLs) +
							0.002*Math.sin(6*DtoR*newLs) - eoC)/15;
					TargJD=TargESMM+J2000;
					
					t=24*((TargJD-2451549.5)/1.02749125 + 44796 - 0.00096 - (int)((TargJD-2451549.5)/1.02749125 + 44796 - 0.00096));
					TargSSLong =  (t + EOT2)*15.0+180.0;
					TargHA = longitude - TargSSLong;
					if(TargHA < 360.0) TargHA = 360.0+TargHA;
					
					if(Math.acos(Math.sin(latitude*DtoR) * Math.sin(deltaS2*DtoR) + 
					 		 Math.cos(latitude*DtoR) * Math.cos(deltaS2*DtoR) * 
					 		 		Math.cos(TargHA*DtoR))
					 		 		< Math.PI/2)
					{
						if(useLTST)
							sunset = (float)(24*(((TargJD-epoch)/1.02749125 + EOT2/24)%1F));
						else 
							sunset = (float)(24*(((TargJD-epoch)/1.02749125)%1F));
						if(sunset<0) sunset+=24F;
						if (sunset>=24) sunset-=24F;
						break;
					}
				}

				mGLView.setSunRiseSet(sunrise, sunset);

				// Make sure we don't request a redraw too quickly and clog the processor
				if(mGLView.mRenderer.setupcomplete)
					mGLView.requestRender();
				else if(System.currentTimeMillis()-lastframetime > 33) {
		
					// Before setupcomplete, redraw requests are limited to one per 33 ms. After
					// it, every pass requests a render.
					mGLView.requestRender();
					lastframetime=System.currentTimeMillis();
				}
			}
		}

		/**
		 * Only sets the flag. The thread may stay alive until its current pass ends, and onResume
		 * checks for that.
		 */
		public synchronized void requestStop() {
			stop = true;
		}
	};
	
	/**
	 * Resource arrays and mGLView must be assigned before the thread starts, because its first
	 * pass reads them. requestWindowFeature has to precede setContentView.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		res = getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		names = res.getStringArray(R.array.listnames);
		namesalt = res.getStringArray(R.array.listnamesIAU);
		xs = res.getStringArray(R.array.listxval);
		ys = res.getStringArray(R.array.listyval);
		
		prefs.registerOnSharedPreferenceChangeListener(this);
		mGLView = new CCOpenGLSurfaceView(this);
        setContentView(mGLView);
        mGLView.cr = getContentResolver();
        mGLView.prefs = prefs;
        
        String locID = prefs.getString("locationPref", "1");
        // The starting viewpoint uses the same locationPref parse, so a non-numeric value throws
        // here too.
        mGLView.mRenderer.viewpoint=Integer.valueOf(locID);
        
        
		timethread = new mUpdateTimeThread();
		// As a daemon, the thread does not keep the process alive on its own.
		timethread.setDaemon(true);
		timethread.start();
		
		Display display = getWindowManager().getDefaultDisplay(); 

		mGLView.ScreenX = display.getWidth();
		mGLView.ScreenY = display.getHeight();
	}
	
	@Override protected void onPause() {
		super.onPause();
		// The renderer's shadowthread is asked to stop only when setupcomplete is true.
		if (mGLView.mRenderer.setupcomplete) {
			mGLView.mRenderer.shadowthread.requestStop();
		}
		if (timethread.isAlive()) {
			timethread.requestStop();
		}
		mGLView.onPause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	
		// A Thread cannot be started twice, so a fresh one is created on each resume, also while
		// the stopped one still finishes its last pass.
		if (!timethread.isAlive() || timethread.stop) {
			timethread = new mUpdateTimeThread();
			timethread.setDaemon(true);
			timethread.start();
		}
		mGLView.onResume();
	}
	
	 @Override
     public boolean onCreateOptionsMenu(Menu menu) {
		 System.out.println("press");
		 MenuInflater mi = getMenuInflater();
		 // The menu definition is loaded from the R.xml resource group.
		 mi.inflate(R.xml.menu,menu);
		 return true;
	 }

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 int mnid = item.getItemId();
		 
		 // The checks are independent ifs. Each item id matches at most one of them.
		 if (mnid==R.id.menuabout) {
		 LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View layout = inflater.inflate(R.layout.about,
		                                (ViewGroup) findViewById(R.id.root));
		 
		 AlertDialog.Builder adb = new AlertDialog.Builder(this);
		 adb.setView(layout);
		 adb.show();
		 }
		 if (mnid == R.id.menuprefs) {
		 showpreferences(null);
		 }
		 if (mnid == R.id.menuhelp) {
			 LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 View layout = inflater.inflate(R.layout.help,
			                                (ViewGroup) findViewById(R.id.root));
			 
			 AlertDialog.Builder adb = new AlertDialog.Builder(this);
			 adb.setView(layout);
			 adb.show();
		 }
		 if (mnid == R.id.menulocationview) {
			// Switches the renderer to view 0, and onBackPressed switches it back to 1.
			mGLView.mRenderer.view=0;
		 }
		 return true;
	 }
   
	 public void onBackPressed(){
		 // In view 0, back returns to view 1 instead of leaving the activity. Any other view falls
		 // through to the default behaviour.
		 if (mGLView.mRenderer.view==0) {
			 mGLView.mRenderer.view=1;
		 }
		 else
			 super.onBackPressed();
	 }
	 
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Ignores key, so any preference change rereads locationPref and resets the renderer's
		// viewpoint.
		String locID = prefs.getString("locationPref", "1");
		mGLView.mRenderer.viewpoint=Integer.valueOf(locID);

	}
	
	
	/**
	 * Takes a View so it fits a layout click handler. The menu calls it with null.
	 */
	public void showpreferences(View v) {
		Intent settingsActivity = new Intent(getBaseContext(), 
		Preferences.class);
		startActivity(settingsActivity);
		}

}
