package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

/**
 * Shared by every object; the collision checks read GameLogic.player and this game's mine-alarm
 * fields. Positions, velocities and scales are 16.16 fixed point, so 65536 is 1.0.
 */
class GameObj {
    public static GameLogic game = null;

    public int[] fpPos = new int[2];
    public int fpRot;
    public int[] fpVel = new int[2];
    /**
     * Rectangle as x, y, width, height. The collision checks inset it by moving an edge by half an
     * offset and shrinking the size by the whole offset.
     */
    public int[] fpExtents = new int[4]; // used for collision checking
    public int fpScale;
    public boolean facingLeft;
    public int objType;
    public int animSet; // used for enemies (and aesthetics)
    public int animState; // used for enemies (and aesthetics)
    public int fpAIMiscTimer;
    public GameObj aiTargetObj = null;
    public boolean deleted = false;
    public int fpJoltScale;
    public int fpJoltPhase;
    public boolean joltLock;
    public int fpEvadeTimer;
    // reaction to a collision (used to ease in/out move constraints)
    // - set to 1.0 (65536) when a collision occurs
    public int fpCollReactBlend;
    // type of thing that spawned this
    public int spawner;
    // while above zero, collision responses are skipped
    public int tempCollIgnoreFrames;

    // temp stuff
    int[] fpNormal = new int[2];
    /**
     * Scratch direction shared by all objects, overwritten by every norm2d call, so its value is
     * only good within the method that just set it.
     */
    private static int[] fpDir;
    public static int[] tempPos = new int[2];
    public static int[] tempRect = new int[4];

