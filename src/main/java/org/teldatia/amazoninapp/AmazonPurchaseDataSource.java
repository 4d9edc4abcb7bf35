package org.teldatia.amazoninapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite store of Amazon purchases: receipt id, user id and status.
 */
public class AmazonPurchaseDataSource {

	public enum PurchaseStatus {
		PAID, FULFILLED, UNAVAILABLE
	}

	private static final String TABLE = "purchases";
	private static final String RECEIPT_ID = "receipt_id";
	private static final String USER_ID = "user_id";
	private static final String STATUS = "status";

	private final SQLiteOpenHelper helper;
	private SQLiteDatabase database;

	public AmazonPurchaseDataSource(Context context) {
		helper = new SQLiteOpenHelper(context, "amazon_purchases.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (" + RECEIPT_ID + " TEXT PRIMARY KEY, " + USER_ID
						+ " TEXT NOT NULL, " + STATUS + " TEXT NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		database = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	/** records a receipt; one already recorded keeps its status */
	public void createPurchase(String receiptId, String userId, PurchaseStatus status) {
		ContentValues values = new ContentValues();
		values.put(RECEIPT_ID, receiptId);
		values.put(USER_ID, userId);
		values.put(STATUS, status.name());
		database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * moves a receipt to toStatus only while it is in fromStatus (in any status when fromStatus
	 * is null); says whether a row changed
	 */
	public boolean updatePurchaseStatus(String receiptId, PurchaseStatus fromStatus, PurchaseStatus toStatus) {
		ContentValues values = new ContentValues();
		values.put(STATUS, toStatus.name());
		if (fromStatus == null) {
			return database.update(TABLE, values, RECEIPT_ID + " = ?", new String[] { receiptId }) > 0;
		}
		return database.update(TABLE, values, RECEIPT_ID + " = ? AND " + STATUS + " = ?",
				new String[] { receiptId, fromStatus.name() }) > 0;
	}
}
