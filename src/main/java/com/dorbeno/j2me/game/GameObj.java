/*
 * Models every entity in the game, the player shark included, together with the tuning constants,
 * per-type data tables and static player state that all instances share. Each frame process() runs
 * updateAIState (updatePlayer for the player), then updateAnimState, updateAnimation,
 * updateMovement and updateCulling in that order, and paint() draws the sprite afterwards. An
 * object becomes a given kind through initNewObj, which reads the typeData row chosen by animSet,
 * and leaves through requestDelete, which gives back its spawner slot and active count. Positions,
 * speeds, timers and angles are 16.16 fixed-point values, with a full turn equal to 0x1000000.
 * saveState/loadState and their static twins must keep the same field order.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.GfxUtils;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Game object tuning constants, the AI, animation, blood, bonus, type and splash identifiers,
 * and the shared player and shark state fields.
 */
class GameObj {

	/**
	 * Two seconds in 16.16, as the shifted literal in the note shows. The other cfp constants use
	 * the same scheme: 65536 is 1.0, so 131072 is 2.0 and 32768 is 0.5. Times are in seconds,
	 * because every timer here is counted down by GameApp.fp_deltatime.
	 */
	public static final int cfpHunterFireDelay      = 131072; //(2.0f<<16);
	/**
	 * Pelican take-off speed bounds. aiGotoStateFlyAway picks vx between the two X values and vy
	 * between the two Y values. It points vx away from the facing side and sets fpVel[1] to -vy,
	 * so the bird climbs at 4 to 5 units per second; y grows downwards in this world.
	 */
	public static final int cfpPelicanFlySpeedXMin  = FixedPoint.stringToFP("5");
	public static final int cfpPelicanFlySpeedXMax  = FixedPoint.stringToFP("6");
	public static final int cfpPelicanFlySpeedYMin  = FixedPoint.stringToFP("4");
	public static final int cfpPelicanFlySpeedYMax  = FixedPoint.stringToFP("5");

	/**
	 * Object kinds stored in column eDataType of each typeData row and copied into objType by
	 * initNewObj. Behaviour shared by a kind of thing, such as bite rules, culling, splashes and
	 * defence, switches on these values. Behaviour that belongs to one creature switches on
	 * animSet, which is the row index itself.
	 */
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

	/**
	 * Animation states. nextAnimState maps each one to an anim type for playAnim and does the
	 * per-state setup. updateAnimState then runs the state's per-frame logic, which mostly moves
	 * on once the clip finishes or loops. The eAnimStatePostDeath case falls through into the
	 * eAnimStateFall handling.
	 */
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

	/**
	 * AI states held in aiState and dispatched by updateAIState. Most are entered through an
	 * aiGotoState method that also sets speed, anim state or timers, so writing aiState directly
	 * skips that setup.
	 */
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
	 * Column indexes into a typeData row, which holds 22 values numbered 0 to 21. Speeds, ranges,
	 * scales, rotation and shake speed are 16.16; points, health gain and damage are whole
	 * numbers; -1 in the multi-kill, sound and achievement columns means none. Example: row 0,
	 * used by the player, has type 1, max rotation 2097152 (32 of the 256 angle units in a turn),
	 * die type 2, blood type 3, flags 68 (big collision plus turn animation) and scale 1.0.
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

	/**
	 * Values of the eDataDieType column. aiGotoStateDie deletes eDieVanish objects at once and
	 * starts the die animation for the rest. updateAnimState then carries eDieInMouth objects with
	 * the mouth, splits eDieSub into two sinking pieces and fades eDieGiantCrab. eDieStationary
	 * and eDieDrown take the generic path: blood each frame, then deletion once shaking ends.
	 */
	public static final int eDieVanish           = 0;
	public static final int eDieStationary       = 1;
	public static final int eDieDrown            = 2;
	public static final int eDieInMouth          = 3;
	public static final int eDieSub              = 4;
	public static final int eDieGiantCrab        = 5;

	/**
	 * Bits of the eDataFlags column. goTowardsPoint tests the same bits by value: 3 (surface or
	 * horizontal) removes desired vertical speed, 4 plays turn animations instead of instant
	 * flips, and 32 eases rotation towards the new angle. Example: a flags value of 36 is
	 * eFlagHasTurnAnim plus eFlagBlendRot.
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
	 * Splash kinds passed to doSplashFX. Only kinds 0 to 8 have cases there; any other kind, such
	 * as eSplashProjectileEnterWater, creates no effect and plays no sound.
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

	/**
	 * Row indexes into bloodTable, read from column eDataBloodType. Index 0 makes spawnRandomBlood
	 * skip the object, and it makes the vanish path of aiGotoStateDie skip its blood effect.
	 */
	public static final int eBloodNone   = 0;
	public static final int eBloodSmall  = 1;
	public static final int eBloodMedium = 2;
	public static final int eBloodLarge  = 3;
	public static final int eBloodXLarge = 4;
	public static final int eBloodJellyfish = 5;
	/**
	 * eBloodNumAttributes is the width of each non-empty bloodTable row. eBloodFXSplat and
	 * eBloodFXGib index its two effect ids, and eBloodRandomSpawnPerc indexes its chance column.
	 */
	public static final int eBloodNumAttributes = 3;
	public static final int eBloodRandomSpawnPerc = 2;

	public static final int eBloodFXSplat = 0;
	public static final int eBloodFXGib   = 1;

	/**
	 * Column indexes into a sharkTable row. Points is the score needed on FrontEnd.level 0 and
	 * Points2 the score on other levels. Size, BitePower and MaxDepth are 16.16. HitPoints is
	 * whole health, shifted left 16 bits to become fpHealth. HealthDrainRate is 16.16 health lost
	 * per second.
	 */
	public static final int eSharkPoints     = 0;
	public static final int eSharkPoints2    = 1;
	public static final int eSharkSize       = 2;
	public static final int eSharkBitePower  = 3;
	public static final int eSharkMaxDepth   = 4;
	public static final int eSharkHitPoints  = 5;
	public static final int eSharkSpeed      = 6;
	public static final int eSharkHealthDrainRate = 7;
	public static final int eSharkSizeCM     = 8;
	public static final int eSharkNumAttributes = 9;

	/**
	 * tempCollIgnoreFrames restarts at this value. While it is positive collReact ignores level
	 * hits, and updateMovement counts it down only on frames without a hit. The two penguin counts
	 * set how many flap loops and how many glide loops anim set 14 plays before it swaps.
	 */
	public static final int cMaxTempCollIgnoreFrames    = 3;
	public static final int cPenguinNumFlapCycles       = 2;
	public static final int cPenguinNumGlideCycles      = 5;
	/**
	 * cCrabAttackFrame is the sprite frame on which a crab attack tests for a hit; the test runs
	 * on every update that shows that frame.
	 */
	public static final int cCrabAttackFrame            = 3;
	public static final int cPointsForFlyingPelican     = 60;
	/**
	 * Percent compared against randRange(0, 100) on each swimming or panicking update of a person
	 * near the surface.
	 */
	public static final int cSwimmerRandomSplashPerc    = 25; //%
	/**
	 * RGB colour that the player's tint blends towards from white under toxic damage.
	 */
	static public final int cToxicBlendColor     = 0xff3030;

	/**
	 * Values of compoundObjType. attachToParent marks the rider as child and the carrier as
	 * parent. A child copies the parent's position every update, neither half collides with the
	 * level, and parents are never culled.
	 */
	public static final int eCompoundNone  = 0;
	public static final int eCompoundParent = 1;
	public static final int eCompoundChild  = 2;

	public static final int cNumSharkLevels = 10;
	/**
	 * Seconds left, in 16.16, before another BEACHED! message may show. It is set to 1.0 when one
	 * is shown and counted down in updatePlayer.
	 */
	public static int fpBeachedTextLockTimer;
 	/**
 	 * Set to 0.5 s when the player dives in, and to 0.25 s when an uncharged player meets the
 	 * surface from below. While it runs, updateMovement keeps the player under the surface; a
 	 * fresh bounce, with collision blend over 0.75, clears it.
 	 */
 	public static int fpPlayerNoBreachTimer = 0;// time player hasn't been out of the water for
	// used to measure player level stuff
	public static int sharkLevel;
	/**
	 * sharkLevel is the current sharkTable row. fpSharkLevelFrac is that row as a 16.16 fraction
	 * of the last index: level 5 with 11 rows gives (5 << 16) / 10 = 0.5. The fraction
	 * interpolates shake counts, charge strength and shake animation speed.
	 */
	public static int fpSharkLevelFrac;

    public static boolean playerBeached;                                // set when the player is beached
	public static int playerTotalEaten = 0;//total number of things eaten this game 

	/**
	 * playerShakeCount counts shake loops done, and playerNumShakesRequired is how many must
	 * finish before bitten prey is released. biteKill raises the requirement, the shake handler in
	 * updateAnimState counts towards it, and updatePlayer clears it once the player is neither
	 * biting nor shaking.
	 */
	public static int playerShakeCount;	// number of times player shook some one off
	public static int playerNumShakesRequired;

	// combo builder values
	public static int playerNumBonusItemsCollected = 0;//count of number of bonus items collected in a row. used for combos
	/**
	 * collectBonus sets bit n when the item showing bonus frame n is collected.
	 */
	public static int playerWhichBonusItemsCollected; // a bitfield
	/**
	 * Each level has its own ten bonus items, numbered 0 to 9 as strBonusItemName and the Spawner's
	 * bonus spawns number them. The two lists below mix the levels: eBonusMoonOnAStick and
	 * eBonusTrike belong to level 0, eBonusBeerMug and eBonusEasterIslandHead to level 1, so each
	 * level still uses every index once.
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
	 * Charge, or boost, tuning against a full level of 1.0. The level drains at 0.24 per second
	 * while charging, so a full tank lasts about 4.2 seconds, and updatePlayer refills it when the
	 * player is not charging.
	 */
	public static final int cfpChargeDrainRate             = FixedPoint.stringToFP("0.24");
	public static final int cfpChargeDrainRateSlow         = FixedPoint.stringToFP("0.24");
    public static final int cfpChargeRestoreRate      = FixedPoint.stringToFP("0.1"); // boost regeneration per second
	public static final int cfpPlayerChargeMinStart        = FixedPoint.stringToFP("0.05");
    public static final int cfpSmallSharkChargeScale  = FixedPoint.stringToFP("0.5"); // scale factor for charge boost for small sharks
	// height of the water surface
	public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");
	/**
	 * Two units below the surface, since y grows downwards. initNewObj and the evade state keep
	 * the targets of fully submerged types at or below this depth.
	 */
	public static final int cfpSafeWaterHeight             = cfpWaterHeight + 131072; //(2.0f<<16);
	/**
	 * Heartbeat thresholds checked against the player's fpHealth in updatePlayerHeartbeatSound:
	 * under 20 plays the critical loop, and under 40 the low loop.
	 */
	public static final int cfpHealthWarningLevelLow       = FixedPoint.stringToFP("40");
	public static final int cfpHealthWarningLevelCritical  = FixedPoint.stringToFP("20");
	public static final int cfpJellyfishPoisonAmount       = FixedPoint.stringToFP("20");
	public static final int cfpPlayerPoisonTime            = FixedPoint.stringToFP("2.5");
	/**
	 * Poison damage per second: 20 points spread over 2.5 seconds, computed as (20.0 << 16) / 2.5,
	 * which gives 8.0 in 16.16. updatePlayer adds it to the drain rate while
	 * fpPlayerPoisonTimeRemaining is positive.
	 */
	public static final int cfpPlayerPoisonRate            = (int)(((long)cfpJellyfishPoisonAmount << 16) / cfpPlayerPoisonTime);
	/**
	 * Duration of the red damage tint that inflictDamage starts, unless a poison tint is already
	 * showing.
	 */
	public static final int cfpPlayerDamageTintTime        = FixedPoint.stringToFP("1");
	/**
	 * Jellyfish scale wobble. The phase rate is picked between 100 and 200 angle units per second
	 * (256 units to a turn), and the amplitude of 0.05 is added to and taken from the scale.
	 */
	public static final int cfpJellyfishWibbleRateMin = FixedPoint.stringToFP("100");	// speed of scale wibble of jellyfish
	public static final int cfpJellyfishWibbleRateMax      = FixedPoint.stringToFP("200");
	public static final int cfpJellyfishWibbleSize         = FixedPoint.stringToFP("0.05");
	/**
	 * Mouth offset from the player's centre at scale 1.0: 3 units ahead and 1 down.
	 * refreshMouthPos scales and tilts it.
	 */
	public static final int cfpSharkMouthOffsetX           = FixedPoint.stringToFP("3");
	public static final int cfpSharkMouthOffsetY           = FixedPoint.stringToFP("1");
	/**
	 * Side of the square bite box at scale 1.0. checkPlayerBite also pushes the box and every
	 * target's box cfpSharkBitePredictTime, which is 0.2 seconds, ahead along their velocities.
	 */
	public static final int cfpSharkBiteRange              = FixedPoint.stringToFP("4");
	public static final int cfpSharkBitePredictTime        = FixedPoint.stringToFP("0.2");
	/**
	 * Distance within which a chasing sub stops closing in. The squared constant below it is 8 × 8
	 * = 64 in 16.16. It is compared with the squared distance the chase state computes, so no
	 * square root is needed.
	 */
	public static final int cfpDefaultMinChaseDist         = FixedPoint.stringToFP("8");
	// fixed-point square of the minimum chase distance
	public static final int cfpDefaultMinChaseDist2        = ((cfpDefaultMinChaseDist ^ cfpDefaultMinChaseDist) & 0x8000000) != 0
			? -(int)((long)-cfpDefaultMinChaseDist * cfpDefaultMinChaseDist >> 16)
			: (int)((long)cfpDefaultMinChaseDist * cfpDefaultMinChaseDist >> 16);
	/**
	 * Default half-widths of the box in which checkEvade reacts to the player; the other SeeShark
	 * pairs replace them for particular anim sets. The evade range below is the distance on either
	 * axis at which a fleeing object gives up. aiGotoStateEvade passes it on through
	 * fpAIMaxChaseRange.
	 */
	public static final int cfpDefaultSeeSharkRangeX       = FixedPoint.stringToFP("12.5");
	public static final int cfpDefaultSeeSharkRangeY       = FixedPoint.stringToFP("8.0");
	// evading
	public static final int			cfpDefaultEvadeSharkRange = FixedPoint.stringToFP( "25" );
	/**
	 * Swarm values used by anim sets 1, 2, 4 and 12 in checkEvade. These notice the player within
	 * 6 units on each axis and give up fleeing past 12.
	 */
	public static final int cfpSwarmSeeSharkRangeX         = FixedPoint.stringToFP("6");
	public static final int cfpSwarmSeeSharkRangeY         = FixedPoint.stringToFP("6");
	public static final int cfpSwarmEvadeSharkRange        = FixedPoint.stringToFP("12");
	public static final int cfpBlowfishSeeSharkRangeX      = FixedPoint.stringToFP("10");
	public static final int cfpBlowfishSeeSharkRangeY      = FixedPoint.stringToFP("4");
	public static final int cfpDiverSeeSharkRangeX         = FixedPoint.stringToFP("4");
	public static final int cfpDiverSeeSharkRangeY         = FixedPoint.stringToFP("4");
	// birds, boats, buoys and mines
	public static final int			cfpBirdSeeSharkRangeX	= FixedPoint.stringToFP( "15" );
	/**
	 * Bird sight box: an idle anim set 10 takes off when the player is within 15 units
	 * horizontally and 3 vertically.
	 */
	public static final int cfpBirdSeeSharkRangeY          = FixedPoint.stringToFP("3");
	public static final int cfpSubSeeSharkRangeX           = FixedPoint.stringToFP("15");
	public static final int cfpSubSeeSharkRangeY           = FixedPoint.stringToFP("3");
	/**
	 * Half-size of the region inside the mouth, at scale 1.0, that an eaten object is pulled into
	 * at cfpMouthDeathSuckInRate units per second. The Y limit is 0, so eaten objects are pulled
	 * to exactly the mouth's height.
	 */
	public static final int cfpMouthDeathLimitX            = FixedPoint.stringToFP("1");
	public static final int cfpMouthDeathLimitY            = FixedPoint.stringToFP("0");
	public static final int cfpMouthDeathSuckInRate        = FixedPoint.stringToFP("8");
	/**
	 * An in-mouth object starts its throat drift after 0.25 s in the die state, moving at 6 ×
	 * player scale units per second.
	 */
	public static final int cfpSwallowStartTime            = FixedPoint.stringToFP("0.25");
	public static final int cfpSwallowRate                 = FixedPoint.stringToFP("6");
	public static final int cfpSwallowMaxRange             = FixedPoint.stringToFP("4");
	/**
	 * cfpDeathFadeRate and cfpPostDeathFadeRate are the reciprocals of the fade times: (1.0 << 16)
	 * / 0.5 = 2.0 alpha per second. Alpha runs from 1.0 (65536) down to 0.
	 */
	public static final int cfpDefaultDeathTime            = FixedPoint.stringToFP("1");
	public static final int cfpGibSinkSpeed                = FixedPoint.stringToFP("4");
	public static final int cfpDefaultPostDeathTime        = FixedPoint.stringToFP("3");
	public static final int cfpSubPostDeathTime            = FixedPoint.stringToFP("5");
	public static final int cfpSharkDrownSpeed = FixedPoint.stringToFP("2");			// downward speed for shark drown anim
	public static final int cfpDeathFadeTime               = FixedPoint.stringToFP("0.5");
	public static final int cfpPostDeathFadeTime           = FixedPoint.stringToFP("1");
	public static final int cfpDeathFadeRate               = (int)((65536L << 16) / cfpDeathFadeTime);
	public static final int cfpPostDeathFadeRate           = (int)((65536L << 16) / cfpPostDeathFadeTime);
	/**
	 * Idle boat bobbing: a height swing of 0.25, a tilt swing of 2.0 angle units, and a phase rate
	 * of 100 of the 256 units in a turn per second. One bob therefore takes about 2.56 seconds.
	 */
	public static final int cfpBoatBobbingRangeY           = FixedPoint.stringToFP("0.25");
	public static final int cfpBoatBobbingRangeRot         = FixedPoint.stringToFP("2.0");
	public static final int cfpBoatBobbingRate             = FixedPoint.stringToFP("100");
	public static final int cfpBuoyBobbingRangeY           = FixedPoint.stringToFP("0.5");
	public static final int cfpBuoyBobbingRangeRot         = FixedPoint.stringToFP("4.0");
	public static final int cfpBuoyBobbingRate             = FixedPoint.stringToFP("100");
	/**
	 * Boat jolt tuning for checkBoatCollisionVsShark. The player's normalised Y direction must be
	 * at most -0.7, which means heading up. A charging hit at speed 20 or more gives a full jolt,
	 * and a jolt lasts 1.0 second.
	 */
	public static final int cfpBoatMaxJoltRange            = FixedPoint.stringToFP("1.0");
	public static final int cfpBoatJoltMinYDir             = FixedPoint.stringToFP("-0.7");
	public static final int cfpBoatBigJoltSpeed            = FixedPoint.stringToFP("20");
	public static final int cfpBoatJoltTime                = FixedPoint.stringToFP("1.0");
	/**
	 * Horizontal speed of a fisherman flung from a boat, applied leftwards by
	 * aiGotoStateFallOutOfBoat. Once he lands he treads water 1 unit under the surface.
	 */
	public static final int cfpFishermanFallSpeedX         = FixedPoint.stringToFP("6.0");
	public static final int cfpFishermanTreadWaterOffsetY  = FixedPoint.stringToFP("1");
    // collision offsets, relative to scale
    public static final int cfpBoatCollOffsetX = FixedPoint.stringToFP("6");
	/**
	 * Each of these offsets shrinks a collision rect by an amount scaled with the player: half of
	 * it on the leading edge and all of it from the width or height. Glancing contact with the
	 * sprite's outer edge therefore does not count.
	 */
	public static final int cfpBoatCollOffsetY             = FixedPoint.stringToFP("2");
	public static final int cfpSubCollOffsetX              = FixedPoint.stringToFP("4");
	public static final int cfpSubCollOffsetY              = FixedPoint.stringToFP("2");
	public static final int cfpMineBobbingRangeY           = FixedPoint.stringToFP("0.5");
	public static final int cfpMineBobbingRate             = FixedPoint.stringToFP("100");
	public static final int cfpMineCollOffsetX             = FixedPoint.stringToFP("3");
	public static final int cfpMineCollOffsetY             = FixedPoint.stringToFP("2");
	public static final int cfpJetSkiSurfaceOffsetY = FixedPoint.stringToFP("2.5");	// how far above the water to show jet ski
	/**
	 * Spring constant that pulls a jet ski back up once it sinks below its ride height in
	 * updateJetSkiBounce.
	 */
	public static final int cfpJetSkiAccell                = FixedPoint.stringToFP("32");
	public static final int cfpJetSkiSpawnOffsetY = FixedPoint.stringToFP("0.2");		// how far above the water to spawn jet ski
	public static final int cfpJetSkiMaxSpeedY             = FixedPoint.stringToFP("5");
	/**
	 * How far behind the jet ski, along its facing, the player's mouth must be for canBeBitten to
	 * allow a bite.
	 */
	public static final int cfpJetSkiBackOffset            = FixedPoint.stringToFP("3");
	public static final int cfpJetSkiFXSpawnOffsetX        = FixedPoint.stringToFP("2");
	public static final int cfpJetSkiFXSpawnOffsetY        = FixedPoint.stringToFP("3");
	public static final int cfpRubberRingSurfaceOffsetY = FixedPoint.stringToFP("1.75");	// how far above the water to show rubber ring
	public static final int cfpRubberRingBobbingRangeY =	FixedPoint.stringToFP("0.2");
	public static final int cfpRubberRingBobbingRate       = FixedPoint.stringToFP("100");
	public static final int cfpRubberRingBobbingRangeRot   = FixedPoint.stringToFP("4");
	public static final int cfpPelicanBobbingRangeY        = FixedPoint.stringToFP("0.2");
	public static final int cfpPelicanBobbingRate          = FixedPoint.stringToFP("100");
	/**
	 * Above this height over the water a flying bird's collision box doubles. Above
	 * cfpPelicanBigScoreHeight an eaten anim set 10 scores cPointsForFlyingPelican.
	 */
	public static final int cfpPelicanBigCollBoxHeight     = FixedPoint.stringToFP("2");
	public static final int cfpPelicanBigScoreHeight       = FixedPoint.stringToFP("3.5");
	public static final int cfpBigBirdBobbingRangeY        = FixedPoint.stringToFP("0.4");
	public static final int cfpBigBirdBobbingRate          = FixedPoint.stringToFP("200");
	/**
	 * cfpToxicBarrelSpawnTime is the reciprocal of the rate: (1.0 << 16) / 4 = 0.25 seconds
	 * between the cloud effects of an idle toxic barrel.
	 */
	public static final int cfpToxicBarrelSpawnRate        = FixedPoint.stringToFP("4");
	public static final int cfpToxicBarrelSpawnTime        = (int)((65536L << 16) / cfpToxicBarrelSpawnRate);
	/**
	 * Two cloud boxes standing on a toxic barrel's position. checkToxicCloudCollisionVsShark tests
	 * the small box first, at 25 damage per second, and tests the big one only on a miss, at 12.5.
	 */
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
	 * Distance after which the player's 16.16 swim total carries into the integer totalDistSwam.
	 * 16.16 values top out near 32768, so the carry keeps long games in range.
	 */
	public static final int cfpTenThousand                 = FixedPoint.stringToFP("10000");

	/**
	 * Torpedo launch speed of 16; initTorpedo uses the same value written as 0x100000.
	 */
	public static final int cfpTorpedoLaunchSpeed   = 1048576;     //(16.0f<<16);

	/**
	 * Dynamite launch and flight values. initDynamite and the anim set 19 branch of updateAIState
	 * use the same numbers as literals.
	 */
	public static final int cfpDynamiteLaunchSpeedXMin       = 458752; //(7.0f<<16); // speed of launch in air to throw dynamite
	public static final int cfpDynamiteLaunchSpeedXMax       = 524288; //(8.0f<<16); // speed of launch in air to throw dynamite
	public static final int cfpDynamiteLaunchSpeedYMin       = 458752; //(7.0f<<16); // speed of launch in air to throw dynamite
	public static final int cfpDynamiteLaunchSpeedYMax       = 524288; //(8.0f<<16); // speed of launch in air to throw dynamite
	public static final int cfpDynamiteFallSpeedWater        = 262144; //(4.0f<<16); // speed of sinking in water
	public static final int cfpDynamiteGravity               = 1310720; //(20.0f<<16); // gravity scale
	public static final int cfpDynamiteRotSpeedAir           = 33554432; //(512.0f<<16); // rotation speed in air
	public static final int cfpDynamiteRotSpeedWater         = 8388608; //(128.0f<<16); // rotation speed in water
	public static final int cfpDynamiteLaunchOffsetX         = 65536; //(1.0f<<16);
	public static final int cfpDynamiteLaunchOffsetY         = 131072; //(2.0f<<16);

	/**
	 * Lunge speeds. aiGotoStateLunge sets fpMoveSpeed to 32, or -8 for anim set 29, and launches
	 * at half of that; the lunge drops to speed 4 when its clip ends.
	 */
	public static final int cfpLungeSpeedDefault    = 2097152; //(32.0f<<16);
	public static final int cfpLungeSpeedStingray   = 524288; //(8.0f<<16);
	public static final int cfpLungeEndSpeed        = 262144; //(4.0f<<16);

	/**
	 * Sub break-up values. The eDieSub branch of updateAnimState uses the same separation and fall
	 * speeds as literals.
	 */
	public static final int cfpSubDebrisSeparationOffsetX = 458752; //(7.0f<<16);
	public static final int cfpSubDebrisFallSpeedY1       = 131072; //(2.0f<<16);
	public static final int cfpSubDebrisFallSpeedY2       = 196608; //(3.0f<<16);
	public static final int cfpSubDebrisFallSpeedX        = 65536; //(1.0f<<16);

	public static final int cfpSharkShakeSpeedSmall = 65536; //(1.0f<<16);
	public static final int cfpSharkShakeSpeedLarge = 131072; //(2.0f<<16);

	public static final int cfpSharkWakeSpeedXMin  = 655360; //(10.0f<<16);
	public static final int cfpSharkWakePosYMin  = -65536; //(-1.0f<<16);
	public static final int cfpSharkWakePosYMax  = 32768; //(0.5f<<16);

	public static final int cfpCollReactBlendRate = 65536; //(1.0f<<16);
	public static final int cfpCollReactBlendTime = 65536; //(1.0f<<16);

	/**
	 * Beach recovery push values; collReactBeached uses the 25-units-per-second push as a literal.
	 */
	public static final int cfpBeachCorrectionSpeed  = 1638400; //(25.0f<<16);
	public static final int cfpBeachCorrectionOffsetY = 131072; //(2.0f<<16);

	public static final int cfpPersonCloseToSurfaceRange  = 131072; //(2.0f<<16);

	public static final int cfpSwimmerSplashOffsetX  = 131072; //(2.0f<<16);
	public static final int cfpPlayerBigSplashSpeed  = 655360; //(10.0f<<16);

	public static final int cfpBiteRateScale = 131072; //(2.0f<<16);

	/**
	 * Two seconds between sub shots. The sub chase state writes 2 << 16 for the delay and 3 << 16
	 * for its move-and-hold toggle.
	 */
	public static final int cfpSubFireDelay         = 131072; //(2.0f<<16);
	public static final int cfpSubInitFireDelay     = 131072; //(2.0f<<16);
	public static final int cfpSubChaseToggleTime   = 196608; //(3.0f<<16);

	public static boolean playerChargeLock = false; // prevents suction automatically turning on/off when in a fixed position

	/**
	 * Nonzero only while charging. updatePlayer sets it from the shark level on each charging
	 * frame, and the bite, jolt, sub and animation code treat any positive value as charging.
	 * stopCharge and the idle branch of updatePlayer reset it to 0.
	 */
	public static int fpPlayerChargeFactor;
	public static int fpPlayerChargeLevel = 0;// amount of effect upon close by objects from current suction from stationary point
	public static int fpPlayerChargeScale;// amount of visual scaling due to charge above
	public static int fpPlayerChargeTime = 0;// how long player leaving mouth open for suction from a stationary point
	/**
	 * Weight of the toxic tint, from 0 to 1.0. It rises at 2.0 per second on frames with cloud
	 * damage and falls at the same rate afterwards.
	 */
	public static int fpToxicDamageBlend;
	/**
	 * Seconds of red damage tint left, counted down in updatePlayer. That method tests the poison
	 * tint before this one and the toxic tint after it.
	 */
	public static int fpPlayerDamageTintTimeRemaining;
    public static int fpPlayerPoisonTimeRemaining = 0; // jellyfish poison applied to player
	static public boolean playerToxicDamage;

 	/**
 	 * Lowest shake speed scale among the prey being shaken; biteKill resets it to 1.0 when no
 	 * shakes are pending.
 	 */
 	public static int fpPlayerShakeSpeedScale;//amount to shake faster on screen, when player quickly shakes in place
 	public static int fpPlayerDeathFallSpeed;// player's falling speed when dying

	/**
	 * Shared game logic that every instance uses to reach the player, the object list, the spawner
	 * and the counters. Nearly every method reads it, so it must be set before any object is
	 * initialised or processed.
	 */
	public static GameLogic game = null;
    /**
     * When true, paint draws with blend mode 1 and reads the wibble phase a quarter turn ahead.
     */
    public static boolean renderPass2 = false;

    /**
     * World position of the player's mouth. refreshMouthPos rewrites it at the end of the player's
     * movement update; bite checks, jet ski pushes and in-mouth deaths read it.
     */
    public static int[] fpPlayerMouthPos = new int[2];
    public static int [] fpPlayerLastGoodPos = new int [2]; // last good player position
    public static int[] fpPlayerRotCalcVel = new int[2];
    /**
     * Eaten count per anim set, indexed by animSet; resetPlayer and the save code both assume 74
     * entries.
     */
    public static int[] playerTotalSpecificEaten = new int[74];

    /**
     * Scratch arrays shared by every instance. updateMovement keeps the pre-move position in
     * tempPos until collReact has used it, so nothing called in between may write tempPos. Other
     * methods overwrite these arrays freely.
     */
    public static int[] tempPos = new int[2];
    public static int[] tempPos2 = new int[2];
    public static int[] tempRect = new int[4];
    public static int[] tempRect2 = new int[4];

