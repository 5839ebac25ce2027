package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.GfxUtils;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;

// Game object class
class GameObj
{
    // static members
    public static GameLogic game                = null;
    public static int [][]  bonusItemScoreTable = new int [][]{{250, 500, 1000, 2250, 3500, 4500, 6000, 8000, 12500, 25000}, 
                                                                {500, 1000, 2000, 4500, 7000, 9000, 12000, 16000, 25000, 50000}};
    public static final int cfpChargeDrainRate        = FixedPoint.stringToFP("0.24"); // boost drain per second
    public static final int cfpChargeRestoreRate      = FixedPoint.stringToFP("0.1"); // boost regeneration per second
    public static final int cfpSmallSharkChargeScale  = FixedPoint.stringToFP("0.5"); // scale factor for charge boost for small sharks
    public static final int cfpWaterHeight            = FixedPoint.stringToFP("2.0"); // Y-pos of the water line
    public static final int cfpPlayerPoisonTime       = FixedPoint.stringToFP("2.5");
    /**
     * Poison amount divided by poison time in 16.16: the amount is shifted up by 16 in a long
     * before dividing so the quotient stays in fixed point. It reads cfpJellyfishPoisonAmount, so
     * that constant must already be initialised when this field is.
     */
    public static final int cfpPlayerPoisonRate       = (int) (((long) GameObj.cfpJellyfishPoisonAmount << 16) / GameObj.cfpPlayerPoisonTime);
    public static final int cfpPlayerDamageTintTime   = FixedPoint.stringToFP("1");
    public static final int cfpSharkBiteRange         = FixedPoint.stringToFP("4");
    public static final int cfpSharkBitePredictTime   = FixedPoint.stringToFP("0.2");
    public static final int cfpDefaultSeeSharkRangeX  = FixedPoint.stringToFP("12.5");
    public static final int cfpDefaultSeeSharkRangeY  = FixedPoint.stringToFP("8.0");
    public static final int cfpDefaultEvadeSharkRange = FixedPoint.stringToFP("25");
    public static final int cfpSwarmSeeSharkRangeX    = FixedPoint.stringToFP("6");
    public static final int cfpSwarmSeeSharkRangeY    = FixedPoint.stringToFP("6");
    public static final int cfpSwarmEvadeSharkRange   = FixedPoint.stringToFP("12");
    public static final int cfpBlowfishSeeSharkRangeY = FixedPoint.stringToFP("4");
    public static final int cfpDiverSeeSharkRangeX    = FixedPoint.stringToFP("4");
    public static final int cfpDiverSeeSharkRangeY    = FixedPoint.stringToFP("4");

    // shared temp vars
    public static int [] fpPlayerMouthPos = new int [2];
    public static int [] fpPlayerLastGoodPos = new int [2]; // last good player position
    public static int sharkLevel = 0, fpSharkLevelFrac = 0; // shark level
    public static int fpPlayerPoisonTimeRemaining = 0; // jellyfish poison applied to player
    public static int fpPlayerDamageTintTimeRemaining = 0, fpToxicDamageBlend = 0; // time for player to remain tinted after getting damage
    public static boolean playerBeached;                                // set when the player is beached
    public static int fpBeachedTextLockTimer = 0;                               // timer to prevent spamming of the player beached text
    public static int fpPlayerChargeLevel = 0, fpPlayerChargeScale = 0, fpPlayerChargeFactor = 0, fpPlayerChargeTime = 0;
    public static boolean playerChargeLock, playerToxicDamage = false;
    public static int [] tempRect = new int [4], tempRect2 = new int [4];	
    public static int playerNumShakesRequired = 0;
    public static int playerNumBonusItemsCollected = 0;
    public static int playerWhichBonusItemsCollected = 0;    

