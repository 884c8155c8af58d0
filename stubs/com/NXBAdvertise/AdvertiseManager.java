package com.NXBAdvertise;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad attribution service that the SDK reports login and registration to.
 * The service is not rebuilt here: its reports do nothing.
 */
public class AdvertiseManager {

    private static AdvertiseManager manager;

    public static synchronized AdvertiseManager defaultManager(Context context) {
        if (manager == null) {
            manager = new AdvertiseManager();
        }
        return manager;
    }

    public void login(Activity activity) {
    }

    public void registration(Activity activity) {
    }
}
