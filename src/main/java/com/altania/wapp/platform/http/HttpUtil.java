/*
 * Helpers for HTTP traffic: they turn a response entity into a JSONObject, build request URLs by
 * plain string concatenation, and make a fixed-shape failure JSON from a ServerRet code. Every
 * method is static and keeps no state, so calls can come in any order. The JSON readers log their
 * failures and return null rather than throw.
 */
package com.altania.wapp.platform.http;

import android.text.TextUtils;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class HttpUtil
{
    /**
     * log tag.
     */
    private static final String TAG = "HttpUtil";
    
    /**
     * 创建JSON，通过HTTP实体引用
     * 
     * @param httpEntity
     *            http实体引用
     * @return JSON对象
     */
    public static JSONObject createJSONFromHttpEntity(HttpEntity httpEntity)
    {
        JSONObject result = null;
        String entity = null;
        
        try
        {
            // EntityUtils uses the charset from the entity's content type when it declares one,
            // and falls back to UTF-8 only when it does not.
            entity = EntityUtils.toString(httpEntity, "UTF-8");
            Log.i(TAG, "entity is :" + entity);
            result = new JSONObject(entity);
        }
        catch (Exception e)
        {
            // If reading failed, entity is still null here; if only the parse failed, entity holds
            // the raw text. Either way the method returns null.
            Log.e(TAG, "createJSONFromHttpEntity exeception:" + entity);
            Log.e(TAG, "Exception", e);
        }
        
        return result;
    }
    
    /**
     * 创建JSON，通过HTTP实体引用
     * 
     * @param httpEntity
     *            http实体引用
     * @param length
     *            读取缓冲区的字符长度
     * @return JSON对象引用
     */
    public static JSONObject createJSONFromHttpEntity(HttpEntity httpEntity,
            int length)
    {
        InputStream is = null;
        InputStreamReader isr = null;
        JSONObject object = null;
        
        try
        {
            // length sets the most characters read. A negative length throws
            // NegativeArraySizeException, which the catch turns into a null result. A length of 0
            // gives an empty string that JSONObject rejects, so the result is also null.
            char[] content = new char[length];
            is = httpEntity.getContent();
            isr = new InputStreamReader(is, "UTF-8");
            
            // Reads until the buffer is full or the stream ends. The count is only logged; parsing
            // goes ahead with whatever was read.
            int total = 0;
            int count;
            while (total < length
                    && (count = isr.read(content, total, length - total)) != -1)
            {
                total += count;
            }
            
            if (total != length)
            {
                Log.w(TAG, "getContentLength != length");
            }
            
            // Only the first total characters are parsed. Any characters past length stay unread
            // in the stream.
            object = new JSONObject(new String(content, 0, total));
        }
        catch (Exception ex)
        {
            Log.e(TAG, "getContent IO exeception", ex);
        }
        finally
        {
            // The reader is closed first and the stream after it. A failure on either close is
            // only logged and does not change the returned object.
            try
            {
                if (null != isr)
                {
                    isr.close();
                }
                
                if (null != is)
                {
                    is.close();
                }
            }
            catch (IOException ioException)
            {
                Log.e(TAG, "Stream close exeception", ioException);
            }
        }
        
        return object;
    }
    
    /**
     * 将发来的参数依次拼接到URL后，每个参数后跟间隔字样
     * 
     * @param url
     *            基础的URL地址
     * @param endString
     *            参数间隔的字样
     * @param applist
     *            参数列表
     * @return 拼接后的URL
     * @throws NullPointerException
     *             参数为空
     */
    public static String urlParamterStringer(String url, String endString,
            String... applist) throws NullPointerException
    {
        // The separator follows every parameter, including the last. For example, url "a/",
        // endString "/" and params "x","y" give "a/x/y/". With no params, the url comes back
        // alone.
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        for (int i = 0; i < applist.length; i++)
        {
            buffer.append(applist[i]);
            buffer.append(endString);
        }
        
        return buffer.toString();
    }
    
    /**
     * 将发来的MAP参数拼接成key=value&...的形式，接在URL头后
     * 
     * @param targetUrl
     *            基础的URL地址
     * 
     * @param paramsMap
     *            参数列表
     * @return 拼接后的URL，参数为空时返回空字符串
     */
    public static <K, V> String urlParamterStringer(String targetUrl,
            Map<K, V> paramsMap)
    {
        // A null or empty map returns "" and not targetUrl, so callers get no URL at all in that
        // case.
        if (null == paramsMap || paramsMap.isEmpty())
        {
            return "";
        }
        
        // The capacity is a guess of 30 characters per entry; the builder grows past it when
        // needed.
        int bufferSize = 30 * paramsMap.size();
        StringBuilder strBuilder = new StringBuilder(bufferSize);
        
        if (!paramsMap.isEmpty())
        {
            strBuilder.append(targetUrl);
        }
        
        // Pairs follow the map's iteration order and are written through their toString form, with
        // no "?" added and no escaping. For example, targetUrl "u?" with {a=1, b=2} gives
        // "u?a=1&b=2", with "&" only between pairs.
        Iterator<Map.Entry<K, V>> iter = paramsMap.entrySet().iterator();
        
        while (iter.hasNext())
        {
            Map.Entry<K, V> entry = iter.next();
            strBuilder.append(entry.getKey());
            strBuilder.append('=');
            strBuilder.append(entry.getValue());
            
            if (iter.hasNext())
            {
                strBuilder.append("&");
            }
        }
        
        return strBuilder.toString();
    }
    
    /**
     * 创建URL，将baseUrl和url拼接
     * 
     * @param baseUrl
     *            基地址
     * @param url
     *            指定地址
     * @return 拼接后的地址
     */
    public static String urlCat(String baseUrl, String url)
    {
        // A null or empty baseUrl gives null rather than a bare url.
        if (TextUtils.isEmpty(baseUrl))
        {
            return null;
        }
        
        StringBuffer buffer = new StringBuffer();
        buffer.append(baseUrl);
        
        if (!baseUrl.endsWith("/"))
        {
            buffer.append('/');
        }
        
        buffer.append(url);
        
        return buffer.toString();
    }
    
    /**
     * 创建http服务器返回结果
     * 
     * @param retCode
     *            返回码
     * @return http JSONObject
     */
    public static JSONObject createHttpJson(ServerRet retCode)
    {
        JSONObject result = new JSONObject();
        JSONStringer stringer;
        try
        {
            // This builds {"data":{"data":null,"retCode":<code>,"updataTime":"<current millis as
            // text>"},"success":"false","params":null}. Here success is the string "false", not a
            // boolean.
            stringer = new JSONStringer().object().key("data")
                    .object().key("data").value(null)
                    .key("retCode").value(retCode.getRetCode())
                    .key("updataTime").value(String.valueOf(System.currentTimeMillis()))
                    .endObject().key("success").value("false").key("params").value(null).endObject();
            // The text is parsed back into a JSONObject. On a JSONException, result stays the
            // empty object made above. retCode must not be null, because that NullPointerException
            // is outside the catch.
            result = new JSONObject(stringer.toString());
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Exception", e);
        }
        
        return result;
        
    }
    
}
