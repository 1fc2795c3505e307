/*
 * Reuses the base list screen but swaps the search icon for a search bar, so nothing is requested
 * when the screen opens. Each press with a non-empty word sends only the "search" field through
 * networkGroupList.
 */
package com.tallafen.mygroups.activities;

import android.view.View;
import android.widget.EditText;

import com.tallafen.mygroups.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the groups of both types whose title holds the word typed in the search field.
 */
public class SearchActivty extends RecentGroupsActivity {

    @Override
    protected void setUpList() {
        tv_toolbar_title.setText("Search Groups");
        findViewById(R.id.im_search).setVisibility(View.GONE);
        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        final EditText et_search = findViewById(R.id.et_search);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = et_search.getText().toString();
                // Only the exact empty text is refused; a word made of spaces is sent as it is.
                if (word.contentEquals("")) {
                    et_search.setError(getString(R.string.et_error));
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("search", word);
                    // Each press sends a new request, and its answer replaces the list shown
                    // before.
                    networkGroupList(map);
                }
            }
        });
    }
}
