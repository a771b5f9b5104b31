/*
 * Shows the VPN locations from VpnManager in a RecyclerView with pull-to-refresh and lets the user
 * pick one. Locations load once in onCreate and again on each swipe. Each result replaces both the
 * activity's list and the adapter's list with the same reference. Tapping a row makes it
 * VpnManager's current location, unless it has the same name as the current one, and then closes
 * the screen.
 */
package pro.rennotec.onevpnandroid.controller;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.joapps.FireVPN.R;

import java.util.ArrayList;

import pro.rennotec.onevpnandroid.callback.ApiError;
import pro.rennotec.onevpnandroid.callback.ListCallback;
import pro.rennotec.onevpnandroid.manager.VpnManager;
import pro.rennotec.onevpnandroid.object.Location;

public class ServerListActivity extends BaseActivity {
    private static String TAG = "ServerListActivity";

    private SwipeRefreshLayout swipeRefresh;
    private ServerListAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Null until the first non-null load. The click handler indexes it by adapter position, so it
     * must be the same list the adapter displays.
     */
    private ArrayList<Location> locations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadServers();
                    }
                }
        );

        recyclerView = (RecyclerView) swipeRefresh.findViewById(R.id.recycler_view);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter has no locations until the loadServers callback hands it the list.
        adapter = new ServerListAdapter(this);

        adapter.listener = new ServerListAdapter.OnServerClickListener() {
            @Override
            public void onServerSelected(int position) {
                Location current = VpnManager.getInstance().getCurrentLocation();
                Location clicked = locations.get(position);

                // Locations are matched by name. Re-selecting the current server leaves VpnManager
                // untouched, but the screen still closes.
                if (current == null || !current.getName().equals(clicked.getName())) {
                    VpnManager.getInstance().setCurrentLocation(clicked);
                }
                finish();
            }
        };
        recyclerView.setAdapter(adapter);

        loadServers();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes the screen, then still falls through to the superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadServers() {
        VpnManager.getInstance().getAllLocations(new ListCallback<Location>() {
            @Override
            public void onResult(ArrayList<Location> result, ApiError error) {
                // The refresh spinner is stopped on every callback. A null result leaves the
                // previously shown list in place.
                swipeRefresh.setRefreshing(false);
                if (result == null) return;

                locations = result;
                // The adapter and the click handler share one list, so positions in the click
                // handler always match the rows shown.
                adapter.locations = locations;
                // notify the adapter's observers that the data changed
                adapter.notifyDataSetChanged();
            }
        });
    }
}
