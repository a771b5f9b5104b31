/*
 * Base for the REST clients. Each subclass names a path segment. getRequest builds the URL as base
 * + segment + "/" + path plus query parameters, sends a GET through AppManager's shared queue, and
 * hands the parsed JSON or an ApiError to a RequestCallback. getObject builds on it, using Gson to
 * turn the answer into an object of a given class and deliver it through a MapCallback.
 */
package pro.rennotec.onevpnandroid.manager;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;

import pro.rennotec.onevpnandroid.callback.ApiError;
import pro.rennotec.onevpnandroid.callback.MapCallback;
import pro.rennotec.onevpnandroid.callback.RequestCallback;
import pro.rennotec.onevpnandroid.controller.MainActivity;

public abstract class BaseManager {

    private static final String DEFAULT_API_URL = "https://api.vpn-service.example/v2/";

    /**
     * Read when a subclass is constructed, so a manager created before AppManager.onCreate throws
     * NullPointerException here.
     */
    protected Context mContext = AppManager.getAppContext();

    // the API's base address; the system property api.url points it elsewhere
    public static String apiURL() {
        return System.getProperty("api.url", DEFAULT_API_URL);
    }

    protected MainActivity getMainActivity() {
        return AppManager.getInstance().getMainActivity();
    }

    protected abstract String apiURLPath();

    protected void getRequest(String path, Map params, final RequestCallback callback) {
        // The default base ends with "/", so SessionManager's getSession becomes base +
        // "session/new"; a base given through api.url needs its own trailing slash.
        Uri.Builder url = Uri.parse(apiURL() + apiURLPath() + "/" + path).buildUpon();
        if (params != null) {
            for (Object key : params.keySet()) {
                // Values pass through String.valueOf, so a null value is sent as the text "null";
                // the builder URL-encodes keys and values.
                url.appendQueryParameter(key.toString(), String.valueOf(params.get(key)));
            }
        }
        StringRequest request = new StringRequest(Request.Method.GET, url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // a JSONArray or a JSONObject
                    callback.onSuccess(new JSONTokener(response).nextValue());
                } catch (JSONException e) {
                    // The HTTP call succeeded but the body is not JSON, so the error carries
                    // status 200.
                    callback.onFailed(new ApiError(e.getMessage(), 200));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int status = error.networkResponse != null ? error.networkResponse.statusCode : -1;
                callback.onFailed(new ApiError(error.toString(), status));
            }
        });
        // Volley delivers both listeners on the main thread, so callbacks may touch views.
        AppManager.getInstance().addToRequestQueue(request);
    }

    // GET path and read the answer into an object of the type
    protected <T> void getObject(String path, final Class<T> type, final MapCallback<T> callback) {
        getRequest(path, null, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                // response is the parsed JSONObject or JSONArray; toString serializes it again so
                // Gson can read it.
                callback.onResult(new Gson().fromJson(response.toString(), type), null);
            }

            @Override
            public void onFailed(ApiError error) {
                callback.onResult(null, error);
            }
        });
    }
}
