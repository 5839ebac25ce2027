/*
 * Builds and runs the options menu, a five-row grid of controls for tilt or touch input, sound,
 * vibration, calibration and tilt sensitivity, drawn over a circle where a dot follows the current
 * tilt. The screen is its own control handler, so presses reach controlExecuted and change
 * FrontEnd settings. process reads those settings each frame to pick icon frames and grey out
 * tilt-only controls. open loads the control images and close unloads them.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.VecMath;

import javax.microedition.lcdui.Graphics;

class OptionsScreen
	extends CellLayout
	implements ControlHandler
{
	public static TextImage textTitle;
	/**
	 * The controls are static, so all instances share them and each constructor call reassigns
	 * their images.
	 */
	public static GuiControl ctrlTilt = new GuiControl(true);
	public static GuiControl ctrlTouch = new GuiControl(true);
	public static GuiControl ctrlCalibrate = new GuiControl(true);
	public static GuiControl ctrlVibrate = new GuiControl(true);
	public static GuiControl ctrlSound = new GuiControl(true);
	public static SliderControl ctrlSensitivity = new SliderControl(true);
	
	public static TextLayout dodgyCalibrateDialog = new TextLayout();
	
	public static GuiControl ctrlDialogOK = new GuiControl(true);

	/**
	 * Scratch vector reused by each paint call for the clamped, normalised tilt.
	 */
	private static int[] fpTilt = new int[2];
	
	private ImageSequence gfxTank;
	private ImageSequence gfxDot;
	private ImageSequence gfxDodgyDot;
	
	private ImageSequence gfxTilt;
	private ImageSequence gfxDPad;
	
	private MenuImage iconTilt;
	private MenuImage iconTouch;
	
	public OptionsScreen()
	{
		super(5);
		
		setRow(0,1,2);
		setRow(1,3,2);
		setRow(2,2,2);
		setRow(3,2,2);
		setRow(4,2,2);
		
		gfxTank = FrontEnd.isControls.getImageSequence("circle");
		gfxDot = FrontEnd.isControls.getImageSequence("dot");
		gfxDodgyDot = FrontEnd.isControls.getImageSequence("dodgydot");
		
		gfxTilt = FrontEnd.isControls.getImageSequence("tilt");
		gfxDPad = FrontEnd.isControls.getImageSequence("touch");
		
		int chv = 3; 
		
		textTitle = new TextImage(GameScreen.fontGame,"OPTIONS");
		
		ctrlCalibrate.controlImage = new MenuImage(FrontEnd.gfxMenuCalibrate,0);
		ctrlSound.controlImage = new MenuImage(FrontEnd.sound ? FrontEnd.gfxMenuSoundOn : FrontEnd.gfxMenuSoundOff,0);
		ctrlVibrate.controlImage = new MenuImage(FrontEnd.vibration ? FrontEnd.gfxMenuVibOn : FrontEnd.gfxMenuVibOff,0);
		ctrlSensitivity.controlImage = new IconImage(FrontEnd.gfxMenuSliderRail,0);
		ctrlSensitivity.buttonImage = new IconImage(FrontEnd.gfxMenuSliderButton,0);
		ctrlSensitivity.textLabel = new TextImage(FrontEnd.font,"Tilt Sensitivity");
		
		ctrlDialogOK.controlImage = new MenuImage(FrontEnd.gfxMenuOk,0);
		
		// Both icons are kept so process can switch their frames.
		ctrlTilt.controlImage = iconTilt = new MenuImage(gfxTilt,0);
		ctrlTouch.controlImage = iconTouch = new MenuImage(gfxDPad,0);
		
		setCell(0,0,textTitle,1,chv);
		
		setCell(1,0,ctrlTilt,1,chv);
		setCell(2,0,ctrlTouch,1,chv);
		setCell(3,0,ctrlSound,1,chv);
		setCell(4,0,ctrlVibrate,1,chv);
		
		setCell(1,1,null,2,chv);
		setCell(1,2,ctrlCalibrate,1,chv);
		
		setCell(2,1,null,3,chv);
		setCell(3,1,null,3,chv);
		setCell(4,1,ctrlSensitivity,3,chv);
		
		controlHandler = this;
		
		layout();
	}
	
	public void open()
	{
		super.open();
		// The slider restarts from FrontEnd's stored sensitivity on each open.
		ctrlSensitivity.fp_value = FrontEnd.tilt_sensitivity;
		
		// Images loaded here are unloaded in close, so the sequences fetched in the constructor
		// are drawn only between the two.
		FrontEnd.isControls.reloadImages();
		
		setupDodgyCalibrateDialog();
	}
	
	public void close()
	{
		super.close();
		FrontEnd.isControls.unloadImages();
	}
	
	public void process()
	{
		super.process();
		
		// Refreshes the tilt reading that paint turns into the dot position.
		GameScreen.game.refreshControlTilt();
		
		// Frame 1 goes to the icon of the active mode, frame 0 to the other.
		iconTouch.image = FrontEnd.dpad_enabled ? 1 : 0;
		iconTilt.image = FrontEnd.dpad_enabled ? 0 : 1;
		
		// Calibration and sensitivity only affect tilt, so they are greyed in touch mode.
		ctrlCalibrate.greyed = FrontEnd.dpad_enabled;
		ctrlSensitivity.greyed = FrontEnd.dpad_enabled;
	}
	
	private void setupDodgyCalibrateDialog()
	{
		dodgyCalibrateDialog.iLayoutFlags = 3;
		// The dialog is rebuilt on each open and before each display, so its text is cleared
		// first.
		dodgyCalibrateDialog.clearText();
		
		// Centres the dialog at half the screen size; on 240x320 it spans x 60 to 180 and y 80 to
		// 240.
		dodgyCalibrateDialog.clipRect.x0 = (short)(BaseScreen.displayWidth>>2);
		dodgyCalibrateDialog.clipRect.y0 = (short)(BaseScreen.displayHeight>>2);
		dodgyCalibrateDialog.clipRect.w = (short)(BaseScreen.displayWidth>>1);
		dodgyCalibrateDialog.clipRect.h = (short)(BaseScreen.displayHeight>>1);
		
		dodgyCalibrateDialog.controlHandler = this;
		dodgyCalibrateDialog.formatText(FrontEnd.font,"Cannot calibrate from that position.\n");
		
		dodgyCalibrateDialog.addControl(ctrlDialogOK);

		dodgyCalibrateDialog.layout();
	}
	
	public void paint(Graphics g)
	{
		int x0,y0,iw,ih;
		x0 = clipRect.x0+clipRect.w/3-16;
		y0 = clipRect.y0+clipRect.h/4;
		iw = clipRect.w*2/3-16;
		ih = clipRect.h*2/4;
		
		int vx,vy;
		// Sensitivity is stored as an offset from 1.0 in 16.16 fixed point.
		int fpSensitivity = 0x10000 + FrontEnd.tilt_sensitivity;
		// Fixed point multiply of tilt by sensitivity, clamped to +/-8192
		int tiltX = ((GameScreen.game.fpControlTiltX^fpSensitivity)&0x8000000)!=0
				? -(int)((long)-GameScreen.game.fpControlTiltX*fpSensitivity>>16)
				: (int)((long)GameScreen.game.fpControlTiltX*fpSensitivity>>16);
		int tiltY = ((GameScreen.game.fpControlTiltY^fpSensitivity)&0x8000000)!=0
				? -(int)((long)-GameScreen.game.fpControlTiltY*fpSensitivity>>16)
				: (int)((long)GameScreen.game.fpControlTiltY*fpSensitivity>>16);
		// Clamping to ±8192 then shifting left by 3 gives ±1.0; a tilt of 4096 becomes 32768, or
		// 0.5.
		fpTilt[0] = (tiltX<-8192 ? -8192 : tiltX>8192 ? 8192 : tiltX)<<3;
		fpTilt[1] = (tiltY<-8192 ? -8192 : tiltY>8192 ? 8192 : tiltY)<<3;
		// Squared length in 16.16; above 1.0 the vector is normalised, so tilting both axes fully
		// keeps the dot on the rim.
		int fMag = (int)((long)fpTilt[0]*fpTilt[0]>>16) + (int)((long)fpTilt[1]*fpTilt[1]>>16);
		if (fMag>0x10000) VecMath.norm2d(fpTilt,fpTilt);
		// Scales the vector by half the tank size and negates Y so positive tilt moves the dot up;
		// 0.5 on a 64-pixel tank gives 32768*32>>16 = 16 pixels.
		int tx = fpTilt[0]*gfxTank.getRectWidth(0)/2;
		int ty = -fpTilt[1]*gfxTank.getRectHeight(0)/2;
 		// Shifts the magnitude and restores the sign, so negative offsets truncate toward zero
 		// like positive ones.
 		vx = tx<0 ? -(-tx>>16) : tx>>16;
		vy = ty<0 ? -(-ty>>16) : ty>>16;
		
		if (gfxTank!=null)
		{
			g.setBlendColor(FrontEnd.dpad_enabled?0x5fffffff:0xffffffff);
			
			gfxTank.drawImage(g,0,x0+(iw-gfxTank.getRectWidth(0))/2,y0+(ih-gfxTank.getRectHeight(0))/2);
			
			// Bit messy switching from two dot images like this...
			if (GameApp.dodgyCalibratePosition && !FrontEnd.dpad_enabled)
			{
				gfxDodgyDot.drawImage(g,0,x0+vx+(iw-gfxDodgyDot.getRectWidth(0))/2,y0+vy+(ih-gfxDodgyDot.getRectHeight(0))/2);
			}
			else
			{
				gfxDot.drawImage(g,0,x0+vx+(iw-gfxDot.getRectWidth(0))/2,y0+vy+(ih-gfxDot.getRectHeight(0))/2);
			}
			// Restores an opaque blend so the controls drawn by super.paint are not dimmed.
			g.setBlendColor(0xffffffff);
		}
		
		super.paint(g);
	}
	
	public void pushScreen(ScreenLayout container,boolean transition)
	{
	}
	
	public void controlExecuted(ScreenLayout container,GuiControl control)
	{
		if (control==ctrlCalibrate)
		{
			// If the calibrate position is a bit dodgy, we'll warn the
			// player about potentially random results.
			if (GameApp.dodgyCalibratePosition)
			{
				// Show a dialog!
				setupDodgyCalibrateDialog();
				// Calibration is skipped while the position is flagged; the dialog's OK button
				// only closes it.
				FrontEnd.instance.pushDialog(dodgyCalibrateDialog);
			}
			else
			{
				SoundBank.sfxPlay(31,false,100,0);
				GameApp.calibrateSensor();
				GameLogic.firstTimeCalibrate = false;
				FrontEnd.firstPlaySinceBoot = false;
			}
		}
		if (control==ctrlVibrate)
		{
			// Reuses FrontEnd's vibration handler to toggle the setting, then swaps the icon to
			// the sequence for the new state; sound below works the same way.
			FrontEnd.instance.controlExecuted(FrontEnd.menuOptions,FrontEnd.controlOptionsVibration);
			((MenuImage)ctrlVibrate.controlImage).imgSeq = FrontEnd.vibration ? FrontEnd.gfxMenuVibOn : FrontEnd.gfxMenuVibOff;
		}
		if (control==ctrlSound)
		{
			FrontEnd.instance.controlExecuted(FrontEnd.menuOptions,FrontEnd.controlOptionsSound);
			((MenuImage)ctrlSound.controlImage).imgSeq = FrontEnd.sound ? FrontEnd.gfxMenuSoundOn : FrontEnd.gfxMenuSoundOff;
		}
		if (control==ctrlSensitivity)
		{
			// Written straight to the setting that paint and open read.
			FrontEnd.tilt_sensitivity = ctrlSensitivity.fp_value;
		}
		if (control==ctrlDialogOK)
		{
			FrontEnd.instance.popDialog();
		}
		if (control==ctrlTilt)
		{
			// Only sets the mode; process updates icons and greyed states on its next call.
			FrontEnd.dpad_enabled = false;
		}
		if (control==ctrlTouch)
		{
			FrontEnd.dpad_enabled = true;
		}
	}
	
}
