/*
 * Pairs an id with a display name for one choice in a picker; DefectLevel builds these from its
 * level entries.
 */
package com.altania.wapp.business.defect.bean;

/**
 * 选择框的一项: id 与显示名称
 */
public class PickerBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "PickerBean{id=" + id + ", name=" + name + '}';
    }
}
