/*
 * Reports whether a fragment is registered under the given tag and is currently visible.
 */
package app.util

import androidx.fragment.app.FragmentManager

class FragmentDialogs {
    companion object {
        fun isDialogShowing(fragmentManager: FragmentManager, tag: String): Boolean {
            val fragment = fragmentManager.findFragmentByTag(tag)

            return fragment != null && fragment.isVisible
        }
    }
}
