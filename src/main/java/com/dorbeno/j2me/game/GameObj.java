package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.sys.FixedPoint;

/**
 * Game object tuning constants, the AI, animation, blood, bonus, type and splash identifiers,
 * and the shared player and shark state fields.
 */
class GameObj {

	/**
	 * Hand-written 16.16 fixed-point value (2.0 << 16), the same format FixedPoint.stringToFP
	 * produces. Hex or float literals are not used, so keep new values in this form.
	 */
	public static final int cfpHunterFireDelay      = 131072; //(2.0f<<16);
	public static final int cfpPelicanFlySpeedXMin  = FixedPoint.stringToFP("5");
	public static final int cfpPelicanFlySpeedXMax  = FixedPoint.stringToFP("6");
	public static final int cfpPelicanFlySpeedYMin  = FixedPoint.stringToFP("4");
	public static final int cfpPelicanFlySpeedYMax  = FixedPoint.stringToFP("5");

	public static final int eTypeInvalid           = 0;
	public static final int eTypePlayer            = 1;
	public static final int eTypeFish              = 2;
	public static final int eTypePerson            = 3;
	public static final int eTypeBoat              = 4;
	public static final int eTypeSub               = 5;
	public static final int eTypeBird              = 6;
	public static final int eTypeMine              = 7;
	public static final int eTypeProjectile        = 8;
	public static final int eTypeBonus             = 9;
	public static final int eTypeBuoy              = 10;
	public static final int eTypeCrab              = 11;
	public static final int eTypeBarrel            = 12;
	public static final int eTypeJetSki            = 13;
	public static final int eTypeChum              = 14;
	public static final int eTypeBackground        = 15;
	public static final int eTypeParticleHazard    = 16;
	public static final int eTypeJellyfish         = 17;

	public static final int eAnimStateNone         = 0;
	public static final int eAnimStateIdle         = 1;
	public static final int eAnimStateSwim         = 2;
	public static final int eAnimStateTurn         = 3;
	public static final int eAnimStateBite	        = 4;
	public static final int eAnimStateCharge       = 5;
	public static final int eAnimStateDamage       = 6;
	public static final int eAnimStateDie          = 7;
	public static final int eAnimStateFall         = 8;
	public static final int eAnimStateShake        = 9;
	public static final int eAnimStatePuff         = 10;
	public static final int eAnimStateFly          = 11;
	public static final int eAnimStatePanic        = 12;
	public static final int eAnimStateLunge        = 13;
	public static final int eAnimStateSimpleAttack = 14;
	public static final int eAnimStateCrabAttack   = 15;
	public static final int eAnimStateShootAttack  = 16;
	public static final int eAnimStateThrowAttack  = 17;
	public static final int eAnimStatePostDeath    = 18;
	public static final int eAnimStateVulnerable   = 19;

	public static final int eAIStateNone           = 0;
	public static final int eAIStateIdle           = 1;
	public static final int eAIStateWander         = 2;
	public static final int eAIStateChase          = 3;
	public static final int eAIStateEvade          = 4;
	public static final int eAIStateDie            = 5;
	public static final int eAIStateFallOutOfBoat  = 6;
	public static final int eAIStatePuff           = 7;
	public static final int eAIStateFlyAway        = 8;
	public static final int eAIStateLunge          = 9;
	public static final int eAIStateSimpleAttack   = 10;
	public static final int eAIStateCrabAttack     = 11;
	public static final int eAIStateProjectileFly  = 12;
	public static final int eAIStateBossControl    = 13;
	public static final int eAIStateFallFromCeiling = 14;

