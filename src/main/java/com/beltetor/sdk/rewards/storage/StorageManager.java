package com.beltetor.sdk.rewards.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * This class is responsible for storing all the coins earnings data.
 */
public class StorageManager extends SQLiteOpenHelper {
	protected static final String DATABASE_NAME = "GetJarRewardsDB";
	protected static final int DATABASE_VERSION = 1;
	
	private SQLiteDatabase _database;
	
	protected static final String DB_TABLE_NAME_PACKAGENAMES = "packageNameData";
	private static final String DB_TABLE_CREATE_SQL_PACKAGENAMES = 
			"CREATE TABLE IF NOT EXISTS " + DB_TABLE_NAME_PACKAGENAMES + " (" +
				"packageName TEXT NOT NULL PRIMARY KEY, " +
				"timeStamp INTEGER NOT NULL ); ";
	
	protected static final String DB_TABLE_NAME_TRANSACTIONS = "transactionData";
	private static final String DB_TABLE_CREATE_SQL_TRANSACTIONS = 
			"CREATE TABLE IF NOT EXISTS " + DB_TABLE_NAME_TRANSACTIONS + " (" +
				"transactionID CHARACTER(36) PRIMARY KEY, " +
				"sourceTimeStamp INTEGER NOT NULL, " +
				"sourcePackageName TEXT NOT NULL, " +
				"transactionType VARCHAR(10) NOT NULL, " +
				"coinDelta INTEGER NOT NULL, " +
				"packageNameOrProductID TEXT NOT NULL, " +
				"logged TINYINT NOT NULL DEFAULT 0); ";
	// execSQL runs one statement at a time, so each index has a command of its own.
	private static final String DB_INDEX_CREATE_SQL_SOURCETIMESTAMP =
			"CREATE INDEX index_sourceTimeStamp ON " + DB_TABLE_NAME_TRANSACTIONS + " (sourceTimeStamp); ";
	private static final String DB_INDEX_CREATE_SQL_SOURCEPACKAGENAME =
			"CREATE INDEX index_sourcePackageName ON " + DB_TABLE_NAME_TRANSACTIONS + " (sourcePackageName);";
	
	private static final String SQL_COIN_SUM = String.format("SELECT sum(coinDelta) FROM %1$s", DB_TABLE_NAME_TRANSACTIONS);
	private static final String SQL_TRANSACTION_COUNT = String.format("SELECT count(*) FROM %1$s", DB_TABLE_NAME_TRANSACTIONS);
	private static final String SQL_PACKAGENAME_COUNT = String.format("SELECT count(*) FROM %1$s", DB_TABLE_NAME_PACKAGENAMES);
	private static final String SQL_CHECK_FOR_TRANSACTION_ID = String.format("SELECT count(*) FROM %1$s WHERE transactionID = ?", DB_TABLE_NAME_TRANSACTIONS);
	private static final String SQL_CHECK_FOR_PACKAGE_NAME = String.format("SELECT count(*) FROM %1$s WHERE packageName = ?", DB_TABLE_NAME_PACKAGENAMES);
	
	private static final String[] DB_TABLE_NAMES = {
		DB_TABLE_NAME_TRANSACTIONS,
		DB_TABLE_NAME_PACKAGENAMES,
	};
	private static final String[] DB_CREATE_TABLE_COMMANDS = {
		DB_TABLE_CREATE_SQL_TRANSACTIONS,
		DB_INDEX_CREATE_SQL_SOURCETIMESTAMP,
		DB_INDEX_CREATE_SQL_SOURCEPACKAGENAME,
		DB_TABLE_CREATE_SQL_PACKAGENAMES,
	};
	
	/**
	 * Creates the storage manager and opens its writable database
	 * 
	 * @param context
	 */
	public StorageManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		/* Try to open a writable database, if it is temporarily inaccessible, retry a limited number of times */
		boolean openDatabaseSuccessful = false;
		// The loop gives up after 11 failed attempts, spaced 4 seconds apart, and rethrows the
		// last SQLiteException to the caller.
		int dbOpenAttempts = 0;
		
