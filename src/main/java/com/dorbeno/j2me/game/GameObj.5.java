package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

class GameObj {

    public static GameLogic game = null;
    public AnimSprite animSprite = null;

    boolean hidden;
    public int animSet;
    public int animState;
    public int fpAnimScaleRate;
    public int fpAnimStateTime;
    public boolean facingLeft;

    public int fpScale;
    public int[] fpPos = new int[2]; // location of obj (in game world)

    public int[] fpVel = new int[2]; // current velocity

    public int fpMoveSpeed; // current movement speed

    public int fpInitSpeed; // default movement speed

    public int fpEvadeSpeed;

    public int fpScaleWibbleRate;
    public int fpScaleWibblePhase;

    public int[] fpAIHomePos = new int[2];
    public int fpAIWanderRangeX;
    public int fpAIWanderRangeY;
    public int fpAIWanderPhaseY;

    public int fpAIMaxChaseRange;

    public int fpPuffTimer;

    public int fpEvadeTimer;

    public static int playerNumShakesRequired;
    public static int playerShakeCount;
    public static int playerTotalEaten;
    public static int[] playerTotalSpecificEaten = new int[74];

    public int aiMiscData;
    public int fpAIMiscTimer;

    public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");

    public int spawner; // -1 if not spawned by any spawner

    public int objType;
    public int aiState;

    public int fpFadeAlpha;

    /**
     * Fade rate is 1.0 divided by the fade time in 16.16. 4294967296 is 65536 squared, so a fade
     * time of 65536 gives a rate of 65536, which is full alpha per second.
     */
    public static final int cfpDeathFadeRate = (int)((4294967296L) / cfpDeathFadeTime);

    public int loopCounterType;
    public int loopCounter;

    public static final int cfpMouthDeathLimitX = FixedPoint.stringToFP("1");
    public static final int cfpMouthDeathLimitY = FixedPoint.stringToFP("0");
    public static final int cfpMouthDeathSuckInRate = FixedPoint.stringToFP("8");

    public static final int cfpSwallowStartTime = FixedPoint.stringToFP("0.25");
    public static final int cfpSwallowRate = FixedPoint.stringToFP("6");
    public static final int cfpSwallowMaxRange = FixedPoint.stringToFP("4");

    public GameObj aiTargetObj;
    public GameObj detachedChild;
    public GameObj detachedParent;

    public static int[] fpPlayerMouthPos = new int[2];

    public int numGibsSpawned;

    public static final int cfpDefaultPostDeathTime = FixedPoint.stringToFP("3");
    public static final int cfpSubPostDeathTime = FixedPoint.stringToFP("5");

    public static final int cfpPostDeathFadeTime = FixedPoint.stringToFP("1");

    public static final int cfpFishermanFallSpeedX = FixedPoint.stringToFP("6.0");
    public static final int cfpFishermanTreadWaterOffsetY = FixedPoint.stringToFP("1");

