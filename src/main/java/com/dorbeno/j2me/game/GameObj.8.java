package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

class GameObj {

   // Object state.
   public int                 animState;
   public int                 fpAnimScaleRate;
   public boolean             facingLeft;
   public int[]               fpPos  = new int[2];
   public int[]               fpVel  = new int[2];
   public int                 fpRot;
   public int                 fpScale;
   public int                 objType;
   public int                 shoal;
   public int                 spawner;
   public int                 fpCollReactBlend;
   public int                 fpPuffTimer;

   // Extents rectangles.
   public int[]               fpExtents      = new int[4];
   public int[]               fpBasicExtents = new int[4];

   // Flags.
   public boolean             deleted = false;

   // Internal shared temporary values.
   public static int[]        tempPos  = new int[2];
   public static int[]        tempPos2 = new int[2];
   private static int[]       reverse;

   // Player state.
   static public int[]        fpPlayerMouthPos = new int[2];
   static public int          fpPlayerShakeSpeedScale;
   static public int          playerNumShakesRequired;
   static public int          sharkLevel;
   static public int          fpSharkLevelFrac;
   static public int          fpPlayerPoisonTimeRemaining;
   static public int          fpPlayerDamageTintTimeRemaining;
   static public int          fpPlayerChargeTime;
   static public int          fpPlayerChargeFactor;

   // Constants.
   static public final int    cfpWaterHeight              = FixedPoint.stringToFP("2.0");
   static public final int    cfpPlayerPoisonTime         = FixedPoint.stringToFP("2.5");
   static public final int    cfpSharkMouthOffsetX        = FixedPoint.stringToFP("3");
   static public final int    cfpSharkMouthOffsetY        = FixedPoint.stringToFP("1");
   static public final int    cfpSharkBiteRange           = FixedPoint.stringToFP("4");
   static public final int    cfpJetSkiBackOffset         = FixedPoint.stringToFP("3");
   static public final int    cfpPelicanBigCollBoxHeight  = FixedPoint.stringToFP("2");
   static public final int    cfpPelicanBigScoreHeight    = FixedPoint.stringToFP("3.5");
   static public final int    cfpWeedsFloorOffsetY        = FixedPoint.stringToFP("0.6");
   static public final int    cfpCoralFloorOffsetY        = FixedPoint.stringToFP("1.4");

   public static int[] tempRect = new int[4];

   static public GameLogic    game = null;

   public AnimSprite          animSprite           = null;
   public int                 animSet;

   // Dot product of the normalised direction to a point and the normalised velocity.
   public int dotFacingPoint(int[] in) {
       tempPos[0] = in[0] - fpPos[0];
       tempPos[1] = in[1] - fpPos[1];
       // Both vectors are normalised into the shared static temporaries, so this method is not
       // re-entrant, and any caller holding tempPos or tempPos2 loses their contents.
       VecMath.norm2d(tempPos, tempPos);
       VecMath.norm2d(tempPos2, fpVel);
       // Fixed-point multiply with 16 fractional bits, done per component on magnitudes so the
       // shift truncates toward zero for negative products. The sign test uses bit 27 (0x8000000),
       // not bit 31, so it reads the sign correctly only while both operands stay within 27-bit
       // magnitude.
       return (((tempPos[0] ^ tempPos2[0]) & 0x8000000) != 0 ? -(int) ((long) -tempPos[0] * tempPos2[0] >> 16)
               : (int) ((long) tempPos[0] * tempPos2[0] >> 16)) + (((tempPos[1] ^ tempPos2[1]) & 0x8000000) != 0
               ? -(int) ((long) -tempPos[1] * tempPos2[1] >> 16) : (int) ((long) tempPos[1] * tempPos2[1] >> 16));
   }

   // Extents functions.
   // ------------------

