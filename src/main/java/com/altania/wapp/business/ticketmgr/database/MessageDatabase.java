/*
 * Gives the message tables one shared access point, with every read and write done by a static
 * method of MessageSQLiteHelper. The load, delete, add and read-status calls each start a new
 * thread and lock the single helper. Each then opens the database, runs one helper method, closes
 * it and posts a Message to the caller's Handler with what 60, 61, 62 or 63. The update-time calls
 * do the same work on the caller's thread under the same lock. Failures are only logged, so an
 * async caller gets no message when its work throws.
 */
package com.altania.wapp.business.ticketmgr.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.altania.wapp.business.ticketmgr.bean.MessageBoxBean;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.logmgr.Log;

import java.util.List;

public class MessageDatabase {

    public static final String DATABASE_NAME = "MessageInfo.db";

    public static final String TAG = "MessageDatabase";

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches DBHolder, and class
     * initialization runs the constructor once even with concurrent callers.
     */
    private static class DBHolder {

        public static final MessageDatabase INSTANCE = new MessageDatabase();
    }

    /**
     * One helper per process; every method of this class locks on it, so database work from
     * different worker threads never overlaps.
     */
    private MessageSQLiteHelper messageSQLiteHelper;

    private MessageDatabase() {

        messageSQLiteHelper = new MessageSQLiteHelper(WApplication.getContext(), DATABASE_NAME);
    }

    public static MessageDatabase getInstance() {

        return DBHolder.INSTANCE;
    }

    /**
     * Returns true as soon as the thread starts. The page arrives later as msg.obj with what 60,
     * and obj is null when the page is empty because getMessages returns null then. type -10 and a
     * sid equal to ALL_STATION turn off the type and station filters.
     */
    public boolean loadMessagefromDB(final Context context, final Handler handler,
            final int pagesize, final int page, final int type, final String sid) {

        Runnable task = new Runnable() {

            public void run() {

                synchronized (messageSQLiteHelper) {

                    try {
                        SQLiteDatabase sqliteDatebase = messageSQLiteHelper.getReadableDatabase();

                        List<MessageBoxBean.MessageInfo> messageTab = MessageSQLiteHelper
                                .getMessages(sqliteDatebase, pagesize, page, type, sid);

                        // Each task closes its connection when done; the next getReadableDatabase
                        // or getWritableDatabase call opens it again.
                        sqliteDatebase.close();

                        if (handler != null) {

                            Message.obtain(handler, 60,
                                    messageTab).sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        };

        new Thread(task).start();

        return true;
    }

    /**
     * Deletes the oldest count messages of the logged-in user on the current server, then posts
     * what 61 with no payload; the boolean from deleteMessageInfo is not passed on.
     */
    public boolean deleteMessagefromDB(final Context context, final Handler handler,
            final int count) {

        Runnable task = new Runnable() {

            public void run() {

                synchronized (messageSQLiteHelper) {

                    try {
                        SQLiteDatabase sqliteDatebase = messageSQLiteHelper.getReadableDatabase();

                        MessageSQLiteHelper.deleteMessageInfo(sqliteDatebase, count);

                        sqliteDatebase.close();

                        if (handler != null) {

                            Message.obtain(handler, 61,
                                    null).sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        };

        new Thread(task).start();

        return true;
    }

    /**
     * Inserts each item of list as unread, one insert at a time with no transaction, then posts
     * what 62; a null list still posts what 62. If a call throws partway, rows already inserted
     * stay and no message is sent.
     */
    public boolean addMessageToDB(final Context context, final Handler handler,
            final List<MessageBoxBean.MessageInfo> list) {

        Runnable task = new Runnable() {

            public void run() {

                synchronized (messageSQLiteHelper) {

                    try {
                        SQLiteDatabase sqliteDatebase = messageSQLiteHelper.getWritableDatabase();

                        if (list != null) {

                            for (int i = 0; i < list.size(); i++) {

                                MessageSQLiteHelper.addMessageInfo(sqliteDatebase, list.get(i));
                            }
                        }

                        sqliteDatebase.close();

                        if (handler != null) {

                            Message.obtain(handler, 62,
                                    null).sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        };

        new Thread(task).start();

        return true;
    }

    /**
     * Runs on the calling thread and takes the helper lock. Returns "" when no time is stored
     * or the read fails.
     */
    public String getUpdateTime() {

        String lastestTime = "";

        synchronized (messageSQLiteHelper) {
        try {
            SQLiteDatabase sqliteDatebase = messageSQLiteHelper.getWritableDatabase();

            lastestTime = MessageSQLiteHelper.getUserLastUpdateTime(sqliteDatebase);

            sqliteDatebase.close();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        }

        return lastestTime;
    }

    /**
     * Runs on the caller's thread; the helper appends a new row on each call rather than replacing
     * the stored time.
     */
    public void saveUpdateTime(String lastestTime) {

        synchronized (messageSQLiteHelper) {
        try {
            SQLiteDatabase sqliteDatebase = messageSQLiteHelper.getWritableDatabase();

            MessageSQLiteHelper.saveUpdateTime(sqliteDatebase, lastestTime);

            sqliteDatebase.close();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        }
    }

    /**
     * id ALL_ITEM, sid ALL_STATION and msgTypoe -10 widen the update from one message to groups of
     * messages, as MessageSQLiteHelper.setReadStatus decides. Posts what 63 with no payload
     * whether or not any row changed.
     */
    public boolean setReadStatus(final Handler handler, final String id, final String sid,
            final int readflag, final int msgTypoe, final String taskId) {

        Runnable task = new Runnable() {

            public void run() {

                synchronized (messageSQLiteHelper) {

                    try {
                        SQLiteDatabase sqliteDatebase = messageSQLiteHelper.getWritableDatabase();

                        MessageSQLiteHelper
                                .setReadStatus(sqliteDatebase, id, sid, readflag, msgTypoe, taskId);

                        sqliteDatebase.close();

                        if (handler != null) {

                            Message.obtain(handler, 63,
                                    null).sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        };

        new Thread(task).start();

        return true;
    }
}
