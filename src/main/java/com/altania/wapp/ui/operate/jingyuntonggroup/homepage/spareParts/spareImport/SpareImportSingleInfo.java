/*
 * Parses a reply that holds a single list record: once the base UniformRetMsg check passes, the
 * shared Gson instance turns the JSON object itself into one SpareImportListInfo.ListInfoBean,
 * which getBean returns.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport;

import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.ui.common.Gson.CommonGsonStore;

import org.json.JSONObject;

public class SpareImportSingleInfo extends UniformRetMsg {
    
    private SpareImportListInfo.ListInfoBean bean;
    
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // Maps the whole top-level object rather than a nested key, so the record's fields are
        // looked up at the top level of the reply.
        bean = CommonGsonStore.instance.gson.fromJson(jsonObj.toString(), SpareImportListInfo.ListInfoBean.class);
        return true;
    }
    
    public SpareImportListInfo.ListInfoBean getBean() {
        return bean;
    }
    
    public void setBean(SpareImportListInfo.ListInfoBean bean) {
        this.bean = bean;
    }
}
