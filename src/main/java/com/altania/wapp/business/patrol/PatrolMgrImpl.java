/*
 * Turns patrol requests from the UI into asynchronous calls on the shared NetRequest. Each call is
 * paired with a fresh result object that NetRequest fills and delivers to the caller's Handler
 * under a fixed message code. Most requests first append their endpoint path to the given prefix
 * (the three map-service calls use the prefix as the full URL), then check the handler, the joined
 * URL and their own required arguments, returning false without sending anything when a check
 * fails. A true return only means the request was handed off, and the outcome arrives later on the
 * handler. Completing a patrol takes several steps: it builds the report body, then either uploads
 * a placeholder file or zips the attachment folder on a worker thread and uploads the archive.
 */
package com.altania.wapp.business.patrol;

import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.patrol.entity.PatrolItem;
import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.business.patrol.entity.PatrolReport;
import com.altania.wapp.business.patrol.entity.PatrolStep;
import com.altania.wapp.platform.http.HttpUtil;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.ZipCompressing;
import com.altania.wapp.ui.maintain.patrol.bean.GeorelationAreaBean;
import com.altania.wapp.ui.maintain.patrol.bean.GeorelationAreaDateBean;
import com.altania.wapp.ui.maintain.patrol.bean.NavNetworkBean;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 实现巡视模块的功能接口，同时负责管理平台模块（网络服务，本地数据)和巡视模块的交互
 */
public class PatrolMgrImpl implements IPatrolMgr {

	/**
	 * 日志标签
	 */
	public static final String TAG = "AlarmMgrImpl";

	/**
	 * 数据请求初始化超时时间
	 */
	public static final int INIT_TIMEOUT = 2000;
	
	/**
	 * Date pattern for the archive name; the trailing underscore is not a pattern letter, so
	 * SimpleDateFormat copies it literally and the formatted time is followed by "_" and then
	 * ZIP_SUBFIX.
	 */
	private static final String ZIP_PREFIX = "yyyyMMddHHmmss_";
	
	/**
	 * Fixed tail of each archive name, appended after the formatted time by getZipFileName.
	 */
	public static final String ZIP_SUBFIX = "patrol";

	/**
	 * 通过网络请求数据的工具
	 */
	private final NetRequest netRequest;

	/**
	 * LocalData实例
	 */
	private final LocalData localData;

	/**
	 * Holder class gives a lazily created single instance: the JVM initializes MgrHolder, and so
	 * runs the constructor, only on the first getInstance call, and class initialization makes
	 * that creation happen once even with several threads.
	 */
	private static class MgrHolder {
		public static final PatrolMgrImpl instance = new PatrolMgrImpl();
	}

	/**
	 * Private so the holder's instance is the only one; it keeps the process-wide NetRequest and
	 * LocalData instances used by every request below.
	 */
	private PatrolMgrImpl() {
		netRequest = NetRequest.getInstance();
		localData = LocalData.getInstance();
	}

	public static PatrolMgrImpl getInstance() {
		return MgrHolder.instance;
	}

	@Override
	public void init() {

	}

	@Override
	public void cancelAllTask() {

	}

	@Override
	public void waitInitialized() {		

	}

	/**
	 * 判断调用requestPatrolObject()等方法的前置条件
	 * @param uiHandler UI相关的handler
	 * @param urlPre url前缀
	 * @return 是否满足前置条件
	 */
	private boolean isConditionMet(Handler uiHandler, String urlPre) {
		if (null == uiHandler) return false;

		// Callers pass the URL already joined with the endpoint path, so a prefix that makes the
		// joined URL fail URLUtil.isValidUrl also makes the request return false.
		if (null == urlPre) {
			return false;
		} else if (!URLUtil.isValidUrl(urlPre)) {
			return false;
		}

		return true;
	}

	@Override
	public boolean requestPatrolObject(Handler uiHandler, String urlPre,
			String username, Message userDefinedMsg){
		// The endpoint is joined before the checks, so isConditionMet validates the final URL
		// rather than the bare prefix.
		urlPre = HttpUtil.urlCat(urlPre, "appGis/listAnnexObject");

		if (!isConditionMet(uiHandler, urlPre)) return false;

		if (null == username || username.isEmpty()) return false;

		// A new result object per call; the optional userDefinedMsg is carried on it and can be
		// read back with getUserDefinedMessage when the reply arrives.
		PatrolObjList mPatrolObjList = new PatrolObjList();
		mPatrolObjList.setUserDefinedMessage(userDefinedMsg);
		Map<String, String> args = new HashMap<String, String>();
		args.put("userName", username);

		// The body is built from the userName map; 801 is the message code given to NetRequest
		// together with uiHandler, and the auth mode is read from LocalData at send time.
		netRequest.asynPost(urlPre, Utils.createReqArgs(args), mPatrolObjList,
				uiHandler, 801, localData.getAuthMode());

		return true;
	}

