/*
 * Decides when and where creatures, props and bonus items appear, from fixed spawn points plus
 * ambient birds and bubbles. addSpawner appends points to the spawners table, and process runs
 * each frame: it updates every spawner (or 250 of them round-robin), then moves shoals and spawns
 * bubbles and birds. A waiting spawner whose respawn timer has run out calls spawnObject once the
 * activation rect covers it and the view does not. Each created object is given its spawner index,
 * which notifyObjectCulled and notifyObjectDeleted take to drive waking, respawn timers and death.
 * The static game reference must be set before any of this runs, and saveState and loadState
 * serialize the same fields in the same order.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Keeps all state in flat int tables indexed by the e-constants below; a spawner's row index in
 * spawners identifies it for its lifetime and is what spawned objects carry.
 */
class Spawner {
	/**
	 * Shared game context for allocation, timing, rects and the player; it starts null and both
	 * addSpawner and process read it, so it must be assigned first.
	 */
	public static GameLogic game = null;

	/**
	 * Cap on birds alive at once, checked against numActiveBirds, which only notifyBirdDeleted
	 * lowers.
	 */
	public static final int cMaxBirds = 4;
	/**
	 * Tested as randRange(0, 100) < 1 on each bird spawn.
	 */
	public static final int cBigBirdRandomPerc = 1;
	/**
	 * In milliseconds of game.gameTime, so no big bird appears in the first two minutes.
	 */
	public static final int cBigBirdMinFirstSpawnTime = 120000;
	public static final int cFlyingBirdRandomPerc = 10;
	/**
	 * 16.16 fixed point: 1 << 18 is 4.0 world units and 1 << 19 on the next line is 8.0; flying
	 * birds are lifted this far from their start height.
	 */
	public static final int cfpFlyingBirdHeight = (1 << 18);
	public static final int cfpBigBirdHeight = (1 << 19);
	/**
	 * The bird spawner alternates between an active window of 3 to 4 seconds, spawning birds each
	 * frame up to cMaxBirds, and an idle window of 16 to 20 seconds.
	 */
	public static final int cfpBirdSpawnActiveTimeMin = 3 * (1 << 16);
	public static final int cfpBirdSpawnActiveTimeMax = 4 * (1 << 16);
	public static final int cfpBirdSpawnInactiveTimeMin = 16 * (1 << 16);
	public static final int cfpBirdSpawnInactiveTimeMax = 20 * (1 << 16);
	public static final int cfpBigBirdNoCullTime = 30 * (1 << 16);
	
	/**
	 * The rider is moved by these offsets relative to the boat, whose own y is Water.cfpWaterLevel
	 * plus the water offset.
	 */
	public static final int cfpFishermanBoatOffsetX = FixedPoint.stringToFP("-4.5");
	public static final int cfpFishermanBoatOffsetY = FixedPoint.stringToFP("-2");
	public static final int cfpFishingBoatWaterOffset = FixedPoint.stringToFP("-5");
	
	public static final int cfpHunterBoatOffsetX = FixedPoint.stringToFP("-6");
	public static final int cfpHunterBoatOffsetY = FixedPoint.stringToFP("-1");
	public static final int cfpHuntingBoatWaterOffset = FixedPoint.stringToFP("-5");
	
	/**
	 * The duration is the reciprocal of the rate in 16.16, 2^32 / rate; if stringToFP gives 2.0 as
	 * 131072, the result is 32768, half a second between bubbles.
	 */
	public static final int cfpBubbleSpawnRate = FixedPoint.stringToFP("2");
	public static final int cfpBubbleSpawnDuration = (int)((1L << 32) / cfpBubbleSpawnRate);
	/**
	 * Bubbles are shifted along x by the player's x velocity times this many seconds, so they
	 * appear where the player is heading.
	 */
	public static final int cfpBubbleSpawnPredictXTime = FixedPoint.stringToFP("2");
	/**
	 * Per-frame update budget; above this many spawners process switches to round-robin.
	 */
	public static final int cMaxSpawnerUpdate = 250;

	/**
	 * Each id is also the row index into spawnTable, so the order of these constants and the table
	 * rows must match.
	 */
	public static final int eSpawnObjPlayer = 0;
	public static final int eSpawnObjPelican = 1;
	public static final int eSpawnObjBarracuda = 2;
	public static final int eSpawnObjTropical = 3;
	public static final int eSpawnObjBlowfish = 4;
	public static final int eSpawnObjAnglerfish = 5;
	public static final int eSpawnObjBlobfish = 6;
	public static final int eSpawnObjCrabGroup = 7;
	public static final int eSpawnObjSwimmerMale = 8;
	public static final int eSpawnObjSwimmerFemale = 9;
	public static final int eSpawnObjKnifeScuba = 10;
	public static final int eSpawnObjSmallSub = 11;
	public static final int eSpawnObjBigSub = 12;
	public static final int eSpawnObjSardineGroup = 13;
	public static final int eSpawnObjTunaGroup = 14;
	public static final int eSpawnObjSailfishGroup = 15;
	public static final int eSpawnObjJellyfishGroup = 16;
	public static final int eSpawnObjKnifeScubaGroup = 17;
	public static final int eSpawnObjTouristInDinghy = 18;
	public static final int eSpawnObjFishermanOnBoat = 19;
	public static final int eSpawnObjSharkHunterOnBoat = 20;
	public static final int eSpawnObjPenguinGroup = 21;
	public static final int eSpawnObjMine = 22;
	public static final int eSpawnObjGiantCrab = 23;
	public static final int eSpawnObjBonusAmphora = 24;
	public static final int eSpawnObjBonusCarTyre = 25;
	public static final int eSpawnObjBonusMoonOnAStick = 26;
	public static final int eSpawnObjBonusNumberPlate = 27;
	public static final int eSpawnObjBonusRoadCone = 28;
	public static final int eSpawnObjBonusShoppingTrolley = 29;
	public static final int eSpawnObjBonusSpaceHelmet = 30;
	public static final int eSpawnObjBonusTrike = 31;
	public static final int eSpawnObjBonusBoot = 32;
	public static final int eSpawnObjBonusCrystalSkull = 33;
	public static final int eSpawnObjBuoy = 34;
	public static final int eSpawnObjSuperSardineGroup = 35;
	public static final int eSpawnObjSuperTropicalGroup = 36;
	public static final int eSpawnObjJetSki = 37;
	public static final int eSpawnObjStingrayGroup = 38;
	public static final int eSpawnObjToxicBarrel = 39;
	public static final int eSpawnObjRubberRing = 40;
	public static final int eSpawnObjWeeds1 = 41;
	public static final int eSpawnObjWeeds2 = 42;
	public static final int eSpawnObjWeeds3 = 43;
	public static final int eSpawnObjWeeds4 = 44;
	public static final int eSpawnObjTinyCrabGroup = 45;
	public static final int eSpawnObjCeilingCrabGroup = 46;
	public static final int eSpawnObjSuperMine = 47;
	public static final int eSpawnObjBonusVikingHelmet = 48;
	public static final int eSpawnObjBonusRussianDoll = 49;
	public static final int eSpawnObjBonusBeerMug = 50;
	public static final int eSpawnObjBonusManeki = 51;
	public static final int eSpawnObjBonusTV = 52;
	public static final int eSpawnObjBonusLavaLamp = 53;
	public static final int eSpawnObjBonusEiffelTower = 54;
	public static final int eSpawnObjBonusDinosaurSkull = 55;
	public static final int eSpawnObjBonusEasterIslandHead = 56;
	public static final int eSpawnObjBonusRobot = 57;
	public static final int eNumSpawnObj = 58;                                      // total number of spawnable objects

