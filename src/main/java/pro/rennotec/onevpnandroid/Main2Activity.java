/*
 * Drives a screen that lists VPN locations, lets the user pick one and connect or disconnect, and
 * shows the current state, server and IP details. It does not hold VPN logic itself: it calls the
 * VpnManager singleton and redraws when VpnManager sends broadcasts. The `locations` field is
 * shared between the list adapter, the item-click handler and the refresh callbacks, and is
 * replaced wholesale each time a location fetch returns. The broadcast receiver is registered in
 * onCreate and removed in onDestroy, so refreshes only arrive while the activity exists.
 */
package pro.rennotec.onevpnandroid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.joapps.FireVPN.R;

import java.util.ArrayList;
import java.util.Map;

import org.strongswan.android.logic.VpnStateService;

import pro.rennotec.onevpnandroid.callback.ApiError;
import pro.rennotec.onevpnandroid.callback.ListCallback;
import pro.rennotec.onevpnandroid.callback.MapCallback;
import pro.rennotec.onevpnandroid.manager.StaticManager;
import pro.rennotec.onevpnandroid.manager.VpnManager;
import pro.rennotec.onevpnandroid.object.Location;
import pro.rennotec.onevpnandroid.object.VpnServer;

public class Main2Activity extends AppCompatActivity {
    private  static final String TAG = Main2Activity.class.getSimpleName();
    /**
     * Shows each Location as a two-line platform row with its name on the first line and its
     * latency on the second.
     */
    public final class LocationAdapter extends ArrayAdapter<Location> {
        Context context;
        int layoutResId;
        ArrayList<Location> locations = null;
        public LocationAdapter(Context context, ArrayList<Location> locations) {
            // The superclass gets an array copy of the list and takes its item count from that
            // copy, while getView reads rows from the `locations` list field.
            super(context, android.R.layout.simple_list_item_2, locations.toArray(new Location[locations.size()]));
            this.layoutResId = android.R.layout.simple_list_item_2;
            this.context = context;
            this.locations = locations;
        }

        @Override
        public final View getView(int position, View row, ViewGroup parent) {

            ViewHolder holder;
            // Reuses a recycled row when one is passed in; the ViewHolder in the row's tag saves
            // repeating the findViewById lookups.
            if (row == null) {
                // Casts the context to Activity to get an inflater, so the adapter must be built
                // with an Activity; populateList passes this screen.
                LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
                row = inflater.inflate(layoutResId, parent, false);

                holder = new ViewHolder();

                holder.nameView = (TextView) row.findViewById(android.R.id.text1);
                holder.latencyView = (TextView) row.findViewById(android.R.id.text2);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            Location info = locations.get(position);
            holder.nameView.setText("Location : " + info.getName());
            // Latency is read from the Location each time a row is drawn, so a redraw shows the
            // latest value held by that object.
            holder.latencyView.setText("Latency : " + info.getLatency());
            return row;
        }


        final class ViewHolder {
            TextView nameView;
            TextView latencyView;
        }
    }

    private ListView listView;
    private ArrayList<Location> locations;
    private BroadcastReceiver receiver;

    public final void populateList() {
        // Each call builds a new adapter over the current `locations` and replaces the old one,
        // rather than updating it in place.
        LocationAdapter adapter = new LocationAdapter(this, locations);
        listView.setAdapter(adapter);
    }

    public final void updateLocationInfo() {
        // Refreshes the state and server labels first; the location and IP labels change only when
        // a current location exists, otherwise they keep their old text.
        updateVpnState();
        final TextView locationTV = (TextView) findViewById(R.id.main_current_location_textview);
        final TextView ipTV = (TextView) findViewById(R.id.main_ip_textview);
        if (VpnManager.getInstance().getCurrentLocation() != null) {
            locationTV.setText(VpnManager.getInstance().getCurrentLocation().getDisplayName());
            // The IP lookup is asynchronous, so the IP label is filled in later by the callback,
            // not by the time this method returns.
            StaticManager.getInstance().getIPAdderss(new MapCallback() {
                @Override
                public void onResult(Object result, ApiError error) {
                    // A null result, for example after a failed lookup, shows the dash
                    // placeholder.
                    Map<String, Object> ipMap = (Map<String, Object>) result;
                    if (ipMap == null) {
                        ipTV.setText("-------");
                    } else {
                        VpnServer server = VpnManager.getInstance().getCurrentVpnServer();
                        // With a connected server, only the server's address is shown; the
                        // geolocation fields are used only when there is no current server.
                        if (server != null && ipMap != null) {
                            ipTV.setText(server.getAddress());
                        } else {
                            Double lat = (Double) ipMap.get(getString(R.string.static_manager_key_coordinate_lat));
                            Double lng = (Double) ipMap.get(getString(R.string.static_manager_key_coordinate_lng));
                            String countryName = (String) ipMap.get(getString(R.string.static_manager_key_country_name));
                            String regionName = (String) ipMap.get(getString(R.string.static_manager_key_region_name));
                            String city = (String) ipMap.get(getString(R.string.static_manager_key_city));
                            String ip = (String) ipMap.get(getString(R.string.static_manager_key_ip));

                            // Builds a five-line block, for example "( 1.5 , 2.5 )" then the
                            // country, region and city lines and the IP line; a missing key prints
                            // as "null".
                            String text = "( " + lat + " , " + lng + " )" + "\n"
                                    + "Country Name " + countryName + "\n"
                                    + "Region Name " + regionName + "\n"
                                    + "City " + city + "\n"
                                    + "IP " + ip;

                            ipTV.setText(text);
                        }
                    }
                }
            });
        }
    }

