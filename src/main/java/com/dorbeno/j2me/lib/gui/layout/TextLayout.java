package com.dorbeno.j2me.lib.gui.layout;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A flow of text runs in given fonts, inline pictures and inline controls, word-wrapped to the
 * width of clipRect. iLayoutFlags: 1 centres each line, 2 centres the document vertically, 128
 * shrinks clipRect to the laid-out document (its top-left corner stays).
 */
public class TextLayout extends ScreenLayout {

	public int			iLayoutFlags = 0;
	/**
	 * Least height of a line; 0 lets each line take the height of what it holds.
	 */
	public int			iLineHeight = 0;
	/**
	 * Position and size of the laid-out content.
	 */
	public ClipRect		rectDocument = new ClipRect(0, 0, 0, 0);

	// Document in call order: a BitmapFont followed by its String, an ImageSequence followed by
	// its Integer frame, or a GuiContainer.
	private Vector		flow = new Vector();

	// Laid-out pieces, relative to the top-left corner of clipRect: the flow element (font,
	// sequence or control), its text or frame, and x, y.
	private Vector		pieceItem = new Vector();
	private Vector		pieceData = new Vector();
	private Vector		pieceX = new Vector();
	private Vector		pieceY = new Vector();

	// 16.16 vertical offset added by scroll()
	private int			fpScrollY = 0;

	// visible rect for the inline pictures, {x, y, w, h}
	private int[]		rect = new int[4];

	public TextLayout()
	{
	}

	/**
	 * Drops the text, the pictures and the inline controls, and the scroll offset.
	 */
	public void clearText()
	{
		flow.removeAllElements();
		// Inline controls leave controlList too, so they stop being processed and painted.
		controlList.removeAllElements();
		pieceItem.removeAllElements();
		pieceData.removeAllElements();
		pieceX.removeAllElements();
		pieceY.removeAllElements();
		fpScrollY = 0;
	}

	/**
	 * Appends text in the given font; "\n" breaks the line.
	 */
	public void formatText( BitmapFont font, String text )
	{
		flow.addElement( font );
		flow.addElement( text );
	}

	/**
	 * Appends one frame of a sequence as an inline picture.
	 */
	public void addImage( ImageSequence seq, int frame )
	{
		if ( seq != null )
		{
			// A null sequence adds nothing, which keeps the flow in its pairs.
			flow.addElement( seq );
			flow.addElement( new Integer( frame ) );
		}
	}

	/**
	 * The control joins controlList (processed and painted there) and takes its place in the flow.
	 */
	public void addControl( GuiContainer item )
	{
		super.addControl( item );
		flow.addElement( item );
	}

	// line being built
	private int			lineStart;
	private int			lineW;
	private int			lineH;
	private Vector		lineWidths = new Vector();
	private Vector		lineHeights = new Vector();
	private Vector		lineStarts = new Vector();

	private void addPiece( Object item, Object data, int x, int w, int h )
	{
		pieceItem.addElement( item );
		pieceData.addElement( data );
		pieceX.addElement( new Integer( x ) );
		// Holds the piece's height until layout() turns it into its y once the line heights are
		// known.
		pieceY.addElement( new Integer( h ) );
		if ( x + w > lineW ) lineW = x + w;
		if ( h > lineH ) lineH = h;
	}

	private void endLine()
	{
		lineStarts.addElement( new Integer( lineStart ) );
		lineWidths.addElement( new Integer( lineW ) );
		// iLineHeight raises short lines but never lowers tall ones.
		lineHeights.addElement( new Integer( lineH > iLineHeight ? lineH : iLineHeight ) );
		// The next line starts at the next piece added.
		lineStart = pieceItem.size();
		lineW = 0;
		lineH = 0;
	}

