package com.dorbeno.j2me.game;

import android.graphics.Bitmap;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.GfxUtils;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ImageLoader;

class Effects
{
	public static Effects instance = null;
	
	// Allocation constants
	public static final int cMaxEffects			= 100;						// Max effects possible at any time

	// Effect types
	public static final int eEffectBloodSplatterSmall		= 0;
	public static final int eEffectBloodSplatterLarge		= 1;
	public static final int eEffectBloodCloudSmall			= 2;
	public static final int eEffectBloodCloudLarge			= 3;
	public static final int eEffectGibSmall					= 4;
	public static final int eEffectGibMedium				= 5;
	public static final int eEffectGibLarge					= 6;
	public static final int eEffectBubble					= 7;
	public static final int eEffectMineExplode				= 8;
	public static final int eEffectPlankton1				= 9;
	public static final int eEffectPlankton2				= 10;
	public static final int eEffectPlankton3				= 11;
	public static final int eEffectPlankton4				= 12;
	public static final int eEffectSplashSmall				= 13;
	public static final int eEffectSplashLarge				= 14;
	public static final int eEffectSplashFroth				= 15;
	public static final int eEffectCircle					= 16;
	public static final int eEffectGibDiverHead				= 17;
	public static final int eEffectGibDiverLeg				= 18;
	public static final int eEffectGibHuman1				= 19;
	public static final int eEffectGibHuman2				= 20;
	public static final int eEffectToxicSplatterSmall		= 21;
	public static final int eEffectToxicSplatterLarge		= 22;
	public static final int eEffectToxicCloudSmall			= 23;
	public static final int eEffectToxicCloudLarge			= 24;
	public static final int eEffectCircleTrans				= 25;
	public static final int eEffectCrabWeakSpot				= 26;
	
	public static final int eNumEffects						= 27;

	// Particle system parameters
	public static final int eParamEffectMin					= 0;			// Effect Min
	public static final int eParamEffectMax					= 1;			// Effect Max
	public static final int eParamSize0Min					= 2;			// Start size min
	public static final int eParamSize0Max					= 3;			// Start size max
	public static final int eParamSize1Min					= 4;			// End size min
	public static final int eParamSize1Max					= 5;			// End size max
	public static final int eParamBlendMode					= 6;			// Blend mode
	public static final int eParamColor0					= 7;			// Start color
	public static final int eParamColor1					= 8;			// End color
	public static final int eParamColorBlendDelay			= 9;			// Normalised point on particle life where particle starts to blend to end color
	public static final int eParamSpawnRadiusX				= 10;			// X range of particle spawn around emitter position
	public static final int eParamSpawnRadiusY				= 11;			// Y range of particle spawn around emitter position
	public static final int eParamSpreadMin					= 12;			// Spawn angle spread min
	public static final int eParamSpreadMax					= 13;			// Spawn angle spread max
	public static final int eParamSpeedMin					= 14;			// Spawn velocity min
	public static final int eParamSpeedMax					= 15;			// Spawn velocity max
	public static final int eParamLifeMin					= 16;			// Particle life min
	public static final int eParamLifeMax					= 17;			// Particle life max
	public static final int eParamAnimRate					= 18;			// Animation rate
	public static final int eParamFlags						= 19;
	
 	public static final int eNumParams						= 20;

	// Blend modes
	public static final int eBlendNormal					= 0;		
	public static final int eBlendAdd						= 1;
	
	// Param flags
	public static final int eFlagSharkMouthRelative			= 1<<0;
	public static final int eFlagDeleteAboveWaterSurface	= 1<<1;
	public static final int eFlagScaleAnimToFitLifeTime		= 1<<2;
	
	// Presets
	public static final int ePresetAmbientBubble			= 0;
	public static final int ePresetKillBubble				= 1;
	public static final int ePresetSubKillBubble			= 2;
	public static final int ePresetExplosionBubble			= 3;
	public static final int ePresetPlankton					= 4;
	public static final int ePresetMineExplosion			= 5;
	public static final int ePresetBloodSmall				= 6;
	public static final int ePresetBloodMedium				= 7;
	public static final int ePresetBloodLarge				= 8;
	public static final int ePresetBloodXLarge				= 9;
	public static final int ePresetGibSmall					= 10;
	public static final int ePresetGibMedium				= 11;
	public static final int ePresetGibLarge					= 12;
	public static final int ePresetGibDiverHead				= 13;
	public static final int ePresetGibDiverLeg				= 14;
	public static final int ePresetGibHuman					= 15;
	public static final int ePresetSplashRandom				= 16;
	public static final int ePresetSplashEnter				= 17;
	public static final int ePresetSplashEnterSmall			= 18;
	public static final int ePresetSplashExit				= 19;
	public static final int ePresetSplashWake				= 20;
	public static final int ePresetCollectBonusWoosh		= 21;
	public static final int ePresetBloodJellyfish			= 22;
	public static final int ePresetGibJellyfish				= 23;
	public static final int ePresetToxicCloud				= 24;
	public static final int ePresetSandPuffSmall			= 25;
	public static final int ePresetSandPuffLarge			= 26;
	public static final int ePresetJetSkiWake				= 27;
	public static final int ePresetMenuToxicCloud			= 28;
	public static final int ePresetBloodXXLarge				= 29;
	
