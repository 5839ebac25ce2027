package com.dorbeno.j2me.lib.gfx;

/**
 * Rectangle of a position and a size; the right and bottom edges (x0 + w, y0 + h) are exclusive.
 */
public class ClipRect {
	public short x0;
	public short y0;
	public short w;
	public short h;

	/**
	 * Each value is cast to short, so anything outside -32768..32767 wraps.
	 */
	public ClipRect(int _x0, int _y0, int _w, int _h) {
		x0 = (short)_x0;
		y0 = (short)_y0;
		w = (short)_w;
		h = (short)_h;
	}

	/**
	 * Moves this rect from coordinates relative to parent into the parent's coordinates.
	 */
	public void translate(ClipRect parent) {
		x0 += parent.x0;
		y0 += parent.y0;
	}

	/**
	 * Inverse of translate: makes this rect relative to the parent's top-left corner.
	 */
	public void untranslate(ClipRect parent) {
		x0 -= parent.x0;
		y0 -= parent.y0;
	}
}