	/**
	 * Column indices into a per-object data row. eDataFlags holds a combination of the eFlag bits
	 * below, and eDataDieType and eDataBloodType hold eDie and eBlood values.
	 */
	public static final int eDataType            = 0;
	public static final int eDataSpeedMin        = 1;
	public static final int eDataSpeedMax        = 2;
	public static final int eDataEvadeSpeed      = 3;
	public static final int eDataWanderRangeX    = 4;
	public static final int eDataWanderRangeY    = 5;
	public static final int eDataMaxRot          = 6;
	public static final int eDataDieType         = 7;
	public static final int eDataBloodType       = 8;
	public static final int eDataFlags           = 9;
	public static final int eDataScaleMin        = 10;
	public static final int eDataScaleMax        = 11;
	public static final int eDataShakeMin        = 12;
	public static final int eDataShakeMax        = 13;
	public static final int eDataShakeSpeedScale = 14;
	public static final int eDataPoints          = 15;
	public static final int eDataHealthGain      = 16;
	public static final int eDataDamage          = 17;
	public static final int eDataMultiKillType   = 18;
	public static final int eDataSoundDieMin     = 19;
	public static final int eDataSoundDieMax     = 20;
	public static final int eDataAchKillType     = 21;

	public static final int eDieVanish           = 0;
	public static final int eDieStationary       = 1;
	public static final int eDieDrown            = 2;
	public static final int eDieInMouth          = 3;
	public static final int eDieSub              = 4;
	public static final int eDieGiantCrab        = 5;

	/**
	 * Bit flags that can be combined in the eDataFlags column. Each new flag needs its own unused
	 * bit.
	 */
	public static final int eFlagAtSurface       = 0x01;
	public static final int eFlagHorizontal      = 0x02;
	public static final int eFlagHasTurnAnim     = 0x04;
	public static final int eFlagCanGoAboveWater = 0x08;
	public static final int eFlagSwimLoopRegular = 0x10;
	public static final int eFlagBlendRot        = 0x20;
	public static final int eFlagBigCollision    = 0x40;
	public static final int eFlagAtFloor         = 0x80;

	/**
	 * -1 means no splash. Real splash ids start at 0, so they can double as array indices.
	 */
	public static final int eSplashNone               = -1;
	public static final int eSplashExitWater          = 0;
	public static final int eSplashExitWaterSmall     = 1;
	public static final int eSplashEnterWater         = 2;
	public static final int eSplashEnterWaterSmall    = 3;
	public static final int eSplashSwimmerGrabbed     = 4;
	public static final int eSplashSwimmerSwim        = 5;
	public static final int eSplashSharkWake          = 6;
	public static final int eSplashJetSkiEnterWater   = 7;
	public static final int eSplashJetSkiWake         = 8;
	public static final int eSplashJoltBigBoat        = 9;
	public static final int eSplashProjectileEnterWater   = 10;
	public static final int eSplashFlyingFishEnterWater   = 11;
	public static final int eSplashFlyingFishExitWater    = 12;

	public static final int eBloodNone   = 0;
	public static final int eBloodSmall  = 1;
	public static final int eBloodMedium = 2;
	public static final int eBloodLarge  = 3;
	public static final int eBloodXLarge = 4;
	public static final int eBloodJellyfish = 5;
	/**
	 * Count of per-entry values in a blood table row, not a blood type. It must match the row
	 * width used by whatever indexes blood data with it.
	 */
	public static final int eBloodNumAttributes = 3;
	/**
	 * A percentage chance, not a blood type, even though it shares the eBlood prefix.
	 */
	public static final int eBloodRandomSpawnPerc = 2;

	public static final int eBloodFXSplat = 0;
	public static final int eBloodFXGib   = 1;

	public static final int eSharkPoints     = 0;
	public static final int eSharkPoints2    = 1;
	public static final int eSharkSize       = 2;
	public static final int eSharkBitePower  = 3;
	public static final int eSharkMaxDepth   = 4;
	public static final int eSharkHitPoints  = 5;
	public static final int eSharkSpeed      = 6;
	public static final int eSharkHealthDrainRate = 7;
	public static final int eSharkSizeCM     = 8;
	/**
	 * Row width for the per-level shark attribute table indexed by the eShark constants above. It
	 * must stay one past the highest index.
	 */
	public static final int eSharkNumAttributes = 9;

