/*
 * Shows a splash image through OpenGL ES while the application loads on a background thread. When
 * the surface is created, it picks a texture-format suffix from the GL extension string and
 * uploads the splash into a 512x512 texture. Each frame draws that texture stretched over the
 * view: it fades in, then pulses brighter with additive blending. From the sixth frame on, a
 * thread runs the application's init and startApp and then sets a finished-loading flag. The
 * static kill flag is checked before and after each frame and makes shutdown delete the texture.
 */
package javax.microedition.midlet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Build;

import com.elvalia.shark2.R;
import com.dorbeno.j2me.lib.sys.Application;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class GLQueryRenderer implements GLSurfaceView.Renderer
{

	protected Context mContext;
	/**
	 * Static, so any thread can set it; onDrawFrame reads it at both the start and the end of a
	 * frame.
	 */
	public static boolean kill = false;
	private int viewWidth, viewHeight;
	/**
	 * -1 means no texture exists; shutdown deletes only a real ID and then resets it to -1.
	 */
	private int textureID = -1;
	private int splash_width, splash_height;
	protected GLQueryView mQueryView;
	private int[] mTextureNameWorkspace = new int[1];
	private Bitmap bitmap;
	public static boolean inFrame = false;
	/**
	 * Crop rectangle for GL_TEXTURE_CROP_RECT_OES in texels: u, v, width, height.
	 */
	private int[] uv_params = new int[4];
	private boolean loadingThreadStarted = false;
	private int framecount = 0;

	class LoadingThread implements Runnable
	{

		public void run()
		{
			// Runs off the GL thread; init comes before startApp, and the flag is set only after
			// both return.
			Application.instance.init();

			Application.instance.startApp();

			Application.doFinishedLoading = true;
		}
	}

	public GLQueryRenderer (Context context, GLQueryView queryView)
	{
		mContext = context;
		mQueryView = queryView;
	}

	public int[] getConfigSpec ()
	{
		int alphaSize = 0;

		// Asks for a configuration with zero alpha bits; the attribute list must end with
		// EGL_NONE.
		int[] configSpec = new int[] { EGL10.EGL_ALPHA_SIZE, alphaSize, EGL10.EGL_NONE };

		return configSpec;
	}

	public void onSurfaceChanged (GL10 gl, int width, int height)
	{
		gl.glViewport (0, 0, width, height);

		viewWidth = width;
		viewHeight = height;

		gl.glMatrixMode (GL10.GL_PROJECTION);
		gl.glLoadIdentity ();
		// Pixel-unit orthographic projection with its origin at the bottom-left of the view.
		gl.glOrthof (0, width, 0, height, 0, 1);

		gl.glShadeModel (GL10.GL_SMOOTH);

		gl.glEnable (GL10.GL_BLEND);
		gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4x (0x10000, 0x10000, 0x10000, 0x10000);

		gl.glEnable (GL10.GL_TEXTURE_2D);
	}

	public void onSurfaceCreated (GL10 gl, EGLConfig config)
	{
		gl.glClearColor (0.0f, 0.0f, 0.0f, 1.0f);
		gl.glShadeModel (GL10.GL_SMOOTH);
		gl.glDisable (GL10.GL_DEPTH_TEST);
		gl.glDisable (GL10.GL_DITHER);
		gl.glDisable (GL10.GL_LIGHTING);
		gl.glClear (GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// what extensions do we have?
		String sExt = gl.glGetString (GL10.GL_EXTENSIONS);

		// The tests run in order, so a driver listing several formats gets the first match; if
		// none matches, the suffix is "_16b" and no format flag is set.
		if (sExt.indexOf ("GL_IMG_texture_compression_pvrtc") != -1)
		{
			Application.GFX_EXTENSION = "_pvr";
			Application.isPVR = true;
		}
		else if (sExt.indexOf ("GL_ATI_texture_compression_atitc") != -1)
		{
			Application.GFX_EXTENSION = "_ati";
			Application.isATI = true;
		}
		else if (sExt.indexOf ("GL_EXT_texture_compression_dxt1") != -1)
		{
			Application.GFX_EXTENSION = "_dxt";
			Application.isDXT = true;
		}
		else
		{
			Application.GFX_EXTENSION = "_16b";
		}

		BitmapFactory.Options options = new BitmapFactory.Options ();
		options.inScaled = false;

		// load splash screeen
		Bitmap origImg = BitmapFactory.decodeResource (Application.instance.getResources (), R.drawable.splash, options);

		splash_width = origImg.getWidth ();
		splash_height = origImg.getHeight ();

		// copy it into a 512x512 texture bitmap
		bitmap = Bitmap.createBitmap (512, 512, Bitmap.Config.RGB_565);

		if (Integer.parseInt (Build.VERSION.SDK) >= 4)
		{
			System.out.println ("API LEVEL 4 or above detected");

			// for API level 4 and up we sort bitmap density
			class API4Class
			{
				public API4Class (Bitmap bitmap, Bitmap origImg)
				{
					// Matching the densities keeps drawBitmap from rescaling the splash when
					// copying it.
					bitmap.setDensity (origImg.getDensity ());
				}
			}
			;

			new API4Class (bitmap, origImg);
		}
		else
		{
			System.out.println ("API LEVEL 3 or below detected");
		}

		Canvas canvas = new Canvas (bitmap);
		canvas.drawBitmap (origImg, 0f, 0f, null);

		// set up the texture
		gl.glGenTextures (1, mTextureNameWorkspace, 0);
		textureID = mTextureNameWorkspace[0];
		gl.glBindTexture (GL10.GL_TEXTURE_2D, textureID);
		gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D (GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		// GL holds its own copy of the pixels after texImage2D, so the bitmap reference is
		// dropped.
		bitmap = null;
	}

	public void onDrawFrame (GL10 gl)
	{
		if (kill)
		{
			shutdown (gl);
			return;
		}

		inFrame = true;

		framecount++;

		// The loading thread starts on frame 6, after a few splash frames have been drawn.
		// loadingThreadStarted makes sure it is only started once.
		if (framecount > 5)
		{
			if (!loadingThreadStarted)
			{
				// kick off init and show intro
				Thread loadingThread = new Thread (new LoadingThread (), "loading thread");

				loadingThread.start ();

				loadingThreadStarted = true;
			}
		}

		gl.glClear (GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		float SPLASH_GFX_DURATION = 25.0f;
		float sin_weight = 0.0f;
		// At frame 10 alpha is 0.4, and it reaches full opacity at frame 25.
		float alpha = framecount / SPLASH_GFX_DURATION;

		if (alpha < 0.0f)
		{
			alpha = 0.0f;
		}

		// The pulse weight rises from frame 26 to 1.0 at frame 50 (alpha 2.0). At frame 60 it is
		// 2.0 - 1.4 = 0.6, and from frame 75 it is 0.
		if (alpha > 1.0f)
		{
			sin_weight = alpha - 1.0f;

			if (sin_weight > 1.0f && sin_weight < 2.0f)
			{
				sin_weight = 2.0f - sin_weight;
			}

			if (sin_weight > 1.0f)
			{
				sin_weight = 0.0f;
			}

			alpha = 1.0f;
		}

		gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable (GL10.GL_TEXTURE_2D);
		gl.glColor4f (1.0f, 1.0f, 1.0f, alpha);
		gl.glTexEnvf (GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glBindTexture (GL10.GL_TEXTURE_2D, textureID);

		// need to flip the Y for OpenGL images
		uv_params[0] = 0; // u
		// Starting v at splash_height with a negative height reads rows bottom-up, which flips the
		// image vertically.
		uv_params[1] = splash_height; // v
		uv_params[2] = splash_width; // width
		uv_params[3] = -splash_height; // height

		((GL11) gl).glTexParameteriv (GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, uv_params, 0);

		// the splash is stretched over the whole view
		int iCenterImgWidth = viewWidth;
		int iCenterImgHeight = viewHeight;

		int xpos = (viewWidth - iCenterImgWidth) / 2;
		int ypos = (viewHeight - iCenterImgHeight) / 2;

		( (GL11Ext) gl).glDrawTexfOES (xpos, viewHeight - (ypos + iCenterImgHeight), 0, iCenterImgWidth, iCenterImgHeight);

		if (sin_weight > 0.0f)
		{
			// Additive blending brightens the splash; two passes at up to 0.5 alpha each double
			// the glow.
			gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			gl.glColor4f (1.0f, 1.0f, 1.0f, 0.5f * sin_weight);
			( (GL11Ext) gl).glDrawTexfOES (xpos, viewHeight - (ypos + iCenterImgHeight), 0, iCenterImgWidth, iCenterImgHeight);
			( (GL11Ext) gl).glDrawTexfOES (xpos, viewHeight - (ypos + iCenterImgHeight), 0, iCenterImgWidth, iCenterImgHeight);
		}

		inFrame = false;

		// This second check deletes the texture when kill was set during the frame, without
		// waiting for the next frame.
		if (kill)
		{
			shutdown (gl);
		}
	}

	public void shutdown (GL10 gl)
	{
		if (textureID != -1)
		{
			// glDeleteTextures takes an array, so the ID is written back into the shared
			// one-element workspace.
			mTextureNameWorkspace[0] = textureID;
			gl.glDeleteTextures (1, mTextureNameWorkspace, 0);
			textureID = -1;
		}
	}

}
