/*
 * SQLite helper for a single table of access IPs, each row tagged with a login user, a login IP
 * and a save time stored as text. Callers open the database and pass it in to getAccessIp,
 * saveAccessIp or deleteAccessIp. The first two leave closing to the caller, while deleteAccessIp
 * closes the database after deleting. Table creation and upgrades run through the SQLiteOpenHelper
 * callbacks.
 */
package com.altania.wapp.business.household.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.altania.wapp.platform.logmgr.Log;

import java.util.ArrayList;
import java.util.List;

public class IPAddressSQLLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_IP_ADDRESS = "household_ip_address_table";
    /** 数据库版本 **/
    public static final int DATABASE_VER = 1;

    public static final String TAG = "IPAddressSQLLiteHelper";

    public IPAddressSQLLiteHelper(Context context, String name,
                                  SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public IPAddressSQLLiteHelper(Context context, String name, int version){
        this(context, name, null, version);
    }

    public IPAddressSQLLiteHelper(Context context, String name){
        this(context, name, DATABASE_VER);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so saving the same user, login IP and
        // access IP twice keeps two rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_IP_ADDRESS +
                "(loginip text," + "loginuser text,"+ "saveTime text,"+ "accessip text)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int newVersion) {
        // Any version change drops the table and recreates it, so all stored rows are lost.
        db.execSQL(" DROP TABLE IF EXISTS " + TABLE_IP_ADDRESS);
        onCreate(db);
    }

    public List<String> getAccessIp(SQLiteDatabase db, String userName, String loginIp){
        List<String> accessIps = new ArrayList<String>();
        String where = "loginuser" + " = ?" + " and " + "loginip" + " = ?";
        String[] whereValue = { userName, loginIp };//条件值
        // Rows are sorted ascending by saveTime compared as text, so the stored string format
        // decides the order.
        Cursor cusor = db.query(TABLE_IP_ADDRESS,
                new String[]{"accessip"},
                where, whereValue, null, null, "saveTime");
        while (cusor.moveToNext()) {
            try{
                String curIP = cusor.getString(cusor.getColumnIndex("accessip"));
                // Null accessip values, and rows whose read throws, are skipped, so the list holds
                // only non-null strings.
                if (curIP != null) {
                    accessIps.add(curIP);
                }
            }catch(Exception e){
                Log.i(TAG, e.getMessage());
            }

        }
        cusor.close();
        return accessIps;
    }

    public boolean saveAccessIp(SQLiteDatabase db, String userName, String loginIp,  String accessIp, String saveTime){
        ContentValues contentValues = new ContentValues();
        contentValues.put("loginip", loginIp);
        contentValues.put("loginuser", userName);
        contentValues.put("accessip", accessIp);
        contentValues.put("saveTime", saveTime);
        long insertResult = db.insert(TABLE_IP_ADDRESS, null, contentValues);
        // SQLiteDatabase.insert reports failure as -1 rather than throwing.
        return insertResult != -1;
    }

    public void deleteAccessIp(SQLiteDatabase db, String userName, String loginIp, String accessIp){
        // A null or empty accessIp returns before any delete and leaves db open.
        if (TextUtils.isEmpty(accessIp)) {
            return;
        }
        // SQLite column names are case-insensitive, so accessIp matches the accessip column.
        String where = "loginuser" + " = ?" + " and " + "loginip" + " = ?" + " and " + "accessIp" + " = ?";
        String[] whereValue = { userName, loginIp, accessIp };
        db.delete(TABLE_IP_ADDRESS, where, whereValue);
        db.close();
    }
}
