/*
 * A horizontal slider control. While input mask 2048 is held and the drag started over the button,
 * process maps the pointer's x position to a 16.16 fixed-point value from 0 to 1, calls execute on
 * each change, and then places the button and optional label. Paint draws them dimmed when the
 * control is greyed.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;

import javax.microedition.lcdui.Graphics;

class SliderControl extends GuiControl
{
	public SliderControl(boolean _enabled)
	{
		super(_enabled);
	}
	
	public SliderControl(ScreenLayout _menu)
	{
		super(_menu);
	}
	
	public IconImage buttonImage;
	public TextImage textLabel;
	public int fp_value;
	
	public void initialise()
	{
		super.initialise();
	}
	
	public void process()
	{
		if (buttonImage != null && !greyed)
		{
	        if (BaseScreen.keysDown(2048))
	        {
	        	// Frame 1 marks an active drag, so the drag keeps going once the pointer leaves
	        	// the button.
	        	if (buttonImage.isOver(BaseScreen.pointerX, BaseScreen.pointerY) || buttonImage.image == 1)
	        	{
	        		buttonImage.image = 1; // dragging when first click over button
	        		// The result is a fraction of the width in 16.16 form, clamped to 0..65536.
	        		// For example, with x0 100, w 200 and the pointer at 150, (50<<16)/200 gives
	        		// 16384, which is 0.25.
	        		fp_value = ((BaseScreen.pointerX - clipRect.x0) << 16) / clipRect.w;
	        		if (fp_value < 0) 
	        			fp_value = 0;
	        		else if (fp_value > (1 << 16))
	        			fp_value = 1 << 16;
	        		execute();
	        	}
	        }
	        else
	        {
				if (buttonImage instanceof IconImage)
					buttonImage.image = 0;
	        }
	        
			// position button along slider, centred on the current value
			buttonImage.clipRect.x0 = (short)(clipRect.x0 + ((fp_value * clipRect.w) / (1 << 16)) - (buttonImage.clipRect.w / 2));
			buttonImage.clipRect.y0 = (short)(clipRect.y0 + ((clipRect.h - buttonImage.clipRect.h) / 2));

			// position text under slider
			if (textLabel != null)
			{
				textLabel.clipRect.x0 = (short)(clipRect.x0 + ((clipRect.w - textLabel.clipRect.w) / 2));
				textLabel.clipRect.y0 = (short)(clipRect.y0 + clipRect.h);
			}
		}
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
		if (greyed) g.setBlendColor(0x5fffffff);
		
		if (buttonImage != null)
			buttonImage.paint(g);
		if (textLabel != null)
			textLabel.paint(g);
		
		// This resets the blend to opaque white so later drawing is not dimmed.
		if (greyed) g.setBlendColor(0xffffffff);
	}
}
