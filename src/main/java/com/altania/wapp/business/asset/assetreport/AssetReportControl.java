/*
 * Reports each queued asset device to a server one at a time, as a chain of StateNode steps run by
 * a StateHandler that shares one AssetReportStateParam. startReport copies the id list and starts
 * at mReportStart; mQueryReportData loads the head id's row from the unreported store,
 * mReqReportData sends it, mRevReportData handles the server reply, mDeleteData removes the row on
 * success, and mReportStatistics counts the outcome, drops the id and loops back. Listener
 * callbacks fire at each step, and mReportFinish turns the stored start time into elapsed time and
 * hands the totals to the listener.
 */
package com.altania.wapp.business.asset.assetreport;

import android.content.Context;
import android.os.Message;

import com.altania.wapp.business.asset.AssetMgrImpl;
import com.altania.wapp.business.asset.AssetReportInfo;
import com.altania.wapp.business.asset.IAssetMgr;
import com.altania.wapp.business.asset.database.IAssetDatabase;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.common.pattern.state.StateException;
import com.altania.wapp.common.pattern.state.StateHandler;
import com.altania.wapp.common.pattern.state.StateNode;
import com.altania.wapp.common.pattern.state.StateRetParam;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;

import java.util.HashMap;
import java.util.LinkedList;

public class AssetReportControl
{
    public static final String TAG = "AssetReportControl";
    
    /**
     * Resets the shared results before each run, because mStateParam and its AssetReportResults
     * are reused across calls; the time field briefly holds the absolute start time, which
     * mReportFinish later turns into a duration.
     */
    private StateNode<AssetReportStateParam> mReportStart = new StateNode<AssetReportStateParam>("mReportStart")
    {
        @Override
        public StateRetParam handleMessage(AssetReportStateParam param, Message msg) throws StateException
        {
            param.getReportResults().setTaskTimeConsumption(System.currentTimeMillis());
            param.getReportResults().setResultTotalAssetNum(param.getAssetDeviceIds().size());
            param.getReportResults().setResultReportedAssetNum(0);
            param.getReportResults().setResultUnReportedAssetNum(0);
            // Names mReportFinish alongside the first loop step, mQueryReportData; the listener
            // hears onReportStarted only after the counters are set.
            StateRetParam ret = new StateRetParam(StateRetParam.RetState.BREAK_GOON, mReportFinish, mQueryReportData);
            param.getReportListener().onReportStarted();
            return ret;
        }
    };
    
    private StateNode<AssetReportStateParam> mReportFinish = new StateNode<AssetReportStateParam>("mReportFinish")
    {
        @Override
        public StateRetParam handleMessage(AssetReportStateParam param, Message msg) throws StateException
        {
            long timeStart = param.getReportResults().getTaskTimeConsumption();
            long timeEnd = System.currentTimeMillis();
            // Elapsed milliseconds: a start stamp of 1000 and an end of 1850 store 850,
            // overwriting the start stamp.
            long timeConsumption = timeEnd - timeStart;
            param.getReportResults().setTaskTimeConsumption(timeConsumption);
            
            Log.d(TAG, param.getReportResults().toString());
            
            StateRetParam ret = new StateRetParam(StateRetParam.RetState.DONE);
            param.getReportListener().onReportFinished(param.getReportResults());
            return ret;
        }
    };
    
    /**
     * Runs once per device on every path, success or failure, so each processed id adds exactly
     * one to either the reported or the unreported count.
     */
    private StateNode<AssetReportStateParam> mReportStatistics = new StateNode<AssetReportStateParam>("mReportStatistics")
    {
        @Override
        public StateRetParam handleMessage(AssetReportStateParam param, Message msg) throws StateException
        {
            // The flag holds the outcome of whichever step ran last for this device: the query,
            // the request, the reply or the delete.
            if (param.isIsExecutionSucceeded())
            {
                int resultReportedAssetNum = param.getReportResults().getResultReportedAssetNum();
                param.getReportResults().setResultReportedAssetNum(resultReportedAssetNum + 1);
            }
            else
            {
                int resultUnReportedAssetNum = param.getReportResults().getResultUnReportedAssetNum();
                param.getReportResults().setResultUnReportedAssetNum(resultUnReportedAssetNum + 1);
            }
            
            // Dropping the head id is what advances the loop; without it mQueryReportData would
            // pick the same device again.
            param.getAssetDeviceIds().removeFirst();
            
            StateRetParam ret = new StateRetParam(StateRetParam.RetState.GOON, mQueryReportData);
            return ret;
        }
    };
    