	public static final int eSpawnMainAnimSet = 0;                                 // main anim set or obj to spawn, -1 for empty slot
	public static final int eSpawnParentAnimSet = 1;                               // parent obj anim set (e.g. boat), -1 if n/a
	public static final int eSpawnGroupSizeMin = 2;                                // min size of group, 1 for solo spawner
	public static final int eSpawnGroupSizeMax = 3;                                // max size of group, 1 for solo spawner
	public static final int eSpawnRandomRadius = 4;                                // random spawn radius
	public static final int eSpawnShoalType = 5;                                   // type of shoal def 0=no shoal
	public static final int eSpawnStartLevel = 6;                                  // starting shark level required to spawn, 0 for immediately
	public static final int eSpawnRespawnTime = 7;                                 // fixed point seconds to respawn, -1 for non-reusable spawners
	
	/**
	 * One row per spawn type in eSpawnObj order. Rows with mainAnim -1 (player, tourist in dinghy)
	 * make spawnObject return without creating anything. A respawn time of -1 makes the spawner go
	 * dead once its group is gone; otherwise the time is scaled by cfpGlobalSpawnTimeScale, e.g.
	 * the barracuda's 90 s becomes 270 s on level 1. A radius of 1 << 19 scatters members up to
	 * 8.0 units from the spawner point.
	 */
	public static int[][] spawnTable = {
		//mainAnim, parentAnim, gSizeMin, gSizeMax, randRadius, shoalType, startLvl, respawnTime
		{-1, -1, 0, 0, 0, 0, 0, 0},														// player - never spawned
		{10, -1, 1, 1, 0, 0, 0, 0},														// pelican
		{3, -1, 1, 1, (1 << 19), 0, 0, FixedPoint.stringToFP("90")},					// barracuda
		{8, -1, 1, 1, (1 << 19), 0, 0, FixedPoint.stringToFP("85")},					// tropical
		{7, -1, 1, 1, (1 << 19), 0, 1, FixedPoint.stringToFP("75")},					// blowfish
		{9, -1, 1, 1, (1 << 19), 0, 0, FixedPoint.stringToFP("90")},					// anglerfish
		{17, -1, 1, 1, (1 << 19), 0, 0, FixedPoint.stringToFP("130")},					// blobfish
		{26, -1, 3, 5, (1 << 19), 0, 0, FixedPoint.stringToFP("100")},					// crab group
		{1, -1, 1, 1, (1 << 19), 0, 0, FixedPoint.stringToFP("110")},					// swimmer male
		{12, -1, 1, 1, (1 << 19), 0, 0, FixedPoint.stringToFP("110")},					// swimmer female
		{13, -1, 1, 1, (1 << 19), 0, 2, FixedPoint.stringToFP("75")},					// knife scuba
		{18, -1, 1, 1, (1 << 19), 0, 9, FixedPoint.stringToFP("80")},					// small sub
		{18, -1, 1, 1, (1 << 19), 0, 9, FixedPoint.stringToFP("80")},					// big sub
		{4, -1, 10, 20, (1 << 19), 5, 0, FixedPoint.stringToFP("80")},					// sardine group
		{2, -1, 3, 8, (1 << 19), 1, 0, FixedPoint.stringToFP("110")},					// tuna group
		{5, -1, 1, 3, (1 << 19), 2, 2, FixedPoint.stringToFP("80")},					// sailfish group
		{6, -1, 1, 5, (1 << 19), 3, 0, 20 * (1 << 16)},							// jellyfish group
		{13, -1, 2, 2, (1 << 19), 3, 2, 30 * (1 << 16)},							// knife scuba group
		{-1, -1, 1, 1, 0, 0, 0, 0},														// tourist in dinghy
		{16, 15, 1, 1, 0, 0, 3, FixedPoint.stringToFP("100")},							// fisherman on boat
		{21, 22, 1, 1, 0, 0, 5, FixedPoint.stringToFP("80")},							// shark hunter on boat
		{14, -1, 2, 3, (1 << 19), 1, 0, FixedPoint.stringToFP("115")},					// penguin group
		{11, -1, 1, 1, (1 << 17), 0, 0, -1},											// mine
		{27, -1, 1, 1, 0, 0, 0, -1},													// giant crab
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus amphora
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus car tyre
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus moon on a stick
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus number plate
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus road cone
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus shopping trolley
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus space helmet
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus trike
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus boot
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus crystal skull
		{24, -1, 1, 1, 0, 0, 0, -1},													// buoy
		{4, -1, 50, 60, (1 << 19), 6, 0, FixedPoint.stringToFP("240")},					// super sardine group
		{25, -1, 10, 25, (1 << 19), 6, 0, FixedPoint.stringToFP("220")},				// super tropical group
		{28, -1, 1, 1, (1 << 16), 0, 2, FixedPoint.stringToFP("140")},					// jet ski
		{29, -1, 1, 4, (1 << 18) * 3, 0, 1, FixedPoint.stringToFP("140")},				// stingray group
		{30, -1, 1, 1, 0, 0, 0, -1},													// toxic barrel
		{32, -1, 1, 1, (1 << 19), 0, 0, -1},											// rubber ring
		{33, -1, 1, 1, 0, 0, 0, -1},													// weeds 1
		{33, -1, 1, 1, 0, 0, 0, -1},													// weeds 2
		{33, -1, 1, 1, 0, 0, 0, -1},													// weeds 3
		{33, -1, 1, 1, 0, 0, 0, -1},													// weeds 4
		{34, -1, 4, 7, (1 << 19), 0, 0, FixedPoint.stringToFP("100")},					// tiny crab group
		{26, -1, 3, 5, (1 << 19), 0, 0, FixedPoint.stringToFP("100")},					// ceiling crab group
		{35, -1, 1, 1, (1 << 17), 0, 0, -1},											// super mine
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus viking helmet
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus russian doll
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus beer mug
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus maneki
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus tv
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus lava lamp
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus eiffel tower
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus dinosaur skull
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus easter island head
		{23, -1, 1, 1, 0, 0, 0, -1},													// bonus robot
};
	
// Each entry has the following values:
//    Range x,y - shoal maximum area in world units
//    Radius x,y - shoal radius in world units
//    Speed x,y - how fast the shoal moves
//    Rot, RadiusRate - how fast the fish rotate around the shoal centre & the radius varies
//    Flags - bitfield of shoal flags
	public static final int eShoalDefRangeX = 0;
	public static final int eShoalDefRangeY = 1;
	public static final int eShoalDefRadiusX = 2;
	public static final int eShoalDefRadiusY = 3;
	public static final int eShoalDefSpeedX = 4;
	public static final int eShoalDefSpeedY = 5;
	public static final int eShoalDefRotRate = 6;
	public static final int eShoalDefRadiusRate = 7;
	public static final int eShoalDefFlags = 8;
	public static final int eShoalDefNumAttributes = 9;

