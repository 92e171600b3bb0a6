/*
 * Parses the home-page ticket statistics into the domain's id and name, plus one DomainTicket per
 * sub-domain and one StationTicket per station, each holding nine ticket counts. Both entry types
 * extend Tickets, whose readTickets fills the nine counts before the loop adds the entry's id and
 * name. parseJson returns false right after a failed envelope check, before any field is written,
 * and keeps entries in reply order.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页工单统计：per sub-domain and per station counts of work, operation and flaw tickets, read
 * from "data":<br>
 * {"data":{"domainId":String, "domainName":String,
 * "domainlist":[{"domainId":String, "domainName":String, TICKETS}],
 * "stationlist":[{"stationId":String, "stationName":String, TICKETS}]}}<br>
 * where TICKETS is "workTicketNum", "opTicketNum", "flawTicketNum" and the open/closed-loop counts
 * "workOpenLoop", "workClosedLoop", "opOpenLoop", "opClosedLoop", "flawOpenLoop",
 * "flawClosedLoop", all int. A missing count reads as Integer.MIN_VALUE.
 */
public class BigScreenTicket extends UniformRetMsg {
    /**
     * Only the id, name and list keys are constants here; the nine count keys are written as
     * literals inside readTickets.
     */
    public static final String KEY_DOMAIN_ID = "domainId";
    public static final String KEY_DOMAIN_NAME = "domainName";
    public static final String KEY_DOMAIN_LIST = "domainlist";
    public static final String KEY_STATION_LIST = "stationlist";
    public static final String KEY_STATION_ID = "stationId";
    public static final String KEY_STATION_NAME = "stationName";

    /**
     * All four fields are null until the first successful parse.
     */
    private String domainId;
    private String domainName;
    private DomainTicket[] domainTickets;
    private StationTicket[] stationTickets;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // org.json throws when "data" is missing or not an object, so such a reply ends parseJson
        // with an exception rather than false.
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        domainId = reader.getString(KEY_DOMAIN_ID);
        domainName = reader.getString(KEY_DOMAIN_NAME);
        JSONArray domains = reader.getJSONArray(KEY_DOMAIN_LIST);
        // The array length follows domainlist, so an empty list gives a zero-length array rather
        // than null.
        domainTickets = new DomainTicket[domains.length()];
        for (int i = 0; i < domains.length(); i++) {
            JSONReader itemReader = new JSONReader(domains.getJSONObject(i));
            DomainTicket ticket = new DomainTicket();
            // readTickets reads only the count keys, so it could run before or after the id and
            // name without changing the result.
            ticket.readTickets(itemReader);
            ticket.domainId = itemReader.getString(KEY_DOMAIN_ID);
            ticket.domainName = itemReader.getString(KEY_DOMAIN_NAME);
            domainTickets[i] = ticket;
        }
        JSONArray stations = reader.getJSONArray(KEY_STATION_LIST);
        stationTickets = new StationTicket[stations.length()];
        for (int i = 0; i < stations.length(); i++) {
            JSONReader itemReader = new JSONReader(stations.getJSONObject(i));
            StationTicket ticket = new StationTicket();
            ticket.readTickets(itemReader);
            ticket.stationId = itemReader.getString(KEY_STATION_ID);
            ticket.stationName = itemReader.getString(KEY_STATION_NAME);
            stationTickets[i] = ticket;
        }
        return true;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    /**
     * Returns the stored array itself, so changes a caller makes reach this object.
     */
    public DomainTicket[] getDomainTickets() {
        return domainTickets;
    }

    public StationTicket[] getStationTickets() {
        return stationTickets;
    }

    @Override
    public String toString() {
        // Entries print through Tickets.toString because neither subclass overrides it, so this
        // output shows each entry's counts but not its id or name.
        return "BigScreenTicket [domainId=" + domainId + ", domainName=" + domainName + ", domainTickets="
                + Arrays.toString(domainTickets) + ", stationTickets=" + Arrays.toString(stationTickets) + "]";
    }

    /**
     * The ticket counts shared by domain and station entries.
     */
    public static class Tickets {
        /**
         * One total per ticket kind (work, op, flaw) and, for each kind, an open-loop and a
         * closed-loop count.
         */
        private int workTicketNum;
        private int opTicketNum;
        private int flawTicketNum;
        private int workOpenLoop;
        private int workClosedLoop;
        private int opOpenLoop;
        private int opClosedLoop;
        private int flawOpenLoop;
        private int flawClosedLoop;

        /**
         * Package-private; fills all nine ints with reader.getInt, one key each, in the same order
         * as the fields.
         */
        void readTickets(JSONReader reader) throws Exception {
            workTicketNum = reader.getInt("workTicketNum");
            opTicketNum = reader.getInt("opTicketNum");
            flawTicketNum = reader.getInt("flawTicketNum");
            workOpenLoop = reader.getInt("workOpenLoop");
            workClosedLoop = reader.getInt("workClosedLoop");
            opOpenLoop = reader.getInt("opOpenLoop");
            opClosedLoop = reader.getInt("opClosedLoop");
            flawOpenLoop = reader.getInt("flawOpenLoop");
            flawClosedLoop = reader.getInt("flawClosedLoop");
        }

        public int getWorkTicketNum() {
            return workTicketNum;
        }

        public int getOpTicketNum() {
            return opTicketNum;
        }

        public int getFlawTicketNum() {
            return flawTicketNum;
        }

        public int getWorkOpenLoop() {
            return workOpenLoop;
        }

        public int getWorkClosedLoop() {
            return workClosedLoop;
        }

        public int getOpOpenLoop() {
            return opOpenLoop;
        }

        public int getOpClosedLoop() {
            return opClosedLoop;
        }

        public int getFlawOpenLoop() {
            return flawOpenLoop;
        }

        public int getFlawClosedLoop() {
            return flawClosedLoop;
        }

        @Override
        public String toString() {
            // Groups each kind's total with its open/closed pair: a work total of 5 with 2 open
            // and 3 closed prints as "work=5(2/3)".
            return "work=" + workTicketNum + "(" + workOpenLoop + "/" + workClosedLoop + ")"
                    + ", op=" + opTicketNum + "(" + opOpenLoop + "/" + opClosedLoop + ")"
                    + ", flaw=" + flawTicketNum + "(" + flawOpenLoop + "/" + flawClosedLoop + ")";
        }
    }

    /**
     * 区域工单统计
     */
    public static class DomainTicket extends Tickets {
        /**
         * Set directly by the outer parseJson; there are no setters.
         */
        private String domainId;
        private String domainName;

        public String getDomainId() {
            return domainId;
        }

        public String getDomainName() {
            return domainName;
        }
    }

    /**
     * 电站工单统计
     */
    public static class StationTicket extends Tickets {
        private String stationId;
        private String stationName;

        public String getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }
    }
}
