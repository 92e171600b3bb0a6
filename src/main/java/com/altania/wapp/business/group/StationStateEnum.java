package com.altania.wapp.business.group;

/**
 * 电站状态。state is the number the server sends in "stationState" (0 在运, 1 在建, 2 未建, 3 并购),
 * the same mapping BigScreenLevelInfo applies to its sub-domains.
 */
public enum StationStateEnum {
    ONLINE(0),
    BUILDING(1),
    UNBUILD(2),
    MERGER(3);

    private final int state;

    private StationStateEnum(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Unknown values give ONLINE, the default every station bean starts with.
     */
    public static StationStateEnum getStationStateEnum(int state) {
        for (StationStateEnum e : values()) {
            if (e.state == state) {
                return e;
            }
        }
        return ONLINE;
    }
}