	/**
	 * Row indices into shoalTypeTable, stored in spawnTable's shoalType column; 0 means the group
	 * is not managed as a shoal.
	 */
	public static final int eShoalNone = 0;
	public static final int eShoalSimple = 1;
	public static final int eShoalSimpleLongRange = 2;
	public static final int eShoalSimpleHorizontal = 3;
	public static final int eShoalSimpleSmall = 4;
	public static final int eShoalSwarm = 5;
	public static final int eShoalBigSwarm = 6;
	
	/**
	 * Values are 16.16, e.g. 1310720 is 20.0 units. Row 0 never drives movement because
	 * spawnObject creates a shoal only for a non-zero shoal type.
	 */
	public static int[][] shoalTypeTable =  {
	//    Range x,  Range y,    Radius x,    Radius y,   Speed x,                      Speed y,                      Rot,       Rate,    Flags
		{ 0,        0,          0,           0,          0,                            0,                            0,         0,       0},
		{ 1310720,  262144,     786432,      589824,     FixedPoint.stringToFP("30"),  FixedPoint.stringToFP("23"),  2097152,   458752,  0  },
		{ 3932160,  262144,     393216,      262144,     FixedPoint.stringToFP("20"),  FixedPoint.stringToFP("13"),  0,         0,       0  },
		{ 1310720,  0,          786432,      589824,     FixedPoint.stringToFP("60"),  0,                            0,         0,       0  },
		{ 1310720,  262144,     262144,      196608,     FixedPoint.stringToFP("30"),  FixedPoint.stringToFP("23"),  2097152,   458752,  0  },
		{ 655360,   131072,     131072,      98304,      FixedPoint.stringToFP("60"),  FixedPoint.stringToFP("49"),  8388608,   4915200, 0  },
		{ 983040,   196608,     524288,      393216,     FixedPoint.stringToFP("60"),  FixedPoint.stringToFP("49"),  8388608,   4915200, 0  },
	};
	
	/**
	 * Respawn time multiplier indexed by FrontEnd.level: 1.0 on level 0 and 3.0 on level 1. With
	 * two entries, the level must be 0 or 1 when notifyObjectDeleted runs.
	 */
	public static int[] cfpGlobalSpawnTimeScale = {FixedPoint.stringToFP("1.0"), FixedPoint.stringToFP("3.0")};

	public static final int eSpawnerType = 0;                          // what to spawn, 0=empty spawner slot
	public static final int eSpawnerPosX = 1;
	public static final int eSpawnerPosY = 2;
	public static final int eSpawnerState = 3;                         // state of spawner, one of below
	public static final int eSpawnerNumActive = 4;                     // num spawned objects still in-game
	public static final int eSpawnerNumSleeping = 5;                   // num spawned objects that have been put to sleep
	public static final int eSpawnerTimer = 6;                         // fixed point seconds remaining to next spawn, if waiting
	public static final int eSpawnerLastUpdateTimeMillis = 7;          // game time in ms of previous spawner update
	public static final int eSpawnerNumSpawned = 8;                    // total number of objects spawned from this spawner
	public static final int eSpawnerDetachedParent = 9;                // non-zero if detaching is persistent for released objects
	public static final int eSpawnerExtraType = 10;         	 	  // extra value representing the spawner type, used to spawn different looking objects of the same type
	public static final int eSpawnerNumAttributes = 11;

	/**
	 * addSpawner starts a spawner in Waiting. Waiting becomes Active when its timer is out and it
	 * is inside the activation rect, and Active returns to Waiting after it leaves the cull rect.
	 * Dead is final, set for non-reusable types or by destroyInactiveSuperMines; Invalid is never
	 * assigned in this class.
	 */
	public static final int eSpawnerStateInvalid = 0;
	public static final int eSpawnerStateActive = 1;
	public static final int eSpawnerStateWaiting = 2;
	public static final int eSpawnerStateDead = 3;

