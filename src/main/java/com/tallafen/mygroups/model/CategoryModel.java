package com.tallafen.mygroups.model;

/**
 * One category of the server's list, read by Gson from its JSON fields.
 */
public class CategoryModel {

    /**
     * The field names must match the JSON keys exactly, because Gson reads them by name.
     */
    private String category_id;
    private String category_name;
    private String icon;

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getIcon() {
        return icon;
    }
}
