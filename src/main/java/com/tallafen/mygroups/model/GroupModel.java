/*
 * Plain holder that Gson fills from each object of the server's groups array by matching field
 * names to JSON keys. Every value, counts and timestamps included, is kept as a String.
 */
package com.tallafen.mygroups.model;

/**
 * One group link of the server's lists; group_type is "1" for WhatsApp and "2" for Telegram.
 */
public class GroupModel {

    private String group_id;
    private String group_title;
    private String group_link;
    private String group_type;
    /**
     * A count carried as text, e.g. "3".
     */
    private String clicks;
    /**
     * In "yyyy-MM-dd HH:mm:ss" form, UTC, which is what TimeUtil parses.
     */
    private String created_at;

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_title() {
        return group_title;
    }

    public String getGroup_link() {
        return group_link;
    }

    /**
     * The only setter, so a caller can replace the link after parsing.
     */
    public void setGroup_link(String group_link) {
        this.group_link = group_link;
    }

    public String getGroup_type() {
        return group_type;
    }

    public String getClicks() {
        return clicks;
    }

    public String getCreated_at() {
        return created_at;
    }
}
