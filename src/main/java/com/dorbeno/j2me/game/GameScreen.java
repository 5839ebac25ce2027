/*
 * Runs the in-game screen: it builds the HUD, the pause menu and the upsell dialog once in the
 * constructor, then drives GameLogic, Effects, Water and TiledLevel each frame from process() and
 * draws them with the overlays in a fixed order in paint(). currentDialog holds the pause state:
 * while it is set, process() skips the game update, and drawDialog() fades it in or out using
 * fp_pausefade, clearing it when a fade-out completes. Level-specific animation image sets are
 * loaded by newGame() and reload() and released by unload(), while set 0 is loaded once in the
 * constructor. Most state is static and shared with other classes.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gfx.GfxUtils;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.AnimImage;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.MenuLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenStack;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.VecMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A CellLayout with two rows whose control events all come back to controlExecuted, including
 * those from dialogs pushed without their own handler.
 */
public class GameScreen extends CellLayout implements ControlHandler
{
	/**
	 * Copied from BaseScreen in the constructor and again in every layout(), so positions follow a
	 * display size change.
	 */
	public static int displayWidth;
	public static int displayHeight;

	/**
	 * Read by the constructor to build its text images, so these need to be assigned before a
	 * GameScreen is created.
	 */
	public static BitmapFont fontScore;
	public static BitmapFont fontGame;
	
	public static ImageSequence gfxGuiHealth;
	public static ImageSequence gfxGuiBoost;
	public static ImageSequence gfxGuiTime;
	public static ImageSequence gfxGuiScore;
	public static ImageSequence gfxGuiMenu;
	
	public static TextImage textTime;
	public static TextImage textScore;
	public static PowerBarImage iconHealth;
	public static PowerBarImage iconBoost;
	public static TextImage textIntroMessage;
	public static TextImage textIntroCount;
	/**
	 * Set by setIntroText and setGameOverText; drawIntroText draws textIntroCount only while it is
	 * true.
	 */
	boolean showIntroCount;
	
	public static TiledLevel tiledLevel = new TiledLevel();
	public static Water water;
	public static Effects effects;

	public static boolean loaded;
	public static boolean skipDrawFirstFrame;
	
	public static ImageSequence gfxGuiMap;
	public static GuiControl ctrlMap = new GuiControl(true);
	public static TextLayout dialogUpsell = new TextLayout();
	
	public static ImageSequence gfxShark;
	
	public static ImageSet[] isAnims;
	/**
	 * Index of the level whose animation set is loaded, or -1 before any level; the set itself
	 * lives at isAnims[loadedLevelGfx+1].
	 */
	public static int loadedLevelGfx = -1;
	
	public static MenuLayout menuPause = new MenuLayout();
	public static GuiControl ctrlMenu = new GuiControl(true);
	private static GuiControl controlAppStore = new GuiControl(true);

	public static ImageSet isGame;


	public static GuiControl ctrlPauseTitle = new GuiControl(false);
	public static GuiControl ctrlPauseResume = new GuiControl(true);
	public static GuiControl ctrlPauseCalibrate = new GuiControl(true);
	public static GuiControl ctrlPauseVibrate = new GuiControl(true);
	public static GuiControl ctrlPauseOptions = new GuiControl(true);
	public static GuiControl ctrlPauseSound = new GuiControl(true);
	public static GuiControl ctrlUpsellEndGame = new GuiControl(true);
	public static MapScreen screenMap = new MapScreen();
	public static GuiControl ctrlPauseEndGame = new GuiControl(true);
	ConfirmScreen screenConfirm = new ConfirmScreen("End Game", "Are you sure?");
	
	/**
	 * Non-null means paused; isPaused() and the game update in process() both depend on it.
	 */
	public static ScreenLayout currentDialog;
	
	/**
	 * 3.0 in 16.16, scaled by fp_deltatime, so a full 0-to-1 multiplier fade takes a third of one
	 * delta-time unit.
	 */
	public static final int cMultiplierFadeRate = 3 << 16;
	public static final int cColMultiplier = 0xff6060;
	public static int fpMultiplierFade;
	public static int lastMultiplierDrawn;
	/**
	 * Indexed 0..2 for the three kill-chain multipliers in drawMultiplier.
	 */
	public static TextImage[] textMultiplier = new TextImage[3];
	public static TextImage[] textHealthLow = new TextImage[5];
	/**
	 * Offset added to 2 to choose which death message in textHealthLow is shown.
	 */
	public static int randDeathMsg= 0;

	public static GameOverScreen cellGameOver;	
	
	/**
	 * 0.25 in 16.16, the same units fp_pausefade is advanced in.
	 */
	public static final int cPauseFadeDuration = 1 << 14;
	/**
	 * Progress of the current dialog fade, from 0 up to cPauseFadeDuration; pauseFadeIn and
	 * pauseFadeOut choose the direction.
	 */
	int fp_pausefade = 0;
	boolean pauseFadeIn = false;
	boolean pauseFadeOut = false;
	
	public static String strPlayerName = "PLAYER";
	public static int fpFullScreenFade = 0;
	public static final int cFullScreenFadeCol = FrontEnd.colFade & 0xffffff;

	public static int fpGameFade = 0;
	public static final int cGameOverFadeCol = 0;
	public static final int cPauseFadeCol = cFullScreenFadeCol;
	
	public static int fpFlashTimer = 0;
	public static boolean fastFlash = false;
	public static int fpFastFlashTimer = 0;

