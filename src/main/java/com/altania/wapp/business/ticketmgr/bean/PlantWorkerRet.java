/*
 * Server result that carries a list of plant workers on top of the TicketRet status. parseJson
 * first runs the base check, then turns each element of the "list" array into a PlantWorker
 * through Elec2TypeTicketObjUtil. Elements that fail to parse are logged and skipped.
 * fillSimulationData instead loads demo workers built for the SIGN request type.
 */
package com.altania.wapp.business.ticketmgr.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.electricity2type.util.DemoDataBuider;
import com.altania.wapp.business.ticketmgr.electricity2type.util.Elec2TypeTicketObjUtil;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlantWorkerRet extends TicketRet {
	/**
	 * Stays null until parseJson, fillSimulationData or a setter assigns a list.
	 */
	private List<PlantWorker> plantWorkerList = null;
	
	public PlantWorkerRet(){}
	
	public PlantWorkerRet(List<PlantWorker> plantWorkerList){
		this.plantWorkerList = plantWorkerList;
	}
	
	public List<PlantWorker> getPlantWorkerList() {
		return plantWorkerList;
	}
	
	public void setPlantWorkerList(List<PlantWorker> plantWorkerList) {
		this.plantWorkerList = plantWorkerList;
	}

	@Override
	public boolean parseJson(JSONObject jsonData) throws JSONException {

        // The base class rejects only null, and a rejection leaves the previous list in place.
        if (!super.parseJson(jsonData)) {
            return false;
        }
		
		JSONReader reader = new JSONReader(jsonData);
		List<PlantWorker> workerList = new ArrayList<>();
        JSONArray array = reader.getJSONArray("list");
        PlantWorker worker = null;
        JSONObject jsonObj = null;
        // Each element is parsed inside its own try block, so one bad element is logged with its
        // index and skipped; a 3-element array whose element 1 fails yields 2 workers.
        for (int iIndex = 0, iLength = array.length(); iIndex < iLength; iIndex++) {
            try {
                jsonObj = array.getJSONObject(iIndex);
                worker = Elec2TypeTicketObjUtil.parsePlantWorkerFromJSON(jsonObj);
                workerList.add(worker);
            } catch (Exception e) {
                Log.e(TAG, "Parse PlantWorker occur exception ,the index is " + iIndex, e);
            }
        }
		
		// Replaces any earlier list rather than appending to it.
		setPlantWorkerList(workerList);
		
		return true;
	}

	@Override
	public boolean fillSimulationData(Object reqData) {
		// reqData is ignored; the demo list is always built for SIGN, and the status is reset to
		// OK.
		plantWorkerList = DemoDataBuider.createWorkerListForDemo(PlantWorkerReqType.SIGN);
		setServerRet(ServerRet.OK);
		return true;
	}
}
