/*
 * Wraps a TextLayout as a GUI element. Text is formatted into the layout and laid out inside this
 * element's box, and the element then takes on the size of the laid-out document. Painting first
 * copies the element's current position into the layout, so the element can be moved after it has
 * been laid out.
 */
package com.dorbeno.j2me.lib.gui.image;

import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;

import javax.microedition.lcdui.Graphics;

public class TextLayoutImage extends GuiContainer {

	public boolean		visible = true;
	public TextLayout	textLayout = new TextLayout ();

	public TextLayoutImage( int layoutFlags )
	{
		textLayout.iLayoutFlags = layoutFlags;
	}
	
	public TextLayoutImage( int layoutFlags, BitmapFont font, String text )
	{
		textLayout.iLayoutFlags = layoutFlags;
		textLayout.iLineHeight = font.getFontHeight ();
		textLayout.formatText (font, text);
	}

	public void setText( BitmapFont font, String text )
	{
		textLayout.clearText ();
		textLayout.formatText (font, text);
		initialise();
	}

	public void initialise()
	{
		// The current box is passed in as the layout bounds. After layout() it is replaced by the
		// document size, so a second call feeds the previous document size back in as the bounds.
		textLayout.clipRect.x0 = clipRect.x0;
		textLayout.clipRect.y0 = clipRect.y0;
		textLayout.clipRect.w = clipRect.w;
		textLayout.clipRect.h = clipRect.h;
		textLayout.layout ();
		clipRect.w = textLayout.rectDocument.w;
		clipRect.h = textLayout.rectDocument.h;
	}

	public void paint( Graphics g )
	{
		if ( visible )
		{
			textLayout.clipRect.x0 = clipRect.x0;
			textLayout.clipRect.y0 = clipRect.y0;
			textLayout.paint(g);
		}
	}

}
