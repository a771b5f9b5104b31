package pro.rennotec.onevpnandroid.object;

// The credentials of one VPN session
public class Session {

    private String username;

    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
