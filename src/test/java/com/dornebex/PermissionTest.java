/*
 * Robolectric tests for PermissionUtils and PackageUtils. They cover the all-granted check over
 * grant results, and a permission request that a second call does not repeat. They also cover
 * permission infos built from the package's requested permissions, and the signature lookup for a
 * package with none.
 */
package com.dornebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PermissionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** Permissions and the package's info: the grant rule, the once-only request, permission infos and the signature. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Test
    public void allGrantedOnlyWithoutAnyDenial() {
        assertTrue(PermissionUtils.hasAllPermissionsGranted(new int[]{0, 0}));
        // A single -1 (PERMISSION_DENIED) makes the whole check false; 0 is PERMISSION_GRANTED.
        assertFalse(PermissionUtils.hasAllPermissionsGranted(new int[]{0, -1}));
    }

    @Test
    public void requestsPermissionsOnlyOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.requestPermission(activity, new String[]{Manifest.permission.CAMERA});
        PermissionUtils.requestPermission(activity, new String[]{Manifest.permission.RECORD_AUDIO});
        // The shadow keeps only the last request, so finding CAMERA there shows that the
        // RECORD_AUDIO call requested nothing.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionInfoSkipsOnlyAPermissionTheDeviceDoesNotDefine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // The requested permissions are written straight into the package info that Robolectric
        // holds for this app.
        packages.getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions =
                new String[]{"com.example.permission.NOT_ON_THIS_DEVICE", Manifest.permission.CAMERA};
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        packages.addPermissionInfo(camera);
        // Only CAMERA has a registered PermissionInfo. The undefined permission must be skipped
        // rather than fail the whole list, which leaves CAMERA at index 0.
        assertEquals(Manifest.permission.CAMERA, PermissionUtils.getPermissionInfo(activity).get(0).name);
    }

    @Test
    public void packageWithoutSignaturesHasNoSign() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test package has no signatures, and getSign must return null rather than throw.
        assertNull(PackageUtils.getSign(activity, activity.getPackageName()));
    }
}
