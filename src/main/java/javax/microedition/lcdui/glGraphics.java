/*
 * Records drawing calls as commands to be drawn later instead of drawing them. Each draw call
 * takes a preallocated command object from a fixed-size static pool, fills in its coordinates,
 * source region and current colour, and appends it to the public drawList. The class only fills
 * that list. setCanvas rewinds every pool counter and empties the list, so it must run at the
 * start of each frame. Objects are reused in place from frame to frame. Once a pool is used up
 * within a frame, further calls of that kind add nothing. All state is static, so every instance
 * shares one list, one set of pools and one current colour.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;

import java.util.Vector;

import javax.microedition.lcdui.game.BlendMode;
import javax.microedition.lcdui.game.Line2D;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.SpriteEx;
import javax.microedition.lcdui.game.Triangle2D;
import javax.microedition.lcdui.game.Triangle2DVertexColoured;

public class 
glGraphics
extends
	Graphics 
{	
	/**
	 * Set by the constructor, so it holds the most recently constructed instance.
	 */
	public static glGraphics instance;
	
	/**
	 * Holds Sprite, SpriteEx, Line2D, Triangle2D, Triangle2DVertexColoured and BlendMode entries
	 * in call order, so a BlendMode entry sits between the draw commands it falls between.
	 */
	public static Vector drawList = new Vector();
	
	/**
	 * Accumulated by translate and returned by the getters; draw calls store their coordinates as
	 * given.
	 */
	private static int x0 = 0;
	private static int y0 = 0;
	/**
	 * Colour for lines and flat triangles, copied into each command when it is queued.
	 */
	private static int color = 0xffffffff;
	/**
	 * Tint copied into every Sprite and SpriteEx queued after it is set.
	 */
	private static int blend_color = 0xffffffff;
	/**
	 * Clip values are only stored by setClip and returned by the getters.
	 */
	private static int clip_x = 0;
	private static int clip_y = 0;
	private static int clip_w = 533;
	private static int clip_h = 320;
	private static int stroke = 7;
	
	
	// Object Pool
	public static final int cMaxSprites=1024;
	/**
	 * Per-frame limits: each counter below stops at its maximum until setCanvas resets it.
	 */
	public static final int cMaxSpriteExs=1024;
	public static final int cMaxLines=512;
	public static final int cMaxTriangles=128;
	public static final int cMaxTrianglesVertexColoured=128;
	public static final int cMaxBlendModes=64;

	/**
	 * Each counter is the index of the next free slot in its pool, which equals the number of
	 * slots used this frame.
	 */
	private static int nextSprite=0;
	private static int nextLine=0;
	private static int nextTriangle=0;
	private static int nextTriangleVertexColoured=0;
	private static int nextSpriteEx=0;
	private static int nextBlendMode=0;

	/**
	 * Arrays are filled once by allocateObjectPools; their element objects are overwritten each
	 * frame rather than recreated.
	 */
	private static Sprite[] poolSprites;
	private static SpriteEx[] poolSpriteExs;
	private static Line2D[] poolLines;
	private static Triangle2D[] poolTriangles;
	private static Triangle2DVertexColoured[] poolTrianglesVertexColoured;
	private static BlendMode[] poolBlendModes;


	public
	glGraphics
		() 
	{
		super();
		instance = this;
		// The pools are static, so constructing a second instance replaces them for every
		// instance.
		allocateObjectPools();
	}

	// Starts a new frame: clears the draw list and rewinds all object pools.
	public static final void setCanvas(Canvas canvas) {
		drawList.removeAllElements();
		// Reserves room for 256 entries so a typical frame does not have to grow the Vector while
		// drawing.
		drawList.ensureCapacity(256);
		// After the counters are rewound, the next calls overwrite objects queued in the previous
		// frame.
		nextSprite=0;
		nextSpriteEx=0;
		nextLine=0;
		nextTriangle=0;
		nextTriangleVertexColoured=0;
		nextBlendMode=0;
	}
	
	public final void clipRect(int x, int y, int width, int height) { }
	public final void copyArea(int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor) { }
	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) { }
	public final void drawChar(char character, int x, int y, int anchor) { }
	public final void drawChars(char[] data, int offset, int length, int x, int y, int anchor) { }
	/**
	 * Queues the whole image: u and v are 0, and w and h come from getWidth and getHeight. dw and
	 * dh equal w and h, so the image is drawn at its own size.
	 */
	public final void drawImage(j2meImage img, int x, int y, int anchor) {
		
		if(nextSprite<cMaxSprites){
			Sprite spr = poolSprites[nextSprite++];
			spr.image = img;
			spr.x = x;
			spr.y = y;
			spr.u = 0;
			spr.v = 0;
		spr.w = spr.dw = img.getWidth();
		spr.h = spr.dh =img.getHeight();
		spr.trans = 0;
		spr.c = blend_color;
		drawList.add(spr);	
		}
	}
	
	/**
	 * Takes the colour at call time, so a later setColor does not change lines already queued.
	 */
	public final void drawLine(int x1, int y1, int x2, int y2) {
		if(nextLine<cMaxLines){
			Line2D line = poolLines[nextLine++];
			line.x0 = x1;
			line.y0 = y1;
			line.x1 = x2;
			line.y1 = y2;
			line.colour = color;
			drawList.add(line);
		}
	}
	
	/**
	 * Queues four lines clockwise. For example, (10,20,30,40) gives corners (10,20), (40,20),
	 * (40,60) and (10,60). With fewer than four line slots left, the rectangle is only partly
	 * queued.
	 */
	public final void drawRect(int x, int y, int width, int height) {
		drawLine(x, y, x + width, y);
		drawLine(x + width, y, x + width, y + height);
		drawLine(x + width, y + height, x, y + height);
		drawLine(x, y + height, x, y);
	}
	
	/**
	 * The source region and the destination size are equal, so the region is drawn unscaled;
	 * transform is passed through unchanged.
	 */
	public final void drawRegion(j2meImage src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
		if(nextSprite<cMaxSprites){
			Sprite spr = poolSprites[nextSprite++];
			spr.image = src;
			spr.x = x_dest;
			spr.y = y_dest;
			spr.u = x_src;
			spr.v = y_src;
			spr.dw = spr.w = width;
			spr.dh = spr.h = height;
			spr.trans = transform; 
		spr.c = blend_color;
			drawList.add(spr);		
		}
	}

	/**
	 * w and h describe the source region, while dw and dh give the destination size, so the region
	 * is scaled from one to the other.
	 */
	public final void drawRegionStretched(j2meImage src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int width_dest, int height_dest, int anchor)  {
		if(nextSprite<cMaxSprites){
			Sprite spr = poolSprites[nextSprite++];
			spr.image = src;
			spr.x = x_dest;
			spr.y = y_dest;
			spr.u = x_src;
			spr.v = y_src;
			spr.w= width;
			spr.h= height;
			spr.dw= width_dest;
			spr.dh= height_dest;
			spr.trans = transform; 
		spr.c = blend_color;
			drawList.add(spr);	
		}
	}

	public final void drawSpriteRotated(j2meImage src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int fp_zrot, int fp_scale)  {
		if(nextSpriteEx<cMaxSpriteExs){
			SpriteEx spr = poolSpriteExs[nextSpriteEx++];
			spr.image = src;
			spr.x = x_dest;
			spr.y = y_dest;
			// source region is inset by one pixel on each side
			spr.u = x_src+1;
			spr.v = y_src+1;
			// For example, x_src 32 with width 16 gives u 33 and w 14; a width below 2 gives a
			// zero or negative w.
			spr.w= width-2;
			spr.h= height-2;
			// Rotation and scale are stored exactly as passed, with no conversion.
			spr.r = fp_zrot;
			spr.s = fp_scale;
			spr.c = blend_color;
			spr.trans = transform; 
			drawList.add(spr);		
		}
	}

	public final void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) { }
	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { drawRect(x, y, width, height); }
	public final void drawString(String str, int x, int y, int anchor) { }
	public final void drawSubstring(String str, int offset, int len, int x, int y, int anchor) { }
	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) { }
	/**
	 * Splits the rectangle into two triangles that share the diagonal from (x,y) to
	 * (x+width,y+height). This uses two triangle slots.
	 */
	public final void fillRect(int x, int y, int width, int height) {
		fillTriangle(x, y, x + width, y, x + width, y + height);
		fillTriangle(x, y + height, x, y, x + width, y + height);
	}
	
	/**
	 * Colour per corner: c0 top-left, c1 top-right, c2 bottom-right, c3 bottom-left. Both
	 * triangles give c0 and c2 to the shared diagonal's ends, so colours agree along the seam.
	 */
	public final void fillRectVertexColoured(int x, int y, int width, int height,int c0,int c1,int c2,int c3) {
		fillTriangleVertexColoured(x, y, x + width, y, x + width, y + height,c0,c1,c2);
		fillTriangleVertexColoured(x, y + height, x, y, x + width, y + height,c3,c0,c2);
	}
	
	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { fillRect(x, y, width, height); }
	public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) { 
		if(nextTriangle<cMaxTriangles){
			Triangle2D triangle = poolTriangles[nextTriangle++];
			triangle.x0=x1;
			triangle.y0=y1;
			triangle.x1=x2;
			triangle.y1=y2;
			triangle.x2=x3;
			triangle.y2=y3;
			triangle.colour = color;		
			drawList.add(triangle);	
		}	
	}
	
	public final void fillTriangleVertexColoured(int x1, int y1, int x2, int y2, int x3, int y3, int c0 , int c1 , int c2) { 
		if(nextTriangleVertexColoured<cMaxTrianglesVertexColoured){
			Triangle2DVertexColoured triangle = poolTrianglesVertexColoured[nextTriangleVertexColoured++];
			triangle.x0=x1;
			triangle.y0=y1;
			triangle.x1=x2;
			triangle.y1=y2;
			triangle.x2=x3;
			triangle.y2=y3;
			triangle.c0 = c0;		
			triangle.c1 = c1;				
			triangle.c2 = c2;		
			drawList.add(triangle);	
		}
	}
	
	/**
	 * Component getters read from color; the getGrayScale getter below always returns 0xff.
	 */
	public final int getBlueComponent() { return color & 0xff; }
	public final int getClipHeight() { return clip_h; }
	public final int getClipWidth() { return clip_w; }
	public final int getClipX() { return clip_x; }
	public final int getClipY() { return clip_y; }
	public final int getColor() { return color; }
	public final int getDisplayColor(int color) { return color; }
	public final int getGrayScale() { return 0xff; }
	public final int getGreenComponent() { return (color >> 8) & 0xff; }
	public final int getRedComponent() { return (color >> 16) & 0xff; }	
	public final int getStrokeStyle() { return stroke; }	
	public final int getTranslateX() { return x0; }
	public final int getTranslateY() { return y0; }
	
	/**
	 * Stores the values only; no queued command carries them.
	 */
	public final void setClip(int x, int y, int width, int height) { clip_x = x; clip_y = y; clip_w = width; clip_h = height; }
	public final void setColor(int RGB) { color = RGB; }
	
	public void setBlendColor(int ARGB){blend_color = ARGB;}
	public int getBlendColor(){return blend_color;}
	/**
	 * Queued as its own drawList entry, so it takes effect at that position among the draw
	 * commands. At most 64 can be queued per frame.
	 */
	public void setBlendMode(int blend_mode){
		if(nextBlendMode<cMaxBlendModes){
			BlendMode mode = poolBlendModes[nextBlendMode++];
			mode.blendMode=blend_mode;
			drawList.add(mode);	
		}
	}
	
	/**
	 * Packs the three values into one int: red 255, green 128, blue 0 gives 0x00FF8000, with a
	 * zero top byte.
	 */
	public final void setColor(int red, int green, int blue) { this.setColor(((red&0xff)<<16)|((green&0xff)<<8)|(blue&0xff)); }
	public final void setGrayScale(int value) { }
	public final void setStrokeStyle(int style) { stroke = style; }
	/**
	 * Offsets add up: translate(5,0) twice gives a translate X of 10.
	 */
	public final void translate(int x, int y) { x0 += x; y0 += y; }
	
	
	// Object Pool Stuff
	
	private static void allocateObjectPools(){
			// Sprite
			poolSprites = new Sprite[cMaxSprites];
			// SpriteEx
			poolSpriteExs = new SpriteEx[cMaxSpriteExs];
			// Line
			poolLines = new Line2D[cMaxLines];
			// Triangle
			poolTriangles = new Triangle2D[cMaxTriangles];			
			// Triangle Vertex Coloured
			poolTrianglesVertexColoured = new Triangle2DVertexColoured[cMaxTrianglesVertexColoured];
			// BlendModes
			poolBlendModes = new BlendMode[cMaxBlendModes];
		
			
			/*
			 *  populate the pools with the relevant objects
			 */
			
			
			// create sprite pool
			for(int i=0;i<cMaxSprites;i++){
				// Each slot gets its own object, so commands queued in the same frame never share
				// fields.
				poolSprites[i] = new Sprite();
			}
			// create sprite ex pool
			for(int i=0;i<cMaxSpriteExs;i++){
				poolSpriteExs[i] = new SpriteEx();
			}
			// create line pool
			for(int i=0;i<cMaxLines;i++){
				poolLines[i] = new Line2D();
			}
			// create triangle pool			
			for(int i=0;i<cMaxTriangles;i++){
				poolTriangles[i] = new Triangle2D();
			}
				// Fills the vertex-coloured triangle and blend-mode pools in the same way as the
				// pools above.
				for(int i=0;i<cMaxTrianglesVertexColoured;i++){
				poolTrianglesVertexColoured[i] = new Triangle2DVertexColoured();
			}
				for(int i=0;i<cMaxBlendModes;i++){
				poolBlendModes[i] = new BlendMode();
			}
	}
	
	 
	/**
	 * Each getNext helper applies the same bound-and-advance logic the draw methods use inline,
	 * returning null once the pool is used up.
	 */
	private static Sprite getNextSprite(){
		if(nextSprite<cMaxSprites){
			return poolSprites[nextSprite++];
		} else {
			return null;
		}
	}
	private static SpriteEx getNextSpriteEx(){
		if(nextSpriteEx<cMaxSpriteExs){
			return poolSpriteExs[nextSpriteEx++];
		} else {
			return null;
		}
	}
	private static Line2D getNextLine2D(){
		if(nextLine<cMaxLines){
			return poolLines[nextLine++];
		} else {
			return null;
		}
	}
	private static Triangle2D getNextTriangle2D(){
		if(nextTriangle<cMaxTriangles){
			return poolTriangles[nextTriangle++];
		} else {
			return null;
		}
	}
	
	private static Triangle2DVertexColoured getNextTriangle2DVertexColoured(){
		if(nextTriangleVertexColoured<cMaxTrianglesVertexColoured){
			return poolTrianglesVertexColoured[nextTriangleVertexColoured++];
		} else {
			return null;
		}
	}
	
	
	private static BlendMode getNextBlendMode(){
		if(nextBlendMode<cMaxBlendModes){
			return poolBlendModes[nextBlendMode++];
		} else {
			return null;
		}
	}
	
}
