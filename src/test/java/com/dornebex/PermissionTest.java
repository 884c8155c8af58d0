package com.dornebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Permissions: the grant rule and the once-only request. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Test
    public void allGrantedOnlyWithoutAnyDenial() {
        assertTrue(PermissionUtils.hasAllPermissionsGranted(new int[]{0, 0}));
        assertFalse(PermissionUtils.hasAllPermissionsGranted(new int[]{0, -1}));
    }

    @Test
    public void requestsPermissionsOnlyOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.requestPermission(activity, new String[]{Manifest.permission.CAMERA});
        PermissionUtils.requestPermission(activity, new String[]{Manifest.permission.RECORD_AUDIO});
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
