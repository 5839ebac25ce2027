package com.dorbeno.j2me.game;

import android.content.Context;
import android.provider.Settings;

import com.android.vending.billing.MarketBillingService;
import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.elvalia.shark2.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The game's application: start-up, the sound table, persistence of options, hiscores and the
 * saved game, and market billing. The launcher activities (HungryShark) extend it.
 */
public class GameApp extends Application
{
	/**
	 * Built by init on the loading thread and null until then, like gameScreen and hiscoreTable.
	 */
	public static FrontEnd frontEnd = null;
	public static GameScreen gameScreen = null;
	static HiscoreTable hiscoreTable = null;

	/** True when a saved game from an earlier run can be continued. */
	public static boolean continueGameAvailable = false;

	/** True until init has finished loading; GameScreen.process does nothing meanwhile. */
	public static boolean isLoading = true;

	/**
	 * Set by init only after the purchase listener is in place.
	 */
	public static boolean billingAvailable = false;

	/** Market SKUs, indexed by the eIAP constants. */
	public static String[] iapKeyNames = { "mega_shark", "blood_bath", "treasure_map" };

	/** Buying needs at least this market app version. */
	private static final int[] cMinMarketVersion = { 2, 3, 4 };

	// One private file per record
	private static final String cOptionsFile = "options.dat";
	private static final String cHiscoresFile = "hiscores.dat";
	private static final String cSavedGameFile = "savegame.dat";

	/** Two levels, each with a local, today, country and global table (level*4 + type). */
	private static final int cNumHiscoreTables = 8;
	/**
	 * Default hiscores line up by index across names, scores and times; scores fall from 50000 to
	 * 1000 and times from 600 to 120 seconds.
	 */
	private static final String[] cDefaultNames = { "FINN", "CORAL", "MARLIN", "REEF", "KELP", "TIDE", "GILL", "BUBBLES" };
	private static final int[] cDefaultScores = { 50000, 40000, 30000, 20000, 10000, 5000, 2500, 1000 };
	/** Seconds */
	private static final int[] cDefaultTimes = { 600, 480, 420, 360, 300, 240, 180, 120 };

	/**
	 * Effects by the index the game plays them with (SoundBank.sfxPlay).
	 */
	private static final int[] cSfxFiles =
	{
		R.raw.blob_death,				// 0 blobfish eaten
		R.raw.explosion,				// 1 mine, dynamite, torpedo
		R.raw.man_scream,				// 2-3 men eaten
		R.raw.man_scream2,
		R.raw.chew_3,					// 4-9 fish eaten (5 also a mixed bite), anglerfish nip
		R.raw.chop_1,
		R.raw.nibble,
		R.raw.nibble2,
		R.raw.squelch3,
		R.raw.squelsh,
		R.raw.shark_choke,				// 10 jellyfish eaten (poison)
		R.raw.squelsh2,					// 11 blobfish multi-kill
		R.raw.woman_scream,				// 12-13 women eaten
		R.raw.woman_scream2,
		R.raw.button,					// 14 UI click
		R.raw.water_splish,				// 15 shark leaves the water
		R.raw.water_splish2,			// 16 things enter the water
		R.raw.level_up,					// 17 level up
		R.raw.boatpop_manscream,		// 18 big boat jolt throws the fisherman out
		R.raw.metal,					// 19 small boat jolt
		R.raw.multiplier_binge_bonus,	// 20 kill chain x2
		R.raw.multiplier_bonus,			// 21
		R.raw.multiplier_bonus_out,		// 22 kill chain ends
		R.raw.multiplier_chop_fest,		// 23 kill chain x4
		R.raw.multiplier_mega_munch,	// 24 kill chain x8
		R.raw.pelican_eatten_1,			// 25-26 pelican eaten
		R.raw.pelican_eatten_2,
		R.raw.penguin_eatten1,			// 27 penguin eaten
		R.raw.scuba_diver,				// 28 diver loop
		R.raw.scuba_death,				// 29 diver eaten
		R.raw.scuba_knife_attack,		// 30 diver stabs
		R.raw.metal2,					// 31 sunken item eaten, calibrate
		R.raw.water_rush,				// 32 boost
		R.raw.sub_loop,					// 33 sub loop
		R.raw.sub_smash,				// 34 sub destroyed
		R.raw.swimmer,					// 35 swimmers loop
		R.raw.torpidolauch,				// 36 torpedo fired
		R.raw.bonecrunch_1,				// 37 swimmer eaten
		R.raw.critical,					// 38 critical health loop
		R.raw.starving,					// 39 low health loop
		R.raw.moon_on_a_stick,			// 40 "moon on a stick" item
		R.raw.special_hidden_item,		// 41 all items found, best score
		R.raw.death,					// 42 shark dies
		R.raw.puffa_attack,				// 43 prickly blowfish
		R.raw.object_fall,				// 44 item lands on the game over screen
		R.raw.why,						// 45 rubber ring man eaten
		R.raw.crabgiant_attack,			// 46 giant crab attacks
		R.raw.crabgiant_death,			// 47 giant crab dies
		R.raw.crabgiant_walkfast,		// 48 giant crab walk loops
		R.raw.crabgiant_walknormal,		// 49
		R.raw.crabmedium_attack,		// 50 crab pinch
		R.raw.crabgiant_impact,			// 51 giant crab hurt
		R.raw.jetski_engine,			// 52 jet ski loop
		R.raw.sailfish_stab,			// 53 sailfish stab
		R.raw.seagull_die,				// 54 big bird eaten
		R.raw.seagull_squawk,			// 55 big bird arrives
		R.raw.crabmedium_walk,			// 56
		R.raw.stingray_impact,			// 57 giant crab snap, stingray sting
		R.raw.stingray_tailwhip,		// 58 stingray lunge
		R.raw.crabmedium_crunch,		// 59-61 crabs eaten
		R.raw.crabsmall_crunch2,
		R.raw.crabsmall_crunch3,
		R.raw.achievement_sound,		// 62 achievement
	};

