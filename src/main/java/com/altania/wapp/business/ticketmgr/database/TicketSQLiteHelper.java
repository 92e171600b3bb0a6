/*
 * Owns the ticketInfo table, which maps a station id to one stored time, and offers static
 * routines that TicketInfo runs on a database it has opened. addTicketInfo replaces a station's
 * row and queryOldtime reads it back. Both columns are text, so times are kept exactly as the
 * caller passes them.
 */
package com.altania.wapp.business.ticketmgr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altania.wapp.platform.logmgr.Log;

public class TicketSQLiteHelper extends SQLiteOpenHelper {

	public static final String TAG = "TicketSQLiteHelper";
	
	public static final String TABLE_TICKET_INFO = "ticketInfo";
	
	public static final int DATABASE_VER = 1;
	
	
	public TicketSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		
		super(context, name, factory, version);
		
	}
	
	public TicketSQLiteHelper(Context context, String name) {
		
		this(context, name, DATABASE_VER);
	}
	
	public TicketSQLiteHelper(Context context, String name, int version) {
		
		this(context, name, null, version);
		
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// The table has no key constraint, so one row per station depends on addTicketInfo
		// deleting before it inserts.
		database.execSQL("CREATE TABLE IF NOT EXISTS ticketInfo(stationId text,oldTime text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		db.execSQL(" DROP TABLE IF EXISTS ticketInfo");
	}
	
	/**
	 * Delete then insert keeps a single row per station. The two steps run in one transaction,
	 * so a failed insert throws and keeps the old row.
	 */
	public static void addTicketInfo(SQLiteDatabase sqliteDatebase,
			String stationID, String oldTime) throws Exception {
		sqliteDatebase.beginTransaction();
		try {
		sqliteDatebase.delete(TABLE_TICKET_INFO, "stationId = ?",
				new String[] { stationID });

		ContentValues initialValues = new ContentValues();
		initialValues.put("stationId", stationID);
		initialValues.put("oldTime", oldTime);

		sqliteDatebase.insertOrThrow(TABLE_TICKET_INFO, null, initialValues);
		sqliteDatebase.setTransactionSuccessful();
		} finally {
			sqliteDatebase.endTransaction();
		}
	}

	/**
	 * Reads only the first matching row and returns "" when the station has none. It closes the
	 * database it was given, so the caller's connection is closed on return.
	 */
	public static String  queryOldtime(SQLiteDatabase sqliteDatebase,
			String stationID) throws Exception {
		
		Cursor ticketTimeCursor = sqliteDatebase.query(TABLE_TICKET_INFO,
				new String[] { "oldTime" }, "stationId = ?",
				new String[] { stationID }, null, null, null);
		
		String oldTime = "";
		
		if (ticketTimeCursor.moveToFirst()) {
			Log.i(TAG, "mmm cursor.getColumnIndex(\"oldTime\")"+ticketTimeCursor.getColumnIndex("oldTime"));
			 oldTime = ticketTimeCursor.getString(ticketTimeCursor
					.getColumnIndex("oldTime"));
			 Log.i(TAG, "mmm cursor.getvalue:"+oldTime);
		}
		ticketTimeCursor.close();
		sqliteDatebase.close();
		
		return oldTime;
	}
}
