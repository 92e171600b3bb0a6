/*
 * Shows live details for one household inverter: a grid of summary values, a list that switches
 * between per-string input readings and the three AC phases, and alarm counts by severity.
 * onCreate reads the NewStationInverterInfo passed in the intent, fills the grid with placeholder
 * values and binds both adapters. Each onResume sends an inverter-info request and an alarm-count
 * request, and both reply through mHandler. A reply with a success code rebuilds the backing lists
 * and refreshes the adapters. A progress-dialog counter goes up for each request and down for each
 * reply or failed dispatch, and the two toggle buttons share one drawable and choose which list
 * ItemAdapter shows.
 */
package com.altania.wapp.ui.household;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.household.NewStationInverterInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantInverterInfo;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewInverterDetailActivity extends Activity implements View.OnClickListener
{
    /**
     * Same name as the extra that initData reads the NewStationInverterInfo from, though initData
     * spells the string out rather than using this constant.
     */
    public static final String KEY_STATION_INVERTER_INFO = "stationInverterInfo";

    private static final String TAG = "SingleStationActivity";

    private GridView mInvertGrid;

    /**
     * Rows for the summary grid in display order; initData and fillDataToUi clear and refill it.
     */
    private List<InfoEntity> mInvertDatas;

    private InvertGridAdapter mInvertGridAdapter;

    /**
     * Per-string input rows, rebuilt from pvList on each inverter-info reply; null until the first
     * reply, which ItemAdapter treats as an empty list.
     */
    private List<InverterItem> mInvertItems;

    /**
     * The three AC phase rows for A, B and C, rebuilt on each inverter-info reply.
     */
    private List<InverterItem> mXitems;

    private ListView mInvertList;

    private ItemAdapter mItemAdapter;

    private Context mContext;
    // 组串输入切换按钮
    private TextView mZInputEle;
    // 交流相切换按钮
    private TextView mJInputEle;

    private ImageView mIvBack;

    private TextView mTvTitle;

    private String esnCode;

    /**
     * True while the string-input list is selected, so fillDataToUi can rebind the list the user
     * is viewing when new data arrives.
     */
    private boolean showInput;

    /**
     * Background taken from the string-input button and moved between both buttons; only one
     * button holds it at a time, and each toggle changes its corner radii.
     */
    private GradientDrawable mLeftDrawable;

    /**
     * Strings configured for this inverter; each entry's index picks the slot that is read from
     * the per-string arrays of a reply.
     */
    private List<NewStationInverterInfo.ItemEntity> pvList = new ArrayList<>();

    private String requestUrl;

    private long inverterId;

    private String stationId;

    /**
     * Request parameters: initData resets the map to stationId only, and onResume adds inverterId,
     * which then stays for every later request.
     */
    private Map<String, String> map = new HashMap<>();

    private GlobalConstants.SourceType mSourceType;

    private TextView importerAlarmNum,normalAlarmNum,noticeAlarmNum;

    /**
     * Created during construction on the main thread, so both replies are handled there and the UI
     * can be updated directly.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Inverter-info reply: only a PlantInverterInfo carrying ServerRet.OK updates the
                // screen; any other result leaves the values already shown.
                case 504:
                    if (msg.obj instanceof PlantInverterInfo)
                    {
                        PlantInverterInfo stationInverterInfo = (PlantInverterInfo) msg.obj;
                        if (stationInverterInfo != null && stationInverterInfo.getRetCode() == ServerRet.OK)
                        {
                            fillDataToUi(stationInverterInfo);
                        }
                    }

                    break;
                case 2:
                    if (msg.obj instanceof AlarmNumInfo) {
                        AlarmNumInfo alarmNumInfo = (AlarmNumInfo) msg.obj;
                        if (alarmNumInfo.getRetCode() == ServerRet.OK) {

                            // A count equal to Integer.MIN_VALUE is shown as 0; for example, an
                            // important count of MIN_VALUE and a common count of 3 display as 0
                            // and 3.
                            importerAlarmNum.setText(String.valueOf(alarmNumInfo.getImportantWarningNum() == Integer.MIN_VALUE ? 0 : alarmNumInfo.getImportantWarningNum()));
                            normalAlarmNum.setText(String.valueOf(alarmNumInfo.getCommonWarningNum() == Integer.MIN_VALUE ? 0 : alarmNumInfo.getCommonWarningNum()));
                            noticeAlarmNum.setText(String.valueOf(alarmNumInfo.getTipsWarningNum() == Integer.MIN_VALUE ? 0 : alarmNumInfo.getTipsWarningNum()));
                        }
                    }
                default:
                    break;
            }
            // Runs for every message, whatever its code or result, and balances the plus() made
            // when the matching request was sent.
            mCustomProgressDialogManager.decrease();
        }
    };

    private RelativeLayout mRelativeLayoutTop;

    private CustomProgressDialogManager mCustomProgressDialogManager;


    private RelativeLayout deviceAlarmLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_household_inverter_detail);
        // initView must run first, because initData writes into the title and back views it looks
        // up, and InfoEntity's resource-id constructor reads mContext, which initView sets.
        initView();
        initData();
        mInvertGrid = (GridView) findViewById(R.id.invert_info);
        mInvertGridAdapter = new InvertGridAdapter();
        mInvertGrid.setAdapter(mInvertGridAdapter);
        mInvertList = (ListView) findViewById(R.id.invert_detail);
        // mInvertItems is still null here, so the list shows zero rows until fillDataToUi supplies
        // data.
        mItemAdapter = new ItemAdapter(mInvertItems);
        mInvertList.setAdapter(mItemAdapter);
        // 改变背景颜色
        if (mSourceType == GlobalConstants.SourceType.pr)
        {
            changeColor();
        }
        // Called again because the call in initView ran before initData set mSourceType; only now
        // does the unselected button's text colour match the pr theme.
        swithControl(true);
        // Created at the end of onCreate, so it already exists when onResume, which always
        // follows, shows it.
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        if (mCustomProgressDialogManager != null) {
            mCustomProgressDialogManager.show();
        }
        // Both requests are sent again on every resume, so returning to the screen refreshes the
        // data.
        boolean success = PlantInfoProviderImpl.getInstance().requestInverterInfo(mHandler,
                requestUrl, inverterId, null, map);
        // plus() is counted whether or not dispatch succeeded; a failed dispatch is undone at once
        // because no reply will come to lower the counter.
        mCustomProgressDialogManager.plus();
        if (!success) {
            mCustomProgressDialogManager.decrease();
        }

        // Added for the alarm-count request; because map is kept between calls, the inverter-info
        // request also carries it on later resumes.
        map.put("inverterId", String.valueOf(inverterId));
        boolean requestSuccess = AlarmMgrImpl.getInstance().requestAlarmNum(mHandler, requestUrl, map);
        mCustomProgressDialogManager.plus();
        if (!requestSuccess) {
            mCustomProgressDialogManager.decrease();
        }
    }

    private void initView()
    {
        mContext = this;

        deviceAlarmLayout= (RelativeLayout) findViewById(R.id.rl_device_alarm);
        deviceAlarmLayout.setOnClickListener(this);
        importerAlarmNum = (TextView) findViewById(R.id.tv_importer_alarm_num);
        normalAlarmNum = (TextView) findViewById(R.id.tv_normal_alarm_num);
        noticeAlarmNum = (TextView) findViewById(R.id.tv_notice_alarm_num);
        mTvTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mIvBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mRelativeLayoutTop = (RelativeLayout) findViewById(R.id.id_top);
        mZInputEle = (TextView) findViewById(R.id.btn_zinput);
        mJInputEle = (TextView) findViewById(R.id.btn_jinput);
        mZInputEle.setOnClickListener(this);
        mJInputEle.setOnClickListener(this);
        mInvertDatas = new ArrayList<InfoEntity>();
        // The cast requires the button's background to be a GradientDrawable.
        mLeftDrawable = (GradientDrawable) mZInputEle.getBackground();
        swithControl(true);
    }

    private void swithControl(boolean isZInput)
    {
        showInput = isZInput;
        // 5 dp converted to pixels; at a display density of 2.0 this gives r = 10.
        int r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                .getDisplayMetrics());
        if (isZInput)
        {
            // setCornerRadii takes x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so this rounds only the left corners for the left-hand button.
            mLeftDrawable.setCornerRadii(new float[] {
                    r, r, 0, 0, 0, 0, r, r
            });
            mZInputEle.setBackground(mLeftDrawable);
            mZInputEle.setTextColor(Color.WHITE);
            mJInputEle.setBackground(null);
            if (mSourceType == GlobalConstants.SourceType.pr)
            {
                mJInputEle.setTextColor(getResources().getColor(R.color.person_bg));
            }
            else
            {
                mJInputEle.setTextColor(Color.parseColor("#1e88e5"));
            }
        }
        else
        {
            // Rounds only the right corners, to match the drawable's new place on the right-hand
            // button.
            mLeftDrawable.setCornerRadii(new float[] {
                    0, 0, r, r, r, r, 0, 0
            });
            mZInputEle.setBackground(null);
            if (mSourceType == GlobalConstants.SourceType.pr)
            {
                mZInputEle.setTextColor(getResources().getColor(R.color.person_bg));
            }
            else
            {
                mZInputEle.setTextColor(Color.parseColor("#1e88e5"));
            }
            mJInputEle.setBackground(mLeftDrawable);
            mJInputEle.setTextColor(Color.WHITE);
        }
    }

    private void initData()
    {
        Intent intent;
        NewStationInverterInfo stationInverterInfo;

        intent = getIntent();
        if (null != intent)
        {
            // Read under the same name as KEY_STATION_INVERTER_INFO; this extra must be present,
            // since its fields are used straight away.
            stationInverterInfo = (NewStationInverterInfo) intent.getSerializableExtra("stationInverterInfo");
            mTvTitle.setText(stationInverterInfo.getInverterName());
            esnCode = stationInverterInfo.getEsnCode();
            requestUrl = intent.getStringExtra("stationIp");
            inverterId = stationInverterInfo.getInverterId();
            stationId = stationInverterInfo.getsId();

            // Reset so the map holds only stationId before onResume adds inverterId.
            map.clear();
            map.put("stationId",stationId);

            pvList = stationInverterInfo.getPvList();
            mSourceType = (GlobalConstants.SourceType) intent.getSerializableExtra("sourceType");
        }
        mIvBack.setOnClickListener(this);
        // Until a reply arrives, every reading shows the invalid-value text; only the serial
        // number is already known from the intent.
        String ins = getResources().getString(R.string.invalid_value);
        InfoEntity item = new InfoEntity(R.string.out_power, ins);
        InfoEntity item1 = new InfoEntity(R.string.mppt_power, ins);
        InfoEntity item2 = new InfoEntity(R.string.power_factor, ins);
        InfoEntity item3 = new InfoEntity(R.string.elec_freq, ins);
        InfoEntity item4 = new InfoEntity(R.string.efficiency, ins);
        InfoEntity item5 = new InfoEntity(R.string.esn, esnCode);
        if (mInvertDatas == null)
        {
            mInvertDatas = new ArrayList<NewInverterDetailActivity.InfoEntity>();
        }
        // This order sets the grid layout: serial number first, then efficiency, frequency, power
        // factor, input power and output power; fillDataToUi keeps the same order.
        mInvertDatas.clear();
        mInvertDatas.add(item5);
        mInvertDatas.add(item4);
        mInvertDatas.add(item3);
        mInvertDatas.add(item2);
        mInvertDatas.add(item1);
        mInvertDatas.add(item);
    }

    private void changeColor()
    {
        // A 1 dp stroke in pixels, used to redraw the switch container's border in the pr colour.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                .getDisplayMetrics());
        ((GradientDrawable) (findViewById(R.id.switch_container).getBackground())).setStroke(px,
                getResources().getColor(R.color.person_bg));
        // Recolours the shared toggle drawable, so whichever button is selected takes the pr
        // colour.
        mLeftDrawable.setColor(getResources().getColor(R.color.person_bg));
        ((TextView) findViewById(R.id.invertI))
                .setTextColor(getResources().getColor(R.color.person_bg));
        ((TextView) findViewById(R.id.invertU))
                .setTextColor(getResources().getColor(R.color.person_bg));
        ((TextView) findViewById(R.id.invertPower))
                .setTextColor(getResources().getColor(R.color.person_bg));
        mRelativeLayoutTop.setBackgroundResource(R.color.top_bg);
        findViewById(R.id.gap1).setBackgroundResource(R.color.person_bg);
        findViewById(R.id.gap2).setBackgroundResource(R.color.person_bg);
    }

    /**
     * 填充数据到界面上
     */
    private void fillDataToUi(PlantInverterInfo stationInverterInfo)
    {
        InfoEntity item;
        InfoEntity item1;
        InfoEntity item2;
        InfoEntity item3;
        InfoEntity item4;
        InfoEntity item5;

        String hzUnit = getResources().getString(R.string.Hz);

        // Output and input power go through Utils.handlePowerUnit6; the other readings use two
        // decimals with thousands grouping, with the Hz string added to frequency and % added to
        // efficiency.
        item = new InfoEntity(R.string.out_power, Utils.handlePowerUnit6(stationInverterInfo
                .getActivePower()));
        item1 = new InfoEntity(R.string.mppt_power, Utils.handlePowerUnit6(stationInverterInfo
                .getInputPower()));
        item2 = new InfoEntity(R.string.power_factor, NumberFormatPresident.numberFormat(
                stationInverterInfo.getPowerFactor(), "###,##0.00"));
        item3 = new InfoEntity(R.string.elec_freq, NumberFormatPresident.numberFormat(
                stationInverterInfo.getGridFrequency(), "###,##0.00", hzUnit));
        item4 = new InfoEntity(R.string.efficiency, NumberFormatPresident.numberFormat(
                stationInverterInfo.getEfficiency(), "###,##0.00", "%"));
        item5 = new InfoEntity(R.string.esn, esnCode);

        if (mInvertDatas == null)
        {
            mInvertDatas = new ArrayList<NewInverterDetailActivity.InfoEntity>();
        }
        mInvertDatas.clear();
        mInvertDatas.add(item5);
        mInvertDatas.add(item4);
        mInvertDatas.add(item3);
        mInvertDatas.add(item2);
        mInvertDatas.add(item1);
        mInvertDatas.add(item);
        mInvertGridAdapter.notifyDataSetChanged();
        // 投入
        if (mInvertItems == null)
        {
            mInvertItems = new ArrayList<NewInverterDetailActivity.InverterItem>();
        }
        mInvertItems.clear();
        // Builds one row for each configured string whose index is below 15; index counts from 1,
        // so index 3 reads element 2 of the current, voltage and power arrays.
        for (int i = 0; i < pvList.size(); i++)
        {
            if (pvList.get(i).index < 15)
            {
                InverterItem item6 = new InverterItem();
                item6.name = pvList.get(i).pvName;
                item6.I = NumberFormatPresident.numberFormat(
                        stationInverterInfo.getPVxxI()[pvList.get(i).index - 1], "###,##0.00");
                item6.U = NumberFormatPresident.numberFormat(
                        stationInverterInfo.getPVxxU()[pvList.get(i).index - 1], "###,##0.00");
                item6.power = NumberFormatPresident.numberFormat(
                        stationInverterInfo.getPVxxP()[pvList.get(i).index - 1], "###,##0.00");
                mInvertItems.add(item6);
            }
        }
        mItemAdapter.setmDatas(mInvertItems);
        // 交流
        InverterItem item7 = new InverterItem();
        // The AC rows take their names from string resources and their values from the per-phase
        // current, voltage and power getters.
        item7.name = getResources().getString(R.string.a_xiang);
        item7.I = NumberFormatPresident.numberFormat(stationInverterInfo.getIa(), "###,##0.00");
        item7.U = NumberFormatPresident.numberFormat(stationInverterInfo.getUa(), "###,##0.00");
        item7.power = NumberFormatPresident.numberFormat(stationInverterInfo.getPa(), "###,##0.00");

        InverterItem item8 = new InverterItem();
        item8.name = getResources().getString(R.string.b_xiang);
        item8.I = NumberFormatPresident.numberFormat(stationInverterInfo.getIb(), "###,##0.00");
        item8.U = NumberFormatPresident.numberFormat(stationInverterInfo.getUb(), "###,##0.00");
        item8.power = NumberFormatPresident.numberFormat(stationInverterInfo.getPb(), "###,##0.00");

        InverterItem item9 = new InverterItem();
        item9.name = getResources().getString(R.string.c_xiang);
        item9.I = NumberFormatPresident.numberFormat(stationInverterInfo.getIc(), "###,##0.00");
        item9.U = NumberFormatPresident.numberFormat(stationInverterInfo.getUc(), "###,##0.00");
        item9.power = NumberFormatPresident.numberFormat(stationInverterInfo.getPc(), "###,##0.00");
        if (mXitems == null)
        {
            mXitems = new ArrayList<NewInverterDetailActivity.InverterItem>();
        }
        mXitems.clear();
        mXitems.add(item7);
        mXitems.add(item8);
        mXitems.add(item9);

        // Rebinds whichever list the toggle currently selects, so new data never changes the
        // user's view.
        if (showInput)
        {
            mItemAdapter.setmDatas(mInvertItems);
        }
        else
        {
            mItemAdapter.setmDatas(mXitems);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Utils.umengOnPause(this);
    }

    /**
     * Reads mInvertDatas directly, so after its contents are replaced notifyDataSetChanged must be
     * called, as fillDataToUi does.
     */
    private class InvertGridAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mInvertDatas.size();
        }

        @Override
        public Object getItem(int poisition)
        {
            return mInvertDatas.get(poisition);
        }

        @Override
        public long getItemId(int poisition)
        {
            return poisition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(NewInverterDetailActivity.this).inflate(
                        R.layout.hh_invert_info, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.info_name);
            TextView value = (TextView) convertView.findViewById(R.id.info_value);
            name.setText(mInvertDatas.get(position).name);
            value.setText(mInvertDatas.get(position).value);
            // Only the pr theme sets a background here; since mSourceType is assigned only in
            // initData, recycled views keep a consistent colour.
            if (mSourceType == GlobalConstants.SourceType.pr)
            {
                convertView.setBackgroundResource(R.color.person_bg);
            }
            return convertView;
        }
    }

    /**
     * Label and value text for one cell of the summary grid.
     */
    private class InfoEntity
    {
        String name;

        String value;

        public InfoEntity(String name, String value)
        {
            this.name = name;
            this.value = value;
        }

        /**
         * Looks up the label from a string resource through mContext, so it needs initView to have
         * run.
         */
        public InfoEntity(int redId, String value)
        {
            this.name = mContext.getResources().getString(redId);
            this.value = value;
        }
    }

    /**
     * One row of the detail list: a name plus current, voltage and power, already formatted as
     * text.
     */
    private class InverterItem
    {
        public String name;

        public String I;

        public String U;

        public String power;
    }

    /**
     * Shows the list it was last given and holds the caller's list itself, so clearing and
     * refilling mInvertItems or mXitems changes what it shows.
     */
    private class ItemAdapter extends BaseAdapter
    {
        private List<InverterItem> mDatas;

        public ItemAdapter(List<InverterItem> datas)
        {
            this.mDatas = datas;
        }

        public void setmDatas(List<NewInverterDetailActivity.InverterItem> datas)
        {
            this.mDatas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            // A null list counts as zero rows, which covers the time before the first reply.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int i)
        {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(NewInverterDetailActivity.this).inflate(
                        R.layout.hh_invert_item, parent, false);
            }
            TextView tv_name = (TextView) convertView.findViewById(R.id.name);
            TextView tv_u = (TextView) convertView.findViewById(R.id.invertU);
            TextView tv_i = (TextView) convertView.findViewById(R.id.invertI);
            TextView tv_power = (TextView) convertView.findViewById(R.id.invertPower);
            tv_name.setText(mDatas.get(position).name);
            tv_u.setText(mDatas.get(position).U);
            tv_i.setText(mDatas.get(position).I);
            tv_power.setText(mDatas.get(position).power);
            return convertView;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case com.huadian.wind.R.id.back:
            finish();
            break;
        // Each toggle swaps the button styling and the list together; before the first reply the
        // chosen list may still be null, and the list then shows empty.
        case R.id.btn_zinput:
            swithControl(true);
            mItemAdapter.setmDatas(mInvertItems);
            break;
        case R.id.btn_jinput:
            swithControl(false);
            mItemAdapter.setmDatas(mXitems);
            break;
            // Opens the alarm list for this inverter and passes on the station, address and source
            // type this screen received.
            case R.id.rl_device_alarm:
                LocalData.getInstance().setIs630Node(false);
                Intent intent = new Intent(this, AlarmmgrListActivity.class);
                intent.putExtra("ISFROMHOUSHOLD", true);
                intent.putExtra("stationId", stationId);
                intent.putExtra("stationIp", requestUrl);
                intent.putExtra("inverterId", inverterId);
                intent.putExtra("warningFlag", 200);
                // Falls back to the ts source type when the intent carried none.
                intent.putExtra("sourceType", mSourceType == null ? GlobalConstants.SourceType.ts : mSourceType);
                startActivity(intent);
                break;

        default:
            break;
        }
    }
}
