package com.dorbeno.j2me.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;
import com.dorbeno.j2me.lib.gui.layout.ScreenStack;
import com.dorbeno.j2me.lib.sys.Application;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.game.BlendMode;
import javax.microedition.lcdui.game.Line2D;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.SpriteEx;
import javax.microedition.lcdui.game.Triangle2D;
import javax.microedition.lcdui.game.Triangle2DVertexColoured;
import javax.microedition.lcdui.glGraphics;
import javax.microedition.midlet.GLQueryRenderer;
import javax.microedition.midlet.HeadlessGL;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.SimpleGLRenderer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Android's part, played by Robolectric: builds the real activity, runs the query renderer's frames
 * until its loading thread has run init and startApp, hands over to the game view as the first
 * accelerometer event does, then runs the game renderer's frames through the GL stand-in.
 * Input goes in through the activity and the game view as a device would deliver it.
 */
public class Host {
	/**
	 * The main looper's time per frame: 33 ms, about 30 frames a second.
	 */
	public static final int cFrameMillis = 33;

	public ActivityController<? extends MIDlet> controller;
	public MIDlet activity;
	private final Class<? extends MIDlet> activityClass;
	/**
	 * One headless GL serves both the query renderer and the game renderer.
	 */
	private final GL10 gl = HeadlessGL.create();
	private SimpleGLRenderer renderer;

