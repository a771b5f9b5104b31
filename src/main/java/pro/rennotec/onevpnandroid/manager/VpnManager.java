/*
 * Keeps the app's list of VPN locations and the chosen location, persists both as JSON in shared
 * preferences, and connects by handing a fresh session plus the chosen location's best server to
 * the VPN connector. On construction it loads the stored list and choice, then fetches the server
 * list, retrying every two seconds while the fetch fails with no stored list to fall back on. A
 * fetched list keeps only public locations, pings each one, and once every latency is known is
 * sorted fastest first. The connector gets the state service only after the main-activity
 * broadcast leads to a bound service. Service state changes are rebroadcast, except a connecting
 * attempt with an error, which disconnects and shows an expiry notification.
 */
package pro.rennotec.onevpnandroid.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.joapps.FireVPN.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.strongswan.android.logic.VpnStateService;

import pro.rennotec.onevpnandroid.callback.ApiError;
import pro.rennotec.onevpnandroid.callback.ListCallback;
import pro.rennotec.onevpnandroid.callback.MapCallback;
import pro.rennotec.onevpnandroid.callback.RequestCallback;
import pro.rennotec.onevpnandroid.controller.MainActivity;
import pro.rennotec.onevpnandroid.object.Location;
import pro.rennotec.onevpnandroid.object.Session;
import pro.rennotec.onevpnandroid.object.VpnServer;

public class VpnManager extends BaseManager implements VpnStateService.VpnStateListener {

    public static final String VPN_MANAGER_CONNECTION_STATE_CHANGED = "VPN_MANAGER_CONNECTION_STATE_CHANGED";
    public static final String VPN_MANAGER_CURRENT_LOCATION_DID_CHANGED = "VPN_MANAGER_CURRENT_LOCATION_DID_CHANGED";
    public static final String VPN_MANAGER_VPN_LIST_UPDATED = "VPN_MANAGER_VPN_LIST_UPDATED";

    private static final String TAG = VpnManager.class.getSimpleName();

    /**
     * Built when the class is first loaded, so the constructor's receiver registration, preference
     * loads and first fetch all run at that moment.
     */
    private static VpnManager instance = new VpnManager();

    private VpnStateService mService;
    private final VpnConnector mVpnConnector;
    /**
     * Null until a fetch succeeds; getAllLocations treats null as "not fetched yet" and serves a
     * non-null list from memory.
     */
    private ArrayList<Location> mLocations;
    /**
     * List read from preferences at startup, only handed out when a fetch fails.
     */
    private ArrayList<Location> mCachedLocations;
    /**
     * May be a copy read from preferences rather than an entry of mLocations, which is why
     * locations are matched by name.
     */
    private Location currentLocation;

    // constructor

    public VpnManager() {
        mVpnConnector = new VpnConnector();

        IntentFilter intentFilter = new IntentFilter();
        // Binding needs the main activity, so it waits for this broadcast instead of happening in
        // the constructor.
        intentFilter.addAction("APP_MANAGER_MAIN_ACTIVITY_DID_SET");
        intentFilter.addAction("VPN_SERVER_LATENCY_CHANGED");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("APP_MANAGER_MAIN_ACTIVITY_DID_SET")) {
                    VpnManager.this.getMainActivity().bindService(new Intent(VpnManager.this.mContext, VpnStateService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
                } else if (intent.getAction().equals("VPN_SERVER_LATENCY_CHANGED")) {
                    // Each latency change rechecks whether every location has been measured before
                    // sorting.
                    updateCurrentLocationAndSorting();
                }
            }
        };
        mContext.registerReceiver(receiver, intentFilter);

        // Loaded before the fetch starts so a failed fetch can fall back to the stored list.
        loadLocations();
        loadCurrentLocation();