    // object data
    public int [] fpPos    = new int [2];
    public int [] fpVel    = new int [2];
    public int [] fpExtents = new int [4]; // bounding rect (x, y, width, height)
    public int objType;
    public int fpScale;
    public boolean facingLeft;
    public int animSet, animState, fpAnimScaleRate, aiState;
    public int fpHealth;
    public int fpEvadeDisableTimer; // while above zero the evade checks are skipped
    public int bonusFrame;  // sub-frame for bonus item object
    public boolean deleted = false;
    public int tintColor;

    // player update: beaching, bite checks, boost, health, tint and HUD
    private void updatePlayer()
    {
        int dt = GameApp.fp_deltatime;

        // Outside game state 2 only the health bar is refreshed; no movement, charge, health drain
        // or timers run.
        if (game.gameState != 2)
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
                // The beached flag is only acted on once the player is back at or below the water
                // line, which snaps the position to the last remembered good spot and clears the
                // flag.
                if (GameObj.playerBeached)
                {
                    playerBeached = false;
                    fpPos [0] = fpPlayerLastGoodPos [0];
                    fpPos [1] = fpPlayerLastGoodPos [1];
                }
                else
                {
                    // store the last good position of the player so we may restore future
                    fpPlayerLastGoodPos [0] = fpPos [0];
                    // The good position is only recorded while the player is not beached, so it
                    // never captures a spot reached while stranded.
                    fpPlayerLastGoodPos [1] = fpPos [1];
                }
            }

            // check to see if the player bites an enemy/object
            checkPlayerBite();

			// water splashes
			int fpWaterDiff = cfpWaterHeight - fpPos [1];

			// Splash only when within half a unit below to one unit above the water line (32768
			// and 65536 in 16.16) and moving faster than 10 units per second horizontally
			// (655360).
			if (fpWaterDiff < 32768 && 
				fpWaterDiff > -65536 &&
				((fpVel [0] < 0 ? -fpVel [0] : fpVel [0]) > 655360))
			{
				doSplashFX(6, fpPos [0]);
			}			

            // charge attack
            boolean chargePress = false;

            // With the on-screen dpad the boost comes from its button, otherwise from key mask
            // 2048.
            if((FrontEnd.dpad_enabled && (GameScreen.dpad_boost == true) ) || (FrontEnd.dpad_enabled == false) && BaseScreen.keysDown(2048))
            {
				// start or keep charging unless the charge is locked
				if (!playerChargeLock)
				{
					// A charge time of zero means no charge is running, so the start sound and
					// vibration fire once per press, not every frame.
					if (fpPlayerChargeTime == 0)
					{
						startCharge();
					}

                        chargePress = true;
                        // Holding the button keeps refilling the 0.1 s grace time, so the charge
                        // only ends 0.1 s after release or when the level runs dry.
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
                
                fpPlayerChargeFactor = fpPlayerChargeLevel;
                // This overwrites the value set on the line above: the factor depends only on the
                // shark level fraction, interpolated from 0.5 up to 1.0.
                fpPlayerChargeFactor = FixedPoint.linearInterpolate(fpSharkLevelFrac, cfpSmallSharkChargeScale, 65536);
                // Scale is factor plus 0.25, capped at 1.0 once the factor passes 0.75; e.g.
                // factor 0.5 gives scale 0.75.
                fpPlayerChargeScale = fpPlayerChargeFactor > 49152 ? 65536 : (fpPlayerChargeFactor + 16384);
                
                // Fixed-point multiply of rate by frame time: the product is widened to long
                // before the 16-bit shift, and when the sign test on the two operands fires the
                // magnitude is shifted and then negated, so the result rounds toward zero instead
                // of toward minus infinity. Example: 0.24 (15728) times dt 0.05 (3276) gives 786
                // per frame, a full charge of 65536 drains in about 4.2 s.
                fpPlayerChargeLevel -= ((cfpChargeDrainRate ^ dt) & 0x8000000) != 0
                        ? -(int) ((long) -cfpChargeDrainRate * dt >> 16) : (int) ((long) cfpChargeDrainRate * dt >> 16);

                // An empty charge locks boosting until the button is released, so holding the
                // button cannot restart it at zero.
                if (fpPlayerChargeLevel <= 0)
                {
                    fpPlayerChargeLevel = 0;
					playerChargeLock = true; // lock the charge so the player cannot charge until Fire button has been released
					fpPlayerChargeTime = 0;		
                            }
                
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
                    // With cheat 0 enabled the restore rate is doubled here; the unconditional add
                    // below runs on top in both cases.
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

                    // Clamp keeps the charge at most 1.0, which the boost bar reads as 100
                    // percent.
                    if (fpPlayerChargeLevel > 65536)
                    {
                        fpPlayerChargeLevel = 65536;
                    }
                }
            }

