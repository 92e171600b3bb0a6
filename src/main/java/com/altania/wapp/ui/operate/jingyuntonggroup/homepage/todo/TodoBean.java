package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.todo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport.SpareExportListInfo;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.SpareImportListInfo;

/**
 * One row of the to-do list: a warehouse-in (acceptance) or a warehouse-out (requisition), told
 * apart by the item type the list was given.
 */
public class TodoBean implements MultiItemEntity {
    private int itemType;
    private SpareImportListInfo.ListInfoBean importBean;
    private SpareExportListInfo.ListInfoBean exportBean;

    public TodoBean(int itemType, SpareImportListInfo.ListInfoBean importBean) {
        this.itemType = itemType;
        this.importBean = importBean;
    }

    public TodoBean(int itemType, SpareExportListInfo.ListInfoBean exportBean) {
        this.itemType = itemType;
        this.exportBean = exportBean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public SpareImportListInfo.ListInfoBean getImportBean() {
        return importBean;
    }

    public SpareExportListInfo.ListInfoBean getExportBean() {
        return exportBean;
    }
}
