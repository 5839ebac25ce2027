/*
 * Tests the platform layer under Robolectric. It covers resource lookup by name with suffix
 * fallbacks, the renderer's per-frame timing and 16.16 vector normalisation. It also covers the
 * order and blend state in which SimpleGLRenderer replays recorded draws to GL, drawing into
 * images, PVR header parsing, and a market link that no activity resolves. Scene is the shared
 * fixture: constructing it makes it the current screen, so the renderer draws its paint calls on
 * each frame. The replay test swaps real GL for a proxy that records the calls of interest.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.VecMath;
import com.elvalia.shark2.HungryShark;
import com.elvalia.shark2.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ImageLoader;
import javax.microedition.lcdui.j2meGraphics;
import javax.microedition.lcdui.j2meImage;
import javax.microedition.midlet.HeadlessGL;
import javax.microedition.midlet.SimpleGLRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Issue 4: resource fallbacks, frame timing, norm2d, and the draw list's replay order and blend modes.
 * Issue 27: an image's own graphics, PVR sizes, and a URL that no activity opens.
 */
@RunWith(HostRunner.class)
public class PlatformTest {
	/** A screen that records a fixed scene into the Graphics it is painted with. */
	static class Scene extends BaseScreen {
		/**
		 * Only uploaded is marked for upload, so the replay can show what happens to a draw whose
		 * image never got a texture.
		 */
		j2meImage uploaded = new j2meImage(ByteBuffer.allocateDirect(64), 1);
		j2meImage neverUploaded = new j2meImage(ByteBuffer.allocateDirect(64), 2);

		Scene() {
			super(false);
			SimpleGLRenderer.markImageForUpload(uploaded);
			BaseScreen.setCurrent(this);
		}

		public void paintInternal(Graphics g) {
		}

		/**
		 * Records five draws in a fixed order: a textured sprite, then under additive blending an
		 * untextured sprite and a line, then under alpha blending a triangle. 0x80ff0000 is read
		 * as ARGB, so alpha is 0x80/255, about 0.50, and red is 1.00.
		 */
		public void paint(Graphics g) {
			g.drawRegion(uploaded, 0, 0, 4, 4, 0, 10, 10, 0);
			g.setBlendMode(1);
			g.drawRegion(neverUploaded, 0, 0, 4, 4, 0, 20, 20, 0);
			g.setColor(0x80ff0000);
			g.drawLine(0, 0, 5, 5);
			g.setBlendMode(0);
			g.fillTriangle(0, 0, 5, 0, 0, 5);
		}
	}

	/**
	 * Reads a stream to the end and closes it, so expected and actual resources compare as byte
	 * arrays.
	 */
	private static byte[] bytes(InputStream in) throws Exception {
		try (InputStream is = in) {
			return is.readAllBytes();
		}
	}

	@Test
	public void openResourceAsStreamFallsBackToGfxExtensionThen16b() throws Exception {
		Application app = Robolectric.buildActivity(HungryShark.class).create().get();
		// /math.bin resolves to raw/math directly, with no suffix added.
		assertArrayEquals("a name found as it is", bytes(app.getResources().openRawResource(R.raw.math)), bytes(Application.openResourceAsStream("/math.bin")));
		String ext = Application.GFX_EXTENSION;
		Application.GFX_EXTENSION = "1_16b"; // "/common_0" + it is raw/common_01_16b; raw/common_0_16b does not exist
		try {
			assertArrayEquals("name + GFX_EXTENSION", bytes(app.getResources().openRawResource(R.raw.common_01_16b)), bytes(Application.openResourceAsStream("/common_0.png")));
			// title with the extension, title1_16b, is absent, so the lookup falls back to
			// title_16b.
			assertArrayEquals("name + _16b when name + GFX_EXTENSION is missing", bytes(app.getResources().openRawResource(R.raw.title_16b)), bytes(Application.openResourceAsStream("/title.png")));
		} finally {
			// GFX_EXTENSION is static, so it is restored even on failure to keep later tests on
			// the default.
			Application.GFX_EXTENSION = ext;
		}
		assertNull("no such resource", Application.openResourceAsStream("/nosuchthing.png"));
	}

	@Test
	public void eachFrameTimesTheGapSinceThePreviousFrame() {
		new Scene();
		GL10 gl = HeadlessGL.create();
		SimpleGLRenderer renderer = new SimpleGLRenderer();
		renderer.onSurfaceChanged(gl, 533, 320);
		// The first frame comes 100 ms after the renderer is made and the second 40 ms after that.
		// lastFrameTime must report 40, not 140.
		SystemClock.sleep(100);
		renderer.onDrawFrame(gl);
		SystemClock.sleep(40);
		renderer.onDrawFrame(gl);
		assertEquals("ms since the previous frame, not since the renderer was made", 40, Application.lastFrameTime);
		// (40 << 16) / 1000 = 2621440 / 1000 = 2621 in integer division, which is 0.04 s in 16.16.
		assertEquals("40 ms in 16.16 seconds", (40 << 16) / 1000, Application.fp_deltatime);
	}

	@Test
	public void norm2dNormalisesAndSurvivesAZeroVector() {
		// The same array is both input and output, so it is normalised in place. For 3, 4 the
		// length is 5 << 16, and the unit vector 0.6, 0.8 truncates to 39321 and 52428 in 16.16.
		int[] v = { 3 << 16, 4 << 16 };
		assertEquals(5 << 16, VecMath.norm2d(v, v));
		assertArrayEquals(new int[] { 39321, 52428 }, v);
		int[] zero = { 0, 0 };
		// A zero vector must give length 0 and stay at 0, 0.
		assertEquals(0, VecMath.norm2d(zero, zero));
		assertArrayEquals(new int[] { 0, 0 }, zero);
	}