	/**
	 * Vertical stacking offset for floating texts added in the same frame: each one adds 32 px and
	 * drawEatText resets it to 0.
	 */
	public static int eatTextOffset = 0;
	/**
	 * Count of fixed-position messages still on screen, used to stack the next one 32 px lower.
	 */
	public static int numFixedEatText = 0;
		
	/**
	 * Scratch buffers shared by the static methods, so their contents only stay valid within a
	 * single call.
	 */
	static int[] tempPos = new int[2];
	static int[] tempRect = new int[4];
	
	private static boolean shownUpsell = false;

	/**
	 * Touch pad direction as a 16.16 vector, where a length of 1<<16 means the finger is half the
	 * pad size away from where it touched down.
	 */
	public static int dpad[] = {0,0};
	public static int dpad_x, dpad_y;
	public static boolean dpad_pressed = false;
	public static boolean dpad_boost = false;
	/**
	 * ARGB colour; starting with alpha 0 keeps the pad invisible until it is first pressed.
	 */
	public static int dpad_blendcol = 0xffffff;
	public static ImageSequence gfxDPad;
	public static ImageSequence gfxDPadDot;

	public static GameLogic game = null;
		
	public GameScreen()
	{
		// Two rows: row 0 holds the menu button, time, score and health bar, and row 1 has one
		// column.
		super(2);
		
		setRow(0,4,-1); // 4 columns in first row
		setRow(1,1,1); // 1 column in second row
		
		controlHandler = this;
		
		displayWidth = BaseScreen.displayWidth;
		displayHeight = BaseScreen.displayHeight;

		game = new GameLogic();
		
		water = Water.instance;
		effects = Effects.instance;
		effects.reload();

		isGame = new ImageSet("/game.is", true);
		
		gfxGuiHealth = isGame.getImageSequence("health");
		gfxGuiTime = isGame.getImageSequence("time");
		gfxGuiScore = isGame.getImageSequence("score");
		gfxGuiMenu = isGame.getImageSequence("menu");
		gfxGuiBoost = isGame.getImageSequence("boost");
		gfxDPad = isGame.getImageSequence("dpad");
		gfxDPadDot = isGame.getImageSequence("dpad-dot");
		gfxGuiMap = isGame.getImageSequence("mapicon");
		FrontEnd.gfxUpsellPart2 = isGame.getImageSequence("part3");
		FrontEnd.gfxUpsellManeki = isGame.getImageSequence("upsell-maneki");

		ctrlMenu.controlImage = new IconImage(gfxGuiMenu,0);
		ctrlMap.controlImage = new IconImage(gfxGuiMap,0);
		
		// The map button and the boost bar are added as free controls rather than cells, and
		// layout() places them by hand.
		addControl(ctrlMap);
		
		textTime = new TextImage(fontScore, "0:00");
		textScore = new TextImage(fontScore, "00000");
		iconHealth = new PowerBarImage(gfxGuiHealth);
		iconBoost = new PowerBarImage(gfxGuiBoost);
 
		textIntroMessage = new TextImage(fontGame, "");
		textIntroCount = new TextImage(fontGame, "");
		 
		textMultiplier[0] = new TextImage(fontGame, "X2");
		textMultiplier[1] = new TextImage(fontGame, "X4");
		textMultiplier[2] = new TextImage(fontGame, "X8");

		textHealthLow[0] = new TextImage(fontGame, "STARVING!");
		textHealthLow[1] = new TextImage(fontGame, "CRITICAL!");
		textHealthLow[2] = new TextImage(fontGame, "SHARK FIN SOUP!");
		textHealthLow[3] = new TextImage(fontGame, "SLEEP WITH THE FISHES!");
	    textHealthLow[4] = new TextImage(fontGame, "BOTTOM OF THE FOOD CHAIN!");

		
			// Insert into panel with constraints
			setCell(0,0, ctrlMenu, -1, 3);
			setCell(0,1, textTime, 1, 3);
			setCell(0,2, textScore, 1, 3);			
			setCell(0,3, iconHealth, 1, 3);		
			addControl(iconBoost);
			
		// Must run before the multiplier and warning texts are placed, because layout() reads
		// their measured clip rectangles.
		layout();
		
		isAnims = new ImageSet[AnimData.eNumAnimImageSets];
		for (int i = 0; i < AnimData.eNumAnimImageSets; i++)
		{
			// Creates every set without loading its images; only set 0 is loaded below, and level
			// sets are loaded by newGame() and reload().
			isAnims[i] = new ImageSet(AnimData.imageSetNames[i], false);
		}
		gfxShark = isAnims[0].getImageSequence("shark-swim");
		// A failure loading the common set is only logged, so construction still goes on to
		// initialise every animation set.
		try
		{
			isAnims[0].reloadImages();
		}
		catch (Exception e)
		{
			System.out.println("Exception loading common imageset: " + e);
			e.printStackTrace();
		}
		for (int i = 0; i < AnimData.eNumAnimImageSets; i++)
		{
			AnimData.initAnimImageSet(i, isAnims[i]);
		}

		ctrlPauseTitle.controlImage = new TextImage(fontGame, "PAUSE");
		ctrlPauseResume.controlImage = new MenuImage(FrontEnd.gfxMenuResume,0);
		ctrlPauseOptions.controlImage = new MenuImage(FrontEnd.gfxMenuOptions,0);

		ctrlPauseEndGame.controlImage = new MenuImage(FrontEnd.gfxMenuEndGame,0);
		ctrlUpsellEndGame.controlImage = new MenuImage(FrontEnd.gfxMenuEndGame,0);
		
		menuPause.addControl(ctrlPauseTitle);
		menuPause.addControl(ctrlPauseResume);
		menuPause.addControl(ctrlPauseOptions);
		menuPause.addControl(ctrlPauseEndGame);
		updateMenuHeight(menuPause);
		menuPause.layout();
		
		// Opened once here and then reused each time the game is paused through pushScreen.
		menuPause.open();
		
		cellGameOver = new GameOverScreen();
		
		controlAppStore.controlImage = new MenuImage(FrontEnd.gfxAppStore, 0);
		FrontEnd.controlUpsellPart2.controlImage = new AnimImage(FrontEnd.gfxUpsellManeki, 8);
		FrontEnd.controlUpsellPart2.initialise();
		
		// The upsell dialog mixes formatted text with two buttons, the store link and end game,
		// and controlExecuted handles both.
		dialogUpsell.iLayoutFlags = 3;
		dialogUpsell.formatText(fontGame, "We hope you enjoyed your meal\n\n");
		dialogUpsell.formatText(FrontEnd.font, "Would you like a second helping?\n\n");
		dialogUpsell.addControl(controlAppStore);
		dialogUpsell.formatText(FrontEnd.font, "\n\nNo, I'm stuffed.\n");
		dialogUpsell.addControl(ctrlUpsellEndGame);
		dialogUpsell.layout();
		
		// Set last, so it only reads true once every resource above has been created.
		loaded =  true;
	}
	
