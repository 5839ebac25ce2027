package com.dorbeno.j2me.lib.gui.image;

import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.sys.Application;

import javax.microedition.lcdui.Graphics;

/**
 * Icon that plays its sequence at a fixed frame rate, looping, or back and forth when pingpong is
 * set. The frame advances as it is painted, from the frame time.
 */
public class AnimImage extends IconImage {

	public boolean		pingpong = false;

	private int			fps;
	// 16.16 frames not yet stepped
	private int			fpFrameTime = 0;
	private int			direction = 1;

	public AnimImage( ImageSequence _imgSeq, int _fps )
	{
		super( _imgSeq, 0 );
		fps = _fps;
	}

	public void paint( Graphics g )
	{
		if ( imgSeq != null && imgSeq.numFrames > 1 )
		{
			// Adds fps times the frame's delta. Each whole 0x10000 steps one frame, so a long
			// frame steps several, and the remainder carries over.
			fpFrameTime += Application.fp_deltatime * fps;
			while ( fpFrameTime >= 0x10000 )
			{
				fpFrameTime -= 0x10000;
				if ( pingpong )
				{
					// Turns at either end without showing the end frame twice: 0 1 2 1 0 1 ...
					image += direction;
					if ( image >= imgSeq.numFrames )
					{
						// numFrames - 2 needs at least two frames, which the guard above ensures.
						// With two frames this gives 0 1 0 1.
						image = imgSeq.numFrames - 2;
						direction = -1;
					}
					else if ( image < 0 )
					{
						image = 1;
						direction = 1;
					}
				}
				else
				{
					image = ( image + 1 ) % imgSeq.numFrames;
				}
			}
		}
		super.paint( g );
	}

}
