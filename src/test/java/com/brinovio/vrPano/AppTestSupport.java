/*
 * Base class for the Robolectric tests. A class-level hook starts the server and routes plain HTTP
 * through it as a proxy, and an after-test hook clears the app's static state. Static helpers let
 * a test override answers, catch System.exit, check started activities and run the main looper
 * until a condition holds. answer adds an interceptor to OkGo's client, while withEveryAnswer
 * swaps the proxy port to a short-lived server, so the two act on requests at different layers.
 */
package com.brinovio.vrPano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.fragment.FragmentFactory;
import com.lzy.okgo.OkGo;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shared set-up for the app's tests: starts the backend stand-in on a free port and points the app's
 * HTTP traffic at it through the JVM's standard proxy setting (the app's URLs stay as written).
 */
public abstract class AppTestSupport {

    /**
     * Set in startBackend and cleared in stopBackend; withEveryAnswer also reads it to put the
     * proxy port back.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        // Port 0 lets the system pick a free port, which server.port() then reports for the proxy
        // setting.
        server = BackendServer.start(0);
        // Only the http.* proxy properties are set, so the routing covers plain http URLs in
        // clients that use the default ProxySelector; https uses separate properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopBackend() {
        // The null check lets stopBackend run even when startBackend failed before assigning
        // server.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Robolectric keeps one class loader for the tests, so the app's singletons would carry one test's
     * database, preferences, fragments and download tasks into the next; this drops them after each test.
     */
    @After
    public void resetAppState() throws Exception {
        // Screens of the test are never destroyed: take their windows down, so that answers still
        // arriving for them lay out nothing while the next test starts.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // removeView with immediate set to true detaches each root at once instead of posting the
        // removal.
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        // Each task is paused before the map is cleared, so no download keeps running under a task
        // the next test can no longer reach.
        for (DownloadTask task : new ArrayList<>(OkDownload.getInstance().getTaskMap().values())) {
            task.pause();
        }
        OkDownload.getInstance().getTaskMap().clear();
        // Nor do they unregister from the shared buses.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        XExecutor executor = OkDownload.getInstance().getThreadPool().getExecutor();
        // Both listener lists of OkDownload's executor are private, so they are reached by
        // reflection and emptied in place.
        for (String name : new String[]{"taskEndListeners", "allTaskEndListeners"}) {
            Field listeners = XExecutor.class.getDeclaredField(name);
            listeners.setAccessible(true);
            ((List<?>) listeners.get(executor)).clear();
        }
        // Dropping the helper, like the other singletons below, keeps this test's instance from
        // being reused by the next one.
        CacheDaoHelper.instance = null;
        // PrefsUtil keeps its preferences object in a private static field, so it is cleared by
        // reflection.
        Field prefs = PrefsUtil.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        FragmentFactory.homeFragment = null;
        FragmentFactory.collectionFragment = null;
        FragmentFactory.downloadFragment = null;
        FragmentFactory.mineFragment = null;
        // Emptied so that checks of the sent messages in the next test see only their own.
        UnityPlayer.sentMessages().clear();
        // Puts the shared VRApp settings back to the values the tests start from, so a language or
        // resolution chosen in one test does not carry over.
        VRApp.languageCode = "zh-cn";
        VRApp.voiceName = "yinger";
        VRApp.resolutionLevel = "default";
    }

    /**
     * Answers OkGo's requests for this path (in any case) in place of the backend: with this status
     * and body, or, with a status below 0, with an I/O error as without a network.
     */
    protected static void answer(String path, int code, String body) {
        // Each call builds a new client from the current one plus one more interceptor, so earlier
        // answers stay active; interceptors run in the order they were added, so for a repeated
        // path the first one added wins.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            // Only the encoded path is compared, ignoring host and query: "/api/Token" matches a
            // request to "/api/token?x=1" on any host.
            if (!chain.request().url().encodedPath().equalsIgnoreCase(path)) {
                return chain.proceed(chain.request());
            }
            // Throwing from the interceptor fails the call the way a missing network would.
            if (code < 0) {
                throw new IOException("no network");
            }
            // The response is built here without proceeding, so the request never reaches the
            // proxy or the network.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("test")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build());
    }

    /** Runs the action while a server on this machine answers every request with this status and body. */
    protected static void withEveryAnswer(int code, String body, Runnable action) throws IOException {
        // Binds to the loopback address on port 0 so the system picks a free port; a backlog of 0
        // means the system default.
        HttpServer fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fake.createContext("/", exchange -> {
            // Every path and method gets the same body, encoded as UTF-8 so the declared length
            // matches the bytes sent; an empty body gives length 0, which HttpServer sends as
            // chunked with no data.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        fake.start();
        // Only the port changes; the proxy host set in startBackend stays as it is.
        System.setProperty("http.proxyPort", String.valueOf(fake.getAddress().getPort()));
        try {
            action.run();
        } finally {
            // Inside finally, so the main server's port comes back even when the action throws.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            fake.stop(0);
        }
    }

    /** Thrown instead of ending the JVM when the app calls System.exit. */
    public static class ExitCalled extends SecurityException {
        /**
         * The status the app passed to System.exit. Being a SecurityException is what lets it be
         * thrown out of checkExit.
         */
        public final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    /** Runs the action with System.exit turned into ExitCalled, and returns that exception (or null). */
    @SuppressWarnings("removal")
    protected static ExitCalled catchExit(Runnable action) {
        // The previous manager is kept and restored in finally, so later code runs without this
        // one.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets every other permission check pass; only exit is
            // refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // System.exit calls checkExit before halting, so throwing here stops the exit and
                // unwinds to the catch below.
                throw new ExitCalled(status);
            }
        });
        try {
            action.run();
            // Null means the action ended without calling System.exit; other exceptions from the
            // action pass through once the manager is restored.
            return null;
        } catch (ExitCalled e) {
            return e;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** The next activity the app started: of the given type, and registered in the manifest. */
    protected static Intent nextStarted(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next started activity in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // resolveActivity returns null when no manifest entry matches the intent's component,
        // which fails this check.
        assertNotNull("registered in the manifest", app.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    protected static void waitFor(Callable<Boolean> condition) {
        // The 15-second limit is fixed once at the start; each round idles the main looper first,
        // so posted results run before the condition is read.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                // Boolean.TRUE.equals treats a null answer as false instead of throwing.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                // The 20 ms pause between rounds gives background threads time to post their
                // results.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
