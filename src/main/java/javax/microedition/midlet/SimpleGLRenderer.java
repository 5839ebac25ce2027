package javax.microedition.midlet;

import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.SystemClock;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.Application;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;
import javax.microedition.lcdui.glGraphics;
import javax.microedition.lcdui.j2meImage;
import javax.microedition.lcdui.game.BlendMode;
import javax.microedition.lcdui.game.Line2D;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.SpriteEx;
import javax.microedition.lcdui.game.Triangle2D;
import javax.microedition.lcdui.game.Triangle2DVertexColoured;

/**
 * The game's renderer and its only frame driver, GLQueryRenderer's sibling. Each frame it runs
 * the current screen's input and process, the sound fades, then paints the screen into
 * glGraphics and replays the recorded draw list with GL calls. Recording and replay both happen
 * here on the GL thread, so glGraphics' pools are never used by two threads at once.
 */
public class SimpleGLRenderer implements GLSurfaceView.Renderer
{
	private static final float TWO_PI = (float)(2.0 * Math.PI);

	// Images waiting for the GL thread. Filled from any thread, so guarded by queueLock.
	private static final Object queueLock = new Object();
	/**
	 * Both lists are swapped for new ones under the lock in processImageQueues, so the lists being
	 * drained are never the ones producers add to.
	 */
	private static ArrayList<j2meImage> uploadQueue = new ArrayList<j2meImage>();
	private static ArrayList<j2meImage> deletionQueue = new ArrayList<j2meImage>();

	/**
	 * GL texture name of every uploaded image, keyed by identity (resourceID is not unique).
	 * Static because a new game view after a restart must re-upload the same images. Used on
	 * the GL thread only.
	 */
	private static IdentityHashMap<j2meImage, Integer> textures = new IdentityHashMap<j2meImage, Integer>();

	/**
	 * A one-element array is reused for glGenTextures and glDeleteTextures, avoiding an allocation
	 * per call.
	 */
	private int[] textureNameWorkspace = new int[1];
	private long lastTime;

	// Blend mode of the GL state. Kept across frames, as AnimSprite caches the last mode it set.
	private int blendMode = 0;
	/**
	 * -1 means the current binding is unknown and forces the next bindImage to bind. It is reset
	 * whenever upload binds or a texture is deleted.
	 */
	private int boundTexture = -1;
	/**
	 * Tracks whether GL_TEXTURE_2D and the texture-coordinate array are enabled, so they are only
	 * toggled on a change.
	 */
	private boolean texturing;

	/**
	 * Direct buffers in native order, as GL reads them: 8 floats are 4 xy corners, and 12 floats
	 * are 3 RGBA corners.
	 */
	private FloatBuffer vertices = newFloatBuffer(8);
	private FloatBuffer texCoords = newFloatBuffer(8);
	private FloatBuffer colours = newFloatBuffer(12);

	public SimpleGLRenderer()
	{
		if (glGraphics.instance == null)
			new glGraphics();
		// Timing starts at construction, so the first frame's delta is measured from construction.
		lastTime = SystemClock.uptimeMillis();
	}

