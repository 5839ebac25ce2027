package com.dorbeno.j2me.lib.sys;

import android.content.res.Resources;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The application's shared state. MIDlet's doFinishedLoading and loaded are reached through
 * this class by inheritance and must not be redeclared here.
 */
public class Application extends MIDlet {

	/**
	 * Set in the constructor, because MIDlet.onCreate already needs it.
	 */
	public static Application instance;

	/** Package that raw resources are looked up in; set by the launcher class. */
	public static String strResourcePackage;

	/** Suffix of the graphics variant that suits the GPU; GLQueryRenderer sets it. */
	public static String GFX_EXTENSION = "_16b";
	public static boolean isPVR, isATI, isDXT;

	public static boolean hasFocus;
	public static boolean applicationPaused;
	public static boolean crapDevice;
	public static int defaultOrientation;

	public static Display display = new Display();

	/** Length of the last frame in 16.16 seconds. */
	public static int fp_deltatime;
	/** Length of the last frame in ms. */
	public static int lastFrameTime;

	public Application() {
		instance = this;
	}

	public static void gc() {
		System.gc();
	}

	public static void printMemoryStatus() {
		Runtime rt = Runtime.getRuntime();
		// free and total describe the heap the VM holds now; max is the limit it may grow to.
		System.out.println("Memory: free " + rt.freeMemory() + " of " + rt.totalMemory() + ", max " + rt.maxMemory());
	}

	/**
	 * Opens "/name.ext" as the raw resource name, else name + GFX_EXTENSION, else name + "_16b"
	 * (the same order as ImageLoader); null when none exists.
	 */
	public static InputStream openResourceAsStream(String path) {
		// The path must contain a dot, as substring throws on an index of -1. The leading "/" is
		// kept, so "/title.png" looks up strResourcePackage + ":raw/title".
		String name = path.substring(0, path.indexOf("."));
		Resources res = instance.getResources();
		// getIdentifier returns 0 when no resource has the name, which is what drives the
		// fallbacks below.
		int resID = res.getIdentifier(strResourcePackage + ":raw" + name, null, null);
		if (resID == 0)
			resID = res.getIdentifier(strResourcePackage + ":raw" + name + GFX_EXTENSION, null, null);
		if (resID == 0)
			resID = res.getIdentifier(strResourcePackage + ":raw" + name + "_16b", null, null);
		if (resID == 0)
			return null;
		return res.openRawResource(resID);
	}
}
