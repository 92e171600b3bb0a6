/*
 * Parses one page of a device listing. After the base parse, four paging numbers are read as
 * strings and converted with Integer.parseInt, and each object in "list" becomes a DeviceBean with
 * name, id and state. The list comes from the constructor and is only appended to during parsing.
 * fillSimulationData instead clears it and fills twenty fake devices over two pages.
 */
package com.altania.wapp.business.defect;

import com.altania.wapp.business.defect.bean.DeviceBean;
import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceList extends DefectRetMsg {
    private int pageSize;
    private int total;
    private int pageCount;
    private int pageNo;
    private List<DeviceBean> deviceList;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONReader deviceListRead = new JSONReader(jsonObj);
        // The numbers arrive as strings. A missing or non-numeric value makes parseInt throw
        // NumberFormatException, and any paging fields already assigned keep their new values.
        pageSize = Integer.parseInt(deviceListRead.getString("pageSize"));
        total = Integer.parseInt(deviceListRead.getString("total"));
        pageCount = Integer.parseInt(deviceListRead.getString("pageCount"));
        pageNo = Integer.parseInt(deviceListRead.getString("pageNo"));
        JSONArray Strlist = deviceListRead.getJSONArray("list");
        for (int i = 0; i < Strlist.length(); i++) {
            JSONObject jobable = Strlist.getJSONObject(i);
            JSONReader context = new JSONReader(jobable);
            DeviceBean device = new DeviceBean();
            device.setDname(context.getString("dname"));
            device.setDid(context.getString("did"));
            device.setDstate(context.getString("dstate"));
            // Devices are appended without clearing, so parsing two pages into one instance
            // accumulates both.
            this.deviceList.add(device);
        }
        return true;
    }

    //用假数据
    @Override
    public boolean fillSimulationData(Object obj) {
        // Does not call the base method, so the result code and update time are left as they were,
        // and obj is ignored even when null.
        deviceList.clear();
        // Only pageCount is faked; pageSize, total and pageNo keep their current values.
        pageCount = 2;
        for (int i = 0; i < 20; i++) {
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setDname("设备"+i);
            deviceBean.setDstate("1");
            // Ids come from string concatenation, so i = 5 gives "05" and i = 12 gives "012".
            // Names are the literal prefix followed by i.
            deviceBean.setDid("0"+i);
            deviceList.add(deviceBean);
        }
        return true;
    }

    public DeviceList() {
        this.deviceList = new ArrayList<DeviceBean>();
    }

    /**
     * Later parses and simulations write into the supplied list, so it must be non-null and
     * modifiable.
     */
    public void setDeviceList(List<DeviceBean> deviceList) {
        this.deviceList = deviceList;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageNo() {
        return pageNo;
    }
}
