package com.altania.wapp.business.group;

/**
 * 电站发电量与性能比排名的一项. It carries exactly the values of StationPerRatio, whose readers
 * (performanceRatio, haveEnvironmentalInstrument, isShowNoEnvironmental) the ranking screens use.
 */
public class StationPowerProductPerRatio extends StationPerRatio {
}
