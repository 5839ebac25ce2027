/*
 * Draws one string in a bitmap font and sizes its clip rectangle to the text width and the font
 * height each time the text changes.
 */
package com.dorbeno.j2me.lib.gui.image;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;

import javax.microedition.lcdui.Graphics;

public class TextImage extends GuiContainer {

	public String		text;
	public boolean 		visible = true;
	private BitmapFont	font;

	public TextImage( BitmapFont _font, String _text )
	{
		font = _font;
		setText( _text );
	}

	public void initialise()
	{
		if ( font != null )
		{
			clipRect.w = font.getTextWidth( text );
			clipRect.h = font.getFontHeight();
		}
	}

	public void setText( String _text )
	{
		// The text is stored upper-cased for fonts marked uppercaseOnly, so the width that
		// initialise() measures matches what is drawn. The font must be set before this runs.
		if ( font.uppercaseOnly )
			text = BitmapFont.slgToUpperCase( _text );
		else
			text = _text;
		initialise();
	}

	public void paint( Graphics g )
	{
		if ( visible )
			font.drawText( g, text, clipRect.x0, clipRect.y0, BaseScreen.visibleRect );
	}

}
