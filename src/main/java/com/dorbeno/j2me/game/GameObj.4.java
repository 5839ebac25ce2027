package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

class GameObj {

	
	// ================================ CONSTANT DATA ================================
	
	public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");    // height of water surface
	/**
	 * Two units below the water surface in 16.16 fixed point; wander ranges for non-surface NPCs
	 * are clamped against this.
	 */
	public static final int cfpSafeWaterHeight = cfpWaterHeight + 0x20000;
	
	public static final int cfpJellyfishWibbleRateMin = FixedPoint.stringToFP("100");	// speed of scale wibble of jellyfish
	public static final int cfpJellyfishWibbleRateMax = FixedPoint.stringToFP("200");
	public static final int cfpJellyfishWibbleSize = FixedPoint.stringToFP("0.05");
	
	public static final int cfpSharkDrownSpeed = FixedPoint.stringToFP("2");			// downward speed for shark drown anim
	
	public static final int cfpJetSkiSurfaceOffsetY = FixedPoint.stringToFP("2.5");	// how far above the water to show jet ski
	public static final int cfpJetSkiSpawnOffsetY = FixedPoint.stringToFP("0.2");		// how far above the water to spawn jet ski
	
	public static final int cfpRubberRingSurfaceOffsetY = FixedPoint.stringToFP("1.75");	// how far above the water to show rubber ring
	public static final int cfpRubberRingBobbingRangeY = FixedPoint.stringToFP("0.2");	// range for wander above water
	
	/**
	 * Reciprocal of the spawn rate in 16.16 fixed point: 1.0 * 1.0 / rate, done in long to avoid
	 * overflow. For example a rate of 2.0 (0x20000) gives 0.5 (0x8000).
	 */
	public static final int cfpToxicBarrelSpawnTime = (int)(((long)0x10000 * 0x10000) / cfpToxicBarrelSpawnRate);
	
	// ================================ MEMBERS DATA ================================

	public int objType;
	public int animSet;		// set used for animations (restricts anim access)
	public AnimSprite animSprite = null;
	
	public boolean facingLeft;
	
	public int animState;
	public int specialSwimAnim;	// NPC gets this animation when swimming (used to differentiate them from others)
	
	public int[] fpVel = new int[2];		// velocity
	public int[] fpPos = new int[2];		// position
	public int[] fpExtents = new int[4];
	
	public int fpRot;		// rotation
	public int fpScale;		// used to scale size
	public int fpAnimScaleRate;   // used to make animation grow / shrink
	public int fpAnimStateTime;	  // how long in current animation state
	
	public int fpScaleWibblePhase;		// scale wibble
	public int fpScaleWibbleRate;
	public int fpScaleWibbleSize;
	
	public int fpMoveSpeed;		// speed of movement (for those that move)
	public int fpInitSpeed;
	public int fpEvadeSpeed;	// escape speed when avoid player
	
	public int fpAIWanderPhaseX;		// wander phase
	public int fpAIWanderPhaseY;
	
	public int[] fpAIHomePos = new int[2];		// home position for AI (offset to parent when attached)
	
	public int fpFireDelay;					// delay before firing
	
	public int fpHealth;
	public int compoundObjType;	// 0 not compound, 1 is parent, 2 is child with parent link
	public GameObj aiTargetObj; 	// NPC used this to store target or linked object
	public int aiMiscData;	// NPC used this to store misc data


	// loop counter used by AI
	public int loopCounter;
	public int loopCounterType;
	
	// frame shown for bonus items
	public int bonusFrame;
	
	// spawner that created this obj (-1 if none)
	public int spawner;	
	public int shoal;

	// when > 0 the puffed anims are used
	public int fpPuffTimer;
	
	public GameObj detachedParent;	// set when parent and child are split
	public GameObj detachedChild;

	public boolean onCeiling;
	
	// ================================ GLOBALS ================================
	
	public static GameLogic game = null;
	
	// used to measure player level stuff
	public static int sharkLevel;
	public static int fpSharkLevelFrac;
	
	public static int[] tempPos = new int[2];

	public static int fpPlayerDeathFallSpeed;
	
	public static int playerShakeCount;	// number of times player shook some one off

	// ================================ SPRITE BASICS =================================

