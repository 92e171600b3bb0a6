/*
 * Runs every patrol database read, write and delete off the caller's thread: each public method
 * wraps the work in a Runnable, queues it on one shared single-thread executor and returns at
 * once. Each job locks the SQLite helper, opens a database, hands the work to a static
 * PatrolSQLiteHelper method with the IP and, for most calls, the logged-in user name, then closes
 * the database. Reads deliver results to the caller's Handler as a Message whose what code names
 * the query (806 to 809, or 812), with the data in obj, or with no data (0 for the time query)
 * after an exception. Jobs run one at a time in queue order, so a load queued after a save sees
 * that save's rows, provided the save did not throw.
 */
package com.altania.wapp.business.patrol.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.altania.wapp.business.patrol.entity.PatrolItem;
import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.business.patrol.entity.PatrolTask;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Patrol database implementation.
 */
public class PatrolDatabaseImpl implements IPatrolDatabase {

    public static final String TAG = "AssetDatabase";

    /**
     * 数据库名<br>
     */
    public static final String DATABASE_NAME = "PatrolInfo.db";

    /**
     * Shared by all jobs; each job holds its monitor for the whole open, work and close sequence.
     */
    private PatrolSQLiteHelper mPatrolSQLiteHelper;

    /**
     * Single worker thread, so operations run in the order they are called.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 私有构造方法
     */
    private PatrolDatabaseImpl() {
        // Built once, when DBHolder is first loaded, on the application-wide context from
        // WApplication rather than on any Context passed to the methods.
        this.mPatrolSQLiteHelper = new PatrolSQLiteHelper(WApplication.getContext(),
                DATABASE_NAME);
    }

    /**
     * Get instance patrol database.
     *
     * @return the patrol database
     */
    public static PatrolDatabaseImpl getInstance() {
        // DBHolder is loaded on the first call, so the instance is created lazily, and JVM class
        // initialization guarantees there is exactly one instance across threads.
        return DBHolder.INSTANCE;
    }


    @Override
    public boolean saveTaskInfo(Context context, final PatrolTask taskInfo, final String ip) {
        // saveTaskInfo is the only method that checks its input before queuing; a null task
        // returns false and queues nothing.
        if (taskInfo == null) {
            Log.e(TAG, "Save database fail, null source");
            return false;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Holding the helper's monitor keeps each open, work and close sequence whole,
                // even apart from the single executor thread.
                synchronized (PatrolDatabaseImpl.this.mPatrolSQLiteHelper) {
                    try {

                        if (taskInfo != null) {
                            SQLiteDatabase db = mPatrolSQLiteHelper.getWritableDatabase();

                            // The user name is read when the job runs on the worker thread, not
                            // when saveTaskInfo is called, so a login change made in between is
                            // picked up.
                            PatrolSQLiteHelper.saveTaskInfo(db, taskInfo, ip,
                                    LocalData.getInstance().getLoginUserName());
                            db.close();
                        }
                        Log.d(TAG, "Save database success ！");
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        };
        // execute does not wait; the job runs later on the worker thread, after every job queued
        // before it.
        EXECUTOR.execute(runnable);

        // True means the work was queued on the worker thread, not that it was saved. Failures are
        // only logged.
        return true;
    }

    @Override
    public boolean loadTaskInfoByName(Context context, final String taskId, final Handler handler,
                                      final String ip) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (PatrolDatabaseImpl.this.mPatrolSQLiteHelper) {
                    try {
                        SQLiteDatabase db = mPatrolSQLiteHelper.getReadableDatabase();
                        // This lookup passes only the task id and IP, without the user name that
                        // most other calls here add.
                        PatrolTask task = PatrolSQLiteHelper.loadTaskInfo(db, taskId, ip);
                        db.close();
                        if (handler != null) {
                            // what 806 carries the loaded task in obj; after an exception the same
                            // code arrives with obj null, so the handler has to accept null.
                            Message.obtain(handler, 806, task)
                                    .sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                        if (handler != null) {
                            Message.obtain(handler, 806).sendToTarget();
                        }
                    }
                }
            }
        };
        EXECUTOR.execute(runnable);

        return true;
    }

