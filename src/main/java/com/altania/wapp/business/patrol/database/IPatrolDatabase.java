/*
 * Declares the local store for patrol work: tasks, the objects of each task and the check items of
 * each object. Everything is keyed by task id together with the server address, so data from
 * different servers is kept apart. Every call returns a boolean, and the load and query calls take
 * a Handler to receive what they read.
 */
package com.altania.wapp.business.patrol.database;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.altania.wapp.business.patrol.entity.PatrolItem;
import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.business.patrol.entity.PatrolTask;

import java.util.List;

/**
 * 巡检本地数据库接口, 按任务ID与服务器地址保存巡检任务、对象和检查项.
 */
public interface IPatrolDatabase {

    boolean saveTaskInfo(Context context, PatrolTask taskInfo, String ip);

    boolean loadTaskInfoByName(Context context, String taskId, Handler handler, String ip);

    boolean saveObjInfo(Context context, List<PatrolObj> objList, String taskId, String ip);

    boolean updateObjInfo(Context context, String taskId, PatrolObj obj, String ip);

    boolean saveItemInfo(Context context, List<PatrolItem> itemList, String taskId, String sId, String ip);

    /**
     * One of two delObjInfo overloads: this one also takes annexId, while the other takes only the
     * task id and address.
     */
    boolean delObjInfo(Context context, String taskId, String annexId, String ip);

    boolean loadObjInfos(Context context, String taskId, Handler handler, String ip);

    boolean loadItemInfo(Context context, String aId, Handler handler, String ip);

    boolean delTaskInfo(Context context, String taskId, String ip);

    boolean getObjInTime(Context context, String taskId, String aId, Handler handler, String ip);

    boolean delItemInfo(Context context, String sId, String ip);

    boolean delObjInfo(Context context, String taskId, String ip);

    boolean queryObj(Context context, Handler handler, String taskId, String objId, String ip, Message msg);
}
