/*
 * Runs one play session: a fixed pool of 200 game objects, an intro, gameplay and game-over state
 * machine, player steering from tilt or d-pad input, and a smoothed camera that also places the
 * spawner activation and cull rectangles. process() is the per-frame entry and runs input, state
 * update, camera and then the object-list rebuild, in that order. Kill chains, ring-buffer
 * multi-kill timing and a static achievements table are kept by separate methods outside that
 * per-frame path. saveState and loadState write and read the session in one fixed field order that
 * must stay matched. Player, spawner, crab boss, water, random and achievements are static, so the
 * most recently constructed instance is what every static reference sees.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.util.Rand;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Holds all session state as public fields so objects, spawner and screens can read and write it;
 * most positions, speeds and times are 16.16 fixed point, where 65536 is 1.0.
 */
class GameLogic
{
	//	intro countdown
	public int calibrateCounter;
	/**
	 * Starting value of calibrateCounter; the intro shows "GET READY" with 3, 2, 1 before "GO!".
	 */
	public static final int	cCalibrateCountdownValue = 3;
	/**
	 * Static, so the sensor is calibrated only on the first intro countdown in the running
	 * process, not on every new game.
	 */
	public static boolean	firstTimeCalibrate = true;
	
	//	control tilt
	public int	fpControlTiltX = 0;
	/**
	 * Tilt in 16.16, written each frame by refreshControlTilt and read by updatePlayerMovement.
	 */
	public int	fpControlTiltY = 0;
	
	/**
	 * 70.0 units per second squared in 16.16, added to vertical velocity scaled by the frame
	 * delta.
	 */
	public static final int	cfpGravity = 4587520;
	/**
	 * Magnitudes strictly below this are zeroed in sensor mode; at 0 no value is cleared.
	 */
	public static final int	cfpControlTiltDeadZone = 0;
	
	//	game objects
	public static final int		cMaxGameObj = 200;
	/**
	 * Set once the slots hold GameObj instances, so resetGameObjs builds the pool a single time
	 * and later only resets it.
	 */
	private boolean				gameObjSlotsAllocated = false;	
	/**
	 * Backing pool indexed by slot; an object's slot never changes while it stays allocated.
	 */
	private GameObj[]			gameObjSlots = new GameObj[ cMaxGameObj ];
	/**
	 * Dense list of live objects, in slot order after each refreshGameObjList; only the first
	 * numGameObj entries are valid.
	 */
	public GameObj[]			gameObjList = new GameObj[ cMaxGameObj ];

	/**
	 * Draw-order buckets, lowest index first; each bucket has its own row in gameObjDrawList.
	 */
	public static final int	eDrawOrderBackground = 0;
	public static final int	eDrawOrderDefault = 1;
	public static final int	eDrawOrderSardine = 2;
	public static final int	eDrawOrderJellyfish = 3;
	/**
	 * A second bucket that receives the same jellyfish-group objects again, so they can be drawn
	 * in two passes.
	 */
	public static final int	eDrawOrderJellyfishPass2 = 4;
	public static final int	eDrawOrderTuna = 5;
	public static final int	eDrawOrderProjectile = 6;
	public static final int	eDrawOrderShark = 7;
	public static final int	eDrawOrderForeground = 8;	
	/**
	 * Count of draw buckets and the row count of gameObjDrawList and numDrawObj.
	 */
	public static final int	eMaxDrawOrder = 9;
	
	/**
	 * Each row holds up to 200 entries, enough because at most 200 objects are allocated.
	 */
	public GameObj[][]		gameObjDrawList = new GameObj[ eMaxDrawOrder ][ cMaxGameObj ];
	/**
	 * Number of valid entries in gameObjList; allocateGameObj appends and refreshGameObjList
	 * recounts.
	 */
	public int				numGameObj = 0;
	/**
	 * Valid entry count for each draw bucket row.
	 */
	public int[]			numDrawObj = new int[ eMaxDrawOrder ];

	public static Water water = null;
	
	//	game time in ms
	public int		gameTime = 0;

	//	game object player
	public static GameObj	player = null;

	//	camera
	public int		fpCameraOffsetX = 0;
	/**
	 * Camera look-ahead offset, eased toward the player's velocity times the track-ahead time.
	 */
	public int		fpCameraOffsetY = 0;
	public int		fpCameraPosX = 0;
	/**
	 * Camera centre before offset and world clamping; updateCamera copies the clamped result into
	 * TiledLevel.
	 */
	public int		fpCameraPosY = 0;
	/**
	 * Smoothed offset toward a point of interest, eased each frame so the camera does not jump
	 * when a target appears or goes.
	 */
	private int		fpLastCameraCentreOffsetX = 0;
	private int		fpLastCameraCentreOffsetY = 0;
	/**
	 * 0.25 s in 16.16: the camera leads the player by a quarter second of travel.
	 */
	public static final int	cfpCameraTrackAheadTime = 16384;
	/**
	 * Easing rate per second for the camera offsets, scaled by the frame delta.
	 */
	public static final int	cfpCameraBlendSpeed = FixedPoint.stringToFP( "32" );
	/**
	 * Limit on the player's tilt from horizontal in 24-bit angle units, where 16777216 is a full
	 * turn: 1048576 is a sixteenth of a turn, 22.5 degrees.
	 */
	private static final int cfpMaxRot = 1048576;
	/**
	 * Tilt limit while charged, an eighth of a turn, 45 degrees.
	 */
	private static final int cfpMaxRotCharged = 2097152;
	/**
	 * Rate per second at which fpFilteredMaxRot eases between the normal and charged limits.
	 */
	private static final int cfpMaxRotFilterRate = 4194304;
	/**
	 * Current tilt limit, eased so switching charge on or off does not snap the rotation.
	 */
	private int		fpFilteredMaxRot;
	/**
	 * 0 to 65536 blend from the start height to the player's real height for the camera's vertical
	 * position.
	 */
	private int		fpCameraStartPosBlend;
	/**
	 * Desired swim speed from the previous frame, kept so its rate of change can be limited.
	 */
	private int		fpLastDesiredSpeed;
	/**
	 * While true the start blend is held, keeping the camera at the top until the player drops
	 * below water height.
	 */
	private boolean	lockCameraToStartPos;

	//	screen rects
	public int[]	rectVisible = new int[4];
	/**
	 * Rectangles are stored as x, y, width, height; sizes come from initScreenRects and x, y are
	 * recentred on the camera every frame.
	 */
	public int[]	rectCullSpawner = new int[4];
	public int[]	rectActivateSpawner = new int[4];	
	public int[]	rectCullHugeSpawner = new int[4];
	public int[]	rectActivateHugeSpawner = new int[4];
	
	/**
	 * Cull rectangles are larger than the matching activate rectangles, 2.3 against 1.8 display
	 * sizes here and 8 against 6 for huge spawners.
	 */
	public static final int	cfpCullSpawnerRange = FixedPoint.stringToFP( "2.3" );
	public static final int	cfpActivateSpawnerRange = FixedPoint.stringToFP( "1.8" );

	public static final int	cfpCullHugeSpawnerRange = FixedPoint.stringToFP( "8.0" );
	public static final int	cfpActivateHugeSpawnerRange = FixedPoint.stringToFP( "6.0" );

	//	random
	public static Rand	random;
	/**
	 * Returns min to max inclusive; for example randRange( 0, 2 ) takes the random value's
	 * magnitude modulo 3 and yields 0, 1 or 2.
	 */
	public static int randRange( int min, int max )
	{
		return Math.abs( random.val() ) % ( max - min + 1) + min;
	}
	/**
	 * Uses the lowest bit of the next random value.
	 */
	public static boolean randBoolean()
	{
		return ( random.val() & 1 ) == 1;
	}
	/**
	 * Keeps the low 24 bits, the same range as the angles wrapped with 0xffffff in moveAngle.
	 */
	public static int randAngle()
	{
		return random.val() & 0xffffff;
	}
	
	public static Spawner	spawner = null;
	
	//	player kill chain and score details
	public int	playerScore;
	/**
	 * Kills in the current chain, capped by updateKillChain according to shark level.
	 */
	public int	playerKillChain;
	/**
	 * Set to the chain time limit on every chained kill.
	 */
	public int	fpPlayerKillChainTimer;
	/**
	 * Score when the current multiplier streak began, used by resetKillChain to measure the
	 * streak.
	 */
	public int	playerStreakStartScore;
	public int	playerBestStreakScore;
	/**
	 * Score multiplier from the chain length: 1, 2, 4 or 8.
	 */
	public int	scoreMultiplier;
	
	/**
	 * Chain lengths at which the multiplier becomes 2, 4 and 8.
	 */
	public static final int	cKillChainLevel1 = 10;
	public static final int	cKillChainLevel2 = 20;
	public static final int	cKillChainLevel3 = 30;
	public static final int	cKillChainMultiplier1 = 2;
	public static final int	cKillChainMultiplier2 = 4;
	public static final int	cKillChainMultiplier3 = 8;
	/**
	 * 3 s chain window, or 4 s with the cfpKillChainTimeLimitMax value at shark level 9.
	 */
	public static final int	cfpKillChainTimeLimit = FixedPoint.stringToFP( "3" );
	public static final int	cfpKillChainTimeLimitMax = FixedPoint.stringToFP( "4" );
	
	//	crab boss
	public static CrabBossController	crabBossController = null;
	
	//	camera offset limits towards a point of interest
	public static final int	cfpBossCamOffsetLimitX = 524288;
	/**
	 * Maximum camera shift toward a point of interest, 8.0 by 6.0 units.
	 */
	public static final int	cfpBossCamOffsetLimitY = 393216;
	public static final int	cfpBossCamOffsetReturnLimitX = 1310720;
	/**
	 * If half the distance to the point of interest exceeds 20.0 by 13.0 units, the camera ignores
	 * it and returns to the player.
	 */
	public static final int	cfpBossCamOffsetReturnLimitY = 851968;

	/**
	 * newGame starts this at the water height, so it begins at the surface.
	 */
	public int		fpHighestJump;
	public int		fpTotalDistSwam;
	/**
	 * Whole-unit swim distance compared against the distance achievements; fpTotalDistSwam holds
	 * the fixed-point total.
	 */
	public int		totalDistSwam;
	
	/**
	 * Seeds the random generator from the clock, so each run differs. GameObj.game is set before
	 * the pool is built and the player initialised, and Spawner.game before the spawner is made.
	 * The kill ring buffers are sized from their count tables before they are zeroed.
	 */
	public GameLogic()
	{
		random = new Rand();
		int seed = ( int ) System.currentTimeMillis();
		random.setSeed( seed );
		
		water = Water.instance;
		
		GameObj.game = this;
		
		resetGameObjs();

		Spawner.game = this;
		spawner = new Spawner();
		
		crabBossController = new CrabBossController();
		
		initScreenRects();
		
		for( int type = 0; type < eNumMultiKillTypes; type++ )
			multiKillTimes[type] = new int[ multiKillCount[type] ];
		initMultiKills();
		
		for( int type = 0; type < eNumAchKillTypes; type++ )
			achKillTimes[type] = new int[ achKillCount[type] ];
		initAchKills();
	}
	
	//	fixed point multiply
	private static int fpMul( int a, int b )
	{
		// Multiplies two 16.16 values through a 64-bit product shifted right 16; both branches
		// give that product, differing only in how the last bit rounds. For example 1.5 (98304)
		// times 2.0 (131072) gives 3.0 (196608).
		return ( ( a ^ b ) & 0x8000000 ) != 0 ? -( int ) ( ( long ) -a * b >> 16 ) : ( int ) ( ( long ) a * b >> 16 );
	}
	
