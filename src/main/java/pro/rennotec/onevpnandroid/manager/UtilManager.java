/*
 * Holds app-wide helpers on one eager singleton. The IP-details map fetched by StaticManager is
 * read with keys taken from string resources, both for the one-line summary and for the
 * coordinate. The rated flag lives in a private preferences file and is set whenever the store
 * page is opened.
 */
package pro.rennotec.onevpnandroid.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.joapps.FireVPN.R;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import pro.rennotec.onevpnandroid.object.Coordinate;

public class UtilManager {

    private static final String TAG = UtilManager.class.getSimpleName();
    private static final String PREF_FILE = "util_manager";
    private static final String PREF_USER_RATED = "user_rated";

    private static UtilManager instance = new UtilManager();

    private final Random randomGenerator = new Random();

    public static UtilManager getInstance() {
        return instance;
    }

    public Random getRandomGenerator() {
        return randomGenerator;
    }

    public String getJsonField(String json, String field) {
        try {
            // A missing field and unparsable JSON both give "", so callers can't tell them apart.
            return new JSONObject(json).optString(field);
        } catch (JSONException e) {
            return "";
        }
    }

    private SharedPreferences getPrefs() {
        // Android hands back the same SharedPreferences object for a given file name, so calling
        // this each time costs little.
        return AppManager.getAppContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    // the app's store page, in the store app where there is one, else on the web
    public void openGooglePlay() {
        Context context = AppManager.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        }
        // If neither the market: nor the web link resolves, this throws ActivityNotFoundException
        // and the flag below is not set.
        context.startActivity(intent);
        // Counts the user as rated as soon as the store opens. apply writes to disk in the
        // background.
        getPrefs().edit().putBoolean(PREF_USER_RATED, true).apply();
    }

    public boolean isUserRated() {
        return getPrefs().getBoolean(PREF_USER_RATED, false);
    }

    public void logConnectToVPNServerEvent(String name) {
        Log.i(TAG, "connected to VPN server " + name);
    }

    private Object get(Map ipDetails, int keyRes) {
        // The map key is the text of the string resource; a key that is absent gives null.
        return ipDetails.get(AppManager.getAppContext().getString(keyRes));
    }

    // "<ip>  <city>, <region>, <country>", empty while the details are unknown
    public String getConnectionIPDetailsString(Map ipDetails) {
        if (ipDetails == null) {
            return "";
        }
        // Absent keys print as "null" through string concatenation, e.g. a map with only the ip
        // gives "<ip>  null, null, null".
        return get(ipDetails, R.string.static_manager_key_ip) + "  "
                + get(ipDetails, R.string.static_manager_key_city) + ", "
                + get(ipDetails, R.string.static_manager_key_region_name) + ", "
                + get(ipDetails, R.string.static_manager_key_country_name);
    }

    public Coordinate getGeoInfo(Map ipDetails) {
        // The casts rely on Gson reading numbers as Double. A missing key gives null, which throws
        // NullPointerException when unboxed into the double parameters, and so does a null map,
        // unlike the string method.
        return new Coordinate((Double) get(ipDetails, R.string.static_manager_key_coordinate_lat),
                (Double) get(ipDetails, R.string.static_manager_key_coordinate_lng));
    }
}
