/*
 * Captures Any as a Gson type for reading untyped network responses.
 */
package com.pelvinex.mobileEnablement.displayCard.request2

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any>()
