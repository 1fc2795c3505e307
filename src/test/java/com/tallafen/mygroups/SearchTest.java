/*
 * Covers the two list screens that take no category: SearchActivty, driven through its search bar,
 * and RecentGroupsActivity opened with a type. Each test checks the exact form body sent, or that
 * nothing was sent.
 */
package com.tallafen.mygroups;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.tallafen.mygroups.activities.RecentGroupsActivity;
import com.tallafen.mygroups.activities.SearchActivty;

import org.junit.Test;

public class SearchTest extends ServerTest {

    /**
     * Starts without extras, which works because SearchActivty's setUpList never reads
     * "group_type".
     */
    private static SearchActivty search(String word) {
        SearchActivty screen = start(SearchActivty.class);
        ((EditText) screen.findViewById(R.id.et_search)).setText(word);
        screen.findViewById(R.id.btn_search).performClick();
        return screen;
    }

    @Test
    public void searchSendsTheWordAndListsWhatComesBack() throws Exception {
        answer(groups(group("3", "Chess club", "https://t.me/chessclub", "2", "0", "2026-01-01 10:00:00"),
                group("4", "Chess lovers", "https://chat.whatsapp.com/abc", "1", "0", "2026-01-01 09:00:00")));
        SearchActivty screen = search("chess");
        // Rows follow the server's order, so "Chess club" comes first.
        assertEquals("Chess club", text(firstRow(screen, R.id.rv_watsapp), R.id.tv_name));
        // The exact body shows that the search sends only the word, with no type field.
        assertEquals("search=chess", request().getBody().readUtf8());
    }

    @Test
    public void anEmptySearchIsRefusedAndSendsNothing() {
        SearchActivty screen = search("");
        assertEquals(screen.getString(R.string.et_error), ((EditText) screen.findViewById(R.id.et_search)).getError());
        // The refused search never reached the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void latestAsksForItsTypeAndListsWhatComesBack() throws Exception {
        answer(groups(group("3", "Chess club", "https://t.me/chessclub", "2", "0", "2026-01-01 10:00:00")));
        RecentGroupsActivity screen = start(RecentGroupsActivity.class, "group_type", "2");
        // The toolbar is looked up from the content view; type "2" gets the Telegram title.
        assertEquals("Latest Telegram Groups", text(screen.findViewById(android.R.id.content), R.id.tv_toolbar_title));
        assertEquals("Chess club", text(firstRow(screen, R.id.rv_watsapp), R.id.tv_name));
        assertEquals("group_type=2", request().getBody().readUtf8());
    }
}
