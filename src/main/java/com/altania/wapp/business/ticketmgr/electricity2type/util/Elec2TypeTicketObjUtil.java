/*
 * Converts server JSON replies into the app's worker, ticket, to-do, done and device-overhaul
 * beans, and builds the string maps used as request parameters. A reply is read into a JSONObject
 * by createJSONFromHttpEntity, checked with isSuccess, and then handed to a parse method that
 * reads its "data" member. List parsers loop over "data.list" and call a single-item parser per
 * element. The request builders are overloads of createJSONFromTicketReq plus
 * createJSONFromWorkerReq, and each returns null when its argument is null. All methods are static
 * and share only the log tag.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.util;

import android.text.TextUtils;

import com.altania.wapp.business.ticketmgr.bean.DeviceTypeEnum;
import com.altania.wapp.business.ticketmgr.bean.PlantWorker;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerReq;
import com.altania.wapp.business.ticketmgr.bean.TicketTypeEnum;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.DeviceRunTypeEnum;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDeviceOverhaulFormObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDoneObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketFormObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessTypeEnum;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoObj;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电网两种票据对象工具类
 * 
 */
public class Elec2TypeTicketObjUtil {

    // tag
    private static final String TAG = "Elec2TypeTicketObjUtil";

    /**
     * 解析检修人员列表JSON串
     * 
     * @param plantWorkerJson
     * @return 检修人员列表，解析失败的条目被跳过
     * @throws JSONException
     */
    public static List<PlantWorker> parsePlantWorkerFromJSONs(JSONObject plantWorkerJson) throws JSONException {
        // The whole reply is logged before parsing, so large lists produce long log lines.
        Log.i(TAG, "[parsePlantWorkerFromJSONs] JSONObject=" + plantWorkerJson);
        List<PlantWorker> result = new ArrayList<PlantWorker>();
        // A missing "data" object or "list" array throws JSONException out of this method, unlike
        // per-item failures, which are caught inside the loop.
        JSONObject data = plantWorkerJson.getJSONObject("data");
        JSONArray array = data.getJSONArray("list");
        int size = array.length();
        PlantWorker plantWorker = null;
        JSONObject plantWorkerObject = null;
        // Each element is parsed in its own try block, so one bad entry is logged with its index
        // and skipped. For example, with three entries where index 1 lacks "userregistesite", the
        // result holds two workers.
        for (int i = 0; i < size; i++) {
            try {
                plantWorkerObject = array.getJSONObject(i);
                plantWorker = parsePlantWorkerFromJSON(plantWorkerObject);
                result.add(plantWorker);
            } catch (Exception e) {
                Log.e(TAG, "Parse PlantWorker occur exception ,the index is " + i, e);
            }
        }
        return result;
    }

    /**
     * 解析关联设备，data数组长度为2时取第二个元素
     * 
     * @param relaDeviceJson
     * @return
     * @throws JSONException
     */
    public static String parseRelaDevices(JSONObject relaDeviceJson) throws JSONException {
        Log.i(TAG, "[parseRelaDevices] JSONObject=" + relaDeviceJson);
        // Only a "data" array of exactly two elements yields a value: ["a","b"] gives "b", while
        // arrays of length 0, 1 or 3 give "".
        JSONArray array = relaDeviceJson.getJSONArray("data");
        if (array.length() != 2) {
            return "";
        }
        // A JSON null in the second slot is treated like a missing value and also gives "".
        if (array.isNull(1)) {
            return "";
        } else {
            return array.getString(1);
        }
    }

    /**
     * Builds one worker from a single list element. The JSON key "name" is stored through
     * setmUserName and "username" through setmName, so keys and setters do not pair by name;
     * "cerUrl" feeds setQual.
     */
    public static PlantWorker parsePlantWorkerFromJSON(JSONObject plantWorkerJSON) throws JSONException {
        PlantWorker plantWorker = new PlantWorker();
        JSONReader jsonReader = new JSONReader(plantWorkerJSON);
        plantWorker.setmUserId(jsonReader.getString("userid"));
        plantWorker.setmUserName(jsonReader.getString("name"));
        plantWorker.setmName(jsonReader.getString("username"));
        plantWorker.setmDepId(jsonReader.getString("depid"));
        plantWorker.setPost(jsonReader.getString("position"));
        plantWorker.setQual(jsonReader.getString("cerUrl"));
        // This key is read directly with JSONObject.getString, which throws JSONException when the
        // key is absent. Inside parsePlantWorkerFromJSONs that drops the whole entry.
        plantWorker.setmUserregistesite(plantWorkerJSON.getString("userregistesite"));
        return plantWorker;
    }

