/*
 * A J2ME canvas base class that keeps shared screen state in statics: a clip-rectangle stack,
 * 16.16 fixed-point scale factors, and keyboard and pointer input bitmasks. Key and pointer
 * callbacks set and clear bits in a live mask. beginInputProcessing snapshots that mask,
 * keysDown/keysPressed/keysReleased query the snapshot against the previous pass, and
 * endInputProcessing retires processed quick taps and stores the snapshot as the previous state.
 * paint resets the clip stack, delegates to a subclass's paintInternal and counts frames.
 * takeScreenShot reuses paintInternal on an offscreen image while a flag makes paint do nothing.
 */
package com.dorbeno.j2me.lib.gfx;

import com.dorbeno.j2me.lib.sys.Application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meCanvas;
import javax.microedition.lcdui.j2meImage;

public abstract class BaseScreen extends j2meCanvas {
	public static int pointerStartX = 0;
	public static int pointerStartY = 0;
	public static int pointerX = 0;
	public static int pointerY = 0;
	/**
	 * Current clip area; pushVisibleRect narrows it and popVisibleRect restores it.
	 */
	public static ClipRect visibleRect = new ClipRect(0, 0, 533, 320);
	
	public static int displayWidth = 533;
	public static int displayHeight = 320;
		
	private static int cMaxRectStack = 5;
	/**
	 * Saved copies of visibleRect, one per push. The entries are allocated by the constructor and
	 * then overwritten field by field, so no new objects are made per push.
	 */
	private static ClipRect [] rectStack = new ClipRect[cMaxRectStack];
	private static int rectStackTop = 0;

	private static boolean isInProcessLoop = false;
	
	// scaling
	public static int fp_sx = 65536;
	/**
	 * Scale factors in 16.16 fixed point, where 65536 means 1.0.
	 */
	public static int fp_sy = 65536;

	public static int frameNumber = 0;	
	
	// for managing buttons
	// userInputState = contains a list of buttons which
	//                    were detected before comparing
	//                    with the last input state.
	//					state of each button can be checked
	//					against userInputState to check if
	//					its pressed/released.
	private static int liveInputState = 0;
	/**
	 * Bits for keys that were released before any processing pass saw them pressed.
	 */
	private static int liveQuickPressRelease = 0;
	
	public static int lastInputState = 0;
	public static int quickPressRelease = 0;
	public static int userInputState = 0;
	public static int numberKey = -1;
	
	public static BaseScreen currentScreen = null;
	
	public static boolean takingScreenshot = false;
	
	/**
	 * Each construction refills the shared stack with full-display rectangles.
	 */
	public BaseScreen(boolean supressKeyEvents) {
		for(int i = 0; i < rectStack.length; i++) {
			rectStack[i] = new ClipRect(0,0,displayWidth,displayHeight);
		}		
	}
	
	public static void setDefaultRes(int res_x, int res_y) {
		// The shifts reduce to displayWidth*65536/res_x. For example, res_x=266 gives
		// 533*65536/266 = 131318, which is about 2.0.
		fp_sx = (int) (((long) (displayWidth << 16) << 16) / (res_x << 16));
		fp_sy = (int) (((long) (displayHeight << 16) << 16) / (res_y << 16));
	}
	
	public static int getScaledX(int nx) {
		int fp_nx;
		// Multiplies nx, promoted to 16.16, by fp_sx and drops the fraction toward zero. For
		// example, fp_sx=131072 (2.0) and nx=10 gives 1310720, then 20.
		if(( (fp_sx ^ (nx << 16) ) & 0x08000000) != 0) 
			fp_nx = -(int) (((long) -fp_sx * (nx<<16)) >> 16);
		else
			fp_nx = (int) (((long) fp_sx * (nx<<16)) >> 16);
		// round toward zero
		return fp_nx < 0 ? -(-fp_nx >> 16) : fp_nx >> 16;
	} 

	/**
	 * Same computation as getScaledX, using fp_sy.
	 */
	public static int getScaledY(int ny) {
		int fp_ny;
		if(( (fp_sy ^ (ny << 16) ) & 0x08000000) != 0) 
			fp_ny = -(int) (((long) -fp_sy * (ny<<16)) >> 16);
		else
			fp_ny = (int) (((long) fp_sy * (ny<<16)) >> 16);
		// round toward zero
		return fp_ny < 0 ? -(-fp_ny >> 16) : fp_ny >> 16;
	}
	
	/**
	 * Saves the current rect, then intersects it with newRect. For example, visible (0,0,533,320)
	 * and new (100,50,600,100) give x0=100, w=min(700,533)-100=433, y0=50, h=100.
	 */
	public static void pushVisibleRect(ClipRect newRect) {
		rectStack[rectStackTop].x0 = visibleRect.x0;
		rectStack[rectStackTop].y0 = visibleRect.y0;
		rectStack[rectStackTop].w = visibleRect.w;
		rectStack[rectStackTop].h = visibleRect.h;
		
		int x1 = newRect.x0 + newRect.w;
		int y1 = newRect.y0 + newRect.h;
		int x2 = visibleRect.x0 + visibleRect.w;
		int y2 = visibleRect.y0 + visibleRect.h;
		
		visibleRect.x0 = (newRect.x0 > visibleRect.x0) ? newRect.x0 : visibleRect.x0;
		visibleRect.y0 = (newRect.y0 > visibleRect.y0) ? newRect.y0 : visibleRect.y0;

		// For disjoint rectangles, the width or height comes out zero or negative.
		visibleRect.w = (short) ((x1 < x2 ? x1 : x2) - visibleRect.x0);
		visibleRect.h = (short) ((y1 < y2 ? y1 : y2) - visibleRect.y0);

		rectStackTop++;
		
	}

