package application;

import android.os.Build;

public class Deploy {
    private static final String _PHONE_SERVER_URL = "http://203.0.113.10:5000";
    private static final String _SIMULATOR_SERVER_URL = "http://203.0.113.10:5000";

    public static String getServerUrl() {
        // The system property server.url points the app at another server, such as one on this machine.
        String setting = System.getProperty("server.url");
        if (setting != null) {
            return setting;
        }
        if (Build.HARDWARE.contains("goldfish")) {
        }
        return _PHONE_SERVER_URL;
    }
}
