/*
 * Exercises the rewards SDK's StorageManager with the application context. It covers deposits, a
 * repeated id, refused rows, and a ceiling at which deposits stop while spending still works, then
 * pruning the ledger to a row cap without changing its total. refused records the total before an
 * add that must throw, so it can show the ledger is unchanged. The last test checks that
 * HttpRequest.ImageDownloadRequest gives null for a file whose bytes do not decode, and a bitmap
 * once the same file holds a PNG.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;

import com.beltetor.sdk.rewards.storage.StorageManager;
import com.beltetor.sdk.rewards.storage.Transaction;
import com.beltetor.sdk.rewards.storage.Transaction.TransactionTypes;
import com.beltetor.sdk.utilities.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rewards SDK's storage: the coin ledger's rules (StorageManager) and its image cache (HttpRequest). */
@RunWith(HostRunner.class)
public class RewardsLedgerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static Transaction row(TransactionTypes type, int delta) {
		// Each row gets a fresh random id and the current time, so rows only share an id when one
		// is added twice on purpose.
		return new Transaction(UUID.randomUUID(), System.currentTimeMillis(), "com.elvalia.shark2", type, delta, "com.example.app", false);
	}

	private static void refused(StorageManager ledger, TransactionTypes type, int delta) {
		int before = ledger.getCoinTotal();
		try {
			// The add must throw IllegalStateException. fail runs only if it returns, and any
			// other exception fails the test.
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
		// A DOWNLOAD must be positive and a PURCHASE must not be. Both are refused with the total
		// still 300.
		refused(ledger, TransactionTypes.DOWNLOAD, -5);
		refused(ledger, TransactionTypes.PURCHASE, 5);
		assertTrue(ledger.addTransaction(row(TransactionTypes.DOWNLOAD, 200)));
		// 300 + 200 = 500, and a deposit of 1 still goes in, making 501. The next deposit of 1 is
		// refused, and the purchase of -1 brings the total back to 500.
		assertTrue("a total of exactly 500 still takes a deposit", ledger.addTransaction(row(TransactionTypes.DOWNLOAD, 1)));
		refused(ledger, TransactionTypes.DOWNLOAD, 1);
		assertTrue("spending is allowed over 500", ledger.addTransaction(row(TransactionTypes.PURCHASE, -1)));
		assertEquals(500, ledger.getCoinTotal());
		ledger.close();
	}

	@Test
	public void truncationPrunesALedgerOverTheCapAndKeepsItsTotal() {
		StorageManager ledger = new StorageManager(context);
		String pkg = context.getPackageName();
		int[] deltas = { 300, 200, 1 };
		for (int i = 0; i < deltas.length; i++) {
			// Timestamps 1000, 1001 and 1002 fix the order, so the 1-coin row is the newest.
			assertTrue(ledger.addTransaction(new Transaction(UUID.randomUUID(), 1000 + i, pkg, TransactionTypes.DOWNLOAD, deltas[i], pkg, false)));
		}
		// With a cap of 2, the three rows become the newest row plus a summary. The total 300 +
		// 200 + 1 = 501 must survive, so the summary carries 500.
		ledger.truncateTransactionRecords(2, context);
		assertEquals("the newest row and the summary row", 2, ledger.loadAllTransactions().size());
		assertEquals(501, ledger.getCoinTotal());
		ledger.close();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anImageThatDidNotDecodeIsFetchedAgain() throws Exception {
		File picon = new File(context.getCacheDir(), "picon");
		String url = picon.toURI().toURL().toString();
		// The same file URL is fetched twice: first with text that cannot decode, which must give
		// null, and then with a real PNG.
		Files.write(picon.toPath(), "not an image".getBytes("UTF-8"));
		assertNull(HttpRequest.ImageDownloadRequest(url, context));
		OutputStream out = new FileOutputStream(picon);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		// The file is closed before the second fetch so the PNG is fully written.
		out.close();
		assertNotNull("the image now decodes", HttpRequest.ImageDownloadRequest(url, context));
	}
}
