package com.dorbeno.j2me.lib.gfx;

import com.dorbeno.j2me.lib.sys.Application;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.j2meImage;

/**
 * Named image sequences cut from texture pages. The descriptor "/name.is" is read at once, so
 * sequence sizes are known before the pages "/name_NN.png" are loaded.
 *
 * Descriptor (DataInputStream, big-endian):
 *   UTF characters (glyph list of a font set, "" otherwise), short pageCount, short sequenceCount,
 *   then per sequence: UTF name, short frameCount, and per frame:
 *   byte page, short x, y, w, h (region on the page), short clipW, clipH (trimmed opaque size).
 */
public class ImageSet {
	/**
	 * Glyph list of the last font set read; BitmapFont takes it and clears it.
	 */
	public static String sCharacters = null;

	// Every set made, for printResidentImagesGlobal.
	private static Vector allSets = new Vector();

	private String baseName;

	/**
	 * Pages by index; an entry is null while that page is not loaded.
	 */
	j2meImage[] pages = new j2meImage[0];

	private Vector sequenceNames = new Vector();
	private Vector sequences = new Vector();

	public ImageSet(String resName, boolean loadNow) {
		int dot = resName.lastIndexOf('.');
		baseName = (dot >= 0) ? resName.substring(0, dot) : resName;
		// Sets are never removed from allSets, so each one stays referenced for the life of the
		// app.
		allSets.addElement(this);

		InputStream is = Application.openResourceAsStream(resName);
		// A missing descriptor leaves an empty set: every sequence asked for is null.
		if (is != null) {
			try {
				DataInputStream dis = new DataInputStream(is);
				String characters = dis.readUTF();
				// Only a non-empty glyph list replaces sCharacters, so reading a plain set leaves
				// a pending font list alone.
				if (characters.length() > 0) sCharacters = characters;

				// pageCount fixes pages.length; every entry stays null until reloadImages.
				pages = new j2meImage[dis.readShort()];

				int sequenceCount = dis.readShort();
				for (int s = 0; s < sequenceCount; s++) {
					String name = dis.readUTF();
					int frameCount = dis.readShort();
					ImageSequence seq = new ImageSequence(this, frameCount);
					for (int f = 0; f < frameCount; f++) {
						seq.page[f] = dis.readByte();
						seq.x[f] = dis.readShort();
						seq.y[f] = dis.readShort();
						seq.w[f] = dis.readShort();
						seq.h[f] = dis.readShort();
						seq.clipW[f] = dis.readShort();
						seq.clipH[f] = dis.readShort();
					}
					sequenceNames.addElement(name);
					sequences.addElement(seq);
				}
			} catch (IOException e) {
				// A descriptor cut short keeps the sequences completed before the failure; the
				// partly read one is dropped.
				System.out.println("ImageSet: bad descriptor " + resName + ": " + e);
			}
			try {
				is.close();
			} catch (IOException e) {
			}
		}

		if (loadNow) reloadImages();
	}

	/**
	 * Null when the set has no sequence of that name.
	 */
	public ImageSequence getImageSequence(String name) {
		int i = sequenceNames.indexOf(name);
		return (i >= 0) ? (ImageSequence)sequences.elementAt(i) : null;
	}

	/**
	 * Loads the pages that are not loaded; each new image is queued for upload by j2meImage.
	 */
	public void reloadImages() {
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] == null) {
				// Page 3 loads baseName + "_03.png" and page 12 loads "_12.png". Only pages below
				// 10 are zero-padded.
				pages[i] = loadImage(baseName + "_" + (i < 10 ? "0" : "") + i + ".png");
			}
		}
	}

	/**
	 * Frees the pages; the sequences stay and draw nothing until reloadImages.
	 */
	public void unloadImages() {
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] != null) {
				// The graphics copy is freed before the reference is dropped, so a later
				// reloadImages makes a fresh image.
				pages[i].deleteFromGraphicsMemory();
				pages[i] = null;
			}
		}
	}

	/**
	 * A single image, or null when it cannot be loaded.
	 */
	public static j2meImage loadImage(String path) {
		return j2meImage.createImage(path);
	}

	/**
	 * Debug listing of the loaded pages of every set.
	 */
	public static void printResidentImagesGlobal() {
		for (int s = 0; s < allSets.size(); s++) {
			ImageSet set = (ImageSet)allSets.elementAt(s);
			int loaded = 0;
			for (int i = 0; i < set.pages.length; i++) {
				if (set.pages[i] != null) loaded++;
			}
			System.out.println("ImageSet " + set.baseName + ": " + loaded + "/" + set.pages.length + " pages resident");
		}
	}
}
