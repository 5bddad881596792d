/*
 * Wraps Android runtime-permission checks and requests, putting rationale and denial dialogs in
 * front of the system prompt. A request first asks the platform whether a rationale is due; if so
 * a single-action dialog explains the need and its button fires the system request, otherwise the
 * request goes straight out. Requests carry a code grouped by permission that the activity's
 * onRequestPermissionsResult receives, and the phone-and-location disclosure is shown once, then
 * again whenever one of its permissions needs a rationale.
 */
package app.protection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.dialog.SingleActionDialogFragment;
import com.belsavik.mobilebenefits.ppdbp.R;

public class PermissionHelper {
    // This will usually return false; will only return true if permissions were already granted
    public static boolean checkOrRequestPermission(FragmentActivity activity, String permission) {
        if (isPermissionGranted(activity, permission))
            return true;
        // On false the outcome comes later through the activity's onRequestPermissionsResult with
        // this permission's request code.
        requestSinglePermission(activity, permission);
        return false;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @NonNull
    private static String getDeniedMessage(Context context, String permission) {
        // Only camera and read-storage have denial text; any other permission yields an empty
        // string, so the dialog shows just its title.
        switch (permission) {
            case Manifest.permission.CAMERA:
                return context.getString(R.string.permissions_deniedcamera);
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return context.getString(R.string.permissions_deniedstorage);
            default:
                return "";
        }
    }

    /**
     * Codes group related permissions: read and write storage share 2, fine and coarse location
     * and phone state share 3, camera is 1 and anything else 0, so a result handler can tell
     * groups apart by code but not the permissions within one.
     */
    private static int getRequestCode(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA: return 1;
            case Manifest.permission.READ_EXTERNAL_STORAGE: return 2;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE: return 2;
            case Manifest.permission.ACCESS_FINE_LOCATION: return 3;
            case Manifest.permission.ACCESS_COARSE_LOCATION: return 3;
            case Manifest.permission.READ_PHONE_STATE: return 3;
            default: return 0;
        }
    }

    @NonNull
    private static String getRationaleMessage(Context context, String permission) {
        // Location and phone state share one rationale text; unlisted permissions, write storage
        // among them, get an empty string.
        switch (permission) {
            case Manifest.permission.CAMERA:
                return context.getString(R.string.permissions_rationalecamera);
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return context.getString(R.string.permissions_rationalestorage);
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.READ_PHONE_STATE:
                return context.getString(R.string.permissions_rationalersa);
            default:
                return "";
        }
    }

    private static void finishActivity(BaseActivity activity, DialogInterface dialogInterface, int i) {
        activity.finish();
    }

    private static void requestPermissionsOnClick(FragmentActivity activity, String[] permissions, DialogInterface dialogInterface, int i) {
        // The request code comes from the first permission, so the disclosure's
        // phone-state-and-location request goes out under 3.
        ActivityCompat.requestPermissions(activity, permissions, getRequestCode(permissions[0]));
    }

    private static void requestSinglePermission(FragmentActivity activity, String permission) {
        requestPermissionsWithRationale(activity, new String[] { permission });
    }

    /**
     * The first permission decides whether to explain, which rationale text is shown and which
     * request code covers the whole array, so the array must hold at least one entry.
     */
    public static void requestPermissionsWithRationale(final FragmentActivity activity, final String[] permissions) {
        if (shouldShowRationale(activity, permissions[0])) { // All permissions being requested at once should be consistent
            // Explain why the permission is needed, then request it
            SingleActionDialogFragment dialog = new SingleActionDialogFragment();
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(activity, permissions, getRequestCode(permissions[0]));
                }
            };
            dialog.configure(R.string.permissions_dialogtitle, getRationaleMessage(activity, permissions[0]), listener);
            if (activity instanceof BaseActivity)
                ((BaseActivity)activity).showDialogFragment(dialog);
            else {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                final String tag = "Dialog";
                // Any fragment already under the shared tag is removed first so only one such
                // dialog is on screen.
                Fragment previous = fragmentManager.findFragmentByTag(tag);
                if (previous != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction().remove(previous);
                    try {
                        transaction.commit();
                    } catch (Exception e) {
                        // Activity already saved, probably
                        e.printStackTrace();
                    }
                }
                // If show throws, the exception is printed and neither the dialog nor the request
                // happens.
                try {
                    dialog.show(fragmentManager, tag);
                } catch (Exception e) {
                    // Activity already saved, probably
                    e.printStackTrace();
                }
            }
        }
        else {
            ActivityCompat.requestPermissions(activity, permissions, getRequestCode(permissions[0]));
        }
    }

    /**
     * Reads the platform's rationale flag inverted, which is also true for a permission not yet
     * asked for, so it means permanently denied only after a request was refused.
     */
    public static boolean isPermanentlyDenied(Activity activity, String permission) {
        return !(ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void showDeniedDialog(final BaseActivity activity, String permission) {
        showDeniedDialogWithListener(activity, permission, (dialogInterface, i) -> finishActivity(activity, dialogInterface, i));
    }

    private static void showDeniedDialogWithListener(BaseActivity activity, String permission, DialogInterface.OnClickListener listener) {
        SingleActionDialogFragment dialog = new SingleActionDialogFragment();
        dialog.configure(R.string.permissions_dialogtitle, getDeniedMessage(activity, permission), listener);
        activity.showDialogFragment(dialog);
    }

    public static void showPhoneLocationDisclosure(final FragmentActivity activity) {
        // Counts how many of phone state and fine location the platform wants a rationale for,
        // which happens after a refusal that was not made permanent.
        int count = 0;
        if (shouldShowRationale(activity, Manifest.permission.READ_PHONE_STATE))
            count++;
        if (shouldShowRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION))
            count++;
        boolean hasDeniedPermission = count >= 1;
        AppInitializer appInitializer = AppInitializer.getInstance(activity.getBaseContext());
        boolean prominentDisclosureShown = appInitializer.isProminentDisclosureShown();
        // Skipped only when the disclosure was already shown and neither permission needs a
        // rationale. Example: the first run shows it; a later run after phone state was refused
        // once has count 1 and shows it again.
        if (prominentDisclosureShown && !hasDeniedPermission)
            return;
        // The flag is set before the dialog appears, so it stays set even if the dialog is never
        // confirmed.
        appInitializer.setProminentDisclosureShown(true);
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        String promptTemplate = activity.getString(R.string.permissions_prominentdisclosurephonelocation);
        String applicationLabel = activity.getString(R.string.ApplicationLabel);
        String prompt = String.format(promptTemplate, applicationLabel);
        alertDialog.setMessage(HtmlCompat.fromHtml(prompt, HtmlCompat.FROM_HTML_MODE_LEGACY));
        final String[] permissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION };
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), (dialog, which) -> requestPermissionsOnClick(activity, permissions, dialog, which));
        // Not cancelable, so the OK button, which requests both permissions, is the only way to
        // close it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
