/*
 * Checks that patrol replies are read from a second "data" object nested inside the envelope's
 * "data". The first test feeds an unfinished-report reply through preParse and checks the restored
 * step and item arrays. The second checks that a status-update reply takes its result code from
 * the envelope's success flag and data.code.
 */
package com.altania.wapp.business.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.patrol.entity.PatrolItem;
import com.altania.wapp.business.patrol.entity.PatrolStep;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Patrol replies (MTR family with the double "data").
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolReplyParsingTest {

    @Test
    public void unfinishedRecordRestoresStepsAndItems() throws Exception {
        PatrolUnfinishedReport report = new PatrolUnfinishedReport();
        report.setServerRet(ServerRet.OK);
        // The lists sit two levels down, under data.data.listValue, while updataTime sits on the
        // outer data; annexSteps becomes the step code, stepTime the time, and remark the step
        // remark.
        report.preParse(new JSONObject("{\"success\":true,\"data\":{\"updataTime\":1700000000000,\"data\":{\"listValue\":{"
                + "\"AnnexSteps\":[{\"annexSteps\":1,\"stepTime\":1700000000000,\"remark\":\"到达\"},"
                + "{\"annexSteps\":2,\"stepTime\":1700000900000}],"
                + "\"AnnexItemsReport\":[{\"annexItemId\":\"i1\",\"annexItemName\":\"外观\",\"annexResult\":1,\"remark\":\"正常\"}],"
                + "\"annexReportEndReslist\":[\"a.jpg\"]}}}}"));

        PatrolStep[] steps = report.getSteps();
        assertEquals(2, steps.length);
        assertEquals(1, steps[0].getStepCode());
        assertEquals(1700000900000L, steps[1].getStepTime());
        assertEquals("到达", steps[0].getStepRemark());
        // The second step has no remark key, so its remark is expected to be null rather than an
        // empty string.
        assertNull(steps[1].getStepRemark());
        PatrolItem item = report.getItems()[0];
        assertEquals("i1", item.getAnnexItemId());
        assertEquals("外观", item.getAnnexItemName());
        assertEquals(1, item.getAnnexItemResult());
        assertEquals("正常", item.getAnnexItemRemark());
    }

    @Test
    public void taskStatusUpdateTakesItsResultFromTheEnvelope() throws Exception {
        PatrolUpdateRetMsg ok = new PatrolUpdateRetMsg();
        ok.setServerRet(ServerRet.OK);
        ok.preParse(new JSONObject("{\"success\":true,\"data\":{\"updataTime\":1700000000000}}"));
        assertEquals(ServerRet.OK, ok.getRetCode());
        assertEquals(1700000000000L, ok.getUpdataTime());

        PatrolUpdateRetMsg failed = new PatrolUpdateRetMsg();
        failed.setServerRet(ServerRet.OK);
        // The OK set just before is overridden by preParse: success false with data.code 7 gives
        // USER_NOT_LOGIN.
        failed.preParse(new JSONObject("{\"success\":false,\"data\":{\"code\":7}}"));
        assertEquals(ServerRet.USER_NOT_LOGIN, failed.getRetCode());
    }
}