        // Zero delay still posts to the handler, so the first request runs after the constructor
        // returns.
        fetchInitialServerList(0);
    }

    private void fetchInitialServerList(int sleep) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VpnManager.this.getAllLocations(new ListCallback<Location>() {
                    @Override
                    public void onResult(ArrayList<Location> result, ApiError error) {
                        // Null only when the fetch failed and no stored list exists; a stored list
                        // stops the retries but leaves mLocations null, so a later getAllLocations
                        // call fetches again.
                        if (result == null) {
                            // retry until the list could be fetched
                            fetchInitialServerList(2000);
                        }
                    }
                });
            }
        }, sleep);
    }

    // getter ...

    public static VpnManager getInstance() {
        return instance;
    }

    // private methods

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((VpnStateService.LocalBinder) service).getService();
            mService.registerListener(VpnManager.this);
            // Until this runs the connector has no service to start or stop connections with.
            mVpnConnector.setService(mService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // getVpnState falls back to DISABLED from here on.
            mService = null;
        }

    };

    private void loadCurrentLocation() {
        SharedPreferences prefs = mContext.getSharedPreferences(mContext.getString(R.string.vpn_manager_pref_file), Context.MODE_PRIVATE);
        String oldLocationRep = prefs.getString(mContext.getString(R.string.vpn_manager_pref_current_location), null);
        Gson gson = new Gson();
        // With nothing stored the string is null and Gson returns null, so currentLocation stays
        // unset on first run.
        currentLocation = gson.fromJson(oldLocationRep, new TypeToken<Location>() {}.getType());
    }

    private void loadLocations() {
        SharedPreferences prefs = mContext.getSharedPreferences(mContext.getString(R.string.vpn_manager_pref_file), Context.MODE_PRIVATE);
        String oldLocationsRep = prefs.getString(mContext.getString(R.string.vpn_manager_pref_locations), null);
        Gson gson = new Gson();
        // Same as above: no stored list leaves mCachedLocations null.
        mCachedLocations = gson.fromJson(oldLocationsRep, new TypeToken<ArrayList<Location>>() {}.getType());
    }

    private void saveCurrentLocation() {
        Gson gson = new Gson();
        String newLocationRep = gson.toJson(currentLocation);

        SharedPreferences prefs = mContext.getSharedPreferences(mContext.getString(R.string.vpn_manager_pref_file), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(mContext.getString(R.string.vpn_manager_pref_current_location), newLocationRep);
        editor.commit();
    }

    private void saveLocations() {
        Gson gson = new Gson();

        // The list written here becomes mCachedLocations on the next start.
        String newLocationsRep = gson.toJson(mLocations);

        SharedPreferences prefs = mContext.getSharedPreferences(mContext.getString(R.string.vpn_manager_pref_file), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(mContext.getString(R.string.vpn_manager_pref_locations), newLocationsRep);
        editor.commit();
    }

    private void showSessionEndedNotification() {
        Intent intent = new Intent(AppManager.getAppContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code and notification id are both 1026, the id connectVpn cancels before
        // reconnecting.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppManager.getAppContext(), 1026, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppManager.getAppContext())
                .setSmallIcon(R.drawable.app_icon_noti)
                .setContentTitle(AppManager.getAppContext().getString(R.string.noti_connection_expired_title))
                .setContentText(AppManager.getAppContext().getString(R.string.noti_connection_expired_content));
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);
        // No sound; DEFAULT_LIGHTS above leaves lights as the only default.
        builder.setSound(null);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setContentIntent(pendingIntent);
        ((NotificationManager) AppManager.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(1026, builder.build());
    }

    private void updateCurrentLocationAndSorting() {
        boolean latencyLoaded = true;
        // A latency of -1 marks a location not yet measured; one such location postpones sorting.
        for (Location location : mLocations) {
            if (location.getLatency() == -1) {
                latencyLoaded = false;
            }
        }

        if (latencyLoaded) {
            // Ascending latency, e.g. 120, 40, 80 becomes 40, 80, 120, so index 0 is the fastest.
            Collections.sort(mLocations, new Comparator<Location>() {
                @Override
                public int compare(Location loc1, Location loc2) {
                    if (loc1.getLatency() < loc2.getLatency()) {
                        return -1;
                    } else if (loc1.getLatency() > loc2.getLatency()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            Intent i = new Intent(VPN_MANAGER_VPN_LIST_UPDATED);
            mContext.sendBroadcast(i);

            // Picks the fastest location only when nothing is chosen, so an existing choice
            // survives later re-sorts.
            if (currentLocation == null && mLocations.size() > 0) {
                setCurrentLocation(mLocations.get(0));
            }
        }
    }

    // BaseManager ...

    @Override
    protected String apiURLPath() {
        return "vpn-server";
    }

    // public methods

    public void connectVpn() {
        // Without a session nothing is connected and no error is reported.
        SessionManager.getInstance().getSession(new MapCallback<Session>() {
            @Override
            public void onResult(Session result, ApiError error) {
                if (result != null) {
                    VpnServer mVpnServer = null;

                    if (VpnManager.this.getCurrentLocation() != null) {
                        // Stays null when no location is chosen, and is passed on as null.
                        mVpnServer = VpnManager.this.getCurrentLocation().getBestVpnServer();
                    }

                    ((NotificationManager) AppManager.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1026);
                    // The expiry notification is cleared first so it does not linger over a new
                    // connection.
                    mVpnConnector.connectVpn(mVpnServer, result);
                }
            }
        });
    }

    public void disconnectVpn() {
        mVpnConnector.disconnectVpn();
    }

    public void getAllLocations(final ListCallback<Location> result) {
        // The fetch runs only while mLocations is null.
        if (mLocations == null) {
            getRequest("list", null, new RequestCallback() {
                @Override
                public void onFailed(ApiError error) {
                    if (result != null) {
                        // The stored list comes back together with the error, so callers can tell
                        // a fallback from a fresh list.
                        if (VpnManager.this.mCachedLocations != null) {
                            result.onResult(VpnManager.this.mCachedLocations, error);
                        } else {
                            result.onResult(null, error);
                        }
                    }
                }

                @Override
                public void onSuccess(Object response) {
                    JSONArray json = (JSONArray) response;
                    Gson gson = new Gson();
                    ArrayList<Location> locations = gson.fromJson(json.toString(), new TypeToken<List<Location>>() {
                    }.getType());

                    for (Iterator<Location> iterator = locations.iterator(); iterator.hasNext(); ) {
                        Location location = iterator.next();
                        // Drops every location whose access is not Public, comparing their string
                        // forms.
                        if (!Location.Access.Public.toString().equals(location.getAccess().toString())) {
                            iterator.remove();
                        }
                    }

                    VpnManager.this.mLocations = locations;
                    VpnManager.this.saveLocations();

                    Location crtLoc = VpnManager.this.currentLocation;
                    if (crtLoc != null) {
                        // Swaps the stored copy for the fetched object of the same name; since the
                        // names match, setCurrentLocation does not disconnect but still saves and
                        // broadcasts.
                        for (Location location : mLocations) {
                            if (location.getName().equals(crtLoc.getName())) {
                                VpnManager.this.setCurrentLocation(location);
                                break;
                            }
                        }
                    }
                    if (result != null) {
                        result.onResult(VpnManager.this.mLocations, null);
                    }
                    // Pings start only after the caller has the list, and only for the fetched
                    // locations.
                    for (Location location : locations) {
                        location.startPing();
                    }
                }
            });
        } else {
            // Unlike the fetch path, this branch calls result without a null check.
            result.onResult(mLocations, null);
        }
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public VpnServer getCurrentVpnServer() {
        if (isConnected()) {
            // The connector's server is exposed only while the service reports CONNECTED.
            return mVpnConnector.getVpnServer();
        } else {
            return null;
        }
    }

    public Location getLocationByName(String name) {
        if (mLocations == null || mLocations.size() == 0) {
            return null;
        }

        for (Location location : mLocations) {
            if (location.getName().equals(name)) {
                return location;
            }
        }
        return null;
    }

    public VpnStateService.State getVpnState() {
        // Reported until the service is bound.
        VpnStateService.State state = VpnStateService.State.DISABLED;

        if (mService != null) {
            state = mService.getState();
        }
        return state;
    }

    public boolean isConnected() {
        return (getVpnState() == VpnStateService.State.CONNECTED);
    }

    public void setCurrentLocation(Location location) {
        // Compared by name, e.g. switching from "A" to "B" gives true and disconnects, while a new
        // object also named "A" gives false.
        boolean changed = currentLocation == null || !currentLocation.getName().equals(location.getName());
        currentLocation = location;
        // Saved and broadcast even when the name is unchanged.
        saveCurrentLocation();

        Intent intent = new Intent(VPN_MANAGER_CURRENT_LOCATION_DID_CHANGED);
        mContext.sendBroadcast(intent);

        // a fresh copy of the same location keeps the connection
        if (changed) {
            disconnectVpn();
        }
    }

    // VpnStateListener ...

    @Override
    public void stateChanged() {
        // An error while connecting is treated as an ended session rather than passed on as a
        // state change.
        if (mService.getState() == VpnStateService.State.CONNECTING &&
                mService.getErrorState() != VpnStateService.ErrorState.NO_ERROR) {
            disconnectVpn();
            showSessionEndedNotification();
        } else {
            Intent intent = new Intent(VPN_MANAGER_CONNECTION_STATE_CHANGED);
            // The state travels under a key taken from a string resource, which receivers must
            // read with the same resource.
            intent.putExtra(mContext.getString(R.string.vpn_manager_intent_vpn_state), mService.getState());
            mContext.sendBroadcast(intent);
        }
    }
}
