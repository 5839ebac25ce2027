package javax.microedition.lcdui.game;

import javax.microedition.lcdui.j2meImage;

/**
 * A draw record, not the MIDP Sprite: one image region drawn axis-aligned into a destination
 * rectangle. glGraphics fills pooled ones and the renderer replays them.
 */
public class Sprite
{
	/**
	 * If the image has no texture when the list is replayed, the record is skipped. A trans other
	 * than 1, 2 or 6 draws the region unturned.
	 */
	public j2meImage image;
	/** Top-left corner of the destination. */
	public int x, y;
	/** Source region on the image, in pixels. */
	public int u, v, w, h;
	/** Destination size; differs from w, h when stretched. */
	public int dw, dh;
	/** 0 none, 1 mirror, 2 rotate 90, 6 mirror and rotate 90. */
	public int trans;
	/** ARGB tint. */
	public int c;
}
