/*
 * Holds the state that every download step shares: the listener, the handler that receives
 * replies, the asset manager, the AssetStationInfo tree being filled in, and the result code. The
 * LinkedList fields act as FIFO queues of ids still to fetch at each level. A request state reads
 * the head of a queue, and the matching receive state removes it once its reply is stored. The
 * current-id objects are created once and then overwritten field by field, so each one always
 * refers to the same instance.
 */
package com.altania.wapp.business.asset.downloader;

import android.os.Handler;

import com.altania.wapp.business.asset.AssetIdInfo;
import com.altania.wapp.business.asset.IAssetMgr;
import com.altania.wapp.business.asset.database.AssetStationInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.common.pattern.state.StateParameters;

import java.util.LinkedList;

/**
 * 下载状态参数，表示下载过程中需要保存的供各个状态完成自己工作的信息
 */
public class DownLoadStateParam extends StateParameters {
    /**
     * 下载进度
     */
    private int mProgress = 0;
    /**
     * 下载进度监听器
     */
    public IDownLoadListener mDownLoadProgress;
    /**
     * 消息分发器
     */
    public Handler mMsgHandler;
    /**
     * 下载的资产信息数据
     */
    public AssetStationInfo mAssetStationInfo;
    /**
     * 结果代码
     */
    private ServerRet mRetCode;
    /**
     * 资产管理器
     */
    public IAssetMgr mAssetMgr;
    /**
     * 当前区域ID
     */
    public final AssetIdInfo mCurAreaID = new AssetIdInfo();
    /**
     * 当前子阵ID
     */
    public final AssetIdInfo mCurSubarryID = new AssetIdInfo();
    /**
     * 当前逆变器ID
     */
    public final AssetIdInfo mCurInverterID = new AssetIdInfo();
    /**
     * 需要下载的区域ID列表
     */
    public final LinkedList<AssetIdInfo> mWantedAreaIDs = new LinkedList<AssetIdInfo>();
    /**
     * 需要下载的子阵ID列表
     */
    public final LinkedList<AssetIdInfo> mWantedSubarryIDs = new LinkedList<AssetIdInfo>();
    /**
     * 需要下载的逆变器ID列表
     */
    public final LinkedList<AssetIdInfo> mWantedInverterIDs = new LinkedList<AssetIdInfo>();
    /**
     * 需要下载的数采ID列表
     */
    public final LinkedList<AssetIdInfo> mWantedDauIDs = new LinkedList<AssetIdInfo>();
    /**
     * 需要下载的汇流箱ID列表
     */
    public final LinkedList<AssetIdInfo> mWantedCombIDs = new LinkedList<AssetIdInfo>();

    /**
     * 返回下载进度
     * 
     * @return 下载进度
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * 设置下载进度
     * 
     * @param progress
     *            下载进度
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    /**
     * 设置当前区域ID参数
     * 
     * @param areaID
     *            区域ID参数
     */
    public void setCurAreaID(AssetIdInfo areaID) {
        // Copies only the id and the name into the existing mCurAreaID; the argument's ESN and
        // inverter type are not kept. A null argument throws NullPointerException.
        mCurAreaID.setAssetId(areaID.getAssetId());
        mCurAreaID.setAssetName(areaID.getAssetName());
    }

    /**
     * 设置当前子阵ID参数
     * 
     * @param subarryID
     *            子阵ID参数
     */
    public void setCurSubarryID(AssetIdInfo subarryID) {
        // Same in-place copy of id and name as setCurAreaID, here into mCurSubarryID.
        mCurSubarryID.setAssetId(subarryID.getAssetId());
        mCurSubarryID.setAssetName(subarryID.getAssetName());
    }

    /**
     * 设置当前逆变器ID参数
     * 
     * @param inverterID
     *            逆变器ID参数
     */
    public void setCurInverterID(AssetIdInfo inverterID) {
        // Same in-place copy of id and name, into mCurInverterID.
        mCurInverterID.setAssetId(inverterID.getAssetId());
        mCurInverterID.setAssetName(inverterID.getAssetName());
    }
    
    /**
     * 返回下载进度回调接口
     * 
     * @return 下载进度回调接口
     */
    public IDownLoadListener getDownLoadProgress() {
        return mDownLoadProgress;
    }

    /**
     * 返回消息分发器
     * 
     * @return 消息分发器
     */
    public Handler getMsgHandler() {
        return mMsgHandler;
    }
    
    /**
     * 返回资产管理器
     * 
     * @return 资产管理器
     */
    public IAssetMgr getAssetMgr() {
        return mAssetMgr;
    }

    /**
     * 设置进度监听器
     * 
     * @param downLoadProgress
     *            进度监听器
     */
    public void setDownLoadProgress(IDownLoadListener downLoadProgress) {
        this.mDownLoadProgress = downLoadProgress;
    }

    /**
     * 设置消息分发器
     * 
     * @param msgHandler
     *            消息分发器
     */
    public void setMsgHandler(Handler msgHandler) {
        // The states pass this handler to IAssetMgr as the target for replies.
        this.mMsgHandler = msgHandler;
    }
    
    /**
     * 设置资产管理器
     * 
     * @param assetMgr
     *            资产管理器
     */
    public void setAssetMgr(IAssetMgr assetMgr) {
        this.mAssetMgr = assetMgr;
    }

    /**
     * 返回下载结果
     * 
     * @return 下载结果
     */
    public ServerRet getRetCode() {
        // Null until a state stores a failure; mUnInit reports OK while it is still null.
        return mRetCode;
    }

    /**
     * 设置下载结果
     * 
     * @param retCode
     *            下载结果
     */
    public void setRetCode(ServerRet retCode) {
        // Set by a receive state just before it moves to mUnInit, either with the reply's own code
        // or with ILLEGAL_STATE_EXCEPTION.
        this.mRetCode = retCode;
    }

    /**
     * 转换为字符串
     */
    @Override
    public String toString() {
        // The station tree is printed under the label mAssetDataList.
        return "DownLoadStateParam [mProgress=" + mProgress + ", mDownLoadProgress=" + mDownLoadProgress
                + ", mMsgHandler=" + mMsgHandler + ", mAssetDataList=" + mAssetStationInfo + ", mRetCode=" + mRetCode
                + ", mAssetMgr=" + mAssetMgr 
                + ", mCurAreaID=" + mCurAreaID 
                + ", mCurSubarryID=" + mCurSubarryID 
                + ", mCurInverterID=" + mCurInverterID 
                + ", mWantedAreaIDs=" + mWantedAreaIDs 
                + ", mWantedSubarryIDs=" + mWantedSubarryIDs 
                + ", mWantedInverterIDs=" + mWantedInverterIDs 
                + ", mWantedDauIDs=" + mWantedDauIDs + "]";
    }
}
