/*
 * Draws a menu icon that pulses in size: each instance starts at its own phase and each paint
 * advances the phase by frame time, then draws the image scaled about its centre.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import javax.microedition.lcdui.Graphics;

public class MenuImage
	extends IconImage
{
	static int count = 0;
	
	int border = 0;
	int bounce_time = 0;
	
	public MenuImage(ImageSequence _imgSeq,int _image)
	{
		super(_imgSeq,_image);

		// Each new instance starts 16384 further along the cycle, so icons pulse out of step.
		bounce_time = count*16384;
		++count;
	}
	
	public void initialise()
	{
		if (imgSeq!=null)
		{
			clipRect.w = (short)(imgSeq.getRectWidth(image)+border*2);
			clipRect.h = (short)(imgSeq.getRectHeight(image)+border*2);
		}
	}
	
	// Draws the image with a pulsing scale
	public void paint(Graphics g)
	{
		
		int fp_scale;
		
		bounce_time += Application.fp_deltatime/4;
		
		while (bounce_time<0) bounce_time+=0x10001;
		while (bounce_time>0x10000) bounce_time-=0x10001;
		
		// Scale is 1.0 in 16.16 fixed point plus one eighth of the lookup value.
		fp_scale = 0x10000+(FixedPoint.sinLut(bounce_time*256)/8);
		
		if (image<0) image=0;
		if (image>imgSeq.numFrames-1) image=imgSeq.numFrames-1;
		imgSeq.drawImageRotated(g,image,clipRect.x0+clipRect.w/2,clipRect.y0+clipRect.h/2,0,fp_scale,0);
	}
	
}
