/*
 * Receives reward-page callbacks. A successful purchase unlocks and enables the matching game
 * item, deducts its required credit, refreshes the purchase screen's buttons and logs an analytics
 * event. Cancel and failure only log, and the open, close and selection callbacks do nothing.
 */
package com.beltetor;

import android.content.Context;

import com.beltetor.sdk.rewards.RewardPageListener;
import com.dorbeno.j2me.game.FrontEnd;
import com.dorbeno.j2me.game.GameApp;

import javax.microedition.midlet.MIDlet;

public class RewardPageListenerImpl  implements RewardPageListener{
    
    private Context _context = null;
    
    public RewardPageListenerImpl(Context context) {
            this._context = context;
    }

	@Override
	public void onPageOpen() {
	}

	@Override
	public void onPageClose() {

	}

	@Override
	public void onPageCanceled() {
		MIDlet.flurryLog("Upgrades", "Earn through GetJar", "Failed: User cancelled");
	}

	@Override
	public void onRewardSelected() {

	}

	@Override
	public void onPurchaseSucceeded(String theProductId, int theProductCost,
			String theTransactionId) {
		int iapItem = GameApp.getIAPEnumFromProductID( theProductId );
		
		// A result of -1 means no matching item, so nothing is unlocked or charged, but the
		// success event below is still logged.
		if( iapItem != -1 )
		{
			GameApp.frontEnd.setCheatBought(iapItem);
			GameApp.frontEnd.setCheatEnabled(iapItem, true);
			FrontEnd.instance.addCredit( -FrontEnd.instance.getRequiredCredit(iapItem) );
			FrontEnd.screenIAP.updateButtons();
		}
		
		MIDlet.flurryLog("Upgrades", "Earn through GetJar", "Success");

	}

	@Override
	public void onPurchaseFailed(String theProductId, int theProductCost) {
		MIDlet.flurryLog("Upgrades", "Earn through GetJar", "Failed");
	}
}
