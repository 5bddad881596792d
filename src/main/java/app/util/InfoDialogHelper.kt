/*
 * Builds an InfoDialogFragment, fills it with a message, a default message or a login result, and
 * passes it to the activity's showDialogFragment. Both methods cast the activity to BaseActivity,
 * so any other FragmentActivity makes the cast throw ClassCastException.
 */
package app.util

import androidx.fragment.app.FragmentActivity

import com.belsavik.mobilebenefits.activity.BaseActivity
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult

class InfoDialogHelper {
    companion object {
        /**
         * A null message, which is the default, selects setDefaultMessage instead of setMessage.
         */
        fun showInfoDialog(activity: FragmentActivity, message: String? = null) {
            InfoDialogFragment().also { infoDialogFragment: InfoDialogFragment ->
                if (message == null) {
                    infoDialogFragment.setDefaultMessage()
                } else {
                    infoDialogFragment.setMessage(message)
                }
                (activity as BaseActivity).apply { showDialogFragment(infoDialogFragment) }
            }
        }

        fun showConsumerLoginResult(activity: FragmentActivity, consumerLoginResult: ConsumerLoginResult) {
            InfoDialogFragment().also { infoDialogFragment: InfoDialogFragment ->
                infoDialogFragment.setLoginResult(consumerLoginResult)
                (activity as BaseActivity).apply { showDialogFragment(infoDialogFragment) }
            }
        }
    }
}
