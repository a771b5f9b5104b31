/*
 * Singleton client for the session endpoint: getSession GETs session/new under the API base and
 * parses the answer into a Session.
 */
package pro.rennotec.onevpnandroid.manager;

import pro.rennotec.onevpnandroid.callback.MapCallback;
import pro.rennotec.onevpnandroid.object.Session;

public class SessionManager extends BaseManager {

    private static SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    @Override
    protected String apiURLPath() {
        return "session";
    }

    // fresh VPN credentials
    public void getSession(MapCallback<Session> callback) {
        getObject("new", Session.class, callback);
    }
}