	@Override
	public boolean postPatrolTask(Handler uiHandler, String urlPre, String username,
			List<PatrolObj> patrolObjList) {
		// Same URL-first order as requestPatrolObject; patrolObjList is iterated without a null
		// check, so callers must pass a list, and an empty one sends an empty annexObjList.
		urlPre = HttpUtil.urlCat(urlPre, "appGis/createAnnexTask");

		if (!isConditionMet(uiHandler, urlPre)) return false;

		if (null == username || username.isEmpty()) return false;

		Map<String, String> args = new HashMap<String, String>();
		args.put("userName", username);

		PatrolTaskRetMsg mPatrolTaskRetMsg = new PatrolTaskRetMsg();

		// Each patrol object is reduced to its station id and object id, one map per object in
		// list order, so duplicates in the input are sent as duplicate entries.
		List<Map<String, String>> postList = new ArrayList<Map<String, String>>();
		for (PatrolObj patrolObj : patrolObjList) {
			Map<String, String> post = new HashMap<String, String>();
			post.put("sId", patrolObj.getsId());
			post.put("annexObjId", patrolObj.getAnnexObjId());
			postList.add(post);
		}

		Map<String, List<Map<String, String>>> data = new HashMap<String, List<Map<String, String>>>();
		data.put("annexObjList", postList);

		// Plain args (userName) and the list payload under "annexObjList" go to
		// Utils.createReqArgs together; the reply is parsed into PatrolTaskRetMsg and delivered
		// with code 802.
		netRequest.asynPost(urlPre, Utils.createReqArgs(args, data), mPatrolTaskRetMsg,
				uiHandler, 802, localData.getAuthMode());
		return true;
	}

	@Override
	public boolean getPatrolCheckItems(Handler uiHandler, String urlPre, String sId) {
		urlPre = HttpUtil.urlCat(urlPre, "appGis/listAnnexCheckItems");

		if (!isConditionMet(uiHandler, urlPre)) return false;

		// sId is the only argument; null or empty returns false before a result object is created.
		if (null == sId || sId.isEmpty()) return false;

		PatrolItemList mPatrolItemList = new PatrolItemList();

		Map<String, String> args = new HashMap<String, String>();
		args.put("sId", sId);

		netRequest.asynPost(urlPre, Utils.createReqArgs(args), mPatrolItemList,
				uiHandler, 803, localData.getAuthMode());
		return true;
	}


