/*
 * Singleton front end for the saved access-IP table. It owns one IPAddressSQLLiteHelper opened on
 * the application context and uses that helper object as the lock for every read, insert and
 * delete. Reads run on a new thread and report back through a Handler message, while saves and
 * deletes run on the caller's thread. Each operation opens the database from the helper and then
 * calls the helper method of the same name.
 */
package com.altania.wapp.business.household.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.logmgr.Log;

import java.util.ArrayList;
import java.util.List;

public class IPAddressDatabase {

    public static final String DATABASE_NAME = "IPAddressInfo.db";
    public static final String TAG = "IPAddressDatabase";
    private IPAddressSQLLiteHelper addressSQLiteHelper = null;

    private IPAddressDatabase(){
        addressSQLiteHelper = new IPAddressSQLLiteHelper(WApplication.getContext(), DATABASE_NAME);
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialisation guarantees that happens once.
     */
    private static class DBHolder{
        public static final IPAddressDatabase INSTANCE = new IPAddressDatabase();
    }

    /**
     * 获取单例
     * @return   IPAddressDatabase 数据库单例管理器
     */
    public static IPAddressDatabase getInstance() {
        return DBHolder.INSTANCE;
    }

    /**
     * Returns at once. The access IPs for this user and login IP, ordered by saveTime, arrive
     * later as a message with what value 2913 and the list as obj.
     */
    public void getAccessIp(final Context context, final Handler handler, final String userName, final String loginIp){
        final Runnable runnable = new Runnable(){
            @Override
            public void run() {
                // Serialises reads made through this method; saveAccessIp and deleteAccessIp
                // take the same lock.
                synchronized (addressSQLiteHelper) {
                    try {
                        SQLiteDatabase db = addressSQLiteHelper.getReadableDatabase();
                        List<String> accessIp = addressSQLiteHelper.getAccessIp(db, userName, loginIp);
                        db.close();
                        // With a null handler the query still runs, but nothing is reported.
                        if(handler != null){
                            Message.obtain(handler, 2913, accessIp).sendToTarget();
                        }
                    }catch(Exception e) {
                        Log.i(TAG, e.getMessage());
                        // A failure posts an empty list under the same code, so the handler can
                        // treat both outcomes alike.
                        if(handler != null){
                            Message.obtain(handler, 2913, new ArrayList<String>()).sendToTarget();
                        }
                    }
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Blocks the caller while it holds the lock, and returns true only when the insert produced a
     * row.
     */
    public boolean saveAccessIp(final Context context, final Handler handler, final String userName, final String loginIp, final String accessIp, final String saveTime){
        synchronized (addressSQLiteHelper) {
            SQLiteDatabase db = addressSQLiteHelper.getWritableDatabase();
            boolean res = addressSQLiteHelper.saveAccessIp(db, userName, loginIp, accessIp, saveTime);
            db.close();
            return res;
        }
    }

    public void deleteAccessIp(final String userName, final String loginIp, final String accessIp) {
        synchronized (addressSQLiteHelper) {
            SQLiteDatabase db = addressSQLiteHelper.getWritableDatabase();
            // The helper closes db after a delete; for a null or empty accessIp it deletes
            // nothing.
            addressSQLiteHelper.deleteAccessIp(db, userName, loginIp, accessIp);
        }
    }
}
