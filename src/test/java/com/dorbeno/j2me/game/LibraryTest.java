/*
 * Checks library pieces directly, with no Host and no frames. It covers CellLayout placing items
 * by weight and alignment, TextLayout wrapping and scrolling, and ImageSet reading descriptors. It
 * also covers AnimImage stepping frames from Application.fp_deltatime and SoundBank retrying music
 * that gave no player. Each test first creates the activity so the app's resources can be loaded.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;
import com.dorbeno.j2me.lib.gui.image.AnimImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.Application;
import com.elvalia.shark2.HungryShark;
import com.elvalia.shark2.R;

import javax.microedition.lcdui.glGraphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Issue 5: CellLayout's weights and alignment, TextLayout's wrapping and scroll end, ImageSet's descriptors, AnimImage's stepping.
 * Issue 26: SoundBank's music when the platform gives no player.
 */
@RunWith(HostRunner.class)
public class LibraryTest {
	@Before
	public void resources() {
		// Only create is run; the activity is never started or resumed.
		Robolectric.buildActivity(HungryShark.class).create().get();
	}

	/**
	 * A bare container whose size serves as the item's own size for the layouts under test.
	 */
	private static GuiContainer box(int w, int h) {
		GuiContainer c = new GuiContainer();
		c.clipRect = new ClipRect(0, 0, w, h);
		return c;
	}

	private static void assertRect(String what, int x, int y, int w, int h, GuiContainer c) {
		assertEquals(what, x + "," + y + " " + w + "x" + h, c.clipRect.x0 + "," + c.clipRect.y0 + " " + c.clipRect.w + "x" + c.clipRect.h);
	}

	@Test
	public void cellLayoutSharesByWeightAndAligns() {
		CellLayout grid = new CellLayout(2);
		grid.clipRect = new ClipRect(10, 20, 300, 200);
		GuiContainer own = box(40, 30), collapsed = box(25, 5), centred = box(20, 10), middle = box(30, 10), inner = box(1, 1);
		CellLayout nested = new CellLayout(1);
		nested.setRow(0, 1, 1);
		nested.setCell(0, 0, inner, 1, 0);
		grid.setRow(0, 3, -1);
		grid.setCell(0, 0, own, -1, 0);
		grid.setCell(0, 1, collapsed, 0, 0);
		grid.setCell(0, 2, centred, 2, 1);
		grid.setRow(1, 2, 1);
		grid.setCell(1, 0, middle, 1, 2);
		grid.setCell(1, 1, nested, 3, 0);
		// Worked numbers inside 10,20 300x200. Row 0 is 30 high, its tallest item. Own takes its
		// 40 at x 10, and collapsed gets 0 at x 50. Centred gets the remaining 260 from x 50, so x
		// = 50 + (260 - 20) / 2 = 170. Row 1 takes the other 170 from y 50. Weights 1 and 3 split
		// 300 into 75 and 225, so nested starts at x 85. Middle sits at y 50 + (170 - 10) / 2 =
		// 130.
		grid.layout();
		assertRect("-1: own width, row as high as its tallest item", 10, 20, 40, 30, own);
		assertRect("0: collapsed", 50, 20, 0, 30, collapsed);
		assertRect("align 1: centred across the rest of the row, at its top", 170, 20, 20, 10, centred);
		assertRect("align 2: centred down a 1/4 share of the width", 10, 130, 30, 10, middle);
		assertRect("align 0: fills its 3/4 share", 85, 50, 225, 170, nested);
		assertRect("a nested layout lays out inside its cell", 85, 50, 225, 170, inner);
	}