	public static boolean isPaused()
	{
		return currentDialog != null;
	}

	public static boolean isOnGameOverScreen()
	{
		return currentDialog == cellGameOver;
	}
	
	public void layout()
	{
		super.layout();
		
		displayWidth = BaseScreen.displayWidth;
		displayHeight = BaseScreen.displayHeight;
		
		ctrlMap.clipRect.x0 = 0;
		ctrlMap.clipRect.y0 = (short)(displayHeight - ctrlMap.clipRect.h);
		
		// Centres the boost bar under the health bar, moved 2 px left, with a 2 px gap between
		// them.
		iconBoost.clipRect.x0 = (short)(iconHealth.clipRect.x0 + (iconHealth.clipRect.w-iconBoost.clipRect.w)/2 - 2);
		iconBoost.clipRect.y0 = (short)(iconHealth.clipRect.y0 + iconHealth.clipRect.h + 2);
		
		for (int i = 0; i < textMultiplier.length; i++)
		{
			ClipRect cr = textMultiplier[i].clipRect;
			// Anchors each multiplier label 5 px from the bottom-right corner.
			cr.x0 = (short)(displayWidth - 5 - cr.w);
			cr.y0 = (short)(displayHeight - 5 - cr.h);
		}
		for (int i = 0; i < textHealthLow.length; i++)
		{
			ClipRect cr = textHealthLow[i].clipRect;
			// Centres each warning horizontally at a third of the screen height.
			cr.x0 = (short)((displayWidth - cr.w)>>1);
			cr.y0 = (short)(displayHeight/3);
		}
	}
	
	public void open()
	{
		// Opening from outside gameplay starts a fresh game after popping the previous screen;
		// coming back from options, the state is still gameplay and the run carries on.
		if (game.gameState != GameLogic.eStateGameplay)
		{
			FrontEnd.instance.popPreviousScreen();
			newGame();
		}

		super.open();
		reload();
		
		// Resuming a saved game calibrates the sensor and skips one frame, which paint() fills
		// with the fade colour instead of a half-loaded scene.
		if (GameApp.continueGameAvailable)
		{
			FrontEnd.instance.popPreviousScreen();
			GameApp.continueGameAvailable = false;
			GameApp.loadGame(false);
			GameApp.calibrateSensor();
			GameLogic.firstTimeCalibrate = false;
			skipDrawFirstFrame = true;
		}

		// Always opens unpaused with no fade running: fp_pausefade starts at its full duration and
		// both direction flags are cleared.
		currentDialog = null;
		fp_pausefade = cPauseFadeDuration;
		pauseFadeOut = false;
		pauseFadeIn = false;
		fpGameFade = 0;
		dpad_blendcol = 0xffffff;

	}

	public void close()
	{
		super.close();
		
		// Leaving for the options screen keeps the level assets loaded, and every other exit
		// releases them.
		if (ScreenStack.nextScreen != FrontEnd.screenOptions)
		{
			unload();
		}
	}
	
	public void reload()
	{
		tiledLevel.reload();
		// Level sets sit one slot after the common set at index 0, so level L uses isAnims[L+1].
		isAnims[FrontEnd.level+1].reloadImages();
	}	
	
