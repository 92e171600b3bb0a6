package com.altania.wapp.business.asset.assetreport;

import android.content.Context;

import com.altania.wapp.common.pattern.state.StateParameters;

import java.util.LinkedList;

/**
 * Mutable state shared by every node of one report run. Each node reads what the previous node
 * left here.
 */
public class AssetReportStateParam extends StateParameters
{
	private AssetReportResults mReportResults = new AssetReportResults();
	/*******************which is much related to one  state series********************/
    private Context mContext;
    /**
     * Each step overwrites this with its own outcome. mReportStatistics reads whatever the last
     * step wrote.
     */
    private boolean mIsExecutionSucceeded;
    /**
     * Stays null until the first query sets it. Passing it to listener methods that take a long
     * unboxes it, which throws NullPointerException if it is null.
     */
    private Long mCurDeviceId = null;
    /**
     * Holds the private copy made by startReport. Ids are consumed from the head, one per device.
     */
    private LinkedList<Long> mAssetDeviceIds = null;
    private IAssetReportListener mReportListener;
    /**
     * Set only when the query finds a row. It may still hold the previous device's data when a
     * query fails.
     */
    private AssetDeviceData mCurDeviceData;
    
    public AssetReportStateParam()
    {
        super(null);
    }
    /**
     * @return Returns the Context attribute.
     */
    public Context getContext()
    {
        return mContext;
    }

    /**
     * @return Returns the IsExecutionSucceeded attribute.
     */
    public boolean isIsExecutionSucceeded()
    {
        return mIsExecutionSucceeded;
    }

    /**
     * @return Returns the CurDeviceId attribute.
     */
    public Long getCurDeviceId()
    {
        return mCurDeviceId;
    }

    /**
     * @return Returns the AssetDeviceIds attribute.
     */
    public LinkedList<Long> getAssetDeviceIds()
    {
        return mAssetDeviceIds;
    }

    /**
     * @return Returns the ReportListener attribute.
     */
    public IAssetReportListener getReportListener()
    {
        return mReportListener;
    }
    
    /**
     * @return Returns the CurDeviceData attribute.
     */
    public AssetDeviceData getCurDeviceData()
    {
        return mCurDeviceData;
    }
    
    
    
    /**
	 * @return Returns the ReportResults attribute.
	 */
	public AssetReportResults getReportResults()
	{
		return mReportResults;
	}
	/**
     * @param context The context to set.
     */
    void setContext(Context context)
    {
        this.mContext = context;
    }

    /**
     * @param isExecutionSucceeded The isExecutionSucceeded to set.
     */
    void setIsExecutionSucceeded(boolean isExecutionSucceeded)
    {
        this.mIsExecutionSucceeded = isExecutionSucceeded;
    }

    /**
     * @param curDeviceData The current device id to set.
     */
    void setCurDeviceData(Long curDeviceData)
    {
        this.mCurDeviceId = curDeviceData;
    }

    /**
     * @param assetDeviceIds The assetDeviceIds to set.
     */
    void setAssetDeviceIds(LinkedList<Long> assetDeviceIds)
    {
        this.mAssetDeviceIds = assetDeviceIds;
    }

    /**
     * @param reportListener The reportListener to set.
     */
    void setReportListener(IAssetReportListener reportListener)
    {
        this.mReportListener = reportListener;
    }
    /**
	 * @param curDeviceId The curDeviceId to set.
	 */
	void setCurDeviceId(Long curDeviceId)
	{
		this.mCurDeviceId = curDeviceId;
	}
	

	/**
	 * @param curDeviceData The curDeviceData to set.
	 */
	void setCurDeviceData(AssetDeviceData curDeviceData)
	{
		this.mCurDeviceData = curDeviceData;
	}
	/**
	 * @param reportResults The reportResults to set.
	 */
	void setReportResults(AssetReportResults reportResults)
	{
		this.mReportResults = reportResults;
	}
	
	@Override
	public String toString()
	{
		return "AssetReportStateParam [mReportResults=" + mReportResults + ", mContext=" + mContext + ", mIsExecutionSucceeded="
				+ mIsExecutionSucceeded + ", mCurDeviceId=" + mCurDeviceId + ", mAssetDeviceIds=" + mAssetDeviceIds + ", mReportListener="
				+ mReportListener + ", mCurDeviceData=" + mCurDeviceData+"]";
	}
	
    
}
