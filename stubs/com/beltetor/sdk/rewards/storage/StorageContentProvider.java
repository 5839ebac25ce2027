// Stand-in for the GetJar rewards SDK's StorageContentProvider (here under com.beltetor.sdk), which
// no registry serves: lets the tables of StorageManager's coin ledger be read, as
// content://<authority>/transactionData and content://<authority>/packageNameData. It is read
// only: there is no way to add, change or remove rows (and so no way to add coins) through it.
package com.beltetor.sdk.rewards.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class StorageContentProvider extends ContentProvider {
	private StorageManager storage;

	@Override
	public boolean onCreate() {
		storage = new StorageManager(getContext());
		return true;
	}

	/** The rows of the table the uri's last segment names; transactions come newest first by default. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = tableOf(uri);
		if (sortOrder == null && table.equals(StorageManager.DB_TABLE_NAME_TRANSACTIONS)) {
			sortOrder = "sourceTimeStamp DESC";
		}
		return storage.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.getjar." + tableOf(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the rewards storage is read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the rewards storage is read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the rewards storage is read only");
	}

	private static String tableOf(Uri uri) {
		String table = uri.getLastPathSegment();
		if (StorageManager.DB_TABLE_NAME_TRANSACTIONS.equals(table) || StorageManager.DB_TABLE_NAME_PACKAGENAMES.equals(table)) {
			return table;
		}
		throw new IllegalArgumentException("no rewards table at " + uri);
	}
}
