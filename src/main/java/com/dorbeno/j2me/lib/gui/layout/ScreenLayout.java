/*
 * Holds an ordered list of GUI containers for one screen and forwards initialise, paint and
 * process to each of them in insertion order, so later controls paint over earlier ones.
 * Subclasses supply layout(), which initialise() calls. The static key helpers pass straight
 * through to BaseScreen.
 */
package com.dorbeno.j2me.lib.gui.layout;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ScreenLayout extends GuiContainer {

	public ControlHandler	controlHandler;

	public Vector		controlList = new Vector();

	public ScreenLayout()
	{
	}

	public void initialise()
	{
		layout();
	}

	public void addControl( GuiContainer item )
	{
		// The control gets its parent link and is sized at once through its own initialise().
		// addControl does not call layout(), so positions change only on a later layout pass.
		controlList.addElement(item);
		item.parentLayout = this;
		item.initialise();
	}

	public void open()
	{
		// Re-runs initialise() on every control so their sizes reflect any content changes before
		// a subclass lays them out again.
		for (int i=0; i<controlList.size(); i++)
		{
			GuiContainer control = (GuiContainer)controlList.elementAt(i);
			control.initialise();
		}
	}

	public void close()
	{
	}

	public void layout()
	{
	}

	public void paint( Graphics g )
	{
		for (int i=0; i<controlList.size(); i++)
		{
			GuiContainer ctrl = (GuiContainer)controlList.elementAt(i);
			ctrl.paint(g);
		}
	}

	public void process()
	{
		for (int i=0; i<controlList.size(); i++)
		{
			GuiContainer ctrl = (GuiContainer)controlList.elementAt(i);
			ctrl.process();
		}
	}


	
	
	// Keys
	
	public static final boolean keysDown(int keys)
	{
		return BaseScreen.keysDown( keys );
	}

	public static final boolean keysPressed(int keys)
	{
		return BaseScreen.keysPressed( keys );
	}

	public static final boolean keysReleased(int keys)
	{
		return BaseScreen.keysReleased( keys );
	}

	public static final int getScaledX(final int x)
	{
		return BaseScreen.getScaledX( x );
	}

	public static final int getScaledY(final int x)
	{
		return BaseScreen.getScaledX( x );
	}


	
	
	
}
