package com.altania.wapp.business.ticketmgr.electricity2type.util;

import com.altania.wapp.business.ticketmgr.bean.DeviceTypeEnum;
import com.altania.wapp.business.ticketmgr.bean.PlantWorker;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerReqType;
import com.altania.wapp.business.ticketmgr.bean.TicketTypeEnum;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.DeviceRunTypeEnum;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDeviceOverhaulFormObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDoneObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketFormObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessTypeEnum;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 演示模式(不连服务器)下第二种工作票各个回复的数据
 */
public class DemoDataBuider {

    /**
     * One fixed timestamp in yyyy-MM-dd HH:mm:ss layout, reused for every time field in this
     * class.
     */
    private static final String DEMO_TIME = "2015-12-12 12:12:12";

    /**
     * Private constructor: the class only offers static methods.
     */
    private DemoDataBuider() {
    }

    public static List<Elec2TypeTicketTodoObj> createTicketTodoForDemo() {
        List<Elec2TypeTicketTodoObj> list = new ArrayList<Elec2TypeTicketTodoObj>();
        // The two entries share user, process definition, station id and station name. They differ
        // in task id, task key, process id, ticket id, task name and job, giving one ticket at the
        // write step and one at a signing step.
        list.add(new Elec2TypeTicketTodoObj("task1", "admin", "workTicketTwoWrite", "proc1", "workTicketTwo:1",
                "workTicketTwo", "第二种工作票", "wt1", "填写工作票", "逆变器检修", "admin", DEMO_TIME, "2113", "演示电站"));
        list.add(new Elec2TypeTicketTodoObj("task2", "admin", "workTicketExamineFault", "proc2", "workTicketTwo:1",
                "workTicketTwo", "第二种工作票", "wt2", "签发工作票", "箱变检修", "admin", DEMO_TIME, "2113", "演示电站"));
        return list;
    }

    public static List<Elec2TypeTicketDoneObj> createTicketDoneForDemo() {
        List<Elec2TypeTicketDoneObj> list = new ArrayList<Elec2TypeTicketDoneObj>();
        list.add(new Elec2TypeTicketDoneObj("admin", "第二种工作票", "终结工作票", "汇流箱检修", "admin", "proc3", DEMO_TIME,
                "2113", "演示电站"));
        return list;
    }

    public static Elec2TypeTicketProcessTypeEnum createTicketPhaseForDemo() {
        return Elec2TypeTicketProcessTypeEnum.WRITE;
    }

    /**
     * Fields not set here, such as odId, signer, permit, final, remark and alarmId, stay null.
     */
    public static Elec2TypeTicketFormObj createTicketFormForDemo() {
        Elec2TypeTicketFormObj form = new Elec2TypeTicketFormObj();
        form.setmWtId("wt1");
        form.setmWtCode("WT-0001");
        form.setmWtUnit("运维一班");
        form.setmTeams("检修班");
        form.setmWtMember("admin");
        form.setmPeopleCount("2");
        form.setmWtTask("逆变器检修");
        form.setmWtAddr("1号子阵");
        form.setDeviceName("逆变器1");
        form.setmPlanStime(DEMO_TIME);
        form.setmPlanEtime(DEMO_TIME);
        form.setProcessInsId("proc1");
        form.setProcessInsState("workTicketTwoWrite");
        form.setsId("2113");
        form.setCreator("admin");
        form.setCreateTime(DEMO_TIME);
        return form;
    }

    /**
     * Ties the overhaul to ticket "wt1" as a second-type work ticket, with the device marked
     * NOT_RUN.
     */
    public static Elec2TypeTicketDeviceOverhaulFormObj createDeviceOverhaulForDemo() {
        Elec2TypeTicketDeviceOverhaulFormObj form = new Elec2TypeTicketDeviceOverhaulFormObj();
        form.setmDoId("do1");
        form.setmDevType(DeviceTypeEnum.DEVICE_TYPE1);
        form.setmDevName("逆变器1");
        form.setmDevIsrun(DeviceRunTypeEnum.NOT_RUN);
        form.setmDoTime(DEMO_TIME);
        form.setmDoContent("更换风扇");
        form.setmWtId("wt1");
        form.setmWtType(TicketTypeEnum.WORK_TICKET_TWO);
        return form;
    }

    /**
     * 签名用的名单只有可签发的人员, 成员列表另有一名班组成员
     */
    public static List<PlantWorker> createWorkerListForDemo(PlantWorkerReqType type) {
        // With SIGN the list holds one worker (id "1"); with any other type, including null, it
        // holds two (ids "1" and "2").
        List<PlantWorker> list = new ArrayList<PlantWorker>();
        // Both workers have a null qualification, and the five-argument constructor also leaves
        // department and register site null.
        list.add(new PlantWorker("1", "admin", "管理员", "站长", null));
        if (type != PlantWorkerReqType.SIGN) {
            list.add(new PlantWorker("2", "worker", "检修员", "检修工", null));
        }
        return list;
    }
}
