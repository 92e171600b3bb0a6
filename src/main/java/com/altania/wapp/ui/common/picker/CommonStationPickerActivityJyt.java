/*
 * Shows a single-choice list of power stations with an organisation browser above it, and returns
 * the chosen station to the caller. On start it sends two requests through the inherited group KPI
 * provider, one for organisation info and one for stations. Replies arrive on mHandler, which
 * feeds StationPickerAdapter. The adapter's header holds a breadcrumb of superior organisations
 * and a list of child organisations, both rebuilt from the single organisation list kept in
 * corporationBeen. Tapping either list reloads stations for that organisation, and submit puts the
 * recorded station into the result intent under "station".
 */
package com.altania.wapp.ui.common.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.ui.operate.jingyuntonggroup.JytBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单选的电站选择器.
 */
public class CommonStationPickerActivityJyt extends JytBaseActivity implements View.OnClickListener {
    private static final String TAG = CommonStationPickerActivityJyt.class.getSimpleName();

    /**
     * Set to the activity in initViewAndData; the adapter's constructor inflates its header with
     * it, so it must be assigned before initRecyclerView creates the adapter.
     */
    private Context mSuperContext;

    private RecyclerView rcv;
    private StationPickerAdapter pickerAdapter;

    private TextView tvMemverTitle;
    private TextView tvSelectedStation;

    /**
     * Callback the adapter calls after each single-choice click. It is only set when the layout
     * has tv_current_personal, and the adapter records singleStation only while it is set.
     */
    private OnSinglePersonSelect onSinglePersonSelect;

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        // Order matters: mSuperContext and pickerAdapter must exist before the requests go out,
        // because replies on mHandler write straight into pickerAdapter.
        mSuperContext = this;

