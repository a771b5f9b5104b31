/*
 * A VPN location record whose fields Gson annotations map from JSON: name, display data, access
 * level and its server list. It hands out a randomly chosen server and derives its own latency
 * from its servers' latencies, then broadcasts a VPN_SERVER_LATENCY_CHANGED intent. The intent
 * carries the location name, so receivers can look the location up and read getLatency().
 */
package pro.rennotec.onevpnandroid.object;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.SerializedName;
import com.joapps.FireVPN.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pro.rennotec.onevpnandroid.manager.AppManager;
import pro.rennotec.onevpnandroid.manager.UtilManager;

public class Location {

    /**
     * Broadcast action sent by startPing; the extra key comes from the location_intent_latency
     * string resource and its value is this location's name.
     */
    public static final String VPN_SERVER_LATENCY_CHANGED = "VPN_SERVER_LATENCY_CHANGED";

    private String displayName;

    private Coordinate geo;

    private URL icon;

    private String name;

    @SerializedName("access")
    private Access access;

    private ArrayList<VpnServer> vpnServers;

    private Localizable localizable;

    /**
     * Stays -1 until startPing runs. It then becomes the computed average, or 999 when the server
     * list is empty.
     */
    private double latency = -1;

    private boolean isCachedLocation;

    /**
     * There is no public constructor, so code outside this class cannot create instances with new.
     */
    private Location() {
    }

    public Access getAccess() {
        return access;
    }

    /**
     * The choice is uniformly random, not by latency. It returns null when the server list is null
     * or empty.
     */
    public VpnServer getBestVpnServer() {
        VpnServer bestServer = null;
        if (vpnServers != null && vpnServers.size() > 0) {
            int index = UtilManager.getInstance().getRandomGenerator().nextInt(vpnServers.size());
            bestServer = vpnServers.get(index);
        }
        return bestServer;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Coordinate getGeo() {
        return geo;
    }

    public URL getIcon() {
        return icon;
    }

    public double getLatency() {
        return latency;
    }

    public Localizable getLocalizable() {
        return localizable;
    }

    public String getLocalizedName() {
        // Requires localizable to be non-null. It falls back to displayName only when the
        // localized string is null.
        return localizable.displayString() != null ? localizable.displayString() : displayName;
    }

    public String getName() {
        return name;
    }

    public ArrayList<VpnServer> getVpnServers() {
        return vpnServers;
    }

    public boolean isCachedLocation() {
        return isCachedLocation;
    }

    public void setAccess(Access access) {
        this.access = access;
    }

    public void setCachedLocation(boolean cachedLocation) {
        isCachedLocation = cachedLocation;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setGeo(Coordinate geo) {
        this.geo = geo;
    }

    public void setIcon(URL icon) {
        this.icon = icon;
    }

    public void setLatency(double latency) {
        this.latency = latency;
    }

    public void setLocalizable(Localizable localizable) {
        this.localizable = localizable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVpnServers(ArrayList<VpnServer> vpnServers) {
        this.vpnServers = vpnServers;
    }

    public void startPing() {
        // The server list must already be set, since a null list fails here.
        if (getVpnServers().size() > 0) {
            // Each call creates its own single-thread executor. The shutdown below lets the
            // submitted task finish and then ends the thread.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Double> latencies = new ArrayList<>();
                    for (VpnServer vpnServer : getVpnServers()) {
                        latencies.add(vpnServer.getLatency());
                    }
                    double totalLatency = 0;
                    double avgLatency = 0;
                    int count = 0;
                    // Servers without a measured latency (-1) count as 999
                    for (Double latency : latencies) {
                        if (latency == -1) {
                            totalLatency += 999;
                        } else {
                            totalLatency += latency;
                        }
                        count++;
                    }
                    // For example, latencies 40 and -1 give (40 + 999) / 2 = 519.5. A sum of zero,
                    // as when every server reports 0, yields -1 instead.
                    if (totalLatency > 0) {
                        avgLatency = totalLatency / count;
                    } else {
                        avgLatency = -1;
                    }
                    // The value is stored before broadcasting, so receivers reading getLatency()
                    // see the new value. This runs on the worker thread, not the caller's.
                    setLatency(avgLatency);
                    Context context = AppManager.getInstance().getApplicationContext();
                    Intent intent = new Intent(VPN_SERVER_LATENCY_CHANGED);
                    intent.putExtra(context.getString(R.string.location_intent_latency), getName());
                    AppManager.getInstance().sendBroadcast(intent);
                }
            });
            executorService.shutdown();
        } else {
            // With no servers, the location gets the same 999 penalty and broadcasts synchronously
            // on the calling thread.
            setLatency(999);
            Context context = AppManager.getInstance().getApplicationContext();
            Intent intent = new Intent(VPN_SERVER_LATENCY_CHANGED);
            intent.putExtra(context.getString(R.string.location_intent_latency), getName());
            AppManager.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * SerializedName maps the JSON strings "public" and "restricted" to these constants, and
     * toString returns the same lowercase text.
     */
    public enum Access {
        @SerializedName("public")
        Public("public"),
        @SerializedName("restricted")
        Restricted("restricted");

        private final String text;

        Access(String text) {
            this.text = text;
        }

        @Override
        public final String toString() {
            return text;
        }
    }
}
