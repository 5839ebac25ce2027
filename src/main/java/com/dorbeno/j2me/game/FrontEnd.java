/*
 * Runs the game's front end as a screen stack. It loads fonts and menu art, builds the main,
 * options, help and level-select layouts, and in onScreenOpen decides how each pushed container
 * sits inside the shared three-row mainLayout and which optional image sets stay loaded.
 * controlExecuted turns menu presses into screen pushes, option toggles and store links. process
 * and paintInternal run every frame to drive music, fades, the credits scroll, background effects
 * and the background ScoreloopManager upload state machine. Options, achievements, profile scores,
 * cheats and credit live in static fields that saveOptions writes as a versioned stream and
 * loadOptions reads back.
 */
package com.dorbeno.j2me.game;

import com.scoreloop.client.android.core.model.User;
import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.AnimImage;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.image.TextLayoutImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.MenuLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenStack;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.gui.layout.TextScrollLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.Application;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meImage;

public class FrontEnd extends ScreenStack
{
	/**
	 * Set by the constructor to the most recently built FrontEnd, so static code elsewhere can
	 * reach the stack without holding a reference.
	 */
	public static FrontEnd instance;

    /**
     * Main menu atlas that most gfx sequences below are taken from in initMenuGraphics.
     */
    public static ImageSet imageset;			// menu gfx
    /**
     * The credits, tips and controls sets are reloaded by onScreenOpen only while the screen that
     * uses them is open, and unloaded again when any other screen opens.
     */
    public static ImageSet isCredits;	        // credits pictures gfx
    public static ImageSet isTips;	        // tips gfx
    public static ImageSet isControls;// controls images
    public static ImageSet isBackground;
    public static ImageSet isFishTank;
    
	public static BitmapFont fontSmall;
	public static BitmapFont font;					// medium font

    public static ImageSequence gfxAchs;
    public static ImageSequence gfxMenuTitle;
    public static ImageSequence gfxMenuPlay;
    public static ImageSequence gfxMenuHiscores;
    public static ImageSequence gfxMenuOptions;
    public static ImageSequence gfxMenuHelp;
    public static ImageSequence gfxMenuBack;
    public static ImageSequence gfxMenuAbout;
    public static ImageSequence gfxMenuControls;
    public static ImageSequence gfxMenuTips;
    public static ImageSequence gfxMenuCredits;
    public static ImageSequence gfxMenuResume;
    public static ImageSequence gfxMenuYes;
    public static ImageSequence gfxMenuNo;
    public static ImageSequence gfxMenuSoundOn;
    public static ImageSequence gfxMenuSoundOff;
    public static ImageSequence gfxMenuVibOn;
    public static ImageSequence gfxMenuVibOff;
    public static ImageSequence gfxMenuMenu;

    public static ImageSequence gfxBackground;
    public static ImageSequence gfxSeaBackground;
    public static ImageSequence gfxWavesBackground;
    public static ImageSequence gfxTips;
    
    public static ImageSequence gfxTipsPrev;
    public static ImageSequence gfxTipsNext;
    
    public static ImageSequence gfxMenuSliderRail;
    public static ImageSequence gfxMenuSliderButton;
    /**
     * Four hiscore table kinds, filled in initMenuGraphics in the order given in the trailing
     * comment.
     */
    public static ImageSequence[] gfxMenuHiscoreType; // local, today, country, global
    public static ImageSequence gfxMenuUpload;
    public static ImageSequence gfxMenuFindTop;
    public static ImageSequence gfxMenuFindMe;
    public static ImageSequence gfxMenuAchievements;
    public static ImageSequence gfxMenuOk;
    public static ImageSequence gfxMenuEnterName;
    public static ImageSequence gfxMenuCancel;
    public static ImageSequence gfxMenuReplay;
    public static ImageSequence gfxMenuEndGame;
    public static ImageSequence gfxMenuCalibrate;
    public static ImageSequence gfxProgress;
    public static ImageSequence gfxDodgyDot;
    public static ImageSequence gfxMenuScoreloopProfile;
    public static ImageSequence gfxMenuProfile;
    public static ImageSequence gfxMenuTick;
    public static ImageSequence gfxMenuEdit;
    public static ImageSequence gfxMenuPart1;
    public static ImageSequence gfxMenuPart2;
    public static ImageSequence gfxMenuIconPart1;
    public static ImageSequence gfxMenuIconPart2;
    public static ImageSequence gfxMenuScoreloopLogo;
    
    public static ImageSequence gfxAppStore;
    public static ImageSequence gfxUpsellManeki;
    public static ImageSequence gfxUpsellPart2;
    
    /**
     * Backdrop for the loading and calibrate screens. It is loaded on demand in onScreenOpen and
     * set to null when the game screen opens; while it is null, drawEmptyBackground fills with
     * colFade instead.
     */
    public static j2meImage imgBackground = null;
    /**
     * Frame stretched behind the about screen, the confirm prompt and any dialog; paintInternal
     * checks it for null before each use.
     */
    public static j2meImage imgBox = null;
    
    public static HiscoreScreen screenHiscores;
    public static ScreenAchievements screenAchievements;
    public static ScreenOnlineProfile screenOnlineProfile;
    
    public static OptionsScreen screenOptions;
    public static IAPScreen screenIAP;
	public static SplashScreen splashScreen = new SplashScreen();
	
	/**
	 * mainLayout has three rows. Row 0 holds a screen title, row 1 a side cell in column 0 and the
	 * screen contents in column 1, and row 2 the bottom bar with the right soft key.
	 */
	private static final int eMainLayoutNumRows = 3;
	private static final int eMainRowTitle = 1;
	private static final int eMainRowContents = 1;
	private static final int eMainRowBottomBar = 2;

	/**
	 * Shared frame that hosts every ordinary menu screen; onScreenOpen rewrites its cells each
	 * time a container opens, so it never keeps a per-screen copy.
	 */
	private static CellLayout mainLayout = new CellLayout(eMainLayoutNumRows);

	public static IconImage iconMenuTitle;
	private static MenuLayout menuMain = new MenuLayout();
	private static GuiControl controlPlay = new GuiControl(true);
	private static GuiControl controlHiScores = new GuiControl(true);
	private static GuiControl controlOptions = new GuiControl(true);
	private static GuiControl controlHelp = new GuiControl(true);
	
	public static MenuLayout menuOptions = new MenuLayout();
	public static GuiControl controlOptionsTitle = new GuiControl(false);
	public static GuiControl controlOptionsSound = new GuiControl(true);
	public static GuiControl controlOptionsVibration = new GuiControl(true);
	public static GuiControl controlOptionsResetHiscores = new GuiControl(true);

	private static TextScrollLayout textControls = new TextScrollLayout();
	private static TextLayout textAbout = new TextLayout();
	private static TextLayout textCredits = new TextLayout();

	private static MenuLayout menuHelp = new MenuLayout();
	private static IconImage iconBackButton;
	private static GuiControl controlHelpTitle = new GuiControl(false);
	private static GuiControl controlHelpControls = new GuiControl(textControls);
	private static GuiControl controlHelpTips;
	private static GuiControl controlAbout = new GuiControl(textAbout);
	private static GuiControl controlCredits = new GuiControl(textCredits);

	
	private static TipScreen screenTips;

    private static TextLayout textGameLoading = new TextLayout();
    private static TextLayout textInitialGameLoading = new TextLayout();
    private static TextLayout textInitialCalibrate = new TextLayout();
	private static GuiControl controlCalibrate = new GuiControl(true);
	
	private static CellLayout cellLevelSelect = new CellLayout(5);
	private static GuiControl controlLevelSelectTitle = new GuiControl(false);
	private static GuiControl controlLevelSelect0 = new GuiControl(true);
	private static GuiControl controlLevelSelect1 = new GuiControl(true);

	public static GuiControl controlUpsellPart2 = new GuiControl(true);
	public static GuiControl controlAppStore = new GuiControl(true);

    public static TextLayoutImage textIntroInfo;

	/**
	 * Makes open calibrate the sensor and offer the saved-game prompt only on its first call after
	 * the class loads.
	 */
	private static boolean firstTime = true;
	private static ConfirmScreen screenConfirm = null;
	
	/**
	 * Number of selectable levels. initMenus builds one level-select column per level, and the
	 * profile arrays saved by saveOptions hold two entries to match.
	 */
	static final public int cNumLevels = 2; 
	

	/**
	 * True until the first game start. That start shows the controls loading screen, and later
	 * starts show a random tip instead; reallyPlayGame and the level-select handler both clear it.
	 */
	public static boolean firstPlaySinceBoot = true;
	/**
	 * Selected level index. silentUploadHiscore uses it directly to index
	 * ScreenOnlineProfile.scores, times and scoreValid, so it must stay 0 or 1.
	 */
	public static int level = 1;
	
	
	// --------------------------------------------------------------
	
	
	public static boolean canUploadHiScore = false;
	
	/**
	 * Chooses touch controls over tilt. It selects the help and loading text, and setScreenState
	 * skips calibration when it is set.
	 */
	public static boolean dpad_enabled = false;
	/**
	 * Tilt scale in 16.16 fixed point, so 65536 is 1.0; saved only from options version 7 onward.
	 */
	public static int tilt_sensitivity = 65536;
	/**
	 * Index of the tip last shown by setupNextTip, from 0 to 9.
	 */
	public static int currentTip = 0;
	
    /**
     * Background upload states: idle, waiting for the score write, and waiting for the name change
     * that may follow it.
     */
    public static final int eSilentUploadingReady = 0; 
    public static final int eSilentUploadingScore = 1; 
    public static final int eSilentUploadingName = 2; 
    
