/*
 * execute builds the weather URL from the stored server address and the place given to setAddr,
 * then issues an asynchronous GET through OkHttpUtils. Each path through execute ends in one
 * resultResponse call. Success delivers four strings in a fixed order. A missing address or place,
 * a network error or an unreadable reply delivers the failure list instead.
 */
package com.altania.wapp.ui.household;

import com.altania.wapp.platform.http.HttpUtil;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Current weather of a place (district or city name) for the station screens. The login server is
 * asked GET weather?city=NAME and answers {city, temperature, humidity, weather}.
 * The answer goes to OnWeatherCallback on the main thread as [city, temperature, humidity, weather];
 * a failure as ["-1"].
 */
public class WeatherRequest
{
    private static final String TAG = "WeatherRequest";

    private OnWeatherCallback mCallback;

    private String mAddr;

    public WeatherRequest(OnWeatherCallback callback)
    {
        this.mCallback = callback;
    }

    public void setAddr(String addr)
    {
        this.mAddr = addr;
    }

    public void execute()
    {
        String address = LocalData.getInstance().getServerAddress();
        String url = address.isEmpty() ? null
                : HttpUtil.urlCat(address.startsWith("http") ? address : "http://" + address, "weather");
        if (url == null || mAddr == null)
        {
            // This failure is reported synchronously, before execute returns.
            mCallback.resultResponse(failure());
            return;
        }
        OkHttpUtils.get().url(url).addParams("city", mAddr).build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                Log.e(TAG, "weather request failed", e);
                mCallback.resultResponse(failure());
            }

            @Override
            public void onResponse(String response, int id)
            {
                List<String> list = new ArrayList<String>();
                try
                {
                    // Any missing key makes getString throw. A partly read reply is then discarded
                    // and replaced by the failure list, so a short list is never delivered.
                    JSONObject json = new JSONObject(response);
                    list.add(json.getString("city"));
                    list.add(json.getString("temperature"));
                    list.add(json.getString("humidity"));
                    list.add(json.getString("weather"));
                }
                catch (Exception e)
                {
                    Log.e(TAG, "weather reply unreadable", e);
                    list = failure();
                }
                mCallback.resultResponse(list);
            }
        });
    }

    private static List<String> failure()
    {
        List<String> list = new ArrayList<String>();
        // Callers tell a failure apart by a single "-1" entry.
        list.add("-1");
        return list;
    }

    public interface OnWeatherCallback
    {
        void resultResponse(List<String> list);
    }
}
