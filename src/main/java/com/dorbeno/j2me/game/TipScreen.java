/*
 * Shows one gameplay tip at a time inside a centred box, with previous and next buttons that step
 * through the tips and wrap at both ends. The constructor builds a three-row cell grid (title,
 * message, button row) and lays it out. Opening the screen and each button press rebuild the
 * message from the tip image at the current index, followed by the matching string. Because the
 * screen is its own control handler, button presses come back to controlExecuted, which plays a
 * sound, moves the index and refreshes the message.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;

import javax.microedition.lcdui.Graphics;

class TipScreen extends CellLayout implements ControlHandler {
	/**
	 * updateTip passes the same index to the "tip" image sequence, so that sequence must cover
	 * every index of this array.
	 */
	public static final String[] strTips = {	"The shark's health slowly depletes, it must eat to stay alive.",
												"Touch anywhere on screen to use boost, this speeds up the shark and increases its attack power.",
												"Avoid mines and jellyfish - they don't taste too good!",
												"Some types of prey will fight back, so time your attacks carefully.",
												"10 sunken items are hidden in and around the sea bed, collect them for big points.",
												"The more the shark eats, the bigger and more powerful it becomes.",
												"Knock the fishermen into the water by ramming their boats at speed, then it's payback time!",
												"Gain point multipliers by eating many creatures in quick succession.",
												"Explore the ocean depths to discover weird and wonderful food.",
												"If the giant crab's attack misses, it becomes vulnerable... strike quickly!"};
	
	public TextLayout textMessage = new TextLayout();
	public GuiControl ctrlPrev = new GuiControl(true);
	public GuiControl ctrlNext = new GuiControl(true);
	/**
	 * Kept in 0..strTips.length-1 by controlExecuted and never reset by open, so reopening the
	 * screen shows the last tip viewed.
	 */
	public int tip = 0;
	
	public ImageSequence gfxTips;	

	public TextImage textTitle;

	public TipScreen() {
		super(3);
		controlHandler = this;
		setRow(0, 1, 1);
		setRow(1, 1, 2);
		setRow(2, 3, 1);
		gfxTips = FrontEnd.isTips.getImageSequence("tip");
		textTitle = new TextImage(GameScreen.fontGame, "TIPS");
		textMessage.iLayoutFlags = 3;
		ctrlPrev.controlImage = new MenuImage(FrontEnd.gfxTipsPrev, 0);
		ctrlNext.controlImage = new MenuImage(FrontEnd.gfxTipsNext, 0);
		setCell(0, 0, textTitle, 1, 3);
		setCell(1, 0, textMessage, 1, 0);
		setCell(2, 0, ctrlPrev, -1, 3);
		// The empty middle cell of the three-cell bottom row keeps the prev and next controls
		// apart.
		setCell(2, 1, null, 1, 0);
		setCell(2, 2, ctrlNext, -1, 3);
		layout();
	}
	
	public void open() {
		super.open();
		updateTip();
	}
		
	public void updateTip() {
		// Clearing first stops the previous tip's image and text from piling up in the message.
		textMessage.clearText();
		textMessage.addImage(gfxTips, tip);
		// The leading newline starts the tip text on a line below the image added just before.
		textMessage.formatText(FrontEnd.font, "\n" + strTips[tip]);
		textMessage.layout();
	}
			
	public void layout() {
		// Screens under 480 px wide get 90% of the width and wider ones get 80%; for example, 320
		// gives 288 and 800 gives 640. Height is always 80% and the box is centred, so a
		// 480-pixel-tall screen gives h 384 and y0 48.
		if (BaseScreen.displayWidth < 480) {
			clipRect.w = (short)(BaseScreen.displayWidth * 9 / 10);
		} else {
			clipRect.w = (short)(BaseScreen.displayWidth * 4 / 5);
		}
		clipRect.h = (short)(BaseScreen.displayHeight * 4 / 5);
		clipRect.x0 = (short)((BaseScreen.displayWidth - clipRect.w) / 2);
		clipRect.y0 = (short)((BaseScreen.displayHeight - clipRect.h) / 2);
		super.layout();
	}

	public void paint(Graphics g) {
		if (FrontEnd.imgBox != null) {
			// Drawn before super.paint so the cells appear on top, with the box stretched 16 px
			// past each side of the clip rect.
			g.drawRegionStretched(	FrontEnd.imgBox, 0, 0, FrontEnd.imgBox.getWidth(), FrontEnd.imgBox.getHeight(), 
									0, 
									clipRect.x0 - 16, clipRect.y0, 
									clipRect.w + 32, clipRect.h, 
									13);
		}
		super.paint(g);
	}    
    
    public void pushScreen(ScreenLayout container, boolean transition) {}

	public void controlExecuted(ScreenLayout container, GuiControl control) {
		SoundBank.sfxPlay(14, false, 100, 0);
		// With 10 tips, pressing prev at 0 gives -1, which the loop below turns into 9; pressing
		// next at 9 gives 10, which becomes 0.
		if (control == ctrlPrev) tip--;
		if (control == ctrlNext) tip++;
		// wrap the tip index around both ends
		while (tip < 0) tip += ((strTips.length - 1) - 0 + 1);
		while (tip > (strTips.length - 1)) tip -= ((strTips.length - 1) - 0 + 1);
		updateTip();
	}

}