	/**
	 * Does nothing on an empty stack.
	 */
	public static void popVisibleRect() {
		if(rectStackTop > 0) {
			rectStackTop--;
			visibleRect.x0 = rectStack[rectStackTop].x0;
			visibleRect.y0 = rectStack[rectStackTop].y0;
			visibleRect.w = rectStack[rectStackTop].w;
			visibleRect.h = rectStack[rectStackTop].h;
		}
	}
	
	/**
	 * Leaves visibleRect as it was before the first push.
	 */
	public static void clearVisibleRect() {
		while(rectStackTop > 0) {
			popVisibleRect();
		}
	}
			
	/**
	 * Recorded so that forcePaint knows which screen to repaint.
	 */
	public static void setCurrent(BaseScreen screen) {		
		currentScreen = screen;
		Application.display.setCurrent(screen);
	}
	
	public static void forcePaint() {
		if(currentScreen != null) {
			currentScreen.repaint();
			// serviceRepaints blocks until the queued paint has run, which makes forcePaint
			// synchronous.
			currentScreen.serviceRepaints();
		}
	}
	
	public abstract void paintInternal(Graphics gr);
	
	/**
	 * Draws nothing until the application has loaded. Exceptions are printed so that frameNumber
	 * still advances.
	 */
	public void paint(Graphics gr) {
		if(Application.loaded) {
			if(!takingScreenshot) {
				clearVisibleRect();
				try { paintInternal(gr); } catch(Exception ex) { ex.printStackTrace(); }
				frameNumber++;
			}
		}
	}
	
	/**
	 * Clearing the keys stops keys held while the screen was hidden from staying stuck down.
	 */
	public void hideNotify() {
		resetKeys();
		super.hideNotify();
	}
	
	public void showNotify() {
		resetKeys();
		super.showNotify();
	}
	
	/**
	 * Queries during one pass read this snapshot, while the callbacks keep changing the live mask.
	 */
	public static void beginInputProcessing() {     
		userInputState = liveInputState;
		quickPressRelease = liveQuickPressRelease;
		isInProcessLoop = true;
	}
	
	public static void endInputProcessing() {
		isInProcessLoop = false;		
		// Clears only the quick bits this pass consumed, so a tap recorded after
		// beginInputProcessing survives to the next pass.
		liveQuickPressRelease &= ~quickPressRelease; // mark all quick-events as processed
		
		lastInputState = userInputState;		
	}
	
	/**
	 * True for keys that are held or were tapped since the last pass.
	 */
	public static boolean keysDown(int keys) {
		return (((userInputState | quickPressRelease) & keys) != 0); 
	}
	
	public static boolean keysPressed(int keys) {
		// Bits that are set now but were clear last pass. For example, last=0x00 and user=0x08
		// make keysPressed(0x08) true. A quick tap counts as pressed.
		return (((userInputState ^ lastInputState) & userInputState & keys) != 0)
			|| (quickPressRelease & keys) != 0;
	}
	
	public static boolean keysReleased(int keys) {
		// Bits that were set last pass but are clear now. A quick tap also counts as released in
		// the same pass.
		return (((userInputState ^ lastInputState) & lastInputState & keys) != 0)
			|| (quickPressRelease & keys) != 0;
	}
	
	/**
	 * Any key press clears Application.applicationPaused before the bits are mapped.
	 */
	public final void keyPressed(int keyCode) {		
		if(Application.loaded) {
			Application.applicationPaused = false;			
			
			numberKey = -1;
			// key codes 7..16 are the number keys 0..9
			if(keyCode >= 7 && keyCode <= 16) {
				numberKey = keyCode - 7;
				liveInputState |= 0x020000;
			}
			
			// Codes -6 and -7 each get a bit of their own.
			if (keyCode == -6) {
				liveInputState |= 0x8000;
			}
			if (keyCode == -7) {
				liveInputState |= 0x010000;
			}

			try {
				// getGameAction can throw for codes it cannot map; the catch below absorbs that,
				// and any bits set before the throw stay set.
				switch (getGameAction(keyCode)) {
				case 1:
					liveInputState |= 0x08;
					break;
	
				case 19:
					liveInputState |= 0x02;
					break;
	
				case 21:
					liveInputState |= 0x01;
					break;
	
				case 20:
					liveInputState |= 0x04;
					break;
	
				case 2:
					// Keeps codes -6, -7 and -11 from also setting bit 0x10.
					if(keyCode != -6 && keyCode != -7 && keyCode != -11) {
						liveInputState |= 0x10;
					}
					break;
					
				} 
				
				// Several number codes set the same bits as game actions. For example, code 9 and
				// game action 21 both set 0x01.
				switch(keyCode) {
					case 7: liveInputState |= 0x1000; break;
					case 8: liveInputState |= 0x20; break;
					case 9: liveInputState |= 0x01; break;
					case 10: liveInputState |= 0x40; break;
					case 11: liveInputState |= 0x02; break;
					case 12: liveInputState |= 0x10; break;
					case 13: liveInputState |= 0x04; break;
					case 14: liveInputState |= 0x80; break;
					case 15: liveInputState |= 0x08; break;
					case 16: liveInputState |= 0x0100; break;
					case 17: liveInputState |= 0x02000; break;
					case 18: liveInputState |= 0x04000; break;
				}

			} catch (Exception e) {
			}
		}		
	}

