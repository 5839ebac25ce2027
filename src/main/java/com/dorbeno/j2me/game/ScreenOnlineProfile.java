package com.dorbeno.j2me.game;

import com.scoreloop.client.android.core.model.User;
import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.AnimImage;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;

import javax.microedition.lcdui.Graphics;

/**
 * Profile screen for the online account: a user name row, an email row, a "HI SCORES" heading row,
 * one score row per level, then an empty bottom row. Each data row holds a title, a value, a tick
 * icon and an action control. Most fields are static, so every instance shares the same data and
 * controls.
 */
class ScreenOnlineProfile extends CellLayout implements ControlHandler
{
	public static final int numLevels = 2;
	public static TextLayout			textOnlineProfileTitle = new TextLayout();
	public static TextImage			textUserNameTitle;
	public static TextImage			textUserName;
	public static GuiControl			ctrlEditUserName = new GuiControl(true);				// OK to go to editing user name	
	public static TextImage			textEmailAddressTitle;
	public static TextImage			textEmailAddress;
	public static GuiControl			ctrlEditEmailAddress = new GuiControl(true);		// OK to go to editing email address
	public static TextImage			textScoresTitle;
	public static TextImage[]			textPartTitle = new TextImage[numLevels];
	public static TextImage[]			textPartScore = new TextImage[numLevels];
	public static GuiControl[]			ctrlUploadScore = new GuiControl[numLevels];		// upload users best score to Scoreloop
	public static IconImage[]			iconTickScores = new IconImage[numLevels];
	public static IconImage			iconTickUserName;
	public static IconImage			iconTickEmailAddress;
	public static AnimImage			animDoingShit;
	public static IconImage			iconScoreloopLogo;
	public static TextLayout			dialog = new TextLayout();
	public static GuiControl			ctrlDialogOK = new GuiControl(true);
	public static GuiControl			ctrlDialogCancel = new GuiControl(true);
	public static VirtualKeyboard		keyboard; 		// edit the user name or email address
	public static String				keyboardText; 

	public static String				userName;
	public static String				emailAddress;
	public static int[]				scores = new int[numLevels];
	public static int[]				times = new int[numLevels];
	public static boolean[]			scoreValid = new boolean[numLevels];				// global highscore matches local best for a level
	public static boolean				userNameValid; 										// global user name matches local best
	public static boolean				emailAddressValid; 									// global email address matches local best

	// during upload and failure
	public int currentUploadingLevel;
	public boolean updatingUserName;
	/**
	 * Captured only once, on the first authenticated readUserData(), because the haveLastValid
	 * flags are never cleared. Later edits keep sending this value to ScoreloopManager as the
	 * other field's local value.
	 */
	public static String lastValidUserName = null;									// to restore globals after failure
	public static String lastValidEmailAddress = null;								// to restore globals after failure
	/**
	 * Set when an edit is submitted, and also seeded from the last valid value. processDialog()
	 * hands it to ScoreloopManager once the other field's update has finished.
	 */
	public static String lastAttemptedUserName = null;
	public static String lastAttemptedEmailAddress = null;
	public static boolean haveLastValidUserName = false;
	public static boolean haveLastValidEmailAddress = false;

	public static int colTableBorder = 0x7f000000;					// colour of bar between cells
	public static int colSelected = 0xff6c047f;					// background colour for current menu selection
	public static int colDark = 0x7f000000;						// outline surrounding text
	public static int colLight = 0x3fffffff;						// text colour
	
	public static final int eStateReady = 0;						// not waiting for scoreloop to do something
	public static final int eStateWaiting = 1;						// waiting for scoreloop to finish what it is doing
	public static final int eStateTicking = 2;						// waiting for scoreloop to prepare
	public static final int eStateUploadingUserName = 3;
	public static final int eStateUploadingEmailAddress = 4;
	public static final int eStateUploadingScore = 5;		
	
