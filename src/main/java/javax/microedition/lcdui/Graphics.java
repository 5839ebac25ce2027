package javax.microedition.lcdui;

/**
 * The part of the MIDP Graphics API that the game calls, plus the blend and sprite extensions it
 * uses. glGraphics records the calls for the GL renderer. j2meGraphics draws into a Bitmap and
 * lacks the extensions, whose bodies here are empty: the game draws into no Bitmap (it starts no
 * screen wipe and takes no screenshot). setCanvas is not declared here: glGraphics has a static
 * one and j2meGraphics an instance one.
 */
public abstract class Graphics
{
	public abstract void drawImage(j2meImage img, int x, int y, int anchor);
	public abstract void drawLine(int x1, int y1, int x2, int y2);
	public abstract void drawRect(int x, int y, int width, int height);
	public abstract void drawRegion(j2meImage src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor);
	public abstract void fillRect(int x, int y, int width, int height);
	public abstract void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);

	/**
	 * RGB only; the draw methods take no alpha from it.
	 */
	public abstract void setColor(int RGB);

	// Extensions

	public void setBlendColor(int ARGB) { }

	/**
	 * As the BlendMode record: 0 normal alpha, 1 additive. Here, and in any subclass that does not
	 * override it, this does nothing.
	 */
	public void setBlendMode(int blend_mode) { }

	/**
	 * width_dest and height_dest are the size drawn on screen; when they differ from width and
	 * height, the region is stretched. The body here draws nothing.
	 */
	public void drawRegionStretched(j2meImage src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int width_dest, int height_dest, int anchor) { }

	/**
	 * x_dest, y_dest is the centre of the sprite.
	 */
	public void drawSpriteRotated(j2meImage src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int fp_zrot, int fp_scale) { }
}
