/*
 * Paints the sea backdrop behind and in front of the game map for two backdrop levels: a colour
 * fill that darkens with camera depth, an optional faint second map layer, drifting plankton
 * texture, parallax strips, distant islands, icebergs and a sun, and animated waves.
 * loadBackgroundImages must run first, because paint indexes light, dark and the image sets by
 * level, which starts at -1. paint caches the tiled level and advances the wave frame, fp_time and
 * fp_t. paintWaterDepth and paintOverlays reuse those fields, so they belong after paint in each
 * frame.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.GfxUtils;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meImage;

class Water
{
	public static j2meImage imgBackground;

	/**
	 * -1 matches no real level, so the first loadBackgroundImages call always loads a set; only 0
	 * and 1 index the two-entry arrays.
	 */
	private int level = -1;


	ImageSequence gfxBg, gfxWaves, gfxIsland, gfxIceberg, gfxSun, gfxCloud;
	ImageSequence gfxExtra1, gfxExtra2;
	ImageSequence[] gfxSunken;
	ImageSet[] isBackground = new ImageSet[2];
	ImageSet isExtra;
	public static final int cfpWaterLevel = FixedPoint.stringToFP( "4" );
	public static Water instance= null;
	public static String[][]strSunken =
	{
		{ "ruin", "shipwreck", "rocket" },
		{ "rig", "yaught" },
	};
	/**
	 * drawSunken draws gfxSunken[i] at row i, so the row count must not exceed the sunken names of
	 * the level it runs on; level 0 has three.
	 */
	public static int[][] ptSunken = { { 1652, 252 }, { 8825, 4291 }, { 12340, 4455 } };
	/**
	 * World pixel positions, offset by the camera and then scaled for parallax in drawFarAway.
	 */
	public static int[][] ptIsland_0 = { { 414, 55 }, { 2634, 55 }, { 9564, 55 } };
	public static int[][] ptIsland_1 = { { 2276, 34 }, { 6386, 34 }, { 8888, 34 } };
	public static int[][] ptIceberg_0 = { { 13874, 38 }, { 15555, 38 }, { 16789, 38 } };
	public static int[][] ptIceberg_1 = { { 14638, 36 }, { 16478, 59 } };
	public static int[][] ptExtra_1 = { {9746, -43 } };
	public static int[][] ptExtra_2 = { { 95, -60 } };
	public static int[][] ptYaught_0 = { { 1606, 68 } };
	public static int[][] ptRig_0 = { { 19030, -4 }, { 11129, -4 } };
	public static int[][] ptIsland_2 = { { 183, 34 }, { 3981, 34 }, { 25090, 34 } };
	public static int[][] ptExtra_3 = { { -17, -43 }, { 3781, -43 }, { 24890, -43 } };
	public static int[][] ptExtra_4 = { {13310, -40 }, {24768, -40 } };
	public static int[][] ptIsland_3 = { { 20000, 55 }, { 25000, 55 } };
	public static int[][] ptIsland_4 = { { 15000, 34 }, { 22000, 34 } }; 
	public static int[][] ptSun_0 = { { 200, 0 } };
	public static int[][] ptSun_1 = { { 200, -64 } };
	
	TiledLevel tiledLevel;

	int[] band;

	int tile = 32;

	int[] colour =
	{ 0xFF043477, 0xFF000000 };

	
	public static final int	dark[] =
	{ 0xFF010329, 0xFF000000 };
	public static final int	light[] =
	{ 0xFF1798CF, 0xFF009999 };
	
	private int wave_frame = 0;
	/**
	 * Time per wave frame in the fixed-point units of GameApp.fp_deltatime; 8192 is 0.125 in
	 * 16.16.
	 */
	public static int cWaveFrameTime = 8192;
	private int wave_time = 0;
	int fp_t = 0;

	public Water()
	{
		instance = this;
		isBackground[0] = new ImageSet( "/background.is", false );
		isBackground[1] = new ImageSet( "/background2.is", false );
	
		// On these devices gfxExtra1, gfxExtra2 and imgBackground stay null, and the plankton and
		// extra drawing check for that.
		if ( !Application.crapDevice )
		{
			isExtra = new ImageSet( "/extra.is", true );
			gfxExtra1 = isExtra.getImageSequence( "island" );
			gfxExtra2 = isExtra.getImageSequence( "palmtrees" );

			imgBackground = ImageSet.loadImage( "/plankton_bg.png" );
		}
	}

	public void loadBackgroundImages( int newlevel )
	{
		if ( newlevel != level )
		{
			level = newlevel;
			// Frees the other level's images before reloading this one, so only one backdrop set
			// is resident.
			isBackground[1 - level].unloadImages();
			isBackground[level].reloadImages();

			gfxBg = isBackground[level].getImageSequence( "layer" );
			gfxWaves = isBackground[level].getImageSequence( "wave" );
			gfxIsland = isBackground[level].getImageSequence( "island" );
			gfxIceberg = isBackground[level].getImageSequence( "iceberg" );
			gfxCloud = isBackground[level].getImageSequence( "cloud" );
			gfxSun = isBackground[level].getImageSequence( "sun" );
			// Sized per level: three sunken sequences for level 0, two for level 1.
			gfxSunken = new ImageSequence[strSunken[level].length];
			for ( int i = 0; i < strSunken[level].length; i++ )
			{
				gfxSunken[i] = isBackground[level].getImageSequence( strSunken[level][i] );
			}
		}
	}



	int fp_time = 0;
	final int plankton_dark = 0xFF010319, plankton_light = 0xFF37B8EF;

	public int slowframecount = 0;

	void process()
	{
	}

	// tiles a strip across the screen, scrolled by the camera x scaled by fp_z (parallax)
	void draw( Graphics g, ImageSequence gfx, int idx, int y, int fp_z )
	{
		int x;
		if ( ( ( ( tiledLevel.m_x < 0 ? -( -tiledLevel.m_x << 16 ) : tiledLevel.m_x << 16 ) ^ fp_z ) & 0x8000000 ) != 0 )
		{
			// The 16.16 product is formed in a long so the multiply cannot overflow, and the shift
			// acts on the magnitude.
			x = -(int)( ( ( long ) -( tiledLevel.m_x < 0 ? -( -tiledLevel.m_x << 16 ) : tiledLevel.m_x << 16 ) * fp_z ) >> 16 );
		}
		else
		{
			x = (int)( ( ( long ) ( tiledLevel.m_x < 0 ? -( -tiledLevel.m_x << 16 ) : tiledLevel.m_x << 16 ) * fp_z ) >> 16 );
		}
		// Converts 16.16 to pixels, rounding toward zero: -2293700 gives -34, where a plain >>16
		// gives -35.
		x = x < 0 ? -( -x >> 16 ) : x >> 16;

		// Java % keeps the sign of x, so the first tile starts between one and two tile widths
		// left of the screen edge and no gap opens at the left.
		int cx0 = x % gfx.getRectWidth( idx ) - gfx.getRectWidth( idx );
		int cy0 = tiledLevel.m_y + y;

		// The three extra tiles cover the negative start and the 2-pixel overlap between
		// neighbouring tiles.
		int tiles = BaseScreen.displayWidth / gfx.getRectWidth( idx ) + 3;
		for ( int t = 0; t < tiles; t++ )
		{
			gfx.drawImageCropEdges( g, idx, ( gfx.getRectWidth( idx ) - 2 ) * t + cx0, (cy0) );
		}

	}

	void paint( Graphics g )
	{
		int y = 0;

		// Cached for draw, drawSunken, drawFarAway and the other helpers, which read it without
		// fetching it again.
		tiledLevel = GameScreen.tiledLevel;
		
		int displayWidth = BaseScreen.displayWidth;
		int displayHeight = BaseScreen.displayHeight;
		
		wave_time += GameApp.fp_deltatime;
		// Advances at most one frame per call and keeps the remainder, and the loops below wrap
		// the frame into 0..numFrames-1.
		if ( wave_time > cWaveFrameTime )
		{
			wave_time -= cWaveFrameTime;
			wave_frame++;
			while ( wave_frame < 0 )
			{
				wave_frame += ( gfxWaves.numFrames - 1 ) - 0 + 1;
			}
			while ( wave_frame > gfxWaves.numFrames - 1 )
			{
				wave_frame -= ( gfxWaves.numFrames - 1 ) - 0 + 1;
			}
		}

		// Depth fraction in 16.16, clamped to 0..1: m_y = -300 with a layer height of 1200 gives
		// 0x4000, so the colour lies a quarter of the way from light to dark.
		fp_t = -0x10000 * tiledLevel.m_y / tiledLevel.totalLayerHeight[0];
		fp_t = fp_t < 0 ? 0 : fp_t > 0x10000 ? 0x10000 : fp_t;
		int col = GfxUtils.lerpColour( fp_t, light[level], dark[level] );
		g.setColor( col );
		g.fillRect( 0, 0, displayWidth, displayHeight );

		if ( GameScreen.tiledLevel.mapCount > 1 && !Application.crapDevice )
		{
			// Alpha 0x3F draws the second map faintly; every blended draw in this class restores
			// opaque white afterwards.
			g.setBlendColor( 0x3FFFFFFF );
			GameScreen.tiledLevel.drawTilesScaled( g, 1, 80, 80 );
			g.setBlendColor( 0xFFFFFFFF );
		}
		
		if ( level == 0 )
		{
			drawSunken( g );
		}
		// Keeps the drift clock within 0..0x100000 so the sine arguments stay bounded.
		fp_time += GameApp.fp_deltatime;
		while ( fp_time < 0 )
		{
			fp_time += 0x100000 + 1;
		}
		while ( fp_time > 0x100000 )
		{
			fp_time -= 0x100000 + 1;
		}
		
		// Plankton is skipped when the image is missing, when cheat 1 is on or once slowframecount
		// reaches 10.
		if ( imgBackground != null && !FrontEnd.instance.isCheatEnabled( 1 ) && slowframecount<10)
		{
			int w = imgBackground.getWidth();
			int h = imgBackground.getHeight();
			int tiles = BaseScreen.displayWidth / w * 2 + 1;

			int scroll_x = FixedPoint.sinLut( fp_time * 2 * 8 ) * 16 * 2;
			scroll_x = GameScreen.tiledLevel.m_x + ( scroll_x < 0 ? -( -scroll_x >> 16 ) : scroll_x >> 16 );

			// The y drift uses the same sine as x, shifted in phase by 64 lut units.
			int scroll_y = FixedPoint.sinLut( fp_time * 2 * 8 + 64 * 65536 ) * 8 * 2;
			scroll_y = GameScreen.tiledLevel.m_y + ( scroll_y < 0 ? -( -scroll_y >> 16 ) : scroll_y >> 16 );

			// Wraps the offsets into 0..w for x and -h..0 for y. Two rows, at scroll_y and
			// scroll_y + h, then cover the height.
			while ( scroll_x < 0 )
			{
				scroll_x += ( w - 0 + 1 );
			}
			while ( scroll_x > w )
			{
				scroll_x -= ( w - 0 + 1 );
			}
			while ( scroll_y < -h )
			{
				scroll_y += ( 0 - -h + 1 );
			}
			while ( scroll_y > 0 )
			{
				scroll_y -= ( 0 - -h + 1 );
			}

			// Tinted as if a third deeper (21845 ≈ 0x10000/3), clamped, so the plankton behind the
			// scene reads darker than the water around it.
			g.setBlendColor(GfxUtils.lerpColour( fp_t + 21845 < 0 ? 0 : fp_t + 21845 > 0x10000 ? 0x10000 : fp_t + 21845, plankton_light, plankton_dark) );
			for ( int b = 0; b < tiles; b++ )
			{
				g.drawImage( imgBackground, b * w + scroll_x, scroll_y, 13 );
				g.drawImage( imgBackground, b * w + scroll_x, scroll_y + h, 13 );
			}
			g.setBlendColor( 0xFFFFFFFF );

		}
		
		// The far strip scrolls at 0.15 of the camera and the next at 0.35, placed just below it
		// with a 2-pixel overlap.
		draw( g, gfxBg, 0, y, FixedPoint.stringToFP( "0.15" ) );
		y += gfxBg.getRectHeight( 0 ) - 2;
		draw( g, gfxBg, 1, y, FixedPoint.stringToFP( "0.35" ) );

		if ( level == 0 )
		{
			drawFarAway( g, ptIsland_0, gfxIsland, 0 );
			drawFarAway( g, ptIsland_1, gfxIsland, 1 );
			drawFarAway( g, ptIceberg_0, gfxIceberg, 0 );
			drawFarAway( g, ptIceberg_1, gfxIceberg, 1 );
		}
		else
		if ( level == 1 )
		{
			// The sun ignores camera x, so it stays fixed horizontally.
			drawReallyFarAwaySun( g, ptSun_0, gfxSun, 0 );

			drawFarAway( g, ptRig_0, gfxSunken[0], 0 );
			drawFarAway( g, ptIsland_2, gfxIsland, 1 );
			drawFarAway( g, ptYaught_0, gfxSunken[1], 0 );

			drawFarAway( g, ptIceberg_0, gfxIceberg, 0 );
			drawFarAway( g, ptIceberg_1, gfxIceberg, 1 );
		}

		g.setBlendColor( 0xAFFFFFFF );
		draw( g, gfxWaves, wave_frame, y + gfxBg.getRectHeight( 1 ) - 8, FixedPoint.stringToFP( "0.65" ) );
		g.setBlendColor( 0xFFFFFFFF );
		
	}
	
	void drawSunken( Graphics g )
	{
		g.setBlendColor( 0x3FFFFFFF );
		for ( int i = 0; i < ptSunken.length; i++ )
		{
			int dx = tiledLevel.m_x + ptSunken[i][0];
			int dy = tiledLevel.m_y + ptSunken[i][1];
			// Keeps 3/4 of the horizontal offset and 7/8 of the vertical: m_x = -1000 with x 1652
			// gives 652, then 489.
			dx -= dx / 4;
			dy -= dy / 8;
			if ( i == 0 )
			{
				// The first wreck is drawn at twice its size and the others at three times.
				gfxSunken[i].drawImageStretched( g, 0, dx, dy, 0, gfxSunken[i].getRectWidth( 0 ) * 2, gfxSunken[i].getRectHeight( 0 ) * 2 );
			}
			else
			{
				gfxSunken[i].drawImageStretched( g, 0, dx, dy, 0, gfxSunken[i].getRectWidth( 0 ) * 3, gfxSunken[i].getRectHeight( 0 ) * 3 );
			}
		}
		g.setBlendColor( 0xFFFFFFFF );
	}

	void drawFarAway( Graphics g, int[][] pts, ImageSequence gfx, int frame )
	{
		for ( int i = 0; i < pts.length; i++ )
		{
			int dx = tiledLevel.m_x + pts[i][0];
			int dy = tiledLevel.m_y + pts[i][1] + 48;
			// Keeps a fifth of the horizontal offset: 1000 becomes 200. Vertical position is not
			// scaled.
			dx -= dx * 4 / 5;
			gfx.drawImage( g, frame, dx, dy );
		}
	}

	/**
	 * Shared by every point in the loop below and by later calls, so a fade carries over from
	 * frame to frame.
	 */
	int lastSunAlpha = 0;
	void drawReallyFarAwaySun( Graphics g, int[][] pts, ImageSequence gfx, int frame )
	{
		for ( int i = 0; i < pts.length; i++ )
		{
			int dx = pts[i][0];
			int dy = tiledLevel.m_y + pts[i][1] + 48;
			int top = 48;
			int bottom = level == 1?0:-48;
			int alphaMin = level == 1?128:192;
			
			int alpha;
			if ( dy >= top )
			{
				alpha = 255;
			}
			else if ( dy <= bottom )
			{
				alpha = alphaMin;
			}
			else 
			{
				// Linear ramp from alphaMin at bottom to 255 at top: level 1 with dy = 24 gives
				// 24*127/48 = 63, plus 128 = 191.
				alpha = (dy - bottom)*(255-alphaMin)/(top-bottom);
				alpha += alphaMin;
				if ( alpha < 0 )
				{
					alpha = 0;
				}
				else if ( alpha > 255 )
				{
					alpha = 255;
				}
			}
			
			// Alpha may fall by only 1 per call but rises at once, so the sun fades out slowly.
			if ( alpha < lastSunAlpha && alpha <= lastSunAlpha-1 )
			{
				alpha = lastSunAlpha-1;
			}
			lastSunAlpha = alpha;
			g.setBlendColor( 0x00FFFFFF | (alpha<<24) );
			
			gfx.drawImage( g, frame, dx, dy );

			g.setBlendColor( 0xFFFFFFFF );
			
		}
	}
	
	void drawExtra( Graphics g, int[][] pts, ImageSequence gfx, int frame )
	{
		for ( int i = 0; i < pts.length; i++ )
		{
			int dx = tiledLevel.m_x + pts[i][0];
			int dy = tiledLevel.m_y + pts[i][1] + 48;
			gfx.drawImage( g, frame, dx, dy );
		}
	}

	void paintWaterDepth( Graphics g )
	{
		// Same depth fraction as paint, with alpha masked down to at most 0x3F.
		fp_t = -0x10000 * tiledLevel.m_y / tiledLevel.totalLayerHeight[0];
		fp_t = fp_t < 0 ? 0 : fp_t > 0x10000 ? 0x10000 : fp_t;
		int col = GfxUtils.lerpColour( fp_t, light[level], dark[level] )&0x3FFFFFFF;
		
		int y_min = 192;
		// The fill starts 192 pixels below the level origin on screen, clamped to the top: m_y =
		// -100 gives 92. A positive m_y leaves it at 192.
		if ( tiledLevel.m_y + y_min < 0 )
		{
			y_min = 0;
		}
		else
		{
			if ( tiledLevel.m_y + y_min <= y_min )
			{
				y_min = tiledLevel.m_y + y_min;
			}
		}
		
		g.setColor( col );
		g.fillRect( 0, y_min, BaseScreen.displayWidth, BaseScreen.displayHeight-y_min );
		
	}


	void paintOverlays( Graphics g )
	{
		// draw foreground plankton layer:

		if ( imgBackground != null && slowframecount<10 && !FrontEnd.instance.isCheatEnabled( 1 ) )
		{
			int w = imgBackground.getWidth();
			int h = imgBackground.getHeight();
			int tiles = BaseScreen.displayWidth / w * 2 + 1;

			// The foreground plankton moves at 1.5 times the camera and drift, is drawn at twice
			// size and wraps into -2w..0.
			int scroll_x = FixedPoint.sinLut( fp_time * 2 * 8 ) * 16 * 2 * 3 / 2;
			scroll_x = tiledLevel.m_x*3/2 + ( scroll_x < 0 ? -( -scroll_x >> 16 ) : scroll_x >> 16 );

			int scroll_y = FixedPoint.sinLut( fp_time * 2 * 8 + 64 * 65536 ) * 8 * 2 * 3/2;
			scroll_y = tiledLevel.m_y*3/2 + ( scroll_y < 0 ? -( -scroll_y >> 16 ) : scroll_y >> 16 );
			
			while ( scroll_x < -w*2 )
			{
				scroll_x += ( 0 - -w*2 + 1 );
			}
			while ( scroll_x > 0 )
			{
				scroll_x -= ( 0 - -w*2 + 1 );
			}
			while ( scroll_y < -h*2 )
			{
				scroll_y += ( 0 - -h*2 + 1 );
			}
			while ( scroll_y > 0 )
			{
				scroll_y -= ( 0 - -h*2 + 1 );
			}

			
			int alpha;
			// Fades in over the first 255 pixels of depth, using -m_y as alpha.
			if ( -tiledLevel.m_y < 0 )
			{
				alpha = 0;
			}
			else if ( -tiledLevel.m_y > 255 )
			{
				alpha = 255;
			}
			else
			{
				alpha = -tiledLevel.m_y;
			}
			// Tinted a third shallower than the current depth, clamped, and its alpha is limited
			// by the depth fade.
			g.setBlendColor(GfxUtils.lerpColour( fp_t - 21845 < 0 ? 0 : fp_t - 21845 > 0x10000 ? 0x10000 : fp_t - 21845, plankton_light, plankton_dark) & (0x00FFFFFF|(alpha<<24)) );
			for ( int b = 0; b < tiles; b++ )
			{
				g.drawRegionStretched( imgBackground, 0, 0, w, h, 0, b * w*2 + scroll_x, scroll_y, w*2, h*2, 13 );
				g.drawRegionStretched( imgBackground, 0, 0, w, h, 0, b * w*2 + scroll_x, scroll_y + h*2, w*2, h*2, 13 );
			}
			g.setBlendColor( 0xFFFFFFFF );
		}

		// Extras follow the camera with no parallax. Level 0 draws both sequences, other levels
		// draw only the first at ptExtra_3.
		if ( level == 0 )
		{
			if ( gfxExtra1 != null )
			{
				drawExtra( g, ptExtra_1, gfxExtra1, 0 );
			}
			if ( gfxExtra2 != null )
			{
				drawExtra( g, ptExtra_2, gfxExtra2, 0 );
			}
		}
		else
		{
			if ( gfxExtra1 != null )
			{
				drawExtra( g, ptExtra_3, gfxExtra1, 0 );
			}
		}
		// Front waves scroll at 1.25 of the camera, 8 pixels below the two background strips.
		draw( g, gfxWaves, wave_frame, gfxBg.getRectHeight( 0 ) + gfxBg.getRectHeight( 1 ) + 8, FixedPoint.stringToFP( "1.25" ) );

	}
}
