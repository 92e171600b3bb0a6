/*
 * Declares the callbacks of an asset report run. Each per-device callback carries the device id
 * and whether that step succeeded.
 */
package com.altania.wapp.business.asset.assetreport;

/**
 * 资产上报过程的回调: 逐个设备的查询、上报、删除本地记录, 以及整个上报的开始与结束.
 */
public interface IAssetReportListener
{
    /**
     * 从未上报数据库中查询设备数据
     */
    void onDataQuery(long deviceId, boolean isExecutionSucceeded);

    /**
     * 设备数据上报服务器
     */
    void onReport(long deviceId, boolean isExecutionSucceeded);

    /**
     * 上报后从未上报数据库中删除设备
     */
    void onDeletefromDatabase(long deviceId, boolean isExecutionSucceeded);

    void onReportStarted();

    /**
     * Receives the collected AssetReportResults of the run.
     */
    void onReportFinished(AssetReportResults reportResults);
}
