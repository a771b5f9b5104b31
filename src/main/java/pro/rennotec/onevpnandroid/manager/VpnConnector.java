/*
 * Connects the strongSwan state service to a chosen server with session credentials, first getting
 * the user's VPN consent when Android asks for it. connectVpn stores the server and session, then
 * either connects at once or shows the system consent dialog from MainActivity. The answer returns
 * as a VPN_CONNECTOR_PREPARE_VPN broadcast, which connects with the stored pair. setService has to
 * have supplied the bound service before any connection starts.
 */
package pro.rennotec.onevpnandroid.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;

import com.joapps.FireVPN.R;

import org.strongswan.android.logic.VpnStateService;

import pro.rennotec.onevpnandroid.controller.MainActivity;
import pro.rennotec.onevpnandroid.object.Session;
import pro.rennotec.onevpnandroid.object.VpnServer;

public class VpnConnector {

    public static final String VPN_CONNECTOR_PREPARE_VPN = "VPN_CONNECTOR_PREPARE_VPN";

    /**
     * Null until setService is called from the manager package.
     */
    private VpnStateService mService;
    private VpnServer mVpnServer;
    private Session mSession;

    public VpnConnector() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // the user's answer to the system's VPN consent dialog
                int result = intent.getIntExtra(context.getString(R.string.vpn_connector_intent_result), Activity.RESULT_CANCELED);
                // A cancelled dialog, or a broadcast without the extra, defaults to
                // RESULT_CANCELED and starts nothing.
                if (result == Activity.RESULT_OK) {
                    startVpn();
                }
            }
        };
        // Registered on the application context, so it keeps listening whatever activity is
        // showing.
        AppManager.getAppContext().registerReceiver(receiver, new IntentFilter(VPN_CONNECTOR_PREPARE_VPN));
    }

    void setService(VpnStateService service) {
        mService = service;
    }

    public void connectVpn(VpnServer vpnServer, Session session) {
        // Stored first because the consent path connects later from the broadcast and reads these
        // fields; a second call before the answer replaces them.
        mVpnServer = vpnServer;
        mSession = session;

        MainActivity activity = AppManager.getInstance().getMainActivity();
        Intent intent;
        try {
            intent = VpnService.prepare(activity);
        } catch (IllegalStateException e) {
            // another app's always-on VPN is active
            VpnNotSupportedError.showWithMessage(activity, R.string.vpn_not_supported_during_lockdown);
            return;
        }
        // prepare returns null once the user has already consented, so there is no dialog.
        if (intent == null) {
            startVpn();
            return;
        }
        try {
            // the answer comes back through MainActivity.onActivityResult
            activity.startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            // the device has no VPN components
            VpnNotSupportedError.showWithMessage(activity, R.string.vpn_not_supported);
        }
    }

    private void startVpn() {
        // Needs mService, mVpnServer and mSession all set, or it throws NullPointerException.
        mService.connect(mVpnServer.getAddress(), mSession.getUsername(), mSession.getPassword());
    }

    public void disconnectVpn() {
        // Does nothing before the service is set.
        if (mService != null) {
            mService.disconnect();
        }
    }

    public VpnServer getVpnServer() {
        // The server from the last connectVpn call; disconnecting does not clear it.
        return mVpnServer;
    }
}
