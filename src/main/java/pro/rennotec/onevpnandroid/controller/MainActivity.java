/*
 * Drives the VPN client's home screen. A toolbar toggle button and a switch in the navigation
 * drawer both start or stop the VPN through VpnManager. The screen is redrawn whenever the
 * connection state or the chosen location changes. State changes arrive as broadcasts registered
 * in onCreate, plus one replay from onMapReady. They pass through onVpnStateChanged, which maps
 * each VpnStateService.State to an internal code for setUiState. setUiState then updates the
 * labels, the header panel (showHeader), the map camera (animateToLocation) and the ripple effects
 * (setRippleAnimation). The camera animation and the ripples share the cameraMoving flag, and the
 * disconnected states share ipDetails, the last IP lookup result.
 */
package pro.rennotec.onevpnandroid.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.joapps.FireVPN.R;
import com.skyfishjy.library.RippleBackground;

import java.util.Map;

import org.strongswan.android.logic.VpnStateService;

import pro.rennotec.onevpnandroid.callback.ApiError;
import pro.rennotec.onevpnandroid.callback.MapCallback;
import pro.rennotec.onevpnandroid.manager.AdManager;
import pro.rennotec.onevpnandroid.manager.AppManager;
import pro.rennotec.onevpnandroid.manager.StaticManager;
import pro.rennotec.onevpnandroid.manager.UtilManager;
import pro.rennotec.onevpnandroid.manager.VpnManager;
import pro.rennotec.onevpnandroid.object.Coordinate;
import pro.rennotec.onevpnandroid.object.Location;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, OnMapReadyCallback {
    private static String TAG = "MainActivity";

    /**
     * Null until onMapReady runs. Until then, animateToLocation returns early, so state changes
     * that arrive first update only the views, not the map.
     */
    private GoogleMap map;

    /**
     * Lets setUiState run follow-up work after a camera move. The move may complete or be
     * interrupted, and every caller here starts ripples in both cases.
     */
    interface CameraCallback {
        void onFinish();
        void onCancel();
    }

    private ImageView toolbarFlag;
    private ImageView navFlag;

    private SwitchCompat navSwitch;
    private TextView statusLabel;
    private ProgressBar progressBar;

    private RippleBackground rippleConnected;
    private RippleBackground rippleBad;

    /**
     * True from the start of animateCamera until its finish or cancel callback. While it is set,
     * animateToLocation ignores new requests and setRippleAnimation keeps both ripples hidden.
     */
    private boolean cameraMoving;

    private ViewGroup headerInfo;
    private ViewGroup headerLoading;
    private ViewGroup headerRating;

    private ToggleButton toggleButton;

    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppManager.getInstance().setMainActivity(this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // sync the drawer indicator with the drawer's current state
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        final MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later, once the map is available, not during onCreate.
        mapFragment.getMapAsync(this);

        headerInfo = (ViewGroup) findViewById(R.id.header_info);
        headerLoading = (ViewGroup) findViewById(R.id.header_loading);
        headerRating = (ViewGroup) findViewById(R.id.header_rating);

        RatingBar ratingBar = (RatingBar) headerRating.findViewById(R.id.ratingBar);
        // Both arguments are this activity. The listener uses one to switch headers and the other
        // as the dialog context.
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, this));

        rippleConnected = (RippleBackground) findViewById(R.id.ripple_view);
        rippleBad = (RippleBackground) findViewById(R.id.ripple_view_bad);

        toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((ToggleButton) v).isChecked();

                // The click has already flipped this button. Setting both controls keeps the
                // toolbar button and the drawer switch showing the same state.
                toggleButton.setChecked(isChecked);
                navSwitch.setChecked(isChecked);

                if (isChecked) VpnManager.getInstance().connectVpn();
                else VpnManager.getInstance().disconnectVpn();
            }
        });

        Menu navMenu = navigationView.getMenu();

        // navSwitch is assigned after the toggle listener above, which reads it. This is fine
        // because no click can be delivered before onCreate returns.
        navSwitch = (SwitchCompat) navMenu.findItem(R.id.nav_connect).getActionView().findViewById(R.id.menu_switch);
        navSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((SwitchCompat) v).isChecked();

                toggleButton.setChecked(isChecked);
                navSwitch.setChecked(isChecked);

                if (isChecked) VpnManager.getInstance().connectVpn();
                else VpnManager.getInstance().disconnectVpn();

                // Unlike the toolbar button, the drawer switch also closes the drawer after
                // acting.
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
            }
        });

        navFlag = (ImageView) navMenu.findItem(R.id.nav_choose_server).getActionView().findViewById(R.id.menu_flag_view);

        statusLabel = (TextView) findViewById(R.id.connection_status_label);

        progressBar = (ProgressBar) findViewById(R.id.connection_progress);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        IntentFilter filter = new IntentFilter();
        // Only these two actions are delivered. The receiver stays registered until onDestroy
        // unregisters it.
        filter.addAction("VPN_MANAGER_CONNECTION_STATE_CHANGED");
        filter.addAction("VPN_MANAGER_CURRENT_LOCATION_DID_CHANGED");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("VPN_MANAGER_CONNECTION_STATE_CHANGED")) {
                    // The state is read as a Serializable under a key taken from a string
                    // resource, so the sender must use the same resource key.
                    VpnStateService.State state = (VpnStateService.State) intent.getSerializableExtra(getString(R.string.vpn_manager_intent_vpn_state));
                    onVpnStateChanged(state);
                } else if (action.equals("VPN_MANAGER_CURRENT_LOCATION_DID_CHANGED")) {
                    // Only reloads the flag. The current location is read from VpnManager rather
                    // than from the intent.
                    loadFlagIcon(VpnManager.getInstance().getCurrentLocation());
                }
            }
        };
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem serversItem = menu.findItem(R.id.action_current_server);
        // Tapping the flag in the toolbar opens the server list, the same as selecting the menu
        // item itself.
        RelativeLayout flagLayout = (RelativeLayout) serversItem.getActionView().findViewById(R.id.flag_layout);
        flagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ServerListActivity.class);
                startActivity(intent);
            }
        });

        toolbarFlag = (ImageView) serversItem.getActionView().findViewById(R.id.menu_flag_view);
        // loadFlagIcon returns early until both flag views exist. toolbarFlag is only set here, so
        // this call is the first one that can show a flag.
        loadFlagIcon(VpnManager.getInstance().getCurrentLocation());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_current_server) {
            Intent intent = new Intent(MainActivity.this, ServerListActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_connect) {
            // Returns before the drawer is closed, so tapping the connect row itself leaves the
            // drawer open and the item unselected. The switch inside that row does the toggling.
            return false;
        } else if (id == R.id.nav_choose_server) {
            Intent intent = new Intent(MainActivity.this, ServerListActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_feedback) {
            Intent intent = new Intent(MainActivity.this, FeedbackActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_review) {
            UtilManager.getInstance().openGooglePlay();
        } else if (id == R.id.nav_about) {
            Intent intent = new Intent(MainActivity.this, AboutActivity.class);
            startActivity(intent);
        }

        // Reached by every other item, including ids not listed above, so the drawer always closes
        // after them.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 0 is not handled here. Its result code is rebroadcast under the
            // VPN_CONNECTOR_PREPARE_VPN action so that a receiver registered for that action can
            // act on it.
            case 0:
                Intent intent = new Intent("VPN_CONNECTOR_PREPARE_VPN");
                intent.putExtra(this.getString(R.string.vpn_connector_intent_result), resultCode);
                this.sendBroadcast(intent);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Holds the result of the last StaticManager IP lookup. It is null until the first lookup
     * callback stores a result, and is read by the disconnected state.
     */
    Map ipDetails;
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        UiSettings uiSettings = map.getUiSettings();

        // With gestures off, the camera moves only through animateToLocation.
        uiSettings.setAllGesturesEnabled(false);

        // Replays the current state. Broadcasts that came before the map existed could not move
        // the camera.
        onVpnStateChanged(VpnManager.getInstance().getVpnState());
    }

    /**
     * Recenters on the given point at the current zoom. If the map is not ready or another move is
     * running, the request is dropped and the callback is never called. Otherwise cameraMoving is
     * cleared before the callback runs, so callbacks that start ripples see it false.
     */
    final void animateToLocation(double lat, double lng, final CameraCallback callback) {
        if (map == null || cameraMoving) return;
        LatLng latLng = new LatLng(lat, lng);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, map.getCameraPosition().zoom);
        cameraMoving = true;
        map.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                cameraMoving = false;
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onCancel() {
                cameraMoving = false;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Codes come from onVpnStateChanged: 101 idle, 102 connected, 103 connecting, 104
     * disconnected. For example, a CONNECTED broadcast gives 102, which updates the label, shows
     * the server address in the header and moves the map to the server's location.
     */
    private void setUiState(int state) {
        switch (state) {
            case 102: { // connected
                statusLabel.setText(R.string.connected);
                toggleButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.home_switch_connected));
                toggleButton.setChecked(true);
                navSwitch.setChecked(true);
                progressBar.setVisibility(View.GONE);
                Location location = VpnManager.getInstance().getCurrentLocation();
                // The subtitle is the server address, two spaces, then the location's display
                // name.
                setStatusHeader(true, VpnManager.getInstance().getCurrentVpnServer().getAddress()
                        + "  " + location.getDisplayName());

                // Users who have already rated see the info header (201); the rest get the rating
                // header (203).
                if (UtilManager.getInstance().isUserRated()) {
                    showHeader(201);
                } else {
                    showHeader(203);
                }

                // animate map
                animateToLocation(location.getGeo().getLat(), location.getGeo().getLng(), new CameraCallback() {
                    @Override
                    public void onFinish() {
                        setRippleAnimation(true, true);
                        // The state is checked again when the camera finishes, because the
                        // connection may have changed during the animation. An ad is triggered
                        // only if it is still connected.
                        if (VpnManager.getInstance().getVpnState() == VpnStateService.State.CONNECTED) {
                            AdManager.getInstance().triggerAd();
                        }
                    }
                    @Override
                    public void onCancel() {
                        setRippleAnimation(true, true);
                    }
                });

                UtilManager.getInstance().logConnectToVPNServerEvent(location.getDisplayName());
                break;
            }
            case 103: { // connecting
                statusLabel.setText(R.string.connecting);
                toggleButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.home_switch_connected));
                toggleButton.setChecked(true);
                navSwitch.setChecked(true);
                progressBar.setVisibility(View.VISIBLE);
                showHeader(202);
                // Both ripples are hidden while connecting.
                setRippleAnimation(false, false);

                break;
            }
            case 104: { // disconnected
                statusLabel.setText(R.string.disconnected);
                toggleButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.home_switch));
                toggleButton.setChecked(false);
                navSwitch.setChecked(false);
                progressBar.setVisibility(View.GONE);
                showHeader(202);
                // Uses the ipDetails stored by an earlier lookup. The lookup started below only
                // stores its result for the next use.
                setStatusHeader(false, UtilManager.getInstance().getConnectionIPDetailsString(ipDetails));
                // Ripples stay hidden here. The red ripple only starts once the camera reaches the
                // IP's location.
                setRippleAnimation(false, true);
                // Without a stored lookup there is no coordinate, so the map is not moved.
                if (ipDetails != null) {
                    Coordinate geoInfo = UtilManager.getInstance().getGeoInfo(ipDetails);
                    animateToLocation(geoInfo.getLat(), geoInfo.getLng(), new CameraCallback() {
                        @Override
                        public void onFinish() {
                            setRippleAnimation(true, false);
                        }

                        @Override
                        public void onCancel() {
                            setRippleAnimation(true, false);
                        }
                    });
                }

                StaticManager.getInstance().getIPAdderss(new MapCallback<Map>() {
                    @Override
                    public void onResult(Map result, ApiError error) {
                        ipDetails = result;
                    }
                });
                break;
            }
            // Also used for every state other than DISABLED, CONNECTED and CONNECTING.
            case 101: { // not connected
                statusLabel.setText(R.string.connect);
                toggleButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.home_switch));
                toggleButton.setChecked(false);
                navSwitch.setChecked(false);
                progressBar.setVisibility(View.GONE);
                showHeader(202);
                setRippleAnimation(false, false);

                StaticManager.getInstance().getIPAdderss(new MapCallback<Map>() {
                    @Override
                    public void onResult(Map result, ApiError error) {
                        ipDetails = result;
                        // Here the new lookup result is shown right away in the header subtitle.
                        setStatusHeader(false, UtilManager.getInstance().getConnectionIPDetailsString(ipDetails));
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * DISABLED maps to 104, CONNECTED to 102 and CONNECTING to 103. Any other state maps to 101.
     */
    private void onVpnStateChanged(VpnStateService.State state) {
        switch (state) {
            case DISABLED:
                setUiState(104);
                break;
            case CONNECTED:
                setUiState(102);
                break;
            case CONNECTING:
                setUiState(103);
                break;
            default:
                setUiState(101);
                break;
        }
    }

    private void loadFlagIcon(Location location) {

        if (toolbarFlag == null || navFlag == null) return;
        // Both flags are cleared first, so an old flag never stays up while a new one loads or
        // when the load is skipped.
        toolbarFlag.setImageDrawable(null);
        navFlag.setImageDrawable(null);
        if (location == null) return;
        // Only loads on the main thread. Called from any other thread, both flags stay blank.
        if (Looper.myLooper() != Looper.getMainLooper()) return;

        RequestManager mRequestManager = Glide.with(this);

        // load the icon as a bitmap and show it in both flag views
        DrawableTypeRequest<String> request = mRequestManager.load(location.getIcon().toString());
        // The icon is decoded once as a Bitmap. A single BitmapDrawable built from it is shared by
        // the toolbar and drawer views.
        request.asBitmap()
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable d = new BitmapDrawable(getResources(), resource);
                        toolbarFlag.setImageDrawable(d);
                        navFlag.setImageDrawable(d);
                    }
                });
    }

    /**
     * Fills the info header. isOn picks the check icon, the connect text and the good colour;
     * otherwise it picks the warning icon, the disconnect text and the bad colour.
     */
    private void setStatusHeader(boolean isOn, String ipString) {

        ImageView icon = (ImageView) headerInfo.findViewById(R.id.header_status_icon);
        TextView title = (TextView) headerInfo.findViewById(R.id.header_status_title);
        TextView subtitle = (TextView) headerInfo.findViewById(R.id.header_status_subtitle);

        icon.setImageDrawable(ContextCompat.getDrawable(this, isOn ? R.drawable.home_check : R.drawable.home_warning));

        int titleRes = isOn ? R.string.connect_message : R.string.disconnect_message;
        int highlightRes = isOn ? R.string.connect_message_highlight : R.string.disconnect_message_highlight;
        int colorAccent = isOn ? R.color.colorGood : R.color.colorBad;

        String titleString = getResources().getString(titleRes);
        String hltString = getResources().getString(highlightRes);

        // The span covers only the highlight text within the title. For example, a highlight
        // starting at index 4 that is 5 characters long is coloured from 4 to 9.
        int startSpan = titleString.indexOf(hltString);
        int endSpan = startSpan + hltString.length();

        SpannableString spanText = new SpannableString(titleString);
        Object color = new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), colorAccent));
        spanText.setSpan(color, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        title.setText(spanText);
        subtitle.setText(ipString);
    }

    /**
     * Both ripples are stopped first, so at most one runs. With animated false, both just stay
     * hidden. isGood picks the green or the red one.
     */
    private void setRippleAnimation(boolean animated, boolean isGood) {
        rippleConnected.setVisibility(View.GONE);
        rippleConnected.stopRippleAnimation();
        rippleBad.setVisibility(View.GONE);
        rippleBad.stopRippleAnimation();

        if (animated) {
            if (isGood) {
                rippleConnected.setVisibility(View.VISIBLE);
                rippleConnected.startRippleAnimation();
            } else {
                rippleBad.setVisibility(View.VISIBLE);
                rippleBad.startRippleAnimation();
            }
        }
        // While the camera moves, the chosen ripple keeps animating but is made invisible.
        if (cameraMoving) {
            rippleConnected.setVisibility(View.GONE);
            rippleBad.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all three headers, then shows the one for type: 201 info, 202 loading, 203 rating. Any
     * other value leaves all three hidden. Calling it again with the same type has the same
     * result.
     */
    final void showHeader(int type) {
        headerInfo.setVisibility(View.GONE);
        headerLoading.setVisibility(View.GONE);
        headerRating.setVisibility(View.GONE);


        switch (type) {
            case 201: // info
                headerInfo.setVisibility(View.VISIBLE);
                break;
            case 202: // loading
                headerLoading.setVisibility(View.VISIBLE);
                break;
            case 203: // rating
                headerRating.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
