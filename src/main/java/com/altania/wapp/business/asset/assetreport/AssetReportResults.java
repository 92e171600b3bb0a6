/*
 * Holds the counters and duration of one report run; the setters are package-private, so only code
 * in this package writes them while callers read through the getters.
 */
package com.altania.wapp.business.asset.assetreport;

public class AssetReportResults
{
	private int mResultTotalAssetNum = 0;
	/**
	 * When the id list is run down to empty, reported plus unreported equals total: 3 ids with 2
	 * accepted and 1 failed give 2 and 1.
	 */
	private int mResultReportedAssetNum = 0;
	private int mResultUnReportedAssetNum = 0;
	/**
	 * Holds the absolute start time in milliseconds while a run is in progress and the elapsed
	 * milliseconds once it finishes.
	 */
	private long mTaskTimeConsumption = 0;
	
	public AssetReportResults()
	{
		
	}
	
	public int getResultTotalAssetNum()
	{
		return mResultTotalAssetNum;
	}
	public int getResultReportedAssetNum()
	{
		return mResultReportedAssetNum;
	}
	public int getResultUnReportedAssetNum()
	{
		return mResultUnReportedAssetNum;
	}
	public long getTaskTimeConsumption()
	{
		return mTaskTimeConsumption;
	}

	void setResultTotalAssetNum(int resultTotalAssetNum)
    {
        this.mResultTotalAssetNum = resultTotalAssetNum;
    }

    void setResultReportedAssetNum(int resultReportedAssetNum)
    {
        this.mResultReportedAssetNum = resultReportedAssetNum;
    }

    void setResultUnReportedAssetNum(int resultUnReportedAssetNum)
    {
        this.mResultUnReportedAssetNum = resultUnReportedAssetNum;
    }

    void setTaskTimeConsumption(long taskTimeConsumption)
    {
        this.mTaskTimeConsumption = taskTimeConsumption;
    }

    @Override
    public String toString()
    {
        return "AssetReportResults [mResultTotalAssetNum="
                + mResultTotalAssetNum + ", mResultReportedAssetNum="
                + mResultReportedAssetNum + ", mResultUnReportedAssetNum="
                + mResultUnReportedAssetNum + ", mTaskTimeConsumption="
                + mTaskTimeConsumption + "]";
    }

}
