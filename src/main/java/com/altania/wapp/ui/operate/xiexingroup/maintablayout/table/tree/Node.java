package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a checkable tree (id, parent id, name), with its place in the tree (parent,
 * children, level) and whether it is open and checked.
 */
public class Node {
    private String id;
    private String pId;
    private String name;
    private int icon = -1;
    private boolean isExpand = false;
    private boolean isChecked = false;
    private Node parent;
    private List<Node> children = new ArrayList<Node>();

    public Node(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Closing a node closes every node under it too.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Shown when it is a root or every node above it is open.
     */
    public boolean isParentExpand() {
        return parent == null || (parent.isExpand() && parent.isParentExpand());
    }

    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
