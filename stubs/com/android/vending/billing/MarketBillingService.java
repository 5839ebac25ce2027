/*
 * Stand-in for the Android Market in-app billing service (com.android.vending.billing), which runs
 * inside the Market app, outside this program. It answers as a market where nothing has been paid:
 * billing is supported, a purchase request is accepted but never completed, and a restore returns
 * the purchases completed so far. Only a test's own call to completePurchase(sku) completes one.
 */
package com.android.vending.billing;

import java.util.LinkedHashSet;
import java.util.Set;

public class MarketBillingService
{
	/**
	 * Receives the market's answer to a purchase request.
	 */
	public interface Listener
	{
		/** The market has completed the purchase of sku. */
		void purchaseComplete(String sku);
	}

	private static Listener listener = null;

	/** The SKUs the user owns, in the order bought. */
	private static final Set<String> owned = new LinkedHashSet<String>();

	public static void setListener(Listener aListener)
	{
		listener = aListener;
	}

	public static boolean checkBillingSupported()
	{
		return true;
	}

	/**
	 * Returns true when the request is accepted. The stand-in never completes it by itself.
	 */
	public static boolean requestPurchase(String sku)
	{
		return true;
	}

	/**
	 * Returns the SKUs the user owns, or null on an error.
	 */
	public static synchronized String[] restoreTransactions()
	{
		return owned.toArray(new String[owned.size()]);
	}

	/**
	 * For tests only: the market completes the purchase of sku, keeps it as owned and tells the
	 * listener, on the caller's thread.
	 */
	public static void completePurchase(String sku)
	{
		synchronized (MarketBillingService.class)
		{
			owned.add(sku);
		}
		if (listener != null)
			listener.purchaseComplete(sku);
	}
}