    private StateNode<AssetReportStateParam> mQueryReportData = new StateNode<AssetReportStateParam>("mQueryReportData")
    {
        @Override
        public StateRetParam handleMessage(AssetReportStateParam param, Message msg) throws StateException
        {
            // An empty list ends the loop with RESUME instead of naming another node; with no ids
            // at all this happens straight after mReportStart, leaving both counters at 0.
            if (param.getAssetDeviceIds().size() <= 0)
            {
                StateRetParam ret = new StateRetParam(StateRetParam.RetState.RESUME);
                return ret;
            }
            // Always works on the list head, which stays in place until mReportStatistics removes
            // it.
            param.setCurDeviceId(param.getAssetDeviceIds().getFirst());
            
            // query asset report data from db
            AssetDeviceData assetDeviceData = mAssetDatabase.queryAssetFromUnReportedDB(param.getContext(), param.getCurDeviceId());
            IAssetReportListener onReportListener = param.getReportListener();
            
            StateRetParam ret;
            if (assetDeviceData != null)
            {
                param.setCurDeviceData(assetDeviceData);
                ret = new StateRetParam(StateRetParam.RetState.GOON, mReqReportData);
                onReportListener.onDataQuery(param.getCurDeviceId(), true);
                param.setIsExecutionSucceeded(true);
            }
            else
            {
                // A device with no row in the unreported store skips the request and is counted as
                // unreported.
                ret = new StateRetParam(StateRetParam.RetState.GOON, mReportStatistics);
                onReportListener.onDataQuery(param.getCurDeviceId(), false);
                param.setIsExecutionSucceeded(false);
            }
            return ret;
        }
    };
    
    private StateNode<AssetReportStateParam> mReqReportData = new StateNode<AssetReportStateParam>("mReqReportData")
    {
        @Override
        public StateRetParam handleMessage(AssetReportStateParam param, Message msg) throws StateException
        {
            StateRetParam ret;
            IAssetMgr instance = AssetMgrImpl.getInstance();
            
            String serverUrl = instance.getUrl();
            AssetDeviceData curDeviceData = param.getCurDeviceData();
            // Request body: the station id from LocalData plus the four device fields, with
            // numbers sent as their String.valueOf text.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("stationId", LocalData.getInstance().getStationId());
            params.put(AssetDeviceData.KEY_DEV_ID, String.valueOf(curDeviceData.getDevId()));
            params.put(AssetDeviceData.KEY_ESN_CODE, curDeviceData.getEsnCode());
            params.put(AssetDeviceData.KEY_LONGITUDE, String.valueOf(curDeviceData.getLongitude()));
            params.put(AssetDeviceData.KEY_LATITUDE, String.valueOf(curDeviceData.getLatitude()));

            // mStateHandler is passed so the server reply comes back as a message to this handler;
            // the boolean tells only whether the request was sent.
            boolean isReqSuccess = instance.requestAssetEntry(mStateHandler, serverUrl, params);
            IAssetReportListener onReportListener = param.getReportListener();
            onReportListener.onReport(param.getCurDeviceId(), isReqSuccess);
            param.setIsExecutionSucceeded(isReqSuccess);
            if (isReqSuccess)
            {
                // WAIT parks the chain until that reply message arrives, and mRevReportData
                // handles it.
                ret = new StateRetParam(StateRetParam.RetState.WAIT, mRevReportData);
            }
            else
            {
                ret = new StateRetParam(StateRetParam.RetState.GOON, mReportStatistics);
            }
            return ret;
        }
    };
    
    private StateNode<AssetReportStateParam> mRevReportData = new StateNode<AssetReportStateParam>("mRevReportData")
    {
        @Override
        public StateRetParam handleMessage(AssetReportStateParam param, Message msg) throws StateException
        {
            StateRetParam ret;
            // Precondition: the reply message carries an AssetReportInfo in obj; any other object
            // fails this cast with a ClassCastException.
            AssetReportInfo assetReportInfo = (AssetReportInfo) msg.obj;
            IAssetReportListener onReportListener = param.getReportListener();
            boolean isExecutionSucceeded;
            // Only ServerRet.OK counts as success; every other return code sends the device to the
            // unreported count and keeps its row in the store.
            if (assetReportInfo.getRetCode() == ServerRet.OK)
            {
                isExecutionSucceeded = true;
            }
            else
            {
                isExecutionSucceeded = false;
            }
            
            onReportListener.onReport(param.getCurDeviceId(), isExecutionSucceeded);
            param.setIsExecutionSucceeded(isExecutionSucceeded);
            if (isExecutionSucceeded)
            {
                ret = new StateRetParam(StateRetParam.RetState.GOON, mDeleteData);
            }
            else
            {
                ret = new StateRetParam(StateRetParam.RetState.GOON, mReportStatistics);
            }
            return ret;
        }
    };
    