    public static boolean playerBeached;
    /**
     * Sends the player back towards fpPlayerLastGoodPos on a ballistic arc. Horizontal speed is
     * fixed at 25.0 (1638400) and points towards the target, so fpTimeToBlock is never negative.
     * If the x difference is zero, the time is 0 and only x velocity and position change.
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
        // Time to cover the x gap, for example a 50.0 gap at 25.0 gives 2.0 (131072).
        int fpTimeToBlock = (int) (((long) fpDiffX << 16) / fpVel[0]);
        if (fpTimeToBlock > 0) {
            int fpDiffY = (fpPlayerLastGoodPos[1] - fpOldPos[1]);
            // vy = dy/t - 70.0*t/2, so y reaches the target after time t under a constant 70.0
            // (0x460000) pull. With t = 2.0 and dy = 0, vy = -70.0.
            fpVel[1] = (int) (((long) fpDiffY << 16) / fpTimeToBlock) - ((((fpWallTimePush ^ fpTimeToBlock) & 0x8000000) != 0
                    ? -(int) ((long) -fpWallTimePush * fpTimeToBlock >> 16)
                    : (int) ((long) fpWallTimePush * fpTimeToBlock >> 16)) >> 1);
            fpCollReactBlend = 65536;
            playerBeached = true;
        }
    }

    static public int[] fpPlayerLastGoodPos = new int [2];
    static public int[] playerTotalSpecificEaten = new int[74];
    static public int fpPlayerChargeFactor;
    /**
     * fpNormal must be unit length. The object is first put back at fpOldPos so the response
     * starts outside the wall.
     */
    private void collReact(int[] fpNormal, int[] fpOldPos) {
        if ((tempCollIgnoreFrames) > 0) {
            // just skip setting response until ready
            tempCollIgnoreFrames = 3;
        } else {
            fpPos[0] = fpOldPos[0];
            fpPos[1] = fpOldPos[1];

            int vx = fpVel[0];
            int vy = fpVel[1];
            // Speed is the root of the sum of the 16.16 squares of both velocity parts.
            int fpSpeed = FixedPoint.sqrt_bits((((vx ^ vx) & 0x8000000) != 0 ? -(int) ((long) -vx * vx >> 16)
                    : (int) ((long) vx * vx >> 16))
                    + (((vy ^ vy) & 0x8000000) != 0 ? -(int) ((long) -vy * vy >> 16) : (int) ((long) vy * vy >> 16)));
            VecMath.norm2d(fpDir, fpVel);
            // Dot product of the wall normal and the movement direction. A negative value means
            // moving into the wall.
            int fpSinVel = (((fpNormal[0] ^ fpDir[0]) & 0x8000000) != 0 ? -(int) ((long) -fpNormal[0] * fpDir[0] >> 16)
                    : (int) ((long) fpNormal[0] * fpDir[0] >> 16)) + (((fpNormal[1] ^ fpDir[1]) & 0x8000000) != 0
                    ? -(int) ((long) -fpNormal[1] * fpDir[1] >> 16) : (int) ((long) fpNormal[1] * fpDir[1] >> 16));

            // halve fast impacts
            if (fpSpeed > 131072) {
                // Above 2.0 (131072) the kept speed is halved, so a hard hit loses energy.
                fpSpeed >>= 1;
            }

            if (fpSinVel < 0) {
                // bounce off
                reflect2d(fpVel, fpNormal, fpDir);
                fpVel[0] = ((fpVel[0] ^ fpSpeed) & 0x8000000) != 0 ? -(int) ((long) -fpVel[0] * fpSpeed >> 16)
                        : (int) ((long) fpVel[0] * fpSpeed >> 16);
                fpVel[1] = ((fpVel[1] ^ fpSpeed) & 0x8000000) != 0 ? -(int) ((long) -fpVel[1] * fpSpeed >> 16)
                        : (int) ((long) fpVel[1] * fpSpeed >> 16);
                // vibrate only if not already reacting to a collision
                if (objType == 1 && fpCollReactBlend < 32768) {
                    FrontEnd.vibrate(50);
                }

                fpCollReactBlend = 65536;
            } else {
                if (objType == 1) {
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
            // Any collision response cancels an evasion in progress.
            fpEvadeTimer = 0;
        }
    }

    /**
     * The boat hit box is inset by half the scaled x offset on each side, and only its bottom is
     * trimmed by the y offset. No jolt starts while an earlier one is still in its phase.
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
                // joltLock lets one overlap give a single jolt. It is released only once the
                // rectangles stop overlapping.
                if (joltLock == false) {
                    joltLock = true;
                    // jolt time
                    // - big jolt when diving fast
                    VecMath.norm2d(fpDir, player.fpVel);
                    int fpSpeed = VecMath.len2d(player.fpVel);
                    // Only a mostly negative-y dive (y direction at or below -0.7) jolts the boat.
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
     * Only sub anim states 2 and 3 can be hit. The inset is symmetric on both axes.
     */
    private void checkSubCollisionVsShark() {
        GameObj player = GameLogic.player;
        if (animState == 2 || animState == 3) {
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
                // The normal points from the sub's centre to the player.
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
                    // The player is moved at once with the bounced velocity.
                    player.updateMovement();
                }

                // a charging player hitting the cockpit destroys the sub
                if (fpPlayerChargeFactor > 0) {
                    // The cockpit point is 2.0 units in from the edge the sub faces, raised or
                    // lowered along the hull rotation.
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
     * The crab pushes the player unless the crab is in anim state 7. The test uses the player's
     * centre point against the crab.
     */
    private void checkGiantCrabCollisionVsShark() {
        GameObj player = GameLogic.player;
        if (animState != 7 && collTestPoint(player.fpPos[0], player.fpPos[1])) {
            // push the player away from the crab, never downwards
            fpNormal[0] = player.fpPos[0] - fpPos[0];
            fpNormal[1] = player.fpPos[1] - fpPos[1];
            if (fpNormal[1] > 0) {
                fpNormal[1] = 0;
            }
            VecMath.norm2d(fpNormal, fpNormal);
            // Push speed is 4.0 along the normal.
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
     * The -0.7 threshold is compared with the y part of a unit direction.
     */
    public static final int cfpBoatJoltMinYDir = FixedPoint.stringToFP("-0.7");
    public static final int cfpBoatBigJoltSpeed = FixedPoint.stringToFP("20");
    // collision offsets, relative to scale
    public static final int cfpBoatCollOffsetX = FixedPoint.stringToFP("6");
    public static final int cfpBoatCollOffsetY = FixedPoint.stringToFP("2");
    public static final int cfpSubCollOffsetX = FixedPoint.stringToFP("4");
    public static final int cfpSubCollOffsetY = FixedPoint.stringToFP("2");

    public static final int cfpMineCollOffsetX = FixedPoint.stringToFP("3");
    public static final int cfpMineCollOffsetY = FixedPoint.stringToFP("2");

    public static final int cfpCrabAttackExtraHeight = FixedPoint.stringToFP("1.0");

    /**
     * A nonzero fpAIMiscTimer marks a mine that is counting down to self-destruct, so it can no
     * longer hit the player.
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
                // A quick per-axis check before squaring. Only mines beyond the threshold in
                // positive x or y relative to the player are rejected here. fpClosestMineDist2
                // holds a squared distance.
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
            // Here the player's rectangle is inset and tested against the mine, rather than the
            // mine's rectangle.
            tempRect[0] = otherRect[0] + (fpTempXOffset >> 1);
            tempRect[1] = otherRect[1] + (fpTempYOffset >> 1);
            tempRect[2] = otherRect[2] - (fpTempXOffset);
            tempRect[3] = otherRect[3] - (fpTempYOffset);
            if (collTestRect(tempRect)) {
                // hit player
                SoundBank.sfxPlay(1, false, 100, 0);
                GameScreen.effects.create(5, 1, fpPos[0], fpPos[1]);
                GameScreen.effects.create(3, 10, fpPos[0], fpPos[1]);
                player.inflictDamage(typeData[animSet][17]);
                // push the player away from the mine
                tempPos[0] = player.fpPos[0] - fpPos[0];
                tempPos[1] = player.fpPos[1] - fpPos[1];
                VecMath.norm2d(tempPos, tempPos);
                // Knockback of 16.0 (0x100000) away from the mine centre.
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
                // Deleted last, after the chain reaction and counters have read this mine.
                requestDelete();
            }
        }
    }

    public void setMineSelfDestructTimer(int fpSetValue) {
        fpAIMiscTimer = fpSetValue;
    }

    public void mineSelfDestruct() {
        GameScreen.effects.create(5, 1, fpPos[0], fpPos[1]);
        GameApp.gameScreen.addEatTextMessageAtWorldPos("BOOM!", -32768, fpPos);
        requestDelete();
    }

    /**
     * The countdown is distance * 1/16 (4096), for example a mine 32.0 away gets 2.0, so the blast
     * spreads outward. ignoreObject is the mine that already exploded.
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
     * The bill hurts only when the sailfish is in state 2 and the player is in state 2 or 4.
     */
    private void checkSailfishCollisionVsShark() {
        GameObj player = GameLogic.player;
        if ((animState == 2) &&
           ((player.animState == 2) ||
            (player.animState == 4))) {
            // get the tip of the sailfish's bill
            int tipx;
            // The bill tip is on the edge the fish faces, and its height follows the fish's
            // rotation.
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
            // A hit needs the player's centre within half the fish's width and height of the tip.
            if ((disty < (fpExtents[3] >> 1)) &&
                (distx < (fpExtents[2] >> 1))) {
                player.inflictDamage(typeData[animSet][17]);
                GameApp.gameScreen.addEatTextMessage("OUCH!", -32768);
                SoundBank.sfxPlay(53, false, 100, 0);
            }
        }
    }

    /**
     * Attacks land only while the player is in state 2 or 4.
     */
    private void checkAttackCollisionVsShark() {
        GameObj player = GameLogic.player;
        if ((player.animState == 2) ||
            (player.animState == 4)) {
            int[] checkRect = player.fpExtents;
            if (objType == 11) {
                // extra tall attack area, clamped to the shark's x position
                int deltaHeight = 0;
                // A zero-width strip at the player's x position. Its top is raised by 1.0 * crab
                // scale while its bottom stays at the player's bottom.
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
                player.inflictDamage(typeData[animSet][17]);
                GameScreen.effects.create((GameLogic.randBoolean() ? 8 : 12),
                        1, fpPos[0], fpPos[1]);
                GameScreen.effects.create(1,
                        1, fpPos[0], fpPos[1]);
                switch (animSet) {
                    case 9:
                        // Picks one sound id from 4 to 9.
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
                        // The boss controller must learn the snap landed.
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
}
