/*
 * Exercises the add-group form and the My Groups screen against the test server, answering each
 * call in the order it is made. Every form starts by serving one category and waiting for the
 * spinner to fill. Submissions are driven through fill. The request order is then checked: the
 * categories fetch comes first, then the add_group post.
 */
package com.tallafen.mygroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.tallafen.mygroups.activities.AddGroupActivity;
import com.tallafen.mygroups.activities.MyGroupsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AddGroupTest extends ServerTest {

    /** The Telegram form, once the server's categories fill its spinner. */
    private AddGroupActivity telegramForm() throws InterruptedException {
        // Queued first because the form fetches the categories as soon as it opens.
        answer(categories());
        AddGroupActivity form = start(AddGroupActivity.class, "group_type", "2");
        Spinner categories = form.findViewById(R.id.sp_category);
        // Two entries: the one served category at position 1 and a first entry at position 0,
        // which fill uses to reach the "Select Group Type" refusal.
        waitUntil(() -> categories.getCount() == 2);
        return form;
    }

    private static void fill(AddGroupActivity form, String title, String link, int category) {
        ((EditText) form.findViewById(R.id.et_group_title)).setText(title);
        ((EditText) form.findViewById(R.id.et_group_link)).setText(link);
        ((Spinner) form.findViewById(R.id.sp_category)).setSelection(category);
        // Runs pending main-looper work after the selection so the form sees it before submit is
        // clicked.
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.btn_submit).performClick();
    }

    private static CharSequence error(AddGroupActivity form, int field) {
        return ((EditText) form.findViewById(field)).getError();
    }

    @Test
    public void submitSendsTheGroupAndOpensMyGroups() throws Exception {
        AddGroupActivity form = telegramForm();
        // The hint shown for type "2".
        assertEquals("https://t.me/xxxxxxx", text(form.findViewById(android.R.id.content), R.id.tv_hint));
        answer("{'code':'200','message':'Group added'}");
        fill(form, "Chess club", "https://t.me/chessclub", 1);
        // The form finishes only after the server's success answer, which is served by the second
        // queued response.
        waitUntil(form::isFinishing);
        assertEquals("Group added", ShadowToast.getTextOfLatestToast());
        assertEquals(MyGroupsActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Discards the categories fetch so the next request is the add_group post.
        request();
        String fields = request().getBody().readUtf8();
        // The form fields are URL-encoded, so a space becomes %20 and ":" and "/" become %3A and
        // %2F. category_id is the id of the entry at position 1, and added_by is the ANDROID_ID
        // set by ServerTest.
        for (String field : new String[]{"title=Chess%20club", "group_type=2", "link=https%3A%2F%2Ft.me%2Fchessclub",
                "category_id=7", "added_by=device-1"}) {
            assertTrue(fields, fields.contains(field));
        }
    }

    @Test
    public void checksStopABadFormInTheirOrder() throws Exception {
        AddGroupActivity form = telegramForm();
        String required = form.getString(R.string.et_error);
        // Each fill clicks submit; only the first failing check reports, in the order title, link,
        // category, then link form.
        fill(form, "", "", 0);
        assertEquals(required, error(form, R.id.et_group_title));
        fill(form, "Chess club", "", 0);
        assertEquals(required, error(form, R.id.et_group_link));
        fill(form, "Chess club", "https://t.me/chessclub", 0);
        assertEquals("Select Group Type", ShadowToast.getTextOfLatestToast());
        // A WhatsApp link is refused on the Telegram form.
        fill(form, "Chess club", "https://chat.whatsapp.com/abc", 1);
        assertEquals("Enter a valid link", error(form, R.id.et_group_link));
        // The single request is the categories fetch, so none of the refused submissions reached
        // the server.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void helpShowsItsLabelAndOpensTheHelpLink() throws Exception {
        AddGroupActivity form = telegramForm();
        FloatingActionButton help = form.findViewById(R.id.fab_help);
        assertTrue(help.getDrawable() instanceof BitmapDrawable);
        help.performClick();
        Intent view = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("api.whatsapp.com", view.getData().getHost());
    }

    @Test
    public void myGroupsAsksForThisDevicesGroups() throws Exception {
        answer(groups(group("9", "Chess club", "https://t.me/chessclub", "2", "0", "2026-01-01 10:00:00")));
        MyGroupsActivity screen = start(MyGroupsActivity.class);
        assertEquals("Chess club", text(firstRow(screen, R.id.rv_watsapp), R.id.tv_name));
        // The whole body is this single field, so the screen sends neither a type nor a category.
        assertEquals("added_by=device-1", request().getBody().readUtf8());
        assertEquals(View.GONE, screen.findViewById(R.id.frame_no_data).getVisibility());
    }
}