	public static final int cMaxSpawners = 1088;
	/**
	 * Only the first numSpawners rows are live; addSpawner appends rows and never reuses them.
	 */
	public int[][] spawners = new int[cMaxSpawners][eSpawnerNumAttributes];
	public static final int cMaxShoals = 8;
	/**
	 * A slot is free when its spawner id is -1, which reset sets and updateShoals sets once the
	 * owning spawner has no active objects.
	 */
	public int[][] shoals = new int[cMaxShoals][eShoalNumAttributes];
	
	public static final int eShoalSpawnerID = 0;                      // spawner id, -1 for invalid slot
	public static final int eShoalType = 1;
	public static final int eShoalPosX = 2;
	public static final int eShoalPosY = 3;
	public static final int eShoalInitNumActive = 4;                  // initial total number active
	public static final int eShoalScale = 5;                          // current shoal scale, in fp
	public static final int eShoalTime = 6;                           // current time, in fp
	public static final int eShoalNumAttributes = 7;

	/**
	 * Count of live spawner rows; rows past it are ignored even if they hold old data.
	 */
	public int numSpawners;
	/**
	 * Where the next round-robin pass starts; used only with more than cMaxSpawnerUpdate spawners.
	 */
	public int nextUpdateIndex;
	/**
	 * Seconds in 16.16 until the next ambient bubble.
	 */
	public int fpBubbleSpawnTimer;
	public int numActiveBirds;
	/**
	 * Time left in the current bird phase, and which phase is running.
	 */
	public int fpBirdSpawnTimer;
	public boolean birdSpawnerActive;

	public Spawner() {
		reset();
	}

	// 16.16 fixed point multiply
	private static int fpMul(int a, int b) {
		// Multiplies two 16.16 values through a 64-bit product. When the signs differ it shifts
		// the positive magnitude and negates, so negative results truncate toward zero like
		// positive ones; e.g. raw -1 times 0.5 (32768) gives 0, whereas a plain shift would give
		// -1.
		return ((a ^ b) & 0x80000000) != 0 ? -(int)((long)-a * b >> 16) : (int)((long)a * b >> 16);
	}

	/**
	 * Only the count is cleared, not the rows, since reads stop at numSpawners. The bird spawner
	 * restarts idle for the full 20 seconds, so no birds appear right away.
	 */
	public void reset() {
		numSpawners = 0;
		nextUpdateIndex = 0;

		for (int i = 0; i < cMaxShoals; i++) {
			shoals[i][eShoalSpawnerID] = -1;
		}

		fpBubbleSpawnTimer = cfpBubbleSpawnDuration;

		numActiveBirds = 0;
		birdSpawnerActive = false;
		fpBirdSpawnTimer = cfpBirdSpawnInactiveTimeMax;
	}

	/**
	 * Per-frame entry point: spawners are updated first, then shoal movement, bubbles and birds.
	 */
	public void process() {
		if (numSpawners <= cMaxSpawnerUpdate) {						// if the number of spawners is low, update them all
			for (int i = 0; i < numSpawners; i++) {
				updateSpawner(i);
			}
		} else {
			// For example, with 600 spawners and nextUpdateIndex 500, this frame updates 500 to
			// 599 and then 0 to 149, and stores 150. Skipped spawners lose no time because
			// updateSpawner measures elapsed time from each row's own last update.
			int i = nextUpdateIndex;								// if too many spawners, process cMaxSpawnerUpdate this frame
			for (int j = 0; j < cMaxSpawnerUpdate; j++) {
				updateSpawner(i);
				i++;
				if (i >= numSpawners) {
					i = 0;
				}
			}
			nextUpdateIndex = i;
		}

		updateShoals();
		updateBubbleSpawning();
		updateBirdSpawning();
	}

