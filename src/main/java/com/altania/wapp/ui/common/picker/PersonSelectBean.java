package com.altania.wapp.ui.common.picker;

/**
 * One entry of a plain pick list (a popup of names).
 */
public class PersonSelectBean {
    private String name;

    public PersonSelectBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
