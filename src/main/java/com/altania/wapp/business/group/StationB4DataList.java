package com.altania.wapp.business.group;

/**
 * Reply of appGroupKpi/listStationBeforeData (上一个时间周期数据). No screen requests it; only the
 * envelope UniformRetMsg parses is kept.
 */
public class StationB4DataList extends UniformRetMsg {
}
