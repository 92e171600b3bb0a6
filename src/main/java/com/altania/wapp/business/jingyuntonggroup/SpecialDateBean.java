package com.altania.wapp.business.jingyuntonggroup;

import java.io.Serializable;

/**
 * 首页个性化指标项：key is the field name (e.g. "monthPower"), name and unit what the grid shows,
 * value the server's value as text. Passed between screens as a Serializable list.
 */
public class SpecialDateBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String name;
    private String unit;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "SpecialDateBean [key=" + key + ", name=" + name + ", unit=" + unit + ", value=" + value + "]";
    }
}
