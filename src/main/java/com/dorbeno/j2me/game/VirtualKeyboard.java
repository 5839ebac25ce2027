/*
 * An on-screen keyboard that edits a string of up to maxLength characters and reports OK or CANCEL
 * to a parent handler. The constructor builds a seven-row cell grid: the text line on top, then
 * one control per key, each with upper- and lower-case images made up front. Key presses come back
 * to controlExecuted, which edits strText, mirrors it into the text image and refreshes which keys
 * are greyed out. paint draws the grid and then a flashing cursor after the text.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import javax.microedition.lcdui.Graphics;

class VirtualKeyboard extends CellLayout implements ControlHandler {
	/**
	 * The cursor toggles once the accumulated frame time passes this fixed-point quarter second.
	 */
	public static final int cfpCursorFlashTime = FixedPoint.stringToFP("0.25");

	public static String[][] strKeysUpper = {	{".", "!", "@", "-", "_", "$", "*"},
											{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
											{"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"},
											{"A", "S", "D", "F", "G", "H", "J", "K", "L"},
											{"Z", "X", "C", "V", "B", "N", "M"},
											{"CLEAR", "CAPS", "DELETE", "SPACE", "OK", "CANCEL"}};
	
	public static String[][] strKeysLower = {	{".", "!", "@", "-", "_", "$", "*"},
												{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
												{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
												{"a", "s", "d", "f", "g", "h", "j", "k", "l"},
												{"z", "x", "c", "v", "b", "n", "m"},
												{"CLEAR", "CAPS", "DELETE", "SPACE", "OK", "CANCEL"}};
	
	/**
	 * Static and shared by all instances; toggleCaps swaps it between two tables with identical
	 * row lengths, so index-based lookups stay valid in either case.
	 */
	public static String[][] strKeys = strKeysUpper;
	
	public String strText = "";
	public boolean caps = true;
	public boolean cursorFlash = false;
	public int fpCursorFlashTimer = 0;
	
	public GuiControl ctrlOk = new GuiControl(true);
	public GuiControl ctrlCancel = new GuiControl(true);
	public KeyImage textEdit;
	public GuiControl[][] ctrlKeys;
	public KeyImage[][] imgKeysUpper;
	public KeyImage[][] imgKeysLower;
	
	public int maxLength;
	public ControlHandler parent;
	
	public VirtualKeyboard(int _maxLength, ControlHandler _parent) {
		super(7);
		setRow(0, 1, 1);
		// Each key row gets one cell per key, and row 0 holds the text line.
		setRow(1, strKeys[0].length, 1);
		setRow(2, strKeys[1].length, 1);
		setRow(3, strKeys[2].length, 1);
		setRow(4, strKeys[3].length, 1);
		setRow(5, strKeys[4].length, 1);
		setRow(6, strKeys[5].length, 1);
		
		textEdit = new KeyImage(strText);
		setCell(0, 0, textEdit, 1, 0);
		
		ctrlKeys = new GuiControl[strKeys.length][];
		imgKeysUpper = new KeyImage[strKeys.length][];
		imgKeysLower = new KeyImage[strKeys.length][];
		
		maxLength = _maxLength;
		parent = _parent;
		
		for (int j = 0; j < strKeys.length; j++) {
			ctrlKeys[j] = new GuiControl[strKeys[j].length];
			imgKeysUpper[j] = new KeyImage[strKeys[j].length];
			imgKeysLower[j] = new KeyImage[strKeys[j].length];			
			for (int i = 0; i < strKeys[j].length; i++) {				
				ctrlKeys[j][i] = new GuiControl(true);
				ctrlKeys[j][i].border = 0;
				
				// Both case images are built now, so toggleCaps only swaps references.
				imgKeysUpper[j][i] = new KeyImage(strKeysUpper[j][i]);
				imgKeysLower[j][i] = new KeyImage(strKeysLower[j][i]);
				
				ctrlKeys[j][i].controlImage = imgKeysUpper[j][i];
								
				setCell(j + 1, i, ctrlKeys[j][i], 1, 0);				
			}
		}
		
		// The CAPS key switches to manual highlight, lit in the upper-case image and unlit in the
		// lower-case one, so it shows the current case.
		imgKeysUpper[5][1].autoHighlight = false;
		imgKeysUpper[5][1].manualHighlight = true;
		imgKeysLower[5][1].autoHighlight = false;
		imgKeysLower[5][1].manualHighlight = false;

		controlHandler = this;
	
		layout();
	}

	public void layout() {	
		clipRect.w = (short)BaseScreen.displayWidth;
		clipRect.h = (short)(BaseScreen.displayHeight * 3 / 4);
		clipRect.x0 = 0;
		clipRect.y0 = (short)(BaseScreen.displayHeight - clipRect.h);
		super.layout();
	}

	public void pushScreen(ScreenLayout container, boolean transition) {}

	public void open() {
		// Forcing caps to false and then toggling means every open starts in upper case, with
		// strKeys and the key images in step.
		caps = false;
		toggleCaps();
		refreshGreyOutKeys();
		super.open();
	}
	
	public void controlExecuted(ScreenLayout container, GuiControl control) {		
		for (int j = 0; j < strKeys.length; j++) {
			for (int i = 0; i < strKeys[j].length; i++) {
				if (control == ctrlKeys[j][i]) {
					// Rows 0-4 are character keys, appended only while below maxLength; row 5
					// holds the command keys, picked by position.
					if (j < 5) {
						if (strText.length() < maxLength) {
							strText += strKeys[j][i];
						}
					} else {
						if (i == 0) strText = "";
						if (i == 1) toggleCaps();
						if (i == 2) {
							// DELETE drops the last character, and lengths 1 and 0 both end as "",
							// so an empty string stays empty.
							if (strText.length() > 1) {
								strText = strText.substring(0, strText.length() - 1);
							} else {
								strText = "";
							}
						}
						// SPACE does nothing on empty text, so the text can never begin with a
						// space.
						if (i == 3) if (strText.length() < maxLength) {
							if (strText.length() > 0) {
								strText += " ";
							}
						}
						// OK reaches the parent only when there is text.
						if (i == 4) if (strText.length() > 0) {
							parent.controlExecuted(this, ctrlOk);
						}
						if (i == 5) parent.controlExecuted(this, ctrlCancel);
					}
					textEdit.textKey.setText(strText);
				}
			}
		}
		refreshGreyOutKeys();
	}
	
	private void refreshGreyOutKeys() {
		// The bound strKeys.length - 1 skips the command row, which gets its own rules below. For
		// example, with maxLength 8 and 8 characters typed, every character key is greyed.
		for (int j = 0; j < strKeys.length - 1; j++) {
			for (int i = 0; i < strKeys[j].length; i++) {
				ctrlKeys[j][i].greyed = (strText.length() == maxLength);
			}
		}		
		ctrlKeys[5][0].greyed = (strText.length() == 0);
		ctrlKeys[5][1].greyed = false;
		ctrlKeys[5][2].greyed = (strText.length() == 0);
		// SPACE is greyed both when full and when empty, matching the checks in controlExecuted.
		ctrlKeys[5][3].greyed = (strText.length() == maxLength) || (strText.length() == 0);
		ctrlKeys[5][4].greyed = (strText.length() == 0);
		ctrlKeys[5][5].greyed = false;
	}
	
	private void toggleCaps() {
		caps = !caps;
		strKeys = (caps ? strKeysUpper : strKeysLower);
		KeyImage[][] img = (caps ? imgKeysUpper : imgKeysLower);
		for (int j = 0; j < strKeys.length; j++) {			
			for (int i = 0; i < strKeys[j].length; i++) {				
				ctrlKeys[j][i].controlImage = img[j][i];
			}
		}
		// Re-runs layout so the grid is rebuilt with the newly assigned key images.
		layout();
	}
	
	public void paint(Graphics g) {
		super.paint(g);

		// Adding fp_deltatime on each paint ties the flash rate to elapsed time rather than to
		// frame count.
		fpCursorFlashTimer += GameApp.fp_deltatime;
		if (fpCursorFlashTimer > cfpCursorFlashTime) {
			fpCursorFlashTimer = 0;
			cursorFlash = !cursorFlash;
		}
		
		if (cursorFlash) {
			// draw the cursor block just after the edited text
			ClipRect cr = textEdit.textKey.clipRect;
			int x0 = cr.x0 + cr.w;
			int y0 = cr.y0;
			int h = cr.h;
			// The cursor is half as wide as the text line is tall; a 20 px line gives a 10 px
			// block. setColor(-1) sets all RGB bits, which is white.
			int w = h >> 1;
			g.setColor(-1);
			g.fillRect(x0, y0, w, h);
		}

	}

}
