/*
 * Pairs each terminal kind with a fixed integer code, read through getDeviceType, where -1 marks
 * an unknown terminal.
 */
package com.altania.wapp.business.common;

public enum DeviceType
{
    /** 专网终端 */
    PRIVATE_NET_TERMINAL(0),
    /** 公网终端 */
    PUBLIC_NET_TERMINAL(1),
    /** 未知终端 */
    UNKNOWN_TERMINAL(-1);

    private final int mDeviceType;

    DeviceType(int deviceType)
    {
        this.mDeviceType = deviceType;
    }

    public int getDeviceType()
    {
        return mDeviceType;
    }
}
