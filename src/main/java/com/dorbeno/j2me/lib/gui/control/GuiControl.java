/*
 * A pointer-driven control that wraps a child container as its image. initialise copies the
 * image's size, paint draws the image clipped to the control's bounds, and process switches an
 * IconImage's highlight frame while pressed and calls execute on release. execute reports to the
 * parent layout's controlHandler and then pushes menu if one is set.
 */
package com.dorbeno.j2me.lib.gui.control;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gui.image.AnimImage;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;

import javax.microedition.lcdui.Graphics;

public class GuiControl extends GuiContainer {
	public int border = 8;
	ClipRect oldRect;
	public boolean autoHighlight = true;
	public boolean hidden = false;
	public boolean enabled = false;
	public boolean greyed = false;

	public GuiContainer controlImage;
	public ScreenLayout menu = null;

	public GuiControl(ScreenLayout _menu) {
		menu = _menu;
		enabled = true;
	}

	public GuiControl(boolean isenabled) {
		enabled = isenabled;
	}

	public void initialise() {
		if (controlImage != null) {
			controlImage.initialise();
			clipRect.w = controlImage.clipRect.w;
			clipRect.h = controlImage.clipRect.h;
		}
	}

	/**
	 * Reused for every paint: it holds the image rect offset by the control origin and cut at the
	 * control's right and bottom edges.
	 */
	ClipRect newRect = new ClipRect(0, 0, 0, 0);
	public void paint(Graphics g) {
		if (!hidden && controlImage != null) {
			oldRect = controlImage.clipRect;
			newRect.x0 = (short)(clipRect.x0 + controlImage.clipRect.x0);
			newRect.y0 = (short)(clipRect.y0 + controlImage.clipRect.y0);
			// With a control at x0 10, w 50 and an image at x0 5, w 60, newRect.x0 is 15 and the
			// right edge is min(75, 60), so w becomes 45.
			newRect.w = (short) ((
					newRect.x0 + controlImage.clipRect.w < clipRect.x0 + clipRect.w ?
					newRect.x0 + controlImage.clipRect.w : 
						clipRect.x0 + clipRect.w) - newRect.x0);
			newRect.h = (short) ((
					newRect.y0 + controlImage.clipRect.h < clipRect.y0 + clipRect.h ?
					newRect.y0 + controlImage.clipRect.h : 
						clipRect.y0 + clipRect.h)  - newRect.y0);

			// The image's own rect is swapped out only for this paint and restored afterwards, so
			// its relative position is kept.
			controlImage.clipRect = newRect;

			if (greyed) g.setBlendColor(0x5fffffff);
			
			controlImage.paint(g);
			
			if (greyed) g.setBlendColor(0xffffffff);
			
			controlImage.clipRect = oldRect;
		}
	}

	public void process() {
		if (!hidden && !greyed) {
			if (BaseScreen.keysDown(2048)) {
				// The hit test measures distance from the centre: with w 40 and border 8, the
				// pointer must lie within 28 pixels of it horizontally.
				int rw = clipRect.w / 2;
				int rh = clipRect.h / 2;
				int dx = clipRect.x0 + rw - BaseScreen.pointerX;
				int dy = clipRect.y0 + rh - BaseScreen.pointerY;
				// Animated images are excluded so that their frame index is left to their own
				// animation.
				if (Math.abs(dx) < border + rw && Math.abs(dy) < border + rh && controlImage instanceof IconImage && !(controlImage instanceof AnimImage)) {
					((IconImage)controlImage).image = 1;
				}
			} else if (autoHighlight && controlImage instanceof IconImage && !(controlImage instanceof AnimImage)) {
				((IconImage)controlImage).image = 0;
			}

			// Release uses the same hit zone as press, so releasing outside it cancels the action.
			if (BaseScreen.keysReleased(2048)) {
				int rw = clipRect.w / 2;
				int rh = clipRect.h / 2;
				int dx = clipRect.x0 + rw - BaseScreen.pointerX;
				int dy = clipRect.y0 + rh - BaseScreen.pointerY;
				if (Math.abs(dx) < border + rw && Math.abs(dy) < border + rh) {
					execute();
				}
			}

			if (controlImage != null) controlImage.process();
		}
	}

	public void execute() {
		if (enabled) {
			// The handler sees the rect in the parent layout's coordinates; the call after it
			// translates the rect back.
			clipRect.untranslate(parentLayout.clipRect);
			parentLayout.controlHandler.controlExecuted(parentLayout, this);
			clipRect.translate(parentLayout.clipRect);
			
			if (menu != null) parentLayout.controlHandler.pushScreen(menu, true);
		}
	}
}
