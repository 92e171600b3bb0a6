package com.altania.wapp.ui.maintain.ticketmgrxiexin.base;

/**
 * What a ticket step asks the server to do, sent as its number (operationType / operateType).
 */
public enum OperationType {
    SAVE(0), COMMIT(1), SEND_BACK(2), HANDOVER(3), CANCELLATION(4), END_UP(5);

    private final int value;

    OperationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
