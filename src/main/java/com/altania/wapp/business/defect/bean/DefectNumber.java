/*
 * Holds a set of integer figures for defects, read from the "personal" object of a server
 * response, together with a server result code. parseJson copies seventeen values from that nested
 * object into fields. It uses the key constants for the first ten and literal keys for the last
 * seven, and only those seven are reset to 0 when the reader yields Integer.MIN_VALUE.
 * fillSimulationData fills nine of the fields with random values instead of parsing a response.
 * setServerRet and getRetCode store and return the result code separately from parsing.
 */
package com.altania.wapp.business.defect.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.DefectRetMsg;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

/**
 * the defect number
 */
public class DefectNumber extends DefectRetMsg {
    /**
     * Key of the nested object that parseJson reads every figure from; the other constants name
     * keys inside that object.
     */
    private final String KYE_PERSONAL = "personal";
    private final String KYE_DRAFT = "draft";
    private final String KYE_SYSTEM_DRAFT = "systemDraft";
    private final String KYE_FINALLY_GIVE_UP_STATE = "finallyGiveUpState";
    private final String KYE_DUTY_PERSON = "dutyPerson";
    private final String KYE_WRITE = "write";
    private final String KYE_DUTY_MONITOR_CONFIRM = "dutyMonitorConfirm";
    private final String KYE_HANDLED_TODAY = "handledToday";
    private final String KYE_IS_REGISTERED = "isRegistered";
    private final String KYE_FINALLY_STATE = "finallyState";
    /**
     * The JSON key lacks the "Count" ending of its field, so parseJson maps "dutyMonitorExamine"
     * to dutyMonitorExamineCount; renaming the field must not change this key.
     */
    private final String KYE_DUTY_MONITOR_EXAMINE_COUNT = "dutyMonitorExamine";

    private int draft;
    private int systemDraft;
    private int finallyGiveUpState;
    private int dutyPerson;
    private int write;
    private int dutyMonitorConfirm;
    private int handledToday;
    private int isRegistered;
    private int finallyState;
    private int dutyMonitorExamineCount;
    /**
     * The seven fields from here on are read with literal keys and reset to 0 when the reader
     * returns Integer.MIN_VALUE. fillSimulationData leaves them unchanged and toString does not
     * print them.
     */
    private int dutyOneConfirm;
    private int dutyOneExecute;
    private int dutyTwoConfirm;
    private int dutyTwoExecute;
    private int chiefOperatorConfirm;
    private int reginalManagerCoordinate;
    private int reginalManagerExecCoordinate;

    /**
     * Result code stored by setServerRet and returned by getRetCode; parseJson never sets it.
     */
    private ServerRet serverRet;

    public int getDraft() {
        return draft;
    }

    public void setDraft(int draft) {
        this.draft = draft;
    }

    public int getSystemDraft() {
        return systemDraft;
    }

    public void setSystemDraft(int systemDraft) {
        this.systemDraft = systemDraft;
    }

    public int getFinallyGiveUpState() {
        return finallyGiveUpState;
    }

    public void setFinallyGiveUpState(int finallyGiveUpState) {
        this.finallyGiveUpState = finallyGiveUpState;
    }

    public int getDutyPerson() {
        return dutyPerson;
    }

    public void setDutyPerson(int dutyPerson) {
        this.dutyPerson = dutyPerson;
    }

    public int getWrite() {
        return write;
    }

    public void setWrite(int write) {
        this.write = write;
    }

    public int getDutyMonitorConfirm() {
        return dutyMonitorConfirm;
    }

    public void setDutyMonitorConfirm(int dutyMonitorConfirm) {
        this.dutyMonitorConfirm = dutyMonitorConfirm;
    }

    public int getHandledToday() {
        return handledToday;
    }

    public void setHandledToday(int handledToday) {
        this.handledToday = handledToday;
    }

    public int getIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(int isRegistered) {
        this.isRegistered = isRegistered;
    }

    public int getFinallyState() {
        return finallyState;
    }

    public void setFinallyState(int finallyState) {
        this.finallyState = finallyState;
    }

    public int getDutyMonitorExamineCount() {
        return dutyMonitorExamineCount;
    }

    public void setDutyMonitorExamineCount(int dutyMonitorExamineCount) {
        this.dutyMonitorExamineCount = dutyMonitorExamineCount;
    }

    public int getDutyOneConfirm() {
        return dutyOneConfirm;
    }

    public void setDutyOneConfirm(int dutyOneConfirm) {
        this.dutyOneConfirm = dutyOneConfirm;
    }

    public int getDutyOneExecute() {
        return dutyOneExecute;
    }

    public void setDutyOneExecute(int dutyOneExecute) {
        this.dutyOneExecute = dutyOneExecute;
    }

    public int getDutyTwoConfirm() {
        return dutyTwoConfirm;
    }

    public void setDutyTwoConfirm(int dutyTwoConfirm) {
        this.dutyTwoConfirm = dutyTwoConfirm;
    }

    public int getDutyTwoExecute() {
        return dutyTwoExecute;
    }

    public void setDutyTwoExecute(int dutyTwoExecute) {
        this.dutyTwoExecute = dutyTwoExecute;
    }

    public int getChiefOperatorConfirm() {
        return chiefOperatorConfirm;
    }