	public void layout()
	{
		pieceItem.removeAllElements();
		pieceData.removeAllElements();
		pieceX.removeAllElements();
		pieceY.removeAllElements();
		lineStarts.removeAllElements();
		lineWidths.removeAllElements();
		lineHeights.removeAllElements();
		lineStart = 0;
		lineW = 0;
		lineH = 0;

		int maxW = clipRect.w;
		int x = 0;

		for ( int i = 0; i < flow.size(); i++ )
		{
			Object el = flow.elementAt( i );
			if ( el instanceof BitmapFont )
			{
				BitmapFont font = (BitmapFont)el;
				String text = (String)flow.elementAt( ++i );
				int fh = font.getFontHeight();
				String cur = "";
				// A text run continues at x after the previous element, so runs in different fonts
				// can share a line.
				int curX = x;
				int p = 0;
				int n = text.length();
				while ( p < n )
				{
					if ( text.charAt( p ) == '\n' )
					{
						if ( cur.length() > 0 ) addPiece( font, cur, curX, font.getTextWidth( cur ), fh );
						// A blank line still takes the font's height.
						if ( pieceItem.size() == lineStart && fh > lineH ) lineH = fh;
						endLine();
						cur = "";
						curX = 0;
						p++;
						continue;
					}
					int ws = p;
					while ( p < n && text.charAt( p ) == ' ' ) p++;
					String spaces = text.substring( ws, p );
					int wordStart = p;
					while ( p < n && text.charAt( p ) != ' ' && text.charAt( p ) != '\n' ) p++;
					String word = text.substring( wordStart, p );
					if ( word.length() == 0 )
					{
						// Spaces with no word after them are kept without a wrap check and may
						// pass the right edge.
						cur += spaces;
						continue;
					}
					String cand = cur + spaces + word;
					// Wrap before a word that would pass the right edge, unless it starts the line.
					if ( curX + font.getTextWidth( cand ) > maxW && ( curX > 0 || cur.length() > 0 ) )
					{
						// The spaces before the wrapped word are dropped, so the new line starts
						// with the word itself. A word wider than maxW at the start of a line is
						// still placed and overhangs.
						if ( cur.length() > 0 ) addPiece( font, cur, curX, font.getTextWidth( cur ), fh );
						endLine();
						curX = 0;
						cur = word;
					}
					else
					{
						cur = cand;
					}
				}
				if ( cur.length() > 0 )
				{
					int w = font.getTextWidth( cur );
					addPiece( font, cur, curX, w, fh );
					// The next flow element continues from the end of this run.
					x = curX + w;
				}
				else
				{
					x = curX;
				}
			}
			else if ( el instanceof ImageSequence )
			{
				ImageSequence seq = (ImageSequence)el;
				Integer frame = (Integer)flow.elementAt( ++i );
				int w = seq.getRectWidth( frame.intValue() );
				// Pictures and controls wrap only when they are not first on the line, so an
				// oversized one stays alone and overhangs.
				if ( x > 0 && x + w > maxW )
				{
					endLine();
					x = 0;
				}
				addPiece( seq, frame, x, w, seq.getRectHeight( frame.intValue() ) );
				x += w;
			}
			else
			{
				GuiContainer ctrl = (GuiContainer)el;
				int w = ctrl.clipRect.w;
				if ( x > 0 && x + w > maxW )
				{
					endLine();
					x = 0;
				}
				addPiece( ctrl, null, x, w, ctrl.clipRect.h );
				x += w;
			}
		}
		// A last line left empty by a closing "\n" is not counted.
		if ( pieceItem.size() > lineStart || lineH > 0 ) endLine();

		int docW = 0;
		int docH = 0;
		int lines = lineStarts.size();
		for ( int l = 0; l < lines; l++ )
		{
			int w = ( (Integer)lineWidths.elementAt( l ) ).intValue();
			if ( w > docW ) docW = w;
			docH += ( (Integer)lineHeights.elementAt( l ) ).intValue();
		}

		if ( ( iLayoutFlags & 128 ) != 0 )
		{
			// The size is taken before centring: offY then comes out 0, and flag 1 centres lines
			// against the widest line only.
			clipRect.w = (short)docW;
			clipRect.h = (short)docH;
		}

		// Example: clipRect.h 100 and docH 60 give offY 20. The offset is negative when the
		// document is taller than the rect.
		int offY = ( ( iLayoutFlags & 2 ) != 0 ) ? ( clipRect.h - docH ) / 2 : 0;
		// Tracks the leftmost line start, which becomes rectDocument.x0.
		int minX = clipRect.w;
		int y = offY;
		for ( int l = 0; l < lines; l++ )
		{
			int first = ( (Integer)lineStarts.elementAt( l ) ).intValue();
			int last = ( l + 1 < lines ) ? ( (Integer)lineStarts.elementAt( l + 1 ) ).intValue() : pieceItem.size();
			int w = ( (Integer)lineWidths.elementAt( l ) ).intValue();
			int h = ( (Integer)lineHeights.elementAt( l ) ).intValue();
			int offX = ( ( iLayoutFlags & 1 ) != 0 ) ? ( clipRect.w - w ) / 2 : 0;
			if ( offX < minX ) minX = offX;
			for ( int p = first; p < last; p++ )
			{
				int px = ( (Integer)pieceX.elementAt( p ) ).intValue();
				int ph = ( (Integer)pieceY.elementAt( p ) ).intValue();
				pieceX.setElementAt( new Integer( px + offX ), p );
				// Pieces are centred vertically in their line.
				pieceY.setElementAt( new Integer( y + ( h - ph ) / 2 ), p );
			}
			y += h;
		}
		// With no lines, minX would otherwise stay at clipRect.w.
		if ( lines == 0 ) minX = 0;

		rectDocument.x0 = (short)( clipRect.x0 + minX );
		rectDocument.y0 = (short)( clipRect.y0 + offY );
		rectDocument.w = (short)docW;
		rectDocument.h = (short)docH;

		placeControls();
	}

