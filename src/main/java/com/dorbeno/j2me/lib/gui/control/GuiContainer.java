/*
 * Base for drawable screen elements with empty lifecycle hooks. Its clipRect defaults to the full
 * display, and isOver tests a point against it, including the left and top edges but excluding the
 * right and bottom ones.
 */
package com.dorbeno.j2me.lib.gui.control;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;

import javax.microedition.lcdui.Graphics;

public class GuiContainer {
	public ScreenLayout parentLayout;
	
	public ClipRect clipRect = new ClipRect(0, 0, BaseScreen.displayWidth, BaseScreen.displayHeight);

	public GuiContainer overlay = null;

	public void initialise() {
	}
	
	public void process() {
	}
	
	public void paint(Graphics g) {
	}
	
	public boolean isOver(int x, int y) {
		return x >= clipRect.x0 && x < clipRect.x0 + clipRect.w && y >= clipRect.y0 && y < clipRect.y0 + clipRect.h;
	}
}