	public static final int eNumPresets						= 30;
	
	// Effects
	private static String effectNames[] =
	{
		"bloodsplatter-small",	// eEffectBloodSplatterSmall 
		"bloodsplatter-large",	// eEffectBloodSplatterLarge 
		"bloodcloud-small",		// eEffectBloodCloudSmall 
		"bloodcloud-large",		// eEffectBloodCloudLarge 
		"gib-small",			// eEffectGibSmall 
		"gib-medium",			// eEffectGibMedium 
		"gib-large",			// eEffectGibLarge 
		"bubble",				// eEffectBubble 
		"mine-explode",			// eEffectMineExplode 
		"plankton1",			// eEffectPlankton1 
		"plankton2",			// eEffectPlankton2 
		"plankton3",			// eEffectPlankton3 
		"plankton4",			// eEffectPlankton4 
		"splash-small",			// eEffectSplashSmall 
		"splash-large",			// eEffectSplashLarge 
		"splash-froth",			// eEffectSplashFroth 
		"particle",				// eEffectCircle 
		"diver-head-gib",		// eEffectGibDiverHead 
		"diver-leg-gib",		// eEffectGibDiverLeg 
		"human-gib1",			// eEffectGibHuman1 
		"human-gib2",			// eEffectGibHuman2 
		"toxicsplatter-small",	// eEffectToxicSplatterSmall
		"toxicsplatter-large",	// eEffectToxicSplatterLarge
		"toxiccloud-small",		// eEffectToxicCloudSmall
		"toxiccloud-large",		// eEffectToxicCloudLarge
		"particle-trans",		// eEffectCircleTrans 
		"crab-weakspot",		// eEffectCrabWeakSpot
	};

	private ImageSequence[] gfxEffects = new ImageSequence[eNumEffects];
	private ImageSet isEffects;
	