	/**
	 * Sets up a fresh session. gameState is forced to eStateNone first because nextGameState
	 * ignores a request for the current state, so the closing switch to eStateIntro always runs
	 * its setup, including overwriting the player's height with the drop start height.
	 */
	public void newGame()
	{
		// Also re-allocates the player, always into slot 0 since every slot was just freed.
		resetGameObjs();	//	<<clear out world
		
		SoundBank.sfxClearSavedLoops();

		//	reset score and timers
		playerScore = 0;
		playerKillChain = 0;
		fpPlayerKillChainTimer = 0;
		playerStreakStartScore = 0;
		playerBestStreakScore = 0;
		scoreMultiplier = 1;
		gameTime = 0;
		gameState = eStateNone;	
		fpGameStateTime = 0;	
		fpLastDesiredSpeed = 0;
		// Jump height is measured from the water surface.
		fpHighestJump = GameObj.cfpWaterHeight;
		fpTotalDistSwam = 0;
		totalDistSwam = 0;
		
		for( int i = 0; i < AnimData.eNumAnimSets; i++ )
		{
			npcNumActive[i] = 0;
			npcNumKilled[i] = 0;
			npcMostRecentSpawn[i] = null;
		}
		
		fpLastCameraCentreOffsetX = fpLastCameraCentreOffsetY = 0;
		
		fpClosestMinePos[0] = fpClosestMinePos[1] = 0;
		// The mine distance starts at the test threshold, which checkCameraInterestPos reads as no
		// mine in range.
		fpClosestMineDist2 = cfpClosestMineTestDist2;
	
		TiledLevel	tl = GameScreen.tiledLevel;
		// Spawners are rebuilt for the level before the player is placed at its start point.
		tl.createSpawners();
		
		player.fpPos[0] = tl.fpPlayerStartX;
		player.fpPos[1] = tl.fpPlayerStartY;

		initScreenRects();
		initMultiKills();
		initAchKills();

		// The camera needs the player's new position, so it is updated after that position is set.
		updateCamera();
		
		player.nextAnimState( GameObj.eAnimStateSwim );
		player.refreshMouthPos();
		player.initBasicExtents();
		fpFilteredMaxRot = cfpMaxRot;
		
		crabBossController.reset();
		// The crab boss is made available only on level 1.
		if( FrontEnd.level == 1 )
			crabBossController.setAvailable();

		nextGameState( eStateIntro );
	}
	
	public void spawnTestObjects()
	{		
		// Adds six fixed spawners; positions are in world units converted to 16.16.
		spawner.addSpawner( Spawner.eSpawnObjToxicBarrel, FixedPoint.stringToFP( "447" ), FixedPoint.stringToFP( "58" ) );
		spawner.addSpawner( Spawner.eSpawnObjGiantCrab, FixedPoint.stringToFP( "282" ), FixedPoint.stringToFP( "344" ) );
		spawner.addSpawner( Spawner.eSpawnObjCeilingCrabGroup, FixedPoint.stringToFP( "431" ), FixedPoint.stringToFP( "337" ) );
		spawner.addSpawner( Spawner.eSpawnObjCeilingCrabGroup, FixedPoint.stringToFP( "441" ), FixedPoint.stringToFP( "337" ) );
		spawner.addSpawner( Spawner.eSpawnObjCrabGroup, FixedPoint.stringToFP( "431" ), FixedPoint.stringToFP( "337" ) );
		spawner.addSpawner( Spawner.eSpawnObjCrabGroup, FixedPoint.stringToFP( "441" ), FixedPoint.stringToFP( "337" ) );
		
		for( int i = 0; i < 6; i++ )
		{
		}
	}
	
	public void initGame()
	{
	}
	
	/**
	 * Sets only the widths and heights, as multiples of the display size in metres; x and y stay 0
	 * until updateCamera centres each rectangle on the camera. For example a cull width is 2.3
	 * display widths.
	 */
	public void initScreenRects()
	{
		rectVisible[0] = 0;
		rectVisible[1] = 0;
		rectVisible[2] = TiledLevel.cfpDisplayWidthMetres;
		rectVisible[3] = TiledLevel.cfpDisplayHeightMetres;

		rectCullSpawner[0] = 0;
		rectCullSpawner[1] = 0;
		rectCullSpawner[2] = fpMul( TiledLevel.cfpDisplayWidthMetres, cfpCullSpawnerRange ); 
		rectCullSpawner[3] = fpMul( TiledLevel.cfpDisplayHeightMetres, cfpCullSpawnerRange );
		
		rectActivateSpawner[0] = 0;
		rectActivateSpawner[1] = 0;
		rectActivateSpawner[2] = fpMul( TiledLevel.cfpDisplayWidthMetres, cfpActivateSpawnerRange );
		rectActivateSpawner[3] = fpMul( TiledLevel.cfpDisplayHeightMetres, cfpActivateSpawnerRange );
	
		rectCullHugeSpawner[0] = 0;
		rectCullHugeSpawner[1] = 0;
		rectCullHugeSpawner[2] = fpMul( TiledLevel.cfpDisplayWidthMetres, cfpCullHugeSpawnerRange ); 
		rectCullHugeSpawner[3] = fpMul( TiledLevel.cfpDisplayHeightMetres, cfpCullHugeSpawnerRange );
		
		rectActivateHugeSpawner[0] = 0;
		rectActivateHugeSpawner[1] = 0;
		rectActivateHugeSpawner[2] = fpMul( TiledLevel.cfpDisplayWidthMetres, cfpActivateHugeSpawnerRange );
		rectActivateHugeSpawner[3] = fpMul( TiledLevel.cfpDisplayHeightMetres, cfpActivateHugeSpawnerRange );
	}
	
	//	reset and allocate game objects
	//	------------------------------------------------------------------------------------------------------------
	private void resetGameObjs()
	{
		// Builds the 200 GameObj instances on first use only and reuses them afterwards, so a new
		// game allocates no new objects. Every slot is cleared and all counts reset before the
		// player is allocated, which puts the player in slot 0 and at gameObjList[0]; loadState
		// depends on this.
		if( !gameObjSlotsAllocated )
		{
			for( int i = 0; i < cMaxGameObj; i++ )
				gameObjSlots[i] = new GameObj();
			
			gameObjSlotsAllocated = true;
		}
		
		for( int i = 0; i < cMaxGameObj; i++ )
		{
			gameObjList[i] = null;
			gameObjSlots[i].allocated = false;
			gameObjSlots[i].deleted = false;
			gameObjSlots[i].reset();
		}

		numGameObj = 0;
		for( int i = 0; i < eMaxDrawOrder; i++ )
			numDrawObj[i] = 0;

		player = allocateGameObj();
		player.initPlayer();
	}
	
	/**
	 * Takes the lowest free slot and appends it to gameObjList right away, but it reaches a draw
	 * list only at the next refreshGameObjList. Returns null when all 200 slots are allocated, so
	 * callers must handle that.
	 */
	public GameObj allocateGameObj()
	{
		for( int i = 0; i < cMaxGameObj; i++ )
		{
			GameObj obj = gameObjSlots[i];
			
			if( !obj.allocated )
			{
				obj.allocated = true;
				gameObjList[ numGameObj++ ] = obj;

				// allocIndex records the slot so the object can be found by save ID.
				obj.allocIndex = i;
				obj.reset();
				return obj;
			}
		}
		
		return null;
	}

	//	rebuild the object list and draw lists from the allocated slots
	//	------------------------------------------------------------------------------------------------------------
	private void refreshGameObjList()
	{
		// Runs once a frame after the objects update, and again around save and load. Objects
		// marked deleted are freed here, not when deleted, so a deleted object stays valid for the
		// rest of the frame. The live list and draw lists are rebuilt in slot order.
		numGameObj = 0;
		
		for( int i = 0; i < eMaxDrawOrder; i++ )
			numDrawObj[i] = 0;
		
		for( int i = 0; i < cMaxGameObj; i++ )
		{
			GameObj obj = gameObjSlots[i];
			
			if( obj.deleted )
			{
				obj.allocated = false;
				obj.deleted = false;
			}
			
			if( obj.allocated )
			{
				gameObjList[ numGameObj++ ] = obj;
				
				// Each anim set maps to a draw bucket; any anim set not listed goes to the default
				// bucket.
				int drawOrder = eDrawOrderDefault;
				switch( obj.animSet )
				{
					case AnimData.eAnimSetShark:
						drawOrder = eDrawOrderShark;
						break;
						
					case AnimData.eAnimSetTuna:
						drawOrder = eDrawOrderTuna;
						break;
						
					case AnimData.eAnimSetSardine:
						drawOrder = eDrawOrderSardine;
						break;
						
					case AnimData.eAnimSetJellyfishBlue:
					case AnimData.eAnimSetJellyfishGreen:
					case AnimData.eAnimSetJellyfishRed:
						drawOrder = eDrawOrderJellyfish;
						break;
						
					case AnimData.eAnimSetDynamite:
					case AnimData.eAnimSetTorpedo:
						drawOrder = eDrawOrderProjectile;
						break;
						
					case AnimData.eAnimSetToxicBarrel:
					case AnimData.eAnimSetWeeds:
					case AnimData.eAnimSetSign:
					case AnimData.eAnimSetGate:
					case AnimData.eAnimSetCoral:
						drawOrder = eDrawOrderForeground;
						break;
						
					case AnimData.eAnimSetAxeMan:
						drawOrder = eDrawOrderBackground;
						break;
						
					case AnimData.eAnimSetSquid:
						drawOrder = eDrawOrderJellyfish;
						break;
						
					default:
						break;
				}
				// Each bucket row is filled from 0 because every count was zeroed above.
				gameObjDrawList[ drawOrder ][ numDrawObj[ drawOrder ]++ ] = obj;

				//	copy jellyfish to a second draw list for second pass
				if( drawOrder == eDrawOrderJellyfish ) 
				{
					// Jellyfish and squid are added to both the jellyfish bucket and its
					// second-pass bucket.
					drawOrder = eDrawOrderJellyfishPass2;
					gameObjDrawList[ drawOrder ][ numDrawObj[ drawOrder ]++ ] = obj;
				} 
			}		
		}
	}
	
	//	kill counter
	//	------------------------------------------------------------------------------------------------------------
	public static final int	eMultiKillBarracuda = 0;
	public static final int	eMultiKillBlowfish = 1;
	public static final int	eMultiKillAnglerfish = 2;
	public static final int	eMultiKillBlobfish = 3;
	public static final int	eMultiKillPelican = 4;
	public static final int	eMultiKillTropical = 5;
	public static final int	eMultiKillCrab = 6;
	public static final int	eMultiKillTinyCrab = 7;
	public static final int	eMultiKillEnemyShark = 8;
	public static final int	eMultiKillSquid = 9;
	public static final int	eMultiKillHenchman = 10;
	public static final int	eMultiKillSmallToxic = 11;
	public static final int	eNumMultiKillTypes = 12;
	
	//	num kills needed for a multi kill
	public static int[]	multiKillCount = new int[]
	{
		3,		//	eMultiKillBarracuda
		2,		//	eMultiKillBlowfish
		3,		//	eMultiKillAnglerfish
		3,		//	eMultiKillBlobfish
		3,		//	eMultiKillPelican
		4,		//	eMultiKillTropical
		4,		//	eMultiKillCrab
		7,		//	eMultiKillTinyCrab
		7,		//	eMultiKillEnemyShark
		3,		//	eMultiKillSquid
		3,		//	eMultiKillHenchman
		4		//	eMultiKillSmallToxic
	};
	/**
	 * Time window in milliseconds, compared against gameTime.
	 */
	public static int[]	multiKillTimeLimit = new int[]
	{
		5000,		//	eMultiKillBarracuda
		4000,		//	eMultiKillBlowfish
		5000,		//	eMultiKillAnglerfish
		5000,		//	eMultiKillBlobfish
		3000,		//	eMultiKillPelican
		3500,		//	eMultiKillTropical
		5000,		//	eMultiKillCrab
		5000,		//	eMultiKillTinyCrab
		5000,		//	eMultiKillEnemyShark
		5000,		//	eMultiKillSquid
		5000,		//	eMultiKillHenchman
		3500		//	eMultiKillSmallToxic
	};
	
