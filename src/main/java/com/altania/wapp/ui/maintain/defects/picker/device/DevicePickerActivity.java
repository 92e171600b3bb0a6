/*
 * Lets the user pick one device of a station, browsing a location tree in one list and a paged
 * device list in another, and returns the chosen device's id and name as the activity result.
 * onResume requests the tree, and when it arrives mHandler shows the top nodes and asks for the
 * station's first device page. Tapping a location narrows the device list to that location and,
 * when the node has children, replaces the location list with them; the back-location button
 * climbs one level. Device pages return through mHandler to handlePage, which appends them and
 * turns load-more on or off. level, locid, pageNum and showDevices form the shared paging state
 * that each path resets before a first-page request.
 */
package com.altania.wapp.ui.maintain.defects.picker.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.defect.DefectReqType;
import com.altania.wapp.business.defect.DeviceList;
import com.altania.wapp.business.defect.DeviceTree;
import com.altania.wapp.business.defect.bean.DeviceBean;
import com.altania.wapp.business.defect.bean.DeviceTreeBean;
import com.altania.wapp.business.defect.manager.DefectMgrImpl;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.common.Utils;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevicePickerActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "DevicePickerActivity";

    private ListView locationList;
    private ListView deviceList;
    private ArrayPickerAdapter locationAdapter;
    private DeviceListAdapter deviceListAdapter;
    private int level = 1;//当前层级
    private ImageView backButton, backImage, selectImg;
    private TextView deviceLocationName;
    /**
     * 1-based page number of the device list. onLoadMoreBegin raises it before each request, and
     * every new location or tree load sets it back to 1.
     */
    private int pageNum = 1;
    /**
     * Breadcrumb names indexed by level minus one: 0 is the station, then one entry each for
     * levels 2, 3 and 4.
     */
    private String[] locationName = new String[4];
    /**
     * Parameters for the location-tree request; only sId is set.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * regionList holds the top nodes shown first. subList and inverterList hold deeper nodes,
     * which setShowList filters by parent id when a level-2 or level-3 node is tapped.
     */
    private List<DeviceTreeBean> regionList;
    private List<DeviceTreeBean> subList;
    private List<DeviceTreeBean> inverterList;
    /**
     * Current rows of the location list; locationAdapter copies it on each setData.
     */
    private List<DeviceTreeBean> showList = new ArrayList<DeviceTreeBean>();
    /**
     * Every device page loaded so far for locid. deviceListAdapter holds this same list.
     */
    private List<DeviceBean> showDevices = new ArrayList<DeviceBean>();

    /**
     * areaId and subId remember the tapped level-2 and level-3 ids so the back button can rebuild
     * the level above. locid is the location the device list is filtered by, and null means the
     * whole station.
     */
    private String areaId, subId, stationId, locid, devTypeName;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    /**
     * Base address for both requests, read once from local settings in onCreate.
     */
    private String mUrl;
    RelativeLayout llEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏title栏
        setContentView(R.layout.activity_array_picker);

        locationList = (ListView) findViewById(R.id.lv_device_location);
        locationAdapter = new ArrayPickerAdapter(this);
        locationList.setAdapter(locationAdapter);
        locationList.setOnItemClickListener(locationListListener);

        TextView title = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        title.setText(R.string.select_a_device);
        backButton = (ImageView) findViewById(R.id.back_to_last_location);
        backButton.setOnClickListener(this);

        deviceLocationName = (TextView) findViewById(R.id.tv_device_location);

        deviceList = (ListView) findViewById(R.id.lv_device_list);
        llEmpty = (RelativeLayout) findViewById(R.id.ll_empty);
        deviceListAdapter = new DeviceListAdapter(this);
        deviceList.setAdapter(deviceListAdapter);
        deviceList.setOnItemClickListener(deviceListItemListener);
        deviceList.setEmptyView(findViewById(R.id.ll_empty));

        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);

        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);

        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        // Only pull-up load-more is enabled, and onRefreshBegin does nothing. handlePage switches
        // the mode off once the last page is shown.
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.LOAD_MORE);
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both checks test deviceList rather than the content view passed in, so the
                // gesture follows the device list's scroll position.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, deviceList, header);

            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, deviceList, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Asks for the next page of the same locid; handlePage appends it to showDevices.
                pageNum += 1;
                requestDeviceList(locid);
            }
        });

        backImage = (ImageView) findViewById(com.huadian.wind.R.id.back);
        backImage.setOnClickListener(this);

        mUrl = Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.altania.wapp.platform.util.Utils.umengOnResume(this);

        // Runs on every resume, so returning to this screen reloads the tree and, through
        // mHandler, resets the device list to the whole station.
        Intent intent = getIntent();
        stationId = intent.getStringExtra("stationId");
        devTypeName = intent.getStringExtra("devType");
        map.put("sId", stationId);
        // A false return is only logged, and the screen then gets no locations.
        if (!DefectMgrImpl.getInstance().requestDefectInfo(DefectReqType.DEVICE_LOCATION, mHandler, mUrl, map)) {
            Log.i(TAG, "requestDefectInfo request failed!");
        }
    }

    /**
     * Posts one page request for the device list. A blank locid leaves locId out, so the whole
     * station is listed. Callers set pageNum first.
     */
    private void requestDeviceList(String locid) {
        // A first page starts a new list, so a page still pending for the list it replaces is
        // cancelled and cannot be appended after the clear.
        if (pageNum == 1) {
            NetRequest.getInstance().cancelRequest(DefectReqType.DEVICE_LIST.getAppMsgType());
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("sId", stationId);
        map.put("page", String.valueOf(pageNum));
        // Asks for twenty devices per page.
        map.put("rp", "20");
        // condition names the filter field and where carries its value: the device type from the
        // intent, or an empty string when it is absent.
        map.put("condition", "devTypeName");
        if (!TextUtils.isEmpty(locid)) {
            map.put("locId", locid);
        }
        Map<String, String> where = new HashMap<String, String>();
        where.put("devTypeName", devTypeName == null ? "" : devTypeName);
        if (!DefectMgrImpl.getInstance().postDefectInfoWithJson(
                DefectReqType.DEVICE_LIST, mHandler, mUrl, map, where, "query")) {
            // A request that could not be sent ends the footer's loading state here, so the footer
            // does not stay in it.
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * Created on the UI thread with no explicit looper, so it handles messages there and can
     * update views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // device location tree
                case 1508:
                    // Objects other than a DeviceTree are ignored for this message.
                    if (msg.obj instanceof DeviceTree) {
                        DeviceTree tree = (DeviceTree) msg.obj;
                        showList.clear();
                        regionList = tree.getRegionList();
                        showList.addAll(regionList);
                        locationAdapter.setData(showList);
                        locationAdapter.notifyDataSetChanged();
                        locationName[0] = tree.getStationName();
                        deviceLocationName.setText(locationName[0]);
                        subList = tree.getSubArrayList();
                        inverterList = tree.getInverterList();

                        // First device page for the whole station. The paging state is reset first.
                        level = 1;
                        locid = null;
                        showDevices.clear();
                        pageNum = 1;
                        requestDeviceList(null);
                    }
                    break;
                // device list page
                case 1509:
                    // The list becomes visible even when obj is not a DeviceList, which undoes the
                    // hiding done on a location tap.
                    deviceList.setVisibility(View.VISIBLE);
                    if (msg.obj instanceof DeviceList) {
                        DeviceList list = (DeviceList) msg.obj;
                        handlePage(list);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shows the tapped row's mark, returns deviceId and deviceName with RESULT_OK, and closes the
     * picker.
     */
    private AdapterView.OnItemClickListener deviceListItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DeviceListAdapter.ViewHolder holder = (DeviceListAdapter.ViewHolder) view.getTag();
            holder.seletctedImg.setVisibility(View.VISIBLE);
            DeviceBean bean = (DeviceBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent();
            intent.putExtra("deviceId", bean.getDid());
            intent.putExtra("deviceName", bean.getDname());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Starts a fresh device list for the tapped location before the location list changes. The
     * device list is hidden until its first page arrives, the paging state is reset, and page 1 is
     * requested.
     */
    private AdapterView.OnItemClickListener locationListListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long viewId) {
            deviceList.setVisibility(View.GONE);
            ArrayPickerAdapter.ViewHolder holder = (ArrayPickerAdapter.ViewHolder) view.getTag();
            locationList.setAdapter(locationAdapter);
            selectImg = holder.seletctedImg;
            selectImg.setVisibility(View.VISIBLE);
            // level comes from the tapped node, so the switch below runs by that node's depth. A
            // level outside 2 to 4 still reloads devices but leaves the names and the location
            // list unchanged.
            DeviceTreeBean item = (DeviceTreeBean) locationList.getItemAtPosition(position);
            level = item.getLevel();
            locid = item.getId();
            showDevices.clear();
            pageNum = 1;
            deviceList.setAdapter(deviceListAdapter);
            requestDeviceList(locid);

            switch (level) {
                case 2:
                    areaId = item.getId();
                    locationName[1] = item.getName();
                    deviceLocationName.setText(locationName[1]);
                    // A node without children keeps its siblings on screen, so another node at the
                    // same depth can be tapped.
                    if (item.hasNext()) {
                        setShowList(subList, locid);
                    }
                    break;
                case 3:
                    subId = item.getId();
                    locationName[2] = item.getName();
                    deviceLocationName.setText(locationName[2]);
                    if (item.hasNext()) {
                        setShowList(inverterList, locid);
                    }
                    break;
                // The location list is not replaced here, only the breadcrumb name.
                case 4:
                    locationName[3] = item.getName();
                    deviceLocationName.setText(locationName[3]);
                    break;
            }
        }
    };

    /**
     * Keeps only the nodes whose parent id equals id. With id A1 and nodes whose parents are A1,
     * A2 and A1, two rows remain. The adapter copies showList, so the rows stay correct until the
     * next notify.
     */
    private void setShowList(List<DeviceTreeBean> list, String id) {
        showList.clear();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            DeviceTreeBean bean = list.get(i);
            if (bean.getPId().equals(id)) {
                showList.add(bean);
            }
        }
        locationAdapter.setData(showList);
        locationAdapter.notifyDataSetChanged();
    }

    /**
     * Appends each non-empty breadcrumb name followed by a slash; names S, A, null, null give
     * S/A/.
     */
    private void showLocationName() {
        StringBuilder primaryStr = new StringBuilder();
        if (primaryStr.length() > 0) {
            primaryStr.delete(0, primaryStr.length() - 1);
        }
        int nameSize = locationName.length;
        for (int i = 0; i < nameSize; i++) {
            String name = locationName[i];
            if (!TextUtils.isEmpty(name)) {
                primaryStr.append(name);
                primaryStr.append("/");
            }
        }
        deviceLocationName.setText(primaryStr.toString());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.huadian.wind.R.id.back) {
            finish();

        } else if (id == R.id.back_to_last_location) {
            // Climbs one level from the current one. At level 1 no case matches and the tap does
            // nothing.
            switch (level) {
                // Goes back from a level-3 node to its area: the area's children return and
                // devices are filtered by areaId.
                case 3:
                    setShowList(subList, areaId);
                    deviceLocationName.setText(locationName[1]);
                    locid = areaId;
                    showDevices.clear();
                    pageNum = 1;
                    deviceList.setAdapter(deviceListAdapter);
                    requestDeviceList(locid);
                    locationAdapter.notifyDataSetChanged();
                    level = 2;
                    break;
                // The level-4 tap did not replace the location list, so only the mark it set is
                // hidden, and devices are filtered by subId again.
                case 4:
                    selectImg.setVisibility(View.INVISIBLE);
                    locid = subId;
                    showDevices.clear();
                    pageNum = 1;
                    deviceList.setAdapter(deviceListAdapter);
                    requestDeviceList(locid);
                    deviceLocationName.setText(locationName[2]);
                    level = 3;
                    break;
                case 2:
                    // Goes back to the station: the top nodes return and, with a null locid, the
                    // device list covers the whole station.
                    locationAdapter.setData(regionList);
                    deviceLocationName.setText(locationName[0]);
                    locationAdapter.notifyDataSetChanged();
                    showDevices.clear();
                    pageNum = 1;
                    deviceList.setAdapter(deviceListAdapter);
                    requestDeviceList(null);
                    level = 1;
                    break;
            }
        }
    }

    /**
     * Called for each device page. It ends the footer's loading state, then decides whether more
     * pages exist: with a page count of 3, pages 1 and 2 keep LOAD_MORE and page 3 sets NONE.
     */
    private void handlePage(DeviceList deviceList) {
        ptrFrameLayout.refreshComplete();
        if (pageNum < deviceList.getPageCount() && pageNum >= 1) {
            ptrFrameLayout.setMode(PtrFrameLayout.Mode.LOAD_MORE);

        } else {
            ptrFrameLayout.setMode(PtrFrameLayout.Mode.NONE);
        }
        // Appends to the pages already loaded. showDevices is already the adapter's list, so
        // setData re-binds the same reference.
        showDevices.addAll(deviceList.getDeviceList());
        deviceListAdapter.setData(showDevices);
        deviceListAdapter.notifyDataSetChanged();

        // llEmpty is also the device list's empty view; here its visibility is set directly from
        // the accumulated count.
        if (showDevices.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.altania.wapp.platform.util.Utils.umengOnPause(this);
    }
}