	@Test
	public void drawListReplaysInOrderWithItsBlendModes() {
		new Scene();
		List<String> calls = new ArrayList<>();
		// The proxy implements GL10, GL11 and GL11Ext, so the renderer can use it as any of them.
		// It records texture binds, blend functions, draws and colours, and ignores every other
		// call.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class, GL11.class, GL11Ext.class }, (proxy, m, args) -> {
			switch (m.getName()) {
			case "glGenTextures":
				((int[]) args[1])[(Integer) args[2]] = 7;
				break;
			case "glBindTexture":
			case "glBlendFunc":
			case "glDrawArrays":
				calls.add(m.getName() + Arrays.toString(args));
				break;
			case "glColor4f":
				// Two decimal places turn 128/255 into 0.50, so the expected strings stay exact.
				calls.add(String.format("glColor4f[%.2f, %.2f, %.2f, %.2f]", args));
				break;
			default:
			}
			Class<?> r = m.getReturnType();
			// A proxy handler cannot return null for a primitive return type, so boolean and int
			// get false and 0.
			return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
		});
		SimpleGLRenderer renderer = new SimpleGLRenderer();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 533, 320);
		// Calls made while the surface is set up are dropped, leaving only one frame's upload and
		// replay.
		calls.clear();
		renderer.onDrawFrame(gl);
		assertEquals(Arrays.asList(
				"glBindTexture[3553, 7]", // the upload
				"glBindTexture[3553, 7]",
				"glColor4f[1.00, 1.00, 1.00, 1.00]",
				"glDrawArrays[5, 0, 4]",
				"glBlendFunc[770, 1]", // additive
				"glColor4f[1.00, 0.00, 0.00, 0.50]", // the sprite without a texture is skipped
				"glDrawArrays[1, 0, 2]",
				"glBlendFunc[770, 771]", // back to alpha blending
				"glColor4f[1.00, 0.00, 0.00, 0.50]",
				"glDrawArrays[4, 0, 3]"), calls);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anImagesGraphicsDrawIntoItWithinItsClipAndOrigin() {
		j2meImage a = j2meImage.createImage(8, 8);
		j2meImage b = j2meImage.createImage(8, 8);
		j2meGraphics ga = a.getGraphics();
		j2meGraphics gb = b.getGraphics();
		ga.translate(2, 2);
		// The origin ends at 4, 4. The clip of size 6 at -4, -4 then covers image pixels 0 to 5,
		// and the 8-pixel fill from -4 lands on 0 to 7, clipped to 0 to 5.
		ga.translate(2, 2);
		assertEquals("translations add up", 4, ga.getTranslateX());
		ga.setClip(-4, -4, 6, 6);
		// A 24-bit colour draws opaque: the pixel reads back as 0xffff0000.
		ga.setColor(0xff0000);
		ga.fillRect(-4, -4, 8, 8);
		assertEquals("drawn into its own image", 0xffff0000, a.bitmap.getPixel(1, 1));
		assertEquals("nothing drawn into the other image", 0, b.bitmap.getPixel(1, 1));
		assertEquals("nothing drawn outside the clip", 0, a.bitmap.getPixel(7, 7));
		gb.setColor(0xff0000);
		// The arc spans the whole 8 by 8 box, so a quarter from 0 to 90 degrees covers the upper
		// right. That puts 6, 1 inside and 6, 6 outside.
		gb.fillArc(0, 0, 8, 8, 0, 90);
		assertEquals("an arc from 0 to 90 degrees turns anticlockwise, up", 0xffff0000, b.bitmap.getPixel(6, 1));
		assertEquals("not down", 0, b.bitmap.getPixel(6, 6));
		j2meImage copy = j2meImage.createImage(a);
		assertEquals("a copy keeps the width", 8, copy.getWidth());
		assertEquals("and the height", 8, copy.getHeight());
	}

	@Test
	public void aPvrTexturesHeaderGivesItsHeightThenItsWidth() throws Exception {
		// A PVR v2 header after its length, which createImage has read: height, width, mipmaps,
		// flags (RGBA 8888 with alpha), data size, bit count, four masks, "PVR!", surfaces; then
		// the pixels.
		ByteBuffer pvr = ByteBuffer.allocate(48 + 4 * 2).order(ByteOrder.LITTLE_ENDIAN);
		// Data size 8 is 2 by 1 pixels of 4 bytes each. It matches the 4 * 2 bytes after the
		// 12-int, 48-byte header.
		pvr.putInt(1).putInt(2).putInt(0).putInt(0x8012).putInt(8).putInt(32);
		pvr.putInt(0xff).putInt(0xff00).putInt(0xff0000).putInt(0xff000000).putInt(0x21525650).putInt(1);
		j2meImage img = ImageLoader.loadPVR(new DataInputStream(new ByteArrayInputStream(pvr.array())), 0);
		// Width 2 comes from the second int and height 1 from the first, which shows the order is
		// not swapped.
		assertEquals(2, img.getWidth());
		assertEquals(1, img.getHeight());
	}

	@Test
	public void aUrlThatNoActivityOpensLeavesTheGameRunning() {
		HungryShark app = Robolectric.buildActivity(HungryShark.class).create().get();
		// With activity checking on, starting an activity that nothing resolves fails as it would
		// on a device, yet platformRequest must still return true.
		shadowOf(app.getApplication()).checkActivities(true);
		assertTrue(app.platformRequest(GameApp.getMarketLink()));
	}
}