	/**
	 * One ring buffer of kill times for each multi-kill type, sized to that type's kill count in
	 * the constructor.
	 */
	public int[][]	multiKillTimes = new int[ eNumMultiKillTypes ][];
	/**
	 * Slot the next kill time goes into; after writing, it points at the oldest stored time.
	 */
	public int[]	multiKillNextIndex = new int[ eNumMultiKillTypes ];
	
	/**
	 * Zeroes every ring buffer and index; a zero time marks a slot not yet filled since the last
	 * reset.
	 */
	public void initMultiKills()
	{
		for( int type = 0; type < eNumMultiKillTypes; type++ )
		{
			for( int i = 0; i < multiKillCount[type]; i++ )
				multiKillTimes[type][i] = 0;
			
			multiKillNextIndex[type] = 0;
		}
	}
	
	/**
	 * Records a kill and reports whether the last count kills of this type fell within the time
	 * limit. The slot after the one just written holds the time count kills back. For blowfish,
	 * count 2 and limit 4000, kills at 10000 and 12000 ms: the second call finds 10000, 2000 is
	 * within 4000, so it returns true and clears the buffer, and the next multi-kill needs two
	 * fresh kills.
	 */
	public boolean updateMultiKill( int type )
	{
		int index = multiKillNextIndex[type];
		int[]	times = multiKillTimes[type];
		int		maxNum = multiKillCount[type];
		int		timeLimit = multiKillTimeLimit[type];
		// Advance and wrap before reading, so the index now names the oldest entry.
		multiKillNextIndex[type]++;
		multiKillNextIndex[type] %= maxNum;
		
		times[ index ] = gameTime;
		
		int	respawnTime = times[ multiKillNextIndex[type] ];
		
		boolean multiKill = false;
		// With an empty oldest slot this compares against 0, so the test is true whenever gameTime
		// is within the limit.
		if( gameTime - respawnTime <= timeLimit ) 
			multiKill = true;
		
		// A zero oldest entry means the ring is not yet full, as in checkAchKill.
		if( respawnTime != 0 && multiKill )
		{
			for( int i = 0; i < maxNum; i++ )
				times[i] = 0;
		}
		
		return multiKill;
	}
	
	//	kill count achievements
	//	------------------------------------------------------------------------------------------------------------
	public static final int	eNumAchKillTypes = 3;
	
	//	time limit
	public static final int[] achKillTimeLimit = new int[]
	{
		30000,		// 	eAchKillSailfish
		30000,		//	eAchKillTuna
		30000		//	eAchKillPenguins
	};
	
	//	count
	public static final int[] achKillCount = new int[]
	{
		5,		// 	eAchKillSailfish
		15,		// 	eAchKillTuna
		20		//	eAchKillPenguins
	};
	
	//	which achievement
	public static final int[] achWhichAch = new int[]
	{
		GameLogic.eAchKilled5SailfishTL,		// 	eAchKillSailfish
		GameLogic.eAchKilled15TunaTL,			// 	eAchKillTuna
		GameLogic.eAchKilled20PenguinsTL		//	eAchKillPenguins
	};
	
	//	level
	public static final int[] achLevel = new int[]
	{
		0,		// 	eAchKillSailfish
		0,		// 	eAchKillTuna
		1		//	eAchKillPenguins
	};
	
	/**
	 * Indexes into achKillTimeLimit, achKillCount, achWhichAch and achLevel, which share one entry
	 * per kill achievement.
	 */
	public static final int eAchKillSailfish = 0;
	public static final int eAchKillTuna = 1;
	public static final int eAchKillPenguins = 2;
	
	//	player stats
	//	------------------------------------------------------------------------------------------------------------
	public static final int eAchNumPlayed = 0;
	/**
	 * Indexes into achievements, achTitles and achDescriptions. The first ten hold statistics, not
	 * earned flags, and have empty titles.
	 */
	public static final int eAchHighScore = 1;
	public static final int eAchLastScore = 2;
	public static final int eAchAverageScore = 3;
	public static final int eAchAverageTime = 4;
	public static final int eAchTotalTime = 5;
	public static final int eAchMaxBonusItems = 6;
	public static final int eAchTotalEats = 7;
	public static final int eAchMaxShark = 8;
	public static final int eAchMaxStreak = 9;
	public static final int eAchBiggestSize = 10;
	public static final int eAchHighestJump = 11;
	public static final int eAchEat25HumansSG = 12;	
	public static final int eAchEat500Humans = 13;
	public static final int eAch1000Eats = 14;
	public static final int eAch5000Eats = 15;
	public static final int eAch10000Eats = 16;
	public static final int eAchSwam10000SG = 17;
	public static final int eAchSwam100000SG = 18;
	public static final int eAchFiveSubsSG = 19;
	public static final int eAchAllBonusPart1SG = 20;
	public static final int eAchAllBonusMaskPart1 = 21;
	public static final int eAchEat100BirdsSG = 22;
	public static final int eAchCleared20MinesSG = 23;
	public static final int eAchKilled5SailfishTL = 24;
	public static final int eAchKilled15TunaTL = 25;
	public static final int eAchTopSizeIn10 = 26;
	public static final int eAchKilledGiantCrab = 27;
	public static final int eAchKilledOilBaron = 28;
	public static final int eAchEat3SeagulsSG = 29;
	public static final int eAchAllBonusPart2SG = 30;
	public static final int eAchAllBonusMaskPart2 = 31;
	public static final int eAchEat100CrabsSG = 32;
	public static final int eAchEat25StingraySG = 33;
	public static final int eAchKilled5SkiersSG = 34;	
	public static final int eAchKilled20PenguinsTL = 35;
	
	public static final int eNumAchs = 36;
	
	/**
	 * Static and kept across games: statistics hold counts, scores or times, flags hold 0 or 1,
	 * eAchHighestJump holds a 16.16 height, and the two bonus-mask entries hold bit masks of
	 * collected items.
	 */
	public static int[]	achievements = new int[ eNumAchs ];
	/**
	 * One title per achievement index; the ten statistic slots are empty strings.
	 */
	public static final String achTitles[] = new String[]
	{
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"Mega Shark",
		"High Jump",
		"Man Hunter",
		"Mass Murder",
		"Big gulp",
		"Mighty gulp",
		"Mega gulp",
		"Silver swimming certificate",
		"Gold swimming certificate",
		"Sub slayer",
		"Gold Explorer",
		"Silver Explorer",
		"Pelican prize",
		"Minesweeper",
		"Sail trail",
		"Tuna chomper",
		"Quick Giant",
		"Mega Meal",
		"Fatty food",
		"Seagull snacker",
		"Gold Explorer",
		"Silver Explorer",
		"Crab muncher",
		"Sting in the tail",
		"Jet Setter",
		"Penguin Panic"		
	};
	
	public static final String achDescriptions[] = new String[]
	{
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"Achieve maximum size",
		"Jump higher than 12m",
		"Eat 25 humans in a single game",
		"Eat 500 humans",
		"1000 eats",
		"5000 eats",
		"10000 eats",
		"Swim 10000m in a single game",
		"Swim 100000m in a single game",
		"Destroy 5 subs in single game",
		"Collect all objects in a single game",
		"Collect all objects",
		"Eat 100 Pelicans in a single game",
		"Clear 20 mines in a single game",
		"Eat 5 sailfish in 30s",
		"Eat 15 tuna in 30s",
		"Achieve Max Size in 10 minutes",
		"Destroy giant crab",
		"Eat oil baron",
		"Eat 3 seagulls in a single game",
		"Collect all objects in a single game",
		"Collect all objects",
		"Eat 100 crabs",
		"Eat 25 Stingray",
		"Eat 5 jet skiers in a single game",
		"Eat 20 penguins in 30 secs"
	};
	
	/**
	 * The jump threshold 786432 is 12.0 in 16.16, matching the 12 m in its description. A mask is
	 * complete when its bit count equals GameObj.eNumBonusItems. Any other index counts as
	 * complete once its value reaches 1, which includes the statistic entries.
	 */
	public static boolean isAchComplete( int ach )
	{
		if( ach == eAchHighestJump )		//	fixed point metres
			return (achievements[ach] >= 786432);
		else if( ach == eAchEat500Humans )
			return (achievements[ach] >= 500);	
		else if( ach == eAch1000Eats )
			return (achievements[ach] >= 1000);	
		else if( ach == eAch5000Eats )
			return (achievements[ach] >= 5000);	
		else if( ach == eAch10000Eats )
			return (achievements[ach] >= 10000);
		else if( ach == eAchAllBonusMaskPart1 )
			return FixedPoint.getBitCount(achievements[eAchAllBonusMaskPart1]) == GameObj.eNumBonusItems;
		else if( ach == eAchAllBonusMaskPart2 )
			return FixedPoint.getBitCount(achievements[eAchAllBonusMaskPart2]) == GameObj.eNumBonusItems;
		
		return (achievements[ach] >= 1);
	}
	
	/**
	 * Per-level achievement index ranges: level 0 uses indices from 19 up to but not including 27,
	 * level 1 from 27 up to 36, which is eNumAchs.
	 */
	public static final int[] achStartEnum = new int[]
	{
		19,		// 	level 0
		27,		// 	level 1
		36
	};
	
	public static final int[] achLimitEnum = new int[]
	{
		27,		// 	level 0
		36		// 	level 1
	};
	
	/**
	 * Ring buffers of kill times for the timed kill achievements, sized from achKillCount in the
	 * constructor.
	 */
	public int[][] achKillTimes = new int[ eNumAchKillTypes ][];
	public int[]	achKillNextIndex = new int[ eNumAchKillTypes ];
	
	/**
	 * Same reset as initMultiKills, applied to the achievement ring buffers.
	 */
	public void initAchKills()
	{
		for( int type = 0; type < eNumAchKillTypes; type++ )
		{
			for( int i = 0; i < achKillCount[type]; i++ )
				achKillTimes[type][i] = 0;
			
			achKillNextIndex[type] = 0;
		}
	}
	
	/**
	 * Uses the same ring-buffer timing as updateMultiKill with 30 s windows. Once count kills fall
	 * inside the window the buffer is cleared, and the achievement is set and announced only if it
	 * is not yet earned and the current level matches achLevel; penguins count on level 1 only.
	 */
	public void checkAchKill( int type )
	{
		int index = achKillNextIndex[type];
		int[]	times = achKillTimes[type];
		int		maxNum = achKillCount[type];
		int		timeLimit = achKillTimeLimit[type];
		achKillNextIndex[type]++;
		achKillNextIndex[type] %= maxNum;
		
		times[ index ] = gameTime;
		
		int	respawnTime = times[ achKillNextIndex[type] ];
		
		boolean multiKill = false;
		if( gameTime - respawnTime <= timeLimit ) 
			multiKill = true;
		
		if( respawnTime != 0 && multiKill )
		{
			for( int i = 0; i < maxNum; i++ )
				times[i] = 0;	
			
			int ach = achWhichAch[type];
			
			if( achievements[ach] == 0 )
			{
				if( achLevel[type] == FrontEnd.level )
				{
					achievements[ach] = 1;
					
					displayAchs( ach );
				}
			}
		}
	}
	
