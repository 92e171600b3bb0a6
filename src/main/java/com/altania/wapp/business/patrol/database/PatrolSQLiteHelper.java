/*
 * Keeps a patrol worker's current inspection data in a local SQLite database with three tables:
 * the task, the annex objects visited within areas, and the check items recorded per area. The
 * open/upgrade callbacks build the schema, and the package-level static methods each take an
 * already open SQLiteDatabase and read or write one table. Every row is scoped by the login user
 * (patrolName) and a server ip, and every query and delete filters on both except queryObj, which
 * ignores the user. Each save first calls delOtherTaskAndObjAndItem, so for a given user and ip
 * only rows of the task being saved survive. updateObjInfo and queryObj close the database they
 * were given, so callers must reopen it before further use.
 */
package com.altania.wapp.business.patrol.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Message;

import com.altania.wapp.business.patrol.entity.PatrolItem;
import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.business.patrol.entity.PatrolTask;
import com.altania.wapp.platform.logmgr.Log;

import java.util.ArrayList;
import java.util.List;

public class PatrolSQLiteHelper extends SQLiteOpenHelper
{
    /**
     * Passed to SQLiteOpenHelper by the two-argument constructor; raising it makes onUpgrade run,
     * which drops and recreates all three tables.
     */
    public static final int DATABASE_VER = 2;

    // 各表均带有登陆用户名和ip列标识：patrolName和ip。
    public static final String TABLE_PATROL_TASK_INFO = "patrolTaskTable";
    /**
     * Object rows are matched in practice by taskId, aId, ip and patrolName together.
     */
    public static final String TABLE_PATROL_OBJ_INFO = "patrolObjTable";
    /**
     * Item rows are matched by sId, itemId, ip and patrolName; their taskId is used only when
     * other tasks are purged.
     */
    public static final String TABLE_PATROL_ITEM_INFO = "patrolItemTable";

    /**
     * Log tag used for the null-cursor messages.
     */
    private static final String TAG = "PatrolSQLiteHelper";

