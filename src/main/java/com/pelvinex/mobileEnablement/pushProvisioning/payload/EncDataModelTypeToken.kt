/*
 * Captures the BaseEncDataModel type so a response body can be parsed into it.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.payload

import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel

class EncDataModelTypeToken : TypeToken<BaseEncDataModel>()
