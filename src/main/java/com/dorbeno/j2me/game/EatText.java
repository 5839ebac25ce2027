/*
 * Floating score or achievement text that rises and fades out as it is repainted. The constructor
 * lays out the text and centres its clip rectangle on the given point, either in screen space or
 * offset by the level's m_x/m_y; each paint() then advances a timer, moves the text up and derives
 * an alpha that drops from 191 to 0 between cFadeBegin and cFadeEnd.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.image.TextLayoutImage;

import javax.microedition.lcdui.Graphics;

class EatText
{
    public EatText(BitmapFont font, String text, int _col, int _x, int _y, boolean _fixedPos, int _ach)
    {
        textScore = new TextLayoutImage(129, font, text);
        textScore.initialise();

        col = _col;
        x = _x;
        y = _y;

        fixedPos = _fixedPos;
        ach = _ach;

        if(fixedPos)
        {
            textScore.clipRect.x0 = (short)(_x - (textScore.clipRect.w / 2));
            textScore.clipRect.y0 = (short)(_y - (textScore.clipRect.h / 2));
        }
        else
        {
            textScore.clipRect.x0 = (short)(GameScreen.tiledLevel.m_x + _x - (textScore.clipRect.w / 2));
            textScore.clipRect.y0 = (short)(GameScreen.tiledLevel.m_y + _y - (textScore.clipRect.h / 2));
        }
    }

    public void paint(Graphics g)
    {
        // Time grows by GameApp.fp_deltatime on every paint, in the same 16.16 units as cFadeBegin
        // and cFadeEnd.
        time += GameApp.fp_deltatime;

        // The rise is one pixel per paint call, not per unit of time.
        y--;

        if(!fixedPos)
        {
            textScore.clipRect.x0 = (short)(GameScreen.tiledLevel.m_x + x - (textScore.clipRect.w / 2));
            textScore.clipRect.y0 = (short)(GameScreen.tiledLevel.m_y + y - (textScore.clipRect.h / 2));
        }
        else
        {
            // For a fixed position the x set in the constructor stays, so only y follows the rise.
            textScore.clipRect.y0 = (short)(y - (textScore.clipRect.h / 2));
        }

        int rgbScale = 191;

        if(time > cFadeBegin)
        {
            // Fraction of the fade still left; e.g. time = cFadeBegin + 32768 gives fpScale =
            // 32768 and rgbScale = 191 * 32768 >> 16 = 95, and from cFadeEnd onwards it clamps to
            // 0.
            int fpScale = 65536 - (int)(((long)(time - cFadeBegin) << 16) / (cFadeEnd - cFadeBegin));

            if(fpScale < 0)
                fpScale = 0;
            else if(fpScale > 65536)
                fpScale = 65536;

            // Fixed-point multiply, rounding towards zero
            if(rgbScale * fpScale < 0)
                rgbScale = -(-(rgbScale * fpScale) >> 16);
            else
                rgbScale = rgbScale * fpScale >> 16;
        }

        // The alpha byte carries the faded value over white, so the achievement icon is faded but
        // not tinted.
        g.setBlendColor(0xffffff | rgbScale << 24);

        if(ach != -1)
        {
            // Achievement icons start at achievement 10, two images per achievement
            int isIndex = (ach - 10) * 2;
            FrontEnd.gfxAchs.drawImage(g, isIndex, (BaseScreen.displayWidth -
                FrontEnd.gfxAchs.getRectWidth(isIndex)) / 2, y - FrontEnd.gfxAchs.getRectHeight(isIndex));
        }

        // ANDing keeps col's colour channels and limits its alpha bits to those of the faded
        // value.
        g.setBlendColor(col & (0xffffff | rgbScale << 24));

        textScore.paint(g);

        // Restores opaque white so drawing after this is not faded.
        g.setBlendColor(0xffffffff);
    }

    public int time;
    public int ach;
    public int col;
    public int x, y;
    public boolean fixedPos;

    public TextLayoutImage textScore;

    /**
     * The fade starts at 2.0 and ends at 3.0 in 16.16 fixed point.
     */
    public int cFadeBegin = 2 << 16;
    public int cFadeEnd = cFadeBegin + 65536;
}
