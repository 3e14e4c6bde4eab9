/*
 * Robolectric tests that drive the app through start() and Lua calls, then check what the ad
 * monitor SDK posts to the harness's server and what stays in its event table. Every request is
 * recorded as a Post and answered by the swappable answer function, so a test can make chosen
 * posts fail with a 500 or a dropped connection. awaitPost waits for the n-th post matching a path
 * and body text, and stored() reads the table through a second ADDao on the same database file.
 * Connectivity is faked by changing the shadow's active network and sending CONNECTIVITY_ACTION.
 */
package com.pribelix.mobile.jwwsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.dc.admonitor.sdk.utils.ADDao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Ad monitor events as the app sends them. The SDK and its timers outlive a test, so posts are
 * matched by path and content, never counted blindly.
 */
public class AdMonitorTest extends AppHarness {
    /** A post the stand-in server got: the path with its query, and the body. */
    record Post(String path, String body) {
        /**
         * A body that is not a JSON object throws here and fails the test.
         */
        JSONObject json() throws Exception {
            return new JSONObject(body);
        }
    }

    /**
     * Copy-on-write because the server thread appends while the test thread streams over the list.
     */
    private final List<Post> posts = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the server thread's next request uses an answer the test has just set; the
     * default answers 200 with an empty JSON object.
     */
    private volatile Function<Post, MockResponse> answer = p -> new MockResponse().setBody("{}");

    private ADDao dao;

    @Before
    public void recordPosts() {
        // ADDao always opens admonitor.db, so stored() sees the rows the SDK writes.
        dao = new ADDao(app());
        // Points the server at this test's list; posts from earlier tests may still arrive here,
        // which is why tests match by content.
        adServer.setDispatcher(recorder(posts));
    }

