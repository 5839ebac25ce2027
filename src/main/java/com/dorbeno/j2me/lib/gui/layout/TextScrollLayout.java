package com.dorbeno.j2me.lib.gui.layout;

import com.dorbeno.j2me.lib.gfx.BaseScreen;

import javax.microedition.lcdui.Graphics;

/**
 * Shows textLayout inside clipRect, cut at its edges; dragging the pointer scrolls it vertically
 * when the text is taller than the rect.
 */
public class TextScrollLayout extends ScreenLayout {

	public TextLayout	textLayout = new TextLayout();

	private int			scrollY = 0;
	private boolean		screenPressed = false;
	private int			lastPressedY = 0;

	public TextScrollLayout()
	{
	}

	public void open()
	{
		super.open();
		scrollY = 0;
		layout();
	}

	public void layout()
	{
		textLayout.clipRect.x0 = clipRect.x0;
		textLayout.clipRect.w = clipRect.w;
		textLayout.clipRect.h = clipRect.h;
		textLayout.clipRect.y0 = clipRect.y0;
		textLayout.layout();
		// A zero step only re-clamps scrollY to the new document height and re-derives
		// textLayout's y0.
		scroll( 0 );
	}

	/**
	 * Moves the text by dy pixels, kept between its top at the top of the rect and its bottom at
	 * the bottom of the rect.
	 */
	private void scroll( int dy )
	{
		scrollY += dy;
		// limit is the lowest allowed scrollY, negative when the text is taller than the rect:
		// rect h 100 and document h 250 give scrollY in -150..0. When the text is shorter, limit
		// is positive and the later clamp to 0 wins, so short text stays at the top.
		int limit = clipRect.h - textLayout.rectDocument.h;
		if ( scrollY < limit ) scrollY = limit;
		if ( scrollY > 0 ) scrollY = 0;
		textLayout.clipRect.y0 = (short)( clipRect.y0 + scrollY );
	}

	public void process()
	{
		if ( keysDown( 2048 ) )
		{
			if ( !screenPressed )
			{
				// a drag only starts from a press inside the rect
				screenPressed = isOver( BaseScreen.pointerX, BaseScreen.pointerY );
			}
			else
			{
				// The step is the pointer movement since the last frame; moving down raises
				// scrollY and moves the text down.
				scroll( BaseScreen.pointerY - lastPressedY );
			}
			// Updated on every held frame, including the first, so the first drag step counts from
			// the press point.
			lastPressedY = BaseScreen.pointerY;
		}
		else
		{
			screenPressed = false;
		}
		textLayout.process();
		super.process();
	}

	public void paint( Graphics g )
	{
		BaseScreen.pushVisibleRect( clipRect );
		textLayout.paint( g );
		BaseScreen.popVisibleRect();
		super.paint( g );
	}

}