	//	kill chain
	//	------------------------------------------------------------------------------------------------------------
	public void updateKillChain()
	{
		int oldMultiplier = scoreMultiplier;
		
		// Caps the chain by shark level: below 3 at 10 kills, below 6 at 20, otherwise 30, so a
		// small shark can reach only the 2x multiplier.
		int maxKillChain = cKillChainLevel3;
		if( GameObj.sharkLevel < 3 )
			maxKillChain = cKillChainLevel1;
		else if( GameObj.sharkLevel < 6 )
			maxKillChain = cKillChainLevel2;
		
		int fpTimeLimit = cfpKillChainTimeLimit;
		if( GameObj.sharkLevel == 9 )
			fpTimeLimit = cfpKillChainTimeLimitMax;
		
		// Once at the cap the chain stops growing, but the timer below is still refreshed.
		if( playerKillChain < maxKillChain )
			playerKillChain++;
		
		fpPlayerKillChainTimer = fpTimeLimit;
		
		// Maps chain length to multiplier: for example 14 kills is at least 10 but under 20, so
		// 2x.
		if( playerKillChain >= cKillChainLevel3 )
			scoreMultiplier = cKillChainMultiplier3;
		else if( playerKillChain >= cKillChainLevel2 )
			scoreMultiplier = cKillChainMultiplier2;
		else if( playerKillChain >= cKillChainLevel1 )
			scoreMultiplier = cKillChainMultiplier1;
		else
			scoreMultiplier = 1;
		
		// Only a change of multiplier shows a message and plays a sound.
		if( scoreMultiplier != oldMultiplier )
		{
			int sfx = -1;
			
			if( scoreMultiplier > 1 )
			{
				String str = null;
				switch( scoreMultiplier )
				{
					case cKillChainMultiplier1:
						str = "BINGE BONUS";
						sfx = 20;
						break;
						
					case cKillChainMultiplier2:
						str = "CHOMP FEST";
						sfx = 23;
						break;
						
					case cKillChainMultiplier3:
						str = "MEGA MUNCH";
						sfx = 24;
						break;
				}
				GameApp.gameScreen.addEatTextMessageFixed( str, -1 );
				
				//	streak starts
				if( oldMultiplier == 1 )
					playerStreakStartScore = playerScore;
			}
			else
			{
				// This branch runs when the multiplier changed to 1.
				sfx = 22;
			}
			
			if( sfx != -1 )
				SoundBank.sfxPlay( sfx, false, 100, 0 );
		}
	}
	
	/**
	 * Ends the chain; if a streak was active, its gain counts toward the best streak. For example
	 * a streak from 1200 to 2000 records 800 if that beats the previous best.
	 */
	public void resetKillChain()
	{
		if( scoreMultiplier > 1 )
		{
			int streakScore = playerScore - playerStreakStartScore;
			if( streakScore > playerBestStreakScore )
				playerBestStreakScore = streakScore;
		}
		
		fpPlayerKillChainTimer = 0;
		playerKillChain = 0;
		scoreMultiplier = 1;
	}
	
	//	game state update
	//	------------------------------------------------------------------------------------------------------------
	public int					gameState;
	/**
	 * Seconds in 16.16 since the last state change; some substates zero it again to time their own
	 * steps.
	 */
	public int					fpGameStateTime;
	public int					gameSubState;
	
	/**
	 * Top-level states use eState values 0 to 3. Substate values reuse 0 to 2 and are read only
	 * together with their parent state in gameSubState.
	 */
	public static final int	eStateNone					= 0;
	public static final int	eStateIntro					= 1;
	public static final int	eStateIntroCalibrate		= 0;
	public static final int	eStateIntroFadeIn			= 1;
	public static final int	eStateIntroDropping			= 2;
	public static final int	eStateGameplay				= 2;
	public static final int	eStateGameOver				= 3;
	public static final int	eStateGameOverStartFade		= 0;
	public static final int	eStateGameOverShowScore		= 1;
	public static final int	eStateGameOverOnMenu		= 2;
	
	public static final int	cfpCalibrateCountdownTime	= FixedPoint.stringToFP( "0.75" );
	/**
	 * 0.75 s in 16.16; cfpIntroFadeRate 87381 is 1.0 divided by that, so a full fade clears in
	 * 0.75 s.
	 */
	public static final int	cfpIntroFadeTime			= 49152;
	public static final int	cfpIntroFadeRate			= 87381;
	/**
	 * The player starts the intro 12.0 units above y 0 and falls until y reaches 0.
	 */
	public static final int	cfpSharkDropHeightStart		= -786432;
	public static final int	cfpSharkDropHeightEnd		= 0;
	public static final int	cfpSharkMaxFallRate			= 1048576;
	
	public static final int	cfpGameOverPauseBeforeShowScore	= 65536;
	public static final int	cfpGameOverFadeTime			= 262144;
	public static final int	cfpGameOverFadeLevel		= FixedPoint.stringToFP( "0.6" );
	/**
	 * Rate that brings the game fade from 0 to 0.6 over the 4.0 s fade time, as level divided by
	 * time in 16.16.
	 */
	public static final int	cfpGameOverFadeRate			= ( int ) ( ( ( long ) cfpGameOverFadeLevel << 16 ) / cfpGameOverFadeTime );
	
	public static final int	cfpDeadSharkFadeTime		= 131072;
	/**
	 * 0.5 per second, so a fully visible dead shark fades out in the 2.0 s of
	 * cfpDeadSharkFadeTime.
	 */
	public static final int	cfpDeadSharkFadeRate		= 32768;
	
	public int[]			fpClosestMinePos = new int[2];
	/**
	 * Squared 16.16 distance to the nearest mine found this frame; values below the test threshold
	 * make that mine the camera target.
	 */
	public int				fpClosestMineDist2;
	public static final int	cfpClosestMineTestDist = 3276800;
	/**
	 * Square of cfpClosestMineTestDist in 16.16: 50.0 squared is 2500, stored as 2500 times 65536.
	 */
	public static final int	cfpClosestMineTestDist2 = 163840000;
	
	private static final int	cfpBreachDampingX = FixedPoint.stringToFP( "0.95" );
	
	/**
	 * Advances game time in milliseconds, then reads input, updates the state machine and objects,
	 * and positions the camera. The object list is rebuilt last, so objects deleted this frame are
	 * freed only after everything has run and new objects join the draw lists before drawing.
	 */
	public void process()
	{
		gameTime += GameApp.lastFrameTime;
		
		refreshControlTilt();
		
		updateGameState();
		
		updateCamera();
		
		refreshGameObjList();
	}
	
	/**
	 * D-pad input is squared with its sign kept, giving finer control near the centre: -0.5
	 * becomes -0.25. The Y result is negated, so it has the opposite sign to the d-pad axis.
	 * Sensor input is scaled from the platform tilt into 16.16, with axes swapped and Y negated
	 * when the default orientation is not 1.
	 */
	public void refreshControlTilt()
	{
		if( FrontEnd.dpad_enabled )
		{
			boolean negx = GameScreen.dpad[ 0 ] < 0;
			boolean negy = GameScreen.dpad[ 1 ] < 0;
			
			fpControlTiltX = ( int ) ( ( ( long ) GameScreen.dpad[0] * GameScreen.dpad[0] ) >> 16 );
			fpControlTiltY = -( int ) ( ( ( long ) GameScreen.dpad[1] * GameScreen.dpad[1] ) >> 16 );
			
			if( negx ) fpControlTiltX = -fpControlTiltX;
			if( negy ) fpControlTiltY = -fpControlTiltY;
		}
		else
		{
			if( Application.defaultOrientation == 1 )
			{
				fpControlTiltX = ( int ) ( GameApp.sensorTilt[ 0 ] * ( 1 << 16 ) );
				fpControlTiltY = ( int ) ( GameApp.sensorTilt[ 1 ] * ( 1 << 16 ) );
			}
			else 
			{
				fpControlTiltX = ( int ) ( GameApp.sensorTilt[ 1 ] * ( 1 << 16 ) );
				fpControlTiltY = -( int ) ( GameApp.sensorTilt[ 0 ] * ( 1 << 16 ) );
			}
			
			//	dead zone
			if( fpControlTiltX > 0 && fpControlTiltX < cfpControlTiltDeadZone )
				fpControlTiltX = 0;
			else if( fpControlTiltX < 0 && fpControlTiltX > -cfpControlTiltDeadZone )
				fpControlTiltX = 0;
			
			if( fpControlTiltY > 0 && fpControlTiltY < cfpControlTiltDeadZone )
				fpControlTiltY = 0;
			else if( fpControlTiltY < 0 && fpControlTiltY > -cfpControlTiltDeadZone )
				fpControlTiltY = 0;
		}
	}
	
