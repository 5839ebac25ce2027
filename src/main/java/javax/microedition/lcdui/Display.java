package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDP Display. There is one screen, held statically so that the key and touch handlers
 * can reach it.
 */
public class Display
{
	public static j2meCanvas screen;

	/**
	 * As in MIDP, setting the screen that is already current changes nothing.
	 */
	public void setCurrent(j2meCanvas next) {
		// Returning before hideNotify keeps the current screen from being hidden and shown again.
		if (next == screen)
			return;
		// The old screen is hidden before the new one is shown. null leaves no current screen, and
		// touches are then not handled.
		if (screen != null)
			screen.hideNotify();
		screen = next;
		if (next != null)
			next.showNotify();
	}

	public void vibrate(int duration) {
		MIDlet.vibrator.vibrate(duration);
	}
}
