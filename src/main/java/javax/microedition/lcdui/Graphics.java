package javax.microedition.lcdui;

/**
 * The MIDP Graphics API plus the blend and sprite extensions the game uses. glGraphics records
 * calls for the GL renderer and overrides everything; j2meGraphics draws into a Bitmap and takes
 * the bodies below for what it lacks. setCanvas is not declared here: glGraphics has a static
 * one and j2meGraphics an instance one.
 */
public abstract class Graphics
{
	public abstract void clipRect(int x, int y, int width, int height);
	public abstract void copyArea(int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor);
	public abstract void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);
	public abstract void drawChar(char character, int x, int y, int anchor);
	public abstract void drawChars(char[] data, int offset, int length, int x, int y, int anchor);
	public abstract void drawImage(j2meImage img, int x, int y, int anchor);
	public abstract void drawLine(int x1, int y1, int x2, int y2);
	public abstract void drawRect(int x, int y, int width, int height);
	public abstract void drawRegion(j2meImage src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor);
	public abstract void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha);
	public abstract void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);
	public abstract void drawString(String str, int x, int y, int anchor);
	public abstract void drawSubstring(String str, int offset, int len, int x, int y, int anchor);
	public abstract void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);
	public abstract void fillRect(int x, int y, int width, int height);
	public abstract void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);
	public abstract void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);

	public abstract int getBlueComponent();
	public abstract int getClipHeight();
	public abstract int getClipWidth();
	public abstract int getClipX();
	public abstract int getClipY();
	public abstract int getColor();
	public abstract int getDisplayColor(int color);
	public abstract int getGrayScale();
	public abstract int getGreenComponent();
	public abstract int getRedComponent();
	public abstract int getStrokeStyle();
	public abstract int getTranslateX();
	public abstract int getTranslateY();

	public abstract void setClip(int x, int y, int width, int height);
	public abstract void setColor(int RGB);
	public abstract void setColor(int red, int green, int blue);
	public abstract void setGrayScale(int value);
	public abstract void setStrokeStyle(int style);
	public abstract void translate(int x, int y);

	// Extensions. The bodies serve a Bitmap target, which has no tint or blend mode: tinting is
	// ignored and stretched or rotated regions are drawn unscaled and unrotated.

	public void setBlendColor(int ARGB) { }

	/**
	 * Opaque white, i.e. no tint.
	 */
	public int getBlendColor() { return 0xffffffff; }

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

	public void fillRectVertexColoured(int x, int y, int width, int height, int c0, int c1, int c2, int c3) { }

	public void fillTriangleVertexColoured(int x1, int y1, int x2, int y2, int x3, int y3, int c0, int c1, int c2) { }
}
