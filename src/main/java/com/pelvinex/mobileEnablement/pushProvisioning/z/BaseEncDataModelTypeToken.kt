package com.pelvinex.mobileEnablement.pushProvisioning.z

import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel

/**
 * TypeToken subclass describing the encrypted [BaseEncDataModel] response body.
 */
class BaseEncDataModelTypeToken : TypeToken<BaseEncDataModel>()