	public static final int cMaxTempCollIgnoreFrames    = 3;
	public static final int cPenguinNumFlapCycles       = 2;
	public static final int cPenguinNumGlideCycles      = 5;
	public static final int cCrabAttackFrame            = 3;
	public static final int cPointsForFlyingPelican     = 60;
	/**
	 * A percentage from 0 to 100.
	 */
	public static final int cSwimmerRandomSplashPerc    = 25; //%
	/**
	 * 24-bit RGB in 0xRRGGBB form.
	 */
	static public final int cToxicBlendColor     = 0xff3030;

	public static final int eCompoundNone  = 0;
	public static final int eCompoundParent = 1;
	public static final int eCompoundChild  = 2;

	/**
	 * Number of shark levels. sharkLevel is presumably kept in the range 0 to cNumSharkLevels - 1,
	 * but only this count is defined here.
	 */
	public static final int cNumSharkLevels = 10;
	/**
	 * Mutable static state shared by all objects. It is not reset anywhere in this class, so each
	 * new game has to reinitialise it.
	 */
	public static int fpBeachedTextLockTimer;
	public static int fpPlayerNoBreachTimer;
	public static int sharkLevel;
	public static int fpSharkLevelFrac;

	public static boolean playerBeached;
	public static int playerTotalEaten;

	public static int playerShakeCount;
	public static int playerNumShakesRequired;

	public static int playerNumBonusItemsCollected;
	/**
	 * Bit n is set when bonus item n has been collected, so eNumBonusItems must stay at 32 or
	 * fewer for an int to hold every bit.
	 */
	public static int playerWhichBonusItemsCollected; // a bitfield
	/**
	 * Two sets of bonus ids share the indices 0 to 9. eBonusTrike and eBonusDinosaurSkull share 7,
	 * eBonusBoot and eBonusEasterIslandHead share 8, and neither set uses one of the indices, so
	 * setting bits by these names can give collected-item counts below eNumBonusItems.
	 */
	public static final int eNumBonusItems = 10;
	public static final int eBonusVikingHelmet = 0;
	public static final int eBonusRussianDoll  = 1;
	public static final int eBonusMoonOnAStick = 2;
	public static final int eBonusManeki       = 3;
	public static final int eBonusTV           = 4;
	public static final int eBonusLavaLamp     = 5;
	public static final int eBonusEiffelTower  = 6;
	public static final int eBonusTrike        = 7;
	public static final int eBonusDinosaurSkull = 7;
	public static final int eBonusRobot         = 9;

	public static final int eBonusAmphora          = 0;
	public static final int eBonusCarTyre          = 1;
	public static final int eBonusBeerMug          = 2;
	public static final int eBonusNumberPlate      = 3;
	public static final int eBonusRoadCone         = 4;
	public static final int eBonusShoppingTrolley  = 5;
	public static final int eBonusSpaceHelmet      = 6;
	public static final int eBonusBoot             = 8;
	public static final int eBonusEasterIslandHead = 8;
	public static final int eBonusCrystalSkull     = 9;