	/**
	 * Mirrors keyPressed by clearing the same bits, then detects taps that no pass has seen.
	 */
	public final void keyReleased(int keyCode) {
		super.keyReleased(keyCode);
		int keyCleared = 0;
		
		if(Application.loaded) {
			int stateBefore = liveInputState;
			
			if (keyCode == -6) {				
				liveInputState &= ~0x8000;
			}
	
			if (keyCode == -7) {
				liveInputState &= ~0x010000;
			}
	
			if(keyCode >= 7 && keyCode <= 16) {
				liveInputState &= ~0x020000;
			}
			
			try {
				switch (getGameAction(keyCode)) {
				case 1:
					liveInputState &= ~0x08;
					break;
	
				case 19:
					liveInputState &= ~0x02;
					break;
	
				case 21:
					liveInputState &= ~0x01;
					break;
	
				case 20:
					liveInputState &= ~0x04;
					break;
	
				case 2:
					// Unlike the press path, this clears 0x10 for every code whose game action is
					// 2.
					liveInputState &= ~0x10;
					break;
					
				}
	
				switch(keyCode) {
					case 7: liveInputState &= ~0x1000; break;
					case 8: liveInputState &= ~0x20; break;
					case 9: liveInputState &= ~0x01; break;
					case 10: liveInputState &= ~0x40; break;
					case 11: liveInputState &= ~0x02; break;
					case 12: liveInputState &= ~0x10; break;
					case 13: liveInputState &= ~0x04; break;
					case 14: liveInputState &= ~0x80; break;
					case 15: liveInputState &= ~0x08; break;
					case 16: liveInputState &= ~0x0100; break;
					case 17: liveInputState &= ~0x02000; break;
					case 18: liveInputState &= ~0x04000; break;
				}
				
			} catch (Exception e) {
			}
			
			// keyCleared holds the bits this release turned off. If the snapshot never had them,
			// the tap is kept as a quick event. For example, pressing and releasing 0x08 between
			// passes makes the next keysPressed(0x08) true.
			keyCleared = stateBefore ^ liveInputState;			
			if((keyCleared != 0)  && ((userInputState & keyCleared) == 0))
				liveQuickPressRelease |= keyCleared;
		}		 
	}
	
	/**
	 * Clears the live masks, the snapshots and the number key together, so the next pass sees no
	 * held keys and no stale taps.
	 */
	public static void resetKeys() {
		liveInputState = 0;
		liveQuickPressRelease = 0;
		userInputState = 0;
		numberKey = -1;
		lastInputState = 0;
		quickPressRelease = 0;
	}

	public final void pointerPressed(int x, int y) {
		pointerStartX = x;
		pointerX = x;
		pointerStartY = y;
		pointerY = y;		
		// The pointer being down is tracked as input bit 0x0800.
		liveInputState |= 0x0800;
	}
	
	/**
	 * Only the current position moves; the start point stays at the press.
	 */
	public final void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
	}
	
	public void process() {

	}

	/**
	 * Uses the same quick-tap rule as keyReleased, applied to the pointer bit.
	 */
	public final void pointerReleased(int x, int y) {
		int stateBefore = liveInputState;
		
		liveInputState &= ~0x0800;
		pointerX = x;
		pointerY = y;
		
		int keyCleared = stateBefore ^ liveInputState;			
		if((keyCleared != 0)  && ((userInputState & keyCleared) == 0))
			liveQuickPressRelease |= keyCleared;
	}
	
	/**
	 * The flag makes paint skip its work while paintInternal draws into the offscreen image. The
	 * clip stack is not reset here. Every exit path clears the flag, and any failure returns null.
	 */
	public j2meImage takeScreenShot() {
		j2meImage img = null;
		try {
			takingScreenshot = true;
			img = j2meImage.createImage(displayWidth, displayHeight);

			if(img == null) {
				takingScreenshot = false;
				return null;
			}
			
			Graphics gr = img.getGraphics();
			
			if(gr == null) {
				takingScreenshot = false;
				return null;			
			}
			
			paintInternal(gr);
			
			takingScreenshot = false;
		} catch(Exception ex) {
			takingScreenshot = false;
			return null;
		}
		return img;
	}
}
