package com.altania.wapp.business.group;

/**
 * 工单类型，typeCode is sent as "ticketType": 1 作业工单, 2 运维工单, 3 故障(缺陷)工单, the codes the Xiexin
 * statistics screen sends for the same tabs.
 */
public enum GroupTicketTypeEnum {
    WorkTicket(1),
    OperationTicket(2),
    Fault(3);

    private final int typeCode;

    private GroupTicketTypeEnum(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
