package pro.rennotec.onevpnandroid.object;

import java.io.IOException;
import java.net.InetAddress;

public class VpnServer {

    private String name;

    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    // round trip to the server in ms, -1 when it can't be reached
    public double getLatency() {
        try {
            InetAddress inetAddress = InetAddress.getByName(address);
            long start = System.nanoTime();
            if (inetAddress.isReachable(1000)) {
                return (System.nanoTime() - start) / 1e6;
            }
        } catch (IOException e) {
            // unknown host
        }
        return -1;
    }
}
