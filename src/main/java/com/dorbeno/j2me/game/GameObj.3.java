package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import javax.microedition.lcdui.Graphics;

class GameObj {
	public static final int cfpJetSkiSurfaceOffsetY = FixedPoint.stringToFP("2.5");

	public static GameLogic game = null;

	public static int[] tempPos = new int[2];

	// player state
	public static int fpBeachedTextLockTimer;
	public static int fpPlayerChargeFactor;
	public static int fpPlayerChargeLevel;
	public static int fpPlayerChargeScale;
	public static int fpPlayerChargeTime;
	public static int fpPlayerDamageTintTimeRemaining;
	public static int fpPlayerNoBreachTimer;
	public static int fpPlayerPoisonTimeRemaining;
	public static int fpPlayerShakeSpeedScale;
	public static int fpToxicDamageBlend;
	public static boolean playerBeached;
	public static boolean playerChargeLock;
	public static int playerNumBonusItemsCollected;
	public static int playerNumShakesRequired;
	public static int playerShakeCount;
	public static int playerTotalEaten;
	public static boolean playerToxicDamage;
	public static int playerWhichBonusItemsCollected;
	public static int[] fpPlayerMouthPos = new int[2];
	public static int[] fpPlayerLastGoodPos = new int[2];
	public static int[] fpPlayerRotCalcVel = new int[2];
	public static int[] playerTotalSpecificEaten = new int[74];

	// true while drawing the additive second pass
	public static boolean renderPass2 = false;

	// unit normals: right, left, up, down
	static final int[][] fpSolidNormal = { { 65536, 0 }, { -65536, 0 }, { 0, -65536 }, { 0, 65536 } };

	static int[][] fpCheckPoints = new int[4][2];
	static int[] fpCastDir = new int[2];
	private static int[] reverse = new int[2];
	private static int[] fpDir = new int[2];

	public GameObj() {
		animSprite = new AnimSprite();
		reset();
	}

	public void reset() {
		objType = 0; // type of object

		hidden = false; // set to true to ignore this object
		animSet = 0; // animation set to be used by AnimSprite
		animState = 0; // animation state to be used by AnimSprite
		spawner = -1; // spawner point that spawned this object (may be -1)
		shoal = -1; // shoal this fish is part of (may be -1)
		compoundObjType = 0; // what compound obj
							// this object
							// belongs to (if any)
		bonusFrame = -1; // if <> -1, sets current (static) animation frame

		fpAnimStateTime = 0; // time spent in the current anim state
		fpPos[0] = 0;
		fpPos[1] = 0;
		fpVel[0] = 0;
		fpVel[1] = 0;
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

		tempCollIgnoreFrames = 3;
		fpAnimScaleRate = 65536;
		specialSwimAnim = -1;
		fpPuffTimer = 0;
		fpHealth = 100 * 0x10000;
		loopCounter = 0;
		loopCounterType = 0;
		numGibsSpawned = 0;
		aiState = 0;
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
		for (int i = 0; i < 74; ++i) {
			playerTotalSpecificEaten[i] = 0;
		}
		playerToxicDamage = false;
		fpToxicDamageBlend = 0;
	}

