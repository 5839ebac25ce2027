package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;

//-----------------------------------------------------------------------------

class GameObj
{

	// Common
	
	public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");
	public static final int cfpHealthWarningLevelLow = FixedPoint.stringToFP("40");
	public static final int cfpHealthWarningLevelCritical = FixedPoint.stringToFP("20");
	public static final int cfpSharkBiteRange = FixedPoint.stringToFP("4");

	public static GameLogic game = null;

	public int objType;
	public int[] fpPos = new int[2];
	public int[] fpVel = new int[2];
	public int fpScale;
	public int fpRot;
	public boolean facingLeft;
	public int fpHealth;
	public int fpMoveSpeed;
	
	public int animSet;
	public int animState;
	
	// NPCs
	
	public int aiMiscData;
	public int fpCollReactBlend;
	public static int sharkLevel;

	public static int[] fpPlayerMouthPos = new int[2];

	public static int[] tempRect = new int[4];
	
	public static final int cfpJetSkiSurfaceOffsetY = FixedPoint.stringToFP("2.5");
	public static final int cfpJetSkiAccell = FixedPoint.stringToFP("32");
	public static final int cfpJetSkiMaxSpeedY = FixedPoint.stringToFP("5");
	public static final int cfpJetSkiFXSpawnOffsetX = FixedPoint.stringToFP("2");
	public static final int cfpJetSkiFXSpawnOffsetY = FixedPoint.stringToFP("3");
	
	//------------------------------------------------------------------------

	// The fixed point multiplies below round towards zero when the signs of
	// the operands differ.