	/**
	 * Moves from eStateReady to a waiting, ticking or uploading state when an operation starts.
	 * processDialog() moves it back to eStateReady once ScoreloopManager reports state 8 or 9.
	 */
	public int state = eStateReady;						// which state we're in - normal or one of the actions we can execute
	public boolean lastUserNameUpdateFailed = false;				// the last updateUserName() operation failed, so ignore the state of the current users name at Scoreloop
	public boolean lastEmailAddressUpdateFailed = false;			// - " -
	
	
	public ScreenOnlineProfile()
	{
		// The row count is 3 fixed rows (name, email, heading), plus numLevels score rows, plus 1
		// bottom row. With numLevels = 2 that gives 6 rows.
		super(3 + numLevels + 1);
		setRow(0, 4, 3);
		setRow(1, 4, 3);
		setRow(2, 1, 5);
		for (int i = 0; i < numLevels; i++)
			setRow(3 + i, 4, 3);
		setRow(3 + numLevels, 1, 2);

		controlHandler = this;
		int chv = 3;
		BitmapFont font = FrontEnd.font;
		BitmapFont fontSmall = FrontEnd.fontSmall;
		BitmapFont fontGame = GameScreen.fontGame;

		textOnlineProfileTitle.iLayoutFlags = 3;
		textOnlineProfileTitle.clearText();
		textOnlineProfileTitle.addControl(new IconImage(FrontEnd.gfxMenuScoreloopProfile, 0));
		textOnlineProfileTitle.formatText(fontGame, " Scoreloop Online Profile");
		textOnlineProfileTitle.layout();
		
		textUserNameTitle = new TextImage(font, "User name:");
		textUserName = new TextImage(fontSmall, "");
		ctrlEditUserName.controlImage = new MenuImage(FrontEnd.gfxMenuEdit, 0);
		textEmailAddressTitle = new TextImage(font, "Email address:");
		textEmailAddress = new TextImage(fontSmall, "");
		ctrlEditEmailAddress.controlImage = new MenuImage(FrontEnd.gfxMenuEdit, 0);

		textScoresTitle = new TextImage(fontGame, "HI SCORES");
		for (int i = 0; i < numLevels; i++)
		{
			textPartTitle[i] = new TextImage(font, "Part " + (i + 1));
			textPartScore[i] = new TextImage(GameScreen.fontScore, "");
			ctrlUploadScore[i] = new GuiControl(true);
			ctrlUploadScore[i].controlImage = new MenuImage(FrontEnd.gfxMenuUpload, 0);
		}
		
		iconTickUserName = new IconImage(FrontEnd.gfxMenuTick, 1);
		iconTickEmailAddress = new IconImage(FrontEnd.gfxMenuTick, 1);
		for (int i = 0; i < numLevels; i++)
			iconTickScores[i] = new IconImage(FrontEnd.gfxMenuTick, 1);

		// Each row uses the same column order: 0 title, 1 value, 2 tick, 3 control.
		// refreshLayout() and clearLayout() rewrite column 2 by these same indices.
		setCell(0, 0, textUserNameTitle, 4, chv);
		setCell(0, 1, textUserName, 6, chv);
		setCell(0, 2, iconTickUserName, 1, chv);
		setCell(0, 3, ctrlEditUserName, 3, chv);

		setCell(1, 0, textEmailAddressTitle, 4, chv);
		setCell(1, 1, textEmailAddress, 6, chv);
		setCell(1, 2, iconTickEmailAddress, 1, chv);
		setCell(1, 3, ctrlEditEmailAddress, 3, chv);

		setCell(2, 0, textScoresTitle, 1, chv);
		for (int i = 0; i < numLevels; i++)
		{
			setCell(3 + i, 0, textPartTitle[i], 4, chv);
			setCell(3 + i, 1, textPartScore[i], 6, chv);
			setCell(3 + i, 2, iconTickScores[i], 1, chv);
			setCell(3 + i, 3, ctrlUploadScore[i], 3, chv);
		}
		
		setCell(3 + numLevels, 0, null, 0, chv);

		animDoingShit = new AnimImage(FrontEnd.gfxProgress, 12);
		iconScoreloopLogo = new IconImage(FrontEnd.gfxMenuScoreloopLogo, 0);
		ctrlDialogOK.controlImage = new MenuImage(FrontEnd.gfxMenuOk, 0);
		ctrlDialogCancel.controlImage = new MenuImage(FrontEnd.gfxMenuCancel, 0);
		// The keyboard reports its OK and Cancel presses through this screen's controlExecuted().
		keyboard = new VirtualKeyboard(' ', this);

		layout(); // update layout for animation
	}
	
