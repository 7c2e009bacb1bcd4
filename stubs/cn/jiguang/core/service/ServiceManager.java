// Stand-in for the JPush SDK's service manager (cn.jiguang.core.service): there is no remote service here, written from RemoteServiceHelper.
package cn.jiguang.core.service;

public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public boolean isRemoteMode() {
        return false;
    }
}