		while (!openDatabaseSuccessful) {
			try {
				this._database = this.getWritableDatabase();
				
				openDatabaseSuccessful = true;
				
			} catch (SQLiteException sqle) {
				openDatabaseSuccessful = false;
				
				dbOpenAttempts++;
				
				if (dbOpenAttempts > 10) {
					throw sqle;
				}
				
				Log.d("GetJar SDK", "Opening DB failed, trying again...", sqle);
				
				try {
					// An interrupt only shortens the wait and does not stop the retries.
					Thread.sleep(4000L);
				} catch (InterruptedException intE) {
					/* do nothing */
				}
			}
		}
	}
	
	/**
	 * Returns the path to the database manged by the StorageManager
	 * 
	 * @return
	 */
	public String getDBPath() {
		return this._database.getPath();
	}
	
	/**
	 * Closes the storage manager and its database
	 */
	@Override
	public void close() {
		// The helper is closed first, then the database handle opened in the constructor.
		super.close();
		
		this._database.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String command : DB_CREATE_TABLE_COMMANDS) {
			db.execSQL(command);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and recreates them, so all stored coins and package
		// names are lost.
		Log.i("GetJar SDK", String.format("Upgrading database from version %1$s to %2$s, which will destroy all old data", oldVersion, newVersion));
		
		for (String tableName : DB_TABLE_NAMES) {
			db.execSQL(String.format("DROP TABLE IF EXISTS %1$s", tableName));
		}
		
		this.onCreate(db);
	}

	/**
	 * Returns a list of all transactions that are persisted on Android
	 * 
	 * @return
	 */
	public List<Transaction> loadAllTransactions() {
		List<Transaction> transactionList = new ArrayList<Transaction>();

		Cursor results = this._database.query(DB_TABLE_NAME_TRANSACTIONS, null, null, null, null, null, "sourceTimeStamp DESC");
		
		try {
			while (results.moveToNext()) {
				// Column indices follow the column order in the CREATE TABLE statement. Reordering
				// the schema would break this mapping. The loaders also throw if a stored
				// transactionID is not a valid UUID or a transactionType is not a TransactionTypes
				// constant.
				transactionList.add(new Transaction(
						UUID.fromString(results.getString(0)), 
						results.getLong(1), 
						results.getString(2), 
						Transaction.TransactionTypes.valueOf(results.getString(3)), 
						results.getInt(4), 
						results.getString(5), 
						results.getInt(6) == 1));
			}
		} finally {
			try {
				results.close();
			} catch (Throwable t) {
				/* do nothing */
			}
		}
		
		return transactionList;
	}
	
	/**
	 * Returns a list of all nonlogged transactions associated with the package name
	 * 
	 * @param packageName
	 * @return
	 */
	public List<Transaction> loadNonLoggedTransactions(String packageName) {
		// Only unlogged rows whose source package matches exactly are returned, newest first.
		if (packageName == null || packageName.length() <= 0) {
			throw new IllegalArgumentException("'packageName' can not be null or empty");
		}
		
		List<Transaction> transactionList = new ArrayList<Transaction>();
	
		/* Only return results where logged==0 and sourcePackageName matches the input */
		Cursor results = this._database.query(DB_TABLE_NAME_TRANSACTIONS, null, "logged=0 AND sourcePackageName=?", new String[] { packageName }, null, null, "sourceTimeStamp DESC");
		
		try {
			while (results.moveToNext()) {
				transactionList.add(new Transaction(
						UUID.fromString(results.getString(0)), 
						results.getLong(1), 
						results.getString(2), 
						Transaction.TransactionTypes.valueOf(results.getString(3)), 
						results.getInt(4), 
						results.getString(5), 
						results.getInt(6) == 1));
			}
		} finally {
			try {
				results.close();
			} catch (Throwable t) {
				/* do nothing */
			}
		}
		
		return transactionList;
	}
	
	/**
	 * Marks the input record as logged
	 * 
	 * @param transaction
	 */
	public void setTransactionAsLogged(Transaction transaction) {
		if (transaction == null) {
			throw new IllegalArgumentException("'transaction' can not be null");
		}
		
		ContentValues values = new ContentValues();
		
		values.put("logged", 1);
		
		/* Only update if the pkey matches the transaction pkey */
		this._database.update(StorageManager.DB_TABLE_NAME_TRANSACTIONS, values, "transactionID=?", new String[] { transaction.getTransactionID().toString() });
	}
	
	/**
	 * Inserts the input into Android's storage. If the input exists in Android's storage then nothing is done. If
	 * there is a problem then an error will be reported. Returns TRUE only if the 
	 * transaction was added successfully, or was already present in Android storage.
	 * 
	 * @param transaction
	 * @return
	 */
	public boolean addTransaction(Transaction transaction) {
		boolean result = false;
		
		if (transaction == null) {
			throw new IllegalArgumentException("'transaction' can not be NULL");
		}
		
		// The existence check runs before the field checks. An ID that is already stored returns
		// true without validating the rest of the transaction. A null ID throws from
		// checkForTransaction, not from the check below.
		if (this.checkForTransaction(transaction.getTransactionID())) {
			/* If the input transaction exists in Android storage then return TRUE because the
			 * desired result (that the transaction is in storage) is true */
			result = true;
		} else {
			if (transaction.getTransactionID() == null) {
				throw new IllegalArgumentException("TransactionID can not be NULL");
			}
			
			if (transaction.getSourcePackageName() == null) {
				throw new IllegalArgumentException("SourcePackageName can not be NULL");
			}
			
			if (transaction.getTransactionType() == null) {
				throw new IllegalArgumentException("TransactionType can not be NULL");
			}
			
			// A DOWNLOAD must have a delta of zero or more, and a PURCHASE must have a delta of
			// zero or less.
			if (transaction.getTransactionType() == Transaction.TransactionTypes.DOWNLOAD && transaction.getCoinDelta() < 0) {
				throw new IllegalStateException("A transaction of type DOWNLOAD cannot have a negative coin delta");
			}
			
			if (transaction.getTransactionType() == Transaction.TransactionTypes.PURCHASE && transaction.getCoinDelta() > 0) {
				throw new IllegalStateException("A transaction of type PURCHASE cannot have a positive coin delta");
			}
			
			if (transaction.getPackageNameOrProductID() == null) {
				throw new IllegalArgumentException("PackageNameOrProductID can not be NULL");
			}
			
			// Only positive deltas are capped. Spending is always allowed, and a deposit is
			// refused only when the current total is already above 500. A total of exactly 500
			// still accepts one more deposit, which can push the total above 500. A TRUNCATE row
			// only carries the sum of the rows it replaces, so it is not capped.
			if (transaction.getTransactionType() != Transaction.TransactionTypes.TRUNCATE && transaction.getCoinDelta() > 0 && this.getCoinTotal() > 500) {
				throw new IllegalStateException("Current coin total already exceeds 500, cannot add more coins");
			}
			
			// Any package named by a DOWNLOAD goes into the filter table before the transaction
			// row is written. If the insert then fails, the package name stays behind.
			if (transaction.getTransactionType() == Transaction.TransactionTypes.DOWNLOAD) {
				this.addPackageName(transaction.getPackageNameOrProductID());
			}
			
			ContentValues values = new ContentValues();
			values.put("transactionID", transaction.getTransactionID().toString());
			values.put("sourceTimeStamp", transaction.getSourceTimeStamp());
			values.put("sourcePackageName", transaction.getSourcePackageName());
			values.put("transactionType", transaction.getTransactionType().name());
			values.put("coinDelta", transaction.getCoinDelta());
			values.put("packageNameOrProductID", transaction.getPackageNameOrProductID());
			values.put("logged", transaction.getLogged() ? 1 : 0);
			
			long insertResult = this._database.insert(DB_TABLE_NAME_TRANSACTIONS, null, values);
			// insert returns -1 on failure instead of throwing, so a false result is the only sign
			// that the row was not written.
			result = insertResult != -1;
		}
		
		return result;
	}
	
	/**
	 * Returns TRUE if Android storage contains the input transactionID, FALSE otherwise
	 * 
	 * @param transactionID
	 * @return
	 */
	public boolean checkForTransaction(UUID transactionID) {
		if (transactionID == null) {
			throw new IllegalArgumentException("'transactionID' can not be null");
		}
		
		return this.checkForTransaction(transactionID.toString());
	}
	
	/**
	 * Returns TRUE if Android storage contains the input transactionID, FALSE otherwise
	 * 
	 * @param transactionID
	 * @return True if Android storage contains the input transactionID, false otherwise
	 */
	public boolean checkForTransaction(String transactionID) {
		if (transactionID == null || transactionID.length() <= 0) {
			throw new IllegalArgumentException("'transactionID' can not be null or empty");
		}
		
		Cursor results = this._database.rawQuery(SQL_CHECK_FOR_TRANSACTION_ID, new String[] { transactionID });
		
		try {
			results.moveToFirst();
			// The primary key allows at most one match, so the count is 0 or 1.
			return results.getInt(0) > 0;
		} finally {
			try {
				results.close();
			} catch (Throwable t) {
				/* do nothing */
			}
		}
	}
	
	/**
	 * This method is responsible for managing the size of the table containing
	 * the transaction records. It will remove records from the synchronized table
	 * until the total size is equal to or less than the passed in max.
	 * 
	 * @param max
	 * @param context
	 */
	public void truncateTransactionRecords(int max, Context context) {
		// max must be at least 2, so at least one real row can be kept beside the summary row.
		if (max <= 1) {
			throw new IllegalArgumentException("'max' must be greater than 1");
		}
		
		if (context == null) {
			throw new IllegalArgumentException("'context' can not be NULL");
		}
		
		// Truncation runs once the count reaches max, not only when it exceeds max. This is
		// because the summary row itself takes one slot.
		if (max <= this.getTransactionRecordCount()) {
			// The class lock lets only one truncation run at a time across all instances, so two
			// passes cannot pick overlapping rows or add two summary rows.
			synchronized (StorageManager.class) {
				/* Step 1: Determine what transactions need to be deleted. */
				List<Transaction> transactions = this.loadAllTransactions();
				List<Transaction> transactionsToDelete = new ArrayList<Transaction>();
				
				/* Tabulate the coin total that is being truncated, this will be used later for an assertion */
				int coinTruncationTotal = 0;
				
				// Rows come newest first, so starting at index max-1 keeps the max-1 newest rows
				// and marks the rest for deletion. The TRUNCATE row added below brings the table
				// back to max rows. For example, with max 50 and 80 rows, indices 49 through 79
				// are deleted: 31 rows removed, 49 kept, plus 1 summary row, giving 50.
				for (int it = max-1; it < transactions.size(); it++) {
					transactionsToDelete.add(transactions.get(it));
					
					// The deleted deltas are summed so the TRUNCATE row can carry the same net
					// value. For example, deltas of +10, +5 and -3 give 12, and the stored total
					// stays unchanged.
					coinTruncationTotal += transactions.get(it).getCoinDelta();
				}
				
				/* Step 2: Execute a transaction and delete the specified records, save a record containing the coins removed */
				int coinTotalCache = this.getCoinTotal();
				
				this._database.beginTransaction();
				
				try {
					/* First add a record that describes what is about to be done
					 * set the logged value to TRUE, because this record indicates that pruning occurred
					 * it doesn't make sense that it also needs to be updated */
					this.addTransaction(new Transaction(UUID.randomUUID(), 0, context.getPackageName(), Transaction.TransactionTypes.TRUNCATE, coinTruncationTotal, context.getPackageName(), true));
					
					/* Then go through and delete all the transaction records that were
					 * tabulated in step 1 */
					for (Transaction trans : transactionsToDelete) {
						// Rows are deleted one at a time by primary key. This removes exactly the
						// rows chosen in step 1, even if other rows share timestamps.
						this._database.delete(DB_TABLE_NAME_TRANSACTIONS, "transactionID = ?", new String[] { trans.getTransactionID().toString() });
					}
					
					/* Assert that after deleting all the appropriate coins, the same number of coins
					 * will exist in the DB as did before */
					if (coinTotalCache != this.getCoinTotal()) {
						// Throwing here skips setTransactionSuccessful, so endTransaction rolls
						// back the summary insert and all the deletes together.
						throw new IllegalStateException("Pre and post truncation coin totals do not match!");
					}
					
					/* Done with truncation and validation */
					this._database.setTransactionSuccessful();
				} finally {
					/* If something happens that prevents a transaction from occurring, then the transaction
					 * will be rolled back. In addition, if a transaction mismatch occurred or another error
					 * what will occur and the transaction won't be complete */
					this._database.endTransaction();
				}
				
				// This runs after endTransaction, so it compares the committed state, or the
				// rolled-back state, against the cached total.
				if (coinTotalCache != this.getCoinTotal()) {
					throw new IllegalStateException("Pre and post truncation coin totals do not match!");
				}
			} /* end synchronized block */
		} /* end of truncation if block */
	}
	
	/**
	 * Query the DB to see what the total coin count is at the moment
	 * 
	 * @return
	 */
	public int getCoinTotal() {
		Cursor sumResults = this._database.rawQuery(SQL_COIN_SUM, null);
		int sum = 0;
		
		try {
			sumResults.moveToFirst();
			sum = sumResults.getInt(0);
		} finally {
			try {
				sumResults.close();
			} catch (Throwable t) {
				/* do nothing */
			}
		}
		
		return sum;
	}
	
	/**
	 * Returns a compiled list of all package names that are in the filter table
	 * 
	 * @return A list containing all package names that are in the filter table
	 */
	public List<String> getPackageNameFilterList() {
		List<String> packageNames = new ArrayList<String>();
		
		Cursor pkNames = this._database.query(DB_TABLE_NAME_PACKAGENAMES, null, null, null, null, null, null);
		
		try {
			while (pkNames.moveToNext()) {
				packageNames.add(pkNames.getString(0));
			}
		} finally {
			try {
				pkNames.close();
			} catch (Throwable t) {
				/* do nothing */
			}
		}
		
		return packageNames;
	}
	
	/**
	 * Ensures that the filter table never has more than max rows in it. This managed by deleting
	 * the oldest elements until the table is correctly sized.
	 * 
	 * @param max
	 */
	public void truncatePackageNameRecords(int max) {
		// max must be at least 2, matching the rule in truncateTransactionRecords.
		if (max <= 1) {
			throw new IllegalArgumentException("'max' must be greater than 1");
		}
		
		int currentRecordCount = this.getPackageNameRecordCount();
		
		if (max <= currentRecordCount) {
			synchronized (StorageManager.class) {
				// Deletes currentRecordCount - max rows, leaving exactly max rows. When the count
				// equals max, deleteCount is 0 and LIMIT 0 selects nothing.
				int deleteCount = (currentRecordCount - max);
				List<String> packageNamesToDelete = new ArrayList<String>(deleteCount);
				
				// The oldest rows are selected first by the insertion-time timeStamp. deleteCount
				// is an int, so formatting it straight into LIMIT cannot inject text.
				Cursor results = this._database.rawQuery(String.format("SELECT packageName FROM %1$s ORDER BY timeStamp ASC LIMIT %2$d", DB_TABLE_NAME_PACKAGENAMES, deleteCount), null);
				
				try {
					while (results.moveToNext()) {
						packageNamesToDelete.add(results.getString(0));
					}
				} finally {
					try {
						results.close();
					} catch (Throwable t) {
						/* do nothing */
					}
				}
				
				for (String packageName : packageNamesToDelete) {
					this._database.delete(DB_TABLE_NAME_PACKAGENAMES, "packageName = ?", new String[] { packageName });
				}
			} /* end synchronized block */
		} /* end truncation if block */
	}
	
	/**
	 * Add a package name to the filter table
	 * 
	 * @param packageName
	 * @return
	 */
	public boolean addPackageName(String packageName) {
		boolean result;
		if (packageName == null || packageName.length() <= 0) {
			throw new IllegalArgumentException("'packageName' can not be null or empty");
		}
		// Adding an existing name returns true and leaves its original timeStamp unchanged, so
		// re-adding a name does not protect it from truncation.
		if (this.checkForPackageName(packageName)) {
			result = true;
		} else {
			ContentValues values = new ContentValues();
			values.put("packageName", packageName);
			// The wall-clock time at insert is the only ordering truncatePackageNameRecords uses.
			values.put("timeStamp", System.currentTimeMillis());
			
			long insertResult = this._database.insert(DB_TABLE_NAME_PACKAGENAMES, null, values);
			result = insertResult != -1;
		}
		
		return result;
	}
	
	/**
	 * Returns an open cursor to the package name table
	 * 
	 * @return
	 */
	public Cursor getOpenCursorToPackageNames() {
		// The caller owns the returned cursor and must close it.
		return this._database.query(DB_TABLE_NAME_PACKAGENAMES, null, null, null, null, null, null);
	}
	
	/**
	 * Returns an open cursor to the transaction table, ordered by newest source time stamp first
	 * 
	 * @return
	 */
	public Cursor getOpenCursorToTransactions() {
		// The caller owns the returned cursor and must close it. Rows are in the same order as
		// loadAllTransactions.
		return this._database.query(DB_TABLE_NAME_TRANSACTIONS, null, null, null, null, null, "sourceTimeStamp DESC");
	}
	
	/**
	 * Returns TRUE if the table contains a record with a packagename that equals the input
	 * 
	 * @param packageName
	 * @return
	 */
	public boolean checkForPackageName(String packageName) {
		if (packageName == null || packageName.length() <= 0) {
			throw new IllegalArgumentException("'packageName' can not be null or empty");
		}
		
		Cursor results = this._database.rawQuery(SQL_CHECK_FOR_PACKAGE_NAME, new String[] { packageName });
		
		try {
			results.moveToFirst();
			return results.getInt(0) > 0;
		} finally {
			try {
				results.close();
			} catch (Throwable t) {
				/* do nothing */
			}
		}
	}
	
	/**
	 * @return The number of transaction records that are presently cached on the device
	 */
	private int getTransactionRecordCount() {
		Cursor results = this._database.rawQuery(SQL_TRANSACTION_COUNT, null);
		
		try {
			results.moveToFirst();
			return results.getInt(0);
		} finally {
			try {
				results.close();
			} catch (Throwable t) {
				/* do nothing */
			}
		}
	}
	
	/**
	 * @return The number of packagename records that are presently cached on the device
	 */
	private int getPackageNameRecordCount() {
		Cursor results = this._database.rawQuery(SQL_PACKAGENAME_COUNT, null);
		
		try {
			results.moveToFirst();
			return results.getInt(0);
		} finally {
			try {
				results.close();
			} catch (Throwable t) {
				/* do nothing */
			}
		}
	}
	
	/**
	 * Deletes all instances of persisted data by deleting all records from the database's tables.
	 */
	private void deleteAllPersistedData() {
		// The transactions table is cleared first, then the package name table. The two deletes do
		// not share one database transaction.
		this._database.delete(DB_TABLE_NAME_TRANSACTIONS, null, null);
		this._database.delete(DB_TABLE_NAME_PACKAGENAMES, null, null);
	}
}
