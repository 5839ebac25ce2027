/*
 * A timed splash screen. Paint adds GameApp.fp_deltatime to splash_time every frame and derives
 * the fade level from it. Process moves to the next image in strSplashImage once the duration
 * passes, or opens the front end after the last image or on a key press. Only one image is held at
 * a time, and its graphics memory is freed before the next image loads or when the screen closes.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meImage;

class SplashScreen extends ScreenLayout
{
    // Splash screen
	// Data
	private static final String strSplashImage[] = new String []
	{
		"/title.png"
	};

	int splash_screen = 0;
	int cNumSplashScreens = strSplashImage.length;

	int splash_time = 0;
	/**
	 * This is 5 in 16.16 fixed point, in the same units as splash_time.
	 */
	int cSplashDuration = 5 << 16;
	
	public static j2meImage imgBackground;
	
	public SplashScreen()
    {
	}
	
    public void open()
    {
    	FrontEnd.fade_time = FrontEnd.cFadeDuration;
    	
    	imgBackground = ImageSet.loadImage(strSplashImage[0]);
    	
    	// set viewport size
        clipRect.w = (short) BaseScreen.displayWidth;
        clipRect.h = (short) BaseScreen.displayHeight;
    }

    public void close()
    {
    	if (imgBackground != null)
    	{
    		imgBackground.deleteFromGraphicsMemory();
    		imgBackground = null;
    	}
    }
    
	public void process()
	{
    	// A key in this mask skips every remaining image and opens the front end directly, with
    	// the fade set to zero.
    	if (keysPressed(1048575))
    	{
    		splash_time = 0;
    		FrontEnd.fade_time = 0;
    		
    		FrontEnd.instance.open();
    		
    	}
    	
		if (splash_time > cSplashDuration)
		{
			splash_time = 0;
			// The list holds a single entry, so the first timeout skips the load and goes straight
			// to opening the front end.
			if (++splash_screen < strSplashImage.length)
    		{
				if (imgBackground != null)
		    	{
		    		imgBackground.deleteFromGraphicsMemory();
		    		imgBackground = null;
		    	}
				imgBackground = ImageSet.loadImage(strSplashImage[splash_screen]);
    		}
    		else
    		{
    			FrontEnd.fade_time = 0;
    			
    			FrontEnd.instance.open();
    			
    		}
		}
	}
	
	public void paint(Graphics g)
	{
		// Handle fade
		
		splash_time += GameApp.fp_deltatime;
		
		// The fade ramps up during the first cFadeDuration, holds at cFadeDuration, and then ramps
		// down over the last cFadeDuration, reaching 0 at cSplashDuration. Because splash_time
		// advances only here, the timing depends on frames actually being painted.
		if (splash_time < FrontEnd.cFadeDuration)
			FrontEnd.fade_time = splash_time;
		else
			if (splash_time > cSplashDuration - FrontEnd.cFadeDuration)
				FrontEnd.fade_time = cSplashDuration - splash_time;
			else
				FrontEnd.fade_time = FrontEnd.cFadeDuration;
		
		// Draw background image
        
		if (imgBackground != null)
		{
			g.drawRegionStretched(imgBackground, 16, 96, 480, 320, 0, 0, 0, BaseScreen.displayWidth, BaseScreen.displayHeight, 13);
		}
	}
}
