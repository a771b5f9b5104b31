/*
 * Publishes the running Application in a static field as soon as it is created. It also holds the
 * current MainActivity and lazily builds one Volley RequestQueue that every manager's request goes
 * through. Setting the activity sends the APP_MANAGER_MAIN_ACTIVITY_DID_SET broadcast.
 */
package pro.rennotec.onevpnandroid.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import pro.rennotec.onevpnandroid.controller.MainActivity;

public class AppManager extends Application {

    public static final String APP_MANAGER_MAIN_ACTIVITY_DID_SET = "APP_MANAGER_MAIN_ACTIVITY_DID_SET";

    /**
     * Null until onCreate runs, so getAppContext throws NullPointerException if it is called
     * earlier.
     */
    private static AppManager instance;

    private MainActivity mainActivity;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code that reaches getAppContext during startup finds it.
        instance = this;
        // starts fetching the server list and listens for the main activity
        VpnManager.getInstance();
    }

    public static AppManager getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // The field is assigned before the broadcast goes out, so receivers that call
        // getMainActivity see the new activity.
        sendBroadcast(new Intent(APP_MANAGER_MAIN_ACTIVITY_DID_SET));
    }

    public void addToRequestQueue(Request request) {
        // Built on first use with this Application as context, then reused by every later request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }
}
