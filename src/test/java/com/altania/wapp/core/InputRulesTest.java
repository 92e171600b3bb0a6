package com.altania.wapp.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altania.wapp.platform.util.StrUtil;

import org.junit.Test;

/** The server address the login screen accepts and the new-password rule. */
public class InputRulesTest
{
    /** Beyond the server address dialog's test (ip:port kept, a host without dots refused): no port, scheme, port bounds, path. */
    @Test
    public void serverAddressMayHaveASchemeAndAPortBelow65535ButNoPath()
    {
        assertTrue(StrUtil.ifStandardIpHttps("127.0.0.1"));
        assertTrue(StrUtil.ifStandardIpHttps("http://127.0.0.1:8080"));
        assertTrue(StrUtil.ifStandardIpHttps("https://www.example.com"));
        assertFalse(StrUtil.ifStandardIpHttps("127.0.0.1:0808"));
        assertFalse(StrUtil.ifStandardIpHttps("127.0.0.1:65535"));
        assertFalse(StrUtil.ifStandardIpHttps("http://127.0.0.1:8080/app"));
    }

    @Test
    public void newPasswordNeedsLengthTwoKindsAndNotTheUserName()
    {
        assertTrue(StrUtil.isRightPwd("Solar2024", "alice"));
        assertTrue(StrUtil.isRightPwd("abc#defg", "alice"));
        assertFalse(StrUtil.isRightPwd("Ab1", "alice"));
        assertFalse(StrUtil.isRightPwd("abcdefgh", "alice"));
        assertFalse(StrUtil.isRightPwd("Abc 12345", "alice"));
        assertFalse(StrUtil.isRightPwd("Alice123", "alice123"));
        assertFalse(StrUtil.isRightPwd("321ecila", "alice123"));
    }
}
