/*
 * Drives the second-type ticket manager against ReplyServer. Each test sets the canned reply,
 * calls one manager method, then reads the JSON body the server received and the parsed object in
 * the Message posted to server.handler. Each request type comes back under its own what value. The
 * cases are process submission, the message box with and without content, the worker list, to-do
 * paging, and an overhaul form converted both ways without any network call.
 */
package com.altania.wapp.business.ticketmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.testing.ReplyServer;
import com.altania.wapp.business.ticketmgr.bean.NewMessageBoxBean;
import com.altania.wapp.business.ticketmgr.bean.PlantWorker;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerReq;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerReqType;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerRet;
import com.altania.wapp.business.ticketmgr.bean.TicketTypeEnum;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDeviceOverhaulFormObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessVar;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.business.ticketmgr.electricity2type.util.Elec2TypeTicketObjUtil;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.util.LocalData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Second-type work tickets and the message box (OPT family): request bodies and reply parsing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class TicketRequestTest {

    @Rule
    public final ReplyServer server = new ReplyServer();

    /**
     * The manager is a shared singleton, so every test in the class uses the same instance.
     */
    private final Elec2TypeTicketMgrImpl mgr = Elec2TypeTicketMgrImpl.getInstance();

    @Test
    public void processSubmissionSendsTheVariableAsParallelFields() throws Exception {
        server.answer("{\"success\":true,\"data\":{\"retCode\":\"000\"}}");

        // The process variable is not nested in the body; its three parts go out as the parallel
        // string fields keys, values and types.
        mgr.postElec2TypeTickeProcess(server.handler, server.url(), new Elec2TypeTicketProcessReq("p1", "t1", "lee",
                new Elec2TypeTicketProcessVar("isPass", "false", "B")));

        ReplyServer.Request request = server.takeRequest();
        assertEquals("/workflow/completeWorkTicketTwo", request.uri);
        JSONObject body = new JSONObject(request.body);
        assertEquals("p1", body.getString("procInsId"));
        assertEquals("t1", body.getString("taskId"));
        assertEquals("lee", body.getString("assignee"));
        assertEquals("isPass", body.getString("keys"));
        assertEquals("false", body.getString("values"));
        assertEquals("B", body.getString("types"));
        assertEquals(606, server.takeReply().what);
    }

    @Test
    public void newMessageBoxReadsUnreadCountAndMessages() throws Exception {
        LocalData.getInstance().setShowNewMessageBox(true);
        server.answer("{\"success\":true,\"data\":{\"notReadNum\":3,\"list\":["
                + "{\"id\":\"m1\",\"sid\":\"2113\",\"msgType\":\"4\",\"message\":\"缺陷待处理\",\"taskid\":\"t1\","
                + "\"sendTime\":\"1700000000000\",\"isRead\":0},{\"id\":\"m2\",\"msgType\":\"1\",\"isRead\":1}]}}");
        HashMap<String, String> params = new HashMap<String, String>();
        // Parameters are passed as strings and go into the JSON body, not the URL, which is why
        // the uri below has no query.
        params.put("pageNo", "2");

        mgr.getMessageScanInfo(server.handler, server.url(), params);

        ReplyServer.Request request = server.takeRequest();
        assertEquals("/push/getPushHistoryMsgByUser", request.uri);
        assertEquals("2", new JSONObject(request.body).getString("pageNo"));
        Message reply = server.takeReply();
        assertEquals(612, reply.what);
        NewMessageBoxBean box = (NewMessageBoxBean) reply.obj;
        assertEquals(ServerRet.OK, box.getServerRet());
        assertEquals(3, box.getNotReadNum());
        assertEquals(2, box.getList().size());
        assertEquals("缺陷待处理", box.getList().get(0).getMessage());
        // sendTime stays a string, with the same digits the server sent.
        assertEquals("1700000000000", box.getList().get(0).getSendTime());
        assertEquals(1, box.getList().get(1).getIsRead());
        // The second message has no sid key, so its sid is null, while its isRead is read as the
        // int 1.
        assertNull(box.getList().get(1).getSid());
    }

    @Test
    public void messageBoxWithoutCountOrListIsAnErrorNotACrash() throws Exception {
        LocalData.getInstance().setShowNewMessageBox(true);
        // With success false and no notReadNum or list, the parser returns ILLEGAL_STATE_EXCEPTION
        // and an empty list rather than null or an exception.
        server.answer("{\"success\":false,\"data\":{\"retCode\":\"1\"}}");

        mgr.getMessageScanInfo(server.handler, server.url(), new HashMap<String, String>());

        server.takeRequest();
        NewMessageBoxBean box = (NewMessageBoxBean) server.takeReply().obj;
        assertEquals(ServerRet.ILLEGAL_STATE_EXCEPTION, box.getServerRet());
        assertEquals(0, box.getList().size());
    }

    @Test
    public void workerListDropsWorkersWithoutRegistrationSite() throws Exception {
        server.answer("{\"success\":true,\"data\":{\"list\":["
                + "{\"userid\":\"u1\",\"name\":\"李工\",\"username\":\"lee\",\"depid\":\"d1\",\"position\":\"站长\","
                + "\"cerUrl\":\"c.png\",\"userregistesite\":\"LOCAL\"},{\"userid\":\"u2\",\"name\":\"王工\"}]}}");

        // Page 1, rp 20 and site "2113" become string fields of the body, and the boolean true is
        // sent as "true"; ticketType "workTicketTwo" is added by the manager, not by the caller.
        mgr.getPlantWorkerList(server.handler, server.url(), new PlantWorkerReq(1, 20, "2113"),
                PlantWorkerReqType.SIGN, "workTicketExamineFault", true);

        JSONObject body = new JSONObject(server.takeRequest().body);
        assertEquals("workTicketTwo", body.getString("ticketType"));
        assertEquals("workTicketExamineFault", body.getString("taskDefKey"));
        assertEquals("true", body.getString("currentTask"));
        assertEquals("2113", body.getString("sId"));
        assertEquals("20", body.getString("rp"));
        Message reply = server.takeReply();
        assertEquals(610, reply.what);
        List<PlantWorker> workers = ((PlantWorkerRet) reply.obj).getPlantWorkerList();
        // The worker u2 has no userregistesite key and is dropped, leaving one.
        assertEquals(1, workers.size());
        // The keys map across unevenly: userid goes to getmUserId, name to getmUserName, username
        // to getmName and position to getPost.
        assertEquals("u1", workers.get(0).getmUserId());
        assertEquals("李工", workers.get(0).getmUserName());
        assertEquals("lee", workers.get(0).getmName());
        assertEquals("站长", workers.get(0).getPost());
    }

    @Test
    public void overhaulFormKeepsTheTicketTypeCodeBothWays() throws Exception {
        // The form is read from the object under "data"; a wtType of 3 maps to WORK_TICKET_TWO.
        Elec2TypeTicketDeviceOverhaulFormObj form = Elec2TypeTicketObjUtil.parseDeviceOverhaulFromJSON(new JSONObject(
                "{\"data\":{\"doId\":\"o1\",\"devType\":\"1\",\"devName\":\"逆变器1\",\"devIsrun\":1,\"doTime\":\"1700000000000\","
                        + "\"doContent\":\"更换风扇\",\"wtId\":\"w1\",\"wtType\":3}}"));
        assertEquals(TicketTypeEnum.WORK_TICKET_TWO, form.getmWtType());

        // The reverse conversion writes every value as a string: the enum goes back to "3", and
        // the int devIsrun 1 goes to "1".
        Map<String, String> args = Elec2TypeTicketObjUtil.createJSONFromTicketReq(form);
        assertEquals("3", args.get("wtType"));
        assertEquals("1", args.get("devType"));
        assertEquals("1", args.get("devIsrun"));

        // With no wtType key at all, the form gets UNDEFINE rather than failing.
        Elec2TypeTicketDeviceOverhaulFormObj untyped = Elec2TypeTicketObjUtil.parseDeviceOverhaulFromJSON(new JSONObject(
                "{\"data\":{\"doId\":\"o2\",\"devType\":\"0\",\"devName\":\"x\",\"devIsrun\":0,\"doTime\":\"1\","
                        + "\"doContent\":\"\",\"wtId\":\"w2\"}}"));
        assertEquals(TicketTypeEnum.UNDEFINE, untyped.getmWtType());
    }

    @Test
    public void todoPageAsksForItsPageAndSkipsIncompleteTasks() throws Exception {
        // A total of 41 at pageSize 20 makes pageCount 3, so page 3 holds the remainder; the
        // second task has only a taskId and is skipped, so one task is parsed.
        server.answer("{\"success\":true,\"data\":{\"total\":41,\"pageNo\":3,\"pageSize\":20,\"pageCount\":3,\"list\":["
                + "{\"taskId\":\"t1\",\"assignee\":\"lee\",\"taskDefKey\":\"workTicketTwoWrite\",\"procInsId\":\"p1\","
                + "\"procDefId\":\"d1\",\"procDefKey\":\"workTicketTwo\",\"procDefName\":\"二种票\",\"businessKey\":\"w1\","
                + "\"taskName\":\"填写\",\"taskContent\":\"检修\",\"procStartUser\":\"lee\",\"taskStartTime\":\"1700000000000\","
                + "\"sId\":\"2113\",\"sName\":\"电站S\"},{\"taskId\":\"t2\"}]}}");

        mgr.getElec2TypeTicketTodoObjList(server.handler, server.url(),
                new Elec2TypeTicketTodoReq("lee", "", "", 3, 20, "2113", "fault", "zh_CN"), null);

        ReplyServer.Request request = server.takeRequest();
        assertEquals("/workflow/listAppToDo", request.uri);
        JSONObject body = new JSONObject(request.body);
        assertEquals("3", body.getString("pageNo"));
        assertEquals("20", body.getString("pageSize"));
        assertEquals("2113", body.getString("sId"));
        assertEquals("fault", body.getString("type"));
        // Not joined to a maintenance centre: the assignee is a local user.
        assertEquals("LOCAL", body.getString("userRegisteSite"));
        Message reply = server.takeReply();
        assertEquals(601, reply.what);
        Elec2TypeTicketTodoRet todo = (Elec2TypeTicketTodoRet) reply.obj;
        assertEquals(41, todo.getmTotal());
        assertEquals(3, todo.getmPageCount());
        assertEquals(1, todo.getmListTicketTodoRet().size());
        assertEquals("w1", todo.getmListTicketTodoRet().get(0).getmBusinessKey());
    }
}
