package com.altania.wapp.ui.operate.xiexingroup;

/**
 * 节能减排详情：首页“节能减排”模块打开的界面。It is the group's energy-conservation screen
 * (same extra "domainId", same social-contribution request) under the name the new home page uses.
 */
public class EnviromentActivity extends EnergyConservationActivity {
}
