package com.altania.wapp.business.group;

/**
 * Reply of appKpi/getNextConstructionStationKpi/home (下一级施工进度). No screen reads its payload (the only
 * caller checks the return code), so only the envelope UniformRetMsg parses is kept.
 */
public class BigScreenNextConstruction extends UniformRetMsg {
}