	//	movement
	//	------------------------------------------------------------------------------------------------------------
	//	shark
	public void updatePlayerMovement()
	{
		// Clamps the frame delta to about 0.1 s so a long frame cannot give one huge step. A dead
		// player sinks toward the death fall speed. A damaged player underwater slows to a stop
		// and returns early, skipping steering and rotation. Otherwise the desired velocity comes
		// from tilt and shark speed, and the rotation from a separately smoothed velocity.
		int	fpdt = GameApp.fp_deltatime;

		//	clamp dt
		if( fpdt >= 6553 )
			fpdt = 6553;
		
		boolean isCharged = GameObj.fpPlayerChargeFactor > 0;
		
		int sharkSetup[][] = GameObj.sharkTable;
		GameObj player = GameLogic.player;
		int fpDesiredSpeed = sharkSetup[GameObj.sharkLevel][GameObj.eSharkSpeed];
		// Minimum horizontal speed 2.0, scaled up with the desired speed while charged.
		int fpMinSpeed = 0x20000;
		
		if( isCharged )
		{
			fpDesiredSpeed += fpMul( fpDesiredSpeed, GameObj.fpPlayerChargeScale );
			fpMinSpeed += fpMul( fpMinSpeed, GameObj.fpPlayerChargeScale );
		}
				
		boolean aboveWater = player.fpPos[1] < GameObj.cfpWaterHeight;
	
		if( player.animState == GameObj.eAnimStateDie )	//	dead - sink at death fall speed
		{
			int fpStep = fpMul( 0x400000, fpdt );
			
			if( aboveWater )
			{
				player.fpVel[0] = fpMul( player.fpVel[0], cfpBreachDampingX );
				player.fpVel[1] += fpMul( cfpGravity, fpdt );
			}
			else
			{
				player.fpVel[0] = moveValueWithDamping( player.fpVel[0], 0, fpStep, 524288, 0x2000 );
				player.fpVel[1] = moveValueWithDamping( player.fpVel[1], GameObj.fpPlayerDeathFallSpeed, fpStep, 524288, 0x2000 );
			}
			
			// Once the dead shark has fully faded, the death fall speed itself eases to 0 so the
			// sinking stops.
			if( player.fpFadeAlpha == 0 )
				GameObj.fpPlayerDeathFallSpeed = moveValue( GameObj.fpPlayerDeathFallSpeed, 0, fpStep >> 2 );
		}
		else
		{
			if( player.animState == GameObj.eAnimStateDamage )
			{
				if( !aboveWater )
				{
					int fpf = fpMul( 0x80000, fpdt );

					player.fpVel[0] = moveValueWithDamping( player.fpVel[0], 0, fpf, 524288, 0x2000 );
					player.fpVel[1] = moveValueWithDamping( player.fpVel[1], 0, fpf, 524288, 0x2000 );
					return;
				}
				
				player.fpVel[0] = fpMul( player.fpVel[0], cfpBreachDampingX );
				player.fpVel[1] += fpMul( cfpGravity, fpdt );
			}
			
			// Shaking scales the speed down, and poison, checked only when not shaking, halves it.
			if( GameObj.playerNumShakesRequired > 0 )
				fpDesiredSpeed = fpMul( fpDesiredSpeed, GameObj.fpPlayerShakeSpeedScale );
			else if( GameObj.fpPlayerPoisonTimeRemaining > 0 )
				fpDesiredSpeed >>= 1;
				
			//	limit rate of change of desired speed
			fpDesiredSpeed = moveValue( fpLastDesiredSpeed, fpDesiredSpeed, fpMul( 0x200000, fpdt ) );
			fpLastDesiredSpeed = fpDesiredSpeed;
			
			// Acceleration is 16 times the desired speed, so at full tilt the velocity nears its
			// target in about a sixteenth of a second.
			int fpAccel = fpDesiredSpeed << 4;
			int fpTiltX = controlTiltConvert( fpControlTiltX );
			int fpTiltY = controlTiltConvert( fpControlTiltY );
			
			// The d-pad values have already been shaped, so they bypass the sensor sensitivity
			// curve.
			if( FrontEnd.dpad_enabled )
			{
				fpTiltX = fpControlTiltX;
				fpTiltY = fpControlTiltY;
			}
			
			int fpDesiredVelX = fpMul( fpTiltX, fpDesiredSpeed );
			int fpDesiredVelY = fpMul( -fpTiltY, fpDesiredSpeed );

			//	always keep some forward speed
			int	fpDesiredVelXAbs = fpDesiredVelX < 0 ? -fpDesiredVelX : fpDesiredVelX;
			if( fpDesiredVelXAbs < fpMinSpeed ) 
				fpDesiredVelX = fpDesiredVelX < 0 ? -fpMinSpeed : fpMinSpeed;
			
			// When not charged, horizontal speed is raised to at least the vertical speed, so the
			// heading stays within 45 degrees of horizontal: a desired 3.0 across and 5.0 down
			// becomes 5.0 across.
			if( !isCharged )
			{
				int fpDesiredVelYAbs = fpDesiredVelY < 0 ? -fpDesiredVelY : fpDesiredVelY;
				if( fpDesiredVelX < 0 )
				{
					if( fpDesiredVelX >= -fpDesiredVelYAbs )
						fpDesiredVelX = -fpDesiredVelYAbs;
				}
				else
				{
					if( fpDesiredVelX <= fpDesiredVelYAbs )
						fpDesiredVelX = fpDesiredVelYAbs;
				}
			}

			//	collision reaction blend
			int	fpb = player.fpCollReactBlend;
			// Above 0.75 blend, gravity is not applied this frame.
			boolean disableGravity = fpb > 49152;
			
			if( fpb > 0 )
			{
				int fpBlend = 0;
				
				// Blend factor is twice the collision value, capped at 1.0: a value of 0.25 gives
				// 0.5.
				if( fpb << 1 > 65536 )
					fpBlend = 65536; else fpBlend = fpb << 1;
				
				fpDesiredVelX = FixedPoint.linearInterpolate( fpBlend, fpDesiredVelX, player.fpVel[0] );
				fpDesiredVelY = FixedPoint.linearInterpolate( fpBlend, fpDesiredVelY, player.fpVel[1] );
			}
			
			int f = fpMul( fpAccel, fpdt );
						
			if( player.animState == GameObj.eAnimStateTurn )
				f >>= 2;
											
			if( aboveWater )
			{
				if( !disableGravity )
				{
					if( !GameObj.playerBeached )
						player.fpVel[0] = fpMul( player.fpVel[0], cfpBreachDampingX );
			
					player.fpVel[1] += fpMul( cfpGravity, fpdt );
				}
						
				// Above water the player follows a ballistic path, and the desired velocity is set
				// to it so the rotation below tracks the arc.
				fpDesiredVelX = player.fpVel[0];
				fpDesiredVelY = player.fpVel[1];
			}
			else 
			{
				if( GameObj.fpPlayerNoBreachTimer > 0 )
					f >>= 2;
				
				player.fpVel[0] = moveValueWithDamping( player.fpVel[0], fpDesiredVelX, f, 524288, 0x2000 );
				player.fpVel[1] = moveValueWithDamping( player.fpVel[1], fpDesiredVelY, f, 524288, 0x2000 );
			}
				
			//	player facing
			if( player.animState == GameObj.eAnimStateSwim )
			{
				boolean left = fpDesiredVelX < 0;
				if( player.facingLeft != left )
					player.nextAnimState( GameObj.eAnimStateTurn );
			}
			
			// The rotation uses its own smoothed velocity, so body tilt eases even when fpVel
			// changes abruptly.
			int shift = 0;
			GameObj.fpPlayerRotCalcVel[0] = moveValueWithDamping( GameObj.fpPlayerRotCalcVel[0], fpDesiredVelX << shift, f, 524288, 0x2000 );
			GameObj.fpPlayerRotCalcVel[1] = moveValueWithDamping( GameObj.fpPlayerRotCalcVel[1], fpDesiredVelY, f, 524288, 0x2000 );
			
			//	always use calc vel for angle
			int vx = GameObj.fpPlayerRotCalcVel[0];
			int vy = GameObj.fpPlayerRotCalcVel[1];
			int	fpSpeed = FixedPoint.sqrt_bits( fpMul( vx, vx ) + fpMul( vy, vy ) );
			
			// x component of the unit direction; zero speed gives 0, avoiding a divide by zero.
			int	fpDirX = fpSpeed <= 0 ? 0 : ( int ) ( ( ( long ) vx << 16 ) / fpSpeed );
							
			int fpAngle = 4194304 - FixedPoint.asinLut( fpDirX );
		
			// Leftward motion is mirrored, so the angle measures tilt from horizontal in either
			// direction before the sign is applied.
			if( vx < 0 )
				fpAngle = 8388608 - fpAngle;
			
			int	fpMaxRot = fpFilteredMaxRot;
			// The limit used this frame is the value before easing, so the new limit takes effect
			// one frame later.
			fpFilteredMaxRot = moveValueWithDamping( fpFilteredMaxRot, isCharged ? cfpMaxRotCharged : cfpMaxRot, fpMul( cfpMaxRotFilterRate, fpdt ), 4194304, 0x2000 );
				
			if( fpAngle >= fpMaxRot ) fpAngle = fpMaxRot;
			
			if( vy > 0 ) fpAngle = -fpAngle;
			
			if( !player.facingLeft )
				fpAngle = -fpAngle;
							
			fpAngle &= 0xffffff;
			
			// During a turn animation the target rotation is level.
			if( player.animState == GameObj.eAnimStateTurn ) fpAngle = 0;
		
			// Turns along the shortest arc at up to a quarter turn per second, slowing within a
			// sixteenth of a turn of the target.
			player.fpRot = GameLogic.moveAngleWithDamping( player.fpRot, fpAngle, fpMul( 0x400000, fpdt ), 1048576, 0x2000 );
		}
	}
	
	private int controlTiltConvert( int fpval )
	{
		// Scales tilt by 1 plus the sensitivity, clamps to plus or minus 0.125, then multiplies by
		// 8 so full range is plus or minus 1.0. With sensitivity 0, a tilt of 0.1 (6554) becomes
		// about 0.8.
		fpval = fpMul( fpval, 65536 + FrontEnd.tilt_sensitivity );
		
		if( fpval < -0x2000 ) fpval = -0x2000;
		else if( fpval > 0x2000 ) fpval = 0x2000;
		fpval <<= 3;		
					
		return fpval;
	}
	
	private void updateGameObjects()
	{
		// The mine distance is reset before objects run, so the nearest-mine result describes only
		// the current frame.
		preUpdateGameObjects();
		
		for( int i = 0; i < numGameObj; ++i )
			gameObjList[i].process();		
	}
	
	private void preUpdateGameObjects()
	{
		fpClosestMineDist2 = cfpClosestMineTestDist2;
	}
	
	/**
	 * Leads the player by a quarter second of velocity, less while charging, then shifts toward
	 * any point of interest and clamps the result to the world. Writes the clamped position to
	 * TiledLevel and recentres all five screen rectangles on it, so spawner tests always use this
	 * frame's camera.
	 */
	private void updateCamera()
	{
		//	track ahead of player - less when charging
		int fpTrackTime = cfpCameraTrackAheadTime;
		
		if( GameObj.fpPlayerChargeFactor > 0 )
			fpTrackTime = ( int ) ( ( ( long ) fpTrackTime << 16 ) / ( GameObj.fpPlayerChargeScale + 65536 ) );
		
		int fpOffsetX = fpMul( fpTrackTime, player.fpVel[0] );
		int fpOffsetY = fpMul( fpTrackTime, player.fpVel[1] );

		int	fpBlend = fpMul( cfpCameraBlendSpeed, GameApp.fp_deltatime );
		
		//	track towards desired offset
		fpCameraOffsetX = moveValueWithDamping( fpCameraOffsetX, fpOffsetX, fpBlend, 524288, 0x2000 );
		fpCameraOffsetY = moveValueWithDamping( fpCameraOffsetY, fpOffsetY, fpBlend, 524288, 0x2000 );
		
		fpCameraPosX = player.fpPos[0];
		fpCameraPosY = player.fpPos[1];
		
		//	centre between player and point of interest
		int camCenterOffsetX = 0;
		int camCenterOffsetY = 0;
		int[]	cameraInterestPos = checkCameraInterestPos();
		
		if( cameraInterestPos != null )
		{
			// Aims at the midpoint between player and target. A target 30 units to the right gives
			// 15, within the 20 return limit, so it is clamped to 8; at 50 units the half is 25
			// and the target is ignored.
			camCenterOffsetX = ( cameraInterestPos[0] - player.fpPos[0] ) / 2;
			camCenterOffsetY = ( cameraInterestPos[1] - player.fpPos[1] ) / 2;
			
			if( camCenterOffsetX < -cfpBossCamOffsetReturnLimitX || camCenterOffsetX > cfpBossCamOffsetReturnLimitX 
					|| camCenterOffsetY < -cfpBossCamOffsetReturnLimitY || camCenterOffsetY > cfpBossCamOffsetReturnLimitY )
			{
				camCenterOffsetX = camCenterOffsetY = 0;
			}
			else
			{
				if( camCenterOffsetX < -cfpBossCamOffsetLimitX ) camCenterOffsetX = -cfpBossCamOffsetLimitX; else if( camCenterOffsetX > cfpBossCamOffsetLimitX ) camCenterOffsetX = cfpBossCamOffsetLimitX;
				if( camCenterOffsetY < -cfpBossCamOffsetLimitY ) camCenterOffsetY = -cfpBossCamOffsetLimitY; else if( camCenterOffsetY > cfpBossCamOffsetLimitY ) camCenterOffsetY = cfpBossCamOffsetLimitY;
			}
		}
		
		// The centre offset eases in and out, slowing within 32.0 units, so a target that appears
		// or disappears pans the camera.
		fpLastCameraCentreOffsetX = GameLogic.moveValueWithDamping( fpLastCameraCentreOffsetX, camCenterOffsetX, fpBlend, 2097152, 0x2000 );
		fpLastCameraCentreOffsetY = GameLogic.moveValueWithDamping( fpLastCameraCentreOffsetY, camCenterOffsetY, fpBlend, 2097152, 0x2000 );
		
		fpCameraPosX += fpLastCameraCentreOffsetX;
		fpCameraPosY += fpLastCameraCentreOffsetY;
			
		//	blend in from start pos
		if( fpCameraStartPosBlend < 65536 )
		{
			// During the intro the vertical position starts at 0 and blends toward the player's
			// height.
			fpCameraPosY = fpMul( fpCameraStartPosBlend, player.fpPos[1] );
			fpCameraOffsetY = fpMul( fpCameraStartPosBlend, fpCameraOffsetY );
		}

		if( lockCameraToStartPos )
		{
			// The blend stays frozen until the falling player passes below the water height, then
			// rises by 1.0 per second.
			if( player.fpPos[1] > GameObj.cfpWaterHeight )	//	unlock when below water height
			{
				lockCameraToStartPos = false;
			}
		}
		else if( fpCameraStartPosBlend < 65536 )
		{
			fpCameraStartPosBlend = moveValue( fpCameraStartPosBlend, 65536, fpMul( 65536, GameApp.fp_deltatime ) );
		}
		
		//	clamp camera to world
		int	fpTempCameraX = fpCameraPosX + fpCameraOffsetX < 0 ? 0 : ( fpCameraPosX + fpCameraOffsetX > TiledLevel.fpWorldCameraMaxX ? TiledLevel.fpWorldCameraMaxX : fpCameraPosX + fpCameraOffsetX );
		int	fpTempCameraY = fpCameraPosY + fpCameraOffsetY < 0 ? 0 : ( fpCameraPosY + fpCameraOffsetY > TiledLevel.fpWorldCameraMaxY ? TiledLevel.fpWorldCameraMaxY : fpCameraPosY + fpCameraOffsetY );

		TiledLevel.fpGameCameraX = fpTempCameraX;
		TiledLevel.fpGameCameraY = fpTempCameraY;
		
		//	update screen rects
		rectVisible[0] = fpTempCameraX - (rectVisible[2] >> 1);
		rectVisible[1] = fpTempCameraY - (rectVisible[3] >> 1);
		
		rectCullSpawner[0] = fpTempCameraX - (rectCullSpawner[2] >> 1);
		rectCullSpawner[1] = fpTempCameraY - (rectCullSpawner[3] >> 1);
		
		rectActivateSpawner[0] = fpTempCameraX - (rectActivateSpawner[2] >> 1);
		rectActivateSpawner[1] = fpTempCameraY - (rectActivateSpawner[3] >> 1);
		
		rectCullHugeSpawner[0] = fpTempCameraX - (rectCullHugeSpawner[2] >> 1);
		rectCullHugeSpawner[1] = fpTempCameraY - (rectCullHugeSpawner[3] >> 1);
		
		rectActivateHugeSpawner[0] = fpTempCameraX - (rectActivateHugeSpawner[2] >> 1);
		rectActivateHugeSpawner[1] = fpTempCameraY - (rectActivateHugeSpawner[3] >> 1);
	}
	