   public void getExtents(int[] out) {
       // Default extents are 4.0 in 16.16 (262144) when the sprite has no graphics, giving a 4x4
       // box centred on fpPos.
       int w = 262144;
       int h = 262144;
       if (animSprite.gfx != null) {
           w = animSprite.gfx.getClipRectWidth(animSprite.frame);
           h = animSprite.gfx.getClipRectHeight(animSprite.frame);
           // Clip rect sizes are in pixels; multiplying by 4096 converts them to 16.16 at 1/16
           // world unit per pixel, e.g. 32 px becomes 131072 (2.0).
           w *= 4096;
           h *= 4096;

           int scale = fpScale;
           if (animSet == 4 || animSet == 25) {
               // These anim sets get their collision box doubled, and a shoal member is doubled
               // again, so its box is four times the scaled frame size.
               scale <<= 1;
               if (shoal != -1) {
                  int [] s = game.spawner.spawners[spawner];
                  // Spawner fields 4 and 5 select the shoal case that also grants the shoal bonus
                  // in biteKill; here it only widens the box.
                  if (s [4] == 1 && s [5] == 0) {
                     scale <<= 1;
                  }
               }
           }
           else if (animSet == 8) {
               scale <<= 1;
           }
           else if (objType == 6 && animState == 11 &&
           		cfpWaterHeight - fpPos[1] > cfpPelicanBigCollBoxHeight) {
                scale <<= 1;
           }

           // Skipping the multiply at exactly 1.0 avoids truncation error on the common unscaled
           // case.
           if (scale != 65536) {
                w = ((w ^ scale) & 0x8000000) != 0 ? -(int) ((long) -w * scale >> 16) : (int) ((long) w * scale >> 16);
                h = ((h ^ scale) & 0x8000000) != 0 ? -(int) ((long) -h * scale >> 16) : (int) ((long) h * scale >> 16);
           }
       }

       // The result is {left, top, width, height}, centred on fpPos.
       out[0] = fpPos[0] - (w >> 1);
       out[1] = fpPos[1] - (h >> 1);
       out[2] = w;
       out[3] = h;
   }