	private static FloatBuffer newFloatBuffer(int floats)
	{
		// 4 bytes per float.
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * Queues a loaded image for upload on the GL thread; callable from any thread.
	 */
	public static void markImageForUpload(j2meImage img)
	{
		synchronized (queueLock)
		{
			uploadQueue.add(img);
		}
	}

	/**
	 * Queues an image's texture for deletion on the GL thread; callable from any thread.
	 */
	public static void markImageForDeletion(j2meImage img)
	{
		synchronized (queueLock)
		{
			deletionQueue.add(img);
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		// Smooth shading is what blends the per-corner colours of Triangle2DVertexColoured.
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_LIGHTING);

		// A new context has none of the old textures: upload every known image again.
		j2meImage[] known = textures.keySet().toArray(new j2meImage[0]);
		textures.clear();
		for (int i = 0; i < known.length; i++)
			upload(gl, known[i]);
		boundTexture = -1;
	}

	/**
	 * Maps the displayWidth x displayHeight virtual screen, y down, onto the whole view.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// bottom is displayHeight and top is 0, so y grows downward as in MIDP. The virtual screen
		// is stretched to fill the view, whatever the aspect ratio.
		gl.glOrthof(0, BaseScreen.displayWidth, BaseScreen.displayHeight, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glEnable(GL10.GL_BLEND);
		// Re-applies the blend mode kept from before the surface change.
		applyBlendMode(gl);
		// MODULATE multiplies each texel by the glColor4f colour; this is how the ARGB tint c is
		// applied.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		texturing = true;
	}

	public void onDrawFrame(GL10 gl)
	{
		long now = SystemClock.uptimeMillis();
		long ms = now - lastTime;
		lastTime = now;
		Application.lastFrameTime = (int)ms;
		// Worked in long: 16 ms gives (16 << 16) / 1000 = 1048, about 0.016 seconds.
		Application.fp_deltatime = (int)((ms << 16) / 1000);

		// Textures are uploaded before the draw list is replayed, so images queued since the last
		// frame draw in this one.
		processImageQueues(gl);

		BaseScreen.beginInputProcessing();
		BaseScreen.currentScreen.process();
		BaseScreen.endInputProcessing();
		SoundBank.process();

		glGraphics.setCanvas(null);
		BaseScreen.currentScreen.paint(glGraphics.instance);

		// Every frame is cleared to black, then the list recorded by paint is drawn in full.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		replay(gl, glGraphics.drawList);
	}

	/**
	 * Uploads before deleting, so an image queued both ways ends up deleted.
	 */
	private void processImageQueues(GL10 gl)
	{
		ArrayList<j2meImage> uploads;
		ArrayList<j2meImage> deletions;
		synchronized (queueLock)
		{
			// When nothing is queued, no new lists are allocated.
			if (uploadQueue.isEmpty() && deletionQueue.isEmpty())
				return;
			uploads = uploadQueue;
			deletions = deletionQueue;
			uploadQueue = new ArrayList<j2meImage>();
			deletionQueue = new ArrayList<j2meImage>();
		}

		for (int i = 0; i < uploads.size(); i++)
			upload(gl, uploads.get(i));

		for (int i = 0; i < deletions.size(); i++)
		{
			Integer name = textures.remove(deletions.get(i));
			if (name != null)
			{
				textureNameWorkspace[0] = name.intValue();
				gl.glDeleteTextures(1, textureNameWorkspace, 0);
			}
		}
		// upload binds textures, so the bound texture is no longer known.
		boundTexture = -1;
	}

	/**
	 * Sends the image's data, as ImageLoader prepared it, to a texture of its own: a Bitmap
	 * (PNG), uncompressed pixels (RAW, and the uncompressed PVR types), or compressed data.
	 */
	private void upload(GL10 gl, j2meImage img)
	{
		// An image that already has a texture is uploaded into the same name again; an image
		// queued twice keeps one texture.
		Integer name = textures.get(img);
		int texture;
		if (name != null)
		{
			texture = name.intValue();
		}
		else
		{
			gl.glGenTextures(1, textureNameWorkspace, 0);
			texture = textureNameWorkspace[0];
			textures.put(img, Integer.valueOf(texture));
		}

		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		// Nearest sampling for pointSampling images keeps their pixels sharp; all others are
		// linear.
		float filter = img.pointSampling ? GL10.GL_NEAREST : GL10.GL_LINEAR;
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
		// Clamping stops the filter from sampling the opposite edge at region borders.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		if (img.bitmap != null)
		{
			// A Bitmap takes precedence; GLUtils derives the format from it.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, img.bitmap, 0);
		}
		else if (img.compressedFormat == GL11ExtensionPack.GL_RGBA8)
		{
			// RAW files leave pixelFormat at -1: they are RGBA bytes.
			int type = (img.pixelFormat == -1) ? GL10.GL_UNSIGNED_BYTE : img.pixelFormat;
			// RGBA when the image has alpha or comes from a RAW file, otherwise RGB. The internal
			// format equals the format, as GL ES 1 requires.
			int format = (img.alpha || img.pixelFormat == -1) ? GL10.GL_RGBA : GL10.GL_RGB;
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, format, img.origWidth, img.origHeight, 0, format, type, img.compressedTexture);
		}
		else
		{
			// The buffer's capacity is passed as the data size, so it must hold exactly the
			// compressed image.
			gl.glCompressedTexImage2D(GL10.GL_TEXTURE_2D, 0, img.compressedFormat, img.origWidth, img.origHeight, 0,
				img.compressedTexture.capacity(), img.compressedTexture);
		}
	}