	@Override
	public boolean postPatrolComplete(final Handler uiHandler, String urlPre, PatrolReport patrolReport, Message userDefinedMsg) {
		urlPre = HttpUtil.urlCat(urlPre, "appGis/completeAnnexObj");

		if (!isConditionMet(uiHandler, urlPre)) return false;

		// Only the report reference is checked; getBaseInfo and getSteps are used without null
		// checks, so both must be set before calling.
		if (null == patrolReport) return false;

		final PatrolCompleteRetMsg mPatrolCompleteRetMsg = new PatrolCompleteRetMsg();
		mPatrolCompleteRetMsg.setUserDefinedMessage(userDefinedMsg);
		// Copied into final locals so the anonymous zip listener below can use the URL and request
		// maps after this method has returned.
		final String url = urlPre;

		final Map urlMap = new HashMap();
		final Map<String, String> baseInfo = patrolReport.getBaseInfo();
		urlMap.put("annexBaseInfo", baseInfo);

		// Read before building the body because it picks the upload branch further down; it is
		// compared as the string "2".
		final String annexResult = baseInfo.get("annexResult");//巡视结果

		//拼接data部分
		//步骤
		List<Map<String, String>> steps = new ArrayList<Map<String,String>>();
		for (PatrolStep step : patrolReport.getSteps()) {
			Map<String, String> stepMap = new HashMap<String, String>();
			stepMap.put("stepCode", String.valueOf(step.getStepCode()));
			stepMap.put("stepTime", String.valueOf(step.getStepTime()));
			stepMap.put("stepRemark", step.getStepRemark());
			steps.add(stepMap);
		}
		//条目
		List<Map<String, String>> items = new ArrayList<Map<String,String>>();
		List<PatrolItem> patrolItems = patrolReport.getItems();
		// Items are optional: a null or empty item array still sends "annexItems" as an empty
		// list, whereas steps are iterated without a check.
		if (null != patrolItems && patrolItems.size() > 0) {
			for (PatrolItem item : patrolReport.getItems()) {
				Map<String, String> itemMap = new HashMap<String, String>();
				itemMap.put("annexItemId", item.getAnnexItemId());
				itemMap.put("annexItemRemark", item.getAnnexItemRemark());
				// The item result is sent as its decimal string, so a result of 1 goes out as "1".
				itemMap.put("annexItemResult", String.valueOf(item.getAnnexItemResult()));
				items.add(itemMap);
			}
		}
		final Map<String, List<Map<String, String>>> dataMap = new HashMap<String, List<Map<String,String>>>();
		dataMap.put("annexSteps", steps);
		dataMap.put("annexItems", items);

		// The attachment folder zipped in the branch where annexResult is not "2"; it is not read
		// when annexResult is "2".
		String imgFilesPath = patrolReport.getAttachsFile();

		// The folder is made with its parents (the app's folder on the storage may not exist yet).
		// A failure is only logged and the upload still proceeds.
		File zipDir = new File(PatrolReport.PATROL_ATTACH_ZIP_PATH);
		if(!zipDir.exists()){
			boolean isSuccess = zipDir.mkdirs();
			if(isSuccess){
				Log.i(TAG, "zip mkdir success");
			}else{
				Log.i(TAG, "zip mkdir failed");
			}
		}

		//巡视结果为2时上传占位文件，否则压缩附件目录后上传
		if(String.valueOf(2).equals(annexResult)){
			// The placeholder is created empty if absent; createNewFile on an existing file just
			// returns false, and an IOException is only logged, so the upload call below runs
			// either way.
			File patrolFile = new File(PatrolReport.PATROL_ATTACH_ZIP_PATH, "for_patrol");
			try {
				patrolFile.createNewFile();
			} catch (IOException e) {
				Log.i(TAG, e.getMessage());
			}
			netRequest.uploadFile(url,
					Utils.createReqArgs2(urlMap, dataMap),
					mPatrolCompleteRetMsg, patrolFile, uiHandler,
					804, localData.getAuthMode());
		}else{
			// A missing attachment folder is logged and created with mkdir (one level only), so
			// the zip step is given a folder that exists, possibly empty.
			File imgDir = new File(imgFilesPath);
			if(!imgDir.exists()){
				Log.e(TAG, "there is no image file!");
				imgDir.mkdir();
			}
			String desPath = PatrolReport.PATROL_ATTACH_ZIP_PATH + File.separator;
			// The name has one-second resolution: 14 digits of local time, an underscore, then
			// "patrol".
			final String desFile = getZipFileName();
			// Zipping runs on a new thread, and the upload is started from onZipFinish on that
			// thread. On onZipFail nothing is uploaded and uiHandler receives 804 with a failed
			// return code, as for a failed upload.
			Thread t = new Thread(new ZipCompressing(desPath, desFile, imgDir, new ZipCompressing.OnZipOverListener() {
				@Override
				public void onZipFinish(String path) {
					netRequest.uploadFile(url,
							Utils.createReqArgs2(urlMap, dataMap),
							mPatrolCompleteRetMsg, new File(path), uiHandler,
							804, localData.getAuthMode());
				}
				@Override
				public void onZipFail() {
					Log.i(TAG, "onZipFail failed");
					mPatrolCompleteRetMsg.setServerRet(ServerRet.ILLEGAL_STATE_EXCEPTION);
					uiHandler.sendMessage(Message.obtain(uiHandler, 804, mPatrolCompleteRetMsg));
				}
			}));
			// The method does not wait for the thread; it returns true while zipping and the
			// upload still run.
			t.start();
		}
		// Logged once the upload or the zip thread has been launched; reaching here says nothing
		// about whether the server accepted the report.
		Log.d(TAG, "send postPatrolComplete request");
		return true;
	}

	@Override
	public boolean updateTaskStatus(Handler uiHandler, String urlPre, String taskId, int taskStatus) {
		// Same checks as the other requests; taskStatus can be any int and is sent as its decimal
		// string, with the reply delivered under code 805.
		urlPre = HttpUtil.urlCat(urlPre, "appGis/updateTaskStatus");

		if (!isConditionMet(uiHandler, urlPre)) {
			return false;
		}

		if (null == taskId || taskId.isEmpty()) {
			return false;
		}

		PatrolUpdateRetMsg mPatrolUpdateRetMsg = new PatrolUpdateRetMsg();

		Map<String, String> args = new HashMap<String, String>();
		args.put("taskId", taskId);
		args.put("taskStatus", String.valueOf(taskStatus));

		netRequest.asynPost(urlPre, Utils.createReqArgs(args),
				mPatrolUpdateRetMsg, uiHandler, 805, localData.getAuthMode());
		return true;
	}
	