    private Dispatcher recorder(List<Post> into) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is read once here, since reading the recorded buffer consumes it.
                Post post = new Post(request.getPath(), request.getBody().readUtf8());
                into.add(post);
                // The answer is looked up per request, so a test can change it between posts.
                return answer.apply(post);
            }
        };
    }

    /** Waits for the n-th post to path whose body holds text. */
    private static Post awaitPost(List<Post> in, String path, String text, int n) {
        // Filtering again after the wait gives a list that includes posts that came meanwhile; n -
        // 1 turns the count into an index, so n = 3 returns the third match.
        await(() -> matching(in, path, text).size() >= n);
        return matching(in, path, text).get(n - 1);
    }

    private Post awaitPost(String path, String text) {
        return awaitPost(posts, path, text, 1);
    }

    private static List<Post> matching(List<Post> in, String path, String text) {
        // The path must be followed by "?", so "/custom_event?cp_app_id=1010&count=2" matches
        // custom_event while a longer path with the same start does not.
        return in.stream().filter(p -> p.path.startsWith("/" + path + "?") && p.body.contains(text)).toList();
    }

    private List<String> stored() {
        // Each row as eventName:eventId, such as "r:retry_me", in id order.
        return dao.getAllData().stream().map(e -> e.eventName + ":" + e.eventId).toList();
    }

    /** Starts the app and waits until its start events are posted and gone from the store. */
    private void startAndSettle() {
        start();
        awaitPost("custom_event", "event_100");
        // An empty store shows every start event was accepted and deleted.
        await(() -> stored().isEmpty());
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network makes NetWorkMonitorManager report connected; null makes it
        // report offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The SDK reacts to this broadcast; changing the shadow alone would go unnoticed.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets the broadcast be handled before the test goes on.
        idle();
    }

    private static boolean activated() {
        // The key ends in the cp_app_id, so each app id has its own flag, as isactivity2020 in the
        // ADactivate test.
        return app().getSharedPreferences("ADMonitor", 0).getBoolean("isactivity1010", false);
    }

    @Test
    public void startQueuesActivationAndEvent100UntilAnActivationPostSucceeds() throws Exception {
        // Only activation posts fail, so event_100 is accepted and deleted while the activation
        // row stays.
        answer = p -> new MockResponse().setResponseCode(p.path.startsWith("/active_event") ? 500 : 200);
        start();
        JSONObject act = awaitPost("active_event", "\"cp_app_id\":\"1010\"").json();
        assertEquals("YOUR_ADMONITOR_APP_KEY", act.getString("ad_app_key"));
        assertEquals(162, act.getInt("retail_id"));
        JSONObject custom = awaitPost("custom_event", "event_100").json();
        assertEquals("进入主界面", custom.getString("event_name"));
        // Posts go out one at a time, so event_100 gone means the failed activation is settled.
        await(() -> stored().equals(List.of("activate_tag:1010")));
        // The failed activation must not set the flag.
        assertFalse(activated());

        answer = p -> new MockResponse().setBody("{}");
        // The second start retries the stored activation, now answered with 200.
        start();
        await(() -> activated() && stored().isEmpty());

        // Once activated a start queues event_100 alone; failing posts keep it stored to look at.
        answer = p -> new MockResponse().setResponseCode(500);
        start();
        // Each of the three starts queued event_100, so the third match is the one from this
        // start.
        awaitPost(posts, "custom_event", "event_100", 3);
        // Only event_100 remains, which shows this start queued no activation.
        assertEquals(List.of("进入主界面:event_100"), stored());
    }

    @Test
    public void luaADcustomPostsTheCustomEvent() throws Exception {
        start();
        // Arguments are event id, event name and a JSON string; the third is expected back in
        // reserve1 as text, not as an object.
        lua("liblua.ADcustom('event_7', 'level up', '{\"lv\":3}')");
        JSONObject json = awaitPost("custom_event", "event_7").json();
        assertEquals("level up", json.getString("event_name"));
        assertEquals("{\"lv\":3}", json.getString("reserve1"));
        assertEquals(1010, json.getInt("cp_app_id"));
    }

    @Test
    public void luaADactivateActivatesTheGivenApp() throws Exception {
        start();
        lua("liblua.ADactivate(2020, 7)");
        Post post = awaitPost("active_event", "\"cp_app_id\":\"2020\"");
        // The query carries the given app id, not the configured 1010.
        assertTrue(post.path, post.path.contains("cp_app_id=2020"));
        assertEquals(7, post.json().getInt("retail_id"));
        await(() -> app().getSharedPreferences("ADMonitor", 0).getBoolean("isactivity2020", false));
    }

    @Test
    public void luaADExtensionPostsTheCallersJsonWithTheAppKeys() throws Exception {
        start();
        // The caller's cp_app_id of 5 is expected to be replaced by the configured 1010, with
        // app_key added.
        lua("liblua.ADExtension('{\"role\":\"r9\",\"cp_app_id\":5}')");
        JSONObject json = awaitPost("extension_event", "r9").json();
        assertEquals(1010, json.getInt("cp_app_id"));
        assertEquals("YOUR_ADMONITOR_APP_KEY", json.getString("app_key"));
    }

    @Test
    public void aFailedPostStaysStoredAndIsSentAgainOnALaterRun() {
        startAndSettle();
        AtomicInteger tries = new AtomicInteger();
        // Only posts holding retry_me are scripted: the first gets a 500, the second a dropped
        // connection, the third succeeds; all others get an empty 200.
        answer = p -> !p.body.contains("retry_me") ? new MockResponse()
                : tries.incrementAndGet() == 1 ? new MockResponse().setResponseCode(500)
                : tries.get() == 2 ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                : new MockResponse().setBody("{}");
        lua("liblua.ADcustom('retry_me', 'r', '')");
        awaitPost(posts, "custom_event", "retry_me", 1);
        // One failed try with the row still stored shows a failure keeps the event.
        await(() -> tries.get() == 1 && stored().contains("r:retry_me"));
        // A new event restarts the loop, which also takes up the stored one.
        lua("liblua.ADcustom('next1', 'n', '')");
        awaitPost(posts, "custom_event", "retry_me", 2);
        lua("liblua.ADcustom('next2', 'n', '')");
        // The third try succeeds, after which the row is deleted.
        awaitPost(posts, "custom_event", "retry_me", 3);
        await(() -> stored().isEmpty());
    }

    @Test
    public void offlinePausesTheLoopAndReconnectRestartsItUntilDestroyed() throws Exception {
        startAndSettle();
        // Going offline first means the new event can only reach the store.
        setOnline(false);
        lua("liblua.ADcustom('offline_1', 'o', '')");
        idle();
        // The wait gives a loop that wrongly kept running time to post before the absence is
        // checked.
        Thread.sleep(300);
        assertTrue(matching(posts, "custom_event", "offline_1").isEmpty());
        assertEquals(List.of("o:offline_1"), stored());

        setOnline(true);
        // Reconnecting alone, with no new event, posts the stored one.
        awaitPost("custom_event", "offline_1");

        // After destroyMonitorSDK connectivity is no longer heard, so going offline pauses nothing.
        Longe9ADMonitorSDK.destroyMonitorSDK();
        setOnline(false);
        lua("liblua.ADcustom('after_destroy', 'd', '')");
        // The post goes out while offline, showing the pause ended with destroy.
        awaitPost("custom_event", "after_destroy");
    }

    @Test
    public void getAppKeyErrorIsSentAsEvent75() {
        start();
        // Without the app's package, getAppKey's meta-data lookup fails and reports the error.
        shadowOf(app().getPackageManager()).removePackage(app().getPackageName());
        lua("return liblua.getAppKey()");
        Post post = awaitPost("custom_event", "event_75");
        // The exception's text travels in the event body.
        assertTrue(post.body, post.body.contains("NameNotFoundException"));
    }

    @Test
    public void setADUrlMovesLaterPostsToTheNewServer() throws Exception {
        startAndSettle();
        List<Post> moved = new CopyOnWriteArrayList<>();
        // try-with-resources shuts the second server down at the end.
        try (MockWebServer other = new MockWebServer()) {
            other.setDispatcher(recorder(moved));
            other.start();
            // url("/") is the server's root with a trailing slash, to which UrlTools appends the
            // path and query.
            Longe9ADMonitorSDK.getInstance().setADUrl(other.url("/").toString());
            lua("liblua.ADcustom('moved', 'm', '')");
            awaitPost(moved, "custom_event", "moved", 1);
            // Nothing with "moved" reached the first server, so the change took effect without a
            // restart.
            assertFalse(posts.stream().anyMatch(p -> p.body.contains("moved")));
        }
    }
}
