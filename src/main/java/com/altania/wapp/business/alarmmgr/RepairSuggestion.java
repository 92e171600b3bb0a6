/*
 * Holds one fault cause with its repair text, alarm ID, cause code and model version.
 * RepairList.parseJson and its simulation write the package-private fields directly, while other
 * code can use the getters and setters.
 */
package com.altania.wapp.business.alarmmgr;

public class RepairSuggestion
{
    // 故障码
    long mCauseCode;
    // 故障名称
    String mAlarmCause;
    // 修复建议
    String mRepairSuggestion;
    // 模型版本号
    long mModelVersionId;
    // 告警ID
    long mAlarmId;
    
    /**
     * Stored as long because RepairList reads it with getLong.
     */
    public long getCauseCode()
    {
        return mCauseCode;
    }
    
    /**
     * The setters check nothing, so any long value or null string is stored as given.
     */
    public void setCauseCode(long mCauseCode)
    {
        this.mCauseCode = mCauseCode;
    }
    
    public String getAlarmCause()
    {
        return mAlarmCause;
    }
    
    public void setAlarmCause(String mAlarmCause)
    {
        this.mAlarmCause = mAlarmCause;
    }
    
    public String getRepairSuggestion()
    {
        return mRepairSuggestion;
    }
    
    public void setRepairSuggestion(String mRepairSuggestion)
    {
        this.mRepairSuggestion = mRepairSuggestion;
    }
    
    public long getModelVersionId()
    {
        return mModelVersionId;
    }
    
    public void setModelVersionId(long mModelVersionId)
    {
        this.mModelVersionId = mModelVersionId;
    }
    
    public long getAlarmId()
    {
        return mAlarmId;
    }
    
    public void setAlarmId(long mAlarmId)
    {
        this.mAlarmId = mAlarmId;
    }

    /**
     * mModelVersionId and mAlarmId are printed as separate labelled fields. For example, 3 and 12
     * print as "mModelVersionId=3, mAlarmId=12".
     */
    @Override
    public String toString()
    {
        return "RepairSuggestion [mCauseCode=" + mCauseCode + ", mAlarmCause=" + mAlarmCause + ", mRepairSuggestion="
                + mRepairSuggestion + ", mModelVersionId=" + mModelVersionId + ", mAlarmId=" + mAlarmId + "]";
    }

}
