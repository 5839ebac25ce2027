// Stand-in for the GetJar rewards SDK's RewardPage (here under com.beltetor.sdk), which no
// registry serves: a page offering a product for coins. It answers on the main looper, after
// showPage has returned, and pays only from the coins in StorageManager's ledger: with enough
// coins it writes a PURCHASE row of -cost and reports success with that row's id; otherwise it
// reports the purchase failed. There is no way to earn coins from this page.
package com.beltetor.sdk.rewards;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beltetor.sdk.GetJarContext;
import com.beltetor.sdk.rewards.storage.StorageManager;
import com.beltetor.sdk.rewards.storage.Transaction;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class RewardPage {
	private final GetJarContext context;
	private final List<RewardPageListener> listeners = new CopyOnWriteArrayList<RewardPageListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The page shown and not yet answered, if any. */
	private Runnable openPage;

	public RewardPage(GetJarContext context) {
		this.context = context;
	}

	public void addListener(RewardPageListener listener) {
		listeners.add(listener);
	}

	public void removeListener(RewardPageListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Offers the product; the listeners are told onPageOpen, then onPurchaseSucceeded or
	 * onPurchaseFailed, then onPageClose. A page not yet answered is replaced as if dismissed.
	 */
	public synchronized void showPage(final String productId, String name, String description, final int cost) {
		dismiss();
		openPage = new Runnable() {
			@Override
			public void run() {
				synchronized (RewardPage.this) {
					if (openPage != this) {
						return;
					}
					openPage = null;
				}
				for (RewardPageListener listener : listeners) {
					listener.onPageOpen();
				}
				String transactionId = pay(productId, cost);
				for (RewardPageListener listener : listeners) {
					if (transactionId != null) {
						listener.onPurchaseSucceeded(productId, cost, transactionId);
					} else {
						listener.onPurchaseFailed(productId, cost);
					}
				}
				for (RewardPageListener listener : listeners) {
					listener.onPageClose();
				}
			}
		};
		handler.post(openPage);
	}

	/** Closes a page not yet answered; the listeners still added are told onPageCanceled. */
	public synchronized void dismiss() {
		if (openPage != null) {
			handler.removeCallbacks(openPage);
			openPage = null;
			for (RewardPageListener listener : listeners) {
				listener.onPageCanceled();
			}
		}
	}

	/**
	 * Spends cost coins from the ledger on the product. Returns the PURCHASE row's transaction id,
	 * or null when the product has no id or no positive cost, the coins do not cover it, or the
	 * ledger cannot be used.
	 */
	private String pay(String productId, int cost) {
		if (productId == null || productId.length() == 0 || cost <= 0) {
			return null;
		}
		Context androidContext = context.getAndroidContext();
		StorageManager ledger = null;
		try {
			ledger = new StorageManager(androidContext);
			if (ledger.getCoinTotal() < cost) {
				return null;
			}
			UUID id = UUID.randomUUID();
			Transaction purchase = new Transaction(id, System.currentTimeMillis(), androidContext.getPackageName(),
					Transaction.TransactionTypes.PURCHASE, -cost, productId, false);
			return ledger.addTransaction(purchase) ? id.toString() : null;
		} catch (RuntimeException e) {
			return null;
		} finally {
			if (ledger != null) {
				ledger.close();
			}
		}
	}
}
