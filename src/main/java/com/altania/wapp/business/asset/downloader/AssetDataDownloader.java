/*
 * Downloads a station's asset tree (areas, then subarrays, then inverters with their data
 * collectors and transformers, then combiner boxes) by moving through a chain of StateNode states
 * run by one StateHandler. Each request state sends one asset-list query through IAssetMgr, with
 * the handler as the reply target, and returns WAIT naming its receive state. Each receive state
 * writes the reply into AssetStationInfo, removes the head of its queue and queues the ids of the
 * next level down. All states share one DownLoadStateParam, whose FIFO queues and current area and
 * subarray ids drive the nested loops. Any error, and the end of the area loop, lead to mUnInit,
 * which reports the tree and a result to the IDownLoadListener.
 */
package com.altania.wapp.business.asset.downloader;

import android.os.Message;

import com.altania.wapp.business.asset.AssetIdInfo;
import com.altania.wapp.business.asset.AssetList;
import com.altania.wapp.business.asset.AssetMgrImpl;
import com.altania.wapp.business.asset.IAssetMgr;
import com.altania.wapp.business.asset.database.AssetAreaInfo;
import com.altania.wapp.business.asset.database.AssetCombineInfo;
import com.altania.wapp.business.asset.database.AssetDauInfo;
import com.altania.wapp.business.asset.database.AssetInverterInfo;
import com.altania.wapp.business.asset.database.AssetStationInfo;
import com.altania.wapp.business.asset.database.AssetSubarryInfo;
import com.altania.wapp.business.asset.database.AssetTransFormInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.common.pattern.state.StateException;
import com.altania.wapp.common.pattern.state.StateHandler;
import com.altania.wapp.common.pattern.state.StateNode;
import com.altania.wapp.common.pattern.state.StateRetParam;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 资产信息下载器
 */
public class AssetDataDownloader {
    /**
     * 日志TAG
     */
    public static final String TAG = "AssetDataDownloader";
    
    /**
     * 下载超时时间（90秒）
     */
    public static final int DOWNLOAD_TIMEOUT = 90 * 1000;
    /**
     * 下载参数
     */
    private final DownLoadStateParam mDownLoadStateParam;
    /**
     * 下载状态处理器
     */
    private StateHandler mDownloadHandler;
    
    /**
     * Shared query values passed as the last map of every asset-list request; it holds only
     * stationId, which startDownload puts in. The request states build a local map also called
     * params, so they reach this one through AssetDataDownloader.this.params.
     */
    private Map<String, String> params = new HashMap<String, String>();
    
    public AssetDataDownloader() {
        super();
        mDownLoadStateParam = new DownLoadStateParam();
        // The handler is built over the same DownLoadStateParam instance that every StateNode
        // receives as param.
        mDownloadHandler = new StateHandler(mDownLoadStateParam);
    }
    
    /**
     * 启动下载
     */
    public void startDownload(IDownLoadListener downLoadListener) {
        Log.i(TAG, "start download,please wait...");
        IAssetMgr assetMgr = AssetMgrImpl.getInstance();

        // Puts the listener, the asset manager singleton and the handler into the shared param so
        // every state can reach them. setMsgHandler takes an android.os.Handler, so StateHandler
        // is one, and IAssetMgr posts its replies to it.
        mDownLoadStateParam.setDownLoadProgress(downLoadListener);
        mDownLoadStateParam.setAssetMgr(assetMgr);
        mDownLoadStateParam.setMsgHandler(mDownloadHandler);

        // Starts the machine at mInit, with mUnInit passed alongside it.
        mDownloadHandler.start(mInit, mUnInit);
        // Every request sends this stationId.
        params.put("stationId", LocalData.getInstance().getStationId());
    }
    