	/**
	 * Draws the records in list order. Images without a texture (never queued, or deleted) are
	 * skipped.
	 */
	private void replay(GL10 gl, Vector drawList)
	{
		// The pointers are set once per frame; each draw rewrites the shared buffers before
		// drawing.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colours);

		int count = drawList.size();
		for (int i = 0; i < count; i++)
		{
			Object item = drawList.elementAt(i);
			// Records of any other type are ignored.
			if (item instanceof Sprite)
				drawSprite(gl, (Sprite)item);
			else if (item instanceof SpriteEx)
				drawSpriteEx(gl, (SpriteEx)item);
			else if (item instanceof Line2D)
				drawLine(gl, (Line2D)item);
			else if (item instanceof Triangle2D)
				drawTriangle(gl, (Triangle2D)item);
			else if (item instanceof Triangle2DVertexColoured)
				drawTriangleVertexColoured(gl, (Triangle2DVertexColoured)item);
			else if (item instanceof BlendMode)
			{
				// Not reset at frame start, so the mode carries into the next frame.
				blendMode = ((BlendMode)item).blendMode;
				applyBlendMode(gl);
			}
		}
	}

	/**
	 * 0 is normal alpha blending, 1 additive.
	 */
	private void applyBlendMode(GL10 gl)
	{
		if (blendMode == 1)
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		else
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	private static void setColour(GL10 gl, int argb)
	{
		// >>> 24 gives an alpha of 0..255 even when argb is negative: 0x80FF0000 gives r 1.0, g 0,
		// b 0, a 128/255, about 0.502.
		gl.glColor4f(((argb >> 16) & 0xff) / 255.0f, ((argb >> 8) & 0xff) / 255.0f, (argb & 0xff) / 255.0f, ((argb >>> 24) & 0xff) / 255.0f);
	}

	/**
	 * Binds the image's texture and turns texturing on; false when the image has none.
	 */
	private boolean bindImage(GL10 gl, j2meImage img)
	{
		// Returns before touching GL state, so a skipped record changes nothing.
		Integer name = textures.get(img);
		if (name == null)
			return false;
		if (!texturing)
		{
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			texturing = true;
		}
		// Runs of records with the same texture bind it only once.
		if (name.intValue() != boundTexture)
		{
			boundTexture = name.intValue();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, boundTexture);
		}
		return true;
	}

	private void untextured(GL10 gl)
	{
		if (texturing)
		{
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			texturing = false;
		}
	}

	/**
	 * Sets the texture coordinates of the quad's corners, in strip order top-left, top-right,
	 * bottom-left, bottom-right. trans: 1 mirrors, 2 turns a quarter clockwise, 6 does both.
	 */
	private void setTexCoords(j2meImage img, int u, int v, int w, int h, int trans)
	{
		float u0 = u * img.ooWidth;
		float v0 = v * img.ooHeight;
		float u1 = (u + w) * img.ooWidth;
		float v1 = (v + h) * img.ooHeight;

		// The mirror swaps u before the quarter turn, so 6 mirrors first and then turns.
		if (trans == 1 || trans == 6)
		{
			float t = u0;
			u0 = u1;
			u1 = t;
		}

		if (trans == 2 || trans == 6)
		{
			// The source's left column is spread across the top edge, a clockwise quarter turn. dw
			// and dh are used as given, so a quarter-turned w x h region keeps its shape only with
			// dw, dh of h x w.
			texCoords.put(0, u0); texCoords.put(1, v1);
			texCoords.put(2, u0); texCoords.put(3, v0);
			texCoords.put(4, u1); texCoords.put(5, v1);
			texCoords.put(6, u1); texCoords.put(7, v0);
		}
		else
		{
			texCoords.put(0, u0); texCoords.put(1, v0);
			texCoords.put(2, u1); texCoords.put(3, v0);
			texCoords.put(4, u0); texCoords.put(5, v1);
			texCoords.put(6, u1); texCoords.put(7, v1);
		}
	}

