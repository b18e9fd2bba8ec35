package fenbevan.free.vpn.proxy.vpnunion.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import fenbevan.free.vpn.proxy.vpnunion.service.vpn.IVpnService;
import fenbevan.free.vpn.proxy.vpnunion.service.vpn.LocalVpnService;

/**
 * Base of the screens that connect: binds the VPN service (bgService) and follows its state
 * (LocalVpnService.getVpnState()), calling connected() when it comes up and disconnect() when it
 * goes down (stopping, then stopped).
 */
public abstract class BaseConn extends BaseActivity {
    protected IVpnService bgService;
    protected boolean isConnect;
    private Integer lastState;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // This cast holds only because onBind returns VpnBinder for any action other than
            // android.net.VpnService.
            bgService = (IVpnService) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bgService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService(new Intent(this, LocalVpnService.class), connection, Context.BIND_AUTO_CREATE);
        // The LiveData is static, so the current value arrives at once. That is how a connection
        // made before this screen is noticed.
        LocalVpnService.getVpnState().observe(this, this::onVpnState);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }

    /** Changes are told, and so is a connection found at start (a screen recreated while connected). */
    private void onVpnState(Integer state) {
        // lastState starts null, so the first value always passes. Repeats of the same state are
        // dropped.
        if (state.equals(lastState)) {
            return;
        }
        lastState = state;
        if (state == IVpnService.STATE_CONNECTED) {
            connected();
        } else if ((state == IVpnService.STATE_STOPPING || state == IVpnService.STATE_STOPPED) && bgService != null) {
            disconnect();
        }
    }

    protected void connected() {
        isConnect = true;
    }

    protected void disconnect() {
        isConnect = false;
    }
}
