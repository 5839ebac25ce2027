/*
 * Walks from the main menu to the upgrades screen and buys the map upgrade, finishing the purchase
 * through MarketBillingService. It then checks that the upgrade is both bought and enabled, starts
 * play past calibration, and taps the in-game map control to reach the map screen.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.MarketBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 8: with the treasure map bought and enabled, the in-game map button opens the map. */
@RunWith(HostRunner.class)
public class MapTest {
	@Test
	public void theBoughtMapOpensInPlay() throws Exception {
		Host host = PlayTest.host();
		PlayTest.upgrades(host);
		host.tap(IAPScreen.ctrlIAPMap);
		host.tap(IAPScreen.ctrlBuy);
		// Index 2 is used for both the purchase key and the bought and enabled checks, so both
		// refer to the same upgrade.
		MarketBillingService.completePurchase(GameApp.iapKeyNames[2]);
		assertTrue("bought and enabled", FrontEnd.instance.isCheatBought(2) && FrontEnd.instance.isCheatEnabled(2));
		host.frames(10);
		host.tap(IAPScreen.ctrlPlay);
		PlayTest.calibrate(host);
		host.frames(1);
		assertFalse("the map button shows in play", GameScreen.ctrlMap.hidden);
		host.tap(GameScreen.ctrlMap);
		assertTrue(host.screen(), host.framesUntil("screenMap", 100));
	}
}
