/*
 * Shows a CameraRollFragment in the fragment container and keeps the output URI and confirmation
 * message from the launching intent for the fragment to read. Any fragment already in the
 * container, such as one restored after recreation, is removed and a fresh one is added. If the
 * transaction throws, the field is left null. The storage permission result for request code 2
 * decides whether the grid is set up, the permission is requested again, or the activity finishes.
 */
package com.belsavik.mobilebenefits.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.CameraRollFragment;
import com.belsavik.mobilebenefits.ppdbp.R;

import app.protection.PermissionHelper;

public class CameraRollActivity extends NonLoginActivity {

    private String confirmationMessage;

    public Uri outputUri;

    private CameraRollFragment cameraRollFragment;

    public String getConfirmationMessage() {
        return confirmationMessage;
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);
        setupToolbarWithTitle(getString(R.string.cameraroll_title));

        if (findViewById(R.id.fragment_container) != null) {
            FragmentTransaction fm = null;
            try {
                fm = getSupportFragmentManager().beginTransaction();
                cameraRollFragment = (CameraRollFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                if (cameraRollFragment != null) {
                    // Removing the restored instance in the same transaction prevents two
                    // fragments from stacking in the container.
                    fm.remove(cameraRollFragment);
                }
                cameraRollFragment = new CameraRollFragment();
                fm.add(R.id.fragment_container, cameraRollFragment);
                fm.commit();
            } catch (Exception e) {
                e.printStackTrace();

                cameraRollFragment = null;
            }
        }

        outputUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        confirmationMessage = getIntent().getStringExtra("ExtraConfirmationMessage");
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 with at least one result is handled; an empty grantResults array,
        // which a cancelled request can produce, is ignored.
        if (requestCode == 2 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the fragment created in onCreate and its view, so both must exist when the
                // grant arrives.
                cameraRollFragment.setupGridView(cameraRollFragment.getView());
            } else {
                // While a rationale should still be shown, the permission is requested again.
                // Otherwise, for example after the user has chosen not to be asked again, the
                // screen closes.
                if (PermissionHelper.shouldShowRationale(CameraRollActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionHelper.checkOrRequestPermission(this, permissions[0]);
                } else {
                    finish();
                }
            }
        }

    }
}