    // per-type object parameters, one row per object type
    public static int[][] typeData =
    {
        {1, 0, 0, 0, 0, 0, 2097152, 2, 3, 68, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {3, 131072, 262144, 786432, 1638400, 0, 0, 3, 4, 21, FixedPoint.stringToFP("1.15"),
            FixedPoint.stringToFP("1.15"), 6, 1, FixedPoint.stringToFP("0.15"), 100, 50, 0, -1, 2, 3, -1},
        {2, 786432, 1048576, 1048576, 1638400, 0, 1048576, 3, 3, 36, 49152, 81920, 4, 1,
            FixedPoint.stringToFP("0.6"), 50, 30, 0, -1, 4, 9, 1},
        {2, 131072, 262144, 1048576, 1638400, 786432, 1048576, 3, 2, 36, 49152, 65536, 3, 1,
            FixedPoint.stringToFP("0.8"), 20, 25, 0, 0, 4, 9, -1},
        {2, 2097152, 2097152, 524288, 1638400, 0, 4194304, 0, 1, 0, 49152, 65536, 0, 0, 65536, 5, 5, 0, -1, 4, 9,
            -1},
        {2, 1638400, 1966080, 1966080, FixedPoint.stringToFP("150"), 1048576, 1048576, 3, 3, 36, 65536, 81920, 8, 1,
            FixedPoint.stringToFP("0.5"), 200, 50, 20, -1, 4, 9, 0},
        {17, 131072, 262144, 393216, 1638400, 0, 0, 3, 5, 18, 32768, 65536, 2, 1, FixedPoint.stringToFP("0.5"), 0,
            0, 35, -1, 10, -1, -1},
        {2, 131072, 262144, 524288, 1638400, 786432, 1048576, 3, 2, 4, 49152, 65536, 4, 1,
            FixedPoint.stringToFP("0.7"), 80, 30, 25, 1, 4, 9, -1},
        {2, 131072, 262144, 786432, 524288, 262144, 2097152, 3, 1, 0, 49152, 65536, 1, 0,
            FixedPoint.stringToFP("0.85"), 10, 12, 0, 5, 4, 9, -1},
        {2, 131072, 262144, 524288, 1638400, 786432, 1048576, 3, 2, 36, 49152, 65536, 4, 1,
            FixedPoint.stringToFP("0.5"), 250, 40, 30, 2, 4, 9, -1},
        {6, 131072, 262144, 786432, 1638400, 0, 0, 3, 3, 8, 65536, 65536, 3, 1, FixedPoint.stringToFP("0.8"), 30,
            20, 0, 4, 25, 26, -1},
        {7, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 40, -1, -1, -1, -1},
        {3, 131072, 262144, 786432, 1638400, 0, 0, 3, 4, 21, FixedPoint.stringToFP("1.15"),
            FixedPoint.stringToFP("1.15"), 6, 1, FixedPoint.stringToFP("0.15"), 100, 50, 0, -1, 12, 13, -1},
        {3, 131072, 262144, 524288, 1638400, 786432, 1048576, 3, 4, 36, 65536, 65536, 8, 1,
            FixedPoint.stringToFP("0.15"), 300, 75, 30, -1, 29, -1, -1},
        {2, 655360, 983040, 1310720, 1638400, 786432, 1048576, 3, 2, 52, FixedPoint.stringToFP("0.9"), 65536, 6, 1,
            FixedPoint.stringToFP("0.8"), 125, 40, 0, -1, 27, -1, 2},
        {4, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 200, 50, 0, -1, 2, 3, -1},
        {2, 131072, 262144, 786432, 1638400, 786432, 524288, 3, 2, 4, FixedPoint.stringToFP("0.9"), 65536, 3, 1,
            FixedPoint.stringToFP("0.6"), 500, 200, 0, 3, 0, -1, -1},
        {5, 327680, 327680, 327680, 1638400, 786432, 524288, 4, 0, 68, 98304, 98304, 8, 2,
            FixedPoint.stringToFP("0.3"), 1500, 0, 25, -1, -1, -1, -1},
        {8, 0, 0, 0, 0, 0, 4194304, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 60, -1, -1, -1, -1},
        {8, 0, 0, 0, 0, 0, 4194304, 0, 0, 0, 65536, 65536, 0, 0, 65536, 0, 0, 60, -1, -1, -1, -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 400, 75, 0, -1, 2, 3, -1},
        {4, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, 31, -1, -1},
        {10, 0, 0, 0, 0, 0, 0, 0, 0, 8, FixedPoint.stringToFP("0.8"), FixedPoint.stringToFP("0.8"), 0, 0, 65536, 0,
            0, 0, -1, -1, -1, -1},
        {2, 1048576, 1048576, 1048576, 1638400, 0, 4194304, 3, 1, 0, 32768, 65536, 1, 0,
            FixedPoint.stringToFP("0.85"), 10, 10, 0, -1, 4, 9, -1},
        {11, 131072, 163840, 655360, 1638400, 0, 0, 3, 1, 144, FixedPoint.stringToFP("0.333") * 2,
            FixedPoint.stringToFP("0.5") * 2, 8, 2, FixedPoint.stringToFP("0.3"), 75, 30, 10, 6, 59, 61, -1},
        {11, 327680, 327680, 327680, 1638400, 0, 0, 5, 4, 144, FixedPoint.stringToFP("5.0"),
            FixedPoint.stringToFP("5.0"), 8, 2, FixedPoint.stringToFP("0.3"), 10000, 200, 40, -1, -1, -1, -1},
        {13, 917504, 1179648, 1048576, 6553600, 0, 262144, 3, 4, 60, FixedPoint.stringToFP("1.25"),
            FixedPoint.stringToFP("1.25"), 6, 4, FixedPoint.stringToFP("0.15"), 500, 50, 0, -1, 2, 3, -1},
        {2, 131072, 262144, 524288, 1638400, 262144, 524288, 3, 2, 36, 65536, 98304, 4, 1,
            FixedPoint.stringToFP("0.5"), 250, 50, 40, -1, 4, 9, -1},
        {12, 0, 0, 0, 0, 0, 0, 0, 0, 128, FixedPoint.stringToFP("1"), FixedPoint.stringToFP("1"), 0, 0, 65536, 0, 0,
            0, -1, -1, -1, -1},
        {6, 131072, 262144, 786432, 1638400, 0, 0, 3, 3, 8, FixedPoint.stringToFP("0.85"),
            FixedPoint.stringToFP("0.85"), 3, 1, FixedPoint.stringToFP("0.8"), 500, 60, 0, -1, 54, 54, -1},
        {3, 114688, 131072, 131072, 0, 0, 0, 3, 4, 8, FixedPoint.stringToFP("1.15"), FixedPoint.stringToFP("1.15"),
            6, 1, FixedPoint.stringToFP("0.15"), 20000, 100, 0, -1, 45, 45, -1},
        {15, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {11, 65536, 81920, 655360, 786432, 0, 0, 3, 1, 144, FixedPoint.stringToFP("0.167") * 2,
            FixedPoint.stringToFP("0.208") * 2, 1, 1, FixedPoint.stringToFP("0.3"), 15, 10, 0, 7, 59, 61, -1},
        {7, 0, 0, 0, 0, 0, 0, 0, 0, 8, 98304, 98304, 0, 0, 65536, 0, 0, 400, -1, -1, -1, -1},
        {11, 131072, 163840, 655360, 1638400, 0, 0, 3, 1, 144, FixedPoint.stringToFP("0.666"),
            FixedPoint.stringToFP("1.0"), 8, 2, FixedPoint.stringToFP("0.3"), 50, 30, 10, 6, 59, 61, -1},
        {3, 114688, 131072, 131072, 0, 0, 0, 3, 4, 8, FixedPoint.stringToFP("1.15"), FixedPoint.stringToFP("1.15"),
            6, 1, FixedPoint.stringToFP("0.15"), 200, 200, 0, -1, 45, -1, -1},
        {11, 65536, 81920, 655360, 786432, 0, 0, 3, 1, 144, FixedPoint.stringToFP("0.333"),
            FixedPoint.stringToFP("0.416"), 1, 1, FixedPoint.stringToFP("0.3"), 20, 10, 0, 7, 59, 61, -1},
        {11, 131072, 163840, 655360, 1638400, 0, 0, 3, 1, 144, FixedPoint.stringToFP("1.3333"),
            FixedPoint.stringToFP("2.0"), 8, 2, FixedPoint.stringToFP("0.3"), 200, 100, 10, 6, 59, 61, -1},
        {4, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 500, 100, 30, -1, 84, 86,
            -1},
        {2, 0, 0, 0, 0, 0, 0, 0, 0, 8, 32768, 32768, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 500, 100, 0, -1, 84, 86,
            -1},
        {4, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 250, 100, 0, -1, 87, 88,
            -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 1500, 100, 0, -1, 87, 88,
            -1},
        {8, 0, 0, 0, 0, 0, 4194304, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 25, -1, -1, -1, -1},
        {14, 0, 0, 0, 0, 0, 4194304, 3, 4, 8, 32768, 65536, 0, 0, 65536, 0, 200, 0, -1, 4, 9, -1},
        {16, 0, 0, 0, 0, 0, 0, 0, 0, 0, FixedPoint.stringToFP("1"), FixedPoint.stringToFP("1"), 0, 0, 65536, 0, 0,
            0, -1, -1, -1, -1},
        {2, 524288, 786432, 1048576, 2097152, 524288, 2097152, 3, 2, 108, FixedPoint.stringToFP("0.7"),
            FixedPoint.stringToFP("1.05"), 5, 1, FixedPoint.stringToFP("0.4"), 250, 40, 30, 8, 4, 9, -1},
        {16, 0, 0, 0, 0, 0, 0, 0, 0, 0, FixedPoint.stringToFP("1"), FixedPoint.stringToFP("1"), 0, 0, 65536, 0, 0,
            0, -1, -1, -1, -1},
        {2, 131072, 262144, 1048576, 1638400, 786432, 1048576, 3, 2, 36, 49152, FixedPoint.stringToFP("1.3"), 3, 1,
            FixedPoint.stringToFP("0.8"), 100, 50, 15, 9, 76, -1, -1},
        {17, 131072, 262144, 393216, 1638400, 0, 0, 3, 5, 18, 49152, 81920, 2, 1, FixedPoint.stringToFP("0.5"), 0,
            0, 35, -1, 93, -1, -1},
        {17, 131072, 262144, 393216, 1638400, 0, 0, 3, 5, 18, 65536, 98304, 2, 1, FixedPoint.stringToFP("0.5"), 0,
            0, 35, -1, 92, -1, -1},
        {15, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {2, 1048576, 1048576, 1048576, 1638400, 0, 4194304, 0, 1, 0, 49152, 65536, 0, 0, 65536, 5, 5, 0, -1, 4, 9,
            -1},
        {2, 1048576, 1048576, 2097152, 1638400, 0, 4194304, 0, 1, 8, 49152, 65536, 0, 0, 65536, 20, 25, 0, -1, 4, 9,
            -1},
        {2, 131072, 262144, 524288, 1638400, 786432, 1048576, 3, 2, 20, 49152, 65536, 4, 1,
            FixedPoint.stringToFP("0.5"), 1000, 100, 30, -1, 4, 9, -1},
        {2, 131072, 262144, 524288, 1638400, 786432, 1048576, 3, 2, 4, FixedPoint.stringToFP("0.9"),
            FixedPoint.stringToFP("1.2"), 4, 1, FixedPoint.stringToFP("0.7"), 120, 0, 25, -1, 4, 9, -1},
        {2, 131072, 262144, 786432, 1638400, 786432, 2097152, 3, 2, 36, FixedPoint.stringToFP("0.9"), 65536, 3, 1,
            FixedPoint.stringToFP("0.6"), 60, 35, 0, -1, 77, -1, -1},
        {2, 131072, 262144, 786432, 524288, 262144, 2097152, 3, 1, 0, 49152, 65536, 1, 0,
            FixedPoint.stringToFP("0.85"), 30, 20, 0, 11, 4, 9, -1},
        {2, 1048576, 1048576, 1048576, 1638400, 0, 4194304, 3, 1, 0, 32768, 65536, 1, 0,
            FixedPoint.stringToFP("0.85"), 30, 20, 0, -1, 4, 9, -1},
        {2, 196608, 393216, 1179648, 1638400, 524288, 1048576, 3, 2, 36, 49152, 65536, 3, 1,
            FixedPoint.stringToFP("0.8"), 60, 30, 0, -1, 4, 9, -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 1000, 200, 0, -1, 2, 3,
            -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 5, FixedPoint.stringToFP("0.15"), 5000, 200, 0, -1, 2, 3,
            -1},
        {15, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {3, 262144, 327680, 327680, 0, 0, 0, 3, 4, 14, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 250, 200,
            0, 10, 2, 3, -1},
        {3, 65536, 131072, 786432, 1638400, 0, 0, 3, 4, 154, FixedPoint.stringToFP("1.05"),
            FixedPoint.stringToFP("1.15"), 6, 1, FixedPoint.stringToFP("0.15"), 100, 50, 0, -1, 2, 3, 3},
        {3, 65536, 131072, 786432, 1638400, 0, 0, 3, 4, 154, FixedPoint.stringToFP("1.05"),
            FixedPoint.stringToFP("1.10"), 6, 1, FixedPoint.stringToFP("0.15"), 100, 50, 0, -1, 2, 3, 3},
        {15, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {15, 0, 0, 0, 0, 0, 0, 0, 0, 136, 98304, 98304, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {2, 131072, 262144, 786432, 1638400, 786432, 524288, 3, 2, 0, 81920, 81920, 3, 1,
            FixedPoint.stringToFP("0.6"), 10001, 200, 0, -1, 110, -1, -1},
        {16, 0, 0, 0, 0, 0, 0, 0, 0, 0, FixedPoint.stringToFP("1"), FixedPoint.stringToFP("1"), 0, 0, 65536, 0, 0,
            0, -1, -1, -1, -1},
    };

    /**
     * The row index is a blood type, and each row is {splat effect, gib effect, chance}. The
     * chance is a 16.16 percentage: 1638400 is 25, so a small-blood object bleeds when
     * randRange(0, 100) << 16 falls below 25 << 16. Row 0 is empty and is never read.
     */
    public static int[][] bloodTable =
    {
        new int[0],
        {6, 10, 1638400},
        {7, 11, 2621440},
        {8, 12, 3932160},
        {9, 12, 3932160},
        {22, 23, 2621440},
    };


    /**
     * One row per shark level, 11 rows in all, with columns named by the eShark constants.
     * setSharkLevel reads HitPoints and Size, awardPointsAndHealth promotes when the score reaches
     * the next row's threshold, and updatePlayer drains HealthDrainRate. Promotion stops at level
     * 9, so row 10 is reached only through cheat 0 in initPlayer.
     */
    public static int[][] sharkTable =
    {
        {0, 0, FixedPoint.stringToFP("0.5"), FixedPoint.stringToFP("0.4"),
            FixedPoint.stringToFP("0.3"), 100, 917504, FixedPoint.stringToFP("2.25"), 150},
        {500, 750, FixedPoint.stringToFP("0.6"), FixedPoint.stringToFP("0.5"), FixedPoint.stringToFP("0.4"), 110,
            983040, FixedPoint.stringToFP("2.75"), 200},
        {1500, 2000, FixedPoint.stringToFP("0.7"), FixedPoint.stringToFP("0.6"), FixedPoint.stringToFP("0.5"), 120,
            1048576, FixedPoint.stringToFP("3"), 250},
        {3000, 4000, FixedPoint.stringToFP("0.8"), FixedPoint.stringToFP("0.7"), FixedPoint.stringToFP("0.6"), 130,
            1114112, FixedPoint.stringToFP("3.5"), 280},
        {6000, 8000, FixedPoint.stringToFP("0.9"), FixedPoint.stringToFP("0.8"), FixedPoint.stringToFP("0.7"), 140,
            1179648, FixedPoint.stringToFP("4"), 315},
        {10000, 15000, FixedPoint.stringToFP("1.0"), FixedPoint.stringToFP("0.9"), FixedPoint.stringToFP("0.8"),
            150, 1179648, FixedPoint.stringToFP("4.75"), 350},
        {18000, 24000, FixedPoint.stringToFP("1.1"), FixedPoint.stringToFP("1.0"), FixedPoint.stringToFP("0.9"),
            160, 1245184, FixedPoint.stringToFP("6"), 385},
        {26000, 35000, FixedPoint.stringToFP("1.2"), FixedPoint.stringToFP("1.1"), FixedPoint.stringToFP("1.0"),
            170, 1310720, FixedPoint.stringToFP("7"), 450},
        {40000, 60000, FixedPoint.stringToFP("1.3"), FixedPoint.stringToFP("1.2"), FixedPoint.stringToFP("1.0"),
            180, 1376256, FixedPoint.stringToFP("8"), 525},
        {60000, 100000, FixedPoint.stringToFP("1.4"), FixedPoint.stringToFP("1.3"), FixedPoint.stringToFP("1.0"),
            200, 1441792, FixedPoint.stringToFP("9.5"), 600},
        {60000, 100000, FixedPoint.stringToFP("1.7"), FixedPoint.stringToFP("1.3"), FixedPoint.stringToFP("1.0"),
            200, 1441792, FixedPoint.stringToFP("3.5"), 600},
    };

    /**
     * Points per bonus item in collection order, one row per FrontEnd.level. collectBonus reads
     * the entry at the count before raising it, so on level 0 the first item scores 250 and the
     * tenth 25000.
     */
    public static int[][] bonusItemScoreTable =
    {
        {
            250, 500, 1000, 2250, 3500, 4500, 6000, 8000, 12500, 25000
        },
        {
            500, 1000, 2000, 4500, 7000, 9000, 12000, 16000, 25000, 50000
        },
    };

	static int[][] fpCheckPoints = new int[4][2];
	static int[] fpCastDir = new int[2];
    /**
     * Unit normals for right, left, up and down in a world where y grows downwards. Index 2, (0,
     * -1), is the upward normal used to bounce objects off the water surface.
     */
    static final int[][] fpSolidNormal = {{65536, 0}, {-65536, 0}, {0, -65536}, {0, 65536}};
	/**
	 * Scratch vectors used by reflect2d and collReact.
	 */
	private static int[] reverse = new int[2];
	private static int[] fpDir = new int[2];

    
    public int allocIndex;

    // video
    public int animSet;
    /**
     * Current anim state. nextAnimState ignores a request for the state already held, so setting
     * this to eAnimStateNone, as initNewObj does, makes the next request take effect.
     */
    public int animState;
	public int fpAnimStateTime;	  // how long in current animation state
	// Frame rate-scaling applied to dt value when updating sprite animation
	public int fpAnimScaleRate;
	// fade alpha
	public int fpFadeAlpha;

    // position, size
    public int fpRot;
	// scale
	public int fpScale;
	/** True if facing left */
	public boolean facingLeft;

    // motion
    public int fpEvadeSpeed;
	// evade timer
	public int fpEvadeTimer;
	// timer to temporarily disable evading
	public int fpEvadeDisableTimer;
	public int compoundObjType; // what compound obj this object belongs to (if
								// any)
    public int fpJoltPhase;
    /**
     * Amplitude of the current boat jolt, from 0 to 1.0. fpJoltPhase above it counts from 1.0 down
     * to 0 at 1.0 per second, and while the phase is positive the boat ignores further hits.
     */
    public int fpJoltScale;
    /**
     * Angle units per second at which the wibble phase advances. It is set on entering swim for
     * jellyfish and anim set 52.
     */
    public int fpScaleWibbleRate;
	// scale wibble
	public int fpScaleWibblePhase;
	// size of wibble
	public int fpScaleWibbleSize;
  
	public int bonusFrame; // if <> -1, sets static frame to display

    // shared data from AI
    public int aiState;
    /**
     * Per-state scratch value: the throw-pending flag, the sub's move (0) or hold (1) phase, a
     * projectile's splashed flag, and the jet ski's vertical speed carried between frames.
     */
    public int aiMiscData;
    /**
     * Object being chased or fled, or the partner in a compound pair: a child points at its parent
     * and the parent at its child.
     */
    public GameObj aiTargetObj;
	// max chase range
	public int fpAIMaxChaseRange;
    /**
     * Per-type timer: the toxic barrel's cloud interval, a mine's self-destruct countdown (0 when
     * none is running), and the sub's move-and-hold toggle.
     */
    public int fpAIMiscTimer;
	public int fpAIWanderPhaseX;		// wander phase
    public int fpAIWanderPhaseY;
    public int fpAIWanderRangeX;
    public int fpAIWanderRangeY;
	// initial speed
	public int fpInitSpeed;
	// move speed
	public int fpMoveSpeed;
	// fire delay
	public int fpFireDelay;
    /**
     * Health in 16.16. NPCs start at 100 and the player at its level's HitPoints.
     */
    public int fpHealth;
	// when > 0 the puffed anims are used
	public int fpPuffTimer;

    /**
     * Set to 1.0 by a collision response and drained at 1.0 per second in updateMovement.
     * goTowardsPoint weights the current velocity by it, so steering does not cancel a bounce at
     * once.
     */
    public int fpCollReactBlend;

    /**
     * Set by detachParentAndChild so the freed rider and carrier can still find each other for
     * culling and death. Either link is cleared when the other half dies or is culled.
     */
    public GameObj detachedParent;
	// detached child object
	public GameObj detachedChild;

	/**
	 * Creates the sprite before calling reset, because reset ends by resetting the sprite.
	 */
	public GameObj() {
		animSprite = new AnimSprite();
		reset();
	}

	/**
	 * Returns the object to an unspawned state: invalid type, scale and alpha 1.0, health 100,
	 * white tint, no links, and the collision ignore counter full. It leaves allocated, deleted,
	 * fpAIMiscTimer, aiMiscData, fpJoltScale and the shoal phases as they were.
	 */
	public void reset() {
		objType = eTypeInvalid; // type of object

		hidden = false; // set to true to ignore this object
		animSet = 0; // animation set to be used by AnimSprite
		animState = eAnimStateNone; // animation state to be used by AnimSprite
		spawner = -1; // spawner point that spawned this object (may be -1)
		shoal = -1; // shoal this fish is part of (may be -1)
		compoundObjType = eCompoundNone; // what compound obj
							// this object
							// belongs to (if any)
		bonusFrame = -1; // if <> -1, sets current (static) animation frame

		fpAnimStateTime = 0; // time spent in the current anim state
		fpPos[0] = 0;
		fpPos[1] = 0;
		fpVel[0] = 0;
		fpVel[1] = 0;
		// Extents are zeroed too, so a reused object has no collision box until initNewObj runs
		// getExtents and initBasicExtents.
		for (int i = 0; i < 4; ++i) {
			fpExtents[i] = 0;
			fpBasicExtents[i] = 0;
		}
		facingLeft = true;
		fpRot = 0;
		fpScale = 65536;
		fpFadeAlpha = 65536;
		tintColor = 0x00ffffff;
		fpMoveSpeed = 0;
		fpEvadeSpeed = 0;
		fpInitSpeed = 0;
		fpEvadeDisableTimer = 0;
		fpEvadeTimer = 0;
		fpCollReactBlend = 0;

		// Starting full means an object spawned overlapping the level passes through it until it
		// has had three hit-free frames in a row.
		tempCollIgnoreFrames = cMaxTempCollIgnoreFrames;
		fpAnimScaleRate = 65536;
		specialSwimAnim = -1;
		fpPuffTimer = 0;
		fpHealth = 100 * 0x10000;
		loopCounter = 0;
		loopCounterType = 0;
		numGibsSpawned = 0;
		aiState = eAIStateNone;
		fpAIHomePos[0] = 0;
		fpAIHomePos[1] = 0;
		fpAIWanderRangeX = 0;
		fpAIWanderRangeY = 0;
		fpAIWanderPhaseX = 0;
		fpAIWanderPhaseY = 0;
		aiTargetObj = null;
		fpAIMaxChaseRange = 0;
		fpFireDelay = 0;
		detachedChild = null;
		detachedParent = null;
		fpJoltPhase = 0;
		joltLock = false;
		onCeiling = false;
		fpScaleWibblePhase = 0;
		fpScaleWibbleRate = 0;
		fpScaleWibbleSize = 0;
		animSprite.reset();
	}

	/**
	 * Clears the static player state for a new game. It sets sharkLevel to 0, but health and scale
	 * for the level come from setSharkLevel, which initPlayer calls next. The player object's own
	 * fields are untouched.
	 */
	public void resetPlayer() {
		fpPlayerMouthPos[0] = 0;
		fpPlayerMouthPos[1] = 0;
		fpPlayerLastGoodPos[0] = 0;
		fpPlayerLastGoodPos[1] = 0;
		fpPlayerRotCalcVel[0] = 0;
		fpPlayerRotCalcVel[1] = 0;
		playerShakeCount = 0;
		playerNumShakesRequired = 0;
		sharkLevel = 0;
		fpSharkLevelFrac = 0;
		fpPlayerChargeTime = 0;
		// The charge starts full, so boost is available at once.
		fpPlayerChargeLevel = 65536;
		fpPlayerChargeFactor = 0;
		fpPlayerChargeScale = 0;
		playerChargeLock = false;
		fpPlayerNoBreachTimer = 0;
		fpPlayerShakeSpeedScale = 65536;
		playerNumBonusItemsCollected = 0;
		playerWhichBonusItemsCollected = 0;
		fpPlayerPoisonTimeRemaining = 0;
		fpPlayerDamageTintTimeRemaining = 0;
		fpBeachedTextLockTimer = 0;
		playerBeached = false;
		playerTotalEaten = 0;
		// Covers all 74 per-set eat counters that saveStaticVars writes.
		for (int i = 0; i < 74; ++i) {
			playerTotalSpecificEaten[i] = 0;
		}
		playerToxicDamage = false;
		fpToxicDamageBlend = 0;
	}

	/**
	 * Marks the object deleted and gives back what initNewObj took: the spawner slot (or the bird
	 * count for unspawned birds), the per-set active count, the most-recent-spawn entry, and the
	 * ambient loop when that count reaches zero. Each call decrements npcNumActive, so it must be
	 * made once per object.
	 */
	public void requestDelete() {
		if (spawner != -1)
			GameLogic.spawner.notifyObjectDeleted(spawner);
		else if (objType == eTypeBird)
			GameLogic.spawner.notifyBirdDeleted();
		if (animSet >= 0)
		{
			game.npcNumActive[animSet]--;
			if (game.npcMostRecentSpawn[animSet] == this)
				game.npcMostRecentSpawn[animSet] = null;
			checkStopAmbientLoop();
		}
		deleted = true;
	}

	/**
	 * Per-frame update in a fixed order. AI sets velocity and state, the animation state reacts to
	 * finished clips, the sprite advances, movement integrates and collides, and culling may
	 * delete. Because movement runs after AI, velocities set this frame take effect at once.
	 */
	public void process() {
		if (deleted) {
			return;
		}

		// AI
		updateAIState();

		// Logic for updating animation set & state based on AI state
		updateAnimState();

		// Anim
		updateAnimation();

		// Movement
		updateMovement();

		// Culling
		updateCulling();
	}

	/**
	 * Draws the object only if its extents overlap the visible rect. Facing, rotation, scale, tint
	 * and fade are pushed into the sprite just before drawing, because the sprite keeps no link
	 * back to the object.
	 */
	public void paint(Graphics g) {
		if ((deleted || hidden)) {
			return;
		}

		// only draw objects that overlap the visible rect
		if (!(!collTestRect(game.rectVisible))) {
			TiledLevel.worldToScreenPos(tempPos, fpPos);
			animSprite.flipped = !facingLeft;
			// Anim set 14 draws its frames facing the other way, so its flip is inverted.
			if (animSet == 14) {
				// special case instance of flipped anim frames
				animSprite.flipped = !animSprite.flipped;
			}
			animSprite.fpRot = fpRot;
			animSprite.fpScale = fpScale;

			// HACK special case: scale wibble
			if ((objType == eTypeJellyfish)
					|| (animSet == 52)) {
				int angle;
				if (renderPass2) {
					angle = fpScaleWibblePhase + 4194304 & 0xffffff;
				} else {
					angle = fpScaleWibblePhase;
				}
				int scale = FixedPoint.sinLut(angle);
				int offset = ((fpScaleWibbleSize ^ scale) & 0x8000000) != 0
						? -(int) ((long) -scale * fpScaleWibbleSize >> 16)
						: (int) ((long) scale * fpScaleWibbleSize >> 16);
				animSprite.fpScale += offset;

			}

			// Alpha goes into the top byte of the tint as fpFadeAlpha × 255 >> 16, so 0.5 (32768)
			// gives 127; 1.0 or more gives 0xff.
			animSprite.tintColor = tintColor;
			if (fpFadeAlpha >= 65536)
				animSprite.tintColor |= 0xff000000;
			else
				animSprite.tintColor |= (fpFadeAlpha * 255 < 0 ? -(-(fpFadeAlpha * 255) >> 16)
						: fpFadeAlpha * 255 >> 16) << 24;
			// The second pass uses blend mode 1 and the first uses 0; the sprite applies the mode.
			animSprite.blendMode = renderPass2 ? 1 : 0;
			animSprite.paint(g, tempPos[0], tempPos[1]);

			// While anim set 27 is vulnerable, the crab boss controller draws the weak spot over
			// it.
			if ((animSet == 27)
					&& (animState == eAnimStateVulnerable)) {
				GameLogic.crabBossController.drawWeakSpot(g);
			}

		}

	}

	/**
	 * Draws the sprite at a given screen point at full opacity, with no visibility, culling, fade
	 * or wibble handling.
	 */
	public void paintFakeShark(Graphics g, int x, int y) {
		animSprite.flipped = !facingLeft;
		animSprite.fpRot = fpRot;
		animSprite.fpScale = fpScale;
		animSprite.tintColor = 0xffffffff;
		animSprite.blendMode = 0;
		animSprite.paint(g, x, y);
	}

	/**
	 * Advances the sprite by the frame time scaled by fpAnimScaleRate. A rate of 2.0 (0x20000)
	 * with dt 0.05 advances 0.1 s, and a charging player doubles that again.
	 */
	public void updateAnimation() {
		if (hidden)
			return;

		int delta = GameApp.fp_deltatime;

		if (fpAnimScaleRate != 65536) {
			if (((fpAnimScaleRate ^ delta) & 0x8000000) != 0)
				delta = -(int) ((long) -delta * fpAnimScaleRate >> 16);
			else
				delta = (int) ((long) delta * fpAnimScaleRate >> 16);
		}

		// player animates at double speed while charging
		if (objType == eTypePlayer) {
			if (fpPlayerChargeFactor > 0) {
				delta <<= 1;
			}
		}

		animSprite.animate(delta);
	}

	/**
	 * Integrates velocity into position, then applies the water-surface rule, compound attachment,
	 * level collision and the type-specific checks against the player. The old position saved in
	 * tempPos is what collReact restores. Extents are refreshed only after collision, so the
	 * hazard checks that follow use the final position.
	 */
	private void updateMovement() {

		int delta = GameApp.fp_deltatime;

		// Guard against huge deltatimes.
		final int cfpMaxPhysicsDelta = 6553; // equivalent to 10 fps
		// Clamping dt to 0.1 s (6553) keeps a single physics step short after a long frame, so an
		// object moves at most a tenth of a second's worth.
		if (delta >= cfpMaxPhysicsDelta)
			delta = cfpMaxPhysicsDelta;

		// make backup of old position...
		GameObj.tempPos[0] = fpPos[0];
		GameObj.tempPos[1] = fpPos[1];

		// Euler step, pos += vel × dt: a velocity of 4.0 at dt 0.05 moves 0.2 units.
		fpPos[0] += ((fpVel[0] ^ delta) & 0x8000000) != 0 ? -(int) ((long) -fpVel[0] * delta >> 16)
				: (int) ((long) fpVel[0] * delta >> 16);
		fpPos[1] += ((fpVel[1] ^ delta) & 0x8000000) != 0 ? -(int) ((long) -fpVel[1] * delta >> 16)
				: (int) ((long) fpVel[1] * delta >> 16);

		// update collision reaction timer
		fpCollReactBlend -= ((0x10000 ^ delta) & 0x8000000) != 0 ? -(int) (-delta * 65536L >> 16)
				: (int) (delta * 65536L >> 16);
		if (fpCollReactBlend < 0)
			fpCollReactBlend = 0;

		// Ignore collisions if going above water?
		boolean flagCanGoAboveWater = ((typeData[animSet][eDataFlags] & eFlagCanGoAboveWater) != 0);
		boolean canGoAboveWater = flagCanGoAboveWater;
		// A dying NPC is allowed above the surface, so death motion is not clamped at the water
		// line.
		if (objType != eTypePlayer) {
			if (animState == eAnimStateDie)
				canGoAboveWater = true;
		} else {
			// special player stuff...
			if (fpCollReactBlend > 49152)
				fpPlayerNoBreachTimer = 0;
			if (fpPlayerNoBreachTimer > 0) {
				fpPlayerNoBreachTimer -= delta;
				fpPlayerNoBreachTimer = (fpPlayerNoBreachTimer > 0) ? fpPlayerNoBreachTimer
						: 0;
			} else {
				// Both branches set canGoAboveWater, so once the no-breach timer is zero the
				// player is never held under. They differ only in which crossing they detect,
				// comparing the saved old y with the new y.
				if (tempPos[1] < cfpWaterHeight) {
					canGoAboveWater = true;
					if (fpPos[1] >= cfpWaterHeight) {
						// player entered the water
						fpPlayerNoBreachTimer = 32768;
						if (fpVel[1] > 655360)
							doSplashFX(eSplashEnterWater, fpPos[0]); // splash in!
						else
							doSplashFX(eSplashEnterWaterSmall, fpPos[0]); // splash in!
						game.checkHighestJumpAch();
					}
				} else {
					canGoAboveWater = true;
					if (fpPos[1] < cfpWaterHeight) {
						// player left the water
						if (fpVel[1] < -655360)
							doSplashFX(eSplashExitWater, fpPos[0]); // splash out
						else
							doSplashFX(eSplashExitWaterSmall, fpPos[0]); // splash out
					}
				}
			}

			// track highest jump...
			if (game.gameState == GameLogic.eStateGameplay) // recording
									// stats?
			{
				// Height above the surface: the water line minus y, which is positive when
				// airborne because y grows downwards.
				int fpJumpHeight = cfpWaterHeight - fpPos[1];
				if (fpJumpHeight > 0 && fpJumpHeight > game.fpHighestJump)
					game.fpHighestJump = fpJumpHeight;

				// Distance moved this frame, sqrt(dx² + dy²), with each square taken in 16.16.
				int vel = FixedPoint.sqrt_bits((int) ((long) (fpPos[0] - tempPos[0]) * (fpPos[0] - tempPos[0]) >> 16)
						+ (int) ((long) (fpPos[1] - tempPos[1]) * (fpPos[1] - tempPos[1]) >> 16));
				game.fpTotalDistSwam += vel;
				// Each whole 10000 units carries into the integer counter and triggers the
				// distance achievement check.
				if (game.fpTotalDistSwam > cfpTenThousand) {
					game.fpTotalDistSwam -= cfpTenThousand;
					game.totalDistSwam += 10000;
					game.checkDistanceAchs();
				}
			}
		}

		boolean bounceOSSurface = false; // HACK: repel objects coming up
										// to the surface of the water
		// keep objects below the water surface
		if ((fpPos[1] < cfpWaterHeight) && !canGoAboveWater) {
			// Objects not allowed out of the water are held at the surface with their vertical
			// speed zeroed. An uncharged player meeting it gets a 0.25 s no-breach window, and an
			// NPC coming up from below is flagged for a fake bounce.
			fpPos[1] = cfpWaterHeight;
			fpVel[1] = 0;
			if (objType == eTypePlayer) {
				if (fpPlayerChargeFactor == 0) {
					// player colliding with the surface of the water
					fpPlayerNoBreachTimer = 16384;
				}
			} else {
				if (tempPos[1] > cfpWaterHeight) {
					bounceOSSurface = true;
				}
			}
		}

		// special case: if it is attached, set position relative to
		// "parent"...
		if (compoundObjType == eCompoundChild) {
			int yExtra = ((FixedPoint.sinLut(aiTargetObj.fpRot) ^ fpAIHomePos[0]) & 0x8000000) != 0
					? -(int) ((long) -FixedPoint.sinLut(aiTargetObj.fpRot) * fpAIHomePos[0] >> 16)
					: (int) ((long) FixedPoint.sinLut(aiTargetObj.fpRot) * fpAIHomePos[0] >> 16);
			fpPos[0] = fpAIHomePos[0] + aiTargetObj.fpPos[0];
			fpPos[1] = fpAIHomePos[1] + aiTargetObj.fpPos[1] + yExtra;
		}

		// special case: create splash effect if jet ski "hits" water surface
		if (objType == eTypeJetSki) {
			// A jet ski splashes when it drops through its ride height, 2.5 above the water line,
			// at more than 10 units per second downward.
			final int jsHeight = cfpWaterHeight - cfpJetSkiSurfaceOffsetY;
			if ((tempPos[1] < jsHeight) && (fpPos[1] >= jsHeight)
					&& (fpVel[1] > 655360)) {
				doSplashFX(eSplashJetSkiEnterWater, fpPos[0]); // splash!
			}
		}

		// check collisions with level
		boolean collided = false;
		// Types that may go above water, and both halves of a compound, skip level collision.
		// Projectiles always collide, and a dying or beached player never does.
		boolean canCollide = !((flagCanGoAboveWater)
				|| (compoundObjType != eCompoundNone));
		if (objType == eTypeProjectile) {
			// projectiles always collide with the level
			canCollide = true;
		}
		if (objType == eTypePlayer) {
			if (animState == eAnimStateDie) {
				canCollide = false;
			}
		}
		if (objType == eTypePlayer) {
			if (playerBeached) {
				canCollide = false;
			}
		}
		// Big-collision types hand canMoveTo a quarter of their basic width and height as well as
		// the two positions.
		boolean bigCollision = (typeData[animSet][eDataFlags] & eFlagBigCollision) != 0;
		if (canCollide) {
			TiledLevel tiledLevel = GameScreen.tiledLevel;
			if (bigCollision) {
				if (!tiledLevel.canMoveTo(tempPos, fpPos,
						fpBasicExtents[2] >> 2, fpBasicExtents[3] >> 2)) {
					collided = true;
					// A player who hits the level having started the frame above the surface is
					// beached. The message appears at most once a second, and collReactBeached
					// throws the player back towards the last underwater position.
					boolean beached = ((tempPos[1] < cfpWaterHeight) && (objType == eTypePlayer));
					if (beached) {
						// play text on screen: BEACHED!
						if (fpBeachedTextLockTimer == 0) {
							GameApp.gameScreen.addEatTextMessageFixed(
									"BEACHED!", -49088);
							fpBeachedTextLockTimer = 65536;
						}
						collReactBeached(tempPos);
					} else
						collReact(TiledLevel.collResultNormal, tempPos);
				}
			} else {
				// Crabs are skipped here; updateCrabMovement snaps them to the floor or ceiling
				// itself.
				if (objType != eTypeCrab) {
					if (!tiledLevel.canMoveTo(tempPos, fpPos)) {
						collided = true;
						collReact(TiledLevel.collResultNormal, tempPos);
					}
				}
			}
		}

		// HACK: bouncing off water surface
		if (bounceOSSurface) {
			// fpSolidNormal[2] is (0, -1), the upward normal, so collReact reflects or slides the
			// object away from the surface.
			collReact(fpSolidNormal[2], tempPos); // fake an upward normal
		}

		// count down ignore frames while not colliding
		if (!collided) {
			// The ignore counter falls only on hit-free frames; collReact refills it on any hit it
			// ignores.
			if (tempCollIgnoreFrames > 0) {
				tempCollIgnoreFrames--;
			}
		}

		// update extents & basic extents
		getExtents(fpExtents);
		updateBasicExtents();

		// projectiles/special objects check for collisions?
		if (objType == eTypeBoat) {
			checkBoatCollisionVsShark();
		} else if (objType == eTypeMine) {
			checkMineCollisionVsShark();
		} else if (objType == eTypeSub) {
			checkSubCollisionVsShark();
		} else if (objType == eTypeProjectile) {
			// special case 1: collision with floor etc. = destroyed
			if (collided) {
				GameScreen.effects.create(5, 1, fpPos[0],
						fpPos[1]);
				requestDelete();
				return;
			}
			checkProjectileCollisionVsShark();
		} else if (animSet == 5) {
			checkSailfishCollisionVsShark();
		}

		// do special player stuff...
		if (objType == eTypePlayer) {
			// The player's mouth position is refreshed last, after collision has fixed the final
			// position.
			refreshMouthPos();
		}
	}

	/**
	 * Deletes an object once it leaves the spawner cull rect. The exceptions are the player,
	 * compound parents, objects with a detached child, anim set 31 while under 30 s into its anim
	 * state, an anim set 35 mine that is counting down, and the crab boss while its controller
	 * refuses.
	 */
	private void updateCulling() {
		if (deleted) {
			return;
		}

		// the player is never culled
		if (objType == eTypePlayer) {
			return;
		}

		if (compoundObjType == eCompoundParent) {
			return;
		}

		if (detachedChild != null) {
			// a child is attached, do not cull this

			return;

		}

		if (animSet == 31) {
			if (fpAnimStateTime < 1966080) {
				return;
			}
		}

		if (animSet == 35) {
			if (fpAIMiscTimer > 0) {
				return;
			}
		}

		// the crab boss decides itself when it may be culled
		if (animSet == 27) {
			if (!CrabBossController.instance.canCull()) {
				return;
			}
		}

		// Cull off-screen fish
		int[] rectCullSpawner = game.rectCullSpawner;

		// crab boss uses the huge cull rect
		if (animSet == 27) {
			// The crab boss is tested against the larger cull rect.
			rectCullSpawner = game.rectCullHugeSpawner;
		}

		boolean cull = false;

		// Unspawned objects are tested by their position point and spawned ones by their extents;
		// spawned objects whose spawner is in state 1 are never culled here.
		if (spawner == -1) {
			// not spawned - test the position point
			if (!collTestPointVsRect(fpPos[0], fpPos[1],
					rectCullSpawner)) {
				cull = true;
			}
		} else {
			// spawned - test the extents, unless the spawner is in state 1
			if (game.spawner.getSpawnerState(spawner) != 1
					&& !collTestRect(rectCullSpawner)) {
				cull = true;
			}

		}

		if (cull) {
			// notify the spawner of the cull
			if (spawner != -1) {
				// Objects already in post-death are not reported to the spawner as culled.
				if (animState != eAnimStatePostDeath) {
					game.spawner.notifyObjectCulled(spawner);
				}
			}

			// HACK: culling compound objects
			if (compoundObjType == eCompoundChild) {
				aiTargetObj.requestDelete();
			} else if (detachedParent != null) {
				detachedParent.detachedChild = null;
				detachedParent.requestDelete();
			}

			requestDelete();
		}
	}

	/**
	 * Sets up the player: resets the statics, then picks level 0, or the top sharkTable row when
	 * cheat 0 is on. setSharkLevel writes through game.player, so this object must already be
	 * game.player.
	 */
	public void initPlayer() {
		objType = eTypePlayer;
		resetPlayer();
		if (FrontEnd.instance.isCheatEnabled(0))
			setSharkLevel(sharkTable.length - 1, false, false);
		else
			setSharkLevel(0, false, false);
		animSet = 0;
		animState = eAnimStateNone;
	}

	/**
	 * Marks this object as a player drawn with anim set 0, without touching the shared player
	 * statics or the level.
	 */
	public void initFakePlayer() {
		objType = eTypePlayer;
		animSet = 0;
		animState = eAnimStateNone;
	}

	public AnimSprite animSprite = null;// animation data

	public int objType; // type of object
	boolean hidden; // set to true to ignore this object

	public int spawner; // spawner point that spawned this object (may be -1)
	public int shoal; // shoal this fish is part of (may be -1)

	/**
	 * World position of the object's centre in 16.16; the extents are built around it.
	 */
	public int[] fpPos = new int[2];

	// velocity
	public int fpVel[] = new int[2];

	// frame countdown, decremented each frame without a level collision
	public int tempCollIgnoreFrames;

    public int[] fpExtents = new int[4]; // used for collision checking
	public int[]			fpBasicExtents = new int[4];/// The basic extents defined for	this type of object	(always	the same)

	// Special swimming anim state (-1 if unset)
	public int specialSwimAnim;

	// ambient sound loop
	public int loopCounter;
	public int loopCounterType;

	// home point
	public int fpAIHomePos[] = new int[2];

	/**
	 * The object pool's allocation flag; reset leaves it alone.
	 */
	public boolean allocated = false;

   // Flags.
   public boolean             deleted = false;

	/**
	 * Set while the player overlaps a boat, so one contact gives one jolt; it clears when they
	 * separate.
	 */
	public boolean joltLock;

	// tint colour (RGB)
	public int tintColor;

	/**
	 * Ceiling-walking crabs use this: updateCrabMovement snaps them to the ceiling, and
	 * aiGotoStateFallFromCeiling clears it.
	 */
	public boolean			onCeiling;		/// Used by wanderers that can be on the walls or ceilings

	/**
	 * Counts gib effects for persons; spawnRandomBlood stops at two.
	 */
	public int numGibsSpawned; // number of gibs spawned

    // temp stuff
    int[] fpNormal = new int[2];

	// ================================ SPRITE BASICS =================================

	// assigns basic data to a new game object
	public void initNewObj(int newAnimSet, int fpX, int fpY, int newSpawner, int newShoal) {
		// Turns a reset object into an instance of anim set newAnimSet at (fpX, fpY). It reads the
		// set's typeData row, counts the object active, starts its ambient loop, picks scale and
		// speed at random within the row's ranges, and enters the set's starting AI and anim
		// state. Extents are computed after nextAnimState so that getExtents sees the new clip's
		// frame.
		animSet = newAnimSet;

		int[] data = typeData[animSet];
		
		// count number alive at any time (for spawn limit)
		game.npcNumActive[animSet]++;
		game.npcMostRecentSpawn[animSet] = this;
		
		// check start of ambient audio loops
		checkStartAmbientLoop();
		
		objType = data[eDataType];
		int newMoveSpeedMin = data[eDataSpeedMin];
		int newMoveSpeedMax = data[eDataSpeedMax];
		int newEvadeSpeed = data[eDataEvadeSpeed];
		int npcRangeOffX = data[eDataWanderRangeX];   // used to offset it from x and y spawn coords
		int npcRangeOffY = data[eDataWanderRangeY];
		int typeFlags = data[eDataFlags];
		
		// Keeps the wander range out of the top 2 units of water for submerged types. Example: fpY
		// 5 with range 4 reaches 1, which is above the safe height of 4, so the range becomes 5 -
		// 4 = 1; a spawn above the safe height gets range 0.
		if ((fpY - npcRangeOffY < cfpSafeWaterHeight) && (typeFlags & (eFlagAtSurface | eFlagCanGoAboveWater)) == 0) {
			// unless type flags 0x01 or 0x08 are set, keep wander range below the safe water height
			if (fpY < cfpSafeWaterHeight) {
				npcRangeOffY = 0;	// snap to surface
			} else {
				npcRangeOffY = fpY - cfpSafeWaterHeight;	// don't go outside surface limit
			}
		}
		
		animState = eAnimStateNone;
		spawner = newSpawner;
		shoal = newShoal;
		
		fpPos[0] = fpX;
		fpPos[1] = fpY;
		
		// if obj is on water surface then snap it to it
		if ((typeFlags & eFlagAtSurface) != 0) {	
			// Surface types are placed exactly on the water line, whatever spawn height they were
			// given.
			fpPos[1] = cfpWaterHeight;
		}
		
		// ============ SPECIAL OBJ CASES =============
		
		if (animSet == 28) {	 		// jet ski
			// The jet ski starts 0.2 below its ride height: 2 - (2.5 - 0.2) = -0.3.
			fpY = cfpWaterHeight - (cfpJetSkiSurfaceOffsetY - cfpJetSkiSpawnOffsetY);
			fpPos[1] = fpY;
			aiMiscData = 0;   // anim phase
		} else if (animSet == 32) {		// rubber ring
			// The rubber ring sits at 2 - 1.75 = 0.25, and its bob range replaces the Y wander
			// range.
			fpY = cfpWaterHeight - cfpRubberRingSurfaceOffsetY;
			fpPos[1] = fpY;
			npcRangeOffY = cfpRubberRingBobbingRangeY;   // move slightly above the surface	
		}
		
		// all NPCs of a given type have the same size (+ variance)
		fpScale = GameLogic.randRange(data[eDataScaleMin], data[eDataScaleMax]); 
		fpHealth = 100 * 0x10000;
		
		// check for special swim anim
		if (animSet == 8 || animSet == 25) {
			// pick variant of swim
			int variant;
			if (animSet == 8) {
				variant = GameLogic.randRange(0,5);
			} else {
				// when from spawners the variants are set in edit
				variant = game.spawner.spawners[spawner][10]; 
			}
			
			switch (variant) {
			case 0: specialSwimAnim = 2; break;
			case 1: specialSwimAnim = 16; break;
			case 2: specialSwimAnim = 17; break;
			case 3: specialSwimAnim = 18; break;
			case 4: specialSwimAnim = 19; break;
			case 5: specialSwimAnim = 20; break;
			}
		} else if (animSet == 33) {
			// pick variant of swim
			int variant = game.spawner.spawners[spawner][10]; // taken from spawner
			
			switch (variant) {
			case 0: specialSwimAnim = 1; break;
			case 1: specialSwimAnim = 16; break;
			case 2: specialSwimAnim = 17; break;
			case 3: specialSwimAnim = 18; break;
			}
		}
				
		// assign correct basic AI / anim type for each object
		switch(animSet) {
		
		case 10:
		case 11:
		case 15:
		case 16:
		case 21:
		case 22:
		case 23:
		case 24:
		case 33:
		case 35:
			nextAnimState(eAnimStateIdle);
			aiGotoStateIdle();
			break;
			
		case 19:
		case 20:
			nextAnimState(eAnimStateIdle);
			break;
			
		case 27:
			nextAnimState(eAnimStateSwim);
			aiGotoStateBossControl();
			break;
			
		case 30:
			nextAnimState(eAnimStateIdle);
			aiGotoStateIdle();
			
			GameScreen.effects.preSpawn(24,
					cfpToxicBarrelSpawnTime,
					fpPos[0], fpPos[1]);
			break;
			
		case 31:
			nextAnimState(eAnimStateFly);
			break;
			
		default:
			int newMoveSpeed = GameLogic.randRange(newMoveSpeedMin, newMoveSpeedMax); // choose value in found range
			fpMoveSpeed = newMoveSpeed;
			fpInitSpeed = newMoveSpeed;
			fpEvadeSpeed = newEvadeSpeed;
			nextAnimState(eAnimStateSwim);
			// randomly move
			fpAIWanderPhaseX = GameLogic.randAngle();
			fpAIWanderPhaseY = GameLogic.randAngle();
			aiInitStateWander(fpX, fpY, npcRangeOffX, npcRangeOffY);
			
			// this NPC gets an initial delay before it can fire
			if (animSet == 18) {
				fpFireDelay = 131072;
			}
			break;
		}
		
		getExtents(fpExtents);
		initBasicExtents();

		// At-floor types (flag 0x80) rest on the floor, or upside down on the ceiling (half a
		// turn, 0x800000) when the spawner says so. initBasicExtents has already run, because
		// snapping uses the basic height. The home y is reset afterwards so that wandering starts
		// from the snapped height.
		if ((typeFlags & 0x80) != 0) {	// ceiling
			if (game.spawner.isSpawnedAtCeiling(spawner)) {
				onCeiling = true;
				// set position / rotation for ceiling
				snapToCeiling();
				fpRot = 0x800000;
				
			} else {
				snapToFloor();
			}
			fpAIHomePos[1] = fpPos[1];	// re-set home
		}
	}

	// allow other objects to build this object
	public void initDynamite(GameObj player) {
		// Launches from one unit ahead of and two units above the player, with forward and upward
		// speeds picked around 7 to 8. It then flies under the projectile AI, where anim set 19
		// adds gravity and spin.
		fpPos[0] = player.facingLeft ? (player.fpPos[0] - 0x10000) : (player.fpPos[0] + 0x10000);
		fpPos[1] = player.fpPos[1] - 0x20000;
		fpVel[0] = GameLogic.randRange(0x70000,0x80000);
		fpVel[1] = GameLogic.randRange(-0x70000,-0x80000);
		if (player.facingLeft) {
			fpVel[0] = -fpVel[0];
		}
		fpRot = 0;
		aiGotoStateProjectileFly();
	}
	
	/**
	 * Aims at the player's current position at speed 16 and turns the sprite to match, then enters
	 * projectile flight. The rotation limit passed is exactly a quarter turn, which
	 * pointInDirection does not clamp. fpPos must be set before this is called.
	 */
	public void initTorpedo(GameObj launcher) {
		// get delta from torpedo to player
		tempPos[0] = game.player.fpPos[0] - fpPos[0];
		tempPos[1] = game.player.fpPos[1] - fpPos[1];
		
		VecMath.norm2d(tempPos, tempPos);
		fpVel[0] = (tempPos[0] & 0x08000000) != 0 ? -(int)((-tempPos[0] * 0x100000L) >> 16) : (int)((tempPos[0] * 0x100000L) >> 16);
		fpVel[1] = (tempPos[1] & 0x08000000) != 0 ? -(int)((-tempPos[1] * 0x100000L) >> 16) : (int)((tempPos[1] * 0x100000L) >> 16);
		pointInDirection(fpVel[0], fpVel[1], 0x400000, false, false);
		aiGotoStateProjectileFly();
	}
	
	/**
	 * Freezes the sprite on the frame that shows this item. collectBonus uses the same number,
	 * bonusFrame, for the item name, the collected bit and the level 0 sound.
	 */
	public void initBonusItem(int newFrame) {
		bonusFrame = newFrame;
		animSprite.pause(true);
		animSprite.setFrame(newFrame);
	}
	
	/**
	 * Applies a sharkTable row to game.player: health refills to HitPoints << 16, scale is set,
	 * fpSharkLevelFrac is recomputed and level achievements are checked. Example: level 3 gives
	 * health 130, scale 0.8 and frac (3 << 16) / 10 = 0.3. With showLevelUp it also shows the
	 * message, plays a sound and resizes the basic extents to the new scale.
	 */
	public static void setSharkLevel(int level, boolean showLevelUp, boolean adjustHealthBarSize) {
		int maxSharkLevel = sharkTable.length;
		
		sharkLevel = level;
		fpSharkLevelFrac = (level << 16) / (maxSharkLevel - 1);
		
		game.player.fpHealth = (sharkTable[level][eSharkHitPoints]) << 16;	// refill health
		game.player.fpScale = sharkTable[sharkLevel][eSharkSize];				// refresh scaling
		
		// show evolve text
		if (showLevelUp) {
			GameApp.gameScreen.addEatTextMessageFixed(level == maxSharkLevel - 1 ? "MAX LEVEL!" : "LEVEL UP!", -1);
			SoundBank.sfxPlay(17, false, 100, 0);

			game.player.initBasicExtents();
		}
		
		if (adjustHealthBarSize) {
			refreshHealthBarSize();
		}
		
		game.checkSharkLevelAch();
	}
	
	/**
	 * The health bar size is HitPoints / 2 percent, so 200 hit points fill 100.
	 */
	public static void refreshHealthBarSize() {
		GameApp.gameScreen.setHealthBarSizePerc(sharkTable[sharkLevel][eSharkHitPoints] >> 1);
	}
	
	/**
	 * Links this object as a child riding attachTo and records the child's offset from the parent.
	 * Both must already be in place, because the offset is taken from their positions at this
	 * moment.
	 */
	public void attachToParent(GameObj attachTo) {
		aiTargetObj = attachTo;
		compoundObjType = eCompoundChild;
		attachTo.aiTargetObj = this;
		attachTo.compoundObjType = eCompoundParent;
		
		// record child offset
		fpAIHomePos[0] = fpPos[0] - attachTo.fpPos[0];
		fpAIHomePos[1] = fpPos[1] - attachTo.fpPos[1];
	}
	
	/**
	 * Breaks a compound link from either end and places the child at parent position plus offset.
	 * Each half is recorded in the other's detached field, so culling and death can still find the
	 * pair. A child with a spawner sets column 9 of its spawner row to 1.
	 */
	public void detachParentAndChild() {
		GameObj child;	// for detaching
		GameObj parent;	// for detaching
		
		if (compoundObjType == eCompoundChild) {
			child = this;
			parent = aiTargetObj;
		} else {
			child = aiTargetObj;
			parent = this;
		}
		
		// link child to parent with suitable offset
		child.fpPos[0] = parent.fpPos[0] + child.fpAIHomePos[0];
		child.fpPos[1] = parent.fpPos[1] + child.fpAIHomePos[1];
		
		// break link between parent and child
		child.aiTargetObj = null;
		parent.aiTargetObj = null;
		
		child.compoundObjType = eCompoundNone;
		parent.compoundObjType = eCompoundNone;
		
		// put parent and child objects into spawn spots for other code to pick up
		child.detachedParent = parent;
		parent.detachedChild = child;
		
		// revive any linked spawner
		if (child.spawner != -1) {
			game.spawner.spawners[child.spawner][9] = 1;	// revive spawner
		}
	}
	

	/**
	 * Starts the clip of type animType from this anim set if AnimData has one. Otherwise nothing
	 * happens and the sprite keeps playing its current clip.
	 */
	public void playAnim(int animType, boolean loop, boolean pingPong) {
		// only play if this anim set has the anim
		int animSetPos = AnimData.findAnim(animSet, animType);
		if (animSetPos != -1 && AnimData.animSets[animSet][animSetPos] != null) {
			animSprite.startAnim(AnimData.animSets[animSet][animSetPos], animSetPos, loop, pingPong, 0x10000);
		}
	}
	
	/**
	 * Reads the sprite's status bits: 0x10 once a one-shot clip has finished, and 0x08 when a
	 * looping clip has wrapped.
	 */
	public boolean checkAnimFinished() {
		return (animSprite.playFlags & 0x10) != 0;
	}
	
	public boolean checkAnimLooped() {
		return (animSprite.playFlags & 0x08) != 0;
	}
	
	/**
	 * Enters an anim state once. A repeat call with the current state does nothing, so per-state
	 * setup such as random wibble, the penguin counter or the player's death sound runs only on a
	 * change. fpAnimStateTime restarts at 0, and any exception from the animation calls is caught
	 * and dropped.
	 */
	public void nextAnimState(int stateNum) {
		int animType;
		
		if (stateNum == animState) {
			return;			// nothing to change
		}
		
		animState = stateNum;
		fpAnimStateTime = 0;
		
		try {
			switch(stateNum) {
			case eAnimStateIdle: {
				// Idle loops play back and forth except for anim sets 33 and 71.
				boolean pingPong = (animSet != 33 && animSet != 71);
				animType = 1;
				if (specialSwimAnim != -1) {
					animType = specialSwimAnim;
				}
				playAnim(animType, true, pingPong);
				break;
			}
			case eAnimStateSwim: {
				int[] data = typeData[animSet];
				
				// The anim rate is picked between 0.25 and 0.33, the wibble rate between 100 and
				// 200 angle units per second, and the size is 0.05, doubled for anim set 52.
				if (objType == eTypeJellyfish || animSet == 52) {
					// wobble the scale
					fpAnimScaleRate = GameLogic.randRange(0x4000, 0x5555);
					fpScaleWibblePhase = GameLogic.randAngle();
					fpScaleWibbleRate = GameLogic.randRange(cfpJellyfishWibbleRateMin, cfpJellyfishWibbleRateMax);
					fpScaleWibbleSize = cfpJellyfishWibbleSize;
					if (animSet == 52) {
						fpScaleWibbleSize <<= 1;
					}
				}
				
				if (animSet == 14) {
					loopCounter = cPenguinNumFlapCycles;
					loopCounterType = 0;
				}

				boolean pingPong = (data[eDataFlags] & eFlagSwimLoopRegular) == 0; // type flag 0x10 turns ping pong off
				animType = 2;
				if (specialSwimAnim != -1) {
					animType = specialSwimAnim;
				}
				// A puffed object swims with anim type 23, and turns with type 24 further down.
				if (fpPuffTimer > 0) {
					animType = 23;
				}
				playAnim(animType, true, pingPong);
				break;
			}
			case eAnimStateTurn:
				switch (animSet) {
				case 2:
				case 3:
				case 5:
					// Anim sets 2, 3 and 5 turn at double anim speed; the turn handler restores
					// 1.0 when the clip ends.
					fpAnimScaleRate = 0x20000;   // blow up effect
					break;
				}
				
				animType = 3;
				if (fpPuffTimer > 0) {
					animType = 24;
					fpAnimScaleRate = 0x20000;   // blow up effect
				}
				playAnim(animType, false, false);
				break;
				
			case eAnimStateBite:
				if (objType == eTypePlayer) {
					fpAnimScaleRate = 0x20000;
				}
				playAnim(4, false, false);
				break;
			case eAnimStateCharge:
				playAnim(5, true, true);
				break;
			case eAnimStateDamage:
				playAnim(6, false, false);
				break;
			case eAnimStateDie:
				// Only persons loop their death clip. A dying player starts falling at
				// cfpSharkDrownSpeed, vibrates and plays its death sound, and anim set 29 plays
				// its death at half speed.
				playAnim(7, objType == eTypePerson, false);
				
				if (objType == eTypePlayer) {
					fpPlayerDeathFallSpeed = cfpSharkDrownSpeed;
					FrontEnd.vibrate(200);
					SoundBank.sfxPlay(42, false, 100, 0); 
				} 
				if (animSet == 29) {
					fpAnimScaleRate = 0x8000;   // shrink effect
				}
				break;
			case eAnimStateFall:
				playAnim(10, false, false);
				break;
			case eAnimStateShake:
				// The anim speed is interpolated by level, so a level fraction of 0.5 gives 1.5×
				// speed. This line resets playerShakeCount, which is why the bite handler saves
				// and restores the count around entering shake.
				playerShakeCount = 0;	// manage shaking
				playAnim(11, true, true);

				// anim scale rate grows with shark level
				fpAnimScaleRate = FixedPoint.linearInterpolate(fpSharkLevelFrac, 0x10000, 0x20000);
				break;
			case eAnimStatePuff:
				fpAnimScaleRate = 0x10000;   // no effect
				playAnim(9, false, false);
				break;
			case eAnimStateFly:
				fpAnimScaleRate = GameLogic.randRange(0x20000, 0x30000);
				playAnim(8, true, false);
				break;
			case eAnimStatePanic:
				playAnim(12, true, false);
				break;
			case eAnimStateLunge:
				fpAnimScaleRate = 0x18000;
				playAnim(9, false, false);
				break;
			case eAnimStateSimpleAttack:
			case eAnimStateCrabAttack:
			case eAnimStateShootAttack:
				fpAnimScaleRate = 0x10000;   // no effect
				playAnim(9, false, false);
				break;
			case eAnimStateThrowAttack:
				fpAnimScaleRate = 0x10000;   // no effect
				playAnim(9, false, false);
				// aiMiscData = 1 arms the throw, and updateAnimState spawns the projectile once,
				// after 0.75 s.
				aiMiscData = 1;
				break;
			case eAnimStatePostDeath:
				animType = 14;
				// Unspawned subs use anim type 15 in place of 14.
				if (objType == eTypeSub && spawner == -1) {
					animType = 15;
				}
				playAnim(animType, true, false);
				break;
			case eAnimStateVulnerable:
				fpAnimScaleRate = 0x10000;   // no effect
				playAnim(25, true, false);
				break;	
			default:
				break;
			}
		} catch (Exception ex) {
			// animation problems are ignored
		}
	}

    /**
     * Runs the per-state logic every frame. It advances the state timer and the jellyfish wibble
     * phase, then acts on finished or looped clips: it moves to the next state, applies attacks,
     * carries eaten objects, and fades and deletes the dead.
     */
    public void updateAnimState() {

        // update animation state time
        fpAnimStateTime += GameApp.fp_deltatime;

        // animate scale
        if (objType == eTypeJellyfish || animSet == 52) {
            // phase += rate × dt, wrapped to a full turn by & 0xFFFFFF.
            if (((fpScaleWibbleRate ^ GameApp.fp_deltatime) & 0x8000000) != 0) {
                fpScaleWibblePhase += -(int)((long)-fpScaleWibbleRate * (long)GameApp.fp_deltatime >> 16);
            } else {
                fpScaleWibblePhase += (int)((long)fpScaleWibbleRate * (long)GameApp.fp_deltatime >> 16);
            }
            fpScaleWibblePhase &= 0xFFFFFF;
        }


        // update animation state on individual basis
        switch (animState) {
            case eAnimStateSwim:

                // Each completed loop counts down. After 2 flap loops the set switches to 5 glide
                // loops with anim 13, then back to flapping.
                if (animSet == 14) {
                    // alternate between two looping animations
                    if (checkAnimLooped()) {
                        loopCounter--;
                        if (loopCounter <= 0) {
                            if (loopCounterType == 0) {
                                playAnim(13, true, false);
                                loopCounterType = 1;
                                loopCounter = cPenguinNumGlideCycles;
                            } else {
                                playAnim(2, true, false);
                                loopCounterType = 0;
                                loopCounter = cPenguinNumFlapCycles;
                            }
                        }
                    }
                }

                // A person within 2 units of the surface splashes on about a quarter of its
                // frames, 2 units to a random side.
                if (objType == eTypePerson) {
                    // check to see if it should make a splash near the water surface
                    if (Math.abs(fpPos[1] - cfpWaterHeight) < 131072) {
                        if (GameLogic.randRange(0, 100) < cSwimmerRandomSplashPerc) {
                            doSplashFX(eSplashSwimmerSwim, fpPos[0] + (GameLogic.randBoolean() ? 131072 : -131072));
                        }
                    }
                }
                break;
            case eAnimStateTurn:

                // check if animation finished
                if (checkAnimFinished()) {
                    // reverse facing direction
                    facingLeft = !facingLeft;
                    fpAnimScaleRate = 65536;
                    if (objType == eTypePerson && aiState == eAIStateEvade) {
                        nextAnimState(eAnimStatePanic);
                    } else {
                        nextAnimState(eAnimStateSwim);
                    }
                }
                break;
            case eAnimStateBite:

                // check if animation finished
                if (checkAnimFinished()) {
                    // some objs need to be shaken before kill - if required, then switch to shake state
                    if (playerNumShakesRequired > 0) {
                        fpAnimScaleRate = 65536;
                        int temp = playerShakeCount;
                        biteKill();
                        nextAnimState(eAnimStateShake);
                        playerShakeCount = temp;
                    } else {
                        biteKill();
                    }
                }
                break;
            case eAnimStateDamage:
                if (checkAnimFinished()) {
                    nextAnimState(eAnimStateSwim);
                }
                break;
            case eAnimStateDie:
                // During gameplay a finished death clip moves the game to state 3; the player
                // skips the NPC death handling below.
                if (objType == eTypePlayer) {
                    // if playing the real game, then move on once the animation finished
                    if (game.gameState == GameLogic.eStateGameplay && checkAnimFinished()) {
                        game.nextGameState(3);
                    }
                    break;
                }

                int dieType = typeData[animSet][eDataDieType];
                // Eaten objects ride fpPlayerMouthPos plus an offset kept in fpAIHomePos. Each
                // frame the offset is pulled at 8 units per second into a box of ±1 × player scale
                // in X and 0 in Y. Example: at dt 0.05 it moves 0.4 units a frame. After 0.25 s it
                // slides along the throat, against the player's horizontal motion.
                if (dieType == eDieInMouth) {
                    // obj's position relative to player's mouth position
                    int fpObjX = fpAIHomePos[0];
                    int fpObjY = fpAIHomePos[1];
                    // move into mouth over time...
                    int fpMoveSpeed;
                    if (((cfpMouthDeathSuckInRate ^ GameApp.fp_deltatime) & 0x8000000) != 0) {
                        fpMoveSpeed = -(int) ((long) -cfpMouthDeathSuckInRate * (long) GameApp.fp_deltatime >> 16);
                    } else {
                        fpMoveSpeed = (int) ((long) cfpMouthDeathSuckInRate * (long) GameApp.fp_deltatime >> 16);
                    }

                    // move to central position in mouth
                    int fpMouthXLimit;
                    int fpMouthYLimit;
                    // apply shark scale to see how big inside mouth is
                    int fpSharkultScale = game.player.fpScale;
                    if (((cfpMouthDeathLimitX ^ fpSharkultScale) & 0x8000000) != 0) {
                        fpMouthXLimit = -(int) ((long) -cfpMouthDeathLimitX * (long) fpSharkultScale >> 16);
                    } else {
                        fpMouthXLimit = (int) ((long) cfpMouthDeathLimitX * (long) fpSharkultScale >> 16);
                    }
                    if (((cfpMouthDeathLimitY ^ fpSharkultScale) & 0x8000000) != 0) {
                        fpMouthYLimit = -(int) ((long) -cfpMouthDeathLimitY * (long) fpSharkultScale >> 16);
                    } else {
                        fpMouthYLimit = (int) ((long) cfpMouthDeathLimitY * (long) fpSharkultScale >> 16);
                    }
                    if (fpObjX < -fpMouthXLimit) {
                        fpAIHomePos[0] = GameLogic.moveValue(fpObjX, -fpMouthXLimit, fpMoveSpeed);
                    } else if (fpObjX > fpMouthXLimit) {
                        fpAIHomePos[0] = GameLogic.moveValue(fpObjX, fpMouthXLimit, fpMoveSpeed);
                    }
                    if (fpObjY < -fpMouthYLimit) {
                        fpAIHomePos[1] = GameLogic.moveValue(fpObjY, -fpMouthYLimit, fpMoveSpeed);
                    } else if (fpObjY > fpMouthYLimit) {
                        fpAIHomePos[1] = GameLogic.moveValue(fpObjY, fpMouthYLimit, fpMoveSpeed);
                    }

                    // then drift down the throat
                    if (fpAnimStateTime > cfpSwallowStartTime) {
                        int fpThroatTravelRate;
                        int fpDownThroatLimit;
                        if (((cfpSwallowRate ^ fpSharkultScale) & 0x8000000) != 0) {
                            fpThroatTravelRate = -(int) ((long) -cfpSwallowRate * (long) fpSharkultScale >> 16);
                        } else {
                            fpThroatTravelRate = (int) ((long) cfpSwallowRate * (long) fpSharkultScale >> 16);
                        }
                        if (((cfpSwallowMaxRange ^ fpSharkultScale) & 0x8000000) != 0) {
                            fpDownThroatLimit = -(int) ((long) -cfpSwallowMaxRange * (long) fpSharkultScale >> 16);
                        } else {
                            fpDownThroatLimit = (int) ((long) cfpSwallowMaxRange * (long) fpSharkultScale >> 16);
                        }

                        // travel direction depends on the shark's horizontal velocity
                        if (game.player.fpVel[0] < 0) {
                        } else {
                            fpThroatTravelRate = -fpThroatTravelRate;
                        }

                        // move down throat according to time
                        fpAIHomePos[0] += ((GameApp.fp_deltatime ^ fpThroatTravelRate) & 0x8000000) != 0
                                ? -(int) ((long) -fpThroatTravelRate * (long) GameApp.fp_deltatime >> 16)
                                : (int) ((long) fpThroatTravelRate * (long) GameApp.fp_deltatime >> 16);
                    }

                    // update object to shark's position
                    fpPos[0] = fpPlayerMouthPos[0] + fpAIHomePos[0];
                    fpPos[1] = fpPlayerMouthPos[1] + fpAIHomePos[1];

                    // The mouth offset shrinks to the centre during a turn, so the eaten object is
                    // hidden for the rest of its death.
                    if (game.player.animState == eAnimStateTurn) {
                        hidden = true;
                    }
                }

                // When a sub's death clip ends it becomes wreckage, shifted 7 units forwards and
                // sinking. A second anim set 18 object starts at the old position, sinks faster
                // and drifts the other way.
                if (dieType == eDieSub) {
                    if (checkAnimFinished()) {
                        // animation finished
                        nextAnimState(eAnimStatePostDeath);
                        fpVel[0] = facingLeft ? 65536 : -65536;
                        fpVel[1] = 131072;
                        int fpOffsetX = facingLeft ? 458752 : -458752;
                        fpPos[0] += fpOffsetX;
                        // spawn a second obj to bounce off to the other side
                        GameObj jetSkier = game.allocateGameObj();
                        jetSkier.initNewObj(18, fpPos[0] - fpOffsetX, fpPos[1], -1, -1);
                        jetSkier.aiGotoStateDie();
                        jetSkier.nextAnimState(eAnimStatePostDeath);
                        jetSkier.fpVel[0] = -fpVel[0];
                        jetSkier.fpVel[1] = 196608;
                        jetSkier.facingLeft = facingLeft;
                    }
                    break;
                }

                // The giant crab fades from 3 s to 4 s with alpha = 4.0 - time, so 3.5 s gives
                // 0.5. After 4 s it tells the boss controller and is deleted.
                if (dieType == eDieGiantCrab) {
                    if (fpAnimStateTime > 262144) {
                        game.crabBossController.notifyDeleted();
                        requestDelete();
                    } else if (fpAnimStateTime > 196608) {
                        // fade out
                        fpFadeAlpha = 262144 - fpAnimStateTime;
                    }
                    break;
                }

                // Generic death: blood every frame. The object is deleted once the player has done
                // all required shakes or has stopped biting and shaking; anim set 13 instead
                // becomes post-death, floats upward and spawns two effects.
                spawnRandomBlood();
                // check if player still collecting this obj
                boolean eatInterrupted = game.player.animState != eAnimStateBite && game.player.animState != eAnimStateShake;
                if (playerNumShakesRequired <= playerShakeCount || eatInterrupted) {

                    if (animSet == 13) {
                        nextAnimState(eAnimStatePostDeath);
                        fpVel[0] = 0;
                        fpVel[1] = -262144;
                        GameScreen.effects.create(13, 1, fpPos[0], fpPos[1]);
                        GameScreen.effects.create(14, 2, fpPos[0], fpPos[1]);
                        break;
                    }

                    // finished - deallocate
                    requestDelete();
                } else {
                    // still collecting this object - on the last shake fade it out
                    if (playerNumShakesRequired - playerShakeCount == 1) {
                        if (game.player.animState == eAnimStateShake) {
                            if (dieType == eDieInMouth && animSet != 13) {
                                fpFadeAlpha -= ((cfpDeathFadeRate ^ GameApp.fp_deltatime) & 0x8000000) != 0 ?
                                        -(int) ((long) -cfpDeathFadeRate * (long) GameApp.fp_deltatime >> 16) :
                                        (int) ((long) cfpDeathFadeRate * (long) GameApp.fp_deltatime >> 16);
                                if (fpFadeAlpha < 0) {
                                    fpFadeAlpha = 0;
                                }
                            }
                        }
                    }
                }
                break;
            case eAnimStateShake:
                // Each full loop counts one shake. On shakes 2, 5, 8 and so on, the requirement
                // drops by one and the player bites again, provided more than one shake would
                // remain. When the count reaches the requirement, the player swims again.
                if (checkAnimLooped()) {
                    // increase shake count
                    playerShakeCount++;
                    if (playerShakeCount % 3 == 2) {
                        // reduce required shakes by one
                        if (playerNumShakesRequired > playerShakeCount + 1) {
                            playerNumShakesRequired--;
                            nextAnimState(eAnimStateBite);
                        }
                    }

                    // if required number of shakes met then go back
                    if (playerShakeCount >= playerNumShakesRequired) {
                        playerNumShakesRequired = 0;
                        fpAnimScaleRate = 65536;
                        nextAnimState(eAnimStateSwim);
                    }
                }
                break;
            case eAnimStatePuff:
                if (checkAnimFinished()) {
                    // After the puff clip, the fish stays puffed for 3 seconds, counted down by
                    // the puff AI state.
                    fpPuffTimer = 196608; // 3 seconds puffed time left
                    nextAnimState(eAnimStateSwim);
                }
                break;
            case eAnimStatePanic:
                // check to see if it should make a splash near the water surface
                if (objType == eTypePerson) {
                    if (Math.abs(fpPos[1] - cfpWaterHeight) < 131072) {
                        if (GameLogic.randRange(0, 100) < cSwimmerRandomSplashPerc) {
                            doSplashFX(eSplashSwimmerSwim, fpPos[0] + (GameLogic.randBoolean() ? 131072 : -131072));
                        }
                    }
                }
                break;
            case eAnimStateLunge:
                // check if animation finished
                if (checkAnimFinished()) {

                    // check if lunge has struck anything
                    checkAttackCollisionVsShark();

                    // normalise vector to unit length and scale it by 4
                    VecMath.norm2d(fpVel, fpVel);
                    fpVel[0] = ((fpVel[0] ^ 0x40000) & 0x8000000) != 0 ? -(int) (-fpVel[0] * 262144L >> 16)
                            : (int) (fpVel[0] * 262144L >> 16);
                    fpVel[1] = ((fpVel[1] ^ 0x40000) & 0x8000000) != 0 ? -(int) (-fpVel[1] * 262144L >> 16)
                            : (int) (fpVel[1] * 262144L >> 16);

                    nextAnimState(eAnimStateSwim);
                }
                break;
            case eAnimStateSimpleAttack:
                if (checkAnimFinished()) {
                    checkAttackCollisionVsShark();
                    nextAnimState(eAnimStateSwim);
                }
                break;
            case eAnimStateCrabAttack:
                // The hit test runs on every update that shows cCrabAttackFrame, before the clip
                // ends.
                if (checkAnimFinished()) {
                    nextAnimState(eAnimStateSwim);
                } else if (animSprite.getFrame() == cCrabAttackFrame) {
                    // attack frame
                    checkAttackCollisionVsShark();
                }
                break;
            case eAnimStateShootAttack:
                if (checkAnimFinished()) {
                    nextAnimState(eAnimStateSwim);
                }
                break;
            case eAnimStateThrowAttack:

                // spawn the projectile part way through the animation
                if (aiMiscData == 1) {
                    // The projectile is spawned 0.75 s into the throw, and aiMiscData is cleared
                    // so this happens once.
                    if (fpAnimStateTime > 49152) {
                        aiMiscData = 0;
                        game.spawner.spawnProjectile(this);
                    }
                }

                if (checkAnimFinished()) {
                    nextAnimState(eAnimStateIdle);
                }
                break;
            case eAnimStatePostDeath:

                // Sub wreckage lasts 5 s and fades over its last second, with alpha = time left /
                // 1.0, so 0.25 s left gives 0.25. Other wreckage lasts 3 s.
                if (objType == eTypeSub) {

                    if (GameLogic.randBoolean()) {
                        GameScreen.effects.create(2, 1, fpPos[0], fpPos[1]);
                    }

                    if (fpAnimStateTime > cfpSubPostDeathTime) {
                        requestDelete();
                    } else {
                        int fpRemainingTime = cfpSubPostDeathTime - fpAnimStateTime;
                        if (fpRemainingTime < cfpPostDeathFadeTime) {
                            // fade out
                            fpFadeAlpha = (int) (((long) fpRemainingTime << 16) / (long) cfpPostDeathFadeTime);
                        }
                    }

                } else {

                    if (GameLogic.randBoolean()) {
                        GameScreen.effects.create(1, 1, fpPos[0], fpPos[1]);
                    }


                    if (fpAnimStateTime > cfpDefaultPostDeathTime) {
                        requestDelete();
                    } else {
                        int fpRemainingTime = cfpDefaultPostDeathTime - fpAnimStateTime;

                        if (fpRemainingTime < cfpPostDeathFadeTime) {
                            // fade out
                            fpFadeAlpha = (int) (((long) fpRemainingTime << 16) / (long) cfpPostDeathFadeTime);
                        }
                    }

                }
                // falls through
            case eAnimStateFall:
                // A finished fall clip leaves the object 1 unit under the surface, stopped and
                // swimming, with a splash.
                if (checkAnimFinished()) {
                    // tread water at the surface
                    fpPos[1] = cfpWaterHeight + cfpFishermanTreadWaterOffsetY;
                    fpVel[0] = 0;
                    fpVel[1] = 0;

                    nextAnimState(eAnimStateSwim);
                    doSplashFX(eSplashEnterWater, fpPos[0]);
                }
                break;
        }
    }

    /**
     * Column 8 of the type row indexes bloodTable, and 0 means no blood. Each row holds two effect
     * ids picked at random and a percent chance as a 16.16 value, compared against randRange(0,
     * 100) scaled to 16.16.
     */
    public void spawnRandomBlood() {
        // Column 8 chooses the blood row; a roll then decides whether this frame bleeds.
        int bloodTableIndex = typeData[animSet][eDataBloodType];
        if (bloodTableIndex != 0) {
            int[] row = bloodTable[bloodTableIndex];
            if ((GameLogic.randRange(0, 100) << 16) < row[eBloodRandomSpawnPerc]) {
                GameScreen.effects.create(GameLogic.randBoolean() ? row[eBloodFXSplat] : row[eBloodFXGib], 1, fpPos[0], fpPos[1]);

                // occasionally spawn some gibs
                if (objType == eTypePerson) {
                    if (numGibsSpawned < 2) {
                        if (GameLogic.randRange(0, 100) >= 90) {
                            numGibsSpawned++;
                            GameScreen.effects.create(15, 1, fpPos[0], fpPos[1]);
                        }
                    }
                }
                if (GameLogic.randBoolean()) {
                    GameScreen.effects.create(1, 1, fpPos[0], fpPos[1]);
                }

                // Anim set 13 adds four effects in the first second of its death.
                if (animSet == 13 && animState == eAnimStateDie && (fpAnimStateTime < 65536)) {
                    GameScreen.effects.create(1, 4, fpPos[0], fpPos[1]);
                }
            }
        }
    }

    public void aiGotoStateNone() {
        aiState = eAIStateNone;
    }

    /**
     * Enters idle. For the bobbing sets it resets the bob centre to the current position with a
     * random phase; sets 22 and 15 ride 2.5 and 2 units above the water line, and sets 35 and 11
     * clear their timer.
     */
    public void aiGotoStateIdle() {
        aiState = eAIStateIdle;

        // reset home position to current location
        switch (animSet) {
            case 10:
            case 11:
            case 15:
            case 22:
            case 24:
            case 35:
                fpAIHomePos[0] = fpPos[0];
                fpAIHomePos[1] = fpPos[1];
                fpAIWanderPhaseY = GameLogic.randAngle();
                // randomly flip to face left
                if (animSet == 10) {
                    facingLeft = GameLogic.randBoolean();
                }
                if (animSet == 22) {
                    fpAIHomePos[1] = cfpWaterHeight - 163840;
                } else if (animSet == 15) {
                    fpAIHomePos[1] = cfpWaterHeight - 131072;
                }
                if (animSet == 30) {
                    fpAIMiscTimer = 0;
                }
                if (animSet == 35) {
                    fpAIMiscTimer = 0;
                }
                if (animSet == 11) {
                    fpAIMiscTimer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the wander centre and ranges that updateSimpleMovement and the crab and rubber ring
     * movers read, and restores the initial speed and normal anim rate.
     */
    public void aiInitStateWander(int fpTargetX, int fpTargetY, int fpRangeX, int fpRangeY) {

        aiState = eAIStateWander;

        // remember home position
        fpAIHomePos[0] = fpTargetX;
        fpAIHomePos[1] = fpTargetY;
        // remember wander range
        fpAIWanderRangeX = fpRangeX;
        fpAIWanderRangeY = fpRangeY;

        // animate
        fpMoveSpeed = fpInitSpeed;
        fpAnimScaleRate = 65536;
    }

    /**
     * Resumes wandering around the existing home point at the initial speed.
     */
    public void aiGotoStateWander() {
        aiState = eAIStateWander;

        fpMoveSpeed = fpInitSpeed;
        fpAnimScaleRate = 65536;
    }

    /**
     * Subs start a 3-second move-and-hold toggle in the moving phase, aiMiscData 0.
     */
    public void aiGotoStateChase(GameObj cTarget) {
        aiState = eAIStateChase;

        aiTargetObj = cTarget;

        if (objType == eTypeSub) {
            fpAIMiscTimer = 196608;
            aiMiscData = 0;
        }
    }

    /**
     * Flees cFeared until the distance on either axis exceeds rangeAvoidSqu or the 1-second evade
     * timer runs out. Persons panic at normal anim speed, and others swim at double anim speed.
     */
    public void aiGotoStateEvade(GameObj cFeared, int rangeAvoidSqu) {
        aiState = eAIStateEvade;

        // have something to flee from
        aiTargetObj = cFeared;
        fpAIMaxChaseRange = rangeAvoidSqu;

        // evade speed
        fpMoveSpeed = fpEvadeSpeed;

        int nextAnimState;
        // check object type
        if (objType == eTypePerson) {
            fpAnimScaleRate = 65536;
            nextAnimState = eAnimStatePanic;
        } else {
            fpAnimScaleRate = 131072;
            nextAnimState = eAnimStateSwim;
        }

        fpEvadeTimer = 65536;

        if (animState != nextAnimState) {
            nextAnimState(nextAnimState);
        }
    }

    /**
     * Handles a kill once; a repeat call while already dying returns at once. It counts the kill,
     * awards score and health and extends the kill chain when the kill is worth points, splashes
     * for persons near the surface, and drops any detached-parent link. Then it deletes at once
     * (vanish, collecting bonuses) or starts the die animation for the die type.
     */
    public void aiGotoStateDie() {

        if (aiState == eAIStateDie) {
            return;
        }

        playerTotalEaten++;
        playerTotalSpecificEaten[animSet]++;

        game.checkSomethingEatenAchs(objType == eTypePerson);

        int typeData[] = GameObj.typeData[animSet];

        // add up health and score
        int iScoreValue = this.getPointsForKill();
        // don't bother calling this function if there is no score for it
        if (iScoreValue > 0) {
            // The player object receives the points and the row's health gain, which can promote
            // the shark.
            game.player.awardPointsAndHealth(iScoreValue, typeData[eDataHealthGain]);

            // update consecutive kill count
            game.updateKillChain();
        }

        // splash if near the water surface
        if (objType == eTypePerson) {
            if (Math.abs(fpPos[1] - cfpWaterHeight) < 131072) {
                doSplashFX(eSplashSwimmerGrabbed, fpPos[0]);
            }
        }

        // dissociate from detached parent if there is one
        if (detachedParent != null) {
            detachedParent.detachedChild = null;
            detachedParent = null;
        }

        int dieType = typeData[eDataDieType];
        if (dieType == eDieVanish) {
            if (typeData[eDataBloodType] != 0) {
                GameScreen.effects.create(6, 1, fpPos[0], fpPos[1]);
            }
            // check to see if it was a bonus and trigger
            if (objType == eTypeBonus) {
                collectBonus();
            }
            requestDelete();
        } else {
            // death anim to play
            fpAnimScaleRate = 65536;
            aiState = eAIStateDie;
            nextAnimState(eAnimStateDie);
            if (dieType == eDieDrown) {
                fpVel[0] = 0;
                fpVel[1] = 131072;
            } else if (dieType == eDieInMouth) {
                // remember position relative to the player's mouth
                fpAIHomePos[0] = fpPos[0] - fpPlayerMouthPos[0];
                fpAIHomePos[1] = fpPos[1] - fpPlayerMouthPos[1];
                fpVel[0] = 0;
                fpVel[1] = 0;
            } else if (dieType == eDieSub) {
                fpVel[0] = 0;
                fpVel[1] = 131072;
                GameScreen.effects.create(5, 1, fpPos[0], fpPos[1]);
            }
        }
    }

    /**
     * Scores the giant crab the same way aiGotoStateDie scores a kill, without a die state, splash
     * or zero-points test.
     */
    public void aiNotifyGiantCrabDied() {

        playerTotalEaten++;
        playerTotalSpecificEaten[animSet]++;

        game.checkSomethingEatenAchs(false);

        int typeData[] = GameObj.typeData[animSet];

        // add up health and score
        int iScoreValue = this.getPointsForKill();
        game.player.awardPointsAndHealth(iScoreValue, typeData[eDataHealthGain]);

        // update consecutive kill count
        game.updateKillChain();
    }

    /**
     * The fisherman is flung left at 6 units per second, and updateAIState zeroes his X speed once
     * the fall clip has ended.
     */
    public void aiGotoStateFallOutOfBoat() {
        aiState = eAIStateFallOutOfBoat;
        nextAnimState(eAnimStateFall);
        // set horizontal velocity to send man flying
        fpVel[0] = -cfpFishermanFallSpeedX;
    }

    /**
     * A puffing fish moves at half its initial speed.
     */
    public void aiGotoStatePuff() {
        aiState = eAIStatePuff;
        nextAnimState(eAnimStatePuff);
        fpMoveSpeed = fpInitSpeed >> 1;
    }

    /**
     * Keeps the current heading and sets the speed to half of fpMoveSpeed: 16 for most sets, and
     * -4 for set 29, which therefore lunges backwards.
     */
    public void aiGotoStateLunge() {
        aiState = eAIStateLunge;
        nextAnimState(eAnimStateLunge);

        if (animSet == 29) {
            fpMoveSpeed = -524288;
        } else {
            fpMoveSpeed = 2097152;
        }

        // normalise and scale by half the move speed
        VecMath.norm2d(fpVel, fpVel);
        fpVel[0] = ((fpVel[0] ^ fpMoveSpeed / 2) & 0x8000000) != 0 ? -(int) ((long) -fpVel[0] * (fpMoveSpeed / 2) >> 16)
                : (int) ((long) fpVel[0] * (fpMoveSpeed / 2) >> 16);
        fpVel[1] = ((fpVel[1] ^ fpMoveSpeed / 2) & 0x8000000) != 0 ? -(int) ((long) -fpVel[1] * (fpMoveSpeed / 2) >> 16)
                : (int) ((long) fpVel[1] * (fpMoveSpeed / 2) >> 16);
    }
	/**
	 * Angle of a shoal member around the shoal centre; anim set 25 also uses it to circle the
	 * player while evading.
	 */
	public int				fpShoalRotPhase;		/// Shoal wave phase for rotation

	/*
	 ===============================================================================
	 AI
	 ===============================================================================
	*/
	public void aiGotoStateSimpleAttack()
	{
		aiState = eAIStateSimpleAttack;
		nextAnimState( eAnimStateSimpleAttack );
	}

	public void aiGotoStateCrabAttack()
	{
		aiState = eAIStateCrabAttack;
		nextAnimState( eAnimStateCrabAttack );
	}

	/**
	 * Takes off away from the facing side, reversed for anim set 10, climbing at 4 to 5 units per
	 * second. Anim set 31 flies level instead, bobbing around its current height.
	 */
	public void aiGotoStateFlyAway()
	{
		// flee from the shark!
		aiState = eAIStateFlyAway;
		nextAnimState( eAnimStateFly );

		int vx = GameLogic.randRange( cfpPelicanFlySpeedXMin , cfpPelicanFlySpeedXMax );
		int vy = GameLogic.randRange( cfpPelicanFlySpeedYMin , cfpPelicanFlySpeedYMax );
		fpVel[ 0 ] = facingLeft ? -vx : vx;
		if( animSet == 10 ) fpVel[ 0 ] = - fpVel[ 0 ];
		fpVel[1] = -vy;

		if( animSet == 31 )
		{
			fpAIHomePos[ 1 ] = fpPos[ 1 ];
			fpAnimScaleRate =  65536;
			fpAIWanderPhaseY = GameLogic.randAngle();
			fpVel[ 1 ] = 0;
		}
	}

	public void aiGotoStateProjectileFly( )
	{
		aiState = eAIStateProjectileFly;
	}

	public void aiGotoStateBossControl( )
	{
		aiState = eAIStateBossControl;
	}

	public void aiGotoStateFallFromCeiling( )
	{
		aiState = eAIStateFallFromCeiling;
		nextAnimState( eAnimStateSwim );
		onCeiling = false;
	}

	/**
	 * Runs the player's update or the current AI state for NPCs. For NPCs the fire delay counts
	 * down first and stops at zero, so states can fire on fpFireDelay == 0.
	 */
	private void updateAIState()
	{
		if( objType == eTypePlayer )
			updatePlayer();
		else 
		{
			if ( fpFireDelay > 0 ) 
				fpFireDelay = ( ( fpFireDelay - GameApp.fp_deltatime ) > 0 ) ? ( fpFireDelay - GameApp.fp_deltatime ) : 0;

			switch( aiState )
			{
				case eAIStateIdle:
				{
					int scale;  // item specific code
					switch( animSet )
					{
						// Bobs ±0.2 around the home height at 100 angle units per second, and
						// takes off once the player is within 15 units horizontally and 3
						// vertically.
						case 10://PELICAN
						{
							int y_delta;

							scale = FixedPoint.sinLut( fpAIWanderPhaseY );

							if ( ( ( ( scale ^ cfpPelicanBobbingRangeY ) & 0x8000000 ) != 0 ) )	// signs differ?
								y_delta = -(int) ( ( (long) -scale * (long) cfpPelicanBobbingRangeY ) >> 16 );
							else
								y_delta = (int) ( ( (long) scale * (long) cfpPelicanBobbingRangeY ) >> 16 );

							fpPos[ 1 ] = fpAIHomePos[ 1 ] + y_delta;

							scale = cfpPelicanBobbingRate;
							if ( ( ( ( GameApp.fp_deltatime ^ scale ) & 0x8000000 ) != 0 ) )	// signs differ?
								fpAIWanderPhaseY += -(int) ( ( (long) -scale * (long) GameApp.fp_deltatime ) >> 16 );

							else
								fpAIWanderPhaseY += (int) ( ( (long) scale * (long) GameApp.fp_deltatime ) >> 16 );

							fpAIWanderPhaseY &= 0xFFFFFF;

							// "see" the shark?
							int rangeX = cfpBirdSeeSharkRangeX;
							int rangeY = cfpBirdSeeSharkRangeY;
							int distX = fpPos[ 0 ] - game.player.fpPos[ 0 ];
							int distY = fpPos[ 1 ] - game.player.fpPos[ 1 ];

							// abs()
							distX = ( distX < 0 ) ? -distX : distX;
							distY = ( distY < 0 ) ? -distY : distY;

							if( distX < rangeX && distY < rangeY )
								aiGotoStateFlyAway();
							break;
						}

						//////////////////////////////////////////////////////////////////////////////////
						case 15://BOAT
						case 22:
						{
							int y_delta;

							// Bob and tilt share one phase a quarter turn apart, so the boat is
							// level at the top and bottom of its bob and most tilted in between.
							scale = FixedPoint.sinLut( fpAIWanderPhaseY );

							if ( ( ( ( scale ^ cfpBoatBobbingRangeY ) & 0x8000000 ) != 0 ) )	// signs differ?
								y_delta = -(int) ( ( (long) -scale * (long) cfpBoatBobbingRangeY ) >> 16 );
							else
								y_delta = (int) ( ( (long) scale * (long) cfpBoatBobbingRangeY ) >> 16 );

							fpPos[ 1 ] = fpAIHomePos[ 1 ] + y_delta;

							scale = FixedPoint.sinLut(fpAIWanderPhaseY + 4194304 & 0xFFFFFF);

							if ( ( ( ( scale ^ cfpBoatBobbingRangeRot ) & 0x8000000 ) != 0 ) )	// signs differ?
								fpRot = (int) ( ( (long) -scale * (long) cfpBoatBobbingRangeRot ) >> 16 );
							else
								fpRot = -(int) ( ( (long) scale * (long) cfpBoatBobbingRangeRot ) >> 16 );

							fpRot &= 0xFFFFFF;

							scale = cfpBoatBobbingRate;
							if ( ( ( ( GameApp.fp_deltatime ^ scale ) & 0x8000000 ) != 0 ) )	// signs differ?
								fpAIWanderPhaseY += -(int) ( ( (long) -scale * (long) GameApp.fp_deltatime ) >> 16 );
							else
								fpAIWanderPhaseY += (int) ( ( (long) scale * (long) GameApp.fp_deltatime ) >> 16 );

							fpAIWanderPhaseY &= 0xFFFFFF;
						
							// do a little boat jolt!
							if( fpJoltPhase > 0 )
							{
								int y_joltoff = 65536 - fpJoltPhase;

								scale = FixedPoint.sinLut( y_joltoff << 7 );

								int amp;
								if ( ( ( ( cfpBoatMaxJoltRange ^ fpJoltScale ) & 0x8000000 ) != 0 ) )	// signs differ?
									amp = -(int) ( ( (long) -cfpBoatMaxJoltRange * (long) fpJoltScale ) >> 16 );
								else
									amp = (int) ( ( (long) cfpBoatMaxJoltRange * (long) fpJoltScale   ) >> 16 );

								int y_delta2;
								if ( ( ( (scale^amp) & 0x8000000 ) != 0 ) )	// signs differ?
									y_delta2 = -(int) ( ( (long) -scale * (long) amp ) >> 16 );	
								else
									y_delta2 = (int) ( ( (long) scale * (long) amp ) >> 16 );

								fpPos[ 1 ] -= y_delta2;

								scale = cfpBoatJoltTime;
								if ( ( ( ( GameApp.fp_deltatime ^ scale ) & 0x8000000 ) != 0 ) )	// signs differ?
									fpJoltPhase -= -(int)((-(long)scale * (long)GameApp.fp_deltatime) >> 16);
								else
									fpJoltPhase -=  (int) (((long)scale * (long)GameApp.fp_deltatime) >> 16);
						
								fpJoltPhase = ( fpJoltPhase > 0 ) ? fpJoltPhase : 0;
							}
						}
							break;

						//////////////////////////////////////////////////////////////////////////////////
						case 21:
							// Only while riding as a child: it throws every 2 seconds and
							// otherwise turns to face the player while idle.
							if( compoundObjType == eCompoundChild )
							{
								if( fpFireDelay == 0 )
								{
									fpFireDelay = ( 2 << 16 );
									nextAnimState( eAnimStateThrowAttack );
								}
								else
									if( animState == eAnimStateIdle )
									{
										// track player
										facingLeft = (game.player.fpPos[ 0 ] < fpPos[ 0 ]);
									}
							}
							break;

						//////////////////////////////////////////////////////////////////////////////////
						case 30://TOXIC BARREL
							// update toxic barrel
							fpAIMiscTimer += GameApp.fp_deltatime;
							// The barrel emits a cloud effect every 0.25 s and tests the player
							// against its cloud boxes every frame.
							if( fpAIMiscTimer > cfpToxicBarrelSpawnTime )
							{
								// reset
								fpAIMiscTimer = 0;

								// add cloud core
								GameScreen.effects.create( 24 , 1 , fpPos[ 0 ] , fpPos[ 1 ] );
							}

							// check collision
							checkToxicCloudCollisionVsShark();
							break;

						//////////////////////////////////////////////////////////////////////////////////
						case 24://BUOY
						{
							int y_delta;

							// Same bob and tilt scheme as the boats, with a swing of 0.5 and a
							// tilt of 4.
							scale = FixedPoint.sinLut( fpAIWanderPhaseY );

							if ( ( ( ( scale ^ cfpBuoyBobbingRangeY ) & 0x8000000 ) != 0 ) )	// signs differ?
								y_delta = -(int) ( ( (long) -scale * (long) cfpBuoyBobbingRangeY ) >> 16 );
							else
								y_delta = (int) ( ( (long) scale * (long) cfpBuoyBobbingRangeY ) >> 16 );

							fpPos[ 1 ] = fpAIHomePos[ 1 ] + y_delta;

							scale = FixedPoint.sinLut(fpAIWanderPhaseY + 4194304 & 0xFFFFFF);

							if ( ( ( ( scale ^ cfpBuoyBobbingRangeRot ) & 0x8000000 ) != 0 ) )	// signs differ?
								fpRot = (int) ( ( (long) -scale * (long) cfpBuoyBobbingRangeRot ) >> 16 );
							else
								fpRot = -(int) ( ( (long) scale * (long) cfpBuoyBobbingRangeRot ) >> 16 );

							fpRot &= 0xFFFFFF;

							scale = cfpBuoyBobbingRate;
							if ( ( ( ( GameApp.fp_deltatime ^ scale ) & 0x8000000 ) != 0 ) )	// signs differ?
								fpAIWanderPhaseY += -(int) ( ( (long) -scale * (long) GameApp.fp_deltatime ) >> 16 );
							else
								fpAIWanderPhaseY += (int) ( ( (long) scale * (long) GameApp.fp_deltatime ) >> 16 );

							fpAIWanderPhaseY &= 0xFFFFFF;
						}
							break;

						//////////////////////////////////////////////////////////////////////////////////
						case 11://MINE
						case 35:
						{
							int y_delta;

							// Mines bob ±0.5. Once a self-destruct timer has been set, it counts
							// down and the mine detonates at zero.
							scale = FixedPoint.sinLut( fpAIWanderPhaseY );

							if ( ( ( ( scale ^ cfpMineBobbingRangeY ) & 0x8000000 ) != 0 ) )	// signs differ?
								y_delta = -(int) ( ( (long) -scale * (long) cfpMineBobbingRangeY ) >> 16 );
							else
								y_delta = (int) ( ( (long) scale * (long) cfpMineBobbingRangeY ) >> 16 );

							fpPos[ 1 ] = fpAIHomePos[ 1 ] + y_delta;

							scale = cfpMineBobbingRate;
							if ( ( ( ( GameApp.fp_deltatime ^ scale ) & 0x8000000 ) != 0 ) )	// signs differ?
								fpAIWanderPhaseY += -(int) ( ( (long) -scale * (long) GameApp.fp_deltatime ) >> 16 );
							else
								fpAIWanderPhaseY += (int) ( ( (long) scale * (long) GameApp.fp_deltatime ) >> 16 );

							fpAIWanderPhaseY &= 0xFFFFFF;

							if( fpAIMiscTimer > 0 ) 
							{
								fpAIMiscTimer -= GameApp.fp_deltatime;
								if( fpAIMiscTimer <= 0 )
								{
									fpAIMiscTimer = 0;
									mineSelfDestruct();
								}
							}
						}
							break;

						default:
							break;
					}
				}
					break;

				case eAIStateWander:
					// The movement style depends on the object: shoal members orbit, the rubber
					// ring bobs, crabs walk surfaces, and the rest wander. Every wanderer then
					// checks whether to react to the player.
					if( shoal != -1 )
						updateShoalMovement();
					else
						if( animSet == 32 )
							updateRubberRingMovement();
						else
							if( ( ( animSet == 26 ) || ( animSet == 34 ) ) )
								updateCrabMovement();
							else
								updateSimpleMovement();

					checkEvade();
					break;

				case eAIStateChase:
					// The sub switches between moving (0) and holding (1) every 3 seconds, closes
					// in only while farther than 8 units, and fires every 2 seconds. While it
					// turns the delay is held at 2 s, so it does not fire during a turn.
					if( objType == eTypeSub )
					{
						// toggle between moving and holding position
						fpAIMiscTimer -= GameApp.fp_deltatime;
						if( fpAIMiscTimer <= 0 )
						{
							fpAIMiscTimer = ( 3 << 16 );
							aiMiscData = 1 - aiMiscData;
						}

						int distX = fpPos[ 0 ] - aiTargetObj.fpPos[ 0 ];
						int distY = fpPos[ 1 ] - aiTargetObj.fpPos[ 1 ];
						// Squared distance in 16.16, compared with the squared minimum chase
						// distance.
						int dist2 = (int) ( ( (long) distX * (long) distX ) >> 16 ) + (int) ( ( (long) distY * (long) distY ) >> 16 );

						if( dist2 > cfpDefaultMinChaseDist2 && aiMiscData == 0 )
							goTowardsPoint( aiTargetObj.fpPos[ 0 ] , aiTargetObj.fpPos[ 1 ] , false );

						// fire a projectile
						if( fpFireDelay == 0 )
						{
							GameLogic.spawner.spawnProjectile( this );
							SoundBank.sfxPlay( 36 , false , 100 , 0 );
							fpFireDelay = ( 2 << 16 );
							nextAnimState( eAnimStateShootAttack );
						}

						if( animState == eAnimStateTurn )
							fpFireDelay = ( 2 << 16 );
					}
					break;

				case eAIStateEvade:
				{
					int distX , distY;
					// The target point mirrors the fleer's offset from the threat: an object 3
					// units right of the player aims 6 units right of the player.
					distX = fpPos[ 0 ] - aiTargetObj.fpPos[ 0 ];
					distY = fpPos[ 1 ] - aiTargetObj.fpPos[ 1 ];

					// head away from the target
					int chaseX = fpPos[ 0 ] + distX;
					int chaseY = fpPos[ 1 ] + distY;

					// circle around the target
					if( animSet == 25 )
					{
						// Anim set 25 circles the target on an ellipse of 20 by 16, advancing half
						// a turn per second.
						int dt = GameApp.fp_deltatime;

						chaseX = aiTargetObj.fpPos[ 0 ];
						chaseY = aiTargetObj.fpPos[ 1 ];

						int randxToPlayer = ( 20 <<  16 );
						int randzToPlayer = ( 16 <<  16 );

						int sinX = FixedPoint.sinLut( fpShoalRotPhase + 0x400000 );
						int sinY = FixedPoint.sinLut( fpShoalRotPhase );

						if ( ( ( ( sinX ^ randxToPlayer ) & 0x8000000 ) != 0 ) )	// signs differ?
							chaseX += -(int) ( ( (long) -randxToPlayer * (long) sinX ) >> 16 );
						else
							chaseX += (int) ( ( (long) randxToPlayer * (long) sinX ) >> 16 );

						if ( ( ( ( sinY ^ randzToPlayer ) & 0x8000000 ) != 0 ) )	// signs differ?
							chaseY += -(int) ( ( (long) -randzToPlayer * (long) sinY ) >> 16 );
						else
							chaseY += (int) ( ( (long) randzToPlayer * (long) sinY ) >> 16 );

						int scale = ( 1 << 23 );
						if ( ( ( ( dt ^ scale ) & 0x8000000 ) != 0 ) )	// signs differ?
							fpShoalRotPhase += -(int) ( ( (long) -scale * (long) dt ) >> 16 );
						else
							fpShoalRotPhase += (int) ( ( (long) scale * (long) dt ) >> 16 );

						fpShoalRotPhase &= 0xFFFFFF;
					}

					// ensure we're not heading outside water depth!
					if( chaseY < cfpSafeWaterHeight )
					{
						if( ( typeData[ animSet ][ eDataFlags ] & ( eFlagAtSurface | eFlagCanGoAboveWater ) ) == 0 ) chaseY = cfpSafeWaterHeight;
					}

					goTowardsPoint( chaseX , chaseY , false );

					// try attacking!
					if( ( animSet == 29 ) )
					{
						distX = ( distX < 0 ) ? -distX : distX;
						distY = ( distY < 0 ) ? -distY : distY;

						if( distX < (  8 << 16 ) && 
							distY < (  4 << 16 ) && 
							dotFacingPoint( aiTargetObj.fpPos ) < ( -3 << 14 ) )
						{
							aiGotoStateLunge();
							SoundBank.sfxPlay( 58 , false , 100 , 0 );
							break;
						}
					}
					distX = ( distX < 0 ) ? -distX : distX;
					distY = ( distY < 0 ) ? -distY : distY;
					if( distX > fpAIMaxChaseRange || distY > fpAIMaxChaseRange )
					{
						// out of range, give up
						aiGotoStateWander();
						break;
					}

					// When the 1-second timer ends, evading is disabled for 2 seconds, so the
					// object wanders before it can flee again.
					fpEvadeTimer -= GameApp.fp_deltatime;
					if( fpEvadeTimer <= 0 )
					{
						// time's up, give up
						fpEvadeTimer = 0;
						fpEvadeDisableTimer = ( 2 << 16 );
						aiGotoStateWander();
					}

				}
					break;

				case eAIStateFallOutOfBoat:
					// hold position unless in anim state 8
					if( animState != eAnimStateFall )
						fpVel[ 0 ] = 0;
					break;

				case eAIStatePuff:
					// A puffed fish keeps wandering slowly; when its 3-second timer ends it flees
					// the player.
					updateSimpleMovement();
					if( fpPuffTimer > 0 )
					{
						fpPuffTimer -= GameApp.fp_deltatime;
						if( fpPuffTimer <= 0 )
						{
							fpPuffTimer = 0;
							fpAnimScaleRate = 65536;
							aiGotoStateEvade( game.player , cfpDefaultEvadeSharkRange );
						}
					}
					break;

				case eAIStateFlyAway:
					switch( animSet )
					{
						//////////////////////////////////////////////////
						case 31://BIG BIRD
						{
							int y_delta;

							int scale = FixedPoint.sinLut( fpAIWanderPhaseY );

							if ( ( ( ( scale ^ cfpBigBirdBobbingRangeY ) & 0x8000000 ) != 0 ) )	// signs differ?
								y_delta = -(int) ( ( (long) -scale * (long) cfpBigBirdBobbingRangeY ) >> 16 );
							else
								y_delta = (int) ( ( (long) scale * (long) cfpBigBirdBobbingRangeY ) >> 16 );

							fpPos[ 1 ] = fpAIHomePos[ 1 ] + y_delta;

							scale = cfpBigBirdBobbingRate;
							if ( ( ( ( GameApp.fp_deltatime ^ scale ) & 0x8000000 ) != 0 ) )	// signs differ?
								fpAIWanderPhaseY += -(int) ( ( (long) -scale * (long) GameApp.fp_deltatime ) >> 16 );
							else
								fpAIWanderPhaseY += (int) ( ( (long) scale * (long) GameApp.fp_deltatime ) >> 16 );

							fpAIWanderPhaseY &= 0xFFFFFF;
						}
							break;

						default:
							break;
					}
					break;

				case eAIStateLunge:
				{
					// The lunger steers at the player while the lunge clip plays. When the clip
					// ends, evading is disabled for a second and the object wanders.
					if( animState != eAnimStateLunge )
					{
						fpEvadeDisableTimer = ( 1 << 16 );
						fpEvadeTimer = 0;
						aiGotoStateWander( );
						break;
					}

					int target_x = game.player.fpPos[ 0 ];
					int target_y = game.player.fpPos[ 1 ];

					goTowardsPoint( target_x , target_y , animSet == 29 );	// animSet 29 moves in reverse
				}
					break;

				case eAIStateSimpleAttack: // make sure we are attacking still
					if( animState != eAnimStateSimpleAttack )
					{
						fpEvadeDisableTimer = ( 1 << 16 );
						fpEvadeTimer = 0;
						aiGotoStateWander( );
					}
					break;

				case eAIStateCrabAttack: // make sure we are attacking still
					// Unlike the simple attack, the crab gets no evade cooldown afterwards.
					if( animState != eAnimStateCrabAttack )
					{
						fpEvadeDisableTimer = 0;
						fpEvadeTimer = 0;
						aiGotoStateWander( );
					}
					break;

				case eAIStateProjectileFly:
					// Anim set 20 trails an effect. Set 19 falls under gravity 20 and spins two
					// turns per second in air; in water it slows to zero X speed, sinks towards
					// speed 4 and spins half a turn per second, splashing once on entry.
					switch( animSet )
					{
						///////////////////////////////////////////////////////////////////////
						case 20:
							if( GameLogic.randBoolean() ) GameScreen.effects.create( 1 , 1 , fpPos[ 0 ] , fpPos[ 1 ] );
							break;

						///////////////////////////////////////////////////////////////////////
						case 19:
						{
							int dt = GameApp.fp_deltatime;

							if( fpPos[ 1 ] > cfpWaterHeight )
							{
								// in the water
								if( aiMiscData == 0 )
								{
									aiMiscData = 1;
									doSplashFX( eSplashProjectileEnterWater , fpPos[ 0 ] );
								}

								// slow down and sink
								int g = 1 << 20;

								fpVel[ 0 ] = GameLogic.moveValue( fpVel[ 0 ] , 0 , ( ( (g^dt) & 0x8000000 ) != 0 ) ?  -(int)((-(long)g * (long)dt) >> 16) : (int) (((long)g * (long)dt) >> 16) );
								fpVel[ 1 ] = GameLogic.moveValue( fpVel[ 1 ] , ( 4 << 16 ) , ( ( (g^dt) & 0x8000000 ) != 0 ) ?  -(int)((-(long)g * (long)dt) >> 16) : (int) (((long)g * (long)dt) >> 16) );
								
								fpRot -= ( ( ( ( 1<<23 ) ^dt ) & 0x8000000 ) != 0 ) ? -(int)( ( -(long)( 1<<23 ) * (long)dt )>>16 ) : (int) ( ( (long)( 1<<23 ) * (long)dt ) >> 16 );
								fpRot &= 0xFFFFFF;

								if ( GameLogic.randBoolean() ) GameScreen.effects.create( 1, 1, fpPos[ 0 ], fpPos[ 1 ] );
							}
							else
							{
								// in the air: fall and spin
								int g = ( 20 << 16 );

								fpVel[ 1 ] += ( ( (g^dt) & 0x8000000 ) != 0 ) ?  -(int)((-(long)g * (long)dt) >> 16) : (int) (((long)g * (long)dt) >> 16);

								fpRot -= ( ( ( ( 1<<25 ) ^dt ) & 0x8000000 ) != 0 ) ? -(int)( ( -(long)( 1<<25 ) * (long)dt )>>16 ) : (int) ( ( (long)( 1<<25 ) * (long)dt ) >> 16 );
								fpRot &= 0xFFFFFF;
							}
						}
							break;

						default:
							break;
					}
					break;

				case eAIStateFallFromCeiling:
					if( objType == eTypeCrab ) updateCrabMovement();
					break;

				default: break;
			}
		}
	}

    // player update: beaching, bite checks, boost, health, tint and HUD
    private void updatePlayer()
    {
        // Outside gameplay only the health bar is refreshed. During gameplay the steps run in
        // order: beach recovery, bite check, wake splash, charge input, health drain, tint, shake
        // reset, HUD, kill-chain timer and heartbeat.
        int dt = GameApp.fp_deltatime;

        if (game.gameState != GameLogic.eStateGameplay)
        {
            // only update the health bar
			GameApp.gameScreen.setHealthBarPerc(fpHealth >> 1 < 0 ? -(-(fpHealth >> 1) >> 16) : fpHealth >> 1 >> 16);
        }
        else
        {
            // at or past the water line: restore the last good position
            // once beached, otherwise remember the current one
            if (fpPos [1] >= cfpWaterHeight)
            {
                if (GameObj.playerBeached)
                {
                    // Once back in the water after being beached, the player is snapped to the
                    // last position where it was at or under the surface.
                    playerBeached = false;
                    fpPos [0] = fpPlayerLastGoodPos [0];
                    fpPos [1] = fpPlayerLastGoodPos [1];
                }
                else
                {
                    // store the last good position of the player so we may restore future
                    fpPlayerLastGoodPos [0] = fpPos [0];
                    fpPlayerLastGoodPos [1] = fpPos [1];
                }
            }

            // check to see if the player bites an enemy/object
            checkPlayerBite();

			// water splashes
			int fpWaterDiff = cfpWaterHeight - fpPos [1];

			// A wake forms within 0.5 above to 1 below the surface at horizontal speeds over 10.
			if (fpWaterDiff < 32768 && 
				fpWaterDiff > -65536 &&
				((fpVel [0] < 0 ? -fpVel [0] : fpVel [0]) > 655360))
			{
				doSplashFX(eSplashSharkWake, fpPos [0]);
			}			

            // charge attack
            boolean chargePress = false;

            // Boost is held through the touch pad flag when the pad is enabled, and otherwise
            // through key mask 2048.
            if((FrontEnd.dpad_enabled && (GameScreen.dpad_boost == true) ) || (FrontEnd.dpad_enabled == false) && BaseScreen.keysDown(2048))
            {
				// start or keep charging unless the charge is locked
				if (!playerChargeLock)
				{
					// A fresh press starts the charge, and each held frame refreshes a 0.1 s
					// hold-over.
					if (fpPlayerChargeTime == 0)
					{
						startCharge();
					}

                        chargePress = true;
                        fpPlayerChargeTime = 6553; // 0.1 in fixed point
                } }
            else
            {
                // fire released: unlock the charge
                playerChargeLock = false;
            }
            		
            if (fpPlayerChargeTime > 0)
						{
                if (GameLogic.randBoolean())
                {
                    GameScreen.effects.create(1, 1, fpPos [0], fpPos [1]);
						}            
                
                // The charge factor ends up as the level-based strength, from 0.5 at level 0 to
                // 1.0 at the top. The visual scale is the factor plus 0.25, or 1.0 once the factor
                // exceeds 0.75. The level drains at 0.24 per second; emptying it locks charging
                // until the button is released.
                fpPlayerChargeFactor = fpPlayerChargeLevel;
                fpPlayerChargeFactor = FixedPoint.linearInterpolate(fpSharkLevelFrac, cfpSmallSharkChargeScale, 65536);
                fpPlayerChargeScale = fpPlayerChargeFactor > 49152 ? 65536 : (fpPlayerChargeFactor + 16384);
                
                fpPlayerChargeLevel -= ((cfpChargeDrainRate ^ dt) & 0x8000000) != 0
                        ? -(int) ((long) -cfpChargeDrainRate * dt >> 16) : (int) ((long) cfpChargeDrainRate * dt >> 16);

                if (fpPlayerChargeLevel <= 0)
                {
                    fpPlayerChargeLevel = 0;
					playerChargeLock = true; // lock the charge so the player cannot charge until Fire button has been released
					fpPlayerChargeTime = 0;		
                            }
                
                // After release, the 0.1 s hold-over runs out before stopCharge, which also locks
                // the charge.
                if (!chargePress)
                {
                    fpPlayerChargeTime -= dt;

                    if (fpPlayerChargeTime < 0)
                    {
						stopCharge();
                    }	
                }
            }
            else
            {
                fpPlayerChargeFactor = 0;
                fpPlayerChargeScale = 0;

                // slowly increase boost charge back to max
                if ((fpPlayerChargeLevel < 65536) && (!playerChargeLock))
                {                    
                    if(FrontEnd.instance.isCheatEnabled(0) == true)
                    {
                        fpPlayerChargeLevel += (((cfpChargeRestoreRate * 2) ^ dt) & 0x8000000) != 0
                                ? -(int) ((long) -(cfpChargeRestoreRate * 2) * dt >> 16)
                                : (int) ((long) (cfpChargeRestoreRate * 2) * dt >> 16);
                    }
                    else
                    {
                        fpPlayerChargeLevel += ((cfpChargeRestoreRate ^ dt) & 0x8000000) != 0
                                ? -(int) ((long) -cfpChargeRestoreRate * dt >> 16)
                                : (int) ((long) cfpChargeRestoreRate * dt >> 16);
                    }
                    fpPlayerChargeLevel += ((cfpChargeRestoreRate ^ dt) & 0x8000000) != 0
                            ? -(int) ((long) -cfpChargeRestoreRate * dt >> 16)
                            : (int) ((long) cfpChargeRestoreRate * dt >> 16);

                    // The refilled level is capped at full, 1.0.
                    if (fpPlayerChargeLevel > 65536)
                    {
                        fpPlayerChargeLevel = 65536;
                    }
                }
            }

            // health drain over time (plus poison damage)
            int healthDrainRate = sharkTable [sharkLevel][eSharkHealthDrainRate];

            if (fpPlayerPoisonTimeRemaining > 0)
            {
                healthDrainRate += cfpPlayerPoisonRate;
                fpPlayerPoisonTimeRemaining = (fpPlayerPoisonTimeRemaining - dt) < 0 ? 0 : (fpPlayerPoisonTimeRemaining - dt);
            }
            
            // subtract health
            int hp;
            if (((healthDrainRate ^ dt) & 0x8000000) != 0)
            {
                hp = -(int) ((long) -healthDrainRate * dt >> 16);
            }
            else
            {
                hp = (int) ((long) healthDrainRate * dt >> 16);
            }
            fpHealth -= hp;

            // At zero health the player starts dying once, and the clamp keeps health at zero.
            if (fpHealth <= 0)
            {
                fpHealth = 0;
                if (animState != eAnimStateDie)
                {
				    nextAnimState(eAnimStateDie);
                }
            }
            
            // update the health bar            
            GameApp.gameScreen.setHealthBarPerc(fpHealth >> 1 < 0 ? -(-(fpHealth >> 1) >> 16) : fpHealth >> 1 >> 16); // note: divide by 2 because the player has double the potential life compared to the health bar			

            // update the effect of the jellyfish spell over time
            if (fpPlayerPoisonTimeRemaining > 0)
            {
                // this overrides every other tint

                int fpBlend = (int)(((long)fpPlayerPoisonTimeRemaining  << 16) / cfpPlayerPoisonTime);
                fpBlend <<= 2;
                fpBlend = (fpBlend << 8) & 0xffffff;
                fpBlend = FixedPoint.sinLut(fpBlend);
                
                // map sin(x)  (-1..0..1) to (0..1..0..1) region using absolute operation for positive
                if (fpBlend < 0)
                {
                    fpBlend = -fpBlend;
                }

				tintColor = GfxUtils.lerpColour(fpBlend, 0xffffff, 0x80ff80);
            }
            else if (fpPlayerDamageTintTimeRemaining > 0)
            {
				// The weight is the fraction of the 1-second damage tint still left, blending
				// between white and 0xff6060.
				int t = (int)(((long)fpPlayerDamageTintTimeRemaining << 16) / cfpPlayerDamageTintTime);

				tintColor = GfxUtils.lerpColour(t, 0xffffff, 0xff6060);

                fpPlayerDamageTintTimeRemaining = (fpPlayerDamageTintTimeRemaining - dt) < 0 ? 0 : (fpPlayerDamageTintTimeRemaining - dt);
            }
            else if (GameObj.playerToxicDamage)
            {
				// playerToxicDamage is a one-frame flag set by inflictToxicCloudDamage. Here it
				// raises the blend at 2.0 per second and is cleared, so the tint fades as soon as
				// hits stop. TOXIC! shows only when the blend starts from zero.
				tintColor = GfxUtils.lerpColour(fpToxicDamageBlend, 0xffffff, cToxicBlendColor);

                playerToxicDamage = false;

                if (fpToxicDamageBlend == 0)
                {
                    GameApp.gameScreen.addEatTextMessage("TOXIC!", -0x8000);
                }

                fpToxicDamageBlend += ((0x20000 ^ dt) & 0x8000000) != 0 ? -(int) (-131072L * dt >> 16)
                        : (int) (131072L * dt >> 16);
                fpToxicDamageBlend = fpToxicDamageBlend < 65536 ? fpToxicDamageBlend : 65536;
            }
            else if (fpToxicDamageBlend > 0)
            {
				tintColor = GfxUtils.lerpColour(fpToxicDamageBlend, 0xffffff, cToxicBlendColor);

                fpToxicDamageBlend -= ((0x20000 ^ dt) & 0x8000000) != 0 ? -(int) (-131072L * dt >> 16)
                        : (int) (131072L * dt >> 16);
                fpToxicDamageBlend = fpToxicDamageBlend > 0 ? fpToxicDamageBlend : 0;
            }
            else
            {
                tintColor = 0xffffff;
            }

            // if the player currently needs shaking
            // but is not in a shake state, reset the shake count
            if (playerNumShakesRequired > 0)
            {
                if (animState != eAnimStateBite && animState != eAnimStateShake)
                {
                    playerNumShakesRequired = 0;
                }
            }
			
            // update the HUD
            GameApp.gameScreen.setScoreText(game.playerScore);
			// The boost bar shows level × 100 >> 16, so 0.5 shows 50.
			GameApp.gameScreen.setBoostBarPerc(fpPlayerChargeLevel * 100 < 0 ? -(-(fpPlayerChargeLevel * 100) >> 16)
                    : fpPlayerChargeLevel * 100 >> 16);

			// update kill timer
			game.fpPlayerKillChainTimer -= dt;
            
            if (game.fpPlayerKillChainTimer <= 0)
            {
                game.resetKillChain();
            }

            // update the timer to prevent spamming of the player beached text message
            fpBeachedTextLockTimer = (fpBeachedTextLockTimer - dt) < 0 ? 0 : (fpBeachedTextLockTimer - dt);

            updatePlayerHeartbeatSound();
        }
    }

	/**
	 * Starts a charge with a 0.1 s hold-over, a charge factor equal to the current level, a sound
	 * and a short vibration; updatePlayer replaces the factor later the same frame.
	 */
	public void startCharge()
	{
		fpPlayerChargeTime = 6553; // 0.1 in fixed point
		fpPlayerChargeFactor = fpPlayerChargeLevel;
		SoundBank.sfxPlay(32, false, 100, 0);
		FrontEnd.vibrate(50);
					}

	/**
	 * Ends a charge and locks charging; updatePlayer unlocks it only once the button is up.
	 */
	public void stopCharge()
	{
		fpPlayerChargeTime = 0;
		fpPlayerChargeFactor = 0;
		playerChargeLock = true; // lock the charge so the player cannot charge until Fire button has been released
	}

    // player check bite
    private void checkPlayerBite()
    {
        // make a bounding box from the position of the player's mouth
        // check if it hits any other entities and the results of the collision

        if (animState != eAnimStateSwim &&
            animState != eAnimStateTurn)
        {
            return;
        }

        // scale the bite range with the player
        int fpBiteRange = cfpSharkBiteRange;

        // Only a swimming or turning player can start a bite. The bite box is a square of side 4 ×
        // scale centred on the mouth, and both it and each target's extents are moved 0.2 s ahead
        // along their velocities. At speed 10 the box leads the mouth by 2 units.
        if (fpScale != 65536)
        {
            if (((cfpSharkBiteRange ^ fpScale) & 0x8000000) != 0)
            {
                fpBiteRange = -(int) ((long) -cfpSharkBiteRange * fpScale >> 16);
            }
            else
            {
                fpBiteRange = (int) ((long) cfpSharkBiteRange * fpScale >> 16);
            }
        }

        tempRect [0] = fpPlayerMouthPos [0] + (((cfpSharkBitePredictTime ^ fpVel [0]) & 0x8000000) != 0
                ? -(int) ((long) -cfpSharkBitePredictTime * fpVel [0] >> 16)
                : (int) ((long) cfpSharkBitePredictTime * fpVel [0] >> 16)) - (fpBiteRange >> 1);
        tempRect [1] = fpPlayerMouthPos [1] + (((cfpSharkBitePredictTime ^ fpVel [1]) & 0x8000000) != 0
                ? -(int) ((long) -cfpSharkBitePredictTime * fpVel [1] >> 16)
                : (int) ((long) cfpSharkBitePredictTime * fpVel [1] >> 16)) - (fpBiteRange >> 1);
        tempRect [2] = fpBiteRange;
        tempRect [3] = fpBiteRange;
        
        boolean biteFound = false;
        
        // for all other objects in the game do a rect test with their velocities extrapolated
        for (int i = 0; i < game.numGameObj; ++i)
        {
            GameObj obj = game.gameObjList [i];

            // Deleted objects are skipped, and canBeBitten decides the rest.
            boolean canBite = !obj.deleted && obj.canBeBitten();

            if (canBite)
            {
                // set up the target rect with its velocity extrapolated
                tempRect2 [0] = obj.fpExtents [0] + (((cfpSharkBitePredictTime ^ obj.fpVel [0]) & 0x8000000) != 0
                        ? -(int) ((long) -cfpSharkBitePredictTime * obj.fpVel [0] >> 16)
                        : (int) ((long) cfpSharkBitePredictTime * obj.fpVel [0] >> 16));
                tempRect2 [1] = obj.fpExtents [1] + (((cfpSharkBitePredictTime ^ obj.fpVel [1]) & 0x8000000) != 0
                        ? -(int) ((long) -cfpSharkBitePredictTime * obj.fpVel [1] >> 16)
                        : (int) ((long) cfpSharkBitePredictTime * obj.fpVel [1] >> 16));
                tempRect2 [2] = obj.fpExtents [2];
                tempRect2 [3] = obj.fpExtents [3];

                // Finding one target is enough to start the bite; biteKill later gathers every
                // target in reach.
                if (collTestRectVsRect(tempRect, tempRect2))
                {
                    biteFound = true;
                    break;
                }
            }
        }

        // if a bite has been found perform some resolution on it
        if (biteFound)
        {
            // A bite during a turn cuts the turn short: the facing flips now, because the turn
            // clip will not finish.
            if (animState == eAnimStateTurn)
            {
                // it's a quick U-turn instead.
                // switch the current facing.
                facingLeft = !facingLeft;
                fpAnimScaleRate = 65536;
            }

            nextAnimState(eAnimStateBite);
        }
    }
	
    // AI defend logic
    private void checkEvade()
    {
        // While the disable timer is positive it only counts down. Otherwise fish, persons, subs
        // and crabs outside the listed sets look for the player inside a box chosen per anim set,
        // then react: blowfish puff, set 9 lunges, set 29 lunges or flees, divers stab, crabs
        // pinch, set 18 chases, and the rest flee.
        if (fpEvadeDisableTimer > 0)
        {
            fpEvadeDisableTimer = (fpEvadeDisableTimer - GameApp.fp_deltatime) < 0 ? 0 : (fpEvadeDisableTimer - GameApp.fp_deltatime);
        }
        // these anim sets never evade
        else if (!(animSet == 4 || 
             animSet == 6 ||
             animSet == 28 ||
             animSet == 27 ||
             animSet == 34 ||
             animSet == 32))
        {
            // only certain object types can defend
            switch (objType)
            {
                case eTypeFish:
                case eTypePerson:
                case eTypeSub:
                case eTypeCrab:
                break;

                default:
                return;
            }

            int fpSeeSharkRangeX = cfpDefaultSeeSharkRangeX;
            int fpSeeSharkRangeY = cfpDefaultSeeSharkRangeY;
            int fpEvadeSharkRange = cfpDefaultEvadeSharkRange;

            // pick the sight and evade ranges for this anim set
            switch (animSet)
            {
                case 1:
                case 2:
                case 4:
                case 12:
                {
                    fpSeeSharkRangeX = cfpSwarmSeeSharkRangeX;
                    fpSeeSharkRangeY = cfpSwarmSeeSharkRangeY;
                    fpEvadeSharkRange = cfpSwarmEvadeSharkRange;
                }
                break;

                case 5:
                // never reacts to the player
                return;

                case 7:
                {
                    fpSeeSharkRangeX = cfpBlowfishSeeSharkRangeY;
                    fpSeeSharkRangeY = cfpBlowfishSeeSharkRangeY;
                }
                break;

                case 13: // diver
                {
                    fpSeeSharkRangeX = cfpDiverSeeSharkRangeX;
                    fpSeeSharkRangeY = cfpDiverSeeSharkRangeY;
                }
                break;

                case 18:
                {
                    fpSeeSharkRangeX = 983040;
                    fpSeeSharkRangeY = 983040;
                }
                break;

                case 26: // crab
                {
                    fpSeeSharkRangeX = 196608;
                    fpSeeSharkRangeY = 262144;
                }
                break;
            }

            // measure range to player. if the shark is in range
            // react according to the anim set
            int dx = fpPos [0] - game.player.fpPos [0];
            int dy = fpPos [1] - game.player.fpPos [1];

			dx = (dx < 0 ? -dx : dx);
			dy = (dy < 0 ? -dy : dy);

            // The edges count, since the tests use <=.
            if ((dx <= fpSeeSharkRangeX) &&
                (dy <= fpSeeSharkRangeY))
            {
                // blowfish puff up if facing the player
                if (animSet == 7)
                {
                    dx = fpPos [0] - game.player.fpPos [0];

                    // check if facing in the direction of the player
                    if ((dx > 0) == facingLeft)
                    {						
						aiGotoStatePuff();					
                    }
                }
                // lunge if facing the player
                else if (animSet == 9)
                {
                    // check if facing in the direction of the player
                    if (dotFacingPoint(game.player.fpPos) > 49152)
                    {
						aiGotoStateLunge();
                    }
                }
                // lunge if facing away from the player, otherwise evade
                else if (animSet == 29)
                {
                    if (dotFacingPoint(game.player.fpPos) < -49152)
                    {
                        // launch lunge
                        aiGotoStateLunge();
                    }
                    else
                    {
                        aiGotoStateEvade(game.player, fpEvadeSharkRange);
                    }
                }
                // divers have a restricted attack range
                else if (animSet == 13)
                {
                    // check if facing in the direction of the player
                    if (dotFacingPoint(game.player.fpPos) > 49152)
                    {
                        aiGotoStateSimpleAttack();
                    }
                }
                // crabs always attack with crab attack
                else if (animSet == 26)
                {
                    aiGotoStateCrabAttack();
                }
                else if (animSet == 18)
                {
                    // only start the chase from AI state 2
                    if (aiState == eAIStateWander)
                    {
                        aiGotoStateChase(game.player);
                    }
                }
                else
                {
                    // evade the player if possible
                    aiGotoStateEvade(game.player, fpEvadeSharkRange);
                }
            }
        }
    }
    
    // apply some damage to the player
    public void inflictDamage(int points)
    {
        // Takes whole points off the player's health and breaks the kill chain. Lethal damage
        // stops any charge and starts dying. Otherwise the damage clip plays, a red tint starts
        // unless poison is showing, and hits of 30 or more vibrate longer.
        game.resetKillChain();

        // reduce the player's health
        fpHealth -= points < 0 ? -(-points << 16) : points << 16;
        fpAnimScaleRate = 65536;

        if (fpHealth <= 0)
        {
            fpHealth = 0;
			stopCharge();
            nextAnimState(eAnimStateDie);
        }
        else
        {
            // play the damage animation
            nextAnimState(eAnimStateDamage);

            // the poison tint takes priority over the damage tint
            if (fpPlayerPoisonTimeRemaining == 0)
            {
                fpPlayerDamageTintTimeRemaining = cfpPlayerDamageTintTime;
            }

            // vibrate harder for big hits
            if(points >= 30)
            {
                FrontEnd.vibrate(200);
            }
            else
            {
                FrontEnd.vibrate(100);
            }
        }
    }

    // apply toxic cloud damage to the player
    public void inflictToxicCloudDamage(int fpToxicDamageRate)
    {
        // Damage this frame is rate × dt, so 25 per second at dt 0.05 is 1.25. Unlike
        // inflictDamage it plays no clip and only flags the toxic tint.
        int fpDamageThisFrame;
        if (((GameApp.fp_deltatime ^ fpToxicDamageRate) & 0x8000000) != 0)
        {
            fpDamageThisFrame = -(int) ((long) -fpToxicDamageRate * GameApp.fp_deltatime >> 16);
        }
        else
        {
            fpDamageThisFrame = (int) ((long) fpToxicDamageRate * GameApp.fp_deltatime >> 16);
        }
        
        game.resetKillChain();

        // reduce the player's health		
        fpHealth -= fpDamageThisFrame;

        if (fpHealth <= 0)
        {
            fpHealth = 0;
			stopCharge();
            nextAnimState(eAnimStateDie);
        }
        else
        {
            playerToxicDamage = true;
        }
    }

    // award the player points and health
    public void awardPointsAndHealth(int points, int health)
    {
        // Adds health up to the level's maximum and adds points to the score, then promotes
        // straight to the highest level from 1 to 9 whose threshold the score has reached.
        // Example: a score of 3200 on FrontEnd.level 0 passes 500, 1500 and 3000, so it goes to
        // level 3.
        int fpMaxHealth = 0;

        if (sharkTable [sharkLevel] [eSharkHitPoints] < 0)
        {
            fpMaxHealth = -(-sharkTable [sharkLevel] [eSharkHitPoints] << 16);
        }
        else
        {
            fpMaxHealth = sharkTable [sharkLevel] [eSharkHitPoints] << 16;
        }

        fpHealth += health < 0 ? -(-health << 16) : health << 16;
        fpHealth = (fpHealth < fpMaxHealth) ? fpHealth : fpMaxHealth;
        
        // add to player's score
        game.playerScore += points;

        // check if player gains a promotion
        int maxSharkLevel = 9;

        if (sharkLevel < maxSharkLevel)
        {
            int tablePointsIndex;
                if (FrontEnd.level == 0)
                {
                    tablePointsIndex = eSharkPoints;
                }
                else
                {
                    tablePointsIndex = eSharkPoints2;
                }

            if (game.playerScore >= sharkTable [sharkLevel + 1] [tablePointsIndex])
            {
                for (int i = maxSharkLevel; i > sharkLevel; --i)
                {
                    if (game.playerScore >= sharkTable [i] [tablePointsIndex])
                    {
						setSharkLevel(i, true, true);
                        break;
                    }
                }
            }
        }
    }

    // the player collects a bonus item
    public void collectBonus()
    {
        // Awards the next entry of bonusItemScoreTable for this level, shows the item name with
        // the running count out of 10, and sets the item's bit in playerWhichBonusItemsCollected.
        // The count indexes a ten-entry row, so it must be below 10 when this is called.
        GameScreen.effects.create(21, 10, fpPos [0], fpPos [1]);

        // award the player some points for collecting this bonus item
        int points = bonusItemScoreTable[FrontEnd.level][GameObj.playerNumBonusItemsCollected];
		awardPointsAndHealth(points, 0);
        
        // show an on-screen message for this bonus collection
        playerNumBonusItemsCollected++;
        GameApp.gameScreen.addEatTextMessageFixed(strBonusItemName(bonusFrame, FrontEnd.level) + " " + playerNumBonusItemsCollected + "/10", 0xff00ffff);

        // special sound for bonus frame 2 on level 0
        if(FrontEnd.level == 0 && bonusFrame == 2)
        {
            SoundBank.sfxPlay(40, false, 100, 0);
        }

        // if that was the last item, show a special message.
        if (GameObj.playerNumBonusItemsCollected == 10)
        {
            GameApp.gameScreen.addEatTextMessageFixed("ALL ITEMS FOUND!", 0xffffffff);

            SoundBank.sfxPlay(41, false, 100, 0);
        }
        
        GameObj.playerWhichBonusItemsCollected |= (1 << this.bonusFrame);

        game.checkBonusAchs();
    }

   // Dot product of the normalised direction to a point and the normalised velocity.
   public int dotFacingPoint(int[] in) {
       // Cosine of the angle between the velocity and the direction to the point: 1.0 heading
       // straight at it, -1.0 heading away. Callers use ±0.75 as thresholds, and the call
       // overwrites tempPos and tempPos2.
       tempPos[0] = in[0] - fpPos[0];
       tempPos[1] = in[1] - fpPos[1];
       VecMath.norm2d(tempPos, tempPos);
       VecMath.norm2d(tempPos2, fpVel);
       return (((tempPos[0] ^ tempPos2[0]) & 0x8000000) != 0 ? -(int) ((long) -tempPos[0] * tempPos2[0] >> 16)
               : (int) ((long) tempPos[0] * tempPos2[0] >> 16)) + (((tempPos[1] ^ tempPos2[1]) & 0x8000000) != 0
               ? -(int) ((long) -tempPos[1] * tempPos2[1] >> 16) : (int) ((long) tempPos[1] * tempPos2[1] >> 16));
   }

   // Extents functions.
   // ------------------

   public void getExtents(int[] out) {
       // Builds the collision box around fpPos from the current frame's clip size. Pixels × 4096
       // makes 16 pixels one unit, so a 32-pixel frame is 2 units; without graphics the box is 4
       // by 4. Anim sets 4, 25 and 8 double their scale, some shoals double it again, and a bird
       // flying high doubles it too.
       int w = 262144;
       int h = 262144;
       if (animSprite.gfx != null) {
           w = animSprite.gfx.getClipRectWidth(animSprite.frame);
           h = animSprite.gfx.getClipRectHeight(animSprite.frame);
           w *= 4096;
           h *= 4096;

           int scale = fpScale;
           if (animSet == 4 || animSet == 25) {
               scale <<= 1;
               // The shoal doubling applies when the spawner row has column 4 equal to 1 and
               // column 5 equal to 0, the same test biteKill uses for shoal bonuses.
               if (shoal != -1) {
                  int [] s = game.spawner.spawners[spawner];
                  if (s [4] == 1 && s [5] == 0) {
                     scale <<= 1;
                  }
               }
           }
           else if (animSet == 8) {
               scale <<= 1;
           }
           else if (objType == eTypeBird && animState == eAnimStateFly &&
           		cfpWaterHeight - fpPos[1] > cfpPelicanBigCollBoxHeight) {
                scale <<= 1;
           }

           if (scale != 65536) {
                w = ((w ^ scale) & 0x8000000) != 0 ? -(int) ((long) -w * scale >> 16) : (int) ((long) w * scale >> 16);
                h = ((h ^ scale) & 0x8000000) != 0 ? -(int) ((long) -h * scale >> 16) : (int) ((long) h * scale >> 16);
           }
       }

       out[0] = fpPos[0] - (w >> 1);
       out[1] = fpPos[1] - (h >> 1);
       out[2] = w;
       out[3] = h;
   }

   /**
    * Uses the same size rule on frame 0 of the set's first clip, or 64 pixels (4 units) with no
    * graphics, scaled only by fpScale. The size then stays fixed; updateBasicExtents only
    * re-centres it.
    */
   public void initBasicExtents() {
       ImageSequence gfx = AnimData.animSets [animSet] [0];
       int w = gfx != null ? gfx.getClipRectWidth(0) : 64;
       int h = gfx != null ? gfx.getClipRectHeight(0) : 64;
       w *= 4096;
       h *= 4096;

       if (fpScale != 65536) {
           w = ((fpScale ^ w) & 0x8000000) != 0 ? -(int) ((long) -w * fpScale >> 16) : (int) ((long) w * fpScale >> 16);
           h = ((fpScale ^ h) & 0x8000000) != 0 ? -(int) ((long) -h * fpScale >> 16) : (int) ((long) h * fpScale >> 16);
       }

       fpBasicExtents[0] = fpPos[0] - (w >> 1);
       fpBasicExtents[1] = fpPos[1] - (h >> 1);
       fpBasicExtents[2] = w;
       fpBasicExtents[3] = h;
   }

   /**
    * Re-centres the fixed-size basic box on the current position.
    */
   public void updateBasicExtents() {
       int w = fpBasicExtents[2];
       int h = fpBasicExtents[3];
       fpBasicExtents[0] = fpPos[0] - (w >> 1);
       fpBasicExtents[1] = fpPos[1] - (h >> 1);
   }

   /**
    * Looks up the floor from 0.25 above the centre and rests the bottom of the basic box on it,
    * then sinks anim set 33 by 0.6 and set 71 by 1.4.
    */
   public void snapToFloor() {
       TiledLevel tl = GameApp.gameScreen.tiledLevel;
       int testY     = fpPos[1] - 16384;
       int floorY    = tl.getFloorWorldSpace(fpPos[0], testY);
       fpPos[1] = floorY - (fpBasicExtents[3] >> 1);

       if (animSet == 33) {
       	fpPos[1] += cfpWeedsFloorOffsetY;
       }
       else if (animSet == 71) {
       	fpPos[1] += cfpCoralFloorOffsetY;
       }
   }

   /**
    * Mirror of snapToFloor: it looks up the ceiling from 0.25 below the centre and hangs the top
    * of the basic box from it.
    */
   public void snapToCeiling() {
       TiledLevel tl = GameApp.gameScreen.tiledLevel;
       int testY     = fpPos[1] + 16384;
       int ceilY    = tl.getCeilingWorldSpace(fpPos[0], testY);
       fpPos[1] = ceilY + (fpBasicExtents[3] >> 1);
    }

    /**
     * Point test against fpExtents, counting the edges as inside.
     */
    public boolean collTestPoint(int px, int py) {
       return px >= fpExtents[0] && py >= fpExtents[1] &&
               px <= fpExtents[0] + fpExtents[2] && py <= fpExtents[1] + fpExtents[3];
    }

    /**
     * Rects are {x, y, width, height}, and only a strict overlap counts, so rects that merely
     * touch do not collide.
     */
    public boolean collTestRect(int[] in) {
       return in[0] < fpExtents[0] + fpExtents[2] &&
               in[1] < fpExtents[1] + fpExtents[3] &&
               in[0] + in[2] > fpExtents[0] &&
               in[1] + in[3] > fpExtents[1];
    }

    public boolean collTestObj(GameObj obj) {
       return collTestRect(obj.fpExtents);
    }

    /**
     * Point-in-rect test with edges counting as inside; updateCulling uses it for unspawned
     * objects.
     */
    public static boolean collTestPointVsRect(int px, int py, int[] rect) {
       return px >= rect[0] && py >= rect[1] &&
                px <= rect[0] + rect[2] && py <= rect[1] + rect[3];
    }

    public static boolean collTestRectVsRect(int[] r0, int[] r1) {
       return r0[0] < r1[0] + r1[2] &&
    		   r0[1] < r1[1] + r1[3] &&
               r0[0] + r0[2] > r1[0] &&
               r0[1] + r0[3] > r1[1];
    }

    /**
     * Places the mouth 3 × scale ahead and 1 × scale below the centre, with Y shifted by the X
     * offset × sin(rotation) so the mouth follows the body's tilt; facing left mirrors X. During a
     * turn the mouth sits at the centre.
     */
    public void refreshMouthPos() {
       int offsetX = fpScale == 65536 ? cfpSharkMouthOffsetX
               : (((cfpSharkMouthOffsetX ^ fpScale) & 0x8000000) != 0 ? -(int) ((long) -cfpSharkMouthOffsetX * fpScale >> 16)
                       : (int) ((long) cfpSharkMouthOffsetX * fpScale >> 16));
       int offsetY = fpScale == 65536 ? cfpSharkMouthOffsetY
               : (((cfpSharkMouthOffsetY ^ fpScale) & 0x8000000) != 0 ? -(int) ((long) -cfpSharkMouthOffsetY * fpScale >> 16)
                       : (int) ((long) cfpSharkMouthOffsetY * fpScale >> 16));

       if (animState == eAnimStateTurn) {
           offsetX = 0;
           offsetY = 0;
       }
       else if (facingLeft) {
           offsetY -= ((FixedPoint.sinLut(fpRot) ^ offsetX) & 0x8000000) != 0
                   ? -(int) ((long) -offsetX * FixedPoint.sinLut(fpRot) >> 16)
                   : (int) ((long) offsetX * FixedPoint.sinLut(fpRot) >> 16);
           offsetX = -offsetX;
       }
       else {
           offsetY += ((FixedPoint.sinLut(fpRot) ^ offsetX) & 0x8000000) != 0
                   ? -(int) ((long) -offsetX * FixedPoint.sinLut(fpRot) >> 16)
                   : (int) ((long) offsetX * FixedPoint.sinLut(fpRot) >> 16);
       }

       fpPlayerMouthPos[0] = fpPos[0] + offsetX;
       fpPlayerMouthPos[1] = fpPos[1] + offsetY;
    }

    /**
     * Decides first by type, then by anim state. The player, hazards and the crab boss are never
     * bitten, nor are dying crabs, and a jet ski only from behind while facing the player's way.
     * Idle or flying objects can be bitten only if they are birds or bonuses; swimming, turning,
     * puffing and panicking ones always can; any other state cannot.
     */
    public boolean canBeBitten() {
        switch(objType) {
            case eTypePlayer:
            case eTypeBoat:
            case eTypeSub:
            case eTypeMine:
            case eTypeProjectile:
                return false;

            case eTypeCrab:
                if (animSet == 27)
                    return false;

                return animState != eAnimStateDie;

            case eTypeJetSki:
                // A jet ski can only be bitten from behind, while facing the same way as the player.
                if (!((facingLeft ? ((fpPos[0] - fpPlayerMouthPos[0]) < -cfpJetSkiBackOffset) :
                                    ((fpPos[0] - fpPlayerMouthPos[0]) > cfpJetSkiBackOffset)) &&
                      (facingLeft == game.player.facingLeft)))
                	return false;
            break;
        }

        switch(animState) {
            case eAnimStateIdle:
            case eAnimStateFly:
                return (objType == eTypeBird || objType == eTypeBonus);

            case eAnimStateSwim:
            case eAnimStateTurn:
            case eAnimStatePuff:
            case eAnimStatePanic:
                return true;
        }

        return false;
    }

    private void biteKill()
    {
       // Resolves a bite on every biteable object in the box at the mouth. A puffed or puffing
       // object hurts the player unless the shark is level 5 or higher or charging. The rest die,
       // with shoal bonuses, shake counts, poison, multi-kill and achievement checks. Afterwards
       // the player is knocked back if hurt, or else shakes or swims, and the bite's score change,
       // sounds and message are shown.
       int res;
       int fpBiteRange = fpScale == 65536 ? cfpSharkBiteRange
               : (((cfpSharkBiteRange ^ fpScale) & 0x8000000) != 0 ? -(int) ((long) -cfpSharkBiteRange * fpScale >> 16)
                       : (int) ((long) cfpSharkBiteRange * fpScale >> 16));

       tempRect[0] = fpPlayerMouthPos[0] - (fpBiteRange >> 1);
       tempRect[1] = fpPlayerMouthPos[1] - (fpBiteRange >> 1);
       tempRect[2] = fpBiteRange;
       tempRect[3] = fpBiteRange;

       int               numShakes = 0;
       if (playerNumShakesRequired <= 0) {
       	fpPlayerShakeSpeedScale = 65536;
       }
       boolean           damaged = false;
       boolean           jellyfishDamage = false;
       GameObj           damageObj = null;
       int               numKills = 0;
       int               killedType = -1;
       int               dbgStartPlayerScore = game.playerScore;
       boolean           shoalBonus = false;
       int               multiKillType = -1;
       boolean           swimmerAbove = false;
       boolean           airPelican = false;
       boolean           superSardineShoal = false;
       boolean           rubberRingBloke = false;

       int i = 0;
       for (i = 0; i < game.numGameObj; i++) {
           GameObj obj = game.gameObjList[i];

           if (!obj.deleted && obj.canBeBitten() && obj.collTestRect(tempRect)) {
               if ((obj.animState != eAnimStatePuff || sharkLevel >= 5 || fpPlayerChargeFactor != 0) &&
                  (obj.fpPuffTimer <= 0 || sharkLevel >= 5 || fpPlayerChargeFactor != 0)) {
                   // Each member eaten from a qualifying shoal awards the spawner row's count s[8]
                   // × its points × the score multiplier, and a row whose column 0 is 35 picks the
                   // super sardine lines.
                   if (obj.shoal != -1 && obj.objType != eTypeJellyfish) {
                       int [] s = game.spawner.spawners[obj.spawner];
                       if (s [4] == 1 && 
                       		s [5] == 0 && 
                       			s [8] > 1) {
                           shoalBonus = true;
                           awardPointsAndHealth(s [8] * typeData[obj.animSet] [eDataPoints] * game.scoreMultiplier, 0);
                           if (s [0] == 35) {
                           	superSardineShoal = true;
                           }
                       }
                   }

                   obj.aiGotoStateDie();
                   game.npcNumKilled[obj.animSet]++;
                   final int [] objData = typeData[obj.animSet];
                   final int shakeMin = objData[eDataShakeMin];
                   final int shakeMax = objData[eDataShakeMax];
                   // The shakes needed run from the type's min to its max by level, halved while
                   // charging, and the largest over all victims is kept. Example: 8 and 2 at a
                   // fraction of 0.5 give 5, or 2 while charging.
                   int shakeScaled = FixedPoint.linearInterpolate(fpSharkLevelFrac, shakeMin, shakeMax);
                   if (fpPlayerChargeTime > 0) {
                   	shakeScaled >>= 1;
                   }

                   if (numShakes < shakeScaled) {
                   	numShakes = shakeScaled;
                   }

                   if (numShakes >= 1) {
                       // The slowest shake speed scale among the victims is kept.
                       if (objData[eDataShakeSpeedScale] < fpPlayerShakeSpeedScale) {
                       	fpPlayerShakeSpeedScale = objData[eDataShakeSpeedScale];
                       }
                   }
                   else if (typeData[animSet] [eDataDieType] != 0 && typeData[animSet] [eDataBloodType] != 0 &&
                            FrontEnd.instance.isCheatEnabled(1)) {
                       spawnRandomBlood();
                   }

                   // Eating a jellyfish poisons the player for 2.5 s, clears the red tint so the
                   // poison tint shows, and breaks the kill chain.
                   if (obj.objType == eTypeJellyfish) {
                       fpPlayerPoisonTimeRemaining       = cfpPlayerPoisonTime;
                       fpPlayerDamageTintTimeRemaining   = 0;
                       jellyfishDamage = true;
                       game.resetKillChain();
                   }

                   if (obj.animSet == 32) rubberRingBloke = true;
                   if (obj.animSet == 10 && cfpWaterHeight - obj.fpPos[1] > cfpPelicanBigScoreHeight) airPelican = true;
                   if ((obj.animSet == 1 || obj.animSet == 12) &&
                               fpVel[1] > 655360)
                       swimmerAbove = true;

                   numKills++;

                   // killedType is -1 before any kill, the anim set while all kills match, and -2
                   // once they are mixed.
                   if (killedType == -1) {
                   	killedType = obj.animSet;
                   }
                   else if (killedType != obj.animSet) {
                   	killedType = -2;
                   }

                   int mkType = objData [eDataMultiKillType];
                   if (mkType != -1) {
                       if (game.updateMultiKill(mkType)) {
                           multiKillType = mkType;
                       }
                   }

                   res = objData[eDataAchKillType];
                   if (res != -1) {
                   	game.checkAchKill(res);
                   }
               }
               else {
                   damaged   = true;
                   damageObj = obj;
                   GameApp.gameScreen.addEatTextMessage("PRICKLY!", -32768);
                   SoundBank.sfxPlay(43, false, 100, 0);
               }
           }
       }

       if (damaged) {
           inflictDamage(typeData[damageObj.animSet] [eDataDamage]);

           tempPos[0] = fpPos[0] - damageObj.fpPos[0];
           tempPos[1] = fpPos[1] - damageObj.fpPos[1];
           VecMath.norm2d(tempPos, tempPos);

           // The player is knocked away from the prickly object at 4 units per second, with a full
           // collision blend so steering does not cancel it.
           fpVel[0] = ((tempPos[0] ^ 0x40000) & 0x8000000) != 0 ? -(int) (-tempPos[0] * 262144L >> 16)
                   : (int) (tempPos[0] * 262144L >> 16);
           fpVel[1] = ((tempPos[1] ^ 0x40000) & 0x8000000) != 0 ? -(int) (-tempPos[1] * 262144L >> 16)
                   : (int) (tempPos[1] * 262144L >> 16);

           fpCollReactBlend    = 65536;
       }
       else {
           if (numShakes > 0) {
               fpAnimScaleRate = 65536;
               // The requirement only grows here, to the larger of the pending and new shake
               // counts.
               playerNumShakesRequired = playerNumShakesRequired > numShakes ? playerNumShakesRequired : numShakes;
               nextAnimState(eAnimStateShake);
           }
           else {
               fpAnimScaleRate = 65536;
               nextAnimState(eAnimStateSwim);
           }
       }

       if (numKills > 0) {
           int scoreDelta = game.playerScore - dbgStartPlayerScore;

           // Mixed kills play a shared sound, or the rubber ring sound if one was among them.
           if (killedType < 0) {
               if (rubberRingBloke) {
                   SoundBank.sfxPlay(typeData[32] [eDataSoundDieMin], false, 100, 0);
               }
               else {
                   SoundBank.sfxPlay(5, false, 100, 0);
               }

               GameApp.gameScreen.addEatText(scoreDelta, "" + scoreDelta);
           }
           else {
               GameApp.gameScreen.addEatText(scoreDelta, "" + scoreDelta);

               res = typeData[killedType] [eDataSoundDieMin];
               if (res != -1) {
                   final int killSoundMax = typeData[killedType] [eDataSoundDieMax];
                   if (killSoundMax != -1) {
                       res = GameLogic.randRange(res, killSoundMax);
                   }
                   SoundBank.sfxPlay(res, false, 100, 0);
               }

               if (killedType == 1 || killedType == 12) {
               	SoundBank.sfxPlay(37, false, 100, 0);
               }
           }

           // Message priority: a multi-kill line first, then a shoal line, then a line for single
           // kills of the listed sets.
           if (multiKillType != -1) {
               GameApp.gameScreen.addEatTextMessage(strMultiKill(multiKillType), -256);
               if (multiKillType == 3) {
               	SoundBank.sfxPlay(11, false, 100, 0);
               }
           }
           else if (shoalBonus && scoreDelta > 0) {
               GameApp.gameScreen.addEatTextMessage(strShoalBonus(killedType, superSardineShoal), -256);
           }
           else {
               switch(killedType) {
                  case 1:
                  case 12:
                  	GameApp.gameScreen.addEatTextMessage(strSingleKill(killedType, swimmerAbove, false), -256);
                  	break;

                  case 10:
                  	if (airPelican) {
                  		GameApp.gameScreen.addEatTextMessage(strSingleKill(killedType, false, true), -256);
                  	}
                  	break;

                  case 6:
                  case 13:
                  case 16:
                  case 18:
                  case 21:
                  case 28:
                  case 31:
                  case 32:
                  case 53:
                  case 54:
                  	GameApp.gameScreen.addEatTextMessage(strSingleKill(killedType, false, false), -256);
                  	break;
               }
           }
       }

       if (numKills > 0 && !damaged) {
       	FrontEnd.vibrate(jellyfishDamage ? 200 : 50);
       }
    }

    /**
     * The player and unspawned subs score 0. A pelican high above the water scores 60, and scores
     * of non-bonus objects are multiplied by game.scoreMultiplier, so 250 points at ×2 is 500.
     */
    public int getPointsForKill() {
       int scoreDelta;

       if (objType == eTypePlayer) {
           scoreDelta = 0;
       }
       else if (objType == eTypeSub && spawner == -1) {
           scoreDelta = 0;
       }
       else {
           scoreDelta = typeData[animSet] [eDataPoints];
           if (animSet == 10 && cfpWaterHeight - fpPos[1] > cfpPelicanBigScoreHeight)
               scoreDelta = cPointsForFlyingPelican;
           if (objType != eTypeBonus) {
            	scoreDelta *= game.scoreMultiplier;
           }
       }

       return scoreDelta;
    }

    /**
     * Kills the sub through aiGotoStateDie, which also scores it, and counts it killed before
     * showing its points and playing the explosion sound.
     */
    public void destroySub() {
       aiGotoStateDie();
       game.npcNumKilled[animSet]++;
       int scoreDelta = typeData[animSet] [eDataPoints];
       scoreDelta *= game.scoreMultiplier;
       GameApp.gameScreen.addEatText(scoreDelta, "" + scoreDelta);
       SoundBank.sfxPlay(34, false, 100, 0);
    }

    // Reflects indir about normal.
    public static final void reflect2d(int[] out, int[] normal, int[] indir) {
       // Computes indir - 2(n · indir)n by negating indir into reverse, so d = 2(n · reverse) and
       // out = n × d + indir. Example: n (0, -1) and indir (1, 1) give d = 2 and out (1, -1). out
       // is written before indir is added, so it must not be the same array as indir.
       reverse [0] = -indir [0];
       reverse [1] = -indir [1];

       int d = (((normal[0] ^ reverse[0]) & 0x8000000) != 0 ? -(int) ((long) -normal[0] * reverse[0] >> 16)
               : (int) ((long) normal[0] * reverse[0] >> 16)) + (((normal[1] ^ reverse[1]) & 0x8000000) != 0
               ? -(int) ((long) -normal[1] * reverse[1] >> 16) : (int) ((long) normal[1] * reverse[1] >> 16));

       d = ((0x20000 ^ d) & 0x8000000) != 0 ? -(int) (-d * 131072L >> 16) : (int) (d * 131072L >> 16);

       out[0] = ((normal[0] ^ d) & 0x8000000) != 0 ? -(int) ((long) -normal[0] * d >> 16)
               : (int) ((long) normal[0] * d >> 16);
       out[1] = ((normal[1] ^ d) & 0x8000000) != 0 ? -(int) ((long) -normal[1] * d >> 16)
               : (int) ((long) normal[1] * d >> 16);

       out[0] += indir[0];
       out[1] += indir[1];
    }
    /**
     * Restores the old position and throws the player back towards the last good position at 25
     * units per second in X. The Y speed covers the vertical gap in the same time, minus half of
     * 70 × that time, so the path arcs upwards. Example: 5 units across takes 0.2 s, so a 2-unit
     * drop gives 10 - 7 = 3.
     */
    private void collReactBeached(int[] fpOldPos) {
        // push back towards the player's last good position
        fpPos[0] = fpOldPos[0];
        fpPos[1] = fpOldPos[1];
        int fpWallMinimumPush = 1638400;
        int fpWallTimePush = 0x460000;

        int fpDiffX = (fpPlayerLastGoodPos[0] - fpOldPos[0]);
        if (fpDiffX < 0) {
            fpVel[0] = -fpWallMinimumPush;
        } else {
            fpVel[0] = fpWallMinimumPush;
        }
        int fpTimeToBlock = (int) (((long) fpDiffX << 16) / fpVel[0]);
        if (fpTimeToBlock > 0) {
            int fpDiffY = (fpPlayerLastGoodPos[1] - fpOldPos[1]);
            fpVel[1] = (int) (((long) fpDiffY << 16) / fpTimeToBlock) - ((((fpWallTimePush ^ fpTimeToBlock) & 0x8000000) != 0
                    ? -(int) ((long) -fpWallTimePush * fpTimeToBlock >> 16)
                    : (int) ((long) fpWallTimePush * fpTimeToBlock >> 16)) >> 1);
            fpCollReactBlend = 65536;
            playerBeached = true;
        }
    }
    /**
     * While tempCollIgnoreFrames is positive the hit is ignored and the counter refilled.
     * Otherwise the object returns to its old position and speeds over 2 are halved. If it was
     * moving into the surface it reflects about the normal at that speed; if not, it is pushed out
     * along the normal at that speed and nudged 1/16 unit clear. Either way the blend restarts and
     * evading stops.
     */
    private void collReact(int[] fpNormal, int[] fpOldPos) {
        if ((tempCollIgnoreFrames) > 0) {
            // just skip setting response until ready
            tempCollIgnoreFrames = cMaxTempCollIgnoreFrames;
        } else {
            fpPos[0] = fpOldPos[0];
            fpPos[1] = fpOldPos[1];

            int vx = fpVel[0];
            int vy = fpVel[1];
            int fpSpeed = FixedPoint.sqrt_bits((((vx ^ vx) & 0x8000000) != 0 ? -(int) ((long) -vx * vx >> 16)
                    : (int) ((long) vx * vx >> 16))
                    + (((vy ^ vy) & 0x8000000) != 0 ? -(int) ((long) -vy * vy >> 16) : (int) ((long) vy * vy >> 16)));
            VecMath.norm2d(fpDir, fpVel);
            int fpSinVel = (((fpNormal[0] ^ fpDir[0]) & 0x8000000) != 0 ? -(int) ((long) -fpNormal[0] * fpDir[0] >> 16)
                    : (int) ((long) fpNormal[0] * fpDir[0] >> 16)) + (((fpNormal[1] ^ fpDir[1]) & 0x8000000) != 0
                    ? -(int) ((long) -fpNormal[1] * fpDir[1] >> 16) : (int) ((long) fpNormal[1] * fpDir[1] >> 16));

            // halve fast impacts
            if (fpSpeed > 131072) {
                fpSpeed >>= 1;
            }

            // A negative dot product of the normal and the heading means moving into the surface;
            // a speed of 6 into a floor bounces back at 3.
            if (fpSinVel < 0) {
                // bounce off
                reflect2d(fpVel, fpNormal, fpDir);
                fpVel[0] = ((fpVel[0] ^ fpSpeed) & 0x8000000) != 0 ? -(int) ((long) -fpVel[0] * fpSpeed >> 16)
                        : (int) ((long) fpVel[0] * fpSpeed >> 16);
                fpVel[1] = ((fpVel[1] ^ fpSpeed) & 0x8000000) != 0 ? -(int) ((long) -fpVel[1] * fpSpeed >> 16)
                        : (int) ((long) fpVel[1] * fpSpeed >> 16);
                // vibrate only if not already reacting to a collision
                if (objType == eTypePlayer && fpCollReactBlend < 32768) {
                    FrontEnd.vibrate(50);
                }

                fpCollReactBlend = 65536;
            } else {
                if (objType == eTypePlayer) {
                }
                // slide along
                fpVel[0] = ((fpNormal[0] ^ fpSpeed) & 0x8000000) != 0 ? -(int) ((long) -fpNormal[0] * fpSpeed >> 16)
                        : (int) ((long) fpNormal[0] * fpSpeed >> 16);
                fpVel[1] = ((fpNormal[1] ^ fpSpeed) & 0x8000000) != 0 ? -(int) ((long) -fpNormal[1] * fpSpeed >> 16)
                        : (int) ((long) fpNormal[1] * fpSpeed >> 16);
                // extract from wall
                fpPos[0] += ((fpNormal[0] ^ 0x1000) & 0x8000000) != 0 ? -(int) (-fpNormal[0] * 4096L >> 16)
                        : (int) (fpNormal[0] * 4096L >> 16);
                fpPos[1] += ((fpNormal[1] ^ 0x1000) & 0x8000000) != 0 ? -(int) (-fpNormal[1] * 4096L >> 16)
                        : (int) (fpNormal[1] * 4096L >> 16);
                fpCollReactBlend = 65536;
            }
            fpEvadeTimer = 0;
        }
    }

    /**
     * Nothing is tested while a jolt runs. Otherwise each contact gives one jolt, and only when
     * the player heads mostly upwards, with normalised y at most -0.7. A charging hit at speed 20
     * or more gives a full jolt and throws out any rider; slower hits scale the jolt by speed /
     * 20, so speed 10 gives 0.5.
     */
    private void checkBoatCollisionVsShark() {
        GameObj player = GameLogic.player;
        if (fpJoltPhase > 0) {
        } else {
            int fpTempXOffset;
            if (((cfpBoatCollOffsetX ^ player.fpScale) & 0x8000000) != 0) {
                fpTempXOffset = -(int) ((long) -cfpBoatCollOffsetX * player.fpScale >> 16);
            } else {
                fpTempXOffset = (int) ((long) cfpBoatCollOffsetX * player.fpScale >> 16);
            }
            int fpTempYOffset;
            if (((cfpBoatCollOffsetY ^ player.fpScale) & 0x8000000) != 0) {
                fpTempYOffset = -(int) ((long) -cfpBoatCollOffsetY * player.fpScale >> 16);
            } else {
                fpTempYOffset = (int) ((long) cfpBoatCollOffsetY * player.fpScale >> 16);
            }
            tempRect[0] = fpExtents[0] + (fpTempXOffset >> 1);
            tempRect[1] = fpExtents[1];
            tempRect[2] = fpExtents[2] - (fpTempXOffset);
            tempRect[3] = fpExtents[3] - (fpTempYOffset);
            if (collTestRectVsRect(tempRect, player.fpExtents)) {
                if (joltLock == false) {
                    joltLock = true;
                    // jolt time
                    // - big jolt when diving fast
                    VecMath.norm2d(fpDir, player.fpVel);
                    int fpSpeed = VecMath.len2d(player.fpVel);
                    if (fpDir[1] <= cfpBoatJoltMinYDir) {
                        fpJoltPhase = 65536;
                        // either a big jolt or a small jolt
                        if (fpSpeed >= cfpBoatBigJoltSpeed && fpPlayerChargeFactor > 0) {
                            // big jolt
                            fpJoltScale = 65536;
                            GameObj bloke = aiTargetObj;
                            if (bloke != null) {
                                detachParentAndChild();
                                bloke.aiGotoStateFallOutOfBoat();
                            }
                            SoundBank.sfxPlay(18, false, 100, 0);
                            FrontEnd.vibrate(50);
                        } else {
                            // small jolt, scaled by speed
                            fpJoltScale = (int) (((long) fpSpeed << 16) / cfpBoatBigJoltSpeed);
                            SoundBank.sfxPlay(19, false, 100, 0);
                            FrontEnd.vibrate(50);
                        }
                    }
                }
            } else {
                joltLock = false;
            }
        }
    }

    /**
     * Only a swimming or turning sub blocks the player. A player heading into it bounces back at
     * the same speed and moves again immediately. A charging player whose box holds the cockpit
     * point, 2 units in from the front end and tilted with the hull, destroys the sub.
     */
    private void checkSubCollisionVsShark() {
        GameObj player = GameLogic.player;
        if (animState == eAnimStateSwim || animState == eAnimStateTurn) {
            int fpTempXOffset;
            if (((cfpSubCollOffsetX ^ player.fpScale) & 0x8000000) != 0) {
                fpTempXOffset = -(int) ((long) -cfpSubCollOffsetX * player.fpScale >> 16);
            } else {
                fpTempXOffset = (int) ((long) cfpSubCollOffsetX * player.fpScale >> 16);
            }
            int fpTempYOffset;
            if (((cfpSubCollOffsetY ^ player.fpScale) & 0x8000000) != 0) {
                fpTempYOffset = -(int) ((long) -cfpSubCollOffsetY * player.fpScale >> 16);
            } else {
                fpTempYOffset = (int) ((long) cfpSubCollOffsetY * player.fpScale >> 16);
            }
            tempRect[0] = fpExtents[0] + (fpTempXOffset >> 1);
            tempRect[1] = fpExtents[1] + (fpTempYOffset >> 1);
            tempRect[2] = fpExtents[2] - (fpTempXOffset);
            tempRect[3] = fpExtents[3] - (fpTempYOffset);
            if (collTestRectVsRect(tempRect, player.fpExtents)) {
                fpNormal[0] = player.fpPos[0] - fpPos[0];
                fpNormal[1] = player.fpPos[1] - fpPos[1];
                VecMath.norm2d(fpNormal, fpNormal);

                VecMath.norm2d(fpDir, player.fpVel);
                int fpSpeed = VecMath.len2d(player.fpVel);
                int fpSinVel = (((fpNormal[0] ^ fpDir[0]) & 0x8000000) != 0 ? -(int) ((long) -fpNormal[0] * fpDir[0] >> 16)
                        : (int) ((long) fpNormal[0] * fpDir[0] >> 16)) + (((fpNormal[1] ^ fpDir[1]) & 0x8000000) != 0
                        ? -(int) ((long) -fpNormal[1] * fpDir[1] >> 16) : (int) ((long) fpNormal[1] * fpDir[1] >> 16));
                int fpOldVelY = player.fpVel[1];

                if (fpSinVel < 0) {
                    // "HEAD ON" - trigger a player collision reaction
                    reflect2d(player.fpVel, fpNormal, fpDir);
                    player.fpVel[0] = ((player.fpVel[0] ^ fpSpeed) & 0x8000000) != 0
                            ? -(int) ((long) -player.fpVel[0] * fpSpeed >> 16)
                            : (int) ((long) player.fpVel[0] * fpSpeed >> 16);
                    player.fpVel[1] = ((player.fpVel[1] ^ fpSpeed) & 0x8000000) != 0
                            ? -(int) ((long) -player.fpVel[1] * fpSpeed >> 16)
                            : (int) ((long) player.fpVel[1] * fpSpeed >> 16);
                    player.updateMovement();
                }

                // a charging player hitting the cockpit destroys the sub
                if (fpPlayerChargeFactor > 0) {
                    int fpCockpitX = (facingLeft) ?
                        fpExtents[0] + 131072 :
                        fpExtents[0] + fpExtents[2] - 131072;
                    int fpCockpitY = fpPos[1] - (((FixedPoint.sinLut(fpRot) ^ (fpPos[0] - fpCockpitX)) & 0x8000000) != 0
                            ? -(int) ((long) -FixedPoint.sinLut(fpRot) * (fpPos[0] - fpCockpitX) >> 16)
                            : (int) ((long) FixedPoint.sinLut(fpRot) * (fpPos[0] - fpCockpitX) >> 16));

                    if (player.collTestPoint(fpCockpitX, fpCockpitY)) {
                        destroySub();
                    }
                }
            }
        }
    }

    /**
     * Pushes the player straight away from the crab at 4 units per second, never downwards. When
     * both move the same way horizontally, the player gets 4 units per second more than the crab.
     */
    private void checkGiantCrabCollisionVsShark() {
        GameObj player = GameLogic.player;
        if (animState != eAnimStateDie && collTestPoint(player.fpPos[0], player.fpPos[1])) {
            // push the player away from the crab, never downwards
            fpNormal[0] = player.fpPos[0] - fpPos[0];
            fpNormal[1] = player.fpPos[1] - fpPos[1];
            if (fpNormal[1] > 0) {
                fpNormal[1] = 0;
            }
            VecMath.norm2d(fpNormal, fpNormal);
            int fpSpeed = 262144;
            player.fpVel[0] = ((fpNormal[0] ^ fpSpeed) & 0x8000000) != 0 ? -(int) ((long) -fpNormal[0] * fpSpeed >> 16)
                    : (int) ((long) fpNormal[0] * fpSpeed >> 16);
            player.fpVel[1] = ((fpNormal[1] ^ fpSpeed) & 0x8000000) != 0 ? -(int) ((long) -fpNormal[1] * fpSpeed >> 16)
                    : (int) ((long) fpNormal[1] * fpSpeed >> 16);
            // make sure the player moves away faster than the crab
            if (player.fpVel[0] < 0 && fpVel[0] < 0 && player.fpVel[0] > fpVel[0]) {
                player.fpVel[0] = fpVel[0] - 262144;
            } else if (player.fpVel[0] > 0 && fpVel[0] > 0 && player.fpVel[0] < fpVel[0]) {
                player.fpVel[0] = fpVel[0] + 262144;
            }
            player.fpCollReactBlend = 65536;
            player.updateMovement();
        }
    }

    /**
     * A mine that is counting down ignores the player. Anim set 35 also records itself in
     * game.fpClosestMineDist2 and game.fpClosestMinePos when nearer than the closest so far. A hit
     * does damage, pushes the player 16 away and shows BOOM!; set 35 sets off the other mines,
     * other mines count as eaten, and the mine is deleted.
     */
    private void checkMineCollisionVsShark() {
        GameObj player = GameLogic.player;
        if (fpAIMiscTimer != 0) {
            // mine currently being destroyed, ignore
        } else {
            if (animSet == 35) {
                // log mine proximity (for alarm)
                int xmine = fpPos[0] - player.fpPos[0];
                int ymine = fpPos[1] - player.fpPos[1];
                if (xmine < game.fpClosestMineDist2 && ymine < game.fpClosestMineDist2) {
                    int disti = (((xmine ^ xmine) & 0x8000000) != 0 ? -(int) ((long) -xmine * xmine >> 16)
                            : (int) ((long) xmine * xmine >> 16)) + (((ymine ^ ymine) & 0x8000000) != 0
                            ? -(int) ((long) -ymine * ymine >> 16) : (int) ((long) ymine * ymine >> 16));
                    if (disti < game.fpClosestMineDist2) {
                        game.fpClosestMineDist2 = disti;
                        game.fpClosestMinePos[0] = fpPos[0];
                        game.fpClosestMinePos[1] = fpPos[1];
                    }
                }
            }

            int fpTempXOffset;
            if (((cfpMineCollOffsetX ^ player.fpScale) & 0x8000000) != 0) {
                fpTempXOffset = -(int) ((long) -cfpMineCollOffsetX * player.fpScale >> 16);
            } else {
                fpTempXOffset = (int) ((long) cfpMineCollOffsetX * player.fpScale >> 16);
            }
            int fpTempYOffset;
            if (((cfpMineCollOffsetY ^ player.fpScale) & 0x8000000) != 0) {
                fpTempYOffset = -(int) ((long) -cfpMineCollOffsetY * player.fpScale >> 16);
            } else {
                fpTempYOffset = (int) ((long) cfpMineCollOffsetY * player.fpScale >> 16);
            }
            int[] otherRect = player.fpExtents;
            tempRect[0] = otherRect[0] + (fpTempXOffset >> 1);
            tempRect[1] = otherRect[1] + (fpTempYOffset >> 1);
            tempRect[2] = otherRect[2] - (fpTempXOffset);
            tempRect[3] = otherRect[3] - (fpTempYOffset);
            // The player's extents are shrunk by the scaled mine offsets before the overlap test.
            if (collTestRect(tempRect)) {
                // hit player
                SoundBank.sfxPlay(1, false, 100, 0);
                GameScreen.effects.create(5, 1, fpPos[0], fpPos[1]);
                GameScreen.effects.create(3, 10, fpPos[0], fpPos[1]);
                player.inflictDamage(typeData[animSet][eDataDamage]);
                // push the player away from the mine
                tempPos[0] = player.fpPos[0] - fpPos[0];
                tempPos[1] = player.fpPos[1] - fpPos[1];
                VecMath.norm2d(tempPos, tempPos);
                player.fpVel[0] = ((tempPos[0] ^ 0x100000) & 0x8000000) != 0 ? -(int) (-tempPos[0] * 1048576L >> 16)
                        : (int) (tempPos[0] * 1048576L >> 16);
                player.fpVel[1] = ((tempPos[1] ^ 0x100000) & 0x8000000) != 0 ? -(int) (-tempPos[1] * 1048576L >> 16)
                        : (int) (tempPos[1] * 1048576L >> 16);

                GameApp.gameScreen.addEatTextMessage("BOOM!", -32768);

                // a super mine doesn't count as eaten
                if (animSet == 35) {
                    // trigger destruction of the other super mines
                    destroySuperMines(fpPos, this);
                } else {
                    playerTotalSpecificEaten[animSet]++;
                    game.checkSomethingEatenAchs(false);
                }
                requestDelete();
            }
        }
    }

    public void setMineSelfDestructTimer(int fpSetValue) {
        fpAIMiscTimer = fpSetValue;
    }

    /**
     * Explodes with an effect and a BOOM! message at the mine's world position, with no damage to
     * the player.
     */
    public void mineSelfDestruct() {
        GameScreen.effects.create(5, 1, fpPos[0], fpPos[1]);
        GameApp.gameScreen.addEatTextMessageAtWorldPos("BOOM!", -32768, fpPos);
        requestDelete();
    }

    /**
     * Gives every other idle anim set 35 mine a timer of distance / 16 seconds, so a mine 32 units
     * away goes off 2 seconds later and the blast ripples outwards. Mines already counting down
     * keep their timers.
     */
    public static void destroySuperMines(int[] fpCentre, GameObj ignoreObject) {
        // each mine gets a destruct delay scaled by its distance from the centre
        SoundBank.sfxPlay(1, false, 100, 0);
        for (int i = 0; i < game.numGameObj; i++) {
            GameObj obj = game.gameObjList[i];
            if (!obj.deleted) {
                if (obj == ignoreObject) {
                    // ignore
                } else {
                    if (obj.animSet == 35) {
                        // skip mines already counting down
                        if (obj.fpAIMiscTimer == 0) {
                            int fpDist = FixedPoint.sqrt_bits((int) ((long) (fpCentre[0] - obj.fpPos[0])
                                    * (fpCentre[0] - obj.fpPos[0]) >> 16)
                                    + (int) ((long) (fpCentre[1] - obj.fpPos[1]) * (fpCentre[1] - obj.fpPos[1]) >> 16));
                            int cfpMineDestroyTimeScale = 4096;
                            obj.fpAIMiscTimer = ((cfpMineDestroyTimeScale ^ fpDist) & 0x8000000) != 0
                                    ? -(int) ((long) -cfpMineDestroyTimeScale * fpDist >> 16)
                                    : (int) ((long) cfpMineDestroyTimeScale * fpDist >> 16);
                        }
                    }
                }
            }
        }
        GameLogic.spawner.destroyInactiveSuperMines();
    }

    /**
     * Only a swimming sailfish can hit, and only a swimming or biting player. The bill tip is the
     * front edge of the extents at a height shifted by the tilt, and the player's centre must be
     * within half the sailfish's width and height of it.
     */
    private void checkSailfishCollisionVsShark() {
        GameObj player = GameLogic.player;
        if ((animState == eAnimStateSwim) &&
           ((player.animState == eAnimStateSwim) ||
            (player.animState == eAnimStateBite))) {
            // get the tip of the sailfish's bill
            int tipx;
            if (facingLeft) {
                tipx = fpExtents[0];
            } else {
                tipx = fpExtents[0] + fpExtents[2];
            }
            int tipy = fpPos[1] + (((FixedPoint.sinLut(fpRot) ^ (tipx - fpPos[0])) & 0x8000000) != 0
                    ? -(int) ((long) -FixedPoint.sinLut(fpRot) * (tipx - fpPos[0]) >> 16)
                    : (int) ((long) FixedPoint.sinLut(fpRot) * (tipx - fpPos[0]) >> 16));
            int disty;
            int distx;
            disty = (tipy - player.fpPos[1]);
            if (disty < 0) {
                disty = -disty;
            }
            distx = (tipx - player.fpPos[0]);
            if (distx < 0) {
                distx = -distx;
            }
            if ((disty < (fpExtents[3] >> 1)) &&
                (distx < (fpExtents[2] >> 1))) {
                player.inflictDamage(typeData[animSet][eDataDamage]);
                GameApp.gameScreen.addEatTextMessage("OUCH!", -32768);
                SoundBank.sfxPlay(53, false, 100, 0);
            }
        }
    }

    /**
     * Only a swimming or biting player can be hit. Crabs test a zero-width column at the player's
     * x, extended upwards by 1 × crab scale; others use the player's extents.
     */
    private void checkAttackCollisionVsShark() {
        GameObj player = GameLogic.player;
        if ((player.animState == eAnimStateSwim) ||
            (player.animState == eAnimStateBite)) {
            int[] checkRect = player.fpExtents;
            if (objType == eTypeCrab) {
                // extra tall attack area, clamped to the shark's x position
                int deltaHeight = 0;
                checkRect = tempRect;
                if (((cfpCrabAttackExtraHeight ^ fpScale) & 0x8000000) != 0) {
                    deltaHeight = -(int) ((long) -cfpCrabAttackExtraHeight * fpScale >> 16);
                } else {
                    deltaHeight = (int) ((long) cfpCrabAttackExtraHeight * fpScale >> 16);
                }
                tempRect[0] = player.fpPos[0];
                tempRect[1] = player.fpExtents[1] - deltaHeight;
                tempRect[2] = 0;
                tempRect[3] = player.fpExtents[3] + deltaHeight;
            }
            if (collTestRect(checkRect) == true) {
                player.inflictDamage(typeData[animSet][eDataDamage]);
                GameScreen.effects.create((GameLogic.randBoolean() ? 8 : 12),
                        1, fpPos[0], fpPos[1]);
                GameScreen.effects.create(1,
                        1, fpPos[0], fpPos[1]);
                switch (animSet) {
                    case 9:
                        int rand = GameLogic.randRange(4, 9);
                        SoundBank.sfxPlay(rand, false, 100, 0);
                        GameApp.gameScreen.addEatTextMessage("NIPPED!", -32768);
                        break;
                    case 13:
                        SoundBank.sfxPlay(30, false, 100, 0);
                        GameApp.gameScreen.addEatTextMessage("STAB!", -32768);
                        break;
                    case 26:
                    case 36:
                    case 39:
                        SoundBank.sfxPlay(50, false, 100, 0);
                        GameApp.gameScreen.addEatTextMessage("PINCH!", -32768);
                        break;
                    case 27:
                        SoundBank.sfxPlay(57, false, 100, 0);
                        GameApp.gameScreen.addEatTextMessage("SNAP!", -32768);
                        GameLogic.crabBossController.notifyAttackHitPlayer();
                        break;
                    case 29:
                        SoundBank.sfxPlay(57, false, 100, 0);
                        GameApp.gameScreen.addEatTextMessage("STINGER!", -32768);
                        break;
                    default:
                        break;
                }
            }
        }
    }

	/**
	 * Phase of a shoal member's breathing radius, advanced at the shoal type's rate.
	 */
	public int				fpShoalRadiusPhase;	/// Shoal wave phase for distance

	/**
	 * Damages the player on overlap; anim sets 19 and 20 also explode and are deleted.
	 */
	private void checkProjectileCollisionVsShark() {
		GameLogic game = GameObj.game;
		final GameObj player = GameLogic.player;

		if ( collTestRect( player.fpExtents ) ) {
			player.inflictDamage( typeData[ this.animSet ][ eDataDamage ] );

			switch ( this.animSet ) {
				case 19:
				case 20:
					GameScreen.effects.create( 5, 1, this.fpPos[ 0 ], this.fpPos[ 1 ] );
					SoundBank.sfxPlay( 1, false, 100, 0 );

					if ( this.animSet == 19 ) {
						GameApp.gameScreen.addEatTextMessage( "BOOM!", -32768 );
					} else {
						GameApp.gameScreen.addEatTextMessage( "BOOM!", -32768 );
					}

					this.requestDelete();
					break;

				default:
					break;
			}
		}
	}

	/**
	 * The small box sits on the barrel and stands 6 tall, while the big box stands 10 tall; both
	 * rise upwards from the barrel's position.
	 */
	private void checkToxicCloudCollisionVsShark() {
		GameLogic game = GameObj.game;
		final GameObj player = GameLogic.player;

		int fpCloudWidth = cfpToxicCloudSmallWidth;
		int fpCloudHeight = cfpToxicCloudSmallHeight;

		tempRect[ 0 ] = this.fpPos[ 0 ] - ( fpCloudWidth >> 1 );
		tempRect[ 1 ] = this.fpPos[ 1 ] - fpCloudHeight;
		tempRect[ 2 ] = fpCloudWidth;
		tempRect[ 3 ] = fpCloudHeight;

		if ( collTestRectVsRect( tempRect, player.fpExtents ) ) {
			player.inflictToxicCloudDamage( cfpToxicCloudSmallDamageRate );
		} else {
			fpCloudWidth = cfpToxicCloudBigWidth;
			fpCloudHeight = cfpToxicCloudBigHeight;

			tempRect[ 0 ] = this.fpPos[ 0 ] - ( fpCloudWidth >> 1 );
			tempRect[ 1 ] = this.fpPos[ 1 ] - fpCloudHeight;
			tempRect[ 2 ] = fpCloudWidth;
			tempRect[ 3 ] = fpCloudHeight;

			if ( collTestRectVsRect( tempRect, player.fpExtents ) ) {
				player.inflictToxicCloudDamage( cfpToxicCloudBigDamageRate );
			}
		}
	}

	/**
	 * Each member aims at a point orbiting the shoal centre (s[2], s[3]). The radius is sin(radius
	 * phase) × shoal scale × the shoal type's X and Y factors, and the angle is fpShoalRotPhase.
	 * Both phases advance at the type's rates, and goTowardsPoint steers towards the point.
	 */
	private void updateShoalMovement() {
		final int dt = GameApp.fp_deltatime;

		int fpDesiredX;
		int fpDesiredY;

		GameLogic game = GameObj.game;
		final int[] s = GameLogic.spawner.shoals[ this.shoal ];

		GameLogic game0 = GameObj.game;
		final Spawner spawner = GameLogic.spawner;
		final int[] def = Spawner.shoalTypeTable[ s[ 1 ] ];

		fpDesiredX = s[ 2 ];
		fpDesiredY = s[ 3 ];

		final int fpRadius = FixedPoint.sinLut( this.fpShoalRadiusPhase );
		final int fpShoalScale = s[ 5 ];
		final int fpScaledRadius = ( ( fpRadius ^ fpShoalScale ) & 0x8000000 ) != 0
				? -(int)( (long) -fpRadius * fpShoalScale >> 16 )
				: (int)( (long) fpRadius * fpShoalScale >> 16 );

		final int rx = ( ( fpScaledRadius ^ def[ 2 ] ) & 0x8000000 ) != 0
				? -(int)( (long) -fpScaledRadius * def[ 2 ] >> 16 )
				: (int)( (long) fpScaledRadius * def[ 2 ] >> 16 );
		final int ry = ( ( fpScaledRadius ^ def[ 3 ] ) & 0x8000000 ) != 0
				? -(int)( (long) -fpScaledRadius * def[ 3 ] >> 16 )
				: (int)( (long) fpScaledRadius * def[ 3 ] >> 16 );

		final int fpCos = FixedPoint.sinLut( this.fpShoalRotPhase + 4194304 );
		final int fpSin = FixedPoint.sinLut( this.fpShoalRotPhase );
		fpDesiredX += ( ( fpCos ^ rx ) & 0x8000000 ) != 0
				? -(int)( (long) -rx * fpCos >> 16 )
				: (int)( (long) rx * fpCos >> 16 );
		fpDesiredY += ( ( fpSin ^ ry ) & 0x8000000 ) != 0
				? -(int)( (long) -ry * fpSin >> 16 )
				: (int)( (long) ry * fpSin >> 16 );

		final int fpRotRate = def[ 6 ];
		final int fpRadiusRate = def[ 7 ];
		this.fpShoalRotPhase = ( this.fpShoalRotPhase + ( ( ( fpRotRate ^ dt ) & 0x8000000 ) != 0
				? -(int)( (long) -fpRotRate * dt >> 16 )
				: (int)( (long) fpRotRate * dt >> 16 ) ) ) & 0xffffff;
		this.fpShoalRadiusPhase = ( this.fpShoalRadiusPhase + ( ( ( fpRadiusRate ^ dt ) & 0x8000000 ) != 0
				? -(int)( (long) -fpRadiusRate * dt >> 16 )
				: (int)( (long) fpRadiusRate * dt >> 16 ) ) ) & 0xffffff;

		goTowardsPoint( fpDesiredX, fpDesiredY, false );

		return;
	}

	/**
	 * Wanders on a Lissajous path: target = home + range × sin(phase) on each axis. Each phase
	 * advances at speed × 128 / range angle units per second, so speed 2 with range 25 gives 10.24
	 * units, about 25 seconds per cycle. A range of 0 freezes that axis at home.
	 */
	private void updateSimpleMovement() {
		final int dt = GameApp.fp_deltatime;

		int fpDesiredX = 0;
		int fpDesiredY = 0;

		final int fpSinX = FixedPoint.sinLut( this.fpAIWanderPhaseX );
		final int fpSinY = FixedPoint.sinLut( this.fpAIWanderPhaseY );
		fpDesiredX = this.fpAIHomePos[ 0 ] + ( ( ( this.fpAIWanderRangeX ^ fpSinX ) & 0x8000000 ) != 0
				? -(int)( (long) -this.fpAIWanderRangeX * fpSinX >> 16 )
				: (int)( (long) this.fpAIWanderRangeX * fpSinX >> 16 ) );
		fpDesiredY = this.fpAIHomePos[ 1 ] + ( ( ( this.fpAIWanderRangeY ^ fpSinY ) & 0x8000000 ) != 0
				? -(int)( (long) -this.fpAIWanderRangeY * fpSinY >> 16 )
				: (int)( (long) this.fpAIWanderRangeY * fpSinY >> 16 ) );

		int fpRate;
		if ( this.fpAIWanderRangeX > 0 ) {
			fpRate = (int)( ( ( (long)( this.fpMoveSpeed << 7 ) ) << 16 ) / this.fpAIWanderRangeX );
			this.fpAIWanderPhaseX += ( ( fpRate ^ dt ) & 0x8000000 ) != 0
					? -(int)( (long) -fpRate * dt >> 16 )
					: (int)( (long) fpRate * dt >> 16 );
			this.fpAIWanderPhaseX &= 0xffffff;
		}

		if ( this.fpAIWanderRangeY > 0 ) {
			fpRate = (int)( ( ( (long)( this.fpMoveSpeed << 7 ) ) << 16 ) / this.fpAIWanderRangeY );
			this.fpAIWanderPhaseY += ( ( fpRate ^ dt ) & 0x8000000 ) != 0
					? -(int)( (long) -fpRate * dt >> 16 )
					: (int)( (long) fpRate * dt >> 16 );
			this.fpAIWanderPhaseY &= 0xffffff;
		}

		goTowardsPoint( fpDesiredX, fpDesiredY, false );

		if ( this.animSet == 28 ) {
			updateJetSkiBounce();
		}

		return;
	}

	/**
	 * X wanders as in updateSimpleMovement, but the velocity eases towards (target - x) × speed at
	 * 2 × speed per second. Y and tilt are set directly to bob ±0.2 and ±4 around home at 100
	 * angle units per second.
	 */
	private void updateRubberRingMovement() {
		int fpDesiredX;
		final int dt = GameApp.fp_deltatime;

		final int fpSinX = FixedPoint.sinLut( this.fpAIWanderPhaseX );
		fpDesiredX = this.fpAIHomePos[ 0 ] + ( ( ( this.fpAIWanderRangeX ^ fpSinX ) & 0x8000000 ) != 0
				? -(int)( (long) -this.fpAIWanderRangeX * fpSinX >> 16 )
				: (int)( (long) this.fpAIWanderRangeX * fpSinX >> 16 ) );

		if ( this.fpAIWanderRangeX > 0 ) {
			int fpRate = (int)( ( ( (long)( this.fpMoveSpeed << 7 ) ) << 16 ) / this.fpAIWanderRangeX );
			this.fpAIWanderPhaseX += ( ( fpRate ^ dt ) & 0x8000000 ) != 0
					? -(int)( (long) -fpRate * dt >> 16 )
					: (int)( (long) fpRate * dt >> 16 );
			this.fpAIWanderPhaseX &= 0xffffff;
		}

		final int dx = fpDesiredX - this.fpPos[ 0 ];
		int fpDesiredVelX = ( ( this.fpMoveSpeed ^ dx ) & 0x8000000 ) != 0
				? -(int)( (long) -dx * this.fpMoveSpeed >> 16 )
				: (int)( (long) dx * this.fpMoveSpeed >> 16 );

		final int fpAcc = this.fpMoveSpeed << 1;
		final int fpVelStep = ( ( fpAcc ^ dt ) & 0x8000000 ) != 0
				? -(int)( (long) -fpAcc * dt >> 16 )
				: (int)( (long) fpAcc * dt >> 16 );
		this.fpVel[ 0 ] = GameLogic.moveValue( this.fpVel[ 0 ], fpDesiredVelX, fpVelStep );

		int fpSin = FixedPoint.sinLut( this.fpAIWanderPhaseY );
		this.fpPos[ 1 ] = this.fpAIHomePos[ 1 ] + ( ( ( cfpRubberRingBobbingRangeY ^ fpSin ) & 0x8000000 ) != 0
				? -(int)( (long) -fpSin * cfpRubberRingBobbingRangeY >> 16 )
				: (int)( (long) fpSin * cfpRubberRingBobbingRangeY >> 16 ) );

		fpSin = FixedPoint.sinLut( ( this.fpAIWanderPhaseY + 4194304 ) & 0xffffff );
		this.fpRot = -( ( ( cfpRubberRingBobbingRangeRot ^ fpSin ) & 0x8000000 ) != 0
				? -(int)( (long) -fpSin * cfpRubberRingBobbingRangeRot >> 16 )
				: (int)( (long) fpSin * cfpRubberRingBobbingRangeRot >> 16 ) );

		this.fpRot = this.fpRot & 0xffffff;

		this.fpAIWanderPhaseY = ( this.fpAIWanderPhaseY + ( ( ( cfpRubberRingBobbingRate ^ GameApp.fp_deltatime ) & 0x8000000 ) != 0
				? -(int)( (long) -cfpRubberRingBobbingRate * GameApp.fp_deltatime >> 16 )
				: (int)( (long) cfpRubberRingBobbingRate * GameApp.fp_deltatime >> 16 ) ) ) & 0xffffff;

		return;
	}

	/**
	 * Walks a crab along the floor or ceiling. It snaps to the surface, reads the surface normal,
	 * tilts to match and scales walking speed by the normal's vertical part, so steep slopes slow
	 * it. On the ceiling a face with |ny| under 0.5 drops it; a falling crab accelerates at 70
	 * until it lands and wanders. On the floor a steep slope facing its motion turns it around.
	 */
	private void updateCrabMovement() {
		int fpDesiredX;
		int fpDesiredY;

		int fpDesiredVelX;

		fpDesiredY = 0;
		int fpDampenVel = 65536;

		final int dt = GameApp.fp_deltatime;

		final GameScreen gameScreen = GameApp.gameScreen;
		final TiledLevel tl = GameScreen.tiledLevel;

		tempPos[ 0 ] = 0;

		boolean ceilingDrop = false;
		if ( this.onCeiling ) {
			// Place us on the ceiling
			this.snapToCeiling();

			// Get the normal, we need it
			tl.getCeilingNormalWorldSpace( this.fpPos[ 0 ], this.fpPos[ 1 ], tempPos );

			fpDesiredY = 4194304 - FixedPoint.asinLut( tempPos[ 0 ] );
			fpDesiredY = ( 4194304 + fpDesiredY ) & 0xffffff;

			if ( tempPos[ 1 ] < 0 ) {
				fpDampenVel = -tempPos[ 1 ];
			} else {
				fpDampenVel = tempPos[ 1 ];
			}

			// We are on a near vertical face
			if ( fpDampenVel < 32768 ) {
				// Fall off
				ceilingDrop = true;
			}

		} else if ( this.aiState == eAIStateFallFromCeiling ) {
			final int floorY = tl.getFloorWorldSpace( this.fpPos[ 0 ], this.fpPos[ 1 ] );

			final int yDist = floorY - ( this.fpBasicExtents[ 3 ] >> 1 );

			if ( this.fpPos[ 1 ] >= yDist ) {
				this.fpVel[ 1 ] = 0;
				// Found the floor;  Go walk
				this.aiGotoStateWander();
				GameScreen.effects.create( 26, 4, this.fpPos[ 0 ], yDist );
			} else {
				this.fpVel[ 1 ] = this.fpVel[ 1 ] + ( ( ( ( 70 << 16 ) ^ dt ) & 0x8000000 ) != 0
						? -(int)( (long) -( 70 << 16 ) * dt >> 16 )
						: (int)( (long) ( 70 << 16 ) * dt >> 16 ) );
			}
		} else {
			// Else snap to the floor
			this.snapToFloor();

			// Get the normal, we need it
			tl.getFloorNormalWorldSpace( this.fpPos[ 0 ], this.fpPos[ 1 ], tempPos );

			fpDesiredY = 4194304 - FixedPoint.asinLut( tempPos[ 0 ] );
			fpDesiredY = ( 4194304 - fpDesiredY ) & 0xffffff;

			if ( tempPos[ 1 ] < 0 ) {
				fpDampenVel = -tempPos[ 1 ];
			} else {
				fpDampenVel = tempPos[ 1 ];
			}

			// If we are moving fast enough, spawn sand
			if ( ( this.fpVel[ 0 ] < 0 ? -this.fpVel[ 0 ] : this.fpVel[ 0 ] ) > 327680 ) {
				if ( GameLogic.randBoolean() ) {
					GameScreen.effects.create( 25, 1, this.fpPos[ 0 ], this.fpPos[ 1 ] + ( this.fpExtents[ 3 ] >> 1 ) );
				}
			}

			// Steep slope: turn around instead of walking up walls
			if ( tempPos[ 1 ] > -32768 ) {
				if ( tempPos[ 0 ] > 0 && this.fpVel[ 0 ] < 0 ) {
					// going left, switch
					this.fpVel[ 0 ] = -this.fpVel[ 0 ];

					// Adding half a turn to the wander phase reverses the sine, so the target
					// swings to the other side as the velocity flips.
					this.fpAIWanderPhaseX += 8388608;
					this.fpAIWanderPhaseX &= 0xffffff;

				} else if ( tempPos[ 0 ] < 0 && this.fpVel[ 0 ] > 0 ) {
					// Going right
					this.fpVel[ 0 ] = -this.fpVel[ 0 ];

					this.fpAIWanderPhaseX += 8388608;
					this.fpAIWanderPhaseX &= 0xffffff;
				}
			}
		}

		// Smoothly interp between rotations
		final int fpRotBlendRate = this.aiState == eAIStateFallFromCeiling ? 16777216 : 4194304;
		this.fpRot = GameLogic.moveAngleWithDamping( this.fpRot, fpDesiredY,
				( ( fpRotBlendRate ^ dt ) & 0x8000000 ) != 0
						? -(int)( (long) -fpRotBlendRate * dt >> 16 )
						: (int)( (long) fpRotBlendRate * dt >> 16 ), 1048576, 8192 );

		final int fpSinX = FixedPoint.sinLut( this.fpAIWanderPhaseX );
		fpDesiredX = this.fpAIHomePos[ 0 ] + ( ( ( this.fpAIWanderRangeX ^ fpSinX ) & 0x8000000 ) != 0
				? -(int)( (long) -this.fpAIWanderRangeX * fpSinX >> 16 )
				: (int)( (long) this.fpAIWanderRangeX * fpSinX >> 16 ) );

		int fpRate;
		if ( this.fpAIWanderRangeX > 0 ) {
			fpRate = (int)( ( ( (long)( this.fpMoveSpeed << 7 ) ) << 16 ) / this.fpAIWanderRangeX );
			this.fpAIWanderPhaseX += ( ( fpRate ^ dt ) & 0x8000000 ) != 0
					? -(int)( (long) -fpRate * dt >> 16 )
					: (int)( (long) fpRate * dt >> 16 );
			this.fpAIWanderPhaseX &= 0xffffff;
		}

		final int dx = fpDesiredX - this.fpPos[ 0 ];
		fpDesiredVelX = ( ( this.fpMoveSpeed ^ dx ) & 0x8000000 ) != 0
				? -(int)( (long) -dx * this.fpMoveSpeed >> 16 )
				: (int)( (long) dx * this.fpMoveSpeed >> 16 );

		// Dampen velocity based on alignment
		fpDesiredVelX = ( ( fpDesiredVelX ^ fpDampenVel ) & 0x8000000 ) != 0
				? -(int)( (long) -fpDesiredVelX * fpDampenVel >> 16 )
				: (int)( (long) fpDesiredVelX * fpDampenVel >> 16 );

		final int fpAcc = this.fpMoveSpeed << 1;
		final int fpVelStep = ( ( fpAcc ^ dt ) & 0x8000000 ) != 0
				? -(int)( (long) -fpAcc * dt >> 16 )
				: (int)( (long) fpAcc * dt >> 16 );
		this.fpVel[ 0 ] = GameLogic.moveValue( this.fpVel[ 0 ], fpDesiredVelX, fpVelStep );

		if ( this.animState == eAnimStateSwim ) {
			// The walk anim speed is |vx| / scale × 0.25, held between 0.5 and 4; vx 4 at scale 1
			// gives 1.0.
			this.fpAnimScaleRate = (int)( ( ( (long)( this.fpVel[ 0 ] < 0 ? -this.fpVel[ 0 ] : this.fpVel[ 0 ] ) ) << 16 ) / this.fpScale );
			this.fpAnimScaleRate = ( ( this.fpAnimScaleRate ^ 0x4000 ) & 0x8000000 ) != 0
					? -(int)( -this.fpAnimScaleRate * 16384L >> 16 )
					: (int)( this.fpAnimScaleRate * 16384L >> 16 );
			this.fpAnimScaleRate = this.fpAnimScaleRate < 32768 ? 32768 : this.fpAnimScaleRate > 262144 ? 262144 : this.fpAnimScaleRate;
		}

		// A crab dropping off the ceiling reverses its walk direction as it starts to fall.
		if ( ceilingDrop ) {
			this.aiGotoStateFallFromCeiling();
			this.fpVel[ 0 ] = -this.fpVel[ 0 ];
		}

		return;
	}
	
	//------------------------------------------------------------------------

	// The fixed point multiplies below round towards zero when the signs of
	// the operands differ.

	public void goTowardsPoint(int fpDesiredX, int fpDesiredY, boolean reverse)
	{
		// Get speed parameters.
		
		int fp_dt = GameApp.fp_deltatime;
		// Steers towards a point. The desired velocity is the unit direction × fpMoveSpeed, with
		// no vertical part for surface or horizontal types, blended with the current velocity
		// during a collision reaction and reached at 2 × speed per second. Example: speed 4
		// towards a target 3 right and 4 down wants (2.4, 3.2). With reverse, facing and rotation
		// follow the opposite direction while the velocity is kept.
		int fpMoveSpeed = this.fpMoveSpeed;
		
		// Calculate desired velocity values.
		
		int fpSpdx = fpDesiredX - fpPos[0];
		int fpSpdy = fpDesiredY - fpPos[1];
		int fpSpeed = (int)((long)fpSpdx * fpSpdx >> 16) + (int)((long)fpSpdy * fpSpdy >> 16);
		fpSpeed = FixedPoint.sqrt_bits(fpSpeed);
		int fpDesiredVelX = 0, fpDesiredVelY = 0;
		
		if (fpSpeed > 0)
		{
			fpDesiredVelX = (int)(((long)fpSpdx << 16) / fpSpeed);
			fpDesiredVelY = (int)(((long)fpSpdy << 16) / fpSpeed);
			fpDesiredVelX = (((fpDesiredVelX ^ fpMoveSpeed) & 0x8000000) != 0)
					? -(int)((long)-fpDesiredVelX * fpMoveSpeed >> 16)
					: (int)((long)fpDesiredVelX * fpMoveSpeed >> 16);
			fpDesiredVelY = (((fpDesiredVelY ^ fpMoveSpeed) & 0x8000000) != 0)
					? -(int)((long)-fpDesiredVelY * fpMoveSpeed >> 16)
					: (int)((long)fpDesiredVelY * fpMoveSpeed >> 16);
		}

		// If only include fixed X movement, zero desired Y velocity.
		
		int movementFlags = typeData[animSet][eDataFlags];
		
		if ((movementFlags & 3) != 0)
		{
			fpDesiredVelY = 0;
		}

		// Lerp desired velocity if in collision reaction.

		if (fpCollReactBlend > 0)
		{
			int colReactBlend = fpCollReactBlend;
			
			// The blend weight is the collision blend doubled and capped at 1.0, so 0.3 gives 0.6.
			if (65536 < (colReactBlend << 1))
			{
				colReactBlend = 65536;
			}
			else
			{
				colReactBlend <<= 1;
			}
			
			fpDesiredVelX = FixedPoint.linearInterpolate(colReactBlend, fpDesiredVelX, fpVel[0]);
			fpDesiredVelY = FixedPoint.linearInterpolate(colReactBlend, fpDesiredVelY, fpVel[1]);
		}

		// Move velocity to desired value by specified acceleration.
		
		int fpAcc = fpMoveSpeed << 1;
		fpAcc = (((fpAcc ^ fp_dt) & 0x8000000) != 0)
				? -(int)((long)-fpAcc * fp_dt >> 16)
				: (int)((long)fpAcc * fp_dt >> 16);
		fpVel[0] = GameLogic.moveValue(fpVel[0], fpDesiredVelX, fpAcc);
		fpVel[1] = GameLogic.moveValue(fpVel[1], fpDesiredVelY, fpAcc);
		
		// Flip entity toward facing direction.
		
		boolean moveXOnly = (movementFlags & 4) != 0;
		boolean faceMovementDir = (movementFlags & 32) != 0;
		int fpMaxRot = typeData[animSet][eDataMaxRot];
		
		if (reverse)
		{
			fpVel[0] = -fpVel[0];
			fpVel[1] = -fpVel[1];
		}
		
		// A positive max rotation tilts the sprite along the velocity. Otherwise only the facing
		// changes, through a turn clip for turn-animation types or an instant flip for the others.
		if (fpMaxRot > 0)
		{
			// Rotate towards the facing direction.

			pointInDirection(fpVel[0], fpVel[1], fpMaxRot, moveXOnly, faceMovementDir);
		}
		else
		{
			if (moveXOnly)
			{
				if (((animState == eAnimStateSwim) || (animState == eAnimStatePanic)) && ((fpVel[0] < 0) != facingLeft))
				{
					nextAnimState(eAnimStateTurn);
				}
			}
			else
			{
				// Flip facing direction.
		
				facingLeft = (fpVel[0] <= 0);
			}
		}
		
		if (reverse)
		{
			fpVel[0] = -fpVel[0];
			fpVel[1] = -fpVel[1];
		}
	}

	//------------------------------------------------------------------------

	public void pointInDirection(int vx, int vy, int fpMaxRot, boolean moveXOnly, boolean faceMovementDir)
	{
		// Store current rotation.
		
		int fpOldRot = fpRot;
		
		// Normalise the X component of the direction.
		
		int fpStickLength = (int)((long)vx * vx >> 16) + (int)((long)vy * vy >> 16);
		// Turns the sprite to face (vx, vy). The angle is a quarter turn minus asin of the
		// normalised x, mirrored for leftward and negated for downward vectors, then negated again
		// for right-facing sprites. It is clamped to ±fpMaxRot when that is under a quarter turn.
		// (1, 0) gives 0. During a turn clip the rotation is 0, and with faceMovementDir it moves
		// from the old angle at most a quarter turn per second.
		int fpStickLengthSqrt = FixedPoint.sqrt_bits(fpStickLength);
		
		int fpVecNormalizedX = (fpStickLengthSqrt > 0) ? (int)(((long)vx << 16) / fpStickLengthSqrt) : 65536;
		
		// Find new rotation (a full turn is 256 units).
		
		fpRot = 64 * 65536 - FixedPoint.asinLut(fpVecNormalizedX);
		
		if (vx < 0)
		{
			fpRot = 128 * 65536 - fpRot;
		}
		
		if (vy > 0)
		{
			fpRot = -fpRot;
		}
		
		// Flip entity toward facing direction.
		
		if (moveXOnly)
		{
			// Play the turn animation when changing direction.

			if (((animState == eAnimStateSwim) || (animState == eAnimStatePanic)) && ((vx < 0) != facingLeft))
			{
				nextAnimState(eAnimStateTurn);
			}
		}
		else
		{
			facingLeft = (vx < 0);
		}
		
		if (!facingLeft)
		{
			fpRot = -(fpRot);
		}

		if (fpMaxRot < 64 * 65536)
		{
			if (fpRot < -fpMaxRot)
			{
				fpRot = -fpMaxRot;
			}
			else if (fpRot > fpMaxRot)
			{
				fpRot = fpMaxRot;
			}
		}
		
		// Wrap rotation to a full turn.

		fpRot = fpRot & ((1 << 24) - 1);
		
		if (animState == eAnimStateTurn)
		{
			fpRot = 0;
		}
		
		// Rotate towards the facing direction.
		
		if (faceMovementDir)
		{
			int fp_dt = GameApp.fp_deltatime;
			fpRot = GameLogic.moveAngle(fpOldRot, fpRot,
					(((0x400000 ^ fp_dt) & 0x8000000) != 0)
					? -(int)(-4194304L * fp_dt >> 16)
					: (int)(4194304L * fp_dt >> 16));
		}
	}

	//------------------------------------------------------------------------
	
	public void updateJetSkiBounce()
	{
		// Springs the jet ski about its ride height, 2.5 above the water line, keeping its
		// vertical speed in aiMiscData between frames. Above that height it accelerates down at
		// 70; below it springs back at 32 × depth, and speeds beyond ±5 ease back at 80 per
		// second.
		int fpVelY = aiMiscData;
		int fp_dt = GameApp.fp_deltatime;
		
		int fpDesiredHeight = cfpWaterHeight - cfpJetSkiSurfaceOffsetY;
		int fpDiff = fpPos[1] - fpDesiredHeight;

		if (fpDiff < 0)
		{
			// Short of the target height: fixed acceleration.
			fpVelY += (((0x460000 ^ fp_dt) & 0x8000000) != 0)
					? -(int)(-4587520L * fp_dt >> 16)
					: (int)(4587520L * fp_dt >> 16);
		}
		else
		{
			// Past the target height: accelerate back in proportion to the distance.
			int fpSpring = (((cfpJetSkiAccell ^ fpDiff) & 0x8000000) != 0)
					? -(int)((long)-fpDiff * cfpJetSkiAccell >> 16)
					: (int)((long)fpDiff * cfpJetSkiAccell >> 16);
			fpVelY -= (((fpSpring ^ fp_dt) & 0x8000000) != 0)
					? -(int)((long)-fpSpring * fp_dt >> 16)
					: (int)((long)fpSpring * fp_dt >> 16);
		}
		
		// Ease vertical speed back towards MaxSpeed.
		if (fpDiff > 0)
		{
			int fpMaxSpeedRate = cfpJetSkiMaxSpeedY << 4;
			int fpApproachSpeed = (((fpMaxSpeedRate ^ fp_dt) & 0x8000000) != 0)
					? -(int)((long)-fpMaxSpeedRate * fp_dt >> 16)
					: (int)((long)fpMaxSpeedRate * fp_dt >> 16);
			
			if (fpVelY > cfpJetSkiMaxSpeedY)
			{
				fpVelY = GameLogic.moveValue(fpVelY, cfpJetSkiMaxSpeedY, fpApproachSpeed);
			}
			else if (fpVelY < -cfpJetSkiMaxSpeedY)
			{
				fpVelY = GameLogic.moveValue(fpVelY, -cfpJetSkiMaxSpeedY, fpApproachSpeed);
			}
		}
		
		fpVel[1] = fpVelY;
		aiMiscData = fpVelY;

		// React to contact with the player's mouth.
		
		if (!canBeBitten())
		{
			GameLogic game = GameObj.game;
			GameObj player = GameLogic.player;

			int fpBiteRange = cfpSharkBiteRange >> 2;
			int radius = (((fpBiteRange ^ fpScale) & 0x8000000) != 0)
					? -(int)((long)-fpBiteRange * fpScale >> 16)
					: (int)((long)fpBiteRange * fpScale >> 16);
			
			tempRect[0] = fpPlayerMouthPos[0] - (radius >> 1);
			tempRect[1] = fpPlayerMouthPos[1] - (radius >> 1);
			tempRect[2] = radius;
			tempRect[3] = radius;
			
			if (collTestRect(tempRect))
			{
				int fpVelDiff = fpVel[1] - player.fpVel[1];
				
				if (fpVelDiff > 0)
				{
					fpVel[1] = player.fpVel[1] - (fpVelDiff >> 2);
					aiMiscData = fpVel[1];
				}
			}
		}
		
		// Do jetski FX.
		
		int fpSplashFXSpawnOffsetX = facingLeft ? cfpJetSkiFXSpawnOffsetX : -cfpJetSkiFXSpawnOffsetX;
		int fpSplashFXSpawnPosX = fpPos[0] + fpSplashFXSpawnOffsetX;
		
		int fpHeightDiff = (cfpWaterHeight - cfpJetSkiSurfaceOffsetY) - fpPos[1];
		
		// Near its ride height, within 0.5 above and 1 below, it leaves a wake at speeds over 10;
		// deeper down it sometimes sprays an effect behind it.
		if ((fpHeightDiff < 32768) && (fpHeightDiff > -65536))
		{
			// Check jetski speed threshold. Only show water splash at
			// high speed.
		
			int fpSpeed = (fpVel[0] < 0) ? -fpVel[0] : fpVel[0];
			
			if (fpSpeed > (10 * 65536))
			{
				doSplashFX(eSplashJetSkiWake, fpSplashFXSpawnPosX);
			}
		}
		else
		{
			if (fpPos[1] > (cfpWaterHeight - cfpJetSkiSurfaceOffsetY))
			{
				// Occasionally spawn an effect behind the jetski.
				if (GameLogic.randBoolean())
				{
					int fpSplashFXSpawnPosY = fpPos[1] + cfpJetSkiFXSpawnOffsetY;
					GameScreen.effects.create(1, 1, fpSplashFXSpawnPosX, fpSplashFXSpawnPosY);
				}
			}
		}
	}

	//------------------------------------------------------------------------------
	
	public void doSplashFX(int type, int posX)
	{
		// Creates the effects and sound for a splash kind at the surface above posX. A player of
		// level 6 or higher gets two effects 2 units to either side in place of one.
		boolean largeFX = ((objType == eTypePlayer) && (sharkLevel >= 6));
		
		switch (type)
		{
			case eSplashExitWater:
				
				int rangeX = 65536 * 2;
				
				if (largeFX)
				{
					GameScreen.effects.create(17, 4, posX - rangeX, cfpWaterHeight - rangeX);
					GameScreen.effects.create(17, 4, posX + rangeX, cfpWaterHeight - rangeX);
				}
				else
				{
					GameScreen.effects.create(17, 4, posX, cfpWaterHeight - (65536 * 2));
				}
			
				SoundBank.sfxPlay(15, false, 100, 0);
				FrontEnd.vibrate(50);
				break;
				
			case eSplashExitWaterSmall:

				if (largeFX)
				{
					GameScreen.effects.create(18, 4, posX - (65536 * 2), cfpWaterHeight - 65536);
					GameScreen.effects.create(18, 4, posX + (65536 * 2), cfpWaterHeight - 65536);
				}
				else
				{
					GameScreen.effects.create(18, 4, posX, cfpWaterHeight - 65536);
				}
				
				break;
				
			case eSplashEnterWater:

				if (largeFX)
				{
					GameScreen.effects.create(17, 4, posX - (65536 * 2), cfpWaterHeight - (65536 * 2));
					GameScreen.effects.create(17, 4, posX + (65536 * 2), cfpWaterHeight - (65536 * 2));
				}
				else
				{
					GameScreen.effects.create(17, 4, posX, cfpWaterHeight - (65536 * 2));
				}
			
				SoundBank.sfxPlay(16, false, 100, 0);
				FrontEnd.vibrate(50);
				break;
				
			case eSplashEnterWaterSmall:

				if (largeFX)
				{
					GameScreen.effects.create(18, 4, posX - (65536 * 2), cfpWaterHeight - (65536 * 2));
					GameScreen.effects.create(18, 4, posX + (65536 * 2), cfpWaterHeight - (65536 * 2));
				}
				else
				{
					GameScreen.effects.create(18, 4, posX, cfpWaterHeight - (65536 * 2));
				}

				break;
				
			case eSplashSwimmerGrabbed:
			
				GameScreen.effects.create(17, 10, posX, cfpWaterHeight - (65536 * 2));
			
				SoundBank.sfxPlay(16, false, 100, 0);
				break;
				
			case eSplashSwimmerSwim:
				
				GameScreen.effects.create(20, 1, posX, cfpWaterHeight);
				
				break;

			case eSplashSharkWake:
				
				GameScreen.effects.create(20, 1, posX, cfpWaterHeight);
				
				break;
				
			case eSplashJetSkiEnterWater:
				
				GameScreen.effects.create(17, 4, posX, cfpWaterHeight - (65536 * 2));
				
				SoundBank.sfxPlay(16, false, 100, 0);
				break;
				
			case eSplashJetSkiWake:
				
				GameScreen.effects.create(27, 1, posX, cfpWaterHeight);

				break;
		}
	}
	
	//------------------------------------------------------------------------------
	
	public void checkStartAmbientLoop()
	{
		// Starts a set's looping ambient sound when its first object becomes active. Swimmer sets
		// 1 and 12 share one loop, which starts when their combined count is 1. The count must
		// already include the new object, as it does when initNewObj calls this.
		switch (animSet)
		{
			case 1:
			case 12:
				
				if ((game.npcNumActive[1] + game.npcNumActive[12]) == 1)
				{
					SoundBank.sfxPlay(35, true, 100, 0x10000);
				}
				
				break;
			
			case 13:
			
				if (game.npcNumActive[13] == 1)
				{
					SoundBank.sfxPlay(28, true, 100, 0x10000);
				}
				
				break;
			
			case 18:
			
				if (game.npcNumActive[18] == 1)
				{
					SoundBank.sfxPlay(33, true, 100, 0x10000);
				}
				
				break;
			
			case 28:
			
				if (game.npcNumActive[28] == 1)
				{
					SoundBank.sfxPlay(52, true, 100, 0x10000);
				}
				
				break;
		}
	}
	
	//------------------------------------------------------------------------------

	public void checkStopAmbientLoop()
	{
		// Stops the loop when the last active object of the set goes. requestDelete decrements the
		// count before calling this, so a count of 0 means none are left.
		switch (animSet)
		{
			case 1:
			case 12:
				
				if ((game.npcNumActive[1] + game.npcNumActive[12]) == 0)
				{
					SoundBank.sfxStop(35, 0x10000);
				}
				
				break;
			
			case 13:
			
				if (game.npcNumActive[13] == 0)
				{
					SoundBank.sfxStop(28, 0x10000);
				}
				
				break;
			
			case 18:
			
				if (game.npcNumActive[18] == 0)
				{
					SoundBank.sfxStop(33, 0x10000);
				}
				
				break;
			
			case 28:
			
				if (game.npcNumActive[28] == 0)
				{
					SoundBank.sfxStop(52, 0x10000);
				}
				
				break;
		}
	}
	
	//------------------------------------------------------------------------------
	
	// Plays looping sounds to indicate low player health.

	public void updatePlayerHeartbeatSound()
	{
		// Wants at most one loop: critical under 20 health, low under 40, none at 0. Because it
		// compares with what is already looping, sounds start or stop only on a change.
		boolean playLow = false, playCritical = false;
		boolean isPlayingLow = SoundBank.sfxIsLooping(39);
		boolean isPlayingCritical = SoundBank.sfxIsLooping(38);
		
		if (fpHealth > 0)
		{
			if (fpHealth < cfpHealthWarningLevelCritical)
			{
				playCritical = true;
			}
			else if (fpHealth < cfpHealthWarningLevelLow)
			{
				playLow = true;
			}
		}
		
		// Stop heartbeat sfx's that are playing but no longer wanted.
		
		if (isPlayingLow && !playLow)
		{
			SoundBank.sfxStop(39, 0);
		}
		
		if (isPlayingCritical && !playCritical)
		{
			SoundBank.sfxStop(38, 0);
		}
		
		// Start heartbeat sfx's if they're not currently playing.
		
		if (playLow && !isPlayingLow)
		{
			SoundBank.sfxPlay(39, true, 100, 0);
		}

		if (playCritical && !isPlayingCritical)
		{
			SoundBank.sfxPlay(38, true, 100, 0);
		}
	}
	
	//------------------------------------------------------------------------------

	public static String strObjectName(int objID)
	{
		{
			// Display name by id; ids without a case, such as 23 or 30, give an empty string.
			switch (objID)
			{
				case 0: return "SHARK";
				case 1: return "SWIMMER";
				case 2: return "TUNA";
				case 3: return "BARRACUDA";
				case 4: return "SARDINE";
				case 5: return "SAILFISH";
				case 6: return "JELLYFISH";
				case 7: return "BLOWFISH";
				case 8: return "TROPICAL FISH";
				case 9: return "ANGLER FISH";
				case 10: return "PELICAN";
				case 11: return "MINE";
				case 12: return "SWIMMER";
				case 13: return "DIVER";
				case 14: return "PENGUIN";
				case 15: return "BOAT";
				case 16: return "FISHERMAN";
				case 17: return "BLOBFISH";
				case 18: return "SUBMARINE";
				case 19: return "DYNAMITE";
				case 20: return "TORPEDO";
				case 21: return "SHARK HUNTER";
				case 22: return "BOAT";
				case 25: return "TROPICAL FISH";
				case 26: return "ENEMY CRAB";
				case 27: return "GIANT ENEMY CRAB";
				case 28: return "JET SKI";
				case 29: return "STINGRAY";
				case 31: return "ALBATROSS";
				case 32: return "RUBBER RING GUY";
				case 34: return "TINY CRAB";
				case 35: return "MINE";
			}
		}

		return "";
	}

	//------------------------------------------------------------------------------

	public static String strBonusItemName(int type, int set)
	{
		// Item names for bonus frame type in item set set; collectBonus passes FrontEnd.level as
		// the set. Any other set or type gives an empty string.
		switch (set)
		{
			case 0:
			
				switch (type)
				{
					case 0: return "ANCIENT VASE";
					case 1: return "CAR TIRE";
					case 2: return "MOON ON A STICK";
					case 3: return "LICENSE PLATE";
					case 4: return "TRAFFIC CONE";
					case 5: return "SHOPPING CART";
					case 6: return "SPACE HELMET";
					case 7: return "TRIKE";
					case 8: return "BOOT";
					case 9: return "CRYSTAL SKULL";
				}
				
				break;
			
			case 1:
			
				switch (type)
				{
					case 0: return "VIKING HELMET";
					case 1: return "RUSSIAN DOLL";
					case 2: return "PINT GLASS";
					case 3: return "MANEKI";
					case 4: return "TELEVISION";
					case 5: return "LAVA LAMP";
					case 6: return "EIFFEL TOWER";
					case 7: return "DINOSAUR SKULL";
					case 8: return "EASTER ISLAND HEAD";
					case 9: return "TOY ROBOT";
				}
				
				break;
		}
		
		return "";
	}
	
	//------------------------------------------------------------------------------
	
	public static String strMultiKill(int level)
	{
		// Return a randomized message for the given kind of multi-kill. An
		// unmatched random value falls through to the next case.
		
		switch (level)
		{
			// The id comes from a victim's eDataMultiKillType column; a random line is picked from
			// its group.
			case 0:
			
				switch (GameLogic.randRange(0, 2))
				{
					case 0: return "OOO BARRACUDA";
					case 1: return "BARRACUDA BISQUE";
					case 2: return "BARBECUDA";
				}
			
			case 1:
			
				switch (GameLogic.randRange(0, 2))
				{
					case 0: return "BLOW OUT";
					case 1: return "PUFF PASTRY";
					case 2: return "BURST THE BUBBLE";
				}
			
			case 2:
			
				switch (GameLogic.randRange(0, 2))
				{
					case 0: return "ANGLER MANGLER";
					case 1: return "ANGLER MANGLER";
					case 2: return "TERROR OF THE DEEP";
				}
			
			case 3:
				
				switch (GameLogic.randRange(0, 2))
				{
					case 0: return "CHUBBY CHASER";
					case 1: return "BLOBBY HOBBY";
					case 2: return "BLOB BOBBING";
				}
			
			case 4:
				
				switch (GameLogic.randRange(0, 2))
				{
					case 0: return "PELICAN PICNIC";
					case 1: return "PELICAN PORK OUT";
					case 2: return "BELLYCAN";
				}
			
			case 5:
				
				switch (GameLogic.randRange(0, 2))
				{
					case 0: return "REEF RAIDER";
					case 1: return "CORAL THIEF";
					case 2: return "SUSHI ROLL";
				}
			
			case 6:
				
				switch (GameLogic.randRange(0, 3))
				{
					case 0: return "CRUNCH BUNCH";
					case 1: return "GOT CRABS";
					case 2: return "LOAD OF CRAB";
					case 3: return "CRABTASTIC";
				}
				
			case 7:
				
				switch (GameLogic.randRange(0, 3))
				{
					case 0: return "CRABAHOLIC";
					case 1: return "CRAB MANIA";
					case 2: return "SHELL SOUP";
					case 3: return "CRAB PASTE";
				}
			
				return "";
		}
		
		return "";
	}
	
	//------------------------------------------------------------------------------



	public static String strShoalBonus(int level,boolean superSardine)
	{
		// each set falls through to the next one when no line was picked
		switch( level )
		{
			// Keyed by the anim set of the eaten fish. Other sets, and mixed kills passed as -2,
			// get SHOAL BONUS!
			case 4:
				if( superSardine )
				{
					switch( GameLogic.randRange(0, 1) )
					{
						case 0: return "CANNED SARDINES";
						case 1: return "SNACK ATTACK";
					}
				}
				else
				{
					switch( GameLogic.randRange(0, 3) )
					{
						case 0: return "SCHOOL'S OUT";
						case 1: return "WIPED OUT";
						case 2: return "EVERY LAST ONE";
						case 3: return "SWALLOW THE LEADER";
					}
				}
			case 2:
				switch( GameLogic.randRange(0, 5) )
				{
					case 0: return "DOLPHIN FRIENDLY";
					case 1: return "TUNA CHUNKS";
					case 2: return "SKIPJACK SURPRISE";
					case 3: return "NO MAYO";
					case 4: return "LOONEY TUNAS";
					case 5: return "A TUNA MATATA";
				}
			case 5:
				switch( GameLogic.randRange(0, 3) )
				{
					case 0: return "SAIL SNACKER";
					case 1: return "PLAIN SAILING";
					case 2: return "SAIL AWAY";
					case 3: return "FINTASTIC";
				}
			case 14:
				switch( GameLogic.randRange(0, 2) )
				{
					case 0: return "PENGUIN PICK UP";
					case 1: return "ICEBURGER";
					case 2: return "FROZEN FOOD";
				}
			case 29:
				switch( GameLogic.randRange(0, 2) )
				{
					case 0: return "DEATH RAY";
					case 1: return "MANTA MUNCH";
					case 2: return "STINGRAAAAY STINGRAY";
				}
			case 25:
				switch( GameLogic.randRange(0, 2) )
				{
					case 0: return "TROPICAL TROUBLE";
					case 1: return "ENDANGERED SPECIES";
					case 2: return "FISHCAKE";
				}
			default:
				break;
		}

		return "SHOAL BONUS!";
	}

	public static String strSingleKill(int level, boolean isEnemyEat, boolean isBossEat)
	{
		// The two flags come before the per-set lines: swimmer-from-above lines first, then
		// airborne pelican lines.
		if( isEnemyEat )
			switch( GameLogic.randRange(0,2) )
			{
				case 0: return "DEATH FROM ABOVE";
				case 1: return "AERIAL ATTACK";
				case 2: return "INCOMING!";
			}
		if( isBossEat )
			switch( GameLogic.randRange(0,2) )
			{
				case 0: return "AIR TO AIR";
				case 1: return "IN FLIGHT MEAL";
				case 2: return "SLAM DUNK";
			}
		// each set falls through to the next one when no line was picked
		switch( level )
		{
			case 6:
				switch( GameLogic.randRange( 0,2 ) )
				{
					case 0: return "JELLY BELLY";
					case 1: return "YUK!";
					case 2: return "STING!";
				}
			case 1:
				switch( GameLogic.randRange(0, 3) )
				{
					case 0: return "ERGH!";
					case 1: return "TASTES LIKE CHICKEN";
					case 2: return "MAN EATER";
					case 3: return "HUNK CHUNKS";
				}
			case 12:
				switch( GameLogic.randRange(0, 3) )
				{
					case 0: return "ARRRGH!";
					case 1: return "TAKEAWAY";
					case 2: return "BIKINI BAIT";
					case 3: return "DINNER DATE";
				}
			case 13:
				switch( GameLogic.randRange(0, 3) )
				{
					case 0: return "BURP!";
					case 1: return "SCUBA SCOFFING";
					case 2: return "SCUBA SNACK";
					case 3: return "AQUALUNCH";
				}
			case 16:
				switch( GameLogic.randRange(0, 3) )
				{
					case 0: return "ROCK THE BOAT";
					case 1: return "NEEDS A BIGGER BOAT";
					case 2: return "FISHERMAN'S FIEND";
					case 3: return "CATCH OF THE DAY";
				}
			case 21:
				switch( GameLogic.randRange(0, 2) )
				{
					case 0: return "MAN BURGER";
					case 1: return "SMASH AND GRAB";
					case 2: return "DOWN IN ONE";
				}
			case 18:
				switch( GameLogic.randRange(0, 3) )
				{
					case 0: return "TOASTED SUB";
					case 1: return "FOOT LONG";
					case 2: return "CAN OPENER";
					case 3: return "DAS KAPUT";
				}
			case 31:
				switch( GameLogic.randRange(0, 3) )
				{
					case 0: return "HIGH FLYER";
					case 1: return "SKY'S THE LIMIT";
					case 2: return "JOLLY GOOD SHOW";
					case 3: return "MILE HIGH CLUB";
				}
			case 28:
				switch( GameLogic.randRange(0,1) )
				{
					case 0: return "GET SKI";
					case 1: return "FAST FOOD";
				}
			case 27:
				switch( GameLogic.randRange(0, 2) )
				{
					case 0: return "MEGA MEAL";
					case 1: return "SUPER SNACK";
					case 2: return "GIANT TYRANT";
				}
			case 32:
				switch( GameLogic.randRange(0, 3) )
				{
					case 0: return "PVC FUN!";
					case 1: return "RUBBER DUB DUB";
					case 2: return "PLAYBUOY";
					case 3: return "OILY BARON";
				}
			default:
				break;
		}
		return "";	

	}

	public void saveState( DataOutputStream dos )
	{
		// Writes the object's fields as ints in the fixed order that loadState reads back. Object
		// links are written as ids from game.getGameObjSaveID. A field added or moved must change
		// in both methods at the same position. If a write throws, the exception is dropped and
		// the rest of the record is not written.
		try
		{
			dos.writeInt(objType);
			dos.writeInt( hidden ? 1 : 0 );
			dos.writeInt( animSet );
			dos.writeInt( animState );
			dos.writeInt( fpAnimStateTime );
			animSprite.saveState( dos );
			dos.writeInt( spawner );
			dos.writeInt( shoal );
			dos.writeInt( compoundObjType );
			dos.writeInt( bonusFrame );

			dos.writeInt( fpPos[0] );
		 	dos.writeInt( fpPos[1] );		
			dos.writeInt( fpVel[0] );
		 	dos.writeInt( fpVel[1] );

		 	GameApp.outputStreamWriteIntArray( dos, fpExtents );
			GameApp.outputStreamWriteIntArray( dos, fpBasicExtents );

			dos.writeInt( facingLeft ? 1 : 0 );

			dos.writeInt( fpRot );
			dos.writeInt( fpScale );
			dos.writeInt( fpFadeAlpha );
			dos.writeInt( tintColor );
			
			dos.writeInt( fpInitSpeed );	   
			dos.writeInt( fpEvadeSpeed );
			dos.writeInt( fpMoveSpeed );
			dos.writeInt( fpEvadeTimer );
			dos.writeInt( fpEvadeDisableTimer );
			dos.writeInt( fpCollReactBlend );
			dos.writeInt( tempCollIgnoreFrames );
			dos.writeInt( fpAnimScaleRate );
			dos.writeInt( specialSwimAnim );
			dos.writeInt( fpPuffTimer );
			dos.writeInt( fpHealth );
	
			dos.writeInt( loopCounter );
			dos.writeInt( loopCounterType );
			dos.writeInt( numGibsSpawned );

			// ai data
			dos.writeInt( aiState );
			dos.writeInt( fpAIHomePos[0] );
			dos.writeInt( fpAIHomePos[1] );
			dos.writeInt( fpAIWanderRangeX );
			dos.writeInt( fpAIWanderRangeY );
			dos.writeInt( fpAIWanderPhaseX );
			dos.writeInt( fpAIWanderPhaseY );
			dos.writeInt( game.getGameObjSaveID( aiTargetObj ) );
			dos.writeInt( fpAIMaxChaseRange );
			dos.writeInt( fpFireDelay );
			dos.writeInt( fpAIMiscTimer );
			dos.writeInt( aiMiscData );
			
			dos.writeInt( game.getGameObjSaveID( detachedChild ) );
			dos.writeInt( game.getGameObjSaveID( detachedParent ) );

			dos.writeInt( fpShoalRadiusPhase );
			dos.writeInt( fpShoalRotPhase );

			dos.writeInt( fpJoltPhase );
			dos.writeInt( fpJoltScale );
			dos.writeInt( joltLock ? 1 : 0 );
			dos.writeInt( onCeiling ? 1 : 0 );
			dos.writeInt( fpScaleWibblePhase );
			dos.writeInt( fpScaleWibbleRate );
			dos.writeInt( fpScaleWibbleSize );
		}
		catch( Exception e ){}
	}

	/**
	 * Writes the shared player statics, including all 74 per-set eat counts, in the order
	 * loadStaticVars reads them.
	 */
	public static void saveStaticVars( DataOutputStream dos )
	{
		try
		{
			dos.writeInt( fpPlayerMouthPos[0] );
			dos.writeInt( fpPlayerMouthPos[1] );
			dos.writeInt( fpPlayerLastGoodPos[0] );
			dos.writeInt( fpPlayerLastGoodPos[1] );
			dos.writeInt( fpPlayerRotCalcVel[0] );
			dos.writeInt( fpPlayerRotCalcVel[1] );

			dos.writeInt( playerShakeCount );
 	
			dos.writeInt( playerNumShakesRequired );
			dos.writeInt( sharkLevel );
			dos.writeInt( fpSharkLevelFrac );

			dos.writeInt( fpPlayerChargeTime );// how long player leaving mouth open for suction from a stationary point
			dos.writeInt( fpPlayerChargeLevel );// amount of effect upon close by objects from current suction from stationary point
			dos.writeInt( fpPlayerChargeFactor );// amount of effect upon close by objects when suction given short while ago
			dos.writeInt( fpPlayerChargeScale );// amount of visual scaling due to charge above

			dos.writeInt( playerChargeLock ? 1 : 0 );
	
			dos.writeInt( fpPlayerNoBreachTimer );

			dos.writeInt( fpPlayerShakeSpeedScale );

			dos.writeInt( fpPlayerDeathFallSpeed );

			// combo builder values
			dos.writeInt( playerNumBonusItemsCollected );
			dos.writeInt( playerWhichBonusItemsCollected );
	
			dos.writeInt( fpPlayerPoisonTimeRemaining );
			dos.writeInt( fpPlayerDamageTintTimeRemaining );
			dos.writeInt( fpBeachedTextLockTimer );
			dos.writeInt( playerBeached ? 1 : 0 );
		 			
			/*************** stats *************/
			dos.writeInt( playerTotalEaten );
			for( int i = 0; i < 74; i++ )
				dos.writeInt( playerTotalSpecificEaten[i] );

			dos.writeInt( playerToxicDamage ? 1 : 0 );
			dos.writeInt( fpToxicDamageBlend );
		}
		catch( Exception e ){}
	}


	/**
	 * Reads the fields in saveState's order. animSet is read before the sprite state, which is
	 * loaded against that set's clips. Links are resolved through game.getGameObjFromSaveID as
	 * they are read.
	 */
	public void loadState( DataInputStream dis )
	{
		try
		{		
			objType = dis.readInt();
			hidden = dis.readInt() != 0;
			animSet = dis.readInt();
			animState = dis.readInt();
			fpAnimStateTime = dis.readInt();
			animSprite.loadState( dis, AnimData.animSets[animSet] );
			spawner = dis.readInt();
			shoal = dis.readInt();
			compoundObjType = dis.readInt();
			bonusFrame = dis.readInt();

			fpPos[0] = dis.readInt();
		 	fpPos[1] = dis.readInt();		
			fpVel[0] = dis.readInt();
		 	fpVel[1] = dis.readInt();

		 	GameApp.inputStreamReadIntArray( dis, fpExtents );
			GameApp.inputStreamReadIntArray( dis, fpBasicExtents );

			facingLeft = dis.readInt() != 0;

			fpRot = dis.readInt();
			fpScale = dis.readInt();
			fpFadeAlpha = dis.readInt();
			tintColor = dis.readInt();
			
			fpInitSpeed = dis.readInt();	   
			fpEvadeSpeed = dis.readInt();
			fpMoveSpeed = dis.readInt();
			fpEvadeTimer = dis.readInt();
			fpEvadeDisableTimer = dis.readInt();
			fpCollReactBlend = dis.readInt();
			tempCollIgnoreFrames = dis.readInt();
			fpAnimScaleRate = dis.readInt();
			specialSwimAnim = dis.readInt();
			fpPuffTimer = dis.readInt();
			fpHealth = dis.readInt();
	
			loopCounter = dis.readInt();
			loopCounterType = dis.readInt();
			numGibsSpawned = dis.readInt();

			// ai data
			aiState = dis.readInt();
			fpAIHomePos[0] = dis.readInt();
			fpAIHomePos[1] = dis.readInt();
			fpAIWanderRangeX = dis.readInt();
			fpAIWanderRangeY = dis.readInt();
			fpAIWanderPhaseX = dis.readInt();
			fpAIWanderPhaseY = dis.readInt();
			aiTargetObj = game.getGameObjFromSaveID( dis.readInt() );
			fpAIMaxChaseRange = dis.readInt();
			fpFireDelay = dis.readInt();
			fpAIMiscTimer = dis.readInt();
			aiMiscData = dis.readInt();
			
			detachedChild = game.getGameObjFromSaveID( dis.readInt() );
			detachedParent = game.getGameObjFromSaveID( dis.readInt() );

			fpShoalRadiusPhase = dis.readInt();
			fpShoalRotPhase = dis.readInt();

			fpJoltPhase = dis.readInt();
			fpJoltScale = dis.readInt();
			joltLock = dis.readInt() != 0;
			onCeiling = dis.readInt() != 0;
			fpScaleWibblePhase = dis.readInt();
			fpScaleWibbleRate = dis.readInt();
			fpScaleWibbleSize = dis.readInt();

		}
		catch( Exception e ){}
	}

	/**
	 * Reads the shared player statics back in saveStaticVars' order; if a read fails, the fields
	 * after it keep their current values.
	 */
	public static void loadStaticVars( DataInputStream dis )
	{
		try
		{
			fpPlayerMouthPos[0] = dis.readInt();
			fpPlayerMouthPos[1] = dis.readInt();
			fpPlayerLastGoodPos[0] = dis.readInt();
			fpPlayerLastGoodPos[1] = dis.readInt();
			fpPlayerRotCalcVel[0] = dis.readInt();
			fpPlayerRotCalcVel[1] = dis.readInt();

			playerShakeCount = dis.readInt();
 	
			playerNumShakesRequired = dis.readInt();
			sharkLevel = dis.readInt();
			fpSharkLevelFrac = dis.readInt();

			fpPlayerChargeTime = dis.readInt();// how long player leaving mouth open for suction from a stationary point
			fpPlayerChargeLevel = dis.readInt();// amount of effect upon close by objects from current suction from stationary point
			fpPlayerChargeFactor = dis.readInt();// amount of effect upon close by objects when suction given short while ago
			fpPlayerChargeScale = dis.readInt();// amount of visual scaling due to charge above

			playerChargeLock = dis.readInt() != 0;
	
			fpPlayerNoBreachTimer = dis.readInt();

			fpPlayerShakeSpeedScale = dis.readInt();

			fpPlayerDeathFallSpeed = dis.readInt();

			// combo builder values
			playerNumBonusItemsCollected = dis.readInt();
			playerWhichBonusItemsCollected = dis.readInt();
	
			fpPlayerPoisonTimeRemaining = dis.readInt();
			fpPlayerDamageTintTimeRemaining = dis.readInt();
			fpBeachedTextLockTimer = dis.readInt();
			playerBeached = dis.readInt() != 0;
		 			
			/*************** stats *************/
			playerTotalEaten = dis.readInt();
			for( int i = 0; i < 74; i++ )
				playerTotalSpecificEaten[i] = dis.readInt();

			playerToxicDamage = dis.readInt() != 0;
			fpToxicDamageBlend = dis.readInt();
		}
		catch( Exception e ){}
	}
}
