/*
 * Holds the ticket module's shared constants and two display helpers. The constants are relative
 * server endpoint paths, request and Intent-extra keys, ticket-type tags, workflow node keys, the
 * refresh broadcast action, workflow step labels and table column headers. The helpers size
 * workflow step views from the screen width and turn byte counts into short size text.
 * BaseActivity reads several of these keys when it opens the person chooser, sends the refresh
 * broadcast, confirms an attachment's size and downloads it.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin;

import android.content.Context;

import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.ScreenUtil;

/**
 * description
 * 工作票常量类
 */
public class Constant {
    /**
     * 网络请求
     */
    // 工作票列表待办（全部）
    public static final String TICKET_TODO_OR_DONE_LIST_URL = "appTicket/getTodoOrDoneList";
    // 获取工作票1种详情
    public final static String TICKET_ONE_URL = "appTicket/getTicketOne";
    // 执行流程操作 工作票1种
    public static final String TICKET_HANDLE_TICKET_ONE_URL = "appTicket/handleTicketOne";
    // 获取模板2详情
    public final static String GET_WROKTICKET2_INFO = "appTicket/getTicketTwo";
    // 执行工作票2 流程操作
    public final static String HANDOVER_TICKET2 = "appTicket/handleTicketTwo";
    //操作票 执行流程操作
    public static final String TICKET_HANDLE_OTICKET = "appTicket/handleOticket";
    //获取已添加操作票对象
    public static final String TICKET_QUERY_OTICKET_VIEW = "appTicket/queryOticketView";
    // 获取指定节点person
    public static final String TICKET_NODE_SETTING_ASSIGN = "staff/staffList";
    // 工作票一种
    public static final String TICKET_TYPE_WORK_TICKET_ONE = "workTicketOne_xx";
    // 工作票二种
    public static final String TICKET_TYPE_WORK_TICKET_TWO = "workTicketTwo_xx";
    //操作票
    public static final String TICKET_TYPE_OPREATOR_TICKET = "operateTicket_ss";
    public static final String TICKET_USER_REGISTESITE = "userregistesite";
    //上传附件文件
    public static final String TICKET_UPLOAD_ATTACH_FILE = "appTicket/uploadAttachmentFile";
    //获取附件大小
    public static final String TICKET_GET_ATTACH_FILE_SIZE = "appTicket/getAttachFileSize";
    //附件下载
    public static final String TICKET_DOWNLOAD_ATTACH_FILE = "appTicket/downloadAttachFile";

    /**
     * 上传数据
     */
    public static final String TICKET_BUSINESS_KEY = "businessKey";
    /**
     * BaseActivity also uses TICKET_SID, TICKET_TASKDEF_KEY and TICKET_TYPE below as Intent extra
     * keys when it opens the person chooser.
     */
    public static final String TICKET_USER_ID = "userId";
    public static final String TICKET_PERSON = "person";
    public static final String TICKET_TASKDEF_KEY = "taskDefKey";
    public static final String TICKET_TASK_ID = "taskId";
    public static final String TICKET_ID = "id";
    public static final String TICKET_SID = "sId";
    public static final String TICKET_CODE = "code";
    public static final String TICKET_STATION_NAME = "stationName";
    public static final String TICKET_PID = "procInSd";
    public static final String TICKET_REAL_NAME = "name";
    public static final String POSITION = "position";

    public static final String wtId = "8a8a8bdc5fd75e23015fd8d350d60048";
    /**
     * Its value is one of the three ticket-type tags above; selectPersonForReslut always sends
     * TICKET_TYPE_WORK_TICKET_ONE under it, while goPersonActForResult sends whatever tag the
     * caller passes.
     */
    public final static String TICKET_TYPE = "ticketType";
    public static final int TICIET_STEP_WIDTH = 120;
    /**
     * Extra key under which selectPersonForReslut passes a boolean to the person chooser.
     */
    public static final String TICKET_CURRENT_TASK = "current_task";

    //操作票 流程节点
    public final static String OPREATE_TASK_STATUS_WATCH = "watchResponsiblePersonExamine";
    public final static String OPREATE_TASK_STATUS_GUARDIAN = "guardianExamine";
    public final static String OPREATE_TASK_STATUS_SSO = "ssoExamine";
    public final static String OPREATE_TASK_STATUS_OPERATOREND = "operatePersonEnd";
    // 广播
    public final static String RECEIVER_REFRESH = "com.altania.wapp.ticket.BroadcastReceiver";

