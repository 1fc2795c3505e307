package com.tallafen.mygroups.activities;

import com.tallafen.mygroups.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the groups this device added, which the server finds by added_by, newest first.
 */
public class MyGroupsActivity extends RecentGroupsActivity {

    @Override
    protected void setUpList() {
        tv_toolbar_title.setText("My Groups");
        Map<String, String> map = new HashMap<>();
        // Only added_by is sent, so the list spans both types and every category, and no
        // group_type extra is needed.
        map.put("added_by", CommonUtils.getDeviceId(context));
        networkGroupList(map);
    }
}
