package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;
import com.dorbeno.j2me.lib.gui.image.TextImage;

import javax.microedition.lcdui.Graphics;

/**
 * One key of VirtualKeyboard: a key cap over its whole rect with its label centred on it. It
 * keeps the default full-display size, so inside a GuiControl it fills the control's cell.
 */
class KeyImage extends GuiContainer
{
	/**
	 * When set, the key lights while the pointer is held over it; otherwise manualHighlight
	 * decides (the CAPS key shows its state that way).
	 */
	public boolean autoHighlight = true;
	/**
	 * The lit state used when autoHighlight is off.
	 */
	public boolean manualHighlight = false;

	/**
	 * The label; its clipRect holds its on-screen place after each paint.
	 */
	public TextImage textKey;

	public KeyImage(String label)
	{
		textKey = new TextImage(FrontEnd.font, label);
	}

	public void paint(Graphics g)
	{
		boolean lit;
		if (autoHighlight)
			lit = BaseScreen.keysDown(2048) && isOver(BaseScreen.pointerX, BaseScreen.pointerY);
		else
			lit = manualHighlight;

		// 1 pixel gap on each side so neighbouring keys stay apart
		g.setColor(lit ? 0xff4f8fcf : 0xc0183050);
		g.fillRect(clipRect.x0 + 1, clipRect.y0 + 1, clipRect.w - 2, clipRect.h - 2);
		g.setColor(0xffafc9dd);
		g.drawRect(clipRect.x0 + 1, clipRect.y0 + 1, clipRect.w - 2, clipRect.h - 2);

		// Centres the label using its current w and h. A key 40 wide with a label 20 wide puts the
		// label 10 pixels in.
		textKey.clipRect.x0 = (short)(clipRect.x0 + (clipRect.w - textKey.clipRect.w) / 2);
		textKey.clipRect.y0 = (short)(clipRect.y0 + (clipRect.h - textKey.clipRect.h) / 2);
		textKey.paint(g);
	}
}
