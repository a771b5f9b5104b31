// Stand-in for strongSwan's VpnStateService: builds no tunnel.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class VpnStateService extends Service {
    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VpnStateListener> listeners = new ArrayList<>();
    private volatile State state = State.DISABLED;
    private volatile ErrorState error = ErrorState.NO_ERROR;
    private volatile int changes;

    public enum State { DISABLED, CONNECTING, CONNECTED, DISCONNECTING }

    public enum ErrorState { NO_ERROR, AUTH_FAILED, PEER_AUTH_FAILED, LOOKUP_FAILED, UNREACHABLE, GENERIC_ERROR }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public State getState() {
        return state;
    }

    public ErrorState getErrorState() {
        return error;
    }

    public synchronized void registerListener(VpnStateListener listener) {
        listeners.add(listener);
    }

    public void connect(String gateway, String username, String password) {
        int id = set(State.CONNECTING, ErrorState.NO_ERROR);
        // Only resolves the gateway name and ignores the username and password; unlike strongSwan,
        // which starts a real IPsec connection, no tunnel is built, and a failed lookup leaves the
        // state CONNECTING with LOOKUP_FAILED.
        new Thread(() -> {
            ErrorState result = ErrorState.NO_ERROR;
            try {
                InetAddress.getByName(gateway);
            } catch (Exception e) {
                result = ErrorState.LOOKUP_FAILED;
            }
            ErrorState r = result;
            handler.post(() -> {
                if (id == changes) set(r == ErrorState.NO_ERROR ? State.CONNECTED : State.CONNECTING, r);
            });
        }).start();
    }

    public void disconnect() {
        set(State.DISABLED, ErrorState.NO_ERROR);
    }

    private synchronized int set(State newState, ErrorState newError) {
        state = newState;
        error = newError;
        List<VpnStateListener> copy = new ArrayList<>(listeners);
        handler.post(() -> {
            for (VpnStateListener l : copy) l.stateChanged();
        });
        return ++changes;
    }
}