	/**
	 * Creates one spawner's group around (x, y) and adds the count to the spawner's active total.
	 * In this class it is called only when that total is zero.
	 */
	public void spawnObject(int spawnType, final int x, final int y, final int spawnerIndex) {
		final int[] spawnDef = spawnTable[spawnType];
		final int animSet = spawnDef[eSpawnMainAnimSet];
		final int parentAnimSet = spawnDef[eSpawnParentAnimSet];
		final int groupSizeMin = spawnDef[eSpawnGroupSizeMin];
		final int groupSizeMax = spawnDef[eSpawnGroupSizeMax];
		final int randRadius = spawnDef[eSpawnRandomRadius];
		final int shoalType = spawnDef[eSpawnShoalType];

		// Types with no main anim set create nothing and leave the spawner's counts unchanged.
		if (animSet < 0) {
			return;
		}

		int numSpawned = 1;
		boolean justWokenUp = false;
		// Members culled earlier come back in exactly the same number, and the sleeping count is
		// cleared. Otherwise group types roll a fresh size, recorded in eSpawnerNumSpawned, and
		// solo types spawn one.
		if (spawners[spawnerIndex][eSpawnerNumSleeping] > 0) {
			numSpawned = spawners[spawnerIndex][eSpawnerNumSleeping];
			spawners[spawnerIndex][eSpawnerNumSleeping] = 0;
			justWokenUp = true;
		} else if (groupSizeMax > 1) {
			numSpawned = GameLogic.randRange(groupSizeMin, groupSizeMax);
			spawners[spawnerIndex][eSpawnerNumSpawned] = numSpawned;
		}

		int shoalIndex = -1;
		int fpAngOffset = 0;
		int fpAngStep = 0;
		// Members are spread evenly around a full turn, which the code treats as 1 << 24 (see the
		// 0xffffff mask in updateShoal); e.g. 4 members get rotation phases 0, 1 << 22, 2 << 22
		// and 3 << 22. When all eight shoal slots are taken, initShoal returns -1 and the group
		// spawns without a shoal.
		if (shoalType != 0) {
			shoalIndex = initShoal(spawnerIndex, numSpawned);
			fpAngStep = (1 << 24) / numSpawned;
		}

		// The variant is rolled only for a fresh group, so members woken from sleep keep the look
		// already stored in eSpawnerExtraType.
		if(animSet == AnimData.eAnimSetTropical2 && !justWokenUp)
			spawners[spawnerIndex][eSpawnerExtraType] = GameLogic.randRange(0, 7);

		for (int i = 0; i < numSpawned; i++) {
			final GameObj obj = game.allocateGameObj();

			// Each member lands a random distance up to randRadius in a random direction. Adding a
			// quarter turn, 1 << 22, to the angle turns sinLut into the cosine for x. A radius of
			// 0 puts every member on the spawner point.
			int fpRand = GameLogic.randRange(0, randRadius);
			int fpAng = GameLogic.randAngle();
			int fpXPos = x + fpMul(fpRand, FixedPoint.sinLut(fpAng + (1 << 22))); 
			int fpYPos = y + fpMul(fpRand, FixedPoint.sinLut(fpAng));
			// Falls back to the spawner point when the scattered spot is inside solid tiles or on
			// screen, so members neither start in walls nor pop into view.
			if (GameApp.gameScreen.tiledLevel.isSolidWorldSpace(fpXPos, fpYPos)) {
				fpXPos = x;
				fpYPos = y;
			}
			if (GameObj.collTestPointVsRect(fpXPos, fpYPos, game.rectVisible)) {
				fpXPos = x;
				fpYPos = y;
			}		
			
			final int cullCheckFlags = GameObj.typeData[animSet][GameObj.eDataFlags];
			// Objects not allowed at or above the surface go back to the spawner's y if scattering
			// put them at or below cfpWaterHeight, the side the code treats as above water.
			if((cullCheckFlags & (GameObj.eFlagAtSurface | GameObj.eFlagCanGoAboveWater)) == 0) { // keep the spawn point below the water surface
				if(fpYPos <= GameObj.cfpWaterHeight)
					fpYPos = y;
			}	
			
			//clamp to water
			if(spawnType == eSpawnObjBuoy) { //if spawning buoy
				// Buoys always sit at cfpWaterHeight minus 4.0 units, whatever the scatter or the
				// spawner's y.
				fpYPos = GameObj.cfpWaterHeight - (1 << 18);
			}
			
			// Crabs keep their scattered x but stay at the spawner's y.
			if(GameObj.typeData[animSet][GameObj.eDataType] == GameObj.eTypeCrab) { // no vertical spread for this object type
				fpYPos = y;
			}			
			
			// Passing spawnerIndex lets the object report back through notifyObjectCulled and
			// notifyObjectDeleted.
			obj.initNewObj(animSet, fpXPos, fpYPos, spawnerIndex, shoalIndex);
			
			if (shoalIndex != -1) {
				// Each member gets a random radius phase and the next evenly stepped rotation
				// phase.
				obj.fpShoalRadiusPhase = GameLogic.randAngle();
				obj.fpShoalRotPhase = fpAngOffset;
				fpAngOffset += fpAngStep;
			}

			if (obj.objType == GameObj.eTypeBonus) {
				int bonusLevel = 0;
				// Bonus items are numbered from the first bonus type of the current level's set:
				// amphora to crystal skull on level 0 and viking helmet to robot on level 1, each
				// giving 0 to 9. For example, a trike (31) on level 0 gives 31 - 24 = 7; other
				// levels give 0.
				if(FrontEnd.level == 0)
					bonusLevel += spawnType - eSpawnObjBonusAmphora;
				else if(FrontEnd.level == 1)
					bonusLevel += spawnType - eSpawnObjBonusVikingHelmet;
				obj.initBonusItem(bonusLevel);
			}
			
			if(animSet == AnimData.eAnimSetGiantCrab){
				// The giant crab registers with the boss controller as it appears.
				CrabBossController.instance.notifySpawned(obj);
			}

			// Types with a parent anim set get a second object, the boat. With
			// eSpawnerDetachedParent zero the rider is attached to it; otherwise the two come back
			// separated.
			if (parentAnimSet >= 0 ) {
				if(spawners[spawnerIndex][eSpawnerDetachedParent] == 0){

					GameObj pobj = game.allocateGameObj();
					// The boat gets spawner -1, so it never reports to this spawner and is not
					// counted in eSpawnerNumActive.
					pobj.initNewObj(parentAnimSet, fpXPos, fpYPos, -1, shoalIndex); // set fp_height relative to water height
					int waterHeight = Water.cfpWaterLevel;
					// For fishing and hunting boats, the boat's height is taken from the water
					// level and the rider is placed relative to it before attaching. A parent with
					// any other anim set is created but left unattached at the scatter point.
					switch (parentAnimSet) {
						case AnimData.eAnimSetFishingBoat:
						case AnimData.eAnimSetHuntingBoat:
							if(animSet == AnimData.eAnimSetFisherman){
								pobj.fpPos[1] = waterHeight + cfpFishingBoatWaterOffset;
								obj.fpPos[0] += cfpFishermanBoatOffsetX;
								obj.fpPos[1] = pobj.fpPos[1] + cfpFishermanBoatOffsetY;								
							}
							else if(animSet == AnimData.eAnimSetHunter){
								pobj.fpPos[1] = waterHeight + cfpHuntingBoatWaterOffset;
								obj.fpPos[0] += cfpHunterBoatOffsetX;
								obj.fpPos[1] = pobj.fpPos[1] + cfpHunterBoatOffsetY;								
							}
							obj.attachToParent(pobj);
							break;
						default:
							break;
					}
				}
				else{
					// In the detached case, a fisherman or hunter treads water in the swim state
					// with zero velocity. A new boat is linked through detachedParent and
					// detachedChild rather than attachToParent, and other anim sets get no boat at
					// all.
					switch(animSet){
						case AnimData.eAnimSetFisherman:
						case AnimData.eAnimSetHunter:
							obj.fpPos[1] = GameObj.cfpWaterHeight + GameObj.cfpFishermanTreadWaterOffsetY;
							obj.fpVel[0] = 0;
							obj.fpVel[1] = 0;
							obj.nextAnimState(GameObj.eAnimStateSwim);
							
							GameObj pobj = game.allocateGameObj();
							pobj.initNewObj(parentAnimSet, fpXPos, fpYPos, -1, shoalIndex); // set fp_height relative to water height
							int waterHeight = Water.cfpWaterLevel;
							// The pair end up 8.0 units apart (1 << 19) with the rider always on
							// the left. If the spawn point is left of the player the rider moves
							// left, otherwise the boat moves right, so whichever moves goes away
							// from the player.
							if(fpXPos < game.player.fpPos[0])
								obj.fpPos[0] -= (1 << 19);
							else 
								pobj.fpPos[0] += (1 << 19);
							if(animSet == AnimData.eAnimSetFisherman){
								pobj.fpPos[1] = waterHeight + cfpFishingBoatWaterOffset;
							}
							else if(animSet == AnimData.eAnimSetHunter){
								pobj.fpPos[1] = waterHeight + cfpHuntingBoatWaterOffset;
							}
							obj.detachedParent = pobj;
							pobj.detachedChild = obj;
							break;				
						default:
							break;
					}
				}
			}
		}

		// Counted even when no shoal slot was free; notifyObjectDeleted counts each member back
		// down.
		spawners[spawnerIndex][eSpawnerNumActive] += numSpawned;
	}

