package javax.microedition.lcdui.game;

import javax.microedition.lcdui.j2meImage;

/**
 * A draw record for a rotated and scaled image region, centred on x, y.
 */
public class SpriteEx
{
	/**
	 * Only the low 24 bits of r are used, so r wraps every full turn. The record is skipped if the
	 * image has no texture.
	 */
	public j2meImage image;
	/** Centre of the destination. */
	public int x, y;
	/** Source region on the image, in pixels. */
	public int u, v, w, h;
	/** Rotation, 16.16 with 256.0 a full turn (as sinLut). */
	public int r;
	/** Scale, 16.16. */
	public int s;
	/** ARGB tint. */
	public int c;
	/** As Sprite.trans. */
	public int trans;
}
