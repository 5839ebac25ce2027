/*
 * Draws J2ME-style calls straight onto an Android Canvas. setCanvas must come before any draw,
 * translate or setClip call, since they all use the canvas. Three Paint objects hold the fill,
 * outline and text styles; setColor updates fill and outline at full alpha, while text stays
 * white. Translation and clip live both in fields for the getters and in the canvas state.
 * setCanvas saves the canvas, and setClip restores to that save, reapplies the accumulated
 * translation and then clips.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class 
j2meGraphics 
extends 
	Graphics 
{	
	/**
	 * Static scratch rectangles shared by every instance and rewritten on each drawRegion call.
	 */
	static Rect rect_src = new Rect();
	static Rect rect_dst = new Rect();
	private Canvas g;
	/** The canvas's save count before its first save here, which setClip returns to. */
	private int unclipped;
	public static j2meGraphics instance;
	private static int[] xPoints = new int[3];
	private static int[] yPoints = new int[3];
	/**
	 * Holds three x,y pairs for fillTriangle.
	 */
	private static float[] points = new float[6];
	private Paint paint_fill = new Paint();
	private Paint paint_outline = new Paint();
	private Paint paint_text = new Paint();
	/**
	 * Scratch rectangle reused by clipRect, drawArc and fillArc.
	 */
	private RectF oval = new RectF();

	private int x0 = 0;
	private int y0 = 0;
	/**
	 * Has no alpha byte; setColor forces alpha to 255 on the paints.
	 */
	private int color = 0xffffff;
	private int clip_x = 0;
	private int clip_y = 0;
	private int clip_w = 533;
	private int clip_h = 320;
	private int stroke = 7;
	
	
	public
	j2meGraphics
		() 
	{
		super();
		paint_fill.setStyle(Paint.Style.FILL);
		paint_text.setStyle(Paint.Style.FILL);
		paint_outline.setStyle(Paint.Style.STROKE);
		// Text paint is opaque white and setColor never changes it.
		paint_text.setARGB(0xff, 0xff, 0xff, 0xff);
	}

	public void setCanvas(Canvas canvas) {
		g = canvas;
		// Keeps the canvas's unclipped, untranslated state for setClip to return to.
		unclipped = g.save();
	}

	/**
	 * The Canvas intersects this rectangle with the current clip; clip_x and the other clip fields
	 * are not updated.
	 */
	public void clipRect(int x, int y, int width, int height) {
		oval.top=y;
		oval.bottom=y+height;
		oval.left=x;
		oval.right=x+width;
		g.clipRect(oval);
	}


	public void copyArea(int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor) {
	
	}


	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		oval.top=y;
		oval.bottom=y+height;
		oval.left=x;
		oval.right=x+width;
		// Angles turn anticlockwise here and clockwise on the Canvas.
		g.drawArc(oval, -startAngle, -arcAngle, false, paint_outline);
		}

	public void drawChar(char character, int x, int y, int anchor) {

	}

	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
		// Uses the fill paint, so it follows the current colour, unlike drawString. y is the text
		// baseline.
		g.drawText(data, offset, length, x, y, paint_fill);
	}

	public void drawImage(j2meImage img, int x, int y, int anchor) {
		g.drawBitmap(img.bitmap, x, y, paint_fill);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1,y1,x2,y2, paint_outline);
	}

	public void drawRect(int x, int y, int width, int height) {
		// Canvas takes right and bottom edges, so width and height are added to the origin.
		g.drawRect(x, y, x + width, y + height, paint_outline);
		
	}

	public void drawRegion(j2meImage src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
		// Rotation centre: x_dest 100 with width 31 gives cx 115.
		int cx=x_dest+(width>>1);
		int cy=y_dest+(height>>1);
		// rotate around the destination centre, then undo after drawing
		switch (transform){
			case 6: g.rotate(180,cx,cy); break;
			case 7: g.rotate(270,cx,cy); break;
			case 8: g.rotate(90,cx,cy); break;
		}

		rect_src.left = x_src;
		rect_src.top = y_src;
		rect_src.right = x_src + width;
		rect_src.bottom = y_src + height;
		rect_dst.left = x_dest;
		rect_dst.top = y_dest;
		rect_dst.right = x_dest + width;
		rect_dst.bottom = y_dest + height;
		// Source and destination rectangles are the same size, so no scaling happens.
		g.drawBitmap(src.bitmap, rect_src, rect_dst, paint_fill);

		// Rotates back by the same angle about the same centre, so later calls see the canvas
		// matrix unchanged.
		switch (transform){
			case 6: g.rotate(-180,cx,cy); break;
			case 7: g.rotate(-270,cx,cy); break;
			case 8: g.rotate(-90,cx,cy); break;
		}
	}
	
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {

	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		RectF rectf = new RectF(x, y, x + width, y + height);
		g.drawRoundRect(rectf, arcWidth, arcHeight, paint_outline);
	}

	public void drawString(String str, int x, int y, int anchor) {
		// Always white, because the text paint is set only in the constructor.
		g.drawText(str, x, y, paint_text);
	}

	public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {

	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		oval.top=y;
		oval.bottom=y+height;
		oval.left=x;
		oval.right=x+width;
		// Filled with the centre, so the fill covers the pie wedge.
		g.drawArc(oval, -startAngle, -arcAngle, true, paint_fill);
		}

	public void fillRect(int x, int y, int width, int height) {
		g.drawRect(x, y, x + width, y + height, paint_fill);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		RectF rectf = new RectF(x, y, x + width, y + height);
		g.drawRoundRect(rectf, arcWidth, arcHeight, paint_fill);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
			// The vertex count passed is points.length, which is six floats for three vertices,
			// forming a single triangle.
			points[0] = x1; points[1] = y1;
			points[2] = x2; points[3] = y2;
			points[4] = x3; points[5] = y3;
			g.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, points.length,
				points, 0, null,
				0, null,
				0, null,
				0, 0, paint_fill);
		}


	public int getBlueComponent() { return color & 0xff; }

	/**
	 * Clip getters reflect the last setClip call only, not clipRect.
	 */
	public int getClipHeight() { return clip_h; }

	public int getClipWidth() { return clip_w; }

	public int getClipX() {return clip_x;}

	public int getClipY() {return clip_y;}

	public int getColor() { return color; }

	public int getDisplayColor(int color) { return color; }

	public int getGrayScale() { return 0xff; }

	public int getGreenComponent() { return (color >> 8) & 0xff; }

	public int getRedComponent() { return (color >> 16) & 0xff; }

	public int getStrokeStyle() { return stroke; }

	public int getTranslateX() { return x0; }

	public int getTranslateY() { return y0; }

	public void setClip(int x, int y, int width, int height) {
		clip_x = x;
		clip_y = y;
		clip_w = width;
		clip_h = height;
		// Replaces the clip: back to the unclipped canvas, then the origin again.
		g.restoreToCount(unclipped);
		g.save();
		g.translate(x0, y0);
		// The translation is applied before clipping, so the clip rectangle is in translated
		// coordinates. Any earlier clipRect or leftover rotation is discarded by the restore.
		g.clipRect(x, y, x + width, y + height);
	}

	public void setColor(int RGB) {
		color = RGB;
		// Paint.setColor also takes the top byte as alpha, which is 0 for plain RGB values, so
		// setAlpha must come after it. For example, 0xFF8000 becomes 0xFFFF8000.
		paint_fill.setColor(color);
		paint_outline.setColor(color);
		paint_fill.setAlpha(255);
		paint_outline.setAlpha(255);
	}

	public void setColor(int red, int green, int blue) {
		this.setColor(((red&0xff)<<16)|((green&0xff)<<8)|(blue&0xff));
	}

	public void setGrayScale(int value) {

	}

	public void setStrokeStyle(int style) { stroke = style; }

	public void translate(int x, int y) {
		// Repeated calls add up, on the Canvas and in x0/y0.
		x0 += x; y0 += y; g.translate(x, y);
	}


}