    public void setChiefOperatorConfirm(int chiefOperatorConfirm) {
        this.chiefOperatorConfirm = chiefOperatorConfirm;
    }

    public int getReginalManagerCoordinate() {
        return reginalManagerCoordinate;
    }

    public void setReginalManagerCoordinate(int reginalManagerCoordinate) {
        this.reginalManagerCoordinate = reginalManagerCoordinate;
    }

    public int getReginalManagerExecCoordinate() {
        return reginalManagerExecCoordinate;
    }

    public void setReginalManagerExecCoordinate(int reginalManagerExecCoordinate) {
        this.reginalManagerExecCoordinate = reginalManagerExecCoordinate;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // org.json's getJSONObject throws a JSONException when "personal" is missing or is not an
        // object, and parseJson declares Exception, so the exception reaches the caller before any
        // field is assigned.
        JSONReader reader = new JSONReader(jsonObj.getJSONObject(KYE_PERSONAL));
        // These ten values are stored exactly as the reader returns them, with no
        // Integer.MIN_VALUE check, unlike the seven read below.
        draft = reader.getInt(KYE_DRAFT);
        systemDraft = reader.getInt(KYE_SYSTEM_DRAFT);
        finallyGiveUpState = reader.getInt(KYE_FINALLY_GIVE_UP_STATE);
        dutyPerson = reader.getInt(KYE_DUTY_PERSON);
        write = reader.getInt(KYE_WRITE);
        dutyMonitorConfirm = reader.getInt(KYE_DUTY_MONITOR_CONFIRM);
        handledToday = reader.getInt(KYE_HANDLED_TODAY);
        isRegistered = reader.getInt(KYE_IS_REGISTERED);
        finallyState = reader.getInt(KYE_FINALLY_STATE);
        dutyMonitorExamineCount = reader.getInt(KYE_DUTY_MONITOR_EXAMINE_COUNT);
        dutyOneConfirm = reader.getInt("dutyOneConfirm");
        // Only the exact value Integer.MIN_VALUE (-2147483648) becomes 0; any other number,
        // including a negative one such as -1, is kept. The same rule repeats for each of the next
        // six fields.
        if (dutyOneConfirm == Integer.MIN_VALUE) {
            dutyOneConfirm = 0;
        }
        dutyOneExecute = reader.getInt("dutyOneExecute");
        if (dutyOneExecute == Integer.MIN_VALUE) {
            dutyOneExecute = 0;
        }
        dutyTwoConfirm = reader.getInt("dutyTwoConfirm");
        if (dutyTwoConfirm == Integer.MIN_VALUE) {
            dutyTwoConfirm = 0;
        }
        dutyTwoExecute = reader.getInt("dutyTwoExecute");
        if (dutyTwoExecute == Integer.MIN_VALUE) {
            dutyTwoExecute = 0;
        }
        chiefOperatorConfirm = reader.getInt("chiefOperatorConfirm");
        if (chiefOperatorConfirm == Integer.MIN_VALUE) {
            chiefOperatorConfirm = 0;
        }
        reginalManagerCoordinate = reader.getInt("reginalManagerCoordinate");
        if (reginalManagerCoordinate == Integer.MIN_VALUE) {
            reginalManagerCoordinate = 0;
        }
        reginalManagerExecCoordinate = reader.getInt("reginalManagerExecCoordinate");
        if (reginalManagerExecCoordinate == Integer.MIN_VALUE) {
            reginalManagerExecCoordinate = 0;
        }
        // Every path that reaches this line returns true, so a failure shows up only as an
        // exception.
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        // Each call draws fresh values in 0..99 from nextInt(100); requestObj is not read.
        Random random = new SecureRandom();
        this.draft = random.nextInt(100);
        this.systemDraft = random.nextInt(100);
        this.finallyGiveUpState = random.nextInt(100);
        this.dutyPerson = random.nextInt(100);
        this.write = random.nextInt(100);
        this.dutyMonitorConfirm = random.nextInt(100);
        this.handledToday = random.nextInt(100);
        this.isRegistered = random.nextInt(100);
        // Only nine fields are set here. dutyMonitorExamineCount and the seven fields from
        // dutyOneConfirm on keep their earlier values, and serverRet is untouched.
        this.finallyState = random.nextInt(100);
        return true;
    }

    @Override
    public void setServerRet(ServerRet serverRet) {
        this.serverRet = serverRet;
    }

    @Override
    public ServerRet getRetCode() {
        // Returns whatever setServerRet last stored, or null if it was never called on this
        // object.
        return this.serverRet;
    }

    @Override
    public String toString() {
        // Lists only the first ten figures; the seven fields from dutyOneConfirm on are left out
        // of the text.
        return "DefectNumber{" + "draft=" + draft + ", systemDraft=" + systemDraft + ", finallyGiveUpState="
            + finallyGiveUpState + ", dutyPerson=" + dutyPerson + ", write=" + write + ", dutyMonitorConfirm="
            + dutyMonitorConfirm + ", handledToday=" + handledToday + ", isRegistered=" + isRegistered
            + ", finallyState=" + finallyState + ", dutyMonitorExamineCount=" + dutyMonitorExamineCount + '}';
    }

}