	// control
	public void refreshLayout()
	{
		int chv = 3;

		// A null userName is passed straight to setText(). Only the email field gets the "(none)"
		// substitute.
		textUserName.setText(userName);
		textEmailAddress.setText(emailAddress == null ? "(none)" : emailAddress);
		for (int i = 0; i < numLevels; i++)
		{
			int score = scores[i];
			textPartScore[i].setText(GameLogic.formatNumber(score));
		}

		// rebuild the icons
		iconTickUserName = new IconImage(FrontEnd.gfxMenuTick, userNameValid ? 1 : 0);
		iconTickEmailAddress = new IconImage(FrontEnd.gfxMenuTick, emailAddressValid ? 1 : 0);
		for (int i = 0; i < numLevels; i++)
		{
			iconTickScores[i] = new IconImage(FrontEnd.gfxMenuTick, scoreValid[i] ? 1 : 0);
			// An upload control is greyed once its score already matches the server.
			ctrlUploadScore[i].greyed = scoreValid[i];
		}

		// set back into cells - easiest to reget all cells for safety
		setCell(0, 2, iconTickUserName, 1, chv);
		setCell(1, 2, iconTickEmailAddress, 1, chv);
		for (int i = 0; i < numLevels; i++)
			setCell(3 + i, 2, iconTickScores[i], 1, chv);

		layout();
	}

	// clears displayed data while we're waiting to get info out of scoreloop
	public void clearLayout()
	{
		int chv = 3;
		textUserName.setText("");
		textEmailAddress.setText("");
		for (int i = 0; i < numLevels; i++)
			textPartScore[i].setText("");
		setCell(0, 2, null, 1, chv);
		setCell(1, 2, null, 1, chv);
		for (int i = 0; i < numLevels; i++)
			setCell(3 + i, 2, null, 1, chv);
		layout();
	}
	
