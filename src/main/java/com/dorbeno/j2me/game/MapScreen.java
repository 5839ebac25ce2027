/*
 * Shows a map of the level made from two map frames drawn side by side, each stretched by 640/512.
 * open centres the view on the player, process scrolls the view from pointer drags with decaying
 * momentum and clamps it, and paint draws the bonus-item markers and the player. Bonus positions
 * are static and set through setBonusItem.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import javax.microedition.lcdui.Graphics;

class MapScreen extends ScreenLayout
{
   /**
    * Indexed by bonus number. paint scales these by the map size over the level layer size,
    * doubling x because the map is two frames wide.
    */
   public static int[] bonusItemX = new int[GameObj.eNumBonusItems];
   public static int[] bonusItemY = new int[GameObj.eNumBonusItems];
   
   public static int crabx = 0, craby = 0;
   
   public static void setBonusItem (int b, int x, int y)
   {
      bonusItemX[b] = x;
      bonusItemY[b] = y;
   }
   
   public ImageSet isMap;
   
   public ImageSequence gfxMap, gfxCross, gfxBonus, gfxShark;
   
   public int x, y, w, h;
   /**
    * Horizontal scroll velocity in pixels per process call; it is static, so it carries over
    * between openings.
    */
   private static int xv = 0;

   private static int fp_t = 0;
   
   public MapScreen()
   {
      isMap = new ImageSet ("/map.is", false);
      gfxMap = isMap.getImageSequence("map");
      gfxCross =isMap.getImageSequence("cross");
      gfxBonus =isMap.getImageSequence("bonus");
      gfxShark = isMap.getImageSequence("shark");
      x = 0;
      y = 0;

      // For example, a frame 512 pixels wide gives w 640.
      w = (gfxMap.getRectWidth(0) * 640) / 512;
      h = (gfxMap.getRectHeight(0) * 640) / 512;
      
   }
   
   public void open()
   {
      isMap.reloadImages();
      
      // Centre the view on the shark's current position.
      int[] fp_pos = new int[2];
      TiledLevel.worldToMapSpace(fp_pos, GameLogic.player.fpPos);
      
      
      // The player's x is scaled onto the 2w-wide map, then offset by half the view so the player
      // sits in the centre.
      x = -(fp_pos[0] * 2) * w / GameScreen.tiledLevel.totalLayerWidth[0] + clipRect.w / 2;

      // Boundaries.
      x = x < -(w*2-clipRect.w) ? -(w*2-clipRect.w) : x > 0 ? 0 : x;
   }
   
   
   public void close()
   {
      isMap.unloadImages();
   }
   
   public void process()
   {
      // Pointer held: scroll with the drag.
      if (keysDown(2048))
      {
         // The new velocity is half the old one plus half this frame's drag; for example, 10 and a
         // 30-pixel drag give 20. Resetting pointerStartX makes the next delta per frame.
         xv = (xv/2 + ((BaseScreen.pointerX - BaseScreen.pointerStartX))/2);
         
         BaseScreen.pointerStartX = BaseScreen.pointerX;
      }
      
      x += xv;
      // The velocity decays by a tenth, with truncation: 20, 18, 16, and so on down to 0.
      xv = (xv * 9/ 10);
      
      // Boundaries here.
      x = x < -(w*2-clipRect.w) ? -(w*2-clipRect.w) : x > 0 ? 0 : x;
      
      y = -(h-BaseScreen.displayHeight)/2;
   }
   
   public void paint(Graphics g)
   {
      gfxMap.drawImageStretched(g, 0, x, y, 0, w, h);
      gfxMap.drawImageStretched(g, 1, x + w, y, 0, w, h);
      
      fp_t += GameApp.fp_deltatime;
      
      // The pulse scale is a quarter of the sine plus 49152, three quarters of the 65536 that
      // crosses use.
      int sc = FixedPoint.sinLut (fp_t * 64);
      sc = (sc/4) + (32768 + 16384);
     for (int b = 0; b < GameObj.eNumBonusItems; b++)
      {
         // Not collected yet: draw a cross, otherwise the pulsing bonus item.
         if ((GameObj.playerWhichBonusItemsCollected & (1 << b)) == 0)
         {
            gfxCross.drawImageScaled(g, 0, (x + (bonusItemX[b] * 2) * w / GameScreen.tiledLevel.totalLayerWidth[0]), y + bonusItemY[b] * h / GameScreen.tiledLevel.totalLayerHeight[0], 65536, 0);
         }
         else
         {
            gfxBonus.drawImageScaled(g, b, (x + (bonusItemX[b] * 2) * w / GameScreen.tiledLevel.totalLayerWidth[0]), y + bonusItemY[b] * h / GameScreen.tiledLevel.totalLayerHeight[0], sc, 0);
         }
      }
      
      int[] fp_pos = new int[2];
      TiledLevel.worldToMapSpace(fp_pos, GameLogic.player.fpPos);
      
      gfxShark.drawImageScaled(g, 0, x + (fp_pos[0]*2) * w / GameScreen.tiledLevel.totalLayerWidth[0], y + fp_pos[1] * h / GameScreen.tiledLevel.totalLayerHeight[0]
                            , sc, 
                           GameLogic.player.facingLeft ? 0 : 1);
   }
}
