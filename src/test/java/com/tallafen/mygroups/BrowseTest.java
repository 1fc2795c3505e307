/*
 * Drives the browsing screens through the test server, from the launcher through categories, group
 * lists, joining and the add chooser. Each test queues its answers before starting a screen, then
 * checks the started Intents, the rows shown and the recorded requests. Two tests cover shared
 * behaviour instead: the offline refusal of every networked screen, and the crash handler.
 */
package com.tallafen.mygroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.tallafen.mygroups.activities.AddGroupActivity;
import com.tallafen.mygroups.activities.CategorySelectActivity;
import com.tallafen.mygroups.activities.GroupListActivity;
import com.tallafen.mygroups.activities.MainActivity;
import com.tallafen.mygroups.activities.MyGroupsActivity;
import com.tallafen.mygroups.activities.RecentGroupsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.mockwebserver.RecordedRequest;

public class BrowseTest extends ServerTest {

    /**
     * A UTC timestamp in the server's format taken the given number of hours before now; the L
     * suffix keeps the product in long arithmetic.
     */
    private static String hoursAgo(int hours) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    /**
     * Checks the screen and the "group_type" extra of the Intent the activity last started.
     */
    private static void assertStarted(Activity from, Class<?> screen, String groupType) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(groupType, next.getStringExtra("group_type"));
    }

    @Test
    public void launcherOpensTheCategoriesOfThePickedType() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.im_telegram).performClick();
        assertStarted(main, CategorySelectActivity.class, "2");
    }

    @Test
    public void categoriesFillTheGridAndACardOpensItsGroups() throws Exception {
        answer(categories());
        CategorySelectActivity screen = start(CategorySelectActivity.class, "group_type", "1");
        // The single served category "Sports" with id 7 becomes the first card.
        View card = firstRow(screen, R.id.rv_categories);
        assertEquals("Sports", text(card, R.id.tv_name));
        card.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("group_type"));
        assertEquals("7", next.getStringExtra("category_id"));
        assertEquals("Sports", next.getStringExtra("category_name"));
        // The categories call is a GET, so only its path is checked.
        assertEquals("/categories", request().getPath());
    }

    @Test
    public void groupListShowsTheGroupsOfItsCategoryAndType() throws Exception {
        answer(groups(group("5", "Cricket fans", "https://chat.whatsapp.com/abc", "1", "3", hoursAgo(2))));
        GroupListActivity screen = start(GroupListActivity.class, "group_type", "1", "category_id", "7", "category_name", "Sports");
        View row = firstRow(screen, R.id.rv_watsapp);
        assertEquals("Cricket fans", text(row, R.id.tv_name));
        // hoursAgo(2) is about 7,200,000 ms old, which is 120 minutes and so 2 hours, giving "2
        // hours ago".
        assertEquals("2 hours ago", text(row, R.id.tv_time));
        assertEquals("Users Clicked: 3", text(row, R.id.tv_clicks));
        ImageView icon = row.findViewById(R.id.im_group);
        // Type "1" rows use the ic_wats drawable.
        assertEquals(R.drawable.ic_wats, shadowOf(icon.getDrawable()).getCreatedFromResId());
        RecordedRequest request = request();
        assertEquals("/groups", request.getPath());
        String fields = request.getBody().readUtf8();
        assertTrue(fields, fields.contains("category_id=7") && fields.contains("group_type=1"));
    }

    @Test
    public void aListOpenedWithoutACategoryAsksForTheDefaultOne() throws Exception {
        answer(groups());
        start(GroupListActivity.class, "group_type", "1");
        // The exact body shows the default category 0 and the field order.
        assertEquals("category_id=0&group_type=1", request().getBody().readUtf8());
    }

    @Test
    public void anEmptyListOrAnErrorCodeShowsTheEmptyState() throws Exception {
        // Two answers are queued and served in order: the first screen gets an empty list, the
        // second gets an error code.
        answer(groups());
        answer("{'code':'500','message':'Database down'}");
        for (int i = 0; i < 2; i++) {
            GroupListActivity screen = start(GroupListActivity.class, "group_type", "2", "category_id", "7", "category_name", "Sports");
            View empty = screen.findViewById(R.id.frame_no_data);
            // Waits because the answer arrives asynchronously; both cases must end with the frame
            // visible.
            waitUntil(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, screen.findViewById(R.id.rv_watsapp).getVisibility());
        }
        // Only the error code produces a toast, carrying the server's message.
        assertEquals("Database down", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinReportsTheClickAndOpensTheLink() throws Exception {
        answer(groups(group("5", "Cricket fans", "chat.whatsapp.com/abc", "1", "0", hoursAgo(0))));
        answer("{'code':'200','message':'counted'}");
        GroupListActivity screen = start(GroupListActivity.class, "group_type", "1", "category_id", "7", "category_name", "Sports");
        firstRow(screen, R.id.rv_watsapp).findViewById(R.id.btn_join).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://chat.whatsapp.com/abc", view.getDataString());
        assertEquals("com.whatsapp", view.getPackage());
        // Discards the /groups request so the next one is the click report.
        request();
        RecordedRequest click = request();
        assertEquals("/update_click", click.getPath());
        assertTrue(click.getBody().readUtf8().contains("group_id=5"));
    }

    @Test
    public void theAddButtonsOfferTheTelegramAndWhatsAppForms() throws Exception {
        answer(categories());
        CategorySelectActivity categories = start(CategorySelectActivity.class, "group_type", "1");
        categories.findViewById(R.id.btn_add).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.im_telegram).performClick();
        // The chooser starts the form for the icon tapped, "2", even though the screen itself
        // shows type "1", and then closes.
        assertStarted(categories, AddGroupActivity.class, "2");
        assertFalse(chooser.isShowing());

        answer(groups());
        GroupListActivity groups = start(GroupListActivity.class, "group_type", "2", "category_id", "7", "category_name", "Sports");
        groups.findViewById(R.id.fab_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.im_watsapp).performClick();
        assertStarted(groups, AddGroupActivity.class, "1");
    }

    @Test
    public void withoutANetworkEachScreenSaysSoAndCallsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, ConnectionDetector reports offline for every screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Class<?>[] screens = {CategorySelectActivity.class, GroupListActivity.class, AddGroupActivity.class,
                RecentGroupsActivity.class, MyGroupsActivity.class};
        for (Class<?> screen : screens) {
            // Clears the toast from the previous screen so each screen must produce its own.
            ShadowToast.reset();
            start(screen.asSubclass(Activity.class), "group_type", "1", "category_id", "7");
            assertEquals(screen.getName(), app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        }
        // No screen sent anything while offline.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aCrashIsLoggedAndEndsTheApp() {
        Robolectric.setupActivity(MainActivity.class);
        // Calls the handler MainActivity installed directly, instead of throwing on a real thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The tag is the activity's simple class name.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").get(0).msg.contains("IllegalStateException: boom"));
        // Robolectric records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
