package com.NXBAdvertise;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad attribution service that the SDK reports login and registration to.
 * The service is not rebuilt here: it keeps the events it is given and sends nothing.
 */
public class AdvertiseManager {

    private static AdvertiseManager manager;
    private final java.util.List<String> events = new java.util.ArrayList<>();

    public static synchronized AdvertiseManager defaultManager(Context context) {
        if (manager == null) {
            manager = new AdvertiseManager();
        }
        return manager;
    }

    public void login(Activity activity) {
        events.add("login");
    }

    public void registration(Activity activity) {
        events.add("registration");
    }

    public java.util.List<String> getEvents() {
        return events;
    }
}
