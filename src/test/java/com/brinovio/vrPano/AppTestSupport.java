package com.brinovio.vrPano;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.fragment.FragmentFactory;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Shared set-up for the app's tests: starts the backend stand-in on a free port and points the app's
 * HTTP traffic at it through the JVM's standard proxy setting (the app's URLs stay as written).
 */
public abstract class AppTestSupport {

    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopBackend() {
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
        for (DownloadTask task : new ArrayList<>(OkDownload.getInstance().getTaskMap().values())) {
            task.pause();
        }
        OkDownload.getInstance().getTaskMap().clear();
        CacheDaoHelper.instance = null;
        Field prefs = PrefsUtil.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        FragmentFactory.homeFragment = null;
        FragmentFactory.collectionFragment = null;
        FragmentFactory.downloadFragment = null;
        FragmentFactory.mineFragment = null;
        UnityPlayer.sentMessages().clear();
        VRApp.languageCode = "zh-cn";
        VRApp.voiceName = "yinger";
        VRApp.resolutionLevel = "default";
    }

    /** Thrown instead of ending the JVM when the app calls System.exit. */
    public static class ExitCalled extends SecurityException {
        public final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    /** Runs the action with System.exit turned into ExitCalled, and returns that exception (or null). */
    @SuppressWarnings("removal")
    protected static ExitCalled catchExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (ExitCalled e) {
            return e;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
