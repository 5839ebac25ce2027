/*
 * Draws an icon followed by a bar whose fill moves one percent per paint toward a percentage
 * value. Frame 1, the empty bar, is stretched to max_value percent, and frame 2, the fill, is
 * clipped to the current width.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.image.IconImage;

import javax.microedition.lcdui.Graphics;

class PowerBarImage
	extends IconImage
{
	public int value = 100;
	public int max_value = 100;
	
	private int current_value = 0;
	
	private int[] clip = new int[4];
	
	public PowerBarImage(ImageSequence gfx)
	{
		super(gfx,0);
	}
	
	public void initialise()
	{
		super.initialise();
		// Widens the clip rect so the bar fits beside the icon.
		clipRect.w += imgSeq.getRectWidth(1);
	}
	
	public void setValue(int v)
	{
		value = v;
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
		
		int x0;
		x0 = clipRect.x0+imgSeq.getRectWidth(0);
		
		if (current_value<value) current_value++;
		if (current_value>value) current_value--;
		
		clip[0] = x0;
		clip[1] = clipRect.y0;
		clip[2] = imgSeq.getRectWidth(1)*current_value/100;
		clip[3] = imgSeq.getRectHeight(1);
		
		imgSeq.drawImageStretched(g,1,x0,clipRect.y0,0,imgSeq.getRectWidth(1)*max_value/100,imgSeq.getRectHeight(1));
		imgSeq.drawImageClipped(g,2,x0,clipRect.y0,clip);
	}
}
