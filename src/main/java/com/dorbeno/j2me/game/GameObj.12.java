package com.dorbeno.j2me.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class GameObj
{
	/**
	 * Shared by all objects. It must be set before saveState or loadState runs, since both use it
	 * to turn object links into save IDs and back.
	 */
	public static GameLogic game = null;

	public static int playerTotalEaten = 0;//total number of things eaten this game 
	/**
	 * One counter per eaten type; its length is tied to the 74-entry loops in saveStaticVars and
	 * loadStaticVars.
	 */
	public static int[] playerTotalSpecificEaten = new int[74];

	// combo builder values
	public static int playerNumBonusItemsCollected = 0;//count of number of bonus items collected in a row. used for combos
	/**
	 * Each collected item type sets its own bit, so collecting the same type twice leaves the mask
	 * unchanged.
	 */
	public static int playerWhichBonusItemsCollected;// bitmask with a bit for each item type collected
	public static int playerNumShakesRequired = 0;

	public static int playerShakeCount = 0;//number of times player rattled/shaken in a row

	public static int sharkLevel = 0;
	public static int fpSharkLevelFrac = 0;

	
	/**
	 * Fields with the fp prefix hold fixed-point values. They are saved as raw ints with no
	 * conversion.
	 */
	public static int fpPlayerChargeTime = 0;// how long player leaving mouth open for suction from a stationary point
	public static int fpPlayerChargeLevel = 0;// amount of effect upon close by objects from current suction from stationary point
	public static int fpPlayerChargeFactor = 0;// amount of effect upon close by objects when suction given short while ago
	public static int fpPlayerChargeScale;// amount of visual scaling due to charge above

	/**
	 * Saved along with the charge values, so a restored game keeps any locked suction state.
	 */
	public static boolean playerChargeLock = false; // prevents suction automatically turning on/off when in a fixed position

 	public static int fpPlayerNoBreachTimer = 0;// time player hasn't been out of the water for
 	public static int fpPlayerShakeSpeedScale;//amount to shake faster on screen, when player quickly shakes in place

 	public static int fpPlayerDeathFallSpeed;// player's falling speed when dying

 	public static int fpPlayerPoisonTimeRemaining = 0;
	public static int fpPlayerDamageTintTimeRemaining = 0;
	public static int fpBeachedTextLockTimer = 0;
	public static boolean playerBeached = false;	

 	public static int fpPlayerMouthPos[] = new int[2];
 	public static int fpPlayerLastGoodPos[] = new int[2];
 	public static int fpPlayerRotCalcVel[] = new int[2];
		
 	public static int fpToxicDamageBlend;

	public static boolean playerToxicDamage = false;
	// fundamental aspects
	public int objType;
	boolean hidden;

	public boolean facingLeft;
	
	public AnimSprite animSprite = null;// animation data

	public int animSet;
	public int animState;
	public int fpAnimStateTime;
	public int fpAnimScaleRate;

	public int bonusFrame;

	// spawning
	public int spawner;
	// ai
	public int fpAIMaxChaseRange;
	public int fpAIMiscTimer;
	public int aiState;
	public int aiMiscData;
	
	public GameObj aiTargetObj;
	public GameObj detachedChild;
	public GameObj detachedParent;

	// shoaling
	public int shoal;
	public int fpShoalRadiusPhase;
	public int fpShoalRotPhase;//fixed point rotation for shoaling entities
	
	public int compoundObjType;

	/**
	 * Index 0 is x and index 1 is y. The same layout holds for the other two-element position and
	 * velocity arrays.
	 */
	public int[] fpPos = new int[2];
	public int[] fpVel = new int[2];

	// extents
	public int[] fpExtents = new int[4];
	public int[] fpBasicExtents = new int[4];

	// generic effect values
	public int fpRot;
	public int fpScale;
	public int fpFadeAlpha;
	public int tintColor;

	/*********** ai stuff (or general action) ***********/

  	// all (incl player)
	public int fpInitSpeed;
	public int fpEvadeSpeed;
	public int fpMoveSpeed;

	public int fpEvadeTimer;// how long to evade from touch
	public int fpEvadeDisableTimer;
	public int fpCollReactBlend;

	public int tempCollIgnoreFrames;

	// ai
	public int fpAIHomePos[] = new int[2];
	public int fpAIWanderRangeX;
	public int fpAIWanderRangeY;
	public int fpAIWanderPhaseX;
	public int fpAIWanderPhaseY;
	public int fpFireDelay;
	public boolean onCeiling;

	// specials
	public int loopCounter;
	public int loopCounterType;
	public int specialSwimAnim;
	public int fpPuffTimer;
	public int fpHealth;
	public int fpJoltPhase;
	public boolean joltLock;
	public int fpJoltScale;
	public int fpScaleWibblePhase;
	public int fpScaleWibbleRate;
	public int fpScaleWibbleSize;

	public int numGibsSpawned;


	/**
	 * Picks a random caption for clearing a shoal of the given level. Levels with no list of their
	 * own return "SHOAL BONUS!".
	 */
	public static String strShoalBonus(int level,boolean superSardine)
	{
		// each set falls through to the next one when no line was picked
		switch( level )
		{
			case 4:
				// Level 4 uses a separate, smaller set when superSardine is set; it never mixes
				// with the plain level 4 lines.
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

	/**
	 * Enemy eats take priority over boss eats, and both take priority over the level's own lines.
	 * A level with no lines returns an empty string, so callers can check for "" to mean no
	 * caption.
	 */
	public static String strSingleKill(int level, boolean isEnemyEat, boolean isBossEat)
	{
		// If isEnemyEat and isBossEat are both true, only the enemy lines can be picked.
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
		// An empty result means no caption applies to this kill.
		return "";	

	}

	/**
	 * Writes every per-object field as a fixed sequence of ints; loadState relies on the exact
	 * same order. Booleans are written as 1 or 0 so the stream holds only ints.
	 */
	public void saveState( DataOutputStream dos )
	{
		try
		{
			dos.writeInt(objType);
			dos.writeInt( hidden ? 1 : 0 );
			dos.writeInt( animSet );
			dos.writeInt( animState );
			dos.writeInt( fpAnimStateTime );
			// animSprite must be non-null here. Its state sits in the middle of the object's data,
			// so its byte length has to match what AnimSprite.loadState reads back.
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
			// Links to other objects are stored as save IDs, not object data, so each linked
			// object is saved only once, in its own record.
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
	 * Player and session state shared by all objects is kept apart from the per-object records. It
	 * must be read back by loadStaticVars in this same order.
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
			// The count 74 must match the length of playerTotalSpecificEaten and the loop in
			// loadStaticVars, or the stream shifts for every later field.
			for( int i = 0; i < 74; i++ )
				dos.writeInt( playerTotalSpecificEaten[i] );

			dos.writeInt( playerToxicDamage ? 1 : 0 );
			dos.writeInt( fpToxicDamageBlend );
		}
		catch( Exception e ){}
	}


	/**
	 * Reads fields in exactly the order saveState writes them, so any field added, removed or
	 * moved must change both methods together. Each boolean comes back as true for any nonzero
	 * int.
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
			// animSet has to be read before this line, because it picks the AnimData set the
			// sprite state is loaded against. animSprite must already exist, since loadState fills
			// it in and does not create it.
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
			// Object links come back through save IDs from game rather than being stored directly.
			// The same ID mapping used by getGameObjSaveID on save has to be in place before these
			// lookups run.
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
	 * Mirrors saveStaticVars field for field. A read failure leaves the remaining statics
	 * unchanged.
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
