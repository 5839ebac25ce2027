package javax.microedition.midlet;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The view of query_layout: runs GLQueryRenderer, which reads the GPU's extensions, shows the
 * splash and starts the loading thread.
 */
public class GLQueryView extends GLSurfaceView
{
	public GLQueryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The renderer is set in the constructor, so startAnimation can always change the render
		// mode.
		setRenderer(new GLQueryRenderer(context, this));
	}

	public void startAnimation()
	{
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}
}
