/*
 * Lets the user pick one plant worker from a list passed in the launching Intent, narrow it by a
 * name search, and return the choice as the activity result. onCreate reads the worker list and
 * the current selection key from the Intent, copies the list into searchList, and wires up the
 * list, search view and buttons. onResume and every search then push searchList plus that key into
 * WorkerListAdapter. Tapping a row's qualification button routes through showQualPopupWindow,
 * which turns the comma-separated paths into full image URLs and shows them in a
 * WorkerQualPopupWindow anchored to the button. Tapping a row finishes with RESULT_OK and that
 * worker's details.
 */
package com.altania.wapp.ui.maintain.defects.picker.worker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.ticketmgr.bean.PlantWorker;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CustomSearchview;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人员界面
 */
public class WorkerPickerActivity extends Activity implements View.OnClickListener {

    /**
     * Selection key from the Intent; passed unchanged to the adapter so the earlier choice shows
     * as checked.
     */
    private String selectName, selectUserName;
    /**
     * totalList is the full list from the Intent and is never filtered; searchList is the shown
     * subset, refilled in place by each search.
     */
    private List<PlantWorker> totalList, searchList = new ArrayList<>();
    private ListView lvWorkerList;
    private String mUserregistesite, loginType;
    private ImageView ivBack;
    private TextView tvTitle, tvEmpty, tvCancelSearch;
    private WorkerListAdapter adapter;
    private RelativeLayout llEmpty;
    private CustomSearchview mCustomSearchview;
    private WorkerQualPopupWindow popupWindow;
    private List<Bitmap> mBitmaps = new ArrayList<>();
    private List<String> mUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_worker_picker);

        loginType = LocalData.getInstance().getLoginType();
        selectName = getIntent().getStringExtra("selectName");
        selectUserName = getIntent().getStringExtra("userName");
        mUserregistesite = getIntent().getStringExtra("mUserregistesite");
        totalList = (List<PlantWorker>) getIntent().getSerializableExtra("workerList");
        // Starts with every worker shown; the adapter receives this list in onResume, which runs
        // after onCreate.
        searchList.addAll(totalList);

        adapter = new WorkerListAdapter(this);

        llEmpty = (RelativeLayout) findViewById(R.id.ll_empty);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvEmpty.setText(getResources().getString(R.string.no_data));

        ivBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        tvTitle.setText(getIntent().getStringExtra("title"));

        lvWorkerList = (ListView) findViewById(R.id.lv_worker_list);
        lvWorkerList.setAdapter(adapter);
        lvWorkerList.setOnItemClickListener(workerListListener);
        lvWorkerList.setEmptyView(llEmpty);

        lvWorkerList.getFirstVisiblePosition();

        mCustomSearchview = (CustomSearchview) findViewById(R.id.search_view);
        mCustomSearchview.setOnICustomSearchListener(new CustomSearchview.ICustomSearchListener() {
            @Override
            public void onSearch(String str) {
                onSearchQuery(str);
            }
        });
        mCustomSearchview.setHint("请输入用户姓名");

        tvCancelSearch = (TextView) findViewById(R.id.tv_cancel_search);
        tvCancelSearch.setOnClickListener(this);
    }

    /**
     * Rebuilds searchList as the workers whose name contains str, case-sensitive and in original
     * order. An empty str matches every non-null name, which is how cancel restores the full list.
     * Workers with a null name never appear in a result.
     */
    private void onSearchQuery(String str) {
        searchList.clear();
        if (totalList == null) {
            return;
        }
        for (int i = 0; i < totalList.size(); i++) {
            PlantWorker temp = totalList.get(i);
            if (temp.getmName() == null) {
                continue;
            }
            if (temp.getmName().contains(str)) {
                searchList.add(temp);
            }
        }
        // The same list instance is passed each time, so the adapter sees the refilled contents
        // and redraws.
        adapter.setData(searchList, selectName, selectUserName, mUserregistesite);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.huadian.wind.R.id.back) {
            finish();
        } else if (id == R.id.tv_cancel_search) {
            // Resets the search view, then reruns the search with an empty string so every worker
            // with a name is listed again.
            mCustomSearchview.reset(this);
            onSearchQuery("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Utils.umengOnResume(this);
        /* 人员单选 */
        adapter.setData(searchList, selectName, selectUserName, mUserregistesite);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }

    /**
     * 人员listview条目监听
     */
    AdapterView.OnItemClickListener workerListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Reads the row from the adapter, so position indexes the filtered list rather than
            // totalList.
            PlantWorker worker = (PlantWorker) parent.getAdapter().getItem(position);
            Intent data = new Intent();
            data.putExtra("selectName", worker.getmName());
            // The "mName" extra is the user name and registration site joined by a slash, e.g.
            // "userA/siteA"; the site is also returned on its own.
            data.putExtra("mName", worker.getmUserName() + "/" + worker.getmUserregistesite());
            data.putExtra("mUserregistesite", worker.getmUserregistesite());
            setResult(RESULT_OK, data);
            finish();
        }
    };

    /**
     * Called by WorkerListAdapter with the split qual paths, the tapped button as anchor and the
     * worker's name.
     */
    protected void showQualPopupWindow(String[] strQuals, View parent, String name) {
        // mUrls is reused for every popup and handed to it by reference, so it is cleared before
        // being refilled.
        mUrls.clear();
        if (strQuals.length > 0) {
            for (String strQual : strQuals) {
                // 拼接url
                String baseUrl = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
                // Each path is appended to the base URL with spaces encoded as %20; other
                // characters are left as they are.
                String str = (baseUrl + strQual).replace(" ", "%20");
                mUrls.add(str);
            }

            popupWindow = new WorkerQualPopupWindow(this, mUrls, name);

            //可触摸弹出框以外的区域
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            //设置包裹内容
            popupWindow.getContentView().measure(0, 0);
            //获取popUpWindow的高度
            int popupHeight = popupWindow.getContentView().getMeasuredHeight();
            //if there is not enough room below the anchor, display the popup above it,
            //otherwise display it below.
            int[] location = new int[2];
            // location[1] is the anchor's top edge in screen pixels, which the placement check
            // compares with the screen height.
            parent.getLocationOnScreen(location);
            int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
            //计算弹出框显示位置 ，设置弹出框的背景图片
            if ((screenHeight - location[1]) < popupHeight + 100) {
                // Example: screen height 1920, anchor top 1700 and popup height 300 leave 220
                // pixels, less than 400, so the popup is drawn above with its top at 1400 and uses
                // this background instead.
                popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.white_popupwindow_down));
                popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
                        location[1] - popupHeight);
            } else {//显示在控件的下方
                // There is enough room below the anchor, so the default drop-down placement under
                // the button is used.
                popupWindow.showAsDropDown(parent);
            }
        } else {
            // Reached only for an empty path array; for example, a qual string of just "," splits
            // into no elements.
            Toast.makeText(this, R.string.no_qualification, Toast.LENGTH_LONG).show();
        }
    }

}