	//	returns position the camera should look towards, or null
	private int[]	checkCameraInterestPos()
	{	
		// Checks in priority order: a nearby mine, the active crab boss while it is not dying,
		// then the most recent spawn of anim set 32, then of anim set 18. The returned array is
		// the live position array of that object or field, not a copy, so callers must not modify
		// it.
		int[] p = null;
		
		//	closest mine
		if( fpClosestMineDist2 < cfpClosestMineTestDist2 )
			p = fpClosestMinePos;
		else if( crabBossController.gameState == CrabBossController.eGameStateActive && crabBossController.boss.animState != GameObj.eAnimStateDie )
			p = crabBossController.boss.fpPos;
		else
		{
			GameObj g = npcMostRecentSpawn[32];
			if( g != null )
			{
				p = g.fpPos;
			}
			else
			{
				g = npcMostRecentSpawn[18];
				if( g != null )
					p = g.fpPos;	
			}
		}
		
		return p;
	}
	
	/**
	 * Steps toward the target by fpMove without overshoot; fpMove must not be negative. For
	 * example moving 10 toward 3 by 4 gives 6, and 5 toward 3 by 4 gives 3.
	 */
	public static int moveValue( int value, int desiredValue, int fpMove ) 
	{
		//	returns value + fpMove towards desiredValue
		return desiredValue > value ?  ( value + fpMove < desiredValue ? value + fpMove : desiredValue ) : ( value - fpMove > desiredValue ? value - fpMove : desiredValue );
	}
	  
	/**
	 * Within dampingMoveLimit of the target, the step is scaled by the remaining distance over
	 * that limit, but never below fpMinDamping, so it still arrives. With a limit of 8.0 and 2.0
	 * left, the step is a quarter; with 0x2000 as minimum it never drops below an eighth.
	 */
	public static int moveValueWithDamping( int value, int desiredValue, int fpMove, int dampingMoveLimit, int fpMinDamping )
	{
		//	returns value + fpMove towards desiredValue, slowing down when close
		if( desiredValue > value )
		{
			if( desiredValue - value < dampingMoveLimit )			
			{
				int	fpDiff = desiredValue - value;
				int	fpRelativeMoveLimit = ( int ) ( ( ( long ) fpDiff << 16 ) / dampingMoveLimit );
				if( fpRelativeMoveLimit < fpMinDamping ) fpRelativeMoveLimit = fpMinDamping; else if( fpRelativeMoveLimit > 65536 ) fpRelativeMoveLimit = 65536;
				
				fpMove = fpMul( fpMove, fpRelativeMoveLimit );
			}
			return  value + fpMove < desiredValue ? value + fpMove : desiredValue;		
		}
		else if( desiredValue < value )
		{
			if( value - desiredValue < dampingMoveLimit )	
			{
				int	fpDiff = value - desiredValue;
				int	fpRelativeMoveLimit = ( int ) ( ( ( long ) fpDiff << 16 ) / dampingMoveLimit );
				if( fpRelativeMoveLimit < fpMinDamping ) fpRelativeMoveLimit = fpMinDamping; else if( fpRelativeMoveLimit > 65536 ) fpRelativeMoveLimit = 65536;
				
				fpMove = fpMul( fpMove, fpRelativeMoveLimit );
			}
			return value - fpMove > desiredValue ? value - fpMove : desiredValue;
		}

		return value;
	}
	
	/**
	 * Angles are 24-bit, with 8388608 as a half turn. Adding a half turn, masking, then
	 * subtracting it gives the signed difference in the range from minus to just under plus a half
	 * turn. For example from 0xF00000 toward 0x100000 the arc is +0x200000, crossing the wrap
	 * point.
	 */
	public static int moveAngle( int angle, int desiredAngle, int fpMove ) 
	{
		//	get shortest arc angle
		int	arcAng = ( ( desiredAngle - angle ) + 8388608 ) & 0xffffff;
		arcAng -= 8388608;
		
		//	move shortest arc
		int moveArcAng = moveValue( 0, arcAng, fpMove );
		
		return (angle + moveArcAng) & 0xffffff;
	}	
	
	/**
	 * Same shortest-arc step as moveAngle, with damping near the target.
	 */
	public static int moveAngleWithDamping( int angle, int desiredAngle, int fpMove, int dampingMoveLimit, int fpMinDamping ) 
	{
		//	get shortest arc angle
		int	arcAng = ( ( desiredAngle - angle ) + 8388608 ) & 0xffffff;
		arcAng -= 8388608;
		
		//	move shortest arc
		int moveArcAng = moveValueWithDamping( 0, arcAng, fpMove, dampingMoveLimit, fpMinDamping );
		
		return (angle + moveArcAng) & 0xffffff;
	}
	
	/**
	 * Asking for the current state does nothing, so its setup does not rerun and its timer does
	 * not reset.
	 */
	public void nextGameState( int nextGameState )
	{
		if( nextGameState != gameState )
		{
			gameState = nextGameState;
			fpGameStateTime = 0;
			
			switch( gameState )
			{
				case eStateNone:
					
					break;
					
				case eStateIntro:
					// Starts fully faded so the intro fades the scene in.
					GameScreen.fpFullScreenFade = 65536;
					
					gameSubState = eStateIntroCalibrate;
					
					//	player starting height
					player.fpPos[1] = cfpSharkDropHeightStart;
					
					// Locks the camera at the top during the drop; updateCamera releases it once
					// the player is underwater.
					fpCameraStartPosBlend = 0;
					lockCameraToStartPos = true;
	
					calibrateCounter = cCalibrateCountdownValue;
					GameApp.gameScreen.setIntroText( "GET READY", calibrateCounter, true );
	
					GameScreen.randDeathMsg = randRange( 0, 2 );
					break;
					
				case eStateGameplay:
					
					// With cheat 0 enabled, the shark-level achievement is checked as gameplay
					// starts.
					if( FrontEnd.instance.isCheatEnabled(0) )
						checkSharkLevelAch();
					break;
					
				case eStateGameOver:
					
					GameScreen.fpGameFade = 0;
					gameSubState = eStateGameOverStartFade;
					GameApp.gameScreen.setIntroText( "", 0, false );
					break;	
			}
		}
	}
	
	/**
	 * Advances the state timer, then runs the current state. The intro updates objects but not
	 * player steering or the spawner; gameplay runs spawner, player, objects and crab boss in that
	 * order; game over keeps player and objects moving while the scene fades.
	 */
	public void updateGameState()
	{
		int	fpdt = GameApp.fp_deltatime;
		fpGameStateTime += fpdt;
		
		switch( gameState )
		{
			case eStateIntro:
			{
				updateGameObjects();

				switch( gameSubState ) 
				{
				case eStateIntroCalibrate:
					{
						// Each 0.75 s step lowers the counter: 3 shows at start, 2 at 0.75 s, 1 at
						// 1.5 s, and "GO!" at 2.25 s.
						if( fpGameStateTime > cfpCalibrateCountdownTime )
						{
							--calibrateCounter;
							
							fpGameStateTime = 0;
							
							if( calibrateCounter > 0 )
							{
								GameApp.gameScreen.setIntroText( "GET READY", calibrateCounter, true );
							}
							else
							{
								GameApp.gameScreen.setIntroText( "GO!", 0, false );
								gameSubState = eStateIntroFadeIn;
								
								if( firstTimeCalibrate )
								{
									GameApp.calibrateSensor();
									firstTimeCalibrate = false;
								}
							}
						}				
					}
					break;
					
				case eStateIntroFadeIn:
					{
						GameScreen.fpFullScreenFade -= fpMul( cfpIntroFadeRate, fpdt );
						
						if( GameScreen.fpFullScreenFade <= 0 )
						{
							GameScreen.fpFullScreenFade = 0;
							GameScreen.fpGameFade = 0;
							gameSubState = eStateIntroDropping;		
							fpGameStateTime = 0;
							
							GameScreen.water.slowframecount = 0;
						}				
					}
					break;
					
				case eStateIntroDropping:
					{
						// The drop ends when the player reaches y 0, the drop end height, and
						// gameplay begins.
						if( player.fpPos[1] >= 0 )
						{
							nextGameState( eStateGameplay );
							return;
						}			
						player.fpVel[1] += fpMul( cfpGravity, fpdt );
						// Fall speed is capped at 16.0 per second.
						player.fpVel[1] = player.fpVel[1] < cfpSharkMaxFallRate ? player.fpVel[1] : cfpSharkMaxFallRate;
					}
					break;
				}					
			}
			break;
			
			case eStateGameplay:
				{
					spawner.process();

					updatePlayerMovement();

					updateGameObjects();
					
					crabBossController.process();
				}
				break;
				
			case eStateGameOver:
				{
					updatePlayerMovement();
					
					updateGameObjects();

					crabBossController.process();
					
					//	game fade
					if( GameScreen.fpGameFade < cfpGameOverFadeLevel )
						GameScreen.fpGameFade = moveValue( GameScreen.fpGameFade, cfpGameOverFadeLevel, fpMul( cfpGameOverFadeRate, fpdt ) );
					
					//	player fade
					if( player.fpFadeAlpha > 0 )
					{
						player.fpFadeAlpha = moveValue( player.fpFadeAlpha, 0, fpMul( cfpDeadSharkFadeRate, fpdt ) );
					}
										
					switch( gameSubState )
					{
					case eStateGameOverStartFade:
						
						//	wait
						if( fpGameStateTime > cfpGameOverPauseBeforeShowScore )
						{
							gameSubState = eStateGameOverShowScore;
							fpGameStateTime = 0;
							
							// The hiscore table index is the level times 4.
							boolean isHiscore = GameApp.hiscoreTable.isHiscore( FrontEnd.level * 4 + 0, playerScore );
							GameApp.gameScreen.setGameOverText( playerScore, isHiscore );						
						}
						
						break;
						
					case eStateGameOverShowScore:							
						
						// The game-over menu waits until the dead shark has fully faded.
						if( player.fpFadeAlpha == 0 )
						{
							GameApp.gameScreen.pushGameOverMenu();
							
							gameSubState = eStateGameOverOnMenu;
						}
						
						break;
						
					default:
						
						break;
					}					
				}
				break;
		}
	}
	
