/*
 * Result of a defect workflow action: DefectRetMsg parses the return code, and the server's
 * message is read only if that parse succeeds.
 */
package com.altania.wapp.business.defect.bean;

import com.altania.wapp.business.defect.DefectRetMsg;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**
 * 缺陷流程操作(提交、移交、驳回、删除草稿)的结果: 返回码与服务器给出的提示
 */
public class DefectCommitResult extends DefectRetMsg {

    public static final String KEY_MESSAGE = "message";

    private String message;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // On failure, message keeps its previous value, which is null for a new object.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        message = new JSONReader(jsonObj).getString(KEY_MESSAGE);
        return true;
    }

    public String getMessage() {
        return message;
    }
}
