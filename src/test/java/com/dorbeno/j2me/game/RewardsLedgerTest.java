package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.beltetor.sdk.GetJarManager;
import com.beltetor.sdk.rewards.RewardPage;
import com.beltetor.sdk.rewards.RewardPageListener;
import com.beltetor.sdk.rewards.storage.StorageManager;
import com.beltetor.sdk.rewards.storage.Transaction;
import com.beltetor.sdk.rewards.storage.Transaction.TransactionTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The rewards ledger's rules (StorageManager) and a reward page paying from it. */
@RunWith(HostRunner.class)
public class RewardsLedgerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static Transaction row(TransactionTypes type, int delta) {
		return new Transaction(UUID.randomUUID(), System.currentTimeMillis(), "com.elvalia.shark2", type, delta, "com.example.app", false);
	}

	private static void refused(StorageManager ledger, TransactionTypes type, int delta) {
		int before = ledger.getCoinTotal();
		try {
			ledger.addTransaction(row(type, delta));
			fail(type + " " + delta + " was accepted");
		} catch (IllegalStateException expected) {
			assertEquals(type + " " + delta + " left the total alone", before, ledger.getCoinTotal());
		}
	}

	@Test
	public void depositsRaiseTheTotalWithinTheirRules() {
		StorageManager ledger = new StorageManager(context);
		Transaction first = row(TransactionTypes.DOWNLOAD, 300);
		assertTrue(ledger.addTransaction(first));
		assertEquals(300, ledger.getCoinTotal());
		assertTrue("a stored id is accepted again", ledger.addTransaction(first));
		assertEquals("but not counted twice", 300, ledger.getCoinTotal());
		refused(ledger, TransactionTypes.DOWNLOAD, -5);
		refused(ledger, TransactionTypes.PURCHASE, 5);
		assertTrue(ledger.addTransaction(row(TransactionTypes.DOWNLOAD, 200)));
		assertTrue("a total of exactly 500 still takes a deposit", ledger.addTransaction(row(TransactionTypes.DOWNLOAD, 1)));
		refused(ledger, TransactionTypes.DOWNLOAD, 1);
		assertTrue("spending is allowed over 500", ledger.addTransaction(row(TransactionTypes.PURCHASE, -1)));
		assertEquals(500, ledger.getCoinTotal());
		ledger.close();
	}

	@Test
	public void aRewardPagePaysOnlyWhatTheLedgerCovers() {
		List<String> heard = new ArrayList<>();
		RewardPage page = new RewardPage(GetJarManager.register(context, "app", "token"));
		page.addListener(new RewardPageListener() {
			public void onPageOpen() {
			}

			public void onPageClose() {
			}

			public void onPageCanceled() {
				heard.add("canceled");
			}

			public void onRewardSelected() {
			}

			public void onPurchaseSucceeded(String productId, int cost, String transactionId) {
				heard.add("paid " + productId + " " + cost + " " + transactionId);
			}

			public void onPurchaseFailed(String productId, int cost) {
				heard.add("unpaid " + productId + " " + cost);
			}
		});
		StorageManager ledger = new StorageManager(context);
		ledger.addTransaction(row(TransactionTypes.DOWNLOAD, 49));
		page.showPage("23415", "Mega Shark", "", 50);
		Host.idle();
		assertEquals("[unpaid 23415 50]", heard.toString());
		assertEquals("nothing spent", 49, ledger.getCoinTotal());

		ledger.addTransaction(row(TransactionTypes.DOWNLOAD, 1));
		heard.clear();
		page.showPage("23415", "Mega Shark", "", 50);
		Host.idle();
		assertEquals(0, ledger.getCoinTotal());
		Transaction purchase = ledger.loadAllTransactions().stream().filter(t -> t.getTransactionType() == TransactionTypes.PURCHASE).findFirst().get();
		assertEquals("-50 for 23415", purchase.getCoinDelta() + " for " + purchase.getPackageNameOrProductID());
		assertEquals("[paid 23415 50 " + purchase.getTransactionID() + "]", heard.toString());
		ledger.close();
	}
}
