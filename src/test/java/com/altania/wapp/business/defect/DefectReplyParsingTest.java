/*
 * Feeds whole defect replies to the builder classes' preParse, as NetRequest would, and checks the
 * values the screens read back. The generic parse helper marks each builder OK first, so any other
 * code comes from the reply itself. The cases cover a paged defect list, failed replies with and
 * without a data object, defect levels sent as a data array, and a work-flow list of steps.
 */
package com.altania.wapp.business.defect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.bean.DefectCommitResult;
import com.altania.wapp.business.defect.bean.DefectHistoryList;
import com.altania.wapp.business.defect.bean.DefectLevel;
import com.altania.wapp.business.defect.bean.DefectWorkFlowList;
import com.altania.wapp.business.defect.bean.PickerBean;
import com.altania.wapp.business.defect.manager.DefectUserDataBuider;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Defect replies (DEF family) as NetRequest hands them over: preParse on the whole reply.
 */
@RunWith(RobolectricTestRunner.class)
public class DefectReplyParsingTest {

    /**
     * Generic, so each test gets its own builder type back without a cast; the OK set here is what
     * preParse may replace.
     */
    private static <T extends DefectUserDataBuider> T parse(T builder, String body) throws Exception {
        builder.setServerRet(ServerRet.OK);
        builder.preParse(new JSONObject(body));
        return builder;
    }

    @Test
    public void defectListPageKeepsTotalRowsAndLeavesMissingFieldsEmpty() throws Exception {
        // The second row carries only dfId, to show which fields stay unset.
        DefectHistoryList list = parse(new DefectHistoryList(), "{\"success\":true,\"data\":{\"total\":27,\"list\":["
                + "{\"dfId\":\"11\",\"dfCode\":\"QX-11\",\"defectGrade\":\"紧急\",\"dfFinder\":\"admin\","
                + "\"dfFindTime\":\"1700000000000\",\"procInsState\":\"dutyOneConfirm\",\"procInsName\":\"值班员确认\"},"
                + "{\"dfId\":\"12\"}]}}");

        assertEquals(ServerRet.OK, list.getRetCode());
        // total comes from the reply, 27, not from the two rows in this page.
        assertEquals(27, list.getTotal());
        List<DefectHistoryList.DefectHistory> rows = list.getList();
        assertEquals(2, rows.size());
        assertEquals("QX-11", rows.get(0).getDfCode());
        // dfFindTime stays the string the server sent; no date conversion happens here.
        assertEquals("1700000000000", rows.get(0).getDfFindTime());
        assertEquals("dutyOneConfirm", rows.get(0).getProcInsState());
        assertEquals("12", rows.get(1).getDfId());
        // Absent text fields stay null rather than empty, and the selection flag starts false.
        assertNull(rows.get(1).getDfCode());
        assertFalse(rows.get(1).isSelect());
    }

    @Test
    public void failedRepliesGiveInvalidRetAndKeepTheServerMessage() throws Exception {
        // success false gives INVALID_RET even with a data object present, and total stays 0.
        DefectHistoryList list = parse(new DefectHistoryList(),
                "{\"success\":false,\"data\":{\"list\":[]}}");
        assertEquals(ServerRet.INVALID_RET, list.getRetCode());
        assertEquals(0, list.getTotal());

        // No data at all: the whole reply is read, so a top-level message reaches the screen.
        DefectCommitResult result = parse(new DefectCommitResult(), "{\"success\":\"false\",\"message\":\"任务已被处理\"}");
        // The string "false" is treated like the boolean false, and the top-level message is kept
        // for display.
        assertEquals(ServerRet.INVALID_RET, result.getRetCode());
        assertEquals("任务已被处理", result.getMessage());
    }

    @Test
    public void levelsFromDataArrayServeBothTheFilterAndThePicker() throws Exception {
        // Here data is an array, not an object.
        DefectLevel level = parse(new DefectLevel(),
                "{\"success\":true,\"data\":[{\"id\":\"1\",\"dicName\":\"紧急\"},{\"id\":\"2\",\"dicName\":\"重要\"}]}");

        assertEquals(ServerRet.OK, level.getRetCode());
        assertEquals(2, level.getDefectLevel().size());
        assertEquals("重要", level.getDefectLevel().get(1).getDicName());
        // getDefLevelList maps the same rows to picker entries, id to id and dicName to name.
        List<PickerBean> picker = level.getDefLevelList();
        assertEquals("1", picker.get(0).getId());
        assertEquals("紧急", picker.get(0).getName());
    }

    @Test
    public void workFlowStepsKeepTheirOrderAndTime() throws Exception {
        DefectWorkFlowList flow = parse(new DefectWorkFlowList(), "{\"success\":true,\"data\":{\"list\":["
                + "{\"taskName\":\"填写\",\"taskOperator\":\"admin\",\"taskOperTime\":1700000000000,\"taskOperation\":\"提交\"},"
                + "{\"taskName\":\"确认\",\"taskOperator\":\"lee\",\"taskOperTime\":1700000600000,\"taskDesc\":\"同意\"}]}}");

        assertEquals(ServerRet.OK, flow.getRetCode());
        assertEquals(2, flow.getList().size());
        assertEquals("填写", flow.getList().get(0).getTaskName());
        // taskOperTime is a number in the JSON but comes back as a string, so it is parsed back
        // before comparing.
        assertEquals(1700000600000L, Long.parseLong(flow.getList().get(1).getTaskOperTime()));
        assertEquals("同意", flow.getList().get(1).getTaskDesc());
        // A missing taskOperation stays null.
        assertNull(flow.getList().get(1).getTaskOperation());
    }
}
