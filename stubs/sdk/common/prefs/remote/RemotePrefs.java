// Stand-in for the SDK's preferences in its remote service (sdk.common.prefs.remote): there is no remote service, so every call throws RemoteException; written from RemoteServiceHelper.
package sdk.common.prefs.remote;

import android.os.RemoteException;

import cn.jiguang.android.SPBuffer;

public class RemotePrefs {
    private static RemoteException unavailable() {
        return new RemoteException("no remote service");
    }

    public static void apply(SPBuffer buffer) throws RemoteException {
        throw unavailable();
    }

    public static void putBoolean(String key, boolean value) throws RemoteException {
        throw unavailable();
    }

    public static void putInt(String key, int value) throws RemoteException {
        throw unavailable();
    }

    public static void putLong(String key, long value) throws RemoteException {
        throw unavailable();
    }

    public static void putString(String key, String value) throws RemoteException {
        throw unavailable();
    }

    public static boolean getBoolean(String key, boolean defaultValue) throws RemoteException {
        throw unavailable();
    }

    public static int getInt(String key, int defaultValue) throws RemoteException {
        throw unavailable();
    }

    public static long getLong(String key, long defaultValue) throws RemoteException {
        throw unavailable();
    }

    public static String getString(String key, String defaultValue) throws RemoteException {
        throw unavailable();
    }
}