    @Override
    public boolean saveObjInfo(Context context, final List<PatrolObj> objList, final String taskId,
                               final String ip) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (PatrolDatabaseImpl.this.mPatrolSQLiteHelper) {
                    try {

                        // A null list skips opening the database, but the success line is still
                        // logged.
                        if (objList != null) {
                            SQLiteDatabase db = mPatrolSQLiteHelper.getWritableDatabase();

                            // Each object is saved through its own helper call on the same open
                            // database; an exception part way through stops the loop, and it is
                            // only logged.
                            for (PatrolObj patrolObj : objList) {
                                PatrolSQLiteHelper.saveObjInfo(db, patrolObj, taskId, ip,
                                        LocalData.getInstance().getLoginUserName());
                            }
                            db.close();
                        }
                        Log.d(TAG, "Save database success ！");
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        };
        EXECUTOR.execute(runnable);

        return true;
    }

    @Override
    public boolean updateObjInfo(Context context, final String taskId, final PatrolObj obj,
                                 final String ip) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (PatrolDatabaseImpl.this.mPatrolSQLiteHelper) {
                    try {
                        SQLiteDatabase db = mPatrolSQLiteHelper.getWritableDatabase();
                        // obj is not checked for null here; whatever the helper throws is caught
                        // and only logged.
                        PatrolSQLiteHelper.updateObjInfo(db, taskId, obj, ip,
                                LocalData.getInstance().getLoginUserName());
                        db.close();
                        Log.d(TAG, "Save database success ！");
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        };
        EXECUTOR.execute(runnable);

        return true;
    }

    @Override
    public boolean saveItemInfo(Context context, final List<PatrolItem> itemList,
                                final String taskId, final String sId, final String ip) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (PatrolDatabaseImpl.this.mPatrolSQLiteHelper) {
                    try {

                        if (itemList != null) {
                            SQLiteDatabase db = mPatrolSQLiteHelper.getWritableDatabase();

                            for (PatrolItem patrolItem : itemList) {
                                // The same sId is passed with every item, so one call saves all
                                // the items under a single station id.
                                PatrolSQLiteHelper.saveItemInfo(db, patrolItem, taskId, sId, ip,
                                        LocalData.getInstance().getLoginUserName());
                            }
                            db.close();
                        }
                        Log.d(TAG, "Save database success ！");
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        };
        EXECUTOR.execute(runnable);

        return true;
    }

    @Override
    public boolean delObjInfo(Context context, final String taskId, final String annexId,
                              final String ip) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (PatrolDatabaseImpl.this.mPatrolSQLiteHelper) {
                    try {
                        SQLiteDatabase db = mPatrolSQLiteHelper.getReadableDatabase();
                        // This overload gives the helper a task id and an annex id without a user
                        // name, while the overload that takes only a task id adds the user name.
                        PatrolSQLiteHelper.delObjInfo(db, taskId, annexId, ip);
                        db.close();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        };
        EXECUTOR.execute(runnable);

        return true;
    }

