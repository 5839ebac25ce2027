/*
 * Moves a container's clip-rect origin by (dx, dy) over duration, after a delay, with progress
 * passed through FixedPoint.sinLut. process runs once per frame and adds
 * Application.lastFrameTime. When time passes duration, it fires any positive event and asks
 * ScreenStack to finish this task.
 */
package com.dorbeno.j2me.lib.gui;

import com.dorbeno.j2me.lib.gui.control.GuiContainer;
import com.dorbeno.j2me.lib.gui.layout.ScreenStack;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.FixedPoint;

public class Transition {
	int time, duration;
	GuiContainer target;
	int event;
	int x0, y0;
	int dx, dy;

	public Transition(int _delay, int _duration, GuiContainer _target, int _event, int _dx, int _dy) {
		// A negative start keeps the container still until the delay has passed.
		time = -_delay;
		duration = _duration;
		target = _target;
		event = _event;
		x0 = (target.clipRect.x0);
		y0 = (target.clipRect.y0);
		dx = _dx;
		dy = _dy;
	}

	public void process() {
		time += Application.lastFrameTime;
		
		if (time > duration) {
			if (event > 0) ScreenStack.instance.handleEvent(event);
			ScreenStack.finishTask(this);
			
			// Snaps to the exact end position so that rounding during the animation leaves no
			// offset.
			time = duration;
			target.clipRect.x0 = (short)(x0 + dx);
			target.clipRect.y0 = (short)(y0 + dy);
		} else if (time > 0) {
			// Maps elapsed time to the range 0 to 1<<22; half the duration gives 1<<21.
			long t = ((long)time << 22)/duration;
			
			int s = FixedPoint.sinLut((int)t);
			// shift rounds towards zero for negative products as well
			target.clipRect.x0 = (short)(x0 + (dx * s < 0 ? -(-(dx * s) >> 16) : (dx * s) >> 16));
			target.clipRect.y0 = (short)(y0 + (dy * s < 0 ? -(-(dy * s) >> 16) : (dy * s) >> 16));
		}
	}
}
