package javax.microedition.lcdui;

/**
 * The part of the MIDP Graphics API that the game calls, plus the blend and sprite extensions it
 * uses. glGraphics records the calls for the GL renderer; j2meGraphics draws into a Bitmap (the
 * screen captured for a wipe) and takes the bodies below for what it lacks. setCanvas is not
 * declared here: glGraphics has a static one and j2meGraphics an instance one.
 */
public abstract class Graphics
{
	public abstract void drawImage(j2meImage img, int x, int y, int anchor);
	public abstract void drawLine(int x1, int y1, int x2, int y2);
	public abstract void drawRect(int x, int y, int width, int height);
	public abstract void drawRegion(j2meImage src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor);
	public abstract void fillRect(int x, int y, int width, int height);
	public abstract void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);

	public abstract void setColor(int RGB);

	// Extensions. The bodies serve a Bitmap target, which has no tint or blend mode: tinting is
	// ignored and stretched or rotated regions are drawn unscaled and unrotated.

	public void setBlendColor(int ARGB) { }

	public void setBlendMode(int blend_mode) { }

	public void drawRegionStretched(j2meImage src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int width_dest, int height_dest, int anchor) {
		drawRegion(src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
	}

	/**
	 * x_dest, y_dest is the centre of the sprite.
	 */
	public void drawSpriteRotated(j2meImage src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int fp_zrot, int fp_scale) {
		drawRegion(src, x_src, y_src, width, height, transform, x_dest - (width >> 1), y_dest - (height >> 1), 0);
	}
}