    @Override
    public boolean loadObjInfos(Context context, final String taskId, final Handler handler,
                                final String ip) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (PatrolDatabaseImpl.this.mPatrolSQLiteHelper) {
                    try {
                        SQLiteDatabase db = mPatrolSQLiteHelper.getReadableDatabase();
                        List<PatrolObj> objList = PatrolSQLiteHelper.loadObjInfos(db, taskId, ip,
                                LocalData.getInstance().getLoginUserName());
                        db.close();
                        if (handler != null) {
                            // what 807 carries the helper's object list; after an exception obj is
                            // null rather than an empty list.
                            Message.obtain(handler, 807, objList)
                                    .sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                        if (handler != null) {
                            Message.obtain(handler, 807).sendToTarget();
                        }
                    }
                }
            }
        };
        EXECUTOR.execute(runnable);

        return true;
    }

    @Override
    public boolean loadItemInfo(Context context, final String aId, final Handler handler,
                                final String ip) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (PatrolDatabaseImpl.this.mPatrolSQLiteHelper) {
                    try {
                        SQLiteDatabase db = mPatrolSQLiteHelper.getReadableDatabase();
                        // Apart from the IP and the user name, aId is the only key passed; what
                        // 808 carries the item list, or a null obj after an exception.
                        List<PatrolItem> itemList = PatrolSQLiteHelper.loadItemInfo(db, aId, ip,
                                LocalData.getInstance().getLoginUserName());
                        db.close();
                        if (handler != null) {
                            Message.obtain(handler, 808, itemList)
                                    .sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                        if (handler != null) {
                            Message.obtain(handler, 808).sendToTarget();
                        }
                    }
                }
            }
        };
        EXECUTOR.execute(runnable);

        return true;
    }

    @Override
    public boolean delTaskInfo(Context context, final String taskId, final String ip) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (PatrolDatabaseImpl.this.mPatrolSQLiteHelper) {
                    try {
                        SQLiteDatabase db = mPatrolSQLiteHelper.getReadableDatabase();
                        // No handler is given, so the caller gets no notice of completion, and a
                        // failure is visible only in the log.
                        PatrolSQLiteHelper.delTaskInfo(db, taskId, ip,
                                LocalData.getInstance().getLoginUserName());
                        db.close();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        };
        EXECUTOR.execute(runnable);

        return true;
    }

    @Override
    public boolean getObjInTime(Context context, final String taskId, final String aId,
                                final Handler handler, final String ip) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (PatrolDatabaseImpl.this.mPatrolSQLiteHelper) {
                    try {
                        SQLiteDatabase db = mPatrolSQLiteHelper.getReadableDatabase();
                        long time = PatrolSQLiteHelper.getObjInfoInTime(db, taskId, aId, ip,
                                LocalData.getInstance().getLoginUserName());
                        db.close();
                        if (handler != null) {
                            // what 809 carries a Long in both paths, the stored time or 0 when the
                            // query throws, so the handler can unbox obj without checking for
                            // null.
                            Message.obtain(handler, 809, Long.valueOf(time))
                                    .sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                        if (handler != null) {
                            Message.obtain(handler, 809, Long.valueOf(0)).sendToTarget();
                        }
                    }
                }
            }
        };
        EXECUTOR.execute(runnable);

        return true;
    }

    @Override
    public boolean delItemInfo(Context context, final String sId, final String ip) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (PatrolDatabaseImpl.this.mPatrolSQLiteHelper) {
                    try {
                        SQLiteDatabase db = mPatrolSQLiteHelper.getReadableDatabase();
                        // Keyed by station id, IP and user name; like the other deletes, it
                        // reports nothing back to the caller.
                        PatrolSQLiteHelper.delItemInfo(db, sId, ip,
                                LocalData.getInstance().getLoginUserName());
                        db.close();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        };
        EXECUTOR.execute(runnable);

        return true;
    }

    @Override
    public boolean delObjInfo(Context context, final String taskId, final String ip) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (PatrolDatabaseImpl.this.mPatrolSQLiteHelper) {
                    try {
                        SQLiteDatabase db = mPatrolSQLiteHelper.getReadableDatabase();
                        PatrolSQLiteHelper.delObjInfo(db, taskId, ip,
                                LocalData.getInstance().getLoginUserName());
                        db.close();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        };
        EXECUTOR.execute(runnable);

        return true;
    }

    @Override
    public boolean queryObj(Context context, final Handler handler, final String taskId,
                            final String objId, final String ip, final Message msg) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (PatrolDatabaseImpl.this.mPatrolSQLiteHelper) {
                    try {
                        SQLiteDatabase db = mPatrolSQLiteHelper.getReadableDatabase();
                        // The caller's Message is passed to the helper unchanged; the result goes
                        // back separately as what 812 with the PatrolObj in obj, or with a null
                        // obj after an exception.
                        PatrolObj obj = PatrolSQLiteHelper.queryObj(db, taskId, objId, ip, msg);
                        db.close();
                        if (handler != null) {
                            Message.obtain(handler, 812, obj).sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                        if (handler != null) {
                            Message.obtain(handler, 812).sendToTarget();
                        }
                    }
                }
            }
        };
        EXECUTOR.execute(runnable);

        return true;
    }

    /**
     * The holder is not initialized until getInstance first reads INSTANCE, which defers building
     * the helper until then.
     */
    private static class DBHolder {
        public static final PatrolDatabaseImpl INSTANCE = new PatrolDatabaseImpl();
    }
}
