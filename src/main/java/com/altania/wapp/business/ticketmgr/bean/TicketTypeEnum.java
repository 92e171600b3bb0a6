package com.altania.wapp.business.ticketmgr.bean;

/**
 * Ticket type codes as the ticket server numbers them (1 operation ticket, 2 first-type work ticket,
 * 3 second-type work ticket). Lookups fall back to UNDEFINE when nothing matches.
 */
public enum TicketTypeEnum {
    OPERATE_TICKET(1, "操作票"),
    WORK_TICKET_ONE(2, "第一种工作票"),
    WORK_TICKET_TWO(3, "第二种工作票"),
    UNDEFINE(-1, "undefine");

    private final int typeCode;
    private final String typeDes;

    TicketTypeEnum(int typeCode, String typeDes) {
        this.typeCode = typeCode;
        this.typeDes = typeDes;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public static TicketTypeEnum getTicketTypeEnum(int typeCode) {
        for (TicketTypeEnum type : values()) {
            if (type.typeCode == typeCode) {
                return type;
            }
        }
        return UNDEFINE;
    }
}
