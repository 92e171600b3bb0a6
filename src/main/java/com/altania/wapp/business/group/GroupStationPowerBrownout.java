package com.altania.wapp.business.group;

/**
 * Reply of appKpi/getStationPowerBrownout (限电情况). No screen requests it; only the
 * envelope UniformRetMsg parses is kept.
 */
public class GroupStationPowerBrownout extends UniformRetMsg {
}
