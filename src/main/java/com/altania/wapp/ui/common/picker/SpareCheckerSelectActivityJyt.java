/*
 * Shows a single-choice list of store keepers for the station id passed in under "sId", and
 * returns the chosen keeper to the caller. handleIntent stores the id. initViewAndData builds the
 * list and sends one request through the inherited group KPI provider, and the reply on mHandler
 * fills StationPickerAdapter. Clicks toggle one row at a time and record it in singleStation,
 * which submit puts into the result intent.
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

import java.util.HashMap;

/**
 * 单选的指定人员选择器.
 *获取库管人员列表
 */
public class SpareCheckerSelectActivityJyt extends JytBaseActivity implements View.OnClickListener {
    private static final String TAG = SpareCheckerSelectActivityJyt.class.getSimpleName();

    private Context mSuperContext;

    private RecyclerView rcv;
    private StationPickerAdapter pickerAdapter;

    private TextView tvMemverTitle;
    private TextView tvSelectedStation;

    private OnSinglePersonSelect onSinglePersonSelect;
    
    private String sid;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // May be null or empty, in which case requetStation sends nothing.
        sid = intent.getStringExtra("sId");
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        mSuperContext = this;

        initRecyclerView();
        initNetworkRequest();
        initElse();
        // Runs after the adapter exists, because the reply writes straight into pickerAdapter.
        requetStation();
    }

    private void initRecyclerView() {
        rcv = (RecyclerView) findViewById(R.id.rcv_personnal);

        pickerAdapter = new StationPickerAdapter();

        pickerAdapter.bindToRecyclerView(rcv);
        pickerAdapter.setHeaderFooterEmpty(true, true);
        pickerAdapter.setEmptyView(R.layout.common_empty_view, rcv);

        tvSelectedStation = (TextView) findViewById(R.id.tv_current_personal);
        if (tvSelectedStation != null) {
            pickerAdapter.setOnSinglePersonSelect(new OnSinglePersonSelect() {
                @Override
                public void selectWho(StoreKeeper.ListBean personSelectBean) {
                    // Shows the name while the row is selected, and clears the text when the same
                    // row is clicked off.
                    tvSelectedStation.setText(personSelectBean.isSelected() ? personSelectBean.getSname() : null);
                }
            });
        }
    }
    private void initElse() {
        ivBack.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);

        tvTitle.setText("选择人员");
    }

    /**
     * Created during construction on the activity's thread, so the reply is handled there and may
     * update the list directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 库管人员列表
                case 3006:
                    // Only a StoreKeeper payload refreshes the list; any other payload under this
                    // code is ignored.
                    if (msg.obj instanceof StoreKeeper) {
                        StoreKeeper obj = (StoreKeeper)msg.obj;
                        pickerAdapter.setNewData(obj.getList());
                    }
                    break;

                default:
                    break;
            }

            // Runs for every message, so the dialog is dismissed even when the payload is not
            // used.
            mCustomProgressDialogManager.dismiss();
        }
    };


    private void requetStation() {
        HashMap map = new HashMap<>();

        // Without an id no request goes out and no dialog is shown, so the list stays on its empty
        // view.
        if (!TextUtils.isEmpty(sid)) {
            map.put("sid",sid);
            map.put("token720","");
            mGroupKpiProvider.requestGroupKpi( GroupReqType.GET_STORE_KEEPER,mHandler,url,map);
            mCustomProgressDialogManager.show();
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.huadian.wind.R.id.back) {
            finish();
        } else if (id == R.id.tv_submit) {
            Intent intent = new Intent();
            // Holds the selected keeper, or null if none is selected. The caller reads it under
            // the key "person".
            intent.putExtra("person", pickerAdapter.getSingleStation());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_person_picker;
    }

    public interface OnSinglePersonSelect {
        void selectWho(StoreKeeper.ListBean personSelectBean);
    }

    /**
     * 人员选择和展示的Adapter（单选）
     */
    public class StationPickerAdapter extends BaseQuickAdapter<StoreKeeper.ListBean, BaseViewHolder> {

        /**
         * Fixed false here, so every click takes the single-choice branch.
         */
        private boolean isMultiSelectable = false;// 是否是多选模式

        /*单选模式下用于记录最后一次选择的人员的position，以便重置上一个选择项*/
        private int lastCheckPosition;
        private StoreKeeper.ListBean singleStation;

        StationPickerAdapter() {
            super(R.layout.activity_common_person_picker_item, null);


            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                    if (!isMultiSelectable) {
                        getData().get(position).swtichSelected();
                        // Adapter positions count any header rows, so the data index is shifted
                        // before notifying.
                        notifyItemChanged(adapter.getHeaderLayoutCount() + position);
                        // 单选把上一个选择项重置。
                        if (lastCheckPosition != position) {
                            // Clears the previously clicked row, using the index saved from the
                            // last click on the list that requetStation loaded.
                            getData().get(lastCheckPosition).setSelected(false);
                            notifyItemChanged(lastCheckPosition + adapter.getHeaderLayoutCount());
                        }

                        if (onSinglePersonSelect != null) {
                            onSinglePersonSelect.selectWho(getData().get(position));


                            // Example: clicking row 2 selects it, so singleStation becomes row 2.
                            // Clicking row 2 again deselects it, and singleStation becomes null.
                            singleStation = getData().get(position).isSelected() ? getData().get(position) : null;
                        }

                        lastCheckPosition = position;
                    }
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, StoreKeeper.ListBean item) {
            helper.setChecked(R.id.cb,item.isSelected());

            helper.setText(R.id.cb,item.getUserName());

            String sname = item.getUserName();
            // The label is the last two characters of the user name. Example: "ABCD" gives i = 2,
            // so the label is "CD".
            int i = sname.length() > 1 ? item.getUserName().length() - 2 : item.getUserName().length();
            helper.setText(R.id.label_name, sname.substring(i));
        }

        private void setOnSinglePersonSelect(OnSinglePersonSelect listener) {
            SpareCheckerSelectActivityJyt.this.onSinglePersonSelect = listener;

        }


        public StoreKeeper.ListBean getSingleStation() {
            return singleStation;
        }

    }

}
