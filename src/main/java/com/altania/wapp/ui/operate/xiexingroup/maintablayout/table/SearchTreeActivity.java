/*
 * Shows a checkable, expandable tree of nodes loaded from the server and returns the chosen leaf
 * names and IDs to the caller. onCreate reads the intent (node-type filter and preselected IDs),
 * then requestData sends the request whose reply reaches mHandler. The handler stores root and
 * allNodes, applies the preselection and installs SimpleItemAdapter. The adapter never builds a
 * flat list: getSize counts visible rows and position2Station finds a row's node by a preorder
 * walk using the static pointer counter, so only the root and children of expanded nodes become
 * rows. Taps change the check and expand flags on the nodes themselves, and confirm collects
 * checked leaves of the requested type into the activity result.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.PemissionTreeBean;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.NetWorkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 描述:选择省公司/电站树界面
 */
public class SearchTreeActivity extends CommonBaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;

    /**
     * Node type the caller wants back; it is also sent as a request parameter, and the search hint
     * treats "3" as provinces and "1" as stations.
     */
    private String mTreeLeave = "3";

    private TextView mSearchView;

    private GroupKpiProvider mGroupKpiProvider;

    private CustomProgressDialogManager mCustomProgressDialogManager;

    private SimpleItemAdapter mSimpleItemAdapter;

    /**
     * Tree root from the last OK response; it stays null until then, and every row lookup starts
     * from it.
     */
    private PemissionTreeBean root;

    private TextView tvCancle;

    private TextView tvConfirm;

    private ImageView ivBack;

    // 无数据时显示的布局，点击重新请求
    private LinearLayout llTableEmpty;
    /**
     * Static reference to the live activity, set after the request is sent in onCreate.
     */
    public static SearchTreeActivity instance;
    /**
     * 请求字符串的key，当前选中树节点名称
     */
    public static final String KEY_CHECKDE_NAME = "checked_name";

    /**
     * 返回码，跳转到选择省公司电站树
     */
    public static final int RESULT_SEARCH_TREE_CODE = 3;
    /**
     * Comma-joined names of the selected leaves, built in getCheckedStation; checkedId holds the
     * matching IDs in the same order.
     */
    private String checkedName = "";

    /**
     * 请求字符串的key，当前选中树节点ID
     */
    public static final String KEY_CHECKED_ID = "checked_id";
    private String checkedId = "";

    /**
     * 过滤器的key
     */
    public static final String KEY_TREE_LEAVE = "treeLeave";

    /**
     * Flat list of every node from the response, used to find preselected IDs and handed to the
     * province search screen.
     */
    public List<PemissionTreeBean> allNodes;

    /**
     * 预先选中的省公司ID列表
     */
    private List<String> mCheckProvinceIdArray = new ArrayList<String>();

    /**
     * Server address read once when the activity object is created.
     */
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tree);
        findView();
        requestData();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // Only clear the static reference if it still points at this activity, so destroying an
        // older instance cannot clear a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void findView() {
        llTableEmpty = (LinearLayout) findViewById(R.id.ll_table_empty);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_search_tree);

        mGroupKpiProvider = GroupKpiProvider.getInstance();
        mCustomProgressDialogManager =
            new CustomProgressDialogManager(SearchTreeActivity.this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        ivBack = (ImageView) findViewById(com.huadian.wind.R.id.back);

        ivBack.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        mSearchView = (TextView) findViewById(R.id.search);
        // Overwrites the "3" default; if the extra is missing the filter becomes null and neither
        // hint is set.
        mTreeLeave = getIntent().getStringExtra(KEY_TREE_LEAVE);
        if ("3".equals(mTreeLeave)) {
            mSearchView.setHint("搜索省公司");
        }
        else if ("1".equals(mTreeLeave)) {
            mSearchView.setHint("搜索电站");
        }
        // Preselected IDs arrive as one comma-separated string, e.g. "11,12" becomes ["11","12"];
        // Arrays.asList gives a fixed-size list.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("checkProvinceId"))) {
            mCheckProvinceIdArray =
                Arrays.asList(getIntent().getStringExtra("checkProvinceId").split(","));
        }
        // The empty-state layout doubles as a retry button that sends the request again.
        llTableEmpty.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                requestData();
            }});
        mSearchView.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the search field from holding focus, so taps reach onClick, which opens a separate
        // search screen.
        if (mSearchView != null) {
            mSearchView.clearFocus();
            mSearchView.setFocusable(false);
        }
    }

    /**
     * Receives the tree reply on the main thread and builds the list from it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            // Only messages with code 2642 carrying a PemissionTreeBean are handled, but the
            // progress dialog is lowered for every message.
            if (msg.what == 2642
                && msg.obj instanceof PemissionTreeBean) {

                PemissionTreeBean obj = (PemissionTreeBean)msg.obj;

                if (ServerRet.OK == obj.getRetCode()) {

                    if (obj.root != null) {
                        root = obj.root;
                        // A root with no children means there is nothing to choose, so the empty
                        // layout is shown.
                        if (root.getChildNodeList() == null || root.getChildNodeList().isEmpty()) {
                            llTableEmpty.setVisibility(View.VISIBLE);
                        }
                        else {
                            llTableEmpty.setVisibility(View.GONE);
                        }

                        // allNodes must be set before setDataCheck, which searches it for the
                        // preselected IDs.
                        allNodes = obj.getAllNodeList();
                        setDataCheck();
                        // The adapter is created once; later replies replace root, which the
                        // adapter reads on each count and bind.
                        if (mSimpleItemAdapter == null) {
                            mSimpleItemAdapter = new SimpleItemAdapter();
                            mRecyclerView.setAdapter(mSimpleItemAdapter);
                        }
                    }
                }
                else {
                    llTableEmpty.setVisibility(View.VISIBLE);
                }
            }
            // Balances the show() call in requestData.
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Renders the visible part of the tree as rows, resolving each position to a node on demand
     * instead of keeping a row list.
     */
    private class SimpleItemAdapter extends RecyclerView.Adapter<SimpleItemAdapter.ViewHolder>
        implements
            View.OnClickListener {

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.item_listview_tree, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // position2Station counts nodes through the static pointer, so it must start at zero
            // for each lookup.
            pointer = 0;
            // Example: root expanded with children A (collapsed) and B gives rows root=0, A=1,
            // B=2, and position 2 walks root, A, then B.
            PemissionTreeBean node = position2Station(root, position);
            if (node == null) {
                return;
            }

            if (node.isChecked()) {
                holder.mCheckBox.setChecked(true);
            }
            else {
                holder.mCheckBox.setChecked(false);
            }
            holder.mName.setText(node.getNodeName());
            // The expand arrow is hidden for leaves but keeps its space, so names stay aligned.
            if (node.getChildNodeList() == null || node.getChildNodeList().size() == 0) {
                holder.ivTreeOpen.setVisibility(View.INVISIBLE);
            }
            else {
                holder.ivTreeOpen.setVisibility(View.VISIBLE);
            }

            if (!node.isExpanded()) {
                holder.ivTreeOpen.setImageResource(R.drawable.tree_close);
                holder.mName.setTextColor(Color.parseColor("#333333"));
            }
            else {
                holder.ivTreeOpen.setImageResource(R.drawable.tree_open);
                holder.mName.setTextColor(Color.parseColor("#2ba8e9"));
            }
            // Applied after the expand colour, so the checked state alone decides the final text
            // colour.
            if (!node.isChecked()) {
                holder.mName.setTextColor(Color.parseColor("#333333"));
            }
            else {
                holder.mName.setTextColor(Color.parseColor("#2ba8e9"));
            }
            ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams)holder.llItem.getLayoutParams();
            // Base indent of 30dp plus 30dp per ancestor: the root gets 30dp, its children 60dp,
            // grandchildren 90dp.
            layoutParams.leftMargin = Utils.dp2Px(SearchTreeActivity.this, 30f);
            PemissionTreeBean iterator = node.getP();

            // 每多一层父节点，缩进增加30dp
            while (iterator != null) {
                iterator = iterator.getP();
                layoutParams.leftMargin += Utils.dp2Px(SearchTreeActivity.this, 30f);
            }
            holder.llItem.setLayoutParams(layoutParams);
            // Type "1" rows show a station icon and replace the arrow with another image shown
            // even on leaves; type "2" rows show an area icon; other types get no icon.
            if ("1".equals(node.getNodeType())) {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.ivIcon.setImageResource(R.drawable.table_station);
                holder.ivTreeOpen.setImageResource(R.drawable.yuandianxz);
                holder.ivTreeOpen.setVisibility(View.VISIBLE);
            }
            else if ("2".equals(node.getNodeType())) {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.ivIcon.setImageResource(R.drawable.quyu);
            }
            else {
                holder.ivIcon.setVisibility(View.GONE);
            }
            // The node is stored as the tag so the shared onClick can act on it without a position
            // lookup.
            holder.mCheckBox.setOnClickListener(this);
            holder.mCheckBox.setTag(node);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setTag(node);
        }

        @Override
        public int getItemCount() {
            // Counts the root plus every descendant reachable through expanded nodes; zero before
            // any data arrives.
            int size = 0;
            if (root != null) {
                size = getSize(root);
            }
            return size;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivTreeOpen;

            public CheckBox mCheckBox;

            public TextView mName;

            public ImageView ivIcon;

            public LinearLayout llItem;

            public ViewHolder(final View itemView) {
                super(itemView);
                mCheckBox = (CheckBox)itemView.findViewById(R.id.check_box);
                mName = (TextView)itemView.findViewById(com.huadian.wind.R.id.tv_name);
                ivTreeOpen = (ImageView)itemView.findViewById(R.id.iv_tree_open);
                ivIcon = (ImageView)itemView.findViewById(R.id.iv_icon);
                llItem = (LinearLayout)itemView.findViewById(R.id.ll_item);

            }
        }

        @Override
        public void onClick(final View view) {
            // Both the checkbox and the row use this listener; the view type tells which was
            // tapped.
            PemissionTreeBean node = (PemissionTreeBean)view.getTag();
            // A checkbox tap sets the whole subtree to the node's new state; only unchecking
            // touches ancestors, clearing every one up to the root, and checking never checks a
            // parent.
            if (view instanceof CheckBox) {
                node.setChecked(!node.isChecked());
                checkChildren(node);
                if (!node.isChecked()) {
                    PemissionTreeBean iterator = node.getP();
                    while (iterator != null) {
                        iterator.setChecked(false);
                        iterator = iterator.getP();
                    }
                }
            }
            else {
                // A row tap toggles expansion; on a leaf, where expansion shows nothing, it also
                // toggles the check exactly as the checkbox does.
                node.setExpanded(!node.isExpanded());
                if (node.getChildNodeList() == null || node.getChildNodeList().size() == 0) {
                    node.setChecked(!node.isChecked());
                    checkChildren(node);
                    if (!node.isChecked()) {
                        PemissionTreeBean iterator = node.getP();
                        while (iterator != null) {
                            iterator.setChecked(false);
                            iterator = iterator.getP();
                        }
                    }
                }
            }
            // Expanding or collapsing shifts the positions of all later rows, so the whole list is
            // rebound.
            notifyDataSetChanged();
        }

        /**
         * Recursively copies the node's checked state to every descendant, depth first.
         */
        private void checkChildren(final PemissionTreeBean node) {
            if (node.getChildNodeList() != null) {
                for (int i = 0; i < node.getChildNodeList().size(); i++) {
                    node.getChildNodeList().get(i).setChecked(node.isChecked());
                    checkChildren(node.getChildNodeList().get(i));
                }
            }
        }
    }

    /**
     * Preorder counter shared by every position2Station call; it is static, so lookups rely on the
     * reset done before each bind.
     */
    private static int pointer = 0;

    /**
     * Visible rows in a subtree: 1 for the node itself, plus the children's counts only when it is
     * expanded; an expanded node with an empty list also counts as 1.
     */
    private static int getSize(final PemissionTreeBean root) {
        if (root.getChildNodeList() == null || !root.isExpanded()) {
            return 1;
        }
        int size = 0;
        for (PemissionTreeBean node : root.getChildNodeList()) {
            size += getSize(node);
        }
        return size + 1;
    }

    /**
     * Preorder search that bumps pointer once per visited child and returns the node whose
     * preorder index equals index; children of collapsed nodes are skipped, matching getSize.
     */
    private static PemissionTreeBean position2Station(final PemissionTreeBean root, final int index) {
        if (index == pointer) {
            return root;
        }
        if (root.getChildNodeList() != null && root.isExpanded()) {
            for (int i = 0; i < root.getChildNodeList().size(); i++) {
                PemissionTreeBean child = root.getChildNodeList().get(i);
                pointer++;
                PemissionTreeBean temp = position2Station(child, index);
                if (temp != null) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Adds every checked node in the subtree, in preorder, to result, including checked inner
     * nodes and nodes inside collapsed branches.
     */
    private static ArrayList<PemissionTreeBean> collectCheckedStations(
        final PemissionTreeBean parentStation, final ArrayList<PemissionTreeBean> result) {
        if (parentStation.isChecked()) {
            result.add(parentStation);
        }
        if (parentStation.getChildNodeList() != null) {
            for (PemissionTreeBean child : parentStation.getChildNodeList()) {
                collectCheckedStations(child, result);
            }
        }
        return result;
    }

    /**
     * Builds the comma-joined name and ID strings from checked leaves whose type matches the
     * requested filter; checked parents are ignored.
     */
    private void getCheckedStation() {
        // 根节点为空则返回
        if (root == null) {
            return;
        }
        // 取出所有选中节点
        ArrayList<PemissionTreeBean> list =
            collectCheckedStations(root, new ArrayList<PemissionTreeBean>());
        // Example: checked leaves A (ID 11) and B (ID 12) of the requested type give checkedName
        // "A,B" and checkedId "11,12".
        for (int i = 0; i < list.size(); i++) {
            // 取出单个节点
            PemissionTreeBean currentStation = list.get(i);
            // 如果当前节点是叶子节点，并且等级和选择等级相符
            if ((currentStation.getChildNodeList() == null || currentStation.getChildNodeList()
                .size() == 0)
                && currentStation.getNodeType().equals(mTreeLeave) && currentStation.isChecked()) {
                // 首次选择是直接赋值
                if ("".equals(checkedName)) {
                    // An empty checkedName marks the first match, so no leading comma is written.
                    checkedName = currentStation.getNodeName();
                    checkedId = currentStation.getNodeID();
                }
                else {
                    // 非首次选择后追加
                    checkedName = checkedName + "," + currentStation.getNodeName();
                    // IDs are appended in the same step as names, so both strings keep the same
                    // order and count.
                    checkedId = checkedId + "," + currentStation.getNodeID();
                }
            }
        }
    }

    /**
     * Marks preselected IDs as checked and expands their branches so they are visible when the
     * list first draws.
     */
    private void setDataCheck() {
        if (mCheckProvinceIdArray.size() > 0 && root != null) {
            root.setExpanded(true);

        }

        // 选中传入的节点，并展开其尚未展开的父节点
        for (int j = 0; j < mCheckProvinceIdArray.size(); j++) {
            // Only the first node with a matching ID is checked, because of the break after a
            // match.
            for (int i = 0; i < allNodes.size(); i++) {
                if (allNodes.get(i).getNodeID().equals(mCheckProvinceIdArray.get(j))) {
                    allNodes.get(i).setChecked(true);
                    PemissionTreeBean iterator = allNodes.get(i).getP();
                    // Expands ancestors upward and stops at the first one already expanded, so
                    // branches shared with earlier IDs are not walked again.
                    while (iterator != null) {
                        if (iterator.isExpanded()) {
                            break;
                        }
                        iterator.setExpanded(true);
                        iterator = iterator.getP();
                    }
                    break;
                }
            }
        }

    }

    /**
     * Sends the tree request with mTreeLeave as the filter and shows the progress dialog until the
     * handler replies.
     */
    private void requestData() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("needFilterUserResource", "false");
        paramsMap.put(KEY_TREE_LEAVE, mTreeLeave);
        paramsMap.put("isStarWithUsersZone", "true");
        mCustomProgressDialogManager.show();
        boolean ret =
            mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_PEMISSION_TREE, mHandler, url,
                paramsMap);
        // Without a network the empty layout is shown at once, even though the request may already
        // have been handed off.
        if(!NetWorkUtils.isNetworkAvailable(this)){
            llTableEmpty.setVisibility(View.VISIBLE);
        }
        // When the request is not sent, the dialog count raised by show() is lowered here, since
        // no reply will reach the handler.
        if (!ret) {
            llTableEmpty.setVisibility(View.VISIBLE);
            mCustomProgressDialogManager.decrease();
        }
    }

    @Override
    public void onClick(final View v) {
        // Back and cancel close without setting a result; only confirm returns data.
        switch (v.getId()) {
            case com.huadian.wind.R.id.back:
                finish();
                break;
            case R.id.search:
                // For stations a separate station search opens; otherwise the province search
                // receives the whole flat node list.
                if ("1".equals(mTreeLeave)) {
                    startActivity(new Intent(this, SearchStationActivity.class));
                }
                else {
                    Intent intent = new Intent(this, SearchTreeProvinceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("allNodes", (Serializable)allNodes);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_cancle:
                finish();
                break;
            // The result carries the comma-joined names and IDs under the key constants, with
            // result code 3.
            case R.id.tv_confirm:
                getCheckedStation();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(KEY_CHECKDE_NAME, checkedName);
                bundle.putString(KEY_CHECKED_ID, checkedId);
                intent.putExtras(bundle);
                setResult(RESULT_SEARCH_TREE_CODE, intent);
                finish();
                break;
        }

    }
}