            // health drain over time (plus poison damage)
            int healthDrainRate = sharkTable [sharkLevel][7];

            if (fpPlayerPoisonTimeRemaining > 0)
            {
                healthDrainRate += cfpPlayerPoisonRate;
                // Poison time counts down to zero and never below it.
                fpPlayerPoisonTimeRemaining = (fpPlayerPoisonTimeRemaining - (int)dt) < 0 ? 0 : (fpPlayerPoisonTimeRemaining - (int)dt);
            }
            
            // subtract health
            int hp;
            // Same round-toward-zero fixed-point multiply as the charge drain.
            if (((healthDrainRate ^ dt) & 0x8000000) != 0)
            {
                hp = -(int) ((long) -healthDrainRate * dt >> 16);
            }
            else
            {
                hp = (int) ((long) healthDrainRate * dt >> 16);
            }
            fpHealth -= hp;

            if (fpHealth <= 0)
            {
                fpHealth = 0;
                // Guard so reaching zero health does not restart the death animation every frame.
                if (animState != 7)
                {
				    nextAnimState(7);
                }
            }
            
            // update the health bar            
            GameApp.gameScreen.setHealthBarPerc(fpHealth >> 1 < 0 ? -(-(fpHealth >> 1) >> 16) : fpHealth >> 1 >> 16); // note: divide by 2 because the player has double the potential life compared to the health bar			

            // update the effect of the jellyfish spell over time
            if (fpPlayerPoisonTimeRemaining > 0)
            {
                // this overrides every other tint

                int fpBlend = (int)(((long)fpPlayerPoisonTimeRemaining  << 16) / cfpPlayerPoisonTime);
                // Normalised remaining time 0..1 is multiplied by 4 and moved into the 24-bit
                // angle space of sinLut, giving several pulses over the poison period.
                fpBlend <<= 2;
                fpBlend = (fpBlend << 8) & 0xffffff;
                fpBlend = FixedPoint.sinLut(fpBlend);
                
                // map sin(x)  (-1..0..1) to (0..1..0..1) region using absolute operation for positive
                if (fpBlend < 0)
                {
                    // Taking the absolute value keeps the blend in 0..1 for the colour lerp.
                    fpBlend = -fpBlend;
                }

				tintColor = GfxUtils.lerpColour(fpBlend, 0xffffff, 0x80ff80);
            }
            else if (fpPlayerDamageTintTimeRemaining > 0)
            {
				// Ratio of remaining to total tint time, so the red fades from full to none over
				// one second.
				int t = (int)(((long)fpPlayerDamageTintTimeRemaining << 16) / cfpPlayerDamageTintTime);

				tintColor = GfxUtils.lerpColour(t, 0xffffff, 0xff6060);

                fpPlayerDamageTintTimeRemaining = (fpPlayerDamageTintTimeRemaining - dt) < 0 ? 0 : (fpPlayerDamageTintTimeRemaining - dt);
            }
            else if (GameObj.playerToxicDamage)
            {
				tintColor = GfxUtils.lerpColour(fpToxicDamageBlend, 0xffffff, 0xff3030);

                // Toxic damage must be re-flagged by inflictToxicCloudDamage each frame; clearing
                // it here lets the tint fade once the player leaves the cloud.
                playerToxicDamage = false;

                // The message only appears when the blend starts from zero, so it shows once per
                // exposure rather than every frame.
                if (fpToxicDamageBlend == 0)
                {
                    GameApp.gameScreen.addEatTextMessage("TOXIC!", -0x8000);
                }

                // The blend rises at 2.0 per second, reaching full red in 0.5 s, and falls at the
                // same rate below.
                fpToxicDamageBlend += ((0x20000 ^ dt) & 0x8000000) != 0 ? -(int) (-131072L * dt >> 16)
                        : (int) (131072L * dt >> 16);
                fpToxicDamageBlend = fpToxicDamageBlend < 65536 ? fpToxicDamageBlend : 65536;
            }
            else if (fpToxicDamageBlend > 0)
            {
				tintColor = GfxUtils.lerpColour(fpToxicDamageBlend, 0xffffff, 0xff3030);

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
                // Shake count is only meaningful in anim states 4 and 9; in any other state it is
                // cleared.
                if (animState != 4 && animState != 9)
                {
                    playerNumShakesRequired = 0;
                }
            }
			
