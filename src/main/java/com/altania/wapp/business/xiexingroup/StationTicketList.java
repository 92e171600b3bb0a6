/*
 * Parses the station work-ticket list response into an array of StationTicket, or fills that array
 * with three fixed sample entries for simulation. The parent's parseJson runs first, and a false
 * result returns before the data object is read, leaving the previous array in place.
 * getStationTicketArray returns the field itself, which is null until a parse or the simulation
 * fill has run.
 */
package com.altania.wapp.business.xiexingroup;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口名称：StationTicketList<br>
 * json格式：<br>
 * { <br>
 * "data":{<br>
 * "list":[{<br>
 * "stationId":"String //电站编号",<br>
 * "stationName":"String //电站名称",<br>
 * "ticketNum":"Int //工单数量",<br>
 * "ticketHour":"Int //维护时长"<br>
 * }]<br>
 * }<br>
 * }<br>
 */
public class StationTicketList extends UniformRetMsg {
    // ticketNum
    public static final String KEY_TICKETNUM = "ticketNum";
    // ticketHour
    public static final String KEY_TICKETHOUR = "ticketHour";
    /**
     * 电站工单列表
     */
    private StationTicket[] stationTicketArray = null;

    public StationTicketList() {
    }

    public StationTicketList(ServerRet retCode, String updataTime) {
        super(retCode, updataTime);
    }

    /**
     * 解析json
     */
    @Override
    public boolean parseJson(JSONObject jsonObject) throws Exception {
        if (!super.parseJson(jsonObject)) {
            return false;
        }

        // org.json's getJSONObject throws when data is missing, and the exception leaves this
        // method as declared.
        JSONReader jsonReader = new JSONReader(jsonObject.getJSONObject("data"));

        JSONArray jsonArray = jsonReader.getJSONArray("list");
        int stationTicketCount = jsonArray.length();
        // Each parse replaces the array; an empty list gives a zero-length array rather than null.
        stationTicketArray = new StationTicket[stationTicketCount];
        for (int i = 0; i < stationTicketCount; ++i) {
            JSONReader stationTicketJReader = new JSONReader(
                    jsonArray.getJSONObject(i));
            String Id = stationTicketJReader
                    .getString("stationId");
            String name = stationTicketJReader
                    .getString("stationName");
            int ticketNum = stationTicketJReader.getInt(KEY_TICKETNUM);
            // ticketHour is read as an int and widened into the double field.
            int ticketHour = stationTicketJReader
                    .getInt(KEY_TICKETHOUR);
            stationTicketArray[i] = new StationTicket();
            stationTicketArray[i].setStationId(Id);
            stationTicketArray[i].setStationName(name);
            stationTicketArray[i].setTicketNum(ticketNum);
            stationTicketArray[i].setTicketHour(ticketHour);
        }
        return true;
    }

    /**
     * 生成模拟数据，模拟接口返回的结果
     */
    @Override
    public boolean fillSimulationData(Object paramObject) {
        // Sample ids station1 to station3 with ticket counts 200, 300, 400 and hours 33, 33, 21;
        // returns true whatever the argument.
        stationTicketArray = new StationTicket[3];

        StationTicket stationTicket = new StationTicket();
        stationTicket.setStationId("station" + 1);
        stationTicket.setStationName("电站" + "A");
        stationTicket.setTicketHour(33);
        stationTicket.setTicketNum(200);
        stationTicketArray[0] = stationTicket;

        stationTicket = new StationTicket();
        stationTicket.setStationId("station" + 2);
        stationTicket.setStationName("电站" + "B");
        stationTicket.setTicketHour(33);
        stationTicket.setTicketNum(300);
        stationTicketArray[1] = stationTicket;

        stationTicket = new StationTicket();
        stationTicket.setStationId("station" + 3);
        stationTicket.setStationName("电站" + "C");
        stationTicket.setTicketHour(21);
        stationTicket.setTicketNum(400);
        stationTicketArray[2] = stationTicket;

        return true;
    }

    public StationTicket[] getStationTicketArray() {
        return stationTicketArray;
    }

    @Override
    public String toString() {
        return "StationTicketList{" +
                "stationTicketArray=" + Arrays.toString(stationTicketArray) +
                '}';
    }
}