	/**
	 * Adds the per-anim-set eat totals of every anim set whose type field equals enumType.
	 */
	public int getKillCountForType( int enumType )
	{
		int ret = 0;
		for( int type = 0; type < AnimData.eNumAnimSets; type++ )
		{
			if( GameObj.typeData[type][GameObj.eDataType] == enumType )
				ret += GameObj.playerTotalSpecificEaten[type];
		}
		
		return ret;
	}
	
	//	update stats at game over
	public void updateAchsGameOver()
	{
		// Games played is incremented first, so the averages divide by at least 1. The average
		// score is rebuilt from the previous average: an average of 100 over 3 games plus 140
		// gives 440 over 4, so 110; the integer division drops any remainder each game.
		achievements[eAchNumPlayed]++;	//	games played

		achievements[eAchLastScore] = playerScore;	//	last score		
		
		if( achievements[eAchHighScore] < playerScore )	//	highscore
			achievements[eAchHighScore] = playerScore;
		
		//	post score to online profile if higher
		if( ScreenOnlineProfile.scores[FrontEnd.level] < playerScore )
			FrontEnd.silentUploadHiscore( playerScore, gameTime / 1000 );
		
		//	average score
		int	totalScore = achievements[eAchAverageScore] * ( achievements[eAchNumPlayed] - 1 ) + playerScore;
		achievements[eAchAverageScore] = totalScore / achievements[eAchNumPlayed];
		
		// gameTime is milliseconds; totals and averages are stored in whole seconds.
		achievements[eAchTotalTime] += gameTime / 1000;	//	add total time in seconds		
		achievements[eAchAverageTime] = achievements[eAchTotalTime] / achievements[eAchNumPlayed];	//	average time
		
		//	max bonus items collected
		if( achievements[eAchMaxBonusItems] < GameObj.playerNumBonusItemsCollected ) achievements[eAchMaxBonusItems] = GameObj.playerNumBonusItemsCollected;
		
		//	total eats
		achievements[eAchTotalEats] += GameObj.playerTotalEaten;
		
		//	max kill streak score
		if( achievements[eAchMaxStreak] < playerBestStreakScore )
			achievements[eAchMaxStreak] = playerBestStreakScore;
		
		//	max size
		int sharkSize = GameObj.sharkTable[GameObj.sharkLevel][GameObj.eSharkSizeCM];
		if( sharkSize > achievements[eAchMaxShark] )
			achievements[eAchMaxShark] = sharkSize;
	}
	
	//	show achievement message
	void displayAchs( int achs )
	{
		// -1 means nothing to announce. Otherwise shows the title, plays the sound and saves
		// options.
		if( achs != -1 )
		{
			GameApp.gameScreen.addAchTextMessage( achTitles[achs], achs );
			
			SoundBank.sfxPlay( 62, false, 100, 0 );
			
			GameApp.saveOptions();
		}	
	}
	
	void checkSharkLevelAch()
	{
		// Only level 9 counts. On level 0 within 600000 ms, 10 minutes, both flags are set but
		// only the quick-growth achievement is announced.
		int achs = -1;
		
		if( GameObj.sharkLevel == 9 )
		{
			achievements[ eAchBiggestSize ] = 1;
			
			achs = eAchBiggestSize;
			if( FrontEnd.level == 0 && gameTime < 600000 )
			{
				achs = eAchTopSizeIn10;
				achievements[ achs ] = 1;
			}
		}
		
		displayAchs( achs );
	}
	
	//	high jump achievement
	void checkHighestJumpAch()
	{
		// Records a new best only while the stored best is below 12.0, so the value stops changing
		// once the achievement is earned. A message shows from 8.0 up, and the achievement from
		// 12.0.
		if( fpHighestJump > achievements[ eAchHighestJump ] && achievements[ eAchHighestJump ] < 786432 )
		{
			achievements[ eAchHighestJump ] = fpHighestJump;
			int achs = eAchHighestJump;
			
			if( fpHighestJump >= 524288 )
			{
				// Shows whole metres, truncated toward zero.
				GameApp.gameScreen.addEatTextMessageFixed( "Highest Jump: " + ( fpHighestJump >= 0 ? fpHighestJump >> 16 : -( -fpHighestJump >> 16 ) ) + "m", 0xff00ff00 );
			}
			
			if( fpHighestJump >= 786432 )
				displayAchs( achs );
		}
	}
	
	//	eat count achievements
	void checkSomethingEatenAchs( boolean bPerson )
	{
		// achs keeps only the last achievement found, so when several unlock in one call just one
		// is announced, the one checked latest.
		int achs = -1;
		
		if( getKillCountForType( GameObj.eTypePerson ) >= 25 )
		{	if( achievements[eAchEat25HumansSG] == 0 )
			{
				achievements[eAchEat25HumansSG] = 1;
				achs = eAchEat25HumansSG;
			}
		}
		
		if( bPerson )
		{
			// Counts eaten humans while the count is at most 500; the achievement fires when the
			// count reaches exactly 500.
			if( achievements[eAchEat500Humans] <= 500 )
			{
				achievements[eAchEat500Humans]++;
				
				if( achievements[eAchEat500Humans] == 500 )
					achs = eAchEat500Humans;
			}
		}
		
		// All three eat counters advance together until the 10000 counter passes 10000; the
		// else-if order announces 1000 before 5000 before 10000.
		if( achievements[eAch10000Eats] <= 10000 )
		{
			achievements[eAch1000Eats]++;
			achievements[eAch5000Eats]++;
			achievements[eAch10000Eats]++;
		}
		
		if( achievements[eAch1000Eats] == 1000 )
			achs = eAch1000Eats;
		else if( achievements[eAch5000Eats] == 5000 )
			achs = eAch5000Eats;
		else if( achievements[eAch10000Eats] == 10000 )
			achs = eAch10000Eats;
		
		// Level 0 checks subs, pelicans and mines; level 1 checks its own set, including eat
		// counts by anim set.
		if( FrontEnd.level == 0 )
		{
			if( achievements[eAchFiveSubsSG] == 0 )
			{
				if( getKillCountForType( GameObj.eTypeSub ) >= 5 )
				{
					achievements[eAchFiveSubsSG] = 1;
					achs = eAchFiveSubsSG;
				}
			}
			
			if( achievements[eAchEat100BirdsSG] == 0 )
			{
				if( GameObj.playerTotalSpecificEaten[AnimData.eAnimSetPelican] >= 100 )
				{
					achievements[eAchEat100BirdsSG] = 1;
					achs = eAchEat100BirdsSG;
				}
			}
			
			if( achievements[eAchCleared20MinesSG] == 0 )
			{
				if( GameObj.playerTotalSpecificEaten[AnimData.eAnimSetMine] >= 20 )
				{
					achievements[eAchCleared20MinesSG] = 1;
					achs = eAchCleared20MinesSG;
				}
			}
		}
		else if( FrontEnd.level == 1 )
		{
			if( achievements[eAchKilledGiantCrab] == 0 )
			{
				if( GameObj.playerTotalSpecificEaten[AnimData.eAnimSetGiantCrab] > 0 )
				{
					achievements[eAchKilledGiantCrab] = 1;
					achs = eAchKilledGiantCrab;
				}
			}
			
			if( achievements[eAchKilledOilBaron] == 0 )
			{
				if( GameObj.playerTotalSpecificEaten[32] > 0 )
				{
					achievements[eAchKilledOilBaron] = 1;
					achs = eAchKilledOilBaron;
				}
			}
			
			if( achievements[eAchEat3SeagulsSG] == 0 )
			{
				if( GameObj.playerTotalSpecificEaten[AnimData.eAnimSetBigBird] >= 3 )
				{
					achievements[eAchEat3SeagulsSG] = 1;
					achs = eAchEat3SeagulsSG;				
				}
			}
			
			if( achievements[eAchEat100CrabsSG] == 0 )
			{
				if( getKillCountForType( GameObj.eTypeCrab ) >= 100 )
				{
					achievements[eAchEat100CrabsSG] = 1;
					achs = eAchEat100CrabsSG;
				}
			}
			
			if( achievements[eAchEat25StingraySG] == 0 )
			{
				if( GameObj.playerTotalSpecificEaten[AnimData.eAnimSetStingray] >= 25 )
				{
					achievements[eAchEat25StingraySG] = 1;
					achs = eAchEat25StingraySG;
				}
			}
			
			if( achievements[eAchKilled5SkiersSG] == 0 )
			{
				if( GameObj.playerTotalSpecificEaten[AnimData.eAnimSetJetSki] >= 5 )
				{
					achievements[eAchKilled5SkiersSG] = 1;
					achs = eAchKilled5SkiersSG;
				}
			}
		}
		
		displayAchs( achs );
	}
	
	//	swim distance achievements
	void checkDistanceAchs()
	{
		// Compares the whole-unit swim total against 10000 and 100000; if both cross in one call,
		// only the larger is announced.
		int achs = -1;
		
		if( achievements[eAchSwam10000SG] == 0 )
		{
			if( totalDistSwam > 10000 )
			{
				achievements[ eAchSwam10000SG ] = 1;
				achs = eAchSwam10000SG;
			}
		}
		
		if( achievements[ eAchSwam100000SG ] == 0 )
		{
			if( totalDistSwam > 100000 )
			{
				achievements[ eAchSwam100000SG ] = 1;
				achs = eAchSwam100000SG;
			}
		}
		
		if( achs != -1 )
			displayAchs( achs );
	}
	
	//	bonus items - collect all
	void checkBonusAchs()
	{
		// Two kinds per level: a flag when every bonus item is collected in one game, and a
		// lasting mask ORed with this game's collected items, which completes once its bit count
		// reaches eNumBonusItems. If both complete together, the mask achievement is the one
		// announced.
		int achs = -1;
		
		if( FrontEnd.level == 0 )
		{
			if( achievements[eAchAllBonusPart1SG] == 0 )
			if( GameObj.playerNumBonusItemsCollected == GameObj.eNumBonusItems )
			{
				achievements[eAchAllBonusPart1SG] = 1;
				achs = eAchAllBonusPart1SG;
			}
			
			int total = FixedPoint.getBitCount(achievements[eAchAllBonusMaskPart1]);
			if( total < GameObj.eNumBonusItems )
			{
				achievements[eAchAllBonusMaskPart1] |= GameObj.playerWhichBonusItemsCollected;
				
				int newTotal = FixedPoint.getBitCount(achievements[eAchAllBonusMaskPart1]);
				
				if( newTotal == GameObj.eNumBonusItems )
				{
					achs = eAchAllBonusMaskPart1;
				}
			}
		}
		else if( FrontEnd.level == 1 )
		{
			if( achievements[eAchAllBonusPart2SG] == 0 )
			if( GameObj.playerNumBonusItemsCollected == GameObj.eNumBonusItems )
			{
				achievements[eAchAllBonusPart2SG] = 1;
				achs = eAchAllBonusPart2SG;
			}
			
			int total = FixedPoint.getBitCount(achievements[eAchAllBonusMaskPart2]);
			if( total < GameObj.eNumBonusItems )
			{
				achievements[eAchAllBonusMaskPart2] |= GameObj.playerWhichBonusItemsCollected;
				
				int newTotal = FixedPoint.getBitCount(achievements[eAchAllBonusMaskPart2]);
				
				if( newTotal == GameObj.eNumBonusItems )
				{
					achs = eAchAllBonusMaskPart2;
				}
			}
		}
		
		displayAchs( achs );
	}
	
