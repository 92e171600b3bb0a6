/*
 * Contract for the second-type work ticket requests. Each method starts one request to the given
 * URL and returns a boolean, while the reply data arrives later as a message, not through the
 * return value. Eleven of the thirteen methods take no Handler, so the shared UI handler has to be
 * set before they are called. The last two take their own Handler.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.manage;

import android.os.Handler;
import android.os.Message;

import com.altania.wapp.business.ticketmgr.bean.PlantWorkerReq;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerReqType;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDeviceOverhaulFormObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDoneReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketFormObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;

import java.util.HashMap;

/**
 * 二种工作票管理接口. 不带Handler的请求把结果发给setUiHandler设置的Handler.
 */
public interface IElec2TypeTicketMgr {

    /**
     * Unlike the other queries, this one also takes a caller-supplied Message together with the
     * request object.
     */
    boolean getElec2TypeTicketTodoObjList(String requestUrl, Elec2TypeTicketTodoReq elec2TypeTicketTodoReq,
            Message userDefinedMsg);

    boolean getElec2TypeTicketDoneObjList(String requestUrl, Elec2TypeTicketDoneReq elec2TypeTicketDoneReq);

    boolean getElec2TypeTicketProcessTypephase(String requestUrl, String procDefKey, String taskDefKey);

    boolean getElec2TypeTicketFormObj(String requestUrl, String businessKey);

    boolean postElec2TypeTicketForm(String requestUrl, Elec2TypeTicketFormObj elec2TypeTicketFormObj);

    /**
     * Submitting and rejecting share the request type; rejectElec2TypeTickeProcess below takes the
     * same object.
     */
    boolean postElec2TypeTickeProcess(String requestUrl, Elec2TypeTicketProcessReq elec2TypeTicketProcessReq);

    boolean getElec2TypeTicketDeviceOverhaulFormObj(String requestUrl, String wtId);

    boolean postElec2TypeTickeDeviceOverhaul(String requestUrl, Elec2TypeTicketDeviceOverhaulFormObj obj);

    /**
     * type changes the result. In the demo builder, SIGN yields only the signer entry and any
     * other type adds a team member. status and currentTask are passed on as given.
     */
    boolean getPlantWorkerList(String requestUrl, PlantWorkerReq plantWorkerReq, PlantWorkerReqType type,
            String status, boolean currentTask);

    boolean rejectElec2TypeTickeProcess(String requestUrl, Elec2TypeTicketProcessReq elec2TypeTicketProcessReq);

    boolean getCorrelationDevices(String requestUrl, String wtId);

    /**
     * These two take an explicit Handler, so their replies go to that Handler rather than to the
     * shared one.
     */
    boolean getMessageScanInfo(Handler uiHandler, String requestUrl, HashMap<String, String> paramMap);

    boolean resetMessageReadStatus(Handler uiHandler, String requestUrl, HashMap<String, String> paramMap);
}