	// assigns basic data to a new game object
	public void initNewObj(int newAnimSet, int fpX, int fpY, int newSpawner, int newShoal) {
		animSet = newAnimSet;

		int[] data = typeData[animSet];
		
		// count number alive at any time (for spawn limit)
		game.npcNumActive[animSet]++;
		// The count is incremented before anything else so spawn limits see this object even if
		// later setup changes its state.
		game.npcMostRecentSpawn[animSet] = (GameObj)this;
		
		// check start of ambient audio loops
		checkStartAmbientLoop();
		
		objType = data[0];
		int newMoveSpeed = data[1];
		int newMoveSpeedA = data[2];
		int newEvadeSpeed = data[3];
		int npcRangeOffX = data[4];   // used to offset it from x and y spawn coords
		int npcRangeOffY = data[5];
		int typeFlags = data[9];
		
		// Flags 0x01 (surface) and 0x08 skip the clamp. Otherwise the top of the wander range (fpY
		// - npcRangeOffY) must not rise above the safe height, so the range is shrunk, or zeroed
		// when the spawn point itself is above it.
		if ((fpY - npcRangeOffY < cfpSafeWaterHeight) && (typeFlags & 0x09) == 0) {
			// unless type flags 0x01 or 0x08 are set, keep wander range below the safe water height
			if (fpY < cfpSafeWaterHeight) {
				npcRangeOffY = 0;	// snap to surface
			} else {
				npcRangeOffY = fpY - cfpSafeWaterHeight;	// don't go outside surface limit
			}
		}
		
		animState = 0;
		spawner = newSpawner;
		shoal = newShoal;
		
		fpPos[0] = fpX;
		fpPos[1] = fpY;
		
		// if obj is on water surface then snap it to it
		if ((typeFlags & 0x01) != 0) {	
			fpPos[1] = cfpWaterHeight;
		}
		
		// ============ SPECIAL OBJ CASES =============
		
		if (animSet == 28) {	 		// jet ski
			// Places the jet ski so its drawn surface offset ends up cfpJetSkiSpawnOffsetY above
			// the water: 2.0 - (2.5 - 0.2) = -0.3 in fixed point.
			fpY = cfpWaterHeight - (cfpJetSkiSurfaceOffsetY - cfpJetSkiSpawnOffsetY);
			fpPos[1] = fpY;
			aiMiscData = 0;   // anim phase
		} else if (animSet == 32) {		// rubber ring
			fpY = cfpWaterHeight - cfpRubberRingSurfaceOffsetY;
			fpPos[1] = fpY;
			npcRangeOffY = cfpRubberRingBobbingRangeY;   // move slightly above the surface	
		}
		
		// all NPCs of a given type have the same size (+ variance)
		fpScale = GameLogic.randRange(data[10], data[11]); 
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
			
			// Variants outside 0..5 leave specialSwimAnim unchanged.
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
			
			// Variants outside 0..3 leave specialSwimAnim unchanged.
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
			nextAnimState(1);
			aiGotoStateIdle();
			break;
			
		case 19:
		case 20:
			nextAnimState(1);
			break;
			
		case 27:
			nextAnimState(2);
			aiGotoStateBossControl();
			break;
			
		case 30:
			nextAnimState(1);
			aiGotoStateIdle();
			
			GameScreen.effects.preSpawn(24,
					cfpToxicBarrelSpawnTime,
					fpPos[0], fpPos[1]);
			break;
			
		case 31:
			nextAnimState(11);
			break;
			
		default:
			// Only the default case sets move speeds and wander; the listed special sets keep
			// whatever values these fields already hold.
			int newMoveSpeed2 = GameLogic.randRange(newMoveSpeed, newMoveSpeedA); // choose value in found range
			fpMoveSpeed = newMoveSpeed2;
			fpInitSpeed = newMoveSpeed2;
			fpEvadeSpeed = newEvadeSpeed;
			nextAnimState(2);
			// randomly move
			fpAIWanderPhaseX = GameLogic.randAngle();
			fpAIWanderPhaseY = GameLogic.randAngle();
			aiInitStateWander(fpX, fpY, npcRangeOffX, npcRangeOffY);
			
			// this NPC gets an initial delay before it can fire
			if (animSet == 18) {
				// 2.0 in 16.16 fixed point.
				fpFireDelay = 131072;
			}
			break;
		}
		
