/*
 * Turns a big-screen work-ticket reply into an area id and name plus per-area and per-station
 * arrays of ticket counts and ticket hours, or fills them with fixed demo values. parseJson reads
 * the reply's "data" object and builds both arrays in reply order. It ranks each array by
 * descending ticket count in sortStation, then returns the parent's parseJson result.
 * fillSimulationData runs only after the parent accepts the request and builds one area and three
 * station slots without sorting them. The two inner classes are plain holders filled through
 * setters.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigScreenNextTicket extends UniformRetMsg {

    /**
     * The area id and name keys are read both at the top of "data" and in each area entry, and the
     * ticket keys are read in both area and station entries.
     */
    public static final String KEY_DOMAIN_ID = "domainId";
    public static final String KEY_DOMAIN_NAME = "domain";
    public static final String KEY_DOMAIN_LIST = "domainlist";
    public static final String KEY_TICKET_NUM = "ticketNum";
    public static final String KEY_TICKET_HOUR = "ticketHour";
    public static final String KEY_TYPE_OF_GRID = "typeOfGridConnection";
    public static final String KEY_INVERTER_TYPE = "inverterType";
    public static final String KEY_STATION_IP = "stationIp";
    public static final String KEY_STATION_LIST = "stationlist";

    private String domainId;
    private String domainName;
    private DomainTicket[] domainTickets;
    private StationTicket[] stationTickets;

    public BigScreenNextTicket() {
    }

    /**
     * Both getters return the held arrays themselves, null until parseJson or fillSimulationData
     * has run.
     */
    public DomainTicket[] getDomainTickets() {
        return domainTickets;
    }

    public StationTicket[] getStationTickets() {
        return stationTickets;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // org.json's getJSONObject throws a JSONException when "data" is missing, so nothing is
        // assigned for such a reply.
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        domainId = reader.getString(KEY_DOMAIN_ID);
        domainName = reader.getString(KEY_DOMAIN_NAME);

        //区域工单信息
        JSONArray domainArray = reader.getJSONArray(KEY_DOMAIN_LIST);
        int parentLen = domainArray.length();
        domainTickets = new DomainTicket[parentLen];

        for (int i = 0; i < parentLen; i++) {
            JSONObject domainObj = domainArray.getJSONObject(i);
            JSONReader domainReader = new JSONReader(domainObj);

            domainTickets[i] = new DomainTicket();
            domainTickets[i].setDomainId(domainReader.getString(KEY_DOMAIN_ID));
            domainTickets[i].setDomainName(domainReader.getString(KEY_DOMAIN_NAME));
            // ticketNum is read as an int and ticketHour as a double; only ticketNum takes part in
            // the ranking.
            domainTickets[i].setTicketNum(domainReader.getInt(KEY_TICKET_NUM));
            domainTickets[i].setTicketHour(domainReader.getDouble(KEY_TICKET_HOUR));
        }
        //电站工单信息
        JSONArray stationArray = reader.getJSONArray(KEY_STATION_LIST);
        int len = stationArray.length();
        stationTickets = new StationTicket[len];

        for (int i = 0; i < len; i++) {
            JSONObject stationObj = stationArray.getJSONObject(i);
            JSONReader stationObjReader = new JSONReader(stationObj);
            // Station entries also carry grid-connection type as a string, inverter type as an int
            // and the station IP.
            stationTickets[i] = new StationTicket();
            stationTickets[i].setStationId(stationObjReader.getString("stationId"));
            stationTickets[i].setStationName(stationObjReader.getString("stationName"));
            stationTickets[i].setTicketHour(stationObjReader.getDouble(KEY_TICKET_HOUR));
            stationTickets[i].setTicketNum(stationObjReader.getInt(KEY_TICKET_NUM));
            stationTickets[i].setConnectType(stationObjReader.getString(KEY_TYPE_OF_GRID));
            stationTickets[i].setInverterType(stationObjReader.getInt(KEY_INVERTER_TYPE));
            stationTickets[i].setStationIp(stationObjReader.getString(KEY_STATION_IP));
        }

        // Both arrays are ranked before the parent's parseJson runs, so they are already ordered
        // when parseJson returns, whatever the parent's result.
        sortStation();
        return super.parseJson(jsonObj);
    }

    /**
     * Bubble-sorts each array in place by descending ticketNum. Pass i leaves the smallest
     * remaining count at index length-1-i, and the strict less-than keeps equal counts in reply
     * order. For arrays of length 0 or 1 the loop body never runs.
     */
    private void sortStation() {
        //对region进行排序
        for(int i=0; i<domainTickets.length-1; i++){
            for(int j=0; j<domainTickets.length -1 -i; j++){
                // Example with counts [2, 9, 9, 4]: pass i=0 gives [9, 2, 9, 4], then [9, 9, 2,
                // 4], then [9, 9, 4, 2]. Later passes find no smaller count before a larger one,
                // and the two 9s keep their reply order.
                if(domainTickets[j].getTicketNum() < domainTickets[j+1].getTicketNum()) {
                    DomainTicket tmp = domainTickets[j];
                    domainTickets[j] = domainTickets[j + 1];
                    domainTickets[j + 1] = tmp;
                }

            }
        }

        //对station进行排序
        for(int i=0; i<stationTickets.length-1; i++){
            for(int j=0; j<stationTickets.length -1 -i; j++){
                // Stations are ranked by their own ticket counts, independently of the area order.
                if(stationTickets[j].getTicketNum() < stationTickets[j+1].getTicketNum()) {
                    StationTicket tmp = stationTickets[j];
                    stationTickets[j] = stationTickets[j + 1];
                    stationTickets[j + 1] = tmp;
                }

            }
        }
    }

    @Override
    public String toString() {
        return "BigScreenNextTicket{" +
                "domainId='" + domainId + '\'' +
                ", domainName='" + domainName + '\'' +
                ", domainTickets=" + Arrays.toString(domainTickets) +
                ", stationTickets=" + Arrays.toString(stationTickets) +
                '}';
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        // If the parent rejects the request, this returns false without touching any field here.
        if (!super.fillSimulationData(requestObj)) {
            return false;
        }
        domainId = "111";
        domainName = "test区域1";
        // One area holding 13 tickets and 3 hours, and a station array of three slots; neither
        // goes through sortStation.
        domainTickets = new DomainTicket[1];
        stationTickets = new StationTicket[3];
        DomainTicket domain = new DomainTicket();
        domain.setDomainId("1");
        domain.setDomainName("test域1");
        domain.setTicketNum(13);
        domain.setTicketHour(3);
        domainTickets[0] = domain;

        // Only id, name, ticket count, hours and IP are set, so connectType stays null and
        // inverterType stays 0 in this demo entry.
        StationTicket station = new StationTicket();
        station.setStationId("111");
        station.setStationName("test电站1");
        station.setTicketNum(23);
        station.setTicketHour(342);
        station.setStationIp("10.10.12.160");

        // All three slots hold the same StationTicket object, so a change made through one slot is
        // seen through the other two.
        stationTickets[0] = station;
        stationTickets[1] = station;
        stationTickets[2] = station;


        return true;
    }

    /**
     * 区域工单信息
     */
    public class DomainTicket {

        /**
         * ticketNum is the key sortStation ranks areas by; ticketHour is carried along but never
         * compared.
         */
        private String domainId;
        private String domainName;
        private int ticketNum;
        private double ticketHour;

        public DomainTicket() {
        }

        public void setDomainId(String domainId) {
            this.domainId = domainId;
        }

        public void setDomainName(String domainName) {
            this.domainName = domainName;
        }

        public void setTicketNum(int ticketNum) {
            this.ticketNum = ticketNum;
        }

        public void setTicketHour(double ticketHour) {
            this.ticketHour = ticketHour;
        }

        public String getDomainId() {
            return domainId;
        }

        public String getDomainName() {
            return domainName;
        }

        public int getTicketNum() {
            return ticketNum;
        }

        public double getTicketHour() {
            return ticketHour;
        }

        @Override
        public String toString() {
            return "DomainTicket{" +
                    "domainId='" + domainId + '\'' +
                    ", domainName='" + domainName + '\'' +
                    ", ticketNum=" + ticketNum +
                    ", ticketHour=" + ticketHour +
                    '}';
        }
    }

    /**
     * 电站工单信息数据
     */
    public class StationTicket {
        /**
         * Filled from the station entry's "stationId" and "stationName" keys in parseJson.
         */
        private String stationId;
        private String stationName;
        /**
         * The station ranking compares this count only.
         */
        private int ticketNum;
        private double ticketHour;
        private String connectType;    //并网类型
        /**
         * Read with getInt here, whereas BigScreenNextPower's StationDetail keeps inverter type as
         * a String.
         */
        private int inverterType;    //逆变器类型
        private String stationIp;     //电站ip

        public StationTicket() {
        }

        public String getStationIp() {
            return stationIp;
        }

        public void setStationIp(String stationIp) {
            this.stationIp = stationIp;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public void setTicketNum(int ticketNum) {
            this.ticketNum = ticketNum;
        }

        public void setTicketHour(double ticketHour) {
            this.ticketHour = ticketHour;
        }

        public void setConnectType(String connectType) {
            this.connectType = connectType;
        }

        public void setInverterType(int inverterType) {
            this.inverterType = inverterType;
        }

        public String getStationName() {
            return stationName;
        }

        public int getTicketNum() {
            return ticketNum;
        }

        public double getTicketHour() {
            return ticketHour;
        }

        public String getStationId() {
            return stationId;
        }

        public String getConnectType() {
            return connectType;
        }

        public int getInverterType() {
            return inverterType;
        }

        @Override
        public String toString() {
            // Prints all seven station fields, including connectType and stationIp.
            return "StationTicket{" +
                    "stationId='" + stationId + '\'' +
                    ", stationName='" + stationName + '\'' +
                    ", ticketNum=" + ticketNum +
                    ", ticketHour=" + ticketHour +
                    ", connectType='" + connectType + '\'' +
                    ", inverterType=" + inverterType +
                    ", stationIp='" + stationIp + '\'' +
                    '}';
        }
    }
}