	/**
	 * Appends a Waiting spawner with its timer at zero, so it spawns on the first update that
	 * finds it inside the activation rect and outside the view.
	 */
	public void addSpawner(int type, int worldX, int worldY) {
		final int[] spawner = spawners[numSpawners++];
		spawner[eSpawnerType] = type;
		spawner[eSpawnerPosX] = worldX;
		spawner[eSpawnerPosY] = worldY;
		spawner[eSpawnerState] = eSpawnerStateWaiting;
		spawner[eSpawnerNumActive] = 0;
		spawner[eSpawnerNumSleeping] = 0;
		spawner[eSpawnerTimer] = 0;
		// Starting the clock now keeps the first update's elapsed time from covering game time
		// before the spawner existed.
		spawner[eSpawnerLastUpdateTimeMillis] = game.gameTime;
		spawner[eSpawnerNumSpawned] = 0;
		spawner[eSpawnerDetachedParent] = 0;
		spawner[eSpawnerExtraType] = -1;
		
		// Weed types store variant 0 to 3 in eSpawnerExtraType; all other types keep -1 unless
		// spawnObject later rolls a tropical variant.
		switch(type){
			case eSpawnObjWeeds1:
				spawner[eSpawnerExtraType] = 0;
				break;
			case eSpawnObjWeeds2:
				spawner[eSpawnerExtraType] = 1;
				break;
			case eSpawnObjWeeds3:
				spawner[eSpawnerExtraType] = 2;
				break;
			case eSpawnObjWeeds4:
				spawner[eSpawnerExtraType] = 3;
				break;
		}
	}

	public void debugPrintSpawnerInfo() {
	}

	private void updateSpawner(final int index) {
		final int[] spawner = spawners[index];
		// Elapsed milliseconds times 66 approximates 16.16 seconds, since one second is 65536
		// units, or 65.536 per ms; e.g. 1000 ms gives 66000, about 1.007 s. The timestamp is
		// refreshed before any early return, so time spent empty, dead or below the level gate
		// never counts later.
		int fpDeltaTime = (game.gameTime - spawner[eSpawnerLastUpdateTimeMillis]) * 66;
		spawner[eSpawnerLastUpdateTimeMillis] = game.gameTime;

		final int type = spawner[eSpawnerType];
		if(type == 0) return;
		int state = spawner[eSpawnerState];
		if(state == eSpawnerStateDead) return;
		final int[] spawnDef = spawnTable[type];

		final int minLevel = spawnDef[eSpawnStartLevel];
		// Until the shark reaches the type's start level, the spawner neither counts down nor
		// spawns.
		if(GameObj.sharkLevel < minLevel) return;

		final int x = spawner[eSpawnerPosX];
		final int y = spawner[eSpawnerPosY];

		if(state == eSpawnerStateActive) { // return to waiting state once the spawner leaves the cull rect
			if(!GameObj.collTestPointVsRect(x, y, game.rectCullSpawner)) {
				spawner[eSpawnerState] = eSpawnerStateWaiting;
			}
		} else if(state == eSpawnerStateWaiting){ // check whether to spawn
			// The timer counts down to zero and stops there. Only notifyObjectDeleted sets it
			// above zero, so new spawners and groups with sleeping members go straight to the rect
			// test.
			int timer = spawner[eSpawnerTimer];
			if(timer > 0) {
				if(timer - fpDeltaTime < 0) {				
					timer = 0;
				} else {
					timer -=fpDeltaTime;
				}
				spawner[eSpawnerTimer] = timer;
			} else { // timer expired
				int[] rectS = game.rectActivateSpawner;
				// The giant crab uses a larger activation rect.
				if(type==eSpawnObjGiantCrab)
					rectS = game.rectActivateHugeSpawner;
				if(GameObj.collTestPointVsRect(x, y, rectS)) { // shark has got close enough - spawn the object!
					if(spawner[eSpawnerNumActive] == 0) { // never spawn objects unless all in the group are dead/culled
						if(!GameObj.collTestPointVsRect(x, y, game.rectVisible)) { // never spawn in view
							spawnObject(type, x, y, index);
						}
					}
					// The state becomes Active whether or not anything spawned. A spawner blocked
					// by living members or by being on screen therefore tries again only after it
					// leaves the cull rect and returns.
					spawner[eSpawnerState] = eSpawnerStateActive;
				}
			}
		}
	}
	
	public boolean isSpawnedAtCeiling(int index){
		// Only ceiling crab groups count as spawned at the ceiling.
		return spawners[index][eSpawnerType] == eSpawnObjCeilingCrabGroup;
	}

