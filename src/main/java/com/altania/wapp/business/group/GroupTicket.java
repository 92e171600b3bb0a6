/*
 * Holds six ticket counters from the group ticket statistics reply: an open and a closed count for
 * each of three ticket kinds. parseJson checks the envelope with UniformRetMsg, then reads all six
 * from data through the KEY constants. The getters return them unchanged, and toString prints each
 * kind as open/closed together with the inherited return code.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**
 * 集团工单统计：open- and closed-loop counts of work, operation and flaw tickets, read from "data":<br>
 * {"data":{"workTicketOpenLoop":int, "workTicketClosedLoop":int, "operationTicketOpenLoop":int,
 * "operationTicketClosedLoop":int, "flawTicketOpenLoop":int, "flawTicketClosedLoop":int}}<br>
 * A missing count reads as Integer.MIN_VALUE.
 */
public class GroupTicket extends UniformRetMsg {
    /**
     * Public constants with the same names parseJson reads, so other code can refer to the keys.
     */
    public static final String KEY_WORK_OPEN = "workTicketOpenLoop";
    public static final String KEY_WORK_CLOSED = "workTicketClosedLoop";
    public static final String KEY_OPERATION_OPEN = "operationTicketOpenLoop";
    public static final String KEY_OPERATION_CLOSED = "operationTicketClosedLoop";
    public static final String KEY_FLAW_OPEN = "flawTicketOpenLoop";
    public static final String KEY_FLAW_CLOSED = "flawTicketClosedLoop";

    /**
     * int fields start at 0 on a new object, so before a successful parse an unread count and a
     * real zero look the same.
     */
    private int workTicketOpenLoop;
    private int workTicketClosedLoop;
    private int operationTicketOpenLoop;
    private int operationTicketClosedLoop;
    private int flawTicketOpenLoop;
    private int flawTicketClosedLoop;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            // On false all six keep their earlier values.
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        // No cross-check between open and closed counts; each is stored as read.
        workTicketOpenLoop = reader.getInt(KEY_WORK_OPEN);
        workTicketClosedLoop = reader.getInt(KEY_WORK_CLOSED);
        operationTicketOpenLoop = reader.getInt(KEY_OPERATION_OPEN);
        operationTicketClosedLoop = reader.getInt(KEY_OPERATION_CLOSED);
        flawTicketOpenLoop = reader.getInt(KEY_FLAW_OPEN);
        flawTicketClosedLoop = reader.getInt(KEY_FLAW_CLOSED);
        return true;
    }

    public int getWorkTicketOpenLoop() {
        return workTicketOpenLoop;
    }

    public int getWorkTicketClosedLoop() {
        return workTicketClosedLoop;
    }

    public int getOperationTicketOpenLoop() {
        return operationTicketOpenLoop;
    }

    public int getOperationTicketClosedLoop() {
        return operationTicketClosedLoop;
    }

    public int getFlawTicketOpenLoop() {
        return flawTicketOpenLoop;
    }

    public int getFlawTicketClosedLoop() {
        return flawTicketClosedLoop;
    }

    @Override
    public String toString() {
        // mRetCode is inherited from UniformRetMsg and printed after the counts; for example,
        // work=3/5 means 3 open and 5 closed work tickets.
        return "GroupTicket [work=" + workTicketOpenLoop + "/" + workTicketClosedLoop
                + ", operation=" + operationTicketOpenLoop + "/" + operationTicketClosedLoop
                + ", flaw=" + flawTicketOpenLoop + "/" + flawTicketClosedLoop
                + ", mRetCode=" + mRetCode + "]";
    }
}
