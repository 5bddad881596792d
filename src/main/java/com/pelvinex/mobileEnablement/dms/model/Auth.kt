/*
 * Holds an authentication scheme and its params for JSON output, built through a nested Builder
 * whose values are copied once when Auth is constructed; toString returns the JSON produced by
 * JsonUtil.
 */
package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName
import com.pelvinex.mobileEnablement.service.JsonUtil

class Auth  constructor(builder: Builder) {
    private val scheme: String?
    @SerializedName("params")
    private val authParams: Params?

    init {
        this.authParams = builder.authParams
        this.scheme = builder.scheme
    }

    class Builder {
        var authParams: Params? = null
        var scheme: String? = null

        fun build(): Auth {
            return Auth(this)
        }

        /**
         * Returns the same builder so calls can be chained before build.
         */
        fun setParams(param: Params): Builder {
            this.authParams = param
            return this
        }
    }

    override fun toString(): String {
        return JsonUtil.convertObjectToJson(this)
    }
}
