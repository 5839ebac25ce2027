/*
 * Callbacks a layout's controls use to report execution and push another screen.
 */
package com.dorbeno.j2me.lib.gui.control;

import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;

public interface ControlHandler {
	void controlExecuted(ScreenLayout screenLayout, GuiControl target);
	void pushScreen(ScreenLayout target, boolean updateStack);
}
