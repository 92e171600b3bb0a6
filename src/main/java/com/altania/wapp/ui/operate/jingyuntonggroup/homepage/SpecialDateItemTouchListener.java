package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import com.altania.wapp.ui.operate.xiexingroup.ModuleItemTouchListener;

/**
 * Drag callback of the KPI-item grids on SpecialDateSelectActivity: the same as the module grids'
 * (the adapter starts the drag and moves the item; no swipe).
 */
public class SpecialDateItemTouchListener extends ModuleItemTouchListener {
}
