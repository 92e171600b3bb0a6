/*
 * Builds a picker list of defect reasons. Each object in the reply's "data" array becomes a
 * PickerBean named by "defReasonDesc" with id "defReasonId", appended in server order after the
 * base parse succeeds.
 */
package com.altania.wapp.business.defect;

import com.altania.wapp.business.defect.bean.PickerBean;
import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefectReason extends DefectRetMsg {
    private List<PickerBean> reasonList;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONReader reasonListReader = new JSONReader(jsonObj);
        JSONArray list = reasonListReader.getJSONArray("data");
        // Entries are appended to the existing list, so reparsing one instance repeats the
        // reasons. A non-object element makes getJSONObject throw, which ends the parse with the
        // exception.
        for (int i = 0; i < list.length(); i++) {
            JSONReader context = new JSONReader(list.getJSONObject(i));
            PickerBean pickerBean = new PickerBean();
            pickerBean.setName(context.getString("defReasonDesc"));
            pickerBean.setId(context.getString("defReasonId"));

            reasonList.add(pickerBean);
        }
        return true;
    }


    /**
     * The replacement list receives later parses, so it must not be null.
     */
    public void setReasonList(List<PickerBean> reasonList) {
        this.reasonList = reasonList;
    }

    public List<PickerBean> getReasonList() {
        return reasonList;
    }

    public DefectReason(){
        reasonList = new ArrayList<PickerBean>();
    }

}