    public void updateAnimState() {

        // update animation state time
        fpAnimStateTime += GameApp.fp_deltatime;

        // animate scale
        if (objType == 17 || animSet == 52) {
            // Fixed-point multiply in 16.16: the XOR of the two operands' bit 27 picks a sign path
            // so the right shift is done on a positive product. For example, a rate of 65536 (1.0)
            // times a delta of 32768 (0.5) adds 32768 to the phase.
            if (((fpScaleWibbleRate ^ GameApp.fp_deltatime) & 0x8000000) != 0) {
                fpScaleWibblePhase += -(int)((long)-fpScaleWibbleRate * (long)GameApp.fp_deltatime >> 16);
            } else {
                fpScaleWibblePhase += (int)((long)fpScaleWibbleRate * (long)GameApp.fp_deltatime >> 16);
            }
            // Keeps the phase in the low 24 bits, so it wraps instead of growing without bound.
            fpScaleWibblePhase &= 0xFFFFFF;
        }


        // update animation state on individual basis
        switch (animState) {
            case 2:

                if (animSet == 14) {
                    // alternate between two looping animations
                    if (checkAnimLooped()) {
                        loopCounter--;
                        if (loopCounter <= 0) {
                            if (loopCounterType == 0) {
                                playAnim(13, true, false);
                                loopCounterType = 1;
                                loopCounter = 5;
                            } else {
                                playAnim(2, true, false);
                                loopCounterType = 0;
                                loopCounter = 2;
                            }
                        }
                    }
                }

                if (objType == 3) {
                    // check to see if it should make a splash near the water surface
                    if (Math.abs(fpPos[1] - cfpWaterHeight) < 131072) {
                        if (GameLogic.randRange(0, 100) < 25) {
                            doSplashFX(5, fpPos[0] + (GameLogic.randBoolean() ? 131072 : -131072));
                        }
                    }
                }
                break;
            case 3:

                // check if animation finished
                if (checkAnimFinished()) {
                    // reverse facing direction
                    facingLeft = !facingLeft;
                    fpAnimScaleRate = 65536;
                    if (objType == 3 && aiState == 4) {
                        nextAnimState(12);
                    } else {
                        nextAnimState(2);
                    }
                }
                break;
            case 4:

                // check if animation finished
                if (checkAnimFinished()) {
                    // some objs need to be shaken before kill - if required, then switch to shake state
                    if (playerNumShakesRequired > 0) {
                        fpAnimScaleRate = 65536;
                        // biteKill can reset the shake count, so it is saved here and put back
                        // after entering the shake state. This keeps shakes already counted.
                        int temp = playerShakeCount;
                        biteKill();
                        nextAnimState(9);
                        playerShakeCount = temp;
                    } else {
                        biteKill();
                    }
                }
                break;
            case 6:
                if (checkAnimFinished()) {
                    nextAnimState(2);
                }
                break;
            case 7:
                if (objType == 1) {
                    // if playing the real game, then move on once the animation finished
                    if (game.gameState == 2 && checkAnimFinished()) {
                        game.nextGameState(3);
                    }
                    break;
                }

                // Column 7 of the type row is the death style that aiGotoStateDie acted on. 3
                // means swallowed, 4 means the obj splits in two, and 5 means it fades and tells
                // the crab boss controller.
                int fallAnimState = typeData[animSet][7];
                if (fallAnimState == 3) {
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
                    // Mouth limits scale with the player's scale. At a scale of 65536 the X limit
                    // is 1.0 and the Y limit is always 0, so Y is pulled to the mouth centre line.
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
                    // Only offsets outside the band of plus or minus the limit are moved, and each
                    // one is moved only toward the nearest edge of that band.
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
                        // The limit is computed, but the throat drift below adds to X every frame
                        // with no clamp.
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

                    if (game.player.animState == 3) {
                        hidden = true;
                    }
                }

                if (fallAnimState == 4) {
                    if (checkAnimFinished()) {
                        // animation finished
                        nextAnimState(18);
                        // The two halves start 7.0 units apart in X and fly apart horizontally at
                        // opposite speeds. This half is pushed forward by the offset and the new
                        // half spawns at the old spot.
                        fpVel[0] = facingLeft ? 65536 : -65536;
                        fpVel[1] = 131072;
                        int fpOffsetX = facingLeft ? 458752 : -458752;
                        fpPos[0] += fpOffsetX;
                        // spawn a second obj to bounce off to the other side
                        GameObj jetSkier = game.allocateGameObj();
                        jetSkier.initNewObj(18, fpPos[0] - fpOffsetX, fpPos[1], -1, -1);
                        jetSkier.aiGotoStateDie();
                        jetSkier.nextAnimState(18);
                        jetSkier.fpVel[0] = -fpVel[0];
                        jetSkier.fpVel[1] = 196608;
                        jetSkier.facingLeft = facingLeft;
                    }
                    break;
                }

                if (fallAnimState == 5) {
                    // Deleted after 4.0 seconds. Between 3.0 and 4.0 seconds, alpha falls linearly
                    // from 1.0 to 0. For example, at 3.5 seconds the alpha is 0.5.
                    if (fpAnimStateTime > 262144) {
                        game.crabBossController.notifyDeleted();
                        requestDelete();
                    } else if (fpAnimStateTime > 196608) {
                        // fade out
                        fpFadeAlpha = 262144 - fpAnimStateTime;
                    }
                    break;
                }

                spawnRandomBlood();
                // check if player still collecting this obj
                boolean eatInterrupted = game.player.animState != 4 && game.player.animState != 9;
                if (playerNumShakesRequired <= playerShakeCount || eatInterrupted) {

                    // Anim set 13 does not vanish here. It switches to the post-death state and
                    // rises at 4.0 units per second with two effects.
                    if (animSet == 13) {
                        nextAnimState(18);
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
                        if (game.player.animState == 9) {
                            if (fallAnimState == 3 && animSet != 13) {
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
            case 9:
                if (checkAnimLooped()) {
                    // increase shake count
                    playerShakeCount++;
                    // Every third loop, at counts 2, 5, 8 and so on, one required shake is removed
                    // while at least two would still remain. The state then goes back to bite (4).
                    if (playerShakeCount % 3 == 2) {
                        // reduce required shakes by one
                        if (playerNumShakesRequired > playerShakeCount + 1) {
                            playerNumShakesRequired--;
                            nextAnimState(4);
                        }
                    }

                    // if required number of shakes met then go back
                    if (playerShakeCount >= playerNumShakesRequired) {
                        playerNumShakesRequired = 0;
                        fpAnimScaleRate = 65536;
                        nextAnimState(2);
                    }
                }
                break;
            case 10:
                if (checkAnimFinished()) {
                    fpPuffTimer = 196608; // 3 seconds puffed time left
                    nextAnimState(2);
                }
                break;
            case 12:
                // check to see if it should make a splash near the water surface
                if (objType == 3) {
                    if (Math.abs(fpPos[1] - cfpWaterHeight) < 131072) {
                        if (GameLogic.randRange(0, 100) < 25) {
                            doSplashFX(5, fpPos[0] + (GameLogic.randBoolean() ? 131072 : -131072));
                        }
                    }
                }
                break;
            case 13:
                // check if animation finished
                if (checkAnimFinished()) {

                    // check if lunge has struck anything
                    checkAttackCollisionVsShark();

                    // normalise vector to unit length and scale it by 4
                    VecMath.norm2d(fpVel, fpVel);
                    // After norm2d the vector has length 1.0. Multiplying by 262144 (4.0) gives a
                    // speed of 4 units per second.
                    fpVel[0] = ((fpVel[0] ^ 0x40000) & 0x8000000) != 0 ? -(int) (-fpVel[0] * 262144L >> 16)
                            : (int) (fpVel[0] * 262144L >> 16);
                    fpVel[1] = ((fpVel[1] ^ 0x40000) & 0x8000000) != 0 ? -(int) (-fpVel[1] * 262144L >> 16)
                            : (int) (fpVel[1] * 262144L >> 16);

                    nextAnimState(2);
                }
                break;
            case 14:
                if (checkAnimFinished()) {
                    checkAttackCollisionVsShark();
                    nextAnimState(2);
                }
                break;
            case 15:
                if (checkAnimFinished()) {
                    nextAnimState(2);
                } else if (animSprite.getFrame() == 3) {
                    // attack frame
                    checkAttackCollisionVsShark();
                }
                break;
            case 16:
                if (checkAnimFinished()) {
                    nextAnimState(2);
                }
                break;
            case 17:

                // spawn the projectile part way through the animation
                if (aiMiscData == 1) {
                    // Fires once at 0.75 seconds. aiMiscData is a one-shot flag that the attacker
                    // must set to 1 beforehand.
                    if (fpAnimStateTime > 49152) {
                        aiMiscData = 0;
                        game.spawner.spawnProjectile(this);
                    }
                }

                if (checkAnimFinished()) {
                    nextAnimState(1);
                }
                break;
            case 18:

                if (objType == 5) {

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
            case 8:
                if (checkAnimFinished()) {
                    // tread water at the surface
                    fpPos[1] = cfpWaterHeight + cfpFishermanTreadWaterOffsetY;
                    fpVel[0] = 0;
                    fpVel[1] = 0;

                    nextAnimState(2);
                    doSplashFX(2, fpPos[0]);
                }
                break;
        }
    }

    /**
     * Column 8 of the type row indexes bloodTable, and 0 means no blood. Each row holds two effect
     * ids picked at random and a percent chance as a 16.16 value, compared against randRange(0,
     * 100).
     */
    public void spawnRandomBlood() {
        int bloodTableIndex = typeData[animSet][8];
        if (bloodTableIndex != 0) {
            int[] row = bloodTable[bloodTableIndex];
            if (GameLogic.randRange(0, 100) < row[2]) {
                GameScreen.effects.create(GameLogic.randBoolean() ? row[0] : row[1], 1, fpPos[0], fpPos[1]);

                // occasionally spawn some gibs
                if (objType == 3) {
                    // At most two gibs are spawned per obj, and each has about a 10% chance when
                    // blood spawns.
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

                if (animSet == 13 && animState == 7 && (fpAnimStateTime < 65536)) {
                    GameScreen.effects.create(1, 4, fpPos[0], fpPos[1]);
                }
            }
        }
    }

    public void aiGotoStateNone() {
        aiState = 0;
    }

    public void aiGotoStateIdle() {
        aiState = 1;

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

    public void aiInitStateWander(int fpTargetX, int fpTargetY, int fpRangeX, int fpRangeY) {

        aiState = 2;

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

    public void aiGotoStateWander() {
        aiState = 2;

        fpMoveSpeed = fpInitSpeed;
        fpAnimScaleRate = 65536;
    }

    public void aiGotoStateChase(GameObj cTarget) {
        aiState = 3;

        aiTargetObj = cTarget;

        if (objType == 5) {
            fpAIMiscTimer = 196608;
            aiMiscData = 0;
        }
    }

    /**
     * rangeAvoidSqu is stored as the chase range, and the name suggests a squared distance.
     */
    public void aiGotoStateEvade(GameObj cFeared, int rangeAvoidSqu) {
        aiState = 4;

        // have something to flee from
        aiTargetObj = cFeared;
        fpAIMaxChaseRange = rangeAvoidSqu;

        // evade speed
        fpMoveSpeed = fpEvadeSpeed;

        int nextAnimState;
        // check object type
        if (objType == 3) {
            fpAnimScaleRate = 65536;
            nextAnimState = 12;
        } else {
            fpAnimScaleRate = 131072;
            nextAnimState = 2;
        }

        fpEvadeTimer = 65536;

        // The anim is restarted only when it changes, so an evade that is already running keeps
        // its animation.
        if (animState != nextAnimState) {
            nextAnimState(nextAnimState);
        }
    }

    /**
     * Re-entry is ignored while already dying, so kills, points and achievements are counted once.
     */
    public void aiGotoStateDie() {

        if (aiState == 5) {
            return;
        }

        playerTotalEaten++;
        playerTotalSpecificEaten[animSet]++;

        game.checkSomethingEatenAchs(objType == 3);

        // The local array shadows the static table and holds only this anim set's row. Column 16
        // is the health passed with the points.
        int typeData[] = GameObj.typeData[animSet];

        // add up health and score
        int iScoreValue = this.getPointsForKill();
        // don't bother calling this function if there is no score for it
        if (iScoreValue > 0) {
            game.player.awardPointsAndHealth(iScoreValue, typeData[16]);

            // update consecutive kill count
            game.updateKillChain();
        }

        // splash if near the water surface
        if (objType == 3) {
            if (Math.abs(fpPos[1] - cfpWaterHeight) < 131072) {
                doSplashFX(4, fpPos[0]);
            }
        }

        // dissociate from detached parent if there is one
        if (detachedParent != null) {
            detachedParent.detachedChild = null;
            detachedParent = null;
        }

        int deathAnimState = typeData[7];
        // A death style of 0 means the obj is removed at once with no death animation. Bonus
        // objects (type 9) are collected first.
        if (deathAnimState == 0) {
            if (typeData[8] != 0) {
                GameScreen.effects.create(6, 1, fpPos[0], fpPos[1]);
            }
            // check to see if it was a bonus and trigger
            if (objType == 9) {
                collectBonus();
            }
            requestDelete();
        } else {
            // death anim to play
            fpAnimScaleRate = 65536;
            aiState = 5;
            nextAnimState(7);
            if (deathAnimState == 2) {
                fpVel[0] = 0;
                fpVel[1] = 131072;
            } else if (deathAnimState == 3) {
                // remember position relative to the player's mouth
                fpAIHomePos[0] = fpPos[0] - fpPlayerMouthPos[0];
                fpAIHomePos[1] = fpPos[1] - fpPlayerMouthPos[1];
                fpVel[0] = 0;
                fpVel[1] = 0;
            } else if (deathAnimState == 4) {
                fpVel[0] = 0;
                fpVel[1] = 131072;
                GameScreen.effects.create(5, 1, fpPos[0], fpPos[1]);
            }
        }
    }

    /**
     * This awards points and a kill chain like aiGotoStateDie, but it does not change state and is
     * not limited to one call.
     */
    public void aiNotifyGiantCrabDied() {

        playerTotalEaten++;
        playerTotalSpecificEaten[animSet]++;

        game.checkSomethingEatenAchs(false);

        int typeData[] = GameObj.typeData[animSet];

        // add up health and score
        int iScoreValue = this.getPointsForKill();
        game.player.awardPointsAndHealth(iScoreValue, typeData[16]);

        // update consecutive kill count
        game.updateKillChain();
    }

    public void aiGotoStateFallOutOfBoat() {
        aiState = 6;
        nextAnimState(8);
        // set horizontal velocity to send man flying
        fpVel[0] = -cfpFishermanFallSpeedX;
    }

    public void aiGotoStatePuff() {
        aiState = 7;
        nextAnimState(10);
        // While puffed, the obj moves at half its default speed.
        fpMoveSpeed = fpInitSpeed >> 1;
    }

    public void aiGotoStateLunge() {
        aiState = 9;
        nextAnimState(13);

        // Anim set 29 gets a negative speed, which flips the lunge direction backwards.
        if (animSet == 29) {
            fpMoveSpeed = -524288;
        } else {
            fpMoveSpeed = 2097152;
        }

        // normalise and scale by half the move speed
        VecMath.norm2d(fpVel, fpVel);
        // The velocity is the unit vector times half the move speed. For example, 2097152 (32.0)
        // gives a length of 16.0, and for set 29 it gives -8.0.
        fpVel[0] = ((fpVel[0] ^ fpMoveSpeed / 2) & 0x8000000) != 0 ? -(int) ((long) -fpVel[0] * (fpMoveSpeed / 2) >> 16)
                : (int) ((long) fpVel[0] * (fpMoveSpeed / 2) >> 16);
        fpVel[1] = ((fpVel[1] ^ fpMoveSpeed / 2) & 0x8000000) != 0 ? -(int) ((long) -fpVel[1] * (fpMoveSpeed / 2) >> 16)
                : (int) ((long) fpVel[1] * (fpMoveSpeed / 2) >> 16);
    }

    /**
     * Row 0 is empty and is never read, because the caller skips index 0.
     */
    public static int[][] bloodTable = {
            new int[]{
            }, // index 0 (none)
            new int[]{
                    6, 10, 1638400
            }, // index 1
            new int[]{
                    7, 11, 2621440
            }, // index 2
            new int[]{
                    8, 12, 3932160
            }, // index 3
            new int[]{
                    9, 12, 3932160
            }, // index 4

            new int[]{
                    22, 23, 2621440
            }, // index 5
    };


}