	/**
	 * Only eSilentUploadingReady lets process run the hiscore and profile dialogs; any other value
	 * makes process poll updateSilentUpload instead.
	 */
	public static int silentUploadState = eSilentUploadingReady;   // state of the background score upload
	public static int silentUploadLevel;						   // ScoreloopManager replies asycnhronously, so need to remember which level
	
	/**
	 * Purchase credit balance, changed by addCredit and saved from options version 8 onward.
	 */
	private static int iCredit = 0;
	private static boolean iOutstandingVideo = false; 

	
	public static boolean loaded = false;
    public static boolean sound = true;
    public static boolean vibration = true;
    public static boolean shownFirstTip = false;
    /**
     * Three cheat slots, kept as enabled and bought pairs. Both arrays are cleared in the
     * constructor and written pair by pair in saveOptions.
     */
    public static boolean[] cheatsEnabled = new boolean[3];
    public static boolean[] cheatsBought = new boolean[3];

    // toxic barrel spawning on the menu background
    static int fpAIMiscTimer = 0;
    /**
     * World position filled by TiledLevel.screenToWorldPos from toxicScreenPos, x first then y;
     * reused for every spawn to avoid allocating.
     */
    static int[] fpToxicPos = new int[2];
    /**
     * Fixed screen point, x then y, where the menu toxic clouds appear.
     */
    static int[] toxicScreenPos = { 85, 290 };
    
    /**
     * Rebuilds a text layout from scratch. The flags are set first, then the text is cleared,
     * reformatted and laid out, so no earlier text survives a refresh.
     */
    public static void setupSimpleTextLayout(TextLayout tl, int valign, BitmapFont font, String strText)
    {
    	tl.iLayoutFlags = valign;
    	tl.clearText();
    	tl.formatText(font, strText);
    	tl.layout();
    }
    
	
	
	/**
	 * Clears every cheat slot and publishes this object as instance. The arrays are static, so
	 * building a second FrontEnd also wipes any values already loaded into them.
	 */
	public FrontEnd()
	{
		for(int i = 0 ; i != cheatsEnabled.length; ++i)
		{
			cheatsEnabled[i] = cheatsBought[i]= false;
		}
		instance = this;
	}
	
	/**
	 * Order matters. Fonts come first because setupMenuText builds TextImages from them. Graphics
	 * load before menus and text because sequences are assigned to controls. initScreens must run
	 * before initMenus and setupMenuText, since it creates controlHelpTips, which both of them
	 * use.
	 */
	public void startup()
	{
        initFonts();
        
		initMenuGraphics();
		initScreens();
		initMenus();
		setupMenuText();
		initMainLayout();
	}

	/**
	 * Loads four bitmap fonts, two kept here for menus and two published on GameScreen. Each gets
	 * its own spacing and top and bottom offsets straight after loading, before any text is
	 * formatted with it.
	 */
	public void initFonts()
	{
		ImageSet imageset = new ImageSet("/mediumfont.is", true);
		font = new BitmapFont(imageset, "mediumfont-in");
		font.iSpacing = -1;
		font.iOffsetTop = -2;
		font.iOffsetBottom = -2;
		
		imageset = new ImageSet("/smallfont.is", true);
		fontSmall = new BitmapFont(imageset, "smallfont-in");
		fontSmall.iSpacing = 0;
		fontSmall.iOffsetTop = -2;
		fontSmall.iOffsetBottom = -2;
		
		imageset = new ImageSet("/largefont.is", true);
		// The large and score fonts are stored on GameScreen for the game; the large one is also
		// used here for menu titles, help and loading text.
		GameScreen.fontGame = new BitmapFont(imageset, "largefont-in");
		GameScreen.fontGame.iSpaceWidth = 8;
		GameScreen.fontGame.iSpacing = -2;
		GameScreen.fontGame.iOffsetTop = -2;
		GameScreen.fontGame.iOffsetBottom = -2;
		
		imageset = new ImageSet("/scorefont.is", true);
		GameScreen.fontScore = new BitmapFont(imageset, "scorefont-in");
		GameScreen.fontScore.iSpacing = 0;
		GameScreen.fontScore.iOffsetTop = 0;
		GameScreen.fontScore.iOffsetBottom = 0;
	}
	
    public void initMenuGraphics()
    {
    	// The credits, tips and controls sets are created with the flag false, unlike the others;
    	// onScreenOpen reloads and unloads them per screen.
    	imageset = new ImageSet("/menu.is", true);
    	isCredits = new ImageSet("/credits.is", false);
    	isTips = new ImageSet("/tips.is", false);
    	isControls = new ImageSet("/controls.is", false);
    	isBackground = new ImageSet("/menubg.is", true);
    	
        gfxAchs = imageset.getImageSequence("achievement-icon");
        
        gfxMenuTitle = imageset.getImageSequence("title");
        gfxMenuPlay = imageset.getImageSequence("play");
        gfxMenuHiscores = imageset.getImageSequence("hiscores");
        gfxMenuOptions = imageset.getImageSequence("options");
        gfxMenuHelp = imageset.getImageSequence("help");
        gfxMenuBack = imageset.getImageSequence("back");
        gfxMenuAbout = imageset.getImageSequence("about");
        gfxMenuControls = imageset.getImageSequence("controls");
        gfxMenuTips = imageset.getImageSequence("tips");
        gfxMenuCredits = imageset.getImageSequence("credits");
        gfxMenuResume = imageset.getImageSequence("resume");
        gfxMenuYes = imageset.getImageSequence("yes");
        gfxMenuNo = imageset.getImageSequence("no");
        gfxMenuVibOn = imageset.getImageSequence("vibrate-on");
        gfxMenuVibOff = imageset.getImageSequence("vibrate-off");
        gfxMenuSoundOn = imageset.getImageSequence("sound-on");
        gfxMenuSoundOff = imageset.getImageSequence("sound-off");
        gfxBackground = isBackground.getImageSequence("bg");
        gfxSeaBackground = isBackground.getImageSequence("sea");
    	gfxWavesBackground = isBackground.getImageSequence("waves");
        gfxTipsPrev = imageset.getImageSequence("leftarrow");
        gfxTipsNext = imageset.getImageSequence("rightarrow");
        gfxTips = isTips.getImageSequence("tip");
        gfxProgress = imageset.getImageSequence("Loading");
        gfxMenuSliderRail = isBackground.getImageSequence("slider-rail");
        gfxMenuSliderButton = imageset.getImageSequence("slider-button");
        // Filled in the index order named on the field; code elsewhere that picks a table by index
        // depends on that order.
        gfxMenuHiscoreType = new ImageSequence[4];       
        gfxMenuHiscoreType[0] = imageset.getImageSequence("local");
        gfxMenuHiscoreType[1] = imageset.getImageSequence("today");
        gfxMenuHiscoreType[2] = imageset.getImageSequence("country");
        gfxMenuHiscoreType[3] = imageset.getImageSequence("global");
        gfxMenuUpload = imageset.getImageSequence("upload");
        gfxMenuFindTop = imageset.getImageSequence("topscores");
        gfxMenuFindMe = imageset.getImageSequence("findme");
        gfxMenuAchievements = imageset.getImageSequence("achievements");
        gfxMenuMenu = imageset.getImageSequence("menubutton");
        gfxMenuReplay = imageset.getImageSequence("re-play");
        gfxMenuEndGame = imageset.getImageSequence("endgame");
        gfxMenuCalibrate = imageset.getImageSequence("calibrate");
        gfxMenuOk = imageset.getImageSequence("ok");
        gfxMenuEnterName = imageset.getImageSequence("entername");
        gfxMenuCancel = imageset.getImageSequence("cancel");
        gfxDodgyDot = imageset.getImageSequence("dodgydot");
        gfxMenuScoreloopLogo = imageset.getImageSequence("scoreloop-badge");
        gfxMenuScoreloopProfile = imageset.getImageSequence("scoreloop-profile");
        gfxMenuProfile = imageset.getImageSequence("profile");
        gfxMenuTick = imageset.getImageSequence("tick");
        gfxMenuPart1 = imageset.getImageSequence("part1");
        gfxMenuPart2 = imageset.getImageSequence("part2");
        gfxMenuIconPart1 = imageset.getImageSequence("part1-icon");
        gfxMenuIconPart2 = imageset.getImageSequence("part2-icon");
        gfxMenuEdit = imageset.getImageSequence("edit");

        // Default title shown in the side cell of mainLayout; onScreenOpen puts it back whenever a
        // menu opens.
        iconMenuTitle = new IconImage(gfxMenuTitle, 0);

        // The box frame comes from a loose PNG rather than an atlas, which is why paintInternal
        // checks it separately before drawing.
        imgBox = ImageSet.loadImage("/highscorebg.png");

        gfxAppStore = imageset.getImageSequence("upsell");
        
        // Debug print of the images currently held, once every set above has been loaded.
        ImageSet.printResidentImagesGlobal();
    }
    