	public void goTowardsPoint(int fpDesiredX, int fpDesiredY, boolean reverse)
	{
		// Get speed parameters.
		
		int fp_dt = GameApp.fp_deltatime;
		int fpMoveSpeed = this.fpMoveSpeed;
		
		// Calculate desired velocity values.
		
		int fpSpdx = fpDesiredX - fpPos[0];
		int fpSpdy = fpDesiredY - fpPos[1];
		int fpSpeed = (int)((long)fpSpdx * fpSpdx >> 16) + (int)((long)fpSpdy * fpSpdy >> 16);
		fpSpeed = FixedPoint.sqrt_bits(fpSpeed);
		int fpDesiredVelX = 0, fpDesiredVelY = 0;
		
		// Zero distance to the target leaves the desired velocity at zero instead of dividing by
		// zero.
		if (fpSpeed > 0)
		{
			// This divides the offset by its length to get a unit direction, then scales it by
			// fpMoveSpeed. For example, an offset of (3, 4) gives (0.6, 0.8) times the speed.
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
		
		int movementFlags = typeData[animSet][9];
		
		// Movement flag bits 0 and 1 in typeData column 9 restrict this type to horizontal travel.
		if ((movementFlags & 3) != 0)
		{
			fpDesiredVelY = 0;
		}

		// Lerp desired velocity if in collision reaction.

		if (fpCollReactBlend > 0)
		{
			int colReactBlend = fpCollReactBlend;
			
			// The blend is doubled and capped at 1.0 (65536), so any reaction blend of 0.5 or more
			// gives the full weight.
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
		int fpMaxRot = typeData[animSet][6];
		
		// Velocity is negated only while facing and rotation are worked out, so a reversing object
		// faces away from its movement. It is restored after.
		if (reverse)
		{
			fpVel[0] = -fpVel[0];
			fpVel[1] = -fpVel[1];
		}
		
		if (fpMaxRot > 0)
		{
			// Rotate towards the facing direction.

			pointInDirection(fpVel[0], fpVel[1], fpMaxRot, moveXOnly, faceMovementDir);
		}
		else
		{
			if (moveXOnly)
			{
				// Only the move states 2 and 12 start a turn animation, and only when the
				// direction disagrees with the current facing.
				if (((animState == 2) || (animState == 12)) && ((fpVel[0] < 0) != facingLeft))
				{
					nextAnimState(3);
				}
			}
			else
			{
				// Flip facing direction.
		
				facingLeft = (fpVel[0] <= 0);
			}
		}
		
		// This restores the true velocity. Without it the object would move backwards on the next
		// update.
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
		int fpStickLengthSqrt = FixedPoint.sqrt_bits(fpStickLength);
		
		// A zero-length vector counts as pointing straight along +X, so the first rotation step
		// below gets a defined input.
		int fpVecNormalizedX = (fpStickLengthSqrt > 0) ? (int)(((long)vx << 16) / fpStickLengthSqrt) : 65536;
		
		// Find new rotation (a full turn is 256 units).
		
		fpRot = 64 * 65536 - FixedPoint.asinLut(fpVecNormalizedX);
		
		if (vx < 0)
		{
			// With a negative X component the angle is mirrored about a half turn (128 units) into
			// the other side.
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

			if (((animState == 2) || (animState == 12)) && ((vx < 0) != facingLeft))
			{
				nextAnimState(3);
			}
		}
		else
		{
			facingLeft = (vx < 0);
		}
		
		if (!facingLeft)
		{
			// Negating when facing right keeps the clamp below symmetric for both facings. Sprites
			// facing left use the unflipped angle.
			fpRot = -(fpRot);
		}

		// A limit of a quarter turn or more means no clamping. Smaller limits keep the tilt within
		// plus or minus fpMaxRot of level.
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
		
		// The turn animation (state 3) is always drawn level, whatever the movement direction.
		if (animState == 3)
		{
			fpRot = 0;
		}
		
		// Rotate towards the facing direction.
		
		if (faceMovementDir)
		{
			int fp_dt = GameApp.fp_deltatime;
			// The turn rate is 64 units per second (a quarter turn) scaled by the frame delta. The
			// angle eases from the stored rotation instead of snapping to it.
			fpRot = GameLogic.moveAngle(fpOldRot, fpRot,
					(((0x400000 ^ fp_dt) & 0x8000000) != 0)
					? -(int)(-4194304L * fp_dt >> 16)
					: (int)(4194304L * fp_dt >> 16));
		}
	}

	//------------------------------------------------------------------------
	
	public void updateJetSkiBounce()
	{
		// aiMiscData holds the jet ski's own vertical velocity between frames. It is written back
		// below.
		int fpVelY = aiMiscData;
		int fp_dt = GameApp.fp_deltatime;
		
		// The resting height is 2.0 - 2.5 = -0.5, half a unit above the water line.
		int fpDesiredHeight = cfpWaterHeight - cfpJetSkiSurfaceOffsetY;
		int fpDiff = fpPos[1] - fpDesiredHeight;

		// Short of the resting height, a constant 70.0 per second (0x460000) pulls it down. Past
		// it, a spring of 32 times the distance pushes it back, giving a bob.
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

			// The bite box is a square of side (4 / 4) * fpScale, centred on the player's mouth.
			// At scale 1.0 it is 1 unit wide.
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
				
				// If the jet ski is moving down faster than the player, it is set to the player's
				// speed minus a quarter of the difference, and the stored velocity is updated to
				// match.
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
		
		// The splash band runs from 1.0 below to 0.5 above the resting height. Outside the band,
		// wake effects only appear when past the resting height.
		if ((fpHeightDiff < 32768) && (fpHeightDiff > -65536))
		{
			// Check jetski speed threshold. Only show water splash at
			// high speed.
		
			int fpSpeed = (fpVel[0] < 0) ? -fpVel[0] : fpVel[0];
			
			// Splashes need a horizontal speed above 10.0 in either direction.
			if (fpSpeed > (10 * 65536))
			{
				doSplashFX(8, fpSplashFXSpawnPosX);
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
		// Only object type 1 at shark level 6 or above gets doubled effects, placed 2 units either
		// side of posX.
		boolean largeFX = ((objType == 1) && (sharkLevel >= 6));
		
		// Types 0, 2, 4 and 7 also play a sound. Types 0 and 2 also vibrate. Unknown types do
		// nothing.
		switch (type)
		{
			case 0:
				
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
				
			case 1:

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
				
			case 2:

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
				
			case 3:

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
				
			case 4:
			
				GameScreen.effects.create(17, 10, posX, cfpWaterHeight - (65536 * 2));
			
				SoundBank.sfxPlay(16, false, 100, 0);
				break;
				
			case 5:
				
				GameScreen.effects.create(20, 1, posX, cfpWaterHeight);
				
				break;

			case 6:
				
				GameScreen.effects.create(20, 1, posX, cfpWaterHeight);
				
				break;
				
			case 7:
				
				GameScreen.effects.create(17, 4, posX, cfpWaterHeight - (65536 * 2));
				
				SoundBank.sfxPlay(16, false, 100, 0);
				break;
				
			case 8:
				
				GameScreen.effects.create(27, 1, posX, cfpWaterHeight);

				break;
		}
	}
	
	//------------------------------------------------------------------------------
	
	public void checkStartAmbientLoop()
	{
		switch (animSet)
		{
			case 1:
			case 12:
				
				// The loop starts when the active count reaches exactly 1, so it plays once per
				// group, not per NPC. Types 1 and 12 share one loop and one count.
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
		switch (animSet)
		{
			case 1:
			case 12:
				
				// This stops the shared loop only when no NPC of the group is left. It must be
				// called after the count is decremented.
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
		boolean playLow = false, playCritical = false;
		boolean isPlayingLow = SoundBank.sfxIsLooping(39);
		boolean isPlayingCritical = SoundBank.sfxIsLooping(38);
		
		// At zero health or below, neither heartbeat plays. Critical takes precedence over low, so
		// at most one is wanted.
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
			// Unlisted ids return an empty string. Some ids share a name (1 and 12, 11 and 35, 15
			// and 22, 8 and 25).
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
		// Only sets 0 and 1 with types 0 to 9 have names. Anything else gives an empty string.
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

}

//-----------------------------------------------------------------------------
