/*
 * Checks that ServerRet.parseString turns numeric server codes into ServerRet constants. Checks
 * that JSONReader returns sentinels instead of throwing when a value is missing, null or
 * unreadable: MIN_VALUE for numbers and null for text and arrays. Its object and array getters
 * throw instead. The static json helper is shared by the other core tests through a static import.
 */
package com.altania.wapp.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server code mapping and the lenient reader's sentinels the parsers rely on. */
@RunWith(RobolectricTestRunner.class)
public class ServerRetAndJSONReaderTest
{
    @Test
    public void serverCodesMapToTheConstantsCallersSwitchOn()
    {
        // Replies send "000"; org.json and JSONReader both read it as 0.
        assertEquals(ServerRet.OK, ServerRet.parseString(new JSONReader(json("{retCode:'000'}")).getLong("retCode")));
        assertEquals(ServerRet.USERNAME_OR_PASSWORD_ERROR, ServerRet.parseString(1));
        assertEquals(ServerRet.ACCOUNT_LOCKED, ServerRet.parseString(2));
        assertEquals(ServerRet.MTR_DUPLICATE_ESN_CODE, ServerRet.parseString(11));
        // Unknown codes and a missing retCode (Long.MIN_VALUE) are not OK.
        assertEquals(ServerRet.INVALID_RET, ServerRet.parseString(12345));
        assertEquals(ServerRet.INVALID_RET, ServerRet.parseString(Long.MIN_VALUE));
        // Each constant must map back to itself, so the loop also fails if two constants share a
        // code.
        for (ServerRet ret : ServerRet.values())
        {
            assertEquals(ret, ServerRet.parseString(ret.getRetCode()));
        }
    }

    @Test
    public void missingOrUnreadableValuesGiveSentinels() throws Exception
    {
        JSONReader r = new JSONReader(json(
            "{n:null, s:'abc', i:'42', d:'12.5', l:1700000000000, b:true, arr:[1,'x',null], sarr:['a',null]}"));
        assertEquals(Integer.MIN_VALUE, r.getInt("missing"));
        // "abc" is not a number, so the sentinel comes back rather than an exception.
        assertEquals(Integer.MIN_VALUE, r.getInt("s"));
        // An explicit JSON null reads like a missing key.
        assertEquals(Long.MIN_VALUE, r.getLong("n"));
        // Double.MIN_VALUE is the smallest positive double, not a negative one, so callers compare
        // against it exactly (delta 0 here).
        assertEquals(Double.MIN_VALUE, r.getDouble("missing"), 0);
        assertNull(r.getString("missing"));
        // A JSON null gives a Java null, not the text "null"; inside arrays it is different.
        assertNull(r.getString("n"));
        assertTrue(r.isNull("n"));
        assertTrue(r.isNull("missing"));
        assertFalse(r.isNull("s"));
        // numbers sent as text are read as numbers, any value as text
        assertEquals(42, r.getInt("i"));
        assertEquals(12.5, r.getDouble("d"), 0);
        assertEquals(1700000000000L, r.getLong("l"));
        assertEquals("true", r.getString("b"));
        // Per element: 1 is read, while 'x' and null both become the Double.MIN_VALUE sentinel,
        // keeping the array length at 3.
        assertArrayEquals(new double[] {1, Double.MIN_VALUE, Double.MIN_VALUE}, r.getDoubleValues("arr"), 0);
        // Unlike getString, a null element in a string array comes back as the text "null".
        assertArrayEquals(new String[] {"a", "null"}, r.getStringValues("sarr"));
        // A present key that isn't an array gives null, the same as a missing key.
        assertNull(r.getDoubleValues("s"));
        assertNull(r.getStringValues("missing"));
        // objects and arrays that aren't there throw, so the reply bases fall back to the whole reply
        try
        {
            r.getJSONObject("arr");
            fail();
        }
        catch (JSONException expected)
        {
        }
        try
        {
            r.getJSONArray("missing");
            fail();
        }
        catch (JSONException expected)
        {
        }
    }

    /**
     * The checked JSONException becomes an unchecked one, so a test can build a reply inline and a
     * malformed literal fails that test at once.
     */
    static JSONObject json(String text)
    {
        try
        {
            return new JSONObject(text);
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException(e);
        }
    }
}
