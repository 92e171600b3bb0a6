/*
 * Describes one node of a device location tree by id, parent id, name and level, plus whether the
 * node can be expanded.
 */
package com.altania.wapp.business.defect.bean;

/**
 * 设备位置树的一个节点: 电站(1), 分区(2), 子阵(3), 逆变器(4)
 */
public class DeviceTreeBean {
    private String id;
    private String pId;
    private String name;
    private int level;
    /**
     * 服务器返回的 isParent ("true"/"false")
     */
    private String isParent;
    /**
     * Derived from isParent by setIsParent, but setHasNext can also change it, so whichever of the
     * two calls runs last decides its value.
     */
    private boolean hasNext;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getIsParent() {
        return isParent;
    }

    /**
     * 有子节点的节点可以继续展开
     */
    public void setIsParent(String isParent) {
        this.isParent = isParent;
        // The match is exact and case-sensitive: only the string "true" gives hasNext true, while
        // "True", "false" and null all give false.
        this.hasNext = "true".equals(isParent);
    }

    public boolean hasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    @Override
    public String toString() {
        return "DeviceTreeBean{id=" + id + ", pId=" + pId + ", name=" + name + ", level=" + level + ", hasNext="
            + hasNext + '}';
    }
}