    /**
     * 初始化
     */
    private final StateNode<DownLoadStateParam> mInit = new StateNode<DownLoadStateParam>("mInit") {
        @Override
        public StateRetParam handleMessage(DownLoadStateParam param, Message msg) {
            // Does no work of its own; GOON moves straight on to the area request without waiting
            // for a message.
            return new StateRetParam(StateRetParam.RetState.GOON, mRequestAreaList);
        }
    };
    /**
     * 结束状态
     */
    private final StateNode<DownLoadStateParam> mUnInit = new StateNode<DownLoadStateParam>("mUnInit") {
        @Override
        public StateRetParam handleMessage(DownLoadStateParam param, Message msg) {
            // 计算数量
            if (param.mAssetStationInfo != null) {
                // Counts are computed over whatever part of the tree was built, so a download that
                // stops part way still reports counts for what it fetched. The tree stays null if
                // no area list was accepted.
                param.mAssetStationInfo.calcNumber();
            }
            // The listener gets the ServerRet carried in msg.obj when there is one; otherwise the
            // code a step stored when it gave up, or OK when none did.
            ServerRet stepRet = param.getRetCode() == null ? ServerRet.OK : param.getRetCode();
            if (msg == null) {
                param.mDownLoadProgress.onDownloadFinished(param.mAssetStationInfo, stepRet);
            }
            else if (msg.obj instanceof ServerRet) {
                ServerRet result = (ServerRet) msg.obj;
                param.mDownLoadProgress.onDownloadFinished(param.mAssetStationInfo, result);
            }
            else {
                param.mDownLoadProgress.onDownloadFinished(param.mAssetStationInfo, stepRet);
            }
            return new StateRetParam(StateRetParam.RetState.DONE);
        }
    };
    /**
     * 下载区域
     */
    public final StateNode<DownLoadStateParam> mRequestAreaList = new StateNode<DownLoadStateParam>(
            "mRequestAreaList") {
        @Override
        public StateRetParam handleMessage(DownLoadStateParam param, Message msg) {
            IAssetMgr assetMgr = param.getAssetMgr();
            // The top-level query passes null for the per-level parameters, so only stationId from
            // the shared params selects what is listed.
            assetMgr.requestAssetList(param.getMsgHandler(), assetMgr.getUrl(), null, params);
            
            // The reply message that arrives next is handed to mReceiveAreaList.
            return new StateRetParam(StateRetParam.RetState.WAIT, mReceiveAreaList);
        }
    };
    /**
     * 处理区域列表
     */
    public final StateNode<DownLoadStateParam> mReceiveAreaList = new StateNode<DownLoadStateParam>(
            "mReceiveAreaList") {
        @Override
        public StateRetParam handleMessage(DownLoadStateParam param, Message msg) {
            // abortEquals returns true for any msg.what other than 51. The download then ends with
            // ILLEGAL_STATE_EXCEPTION stored as its result.
            if (abortEquals(51, msg.what, param)) {
                
                param.setRetCode(ServerRet.ILLEGAL_STATE_EXCEPTION);
                
                return new StateRetParam(StateRetParam.RetState.GOON, mUnInit);
            }else{
                AssetList assetList = (AssetList) msg.obj;
                Log.d(TAG, assetList.toString());
                // Only this level checks the reply's own result code. A non-OK code is stored and
                // the walk goes straight to mUnInit, with no tree built.
                if (assetList.getRetCode() != ServerRet.OK) {
                    param.setRetCode(assetList.getRetCode());
                    return new StateRetParam(StateRetParam.RetState.GOON, mUnInit);
                }
                AssetIdInfo[] areaInfoList = assetList.getAreaList();
                long updateTime = assetList.getUpdataTime();
                String name = assetList.getStationName();
                
                int dataLength = areaInfoList.length;
                
                // Areas carry only a name and an id at this point; mReceiveSubarryList fills in
                // their subarrays later.
                AssetAreaInfo[] assetAreaInfoList = new AssetAreaInfo[dataLength];
                for (int i = 0; i < dataLength; i++) {
                    AssetIdInfo areaIdInfo = areaInfoList[i];
                    assetAreaInfoList[i] = new AssetAreaInfo(areaIdInfo.getAssetName(), areaIdInfo.getAssetId());
                }
                // The station id comes from the same LocalData value that startDownload put into
                // params.
                param.mAssetStationInfo = new AssetStationInfo(updateTime, name, LocalData.getInstance()
                        .getStationId(), assetAreaInfoList);
                
                Log.d(TAG, "区域列表长度：" + areaInfoList.length);
                
                // Queues every area in server order. mRequestSubarryList reads the head, and
                // mReceiveSubarryList removes it after storing the reply. Example: areas [A, B]
                // give the queue [A, B], and all of A's subarrays, inverters and combiner boxes
                // are fetched before B is requested.
                for (int i = 0; i < areaInfoList.length; i++) {
                    param.mWantedAreaIDs.add(areaInfoList[i]);
                }
                
                // On success, the shown states reach mUnInit only through this pairing. The area
                // loop runs from mRequestSubarryList, and mUnInit is named with it for when that
                // loop returns RESUME.
                return new StateRetParam(StateRetParam.RetState.BREAK_GOON, mUnInit, mRequestSubarryList);
            }
        }
    };
    
