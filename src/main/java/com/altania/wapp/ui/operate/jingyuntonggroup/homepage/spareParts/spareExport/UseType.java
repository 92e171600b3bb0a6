package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport;

/**
 * What a part taken out of the warehouse is for (effectType of a requisition row), by the names
 * the use popup shows.
 */
public enum UseType {
    selfuse(1, "自用"),
    callout(2, "调出"),
    scrap(3, "报废");

    private int id;
    private String name;

    UseType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Unknown ids give an empty name.
     */
    public static String getNameById(int id) {
        for (UseType value : values()) {
            if (id == value.id)
                return value.name;
        }
        return "";
    }

    /**
     * Unknown names give self use.
     */
    public static int getIdByName(String name) {
        for (UseType value : values()) {
            if (value.name.equals(name))
                return value.id;
        }
        return selfuse.id;
    }
}
