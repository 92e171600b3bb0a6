package com.altania.wapp.platform.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient reader over a JSONObject. A key that is missing, JSON null or of a type that can't be
 * converted gives a sentinel instead of an exception: Integer.MIN_VALUE, Long.MIN_VALUE,
 * Double.MIN_VALUE, or null for strings and arrays of values. Numbers sent as strings
 * ("000", "12.5") are converted. getJSONObject/getJSONArray throw when the key doesn't hold an
 * object/array, so the reply bases can fall back to the whole reply.
 */
public class JSONReader
{
    private final JSONObject mJson;

    public JSONReader(JSONObject json)
    {
        mJson = json;
    }

    private Object opt(String key)
    {
        if (mJson == null || key == null)
        {
            return null;
        }
        Object value = mJson.opt(key);
        return JSONObject.NULL.equals(value) ? null : value;
    }

    public boolean isNull(String key)
    {
        return opt(key) == null;
    }

    public String getString(String key)
    {
        Object value = opt(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key)
    {
        double value = toDouble(opt(key));
        return Double.isNaN(value) ? Integer.MIN_VALUE : (int) value;
    }

    public long getLong(String key)
    {
        Object value = opt(key);
        if (value instanceof Number && !(value instanceof Double || value instanceof Float))
        {
            return ((Number) value).longValue();
        }
        if (value instanceof String)
        {
            try
            {
                return Long.parseLong(((String) value).trim());
            }
            catch (NumberFormatException e)
            {
                // not an integer text, try as a decimal below
            }
        }
        double d = toDouble(value);
        return Double.isNaN(d) ? Long.MIN_VALUE : (long) d;
    }

    public double getDouble(String key)
    {
        double value = toDouble(opt(key));
        return Double.isNaN(value) ? Double.MIN_VALUE : value;
    }

    public JSONObject getJSONObject(String key) throws JSONException
    {
        if (mJson == null)
        {
            throw new JSONException("No object to read " + key + " from");
        }
        return mJson.getJSONObject(key);
    }

    public JSONArray getJSONArray(String key) throws JSONException
    {
        if (mJson == null)
        {
            throw new JSONException("No object to read " + key + " from");
        }
        return mJson.getJSONArray(key);
    }

    /**
     * The array under key as numbers; an element that isn't a number is Double.MIN_VALUE. A key
     * that doesn't hold an array gives null.
     */
    public double[] getDoubleValues(String key)
    {
        Object value = opt(key);
        if (!(value instanceof JSONArray))
        {
            return null;
        }
        JSONArray array = (JSONArray) value;
        double[] result = new double[array.length()];
        for (int i = 0; i < result.length; i++)
        {
            Object item = array.opt(i);
            double d = toDouble(JSONObject.NULL.equals(item) ? null : item);
            result[i] = Double.isNaN(d) ? Double.MIN_VALUE : d;
        }
        return result;
    }

    /**
     * The array under key as texts; JSON null elements are the text "null". A key that doesn't
     * hold an array gives null.
     */
    public String[] getStringValues(String key)
    {
        Object value = opt(key);
        if (!(value instanceof JSONArray))
        {
            return null;
        }
        JSONArray array = (JSONArray) value;
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = String.valueOf(array.opt(i));
        }
        return result;
    }

    /** NaN stands for "no usable number". */
    private static double toDouble(Object value)
    {
        if (value instanceof Number)
        {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String)
        {
            try
            {
                return Double.parseDouble(((String) value).trim());
            }
            catch (NumberFormatException e)
            {
                return Double.NaN;
            }
        }
        return Double.NaN;
    }
}