	/**
	 * All cfp constants are 16.16 fixed point, with 65536 representing 1.0, whether written by
	 * hand or produced by FixedPoint.stringToFP. The drain and slow drain rates are currently
	 * equal.
	 */
	public static final int cfpChargeDrainRate             = FixedPoint.stringToFP("0.24");
	public static final int cfpChargeDrainRateSlow         = FixedPoint.stringToFP("0.24");
	public static final int cfpChargeRestoreRate           = FixedPoint.stringToFP("0.1");
	public static final int cfpPlayerChargeMinStart        = FixedPoint.stringToFP("0.05");
	public static final int cfpSmallSharkChargeScale       = FixedPoint.stringToFP("0.5");
	public static final int cfpWaterHeight                 = FixedPoint.stringToFP("2.0");
	/**
	 * 16.16 fixed point, so 131072 adds 2.0 and the result is 4.0.
	 */
	public static final int cfpSafeWaterHeight             = cfpWaterHeight + 131072; //(2.0f<<16);
	public static final int cfpHealthWarningLevelLow       = FixedPoint.stringToFP("40");
	public static final int cfpHealthWarningLevelCritical  = FixedPoint.stringToFP("20");
	public static final int cfpJellyfishPoisonAmount       = FixedPoint.stringToFP("20");
	public static final int cfpPlayerPoisonTime            = FixedPoint.stringToFP("2.5");
	/**
	 * Converts a total poison amount over a duration into a per-second rate in 16.16 fixed point:
	 * the amount is shifted up 16 bits in a long before dividing so the quotient keeps its
	 * fraction. For example, 20.0 (1310720) << 16 divided by 2.5 (163840) gives 524288, which is
	 * 8.0 per second. The long cast keeps the shift from overflowing 32 bits.
	 */
	public static final int cfpPlayerPoisonRate            = (int)(((long)cfpJellyfishPoisonAmount << 16) / cfpPlayerPoisonTime);
	public static final int cfpPlayerDamageTintTime        = FixedPoint.stringToFP("1");
	public static final int cfpJellyfishWibbleRateMin      = FixedPoint.stringToFP("100");
	public static final int cfpJellyfishWibbleRateMax      = FixedPoint.stringToFP("200");
	public static final int cfpJellyfishWibbleSize         = FixedPoint.stringToFP("0.05");
	public static final int cfpSharkMouthOffsetX           = FixedPoint.stringToFP("3");
	public static final int cfpSharkMouthOffsetY           = FixedPoint.stringToFP("1");
	public static final int cfpSharkBiteRange              = FixedPoint.stringToFP("4");
	public static final int cfpSharkBitePredictTime        = FixedPoint.stringToFP("0.2");
	public static final int cfpDefaultMinChaseDist         = FixedPoint.stringToFP("8");
	// fixed-point square of the minimum chase distance
	public static final int cfpDefaultMinChaseDist2        = ((cfpDefaultMinChaseDist ^ cfpDefaultMinChaseDist) & 0x8000000) != 0
			? -(int)((long)-cfpDefaultMinChaseDist * cfpDefaultMinChaseDist >> 16)
			: (int)((long)cfpDefaultMinChaseDist * cfpDefaultMinChaseDist >> 16);
	public static final int cfpDefaultSeeSharkRangeX       = FixedPoint.stringToFP("12.5");
	public static final int cfpDefaultSeeSharkRangeY       = FixedPoint.stringToFP("8.0");
	public static final int cfpDefaultEvadeSharkRange      = FixedPoint.stringToFP("25");
	public static final int cfpSwarmSeeSharkRangeX         = FixedPoint.stringToFP("6");
	public static final int cfpSwarmSeeSharkRangeY         = FixedPoint.stringToFP("6");
	public static final int cfpSwarmEvadeSharkRange        = FixedPoint.stringToFP("12");
	public static final int cfpBlowfishSeeSharkRangeX      = FixedPoint.stringToFP("10");
	public static final int cfpBlowfishSeeSharkRangeY      = FixedPoint.stringToFP("4");
	public static final int cfpDiverSeeSharkRangeX         = FixedPoint.stringToFP("4");
	public static final int cfpDiverSeeSharkRangeY         = FixedPoint.stringToFP("4");
	public static final int cfpBirdSeeSharkRangeX          = FixedPoint.stringToFP("15");
	public static final int cfpBirdSeeSharkRangeY          = FixedPoint.stringToFP("3");
	public static final int cfpSubSeeSharkRangeX           = FixedPoint.stringToFP("15");
	public static final int cfpSubSeeSharkRangeY           = FixedPoint.stringToFP("3");
	public static final int cfpMouthDeathLimitX            = FixedPoint.stringToFP("1");
	/**
	 * Zero in fixed point, so there is no vertical allowance.
	 */
	public static final int cfpMouthDeathLimitY            = FixedPoint.stringToFP("0");
	public static final int cfpMouthDeathSuckInRate        = FixedPoint.stringToFP("8");
	public static final int cfpSwallowStartTime            = FixedPoint.stringToFP("0.25");
	public static final int cfpSwallowRate                 = FixedPoint.stringToFP("6");
	public static final int cfpSwallowMaxRange             = FixedPoint.stringToFP("4");
	public static final int cfpDefaultDeathTime            = FixedPoint.stringToFP("1");
	public static final int cfpGibSinkSpeed                = FixedPoint.stringToFP("4");
	public static final int cfpDefaultPostDeathTime        = FixedPoint.stringToFP("3");
	public static final int cfpSubPostDeathTime            = FixedPoint.stringToFP("5");
	public static final int cfpSharkDrownSpeed             = FixedPoint.stringToFP("2");
	public static final int cfpDeathFadeTime               = FixedPoint.stringToFP("0.5");
	public static final int cfpPostDeathFadeTime           = FixedPoint.stringToFP("1");
	/**
	 * Reciprocal of the fade time in 16.16 fixed point: 1.0 (65536) shifted up 16 bits and divided
	 * by 0.5 (32768) gives 131072, a rate of 2.0 per second, so a full fade takes the fade time.
	 * The divisor must stay nonzero, or class initialisation throws.
	 */
	public static final int cfpDeathFadeRate               = (int)((65536L << 16) / cfpDeathFadeTime);
	/**
	 * Same reciprocal as the death fade rate: a fade time of 1.0 (65536) gives a rate of 65536,
	 * which is 1.0 per second.
	 */
	public static final int cfpPostDeathFadeRate           = (int)((65536L << 16) / cfpPostDeathFadeTime);
	public static final int cfpBoatBobbingRangeY           = FixedPoint.stringToFP("0.25");
	public static final int cfpBoatBobbingRangeRot         = FixedPoint.stringToFP("2.0");
	public static final int cfpBoatBobbingRate             = FixedPoint.stringToFP("100");
	public static final int cfpBuoyBobbingRangeY           = FixedPoint.stringToFP("0.5");
	public static final int cfpBuoyBobbingRangeRot         = FixedPoint.stringToFP("4.0");
	public static final int cfpBuoyBobbingRate             = FixedPoint.stringToFP("100");
	public static final int cfpBoatMaxJoltRange            = FixedPoint.stringToFP("1.0");
	/**
	 * Negative direction component, in 16.16 fixed point.
	 */
	public static final int cfpBoatJoltMinYDir             = FixedPoint.stringToFP("-0.7");
	public static final int cfpBoatBigJoltSpeed            = FixedPoint.stringToFP("20");
	public static final int cfpBoatJoltTime                = FixedPoint.stringToFP("1.0");
	public static final int cfpFishermanFallSpeedX         = FixedPoint.stringToFP("6.0");
	public static final int cfpFishermanTreadWaterOffsetY  = FixedPoint.stringToFP("1");
	public static final int cfpBoatCollOffsetX             = FixedPoint.stringToFP("6");
	public static final int cfpBoatCollOffsetY             = FixedPoint.stringToFP("2");
	public static final int cfpSubCollOffsetX              = FixedPoint.stringToFP("4");
	public static final int cfpSubCollOffsetY              = FixedPoint.stringToFP("2");
	public static final int cfpMineBobbingRangeY           = FixedPoint.stringToFP("0.5");
	public static final int cfpMineBobbingRate             = FixedPoint.stringToFP("100");
	public static final int cfpMineCollOffsetX             = FixedPoint.stringToFP("3");
	public static final int cfpMineCollOffsetY             = FixedPoint.stringToFP("2");
	public static final int cfpJetSkiSurfaceOffsetY        = FixedPoint.stringToFP("2.5");
	public static final int cfpJetSkiAccell                = FixedPoint.stringToFP("32");
	public static final int cfpJetSkiSpawnOffsetY          = FixedPoint.stringToFP("0.2");
	public static final int cfpJetSkiMaxSpeedY             = FixedPoint.stringToFP("5");
	public static final int cfpJetSkiBackOffset            = FixedPoint.stringToFP("3");
	public static final int cfpJetSkiFXSpawnOffsetX        = FixedPoint.stringToFP("2");
	public static final int cfpJetSkiFXSpawnOffsetY        = FixedPoint.stringToFP("3");
	public static final int cfpRubberRingSurfaceOffsetY    = FixedPoint.stringToFP("1.75");
	public static final int cfpRubberRingBobbingRangeY     = FixedPoint.stringToFP("0.2");
	public static final int cfpRubberRingBobbingRate       = FixedPoint.stringToFP("100");
	public static final int cfpRubberRingBobbingRangeRot   = FixedPoint.stringToFP("4");
	public static final int cfpPelicanBobbingRangeY        = FixedPoint.stringToFP("0.2");
	public static final int cfpPelicanBobbingRate          = FixedPoint.stringToFP("100");
	public static final int cfpPelicanBigCollBoxHeight     = FixedPoint.stringToFP("2");
	public static final int cfpPelicanBigScoreHeight       = FixedPoint.stringToFP("3.5");
	public static final int cfpBigBirdBobbingRangeY        = FixedPoint.stringToFP("0.4");
	public static final int cfpBigBirdBobbingRate          = FixedPoint.stringToFP("200");
	public static final int cfpToxicBarrelSpawnRate        = FixedPoint.stringToFP("4");
	/**
	 * Turns a rate into an interval with the same reciprocal: 4.0 per second (262144) gives 16384,
	 * which is 0.25 seconds between spawns. A rate of zero would throw during class
	 * initialisation.
	 */
	public static final int cfpToxicBarrelSpawnTime        = (int)((65536L << 16) / cfpToxicBarrelSpawnRate);
	public static final int cfpToxicCloudBigWidth          = FixedPoint.stringToFP("4");
	public static final int cfpToxicCloudBigHeight         = FixedPoint.stringToFP("10");
	public static final int cfpToxicCloudSmallWidth        = FixedPoint.stringToFP("3");
	public static final int cfpToxicCloudSmallHeight       = FixedPoint.stringToFP("6");
	public static final int cfpToxicCloudBigDamageRate     = FixedPoint.stringToFP("12.5");
	public static final int cfpToxicCloudSmallDamageRate   = FixedPoint.stringToFP("25");
	public static final int cfpWeedsFloorOffsetY           = FixedPoint.stringToFP("0.6"); // offset from floor
	public static final int cfpCoralFloorOffsetY           = FixedPoint.stringToFP("1.4"); // offset from floor
	public static final int cfpCrabAttackExtraHeight       = FixedPoint.stringToFP("1.0"); // extra height during crab attack
	/**
	 * 10000 << 16 is 655360000, close to the int limit of about 32768.0 in 16.16. Larger whole
	 * values here would overflow.
	 */
	public static final int cfpTenThousand                 = FixedPoint.stringToFP("10000");

