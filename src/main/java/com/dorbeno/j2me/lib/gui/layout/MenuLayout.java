/*
 * Stacks a screen's visible controls vertically with equal gaps and moves a selection index
 * through them, wrapping at the ends and skipping controls that are disabled or hidden. Horizontal
 * placement follows iLayoutFlags: bit 1 centres, bit 0x200 right-aligns, otherwise the control
 * sits at the left edge.
 */
package com.dorbeno.j2me.lib.gui.layout;

import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gui.control.GuiControl;

public class MenuLayout extends ScreenLayout {

	/**
	 * Index into controlList, where -1 means nothing is selected; open() resets it to -1.
	 */
	public int			iSelected = -1;
	public int			iLayoutFlags = 1;

	public MenuLayout()
	{
	}

	public GuiControl getSelected()
	{
		return (GuiControl)controlList.elementAt(iSelected);
	}

	public void up()
	{
		// Steps one place at a time with wrap-around until it reaches an enabled, visible control.
		// sanity caps the tries at twice the list size, so a non-empty list with no selectable
		// control still ends, leaving iSelected on the last index tried.
		int sanity = controlList.size() * 2;
		GuiControl item = null;
		do
		{
			iSelected--;
			while ( iSelected < 0 ) iSelected += controlList.size() - 1 - 0 + 1;
			while ( iSelected > controlList.size() - 1 ) iSelected -= controlList.size() - 1 - 0 + 1;
			item = (GuiControl)controlList.elementAt(iSelected);
		}
		while ( --sanity > 0 && ( item.enabled == false || item.hidden == true ) );
	}

	public void down()
	{
		int sanity = controlList.size() * 2;
		GuiControl item = null;
		do
		{
			// Starting from -1, the first step lands on index 0. Stepping past the last index
			// wraps back to 0.
			iSelected++;
			while ( iSelected < 0 ) iSelected += controlList.size() - 1 - 0 + 1;
			while ( iSelected > controlList.size() - 1 ) iSelected -= controlList.size() - 1 - 0 + 1;
			item = (GuiControl)controlList.elementAt(iSelected);
		}
		while ( --sanity > 0 && ( item.enabled == false || item.hidden == true ) );
	}

	private void execute()
	{
		((GuiControl)controlList.elementAt(iSelected)).execute();
	}

	public void open()
	{
		super.open();
		iSelected = -1;
		layout();
	}

	public void layout()
	{
		int i;
		int iControls = controlList.size();
		int vertical_size = 0;
		int visible_controls = 0;
		int max_width = 0;
		for (i=0; i<iControls; i++)
		{
			GuiControl control = (GuiControl)controlList.elementAt(i);
			if (!control.hidden)
			{
				vertical_size += control.clipRect.h;
				if (control.clipRect.w > max_width)
					max_width = control.clipRect.w;
				visible_controls ++;
			}
		}
		// The leftover height is split into visible_controls + 1 equal gaps. For example, a height
		// of 200 with three controls 40 high gives (200 - 120) / 4 = 20, so the items start at y0
		// + 20, 80 and 140.
		int spacing = (clipRect.h - vertical_size) / (visible_controls + 1);
		vertical_size = spacing;
		for (i=0; i<iControls; i++)
		{
			GuiControl control = (GuiControl)controlList.elementAt(i);
			if (!control.hidden)
			{
				ClipRect itemRect = control.clipRect;
				if ((iLayoutFlags & 1) != 0) itemRect.x0 = (short)(clipRect.x0 + ((clipRect.w - itemRect.w) / 2));
				else if ((iLayoutFlags & 0x200) != 0) itemRect.x0 = (short)(clipRect.x0 + (clipRect.w - itemRect.w));
				else itemRect.x0 = clipRect.x0;
				itemRect.y0 = (short)(clipRect.y0 + vertical_size);
				vertical_size += itemRect.h + spacing;
			}
		}
	}

	public void process()
	{
		super.process();
	}

}
