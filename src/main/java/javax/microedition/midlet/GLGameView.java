package javax.microedition.midlet;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorbeno.j2me.lib.gfx.BaseScreen;

import javax.microedition.lcdui.Display;

/**
 * The view of game_layout: runs SimpleGLRenderer, which drives the game, and hands touches to
 * the current screen in virtual screen coordinates.
 */
public class GLGameView extends GLSurfaceView
{
	public SimpleGLRenderer renderer;

	public GLGameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Constructing the renderer also creates glGraphics.instance if it does not exist yet.
		renderer = new SimpleGLRenderer();
		// setRenderer starts the GL thread and may be called only once; setRenderMode needs it to
		// have run.
		setRenderer(renderer);
	}

	public void startAnimation()
	{
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}

	/**
	 * Scales the touch from view pixels to the displayWidth x displayHeight virtual screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// With no current screen the touch is not consumed.
		if (Display.screen == null)
			return false;

		// The multiply comes before the divide, in float: touching x 640 on a 1280-wide view with
		// displayWidth 480 gives 240.
		int x = (int)(event.getX() * BaseScreen.displayWidth / getWidth());
		int y = (int)(event.getY() * BaseScreen.displayHeight / getHeight());

		// Any other action, such as a second finger, is ignored.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				Display.screen.pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				Display.screen.pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Display.screen.pointerReleased(x, y);
				break;
		}
		// Consuming ACTION_DOWN is what makes Android send the gesture's later MOVE and UP events
		// here.
		return true;
	}
}
