/*
 * Shows one frame of an image sequence as a GUI element, sized to that frame, and centres an
 * optional overlay on top of it whenever it is painted.
 */
package com.dorbeno.j2me.lib.gui.image;

import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;

import javax.microedition.lcdui.Graphics;

public class IconImage extends GuiContainer {

	public int			image = 0;
	public ImageSequence	imgSeq;

	public IconImage( ImageSequence _imgSeq, int _image )
	{
		imgSeq = _imgSeq;
		image = _image;
		initialise();
	}

	public void initialise()
	{
		// The size comes from the frame only when the index is in range; an index of -1 or one
		// past the last frame leaves clipRect unchanged.
		if ( imgSeq != null && image != -1 && imgSeq.numFrames > image )
		{
			clipRect.w = imgSeq.getRectWidth( image );
			clipRect.h = imgSeq.getRectHeight( image );
		}
	}

	public void paint( Graphics g )
	{
		if ( imgSeq != null && image != -1 && image < imgSeq.numFrames )
		{
			imgSeq.drawImage( g, image, clipRect.x0, clipRect.y0 );
		}

		if ( overlay != null )
		{
			// For example, a 40-wide icon at x0 10 with a 16-wide overlay puts the overlay at 10 +
			// (40 - 16) / 2 = 22.
			overlay.clipRect.x0 = (short) ( clipRect.x0 + ( ( clipRect.w - overlay.clipRect.w ) / 2 ) );
			overlay.clipRect.y0 = (short) ( clipRect.y0 + ( ( clipRect.h - overlay.clipRect.h ) / 2 ) );
			overlay.paint( g );
		}
	}

}
