/*
 * Shows a grid of ticket types with a to-do badge, and opens a ticket activity when a grid item
 * that has one is tapped. On every resume and on each pull-down refresh, it requests the logged-in
 * user's to-do tickets, passing the handler built in the constructor. That handler receives the
 * result as message 601 and stores the list size as the to-do count. It then rebuilds the grid
 * items and redraws the adapter. The pull-to-refresh spinner is ended either when the request
 * cannot be sent or when its response is parsed. Pausing asks the ticket manager to cancel its
 * tasks.
 */
package com.altania.wapp.ui.maintain2_0.ticketmgr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.maintain2_0.GridContentItem;
import com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type.Electricity2TypeActivity;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.List;

/**
 * ticketmgr main activity
 *
 */
public class TicketmgrMainActivity extends CommonBaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private static final String TAG = "TicketmgrMainActivity";

    /**
     * Used only to pad the item list so its size is a multiple of three.
     */
    private static final int GRIDVIEW_NUMCOLUMNS = 3;

    /**
     * all the init grid's
     */
    private ArrayList<GridContentItem> mElectricityTypeList;

    /**
     * the grid adapter
     */
    private TicketmgrGridAdapter mTMETAdapter;

    /**
     * the gridview
     */
    private GridView mElectricityTypeGridView;

    /**
     * Elec2TypeTicketMgrImpl
     */
    private Elec2TypeTicketMgrImpl mElec2TypeTicketMgr;

    /**
     * handler
     */
    private Handler mHandler;

    /**
     * Electricity2TypeTicket todo count
     */
    private int mElec2TypeToDoCount = 0;

    /**
     * imageview mBack
     */
    private ImageView mBack;

    /**
     * textview mTitle
     */
    private TextView mTitle;

    private Context mContext;

    private LocalData mLocalData;

    private PtrClassicFrameLayout ptrFrameLayout;

    private PtrClassicDefaultHeader mPtrClassicHeader;

    private PtrClassicDefaultFooter mPtrClassicFooter;

    public TicketmgrMainActivity() {

        // Created in the constructor, so the handler exists before onCreate and is bound to the
        // looper of the thread that constructs the activity.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 601: // todo list response of electricity type 2 tickets

                        // Only a payload of the expected result type is parsed; any other object
                        // under this code is ignored.
                        if (msg.obj instanceof Elec2TypeTicketTodoRet) {
                            Elec2TypeTicketTodoRet todoRet = (Elec2TypeTicketTodoRet) msg.obj;
                            parseElec2TypeTicketTodoRet(todoRet);
                        }
                        break;

                    default:
                        break;
                }

            }

        };

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticketmgr_main);
        mContext = TicketmgrMainActivity.this;

        // Back button trigger event.
        mBack = (ImageView) findViewById(R.id.iv_ticketmgr_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.iv_ticketmgr_title);
        mTitle.setText(getResources().getString(R.string.ticketmgr));

        mElectricityTypeGridView = (GridView) findViewById(R.id.ticketmgr_type_grid_view);
        // bind the call of listener
        mElectricityTypeGridView.setOnItemClickListener(this);

        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        // header
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        // Both pull directions are enabled, but only pull-down triggers a request.
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        mElectricityTypeGridView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, mElectricityTypeGridView,
                        footer);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Runs the same request as onResume. The spinner is ended in
                // parseElec2TypeTicketTodoRet, or in getElec2TypeTicketTodoList if sending fails.
                getElec2TypeTicketTodoList();
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // There is no further data to page in, so load-more completes at once.
                frame.refreshComplete();
            }
        });

        mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl.getInstance();
        mLocalData = LocalData.getInstance();

        mElectricityTypeList = new ArrayList<GridContentItem>();
        // The list is filled before the adapter is built. The adapter keeps this same list object,
        // so later rebuilds that clear and refill it are seen by the adapter.
        initElecTypeGridData();
        mTMETAdapter = new TicketmgrGridAdapter(mContext, mElectricityTypeList);
        mElectricityTypeGridView.setAdapter(mTMETAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // Requested on each resume, so the badge count is refreshed after returning from a ticket
        // screen.
        getElec2TypeTicketTodoList();
    }

    /**
     * Request the currently logged in user's todo list of electricity type 2 tickets
     */
    private void getElec2TypeTicketTodoList() {
        Log.i(TAG, "getElec2TypeTicketTodoList start:" + System.currentTimeMillis());
        String curUserStr = mLocalData.getLoginUserName();
        String ipAddr =
                SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_TICKET_MAN);
        Log.i(TAG, "getElec2TypeTicketTodoList url:" + ipAddr);
        // Only the user name is given; every other request field is left null or zero.
        Elec2TypeTicketTodoReq req =
                new Elec2TypeTicketTodoReq(curUserStr, null, null, 0, 0, null, null, null);
        boolean isRequestSend =
                mElec2TypeTicketMgr.getElec2TypeTicketTodoObjList(mHandler, ipAddr, req, null);
        // When the request is not sent, no response message will arrive, so the spinner must be
        // stopped here.
        if (!isRequestSend) {
            Log.i(TAG, "getElec2TypeTicketTodoObjList request failed!");
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * Handles the response of getElec2TypeTicketTodoList .
     *
     * @param todoRet the response result
     */
    private void parseElec2TypeTicketTodoRet(Elec2TypeTicketTodoRet todoRet) {
        Log.i(TAG, "getElec2TypeTicketTodoList end:" + System.currentTimeMillis());
        // The spinner is stopped before the result is checked, so it also ends on a server error.
        ptrFrameLayout.refreshComplete();
        if (ServerRet.OK == todoRet.getmServerRet()) {
            List<Elec2TypeTicketTodoObj> ticketObjList = todoRet.getmListTicketTodoRet();
            // A null list leaves the count and the grid unchanged. An empty list sets the count to
            // zero, which hides the badge, and shows a toast.
            if (null != ticketObjList) {
                mElec2TypeToDoCount = ticketObjList.size();
                if (0 == mElec2TypeToDoCount) {
                    Toast.makeText(mContext, getResources().getString(R.string.no_todo),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                initElecTypeGridData();
                // mElectricityTypeList is the adapter's own list, so this mainly triggers
                // notifyDataSetChanged.
                mTMETAdapter.setData(mElectricityTypeList);
            }
        }
        else {
            Log.i(TAG, todoRet.getmServerRet().getMessage());
        }
    }

    /**
     * init data
     */
    private void initElecTypeGridData() {

        // bgs and activityClazz are indexed by the same i as the name array, so that array must
        // not have more than four entries.
        String gridContentItemName[] = getResources().getStringArray(R.array.task_ticket);
        int bgs[] = new int[] {
                R.drawable.electricity_type_normal, R.drawable.electricity_type_normal,
                R.drawable.electricity_type_gray, R.drawable.electricity_type_normal
        };

        Class<?> activityClazz[] = new Class<?>[] {
                Electricity2TypeActivity.class, null, null, null
        };

        // The list is cleared first, so repeated refreshes replace the items instead of appending
        // duplicates.
        mElectricityTypeList.clear();
        int itemNum = gridContentItemName.length;

        for (int i = 0; i < itemNum; i++) {
            mElectricityTypeList.add(new GridContentItem(bgs[i], gridContentItemName[i],
                    mElec2TypeToDoCount, activityClazz[i]));
        }

        // Fill the last row with empty items
        int extra = itemNum % GRIDVIEW_NUMCOLUMNS;
        // Example: four names give an extra of 4 % 3 = 1, so more = 2 padding items are added,
        // giving six items in two full rows.
        if (extra != 0) {

            int more = GRIDVIEW_NUMCOLUMNS - extra;
            for (int i = 0; i < more; i++) {

                // Padding items have a null activity class, so tapping them does nothing. They
                // carry the count like every item, but the adapter hides all positions after the
                // first.
                mElectricityTypeList.add(new GridContentItem(R.drawable.empty_small,
                        "&nbsp;<br></br>&nbsp;", mElec2TypeToDoCount, null));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        // Cancels the shared manager's tasks while paused; onResume sends a fresh request.
        Elec2TypeTicketMgrImpl.getInstance().cancelAllTask();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View contentView, int pos, long arg3) {
        // Reads the item from the grid's adapter, which holds mElectricityTypeList.
        GridContentItem item =
                (GridContentItem) mElectricityTypeGridView.getItemAtPosition(pos);

        Class<?> activityClas = item.getActivityClass();
        // Items without an activity class, including all padding items, ignore the tap.
        if (activityClas != null) {
            Intent intentJumpPage = new Intent(this, activityClas);
            startActivity(intentJumpPage);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button is registered with this listener, so the id check just guards
        // against other views.
        if (id == R.id.iv_ticketmgr_back) {
            finish();
        }
    }
}