    /**
     * Builds the sub-screens. Any exception is printed and swallowed, so if one constructor
     * throws, the screens after it stay null and initMenus and setupMenuText then work with a null
     * controlHelpTips.
     */
    public void initScreens()
    {
    	try
    	{
	    	screenHiscores = new HiscoreScreen();
	    	screenHiscores.setupHiscoreScreen();
	    	screenAchievements = new ScreenAchievements();
	    	screenOnlineProfile = new ScreenOnlineProfile();
	        
	        // Tips screen.
	        screenTips = new TipScreen();
	        screenIAP = new IAPScreen();

			controlHelpTips = new GuiControl(screenTips);
	    	// The confirm prompt reports to FrontEnd, and controlExecuted handles its yes and no
	    	// controls.
	    	screenConfirm = new ConfirmScreen("SAVED GAME", "Continue?");
	    	screenConfirm.controlHandler = this;
	    	screenOptions = new OptionsScreen();
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Fills the main, options and help menus in display order and builds the level-select grid. It
     * must run after initScreens, because controlHelpTips is created there.
     */
    public void initMenus()
    {
		// main menu
        menuMain.addControl(controlPlay);
        menuMain.addControl(controlHiScores);
        menuMain.addControl(controlOptions);
        menuMain.addControl(controlHelp);
        
	    // options [boolean toggle controls]
        menuOptions.addControl(controlOptionsTitle);
        menuOptions.addControl(controlOptionsSound);
        menuOptions.addControl(controlOptionsVibration);
        
        menuHelp.addControl(controlHelpTitle);
        menuHelp.addControl(controlHelpControls);
        menuHelp.addControl(controlHelpTips);
        menuHelp.addControl(controlCredits);
        

		// level select
		cellLevelSelect.controlHandler = this; 
		// Level-select grid. Row 0 holds the title, row 1 the level buttons, and rows 2 and 3
		// empty cells; columns 0 and 3 are empty margins around the level columns 1 and 2.
		cellLevelSelect.setRow(0, 1, 2);
		cellLevelSelect.setRow(1, 4, 4);
		cellLevelSelect.setRow(2, 4, 1);
		cellLevelSelect.setRow(3, 4, 1);
		
		cellLevelSelect.setCell(0, 0, controlLevelSelectTitle, 1, 1); // title
		int levelSelectHAlign = 3;
        // With cNumLevels at 2, level 0 goes in column 1 and level 1 in column 2, each with empty
        // cells beneath.
        for (int n = 0; n < cNumLevels; ++n)
        {
            cellLevelSelect.setCell(1, n + 1, (n == 0) ? controlLevelSelect0 : controlLevelSelect1, 2, levelSelectHAlign); // level select
            cellLevelSelect.setCell(2, n + 1, null, 2, levelSelectHAlign);
            cellLevelSelect.setCell(3, n + 1, null, 2, levelSelectHAlign);
        }
		
		for (int n = 1; n <= 3; ++n)
		{
			cellLevelSelect.setCell(n, 0, null, 1, 0);
			cellLevelSelect.setCell(n, 3, null, 1, 0);
		}
    }

	
    /**
     * Sets up the frame every menu screen is hosted in; onScreenOpen later rewrites rows 0 and 1
     * per screen but leaves the bottom bar alone.
     */
    public void initMainLayout()
    {
        mainLayout.controlHandler = this;

        mainLayout.setRow(0, 1, 2);
        mainLayout.setRow(1, 2, 8);
        mainLayout.setRow(2, 2, 1);

        // Title sits in the row 1 side cell by default, and the bottom bar's first cell stays
        // empty.
        mainLayout.setCell(1, 0, iconMenuTitle, 1, 0);
        mainLayout.setCell(2, 0, null, 1, 0);
        // Right soft key, which acts as the back button, sits in the bottom bar's second cell.
        mainLayout.setCell(2, 1, ctrlRightSoftKey, -1, 3); // right command button
        // These two are added as free controls rather than cells; onScreenOpen positions them by
        // hand and hides them everywhere except the main menu.
        mainLayout.addControl(controlAbout); // splash screen "About" button.
        mainLayout.addControl(controlUpsellPart2); // appstore-linked upsell
        
        mainLayout.layout();
    }

    /**
     * Gives every menu control its image. It must follow initMenuGraphics and initScreens, since
     * it reads the gfx sequences and controlHelpTips.
     */
    public void setupMenuText()
    {
    	BitmapFont theFont = font;
    	
    	// One back image is shared by the right soft key and kept in iconBackButton.
    	MenuImage img = new MenuImage(gfxMenuBack, 0);
    	iconBackButton = img;
    	ctrlRightSoftKey.controlImage = img;
    	controlPlay.controlImage = new MenuImage(gfxMenuPlay, 0);
    	controlHiScores.controlImage = new MenuImage(gfxMenuHiscores, 0);
    	controlOptions.controlImage = new MenuImage(gfxMenuOptions, 0);
    	controlHelp.controlImage = new MenuImage(gfxMenuHelp, 0);
    	controlAbout.controlImage = new MenuImage(gfxMenuAbout, 0);
    	controlOptionsTitle.controlImage = new TextImage(GameScreen.fontGame, "OPTIONS");
    	// Sound and vibration buttons start with the image matching the current flag;
    	// controlExecuted later swaps imgSeq in place on each toggle instead of building a new
    	// image.
    	controlOptionsSound.controlImage = new MenuImage(sound ? gfxMenuSoundOn : gfxMenuSoundOff, 0);
    	controlOptionsVibration.controlImage = new MenuImage(vibration ? gfxMenuVibOn : gfxMenuVibOff, 0);
    	controlOptionsResetHiscores.controlImage = new TextImage(theFont, "Reset Hiscores");
    	controlHelpTitle.controlImage = new TextImage(GameScreen.fontGame, "HELP");
    	controlHelpControls.controlImage = new MenuImage(gfxMenuControls, 0);
    	controlHelpTips.controlImage = new MenuImage(gfxMenuTips, 0);
    	controlCredits.controlImage = new MenuImage(gfxMenuCredits, 0);
    	controlCalibrate.controlImage = new MenuImage(gfxMenuCalibrate, 0);
    	// Hint text painted under the marker on the calibrate screen while
    	// GameApp.dodgyCalibratePosition is set.
    	textIntroInfo = new TextLayoutImage(257, font, "");
    	textIntroInfo.setText(font,"Make sure screen is angled slightly towards the ceiling.");
    	
    	controlUpsellPart2.controlImage = new AnimImage(gfxUpsellManeki, 8); // 8 = fps
	}
    
    /**
     * Rebuilds the controls help page for the active scheme: touch text with the dpad picture when
     * dpad_enabled is set, tilt text with the tilt picture otherwise. onScreenOpen calls it each
     * time the page opens, so a scheme change made in options shows on the next visit.
     */
    public void setupHelpText()
    {
		textControls.textLayout.iLayoutFlags = 1;
		textControls.textLayout.clearText();
		if (dpad_enabled)
		{
			textControls.textLayout.formatText(GameScreen.fontGame, "TOUCH CONTROLS\n\n");
			textControls.textLayout.addImage(isControls.getImageSequence("dpad-info"), 0);
			textControls.textLayout.formatText(GameScreen.fontGame, "\n\n1. Drag to move\n2. Drag further to Boost");
		}
		else
		{
			textControls.textLayout.formatText(GameScreen.fontGame, "TILT CONTROLS\n\n");
			textControls.textLayout.addImage(isControls.getImageSequence("tilt-info"), 0);
			textControls.textLayout.formatText(GameScreen.fontGame, "\n1. Tilt device to move\n2. Press screen to Boost");
		}
		textControls.textLayout.layout();    	
    }

    /**
     * Same scheme choice as setupHelpText under a LOADING header, for the first game start after
     * boot; setScreenState moves on from this screen once it has settled.
     */
    public void setupInitialLoadingText()
    {
    	textInitialGameLoading.iLayoutFlags = 3;
    	textInitialGameLoading.clearText();
    	
    	textInitialGameLoading.formatText(GameScreen.fontGame, "LOADING...\n\n\n");
		if (dpad_enabled)
		{
	    	textInitialGameLoading.formatText(GameScreen.fontGame, "TOUCH CONTROLS\n");
	    	textInitialGameLoading.addImage(isControls.getImageSequence("dpad-info"), 0);
	    	textInitialGameLoading.formatText(GameScreen.fontGame, "\n1. Drag to move\n2. Drag further to Boost");
		}
		else
		{
	    	textInitialGameLoading.formatText(GameScreen.fontGame, "TILT CONTROLS\n");
	    	textInitialGameLoading.addImage(isControls.getImageSequence("tilt-info"), 0);
	    	textInitialGameLoading.formatText(GameScreen.fontGame, "\n1. Tilt device to move\n2. Press screen to Boost");
		}
		textInitialGameLoading.layout();
    }

    /**
     * Embeds controlCalibrate inside the text so the centring button flows with the instructions.
     * controlExecuted handles the press and enters the game only when the calibration position is
     * sensible.
     */
    public void setupInitialCalibrateText()
    {
    	textInitialCalibrate.iLayoutFlags = 3;
    	textInitialCalibrate.clearText();
    	
		textInitialCalibrate.formatText(font, "Press the button to centre the tilt sensor\n\n");
    	textInitialCalibrate.addControl(controlCalibrate);
		textInitialCalibrate.formatText(font, "\n\n(alternate touch controls available\nfrom the Options Screen)");
		textInitialCalibrate.layout();
	}

    /**
     * Rebuilt each time the about control is pressed, so it always shows the current version
     * string from Application.
     */
    public void setupAboutText()
    {
    	textAbout.iLayoutFlags = 129;
    	textAbout.clearText();
    	textAbout.formatText(GameScreen.fontGame, "About\n\n");
    	textAbout.formatText(font, "Hungry Shark - Part 2 v" + Application.instance.getVersionString() + "\n\n");
    	textAbout.formatText(fontSmall, "(c) 2010-2011 Example Studio\n\nDesigned, Developed and Published\nby Example Studio\n\n");
    	textAbout.formatText(fontSmall, "www.studio.example");
    	textAbout.layout();
	}
    
    /**
     * Picks one of ten tips at random and shows the gfxTips frame with the same index above the
     * matching text. For example, a roll of 4 shows frame 4 and the sunken-items tip; a value
     * outside 0 to 9 would show its frame with empty text.
     */
    public void setupNextTip()
    {
    	textGameLoading.iLayoutFlags = 3;
    	textGameLoading.clearText();
    	
    	textGameLoading.formatText(GameScreen.fontGame, "LOADING...\n\n");
    	textGameLoading.formatText(GameScreen.fontGame, "TIP:\n\n");
    	
    	currentTip = GameLogic.randRange(0, 9);
    	textGameLoading.addImage(gfxTips, currentTip);
    	String strTip;
    	switch (currentTip)
    	{
    	case 0 : strTip = "\nThe shark's health slowly depletes, it must eat to stay alive."; break;
    	case 1 : strTip = "\nTouch anywhere on screen to use boost, this speeds up the shark and increases its attack power."; break;
    	case 2 : strTip = "\nAvoid mines and jellyfish - they don't taste too good!"; break;
    	case 3 : strTip = "\nSome types of prey will fight back, so time your attacks carefully."; break;
    	case 4 : strTip = "\n10 sunken items are hidden in and around the sea bed, collect them for big points."; break;
    	case 5 : strTip = "\nThe more the shark eats, the bigger and more powerful it becomes."; break;
    	case 6 : strTip = "\nKnock the fishermen into the water by ramming their boats at speed, then it's payback time!"; break;
    	case 7 : strTip = "\nGain point multipliers by eating many creatures in quick succession."; break;
    	case 8 : strTip = "\nExplore the ocean depths to discover weird and wonderful food."; break;
    	case 9 : strTip = "\nIf the giant crab's attack misses, it becomes vulnerable... strike quickly!"; break;
    	default : strTip = ""; break;
    	}
    	textGameLoading.formatText(fontSmall, strTip);
    	textGameLoading.layout();
	}
    
    /**
     * Builds the credits roll as titled sections of portrait and name pairs. The runs of blank
     * lines at both ends give scroll room before the first entry and after the last. process
     * scrolls this layout and pops the screen once scrolling ends.
     */
    public void setupCreditsText()
    {
        BitmapFont fontGame = GameScreen.fontGame;
        textCredits.iLayoutFlags = 1;
    	textCredits.clearText();
    	
    	textCredits.formatText(fontGame, "\n\n\n\n\n\n\n\n\n\n\n");

    	textCredits.formatText(fontGame, "HUNGRY SHARK - PART 2\n\n");
    	textCredits.formatText(fontSmall, "Designed, Developed and Published\nby Example Studio\n\n\n");

    	
    	// Design
    	textCredits.formatText(fontGame, "Design\n\n");
    	textCredits.addImage(isCredits.getImageSequence("alans"), 0);
    	textCredits.formatText(font, "Alan Smith\n");
    	textCredits.addImage(isCredits.getImageSequence("benj"), 0);
    	textCredits.formatText(font, "Ben 'B2' Jones\n");
    	textCredits.addImage(isCredits.getImageSequence("carolw"), 0);
    	textCredits.formatText(font, "Carol White\n\n\n");

    	// Coding
    	textCredits.formatText(fontGame, "Coding\n\n");
    	textCredits.addImage(isCredits.getImageSequence("dang"), 0);
    	textCredits.formatText(font, "Dan Green\n");
    	textCredits.addImage(isCredits.getImageSequence("edb"), 0);
    	textCredits.formatText(font, "Ed Black\n");
    	textCredits.addImage(isCredits.getImageSequence("frankg"), 0);
    	textCredits.formatText(font, "Frank Gray\n\n\n");
    	
    	// Art
    	textCredits.formatText(fontGame, "Art\n\n");
    	textCredits.addImage(isCredits.getImageSequence("alans"), 0);
    	textCredits.formatText(font, "Alan Smith\n");
    	textCredits.addImage(isCredits.getImageSequence("garyh"), 0);
    	textCredits.formatText(font, "Gary Hill\n\n\n");

    	// QA
    	textCredits.formatText(fontGame, "Quality Assurance\n\n");
    	textCredits.addImage(isCredits.getImageSequence("harrys"), 0);
    	textCredits.formatText(font, "Harry Stone\n");
    	textCredits.addImage(isCredits.getImageSequence("irenew"), 0);
    	textCredits.formatText(font, "Irene Wood\n\n\n");

    	// Special Thanks
    	textCredits.formatText(fontGame, "Special Thanks\n\n");
    	textCredits.addImage(isCredits.getImageSequence("johnf"), 0);
    	textCredits.formatText(fontSmall, "\nDr John Field of the Example Ocean Institute\n\n");
    	textCredits.addImage(isCredits.getImageSequence("kevinr"), 0);
    	textCredits.formatText(fontSmall, "\nKevin 'Doc' Reed\n\n\n\n\n");

    	textCredits.addImage(isCredits.getImageSequence("fgol"), 0);
    	textCredits.formatText(font, "\n\n\n\n");
    	textCredits.addImage(isCredits.getImageSequence("fin"), 0); 
    	textCredits.formatText(font, "\nFin\n");
    	
    	textCredits.formatText(fontGame, "\n\n\n\n\n\n\n\n\n\n\n");
    	textCredits.layout();
	}

    /**
     * Marks the app as loading, pushes the splash screen and runs a collection before flagging the
     * front end as loaded.
     */
    public void loadTitleScreen()
    {
        // load title menu.
        GameApp.setAppLoading();
        pushScreen(splashScreen, false);
        Application.gc();
        loaded = true;
    }
    
    /**
     * Frees menu-only resources by closing the current container, dropping the background image
     * and unloading the menu background set; reload reverses the set unload.
     */
    public void unload()
    {
        Application.printMemoryStatus();
        
        // free menu resources.
        if (currentContainer != null) currentContainer.close();
        backgroundImage = null;
        isBackground.unloadImages();

        Application.printMemoryStatus();
    }
    
    /**
     * Brings back the menu background set and resets key state, so a key held across the switch
     * does not act in the menu.
     */
    public void reload()
    {
        Application.printMemoryStatus();
        
        isBackground.reloadImages();
        
        Application.printMemoryStatus();
        
        resetKeys();
        loaded = true;
    }

    /**
     * Opens the main menu as the root screen on a black background.
     */
    public void open()
    {
        super.open(menuMain);
        
        setBackgroundColour(0xff000000);
       
        if (firstTime)
        {
        	
        	GameApp.calibrateSensor();
        	
			firstTime = false;

			// A saved game puts the confirm prompt above the main menu; its answers are handled in
			// controlExecuted.
			if (GameApp.continueGameAvailable)
			{
				// display save game prompt
				pushScreen(screenConfirm, true);
			}
		}
    }

    /**
     * Prepares each container as it opens. The game screen and the loading screens fill the
     * display; everything else is hosted in mainLayout with its title, side cell and contents
     * chosen per screen. Optional image sets are reloaded or unloaded here so only the current
     * screen's art stays resident.
     */
    public void onScreenOpen(ScreenLayout container)
    {
  
    	// The game screen fills the display, and the loading backdrop is released to free its
    	// memory while play runs.
    	if (container == GameApp.gameScreen)
    	{
    		container.clipRect.w = (short) displayWidth;
        	container.clipRect.h = (short) displayHeight;
	    	imgBackground = null;
	    	
	        container.layout();
    	}
    	else if ((container == textGameLoading) || (container == textInitialGameLoading) || (container == textInitialCalibrate))
    	{
    		// Full-screen loading and calibrate screens keep only the set each needs: controls art
    		// for the first loading screen and tip art for the tip loading screen.
    		container.clipRect.w = (short) displayWidth;
        	container.clipRect.h = (short) displayHeight;
        	
        	if (container == textInitialGameLoading)
        	{
        		isControls.reloadImages();
        	}
        	else
        	{
        		isControls.unloadImages();
        	}

        	if (container == textGameLoading)
        	{
        		isTips.reloadImages();
        	}
        	else
        	{
        		isTips.unloadImages();
        	}

        	if (container == textInitialCalibrate)
        	{
        		// The calibrate screen is pushed from setScreenState while the first loading
        		// screen is on top, and that is the screen below it here.
        		popPreviousScreen();
        	}
        	
        	// Devices flagged crapDevice never load the backdrop, so drawEmptyBackground draws a
        	// flat colFade fill for them.
        	if (Application.crapDevice == false)
        	{
        		if (imgBackground == null)
        		{
        			imgBackground = ImageSet.loadImage("/tip.png");
        		}
        	}
        	
    		// No back key on these screens; they advance on their own or through the calibrate
    		// button.
    		ctrlRightSoftKey.hidden = true;
    	}
    	else
    	{

    		// Every other screen is hosted in mainLayout. The container goes in the contents cell,
    		// and the branches below set the title row and side cell for each kind of screen.
    		mainLayout.clipRect.w = (short) displayWidth;
    		mainLayout.clipRect.h = (short) displayHeight;

    		mainLayout.setCell(1, 1, container, 1, 0);
    		mainLayout.setRowFlags(0, 2);	// menu title row

    		// Hiscores puts its own title in row 0, its button column in the side cell and its
    		// contents in the main cell.
    		if (container == screenHiscores)
    		{
                mainLayout.setCell(0, 0, screenHiscores.textHiscoreTitle, 1, 3);
    	        mainLayout.setCell(1, 0, screenHiscores.cellButtons, 1, 0);
    	        mainLayout.setCell(1, 1, container, 3, 0);
    		}
    		else if (container == screenAchievements)
    		{
    	        mainLayout.setCell(0, 0, screenAchievements.textAchievementsTitle, 1, 3);
    	        mainLayout.setCell(1, 0, null, 0, 0);
    	        mainLayout.setCell(1, 1, container, 1, 0);
    		}
    		else if (container == screenOnlineProfile)
    		{
    			// online screen should inc. a title
    	        mainLayout.setCell(0, 0, screenOnlineProfile.textOnlineProfileTitle, 1, 3);
    	        mainLayout.setCell(1, 0, null, 0, 0);
    	        mainLayout.setCell(1, 1, container, 1, 0);
    		}
    		else if ((container == menuMain) || (container == menuOptions) || (container == menuHelp))
    		{
    			// Menus clear the title row and put the menu title image back in the side cell.
    			mainLayout.setCell(0, 0, null, 1, 0);
    			mainLayout.setCell(1, 0, iconMenuTitle, 1, 0);
    		}
    		else if (container == textAbout)
    		{
     	        mainLayout.setCell(0, 0, null, 1, 0);
                mainLayout.setCell(1, 0, null, 0, 0);
    	        mainLayout.setCell(1, 1, container, 1, 3);
    		}
    		else if (container == screenOptions)
    		{
    			// Options turns off the title row flags and clears the title and side cells,
    			// leaving only the container.
    			mainLayout.setRowFlags(0, 0);	
    	        mainLayout.setCell(0, 0, null, 0, 0);
    	        mainLayout.setCell(1, 0, null, 0, 0);
    	        mainLayout.setCell(1, 1, container, 1, 0);
    		}
    		else if (container == screenOptions || container==screenIAP)
    		{
				// The IAP screen shows its upgrades title in row 0 and no side cell.
				if(container==screenIAP)
				{
					mainLayout.setCell(0, 0, screenIAP.textUpgradesTitle,1,3);
				}
				else
				{
					mainLayout.setRowFlags(0, 0);	
					mainLayout.setCell(0, 0, null, 0, 0);
				}
				mainLayout.setCell(1, 0, null, 0, 0);
    	        mainLayout.setCell(1, 1, container, 1, 0);
    		}
    		else
    		{
    			// Any other screen gets no title and no side cell.
    			mainLayout.setCell(0, 0, null, 1, 0);
                mainLayout.setCell(1, 0, null, 0, 0);
    		}
    		
    		// Each optional set stays loaded only while its own screen is open: controls for the
    		// controls page, credits for the credits roll, tips for the tips screen. The credits
    		// text is rebuilt after its set reloads, since setupCreditsText fetches sequences from
    		// isCredits.
    		if (container == textControls)
    		{
    			setupHelpText();
    			isControls.reloadImages();
    		}
    		else 
    		{
    			isControls.unloadImages();
    		}

    		if (container == textCredits)
    		{
    			isCredits.reloadImages();
    			setupCreditsText();
    		}
    		else 
    		{
    			isCredits.unloadImages();
    		}

    		if (container == screenTips)
    		{
    			isTips.reloadImages();
    		}
    		else 
    		{
    			isTips.unloadImages();
    		}
    		
    		// menus are centred on the x-axis
    		if(container instanceof MenuLayout)
    		{
    			// Every menu gets layout flag 1, the same value as defaultMenuFlags.
    			MenuLayout menu = (MenuLayout)container; 
    			menu.iLayoutFlags = 1;
    		}

    		// About, store and upsell controls show only on the main menu. About sits bottom left
    		// and the upsell is centred at the bottom, both placed from their own size, while the
    		// store link has a fixed spot at 48, 216.
    		controlAbout.hidden = (container != menuMain);
    		controlAbout.clipRect.x0 = 0;
    		controlAbout.clipRect.y0 = (short) (displayHeight - controlAbout.clipRect.h);

    		controlAppStore.hidden = (container != menuMain);
    		controlAppStore.clipRect.x0 = 48;
    		controlAppStore.clipRect.y0 = 216;

    		controlUpsellPart2.hidden = (container != menuMain);
    		controlUpsellPart2.clipRect.x0 = (short) ((displayWidth - controlUpsellPart2.clipRect.w) / 2);
    		controlUpsellPart2.clipRect.y0 = (short) (displayHeight - controlUpsellPart2.clipRect.h);

    		// Back key hidden on the main menu, which is the root, and on the confirm prompt,
    		// which has its own yes and no.
    		ctrlRightSoftKey.hidden = (container == menuMain) || (container == screenConfirm);
    		
    		// Relayout after all cell and flag changes so the new arrangement takes effect in one
    		// pass.
    		mainLayout.layout();
    	}
    }
    
    /**
     * Handles presses from every container FrontEnd is the handler for. The soft key, about,
     * store, upsell and calibrate checks are separate ifs that run before the container checks, so
     * one press can pop a screen and still be matched against the container it came from.
     */
    public void controlExecuted(ScreenLayout container, GuiControl control)
    {
        // menus ignore input while transitioning
        if ((screenState != 1) && (currentContainer instanceof MenuLayout))
        {
            return;
        }

        // play sample.
        SoundBank.sfxPlay(14, false, 100, 0);
        
        // right soft key
        if (control == ctrlRightSoftKey)
        {
        	// The right soft key acts as back and pops the current screen.
        	popScreen(true);
        }
        
        // about screen access
        if (control == controlAbout)
        {
        	setupAboutText();
        }
        
        // appstore screen access
        if (control == controlAppStore)
        {
        	// The store link and the upsell each open a market link from GameApp through
        	// platformRequest.
        	GameApp.instance.platformRequest(GameApp.getMarketLink());
        }

        // appstore upsell access
        if (control == controlUpsellPart2)
        {
        	GameApp.instance.platformRequest(GameApp.getMarketLinkPart3());
        }

        // calibrate.
        if (control == controlCalibrate)
        {
        	// A bad calibration leaves the player on the calibrate screen, where paintInternal
        	// shows the marker and hint so they can press again.
        	if (GameApp.dodgyCalibratePosition == false)
        	{
            	// sensible calibration, go straight to the game.
            	pushScreen(GameApp.gameScreen, true);
        	}
        }
        
        // main menu.
        if (container == menuMain)
        {
            if (control == controlPlay)
            {
            	// Play always starts at level 1 and goes through screenIAP before any loading
            	// screen.
            	level = 1;
            	pushScreen(screenIAP, true);
            }
            else if (control == controlHiScores)
            {
                pushScreen(screenHiscores, true);
            }
            else if (control == controlOptions)
            {
                pushScreen(screenOptions, true);
            }  
            else if (control == controlHelp)
            {
                pushScreen(menuHelp, true);
            }		
        }
        
        // confirm screen.
        if (container == screenConfirm)
        {
            // Yes resumes the saved game through the tip loading screen and counts as the first
            // play, so the controls loading screen is skipped.
            if (control == screenConfirm.ctrlYes)
            {
                firstPlaySinceBoot = false;
            	setupNextTip();
        		pushScreen(textGameLoading, true);
            }
            else if (control == screenConfirm.ctrlNo)
            {
				// No clears continueGameAvailable and pops back to the main menu underneath.
				GameApp.continueGameAvailable = false;
            	popScreen(true);
            }
        }
        
        // options menu.
        else if (container == menuOptions)
        {
            if (control == controlOptionsSound)
            {
                // Sound toggle updates the flag, the button image and SoundBank; the click plays
                // only when sound has just been turned on.
                sound = !sound;
				((MenuImage) (controlOptionsSound.controlImage)).imgSeq = sound ? gfxMenuSoundOn : gfxMenuSoundOff;
                SoundBank.enableSound(sound);
                if (sound) SoundBank.sfxPlay(14, false, 100, 0);
            }
            else if (control == controlOptionsVibration)
            {
                vibration = !vibration;
                ((MenuImage) (controlOptionsVibration.controlImage)).imgSeq = vibration ? gfxMenuVibOn : gfxMenuVibOff;
                // A 100 ms buzz confirms that vibration has just been turned on.
                if (vibration) Application.display.vibrate(100);
            }
            else if (control == controlOptionsResetHiscores)
            {
                // Clears the tables through GameApp and then shows them.
                GameApp.resetHiscores();
        		pushScreen(screenHiscores, true);
            }
        }
        
        // level select.
        else if (container == cellLevelSelect)
        {
            // Sets level from the button pressed, then swaps in the same loading screen that
            // reallyPlayGame would choose.
            if (control == controlLevelSelect0) level = 0;
            else if (control == controlLevelSelect1) level = 1;

            if (firstPlaySinceBoot)
            {
            	setupInitialLoadingText();
	    		replaceScreen(textInitialGameLoading, true);
                firstPlaySinceBoot = false;
            }
            else
            {
            	setupNextTip();
        		replaceScreen(textGameLoading, true);
            }
        }
    }
    
    /**
     * Per-frame update. Music and fade come first, then either the hiscore and profile dialogs or
     * the pending upload, then the active container, then the base stack, and last the credits
     * scroll.
     */
    public void process()
    {
        processMusic();
        processFade();
        
        // silent upload to be done in background
        if (silentUploadState == eSilentUploadingReady)
        {
	        // These two screens only run their dialogs while no background upload is in flight;
	        // during one, updateSilentUpload is polled instead.
	        if (currentContainer == screenHiscores)
	        {
	        	screenHiscores.processDialog();
	        }
	        else if (currentContainer == screenOnlineProfile)
	        {
	        	screenOnlineProfile.processDialog();
	        }
        }
        else
        {
        	updateSilentUpload();
        }
        
        if (currentContainer == screenHiscores)
        {
            screenHiscores.processButtonHighlights();
        }
        
        // An open dialog takes the whole update, and the container below it is not processed that
        // frame.
        if (currentDialog != null)
        {
            currentDialog.process();
        }
        else if ((currentContainer == GameApp.gameScreen) || (currentContainer == textGameLoading) || (currentContainer == textInitialGameLoading)  || (currentContainer == textInitialCalibrate))
        {
            currentContainer.process();

            if (currentContainer == GameApp.gameScreen)
            {
            	if (!GameScreen.isPaused() && !GameScreen.isOnGameOverScreen())
            	{
            		// 98304 is 0x18000: the 0x10000 mask used for the soft key below plus 0x8000.
            		// Either key opens the in-game menu while play is running.
            		if (keysPressed(98304))
            		{
            			GameApp.gameScreen.controlExecuted(GameApp.gameScreen, GameScreen.ctrlMenu);
            		}
            	}
            }
        }
        else
        {
        	if (currentContainer != GameApp.gameScreen)
        	{
        		// The 0x10000 key fires the right soft key wherever it is shown, then mainLayout
        		// processes the hosted screen.
        		if (keysPressed(65536))
        		{
            		if (!ctrlRightSoftKey.hidden)
            		{
                		ctrlRightSoftKey.execute();
            		}
        		}
	        	mainLayout.process();
        	}
        	else 
        	{
        		currentContainer.process();
        	}

            // Menu toxic clouds run only while the game state is not gameplay.
            if (GameScreen.game.gameState != GameLogic.eStateGameplay)
            {
            	processToxicBarrel();
            }
        }

        super.process();
        
        // Credits speed is fp_sy times 32.0, since 0x200000 is 32 in 16.16, then times the frame
        // time. For example, fp_sy 0x10000 and fp_deltatime 0x1000 give fp_speed 0x200000 and
        // fp_scroll 0x20000, a 2.0 step. When scroll returns false the credits screen pops.
        if (currentContainer == textCredits)
        {
        	TextLayout tl = (TextLayout)currentContainer;
        	int fp_speed;
        	// Each branch multiplies in a long and shifts right by 16. The first branch negates
        	// before and after the shift, so its result rounds toward zero rather than down.
        	if (((0x200000 ^ BaseScreen.fp_sy) & 0x8000000) != 0)
        	{
        		fp_speed = -(int)((-0x200000L * BaseScreen.fp_sy) >> 16);
        	} 
        	else
        	{
        		fp_speed = (int)(((long)BaseScreen.fp_sy * 0x200000) >> 16);
        	} 
        	int fp_scroll;
        	if (((GameApp.fp_deltatime ^ fp_speed) & 0x8000000) != 0)
        	{
        		fp_scroll = -(int)(((long)-GameApp.fp_deltatime * fp_speed) >> 16);
        	}
        	else
        	{
        		fp_scroll = (int)(((long)GameApp.fp_deltatime * fp_speed) >> 16);
        	}
        	if(!tl.scroll(-fp_scroll))
        	{
        		popScreen(true);
        	}
        }
    }

	/** periodically spawns a toxic barrel effect on the menu background */
    private void processToxicBarrel()
    {	
		// The timer resets to zero rather than subtracting the spawn time, so any time beyond the
		// threshold is dropped.
		fpAIMiscTimer += GameApp.fp_deltatime;

		if (fpAIMiscTimer > GameObj.cfpToxicBarrelSpawnTime)
		{
			// The fixed screen point is turned into world coordinates each time, so the cloud
			// appears at the same screen spot wherever the world view sits.
			TiledLevel.screenToWorldPos(fpToxicPos, toxicScreenPos);
			fpAIMiscTimer = 0;
			GameScreen.effects.create(Effects.ePresetMenuToxicCloud, 1, fpToxicPos[0], fpToxicPos[1]);
		}	

		// update active effects
		GameScreen.effects.process();
    } 

    // ---- screen state functions
    
	public int setScreenState(int newState)
	{
    	// The base class switches state first, so currentContainer below is the screen that has
    	// just reached the new state.
    	super.setScreenState(newState);
    	
    	// Reaching state 1 sets fade_time to full, which removes the overlay. A settled loading
    	// screen then moves on: the tip loading screen pushes the game, and the first loading
    	// screen starts a new game, then goes to the game directly with touch controls or to
    	// calibration with tilt.
    	if (newState == 1)
    	{
        	// reset fade
        	fade_time = cFadeDuration;
        	
        	if (currentContainer == textGameLoading)
        	{
	        	pushScreen(GameApp.gameScreen, true);
        	}
        	
        	if (currentContainer == textInitialGameLoading)
        	{
        		// The new game is set up and reloaded while the loading screen is still showing,
        		// before either next screen is pushed.
        		GameApp.gameScreen.newGame();
        		GameApp.gameScreen.reload();
            	if (dpad_enabled)
            	{
            		pushScreen(GameApp.gameScreen, true);
            	}
            	else
            	{
                	setupInitialCalibrateText();
            		pushScreen(textInitialCalibrate, true);
            	}
        	}
    	}
    	
    	// Returns 500 for states 0, 2 and 3 and 0 for any other state.
    	return (newState == 0) ? 500 : ((newState == 2) || (newState == 3)) ? 500 : 0;
	}
	
    public void handleEvent(int event)
    {
		super.handleEvent(event);
    }
    
    /**
     * Picks a drawing mode from the current container: the game screen alone; the splash over the
     * scrolling background; loading screens over the plain backdrop; or any other screen in
     * mainLayout over the full menu background. Any dialog is drawn on top, and the fade overlay
     * last.
     */
    public void paintInternal(Graphics g)
    {
        // Screen is rendered differently if the game is running.
        if (currentContainer == GameApp.gameScreen)
        {
            currentContainer.paint(g);
        }
        else if (currentContainer == splashScreen) 
        {
        	drawBackground(g);
            currentContainer.paint(g);
        }
        else if ((currentContainer == textGameLoading) || (currentContainer == textInitialGameLoading) || (currentContainer == textInitialCalibrate))
        {
        	drawEmptyBackground(g);
            currentContainer.paint(g);
            
        	if ((currentContainer == textInitialCalibrate) && GameApp.dodgyCalibratePosition)
        	{
        		// Marker centred horizontally, one third of the way down plus its own height. The
        		// hint is centred above the bottom edge with half a font line of margin.
        		gfxDodgyDot.drawImage(g, 0, (displayWidth - gfxDodgyDot.getRectWidth(0)) / 2, (displayHeight / 3) + gfxDodgyDot.getRectHeight(0));
        		textIntroInfo.clipRect.x0 = (short)((displayWidth - textIntroInfo.clipRect.w) >> 1);
                textIntroInfo.clipRect.y0 = (short)(displayHeight - textIntroInfo.clipRect.h - (font.getFontHeight() / 2));
            	textIntroInfo.paint(g);	
        	}
        }
        else
        {
        	drawBackground(g);
            // The background strip is stretched to full width along the bottom of the display.
            int h = gfxBackground.getRectHeight(0);
            gfxBackground.drawImageStretched(g, 0, 0, displayHeight - h, 0, displayWidth, h);
        	
            if (GameScreen.game.gameState != GameLogic.eStateGameplay)
            {
                GameScreen.effects.paint(g);
                AnimSprite.resetTintColor(g);
            }

        	// Box behind about and confirm extends 16 pixels left and up, is 32 wider and 16
        	// taller than the container.
        	if (((currentContainer == textAbout) || (currentContainer == screenConfirm))
					&& (imgBox != null)	
				)
			{
        		// stretched box behind these screens
        		g.drawRegionStretched(imgBox, 0, 0, imgBox.getWidth(), imgBox.getHeight(), 0, 
        				currentContainer.clipRect.x0 - 16,
        				currentContainer.clipRect.y0 - 16,
        				currentContainer.clipRect.w + 32,
        				currentContainer.clipRect.h + 16,
        				13);
			}
        	
        	// The animated shark is drawn only behind the main, options and help menus.
        	if ((currentContainer == menuMain) || (currentContainer == menuOptions) || (currentContainer == menuHelp))
        	{
        		drawShark(g);
        	}
        	
            mainLayout.paint(g);
        }
        
        // Dialogs get a box 16 pixels out on every side before the dialog itself paints.
        if (currentDialog != null)
        {
        	if (imgBox != null)	
			{
	            g.drawRegionStretched(imgBox, 0, 0, imgBox.getWidth(), imgBox.getHeight(), 0, 
	            		currentDialog.clipRect.x0 - 16,
	            		currentDialog.clipRect.y0 - 16,
	            		currentDialog.clipRect.w + 32,
	            		currentDialog.clipRect.h + 32,
	            		13);

	            g.drawRegionStretched(imgBox, 0, 0, imgBox.getWidth(), imgBox.getHeight(), 0, 
	            		currentDialog.clipRect.x0 - 16,
	            		currentDialog.clipRect.y0 - 16,
	            		currentDialog.clipRect.w + 32,
	            		currentDialog.clipRect.h + 32,
	            		13);
			}
            currentDialog.paint(g);
        }
        
        drawForeground(g);
    }


	/**
	 * Sea scroll offset in 16.16 pixels, advancing by 20 times the frame time on each draw.
	 */
	int fp_x = 0;
	private void drawBackground(Graphics g)
	{
		g.setColor(colBackground);
        g.fillRect(0, 0, displayWidth, displayHeight);
			
        int dw = BaseScreen.displayWidth;

		// scrolling sea background
		int w = gfxSeaBackground.getRectWidth(0);
		// fp_x wraps into 0 to w<<16 and three copies are drawn w apart. For example, with w 200
		// and fp_x 50<<16, i is 50 and copies land at -50, 150 and 350, covering 0 to 550.
		fp_x += GameApp.fp_deltatime * 20;
		while (fp_x < 0) fp_x += (w << 16) - 0 + 1;
		while (fp_x > (w << 16)) fp_x -= (w << 16) - 0 + 1;
		// Converts to whole pixels; negative values are negated around the shift so they round
		// toward zero.
		int i = (fp_x < 0) ? -((-fp_x) >> 16) : fp_x >> 16;
		int y = BaseScreen.displayHeight - gfxSeaBackground.getRectHeight(0);
		gfxSeaBackground.drawImage(g, 0, -i, y);
		gfxSeaBackground.drawImage(g, 0, w - i, y);
		gfxSeaBackground.drawImage(g, 0, 2*w - i, y);
		
		// waves at top of screen
        gfxWavesBackground.drawImageStretched(g, 0, 0, 0, 0, dw, gfxWavesBackground.getRectHeight(0));
	}

	/**
	 * Stretches the 480 by 320 region at 16, 96 of imgBackground over the whole display, or fills
	 * with colFade when no image is held.
	 */
	private void drawEmptyBackground(Graphics g)
	{
        if (imgBackground != null)
        {
        		g.drawRegionStretched(
						imgBackground,
						16, 96, 480, 320,
						0, 
				    	0, 0,
				    	BaseScreen.displayWidth, BaseScreen.displayHeight, 
				        13);
        }
        else
        {
			g.setColor(colFade); // plain fill colour
			g.fillRect(0, 0, BaseScreen.displayWidth, BaseScreen.displayHeight);
		}
	}
	
	/**
	 * Frame time per shark frame in the same units as cFadeDuration, so 8192 is half of 0x4000.
	 */
	int cSharkFrameDuration = 8192;
	int shark_time = 0;
	int shark_frame = 0;
	/**
	 * Advances the menu shark at most one frame per call once shark_time passes
	 * cSharkFrameDuration, keeps the remainder and wraps into 0 to numFrames-1. For example, with
	 * 4 frames, frame 3 steps to 4 and wraps to 0. The sprite is drawn at 10, 132.
	 */
	public void drawShark(Graphics g)
	{
		shark_time += GameApp.fp_deltatime;
		if (shark_time > cSharkFrameDuration)
		{
			shark_time -= cSharkFrameDuration;
			++shark_frame;
			while (shark_frame < 0) shark_frame += GameScreen.gfxShark.numFrames - 1 - 0 + 1; 
			while (shark_frame > GameScreen.gfxShark.numFrames - 1) shark_frame -= GameScreen.gfxShark.numFrames - 1 - 0 + 1; 
		}
		
		GameScreen.gfxShark.drawImageTrans(g, shark_frame, 10, 132, 1);
	}
	
    /**
     * fade_time rises in state 0 and falls in states 2 and 3, clamped to 0 to cFadeDuration;
     * drawForeground turns it into an overlay that is opaque at 0 and gone at full.
     */
    public void processFade()
    {
		// fade in/out
    	if (screenState == 0) // transitioning on?
    	{
		    fade_time += GameApp.fp_deltatime;
    	}
    	else if ((screenState == 2) || (screenState == 3)) // transitioning off or close?
    	{
    		fade_time -= GameApp.fp_deltatime;
    	}
    	
    	// clamp fade (relevant for all cases)
    	fade_time = (fade_time < 0) ? 0 : ((fade_time > cFadeDuration) ? cFadeDuration : fade_time); 
    }
    
	public static int cFadeDuration = 0x4000;		// 0.25 seconds
    public static int colFade = 0xff00003f; // 255 alpha, dark blue
    /**
     * Current fade progress, set to cFadeDuration by setScreenState when a screen settles.
     */
    public static int fade_time = 0;
    
    /**
     * Maps fade_time to an overlay strength from 0x10000 down to 0. For example, fade_time 0x2000
     * gives 0x8000, then 0x10000 minus 0x8000 leaves 0x8000, and the alpha comes out at 127.
     */
    public void drawForeground(Graphics g)
    {
        // process and draw fade if still fading etc.
        int fade = (int)((((long)fade_time) << 16) / cFadeDuration);
        fade = 0x10000 - ((fade < 0) ? 0 : ((fade > 0x10000) ? 0x10000 : fade));

        // draw fade overlay (no fade if set to 0)
        if (fade != 0)
        {
            // Alpha is fade times 255 shifted down by 16, so 0x10000 maps to 255, a fully opaque
            // colFade.
            int alpha = ((fade * 255) < 0) ? -((-(fade * 255)) >> 16) : ((fade * 255) >> 16);
            g.setColor((colFade & 0x00ffffff) | ((alpha & 0xff) << 24));
            g.fillRect(0, 0, displayWidth, displayHeight);
        }
    }
    
    /**
     * Writes version 8: sound, vibration, dpad, tilt, first tip, upload flag and player name; then
     * a count of 36 and the achievements; the two profile flags; a count of 2 with score, time and
     * valid flag per level; a count of 3 with enabled then bought per cheat; and finally credit.
     * loadOptions must read in this order. Any write error is printed and the rest is skipped.
     */
    public void saveOptions(DataOutputStream dataStream)
    {
        try
        {
        	// FrontEnd
            dataStream.writeInt(8); 				// options version
            dataStream.writeBoolean(sound);  
            dataStream.writeBoolean(vibration);
            dataStream.writeBoolean(dpad_enabled);
            dataStream.writeInt(tilt_sensitivity);
            dataStream.writeBoolean(shownFirstTip);
            dataStream.writeBoolean(canUploadHiScore);
            dataStream.writeUTF(GameScreen.strPlayerName);
            
        	// achievements
            int i;
            dataStream.writeInt(36);
            for (i = 0; i < 36; i++)
            {
            	dataStream.writeInt(GameLogic.achievements[i]);
            }
            
        	// ScreenOnlineProfile
            dataStream.writeBoolean(ScreenOnlineProfile.userNameValid);
            dataStream.writeBoolean(ScreenOnlineProfile.emailAddressValid);
            dataStream.writeInt(2);
            for (i = 0; i < 2; i++)
            {
            	dataStream.writeInt(ScreenOnlineProfile.scores[i]);
            	dataStream.writeInt(ScreenOnlineProfile.times[i]);
            	dataStream.writeBoolean(ScreenOnlineProfile.scoreValid[i]);
            }
            
            dataStream.writeInt(3);
            for(i = 0 ; i!= 3; ++i)
            {
            	dataStream.writeBoolean(isCheatEnabled(i));
            	dataStream.writeBoolean(isCheatBought(i));
            }
            dataStream.writeInt(iCredit);
        }
        
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
    }
    
    /**
     * Reads versions 6 to 8 in the current layout, where 7 adds dpad and tilt and 8 adds cheats
     * and credit, plus an older version 5 layout. Any other version falls back to defaultOptions.
     * Counts stored in the stream decide how many entries are read. SoundBank is synced at the
     * end; an exception skips that sync and keeps whatever fields were already read.
     */
    public void loadOptions(DataInputStream inputStream) throws IOException
    {
        try
        {
        	int i, numAchs;
            int version = inputStream.readInt();
            if (version == 8 || version == 7 || version == 6)
            {
		        // FrontEnd
	            sound = inputStream.readBoolean();
	            vibration = inputStream.readBoolean();
	            if (version >= 7)
	            {
		            dpad_enabled = inputStream.readBoolean();
		            tilt_sensitivity = inputStream.readInt();
	            }
	            shownFirstTip = inputStream.readBoolean();
	            canUploadHiScore = inputStream.readBoolean();
	            GameScreen.strPlayerName = inputStream.readUTF();
	            
	        	// achievements
	            numAchs = inputStream.readInt();
	            for (i = 0; i < numAchs; i++)
	            {
	            	GameLogic.achievements[i] = inputStream.readInt(); 
	            }
	            // Achievements missing from an older stream are zeroed, for example 30 stored
	            // leaves entries 30 to 35 at 0.
	            if (numAchs < 36)
	            {
	            	for (i = numAchs; i < 36; i++) GameLogic.achievements[i] = 0;
	            }
	            
	            // ScreenOnlineProfile
	            ScreenOnlineProfile.userNameValid = inputStream.readBoolean();
	            ScreenOnlineProfile.emailAddressValid = inputStream.readBoolean();
	            int nLevels = inputStream.readInt();
	            for (i = 0; i < nLevels; i++)
	            {
	            	ScreenOnlineProfile.scores[i] = inputStream.readInt(); 
	            	ScreenOnlineProfile.times[i] = inputStream.readInt(); 
	            	ScreenOnlineProfile.scoreValid[i] = inputStream.readBoolean(); 
	            }
	            // Levels missing from the stream get a zero score and time and count as valid, so
	            // nothing is queued for upload.
	            if (nLevels < 2)
	            {
	            	for (i = nLevels; i < 2; i++)
	            	{
	            		ScreenOnlineProfile.scores[i] = 0;
	            		ScreenOnlineProfile.times[i] = 0;
	            		ScreenOnlineProfile.scoreValid[i] = true; // previously-saved hiscore treated as already valid
	            	}            	
	            }
	            
	            // v8 additions for cheats
	            if (version >= 8)
	            {
	            	// The stored cheat count sets how many enabled and bought pairs are read.
	            	int cheats = inputStream.readInt();
	            	for(i = 0 ; i < cheats;++i)
	            	{
	            		cheatsEnabled[i] = inputStream.readBoolean();
	            		cheatsBought[i] = inputStream.readBoolean();
	            	}
	            	
	            	iCredit = inputStream.readInt();
	            }
            }
            else if (version == 5)
            {
    			// Version 5 holds only ten achievements and no dpad, tilt, profile or cheat data;
    			// those fields keep their current values.
    			int oldNumAchs = 10;
	            sound = inputStream.readBoolean();
	            vibration = inputStream.readBoolean();
	            shownFirstTip = inputStream.readBoolean();
	            canUploadHiScore = inputStream.readBoolean();
	            GameScreen.strPlayerName = inputStream.readUTF();
	            for (i = 0; i < oldNumAchs; i++)
	            {
	            	GameLogic.achievements[i] = inputStream.readInt(); 
	            }
            }
            else
            {
            	// unsupported version
            	defaultOptions();
            }
            
            // sync other stuff which depends on these values
            SoundBank.enableSound(sound);
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
    }

    /**
     * Resets options, achievements and profile scores to first-run values. Cheats and credit are
     * not touched.
     */
    public void defaultOptions()
    {
	    // FrontEnd defaults
        sound = true;
        vibration = true;
        shownFirstTip = false;
        canUploadHiScore = false;
        dpad_enabled = false;
        tilt_sensitivity = 0x10000; // 1.0f
        GameScreen.strPlayerName = "PLAYER";

        // achievement defaults
        int i;
        for (i = 0; i < 36; i++)
        {
        	GameLogic.achievements[i] = 0;
        }
        
        // ScreenOnlineProfile defaults
        ScreenOnlineProfile.userNameValid = true;
        ScreenOnlineProfile.emailAddressValid = false;
        for (i = 0; i < 2; i++)
        {
        	ScreenOnlineProfile.scores[i] = 0;
        	ScreenOnlineProfile.times[i] = 0;
        	ScreenOnlineProfile.scoreValid[i] = true;// previously-saved hiscore treated as already valid 
        }	
    }

    /**
     * Seeds the level 0 profile entry from the high score achievement and the player's time. It is
     * marked valid unless it is a nonzero score that uploads were allowed for; in that case level
     * is set to 0 and a silent upload starts.
     */
    public void defaultOptionsUpdateFromPart1()
    {
    	// default values when upgrading options from part 1
        ScreenOnlineProfile.userNameValid = true;
        ScreenOnlineProfile.emailAddressValid = false;
    	ScreenOnlineProfile.scores[0] = GameLogic.achievements[GameLogic.eAchHighScore];
    	ScreenOnlineProfile.times[0] = HiscoreScreen.findPlayerTime();
    	ScreenOnlineProfile.scoreValid[0] = (canUploadHiScore == false) || (ScreenOnlineProfile.scores[0] == 0); // valid if not previously stored, or uploads were not allowed
    	ScreenOnlineProfile.scores[1] = 0;
    	ScreenOnlineProfile.times[1] = 0;
    	ScreenOnlineProfile.scoreValid[1] = true;

    	if (canUploadHiScore && (ScreenOnlineProfile.scores[0] != 0))
    	{
	    	level = 0;
	    	silentUploadHiscore(ScreenOnlineProfile.scores[0], ScreenOnlineProfile.times[0]);
    	}
    }
    
    /**
     * Tracks whether looping effects were saved and stopped for an in-game dialog on crapDevice,
     * so the save and the restore each happen once per dialog.
     */
    boolean havePausedLoops = false;

    /**
     * With sound on, menus play track 0 and the game plays track 1. On crapDevice the game plays
     * no music and loops pause while a dialog is open. Elsewhere a dialog stops the music and
     * pauses loops; once it closes, track 1 restarts and loops are restored if the music had been
     * stopped, reported as -1.
     */
    private void processMusic()
    {
		// world music could be paused if no screens but game is open.
        if (sound)
        {
            if (currentContainer == GameApp.gameScreen) 
            {
            	if (Application.crapDevice)
            	{
            		int currentMusic = SoundBank.musicGetCurrent();
            		
            		if (currentMusic != -1)
            		{
                		SoundBank.musicStop();
            		}
            		

                    if (GameScreen.currentDialog == null)
                    {
                		if (havePausedLoops)
                		{
                			havePausedLoops = false;
                    		SoundBank.sfxRestoreLoops();
                		}
                    }
                    else
                    {
                		if (!havePausedLoops)
                		{
                			havePausedLoops = true;
                    		SoundBank.sfxSaveLoops();
                    		SoundBank.sfxStopAll();
                		}
                    }
            	}
            	else
            	{
	                if (GameScreen.currentDialog == null) 
	                {    	
	                    int currentMusic = SoundBank.musicGetCurrent();
	                    if (currentMusic != 1) 
	                    {
	                        SoundBank.musicPlay(1, true, 100);
	                        
	                		if (currentMusic == -1)
	                		{
	                    		SoundBank.sfxRestoreLoops();
	                		}
	                    }
	                } 
	                else 
	                {
	                	if (SoundBank.musicGetCurrent() != -1)
	                	{
	                		SoundBank.musicStop();
	                		
                    		SoundBank.sfxSaveLoops();
                    		SoundBank.sfxStopAll();
	                	}
	                }
            	}
            }
            else 
            {
                if (SoundBank.musicGetCurrent() != 0)
                {
                    SoundBank.musicPlay(0, true, 100);
                }
            }
        }
    }
    
    /**
     * Vibrates only while the vibration option is on.
     */
    public static void vibrate(int durationMs)
    {
        if (vibration)
        {
            Application.display.vibrate(durationMs);
        }
    }
    
    /**
     * Records score and time in the current level's profile slot and marks it not valid until an
     * upload succeeds.
     */
    public static void silentUploadHiscore(int score, int time)
    {
    	ScreenOnlineProfile.scores[level] = score;
    	ScreenOnlineProfile.times[level] = time;
    	ScreenOnlineProfile.scoreValid[level] = false; // stays false unless the upload succeeds
    	
    	// Starts only when ScoreloopManager is ready and no silent upload is pending; otherwise
    	// the score stays stored with scoreValid false.
    	if ((ScoreloopManager.state == ScoreloopManager.eStateReady) && (silentUploadState == eSilentUploadingReady))
    	{
	    	ScoreloopManager.uploadScore(score, time, level);
	    	
	    	// The level is stored because the manager replies later, after level may have changed.
	    	silentUploadLevel = level;
	    	silentUploadState = eSilentUploadingScore; 
    	}
    }
    
    /**
     * Polled each frame by process while an upload is pending. It waits for ScoreloopManager to
     * report success or failure, then sets the manager back to ready itself so the next request
     * can start.
     */
    private void updateSilentUpload()
    {
    	// polled to catch completion
        if (silentUploadState == eSilentUploadingScore)
        {
        	switch (ScoreloopManager.state)
        	{
        	case ScoreloopManager.eStateWriteSuccess : // upload complete
        		// Success marks the stored level's score as valid.
        		ScreenOnlineProfile.scoreValid[silentUploadLevel] = true; // upload succeeded
        		
                User user = ScoreloopManager.getCurrentUser();
        		boolean active = user.isActive();
        		String playerName = GameScreen.strPlayerName;
        		String scoreloopName = user.getLogin();
        		boolean defaultPlayerName = playerName.equals("PLAYER");
        		boolean sameNames = playerName.equals(scoreloopName);
                
        		// The name is left alone when the player kept the default name, already matches
        		// the login, or the user is active; otherwise a name update is sent and the state
        		// waits for its result.
        		if (defaultPlayerName || sameNames || active)
        		{
            		silentUploadState = eSilentUploadingReady;
                	ScoreloopManager.state = ScoreloopManager.eStateReady;
        		}
        		else
        		{
        			// 	mark upload as complete... 
                	ScoreloopManager.state = ScoreloopManager.eStateReady;
            		
            		// ...in turn, new state to change player name if required
                	ScoreloopManager.updateUserName(playerName);
                	silentUploadState = eSilentUploadingName; 
        		}
        		break;

        	// A failed score upload just returns to idle, and scoreValid for that level stays
        	// false.
        	case ScoreloopManager.eStateWriteFail : // upload failed
        		silentUploadState = eSilentUploadingReady;
            	ScoreloopManager.state = ScoreloopManager.eStateReady;
        		break;
        	}
        }
        else if (silentUploadState == eSilentUploadingName)
        {
        	// The name stage ends in idle whether the update succeeds or fails.
        	switch (ScoreloopManager.state)
        	{
        	case ScoreloopManager.eStateWriteSuccess :
        		silentUploadState = eSilentUploadingReady;
            	ScoreloopManager.state = ScoreloopManager.eStateReady;
        		break;
        		
        	case ScoreloopManager.eStateWriteFail :
        		silentUploadState = eSilentUploadingReady;
            	ScoreloopManager.state = ScoreloopManager.eStateReady;
        		break;
        	}
        }
    }
    
	// ----- cheats and credit ------------------------------------
	public boolean isCheatBought(int cheat)
	{
		// Indexes straight into the three-slot array, so an index outside 0 to 2 throws.
		return cheatsBought[cheat];
	}
	
	public void setCheatBought(int cheat)
	{
		cheatsBought[cheat] = true; 
	}
	
	public boolean isCheatEnabled(int cheat)
	{
		return cheatsEnabled[cheat];
	}

	public void setCheatEnabled(int cheat, boolean val)
	{
		cheatsEnabled[cheat] = val; 
	}

	public void addCredit(int aValue)
	{
	    // Adds with no bounds check; a negative value lowers the balance.
	    iCredit += aValue;
	}

	public int getCredit()
	{
	    return iCredit;
	}

	public int getRequiredCredit(int aIndex)
	{
		// Cost comes from GameApp.productCosts at the same index.
		return GameApp.productCosts[aIndex];
	}

	/**
	 * Starts a game with the controls loading screen on the first play since boot and a tip
	 * loading screen after that, replacing the current screen in either case.
	 */
	public void reallyPlayGame()
	{
    	if (firstPlaySinceBoot)
    	{
        	setupInitialLoadingText();
    		replaceScreen(textInitialGameLoading, true);
            firstPlaySinceBoot = false;
    	}
    	else
    	{
        	setupNextTip();
    		replaceScreen(textGameLoading, true);
    	}
	}
	
	/**
	 * Layout flag value that onScreenOpen gives to every menu.
	 */
	public static final int defaultMenuFlags = 1; 

}