    public PatrolSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version)
    {
        super(context, name, factory, version);
    }

    /**
     * Chains to the three-argument constructor with DATABASE_VER and then to the full one with a
     * null cursor factory.
     */
    public PatrolSQLiteHelper(Context context, String name)
    {
        this(context, name, DATABASE_VER);
    }

    public PatrolSQLiteHelper(Context context, String name, int version)
    {
        this(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // No table declares a primary key, so duplicate rows are prevented only by the
        // delete-before-insert and query-before-update steps in the save methods.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_PATROL_TASK_INFO
                + "(taskId text," + "taskStatus int,"
                + "patrolName text," + "createTime long," + "ip text)";
        db.execSQL(sql);

        // outTime, picsPath and remark are not set by saveObjInfo; only updateObjInfo writes them.
        sql = "CREATE TABLE IF NOT EXISTS " + TABLE_PATROL_OBJ_INFO
                + "(taskId text," // 巡检任务ID
                + "sId text," // 区域ID
                + "sName text," // 区域名称
                + "aId text," // 附属对象ID
                + "aName text," // 附属对象名称
                + "aStatus int,"
                + "inTime long,"
                + "outTime long,"
                + "latitude double," // 纬度
                + "logitude double," // 经度
                + "picsPath text," // 记录图片
                + "remark text,"
                + "ip text,"
                + "patrolName text)";// 登录用户

        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS " + TABLE_PATROL_ITEM_INFO
                + "(sId text," // 区域ID
                + "itemId text," // 检查项ID
                + "itemName text," // 检查项名称
                + "itemResult int," // 结果
                + "itemRemark text," // 备注信息
                + "ip text,"
                + "taskId text,"
                + "patrolName text)";// 登录用户

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change discards all stored patrol data, since every table is dropped before
        // onCreate recreates the empty schema.
        String sql = "drop table if exists " + TABLE_PATROL_TASK_INFO;
        db.execSQL(sql);

        sql = "drop table if exists " + TABLE_PATROL_OBJ_INFO;
        db.execSQL(sql);

        sql = "drop table if exists " + TABLE_PATROL_ITEM_INFO;
        db.execSQL(sql);

        onCreate(db);
    }

    /**
     * 保存任务(contentvalues方式)
     */
    static void saveTaskInfo(SQLiteDatabase db, PatrolTask areaTask, String comIP, String patrolName) throws Exception
    {
        // 收到新任务，清除本地旧的数据
        PatrolSQLiteHelper.delOtherTaskAndObjAndItem(db, areaTask.getTaskId(), patrolName, comIP);

        ContentValues values = new ContentValues();
        values.put("taskId", areaTask.getTaskId());
        values.put("taskStatus", areaTask.getTaskStatus());
        values.put("patrolName", areaTask.getPatrolName());
        values.put("createTime", areaTask.getCreateTime());
        values.put("ip", comIP);
        // This second put for the same key replaces the value taken from the task, so the stored
        // patrolName is the login user argument, which keeps the row matching the user filters in
        // loadTaskInfo and the delete methods.
        values.put("patrolName", patrolName);
        // Removing any existing row for this task, ip and user before inserting keeps at most one
        // row for it, so saving the same task twice leaves one row.
        PatrolSQLiteHelper.delTaskInfo(db, areaTask.getTaskId(), comIP, patrolName);
        db.insert(TABLE_PATROL_TASK_INFO, null, values);
    }

    /**
     * 取得指定专家所领取的任务
     */
    static PatrolTask loadTaskInfo(SQLiteDatabase db, String expertName, String ip) throws Exception
    {
        PatrolTask task = null;
        String sql = "patrolName = ? and ip = ?";
        // A null column list selects every column.
        Cursor cursor = db.query(TABLE_PATROL_TASK_INFO, null, sql, new String[]{expertName, ip}, null, null, null);

        if (cursor == null)
        {
            Log.d(TAG, "loadAreaInfo fail, null cursor !");
            return task;
        }
        // The body ends in break, so this runs at most once: the first matching row becomes the
        // task, and null is returned when nothing matches.
        while (cursor.moveToFirst())
        {
            String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
            int taskStatus = cursor.getInt(cursor.getColumnIndex("taskStatus"));
            String patrolName = cursor.getString(cursor.getColumnIndex("patrolName"));
            long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            task = new PatrolTask(taskId, taskStatus, patrolName, createTime);
            break;
        }
        cursor.close();
        return task;
    }

    /**
     * 保存区域巡检项(contentvalues方式)
     */
    static void saveObjInfo(SQLiteDatabase db, PatrolObj obj, String taskId, String comIP, String patrolName) throws Exception
    {
        // Purges rows belonging to other tasks of this user and ip before the object row is added.
        PatrolSQLiteHelper.delOtherTaskAndObjAndItem(db, taskId, patrolName, comIP);

        ContentValues values = new ContentValues();
        values.put("ip", comIP);
        values.put("taskId", taskId);
        values.put("sId", obj.getsId());
        values.put("sName", obj.getsName());
        values.put("aId", obj.getAnnexObjId());
        values.put("aName", obj.getAnnexObjName());
        values.put("aStatus", obj.getAnnexStatus());
        values.put("latitude", obj.getLatitude());
        values.put("logitude", obj.getLongitude());
        values.put("patrolName", patrolName);

        // An inTime of 0 counts as unset and is replaced by the current time, so a new object
        // never has inTime 0.
        if (obj.getInTime() != 0)
        {
            values.put("inTime", obj.getInTime());
        }
        else
        {
            values.put("inTime", System.currentTimeMillis());
        }

        // No existence check is made here, so calling this twice for the same aId gives two rows;
        // updateObjInfo looks up the row before calling it.
        db.insert(TABLE_PATROL_OBJ_INFO, null, values);
    }

    /**
     * 更新巡检对象项(contentvalues方式)
     */
    static void updateObjInfo(SQLiteDatabase db, String taskId, PatrolObj obj, String comIP, final String patrolName) throws Exception
    {
        String sql = "taskId = ? and aId = ? and ip = ? and patrolName = ?";
        Cursor cursorTask = db.query(TABLE_PATROL_OBJ_INFO, null, sql, new String[]{taskId, obj.getAnnexObjId(), comIP, patrolName}, null, null, null);
        // An existing row for this task, object, ip and user is updated in place; otherwise the
        // object is inserted through saveObjInfo, which also runs the purge.
        if (cursorTask != null && cursorTask.moveToNext())
        {
            ContentValues values = new ContentValues();
            values.put("ip", comIP);
            values.put("taskId", taskId);
            // sId, names and coordinates are not written here, so the values stored at insert time
            // stay.
            values.put("aStatus", obj.getAnnexStatus());
            // With inTime 0 on the object, the stored inTime is overwritten with the current time.
            if (obj.getInTime() != 0)
            {
                values.put("inTime", obj.getInTime());
            }
            else
            {
                values.put("inTime", System.currentTimeMillis());
            }
            values.put("outTime", obj.getOutTime());
            values.put("picsPath", obj.getPicsPath());
            values.put("remark", obj.getRemark());
            db.update(TABLE_PATROL_OBJ_INFO, values, sql, new String[]{taskId, obj.getAnnexObjId(), comIP, patrolName});
        }
        else
        {
            saveObjInfo(db, obj, taskId, comIP, patrolName);
        }

        if (cursorTask != null)
        {
            cursorTask.close();
        }

        // The database passed in is closed on both branches.
        db.close();
    }

    /**
     * 取得区域巡检项列表
     */
    static List<PatrolObj> loadObjInfos(SQLiteDatabase db, String taskId, String comIP, String patrolName) throws Exception
    {
        List<PatrolObj> objs = new ArrayList<PatrolObj>();

        String sql = "taskId = ? and ip = ? and patrolName = ?";
        Cursor cursor = db.query(TABLE_PATROL_OBJ_INFO, null, sql, new String[]{taskId, comIP, patrolName}, null, null, null);

        if (cursor == null)
        {
            Log.d(TAG, "loadObjInfos fail, null cursor !");
            return objs;
        }

        // Rows come back in whatever order SQLite returns them, since no ordering is requested; an
        // empty list is returned when nothing matches.
        while (cursor.moveToNext())
        {
            PatrolObj obj = new PatrolObj();
            obj.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
            obj.setsId(cursor.getString(cursor.getColumnIndex("sId")));
            obj.setsName(cursor.getString(cursor.getColumnIndex("sName")));
            obj.setAnnexObjId(cursor.getString(cursor.getColumnIndex("aId")));
            obj.setAnnexObjName(cursor.getString(cursor.getColumnIndex("aName")));
            obj.setAnnexStatus(cursor.getInt(cursor.getColumnIndex("aStatus")));
            obj.setInTime(cursor.getLong(cursor.getColumnIndex("inTime")));
            obj.setOutTime(cursor.getLong(cursor.getColumnIndex("outTime")));
            obj.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            obj.setLongitude(cursor.getDouble(cursor.getColumnIndex("logitude")));
            obj.setPicsPath(cursor.getString(cursor.getColumnIndex("picsPath")));
            obj.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            objs.add(obj);
        }
        cursor.close();
        return objs;
    }

    /**
     * 获取巡检进入时间
     */
    static long getObjInfoInTime(SQLiteDatabase db, String taskId, String annexObjId, String comIP, String patrolName) throws Exception
    {
        // Stays 0 when no row matches or the cursor is null.
        long inTime = 0;

        String sql = "taskId = ? and aId = ? and ip = ? and patrolName = ?";
        Cursor cursor = db.query(TABLE_PATROL_OBJ_INFO, null, sql, new String[]{taskId, annexObjId, comIP, patrolName}, null, null, null);
        if (cursor == null)
        {
            Log.d(TAG, "getObjInfoInTime fail, null cursor !");
            return inTime;
        }

        // If several rows match, the value from the last row read is returned.
        while (cursor.moveToNext())
        {
            inTime = cursor.getLong(cursor.getColumnIndex("inTime"));
        }
        cursor.close();
        return inTime;
    }

    /**
     * 删除指定任务
     */
    static void delTaskInfo(SQLiteDatabase db, String taskId, String ip, String patrolName)
    {
        String sql = "taskId = ? and ip = ? and patrolName = ?";
        db.delete(TABLE_PATROL_TASK_INFO, sql, new String[]{taskId, ip, patrolName});
    }

    /**
     * 删除指定区域的巡检项目
     */
    static void delObjInfo(SQLiteDatabase db, String taskId, String annexObjId, String ip, String patrolName)
    {
        String sql = "taskId = ? and aId = ? and ip = ? and patrolName = ?";
        // Removes a single object of the task; the overload below removes every object of the
        // task.
        db.delete(TABLE_PATROL_OBJ_INFO, sql, new String[]{taskId, annexObjId, ip, patrolName});
    }

    /**
     * 删除指定任务的巡检项目
     */
    static void delObjInfo(SQLiteDatabase db, String taskId, String ip, String patrolName)
    {
        String sql = "taskId = ? and ip = ? and patrolName = ?";
        db.delete(TABLE_PATROL_OBJ_INFO, sql, new String[]{taskId, ip, patrolName});
    }

    /**
     * 保存区域巡检子项(contentvalues方式)
     */
    static void saveItemInfo(SQLiteDatabase db, PatrolItem item, String taskId, String sId, String comIP, String patrolName) throws Exception
    {
        // The purge runs on both the update and the insert path.
        PatrolSQLiteHelper.delOtherTaskAndObjAndItem(db, taskId, patrolName, comIP);

        String sql = "sId = ? and itemId = ? and ip = ? and patrolName = ?";
        // The lookup does not filter by taskId, so a row with the same sId and itemId for this
        // user and ip matches whatever task it was saved under.
        Cursor cursorTask = db.query(TABLE_PATROL_ITEM_INFO, null, sql, new String[]{sId, item.getAnnexItemId(), comIP, patrolName}, null, null, null);
        if (cursorTask != null && cursorTask.moveToNext())
        {
            // The update branch leaves the row's taskId and patrolName as they were stored.
            ContentValues values = new ContentValues();
            values.put("ip", comIP);
            values.put("sId", sId);
            values.put("itemId", item.getAnnexItemId());
            values.put("itemName", item.getAnnexItemName());
            values.put("itemResult", item.getAnnexItemResult());
            values.put("itemRemark", item.getAnnexItemRemark());

            db.update(TABLE_PATROL_ITEM_INFO, values, sql, new String[]{sId, item.getAnnexItemId(), comIP, patrolName});
        }
        else
        {
            // Only the insert path records taskId and patrolName, which the purge and user filters
            // rely on.
            ContentValues values = new ContentValues();
            values.put("ip", comIP);
            values.put("sId", sId);
            values.put("taskId", taskId);
            values.put("itemId", item.getAnnexItemId());
            values.put("itemName", item.getAnnexItemName());
            values.put("itemResult", item.getAnnexItemResult());
            values.put("itemRemark", item.getAnnexItemRemark());
            values.put("patrolName", patrolName);
            db.insert(TABLE_PATROL_ITEM_INFO, null, values);
        }
        if (cursorTask != null)
        {
            cursorTask.close();
        }
    }

    /**
     * 取得区域巡检子项列表
     */
    static List<PatrolItem> loadItemInfo(SQLiteDatabase db, String sId, String comIP, String patrolName) throws Exception
    {
        List<PatrolItem> items = new ArrayList<PatrolItem>();

        String sql = "sId = ? and ip = ? and patrolName = ?";
        Cursor cursor = db.query(TABLE_PATROL_ITEM_INFO, null, sql, new String[]{sId, comIP, patrolName}, null, null, null);

        if (cursor == null)
        {
            Log.d(TAG, "loadItemInfo fail, null cursor !");
            return items;
        }

        while (cursor.moveToNext())
        {
            // The built items carry no sId or taskId; the caller already knows the area it asked
            // for.
            PatrolItem item = new PatrolItem();
            item.setAnnexItemId(cursor.getString(cursor.getColumnIndex("itemId")));
            item.setAnnexItemName(cursor.getString(cursor.getColumnIndex("itemName")));
            item.setAnnexItemResult(cursor.getInt(cursor.getColumnIndex("itemResult")));
            item.setAnnexItemRemark(cursor.getString(cursor.getColumnIndex("itemRemark")));
            items.add(item);
        }
        cursor.close();

        return items;
    }

    /**
     * 删除指定区域的巡检子项目
     */
    static void delItemInfo(SQLiteDatabase db, String sId, String ip, String patrolName)
    {
        String sql = "sId = ? and ip = ? and patrolName = ?";
        db.delete(TABLE_PATROL_ITEM_INFO, sql, new String[]{sId, ip, patrolName});
    }

    /**
     * 查询本地数据库信息
     */
    static PatrolObj queryObj(SQLiteDatabase db, final String taskId, final String annexId, String comIP, final Message msg)
    {
        // The returned object is never null; when no row is found only the message is set and the
        // other fields keep their defaults.
        final PatrolObj obj = new PatrolObj();
        obj.setUserDefinedMessage(msg);

        // This filter has no patrolName term, so a row saved by any user for this ip and object
        // can be returned.
        String sql = "taskId = ? and aId = ? and ip = ?";
        Cursor cursor = db.query(TABLE_PATROL_OBJ_INFO, null, sql, new String[]{taskId, annexId, comIP}, null, null, null);

        if (cursor == null)
        {
            Log.d(TAG, "loadItemInfo fail, null cursor !");
            return obj;
        }

        // Only the first matching row is read.
        if (cursor.moveToFirst())
        {
            obj.setsId(cursor.getString(cursor.getColumnIndex("sId")));
            obj.setsName(cursor.getString(cursor.getColumnIndex("sName")));
            obj.setAnnexObjId(cursor.getString(cursor.getColumnIndex("aId")));
            obj.setAnnexObjName(cursor.getString(cursor.getColumnIndex("aName")));
            obj.setAnnexStatus(cursor.getInt(cursor.getColumnIndex("aStatus")));
            obj.setInTime(cursor.getLong(cursor.getColumnIndex("inTime")));
            obj.setOutTime(cursor.getLong(cursor.getColumnIndex("outTime")));
            obj.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            obj.setLongitude(cursor.getDouble(cursor.getColumnIndex("logitude")));
            obj.setPicsPath(cursor.getString(cursor.getColumnIndex("picsPath")));
            obj.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
        }

        cursor.close();
        // On this path the database passed in is closed before returning.
        db.close();
        return obj;
    }

    /**
     * 删除巡检表中其它的巡检任务数据
     */
    static void delOtherTaskAndObjAndItem(SQLiteDatabase db, final String curTaskId, final String username, final String ip)
    {
        // In each table, rows of this user and ip whose taskId differs from the current one are
        // deleted; a row with a NULL taskId gives NULL for the comparison in SQL and so is not
        // deleted.
        db.delete(TABLE_PATROL_TASK_INFO, "taskId <> ? and patrolName = ? and ip = ?", new String[]{curTaskId, username, ip});
        db.delete(TABLE_PATROL_OBJ_INFO, "taskId <> ? and patrolName = ? and ip = ?", new String[]{curTaskId, username, ip});
        db.delete(TABLE_PATROL_ITEM_INFO, "taskId <> ? and patrolName = ? and ip = ?", new String[]{curTaskId, username, ip});
    }

}
