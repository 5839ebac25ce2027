// Stand-in for the GetJar rewards SDK's RewardPageListener (here under com.beltetor.sdk), which no
// registry serves: told what happened on a reward page.
package com.beltetor.sdk.rewards;

public interface RewardPageListener {
	void onPageOpen();

	void onPageClose();

	void onPageCanceled();

	void onRewardSelected();

	void onPurchaseSucceeded(String productId, int cost, String transactionId);

	void onPurchaseFailed(String productId, int cost);
}
