/*
 * Singleton client for the static endpoint: getIPAdderss GETs static/ip and returns the JSON
 * object as a Map built by Gson.
 */
package pro.rennotec.onevpnandroid.manager;

import java.util.Map;

import pro.rennotec.onevpnandroid.callback.MapCallback;

public class StaticManager extends BaseManager {

    private static StaticManager instance = new StaticManager();

    public static StaticManager getInstance() {
        return instance;
    }

    @Override
    protected String apiURLPath() {
        return "static";
    }

    // the caller's IP and where it is, numbers as Double
    public void getIPAdderss(MapCallback<Map> callback) {
        getObject("ip", Map.class, callback);
    }
}