    /**
     * 请求子阵
     */
    public final StateNode<DownLoadStateParam> mRequestSubarryList = new StateNode<DownLoadStateParam>(
            "mRequestSubarryList") {
        @Override
        public StateRetParam handleMessage(DownLoadStateParam param, Message msg) {
            // RESUME with no next state ends this loop. For the area loop, the state paired with
            // it in mReceiveAreaList is mUnInit.
            if (param.mWantedAreaIDs.size() <= 0) {
                return new StateRetParam(StateRetParam.RetState.RESUME);
            }
            
            // getFirst reads the head without removing it, so the area stays queued until its
            // subarrays have been stored.
            AssetIdInfo areaID = param.mWantedAreaIDs.getFirst();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("areaId",  String.valueOf(areaID.getAssetId()));
            Log.d(TAG, "Area Name ：" + areaID.getAssetName());
            Log.d(TAG, "Area ID ：" + areaID.getAssetId());
            
            // mCurAreaID stays on this area while its subarrays and inverters are fetched. The
            // inner loops run until their queues are empty before control returns here for the
            // next area, and the inverter and combiner requests read it.
            param.setCurAreaID(areaID);
            
            IAssetMgr assetMgr = param.getAssetMgr();
            assetMgr.requestAssetList(param.getMsgHandler(), assetMgr.getUrl(), params,
                    AssetDataDownloader.this.params);
            
            return new StateRetParam(StateRetParam.RetState.WAIT, mReceiveSubarryList);
        }
    };
    
    /**
     * 处理子阵列表
     */
    public final StateNode<DownLoadStateParam> mReceiveSubarryList = new StateNode<DownLoadStateParam>(
            "mReceiveSubarryList") {
        @Override
        public StateRetParam handleMessage(DownLoadStateParam param, Message msg) {
            // Same message-id check as the area reply. Unlike the area reply, the result code of
            // this reply is not examined.
            if (abortEquals(51, msg.what, param)) {
                
                param.setRetCode(ServerRet.ILLEGAL_STATE_EXCEPTION);
                
                return new StateRetParam(StateRetParam.RetState.GOON, mUnInit);
            }
            AssetList assetList = (AssetList) msg.obj;
            Log.d(TAG, assetList.toString());
            AssetIdInfo[] subarryIdList = assetList.getSubarrayList();
            
            // The area is found by the id echoed in the reply, not by mCurAreaID.
            AssetAreaInfo areaInfo = param.mAssetStationInfo.getAssetAreaInfo(assetList.getAreaId());
            
            int dataLength = subarryIdList.length;
            AssetSubarryInfo[] assetSubarryInfoList = new AssetSubarryInfo[dataLength];
            for (int i = 0; i < dataLength; i++) {
                AssetIdInfo subarryIdInfo = subarryIdList[i];
                assetSubarryInfoList[i] = new AssetSubarryInfo(subarryIdInfo.getAssetName(),
                        subarryIdInfo.getAssetId());
            }
            areaInfo.setUpdataTime(assetList.getUpdataTime());
            areaInfo.setSubarryInfos(assetSubarryInfoList);
            
            // The area is dropped only after its subarrays are stored, so the next pass of
            // mRequestSubarryList takes the following area.
            param.mWantedAreaIDs.removeFirst();
            
            Log.d(TAG, "子阵列表长度：" + subarryIdList.length);
            
            // The previous area's inverter loop empties this queue before control comes back, so
            // the queue now holds only this area's subarrays.
            for (int i = 0; i < subarryIdList.length; i++) {
                param.mWantedSubarryIDs.add(subarryIdList[i]);
            }
            // Runs this area's subarray loop starting at mRequestInverterList. When that loop
            // returns RESUME, control goes back to mRequestSubarryList for the next area.
            return new StateRetParam(StateRetParam.RetState.BREAK_GOON, mRequestSubarryList, mRequestInverterList);
        }
    };
    
    /**
     * 请求逆变器信息
     */
    public final StateNode<DownLoadStateParam> mRequestInverterList = new StateNode<DownLoadStateParam>(
            "mRequestInverterList") {
        @Override
        public StateRetParam handleMessage(DownLoadStateParam param, Message msg) {
            // An empty subarray queue ends this loop and returns to the area loop.
            if (param.mWantedSubarryIDs.size() <= 0) {
                return new StateRetParam(StateRetParam.RetState.RESUME);
            }
            
            // Reads the subarray at the head without removing it. The area id is taken from
            // mCurAreaID because a subarray is always requested together with its area.
            AssetIdInfo subarryID = param.mWantedSubarryIDs.getFirst();
            HashMap<String, String> params = new HashMap<String, String>();
            AssetIdInfo areaID = param.mCurAreaID;
            param.setCurSubarryID(subarryID);
            params.put("areaId",  String.valueOf(areaID.getAssetId()));
            params.put("subarrayId",  String.valueOf(subarryID.getAssetId()));
            Log.d(TAG, "Area Name ：" + areaID.getAssetName());
            Log.d(TAG, "Area id ：" + areaID.getAssetId());
            Log.d(TAG, "Subarray Name ：" + subarryID.getAssetName());
            Log.d(TAG, "Subarray id ：" + subarryID.getAssetId());
            
            param.setCurSubarryID(subarryID);
            
            IAssetMgr assetMgr = param.getAssetMgr();
            assetMgr.requestAssetList(param.getMsgHandler(), assetMgr.getUrl(), params,
                    AssetDataDownloader.this.params);
            
            return new StateRetParam(StateRetParam.RetState.WAIT, mReceiveInverterList);
        }
    };
    
