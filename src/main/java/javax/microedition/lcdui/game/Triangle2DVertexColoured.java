package javax.microedition.lcdui.game;

/**
 * A draw record for a filled triangle with an ARGB colour per corner, blended across it.
 */
public class Triangle2DVertexColoured
{
	public int x0, y0, x1, y1, x2, y2;
	/**
	 * The corner colours are blended across the face by the smooth shading set in
	 * onSurfaceCreated.
	 */
	public int c0, c1, c2;
}