    private StateNode<AssetReportStateParam> mDeleteData = new StateNode<AssetReportStateParam>("mDeleteData")
    {
        @Override
        public StateRetParam handleMessage(AssetReportStateParam param, Message msg) throws StateException
        {
            // The row is removed only after the server accepted it, so a failed report leaves the
            // device in the store for a later run; a failed delete still counts the device as
            // unreported.
            boolean isExecutionSucceeded = mAssetDatabase.deleteDeviceFromUnReportedDB(param.getContext(), param.getCurDeviceId());
            IAssetReportListener onReportListener = param.getReportListener();
            StateRetParam ret = new StateRetParam(StateRetParam.RetState.GOON, mReportStatistics);
            onReportListener.onReport(param.getCurDeviceId(), isExecutionSucceeded);
            param.setIsExecutionSucceeded(isExecutionSucceeded);
            param.getReportListener().onDeletefromDatabase(param.getCurDeviceId(), isExecutionSucceeded);
            return ret;
        }
    };
    
    /**
     * One parameter object and one handler per control, reused by every startReport call.
     */
    private AssetReportStateParam mStateParam = new AssetReportStateParam();
    private StateHandler mStateHandler = new StateHandler(mStateParam);
    /** The unreported devices' store of the screen that starts the report. */
    private IAssetDatabase mAssetDatabase;

    public AssetReportControl(IAssetDatabase assetDatabase)
    {
        mAssetDatabase = assetDatabase;
    }

    /**
     * Used when startReport gets a null listener, so the steps can call the listener without null
     * checks; each callback only logs.
     */
    private IAssetReportListener mDefaultReportListener = new IAssetReportListener()
	{
		
		@Override
		public void onReport(long deviceId, boolean isExecutionSucceeded)
		{
			Log.d(TAG, "deviceId:" + deviceId + ",onReport: success");
		}
		
		@Override
		public void onDeletefromDatabase(long deviceId, boolean isExecutionSucceeded) 
		{
			Log.d(TAG, "deviceId:" + deviceId + ",onDeletefromDatabase: success");
		}
		
		@Override
		public void onDataQuery(long deviceId, boolean isExecutionSucceeded)
		{
			Log.d(TAG, "deviceId:" + deviceId + ",onDataQuery: success");
		}
		
		@Override
		public void onReportStarted()
		{
			Log.d(TAG, "onReportStarted");
		}
		
		@Override
		public void onReportFinished(AssetReportResults reportResults) 
		{
			Log.d(TAG, "onReportFinished");
		}
	};
    
    /**
     * Returns false for a null id list without starting; otherwise returns what StateHandler.start
     * reports. synchronized keeps two callers from filling the shared mStateParam at the same
     * time.
     */
    public synchronized boolean startReport(Context context, LinkedList<Long> assetDeviceIds, IAssetReportListener reportListener)
    {
    	/***************************参数检查*************************/
        reportListener = reportListener == null ? mDefaultReportListener : reportListener;
        if (assetDeviceIds == null)
        {
            return false;
        }
        
        // Copies the ids because mReportStatistics removes from the list as it goes, leaving the
        // caller's list untouched; null entries are copied as they are.
        LinkedList<Long> devIds = new LinkedList<Long>();
        for (Long long1 : assetDeviceIds)
        {
            devIds.add(long1);
        }
        
        /***************************数据传递**************************/
        mStateParam.setContext(context);
        mStateParam.setAssetDeviceIds(devIds);
        mStateParam.setReportListener(reportListener);
        // Context, ids and listener must be set on mStateParam before this call, since the first
        // steps read them.
        boolean ret = mStateHandler.start(mReportStart, mReportFinish);
        Log.i(TAG, "Start report asset device " + ret + ", please wait ...");
        return ret;
    }
}
