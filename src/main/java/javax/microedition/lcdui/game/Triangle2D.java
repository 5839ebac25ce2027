package javax.microedition.lcdui.game;

/**
 * A draw record for a filled triangle in one ARGB colour.
 */
public class Triangle2D
{
	public int x0, y0, x1, y1, x2, y2;
	/**
	 * Alpha is the top byte; the triangle is drawn untextured.
	 */
	public int colour;
}