	/**
	 * Called as each spawned object is removed. Once none are active and none are asleep, the
	 * spawner either dies (respawn -1) or starts its respawn timer scaled by level, e.g. a sardine
	 * group's 80 s becomes 240 s on level 1. While the sleeping count is above zero no timer
	 * starts, so the culled group can return as soon as the spawner is in range again.
	 */
	public void notifyObjectDeleted(int index) {
		final int[] spawner = spawners[index];
		spawner[eSpawnerNumActive]--;
		
		if((spawner[eSpawnerNumActive] <= 0) && (spawner[eSpawnerNumSleeping] == 0)) {					
			final int type = spawner[eSpawnerType];
			final int[] spawnDef = spawnTable[type];
			
			final int respawnTime = spawnDef[eSpawnRespawnTime];
			if(respawnTime == -1) {
				spawner[eSpawnerState] = eSpawnerStateDead; // non-reusable spawner
			} else {
				int fpScale = cfpGlobalSpawnTimeScale[FrontEnd.level];
				spawner[eSpawnerTimer] = fpMul(respawnTime, fpScale);
			}
			// Clearing the flag means the next group spawns with its rider attached to the boat.
			spawner[eSpawnerDetachedParent] = 0;
		}
	}

	/**
	 * Records a member removed off screen, so spawnObject can recreate the same number later; for
	 * the giant crab the boss controller is told as well.
	 */
	public void notifyObjectCulled(int index) {
		spawners[index][eSpawnerNumSleeping]++;
		
		final int type = spawners[index][eSpawnerType];
		
		if(type == eSpawnObjGiantCrab){			
			game.crabBossController.notifyCulled();
		}
	}

	public void notifyBirdDeleted() {
		// Pairs with the increment in updateBirdSpawning.
		numActiveBirds--;
	}

	public int getSpawnerState(int index) {
		return spawners[index][eSpawnerState];
	}
	
	/**
	 * Claims the first free shoal slot for the spawner and returns its index, or -1 if all eight
	 * are in use.
	 */
	private int initShoal(int index, int numSpawned) {
		int shoalIndex = -1;
		for (int i = 0; i < cMaxShoals; i++) {
			final int[] shoal = shoals[i];
			if (shoal[eShoalSpawnerID] == -1) {
				shoal[eShoalSpawnerID] = index;
				int type = spawners[index][eSpawnerType];
				shoal[eShoalType] = spawnTable[type][eSpawnShoalType];
				shoal[eShoalInitNumActive] = numSpawned;
				shoal[eShoalTime] = 0;
				// Places the shoal before members are positioned around it. The scale is set to
				// 1.0 afterwards because spawnObject has not yet added the new members to
				// eSpawnerNumActive, so the scale this call computes is not yet meaningful.
				updateShoal(i); // calculate the initial shoal position
				shoal[eShoalScale] = (1 << 16);
				shoalIndex = i;
				break;
			}
		}
		return shoalIndex;
	}

	/**
	 * Frees a shoal once its spawner has no active members; otherwise moves it.
	 */
	private void updateShoals() {
		for (int i = 0; i < cMaxShoals; i++) {
			final int[] shoal = shoals[i];
			int spawnerIndex = shoal[eShoalSpawnerID];
			if (spawnerIndex != -1) {
				if (spawners[spawnerIndex][eSpawnerNumActive] <= 0) {
					shoal[eShoalSpawnerID] = -1;
				} else {
					updateShoal(i);
				}
			}
		}
	}

	/**
	 * Moves the shoal centre along separate sine waves on x and y around the spawner point. The
	 * phase is speed times shoal time, wrapped to 24 bits, and the sine is scaled by the range, so
	 * an axis with range 0, like the horizontal type's y, stays on the spawner's coordinate.
	 */
	private void updateShoal(int index) {
		final int[] shoal = shoals[index];
		final int spawnerIndex = shoal[eShoalSpawnerID];
		final int[] spawner = spawners[spawnerIndex];
		final int fpTotalTimeScaled = shoal[eShoalTime];
		final int[] shoalDef = shoalTypeTable[shoal[eShoalType]];

		final int fpXMove = FixedPoint.sinLut((fpMul(shoalDef[eShoalDefSpeedX], fpTotalTimeScaled)) & 0xffffff);
		final int fpYMove = FixedPoint.sinLut((fpMul(shoalDef[eShoalDefSpeedY], fpTotalTimeScaled)) & 0xffffff);

		shoal[eShoalPosX] = spawner[eSpawnerPosX] + fpMul(fpXMove, shoalDef[eShoalDefRangeX]);
		shoal[eShoalPosY] = spawner[eSpawnerPosY] + fpMul(fpYMove, shoalDef[eShoalDefRangeY]);

		// Time advances after the position is computed, so the first call uses time zero.
		shoal[eShoalTime] += GameApp.fp_deltatime;
		
		// update scale
		shoal[eShoalScale] = (int)(((long)spawner[eSpawnerNumActive] << 16) / shoal[eShoalInitNumActive]);
	}

	/**
	 * Treating rectVisible as x, y, width, height, each bubble appears at a random x across the
	 * view and at its bottom edge. The timer restarts at the full duration, dropping any
	 * overshoot.
	 */
	private void updateBubbleSpawning() {
		fpBubbleSpawnTimer -= GameApp.fp_deltatime;
		if (fpBubbleSpawnTimer <= 0) {
			fpBubbleSpawnTimer = cfpBubbleSpawnDuration;
			final int[] rectVisible = game.rectVisible;
			int x = GameLogic.randRange(rectVisible[0], rectVisible[0] + rectVisible[2]);
			int y = rectVisible[1] + rectVisible[3]; 
			// For example, a player moving at 3.0 units per second shifts the bubble 6.0 units
			// ahead.
			x += fpMul(game.player.fpVel[0], cfpBubbleSpawnPredictXTime);
			GameScreen.effects.create(Effects.ePresetAmbientBubble, 1, x, y);
		}
	}

