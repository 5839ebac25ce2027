package javax.microedition.lcdui;

/**
 * The MIDP Canvas: the screen that Display shows and that receives keys and touch.
 */
public abstract class j2meCanvas
{
	/**
	 * Empty defaults: a screen overrides only the events it uses.
	 */
	public void keyPressed(int keyCode) { }
	public void keyReleased(int keyCode) { }

	/**
	 * x and y are in virtual screen coordinates, already scaled by GLGameView.
	 */
	public void pointerPressed(int x, int y) { }
	public void pointerDragged(int x, int y) { }
	/**
	 * Also called on a cancelled gesture, so a press is always followed by a release.
	 */
	public void pointerReleased(int x, int y) { }

	/**
	 * Called by Display.setCurrent when this canvas becomes the current screen.
	 */
	protected void showNotify() { }

	/**
	 * Called by Display.setCurrent when another screen replaces this one.
	 */
	protected void hideNotify() { }

	/**
	 * MIDlet already hands the game action codes to keyPressed and keyReleased (21 up, 1 down,
	 * 19 left, 20 right, 2 fire), so the key code is the game action.
	 */
	public int getGameAction(int keyCode) { return keyCode; }

	// The renderer paints every frame, so there is nothing to request or wait for.
	public void repaint() { }
	public void serviceRepaints() { }

	/**
	 * Called once per frame by SimpleGLRenderer with glGraphics.instance.
	 */
	public abstract void paint(Graphics g);
}