	@Test
	public void textLayoutWrapsAtItsWidthBreaksAtNewlinesAndScrollsOut() {
		BitmapFont font = new BitmapFont(new ImageSet("/smallfont.is", false), "smallfont-in");
		int fh = font.getFontHeight();
		TextLayout text = new TextLayout();
		// The width holds exactly "aaa bbb", so "ccc" cannot join the first line.
		text.clipRect = new ClipRect(0, 0, font.getTextWidth("aaa bbb"), 100);
		text.formatText(font, "aaa bbb ccc\nddd");
		text.layout();
		assertEquals("\"ccc\" wraps and \"ddd\" starts a line: three lines", 3 * fh, text.rectDocument.h);
		assertEquals("the widest line fits the width", font.getTextWidth("aaa bbb"), text.rectDocument.w);
		// Scroll amounts are 16.16 fixed point. After 3*fh-1 pixels, one pixel of the last line
		// remains; one more pixel leaves nothing.
		assertTrue("the last line still shows", text.scroll(-(3 * fh - 1) << 16));
		assertFalse("the document has scrolled out", text.scroll(-1 << 16));
	}

	@Test
	public void imageSetReadsItsDescriptorAndToleratesAMissingOne() {
		ImageSet menu = new ImageSet("/menu.is", false);
		ImageSequence title = menu.getImageSequence("title");
		assertEquals(1, title.numFrames);
		assertEquals(320, title.getRectWidth(0));
		assertEquals(64, title.getRectHeight(0));
		ImageSequence icons = menu.getImageSequence("achievement-icon");
		assertEquals(52, icons.numFrames);
		assertEquals(48, icons.getClipRectWidth(51));
		assertEquals(48, icons.getClipRectHeight(51));
		assertNull("unknown name", menu.getImageSequence("no-such-sequence"));
		// sCharacters is static, so it is cleared here to show that this load sets it.
		ImageSet.sCharacters = null;
		new ImageSet("/scorefont.is", false);
		assertEquals("a font set hands its glyph list on", "0123456789:,.-+/X", ImageSet.sCharacters);
		ImageSet missing = new ImageSet("/part1.is", true);
		assertNull("no descriptor: null sequences", missing.getImageSequence("title"));
	}

	@Test
	public void animImageStepsLoopingOrBackAndForth() {
		new glGraphics();
		ImageSequence loading = new ImageSet("/menu.is", false).getImageSequence("Loading");
		assertEquals(8, loading.numFrames);
		AnimImage loop = new AnimImage(loading, 3);
		// At 3 frames a second, each paint adds 1.5 from frame 0, giving 1.5, 3.0 and 4.5, shown
		// as 1, 3 and 4.
		Application.fp_deltatime = 0x8000; // half a second: 1.5 frames
		int[] seen = new int[3];
		for (int i = 0; i < 3; i++) {
			loop.paint(glGraphics.instance);
			seen[i] = loop.image;
		}
		assertEquals("the half frame carries over", "1 3 4", seen[0] + " " + seen[1] + " " + seen[2]);
		AnimImage pingpong = new AnimImage(loading, 5);
		pingpong.pingpong = true;
		// One second at 5 frames a second goes from 0 to 5. The next step reaches 10, which
		// reflects off 7 to 4; the one after reaches -1, which reflects off 0 to 1.
		Application.fp_deltatime = 0x10000;
		for (int i = 0; i < 3; i++) {
			pingpong.paint(glGraphics.instance);
			seen[i] = pingpong.image;
		}
		assertEquals("turns at 7 and at 0 without repeating them", "5 4 1", seen[0] + " " + seen[1] + " " + seen[2]);
		Application.fp_deltatime = 0x20000;
		// Two seconds add 6 frames to the 4.5 left in loop, giving 10.5, which wraps to 2.
		loop.paint(glGraphics.instance);
		assertEquals("loops past the last frame", (4 + 6) % 8, loop.image);
	}

	@Test
	public void musicThatGivesNoPlayerIsSkippedAndLoadedOnALaterPlay() {
		// Without media info the platform's MediaPlayer.create gives null, as for a clip it cannot play.
		SoundBank.musicSetFiles(new int[] { R.raw.menu_music, R.raw.underwater });
		SoundBank.musicPlay(0, true, 100);
		assertEquals("nothing loaded", -1, SoundBank.musicGetCurrent());
		// From here every data source reports a 600-second clip, so the platform can create a
		// player.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// The same index plays again and now loads, so the earlier failure was not recorded as a
		// loaded track.
		SoundBank.musicPlay(0, true, 100);
		assertEquals("the next play loads it", 0, SoundBank.musicGetCurrent());
	}
}
