package app.consent

import com.belsavik.mobilebenefits.data.model.provisioning.DalviRixAuthentication

/**
 * A card that still has to be activated goes to the wallet only after the user agrees to its
 * activation.
 */
fun isConsentRequired(cardInfo: DalviRixAuthentication): Boolean = cardInfo.activationRequired
