/*
 * Base class for the Robolectric tests: it starts LuaActivity through an ActivityController,
 * captures the CoronaRuntime from a runtime listener, and runs Lua chunks in that runtime through
 * JNLua. A MockWebServer is started before each test and set as the ad monitor's URL, answering
 * every request with an empty JSON object, and it is shut down after the test. idle() and await()
 * drive the main looper so that work the app posts runs on the test thread.
 */
package com.pribelix.mobile.jwwsy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.naef.jnlua.LuaState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Starts the app as Android does (CoronaApplication, then LuaActivity) and runs Lua in its
 * runtime. The ad monitor posts to adServer, which answers 200 unless a test sets another
 * dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Created per test instance, so each test gets its own port and request queue.
     */
    protected final MockWebServer adServer = new MockWebServer();
    protected ActivityController<LuaActivity> controller;
    protected LuaActivity activity;
    protected CoronaRuntime runtime;

    @Before
    public void pointAdMonitorAtAdServer() throws Exception {
        adServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{}");
            }
        });
        adServer.start();
        // The URL goes to the monitor's singleton; JUnit runs this base-class @Before before any
        // subclass @Before, so the URL is in place before a test starts the app.
        Longe9ADMonitorSDK.getInstance().setADUrl(adServer.url("/").toString());
    }

    @After
    public void stopAdServer() throws Exception {
        adServer.shutdown();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts LuaActivity; with the permissions granted the channel SDK is initialised at once. */
    protected LuaActivity start(boolean grantPermissions) {
        if (grantPermissions) {
            shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        }
        // runtime is set only when the runtime loads, so lua() works only after start() has run;
        // every call to start() registers another listener.
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
            @Override
            public void onLoaded(CoronaRuntime loaded) {
                runtime = loaded;
            }

            @Override
            public void onStarted(CoronaRuntime started) {
            }

            @Override
            public void onSuspended(CoronaRuntime suspended) {
            }

            @Override
            public void onResumed(CoronaRuntime resumed) {
            }

            @Override
            public void onExiting(CoronaRuntime exiting) {
            }
        });
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(LuaActivity.class).setup();
        activity = controller.get();
        // Drains the work the activity posted while starting.
        idle();
        return activity;
    }

    protected LuaActivity start() {
        return start(true);
    }

    /** Runs a Lua chunk in the app's runtime and returns its first result as a string. */
    protected String lua(String chunk) {
        LuaState L = runtime.getLuaState();
        // The chunk is compiled under the name test; call(0, 1) runs it with no arguments and
        // keeps exactly one result, nil if the chunk returns nothing.
        L.load(new ByteArrayInputStream(chunk.getBytes(StandardCharsets.UTF_8)), "test");
        L.call(0, 1);
        // A nil result comes back as null, which tests rely on through assertNull.
        String result = L.toString(-1);
        // Pops the result so the Lua stack is left as it was before the call.
        L.pop(1);
        return result;
    }

    /** Runs what is posted to the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void await(BooleanSupplier condition) {
        // A wall-clock deadline is used because the mock servers answer on their own threads; the
        // 20 ms sleep between looper drains gives them real time to reply.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