    /**
     * 创建检修人员请求消息体
     * 
     * @param plantWorkerReq
     * @return
     */
    public static Map<String, String> createJSONFromWorkerReq(PlantWorkerReq plantWorkerReq) {
        // A null request yields a null map, so callers must check the result before sending it.
        if (null == plantWorkerReq) {
            Log.e(TAG, "plantWorkerReq is null.");
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        // Paging is sent under the keys "page" and "rp"; page 2 with size 20 gives
        // {"page":"2","rp":"20"}.
        result.put("page", String.valueOf(plantWorkerReq.getmPageNo()));
        result.put("rp", String.valueOf(plantWorkerReq.getmPageSize()));

        // "sId" is added only when present, so a null station id leaves the key out entirely
        // rather than mapping it to null.
        if (null != plantWorkerReq.getSid()) {
            result.put("sId", plantWorkerReq.getSid());
        }
        return result;
    }

    /**
     * 创建电网两种票据JSON消息体
     * 
     * @param deviceOverhaulForm
     * @return
     */
    public static Map<String, String> createJSONFromTicketReq(Elec2TypeTicketDeviceOverhaulFormObj deviceOverhaulForm) {
        if (null == deviceOverhaulForm) {
            Log.e(TAG, "DeviceOverhaulFormReq is null.");
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        // HashMap accepts null values, so a null getter result is stored as a null entry instead
        // of being skipped.
        result.put("doId", deviceOverhaulForm.getmDoId());
        // The device type, run state and ticket type enums are dereferenced here and below, so any
        // of them being null throws NullPointerException.
        result.put("devType", String.valueOf(deviceOverhaulForm
                .getmDevType().getTypeCode()));
        result.put("devName", deviceOverhaulForm.getmDevName());
        result.put("devIsrun",
                String.valueOf(deviceOverhaulForm.getmDevIsrun().getRunTpye()));
        result.put("doTime", deviceOverhaulForm.getmDoTime());
        result.put("doContent", deviceOverhaulForm.getmDoContent());
        result.put("wtId", deviceOverhaulForm.getmWtId());
        result.put("wtType", String.valueOf(deviceOverhaulForm
                .getmWtType().getTypeCode()));
        return result;
    }

    /**
     * 创建电网两种票据JSON消息体
     * 
     * @param elec2TypeTicketProcessReq
     * @return
     */
    public static Map<String, String> createJSONFromTicketReq(Elec2TypeTicketProcessReq elec2TypeTicketProcessReq) {
        if (null == elec2TypeTicketProcessReq) {
            Log.e(TAG, "TicketProcessReq is null.");
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        // Builds the parameters for advancing a workflow task.
        result.put("procInsId", elec2TypeTicketProcessReq.getmProcInsId());
        result.put("taskId", elec2TypeTicketProcessReq.getmTaskId());
        result.put("assignee", elec2TypeTicketProcessReq.getmAssignee());
        // "keys", "values" and "types" all come from the same process-variable object, which must
        // be non-null; they are sent as three parallel strings.
        result.put("keys", elec2TypeTicketProcessReq
                .getmElec2TypeTicketProcessVar().getKey());
        result.put("values", elec2TypeTicketProcessReq
                .getmElec2TypeTicketProcessVar().getValue());
        result.put("types", elec2TypeTicketProcessReq
                .getmElec2TypeTicketProcessVar().getType());
        return result;
    }

    /**
     * 创建电网两种票据JSON消息体
     * 
     * @param elec2TypeTicketFormObj
     * @return
     */
    public static Map<String, String> createJSONFromTicketReq(Elec2TypeTicketFormObj elec2TypeTicketFormObj) {
        if (null == elec2TypeTicketFormObj) {
            Log.e(TAG, "TicketFormObj is null.");
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        // The keys match those that parseTicketFormFromJSON reads. The six time fields are sent
        // exactly as stored, whereas parsing passes them through Utils.getFormatTimeYYMMDDHHmmss.
        result.put("wtId", elec2TypeTicketFormObj.getmWtId());
        result.put("odId", elec2TypeTicketFormObj.getOdId());
        result.put("wtCode", elec2TypeTicketFormObj.getmWtCode());
        result.put("wtUnit", elec2TypeTicketFormObj.getmWtUnit());
        result.put("teams", elec2TypeTicketFormObj.getmTeams());
        result.put("changeMan", elec2TypeTicketFormObj.getmChangeMan());
        result.put("wtMember", elec2TypeTicketFormObj.getmWtMember());
        result.put("peopleCount", elec2TypeTicketFormObj.getmPeopleCount());
        result.put("wtTask", elec2TypeTicketFormObj.getmWtTask());
        result.put("wtAddr", elec2TypeTicketFormObj.getmWtAddr());
        result.put("deviceName", elec2TypeTicketFormObj.getDeviceName());
        result.put("planStime", elec2TypeTicketFormObj.getmPlanStime());
        result.put("planEtime", elec2TypeTicketFormObj.getmPlanEtime());
        result.put("needSafe", elec2TypeTicketFormObj.getmNeedSafe());
        result.put("needPersonal", elec2TypeTicketFormObj.getmNeedPersonal());
        result.put("completeSafe", elec2TypeTicketFormObj.getmCompleteSafe());
        result.put("completePersonal",
                elec2TypeTicketFormObj.getmCompletePersonal());
        result.put("perilousStep", elec2TypeTicketFormObj.getmPerilousStep());
        result.put("safeItem", elec2TypeTicketFormObj.getmSafeItem());
        result.put("signMan", elec2TypeTicketFormObj.getmSignMan());
        result.put("signTime", elec2TypeTicketFormObj.getmSignTime());
        result.put("permitTime", elec2TypeTicketFormObj.getmPermitTime());
        result.put("permitMan", elec2TypeTicketFormObj.getmPermitMan());
        result.put("permitCharger", elec2TypeTicketFormObj.getmPermitCharger());
        result.put("finalTime", elec2TypeTicketFormObj.getmFinalTime());
        result.put("finalPermiter", elec2TypeTicketFormObj.getmFinalPermiter());
        result.put("finalCharger", elec2TypeTicketFormObj.getmFinalCharger());
        result.put("remark", elec2TypeTicketFormObj.getmRemark());

        // Workflow instance id, its state and the linked alarm id travel with the form so the
        // server can tie the ticket to its process.
        result.put("processInsId", elec2TypeTicketFormObj.getProcessInsId());
        result.put("processInsState",
                elec2TypeTicketFormObj.getProcessInsState());
        result.put("alarmId", elec2TypeTicketFormObj.getAlarmId());

        result.put("sId", elec2TypeTicketFormObj.getsId());
        result.put("creator", elec2TypeTicketFormObj.getCreator());
        // Only createTime is wrapped in String.valueOf; every other form field is put directly as
        // returned by its getter.
        result.put("createTime",
                String.valueOf(elec2TypeTicketFormObj.getCreateTime()));
        return result;
    }

    /**
     * 解析票据JSON串
     * 
     * @return
     * @throws JSONException
     */
    public static Elec2TypeTicketFormObj parseTicketFormFromJSON(JSONObject ticketFormJSON) throws JSONException {
        // Reads a full ticket form through JSONReader, one setter per key, mirroring
        // createJSONFromTicketReq for the form object.
        Log.i(TAG, "[parseTicketFormFromJSON] JSONObject=" + ticketFormJSON);
        Elec2TypeTicketFormObj elec2TypeTicketFormObj = new Elec2TypeTicketFormObj();
        JSONReader jsonReader = new JSONReader(ticketFormJSON);
        elec2TypeTicketFormObj.setmWtId(jsonReader.getString("wtId"));
        elec2TypeTicketFormObj.setOdId(jsonReader.getString("odId"));
        elec2TypeTicketFormObj.setmWtCode(jsonReader.getString("wtCode"));
        elec2TypeTicketFormObj.setmWtUnit(jsonReader.getString("wtUnit"));
        elec2TypeTicketFormObj.setmTeams(jsonReader.getString("teams"));
        elec2TypeTicketFormObj
                .setmChangeMan(jsonReader.getString("changeMan"));
        elec2TypeTicketFormObj
                .setmWtMember(jsonReader.getString("wtMember"));
        elec2TypeTicketFormObj.setmPeopleCount(jsonReader
                .getString("peopleCount"));
        elec2TypeTicketFormObj.setmWtTask(jsonReader.getString("wtTask"));
        elec2TypeTicketFormObj.setmWtAddr(jsonReader.getString("wtAddr"));
        elec2TypeTicketFormObj.setDeviceName(jsonReader
                .getString("deviceName"));
        // Time fields (planStime, planEtime, signTime, permitTime, finalTime, createTime) go
        // through Utils.getFormatTimeYYMMDDHHmmss before being stored; all other fields are kept
        // as read.
        elec2TypeTicketFormObj.setmPlanStime(Utils.getFormatTimeYYMMDDHHmmss(jsonReader
                .getString("planStime")));
        elec2TypeTicketFormObj.setmPlanEtime(Utils.getFormatTimeYYMMDDHHmmss(jsonReader
                .getString("planEtime")));
        elec2TypeTicketFormObj
                .setmNeedSafe(jsonReader.getString("needSafe"));
        elec2TypeTicketFormObj.setmNeedPersonal(jsonReader
                .getString("needPersonal"));
        elec2TypeTicketFormObj.setmCompleteSafe(jsonReader
                .getString("completeSafe"));
        elec2TypeTicketFormObj.setmCompletePersonal(jsonReader
                .getString("completePersonal"));
        elec2TypeTicketFormObj.setmPerilousStep(jsonReader
                .getString("perilousStep"));
        elec2TypeTicketFormObj
                .setmSafeItem(jsonReader.getString("safeItem"));
        elec2TypeTicketFormObj
                .setmSignMan(jsonReader.getString("signMan"));
        elec2TypeTicketFormObj.setmSignTime(Utils.getFormatTimeYYMMDDHHmmss(jsonReader
                .getString("signTime")));
        elec2TypeTicketFormObj.setmPermitTime(Utils.getFormatTimeYYMMDDHHmmss(jsonReader
                .getString("permitTime")));
        elec2TypeTicketFormObj.setmPermitMan(jsonReader
                .getString("permitMan"));
        elec2TypeTicketFormObj.setmPermitCharger(jsonReader
                .getString("permitCharger"));
        elec2TypeTicketFormObj.setmFinalTime(Utils.getFormatTimeYYMMDDHHmmss(jsonReader
                .getString("finalTime")));
        elec2TypeTicketFormObj.setmFinalPermiter(jsonReader
                .getString("finalPermiter"));
        elec2TypeTicketFormObj.setmFinalCharger(jsonReader
                .getString("finalCharger"));
        elec2TypeTicketFormObj.setmRemark(jsonReader.getString("remark"));

        elec2TypeTicketFormObj.setProcessInsId(jsonReader
                .getString("processInsId"));
        elec2TypeTicketFormObj.setProcessInsState(jsonReader
                .getString("processInsState"));
        elec2TypeTicketFormObj.setAlarmId(jsonReader.getString("alarmId"));

        elec2TypeTicketFormObj.setsId(jsonReader.getString("sId"));
        elec2TypeTicketFormObj.setCreator(jsonReader.getString("creator"));
        elec2TypeTicketFormObj.setCreateTime(Utils.getFormatTimeYYMMDDHHmmss(jsonReader
                .getString("createTime")));
        return elec2TypeTicketFormObj;
    }

    /**
     * 创建电网两种票据JSON消息体
     * 
     * @param businessKey
     * @return
     */
    public static Map<String, String> createJSONFromTicketReq(String businessKey) {
        // A null business key returns null; otherwise the map has the single entry "businessKey".
        if (null == businessKey) {
            Log.e(TAG, "TicketFormObj is null.");
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("businessKey", businessKey);
        return result;
    }

    /**
     * 创建电网两种票据JSON消息体
     * 
     * @param procDefKey
     * @param taskDefKey
     * @return
     */
    public static Map<String, String> createJSONFromTicketReq(String procDefKey, String taskDefKey) {
        // Both keys are required; if either one is null, no map is built and null is returned.
        if ((null == procDefKey) || (null == taskDefKey)) {
            Log.e(TAG, "procDefKey or taskDefKey is null.");
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        // The process-definition key and the task-definition key are sent together as the only two
        // entries.
        result.put("procDefKey", procDefKey);
        result.put("taskDefKey", taskDefKey);
        return result;
    }

    /**
     * 创建电网两种票据JSON消息体
     * 
     * @param elec2TypeTicketTReq
     * @return
     */
    public static Map<String, String> createJSONFromTicketReq(Elec2TypeTicketReq elec2TypeTicketTReq) {
        if (null == elec2TypeTicketTReq) {
            Log.e(TAG, "elec2TypeTicketTReq is null.");
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        // Builds the to-do/done list query, which also carries the name filters for process and
        // task.
        result.put("assignee", elec2TypeTicketTReq.getmAssignee());
        result.put("procDefNameQueryInfo",
                elec2TypeTicketTReq.getmProcDefNameQueryInfo());
        result.put("taskNameQueryInfo",
                elec2TypeTicketTReq.getmTaskNameQueryInfo());
        // Paging here uses "pageNo" and "pageSize", not the "page"/"rp" keys of the worker
        // request.
        result.put("pageNo", String.valueOf(elec2TypeTicketTReq.getmPageNo()));
        result.put("pageSize",
                String.valueOf(elec2TypeTicketTReq.getmPageSize()));
        result.put("sId", elec2TypeTicketTReq.getSid());
        result.put("type", elec2TypeTicketTReq.getType());
        // "SSO" is sent only when the maintain-center flag is true and a non-empty address is
        // configured for WAPP_APP_OPREATION. A true flag with a null or empty address still falls
        // through to "LOCAL".
        if (LocalData.getInstance().getJoinMaintainCenter()
                && !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_OPREATION))) {
            result.put("userRegisteSite", "SSO");
        } else {
            result.put("userRegisteSite", "LOCAL");
        }
        result.put("languageType", elec2TypeTicketTReq.getLanguageType());
        return result;
    }

    /**
     * 解析票据待办列表
     * 
     * @param ticketTodoJSON
     */
    public static List<Elec2TypeTicketTodoObj> parseTicketTodoFromJSONs(JSONObject ticketTodoJSON)
            throws JSONException {
        Log.i(TAG, "[parseTicketTodoFromJSONs] JSONObject=" + ticketTodoJSON);
        List<Elec2TypeTicketTodoObj> result = new ArrayList<Elec2TypeTicketTodoObj>();
        // As with workers, a missing "data" or "list" throws, while a failing element is logged
        // and skipped.
        JSONObject data = ticketTodoJSON.getJSONObject("data");
        JSONArray array = data.getJSONArray("list");
        int size = array.length();
        Elec2TypeTicketTodoObj elec2TypeTicketTodoObj = null;
        JSONObject ticketJson = null;
        for (int i = 0; i < size; i++) {
            try {
                ticketJson = array.getJSONObject(i);
                elec2TypeTicketTodoObj = parseTicketTodoFromJSON(ticketJson);
                result.add(elec2TypeTicketTodoObj);
            } catch (Exception e) {
                Log.e(TAG, "parse occur exception ,the index is " + i, e);
            }
        }
        return result;
    }

    /**
     * 解析单条票据待办
     * 
     * @param ticketTodoJSON
     */
    public static Elec2TypeTicketTodoObj parseTicketTodoFromJSON(JSONObject ticketTodoJSON) throws JSONException {
        // Every key is read with JSONObject.getString, so any of the fourteen keys being absent
        // throws and drops the item from the list. Only taskStartTime is reformatted.
        Elec2TypeTicketTodoObj elec2TypeTicketTodoObj = new Elec2TypeTicketTodoObj();
        elec2TypeTicketTodoObj.setmTaskId(ticketTodoJSON
                .getString("taskId"));
        elec2TypeTicketTodoObj.setmAssignee(ticketTodoJSON
                .getString("assignee"));
        elec2TypeTicketTodoObj.setmTaskDefKey(ticketTodoJSON
                .getString("taskDefKey"));
        elec2TypeTicketTodoObj.setmProcInsId(ticketTodoJSON
                .getString("procInsId"));
        elec2TypeTicketTodoObj.setmProcDefId(ticketTodoJSON
                .getString("procDefId"));
        elec2TypeTicketTodoObj.setmProcDefKey(ticketTodoJSON
                .getString("procDefKey"));
        elec2TypeTicketTodoObj.setmProcDefName(ticketTodoJSON
                .getString("procDefName"));
        elec2TypeTicketTodoObj.setmBusinessKey(ticketTodoJSON
                .getString("businessKey"));
        elec2TypeTicketTodoObj.setmTaskName(ticketTodoJSON
                .getString("taskName"));
        elec2TypeTicketTodoObj.setmTaskContent(ticketTodoJSON
                .getString("taskContent"));
        elec2TypeTicketTodoObj.setmProcStartUser(ticketTodoJSON
                .getString("procStartUser"));
        elec2TypeTicketTodoObj.setmTaskStartTime(Utils.getFormatTimeYYMMDDHHmmss(ticketTodoJSON
                .getString("taskStartTime")));
        elec2TypeTicketTodoObj.setsId(ticketTodoJSON.getString("sId"));
        elec2TypeTicketTodoObj.setmSname(ticketTodoJSON.getString("sName"));
        return elec2TypeTicketTodoObj;
    }

    /**
     * 解析票据流程节点
     * 
     * @param ticketProcessJson
     */
    public static Elec2TypeTicketProcessTypeEnum parseTicketProcessFromJSONs(JSONObject ticketProcessJson)
            throws JSONException {
        Log.i(TAG, "[parseTicketProcessFromJSONs] JSONObject=" + ticketProcessJson);
        // The initial "" is always replaced: either "url" is read, or getString throws before the
        // lookup runs.
        String procStatue = "";
        JSONObject data = ticketProcessJson.getJSONObject("data");
        procStatue = data.getString("url");
        // The node is identified by the string under "data.url", and the enum lookup maps that
        // string to a process step.
        return Elec2TypeTicketProcessTypeEnum.getElec2TypeTicketProcessTypeEnum(procStatue);
    }

    /**
     * 解析票据已办列表
     * 
     * @param ticketDoneJson
     * @return 已办列表，解析失败的条目被跳过
     * @throws JSONException
     */
    public static List<Elec2TypeTicketDoneObj> parseTicketDoneFromJSONs(JSONObject ticketDoneJson)
            throws JSONException {
        Log.i(TAG, "[parseTicketDoneFromJSONs] JSONObject=" + ticketDoneJson);
        // Done entries follow the same "data.list" layout and skip rule as the to-do list.
        List<Elec2TypeTicketDoneObj> result = new ArrayList<Elec2TypeTicketDoneObj>();
        JSONObject data = ticketDoneJson.getJSONObject("data");
        JSONArray array = data.getJSONArray("list");
        int size = array.length();
        Elec2TypeTicketDoneObj elec2TypeTicketDoneObj = null;
        JSONObject ticketJson = null;
        for (int i = 0; i < size; i++) {
            try {
                ticketJson = array.getJSONObject(i);
                elec2TypeTicketDoneObj = parseTicketDoneFromJSON(ticketJson);
                result.add(elec2TypeTicketDoneObj);
            } catch (Exception e) {
                Log.e(TAG, "parse occur exception ,the index is " + i, e);
            }
        }
        return result;
    }

    /**
     * 获取关联的设备检修单数据
     * 
     * @param deviceOverhaulJSON
     * @return
     * @throws JSONException
     */
    public static Elec2TypeTicketDeviceOverhaulFormObj parseDeviceOverhaulFromJSON(JSONObject deviceOverhaulJSON)
            throws JSONException {
        Log.i(TAG, "[parseDeviceOverhaulFromJSON] JSONObject=" + deviceOverhaulJSON);
        Elec2TypeTicketDeviceOverhaulFormObj elec2TypeTicketFormObj = new Elec2TypeTicketDeviceOverhaulFormObj();
        // isNull is true for both an absent and a JSON-null "data", and in both cases an empty
        // form with default fields is returned rather than null.
        if (deviceOverhaulJSON.isNull("data")) {
            return elec2TypeTicketFormObj;
        }
        JSONObject data = deviceOverhaulJSON.getJSONObject("data");
        elec2TypeTicketFormObj.setmDoId(data.getString("doId"));
        // devType is read as text and parsed, so "3" becomes 3; non-numeric text throws
        // NumberFormatException. devIsrun, by contrast, is read with getInt.
        elec2TypeTicketFormObj.setmDevType(DeviceTypeEnum.getDeviceType(Integer.parseInt(data
                .getString("devType"))));
        elec2TypeTicketFormObj
                .setmDevName(data.getString("devName"));
        elec2TypeTicketFormObj.setmDevIsrun(DeviceRunTypeEnum.getDeviceRunTypeEnum(data
                .getInt("devIsrun")));
        elec2TypeTicketFormObj.setmDoTime(Utils.getFormatTimeYYMMDDHHmmss(data
                .getString("doTime")));
        elec2TypeTicketFormObj.setmDoContent(data
                .getString("doContent"));
        elec2TypeTicketFormObj.setmWtId(data.getString("wtId"));
        // A null or absent wtType is passed to the lookup as -1 instead of throwing.
        elec2TypeTicketFormObj.setmWtType(TicketTypeEnum.getTicketTypeEnum(data.isNull("wtType") ? -1 : data
                .getInt("wtType")));
        return elec2TypeTicketFormObj;
    }

    /**
     * Builds one done entry from nine keys, fewer than a to-do entry: no taskId, taskDefKey,
     * procDefId, procDefKey or businessKey.
     */
    public static Elec2TypeTicketDoneObj parseTicketDoneFromJSON(JSONObject ticketDoneJSON) throws JSONException {
        Elec2TypeTicketDoneObj elec2TypeTicketDoneObj = new Elec2TypeTicketDoneObj();
        elec2TypeTicketDoneObj.setmAssignee(ticketDoneJSON
                .getString("assignee"));
        elec2TypeTicketDoneObj.setmProcDefName(ticketDoneJSON
                .getString("procDefName"));
        elec2TypeTicketDoneObj.setmTaskName(ticketDoneJSON
                .getString("taskName"));
        elec2TypeTicketDoneObj.setmTaskContent(ticketDoneJSON
                .getString("taskContent"));
        elec2TypeTicketDoneObj.setmProcStartUser(ticketDoneJSON
                .getString("procStartUser"));
        elec2TypeTicketDoneObj.setmProcInsId(ticketDoneJSON
                .getString("procInsId"));
        elec2TypeTicketDoneObj.setmTaskStartTime(Utils.getFormatTimeYYMMDDHHmmss(ticketDoneJSON
                .getString("taskStartTime")));
        elec2TypeTicketDoneObj.setsId(ticketDoneJSON.getString("sId"));
        elec2TypeTicketDoneObj.setmSname(ticketDoneJSON.getString("sName"));
        return elec2TypeTicketDoneObj;

    }

    /**
     * 
     * 拼接一个带实体的消息,解析HTTP的实体
     * 
     * @return
     */

    public static JSONObject createJSONFromHttpEntity(HttpEntity entity) {
        // Both stream handles start as null so the finally block can tell which ones were opened
        // before any failure.
        InputStream instream = null;
        InputStreamReader reader = null;
        JSONObject result = null;
        try {
            // getContentLength counts bytes and is negative when the length is unknown, so it is
            // used only for the warning below.
            long length = entity.getContentLength();
            char[] buffer = new char[1024];
            instream = entity.getContent();
            // The body is decoded as UTF-8 and read in 1024-char chunks until read returns -1.
            reader = new InputStreamReader(instream, "UTF-8");

            StringBuilder content = new StringBuilder();
            int count;
            while ((count = reader.read(buffer)) != -1) {
                content.append(buffer, 0, count);
            }
            // This compares decoded chars with declared bytes. Multi-byte characters or an unknown
            // length make them differ, which is only logged and does not stop parsing.
            if (content.length() != length) {
                Log.w(TAG, "getContentLength != length");
            }

            // Malformed JSON throws here and is caught below, so the method returns null instead
            // of propagating the error.
            result = new JSONObject(content.toString());
        } catch (Exception e) {
            Log.e(TAG, "getContent IO exeception", e);
        } finally {
            try {
                // The reader is closed before the raw stream; each close is guarded because an
                // exception may have occurred before either was assigned.
                if (null != reader) {
                    reader.close();
                }
                if (null != instream) {
                    instream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Stream close exeception", e);
            }
        }
        return result;
    }

    /**
     * 判断后台返回是否为succes
     * 
     * @return
     * @throws JSONException
     */
    public static boolean isSuccess(JSONObject jsonObject) throws JSONException {
        // A null reply throws IllegalArgumentException, so a null from createJSONFromHttpEntity
        // passed straight in fails here rather than reading as false.
        if (null == jsonObject) {
            Log.e(TAG, "jsonObject is null ");
            throw new IllegalArgumentException();
        }
        // A missing or non-boolean "success" throws JSONException instead of returning false.
        return jsonObject.getBoolean("success");
    }
}