   public void initBasicExtents() {
       ImageSequence gfx = AnimData.animSets [animSet] [0];
       // This uses frame 0 of the set's first sequence, so the basic extents ignore animation
       // frames; without graphics it falls back to 64 px, which is 4.0 units after the *4096.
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
    * This keeps the width and height from initBasicExtents and only re-centres the box on the
    * current position. It must follow initBasicExtents.
    */
   public void updateBasicExtents() {
       int w = fpBasicExtents[2];
       int h = fpBasicExtents[3];
       fpBasicExtents[0] = fpPos[0] - (w >> 1);
       fpBasicExtents[1] = fpPos[1] - (h >> 1);
   }

   public void snapToFloor() {
       TiledLevel tl = GameApp.gameScreen.tiledLevel;
       // The floor probe starts 0.25 above the object so an object already resting on the floor
       // still finds it.
       int testY     = fpPos[1] - 16384;
       int floorY    = tl.getFloorWorldSpace(fpPos[0], testY);
       // This places the object's bottom edge on the floor using the basic height, so
       // initBasicExtents must have run first.
       fpPos[1] = floorY - (fpBasicExtents[3] >> 1);

       if (animSet == 33) {
       	// Weeds and coral are pushed down slightly (0.6 and 1.4) so they sink into the floor
       	// instead of sitting on it.
       	fpPos[1] += cfpWeedsFloorOffsetY;
       }
       else if (animSet == 71) {
       	fpPos[1] += cfpCoralFloorOffsetY;
       }
   }

   public void snapToCeiling() {
       TiledLevel tl = GameApp.gameScreen.tiledLevel;
       // This mirrors snapToFloor: the probe starts 0.25 below, and the top edge is placed on the
       // ceiling.
       int testY     = fpPos[1] + 16384;
       int ceilY    = tl.getCeilingWorldSpace(fpPos[0], testY);
       fpPos[1] = ceilY + (fpBasicExtents[3] >> 1);
    }

    /**
     * The point test includes the far edges, while the rect tests below use strict inequalities,
     * so rects that only touch do not collide.
     */
    public boolean collTestPoint(int px, int py) {
       return px >= fpExtents[0] && py >= fpExtents[1] &&
               px <= fpExtents[0] + fpExtents[2] && py <= fpExtents[1] + fpExtents[3];
    }

    public boolean collTestRect(int[] in) {
       return in[0] < fpExtents[0] + fpExtents[2] &&
               in[1] < fpExtents[1] + fpExtents[3] &&
               in[0] + in[2] > fpExtents[0] &&
               in[1] + in[3] > fpExtents[1];
    }

    public boolean collTestObj(GameObj obj) {
       return collTestRect(obj.fpExtents);
    }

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

    public void refreshMouthPos() {
       // The mouth offset scales with the shark's fpScale. At 1.0 it is (3, 1).
       int offsetX = fpScale == 65536 ? cfpSharkMouthOffsetX
               : (((cfpSharkMouthOffsetX ^ fpScale) & 0x8000000) != 0 ? -(int) ((long) -cfpSharkMouthOffsetX * fpScale >> 16)
                       : (int) ((long) cfpSharkMouthOffsetX * fpScale >> 16));
       int offsetY = fpScale == 65536 ? cfpSharkMouthOffsetY
               : (((cfpSharkMouthOffsetY ^ fpScale) & 0x8000000) != 0 ? -(int) ((long) -cfpSharkMouthOffsetY * fpScale >> 16)
                       : (int) ((long) cfpSharkMouthOffsetY * fpScale >> 16));

       // In anim state 3 the mouth point is the shark's centre.
       if (animState == 3) {
           offsetX = 0;
           offsetY = 0;
       }
       else if (facingLeft) {
           // The offset is rotated approximately: only the sin term of the x offset is added to y,
           // and the x offset is not rotated. When facing left, the x offset and the sign of the
           // added term are both flipped.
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

    public boolean canBeBitten() {
        // These types can never be bitten, whatever their state.
        switch(objType) {
            case 1:
            case 4:
            case 5:
            case 7:
            case 8:
                return false;

            case 11:
                if (animSet == 27)
                    return false;

                // Type 11 is biteable in state 7 only if the state switch below allows it. Anim
                // set 27 of this type never is.
                return animState != 7;

            case 13:
                // A jet ski can only be bitten from behind, while facing the same way as the player.
                if (!((facingLeft ? ((fpPos[0] - fpPlayerMouthPos[0]) < -cfpJetSkiBackOffset) :
                                    ((fpPos[0] - fpPlayerMouthPos[0]) > cfpJetSkiBackOffset)) &&
                      (facingLeft == game.player.facingLeft)))
                	return false;
            // The type 13 checks above only filter. The state switch below still decides.
            break;
        }

        switch(animState) {
            case 1:
            case 11:
                // States 1 and 11 are biteable only for types 6 and 9.
                return (objType == 6 || objType == 9);

            case 2:
            case 3:
            case 10:
            case 12:
                return true;
        }

        return false;
    }

    private void biteKill()
    {
       int res;
       // The bite box is a square of side 4.0*fpScale centred on the mouth, so refreshMouthPos
       // must run before this.
       int fpBiteRange = fpScale == 65536 ? cfpSharkBiteRange
               : (((cfpSharkBiteRange ^ fpScale) & 0x8000000) != 0 ? -(int) ((long) -cfpSharkBiteRange * fpScale >> 16)
                       : (int) ((long) cfpSharkBiteRange * fpScale >> 16));

       tempRect[0] = fpPlayerMouthPos[0] - (fpBiteRange >> 1);
       tempRect[1] = fpPlayerMouthPos[1] - (fpBiteRange >> 1);
       tempRect[2] = fpBiteRange;
       tempRect[3] = fpBiteRange;

       int               numShakes = 0;
       // The shake speed scale is reset to 1.0 only when no shakes are pending. Otherwise it keeps
       // its slowest value across bites.
       if (playerNumShakesRequired <= 0) {
       	fpPlayerShakeSpeedScale = 65536;
       }
       boolean           damaged = false;
       boolean           jellyfishDamage = false;
       GameObj           damageObj = null;
       int               numKills = 0;
       int               killedType = -1;
       // The score is snapshotted so the eat text shows the total gained from every kill in this
       // bite, including shoal bonuses.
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
               // A state 10 or puffed object is eaten only at shark level 5 or above, or while
               // charging. Otherwise it damages the player instead.
               if ((obj.animState != 10 || sharkLevel >= 5 || fpPlayerChargeFactor != 0) &&
                  (obj.fpPuffTimer <= 0 || sharkLevel >= 5 || fpPlayerChargeFactor != 0)) {
                   if (obj.shoal != -1 && obj.objType != 17) {
                       int [] s = game.spawner.spawners[obj.spawner];
                       // The shoal bonus is paid once per shoal member eaten, as spawner count
                       // s[8] times the type's base points times the multiplier.
                       if (s [4] == 1 && 
                       		s [5] == 0 && 
                       			s [8] > 1) {
                           shoalBonus = true;
                           awardPointsAndHealth(s [8] * typeData[obj.animSet] [15] * game.scoreMultiplier, 0);
                           if (s [0] == 35) {
                           	superSardineShoal = true;
                           }
                       }
                   }

                   obj.aiGotoStateDie();
                   game.npcNumKilled[obj.animSet]++;
                   final int [] objData = typeData[obj.animSet];
                   final int shakeMin = objData[12];
                   final int shakeMax = objData[13];
                   // The required shakes scale with shark level between the type's min and max,
                   // and charging halves them. Across all kills in one bite the largest value
                   // wins.
                   int shakeScaled = FixedPoint.linearInterpolate(fpSharkLevelFrac, shakeMin, shakeMax);
                   if (fpPlayerChargeTime > 0) {
                   	shakeScaled >>= 1;
                   }

                   if (numShakes < shakeScaled) {
                   	numShakes = shakeScaled;
                   }

                   if (numShakes >= 1) {
                       // The lowest shake speed among the bitten objects is kept.
                       if (objData[14] < fpPlayerShakeSpeedScale) {
                       	fpPlayerShakeSpeedScale = objData[14];
                       }
                   }
                   else if (typeData[animSet] [7] != 0 && typeData[animSet] [8] != 0 &&
                            FrontEnd.instance.isCheatEnabled(1)) {
                       spawnRandomBlood();
                   }

                   if (obj.objType == 17) {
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

                   if (killedType == -1) {
                   	killedType = obj.animSet;
                   }
                   else if (killedType != obj.animSet) {
                   	// A value of -2 marks a mixed-type bite. Any negative killedType makes the
                   	// code play the generic eat sound and skip single-kill text.
                   	killedType = -2;
                   }

                   int mkType = objData [18];
                   if (mkType != -1) {
                       if (game.updateMultiKill(mkType)) {
                           multiKillType = mkType;
                       }
                   }

                   res = objData[21];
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
           // If any prickly object was touched, damage comes from the last one in list order, and
           // the player is knocked away from it at speed 4.0.
           inflictDamage(typeData[damageObj.animSet] [17]);

           tempPos[0] = fpPos[0] - damageObj.fpPos[0];
           tempPos[1] = fpPos[1] - damageObj.fpPos[1];
           VecMath.norm2d(tempPos, tempPos);

           fpVel[0] = ((tempPos[0] ^ 0x40000) & 0x8000000) != 0 ? -(int) (-tempPos[0] * 262144L >> 16)
                   : (int) (tempPos[0] * 262144L >> 16);
           fpVel[1] = ((tempPos[1] ^ 0x40000) & 0x8000000) != 0 ? -(int) (-tempPos[1] * 262144L >> 16)
                   : (int) (tempPos[1] * 262144L >> 16);

           fpCollReactBlend    = 65536;
       }
       else {
           if (numShakes > 0) {
               fpAnimScaleRate = 65536;
               // The pending shake count only grows, so a bite never shortens an unfinished shake.
               playerNumShakesRequired = playerNumShakesRequired > numShakes ? playerNumShakesRequired : numShakes;
               nextAnimState(9);
           }
           else {
               fpAnimScaleRate = 65536;
               nextAnimState(2);
           }
       }

       if (numKills > 0) {
           // This is the score gained during this call, including shoal bonuses.
           int scoreDelta = game.playerScore - dbgStartPlayerScore;

           if (killedType < 0) {
               if (rubberRingBloke) {
                   SoundBank.sfxPlay(typeData[32] [19], false, 100, 0);
               }
               else {
                   SoundBank.sfxPlay(5, false, 100, 0);
               }

               GameApp.gameScreen.addEatText(scoreDelta, "" + scoreDelta);
           }
           else {
               GameApp.gameScreen.addEatText(scoreDelta, "" + scoreDelta);

               res = typeData[killedType] [19];
               if (res != -1) {
                   final int killSoundMax = typeData[killedType] [20];
                   if (killSoundMax != -1) {
                       res = GameLogic.randRange(res, killSoundMax);
                   }
                   SoundBank.sfxPlay(res, false, 100, 0);
               }

               if (killedType == 1 || killedType == 12) {
               	SoundBank.sfxPlay(37, false, 100, 0);
               }
           }

           // Multi-kill text takes priority over the shoal bonus, which takes priority over
           // single-kill text.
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

       // There is no vibration when damage was taken. A jellyfish kill gives a longer pulse.
       if (numKills > 0 && !damaged) {
       	FrontEnd.vibrate(jellyfishDamage ? 200 : 50);
       }
    }

    public int getPointsForKill() {
       int scoreDelta;

       // Types 1, and type 5 with no spawner, give no points. An airborne pelican above 3.5 gets a
       // flat 60. Type 9 ignores the score multiplier.
       if (objType == 1) {
           scoreDelta = 0;
       }
       else if (objType == 5 && spawner == -1) {
           scoreDelta = 0;
       }
       else {
           scoreDelta = typeData[animSet] [15];
           if (animSet == 10 && cfpWaterHeight - fpPos[1] > cfpPelicanBigScoreHeight)
               scoreDelta = 60;
           if (objType != 9) {
            	scoreDelta *= game.scoreMultiplier;
           }
       }

       return scoreDelta;
    }

    public void destroySub() {
       aiGotoStateDie();
       game.npcNumKilled[animSet]++;
       int scoreDelta = typeData[animSet] [15];
       scoreDelta *= game.scoreMultiplier;
       GameApp.gameScreen.addEatText(scoreDelta, "" + scoreDelta);
       SoundBank.sfxPlay(34, false, 100, 0);
    }

    // Reflects indir about normal.
    public static final void reflect2d(int[] out, int[] normal, int[] indir) {
       // The static reverse buffer must be allocated before the first call, and this method is not
       // re-entrant.
       reverse [0] = -indir [0];
       reverse [1] = -indir [1];

       // This computes out = indir + 2*(normal . -indir)*normal, which reflects correctly only
       // when normal has unit length. For example, normal (0,1) and indir (1,-1) give d = 2 and
       // out = (1,1).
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

}