	// Param table
	private static int presetTable[][] =
	{
		// Ambient bubble
		{
			// Effect min, max
			eEffectBubble, eEffectBubble,
			// Start size min, max
			FixedPoint.ONE >> 1, FixedPoint.stringToFP("0.7"),
			// End size scale min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.95"),
			// Spawn radius X, Y
			0, 0,
			// Spread min, max
			FixedPoint.stringToFP("0.7"), FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE << 1, FixedPoint.ONE << 2,
			// Life time min, max
			FixedPoint.ONE * 3, FixedPoint.ONE << 2,
			// Anim rate
			FixedPoint.ONE >> 2,
			// Flags
			eFlagDeleteAboveWaterSurface,
		},

		// Kill bubble
		{
			// Effect min, max
			eEffectBubble, eEffectBubble,
			// Start size min, max
			FixedPoint.stringToFP("0.7"), FixedPoint.ONE,
			// End size scale min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE, FixedPoint.ONE >> 1,
			// Spread min, max
			FixedPoint.stringToFP("0.3"), FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE << 1, FixedPoint.ONE << 2,
			// Life time min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// Anim rate
			FixedPoint.ONE >> 2,
			// Flags
			eFlagDeleteAboveWaterSurface,
		},

		// Sub kill bubble
		{
			// Effect min, max
			eEffectBubble, eEffectBubble,
			// Start size min, max
			FixedPoint.stringToFP("0.7"), FixedPoint.ONE,
			// End size scale min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE << 1, (int) (FixedPoint.ONE * 1.5f),
			// Spread min, max
			FixedPoint.stringToFP("0.3"), FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE << 1, FixedPoint.ONE << 2,
			// Life time min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// Anim rate
			FixedPoint.ONE >> 2,
			// Flags
			eFlagDeleteAboveWaterSurface,
		},

		// Explosion bubble
		{
			// Effect min, max
			eEffectBubble, eEffectBubble,
			// Start size min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// End size scale min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE, FixedPoint.ONE,
			// Spread min, max
			-FixedPoint.ONE, FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE * 6, FixedPoint.ONE * 12,
			// Life time min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// Anim rate
			FixedPoint.ONE >> 2,
			// Flags
			eFlagDeleteAboveWaterSurface,
		},

		// Plankton
		{
			// Effect min, max
			eEffectPlankton1, eEffectPlankton4,
			// Start size min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// End size scale min, max
			FixedPoint.ONE, FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			0, 0,
			// Spread min, max
			FixedPoint.ONE >> 1, FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE * 3, FixedPoint.ONE * 6,
			// Life time min, max
			FixedPoint.ONE << 1, FixedPoint.ONE << 1,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			eFlagDeleteAboveWaterSurface,
		},

		// Mine Explosion
		{
			// Effect min, max
			eEffectMineExplode, eEffectMineExplode,
			// Start size min, max
			FixedPoint.ONE << 1, FixedPoint.ONE << 1,
			// End size scale min, max
			FixedPoint.ONE << 1, FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0xffffffff,
			// Blend delay
			0,
			// Spawn radius X, Y
			0, 0,
			// Spread min, max
			0, 0,
			// Speed min, max
			0, 0,
			// Life time min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			eFlagScaleAnimToFitLifeTime,
		},

		// Blood small
		{
			// Effect min, max
			eEffectBloodSplatterSmall, eEffectBloodCloudLarge,
			// Start size min, max
			FixedPoint.ONE >> 1, FixedPoint.ONE >> 1,
			// End size scale min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE, FixedPoint.ONE >> 1,
			// Spread min, max
			-FixedPoint.ONE, FixedPoint.ONE,
			// Speed min, max
			0, FixedPoint.ONE,
			// Life time min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},

		// Blood medium
		{
			// Effect min, max
			eEffectBloodSplatterSmall, eEffectBloodCloudLarge,
			// Start size min, max
			(int) (FixedPoint.ONE * 0.75f), (int) (FixedPoint.ONE * 0.75f),
			// End size scale min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE, FixedPoint.ONE >> 1,
			// Spread min, max
			-FixedPoint.ONE, FixedPoint.ONE,
			// Speed min, max
			0, FixedPoint.ONE,
			// Life time min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},

		// Blood large
		{
			// Effect min, max
			eEffectBloodSplatterSmall, eEffectBloodCloudLarge,
			// Start size min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// End size scale min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE, FixedPoint.ONE >> 1,
			// Spread min, max
			-FixedPoint.ONE, FixedPoint.ONE,
			// Speed min, max
			0, FixedPoint.ONE,
			// Life time min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},

		// Blood XLarge
		{
			// Effect min, max
			eEffectBloodSplatterSmall, eEffectBloodCloudLarge,
			// Start size min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// End size scale min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			(int) (FixedPoint.ONE * 1.5f), (int) (FixedPoint.ONE * 0.75f),
			// Spread min, max
			-FixedPoint.ONE, FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE, FixedPoint.ONE << 1,
			// Life time min, max
			FixedPoint.ONE, (int) (FixedPoint.ONE * 1.5f),
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},

		// Gib small
		{
			// Effect min, max
			eEffectGibSmall, eEffectGibLarge,
			// Start size min, max
			FixedPoint.ONE >> 1, FixedPoint.ONE >> 1,
			// End size scale min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE, FixedPoint.ONE >> 1,
			// Spread min, max
			-(int) (FixedPoint.ONE * 0.75f), -FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE * 3, FixedPoint.ONE << 2,
			// Life time min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},

		// Gib medium
		{
			// Effect min, max
			eEffectGibSmall, eEffectGibLarge,
			// Start size min, max
			(int) (FixedPoint.ONE * 0.75f), (int) (FixedPoint.ONE * 0.75f),
			// End size scale min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE, FixedPoint.ONE >> 1,
			// Spread min, max
			-(int) (FixedPoint.ONE * 0.75f), -FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE * 3, FixedPoint.ONE << 2,
			// Life time min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},
		
		// Gib large
		{
			// Effect min, max
			eEffectGibSmall, eEffectGibLarge,
			// Start size min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// End size scale min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE, FixedPoint.ONE >> 1,
			// Spread min, max
			-(int) (FixedPoint.ONE * 0.75f), -FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE * 3, FixedPoint.ONE << 2,
			// Life time min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},		

		// Diver Head Gib
		{
			// Effect min, max
			eEffectGibDiverHead, eEffectGibDiverHead,
			// Start size min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// End size scale min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE, FixedPoint.ONE >> 1,
			// Spread min, max
			-(int) (FixedPoint.ONE * 0.75f), -FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE * 3, FixedPoint.ONE << 2,
			// Life time min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},

		// Diver Leg Gib
		{
			// Effect min, max
			eEffectGibDiverLeg, eEffectGibDiverLeg,
			// Start size min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// End size scale min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE, FixedPoint.ONE >> 1,
			// Spread min, max
			-(int) (FixedPoint.ONE * 0.75f), -FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE * 3, FixedPoint.ONE << 2,
			// Life time min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},

		// Human Gib
		{
			// Effect min, max
			eEffectGibHuman1, eEffectGibHuman2,
			// Start size min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// End size scale min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE, FixedPoint.ONE >> 1,
			// Spread min, max
			-(int) (FixedPoint.ONE * 0.75f), -FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE * 3, FixedPoint.ONE << 2,
			// Life time min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},

		// Splash random
		{
			// Effect min, max
			eEffectSplashSmall, eEffectSplashFroth,
			// Start size min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// End size scale min, max
			FixedPoint.ONE << 1, FixedPoint.ONE << 2,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0xffffffff,
			// Blend delay
			0,
			// Spawn radius X, Y
			FixedPoint.ONE << 3, 0,
			// Spread min, max
			0, 0,
			// Speed min, max
			0, 0,
			// Life time min, max
			FixedPoint.ONE >> 1, (int) (FixedPoint.ONE * 1.5f),
			// Anim rate
			FixedPoint.ONE,
			// Flags
			eFlagScaleAnimToFitLifeTime,
		},

		// Splash enter
		{
			// Effect min, max
			eEffectSplashLarge, eEffectSplashLarge,
			// Start size min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// End size scale min, max
			FixedPoint.ONE, FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0xffffffff,
			// Blend delay
			0,
			// Spawn radius X, Y
			FixedPoint.ONE << 2, 0,
			// Spread min, max
			0, 0,
			// Speed min, max
			0, 0,
			// Life time min, max
			FixedPoint.ONE >> 1, (int) (FixedPoint.ONE * 1.5f),
			// Anim rate
			FixedPoint.ONE,
			// Flags
			eFlagScaleAnimToFitLifeTime,
		},

		// Splash enter small
		{
			// Effect min, max
			eEffectSplashLarge, eEffectSplashLarge,
			// Start size min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// End size scale min, max
			FixedPoint.ONE, FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0xffffffff,
			// Blend delay
			0,
			// Spawn radius X, Y
			FixedPoint.ONE << 1, 0,
			// Spread min, max
			0, 0,
			// Speed min, max
			0, 0,
			// Life time min, max
			FixedPoint.ONE >> 1, (int) (FixedPoint.ONE * 1.5f),
			// Anim rate
			FixedPoint.ONE,
			// Flags
			eFlagScaleAnimToFitLifeTime,
		},

		// Splash exit
		{
			// Effect min, max
			eEffectSplashSmall, eEffectSplashSmall,
			// Start size min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// End size scale min, max
			FixedPoint.ONE, FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.5"),
			// Spawn radius X, Y
			FixedPoint.ONE << 1, 0,
			// Spread min, max
			0, 0,
			// Speed min, max
			0, 0,
			// Life time min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			eFlagScaleAnimToFitLifeTime,
		},

		// Splash wake
		{
			// Effect min, max
			eEffectSplashFroth, eEffectSplashFroth,
			// Start size min, max
			FixedPoint.ONE >> 1, FixedPoint.ONE,
			// End size scale min, max
			FixedPoint.ONE, (int) (FixedPoint.ONE * 1.5f),
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.5"),
			// Spawn radius X, Y
			FixedPoint.ONE, 0,
			// Spread min, max
			0, 0,
			// Speed min, max
			0, 0,
			// Life time min, max
			FixedPoint.ONE >> 1, (int) (FixedPoint.ONE * 0.75f),
			// Anim rate
			FixedPoint.ONE,
			// Flags
			eFlagScaleAnimToFitLifeTime,
		},

		// Collect Bonus Wooshes
		{
			// Effect min, max
			eEffectCircle, eEffectCircle,
			// Start size min, max
			FixedPoint.ONE >> 1, FixedPoint.ONE >> 1,
			// End size scale min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Blend mode
			eBlendAdd,
			// Start color
			0xffffffff,
			// End color
			0xff000000,
			// Blend delay
			0,
			// Spawn radius X, Y
			FixedPoint.ONE >> 1, FixedPoint.ONE >> 1,
			// Spread min, max
			-FixedPoint.ONE, FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE << 1, FixedPoint.ONE << 2,
			// Life time min, max
			FixedPoint.ONE, FixedPoint.ONE,
			// Anim rate
			FixedPoint.ONE >> 2,
			// Flags
			0,
		},

		// Blood Jellyfish
		{
			// Effect min, max
			eEffectBloodSplatterSmall, eEffectBloodCloudLarge,
			// Start size min, max
			(int) (FixedPoint.ONE * 0.75f), (int) (FixedPoint.ONE * 0.75f),
			// End size scale min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xff0080ff,
			// End color
			0x000080ff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE, FixedPoint.ONE >> 1,
			// Spread min, max
			-FixedPoint.ONE, FixedPoint.ONE,
			// Speed min, max
			0, FixedPoint.ONE,
			// Life time min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},

		// Gib Jellyfish
		{
			// Effect min, max
			eEffectGibSmall, eEffectGibLarge,
			// Start size min, max
			(int) (FixedPoint.ONE * 0.75f), (int) (FixedPoint.ONE * 0.75f),
			// End size scale min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xff0080ff,
			// End color
			0x000080ff,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE, FixedPoint.ONE >> 1,
			// Spread min, max
			-(int) (FixedPoint.ONE * 0.75f), -FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE * 3, FixedPoint.ONE << 2,
			// Life time min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},

		// Toxic Cloud
		{
			// Effect min, max
			eEffectToxicSplatterSmall, eEffectToxicCloudLarge,
			// Start size min, max
			(int) (FixedPoint.ONE * 1.25f), (int) (FixedPoint.ONE * 1.25f),
			// End size scale min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xff00ff00,
			// End color
			0x0000ff00,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE, 0,
			// Spread min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE << 1, (int) (FixedPoint.ONE * 2.5f),
			// Life time min, max
			(int) (FixedPoint.ONE * 3.5f), FixedPoint.ONE << 2,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},

		// Small Sand Puff
		{
			// Effect min, max
			eEffectToxicCloudSmall, eEffectToxicCloudLarge,
			// Start size min, max
			FixedPoint.ONE >> 1, FixedPoint.ONE >> 1,
			// End size scale min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffe0,
			// End color
			0x00ffffd0,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE << 1, 0,
			// Spread min, max
			-(FixedPoint.ONE >> 2), FixedPoint.ONE >> 2,
			// Speed min, max
			FixedPoint.stringToFP("0.375"), FixedPoint.ONE >> 1,
			// Life time min, max
			FixedPoint.ONE, (int) (FixedPoint.ONE * 1.5f),
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},

		// Large Sand Puff
		{
			// Effect min, max
			eEffectToxicCloudSmall, eEffectToxicCloudLarge,
			// Start size min, max
			(int) (FixedPoint.ONE * 1.25f), (int) (FixedPoint.ONE * 1.25f),
			// End size scale min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffe0,
			// End color
			0x00ffffd0,
			// Blend delay
			FixedPoint.stringToFP("0.8"),
			// Spawn radius X, Y
			FixedPoint.ONE << 2, 0,
			// Spread min, max
			-(FixedPoint.ONE >> 2), FixedPoint.ONE >> 2,
			// Speed min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// Life time min, max
			FixedPoint.ONE, (int) (FixedPoint.ONE * 1.5f),
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},

		// Jet ski wake
		{
			// Effect min, max
			eEffectSplashFroth, eEffectSplashFroth,
			// Start size min, max
			FixedPoint.ONE, FixedPoint.ONE << 1,
			// End size scale min, max
			FixedPoint.ONE, (int) (FixedPoint.ONE * 1.5f),
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.5"),
			// Spawn radius X, Y
			FixedPoint.ONE << 1, 0,
			// Spread min, max
			0, -FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE << 2, FixedPoint.ONE * 6,
			// Life time min, max
			FixedPoint.ONE >> 1, (int) (FixedPoint.ONE * 0.75f),
			// Anim rate
			FixedPoint.ONE,
			// Flags
			eFlagScaleAnimToFitLifeTime,
		},

		// Menu Toxic Cloud
		{
			// Effect min, max
			eEffectToxicSplatterSmall, eEffectToxicCloudLarge,
			// Start size min, max
			(int) (FixedPoint.ONE * 1.25f), (int) (FixedPoint.ONE * 1.25f),
			// End size scale min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Blend mode
			eBlendNormal,
			// Start color
			0x8000ff00,
			// End color
			0x0000ff00,
			// Blend delay
			FixedPoint.stringToFP("0.0"),
			// Spawn radius X, Y
			FixedPoint.ONE, 0,
			// Spread min, max
			(int) (FixedPoint.ONE * 0.75f), FixedPoint.ONE,
			// Speed min, max
			FixedPoint.ONE >> 1, (int) (FixedPoint.ONE * 0.75f),
			// Life time min, max
			(int) (FixedPoint.ONE * 3.5f), FixedPoint.ONE << 2,
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},

		// Blood XXLarge
		{
			// Effect min, max
			eEffectBloodSplatterSmall, eEffectBloodCloudLarge,
			// Start size min, max
			FixedPoint.ONE << 1, (int) (FixedPoint.ONE * 2.5f),
			// End size scale min, max
			(int) (FixedPoint.ONE * 2.5f), FixedPoint.ONE * 3,
			// Blend mode
			eBlendNormal,
			// Start color
			0xffffffff,
			// End color
			0x00ffffff,
			// Blend delay
			FixedPoint.stringToFP("0.5"),
			// Spawn radius X, Y
			FixedPoint.ONE << 1, FixedPoint.ONE << 1,
			// Spread min, max
			-(FixedPoint.ONE << 1), FixedPoint.ONE << 1,
			// Speed min, max
			(int) (FixedPoint.ONE * 1.5f), FixedPoint.ONE << 1,
			// Life time min, max
			FixedPoint.ONE, (int) (FixedPoint.ONE * 1.5f),
			// Anim rate
			FixedPoint.ONE,
			// Flags
			0,
		},
	};
	
	/**
	 * These parallel arrays form a fixed pool of cMaxEffects particles, indexed by slot. A slot is
	 * live only while active[i] is true.
	 */
	public static AnimSprite animSprite[] = new AnimSprite[cMaxEffects];
	public static boolean active[] = new boolean[cMaxEffects];

	public static int presetID[] = new int[cMaxEffects];
	public static int fpPosX[] = new int[cMaxEffects];
	public static int fpPosY[] = new int[cMaxEffects];
	public static int fpVelX[] = new int[cMaxEffects];
	public static int fpVelY[] = new int[cMaxEffects];

	public static int fpLifeTime[] = new int[cMaxEffects];
	public static int fpLifeTimeMax[] = new int[cMaxEffects];
	public static int fpColorBlendStartTime[] = new int[cMaxEffects];

	public static int fpSize0[] = new int[cMaxEffects];
	public static int fpSize1[] = new int[cMaxEffects];
	
	public static int flags[] = new int[cMaxEffects];
	
	/**
	 * The pixel format is set before the image set is created, so the effects sheet loads as
	 * ARGB_8888. The static instance is assigned before anything else is loaded.
	 */
	public Effects()
	{
		// Load effects image set
		ImageLoader.setImagePixelFormat("/effects_00.png", Bitmap.Config.ARGB_8888);

		Effects.instance = this;
		
		isEffects = new ImageSet("/effects.is", false);

		// effectNames must match the eEffect constants one-to-one and in order, because each
		// sequence is stored at the index of its constant.
		for (int i = 0; i < eNumEffects; i++)
		{
			gfxEffects[i] = isEffects.getImageSequence(effectNames[i]);
		}

		// Anim sprites
		reset();
	}	

	/**
	 * Sprites are created once and kept for reuse. A reset only clears the active flags, so
	 * earlier per-slot data stays until a slot is filled again.
	 */
	public void reset()
	{			
		for (int i = 0; i < cMaxEffects; i++)
		{
			// Make sure anim sprites have been created
			if (animSprite[i] == null)
			{
				animSprite[i] = new AnimSprite();			
			}
			
			// Reset active flag
			active[i] = false;
		}		
	}

	public void reload()
	{
		this.isEffects.reloadImages();
	}
	
	public void unload()
	{
		this.isEffects.unloadImages();
	}
	
	// Spawn a new effect, returns an index to it
	public int create(int preset, int numSpawn, int posX, int posY)
	{				
		// Cheat code 
		if (FrontEnd.instance.isCheatEnabled(1) == true)
		{

			// Cheat enabled
			switch (preset)
			{
				case ePresetBloodSmall:
				{
					numSpawn *= 4;
					preset = ePresetBloodXXLarge;
					break;
				}					
				
				case ePresetBloodMedium:
				{
					numSpawn *= 4;
					preset = ePresetBloodXXLarge;
					break;
				}
				
				case ePresetBloodLarge:
				{
					numSpawn *= 4;
					preset = ePresetBloodXXLarge;
					break;
				}
				
				case ePresetBloodXLarge:
				{
					numSpawn *= 4;
					preset = ePresetBloodXXLarge;
					break;
				}
									
				default:
				{
					// do nothing
					break;
				}
			}			
		}
		
		// Effects can only be created in game state 2, or for the menu toxic cloud
		if ((GameScreen.game.gameState != GameLogic.eStateGameplay) && (preset != ePresetMenuToxicCloud))
		{
			// Not valid
			return -1;
		}
		
		// This holds -1 until some slot is filled. When the pool runs out before numSpawn reaches
		// zero, the index of the last particle actually created is returned, or -1 if there was
		// none.
		int lastCreated = -1;
		
		// Find free effect slots
		for (int i = 0; i < cMaxEffects; i++)
		{
			// If the effect is not active
			if (active[i] == false)
			{
				// Setup the emitter with the preset params
				presetID[i] = preset;
				// Every row of presetTable must have eNumParams entries, in the order of the
				// eParam constants, because fields are read by those indices.
				int[] params = presetTable[preset];
				

				// Setup effect with params
				int effectIdx = GameLogic.randRange(params[eParamEffectMin], params[eParamEffectMax]);

				fpSize0[i] = GameLogic.randRange(params[eParamSize0Min], params[eParamSize0Max]);
				// Fixed point multiply by a random end scale (the sign test draws its own random value)
				fpSize1[i] = ((fpSize0[i] ^ GameLogic.randRange(params[eParamSize1Min], params[eParamSize1Max])) & 0x8000000) != 0
						? -(int) ((long) -fpSize0[i] * GameLogic.randRange(params[eParamSize1Min], params[eParamSize1Max]) >> 16)
						: (int) ((long) fpSize0[i] * GameLogic.randRange(params[eParamSize1Min], params[eParamSize1Max]) >> 16);
				
				fpLifeTime[i] = 0;
				fpLifeTimeMax[i] = GameLogic.randRange(params[eParamLifeMin], params[eParamLifeMax]);
				// The colour blend starts at a fraction of this particle's own life. For example,
				// a life of 1.0 with a delay of 0.8 gives a start time of 0.8 (52428).
				fpColorBlendStartTime[i] = ((fpLifeTimeMax[i] ^ params[eParamColorBlendDelay]) & 0x8000000) != 0
						? -(int) ((long) -fpLifeTimeMax[i] * params[eParamColorBlendDelay] >> 16)
						: (int) ((long) fpLifeTimeMax[i] * params[eParamColorBlendDelay] >> 16);
				
				// Setup particle position
				int radiusX = params[eParamSpawnRadiusX];
				int radiusY = params[eParamSpawnRadiusY];
				
				// The spawn point is jittered independently on each axis within the preset's
				// radius, giving a rectangle rather than a circle.
				fpPosX[i] = GameLogic.randRange(-radiusX, radiusX) + posX;
				fpPosY[i] = GameLogic.randRange(-radiusY, radiusY) + posY;
				
				// Find random velocity angle and speed
				int speed = GameLogic.randRange(params[eParamSpeedMin], params[eParamSpeedMax]);
				int spread = GameLogic.randRange(params[eParamSpreadMin], params[eParamSpreadMax]);
				// Spread of ONE maps to a quarter turn
				int angle = spread << 6;

				if (GameLogic.randBoolean() == true)
				{
					// Mirror around the vertical (180 degrees)
					angle = 8388608 - angle;
				}
				
				// Wrap to a full turn
				angle &= 0xffffff;

				// cos via sin(90 degrees + angle)
				fpVelX[i] = ((FixedPoint.sinLut(4194304 + angle) ^ speed) & 0x8000000) != 0
						? -(int) ((long) -speed * FixedPoint.sinLut(4194304 + angle) >> 16)
						: (int) ((long) speed * FixedPoint.sinLut(4194304 + angle) >> 16);
				// The sine is negated for Y because screen Y grows downwards. A positive spread
				// therefore sends the particle upwards.
				fpVelY[i] = ((-FixedPoint.sinLut(angle) ^ speed) & 0x8000000) != 0
						? -(int) ((long) -speed * -FixedPoint.sinLut(angle) >> 16)
						: (int) ((long) speed * -FixedPoint.sinLut(angle) >> 16);
				
				// Spawn special presets
				if (preset == ePresetMenuToxicCloud)
				{
					// Drift left
					fpVelX[i] -= FixedPoint.ONE; 
				}								
				
				// Store index of last effect created
				active[i] = true;
				lastCreated = i;
								
				// Setup flags
				flags[i] = params[eParamFlags];
				
				// Setup anim
				int fpAnimRate = params[eParamAnimRate];
				// An effect with a positive life is removed by its timer, so its animation can
				// loop. Otherwise it relies on the end of its animation to be removed.
				boolean loop = fpLifeTimeMax[i] > 0;
				
				if ((flags[i] & eFlagScaleAnimToFitLifeTime) != 0)
				{
					// Scale anim rate to match life time
					int baseAnimTime = gfxEffects[effectIdx].numFrames * AnimSprite.cfpDefaultFrameDuration;
					
					if (fpLifeTimeMax[i] > 0)
					{						
						// The anim rate is scaled so the whole sequence plays once over the
						// particle's life. baseAnimTime counts each frame as 6553 (about 0.1 in
						// 16.16 fixed point). For example, 10 frames give 65530 (about 1.0); with
						// a life of 0.5 (32768) the rate becomes about 2.0, so playback runs twice
						// as fast.
						fpAnimRate = (int) ((((long) baseAnimTime) << FixedPoint.cFP_Shift) / fpLifeTimeMax[i]);
					}
					else
					{
						fpAnimRate = FixedPoint.ONE;
					}
					
					// Force to play once
					loop = false;
				}
				
				// startAnim gets the chosen sequence and its index. The scale starts at the start
				// size and is then lerped in updateEffect.
				animSprite[i].startAnim(gfxEffects[effectIdx], effectIdx, loop, false, fpAnimRate);
				animSprite[i].fpScale = fpSize0[i];
				
				// Setup color
				animSprite[i].tintColor = params[eParamColor0];
				animSprite[i].blendMode = params[eParamBlendMode];
								
				// Decrement number to spawn
				numSpawn--;

				// Are we done?
				if (numSpawn == 0)
				{
					return i;
				}
			}			
		}
		
		// No more spawns are possible
		return lastCreated;
	}	
	
	/**
	 * Every live slot is advanced by the global frame delta. Slots that become inactive during an
	 * update stay in the pool for reuse.
	 */
	public void process()
	{
		int dt = GameApp.fp_deltatime;
		
		// Update effects
		for (int i = 0; i < cMaxEffects; i++)
		{
			if (active[i] == true)
			{			
				updateEffect(i, dt);
			}
		}
	}
	
	public void updateEffect(int i, int dt)
	{
		animSprite[i].animate(dt);

		// Effects without a positive life are removed only when their animation ends (play flag
		// 0x10). Their life timer is never advanced.
		boolean deleteUsingTimer = fpLifeTimeMax[i] > 0;

		// Delete any effect that has an anim that has ended (play flag 0x10)
		if ((deleteUsingTimer == false) && ((animSprite[i].playFlags & AnimSprite.flagAnimFinished) != 0))
		{
			active[i] = false;
		}
		else
		{ 
			// Apply size lerp
			int presetIdx = presetID[i];

			// Apply presets lerping
			if (presetIdx >= 0)
			{
				// ratio is the elapsed fraction of life in 16.16, running from 0 to 1.0, and
				// drives the size lerp.
				int ratio = (int) ((((long) fpLifeTime[i]) << FixedPoint.cFP_Shift) / fpLifeTimeMax[i]);				
				int size0 = fpSize0[i];
				int size1 = fpSize1[i];
								
				if (size0 != size1)
				{
					int newSize = FixedPoint.linearInterpolate(ratio, size0, size1);
					animSprite[i].fpScale = newSize;
				}
						
				// Color
				int[] params = presetTable[presetID[i]];
				int color0 = params[Effects.eParamColor0];
				int color1 = params[Effects.eParamColor1];
				
				if (color0 != color1)
				{				
					int colorStart = fpColorBlendStartTime[i];
					
					// With a positive blend start, the colour holds at the start colour until that
					// time. It then blends over the remaining life. For example, with a life of
					// 1.0 and a start of 0.8, at time 0.9 the ratio is 0.5.
					if (colorStart > 0)
					{
						if (fpLifeTime[i] <= colorStart)
						{
							ratio = 0;
						}
						else
						{
							// The divisor is the time left after the blend start, so the colour
							// reaches the end colour exactly when the life runs out.
							ratio = (int) ((((long) (fpLifeTime[i] - colorStart)) << FixedPoint.cFP_Shift) / (fpLifeTimeMax[i] - colorStart));
						}
					}
										
					animSprite[i].tintColor = GfxUtils.lerpColourWithAlpha(ratio, color0, color1);
				}
			}
			
			if (deleteUsingTimer == true)
			{
				// The timer is advanced after the lerps, so the last frame still draws with a
				// ratio just below 1.0.
				fpLifeTime[i] += dt;
							
				if (fpLifeTime[i] >= fpLifeTimeMax[i])
				{
					active[i] = false;
				}
			}			

			// Change position
			fpPosX[i] += ((fpVelX[i] ^ dt) & 0x8000000) != 0
					? -(int) ((long) -fpVelX[i] * dt >> 16)
					: (int) ((long) fpVelX[i] * dt >> 16);
			fpPosY[i] += ((fpVelY[i] ^ dt) & 0x8000000) != 0
					? -(int) ((long) -fpVelY[i] * dt >> 16)
					: (int) ((long) fpVelY[i] * dt >> 16);
			
			// Check for water level cutoffs
			if ((flags[i] & eFlagDeleteAboveWaterSurface) != 0)
			{
				if (fpPosY[i] < Water.cfpWaterLevel)
				{
					active[i] = false;
				}
			}
		}	
	}
	
	/**
	 * preSpawn fills an emitter as though it had already been running. It creates enough particles
	 * to cover the preset's maximum life at the given frame spacing, and advances each one by a
	 * growing age.
	 */
	public void preSpawn(int preset, int fpFrameTime, int posX, int posY)
	{
		// Get life time max
		int fpLifeTime = presetTable[preset][Effects.eParamLifeMax];
		
		// Get number of spawns required
		int spawns  = fpLifeTime / fpFrameTime;
		int fpStartTime = 0;
		
		// Create effects
		for (int i = 0; i < spawns; i++)
		{
			int effectId = create(preset, 1, posX, posY);
			
			if (effectId != -1)
			{
				// The first particle is updated with zero time, and each later one ages one more
				// frame time. A slot that could not be filled does not advance the age.
				updateEffect(effectId, fpStartTime);
				fpStartTime += fpFrameTime;
			}
		}
	}

	public void paint(Graphics g)
	{
		for (int i = 0; i < cMaxEffects; i++)
		{
			if (active[i] == true)
			{
				int fpWorldX = fpPosX[i];
				int fpWorldY = fpPosY[i];
				
				// Apply Shark mouth movement
				if ((flags[i] & eFlagSharkMouthRelative) != 0)
				{
					// Shark-mouth-relative effects store their position as an offset. The player's
					// mouth position is added only at draw time, so these particles follow the
					// mouth without being moved each update.
					fpWorldX += GameObj.fpPlayerMouthPos[0];
					fpWorldY += GameObj.fpPlayerMouthPos[1];
				}
				
				// Scale camera relative position by 16 and truncate towards zero to pixels
				int fpOffsetX = fpWorldX - TiledLevel.fpGameCameraX;
				// Camera-relative fixed-point offsets are multiplied by 16 (1048576 / 65536), so
				// one world unit is 16 pixels. The shift by 16 then truncates towards zero to
				// whole pixels. For example, an offset of 2.5 (163840) gives 40 pixels.
				int fpScreenX = ((fpOffsetX ^ 0x100000) & 0x8000000) != 0
						? -(int) (-fpOffsetX * 1048576L >> 16)
						: (int) (fpOffsetX * 1048576L >> 16);
				int sx = (fpScreenX < 0) ? -(-fpScreenX >> 16) : (fpScreenX >> 16);

				int fpOffsetY = fpWorldY - TiledLevel.fpGameCameraY;
				int fpScreenY = ((fpOffsetY ^ 0x100000) & 0x8000000) != 0
						? -(int) (-fpOffsetY * 1048576L >> 16)
						: (int) (fpOffsetY * 1048576L >> 16);
				int sy = (fpScreenY < 0) ? -(-fpScreenY >> 16) : (fpScreenY >> 16);
				
				// Screen coordinates are centred on the display, so the camera position lands in
				// the middle of the screen.
				sx += (BaseScreen.displayWidth >> 1);
				sy += (BaseScreen.displayHeight >> 1);
				
				animSprite[i].paint(g, sx, sy);
			}
		}
	}

	/**
	 * The index is an eEffect constant, and it must be below eNumEffects.
	 */
	public ImageSequence getImageSequence(int index)
	{
		return gfxEffects[ index ];
	}
}
