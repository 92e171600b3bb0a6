/*
 * Saves and looks up one stored time per station in ticketInfo.db; each call does its SQL on a new
 * worker thread and reports through the caller's Handler. Each TicketInfo builds its own
 * TicketSQLiteHelper and locks on it. Calls through one instance therefore run one at a time, but
 * separate instances do not lock each other out. queryOldtime also leaves its result in the temp
 * and map fields, which are written from the worker thread.
 */
package com.altania.wapp.business.ticketmgr.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.altania.wapp.common.WApplication;

import java.util.HashMap;

public class TicketInfo {

	private static final String TAG = "TicketInfo";
	
	private TicketSQLiteHelper mTicketSQLiteHelper;
	/**
	 * Filled by queryOldtime on its worker thread: temp holds the last time read, and map pairs
	 * each queried station name with its time, a later query for the same name replacing the
	 * earlier value.
	 */
	String temp = null;
	HashMap<String, String> map = new HashMap<String, String>(); 
	
	public TicketInfo() {
		
		mTicketSQLiteHelper = new TicketSQLiteHelper(WApplication.getContext(),"ticketInfo.db");
	}
	
	/**
	 * Returns false without starting work if stationID or oldTime is null or empty. Otherwise it
	 * replaces the station's stored time on a worker thread and sends what = 55 with true, or with
	 * false when the write fails.
	 */
	public boolean saveTicketInfo(final Context context,final String stationID,final String oldTime,final Handler mHandler) {

		if (stationID == null || stationID.equals("") || oldTime == null
				|| oldTime.equals("")) {
			Log.i(TAG, "mmm return false");
			return false;
			
		}else {

			Runnable task = new Runnable() {

				@Override
				public void run() {
					synchronized (mTicketSQLiteHelper) {
						try {
							SQLiteDatabase database = mTicketSQLiteHelper
									.getWritableDatabase();
							Log.d(TAG, "mmm" + " to save time:"+oldTime);
							TicketSQLiteHelper.addTicketInfo(database, stationID,
									oldTime);
							database.close();
							Log.d(TAG, "mmm Save database success \uff01");
							if (mHandler != null) {
								
								Message.obtain(mHandler,
										55,
										Boolean.valueOf(true)).sendToTarget();
							}

						} catch (Exception e) {
							Log.e(TAG, "mmm Exception", e);
							if (mHandler != null) {
								Message.obtain(mHandler,
										55,
										Boolean.valueOf(false)).sendToTarget();
							}
						}
					}
				}

			};
			new Thread(task).start();
		}

		return true;
	}

	/**
	 * Returns false without starting work when stationID is null or empty. Otherwise it posts what
	 * 56 with a Ticket built from stationName, null and the time, which is "" when the station has
	 * no row. Exceptions are only logged, and nothing is posted then.
	 */
	public boolean queryOldtime(final Context context,
			final String stationID, final String stationName,
			final Handler mHandler) {

		if (stationID == null || stationID.equals("")) {
			return false;

		} else {

			Runnable task = new Runnable() {

				@Override
				public void run() {
					synchronized (mTicketSQLiteHelper) {
						try {
							SQLiteDatabase sqliteDatabase = mTicketSQLiteHelper
									.getWritableDatabase();

							temp = TicketSQLiteHelper.queryOldtime(sqliteDatabase,
									stationID);
							map.put(stationName, temp);
							sqliteDatabase.close();

							if (mHandler != null) {

								Message.obtain(
										mHandler,
										56,
										new Ticket(stationName, null, temp))
										.sendToTarget();
							}

						} catch (Exception e) {
							Log.e(TAG, "Exception", e);
						}
					}
				}
			};
			new Thread(task).start();
		}
		return true;
	}
	
}
