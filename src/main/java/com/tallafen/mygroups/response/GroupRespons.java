/*
 * Answer of the groups call; groups stays null when the key is absent, which showGroups treats as
 * empty.
 */
package com.tallafen.mygroups.response;

import com.tallafen.mygroups.model.GroupModel;

import java.util.ArrayList;

public class GroupRespons extends BaseResponse {

    private ArrayList<GroupModel> groups;

    public ArrayList<GroupModel> getGroupModels() {
        return groups;
    }
}
