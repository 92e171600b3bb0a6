/*
 * Immutable key, value and type triple for one process variable. Every part is a String, and the
 * type travels next to the value rather than being inferred from it.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

/**
 * 流程变量: 提交流程时以 keys / values / types 三个并列字段发送
 */
public class Elec2TypeTicketProcessVar {
    private final String key;
    private final String value;
    private final String type;

    public Elec2TypeTicketProcessVar(String key, String value, String type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