	public static final int cfpTorpedoLaunchSpeed   = 1048576;     //(16.0f<<16);

	public static final int cfpDynamiteLaunchSpeedXMin       = 458752; //(7.0f<<16); // speed of launch in air to throw dynamite
	public static final int cfpDynamiteLaunchSpeedXMax       = 524288; //(8.0f<<16); // speed of launch in air to throw dynamite
	public static final int cfpDynamiteLaunchSpeedYMin       = 458752; //(7.0f<<16); // speed of launch in air to throw dynamite
	public static final int cfpDynamiteLaunchSpeedYMax       = 524288; //(8.0f<<16); // speed of launch in air to throw dynamite
	public static final int cfpDynamiteFallSpeedWater        = 262144; //(4.0f<<16); // speed of sinking in water
	public static final int cfpDynamiteGravity               = 1310720; //(20.0f<<16); // gravity scale
	/**
	 * 512.0 in 16.16 is 33554432, so keep values in this group below 32768.0 to avoid int
	 * overflow.
	 */
	public static final int cfpDynamiteRotSpeedAir           = 33554432; //(512.0f<<16); // rotation speed in air
	public static final int cfpDynamiteRotSpeedWater         = 8388608; //(128.0f<<16); // rotation speed in water
	public static final int cfpDynamiteLaunchOffsetX         = 65536; //(1.0f<<16);
	public static final int cfpDynamiteLaunchOffsetY         = 131072; //(2.0f<<16);