	public static String getAchString( int ach )
	{
		String str = null;
		
		switch( ach )
		{
			case eAchNumPlayed:
			case eAchHighScore:
			case eAchLastScore:
			case eAchMaxBonusItems:
			default:
				// Statistics and any index not listed are shown as comma-grouped numbers.
				str = formatNumber( achievements[ach] );
				break;
				
			case eAchAverageTime:
			case eAchTotalTime:
				str = formatTimeSeconds( achievements[ach] );
				break;
				
			case eAchMaxShark:
				{
					// Size is stored in centimetres and shown as metres: 345 gives "3.45m".
					int	n = achievements[ach];
					int p10 = n % 100;
					int	m = ( n - p10 ) / 100;
					str = m + "." + GameApp.formatNumber( p10, 2, '0' ) + "m";
				}
				break;
		}
		
		return str;
	}
	
	//	rankings

	public static int[] rankingScores =
	{
		5,				//	blind shark
		10,				//	dumb shark
		15,				//	pygmy shark
		20,				//	dwarf catshark
		25,				//	little gulper
		30,				//	silky shark
		35,				//	gulper shark
		40,				//	fat catshark
		45,				//	velvet belly shark
		50,				//	hammerhead shark
		55,				//	lemon shark
		60,				//	bull shark
		65,				//	leopard shark
		70,				//	tiger shark
		75,				//	dragon shark
		80,				//	basking shark
		85,				//	kemptron shark
		99,				//	great white
		100				//	megalodon
	};
	
	/**
	 * Returns the first rank whose threshold the score does not exceed, with inclusive bounds: 12
	 * gives PYGMY SHARK, and anything above 99 gives MEGALODON.
	 */
	public static String getRankingName( int score )
	{
		if( score <= rankingScores[0] )
			return "BLIND SHARK";
		if( score <= rankingScores[1] )
			return "DUMB SHARK";
		if( score <= rankingScores[2] )
			return "PYGMY SHARK";
		if( score <= rankingScores[3] )
			return "DWARF CATSHARK";
		if( score <= rankingScores[4] )
			return "LITTLE GULPER";
		if( score <= rankingScores[5] )
			return "SILKY SHARK";
		if( score <= rankingScores[6] )
			return "GULPER SHARK";
		if( score <= rankingScores[7] )
			return "FAT CATSHARK";
		if( score <= rankingScores[8] )
			return "VELVET BELLY SHARK";
		if( score <= rankingScores[9] )
			return "HAMMERHEAD SHARK";
		if( score <= rankingScores[10] )
			return "LEMON SHARK";
		if( score <= rankingScores[11] )
			return "BULL SHARK";
		if( score <= rankingScores[12] )
			return "LEOPARD SHARK";
		if( score <= rankingScores[13] )
			return "TIGER SHARK";
		if( score <= rankingScores[14] )
			return "DRAGON SHARK";
		if( score <= rankingScores[15] )
			return "BASKING SHARK";
		if( score <= rankingScores[16] )
			return "KEMPTRON SHARK";
		if( score <= rankingScores[17] )
			return "GREAT WHITE";
		
		return "MEGALODON";		
	}
	
	public static int getCurrentRankingScore()
	{
		// Rank is based on the all-time high score.
		return achievements[eAchHighScore];
	}
	
	public static String getCurrentRankingName()
	{
		return getRankingName( getCurrentRankingScore() );
	}
	
	public static String formatNumber( int n )
	{
		// Groups digits in threes with commas: 1234567 gives "1,234,567". Zero gives "0"; a
		// negative number skips the loop and returns an empty string.
		String str = "";
		
		if( n == 0 )
			return "0";
		
		while( n > 0 )
		{
			int r = n % 1000;
			
			if( n >= 1000 )
				str = "," + GameApp.formatNumber( r, 3, '0' ) + str;
			else
				str = r + str;
			
			n -= r;
			n /= 1000;
		}
		
		return str;
	}
	
	public static String formatTimeSeconds( int s )
	{
		// Splits seconds into hours, minutes and seconds: 3725 gives "1:02:05".
		int s60 = s % 60;
		int m60 = ( s - s60 ) / 60 % 60;
		int h = ( ( s - s60 ) / 60 - m60 ) / 60;
		
		return h + ":" + GameApp.formatNumber( m60, 2, '0' ) + ":" + GameApp.formatNumber( s60, 2, '0' );
	}
	
	//	saving state
	//	------------------------------------------------------------------------------------------------------------
	
	public int getGameObjSaveID( GameObj gameObj )
	{
		// Null saves as -1. Otherwise it is allocIndex, which saveState renumbers to the object's
		// list position just before writing.
		return gameObj == null ? -1 : gameObj.allocIndex;
	}
	
	public GameObj getGameObjFromSaveID( int saveID )
	{
		// IDs map straight to slots, which is valid after loadState has filled slots in list
		// order.
		return saveID == -1 ? null : gameObjSlots[ saveID ]; 
	}
	
	/**
	 * Per-anim-set counts of active and killed NPCs, saved and restored with the session and
	 * zeroed by newGame.
	 */
	public int[]	npcNumActive = new int[AnimData.eNumAnimSets];
	public int[]	npcNumKilled = new int[AnimData.eNumAnimSets];
	/**
	 * Latest spawned object of each anim set, stored by save ID and read by
	 * checkCameraInterestPos.
	 */
	public GameObj[] npcMostRecentSpawn = new GameObj[AnimData.eNumAnimSets]; 
	
	/**
	 * Writes the session in a fixed order that loadState reads back field for field. The object
	 * list is compacted first, then each live object's allocIndex is set to its list position, so
	 * saved references name positions that loadState can rebuild. Any exception ends writing and
	 * is dropped, leaving the stream partly written.
	 */
	public void saveState( DataOutputStream out )
	{
		try
		{
			out.writeInt( gameTime );
			out.writeInt( playerScore );
			out.writeInt( playerKillChain );
			out.writeInt( fpPlayerKillChainTimer );
			out.writeInt( playerStreakStartScore );
			out.writeInt( playerBestStreakScore );

			out.writeInt( gameState );
			out.writeInt( gameSubState );
			out.writeInt( fpGameStateTime );
			
			out.writeInt( fpCameraOffsetX );
			out.writeInt( fpCameraOffsetY );
			out.writeInt( fpCameraPosX );
			out.writeInt( fpCameraPosY );

			out.writeInt( fpFilteredMaxRot );
			out.writeInt( fpCameraStartPosBlend );
			out.writeInt( fpLastDesiredSpeed );

			out.writeInt( fpLastCameraCentreOffsetX );
			out.writeInt( fpLastCameraCentreOffsetY );

			out.writeInt( fpHighestJump );
			out.writeInt( fpTotalDistSwam );
			out.writeInt( totalDistSwam );

			GameApp.outputStreamWriteIntArray( out, rectVisible );
			GameApp.outputStreamWriteIntArray( out, rectCullSpawner );
			GameApp.outputStreamWriteIntArray( out, rectActivateSpawner );
			GameApp.outputStreamWriteIntArray( out, rectCullHugeSpawner );
			GameApp.outputStreamWriteIntArray( out, rectActivateHugeSpawner );

			for( int i = 0; i < eNumMultiKillTypes; i++ )
				GameApp.outputStreamWriteIntArray( out, multiKillTimes[i] );
			
			GameApp.outputStreamWriteIntArray( out, multiKillNextIndex );

			out.writeInt( scoreMultiplier );

			GameApp.outputStreamWriteIntArray( out, npcNumActive );
			GameApp.outputStreamWriteIntArray( out, npcNumKilled );

			for( int i = 0; i < eNumAchKillTypes; i++ )
				GameApp.outputStreamWriteIntArray( out, achKillTimes[i] );

			GameApp.outputStreamWriteIntArray( out, achKillNextIndex );

			spawner.saveState( out );
			
			//	force to update lists
			refreshGameObjList();
			
			GameObj.saveStaticVars( out );	

			out.writeInt( numGameObj );
			
			//	update id's for save
			for( int i = 0; i < numGameObj; i++ )
			{
				GameObj g = gameObjList[ i ];
				g.allocIndex = i;
			}
			
			for( int i = 0; i < numGameObj; i++ )
			{
				GameObj g = gameObjList[ i ];
				g.saveState( out );
			}
			
			// Written after renumbering, so these IDs match the positions objects are saved in.
			for( int i = 0; i < AnimData.eNumAnimSets; i++ )
				out.writeInt( getGameObjSaveID( npcMostRecentSpawn[i] ) );

			crabBossController.saveState( out );		
		}
		catch( Exception e )
		{
			
		}			
	}
	
	/**
	 * Expects a freshly reset pool with only the player in slot 0. Allocating numActiveObjs minus
	 * 1 more objects then fills slots 1 onward, so list index, slot and saved ID line up and every
	 * saved reference resolves. Any exception stops reading and is dropped, leaving the session
	 * partly loaded.
	 */
	public void loadState( DataInputStream in )
	{
		try
		{
			gameTime = in.readInt();
			playerScore = in.readInt();
			playerKillChain = in.readInt();
			fpPlayerKillChainTimer = in.readInt();
			playerStreakStartScore = in.readInt();
			playerBestStreakScore = in.readInt();

			gameState = in.readInt();
			gameSubState = in.readInt();
			fpGameStateTime = in.readInt();
			
			fpCameraOffsetX = in.readInt();
			fpCameraOffsetY = in.readInt();
			fpCameraPosX = in.readInt();
			fpCameraPosY = in.readInt();

			fpFilteredMaxRot = in.readInt();
			fpCameraStartPosBlend = in.readInt();
			fpLastDesiredSpeed = in.readInt();

			fpLastCameraCentreOffsetX = in.readInt();
			fpLastCameraCentreOffsetY = in.readInt();
			
			fpHighestJump = in.readInt();
			fpTotalDistSwam = in.readInt();
			totalDistSwam = in.readInt();		

			GameApp.inputStreamReadIntArray( in, rectVisible );
			GameApp.inputStreamReadIntArray( in, rectCullSpawner );
			GameApp.inputStreamReadIntArray( in, rectActivateSpawner );
			GameApp.inputStreamReadIntArray( in, rectCullHugeSpawner );
			GameApp.inputStreamReadIntArray( in, rectActivateHugeSpawner );

			for( int i = 0; i < eNumMultiKillTypes; i++ )
				GameApp.inputStreamReadIntArray( in, multiKillTimes[i] );
			
			GameApp.inputStreamReadIntArray( in, multiKillNextIndex );

			scoreMultiplier = in.readInt();

			GameApp.inputStreamReadIntArray( in, npcNumActive );
			GameApp.inputStreamReadIntArray( in, npcNumKilled );

			for( int i = 0; i < eNumAchKillTypes; i++ )
				GameApp.inputStreamReadIntArray( in, achKillTimes[i] );

			GameApp.inputStreamReadIntArray( in, achKillNextIndex );
			
			spawner.loadState( in );		
			
			GameObj.loadStaticVars( in );	

			//	player is already allocated
			int	numActiveObjs = in.readInt();
			
			for( int i = 0; i < numActiveObjs - 1; i++ )
				allocateGameObj();
			
			for( int i = 0; i < numGameObj; i++ )
			{
				GameObj g = gameObjList[ i ];
				g.loadState( in );
			}
			
			//	reset draw lists
			refreshGameObjList();
			
			for( int i = 0; i < AnimData.eNumAnimSets; i++ )
				npcMostRecentSpawn[i] = getGameObjFromSaveID( in.readInt() );
			
			crabBossController.loadState( in );

			// Clears the intro fade and places the camera at once, so the restored game is visible
			// immediately.
			GameScreen.fpFullScreenFade = 0;
			
			//	reset camera to just set pos
			updateCamera();
			
			GameApp.gameScreen.setIntroText( "", 0, false );
		}
		catch( Exception e )
		{
			
		}		
	}
}
