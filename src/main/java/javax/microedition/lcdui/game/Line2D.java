package javax.microedition.lcdui.game;

/**
 * A draw record for a line from x0, y0 to x1, y1 in ARGB colour.
 */
public class Line2D
{
	public int x0, y0, x1, y1;
	/**
	 * Alpha is the top byte. Lines are drawn untextured, so no texture tints them.
	 */
	public int colour;
}
