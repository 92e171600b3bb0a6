package com.altania.wapp.ui.maintain.ticketmgrxiexin.base;

/**
 * What the to-do list does on the refresh broadcast ("type" extra): drop the opened row or keep it.
 */
public enum RefreshType {
    ITEM_DELETE(1), ITEM_UNCHANGED(2);

    private final int value;

    RefreshType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
