/*
 * Pairs a defect-management presenter with its view: the presenter sends location updates and
 * device lookups, and results come back through the view's two callbacks. The string constants are
 * server paths that callers join to a host address.
 */
package com.altania.wapp.presenter.defect;

import com.altania.wapp.bean.DefectDeviceLatLngInfo;
import com.altania.wapp.bean.DeviceRelationInfo;
import com.altania.wapp.presenter.BasePresenter;
import com.altania.wapp.presenter.BaseView;

import java.util.List;
import java.util.Map;

public interface DefectManageContract {

    String URL_UPDATE_LOCATION = "/appGis/updateLocations";
    String URL_UPDATE_TASK_LOCATION = "/appGis/updateTaskLocations";
    String URL_POST_GET_RELATION = "/itps/idv/gis/getRelation";
    String URL_POST_GET_DEVICE_LAT_LNG_BY_ID = "/iserver/services/data-iclean_power_data_v1B009/rest/data/featureResults.json?returnContent=true";

    String ACTION_DEFECT_UPDATE_LOCATION = "defect_action_update_location";

    /**
     * Binding the base presenter to DefectManageView gives the inherited view field these
     * callbacks.
     */
    abstract class Presenter extends BasePresenter<DefectManageView> {

        public abstract void updateLocation(Map<String, Object> datas);

        public abstract void updateTaskLocations(Map<String, Object> datas);

        public abstract void getDeviceStationRelation(String url, Map<String, Object> params);

        public abstract void findDeviceLatLngById(String url, Map<String, Object> params);

    }

    interface DefectManageView extends BaseView {
        /**
         * DefectManagePresenter passes null here on a network error.
         */
        void deviceStationRelationResponse(List<DeviceRelationInfo> deviceRelationInfoList);

        void deviceLatLngResponse(DefectDeviceLatLngInfo defectDeviceLatLngInfo);
    }


}
