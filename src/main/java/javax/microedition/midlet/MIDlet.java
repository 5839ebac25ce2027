/*
 * Hosts a J2ME-style game inside an Android Activity: the lifecycle callbacks call the MIDlet
 * hooks, register and release the accelerometer listener and a screen wake lock, and pass key
 * events to the current canvas. The first onStart shows a query view. A later onStart, or the
 * sensor listener finding doFinishedLoading set, calls finishedLoading, which stops the query
 * renderer and swaps in the game view. Accelerometer readings are low-pass filtered into
 * sensorVals and turned into an orthonormal frame. That frame is compared against a stored
 * calibration frame to give the two tilt values in sensorTilt. Sensor arrays, loaded, firstTime
 * and qview are static, so they are shared by every instance of this Activity while the class
 * stays loaded.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.elvalia.shark2.R;
import com.flurry.android.FlurryAgent;
import com.beltetor.RewardPageActivity;
import com.dorbeno.j2me.lib.sys.Application;

import java.util.HashMap;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.j2meCanvas;

public class MIDlet extends Activity 
{	
	/**
	 * Indices into the parallel product arrays below; eMaxIAPs equals their length of three.
	 */
	public static final int eIAPMegaShark = 0;
	public static final int eIAPBloodBath = 1;
	public static final int eIAPTreasureMap = 2;
	public static final int eMaxIAPs = 3;
	
	/**
	 * Key passed to FlurryAgent.onStartSession in onStart.
	 */
	public static String strFlurryID = "YOUR_FLURRY_API_KEY";
	
	public static Vibrator vibrator;
	
	public GLGameView view;
	protected PowerManager.WakeLock mWakeLock;
	/**
	 * Key of a nested bundle in the saved state; onCreate calls startApp when that bundle is
	 * present and pauseApp when it is absent.
	 */
	private static String ICICLE_KEY = "@application-package@-view";

	private FGN fgn;

	public static GLQueryView qview;
	/**
	 * Kept as the result whenever setMarketVersion cannot read a version from the resolved
	 * package.
	 */
	public static String marketVersion = "9.9.9";
    
	// Sensor stuff
	final static int cSensorWindow = 300;
	/**
	 * History of filtered readings: the rows shift down once per cSensorStep milliseconds, across
	 * cSensorNumSteps rows.
	 */
	final static int cSensorStep = 100;
	final static int cSensorNumSteps = 3;
	/**
	 * Weight of the new raw reading, so filtered = 0.4*raw + 0.6*old; with old 0 and raw 10 the
	 * value becomes 4, then 6.4 if the reading stays at 10.
	 */
	final static float cLowPassFilter = 0.4f;
	
	/**
	 * The last row is overwritten on every filtered update, and the shift moves rows toward index
	 * 0, so row 0 lags the current value by about two steps; readSensorDiff subtracts it.
	 */
	static float sensorSteps[][]  = new float[cSensorNumSteps][3];
	public static float sensorVals[] =  new float[3];
	public static float sensorTilt[] = new float[2];
	/**
	 * nmat holds the frame for the latest reading; cmat holds the transpose of nmat as it was at
	 * calibration, which undoes that rotation.
	 */
	private static float nmat[][] = new float[3][3];
	private static float cmat[][] = new float[3][3];
	
	/**
	 * Polled by the sensor listener; when it is set, the next sensor event clears it and calls
	 * finishedLoading.
	 */
	public static boolean doFinishedLoading = false;
	
	private static boolean firstTime = true;
	
	public static String[] productIds = { "23415", "12314", "39489" };
	public static String[] productNames = { "Mega Shark", "Blood Bath", "Treasure Map" };
	public static String[] productDescs = 
	{ 
		"Shark not big enough? Try this monster on for size. Even bigger than max level without eating a thing.", 
		"Not enough gore for your tastes? Double the amount of blood and guts with this succulent upgrade.", 
		"Getting lost? Need some help finding those sunken objects? You'll want a map then."
	};
	public static int[] productCosts = { 240, 90, 120 };
	/**
	 * Linear search that returns the matching index, for example "12314" gives 1; an unknown or
	 * null id gives -1.
	 */
	public static int getIAPEnumFromProductID( String productID )
	{
		int n;
		for( n = 0; n < productIds.length; n++ )
		{
			if( productIds[n].equals( productID ) ) return n;
		}	
		return -1;
	}
	
	public static RewardPageActivity rewardPageActivity = null;
	public static boolean loaded =false;
	/**
	 * iapEnum must be in 0..2 to index the product arrays. runOnUiThread treats the Thread only as
	 * a Runnable, so run() executes rewardPageActivity on the UI thread and no new thread is
	 * started.
	 */
	public void showRewardPage( int iapEnum )
	{
		rewardPageActivity.showReward( productIds[iapEnum], productNames[iapEnum], productDescs[iapEnum], productCosts[iapEnum] );
		Thread t = new Thread( rewardPageActivity, "GetJar Reward Page" );
		runOnUiThread( t );

	}
	
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		
		// Get Jar Reward Page Activity
		rewardPageActivity = new RewardPageActivity();
		// A fresh reward page object is created in each onCreate and released in onDestroy.
		rewardPageActivity.onCreate();

	    // requestWindowFeature must run before any setContentView, which happens later in onStart
	    // or finishedLoading.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);      

	    vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	    
	    // firstTime is static, so sensor seeding and calibration happen only for the first
	    // instance, not on rotation or recreation.
	    if( firstTime )
	    {
	    	initSensor();
	    	// Scoreloop
			initScoreloopManager();
			checkCrapDevice();  
			firstTime = false;
	    }
		
		if (icicle != null) 
		{
		    Bundle savedViewState = icicle.getBundle(ICICLE_KEY);
		    if(savedViewState != null)
		    	startApp();
		    else
		    	pauseApp();
		} 
		
		setMarketVersion();
	}

    @Override
    public void onDestroy() 
    {
    	// Release the Wake Lock
    	if (mWakeLock != null) 
    	{
    	    // The lock is released only if it is held, then nulled so onResume builds a new one.
    	    if (mWakeLock.isHeld())
    	    	mWakeLock.release();
    	    mWakeLock = null;
    	}
    	
    	rewardPageActivity.onDestroy();
    	
        super.onDestroy();
    }
    
    public String getVersionString() 
    {
        return getString(R.string.user_version);
    }

	public void initScoreloopManager()
	{
		// Do Nothing
	}
	
	@Override
	protected void onStart() 
	{
	    super.onStart();
	    
	    // The session opened here is closed by onEndSession in onStop.
	    FlurryAgent.onStartSession(this, strFlurryID);
	    
	    // Because loaded is static, only the first start builds the query layout; each later start
	    // rebuilds the game layout through finishedLoading.
	    if( loaded == false )
	    {
	    	loaded = true;
		    setContentView(R.layout.query_layout);
		    qview = (GLQueryView) findViewById(R.id.queryview);
		    // Give the view an empty background
		    int id = getResources().getIdentifier( "@style/Theme.None", null, null );
		    qview.setBackgroundResource( id );
		    qview.startAnimation();
		    qview.onResume();
	    }
	    else
	    {
	    	finishedLoading();
	    }
	}

	@Override
	protected void onStop() 
	{
	    super.onStop();
	    
	    FlurryAgent.onEndSession(this);
	}
	
	@Override
    protected void onPause() 
	{
        super.onPause();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Paired with the registration in onResume, so no readings arrive while the Activity is
        // paused.
        sensorManager.unregisterListener(sensorListener);
       
    	// Release the Wake Lock
    	if (mWakeLock != null) 
    	{
    	    if (mWakeLock.isHeld())
    	       mWakeLock.release();
    	    mWakeLock = null;
    	}

        // pauseApp and startApp have empty bodies in this class, so these calls do something only
        // through an override.
        pauseApp();
        if( view != null )
        	view.onPause();
        if( qview != null )
        	qview.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	if ( hasFocus )
    	{ 
    		// Mirrors window focus into a static flag the game reads.
    		Application.hasFocus = true;
    	}
    	else
    	{
    		Application.hasFocus = false;
    	}
    	
    	super.onWindowFocusChanged(hasFocus);
    }
	
	@Override
    protected void onResume() 
	{
        super.onResume();
        
	    SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	    Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    // SENSOR_DELAY_GAME sets the delivery rate; the listener also skips readings that arrive
	    // within 16 ms of the last one it used.
	    sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);

	    // Create a new wake lock if we haven't made one yet and keep the screen on.
        if (mWakeLock == null) 
        {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on while resumed; onPause and onDestroy
            // release it.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
            mWakeLock.acquire();
        }
		
        startApp();
        if(view != null)
        	view.onResume();
        if( qview != null )
        	qview.onResume();
        Application.gc();
    }
	
	public void finishedLoading()
	{
		if( qview != null )
		{
	        // Tells the query renderer to stop, then sleeps in 100 ms steps until it leaves its
	        // current frame, so the layout is not replaced mid-frame. An interrupted sleep just
	        // loops again.
	        GLQueryRenderer.kill = true;

			qview.onPause();
			// Wait for the query renderer to finish its current frame
			do
	        {
	        	try
	        	{
	        		Thread.sleep(100);
	        	}
	        	catch( Exception e )
	        	{
	        	}
	        } while( GLQueryRenderer.inFrame );		
		}
	
        setContentView(R.layout.game_layout);
        view = (GLGameView) findViewById(R.id.gameview);
	    // Give the view an empty background
	    int id = getResources().getIdentifier( "@style/Theme.None", null, null );
	    view.setBackgroundResource( id );
        view.startAnimation();
        view.onResume();
        // Nulling qview makes later onPause and onResume calls skip the discarded query view.
        qview = null;
        fgn = new FGN();
	}
	
	private void initSensor()
	{
		// Seeds a flat reading (0,0,1). The frame built from it is the identity, and calibrating
		// copies that identity, so tilt starts at zero and both dodgy flags start false.
		sensorVals[0] = 0.0f;
		sensorVals[1] = 0.0f;
		sensorVals[2] = 1.0f;
		getSensorMatrix( nmat, sensorVals );
		calibrateSensor();
	}
	
    public void updateSensor(float x, float y, float z) 
    {
    	// Low pass filter on the raw readings
    	sensorVals[0] = cLowPassFilter * x + (1.0f - cLowPassFilter) * sensorVals[0];
    	sensorVals[1] = cLowPassFilter * y + (1.0f - cLowPassFilter) * sensorVals[1];
    	sensorVals[2] = cLowPassFilter * z + (1.0f - cLowPassFilter) * sensorVals[2];

    	// Rebuilds nmat from the filtered vector; the next three sums form column 1 of nmat times
    	// cmat, which is the current frame relative to the calibrated one.
    	getSensorMatrix( nmat, sensorVals );
    	
    	// a computation of the RELATIVE rotation matrix from the last calibration point.
		float m10 = nmat[0][0]*cmat[0][1] + nmat[0][1]*cmat[1][1] + nmat[0][2]*cmat[2][1];
		float m11 = nmat[1][0]*cmat[0][1] + nmat[1][1]*cmat[1][1] + nmat[1][2]*cmat[2][1];
		float m12 = nmat[2][0]*cmat[0][1] + nmat[2][1]*cmat[1][1] + nmat[2][2]*cmat[2][1];
		
		// report the two angles
		//  -- this assumes the current default view matrix placement.
		float rx = (float) Math.atan2( -m10, m11 );
		float ry = (float) Math.atan2( -m12, m11 );
		
		if( rx < -(float)Math.PI ) rx += 2.0f*(float)Math.PI;
		else if( rx > (float)Math.PI ) rx -= 2.0f*(float)Math.PI;

		if( ry < -(float)Math.PI ) ry += 2.0f*(float)Math.PI;
		else if( ry > (float)Math.PI ) ry -= 2.0f*(float)Math.PI;
		
		// Scales angles in -π..π to tilt values in -1..1.
		final float SCALE = (float) (1.0f/Math.PI);
	 	
		sensorTilt[0] = SCALE*rx;
		sensorTilt[1] = SCALE*ry;
    }
    
    public static void calibrateSensor() 
    {
    	// Calibration is refused while the last normalised z is under 0.475 in magnitude, leaving
    	// the previous cmat in use.
    	if( dodgyCalibratePosition == false )
    	{
    		cmat[0][0] = nmat[0][0]; cmat[0][1] = nmat[1][0]; cmat[0][2] = nmat[2][0];
    		cmat[1][0] = nmat[0][1]; cmat[1][1] = nmat[1][1]; cmat[1][2] = nmat[2][1];
    		cmat[2][0] = nmat[0][2]; cmat[2][1] = nmat[1][2]; cmat[2][2] = nmat[2][2];
    	}
    }
	
    public static float readSensorDiff( int component )
    {
    	// component must be 0..2; gives the change in the filtered reading since the oldest
    	// history row.
    	return ( sensorVals[component] - sensorSteps[0][component] );
    }
    
    public static void debugPrintMatrix( float[][] m )
    {
    	// Do nothing
    }
    
    private void getSensorMatrix( float[][] m, float[] vec )
    {
    	float x, y, z;
    	
    	x = vec[0];
    	y = vec[1];
    	z = vec[2];
    	
    	// The vector is normalised, so only its direction matters; the thresholds below test the
    	// normalised z.
    	float norm = (float)Math.sqrt( x*x + y*y + z*z );
    	
    	x /= norm;
    	y /= norm;
    	z /= norm;		
    	
		dodgyCalibratePosition = (Math.abs( z ) < 0.475f);
		dodgyCurrentSensorPosition = (Math.abs( z ) < 0.5f);
		
		// Second column from the normalised reading, third column starts as the Z axis
		float m01 = -y;
		float m11 = z;
		float m21 = x;
		float m02 = 0.0f;
		float m12 = 0.0f;
		float m22 = 1.0f;
		
		// First column is the cross product of the second and third
		float m00 = m11*m22 - m12*m21;
		float m10 = m21*m02 - m22*m01;
		float m20 = m01*m12 - m02*m11;
		
		norm = (float)Math.sqrt( m00*m00 + m10*m10 + m20*m20 );
		m00 /= norm;
		m10 /= norm;
		m20 /= norm;
		
		// Third column is the cross product of the first and second
		m02 = m10*m21 - m11*m20;
		m12 = m20*m01 - m21*m00;
		m22 = m00*m11 - m01*m10;

    	m[0][0] = m00; m[0][1] = m01; m[0][2] = m02;
    	m[1][0] = m10; m[1][1] = m11; m[1][2] = m12;
    	m[2][0] = m20; m[2][1] = m21; m[2][2] = m22;
    }
	
	private final SensorEventListener sensorListener = new SensorEventListener() 
    {
		// Timers are per listener instance and start at 0, so the first event passes every
		// interval check.
		final long cMillisBetweenUpdates = 16;
		long lastUpdate = 0;
		long lastStep = 0;
		final long cMillisBetweenPrint = 1000;
		long lastPrint = 0;
		
	    public void onSensorChanged(SensorEvent event) 
	    {
	    	if( doFinishedLoading == true )
	    	{
	    		doFinishedLoading = false;
	    		// Runs finishedLoading from the sensor callback, so the view swap happens during
	    		// event delivery.
	    		finishedLoading();
	    	}
	    	
	    	// Pull updates in every 16 ms
	    	if( ( System.currentTimeMillis() - lastUpdate ) >= cMillisBetweenUpdates )
	    	{
	    		updateSensor( event.values[0], event.values[1], event.values[2] );
	    		lastUpdate = System.currentTimeMillis();
	    		
	    		// The newest filtered reading always lands in the last history row.
	    		sensorSteps[cSensorNumSteps-1][0] = sensorVals[0];
	    		sensorSteps[cSensorNumSteps-1][1] = sensorVals[1];
	    		sensorSteps[cSensorNumSteps-1][2] = sensorVals[2];	    		
	    	}
	    	
	    	// Shift the step history every 100 ms
	    	if( ( System.currentTimeMillis() - lastStep ) >= cSensorStep )
	    	{
	    		int i;
	    		// With three rows, row 0 takes row 1 and row 1 takes row 2. Row 2 keeps its value
	    		// until the next filtered update overwrites it.
	    		for( i = 0; i < ( cSensorNumSteps - 1 ); i++ )
	    		{
	    			// Shift elements down one
	    			sensorSteps[i][0] = sensorSteps[i+1][0];
	    			sensorSteps[i][1] = sensorSteps[i+1][1];
	    			sensorSteps[i][2] = sensorSteps[i+1][2];
	    		}
	    		lastStep = System.currentTimeMillis();
	    	}
	    	
	    	// Debug timer, once a second
	    	if( ( System.currentTimeMillis() - lastPrint ) >= cMillisBetweenPrint)
	    	{
	    		// Only resets the once-a-second timer; nothing else happens on it.
	    		lastPrint = System.currentTimeMillis();
	    	}
	    }

	    public void onAccuracyChanged(Sensor sensor, int accuracy) 
	    {
	    }
	};

	public void repaint()
	{
		// Do nothing		
	}
	
    /**
     * MIDlet lifecycle hooks with empty bodies; onCreate, onPause and onResume call them, so any
     * behaviour comes from an override.
     */
    public void init(){}
    
    public void pauseApp(){}
    
    public void startApp(){}
    
    public void destroyApp( boolean unconditional ){}
    
    public void notifyDestroyed() {}
    public void notifyPaused() {}
    public void resumeRequest() {}
	
    public String getAppProperty(String key) 
    {
    	// Returns the same fixed string for any key.
    	return "NOT IMPLEMENTED";
    }

    public boolean platformRequest( String URL )
    {
    	// Logs the URL to Flurry, then opens it with an ACTION_VIEW intent. A missing handler is
    	// caught, and the method returns true in every case.
    	flurryLog( "OpenURL", "URL", URL );
		Intent i=new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(URL));
        try
        {
            startActivity(i);
        }
        catch( ActivityNotFoundException e )
        {
            // no activity opens this URL, e.g. a store link on a device without a store
        }
        
    	return true;
    }
    
    public static void flurryLog( String eventID )
    {
    	// Sends the event with no parameter map.
    	FlurryAgent.onEvent( eventID, null );
    }
    public static void flurryLog( String eventID, String paramName, String paramValue )
    {
        // Builds a one-entry parameter map for the event.
        HashMap<String,String> params = new HashMap<String,String>();
        params.put( paramName, paramValue );
        FlurryAgent.onEvent( eventID, params );
    }
    
    /**
     * Both flags are set on every getSensorMatrix call: current under 0.5 and calibrate under
     * 0.475, each on the magnitude of the normalised z.
     */
    public static boolean dodgyCurrentSensorPosition = false;
    public static boolean dodgyCalibratePosition = false;

    /**
     * Empty; it runs once from onCreate on the first creation.
     */
    public void checkCrapDevice()
    {
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Map Android keys onto the game's key codes
    ////////////////////////////////////////////////////////////////////////////
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {    	       	
    	// With no current canvas the key is not forwarded and false is returned.
    	j2meCanvas j2MECanvas = Display.screen;
    	if ( j2MECanvas == null ) 
    		return false;
    	
    	boolean handled = false;
    	
        // Handle remapped buttons
        switch ( event.getKeyCode() ) 
        {
            case KeyEvent.KEYCODE_DPAD_UP:
            	j2MECanvas.keyPressed( 21 );
            	handled = true;
            	break;
            
            case KeyEvent.KEYCODE_DPAD_DOWN:
            	j2MECanvas.keyPressed( 1 );
            	handled = true;
            	break;
            
            case KeyEvent.KEYCODE_DPAD_LEFT:
            	j2MECanvas.keyPressed( 19 );
            	handled = true;
            	break;
            
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            	j2MECanvas.keyPressed( 20 );
            	handled = true;
            	break;
            
            case KeyEvent.KEYCODE_DPAD_CENTER:
            	j2MECanvas.keyPressed( 2 );
            	handled = true;
            	break;
            
            case KeyEvent.KEYCODE_MENU:
            	j2MECanvas.keyPressed( -6 );
            	handled = true;
            	break;
            
            case KeyEvent.KEYCODE_SEARCH:
            	// Swallow the search key
            	handled = true;
            	break;
            
            case KeyEvent.KEYCODE_BACK:
            	j2MECanvas.keyPressed( -7 );
            	handled = true;
            	break;
            
            default:
            	handled = false;
            	break;
        }
    	   	
        return handled;        
    }
    
    @Override 
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
    	// Uses the same mapping as onKeyDown, so each release reaches the canvas with the same
    	// code as its press.
    	j2meCanvas j2MECanvas = Display.screen;
  
    	if ( j2MECanvas == null ) 
    		return false;
    	
    	boolean handled = false;
        // Handle remapped buttons
        switch (event.getKeyCode()) 
        {
            case KeyEvent.KEYCODE_DPAD_UP:
            	j2MECanvas.keyReleased( 21 );
            	handled = true;
            	break;
            
            case KeyEvent.KEYCODE_DPAD_DOWN:
            	j2MECanvas.keyReleased( 1 );
            	handled = true;
            	break;
            
            case KeyEvent.KEYCODE_DPAD_LEFT:
            	j2MECanvas.keyReleased( 19 );
            	handled = true;
            	break;
            
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            	j2MECanvas.keyReleased( 20 );
            	handled = true;
            	break;
            
            case KeyEvent.KEYCODE_DPAD_CENTER:
            	j2MECanvas.keyReleased( 2 );
            	handled = true;
            	break;
            
            case KeyEvent.KEYCODE_MENU:
            	j2MECanvas.keyReleased( -6 );
            	handled = true;
            	break;
            
            case KeyEvent.KEYCODE_SEARCH:
            	// Swallow the search key
            	handled = true;
            	break;
            
            case KeyEvent.KEYCODE_BACK:
            	j2MECanvas.keyReleased( -7 );
            	handled = true;
            	break;

            default:
            	break;
        }
        
        return handled;        
    }   
    
    private void setMarketVersion()
	{
		Intent intent = new Intent();
		intent.setAction( Intent.ACTION_VIEW );
		// Resolves the activities that handle a market search URI, used here only to find the
		// package that owns them.
		intent.setData( Uri.parse("market://search?q=foo") );
	    
	    List<ResolveInfo> infos = getPackageManager().queryIntentActivities( intent, 0 );
	    
	    // Extract the market's package name from the ResolveInfo description
	    String marketPackage = "";
	    for( ResolveInfo ri : infos )
	    {
	    	// Keeps the text after the first space up to the last '.'. For a description "A b.c.D"
	    	// the result is "b.c". With several resolvers the last one wins, and an empty list
	    	// leaves the name empty.
	    	String description = ri.toString();
	    	
	    	int start = description.indexOf( ' ' );
	    	if( start != -1 )
	    	{
	    		description = description.substring( start + 1 );
		    	int end = description.lastIndexOf( '.');
		    	marketPackage = description.substring( 0, end );
	    	}
	    }
	    
	    System.out.println( ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> MARKET PACKAGE: " + marketPackage );
	    
	    boolean packageFound = false;
	    try
	    {
	    	// packageFound is only printed; the version lookup below runs either way.
	    	ApplicationInfo pinfo = getPackageManager().getApplicationInfo( marketPackage, 0 );
	    	packageFound = ( pinfo != null );
	    }
	    catch( Exception e )
	    {
	    	packageFound = false;
	    }
	
		System.out.println( ">>>>>>>>>>>>>>>>>>>>>>>>>>>>> EXISTS? " + packageFound );
		
		try
		{
	    	// If the package cannot be resolved, the exception is caught and marketVersion keeps
	    	// its earlier value.
	    	PackageInfo pinfo = getPackageManager().getPackageInfo( marketPackage, 0 );
	    	marketVersion = pinfo.versionName;
		}
		catch( Exception e )
		{
			System.out.println( ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> NOT ABLE TO RESOLVE NAME: " + marketPackage );
		}
		System.out.println( ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Version=" + marketVersion );

	}
}
