/*
 * Builds Apache HttpClient requests for the app's server calls and, in a few plain cases, runs
 * them at once. The builder methods turn string maps into a body, either as form-encoded pairs, a
 * JSON object, or a multipart entity with an "info" JSON part and an optional "file" part. Each
 * request is stamped by configHeader or configHeaderForLog, which add Accept, a source header and
 * three Cookie headers filled from AuthMgr and the configured language. httpClientBuilder supplies
 * a client with connect and socket timeouts, while the getHttpResponseBy... methods execute on a
 * new DefaultHttpClient with no timeouts set here.
 */
package com.altania.wapp.platform.http;

import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class HttpClientProxy {
    private static final String TAG = "HttpClientProxy";

    public static final String HEADER_ACCEPT = "Accept";
    public static final String AUTH_ACCEPT = "application/json";

    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * Fixed boundary that only appears inside AUTH_CONTENT_TYPE2; each MultipartEntity built below
     * generates its own boundary and Content-Type header instead.
     */
    private static final String BOUNDARY = "----AcmeFormDataBoundary";
    public static final String AUTH_CONTENT_TYPE = "application/json";
    public static final String AUTH_CONTENT_TYPE2 = "multipart/form-data;boundary=" + BOUNDARY;
    public static final String ENCODING = "UTF-8";
    /**
     * Timeouts in milliseconds applied by httpClientBuilder: 20 s to open a connection and 30 s of
     * socket silence while waiting for data.
     */
    public static final int SOCKET_TIMEOUT = 30000;
    public static final int CONNECTION_TIMEOUT = 20000;
    public static final String CLIENT_SOURCE = "source";
    public static final String CLIENT_NAME = "APP";
    /**
     * Each cookie is sent as its own Cookie header whose value is name + EQUAL_MARK + value, e.g.
     * "loginType=" followed by the login type from AuthMgr.
     */
    public static final String COOKIE = "Cookie";
    public static final String EQUAL_MARK = "=";
    public static final String LOGIN_TYPE = "loginType";
    public static final String LANGUAGE_CODE = "language_code";

    /*
        method: getHttpResponseByGetMethod
     */
    public static HttpResponse getHttpResponseByGetMethod(String url)
        throws ClientProtocolException, IOException {
        // A fresh client for each call, and none of the httpClientBuilder timeouts are set on it.
        HttpClient httpClient = new DefaultHttpClient(); // 创建httpClient
        HttpGet httpGet = new HttpGet(url);
        HttpClientProxy.configHeader(httpGet);
        HttpResponse httpResp = httpClient.execute(httpGet); // 发送请求并等待响应
        return httpResp;
    }

    /*
        method: getHttpResponseByPutMethod
     */
    public static HttpResponse getHttpResponseByPutMethod(String url, Map<String, String> paramsM)
        throws ClientProtocolException, IOException {
        HttpClient httpClient = new DefaultHttpClient(); // 创建httpClient
        HttpPut put = new HttpPut(url);
        // Uses the header set without Content-Type, so the UrlEncodedFormEntity below declares
        // application/x-www-form-urlencoded itself.
        HttpClientProxy.configHeaderForLog(put);

        // paramsM must not be null, because its entries are read directly; each entry becomes one
        // form pair.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Entry<String, String> entry : paramsM.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            params.add(new BasicNameValuePair(key, value));
        }

        // Pairs are joined with '&' in map iteration order and encoded as UTF-8, e.g. {a: "1", b:
        // "x y"} gives a=1&b=x+y.
        put.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        return httpClient.execute(put); // 发送请求并等待响应
    }

    /*
        GetHttpResponseByPutMethod.
     */
    public static HttpResponse getHttpResponseByPutMethod(String url)
        throws ClientProtocolException, IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPut put = new HttpPut(url);
        // A PUT with no body but with the full JSON header set, including the JSON Content-Type.
        HttpClientProxy.configHeader(put);

        return httpclient.execute(put);
    }

    /*
        method: getHttpResponseByPostMethod
     */
    public static HttpResponse getHttpResponseByPostMethod(String url, Map<String, String> paramsM)
        throws ClientProtocolException, IOException, IllegalStateException {
        HttpClient httpClient = new DefaultHttpClient(); // 创建httpClient
        HttpPost httpPost = new HttpPost(url);
        // As with the PUT form variant, Content-Type is left to the form entity set below.
        HttpClientProxy.configHeaderForLog(httpPost);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Entry<String, String> entry : paramsM.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            params.add(new BasicNameValuePair(key, value));
        }

        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        return httpClient.execute(httpPost); // 发送请求并等待响应
    }

    /*
        GetHttpResponseByPostMethod.
     */
    public static HttpResponse getHttpResponseByPostMethod(String url)
        throws ClientProtocolException, IOException, IllegalStateException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        HttpClientProxy.configHeader(httpPost);

        return httpclient.execute(httpPost);
    }

    /*
        create an Object of HttpPost, the default header has been configured.
     */
    public static HttpPost getHttpPost(String url) throws UnsupportedEncodingException {
        // Only builds the request; the caller adds any entity and executes it, for example through
        // HttpRequestRunnable.
        HttpPost httpPost = new HttpPost(url);
        HttpClientProxy.configHeader(httpPost);

        return httpPost;
    }

    /*
        method: getJsonHttpPost.
     */
    public static HttpPost getJsonHttpPost(String url, Map<String, String> paramsM)
        throws UnsupportedEncodingException, JSONException {
        HttpPost httpPost = new HttpPost(url);
        HttpClientProxy.configHeader(httpPost);

        // Stays null when paramsM is null, so no entity is set and the log shows null as the
        // parameters.
        String strBody = null;
        if (paramsM != null) {
            // JSONStringer writes keys in map iteration order; a null value is written as JSON
            // null and a null key throws JSONException, e.g. {name: "a", id: null} gives
            // {"name":"a","id":null}.
            JSONStringer jsonStringer = new JSONStringer().object();
            for (Entry<String, String> entry : paramsM.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                jsonStringer.key(key).value(value);
            }
            jsonStringer.endObject();
            strBody = jsonStringer.toString();
            httpPost.setEntity(new StringEntity(strBody, HttpClientProxy.ENCODING));
        }

        Log.d(TAG, "requestUrl:" + url + ",Paramters:" + strBody);
        return httpPost;
    }

    /**
     * getJsonHttpPost.
     *
     * @param url           request url
     * @param paramsM       single parameter
     * @param paramsListMap complex parameter
     * @return HttpPost http post
     * @throws UnsupportedEncodingException encoding exception
     * @throws JSONException               json exception
     */
    public static HttpPost getJsonHttpPost(String url, Map<String, String> paramsM,
                                           Map<String, List<Map<String, String>>> paramsListMap)
        throws UnsupportedEncodingException, JSONException {
        HttpPost httppost = new HttpPost(url);
        HttpClientProxy.configHeader(httppost);

        // JSONObject.put with a null value removes the key, so in this variant null values are
        // left out of the body instead of being sent as null.
        JSONObject jsonObj = new JSONObject();

        // 获取单个参数
        if (paramsM != null) {
            for (Entry<String, String> entity : paramsM.entrySet()) {
                jsonObj.put(entity.getKey(), entity.getValue());
            }
        }

        // 获取JsonArray对象
        if (paramsListMap != null) {
            // Each list of maps becomes a JSON array of objects under its key, and because it is
            // put after paramsM it replaces a plain value with the same key, e.g. paramsM {items:
            // "x"} with paramsListMap {items: [{id: "1"}]} gives {"items":[{"id":"1"}]}.
            for (Entry<String, List<Map<String, String>>> entity : paramsListMap.entrySet()) {
                JSONArray jsonArray = new JSONArray();
                String key = entity.getKey();
                for (Map<String, String> oneMap : entity.getValue()) {
                    JSONObject jsonObjTemp = new JSONObject();
                    for (Entry<String, String> entityOne : oneMap.entrySet()) {
                        jsonObjTemp.put(entityOne.getKey(), entityOne.getValue());
                    }
                    jsonArray.put(jsonObjTemp);
                }
                jsonObj.put(key, jsonArray);
            }
        }
        // When both maps are null a body is still sent, as {}.
        String paramStr = jsonObj.toString();

        StringEntity se = new StringEntity(paramStr, HttpClientProxy.ENCODING);
        httppost.setEntity(se);
        Log.d(TAG, "requestUrl:" + url + ",Paramters:" + paramStr);
        return httppost;
    }

    /*
        method: getJsonHttpPost2.
     */
    public static HttpPost getJsonHttpPost2(String url, Map<String, String> paramsM,
                                            Map<String, Map<String, String>> paramsMapM)
        throws UnsupportedEncodingException, JSONException {
        HttpPost httppost = new HttpPost(url);
        HttpClientProxy.configHeader(httppost);

        JSONObject jsonObj = new JSONObject();

        if (paramsM != null) {
            for (Entry<String, String> entity : paramsM.entrySet()) {
                jsonObj.put(entity.getKey(), entity.getValue());
            }
        }

        if (paramsMapM != null) {
            // Each inner map becomes a nested object, not an array, e.g. {user: {id: "7"}} gives
            // {"user":{"id":"7"}}; outer keys also replace same-named keys from paramsM.
            for (Entry<String, Map<String, String>> entity : paramsMapM.entrySet()) {
                String key = entity.getKey();
                Map<String, String> innerMap = entity.getValue();

                JSONObject innerJsonObj = new JSONObject();
                for (Entry<String, String> innerEntity : innerMap.entrySet()) {
                    innerJsonObj.put(innerEntity.getKey(), innerEntity.getValue());
                }
                jsonObj.put(key, innerJsonObj);
            }
        }
        String paramStr = jsonObj.toString();

        StringEntity se = new StringEntity(paramStr, HttpClientProxy.ENCODING);
        httppost.setEntity(se);
        Log.d(TAG, "requestUrl:" + url + ",Paramters:" + paramStr);
        return httppost;
    }

    /*
        method: getJsonHttpPost.
     */
    public static HttpPost getJsonHttpPost(String url, Map<String, String> paramsM, File upLoad)
        throws UnsupportedEncodingException, JSONException {
        HttpPost httppost = new HttpPost(url);
        // The MultipartEntity declares multipart/form-data with its own generated boundary, which
        // is why the header set without Content-Type is used.
        HttpClientProxy.configHeaderForLog(httppost);
        MultipartEntity reqEntity = new MultipartEntity();
        String strBody = null;
        // When paramsM is null no entity is set at all, so upLoad is not sent either and the log
        // shows null.
        if (paramsM != null) {
            JSONStringer jsonStringer = new JSONStringer().object();
            for (Entry<String, String> entry : paramsM.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                jsonStringer.key(key).value(value);
            }
            jsonStringer.endObject();
            strBody = jsonStringer.toString();
            // The JSON text is sent as a UTF-8 form part named "info", followed by the file, if
            // there is one, as part "file".
            reqEntity.addPart("info", new StringBody(strBody, Charset.forName("UTF-8")));
            if (upLoad != null) {
                reqEntity.addPart("file", new FileBody(upLoad));
            }
            httppost.setEntity(reqEntity);
        }
        Log.i(TAG, "requestUrl:" + url + ",Paramters:" + strBody);
        return httppost;
    }

    /**
     * getJsonHttpPost.
     */
    public static HttpPost getJsonHttpPost(String url, Map<String, Map<String, String>> paramsM,
                                           Map<String, List<Map<String, String>>> paramsListMap, File upLoad)
        throws UnsupportedEncodingException, JSONException {
        HttpPost httppost = new HttpPost(url);
        HttpClientProxy.configHeaderForLog(httppost);
        MultipartEntity reqEntity = new MultipartEntity();
        JSONObject jsonObj = new JSONObject();

        // Each outer entry becomes a nested object under its own key, as in getJsonHttpPost2.
        if (paramsM != null) {
            JSONArray jsonArray = new JSONArray();
            for (Entry<String, Map<String, String>> entity : paramsM.entrySet()) {
                String key = entity.getKey();
                Map<String, String> innerMap = entity.getValue();
                JSONObject innerJsonObj = new JSONObject();
                for (Entry<String, String> innerEntity : innerMap.entrySet()) {
                    innerJsonObj.put(innerEntity.getKey(), innerEntity.getValue());
                }
                jsonArray.put(innerJsonObj);
                jsonObj.put(key, innerJsonObj);
            }
        }

        // Each list entry becomes an array of objects under its key and, being put later, replaces
        // a same-named key from paramsM.
        if (paramsListMap != null) {
            for (Entry<String, List<Map<String, String>>> entity : paramsListMap.entrySet()) {
                JSONArray jsonArray = new JSONArray();
                String key = entity.getKey();
                for (Map<String, String> oneMap : entity.getValue()) {
                    JSONObject jsonObjTemp = new JSONObject();
                    for (Entry<String, String> entityOne : oneMap.entrySet()) {
                        jsonObjTemp.put(entityOne.getKey(), entityOne.getValue());
                    }
                    jsonArray.put(jsonObjTemp);
                }
                jsonObj.put(key, jsonArray);
            }
        }

        String paramStr = jsonObj.toString();
        // Unlike the three-argument multipart variant, "info" is always added (as {} when both
        // maps are null), and the file is attached whatever paramsM holds.
        reqEntity.addPart("info", new StringBody(paramStr, Charset.forName("UTF-8")));
        if (upLoad != null) {
            reqEntity.addPart("file", new FileBody(upLoad));
        }
        httppost.setEntity(reqEntity);
        // File.toString puts the upload's path, or null, into the log line.
        Log.d(TAG, "requestUrl:" + url + ",Paramters:" + paramStr + " File:" + upLoad);
        return httppost;
    }

    /*
        method: getHttpGet.
     */
    public static HttpGet getHttpGet(String url, Map<String, String> paramsM)
        throws UnsupportedEncodingException {

        String paramStr = "";
        if (paramsM != null) {
            List<NameValuePair> allParams = new ArrayList<NameValuePair>();
            for (Entry<String, String> entry : paramsM.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                allParams.add(new BasicNameValuePair(key, value));
            }
            // Pairs are form-encoded in UTF-8, e.g. {q: "a b", n: "1"} gives q=a+b&n=1. The result
            // is appended to url after an '&', so it extends a query the url already carries, and
            // a null map leaves the url ending in '&'.
            paramStr = URLEncodedUtils.format(allParams, HttpClientProxy.ENCODING);
        }
        // 拼接URL
        HttpGet httpget = new HttpGet(url + "&" + paramStr);
        HttpClientProxy.configHeader(httpget);
        Log.d(TAG, "requestUrl:" + httpget.getURI());
        return httpget;
    }

    /*
        method: getHttpPut.
     */
    public static HttpPut getHttpPut(String url) {
        HttpPut httppost = new HttpPut(url);
        HttpClientProxy.configHeader(httppost);
        return httppost;
    }

    /*
        method: getHttpGet.
     */
    public static HttpGet getHttpGet(String url) {
        HttpGet httppost = new HttpGet(url);
        HttpClientProxy.configHeader(httppost);
        return httppost;
    }

    /*
        method: getJsonHttpPut.
     */
    public static HttpPut getJsonHttpPut(String url, Map<String, String> paramsM)
        throws UnsupportedEncodingException, JSONException {

        // Same body rules as the two-argument getJsonHttpPost (JSON null for null values, no
        // entity for a null map), sent with PUT.
        HttpPut httppost = new HttpPut(url);
        HttpClientProxy.configHeader(httppost);

        String strBody = null;
        if (paramsM != null) {
            JSONStringer jsonStringer = new JSONStringer().object();
            for (Entry<String, String> entry : paramsM.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                jsonStringer.key(key).value(value);
            }
            jsonStringer.endObject();
            strBody = jsonStringer.toString();

            httppost.setEntity(new StringEntity(strBody, HttpClientProxy.ENCODING));
        }

        Log.d(TAG, "requestUrl:" + url + ",Paramters:" + strBody);
        return httppost;
    }

    /*
        method: getJsonHttpPostPic.
     */
    public static HttpPost getJsonHttpPostPic(String url, Map<String, String> paramsM, File upLoad, String businessId)
        throws UnsupportedEncodingException, JSONException {

        HttpPost httppost = new HttpPost(url);
        HttpClientProxy.configHeaderForLog(httppost);
        MultipartEntity reqEntity = new MultipartEntity();
        String strBody = null;
        // With a null map no entity is built, so neither the info part nor the file is sent.
        if (paramsM != null) {
            JSONStringer jsonStringer = new JSONStringer().object();
            for (Entry<String, String> entry : paramsM.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // A businessId entry is sent twice: as its own plain-text part named businessId
                // and again inside the info JSON.
                if (key.equals("businessId")) {
                    reqEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
                }
                jsonStringer.key(key).value(value);
            }
            jsonStringer.endObject();
            strBody = jsonStringer.toString();
            reqEntity.addPart("info", new StringBody(strBody, Charset.forName("UTF-8")));
            if (upLoad != null) {
                reqEntity.addPart("file", new FileBody(upLoad));
            }
            httppost.setEntity(reqEntity);
        }
        Log.i(TAG, "requestUrl:" + url + ",Paramters:" + strBody);
        return httppost;
    }

    /*
        method: httpClientBuilder.
     */
    public static HttpClient httpClientBuilder() {
        // Each call returns a new client. HttpRequestRunnable shuts its connection manager down
        // once the response has been handled.
        HttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), CONNECTION_TIMEOUT);// 连接超时
        HttpConnectionParams.setSoTimeout(client.getParams(), SOCKET_TIMEOUT);// 请求超时
        return client;
    }

    /*
        method: configHeader.
     */
    private static void configHeader(HttpUriRequest httpUriRequest) {
        // addHeader appends rather than replaces, so three separate Cookie headers are sent, and
        // calling this twice on one request would send every header twice.
        if (httpUriRequest != null) {
            httpUriRequest.addHeader(HEADER_CONTENT_TYPE, AUTH_CONTENT_TYPE);
            httpUriRequest.addHeader(HEADER_ACCEPT, AUTH_ACCEPT);
            httpUriRequest.addHeader(CLIENT_SOURCE, CLIENT_NAME);
            // Login type and SSO token are read when the request is built, so a request built
            // before a login change still carries the earlier values when it is sent.
            httpUriRequest.addHeader(COOKIE, LOGIN_TYPE + EQUAL_MARK + AuthMgr.getInstance().getLoginType());
            httpUriRequest.addHeader(COOKIE, "token" + EQUAL_MARK + AuthMgr.getInstance().getSSOToken());
            httpUriRequest.addHeader(COOKIE, LANGUAGE_CODE + EQUAL_MARK
                + Utils.getConfigLanguge(WApplication.getContext()));
        }
    }

    /*
        method: configHeaderForLog.
     */
    private static void configHeaderForLog(HttpUriRequest httpUriRequest) {
        // This sets the same headers as configHeader except Content-Type. It is used for multipart
        // and form-encoded requests, whose entity has to provide its own Content-Type.
        if (httpUriRequest != null) {
            httpUriRequest.addHeader(HEADER_ACCEPT, AUTH_ACCEPT);
            httpUriRequest.addHeader(CLIENT_SOURCE, CLIENT_NAME);
            httpUriRequest.addHeader(COOKIE, LOGIN_TYPE + EQUAL_MARK + AuthMgr.getInstance().getLoginType());
            httpUriRequest.addHeader(COOKIE, "token" + EQUAL_MARK + AuthMgr.getInstance().getSSOToken());
            httpUriRequest.addHeader(COOKIE, LANGUAGE_CODE + EQUAL_MARK
                + Utils.getConfigLanguge(WApplication.getContext()));
        }
    }

}
