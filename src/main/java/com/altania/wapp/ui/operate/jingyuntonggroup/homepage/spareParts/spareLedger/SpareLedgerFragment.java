/*
 * Shows a paged spare-parts ledger as a two-part table. A fixed left list and a horizontally
 * scrolling data list receive the same rows, and each list copies the other's scroll. Every load
 * (radio filter, type name, becoming visible in the pager, pull-to-refresh, load-more) goes
 * through getLedgerList. When no station ids are known yet, getLedgerList fetches the station list
 * first, and that reply builds a comma-joined id string and requests page 1. All replies land in
 * mHandler, which replaces or appends rows according to the shared page field, then ends the pull
 * indicator and lowers the progress counter. Row images are downloaded into a directory prepared
 * at start-up and are shown only while the image view still carries that row's id.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareLedger;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ImageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.Utils;
import com.altania.wapp.ui.common.customview.MyHorizontalScrollView;
import com.altania.wapp.ui.common.picker.RMIStationInfo;
import com.altania.wapp.ui.operate.jingyuntonggroup.JytBaseFragment;
import com.altania.wapp.ui.operate.xiexingroup.PtrHorizontalClassicFrameLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SpareLedgerFragment extends JytBaseFragment implements View.OnClickListener {
    private static final String TAG = SpareLedgerFragment.class.getSimpleName();

    private RadioGroup rg;

    private MyHorizontalScrollView hscTitle;
    private MyHorizontalScrollView hscData;

    private RecyclerView rcvFixed;
    private BaseQuickAdapter<SpareLedgerInfo.ListInfoBean, BaseViewHolder> adapterFixed;

    private RecyclerView rcvScroll;
    private BaseQuickAdapter<SpareLedgerInfo.ListInfoBean, BaseViewHolder> adapterScroll;

    /**
     * Current 1-based page. Every filter change resets it to 1 and load-more increments it.
     * mHandler reads its value when the reply arrives, not the value sent with the request, to
     * choose between replace and append.
     */
    private int page;

    private RelativeLayout rlPtrPullMain;
    private PtrHorizontalClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;

    private String typeName;
    /**
     * Sent as the status request parameter: "-1" by default and for any unmatched radio id, "1" or
     * "2" from the two named radio buttons.
     */
    private String status = "-1";
    /**
     * Comma-separated station ids. While null or empty, any ledger load turns into a station-list
     * request.
     */
    private String sIds;

    public static SpareLedgerFragment newInstance(Bundle args) {
        SpareLedgerFragment fragment = new SpareLedgerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spare_ledger;
    }

    @Override
    protected void initViewAndData(View contentView) {
        // initTable must run before any load, because mHandler and showEmptyTable touch both
        // adapters and ptrFrameLayout. dirPath stays null until setSavePath runs.
        initRadioGroup();
        initTable();
        initNetworkRequest();
        setSavePath();
    }

    private void initRadioGroup() {
        rg = (RadioGroup) findViewById(R.id.rg_spare_ledger);
        // The radio group is optional in the layout, so the filter is wired only when it exists.
        if (rg != null) {
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rb_normal:
                            status = "1";
                            break;

                        case R.id.rb_low:
                            status = "2";
                            break;

                        default:
                            status = "-1";
                            break;
                    }
                    // A filter change restarts at page 1, so the reply replaces the table instead
                    // of appending to it.
                    page = 1;
                    getLedgerList(page);
                }
            });
        }
    }

    private void initTable() {
        hscTitle = (MyHorizontalScrollView) findViewById(R.id.hsc_spare_parts_title);
        hscData = (MyHorizontalScrollView) findViewById(R.id.hsc_spare_parts_data);
        hscData.setmView(hscTitle);
        hscTitle.setmView(hscData);

        rcvFixed = (RecyclerView) findViewById(R.id.rcv_spare_parts_fixed);
        rcvFixed.setLayoutManager(new LinearLayoutManager(mContext));
        adapterFixed = new BaseQuickAdapter<SpareLedgerInfo.ListInfoBean, BaseViewHolder>
                (R.layout.fragment_spare_ledger_item_fixed) {

            @Override
            protected void convert(BaseViewHolder viewHolder, SpareLedgerInfo.ListInfoBean item) {

            }
        };
        rcvFixed.setAdapter(adapterFixed);

        rcvScroll = (RecyclerView) findViewById(R.id.rcv_spare_parts_scroll);
        rcvScroll.setLayoutManager(new LinearLayoutManager(mContext));
        adapterScroll = new BaseQuickAdapter<SpareLedgerInfo.ListInfoBean, BaseViewHolder>
                (R.layout.fragment_spare_ledger_item_scroll) {

            @Override
            protected void convert(BaseViewHolder viewHolder, SpareLedgerInfo.ListInfoBean item) {
                // The bound holder may be a recycled one, so the placeholder is reset and the row
                // id is stored as the tag before the download starts.
                viewHolder.setGone(R.id.v_line, true);
                ImageView iv = viewHolder.getView(R.id.iv_ledger);
                if (iv != null) {
                    iv.setImageResource(R.drawable.bg_no_pic);
                    iv.setTag(item.getId());
                    addPicture(iv, item);
                }
                viewHolder.setText(R.id.tv_number, item.getSpare().getCode());
                viewHolder.setText(R.id.tv_mu_device_name, item.getSpare().getParentDeviceName());
                viewHolder.setText(R.id.tv_mu_device_code, item.getSpare().getParentDeviceModel());
                viewHolder.setText(com.huadian.wind.R.id.tv_name, item.getSpare().getName());
                viewHolder.setText(R.id.tv_model_number, item.getSpare().getModel());
                viewHolder.setText(R.id.tv_count_unit, item.getSpare().getUnit());

                viewHolder.setText(R.id.tv_number_available, String.valueOf(item.getAvailableStock()));
                viewHolder.setText(R.id.tv_export, String.valueOf(item.getCallOutCount()));
                viewHolder.setText(R.id.tv_self_sue, String.valueOf(item.getSelfUseCount()));
                viewHolder.setText(R.id.tv_scrapped, String.valueOf(item.getScrapCount()));

                viewHolder.setText(R.id.tv_exporting, String.valueOf(item.getOutOfStock()));
                viewHolder.setText(R.id.tv_fixing, String.valueOf(item.getRepairCount()));
                viewHolder.setText(R.id.tv_entrance_number, String.valueOf(item.getWarehousing()));
                viewHolder.setText(R.id.tv_safty_number, String.valueOf(item.getSafetyStock()));
                // Low stock is strictly below safety stock. For example, available 3 with safety 5
                // shows "过低" in red (#f5212d), while available 5 with safety 5 shows "正常" in dark
                // grey.
                viewHolder.setText(R.id.tv_inventory_status, item.getAvailableStock() < item.getSafetyStock() ? "过低" : "正常");
                viewHolder.setTextColor(R.id.tv_inventory_status, Color.parseColor(item.getAvailableStock() < item.getSafetyStock() ? "#f5212d" : "#333333"));
                viewHolder.setText(R.id.tv_station_belong, item.getSname());
                // Only 0 shows "否"; any other value shows "是".
                viewHolder.setText(R.id.tv_app_forewarning, item.getSendApp() == 0 ? "否" : "是");
            }
        };
        rcvScroll.setAdapter(adapterScroll);
        rcvFixed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolls are forwarded only while this list is dragging or settling. The target
                // list stays idle during scrollBy, so its own listener does not echo the scroll
                // back and no endless loop arises.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    rcvScroll.scrollBy(dx, dy);
                }
            }
        });
        rcvScroll.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    rcvFixed.scrollBy(dx, dy);
                }
            }
        });

        rlPtrPullMain = (RelativeLayout) findViewById(R.id.rl_ptr_pull_main);
        ptrFrameLayout = (PtrHorizontalClassicFrameLayout) findViewById(R.id.ptr_frame);

        mPtrClassicHeader = new PtrClassicDefaultHeader(mContext);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);

        //做footerview.
        mPtrClassicFooter = new PtrClassicDefaultFooter(mContext);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        // False keeps pull gestures active even when the finger also moves sideways, which the
        // horizontally scrolling table needs.
        ptrFrameLayout.disableWhenHorizontalMove(false);
        // BOTH enables the header for pull-down refresh and the footer for pull-up load-more.
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both lists move together, so the fixed list's position decides for the whole
                // table whether a pull can start.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rcvFixed, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, rcvFixed, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Because page becomes greater than 1, mHandler appends this reply's rows to the
                // existing ones.
                page++;
                getLedgerList(page);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getLedgerList(page);
            }
        });
    }

    /**
     * Showing the empty view also clears both adapters, so no stale rows remain beneath it.
     */
    private void showEmptyTable(boolean show) {
        if (show) {
            findViewById(R.id.ll_nx_common_empty_view).setVisibility(View.VISIBLE);
            adapterFixed.setNewData(null);
            adapterScroll.setNewData(null);
        } else {
            findViewById(R.id.ll_nx_common_empty_view).setVisibility(View.GONE);
        }
    }

    @Override
    protected void fragmentVisibleInViewPager() {
        // The table reloads from page 1 each time the pager makes this fragment visible.
        super.fragmentVisibleInViewPager();
        page = 1;
        getLedgerList(page);
    }

    /**
     * 类型名称改变时，重新加载第一页
     *
     * @param typeName 类型名称
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
        page = 1;
        getLedgerList(page);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage updates views on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 台账列表返回
                case 3010:
                    if (msg.obj instanceof SpareLedgerInfo) {
                        SpareLedgerInfo bean = (SpareLedgerInfo) msg.obj;
                        // An empty or missing list on page 1 clears the table and shows the empty
                        // view. On a later page, the loaded rows stay and the empty view is
                        // hidden.
                        if (bean.getListInfo() != null && bean.getListInfo().size() > 0) {
                            if (page == 1) {
                                adapterFixed.setNewData(bean.getListInfo());
                                adapterScroll.setNewData(bean.getListInfo());
                            } else {
                                adapterFixed.addData(bean.getListInfo());
                                adapterScroll.addData(bean.getListInfo());
                            }
                            showEmptyTable(false);
                        } else {
                            showEmptyTable(page == 1);
                        }
                    }
                    break;

                // 电站列表返回
                case 3020:
                    if (msg.obj instanceof RMIStationInfo) {
                        RMIStationInfo stationInfo = (RMIStationInfo) msg.obj;
                        if (stationInfo.getList() != null && stationInfo.getList().size() > 0) {
                            List<RMIStationInfo.ListBean> list = stationInfo.getList();
                            StringBuilder sBuffer = new StringBuilder();
                            for (RMIStationInfo.ListBean bean : list) {
                                // Blank station ids are skipped. Each kept id gets a leading
                                // comma, so ids a, blank, b give ",a,b", which becomes "a,b" after
                                // the first character is dropped.
                                if (TextUtils.isEmpty(bean.getSid())) {
                                    continue;
                                }
                                sBuffer.append(',');
                                sBuffer.append(bean.getSid());
                            }
                            sIds = sBuffer.toString();
                            // If no station had a non-empty id, sIds ends up empty, no ledger
                            // request is sent, and the next load asks for stations again.
                            if (!TextUtils.isEmpty(sIds) && sIds.startsWith(",")) {
                                sIds = sIds.substring(1);
                                page = 1;
                                getLedgerList(page);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            // These run for every message, including unknown codes, so the pull indicator always
            // settles and the counter drops once per reply, matching the plus() made before each
            // request.
            ptrFrameLayout.refreshComplete();
            mCustomProgressDialogManager.decrease();
        }
    };

    private void getOwnStation() {
        // The dialog manager keeps a count of pending requests. A false return from
        // requestGroupKpi undoes this plus() straight away, so the count stays balanced.
        mCustomProgressDialogManager.show();
        mCustomProgressDialogManager.plus();
        HashMap<String, Object> map = new HashMap<>();
        map.put("token720", "");
        map.put("page", 1);
        // A page size of 10000 with page 1 asks for the whole station list in a single reply.
        map.put("pageSize", 10000);
        map.put("sortorder", "asc");
        map.put("sortname", "orderNo");
        if (!mGroupKpiProvider.requestGroupKpi(GroupReqType.LIST_POWER_STATION, mHandler, url, map)) {
            mCustomProgressDialogManager.decrease();
        }
    }

    private void getLedgerList(int page) {
        // Without station ids the requested page is dropped: the station reply later restarts the
        // ledger at page 1.
        if (TextUtils.isEmpty(sIds)) {
            getOwnStation();
            return;
        }

        mCustomProgressDialogManager.show();
        mCustomProgressDialogManager.plus();
        HashMap<String, Object> map = new HashMap<>();
        map.put("token720", "");
        map.put("page", page);
        // Ledger pages hold 10 rows, and load-more asks for the next 10.
        map.put("pageSize", 10);
        map.put("sortType", "");
        map.put("sortColumn", "");
        map.put("status", status);
        // typeName is left out of the request entirely when null or empty, rather than sent blank.
        if (!TextUtils.isEmpty(typeName)) {
            map.put("typeName", typeName);
        }
        map.put("sid", sIds);
        if (!mGroupKpiProvider.requestGroupKpi(GroupReqType.FIND_LEDGERS, mHandler, url, map)) {
            mCustomProgressDialogManager.decrease();
        }
    }

    private String dirPath;

    private int pictureSeq;

    /**
     * 设置文件的保存路径
     */
    private void setSavePath() {
        // External storage is used when mounted, otherwise the app cache directory, and the same
        // nested subfolders are appended to either root.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            dirPath = mContext.getCacheDir().getAbsolutePath();
        }
        dirPath = dirPath + File.separator + "FusionSolar" + File.separator + "Picture" + File.separator + "WareHousing";
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 根据备件的图片地址下载图片并展示
     *
     * @param iv   展示图片的控件
     * @param item 台账条目
     */
    private void addPicture(final ImageView iv, final SpareLedgerInfo.ListInfoBean item) {
        // A spare without an image path keeps the placeholder set during binding.
        if (TextUtils.isEmpty(item.getSpare().getImage())) {
            return;
        }

        String url = SvrVarietyLocalData.getInstance().getGroupIP() + "/fileCommon/getImage?url="
                + item.getSpare().getImage();
        GetBuilder getBuilder = OkHttpUtils.get().url(url);
        NetRequest.getInstance().configerHeader(getBuilder);
        // Each download gets a file named by the current time in milliseconds and a running count.
        getBuilder.tag(url).build().execute(new FileCallBack(dirPath, System.currentTimeMillis() + "_" + (pictureSeq++) + ".jpg") {
            @Override
            public void onError(Call call, Exception e, int id) {
                // 下载失败时保留默认图片
            }

            @Override
            public void onResponse(File response, int id) {
                if (response != null) {
                    // 控件可能已被复用，只在仍对应该条目时设置图片
                    if (iv.getTag() instanceof Integer && ((Integer) iv.getTag()).intValue() == item.getId()) {
                        // The file is decoded and scaled to 144 by 84 pixels before display. The
                        // downloaded file stays on disk until clearCache runs.
                        Bitmap bitmap = ImageUtils.compressByScale(ImageUtils.getBitmap(response), 144, 84);
                        iv.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    public void clearCache() {
        // Removes the whole download directory built by setSavePath, including every image saved
        // under it.
        Utils.deleteDictionary(dirPath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
