/*
 * Declares an empty public class with no fields or methods.
 */
package com.altania.wapp.ui.maintain.defects;

public class DeviceAlarmFilterPopupWindow {

}
