package com.altania.wapp.business.group;

/**
 * Reply of appGroupKpi/listStationPerPowerRatio (自发自用电率与排名). No screen requests it; only the
 * envelope UniformRetMsg parses is kept.
 */
public class StationPowerUsePerRatioList extends UniformRetMsg {
}
