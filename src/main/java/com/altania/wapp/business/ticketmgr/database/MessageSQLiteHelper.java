/*
 * Defines the two-table message store and the static SQL routines that MessageDatabase runs on a
 * database it has already opened. messageInfo holds one row per message and messageLastestTime
 * holds sync times. Every routine scopes rows to the logged-in user name and message server
 * address read from LocalData, so another user or server sees a different set. Raising
 * DATABASE_VER drops both tables and recreates them empty. In queries and updates, a type of -10
 * means any message type and ALL_STATION means any station.
 */
package com.altania.wapp.business.ticketmgr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altania.wapp.business.ticketmgr.bean.MessageBoxBean;
import com.altania.wapp.platform.util.LocalData;

import java.util.ArrayList;
import java.util.List;

public class MessageSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_MESSAGE_INFO = "messageInfo";

    public static final String TABLE_MESSAGE_LASTEST_TIME = "messageLastestTime";

    public static final String TAG = "MessageSQLiteHelper";

    /**
     * A higher version than the one on disk makes onUpgrade discard all stored messages and times.
     */
    public static final int DATABASE_VER = 2;

    public static final String ALL_ITEM = "allItem";

    public static final String ALL_STATION = "allStation";

    /**
     * addMessageInfo stores WAIT_READ in readflag for each new row.
     */
    public static int WAIT_READ = 0;

    public static int HAS_READ = 1;

    public MessageSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, factory, version);

    }

    public MessageSQLiteHelper(Context context, String name) {

        this(context, name, DATABASE_VER);
    }

    public MessageSQLiteHelper(Context context, String name, int version) {

        this(context, name, null, version);

    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        // Column order sets the indexes getMessages reads after select *: id 0, sId 1, taskid 2,
        // user 3, message 4, msgType 5, time 6, readflag 7, ip 8. Every column is text, so time
        // sorts as a string.
        database.execSQL("CREATE TABLE IF NOT EXISTS messageInfo(id text,sId text,taskid"
                + " text,user text,message text,msgType text,time text,readflag text,ip text)");

        // saveUpdateTime never fills sId here, so that column stays null in every row it writes.
        database.execSQL("CREATE TABLE IF NOT EXISTS messageLastestTime(user text,sId text,lastestTime text,ip text)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Both tables are dropped before onCreate rebuilds them with the current schema; existing
        // rows are lost.
        db.execSQL(" DROP TABLE IF EXISTS messageInfo");
        
        db.execSQL(" DROP TABLE IF EXISTS messageLastestTime");

        onCreate(db);
    }

    /**
     * The ip column comes from the current server address, not from the bean. Nothing checks for
     * duplicates, so adding the same id twice gives two rows.
     */
    public static void addMessageInfo(SQLiteDatabase sqliteDatebase,
            MessageBoxBean.MessageInfo messageInfo) throws Exception {

        ContentValues initialValues = new ContentValues();

        initialValues.put("id", messageInfo.getId());

        // SQLite column names are case-insensitive, so the key sid fills the sId column.
        initialValues.put("sid", messageInfo.getSid());

        initialValues.put("taskid", messageInfo.getTaskid());

        initialValues.put("user", messageInfo.getUser());

        initialValues.put("message", messageInfo.getMessage());

        initialValues.put("msgType", messageInfo.getMsgType());

        initialValues.put("time", messageInfo.getTime());

        initialValues.put("readflag", WAIT_READ);

        initialValues.put("ip", LocalData.getInstance().getMessageServerAddress());

        // insert returns the new row id, or -1 on failure; the value is not checked here.
        sqliteDatebase.insert(TABLE_MESSAGE_INFO, null, initialValues);
    }

    /**
     * Any exception is caught and reported as false, so callers get a boolean instead of an
     * exception.
     */
    public static boolean deleteMessageInfo(SQLiteDatabase sqliteDatebase, int count)
            throws Exception {

        try {
            // Removes the oldest "count" messages of the current user and server
            sqliteDatebase.execSQL("delete from messageInfo where rowid in (select rowid from messageInfo where user = ?"
                    + " and ip = ?"
                    + " order by time ASC limit "
                    + count
                    + ")",
                    new Object[] {
                        LocalData.getInstance().getLoginUserName(),
                        LocalData.getInstance().getMessageServerAddress()
                    });
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * stationid must not be null, since each branch calls equals on it. Rows come newest first by
     * time, and the offset is (currentPage - 1) * pageSize: page 3 with size 20 skips 40 rows and
     * returns up to 20, so page 1 starts at the top.
     */
    public static List<MessageBoxBean.MessageInfo> getMessages(SQLiteDatabase sqliteDatebase,
            int pageSize, int currentPage, int typeid, String stationid) throws Exception {

        List<MessageBoxBean.MessageInfo> messages;

        String user = LocalData.getInstance().getLoginUserName();

        Cursor cursor;

        // The four branches cover filtering by station, by type, by both or by neither; -10 and
        // ALL_STATION drop their condition.
        if (typeid == -10 && !stationid.equals(ALL_STATION)) {

            cursor = sqliteDatebase
                    .rawQuery(
                            "select * from (select * from messageInfo where user = ? and sId = ? and ip = ? order by time DESC) limit ? offset ?",
                            new String[] {
                                user, stationid, LocalData.getInstance().getMessageServerAddress(),
                                String.valueOf(pageSize),
                                String.valueOf((currentPage - 1) * pageSize)
                            });
        }
        else if (typeid == -10 && stationid.equals(ALL_STATION)) {

            cursor = sqliteDatebase
                    .rawQuery(
                            "select * from (select * from messageInfo where user = ? and ip = ? order by time DESC) limit ? offset ?",
                            new String[] {user, LocalData.getInstance().getMessageServerAddress(),
                                String.valueOf(pageSize),
                                String.valueOf((currentPage - 1) * pageSize)
                            });
        }
        else if (typeid != -10 && stationid.equals(ALL_STATION)) {

            // typeid is bound as its decimal string to match the text msgType column, e.g. 3
            // becomes "3".
            cursor = sqliteDatebase
                    .rawQuery(
                            "select * from (select * from messageInfo where user = ? and msgType = ? and ip = ? order by time DESC) limit ? offset ?",
                            new String[] {
                                user, String.valueOf(typeid),
                                LocalData.getInstance().getMessageServerAddress(),
                                String.valueOf(pageSize),
                                String.valueOf((currentPage - 1) * pageSize)
                            });
        }
        else {

            cursor = sqliteDatebase
                    .rawQuery(
                            "select * from (select * from messageInfo where user = ? and msgType = ? and sId = ? and ip = ? order by time DESC) limit ? offset ?",
                            new String[] {
                                user, String.valueOf(typeid), stationid,
                                LocalData.getInstance().getMessageServerAddress(),
                                String.valueOf(pageSize),
                                String.valueOf((currentPage - 1) * pageSize)
                            });
        }

        messages = new ArrayList<MessageBoxBean.MessageInfo>();

        while (cursor.moveToNext()) {

            MessageBoxBean.MessageInfo messageInfo = new MessageBoxBean.MessageInfo(null,
                    null, null, null, null, null, null, 0);

            // These indexes rely on select * returning columns in CREATE TABLE order; ip at index
            // 8 is not copied.
            messageInfo.setId(cursor.getString(0));

            messageInfo.setSid(cursor.getString(1));

            messageInfo.setTaskid(cursor.getString(2));

            messageInfo.setUser(cursor.getString(3));

            messageInfo.setMessage(cursor.getString(4));

            messageInfo.setMsgType(cursor.getString(5));

            messageInfo.setTime(cursor.getString(6));

            // readflag is stored as text, and getInt turns "0" or "1" into the int.
            messageInfo.setReadflag(cursor.getInt(7));

            messages.add(messageInfo);
        }

        if (cursor != null) {

            cursor.close();
        }

        // An empty page gives null rather than an empty list, so callers must check for null.
        if (messages.size() == 0) {

            return null;
        }

        return messages;
    }

    /**
     * Visits every row for the current user and server and keeps the last one the cursor yields;
     * several can match because saveUpdateTime appends. Returns "" when none match.
     */
    public static String getUserLastUpdateTime(SQLiteDatabase sqliteDatebase) throws Exception {

        String lastestTime = "";

        Cursor lastestTimeCursor = sqliteDatebase.query(TABLE_MESSAGE_LASTEST_TIME, null,
                "user = ? and ip = ?",
                new String[] {
                    LocalData.getInstance().getLoginUserName(),
                    LocalData.getInstance().getMessageServerAddress()
                }, null, null, null);

        while (lastestTimeCursor.moveToNext()) {

            lastestTime = lastestTimeCursor.getString(lastestTimeCursor
                    .getColumnIndex("lastestTime"));
        }

        lastestTimeCursor.close();

        return lastestTime;
    }

    /**
     * Appends a row on each call, so older times for the same user and server stay in the table.
     */
    public static void saveUpdateTime(SQLiteDatabase sqliteDatebase, String lastestTime)
            throws Exception {

        ContentValues initialValues = new ContentValues();

        initialValues.put("user", LocalData.getInstance().getLoginUserName());

        initialValues.put("lastestTime", lastestTime);

        initialValues.put("ip", LocalData.getInstance().getMessageServerAddress());

        sqliteDatebase.insert(TABLE_MESSAGE_LASTEST_TIME, null, initialValues);
    }

    /**
     * When id is not ALL_ITEM, updates only the message matching user, id, sid, server and taskId,
     * and msgTypoe is ignored. When id is ALL_ITEM, ALL_STATION drops the station filter and -10
     * drops the type filter. For example, id ALL_ITEM, sid "S1" and msgTypoe 3 mark every type-3
     * message of station S1. Returns true only when at least one row changed.
     */
    public static boolean setReadStatus(SQLiteDatabase sqliteDatebase, String id, String sid,
            int readflag, int msgTypoe, String taskId) {

        ContentValues initialValues = new ContentValues();

        String where = "user = ? and id = ? and sid = ? and ip = ? and taskid = ?";

        String value[] = {
                LocalData.getInstance().getLoginUserName(), id, sid,
                LocalData.getInstance().getMessageServerAddress(), taskId
        };

        // readflag is written as a string to match the text column.
        initialValues.put("readflag", String.valueOf(readflag));

        if (id.equals(ALL_ITEM)) {

            if (sid.equals(ALL_STATION)) {

                if (msgTypoe == -10) {

                    where = "user = ? and ip = ?";

                    value = new String[] {
                            LocalData.getInstance().getLoginUserName(),
                            LocalData.getInstance().getMessageServerAddress()
                    };

                    int result = sqliteDatebase
                            .update(TABLE_MESSAGE_INFO, initialValues, where, value);

                    // Each branch closes the database it was given before returning, so the
                    // caller's connection is already closed on return.
                    sqliteDatebase.close();

                    if (result > 0) {

                        return true;
                    }
                }
                else {

                    where = "user = ? and ip = ? and msgType = ?";

                    value = new String[] {
                            LocalData.getInstance().getLoginUserName(),
                            LocalData.getInstance().getMessageServerAddress(), String.valueOf(msgTypoe)
                    };

                    int result = sqliteDatebase
                            .update(TABLE_MESSAGE_INFO, initialValues, where, value);

                    sqliteDatebase.close();

                    if (result > 0) {

                        return true;
                    }
                }
            }
            else {

                if (msgTypoe == -10) {

                    where = "user = ? and sid = ? and ip = ?";

                    value = new String[] {
                            LocalData.getInstance().getLoginUserName(), sid,
                            LocalData.getInstance().getMessageServerAddress()
                    };

                    int result = sqliteDatebase
                            .update(TABLE_MESSAGE_INFO, initialValues, where, value);

                    sqliteDatebase.close();

                    if (result > 0) {

                        return true;
                    }

                }
                else {

                    where = "user = ? and sid = ? and ip = ? and msgType = ?";

                    value = new String[] {
                            LocalData.getInstance().getLoginUserName(), sid,
                            LocalData.getInstance().getMessageServerAddress(), String.valueOf(msgTypoe)
                    };

                    int result = sqliteDatebase
                            .update(TABLE_MESSAGE_INFO, initialValues, where, value);

                    sqliteDatebase.close();

                    if (result > 0) {

                        return true;
                    }

                }

            }

        }
        else {

            int result = sqliteDatebase.update(TABLE_MESSAGE_INFO, initialValues, where, value);

            sqliteDatebase.close();

            if (result > 0) {

                return true;
            }
        }

        return false;
    }
}
