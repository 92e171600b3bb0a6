package com.altania.wapp.business.asset.downloader;

import com.altania.wapp.business.asset.database.AssetStationInfo;
import com.altania.wapp.business.common.ServerRet;

/**
 * 电站资产下载的回调.
 */
public interface IDownLoadListener {

    /**
     * 下载结束, result 为 OK 时 stationInfo 为完整的电站资产树
     */
    void onDownloadFinished(AssetStationInfo stationInfo, ServerRet result);

    void onProgressUpdate(int progress);
}