	private void drawSprite(GL10 gl, Sprite spr)
	{
		if (!bindImage(gl, spr.image))
			return;
		setColour(gl, spr.c);
		setTexCoords(spr.image, spr.u, spr.v, spr.w, spr.h, spr.trans);

		float x0 = spr.x;
		float y0 = spr.y;
		// dw and dh, not w and h, set the screen size, which is how stretching works.
		float x1 = spr.x + spr.dw;
		float y1 = spr.y + spr.dh;
		vertices.put(0, x0); vertices.put(1, y0);
		vertices.put(2, x1); vertices.put(3, y0);
		vertices.put(4, x0); vertices.put(5, y1);
		vertices.put(6, x1); vertices.put(7, y1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * The source region scaled by s and turned by r about the centre x, y; positive r turns
	 * clockwise on screen.
	 */
	private void drawSpriteEx(GL10 gl, SpriteEx spr)
	{
		if (!bindImage(gl, spr.image))
			return;
		setColour(gl, spr.c);
		setTexCoords(spr.image, spr.u, spr.v, spr.w, spr.h, spr.trans);

		// s is 16.16: 65536 is 1.0.
		float scale = spr.s / 65536.0f;
		// Half extents of the scaled region: w 32 at s 0x18000 (1.5) gives hw 24.
		float hw = spr.w * scale * 0.5f;
		float hh = spr.h * scale * 0.5f;
		// 256.0 (1 << 24) is a full turn
		float angle = (spr.r & 0xffffff) * (TWO_PI / 16777216.0f);
		// r = 64.0 (64 << 16) gives 4194304 × 2π / 16777216 = π/2, a quarter turn. The mask makes
		// a negative r wrap, so -64.0 turns like 192.0.
		float cos = (float)Math.cos(angle);
		float sin = (float)Math.sin(angle);

		// half-extent corners turned: (dx, dy) -> (dx cos - dy sin, dx sin + dy cos)
		float ax = hw * cos;
		float ay = hw * sin;
		float bx = -hh * sin;
		float by = hh * cos;
		// The corners are written in the strip order setTexCoords uses. With y down, a positive
		// angle turns clockwise on screen.
		vertices.put(0, spr.x - ax - bx); vertices.put(1, spr.y - ay - by);
		vertices.put(2, spr.x + ax - bx); vertices.put(3, spr.y + ay - by);
		vertices.put(4, spr.x - ax + bx); vertices.put(5, spr.y - ay + by);
		vertices.put(6, spr.x + ax + bx); vertices.put(7, spr.y + ay + by);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	private void drawLine(GL10 gl, Line2D line)
	{
		// Texturing is turned off first, or the bound texture would tint the colour.
		untextured(gl);
		setColour(gl, line.colour);
		vertices.put(0, line.x0); vertices.put(1, line.y0);
		vertices.put(2, line.x1); vertices.put(3, line.y1);
		gl.glDrawArrays(GL10.GL_LINES, 0, 2);
	}

	private void drawTriangle(GL10 gl, Triangle2D tri)
	{
		untextured(gl);
		setColour(gl, tri.colour);
		vertices.put(0, tri.x0); vertices.put(1, tri.y0);
		vertices.put(2, tri.x1); vertices.put(3, tri.y1);
		vertices.put(4, tri.x2); vertices.put(5, tri.y2);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
	}

	private void drawTriangleVertexColoured(GL10 gl, Triangle2DVertexColoured tri)
	{
		untextured(gl);
		// Four floats per corner in the colour array.
		putColour(0, tri.c0);
		putColour(4, tri.c1);
		putColour(8, tri.c2);
		vertices.put(0, tri.x0); vertices.put(1, tri.y0);
		vertices.put(2, tri.x1); vertices.put(3, tri.y1);
		vertices.put(4, tri.x2); vertices.put(5, tri.y2);
		// The colour array is enabled only for this draw, so later draws take their colour from
		// glColor4f.
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}

	private void putColour(int index, int argb)
	{
		colours.put(index, ((argb >> 16) & 0xff) / 255.0f);
		colours.put(index + 1, ((argb >> 8) & 0xff) / 255.0f);
		colours.put(index + 2, (argb & 0xff) / 255.0f);
		colours.put(index + 3, ((argb >>> 24) & 0xff) / 255.0f);
	}
}