    /**
     * Default time-range bounds, written as "yyyy-MM-dd HH:mm" text.
     */
    public static final String DEFULT_START_TIME = "2000-01-01 00:00";
    public static final String DEFULT_END_TIME   = "2099-12-31 23:59";

    /**
     * 工作票工作流顺序显示
     */
    public static final String[] WORK_TICKET_ONE_STEP = new String[]{"创建工作票",
            "启动流程",
            "签发人签发",
            "工作票收票确认",
            "许可人补充安全措施",
            "值班负责人审核",
            "值长审批",
            "负责人许可人共同签字",
            "工作班组人员确认",
            "负责人申请终结",
            "值班负责人签名",
            "许可人工作票终结"};

    /**
     * 工作票2工作流顺序显示
     */
    public static final String[] WORK_TICKET_TWO_STEP = new String[]{"创建工作票",
            "启动流程",
            "签发人签发",
            "值班负责人审批",
            "许可人许可",
            "负责人申请终结",
            "许可人终结"};

    /**
     * 操作票工作流顺序显示
     */
    public static final String[] OPREATOR_TICKET = new String[]{"创建操作票",
            "启动流程",
            "监护人审核",
            "值班负责人审核",
            "营维中心终审",
            "操作人终结"};


    //操作票 模式一
    public static final String[] SAFE_TITLE_DATA_ONE_1 = new String[]{"序号", "已拉开关和刀闸", "执行情况"};

    //操作票 模式二
    public static final String[] SAFE_TITLE_DATA_ONE_2 = new String[]{"序号", "已合接地刀闸和已装接地线", "执行情况"};

    //操作票 模式三
    public static final String[] SAFE_TITLE_DATA_ONE_3 = new String[]{"序号", "已设遮栏，已挂标示牌", "执行情况"};

    public static final String[] DANGER_AND_PRECAUTION_TITLE = new String[]{"序号", "危险点", "预控措施"};


    /**
     * 此风格主要是设置流程步骤布局下的每个子view的宽度
     */
    public static int getFlowPathViewWidth(Context context, int num) {
        // A count of zero or less falls back to a fifth of the screen, which also avoids dividing
        // by zero: on a 1080 px wide screen num 6 gives 180, and num 0 gives 216.
        if (num <= 0) {
            return ScreenUtil.getInstance(context).getScreenWidth() / 5;
        } else {
            return ScreenUtil.getInstance(context).getScreenWidth() / num;
        }

    }

    /**
     * 按屏幕宽度的五分之一设置宽度
     */
    public static int getFlowPathViewWidthOne(Context context) {
        // Gives the same result as getFlowPathViewWidth(context, 0).
        return ScreenUtil.getInstance(context).getScreenWidth() / 5;

    }

    /**
     * 转换文件大小
     */
    public static String formatFileSize(long fileS) {
        // The four branches together cover every long value, so this empty string is never the
        // returned result.
        String fileSizeString = "";
        if (fileS >= 1024 * 1024 * 1024) {
            Float f = fileS / (float) (1024.0 * 1024.0 * 1024.0);
            // Appending "000" makes sure there are at least two digits after the point, so the cut
            // at indexNum + 3 stays in range. The index is taken from the unpadded text, which
            // starts with the same characters. For 1536 bytes, f is 1.5, str is "1.5000" and
            // indexNum is 1, so the result is "1.50KB". Extra digits are cut off, not rounded.
            String str = f + "000";
            int indexNum = String.valueOf(f).indexOf(".");
            fileSizeString = str.substring(0, indexNum + 3) + "GB";
        } else if (fileS >= 1024 * 1024) {
            Float f = fileS / (float) (1024.0 * 1024.0);
            String str = f + "000";
            int indexNum = String.valueOf(f).indexOf(".");
            fileSizeString = str.substring(0, indexNum + 3) + "MB";
        } else if (fileS >= 1024) {
            Float f = fileS / (float) (1024.0);
            String str = f + "000";
            int indexNum = String.valueOf(f).indexOf(".");
            fileSizeString = str.substring(0, indexNum + 3) + "KB";
        } else if (fileS < 1024) {
            // Sizes below 1024, including zero and negative values, are printed as a whole byte
            // count with "B".
            fileSizeString = Long.toString(fileS) + "B";
        }
        return fileSizeString;
    }
}