    /**
     * 处理逆变器信息
     */
    public final StateNode<DownLoadStateParam> mReceiveInverterList = new StateNode<DownLoadStateParam>(
            "mReceiveInverterList") {
        @Override
        public StateRetParam handleMessage(DownLoadStateParam param, Message msg) {
            // Same message-id check as the other receive states.
            if (abortEquals(51, msg.what, param)) {
                
                param.setRetCode(ServerRet.ILLEGAL_STATE_EXCEPTION);
                
                return new StateRetParam(StateRetParam.RetState.GOON, mUnInit);
            }
            AssetList assetList = (AssetList) msg.obj;
            Log.d(TAG, assetList.toString());
            
            // The subarray is located through both the area id and the subarray id echoed in the
            // reply.
            AssetSubarryInfo subarryInfo = param.mAssetStationInfo.getAssetAreaInfo(assetList.getAreaId())
                    .getAssetSubarryInfo(assetList.getSubarrayId());
            
            AssetIdInfo[] inverterIDList = assetList.getInverterList();
            AssetIdInfo[] dauIDList = assetList.getDauList();
            AssetIdInfo[] transformerIDList = assetList.getTransformerList();
            
            int dataLength = inverterIDList.length;
            AssetInverterInfo[] inverterInfoList = new AssetInverterInfo[dataLength];
            for (int i = 0; i < dataLength; i++) {
                AssetIdInfo inverterID = inverterIDList[i];
                inverterInfoList[i] = new AssetInverterInfo(inverterID.getAssetName(), inverterID.getAssetId(),
                        inverterID.getAssetESN(), inverterID.getInverterType());
                // Inverters are queued in reply order, before the array below is sorted. Combiner
                // requests therefore follow the server's order, while the array stored in the tree
                // is sorted.
                param.mWantedInverterIDs.add(inverterID);
                Log.d(TAG + "-- inverterType", inverterInfoList[i].toString());
            }
            
            dataLength = assetList.getDauList().length;
            AssetDauInfo[] dauInfoList = new AssetDauInfo[dataLength];
            for (int i = 0; i < dataLength; i++) {
                AssetIdInfo dauID = dauIDList[i];
                dauInfoList[i] = new AssetDauInfo(dauID.getAssetName(), dauID.getAssetId(), dauID.getAssetESN());
            }
            
            dataLength = transformerIDList.length;
            AssetTransFormInfo[] assetTransformInfoList = new AssetTransFormInfo[dataLength];
            for (int i = 0; i < dataLength; i++) {
                AssetIdInfo transformerID = transformerIDList[i];
                assetTransformInfoList[i] = new AssetTransFormInfo(transformerID.getAssetId(),
                        transformerID.getAssetName());
            }
            
            // Arrays.sort uses the natural ordering of AssetInverterInfo, so sorting two or more
            // inverters requires that class to be Comparable.
            Arrays.sort(inverterInfoList);
            
            subarryInfo.setInverterInfos(inverterInfoList);
            subarryInfo.setDauInfos(dauInfoList);
            subarryInfo.setTransFormInfos(assetTransformInfoList);
            subarryInfo.setUpdataTime(assetList.getUpdataTime());
            
            // The subarray is dropped only after its inverters, DAUs and transformers are stored.
            param.mWantedSubarryIDs.removeFirst();
            
            Log.d(TAG, "逆变器列表长度：" + inverterIDList.length);
            Log.d(TAG, "数采列表长度：" + dauIDList.length);
            
            // Runs the combiner loop for this subarray's inverters. When it returns RESUME,
            // control goes back to mRequestInverterList for the next subarray.
            return new StateRetParam(StateRetParam.RetState.BREAK_GOON, mRequestInverterList, mRequestComList);
        }
    };
    /**
     * 请求汇流箱信息
     */
    public final StateNode<DownLoadStateParam> mRequestComList = new StateNode<DownLoadStateParam>("mRequestComList") {
        @Override
        public StateRetParam handleMessage(DownLoadStateParam param, Message msg) throws StateException {
            // An empty inverter queue ends the combiner loop and returns to the subarray loop.
            if (param.mWantedInverterIDs.size() <= 0) {
                return new StateRetParam(StateRetParam.RetState.RESUME);
            }
            
            AssetIdInfo inverterID = param.mWantedInverterIDs.getFirst();
            
            // 类型为1的逆变器不请求汇流箱
            if (inverterID.getInverterType() == 1) {
                param.mWantedInverterIDs.removeFirst();
                return new StateRetParam(StateRetParam.RetState.GOON, mRequestComList);
            }
            
            HashMap<String, String> params = new HashMap<String, String>();
            // The current ids still name the area and subarray whose inverters were just queued,
            // because this loop finishes before either is replaced.
            AssetIdInfo areaID = param.mCurAreaID;
            AssetIdInfo subarryID = param.mCurSubarryID;
            params.put("areaId",  String.valueOf(areaID.getAssetId()));
            params.put("subarrayId",  String.valueOf(subarryID.getAssetId()));
            params.put("inverterId",  String.valueOf(inverterID.getAssetId()));
            Log.d(TAG, "Area Name ：" + areaID.getAssetName());
            Log.d(TAG, "Area id ：" + areaID.getAssetId());
            Log.d(TAG, "Subarray Name ：" + subarryID.getAssetName());
            Log.d(TAG, "Subarray id ：" + subarryID.getAssetId());
            Log.d(TAG, "inverter Name ：" + inverterID.getAssetName());
            Log.d(TAG, "inverter id ：" + inverterID.getAssetId());
            
            IAssetMgr assetMgr = param.getAssetMgr();
            assetMgr.requestAssetList(param.getMsgHandler(), assetMgr.getUrl(), params,
                    AssetDataDownloader.this.params);
            
            return new StateRetParam(StateRetParam.RetState.WAIT, mReceiveComList);
        }
    };
    