	/**
	 * Marks the object deleted and updates spawner and per-anim-set counters. It may run only once
	 * per object, or npcNumActive is decremented twice.
	 */
	public void requestDelete() {
		if (spawner != -1)
			GameLogic.spawner.notifyObjectDeleted(spawner);
		else if (objType == 6)
			GameLogic.spawner.notifyBirdDeleted();
		// animSet indexes the per-set NPC tables, so negative sets are skipped.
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
	 * The order matters: AI picks a state, the anim state follows from it, the animation advances,
	 * then the object moves and is finally culled against the updated position.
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
	 * The scale wibble, the fade alpha and the blend mode for renderPass2 are all applied to the
	 * shared animSprite just before it paints.
	 */
	public void paint(Graphics g) {
		if ((deleted || hidden)) {
			return;
		}

		// only draw objects that overlap the visible rect
		if (!(!collTestRect(game.rectVisible))) {
			TiledLevel.worldToScreenPos(tempPos, fpPos);
			animSprite.flipped = !facingLeft;
			if (animSet == 14) {
				// special case instance of flipped anim frames
				animSprite.flipped = !animSprite.flipped;
			}
			animSprite.fpRot = fpRot;
			animSprite.fpScale = fpScale;

			// HACK special case: scale wibble
			if ((objType == 17)
					|| (animSet == 52)) {
				int angle;
				if (renderPass2) {
					// The second pass adds a quarter turn to the phase (4194304 of a 0xffffff
					// angle range), so the additive copy pulses out of step with the first pass.
					// The mask keeps the angle wrapped inside the lookup range.
					angle = fpScaleWibblePhase + 4194304 & 0xffffff;
				} else {
					angle = fpScaleWibblePhase;
				}
				int scale = FixedPoint.sinLut(angle);
				// Fixed-point multiply by fpScaleWibbleSize: a 64-bit product shifted right 16.
				// When the operands differ in sign (tested at bit 27), the magnitude is shifted
				// and then negated, so the result rounds toward zero rather than toward negative
				// infinity.
				int offset = ((fpScaleWibbleSize ^ scale) & 0x8000000) != 0
						? -(int) ((long) -scale * fpScaleWibbleSize >> 16)
						: (int) ((long) scale * fpScaleWibbleSize >> 16);
				animSprite.fpScale += offset;

			}

			animSprite.tintColor = tintColor;
			if (fpFadeAlpha >= 65536)
				animSprite.tintColor |= 0xff000000;
			else
				animSprite.tintColor |= (fpFadeAlpha * 255 < 0 ? -(-(fpFadeAlpha * 255) >> 16)
						: fpFadeAlpha * 255 >> 16) << 24;
			animSprite.blendMode = renderPass2 ? 1 : 0;
			animSprite.paint(g, tempPos[0], tempPos[1]);

			if ((animSet == 27)
					&& (animState == 19)) {
				GameLogic.crabBossController.drawWeakSpot(g);
			}

		}

	}

	/**
	 * Draws at a given screen position using fully opaque white tint and normal blending, without
	 * the visibility test.
	 */
	public void paintFakeShark(Graphics g, int x, int y) {
		animSprite.flipped = !facingLeft;
		animSprite.fpRot = fpRot;
		animSprite.fpScale = fpScale;
		animSprite.tintColor = 0xffffffff;
		animSprite.blendMode = 0;
		animSprite.paint(g, x, y);
	}

	public void updateAnimation() {
		if (hidden)
			return;

		int delta = GameApp.fp_deltatime;

		if (fpAnimScaleRate != 65536) {
			// Scales the frame delta by fpAnimScaleRate with sign-aware rounding toward zero. At a
			// rate of 0.5 (32768), a delta of 0.1 (6553) becomes 3276.
			if (((fpAnimScaleRate ^ delta) & 0x8000000) != 0)
				delta = -(int) ((long) -delta * fpAnimScaleRate >> 16);
			else
				delta = (int) ((long) delta * fpAnimScaleRate >> 16);
		}

		// player animates at double speed while charging
		if (objType == 1) {
			// The player animates at double speed while charging.
			if (fpPlayerChargeFactor > 0) {
				delta <<= 1;
			}
		}

		animSprite.animate(delta);
	}

	private void updateMovement() {

		int delta = GameApp.fp_deltatime;

		// Guard against huge deltatimes.
		final int cfpMaxPhysicsDelta = 6553; // equivalent to 10 fps
		if (delta >= cfpMaxPhysicsDelta)
			delta = cfpMaxPhysicsDelta;

		// make backup of old position...
		GameObj.tempPos[0] = fpPos[0];
		GameObj.tempPos[1] = fpPos[1];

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
		boolean flagCanGoAboveWater = ((typeData[animSet][9] & 8) != 0);
		boolean canGoAboveWater = flagCanGoAboveWater;
		if (objType != 1) {
			if (animState == 7)
				canGoAboveWater = true;
		} else {
			// special player stuff...
			if (fpCollReactBlend > 49152)
				fpPlayerNoBreachTimer = 0;
			if (fpPlayerNoBreachTimer > 0) {
				fpPlayerNoBreachTimer -= delta;
				// Clamp the timer at zero so a large delta cannot leave it negative.
				fpPlayerNoBreachTimer = (fpPlayerNoBreachTimer > 0) ? fpPlayerNoBreachTimer
						: 0;
			} else {
				if (tempPos[1] < cfpWaterHeight) {
					canGoAboveWater = true;
					if (fpPos[1] >= cfpWaterHeight) {
						// player entered the water
						fpPlayerNoBreachTimer = 32768;
						// Entry speeds faster than 10.0 (655360) downward choose the big splash
						// effect; slower entries choose the small one.
						if (fpVel[1] > 655360)
							doSplashFX(2, fpPos[0]); // splash in!
						else
							doSplashFX(3, fpPos[0]); // splash in!
						game.checkHighestJumpAch();
					}
				} else {
					canGoAboveWater = true;
					if (fpPos[1] < cfpWaterHeight) {
						// player left the water
						if (fpVel[1] < -655360)
							doSplashFX(0, fpPos[0]); // splash out
						else
							doSplashFX(1, fpPos[0]); // splash out
					}
				}
			}

			// track highest jump...
			if (game.gameState == 2) // recording
									// stats?
			{
				int fpJumpHeight = cfpWaterHeight - fpPos[1];
				if (fpJumpHeight > 0 && fpJumpHeight > game.fpHighestJump)
					game.fpHighestJump = fpJumpHeight;

				// Distance moved this frame is the fixed-point length of (new position minus old
				// position). It is added to the running total, and each full 10000 units is moved
				// into the integer counter before distance achievements are checked.
				int vel = FixedPoint.sqrt_bits((int) ((long) (fpPos[0] - tempPos[0]) * (fpPos[0] - tempPos[0]) >> 16)
						+ (int) ((long) (fpPos[1] - tempPos[1]) * (fpPos[1] - tempPos[1]) >> 16));
				game.fpTotalDistSwam += vel;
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
			fpPos[1] = cfpWaterHeight;
			fpVel[1] = 0;
			if (objType == 1) {
				if (fpPlayerChargeFactor == 0) {
					// player colliding with the surface of the water
					fpPlayerNoBreachTimer = 16384;
				}
			} else {
				// Non-player objects rising from below the surface are pushed back with a faked
				// upward normal further down, not just pinned to the surface.
				if (tempPos[1] > cfpWaterHeight) {
					bounceOSSurface = true;
				}
			}
		}

		// special case: if it is attached, set position relative to
		// "parent"...
		if (compoundObjType == 2) {
			// Offset scaled by the sine of the parent's rotation, so an attached object bobs
			// vertically as its parent rotates. aiTargetObj must be non-null whenever
			// compoundObjType is 2.
			int yExtra = ((FixedPoint.sinLut(aiTargetObj.fpRot) ^ fpAIHomePos[0]) & 0x8000000) != 0
					? -(int) ((long) -FixedPoint.sinLut(aiTargetObj.fpRot) * fpAIHomePos[0] >> 16)
					: (int) ((long) FixedPoint.sinLut(aiTargetObj.fpRot) * fpAIHomePos[0] >> 16);
			fpPos[0] = fpAIHomePos[0] + aiTargetObj.fpPos[0];
			fpPos[1] = fpAIHomePos[1] + aiTargetObj.fpPos[1] + yExtra;
		}

		// special case: create splash effect if jet ski "hits" water surface
		if (objType == 13) {
			final int jsHeight = cfpWaterHeight - cfpJetSkiSurfaceOffsetY;
			if ((tempPos[1] < jsHeight) && (fpPos[1] >= jsHeight)
					&& (fpVel[1] > 655360)) {
				doSplashFX(7, fpPos[0]); // splash!
			}
		}

		// check collisions with level
		boolean collided = false;
		// Objects allowed above water and parts of compound objects skip level collision.
		// Projectiles, the player while in anim state 7 and the beached player are handled as
		// exceptions below.
		boolean canCollide = !((flagCanGoAboveWater)
				|| (compoundObjType != 0));
		if (objType == 8) {
			// projectiles always collide with the level
			canCollide = true;
		}
		if (objType == 1) {
			if (animState == 7) {
				canCollide = false;
			}
		}
		if (objType == 1) {
			if (playerBeached) {
				canCollide = false;
			}
		}
		boolean bigCollision = (typeData[animSet][9] & 0x40) != 0;
		if (canCollide) {
			TiledLevel tiledLevel = GameScreen.tiledLevel;
			if (bigCollision) {
				// Large objects are tested against the level with a quarter of their basic height
				// and width extents.
				if (!tiledLevel.canMoveTo(tempPos, fpPos,
						fpBasicExtents[2] >> 2, fpBasicExtents[3] >> 2)) {
					collided = true;
					// A large-collision hit that started above the water line counts as beaching
					// for the player. The text lock stops the message repeating until
					// fpBeachedTextLockTimer is back to 0.
					boolean beached = ((tempPos[1] < cfpWaterHeight) && (objType == 1));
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
				if (objType != 11) {
					if (!tiledLevel.canMoveTo(tempPos, fpPos)) {
						collided = true;
						collReact(TiledLevel.collResultNormal, tempPos);
					}
				}
			}
		}

		// HACK: bouncing off water surface
		if (bounceOSSurface) {
			collReact(fpSolidNormal[2], tempPos); // fake an upward normal
		}

		// count down ignore frames while not colliding
		if (!collided) {
			if (tempCollIgnoreFrames > 0) {
				tempCollIgnoreFrames--;
			}
		}

		// update extents & basic extents
		getExtents(fpExtents);
		updateBasicExtents();

		// projectiles/special objects check for collisions?
		if (objType == 4) {
			checkBoatCollisionVsShark();
		} else if (objType == 7) {
			checkMineCollisionVsShark();
		} else if (objType == 5) {
			checkSubCollisionVsShark();
		} else if (objType == 8) {
			// special case 1: collision with floor etc. = destroyed
			if (collided) {
				GameScreen.effects.create(5, 1, fpPos[0],
						fpPos[1]);
				// A projectile that touched the level is destroyed with an effect and returns at
				// once, so it is never tested against the shark.
				requestDelete();
				return;
			}
			checkProjectileCollisionVsShark();
		} else if (animSet == 5) {
			checkSailfishCollisionVsShark();
		}

		// do special player stuff...
		if (objType == 1) {
			refreshMouthPos();
		}
	}

	private void updateCulling() {
		if (deleted) {
			return;
		}

		// the player is never culled
		if (objType == 1) {
			return;
		}

		if (compoundObjType == 1) {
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
			rectCullSpawner = game.rectCullHugeSpawner;
		}

		boolean cull = false;

		// Unspawned objects are culled by their position point. Spawned objects are tested by
		// extents, and are kept while their spawner is in state 1.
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
				// Objects in anim state 18 are removed without telling the spawner about a cull;
				// requestDelete still notifies it of the deletion.
				if (animState != 18) {
					game.spawner.notifyObjectCulled(spawner);
				}
			}

			// HACK: culling compound objects
			if (compoundObjType == 2) {
				aiTargetObj.requestDelete();
			} else if (detachedParent != null) {
				detachedParent.detachedChild = null;
				detachedParent.requestDelete();
			}

			requestDelete();
		}
	}

	public void initPlayer() {
		objType = 1;
		resetPlayer();
		// Cheat 0 starts the player at the top shark level.
		if (FrontEnd.instance.isCheatEnabled(0))
			setSharkLevel(sharkTable.length - 1, false, false);
		else
			setSharkLevel(0, false, false);
		animSet = 0;
		animState = 0;
	}

	public void initFakePlayer() {
		objType = 1;
		animSet = 0;
		animState = 0;
	}

	// height of the water surface
	public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");

	public AnimSprite animSprite = null;

	public static int sharkLevel = 0;

	public static final int cfpTenThousand = FixedPoint
			.stringToFP("10000");

	public static int fpSharkLevelFrac = 0;

	public int objType; // type of object
	boolean hidden; // set to true to ignore this object

	public int spawner; // spawner point that spawned this object (may be -1)
	public int shoal; // shoal this fish is part of (may be -1)
	public int compoundObjType; // what compound obj this object belongs to (if
								// any)

	public int bonusFrame; // if <> -1, sets static frame to display

	public int fpAnimStateTime;

	// position
	public int fpPos[] = new int[2];

	// velocity
	public int fpVel[] = new int[2];

	// rotation
	public int fpRot;

	// scale
	public int fpScale;

	// fade alpha
	public int fpFadeAlpha;

	// move speed
	public int fpMoveSpeed;

	// evade speed
	public int fpEvadeSpeed;

	// initial speed
	public int fpInitSpeed;

	// timer to temporarily disable evading
	public int fpEvadeDisableTimer;

	// evade timer
	public int fpEvadeTimer;

	// collision reaction blend, decays over time
	public int fpCollReactBlend;

	// frame countdown, decremented each frame without a level collision
	public int tempCollIgnoreFrames;

	// extents
	public int fpExtents[] = new int[4];
	public int fpBasicExtents[] = new int[4];

	// anim set, state
	public int animSet;
	public int animState;

	// Frame rate-scaling applied to dt value when updating sprite animation
	public int fpAnimScaleRate;

	// Special swimming anim state (-1 if unset)
	public int specialSwimAnim;

	/** True if facing left */
	public boolean facingLeft;

	// AI STUFF

	public int fpPuffTimer;

	// health
	public int fpHealth;

	// ambient sound loop
	public int loopCounter;
	public int loopCounterType;

	// AI state
	public int aiState;

	// home point
	public int fpAIHomePos[] = new int[2];

	// wander rect
	public int fpAIWanderRangeX;
	public int fpAIWanderRangeY;

	public int fpAIWanderPhaseX;
	public int fpAIWanderPhaseY;

	// target object (also the parent of attached objects)
	public GameObj aiTargetObj;

	// max chase range
	public int fpAIMaxChaseRange;

	// fire delay
	public int fpFireDelay;

	// detached child object
	public GameObj detachedChild;

	// parent of a detached child
	public GameObj detachedParent;

	public boolean allocated = false;

	public boolean deleted = false;

	// jolt phase
	public int fpJoltPhase;

	public boolean joltLock;

	// tint colour (RGB)
	public int tintColor;

	public boolean onCeiling;

	// scale wibble
	public int fpScaleWibblePhase;
	public int fpScaleWibbleRate;
	// size of wibble
	public int fpScaleWibbleSize;

	public int fpAIMiscTimer;

	public int numGibsSpawned; // number of gibs spawned

	int[] fpNormal = new int[2];
}
