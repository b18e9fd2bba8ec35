package fenbevan.free.vpn.proxy.vpnunion.service.vpn;

import android.os.RemoteException;

import fenbevan.free.vpn.proxy.vpnunion.LWProfile;

/**
 * The VPN service as a bound client sees it (BaseConn's bgService).
 */
public interface IVpnService {
    /**
     * These numbers are also the values of LocalVpnService.vpnState. Clients compare them by
     * value, so keep them unchanged.
     */
    int STATE_CONNECTING = 1;
    int STATE_CONNECTED = 2;
    int STATE_STOPPING = 3;
    int STATE_STOPPED = 4;

    int getState() throws RemoteException;

    void start(LWProfile profile) throws RemoteException;

    void stop() throws RemoteException;
}
