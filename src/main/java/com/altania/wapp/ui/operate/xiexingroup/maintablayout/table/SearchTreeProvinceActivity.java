/*
 * Lets the user search a list of PemissionTreeBean nodes passed in by intent, check some of them,
 * and broadcast the checked names and IDs. onCreate binds the views, reads the "allNodes" extra,
 * clears every check, drops nodes with an empty parent ID when there is more than one node, loads
 * the rest into ContactsHelperSearchTree and shows them. Each query change points mSearchList at
 * either the full list or the helper's results. Confirm joins the checked entries of mSearchList
 * with commas, sends them in a broadcast and finishes this screen, and SearchTreeActivity too when
 * its static instance is set.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.PemissionTreeBean;
import com.altania.wapp.platform.search.ContactsHelperSearchTree;
import com.altania.wapp.ui.common.CommonBaseActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SearchTreeProvinceActivity extends CommonBaseActivity implements View.OnClickListener{
    private RecyclerView mRecyclerView;
    private SearchView mSearchView;
    private SearchStationTreeListAdapter mSearchAdapter;
    /**
     * Comma-joined results, rebuilt from scratch by getSearchNodeChecked on every confirm.
     */
    private String checkedName = "";
    private String checkedId = "";

    private TextView tvCancle;

    private TextView tvConfirm;

    private ImageView ivBack;

    public List<PemissionTreeBean> allNodes;
    /**
     * The list that confirm reads checks from; it is either allNodes itself or the helper's
     * current search results.
     */
    List<PemissionTreeBean> mSearchList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tree_province);

        findView();
    }

    private void findView() {
        mSearchView = (SearchView) findViewById(R.id.search);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_search_tree);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        ivBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        ivBack.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        mSearchView = (SearchView) findViewById(R.id.search);

        // Unchecked cast: the launching side must put a serializable List of PemissionTreeBean
        // under "allNodes".
        allNodes = (List<PemissionTreeBean>) getIntent().getExtras().getSerializable("allNodes");
        // Checks are cleared first so no node arrives already selected.
        resetNodeChecked();

        if (allNodes != null) {
            // Nodes are removed only when there is more than one. The index steps back after each
            // removal so the element shifted into slot i is still tested; for example [rootA,
            // rootB, c] becomes [c].
            if (allNodes.size() > 1) {
                for (int i = 0; i < allNodes.size(); i++) {
                    if (TextUtils.isEmpty(allNodes.get(i).getParentId())) {
                        allNodes.remove(i);
                        i--;
                    }
                }
            }

            // The helper is loaded with the same filtered list that is shown, so search results
            // are drawn from the visible nodes.
            ContactsHelperSearchTree.getInstance().startLoadContacts(allNodes);
            mSearchList = allNodes;
        }

        mSearchAdapter = new SearchStationTreeListAdapter(allNodes);
        mRecyclerView.setAdapter(mSearchAdapter);
        initSearchView();
    }

    /**
     * 重置所有节点的CHECK状态
     */
    private void resetNodeChecked() {
        if (allNodes == null) {
            return;
        }

        for (PemissionTreeBean node : allNodes) {
            node.setChecked(false);
        }
    }

    /**
     * Reflection reaches the SearchView's private plate to clear its background and centre the
     * query text vertically; any failure is caught and printed, and the view keeps its default
     * look.
     */
    private void initSearchView() {
        try {
            Field field = mSearchView.getClass().getDeclaredField("mSearchPlate");
            field.setAccessible(true);
            View mView;
            mView = (View) field.get(mSearchView);
            mView.setBackgroundColor(Color.TRANSPARENT);

            // Looks up the platform's own query text field by its resource name.
            int searchEditId = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

            TextView textView = (TextView) mSearchView.findViewById(searchEditId);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing focus and making the view non-focusable keeps the keyboard from opening when
        // the screen appears; onResume repeats this.
        mSearchView.clearFocus();
        mSearchView.setFocusable(false);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {
                String checkContent = text.trim();
                // A blank query shows all nodes again, and confirm reads checks from the full
                // list.
                if (TextUtils.isEmpty(checkContent)) {
                    mSearchList = allNodes;
                    if (mSearchAdapter != null) {
                        mSearchAdapter.setData(allNodes);
                        mSearchAdapter.notifyDataSetChanged();
                    }

                } else {
                    // For a non-blank query the helper parses the text and builds its result list.
                    // mSearchList then points at those results, so confirm sees checks among the
                    // matches only.
                    ContactsHelperSearchTree.getInstance().parseQwertyInputSearchContacts(checkContent);
                    mSearchList = ContactsHelperSearchTree.getInstance().getSearchContacts();

                    if (mSearchAdapter == null) {
                        mSearchAdapter = new SearchStationTreeListAdapter(mSearchList);
                        mRecyclerView.setAdapter(mSearchAdapter);
                    } else {
                        mSearchAdapter.setData(mSearchList);
                        mSearchAdapter.notifyDataSetChanged();
                    }
                }
                // Returning false leaves the SearchView's default handling of the text change in
                // place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String text) {
                if(mSearchView!=null) {
                    mSearchView.clearFocus();
                }
                // Submit only drops focus, because results already update on every text change;
                // returning true marks it handled.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(mSearchView!=null) {
            mSearchView.clearFocus();
            mSearchView.setFocusable(false);
        }
    }

    /**
     * 获取选中的节点ID/NAME
     */
    private void getSearchNodeChecked() {
        checkedName = "";
        checkedId = "";

        if (mSearchList == null) {
            return;
        }

        // Example: if nodes A (ID 1) and C (ID 3) are checked, the result is "A,C" and "1,3". If
        // none are checked, both strings stay empty.
        for (int i = 0; i < mSearchList.size(); i++) {
            PemissionTreeBean node = mSearchList.get(i);
            if (node.isChecked()) {
                if (checkedName.equals("")) {
                    checkedName = node.getNodeName();
                    checkedId = node.getNodeID();
                } else {
                    checkedName = checkedName + "," + node.getNodeName();
                    checkedId = checkedId + "," + node.getNodeID();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.huadian.wind.R.id.back:
                hideKeyboard();
                finish();
                break;
            case R.id.tv_cancle:
                this.finish();
                break;
            case R.id.tv_confirm:
                if(SearchTreeActivity.instance != null) {
                    SearchTreeActivity.instance.finish();
                }

                // Checks are collected just before the broadcast so the extras reflect the list
                // shown at that moment.
                getSearchNodeChecked();
                Intent intent = new Intent();
                Bundle bundle1 = new Bundle();
                bundle1.putString("checked_name",checkedName);
                bundle1.putString("checked_id",checkedId);
                intent.putExtras(bundle1);
                // Receivers must register for this action string and read the "checked_name" and
                // "checked_id" extras.
                intent.setAction("SearchTreeProvinceActivity");
                this.sendBroadcast(intent);

                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The keyboard is hidden whenever the screen stops, and not only on back.
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Uses the search view's window token, so mSearchView must already be bound.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
    }
}