    public final void updateVpnState() {
        final TextView stateView = (TextView) findViewById(R.id.main_vpn_state_textview);
        final TextView vpnServerView = (TextView) findViewById(R.id.main_current_vpn_server_textview);
        // The state label shows the enum constant's name, for example CONNECTED.
        stateView.setText(VpnManager.getInstance().getVpnState().toString());
        VpnServer server = VpnManager.getInstance().getCurrentVpnServer();
        if (server != null) {

            vpnServerView.setText(server.getName());
        } else {
            vpnServerView.setText("-------");

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0 is handled here: its result code is re-sent as a
        // "VPN_CONNECTOR_PREPARE_VPN" broadcast so another component can act on it; any other code
        // goes to the superclass.
        switch (requestCode) {
            case 0:
                Intent intent2 = new Intent("VPN_CONNECTOR_PREPARE_VPN");
                intent2.putExtra(getString(R.string.vpn_connector_intent_result), resultCode);
                sendBroadcast(intent2);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onButtonClicked(View button) {
        // Dispatches on the view's tag, so the view must have one; the two buttons get "Connect"
        // and "Disconnect" in onCreate, and a view with any other tag does nothing.
        if (button.getTag().equals("Connect"))
            VpnManager.getInstance().connectVpn();
        else if (button.getTag().equals("Disconnect"))
            VpnManager.getInstance().disconnectVpn();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_2);

        final Button connect = (Button) findViewById(R.id.main_connect_button);
        connect.setTag("Connect");
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(v);
            }
        });

        final Button disconnect = (Button) findViewById(R.id.main_disconnect_button);
        disconnect.setTag("Disconnect");
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(v);
            }
        });

        listView = (ListView) findViewById(R.id.main_vpn_server_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same `locations` list the adapter draws from. Items
                // only exist after populateList has run, so the field is set by then.
                Location info = locations.get(position);
                VpnManager.getInstance().setCurrentLocation(info);
            }
        });

        // The first fetch fills the list when it returns; a null result leaves the list empty
        // until a later VPN_MANAGER_VPN_LIST_UPDATED broadcast.
        VpnManager.getInstance().getAllLocations(new ListCallback<Location>() {
            @Override
            public void onResult(ArrayList<Location> result, ApiError error) {
                if (result != null) {
                    locations = result;
                    populateList();
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("VPN_MANAGER_VPN_LIST_UPDATED");
        filter.addAction("VPN_MANAGER_CONNECTION_STATE_CHANGED");
        filter.addAction("VPN_SERVER_LATENCY_CHANGED");
        filter.addAction("VPN_MANAGER_CURRENT_LOCATION_DID_CHANGED");

        // One receiver handles all four actions by comparing the action string against each name
        // in turn.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("VPN_MANAGER_VPN_LIST_UPDATED")) {
                    VpnManager.getInstance().getAllLocations(new ListCallback<Location>() {
                        @Override
                        public void onResult(ArrayList<Location> result, ApiError error) {
                            if (result != null) {
                                locations = result;
                                populateList();
                            }
                        }
                    });
                    // Runs right away and does not wait for the location fetch above to return.
                    updateLocationInfo();
                } else if (intent.getAction().equals("VPN_MANAGER_CONNECTION_STATE_CHANGED")) {
                    VpnStateService.State state = (VpnStateService.State) intent.getSerializableExtra(getString(R.string.vpn_manager_intent_vpn_state));
                    // Only the CONNECTED and DISABLED states also refresh the location and IP
                    // labels; intermediate states update just the state and server labels.
                    if (state == VpnStateService.State.CONNECTED || state == VpnStateService.State.DISABLED) {
                        updateLocationInfo();
                    } else {
                        updateVpnState();
                    }
                } else if (intent.getAction().equals("VPN_SERVER_LATENCY_CHANGED")) {
                    LocationAdapter adapter = (LocationAdapter) listView.getAdapter();
                    // the list may not have loaded yet
                    if (adapter != null) {
                        // A redraw is enough because rows read latency from the Location objects
                        // each time they are drawn.
                        adapter.notifyDataSetChanged();
                    }
                } else if (intent.getAction().equals("VPN_MANAGER_CURRENT_LOCATION_DID_CHANGED")) {
                    updateLocationInfo();
                }
            }
        };
        this.registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(receiver);
        super.onDestroy();
    }


}
