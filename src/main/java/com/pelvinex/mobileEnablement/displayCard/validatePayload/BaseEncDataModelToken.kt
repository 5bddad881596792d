/*
 * Gson type token that carries the generic BaseEncDataModel type at runtime.
 */
package com.pelvinex.mobileEnablement.displayCard.validatePayload

import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel

class BaseEncDataModelToken : TypeToken<BaseEncDataModel>()