            // update the HUD
            GameApp.gameScreen.setScoreText(game.playerScore);
			// Charge times 100 shifted down by 16 gives a whole percent; e.g. 0.5 (32768) gives
			// 50.
			GameApp.gameScreen.setBoostBarPerc(fpPlayerChargeLevel * 100 < 0 ? -(-(fpPlayerChargeLevel * 100) >> 16)
                    : fpPlayerChargeLevel * 100 >> 16);

			// update kill timer
			game.fpPlayerKillChainTimer -= dt;
            
            // When the kill chain timer runs out the chain resets.
            if (game.fpPlayerKillChainTimer <= 0)
            {
                game.resetKillChain();
            }

            // update the timer to prevent spamming of the player beached text message
            fpBeachedTextLockTimer = (fpBeachedTextLockTimer - dt) < 0 ? 0 : (fpBeachedTextLockTimer - dt);

            updatePlayerHeartbeatSound();
        }
    }

	public void startCharge()
	{
		// Gives the same 0.1 s grace time used while the button is held.
		fpPlayerChargeTime = 6553; // 0.1 in fixed point
		fpPlayerChargeFactor = fpPlayerChargeLevel;
		SoundBank.sfxPlay(32, false, 100, 0);
		FrontEnd.vibrate(50);
					}

	public void stopCharge()
	{
		fpPlayerChargeTime = 0;
		fpPlayerChargeFactor = 0;
		// Locking here forces a button release before the next charge can begin.
		playerChargeLock = true; // lock the charge so the player cannot charge until Fire button has been released
	}

    // player check bite
    private void checkPlayerBite()
    {
        // make a bounding box from the position of the player's mouth
        // check if it hits any other entities and the results of the collision

        if (animState != 2 &&
            animState != 3)
        {
            // Bites are only tested in anim states 2 and 3.
            return;
        }

        // scale the bite range with the player
        int fpBiteRange = cfpSharkBiteRange;

        // The bite box edge is 4 units at scale 1.0 and scales with the shark; e.g. scale 0.5
        // gives 2 units.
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

        // The mouth box is moved ahead by 0.2 s of velocity and centred on that point by
        // subtracting half its size.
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

                if (collTestRectVsRect(tempRect, tempRect2))
                {
                    biteFound = true;
                    // Only the first matching object triggers a bite; the loop does not resolve
                    // the object itself.
                    break;
                }
            }
        }

        // if a bite has been found perform some resolution on it
        if (biteFound)
        {
            // Biting from state 3 flips facing first so the bite plays as a U-turn.
            if (animState == 3)
            {
                // it's a quick U-turn instead.
                // switch the current facing.
                facingLeft = !facingLeft;
                fpAnimScaleRate = 65536;
            }

            nextAnimState(4);
        }
    }
	
    // AI defend logic
    private void checkEvade()
    {
        if (fpEvadeDisableTimer > 0)
        {
            // While the timer runs no evade checks are made, and it counts down to zero.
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
                // Only object types 2, 3, 5 and 11 can react; all others return here.
                case 2:
                case 3:
                case 5:
                case 11:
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
                    // Both ranges use the blowfish Y constant, giving a square 4 by 4 sight box.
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
                    // 983040 and 983040 are 15 by 15 units in 16.16.
                    fpSeeSharkRangeX = 983040;
                    fpSeeSharkRangeY = 983040;
                }
                break;

                case 26: // crab
                {
                    // 196608 and 262144 are 3 units across by 4 units high.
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

            // Sight is a box test on absolute distances per axis, not a circle.
            if ((dx <= fpSeeSharkRangeX) &&
                (dy <= fpSeeSharkRangeY))
            {
                // blowfish puff up if facing the player
                if (animSet == 7)
                {
                    // Recomputed with its sign since dx was made absolute above.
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
                    // Below minus 0.75 means the player is roughly straight behind.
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
                    if (aiState == 2)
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
        // Any damage ends the current kill chain.
        game.resetKillChain();

        // reduce the player's health
        fpHealth -= points < 0 ? -(-points << 16) : points << 16;
        fpAnimScaleRate = 65536;

        // Health clamps at zero and stops any charge before the death animation.
        if (fpHealth <= 0)
        {
            fpHealth = 0;
			stopCharge();
            nextAnimState(7);
        }
        else
        {
            // play the damage animation
            nextAnimState(6);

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
        int fpDamageThisFrame;
        if (((GameApp.fp_deltatime ^ fpToxicDamageRate) & 0x8000000) != 0)
        {
            fpDamageThisFrame = -(int) ((long) -fpToxicDamageRate * GameApp.fp_deltatime >> 16);
        }
        else
        {
            fpDamageThisFrame = (int) ((long) fpToxicDamageRate * GameApp.fp_deltatime >> 16);
        }
        
        // Toxic cloud damage scales with frame time and also ends the kill chain.
        game.resetKillChain();

        // reduce the player's health		
        fpHealth -= fpDamageThisFrame;

        if (fpHealth <= 0)
        {
            fpHealth = 0;
			stopCharge();
            nextAnimState(7);
        }
        else
        {
            playerToxicDamage = true;
        }
    }

    // award the player points and health
    public void awardPointsAndHealth(int points, int health)
    {
        int fpMaxHealth = 0;

        // Column 5 of the shark table holds the maximum health for the current level in whole
        // points.
        if (sharkTable [sharkLevel] [5] < 0)
        {
            fpMaxHealth = -(-sharkTable [sharkLevel] [5] << 16);
        }
        else
        {
            fpMaxHealth = sharkTable [sharkLevel] [5] << 16;
        }

        fpHealth += health < 0 ? -(-health << 16) : health << 16;
        // Health gains are capped at that maximum; points are added whatever the health.
        fpHealth = (fpHealth < fpMaxHealth) ? fpHealth : fpMaxHealth;
        
        // add to player's score
        game.playerScore += points;

        // check if player gains a promotion
        int maxSharkLevel = 9;

        if (sharkLevel < maxSharkLevel)
        {
            int tablePointsIndex;
                // Level 0 reads promotion thresholds from column 0 of the shark table, every other
                // level from column 1.
                if (FrontEnd.level == 0)
                {
                    tablePointsIndex = 0;
                }
                else
                {
                    tablePointsIndex = 1;
                }

            if (game.playerScore >= sharkTable [sharkLevel + 1] [tablePointsIndex])
            {
                // Scanning down from the top level finds the highest level the score reaches, so a
                // big award can skip several levels at once.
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
        
        // Each bonus frame sets its own bit, so collected items are tracked by frame independent
        // of the count.
        GameObj.playerWhichBonusItemsCollected |= (1 << this.bonusFrame);

        game.checkBonusAchs();
    }
}
