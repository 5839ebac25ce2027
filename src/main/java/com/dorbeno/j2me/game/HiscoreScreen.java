/*
 * Shows an eight-row high score table with rank, score, time and name columns, switching between a
 * local table and online tables fetched through ScoreloopManager. Each table lives in
 * GameApp.hiscoreTable under the index level * 4 + tableType, and updateHiscores rebuilds the
 * column texts from that slot. Pressing an online table button starts an asynchronous download and
 * pushes a progress dialog. processDialog then polls ScoreloopManager.state and either copies the
 * downloaded arrays into the table slot and redisplays it, or turns the dialog into a failure
 * message with an OK button. setupHiscoreScreen must run before open, updateHiscores or paint,
 * because it creates the text images those methods update.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.AnimImage;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.image.TextLayoutImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meImage;

/**
 * Lays out a four-row grid of table buttons, column titles, score columns and paging buttons, and
 * handles its own control presses.
 */
class HiscoreScreen
	extends CellLayout
	implements ControlHandler
	{
	// hiscore table size
	static final int cHiscoreTableSize = 8;

	// colours
	public static int colTableBorder = 0xff000000;
	public static int colSelected = 0xff6b047f;
	public static int colDark = 0xff0b4aa6;
	public static int colLight = 0xff1056b3;

	/**
	 * Row of the player's entry in the shown online page, or -1 when unknown; paint highlights it
	 * and it greys the Find Me button.
	 */
	public static int globalPosition = -1;
	/**
	 * Table type being shown: 0 is the local table, 1 to 3 are the online table buttons.
	 */
	int currentTable;
	int currentLevel;

	// Scoreloop background and logo
	j2meImage imgBackground;
	IconImage iconScoreloopLogo;

	// layout controls
	CellLayout cellButtons;
	GuiControl ctrlAchievements;
	GuiControl ctrlOnlineProfile;
	GuiControl ctrlFindTop;
	GuiControl ctrlFindMe;
	GuiControl ctrlPrev;
	GuiControl ctrlNext;

	AnimImage animDoingShit;
	/**
	 * Passed with each download request; Find Me sets it true and Find Top sets it false before
	 * reissuing the download.
	 */
	boolean requestFindMe;

	// downloaded scores
	int[] scoreScores = new int[cHiscoreTableSize];
	int[] scoreTimes = new int[cHiscoreTableSize];
	String[] scoreNames = new String[cHiscoreTableSize];
	/**
	 * A one-element array, so the download call can store a value that updateHiscores reads as the
	 * rank of the first row.
	 */
	int[] scorePosition = new int[1];
	/**
	 * Table button whose download is pending; processDialog writes the result into slot
	 * readTableIndex + currentLevel * 4.
	 */
	int readTableIndex;

	// layout text
	TextImage textHiscoreTitle;
	TextLayoutImage textRanking;
	TextLayoutImage textHiscorePlaceTitle;
	TextLayoutImage textHiscoreScoreTitle;
	TextLayoutImage textHiscoreTimeTitle;
	TextLayoutImage textHiscoreNameTitle;
	TextLayoutImage textHiscorePlace;
	TextLayoutImage textHiscoreScore;
	TextLayoutImage textHiscoreTime;
	TextLayoutImage textHiscoreName;

	// buttons
	GuiControl[] ctrlHiscoreType;

	GuiControl ctrlDialogOK;

	TextLayout onlineScoreDialog;

	//------------------------------------------------------------------------------

	public HiscoreScreen()
		{
		// Four grid rows, numbered 0 to 3 by the setRow calls below.
		super(4);
		ctrlHiscoreType = new GuiControl[4];
		cellButtons = new CellLayout(5);
		ctrlAchievements = new GuiControl(true);
		ctrlOnlineProfile = new GuiControl(true);
		ctrlFindTop = new GuiControl(true);
		ctrlFindMe = new GuiControl(true);
		ctrlPrev = new GuiControl(true);
		ctrlNext = new GuiControl(true);

		onlineScoreDialog = new TextLayout();
		ctrlDialogOK = new GuiControl(true);

		currentTable = 0;
		currentLevel = 1;

		// The second argument matches the number of cells setupHiscoreScreen fills in each row: 4
		// buttons, 6 titles, 6 columns, 4 paging cells.
		setRow(0, 4, 2);
		setRow(1, 6, 2);
		setRow(2, 6, 8);
		setRow(3, 4, 2);

		// Routes presses on this grid and on the side button column to controlExecuted.
		controlHandler = this;

		cellButtons.setRow(0, 1, 1);
		cellButtons.setRow(1, 1, 1);
		cellButtons.setRow(2, 1, 1);
		cellButtons.setRow(3, 1, 1);
		// Row 4 of the button column is left empty by setupHiscoreScreen.
		cellButtons.setRow(4, 1, 0);

		cellButtons.controlHandler = this;

		} // end of constructor

	/**
	 * Shows the local table for the current level and clears any Find Me request left from a
	 * previous visit before the base class opens the screen.
	 */
	public void open()
		{

		updateHiscores(0, FrontEnd.level);
		requestFindMe = false;

		super.open();
		}

	public void layout()
		{
		super.layout();
		}

	public void close()
		{
		super.close();
		}

	public void setupHiscoreScreen()
		{
		int layoutFlags = 3;
		BitmapFont font = FrontEnd.font;
		BitmapFont fontSmall = FrontEnd.fontSmall;

		// The text images start with placeholder rows that updateHiscores replaces with real table
		// data.
		animDoingShit = new AnimImage(FrontEnd.gfxProgress, 12);
		iconScoreloopLogo = new IconImage(FrontEnd.gfxMenuScoreloopLogo, 0);
		textHiscoreTitle = new TextImage(GameScreen.fontGame, "HI SCORES");
		textHiscorePlaceTitle = new TextLayoutImage(128, font, "Rank");
		textHiscoreScoreTitle = new TextLayoutImage(128, font, "Score");
		textHiscoreTimeTitle = new TextLayoutImage(128, font, "Time");
		textHiscoreNameTitle = new TextLayoutImage(128, font, "Name");
		textHiscorePlace = new TextLayoutImage(layoutFlags, fontSmall, "1\n2\n3\n4\n5\n6\n7\n8\n");
		textHiscoreScore = new TextLayoutImage(layoutFlags, fontSmall, "10,000\n8,000\n6,000\n5,000\n4,000\n3,000\n2,000\n1,000\n");
		textHiscoreTime = new TextLayoutImage(layoutFlags, fontSmall, "20:00\n15:00\n12:00\n10:00\n8:00\n7:00\n5:00\n3:00\n");
		textHiscoreName = new TextLayoutImage(layoutFlags, fontSmall, "ACE\nBLAZE\nCOMET\nDASH\nECHO\nFLASH\nGHOST\nHAWK\n");

		// Selection is shown by switching the button image between frames 0 and 1, which is why
		// automatic highlighting is off.
		for (int i = 0; i < ctrlHiscoreType.length; i++)
			{
			ctrlHiscoreType[i] = new GuiControl(true);
			ctrlHiscoreType[i].controlImage = new MenuImage(FrontEnd.gfxMenuHiscoreType[i], 0);
			// turn off auto-highlight (we'll do it ourselves)
			ctrlHiscoreType[i].autoHighlight = false;
			setCell(0, i, ctrlHiscoreType[i], 1, layoutFlags);
			}
		setCell(1, 0, null, 1, 0);
		setCell(1, 1, textHiscorePlaceTitle, 2, layoutFlags);
		setCell(1, 2, textHiscoreScoreTitle, 3, layoutFlags);
		setCell(1, 3, textHiscoreTimeTitle, 1, layoutFlags);
		setCell(1, 4, textHiscoreNameTitle, 4, layoutFlags);
		setCell(1, 5, null, 1, 0);
		setCell(2, 0, null, 1, 0);
		setCell(2, 1, textHiscorePlace, 2, 0);
		setCell(2, 2, textHiscoreScore, 3, 0);
		setCell(2, 3, textHiscoreTime, 1, 0);
		setCell(2, 4, textHiscoreName, 4, 0);
		setCell(2, 5, null, 1, 0);
		setCell(3, 0, null, 2, 0);
		setCell(3, 1, ctrlPrev, 1, layoutFlags);
		setCell(3, 2, ctrlNext, 1, layoutFlags);
		setCell(3, 3, null, 2, 0);

		ctrlAchievements.controlImage = new MenuImage(FrontEnd.gfxMenuAchievements, 0);
		ctrlOnlineProfile.controlImage = new MenuImage(FrontEnd.gfxMenuProfile, 0);
		ctrlFindTop.controlImage = new MenuImage(FrontEnd.gfxMenuFindTop, 0);
		ctrlFindMe.controlImage = new MenuImage(FrontEnd.gfxMenuFindMe, 0);
		ctrlPrev.controlImage = new MenuImage(FrontEnd.gfxTipsPrev, 0);
		ctrlNext.controlImage = new MenuImage(FrontEnd.gfxTipsNext, 0);
		cellButtons.setCell(0, 0, ctrlAchievements, 1, layoutFlags);
		cellButtons.setCell(1, 0, ctrlOnlineProfile, 1, layoutFlags);
		cellButtons.setCell(2, 0, ctrlFindTop, 1, layoutFlags);
		cellButtons.setCell(3, 0, ctrlFindMe, 1, layoutFlags);
		cellButtons.setCell(4, 0, null, 0, 0);
		cellButtons.layout();

		ctrlDialogOK.controlImage = new MenuImage(FrontEnd.gfxMenuOk, 0);

		// Fills the columns with the local table before the first layout pass.
		updateHiscores(0, FrontEnd.level);

		layout();
		}

	/**
	 * Draws the stretched box background, then a translucent bar over the player's row, then the
	 * controls on top.
	 */
	public void paint(Graphics g)
		{
		if (FrontEnd.imgBox != null)
			{
			g.drawRegionStretched(FrontEnd.imgBox, 0, 0, FrontEnd.imgBox.getWidth(), FrontEnd.imgBox.getHeight(), 0, clipRect.x0 + 8, clipRect.y0 - 6, clipRect.w - 18, clipRect.h + 22, 13);
			}

		// highlight current player's position
		if (globalPosition != -1)
			{
			// The bar is drawn only for online tables, since globalPosition refers to a row of a
			// downloaded page.
			if (currentTable != 0)
				{
				int x0 = clipRect.x0 + textHiscorePlace.clipRect.x0;
				// Row offset is globalPosition times the small font height; for example row 3 with
				// a 10-pixel font starts 32 pixels below the rank column's top.
				int y0 = clipRect.y0 + textHiscorePlace.clipRect.y0 + (globalPosition * FrontEnd.fontSmall.getFontHeight()) + 2;
				int w = clipRect.w - 60;
				int h = FrontEnd.fontSmall.getFontHeight();

				g.setColor(0x7f00ffff);
				g.fillRect(x0, y0, w, h);
				}
			}

		// paint controls
		super.paint(g);
		}

	/**
	 * Rebuilds the four column texts from the stored table for tableType and level, marks the
	 * selected table button and greys Find Top for the local table or when the page already starts
	 * at rank 1.
	 */
	public void updateHiscores(int tableType, int level)
		{
		// For example level 1 with table type 2 reads slot 6; processDialog uses the same formula
		// when storing downloads.
		int tableIndex = level * 4 + tableType;
		BitmapFont fontSmall = FrontEnd.fontSmall;

		String strScores = "";
		String strTimes = "";
		String strNames = "";

		currentLevel = level;
		currentTable = tableType;
		HiscoreTable table = GameApp.hiscoreTable;

		// Local ranks always start at 1; online pages start at the rank the last download stored
		// in scorePosition.
		int firstPos;
		if (tableType == 0)
			{
			firstPos = 1;
			}
		else
			{
			firstPos = scorePosition[0];
			}

		// prepare strings
		for (int i = 0; i < cHiscoreTableSize; i++)
			{
			int score, secs, mins, hours;

			score = table.getScore(tableIndex, i);
			strScores += GameLogic.formatNumber(score) + "\n";

			// Stored times are seconds; 125 becomes "02:05" and 3725 becomes "1:02:05", with the
			// hours part only when nonzero.
			secs = table.getTime(tableIndex, i);
			mins = secs / 60;
			secs = secs % 60;
			hours = mins / 60;
			mins = mins % 60;
			strTimes += "" +
				((hours > 0) ? (hours + ":") : "") +
				((mins < 10) ? ("0" + mins) : mins) +
				":" +
				((secs < 10) ? ("0" + secs) : secs) +
				"\n";

			String name = table.getName(tableIndex, i);
			// Names are cut to 10 characters so the name column keeps its width.
			if (name.length() > 10) name = name.substring(0, 10);
			strNames += "" + name + "\n";
			}
		String positions = "";
		int i;
		for (i = 0; i < cHiscoreTableSize; i++)
			{
			positions += "" + (firstPos + i) + "\n";
			}
		textHiscorePlace.setText(fontSmall, positions);
		textHiscoreScore.setText(fontSmall, strScores);
		textHiscoreTime.setText(fontSmall, strTimes);
		textHiscoreName.setText(fontSmall, strNames);
		textHiscorePlace.initialise();
		textHiscoreScore.initialise();
		textHiscoreTime.initialise();
		textHiscoreName.initialise();

		// highlight current table
		for (i = 0; i < ctrlHiscoreType.length; i++)
			{
			((MenuImage) ctrlHiscoreType[i].controlImage).image = (tableType == i) ? 1 : 0;
			}

		int layoutFlags = 3;

		// Replaces the time column cells set up in setupHiscoreScreen, changing the value passed
		// for that column from 1 to 2.
		setCell(1, 3, textHiscoreTimeTitle, 2, layoutFlags);
		setCell(2, 3, textHiscoreTime, 2, 0);

		// enable/disable buttons
		ctrlFindTop.greyed = (tableType == 0) || (firstPos == 1);
		// Find Me stays greyed on the local table and once the player's row is already known.
		ctrlFindMe.greyed = (tableType == 0) || (globalPosition != -1);

		layout();
		layout();

		// Paging is off after every refresh; processDialog turns it back on after a successful
		// download when more pages exist.
		ctrlPrev.greyed = true;
		ctrlNext.greyed = true;
		}

	/**
	 * Blanks the score, time and name columns while a download runs, keeping ranks 1 to 8 and
	 * leaving no table button marked.
	 */
	public void clearHiscores()
		{
		BitmapFont fontSmall = FrontEnd.fontSmall;

		textHiscorePlace.setText(fontSmall, "1\n2\n3\n4\n5\n6\n7\n8\n");
		textHiscoreScore.setText(fontSmall, "");
		textHiscoreTime.setText(fontSmall, "");
		textHiscoreName.setText(fontSmall, "");
		textHiscorePlace.initialise();
		textHiscoreScore.initialise();
		textHiscoreTime.initialise();
		textHiscoreName.initialise();

		// clear table highlights
		for (int i = 0; i < ctrlHiscoreType.length; i++)
			{
			((MenuImage) ctrlHiscoreType[i].controlImage).image = 0;
			}
		}

	/**
	 * Takes the table button index 1 to 3, records it for processDialog, and requests that table's
	 * scores into the download arrays.
	 */
	private void startDownloadGlobal(int index)
		{
		// A dialog already on screen is reused, so repeated requests do not stack progress
		// dialogs.
		if (FrontEnd.currentDialog == null)
			{
			setupDialogDownloading();
			FrontEnd.instance.pushDialog(onlineScoreDialog);
			}
		readTableIndex = index;
		globalPosition = -1;
		// Button indices 1 to 3 are sent to the download call as 0 to 2.
		ScoreloopManager.downloadScores(scoreScores, scoreTimes, scoreNames, scorePosition, currentLevel, requestFindMe, index - 1);
		}

	/**
	 * Plays the click sound, then dispatches on the pressed control; Find Me and Find Top call
	 * back into this method with the current table button.
	 */
	public void controlExecuted(ScreenLayout container, GuiControl control)
		{
		SoundBank.sfxPlay(14, false, 100, 0);
		for (int i = 0; i < ctrlHiscoreType.length; i++)
			{
			if (control == ctrlHiscoreType[i])
				{
				if (i == 0)
					{
					// local hi scores
					updateHiscores(0, currentLevel);
					}
				else if (ScoreloopManager.state == ScoreloopManager.eStateInvalid)
					{
					// While the online service state is invalid, online table buttons do nothing
					// and later checks in this call are skipped.
					return; // online scores not available
					}
				else
					{
					// global hi scores
					clearHiscores();
					startDownloadGlobal(i);
					}
				}
			}
		// Paging is accepted only when no other request is running, i.e. the state is ready.
		if ((control == ctrlPrev) && (ScoreloopManager.state == ScoreloopManager.eStateReady))
			{
			clearHiscores();
			setupDialogDownloading();
			FrontEnd.instance.pushDialog(onlineScoreDialog);
			readTableIndex = currentTable;
			ScoreloopManager.downloadPreviousPage();
			}
		if ((control == ctrlNext) && (ScoreloopManager.state == ScoreloopManager.eStateReady))
			{
			clearHiscores();
			setupDialogDownloading();
			FrontEnd.instance.pushDialog(onlineScoreDialog);
			readTableIndex = currentTable;
			ScoreloopManager.downloadNextPage();
			}
		if (control == ctrlAchievements)
			{
			FrontEnd.instance.pushScreen(FrontEnd.screenAchievements, true);
			}
		if (control == ctrlOnlineProfile)
			{
			FrontEnd.instance.pushScreen(FrontEnd.screenOnlineProfile, true);
			}
		if (control == ctrlFindMe)
			{
			requestFindMe = true;
			// Reissuing through the table button clears the columns and downloads the same table
			// with the new requestFindMe value.
			controlExecuted(container, ctrlHiscoreType[currentTable]);
			}
		if (control == ctrlFindTop)
			{
			requestFindMe = false;
			controlExecuted(container, ctrlHiscoreType[currentTable]);
			}
		if (control == ctrlDialogOK)
			{
			// Closes the failure dialog built by setupDialogFailure.
			FrontEnd.instance.popDialog();
			}
		}

	public void pushScreen(ScreenLayout container, boolean dialog)
		{}

	/**
	 * Clears the dialog and centres it at half the display size; on a 240x320 display it sits at
	 * 60,80 and is 120x160.
	 */
	public void setupDialogCommon()
		{
		onlineScoreDialog.iLayoutFlags = 3;
		onlineScoreDialog.clearText();
		onlineScoreDialog.clipRect.x0 = (short) (BaseScreen.displayWidth >> 2);
		onlineScoreDialog.clipRect.y0 = (short) (BaseScreen.displayHeight >> 2);
		onlineScoreDialog.clipRect.w = (short) (BaseScreen.displayWidth >> 1);
		onlineScoreDialog.clipRect.h = (short) (BaseScreen.displayHeight >> 1);
		onlineScoreDialog.controlHandler = this;
		}

	/**
	 * Builds the progress dialog: animation, Scoreloop logo and a downloading label.
	 */
	public void setupDialogDownloading()
		{
		setupDialogCommon();

		onlineScoreDialog.addControl(animDoingShit);
		onlineScoreDialog.formatText(FrontEnd.font, "\n");
		onlineScoreDialog.addControl(iconScoreloopLogo);
		onlineScoreDialog.formatText(FrontEnd.font, "  Downloading...\n");
		onlineScoreDialog.layout();
		}

	/**
	 * Rebuilds the dialog in place as a failure message; the dialog stays open until the OK
	 * control is pressed.
	 */
	public void setupDialogFailure(int reason)
		{
		setupDialogCommon();

		onlineScoreDialog.formatText(FrontEnd.font, "Failed\n");
		onlineScoreDialog.formatText(FrontEnd.font, "Reason: " + getFailReasonText(reason) + "\n");
		onlineScoreDialog.addControl(ctrlDialogOK);
		onlineScoreDialog.layout();
		}

	//------------------------------------------------------------------------------

	public void processButtonHighlights()
		{
		// highlight current table
		for (int i = 0; i < ctrlHiscoreType.length; i++)
			{
			((MenuImage) ctrlHiscoreType[i].controlImage).image = (currentTable == i) ? 1 : 0;
			}
		}

	//------------------------------------------------------------------------------

	public void processDialog()
		{
		// state machine
		switch (ScoreloopManager.state)
			{
			// On failure the state returns to ready and the local table is shown behind the
			// failure message.
			case ScoreloopManager.eStateReadFail:
				// download failed
				ScoreloopManager.state = ScoreloopManager.eStateReady;
				updateHiscores(0, currentLevel);

				setupDialogFailure(ScoreloopManager.failReason);
				break;

			case ScoreloopManager.eStateReadSuccess:
				{
				// download succeeded: copy the scores into the local table
				HiscoreTable table = GameApp.hiscoreTable;
				int[] scores = scoreScores;
				int[] times = scoreTimes;
				String[] names = scoreNames;
				// Uses the same level * 4 + tableType formula as updateHiscores, so the downloaded
				// page shows under the button that requested it.
				int tableIndex = readTableIndex + currentLevel * 4;
				for (int i = 0; i < scores.length; i++)
					{
					// score
					table.setScore(tableIndex, i, scores[i]);
					// time
					table.setTime(tableIndex, i, times[i]);
					// name
					table.setName(tableIndex, i, names[i]);
					}
				updateHiscores(readTableIndex, currentLevel);

				ScoreloopManager.state = ScoreloopManager.eStateReady;

				// The dialog is closed only after the table has been refreshed and the state reset
				// to ready.
				FrontEnd.instance.popDialog();

				// Prev and Next were greyed by updateHiscores above and are only re-enabled here.
				if (ScoreloopManager.hasPreviousPage())
					{
					ctrlPrev.greyed = false;
					}

				if (ScoreloopManager.hasNextPage())
					{
					ctrlNext.greyed = false;
					}
				}
				break;

			default:
				break;
			}

		}

	/**
	 * Finds the name in the first local table whose score matches the player's points.
	 *
	 * Returns the matching name or an empty string.
	 * @return String
	 */
	public String findPlayerName()
		{

		// Takes the first matching row, so with duplicate scores the earliest one wins; a zero
		// high score is treated as no score.
		final int score = GameLogic.achievements[GameLogic.eAchHighScore];

		if (score != 0)
			{

			final HiscoreTable table = GameApp.hiscoreTable;

			for (int i = 0; i < HiscoreScreen.cHiscoreTableSize; ++i)
				{
				// Slot 0 is the level 0 local table under the level * 4 + tableType indexing,
				// whatever level is shown.
				final int localTable = 0;
				if (score == table.getScore(localTable, i))
					{
					return table.getName(localTable, i);
					}
				}

			return "";
			}

		return "";
		}

	// returns the time stored with the player's matching score, or 0
	public static int findPlayerTime()
		{
		// Same search as findPlayerName, returning the stored time in seconds instead of the name.
		final int score = GameLogic.achievements[GameLogic.eAchHighScore];

		if (score != 0)
			{

			final HiscoreTable table = GameApp.hiscoreTable;

			for (int i = 0; i < HiscoreScreen.cHiscoreTableSize; ++i)
				{
				final int localTable = 0;
				if (score == table.getScore(localTable, i))
					{
					return table.getTime(localTable, i);
					}
				}

			return 0;
			}

		return 0;
		}

	/**
	 * Sets the name at the local highscore matching the player's points
	 * @param name String
	 */
	public void updatePlayerName(final String name)
		{

		// Renames only the first row whose score equals the player's high score; nothing changes
		// when the score is 0 or not found.
		int score = GameLogic.achievements[GameLogic.eAchHighScore];
		if (score != 0)
			{

			final HiscoreTable table = GameApp.hiscoreTable;

			for (int i = 0; i < HiscoreScreen.cHiscoreTableSize; ++i)
				{
				final int localTable = 0;
				if (score == table.getScore(localTable, i))
					{
					table.setName(localTable, i, name);
					// The visible columns are rebuilt only when the local table is the one on
					// screen.
					if (currentTable == localTable)
						{
						// update hiscore table window
						updateHiscores(localTable, currentLevel);
						}

					GameScreen.strPlayerName = name;
					return;
					}
				}

			}

		}

	/**
	 * Maps a ScoreloopManager failure reason code to the text shown in the failure dialog.
	 */
	public static String getFailReasonText(int reason)
		{
		String message;
		switch (reason)
			{
			case ScoreloopManager.eReasonNetworkError:
				message = "Network Error";
				break;
			case ScoreloopManager.eReasonRequestCancel:
				message = "Request cancelled";
				break;
			case ScoreloopManager.eReasonEmailTaken:
				message = "Email address already taken";
				break;
			case ScoreloopManager.eReasonEmailInvalidFormat:
				message = "Invalid format for email address";
				break;
			case ScoreloopManager.eReasonUsernameTaken:
				message = "User name already taken";
				break;
			case ScoreloopManager.eReasonInvalidCredentials:
				message = "menu.online.fail.reason.invalidcredentials$";
				break;
			// Codes not listed above are shown as "Unknown".
			default:
				message = "Unknown";
				break;
			}
		return message;
		}

	}