	public Host(Class<? extends MIDlet> activityClass) {
		this.activityClass = activityClass;
		// Every raw audio file plays, as on a device. The clips are long: Robolectric posts a message
		// each time a looping clip ends, which short clips would pile up on the main looper.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/**
	 * Creates, starts and resumes the activity and runs it until the game view draws frames. When
	 * the system property "appData" names a folder, the app's data directory is given its contents
	 * first: a new process's start on the data that an ended one left.
	 */
	public Host start() {
		String appData = System.getProperty("appData");
		// The data is copied before the activity is built, so its setup already sees it.
		if (appData != null)
			Start.copy(Paths.get(appData), RuntimeEnvironment.getApplication().getDataDir().toPath());
		controller = Robolectric.buildActivity(activityClass);
		activity = controller.get();
		// The sensor is added before setup, so it exists while the activity is created and
		// resumed.
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller.setup();
		// Only when the activity made a query view; otherwise there is no loading phase to run.
		if (MIDlet.qview != null) {
			GLQueryRenderer query = new GLQueryRenderer(activity, MIDlet.qview);
			query.onSurfaceCreated(gl, null);
			query.onSurfaceChanged(gl, BaseScreen.displayWidth, BaseScreen.displayHeight);
			// Two minutes of wall-clock time, because the loading thread runs outside the looper's
			// clock.
			long end = System.currentTimeMillis() + 120000;
			while (!MIDlet.doFinishedLoading) {
				query.onDrawFrame(gl);
				if (System.currentTimeMillis() > end)
					throw new IllegalStateException("the loading thread did not finish");
				// The sleep gives the loading thread time between query frames.
				sleep(5);
			}
			// Gravity along z alone, as a device lying flat.
			tilt(0f, 0f, SensorManager.GRAVITY_EARTH);
		}
		// Runs the work the handover posted before the game view's renderer is read.
		idle();
		renderer = activity.view.renderer;
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, BaseScreen.displayWidth, BaseScreen.displayHeight);
		// One frame, so start returns after the first game frame has been drawn.
		frames(1);
		return this;
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			// The main looper's clock moves one frame per draw, so its timed messages keep pace
			// with the frames.
			shadowOf(Looper.getMainLooper()).idleFor(cFrameMillis, TimeUnit.MILLISECONDS);
			renderer.onDrawFrame(gl);
		}
		// Anything the frames posted runs before the caller looks at the state.
		idle();
	}

	/** Runs frames until the named screen (or dialog) is on top; false after maxFrames. */
	public boolean framesUntil(String name, int maxFrames) {
		for (int i = 0; i < maxFrames; i++) {
			if (screen().contains(name))
				return true;
			frames(1);
		}
		// A last check after the final frame, so all maxFrames frames count.
		return screen().contains(name);
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Two frames between down and up let the game see the press. A tap costs four frames in
		// all.
		frames(2);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/** Taps the centre of a control, where it is on the screen now. */
	public void tap(GuiContainer control) {
		tap(control.clipRect.x0 + control.clipRect.w / 2, control.clipRect.y0 + control.clipRect.h / 2);
	}

	public void drag(int x0, int y0, int x1, int y1, int steps) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		frames(1);
		for (int i = 1; i <= steps; i++) {
			// Integer steps end exactly on x1, y1 at i == steps. The touch stays down until
			// release.
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
			frames(1);
		}
	}

	/** Ends a drag (or a touch held down) at x,y. */
	public void release(int x, int y) {
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	public void touch(int action, int x, int y) {
		// Coordinates are display pixels scaled to the view's size. A size of 0 before layout
		// falls back to the display size. For example, a 480-wide display in a 960-wide view turns
		// x 100 into 200.
		int w = activity.view.getWidth() > 0 ? activity.view.getWidth() : BaseScreen.displayWidth;
		int h = activity.view.getHeight() > 0 ? activity.view.getHeight() : BaseScreen.displayHeight;
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x * w / (float) BaseScreen.displayWidth, y * h / (float) BaseScreen.displayHeight, 0);
		activity.view.dispatchTouchEvent(ev);
		// obtain takes the event from a pool; recycle hands it back.
		ev.recycle();
	}

	public void key(int keyCode) {
		// Keys go to the activity's handlers, not to the view.
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frames(2);
		activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(2);
	}

	public void tilt(float x, float y, float z) {
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
		idle();
	}

	/** Names the screen and the dialog on top (the game's own in play) by the field that holds them. */
	public String screen() {
		Object dialog = ScreenStack.currentDialog;
		// In play, the game screen's own dialog counts when the screen stack has none.
		if (dialog == null && ScreenStack.currentContainer == GameApp.gameScreen)
			dialog = GameScreen.currentDialog;
		return "screen=" + nameOf(ScreenStack.currentContainer) + " dialog=" + nameOf(dialog);
	}

	static String nameOf(Object o) {
		if (o == null)
			return "none";
		for (Class<?> c : new Class<?>[] { FrontEnd.class, GameApp.class, GameScreen.class }) {
			// Owners for instance fields; GameApp has none, so only its static fields are
			// searched.
			Object owner = c == FrontEnd.class ? FrontEnd.instance : c == GameScreen.class ? GameApp.gameScreen : null;
			for (Field f : c.getDeclaredFields()) {
				// Fields named current... are skipped, or they would always match and name the
				// screen after themselves.
				if (f.getType().isPrimitive() || f.getName().startsWith("current") || (owner == null && !Modifier.isStatic(f.getModifiers())))
					continue;
				try {
					f.setAccessible(true);
					// Identity comparison: the first field found holding this very object gives
					// the name, and otherwise the class name is used.
					if (f.get(Modifier.isStatic(f.getModifiers()) ? null : owner) == o)
						return f.getName();
				} catch (Exception e) {
					// not readable: try the next field
				}
			}
		}
		return o.getClass().getSimpleName();
	}

	/** Draws the current frame's draw list onto an android Canvas and writes it as a PNG. */
	public void png(String file) throws Exception {
		Bitmap out = Bitmap.createBitmap(BaseScreen.displayWidth, BaseScreen.displayHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		c.drawColor(0xff000000);
		Paint p = new Paint();
		p.setAntiAlias(false);
		PorterDuffXfermode add = new PorterDuffXfermode(PorterDuff.Mode.ADD);
		for (Object rec : glGraphics.drawList) {
			if (rec instanceof SpriteEx) {
				SpriteEx s = (SpriteEx) rec;
				if (s.image == null || s.image.bitmap == null)
					continue;
				c.save();
				c.translate(s.x, s.y);
				// Rotation is in 1/2^24 turns, so 1 << 22 is 90 degrees.
				c.rotate(s.r * 360f / (1 << 24));
				// Scale is 16.16 fixed point, where 65536 is 1; trans 1 mirrors horizontally.
				c.scale(s.s / 65536f * (s.trans == 1 ? -1 : 1), s.s / 65536f);
				tint(p, s.c);
				// The sprite is drawn centred on its position.
				c.drawBitmap(s.image.bitmap, new Rect(s.u, s.v, s.u + s.w, s.v + s.h), new RectF(-s.w / 2f, -s.h / 2f, s.w / 2f, s.h / 2f), p);
				c.restore();
			} else if (rec instanceof Sprite) {
				Sprite s = (Sprite) rec;
				if (s.image == null || s.image.bitmap == null)
					continue;
				c.save();
				if ((s.trans & 1) != 0)
					c.scale(-1, 1, s.x + s.dw / 2f, 0);
				tint(p, s.c);
				c.drawBitmap(s.image.bitmap, new Rect(s.u, s.v, s.u + s.w, s.v + s.h), new RectF(s.x, s.y, s.x + s.dw, s.y + s.dh), p);
				c.restore();
			} else if (rec instanceof Line2D) {
				Line2D l = (Line2D) rec;
				p.setColorFilter(null);
				p.setColor(l.colour);
				c.drawLine(l.x0, l.y0, l.x1, l.y1, p);
			} else if (rec instanceof Triangle2D) {
				Triangle2D t = (Triangle2D) rec;
				p.setColorFilter(null);
				p.setColor(t.colour);
				c.drawPath(triangle(t.x0, t.y0, t.x1, t.y1, t.x2, t.y2), p);
			} else if (rec instanceof Triangle2DVertexColoured) {
				Triangle2DVertexColoured t = (Triangle2DVertexColoured) rec;
				p.setColorFilter(null);
				p.setColor(t.c0);
				// Only the first vertex colour is used.
				c.drawPath(triangle(t.x0, t.y0, t.x1, t.y1, t.x2, t.y2), p);
			} else if (rec instanceof BlendMode) {
				// A blend record changes the paint for every later record: mode 1 is additive, any
				// other mode normal.
				p.setXfermode(((BlendMode) rec).blendMode == 1 ? add : null);
			}
		}
		try (FileOutputStream fo = new FileOutputStream(file)) {
			out.compress(Bitmap.CompressFormat.PNG, 100, fo);
		}
	}

	private static void tint(Paint p, int argb) {
		// Alpha comes from the top byte. RGB multiplies the bitmap unless it is white; for
		// example, 0x80ff0000 draws half transparent, keeping only red.
		p.setColor(0xff000000 | argb);
		p.setAlpha((argb >>> 24) & 0xff);
		p.setColorFilter((argb & 0xffffff) == 0xffffff ? null : new PorterDuffColorFilter(argb | 0xff000000, PorterDuff.Mode.MULTIPLY));
	}

	private static Path triangle(float x0, float y0, float x1, float y1, float x2, float y2) {
		Path path = new Path();
		path.moveTo(x0, y0);
		path.lineTo(x1, y1);
		path.lineTo(x2, y2);
		path.close();
		return path;
	}

	public static void idle() {
		// Runs everything due now without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
