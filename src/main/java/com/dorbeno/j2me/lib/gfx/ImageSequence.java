package com.dorbeno.j2me.lib.gfx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meImage;

/**
 * The frames of one named sequence of an ImageSet: per frame its page and its region on that
 * page. Frames draw nothing while their page is not loaded.
 */
public class ImageSequence {
	public int numFrames;

	private ImageSet imageSet;

	/**
	 * Per-frame data; every array is numFrames long and is filled by ImageSet from the descriptor.
	 */
	byte[] page;
	short[] x;
	short[] y;
	short[] w;
	short[] h;
	short[] clipW;
	short[] clipH;

	/**
	 * An empty sequence, belonging to no set.
	 */
	public ImageSequence() {
		// Has no frames and no set, so nothing it is asked to draw is ever drawn.
		this(null, 0);
	}

	ImageSequence(ImageSet _imageSet, int frames) {
		imageSet = _imageSet;
		numFrames = frames;
		page = new byte[frames];
		x = new short[frames];
		y = new short[frames];
		w = new short[frames];
		h = new short[frames];
		clipW = new short[frames];
		clipH = new short[frames];
	}

	public short getRectWidth(int frame) {
		return w[frame];
	}

	public short getRectHeight(int frame) {
		return h[frame];
	}

	/**
	 * Size of the frame's trimmed (opaque) part.
	 */
	public int getClipRectWidth(int frame) {
		return clipW[frame];
	}

	public int getClipRectHeight(int frame) {
		return clipH[frame];
	}

	private j2meImage pageOf(int frame) {
		// page is a signed byte: indexes above 127 read as negative and, like unloaded pages, give
		// null.
		int p = page[frame];
		return (imageSet != null && p >= 0 && p < imageSet.pages.length) ? imageSet.pages[p] : null;
	}

	/**
	 * Draws the frame with its top-left corner at x0, y0.
	 */
	public void drawImage(Graphics g, int frame, int x0, int y0) {
		drawImageTrans(g, frame, x0, y0, 0);
	}

	/**
	 * Top-left at x0, y0; trans 1 mirrors the frame horizontally.
	 */
	public void drawImageTrans(Graphics g, int frame, int x0, int y0, int trans) {
		j2meImage img = pageOf(frame);
		if (img != null) {
			g.drawRegion(img, x[frame], y[frame], w[frame], h[frame], trans, x0, y0, 0);
		}
	}

	/**
	 * Scaled by fpScale (16.16) about its centre, which is placed at cx, cy.
	 */
	public void drawImageScaled(Graphics g, int frame, int cx, int cy, int fpScale, int trans) {
		j2meImage img = pageOf(frame);
		if (img != null) {
			// long keeps w * fpScale from overflowing int. Example: w 64 and fpScale 0x18000 (1.5)
			// give dw 96, drawn from cx - 48.
			int dw = (int)(((long)w[frame] * fpScale) >> 16);
			int dh = (int)(((long)h[frame] * fpScale) >> 16);
			g.drawRegionStretched(img, x[frame], y[frame], w[frame], h[frame], trans, cx - (dw >> 1), cy - (dh >> 1), dw, dh, 0);
		}
	}

	/**
	 * Rotated by fpRot and scaled by fpScale about its centre, which is placed at cx, cy.
	 */
	public void drawImageRotated(Graphics g, int frame, int cx, int cy, int fpRot, int fpScale, int trans) {
		j2meImage img = pageOf(frame);
		if (img != null) {
			g.drawSpriteRotated(img, x[frame], y[frame], w[frame], h[frame], trans, cx, cy, fpRot, fpScale);
		}
	}

	/**
	 * Top-left at x0, y0, stretched to dstW by dstH.
	 */
	public void drawImageStretched(Graphics g, int frame, int x0, int y0, int trans, int dstW, int dstH) {
		j2meImage img = pageOf(frame);
		if (img != null) {
			g.drawRegionStretched(img, x[frame], y[frame], w[frame], h[frame], trans, x0, y0, dstW, dstH, 0);
		}
	}

	/**
	 * As drawImageStretched for a frame that has been cut by cropH destination pixels: cut at its
	 * top when showBottomLine is set (the bottom edge is still in view), else at its bottom. The
	 * source region loses the matching share of its height, so the shown part is not squashed.
	 */
	public void drawImageStretched2(Graphics g, int frame, int x0, int y0, int trans, int dstW, int dstH, boolean showBottomLine, int cropH) {
		j2meImage img = pageOf(frame);
		if (img != null && dstH > 0 && dstW > 0) {
			int fullH = dstH + cropH;
			// Example: h 40, dstH 30 and cropH 10 give fullH 40 and srcCrop 10. The source keeps
			// 30 rows, starting 10 rows down when showBottomLine is set.
			int srcCrop = (fullH > 0) ? cropH * h[frame] / fullH : 0;
			int v = y[frame] + (showBottomLine ? srcCrop : 0);
			int sh = h[frame] - srcCrop;
			if (sh > 0) {
				g.drawRegionStretched(img, x[frame], v, w[frame], sh, trans, x0, y0, dstW, dstH, 0);
			}
		}
	}

	/**
	 * Top-left at x0, y0, showing only the part inside rect = {x, y, w, h}.
	 */
	public void drawImageClipped(Graphics g, int frame, int x0, int y0, int[] rect) {
		j2meImage img = pageOf(frame);
		if (img != null) {
			// Intersects the frame's destination rect with rect. The source region shifts by the
			// same left and top amounts, so the shown pixels stay in place.
			int left = (x0 > rect[0]) ? x0 : rect[0];
			int top = (y0 > rect[1]) ? y0 : rect[1];
			int right = (x0 + w[frame] < rect[0] + rect[2]) ? x0 + w[frame] : rect[0] + rect[2];
			int bottom = (y0 + h[frame] < rect[1] + rect[3]) ? y0 + h[frame] : rect[1] + rect[3];
			if (right > left && bottom > top) {
				g.drawRegion(img, x[frame] + left - x0, y[frame] + top - y0, right - left, bottom - top, 0, left, top, 0);
			}
		}
	}

	/**
	 * Leaves out the outer pixel on every side (filtering fringes of tiled strips); the rest stays
	 * where a full draw at x0, y0 would put it.
	 */
	public void drawImageCropEdges(Graphics g, int frame, int x0, int y0) {
		j2meImage img = pageOf(frame);
		if (img != null) {
			g.drawRegion(img, x[frame] + 1, y[frame] + 1, w[frame] - 2, h[frame] - 2, 0, x0 + 1, y0 + 1, 0);
		}
	}
}