	public static final int cfpLungeSpeedDefault    = 2097152; //(32.0f<<16);
	public static final int cfpLungeSpeedStingray   = 524288; //(8.0f<<16);
	public static final int cfpLungeEndSpeed        = 262144; //(4.0f<<16);

	public static final int cfpSubDebrisSeparationOffsetX = 458752; //(7.0f<<16);
	public static final int cfpSubDebrisFallSpeedY1       = 131072; //(2.0f<<16);
	public static final int cfpSubDebrisFallSpeedY2       = 196608; //(3.0f<<16);
	public static final int cfpSubDebrisFallSpeedX        = 65536; //(1.0f<<16);

	public static final int cfpSharkShakeSpeedSmall = 65536; //(1.0f<<16);
	public static final int cfpSharkShakeSpeedLarge = 131072; //(2.0f<<16);

	public static final int cfpSharkWakeSpeedXMin  = 655360; //(10.0f<<16);
	/**
	 * A negative fixed-point position: -1.0 is -65536.
	 */
	public static final int cfpSharkWakePosYMin  = -65536; //(-1.0f<<16);
	public static final int cfpSharkWakePosYMax  = 32768; //(0.5f<<16);

	public static final int cfpCollReactBlendRate = 65536; //(1.0f<<16);
	public static final int cfpCollReactBlendTime = 65536; //(1.0f<<16);