	/**
	 * A new formatter per call keeps no shared SimpleDateFormat state, which matters because that
	 * class is not thread-safe.
	 */
	private String getZipFileName() {
		return new SimpleDateFormat(ZIP_PREFIX, Locale.getDefault()).format(new Date()) + ZIP_SUBFIX;
	}

	@Override
	public boolean getAnnexTaskReport(Handler uiHandler, String urlPre, String userName) {
		urlPre = HttpUtil.urlCat(urlPre, "appGis/getAnnexTaskReport");
		if (!isConditionMet(uiHandler, urlPre)) return false;

		if (null == userName || userName.isEmpty()) return false;

		// The reply is parsed into PatrolUnfinishedTask and delivered under code 810.
		PatrolUnfinishedTask pr = new PatrolUnfinishedTask();
		
		Map<String, String> args = new HashMap<String, String>();
		args.put("userName",userName);
		
		netRequest.asynPost(urlPre, Utils.createReqArgs(args), pr,
				uiHandler, 810, localData.getAuthMode());
		return true;
	}

	@Override
	public boolean getAnnexTaskRecord(Handler uiHandler, String urlPre, String taskId, String sId, String annexObjId) {
		urlPre = HttpUtil.urlCat(urlPre, "appGis/getAnnexTaskRecord");
		// Only the handler and URL are checked; taskId, sId and annexObjId go into the body as
		// given, null or empty included, and the reply is parsed by PatrolUnfinishedReport under
		// code 811.
		if (!isConditionMet(uiHandler, urlPre)) return false;
		PatrolUnfinishedReport pr = new PatrolUnfinishedReport();
		
		Map<String, String> args = new HashMap<String, String>();
		args.put("taskId", taskId);
		args.put("sId", sId);
		args.put("annexObjId", annexObjId);
		
		netRequest.asynPost(urlPre, Utils.createReqArgs(args), pr,
				uiHandler, 811, localData.getAuthMode());
		return true;	
	}

	@Override
	public boolean getNavNetwork(Handler uiHandler, String urlPre) {
		// Unlike the calls above, no endpoint path is appended: urlPre must already be the full
		// service URL, fetched with a GET under code 1006.
		if (!isConditionMet(uiHandler, urlPre)) return false;
		NavNetworkBean navNetworkBean = new NavNetworkBean();
		netRequest.asynGetSuperMap(urlPre, navNetworkBean, uiHandler,
				1006,
				localData.getAuthMode());
		return true;
	}

	@Override
	public boolean getGeorelationArea(Handler uiHandler, String urlPre) {
		if (!isConditionMet(uiHandler, urlPre)) return false;
		GeorelationAreaBean georelationAreaBean = new GeorelationAreaBean();
		
		// Query options for the spatial relation request: records from index 0, at most 1000, the
		// CONTAIN relation, and both returnFeature and returnGeoRelatedOnly set to true.
		Map<String, String> args2 = new HashMap<String, String>();
		args2.put("isBorderInside", "true");
		args2.put("startRecord", "0");
		args2.put("expectCount", "1000");
		args2.put("spatialRelationType", "CONTAIN");
		args2.put("returnFeature", "true");
		args2.put("returnGeoRelatedOnly", "true");
		//源过滤条件与参考过滤条件
		Map<String, Object> mapOne = new HashMap<String, Object>();
		Map<String, String> args3 = new HashMap<String, String>();
		args3.put("attributeFilter", "SMID>0");
		Map<String, String> args4 = new HashMap<String, String>();
		args4.put("name", "area_cg@db");
		args4.put("attributeFilter", "SMID>0");
		mapOne.put("sourceFilter", args3);
		mapOne.put("referenceFilter", args4);
		netRequest.asynPostSuperMap(urlPre, Utils.createReqArgs3(args2, mapOne), georelationAreaBean, uiHandler,
				1007,
				localData.getAuthMode());
		return true;
	}

	@Override
	public boolean getGeorelationAreaDate(Handler uiHandler, String urlPre) {
		// Like getNavNetwork, a GET on the URL as given, answered under code 1008.
		if (!isConditionMet(uiHandler, urlPre)) return false;
		GeorelationAreaDateBean georelationAreaDateBean = new GeorelationAreaDateBean();
		netRequest.asynGetSuperMap(urlPre, georelationAreaDateBean, uiHandler,
				1008,
				localData.getAuthMode());
		return true;
	}

}
