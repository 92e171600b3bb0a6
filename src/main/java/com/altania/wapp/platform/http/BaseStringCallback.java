/*
 * Builds a BaseResult<String> from a JSON response by hand with org.json. It copies failCode,
 * success and message when present and keeps data as its JSON text; absent keys leave BaseResult's
 * own defaults.
 */
package com.altania.wapp.platform.http;

import com.altania.wapp.bean.BaseResult;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class
        BaseStringCallback extends Callback<BaseResult<String>> {
    @Override
    public BaseResult<String> parseNetworkResponse(Response response, int id) throws Exception {
        String str = response.body().string();
        // Throws JSONException when the body is not a JSON object, which fails the whole parse.
        JSONObject json = new JSONObject(str);
        BaseResult<String> result = new BaseResult<>();
        if (json.has("failCode")) {
            result.setFailCode(json.getInt("failCode"));
        }
        if (json.has("success")) {
            result.setSuccess(json.getBoolean("success"));
        }
        if (json.has("message")) {
            result.setMessage(json.getString("message"));
        }
        if (json.has("data")) {
            try {
                // An object value is re-serialised to text. For an array or primitive,
                // getJSONObject throws and the fallback stores its toString instead, so 42 becomes
                // "42" and JSON null becomes "null".
                result.setData(json.getJSONObject("data").toString());
            } catch (Exception e) {
                result.setData(json.get("data").toString());
            }
        }
        return result;
    }

}
