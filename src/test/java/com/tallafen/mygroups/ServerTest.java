/*
 * Base class that runs each test's screens against a fresh MockWebServer. Before each test, it
 * points ConstantUtils.BASE_URL at the server, which makes ApiClient rebuild, and sets the
 * device's ANDROID_ID to "device-1". Answers are queued with answer and served in call order, and
 * request takes the recorded requests in the same order. Because Retrofit callbacks are posted to
 * the main looper, waitUntil and firstRow idle the looper until the expected state appears.
 */
package com.tallafen.mygroups;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tallafen.mygroups.utils.ConstantUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs the app's screens against a MockWebServer that answers for the app's server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // Each test gets a new port, so the address differs from the previous test's and ApiClient
        // builds a new client.
        ConstantUtils.BASE_URL = server.url("/").toString();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void stopServer() throws Exception {
        // Screens install a process-wide handler bound to themselves; clearing it keeps the
        // handler from outliving the test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        server.shutdown();
    }

    /** The next request the app sent, waiting five seconds at most. */
    protected RecordedRequest request() throws InterruptedException {
        // Returns null if nothing arrives within five seconds.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    protected void answer(String json) {
        // Lets the JSON be written with single quotes, e.g. {'code':'200'} is served as
        // {"code":"200"}; values therefore cannot contain an apostrophe.
        server.enqueue(new MockResponse().setBody(json.replace('\'', '"')));
    }

    protected static String categories() {
        return "{'code':'200','message':'ok','categories':[{'category_id':'7','category_name':'Sports','icon':''}]}";
    }

    protected static String groups(String... groups) {
        // With no arguments this gives an empty groups array, which the screens show as the empty
        // state.
        return "{'code':'200','message':'ok','groups':[" + String.join(",", groups) + "]}";
    }

    protected static String group(String id, String title, String link, String type, String clicks, String createdAt) {
        // Values are inserted as they are, without escaping.
        return String.format("{'group_id':'%s','group_title':'%s','group_link':'%s','group_type':'%s','clicks':'%s','created_at':'%s'}",
                id, title, link, type, clicks, createdAt);
    }

    /** Starts the screen as an Intent with these extras (key, value, key, value...) would. */
    protected static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras must come in pairs; an odd count makes extras[i + 1] throw.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup takes the activity through create, start and resume, so its first request has been
        // sent when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the main looper run the server's answers until done holds, for five seconds at most. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms, about five seconds, each ending by running the main looper's
        // pending callbacks.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** The first row of the list, once the server's answer has filled it. */
    protected static View firstRow(Activity screen, int listId) throws InterruptedException {
        RecyclerView list = screen.findViewById(listId);
        // Rows exist only once an answer has set an adapter and the list has laid them out.
        waitUntil(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