    /**
     * 处理汇流箱信息
     */
    public final StateNode<DownLoadStateParam> mReceiveComList = new StateNode<DownLoadStateParam>("mReceiveComList") {
        @Override
        public StateRetParam handleMessage(DownLoadStateParam param, Message msg) throws StateException {
            // Same message-id check as the other receive states; the reply's result code is not
            // examined.
            if (abortEquals(51, msg.what, param)) {
                
                param.setRetCode(ServerRet.ILLEGAL_STATE_EXCEPTION);
                
                return new StateRetParam(StateRetParam.RetState.GOON, mUnInit);
            }
            
            AssetList assetList = (AssetList) msg.obj;
            
            AssetIdInfo[] combineBoxIDList = assetList.getCombineBoxList();
            
            // Walks area, then subarray, then inverter, using the ids echoed in the reply.
            AssetAreaInfo areaInfo = param.mAssetStationInfo.getAssetAreaInfo(assetList.getAreaId());
            
            AssetSubarryInfo subarryInfo = areaInfo.getAssetSubarryInfo(assetList.getSubarrayId());
            
            AssetInverterInfo inverterInfo = subarryInfo.getInverterInfo(assetList.getInverterID());
            
            AssetCombineInfo[] combineBoxInfoList = new AssetCombineInfo[combineBoxIDList.length];
            for (int i = 0; i < combineBoxIDList.length; i++) {
                AssetIdInfo combineBoxID = combineBoxIDList[i];
                combineBoxInfoList[i] = new AssetCombineInfo(combineBoxID.getAssetId(), combineBoxID.getAssetName());
            }
            
            inverterInfo.setCombineInfos(combineBoxInfoList);
            
            // The inverter is removed only after its combiner boxes are stored.
            param.mWantedInverterIDs.removeFirst();
            
            // Uses GOON rather than BREAK_GOON because combiner boxes have no deeper level. The
            // loop repeats until the inverter queue is empty.
            return new StateRetParam(StateRetParam.RetState.GOON, mRequestComList);
        }
    };
    
    /**
     * Returns true, meaning abort, when the two ids differ, and logs both of them. Example:
     * expected 51 with actual 51 returns false and the reply is processed; actual 52 returns true.
     */
    public boolean abortEquals(int expectedMsgID, int actualMsgID, DownLoadStateParam param) {
        if (expectedMsgID != actualMsgID) {
            Log.e(TAG, "expected:" + expectedMsgID + ",actual" + actualMsgID);
            return true;
        }
        
        return false;
    }
}