	// screen
	public void open()
	{
		state = eStateReady;
		// update data in cells
		if (ScoreloopManager.state != ScoreloopManager.eStateReady)
		{
			// something currently happening with scoreloop: get ok from its driver class to move on
			clearLayout();
			setupDialogWaiting();
			pushDialog();
			state = eStateWaiting;
		}
		else
		{
			// fill text/controls with stored data, if any
			boolean gotData = readUserData();

			if (gotData)
				// got data know user/scores at scoreloop: use it
				refreshLayout();
			else
			{
				// no info yet: start scoreloop and get info
				clearLayout();
				setupDialogConnecting();
				pushDialog();
				// Starts fetching the user. processDialog() then watches for state 8 (success) or
				// 9 (failure) while this screen is in eStateTicking.
				ScoreloopManager.tickUser();
				state = eStateTicking;
			}
		}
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
	
	public void pushScreen(ScreenLayout nextScreen, boolean fade)
	{
	}

	public void paint(Graphics g)
	{
		// draw a border around the whole screen
		g.setColor(0x80000060);								// semitransparent dark blue background
		// Inset by one pixel at each side so the white outline stays inside the clip width.
		g.fillRect(clipRect.x0 + 1, clipRect.y0, clipRect.w - 2, clipRect.h);
		g.setColor(0xffffffff);								// white border
		g.drawRect(clipRect.x0 + 1, clipRect.y0, clipRect.w - 2, clipRect.h);
		super.paint(g);										// draw rest of screen
	}

	// interface
	public void controlExecuted(ScreenLayout container, GuiControl control)
	{
		SoundBank.sfxPlay(14, false, 100, 0);
		// handle events and decide what CAN be done and what not based on current data from Scoreloop

		// check if the user wants to edit their user name
		if (control == ctrlEditUserName)
		{
			// The keyboard starts from the current value. A null email becomes "" so the editor
			// never receives null.
			keyboardText = userName;
			updatingUserName = true;
			showKeyboard();
		}

		// get the user's email address
		if (control == ctrlEditEmailAddress)
		{
			keyboardText = emailAddress == null ? "" : emailAddress; 
			updatingUserName = false;
			showKeyboard();
		}
		
		// upload a score
		for (int i = 0; i < numLevels; i++)
		{
			// At most one upload starts per event. Each upload control matches a single level.
			if (control == ctrlUploadScore[i])
			{
				setupDialogUploading();
				pushDialog();
				currentUploadingLevel = i;
				state = eStateUploadingScore;
				// currentUploadingLevel must be set before this call so that success marks the
				// right level's score valid.
				ScoreloopManager.uploadScore(scores[i], times[i], i);
				break;
			}
		}
		
		
		if (control == ctrlDialogOK)
		{
			// editing dialog
			popDialog(); 
			refreshLayout();
		}
		if (control == ctrlDialogCancel)
		{
			// editing dialog
			popDialog();
			// Cancel is only offered on the connection-failure dialogs, so pressing it leaves the
			// profile screen entirely.
			FrontEnd.instance.popScreen(true);
		}
		if (control == keyboard.ctrlOk)
		{
			// keyboard dialog
			this.hideKeyboard(false); // save input

			// upload to scoreloop
			setupDialogUploading();
			pushDialog();
			if (updatingUserName)
			{
				userName = keyboardText;
				lastAttemptedUserName = userName;
				// While the name is uploading, the local email is held at its last valid value.
				// processDialog() then applies lastAttemptedEmailAddress, whether the upload
				// succeeds or fails.
				ScoreloopManager.setEmailAddressLocal(lastValidEmailAddress);
				ScoreloopManager.updateUserName(keyboardText);
				state = eStateUploadingUserName;
			}
			else
			{
				// email address
				emailAddress = keyboardText;
				lastAttemptedEmailAddress = emailAddress;
				ScoreloopManager.setUserNameLocal(lastValidUserName);
				ScoreloopManager.updateEmailAddress(keyboardText);
				state = eStateUploadingEmailAddress;
			}
		}
		if (control == keyboard.ctrlCancel)
		{
			this.hideKeyboard(true); // discard input
		}
	}

	public void pushDialog() { FrontEnd.instance.pushDialog(dialog); }

	public void popDialog() { FrontEnd.instance.popDialog(); }

	public void setupDialogCommon()
	{
		dialog.iLayoutFlags = 3;
		dialog.clearText();
		// The dialog is centred and covers half the display in each direction. For example, on a
		// 480x320 display it sits at (120,80) and is 240x160.
		dialog.clipRect.x0 = (short)(BaseScreen.displayWidth >> 2);
		dialog.clipRect.y0 = (short)(BaseScreen.displayHeight >> 2);
		dialog.clipRect.w = (short)(BaseScreen.displayWidth >> 1);
		dialog.clipRect.h = (short)(BaseScreen.displayHeight >> 1);
		dialog.controlHandler = this;
	}
	
	public void setupDialogUploading()
	{
		setupDialogCommon();
		dialog.addControl(animDoingShit);
		dialog.formatText(FrontEnd.font, "\n");
		dialog.addControl(iconScoreloopLogo);
		dialog.formatText(FrontEnd.font, "  Uploading...\n");
		dialog.layout();
	}
	
	public void setupDialogConnecting()
	{
		setupDialogCommon();
		dialog.addControl(animDoingShit);
		dialog.formatText(FrontEnd.font, "\n");
		dialog.addControl(iconScoreloopLogo);
		dialog.formatText(FrontEnd.font, "  Connecting...\n");
		dialog.layout();
	}
	
	public void setupDialogConnectFailed()
	{
		setupDialogCommon();
		dialog.formatText(FrontEnd.font, "Failed to connect to Scoreloop.  No internet connection?\n");
		dialog.addControl(ctrlDialogCancel);
		dialog.layout();
	}
	
	public void setupDialogUnknownFailed()
	{
		setupDialogCommon();
		dialog.formatText(FrontEnd.font, "Failed to update profile data.  Lost internet connection?\n");
		dialog.addControl(ctrlDialogCancel);
		dialog.layout();
	}
	
	public void setupDialogWaiting()
	{
		setupDialogCommon();
		dialog.addControl(animDoingShit);
		dialog.formatText(FrontEnd.font, "\n");
		dialog.addControl(iconScoreloopLogo);
		dialog.formatText(FrontEnd.font, "  Connecting...\n");
		dialog.layout();
	}

	// shows the failure reason with an OK button
	public void setupDialogFailure(int failReason)
	{
		setupDialogCommon();
		dialog.formatText(FrontEnd.font, "Failed\n");
		dialog.formatText(FrontEnd.font, "Reason: " + HiscoreScreen.getFailReasonText(failReason) + "\n");
		dialog.addControl(ctrlDialogOK);
		dialog.layout();
	}

	public void clearUserData()
	{
		// clear globals about scoreloop user data
		userName = "";
		userNameValid = false;
		emailAddress = "";
		emailAddressValid = false;

		for (int i = 0; i < numLevels; i++)
		{
		}		
	}

	/**
	 * Sets internal variables to be valid data about the user  
	 * @return true if the data in the globals is valid
	 */
	public boolean readUserData()
	{
		boolean haveUserData = false;
		User user = ScoreloopManager.getCurrentUser();

		if (ScoreloopManager.isSessionAuthenticated() && (user != null))
		{
			// update info from scoreloop
			ScoreloopManager.debugPrintUserDetails(user);
			userName = user.getLogin();
			emailAddress = user.getEmailAddress();

			// check if we have local info about gloabl scores data
			if (!haveLastValidUserName)
			{
				lastValidUserName = userName == null ? null : new String(userName);
				lastAttemptedUserName = lastValidUserName;
				haveLastValidUserName = true;
				userNameValid = true;
			}
			else
				userNameValid = !lastUserNameUpdateFailed;

			// - " - email address
			// this works even if lastValidEmailAddress/emailAddress are null when we first open this screen
			if (!haveLastValidEmailAddress)
			{
				lastValidEmailAddress = emailAddress == null ? null : new String(emailAddress);
				lastAttemptedEmailAddress = lastValidEmailAddress;
				haveLastValidEmailAddress = true;
				emailAddressValid = lastValidEmailAddress != null; // null means user has no email address
			}
			else
				emailAddressValid = emailAddress != null && !lastEmailAddressUpdateFailed;
			
			for (int i = 0; i < numLevels; i++)
			{
				// only set highscore valid if it's zero on both local side and scoreloop side.
				// doesn't need scoreloop thing but can't tell user to delete their
				// uploaded scores because we don't support deleting
				if (scores[i] == 0)
				{
					scoreValid[i] = true;
				}
			}
			haveUserData = true;
		}
		else
		{
			clearUserData();
			// no info stored about this user
		}
		return haveUserData;
	}

	/**
	 * processes any changes of state of Scoreloop and updates dialog appropriately
	 */
	public void processDialog()
	{
		switch (state)
		{
			case eStateUploadingUserName:
			{
				if (ScoreloopManager.state == ScoreloopManager.eStateWriteSuccess)
				{
					userNameValid = true;
					lastUserNameUpdateFailed = false;
					ScoreloopManager.setEmailAddressLocal(lastAttemptedEmailAddress); // successful update, now update side effects
					genericSuccess();
				}
				else if (ScoreloopManager.state == ScoreloopManager.eStateWriteFail)
				{
					userNameValid = false;
					lastUserNameUpdateFailed = true; // continue to use last good user name until we can re-determine state from Scoreloop.
					ScoreloopManager.setEmailAddressLocal(lastAttemptedEmailAddress); // unsuccessful update, restore side effects
					genericFail();
				}
				break;
			}
			case eStateUploadingEmailAddress:
			{
				if (ScoreloopManager.state == ScoreloopManager.eStateWriteSuccess)
				{
					emailAddressValid = true;
					lastEmailAddressUpdateFailed = false;

					ScoreloopManager.setUserNameLocal(lastAttemptedUserName); // successful update, now update side effects
					genericSuccess();
				}
				else if (ScoreloopManager.state == ScoreloopManager.eStateWriteFail)
				{
					emailAddressValid = false;
					lastEmailAddressUpdateFailed = true; // continue to use last good email address until we can re-determine state from Scoreloop.
					ScoreloopManager.setUserNameLocal(lastAttemptedUserName);
					genericFail();
				}						
				break;
			}
			case eStateUploadingScore:
			{
				if (ScoreloopManager.state == ScoreloopManager.eStateWriteSuccess)
				{
					scoreValid[currentUploadingLevel] = true;
					genericSuccess();
				}
				else if (ScoreloopManager.state == ScoreloopManager.eStateWriteFail)
				{
					genericFail();
				}
				break;
			}
			case eStateWaiting:
			{
				// read out what we have from scoreloop without starting a new operation
				if (ScoreloopManager.state == ScoreloopManager.eStateReading || ScoreloopManager.state == ScoreloopManager.eStateWriting || ScoreloopManager.state == ScoreloopManager.eStateTicking)
					break; // still busy: wait for its answer
				state = eStateReady;	
				if (ScoreloopManager.state != ScoreloopManager.eStateInvalid)
					ScoreloopManager.state = ScoreloopManager.eStateReady; // its answer is done with, ready for the next op
				if (readUserData())
				{
					popDialog(); // stop scoreloop window
					refreshLayout(); // update data
				}
				else
				{
					// this shouldn't happen
					setupDialogUnknownFailed();
				}
				break;
			}
			case eStateTicking:
			{
				if (ScoreloopManager.state == ScoreloopManager.eStateWriteSuccess)
				{
					genericSuccess();
				}
				else if (ScoreloopManager.state == ScoreloopManager.eStateWriteFail)
				{
					// tell scoreloop manager to get back to ready
					state = eStateReady;	
					// ScoreloopManager is put back to idle here, because genericSuccess() and
					// genericFail() are not used on this path.
					ScoreloopManager.state = ScoreloopManager.eStateReady;
					// stop working and tell user
					setupDialogConnectFailed();
				}
				break;
			}
		}
	}

	/**
	 * handle a successful action by the player
	 */
	private void genericSuccess()
	{
		state = eStateReady;	
		// ScoreloopManager must be put back to 1 before the data is read again. Otherwise the next
		// open() would see a busy manager.
		ScoreloopManager.state = ScoreloopManager.eStateReady;
		if (readUserData())
		{
			// update login name and address according to latest success
			popDialog(); // stop scoreloop window
			refreshLayout(); // update data
		}
		else
		{
			// this shouldn't happen
			setupDialogUnknownFailed();
		}
	}

	/**
	 * handle a failed action by the player
	 */
	private void genericFail()
	{
		state = eStateReady;	
		ScoreloopManager.state = ScoreloopManager.eStateReady; // ready again for next op 
		if (readUserData())
		{
			// can get data from scoreloop, but can't apply latest update.
			// this can happen if for example you're offline and try to change your name straight away
			setupDialogFailure(ScoreloopManager.failReason);
		}
		else
		{
			// this shouldn't happen
			setupDialogUnknownFailed();
		}
	}
	
	public void showKeyboard() 
	{
		keyboard.strText = keyboardText;
		keyboard.textEdit.textKey.setText(keyboardText);
		keyboard.layout();
		FrontEnd.instance.pushDialog(keyboard);
	}
	
	public void hideKeyboard(boolean cancel) 
	{
		// On cancel, keyboardText keeps the value it had before editing.
		if (!cancel)
			keyboardText = keyboard.strText;

		layout();
		FrontEnd.instance.popDialog();
	}
}
