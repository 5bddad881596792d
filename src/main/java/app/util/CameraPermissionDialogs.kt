package app.util

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.belsavik.mobilebenefits.dialog.InfoDialogFragment
import com.belsavik.mobilebenefits.dialog.YesNoDialogFragment
import com.belsavik.mobilebenefits.ppdbp.R

/**
 * Utility for handling camera permission dialogs and rationales.
 *
 * Provides static methods to manage camera permission requests with optional rationales,
 * and to display appropriate dialogs when permissions are denied.
 */
object CameraPermissionDialogs {

    /**
     * Requests camera permission action, optionally showing a rationale first.
     *
     * If showRationale is true, displays a dialog with permission rationale text and
     * runs the action on acceptance. Otherwise, immediately runs the
     * action without showing a dialog.
     *
     * @param context Application context.
     * @param fragmentManager FragmentManager for showing the rationale dialog.
     * @param showRationale Whether to show a rationale dialog before requesting permission.
     * @param action The action to run after the rationale dialog is acknowledged.
     */
    @JvmStatic
    fun requestCameraPermission(
        context: Context,
        fragmentManager: FragmentManager,
        showRationale: Boolean,
        action: Runnable
    ) {
        // With no rationale the action runs at once; with one, it runs only after the positive
        // button is pressed.
        if (showRationale) {
            YesNoDialogFragment().apply {
                val dialogTitle = context.getString(R.string.permissions_dialogtitle)
                val dialogMessage = context.getString(R.string.permissions_rationalecamera)
                val positiveText = context.getString(android.R.string.ok)
                val negativeText = context.getString(android.R.string.cancel)

                setup(
                    dialogTitle,
                    dialogMessage,
                    { _, _ -> action.run() },
                    positiveText,
                    negativeText
                )
            }.show(fragmentManager, "CAMERA_PERMISSION_RATIONALE_DIALOG_TAG")
        } else {
            action.run()
        }
    }

    /**
     * Shows an info dialog indicating camera permission was denied.
     *
     * Displays a fragment informing the user that camera permission is required
     * but has been denied.
     *
     * @param context Application context.
     * @param fragmentManager FragmentManager for showing the info dialog.
     */
    @JvmStatic
    fun showPermissionDeniedDialog(context: Context, fragmentManager: FragmentManager) {
        // This only informs the user; nothing here requests the permission again.
        InfoDialogFragment().apply {
            val dialogTitle = context.getString(R.string.permissions_dialogtitle)
            val dialogMessage = context.getString(R.string.permissions_deniedcamera)
            setTitleAndMessage(dialogTitle, dialogMessage)
        }.show(fragmentManager, "CAMERA_PERMISSION_INFO_DIALOG_TAG")
    }
}