		// Extents are taken after the scale and animation state are set, since both are chosen
		// above.
		getExtents(fpExtents);
		initBasicExtents();

		if ((typeFlags & 0x80) != 0) {	// ceiling
			if (game.spawner.isSpawnedAtCeiling(spawner)) {
				onCeiling = true;
				// set position / rotation for ceiling
				snapToCeiling();
				// Half of the 0x1000000 full-turn range gives an upside-down sprite on the
				// ceiling.
				fpRot = 0x800000;
				
			} else {
				snapToFloor();
			}
			// The home position is reset because snapping moved the object off the spawn Y that
			// the wander state recorded.
			fpAIHomePos[1] = fpPos[1];	// re-set home
		}
	}

	// allow other objects to build this object
	public void initDynamite(GameObj player) {
		// Spawns one unit in front of the player and two units above, then throws it forward and
		// upward; the X velocity is mirrored when the player faces left.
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
	
	public void initTorpedo(GameObj launcher) {
		// get delta from torpedo to player
		tempPos[0] = game.player.fpPos[0] - fpPos[0];
		tempPos[1] = game.player.fpPos[1] - fpPos[1];
		
		VecMath.norm2d(tempPos, tempPos);
		// Treats bit 27 of the normalised component as its sign, so negative values are shifted as
		// magnitudes: the component is scaled by 16.0 (0x100000) and truncated toward zero rather
		// than down.
		fpVel[0] = (tempPos[0] & 0x08000000) != 0 ? -(int)((-tempPos[0] * 0x100000L) >> 16) : (int)((tempPos[0] * 0x100000L) >> 16);
		fpVel[1] = (tempPos[1] & 0x08000000) != 0 ? -(int)((-tempPos[1] * 0x100000L) >> 16) : (int)((tempPos[1] * 0x100000L) >> 16);
		pointInDirection(fpVel[0], fpVel[1], 0x400000, false, false);
		aiGotoStateProjectileFly();
	}
	
	public void initBonusItem(int newFrame) {
		bonusFrame = newFrame;
		animSprite.pause(true);
		animSprite.setFrame(newFrame);
	}
	
	public static void setSharkLevel(int level, boolean showLevelUp, boolean adjustHealthBarSize) {
		int maxSharkLevel = sharkTable.length;
		
		sharkLevel = level;
		// Level as a 0..1.0 fraction of the highest level; it is used to scale the shaking
		// animation rate. This divides by zero if sharkTable has a single row.
		fpSharkLevelFrac = (level << 16) / (maxSharkLevel - 1);
		
		// Column 5 of sharkTable holds whole-unit health, shifted into 16.16 fixed point.
		game.player.fpHealth = (sharkTable[level][5]) << 16;	// refill health
		game.player.fpScale = sharkTable[sharkLevel][2];				// refresh scaling
		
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
	
	public static void refreshHealthBarSize() {
		// Health bar percentage is half of the level's health value.
		GameApp.gameScreen.setHealthBarSizePerc(sharkTable[sharkLevel][5] >> 1);
	}
	
	/**
	 * Links both objects to each other: the child gets type 2 and the parent type 1, and the
	 * offset is stored in the child's home position.
	 */
	public void attachToParent(GameObj attachTo) {
		aiTargetObj = attachTo;
		compoundObjType = 0x02;
		attachTo.aiTargetObj = this;
		attachTo.compoundObjType = 0x01;
		
		// record child offset
		fpAIHomePos[0] = fpPos[0] - attachTo.fpPos[0];
		fpAIHomePos[1] = fpPos[1] - attachTo.fpPos[1];
	}
	
	public void detachParentAndChild() {
		GameObj child;	// for detaching
		GameObj parent;	// for detaching
		
		// Works when called on either end of the link; anything that is not a child is treated as
		// the parent.
		if (compoundObjType == 0x02) {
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
		
		child.compoundObjType = 0;
		parent.compoundObjType = 0;
		
		// put parent and child objects into spawn spots for other code to pick up
		child.detachedParent = parent;
		parent.detachedChild = child;
		
		// revive any linked spawner
		if (child.spawner != -1) {
			// Column 9 of the spawner row is set to 1 so the spawner can produce again.
			game.spawner.spawners[child.spawner][9] = 1;	// revive spawner
		}
	}
	

	public void playAnim(int animType, boolean loop, boolean pingPong) {
		// only play if this anim set has the anim
		int animSetPos = AnimData.findAnim(animSet, animType);
		// Sets that lack this animation type are skipped silently and keep their current
		// animation.
		if (animSetPos != -1 && AnimData.animSets[animSet][animSetPos] != null) {
			animSprite.startAnim(AnimData.animSets[animSet][animSetPos], animSetPos, loop, pingPong, 0x10000);
		}
	}
	
	public boolean checkAnimFinished() {
		return (animSprite.playFlags & 0x10) != 0;
	}
	
	public boolean checkAnimLooped() {
		return (animSprite.playFlags & 0x08) != 0;
	}
	
	public void nextAnimState(int stateNum) {
		int animType;
		
		// Re-entering the same state does nothing, so the animation and the state timer are not
		// restarted.
		if (stateNum == animState) {
			return;			// nothing to change
		}
		
		animState = stateNum;
		fpAnimStateTime = 0;
		
		try {
			switch(stateNum) {
			case 1: {
				// Sets 33 and 71 loop the swim forward instead of ping-ponging.
				boolean pingPong = (animSet != 33 && animSet != 71);
				animType = 1;
				if (specialSwimAnim != -1) {
					animType = specialSwimAnim;
				}
				playAnim(animType, true, pingPong);
				break;
			}
			case 2: {
				int[] data = typeData[animSet];
				
				if (objType == 17 || animSet == 52) {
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
					loopCounter = 2;
					loopCounterType = 0;
				}

				boolean pingPong = (data[9] & 0x10) == 0; // type flag 0x10 turns ping pong off
				animType = 2;
				if (specialSwimAnim != -1) {
					animType = specialSwimAnim;
				}
				// The puffed animation overrides any special swim animation.
				if (fpPuffTimer > 0) {
					animType = 23;
				}
				playAnim(animType, true, pingPong);
				break;
			}
			case 3:
				switch (animSet) {
				case 2:
				case 3:
				case 5:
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
				
			case 4:
				if (objType == 1) {
					fpAnimScaleRate = 0x20000;
				}
				playAnim(4, false, false);
				break;
			case 5:
				playAnim(5, true, true);
				break;
			case 6:
				playAnim(6, false, false);
				break;
			case 7:
				playAnim(7, objType == 3, false);
				
				if (objType == 1) {
					fpPlayerDeathFallSpeed = cfpSharkDrownSpeed;
					FrontEnd.vibrate(200);
					SoundBank.sfxPlay(42, false, 100, 0); 
				} 
				if (animSet == 29) {
					fpAnimScaleRate = 0x8000;   // shrink effect
				}
				break;
			case 8:
				playAnim(10, false, false);
				break;
			case 9:
				playerShakeCount = 0;	// manage shaking
				playAnim(11, true, true);

				// anim scale rate grows with shark level
				fpAnimScaleRate = FixedPoint.linearInterpolate(fpSharkLevelFrac, 0x10000, 0x20000);
				break;
			case 10:
				fpAnimScaleRate = 0x10000;   // no effect
				playAnim(9, false, false);
				break;
			case 11:
				fpAnimScaleRate = GameLogic.randRange(0x20000, 0x30000);
				playAnim(8, true, false);
				break;
			case 12:
				playAnim(12, true, false);
				break;
			case 13:
				fpAnimScaleRate = 0x18000;
				playAnim(9, false, false);
				break;
			case 14:
			case 15:
			case 16:
				fpAnimScaleRate = 0x10000;   // no effect
				playAnim(9, false, false);
				break;
			case 17:
				fpAnimScaleRate = 0x10000;   // no effect
				playAnim(9, false, false);
				aiMiscData = 1;
				break;
			case 18:
				animType = 14;
				// A type 5 object with no spawner uses the alternate animation 15.
				if (objType == 5 && spawner == -1) {
					animType = 15;
				}
				playAnim(animType, true, false);
				break;
			case 19:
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

	
	
}