	/**
	 * Run once by the loading thread. MIDlet.onResume calls startApp, which has nothing to do
	 * here, so it stays MIDlet's.
	 */
	public void init()
	{
		FixedPoint.startup();

		// Tracks and effects are played by their position in these arrays.
		SoundBank.musicSetFiles(new int[] { R.raw.menu_music, R.raw.underwater });
		SoundBank.sfxSetFiles(cSfxFiles);

		// Before FrontEnd.startup, whose hiscore screen reads the tables.
		hiscoreTable = new HiscoreTable(cNumHiscoreTables);
		// Any IOException, whether a missing file or a short read, ends in the defaults. They
		// overwrite whatever was read before the failure.
		if (!loadHiscores())
			makeDefaultHiscores();
		frontEnd = new FrontEnd();
		// Loaded before startup, which builds the option controls from these values.
		loadOptions();
		frontEnd.startup();
		// GameScreen uses FrontEnd's fonts, and the effects and water it finds through their
		// instances.
		new Effects();
		new Water();
		gameScreen = new GameScreen();

		// With checkOnly the file is only opened, so here this just records whether a saved game
		// exists.
		continueGameAvailable = loadGame(true);

		MarketBillingService.setListener(new MarketBillingService.Listener()
		{
			public void purchaseComplete(String sku)
			{
				// A purchase reported while no IAP screen exists is neither granted nor saved
				// here.
				if (FrontEnd.screenIAP != null)
				{
					FrontEnd.screenIAP.purchaseComplete(sku);
					// Written at once rather than left to the next pauseApp.
					saveOptions();
				}
			}
		});
		billingAvailable = MarketBillingService.checkBillingSupported();

		// isLoading is cleared last, once the title screen is current, so pauseApp and
		// GameScreen.process see only a fully built app.
		frontEnd.loadTitleScreen();
		BaseScreen.setCurrent(frontEnd);
		isLoading = false;
	}

