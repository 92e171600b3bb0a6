/*
 * Feeds reply text to three parsers through preParse and checks which part of the reply each one
 * reads. LoginRetMsg reads from the "data" object, or from the whole reply when "data" is not an
 * object. GroupInfoKpi reads retCode from "data" and its payload from a nested "data" inside it.
 * LogUpLoadRetMsg finds retCode either inside "data" or at the top. A null reply gives
 * ILLEGAL_STATE_EXCEPTION. A reply that lacks required login keys throws JSONException out of
 * preParse.
 */
package com.altania.wapp.core;

import static com.altania.wapp.core.ServerRetAndJSONReaderTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupInfoKpi;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.LoginRetMsg;
import com.altania.wapp.platform.logmgr.LogUpLoadRetMsg;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the reply bases hand to the existing parsers: the "data" object, or the whole reply when
 * there is none, and how success, error and malformed replies come out.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyBasesTest
{
    @Test
    public void authRepliesAreReadFromDataOrFromTheWholeReply() throws Exception
    {
        LoginRetMsg inData = new LoginRetMsg();
        inData.setServerRet(ServerRet.OK);
        // An SSO reply: the token is readable as the SSO token, and groupType is kept as a number.
        inData.preParse(json("{success:true, data:{retCode:'000', version:'eSCS910', token:'t1', loginType:'SSO', groupType:2}}"));
        assertEquals(ServerRet.OK, inData.getRetCode());
        assertEquals("t1", inData.getSSOToken());
        assertEquals(2, inData.getGroupType());
        // Parsing has a side effect: preParse also stores the token in the AuthMgr singleton.
        assertEquals("t1", AuthMgr.getInstance().getSSOToken());

        LoginRetMsg whole = new LoginRetMsg();
        // "data" is an array here, so the keys are read from the top level. No setServerRet is
        // called, and the code still comes out OK.
        whole.preParse(json("{retCode:'000', version:'v', token:'t2', loginType:'N', data:[1]}"));
        assertEquals(ServerRet.OK, whole.getRetCode());
        assertEquals("t2", whole.getSSOToken());
    }

    @Test
    public void authErrorCodesAndMalformedReplies() throws Exception
    {
        LoginRetMsg wrongPwd = new LoginRetMsg();
        // retCode '1' maps to USERNAME_OR_PASSWORD_ERROR; externs is kept and no token is set.
        wrongPwd.preParse(json("{success:true, data:{retCode:'1', version:'v', externs:'4'}}"));
        assertEquals(ServerRet.USERNAME_OR_PASSWORD_ERROR, wrongPwd.getRetCode());
        assertEquals("4", wrongPwd.getExterns());
        assertNull(wrongPwd.getSSOToken());

        LoginRetMsg nothing = new LoginRetMsg();
        nothing.preParse(null);
        assertEquals(ServerRet.ILLEGAL_STATE_EXCEPTION, nothing.getRetCode());

        // A reply without the required keys throws; NetRequest turns that into ILLEGAL_STATE_EXCEPTION.
        try
        {
            // This reply lacks retCode and version, so parsing throws instead of returning a code.
            new LoginRetMsg().preParse(json("{success:true, data:{token:'t'}}"));
            fail();
        }
        catch (JSONException expected)
        {
        }
    }

    @Test
    public void uniformRepliesKeepTheWholeReplyAndReadRetCodeAndPayload() throws Exception
    {
        GroupInfoKpi ok = new GroupInfoKpi();
        // params is ignored. retCode sits in the outer "data" and the group names sit in the inner
        // "data".
        ok.preParse(json("{success:true, params:['p'], data:{retCode:'000', updataTime:5,"
            + " data:{groupName:'G', groupEnName:'GE'}}}"));
        assertEquals(ServerRet.OK, ok.getRetCode());
        assertEquals("G", ok.getGroupName());
        assertEquals("GE", ok.getGroupEnName());

        GroupInfoKpi failed = new GroupInfoKpi();
        // The code comes from retCode ('7' gives USER_NOT_LOGIN); success:false isn't what decides
        // it.
        failed.preParse(json("{success:false, data:{retCode:'7', data:{}}}"));
        assertEquals(ServerRet.USER_NOT_LOGIN, failed.getRetCode());

        // No inner payload: the whole reply is tried next and has no retCode, so it isn't OK.
        GroupInfoKpi malformed = new GroupInfoKpi();
        malformed.preParse(json("{success:true, data:{retCode:'000'}}"));
        assertEquals(ServerRet.INVALID_RET, malformed.getRetCode());

        GroupInfoKpi nothing = new GroupInfoKpi();
        nothing.preParse(null);
        assertEquals(ServerRet.ILLEGAL_STATE_EXCEPTION, nothing.getRetCode());
    }

    @Test
    public void logUploadReplyReadsRetCode() throws Exception
    {
        LogUpLoadRetMsg ok = new LogUpLoadRetMsg();
        ok.preParse(json("{success:true, data:{retCode:'000'}}"));
        assertEquals(ServerRet.OK, ok.getRetCode());

        LogUpLoadRetMsg error = new LogUpLoadRetMsg();
        // There is no "data" at all, so retCode '3' is read from the top level and maps to
        // CANNOT_LOGIN.
        error.preParse(json("{retCode:'3'}"));
        assertEquals(ServerRet.CANNOT_LOGIN, error.getRetCode());
    }
}