	public static final int cfpBeachCorrectionSpeed  = 1638400; //(25.0f<<16);
	public static final int cfpBeachCorrectionOffsetY = 131072; //(2.0f<<16);

	public static final int cfpPersonCloseToSurfaceRange  = 131072; //(2.0f<<16);

	public static final int cfpSwimmerSplashOffsetX  = 131072; //(2.0f<<16);
	public static final int cfpPlayerBigSplashSpeed  = 655360; //(10.0f<<16);

	public static final int cfpBiteRateScale = 131072; //(2.0f<<16);

	public static final int cfpSubFireDelay         = 131072; //(2.0f<<16);
	public static final int cfpSubInitFireDelay     = 131072; //(2.0f<<16);
	public static final int cfpSubChaseToggleTime   = 196608; //(3.0f<<16);

	public static boolean playerChargeLock;

	/**
	 * The fp prefix marks 16.16 fixed-point values.
	 */
	public static int fpPlayerChargeFactor;
	public static int fpPlayerChargeLevel;
	public static int fpPlayerChargeScale;
	public static int fpPlayerChargeTime;
	public static int fpToxicDamageBlend;
	public static int fpPlayerDamageTintTimeRemaining;
	public static int fpPlayerPoisonTimeRemaining;
	static public boolean playerToxicDamage;

	public static int fpPlayerShakeSpeedScale;
	public static int fpPlayerDeathFallSpeed;

	/**
	 * Shared game instance. It starts as null, so it has to be assigned before any code that
	 * dereferences it runs.
	 */
	public static GameLogic game = null;
}