	/**
	 * Saves everything, so that a game in play can be continued after a restart. The saved game
	 * is dropped when no game is in play, unless it is still waiting to be continued.
	 */
	public void pauseApp()
	{
		// Before init has loaded the records, saving would overwrite them with defaults.
		if (isLoading)
			return;

		// MIDlet.onPause pauses the game view only after this. Pausing it first stops its frames,
		// so the game is not saved in the middle of one.
		if (view != null)
			view.onPause();

		// Options are written every time; hiscores only when HiscoreTable.modified is set.
		saveOptions();
		saveHiscores();
		if (GameScreen.game.gameState == GameLogic.eStateGameplay)
			saveGame();
		else if (!continueGameAvailable)
			instance.deleteFile(cSavedGameFile);
	}

	public void initScoreloopManager()
	{
		ScoreloopManager.init(this, "YOUR_SCORELOOP_GAME_ID", "YOUR_SCORELOOP_GAME_SECRET");
	}

	public static void setAppLoading()
	{
		// Makes pauseApp skip saving and GameScreen.process idle until init clears it again.
		isLoading = true;
	}

	/**
	 * n in decimal, padded on the left with pad to width characters.
	 */
	public static String formatNumber(int n, int width, char pad)
	{
		// Examples: formatNumber(42, 5, '0') gives "00042". A number wider than width is not cut,
		// so formatNumber(123456, 4, ' ') gives "123456".
		String digits = Integer.toString(n);
		StringBuffer buffer = new StringBuffer();
		for (int i = digits.length(); i < width; i++)
			buffer.append(pad);
		return buffer.append(digits).toString();
	}

	/**
	 * No count is stored, so the reader must pass an array of the same length, read in the same
	 * order.
	 */
	public static void outputStreamWriteIntArray(DataOutputStream out, int[] values) throws IOException
	{
		for (int i = 0; i < values.length; i++)
			out.writeInt(values[i]);
	}

	public static void inputStreamReadIntArray(DataInputStream in, int[] values) throws IOException
	{
		for (int i = 0; i < values.length; i++)
			values[i] = in.readInt();
	}

	////////////////////////////////////////////////////////////////////////////
	// Persistence: one file per record in the app's private storage. The methods are synchronized
	// because the frame thread and the UI thread both save.
	////////////////////////////////////////////////////////////////////////////

	private static DataOutputStream openRecordOutput(String name) throws IOException
	{
		// MODE_PRIVATE replaces any earlier file of that name.
		return new DataOutputStream(new BufferedOutputStream(instance.openFileOutput(name, Context.MODE_PRIVATE)));
	}

	private static DataInputStream openRecordInput(String name) throws IOException
	{
		// A record never saved throws FileNotFoundException, an IOException, which the loaders
		// treat as no record.
		return new DataInputStream(new BufferedInputStream(instance.openFileInput(name)));
	}

