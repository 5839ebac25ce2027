/*
 * Drives the game to the upgrades screen and checks three things: cheat 1 counts as bought only
 * once the market completes "blood_bath"; Earn grants cheat 0 only after coins are in the rewards
 * ledger; and Restore reports success. The steps share static state (FrontEnd.instance,
 * ScreenStack.currentDialog, FlurryAgent.events), so their order matters.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.MarketBillingService;
import com.beltetor.sdk.rewards.storage.StorageManager;
import com.beltetor.sdk.rewards.storage.Transaction;
import com.dorbeno.j2me.lib.gui.layout.ScreenStack;
import com.elvalia.shark2.HungryShark;
import com.flurry.android.FlurryAgent;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 7: the upgrades screen's Buy, Earn, Restore and toggles. */
@RunWith(HostRunner.class)
public class UpgradesTest {
	@Test
	public void buyAndEarnGrantOnlyWhatIsPaidAndRestoreFindsWhatWasBought() throws Exception {
		Host host = new Host(HungryShark.class).start();
		Menus.reach(host, "menuMain");
		Menus.tap(host, Menus.cPlay);
		Menus.reach(host, "screenIAP");
		FrontEnd fe = FrontEnd.instance;

		host.tap(IAPScreen.ctrlBloodButton);
		assertSame("not bought: the buy dialog", IAPScreen.buyDialog, ScreenStack.currentDialog);
		host.tap(IAPScreen.ctrlBuy);
		host.frames(30);
		// Buy only sends the request; the cheat stays unbought until the completion on the next
		// line.
		assertFalse("the market has not completed the purchase", fe.isCheatBought(1));
		MarketBillingService.completePurchase("blood_bath");
		assertTrue("a completed purchase is bought and on", fe.isCheatBought(1) && fe.isCheatEnabled(1));
		host.tap(IAPScreen.ctrlBloodButton);
		// Once bought, the same button toggles the cheat off and on instead of opening the buy
		// dialog.
		assertFalse("toggled off", fe.isCheatEnabled(1));
		host.tap(IAPScreen.ctrlBloodButton);
		assertTrue("toggled on", fe.isCheatEnabled(1));

		// No coins have been added yet, so the reward page can't pay and answers "Failed".
		earnMegaShark(host, "Failed");
		assertFalse("no coins, no upgrade", fe.isCheatBought(0));
		StorageManager ledger = new StorageManager(host.activity);
		String pkg = host.activity.getPackageName();
		// A DOWNLOAD row adds 240 coins. The total is checked to be 0 afterwards, so the upgrade
		// must cost exactly these 240 coins.
		ledger.addTransaction(new Transaction(UUID.randomUUID(), System.currentTimeMillis(), pkg, Transaction.TransactionTypes.DOWNLOAD, 240, pkg, false));
		earnMegaShark(host, "Success");
		assertTrue("paid from the ledger", fe.isCheatBought(0) && fe.isCheatEnabled(0));
		assertEquals("the cost is taken", 0, ledger.getCoinTotal());
		ledger.close();

		host.tap(IAPScreen.ctrlRestore);
		host.tap(IAPScreen.ctrlRestoreYes);
		assertSame(IAPScreen.errorDialog, ScreenStack.currentDialog);
		assertTrue(Menus.text(IAPScreen.errorDialog), Menus.text(IAPScreen.errorDialog).contains("Your purchases were restored."));
	}

	/** Mega Shark, Earn, and Earn again on the GetJar dialog: the rewards page's answer is logged. */
	private static void earnMegaShark(Host host, String answer) {
		// The event count is noted first, so the new answer is found at index logged whatever was
		// logged before.
		int logged = FlurryAgent.events.size();
		host.tap(IAPScreen.ctrlSizeButton);
		host.tap(IAPScreen.ctrlEarn);
		assertSame("the GetJar dialog", IAPScreen.earnDialog, ScreenStack.currentDialog);
		host.tap(IAPScreen.ctrlEarn);
		assertEquals("one answer logged", logged + 1, FlurryAgent.events.size());
		FlurryAgent.Event e = FlurryAgent.events.get(logged);
		assertEquals("Upgrades", e.id);
		assertEquals(answer, e.params.get("Earn through GetJar"));
	}
}
