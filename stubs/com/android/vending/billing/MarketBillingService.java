/*
 * Stand-in for the Android Market in-app billing service (com.android.vending.billing), which runs
 * inside the Market app, outside this program. It answers as a market where nothing has been paid:
 * billing is supported, a purchase request is accepted but never completed, and a restore finds
 * nothing. Only a test's own call to completePurchase(sku) completes a purchase.
 */
package com.android.vending.billing;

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
	 * Returns the SKUs the user owns, or null on an error. Nothing has been paid, so it is empty.
	 */
	public static String[] restoreTransactions()
	{
		return new String[0];
	}

	/**
	 * For tests only: the market completes the purchase of sku and tells the listener, on the
	 * caller's thread.
	 */
	public static void completePurchase(String sku)
	{
		if (listener != null)
			listener.purchaseComplete(sku);
	}
}