	public static synchronized void saveOptions()
	{
		try
		{
			DataOutputStream out = openRecordOutput(cOptionsFile);
			frontEnd.saveOptions(out);
			// close flushes the buffered bytes; without it the file can be left short or empty.
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private static synchronized void loadOptions()
	{
		try
		{
			DataInputStream in = openRecordInput(cOptionsFile);
			// Any IOException, a missing file or a short read, falls back to defaultOptions.
			frontEnd.loadOptions(in);
			in.close();
		}
		catch (IOException e)
		{
			// no options saved yet
			frontEnd.defaultOptions();
		}
	}

	private static synchronized void saveHiscores()
	{
		// Skips the write when nothing has changed since the last load or save.
		if (!HiscoreTable.modified)
			return;
		try
		{
			DataOutputStream out = openRecordOutput(cHiscoresFile);
			hiscoreTable.saveHiscores(out);
			out.close();
			// Cleared only after a successful close, so a failed write is tried again on the next
			// save.
			HiscoreTable.modified = false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when no complete hiscores are saved.
	 */
	private static synchronized boolean loadHiscores()
	{
		try
		{
			DataInputStream in = openRecordInput(cHiscoresFile);
			try
			{
				hiscoreTable.loadHiscores(in);
			}
			finally
			{
				in.close();
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private static void makeDefaultHiscores()
	{
		// Every table is given the same cDefaultScores and cDefaultTimes array references.
		int[][] scores = new int[cNumHiscoreTables][];
		int[][] times = new int[cNumHiscoreTables][];
		for (int t = 0; t < cNumHiscoreTables; t++)
		{
			scores[t] = cDefaultScores;
			times[t] = cDefaultTimes;
		}
		hiscoreTable.makeDefaultTable(cNumHiscoreTables, cDefaultNames, scores, times);
	}

	public static void resetHiscores()
	{
		makeDefaultHiscores();
		saveHiscores();
	}

	private static synchronized void saveGame()
	{
		try
		{
			DataOutputStream out = openRecordOutput(cSavedGameFile);
			// Screen state comes first, then the game state; loadGame reads them back in this
			// order.
			gameScreen.saveGame(out);
			GameScreen.game.saveState(out);
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Loads the saved game into the freshly reset game, or with checkOnly only looks for one.
	 * Returns false when there is no saved game.
	 */
	public static synchronized boolean loadGame(boolean checkOnly)
	{
		try
		{
			DataInputStream in = openRecordInput(cSavedGameFile);
			try
			{
				// Reaching this point at all proves the file exists, which is all checkOnly needs.
				if (!checkOnly)
				{
					gameScreen.loadGame(in);
					GameScreen.game.loadState(in);
				}
			}
			finally
			{
				in.close();
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Market
	////////////////////////////////////////////////////////////////////////////

	public static String getMarketLink()
	{
		return "market://details?id=" + strResourcePackage;
	}

	/** The sequel's page: this build's package with part 3 in place of part 2. */
	public static String getMarketLinkPart3()
	{
		return "market://details?id=" + strResourcePackage.replace( '2', '3' );
	}

	/**
	 * Returns 0 when the purchase was submitted to the market, -1 when the market app is older
	 * than 2.3.4, -2 in airplane mode and 1 when the market refused the request. The result
	 * arrives later through the billing listener set in init.
	 */
	public static int tryBuyItem(int item)
	{
		// A null or unparsable market version also counts as too old.
		if (!isVersionAtLeast(marketVersion, cMinMarketVersion))
			return -1;
		// Defaults to 0, so a device without the setting counts as not in airplane mode.
		if (Settings.System.getInt(instance.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0)
			return -2;
		// item indexes iapKeyNames and must be 0 to 2.
		return MarketBillingService.requestPurchase(iapKeyNames[item]) ? 0 : 1;
	}

	/**
	 * Grants every purchase the market reports as owned, then tells IAPScreen how many there
	 * were (-1 on an error).
	 */
	public static void restorePurchases()
	{
		String[] skus = MarketBillingService.restoreTransactions();
		// Null means the market query failed; it is reported as -1.
		if (skus == null)
		{
			FrontEnd.screenIAP.purchasesRestored(-1);
			return;
		}
		for (int i = 0; i < skus.length; i++)
			FrontEnd.screenIAP.purchaseComplete(skus[i]);
		// Options are saved only when at least one purchase was granted.
		if (skus.length > 0)
			saveOptions();
		FrontEnd.screenIAP.purchasesRestored(skus.length);
	}

	/**
	 * Compares a dotted version name such as "2.3.6" or "3.1.1-beta" part by part with minimum.
	 */
	private static boolean isVersionAtLeast(String version, int[] minimum)
	{
		if (version == null)
			return false;
		// Examples: "3.1.1-beta" gives 3, 1, 1 and passes on its first part, since 3 > 2. "2.3"
		// gives 2, 3, 0 and fails, since 0 < 4. "2.3.4" is equal and passes. Parts beyond minimum
		// are ignored.
		String[] parts = version.split("\\.");
		for (int i = 0; i < minimum.length; i++)
		{
			int n = 0;
			if (i < parts.length)
			{
				String part = parts[i];
				// Only leading digits count: "1-beta" reads as 1, and a part with no leading digit
				// reads as 0.
				for (int c = 0; c < part.length() && Character.isDigit(part.charAt(c)); c++)
					n = n * 10 + (part.charAt(c) - '0');
			}
			if (n != minimum[i])
				return n > minimum[i];
		}
		return true;
	}
}
