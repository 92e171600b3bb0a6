package com.altania.wapp.business.patrol;

import android.os.Handler;
import android.os.Message;

import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.business.patrol.entity.PatrolReport;

import java.util.List;

/**
 * Patrol operations keyed mostly by station ID. Each request method takes a Handler and returns a
 * boolean.
 */
public interface IPatrolMgr {
	
	/**
	 * These are relative path suffixes with no leading slash, not full URLs.
	 */
	public static final String URL_PATROL_LIST_SUFFIX = "appGis/listAnnexObject" ;
	public static final String URL_CHECK_LIST_SUFFIX = "appGis/listAnnexCheckItems" ;
	public static final String URL_CREATE_TASK_SUFFIX = "appGis/createAnnexTask" ;
	public static final String URL_COMPLETE_PATROL_SUFFIX = "appGis/completeAnnexObj" ;
	public static final String URL_UPDATE_TASK_SUFFIX = "appGis/updateTaskStatus";
	/**
	 * These two lack the _SUFFIX ending but are the same kind of relative path.
	 */
	public static final String URL_GET_ANNEX_TASK_REPORT = "appGis/getAnnexTaskReport";
	public static final String URL_GET_ANNEX_TASK_RECORD = "appGis/getAnnexTaskRecord";
	
	/**
	 * 初始化方法
	 */
	public void init();
	
	/**
	   * 根据电站ID获取地图巡检数据
	   * @param handler 
	   * @param stationId 查询电站ID
	   * @return
	   */
	  public boolean requestPatrolObject(Handler handler, String stationId, String taskId, Message msg);
	  /**
	   * 根据电站ID获取地图巡检检查项
	   * @param handler
	   * @param stationId
	   * @param annexId 
	   * @return
	   */
	  public boolean getPatrolCheckItems(Handler handler, String stationId, String annexId);
  /**
   * 等待初始化完成
   */
  public void waitInitialized();
  /**
   * 提交巡检任务
   * @param handler
   * @param stationId
   * @param taskName 
   * @param items
   * @return
   */
  public boolean postPatrolTask(Handler handler,String stationId, String taskName, List<PatrolObj> items);
  /**
   * 提交完成巡检任务
   * @param handler
   * @param userId
   * @param report 
   * @return
   */
  public boolean postPatrolComplete(Handler handler, String userId, PatrolReport report, Message msg);
  /**
   * 清理工作，在finish或者onDestroy的时候调用
   */
  public void cancelAllTask();
  
  
  
  /**
   * 获取中压环网的网络数据
   * @param handler
   * @param stationId
   * @return
   */
  public boolean getNavNetwork(Handler handler, String stationId);  
  /**
   * 获取电站的地理关联区域数据
   * @param handler
   * @param stationId
   * @return
   */
  public boolean getGeorelationArea(Handler handler, String stationId);  
  /**
   * 获取预设中压环网的网络数据
   * @param handler
   * @param id
   * @return
   */
  public boolean getGeorelationAreaDate(Handler handler, String id); 

  public boolean getAnnexTaskRecord(Handler handler, String stationId, String annexId,String startTime,String endTime);

  public boolean getAnnexTaskReport(Handler handler, String stationId, String annexId);

  public boolean updateTaskStatus(Handler handler, String taskId, String stationId, int taskType);
  
}
