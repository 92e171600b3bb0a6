/*
 * Turns a defect-level dictionary reply into DefectLevelInfo entries and then into picker items.
 * parseJson lets the parent class check the reply first and stops with false when that check
 * fails; only then is the data array read. getDefLevelList reads the stored list, so it returns an
 * empty list until a parse has succeeded.
 */
package com.altania.wapp.business.defect.bean;

import com.altania.wapp.business.defect.DefectRetMsg;
import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缺陷级别字典 (dictionary/listField): data 数组的每项为 {id, dicName}
 */
public class DefectLevel extends DefectRetMsg {

    /**
     * Starts as an empty list and is only ever replaced by a non-null list, so neither getter
     * returns null.
     */
    private List<DefectLevelInfo> defectLevel = new ArrayList<DefectLevelInfo>();

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONArray array = new JSONReader(jsonObj).getJSONArray(KEY_DATA);
        // Items are collected in a local list and stored only after every item has been read, so
        // an exception on any item leaves the previous levels in place.
        List<DefectLevelInfo> levels = new ArrayList<DefectLevelInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONReader item = new JSONReader(array.getJSONObject(i));
            DefectLevelInfo info = new DefectLevelInfo();
            info.id = item.getString("id");
            info.dicName = item.getString("dicName");
            levels.add(info);
        }
        defectLevel = levels;
        return true;
    }

    public List<DefectLevelInfo> getDefectLevel() {
        return defectLevel;
    }

    /**
     * 同一组级别, 作为选择框的项
     */
    public List<PickerBean> getDefLevelList() {
        List<PickerBean> list = new ArrayList<PickerBean>();
        for (DefectLevelInfo info : defectLevel) {
            PickerBean bean = new PickerBean();
            bean.setId(info.getId());
            bean.setName(info.getDicName());
            list.add(bean);
        }
        return list;
    }

    public static class DefectLevelInfo {
        private String id;
        private String dicName;

        public String getId() {
            return id;
        }

        public String getDicName() {
            return dicName;
        }
    }
}