	/**
	 * Puts the inline controls at their laid-out places, following clipRect and the scroll.
	 */
	private void placeControls()
	{
		int baseX = clipRect.x0;
		// The shift keeps the whole-pixel part and rounds down, so -0x8000 gives -1.
		int baseY = clipRect.y0 + ( fpScrollY >> 16 );
		for ( int p = 0; p < pieceItem.size(); p++ )
		{
			Object item = pieceItem.elementAt( p );
			if ( item instanceof GuiContainer )
			{
				GuiContainer ctrl = (GuiContainer)item;
				ctrl.clipRect.x0 = (short)( baseX + ( (Integer)pieceX.elementAt( p ) ).intValue() );
				ctrl.clipRect.y0 = (short)( baseY + ( (Integer)pieceY.elementAt( p ) ).intValue() );
			}
		}
	}

	/**
	 * Moves the content by fpDy (16.16 pixels, negative is up). False once the whole document is
	 * out of clipRect.
	 */
	public boolean scroll( int fpDy )
	{
		fpScrollY += fpDy;
		placeControls();
		// top is the document's top relative to clipRect. The document counts as visible while any
		// of its rows lie inside 0..clipRect.h.
		int top = rectDocument.y0 - clipRect.y0 + ( fpScrollY >> 16 );
		return top + rectDocument.h > 0 && top < clipRect.h;
	}

	/**
	 * A handler may move a shared control into another layout (the next dialog) mid-loop; that
	 * control is no longer this layout's, so the same touch does not fire it here as well.
	 */
	public void process()
	{
		for ( int i = 0; i < controlList.size(); i++ )
		{
			GuiContainer ctrl = (GuiContainer)controlList.elementAt( i );
			if ( ctrl.parentLayout == this ) ctrl.process();
		}
	}

	public void paint( Graphics g )
	{
		// Placed again on every paint, so controls follow any move of clipRect by a parent layout.
		placeControls();
		// Scrolled content is cut at the edges of the rect.
		boolean clip = fpScrollY != 0;
		// Unscrolled content is not cut here and may overhang the rect.
		if ( clip ) BaseScreen.pushVisibleRect( clipRect );
		int baseX = clipRect.x0;
		int baseY = clipRect.y0 + ( fpScrollY >> 16 );
		// Copied after the push, so while scrolled the pictures are cut to clipRect as well.
		rect[0] = BaseScreen.visibleRect.x0;
		rect[1] = BaseScreen.visibleRect.y0;
		rect[2] = BaseScreen.visibleRect.w;
		rect[3] = BaseScreen.visibleRect.h;
		for ( int p = 0; p < pieceItem.size(); p++ )
		{
			Object item = pieceItem.elementAt( p );
			int x = baseX + ( (Integer)pieceX.elementAt( p ) ).intValue();
			int y = baseY + ( (Integer)pieceY.elementAt( p ) ).intValue();
			if ( item instanceof BitmapFont )
			{
				( (BitmapFont)item ).drawText( g, (String)pieceData.elementAt( p ), x, y, BaseScreen.visibleRect );
			}
			else if ( item instanceof ImageSequence )
			{
				( (ImageSequence)item ).drawImageClipped( g, ( (Integer)pieceData.elementAt( p ) ).intValue(), x, y, rect );
			}
		}
		if ( clip ) BaseScreen.popVisibleRect();
		// The inline controls paint here through controlList, on top of the text and pictures.
		super.paint( g );
	}

}