	public void unload()
	{
		try
		{
			isAnims[FrontEnd.level+1].unloadImages();
			tiledLevel.unload();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sizes a menu to 32 px plus 1.5 times the height of each visible control, and twice the
	 * widest control's width, then centres it. For example, three visible 20 px controls, the
	 * widest 60 px, give a 122 by 120 menu.
	 */
	public static void updateMenuHeight(MenuLayout menu)
	{
		menu.clipRect.h = 32;
		menu.clipRect.w = 0;
		for (int i = 0; i < menu.controlList.size(); i++)
		{
			GuiControl control = (GuiControl)menu.controlList.elementAt(i);
			if (!control.hidden)
			{
				menu.clipRect.h += control.clipRect.h*3/2;
				if (2*control.clipRect.w > menu.clipRect.w)
				{
					menu.clipRect.w = (short)(2*control.clipRect.w);
				}
			}
		}
		menu.clipRect.x0 = (short)((displayWidth - menu.clipRect.w)/2);
		menu.clipRect.y0 = (short)((displayHeight - menu.clipRect.h)/2);
		menu.layout();
	}
	
	/**
	 * Shows a dialog over the game and pauses it; the ui flag is not used here.
	 */
	public void pushScreen (ScreenLayout container, boolean ui)
	{
		currentDialog = container;
		if (container.controlHandler == null)
		{
			container.controlHandler = this;			
		}
		
		if (container instanceof MenuLayout)
		{
			updateMenuHeight((MenuLayout)container);
		}
		else
		{
			// Dialogs that are not menus are stretched to cover the whole display.
			container.clipRect.w = (short)BaseScreen.displayWidth;
			container.clipRect.h = (short)BaseScreen.displayHeight;
		}
		container.open();
	}

	/**
	 * The checks are independent ifs, not an else chain, so a single control can trigger more than
	 * one branch.
	 */
	public void controlExecuted(ScreenLayout container, GuiControl control)
	{
		SoundBank.sfxPlay(14, false, 100, 0);
		
		if (control == ctrlMap)
		{
			FrontEnd.instance.pushScreen(screenMap, true);
		}

		// The menu button toggles pause. With no dialog open it pushes the pause menu and fades
		// in; otherwise it starts a fade-out, and drawDialog clears currentDialog once that
		// finishes.
		if (control == ctrlMenu && game.gameState == GameLogic.eStateGameplay)
		{
			if (currentDialog == null)
			{
				pushScreen(menuPause,true);
				fp_pausefade = 0;
				pauseFadeIn = true;
			}
			else
			{
				fp_pausefade = 0;
				pauseFadeOut = true;
			}
		}
		
		if (container == menuPause && control == ctrlPauseEndGame)
		{
			pushScreen(screenConfirm, true);
		}
		
		if (container == dialogUpsell)
		{
			if (control == controlAppStore)
			{
				GameApp.instance.platformRequest(GameApp.getMarketLink());
			}
			if (control == ctrlUpsellEndGame)
			{
				// Clearing the dialog directly unpauses with no fade.
				currentDialog = null;
			}
		}
		
		if (control == ctrlPauseOptions)
		{
			FrontEnd.instance.pushScreen(FrontEnd.screenOptions, true);
		}
		
		// Confirming end game switches to the game-over state and pops the confirm screen,
		// clearing looped sounds and effects so none carry into the game-over view.
		if (control == screenConfirm.ctrlYes)
		{
			game.gameState = GameLogic.eStateGameOver;
			setIntroText("", 0, false);
			FrontEnd.instance.popScreen(true);
			fp_pausefade = 0;
			SoundBank.sfxClearSavedLoops();
			effects.reset();
		}
		if (control == screenConfirm.ctrlNo || control == ctrlPauseResume)
		{
			fp_pausefade = 0;
			pauseFadeOut = true;
		}

	}
	
	/**
	 * Loads the level file for FrontEnd.level (level 0 reads /level1.bin) and swaps level
	 * animation sets only when the level changed, unloading the previous one first.
	 */
	public void newGame()
	{
		// -1 means no high-score place has been announced yet, so the first score that reaches the
		// table shows a message.
		hiscoreplace = -1;
		
		tiledLevel.loadLevel("/level" + (FrontEnd.level+1) + ".bin");
		water.loadBackgroundImages(FrontEnd.level);

		if (loadedLevelGfx != FrontEnd.level)
		{
			if (loadedLevelGfx != -1)
			{
				isAnims[loadedLevelGfx+1].unloadImages();
			}
			loadedLevelGfx = FrontEnd.level;
			final int idx = loadedLevelGfx+1;
			isAnims[idx].reloadImages();
			AnimData.initAnimImageSet(idx, isAnims[idx]);
		}
		
		fpMultiplierFade = 0;
		lastMultiplierDrawn = -1;
		
		eatTextOffset = 0;
		numFixedEatText = 0;
		
		textScore.setText(GameApp.formatNumber(0, 5, '0'));
		
		game.newGame();
		GameObj.refreshHealthBarSize();
		
		shownUpsell = false;
		effects.reset();
	}
	
	public void process()
	{
		if (GameApp.isLoading)
		{
			return;
		}
		
		// The map button is shown only when cheat 2 is enabled and gameplay is running.
		ctrlMap.hidden = !FrontEnd.instance.isCheatEnabled(2) || (game.gameState != GameLogic.eStateGameplay);
		
		if (FrontEnd.dpad_enabled && !isPaused() && game.gameState == GameLogic.eStateGameplay)
		{
			processDPad();
		}
		
		super.process();

		if (currentDialog != null)
			currentDialog.process();
		// While the upsell dialog is up, the game is frozen and the pause key mask is ignored,
		// leaving only the dialog's own buttons active.
		if (currentDialog != dialogUpsell)
		{
			if (keysPressed(98304))
			{
				controlExecuted(this, ctrlMenu);
			}

			if (!isPaused())
			{
				game.process();
				effects.process();
				water.process();
				tiledLevel.process();
			
				// gameTime is divided by 1000 to get whole seconds, and setTimeText skips work
				// when the second has not changed.
				setTimeText(game.gameTime/1000);
			
				updateFlashing();
			}
		}
	}
	
	/**
	 * Flips fastFlash each time more than 1<<14 of delta time has built up, giving the blink rate
	 * for the health warnings.
	 */
	public void updateFlashing()
	{
		int dt = GameApp.fp_deltatime;
		fpFastFlashTimer += dt;
		if (fpFastFlashTimer > 1<<14)
		{
			fpFastFlashTimer = 0;
			fastFlash = !fastFlash;
		}
		
	}
	
	public void paint(Graphics g)
	{
		
		// Used once after a saved game has been continued.
		if (skipDrawFirstFrame)
		{
			skipDrawFirstFrame = false;
			g.setColor(FrontEnd.colFade);
			g.fillRect(0, 0, displayWidth, displayHeight);
			return;
		}
		
		// Draw order matters: tiles are drawn over game objects and water overlays over effects,
		// then HUD, warnings, dialog, full-screen fade, and the intro text last on top.
		water.paint(g);
		drawGameObjects(g);
		tiledLevel.drawTiles(g, 0);
		effects.paint(g);
		AnimSprite.resetTintColor(g);
		water.paintWaterDepth(g);
		water.paintOverlays(g);
		
		drawEatText(g);
		drawDebugStuff(g);
		
		drawGameFade(g);
		// The HUD and multiplier are hidden after game over.
		if (game.gameState != GameLogic.eStateGameOver)
		{
			super.paint(g);
			drawMultiplier(g);
		
			if (FrontEnd.dpad_enabled && !isPaused() && game.gameState == GameLogic.eStateGameplay)
				drawDPad(g);
		}
		

		// Warnings stay visible at the start of the game-over fade so the death message fades with
		// the scene.
		if (game.gameState != GameLogic.eStateGameOver || game.gameSubState == GameLogic.eStateGameOverStartFade)
			drawHealthWarning(g);
		
		drawDialog(g);
		drawFullScreenFade(g);
		
		drawIntroText(g);
		
	}

	/**
	 * Draws each draw-order layer in turn, flagging the jellyfish second-pass layer so
	 * GameObj.paint can draw it differently, then clears the flag and tint so they do not leak
	 * into later drawing.
	 */
	public void drawGameObjects(Graphics g)
	{
		for (int i = 0; i < GameLogic.eMaxDrawOrder; i++)
		{
			final GameObj[] drawList = game.gameObjDrawList[i];
			final int numDraw = game.numDrawObj[i];
			GameObj.renderPass2 = (i == GameLogic.eDrawOrderJellyfishPass2);
			for (int j = 0; j < numDraw; j++)
			{
				drawList[j].paint(g);
			}
		}
		GameObj.renderPass2 = false;
		AnimSprite.resetTintColor(g);
		
	}

	public void drawFullScreenFade(Graphics g)
	{
		if (fpFullScreenFade != 0)
		{
			// Converts 16.16 progress to an alpha of 0..255, so 1<<15 gives 127.
			final int alpha = shr16(fpFullScreenFade*255);
			if (FrontEnd.imgBackground != null)
			{
		           // The background image is stretched over the screen with this alpha, and the
		           // blend colour is reset to opaque white afterwards.
		           g.setBlendColor((alpha << 24) | 0xffffff);
		           g.drawRegionStretched(FrontEnd.imgBackground, 0, 0, FrontEnd.imgBackground.getWidth(), FrontEnd.imgBackground.getHeight(), 0, 0, 0, BaseScreen.displayWidth, BaseScreen.displayHeight, 13);
		           g.setBlendColor(0xffffffff);
			}
			else
			{
				g.setColor(cFullScreenFadeCol | (alpha << 24));
				g.fillRect(0, 0, displayWidth, displayHeight);
			}
		}
	}
	
	/**
	 * Dims the whole scene with fpGameFade as alpha, using colour 0 after game over and the pause
	 * colour otherwise.
	 */
	public void drawGameFade(Graphics g)
	{
		if (fpGameFade != 0)
		{
			int fadeCol = shr16(fpGameFade*255);
			
			fadeCol = (fadeCol << 24);
			if (game.gameState == GameLogic.eStateGameOver)
			{
				fadeCol |= cGameOverFadeCol;
			}
			else
			{
				fadeCol |= cPauseFadeCol;
			}
			g.setColor(fadeCol);
			g.fillRect(0, 0, displayWidth, displayHeight);
		}
	}
	
	public void processDPad()
	{
		int w = gfxDPad.getRectWidth(0);
		int h = gfxDPad.getRectHeight(0);
		
		// The touch-down point becomes the pad centre for the rest of the drag.
		if (keysPressed(2048))
		{
			dpad_pressed = true;
			dpad_x = BaseScreen.pointerX;
			dpad_y = BaseScreen.pointerY;
		}

		if (keysDown(2048) && dpad_pressed)
		{
			int dx = (BaseScreen.pointerX - dpad_x) << 16;
			int dy = (BaseScreen.pointerY - dpad_y) << 16;
			// The vector is only updated while the horizontal offset is non-zero.
			if (Math.abs(dx) > 0)
			{
				// Scales the pixel offset so that half the pad size maps to 1.0. For example, with
				// w = 64 and a finger 16 px right, (16<<16)*2/64 = 32768, which is 0.5.
				dpad[0] = dx *2 / w;
				dpad[1] = dy * 2 / h;
			
				// clamp input length to between the minimum and unit length
				int len = VecMath.len2d(dpad);			
				if (len > (1<<16))
				{
					len = VecMath.norm2d(dpad,dpad);
				}
				if (len < (1<<13))
				{
					len = VecMath.norm2d(dpad,dpad);
					dpad[0] = mul16(dpad[0], (1<<13));
					dpad[1] = mul16(dpad[1], (1<<13));
					len = (1<<13);
				}
				// Boost is flagged when len exceeds 5<<14, which is 1.25 in 16.16.
				dpad_boost = len > (5<<14);
			}
		}
		else
		{
			// On release the vector decays by a tenth per call, but x never drops below 1<<13 in
			// magnitude and keeps its previous sign.
			boolean left = dpad[0] < 0;
			dpad[0] = (9*dpad[0])/10;
			dpad[1] = (9*dpad[1])/10;
			if (Math.abs(dpad[0]) < (1<<13))
			{
				dpad[0] = left ? -(1<<13) : (1<<13);
			}
			dpad_pressed = false;
			dpad_boost = false;
		}
	}
	
	public void drawDPad(Graphics g)
	{
		int w = gfxDPad.getRectWidth(0);
		int h = gfxDPad.getRectHeight(0);
		int dw = gfxDPadDot.getRectWidth(0);
		int dh = gfxDPadDot.getRectHeight(0);
		// Converts the 16.16 vector back to pixels as a fraction of half the pad size, so dpad[0]
		// = 1<<16 with w = 64 puts the dot 32 px right, on the pad edge.
		int dx = (shr16(dpad[0] * w)/2);
		int dy = (shr16(dpad[1] * h)/2);
		int cx = dpad_x;
		int cy = dpad_y;

		int targetcol = 0xffffff;

		if (dpad_pressed)
		{
			targetcol = 0xffffffff;
			if (dpad_boost)
			{
				targetcol = GameObj.fpPlayerChargeFactor > 0 ?  0xff3fffff : 0xffffffff;
			}
		}
		else
		{
			targetcol = 0xffffff;
		}
		
		// Moves a quarter of the way toward the target each frame; the released target 0xffffff
		// has zero alpha, so the pad fades out rather than vanishing.
		dpad_blendcol = GfxUtils.lerpColourWithAlpha(1<<14, dpad_blendcol, targetcol);
		
		// Skips drawing once the alpha's top four bits are zero.
		if ((dpad_blendcol & 0xf0000000) != 0)
		{
			g.setBlendColor(dpad_blendcol);
			gfxDPad.drawImage(g, 0, cx - w/2, cy - h/2);
			gfxDPadDot.drawImage(g, 0, cx - dw/2 + dx, cy - dh/2 + dy);
			g.setBlendColor(0xffffffff);
		}		
	}
	
	public void drawDialog(Graphics g)
	{
		if (currentDialog != null)
		{
			// Advances the fade by delta time until it reaches its duration, then finishes it: a
			// finished fade-out removes the dialog, which unpauses the game.
			if (fp_pausefade < cPauseFadeDuration)
			{
				fp_pausefade += GameApp.fp_deltatime;
			}
			else
			{
				if (pauseFadeOut)
				{
					currentDialog = null;
					pauseFadeOut = false;
				}
				if (pauseFadeIn)
					pauseFadeIn = false;
				
			}

			// Normalises the progress to 0..1 in 16.16; the long cast keeps the shift from
			// overflowing int once fp_pausefade goes past 1<<15. For example, fp_pausefade = 1<<13
			// gives t = 1<<15.
			int t = (int)(((long)fp_pausefade << 16)/cPauseFadeDuration);
			if (t < 0) t = 0;
			if (t > (1 << 16)) t = 1<<16;
			
			int alpha;
			if (pauseFadeIn)
			{
				alpha = t*255>>16;
				// The scene dim runs at half the dialog's fade, so at t = 1<<15 the dialog alpha
				// is 127 and fpGameFade is 1<<14.
				fpGameFade = t >> 1;
				g.setBlendColor((alpha << 24) | 0xffffff);
			}
			if (pauseFadeOut)
			{
				alpha = ((1<<16)-t)*255>>16;		
				fpGameFade = ((1<<16)-t) >> 1;
				g.setBlendColor((alpha << 24) | 0xffffff);
			}			
		
			if (currentDialog != null)
			{
				// The box background is stretched behind every dialog except the virtual keyboard.
				if (FrontEnd.imgBox != null && !(currentDialog instanceof VirtualKeyboard))
				{
					g.drawRegionStretched(FrontEnd.imgBox, 0, 0, FrontEnd.imgBox.getWidth(), FrontEnd.imgBox.getHeight(), 0,
							currentDialog.clipRect.x0, currentDialog.clipRect.y0, currentDialog.clipRect.w, currentDialog.clipRect.h, 13);
				}
				currentDialog.paint(g);
			}
			g.setBlendColor(0xffffffff);
		}
	}

	public void drawMultiplier(Graphics g)
	{
		final int m = game.scoreMultiplier;
		int idx;
		switch (m)
		{
		case GameLogic.cKillChainMultiplier1:
			idx = 0;
			break;
		case GameLogic.cKillChainMultiplier2:
			idx = 1;
			break;
		case GameLogic.cKillChainMultiplier3:
			idx = 2;
			break;
		default:
			idx = -1;
			break;
		}
		
		// Fades in while a multiplier is active and fades out after it ends, using
		// lastMultiplierDrawn so the old label stays visible until the fade reaches 0.
		if (idx >= 0 && fpMultiplierFade < 1<<16)
		{
			fpMultiplierFade += mul16(cMultiplierFadeRate, GameApp.fp_deltatime);
			fpMultiplierFade = ((1<<16) < fpMultiplierFade) ? 1<<16 : fpMultiplierFade;
		}
		else if (idx == -1 && fpMultiplierFade > 0)
		{
			fpMultiplierFade -= mul16(cMultiplierFadeRate, GameApp.fp_deltatime);
			if (fpMultiplierFade <= 0)
			{
				fpMultiplierFade = 0;
			}
			else
			{
				idx = lastMultiplierDrawn;
			}
		}
		
		if (idx != -1)
		{
			int col = cColMultiplier; 
			int alpha = shr16(fpMultiplierFade*255);
			col = (alpha << 24) | col;
			g.setBlendColor(col);
			textMultiplier[idx].paint(g);
			lastMultiplierDrawn = idx;
			g.setBlendColor(0xffffffff);
		}
	}
	
	public void drawHealthWarning(Graphics g)
	{
		// Picks a message from the player's health. At or above the low level nothing is drawn,
		// below it index 0 is shown, below critical index 1, and at zero or less a death message
		// from index 2 plus randDeathMsg.
		if (currentDialog != dialogUpsell)
		{
			int drawIdx;
			if (game.player.fpHealth <= 0)
				drawIdx = randDeathMsg + 2;
			else if (game.player.fpHealth < GameObj.cfpHealthWarningLevelCritical)
				drawIdx = 1;
			else if (game.player.fpHealth >= GameObj.cfpHealthWarningLevelLow)
				return;
			else
				drawIdx = 0;
			
			// The two warnings blink with fastFlash, while death messages stay steady.
			if (drawIdx >= 2 || fastFlash)
			{
				if (game.gameState == GameLogic.eStateGameOver)
				{
					g.setBlendColor(game.player.animSprite.tintColor);
				}
				textHealthLow[drawIdx].paint(g);
				g.setBlendColor(0xffffffff);
			}
		}
	}
	
	public void setHealthBarPerc(int n)
	{
		iconHealth.setValue(n);
	}

	public void setHealthBarSizePerc(int n)
	{
		// max_value is stored as one more than the value passed in.
		iconHealth.max_value = n+1;
	}

	public void setBoostBarPerc(int n)
	{
		iconBoost.setValue(n);
	}
	
	public static int hiscoreplace = -1;
	
	public static int last_time = -1;
	public static int last_score = -1;
	
	/**
	 * Runs only when the score changes. It looks up the place in hiscore table slot level*4 and
	 * announces any new place, so place 2 shows "Hiscore #3!".
	 */
	public void setScoreText(int n)
	{
		if (last_score != n)
		{
			last_score = n;
			
			int newplace = GameApp.hiscoreTable.getHiscorePlace(FrontEnd.level*4+0, n);
			
			if (newplace != hiscoreplace)
			{
				addEatTextMessage("Hiscore #" + (newplace+1) + "!\nScore: " + n, 0xffffff00);
				hiscoreplace = newplace;
			}
			
			textScore.setText(GameApp.formatNumber(n, 5, '0'));
		}
	}
	
	/**
	 * Formats whole seconds as minutes and two-digit seconds, so 125 gives "2:05".
	 */
	public void setTimeText(int seconds)
	{
		if (last_time != seconds)
		{
			last_time = seconds;
			
			int secs = seconds%60;
			int mins = seconds/60;

			textTime.setText(""+mins+":"+(secs < 10 ? ("0"+secs) : secs));		
		}
	}
	
	public void addEatText(int points, String pointsText)
	{
		// Zero points add no floating text.
		if (points == 0)
			return;
		
		int t;
		
		TiledLevel.worldToScreenPos(tempPos, GameObj.fpPlayerMouthPos);
		final int baseX = tempPos[0] - tiledLevel.m_x;
		final int baseY = tempPos[1] + eatTextOffset - tiledLevel.m_y;
		
		int colour;
		
		// Maps points onto a two-stage colour ramp, with 200 points per stage and t clamped to
		// 0..2. For example, 100 points gives t = 1<<15, halfway between the first two colours,
		// and 400 or more points gives the last colour.
		t = (1<<16) * points/200;
		
		if (t < 0) t = 0;
		if (t > 2 * (1<<16)) t = 2*(1<<16);
		
		colour = t < (1<<16) ? GfxUtils.lerpColour(t, 0xff00afff, 0xff00ff00) : GfxUtils.lerpColour(t-(1<<16), 0xff00ff00, 0xffffaf00);
		
			// Jitters the position by up to 16 px on each axis, on top of the per-frame stacking
			// offset.
			final int eatX = baseX + GameLogic.randRange(-2*8, 2*8);
			final int eatY = baseY + GameLogic.randRange(-2*8, 2*8);
			EatText eat = new EatText(fontGame, pointsText, colour, eatX, eatY, false, -1);
			vecEatText.addElement(eat);
		
		eatTextOffset += 32;
	}
	
	public void addEatTextMessage(String message, int col)
	{
		// Non-fixed texts are stored relative to the level scroll m_x and m_y, so the screen
		// centre is shifted by the current scroll.
		EatText eat = new EatText(fontGame, message, col, displayWidth/2 - tiledLevel.m_x, displayHeight/2 + eatTextOffset - tiledLevel.m_y, false, -1);
		vecEatText.addElement(eat);
		eatTextOffset += 32;
	}

	public void addEatTextMessageFixed(String message, int col)
	{
		// Fixed messages stack downward from a quarter of the screen height, 32 px apart, one slot
		// for each fixed message still showing.
		EatText eat = new EatText(fontGame, message, col, displayWidth/2, displayHeight/4 + numFixedEatText*32, true, -1);
		vecEatText.addElement(eat);
		numFixedEatText++;
	}


	public void addAchTextMessage(String message, int ach)
	{
		int col = 0xff55bcd8; 
		// Achievement texts carry their ach id, so drawEatText does not count them as fixed
		// messages when they expire.
		EatText eat = new EatText(fontGame, message, col, displayWidth/2, displayHeight - 32, true, ach);
		vecEatText.addElement(eat);
	}

	
	public void addEatTextMessageAtWorldPos(String message, int col, int[] pos)
	{
		TiledLevel.worldToScreenPos(tempPos, pos);
		
		tempPos[0] -= tiledLevel.m_x;
		tempPos[1] -= tiledLevel.m_y;
		
		EatText eat = new EatText(fontGame, message, col, tempPos[0], tempPos[1], false, -1);
		vecEatText.addElement(eat);
	}
	
	static Vector vecEatText = new Vector();
	
	/**
	 * Paints every floating text and removes those past their fade end; the i-- keeps the loop
	 * from skipping the element that moves into the freed slot.
	 */
	public void drawEatText(Graphics g)
	{
		for (int i = 0; i < vecEatText.size(); i++)
		{
			EatText eat = (EatText)vecEatText.elementAt(i);
			eat.paint(g);
			if (eat.time > eat.cFadeEnd)
			{
				if (eat.ach == -1 && eat.fixedPos)
					numFixedEatText--;
				vecEatText.removeElementAt(i);
				i--;
			}
		}
		// Resetting here means stacking only applies among texts added between two paints.
		eatTextOffset = 0;
	}
	
	public void drawDebugStuff(Graphics g)
	{
	}
	
	public void drawIntroText(Graphics g)
	{
		if (game.gameState != GameLogic.eStateGameplay)
		{
			// Intro and score text only show outside gameplay, with no dialog open or with the
			// game-over dialog.
			if (currentDialog == null || currentDialog == cellGameOver)
			{
				textIntroMessage.paint(g);
		
				if (showIntroCount)
				{
					if (game.gameState == GameLogic.eStateGameOver)
					{
						// After game over the second line blinks over a 1<<16 cycle and is hidden
						// for the second half of it.
						fpFlashTimer += GameApp.fp_deltatime;
						if (fpFlashTimer > 1<<16) fpFlashTimer = 0;
						if (fpFlashTimer > 1<<15) return;
					}
					textIntroCount.paint(g);
				}
			}
		}
	}
	
	public void setIntroText(String text, int counter, boolean showCounter)
	{
		textIntroMessage.setText(text);
		// Subtraction binds before the shift, so this centres the text.
		textIntroMessage.clipRect.x0 = (short)(displayWidth - textIntroMessage.clipRect.w >> 1);
		textIntroMessage.clipRect.y0 = (short)(displayHeight - textIntroMessage.clipRect.h >> 1);
		
		showIntroCount = showCounter;
		
		if (showCounter)
		{
			textIntroCount.setText(counter + "");
			textIntroCount.clipRect.x0 = (short)(displayWidth - textIntroCount.clipRect.w >> 1);
			textIntroCount.clipRect.y0 = (short)(textIntroMessage.clipRect.y0 + textIntroMessage.clipRect.h + 4);
		}
		else
		{
			// Without a counter, the message moves down to where the counter line would have gone.
			textIntroMessage.clipRect.y0 = (short)(textIntroMessage.clipRect.y0 + textIntroMessage.clipRect.h + 4);
		}
	}
	
	public void setGameOverText(int score, boolean highScore)
	{
		textIntroMessage.setText("SCORE:   " + GameLogic.formatNumber(score));
		textIntroMessage.clipRect.x0 = (short)(displayWidth - textIntroMessage.clipRect.w >> 1);
		textIntroMessage.clipRect.y0 = (short)(displayHeight - textIntroMessage.clipRect.h >> 1);
		
		showIntroCount = highScore;
		
		if (highScore)
		{
			textIntroCount.setText("HIGH SCORE!");
			textIntroCount.clipRect.x0 = (short)(displayWidth - textIntroCount.clipRect.w >> 1);
			// The high-score label goes above the score line, 4 px apart.
			textIntroCount.clipRect.y0 = (short)(textIntroMessage.clipRect.y0 - (textIntroCount.clipRect.h+4));
		}

	}

	public void pushGameOverMenu()
	{
		pushScreen(GameScreen.cellGameOver, true);
		// Starts the same fade-in that drawDialog runs for the pause menu.
		fp_pausefade = 0;
		pauseFadeIn = true;
	}

	
	protected void saveGame(DataOutputStream dataStream)
	{
		try
		{
			// Writes a single boolean, and loadGame reads exactly one back, so the two must change
			// together to keep the stream aligned.
			dataStream.writeBoolean(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void loadGame(DataInputStream inputStream)
	{
		try
		{
			inputStream.readBoolean();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 16.16 fixed point multiply, rounding towards zero
	private static int mul16(int a, int b)
	{
		return ((a ^ b) & 0x8000000) != 0 ? -(int)((long)-a * b >> 16) : (int)((long)a * b >> 16);
	}

	// 16.16 fixed point to integer, rounding towards zero
	private static int shr16(int x)
	{
		// Rounds toward zero for negative values too, so -0x18000 gives -1, where a plain shift
		// would give -2.
		return x < 0 ? -(-x >> 16) : x >> 16;
	}
	
}