	private void updateBirdSpawning() {
		fpBirdSpawnTimer -= GameApp.fp_deltatime;
		// Each time the timer runs out, the phase flips between active and idle and a new phase
		// length is rolled.
		if (fpBirdSpawnTimer <= 0) {
			if (birdSpawnerActive) {
				birdSpawnerActive = false;
				fpBirdSpawnTimer = GameLogic.randRange(cfpBirdSpawnInactiveTimeMin, cfpBirdSpawnInactiveTimeMax);
			} else {
				birdSpawnerActive = true;
				fpBirdSpawnTimer = GameLogic.randRange(cfpBirdSpawnActiveTimeMin, cfpBirdSpawnActiveTimeMax);
			}
		}

		// In the active phase one bird spawns per frame until cMaxBirds are alive, but only while
		// the top of the view is at or above the water level.
		if (birdSpawnerActive && (numActiveBirds < cMaxBirds)) {
			if(game.rectVisible[1] <= Water.cfpWaterLevel) { // only spawn if above water
				final GameObj bird = game.allocateGameObj();
				boolean bigBird = false;
				// A big bird needs two minutes of game time, a roughly 1 percent roll, no big bird
				// already active, and a level other than 0.
				if (game.gameTime > cBigBirdMinFirstSpawnTime) {
					if (GameLogic.randRange(0, 100) < cBigBirdRandomPerc) {
						bigBird = true;
					}
				}
				if (game.npcNumActive[AnimData.eAnimSetBigBird] > 0) { // don't spawn a big bird if one is active already
					bigBird = false;
				}
				if (FrontEnd.level == 0) {
					bigBird = false;
				}
				// Start x is a random point in the view, shifted a full view width in the
				// direction of the player's x velocity (right when it is zero), so the bird starts
				// off screen ahead of the player.
				int startX = game.rectVisible[0] + GameLogic.randRange(0, game.rectVisible[2]);
				if (game.player.fpVel[0] < 0) { // spawn birds so they fly in the direction player is heading
					startX -= game.rectVisible[2];
				} else {
					startX += game.rectVisible[2];
				}
				int startY = Water.cfpWaterLevel - (int)(2.5 * (1 << 16));
				// Birds get spawner -1, so they are tracked by numActiveBirds rather than by a
				// spawner row.
				bird.initNewObj(bigBird ? AnimData.eAnimSetBigBird : AnimData.eAnimSetPelican, startX, startY, -1, -1);
				// Big birds always, and other birds on a 10 percent roll, start in flight: raised
				// by 8.0 or 4.0 units, facing a random way, in the fly-away state. Vertical
				// velocity is cleared after the state change.
				if (bigBird || GameLogic.randRange(0, 100) < cFlyingBirdRandomPerc) {
					bird.fpPos[1] -=  bigBird ? cfpBigBirdHeight :  cfpFlyingBirdHeight;					
					bird.facingLeft = GameLogic.randBoolean();
					bird.aiGotoStateFlyAway();
					bird.fpVel[1] = 0;
				}
				if(bigBird) {
					SoundBank.sfxPlay(55, false, 100, 0);
				}
				numActiveBirds++;
			}
		}
	}

	/**
	 * For each super mine spawner in the Waiting state, marks it dead if none of its mines are
	 * live and clears its sleeping count, so culled mines are never brought back. Active super
	 * mine spawners are left alone.
	 */
	public void destroyInactiveSuperMines() {
		for (int i = 0; i < numSpawners; i++) {
			final int[] spawner = spawners[i];
			int type = spawner[eSpawnerType];
			if(type == eSpawnObjSuperMine) {
				int state = spawner[eSpawnerState];
				if(state == eSpawnerStateWaiting) {
					int numActive = spawner[eSpawnerNumActive];
					if(numActive == 0) {
						spawner[eSpawnerState] = eSpawnerStateDead;
					}
					spawner[eSpawnerNumSleeping] = 0;
				}
			}
		}
	}

	/**
	 * Creates a torpedo for a sub or dynamite for a hunter at the shooter's position and hands the
	 * shooter to the projectile's init; other anim sets fire nothing.
	 */
	public void spawnProjectile(GameObj shooter) {
		switch (shooter.animSet) {
			case AnimData.eAnimSetSub:
				GameObj torpedo;

				torpedo = game.allocateGameObj();
				torpedo.initNewObj(AnimData.eAnimSetTorpedo, shooter.fpPos[0], shooter.fpPos[1], -1, -1);
				torpedo.initTorpedo(shooter);
				break;

			case AnimData.eAnimSetHunter:
				GameObj dynamite;
				dynamite = game.allocateGameObj();
				dynamite.initNewObj(AnimData.eAnimSetDynamite, shooter.fpPos[0], shooter.fpPos[1], -1, -1);
				dynamite.initDynamite(shooter);
				break;
		}
	}

	/**
	 * Writes all 1088 spawner rows, not just the live ones, then the counters, every shoal slot
	 * and the bubble and bird timers. loadState reads the same fields in the same order, so the
	 * two must change together.
	 */
	public void saveState(DataOutputStream dos) {
		try {
			int i;
			for (i = 0; i < cMaxSpawners; i++) {
				GameApp.outputStreamWriteIntArray(dos, spawners[i]);
			}
			dos.writeInt(numSpawners);
			dos.writeInt(nextUpdateIndex);

			for (i = 0; i < cMaxShoals; i++) {
				GameApp.outputStreamWriteIntArray(dos, shoals[i]);
			}

			dos.writeInt(fpBubbleSpawnTimer);

			dos.writeInt(numActiveBirds);
			dos.writeInt(fpBirdSpawnTimer);
			// The boolean is stored as the int 1 or 0.
			dos.writeInt(birdSpawnerActive ? 1 : 0);
		} catch (Exception e) { }
	}

	/**
	 * Reads back what saveState wrote, in the same order; any nonzero last int restores
	 * birdSpawnerActive as true.
	 */
	public void loadState(DataInputStream dis) {
		try {
			int i;
			for (i = 0; i < cMaxSpawners; i++) {
				GameApp.inputStreamReadIntArray(dis, spawners[i]);
			}
			numSpawners = dis.readInt();
			nextUpdateIndex = dis.readInt();

			for (i = 0; i < cMaxShoals; i++) {
				GameApp.inputStreamReadIntArray(dis, shoals[i]);
			}

			fpBubbleSpawnTimer = dis.readInt();

			numActiveBirds = dis.readInt();
			fpBirdSpawnTimer = dis.readInt();
			birdSpawnerActive = dis.readInt() != 0;
		} catch (Exception e) { }
	}
}
