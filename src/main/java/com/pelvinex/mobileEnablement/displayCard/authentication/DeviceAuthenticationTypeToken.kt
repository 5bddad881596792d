/*
 * Gson TypeToken subclass that keeps DeviceAuthenticationDetails as the runtime response type for
 * parsing.
 */
package com.pelvinex.mobileEnablement.displayCard.authentication

import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationDetails

class DeviceAuthenticationTypeToken : TypeToken<DeviceAuthenticationDetails>()
