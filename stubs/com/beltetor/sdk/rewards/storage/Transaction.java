// Stand-in for the GetJar rewards SDK's coin ledger entry (here under com.beltetor.sdk), which no
// registry serves: one row of StorageManager's transactionData table.
package com.beltetor.sdk.rewards.storage;

import java.util.UUID;

public class Transaction {
	/** DOWNLOAD earns coins (delta >= 0), PURCHASE spends them (delta <= 0), TRUNCATE sums pruned rows. */
	public enum TransactionTypes {
		DOWNLOAD, PURCHASE, TRUNCATE
	}

	private final UUID transactionID;
	private final long sourceTimeStamp;
	private final String sourcePackageName;
	private final TransactionTypes transactionType;
	private final int coinDelta;
	private final String packageNameOrProductID;
	private final boolean logged;

	public Transaction(UUID transactionID, long sourceTimeStamp, String sourcePackageName, TransactionTypes transactionType, int coinDelta, String packageNameOrProductID, boolean logged) {
		this.transactionID = transactionID;
		this.sourceTimeStamp = sourceTimeStamp;
		this.sourcePackageName = sourcePackageName;
		this.transactionType = transactionType;
		this.coinDelta = coinDelta;
		this.packageNameOrProductID = packageNameOrProductID;
		this.logged = logged;
	}

	public UUID getTransactionID() {
		return transactionID;
	}

	public long getSourceTimeStamp() {
		return sourceTimeStamp;
	}

	public String getSourcePackageName() {
		return sourcePackageName;
	}

	public TransactionTypes getTransactionType() {
		return transactionType;
	}

	public int getCoinDelta() {
		return coinDelta;
	}

	public String getPackageNameOrProductID() {
		return packageNameOrProductID;
	}

	public boolean getLogged() {
		return logged;
	}
}