        initRecyclerView();
        initNetworkRequest();
        initElse();
        requetCorporationInfo();
        // Passing null sends no orgNo key, so the first station list is not narrowed to one
        // organisation.
        queryStation(null);
    }

    private void initRecyclerView() {
        rcv = (RecyclerView) findViewById(R.id.rcv_personnal);

        pickerAdapter = new StationPickerAdapter();

        pickerAdapter.bindToRecyclerView(rcv);
        // Keeps the header with the organisation browser visible even while the empty view is
        // shown for an empty station list.
        pickerAdapter.setHeaderFooterEmpty(true, true);
        pickerAdapter.setEmptyView(R.layout.common_empty_view, rcv);

        tvSelectedStation = (TextView) findViewById(R.id.tv_current_personal);
        if (tvSelectedStation != null) {
            pickerAdapter.setOnSinglePersonSelect(new OnSinglePersonSelect() {
                @Override
                public void selectWho(RMIStationInfo.ListBean personSelectBean) {
                    // Shows the station name while the clicked row is selected. Clicking a
                    // selected row again clears it, so the text is set to null.
                    tvSelectedStation.setText(personSelectBean.isSelected() ? personSelectBean.getSname() : null);
                }
            });
        }
    }
    private void initElse() {
        ivBack.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);

        tvTitle.setText("选择电站");
    }

    /**
     * Created during construction on the activity's thread, so replies are handled on that thread
     * and may touch views directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 电站列表
                case 3000:
                    // The payload type is checked before casting, so a reply with another payload
                    // is ignored but still dismisses the dialog below.
                    if (msg.obj instanceof RMIStationInfo) {
                        RMIStationInfo obj = (RMIStationInfo)msg.obj;

                        pickerAdapter.setNewData(obj.getList());
                    }
                    break;
                // 组织机构信息
                case 3001:
                    if ( msg.obj instanceof CorporrationInfo ) {
                        CorporrationInfo obj = (CorporrationInfo) msg.obj;
                        pickerAdapter.setCorporationData(obj);
                    }
                    break;
                default:
                    break;
            }

            // Runs for every message, whatever its code. Because two requests start together, each
            // reply calls dismiss, whichever one arrives first.
            mCustomProgressDialogManager.dismiss();
        }
    };

    private void requetCorporationInfo() {
        HashMap map = new HashMap<>();

        // orgNo 为 "" 时查询最高层级数据
        map.put("orgNo","");
        map.put("token720","");

        // The reply comes back on mHandler, and its organisation list is handed to
        // setCorporationData.
        mGroupKpiProvider.requestGroupKpi( GroupReqType.COPORRATION_INFO,mHandler,url,map);
        mCustomProgressDialogManager.show();
    }

    private void queryStation(String orgNo) {
        HashMap map = new HashMap<>();

        // A null or empty orgNo leaves the key out entirely rather than sending it blank.
        if (!TextUtils.isEmpty(orgNo)) {
            map.put("orgNo",orgNo);
        }
        map.put("isGroup",false);
        map.put("stationType","1,2");
        map.put("inverterType","1,2,3,4");
        map.put("status","0");
        map.put("stationData",0);
        map.put("showProvince",false);
        map.put("onlyProvince",false);
        map.put("after",false);
        map.put("stockCodeId",null);
        map.put("domainId","");

        // Only the first page of 30 rows is requested, sorted ascending by SName.
        map.put("page",1);
        map.put("pageSize",30);
        map.put("sortType","asc");
        map.put("sortColumn","SName");

        map.put("token720","");

        mGroupKpiProvider.requestGroupKpi( GroupReqType.LIST_RMI_POWER_STATION,mHandler,url,map);
        mCustomProgressDialogManager.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.huadian.wind.R.id.back) {
            finish();
        } else if (id == R.id.tv_submit) {
            Intent intent = new Intent();
            // Holds whatever singleStation last recorded, or null if no row was clicked while a
            // listener was set.
            intent.putExtra("station", pickerAdapter.getSingleStation());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_person_picker;
    }

    public interface OnSinglePersonSelect {
        void selectWho(RMIStationInfo.ListBean personSelectBean);
    }

    /**
     * 电站选择和展示的Adapter（单选）
     */
    public class StationPickerAdapter extends BaseQuickAdapter<RMIStationInfo.ListBean, BaseViewHolder> {

        /**
         * Fixed false in this class, so every click takes the single-choice branch.
         */
        private boolean isMultiSelectable = false;// 是否是多选模式

        /*单选模式下用于记录最后一次选择的position，以便重置上一个选择项*/
        private int lastCheckPosition;
        /**
         * Set to the clicked row on each click while a listener is set, whether that click
         * selected or cleared the row.
         */
        private RMIStationInfo.ListBean singleStation;

        private RecyclerView rcvSuperior;
        private SuperiorDepartmentAdapter superiorDepartmentAdapter;

        private RecyclerView rcvDepartment;
        private HeaderDepartmentAdapter departmentAdapter;

        StationPickerAdapter() {
            super(R.layout.activity_common_person_picker_item, null);
            initHeader();


            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                    if (!isMultiSelectable) {
                        getData().get(position).swtichSelected();
                        // Adapter positions include the header row, so the data index is shifted
                        // by the header count before notifying.
                        notifyItemChanged(adapter.getHeaderLayoutCount() + position);
                        // 单选把上一个选择项重置。
                        if (lastCheckPosition != position && lastCheckPosition < getData().size()) {
                            // The size check guards against a stale index after setNewData loads a
                            // shorter list for another organisation. Example: rows 0 to 4 are
                            // shown and the last click was on 4; a new list of 3 arrives, and
                            // clicking row 1 skips the reset because 4 is not below 3.
                            getData().get(lastCheckPosition).setSelected(false);
                            notifyItemChanged(lastCheckPosition + adapter.getHeaderLayoutCount());
                        }

                        if (onSinglePersonSelect != null) {
                            onSinglePersonSelect.selectWho(getData().get(position));


                            singleStation = getData().get(position);
                        }

                        lastCheckPosition = position;
                    }
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, RMIStationInfo.ListBean item) {
            helper.setChecked(R.id.cb,item.isSelected());

            helper.setText(R.id.cb,item.getSname());

            String sname = item.getSname();
            // The label shows the last two characters of the name. Example: "ABCD" gives i = 2, so
            // the label is "CD".
            int i = sname.length() > 1 ? item.getSname().length() - 2 : item.getSname().length();
            helper.setText(R.id.label_name, sname.substring(i));
        }

        private void initHeader() {
            // Inflated without a parent because setHeaderView below attaches it to the adapter's
            // header layout.
            View headerView = View.inflate(mSuperContext, R.layout.activity_common_person_picker_header, null);

            tvMemverTitle = (TextView) headerView.findViewById(R.id.tv_member_title);
            tvMemverTitle.setText("电站");

            rcvDepartment = (RecyclerView) headerView.findViewById(R.id.rcv_department);
            if (rcvDepartment != null) {
                departmentAdapter = new HeaderDepartmentAdapter();
                rcvDepartment.setAdapter(departmentAdapter);
            }

            rcvSuperior = (RecyclerView) headerView.findViewById(R.id.rcv_superior_department);
            if (rcvSuperior != null) {
                superiorDepartmentAdapter = new SuperiorDepartmentAdapter();
                superiorDepartmentAdapter.bindToRecyclerView(rcvSuperior);
            }

            setHeaderView(headerView);
        }

        /**
         * Full organisation list from the last reply; both header lists are derived from it by
         * matching orgNo and parentId.
         */
        private List<CorporrationInfo.ListInfoBean> corporationBeen;

        /**
         * 刷新进入本界面的默认页面数据，主要是初始化上级部门和本级部门
         * @param corporrationInfo
         */
        private void setCorporationData(CorporrationInfo corporrationInfo){
            if (corporrationInfo == null) return;

            corporationBeen = corporrationInfo.getListInfo();

            if (corporationBeen != null  && corporationBeen.size()>0) {
                // The first entry is taken as the root. It starts the breadcrumb, and its children
                // fill the child list.
                setCorporationData( corporationBeen.get(0),true);
            } else {
                // 清空数据
                departmentAdapter.setNewData(null);
            }
        }

        /**
         * Walks the whole organisation list once. With superiorAddone true, entries whose orgNo
         * equals the chosen one are appended to the breadcrumb, and entries whose parentId equals
         * it become the new child list. Example: for chosen "B" and a list A, B(parent A),
         * C(parent B), D(parent B), B is appended and C and D are shown. An empty orgNo returns
         * before either list changes.
         */
        private void setCorporationData(CorporrationInfo.ListInfoBean listInfoBean,boolean superiorAddone) {
            if (corporationBeen == null || corporationBeen.size() < 1)
                return;

            List<CorporrationInfo.ListInfoBean> data = new ArrayList<>();
            String orgNo = listInfoBean.getOrgNo();
            if (TextUtils.isEmpty(orgNo)) return;
            for(CorporrationInfo.ListInfoBean infoBean : corporationBeen ) {
                if (superiorAddone) {
                    if (orgNo.equals(infoBean.getOrgNo())) {
                        superiorDepartmentAdapter.addData(infoBean);
                    }
                }

                if (orgNo.equals(infoBean.getParentId())) {
                    data.add(infoBean);
                }
            }
            departmentAdapter.setNewData(data);
        }

        private void setOnSinglePersonSelect(OnSinglePersonSelect listener) {
            CommonStationPickerActivityJyt.this.onSinglePersonSelect = listener;

        }


        public RMIStationInfo.ListBean getSingleStation() {
            return singleStation;
        }

    }

    /**
     * 上级部门
     */
    private class SuperiorDepartmentAdapter extends BaseQuickAdapter<CorporrationInfo.ListInfoBean, BaseViewHolder>{
        private SuperiorDepartmentAdapter(){
            super(R.layout.activity_common_person_picker_header_superior_item,null);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Trims the breadcrumb so the tapped entry ends up last. Example: for [A, B,
                    // C], tapping B (position 1) removes C once; then 2 < 2 fails and the loop
                    // stops.
                    while (position>-1&& position + 1 < getData().size()){
                        remove(getData().size() - 1);
                    }

                    queryStation(getData().get(position).getOrgNo());
                    // Passes false because the tapped entry is already the last breadcrumb item
                    // and must not be appended again.
                    pickerAdapter.setCorporationData(getItem(position),false);
                }
            });
        }
        @Override
        protected void convert(BaseViewHolder helper, CorporrationInfo.ListInfoBean item) {

            helper.setGone(R.id.iv_next_indicator, helper.getAdapterPosition() != 0); // 第一个隐藏"|"
            helper.setText(R.id.tv_department_name, item.getOrgName());

        }
    }

    /**
     * 本部门
     */
    public class HeaderDepartmentAdapter extends BaseQuickAdapter<CorporrationInfo.ListInfoBean, BaseViewHolder> {
        private HeaderDepartmentAdapter() {
            super(R.layout.activity_common_person_picker_header_department_item,null);

            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    queryStation(getData().get(position).getOrgNo());
                    // Passes true, so the tapped organisation is appended to the breadcrumb before
                    // its children replace this list.
                    pickerAdapter.setCorporationData(getData().get(position),true);
                }
            });
        }
        @Override
        protected void convert(BaseViewHolder helper, CorporrationInfo.ListInfoBean item) {
            helper.setText(R.id.rb,item.getOrgName());
        }
    }

}
