/*
 * Turns a flat list of nodes into a tree and shows it in a ListView. The constructor links each
 * node to its parent by id. It orders all nodes depth-first with parents before children, opens
 * those above the default level and sets their icons. Two lists are kept: mAllNodes, the whole
 * tree, and mNodes, the shown rows, which is rebuilt from mAllNodes after each open or close.
 * getView asks the subclass for the row, then indents it by level.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形列表适配器：把节点按父子关系排好，显示展开的部分；子类画每一行（getConvertView）。
 * Rows are indented by level; expandOrCollapse opens or closes the row's node, setChecked checks
 * a node and everything under it.
 */
public abstract class TreeListViewAdapter extends BaseAdapter {
    /**
     * The indent per level in dp; getView converts it to pixels with the screen density.
     */
    private static final int INDENT_DP = 20;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ListView mTree;
    /**
     * Every node, parents before their children.
     */
    protected List<Node> mAllNodes;
    /**
     * The nodes shown now (those whose ancestors are all open).
     */
    protected List<Node> mNodes;
    private int iconExpand;
    private int iconNoExpand;

    public TreeListViewAdapter(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel,
            int iconExpand, int iconNoExpand) {
        this.mTree = mTree;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        // Sorting must run first, because filterVisible and getLevel rely on the parent links that
        // sortNodes sets.
        mAllNodes = sortNodes(datas, defaultExpandLevel);
        mNodes = filterVisible(mAllNodes);
        // The adapter installs itself on the list, so callers do not call setAdapter themselves.
        mTree.setAdapter(this);
    }

    private List<Node> sortNodes(List<Node> datas, int defaultExpandLevel) {
        Map<String, Node> byId = new HashMap<String, Node>();
        for (Node node : datas) {
            // A later node with the same id replaces an earlier one in this map, so children are
            // attached to the last node with that id.
            byId.put(node.getId(), node);
        }
        List<Node> roots = new ArrayList<Node>();
        for (Node node : datas) {
            // A node becomes a root when its parent id is null, matches no node, or points to the
            // node itself. For example, A (no parent id) and B (parent id of A) give one root A
            // with child B. A node whose parent id matches nothing would be a second root.
            Node parent = node.getpId() == null ? null : byId.get(node.getpId());
            if (parent != null && parent != node) {
                node.setParent(parent);
                parent.getChildren().add(node);
            } else {
                roots.add(node);
            }
        }
        List<Node> result = new ArrayList<Node>();
        for (Node root : roots) {
            // Roots keep their input order, and the children of each node keep the order in which
            // they appeared in datas.
            addNode(result, root, defaultExpandLevel);
        }
        return result;
    }

    private void addNode(List<Node> result, Node node, int defaultExpandLevel) {
        result.add(node);
        // Levels count from 0 at a root: with a default level of 1 only roots open, and with 0
        // nothing opens. getLevel works here because every parent link was set before this walk.
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        // Leaves get -1 (no icon); every other node gets the open or closed icon passed to the
        // constructor.
        node.setIcon(node.isLeaf() ? -1 : (node.isExpand() ? iconExpand : iconNoExpand));
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel);
        }
    }

    private static List<Node> filterVisible(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            // For each node this walks up to its root; the node shows only if every ancestor is
            // open.
            if (node.isParentExpand()) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * Opens the row's node if closed, closes it (and all under it) if open.
     */
    public void expandOrCollapse(int position) {
        // The position indexes the shown rows, not mAllNodes. A tap on a leaf does nothing.
        Node node = mNodes.get(position);
        if (node != null && !node.isLeaf()) {
            node.setExpand(!node.isExpand());
            // Every icon is recomputed, because closing a node also closes all its descendants and
            // their icons change too.
            for (Node n : mAllNodes) {
                n.setIcon(n.isLeaf() ? -1 : (n.isExpand() ? iconExpand : iconNoExpand));
            }
            mNodes = filterVisible(mAllNodes);
            notifyDataSetChanged();
        }
    }

    /**
     * Checks (or unchecks) the node and every node under it.
     */
    protected void setChecked(Node node, boolean checked) {
        // Hidden descendants are checked as well. Nodes above this one are not changed.
        node.setChecked(checked);
        for (Node child : node.getChildren()) {
            setChecked(child, checked);
        }
        // notifyDataSetChanged runs at each level of the recursion. The shown rows stay the same,
        // since checking does not open or close nodes.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the shown list, so it changes when rows above open or close.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        // The subclass fills the row; the left padding it sets is replaced below.
        convertView = getConvertView(node, position, convertView, parent);
        // For example, level 2 at density 2.0 gives 2 × 20 × 2 = 80 px; the cast drops any
        // fraction.
        int indent = (int) (node.getLevel() * INDENT_DP * mContext.getResources().getDisplayMetrics().density);
        convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(),
                convertView.getPaddingBottom());
        return convertView;
    }

    /**
     * Must return a non-null view, because getView sets its padding right after.
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
