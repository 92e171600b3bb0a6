/*
 * Turns a server reply into a list of attachment file paths. The base parse runs first and stops
 * on a null object; then each string in the "data" array is appended, in server order, to the list
 * the constructor created. Simulation data sets only the base result fields.
 */
package com.altania.wapp.business.defect;

import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttachmentPath extends DefectRetMsg {
    private List<String> filePaths;
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONReader dataList = new JSONReader(jsonObj);
        JSONArray list = dataList.getJSONArray("data");
        int num = list.length();
        // Paths are appended and the list is never cleared, so parsing twice on one instance
        // repeats every path.
        for (int i = 0;i < num;i++){
            String filePath = list.getString(i);
            filePaths.add(filePath);
        }
        return true;
    }


    //用假数据
    @Override
    public boolean fillSimulationData(Object obj) {
        return super.fillSimulationData(obj);

    }

    /**
     * Replaces the list that later parses append to, so a null list here makes the next parseJson
     * throw.
     */
    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public AttachmentPath(){
        filePaths = new ArrayList<>();
    }
}
