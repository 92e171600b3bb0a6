/*
 * Checks an attachment-upload response. After the DefectRetMsg superclass accepts it, parseJson
 * succeeds only when retCode equals 000. The result code is whatever setServerRet stored, and
 * fillSimulationData returns false and provides no demo data.
 */
package com.altania.wapp.business.defect;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**
 * <p>Description:上传缺陷附件</p>
 */
public class UploadAttachmentRet extends DefectRetMsg
{
    public static final String SUCCESS = "000";
    private ServerRet mRetCode;
    
    @Override
    public boolean parseJson(JSONObject jsonObject) throws Exception
    {
        //超类解析失败，不继续
        if (!super.parseJson(jsonObject))
        {
            return false;
        }
        
        JSONReader reader = new JSONReader(jsonObject);
        String result = reader.getString("retCode");
        
        // For example, 000 gives true, while 0 or 001 gives false, since the check compares
        // strings exactly.
        return SUCCESS.equals(result);
    }
    
    @Override
    public void setServerRet(ServerRet serverRet)
    {
        this.mRetCode = serverRet;
    }
    
    @Override
    public ServerRet getRetCode()
    {
        return mRetCode;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
        return false;
    }

}
